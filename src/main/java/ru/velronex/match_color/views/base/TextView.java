/*
 * A transparent, touchable box holding one Text child that is scaled to fit and then aligned. The
 * first drawText creates the sprite with mFont, so setFont must come before the first setText.
 * Later calls reuse that sprite and reset its scale. Gravity and font changes take effect on the
 * next drawText. setAlpha and animate pass through to the text sprite.
 */
package ru.velronex.match_color.views.base;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

import android.opengl.GLES20;

import ru.velronex.match_color.utils.ColorUtil;
import ru.velronex.match_color.utils.ResourceManager;

public class TextView extends BaseView{
	protected static final int PADDING = 4;
	protected static final int MAX_CHARS_COUNT = 1000;
	
	public static final int GRAVITY_CENTER = 0;
	public static final int GRAVITY_RIGHT = 1;
	public static final int GRAVITY_LEFT = 2;
	
	protected CharSequence mText = "";
	protected Text mTextSprite;
	protected Font mFont;
	protected int mGravity = GRAVITY_CENTER;
	
	public TextView(float pX, float pY, float pWidth, float pHeight,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
		setColor(Color.TRANSPARENT);
	}
	
	public void setFont(Font f){
		mFont = f;
	}
	
	public void setText(CharSequence text){
		mText = text;
		drawText();
	}
	
	public void drawText(){
		// Removes the previous text child, so re-attaching below leaves a single copy.
		detachChildren();

		ResourceManager m = ResourceManager.getInstance();
		float height = getHeight();
		float totalWidth = getWidth();
		
		if(mTextSprite == null){
			// Later texts reuse this sprite, so the 1000-character capacity set here bounds every
			// later text.
			mTextSprite = new Text(0, 0, mFont, mText, MAX_CHARS_COUNT, m.getVertexBufferObjectManager());
		} else {
			mTextSprite.setText(mText);
			mTextSprite.setScale(1);
		}
		
		// First fit to height, then shrink further only if the scaled text is still too wide. For
		// example, a 200x40 box and 400x50 text give 0.8, then 0.5.
		if(mTextSprite.getHeight() > height){
			mTextSprite.setScale(height / mTextSprite.getHeight());
		}
		
		if(mTextSprite.getWidth() > totalWidth && mTextSprite.getScaleX() > totalWidth / mTextSprite.getWidth()){
			mTextSprite.setScale(totalWidth / mTextSprite.getWidth());
		}
		
		if(mGravity == GRAVITY_RIGHT){
			mTextSprite.setY((getHeight() - mTextSprite.getHeight()) / 2);
			// Right gravity keeps 24 units (PADDING * 6) clear of the right edge and clamps at 0,
			// e.g. width 200 and text 120 give x = 56.
			float newX = totalWidth - mTextSprite.getWidth() - PADDING * 6;
			mTextSprite.setX(newX >= 0 ? newX : 0);
		} else if(mGravity == GRAVITY_CENTER){
			mTextSprite.setX((totalWidth - mTextSprite.getWidth()) / 2);
			mTextSprite.setY((getHeight() - mTextSprite.getHeight()) / 2);
		}
		
		attachChild(mTextSprite);
	}
	
	/**
	 * Reports the horizontal scale, or 1 before any text has been drawn.
	 */
	public float getTextScale(){
		return mTextSprite != null ? mTextSprite.getScaleX() : 1;
	}
	
	public void setTextScale(float scale){
		if(mTextSprite != null){
			mTextSprite.setScale(scale);
		}
	}
	
	public void setTextColor(String textColor){
		mTextSprite.setColor(ColorUtil.createColorFromARGB(textColor));
	}
	
	public void setGravity(int gravity){
		mGravity = gravity;
	}
	
	/**
	 * Needs the text sprite to exist, so call it after setText. The alpha blend function lets
	 * alpha modifiers fade the text.
	 */
	public void animate(IEntityModifier anim){
		mTextSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		mTextSprite.registerEntityModifier(anim);
	}
	
	@Override
	public void setAlpha(float pAlpha) {
		super.setAlpha(pAlpha);
		if(mTextSprite != null){
			mTextSprite.setAlpha(pAlpha);
		}
	}
}
