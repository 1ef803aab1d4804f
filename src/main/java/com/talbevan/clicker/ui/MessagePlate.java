/*
 * Builds a plate from a background and a centred inner panel and shows one wrapped, centred text
 * on it. The group takes the size of the background image. setMessage sets the text and re-places
 * the label each time. Subclasses such as CloudSavePlate add their own actors beside the text.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.text.FontPreset;

public class MessagePlate extends Group {

    StyledLabel messageLabel;

    public MessagePlate() {
        Image centralBack = new Image(Assets.atlas.findRegion("sounds_plate_back"));
        addActor(centralBack);
        setSize(centralBack.getWidth(), centralBack.getHeight());
        Image innerRect = new Image(Assets.atlas.findRegion("sounds_plate_back_inner"));
        addActor(innerRect);
        innerRect.setPosition(getWidth() / 2 - innerRect.getWidth() / 2,
                getHeight() / 2 - innerRect.getHeight() / 2);

        messageLabel = new StyledLabel(FontPreset.BOLD_45);
        messageLabel.setWrap(true);
        messageLabel.setWidth(getWidth());
        messageLabel.setAlignment(Align.center);
        addActor(messageLabel);
    }

    public void setMessage(CharSequence str) {
        // The label is narrowed to 220 and the text fitted to that width, then centred on x = 82
        // and vertically on the plate, which leaves the right side for other actors.
        messageLabel.setWidth(220);
        messageLabel.setTextFitted(str, 220);
        messageLabel.setPosition(82 - messageLabel.getWidth() / 2,
                getHeight() / 2 - messageLabel.getHeight() / 2);
    }
}
