package com.talbevan.clicker.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;
import com.talbevan.clicker.BonusHandler;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.Clock;
import com.talbevan.clicker.CloudSaveManager;
import com.talbevan.clicker.HeadlessGame;
import com.talbevan.clicker.logic.achievement.WorldAchievement;
import com.talbevan.clicker.logic.effect.Effect;
import com.talbevan.clicker.logic.json.GameState;
import com.talbevan.clicker.text.TextKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The gameplay jobs, computed by GameLogic wired as ClickerGame.create wires it (new game from an
 * empty save), on a game clock that the test moves.
 */
public class GameLogicTest {
	/**
	 * Static so the anonymous clock can read it; each test moves it forward, and it carries over
	 * from one test to the next.
	 */
	static long now = 1_700_000_000_000L;
	GameLogic logic;

	@BeforeClass
	public static void app() throws Exception {
		HeadlessGame.noScreen();
		// Both clock methods return the same field, so wall time and game time always move
		// together.
		ClickerGame.clock = new Clock() {
			@Override
			public long currentTimeMillis() {
				return now;
			}

			@Override
			public long now() {
				return now;
			}
		};
		// Texts, items and worlds are static and are built once for the whole class.
		TextKey.detectLanguage();
		ItemRegistry.initTexts();
		World.createWorlds();
	}

	@Before
	public void start() throws Exception {
		// Removes any save left by an earlier run, so GameState.load starts a new game.
		clean();
		ClickerGame.instance = null;
		ClickerGame game = new ClickerGame();
		// cloudSave is set by reflection, so renaming the field breaks every test here.
		Field cloud = ClickerGame.class.getDeclaredField("cloudSave");
		cloud.setAccessible(true);
		cloud.set(game, new CloudSaveManager());
		// Drops listeners left over from the previous test.
		GameEventBus.reset();
		ClickerGame.bonusHandler = new BonusHandler();
		logic = game.logic = new GameLogic();
		logic.setHeroes(ItemRegistry.heroes);
		logic.registerMagics();
		GameState.setLogic(logic);
		// Start and last tick come from the test clock, so the first update sees no elapsed time.
		logic.setStartTime(ClickerGame.clock.currentTimeMillis());
		logic.setLastTickTime(ClickerGame.clock.now());
		// Loading runs with notifying off and turns it back on afterwards, in the same way
		// ClickerGame.create does.
		logic.setNotifying(false);
		assertTrue(GameState.load());
		logic.setNotifying(true);
		game.hintManager = new HintManager(false, false, logic, null);
		Effect.setPaused(false);
		// the play-time achievement ticks on libGDX's timer thread; the test clock drives it instead
		Timer.instance().clear();
	}

	/** changeLevel saves the game */
	@After
	public void clean() {
		Gdx.files.local("clicker").delete();
		Gdx.files.local("tmp").delete();
	}

	/** A real tap on the map (MonsterActor passes true), 100 ms after the last one. */
	boolean tap() {
		// 100 ms keeps every tap clear of the 50 ms limiter.
		now += 100;
		return logic.clickMonster(true);
	}

	static BigNumber n(String s) {
		return new BigNumber(s);
	}

	/** Price of `count` levels of a DPS hero from `level` on, each level rounded on its own. */
	static BigNumber heroPrice(double base, int level, int count) {
		BigNumber sum = new BigNumber();
		for (int l = level; l < level + count; l++)
			sum.add(new BigNumber(Math.round(base * Math.pow(1.065, l - 1))));
		return sum;
	}

	@Test
	public void tapDealsDamageCritsKillsForGoldAndAdvancesLevels() {
		assertEquals("10", logic.getMonsterHp().toString());
		// One damage per tap against 10 HP: nine taps leave 1.
		for (int i = 0; i < 9; i++)
			assertFalse(tap());
		assertEquals("1", logic.getMonsterHp().toString());
		// The tenth tap kills for goldForLevel(1) = 1, and a new monster comes in at full HP.
		assertTrue(tap());
		assertEquals("1", logic.getScore().toString());
		assertEquals(1, logic.getKillsThisLevel());
		assertEquals("10", logic.getMonsterHp().toString());
		// every crit hits ten times as hard
		logic.setCritChanceBonus(1f);
		assertTrue(tap());
		assertTrue(logic.isLastHitCritical());
		assertTrue(tap());
		assertTrue(logic.hasKilledEnough());
		assertTrue(logic.changeLevel(2));
		assertEquals(2, logic.getMaxLevel());
		assertEquals("24", logic.getMonsterHp().toString());
		assertEquals(10, logic.getKillsNeeded());
		// a lower level can be chosen, a level past an uncleared frontier cannot
		logic.changeLevel(1);
		// Refused because level 2 is not cleared yet, so play stays on level 1.
		logic.changeLevel(3);
		assertEquals(1, logic.getCurrentLevel());
		logic.changeLevel(2);
		logic.setAutoLevel(true);
		// With auto-level on, play moves to 3 as soon as level 2 is cleared.
		while (logic.getCurrentLevel() == 2)
			tap();
		assertEquals(3, logic.getCurrentLevel());
		assertEquals(3, logic.getMaxLevel());
		assertEquals(0, logic.getKillsThisLevel());
	}

