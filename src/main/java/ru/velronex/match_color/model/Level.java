/*
 * Describes one row of the level table: its number, coins count and colors count, plus the timer,
 * pairs count and color type settings. Instances are built from a database cursor through the
 * BaseObject_DB mapping and read by key, and LevelHandler loads all of them at once using getKeys.
 */
package ru.velronex.match_color.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import java.util.HashMap;

import ru.velronex.networkLib.model.BaseObject_DB;
import ru.velronex.networkLib.model.MapperKey;

public class Level extends BaseObject_DB {

    public static final String KEY_NUMBER				= "number";
    public static final String KEY_COINS_COUNT			= "coins_count";
    public static final String KEY_COLORS_COUNT			= "colors_count";
    public static final String KEY_ALG_TIMER			= "alg_timer";
    public static final String KEY_ALG_PAIRS_COUNT		= "alg_pairs_count";
    public static final String KEY_ALG_COLOR_TYPE		= "alg_color_type";


    private static final long serialVersionUID = -4000713005437163705L;

    public Level() {

    }

    public Level(Bundle b) {
        super( b );
    }

    public Level(Cursor data) {
        super( data );
    }


    @Override
    public HashMap<MapperKey, Object> getEmptyHashMapWithKeys() {
        // Adds no defaults of its own; an empty level gets whatever the base class supplies.
        return super.getEmptyHashMapWithKeys();
    }


    @Override
    public HashMap<MapperKey, Object> initFromCursor(Cursor c) {
        HashMap<MapperKey, Object> result = new HashMap<MapperKey, Object>();

        // The color type stays text, while each numeric column is read as int and stored as its
        // decimal string, so callers compare numbers as strings, as LevelHandler does with the
        // level number.
        result.put( new MapperKey( KEY_ALG_COLOR_TYPE ), 		c.getString( c.getColumnIndex( KEY_ALG_COLOR_TYPE ) ) );
        result.put( new MapperKey( KEY_ALG_PAIRS_COUNT ), 		String.valueOf(c.getInt( c.getColumnIndex( KEY_ALG_PAIRS_COUNT ) )) );
        result.put( new MapperKey( KEY_ALG_TIMER ), 			String.valueOf( c.getInt( c.getColumnIndex( KEY_ALG_TIMER ) ) ));
        result.put( new MapperKey( KEY_COINS_COUNT ), 			String.valueOf(c.getInt( c.getColumnIndex( KEY_COINS_COUNT ) )));
        result.put( new MapperKey( KEY_COLORS_COUNT ), 			String.valueOf(c.getInt( c.getColumnIndex( KEY_COLORS_COUNT ) )));
        result.put( new MapperKey( KEY_NUMBER ), 				String.valueOf(c.getInt( c.getColumnIndex( KEY_NUMBER ) )));

        return result;
    }


    @Override
    public ContentValues toContentValues() {
        return null;
    }


    public boolean hasTimer(){
        // Parses the stored string; 0 means untimed and any other value, including a negative one,
        // counts as timed. A missing or non-numeric value throws NumberFormatException.
        int timer = Integer.valueOf( String.valueOf( getFieldByKey( KEY_ALG_TIMER ) ) );
        return timer != 0;
    }



    /**
     * Column names the level query must return; initFromCursor looks up each one by name.
     */
    public static String[] getKeys(){
        return new String[] {	KEY_NUMBER,
                KEY_COINS_COUNT,
                KEY_COLORS_COUNT,
                KEY_ALG_TIMER,
                KEY_ALG_PAIRS_COUNT,
                KEY_ALG_COLOR_TYPE };
    }



}
