/*
 * Shows how many friends have been invited against a target, as a caption, a nine-patch progress
 * bar and a sent/total count. onEvent reads the friends state from the game logic and redraws all
 * three on each VK_POST_CHANGE. The constructor fires that event once after subscribing, so the
 * bar is filled from the start. Bar size is fixed at construction; only the fill width and the
 * labels change later.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;
import com.talbevan.clicker.logic.json.Friends;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;

public class InviteProgressBar extends Group implements GameEventListener {

    private Image progressFill;
    private Image progressTrack;
    private StyledLabel inviteLabel;
    private StyledLabel countLabel;

    public InviteProgressBar() {
        final float elementWidth = 376f;
        setSize(elementWidth, 80f);

        inviteLabel = new StyledLabel(FontPreset.MEDIUM_45, Color.BLACK);
        addActor(inviteLabel);
        countLabel = new StyledLabel(FontPreset.MEDIUM_45, Color.BLACK);
        addActor(countLabel);

        // Both nine-patches keep 19-pixel borders on every side, which sets the smallest width the
        // fill can draw correctly.
        final int pad = 19;
        NinePatch fillPatch = new NinePatch(Assets.atlas.findRegion("progress"),
                pad, pad, pad, pad);
        NinePatch backPatch = new NinePatch(Assets.atlas.findRegion("progress_back"),
                pad, pad, pad, pad);

        progressFill = new SnappedImage(fillPatch);
        progressTrack = new SnappedImage(backPatch);

        addActor(progressTrack);
        addActor(progressFill);

        float progressHeight = 39;
        progressTrack.setSize(elementWidth, progressHeight);
        // Starting width only; onEvent replaces it with the computed value.
        progressFill.setSize(100, progressHeight);
        GameEventBus.addListener(GameEvent.VK_POST_CHANGE, this);
        // Fired through the bus rather than calling onEvent directly, so every VK_POST_CHANGE
        // listener refreshes, this one included.
        GameEventBus.fire(GameEvent.VK_POST_CHANGE);
    }

    @Override
    public void onEvent(GameEvent e) {
        Friends friends = ClickerGame.instance.logic.getVkState().friends;
        // The product is a float because the track width is a float: with 10 posts and 3 sent, 376
        // × 3 / 10 = 112.8 pixels, while 1 sent gives 37.6, which the check below hides.
        float progressWidth = progressTrack.getWidth() * friends.getSend() / friends.postCount;
        progressFill.setWidth(progressWidth);
        // Below 38 pixels the fill is hidden, as it is narrower than its two 19 pixel nine-patch
        // borders together.
        progressFill.setVisible(progressWidth >= 38f);
        inviteLabel.setText(TextKey.format("invitedXFriends", friends.getSend()));
        // The caption is centred horizontally on y = 60, above the 39-pixel bar at the bottom.
        inviteLabel.setPosition(getWidth() / 2f - inviteLabel.getWidth() / 2f,
                60f - inviteLabel.getHeight() / 2f);
        countLabel.setText("" + friends.getSend() + "/" + friends.postCount);
        // The count is re-centred on the track each time, since its width changes with the digits.
        countLabel.setPosition(progressTrack.getWidth() / 2f - countLabel.getWidth() / 2f,
                progressTrack.getHeight() / 2f - countLabel.getHeight() / 2);
    }
}
