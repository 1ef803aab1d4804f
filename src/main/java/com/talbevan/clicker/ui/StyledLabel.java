/*
 * A label built from either a TextStyle or a FontPreset plus a color, starting with empty text.
 * setText sizes the label itself after each change, and setTextFitted shrinks the scale when the
 * text is too wide. Every position setter truncates to an int, so callers can centre text by
 * subtracting half of getWidth or getHeight right after setting it.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.text.FontPreset;

/**
 * Label whose font is scaled by ClickerGame.worldPerPixel and whose position is cut to whole
 * pixels.
 */
public class StyledLabel extends Label {
    public StyledLabel(TextStyle textStyle) {
        super("", new LabelStyle(Assets.getFont(textStyle.getFontPreset()), textStyle.getColor()));
        setFontScale(ClickerGame.worldPerPixel);
    }
    public StyledLabel(TextStyle textStyle, float fontSize) {
        super("", new LabelStyle(Assets.getFont(textStyle.getFontPreset()), textStyle.getColor()));
        // The scale is relative to the style's base size. A 45-size style asked for size 30 gets
        // worldPerPixel * 30 / 45, two thirds of the default scale.
        setFontScale(ClickerGame.worldPerPixel * fontSize / textStyle.getFontSize());
    }

    public StyledLabel(FontPreset fontPreset) {
        super("", new LabelStyle(Assets.getFont(fontPreset), Color.WHITE));
        setFontScale(ClickerGame.worldPerPixel);
    }

    public StyledLabel(FontPreset fontPreset, int fontSize, String rgbaColor) {
        super("", new LabelStyle(Assets.getFont(fontPreset), Color.valueOf(rgbaColor)));
        // This uses the same ratio against the preset's own size; rgbaColor is parsed by
        // Color.valueOf.
        setFontScale(ClickerGame.worldPerPixel * fontSize / fontPreset.size);

    }

    public StyledLabel(FontPreset fontPreset, Color color) {
        super("", new LabelStyle(Assets.getFont(fontPreset), color));
        setFontScale(ClickerGame.worldPerPixel);

    }

    public StyledLabel(FontPreset fontPreset, String rgbaColor) {
        super("", new LabelStyle(Assets.getFont(fontPreset), Color.valueOf(rgbaColor)));
        setFontScale(ClickerGame.worldPerPixel);
    }

    public void setTextFitted(CharSequence value, float maxWidth) {
        setText(value);
        if (getWidth() <= maxWidth) return;
        // The scale shrinks by the overflow ratio: width 300 with maxWidth 228 multiplies it by
        // 0.76. The text is then set again so the size is recomputed at the new scale. Text that
        // already fits keeps its scale.
        setFontScale(getFontScaleX() * maxWidth / getWidth());
        setText(value);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition((int) x, (int) y);
    }

    @Override
    public void setPosition(float x, float y, int alignment) {
        super.setPosition((int) x, (int) y, alignment);
    }
    @Override
    public void setText(CharSequence newText) {
        super.setText(newText);
        // Empty text has zero preferred width, so only the height is updated. Otherwise the height
        // becomes the font's cap height times worldPerPixel rather than the full line height, and
        // callers centre text on that height.
        if (getPrefWidth() == 0) setHeight(getPrefHeight());
        else setSize(getPrefWidth(), getStyle().font.getCapHeight() * ClickerGame.worldPerPixel);


    }

    @Override
    public void setX(float x) {
        super.setX((int) x);
    }

    @Override
    public void setY(float y) {
        super.setY((int) y);
    }
}
