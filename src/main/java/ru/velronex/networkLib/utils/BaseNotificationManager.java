package ru.velronex.networkLib.utils;

import android.content.Context;
import android.content.Intent;

/**
 * App-wide notifications sent as broadcasts; subclasses name their actions.
 */
public class BaseNotificationManager {

	public static void sendNotification(Context context, String action) {
		context.sendBroadcast(new Intent(action));
	}
}
