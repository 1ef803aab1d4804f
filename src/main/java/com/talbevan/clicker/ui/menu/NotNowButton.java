/*
 * White-captioned nine-patch button that, on tap, turns off the enter-through-VK setting, saves
 * settings and shows the map with a refresh.
 */
package com.talbevan.clicker.ui.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.Settings;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;

public class NotNowButton extends TextOverlayButton{
    public NotNowButton() {
        super(new NinePatch(Assets.atlas.findRegion("btn_not_now_back_plate"),
                            10, 10, 10, 10), 200, 50, FontPreset.HEAVY_46, true);
        setLabelColor(Color.WHITE);
        setText(TextKey.getText("notNow"));
    }

    @Override
    protected void onTap(){
        Settings.setEnterThroughVk(false);
        // Settings are flushed before the screen changes.
        Settings.flush();
        ScreenManager.showMapWithRefresh();
    }
}
