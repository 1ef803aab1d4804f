/*
 * Bundles three animated images of one monster (still, hit and dead), built from an atlas and
 * scaled together. getAnimation maps an AnimationState to one of them, and setPosition moves all
 * three so switching state keeps the monster in place. EMPTY provides placeholders with id 0.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class MonsterAnimations {
    public int id;
    public AnimatedImage stillAnim;
    public AnimatedImage hitAnim;
    public AnimatedImage deadAnim;

    /**
     * A shared placeholder whose three images are AnimatedImage.EMPTY.
     */
    public static MonsterAnimations EMPTY = new MonsterAnimations();

    public MonsterAnimations() {
        stillAnim = AnimatedImage.EMPTY;
        hitAnim = AnimatedImage.EMPTY;
        deadAnim = AnimatedImage.EMPTY;
    }

    public MonsterAnimations(TextureAtlas atlas, int id) {
        this.id = id;

        // Still loops ping-pong at 0.15 s a frame; Hit plays once at 0.05 s a frame.
        stillAnim = new AnimatedImage(new Animation(0.15f, atlas.findRegions("Still"), Animation.PlayMode.LOOP_PINGPONG));
        hitAnim = new AnimatedImage(new Animation(0.05f, atlas.findRegions("Hit"), Animation.PlayMode.NORMAL));

        Array<TextureAtlas.AtlasRegion> regions = atlas.findRegions("Dead");
        // The last Dead frame is appended twice, holding the final pose for an extra 0.2 s. The
        // atlas must contain at least one Dead region, or get(-1) throws.
        regions.add(regions.get(regions.size -1));
        regions.add(regions.get(regions.size -1));

        deadAnim = new AnimatedImage(new Animation(0.1f, regions, Animation.PlayMode.NORMAL));

        stillAnim.setScale(1.3f);
        hitAnim.setScale(1.3f);
        deadAnim.setScale(1.3f);
    }

    public int getId() {
        return id;
    }

    public AnimatedImage getAnimation(AnimationState state) {
        switch (state) {
            case STILL: return stillAnim;
            case HIT  : return hitAnim;
            case DEATH: return deadAnim;
            default:    return stillAnim;
        }
    }

    /**
     * All three move together, so whichever one is drawn appears at the same spot.
     */
    public void setPosition(float x, float y) {
        stillAnim.setPosition(x, y);
        hitAnim.setPosition(x, y);
        deadAnim.setPosition(x, y);
    }

}
