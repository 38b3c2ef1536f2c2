/* Stand-in for AndEngine (not the real engine): measures text with the TrueType font from the assets. */
package org.andengine.opengl.font;

import java.awt.font.FontRenderContext;

public class Font {

	private final java.awt.Font mFont;
	private final FontRenderContext mRenderContext;

	Font(java.awt.Font pFont, boolean pAntiAlias) {
		mFont = pFont;
		mRenderContext = new FontRenderContext(null, pAntiAlias, true);
	}

	/** Nothing to upload without a GPU. */
	public void load() {
	}

	/** Ascent, descent and leading. */
	public float getLineHeight() {
		return mFont.getLineMetrics("", mRenderContext).getHeight();
	}

	public float measureText(CharSequence pText) {
		return (float) mFont.getStringBounds(pText.toString(), mRenderContext).getWidth();
	}
}
