/*
 * Asks, in a 350 by 250 popup, whether to do a rebirth, with the message filled in from
 * AncientManager's current rebirth bonus. Yes runs the rebirth on the game logic, announces
 * ANCIENTS_RELOAD on the event bus and removes the popup. No removes the popup without changing
 * anything. A touch down anywhere on the popup also removes it.
 */
package com.talbevan.clicker.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.logic.AncientManager;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.menu.LabeledButton;

public class ResetConfirmPopup extends TablePopup{

        /**
         * Falls back to the stage of the current screen.
         */
        public ResetConfirmPopup() {
            this(ScreenManager.getCurrentStage());
        }

        public ResetConfirmPopup(Stage stage) {
            super(stage, 350f, 250f);
            StyledLabel label = new StyledLabel(FontPreset.MEDIUM_45, Color.WHITE);
            label.setWrap(true);
            // The label must have a width before wrapping and centring can lay out its text.
            label.setWidth(contentTable.getWidth());
            label.setAlignment(Align.center);
            label.setText(TextKey.MASK_RESET_ASK.formatArgs(AncientManager.getRebirthBonus()));
            // Spans both columns so the message sits above the two buttons, and ends the row so
            // the buttons share the next one.
            contentTable.add(label).width(contentTable.getWidth()).expandY().align(Align.center).colspan(2).row();
            LabeledButton yes = new LabeledButton(100, 50, TextKey.YES.toString()) {
                @Override
                protected void onTap() {
                    // Runs the rebirth before firing the event, so anything that reloads on
                    // ANCIENTS_RELOAD reads the updated state.
                    AncientManager.rebirth(ClickerGame.instance.logic);
                    GameEventBus.fire(GameEvent.ANCIENTS_RELOAD);
                    removeSelf();
                }
            };
            LabeledButton no = new LabeledButton(100, 50, TextKey.NO.toString()) {
                @Override
                protected void onTap() {
                    removeSelf();
                }
            };
            // Only the yes button gets padding on all sides; both cells expand horizontally to
            // share the row.
            contentTable.add(yes).align(Align.center).pad(10).expandX();
            contentTable.add(no).align(Align.center).expandX();

            // Removes the popup on any touch down that reaches it; returning false leaves the
            // touch unclaimed.
            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    removeSelf();
                    return false;
                }
            });

        }
}
