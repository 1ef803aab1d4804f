/*
 * Shows a chat window that polls the server every 2 s through ChatClient.sendMessage. The same
 * request carries any pending outgoing text, so sending and fetching happen in one call. Replies
 * are parsed on the network thread. New messages, filtered by lastMessageId, are appended on the
 * render thread as wrapped MessageRow labels; past 50 rows the oldest cell is recycled. InputPanel
 * holds the text area and send button, shows a hint instead when the player has no nickname, and
 * moves with the on-screen keyboard through DisplayState. clear() stops polling, detaches the
 * input panel from DisplayState and disposes the chat font.
 */
package com.talbevan.clicker.ui2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.callbacks.IntFlagCallback;
import com.talbevan.clicker.social.ChatClient;
import com.talbevan.clicker.social.ChatMessage;
import com.talbevan.clicker.social.LocalPlayer;
import com.talbevan.clicker.storage.DisplayState;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.SnappedImage;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.menu.TouchOverlayButton;

public class ChatPanel extends Group {

    /**
     * Shows the loading text while idle and the error text after a failed request, centred over
     * the scroll pane.
     */
    private StyledLabel statusLabel;
    private final ScrollPane scrollPane;
    private final Table messageTable;
    private final SnappedImage background;
    private final InputPanel inputPanel;
    private final Label.LabelStyle labelStyle;
    // The chat's own font: its glyph data is scaled and takes markup, which the shared preset
    // font must not. clear() disposes it.
    private final BitmapFont font = FontPreset.BLACK_55_B.newFont();

    /**
     * Repeats loadMessages every 2 s after a first 2 s delay; clear() cancels it.
     */
    private Timer.Task refreshTask = null;
    /**
     * Starts at -1 before any message has been received; each request sends it so the server can
     * return only newer messages.
     */
    private long lastMessageId = -1;
    /**
     * Outgoing text carried by the next request; an empty string means a plain poll. A successful
     * reply clears it.
     */
    private String pendingText = "";

