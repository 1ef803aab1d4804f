/*
 * Shows damage numbers that jump from the bottom centre of a 480 by 200 area anchored at a point,
 * then fade out and disappear. Labels come from one of two pools, one for normal hits and one for
 * critical hits, each with its own style. showDamage returns each label to the pool it came from
 * once its action sequence ends. createJump builds the pooled JumpAction that drives the arc.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.StringBuilder;

public class FloatingTextGroup extends Group {
    Pool<StyledLabel> hitPool;
    Pool<StyledLabel> criticalPool;

    float anchorX;
    float anchorY;

    public FloatingTextGroup(float anchorX, float anchorY) {
        setAnchor(anchorX, anchorY);
        // Each pool creates labels lazily in its own style, so a label obtained from a pool
        // already has the right look.
        hitPool = new Pool<StyledLabel>() {
            @Override
            protected StyledLabel newObject() {
                return new StyledLabel(
                        TextStyle.HIT
                );
            }
        };

        criticalPool = new Pool<StyledLabel>() {
            @Override
            protected StyledLabel newObject() {
                return new StyledLabel(
                        TextStyle.CRITICAL_HIT
                );
            }
        };
    }


    public static JumpAction createJump(float endX, float endY, float peakX, float peakY, float duration) {
        // Actions.action obtains the JumpAction from libGDX's action pool, so every field is set
        // here before use.
        JumpAction jumpAction = Actions.action(JumpAction.class);
        jumpAction.setEnd(endX, endY);
        jumpAction.setPeak(peakX, peakY);
        jumpAction.setDuration(duration);
        return jumpAction;
    }


    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        setSize(480, 200);
        // The area is centred horizontally on anchorX, and its bottom edge sits at anchorY.
        setPosition(anchorX - getWidth() / 2, anchorY);
    }

    public void showDamage(StringBuilder damage, final boolean critical) {
        Pool<StyledLabel> curPool = critical ? criticalPool : hitPool;
        final StyledLabel label = curPool.obtain();
        label.setPosition(getWidth() / 2, 0);
        label.setText(damage);
        // Alpha is reset to 1 because a reused label was faded to 0 by its previous sequence.
        label.getColor().a = 1;
        addActor(label);

        // Random offsets of 0 to 40 horizontally and 0 to 20 vertically shift both the landing
        // point and the peak, so repeated hits do not land exactly on top of each other.
        float randX = (float) (Math.random() * 40);
        float randY = (float) (Math.random() * 20);

        label.addAction(
                Actions.sequence(
                        createJump(getWidth() - label.getWidth() - randX, 10 - randY, getWidth() / 4 - randX, getHeight() - randY, 1f),
                        Actions.fadeOut(0.5f),
                        new RunnableAction() {
                            @Override
                            public void run() {
                                // The label is removed from the group before it is freed, so a
                                // pooled label does not stay on screen. It goes back to the same
                                // pool that was chosen for it above.
                                removeActor(label);
                                (critical ? criticalPool : hitPool).free(label);
                            }
                        }
                )
        );
    }


}
