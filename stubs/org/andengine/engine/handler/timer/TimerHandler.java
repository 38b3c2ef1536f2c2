/* Stand-in for AndEngine (not the real engine): calls back after the given seconds, once or repeatedly. */
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {

	private final boolean mAutoReset;
	private final ITimerCallback mCallback;
	private float mTimerSeconds;
	private float mSecondsElapsed;
	private boolean mDone;

	public TimerHandler(float pTimerSeconds, boolean pAutoReset, ITimerCallback pCallback) {
		mTimerSeconds = pTimerSeconds;
		mAutoReset = pAutoReset;
		mCallback = pCallback;
	}

	/** The new period counts from the last time the timer fired. */
	public void setTimerSeconds(float pTimerSeconds) {
		mTimerSeconds = pTimerSeconds;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		mSecondsElapsed += pSecondsElapsed;
		while (!mDone && mSecondsElapsed >= mTimerSeconds) {
			mSecondsElapsed -= mTimerSeconds;
			mDone = !mAutoReset;
			mCallback.onTimePassed(this);
		}
	}
}
