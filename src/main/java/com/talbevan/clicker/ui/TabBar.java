/*
 * Builds the shop's tab row with two layers per visible tab: passive tab_02 frames with faded
 * icons that take touches, and tab_01 frames with full icons shown only for the selected tab.
 * Touching a passive frame asks the ShopPane to select that tab and hides the marker. selectTab
 * swaps which active frame and icon are shown. An ACHIEVEMENT event starts a bouncing marker over
 * the second tab.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.logic.AncientManager;
import com.talbevan.clicker.logic.GameChange;
import com.talbevan.clicker.logic.GameListener;

public class TabBar extends Group implements GameListener {

    /**
     * Sets the size of every tab array; the icons are loaded for indexes 0 to 2 by hand.
     */
    public static int TAB_COUNT = 3;
	
    Image[] tabFrames;
    Image[] activeTabFrames = new Image[TAB_COUNT];

	Image[] tabIcons;

    int visibleTabCount;

    private Image marker;

    ShopPane shop;

	public TabBar(ShopPane shop) {
        this.shop = shop;
		
		setSize(467, 80);
		
		tabIcons = new Image[TAB_COUNT];
		tabIcons[0] = Assets.image("tab_ico_1");
		tabIcons[1] = Assets.image("tab_ico_2");
		tabIcons[2] = Assets.image("tab_ico_3");
		
		Image[] passiveTabIcons = new Image[TAB_COUNT];
		
		for (int i = 0; i < TAB_COUNT; i++) {
			// The passive icon shares the active icon's drawable, drawn at 40% alpha.
			passiveTabIcons[i] = new Image(tabIcons[i].getDrawable());
			passiveTabIcons[i].setColor(1f, 1f, 1f, 0.4f);
		}

        tabFrames = new Image[TAB_COUNT];
        // the third tab is only shown when ancients are enabled
        visibleTabCount = AncientManager.isEnabled() ? TAB_COUNT : TAB_COUNT - 1;
		for (int i = 0; i < visibleTabCount; i++) {
			Image img = Assets.image("tab_02");
			// Tabs are laid left to right by frame width and aligned to the bar's top.
			img.setPosition(i * img.getWidth(), getHeight() - img.getHeight());
			addActor(img);
            tabFrames[i] = img;

			passiveTabIcons[i].setPosition(	img.getX() + img.getWidth()/2 - passiveTabIcons[i].getWidth()/2,
                    			img.getY() + img.getHeight()-passiveTabIcons[i].getHeight());
            passiveTabIcons[i].setTouchable(Touchable.disabled);
			addActor(passiveTabIcons[i]);

            final int index = i;
			img.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
										 int pointer, int button) {
					TabBar.this.shop.selectTab(index);
                    setMarkerActive(false);
					event.stop();
					// The event is stopped so it goes no further. Returning false means this
					// listener gets no touchUp or drag for the touch.
					return false;
				}
			});
		}
		
		// Active frames are added after the passive ones, so they draw on top and cover them when
		// shown.
		for (int i = 0; i < visibleTabCount; i++) {
			Image img = Assets.image("tab_01");
			img.setPosition(i * img.getWidth(), getHeight() - img.getHeight());
			addActor(img);
            activeTabFrames[i] = img;
			img.setVisible(false);

			tabIcons[i].setPosition(	img.getX() + img.getWidth()/2 - tabIcons[i].getWidth()/2, 
					img.getY() + img.getHeight() - tabIcons[i].getHeight());
			tabIcons[i].setTouchable(Touchable.disabled);
			tabIcons[i].setVisible(false);
			addActor(tabIcons[i]);
		}
		
		// Tab 0 starts out selected.
		activeTabFrames[0].setVisible(true);
		tabIcons[0].setVisible(true);

        marker = Assets.image("ex_mark");
        marker.setTouchable(Touchable.disabled);
        addActor(marker);
        setMarkerActive(false);
	}
	
	/**
	 * tab must be below visibleTabCount; when ancients are disabled, the slots for index 2 are
	 * null.
	 */
	public void selectTab(int tab) {
		for (int i = 0; i < visibleTabCount; i++) {
            activeTabFrames[i].setVisible(false);
			tabIcons[i].setVisible(false);
		}
        activeTabFrames[tab].setVisible(true);
		tabIcons[tab].setVisible(true);
	}

    @Override
    public void onEvent(GameChange event) {
        if (event == GameChange.ACHIEVEMENT) {
            setMarkerActive(true);
        }
    }

    public void setMarkerActive(boolean active) {
        marker.setVisible(active);
        // Clearing the actions first keeps repeated calls from stacking loops, and the reset
        // position below undoes any leftover move.
        marker.clearActions();
        // Centers the marker on frame 1, 10 px above its middle; frame 1 always exists because
        // visibleTabCount is at least 2.
        marker.setPosition(tabFrames[1].getX() + tabFrames[1].getWidth()*1f/2f - marker.getWidth()/2f,
                tabFrames[1].getY() + tabFrames[1].getHeight()/2f - marker.getHeight()/2f + 10f);
        if (active) {
            // Each one-second loop drops the marker 5 px, squashes it, restores it and raises it
            // back.
            marker.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(0, -5, 0.25f),
                Actions.scaleTo(1f, 0.8f, 0.25f),
                Actions.scaleTo(1f, 1f, 0.25f),
                Actions.moveBy(0, 5, 0.25f)
            )));
        }
    }
}
