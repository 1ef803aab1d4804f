package com.talbevan.clicker.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.callbacks.VoidCallback;
import com.talbevan.clicker.dialogs.base.ButtonDialog;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.StyledLabel;

public class VkGroupPlatformDialog extends ButtonDialog {

    /**
     * Uses a default listener that removes every instance of this dialog on the stage and then
     * queues the platform group join.
     */
    public VkGroupPlatformDialog(final Stage stage) {
        this(stage, new VoidCallback() {

            @Override
            public void invoke() {
                // toArray copies the actor list, so removing actors inside the loop leaves the
                // array being walked unchanged.
                for (Actor actor : stage.getActors().toArray()) {
                    if (actor instanceof VkGroupPlatformDialog) {
                        actor.remove();
                    }
                }

                ClickerGame.platformServices.queuePlatformGroupJoin();
            }
        });
    }

    public VkGroupPlatformDialog(Stage stage, VoidCallback listener) {
        // A 350-high button dialog; its action button invokes whichever listener is set below.
        super(stage, 350, TextKey.getText("vkGroupPlatform"), TextKey.getText("subscribe"));

        this.listener = listener;

        StyledLabel message = new StyledLabel(FontPreset.BLACK_55);
        message.setText(TextKey.getText("vkVkGamesGroupJoinMessage"));
        message.setAlignment(Align.top, Align.center);
        message.setColor(Color.BLACK);
        // Horizontally centred, with its y 120 units below the top of the inner group.
        message.setPosition((innerGroup.getWidth() - message.getWidth()) * 0.5f, innerGroup.getHeight() - 120);
        addContent(message);
    }
}
