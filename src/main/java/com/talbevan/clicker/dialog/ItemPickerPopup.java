/*
 * Builds a full-stage item picker: a centred 400 by 500 panel holding up to four ancients in a
 * two-by-two grid, with a HeroesButton below them. The static activePicker holds the picker
 * currently on screen, and every open or close path updates it. Tapping a slot opens
 * ItemDetailPopup for that index and closes the picker. A touch outside the panel also closes it,
 * unless the heroes button is pressed or a slot touch is still held. Touches on the panel
 * background are stopped so that they do not count as outside touches.
 */
package com.talbevan.clicker.dialog;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.logic.AncientManager;
import com.talbevan.clicker.logic.AncientType;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.TextStyle;
import com.talbevan.clicker.ui.menu.HeroesButton;

public class ItemPickerPopup extends Group {

    /**
     * The picker on screen, or null when none is open. show, reset, a slot tap and an outside
     * touch all keep this field in step with what is on the stage.
     */
    public static Actor activePicker;

    public static void show() {
        ItemPickerPopup dialog = new ItemPickerPopup();
        // Adds the new picker before removing the old one, so refresh rebuilds in place without a
        // frame with no picker.
        ScreenManager.getCurrentStage().addActor(dialog);
        if (activePicker != null)
            activePicker.remove();
        activePicker = dialog;
    }

    public static void refresh() {
        show();
    }

    public static void reset() {
        if (activePicker != null)
            activePicker.remove();
        activePicker = null;
    }

    public static boolean isOpen() {
        return activePicker != null;
    }

    /**
     * Set by a slot's touchDown and cleared by its touchUp. The slot is a descendant of this
     * group, so its listener runs before this group's close listener, which reads this flag and
     * keeps the picker open for touches that began on a slot.
     */
    boolean touchHeld = false;
    HeroesButton heroesButton;

    public ItemPickerPopup() {
        Stage stage = ScreenManager.getCurrentStage();
        // Covers the whole stage so that a touch anywhere outside the panel still hits this group
        // and can close it.
        setSize(stage.getWidth(), stage.getHeight());

        Group popup = new Group();

        Image backPlate = new Image(new NinePatch(Assets.uiAtlas.findRegion("pop-up_back"), 30, 30, 30, 30));
        backPlate.setSize(400, 500);
        popup.addActor(backPlate);
        popup.setSize(backPlate.getWidth(), backPlate.getHeight());
        popup.setPosition(getWidth() / 2 - popup.getWidth() / 2, getHeight() / 2 - popup.getHeight() / 2);

        heroesButton = new HeroesButton();

        Table table = new Table();
        // Leaves 20 above, 25 below and the button's height for the button. For example, with a
        // 60-high button the table is 360 by 395 and sits at y = 500 - 20 - 395 = 85, above the
        // button placed at y = 20.
        table.setSize(popup.getWidth() - 40, popup.getHeight() - 45 - heroesButton.getHeight());
        table.setPosition(popup.getWidth() / 2 - table.getWidth() / 2, popup.getHeight() - 20 - table.getHeight());

        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 2; x++) {
                // Fills the grid in row order: the first row gets indices 0 and 1, the second row
                // 2 and 3. Indices at or above getAvailableCount get no slot, so with three
                // available ancients the second row holds a single slot.
                final int index = y * 2 + x;
                if (index < AncientManager.getAvailableCount()) {

                    Group slot = new Group();
                    slot.setSize(180, 180);

                    final AncientType at = AncientManager.getAncient(index);

                    StyledLabel text = new StyledLabel(TextStyle.POPUP_SMALL);
                    text.setWrap(true);
                    text.setWidth(slot.getWidth() - 10);
                    text.setAlignment(Align.center);
                    text.setText(at.getName());
                    // Puts the name at the top of the 180-square slot, across its full width minus
                    // 10.
                    text.setPosition(slot.getWidth() / 2 - text.getWidth() / 2, slot.getHeight() - text.getHeight());
                    slot.addActor(text);

                    Image mask = new Image(Assets.uiAtlas.findRegion("mask_" + at.getCap()));
                    mask.setOrigin(Align.center);
                    mask.setPosition(slot.getWidth() / 2 - mask.getWidth() / 2,
                            (slot.getHeight() - text.getHeight()) / 2 - mask.getHeight() / 2);
                    slot.addActor(mask);
                    // Lets touches on the mask fall through to the slot, which holds the gesture
                    // listener.
                    mask.setTouchable(Touchable.disabled);

                    slot.addListener(new ActorGestureListener() {
                        @Override
                        public void tap(InputEvent event, float x, float y, int count, int button) {
                            // Opens the detail popup first, then removes the picker through the
                            // static field rather than this instance.
                            ItemDetailPopup.show(index);
                            activePicker.remove();
                            activePicker = null;
                        }

                        @Override
                        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            touchHeld = true;
                        }

                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            touchHeld = false;
                        }
                    });

                    table.add(slot).expand();

                }
            }
            table.row();
        }

        popup.addActor(table);

        heroesButton.setPosition(popup.getWidth() / 2 - heroesButton.getWidth() / 2, 20);
        popup.addActor(heroesButton);
        heroesButton.refreshState();

        addActor(popup);

        // The back plate lies inside this group, so it sees a touch first; stopping the event
        // there keeps touches on the panel from reaching the close listener below.
        backPlate.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.stop();
                return false;
            }
        });

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Closes only on a touch that began neither on the heroes button nor on a slot.
                // Returning false leaves the touch unclaimed.
                if (!heroesButton.isPressed() && !touchHeld) {
                    activePicker.remove();
                    activePicker = null;
                    event.stop();
                }
                return false;
            }
        });

    }

}
