package com.talbevan.clicker.ui.menu;

import com.talbevan.clicker.Assets;
import com.talbevan.clicker.text.FontPreset;

/**
 * Abstract button on the vk_btn region with centred text, using BLACK_45_SH and consuming touches
 * by default.
 */
public abstract class VkButton extends TextOverlayButton{
    public VkButton(String text) {
        this(text, FontPreset.BLACK_45_SH, true);
    }

    public VkButton(String text, FontPreset fontPreset, boolean consume){
        super(Assets.atlas.findRegion("vk_btn"), fontPreset, consume);
        // setText also centres the label.
        setText(text);
    }
}
