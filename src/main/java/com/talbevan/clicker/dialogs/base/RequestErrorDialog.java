/*
 * Shows a request failure in a 420-high button dialog. An error icon sits under the dark strip,
 * and a wrapped, centred message built from the request type and error text sits below it. The
 * action button only removes the dialog.
 */
package com.talbevan.clicker.dialogs.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.callbacks.VoidCallback;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.SnappedImage;
import com.talbevan.clicker.ui.StyledLabel;

public class RequestErrorDialog extends ButtonDialog {
    public RequestErrorDialog(Stage stage, String type, String error) {
        super(stage, 420, TextKey.getText("error") + "!", TextKey.getText("close").toUpperCase());

        Image errorIcon = new SnappedImage(Assets.dialogAtlas.findRegion("icon_error_big"));
        addContent(errorIcon);

        errorIcon.setPosition((getInnerWidth() - errorIcon.getWidth()) / 2, darkPlate.getY() - errorIcon.getHeight() - 20);

        int labelWidth = (int)getInnerWidth() - 40;
        StyledLabel errorLabel = new StyledLabel(FontPreset.BLACK_55, Color.BLACK);
        // Wrapping at labelWidth lets long error text run to several centred lines.
        errorLabel.setWrap(true);
        errorLabel.setWidth(labelWidth);
        errorLabel.setAlignment(Align.center);

        // Both parts are upper-cased and joined by a space before formatting. A null type or error
        // throws a NullPointerException here.
        errorLabel.setText(TextKey.format("requestError", (type.toUpperCase() + " " + error.toUpperCase()).toUpperCase()));
        // With the width fixed at labelWidth, x is 20, and the label's top sits 20 below the icon.
        errorLabel.setPosition((getInnerWidth() - errorLabel.getWidth()) / 2, errorIcon.getY() - errorLabel.getHeight() - 20);

        addContent(errorLabel);

        // The action button closes the dialog and does nothing else.
        listener = new VoidCallback() {
            @Override
            public void invoke() {
                self.remove();
            }
        };
    }
}
