/*
 * Plays the whole game headlessly through end-to-end scenarios. Each test gets a freshly launched
 * game and server from HeadlessGame.start and disposes both afterwards. Tests tap actors through
 * the stage's input path, then check logic state and on-screen labels. The game clock moves only
 * by tap's 100 ms or by explicit advance calls, so timers and crit rolls are driven frame by
 * frame. Some tests instead build HintManager, AvatarCache, ImageLoader or DisplayState pieces
 * directly and watch them through listener lists or a local HTTP server.
 */
package com.talbevan.clicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.sun.net.httpserver.HttpServer;
import com.talbevan.clicker.callbacks.IntFlagCallback;
import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.logic.TreasureRoller;
import com.talbevan.clicker.logic.GameChange;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.logic.HintListener;
import com.talbevan.clicker.logic.HintManager;
import com.talbevan.clicker.logic.HintType;
import com.talbevan.clicker.net.NetworkSync;
import com.talbevan.clicker.storage.AvatarCache;
import com.talbevan.clicker.storage.DisplayState;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.BubbleDialog;
import com.talbevan.clicker.ui.FloatingTextGroup;
import com.talbevan.clicker.ui.HeroPanel;
import com.talbevan.clicker.ui.SchoolHeroButton;
import com.talbevan.clicker.ui.StatusLabel;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.TextStyle;
import com.talbevan.clicker.ui.UpgradePlate;
import com.talbevan.clicker.ui2.MapScreen;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ClickerGameTest {

    @Before
    public void start() throws Exception {
        // Each run gets a new temporary folder and game server, so no test sees another's saves or
        // preferences.
        HeadlessGame.start();
    }

    @After
    public void stop() {
        // JUnit runs this even after a failed test, so the server's port and the game are always
        // released.
        HeadlessGame.stop();
    }

    private static void tapMonster() {
        // HeadlessGame.tap first moves the clock 100 ms, then sends touchDown and touchUp at the
        // actor's centre and renders one frame.
        HeadlessGame.tap(ScreenManager.getMapScreen().getMonsterActor());
    }

    @Test
    public void startShowsTheMapWhereTapsHurtTheMonsterAndKillsPayGold() {
        assertTrue(ScreenManager.getCurrentScreen() instanceof MapScreen);
        GameLogic logic = ClickerGame.getLogic();
        // A new game: the first tutorial bubble holds every tap until one lands on the monster.
        assertNotNull(AndroidGame.find(BubbleDialog.class));
        tapMonster();
        assertNull(AndroidGame.find(BubbleDialog.class));
        // A snapshot taken before the second tap; the assertion then needs the live HP to be
        // strictly below it.
        BigNumber hp = new BigNumber(logic.getMonsterHp());
        tapMonster();
        assertTrue(hp.exceeds(logic.getMonsterHp()));

        BigNumber gold = new BigNumber(logic.getScore());
        // At most 30 taps, so a kill that never pays fails at the assertion below instead of
        // looping forever.
        for (int i = 0; i < 30 && !logic.getScore().exceeds(gold); i++)
            tapMonster();
        assertTrue(logic.getScore().exceeds(gold));
        // The first StyledLabel in the first UpgradePlate is read as the gold display; its text
        // must equal the score's toText form exactly.
        StyledLabel shown = AndroidGame.find(AndroidGame.find(UpgradePlate.class), StyledLabel.class);
        assertEquals(logic.getScore().toText(), shown.getText().toString());
    }

    @Test
    public void eachTapShowsItsDamageRisingFromTheMonsterAndCritsInTheCriticalStyle() {
        GameLogic logic = ClickerGame.getLogic();
        // Without the tutorial bubble holding taps, the very first tap already reaches the
        // monster.
        ClickerGame.instance.tutorialController.clearTutorials();
        // The magic is applied and then started at the headless clock's current time, so it is
        // active for the taps that follow.
        logic.applyMagic(3);
        logic.getMagic(3).start(HeadlessGame.time); // the shield: crit chance 0.6
        Set<Boolean> crits = new HashSet<Boolean>();
        // A crit kills a level-1 monster, and taps during its death are ignored: tap until both show.
        for (int i = 0; i < 300 && crits.size() < 2; i++) {
            tapMonster();
            // Array.peek gives the group's last child, which is the label added by the tap just
            // made.
            StyledLabel shown = (StyledLabel) AndroidGame.find(FloatingTextGroup.class).getChildren().peek();
            assertEquals(logic.getClickDamage().toString(), shown.getText().toString());
            // The expected style follows the logic's own record of the last hit, so the check
            // holds whichever way each roll goes.
            TextStyle style = logic.isLastHitCritical() ? TextStyle.CRITICAL_HIT : TextStyle.HIT;
            assertEquals(Assets.getFont(style.getFontPreset()), shown.getStyle().font);
            crits.add(logic.isLastHitCritical());
        }
        assertEquals(2, crits.size());
    }

    @Test
    public void tutorialLeadsFromTheMonsterToHiringTheFirstHero() {
        // No treasure monster: its gold would bring the hero bubble before the level-2 one.
        TreasureRoller.BASE_CHANCE = 0;
        HeadlessGame.restart();
        TreasureRoller.BASE_CHANCE = 0.01f;
        GameLogic logic = ClickerGame.getLogic();
        // Kept so the later tap at fixed stage coordinates lands on this map stage.
        Stage map = ScreenManager.getCurrentStage();
        tapMonster();
        // Once the first level is done, a bubble holds the game until its level-2 icon is tapped.
        for (int i = 0; i < 200 && AndroidGame.find(BubbleDialog.class) == null; i++)
            tapMonster();
        // The y coordinate is measured down from the stage's top, since scene2d stage y grows
        // upward.
        HeadlessGame.tap(map, new Vector2(242, map.getHeight() - 99));
        assertEquals(2, logic.getCurrentLevel());
        assertNull(AndroidGame.find(BubbleDialog.class));
        // Gold for the first hero brings the bubble that points at the hero button.
        for (int i = 0; i < 100 && AndroidGame.find(BubbleDialog.class) == null; i++)
            tapMonster();
        assertTrue(logic.getHeroState(1).isAffordable());
        BubbleDialog hint = AndroidGame.find(BubbleDialog.class);
        assertNotNull(hint);
        HeadlessGame.tap(AndroidGame.find(SchoolHeroButton.class));
        // A bubble that has been removed from its stage has a null stage, which shows the tap
        // closed it.
        assertNull(hint.getStage());
        assertTrue(ScreenManager.isGameShowing());
        // The button only opens the game screen; the hero stays unbought until the panel tap
        // below.
        assertEquals(0, logic.getHeroState(1).getLevel());
        // The shop's bubble buys the hero itself when the tap lands on the first hero's row.
        HeadlessGame.tap(AndroidGame.find(HeroPanel.class));
        assertEquals(1, logic.getHeroState(1).getLevel());
    }

    @Test
    public void bossLevelShowsItsTimerCountingDown() {
        GameLogic logic = ClickerGame.getLogic();
        // With hints and tutorials off, no bubble can appear during the logic calls or the frame
        // that follows.
        ClickerGame.instance.hintManager.disable();
        ClickerGame.instance.tutorialController.clearTutorials();
        // Kills are made through the logic rather than taps, so the clock doesn't move; the loop
        // ends on level 5, where the boss timer must start at 30.0.
        for (int level = 2; level <= 5; level++) {
            while (!logic.hasKilledEnough())
                logic.clickMonster(false);
            logic.changeLevel(level);
        }
        // One frame lets the status label pick up the level change before its text is read.
        HeadlessGame.frame();
        StatusLabel status = AndroidGame.find(StatusLabel.class);
        assertTrue(status.isVisible());
        assertEquals("30.0 с", AndroidGame.find(status, StyledLabel.class).getText().toString());
        // advance adds 10 000 ms to the clock and renders, so the shown time must drop by exactly
        // 10.0.
        HeadlessGame.advance(10_000);
        assertEquals("20.0 с", AndroidGame.find(status, StyledLabel.class).getText().toString());
    }

    @Test
    public void bossFailHintShowsOnceEvenWithHintsOffAndTheDesktopAsksNoAlarm() {
        final List<HintType> shown = new ArrayList<HintType>();
        // Built outside the running game with both flags false, so only this listener receives
        // what it emits.
        HintManager hints = new HintManager(false, false, ClickerGame.getLogic(), new HintListener() {
            @Override
            public void onHint(HintType type) {
                shown.add(type);
            }
        });
        hints.onEvent(GameChange.BOSS_FAIL);
        hints.setSuspended(false);
        // The second BOSS_FAIL, sent after unsuspending, must not add a second entry to the list.
        hints.onEvent(GameChange.BOSS_FAIL);
        // checkAskAlarm must add nothing, leaving the list at one entry.
        hints.checkAskAlarm(5);
        assertEquals(Arrays.asList(HintType.BOSS_FAIL), shown);
    }

    @Test
    public void aStartWithTheFirstLevelDoneShowsOneHintAtATime() {
        GameLogic logic = ClickerGame.getLogic();
        // Kills equal to the number needed make the first level count as done when the manager
        // starts.
        logic.setKillsThisLevel(logic.getKillsNeeded());
        final List<HintType> shown = new ArrayList<HintType>();
        new HintManager(true, false, logic, new HintListener() {
            @Override
            public void onHint(HintType type) {
                shown.add(type);
            }
        }).update();
        // One update must emit START alone, not the hints that would follow it.
        assertEquals(Arrays.asList(HintType.START), shown);
    }

    @Test
    public void assetsHoldEveryTextMonsterAndGlyphTheGameAsksFor() {
        // A key whose text starts with ??? fails, with the key's name as the message.
        for (TextKey key : TextKey.values())
            assertFalse(key.name(), key.toString().startsWith("???"));
        // For levels 1 to 140, every monster id in the level's row needs an atlas with Still, Hit
        // and Dead regions; each atlas is disposed before the next loads.
        for (int level = 1; level <= 140; level++) {
            for (int id : MonsterTable.rowFor(level)) {
                TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("monsters/m" + id + ".atlas"));
                assertFalse(atlas.findRegions("Still").isEmpty() || atlas.findRegions("Hit").isEmpty() || atlas.findRegions("Dead").isEmpty());
                atlas.dispose();
            }
        }
        // Every font preset must hold each sample character; the preset and character name the
        // failure.
        for (FontPreset preset : FontPreset.values())
            for (char c : "Aa9ЖжÉéŁł".toCharArray())
                assertTrue(preset + " " + c, Assets.getFont(preset).getData().hasGlyph(c));
    }

    @Test
    public void levelsPastTheTableCycleThroughItsLastTenRows() {
        // assertSame checks identity: with a ten-row cycle, level 150 falls back ten levels onto
        // the very row array of level 140.
        assertSame(MonsterTable.rowFor(140), MonsterTable.rowFor(150));
    }

    @Test
    public void picturesThatFailOrAreErrorsOrNoPicturesAreSkippedAndTheNextOnesShow() throws Exception {
        // A bundled picture is served, so a downloaded result can be recognised by its byte
        // length.
        final byte[] picture = Gdx.files.internal("CW_load_screen.jpg").readBytes();
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/", exchange -> {
            // Both answers carry status 200; a path not ending in .jpg gets a text body, so that
            // request tests a response that isn't an image.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".jpg") ? picture : "no picture".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        pictures.start();
        String url = "http://127.0.0.1:" + pictures.getAddress().getPort(), missing = NetworkSync.serverUrl + "/a.jpg";
        ImageLoader loader = ClickerGame.imageLoader;
        final List<String> shown = new ArrayList<String>();
        Image image = new Image();
        loader.load("http://127.0.0.1:1/a.jpg", new Image(), null); // refused
        loader.load(missing, new Image(), null); // 404 with a page
        loader.load(url + "/a.txt", new Image(), null);
        // Only the last load has a callback; the three before it must fail without stalling the
        // queue behind them.
        loader.load(url + "/a.jpg", image, new EmptyCallback() {
            @Override
            public void onComplete() {
                shown.add("image");
            }
        });
        // The avatar cache downloads two at a time: the picture starts once a 404 is handled.
        AvatarCache avatars = new AvatarCache("avatars");
        avatars.load(missing, bytes -> {});
        avatars.load(NetworkSync.serverUrl + "/b.jpg", bytes -> {});
        // The expected set needs both words, and only this callback adds them, so it must be
        // called once with a placeholder and once with the real picture.
        avatars.load(url + "/a.jpg", bytes -> shown.add(bytes.length == picture.length ? "avatar" : "placeholder"));
        // Up to 250 rounds of 20 ms plus a frame; each frame runs runnables posted to the app, and
        // the loop stops once three entries arrived and the loader is idle.
        for (int i = 0; i < 250 && (shown.size() < 3 || !loader.pendingTasks.isEmpty() || loader.requestInFlight); i++) {
            Thread.sleep(20);
            HeadlessGame.frame();
        }
        HeadlessGame.frame();
        pictures.stop(0);
        // Compared as sets, so callback order and repeats don't matter.
        assertEquals(new HashSet<String>(Arrays.asList("image", "avatar", "placeholder")), new HashSet<String>(shown));
        assertNotNull(image.getDrawable());
        // A failed URL must leave no entry in the loader's cache or in the avatar cache.
        assertFalse(loader.cache.containsKey(missing));
        assertNull(avatars.getImage(missing));
        assertNull(avatars.getImage(NetworkSync.serverUrl + "/b.jpg"));
    }

    @Test
    public void aDisplayListenerThatLeavesWhileNotifiedLetsTheNextOneHearIt() {
        final List<String> heard = new ArrayList<String>();
        DisplayState.addListener(new IntFlagCallback() {
            @Override
            public void onUpdate(int flag, boolean isUpdate, int custom) {
                heard.add("first");
                // Removing itself while the listeners are being notified must not make the next
                // listener miss this notify.
                DisplayState.removeListener(this);
            }
        });
        DisplayState.addListener((flag, isUpdate, custom) -> heard.add("second"));
        DisplayState.notifyListeners();
        DisplayState.notifyListeners();
        // The first notify reaches both listeners in the order added; the second reaches only the
        // one left.
        assertEquals(Arrays.asList("first", "second", "second"), heard);
    }
}
