package com.talbevan.clicker;

import android.content.Context;
import android.os.Looper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.talbevan.clicker.net.NetworkSync;
import com.talbevan.clicker.server.GameServer;
import com.talbevan.clicker.achievements.AchievementManagerBase;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs ClickerGame under Robolectric as the Android start builds it, without a render
 * thread. libGDX's Android backend needs EGL, so Gdx.* is set by hand: GL20 and Graphics (480x800)
 * are proxies that draw nothing, files are read from the classpath (assets/) and written to the
 * activity's files dir, preferences are gdx's AndroidPreferences over the activity's
 * SharedPreferences, and postRunnable queues what frame() runs. The game server is the stand-in.
 */
public final class AndroidGame {
    private static final List<Runnable> runnables = new ArrayList<Runnable>();
    private static Context context;
    private static GameServer server;
    private static final Map<String, Preferences> preferences = new HashMap<String, Preferences>();

    public static ClickerGame start(Context ctx, VkClickerBase platform, AchievementManagerBase screenListener) throws Exception {
        // Gdx must be set up before ClickerGame is built, and platformServices before create runs.
        setUp(ctx);
        ClickerGame game = new ClickerGame(new NoOpEventListener());
        ClickerGame.platformServices = platform;
        game.setGameServices(screenListener);
        return run(game);
    }

    /** Creates a game built as AndroidLauncher builds it (after setUp) and waits for its assets. */
    public static ClickerGame run(ClickerGame game) {
        // create comes first, then the proxy's 480x800 size. finishLoading blocks until the queued
        // assets are loaded.
        game.create();
        game.resize(480, 800);
        Assets.manager.finishLoading();
        settle();
        return game;
    }

    /** The game server stand-in that setUp started. */
    public static GameServer server() {
        return server;
    }

