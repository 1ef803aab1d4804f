/*
 * Builds the top-100 leaderboard panel: a title with the world value, a hint, a scrolling list of
 * ranked rows, and a nickname label with a button at the bottom. The constructor creates all
 * actors and starts a leaderboard refresh. The refresh callback reaches loadRows, which rebuilds
 * the rows on the render thread. When the user's own entry has a rank, it is pinned above the
 * nickname button in the nickname label's place. setSize positions everything, and refresh
 * rebuilds the nickname label and button after the nickname dialog closes.
 */
package com.talbevan.clicker.ui2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.dialog.NicknameDialog;
import com.talbevan.clicker.callbacks.VoidCallback;
import com.talbevan.clicker.social.Leaderboard;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.SnappedImage;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.menu.LabeledButton;
import com.talbevan.clicker.ui.menu.TextOverlayButton;

public class RatingPanel extends Group {

    /**
     * Plate drawn behind other players' rows; userPlatePatch marks the row whose uuid matches the
     * local user.
     */
    private final NinePatch platePatch;
    private final NinePatch userPlatePatch;
    private SnappedImage background;

    private StyledLabel titleLabel, nicknameLabel;
    private StyledLabel hintLabel;
    private Table rowTable;
    private ScrollPane scrollPane;

    private TextOverlayButton nicknameButton;

    private RatingRow myRow;
    private StyledLabel statusLabel;

    public RatingPanel() {
        platePatch = new NinePatch(Assets.atlas.findRegion("rating_plate"), 12, 12, 12, 12);
        userPlatePatch = new NinePatch(Assets.atlas.findRegion("rating_user_plate"), 12, 12, 12, 12);

        buildLayout();
    }

    private RatingRow createRow(Leaderboard.LeaderboardEntry le, int w, boolean inList) {
        RatingRow row;
        // The plate is picked by comparing the entry's uuid with the local uuid. Every row is 40
        // high, and w comes from the scroll pane's width.
        row = new RatingRow(le, Leaderboard.getUuid().equals(le.uuid) ? userPlatePatch : platePatch, inList);
        row.setSize(w, 40);
        return row;
    }

    /**
     * Every actor is created here before setSize can run, because setSize and loadRows use them
     * without null checks.
     */
    private void buildLayout() {
        background = new SnappedImage(new NinePatch(Assets.atlas.findRegion("rating_back"), 8, 8, 8, 8));
        addActor(background);

        titleLabel = new StyledLabel(FontPreset.HEAVY_80_B);
        titleLabel.setText(TextKey.format("top100YourWorldIs", ClickerGame.getLogic().getWorldState().getValue()));
        addActor(titleLabel);

        hintLabel = new StyledLabel(FontPreset.MEDIUM_45);
        hintLabel.setText("(" + TextKey.getText("top100HoursLimit") + ")");
        hintLabel.setAlignment(Align.top);
        hintLabel.setWrap(true);
        addActor(hintLabel);

        SnappedImage scrollBack = new SnappedImage(new NinePatch(Assets.atlas.findRegion("rating_back_plates"), 12, 12, 12, 12));
        final SnappedImage scrollbar = new SnappedImage(Assets.atlas.findRegion("rating_scroll"));
        rowTable = new Table();
        rowTable.align(Align.top);
        // In this ScrollPaneStyle, the plate background fills the pane and the scroll image is the
        // vertical knob; the horizontal bar and the vertical track are left empty.
        scrollPane = new ScrollPane(rowTable, new ScrollPane.ScrollPaneStyle(scrollBack.getDrawable(), null, null, null, scrollbar.getDrawable()));
        addActor(scrollPane);

        statusLabel = new StyledLabel(FontPreset.BLACK_45, Color.WHITE);
        addActor(statusLabel);
        statusLabel.setAlignment(Align.center);
        // Shows the loading text until loadRows hides it or replaces it with an error.
        statusLabel.setText(TextKey.getText("top100Load"));

        refreshNickname();
        buildNicknameButton();

        // loadRows posts its work to the render thread, so this callback may run on any thread.
        Leaderboard.refresh(new VoidCallback() {
            @Override
            public void invoke() {
                loadRows();
            }
        });
    }

