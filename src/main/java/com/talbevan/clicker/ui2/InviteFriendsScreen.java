/*
 * Shows the user's social friends as a grid of selectable cards, three per row, so a wall post can
 * be sent to the ones picked. The constructor builds the labels and the post button, subscribes to
 * the friend-loading, selection and post events, and asks for the friend list if it is empty.
 * WAIT_FRIENDS_STOP leads to layoutFriends, which builds the cards the first time and lays them
 * out on every call. After VK_ON_END_POST the cards no longer eligible are dropped, the grid is
 * rebuilt and the list scrolls back to the top.
 */
package com.talbevan.clicker.ui2;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.ShareMode;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;
import com.talbevan.clicker.logic.json.Friends;
import com.talbevan.clicker.logic.json.UserVK;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.TextStyle;
import com.talbevan.clicker.ui.FriendCard;
import com.talbevan.clicker.ui.SnappedImage;
import com.talbevan.clicker.ui.StyledLabel;

public class InviteFriendsScreen extends InviteBaseScreen implements GameEventListener {

    /**
     * Set by the first addFriendRows call; after that, layoutFriends reuses the existing cards
     * instead of building them again from the friend list.
     */
    private boolean hasLoadedFriends;
    /**
     * Cards in the order they appear in the grid; refreshFriendRows replaces this array with a
     * filtered copy.
     */
    Array<FriendCard> friendRows;
    private StyledLabel inviteLabel;
    private StyledLabel infoLabel;
    private SnappedImage wallPostButton;


