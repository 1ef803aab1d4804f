/*
 * Shows a background image while the asset manager loads, then routes to the login overlay or the
 * map. Each render polls Assets.manager, and on the first completed poll it loads fonts, textures,
 * regions, skins and sounds and sets Assets.loaded. From then on each frame takes one branch. When
 * ClickerGame.exitOnPause is set it takes the version-update tutorial, and when setReady(true) has
 * been called and the player is not logged in it shows the login and not-now buttons; otherwise it
 * hides those buttons and shows the map. The background texture belongs to this screen, is freed
 * in dispose, and is rewrapped in a fresh Image on resize.
 */
package com.talbevan.clicker.ui2;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.Settings;
import com.talbevan.clicker.SoundEffect;
import com.talbevan.clicker.logic.HintType;
import com.talbevan.clicker.ui.menu.VkLoginButton;
import com.talbevan.clicker.ui.menu.NotNowButton;

public class LoadScreen extends BaseScreen {
	/**
	 * The texture is owned here and released in dispose; the Image wrapping it is replaced on
	 * every resize.
	 */
	Image backgroundImage;
	Texture background;

	private VkLoginButton loginButton;
	private NotNowButton notNowButton;

	/**
	 * ready is set from outside through setReady; uiBuilt keeps the login overlay from being built
	 * more than once.
	 */
	private boolean ready = false;
	private boolean uiBuilt = false;

	public LoadScreen(Viewport viewport, Batch batch) {
		super(viewport, batch);

        buildBackground();
	}

	private void buildBackground() {
		String fname = "CW_load_screen.jpg";

        // On iOS the launch image is chosen by screen height in pixels; unlisted heights and other
        // platforms keep the jpg, and heights 1920 and 2208 share one file.
        if (Gdx.app.getType() == Application.ApplicationType.iOS){
            int ih = Gdx.graphics.getHeight();
            switch(ih) {
                case 480://ipod, iphone 3gs
                    fname="Default.png";
                    break;
                case 960://iphone4
                    fname="Default@2x.png";
                    break;
                case 1024:
                    fname = "Default~ipad.png";//1024x768
                    break;
                case 2048:
                    fname="Default@2x~ipad.png";
                    break;
                case 1136://launch iphone5
                    fname="Default-568h@2x.png";
                    break;
                case 1334://iphone 6
                    fname="Default-375w-667h@2x.png";
                    break;
                case 1920://iphone 6+   Default-414w-736h@3x.png
                    fname="Default-414w-736h@3x.png";
                    break;
                case 2208://iphone 6+
                    fname="Default-414w-736h@3x.png";
                    break;
            }

        }

        background = new Texture(fname);

        backgroundImage = new Image(background);

		// Compares height-to-width ratios to choose the axis to fill. Example: a 480x800 image
		// (1.67) on a 480x720 stage (1.5) takes fillX and a width of 480.
		if(backgroundImage.getHeight() / backgroundImage.getWidth() > stage.getHeight() / stage.getWidth()) {
			backgroundImage.setScaling(Scaling.fillX);
			backgroundImage.setWidth(stage.getWidth());
		} else {
			backgroundImage.setScaling(Scaling.fillY);
			backgroundImage.setHeight(stage.getHeight());
		}

		// Centred, with coordinates truncated to whole units.
		backgroundImage.setPosition((int)(stage.getWidth() / 2 - backgroundImage.getWidth() / 2),
		                            (int)(stage.getHeight() / 2 - backgroundImage.getHeight() / 2));

		stage.addActor(backgroundImage);

		stage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// Escape quits the application at once; Back goes through this screen's exit.
				if(keycode == Keys.ESCAPE) Gdx.app.exit();
				if(keycode == Keys.BACK) LoadScreen.this.exit();
				return true;
			}
		});
	}

	/**
	 * Reached from render on every loaded frame that neither starts the update path nor waits for
	 * login; the null checks cover buttons that were never built.
	 */
	private void hideOverlays() {
		if(loginButton != null) loginButton.setVisible(false);
		if(notNowButton != null) notNowButton.setVisible(false);

		ScreenManager.showMapWithRefresh();

		if(Settings.isGPGSConnected()) ClickerGame.getGameServices().onAssetsLoaded();
	}

	/**
	 * Both buttons are centred horizontally, with login at y 150 above not-now at y 80.
	 */
	private void showOverlays() {
		loginButton = new VkLoginButton();
		loginButton.setPosition(stage.getWidth() / 2 - loginButton.getWidth() / 2,
		                              150);
		stage.addActor(loginButton);
		loginButton.setVisible(true);

		notNowButton = new NotNowButton();
		notNowButton.setPosition(stage.getWidth() / 2 - notNowButton.getWidth() / 2,
		                         80);
		stage.addActor(notNowButton);
		notNowButton.setVisible(true);

		uiBuilt = true;
	}

	public void setReady(boolean value) {
		ready = value;
	}

	@Override
	public void dispose() {
		background.dispose();
		super.dispose();
	}

	@Override
	public void render(float delta) {
		// update() returns true once the queued assets are done; until then, or with no manager,
		// only the stage renders.
		if(Assets.manager != null && Assets.manager.update()) {
			// Assets.loaded makes this setup run once, and the sounds load after the flag is set.
			if(!Assets.loaded) {
				Assets.loadFonts();
				Assets.loadTextures();
				Assets.loadRegions();
				Assets.loadSkins();

				Assets.loaded = true;

				SoundEffect.loadSounds();
				Gdx.app.log("ClickerWarsDebug", "LOAD ASSETS FOR " + (System.currentTimeMillis() - Assets.loadStartTime) + " ms");
			}
			// exitOnPause takes priority: the tutorial screen is created with the version-update
			// hint, and back-key catching is turned on before this screen disposes.
			if(ClickerGame.exitOnPause) {
				ScreenManager.createScreenWithTask(ClickerGame.instance.tutorialController);
				ClickerGame.instance.tutorialController.onHint(HintType.VERSION_UPDATE);

				Gdx.input.setCatchBackKey(true);

				dispose();
			} else if(ready && !ClickerGame.platformServices.isLoggedIn()) {
				// The login and not-now buttons appear only after setReady(true) while the player
				// is not logged in.
				if(!uiBuilt) showOverlays();
			} else {
				hideOverlays();
			}
		}
		super.render(delta);
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);

		// The old image is removed first so only one background remains, and setZIndex(0) keeps
		// the new one behind the buttons.
		if(backgroundImage != null) stage.getRoot().removeActor(backgroundImage);
		backgroundImage = new Image(background);

		if(backgroundImage.getHeight() / backgroundImage.getWidth() > stage.getHeight() / stage.getWidth()) {
			backgroundImage.setScaling(Scaling.fillX);
			backgroundImage.setWidth(stage.getWidth());
		} else {
			backgroundImage.setScaling(Scaling.fillY);
			backgroundImage.setHeight(stage.getHeight());
		}

		backgroundImage.setPosition(stage.getWidth() / 2 - backgroundImage.getWidth() / 2,
		                          stage.getHeight() / 2 - backgroundImage.getHeight() / 2);

		stage.addActor(backgroundImage);
		backgroundImage.setZIndex(0);
	}
}
