/*
 * Shop button with a fitted buy-now caption that passes its item index to the game controller's
 * purchase on tap.
 */
package com.talbevan.clicker.ui.menu;

import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;

public class BuyNowButton extends TextOverlayButton{
    int itemIndex;

    public BuyNowButton(int itemIndex) {
        super(Assets.getShopRegion("btn_buy_now"), FontPreset.BLACK_45_SH0, false);
        // Fits the caption 10 pixels narrower than the button.
        setTextFitted(TextKey.getText("BUY_NOW"), getWidth() - 10);
        this.itemIndex = itemIndex;
    }

    @Override
    protected void onTap() {
        ClickerGame.gameController.purchase(itemIndex);
    }

    @Override
    public void setLabelPosition(float x, float y) {
        // setText and setTextFitted centre through this method, so every centred position is
        // truncated to whole pixels and shifted 3 pixels up.
        label.setPosition((int)x, (int)y + 3);
    }

}
