/*
 * Shows a panel for choosing or changing the leaderboard nickname. While it is open, the stage
 * root's own listeners are swapped out for a key listener that closes the panel on Escape or Back.
 * The panel also registers with DisplayState so that onUpdate can move it when the display or
 * keyboard changes. Save trims the text, checks that its length is 3 to 15, stores it, makes sure
 * a uuid exists, flushes settings and refreshes the leaderboard; an invalid name shows the error
 * label instead. close unregisters the panel, hides the keyboard, then on a later frame restores
 * the saved listeners, runs onDone, removes the panel and disposes its font.
 */
package com.talbevan.clicker.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.Settings;
import com.talbevan.clicker.callbacks.IntFlagCallback;
import com.talbevan.clicker.callbacks.VoidCallback;
import com.talbevan.clicker.social.Leaderboard;
import com.talbevan.clicker.storage.DisplayState;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.menu.CloseButton;
import com.talbevan.clicker.ui.menu.LabeledButton;
import com.talbevan.clicker.ui.menu.TextOverlayButton;
import com.talbevan.clicker.ui2.RatingPanel;
import com.talbevan.clicker.ui2.TopChatScreen;

public class NicknameDialog extends PanelBase implements IntFlagCallback {
    private TextField nicknameField;
    /**
     * A copy of the stage root's listeners, taken before they are cleared; close puts them back.
     */
    private final Array<EventListener> savedListeners;
    private final StyledLabel errorLabel;
    private final VoidCallback onDone;

    public NicknameDialog(Stage stage, VoidCallback onDone) {
        super(stage);

        Image bg = createFrame();
        bg.setSize(this.stage.getWidth() - 60 , 300);
        setContentImage(bg);

        Image upper = Assets.createImage("up_part");
        upper.setWidth(getInnerWidth() + 10);
        upper.setPosition(bg.getWidth() * 0.5f, getInnerHeight() + 4, Align.top);
        addContent(upper);

        final StyledLabel label = new StyledLabel(FontPreset.HEAVY_80_B, Color.WHITE);
        // An empty nickname picks the "choose" caption; any other value picks the "change"
        // caption.
        label.setText(TextKey.getText(Leaderboard.getNickname().isEmpty() ? "top100ChooseNickname" : "top100ChangeNicknameCaption"));
        label.setPosition(35, innerGroup.getHeight() - 10, Align.left | Align.top);
        addContent(label);

        // Copies the listeners into a new Array first, because clearListeners empties the root's
        // own list.
        savedListeners = new Array<EventListener>(this.stage.getRoot().getListeners());
        this.stage.getRoot().clearListeners();

        // stage.addListener attaches to the root, which was just cleared, so while the panel is
        // open this is the root's only listener. It returns true for every key, so every key event
        // is marked handled. close clears it again when it restores the saved listeners.
        this.stage.addListener(new InputListener(){
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if(keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    close();
                }
                return true;
            }
        });

        CloseButton button = new CloseButton(){
            @Override
            protected void onTap() {
                close();
            }
        };
        button.setPosition(getInnerWidth() - 17, getInnerHeight() - 10, Align.topRight);
        addContent(button);

        buildField();
        buildSaveButton();

        errorLabel = new StyledLabel(FontPreset.BLACK_55, Color.RED);
        errorLabel.setText(TextKey.getText("top100NicknameErrorLength"));
        errorLabel.setWidth(getInnerWidth() - 20);
        errorLabel.setWrap(true);
        errorLabel.setAlignment(Align.center);
        errorLabel.setVisible(false);
        addContent(errorLabel);
        errorLabel.setPosition(getInnerWidth() / 2f, getInnerHeight() - 90, Align.top);
        // Anchors the panel's top 17 units below the stage top, the same margin that onUpdate uses
        // outside the desktop branch.
        setInnerPositionAligned(stage.getWidth() * 0.5f, stage.getHeight() - 17, Align.top);

