package com.talbevan.clicker.ui2;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.logic.json.Friends;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.TextStyle;
import com.talbevan.clicker.ui.menu.LabeledButton;

/**
 * The wall-post page of a signed-in VK user: the post goes to the first friends whose wait has
 * passed, and its progress then shows in the invite screen. Back returns to the game screen.
 */
public class PostPageScreen extends BaseMenuScreen {
    private final StyledLabel description;
    private final LabeledButton postButton;

    public PostPageScreen(Viewport viewport, Batch batch) {
        super(viewport, batch);
        titleLabel.setText(TextKey.MY_WALL.toString());

        description = new StyledLabel(TextStyle.LEVEL);
        description.setWrap(true);
        description.setAlignment(Align.center);
        description.setWidth(440);
        description.setText(TextKey.getText("vkPrize"));
        stage.addActor(description);

        postButton = new LabeledButton(300, 70, TextKey.getText("invite")) {
            @Override
            protected void onTap() {
                Friends friends = ClickerGame.instance.logic.getSocial().friends;
                friends.selectFirstFriends();
                ScreenManager.showMenu();
                friends.wallPost();
            }
        };
        stage.addActor(postButton);

        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PostPageScreen.this.exit();
            }
        });
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Keys.BACK || keycode == Keys.ESCAPE) PostPageScreen.this.exit();
                return true;
            }
        });
    }

    @Override
    public void exit() {
        ScreenManager.showGame();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        description.setPosition(stage.getWidth() / 2 - description.getWidth() / 2, stage.getHeight() / 2 + 40);
        postButton.setPosition(stage.getWidth() / 2 - postButton.getWidth() / 2, stage.getHeight() / 2 - 100);
    }
}
