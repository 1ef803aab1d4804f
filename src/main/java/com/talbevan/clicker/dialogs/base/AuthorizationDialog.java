/*
 * Shows an authorization prompt in a 350-high button dialog; both its title and its button text
 * come from the "authorization" key, with the button text upper-cased. Two labels are stacked
 * below the title and cannot be touched. Tapping the action button runs the given listener. A
 * touch-down on the action button, or one that reaches the dialog's own listeners, removes the
 * dialog.
 */
package com.talbevan.clicker.dialogs.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.callbacks.VoidCallback;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.TextStyle;

public class AuthorizationDialog extends ButtonDialog {
    public AuthorizationDialog(Stage stage, VoidCallback listener) {
        super(stage, 350,
                TextKey.getText("authorization"),
                TextKey.getText("authorization").toUpperCase());

        StyledLabel prizeLabel = new StyledLabel(FontPreset.BLACK_55, Color.BLACK);
        // A disabled touchable makes hit tests pass through the label to the actors beneath it.
        prizeLabel.setTouchable(Touchable.disabled);
        prizeLabel.setText(TextKey.getText("vkPrize"));
        // Horizontally centred, with its vertical centre 120 units below the top of the inner
        // group.
        prizeLabel.setPosition((innerGroup.getWidth() - prizeLabel.getWidth()) * 0.5f, innerGroup.getHeight() - 120 - prizeLabel.getHeight() / 2);
        innerGroup.addActor(prizeLabel);

        StyledLabel messageLabel = new StyledLabel(TextStyle.LEVEL);
        messageLabel.setColor(Color.BLACK);
        messageLabel.setTouchable(Touchable.disabled);
        messageLabel.setWrap(true);
        messageLabel.setAlignment(Align.center);
        messageLabel.setText(TextKey.getText("vkNeedAuthorizationMessage"));
        // Placed with its top edge 30 units below the bottom of the prize label.
        messageLabel.setPosition((innerGroup.getWidth() - messageLabel.getWidth()) * 0.5f, prizeLabel.getY() - 30,
                Align.topLeft);
        innerGroup.addActor(messageLabel);

        this.listener = listener;

        // Removes the dialog as soon as the action button is pressed. Returning false means this
        // listener does not claim the touch, so it gets no touchUp for that press.
        actionButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                self.remove();
                return false;
            }
        });

        // Any touch-down delivered to the dialog's own listeners removes it.
        this.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                self.remove();
            }
        });
    }
}
