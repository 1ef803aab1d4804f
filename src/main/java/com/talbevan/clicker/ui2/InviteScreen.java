/*
 * Shows the progress of sending invitations and the reward they earned, and switches between a
 * captcha-entry mode, a reward-summary mode and an error mode. The constructor builds and adds
 * every widget, wires the buttons and keys, and subscribes to VK_NEED_CAPTURE, VK_POST_CHANGE and
 * VK_ERROR on GameEventBus. onEvent then changes visibility and refreshes the reward texts from
 * the friends state in ClickerGame.instance.logic. The platform pending flag decides whether the
 * captcha widgets or the summary widgets show. show hides the end-of-flow widgets, update reveals
 * the invite-more button, and resize places everything relative to the stage and the top bar.
 */
package com.talbevan.clicker.ui2;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.EmptyCallback;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;
import com.talbevan.clicker.logic.json.Friends;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.CancelButton;
import com.talbevan.clicker.ui.CaptchaDialog;
import com.talbevan.clicker.ui.DoubleCoin;
import com.talbevan.clicker.ui.InviteProgressBar;
import com.talbevan.clicker.ui.LabeledButton;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.TextStyle;

public class InviteScreen extends BaseMenuScreen implements GameEventListener {
    /**
     * Visible in summary mode and hidden while a captcha is pending.
     */
    InviteProgressBar progressBar;

    CaptchaDialog captchaDialog;

    /**
     * continueButton submits the captcha, inviteMoreButton appears only through showInviteButton,
     * and finishButton appears only after VK_ERROR; show hides invite-more and finish again, while
     * continue follows the captcha mode.
     */
    LabeledButton continueButton, inviteMoreButton, finishButton;
    CancelButton cancelButton;

    /**
     * The reward texts start with zero counts and are rewritten from the friends state on each
     * VK_POST_CHANGE; errorLabel carries a fixed message and stays hidden until VK_ERROR.
     */
    StyledLabel rewardTitle, postsRewardLabel, newFriendsLabel, errorLabel;
    DoubleCoin rewardIcon;

