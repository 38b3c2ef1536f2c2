/* Stand-in for AndEngine (not the real engine): something that changes an item over time. */
package org.andengine.util.modifier;

public interface IModifier<T> {

	void onUpdate(float pSecondsElapsed, T pItem);

	public interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> pModifier, T pItem);

		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
