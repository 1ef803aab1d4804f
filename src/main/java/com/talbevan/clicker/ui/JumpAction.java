/*
 * Moves an actor along a curve over the action's duration. x moves linearly from the start toward
 * endX, and y is a downward parabola in the x offset whose top lies peakY above the start.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class JumpAction extends TemporalAction {
    private float startX;
    private float startY;

    private float endX;
    private float endY;

    private float peakX;
    private float peakY;

    private float offsetX;
    private float offsetY;

    public void setEnd(float endX, float endY) {
        this.endX = endX;
        this.endY = endY;
    }

    public void setPeak(float peakX, float peakY) {
        this.peakX = peakX;
        this.peakY = peakY;
    }

    @Override
    protected void begin() {
        startX = actor.getX();
        startY = actor.getY();
    }

    @Override
    protected void update(float percent) {

        offsetX = (endX - startX) * percent;
        // With peakX 120 and peakY 200, offsetX 0 gives 200 - 14400/72 = 0, offsetX 120 gives 200,
        // and offsetX 240 gives 0 again.
        offsetY = peakY  - ((offsetX - peakX) * (offsetX - peakX)) / 72f;

        actor.setPosition(startX + offsetX, startY + offsetY);
    }
}
