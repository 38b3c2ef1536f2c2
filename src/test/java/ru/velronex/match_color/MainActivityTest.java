/*
 * Plays the game end to end through GameTestBase. It covers the menu on start, teaching on the
 * first Play only, matching pairs and level goals, level-end coins and dialogs, and adverts from
 * the second level on. It also covers rating and sharing, timed levels, hint costs, back and
 * restarts, and clearing progress from settings. Expected numbers, such as 200 starting coins, 3
 * pairs on level 1 and a 5-coin reward, come from the game's level data and balance rules as these
 * tests observe them.
 */
package ru.velronex.match_color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.andengine.entity.Entity;
import org.andengine.util.color.Color;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import ru.velronex.crosspromo.ui.CrossPromoActivity;
import ru.velronex.match_color.model.Balance;
import ru.velronex.match_color.model.CellColor;
import ru.velronex.match_color.model.GameProgress;
import ru.velronex.match_color.model.LevelHandler;
import ru.velronex.match_color.views.base.ColoredCell;
import ru.velronex.match_color.views.base.TextView;
import ru.velronex.match_color.views.game.TimerView;

public class MainActivityTest extends GameTestBase {

	@Test
	public void startShowsTheMenu() {
		start();
		Entity menu = (Entity) menu();
		assertTrue(menu.hasParent());
		// Text is read through each view's private mText field.
		assertEquals("MATCH COLOR", text(get(get(menu, "mTopBar"), "mTitle")));
		TextView play = (TextView) get(menu, "mPlayBtn");
		TextView settings = (TextView) get(menu, "mSettingsBtn");
		assertEquals("PLAY", text(play));
		assertEquals("SETTINGS", text(settings));
		for (TextView button : new TextView[] { play, settings }) {
			assertTrue((Boolean) get(button, "mVisible"));
			assertEquals(1f, ((Entity) get(button, "mTextSprite")).getAlpha(), 0f);
			// Once the entrance has settled, both buttons must be fully shown at the same x of 48
			// scene units.
			assertEquals(48f, button.getX(), 0f);
		}
	}

	@Test
	public void firstPlayTeachesThenStartsTheGame() {
		start();
		tap(get(menu(), "mPlayBtn"));
		advance(600);
		Entity teaching = (Entity) get(mActivity, "mTeachingView");
		assertTrue(teaching.hasParent());

		Object first = get(teaching, "mFirstView");
		ColoredCell[] cells = (ColoredCell[]) get(first, "mCells");
		// The first step's OK button appears only after both of its cells have been turned.
		assertFalse(((Entity) get(first, "mOkBtn")).hasParent());
		tap(cells[0]);
		advance(400);
		tap(cells[1]);
		advance(1000);
		tap(get(first, "mOkBtn"));
		advance(1500);

		Entity second = (Entity) get(teaching, "mSecondView");
		assertTrue(second.hasParent());
		Object bar = get(second, "mBottomBar");
		tap(get(bar, "mHintFindPair"));
		// Find pair alone does not finish the second step; OK appears only after open all.
		assertFalse(((Entity) get(second, "mOkBtn")).hasParent());
		tap(get(bar, "mHintOpenAll"));
		advance(1000);
		tap(get(second, "mOkBtn"));
		advance(1500);

		assertFalse(teaching.hasParent());
		assertTrue(((Entity) game()).hasParent());
		assertEquals("Level 1", title());
		// A fresh game starts at Level 1 with 0 of 3 pairs found.
		assertEquals("0/3", subtitle());
		assertEquals("Find 3 pairs", text(get(game(), "mLevelTaskTitle")));

		// The second Play goes straight to the game.
		mActivity.onBackPressed();
		advance(1000);
		tap(get(menu(), "mPlayBtn"));
		advance(600);
		assertFalse(teaching.hasParent());
		assertTrue(((Entity) game()).hasParent());
	}

	@Test
	public void sameColouredPairsLeaveAndCount() {
		startAndPlay();
		matchPair(null);
		assertEquals("1/3", subtitle());
		// 16 cells left after one pair means level 1 starts with 18 turnable cells.
		assertEquals(16, activeCells().size());

		// Two different colours stay up until the next cell turns, then turn back.
		ArrayList<ColoredCell> cells = activeCells();
		ColoredCell a = cells.get(0);
		ColoredCell b = null;
		// b ends as the last cell of another colour, so a and b never match.
		for (ColoredCell cell : cells) {
			if (cell.getCellColor().getType() != a.getCellColor().getType()) {
				b = cell;
			}
		}
		tap(a);
		advance(400);
		tap(b);
		advance(400);
		// a and b are turned and so left out of activeCells, which makes c a third cell.
		ColoredCell c = activeCells().get(0);
		tap(c);
		advance(800);
		assertFalse(a.isRotated());
		assertFalse(b.isRotated());
		assertTrue(c.isRotated());
		// The mismatch adds nothing to the count.
		assertEquals("1/3", subtitle());
	}

