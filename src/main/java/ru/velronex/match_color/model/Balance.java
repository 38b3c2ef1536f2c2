/*
 * Keeps the player's coin balance in one shared in-memory instance and stores it in the app's
 * default shared preferences as Base64 text of the decimal count. Callers get the instance, call
 * init or restore with a Context to load the stored value, change it with increaseBalance, and
 * call save to write it back; before any restore the count reads 0.
 */
package ru.velronex.match_color.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.vending.billing.util.Base64;

public class Balance {

    private static Balance mInstance		= null;

    private static final String							BALANCE_DEFAULT			= "200";
    public static final int								LEVEL_COMPLETE_BONUS	= 5;
    public static final int								HINT_PRICE_FIND_PAIR    = 100;		// подсказка по поиску парных цветов
    public static final int								HINT_PRICE_HIGHLIGHT	= 300;		// подсказка по подсветке одного и того же цвета

    private int											mCount					= 0;

    public static final Balance getInstance() {
        if ( mInstance == null ) mInstance = new Balance();
        return mInstance;
    }


    public void init (Context c) {
        restore(c);
    }

    public void save(Context c){
        if ( c != null ) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( c );
            SharedPreferences.Editor editor = settings.edit();

            // The key is the class's simple name, the same entry decodeCount reads.
            editor.putString( Balance.class.getSimpleName(), encodeCount() );
            editor.commit();
        }
    }


    private String encodeCount() {
        String result;
        try {
            // For example, a count of 250 becomes the bytes of "250" and is stored as their Base64
            // text.
            result = Base64.encode((String.valueOf(mCount)).getBytes());
        }
        catch(Exception e){
            result = String.valueOf(mCount);
        }
        return result;
    }


    public void restore(Context c){
        mCount = decodeCount(c);
    }


    private int decodeCount(Context c) {
        Integer result;

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( c );
        String loadedString = settings.getString( Balance.class.getSimpleName(), BALANCE_DEFAULT );

        try {
            // Reverses encodeCount; any failure to decode or parse falls back to 200.
            result = Integer.valueOf( new String(Base64.decode(loadedString.getBytes())));
        }
        catch(Exception e){
            result = Integer.valueOf( BALANCE_DEFAULT );
        }

        return result;
    }


    public int getBalance () {
        return mCount;
    }


    public void increaseBalance(int amount) {
        // The amount is added as given, so a negative value lowers the balance; nothing is stored
        // until save runs.
        mCount += amount;
    }



}
