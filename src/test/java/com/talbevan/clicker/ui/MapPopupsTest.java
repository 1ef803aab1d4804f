/*
 * Runs the game headless and drives the map by taps: magic slots, the gift plate, the welcome-back
 * popup after a pause, the timed sale offer, a hint bubble's placement, the settings panel and the
 * back key. Each test starts a fresh HeadlessGame and stops it afterwards. Hints and tutorials are
 * turned off so nothing lies over the actors being tapped. Time moves through HeadlessGame.advance
 * or by raising HeadlessGame.time directly, so running, cooling and ready states are reached
 * without real waiting. find returns the first actor of a class and all returns every one under a
 * group.
 */
package com.talbevan.clicker.ui;

import static com.talbevan.clicker.AndroidGame.find;
import static com.talbevan.clicker.HeadlessGame.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.HeadlessGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.SoundEffect;
import com.talbevan.clicker.dialog.BubblePanel;
import com.talbevan.clicker.dialog.ConfirmPopup;
import com.talbevan.clicker.dialog.InfoPanel;
import com.talbevan.clicker.dialog.TimedOfferPopup;
import com.talbevan.clicker.dialog.TreasurePopup;
import com.talbevan.clicker.desktop.DesktopVk;
import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.logic.effect.Effect;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.menu.LabeledButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The map's magic slots, gift plate, settings and the popups the game shows on its own. */
public class MapPopupsTest {
    /**
     * Fetched again for each test, after that test's own game start.
     */
    GameLogic logic;

    @Before
    public void start() throws Exception {
        HeadlessGame.start();
        logic = ClickerGame.getLogic();
        ClickerGame.instance.hintManager.disable();
        ClickerGame.instance.tutorialController.clearTutorials();
    }

    @After
    public void stop() {
        HeadlessGame.stop();
    }

    @Test
    public void magicSlotStartsItsEffectAndShowsTheCooldownUntilReadyAgain() {
        // Magic 1 is applied and a frame run before the slots are looked up. find gives the slot
        // tapped below to start the effect.
        logic.applyMagic(1);
        HeadlessGame.frame();
        MagicSlot slot = find(MagicSlot.class);
        Effect effect = logic.getMagic(1);
        // A locked magic only tells about itself.
        HeadlessGame.tap(all(ScreenManager.getCurrentStage().getRoot(), MagicSlot.class).get(1));
        assertTrue(find(InfoPanel.class).isVisible());
        HeadlessGame.tap(find(InfoPanel.class));
        assertFalse(find(InfoPanel.class).isVisible());

        HeadlessGame.tap(slot);
        assertTrue(effect.isRunning());
        assertTrue(slot.timeLabel.isVisible());
        assertEquals(Color.WHITE, slot.timeLabel.getColor());
        // After 31 s of game time the run is over and the slot shows the cooldown in light gray
        // instead of white.
        HeadlessGame.advance(31_000);
        assertTrue(effect.isCooling());
        assertTrue(slot.timeLabel.isVisible());
        assertEquals(Color.LIGHT_GRAY, slot.timeLabel.getColor());
        // A tap during the cooldown does not start the effect again.
        HeadlessGame.tap(slot);
        assertTrue(effect.isCooling());
        // Another 600 s ends the cooldown, and the time label is hidden once the magic is ready.
        HeadlessGame.advance(600_000);
        assertTrue(effect.isReady());
        assertFalse(slot.timeLabel.isVisible());
        // The info panel is tapped to close it before the slot is tapped again.
        HeadlessGame.tap(find(InfoPanel.class));
        HeadlessGame.tap(slot);
        assertTrue(effect.isRunning());
    }

    @Test
    public void openGiftPaysTheTreasureAndRestartsItsTimer() {
        GiftPlate plate = find(GiftPlate.class);
        // Before the timer has run out, a tap opens no popup.
        HeadlessGame.tap(plate);
        assertNull(find(TreasurePopup.class));
        HeadlessGame.advance(5 * 60_000);
        // The treasure and the gold are read into new BigNumbers before the tap, to compare with
        // the score after it.
        BigNumber treasure = new BigNumber(logic.treasureTimer.getState());
        BigNumber gold = new BigNumber(logic.getScore());
        HeadlessGame.tap(plate);
        TreasurePopup popup = find(TreasurePopup.class);
        assertNotNull(popup);
        HeadlessGame.tap(popup);
        assertNull(popup.getStage());
        // Closing the popup adds exactly the treasure: the new score is the old gold plus the
        // treasure.
        assertEquals(gold.add(treasure).toString(), logic.getScore().toString());
        // The timer starts again at 10 minutes (600000 ms).
        assertEquals(10 * 60_000, logic.treasureTimer.getRemaining());
        HeadlessGame.tap(plate);
        // Right after a payout, a tap opens nothing.
        assertNull(find(TreasurePopup.class));
    }