	@Test
	public void tapsComeThroughTheLimiterAndAStreakAddsClickDamage() {
		logic.getMonsterHp().set(n("1000"));
		now += 100;
		logic.clickMonster(true);
		// a second tap within 50 ms is turned away
		assertFalse(logic.clickMonster(true));
		assertEquals("999", logic.getMonsterHp().toString());
		// Twenty accepted taps in a row give +2 % click damage.
		for (int i = 0; i < 19; i++)
			tap();
		assertEquals(2, logic.getClickHandler().getBonusPercent());
		assertEquals("1.02", logic.getClickDamage().toString());
		// A second with no taps ends the streak.
		now += 1000;
		logic.update();
		assertEquals(0, logic.getClickHandler().getBonusPercent());
	}

	@Test
	public void everyFifthLevelIsABossOnATimerAndFailingDropsALevel() {
		logic.setMaxLevel(5);
		logic.changeLevel(5);
		assertTrue(logic.isBossLevel());
		assertEquals(1, logic.getKillsNeeded());
		// The boss timer counts tenths of a second: 300 is 30 s.
		assertEquals(300, logic.getBossTimeLeft());
		tap();
		now += 10_000;
		// The tap's 100 ms plus 10 s take 101 tenths off the 300.
		assertEquals(199, logic.getBossTimeLeft());
		// time out without auto-level: the boss heals and its timer restarts
		now += 20_000;
		logic.update();
		assertEquals(5, logic.getCurrentLevel());
		assertEquals(BigNumber.hpForLevel(5).toString(), logic.getMonsterHp().toString());
		assertEquals(300, logic.getBossTimeLeft());
		// with auto-level on, play drops one level and auto-level goes off
		logic.setAutoLevel(true);
		now += 30_000;
		logic.update();
		assertEquals(4, logic.getCurrentLevel());
		assertFalse(logic.isAutoLevel());
		// a boss killed in time pays its gold and clears the level
		logic.changeLevel(5);
		assertTrue(logic.dealDamage(BigNumber.hpForLevel(5)));
		assertEquals(1, logic.getBossKills());
		assertTrue(logic.hasKilledEnough());
		assertEquals(BigNumber.goldForLevel(5).toString(), logic.getScore().toString());
	}

	@Test
	public void heroesAreHiredOneTenOrHundredLevelsAtATimeAndTheirDpsWearsTheMonsterDown() {
		// Hero 2's base price is 40.
		logic.gainScore(n("400K"));
		HeroState hero = logic.getHeroState(2);
		assertEquals("40", hero.getValue(Multiplier.X1).toString());
		assertEquals(heroPrice(40, 1, 10).toString(), hero.getValue(Multiplier.X10).toString());
		assertTrue(logic.buyHero(2, Multiplier.X1));
		assertEquals(1, hero.getLevel());
		assertEquals("4", logic.getDpsTotal().toString());
		now += 1000;
		// 4 DPS over one second takes the 10 HP down to 6; the next half second takes off 2.
		logic.update();
		assertEquals("6", logic.getMonsterHp().toString());
		now += 500;
		logic.update();
		assertEquals("4", logic.getMonsterHp().toString());

		BigNumber gold = n("400K").subtract(n("40"));
		assertTrue(logic.buyHero(2, Multiplier.X10));
		assertEquals(gold.subtract(heroPrice(40, 2, 10)).toString(), logic.getScore().toString());
		// Refused while the gold falls short.
		assertFalse(logic.buyHero(2, Multiplier.X100));
		logic.gainScore(n("1M"));
		assertTrue(logic.buyHero(2, Multiplier.X100));
		assertEquals(gold.add(n("1M")).subtract(heroPrice(40, 12, 100)).toString(), logic.getScore().toString());
		// 1 + 10 + 100 levels.
		assertEquals(111, hero.getLevel());
		// 4 DPS a level, raised by the achievements the gold and levels reached
		assertEquals(444 * logic.getCritBonus(), logic.getDpsTotal().toDouble(), 1e-3);
		// the click hero starts at level + 3
		assertEquals("4", logic.getHeroState(1).getValue(Multiplier.X1).toString());
	}

