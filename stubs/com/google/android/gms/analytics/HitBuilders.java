/* Stand-in for Google Analytics (not the real service): builds the event hits that Tracker logs. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	/**
	 * The real builder keys these &ec and &ea; only this stub's Tracker reads them.
	 */
	static final String KEY_CATEGORY = "category";
	static final String KEY_ACTION = "action";

	public static class EventBuilder {

		private final Map<String, String> mParams = new HashMap<String, String>();

		public EventBuilder() {
		}

		public EventBuilder(String category, String action) {
			setCategory(category);
			setAction(action);
		}

		public EventBuilder setCategory(String category) {
			mParams.put(KEY_CATEGORY, category);
			return this;
		}

		public EventBuilder setAction(String action) {
			mParams.put(KEY_ACTION, action);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(mParams);
		}
	}
}
