/*
 * Runs the game headless and drives the shop opened from the map's SchoolHeroButton. It covers
 * hiring and levelling a hero, a skill slot, the achievement tab marker, and a new world followed
 * by getting, equipping, upgrading, rerolling and resetting ancients. Setup and teardown match the
 * other headless tests: a fresh game, with hints and tutorials off. Gold, cost and soul values are
 * read before each tap. The assertions then compare the result after the tap with the value before
 * minus that price.
 */
package com.talbevan.clicker.ui;

import static com.talbevan.clicker.AndroidGame.find;
import static com.talbevan.clicker.HeadlessGame.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.GameScreen;
import com.talbevan.clicker.HeadlessGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.dialog.ItemDetailPopup;
import com.talbevan.clicker.dialog.ItemPickerPopup;
import com.talbevan.clicker.dialog.NewWorldDialog;
import com.talbevan.clicker.dialog.ResetConfirmPopup;
import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.logic.AncientManager;
import com.talbevan.clicker.logic.AncientType;
import com.talbevan.clicker.logic.ItemRegistry;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.logic.HeroState;
import com.talbevan.clicker.logic.Skill;
import com.talbevan.clicker.logic.UpgradeState;
import com.talbevan.clicker.ui.menu.AncientsButton;
import com.talbevan.clicker.ui.menu.GetButton;
import com.talbevan.clicker.ui.menu.HeroesButton;
import com.talbevan.clicker.ui.menu.LabeledButton;
import com.talbevan.clicker.ui.menu.NewWorldButton;
import com.talbevan.clicker.ui.menu.ResetButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;


/** The shop screen as the map's hero button opens it, driven by taps. */
public class ShopPaneTest {
    GameLogic logic;

    @Before
    public void start() throws Exception {
        HeadlessGame.start();
        logic = ClickerGame.getLogic();
        // No tutorial bubbles holding the taps.
        ClickerGame.instance.hintManager.disable();
        ClickerGame.instance.tutorialController.clearTutorials();
    }

    @After
    public void stop() {
        HeadlessGame.stop();
    }

    /**
     * Fails right away if the tap did not switch to the game screen, so later finds do not search
     * the map.
     */
    void openShop() {
        HeadlessGame.tap(find(SchoolHeroButton.class));
        assertTrue(ScreenManager.isGameShowing());
    }

    @Test
    public void heroIsHiredThenLevelledByTenAndHundredAfterADoubleTap() {
        // 1T of gold covers the hire and the x10 and x100 purchases.
        logic.gainScore(new BigNumber("1T"));
        openShop();
        HeroPanel panel = find(HeroPanel.class);
        HeroState hero = logic.getHeroState(1);
        // Gold and cost are read into new BigNumbers before the tap, to compare with the values
        // after it.
        BigNumber gold = new BigNumber(logic.getScore());
        BigNumber cost = new BigNumber(hero.getCost());
        HeadlessGame.tap(panel.tapButton);
        assertEquals(1, hero.getLevel());
        assertEquals(gold.subtract(cost).toString(), logic.getScore().toString());
        // A single tap hires the hero, but the x10 button is still hidden.
        assertFalse(panel.buyTenButton.isVisible());

        // A second tap inside the double-tap delay shows the x10 and x100 buttons.
        panel.doubleTapDelay = Long.MAX_VALUE;
        HeadlessGame.tap(panel.tapButton);
        assertEquals(2, hero.getLevel());
        // The price for ten levels is read at level 2, before the purchase, so ten levels take the
        // hero to 12. The x100 price read next takes the hero to 112.
        cost.set(hero.getCost10());
        gold.set(logic.getScore());
        HeadlessGame.tap(panel.buyTenButton);
        assertEquals(12, hero.getLevel());
        assertEquals(gold.subtract(cost).toString(), logic.getScore().toString());
        cost.set(hero.getCost100());
        gold.set(logic.getScore());
        HeadlessGame.tap(panel.buyHundredButton);
        assertEquals(112, hero.getLevel());
        assertEquals(gold.subtract(cost).toString(), logic.getScore().toString());
    }

    @Test
    public void skillSlotBuysTheSkillOrOpensItsDialogThenBackClosesDialogAndShop() {
        logic.gainScore(new BigNumber("1T"));
        openShop();
        HeroPanel panel = find(HeroPanel.class);
        // The first skill slot of the first hero panel, with the skill it holds.
        SkillSlot slot = all(panel, SkillSlot.class).get(0);
        Skill skill = slot.skill;
        // Below the skill's hero level a tap only tells about it.
        HeadlessGame.tap(slot);
        assertTrue(GameScreen.upgradeDialog.isVisible());
        assertEquals(skill.getName().toString(), find(UpgradeDialog.class).titleLabel.getText().toString());
        // BACK closes only the upgrade dialog and the shop stays open.
        ScreenManager.getCurrentStage().keyDown(Input.Keys.BACK);
        assertFalse(GameScreen.upgradeDialog.isVisible());
        assertTrue(ScreenManager.isGameShowing());

        // Hero 1 is levelled one step at a time until it reaches the skill's required level.
        while (logic.getHeroState(1).getLevel() < skill.getRequiredLevel())
            logic.buyHeroOnce(1);
        // A frame lets the skill's state move to BUY_ENABLED.
        HeadlessGame.frame();
        assertEquals(UpgradeState.BUY_ENABLED, skill.getState());
        BigNumber gold = new BigNumber(logic.getScore());
        // Once the skill can be bought, the tap buys it at its price without opening the dialog.
        HeadlessGame.tap(slot);
        assertEquals(UpgradeState.PURCHASED, skill.getState());
        assertEquals(gold.subtract(skill.getPrice()).toString(), logic.getScore().toString());
        assertFalse(GameScreen.upgradeDialog.isVisible());

        // With no dialog open, BACK leaves the shop, and after a frame the map is showing.
        ScreenManager.getCurrentStage().keyDown(Input.Keys.BACK);
        HeadlessGame.frame();
        assertTrue(ScreenManager.isMapShowing());
    }

