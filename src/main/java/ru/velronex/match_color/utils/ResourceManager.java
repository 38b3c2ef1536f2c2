/*
 * Holds the game's shared textures and fonts in one instance, created on the first getInstance
 * call. init must supply the engine and context first, because loadResources and
 * getVertexBufferObjectManager read them. loadResources then fills the public region and font
 * fields. Views read these fields in their constructors, so they see null until loadResources has
 * run.
 */
package ru.velronex.match_color.utils;

import android.content.Context;
import android.graphics.Color;

import org.andengine.engine.Engine;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ResourceManager {

	private static ResourceManager mInstance;

	private Engine mEngine;
	private Context mContext;

	public TextureRegion mBottomBarEye;
	public TextureRegion mBottomBarPair;
	public TextureRegion mTopBarBack;
	public TextureRegion mBtnClose;

	public Font mFontHints;
	public Font mFontCoins;
	public Font mFontMenu;

	public static final ResourceManager getInstance() {

		if (mInstance == null) {
			mInstance = new ResourceManager();
		}

		return mInstance;
	}

	public void init(Engine eng, Context c) {
		mEngine = eng;
		mContext = c;
	}

	public void loadResources() {

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		// A 256x64 atlas holds the four icons side by side, each in its own 64-pixel column at x
		// 0, 64, 128 and 192. Each icon image is therefore expected to fit in 64x64.
		BitmapTextureAtlas bitmapAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		mBottomBarEye = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapAtlas, mContext, "btn_icon_eye.png", 0, 0);
		mBottomBarPair = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapAtlas, mContext, "btn_icon_pair.png", 64, 0);
		mTopBarBack = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapAtlas, mContext, "btn_icon_back.png", 128, 0);
		mBtnClose = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapAtlas, mContext, "btn_icon_close.png", 192, 0);

		// The three fonts share one anti-aliased white face and differ only in size: 32 for hints,
		// 40 for coins and 150 for the menu. The menu font gets a 512x512 texture for its larger
		// glyphs.
		FontFactory.setAssetBasePath("font/");

		mFontHints = FontFactory.createFromAsset(mEngine.getFontManager(), mEngine.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA,
				mContext.getAssets(), "ubuntu_bold.ttf", 32, true, Color.WHITE);
		mFontHints.load();

		mFontCoins = FontFactory.createFromAsset(mEngine.getFontManager(), mEngine.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA,
				mContext.getAssets(), "ubuntu_bold.ttf", 40, true, Color.WHITE);
		mFontCoins.load();
		
		mFontMenu = FontFactory.createFromAsset(mEngine.getFontManager(), mEngine.getTextureManager(), 512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA,
				mContext.getAssets(), "ubuntu_bold.ttf", 150, true, Color.WHITE);
		mFontMenu.load();
		
		// The atlas goes to the texture manager only after all four regions have been placed in
		// it.
		mEngine.getTextureManager().loadTexture(bitmapAtlas);
	}

	/**
	 * Throws NullPointerException if init has not run, since mEngine is still null.
	 */
	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mEngine.getVertexBufferObjectManager();
	}

}
