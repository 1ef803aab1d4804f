/*
 * An abstract Group whose subclasses decide how setSelected changes their look.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class ToggleActor extends Group {
    abstract public void setSelected(boolean selected);
}
