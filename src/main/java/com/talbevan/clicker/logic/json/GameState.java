/*
 * Holds the persisted game progress as a flat bean and moves it between the running GameLogic and
 * a local save file. One static instance, state, is shared. setData copies values out of logic,
 * AncientManager, the hint manager, Leaderboard and other globals into it, and getDataString
 * encodes it with SaveCodec for save. Loading runs the other way: load reads the main file and
 * falls back to a temp copy, and setDataString decodes a fresh state and pushes it into logic and
 * the globals. setLogic must be called before createState, load, save, setState or setDataString,
 * because each of them dereferences logic.
 */
package com.talbevan.clicker.logic.json;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ObjectMap;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.Settings;
import com.talbevan.clicker.SoundEffect;
import com.talbevan.clicker.crypto.DecryptException;
import com.talbevan.clicker.crypto.SaveFormatException;
import com.talbevan.clicker.crypto.SaveCodec;
import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.logic.AncientManager;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.logic.RandomBonus;
import com.talbevan.clicker.logic.effect.Effect;
import com.talbevan.clicker.social.Leaderboard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Each instance is one snapshot of progress; the static state field holds the current one.
 */
public class GameState {
	public void setAction5(long action5) {
		this.action5 = action5;
	}
	public void setAllKills(long allKills) {
		this.allKills = allKills;
	}
	public void setAncients(List<AncientData> ancients) {
		this.ancients = ancients;
	}
	public void setAncientsEnable(boolean ancientsEnable) {
		this.ancientsEnable = ancientsEnable;
	}
	public void setAncientsSeed(long ancientsSeed) {
		this.ancientsSeed = ancientsSeed;
	}
	public void setAskAlert(boolean askAlert) {
		this.askAlert = askAlert;
	}
	public void setAskFBLike(boolean askFBLike) {
		this.askFBLike = askFBLike;
	}
	public void setAskRate(boolean askRate) {
		this.askRate = askRate;
	}
	public void setBossFail(boolean bossFail) {
		this.bossFail = bossFail;
	}
	public void setBossesKills(long bossesKills) {
		this.bossesKills = bossesKills;
	}
	public void setClickCount24(AchievementSaveData clickCount24) {
		this.clickCount24 = clickCount24;
	}
	public void setClicks(long clicks) {
		this.clicks = clicks;
	}
	public void setDarkRitual(float darkRitual) {
		this.darkRitual = darkRitual;
	}
	public void setDpsMax(String dpsMax) {
		this.dpsMax = dpsMax;
	}
	public void setFbPost(long fbPost) {
		this.fbPost = fbPost;
	}
	public void setFbPostCount(long fbPostCount) {
		this.fbPostCount = fbPostCount;
	}
	public void setFbUserId(String fbUserId) {
		this.fbUserId = fbUserId;
	}
	public void setHeroes(List<HeroData> heroes) {
		this.heroes = heroes;
	}
	public void setHoard(String hoard) {
		this.hoard = hoard;
	}
	public void setKills(int kills) {
		this.kills = kills;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setLevelMax(long levelMax) {
		this.levelMax = levelMax;
	}
	public void setLevelUp(long upgrades) {
		this.levelUp = upgrades;
	}
	/**
	 * setData fills max from logic.getMaxLevel, whatever the parameter is called; gt compares it
	 * when worlds are equal.
	 */
	public void setMax(int treasureMax) {
		this.max = treasureMax;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setOffline(long offline) {
		this.offline = offline;
	}
	public void setOnline(long online) { this.online = online;
	}
	public void setPrimalSeed(long primalSeed) {
		this.primalSeed = primalSeed;
	}
	public void setReceive(String receive) {
		this.receive = receive;
	}
	public void setScore(BigNumber score) {
		// The score is kept as its string form and rebuilt by getScore, so the stored value
		// depends on BigNumber.toString.
		this.score = score.toString();
	}
	public void setShowAds(boolean show) { showAds = show;
	}
	public void setSouls(long souls) {
		this.souls = souls;
	}
	public void setSoulsBought(int soulsBought) {
		this.soulsBought = soulsBought;
	}
	public void setSound(boolean sound) {
		this.sound = sound;
	}
	public void setSpentSoul(long spentSoul) {
		this.spentSoul = spentSoul;
	}
	public void setStart(long start)  { this.start = start;
	}
	public void setSupersonic(boolean supersonic) {
		this.supersonic = supersonic;
	}
	public void setSystem(long system) {
		this.system = system;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public void setTimeSpendInTheGame(TimeSpendInTheGameSaveData timeSpendInTheGame) {
		this.timeSpendInTheGame = timeSpendInTheGame;
	}
	public void setTreasure(long treasure) {
		this.treasure = treasure;
	}
	public void setTreasurePeriodId(int treasurePeriodId) {
		this.treasurePeriodId = treasurePeriodId;
	}
	public void setTutor(boolean tutor) {
		this.tutor = tutor;
	}
	public void setUpgrades(long upgrades) {
		this.upgrades = upgrades;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public void setVkLevel(int vkLevel) {
		this.vkLevel = vkLevel;
	}
	public void setVkLevel1(int vkLevel1) {
		this.vkLevel1 = vkLevel1;
	}
	public void setWorld(long world) {
		this.world = world;
	}
	/**
	 * Both names resolve through Gdx.files.local; the temp file receives a copy of the main file
	 * after each successful load.
	 */
	static String fileName = "clicker";
	static String tempFileName = "tmp";
	/**
	 * Stays null until setLogic runs.
	 */
	static GameLogic logic;
	/**
	 * createState, setDataString and setState each replace this reference rather than mutating the
	 * old object, so any other holder of the old instance won't see later changes.
	 */
	public static GameState state = new GameState();
	private long time = 0;
	private long system = 0;
	private String score = "0";
	private int max = 1;
	private int level = 1;
	private int kills = 0;
	private List<HeroData> heroes = new ArrayList<HeroData>();
	private List<MagicData> magic = new ArrayList<MagicData>();
	private List<AncientData> ancients = new ArrayList<AncientData>();
	/**
	 * These initializers run per construction, so every new GameState gets a new ancients seed,
	 * primal seed and current clock values for start and treasure.
	 */
	private long ancientsSeed = AncientManager.generateSeed();
	private long spentSoul = 0;
	private boolean sound = true;
	private boolean tutor = true;
	private boolean askAlert = false;
	private boolean bossFail = false;
	private boolean askRate = false;
	private float darkRitual = 1;
	private long start = ClickerGame.clock.startTime();
	private long online = 0;
	private long offline = 0;
	private long primalSeed = RandomBonus.newSeed();
	private long treasure = ClickerGame.clock.currentTime();
	private long action5 = 0;
	private int treasurePeriodId = 0;
	private int vkLevel = 0;
	private int vkLevel1 = 0;
	private long fbPost = 0;
	private long fbPostCount = 0;
	private String fbUserId = null;
	private boolean supersonic = true;
	private boolean askFBLike = false;
	private boolean ancientsEnable = true;
	private boolean showAds = true;
	private long world = 1;
	private long clicks = 0;
	private long allKills = 0;
	private long bossesKills = 0;
	private String receive = "0";
	private String hoard = "0";
	private  long levelMax = 1;
	private String dpsMax = "0";
	private long levelUp = 0;
	private long upgrades = 0;
	private String uuid = "";
	private String nickname = "";
	/**
	 * No call in setData assigns clickCount24 or timeSpendInTheGame; both stay null until set
	 * elsewhere, and the state is handed to logic.saveAchievements at the end of setData.
	 */
	private AchievementSaveData clickCount24;
	private long souls;
	private int soulsBought;
	/**
	 * Achievement time spend in game
	 */
	private TimeSpendInTheGameSaveData timeSpendInTheGame;
	/**
	 * Clear game state
	 */
	public static void createState() {
		state = new GameState();
		state.setStart(ClickerGame.clock.startTime());
		logic.loadState(state);
		// These run after loadState, so the clock values read here win over whatever loadState
		// took from the new state.
		logic.setTreasureTime(ClickerGame.clock.currentTime());
		logic.setStartTime(ClickerGame.clock.startTime());
	}
	private static void exit() {
		Gdx.app.exit();
	}
	public static String getDataString() throws IOException, BadPaddingException, IllegalBlockSizeException {
		// setData runs first, so the encoded string reflects the live game rather than the last
		// loaded snapshot.
		setData();
		return SaveCodec.encodeState(state);
	}
	private static boolean haveData() {
		// Returns false for an untouched start. For example, max level 1, 0 kills and world 1
		// gives false, so save writes nothing and leaves any existing file alone.
		return logic.getMaxLevel() > 1 || logic.getKillsThisLevel() > 0 || logic.getWorldState().getValue() > 1;
	}
	private static void load(FileHandle f) throws SaveFormatException, DecryptException {
		if (f.exists()) {
			String data = f.readString();
			setDataString(data);
		}else{
			// A missing file is reported as DecryptException, so the caller takes the same
			// fallback path as for unreadable data.
			throw new DecryptException();
		}
	}
	/**
	 * Returns false only on a SaveFormatException from either file, skipping markPause. A
	 * DecryptException on the main file tries temp, and a DecryptException on temp starts a new
	 * game, which still returns true.
	 */
	public static boolean load() {
		FileHandle file = Gdx.files.local(fileName);
		FileHandle temp = Gdx.files.local(tempFileName);
		try {
			load(file);
			// Reached only when the main file decoded, so temp always holds the last file that
			// loaded without error.
			file.copyTo(temp);
		}catch (DecryptException e) {
			Gdx.app.error("Clicker", "State file read error. Try to load temp file");
			try {
				load(temp);
			}catch (DecryptException ex) {
				Gdx.app.error("Clicker", "Temp file read error. Start new game");
				startNewState();
			}catch (SaveFormatException ex) {
				Gdx.app.error("Clicker", "Temp format error");
				return false;
			}
		}catch (SaveFormatException e) {
			Gdx.app.error("Clicker", "State format error");
			return false;
		}
		// Runs on every path that returns true, including a fresh game after both files failed.
		logic.markPause();
		return true;
	}
	public static void reset() {
		createState();
	}
	public static void save() {
		if (haveData()) {
			FileHandle file = Gdx.files.local(fileName);
			try {
				// Overwrites rather than appends. Any exception from encoding or writing is
				// printed and not rethrown, so save returns normally either way.
				file.writeString(getDataString(), false);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Copy game state from logic to storage object
	 */
	public static void setData() {
		state.setStart(logic.getStartTime());
		state.setScore(logic.getScore());
		state.setMax(logic.getMaxLevel());
		state.setLevel(logic.getCurrentLevel());
		state.setKills(logic.getKillsThisLevel());
		state.setHeroes(logic.buildHeroData());
		state.setAncients(AncientManager.getSaveData());
		state.setAncientsSeed(AncientManager.getSeed());
		state.setSpentSoul(AncientManager.getAccumulated());
		// time takes the last tick time, and system takes the highest world reached.
		state.setTime(logic.getLastTickTime());
		state.setSystem(logic.getMaxWorld());
		state.setMagic(logic.getMagics());
		state.setSound(SoundEffect.soundEnabled);
		state.setTutor(ClickerGame.instance.hintManager.isEnabled());
		state.setBossFail(ClickerGame.instance.hintManager.isBossFailed());
		state.setDarkRitual(logic.getDpsMultiplier());
		state.setClicks(logic.getClicksCount());
		state.setAllKills(logic.getKillsCount());
		state.setBossesKills(logic.getBossKills());
		// Large values are stored as their toString form, as with score.
		state.setReceive(logic.getGainedGold().toString());
		state.setHoard(logic.getHoard().toString());
		// online takes getPausedTime and offline takes getTotalTime; the stored names differ from
		// the getters.
		state.setOnline(logic.getPausedTime());
		state.setOffline(logic.getTotalTime());
		state.setAskRate(ClickerGame.rateAsker.getAsked());
		state.setSouls(logic.getSouls());
		state.setSoulsBought(logic.getBonusSouls());
		state.setWorld(logic.getWorldState().getValue());
		state.setPrimalSeed(logic.getLevelState().getSeed());
		state.setLevelMax(logic.getMaxLevelReached());
		state.setDpsMax(logic.getMaxDps().toString());
		state.setLevelUp(logic.getLevelUps());
		state.setUpgrades(logic.getUpgradesCount());
		state.setTreasure(logic.treasureTimer.getStartTime());
		state.setAction5(logic.getActionState().getStartTime());
		state.setSupersonic(ClickerGame.bonusHandler.isShared());
		state.setAncientsEnable(AncientManager.isEnabled());
		state.setTreasurePeriodId(logic.treasureTimer.getLevel());
		state.setVkLevel(logic.getVkState().getLevel(0));
		state.setVkLevel1(logic.getVkState().getLevel(1));
		state.setShowAds(ClickerGame.active);
		state.setUuid(Leaderboard.getUuid());
		state.setNickname(Leaderboard.getNickname());
		// Runs last, so saveAchievements sees a state whose other fields are already filled.
		logic.saveAchievements(state);
	}
	/**
	 * Parse game state data from string and copy state to logic
	 * @param dataString game state data string
	 */
	public static void setDataString(String dataString) throws SaveFormatException, DecryptException {
		// state is replaced only after decodeState returns, so if decoding throws, both state and
		// logic keep their previous values.
		state = SaveCodec.decodeState(dataString);
		logic.loadState(state);
		ClickerGame.rateAsker.setAsked(state.isAskRate());
		ClickerGame.active = state.isShowAds();
		Leaderboard.updateUuid(state.getUuid());
		Leaderboard.updateNickname(state.getNickname());
		// Settings receives the values read back from Leaderboard after the update, not the raw
		// saved strings.
		Settings.setUuid(Leaderboard.getUuid());
		Settings.setNickname(Leaderboard.getNickname());
	}
	/**
	 * Store logic instance
	 * @param logic game logic instance
	 */
	public static void setLogic(GameLogic logic) {
		GameState.logic = logic;
	}
	/**
	 * Rebuilds the list from scratch and keeps only effects whose isEnabled is false. For example,
	 * a disabled effect 3 that is not ready is saved as MagicData(3, startTime); if ready, as
	 * MagicData(3, null); enabled effects are left out.
	 */
	private void setMagic(ObjectMap<Integer, Effect> magic) {
		this.magic.clear();
		for (Integer id : magic.keys()) {
			Effect effect = magic.get(id);
			if (!effect.isEnabled()) {
				this.magic.add(new MagicData(id, effect.isReady() ? null : effect.getStartTime()));}
		}
	}
	/**
	 * Replace current game state object and load it into logic
	 * @param state game state object
	 */
	public static void setState(GameState state) {
		// Unlike setDataString, this does not touch Leaderboard or Settings.
		GameState.state = state;
		logic.loadState(state);
		ClickerGame.rateAsker.setAsked(state.isAskRate());
		ClickerGame.active = state.isShowAds();
	}
	/**
	 * Clear data and start new game
	 */
	private static void startNewState() {
		GameState.createState();
		// createState first clears progress and loads it into logic; startNewGame then runs on
		// that cleared state.
		logic.startNewGame();
	}
	public GameState() {
		super();
	}
	public long getAction5() {
		return action5;
	}
	public long getAllKills() {
		return allKills;
	}
	public List<AncientData> getAncients() {
		return ancients;
	}
	public long getAncientsSeed() {
		return ancientsSeed;
	}
	public long getBossesKills() {
		return bossesKills;
	}
	public AchievementSaveData getClickCount24() {
		return clickCount24;
	}
	public long getClicks() {
		return clicks;
	}
	public float getDarkRitual() {
		return darkRitual;
	}
	public String getDpsMax() {
		return dpsMax;
	}
	public long getFbPost() {
		return fbPost;
	}
	public long getFbPostCount() {
		return fbPostCount;
	}
	public List<HeroData> getHeroes() {
		return heroes;
	}
	public String getHoard() {
		return hoard;
	}
	public int getKills() {
		return kills;
	}
	public int getLevel() {
		return level;
	}
	public long getLevelMax() {
		return levelMax;
	}
	public long getLevelUp() {
		return levelUp;
	}
	public List<MagicData> getMagic() {
		return magic;
	}
	public int getMax() {
		return max;
	}
	public String getNickname() {
		return nickname;
	}
	public long getOffline() {
		return offline;
	}
	public long getOnline() {
		return online;
	}
	public long getPrimalSeed() {
		return primalSeed;
	}
	public String getReceive() {
		return receive;
	}
	public BigNumber getScore() {
		// Builds a new BigNumber from the stored string on every call.
		return new BigNumber(score);
	}
	public long getSouls() {
		return souls;
	}
	public int getSoulsBought() {
		return soulsBought;
	}
	public long getSpentSoul() {
		return spentSoul;
	}
	public long getStart() {
		return start;
	}
	public long getSystem() {
		return system;
	}
	public long getTime() {
		return time;
	}
	public TimeSpendInTheGameSaveData getTimeSpendInTheGame() {
		return timeSpendInTheGame;
	}
	public long getTreasure() {
		return treasure;
	}
	public int getTreasurePeriodId()  {
		return treasurePeriodId;
	}
	public long getUpgrades() {
		return upgrades;
	}
	public String getUuid() {
		return uuid;
	}
	public int getVkLevel() {
		return vkLevel;
	}
	public int getVkLevel1() {
		return vkLevel1;
	}
	public long getWorld() {
		return world;
	}
	public boolean gt(GameState state) {
		// && binds tighter than ||, so world decides first and max only breaks ties. World 2 with
		// max 5 beats world 1 with max 90; identical world and max give false.
		return world > state.getWorld() || world == state.getWorld() && max > state.getMax();
	}
	public boolean isAncientsEnable() {
		return ancientsEnable;
	}
	public boolean isAskAlert() {
		return askAlert;
	}
	public boolean isAskFBLike() {
		return askFBLike;
	}
	public boolean isAskRate() {
		return askRate;
	}
	public boolean isBossFail() {
		return bossFail;
	}
	public boolean isShowAds() {
		return showAds;
	}
	public boolean isSound() {
		return sound;
	}
	public boolean isSupersonic() {
		return supersonic;
	}
	public boolean isTutor() {
		return tutor;
	}
}
