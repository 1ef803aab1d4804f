/*
 * Chooses each level's background from count location sprites. Level n uses entry n-1 of sequence.
 * resetSequence() fixes the first nine entries, and later ones are drawn lazily from a Random
 * seeded with 17, so the same levels get the same backgrounds after every load().
 */
package com.talbevan.clicker;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LocationTextures {

    private static LocationSprite[] sprites;

    private static Random random = new Random(1);
    private static List<Integer> sequence = new ArrayList<Integer>();
    public static int count = 12;

    /**
     * The level must be at least 1. Level 1 gives sprites[11], the sprite for location_12.
     */
    public static LocationSprite getSprite(int level) {
        while (sequence.size() < level) {
            sequence.add(random.nextInt(count));
        }
        return sprites[sequence.get(level - 1)];
    }

    public static void resetSequence() {
        random.setSeed(17);
        sequence.clear();
        sequence.add(11);
        sequence.add(2);
        sequence.add(3);
        sequence.add(5);
        sequence.add(0);
        sequence.add(4);
        sequence.add(0);
        sequence.add(0);
        sequence.add(4);
    }

    public static void load(TextureAtlas atlas) {
        resetSequence();
        sprites = new LocationSprite[count];
        TextureRegion[] regions = new TextureRegion[4];
        for (int i = 0; i < 4; i++) {
            regions[i] = atlas.findRegion("border_" + (i + 1));
        }
        // Highlights cycle through border_1 to border_4: sprite i gets border_(i % 4 + 1).
        for(int i = 0; i < count; i++) {
            sprites[i] = new LocationSprite(i + 1, null, atlas.findRegion("place_" + (i + 1)));
            sprites[i].setHighlight(regions[i % 4]);
        }
    }

    public static void disposeAll() {
        sequence.clear();
        if (sprites != null) {
            for (LocationSprite sprite : sprites) {
                sprite.dispose();
            }
        }
    }
}
