/* Stand-in for AndEngine (not the real engine): ends slowly (fifth power). */
package org.andengine.util.modifier.ease;

public class EaseStrongOut implements IEaseFunction {

	private static final EaseStrongOut INSTANCE = new EaseStrongOut();

	public static EaseStrongOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(float pSecondsElapsed, float pDuration) {
		float q = 1 - pSecondsElapsed / pDuration;
		return 1 - q * q * q * q * q;
	}
}
