/*
 * Runs the libGDX game. create() builds every subsystem in a fixed order, pause() saves the state
 * and frees textures, and resume() reloads them and redraws the map. Process-wide state lives in
 * static fields, so other classes reach the logic, services and loaders through the one current
 * instance. startAutoSave() applies a finished purchase to the logic and saves at once. A new
 * instance disposes the previous one, and dispose() clears the statics so that the next create()
 * rebuilds them.
 */
package com.talbevan.clicker;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.talbevan.clicker.ui.BackgroundPanel;
import com.talbevan.clicker.ui.MonsterActor;
import com.talbevan.clicker.ui.Popups;
import com.talbevan.clicker.achievements.AchievementManagerBase;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.net.NetworkSync;
import com.talbevan.clicker.ui2.InviteScreen;
import com.talbevan.clicker.ui2.LoadScreen;
import com.talbevan.clicker.storage.DisplayState;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.logic.HintManager;
import com.talbevan.clicker.logic.RateAsker;
import com.talbevan.clicker.logic.TutorialController;
import com.talbevan.clicker.logic.json.DeviceInfo;
import com.talbevan.clicker.logic.json.Friends;
import com.talbevan.clicker.logic.json.GameState;
import com.talbevan.clicker.logic.json.PurchaseState;
import com.talbevan.clicker.logic.ItemRegistry;
import com.talbevan.clicker.logic.World;

import java.util.concurrent.atomic.AtomicBoolean;

public class ClickerGame extends Game {

    public static float SCALE_FACTOR = 0.41666666F;

    /**
     * Set by create() and cleared by dispose(). render() and resume() do nothing while it is
     * false.
     */
    private static boolean created;

    // Platform api.
    public static VkClickerBase platformServices;

    public static ImageLoader imageLoader;

    /**
     * Cleared in pause() and set again in resume(). It is made in create(), so it is null before
     * that and after dispose().
     */
    public static AtomicBoolean rendering;
    /**
     * True when the saved state failed to load at startup. pause() then skips saving and the cloud
     * upload, and exits the app.
     */
    public static boolean exitOnPause;

    public static boolean disposed;

    public static float worldPerPixel;
    public static ClickerGame instance;
    public static BonusHandler bonusHandler;
    public static BooleanListener inviteListener;
    public static RateAsker rateAsker;
    public static Clock clock;
    public static DeviceInfo deviceInfo;
    public static boolean active;
    public static PurchaseData gameController;
    /**
     * Set after a purchase is applied. The next resume() then shows no startup dialogs and leaves
     * the cloud upload off, and clears the flag.
     */
    public static boolean skipNextSave;
    /**
     * On resume, startup dialogs show only once the clock has reached this time.
     */
    public static long lastBackgroundTime;
    private AchievementManagerBase gameServices;
    public GameLogic logic;
    public TutorialController tutorialController;
    public HintManager hintManager;
    public InviteScreen inviteScreen;
    public static boolean tutorialRunning;
    public static boolean saveRequested;
    private CloudSaveManager cloudSave;
    boolean tutorial;

    NotificationScheduler eventListener;

    static {
        // These defaults make the statics usable before any instance exists.
        worldPerPixel = 0;
        active = true;
        rateAsker = new RateAsker();
        clock = new Clock();

        deviceInfo = new DeviceInfo(80, "DESKTOP", "", 0);
        inviteListener = new NoOpBooleanListener();
        tutorialRunning = false;
        gameController = new PurchaseData();
        bonusHandler = new BonusHandler();
    }

    /**
     * Applies a completed purchase by its stage. Stage 2 adds magic worth the score, 1 buys a hero
     * upgrade, 9 unlocks a hero, and any other stage applies the gems as a bonus level. The fields
     * it used are then zeroed: stage 1 with level 3 and 500 coins calls buyHeroUpgrade(3, 500)
     * once and leaves both at 0. It reads instance.logic, so it must run after create().
     */
    public static void startAutoSave() {
        if (gameController.isPurchased()) {
            if (gameController.getStage() == 2) {
                instance.logic.applyMagic(gameController.getScore());
                gameController.setScore(0);
            } else if (gameController.getStage() == 1) {
                instance.logic.buyHeroUpgrade(gameController.getLevel(), gameController.getCoins());
                gameController.setLevel(0);
                gameController.setCoins(0);
            }
            else if (gameController.getStage() == 9) {
                instance.logic.unlockHero(gameController.getLevel());
                gameController.setLevel(0); gameController.setCoins(0);
            }
            else {
                instance.logic.applyBonusLevel(gameController.getGems());
                gameController.setGems(0);
            }

            // The purchase is marked handled and saved at once. skipNextSave keeps the next resume
            // from showing startup dialogs or uploading.
            gameController.setPurchaseDone(false);
            skipNextSave = true;
            GameState.save();
            gameController.onFinished();
        }
    }

