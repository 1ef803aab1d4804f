/*
 * Shows a full-screen, dimmed popup for a timed sale, built around an ActionTimer and added to the
 * current stage by its own constructor. A countdown label is refreshed on each ACTION_TIC event,
 * and the popup dismisses itself once the offer is no longer active. act advances the timer from
 * the game clock every frame while the popup is on the stage. ClickerGame.tutorialRunning is set
 * while it is shown and cleared by dismiss; showIfAvailable opens a popup only while that flag is
 * false, so no second one opens over it. Buy opens the shop after dismissing; Later, or a tap
 * anywhere, only dismisses.
 */
package com.talbevan.clicker.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.logic.ActionTimer;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.PopupOverlay;
import com.talbevan.clicker.ui.ShopPanel;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.menu.LabeledButton;
import com.talbevan.clicker.ui.menu.SellAllButton;

public class TimedOfferPopup extends Group implements GameEventListener {

    /**
     * A single reused buffer: formatTime clears and refills it on each call and returns the buffer
     * itself, so each result lasts only until the next call.
     */
    com.badlogic.gdx.utils.StringBuilder timeText = new com.badlogic.gdx.utils.StringBuilder();
    ActionTimer offer;
    StyledLabel timerLabel;

    public TimedOfferPopup(final ActionTimer offer) {
        this.offer = offer;
        this.timerLabel = new StyledLabel(FontPreset.HEAVY_46, Color.valueOf("077100"));
        // The text is set first so the label has its final size when it is centred further down.
        this.timerLabel.setText(formatTime(offer.getRemaining()));

        Stage stage = ScreenManager.getCurrentStage();
        // The popup attaches itself to the stage, so callers only need to construct it.
        stage.addActor(this);
        setSize(stage.getWidth(), stage.getHeight());

        Image blackout = new Image(Assets.dimOverlay);
        blackout.setSize(getWidth(), getHeight());
        addActor(blackout);

        Group popupRoot = new Group();

        // A nine-patch frame stretched to 332 by 524 while keeping its 8-unit borders.
        Image frame = new Image(new NinePatch(Assets.findRegion("down_part"), 8, 8, 8, 8));
        frame.setSize(332, 524);
        popupRoot.addActor(frame);
        popupRoot.setSize(frame.getWidth(), frame.getHeight());
        popupRoot.setPosition(getWidth() / 2f - popupRoot.getWidth() / 2f,
                getHeight() / 2 - popupRoot.getHeight() / 2f);

        Image upper = Assets.createImage("up_part");
        // Centres the header and lets it rise 4 units above the frame's top edge.
        upper.setPosition(popupRoot.getWidth() / 2 - upper.getWidth() / 2f, popupRoot.getHeight() - upper.getHeight() + 4);
        popupRoot.addActor(upper);

        Image bag = Assets.createItemImage("school_bag_x5");
        popupRoot.addActor(bag);
        bag.setPosition(popupRoot.getWidth() / 2 - bag.getWidth() / 2f, 223);

        LabeledButton buyBtn = new LabeledButton(190, 57, TextKey.ACTION_BUY.toString()) {
            @Override
            protected void onTap() {
                dismiss();
                // Dismisses before opening the shop, so tutorialRunning is already cleared when
                // the shop appears.
                PopupOverlay.show(new ShopPanel(), ScreenManager.getCurrentStage());
            }
        };
        buyBtn.setPosition(popupRoot.getWidth() / 2 - buyBtn.getWidth() / 2, 100);
        popupRoot.addActor(buyBtn);

        SellAllButton closeBtn = new SellAllButton(190, TextKey.ACTION_LATER.toString()) {
            @Override
            protected void onTap() {
                dismiss();
            }
        };
        closeBtn.setPosition(popupRoot.getWidth() / 2 - closeBtn.getWidth() / 2, 30);
        popupRoot.addActor(closeBtn);

        popupRoot.addActor(timerLabel);

        StyledLabel saleLabel = new StyledLabel(FontPreset.BLACK_45_SH);
        saleLabel.setText(TextKey.ACTION_SALE.toString());
        saleLabel.setPosition(popupRoot.getWidth() / 2 - saleLabel.getWidth() / 2, popupRoot.getHeight() - saleLabel.getHeight() / 2 - 25);
        popupRoot.addActor(saleLabel);

        StyledLabel offerLabel = new StyledLabel(FontPreset.BOLD_45, Color.BLACK);
        // Fits each offer line to 320 units, inside the 332-wide frame.
        offerLabel.setTextFitted(TextKey.ACTION_1.toString(), 320);
        offerLabel.setPosition(popupRoot.getWidth() / 2f - offerLabel.getWidth() / 2f, popupRoot.getHeight() - 93 - offerLabel.getHeight() / 2);
        popupRoot.addActor(offerLabel);

        StyledLabel shortTimeLabel = new StyledLabel(FontPreset.HEAVY_46, Color.valueOf("077100"));
        shortTimeLabel.setTextFitted(TextKey.ACTION_2.toString(), 320);
        shortTimeLabel.setPosition(popupRoot.getWidth() / 2f - shortTimeLabel.getWidth() / 2f, popupRoot.getHeight() - 116 - shortTimeLabel.getHeight() / 2);
        popupRoot.addActor(shortTimeLabel);


        addActor(popupRoot);

        // Centres the timer around y = 190 in the panel, using the size from the text set in the
        // constructor.
        timerLabel.setPosition(popupRoot.getWidth() / 2f - timerLabel.getWidth() / 2f,
                190 - timerLabel.getHeight() / 2f);

        // A tap anywhere on this full-screen group dismisses the popup.
        addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                dismiss();
            }
        });

        // From here on, each ACTION_TIC event calls onEvent.
        GameEventBus.addListener(GameEvent.ACTION_TIC, this);
        // Setting this flag keeps showIfAvailable from opening another popup while this one is up.
        ClickerGame.tutorialRunning = true;
    }

    private CharSequence formatTime(long remaining) {
        timeText.setLength(0);
        // Splits milliseconds into minutes and seconds and pads the seconds to two digits. For
        // example, 125400 ms gives 2 minutes and 125 - 120 = 5 seconds, formatted as "2:05".
        int minutes = (int) (remaining / 60000);
        timeText.append(minutes);
        int seconds = (int) (remaining / 1000 - minutes * 60);
        timeText.append(seconds < 10 ? ":0" : ":");
        timeText.append(seconds);
        return timeText;
    }

    public static void showIfAvailable() {
        if (ClickerGame.instance.logic.getActionState().isActive() && !ClickerGame.tutorialRunning) {
            new TimedOfferPopup(ClickerGame.instance.logic.getActionState());
        }
    }

    private void dismiss() {
        remove();
        // Clears the flag that was set in the constructor, so showIfAvailable can open a popup
        // again.
        ClickerGame.tutorialRunning = false;
    }

    @Override
    public void onEvent(GameEvent event) {
        // Refreshes the countdown while the offer is active and dismisses the popup once it ends.
        if (offer.isActive()) {
            timerLabel.setText(formatTime(offer.getRemaining()));
        } else {
            dismiss();
        }
    }

    @Override
    public void act(float delta) {
        // Advances the offer's timer to the game clock's current time before the children act, so
        // onEvent reads up-to-date remaining time.
        offer.tick(ClickerGame.clock.now());
        super.act(delta);
    }
}
