/*
 * Shows a modal popup for one ancient: its name, its mask image from the UI atlas (region "mask_"
 * plus the ancient's cap), a wrapped description and an AncientsButton bound to the same index.
 * Because it is a ModalPopup, building one removes whatever modal popup was showing. A touch on
 * the popup itself dismisses it and, unless the touch is on the ancients button, reopens the item
 * picker. The static methods wrap ModalPopup's static tracking so callers can open, test and close
 * it without holding an instance.
 */
package com.talbevan.clicker.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.logic.AncientManager;
import com.talbevan.clicker.logic.AncientType;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.TextStyle;
import com.talbevan.clicker.ui.menu.AncientsButton;

public class ItemDetailPopup extends ModalPopup {

    public ItemDetailPopup(Stage stage, int idx) {
        // Resolves the index to its ancient, but still passes the index on, because the
        // AncientsButton is built from the index and not from the ancient.
        this(stage, AncientManager.getAncient(idx), idx);
    }


    public ItemDetailPopup(Stage stage, AncientType at, final int idx) {
        super(stage);
        StyledLabel label = new StyledLabel(FontPreset.MEDIUM_45, Color.WHITE);
        label.setText(at.getName());
        contentTable.add(label).height(100).expandX().row();
        Image img = new Image(Assets.uiAtlas.findRegion("mask_" + at.getCap()));
        contentTable.add(img).expandX().row();
        StyledLabel description = new StyledLabel(TextStyle.POPUP_SMALL);
        description.setWrap(true);
        description.setWidth(getWidth() - 40);
        description.setAlignment(Align.center);
        description.setText(at.getDescription());
        contentTable.add(description).height(100).width(contentTable.getWidth()).align(Align.center).row();

        final AncientsButton ancientsButton = new AncientsButton(idx);
        contentTable.add(ancientsButton).padBottom(10).align(Align.bottom).expand();
        // Brings the new button's state up to date as soon as it is built.
        ancientsButton.refreshState();

        // With touch disabled, hit testing skips these three actors, so touches on them land on
        // the popup and reach its listeners.
        label.setTouchable(Touchable.disabled);
        img.setTouchable(Touchable.disabled);
        description.setTouchable(Touchable.disabled);

        self.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Stopping the event keeps the touch from propagating past the popup to actors
                // behind it; returning false means this listener does not track the touch
                // afterwards.
                event.stop();
                return false;
            }
        });

        self.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Dismisses first, then checks the button: isPressed is true when this touch began
                // on the ancients button, so pressing it does not bounce the player back to the
                // picker.
                ModalPopup.dismissCurrent();
                event.stop();
                if (!ancientsButton.isPressed())
                    ItemPickerPopup.show();
            }
        });

        centerContent();

    }
    public static void show(int idx) {
        new ItemDetailPopup(ScreenManager.getCurrentStage(), idx).show();
    }

    /** The shop's back key names isShowing and dismissCurrent this way. */
    public static boolean isOpen() {
        return isShowing();
    }

    public static void close() {
        dismissCurrent();
    }
}
