package com.talbevan.clicker.ui2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.ui.SnappedImage;
import com.talbevan.clicker.ui.StyledLabel;

/**
 * A VK menu screen: a top bar with a title and a back button over a light background. What the
 * back button does is up to the subclass.
 */
public class BaseMenuScreen extends BaseScreen {
    protected final Group topBar;
    protected final Image backButton;
    protected final StyledLabel titleLabel;
    private final Image topBarBack;
    private final Color backgroundColor = Color.valueOf("d1d9ca");

    /**
     * The bar's children are added in drawing order: plate, title, then back button on top. They
     * are sized and placed only in resize.
     */
    public BaseMenuScreen(Viewport viewport, Batch batch) {
        super(viewport, batch);

        topBar = new Group();
        topBarBack = new SnappedImage(new NinePatch(Assets.getRegion("up_plate_back"), 3, 3, 3, 3));
        topBar.addActor(topBarBack);
        titleLabel = new StyledLabel(FontPreset.HEAVY_80_B, Color.WHITE);
        topBar.addActor(titleLabel);
        backButton = new SnappedImage(Assets.CLOSE_ICON);
        topBar.addActor(backButton);
        stage.addActor(topBar);
    }

    /**
     * Refreshes what the screen shows; nothing here.
     */
    public void update() {
    }

    @Override
    public void render(float delta) {
        // Every frame starts by clearing the whole screen to the light background, so nothing from
        // a previous screen shows through.
        Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The bar is 70 units high and pinned to the top edge of the stage.
        topBar.setBounds(0, stage.getHeight() - 70, stage.getWidth(), 70);
        // The nine-patch plate is stretched to the bar's full size, and its 3-unit edges keep
        // their size.
        topBarBack.setSize(topBar.getWidth(), topBar.getHeight());
        // The title is 20 units from the left and the back button 20 from the right, both centred
        // in the bar. For example, a 40-high icon gets y = 35 - 20 = 15.
        titleLabel.setPosition(20, topBar.getHeight() / 2 - titleLabel.getHeight() / 2);
        backButton.setPosition(topBar.getWidth() - backButton.getWidth() - 20, topBar.getHeight() / 2 - backButton.getHeight() / 2);
    }
}