    @Test
    public void afterAPauseTheWelcomeBackPopupShowsTheGoldEarnedMeanwhile() {
        // A kill, so there is progress to save, and a hero who deals damage per second.
        logic.onMonsterKilled();
        // The 1K of gold pays for one level of hero 2.
        logic.gainScore(new BigNumber("1K"));
        logic.buyHeroOnce(2);
        BigNumber gold = new BigNumber(logic.getScore());
        ClickerGame.instance.pause();
        // An hour of game time passes while the game is paused, and the resume then works out the
        // offline earnings.
        HeadlessGame.time += 3_600_000;
        ClickerGame.instance.resume();
        HeadlessGame.frame();
        ConfirmPopup popup = find(ConfirmPopup.class);
        assertNotNull(popup);
        // What was earned is the score after the resume minus the gold read before the pause.
        BigNumber earned = new BigNumber(logic.getScore()).subtract(gold);
        assertFalse(earned.isZero());
        // The third StyledLabel of the popup shows that amount in the same format as
        // BigNumber.format.
        assertEquals(earned.format(), all(popup, StyledLabel.class).get(2).getText().toString());
        HeadlessGame.tap(popup);
        assertNull(popup.getStage());
        // Closing the popup does not dispose the game.
        assertFalse(ClickerGame.disposed);
    }

    @Test
    public void runningSaleShowsItsOfferOnResumeUntilItEnds() {
        // The sale is started with its first time 1000 ms before the current game time, so it is
        // running when the game resumes.
        logic.getActionState().start(HeadlessGame.time - 1000, HeadlessGame.time);
        ClickerGame.instance.pause();
        ClickerGame.instance.resume();
        HeadlessGame.frame();
        TimedOfferPopup offer = find(TimedOfferPopup.class);
        assertNotNull(offer);
        // The offer's first button removes the offer and opens the shop.
        HeadlessGame.tap(all(offer, LabeledButton.class).get(0));
        assertNull(offer.getStage());
        ShopPanel shop = find(ShopPanel.class);
        // The shop's third StyledLabel shows the sale multiplier text.
        assertEquals("5x ", all(shop, StyledLabel.class).get(2).getText().toString());
        ScreenManager.getCurrentStage().keyDown(Input.Keys.BACK);
        assertNull(shop.getStage());

        // The offer is shown again. After 180 s of game time it is gone and the sale is no longer
        // active.
        TimedOfferPopup.showIfAvailable();
        offer = find(TimedOfferPopup.class);
        HeadlessGame.advance(180_000);
        assertNull(offer.getStage());
        assertFalse(logic.getActionState().isActive());
    }

    @Test
    public void newWorldHintSitsAboveAndLeftOfItsAnchor() {
        // The bubble is anchored at (425, 500).
        BubblePanel bubble = new BubblePanel(ScreenManager.getCurrentStage(), 425, 500);
        bubble.setText(TextKey.NEW_WORLD_DISABLE_TEXT.toString());
        Actor box = bubble.getChildren().get(0);
        // Its bottom-right corner 10 pixels past the anchor.
        assertEquals(435, box.getX() + box.getWidth(), 0);
        // The box's bottom edge is at 490, which is 10 pixels below the anchor's y.
        assertEquals(490, box.getY(), 0);
    }

    @Test
    public void settingsOpenFromTheMapTogglesSoundAndBackClosesOnlyTheTopPopup() {
        Stage stage = ScreenManager.getCurrentStage();
        boolean sound = SoundEffect.soundEnabled;
        // A screen twice the world's width, and VK sharing on: the panel adds the group join row.
        ClickerGame.worldPerPixel = 0.5f;
        ClickerGame.platformServices = new DesktopVk() {
            @Override public boolean isShareEnabled() { return true; }
        };
        HeadlessGame.tap(find(SettingsButton.class));
        ProfilePanel panel = find(ProfilePanel.class);
        assertNotNull(panel);
        // Even with worldPerPixel at 0.5, the two shared fonts keep scale 1 after the panel is
        // built.
        assertEquals(1f, Assets.getFont(FontPreset.BLACK_45_SH0).getData().scaleX, 0);
        assertEquals(1f, Assets.getFont(FontPreset.HEAVY_46).getData().scaleX, 0);
        // Two taps flip the sound flag and then restore it.
        HeadlessGame.tap(find(SoundToggle.class));
        assertEquals(!sound, SoundEffect.soundEnabled);
        HeadlessGame.tap(find(SoundToggle.class));
        assertEquals(sound, SoundEffect.soundEnabled);
        stage.keyDown(Input.Keys.BACK);
        assertNull(panel.getStage());
        assertTrue(ScreenManager.isMapShowing());

        // Three treasure popups are stacked. Two BACK presses leave exactly one, because each
        // press closes only the top popup.
        for (int i = 0; i < 3; i++)
            TreasurePopup.show(new BigNumber("1"), 5);
        stage.keyDown(Input.Keys.BACK);
        stage.keyDown(Input.Keys.BACK);
        assertEquals(1, all(stage.getRoot(), TreasurePopup.class).size());
    }
}
