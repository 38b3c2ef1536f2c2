/*
 * Holds app-wide constants and two setup helpers: one configures the global Universal Image
 * Loader, and the other reads the system status bar height in pixels.
 */
package ru.velronex.match_color.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class Utils {

	public static final int ZERO = 0;
	public static final int DEFAULT_VALUE = -1;
	public static final String TEXT_EMPTY = "";
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes, the size limit of the disc cache.
	 */
	private static final int DEFAULT_CACHE_SIZE = 5 * 1024 * 1024;

	public static final float ANIMATION_DURATION = 0.3f;
	public static final boolean DEBUG = false;
	
	public static final void initImageLoader(Context c) {

		// Memory and disc caching, limited-size disc cache in the app's cache directory.
		final DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisc(true)
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(c)
				.discCache(new TotalSizeLimitedDiscCache(StorageUtils.getIndividualCacheDirectory(c), DEFAULT_CACHE_SIZE)).defaultDisplayImageOptions(options).build();

		// Configures the shared ImageLoader singleton. Images loaded through it afterwards default
		// to ARGB_8888 bitmaps cached in memory and on disc, under the app's own cache directory.
		ImageLoader.getInstance().init(config);

	}
	
	public static int getStatusBarHeight(Context c) { 
	      int result = 0;
	      // Looks the dimension up by name among the platform's own resources. getIdentifier
	      // returns 0 when the resource is absent, and the method then returns 0 pixels.
	      int resourceId = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = c.getResources().getDimensionPixelSize(resourceId);
	      } 
	      return result;
	}

}
