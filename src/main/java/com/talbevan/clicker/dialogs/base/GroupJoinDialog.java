/*
 * Asks the user to join a group, in a 400-high button dialog: it shows a message, then a reward
 * amount with a two-star image beside it, centred together as one row. The one-argument
 * constructor builds the reward from VkClickerBase and uses a listener that removes every
 * GroupJoinDialog and queues the group join. createStarsGroup is also used by InviteDialog.
 */
package com.talbevan.clicker.dialogs.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.VkClickerBase;
import com.talbevan.clicker.callbacks.VoidCallback;
import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.SnappedImage;
import com.talbevan.clicker.ui.StyledLabel;

public class GroupJoinDialog extends ButtonDialog {

    public GroupJoinDialog(final Stage stage) {
        this(stage, VkClickerBase.buildGroupJoinReward(), new VoidCallback() {

            @Override
            public void invoke() {
                // Walks a copy of the actor list, so removing actors here is safe for the loop.
                for (Actor actor : stage.getActors().toArray()) {
                    if (actor instanceof GroupJoinDialog) {
                        actor.remove();
                    }
                }

                ClickerGame.platformServices.queueGroupJoin();
            }
        });
    }

    public GroupJoinDialog(Stage stage, BigNumber award, VoidCallback listener) {
        super(stage, 400, TextKey.getText("vkGroupJoinCaption"), TextKey.getText("subscribe"));

        this.listener = listener;

        StyledLabel message = new StyledLabel(FontPreset.BLACK_55);
        message.setText(TextKey.getText("vkGroupJoinMessage"));
        message.setAlignment(Align.top, Align.center);
        message.setColor(Color.BLACK);
        message.setPosition((innerGroup.getWidth() - message.getWidth()) * 0.5f, innerGroup.getHeight() - 120);
        innerGroup.addActor(message);

        StyledLabel reward = new StyledLabel(FontPreset.HEAVY_80_B, "FFDE01");
        reward.setText(award.getAward());
        reward.setAlignment(Align.left);
        innerGroup.addActor(reward);

        // The row's y is fixed at 130; x is set after the star group's width is known.
        reward.setY(130);

        Group starsImage = createStarsGroup();
        innerGroup.addActor(starsImage);

        // Row width is the label width, plus a 17 gap, plus the stars width. With an inner width
        // of 384, a reward of 100 and stars of 75, the total is 192, so x = 96 and the stars start
        // at 213.
        float totalWidth = reward.getWidth() + 17 + starsImage.getWidth();
        reward.setX((int)((innerGroup.getWidth() - totalWidth) / 2f));

        // Stars are shifted 10 below the reward label.
        starsImage.setPosition((int)(reward.getX() + reward.getWidth() + 17), (int)(reward.getY() - 10));
    }

    /**
     * Overlaps two copies of the star so the right one starts at half a star width. A 50-wide star
     * puts the right copy at x 25, giving a group 75 wide. The left star is added second, so it
     * draws on top.
     */
    static Group createStarsGroup() {
        Group group = new Group();

        Image rightStar = new SnappedImage(Assets.starRegion);
        Image leftStar = new SnappedImage(Assets.starRegion);
        group.addActor(rightStar);
        group.addActor(leftStar);

        leftStar.setPosition(0, 0);
        rightStar.setPosition(leftStar.getX() + rightStar.getWidth() / 2, leftStar.getY());

        group.setSize((int) (leftStar.getWidth() + rightStar.getWidth() / 2), rightStar.getHeight());
        return group;
    }
}
