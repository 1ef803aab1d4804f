/*
 * Adds a layer to every dialog built on it: a stretched back plate, a dark strip along the top, a
 * close button, and a wide nine-patch action button. Because the base constructor has already
 * added the title, the title's z index is raised here so it draws above the strip, and the title
 * and the close button are both moved up 10 units.
 */
package com.talbevan.clicker.dialogs.base;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.ui.SnappedImage;
import com.talbevan.clicker.ui.menu.TextOverlayButton;

public class ButtonDialog extends BaseDialog {

    protected Image darkPlate;

    public ButtonDialog(Stage stage, int height, CharSequence title, CharSequence actionText) {
        super(stage, height, title, actionText);

        // A 1-unit-border nine-patch stretched to the full inner area as the content image.
        Image backPlate = new SnappedImage(new NinePatch(Assets.mainAtlas.findRegion("back_plate_4px"), 1, 1, 1, 1));
        backPlate.setSize(getInnerWidth(), getInnerHeight());
        setContentImage(backPlate);

        darkPlate = new SnappedImage(Assets.dialogAtlas.findRegion("darkness_up_plate"));
        darkPlate.setWidth(getInnerWidth());
        addContent(darkPlate);
        // Pins the dark strip to the top edge of the inner area.
        darkPlate.setPosition(0, getInnerHeight() - darkPlate.getHeight());

        // Moves the title two places forward, so it draws above the strip that was just added.
        titleLabel.setZIndex(titleLabel.getZIndex() + 2);

        addCloseButton();
        // The close button only exists after addCloseButton, so this shift must come after that
        // call.
        titleLabel.setY((int)(titleLabel.getY() + 10));
        closeButton.setY(closeButton.getY() + 10);
    }

    @Override
    protected void addActionButton(CharSequence action) {
        // Horizontal borders are 60 on the left and 10 on the right, with none vertical; the
        // button is the inner width minus 20 wide and 50 high.
        actionButton = new TextOverlayButton(new NinePatch(Assets.dialogAtlas.findRegion("btn_vk_invite"), 60, 10, 0, 0),
                getInnerWidth() - 20, 50, FontPreset.BLACK_55, true) {
            @Override
            protected void onTap() {
                if (listener != null) {
                    listener.invoke();
                }
            }
        };

        // String.valueOf turns a null action into the text "null" instead of throwing.
        actionButton.setText(String.valueOf(action));
        layoutActionButton();
    }
}