        this.onDone = onDone;
        DisplayState.addListener(this);

    }

    private void buildField() {
        TextField.TextFieldStyle style = new TextField.TextFieldStyle();
        style.background = new NinePatchDrawable(new NinePatch(Assets.uiAtlas.findRegion("backplate"), 10, 10, 7, 7));
        // A font of its own, made as the preset's is, so scaling it does not touch the shared
        // preset font; close() disposes it.
        style.font = FontPreset.BLACK_55_B.newFont();
        // Scales this font only, by the game's worldPerPixel factor, so the text matches the
        // stage's world units.
        style.font.getData().setScale(ClickerGame.worldPerPixel);
        style.fontColor = Color.WHITE;
        style.cursor = new NinePatchDrawable(new NinePatch(Assets.commonAtlas.findRegion("cursor"), 1, 1, 1, 1));
        nicknameField = new TextField(Leaderboard.getNickname(), style);
        nicknameField.setWidth(getInnerWidth() - 50);
        // The field accepts at most 15 characters, the same upper bound isNicknameValid checks
        // after trimming.
        nicknameField.setMaxLength(15);
        nicknameField.setAlignment(Align.center);
        nicknameField.setPosition(getInnerWidth() / 2, getInnerHeight() / 2, Align.center);
        addContent(nicknameField);
        // auto-focus this field
        Gdx.input.setInputProcessor(stage);
        stage.setKeyboardFocus(nicknameField);
        Gdx.input.setOnscreenKeyboardVisible(true);
        nicknameField.setCursorPosition(nicknameField.getText().length());
    }

    private void buildSaveButton() {
        TextOverlayButton button = new LabeledButton(190, 58, TextKey.getText("save").toUpperCase()){
            @Override
            protected void onTap() {
                if (isNicknameValid()) {
                    Leaderboard.updateNickname(nicknameField.getText().trim());
                    // Regenerates the leaderboard uuid when it is empty, before the settings are
                    // flushed, so the flush writes it out.
                    if ("".equals(Leaderboard.getUuid())) {
                        Leaderboard.regenerateUuid();
                    }
                    Settings.flush();
                    // When the refresh completes, reloads the rating rows, but only if the current
                    // screen is a TopChatScreen showing a RatingPanel.
                    Leaderboard.refresh(new VoidCallback() {
                        @Override
                        public void invoke() {
                            if (ClickerGame.instance.getScreen() instanceof TopChatScreen) {
                                TopChatScreen s = (TopChatScreen) ClickerGame.instance.getScreen();
                                if (s.currentPanel() != null && s.currentPanel() instanceof RatingPanel) {
                                    ((RatingPanel) s.currentPanel()).loadRows();
                                }
                            }
                        }
                    });

                    // Closes at once, without waiting for the refresh callback.
                    close();
                } else {
                    // Brings the keyboard back so the player can edit; isNicknameValid has already
                    // shown the error label.
                    nicknameField.getOnscreenKeyboard().show(true);
                }
            }
        };
        addContent(button);
        button.setPosition(getInnerWidth() / 2f, 23, Align.bottom);
    }

    /**
     * Writes the trimmed text back to the field and moves the cursor to its end even when valid.
     * The bounds are inclusive, so "  ab " trims to "ab", length 2, and fails, while "abc" passes.
     */
    private boolean isNicknameValid() {
        String text = nicknameField.getText().trim();
        nicknameField.setText(text);
        nicknameField.setCursorPosition(text.length());
        if (text.length() < 3 || text.length() > 15) {
            errorLabel.setVisible(true);
            return false;
        }
        return true;
    }

    private void close() {
        DisplayState.removeListener(this);

        stage.unfocusAll();
        nicknameField.getOnscreenKeyboard().show(false);
        // The deferred work runs on a later frame, after the current input event has been handled,
        // so the root's listeners are not swapped while the stage is still dispatching it.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Clearing first also drops the Escape/Back key listener that the constructor
                // added to the root.
                stage.getRoot().clearListeners();
                for(EventListener listener : savedListeners) {
                    stage.getRoot().addListener(listener);
                }
                if (onDone != null) {
                    onDone.invoke();
                }
                self.remove();
                self.clear();
                // Disposes the field's own font last, after the panel has been removed from the
                // stage.
                nicknameField.getStyle().font.dispose();
            }
        });
    }

    @Override
    public void onUpdate(int flag, boolean offline, int keyboardOffset) {
        // Centres x, rounded. On desktop with getOrientation() > 0, y is (orientation -
        // (keyboardOffset - screen height)) * worldPerPixel: for example, orientation 100, offset
        // 800 and height 900 give (100 + 100) * worldPerPixel. Otherwise it keeps the 17-unit top
        // margin set in the constructor.
        setInnerPosition(MathUtils.round((stage.getWidth() - getInnerWidth()) * 0.5f),
                MathUtils.round(DisplayState.isDesktop() && DisplayState.getOrientation() > 0 ? (DisplayState.getOrientation() - (keyboardOffset - Gdx.graphics.getHeight())) * ClickerGame.worldPerPixel : stage.getHeight() - getInnerHeight() - 17 ));
    }
}
