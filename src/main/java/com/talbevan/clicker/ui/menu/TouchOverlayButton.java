package com.talbevan.clicker.ui.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.talbevan.clicker.ui.SnappedImage;

/**
 * Base for menu buttons: a background image plus a copy of its drawable tinted with SHADE_COLOR,
 * which acts as the pressed or locked shade.
 */
abstract public class TouchOverlayButton extends Group {
    public static final Color SHADE_COLOR = new Color(0, 0, 0, 0.4f);
	
	protected Image overlay;
    /**
     * Starts true, so the shade is hidden until setEnabled(false) is called.
     */
    boolean enabled = true;
    private boolean forceDisabled = false;
    boolean pressed = false;
    protected boolean consumeTouch = true;

	protected Image background;

    public TouchOverlayButton(NinePatch ninePatch, float width, float height, boolean consumeTouch) {
        background = new SnappedImage(ninePatch);
        background.setSize(width, height);
        // layout() creates the overlay, so the overlay can only be sized after this call.
        layout();

        overlay.setSize(width, height);
        this.consumeTouch = consumeTouch;
    }
	
	public TouchOverlayButton(TextureRegion reg) {
		this(reg, true);
	}
	
	public TouchOverlayButton(TextureRegion reg, boolean consumeTouch) {
		this(new SnappedImage(reg), consumeTouch);
	}

	/**
	 * The image keeps its own size here. layout() sizes the group to match it.
	 */
	public TouchOverlayButton(Image image, boolean consumeTouch) {
		background = image;
        layout();
        this.consumeTouch = consumeTouch;
	}

    protected void onTap() { onClick(); }

    /** Some buttons override the tap under this name; onTap hands it on. */
    protected void onClick() {}

    // false shows the shade and disables touch unless forceDisabled is set
    public void setEnabled(boolean value){
        enabled = value;
        overlay.setVisible(!enabled);
        setTouchable(!forceDisabled && !enabled ? Touchable.disabled : Touchable.enabled);
    }

    /**
     * Takes effect only on the next setEnabled call; touchability is not recomputed here.
     */
    public void setForceDisabled(boolean forceDisabled){
        this.forceDisabled = forceDisabled;
    }
	
	/**
	 * Called from the constructors, and overridden in TextOverlayButton, so subclass fields are not yet
	 * initialised when it runs.
	 */
	protected void layout(){
        setSize(background.getWidth(), background.getHeight());

        overlay = new Image(background.getDrawable());
        overlay.setSize(background.getWidth(), background.getHeight());
		
        addActor(background);
		
		overlay.setColor(SHADE_COLOR);
		overlay.setVisible(false);
		addActor(overlay);

        background.setPosition(0, 0);
        overlay.setPosition(0, 0);
        addTouchListeners();
	}

    public boolean isPressed(){ return pressed; }
	
	/**
	 * Subclasses may call this again after clearListeners() to restore the press and tap handling.
	 */
	protected void addTouchListeners() {
		addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Any press shows the shade, even when the button is enabled.
                pressed = true;
                overlay.setVisible(true);
                if(consumeTouch){
                    event.stop();
                }
                // Returning true keeps this listener receiving the matching touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pressed = false;
                // On release, the shade stays only if the button is disabled, i.e.
                // setEnabled(false).
                overlay.setVisible(!enabled);
                if(consumeTouch){
                    event.stop();
                }
            }
        });
		// onTap runs through the gesture detector's tap, not on touchUp. A press that drags away
		// therefore does not trigger it.
		addListener(new ActorGestureListener() {
			@Override
			public void tap(InputEvent event, float x, float y, int count, int Button) {
				onTap();
                if(consumeTouch){
				    event.stop();
                }
			}
		});
	}
	
	@Override
	public void setPosition(float x, float y) {
		// set position with snapping to pixel
		super.setPosition((int)x, (int)y);
	}
	
	@Override
	public void setPosition(float x, float y, int align) {
		// set position with snapping to pixel
		super.setPosition((int)x, (int)y, align);
	}
	
	@Override
	public void setSize (float width, float height) {
		// Truncates to whole pixels; for example, 240.7 by 70.9 becomes 240 by 70.
		width = (int) width;
		height = (int) height;
		
		super.setSize(width, height);

        // This can run from Group setup before the fields are assigned, so the null checks are
        // required.
        if (background != null) {
            background.setSize(width, height);
        }

        if(overlay != null){
            overlay.setSize(width, height);
        }
	}
}