    /** Gdx as the game sees it on Android, for the given context; call before anything uses Gdx. */
    public static void setUp(Context ctx) throws Exception {
        // A game of an earlier test is disposed under its own Gdx, as far as it got.
        if (ClickerGame.instance != null) {
            try {
                ClickerGame.instance.dispose();
            } catch (RuntimeException e) {
                // A dispose that throws only clears the instance; the exception is not rethrown.
                ClickerGame.instance = null;
            }
        }
        // These static caches outlive a game, so they are emptied to keep one test's atlases out
        // of the next.
        MonsterAtlasCache.cache.clear();
        MonsterAtlasCache.recentIds.clear();
        MonsterAtlasCache.pendingIds.clear();
        context = ctx;
        // A device has an id; Robolectric's has none until one is set.
        android.provider.Settings.Secure.putString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Runnables and preference backings of an earlier test are dropped.
        runnables.clear();
        preferences.clear();
        GdxNativesLoader.load();
        // The server is started once and reused across tests, but the URLs are set on every call.
        if (server == null) {
            server = new GameServer(0);
            server.start();
        }
        NetworkSync.serverUrl = server.url();
        NetworkSync.schoolUrl = server.url() + "/school";
        NetworkSync.sccvkUserLevelUrl = server.url() + "/sccvk/userlevel";
        final Files files = new HeadlessFiles();
        Gdx.files = proxy(Files.class, new InvocationHandler() {
            @Override
            public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                // Only local() is redirected to the activity's files dir; every other call goes to
                // HeadlessFiles.
                return m.getName().equals("local") ? new FileHandle(new File(context.getFilesDir(), (String) a[0])) : m.invoke(files, a);
            }
        });
        Gdx.gl = Gdx.gl20 = proxy(GL20.class, new InvocationHandler() {
            @Override
            public Object invoke(Object p, Method m, Object[] a) {
                String name = m.getName();
                if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                    ((IntBuffer) a[2]).put(0, (Integer) a[1] == GL20.GL_COMPILE_STATUS || (Integer) a[1] == GL20.GL_LINK_STATUS ? 1 : 0);
                } else if (name.equals("glGetIntegerv")) {
                    ((IntBuffer) a[1]).put(0, 4096);
                }
                // glGetError reports no error. Other int calls return 1 so generated handles are
                // non-zero, and strings such as shader logs come back empty.
                return name.equals("glGetError") ? 0 : name.equals("glCheckFramebufferStatus") ? GL20.GL_FRAMEBUFFER_COMPLETE
                        : m.getReturnType() == int.class ? 1 : m.getReturnType() == String.class ? "" : none(m);
            }
        });
        Gdx.graphics = proxy(Graphics.class, new InvocationHandler() {
            @Override
            public Object invoke(Object p, Method m, Object[] a) {
                String name = m.getName();
                // Every getter ending in Width or Height answers 480 or 800, and frame delta is a
                // fixed 1/60 s.
                return name.endsWith("Width") ? 480 : name.endsWith("Height") ? 800 : name.endsWith("DeltaTime") ? 1 / 60f
                        : name.equals("getGL20") ? Gdx.gl20 : name.startsWith("getPpc") || name.startsWith("getPpi") || name.equals("getDensity") ? 1f : none(m);
            }
        });
        Gdx.input = new MockInput();
        Gdx.audio = new MockAudio();
        Gdx.net = new HeadlessNet(new HeadlessApplicationConfiguration());
        Gdx.app = proxy(Application.class, new InvocationHandler() {
            @Override
            public Object invoke(Object p, Method m, Object[] a) {
                String name = m.getName();
                if (name.equals("postRunnable")) {
                    // Runnables may be posted off the test thread, so the queue is shared under
                    // this lock with frame.
                    synchronized (runnables) {
                        runnables.add((Runnable) a[0]);
                    }
                } else if (name.equals("error") || (name.equals("log") && a.length > 2)) {
                    // Only error and three-argument log calls print. The throwable itself is not
                    // printed.
                    System.err.println(a[0] + ": " + a[1]);
                } else if (name.equals("getType")) {
                    return Application.ApplicationType.Android;
                } else if (name.equals("getPreferences")) {
                    return preferences((String) a[0]);
                } else if (name.equals("getApplicationListener")) {
                    // getApplicationListener returns the instance current at call time.
                    return ClickerGame.instance;
                } else if (name.equals("getVersion")) {
                    return 35;
                }
                return none(m);
            }
        });
    }

    /** Follows the current test's context, since Settings keeps the first Preferences it gets. */
    private static Preferences preferences(final String name) {
        // The backing preferences are made on the first call and cached by name until the next
        // setUp, so an old proxy reads the current context.
        return proxy(Preferences.class, new InvocationHandler() {
            @Override
            public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                if (!preferences.containsKey(name)) {
                    preferences.put(name, new AndroidPreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE)));
                }
                return m.invoke(preferences.get(name), a);
            }
        });
    }

    /** One frame as the backend runs it: the posted runnables, then render. */
    public static void frame() {
        List<Runnable> now;
        synchronized (runnables) {
            // The queue is copied and emptied under the lock, and the copy runs outside it. A
            // runnable that posts another queues it for the next frame.
            now = new ArrayList<Runnable>(runnables);
            runnables.clear();
        }
        for (Runnable runnable : now) {
            runnable.run();
        }
        if (ClickerGame.instance != null) {
            ClickerGame.instance.render();
        }
    }

    /** Runs the main looper (VK's answers) and frames until both are quiet. */
    public static void settle() {
        // This runs at most 50 rounds. If it is still busy after that, it returns without failing.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            frame();
            synchronized (runnables) {
                if (runnables.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()) {
                    return;
                }
            }
        }
    }

    public static Stage stage() {
        return ScreenManager.getCurrentStage();
    }

    /** The first actor of this type on the current stage, or null. */
    public static <T extends Actor> T find(Class<T> type) {
        return find(stage().getRoot(), type);
    }

    public static <T extends Actor> T find(Group group, Class<T> type) {
        // The search is depth-first in child order, and a matching group is returned before its
        // children are searched.
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) {
                return type.cast(actor);
            }
            if (actor instanceof Group) {
                T found = find((Group) actor, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on the actor, as scene2d delivers it: touch down, then up. */
    public static void tap(Actor actor) {
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(actor.getStage());
            // Point (1,1) is local to the actor, just inside its bottom-left corner. Pointer and
            // button stay at 0.
            event.setStageX(actor.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(1, 1)).x);
            event.setStageY(actor.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(1, 1)).y);
            actor.fire(event);
        }
    }

    /**
     * A proxy may not return null for a primitive return type, because unboxing would throw. This
     * gives the matching zero, or null for objects.
     */
    private static Object none(Method m) {
        Class<?> type = m.getReturnType();
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(AndroidGame.class.getClassLoader(), new Class[]{type}, handler);
    }
}
