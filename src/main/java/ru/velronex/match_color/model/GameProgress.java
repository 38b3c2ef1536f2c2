/*
 * Records how far the player got, as a level number and a pairs count, in a single row of the
 * progress table through the BaseObject_DB key mapping. The cursor constructor fills it from a
 * query row, fields are read by key through the base class, and toContentValues builds the row to
 * insert.
 */
package ru.velronex.match_color.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import java.util.HashMap;

import ru.velronex.networkLib.model.BaseObject_DB;
import ru.velronex.networkLib.model.MapperKey;

public class GameProgress extends BaseObject_DB {

    public static final String KEY_LEVEL_NUMBER	= "number";
    public static final String KEY_PAIRS_COUNT 	= "pairs_count";


    private static final long serialVersionUID = 1036433373390816730L;


    public GameProgress() {

    }


    public GameProgress(Bundle b) {
        super( b );
    }


    public GameProgress(Cursor data) {
        super( data );
    }



    @Override
    public HashMap<MapperKey, Object> getEmptyHashMapWithKeys() {
        HashMap<MapperKey, Object> result = new HashMap<MapperKey, Object>();

        // A fresh object starts at level 1 with no pairs.
        result.put(new MapperKey(KEY_LEVEL_NUMBER), 1);
        result.put(new MapperKey(KEY_PAIRS_COUNT), 0);

        return result;
    }


    @Override
    public HashMap<MapperKey, Object> initFromCursor(Cursor c) {
        HashMap<MapperKey, Object> result = new HashMap<MapperKey, Object>();

        // Values are kept as Integer; LevelHandler.getGameProgress casts the level number to
        // Integer.
        result.put(new MapperKey(KEY_LEVEL_NUMBER), c.getInt( c.getColumnIndex( KEY_LEVEL_NUMBER ) ));
        result.put(new MapperKey(KEY_PAIRS_COUNT), c.getInt( c.getColumnIndex( KEY_PAIRS_COUNT ) ));

        return result;
    }


    @Override
    public ContentValues toContentValues() {
        ContentValues result = new ContentValues();

        // Going through String accepts either an Integer or a numeric string; anything else makes
        // Integer.valueOf throw NumberFormatException.
        result.put(KEY_LEVEL_NUMBER, Integer.valueOf( String.valueOf(getFieldByKey( KEY_LEVEL_NUMBER )) ));
        result.put(KEY_PAIRS_COUNT, Integer.valueOf( String.valueOf( getFieldByKey( KEY_PAIRS_COUNT ) ) ));

        return result;
    }



    /**
     * Column names for the progress query; they must match the keys read in initFromCursor.
     */
    public static String[] getKeys(){
        return new String[] {	KEY_LEVEL_NUMBER,
                KEY_PAIRS_COUNT };
    }

}
