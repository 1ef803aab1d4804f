/*
 * Confirms sending an invite or request to one user. A framed avatar sits on the left, with the
 * full name, the "+" award with stars, and, when the level is above zero, a level line in a column
 * to its right. Its listener calls sendInviteApps when action equals "invite", and sendRequestApps
 * otherwise. With a null callback the dialog closes at once; otherwise it stays open with its
 * action button and the first close button found disabled.
 */
package com.talbevan.clicker.dialogs.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.RequestCallback;
import com.talbevan.clicker.callbacks.VoidCallback;
import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.SnappedImage;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.menu.CloseButton;

public class InviteDialog extends ButtonDialog {

    /**
     * Set once by setAvatar in the constructor; the text column's position and width are derived
     * from it.
     */
    private Group avatarGroup;

    public InviteDialog(Stage stage,
                        String name,
                        String lastName,
                        final long userId,
                        Image avatar,
                        BigNumber condition,
                        int levelUpgrade,
                        final String action,
                        final RequestCallback callback) {

        super(stage, 350, TextKey.getText("invite") + "?",
                TextKey.getText("invite").toUpperCase());

        // A new Image with the same drawable, so the caller's avatar actor is not resized or
        // reparented by createAvatarGroup.
        setAvatar(new Image(avatar.getDrawable()));

        // For an inner width of 384 and the 120-wide avatar group, the column is 224 wide and
        // starts at x 160, which is 20 past the avatar.
        int labelWidth = (int)(getInnerWidth() - avatarGroup.getWidth() - 40);
        int labelX = (int)(avatarGroup.getX() + avatarGroup.getWidth() + 20);

        StyledLabel userNameLabel = new StyledLabel(FontPreset.BLACK_55, Color.BLACK);
        userNameLabel.setWrap(false);
        userNameLabel.setAlignment(Align.center);
        userNameLabel.setTextFitted(name + " " + lastName, labelWidth);
        addContent(userNameLabel);
        // Top edge 20 below the bottom of the dark strip, level with the avatar top.
        userNameLabel.setPosition(labelX, darkPlate.getY() - 20 - userNameLabel.getHeight());

        Label starsCountLabel = new StyledLabel(FontPreset.BLACK_55, Color.BLACK);
        starsCountLabel.setText("+ " + condition.getAward());

        addContent(starsCountLabel);
        // Aligned with the avatar's bottom edge.
        starsCountLabel.setPosition(labelX, avatarGroup.getY());

        Group starsImage = GroupJoinDialog.createStarsGroup();
        starsImage.setScale(0.8f, 0.8f);
        addContent(starsImage);
        // The stars follow the count text after a 20 gap; scaling to 0.8 does not change the width
        // used here.
        starsImage.setPosition((int)(starsCountLabel.getX() + starsCountLabel.getWidth() + 20), (int)(starsCountLabel.getY() - 10));

        // A zero or negative upgrade adds no level line; otherwise the line sits 25 above the top
        // of the count line.
        if (levelUpgrade > 0 ) {
            Label levelLabel = new StyledLabel(FontPreset.BLACK_55, Color.BLACK);
            levelLabel.setText("+ " + levelUpgrade + " " + TextKey.getText("upgradeLevel1"));

            addContent(levelLabel);
            levelLabel.setPosition(labelX, starsCountLabel.getY() + starsCountLabel.getHeight() + 20 + 5);
        }

        listener = new VoidCallback() {
            @Override
            public void invoke() {
                // The constant-first equals is null-safe: a null action sends a request.
                if ("invite".equals(action)) {
                    ClickerGame.platformServices.sendInviteApps(userId, false, callback);
                } else {
                    ClickerGame.platformServices.sendRequestApps(userId, false, callback);
                }

                // Without a callback the dialog removes itself right after sending and skips the
                // disabling below.
                if (callback == null) {
                    self.remove();
                    return;
                }

                // shade and disable the action button and the close button while the request runs
                InviteDialog.this.actionButton.setEnabled(false);

                // Only the first CloseButton found in the inner group is disabled.
                for (Actor item : InviteDialog.this.innerGroup.getChildren()) {
                    if (item instanceof CloseButton) {
                        ((CloseButton) item).setEnabled(false);
                        break;
                    }
                }
            }
        };
    }

    /**
     * Builds a fixed 120x120 group: a full-size border with the avatar inset by 5 on each side,
     * which makes the avatar 110x110. Z index 0 moves the avatar behind the border.
     */
    static Group createAvatarGroup(Image avatar) {
        Group group = new Group();
        group.setSize(120, 120);

        Image border = new SnappedImage(Assets.dialogAtlas.findRegion("friend_border"));
        border.setSize(group.getWidth(), group.getHeight());
        group.addActor(border);
        border.setZIndex(1);
        border.setPosition(0, 0);

        avatar.setSize(border.getWidth() - 10, border.getHeight() - 10);
        group.addActor(avatar);
        avatar.setZIndex(0);
        avatar.setPosition((int)(border.getX() + 5), (int)(border.getY() + 5));

        return group;
    }

    private void setAvatar(Image image) {
        avatarGroup = createAvatarGroup(image);
        addContent(avatarGroup);
        // Left edge at 20, with its top 20 below the bottom of the dark strip.
        avatarGroup.setPosition(20, (int)(darkPlate.getY() - avatarGroup.getHeight() - 20));
    }
}
