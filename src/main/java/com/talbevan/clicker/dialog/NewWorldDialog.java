/*
 * Builds a fixed-size panel that shows a title, a message formatted with the given world id, and
 * two stacked buttons. The confirm button shows the map, advances the game logic to the next world
 * and removes the panel, in that order. The cancel button only removes the panel. All children are
 * added before the single centerContent call, so centring sees the finished layout.
 */
package com.talbevan.clicker.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.menu.LabeledButton;
import com.talbevan.clicker.ui.menu.SellAllButton;

public class NewWorldDialog extends PanelBase {

    public NewWorldDialog(Stage stage, int worldId) {
        super(stage);

        // A nine-patch with 8-unit borders on every side, so the frame stretches to 400x590 while
        // its corners keep their size.
        Image frame = new Image(new NinePatch(Assets.getRegion("down_part"), 8, 8, 8, 8));
        frame.setSize(400, 590);
        setContentImage(frame);

        Image topPart = Assets.createImage("up_part");
        // The top piece is 4 units wider than the content image and is centred on the frame, so it
        // overhangs by half the difference on each side. Its top edge sits 4 above the frame's
        // top.
        topPart.setWidth(contentImage.getWidth() + 4);
        topPart.setPosition((frame.getWidth() - topPart.getWidth()) * 0.5f,
                frame.getHeight() - topPart.getHeight() + 4);
        addContent(topPart);

        // Inside the anonymous button classes `this` means the button, so the panel is captured
        // here for their remove calls.
        final NewWorldDialog dialog = this;

        StyledLabel congratulationsLabel = new StyledLabel(FontPreset.BLACK_55_B);
        congratulationsLabel.setText(TextKey.CONGRATULATIONS.toString());
        // Centred horizontally, with its vertical centre 25 units below the top of the inner area.
        congratulationsLabel.setPosition(
                getInnerWidth() / 2f - congratulationsLabel.getWidth() / 2f,
                getInnerHeight() - 25 - congratulationsLabel.getHeight() / 2f);
        addContent(congratulationsLabel);

        StyledLabel infoLabel = new StyledLabel(FontPreset.BOLD_45, Color.BLACK);
        infoLabel.setText(TextKey.UNLOCK_NEW_WORLD.formatArgs(worldId));
        infoLabel.setWrap(true);
        infoLabel.setAlignment(Align.center);
        // The width is fixed at the inner width minus 50 before positioning, so the horizontal
        // centring uses the wrapped width.
        infoLabel.setWidth(getInnerWidth() - 50);
        infoLabel.setPosition(getInnerWidth() / 2f - infoLabel.getWidth() / 2f,
                340 - infoLabel.getHeight() / 2f);
        addContent(infoLabel);

        LabeledButton okButton = new LabeledButton(200, 57, TextKey.NEW_WORLD_BUTTON.toString()) {
            @Override
            protected void onTap() {
                ScreenManager.showMap();
                ClickerGame.instance.logic.nextWorld();
                dialog.remove();
            }
        };

        SellAllButton cancelButton = new SellAllButton(200, TextKey.CANCEL_BUTTON.toString()) {
            @Override
            protected void onTap() {
                dialog.remove();
            }
        };
        cancelButton.setPosition((getInnerWidth() - cancelButton.getWidth()) * 0.5f, 30);
        // Both buttons are horizontally centred; cancel sits at y 30 and confirm above it at y
        // 100.
        okButton.setPosition((getInnerWidth() - okButton.getWidth()) * 0.5f, 100);

        addContent(okButton);
        addContent(cancelButton);

        centerContent();
    }

    /** The constructor builds the content; callers that build before show only re-centre it. */
    public void build() {
        centerContent();
    }
}
