/*
 * Drives VkSocialProvider inside a Robolectric activity with the game started around it, and
 * checks login and logout, group joins, invites and requests, wall posts with captchas, and
 * sharing, all against the in-memory VK held in VKServer's static fields. Before each test
 * VKServer is reset and its photo URLs are pointed at a loopback HTTP server that answers every
 * path with the same JPEG, so avatars and friend photos load over real HTTP. Helpers act as the
 * user: answerLogin plays the VK login page's result back into VKSdk, press taps a dialog's
 * TextOverlayButton, and answerCaptcha types into the captcha form; each ends with
 * AndroidGame.settle so queued work is done before the test checks anything.
 */
package com.talbevan.clicker.android.vk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.talbevan.clicker.AndroidGame;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ErrorCode;
import com.talbevan.clicker.InviteHistory;
import com.talbevan.clicker.RequestCallback;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.VkClickerBase;
import com.talbevan.clicker.android.InstallReceiver;
import com.talbevan.clicker.dialog.NotificationPopup;
import com.talbevan.clicker.dialog.VkGroupPlatformDialog;
import com.talbevan.clicker.dialogs.base.AuthorizationDialog;
import com.talbevan.clicker.dialogs.base.GroupJoinDialog;
import com.talbevan.clicker.dialogs.base.InviteDialog;
import com.talbevan.clicker.dialogs.base.InviteErrorDialog;
import com.talbevan.clicker.dialogs.base.RequestErrorDialog;
import com.talbevan.clicker.dialogs.base.LogoutDialog;
import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.logic.GameChange;
import com.talbevan.clicker.logic.GameListener;
import com.talbevan.clicker.logic.json.Friends;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.CaptchaDialog;
import com.talbevan.clicker.ui.FriendCard;
import com.talbevan.clicker.ui.LabeledButton;
import com.talbevan.clicker.ui.MessageDialog;
import com.talbevan.clicker.ui.ProfilePanel;
import com.talbevan.clicker.ui.SnappedImage;
import com.talbevan.clicker.ui.menu.VkLoginButton;
import com.talbevan.clicker.ui.menu.TextOverlayButton;
import com.talbevan.clicker.ui2.InviteFriendsScreen;
import com.talbevan.clicker.ui2.InviteScreen;
import com.talbevan.clicker.ui2.PostPageScreen;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * VK jobs through VkSocialProvider built as AndroidLauncher builds it, the game's screens and
 * dialogs, and the in-memory VK of the SDK stand-in. Photos come from a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class VkSocialProviderTest {
    /**
     * One server for the whole class, started in servePhotos.
     */
    private static HttpServer photos;
    private Activity activity;
    private VkSocialProvider vk;
    private ClickerGame game;

    @BeforeClass
    public static void servePhotos() throws IOException {
        // Port 0 lets the system pick a free port; setUp reads it back through getAddress.
        photos = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        photos.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Every request, whatever its path, gets the no_avatar.jpg resource with status
                // 200 and its exact length.
                InputStream in = VkSocialProviderTest.class.getResourceAsStream("/no_avatar.jpg");
                byte[] jpg = in.readAllBytes();
                in.close();
                exchange.sendResponseHeaders(200, jpg.length);
                exchange.getResponseBody().write(jpg);
                exchange.close();
            }
        });
        photos.start();
    }

    @Before
    public void setUp() throws Exception {
        // create() runs onCreate; the activity then hosts both the provider and the game.
        activity = Robolectric.buildActivity(Activity.class).create().get();
        VKServer.reset();
        // Must follow reset, which would otherwise undo it.
        VKServer.photos = "http://127.0.0.1:" + photos.getAddress().getPort() + "/";
        AndroidGame.setUp(activity);
    }

    private void startGame() throws Exception {
        vk = new VkSocialProvider(activity, activity);
        game = AndroidGame.start(activity, vk, null);
    }

    /** The VK login page answers; the activity hands its result to VK as AndroidLauncher does. */
    private void answerLogin(int result) {
        // The last login attempt must have opened the VK login page for a result; its request code
        // and the given result go to VKSdk.onActivityResult with the provider's loginCallback,
        // which must report them as handled.
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VKSdk.LOGIN_ACTION, page.intent.getAction());
        assertTrue(VKSdk.onActivityResult(page.requestCode, result, null, vk.loginCallback));
        AndroidGame.settle();
    }

    private void login() {
        // enqueueAndFlush(null) must open the VK login page, which answerLogin expects next.
        vk.enqueueAndFlush(null);
        answerLogin(Activity.RESULT_OK);
    }

    private static void press(Group dialog) {
        // Each dialog here is confirmed through the TextOverlayButton that find returns from it.
        AndroidGame.tap(AndroidGame.find(dialog, TextOverlayButton.class));
        AndroidGame.settle();
    }

    /**
     * Depth-first search through nested groups for a Label whose text matches exactly; returns the
     * first hit or null.
     */
    private static Label label(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label && text.contentEquals(((Label) actor).getText())) return (Label) actor;
            Label found = actor instanceof Group ? label((Group) actor, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Waits (bounded) for a picture fetched from the loopback photo server. */
    private static boolean shows(Image image) throws InterruptedException {
        // Up to 300 waits of 10 ms (about 3 s), each followed by a frame so a finished download
        // can reach the Image.
        for (int i = 0; i < 300 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            AndroidGame.frame();
        }
        return image.getDrawable() != null;
    }

    @Test
    public void originDecidesSharing() {
        // With no referrer and no VK origin, sharing stays off even after the main looper runs.
        VkSocialProvider fromStore = new VkSocialProvider(activity, activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fromStore.isShareEnabled());
        VKServer.fromVk = true;
        // Coming from VK turns sharing on only once the main looper runs the posted work, so
        // before idle it is still off.
        VkSocialProvider fromVkApp = new VkSocialProvider(activity, activity);
        assertFalse(fromVkApp.isShareEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fromVkApp.isShareEnabled());

        VKServer.fromVk = false;
        // An install referrer of utm_source=vk_games turns sharing on at once for a new provider,
        // with no looper run.
        new InstallReceiver().onReceive(activity, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=vk_games"));
        assertTrue(new VkSocialProvider(activity, activity).isShareEnabled());
    }

    @Test
    public void loginShowsNameAndAvatarAndLogoutClearsThem() throws Exception {
        new InstallReceiver().onReceive(activity, new Intent().putExtra("referrer", "vk"));
        startGame();
        final List<GameChange> events = new ArrayList<GameChange>();
        game.logic.addListener(new GameListener() {
            @Override
            public void onEvent(GameChange event) {
                events.add(event);
            }
        });
        // Logging in from the login button must raise a HEROES change and leave the map showing.
        AndroidGame.tap(AndroidGame.find(VkLoginButton.class));
        answerLogin(Activity.RESULT_OK);
        assertTrue(events.contains(GameChange.HEROES));
        assertTrue(ScreenManager.isMapShowing());

        ProfilePanel panel = new ProfilePanel();
        AndroidGame.stage().addActor(panel);
        // Layout gives the children their sizes, which the search for the avatar below relies on.
        panel.validate();
        assertNotNull(label(panel, "Ivan Petrov"));
        Image avatar = null;
        for (Actor actor : panel.getChildren()) {
            // The avatar is the direct child Image 70 wide; if there are several, the last one is
            // kept.
            if (actor instanceof Image && actor.getWidth() == 70) avatar = (Image) actor;
        }
        assertTrue(shows(avatar));

        // The logout control is the parent of the label with the "logout" text; confirming the
        // LogoutDialog must log out and clear the first name, and a new panel must no longer show
        // the player's name.
        AndroidGame.tap(label(panel, TextKey.getText("logout")).getParent());
        press(AndroidGame.find(LogoutDialog.class));
        assertFalse(vk.isLoggedIn());
        assertNull(vk.getFirstName());
        assertNull(label(new ProfilePanel(), "Ivan Petrov"));
    }

    @Test
    public void failedLoginShowsErrorAndTheQueueGoesOn() throws Exception {
        startGame();
        // What the VK hero's panel does on a tap.
        game.logic.getVkState().onHeroClicked(0);
        // The hero needs a login, so the tap shows an AuthorizationDialog; cancelling the VK login
        // must show a popup and leave the player logged out.
        press(AndroidGame.find(AuthorizationDialog.class));
        answerLogin(Activity.RESULT_CANCELED);
        assertNotNull(AndroidGame.find(NotificationPopup.class));
        assertFalse(vk.isLoggedIn());

        // The hero step ran (without a login) instead of waiting for the next login.
        new VkGroupPlatformDialog(AndroidGame.stage()).show();
        press(AndroidGame.find(VkGroupPlatformDialog.class));
        // A successful login now must make user 1 a member of group 78616012, while the hero stays
        // at level 0 and nothing is posted.
        answerLogin(Activity.RESULT_OK);
        assertTrue(vk.isGroupMember());
        assertTrue(VKServer.groups.get(78616012).contains(1));
        assertEquals(0, game.logic.getVkState().getLevel(0));
        assertTrue(VKServer.posts.isEmpty());
    }

    @Test
    public void aMemberSubscribingWhileLoggedOutIsNotJoinedAgain() throws Exception {
        // User 1 is a member of the group before the game starts.
        VKServer.groups.get(78616012).add(1);
        startGame();
        new VkGroupPlatformDialog(AndroidGame.stage()).show();
        press(AndroidGame.find(VkGroupPlatformDialog.class));
        // The membership check, whose answer comes after a progress event, ends before the join
        // step starts; that step then sends no join and shows no popup.
        answerLogin(Activity.RESULT_OK);
        assertTrue(vk.isGroupMember());
        assertNull(AndroidGame.find(NotificationPopup.class));
    }

    @Test
    public void invitesAndRequestsReportVkErrorsByCode() throws Exception {
        startGame();
        login();
        final List<Object> heard = new ArrayList<Object>();
        RequestCallback callback = new RequestCallback() {
            public void onError(ErrorCode code, String message) {
                heard.add(code);
            }

            public void onComplete() {
                heard.add("sent");
            }

            public void onCaptcha(String sid, String image) {
                heard.add(sid);
            }
        };
        // Each case names a target value and whether an invite or a request is sent; a positive
        // third value makes VKServer fail the next call with that VK error code, -1 leaves it
        // alone.
        Object[][] cases = {{2, "invite", -1}, {3, "request", -1}, {5, "request", -1}, {2, "invite", 6}, {3, "request", 214}, {2, "invite", 7}, {6, "invite", 14}};
        for (Object[] c : cases) {
            if ((Integer) c[2] > 0) VKServer.failNext((Integer) c[2]);
            InviteDialog dialog = new InviteDialog(AndroidGame.stage(), "A", "B", (Integer) c[0], new Image(), new BigNumber(100), 1, (String) c[1], callback);
            dialog.show();
            press(dialog);
            dialog.remove();
        }
        // Traced in order: the first two cases are sent; {5, request} fails as REQUESTS_CLOSED
        // with no error injected; codes 6, 214 and 7 give MANY_REQUESTS_PER_SECONDS, MANY_MESSAGES
        // and UNKNOWN; code 14 hands over the provider's captcha sid. Only the two sends are
        // recorded, and the captcha leaves the provider pending.
        assertEquals(Arrays.asList("sent", "sent", ErrorCode.REQUESTS_CLOSED, ErrorCode.MANY_REQUESTS_PER_SECONDS, ErrorCode.MANY_MESSAGES, ErrorCode.UNKNOWN, vk.captchaSid), heard);
        assertEquals(2, VKServer.requests.size());
        assertEquals("_vkscci", VKServer.requests.get(0).key);
        assertEquals("request", VKServer.requests.get(1).type);
        assertTrue(vk.isPending());
    }

    /** The friend cards of the invite-friends page on the current stage. */
    private static List<FriendCard> cards() {
        List<FriendCard> cards = new ArrayList<FriendCard>();
        // The cards are the FriendCard siblings of the first card that find returns.
        for (Actor actor : AndroidGame.find(FriendCard.class).getParent().getChildren()) {
            if (actor instanceof FriendCard) cards.add((FriendCard) actor);
        }
        return cards;
    }

    /** The wall-post button of the invite-friends page. */
    private static void post() {
        for (Actor actor : AndroidGame.stage().getActors()) {
            // The post button is the SnappedImage that has listeners; every such actor on the
            // stage is tapped.
            if (actor instanceof SnappedImage && actor.getListeners().size > 0) AndroidGame.tap(actor);
        }
        AndroidGame.settle();
    }

    /** VK asks for the captcha: the form shows on the current screen and takes this answer. */
    private static void answerCaptcha(String text) {
        // The form must be visible; the text goes into the focused field one key at a time, and
        // Enter submits it.
        assertTrue(AndroidGame.find(CaptchaDialog.class).isVisible());
        TextField field = AndroidGame.find(TextField.class);
        AndroidGame.stage().setKeyboardFocus(field);
        for (char c : text.toCharArray()) AndroidGame.stage().keyTyped(c);
        AndroidGame.stage().keyDown(Input.Keys.ENTER);
        AndroidGame.settle();
    }

    private static List<Integer> postOwners() {
        List<Integer> owners = new ArrayList<Integer>();
        for (VKServer.Post post : VKServer.posts) owners.add(post.ownerId);
        return owners;
    }

    @Test
    public void wallPostsToChosenFriendsPayGoldAndKeepTheirCooldown() throws Exception {
        startGame();
        login();
        ScreenManager.showInviteFriends();
        AndroidGame.settle();
        List<FriendCard> cards = cards();
        // Own wall waits 6 h after the list loads, Maria's wall is closed.
        assertEquals(4, cards.size());
        // Each card's photo must load from the loopback server.
        for (FriendCard card : cards) assertTrue(shows(card.photo));
        // All four cards start selected, so tapping the fourth unticks it and leaves three.
        AndroidGame.tap(cards.get(3));
        Friends friends = game.logic.getVkState().friends;
        assertEquals(1, friends.ownId);
        assertEquals(3, friends.getSelectedCount());

        // Expected score: the current one plus one invite reward for each of the three selected
        // friends.
        BigNumber gold = new BigNumber(game.logic.getScore()).add(friends.goldForInvite().multiply(3));
        // VK error 14 makes the next post ask for a captcha.
        VKServer.failNext(14);
        post();
        // VK asks for the captcha; its answer goes with the next post.
        answerCaptcha(VKServer.captchaText);

        assertEquals(Arrays.asList(2, 3, 5), postOwners());
        assertEquals(gold.toString(), game.logic.getScore().toString());
        // Friend 2 was posted to and is in cooldown; friend 6 got no post and is still open.
        assertFalse(friends.checkUser(friends.map.get(2L)));
        assertTrue(friends.checkUser(friends.map.get(6L)));

        // A save and reload must keep both cooldowns and the count of three sends.
        Friends.save();
        Friends.load();
        Friends loaded = game.logic.getVkState().friends;
        assertFalse(loaded.checkUser(loaded.map.get(3L)));
        assertTrue(loaded.checkUser(loaded.map.get(6L)));
        assertEquals(3, loaded.getSend());
    }

    @Test
    public void everyCaptchaOfASessionShowsItsFormAndPostingGoesOn() throws Exception {
        startGame();
        login();
        ScreenManager.showInviteFriends();
        AndroidGame.settle();
        AndroidGame.tap(cards().get(3));
        VKServer.failNext(14);
        post();
        // A wrong answer must bring the form back; the right one lets posting reach owners 2, 3
        // and 5.
        answerCaptcha("wrong");
        answerCaptcha(VKServer.captchaText);
        assertEquals(Arrays.asList(2, 3, 5), postOwners());

        // Posting ended: the invite screen leads on to the friends page for the next batch.
        InviteScreen invite = ClickerGame.instance.inviteScreen;
        assertTrue(ScreenManager.getCurrentScreen() == invite);
        // The invite-more button is the parent of the label with that text.
        LabeledButton more = (LabeledButton) label(invite.getStage().getRoot(), "Пригласить еще").getParent();
        assertTrue(more.isVisible());
        AndroidGame.tap(more);
        AndroidGame.settle();
        // Only one friend is left for the next batch; its post again asks for a captcha, shown
        // over the invite screen, and the answer adds owner 6.
        assertEquals(1, cards().size());
        VKServer.failNext(14);
        post();
        assertTrue(ScreenManager.getCurrentScreen() == invite);
        answerCaptcha(VKServer.captchaText);
        assertEquals(Arrays.asList(2, 3, 5, 6), postOwners());
    }

    @Test
    public void theVkHeroLoadsEachFriendOnceAndAnUntickedFriendGetsNoPost() throws Exception {
        startGame();
        login();
        // What the VK hero's panel does on a tap: the friends page opens while the list loads.
        game.logic.getVkState().onHeroClicked(0);
        AndroidGame.settle();
        assertTrue(ScreenManager.isShowing(InviteFriendsScreen.class));
        // The list holds five friends, each loaded once.
        assertEquals(5, game.logic.getVkState().friends.list.size);
        // Unticking the second card drops owner 3, so only 2, 5 and 6 get posts.
        AndroidGame.tap(cards().get(1));
        post();
        assertEquals(Arrays.asList(2, 5, 6), postOwners());
    }

    @Test
    public void thePostPageInvitesAndRequestsFriendsIntoTheGame() throws Exception {
        startGame();
        // The VK hero is bought with a login; a tap on it then leads to the post page.
        game.logic.getVkState().onHeroClicked(0);
        press(AndroidGame.find(AuthorizationDialog.class));
        answerLogin(Activity.RESULT_OK);
        // Once logged in, the same tap now opens the post page.
        game.logic.getVkState().onHeroClicked(0);
        AndroidGame.settle();
        assertTrue(ScreenManager.isShowing(PostPageScreen.class));
        BigNumber award = VkClickerBase.buildInviteReward();
        // Expected score: the current one plus three invite rewards, one per friend handled below.
        BigNumber gold = new BigNumber(game.logic.getScore()).add(award.multiply(3));

        // Friends without the game are invited, Oleg (who plays) gets a request.
        String[] names = {"Anna Smirnova", "Maria Kuznetsova", "Oleg Ivanov"};
        for (String name : names) {
            Label row = label(AndroidGame.stage().getRoot(), name);
            // A row's avatar is the sibling just below the row's label in z-order.
            Image avatar = (Image) row.getParent().getChildren().get(row.getZIndex() - 1);
            assertTrue(shows(avatar));
            AndroidGame.tap(row);
            InviteDialog dialog = AndroidGame.find(InviteDialog.class);
            // The dialog shows the reward as "+ " followed by its award.
            assertNotNull(label(dialog, "+ " + VkClickerBase.buildInviteReward().getAward()));
            press(dialog);
            assertNull(AndroidGame.find(InviteDialog.class));
            // After confirming, the dialog closes and the friend leaves the list.
            assertNull(label(AndroidGame.stage().getRoot(), name));
        }
        // The first two friends get invites and the third a request; the hero rises to level 3,
        // and the saved invite history holds three entries and blocks friend 2 from a second
        // invite.
        assertEquals(Arrays.asList("invite", "invite", "request"), Arrays.asList(VKServer.requests.get(0).type, VKServer.requests.get(1).type, VKServer.requests.get(2).type));
        assertEquals(gold.toString(), game.logic.getScore().toString());
        assertEquals(3, game.logic.getVkState().getLevel(0));
        InviteHistory history = new InviteHistory();
        history.load();
        assertEquals(3, history.lastInvited.size());
        assertFalse(history.canInviteAgain(2));

        // Pavel closed his requests; Elena's invite meets a VK error.
        AndroidGame.tap(label(AndroidGame.stage().getRoot(), "Pavel Sokolov"));
        press(AndroidGame.find(InviteDialog.class));
        // Closed requests show an InviteErrorDialog; VK error 6 shows a RequestErrorDialog;
        // neither adds a request, so the count stays 3.
        assertNotNull(AndroidGame.find(InviteErrorDialog.class));
        VKServer.failNext(6);
        AndroidGame.tap(label(AndroidGame.stage().getRoot(), "Elena Popova"));
        press(AndroidGame.find(InviteDialog.class));
        assertNotNull(AndroidGame.find(RequestErrorDialog.class));
        assertEquals(3, VKServer.requests.size());
    }

    @Test
    public void schoolGroupPaysOnce() throws Exception {
        startGame();
        login();
        BigNumber reward = VkClickerBase.buildGroupJoinReward();
        BigNumber gold = new BigNumber(game.logic.getScore()).add(reward);
        new GroupJoinDialog(AndroidGame.stage()).show();
        press(AndroidGame.find(GroupJoinDialog.class));
        // Joining must add user 1 to group 102900340; tapping the message dialog pays the reward
        // once.
        assertTrue(VKServer.groups.get(102900340).contains(1));
        AndroidGame.tap(AndroidGame.find(MessageDialog.class));
        assertEquals(gold.toString(), game.logic.getScore().toString());

        // Left the group and joined again: no second reward.
        VKServer.groups.get(102900340).remove(1);
        // The user leaves the group and the provider is reset, so after the new login the group is
        // not joined.
        vk.reset();
        login();
        assertFalse(vk.isGroupJoined());
        new GroupJoinDialog(AndroidGame.stage()).show();
        press(AndroidGame.find(GroupJoinDialog.class));
        assertTrue(vk.isGroupJoined());
        assertNull(AndroidGame.find(MessageDialog.class));
        // Joining again sets the flag but shows no message and leaves the score as it was: the
        // reward is paid once.
        assertEquals(gold.toString(), game.logic.getScore().toString());
    }
}
