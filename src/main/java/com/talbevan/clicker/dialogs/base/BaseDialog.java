/*
 * Base panel for these dialogs: it sizes the inner group to the panel width minus 16 and to the
 * given height, then adds a white title and an action button whose tap runs the listener when one
 * is set. The constructor calls the overridable addActionButton, so a subclass override runs
 * before the subclass constructor body and cannot rely on that subclass's own fields. Subclasses
 * may add a close button that removes the dialog.
 */
package com.talbevan.clicker.dialogs.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.talbevan.clicker.callbacks.VoidCallback;
import com.talbevan.clicker.dialog.BackgroundPanel;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.menu.CloseButton;
import com.talbevan.clicker.ui.menu.TextOverlayButton;
import com.talbevan.clicker.ui.menu.VkButton;

public class BaseDialog extends BackgroundPanel {
    /**
     * May stay null; a tap on the action button then does nothing.
     */
    protected VoidCallback listener;
    protected TextOverlayButton actionButton;
    protected CloseButton closeButton;
    protected final StyledLabel titleLabel;

    public BaseDialog(Stage stage, int height, CharSequence title, CharSequence actionText) {
        super(stage);

        // A height given as 350 gives a 350-high inner group, 16 units narrower than the panel.
        innerGroup.setSize((int)(getWidth() - 16), height);

        titleLabel = new StyledLabel(FontPreset.HEAVY_80_B, Color.WHITE);
        addContent(titleLabel);
        // Z index 1 keeps the title in front of the child at index 0.
        titleLabel.setZIndex(1);

        setTitleText(title);
        addActionButton(actionText);

        centerContent();
    }

    /**
     * Overridable hook called from the constructor; it must set actionButton before calling
     * layoutActionButton.
     */
    protected void addActionButton(CharSequence action) {
        actionButton = new VkButton(action.toString()) {
            @Override
            protected void onTap() {
                if (listener != null) {
                    listener.invoke();
                }
            }
        };

        layoutActionButton();
    }

    protected void layoutActionButton() {
        addContent(actionButton);
        actionButton.setZIndex(1);
        // Horizontally centred, with its bottom raised by 0.7 of its own height; a 50-high button
        // sits at y 35.
        actionButton.setPosition(innerGroup.getWidth() / 2 - actionButton.getWidth() / 2,
                actionButton.getHeight() * 0.7f);

        // Moves the button's text 17 units to the right of where it was placed.
        actionButton.setLabelPosition(actionButton.getLabelX() + 17, actionButton.getLabelY());
    }

    protected void setTitleText(CharSequence title) {
        // The title is fitted into the inner width minus 97.
        titleLabel.setTextFitted(title, innerGroup.getWidth() - 97);
        // Left edge at 25, top edge 27 below the inner top, truncated to a whole unit.
        titleLabel.setPosition(25, (int)(innerGroup.getHeight() - titleLabel.getHeight() - 27));
    }

    protected void addCloseButton() {
        closeButton = new CloseButton() {
            @Override
            protected void onTap() {
                self.remove();
            }
        };

        addContent(closeButton);
        // Leaves half a button width of margin on the right; y is 70 below the inner top.
        closeButton.setPosition(innerGroup.getWidth() - closeButton.getWidth() * 1.5f, innerGroup.getHeight() - 70);
    }
}
