/*
 * An Image that plays a looping TextureRegion animation: act advances its own clock and swaps the
 * region inside its drawable on every frame.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AnimatedImage extends Image {
	
	
	public static final AnimatedImage EMPTY = new AnimatedImage();
	
	public Animation<TextureRegion> animation = null;
	private float stateTime = 0.0f;
	
	public AnimatedImage() {
		super();
	}
	
    public AnimatedImage(Animation<TextureRegion> animation) {
    	super(animation.getKeyFrame(0.0f));
    	this.animation = animation;
    }
    
    /**
     * This check does not loop, so it turns true once stateTime passes the animation length, even
     * though act keeps drawing looped frames.
     */
    public boolean isFinished() {
    	return animation.isAnimationFinished(stateTime);
    }
    
    @Override
    public void act(float delta) {
    	TextureRegionDrawable d = (TextureRegionDrawable) getDrawable();
    	stateTime += delta;
    	TextureRegion frame = animation.getKeyFrame(stateTime, true);
    	d.setRegion(frame);
    	super.act(delta);
    }
    
    /**
     * Rewinds the clock to the first frame, so isFinished returns false again.
     */
    public void reset() {
    	stateTime = 0.0f;
    }
}
