package ru.velronex.match_color.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Apprate {

	/**
	 * Opens this app's page in the store so the player can rate it.
	 */
	public static void launchMarket(Activity activity) {
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

}
