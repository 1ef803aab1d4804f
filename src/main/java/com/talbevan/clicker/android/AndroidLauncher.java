package com.talbevan.clicker.android;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.android.googleplay.GameServiceClient;
import com.talbevan.clicker.android.googleplay.GoogleGamesManager;
import com.talbevan.clicker.android.vk.VkSocialProvider;
import com.talbevan.clicker.logic.json.DeviceInfo;
import com.talbevan.clicker.logic.json.InstallReferrer;
import com.talbevan.clicker.net.NetworkSync;
import com.vk.sdk.VKSdk;

/**
 * The Android start: builds the game with VK, Google Play Games and the notifications, and hands
 * the activity results of their sign-in screens back to them.
 */
public class AndroidLauncher extends AndroidApplication {

    VkSocialProvider socialProvider;
    GameServiceClient gameServiceClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialize calls create later, once Gdx.net exists.
        initialize(createGame(), new AndroidApplicationConfiguration());
    }

    /**
     * A new ClickerGame disposes the one before it, which clears platformServices, so the
     * services are set after it is made. The device info names this device instead of the desktop.
     */
    ClickerGame createGame() {
        // Set before the game is made, since create sends it. The referrer is "" when none was
        // received.
        ClickerGame.deviceInfo = new DeviceInfo(80, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                InstallReceiver.getReferrer(this), Build.VERSION.SDK_INT);
        socialProvider = new VkSocialProvider(this, this);
        gameServiceClient = new GameServiceClient(this);
        ClickerGame game = new ClickerGame(new AlarmNotifier(this)) {
            @Override
            public void create() {
                super.create();
                // Gdx.net is set by initialize, so the install and device reports go here, once.
                NetworkSync.sendDeviceInfo(deviceInfo);
                NetworkSync.sendInstallReferrer(new InstallReferrer(deviceInfo.getAndroidId(), InstallReceiver.getReferrer(AndroidLauncher.this)));
            }
        };
        ClickerGame.platformServices = socialProvider;
        game.setGameServices(new GoogleGamesManager(gameServiceClient, this));
        return game;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk.onActivityResult returns true when the result was its own login. Any other result
        // goes to the default handling.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, socialProvider.loginCallback))
            super.onActivityResult(requestCode, resultCode, data);
        // Game services see every result, because the reconnect code can come from any Play Games
        // screen.
        gameServiceClient.onActivityResult(requestCode, resultCode, data);
    }
}
