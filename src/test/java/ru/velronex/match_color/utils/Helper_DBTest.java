/*
 * Robolectric tests of the level database as read through LevelHandler: one checks that
 * getNextLevel yields levels numbered 0 to 23 and then null; the other turns a freshly built
 * database into an older install by raw SQLite and expects a new LevelHandler to read timer 35 on
 * those levels again.
 */
package ru.velronex.match_color.utils;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.velronex.match_color.model.LevelHandler;
import ru.velronex.networkLib.model.BaseObject;

@RunWith(RobolectricTestRunner.class)
public class Helper_DBTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void levelsOpenFromTheAssetInNumberOrder() {
		LevelHandler handler = new LevelHandler(mContext);
		int number = 0;
		for (BaseObject level = handler.getNextLevel(); level != null; level = handler.getNextLevel()) {
			assertEquals(String.valueOf(number++), level.getFieldByKey("number"));
		}
		assertEquals(24, number);
		handler.onDestroy();
	}

	@Test
	public void anOlderInstalledDatabaseIsUpgraded() {
		// Opens and closes the helper's database once so the file exists before the raw open
		// below.
		new Helper_DB(mContext).getWritableDatabase().close();

		// The install of an older version: its timers on ids 21 and 22 are off.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(mContext.getDatabasePath("match_color_v1.d").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues cv = new ContentValues();
		cv.put("alg_timer", 0);
		db.update("level", cv, "id IN (?, ?)", new String[] { "21", "22" });
		// Version 4 marks the file as older, so the next open through the helper upgrades it.
		db.setVersion(4);
		db.close();

		LevelHandler handler = new LevelHandler(mContext);
		assertEquals("35", handler.getLevel(20).getFieldByKey("alg_timer"));
		assertEquals("35", handler.getLevel(21).getFieldByKey("alg_timer"));
		handler.onDestroy();
	}
}