    /**
     * Needs a current instance; after dispose() instance is null and this throws.
     */
    public static GameLogic getLogic() {
        return instance.logic;
    }

    public static AchievementManagerBase getGameServices() {
        return instance.gameServices;
    }

    /**
     * Only true once the game services are set. Cloud and sign-in calls all check this first.
     */
    public static boolean isRunning() {
        return instance != null && instance.gameServices != null;
    }

    /**
     * Becoming the current instance disposes any earlier one first. Without a scheduler, every
     * notification callback does nothing.
     */
    public ClickerGame() {
        super();
        replaceInstance();
        eventListener = new NoOpEventListener();
    }

    public ClickerGame(NotificationScheduler eventListener) {
        super();
        replaceInstance();
        this.eventListener = eventListener;
    }

    /**
     * The old instance's dispose() sets instance to null, so the assignment must come after it.
     */
    private void replaceInstance() {
        if (instance != null)
            instance.dispose();
        instance = this;
    }

    public void setGameServices(AchievementManagerBase gameServices) {
        this.gameServices = gameServices;
    }

    public NotificationScheduler getEventListener() {
        return eventListener;
    }

    @Override
    public void create() {
        Gdx.graphics.setVSync(false);

        created = true;

        // dispose() sets imageLoader and rendering to null, so both are rebuilt on every create().
        imageLoader = new ImageLoader();
        // dispose() clears it, and the static block runs only once per process.
        bonusHandler = new BonusHandler();

        rendering = new AtomicBoolean(true);

        Gdx.app.setLogLevel(Application.LOG_DEBUG);

        TextKey.detectLanguage();
        ItemRegistry.initTexts();

        World.createWorlds();

        // The screen manager must exist before the load screen is shown. platformServices must
        // already be set, since it is read here and subscribed just below.
        ScreenManager.init();
        ScreenManager.showLoadScreen(platformServices.isShareEnabled() && Settings.isEnterThroughVk());

        Assets.load();
        SoundEffect.loadAll();

        MonsterTable.load();

        // Subscribers left by an earlier instance are dropped before the platform services
        // subscribe to login and max-level events.
        GameEventBus.reset();
        GameEventBus.subscribe(platformServices, GameEvent.VK_LOGIN, GameEvent.CHANGE_MAX_GAME_LEVEL);

        // Heroes and magics are set up before the logic is handed to GameState, so the load below
        // finds them in place.
        logic = new GameLogic();

        logic.setHeroes(ItemRegistry.heroes);
        logic.registerMagics();

        GameState.setLogic(logic);

        logic.setStartTime(clock.currentTimeMillis());
        logic.setLastTickTime(clock.now());
        // Listeners hear nothing while the save is loaded, so none of them acts on a
        // half-built state.
        logic.setNotifying(false);

        exitOnPause = !GameState.load();

        logic.setNotifying(true);

        PurchaseState.load();

        if (isRunning()) {
            // The game services may be attached before create(), so they are given the logic only
            // here, after the logic exists.
            getGameServices().setLogic(logic);
        }

        NetworkSync.checkState();
        Friends.load();

        // Tasks and textures left from before are forgotten, and the loader is marked active so
        // that its downloads are shown.
        imageLoader.clear();
        imageLoader.active = true;

        // Magic descriptions depend on the world parity of the state just loaded, so this step
        // follows GameState.load().
        World.applyMagicDescriptions(ItemRegistry.heroes, logic.getWorldState().getParity());

        tutorial = GameState.state.isTutor();
        Gdx.input.setCatchBackKey(true);
        // The tutorial controller and the hint manager refer to each other. The hint manager is
        // built with the controller, and the controller then gets the hint manager as its state.
        tutorialController = new TutorialController();
        rateAsker.setListener(tutorialController);
        hintManager = new HintManager(GameState.state.isTutor(), GameState.state.isBossFail(), logic, tutorialController);
        tutorialController.setTutorialState(hintManager);

        ScreenRouter router = new ScreenRouter();
        GameEventBus.addListener(GameEvent.SET_INVITE_FRIENDS_PAGE, router);

        // checkCloud() refreshes only when the player is signed in. A pending upload is on unless
        // the cloud restore prompt setting is set.
        cloudSave = new CloudSaveManager();
        cloudSave.checkCloud();
        cloudSave.setPendingUpload(!Settings.isGPGSCloudRestorePrompt());

        // The same two callbacks run again on every resume().
        eventListener.onRefresh();
        eventListener.onStart();
    }

