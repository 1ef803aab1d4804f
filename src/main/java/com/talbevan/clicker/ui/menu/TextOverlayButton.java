/*
 * Adds a centred StyledLabel to the shaded touch button, with constructors for nine-patch, region
 * and image backgrounds. setText and setTextFitted recentre through setLabelPosition, which
 * subclasses override to shift the label. The label is added after the shade image, so it sits
 * above it; the layout override therefore darkens the label while pressed and restores labelColor
 * on release.
 */
package com.talbevan.clicker.ui.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.ui.StyledLabel;

public abstract class TextOverlayButton extends TouchOverlayButton{
    /**
     * The colour the label returns to after each press.
     */
    protected Color labelColor = Color.WHITE;
    /**
     * Assigned only after super() returns, so it is still null while the base constructor runs
     * layout.
     */
    protected final StyledLabel label;

    public TextOverlayButton(NinePatch ninePatch, float w, float h, FontPreset font, boolean consumeTouch) {
        super(ninePatch, w, h,consumeTouch);

        label = new StyledLabel(font);
        addActor(label);
    }

    public TextOverlayButton(TextureRegion reg, FontPreset font) {
        // This form consumes touches.
        this(reg, font, true);
    }

    public TextOverlayButton(TextureRegion reg, FontPreset font, boolean consumeTouch) {
        super(reg, consumeTouch);

        label = new StyledLabel(font);
        addActor(label);
    }

    public TextOverlayButton(Image image, FontPreset font, boolean consumeTouch) {
        super(image, consumeTouch);

        label = new StyledLabel(font);
        addActor(label);
    }

    public void setLabelPosition(float x, float y) {
        // Truncates to whole pixels, like the base class's position snapping.
        label.setPosition((int) x, (int) y);
    }

    public void setLabelColor(Color labelColor){
        this.labelColor = labelColor;
        // Applies now and is also the colour restored on touch release.
        label.setColor(this.labelColor);
    }

    public void setText(String text){
        label.setText(text);
        centerLabel();
    }

    public void setTextFitted(String text, float maxWidth){
        label.setTextFitted(text, maxWidth);
        centerLabel();
    }

    @Override
    protected void layout() {
        super.layout();

        // Runs from the base constructor before label is assigned; the listener reads label only
        // when touched, by which time it is set.
        this.addListener(new ClickListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                label.setColor(SHADE_COLOR);
                // Returning true claims the touch so touchUp is delivered.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                label.setColor(labelColor);
            }
        });
    }

    public float getLabelX(){
        return label.getX();
    }
    public float getLabelY(){
        return label.getY();
    }
    protected void centerLabel(){
        // For a 300 by 70 button and a 100 by 40 label this gives (100, 15).
        setLabelPosition((getWidth() / 2) - label.getWidth() / 2, (getHeight() / 2) - label.getHeight() / 2);
    }
}
