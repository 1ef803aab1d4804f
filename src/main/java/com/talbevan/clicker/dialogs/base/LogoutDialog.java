/*
 * Confirms logging out in a 350-high button dialog. The one-argument constructor's listener resets
 * the platform services if they exist. It then posts a runnable that, on the render thread,
 * removes every LogoutDialog on the stage and shows the game screen unless the map screen is
 * showing. The second constructor accepts any listener in place of that one.
 */
package com.talbevan.clicker.dialogs.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.callbacks.VoidCallback;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.StyledLabel;

public class LogoutDialog extends ButtonDialog {
    public LogoutDialog(final Stage stage) {
        this(stage, new VoidCallback() {

            @Override
            public void invoke() {
                // The platform services may be null; the reset is skipped then, but the dialog is
                // still removed.
                if (ClickerGame.platformServices != null) {
                    ClickerGame.platformServices.reset();
                }
                // postRunnable defers the removal and screen change to the start of the next frame
                // on the render thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        for (Actor actor : stage.getActors()) {
                            if (actor instanceof LogoutDialog) {
                                actor.remove();
                            }
                        }
                        if (!ScreenManager.isMapShowing()) {
                            ScreenManager.showGame();
                        }
                    }
                });
            }
        });
    }

    public LogoutDialog(Stage stage, VoidCallback onLogout) {
        super(stage, 350,
                TextKey.getText("vkLogoutAccount"),
                TextKey.getText("logout").toUpperCase());

        listener = onLogout;

        StyledLabel messageLabel = new StyledLabel(FontPreset.BLACK_55);
        messageLabel.setText(TextKey.getText("vkLogoutMessage"));
        messageLabel.setAlignment(Align.center);
        messageLabel.setColor(Color.BLACK);
        // Align.topLeft puts the label's top edge 150 below the inner top, centred horizontally.
        messageLabel.setPosition(innerGroup.getWidth() / 2 - messageLabel.getWidth() / 2, innerGroup.getHeight() - 150, Align.topLeft);
        innerGroup.addActor(messageLabel);
    }
}