    /**
     * The old label's visibility carries over to the new one, because loadRows hides the label
     * while the own row is pinned. An empty nickname shows a prompt instead.
     */
    private void refreshNickname() {
        boolean visible = true;
        if (nicknameLabel != null) {
            visible = nicknameLabel.isVisible();
            nicknameLabel.remove();
        }
        nicknameLabel = new StyledLabel(FontPreset.BLACK_55_B);
        nicknameLabel.setVisible(visible);
        nicknameLabel.setText(Leaderboard.getNickname().isEmpty() ? TextKey.getText("top100NeedNickname") : Leaderboard.getNickname());
        nicknameLabel.setWrap(true);
        nicknameLabel.setAlignment(Align.center);
        addActor(nicknameLabel);
    }

    /**
     * The button text asks to enter a nickname when none is set, and to change it otherwise. A
     * click opens the nickname dialog, and closing the dialog calls refresh so the label and the
     * button show the new name.
     */
    private void buildNicknameButton() {
        if (nicknameButton != null) {
            nicknameButton.remove();
        }
        String key = "top100ChangeNickname";
        if (Leaderboard.getNickname().isEmpty()) {
            key = "top100InputNickname";
        }
        nicknameButton = new LabeledButton(190, 58, TextKey.getText(key).toUpperCase()) {
            @Override
            protected void onClick() {
                new NicknameDialog(ScreenManager.getCurrentStage(), new VoidCallback() {
                    @Override
                    public void invoke() {
                        refresh();
                    }
                }).show();
            }
        };
        nicknameButton.setText(TextKey.getText(key).toUpperCase());
        addActor(nicknameButton);
    }

    /**
     * The label and button are new actors with no position, so they are placed here from the
     * current width. The offsets used here are 7 and 3, while setSize uses 10 and 15.
     */
    public void refresh() {
        refreshNickname();
        buildNicknameButton();
        float w = getWidth();
        nicknameButton.setPosition(w / 2, 7, Align.bottom);

        nicknameLabel.setSize(w - 20, 30);
        nicknameLabel.setPosition(w / 2, nicknameButton.getY() + nicknameButton.getHeight() + 3, Align.bottom);
    }