    public InviteScreen(Viewport viewport, Batch batch) {
        super(viewport, batch);

        titleLabel.setText(TextKey.getText("progress"));

        progressBar = new InviteProgressBar();
        stage.addActor(progressBar);

        captchaDialog = new CaptchaDialog();

        continueButton = new LabeledButton("Продолжить");
        inviteMoreButton = new LabeledButton("Пригласить еще");
        finishButton = new LabeledButton("Завершить");
        cancelButton = new CancelButton();

        rewardTitle = new StyledLabel(FontPreset.BLACK_55, Color.BLACK);
        rewardTitle.setWrap(true);
        rewardTitle.setAlignment(Align.left);
        // resize places rewardTitle at x = 20, so a width of the stage width minus 20 lets the
        // wrapped text run to the right edge.
        rewardTitle.setWidth(stage.getWidth() - 20);
        rewardTitle.setText(TextKey.getText("vkYourReward"));

        postsRewardLabel = new StyledLabel(FontPreset.MEDIUM_45, Color.BLACK);
        // Placeholder values of zero until the first VK_POST_CHANGE supplies real counts.
        postsRewardLabel.setText(TextKey.VK_BONUS_1.formatArgs(0, 0));

        newFriendsLabel = new StyledLabel(FontPreset.MEDIUM_45, Color.BLACK);
        newFriendsLabel.setWrap(true);
        newFriendsLabel.setAlignment(Align.left);
        newFriendsLabel.setWidth(stage.getWidth() - 20);
        newFriendsLabel.setText(TextKey.VK_BONUS_2.formatArgs(0));

        rewardIcon = new DoubleCoin();

        errorLabel = new StyledLabel(TextStyle.NAME, 70);
        errorLabel.setColor(Color.RED);
        errorLabel.setWrap(true);
        errorLabel.setAlignment(Align.center);
        errorLabel.setWidth(480);
        errorLabel.setText("ВКонтакте не дает сейчас отправлять приглашения. Попробуйте позже!");

        // Actors are drawn in the order they are added, so the error label, added last, draws
        // above the rest.
        stage.addActor(captchaDialog);
        stage.addActor(continueButton);
        stage.addActor(inviteMoreButton);
        stage.addActor(finishButton);
        stage.addActor(cancelButton);
        stage.addActor(rewardTitle);
        stage.addActor(postsRewardLabel);
        stage.addActor(newFriendsLabel);
        stage.addActor(rewardIcon);
        stage.addActor(errorLabel);

        // The keyboard opened for captcha entry is hidden before leaving so it does not stay over
        // the game screen; every button here reacts on touch down rather than on a completed
        // click.
        backButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                captchaDialog.hideKeyboard();
                ScreenManager.showGame();
                return true;
            }
        });

        continueButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                captchaDialog.submit();
                return false;
            }
        });

        inviteMoreButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScreenManager.showInviteFriends();
                return false;
            }
        });

        finishButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // VK_ON_END_POST is fired before the screen switch, so its listeners run while
                // this screen is still current.
                GameEventBus.fire(GameEvent.VK_ON_END_POST);
                ScreenManager.showGame();
                return false;
            }
        });

        // Cancelling abandons the send. The pending flag is cleared before VK_NEED_CAPTURE fires,
        // so this screen's own handler sees isPending false and restores the summary widgets
        // instead of reopening the captcha; clearing it after the fire would reload the captcha
        // picture.
        cancelButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                captchaDialog.hideKeyboard();
                ClickerGame.instance.logic.getVkState().friends.stopSend();
                ClickerGame.instance.logic.getVkState().friends.selectFirstFriends();

                ClickerGame.platformServices.setPending(false);

                GameEventBus.fire(GameEvent.VK_NEED_CAPTURE);
                GameEventBus.fire(GameEvent.VK_ON_END_POST);

                ScreenManager.showGame();

                return false;
            }
        });

        // Escape and Back both return to the game; returning true marks every key as handled, not
        // only these two.
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if(keycode == Input.Keys.ESCAPE) ScreenManager.showGame();
                if(keycode == Input.Keys.BACK) ScreenManager.showGame();
                return true;
            }
        });

        // These events, not the screen lifecycle, drive the switches between the captcha, summary
        // and error modes.
        GameEventBus.addListener(GameEvent.VK_NEED_CAPTURE, this);
        GameEventBus.addListener(GameEvent.VK_POST_CHANGE, this);
        GameEventBus.addListener(GameEvent.VK_ERROR, this);

        // Starts in summary mode, with the captcha controls and the invite-more button hidden and
        // the progress and reward widgets visible.
        captchaDialog.setVisible(false);
        continueButton.setVisible(false);
        inviteMoreButton.setVisible(false);
        cancelButton.setVisible(false);
    }

    @Override
    public void onEvent(GameEvent event) {
        if(event == GameEvent.VK_POST_CHANGE) {
            Friends friends = ClickerGame.instance.logic.getVkState().friends;

            // Example: with 3 posts sent, the first line is formatted from 3 and the formatted
            // gold reward, and the second from the count of newly invited friends.
            postsRewardLabel.setText(TextKey.VK_BONUS_1.formatArgs(friends.getSend(), friends.goldForInvite().format()));
            newFriendsLabel.setText(TextKey.VK_BONUS_2.formatArgs(friends.getInvitesNewFriends()));
            newFriendsLabel.setWidth(480);

            // The coin icon sits 10 units right of the posts label and is centred on its height;
            // it is recomputed after the text change with the same formula resize uses.
            rewardIcon.setPosition(postsRewardLabel.getX() + postsRewardLabel.getWidth() + 10,
                    postsRewardLabel.getY() + postsRewardLabel.getHeight() / 2 - rewardIcon.getHeight() / 2);

            // A count of zero hides the new-friends line.
            newFriendsLabel.setVisible(friends.getInvitesNewFriends() > 0);
        } else if(event == GameEvent.VK_ERROR) {
            // An error leaves finish as the only way on: the error text and the finish button
            // appear, and all captcha and invite controls are hidden.
            errorLabel.setVisible(true);

            finishButton.setVisible(true);

            captchaDialog.setVisible(false);
            continueButton.setVisible(false);
            cancelButton.setVisible(false);
            inviteMoreButton.setVisible(false);
        } else if(event == GameEvent.VK_NEED_CAPTURE) {
            // If the flag is pending, the captcha entry shows and every summary widget is hidden;
            // otherwise the summary widgets come back.
            if(ClickerGame.platformServices.isPending()) {
                captchaDialog.setVisible(true);
                continueButton.setVisible(true);
                cancelButton.setVisible(true);

                progressBar.setVisible(false);

                rewardTitle.setVisible(false);
                postsRewardLabel.setVisible(false);
                newFriendsLabel.setVisible(false);
                rewardIcon.setVisible(false);

                inviteMoreButton.setVisible(false);

                // The picture stays hidden while imageLoader loads the platform's captcha image
                // into it; the completion callback does nothing.
                captchaDialog.captchaPicture.setVisible(false);
                ClickerGame.imageLoader.load(ClickerGame.platformServices.captchaImage, captchaDialog.captchaPicture, new EmptyCallback() {
                    @Override
                    public void onComplete() {
                    }
                });

                // If another screen is current, the game switches to this one; the widgets are
                // already set, so it opens in captcha mode.
                if(ClickerGame.instance.getScreen() != this) {
                    ScreenManager.showInviteScreen();
                    return;
                }
            } else {
                captchaDialog.setVisible(false);
                continueButton.setVisible(false);
                cancelButton.setVisible(false);

                progressBar.setVisible(true);

                rewardTitle.setVisible(true);
                postsRewardLabel.setVisible(true);
                // Same rule as in VK_POST_CHANGE: the line shows only for a positive new-friends
                // count.
                newFriendsLabel.setVisible(ClickerGame.instance.logic.getVkState().friends.getInvitesNewFriends() > 0);
                rewardIcon.setVisible(true);
            }
        }
    }

    public void showInviteButton() {
        inviteMoreButton.setVisible(true);
    }

    /**
     * Posting has ended: the way on is to invite more friends.
     */
    @Override
    public void update() {
        showInviteButton();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        // Centred horizontally, with its origin 215 units below the top edge.
        progressBar.setPosition(stage.getWidth() / 2 - progressBar.getWidth() / 2, stage.getHeight() - 215);

        // The captcha dialog is centred, with its top 20 units below the top bar.
        captchaDialog.setPosition(stage.getWidth() / 2 - captchaDialog.getWidth() / 2,
                topBar.getY() - captchaDialog.getHeight() - 20);

        // Continue sits 20 units under the dialog and cancel sits directly under continue, both at
        // the left edge.
        continueButton.setPosition(0, captchaDialog.getY() - continueButton.getHeight() - 20);
        cancelButton.setPosition(0, continueButton.getY() - cancelButton.getHeight());

        inviteMoreButton.setPosition(0, 0);

        rewardTitle.setPosition(20, stage.getHeight() - 295);

        // Rows step down from the title: the posts label is three of its own heights below it, and
        // the new-friends label follows with one posts-label height of gap. Example: with the
        // title at height minus 295 and a label height of 50, the posts label lands at height
        // minus 445.
        postsRewardLabel.setPosition(rewardTitle.getX(), rewardTitle.getY() - postsRewardLabel.getHeight() * 3);
        newFriendsLabel.setPosition(rewardTitle.getX(), postsRewardLabel.getY() - postsRewardLabel.getHeight() - newFriendsLabel.getHeight());

        // Cast to int to snap the icon to whole units.
        rewardIcon.setPosition((int)(postsRewardLabel.getX() + postsRewardLabel.getWidth() + 10),
                (int) (postsRewardLabel.getY() + postsRewardLabel.getHeight() / 2 - rewardIcon.getHeight() / 2));

        // The error message is centred horizontally, two posts-label heights below the new-friends
        // label.
        errorLabel.setPosition(stage.getWidth() / 2 - errorLabel.getWidth() / 2,
                newFriendsLabel.getY() - errorLabel.getHeight() - postsRewardLabel.getHeight() * 2);
    }

    @Override
    public void show() {
        // Only the end-of-flow widgets are reset on each show; captcha and summary visibility keep
        // the state left by the last event.
        inviteMoreButton.setVisible(false);
        errorLabel.setVisible(false);
        finishButton.setVisible(false);
    }
}
