/*
 * Screen with two tabs, the top-100 rating and the chat, plus a close button, all in a tab bar
 * along the top edge. The ButtonGroup allows one checked tab. Each change of the checked tab
 * stores its index in Settings, discards the previous panel and builds a fresh RatingPanel or
 * ChatPanel below the bar. No tab is checked after construction, so no panel exists until
 * selectTab or a tap checks one. exit saves the index and returns to the map.
 */
package com.talbevan.clicker.ui2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.Settings;
import com.talbevan.clicker.ui.menu.TouchOverlayButton;

public class TopChatScreen extends BaseScreen {

    private final ImageButton closeButton;
    /**
     * Holds the two tab buttons; their order of addition fixes index 0 as the top-100 tab and
     * index 1 as the chat tab.
     */
    private final ButtonGroup tabGroup;
    private final Table tabBar;

    private final Group root;
    /**
     * Content of the checked tab, or null when no tab is checked.
     */
    private Group panel;

    public TopChatScreen(Viewport v, Batch b) {
        super(v, b);

        // Returns true for every key, so each key press is reported as handled.
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Escape and the back key both leave the screen
                if (keycode == Input.Keys.ESCAPE) {
                    TopChatScreen.this.exit();
                }
                if (keycode == Input.Keys.BACK) {
                    TopChatScreen.this.exit();
                }
                return true;
            }
        });
        root = new Group();
        closeButton = createCloseButton();
        tabGroup = new ButtonGroup();
        // Minimum and maximum of 1 keep exactly one tab checked once the user has picked one.
        tabGroup.setMinCheckCount(1);
        tabGroup.setMaxCheckCount(1);
        panel = null;

        tabBar = new Table();
        tabBar.setRound(true);
        tabBar.background(new NinePatchDrawable(new NinePatch(Assets.atlas.findRegion("chat_up_plate_back"), 3, 3, 3, 3)));

        tabBar.defaults().expandX().padBottom(0).space(0);
        tabBar.bottom().setClip(true);
        tabBar.padBottom(0);

        root.addActor(tabBar);
        buildTabs();
    }

    private void buildTabs() {
        final TextureRegionDrawable top100Active = new TextureRegionDrawable(Assets.atlas.findRegion("top_100_active"));
        final TextureRegionDrawable top100Inactive = new TextureRegionDrawable(Assets.atlas.findRegion("top_100_inactive"));

        // Both top-100 images get a minimum height of 55; the inactive chat image copies the
        // active one's height so the button keeps its size in both states.
        top100Active.setMinHeight(55);
        top100Inactive.setMinHeight(55);

        ImageButton.ImageButtonStyle top100Style = new ImageButton.ImageButtonStyle();
        top100Style.imageUp = top100Inactive;
        top100Style.imageChecked = top100Active;
        // The pressed look is a shaded copy of the active image.
        top100Style.imageDown = top100Active.tint(TouchOverlayButton.SHADE_COLOR);

        final ImageButton top100Button = new ImageButton(top100Style);
        top100Button.setRound(true);
        top100Button.setName("top100Button");

        final TextureRegionDrawable chatActive = new TextureRegionDrawable(Assets.atlas.findRegion("chat_active"));
        final TextureRegionDrawable chatInactive = new TextureRegionDrawable(Assets.atlas.findRegion("chat_inactive"));

        chatInactive.setMinHeight(chatActive.getMinHeight());

        ImageButton.ImageButtonStyle chatStyle = new ImageButton.ImageButtonStyle();
        chatStyle.imageUp = chatInactive;
        chatStyle.imageChecked = chatActive;
        chatStyle.imageDown = chatActive.tint(TouchOverlayButton.SHADE_COLOR);

        final ImageButton chatButton = new ImageButton(chatStyle);
        chatButton.setRound(true);
        chatButton.setName("chatButton");

        // Two 200-wide tabs of height 55 side by side, with the close button top-aligned in a
        // third cell.
        tabBar.row().align(Align.bottomLeft);
        tabBar.add(top100Button).width(200).height(55);
        tabBar.add(chatButton).width(200).height(55);
        tabBar.add(closeButton).align(Align.top);

        tabGroup.add(top100Button);
        tabGroup.add(chatButton);

        ChangeListener listener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The index is -1 when nothing is checked, and then nothing is stored or built.
                if (tabGroup.getCheckedIndex() > -1) {
                    Settings.setTop100ChatIndex(tabGroup.getCheckedIndex());
                    Settings.flush();

                    // The old panel is detached and cleared before its replacement is created, so
                    // only one panel is in root at a time.
                    if (panel != null) {
                        panel.remove();
                        panel.clear();
                        panel = null;
                    }

                    switch (tabGroup.getCheckedIndex()) {
                        case 0:
                            panel = new RatingPanel();
                            break;
                        case 1:
                            panel = new ChatPanel();
                            break;
                    }

                    if (panel != null) {
                        // Hides the on-screen keyboard on every tab switch, because a keyboard
                        // opened on the chat tab would otherwise stay up over the rating tab.
                        Gdx.input.setOnscreenKeyboardVisible(false);
                        root.addActor(panel);
                        layoutPanel();
                    }
                }
            }
        };
        // The listeners are attached after uncheckAll, so this call fires no change and builds no
        // panel.
        tabGroup.uncheckAll();
        top100Button.addListener(listener);
        chatButton.addListener(listener);
    }

    private void layoutPanel() {
        // The panel is 6 taller than the space under the bar and is added to root after the bar,
        // so it covers the bar's bottom 6 units. With a stage 800 high and a bar 70 high it is 736
        // high.
        panel.setSize(stage.getWidth(), stage.getHeight() - tabBar.getHeight() + 6);
        panel.setPosition(0, 0);
    }

    /**
     * A 30 by 30 icon whose pressed state is shaded; a click leaves the screen through exit.
     */
    private ImageButton createCloseButton() {
        TextureRegionDrawable closeIcon = new TextureRegionDrawable(Assets.getRegion("btn_X"));

        closeIcon.setMinWidth(30);
        closeIcon.setMinHeight(30);

        ImageButton closeButton = new ImageButton(closeIcon, closeIcon.tint(TouchOverlayButton.SHADE_COLOR));
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                TopChatScreen.this.exit();
            }
        });
        return closeButton;
    }

    @Override
    public void exit() {
        // The stored index is the one checked at exit, or -1 if none was.
        Settings.setTop100ChatIndex(tabGroup.getCheckedIndex());
        Gdx.input.setOnscreenKeyboardVisible(false);

        ScreenManager.showMap();
    }

    /**
     * An index not below the button count is ignored. Checking a button that was not already
     * checked fires the change listener, which builds the panel.
     */
    public void selectTab(int index) {
        if (tabGroup != null && index < tabGroup.getButtons().size) {
            ImageButton b = (ImageButton) tabGroup.getButtons().get(index);
            b.setChecked(true);
        }
    }

    public Group currentPanel() {
        return panel;
    }

    @Override
    public void dispose() {
        // Only the current panel is cleared and detached here; the base screen's dispose then
        // runs.
        if (panel != null) {
            panel.clear();
            panel.remove();
        }
        super.dispose();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        int w = (int) stage.getWidth(), h = (int) stage.getHeight();

        // The bar is 70 high and pinned to the stage's top-left corner, and the panel is resized
        // to the space left below it.
        tabBar.setSize(w, 70);
        tabBar.setPosition(0, h, Align.topLeft);
        if (panel != null) {
            layoutPanel();
        }
    }

    @Override
    public void show() {
        super.show();
        // root is added on every show; adding it again detaches it first and appends it as the
        // stage's last child.
        stage.addActor(root);
    }
}
