/*
 * Builds the main menu screen: a full-screen rectangle holding a TopBar and two text buttons, play
 * and settings. The buttons share one click listener and are told apart by TAG_PLAY and
 * TAG_SETTINGS. attachAllChilds attaches the children hidden and starts animateIn, which drops the
 * bar in and then, once it lands, slides and fades the buttons in. Touches go through
 * handleOnTouch, and animateOut reverses the motion and reports its end to a listener. The start-x
 * fields carry over between animations, so repeated entries return the buttons to their layout
 * positions.
 */
package ru.velronex.match_color.views;

import android.content.Context;

import java.util.Locale;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseStrongIn;
import org.andengine.util.modifier.ease.EaseStrongOut;

import ru.velronex.match_color.R;
import ru.velronex.match_color.utils.ColorUtil;
import ru.velronex.match_color.utils.ResourceManager;
import ru.velronex.match_color.views.base.BaseView;
import ru.velronex.match_color.views.base.ColoredCell;
import ru.velronex.match_color.views.base.TextView;
import ru.velronex.match_color.views.game.GridView;

public class GameMenu extends Rectangle {

	public final static int TAG_PLAY = 0;
	public final static int TAG_SETTINGS = 1;
	
	private Context mContext;
	private TopBar mTopBar;
	private TextView mSettingsBtn;
	private TextView mPlayBtn;
	
	/**
	 * -1 means not yet recorded. The first animateIn sets these from the buttons' layout
	 * positions.
	 */
	private float mPlayStartX = -1;
	private float mSettingsStartX = -1;

	private static final String BACKGROUND_COLOR = "#ff394264";

	public GameMenu(Camera c, VertexBufferObjectManager m, Context context) {
		super(0f, 0f, c.getWidth(), c.getHeight(), m);
		
		mContext = context;

		setColor(ColorUtil.createColorFromARGB(BACKGROUND_COLOR));
		
		// The bar is 0.6 of a grid cell's height, and both buttons are sized from it.
		mTopBar = new TopBar(c, m, 0.6f*GridView.getCellHeight(c), context);
		
		// Each button is two bar heights tall, so play ends at the vertical centre and settings
		// starts there. With height 800 and bar 60, y = 400 - 120 = 280, play spans 280–400 and
		// settings 400–520. Both are 80% of the width and start at 10%, which centres them.
		float y = c.getHeight()/2-(mTopBar.getHeight()*2f);
		
		mPlayBtn = new TextView(c.getWidth()*0.1f, y, c.getWidth()*0.8f, mTopBar.getHeight()*2f, m);
		mPlayBtn.setTag(TAG_PLAY);
		mPlayBtn.setFont(ResourceManager.getInstance().mFontMenu);
		mPlayBtn.setText(context.getString(R.string.game_menu_play));
		
		mSettingsBtn = new TextView(c.getWidth()*0.1f, y+(mTopBar.getHeight()*2f), c.getWidth()*0.8f, mTopBar.getHeight()*2f, m);	
		mSettingsBtn.setTag(TAG_SETTINGS);
		mSettingsBtn.setFont(ResourceManager.getInstance().mFontMenu);
		mSettingsBtn.setText(context.getString(R.string.game_menu_settings).toUpperCase(Locale.getDefault()));
		
		// Both buttons get the smaller of the two text scales, so the labels render at the same
		// size.
		float min = Math.min(mSettingsBtn.getTextScale(), mPlayBtn.getTextScale());
		mSettingsBtn.setTextScale(min);
		mPlayBtn.setTextScale(min);
	}
	
	public boolean handleOnTouch(Scene pScene, TouchEvent pSceneTouchEvent) {
		
		// Play gets the event first, and settings sees it only if play did not handle it.
		boolean touchHandled = mPlayBtn.handleOnTouch(pScene, pSceneTouchEvent);
		if(!touchHandled) {
			touchHandled = mSettingsBtn.handleOnTouch(pScene, pSceneTouchEvent);
		}
		
		return touchHandled;
		
	}

	public void attachAllChilds() {

		// Children start hidden so nothing shows in its final place before animateIn moves it.
		mTopBar.setVisible(false);
		this.attachChild(mTopBar);
		mTopBar.attachAllChilds();
		
		mPlayBtn.setVisible(false);
		mSettingsBtn.setVisible(false);
		this.attachChild(mPlayBtn);
		this.attachChild(mSettingsBtn);
		
		animateIn();
		
	}

