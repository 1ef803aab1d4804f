/*
 * Shows a small, non-modal popup for one ancient (350 by 300 when opened through showOn): its
 * name, its mask image and a wrapped description that includes the current value. The first touch
 * down anywhere on it removes it.
 */
package com.talbevan.clicker.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.logic.AncientType;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.TextStyle;

public class ItemInfoPopup extends TablePopup {


    public ItemInfoPopup(Stage stage, float w, float h, AncientType at) {
        super(stage, w, h);
        StyledLabel label = new StyledLabel(TextStyle.POPUP_SMALL);
        label.setText(at.getName());
        contentTable.add(label).height(50).expandX().align(Align.center).row();
        Image item = new Image(Assets.uiAtlas.findRegion("mask_" + at.getCap()));
        contentTable.add(item).expandX().row();
        label = new StyledLabel(TextStyle.POPUP_SMALL);
        label.setWrap(true);
        // Wrapping needs a width, so the label takes the content table's width before the text is
        // set; the same width is used for its cell.
        label.setWidth(contentTable.getWidth());
        label.setAlignment(Align.center);
        label.setText(at.getDescriptionWithValue());
        contentTable.add(label).height(90).width(contentTable.getWidth()).align(Align.center).row();

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Removes the popup on any touch down; returning false leaves the touch unclaimed,
                // so the listener does not go on tracking it.
                removeSelf();
                return false;
            }
        });

    }

    public static void showOn(Stage stage, AncientType at) {
        new ItemInfoPopup(stage, 350f, 300f, at).show();
    }

    public static void show(AncientType at) {
        showOn(ScreenManager.getCurrentStage(), at);
    }

}
