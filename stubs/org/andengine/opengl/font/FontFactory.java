/* Stand-in for AndEngine (not the real engine): makes fonts from TrueType files in the assets. */
package org.andengine.opengl.font;

import android.content.res.AssetManager;

import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class FontFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/** Throws when the asset is missing or is not a TrueType font. Texture size and colour only matter when drawing. */
	public static Font createFromAsset(FontManager pFontManager, TextureManager pTextureManager, int pTextureWidth,
			int pTextureHeight, TextureOptions pTextureOptions, AssetManager pAssetManager, String pAssetPath,
			float pSize, boolean pAntiAlias, int pColor) {
		String path = sAssetBasePath + pAssetPath;
		try (InputStream in = pAssetManager.open(path)) {
			return new Font(java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, in).deriveFont(pSize), pAntiAlias);
		} catch (IOException | FontFormatException e) {
			throw new IllegalArgumentException("Cannot load font asset " + path, e);
		}
	}
}
