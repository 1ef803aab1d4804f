/*
 * Shows the message plate with a cloud icon and a text that names the next cloud save step, and
 * opens the cloud prompt when touched. refreshCloudState reads the cloud save service and picks
 * the text, its colour and whether a dark shadow covers the icon. It runs once from the
 * constructor and has to be called again whenever that state changes.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.text.TextKey;

public class CloudSavePlate extends MessagePlate {

    Image cloudIcon;
    Image cloudShadow;

    public CloudSavePlate() {
        cloudIcon = new Image(Assets.atlas.findRegion("cloud"));
        // The shadow reuses the icon's drawable tinted black at 40% alpha and is added after the
        // icon at the same spot, so when visible it darkens the icon.
        cloudShadow = new Image(cloudIcon.getDrawable());
        cloudShadow.setColor(0f, 0f, 0f, 0.4f);
        // Centres the icon on x = 245 and vertically on the plate.
        cloudIcon.setPosition(245 - cloudIcon.getWidth()/2, getHeight() / 2 - cloudIcon.getHeight() / 2);
        cloudShadow.setPosition(cloudIcon.getX(), cloudIcon.getY());
        addActor(cloudIcon);
        addActor(cloudShadow);

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickerGame.instance.getCloudSave().promptCloudAction();
                // Returning false means this listener does not claim the touch, so it receives no
                // touchUp or click for it.
                return false;
            }
        });

        refreshCloudState();
    }

    public void refreshCloudState() {
        if (ClickerGame.isRunning() && !ClickerGame.instance.getCloudSave().isSyncInProgress()) {
            cloudShadow.setVisible(false);
            messageLabel.setColor(Color.WHITE);
            TextKey text = TextKey.CLOUD_LOGIN;

            // Checks run in order: without canSync the text stays CLOUD_LOGIN; otherwise a too-new
            // cloud wins over a newer cloud, and only when neither holds is CLOUD_SAVE shown.
            if (ClickerGame.instance.getCloudSave().canSync()) {
                if (ClickerGame.instance.getCloudSave().cloudIsTooNew()) {
                    text = TextKey.CLOUD_UPDATE;
                } else if (ClickerGame.instance.getCloudSave().hasNewerCloud()) {
                    text = TextKey.CLOUD_LOAD;
                } else {
                    text = TextKey.CLOUD_SAVE;
                }
            }
            setMessage(text.toString());
        } else {
            setMessage(TextKey.CLOUD_LOGIN.toString());
            cloudShadow.setVisible(true);
            // Gray until cloud save works again; the branch above sets white back.
            messageLabel.setColor(Color.GRAY);
        }
    }
}