    @Test
    public void reachedAchievementMarksItsTabWhichShowsTheStar() {
        // 1M of gold reaches the hoard achievement. The frame lets the tab marker appear before
        // the shop opens.
        logic.gainScore(new BigNumber("1M"));
        HeadlessGame.frame();
        openShop();
        TabBar tabs = find(TabBar.class);
        AchievementRow hoard = null;
        // The row is found by identity with the hoard achievement among all rows on the stage.
        for (AchievementRow row : all(ScreenManager.getCurrentStage().getRoot(), AchievementRow.class))
            if (row.achievement == logic.getAchievementManager().hoardAchievement) hoard = row;
        // The tab bar's last child is the marker.
        Actor marker = tabs.getChildren().peek();
        assertTrue(marker.isVisible());
        // Opening tab 1 clears the marker. The row's grandparent page is visible, and only its
        // first star is lit.
        HeadlessGame.tap(tabs.tabFrames[1]);
        assertFalse(marker.isVisible());
        assertTrue(hoard.getParent().getParent().isVisible());
        assertTrue(hoard.stars[0].isVisible());
        assertFalse(hoard.stars[1].isVisible());
    }

    @Test
    public void newWorldFromTheMapThenMasksAreGotPutOnUpgradedChangedAndReset() {
        // The last skill of hero 20 unlocks new worlds; the button shows once gold reaches 8759Q.
        logic.buyHeroUpgrade(ItemRegistry.levelCap, ItemRegistry.columnCount);
        // 9000Q is above the 8759Q threshold. onNewMonster and a frame let the button's visibility
        // update.
        logic.gainScore(new BigNumber("9000Q"));
        logic.onNewMonster();
        HeadlessGame.frame();
        NewWorldButton button = find(NewWorldButton.class);
        assertTrue(button.isVisible());
        HeadlessGame.tap(button);
        NewWorldDialog dialog = find(NewWorldDialog.class);
        // The dialog's first button confirms. The world becomes 2, gold goes to zero and the
        // button hides again.
        HeadlessGame.tap(all(dialog, LabeledButton.class).get(0));
        assertEquals(null, dialog.getStage());
        assertEquals(2, logic.getWorldState().getValue());
        assertTrue(logic.getScore().isZero());
        assertFalse(button.isVisible());

        // 1000 souls pay for the reroll and the upgrade below.
        logic.addSoulsGain(1000);
        openShop();
        HeadlessGame.tap(find(TabBar.class).tabFrames[2]);
        HeadlessGame.tap(find(GetButton.class));
        assertTrue(ItemPickerPopup.isOpen());
        // "Change for souls" deals the offer anew.
        long souls = logic.getSouls();
        // The first reroll costs REROLL_COSTS[0] souls.
        HeadlessGame.tap(find(HeroesButton.class));
        assertEquals(souls - AncientManager.REROLL_COSTS[0], logic.getSouls());
        // The ancient now offered in slot 0. The third Group of the picker is tapped to open its
        // detail popup.
        AncientType offered = AncientManager.getAncient(0);
        HeadlessGame.tap(all(find(ItemPickerPopup.class), Group.class).get(2));
        assertFalse(ItemPickerPopup.isOpen());
        assertTrue(ItemDetailPopup.isOpen());
        // Equipping puts the offered ancient first among the equipped, at level 1.
        HeadlessGame.tap(find(AncientsButton.class));
        assertFalse(ItemDetailPopup.isOpen());
        assertEquals(offered, AncientManager.equipped.getFirst());
        assertEquals(1, offered.getInfo().getLevel());

        AncientRow row = find(AncientRow.class);
        souls = logic.getSouls();
        // The cost is read at level 1, before the upgrade, which takes the ancient to level 2 and
        // takes that many souls.
        long cost = offered.getInfo().getCost();
        HeadlessGame.tap(row.upgradeButton);
        assertEquals(2, offered.getInfo().getLevel());
        assertEquals(souls - cost, logic.getSouls());

        souls = logic.getSouls();
        // The rebirth bonus is read before the reset. The reset popup's first button confirms it.
        long bonus = AncientManager.getRebirthBonus();
        assertTrue(bonus > 0);
        HeadlessGame.tap(find(ResetButton.class));
        HeadlessGame.tap(all(find(ResetConfirmPopup.class), LabeledButton.class).get(0));
        // The reset empties the equipped ancients, adds the bonus to the souls and sets the
        // ancient back to level 0.
        assertTrue(AncientManager.isEquippedEmpty());
        assertEquals(souls + bonus, logic.getSouls());
        assertEquals(0, offered.getInfo().getLevel());
    }
}
