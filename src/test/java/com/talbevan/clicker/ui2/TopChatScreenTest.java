/*
 * Runs the game headless and checks the top-100 rating and the chat, both opened from the map's
 * Top100Button and then a button found by name. request calls the server at NetworkSync.serverUrl
 * the way another player's game would, which seeds ratings and chat messages. Answers arrive
 * asynchronously, so awaitText runs frames and counts the visible labels holding a text until the
 * expected count is reached. texts gathers those labels, count counts matches, and stage returns
 * the current stage's root.
 */
package com.talbevan.clicker.ui2;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.HeadlessGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.Throttle;
import com.talbevan.clicker.dialog.NicknameDialog;
import com.talbevan.clicker.net.NetworkSync;
import com.talbevan.clicker.social.Leaderboard;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.ui.menu.LabeledButton;
import com.talbevan.clicker.ui.menu.Top100Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.talbevan.clicker.HeadlessGame.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Top-100 and chat on the game server's stand-in, opened from the map's top-100 button. */
public class TopChatScreenTest {

    @Before
    public void startGame() throws Exception {
        HeadlessGame.start();
        // No tutorial bubbles holding the taps.
        ClickerGame.instance.hintManager.disable();
        ClickerGame.instance.tutorialController.clearTutorials();
        // A monster tap of an earlier test holds screen switches for 400 ms of wall clock.
        while (!Throttle.isShortPassed()) {
            Thread.sleep(50);
        }
    }

    @After
    public void stopGame() {
        HeadlessGame.stop();
    }

    @Test
    public void ratingShowsNicknameSetInDialogWithRankAndLevel() throws Exception {
        // An empty nickname, so the player is not yet listed under a name.
        Leaderboard.updateNickname("");
        // A rival at world 1, level 40, who should rank first.
        request("/top100?uuid=rival&world=1&level=40&nickname=Rival");
        HeadlessGame.tap(all(stage(), Top100Button.class).get(0));
        HeadlessGame.tap(stage().findActor("top100Button"));
        TopChatScreen screen = (TopChatScreen) ClickerGame.instance.getScreen();
        RatingPanel panel = (RatingPanel) screen.currentPanel();
        awaitText(panel, "Rival", 1);
        assertFalse(texts(panel).contains("Player"));

        // The panel's first button opens the nickname dialog, whose first button submits it.
        HeadlessGame.tap(all(panel, LabeledButton.class).get(0));
        NicknameDialog dialog = all(stage(), NicknameDialog.class).get(0);
        TextField field = all(dialog, TextField.class).get(0);
        field.setText(" ab ");
        HeadlessGame.tap(all(dialog, LabeledButton.class).get(0));
        HeadlessGame.frame();
        assertNotNull("too short: refused, the dialog stays", dialog.getStage());
        assertEquals("", Leaderboard.getNickname());

        field.setText("Player");
        HeadlessGame.tap(all(dialog, LabeledButton.class).get(0));
        HeadlessGame.frame();
        // A valid nickname closes the dialog.
        assertEquals(null, dialog.getStage());
        // The list row and the pinned own row: rank 2 behind Rival, at the player's level.
        awaitText(panel, "Player", 2);
        List<String> texts = texts(panel);
        assertEquals(2, Collections.frequency(texts, "2"));
        // The level label reads as the max level followed by " Lv", for example "40 Lv" at level
        // 40.
        assertEquals(2, Collections.frequency(texts, ClickerGame.getLogic().getMaxLevel() + " Lv"));
    }

    @Test
    public void nicknameDialogAndChatScaleTheirOwnFontAndNotTheSharedOne() {
        ClickerGame.worldPerPixel = 0.5f; // as on a screen 960 pixels wide
        new NicknameDialog(ScreenManager.getCurrentStage(), null);
        new ChatPanel();
        // Once both are built, the shared BLACK_55_B font still has scale 1 and markup off.
        assertEquals(1, Assets.getFont(FontPreset.BLACK_55_B).getScaleX(), 0);
        assertFalse(Assets.getFont(FontPreset.BLACK_55_B).getData().markupEnabled);
    }

