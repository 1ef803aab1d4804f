/*
 * Owns the shared viewport and SpriteBatch that every screen is built with, and switches screens
 * by posting the change to the render thread. Map and game screens are created once on demand and
 * reused, while other screens are made new and disposed when replaced. init must run before any
 * other call, because getInstance throws otherwise, and calling init again disposes the previous
 * instance first.
 */
package com.talbevan.clicker;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.talbevan.clicker.logic.HintListener;
import com.talbevan.clicker.ui.Popups;
import com.talbevan.clicker.ui2.BaseScreen;
import com.talbevan.clicker.ui2.InviteFriendsScreen;
import com.talbevan.clicker.ui2.InviteScreen;
import com.talbevan.clicker.ui2.LoadScreen;
import com.talbevan.clicker.ui2.MapScreen;
import com.talbevan.clicker.ui2.PostPageScreen;
import com.talbevan.clicker.ui2.TaskScreen;
import com.talbevan.clicker.ui2.TopChatScreen;

/**
 * Keeps track of currently shown screen. Singleton class.
 *
 */
public class ScreenManager {

    private static ScreenManager instance;
    private MapScreen mapScreen;
    private GameScreen gameScreen;

    private final Viewport viewport;
    private final Batch batch;

    private ScreenManager() {
        // The width is fixed at 480 units and the height follows the screen's aspect: a 1080 by
        // 1920 display gives a ratio of about 1.778 and a height of about 853.3.
        float ratio = (float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
        float viewportHeight = 480f * ratio;
        viewport = new StretchViewport(480, viewportHeight);
        batch = new SpriteBatch();

    }

    public static LoadScreen showLoadScreen(boolean ready) {
        LoadScreen loadScreen = new LoadScreen(getViewport(), getBatch());
        loadScreen.setReady(ready);
        getInstance().showNext(loadScreen);
        return loadScreen;
    }

    /**
     * Builds a task screen with the given hint and queues it like any other screen that is not
     * cached.
     */
    public static TaskScreen createScreenWithTask(HintListener hint) {
        TaskScreen screen = new TaskScreen(getViewport(), getBatch());
        screen.setHint(hint);
        show(screen);
        return screen;
    }

    public static void init() {
        if (instance != null) {
            dispose();
        }
        instance = new ScreenManager();
    }

    public static void show(BaseScreen screen){
        getInstance().showNext(screen);
    }

    /**
     * The switch runs later on the render thread through postRunnable, and replaces the screen
     * current then. Several switches queued within one frame are applied in the order they were
     * queued.
     */
    private void queueShow(final BaseScreen next, final boolean disposeCurrentScreen) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                final Screen current = getGame().getScreen();
                // A replaced screen is disposed, except the map, game and invite screens, which
                // are kept.
                final boolean disposeCurrent = disposeCurrentScreen && isDisposable(current);
                applyScreen(next, disposeCurrent, current);
            }
        });
    }

    private static boolean isDisposable(Screen current) {
        // Also false when there is no current screen or no instance, so applyScreen never disposes
        // null.
        return current != null && instance != null && current != instance.mapScreen && current != instance.gameScreen
                && current != ClickerGame.instance.inviteScreen;
    }

    /**
     * Uses isInstance, so subclasses match too; with no current screen it returns false.
     */
    public static <T> boolean isShowing(Class<T> clazz) {
        BaseScreen current = getCurrentScreen();

        return current != null && clazz.isInstance(current);
    }

    /**
     * Clears input first so that no event reaches a screen that is being disposed. The current
     * screen is disposed as well; the cached map and game screens are disposed once.
     */
    public static void dispose() {
        Gdx.input.setInputProcessor(null);
        if (getCurrentScreen() != null) {
            getCurrentScreen().dispose();
        }
        if (instance != null) {
            instance.batch.dispose();
            // Skipped when it is the current screen, which was disposed just above, so no screen
            // is disposed twice.
            if (instance.mapScreen != null && instance.mapScreen != getCurrentScreen()) {
                instance.mapScreen.dispose();
            }
            if (instance.gameScreen != null && instance.gameScreen != getCurrentScreen()) {
                instance.gameScreen.dispose();
            }
            // Cleared last, so any later call needs init again.
            instance = null;
        }
    }

    private void showNext(BaseScreen next) {
        queueShow(next, true);
    }

    private static void applyScreen(BaseScreen next, boolean disposeCurrent, Screen current) {

        // set no input while switching screens
        Gdx.input.setInputProcessor(null);
        ((Game) Gdx.app.getApplicationListener()).setScreen(next);
        // The new stage gets input only after setScreen, which in libGDX's Game hides the old
        // screen and shows the new one.
        Gdx.input.setInputProcessor(next.getStage());

        // do dispose last
        if (disposeCurrent) {
            // Because this runs after setScreen, the old screen is already hidden when it is
            // disposed.
            current.dispose();
        }
    }

    public static void showTopChat() {
        TopChatScreen screen = new TopChatScreen(getViewport(), getBatch());
        show(screen);
        // show only queues the switch, so the tab is selected on the new screen before it becomes
        // current.
        screen.selectTab(Settings.getTop100ChatIndex());
    }

    public static void showInviteScreen() {
        // Created lazily and stored on ClickerGame, so the same invite screen is reused and
        // isDisposable never lets it be disposed on a switch.
        if (ClickerGame.instance.inviteScreen == null) {
            ClickerGame.instance.inviteScreen = new InviteScreen(getViewport(), getBatch());
        }
        show(ClickerGame.instance.inviteScreen);

    }

    public static void showMap() {
        getInstance().showNext(getInstance().getOrCreateMapScreen());
    }

    /**
     * Builds the game screen too, so that tutorialController has both screens before hintManager
     * starts on the render thread.
     */
    public static void showMapWithRefresh() {
        final MapScreen map = getInstance().getOrCreateMapScreen();
        final GameScreen game = getInstance().getOrCreateGameScreen();

        // Disposes the current screen when isDisposable allows, then sets up the tutorial screens,
        // hints, startup dialogs and invite listener only after the map is set.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                final Screen current = getGame().getScreen();
                final boolean disposeCurrent = isDisposable(current);
                applyScreen(map, disposeCurrent, current);
                ClickerGame.instance.tutorialController.setMainScreen(map);
                ClickerGame.instance.tutorialController.setSecondaryScreen(game);
                ClickerGame.instance.hintManager.update();
                Popups.showStartupDialogs();
                ClickerGame.inviteListener.onChanged(true);
            }
        });

    }

    public static void showInviteFriends() {
        InviteFriendsScreen screen = new InviteFriendsScreen(getViewport(), getBatch());
        show(screen);
    }

    public static void showPostPage() {
        PostPageScreen screen = new PostPageScreen(getViewport(), getBatch());
        show(screen);
    }

    public static boolean isMapShowing() {
        return isShowing(MapScreen.class);
    }

    public static boolean isGameShowing() {
        return isShowing(GameScreen.class);
    }

    public static void showGame() {
        getInstance().showNext(getInstance().getOrCreateGameScreen());
    }

    /**
     * Creates the map screen if needed, without showing it.
     */
    public static MapScreen getMapScreen() {
        return getInstance().getOrCreateMapScreen();
    }

    /**
     * Unlike getMapScreen, this never creates the screen.
     */
    public static boolean hasMapScreen() {
        return getInstance().mapScreen != null;
    }


    public static Batch getBatch() {
        return getInstance().batch;
    }

    public static Viewport getViewport() {
        return getInstance().viewport;
    }

    /**
     * Returns null when no screen is set; this class only passes BaseScreen instances to
     * setScreen.
     */
    public static BaseScreen getCurrentScreen() { return (BaseScreen)getGame().getScreen(); }

    public static Stage getCurrentStage() { return getCurrentScreen() != null ? getCurrentScreen().getStage() : null; }

    private MapScreen getOrCreateMapScreen() {
        if (mapScreen == null) {
            mapScreen = new MapScreen(viewport, batch, ClickerGame.instance.logic);
        }
        return mapScreen;
    }

    private GameScreen getOrCreateGameScreen() {
        if (gameScreen == null) {
            gameScreen = new GameScreen(viewport, batch, ClickerGame.instance.logic);
        }
        return gameScreen;
    }

    private static Game getGame() {
        return ((Game) Gdx.app.getApplicationListener());
    }

    /**
     * Throws NullPointerException before init or after dispose.
     */
    private static ScreenManager getInstance() {
        if (instance == null) {
            throw new NullPointerException("ScreenManager not initialized.");
        }
        return instance;
    }
}