	@Test
	public void onAColouredTargetLevelOnlyThatColourCounts() {
		// Index 3 opens Level 4, whose goal counts only red pairs.
		saveProgress(3, 0);
		startAndPlay();
		assertEquals("Level 4", title());
		assertEquals("Find 3 red pairs", text(get(game(), "mLevelTaskTitle")));
		int black = 0;
		for (ColoredCell cell : activeCells()) {
			black += cell.getCellColor().getType() == CellColor.TYPE.BLACK ? 1 : 0;
		}
		// Picks black if at least two are on the board, otherwise blue, so the matched pair is not
		// red. The board must hold a pair of one of these colours.
		matchPair(black >= 2 ? CellColor.TYPE.BLACK : CellColor.TYPE.BLUE);
		assertEquals("0/3", subtitle());
		matchPair(CellColor.TYPE.RED);
		assertEquals("1/3", subtitle());
	}

	@Test
	public void levelEndGivesCoinsAndNextSavesTheNextLevel() {
		startAndPlay();
		for (int i = 0; i < 3; i++) {
			matchPair(null);
		}
		// The starting balance of 200 plus the level reward gives 205.
		assertEquals(205, Balance.getInstance().getBalance());
		assertEquals("205", coins());
		assertEquals("You have completed level 1", shadowOf(dialog()).getMessage().toString());

		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Level 2", title());
		assertEquals("0/4", subtitle());
		// Next saved index 1, which is shown as Level 2.
		assertEquals(1, savedProgress().getFieldByKey(GameProgress.KEY_LEVEL_NUMBER));
		// No advert after the first level.
		assertNull(shadowOf(mActivity).getNextStartedActivity());
	}

	@Test
	public void nextShowsTheAdvertFromTheSecondLevelOnUntilAdsAreRemoved() {
		// Index 1 is Level 2, whose 4 pairs are matched next.
		saveProgress(1, 0);
		startAndPlay();
		for (int i = 0; i < 4; i++) {
			matchPair(null);
		}
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(CrossPromoActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());

		// Sets the advert-removal preference by hand, after which the next level end must start no
		// activity.
		PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean("a_removed", true).commit();
		for (int i = 0; i < 3; i++) {
			matchPair(null);
		}
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Level 4", title());
		assertNull(shadowOf(mActivity).getNextStartedActivity());
	}

