/*
 * Top plate with the score, a settings button, a coin icon, and a shop button that becomes a
 * pulsing BuyX5Button while an action is active. Two listener paths drive it. GameChange.SCORE
 * from the game logic re-fits the score label. GameEvent.ACTION_VISIBLE from the bus swaps the
 * buttons and starts or stops the pulse. The constructor calls the score handler once and fires
 * ACTION_VISIBLE once, so both parts start in the current state.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.Throttle;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameChange;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;
import com.talbevan.clicker.logic.GameListener;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.text.FontPreset;

/** Панель со счётом, кнопкой настроек и кнопкой покупки */
public class UpgradePlate extends Group implements GameEventListener, GameListener {

    /**
     * The logic instance is taken once at construction and used for all later reads.
     */
    GameLogic game = ClickerGame.getLogic();
    StyledLabel scoreLabel;
    Image buyMoreButton;
    BuyX5Button buyPulse;

    public UpgradePlate() {
        Image bg = new Image(Assets.atlas.findRegion("up_plate_back"));
        setSize(bg.getWidth(), bg.getHeight());
        addActor(bg);
        scoreLabel = new StyledLabel(FontPreset.CF_46);
        addActor(scoreLabel);
        SettingsButton settings = new SettingsButton();
        settings.setPosition(105, 57);
        addActor(settings);
        Image coinsIcon = new Image(Assets.atlas.findRegion("coins_school"));
        coinsIcon.setPosition(162, 64);
        addActor(coinsIcon);

        buyMoreButton = new Image(Assets.atlas.findRegion("btn_buy_more"));
        buyMoreButton.setPosition(328, 50);
        addActor(buyMoreButton);
        buyMoreButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The shop opens only when Throttle.isShortPassed() allows; returning false leaves
                // the touch unclaimed by this listener.
                if (Throttle.isShortPassed()) {
                    PopupOverlay.show(new ShopPanel(), ScreenManager.getCurrentStage());
                }
                return false;
            }
        });
        buyPulse = new BuyX5Button();
        addActor(buyPulse);
        // The pulse button gets the same listener object as the shop button, so tapping either one
        // opens the same shop.
        buyPulse.addListener(buyMoreButton.getListeners().first());
        // Placed at the shop button's x, 5 pixels lower.
        buyPulse.setPosition(328, 45);
        onEvent(GameChange.SCORE);
        game.addListener(this);
        GameEventBus.addListener(GameEvent.ACTION_VISIBLE, this);
        GameEventBus.fire(GameEvent.ACTION_VISIBLE);
    }

    @Override
    public void onEvent(GameEvent e) {
        // Exactly one of the two buttons is visible: the shop button when no action is active, the
        // pulse button when one is.
        buyMoreButton.setVisible(!game.getActionState().isActive());
        buyPulse.setVisible(game.getActionState().isActive());
        if (game.getActionState().isActive()) {
            // The last pulse loop is cleared first, so a repeated active event runs only one.
            buyPulse.clearActions();
            // One cycle scales to 1.04 × 0.96 and then to 0.96 × 1.04, half a second each,
            // repeating every second until cleared.
            buyPulse.addAction(Actions.forever(Actions.sequence(
                    Actions.scaleTo(1.04f, 0.96f, 0.5f),
                    Actions.scaleTo(0.96f, 1.04f, 0.5f)
            )));
        } else {
            // Clearing stops the pulse and leaves the button at whatever scale it last had, while
            // it is hidden.
            buyPulse.clearActions();
        }
    }

    @Override
    public void onEvent(GameChange e) {
        if (e == GameChange.SCORE) {
            // The score text is fitted to 164 pixels and the label centred on (255, 74); other
            // GameChange values are ignored.
            scoreLabel.setTextFitted(game.getScore().toText(), 164);
            scoreLabel.setPosition(255 - scoreLabel.getWidth() / 2,
                    74 - scoreLabel.getHeight() / 2);
        }
    }
}
