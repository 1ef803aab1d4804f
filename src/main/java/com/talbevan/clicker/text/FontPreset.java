/*
 * Font presets, each holding a file name, a TrueType source from Assets, a base size, and an
 * optional border width and shadow offset. createParameter turns a preset into FreeType settings
 * scaled to the current screen width. newFont uses those settings with the characters of every
 * language to generate a standalone BitmapFont. buildName joins the file name, an alphabet and a
 * size into one name string.
 */
package com.talbevan.clicker.text;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;

public enum FontPreset {

    MEDIUM_30("mediun30.ttf", Assets.FONT_MEDIUM, 30),
    MEDIUM_45("mediun45.ttf", Assets.FONT_MEDIUM, 45),
    BOLD_36("bold36.ttf", Assets.FONT_BOLD, 36),
    BOLD_45("bold45.ttf", Assets.FONT_BOLD, 45),
    HEAVY_46("heavy46.ttf", Assets.FONT_HEAVY, 46),
    HEAVY_80_B("heavy80b.ttf", Assets.FONT_HEAVY, 80, 1, 0),
    BLACK_45("black45.ttf", Assets.FONT_BLACK, 45),
    BLACK_45_SH("bold45sh.ttf", Assets.FONT_BOLD, 46, 1, 1),
    BLACK_36_SH("black36sh.ttf", Assets.FONT_BOLD, 36, 1, 1),
    BLACK_45_SH0("black45sh0.ttf", Assets.FONT_BOLD, 43, 0, 1),
    BLACK_55("black55.ttf", Assets.FONT_BLACK, 55),
    BLACK_55_B("black55b_all.ttf", Assets.FONT_BLACK, 55, 1, 0),
    CF_24("comic32.ttf", Assets.FONT_COMIC, 36),
    CF_46("comic46.ttf", Assets.FONT_COMIC, 46);
    public final String fileName;
    public final String fontFile;
    public final int size;
    public final int borderWidth;
    public final int shadowOffset;
    /**
     * Screen width divided by 1152, so on a 576-pixel-wide screen this is 0.5 and a size-30 preset
     * is generated at 15.
     */
    public static float getScale() {
        return Gdx.graphics.getWidth() / 1152.0f;
    }

    /**
     * Three-argument form for presets with no border and no shadow.
     */
    FontPreset(String fileName, String fontFile, int size) {
        this(fileName, fontFile, size, 0, 0);
    }
    FontPreset(String fileName, String fontFile, int size, int borderWidth, int shadowOffset) {
        this.fileName = fileName;
        this.fontFile = fontFile;
        this.size = size;
        this.borderWidth = borderWidth;
        this.shadowOffset = shadowOffset;
    }

    /**
     * A font of this preset's own, made as Assets.loadFonts makes the shared one, for a caller that
     * scales its glyph data; the caller disposes it.
     */
    public BitmapFont newFont() {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(fontFile));
        BitmapFont font = generator.generateFont(createParameter(Language.allCharacters(), null));
        // The generator is only needed while building glyphs, so it is disposed once the font
        // exists.
        generator.dispose();
        return font;
    }

    /**
     * Builds FreeType settings for this preset, with the characters of the alphabet passed in.
     */
    public FreeTypeFontGenerator.FreeTypeFontParameter createParameter(String alphabet, PixmapPacker packer) {
        float scale =getScale();
        final FreeTypeFontGenerator.FreeTypeFontParameter p = new FreeTypeFontGenerator.FreeTypeFontParameter();
        p.characters = alphabet;
        // Rounded up so scaling never drops a fraction, e.g. size 45 at scale 0.5 gives ceil(22.5)
        // = 23.
        p.size = (int) Math.ceil(size * scale);
        p.packer = packer;
        p.kerning = true;
        // Border and shadow are divided by ClickerGame.worldPerPixel and cut to an int, so a small
        // width can become 0.
        p.borderWidth = (int) (borderWidth/ ClickerGame.worldPerPixel);
        p.borderColor = Color.BLACK;
        // The shadow is half-transparent black, and the same offset is applied on both axes.
        p.shadowColor = new Color(0, 0, 0, 0.5f);
        p.shadowOffsetX = (int) (shadowOffset/ ClickerGame.worldPerPixel);
        p.shadowOffsetY = (int) (shadowOffset/ ClickerGame.worldPerPixel);
        return p;
    }

    /**
     * The size parameter is the caller's and shadows the preset's own size field.
     */
    public String buildName(String alphabet, int size){
        return fileName +"_"+ alphabet +"_"+size;
    }



}