    @Test
    public void chatShowsSendsAndPollsMessages() throws Exception {
        Leaderboard.updateNickname("Player");
        // The text is URL-encoded so the space survives in the query.
        request("/chat?lastId=0&nick=Rival&text=" + URLEncoder.encode("hello all", "UTF-8"));
        HeadlessGame.tap(all(stage(), Top100Button.class).get(0));
        HeadlessGame.tap(stage().findActor("chatButton"));
        ChatPanel panel = (ChatPanel) ((TopChatScreen) ClickerGame.instance.getScreen()).currentPanel();
        // A line reads as the nickname, a colon, a color tag and the text.
        awaitText(panel, "Rival: [#fefffd]hello all", 1);

        all(panel, TextArea.class).get(0).setText("hi Rival\n");
        // The first ImageButton of the panel is the send button.
        HeadlessGame.tap(all(panel, ImageButton.class).get(0));
        awaitText(panel, "Player: [#fefffd]hi Rival", 1);

        // Sent after the panel is open, so the message can only appear through the panel's
        // polling.
        request("/chat?lastId=0&nick=Rival&text=later");
        awaitText(panel, "Rival: [#fefffd]later", 1);
    }

    @Test
    public void chatPostsAndShowsEachMessageOnceWhileRequestsAreInFlight() throws Exception {
        Leaderboard.updateNickname("Player");
        request("/chat?lastId=0&nick=Rival&text=hello");
        HeadlessGame.tap(all(stage(), Top100Button.class).get(0));
        HeadlessGame.tap(stage().findActor("chatButton"));
        ChatPanel panel = (ChatPanel) ((TopChatScreen) ClickerGame.instance.getScreen()).currentPanel();
        // Sent while the first load is still on its way, then tapped again with no frame between.
        all(panel, TextArea.class).get(0).setText("hi");
        ImageButton send = all(panel, ImageButton.class).get(0);
        // Two presses with no frame between them. Each message must then show exactly once.
        press(send);
        press(send);
        awaitText(panel, "Player: [#fefffd]hi", 1);
        request("/chat?lastId=0&nick=Rival&text=later");
        awaitText(panel, "Rival: [#fefffd]later", 1);
        assertEquals(1, count(panel, "Rival: [#fefffd]hello"));
        assertEquals(1, count(panel, "Player: [#fefffd]hi"));
    }

    /** A finger down and up on the actor's middle, with no frame after it. */
    private static void press(Actor actor) {
        // The actor's centre is converted from local to stage to screen coordinates, because
        // Stage.touchDown and touchUp take screen coordinates. The pointer and button are both 0.
        Vector2 point = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        actor.getStage().touchDown((int) point.x, (int) point.y, 0, 0);
        actor.getStage().touchUp((int) point.x, (int) point.y, 0, 0);
    }

    /** What another player's game sends to the stand-in. */
    private static void request(String path) throws Exception {
        // The response is read to the end so the request completes. The stream is closed by
        // try-with-resources.
        try (InputStream in = new URL(NetworkSync.serverUrl + path).openStream()) {
            in.readAllBytes();
        }
    }

    /** Waits until that many visible labels show the text. */
    private static void awaitText(Group group, String text, int times) throws InterruptedException {
        // Up to 500 rounds 20 ms apart, about 10 s, with a frame each round. It stops as soon as
        // the count reaches times.
        for (int i = 0; i < 500 && count(group, text) < times; i++) {
            Thread.sleep(20);
            HeadlessGame.frame();
        }
        // assertEquals also fails when more labels than expected match. The message lists every
        // visible text.
        assertEquals(text + " in " + texts(group), times, count(group, text));
    }

    private static int count(Group group, String text) {
        int count = 0;
        // Counts labels, not occurrences, so a label holding the text twice counts once.
        for (String label : texts(group)) {
            count += label.contains(text) ? 1 : 0;
        }
        return count;
    }

    private static Group stage() {
        return ScreenManager.getCurrentStage().getRoot();
    }

    private static List<String> texts(Group group) {
        List<String> texts = new ArrayList<String>();
        for (Label label : all(group, Label.class)) {
            // Hidden labels are skipped, so a hidden panel's text does not count.
            if (label.isVisible()) {
                texts.add(label.getText().toString());
            }
        }
        return texts;
    }
}
