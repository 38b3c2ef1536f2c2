/*
 * A tinted button with an icon and a label. Touch follows the BaseView rules, while the background
 * switches to the pressed tint on a press and back to the default tint when the press ends.
 * setIcon and setText only store values. drawTextAndIcon builds and attaches the children, so it
 * must run after them and before setTextColor. With setShouldUseColor(false), touch leaves the
 * tint alone and the background turns transparent when drawn.
 */
package ru.velronex.match_color.views.base;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

import ru.velronex.match_color.utils.ColorUtil;
import ru.velronex.match_color.utils.ResourceManager;

public class Button extends BaseView {
	private static final String COLOR_DEFAULT = "#FF50597b";
	private static final String COLOR_PRESSED = "#FF394264";
	private static final int PADDING = 4;
	private static final int INDEX_ICON = 0;
	private static final int INDEX_TEXT = 1;
	
	/**
	 * Parsed once and shared by every button; setColor takes these objects directly.
	 */
	private static final Color mColorDefault = ColorUtil.createColorFromARGB(COLOR_DEFAULT);
	private static final Color mColorPressed = ColorUtil.createColorFromARGB(COLOR_PRESSED);
	
	private TextureRegion mIcon;
	private Text mTextSprite;
	/**
	 * When false, pressing never changes the tint, and drawTextAndIcon clears the background.
	 */
	private boolean mShouldUseColor = true;
	
	private String mText = "";

	public Button(float pX, float pY, float pWidth, float pHeight,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
		setColor(mColorDefault);
	}
	
	/**
	 * Same touch rules as BaseView. The default tint comes back on the release or cancel that ends a
	 * press.
	 */
	@Override
	public boolean handleOnTouch(Scene pScene, TouchEvent pSceneTouchEvent){
		float x = pSceneTouchEvent.getX();
		float y = pSceneTouchEvent.getY();
		
		boolean handled = true;

		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			if(contains(x, y)){
				isTouched = true;
				if(mShouldUseColor){
					setColor(mColorPressed);
				}
			} else {
				handled = false;
			}
			break;
		case TouchEvent.ACTION_UP:
		case TouchEvent.ACTION_CANCEL:
		case TouchEvent.ACTION_OUTSIDE:
			if(contains(x, y) && isTouched){
				isTouched = false;
				if(mShouldUseColor){
					setColor(mColorDefault);
				}
				if(mClickListener != null && pSceneTouchEvent.getAction() != TouchEvent.ACTION_CANCEL){
					mClickListener.onClick(this);
				}
			} else {
				// A press that started inside but is released outside still had the pressed tint,
				// so it is reset here; no click follows.
				if(isTouched && mShouldUseColor){
					setColor(mColorDefault);
				}
				isTouched = false;
				handled = false;
			}
			break;
		case TouchEvent.ACTION_MOVE:
		default:
			handled = false;
			break;
		}
		
		return handled;
	}
	
	public void setIcon(TextureRegion icon){
		mIcon = icon;
	}
	
	public void setText(String text){
		mText = text;
	}
	
	/**
	 * Each call creates a new icon sprite and a new text sprite and attaches both, using the font
	 * hints from ResourceManager.
	 */
	public void drawTextAndIcon(){
		if(!mShouldUseColor){
			setColor(Color.TRANSPARENT);
		}
		
		ResourceManager m = ResourceManager.getInstance();
		float width = getWidth();
		float height = getHeight();
		
		Sprite sp = new Sprite(0, getHeight()  / 2, mIcon, m.getVertexBufferObjectManager());
		// An icon taller than the button is shrunk to a square PADDING smaller than the height,
		// e.g. height 40 gives 36 by 36.
		if(height < sp.getHeight()){
			sp.setHeight(height - PADDING);
			sp.setWidth(height - PADDING);
		}
		
		float totalWidth = sp.getWidth();
		
		mTextSprite = new Text(totalWidth, getHeight()  / 2, m.mFontHints, mText, m.getVertexBufferObjectManager());
		// Text taller than the button is scaled down evenly to fit the height.
		if(mTextSprite.getHeight() > height){
			mTextSprite.setScale(height / mTextSprite.getHeight());
		}
		totalWidth += mTextSprite.getWidth();
		
		// Left offset that centres the icon and text, with 10 units kept for gaps. For example,
		// width 200, icon 36 and text 100 give 27. A negative result is flipped positive for the
		// icon, and the text follows the icon.
		float padding = (width - totalWidth - 10) / 2;
		
		sp.setX(padding > 0 ? padding : -padding);
		// The label starts 5 units to the right of the icon's right edge.
		mTextSprite.setX(sp.getX() + sp.getWidth() + 5);
		
		// Both children are centred vertically within the button's height.
		sp.setY((getHeight() - sp.getHeight())/2);
		mTextSprite.setY((getHeight() - mTextSprite.getHeight()) / 2);
		
		attachChild(sp);
		attachChild(mTextSprite);
	}
	
	/**
	 * Needs drawTextAndIcon to have run first, because mTextSprite is created there.
	 */
	public void setTextColor(String textColor){
		mTextSprite.setColor(ColorUtil.createColorFromARGB(textColor));
	}
	
	public void setShouldUseColor(boolean s){
		mShouldUseColor = s;
	}
}
