/* Stand-in for AndEngine (not the real engine): maps elapsed time to a share of a modifier's change. */
package org.andengine.util.modifier.ease;

public interface IEaseFunction {

	/** Linear. */
	IEaseFunction DEFAULT = (pSecondsElapsed, pDuration) -> pSecondsElapsed / pDuration;

	float getPercentage(float pSecondsElapsed, float pDuration);
}
