package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.Assets;

public class ToothImage extends Image {
    public ToothImage() {
        super(Assets.getRegion("small_tooth"));
    }

    public void alignTo(Actor actor) {
        // The two height halves cancel out, so the image sits 5 units below the actor's y and 5
        // units right of its edge.
        setPosition(actor.getX() + actor.getWidth() + 5, actor.getY() + actor.getHeight() / 2 - actor.getHeight() / 2 - 5);
    }
}
