/*
 * Base for Robolectric tests that drive the game through its launcher activity. tap turns an
 * entity's centre, in scene units, into MotionEvents scaled from the 480x800 camera to the real
 * view. advance moves the main looper's fake clock so animations and timers run, and waitFor polls
 * for results from background threads. Private fields of activities and views are read by name
 * through reflection, so renaming such a field breaks every test that names it.
 */
package ru.velronex.match_color;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.andengine.entity.Entity;
import org.andengine.entity.shape.RectangularShape;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import ru.velronex.match_color.model.CellColor;
import ru.velronex.match_color.model.GameProgress;
import ru.velronex.match_color.model.LevelHandler;
import ru.velronex.match_color.views.base.ColoredCell;

/**
 * Drives the game as a player does: the launcher activity, taps on the entities' scene positions,
 * time on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	/**
	 * Kept so tests can pause, stop and destroy the activity to simulate a restart.
	 */
	protected ActivityController<MainActivity> mController;
	protected MainActivity mActivity;

	protected void start() {
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mActivity = mController.get();
		// Runs 1.2 s of looper time so the menu is ready before the first tap.
		advance(1200);
	}

	/** Starts the game with the first Play behind it, so that Play goes straight to the game. */
	protected void startAndPlay() {
		// Uses the same preference key MainActivity checks, so Play skips the teaching.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("teaching_shown", true).commit();
		start();
		tap(get(menu(), "mPlayBtn"));
		// Gives the menu time to leave and the game view time to animate in.
		advance(1500);
	}

	/**
	 * number is the saved level index, which the game shows one higher: saveProgress(3, 0) opens
	 * Level 4.
	 */
	protected static void saveProgress(int number, int pairs) {
		GameProgress progress = new GameProgress();
		progress.setFieldByKey(GameProgress.KEY_LEVEL_NUMBER, number);
		progress.setFieldByKey(GameProgress.KEY_PAIRS_COUNT, pairs);
		LevelHandler handler = new LevelHandler(RuntimeEnvironment.getApplication());
		handler.saveGameProgress(progress);
		handler.onDestroy();
	}

	protected static void advance(long millis) {
		// Idles the main looper across that much fake time, running every message and frame due
		// within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, for answers that come from other threads. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about 10 s of real time, before the test fails.
		for (int i = 0; i < 500; i++) {
			// Runs only what is already due, without moving the fake clock.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	protected void tap(Object entity) {
		touch(entity, MotionEvent.ACTION_DOWN);
		touch(entity, MotionEvent.ACTION_UP);
		// Gives the engine 20 ms of looper time to handle the queued down and up events.
		advance(20);
	}

	protected void touch(Object entity, int action) {
		RectangularShape shape = (RectangularShape) entity;
		float x = shape.getWidth() / 2;
		float y = shape.getHeight() / 2;
		// Only positions are summed up the parent chain. The point is right only while no ancestor
		// is scaled or rotated.
		for (Entity e = shape; e != null; e = (Entity) get(e, "mParent")) {
			x += e.getX();
			y += e.getY();
		}
		// The engine's render view, found as the first child of the content frame.
		View view = ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// Converts camera units to view pixels: x = 240 on a 960-pixel-wide view becomes 480.
		MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / 480f, y * view.getHeight() / 800f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	protected Object menu() {
		return get(mActivity, "mGameMenu");
	}

	protected Object game() {
		return get(mActivity, "mGameView");
	}

	protected String title() {
		return text(get(get(game(), "mTopBar"), "mTitle"));
	}

	protected String subtitle() {
		return text(get(get(game(), "mTopBar"), "mSubTitle"));
	}

	protected String coins() {
		return text(get(get(game(), "mTopBar"), "mCoins"));
	}

	protected static String text(Object textView) {
		return String.valueOf(get(textView, "mText"));
	}

	/** The board's cells that can still be turned. */
	protected ArrayList<ColoredCell> activeCells() {
		ArrayList<ColoredCell> result = new ArrayList<ColoredCell>();
		// mCells is the grid's two-dimensional array. Cells that are inactive or already turned
		// are left out.
		for (ColoredCell[] row : (ColoredCell[][]) get(get(game(), "mGrid"), "mCells")) {
			for (ColoredCell cell : row) {
				if (cell.isActive() && !cell.isRotated()) {
					result.add(cell);
				}
			}
		}
		return result;
	}

	/** Two cells of one colour (any colour when type is null) that can be turned. */
	protected ColoredCell[] pair(CellColor.TYPE type) {
		ArrayList<ColoredCell> cells = activeCells();
		for (ColoredCell a : cells) {
			for (ColoredCell b : cells) {
				// Returns the first same-colour pair in board order, limited to type when one is
				// given.
				if (a != b && a.getCellColor().getType() == b.getCellColor().getType()
						&& (type == null || a.getCellColor().getType() == type)) {
					return new ColoredCell[] { a, b };
				}
			}
		}
		fail("no pair on the board");
		return null;
	}

	/** Turns a pair and lets it leave. */
	protected void matchPair(CellColor.TYPE type) {
		ColoredCell[] pair = pair(type);
		tap(pair[0]);
		// Fixed waits give the first cell time to turn and the matched pair time to leave.
		advance(400);
		tap(pair[1]);
		advance(1200);
	}

	protected static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails unless the latest dialog is still showing.
		assertTrue(dialog.isShowing());
		return dialog;
	}

	protected static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// A short tick so the button's handler takes effect before the next check.
		advance(20);
	}

	protected static Object get(Object o, String name) {
		// Walks up the superclasses because getDeclaredField sees only a class's own fields; the
		// first match wins.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		// Thrown only when no class in the chain declares the field.
		throw new AssertionError("no field " + name);
	}
}
