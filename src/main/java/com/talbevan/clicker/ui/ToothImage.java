package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.Assets;

public class ToothImage extends Image {
    public ToothImage() {
        super(Assets.getRegion("small_tooth"));
    }

    public void alignTo(Actor actor) {
        // Centred on the actor's middle height less 5 units, and 5 units right of its edge.
        setPosition(actor.getX() + actor.getWidth() + 5, actor.getY() + actor.getHeight() / 2 - getHeight() / 2 - 5);
    }
}