    @Override
    public void dispose() {
        // Stores the sign-in state, which the flush below writes out.
        if (isRunning())
            Settings.setGPGSConnected(isRunning() && getGameServices().isSignedIn());

        Settings.flush();
        DisplayState.clearListeners();

        // Frees screens, textures, atlases and sounds. Location sprites load their backgrounds
        // again on their next use.
        ScreenManager.dispose();
        disposed = false;

        Assets.dispose();
        LocationTextures.disposeAll();
        MonsterAtlasCache.clearCache();
        SoundEffect.disposeAll();

        imageLoader.dispose();
        created = false;

        // Statics are cleared after super.dispose(), so a later instance starts without this one's
        // services or loaders.
        super.dispose();
        instance = null;
        platformServices = null;
        bonusHandler = null;
        imageLoader = null;
        rendering = null;
        logic = null;
    }

    public CloudSaveManager getCloudSave() {
        return cloudSave;
    }
    @Override
    public void pause() {

        rendering.set(false);

        logic.accumulatePause();
        // A state that failed to load is not saved over the stored one.
        if (!exitOnPause)
            GameState.save();
        Settings.flush();
        Friends.save();
        // The pending save request and network retries are dropped; sendState below still reports
        // the state.
        gameController.clearSaveRequest();
        NetworkSync.retryTimer.cancel();
        NetworkSync.cancelRequests();

        // Map textures are freed only when assets were loaded. resume() shows the monster actor
        // again and reloads the location textures.
        if (Assets.initialized) {
            GameEventBus.fire(GameEvent.APP_PAUSE);

            if (ScreenManager.hasMapScreen()) {
                MonsterActor actor = ScreenManager.getMapScreen().getMonsterActor();
                if (actor != null)
                    actor.setVisible(false);
            }
            LocationTextures.disposeAll();
            MonsterAtlasCache.clearCache();
        }

        // Frees the downloaded textures and makes the loader inactive. resume() rebuilds them from
        // its byte cache through resumeLoading().
        imageLoader.dispose();
        tutorialController.clearTutorials();

        AlarmScheduler.scheduleAlarms(logic, eventListener);

        NetworkSync.sendState(GameState.state, deviceInfo, platformServices.stats);

        // Exits when the startup load failed, and then uploads nothing to the cloud either.
        if (exitOnPause)
            Gdx.app.exit();
        else
            cloudSave.uploadState();
        super.pause();
    }



    @Override
    public void render() {
        // Frames before create() or after dispose() draw nothing. Each frame first advances the
        // atlas loading.
        if (created) {
            MonsterAtlasCache.updateLoading();
            super.render();
        }
    }

    @Override
    public void resume() {
        if (created) {
            clock.tick();
            rendering.set(true);
            eventListener.onRefresh();
            eventListener.onStart();
            // Assets are needed to rebuild the textures freed by pause(); without them the app
            // exits instead.
            if (Assets.initialized) {
                LocationTextures.load(Assets.atlas);

                // The state is read back from storage. pause() saved it there, unless loading had
                // failed at startup.
                GameState.load();

                PurchaseState.load();
                Friends.load();
                cloudSave.checkCloud();
                platformServices.stats.reset();
                if (ScreenManager.hasMapScreen()) {
                    MonsterActor actor = ScreenManager.getMapScreen().getMonsterActor();
                    if (actor != null) {
                        actor.refreshView();
                        actor.setVisible(true);
                        actor.reset();
                    }

                    BackgroundPanel backgroundPanel = ScreenManager.getMapScreen().getBackgroundPanel();
                    if (backgroundPanel != null) {
                        backgroundPanel.reloadImage();
                    }

                    GameEventBus.fire(GameEvent.APP_RESUME);
                    hintManager.update();

                }
                // Startup dialogs need a stage, a screen other than the load screen, no purchase
                // just applied, and the clock at or past lastBackgroundTime.
                if (ScreenManager.getCurrentStage() != null && !(ScreenManager.getCurrentScreen() instanceof LoadScreen) && !skipNextSave && clock.now() >= lastBackgroundTime)
                    Popups.showStartupDialogs();

                // The cloud upload stays off for the resume that follows a purchase. skipNextSave
                // is then reset, so only that one resume is affected.
                instance.getCloudSave().setPendingUpload(!skipNextSave);
                skipNextSave = false;

                instance.logic.setPaused(false);

                bonusHandler.claimReward();

                // Redraws images fetched before the pause and restarts the download queue.
                imageLoader.resumeLoading();
            } else {
                Gdx.app.exit();
            }
            super.resume();
        }

    }


}
