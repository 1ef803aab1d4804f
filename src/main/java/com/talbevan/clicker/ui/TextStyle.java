/*
 * Named text looks used by StyledLabel. Each constant holds a font name, a base size, a color
 * parsed from a hex string, and the FontPreset whose font is loaded. StyledLabel's size-taking
 * constructor divides by getFontSize, so that value should not be zero.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.talbevan.clicker.text.FontPreset;

public enum TextStyle {
    /**
     * Several constants have identical arguments, such as COST and HIT, or SCORE, POPUP and
     * CRITICAL_HIT, so they render the same.
     */
    COST("Black45out2", 45, "FFFFFF", FontPreset.BLACK_45_SH),
    HIT("Black45out2", 45, "FFFFFF", FontPreset.BLACK_45_SH),
    SCORE("Heavy80", 80, "FFDE01", FontPreset.HEAVY_80_B),
    POPUP("Heavy80", 80, "FFDE01", FontPreset.HEAVY_80_B),
    CRITICAL_HIT("Heavy80", 80, "FFDE01", FontPreset.HEAVY_80_B),
    DPS("Heavy46", 46, "5A2A00", FontPreset.HEAVY_46),
    DPS_WHITE("Heavy46", 46, "FFFFFF", FontPreset.HEAVY_46),
    NAME("Bold45", 45, "FFFFFF", FontPreset.BOLD_45),
    LEVEL("Medium45", 45, "000000", FontPreset.MEDIUM_45),
    CHANGE_DPS("Medium45", 45, "FFFFFF", FontPreset.MEDIUM_45),
    TUTOR("Medium45", 45, "000000", FontPreset.MEDIUM_45),
    MAGIC_POPUP("Medium45", 45, "000000", FontPreset.MEDIUM_45),
    POPUP_SMALL("Medium45", 45, "FFFFFF", FontPreset.MEDIUM_45),
    MC("mc", 55, "FFFFFF", FontPreset.BLACK_55_B),
    CNG("cng", 80, "FFFFFF", FontPreset.HEAVY_80_B)
    ;


    private String fontName;
    private float fontSize;
    private Color color;

    public Color getColor() {
        return color;
    }

    public float getFontSize() {
        return fontSize;
    }

    public FontPreset getFontPreset() {
        return fontType;
    }

    private FontPreset fontType;

    TextStyle(String fontName, float fontSize, String rgbaColor, FontPreset fontPreset) {
        this.fontName = fontName;
        this.fontSize = fontSize;
        // Color.valueOf reads six hex digits as RGB with full alpha.
        color = Color.valueOf(rgbaColor);
        fontType = fontPreset;

    }

}
