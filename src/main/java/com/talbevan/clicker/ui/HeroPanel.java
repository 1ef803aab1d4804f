/*
 * Builds one shop row for a hero and keeps it in sync with that hero's HeroState. The constructor
 * lays out the background, icon, level badge, name, description, main tap button, buy-now badge, a
 * skill row and hidden ×10/×100 buttons, then subscribes to HEROES events. Each event re-reads the
 * HeroState and updates texts, cost, enablement and skill slots. A tap buys one level, and a
 * second successful tap within doubleTapDelay reveals the bulk buttons. The ShopPane records that
 * pair so only one panel's bulk buttons are open at a time. Subclasses change behaviour through
 * the hook methods the constructor calls, which run before any subclass field initialisers.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.GameScreen;
import com.talbevan.clicker.SoundEffect;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.logic.HeroState;
import com.talbevan.clicker.logic.Multiplier;
import com.talbevan.clicker.logic.Skill;
import com.talbevan.clicker.logic.UpgradeState;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.menu.BuyNowButton;

import java.util.HashSet;
import java.util.Set;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class HeroPanel extends Group implements GameEventListener {
    int heroIndex;
    public static float HEIGHT = 176;
    public static float WIDTH = 459;
    GameLogic gameState;
    ShopPane shop;
    Image icon;
    /**
     * Must be a PressableButton unless onEvent is overridden, because onEvent casts it.
     */
    Actor tapButton;

    LevelBubble levelBadge;
    Actor lockedBadge;

    StyledLabel descriptionLabel;
    UpgradeButton buyTenButton;
    UpgradeButton buyHundredButton;

    /**
     * Time of the last successful single buy, compared against doubleTapDelay to detect a double
     * tap.
     */
    long lastTapTime = 0;

    Set<SkillSlot> slots = new HashSet<>();
    float rowHeight = 66;
    /**
     * In milliseconds, measured with System.currentTimeMillis.
     */
    long doubleTapDelay = 400;

    public HeroPanel(int heroIndex, GameLogic logic, ShopPane shop) {
        setSize(WIDTH, HEIGHT);
        this.heroIndex = heroIndex;
        this.gameState = logic;
        this.shop = shop;
        Image background = Assets.getImage("school_shop_back");

        // Children are drawn in the order they are added, so the background goes first and
        // tapButton and lockedBadge are added last to sit above the bulk buttons.
        addActor(background);

        icon = new Image(getIcon());
        icon.setOrigin(icon.getWidth() / 2, icon.getHeight() / 2);
        icon.setPosition(105, 75);
        addActor(icon);

        levelBadge = new LevelBubble();
        levelBadge.setPosition(6, 132);
        levelBadge.setVisible(false);
        levelBadge.setOrigin(levelBadge.getWidth() / 2, levelBadge.getHeight() / 2);
        addActor(levelBadge);

        // A hook call from the constructor: an override cannot rely on its own subclass fields
        // being set yet.
        tapButton = createTapButton();
        tapButton.setPosition(203, 106);

        lockedBadge = new BuyNowButton(heroIndex);
        lockedBadge.setPosition(203, 17);
        lockedBadge.setVisible(false);

        StyledLabel heroName = new StyledLabel(FontPreset.CF_24);
        heroName.setWrap(true);
        heroName.setWidth(100);
        heroName.setTextFitted(getTitle(), 300);
        heroName.setPosition(12, 76);
        addActor(heroName);

        descriptionLabel = new StyledLabel(FontPreset.CF_24);
        addActor(descriptionLabel);

        // Runs before the bulk buttons are added, so the skill row is drawn beneath them when they
        // appear.
        buildSlots();

        buyTenButton = new UpgradeButton(10);
        buyHundredButton = new UpgradeButton(100);

        buyTenButton.setVisible(false);
        buyHundredButton.setVisible(false);

        buyHundredButton.setPosition(tapButton.getX(), 1);
        // The ×100 button sits at the bottom, and the ×10 button is stacked just above it,
        // overlapping its top edge by a few units.
        buyTenButton.setPosition(tapButton.getX(), buyHundredButton.getHeight() - 7);

        addActor(buyHundredButton);
        addActor(buyTenButton);

        addActor(tapButton);
        addActor(lockedBadge);

        buyTenButton.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // On success, refreshButtons re-shows whichever bulk buttons the new score still
                // covers.
                if (gameState.buyHero(heroIndex, Multiplier.X10)) {
                    animateUpgrade();
                    refreshButtons();
                }
                // Stops the tap from reaching ancestor listeners whether or not the purchase
                // succeeded.
                event.stop();
            }
        });

        buyHundredButton.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                if (gameState.buyHero(heroIndex, Multiplier.X100)) {
                    animateUpgrade();
                    refreshButtons();
                }
                event.stop();
            }
        });

        // Called last, so the first onEvent sees every widget already built.
        bindEvents();
    }

    private void showInfo(Skill skill) {
        GameScreen.upgradeDialog.setItem(skill);
        GameScreen.upgradeDialog.setVisible(true);
    }

    /**
     * Only ever shows buttons, never hides them; hiding happens in onEvent once the hero is
     * unaffordable. For example, a score that covers cost10 but not cost100 shows only the ×10
     * button.
     */
    private void refreshButtons() {
        HeroState heroState = gameState.getHeroState(heroIndex);

        if (heroState.isAffordable() && gameState.getScore().isAtLeast(heroState.getCost10())) {
            buyTenButton.setVisible(true);
            if (gameState.getScore().isAtLeast(heroState.getCost100())) {
                buyHundredButton.setVisible(true);
            }
        }
    }

    private void updateSlots() {
        for (SkillSlot slot : slots) {
            slot.refresh();
        }
    }

    protected void bindEvents() {
        GameEventBus.addListener(GameEvent.HEROES, this);
        // Called directly once so the row shows current data before any event arrives.
        onEvent(GameEvent.HEROES);
    }

    protected void animatePress(Actor actor) {
        // Clearing first lets a rapid second press restart the pulse from scale 1 instead of
        // stacking sequences.
        actor.clearActions();
        actor.addAction(sequence(
                scaleTo(1f, 1f),
                scaleTo(1.2f, 1.2f, 0.01f),
                scaleTo(0.95f, 0.95f, 0.1f),
                scaleTo(1f, 1f, 0.02f)
        ));
        SoundEffect.UPGRADE.play();
    }

    @Override
    public void onEvent(GameEvent event) {
        HeroState heroState = gameState.getHeroState(heroIndex);

        // The badge is only ever shown here and never hidden, so it stays visible once the level
        // passes 0.
        if (heroState.getLevel() > 0) levelBadge.setVisible(true);

        levelBadge.setText(String.valueOf(heroState.getLevel()));

        StringBuilder heroDescription = new StringBuilder();

        heroDescription.append(heroState.isDps() ? "DPS: +" : "Click damage +").append(heroState.getDamageGain().toText());

        descriptionLabel.setText(heroDescription);
        descriptionLabel.setPosition(205, 80);

        ((PressableButton) tapButton).setLabelText((heroState.getLevel() == 0 ? TextKey.HIRE : TextKey.UPGRADE).toString() + ": " + heroState.getCost().toText());
        ((PressableButton) tapButton).setEnabled(heroState.isAffordable());

        // Affordability alone never shows the bulk buttons; they appear only through a double tap
        // or refreshButtons.
        if (!heroState.isAffordable()) {
            buyTenButton.setVisible(false);
            buyHundredButton.setVisible(false);
        }

        // Costs are written even while the buttons are hidden, so they are current when revealed.
        buyTenButton.setValue(heroState.getCost10().toText());
        buyHundredButton.setValue(heroState.getCost100().toText());

        // The buy-now badge is added after the tap button, so when visible it is drawn over it.
        lockedBadge.setVisible(heroState.isUnlockable());
        updateSlots();
    }

    protected Actor createTapButton() {
        PressableButton button = new PressableButton();
        button.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // A failed buy leaves lastTapTime unchanged, so only two successful taps count as
                // a double tap.
                if (gameState.buyHeroOnce(heroIndex)) {
                    // Closes the pair another panel left open; both shop fields are always
                    // assigned together below.
                    if (shop.openBuyTenButton != null && shop.openBuyTenButton != buyTenButton) {
                        shop.openBuyTenButton.setVisible(false);
                        shop.openBuyHundredButton.setVisible(false);
                    }

                    // For example, successful taps at 1000 ms and 1300 ms differ by 300, which is
                    // under 400, so the bulk buttons open.
                    if (System.currentTimeMillis() - lastTapTime < doubleTapDelay) {
                        shop.openBuyTenButton = buyTenButton;
                        shop.openBuyHundredButton = buyHundredButton;

                        // Costs are read after the single buy, so they reflect the new level.
                        if (gameState.getScore().isAtLeast(gameState.getHeroState(heroIndex).getCost10())) {
                            buyTenButton.setVisible(true);
                            if (gameState.getScore().isAtLeast(gameState.getHeroState(heroIndex).getCost100())) {
                                buyHundredButton.setVisible(true);
                            }
                        }
                    }
                    animateUpgrade();
                    lastTapTime = System.currentTimeMillis();
                }

                event.stop();
            }
        });
        return button;
    }

    protected CharSequence getTitle() {
        // The displayed name depends on the world's parity.
        return gameState.getHeroState(heroIndex).getName(gameState.getWorldState().getParity());
    }

    protected TextureRegion getIcon() {
        // Hero positions start at 1 while the icon array starts at 0, so position 1 maps to
        // heroIcons[0].
        return Assets.heroIcons[gameState.getHeroState(heroIndex).getPosition() - 1];
    }

    protected void buildSlots() {
        Table table = new Table();
        table.setSize(getWidth(), rowHeight);
        float shift = 20;
        // Always seven columns: (459 − 20) / 7 is about 62.7 units per cell.
        float cellWidth = (getWidth() - shift) / 7;
        table.setPosition(3, 12);

        for (Skill skill : gameState.getHeroState(heroIndex).getSkills()) {
            SkillSlot slot = new SkillSlot(skill);
            slots.add(slot);
            table.add(slot).width(cellWidth).height(rowHeight);
            slot.addListener(new ActorGestureListener() {
                @Override
                public boolean longPress(Actor actor, float x, float y) {
                    // A long press always opens the info dialog, whatever the skill's state.
                    showInfo(skill);
                    return true;
                }

                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    // Only a BUY_ENABLED skill is bought on tap; any other state opens the info
                    // dialog.
                    if (skill.getState() == UpgradeState.BUY_ENABLED) {
                        gameState.buyUpgrade(skill);
                        animatePress(slot);
                    } else {
                        showInfo(skill);
                    }
                    event.stop();
                }
            });
        }

        // Pads with empty cells up to seven so cell positions match across heroes; with seven or
        // more skills, nothing is added.
        for (int i = gameState.getHeroState(heroIndex).getSkills().size; i < 7; i++) {
            table.add().width(cellWidth).height(rowHeight);
        }

        addActor(table);
    }

    protected void animateUpgrade() {
        // If the icon is still mid-pulse from an earlier tap, both pulses restart from an instant
        // 1.3 scale. Otherwise a fresh pulse starts at 1 and peaks at 1.2.
        if (icon.hasActions()) {
            levelBadge.clearActions();
            icon.clearActions();
            levelBadge.addAction(sequence(
                    scaleTo(1.3f, 1.3f),
                    scaleTo(0.95f, 0.95f, 0.1f),
                    scaleTo(1f, 1f, 0.02f)
            ));
            icon.addAction(sequence(
                    scaleTo(1.3f, 1.3f),
                    scaleTo(0.95f, 0.95f, 0.1f),
                    scaleTo(1f, 1f, 0.02f)
            ));
        } else {
            levelBadge.addAction(sequence(
                    scaleTo(1f, 1f),
                    scaleTo(1.2f, 1.2f, 0.01f),
                    scaleTo(0.95f, 0.95f, 0.1f),
                    scaleTo(1f, 1f, 0.02f)
            ));
            icon.addAction(sequence(
                    scaleTo(1f, 1f),
                    scaleTo(1.2f, 1.2f, 0.01f),
                    scaleTo(0.95f, 0.95f, 0.1f),
                    scaleTo(1f, 1f, 0.02f)
            ));
        }
        SoundEffect.UPGRADE.play();
    }
}
