/*
 * Abstract base for buttons drawn with the X icon that consume touches.
 */
package com.talbevan.clicker.ui.menu;

import com.talbevan.clicker.Assets;

abstract public class CloseButton extends TouchOverlayButton {
    public CloseButton() {
        super(Assets.getRegion("btn_X"));
    }
}
