/*
 * Shows a horizontally scrolling strip of level thumbnails between two arrow images, five slots
 * wide, and keeps it in step with GameLogic. The node list is built from the logic's unlocked
 * count, current level and completion flag, then copied into a Table inside a ScrollPane.
 * refreshTable must follow any change to that list. Bus events drive the updates: ADD_LEVEL
 * appends a node, CHANGE_LEVEL moves the selection and swaps the background, and START_NEW_WORLD
 * rebuilds everything. Taps on unlocked nodes go back to GameLogic.changeLevel.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.LocationTextures;
import com.talbevan.clicker.MonsterAtlasCache;
import com.talbevan.clicker.SoundEffect;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;
import com.talbevan.clicker.logic.GameLogic;

public class LevelMap extends Group implements GameEventListener {

    ScrollPane scrollPane;
    Table table;

    int itemWidth = 64;
    int itemHeight = 81;
    int gap = 0;
    /**
     * Five 64 px slots with no gap give a visible window of 320 by 81.
     */
    int viewWidth = itemWidth * 5 + gap * 4;
    int viewHeight = itemHeight;
    int arrowOffset;

    LevelNode selected; // active element
    Array<LevelNode> nodes = new Array<LevelNode>();

    GameLogic progress;
    BackgroundPanel background;

    public LevelMap(GameLogic progress, BackgroundPanel background) {
        this.progress = progress;
        this.background = background;

        // One arrow's width plus a 5 px margin; the group is the window plus this margin on each
        // side.
        arrowOffset = Assets.atlas.findRegion("arrow").getRegionWidth() + 5;
        setSize(viewWidth + arrowOffset * 2, viewHeight);

        addArrows();

        table = new Table();
        scrollPane = new ScrollPane(table);
        scrollPane.setSize(viewWidth, viewHeight);
        scrollPane.setPosition(arrowOffset, 0);

        rebuildNodes();
        refreshTable();

        addActor(scrollPane);

        GameEventBus.addListener(GameEvent.ADD_LEVEL, this);
        GameEventBus.addListener(GameEvent.CHANGE_LEVEL, this);
        GameEventBus.addListener(GameEvent.START_NEW_WORLD, this);

        // Taps and touches on the strip are stopped here, so they do not propagate further up the
        // actor tree.
        addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                event.stop();
            }

            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.stop();
            }
        });

        // Scrolling is set last, once the table is filled and the pane is in the group.
        updateScroll();
    }

    private void addNode(int level, boolean blinking, boolean locked) {
        final LevelNode node = new LevelNode(level, LocationTextures.getSprite(level));
        node.setExMarkBlinking(blinking);
        node.setLocked(locked);
        nodes.add(node);

        node.addListener(new ActorGestureListener() {
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // Only nodes whose locked flag is false react to taps.
                if (!node.isLocked()) {
                    progress.changeLevel(node.getLevel());
                }
                event.stop();
            }
        });
    }

    /**
     * Builds one node per reached level, one blinking node for the next level when the current one
     * is completed, then one trailing node with the locked flag set, giving nodeCount() nodes in
     * total.
     */
    private void rebuildNodes() {
        nodes.clear();

        for (int i = 1; i <= progress.getUnlockedLevels(); i++) {
            addNode(i, false, false);
        }

        // The current level must lie between 1 and the unlocked count, or get throws.
        selected = nodes.get(progress.getCurrentLevel() - 1);
        selected.setArrowShown(true);

        if (progress.isLevelCompleted()) {
            addNode(progress.getUnlockedLevels() + 1, true, false);
        }

        // This locked node takes the next number after the list, so it is unlocked+1, or
        // unlocked+2 when the level is completed.
        addNode(nodes.size + 1, false, true);
    }

    private void addArrows() {
        Image left = new Image(Assets.atlas.findRegion("arrow"));
        left.setPosition(0, getHeight()/2 - left.getHeight()/2);
        addActor(left);

        Image right = new Image(Assets.atlas.findRegion("arrow"));
        right.setOriginY(right.getHeight() / 2);
        right.setOriginX(right.getWidth() / 2);
        right.rotateBy(180);
        right.setPosition(arrowOffset + viewWidth + 5, getHeight()/2 - left.getHeight()/2);
        addActor(right);
    }

    private void updateScroll() {
        // Validate first, so the pane knows the table's width and its scroll limit before the
        // percent is applied.
        scrollPane.validate();

        float percent;

        if (progress.getUnlockedLevels() > 4) {
            // Example: 10 unlocked levels, current level 7, not completed gives 5/8 = 0.625; if
            // completed it gives 5/7. The denominator is at least 2 in this branch.
            percent = (float)(progress.getCurrentLevel() - 2) / (progress.getUnlockedLevels() - (progress.isLevelCompleted() ? 3 : 2));
        } else {
            // With four or fewer unlocked levels the strip is pinned to its right end.
            percent = 1;
        }

        scrollPane.setScrollPercentX(percent);
        // Jumps the visible scroll straight to the new value instead of easing toward it.
        scrollPane.updateVisualScroll();
    }

    private void refreshTable() {
        // Old cells are dropped, so the table mirrors nodes in order.
        table.clearChildren();

        for (LevelNode node: nodes) {
            table.add(node).width(itemWidth).height(itemHeight);
        }
    }

    private void onChangeLevel() {
        // The new current level must already have a node, so index level-1 is in range.
        int level = progress.getCurrentLevel();

        // select new level
        LevelNode current = nodes.get(level - 1);
        current.setExMarkBlinking(false);
        current.setArrowShown(true);

        // The background, the monster atlas cache and a NEW_MONSTER event all follow the newly
        // chosen level.
        background.setRegion(LocationTextures.getSprite(level));
        MonsterAtlasCache.preloadAround(level, level);
        GameEventBus.fire(GameEvent.NEW_MONSTER);

        // reselect
        selected.setArrowShown(false);
        selected = current;
    }

    private void addNextNode() {
        // Example: 3 unlocked levels, not completed, give nodes 1, 2, 3 and locked 4. Completing
        // the level raises nodeCount to 5, so node 4 is unlocked and starts blinking, and a locked
        // node 5 is appended. A repeated ADD_LEVEL then fails this check.
        if (nodes.size < nodeCount()) {
            nodes.get(nodes.size - 1).setLocked(false);
            nodes.get(nodes.size - 1).setExMarkBlinking(true);
            addNode((nodes.size + 1), false, true);
            refreshTable();
            updateScroll();
        }
    }

    public int nodeCount() {
        // Reached levels, plus the locked tail, plus one more when the current level is completed.
        return progress.getUnlockedLevels() + (progress.isLevelCompleted() ? 2 : 1);
    }

    @Override
    public void onEvent(GameEvent event) {
        if (event == GameEvent.ADD_LEVEL && progress.isLevelCompleted()) {
            addNextNode();
            // The sound plays whenever ADD_LEVEL arrives with the level completed, whether or not
            // a node was added.
            SoundEffect.NEW_LEVEL.play();
        } else if (event == GameEvent.CHANGE_LEVEL) {
            onChangeLevel();
        } else if (event == GameEvent.START_NEW_WORLD) {
            // The same rebuild, refill and rescroll sequence that the constructor runs.
            rebuildNodes();
            refreshTable();
            updateScroll();
        }
    }
}
