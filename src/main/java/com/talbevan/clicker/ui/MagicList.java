/*
 * Builds a fixed-height column of nine magic slots spread evenly, with each slot wired to the
 * magic effect of the same 1-based index. A touch either starts the effect at the game clock's
 * time or opens the info panel for that slot. layoutSlots can be called again with a new height;
 * it discards and rebuilds all cells.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.dialog.InfoPanel;
import com.talbevan.clicker.logic.effect.Effect;

public class MagicList extends Table {
    int count = 9;

    int gap;
    int slotHeight = 62;

    public MagicList() {
        layoutSlots(575);
    }

    public int getStep() {
        // Distance from one slot to the next, e.g. 62 + 2 = 64 at the default height.
        return slotHeight + gap;
    }

    public void layoutSlots(float height) {
        setSize(75, height);

        clearChildren();
        // Example: (575 - 62·9) / 8 = 17/8, truncated to 2 px. A spacer row follows every slot,
        // including the last.
        gap = (int) ((height - slotHeight * count) / (count - 1));

        for (int i = 0; i < count; i++ ) {
            // Effect and index are captured per iteration for the listener below.
            final Effect effect = ClickerGame.getLogic().getMagic(i + 1);
            final int index = i + 1;
            final MagicSlot slot = new MagicSlot(index);
            add(slot).row();
            add().height(gap).row();

            slot.addListener(new ActorGestureListener() {
                public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // If the effect is not ready, or isEnabled is true, InfoPanel shows the slot's
                    // index; otherwise the effect starts.
                    if (!effect.isReady() || effect.isEnabled()) {
                        InfoPanel.show(index);
                    } else {
                        effect.start(ClickerGame.clock.now());
                    }
                    event.stop();
                }
            });
        }
    }
}
