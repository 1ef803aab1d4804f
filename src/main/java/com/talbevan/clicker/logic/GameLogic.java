/*
 * The central game model: it holds gold, level progress, monster HP, hero upgrade sets with their
 * on-screen slots, and timed effects. Clicks and timed DPS ticks both go through dealDamage, a
 * kill goes to onMonsterKilled, and gold goes to gainScore, which reruns refreshUnlocks to update
 * what can be bought. Derived damage figures live in recalculateStats, which must rerun after any
 * change to purchases, souls or multipliers. Changes reach screens through two channels: the
 * listener set (notifyListeners, muted while notifying is false) and the global GameEventBus.
 * loadState rebuilds everything from a save and then pays out for the time spent away.
 */
package com.talbevan.clicker.logic;

import com.badlogic.gdx.utils.ObjectMap;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.SoundEffect;
import com.talbevan.clicker.logic.achievement.AchievementManager;
import com.talbevan.clicker.logic.effect.ChainEffect;
import com.talbevan.clicker.logic.effect.ComboEffect;
import com.talbevan.clicker.logic.effect.Effect;
import com.talbevan.clicker.logic.effect.FrenzyEffect;
import com.talbevan.clicker.logic.effect.OverdriveEffect;
import com.talbevan.clicker.logic.effect.PauseEffect;
import com.talbevan.clicker.logic.effect.RageEffect;
import com.talbevan.clicker.logic.effect.ShieldEffect;
import com.talbevan.clicker.logic.effect.SpeedEffect;
import com.talbevan.clicker.logic.effect.ThermalEffect;
import com.talbevan.clicker.logic.json.GameState;
import com.talbevan.clicker.logic.json.HeroData;
import com.talbevan.clicker.logic.json.MagicData;
import com.talbevan.clicker.dialog.NewWorldDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class GameLogic implements GameEventListener {

	/**
	 * Used in two ways: as the pause after each kill before checkTick lets DPS tick again, and as
	 * the divisor that caps offline kills at one per this many ms in computeDamage.
	 */
	public static long BOSS_TIME_LIMIT_MS = 600;
	/**
	 * Gold that score must reach, once the new world is unlocked, before checkNewWorld shows the
	 * new-world button.
	 */
	public static BigNumber saveKey = new BigNumber("8759Q");

	public ToggleCounter worldState = new ToggleCounter();
	public RandomBonus levelState = new RandomBonus(RandomBonus.newSeed());

	public int levelsPerStage = 10;
	public int firstStageHp = 3;
	/**
	 * Boss time in tenths of a second, because getBossTimeLeft divides elapsed ms by 100. For
	 * example, 300 gives 30 seconds before CHRONOS levels are added.
	 */
	public long bossTimeBase = 300;
	int maxLevel = 1;
	/**
	 * Can be below maxLevel when the player revisits an earlier level. Kills only count toward
	 * progress when the two are equal.
	 */
	int currentLevel = 1;
	/**
	 * Kept equal to hasKilledEnough by setKillsThisLevel, and also set by levelUp.
	 */
	boolean levelCompleted = false;
	int killsThisLevel = 0;
	public CostTable costTable = new CostTable(maxLevel);

	private long lastTickTime;
	private long bossStartTime;
	private long pauseStart;
	private long clicksCount;
	private long killsCount;
	private long bossKillsCount;
	
	/**
	 * Indexed by hero id minus one (see getUpgradeSet), while heroSlots is indexed by rank minus
	 * one (see getHeroState).
	 */
	private UpgradeSet[] heroes;
	/**
	 * Despite the name, it holds the system time written by updateTimestamps and resetSoulsTimer.
	 */
	private long maxWorld;
	private HeroState[] heroSlots;

	BigNumber baseClick = new BigNumber("1");
	public BigNumber baseDps = new BigNumber("0");
	/**
	 * dpsTotal and clickTotal are rebuilt from scratch on each call to recalculateStats. Their
	 * starting values here are replaced once setHeroes runs.
	 */
	BigNumber dpsTotal = new BigNumber(baseDps);
	BigNumber clickTotal = new BigNumber(baseClick);
	BigNumber monsterHp = new BigNumber();
	/**
	 * The hero value returned by levelState.advanceTo on the last boss kill that produced one.
	 */
	int pendingHeroLevel;

	/**
	 * Current spendable gold. hoard keeps the highest score ever held, and gainedGold keeps the
	 * sum of all gold earned.
	 */
	BigNumber score = new BigNumber();
	BigNumber offlineGold = new BigNumber();

	private boolean paused = false;
	
	BigNumber gainedGold = new BigNumber();
	
	BigNumber killReward = new BigNumber();

	private long pausedTime;
	
	private long totalTime;
	
	BigNumber hoard = new BigNumber();

	/**
	 * Remaining monster HP as a fraction of full HP, kept up to date by recomputeHpFraction.
	 */
	float hpFraction = 1;

	private long startTime;

	private float clickRateBonus;

	private long souls;

	private long lastBossTime = 0;

	private int soulsTotal;

	private long maxLevelReached = 1;

	private BigNumber maxDps = new BigNumber();

	private long levelUps = 0;

	private long upgradesCount = 0;


	private TreasureRoller treasureRoller = new TreasureRoller();
	

	private double treasureMultiplier = 10;
	
	private boolean supersonic = false;

	private boolean treasureKilled = false;
	
	private int heroesUnlocked = 0;

	public HeroLevelManager vkState;

	ActionTimer actionState = new ActionTimer();

	/**
	 * Effects keyed by the ids that registerMagics uses. A purchased MAGIC skill's value selects
	 * one of them.
	 */
	ObjectMap<Integer, Effect> magics = new ObjectMap<Integer, Effect>();
	
	private float dpsBoost = 1;

	private float critChance = 0;

	private float critMultiplier = 10;
	
	private float critChanceBonus = 0;

	public float goldMultiplier = 1;

	private boolean goldRewardPending = false;

	private double bonusRate = 1;

	private float damageMultiplier = 1;

	private float dpsMultiplier = 1;

	private boolean bossFlag = false;

	private int bonusSouls = 0;

	private float soulMultiplier = 1;

	/**
	 * Share of final DPS added to click damage. It is the sum of purchased CLICK_DPS skill values.
	 */
	float clickBase = 0;

	private float critBonus = 1;

	/**
	 * Flat amount added to click damage after souls are applied. resetCombat sets it back to 0.
	 */
	private BigNumber clickDamageBonus = new BigNumber(0.0);
	
	private AchievementManager achievementManager = new AchievementManager(this);

	private boolean notifying = true;
	
	private boolean autoLevel = false;
	
	BigNumber hitDamage = new BigNumber();

	float damageBase = 1;

	public float goldBase = 1;

	public BoostTimer treasureTimer = new BoostTimer(this);

	
	
	private boolean newWorldUnlocked = false;
	private boolean newWorldButton = false;
	
	/**
	 * A copy-on-write set, so a listener can add or remove listeners inside onEvent without
	 * breaking the loop in notifyListeners.
	 */
	public final Set<GameListener> listeners = new CopyOnWriteArraySet<GameListener>();

	BigNumber clickDamage = new BigNumber();

	ClickHandler clickHandler = new ClickHandler(this);
	ClickLimiter clickLimiter = new ClickLimiter();

	private BigNumber clickBuffer = new BigNumber();

	/**
	 * Scratch value for tick, reused so that no object is allocated each frame.
	 */
	BigNumber dpsAccumulator = new BigNumber();

	/**
	 * While true, the boss timer shows its full length and checkTick does nothing.
	 */
	boolean bossTimeFrozen = false;

	boolean lastHitCritical;

	boolean monsterAlive = true;

	/**
	 * vkState must exist before setHeroes, because setHeroes calls recalculateStats, which reads
	 * vkState's multipliers. resetMonsterHp uses currentLevel, which starts at 1.
	 */
	public GameLogic() {
		treasureTimer.setDuration(600000L);
		resetMonsterHp();
		vkState = new HeroLevelManager(ClickerGame.platformServices, this);
		
		GameEventBus.addListener(GameEvent.VK_HERO_CHANGE_LEVEL, this);

		addListener(achievementManager);
		setHeroes(ItemRegistry.heroes);

	}

	/**
	 * Moves each skill between LEVEL_ENABLED and BUY_ENABLED as the current score makes it
	 * affordable or not. Skills in any other state (DISABLED, PURCHASED) are left as they are.
	 * Returns whether any skill changed.
	 */
	private boolean updateHeroStates(UpgradeSet upgradeSet) {
		boolean changed = false;
		for (Skill skill :upgradeSet.getItems() ) {
			UpgradeState newState = null;
			if (skill.canAfford(this.score)) {
				if (skill.getState() == UpgradeState.LEVEL_ENABLED)
					newState = UpgradeState.BUY_ENABLED;
				else
					continue;
			} else {
				if (skill.getState() == UpgradeState.BUY_ENABLED)
					newState = UpgradeState.LEVEL_ENABLED;
				else
					continue;
			}
			skill.setState(newState);
			changed = true;
		}
		return changed;
	}

	/**
	 * Used when starting over: every hero goes back to level 0 with all skills disabled and
	 * unhighlighted, each slot is reloaded, and stats are rebuilt.
	 */
	private void resetHeroes() {
		
		for (int i = 0 ; i < this.heroes.length ; i++) {
			UpgradeSet u = this.heroes[i];
			u.onLevelUp(0);
			for (Skill skill : u.getItems()) {
				skill.setState(UpgradeState.DISABLED);
				skill.setHighlighted(false);
			}
			u.recalculateMultiplier();
			HeroState heroState = heroSlots[i];
			heroState.load(u, score, this);
		}
		recalculateStats();
	}

	/**
	 * Only pays while goldRewardPending is set. Each click then earns level gold × getMammonGold ×
	 * clickRateBonus, and a tenth of that on boss levels. For example, 100 × 2 × 0.5 gives 100, or
	 * 10 on a boss level.
	 */
	private void applyGoldReward() {
		if (goldRewardPending) {

			clickBuffer.set(getLevelClick());
			clickBuffer.multiply(getMammonGold());
			clickBuffer.multiply(clickRateBonus);
			if (isBossLevel())
				clickBuffer.multiply(0.10000000149011612);
			gainScore(clickBuffer);
			notifyListeners(GameChange.GOLD);
		}
	}

	/**
	 * Click damage is clickTotal raised by the click handler's percent bonus, for example 25
	 * giving x1.25. On a crit roll it is also multiplied by getCritMultiplier, and then by
	 * damageMultiplier. lastHitCritical records the roll for the caller.
	 */
	private void prepareClick() {

		clickDamage.set(clickTotal);
		clickDamage.multiply(1 + clickHandler.getBonusPercent() / 100.0);

		// Math.random is in [0, 1), so a critChance of 0 never crits and one of 1 or more always
		// crits.
		boolean crit = Math.random() < critChance;
		if (crit) {
			lastHitCritical = true;
			clickDamage.multiply(getCritMultiplier());
		} else {
			this.lastHitCritical = false;
		}
		
		clickDamage.multiply(damageMultiplier);
	}

	/**
	 * Sets up the next monster and then checks whether the hero skill that unlocks the new world
	 * has been bought.
	 */
	public void onNewMonster() {
		resetMonsterHp();
		GameEventBus.fire(GameEvent.NEW_MONSTER);
		ensureHeroUnlock();
	}

	/**
	 * hpFraction is the remaining HP as a fraction of full level HP. It is divided by a further
	 * 1000 when the full HP has a larger exponent than the remaining HP.
	 */
	private void recomputeHpFraction() {
		BigNumber need = BigNumber.hpForLevel(currentLevel);
		hpFraction = (float) (monsterHp.getValue() / need.getValue());
		if (need.getExponent() > monsterHp.getExponent())
			hpFraction /= 1000;
	}

	/**
	 * Also resets the tick timestamps, so that DPS time from before the boss started is not
	 * charged against it.
	 */
	public void startBoss() {
		bossStartTime = ClickerGame.clock.now();
		updateTimestamps();
	}

	public boolean isBossLevel() {
		return currentLevel % 5 == 0;
	}

	/**
	 * Result is in tenths of a second. For example, with CHRONOS level 2 and 12,000 ms elapsed:
	 * 300 + 20 − 120 = 200, which is 20 seconds. A negative result means the time is over.
	 */
	public long getBossTimeLeft() {
		if (bossTimeFrozen )
			return bossTimeBase + AncientType.CHRONOS.getInfo().getLevel() * 10;
		return bossTimeBase + AncientType.CHRONOS.getInfo().getLevel() * 10 - (ClickerGame.clock.now() - bossStartTime) / 100;
	}

	/**
	 * When the boss timer runs out, auto-level is switched off and the player drops one level. The
	 * monster's HP is then refilled and the timer restarts, whichever level is current.
	 */
	private void checkBossFail() {
		if (isBossLevel() && getBossTimeLeft() <= 0) {
			if (isAutoLevel()) {
				setAutoLevel(false);
				changeLevel(getCurrentLevel() - 1);
			}
			resetMonsterHp();
			startBoss();
			notifyListeners(GameChange.BOSS_FAIL);
		}
	}

	public BigNumber getOfflineGold() {
		return offlineGold;
	}


	/**
	 * Marks the frontier level as done but does not move; changeLevel or auto-level does the move.
	 */
	private void levelUp() {
		levelCompleted  = true;
		GameEventBus.fire(GameEvent.ADD_LEVEL);
		notifyListeners(GameChange.LEVEL_UP);
	}

	private void resetMonsterHp() {
		monsterHp.set(BigNumber.hpForLevel(currentLevel));
		recomputeHpFraction();
	}

	/**
	 * Rerun after every change to score. `was` must be read before updateAffordable so that a
	 * hero who has just become affordable at level 0 can be detected.
	 */
	private void refreshUnlocks() {
		boolean heroButtonsVisible = false;
		boolean dirty = false;
		for (HeroState hs : heroSlots) {
			boolean was = !hs.isAffordable();
			// Java evaluates the left side first, so the affordability before updateAffordable is
			// compared with the one after, and dirty records any flip.
			dirty |= hs.isAffordable() != hs.updateAffordable(score);
			if (was && hs.isAffordable() && hs.getLevel() == 0) {
				heroButtonsVisible |= true;
			}
		}
		for(UpgradeSet u : heroes) {
			dirty|=updateHeroStates(u);		
		}
		
		// Hero notifications go out only when something changed, and an ENABLE_HERO from
		// updateHeroUnlock takes the place of the plain HEROES notice.
		if (dirty) {
			if (!updateHeroUnlock())
				notifyHeroes();
			if (isNextWorldUnlocked()) {
				notifyListeners(GameChange.NEW_WORLD_BUTTON);
			}
		}
		
		// SCORE is sent on every call because the gold display always changes.
		notifyListeners(GameChange.SCORE);
		if (heroButtonsVisible) {
			notifyListeners(GameChange.BUY_NEW_HERO);
		}
		checkNewWorld();
	}

	private void notifyHeroes() {
		notifyListeners(GameChange.HEROES);
		GameEventBus.fire(GameEvent.HEROES);
	}

	/**
	 * Updates each slot's affordability silently; callers send the notifications.
	 */
	private void refreshHeroSlots() {
		for (HeroState heroState : heroSlots) {
			heroState.updateAffordable(score);
		}
	}

	/**
	 * Called when DPS first becomes non-zero, so the first tick is not paid for the time before
	 * any DPS hero was owned.
	 */
	private void resetSoulsTimer() {
		this.setLastTickTime(ClickerGame.clock.now());
		this.setMaxWorld(ClickerGame.clock.systemTime());
	}

	/**
	 * After loading, restores the effect state of every MAGIC skill recorded as purchased.
	 */
	private void applyMagicPurchases() {
		for(UpgradeSet u : heroes) {
			for (Skill skill : u.getItems()) {
				activateMagic(skill);
			}
		}
	}

	private boolean isCurrentLevelMax() {
		return currentLevel == maxLevel;
	}

	/**
	 * Fires at most once per world: newWorldButton stays true until nextWorld clears it.
	 */
	private void checkNewWorld() {
		if (this.newWorldUnlocked&&!this.newWorldButton) {
			if (this.score.isAtLeast(saveKey)) {
				this.newWorldButton = true;
				notifyListeners(GameChange.NEW_WORLD_BUTTON);
			}
			
		}
		
	}

	/**
	 * Checks the levelCap hero's skill with id columnCount. Buying it unlocks the new world.
	 */
	private void ensureHeroUnlock() {
		if (!isNextWorldUnlocked()) {
			UpgradeSet ups = getUpgradeSet(ItemRegistry.levelCap);
			Skill skill = ups.findSkill(ItemRegistry.columnCount);
			checkNewWorldPurchase(skill);
		}
	}

	/**
	 * Has a side effect: if skill columnCount + 1 of that hero is bought or affordable, both
	 * new-world flags are set. Returns newWorldButton, so it is also true once checkNewWorld has
	 * set the button.
	 */
	private boolean isNextWorldUnlocked() {
		UpgradeSet ups = getUpgradeSet(ItemRegistry.levelCap);
		Skill next = ups.findSkill(ItemRegistry.columnCount+1);
		if (next!=null&&(next.getState()==UpgradeState.PURCHASED||next.getState()==UpgradeState.BUY_ENABLED)) {
			newWorldUnlocked = true;
			newWorldButton = true;
		}
		return newWorldButton;
	}

	/**
	 * Only a PURCHASED skill of type MAGIC acts, and its value is the effect id.
	 */
	private void activateMagic(Skill skill) {
		if (skill.getState() != UpgradeState.PURCHASED)
			return;
		if (skill.getType() == UpgradeType.MAGIC) {
			activateMagicById((int) skill.getValue());
		}
	}

	/**
	 * Precondition: hero ids and min levels must each run 1..n without gaps. Otherwise an index is
	 * out of range or a slot is left null. A slot takes its rank from the hero's min level and its
	 * position from the max level.
	 */
	private void loadHeroes(Hero[] newheroes) {

		heroSlots = new HeroState[newheroes.length];
		heroes = new UpgradeSet[newheroes.length];
		for (Hero hero : newheroes) {
			UpgradeSet upgradeSet = new UpgradeSet(hero,0);
			heroes[upgradeSet.getId()-1]= upgradeSet;

			HeroState heroState = new HeroState();
			heroState.load(upgradeSet, score, this);
			heroState.setSkills(upgradeSet.getItems());
			heroState.setRank(hero.getMinLevel());
			heroState.setPosition(hero.getMaxLevel());
			heroState.setSubtitle(hero.getDescription());
			heroState.setTooltip(hero.getExtraDescription());
			heroSlots[heroState.getRank()-1] = heroState;
		}
	}

	/**
	 * Clears the combat bonuses that do not survive a load or a new world, then lets achievements
	 * reapply theirs.
	 */
	private void resetCombat() {
		setCritBonus(1);
		getClickDamageBonus().setValue(0.0);
		achievementManager.refresh();
	}

	private void stopMagics() {
		for (Effect c : getMagics().values()) {
			c.reset();
		}
	}

	private void refreshHeroSlotsState() {
		for (HeroState heroState : heroSlots) {
			heroState.refreshTotals(this);
		}
	}

	/**
	 * Cancels each effect whose isEnabled is false. Called when a shop bonus above id 1 is
	 * applied.
	 */
	private void tickMagics() {
		for (Effect c : magics.values()) {
			if (!c.isEnabled()) {
				c.cancel();
			}
		}
	}

	/**
	 * Relies on heroSlots being in rank order. Returns the rank after the highest owned hero, or
	 * after any affordable hero ranked above the current candidate. Example: ranks 1 and 2 owned
	 * and rank 3 unowned and unaffordable gives 3.
	 */
	private int nextFreeHeroLevel() {
		int i = 1;
		for (HeroState hs : heroSlots) {
			if (hs.level>0||(hs.isAffordable()&&hs.getRank()>i))
				i = hs.getRank()+1;
		}
		return i;
	}

	/**
	 * Unlocks the new world when the given skill is the levelCap hero's columnCount skill and it
	 * is PURCHASED. A null skill is ignored.
	 */
	private void checkNewWorldPurchase(Skill skill) {
		if (skill == null)
			return;
		if (skill.getHeroId() == ItemRegistry.levelCap&& skill.getId() == ItemRegistry.columnCount && skill.getState() == UpgradeState.PURCHASED){
			newWorldUnlocked = true;
			notifyListeners(GameChange.NEW_WORLD_BUTTON);
			checkNewWorld();
		}
		
	}

	/**
	 * Unknown ids are ignored. A known effect is marked not enabled and MAGIC_STATE is fired.
	 */
	private void activateMagicById(int id) {
		if (magics.containsKey(id)) {
			magics.get(id).setEnabled(false);
			GameEventBus.fire(GameEvent.MAGIC_STATE);
		}
	}

	/**
	 * Heroes inside the registry cost their level-1 price. Beyond it, the last hero's price is
	 * multiplied by 100 for each extra step. With 20 heroes, level 22 runs the loop for i = 20 and
	 * 21, giving ×10,000.
	 */
	private BigNumber heroCostForLevel(int level) {
		int max = ItemRegistry.heroes.length;
		if (level <= max) {
			return ItemRegistry.heroes[level - 1].getCostAtLevel(1);
		}

		BigNumber last = ItemRegistry.heroes[max - 1].getCostAtLevel(1);
		for (int i = max; i < level; i++) {
			last.multiply(100.0);
		}
		return last;
	}

	public ObjectMap<Integer, Effect> getMagics() {
		return magics;
	}

	/**
	 * Ids 1 to 9 here are the values that MAGIC skills carry and that saved MagicData refers to.
	 */
	public void registerMagics() {
		putMagic(1, new ComboEffect(30, 600, this, 1));

		putMagic(2, new FrenzyEffect(30, 600, this, 2));

		putMagic(3, new ShieldEffect(30, 2000, this, 3));
		putMagic(4, new RageEffect(30, 2000, this, 4));

		putMagic(5, new ThermalEffect(40,3600, this, 5));

		putMagic(6, new SpeedEffect(0, 32400, this, 6));

		putMagic(7, new OverdriveEffect(30, 3600, this, 7));

		putMagic(8, new PauseEffect(0, 3600, this, 8));

		putMagic(9, new ChainEffect(0, 3600, this, 9));
		
	}

	public long getBossKills() {
		return bossKillsCount;
	}

	public long getKillsCount() {
		return killsCount;
	}

	public float getDpsBoost() {
		return dpsBoost;
	}

	public long getClicksCount() {
		return clicksCount;
	}

	/**
	 * Base 10 plus purchased CRIT skills (rebuilt in recalculateStats), scaled by the BHAAL
	 * factor.
	 */
	public float getCritMultiplier() {
		return (float) (critMultiplier*AncientType.BHAAL.getInfo().getBonusFactor());
	}

	public float getDpsMultiplier() {
		return dpsMultiplier;
	}

	public float getDamageBase() {
		return damageBase;
	}

	public boolean isLevelCompleted() {
		return levelCompleted;
	}

	public int getPendingHeroLevel() {
		return pendingHeroLevel;
	}

	public void postHeroesEvent() {
		GameEventBus.fire(GameEvent.HEROES);
	}

	/**
	 * The next kill pays a flat 5 gold before multipliers instead of the level's gold, because
	 * bossFlag is read in onMonsterKilled.
	 */
	public void spawnBonusMonster() {
		monsterHp.setValue(5.0);
		bossFlag = true;
	}

	/**
	 * When currentTime is not greater than time (the clock was set back), no time has elapsed.
	 */
	public long elapsedSince(long time, long currentTime) {
		long timeDiff = 0;
		if (currentTime > time)
			timeDiff = currentTime - time;
		return timeDiff;
	}

	/**
	 * Rebuilds every derived figure from base values. Each hero's base goes to DPS or click by its
	 * type. Purchased skills add to or multiply the accumulators. Then the DPS multipliers are
	 * applied, a clickBase share of the final DPS is added to click, and FRAGSWORTH scales click.
	 * Example: a final DPS of 100 and clickBase 0.02 add 2 to click.
	 */
	public void recalculateStats() {
		clickTotal.set(baseClick);
		dpsTotal.set(baseDps);

		this.clickBase = 0;
		damageBase = 1;
		goldBase = 1;
		this.critChance = 0;
		critMultiplier = 10;
		for (UpgradeSet upgradeSet : heroes) {

			BigNumber stats;
			switch (upgradeSet.getType()) {
				case DPS:
					stats = dpsTotal;
					stats.add(upgradeSet.getBaseDps());
					break;
				case CLICK:
					stats = clickTotal;
					stats.add(upgradeSet.getBaseDps());
					break;
				default:
					break;
			}

			for (Skill skill : upgradeSet.getItems()) {
				if (skill.getState() != UpgradeState.PURCHASED)
					continue;
				switch (skill.getType()) {
					case CLICK_DPS:
						clickBase += skill.getValue();
						break;
					case CRIT:
						critMultiplier += skill.getValue();
						break;
					case DPS:
						damageBase *= skill.getValue();
						break;
					case GOLD:
						goldBase *= skill.getValue();
						break;
					case CHANCE:
						critChance += skill.getValue();
						break;
					default:
						break;
				}
			}
		}
		// Souls scale click before the flat bonus is added, so the bonus itself is not scaled by
		// souls.
		clickTotal.multiply(soulMultiplier);
		clickTotal.add(clickDamageBonus);
		this.dpsTotal.multiply(damageBase);
		this.dpsTotal.multiply(dpsBoost);
		this.dpsTotal.multiply(dpsMultiplier);
		this.dpsTotal.multiply(soulMultiplier);
		this.dpsTotal.multiply(critBonus);
		this.dpsTotal.multiply(vkState.getMultiplier(0));
		this.dpsTotal.multiply(vkState.getMultiplier(1));

		// hitDamage is used as a copy so that dpsTotal is not changed by the multiply.
		clickTotal.add(hitDamage.set(dpsTotal).multiply(clickBase));

		clickTotal.multiply(AncientType.FRAGSWORTH.getInfo().getBonusFactor());

		// critChance is set to 0 above on each call, so the bonus is added once and not stacked
		// over repeated calls.
		this.critChance += critChanceBonus;
		
		// maxDps keeps the highest DPS ever reached and never goes down here.
		if (!maxDps.isAtLeast(dpsTotal))
			maxDps.set(dpsTotal);
		
		
	}

	public long getUpgradesCount() {
		return upgradesCount;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Scales only the current monster's remaining HP. Later monsters start again from hpForLevel.
	 */
	public void setBonusRate(double rate) {
		this.bonusRate = rate;

		monsterHp.multiply(rate);
	}

	public long getLevelUps() {
		return levelUps;
	}

	public double getMammonGold() {
		return goldBase * AncientType.MAMMON.getInfo().getBonusFactor();
	}

	public BigNumber getMaxDps() {
		return maxDps;
	}

	public void setDpsBoost(float dpsBoost) {
		this.dpsBoost = dpsBoost;

		recalculateStats();
		notifyHeroes();
	}

	/**
	 * Does no bounds check against maxLevel; changeLevel is the checked path.
	 */
	public void setCurrentLevel(int level) {
		this.currentLevel = level;
		resetMonsterHp();
		notifyListeners(GameChange.LEVEL);
		GameEventBus.fire(GameEvent.CURRENT_LEVEL);

	}

	public boolean isTreasureKilled() {
		return treasureKilled;
	}

	public long getMaxLevelReached() {
		return maxLevelReached;
	}

	public void refreshHeroes() {
		for (int i = 0 ; i < this.heroes.length ; i++) {
			UpgradeSet u = this.heroes[i];
			u.recalculateMultiplier();
			HeroState heroState = heroSlots[i];
			heroState.load(u, score, this);
		}
		notifyListeners(GameChange.HEROES);
		GameEventBus.fire(GameEvent.HEROES);

	}

	/**
	 * Grants a skill without spending gold, raising the hero's level to the skill's requirement if
	 * needed. Null skills and UNIVERSE skills are ignored.
	 */
	public void buyHeroUpgrade(int heroId, int upgradeId) {
		HeroState hs = getHeroState(heroId);
		UpgradeSet u = getUpgradeSet(heroId);
		Skill skill = u.findSkill(upgradeId);
		if (skill== null||skill.getType() == UpgradeType.UNIVERSE)
			return;
		if (skill.getRequiredLevel() > u.getLevel()) {
			u.onLevelUp(skill.getRequiredLevel());
		}
		
		setUpgradesCount(getUpgradesCount() + 1);
		u.purchase(skill);
		u.refreshAvailability();
		hs.load(u, score, this);
		
		recalculateStats();
		refreshHeroSlotsState();
		updateHeroUnlock();
		
		activateMagic(skill);
		
		notifyHeroes();
		
	}

	
	public void setGoldMultiplier(float goldMultiplier) {
		this.goldMultiplier = goldMultiplier;
		
	}

	public void setDamageBase(float damageBase) {
		this.damageBase = damageBase;
	}

	/**
	 * DPS is built up as DPS × elapsed ms and applied only once it reaches 1000 or its exponent is
	 * above zero. It is then divided by 1000 into damage. lastTickTime moves only when damage is
	 * dealt, so short gaps keep adding up. Example: DPS 5 gives 500 after 100 ms (skipped) and
	 * 1000 after 200 ms, which deals 1 damage.
	 */
	public void tick(long currentTime) {
		long timeDiff = currentTime - lastTickTime;

		dpsAccumulator.set(getDpsTotal());
		dpsAccumulator.multiply(timeDiff);
		if (dpsAccumulator.getExponent() > 0 || dpsAccumulator.getValue() >= 1000) {
			dpsAccumulator.divide(1000.0);
			dealDamage(dpsAccumulator);
			lastTickTime = currentTime;
		}

		// Effects update on every call, even when no damage is dealt.
		for (Effect effect : magics.values()) {
			effect.update(currentTime);
		}
	}

	/**
	 * Pays for time away: computeDamage returns a number of kills, and each kill pays the click
	 * reward. At the frontier, kills are credited up to the number needed. Example: need 10, have
	 * 7, and 5 offline kills give 10, and the level is finished.
	 */
	public void registerDamage(long time) {
		totalTime += time;
		
		BigNumber damage  = computeDamage(time);


		if (!damage.isZero()) {
			BigNumber reward = getClickReward().times(damage);
			setOfflineGold(reward);
			gainScore(reward);
		} else {
			// No kills were earned: the offline gold display is cleared, and the game is paused if
			// the player is on a boss level.
			getOfflineGold().parse("0");
			setPaused(isBossLevel());
		}
		
		notifyHeroes();

		if (isCurrentLevelMax()) {
			if (damage.isAtLeast(new BigNumber(getKillsNeeded() - getKillsThisLevel()))) {
				setKillsThisLevel(getKillsNeeded());
				levelUp();
			} else {
				setKillsThisLevel(Math.min(getKillsNeeded(), getKillsThisLevel() + (int) (damage.getValue())));
			}
			notifyListeners(GameChange.KILL);
			if (isBossLevel())
				startBoss();
		}
		
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	public long getLastTickTime() {
		return lastTickTime;
	}

	public void setLastTickTime(long lastTickTime) {
		this.lastTickTime = lastTickTime;
	}

	/**
	 * Needs BUY_ENABLED, the hero's required level, and enough gold, in that order. For a UNIVERSE
	 * skill the gold is spent and counted, and then the new-world dialog is offered with the soul
	 * count × 10; the skill itself is not bought here.
	 */
	public void buyUpgrade(Skill skill) {
		if (skill.getState() != UpgradeState.BUY_ENABLED)
			return;
		UpgradeSet hero = getUpgradeSet(skill.getHeroId());
		if (hero.getLevel() < skill.getRequiredLevel())
			return;

		if (!trySpendScore(skill.getPrice()))
			return;

		setUpgradesCount(getUpgradesCount() + 1);
		
		if (skill.getType() == UpgradeType.UNIVERSE) {
			
			NewWorldDialog dialog = new NewWorldDialog(ScreenManager.getCurrentStage(), getSoulsCount() * 10);
			dialog.build();
			dialog.show();
			return;
		}

		hero.tryPurchase(skill.getId());
        HeroState heroState = getHeroState(hero.getId());
        heroState.load(hero, score, this);

        recalculateStats();
        refreshHeroSlotsState();
        updateHeroUnlock();
        activateMagic(skill);
        checkNewWorldPurchase(skill);
        notifyHeroes();
		
	}

	/**
	 * Order matters: score comes before heroes so that skill states are measured against it,
	 * heroes come before ancients and the kill reset, and offline damage is paid before the
	 * timestamps restart. The listener notices from the setters fire during the load.
	 */
	public void loadState(GameState state) {
		setStartTime(state.getStart());
		setScore(state.getScore());
		setCurrentLevel(state.getLevel());
		setKillsThisLevel(state.getKills());
		setDpsMultiplier(state.getDarkRitual());
		setClicksCount(state.getClicks());
		setKillsCount(state.getAllKills());
		setBossKillsCount(state.getBossesKills());
		setGainedGoldText(state.getReceive());
		setHoardText(state.getHoard());
		setMaxLevelReached(state.getLevelMax());
		setMaxLevel(state.getMax());
		setMaxDpsText(state.getDpsMax());
		setLevelUps(state.getLevelUp());
		setUpgradesCount(state.getUpgrades());
		setPausedTime(state.getOnline());
		setTotalTime(state.getOffline());
		setSouls(state.getSouls());
		setBonusSouls(state.getSoulsBought());
		getWorldState().setValue(state.getWorld());

		resetCombat();
		loadHeroData(state.getHeroes());
		
		AncientManager.setEnabled(state.isAncientsEnable());

		AncientManager.loadSave(state.getAncients(), state.getAncientsSeed(), state.getSpentSoul());
		// Again once the frontier and the ancients (KUMAWAKAMARU) are known, so the level's completion
		// is measured against the kills it really needs.
		setKillsThisLevel(state.getKills());
		
		vkState.setLevel(0, state.getVkLevel());
		vkState.setLevel(1, state.getVkLevel1());
		
		getWorldState().setValue(state.getWorld());
		getLevelState().setSeed(state.getPrimalSeed());
		
		treasureTimer.start(state.getTreasure(), ClickerGame.clock.now(),state.getTreasurePeriodId());

		// The action timer is restored only once level 6 has been reached.
		if (maxLevelReached>=6)
			actionState.start(state.getAction5(), ClickerGame.clock.now());

		ClickerGame.bonusHandler.setShared(state.isSupersonic());

		loadMagicData(state.getMagic(), state.getTime(), state.getSystem());


		SoundEffect.soundEnabled = state.isSound();
		
		if (state.getTime() != 0) {
			long timeDiff = elapsedSince(state.getTime(), ClickerGame.clock.now());
			registerDamage(timeDiff);
		}
		
		setLastTickTime(ClickerGame.clock.now());
		this.setMaxWorld(ClickerGame.clock.systemTime());
		
		// The random bonus is caught up to maxLevel if that level is finished, and otherwise to
		// the level below.
		getLevelState().advanceTo(hasKilledEnough()?getMaxLevel():getMaxLevel()-1, state.getWorld());
		
		onNewMonster();
		refreshUnlocks();
		notifyHeroes();
	}

	/**
	 * Called after a fresh state was loaded: heroes and magics that the empty save does not list
	 * are reset too, and the views are refreshed.
	 */
	public void startNewGame() {
		resetHeroes();
		stopMagics();
		refreshAll();
	}

	public void setTreasureTime(long time) {
		treasureTimer.start(time, ClickerGame.clock.now(), 0);
	}
	
	@Override
	public void onEvent(GameEvent event) {
		if (event == GameEvent.VK_HERO_CHANGE_LEVEL) {
			recalculateStats();
			notifyListeners(GameChange.HEROES);
			GameEventBus.fire(GameEvent.HEROES);
		}
	}

	public void addListener(GameListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public long getPausedTime() {
		return pausedTime;
	}

	/**
	 * Nothing is delivered while notifying is false.
	 */
	public void notifyListeners(GameChange event) {
		if(isNotifying())
		for (GameListener listener : listeners) {
			listener.onEvent(event);
		}
	}

	public void putMagic(Integer key, Effect effect) {
		magics.put(key, effect);
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setGainedGoldText(String gainedGold) {
		this.gainedGold.parse(gainedGold);
	}

	public void setHoardText(String hoard) {
		this.hoard.parse(hoard);
	}

	public void markPause() {
		pauseStart = ClickerGame.clock.now();
	}

	/**
	 * Adds the time since markPause. markPause must run first, because pauseStart starts at 0.
	 */
	public void accumulatePause() {
		long curTime = ClickerGame.clock.now();
		pausedTime += curTime -pauseStart;
	}

	public long getStartTime() {
		return startTime;
	}

	public boolean isSupersonic() {
		return true;
	}

	public long getSouls() {
		return souls;
	}

	public int getBonusSouls() {
		return bonusSouls;
	}

	public int getSoulsTotal() {
		return soulsTotal;
	}

	/**
	 * One soul per 2000 hero levels bought this world, rounded down: 4500 gives 2.
	 */
	public int getSoulsFromTotal() {
		return soulsTotal/2000;
	}

	/**
	 * Souls that nextWorld would award: from hero levels, from the random bonus total, and bought
	 * bonus souls.
	 */
	public int getSoulsCount() {
		return getSoulsFromTotal()+getLevelState().getTotal()+getBonusSouls();
	}

	public float getSoulMultiplier() {
		return soulMultiplier;
	}

	public ToggleCounter getWorldState() {
		return worldState;
	}

	public RandomBonus getLevelState() {
		return levelState;
	}

	/**
	 * Restores each saved hero's level and bought skills. The sum of all levels becomes
	 * soulsTotal, which feeds getSoulsFromTotal.
	 */
	public void loadHeroData(List<HeroData> heroLevelStats) {
		int total = 0;
		for (HeroData heroData : heroLevelStats) {
			int heroId = heroData.getId();
			UpgradeSet u = getUpgradeSet(heroId);
			u.onLevelUp(heroData.getLevel());
			u.purchaseByIds(heroData.getUp());
			updateHeroStates(u);
			HeroState hs = getHeroState(heroId);
			hs.load(u, score, this);
			total += heroData.getLevel();
		}
		setSoulsTotal(total);
		recalculateStats();
		applyMagicPurchases();

	}


	/**
	 * Only ids present in magics are restored. The save's timestamps let each effect work out its
	 * remaining time.
	 */
	public void loadMagicData(List<MagicData> list, long time, long seconds) {
		for (MagicData magic : list) {
			if (magics.containsKey(magic.getId())) {
				Effect e = magics.get(magic.getId());
				e.setEnabled(false);
				e.restore(magic.getTime(), time, seconds);
			}
		}
	}

	public float getCritBonus() {
		return critBonus;
	}

	public void setCritBonus(float critBonus) {
		this.critBonus = critBonus;
	}

	public void setHeroes(Hero[] heroes) {
		loadHeroes(heroes);
		recalculateStats();
	}

	public void setKillsCount(long kills) {
		this.killsCount = kills;
	}

	public BigNumber getClickDamageBonus() {
		return clickDamageBonus;
	}

	/**
	 * On failure nothing changes and false is returned. When the purchase gives the first non-zero
	 * DPS, the tick timer restarts so earlier time is not paid. The soul count is compared before
	 * and after to signal new souls.
	 */
	public boolean buyHero(int id, Multiplier multiplier) {
		HeroState heroState = heroSlots[id-1];
		
		boolean dps = getDpsTotal().isZero();
		boolean newHero = getUpgradeSet(id).getLevel() == 0;
		int sb = this.getSoulsCount();
		if (!trySpendScore(heroState.getValue(multiplier)))
			return false;

		UpgradeSet u = getUpgradeSet(id);
		u.onLevelUp(u.getLevel()+multiplier.getCount());
		
		// Each bought level also adds to soulsTotal, so buying heroes feeds getSoulsFromTotal.
		setSoulsTotal(getSoulsTotal() +  multiplier.getCount());

		updateHeroStates(u);
		
		heroState.load(u, score, this);
		recalculateStats();
		
		if (dps && !getDpsTotal().isZero()) {
			resetSoulsTimer();
		}

		refreshHeroSlots();
		notifyHeroes();
		updateHeroUnlock();
		if(newHero)
			notifyListeners(GameChange.BUY_NEW_HERO);
		if (this.getSoulsCount()!=sb)
			notifyListeners(GameChange.ADDED_SOULS_COUNT);
		return true;
	
	}

	/**
	 * Checks the boss timer first, so an expired boss is refilled before this damage lands.
	 * Returns true when the hit kills.
	 */
	public boolean dealDamage(BigNumber damage) {
		
		checkBossFail();
		monsterHp.subtract(damage);
		recomputeHpFraction();

		boolean result = monsterHp.isZero();
		if (result) {
			
			onMonsterKilled();
		}

		return result;

	}

	/**
	 * With apply set, the click goes to the click handler and may be dropped by the limiter; only
	 * clicks that are not dropped are counted. Gold from clicks is paid before the damage.
	 */
	public boolean clickMonster(boolean apply) {
		if (apply) {
			clickHandler.registerClick();
			if (clickLimiter.isBlocked())
				return false;
		}
		clicksCount++;
		
		applyGoldReward();
		prepareClick();
        GameEventBus.fire(GameEvent.CLICK_MONSTER);
		return dealDamage(clickDamage);

	}

	public boolean isTreasureMonster() {
		return supersonic;
	}

	public boolean isNotifying() {
		return notifying;
	}

	/**
	 * True only on an unfinished boss level at the frontier that levelState marks as eligible.
	 */
	public boolean canAutoLevel() {
		return isBossLevel()&&levelState.isEligible(getCurrentLevel()) && isCurrentLevelMax() && !hasKilledEnough();
	}

	public void setLevelUps(long levelUps) {
		this.levelUps = levelUps;
	}

	public HeroLevelManager getVkState() {
		return vkState;
	}

	/** The VK screens' name for getVkState. */
	public HeroLevelManager getSocial() {
		return getVkState();
	}

	public void setClicksCount(long clicksCount) {
		this.clicksCount = clicksCount;
	}

	public ActionTimer getActionState() {
		return actionState;
	}

	public void checkLevelAdvance() {
		if (currentLevel==maxLevel&&hasKilledEnough())
			levelUp();
		notifyListeners(GameChange.LEVEL);
	}

	/**
	 * pauseMagics and resumeMagics work as a pair around time the effects should not count.
	 */
	public void pauseMagics() {
		for (Effect effect : magics.values()) {
			effect.computeScaledDuration();
		}
	}
	
	public void resumeMagics() {
		for (Effect effect : magics.values()) {
			effect.computeEndTime();
		}
	}

	public boolean isAutoLevel() {
		return autoLevel;
	}

	public void setAutoLevel(boolean autoLevel) {
		if (this.autoLevel != autoLevel) {
			this.autoLevel = autoLevel;
			GameEventBus.fire(GameEvent.AUTO_LEVEL_CHANGE);
		}
	}

	public void setNotifying(boolean notifying) {
		this.notifying = notifying;
	}

	/**
	 * When maxLevel is a boss level, the level below it is priced.
	 */
	public BigNumber getNextLevelCost() {
		return BigNumber.goldForLevel(getMaxLevel() % 5 == 0 ? getMaxLevel() - 1 : getMaxLevel());
	}

	public BigNumber getHoard() {
		return hoard;
	}


	public boolean isLastHitCritical() {
		return lastHitCritical;
	}

	public HeroState getHeroState(int id) {
		return heroSlots[id-1];
	}

	/**
	 * Deals clickTotal as it stands, with no crit roll or handler bonus, unlike clickMonster.
	 */
	public void onClickHit() {
		dealDamage(clickTotal);
		
		notifyListeners(GameChange.HIT);
	}

	public void setBossKillsCount(long bossKillsCount) {
		this.bossKillsCount = bossKillsCount;
	}

	public ClickHandler getClickHandler() {
		return clickHandler;
	}

	/**
	 * Gives a level-0 hero its first level for free. A hero already owned is left as it is.
	 */
	public void unlockHero(int id) {
		HeroState hs = getHeroState(id);
		UpgradeSet u = getUpgradeSet(id);
		if (u.getLevel()==0) {
			u.onLevelUp(1);
			u.refreshAvailability();
			hs.load(u, score, this);
			recalculateStats();
			refreshHeroSlotsState();
			updateHeroUnlock();
			notifyHeroes();
		}
		
	}

	public void setPausedTime(long pausedTime) {
		this.pausedTime = pausedTime;
	}

	public Effect getMagic(int id) {
		return magics.get(id);
	}

	/**
	 * Reward: level gold, or 5 after spawnBonusMonster, × getMammonGold × goldMultiplier. A
	 * treasure monster on a normal level adds ×10 and the MIMZEE factor. Example: 50 × 1.5 × 2
	 * gives 150, or 1500 × MIMZEE as treasure. Whether the next monster is a treasure is rolled
	 * afterwards.
	 */
	public void onMonsterKilled() {
		lastBossTime = ClickerGame.clock.now();
		if (bossFlag) {
			killReward.setValue(5.0);
			bossFlag = false;
		} else {
			killReward.set(BigNumber.goldForLevel(currentLevel));
		}
		killReward.multiply(getMammonGold());
		killReward.multiply(goldMultiplier);
		if (supersonic && !isBossLevel()) {
			killReward.multiply(treasureMultiplier);
			killReward.multiply(AncientType.MIMZEE.getInfo().getBonusFactor());
			setTreasureKilled(true);
		} else {
			setTreasureKilled(false);
		}
		
		if (!isBossLevel())
			setSupersonic(treasureRoller.roll());
		else
			setSupersonic(false);
		
		gainScore(killReward);
		
		resetMonsterHp();
		killsCount++;
		if (isBossLevel()) {
			startBoss();
			bossKillsCount ++;
		}
		boolean newHero = false;
		// Progress counts only at the frontier. A boss kill there also advances the random bonus,
		// and a positive result becomes pendingHeroLevel.
		if (isCurrentLevelMax()) {
			if (this.killsThisLevel < getKillsNeeded()) {
				killsThisLevel++;
				if (hasKilledEnough())
					levelUp();
			}
			if (isBossLevel()) {
				
				int hero = getLevelState().advanceTo(currentLevel, getWorldState().getValue());
				if (hero>0) {
					newHero = true;
					notifyListeners(GameChange.HEROES);
					GameEventBus.fire(GameEvent.HEROES);

					notifyListeners(GameChange.SELECT_LEVEL);
					pendingHeroLevel = hero;
				}
			}
		}
		notifyListeners(GameChange.KILL);
		
		if (newHero)
			notifyListeners(GameChange.HEARTS);
		GameEventBus.fire(GameEvent.KILL_MONSTER);

		// Auto-level moves on to the next level once the frontier is done, returns to the frontier
		// if behind it, and otherwise stays.
		if (isAutoLevel()&&currentLevel<=maxLevel) {
			int l;
			if (isLevelCompleted())
				l = getMaxLevel()+1;
			else if (currentLevel<maxLevel)
				l = getMaxLevel();
			else
				return;
			changeLevel(l);
		}

	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public BigNumber getMonsterHp() {
		return monsterHp;
	}

	public void setBonusSouls(int bonusSouls) {
		this.bonusSouls = bonusSouls;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public BigNumber getLevelCost() {
		return BigNumber.hpForLevel(currentLevel);
	}

	/**
	 * levelUps only rises here, keeping the highest total seen.
	 */
	public void setSoulsTotal(int soulsTotal) {
		this.soulsTotal = soulsTotal;
		if (soulsTotal > getLevelUps())
			this.setLevelUps(soulsTotal);
	}

	/**
	 * Each soul adds 10% to the multiplier: 25 souls give 3.5.
	 */
	public void setSouls(long souls) {
		this.souls = souls;
		this.soulMultiplier = 1 + getSouls() * 0.1f;
	}

	public void setMaxLevelReached(long maxLevelReached) {
		this.maxLevelReached = maxLevelReached;
	}

	public BigNumber getClickTotal() {
		return clickTotal;
	}

	public BigNumber getLevelClick() {
		return BigNumber.goldForLevel(currentLevel);
	}

	

	/**
	 * Ids below 5 give gold equal to the hero bundle price × the action multiplier; other ids give
	 * souls from ShopOffers. Ids 3 and 4 also add 5 or 10 bonus souls.
	 */
	public void applyBonusLevel(int id) {

		if (id < 5)
			gainScore(heroBundleCost(id).multiply(getActionState().getMultiplier()));
		else {
			addSoulsGain(ShopOffers.getOrbAmount(id));
		}
		if (id > 1)
			tickMagics();
		if (id==3) {
			setBonusSouls(getBonusSouls() + 5);
			notifyListeners(GameChange.HEROES);
			GameEventBus.fire(GameEvent.HEROES);
		}
		if (id==4) {
			setBonusSouls(getBonusSouls() + 10);
			notifyListeners(GameChange.HEROES);
			GameEventBus.fire(GameEvent.HEROES);
		}
	}


	/**
	 * Spends souls only when enough are held, rebuilding stats because the soul multiplier falls.
	 */
	public boolean tryPaySouls(long cost) {
		if (souls >= cost) {
			setSouls(souls - cost);
			recalculateStats();
			notifyListeners(GameChange.DPS);
			return true;
		}
		return false;
	}

	/**
	 * Returns the number of kills in dt ms. At an unfinished-frontier boss, DPS × (bossTimeBase/10
	 * + CHRONOS level) must reach the level HP, or 0 is returned. Otherwise kills are floor(DPS ×
	 * whole seconds / HP), capped at floor(dt / BOSS_TIME_LIMIT_MS). Example: DPS 50, HP 100 and
	 * 10,000 ms give 5, under the cap of 16.
	 */
	public BigNumber computeDamage(long dt) {
		BigNumber damage= null;
		boolean enough = true;
		if (isCurrentLevelMax() && isBossLevel()) {
			BigNumber bossDamage =new BigNumber( getDpsTotal());
			bossDamage.multiply(bossTimeBase/10+AncientType.CHRONOS.getInfo().getLevel());
			enough = bossDamage.isAtLeast(getLevelCost());
		}
		
		if (enough) {
			BigNumber penalty = new BigNumber(dt/BOSS_TIME_LIMIT_MS).floor();
			damage = new BigNumber(getDpsTotal());
			BigNumber hp = getLevelCost();
			damage.multiply((int) (dt / 1000));
			damage.divide( hp);
			
			damage.floor();
			if (damage.isAtLeast(penalty))
				damage.set(penalty);
			
		} else {
			damage = new BigNumber(0.0);
		}
		return damage;
	}

	public BigNumber getClickReward() {
		BigNumber reward = new BigNumber(getLevelClick());
		reward.multiply(getMammonGold());
		return reward;
	}

	/**
	 * Gold per second from DPS alone (AlarmScheduler's forecasts): kills per second on the current
	 * level times the gold of a kill.
	 */
	public BigNumber getIncome() {
		// Example: DPS 200 on a level with 100 HP is 2 kills a second, so income is twice
		// getClickReward.
		return new BigNumber(getDpsTotal()).divide(getLevelCost()).times(getClickReward());
	}

	/**
	 * Gold DPS earns in ms while the game is away, as registerDamage pays it on return.
	 */
	public BigNumber getGoldEarnedIn(long ms) {
		return getClickReward().times(computeDamage(ms));
	}

	/**
	 * Gold of three hours at the full getIncome, the wait of AlarmScheduler's gold alarm.
	 */
	public BigNumber getProjectedGold() {
		return getIncome().multiply(3 * 60 * 60);
	}

	/**
	 * Hero prices are final (Hero.buildTiers applies DOGCOG), so the forecasts scale and divide
	 * them by 1.
	 */
	public BigNumber getPriceDivider() {
		return new BigNumber(1.0);
	}

	public double getPriceFactor() {
		return 1;
	}

	public double getPriceScale() {
		return 1;
	}

	/**
	 * Bundle sizes are 1, 2, 5 and 10 for ids 1 to 4, and any other id costs 0. The price sums the
	 * next unowned hero ranks. For example, id 3 with next free rank 4 adds ranks 4 to 8.
	 */
	public BigNumber heroBundleCost(int hero) {
		BigNumber cost = new BigNumber();
		int count = 0;
		
		switch (hero) {
		case 1:
			count = 1;
			break;
		case 2:
			count = 2;
			break;
		case 3:
			count = 5;
			break;
		case 4:
			count = 10;

			break;
		}
		for (int i=0; i< count ; i++)
			cost.add( heroCostForLevel(nextFreeHeroLevel()+i));
		return cost;

	}

	public void addSoulsGain(long gain) {
		setSouls(getSouls() + gain);
		recalculateStats();
		notifyListeners(GameChange.DPS);
		notifyListeners(GameChange.HEROES);
	}

	public void setClickRateBonus(float bonus) {
		this.clickRateBonus = bonus;
	}

	/**
	 * Souls are awarded first, because getSoulsCount reads bonusSouls, soulsTotal and the random
	 * bonus total, which are all reset below. Then gold, levels, multipliers, heroes, effects and
	 * the new-world flags start over for the next world.
	 */
	public void nextWorld() {
		this.setSouls(getSouls() + getSoulsCount());
		this.setBonusSouls(0);
		getWorldState().setValue(getWorldState().getValue() + 1);
		GameState.state.setWorld(getWorldState().getValue());
		getLevelState().reseed();
		setScore(new BigNumber(0.0));
		setMaxLevel(1);
		setCurrentLevel(1);
		levelCompleted = false;
		critChanceBonus = 0;
		goldMultiplier = 1;
		goldRewardPending = false;
		clickRateBonus  = 0;
		damageMultiplier = 1;
		dpsMultiplier = 1;
		dpsBoost = 1;
		setDpsMultiplier(1);
		setDamageBase(1);
		resetHeroes();
		stopMagics();
		
		setKillsThisLevel(0);
		// resetMonsterHp is overridden straight away. The first monster of a new world starts at
		// 10 HP with full hpFraction.
		resetMonsterHp();
		monsterHp.set( new BigNumber(10.0));
		hpFraction = 1;
		setSoulsTotal(0);
		World.applyMagicDescriptions(ItemRegistry.heroes, getWorldState().getParity());
		refreshHeroSlots();
		updateHeroUnlock();
		newWorldUnlocked = false;
		newWorldButton = false;

		resetCombat();
		if (ClickerGame.isRunning())
			ClickerGame.getGameServices().onNewWorld();
		vkState.resetHeroes();
		refreshAll();
		
		
	}

	/**
	 * setAutoLevel(false) fires only when the value changes, so AUTO_LEVEL_CHANGE is fired again
	 * to make sure screens hear it.
	 */
	public void refreshAll() {
		recalculateStats();
		notifyListeners(GameChange.SCORE);
		notifyListeners(GameChange.HEROES);
		GameEventBus.fire(GameEvent.HEROES);

		notifyListeners(GameChange.LEVEL_UP);
		notifyListeners(GameChange.DPS);

		notifyListeners(GameChange.ENABLE_HERO);
		notifyListeners(GameChange.NEW_WORLD_BUTTON);
		GameEventBus.fire(GameEvent.ANCIENTS_RELOAD);

		setAutoLevel(false);
		GameEventBus.fire(GameEvent.AUTO_LEVEL_CHANGE);
		GameEventBus.fire(GameEvent.START_NEW_WORLD);
		GameEventBus.fire(GameEvent.MAGIC_STATE);
	}
	public void setDamageMultiplier(float damageMultiplier) {
		this.damageMultiplier = damageMultiplier;
	}

	public long getMaxWorld() {
		return maxWorld;
	}

	public void setMaxWorld(long maxWorld) {
		this.maxWorld = maxWorld;

	}

	public void applyMagic(int id) {
		activateMagicById(id);
		notifyHeroes();
	}

	public BigNumber getClickDamage() {
		return clickDamage;
	}

	public void setTreasureKilled(boolean treasureKilled) {
		this.treasureKilled = treasureKilled;
	}

	public boolean isNewWorldUnlocked() {
		return newWorldUnlocked;
	}
	public boolean isNewWorldButton() {
		return newWorldButton;
	}

	/**
	 * DPS ticks only once BOSS_TIME_LIMIT_MS has passed since the last kill. Until then the
	 * timestamps move forward so that the gap is never paid later.
	 */
	public void checkTick() {
		if (!bossTimeFrozen) {
			if (ClickerGame.clock.now() >= lastBossTime + BOSS_TIME_LIMIT_MS) {
				tick(ClickerGame.clock.now());
				return;
			}
			updateTimestamps();
		}
		
	}

	/**
	 * The map screen reports each frame whether the monster stands or is falling; update then
	 * deals DPS only to a standing one.
	 */
	public void onMonsterAlive() {
		monsterAlive = true;
	}

	public void onMonsterDead() {
		monsterAlive = false;
	}

	public GameLogic getScheduler() {
		return this;
	}

	/**
	 * The per-frame step of whichever screen is shown: DPS ticks and the boss timer runs out while
	 * the monster stands (a falling monster's time is not damage time), and a click streak lapses.
	 */
	public void update() {
		if (monsterAlive) {
			checkTick();
			checkBossFail();
		} else {
			updateTimestamps();
		}
		clickHandler.update(ClickerGame.clock.now());
	}

	public void updateTimestamps() {
		this.setLastTickTime(ClickerGame.clock.now());
		this.setMaxWorld(ClickerGame.clock.systemTime());
	}

	/**
	 * A level above maxLevel opens only when the frontier is finished. It becomes the new frontier
	 * with zero kills. Returns false only when level equals currentLevel; every other call
	 * notifies listeners and saves.
	 */
	public boolean changeLevel(int level) {
		if (level == currentLevel)
			return false;

		if (level > maxLevel && hasKilledEnough()) {
			setMaxLevel( level);
			ClickerGame.rateAsker.onLevelReached(level);
			ClickerGame.instance.getCloudSave().onNewMaxLevel(level);
			setKillsThisLevel(0);
			setCurrentLevel(level);
			notifyListeners(GameChange.LEVEL_OPEN);
		} else if (level <= maxLevel && level != currentLevel) {
			setCurrentLevel( level);
		}

		if (isBossLevel()) {
			setSupersonic(false);
			startBoss();
		}

		notifyListeners(GameChange.SELECT_LEVEL);
		GameEventBus.fire(GameEvent.CHANGE_LEVEL);
		GameState.save();
		return true;
	}

	
	

	

	public int getCurrentLevel() {
		return currentLevel;
	}

	public BigNumber getDpsTotal() {
		return dpsTotal;
	}

	public void setGoldRewardPending(boolean pending) {
		this.goldRewardPending = pending;
	}
	
	

	/**
	 * Spends only when the full price is held, then refreshes what can be afforded.
	 */
	public boolean trySpendScore(BigNumber price) {
		if (score.isAtLeast(price)) {
			score.subtract(price);
			refreshUnlocks();
			return true;
		}
		return false;
	}

	/**
	 * Every gain updates hoard (the highest score) and lifetime gold, and reruns the unlock
	 * checks.
	 */
	public void gainScore(BigNumber amount) {
		score.add(amount);
		if (score.isAtLeast(hoard))
			hoard.set(score);
		gainedGold.add(amount);
		refreshUnlocks();
	}

	public BigNumber getGainedGold() {
		return gainedGold;
	}

	public void setOfflineGold(BigNumber gold) {
		this.offlineGold = gold;

	}

	public BigNumber getKillReward() {
		return killReward;
	}


	public BigNumber getScore() {
		return score;
	}

	/**
	 * Rebuilds stats and slot totals right away, so screens see the new DPS.
	 */
	public void setDpsMultiplier(float dpsMultiplier) {
		this.dpsMultiplier = dpsMultiplier;
		recalculateStats();
		refreshHeroSlotsState();
		notifyListeners(GameChange.DPS);
		
	}

	public void setSupersonic(boolean supersonic) {
		this.supersonic = supersonic;
	}

	public AchievementManager getAchievementManager() {
		return achievementManager;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	/** The level map's name for getMaxLevel. */
	public int getUnlockedLevels() {
		return getMaxLevel();
	}

	public void setScore(BigNumber score) {
		this.score.set(score);
		refreshUnlocks();
	}

	public void setUpgradesCount(long upgradesCount) {
		this.upgradesCount = upgradesCount;
	}

	public void setCritChanceBonus(float critChanceBonus) {
		this.critChanceBonus  = critChanceBonus;
		recalculateStats();
		
	}
	public float getHpFraction() {
		return hpFraction;
	}

	/**
	 * Also writes the value straight into the shared GameState. maxLevelReached only ever goes up
	 * here.
	 */
	public void setMaxLevel(int level) {
		this.maxLevel = level;
		GameState.state.setMax(level);
		if (level > maxLevelReached) {
			maxLevelReached = level;
			GameEventBus.fire(GameEvent.CHANGE_MAX_GAME_LEVEL);
		}
	}

	public void setMaxDpsText(String maxDps) {
		this.maxDps.parse(maxDps);
	}

	public void saveAchievements(GameState state) {
		achievementManager.saveState(state);
	}

	public int getKillsThisLevel() {
		return killsThisLevel;
	}

	public boolean hasKilledEnough() {
		return killsThisLevel >= getKillsNeeded();
	}
	public boolean isCurrentLevelPending () {
		return currentLevel==maxLevel&&!hasKilledEnough();
	}
	/**
	 * Keeps levelCompleted in step with the kill count on every write.
	 */
	public void setKillsThisLevel(int kills) {
		this.killsThisLevel = kills;
		this.levelCompleted = hasKilledEnough();
		
	}

	/**
	 * Based on maxLevel, not currentLevel. Boss levels need 1 kill and level 1 needs firstStageHp;
	 * others need levelsPerStage × the KUMAWAKAMARU factor, rounded down. For example, a factor of
	 * 0.8 gives 8.
	 */
	public int getKillsNeeded() {
		if (maxLevel%5==0)
			return 1;
		if (maxLevel == 1)
			return firstStageHp;
		return (int) (levelsPerStage*AncientType.KUMAWAKAMARU.getInfo().getBonusFactor());
	}

	public HeroState[] getHeroSlots() {

		return this.heroSlots;
	}

	/**
	 * Saves only heroes with a level above 0, with the ids of their purchased skills.
	 */
	public List<HeroData> buildHeroData() {
		List<HeroData> heroData = new ArrayList<HeroData>();
		for (int i= 0;i<ItemRegistry.heroCount ; i++) {
			UpgradeSet u = heroes[i];
			if (u.getLevel()>0) {
				List<Integer> items = new ArrayList<Integer>();
				for(Skill s: u.getItems()) {
					if (s.getState() == UpgradeState.PURCHASED) {
						items.add(s.getId());
					}
				}
				heroData.add(new HeroData(u.getId(), u.getLevel(), items));
			
			}
		}
		return heroData;
	}

	public void setBossTimeFrozen(boolean frozen) {
		bossTimeFrozen = frozen;
		
	}

	public boolean buyHeroOnce(int id) {
		return buyHero(id, Multiplier.X1);
		
	}

	
	public UpgradeSet getUpgradeSet(int heroId) {
		return heroes[heroId - 1];
	}

	/**
	 * Sends ENABLE_HERO and returns true only when the highest shown hero rank changes.
	 */
	public boolean updateHeroUnlock() {
		int unlocked = getMaxUnlockedHero();
		if (unlocked!=heroesUnlocked) {
			notifyListeners(GameChange.ENABLE_HERO);
			heroesUnlocked = unlocked;
			return true;
		}
		return false;
	}

	/**
	 * Shows one rank past the highest owned hero, or any affordable rank beyond that, capped at
	 * heroCount. Example: rank 1 owned and rank 3 affordable: rank 1 gives 2, and rank 3 then
	 * gives 3.
	 */
	public int getMaxUnlockedHero() {
		
		int maxUnlocked =  1;
		for (HeroState hs : heroSlots) {
			if (hs.level>0)
				maxUnlocked = hs.getRank() +1;
			if (hs.isAffordable()&&hs.getRank()>maxUnlocked)
				maxUnlocked = hs.getRank();
		}
		
		return Math.min(maxUnlocked, ItemRegistry.heroCount);
	}
}