	@Test
	public void aSkillIsBoughtOnceItsHeroLevelIsReached() {
		logic.gainScore(n("10M"));
		Skill skill = logic.getUpgradeSet(1).getItems().get(0);
		assertEquals(10, skill.getRequiredLevel());
		// One level is below the 10 required, so the skill cannot be bought yet.
		logic.buyHero(1, Multiplier.X1);
		logic.buyUpgrade(skill);
		assertEquals(UpgradeState.DISABLED, skill.getState());
		logic.buyHero(1, Multiplier.X10);
		assertEquals(UpgradeState.BUY_ENABLED, skill.getState());
		// Base click 1 plus 1 for each of the hero's 11 levels.
		assertEquals("12", logic.getClickTotal().toString());
		BigNumber gold = new BigNumber(logic.getScore());
		// hero 1's skills cost its base price 4 x 10 x 2
		assertEquals("80", skill.getPrice().toString());
		logic.buyUpgrade(skill);
		assertEquals(UpgradeState.PURCHASED, skill.getState());
		assertEquals(gold.subtract(n("80")).toString(), logic.getScore().toString());
		// +100 % click damage for the hero's 11 levels
		assertEquals("23", logic.getClickTotal().toString());
		// the second skill opens the first magic
		logic.buyHero(1, Multiplier.X100);
		// isEnabled reads true while the magic is still locked.
		assertTrue(logic.getMagic(1).isEnabled());
		logic.buyUpgrade(logic.getUpgradeSet(1).getItems().get(1));
		assertFalse(logic.getMagic(1).isEnabled());
	}

	@Test
	public void theNineMagicsRunAndCoolDownForTheirTimes() {
		// {id, seconds running, seconds until ready again}
		long[][] times = {{1, 30, 600}, {2, 30, 600}, {3, 30, 2000}, {4, 30, 2000}, {5, 40, 3600},
				{6, 0, 32400}, {7, 30, 3600}, {8, 0, 3600}, {9, 0, 3600}};
		for (long[] t : times) {
			Effect magic = logic.getMagic((int) t[0]);
			// Ignored before applyMagic has unlocked the magic.
			magic.start(now);
			assertFalse("locked until bought", magic.isRunning());
			logic.applyMagic((int) t[0]);
			long start = now;
			magic.start(now);
			assertTrue(magic.isRunning());
			if (t[1] > 0) {
				magic.update(start + t[1] * 1000 - 1);
				assertTrue(magic.isRunning());
			}
			magic.update(start + t[1] * 1000);
			assertFalse(magic.isRunning());
			// The cooldown counts from the start, not from the end of the run.
			magic.update(start + t[2] * 1000 - 1);
			assertTrue(magic.isCooling());
			// A start during the cooldown is refused.
			magic.start(start + t[2] * 1000 - 1);
			assertFalse(magic.isRunning());
			magic.update(start + t[2] * 1000);
			assertTrue(magic.isReady());
			// The next magic starts at the moment this one became ready.
			now = start + t[2] * 1000;
		}
	}

	@Test
	public void magicsChangeTheGame() {
		for (int id = 1; id <= 9; id++)
			logic.applyMagic(id);
		logic.getMagic(4).start(now);
		assertTrue(logic.dealDamage(n("10")));
		// Magic 4 raises the level-1 kill gold of 1 to 2.2.
		assertEquals("2.2", logic.getKillReward().format());
		logic.getMagic(1).start(now);
		// 100 ms of magic 1 takes 1 HP.
		logic.getMagic(1).update(now + 100);
		assertEquals("9", logic.getMonsterHp().toString());
		logic.getMagic(2).start(now);
		assertEquals(2f, logic.getDpsBoost(), 0);
		logic.getMagic(9).start(now);
		assertEquals("the chain ends the last magic", 1f, logic.getDpsBoost(), 0);
		logic.getMagic(7).start(now);
		tap();
		assertEquals("3.5", logic.getClickDamage().toString());
		BigNumber gold = new BigNumber(logic.getScore());
		logic.getMagic(5).start(now);
		tap();
		// the click pays 0.009 of the level's kill gold
		assertEquals(gold.add(new BigNumber(0.009f)).toString(), logic.getScore().toString());
		logic.getMagic(6).start(now);
		assertEquals(1.06f, logic.getDpsMultiplier(), 1e-6);
		// the pause doubles the next magic
		logic.getMagic(8).start(now);
		// The update lets the pause take effect before magic 2 restarts.
		logic.getMagic(8).update(now);
		logic.getMagic(2).cancel();
		logic.getMagic(2).start(now);
		// Magic 2's boost of 2 is doubled to 4.
		assertEquals(4f, logic.getDpsBoost(), 0);
	}

