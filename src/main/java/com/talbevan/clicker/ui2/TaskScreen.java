package com.talbevan.clicker.ui2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.talbevan.clicker.logic.HintListener;
import com.talbevan.clicker.logic.HintType;

/**
 * Stands in for the game when the saved state could not be loaded: once shown, it asks its hint
 * listener for the update hint, whose tap exits.
 */
public class TaskScreen extends BaseScreen {
    private HintListener hint;

    public TaskScreen(Viewport viewport, Batch batch) {
        super(viewport, batch);
    }

    public void setHint(HintListener hint) {
        this.hint = hint;
    }

    @Override
    public void show() {
        // setHint must run before the screen is shown, because show calls the listener with no
        // null check.
        hint.onHint(HintType.VERSION_UPDATE);
    }
}
