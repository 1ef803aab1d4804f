/*
 * One tile on the level strip: a location thumbnail under a frame, with a level number and three
 * optional markers. The markers are a "current" arrow, a bouncing exclamation mark and a lock with
 * a dark shade. The setters switch these layers independently, except that showing the arrow stops
 * the blinking. All child positions are applied in setBounds, so they follow whatever size the
 * parent layout assigns.
 */
package com.talbevan.clicker.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.LocationSprite;

public class LevelNode extends Group {
    private int level;
    private boolean arrowShown = false;
    private boolean locked = false;

    private SnappedImage icon;
    private Image shade;
    private Image frame;
    private SnappedImage arrowSchool;
    private SnappedImage exMark;
    private SnappedImage lockIcon;
    private StyledLabel levelLabel;

    public LevelNode(int level, LocationSprite sprite) {
        this.level = level;

        icon = new SnappedImage(sprite.getThumbnail());
        // The shade reuses the thumbnail's drawable, tinted black at half alpha, to darken locked
        // tiles.
        shade = new Image(icon.getDrawable());
        frame = Assets.image("map_back_outer");
        arrowSchool = new SnappedImage(Assets.atlas.findRegion("arrow_school"));
        exMark = new SnappedImage(Assets.atlas.findRegion("ex_mark"));
        lockIcon = new SnappedImage(Assets.atlas.findRegion("lock"));

        arrowSchool.setVisible(arrowShown);
        shade.setVisible(locked);
        lockIcon.setVisible(locked);

        shade.setColor(0, 0, 0, 0.5f);

        addActor(icon);
        addActor(shade);
        addActor(frame);
        addActor(arrowSchool);
        addActor(lockIcon);

        levelLabel = new StyledLabel(TextStyle.COST);
        levelLabel.setText("" + level);
        // A provisional position that setBounds replaces.
        levelLabel.setPosition(50, 45);
        addActor(levelLabel);
        // Added last, so the exclamation mark draws above every other layer.
        addActor(exMark);
    }

    public int getLevel() {
        return level;
    }

    public void setArrowShown(boolean arrowShown) {
        this.arrowShown = arrowShown;
        arrowSchool.setVisible(arrowShown);
        // The current tile never blinks at the same time.
        if (arrowShown) setExMarkBlinking(false);
    }

    public void setExMarkBlinking(boolean blinking) {
        exMark.setVisible(blinking);
        if (blinking) {
            // One second per cycle: drop 10 px, squash to 80% height, restore, rise 10 px,
            // repeated until cleared.
            exMark.addAction(forever(sequence(
                    Actions.moveBy(0, -10, 0.25f),
                    scaleTo(1, 0.8f, 0.25f),
                    scaleTo(1, 1, 0.25f),
                    Actions.moveBy(0, 10, 0.25f)
            )));
        } else {
            exMark.clearActions();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        lockIcon.setVisible(locked);
        shade.setVisible(locked);
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);

        icon.setPosition(5, 9);

        shade.setPosition(icon.getX(), icon.getY());
        frame.setPosition(-1, 0);
        levelLabel.setPosition(8, getHeight() - levelLabel.getHeight() - 22);
        arrowSchool.setPosition(getWidth()/2 - arrowSchool.getWidth()/2, -4);
        lockIcon.setPosition(getWidth()/2 - lockIcon.getWidth()/2, 0);
        exMark.setPosition(getWidth()/2 - exMark.getWidth()/2, 17);
    }

}
