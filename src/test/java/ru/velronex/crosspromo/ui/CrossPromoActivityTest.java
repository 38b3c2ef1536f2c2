/*
 * Tests the crosspromo list screen against a local test server. With the server up, the list fills
 * with its two apps in order, and tapping the first starts a view intent for its store page. With
 * no server, a retry button appears. After the server starts, clicking retry fills the list and
 * hides the button.
 */
package ru.velronex.crosspromo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import ru.velronex.match_color.GameTestBase;
import ru.velronex.networkLib.model.BaseObject;
import server.GameServer;

public class CrossPromoActivityTest extends GameTestBase {

	private GameServer mServer;

	@After
	public void tearDown() {
		if (mServer != null) {
			mServer.stop();
		}
	}

	@Test
	public void listsTheServersOtherAppsAndOpensTheirStorePage() throws Exception {
		// Started before the activity, so the activity's first request reaches it.
		mServer = GameServer.start(GameServer.DEFAULT_PORT);
		CrossPromoActivity activity = Robolectric.buildActivity(CrossPromoActivity.class).setup().get();
		ListView list = activity.findViewById(android.R.id.list);
		waitForVisible(list);

		// The count and order come from the test server's data.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("ru.velronex.sample_snake", ((BaseObject) list.getAdapter().getItem(0)).getFieldByKey("package"));
		assertEquals("ru.velronex.sample_blocks", ((BaseObject) list.getAdapter().getItem(1)).getFieldByKey("package"));

		shadowOf(list).performItemClick(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The link carries the app id and a URL-encoded referrer parameter.
		assertEquals("https://play.google.com/store/apps/details?id=ru.velronex.sample_snake&referrer=utm_source%3Dcrosspromo_[snake]",
				intent.getDataString());
	}

	@Test
	public void withoutTheServerRetryShowsAndRefillsTheList() throws Exception {
		CrossPromoActivity activity = Robolectric.buildActivity(CrossPromoActivity.class).setup().get();
		View retry = activity.findViewById(android.R.id.button1);
		waitForVisible(retry);
		// The progress view is hidden again once the request has failed.
		assertEquals(View.INVISIBLE, activity.findViewById(android.R.id.progress).getVisibility());

		mServer = GameServer.start(GameServer.DEFAULT_PORT);
		retry.performClick();
		ListView list = activity.findViewById(android.R.id.list);
		waitForVisible(list);
		assertEquals(2, list.getAdapter().getCount());
		// Retry hides itself once the list is shown.
		assertEquals(View.INVISIBLE, retry.getVisibility());
	}

	private static void waitForVisible(View view) throws InterruptedException {
		// Visibility changes only after the background request answers, so the check is polled.
		waitFor(() -> view.getVisibility() == View.VISIBLE);
	}
}
