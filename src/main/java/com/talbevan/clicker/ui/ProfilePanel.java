/*
 * Builds the settings panel as a three-column Table with a title, the sound toggle, and the cloud
 * save plate with its status line. Where the platform offers them, it also adds a group join row
 * and a login row with the user's name and avatar. Rows are added top to bottom; the optional rows
 * enlarge the background and the table, and the header image is placed last against the final
 * height. The panel refreshes the cloud texts on LOAD_CLOUD and receives avatar bytes through
 * onData. clear frees the avatar texture and stores the cache.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.callbacks.BytesCallback;
import com.talbevan.clicker.callbacks.VoidCallback;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;
import com.talbevan.clicker.storage.AvatarCache;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.dialog.VkGroupPlatformDialog;
import com.talbevan.clicker.dialogs.base.LogoutDialog;
import com.talbevan.clicker.ui.menu.TouchOverlayButton;

public class ProfilePanel extends Table implements BytesCallback, GameEventListener {

    final Image backgroundImage;
    final Image headerImage;
    /**
     * Created only when a platform user is logged in; otherwise null, which clear checks.
     */
    private final AvatarCache avatarCache;
    /**
     * The three widths match the three columns of the login row, and addJoinButton uses them to
     * fix the column widths.
     */
    private final int buttonWidth = 160;
    private final int labelWidth = 100;
    private final int avatarSize = 70;
    private Image avatarImage;
    private Texture avatarTexture;
    SoundToggle soundToggle;
    StyledLabel cloudStatusLabel;
    CloudSavePlate cloudPlate;

    public ProfilePanel() {
        setFillParent(false);
        backgroundImage = new Image(
                new NinePatch(Assets.getTextureRegion("down_part"), 8, 8, 8, 8));
        // Base size before the optional rows; addJoinButton adds 80 in height, addLoginButton 100,
        // and both widen the background to 400.
        backgroundImage.setSize(327, 315);
        addActor(backgroundImage);
        setSize(backgroundImage.getWidth(), backgroundImage.getHeight());
        headerImage = Assets.getPartImage("up_part");
        addActor(headerImage);

        // Название секции
        StyledLabel header = new StyledLabel(FontPreset.HEAVY_80_B);
        header.setText(TextKey.SETTINGS.toString());
        header.setAlignment(Align.center);
        row().height(50f);
        // Every full-width row spans three columns so it lines up with the three-cell join and
        // login rows.
        add(header).colspan(3);
        row().height(34f);
        add().colspan(3);
        soundToggle = new SoundToggle();
        row();
        add(soundToggle).colspan(3);
        row().height(15f);
        add().colspan(3);
        // Статус облачного сохранения
        cloudStatusLabel = new StyledLabel(TextStyle.DPS);
        // Kept in a field so onEvent can ask the plate to refresh.
        cloudPlate = new CloudSavePlate();
        row();
        add(cloudPlate).colspan(3);
        cloudStatusLabel.setText(ClickerGame.instance.getCloudSave().getStatusText());
        cloudStatusLabel.setAlignment(Align.center);
        row().height(55f);
        add(cloudStatusLabel).colspan(3);

        // Добавляем кнопку для присоединения к паблику и кнопку входа
        if (ClickerGame.platformServices != null) {
            if (ClickerGame.platformServices.isShareEnabled()
                    && !ClickerGame.platformServices.isGroupMember()) {
                addJoinButton();
            }
            if (ClickerGame.platformServices.isLoggedIn()) {
                // The cache is assigned before addLoginButton runs, since that method loads the
                // avatar through it; every branch assigns the final field exactly once.
                avatarCache = new AvatarCache("vfp");
                addLoginButton();
            } else {
                avatarCache = null;
            }
        } else {
            avatarCache = null;
        }

        row();
        // This last empty cell takes the spare height, so the rows above keep their set heights.
        add().colspan(3).expandY();

        GameEventBus.addListener(GameEvent.LOAD_CLOUD, this);
        // The header is sized and placed after the optional rows changed the background, so it
        // uses the final size: 4 pixels wider than the background and centred, so it hangs 2
        // pixels over each side, with its top 4 pixels above the background's top edge.
        headerImage.setWidth(backgroundImage.getWidth() + 4);
        headerImage.setPosition(backgroundImage.getWidth() / 2
                - headerImage.getWidth() / 2, backgroundImage.getHeight() -
                headerImage.getHeight() + 4);
    }

    private Label createLabel(BitmapFont font, String txt) {
        Label.LabelStyle subLabelStyle = new Label.LabelStyle(
                new BitmapFont(font.getData(), font.getRegion(), true), Color.BLACK);
        Label label = new Label(txt, subLabelStyle);
        label.setFontScale(ClickerGame.worldPerPixel);
        label.setWrap(true);
        return label;
    }

    private void addLoginButton() {
        // The label is chosen when the row is built and is not updated if the login state changes
        // later.
        TextButton loginButton = createButton(
                Assets.getFont(FontPreset.BLACK_55_B),
                ClickerGame.platformServices != null &&
                        ClickerGame.platformServices.isLoggedIn() ? TextKey.getText("logout") : "Login"
        );
        loginButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (ClickerGame.platformServices != null) {
                    // The login state is read again at click time, so the click opens the logout
                    // dialog or starts a login according to the state then.
                    if (ClickerGame.platformServices.isLoggedIn()) {
                        new LogoutDialog(ScreenManager.getCurrentStage()).show();
                    } else {
                        // The cast fixes which enqueueAndFlush overload the null argument goes to.
                        ClickerGame.platformServices.enqueueAndFlush((VoidCallback) null);
                    }
                }
                super.clicked(event, x, y);
            }
        });

        // Joins first and last name with one space and leaves out a missing part: a first name
        // alone gives just that name with no trailing space, a last name alone gives it with a
        // leading space, and a logged-out user gets an empty string.
        Label userName = createLabel(
                Assets.getFont(FontPreset.HEAVY_46),
                ClickerGame.platformServices != null &&
                        ClickerGame.platformServices.isLoggedIn() ?
                        (ClickerGame.platformServices.getFirstName() != null
                                ? ClickerGame.platformServices.getFirstName() : "")+
                        ((ClickerGame.platformServices.getLastName() != null)
                                ? " " + ClickerGame.platformServices.getLastName() : "")
                        : "");

        avatarImage = new Image();

        // Falls back to the name no_avatar.jpg when no user or no avatar URL is known; the cache
        // answers through onData.
        String avatarUrl = ClickerGame.platformServices != null &&
                ClickerGame.platformServices.isLoggedIn() && ClickerGame.platformServices.getAvatarUrl() != null ?
                ClickerGame.platformServices.getAvatarUrl() : "no_avatar.jpg";
        avatarCache.load(avatarUrl, this);

        row().height(10);
        add().colspan(3);
        row();
        // The login row fills the three columns with a 160 × 60 button, a 100-wide name with 10
        // pixels on each side, and a 70 × 70 avatar, 350 pixels in all inside the 400-wide
        // background.
        add(loginButton).size(buttonWidth, 60);
        add(userName).width(labelWidth).padLeft(10).padRight(10);
        add(avatarImage).size(avatarSize, avatarSize);
        backgroundImage.setSize(400, backgroundImage.getHeight() + 100);
        setSize(backgroundImage.getWidth(), backgroundImage.getHeight());
    }

    private TextButton createButton(BitmapFont font, String text) {
        // Nine-patch borders are 12 left, 70 right and 2 top and bottom; the down state is the
        // same patch tinted with the shared shade colour.
        NinePatchDrawable patch = new NinePatchDrawable(new NinePatch(Assets.atlas.findRegion("btn_vk_group"), 12, 70, 2, 2));
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        // The copy shares the asset font's data, so the label is scaled, not the font.
        buttonStyle.font =  new BitmapFont(font.getData(), font.getRegion(), true);
        buttonStyle.fontColor = Color.WHITE;
        buttonStyle.up = patch;
        buttonStyle.down = patch.tint(TouchOverlayButton.SHADE_COLOR);
        TextButton btn = new TextButton(text, buttonStyle);
        btn.getLabel().setFontScale(ClickerGame.worldPerPixel);
        btn.getLabel().setAlignment(Align.left);
        return btn;
    }

    private void addJoinButton() {
        TextButton joinButton = createButton(Assets.getFont(FontPreset.BLACK_45_SH0),
                TextKey.getText("join"));
        joinButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new VkGroupPlatformDialog(ScreenManager.getCurrentStage()).show();
                super.clicked(event, x, y);
            }
        });

        Label subLabel = createLabel(Assets.getFont(FontPreset.HEAVY_46),
                TextKey.getText("vkGroupPlatform"));

        // The spacer row's three empty cells fix the column widths at 160, 100 and 70 before the
        // join row is added.
        row().height(10);
        add().width(buttonWidth);
        add().width(labelWidth);
        add().width(avatarSize);
        row();
        add(joinButton).size(buttonWidth, 60).uniform();
        // The caption spans the name and avatar columns, 170 pixels, and both cells are marked
        // uniform so the table sizes them alike.
        add(subLabel).width(labelWidth + avatarSize).align(Align.left).padLeft(10).colspan(2).uniform();
        backgroundImage.setSize(400, backgroundImage.getHeight() + 80);
        setSize(backgroundImage.getWidth(), backgroundImage.getHeight());
    }

    @Override
    public void onEvent(GameEvent e) {
        // Refreshes the status text and the plate, then invalidates the table so it lays out again
        // for the new text.
        cloudStatusLabel.setText(ClickerGame.instance.getCloudSave().getStatusText());
        cloudPlate.refreshCloudState();
        invalidate();
    }

    // Загрузка байтов аватарки
    @Override
    public void onData(byte[] bytes) {

        // Null or empty data leaves the current avatar in place.
        if (bytes != null && bytes.length > 0) {
            avatarImage.setVisible(false);
            Pixmap originalPixmap = new Pixmap(bytes, 0, bytes.length);
            if (avatarTexture != null) {
                // The previous texture is disposed before it is replaced, so repeated loads hold
                // only one avatar texture.
                avatarTexture.dispose();
            }
            avatarTexture = new Texture(originalPixmap);
            // The pixmap is not needed once its pixels are in the texture, so it is released at
            // once.
            originalPixmap.dispose();
            avatarImage.setDrawable(new TextureRegionDrawable(new TextureRegion(avatarTexture)));
            avatarImage.setVisible(true);
        }
    }

    @Override
    public void clear() {
        // Releases the avatar texture, then stores and empties the cache, before the table removes
        // its children.
        if (avatarTexture != null) {
            avatarTexture.dispose();
        }
        if (avatarCache != null) {
            avatarCache.save();
            avatarCache.clear();
        }
        super.clear();
    }
}
