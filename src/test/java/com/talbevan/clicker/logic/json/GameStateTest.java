/*
 * Checks the local save by playing a headless game, pausing it to write the "clicker" file, and
 * then restarting or resuming to read it back. played builds a game that touches most saved parts,
 * and seen prints what a player sees of it, so a round trip passes when the two strings match.
 * Other tests move HeadlessGame.time to earn offline gold, spoil "clicker" and then "tmp" to reach
 * the fallbacks, save the friends list, and keep a save that decrypts but does not parse.
 */
package com.talbevan.clicker.logic.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.HeadlessGame;
import com.talbevan.clicker.SoundEffect;
import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.logic.AncientManager;
import com.talbevan.clicker.logic.AncientType;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.logic.HeroState;
import com.talbevan.clicker.logic.ItemRegistry;
import com.talbevan.clicker.logic.Multiplier;
import com.talbevan.clicker.logic.Skill;
import com.talbevan.clicker.logic.UpgradeState;
import com.talbevan.clicker.logic.achievement.Achievement;
import com.talbevan.clicker.logic.effect.Effect;
import com.talbevan.clicker.storage.CacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The local save (files "clicker" and "tmp") of the game as DesktopLauncher runs it: pause saves,
 * a restart (ClickerGame.create) or resume loads, on the game clock that HeadlessGame moves.
 */
public class GameStateTest {

    @Before
    public void start() throws Exception {
        HeadlessGame.start();
    }

    @After
    public void stop() {
        HeadlessGame.stop();
    }

    /** Taps until the frontier level is cleared, then opens the next one. */
    static void clearLevel(GameLogic logic) {
        while (!logic.hasKilledEnough())
            logic.clickMonster(false);
        // Starting from a new game, three calls raise the frontier from 1 to 4.
        logic.changeLevel(logic.getMaxLevel() + 1);
    }

    /** Plays a game: levels, gold, heroes, a skill that opens a magic, the magic, an ancient. */
    static GameLogic played() {
        GameLogic logic = ClickerGame.getLogic();
        for (int i = 0; i < 3; i++)
            clearLevel(logic);
        // Gives enough gold for the buys below; the first test's regex expects all five of hero
        // 1's skills to be bought.
        logic.gainScore(new BigNumber("5M"));
        logic.buyHero(1, Multiplier.X100);
        logic.buyHero(2, Multiplier.X10);
        logic.buyHero(3, Multiplier.X1);
        Array<Skill> skills = logic.getUpgradeSet(1).getItems();
        for (int i = 0; i < skills.size; i++)
            logic.buyUpgrade(skills.get(i));
        // Starts magic 1, which a skill bought above opens, so the save holds a cooling magic with
        // its start time.
        logic.getMagic(1).start(HeadlessGame.time);
        logic.setSouls(500);
        // Buys the first ancient on offer with the 500 souls; the load must bring back its level
        // 1.
        AncientManager.purchase(0, logic);
        logic.treasureTimer.advance(HeadlessGame.time);
        // Sound and tutorial are part of what seen prints, so turning both off checks that these
        // settings load back.
        SoundEffect.soundEnabled = false;
        ClickerGame.instance.hintManager.disable();
        for (int i = 0; i < 4; i++)
            logic.clickMonster(false);
        // Leaves the frontier at 4 and play on level 3, the "level 3/4" that the first test
        // expects.
        logic.changeLevel(3);
        HeadlessGame.time++;
        return logic;
    }

    /** What the player sees of a game. */
    static String seen(GameLogic logic) {
        StringBuilder s = new StringBuilder();
        s.append("world ").append(logic.getWorldState().getValue()).append(" level ").append(logic.getCurrentLevel())
                .append('/').append(logic.getMaxLevel()).append(" kills ").append(logic.getKillsThisLevel()).append(logic.isLevelCompleted() ? " next open" : "")
                .append(" gold ").append(logic.getScore()).append(" souls ").append(logic.getSouls())
                .append(" dps ").append(logic.getDpsTotal()).append(" click ").append(logic.getClickTotal())
                .append(" sound ").append(SoundEffect.soundEnabled)
                .append(" tutorial ").append(ClickerGame.instance.hintManager.isEnabled()).append("\nheroes");
        for (HeroState hero : logic.getHeroSlots())
            s.append(' ').append(hero.getLevel());
        s.append("\nskills ");
        for (int id = 1; id <= ItemRegistry.heroCount; id++)
            for (Skill skill : logic.getUpgradeSet(id).getItems())
                s.append(skill.getState() == UpgradeState.PURCHASED ? 'P' : skill.isShown() ? '-' : '.');
        s.append("\nmagic");
        for (int id = 1; id <= 9; id++) {
            Effect e = logic.getMagic(id);
            // isEnabled prints as locked; a cooling magic prints its start time, so a load must
            // restore that exact time.
            s.append(' ').append(e.isEnabled() ? "locked" : e.isReady() ? "ready" : "cooling " + e.getStartTime());
        }
        s.append("\nancients");
        for (AncientData a : AncientManager.getSaveData())
            s.append(' ').append(a.id).append(':').append(a.level);
        s.append(" offer ").append(AncientManager.getAvailableCount()).append("\nachievements");
        for (Achievement a : logic.getAchievementManager().achievements)
            s.append(' ').append(a.getReachedCount()).append(':').append(a.getProgress());
        s.append("\nchest ").append(logic.treasureTimer.getStartTime()).append(' ').append(logic.treasureTimer.getLevel());
        return s.toString();
    }

