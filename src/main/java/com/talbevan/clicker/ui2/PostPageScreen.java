/*
 * Lays out the prize description, a post button and a scrolling list of friends below them. The
 * constructor asks the platform services for invitable users and request targets with one
 * listener; each loaded batch is added to inviteList and the whole table is rebuilt. Tapping a
 * friend's avatar or name opens an InviteDialog whose callback closes it and, on success, adds the
 * award, may level up the chosen VK hero, drops the user and rebuilds the list. The back button
 * and the BACK and ESCAPE keys all call exit.
 */
package com.talbevan.clicker.ui2;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ErrorCode;
import com.talbevan.clicker.InviteList;
import com.talbevan.clicker.RequestCallback;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.VkClickerBase;
import com.talbevan.clicker.callbacks.UserListListener;
import com.talbevan.clicker.dialogs.base.InviteDialog;
import com.talbevan.clicker.dialogs.base.InviteErrorDialog;
import com.talbevan.clicker.dialogs.base.RequestErrorDialog;
import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.json.Friends;
import com.talbevan.clicker.logic.json.UserVK;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.TextStyle;
import com.talbevan.clicker.ui.menu.LabeledButton;

/**
 * The wall-post page of a signed-in VK user: the post goes to the first friends whose wait has
 * passed, and its progress then shows in the invite screen. Below it, the friends VK lets the
 * player invite into the game or send a request, each opening an InviteDialog. Back returns to
 * the game screen.
 */
public class PostPageScreen extends BaseMenuScreen {
    private final StyledLabel description;
    private final LabeledButton postButton;
    /**
     * The users showUsers draws; loaded batches are added here and finished invites removed.
     */
    private final InviteList inviteList = new InviteList();
    private final Table userTable = new Table();
    /**
     * Wraps userTable; its size is set in resize.
     */
    private final ScrollPane users = new ScrollPane(userTable);

    public PostPageScreen(Viewport viewport, Batch batch) {
        super(viewport, batch);
        titleLabel.setText(TextKey.MY_WALL.toString());

        description = new StyledLabel(TextStyle.LEVEL);
        description.setWrap(true);
        description.setAlignment(Align.center);
        description.setWidth(440);
        description.setText(TextKey.getText("vkPrize"));
        stage.addActor(description);

        postButton = new LabeledButton(300, 70, TextKey.getText("invite")) {
            @Override
            protected void onTap() {
                // Friends are selected before the invite screen opens and the post starts, so that
                // screen can follow the post from its start.
                Friends friends = ClickerGame.instance.logic.getSocial().friends;
                friends.selectFirstFriends();
                ScreenManager.showInviteScreen();
                friends.wallPost();
            }
        };
        stage.addActor(postButton);
        stage.addActor(users);
        // onError does nothing, so the list stays as it was.
        UserListListener listener = new UserListListener() {
            @Override
            public void onError() {
            }

            @Override
            public void onUsersLoaded(Array<UserVK> friends) {
                // Each callback adds to the same list and rebuilds the table, so the second answer
                // appends to the first.
                inviteList.addInvitable(friends);
                showUsers();
            }
        };
        // The same listener is passed for both the invites and the requests.
        ClickerGame.platformServices.sendInvitesAndRequests(listener, listener);

        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PostPageScreen.this.exit();
            }
        });
        // Returns true for every key, so each key event counts as handled; only BACK and ESCAPE
        // leave the screen.
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Keys.BACK || keycode == Keys.ESCAPE) PostPageScreen.this.exit();
                return true;
            }
        });
    }

    private void showUsers() {
        // Cleared first, so a rebuild never duplicates rows.
        userTable.clear();
        for (final UserVK user : inviteList.getUsers()) {
            final Image avatar = new Image();
            ClickerGame.imageLoader.loadCached(user.getImage(), avatar);
            StyledLabel name = new StyledLabel(TextStyle.LEVEL);
            name.setText(user.getFirstName() + " " + user.getLastName());
            // One listener is shared by avatar and name, so a tap on either opens the same dialog
            // with the same avatar image.
            ClickListener open = new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    openInvite(user, avatar);
                }
            };
            avatar.addListener(open);
            name.addListener(open);
            // Each row is a 70x70 avatar with 5 units of padding, then the name, left-aligned and
            // taking the rest of the width; row() ends it.
            userTable.add(avatar).size(70).pad(5);
            userTable.add(name).expandX().left().row();
        }
    }

    /**
     * An invite brings a new player, worth a level of the VK hero the player chose; both pay the
     * level's award in gold. The user then waits a day in the invite history.
     */
    private void openInvite(final UserVK user, Image avatar) {
        // An apps type of "invite" makes this an invite (passed to the dialog as 1); any other
        // type is a request (0).
        final boolean invite = "invite".equals(user.getAppsType());
        // Built once when the dialog opens, so the gold added on completion is the amount the
        // dialog was given.
        final BigNumber award = VkClickerBase.buildInviteReward();
        // A one-element array lets the callback reach the dialog created in the same statement.
        final InviteDialog[] dialog = new InviteDialog[1];
        dialog[0] = new InviteDialog(stage, user.getFirstName(), user.getLastName(), user.getId(), avatar, award,
                invite ? 1 : 0, user.getAppsType(), new RequestCallback() {
            @Override
            public void onError(ErrorCode code, String message) {
                // The dialog is removed first; REQUESTS_CLOSED shows the invite error with the
                // user's name, any other code the request error with the message.
                dialog[0].remove();
                (code == ErrorCode.REQUESTS_CLOSED ? new InviteErrorDialog(stage, user.getFirstName(), user.getLastName())
                        : new RequestErrorDialog(stage, user.getAppsType(), message)).show();
            }

            @Override
            public void onComplete() {
                dialog[0].remove();
                ClickerGame.instance.logic.gainScore(award);
                // The history file keeps the hero levels too, so the level goes up first.
                if (invite) ClickerGame.instance.logic.getVkState().levelUpSelected();
                // Removing the user before the rebuild takes them off the shown list.
                inviteList.removeAndForget(user);
                showUsers();
            }

            @Override
            public void onCaptcha(String url, String sid) {
                // The dialog closes, the invite screen opens, and the captcha event is fired for
                // whatever handles it there.
                dialog[0].remove();
                ScreenManager.showInviteScreen();
                GameEventBus.fire(GameEvent.VK_NEED_CAPTURE);
            }
        });
        dialog[0].show();
    }

    @Override
    public void exit() {
        ScreenManager.showGame();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // On an 800-high stage the description's bottom sits at 440 and the button at 300, leaving
        // the list 280 high.
        description.setPosition(stage.getWidth() / 2 - description.getWidth() / 2, stage.getHeight() / 2 + 40);
        postButton.setPosition(stage.getWidth() / 2 - postButton.getWidth() / 2, stage.getHeight() / 2 - 100);
        // The list fills the width from the bottom up to 20 units below the button.
        users.setSize(stage.getWidth(), postButton.getY() - 20);
    }
}
