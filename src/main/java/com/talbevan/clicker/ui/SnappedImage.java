/*
 * An Image whose position is truncated to whole units. The int cast rounds toward zero, so (12.7,
 * -0.4) becomes (12, 0).
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class SnappedImage extends Image {
    public SnappedImage(NinePatch ninePatch) {
        super(ninePatch);
    }

    public SnappedImage(TextureRegion region) {
        super(region);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition((int) x, (int) y);
    }

}
