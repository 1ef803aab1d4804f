/*
 * Builds a hero button whose label follows the hero's level in the logic's VK state, updating on
 * each VK_HERO_CHANGE_LEVEL event. A dark overlay made from the button's drawable shows while the
 * button is pressed. After release, the overlay stays only if enabled is false.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;

public class HeroButton extends Group implements GameEventListener {
	
	Image button;
	Image hoverOverlay;
	boolean enabled = true;
	StyledLabel actionLabel;
    int heroId;
	
	public HeroButton(int heroId) {
        this.heroId = heroId;
		button = Assets.image("btn_hero_VK");
		addActor(button);
		setSize(button.getWidth(), button.getHeight());
		
		hoverOverlay = new Image(button.getDrawable());
		hoverOverlay.setColor(0, 0, 0, 0.4f);
		hoverOverlay.setVisible(false);
		
		addListener(new ClickListener() {
			@Override public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				hoverOverlay.setVisible(true);
				return true;
			}
			
			@Override public void touchUp(InputEvent event, float x,
					float y, int pointer, int button) {
				hoverOverlay.setVisible(!enabled);
			}
		});
		
		actionLabel = new StyledLabel(FontPreset.BOLD_36, Color.WHITE);
		addActor(actionLabel);
		
		// The overlay is added last so it draws above the label and dims it too.
		addActor(hoverOverlay);

        GameEventBus.addListener(GameEvent.VK_HERO_CHANGE_LEVEL, this);
	}


    @Override
    public void onEvent(GameEvent e) {
        int level = ClickerGame.instance.logic.getVkState().getLevel(heroId);
        // Level 0 gives HIRE, levels 1 to 499 give UPGRADE, and 500 or more gives VK_INVITE.
        TextKey key = level == 0 ? TextKey.HIRE : (level >= 500 ? TextKey.VK_INVITE : TextKey.UPGRADE);
        actionLabel.setText(key.toString());
        // Centers the label on x = 125 and vertically in the button.
        actionLabel.setPosition(125-actionLabel.getWidth()/2, getHeight()/2-actionLabel.getHeight()/2);
    }
}