    @Test
    public void pausedGameLoadsBackAfterARestart() {
        String before = seen(played());
        // The message carries the whole string, so a failure shows which part differs.
        assertTrue(before, before.matches("(?s).*level 3/4 kills 4 gold.*tutorial false.*PPPPP.*cooling.*ancients \\d+:1.*chest \\d+ 1"));
        ClickerGame.instance.pause();
        assertTrue(Gdx.files.local("clicker").exists());

        // After this good load exitOnPause stays false, unlike the unparsable save in the last
        // test.
        GameLogic loaded = HeadlessGame.restart().logic;
        assertFalse(ClickerGame.exitOnPause);
        assertEquals(before, seen(loaded));
        assertEquals(Gdx.files.local("clicker").readString(), Gdx.files.local("tmp").readString());
    }

    @Test
    public void timeAwayPaysOfflineGold() {
        GameLogic logic = played();
        BigNumber gold = new BigNumber(logic.getScore());
        double dps = logic.getDpsTotal().toDouble();
        ClickerGame.instance.pause();

        HeadlessGame.time += 3600 * 1000;
        GameLogic loaded = HeadlessGame.restart().logic;
        // Offline kills are the level-3 monsters the DPS wears down in the hour, capped at one per
        // BOSS_TIME_LIMIT_MS; if the DPS alone gives 500 kills and the cap is higher, all 500 are
        // paid. Level 3 is used because played leaves play there.
        long kills = Math.min((long) (dps * 3600 / BigNumber.hpForLevel(3).toDouble()), 3600 * 1000 / GameLogic.BOSS_TIME_LIMIT_MS);
        assertTrue(kills > 0);
        // Each kill pays level 3's gold, scaled by the gold factor that getMammonGold reports.
        BigNumber pay = BigNumber.goldForLevel(3).multiply(kills).multiply(loaded.getMammonGold());
        assertEquals(gold.add(pay).toString(), loaded.getScore().toString());
    }

    @Test
    public void aFrontierClearedWithTheKillsAnAncientSparesLoadsCleared() {
        GameLogic logic = ClickerGame.getLogic();
        for (int i = 0; i < 3; i++)
            clearLevel(logic);
        logic.setSouls(200);
        // The 200 souls buy this ancient and then upgrade it until tryUpgrade refuses.
        AncientManager.purchase(AncientManager.available.indexOf(AncientType.KUMAWAKAMARU), logic);
        while (AncientType.KUMAWAKAMARU.getInfo().tryUpgrade(logic));
        // KUMAWAKAMARU 5: level 4 needs 5 kills, not 10
        assertEquals(5, logic.getKillsNeeded());
        while (!logic.hasKilledEnough())
            logic.clickMonster(false);
        // Play leaves the frontier, so its completion must come back from the save and not from
        // the level in play.
        logic.changeLevel(3);
        HeadlessGame.time++;
        ClickerGame.instance.pause();
        AncientManager.resetAll(logic); // as in a new process, no ancient is on until the save says so
        // Level 4 holds 5 kills, the count the saved ancient allows, and still loads as completed.
        assertTrue(HeadlessGame.restart().logic.isLevelCompleted());
    }

    @Test
    public void savedFriendsLoadBackWithOwnWallAndNewFriendsFirst() {
        Friends friends = ClickerGame.getLogic().getVkState().friends;
        friends.ownId = 1;
        // 32 friends with ids 1 to 32, where id 1 is the player's own.
        for (int id = 1; id <= 32; id++) {
            UserVK user = new UserVK(id, "a", "b", null);
            user.setLastInvite(id % 2); // odd ids were invited once, even ones are new
            friends.list.add(user);
        }
        Friends.save();
        Friends.load();
        Array<UserVK> loaded = ClickerGame.getLogic().getVkState().friends.list;
        // Expected order: own id 1 first, then the 16 new even ids at indexes 1 to 16, then the 15
        // invited odd ids from index 17.
        assertEquals(32, loaded.size);
        assertEquals(1, loaded.get(0).getId());
        assertTrue(loaded.get(16).isNew());
        assertFalse(loaded.get(17).isNew());
    }

    @Test
    public void unreadableSaveFallsBackToTmpThenToANewGame() {
        played();
        ClickerGame.instance.pause();
        // Keeps the good save in "tmp" and makes "clicker" unreadable, so the restart must take
        // the copy: max level 4, as played.
        Gdx.files.local("clicker").moveTo(Gdx.files.local("tmp"));
        Gdx.files.local("clicker").writeString("not a save", false);
        GameLogic logic = HeadlessGame.restart().logic;
        assertFalse(ClickerGame.exitOnPause);
        assertEquals(4, logic.getMaxLevel());

        ClickerGame.instance.pause();
        Gdx.files.local("clicker").writeString("not a save", false);
        Gdx.files.local("tmp").writeString("not a save either", false);
        // With both files unreadable, resume starts a new game: level 1, no hero levels, no gold,
        // and magic 1 locked again.
        ClickerGame.instance.resume();
        assertEquals(1, logic.getMaxLevel());
        assertEquals(0, logic.getHeroSlots()[0].getLevel());
        assertTrue(logic.getScore().isZero());
        assertTrue(logic.getMagic(1).isEnabled());
    }

    @Test
    public void saveThatDoesNotParseIsKeptAndTheGameQuits() throws Exception {
        // Text that decrypts to cut-off JSON, so the load fails at parsing and not at decryption.
        String bad = CacheUtils.encryptValue("{\"level\":");
        Gdx.files.local("clicker").writeString(bad, false);
        GameLogic logic = HeadlessGame.restart().logic;
        // In this case the game is flagged to quit on pause and plays a new game in the meantime.
        assertTrue(ClickerGame.exitOnPause);
        assertEquals(1, logic.getMaxLevel());
        ClickerGame.instance.pause();
        // Pausing leaves the bad save as it was instead of writing the new game over it.
        assertEquals(bad, Gdx.files.local("clicker").readString());
    }
}
