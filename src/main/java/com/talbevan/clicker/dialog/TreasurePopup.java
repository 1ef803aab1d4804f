/*
 * Shows a congratulation card inside a 327x445 frame, naming a player and a treasure count, with a
 * bag image and a collect button. The constructor is private, so callers use the show overloads.
 * When an overload omits them, it fills in the current stage and the game's GameLogic. When a
 * GameLogic is given, a touch anywhere on the panel plays a gold sound, advances the treasure
 * timer to the clock's current time and removes the popup. The collect button's onClick removes it
 * too.
 */
package com.talbevan.clicker.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.SoundEffect;
import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.menu.SellAllButton;

public class TreasurePopup extends PanelBase {

    private final BigNumber player;
    private final int treasureCount;

    private TreasurePopup(Stage stage, BigNumber player, int treasureCount) {
        super(stage);
        this.player = player;
        this.treasureCount = treasureCount;

        // Runs after both fields are set, because the labels read player and treasureCount.
        buildContent();
    }

    private void buildContent() {
        Image frame = new Image(new NinePatch(Assets.getRegion("down_part"), 8, 8, 8, 8));
        frame.setSize(327, 445);
        // Sets the inner size to 327x445 before the getInnerWidth-based layout below.
        setContentImage(frame);

        Image menuTopImage = Assets.createImage("up_part");
        menuTopImage.setPosition(
                frame.getWidth() / 2 - menuTopImage.getWidth() / 2,
                frame.getHeight() - menuTopImage.getHeight() + 4);

        addContent(menuTopImage);

        Image dialogImage = Assets.createBigImage("school_bag_big");
        // Bag image is centred horizontally, with its bottom at y 155.
        dialogImage.setPosition(frame.getWidth() / 2 - dialogImage.getWidth() / 2, 155);
        addContent(dialogImage);

        StyledLabel titleLabel = new StyledLabel(FontPreset.BLACK_45_SH);
        titleLabel.setText(TextKey.CONGRATULATION.toString());
        // Title, message and count are centred on fixed heights of 424, 350 and 130; the wrapped
        // labels use a width of 327 - 50 = 277.
        titleLabel.setPosition(getInnerWidth() / 2 - titleLabel.getWidth() / 2,
                424 - titleLabel.getHeight() / 2);

        addContent(titleLabel);

        StyledLabel messageLabel = new StyledLabel(FontPreset.BOLD_45, Color.BLACK);
        messageLabel.setText(TextKey.TREASURE1.formatArgs(player.getDisplayName()));
        messageLabel.setWrap(true);
        messageLabel.setAlignment(Align.center);
        messageLabel.setWidth(getInnerWidth() - 50);
        messageLabel.setPosition(getInnerWidth() / 2 - messageLabel.getWidth() / 2,
                350 - messageLabel.getHeight() / 2);

        addContent(messageLabel);

        Actor collectButton = new SellAllButton(190, TextKey.COLLECT.toString()) {
            @Override
            protected void onClick() {
                self.remove();
            }
        };
        // Centred horizontally, 30 units above the frame's bottom.
        collectButton.setPosition((getInnerWidth() - collectButton.getWidth()) * .5f, 30);
        addContent(collectButton);

        StyledLabel countLabel = new StyledLabel(FontPreset.BOLD_45, Color.BLACK);
        countLabel.setText(TextKey.TREASURE2.formatArgs(treasureCount));
        countLabel.setWrap(true);
        countLabel.setAlignment(Align.center);
        countLabel.setWidth(getInnerWidth() - 50);
        countLabel.setPosition((getInnerWidth() - countLabel.getWidth()) * .5f,
                130 - countLabel.getHeight() / 2);

        addContent(countLabel);

        centerContent();
    }

    private void addCloseListener(final GameLogic logic) {
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundEffect.GOLD.play();

                logic.treasureTimer.advance(ClickerGame.clock.now());

                remove();
                event.stop();

                return false;
            }
        });
    }

    public static void show(BigNumber player, int treasureCount) {
        show(player, treasureCount, ScreenManager.getCurrentStage());
    }

    public static void show(BigNumber player, int treasureCount, Stage stage) {
        show(player, treasureCount, stage, ClickerGame.instance.logic);
    }

    public static void show(BigNumber player, int treasureCount,
                            Stage stage, GameLogic logic) {
        TreasurePopup popup = new TreasurePopup(stage, player, treasureCount);

        // Without a logic there is no panel listener, so only the collect button closes the popup.
        if (logic != null) {
            popup.addCloseListener(logic);
        }

        popup.addToStage();
    }
}
