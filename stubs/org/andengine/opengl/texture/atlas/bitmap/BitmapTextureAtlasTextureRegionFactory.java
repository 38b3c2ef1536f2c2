/* Stand-in for AndEngine (not the real engine): places images from the assets on an atlas. */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/** A region as large as the image; throws when the asset is missing, is no image or does not fit the atlas at x, y. */
	public static TextureRegion createFromAsset(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath,
			int pX, int pY) {
		String path = sAssetBasePath + pAssetPath;
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(path)) {
			BitmapFactory.decodeStream(in, null, bounds);
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot load image asset " + path, e);
		}
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			throw new IllegalArgumentException("Not an image: " + path);
		}
		if (pX < 0 || pY < 0 || pX + bounds.outWidth > pAtlas.mWidth || pY + bounds.outHeight > pAtlas.mHeight) {
			throw new IllegalArgumentException(path + " does not fit the atlas at " + pX + "," + pY);
		}
		return new TextureRegion(bounds.outWidth, bounds.outHeight);
	}
}
