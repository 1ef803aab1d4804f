/*
 * Sizes a group to the buy-x5 image and centers its origin for scaling about the middle. It adds
 * an ActionTimerLabel for the logic's action state, centered horizontally and 15 px above the
 * bottom.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;

public class BuyX5Button extends Group {

    public BuyX5Button() {
        Image x5 = Assets.image("btn_buy_x5");
        addActor(x5);
        setSize(x5.getWidth(), x5.getHeight());
        setOrigin(Align.center);

        ActionTimerLabel timer = new ActionTimerLabel(ClickerGame.getLogic().getActionState());
        timer.setPosition(getWidth()/2-timer.getWidth()/2, 15);
        addActor(timer);
    }
}
