/*
 * Draws a full-width bar of the given height with a thin bottom line and a centred title showing
 * the upper-cased app name. The constructor only builds the children, and attachAllChilds adds
 * them to the bar. setWidth and animate pass changes on to the line and the title.
 */
package ru.velronex.match_color.views;

import android.content.Context;

import java.util.Locale;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import ru.velronex.match_color.R;
import ru.velronex.match_color.utils.ColorUtil;
import ru.velronex.match_color.utils.ResourceManager;
import ru.velronex.match_color.views.base.TextView;

public class TopBar extends Rectangle {

	public static final String BACKGROUND_COLOR = "#ff1f253d";

	private TextView mTitle;
	private Rectangle mTopBarLine;

	public TopBar(Camera c, VertexBufferObjectManager m, float height, Context context) {
		super(0f, 0f, c.getWidth(), height, m);
		
		this.setColor(ColorUtil.createColorFromARGB(BACKGROUND_COLOR));
		
		
		// The line is 7% of the bar's height and sits on its bottom edge: for height 60 it is 4.2
		// tall at y 55.8.
		mTopBarLine = new Rectangle(0f, height-0.07f*height, getWidth(), 0.07f*height, m);
		mTopBarLine.setColor(ColorUtil.createColorFromARGB("#ff50597b"));
		
		// The title starts a quarter of the way in, spans the middle half of the width and is 90%
		// of the bar's height.
		mTitle = new TextView(getWidth()/4f, 0, getWidth()/2f, 0.9f*height, m);
		mTitle.setFont(ResourceManager.getInstance().mFontCoins);
		mTitle.setText(context.getString(R.string.app_name).toUpperCase(Locale.getDefault()));
		

	}

	public void attachAllChilds() {
		this.attachChild(mTopBarLine);
		this.attachChild(mTitle);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	@Override
	public void setWidth(float pWidth) {
		super.setWidth(pWidth);
		// Only the line follows the new width, and the title keeps its size.
		mTopBarLine.setWidth(pWidth);
	}
	
	/** Moves the bar and shifts the title back by the same amount. */
	@Override
	public void setX(float pX) {
		super.setX(pX);
		mTitle.setX(mTitle.getX() - pX);
	}

	public void animate(IEntityModifier anim) {
		mTitle.animate(anim);
		// The line gets a deep copy because one modifier instance tracks its own elapsed time and
		// so drives a single entity.
		mTopBarLine.registerEntityModifier(anim.deepCopy());
	}

}
