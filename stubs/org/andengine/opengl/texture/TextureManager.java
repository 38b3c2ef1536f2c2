/* Stand-in for AndEngine (not the real engine): textures need no GPU upload here. */
package org.andengine.opengl.texture;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager {

	/** Nothing to upload without a GPU. */
	public void loadTexture(BitmapTextureAtlas pTexture) {
	}
}
