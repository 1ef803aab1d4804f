package com.talbevan.clicker;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A location background. The full texture is loaded from a file on demand and freed by dispose().
 * The thumbnail comes from an atlas and is not owned here.
 */
public class LocationSprite {

    private int locationIndex;
    private TextureRegion texture;
    private TextureRegion thumbnail;
    private TextureRegion highlight;

    public LocationSprite(int locationIndex, TextureRegion texture, TextureRegion thumbnail) {
        this.locationIndex = locationIndex;
        this.texture = texture;
        this.thumbnail = thumbnail;
    }

    public TextureRegion getTexture() {
        if (texture == null) {
            // Loaded on first use, and loaded again after dispose().
            texture = new TextureRegion(new Texture("locations/location_" + locationIndex + ".jpg"));
        }
        return texture;
    }

    public void setHighlight(TextureRegion highlight) {
        this.highlight = highlight;
    }

    public TextureRegion getThumbnail() {
        return thumbnail;
    }

    public void dispose() {
        if (texture != null) {
            texture.getTexture().dispose();
            texture = null;
        }
    }
}
