/*
 * White-captioned button on the shop backing that, on tap, calls enqueueAndFlush with a null
 * callback on the platform services.
 */
package com.talbevan.clicker.ui.menu;

import com.badlogic.gdx.graphics.Color;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.callbacks.VoidCallback;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;

public class VkLoginButton extends TextOverlayButton{
    public VkLoginButton() {
        // The two-argument constructor consumes touches.
        super(Assets.atlas.findRegion("shop_btn_back"), FontPreset.HEAVY_46);
        setLabelColor(Color.WHITE);
        setTextFitted(TextKey.getText("enterThroughVk"), 320);
        // Keeps the centred y but pins x at 83 instead of centring it.
        setLabelPosition(83, label.getY());
    }

    @Override
    protected void onTap() {
        // The tap does nothing when platformServices is null.
        if(ClickerGame.platformServices != null){
            ClickerGame.platformServices.enqueueAndFlush((VoidCallback) null);
        }
    }
}
