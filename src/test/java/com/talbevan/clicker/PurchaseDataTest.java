/*
 * Checks PurchaseData's purchase flow against two local servers. The GameServer records every
 * /school check, and the HttpServer answers any request with a token header. Both start once for
 * the class, on a headless app with no screen. Before each test a new PurchaseData becomes
 * ClickerGame.gameController; after it, billing, static flags and the local files p, clicker and
 * tmp are reset. Results are read from file p, the server's recorded requests and controller
 * flags, polling with waitFor because checks finish after the call returns.
 */
package com.talbevan.clicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.sun.net.httpserver.HttpServer;
import com.talbevan.clicker.billing.BillingService;
import com.talbevan.clicker.crypto.SaveCodec;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.logic.HintManager;
import com.talbevan.clicker.logic.ItemRegistry;
import com.talbevan.clicker.logic.Skill;
import com.talbevan.clicker.logic.UpgradeState;
import com.talbevan.clicker.logic.json.GameState;
import com.talbevan.clicker.logic.json.PurchaseState;
import com.talbevan.clicker.net.NetworkSync;
import com.talbevan.clicker.server.GameServer;
import com.talbevan.clicker.text.TextKey;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Purchases through ClickerGame.gameController: billing (stand-in) answers unpaid unless a test
 * sets it to pay; the game server's stand-in never confirms; a test-side server confirms.
 */
public class PurchaseDataTest {
    /**
     * Shared by all tests, so its recorded /school requests accumulate; tests count only requests
     * after a saved size or carrying their own token.
     */
    static GameServer server;
    static HttpServer confirming;
    PurchaseData controller;

    @BeforeClass
    public static void startServers() throws Exception {
        HeadlessGame.noScreen();
        server = new GameServer(0);
        server.start();
        confirming = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Length -1 in sendResponseHeaders means no body, so every path returns only status 200
        // and the token header.
        confirming.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("token", "1");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        confirming.start();
        // Retry waits are divided by this, e.g. a 600 s wait becomes 60 ms; it is set back to 1
        // after the class.
        NetworkSync.retryWaitDivisor = 10000;
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        confirming.stop(0);
        NetworkSync.retryWaitDivisor = 1;
    }

    @Before
    public void wire() {
        // As ClickerGame's static part and create() set them.
        ClickerGame.gameController = controller = new PurchaseData();
        ClickerGame.rendering = new AtomicBoolean(true);
        ClickerGame.active = true;
        NetworkSync.schoolUrl = server.url() + "/school";
    }

    @After
    public void clean() {
        BillingService.setPaying(false);
        ClickerGame.instance = null;
        ClickerGame.active = true;
        ClickerGame.skipNextSave = false;
        // Deleting these from the temporary local folder keeps one test's saved purchase or game
        // from being loaded by the next.
        for (String name : new String[]{"p", "clicker", "tmp"}) {
            Gdx.files.local(name).delete();
        }
    }

    @Test
    public void unpaidPurchasesGrantNothing() {
        // Counted first so only checks caused by this test are compared at the end.
        int checks = server.received("/school").size();
        controller.purchase(3);
        controller.purchase(8);
        controller.openItem(2, 1);
        controller.openWorld(4);
        // Without payment no purchase file is written and nothing is sent or pending.
        assertFalse(Gdx.files.local("p").exists());
        assertFalse(controller.isSaveRequested());
        assertFalse(NetworkSync.isSending());
        assertEquals(0, controller.getStage());
        assertFalse(controller.isPurchased());
        // With nothing pending, startAutoSave must send no new check.
        ClickerGame.startAutoSave();
        assertEquals(checks, server.received("/school").size());
    }

    @Test
    public void paidPurchaseIsSavedThenRefusedWithWaitsAndFails() throws Exception {
        BillingService.setPaying(true);
        long start = System.nanoTime();
        controller.purchase(2);
        FileHandle file = Gdx.files.local("p");
        String token = controller.getToken();
        // The token mustn't appear as plain text in p; decoding through SaveCodec must recover it.
        assertFalse(file.readString().contains(token));
        PurchaseState saved = SaveCodec.decodeObject(PurchaseState.class, file.readString());
        assertEquals(token, saved.getToken());
        assertEquals(2, saved.getGoldId());
        assertEquals(15, saved.getCount());
        assertTrue(controller.isOpenNowBlocked());

        waitFor(() -> !controller.isSaveRequested());
        // 5 waits of 30 s, 5 of 60 s and 6 of 600 s, here divided by 10000.
        assertTrue((System.nanoTime() - start) / 1000000 >= 405);
        List<Map<String, String>> checks = checks(token);
        assertEquals(16, checks.size());
        // The checks carry attempt numbers 0 to 15, in the order the server recorded them.
        for (int i = 0; i < 16; i++) {
            assertEquals(String.valueOf(i), checks.get(i).get("attempt"));
            assertEquals("4", checks.get(i).get("type"));
        }
        // After the last failed check nothing is applied and open-now is unblocked, yet p is kept
        // and the game stays active.
        assertFalse(controller.isPurchased());
        assertFalse(controller.isOpenNowBlocked());
        assertTrue(file.exists());
        assertTrue(ClickerGame.active);
    }