    public ChatPanel() {
        // The NinePatch insets are left, right, top, bottom.
        background = new SnappedImage(new NinePatch(Assets.atlas.findRegion("rating_back"), 8, 8, 8, 8));
        addActor(background);
        NinePatch plate = new NinePatch(Assets.atlas.findRegion("rating_back_plates"), 12, 12, 12, 12);
        SnappedImage plateImage = new SnappedImage(plate);
        SnappedImage scrollKnobImage = new SnappedImage(new NinePatch(Assets.atlas.findRegion("rating_scroll"), 10, 10, 14, 14));

        messageTable = new Table();
        messageTable.align(Align.top);
        messageTable.setRound(true);

        // The plate is the pane's background, and the knob image serves as the vertical scroll
        // knob; no horizontal bar is styled.
        scrollPane = new ScrollPane(messageTable, new ScrollPane.ScrollPaneStyle(plateImage.getDrawable(), null, null, null, scrollKnobImage.getDrawable()));
        addActor(scrollPane);

        statusLabel = new StyledLabel(FontPreset.BLACK_45, Color.WHITE);
        addActor(statusLabel);
        statusLabel.setAlignment(Align.center);
        statusLabel.setText(TextKey.getText("top100Load"));

        final NinePatch inputPlate = new NinePatch(Assets.atlas.findRegion("rating_plate"), 12, 12, 12, 12);
        inputPanel = new InputPanel(inputPlate);
        addActor(inputPanel);

        // A separate BitmapFont shares the chat font's glyph data, and its scale changes through
        // that data.
        labelStyle = new Label.LabelStyle(new BitmapFont(font.getData(),
                font.getRegion(), true), Color.WHITE);
        // Scaled by worldPerPixel so glyphs drawn in world units keep their size in pixels.
        labelStyle.font.getData().setScale(ClickerGame.worldPerPixel);
        labelStyle.font.getData().markupEnabled = true;
        // Integer positions keep the scaled glyphs aligned to whole units.
        labelStyle.font.setUseIntegerPositions(true);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A touch anywhere in the panel except on the text area hides the on-screen
                // keyboard.
                if (event.getTarget() != inputPanel.input) {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        // The repeat task is scheduled before the first load. loadMessages then stops the shared
        // Timer until that reply arrives.
        scheduleRefresh();
        loadMessages();
    }

    /**
     * The width is set first so the label wraps and measures its height; the row then takes that
     * height.
     */
    private MessageRow createRow(final ChatMessage chatMessage, int width) {
        MessageRow row = new MessageRow(chatMessage, labelStyle);
        row.setWidth(width);
        row.setSize(width, row.label.getHeight());
        return row;
    }

    private void scheduleRefresh() {
        refreshTask = new Timer.Task() {
            @Override
            public void run() {
                loadMessages();
            }
        };
        Timer.schedule(refreshTask, 2f, 2f);
    }

    private void addMessages(final Array<ChatMessage> messages) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Rows are made 4 units narrower than the table.
                int width = (int) messageTable.getWidth() - 4;
                for (ChatMessage message : messages) {
                    // lastMessageId tracks the last message in the batch, so the next request asks
                    // only for newer ones. This assumes the server returns messages in ascending
                    // order. A message at or below it is already shown: a submit during a poll
                    // sends a second request with the same last id, and both replies carry it.
                    if (message.getId() <= lastMessageId) {
                        continue;
                    }
                    lastMessageId = message.getId();
                    MessageRow row = createRow(message, width);
                    // Once the table has more than 50 rows, the first cell is emptied and moved to
                    // the end by repeated swaps, and the new row is placed into it. The row count
                    // then stays the same; each moved cell's height is reset from its actor,
                    // because cells keep their own height.
                    if (messageTable.getRows() > 50) {
                        messageTable.getCells().first().clearActor();
                        for (int i = 1; i < messageTable.getCells().size; i++) {
                            messageTable.getCells().swap(i - 1, i);
                            Cell cell = messageTable.getCells().get(i - 1);
                            cell.height(cell.getActor().getHeight());
                        }
                        messageTable.getCells().get(messageTable.getCells().size - 1)
                                .setActor(row)
                                .height(row.getHeight());

                    } else {
                        // Every row after the first 50 keeps this 10-unit padding above and below,
                        // because the new rows reuse its cells.
                        messageTable.row().padTop(10).padBottom(10);

                        messageTable.add(row)
                                .size(width, row.getHeight())
                                .expandX()
                                .row();
                    }
                }
                // The pane is laid out first, then jumped to the bottom at once, so the newest
                // message is visible without a scroll animation.
                scrollPane.validate();
                scrollPane.setScrollPercentY(100);
                scrollPane.updateVisualScroll();
                scrollPane.layout();
            }
        });
    }

    private void loadMessages() {
        // This stops the whole shared libGDX Timer instance, not just refreshTask, so no poll
        // fires while this request is in flight. Every callback starts the Timer again.
        Timer.instance().stop();
        statusLabel.setText(TextKey.getText("top100Load"));
        // The text is reset and hidden; it only becomes visible after a failure.
        statusLabel.setVisible(false);
        Net.HttpResponseListener listener = new Net.HttpResponseListener() {
            // The reply is read on the network thread; the text and widgets are changed on the
            // render thread.
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                final Array<ChatMessage> messages = ChatClient.parseMessages(httpResponse);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // pendingText is cleared on any successful reply, whether or not a message
                        // was sent.
                        pendingText = "";
                        // The text area is emptied only while disabled, that is, after a submit.
                        // Text typed during a plain poll is kept.
                        if (inputPanel.input.isDisabled()) {
                            inputPanel.input.setText(pendingText);
                        }

                        if (messages != null && messages.size > 0) {
                            // addMessages posts another runnable, so new rows appear on a later
                            // frame than the status and input updates.
                            addMessages(messages);
                        }
                        statusLabel.setVisible(false);
                        inputPanel.sendButton.setDisabled(false);
                        inputPanel.input.setDisabled(false);
                        Timer.instance().start();
                    }
                });
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // A failure or a cancel keeps pendingText, so the next poll sends the same
                        // message again.
                        statusLabel.setText(TextKey.getText("chatLoadError"));
                        statusLabel.setVisible(true);
                        inputPanel.sendButton.setDisabled(false);
                        inputPanel.input.setDisabled(false);
                        Timer.instance().start();
                    }
                });
            }

            @Override
            public void cancelled() {
                // A cancel is handled exactly like a failure, with no Throwable.
                failed(null);
            }
        };
        // lastMessageId and pendingText are read when the request is made, not when it is
        // answered.
        ChatClient.sendMessage(lastMessageId, pendingText, listener);
    }

    @Override
    public void clear() {
        if (inputPanel != null) {
            inputPanel.clear();
        }
        // The task is cancelled only while it is still scheduled.
        if (refreshTask != null && refreshTask.isScheduled()) {
            refreshTask.cancel();
        }
        super.clear();
        // The font is disposed after the children are removed. The label and input fonts were
        // built on this font's data and region.
        font.dispose();
    }

    @Override
    public void setSize(float width, float height) {
        // For example, at 480×800 the scroll pane is 440×690 with its top 10 units below the
        // panel's top, so it spans y 100 to 790. The 80-high input panel sits 5 units below it,
        // from y 15 to 95. The status label is 400 wide, with its top at 445.
        super.setSize(width, height);
        int intWidth = (int) getWidth();
        int intHeight = (int) getHeight();

        background.setSize(intWidth, intHeight);
        scrollPane.setSize(intWidth - 40, intHeight - 80 - 30);
        scrollPane.setPosition(intWidth * 0.5f, intHeight - 10, Align.top);
        inputPanel.setSize(scrollPane.getWidth(), 80);
        inputPanel.setPosition(scrollPane.getX(), scrollPane.getY() - 5, Align.topLeft);
        statusLabel.setWidth(intWidth - 80);
        statusLabel.setPosition(intWidth * 0.5f, scrollPane.getY() + scrollPane.getHeight() * 0.5f, Align.top);
    }

    private static class MessageRow extends Group {
        public final Label label;

        public MessageRow(ChatMessage chatMessage, Label.LabelStyle labelStyle) {
            // Falls back to "Anonymous" when the owner or nick is null or empty. A colon is
            // appended only when the name doesn't already end in one.
            String name = chatMessage.getOwner() != null
                    && chatMessage.getOwner().getNick() != null
                    && !chatMessage.getOwner().getNick().isEmpty() ? chatMessage.getOwner().getNick() : "Anonymous";
            if (!name.endsWith(":")) {
                name += ":";
            }
            // Colour markup depends on markupEnabled being set on the chat font, so the name and
            // the message render in two colours.
            label = new Label("[#ffdc36]" + name + " [#fefffd]"
                    + chatMessage.getMessage(), labelStyle);
            this.addActor(label);
            label.setWrap(true);
        }

        /**
         * Lays out the text again at the label's current width with wrapping on, so the label's
         * height matches the wrapped lines.
         */
        private void layoutLabel() {
            label.getGlyphLayout().setText(label.getStyle().font,
                    label.getText(),
                    label.getStyle().fontColor,
                    label.getWidth(),
                    label.getLineAlign(),
                    true);
            label.setHeight(label.getGlyphLayout().height);
        }

        @Override
        public void setSize(float width, float height) {
            // Sizes are truncated to whole units, and the label is pinned at the row's origin.
            super.setSize((int) width, (int) height);
            label.setWidth(getWidth());
            layoutLabel();
            label.setPosition(0, 0);
        }

        @Override
        public void setWidth(float width) {
            super.setWidth((int) width);
            label.setWidth(getWidth());
            layoutLabel();
        }
    }

    /**
     * An inner class, so it reads and writes the panel's pendingText and shares its font. As a
     * DisplayState listener, it follows the on-screen keyboard.
     */
    private class InputPanel extends Group implements IntFlagCallback {
        public final ImageButton sendButton;
        private final Image background;
        public final TextArea input;
        public final Label hintLabel;

        public InputPanel(NinePatch background) {
            this.background = new Image(background);
            sendButton = createSendButton();
            sendButton.setRound(true);
            sendButton.layout();
            // Another BitmapFont on the chat font's data; the selection drawable is null, and the
            // input plate is the field's background.
            TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle(new BitmapFont(font.getData(),
                    font.getRegion(), true), Color.WHITE,
                    new NinePatchDrawable(new NinePatch(Assets.secondaryAtlas.findRegion("cursor"), 1, 1, 1, 1)),
                    null, new NinePatchDrawable(background));
            textFieldStyle.font.getData().setScale(ClickerGame.worldPerPixel);
            textFieldStyle.disabledFontColor = Color.GRAY;
            textFieldStyle.focusedFontColor = textFieldStyle.fontColor;
            textFieldStyle.messageFontColor = Color.LIGHT_GRAY;
            // The placeholder text uses the same font, drawn in light grey.
            textFieldStyle.messageFont = textFieldStyle.font;
            // Starts empty, because the pendingText field initializer runs before the ChatPanel
            // constructor creates this panel.
            input = new TextArea(pendingText, textFieldStyle);
            input.setMaxLength(100);
            sendButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // A disabled button still delivers events to its listeners; it is disabled
                    // while a submitted message is on its way.
                    if (!sendButton.isDisabled()) {
                        submit();
                    }
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
            hintLabel = new Label(TextKey.getText("chatNickInfo"), new Label.LabelStyle(textFieldStyle.font, textFieldStyle.fontColor));
            hintLabel.setWrap(true);
            // Without a nickname, the field's placeholder shows the same hint text, while
            // setInputVisible hides the field itself.
            if (LocalPlayer.currentNickname().isEmpty()) {
                input.setMessageText(TextKey.getText("chatNickInfo"));
            }

            addActor(this.background);
            addActor(hintLabel);
            addActor(input);
            addActor(sendButton);
            // Registered for keyboard and display updates until clear() removes it.
            DisplayState.addListener(this);
            setInputVisible(!LocalPlayer.currentNickname().isEmpty());
        }

        private void submit() {
            // Input is trimmed and newlines become spaces: "  hi\nthere " becomes "hi there". An
            // empty result sends nothing but still clears the field; a null text changes nothing.
            pendingText = input.getText();
            if (pendingText != null) {
                pendingText = pendingText.trim();
                if (!pendingText.isEmpty()) {
                    pendingText = pendingText.replace('\n', ' ');
                    input.setDisabled(true);
                    sendButton.setDisabled(true);
                    // Input stays disabled until loadMessages' reply or failure turns it back on.
                    loadMessages();
                }
                // Writes the cleaned text back into the field.
                input.setText(pendingText);
            }
        }

        private void setInputVisible(boolean visible) {
            input.setVisible(visible);
            sendButton.setVisible(visible);
            // The hint shows exactly when the input and button are hidden.
            hintLabel.setVisible(!visible);
        }

        private ImageButton createSendButton() {
            ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle();
            NinePatchDrawable plateDrawable = new NinePatchDrawable(new NinePatch(Assets.getRegion("btn_get_mask"), 20, 20, 10, 10));
            TextureRegionDrawable iconDrawable = new TextureRegionDrawable(Assets.atlas.findRegion("chat_icon_send"));
            imageButtonStyle.up = plateDrawable;
            imageButtonStyle.down = plateDrawable;
            imageButtonStyle.checked = plateDrawable;
            imageButtonStyle.imageUp = iconDrawable;
            imageButtonStyle.imageDown = iconDrawable.tint(TouchOverlayButton.SHADE_COLOR);
            // While pressed, the content shifts by 7 and 3 units, and the icon is tinted with the
            // shade colour.
            imageButtonStyle.pressedOffsetX = 7;
            imageButtonStyle.pressedOffsetY = 3;

            return new ImageButton(imageButtonStyle);
        }

        @Override
        public void onUpdate(int flag, boolean keyboard, int keyboardOrientation) {
            // While the keyboard is shown, the panel is lifted by a value derived from the display
            // state and scaled by worldPerPixel. Otherwise it returns 5 pixels below the scroll
            // pane.
            int height = DisplayState.getScaleX() - Gdx.graphics.getHeight() + BaseScreen.topOffset;
            // Outside keyboard mode, with the scroll pane at y 100 and an 80-high background, y
            // becomes 15, which is where ChatPanel.setSize places the panel.
            setY((int) (keyboard ? (DisplayState.getOrientation() - height) * ClickerGame.worldPerPixel
                    : ChatPanel.this.scrollPane.getY() - 5 - this.background.getHeight()));
        }

        @Override
        public void clear() {
            // The panel leaves DisplayState before its children are removed, so no further
            // keyboard update reaches it.
            DisplayState.removeListener(this);
            super.clear();
        }

        @Override
        public void setSize(float width, float height) {
            // Sizes are truncated to whole units before the children are laid out.
            int intHeight = (int) height;
            int intWidth = (int) width;
            super.setSize(intWidth, intHeight);
            background.setSize(intWidth, intHeight);
            // The hint is inset 5 units on each side of the background.
            hintLabel.setSize(background.getWidth() - 10, background.getHeight() - 10);
            // The text area leaves room for the send button plus 6 units.
            input.setSize(background.getWidth() - sendButton.getWidth() - 6, background.getHeight());

            background.setPosition(0, 0);
            hintLabel.setPosition(background.getX() + 5, background.getY() + 5);
            input.setPosition(background.getX(), background.getY());
            // The button is 10 units shorter than the panel, with its bottom-right corner 4 units
            // in from the right edge and 4 up from the bottom.
            sendButton.setHeight(intHeight - 10);
            sendButton.setPosition((int) (background.getX() + background.getWidth() - 4), (int) (background.getY() + 4), Align.bottomRight);
        }
    }
}