	@Test
	public void aNewWorldTradesTheRunForSouls() {
		// Gold enough for every purchase below.
		logic.gainScore(n("1000000&"));
		for (int i = 0; i < 20; i++)
			logic.buyHero(2, Multiplier.X100);
		// Hero 2 now has 2000 levels; hero 20 gets 110 more.
		logic.buyHero(20, Multiplier.X10);
		logic.buyHero(20, Multiplier.X100);
		assertFalse(logic.isNewWorldButton());
		for (int i = 0; i < 4; i++)
			logic.buyUpgrade(logic.getUpgradeSet(20).getItems().get(i));
		assertTrue(logic.isNewWorldUnlocked());
		assertTrue(logic.isNewWorldButton());
		// one soul per 2000 hero levels
		assertEquals(1, logic.getSoulsCount());
		logic.nextWorld();
		assertEquals(2, logic.getWorldState().getValue());
		assertEquals(1, logic.getSouls());
		assertTrue(logic.getScore().isZero());
		assertEquals(1, logic.getMaxLevel());
		assertEquals(0, logic.getHeroState(2).getLevel());
		assertFalse(logic.isNewWorldButton());
		// the soul adds 10 % damage, the second world's achievement 10 click damage
		assertEquals("11.1", logic.getClickTotal().format());
	}

	@Test
	public void ancientsAreGotPutOnUpgradedAndSoldForSouls() {
		AncientManager.setEnabled(true);
		logic.setSouls(100);
		int index = AncientManager.available.indexOf(AncientType.MAMMON);
		// Putting on the first ancient costs 1 soul.
		assertTrue(AncientManager.purchase(index, logic));
		assertEquals(99, logic.getSouls());
		assertEquals(1, AncientType.MAMMON.getInfo().getLevel());
		assertTrue(AncientManager.equipped.contains(AncientType.MAMMON));
		assertTrue(AncientType.MAMMON.getInfo().tryUpgrade(logic));
		// Upgrading to level 2 costs 2 souls.
		assertEquals(97, logic.getSouls());
		// MAMMON: +4 % gold per level
		assertTrue(logic.dealDamage(n("10")));
		// Kill gold 1 × (1 + 2 × 0.04) = 1.08.
		assertEquals("1.08", logic.getKillReward().toString());
		// the next one costs 2 souls to put on; a new offer costs 1
		assertEquals(2, AncientManager.getEquipCost());
		assertTrue(AncientManager.buyReroll(logic));
		assertEquals(96, logic.getSouls());
		// selling all pays back 80 % of the souls put in (1 + 2), rounded up
		AncientManager.rebirth(logic);
		// 80 % of 3 is 2.4, rounded up to 3: 96 + 3 = 99.
		assertEquals(99, logic.getSouls());
		assertTrue(AncientManager.isEquippedEmpty());
		assertEquals(0, AncientType.MAMMON.getInfo().getLevel());
		// the offer after a rebirth is the one a reload deals
		List<AncientType> offer = new ArrayList<AncientType>(AncientManager.available);
		GameState.setData();
		logic.loadState(GameState.state);
		// loadState schedules the play-time timer again, so it is cleared once more.
		Timer.instance().clear();
		assertEquals(offer, AncientManager.available);
	}

	@Test
	public void achievementsAddDps() {
		logic.gainScore(n("40"));
		logic.buyHero(2, Multiplier.X1);
		assertEquals("4", logic.getDpsTotal().toString());
		// 500K gold held and 1000K gold earned: +1 % DPS each
		logic.gainScore(n("1M"));
		// 4 × 1.02.
		assertEquals(4 * 1.02, logic.getDpsTotal().toDouble(), 1e-5);
		// 100 hero levels: +1 % more
		for (int i = 0; i < 9; i++)
			logic.buyHero(2, Multiplier.X10);
		assertEquals(0, logic.getAchievementManager().levelUpAchievement.getReachedCount());
		while (logic.getHeroState(2).getLevel() < 100)
			logic.buyHero(2, Multiplier.X1);
		assertEquals(1, logic.getAchievementManager().levelUpAchievement.getReachedCount());
		// 100 levels × 4 DPS = 400, × 1.03.
		assertEquals(400 * 1.03, logic.getDpsTotal().toDouble(), 1e-3);
	}

