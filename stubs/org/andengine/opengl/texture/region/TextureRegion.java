/* Stand-in for AndEngine (not the real engine): the size of an image placed on an atlas. */
package org.andengine.opengl.texture.region;

public class TextureRegion {

	private final float mWidth;
	private final float mHeight;

	public TextureRegion(float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}
}
