/*
 * Starts the Android game under Robolectric with the VK provider and checks what it sends to the
 * GameServer. On start the /school check carries build 80, and a header in the answer turns
 * ancients on. After a VK login, raising the max level sends a /sccvk/userlevel report with the
 * account id. Pausing posts the state, which holds the nickname. Before each action the test
 * counts the requests already received at that path, and await only looks past that count, so only
 * requests caused by the action can match.
 */
package com.talbevan.clicker.net;

import android.app.Activity;

import com.talbevan.clicker.AndroidGame;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.android.vk.VkSocialProvider;
import com.talbevan.clicker.logic.AncientManager;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.server.GameServer;
import com.talbevan.clicker.social.Leaderboard;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The game's reports to the game server's stand-in and the features its answer turns on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSyncTest {

    @Test
    public void startChecksFeaturesVkLevelIsReportedPauseSendsState() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        VKServer.reset();
        VKServer.fromVk = true;
        VkSocialProvider vk = new VkSocialProvider(activity, activity);
        AndroidGame.setUp(activity);
        GameServer server = AndroidGame.server();
        // Requests already received at /school, so the check sent by start() is found past this
        // index.
        int school = server.received("/school").size();
        ClickerGame game = AndroidGame.start(activity, vk, null);
        assertEquals("80", await(server, "/school", "check_state", school).get("build"));
        // Ancients are switched off so the answer to the next checkState has to turn them back on.
        AncientManager.setEnabled(false);
        NetworkSync.checkState();
        // Polls up to 500 times, 10 ms apart (about 5 s). It runs a frame on each pass so the
        // server's answer can be applied.
        for (int i = 0; i < 500 && !AncientManager.isEnabled(); i++) {
            Thread.sleep(10);
            AndroidGame.frame();
        }
        assertTrue("the ancients header turns ancients on", AncientManager.isEnabled());

        VKSdk.login(activity);
        VKSdk.onActivityResult(VKSdk.LOGIN_REQUEST_CODE, Activity.RESULT_OK, null, vk.loginCallback);
        // The level report is checked only after the login has been handled.
        AndroidGame.settle();
        GameLogic logic = ClickerGame.getLogic();
        int levels = server.received("/sccvk/userlevel").size();
        // One level above the current max is enough to trigger a new level report.
        logic.setMaxLevel(logic.getMaxLevel() + 1);
        Map<String, String> level = await(server, "/sccvk/userlevel", "lv", levels);
        assertEquals(String.valueOf(VKServer.account), level.get("uid"));
        assertEquals(String.valueOf(logic.getMaxLevel()), level.get("lv"));

        Leaderboard.updateNickname("Player");
        // The count is taken again, since start() already sent its own /school request.
        school = server.received("/school").size();
        game.pause();
        assertTrue(await(server, "/school", "state", school).get("state").contains("Player"));
    }

    /** The first request to the path after the first {@code from} that carries the parameter. */
    private static Map<String, String> await(GameServer server, String path, String param, int from) throws InterruptedException {
        // Up to 500 rounds 10 ms apart. Each round rereads the request list and scans from index
        // from upward. For example, with from = 3, a request at index 3 that lacks the parameter
        // is skipped and one at index 4 that has it is returned. If none appears, the
        // AssertionError names the parameter and the path.
        for (int i = 0; i < 500; i++) {
            List<Map<String, String>> received = server.received(path);
            for (int j = from; j < received.size(); j++) {
                if (received.get(j).containsKey(param)) {
                    return received.get(j);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + param + " sent to " + path);
    }
}
