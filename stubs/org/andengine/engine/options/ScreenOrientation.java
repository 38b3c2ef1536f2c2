/* Stand-in for AndEngine (not the real engine): the orientation the game activity is locked to. */
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_FIXED
}