	public void animateIn() {
		
		// The bar slides over 0.4 s from two of its heights above the screen down to y 0.
		MoveYModifier moveTopBar = new MoveYModifier(0.4f, -2f*mTopBar.getHeight(), 0f, EaseStrongOut.getInstance());
		moveTopBar.setAutoUnregisterWhenFinished(true);
		
		moveTopBar.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				
				mPlayBtn.setVisible(true);
				mSettingsBtn.setVisible(true);
				
				// Taken only once, so later calls still slide the buttons back to the original
				// layout x after animateOut has moved them to the right.
				if(mPlayStartX == -1) {
					mPlayStartX = mPlayBtn.getX();
				}
				if(mSettingsStartX == -1) {
					mSettingsStartX = mSettingsBtn.getX();
				}
				
				// Each button enters from one of its own widths to the left. It also fades from 0
				// to 1 over 0.7 s, which is longer than the 0.4 s slide.
				MoveXModifier playMoveXAnim = new MoveXModifier(0.4f, mPlayStartX-mPlayBtn.getWidth(), mPlayStartX, EaseStrongOut.getInstance());
				playMoveXAnim.setAutoUnregisterWhenFinished(true);
				
				AlphaModifier playAlphaAnim = new AlphaModifier(0.7f, 0f, 1f);
				playAlphaAnim.setAutoUnregisterWhenFinished(true);
				
				MoveXModifier settingsMoveXAnim = new MoveXModifier(0.4f, mSettingsStartX-mSettingsBtn.getWidth(), mSettingsStartX, EaseStrongOut.getInstance());
				settingsMoveXAnim.setAutoUnregisterWhenFinished(true);
				
				AlphaModifier settingsAlphaAnim = new AlphaModifier(0.7f, 0f, 1f);
				settingsAlphaAnim.setAutoUnregisterWhenFinished(true);
				
				mPlayBtn.registerEntityModifier(playMoveXAnim);
				mPlayBtn.animate(playAlphaAnim);
				
				mSettingsBtn.registerEntityModifier(settingsMoveXAnim);
				mSettingsBtn.animate(settingsAlphaAnim);
			}
		});

		mTopBar.setVisible(true);
		mTopBar.registerEntityModifier(moveTopBar);
	}

	public void setOnBtnsClickListener(BaseView.onClickListener l) {
		mSettingsBtn.setOnClickListener(l);
		mPlayBtn.setOnClickListener(l);
	}

	public void animateOut(final ColoredCell.AnimationEndListener l) {
		
		// Reverses animateIn: the bar rises two of its heights, and each button moves right by
		// twice its width while fading to 0 over 0.5 s.
		MoveYModifier moveTopBar = new MoveYModifier(0.4f, mTopBar.getY(), mTopBar.getY()-2f*mTopBar.getHeight(), EaseStrongIn.getInstance());
		moveTopBar.setAutoUnregisterWhenFinished(true);
		
		MoveXModifier playMoveXAnim = new MoveXModifier(0.4f, mPlayBtn.getX(), mPlayBtn.getX()+2f*mPlayBtn.getWidth(), EaseStrongIn.getInstance());
		playMoveXAnim.setAutoUnregisterWhenFinished(true);
		
		AlphaModifier playAlphaAnim = new AlphaModifier(0.5f, 1f, 0f);
		playAlphaAnim.setAutoUnregisterWhenFinished(true);
		
		MoveXModifier settingsMoveXAnim = new MoveXModifier(0.4f, mSettingsBtn.getX(), mSettingsBtn.getX()+2f*mSettingsBtn.getWidth(), EaseStrongIn.getInstance());
		settingsMoveXAnim.setAutoUnregisterWhenFinished(true);
		
		AlphaModifier settingsAlphaAnim = new AlphaModifier(0.5f, 1f, 0f);
		settingsAlphaAnim.setAutoUnregisterWhenFinished(true);
		
		mPlayBtn.registerEntityModifier(playMoveXAnim);
		mPlayBtn.animate(playAlphaAnim);
		
		// Only the settings fade carries the listener. At 0.5 s it is the longest of these
		// modifiers, which all start together, so l fires once, after all of them, with a null
		// argument.
		settingsAlphaAnim.addModifierListener(new IModifier.IModifierListener<IEntity>() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				
				if(l != null) {
					l.onAnimationEnd(null);
				}
				
			}
		});
		
		mSettingsBtn.registerEntityModifier(settingsMoveXAnim);
		mSettingsBtn.animate(settingsAlphaAnim);
		
		mTopBar.registerEntityModifier(moveTopBar);
		
	}

}
