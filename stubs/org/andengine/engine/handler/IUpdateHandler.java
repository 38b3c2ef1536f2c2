/* Stand-in for AndEngine (not the real engine): something an entity updates every frame. */
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);
}
