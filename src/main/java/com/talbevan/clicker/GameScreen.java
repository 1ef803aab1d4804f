/*
 * Main play screen. Each frame it advances the game logic and draws a stage that holds the shop
 * pane and an upgrade dialog, which starts hidden. Escape and Back go through exit, which closes
 * the topmost open popup before it returns to the map.
 */
package com.talbevan.clicker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.ui.ShopPane;
import com.talbevan.clicker.ui.UpgradeDialog;
import com.talbevan.clicker.dialog.ItemDetailPopup;
import com.talbevan.clicker.dialog.ItemPickerPopup;
import com.talbevan.clicker.ui2.BaseScreen;

public class GameScreen extends BaseScreen {

    private final GameLogic logic;
    /**
     * Static and replaced whenever a GameScreen is built, so it points to the most recently built
     * screen's dialog.
     */
    public static UpgradeDialog upgradeDialog;
    public ShopPane hud;
    Color backgroundColor;

    public GameScreen(Viewport viewport, Batch batch, GameLogic logic) {
        super(viewport, batch);
        this.logic = logic;
        setUpStage();
    }

    private void setUpStage() {
        backgroundColor = Color.valueOf("d1d9ca");
        hud = new ShopPane(logic, stage.getWidth(), stage.getHeight());
        stage.addActor(hud);
        upgradeDialog = new UpgradeDialog(stage.getWidth(), stage.getHeight());
        upgradeDialog.setVisible(false);
        stage.addActor(upgradeDialog);
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if(keycode == Keys.ESCAPE){
                    GameScreen.this.exit();
                }
                if(keycode == Keys.BACK){
                    GameScreen.this.exit();
                }
                // Returning true marks every key as handled, not only Escape and Back.
                return true;
            }
        });
    }

    @Override
    public void exit() {
        // Checked from the top down: item picker, then item detail (the picker is refreshed after
        // it closes), then the upgrade dialog. Only when none of these is open is the map shown.
        if (ItemPickerPopup.isOpen()) {
            ItemPickerPopup.reset();
        }
        else if (ItemDetailPopup.isOpen()) {
            ItemDetailPopup.close();
            ItemPickerPopup.refresh();
        }
        else if(upgradeDialog != null && upgradeDialog.isVisible()) {
            upgradeDialog.setVisible(false);
        }
        else {
            ScreenManager.showMap();
        }
    }

    @Override
    public void render(float delta) {
        ClickerGame.startAutoSave();
        // The logic advances once per rendered frame, before the stage acts on the new state.
        logic.update();
        Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The shop pane and the tutorial are laid out from the stage size after the base resize
        // has run.
        hud.layout(stage.getWidth(), stage.getHeight());

        ClickerGame.instance.tutorialController.relayout(stage.getWidth(),stage.getHeight());
    }
}
