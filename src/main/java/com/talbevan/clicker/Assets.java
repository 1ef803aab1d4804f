/*
 * Loads and holds the game's art and fonts in static fields that the rest of the game reads. load
 * queues the two atlases on a new AssetManager. After the manager has finished, loadTextures
 * fetches them. Only then can loadRegions and loadSkins look regions up, since getRegion reads the
 * atlas field. loadFonts stands apart and builds every preset with FreeType. The many lookup
 * methods all end in getRegion or getImage, and dispose frees the fonts and both atlases.
 */
package com.talbevan.clicker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ObjectMap;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.Language;

/**
 * The game's art: one texture atlas (known under several names), the ui atlas (masks named by
 * picture number, not ancient id), the fonts made with FreeType and the named regions. The asset
 * manager also takes the sounds and the monster atlases.
 */
public class Assets {
    public static final String FONT_MEDIUM = "fonts/medium.ttf";
    public static final String FONT_BOLD = "fonts/bold.ttf";
    public static final String FONT_HEAVY = "fonts/heavy.ttf";
    public static final String FONT_BLACK = "fonts/black.ttf";
    public static final String FONT_COMIC = "fonts/comic.ttf";
    private static final String ATLAS = "game.atlas";
    private static final String UI_ATLAS = "ui.atlas";

    public static AssetManager manager;
    public static boolean loaded;
    public static boolean initialized;
    public static long loadStartTime;

    public static TextureAtlas atlas, uiAtlas, dialogAtlas, mainAtlas, secondaryAtlas, commonAtlas, cursorAtlas;

    public static TextureRegion GLOW, POINTER, FRAME, TAIL, BACKDROP, CLOSE_ICON;
    public static TextureRegion screenBackground, dimOverlay, bubbleBackground, bubbleFrame;
    public static TextureRegion coinRegion, touchMarkerTexture, starRegion, vikontIcon;
    public static TextureRegion[] heroIcons;

    private static final ObjectMap<FontPreset, BitmapFont> fonts = new ObjectMap<FontPreset, BitmapFont>();

    /**
     * Queues the atlas; the world is 480 units wide, so labels are scaled by 480 over the screen
     * width.
     */
    public static void load() {
        // On a 1080-pixel-wide screen this gives 480 / 1080, about 0.444 world units per pixel.
        ClickerGame.worldPerPixel = 480f / Gdx.graphics.getWidth();
        loadStartTime = System.currentTimeMillis();
        manager = new AssetManager();
        // This only queues the files; manager.get in loadTextures works once the manager has
        // finished loading them.
        manager.load(ATLAS, TextureAtlas.class);
        manager.load(UI_ATLAS, TextureAtlas.class);
    }

    /**
     * Each FontPreset names its font file in its fontFile field; every font gets the characters
     * of all languages.
     */
    public static void loadFonts() {
        String characters = Language.allCharacters();
        // There is one generator per font file, so presets that name the same file share it and
        // each file is opened once.
        ObjectMap<String, FreeTypeFontGenerator> generators = new ObjectMap<String, FreeTypeFontGenerator>();
        for (FontPreset preset : FontPreset.values()) {
            if (!generators.containsKey(preset.fontFile))
                generators.put(preset.fontFile, new FreeTypeFontGenerator(Gdx.files.internal(preset.fontFile)));
            fonts.put(preset, generators.get(preset.fontFile).generateFont(preset.createParameter(characters, null)));
        }
        // The generated fonts keep their own glyph textures, so the generators are freed once
        // every preset is built.
        for (FreeTypeFontGenerator generator : generators.values())
            generator.dispose();
    }

    public static void loadTextures() {
        // All six names hold the same game atlas object; manager.get throws if that atlas has not
        // finished loading.
        atlas = dialogAtlas = mainAtlas = secondaryAtlas = commonAtlas = cursorAtlas = manager.get(ATLAS, TextureAtlas.class);
        uiAtlas = manager.get(UI_ATLAS, TextureAtlas.class);
        initialized = true;
    }

    public static void loadRegions() {
        coinRegion = getRegion("coin");
        starRegion = getRegion("star_01");
        vikontIcon = getRegion("hero_vk");
        touchMarkerTexture = getRegion("touch_marker");
        // This takes every region named exactly "hero", ordered by index; "hero_vk" has another
        // name and is not among them, and no match gives an empty array.
        heroIcons = atlas.findRegions("hero").toArray(TextureRegion.class);
        LocationTextures.load(atlas);
    }

    public static void loadSkins() {
        GLOW = getRegion("glow");
        POINTER = getRegion("pointer");
        FRAME = getRegion("bubble_frame");
        // Both fields hold the one bubble_back region object.
        bubbleFrame = bubbleBackground = getRegion("bubble_back");
        TAIL = getRegion("tail");
        // These are three names for the one dim region.
        BACKDROP = screenBackground = dimOverlay = getRegion("dim");
        CLOSE_ICON = getRegion("btn_X");
    }

    public static BitmapFont getFont(FontPreset preset) {
        // This is null for a preset before loadFonts has run or after dispose.
        return fonts.get(preset);
    }

    public static TextureRegion getRegion(String name) {
        // Looks only in the game atlas, never in uiAtlas; a name that is not found gives null.
        return atlas.findRegion(name);
    }

    public static TextureRegion findRegion(String name) { return getRegion(name); }
    public static TextureRegion region(String name) { return getRegion(name); }
    public static TextureRegion texture(String name) { return getRegion(name); }
    public static TextureRegion getTexture(String name) { return getRegion(name); }
    public static TextureRegion getTextureRegion(String name) { return getRegion(name); }
    public static TextureRegion getShopRegion(String name) { return getRegion(name); }
    public static TextureRegion getPanelRegion(String name) { return getRegion(name); }

    public static Image getImage(String name) {
        // Each call makes a new Image, so actors never share one.
        return new Image(getRegion(name));
    }

    public static Image image(String name) { return getImage(name); }
    public static Image createImage(String name) { return getImage(name); }
    public static Image picture(String name) { return getImage(name); }
    public static Image getPanelImage(String name) { return getImage(name); }
    public static Image getPartImage(String name) { return getImage(name); }
    public static Image createItemImage(String name) { return getImage(name); }
    public static Image createBigImage(String name) { return getImage(name); }

    /**
     * The manager stays, since the monster atlases and sounds are released through it afterwards.
     */
    public static void dispose() {
        // The map is cleared after disposal, so getFont returns null until loadFonts runs again.
        for (BitmapFont font : fonts.values())
            font.dispose();
        fonts.clear();
        // The guard makes a second dispose, or one before load, skip the unload; both atlases are
        // queued together in load, so one check covers both.
        if (manager != null && manager.isLoaded(ATLAS)) {
            manager.unload(ATLAS);
            manager.unload(UI_ATLAS);
        }
        // initialized stays false until loadTextures runs again.
        loaded = initialized = false;
    }
}
