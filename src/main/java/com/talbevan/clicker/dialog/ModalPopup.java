/*
 * Tracks at most one modal popup in a static field. Constructing any ModalPopup, with a fixed 400
 * by 500 size, removes the one that was showing; dismissCurrent removes it and clears the field.
 */
package com.talbevan.clicker.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class ModalPopup extends TablePopup {

    private static Actor currentPopup;

    public static boolean isShowing() {
        return currentPopup != null;
    }

    public static void dismissCurrent() {
        if (isShowing()) {
            currentPopup.remove();
            currentPopup = null;
        }
    }

    public ModalPopup(Stage stage) {
        super(stage, 400f, 500f);
        // Removes the previous popup before this one takes its place, so only the newest modal
        // stays on the stage.
        dismissCurrent();
        currentPopup = this;
    }

}
