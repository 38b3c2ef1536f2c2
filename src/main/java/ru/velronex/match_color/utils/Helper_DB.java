/*
 * Gives access to an SQLite database that SQLiteAssetHelper opens from a packaged asset, with
 * insert, update, delete and query helpers. getWritableDatabase opens one writable handle lazily
 * and caches it in mDb. Every helper goes through that method, so all calls share one connection
 * until close releases it. getData builds a SELECT string, runs it, and turns each result row into
 * a BaseObject by calling the given class's Cursor constructor through reflection.
 */
package ru.velronex.match_color.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import ru.velronex.networkLib.model.BaseObject;
import ru.velronex.networkLib.model.BaseObject_DB;
import ru.velronex.networkLib.utils.log.Logger;

public class Helper_DB extends SQLiteAssetHelper {

	public final static String DB_TABLE_LEVEL = "level"; 
	public final static String DB_TABLE_PROGRESS = "progress"; 
	

	/**
	 * Passed to the helper as the schema version, and a value higher than the stored one leads to
	 * onUpgrade.
	 */
	private static final int DB_VERSION = 5;

	private static final String ASSET_PATH = "match_color_v1.d";

	private SQLiteDatabase mDb;

	public Helper_DB(Context context) {
		super(context, ASSET_PATH, null, DB_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Both version numbers are ignored: each upgrade sets alg_timer to "35" on the level rows
		// with id 21 and 22.
		ContentValues cv = new ContentValues();
		cv.put("alg_timer", "35");
		
		db.update(DB_TABLE_LEVEL, cv, "id=21", null); 
		db.update(DB_TABLE_LEVEL, cv, "id=22", null); 
		
	}

	public long insert(String table, ContentValues data) {
		return insert(getWritableDatabase(), table, data);
	}

	public long insert(SQLiteDatabase db, String table, ContentValues data) {

		long result = db.insert(table, null, data);

		Logger.i("insert result = " + result);

		return result;
	}

	public long updateAsync(String table, ContentValues data, String where) {

		// The where text goes in as given, with no bound arguments, and the count of changed rows
		// is returned.
		long result = getWritableDatabase().update(table, data, where, null);
		
		Logger.i("update result = " + result);
		return result;
	}

	public void delete(String table, ArrayList<BaseObject_DB> data) {

		// This call also stores the handle in mDb, which the loop passes to the private delete, so
		// both use the same connection. All deletions commit together, and an empty list commits
		// an empty transaction.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		for (int i = 0; i < data.size(); i++) {
			delete(mDb, table, data.get(i));
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	private void delete(SQLiteDatabase db, String table, BaseObject_DB obj) {

		// With no handle, nothing is deleted and nothing is logged.
		if (db != null) {

			// Rows are matched by _id, with the object's _id value concatenated straight into the
			// where clause.
			int count = db.delete(table, "_id=" + obj.getFieldByKey("_id"), null);

			Logger.i("Helper_DB: deleted rows count = " + count);
		}

	}

	public void delete(String table, BaseObject_DB obj) {

		int count = getWritableDatabase().delete(table, "_id=" + obj.getFieldByKey("_id"), null);

		Logger.i("Helper_DB: deleted rows count = " + count);

	}

	public void deleteAll(String table) {

		// A null where clause removes every row in the table.
		int count = getWritableDatabase().delete(table, null, null);

		Logger.i("Helper_DB: deleted rows count = " + count);

	}
	
	public long delete(String table, String query) {

		long count = getWritableDatabase().delete(table, query, null);

		Logger.i("Helper_DB: deleted rows count = " + count);
		
		return count;

	}

	public ArrayList<BaseObject> getData(String tableName, Class<?> cName, String[] fields) {
		return getData(tableName, cName, fields, null, null);
	}
	
	public ArrayList<BaseObject> getData(String tableName, Class<?> cName, String[] fields, String where) {
		
		return getData(tableName, cName, fields, null, where);
	}

	public ArrayList<BaseObject> getData(String tableName, Class<?> cName, String[] fields, String join, String where) {
		
		ArrayList<BaseObject> result = new ArrayList<BaseObject>();
		
		// Joins the column names with commas. fields must hold at least one entry, or
		// fields[fields.length - 1] throws.
		String fieldsStr = "";
		for (int i = 0; i < fields.length - 1; i++) {
			fieldsStr += fields[i] + ",";
		}
		fieldsStr += fields[fields.length - 1];
		
		// For fields {"id","name"}, table level and where "id=3", the SQL is "select id,name  from
		// level where id=3". The join text is appended with no separator, so it must begin with
		// its own space.
		String sql = String.format("select %s  from " + tableName, fieldsStr);

		if(join != null) {
			sql += join;
		}
		if(where != null) {
			sql += " where " + where;
		}
		
		Cursor c = getWritableDatabase().rawQuery(sql, null);
		
		// Each pass hands the cursor, positioned on the current row, to the class's constructor.
		if (c.moveToFirst()) {
			do {
				
				BaseObject obj = getObjectByClass(cName, c);
				
				result.add(obj);
				
			} while (c.moveToNext());
		}
		c.close();
		
		return result;
	}
	
	/**
	 * classToCreate needs a constructor that takes a Cursor. Any reflection or constructor failure
	 * is printed and yields null, which getData still adds to its list.
	 */
	private static BaseObject getObjectByClass(Class<?> classToCreate, Cursor params) {
		
		BaseObject object = null;

		try {
			
			Class<?>[] argTypes = new Class[] { Cursor.class };
			
			Constructor<?> constructor = classToCreate.getDeclaredConstructor(argTypes);
			object = (BaseObject) constructor.newInstance(params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public synchronized void close() {
		// Closes the base helper and then the cached handle, and clears mDb so the next
		// getWritableDatabase opens a new one.
		super.close();
		
		if(mDb != null) {
			mDb.close();
			mDb = null;
		}
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		
		// After the first open, the cached handle is reused instead of asking the base helper each
		// time.
		if(mDb == null) {
			mDb = super.getWritableDatabase();
		}
		
		return mDb;
		
	}
	
	
}
