/* Stand-in for AndEngine (not the real engine): told each time a TimerHandler's time is up. */
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	void onTimePassed(TimerHandler pTimerHandler);
}
