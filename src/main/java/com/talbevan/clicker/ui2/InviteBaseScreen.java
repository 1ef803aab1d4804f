/*
 * Extends the menu screen with a scroll pane around a top-aligned table, plus a waiting label that
 * setLoading swaps with the scroll pane. It also builds a banner group (a ribbon stretched to
 * 480x80 with a header label kept centred) and a wrapped, centred description with the prize text;
 * the constructor itself places only the scroll pane and the waiting label on the stage. The back
 * button and exit both lead to ScreenManager.showGame.
 */
package com.talbevan.clicker.ui2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.SnappedImage;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.TextStyle;

/**
 * A VK menu screen whose content scrolls in a table that starts with a banner (holding the header)
 * and a description; while it loads, a waiting label stands in for the content. Back returns to
 * the game screen.
 */
public class InviteBaseScreen extends BaseMenuScreen {
    protected final Group banner;
    protected final StyledLabel headerLabel;
    protected final StyledLabel description;
    protected final Table contentTable;
    protected final ScrollPane scrollPane;
    protected final Actor contentView;
    private final StyledLabel waitingLabel;

    public InviteBaseScreen(Viewport viewport, Batch batch) {
        super(viewport, batch);

        // The title of every screen of this kind is fixed to "VK".
        titleLabel.setText("VK");

        banner = new Group();
        banner.setSize(480, 80);
        Image ribbon = new SnappedImage(Assets.getRegion("ribbon"));
        ribbon.setSize(banner.getWidth(), banner.getHeight());
        banner.addActor(ribbon);
        // The label's size follows its text, so it recentres in the banner on each setText; a
        // 200-wide label in the 480-wide banner lands at x = 240 - 100 = 140.
        headerLabel = new StyledLabel(FontPreset.BLACK_55, Color.WHITE) {
            @Override
            public void setText(CharSequence newText) {
                super.setText(newText);
                setPosition(banner.getWidth() / 2 - getWidth() / 2, banner.getHeight() / 2 - getHeight() / 2);
            }
        };
        banner.addActor(headerLabel);

        description = new StyledLabel(TextStyle.LEVEL);
        // With wrap on, the text breaks into lines that fit the 460-unit width set below.
        description.setWrap(true);
        description.setAlignment(Align.center);
        description.setWidth(460);
        description.setText(TextKey.getText("vkPrize"));

        contentTable = new Table();
        // top() keeps rows at the top of the table instead of centring them vertically.
        contentTable.top();
        scrollPane = new ScrollPane(contentTable);
        // contentView is what setLoading hides and shows; here it is the scroll pane itself.
        contentView = scrollPane;
        stage.addActor(scrollPane);

        waitingLabel = new StyledLabel(TextStyle.LEVEL);
        waitingLabel.setText(TextKey.WAITING.toString());
        // Added after the scroll pane, so it draws above it; both are visible until setLoading is
        // first called.
        stage.addActor(waitingLabel);

        // The bar was added first in the base constructor; bringing it to the front makes it draw
        // over the scroll pane and take touches first.
        topBar.toFront();
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                InviteBaseScreen.this.exit();
            }
        });
    }

    /**
     * While loading, the waiting label is shown instead of the content.
     */
    public void setLoading(boolean loading) {
        waitingLabel.setVisible(loading);
        contentView.setVisible(!loading);
    }

    @Override
    public void exit() {
        ScreenManager.showGame();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The pane runs from the bottom of the stage up to the bar's lower edge: on an 800-high
        // stage the bar sits at 730, so the pane is 730 high.
        scrollPane.setSize(stage.getWidth(), topBar.getY());
        // Centred horizontally, with its bottom edge at half the stage height.
        waitingLabel.setPosition(stage.getWidth() / 2 - waitingLabel.getWidth() / 2, stage.getHeight() / 2);
    }
}
