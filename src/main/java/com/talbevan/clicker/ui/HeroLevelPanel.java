/*
 * A hero row whose level and tap come from the game's vkState rather than from a HeroState. It
 * listens for VK_HERO_CHANGE_LEVEL and shows the level with fixed percentage text. Its tap button
 * reports the click to vkState instead of buying, and the row has no skill slots.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameLogic;

public class HeroLevelPanel extends HeroPanel {
    public HeroLevelPanel(int heroIndex, GameLogic logic, ShopPane shop) {
        super(heroIndex, logic, shop);
    }

    @Override
    protected void bindEvents() {
        // Runs from the base constructor. Registration must come before the fire so that this
        // panel is among the listeners the bus notifies, which fills the badge and text once at
        // build time.
        GameEventBus.addListener(GameEvent.VK_HERO_CHANGE_LEVEL, this);
        GameEventBus.fire(GameEvent.VK_HERO_CHANGE_LEVEL);
    }

    @Override
    public void onEvent(GameEvent event) {
        int level = gameState.vkState.getLevel(heroIndex);

        // Unlike the base panel, the badge is hidden again whenever the level drops back to 0.
        levelBadge.setVisible(level > 0);
        levelBadge.setText(String.valueOf(level));

        // Level 0 shows the +5% text, level 500 or more shows the max-level text, and any level
        // from 1 to 499 shows +1%.
        String desc = level == 0 ? "DPS: +5%" : (level >= 500 ? "Максимальный уровень" : "DPS: +1%");
        descriptionLabel.setText(desc);
        descriptionLabel.setPosition(205, 80);
    }

    @Override
    protected Actor createTapButton() {
        // Returns a HeroButton rather than a PressableButton, so the base onEvent, which casts
        // tapButton, must stay overridden here.
        HeroButton button = new HeroButton(heroIndex);
        button.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                gameState.getVkState().onHeroClicked(heroIndex);
                animateUpgrade();
            }
        });
        return button;
    }

    @Override
    protected CharSequence getTitle() {
        return "ВИКОНТ Д'АКТ";
    }

    @Override
    protected TextureRegion getIcon() {
        return Assets.vikontIcon;
    }

    /**
     * Leaves the slots set empty, so the base updateSlots loop has nothing to refresh.
     */
    @Override
    protected void buildSlots() {
        // do nothing
    }
}
