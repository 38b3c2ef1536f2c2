/* Stand-in for AndEngine (not the real engine): starts slowly (fifth power). */
package org.andengine.util.modifier.ease;

public class EaseStrongIn implements IEaseFunction {

	private static final EaseStrongIn INSTANCE = new EaseStrongIn();

	public static EaseStrongIn getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(float pSecondsElapsed, float pDuration) {
		float p = pSecondsElapsed / pDuration;
		return p * p * p * p * p;
	}
}
