/*
 * Abstract fixed-height nine-patch button carrying its own label, which is refit and recentred on
 * each setText.
 */
package com.talbevan.clicker.ui.menu;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.TextStyle;

public abstract class SellAllButton extends TouchOverlayButton{
    protected StyledLabel label = new StyledLabel(TextStyle.NAME, 40);

    public SellAllButton(int w, String text) {
        // Height is fixed at 57; the nine-patch has zero top and bottom borders, so only the
        // 20-pixel sides stay unstretched.
        super(new NinePatch(Assets.getRegion("btn_sell_all_masks"), 20, 20, 0, 0), w, 57, false);

        setText(text);
        addActor(label);
        // Lifts the shade above the label, which was added after it, so a pressed or disabled
        // button also darkens the text.
        overlay.setZIndex(Integer.MAX_VALUE);
    }
    public void setText(String text){
        // Fits the text to the full button width, with no margin.
        label.setTextFitted(text, getWidth());
        label.setPosition(getWidth() / 2 - label.getWidth() / 2,
                getHeight() / 2 - label.getHeight() / 2);
    }
}
