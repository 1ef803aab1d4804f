/*
 * A pentagram image whose inner part pulses while the outer border stays steady. It starts hidden
 * and is shown or hidden on each SELECT_LEVEL change, according to whether the game logic allows
 * auto-levelling.
 */
package com.talbevan.clicker.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.GameChange;
import com.talbevan.clicker.logic.GameListener;

public class PentagramEffect extends Group implements GameListener {

    public PentagramEffect() {
        SnappedImage icon = new SnappedImage(Assets.atlas.findRegion("pentagram_border"));
        SnappedImage inner = new SnappedImage(Assets.atlas.findRegion("pentagram_inner"));

        addActor(icon);
        addActor(inner);

        setSize(icon.getWidth(), icon.getHeight());

        // Fades the inner layer fully in and out, half a second each, forever.
        inner.addAction(forever(sequence(alpha(1, 0.5f), alpha(0, 0.5f))));

        setVisible(false);
    }

    @Override
    public void onEvent(GameChange event) {
        if (event == GameChange.SELECT_LEVEL) {
            setVisible(ClickerGame.instance.logic.canAutoLevel());
        }
    }
}
