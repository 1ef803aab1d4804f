/*
 * Builds a centred modal panel with a title, a wrapped body text, a coin picture, a bottom text
 * and a button, and puts it on the current stage through the static show. A touch anywhere that
 * reaches the panel's own listener runs the callback and then removes the panel. The callback is
 * called without a null check, so it must not be null.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.dialog.PanelBase;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.menu.SellAllButton;

public class MessageDialog extends PanelBase {
    float titleY = 424;
    float bodyY = 308;
    float bottomY = 131;

    private MessageDialog(Stage stage, CharSequence title, CharSequence body,
                          CharSequence bottom, final Callback callback) {
        super(stage);
        // A nine-patch with 8 px borders on every side, stretched to 327 by 445 without distorting
        // its corners.
        Image down = new Image(new NinePatch(Assets.region("down_part"), 8, 8, 8, 8));
        down.setSize(327, 445);

        addActor(down);

        setSize(down.getWidth(), down.getHeight());

        Image up = Assets.picture("up_part");
        // Centred horizontally, with the top part's upper edge 4 px above the panel.
        up.setPosition(down.getWidth()/2 - up.getWidth()/2, down.getHeight() - up.getHeight() + 4);
        addActor(up);

        StyledLabel titleText = new StyledLabel(FontPreset.BLACK_45_SH);
        titleText.setText(title);
        titleText.setPosition(getWidth()/2 - titleText.getWidth()/2, titleY - titleText.getHeight()/2);
        addActor(titleText);

        StyledLabel bodyText = new StyledLabel(FontPreset.BOLD_45, Color.BLACK);
        bodyText.setText(body);
        bodyText.setWrap(true);
        bodyText.setAlignment(Align.center);
        bodyText.setWidth(getWidth() - 50);
        // Wrapped to the panel width minus 50 (277 px) and centred vertically around y = 320.
        bodyText.setPosition(getWidth()/2 - bodyText.getWidth()/2, 320 - bodyText.getHeight()/2);
        addActor(bodyText);

        Actor btnAccept = new SellAllButton(190, TextKey.COLLECT.toString()) {
            @Override
            protected void onTap() {
            }
        };
        // Centred and cast to int, so the button sits on a whole pixel; it is 30 px from the
        // bottom.
        btnAccept.setPosition((int)(getWidth()/2 - btnAccept.getWidth()/2), 30);
        addActor(btnAccept);

        StyledLabel bottomText = new StyledLabel(FontPreset.BOLD_45, Color.BLACK);
        bottomText.setText(bottom);
        bottomText.setWrap(true);
        bottomText.setAlignment(Align.center);
        bottomText.setWidth(getWidth() - 50);
        bottomText.setPosition(getWidth()/2 - bottomText.getWidth()/2, 130 - bottomText.getHeight()/2);
        addActor(bottomText);

        Image coins = Assets.picture("coins");
        coins.setPosition(getWidth()/2 - coins.getWidth()/2, 170);
        addActor(coins);


        // Centres the panel on the stage from its final size.
        setPosition(stage.getWidth()/2 - getWidth()/2, stage.getHeight()/2 - getHeight()/2);

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The callback runs before the panel is detached; removal assumes the panel has a
                // parent.
                callback.onAccept();
                MessageDialog.this.getParent().removeActor(MessageDialog.this);
                event.stop();
                // Returning false means this listener receives no touchUp for the same touch.
                return false;
            }
        });

        centerContent();
    }

    public static void show(CharSequence title, CharSequence body,
                            CharSequence bottom, final Callback callback) {
        MessageDialog panel = new MessageDialog(ScreenManager.getCurrentStage(), title, body, bottom, callback);
        panel.addToStage();
    }
}
