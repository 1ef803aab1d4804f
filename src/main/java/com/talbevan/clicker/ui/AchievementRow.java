/*
 * Builds one fixed-size row for an achievement: a nine-patch plate, the achievement's own icon
 * framed by a backlight, a ribbon, three text labels and one star per level. The constructor
 * creates and places every child once and then calls refresh. refresh is the only method that
 * reads the achievement's texts and reached count again. Call refresh whenever the achievement's
 * progress changes; the number of stars comes from getLevelCount at construction and is never
 * rebuilt.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.logic.achievement.Achievement;
import com.talbevan.clicker.text.FontPreset;

public class AchievementRow extends Group {
    Achievement achievement;
    Image background;
    StyledLabel description;
    protected StyledLabel pointsLabel;
    StyledLabel titleLabel;
    Image[] stars;

    public AchievementRow(Achievement achievement) {
        this.achievement = achievement;
        // The nine-patch stretches only horizontally, with 30 fixed units at each side and no
        // fixed rows. The group takes the plate's 455 by 86 size, so every later position is
        // relative to it.
        background = new Image(new NinePatch(Assets.getRegion("plate_back_small"), 30, 30, 0, 0));
        background.setSize(455, 86);
        setSize(background.getWidth(), background.getHeight());
        addActor(background);

        Image levelBacklight = Assets.getImage("achievements_back");
        levelBacklight.setPosition(5, getHeight() / 2 - levelBacklight.getHeight() / 2 + 1);
        addActor(levelBacklight);

        Image levelIcon = Assets.getImage(achievement.getId());
        // The icon is made 20 units smaller than the backlight in each direction and centred on
        // it, which leaves a 10-unit frame.
        levelIcon.setSize(levelBacklight.getWidth() - 20, levelBacklight.getHeight() - 20);
        levelIcon.setPosition(
                levelBacklight.getX() + levelBacklight.getWidth() / 2 - levelIcon.getWidth() / 2,
                levelBacklight.getY() + levelBacklight.getHeight() / 2 - levelIcon.getHeight() / 2);
        addActor(levelIcon);

        Image ribbon = Assets.getImage("achievements_ribbon");
        ribbon.setPosition(332, 33);
        addActor(ribbon);

        description = new StyledLabel(FontPreset.CF_24);
        description.setWrap(true);
        description.setWidth(200);
        addActor(description);

        pointsLabel = new StyledLabel(FontPreset.CF_24);
        addActor(pointsLabel);

        titleLabel = new StyledLabel(FontPreset.BOLD_36);
        addActor(titleLabel);

        stars = new Image[this.achievement.getLevelCount()];
        // Rows with more than ten levels use tighter spacing so all stars fit. For example, twelve
        // stars of width 20 span 20 * 11 * 1.05 = 231 units from the first start to the last,
        // instead of 264 at 1.2.
        float starSpacing = this.achievement.getLevelCount() > 10 ? 1.05f : 1.2f;
        for (int i = 0; i < achievement.getLevelCount(); i++) {
            Image starBack = Assets.getImage("star_02");
            // Stars start half a star width past the backlight's right edge; star i sits i *
            // starSpacing widths further on.
            starBack.setPosition(levelBacklight.getX() + levelBacklight.getWidth() + 0.5f * starBack.getWidth() + starBack.getWidth() * i * starSpacing, 17);
            addActor(starBack);
            Image star = Assets.getImage("star_01");
            star.setPosition(
                    starBack.getX() + starBack.getWidth() / 2 - star.getWidth() / 2,
                    starBack.getY() + starBack.getHeight() / 2 - star.getHeight() / 2);
            addActor(star);
            // The filled star_01 is laid over a star_02 back; only the first getReachedCount stars
            // are shown, for example 3 of 5.
            star.setVisible(i < this.achievement.getReachedCount());
            stars[i] = star;
        }

        // refresh must run last because it uses titleLabel, description and pointsLabel.
        refresh();
    }

    public void refresh() {
        titleLabel.setText(achievement.getRewardText());
        // Each text is set before its position, because the position is computed from the width
        // and height that setText produces. The title is centred on (400, 58).
        titleLabel.setPosition(
                400 - titleLabel.getWidth() / 2,
                58 - titleLabel.getHeight() / 2
        );
        description.setText(achievement.getPendingText());
        description.setPosition(88, 58 - description.getHeight() / 2);
        pointsLabel.setText(achievement.getProgressText());
        // The points text is right-aligned 12 units inside the plate's right edge.
        pointsLabel.setPosition(background.getWidth() - pointsLabel.getWidth() - 12, 18);

        for (int i = 0; i < stars.length; i++) {
            stars[i].setVisible(i < achievement.getReachedCount());
        }
    }
}