    @Test
    public void savedPurchaseIsCheckedAgainOnLoad() throws Exception {
        // {gold, magic, upgrade, hero, expected type}: the first non-zero id picks the kind.
        int[][] cases = {{3, 0, 0, 0, 5}, {0, 4, 0, 0, 2}, {0, 0, 1, 2, 1}, {0, 0, 0, 8, 9}};
        // Each case gets a new controller and a token naming its expected type, so its checks can
        // be picked out of the shared log.
        for (int[] c : cases) {
            ClickerGame.gameController = controller = new PurchaseData();
            String token = "t" + c[4];
            // Ids are passed in the order hero, upgrade, a zero, magic, gold.
            PurchaseState.save("DESKTOP", token, "o", c[3], c[2], 0, c[1], c[0], null);
            PurchaseState.load();
            assertEquals(c[4], controller.getStage());
            // The sum shows the stored ids reach the controller whatever field each lands in, e.g.
            // case {0, 0, 1, 2, 1} gives 3 on both sides.
            assertEquals(c[3] + c[2] + c[1] + c[0], controller.getLevel() + controller.getCoins() + controller.getScore() + controller.getGems());
            waitFor(() -> !controller.isSaveRequested());
            List<Map<String, String>> checks = checks(token);
            assertEquals(1, checks.size());
            // A reloaded purchase is checked once, with attempt 15 rather than starting again from
            // 0.
            assertEquals("15", checks.get(0).get("attempt"));
            assertEquals(String.valueOf(c[4]), checks.get(0).get("type"));
        }
        // A purchase saved under another platform than DESKTOP is dropped on load: p is deleted
        // and no stage is set.
        PurchaseState.save("OTHER", "t", "o", 8, 0, 15, 0, 0, null);
        ClickerGame.gameController = controller = new PurchaseData();
        PurchaseState.load();
        assertFalse(Gdx.files.local("p").exists());
        assertEquals(0, controller.getStage());
    }

    @Test
    public void confirmedPurchaseIsAppliedOnceByStartAutoSaveAndSaved() throws Exception {
        // The logic part of ClickerGame.create(), with some progress so that GameState.save writes.
        ClickerGame.instance = null;
        ClickerGame game = new ClickerGame();
        TextKey.detectLanguage();
        ItemRegistry.initTexts();
        GameEventBus.reset();
        ClickerGame.bonusHandler = new BonusHandler();
        GameLogic logic = game.logic = new GameLogic();
        logic.setHeroes(ItemRegistry.heroes);
        logic.registerMagics();
        // The logic is registered before load so the loaded state lands in this logic.
        GameState.setLogic(logic);
        GameState.load();
        game.hintManager = new HintManager(false, false, logic, null);
        logic.setMaxLevel(2);
        // Points checks at the confirming server, so each paid purchase gets confirmed.
        NetworkSync.schoolUrl = "http://127.0.0.1:" + confirming.getAddress().getPort() + "/school";
        BillingService.setPaying(true);

        final Skill skill = logic.getUpgradeSet(1).getItems().first();
        confirmAndApply(() -> controller.openItem(skill.getItemId(), skill.getItemLevel()));
        assertEquals(UpgradeState.PURCHASED, skill.getState());
        assertTrue(logic.getMagic(2).isEnabled());
        confirmAndApply(() -> controller.openWorld(2));
        assertFalse(logic.getMagic(2).isEnabled());
        confirmAndApply(() -> controller.purchase(8));
        assertEquals(1, logic.getHeroState(8).getLevel());
        String gold = logic.getScore().toString();
        confirmAndApply(() -> controller.purchase(1));
        String paid = logic.getScore().toString();
        assertNotEquals(gold, paid);
        // A second startAutoSave with nothing confirmed must leave the score unchanged, so the
        // gold isn't granted twice.
        ClickerGame.startAutoSave();
        assertEquals(paid, logic.getScore().toString());
        waitFor(() -> !ClickerGame.active);
    }

    private void confirmAndApply(Runnable start) throws Exception {
        // Deleting the game save first proves startAutoSave writes a new one for this purchase.
        Gdx.files.local("clicker").delete();
        start.run();
        // Confirmation sets the flag and must remove p; startAutoSave then applies the purchase
        // and clears the flag.
        waitFor(controller::isPurchased);
        assertFalse(Gdx.files.local("p").exists());
        ClickerGame.startAutoSave();
        assertFalse(controller.isPurchased());
        assertTrue(Gdx.files.local("clicker").exists());
    }

    /**
     * Keeps only this token's /school requests, in the server's order, so tests sharing the server
     * don't mix counts.
     */
    private static List<Map<String, String>> checks(String token) {
        List<Map<String, String>> checks = new ArrayList<>();
        for (Map<String, String> request : server.received("/school")) {
            if (token.equals(request.get("token"))) {
                checks.add(request);
            }
        }
        return checks;
    }

    /**
     * Polls every 10 ms for at most 20 s; a timeout fails through the assertion instead of
     * hanging, and an exception from the condition ends the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
