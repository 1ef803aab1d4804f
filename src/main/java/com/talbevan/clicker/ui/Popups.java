/*
 * Static helpers that open popups on the stage ScreenManager reports as current, taking their data
 * from the game logic. The reward dialog and the hero hint bubble are each shown only when
 * Throttle.isShortPassed() allows. showStartupDialogs picks at most one startup action from the
 * offline gold, pause and level state.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.Throttle;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.dialog.BubblePanel;
import com.talbevan.clicker.dialog.ConfirmPopup;
import com.talbevan.clicker.dialog.NewWorldDialog;
import com.talbevan.clicker.dialog.TimedOfferPopup;

public class Popups {

    public static void showRewardPopup() {
        Stage stage = ScreenManager.getCurrentStage();
        if (Throttle.isShortPassed()) {
            NewWorldDialog dialog = new NewWorldDialog(ScreenManager.getCurrentStage()
                    , ClickerGame.instance.logic.getSoulsCount() * 10);
            stage.addActor(dialog);
            dialog.setPosition(stage.getWidth() / 2f - dialog.getWidth() / 2f,
                    stage.getHeight() / 2f - dialog.getHeight() / 2f);
        }
    }

    public static void showNewWorldHint(float heroX, float heroY) {
        final Stage stage = ScreenManager.getCurrentStage();
        GameLogic logic = ClickerGame.getLogic();
        if (Throttle.isShortPassed()) {
            final BubblePanel panel = new BubblePanel(stage, heroX, heroY);
            // The world parity picks which hero name text fills the message: 0 takes variant 0,
            // any other value variant 1.
            panel.setText(TextKey.NEW_WORLD_DISABLE_TEXT
                    .formatArgs(logic.getWorldState().getParity() == 0
                            ? TextKey.getHero(20, 0) : TextKey.getHero(20, 1)));
            stage.addActor(panel);
            panel.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // A touch anywhere on the bubble closes it; event.stop keeps the touch from
                    // reaching actors behind it.
                    stage.getRoot().removeActor(panel);
                    event.stop();
                    return false;
                }
            });

        }
    }

    public static void showStartupDialogs() {
        final GameLogic logic = ClickerGame.getLogic();
        // ClickerGame.disposed also serves as a guard here: the offline gold branch sets it, so
        // later calls do nothing.
        if (!ClickerGame.disposed && !ClickerGame.tutorialRunning) {
            if (!logic.getOfflineGold().isZero()) {
                ClickerGame.disposed = true;
                ConfirmPopup.show(TextKey.WELCOME.toString(), TextKey.START_POPUP.toString(),
                        logic.getOfflineGold().format(), logic);
                // The reset comes after the popup call, whose text was already formatted, so the
                // gold is shown once and not again.
                logic.getOfflineGold().parse("0");
            } else if (logic.isPaused() && logic.getCurrentLevel() != 5) {
                ClickerGame.instance.hintManager.update();
                logic.setPaused(false);
            } else {
                TimedOfferPopup.showIfAvailable();
            }
        }
    }
}
