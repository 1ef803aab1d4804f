/*
 * Reports a failed invite in a 350-high button dialog. An error icon, a fitted message and the
 * user's full name are stacked downward under the dark strip, each 20 units below the previous
 * one, and all are horizontally centred. The action button only removes the dialog.
 */
package com.talbevan.clicker.dialogs.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.callbacks.VoidCallback;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.SnappedImage;
import com.talbevan.clicker.ui.StyledLabel;

public class InviteErrorDialog extends ButtonDialog {
    public InviteErrorDialog(Stage stage, String name, String lastName) {
        super(stage, 350, TextKey.getText("error") + "!", TextKey.getText("close").toUpperCase());

        Image errorIcon = new SnappedImage(Assets.dialogAtlas.findRegion("icon_error_big"));
        addContent(errorIcon);

        errorIcon.setPosition((getInnerWidth() - errorIcon.getWidth()) / 2, darkPlate.getY() - errorIcon.getHeight() - 20);

        // One width, the inner width minus 40, is shared by both labels. While a label keeps that
        // width, its centred x is 20.
        int labelWidth = (int)getInnerWidth() - 40;
        StyledLabel messageLabel = new StyledLabel(FontPreset.BLACK_55, Color.BLACK);
        // Wrapping is off, so each text is fitted to one line of labelWidth.
        messageLabel.setWrap(false);
        messageLabel.setWidth(labelWidth);
        messageLabel.setTextFitted(TextKey.getText("inviteFriendError"), labelWidth);

        addContent(messageLabel);

        messageLabel.setPosition((getInnerWidth() - messageLabel.getWidth()) / 2, errorIcon.getY() - messageLabel.getHeight() - 20);

        StyledLabel userNameLabel = new StyledLabel(FontPreset.BLACK_55, Color.BLACK);
        userNameLabel.setWrap(false);
        userNameLabel.setWidth(labelWidth);
        userNameLabel.setTextFitted(name + " " + lastName, labelWidth);
        addContent(userNameLabel);
        userNameLabel.setPosition((getInnerWidth() - userNameLabel.getWidth()) / 2, messageLabel.getY() - userNameLabel.getHeight() - 20);


        // The action button closes the dialog and does nothing else.
        listener = new VoidCallback() {
            @Override
            public void invoke() {
                self.remove();
            }
        };
    }
}
