/* Stand-in for AndEngine (not the real engine): texture filtering, which only matters when drawing. */
package org.andengine.opengl.texture;

public class TextureOptions {

	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();

	private TextureOptions() {
	}
}