	@Test
	public void rewardTextsPastEitherEndOfTheLevelsAreEmpty() {
		WorldAchievement world = (WorldAchievement) logic.getAchievementManager().worldAchievement;
		assertEquals("", world.getPreviousRewardText().toString());
		assertEquals("", world.getLevelText(world.getLevelCount()).toString());
	}

	@Test
	public void treasureChestGiftTimedOfferAndWelcomeBonus() {
		// a treasure chest comes up within a hundred kills and pays ten times the gold
		logic.setCritChanceBonus(1f);
		for (int i = 0; i < 200 && !logic.isTreasureMonster(); i++)
			tap();
		assertTrue(logic.isTreasureMonster());
		BigNumber gold = new BigNumber(logic.getScore());
		assertTrue(tap());
		assertTrue(logic.isTreasureKilled());
		// Ten times goldForLevel(1).
		assertEquals(gold.add(n("10")).toString(), logic.getScore().toString());

		// the gift opens after 5 minutes and pays ten clicks; the next one takes 10 minutes
		assertEquals(300_000, logic.treasureTimer.getRemaining());
		now += 300_000;
		logic.treasureTimer.onTick(now);
		assertEquals(0, logic.treasureTimer.getRemaining());
		gold = new BigNumber(logic.getScore());
		logic.treasureTimer.advance(now);
		assertEquals(gold.add(n("10")).toString(), logic.getScore().toString());
		assertEquals(600_000, logic.treasureTimer.getRemaining());

		// the timed offer makes a bought gold pack five times bigger
		logic.getActionState().start(now - 1000, now);
		logic.getActionState().refreshBoost();
		gold = new BigNumber(logic.getScore());
		BigNumber pack = logic.heroBundleCost(1);
		logic.applyBonusLevel(1);
		assertEquals(gold.add(pack.multiply(5)).toString(), logic.getScore().toString());

		// a minute away at 4 DPS: 24 kills of 10 HP, their gold shown on return
		logic.buyHero(2, Multiplier.X1);
		// The save is taken before the clock moves, so loading it counts the minute as time away.
		GameState.setData();
		gold = new BigNumber(logic.getScore());
		now += 60_000;
		logic.loadState(GameState.state);
		Timer.instance().clear();
		// 60 s × 4 DPS = 240 damage, 24 kills of 10 HP at 1 gold each.
		assertEquals("24", logic.getOfflineGold().toString());
		assertEquals(gold.add(n("24")).toString(), logic.getScore().toString());
		// the orb packs give souls
		logic.applyBonusLevel(6);
		// Bonus pack 6 gives 50 souls.
		assertEquals(50, logic.getSouls());
	}

	@Test
	public void offlineKillsAreCappedAtOnePer600MsAndAClockSetBackPaysNothing() {
		logic.gainScore(n("10M"));
		logic.buyHero(2, Multiplier.X100);
		// 40 kills a second, but at most 16 in 10 s
		assertEquals("16", logic.computeDamage(10_000).toString());
		// Less than a second away pays no kills.
		assertEquals("0", logic.computeDamage(999).toString());
		GameState.setData();
		BigNumber gold = new BigNumber(logic.getScore());
		// The load sees a save time one minute in the future.
		now -= 60_000;
		logic.loadState(GameState.state);
		Timer.instance().clear();
		// Put back because now is shared by later tests.
		now += 60_000;
		assertEquals(gold.toString(), logic.getScore().toString());
	}

	@Test
	public void ancientsScaleHeroPricesAndMagicCooldowns() {
		AncientManager.setEnabled(true);
		AncientType.DOGCOG.getInfo().setLevel(5);
		AncientType.DOGCOG.getInfo().onPurchased(logic);
		// DOGCOG: -2 % per level
		assertEquals("36", logic.getHeroState(2).getValue(Multiplier.X1).toString());
		AncientType.VAAGUR.getInfo().setLevel(5);
		AncientType.VAAGUR.getInfo().onPurchased(logic);
		// VAAGUR: -4 % cooldown per level
		logic.applyMagic(2);
		Effect magic = logic.getMagic(2);
		magic.start(now);
		// Magic 2's 600 s × (1 − 5 × 0.04) = 480 s.
		magic.update(now + 479_999);
		assertTrue(magic.isCooling());
		magic.update(now + 480_000);
		assertTrue(magic.isReady());
		// Ancient levels are static and would carry into the next test.
		AncientManager.resetAll(logic);
	}
}
