/* Stand-in for AndEngine (not the real engine): sizes the game view to a fixed width:height ratio. */
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {

	private final float mRatio;

	public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {
		mRatio = pWidthRatio / pHeightRatio;
	}

	/** The largest {width, height} of this ratio that fits in the available size. */
	public int[] measure(int pWidth, int pHeight) {
		return pWidth > pHeight * mRatio ? new int[] { Math.round(pHeight * mRatio), pHeight }
				: new int[] { pWidth, Math.round(pWidth / mRatio) };
	}
}
