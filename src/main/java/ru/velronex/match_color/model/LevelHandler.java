/*
 * Loads every level from the local database once at construction, steps through them by level
 * number, and keeps a single saved-progress row. mCurrentLevel is the shared position:
 * getNextLevel advances it, getLevel and getGameProgress set it, and hasNextLevel compares it with
 * the number of loaded levels. The database helper stays open until onDestroy closes it.
 */
package ru.velronex.match_color.model;

import android.content.Context;

import java.util.ArrayList;

import ru.velronex.match_color.utils.Helper_DB;
import ru.velronex.match_color.utils.MatchColorNotificationManager;
import ru.velronex.networkLib.model.BaseObject;
import ru.velronex.networkLib.utils.log.Logger;

public class LevelHandler {

    private final Context				mContext;
    private ArrayList<BaseObject>		mLevels;
    /**
     * Starts at -1 so that the first getNextLevel call looks for level 0.
     */
    private int							mCurrentLevel 	= -1;
    private Helper_DB					mDb;



    public LevelHandler(Context context){
        mContext		= context;
        mDb 			= new Helper_DB( mContext );
        mLevels			= mDb.getData( "level", Level.class, Level.getKeys() );
    }



    public BaseObject getNextLevel(){

        BaseObject result;

        mCurrentLevel = mCurrentLevel + 1;

        // The bound uses the list size, so level numbers are expected to run from 0 to size minus
        // 1.
        if( mCurrentLevel < mLevels.size() ){
            // ищем следующий левел с номером, который бы соответствовал текущему уровню
            // так как в БД данные могут быть записаны в произвольном порядке
            result = null;

            for (BaseObject lvl : mLevels) {
                String nmb = String.valueOf(lvl.getFieldByKey( Level.KEY_NUMBER ));

                if (nmb.equals( String.valueOf( mCurrentLevel ) )) {
                    result = lvl;
                    break;
                }
            }

            // если уровень с таким номером не найден, берём запись по позиции
            result = ( result == null ? mLevels.get( mCurrentLevel ) : result );
        }
        else
            result = null;

        return result;
    }


    public Level getLevel( int number ){
        Level result;

        // Returns null for a number at or past the list size or with no matching row; only a match
        // moves mCurrentLevel, so the next getNextLevel continues after it.
        if( number < mLevels.size() ){
            BaseObject cl = null;

            for (BaseObject lvl : mLevels) {
                String nmb = String.valueOf(lvl.getFieldByKey( Level.KEY_NUMBER ));

                if (nmb.equals( String.valueOf( number ) )) {
                    cl = lvl;
                    mCurrentLevel = Integer.valueOf( nmb );
                    break;
                }
            }

            if ( cl != null ) {
                result = (Level) cl;

            } else  {
                result = null;
            }
        }
        else {
            result = null;
        }

        return result;
    }


    public void onDestroy(){
        if( mDb != null )
            mDb.close();
    }


    public void saveGameProgress(GameProgress pr){
        if( mDb != null && pr != null ){
            // Deleting first keeps a single row, which getGameProgress reads back as the first
            // entry.
            mDb.deleteAll( "progress" );
            mDb.insert( "progress", pr.toContentValues() );

            Logger.e("game saved");
        }
    }


    public GameProgress getGameProgress(){
        GameProgress result = null;

        ArrayList<BaseObject> tmp = mDb.getData( "progress", GameProgress.class, GameProgress.getKeys() );

        if( tmp.size() > 0 ){
            result = (GameProgress) tmp.get( 0 );
            // Restores the position so getNextLevel and hasNextLevel continue from the saved
            // level; the cast expects the Integer that GameProgress.initFromCursor stores.
            mCurrentLevel = (Integer) result.getFieldByKey( GameProgress.KEY_LEVEL_NUMBER );
        }

        return result;
    }


    public void clearProgress(){
        if( mDb != null ){
            mDb.deleteAll( "progress" );
            // The notification is sent after the row is removed; mCurrentLevel in memory is left
            // unchanged.
            MatchColorNotificationManager.sendNotification( mContext, MatchColorNotificationManager.NOTIFICATION_GAME_PROGRESS_CLEARED );
        }
    }


    public boolean hasNextLevel(){
        // With 10 loaded levels this is true at mCurrentLevel 8 and false at 9.
        return mCurrentLevel + 1 < mLevels.size();
    }

}
