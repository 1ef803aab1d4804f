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

/**
 * Shows invite progress and reward, and swaps to a captcha form when the platform asks for one;
 * the layout depends on the event bus.
 */
public class InviteScreen extends BaseMenuScreen implements GameEventListener {
    InviteProgressBar header;

    CaptchaDialog inviteController;

    LabeledButton continueButton, inviteMoreButton, finishButton;
    CancelButton sendingPanel;

    StyledLabel rewardTitle, rewardAmount1, rewardAmount2, errorLabel;
    DoubleCoin rewardIcon;

    public InviteScreen(Viewport viewport, Batch batch) {
        super(viewport, batch);

        titleLabel.setText(TextKey.getText("progress"));

        header = new InviteProgressBar();
        stage.addActor(header);

        inviteController = new CaptchaDialog();

        continueButton = new LabeledButton("Продолжить");
        inviteMoreButton = new LabeledButton("Пригласить еще");
        finishButton = new LabeledButton("Завершить");
        sendingPanel = new CancelButton();

        rewardTitle = new StyledLabel(FontPreset.BLACK_55, Color.BLACK);
        rewardTitle.setWrap(true);
        rewardTitle.setAlignment(Align.left);
        rewardTitle.setWidth(stage.getWidth() - 20);
        rewardTitle.setText(TextKey.getText("vkYourReward"));

        rewardAmount1 = new StyledLabel(FontPreset.MEDIUM_45, Color.BLACK);
        // Placeholder values until the first VK_POST_CHANGE event supplies the real counts and
        // gold.
        rewardAmount1.setText(TextKey.VK_BONUS_1.formatArgs(0, 0));

        rewardAmount2 = new StyledLabel(FontPreset.MEDIUM_45, Color.BLACK);
        rewardAmount2.setWrap(true);
        rewardAmount2.setAlignment(Align.left);
        rewardAmount2.setWidth(stage.getWidth() - 20);
        rewardAmount2.setText(TextKey.VK_BONUS_2.formatArgs(0));

        rewardIcon = new DoubleCoin();

        errorLabel = new StyledLabel(TextStyle.NAME, 70);
        errorLabel.setColor(Color.RED);
        errorLabel.setWrap(true);
        errorLabel.setAlignment(Align.center);
        errorLabel.setWidth(480);
        errorLabel.setText("ВКонтакте не дает сейчас отправлять приглашения. Попробуйте позже!");

        stage.addActor(inviteController);
        stage.addActor(continueButton);
        stage.addActor(inviteMoreButton);
        stage.addActor(finishButton);
        stage.addActor(sendingPanel);
        stage.addActor(rewardTitle);
        stage.addActor(rewardAmount1);
        stage.addActor(rewardAmount2);
        stage.addActor(rewardIcon);
        stage.addActor(errorLabel);

        // Leaving by Back hides the soft keyboard first, since the captcha input can still hold
        // focus.
        backButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                inviteController.hideKeyboard();
                ScreenManager.showGame();
                return true;
            }
        });

        continueButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                inviteController.submit();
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
                GameEventBus.fire(GameEvent.VK_ON_END_POST);
                ScreenManager.showGame();
                return false;
            }
        });

        // Cancelling stops sending, resets the friend selection and clears the captcha flag before
        // firing VK_NEED_CAPTURE, so this screen takes the no-captcha branch and restores the
        // reward view.
        sendingPanel.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                inviteController.hideKeyboard();
                ClickerGame.instance.logic.getVkState().friends.stopSend();
                ClickerGame.instance.logic.getVkState().friends.selectFirstFriends();

                ClickerGame.platformServices.setPending(false);

                GameEventBus.fire(GameEvent.VK_NEED_CAPTURE);
                GameEventBus.fire(GameEvent.VK_ON_END_POST);

                ScreenManager.showGame();

                return false;
            }
        });

        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if(keycode == Input.Keys.ESCAPE) ScreenManager.showGame();
                if(keycode == Input.Keys.BACK) ScreenManager.showGame();
                return true;
            }
        });

        // This screen stays registered with the bus for its whole life; events arrive even while
        // another screen is shown.
        GameEventBus.addListener(GameEvent.VK_NEED_CAPTURE, this);
        GameEventBus.addListener(GameEvent.VK_POST_CHANGE, this);
        GameEventBus.addListener(GameEvent.VK_ERROR, this);

        // The captcha controls start hidden; VK_NEED_CAPTURE makes them visible.
        inviteController.setVisible(false);
        continueButton.setVisible(false);
        inviteMoreButton.setVisible(false);
        sendingPanel.setVisible(false);
    }

    @Override
    public void onEvent(GameEvent event) {
        if(event == GameEvent.VK_POST_CHANGE) {
            Friends friends = ClickerGame.instance.logic.getVkState().friends;

            rewardAmount1.setText(TextKey.VK_BONUS_1.formatArgs(friends.getSend(), friends.goldForInvite().format()));
            rewardAmount2.setText(TextKey.VK_BONUS_2.formatArgs(friends.getInvitesNewFriends()));
            rewardAmount2.setWidth(480);

            // The icon follows the right edge of the amount text, whose width changes with the
            // numbers.
            rewardIcon.setPosition(rewardAmount1.getX() + rewardAmount1.getWidth() + 10,
                    rewardAmount1.getY() + rewardAmount1.getHeight() / 2 - rewardIcon.getHeight() / 2);

            // The second line is shown only when at least one new friend was invited.
            rewardAmount2.setVisible(friends.getInvitesNewFriends() > 0);
        } else if(event == GameEvent.VK_ERROR) {
            // An error leaves Finish as the only way forward; every other control is hidden.
            errorLabel.setVisible(true);

            finishButton.setVisible(true);

            inviteController.setVisible(false);
            continueButton.setVisible(false);
            sendingPanel.setVisible(false);
            inviteMoreButton.setVisible(false);
        } else if(event == GameEvent.VK_NEED_CAPTURE) {
            if(ClickerGame.platformServices.isPending()) {
                inviteController.setVisible(true);
                continueButton.setVisible(true);
                sendingPanel.setVisible(true);

                header.setVisible(false);

                rewardTitle.setVisible(false);
                rewardAmount1.setVisible(false);
                rewardAmount2.setVisible(false);
                rewardIcon.setVisible(false);

                inviteMoreButton.setVisible(false);

                // The captcha picture stays hidden until the loader fills it; the callback does
                // nothing.
                inviteController.cursorImage.setVisible(false);
                ClickerGame.imageLoader.load(ClickerGame.platformServices.captchaImage, inviteController.cursorImage, new EmptyCallback() {
                    @Override
                    public void onComplete() {
                    }
                });

                // If a captcha is requested while another screen is active, the menu is shown
                // instead of jumping here.
                if(ClickerGame.instance.getScreen() != this) {
                    ScreenManager.showInviteScreen();
                    return;
                }
            } else {
                inviteController.setVisible(false);
                continueButton.setVisible(false);
                sendingPanel.setVisible(false);

                header.setVisible(true);

                rewardTitle.setVisible(true);
                rewardAmount1.setVisible(true);
                rewardAmount2.setVisible(ClickerGame.instance.logic.getVkState().friends.getInvitesNewFriends() > 0);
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

        header.setPosition(stage.getWidth() / 2 - header.getWidth() / 2, stage.getHeight() - 215);

        inviteController.setPosition(stage.getWidth() / 2 - inviteController.getWidth() / 2,
                topBar.getY() - inviteController.getHeight() - 20);

        continueButton.setPosition(0, inviteController.getY() - continueButton.getHeight() - 20);
        sendingPanel.setPosition(0, continueButton.getY() - sendingPanel.getHeight());

        inviteMoreButton.setPosition(0, 0);

        rewardTitle.setPosition(20, stage.getHeight() - 295);

        // Amounts are stacked downward from the title in multiples of the first amount's height,
        // so font size sets the spacing.
        rewardAmount1.setPosition(rewardTitle.getX(), rewardTitle.getY() - rewardAmount1.getHeight() * 3);
        rewardAmount2.setPosition(rewardTitle.getX(), rewardAmount1.getY() - rewardAmount1.getHeight() - rewardAmount2.getHeight());

        rewardIcon.setPosition((int)(rewardAmount1.getX() + rewardAmount1.getWidth() + 10),
                (int) (rewardAmount1.getY() + rewardAmount1.getHeight() / 2 - rewardIcon.getHeight() / 2));

        errorLabel.setPosition(stage.getWidth() / 2 - errorLabel.getWidth() / 2,
                rewardAmount2.getY() - errorLabel.getHeight() - rewardAmount1.getHeight() * 2);
    }

    @Override
    public void show() {
        // Each time the screen is shown, the more, error and finish controls reset to hidden,
        // while the captcha state is left as the last event set it.
        inviteMoreButton.setVisible(false);
        errorLabel.setVisible(false);
        finishButton.setVisible(false);
    }
}
