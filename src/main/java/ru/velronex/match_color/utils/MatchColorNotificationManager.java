/*
 * Extends BaseNotificationManager only to add the notification name sent when the game's progress
 * is cleared.
 */
package ru.velronex.match_color.utils;

import ru.velronex.networkLib.utils.BaseNotificationManager;

public class MatchColorNotificationManager extends BaseNotificationManager {
	
	public static final String NOTIFICATION_GAME_PROGRESS_CLEARED = "ru.velronex.color_match.game_progress_cleared";
	
}
