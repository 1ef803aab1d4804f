/*
 * Base for full-stage dialogs. The panel covers the stage so it can catch touches around its card,
 * and an inner group holds the visible card. setContentImage sets the card's background and sizes
 * the inner group to it, so subclasses call it before laying out with getInnerWidth. centerContent
 * then moves the card to the middle. Nothing appears until addToStage, or one of its aliases, adds
 * the panel to its stage.
 */
package com.talbevan.clicker.dialog;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ui.SnappedImage;

public class PanelBase extends Group {
    protected Image contentImage;
    protected final Stage stage;
    protected final Group innerGroup;
    /**
     * Lets anonymous listeners and subclasses remove this panel.
     */
    protected final Actor self;

    public PanelBase(Stage stage) {
        this.stage = stage;
        setSize(this.stage.getWidth(), this.stage.getHeight());

        innerGroup = new Group();
        addActor(innerGroup);

        self = this;
    }

    protected static Image createFrame() {
        return new SnappedImage(new NinePatch(Assets.getRegion("down_part"), 8, 8, 8, 8));
    }

    public void setInnerPosition(float x, float y) {
        // Positions are truncated to whole units, as setPosition does for the panel itself.
        innerGroup.setPosition((int) x, (int) y);
    }

    public void setInnerPositionAligned(float x, float y, int align) {
        innerGroup.setPosition((int) x, (int) y, align);
    }

    public void addContent(Actor actor) {
        innerGroup.addActor(actor);
    }

    public void setContentImage(Image image) {
        // An old image is removed first. Passing null clears it and leaves the inner size
        // unchanged.
        if (contentImage != null) {
            contentImage.remove();
        }

        contentImage = image;

        if (contentImage != null) {
            innerGroup.addActor(contentImage);
            // Z-index 0 keeps the image behind any content already added.
            contentImage.setZIndex(0);

            innerGroup.setSize(contentImage.getWidth(), contentImage.getHeight());
        }
    }

    public void addToStage() {
        stage.addActor(this);
    }

    /** Callers reach addToStage under these names too. */
    public void show() { addToStage(); }

    public void open() { addToStage(); }

    public void showPopup() { addToStage(); }

    public void centerContent() {
        setInnerPosition((getWidth() - innerGroup.getWidth()) * .5f,
                (getHeight() - innerGroup.getHeight()) * .5f);
    }

    public float getInnerWidth() {
        return innerGroup.getWidth();
    }

    public float getInnerHeight() {
        return innerGroup.getHeight();
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition((int) x, (int) y);
    }
}
