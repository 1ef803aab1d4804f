/*
 * Provides a libGDX Screen that owns a Stage. Each frame it clears to black, advances the stage
 * and draws it. On resize it fits a world 480 units wide to the screen's aspect ratio, leaving
 * topOffset pixels out of the viewport.
 */
package com.talbevan.clicker.ui2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

public class BaseScreen implements Screen {
    /**
     * Shared by every screen; resize reads it, and ChatPanel's keyboard positioning uses it too.
     */
    public static int topOffset = 0;
    FPSLogger fpsLogger;
    protected final Stage stage;

    public BaseScreen(Viewport viewport, Batch batch) {
        this(new Stage(viewport, batch));
    }

    public BaseScreen(Stage stage) {
        this.stage = stage;
        fpsLogger = new FPSLogger();
    }

    public void exit() {
        Gdx.app.exit();
    }

    public Stage getStage() {
        return stage;
    }

    @Override
    public void render(float delta) {
        // Clears to opaque black before drawing the stage.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Uses the current graphics size rather than the parameters. For example, a 1080×1920
        // screen gives 1920×480/1080 ≈ 853.3, which truncates to a world height of 853.
        float virtualHeight = Gdx.graphics.getHeight() * 480f / Gdx.graphics.getWidth();
        stage.getViewport().setWorldSize(480, (int)virtualHeight);
        stage.getViewport().setScreenPosition(0, BaseScreen.topOffset);
        // The height given to the viewport is reduced by topOffset; the true flag re-centres the
        // camera.
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - BaseScreen.topOffset, true);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // Disposing the stage also disposes the Batch it was given.
        stage.dispose();
    }
}