    public InviteFriendsScreen(Viewport viewport, Batch batch) {
        super(viewport, batch);
        hasLoadedFriends = false;
        friendRows = new Array<FriendCard>();

        headerLabel.setText(TextKey.getText("vkSelectFriends"));

        inviteLabel = new StyledLabel(FontPreset.HEAVY_80_B, Color.WHITE);
        inviteLabel.setColor(Color.WHITE);
        inviteLabel.setText(TextKey.getText("invite"));
        inviteLabel.setTouchable(Touchable.disabled);

        infoLabel = new StyledLabel(TextStyle.LEVEL);
        infoLabel.setColor(Color.BLACK);
        infoLabel.setWrap(true);
        infoLabel.setAlignment(Align.center);
        infoLabel.setWidth(480);

        infoLabel.setText("Вы пригласили всех возможных друзей.\nВы можете приглашать друга 1 раз в день.");

        wallPostButton = new SnappedImage(Assets.atlas.findRegion("down_btn"));
        // Returns true for every key, so the stage reports each key press as handled, not only the
        // two exit keys.
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Escape and the back key both leave the screen
                if (keycode == Input.Keys.ESCAPE) {
                    InviteFriendsScreen.this.exit();
                }
                if (keycode == Input.Keys.BACK) {
                    InviteFriendsScreen.this.exit();
                }
                return true;
            }
        });
        // Does nothing when no friend is selected. Otherwise it switches to the invite screen,
        // posts to the selected friends, clears every card's check mark and fires VK_POST_CHANGE,
        // in that order.
        wallPostButton.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                if (ClickerGame.instance.logic.getSocial().friends.getSelectedCount() > 0) {
                    ScreenManager.showInviteScreen();
                    ClickerGame.instance.logic.getSocial().friends.wallPost();
                    unselectAll();
                    GameEventBus.fire(GameEvent.VK_POST_CHANGE);
                }
            }
        });

        stage.addActor(wallPostButton);
        stage.addActor(inviteLabel);

        // The four subscriptions route these events to onEvent; other events are not received.
        GameEventBus.subscribe(this, GameEvent.WAIT_FRIENDS_START);
        GameEventBus.subscribe(this, GameEvent.WAIT_FRIENDS_STOP);
        GameEventBus.subscribe(this, GameEvent.VK_ON_END_POST);
        GameEventBus.subscribe(this, GameEvent.VK_SELECT_FRIEND);

        // When friends were already loaded earlier, this event makes onEvent lay out the cached
        // list.
        if (ClickerGame.instance.logic.getSocial().friends.list.size > 0) {
            GameEventBus.fire(GameEvent.WAIT_FRIENDS_STOP);
        }

        setLoading(true);

        if (ClickerGame.instance.logic.getSocial().friends == null
                || ClickerGame.instance.logic.getSocial().friends.list.size == 0) {
            // The list is requested only when it is empty.
            ClickerGame.instance.logic.getSocial().friends.getFriends();
        }
    }

    /**
     * Builds one card per user that passes checkUser and skips the rest; users in the SELECT state
     * start with their card checked.
     */
    private void addFriendRows(Friends friends) {
        hasLoadedFriends = true;
        for (UserVK vkUser : friends.list) {
            if (friends.checkUser(vkUser)) {
                FriendCard friendCard = new FriendCard(vkUser, ClickerGame.imageLoader);
                if (vkUser.getState() == ShareMode.SELECT) {
                    friendCard.setChecked(true);
                }
                friendRows.add(friendCard);
            }
        }
    }

    private void unselectAll() {
        for (FriendCard row : friendRows) {
            row.setChecked(false);
        }
    }

    /**
     * Detaches every card from the table, then keeps only those whose user is still in the map and
     * still passes checkUser, checking again the cards of users in the SELECT state. Cards are
     * never created here, so users added to the map later do not get a card.
     */
    private void refreshFriendRows() {
        Friends friendsMap = ClickerGame.instance.logic.getSocial().friends;
        Array<FriendCard> newRows = new Array<FriendCard>();
        for (FriendCard row : friendRows) {
            row.remove();
            UserVK vkUser = friendsMap.map.get(row.userId);
            if (vkUser != null && friendsMap.checkUser(vkUser)) {
                newRows.add(row);
                if (vkUser.getState() == ShareMode.SELECT) {
                    row.setChecked(true);
                }
            }
        }
        friendRows = newRows;
    }

    /**
     * Clears and refills contentTable on every call: banner and description across all three
     * columns, then, when there are no cards, a 25-unit spacer and the info label.
     */
    public void layoutFriends(Friends friends) {
        if (!hasLoadedFriends) {
            addFriendRows(friends);
        }

        int pos = 0;

        contentTable.clear();
        contentTable.add(banner).colspan(3).width(480).center().row();
        contentTable.add(description).colspan(3).width(480).left().row();

        if (friendRows.size == 0) {
            contentTable.add().colspan(3).width(480).height(25).left().row();
            contentTable.add(infoLabel).colspan(3).width(450).left().row();
        }

        for (FriendCard friendCard : friendRows) {
            pos++;
            contentTable.add(friendCard).width(friendCard.getWidth()).height(friendCard.getHeight()).center();
            // A row ends after every third card; with 7 cards, rows close after cards 3 and 6, and
            // card 7 sits alone on the last row.
            if (pos % 3 == 0) {
                contentTable.row();
            }
        }

        setLoading(false);
    }

    @Override
    public void onEvent(GameEvent e) {
        switch (e) {
            case WAIT_FRIENDS_START:
                setLoading(true);
                break;
            // There is no break here, so WAIT_FRIENDS_STOP also runs the label update of the
            // VK_SELECT_FRIEND case.
            case WAIT_FRIENDS_STOP:
                setLoading(false);
                layoutFriends(ClickerGame.instance.logic.getSocial().friends);
            case VK_SELECT_FRIEND:
                updateInviteLabel();
                break;
            case VK_ON_END_POST:
                // The cards are filtered first so the new layout shows only friends who can still
                // be invited.
                refreshFriendRows();
                layoutFriends(ClickerGame.instance.logic.getSocial().friends);
                updateInviteLabel();
                // validate runs first so the pane knows the new content size before the scroll is
                // set; updateVisualScroll then jumps to the top at once instead of animating.
                scrollPane.validate();
                scrollPane.setScrollPercentY(0);
                scrollPane.updateVisualScroll();

                // The invite screen may not exist yet, hence the null check.
                if (ClickerGame.instance.inviteScreen != null) {
                    ClickerGame.instance.inviteScreen.update();
                }
                break;
        }
    }

    public void updateInviteLabel() {
        // The label shows the number of friends currently selected.
        inviteLabel.setText("Пригласить " + ClickerGame.instance.logic.getSocial().friends.getSelectedCount());
    }

    /**
     * Hides only the photo of each card, and only for cards still in friendRows; pause calls it.
     */
    public void hideRows() {
        for (FriendCard friendCard : friendRows) {
            friendCard.photo.setVisible(false);
        }
    }

    @Override
    public void pause() {
        hideRows();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The scroll pane fills the height between the post button at the bottom and the top bar.
        scrollPane.setSize(stage.getWidth(),
                stage.getHeight() - topBar.getHeight() - wallPostButton.getHeight());
        scrollPane.setPosition(0, wallPostButton.getHeight());
        // Centers the label at x = 269 and vertically within the button's height; a label 100 wide
        // and 40 high over an 80-high button lands at (219, 20).
        inviteLabel.setPosition(269 - inviteLabel.getWidth() / 2, wallPostButton.getHeight() / 2 - inviteLabel.getHeight() / 2);
    }

    @Override
    public void show() {
        super.show();
        // The loading indicator stays on for as long as the content view is hidden.
        setLoading(!contentView.isVisible());
    }
}
