package com.talbevan.clicker;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.talbevan.clicker.desktop.DesktopVk;
import com.talbevan.clicker.net.NetworkSync;
import com.talbevan.clicker.server.GameServer;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: runs ClickerGame on libGDX's headless backend as DesktopLauncher wires it, with no
 * render thread (frame() runs the posted runnables, then render). The screen is 480x800 and GL20 a
 * proxy that draws nothing; local files and preferences go to a new temporary folder; the game
 * server is the stand-in on a free port; the game's clock moves only when tap() or advance() says.
 */
public final class HeadlessGame {
    /**
     * Public so tests can start game timers at the game's current time.
     */
    public static long time = 1_000_000_000L;
    private static HeadlessApplication app;
    private static GameServer server;
    private static File dir;

    public static ClickerGame start() throws Exception {
        ClickerGame.instance = null; // a new process: nothing left from tests that wire the logic alone
        dir = java.nio.file.Files.createTempDirectory("clicker").toFile();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative rate turns off the backend's own rendering, so frames happen only when
        // frame() is called.
        config.updatesPerSecond = -1;
        app = new HeadlessApplication(new ApplicationAdapter() {}, config) {
            @Override
            public ApplicationListener getApplicationListener() {
                // The backend holds an empty listener; code that asks Gdx.app for the listener
                // gets the game, which exists only after launch().
                return ClickerGame.instance;
            }

            @Override
            public Preferences getPreferences(String name) {
                // Preferences go to the temporary folder, so each start() begins with none.
                return new HeadlessPreferences(new FileHandle(new File(dir, name)));
            }
        };
        // After the application is built, since its constructor sets Gdx.files and Gdx.graphics,
        // which are wrapped or replaced here.
        localFiles();
        Gdx.graphics = new MockGraphics() {
            @Override public int getWidth() { return 480; }
            @Override public int getHeight() { return 800; }
            // A fixed step, so animations move the same amount every frame.
            @Override public float getDeltaTime() { return 1 / 60f; }
        };
        Gdx.gl = Gdx.gl20 = proxy(GL20.class, (p, m, a) -> {
            // Shaders and programs report compiled and linked, so shader creation goes through.
            if (m.getName().matches("glGet(Shader|Program)iv"))
                ((IntBuffer) a[2]).put(0, a[1].equals(GL20.GL_COMPILE_STATUS) || a[1].equals(GL20.GL_LINK_STATUS) ? 1 : 0);
            Class<?> type = m.getReturnType();
            // glGetError gives no error; every other int is 1, so handles from glGen calls are
            // non-zero.
            return type == int.class ? (m.getName().equals("glGetError") ? 0 : 1) : type == String.class ? "" : type == boolean.class ? false : null;
        });
        // Port 0 takes a free port.
        server = new GameServer(0);
        server.start();
        NetworkSync.serverUrl = server.url();
        NetworkSync.schoolUrl = server.url() + "/school";
        NetworkSync.sccvkUserLevelUrl = server.url() + "/sccvk/userlevel";
        ClickerGame.clock = new Clock() {
            @Override public long currentTimeMillis() { return time; }
            // Both readings come from time, which only advance() moves.
            @Override public long now() { return time; }
        };
        return launch();
    }

    /**
     * An app without the game, for tests that wire the logic alone: no screen is shown (ScreenManager
     * finds a Game without one); local files and preferences go to a new temporary folder.
     */
    public static void noScreen() throws Exception {
        dir = java.nio.file.Files.createTempDirectory("clicker").toFile();
        new HeadlessApplication(new Game() {
            @Override
            public void create() {
            }
        }) {
            @Override
            public Preferences getPreferences(String name) {
                return new HeadlessPreferences(new FileHandle(new File(dir, name)));
            }
        };
        localFiles();
    }

    private static void localFiles() {
        final Files files = Gdx.files;
        // Only local files are redirected; internal files still load the real assets.
        Gdx.files = proxy(Files.class, (p, m, a) -> m.getName().equals("local") ? new FileHandle(new File(dir, (String) a[0])) : m.invoke(files, a));
    }

    /** Quits the game and starts it anew on the same local files and preferences. */
    public static ClickerGame restart() {
        // The temporary folder is kept, so saves and preferences carry over into the new game.
        ClickerGame.instance.dispose();
        return launch();
    }

    private static ClickerGame launch() {
        ClickerGame game = new ClickerGame();
        ClickerGame.platformServices = new DesktopVk();
        game.create();
        // Sized before any frame, so the stages lay out for 480x800.
        game.resize(480, 800);
        for (int i = 0; i < 100 && !ScreenManager.isMapShowing(); i++) {
            // Blocks until every queued asset is loaded; up to 100 frames are allowed for the map
            // to show.
            Assets.manager.finishLoading();
            frame();
        }
        return game;
    }

    public static void stop() {
        ClickerGame.instance.dispose();
        server.stop();
    }

    public static void frame() {
        // Posted runnables run before render, in the order of a real frame.
        app.executeRunnables();
        ClickerGame.instance.render();
    }

    public static void advance(long millis) {
        time += millis;
        frame();
    }

    /** A finger on the actor's middle, through the stage's input path; 100 ms pass first. */
    public static void tap(Actor actor) {
        tap(actor.getStage(), actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
    }

    public static void tap(Stage stage, Vector2 stagePoint) {
        // touchDown and touchUp take screen coordinates, with y down.
        Vector2 point = stage.stageToScreenCoordinates(stagePoint);
        advance(100);
        stage.touchDown((int) point.x, (int) point.y, 0, 0);
        stage.touchUp((int) point.x, (int) point.y, 0, 0);
        frame();
    }

    /** Every actor of this type in the group, depth first (AndroidGame.find gives the first). */
    public static <T extends Actor> List<T> all(Group group, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) found.add(type.cast(actor));
            if (actor instanceof Group) found.addAll(all((Group) actor, type));
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(HeadlessGame.class.getClassLoader(), new Class[]{type}, handler);
    }
}