    /**
     * Runs on the render thread through postRunnable. Any previously pinned own row is removed and
     * the nickname label shown again before the table is rebuilt, so repeated calls never stack
     * rows.
     */
    public void loadRows() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (myRow != null) {
                    myRow.remove();
                    myRow.clear();
                    myRow = null;
                    nicknameLabel.setVisible(true);
                }
                rowTable.clear();
                // Rows are 30 units narrower than the scroll pane; a 440-wide pane gives 410-wide
                // rows.
                int w = (int) (scrollPane.getWidth() - 30);
                // Holds the entries array's monitor while reading the own entry and iterating the
                // entries.
                synchronized (Leaderboard.getEntries()) {
                    // The own row is pinned only for a positive rank, and it hides the nickname
                    // label because it takes that label's place above the button.
                    if (Leaderboard.getOwnEntry() != null && Leaderboard.getOwnEntry().rank > 0) {
                        myRow = createRow(Leaderboard.getOwnEntry(), w, false);
                        addActor(myRow);
                        myRow.setPosition(RatingPanel.this.getWidth() * .5f, nicknameButton.getY() + nicknameButton.getHeight() + 10, Align.bottom);
                        nicknameLabel.setVisible(false);
                    }

                    if (Leaderboard.getEntries().size > 0) {
                        statusLabel.setVisible(false);
                        for (Leaderboard.LeaderboardEntry le : Leaderboard.getEntries()) {
                            rowTable.row().pad(2);
                            rowTable.add(createRow(le, w, true));
                        }
                    } else {
                        statusLabel.setText(TextKey.getText("top100LoadError"));
                        statusLabel.setWidth(getWidth() - 60);
                        statusLabel.setWrap(true);
                    }
                }
            }
        });
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);

        int w = (int) getWidth(), h = (int) getHeight();

        background.setSize(w, h);

        titleLabel.setPosition(w / 2, h - 20, Align.top);
        hintLabel.setSize(w - 20, 20);
        hintLabel.setPosition(w * .5f, titleLabel.getY() - 3, Align.top);

        nicknameButton.setPosition(w / 2, 10, Align.bottom);
        nicknameLabel.setSize(w - 20, 30);
        nicknameLabel.setPosition(w / 2, nicknameButton.getY() + nicknameButton.getHeight() + 15, Align.bottom);

        float listTop = (hintLabel.getY() - hintLabel.getHeight()) - 10;
        // The list is 40 narrower than the panel; with w = 480 it is 440 wide, and loadRows then
        // makes rows 410 wide.
        float scrollWidth = w - 40;
        scrollPane.setSize(scrollWidth, listTop - nicknameLabel.getY() - nicknameLabel.getHeight() - 20);
        scrollPane.setPosition(w / 2, listTop, Align.top);

        statusLabel.setWidth(w - 80);
        // The status label's top edge sits at the middle height of the scroll pane.
        statusLabel.setPosition(w * .5f, scrollPane.getY() + scrollPane.getHeight() * .5f, Align.top);
    }

    /**
     * One leaderboard line: a plate, a right-aligned rank, a nickname and a yellow level label
     * right-aligned at the row's end.
     */
    private class RatingRow extends Group {

        private final boolean inList;

        public final StyledLabel placeLabel, nameLabel;
        private final StyledLabel levelLabel;
        private final SnappedImage plateImage;

        public RatingRow(Leaderboard.LeaderboardEntry le, NinePatch plate, boolean inList) {
            // The inList flag selects the narrower 40-unit rank column used for list rows; the
            // pinned own row uses 60.
            this.inList = inList;
            plateImage = new SnappedImage(plate);
            addActor(plateImage);

            FontPreset font = FontPreset.BLACK_45_SH;
            placeLabel = new StyledLabel(font);
            placeLabel.setText(String.valueOf(le.rank));
            if (inList) {
                placeLabel.setWidth(40);
            } else {
                placeLabel.setWidth(60);
            }
            placeLabel.setAlignment(Align.right);
            addActor(placeLabel);

            levelLabel = new StyledLabel(font, Color.YELLOW);
            levelLabel.setText(String.valueOf(le.level) + " " + TextKey.getText("lv"));
            // The level label is 40 wider than the rank column: 80 in the list and 100 on the
            // pinned row.
            levelLabel.setWidth(placeLabel.getWidth() + 40);
            levelLabel.setAlignment(Align.right);
            addActor(levelLabel);

            nameLabel = new StyledLabel(FontPreset.BLACK_55_B);
            addActor(nameLabel);
            nameLabel.setTextFitted(le.nickname, 240);
            nameLabel.setAlignment(Align.left);
        }

        @Override
        public void setSize(float width, float height) {
            super.setSize(width, height);
            plateImage.setSize(width, height);
            // The rank label always starts 5 from the left edge and is centered vertically.
            placeLabel.setPosition(5, height / 2, Align.left);
            // List rows put the name at a fixed x = 70. The pinned row puts it 17 after the rank
            // column ends: 5 + 60 + 17 = 82.
            if (inList) {
                nameLabel.setPosition(70, height *.5f, Align.left);
            } else {
                nameLabel.setPosition(placeLabel.getX() + placeLabel.getWidth() + 17, height * .5f, Align.left);
            }
            levelLabel.setPosition(width - 10, height * .5f, Align.right);
        }

    }
}
