/*
 * Base for text buttons stretched from one shared nine-patch to a given size, with the caption
 * fitted and centred.
 */
package com.talbevan.clicker.ui.menu;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.text.FontPreset;

public abstract class LabeledButton extends TextOverlayButton{
    public LabeledButton(float w, float h, String text) {
        // Defaults to not consuming touches.
        this(w, h, text, false);
    }

    public LabeledButton(float w, float h, String text, boolean consumeTouch) {
        super(new NinePatch(Assets.getRegion("btn_get_mask"), 20, 20, 10, 10), w, h, FontPreset.BLACK_45_SH0, consumeTouch);
        // The text is fitted to the button width minus 10 pixels, then centred.
        setTextFitted(text, getWidth() - 10);
    }
}
