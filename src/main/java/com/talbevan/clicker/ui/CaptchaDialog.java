/*
 * Shows a captcha prompt: a wrapped message at the top, a framed picture in the middle and a text
 * field at the bottom. The picture is public so its image can be set from outside. Pressing Enter
 * in the field calls submit, which stores the typed answer, resets and hides the dialog, resumes
 * sending the next friend invite, returns to the invite screen and fires a game event.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.text.FontPreset;

public class CaptchaDialog extends Group {

	Image captchaFrame;
	StyledLabel messageLabel;
	public Image captchaPicture;
	TextField captchaField;
	
	public CaptchaDialog() {
		setSize(480, 180);
		
		// The three nine-patches have insets of 37, 16 and 1 pixels, so the dialog frame, the
		// field background and the text cursor each stretch without distorting their borders.
		NinePatch dialogPatch = new NinePatch(Assets.atlas.findRegion("captcha"), 37,37,37,37);
		NinePatch fieldPatch = new NinePatch(Assets.atlas.findRegion("text_back"), 16,16,16,16);
		NinePatch cursorPatch = new NinePatch(Assets.cursorAtlas.findRegion("cursor"), 1,1,1,1);
		
		captchaFrame = new Image(dialogPatch);
		captchaFrame.setSize(260, 100);
		
		messageLabel = new StyledLabel(TextStyle.NAME);
		messageLabel.setColor(Color.BLACK);
		messageLabel.setWrap(true);
		messageLabel.setAlignment(Align.center);
		messageLabel.setWidth(480);
		messageLabel.setText("ВКонтакт просит ввести текст картинки, чтобы продолжить приглашение друзей:");
		
		captchaPicture = new Image();
		// The picture is 34 pixels smaller than the frame in each direction, so 260 by 100 gives
		// 226 by 66. The 17-pixel offset in layout centres it inside the frame's border.
		captchaPicture.setSize(captchaFrame.getWidth() - 34, captchaFrame.getHeight() - 34);
		
		addActor(messageLabel);
		addActor(captchaFrame);
		addActor(captchaPicture);
		
		TextFieldStyle style = new TextFieldStyle();
		style.font = Assets.getFont(FontPreset.MEDIUM_45);
		style.fontColor = Color.BLACK;
		style.background = new NinePatchDrawable(fieldPatch);
		style.cursor = new NinePatchDrawable(cursorPatch);
		
		captchaField = new TextField("", style);
		captchaField.setSize(260, 60);
		captchaField.setMessageText("Click here!");
		captchaField.setAlignment(Align.center);
		addActor(captchaField);
		
		// Enter submits the answer. Returning false leaves the key event unhandled, so the text
		// field still processes it.
		captchaField.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if(keycode == Keys.ENTER) {
					submit();
				}
				return false;
			}
		});
		
		// Runs last because the height depends on the message label's wrapped height, which is
		// known only after its text and width are set.
		layout();
	}
	
	private void layout() {
		// Stacks bottom to top: the field at y 0 (60 tall), then a 20 gap, then the frame at y 80
		// up to 180, then another 20 gap. The label's top therefore sits at the group's top, which
		// is its height plus 200.
		setSize(480, messageLabel.getHeight() + 180 + 20);
		messageLabel.setPosition(getWidth() / 2 - messageLabel.getWidth() / 2, getHeight() - messageLabel.getHeight());
		captchaField.setPosition(getWidth() / 2 - captchaField.getWidth() / 2, 0);
		captchaFrame.setPosition(getWidth() / 2 - captchaFrame.getWidth() / 2, captchaField.getHeight() + 20);
		captchaPicture.setPosition(captchaFrame.getX() + 17, captchaFrame.getY() + 17);
	}
	
	/**
	 * The answer is stored before sendNext is called. The field is then cleared and the dialog and
	 * keyboard are hidden, so a later captcha starts empty.
	 */
	public void submit() {
		ClickerGame.platformServices.captchaAnswer = captchaField.getText();
		captchaField.setMessageText("Click here!");
		captchaField.setText("");
		setVisible(false);
		hideKeyboard();
		ClickerGame.instance.logic.getVkState().friends.sendNext();
		ScreenManager.showInviteScreen();
		GameEventBus.fire(GameEvent.VK_NEED_CAPTURE);
	}
	
	public void hideKeyboard() {
		// Passing false to show hides the platform's on-screen keyboard, which may still be open
		// after typing.
		captchaField.getOnscreenKeyboard().show(false);
	}
}