	@Test
	public void rateOpensTheStoreAndShareTheChooser() {
		startAndPlay();
		for (int i = 0; i < 3; i++) {
			matchPair(null);
		}
		// The negative button rates: it opens the store page and returns to the menu.
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		Intent rate = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=ru.velronex.match_color", rate.getDataString());
		assertTrue(((Entity) menu()).hasParent());

		// The finished level was saved, so Play goes on with the next one.
		advance(1000);
		tap(get(menu(), "mPlayBtn"));
		advance(1500);
		assertEquals("Level 2", title());
		for (int i = 0; i < 4; i++) {
			matchPair(null);
		}
		// The neutral button shares the reached level, one past the finished Level 2.
		click(dialog(), DialogInterface.BUTTON_NEUTRAL);
		Intent chooser = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("I have reached level 3 in Match Color!", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aTimedLevelFailsWhenItsTimerRunsOut() {
		saveProgress(5, 0);
		startAndPlay();
		// Index 5 is Level 6, a timed level of 4 pairs in 40 s.
		assertEquals("Find 4 pairs in 40 seconds", text(get(game(), "mLevelTaskTitle")));
		Object timer = get(game(), "mTimerView");
		matchPair(null);
		// One pair is matched, then the full 40 s run out.
		advance(40000);
		assertEquals("Time is up", shadowOf(dialog()).getTitle().toString());

		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("0/4", subtitle());
		// Retry restarts the level with the count at zero and the timer running.
		assertTrue(isTimerRunning(timer));

		advance(41000);
		// The negative button on a second timeout opens the payment view. Closing it must leave a
		// restarted level with a running timer.
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		Entity payment = (Entity) get(game(), "mPaymentView");
		assertTrue(payment.hasParent());
		advance(800);
		tap(get(payment, "mBtnClose"));
		advance(800);
		assertFalse(payment.hasParent());
		assertTrue(isTimerRunning(timer));
		assertEquals("0/4", subtitle());

		// The second cell of a pair turns as the time runs out: both fail dialogs restart the
		// level, and the timer still takes its 40 seconds.
		ColoredCell[] pair = pair(null);
		tap(pair[0]);
		Entity strip = (Entity) get(timer, "mTimerVisualizer");
		// Advances in 50 ms steps until the strip has slid 99.5% of the timer's width, just before
		// time runs out.
		while (strip.getX() > -0.995f * ((TimerView) timer).getWidth()) {
			advance(50);
		}
		tap(pair[1]);
		advance(1200);
		List<Dialog> dialogs = ShadowAlertDialog.getShownDialogs();
		// Two fail dialogs are expected at the end of the shown list, and each is answered with
		// retry.
		for (Dialog failed : dialogs.subList(dialogs.size() - 2, dialogs.size())) {
			assertEquals("Time is up", shadowOf(failed).getTitle().toString());
			click((AlertDialog) failed, DialogInterface.BUTTON_POSITIVE);
		}
		// 30 s into the restarted level the timer must still be running, so the double restart did
		// not shorten it.
		advance(30000);
		assertTrue(isTimerRunning(timer));
	}

	@Test
	public void hintsCostCoins() throws Exception {
		Balance balance = Balance.getInstance();
		balance.init(RuntimeEnvironment.getApplication());
		// Adds 200 to the starting 200, so the counter shows 400.
		balance.increaseBalance(200);
		balance.save(RuntimeEnvironment.getApplication());
		startAndPlay();
		Object bar = get(game(), "mBottomBar");

		// Find pair has nothing to pair before a cell is turned, and costs nothing then.
		tap(get(bar, "mHintFindPair"));
		assertEquals("400", coins());

		tap(get(bar, "mHintOpenAll"));
		// Open all costs 300: 400 becomes 100.
		assertEquals("100", coins());
		advance(400);
		for (ColoredCell cell : activeCells()) {
			// During open all, each cell shows its real colour at 0.4 alpha.
			assertEquals(0.4f, cell.getAlpha(), 0f);
			assertEquals(cell.getCellColor().getColor().getRed(), ((Color) get(cell, "mColor")).getRed(), 0.001f);
		}

		ColoredCell turned = activeCells().get(0);
		tap(turned);
		advance(400);
		tap(get(bar, "mHintFindPair"));
		// With one cell turned, find pair costs 100 and completes the pair.
		assertEquals("0", coins());
		advance(1200);
		assertEquals("1/3", subtitle());

		// Too few coins on an untimed level: the payment view opens.
		tap(get(bar, "mHintOpenAll"));
		// Open all with 0 coins charges nothing and opens the payment view instead.
		assertEquals("0", coins());
		assertTrue(((Entity) get(game(), "mPaymentView")).hasParent());
	}

	@Test
	public void backSavesTheProgressAndTheLastLevelEndsTheGame() {
		startAndPlay();
		matchPair(null);
		tap(get(get(game(), "mTopBar"), "mBtnBack"));
		assertTrue(((Entity) menu()).hasParent());
		assertFalse(((Entity) game()).hasParent());
		// Back saved level index 0 with 1 pair found.
		assertEquals(0, savedProgress().getFieldByKey(GameProgress.KEY_LEVEL_NUMBER));
		assertEquals(1, savedProgress().getFieldByKey(GameProgress.KEY_PAIRS_COUNT));

		// A full teardown and a new activity check that the progress survives a restart.
		mController.pause().stop().destroy();
		start();
		tap(get(menu(), "mPlayBtn"));
		advance(1500);
		assertEquals("Level 1", title());
		assertEquals("1/3", subtitle());

		mActivity.onBackPressed();
		// Saved while the menu is showing. The next Play reads it and opens Level 24, the last
		// level, which has 8 pairs.
		saveProgress(23, 0);
		advance(1000);
		tap(get(menu(), "mPlayBtn"));
		advance(1500);
		assertEquals("Level 24", title());
		for (int i = 0; i < 8; i++) {
			matchPair(null);
		}
		// Finishing the last level shows the end dialog instead of a next-level one.
		assertEquals("Congratulations!", shadowOf(dialog()).getTitle().toString());

		// OK goes back to the menu; Play, after a restart too, offers the end again.
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(((Entity) menu()).hasParent());
		mController.pause().stop().destroy();
		start();
		tap(get(menu(), "mPlayBtn"));
		advance(1500);
		assertEquals("Congratulations!", shadowOf(dialog()).getTitle().toString());

		// The negative button starts over at Level 1 and removes the saved progress.
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Level 1", title());
		assertEquals("0/3", subtitle());
		assertNull(savedProgress());
	}

	@Test
	public void settingsClearProgressRestartsAtLevelOne() {
		saveProgress(4, 0);
		startAndPlay();
		assertEquals("Level 5", title());
		mActivity.onBackPressed();
		advance(1000);

		tap(get(menu(), "mSettingsBtn"));
		assertEquals("Settings", shadowOf(dialog()).getTitle().toString());
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertNull(savedProgress());
		// Read from the detached game view, which the clear restarts without a Play.
		assertEquals("Level 1", title());
		assertEquals("0/3", subtitle());
	}

	@Test
	public void theBalanceSurvivesARestart() {
		startAndPlay();
		tap(activeCells().get(0));
		advance(400);
		tap(get(get(game(), "mBottomBar"), "mHintFindPair"));
		// With one cell turned, find pair costs 100: 200 becomes 100.
		assertEquals("100", coins());

		mController.pause().stop().destroy();
		start();
		// The new activity shows the balance saved on pause.
		assertEquals("100", coins());
	}

	private static GameProgress savedProgress() {
		// Opens and closes a handler for each read; getGameProgress gives null when nothing is
		// saved.
		LevelHandler handler = new LevelHandler(RuntimeEnvironment.getApplication());
		GameProgress progress = handler.getGameProgress();
		handler.onDestroy();
		return progress;
	}

	private static boolean isTimerRunning(Object timer) {
		return ((TimerView) timer).isTimerRunning();
	}
}
