/*
 * Application subclass that runs the image-loader setup at startup and keeps a static reference to
 * itself for getInstance. getTracker creates one analytics tracker per TrackerName on first
 * request and caches it.
 */
package ru.velronex.crosspromo.ui;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import ru.velronex.match_color.utils.Utils;

public class MatchColorApplication extends Application {
	
	public static final boolean DEBUG = false;
	
    public enum TrackerName {
        APP_TRACKER,  // Tracker used only in this app.
    }
    
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
    
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static MatchColorApplication mInstance;

    public MatchColorApplication() {
        super();
    }

	@Override
    public void onCreate() {
		super.onCreate();
		
		Utils.initImageLoader(this);
		
		mInstance = this;
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized so that concurrent first calls share one cached tracker instead of each
     * creating its own.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            Tracker t;
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            t = analytics.newTracker(PROPERTY_ID);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }
    
    public static MatchColorApplication getInstance() {
    	return mInstance;
    }
}
