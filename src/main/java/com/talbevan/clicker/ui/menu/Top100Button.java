/*
 * Icon button that opens the top-chat screen on tap, skipped unless the short throttle check
 * passes.
 */
package com.talbevan.clicker.ui.menu;

import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.Throttle;

public class Top100Button extends TouchOverlayButton {
    public Top100Button() {
        super(Assets.atlas.findRegion("btn_top_100_chat"));
    }

    @Override
    protected void onTap(){
        if(Throttle.isShortPassed()){
            ScreenManager.showTopChat();
        }
    }
}
