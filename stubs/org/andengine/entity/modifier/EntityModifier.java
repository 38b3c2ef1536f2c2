/* Stand-in for AndEngine (not the real engine): moves values from their start to their end over a duration. */
package org.andengine.entity.modifier;

import java.util.ArrayList;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Moves each start value toward its end by the ease's share of elapsed time. Unlike AndEngine,
 * whose onUpdate returns the seconds it used, this one returns nothing, drops time past the
 * duration, and unregisters itself from the entity.
 */
public abstract class EntityModifier implements IEntityModifier, Cloneable {

	private final IEaseFunction mEaseFunction;
	private float mDuration;
	private float mSecondsElapsed;
	private float[] mFromValues;
	private float[] mToValues;
	private boolean mStarted;
	private boolean mFinished;
	private boolean mAutoUnregisterWhenFinished = true;
	private ArrayList<IModifierListener<IEntity>> mModifierListeners = new ArrayList<IModifierListener<IEntity>>();

	EntityModifier(float pDuration, float[] pFromValues, float[] pToValues, IEaseFunction pEaseFunction) {
		mEaseFunction = pEaseFunction != null ? pEaseFunction : IEaseFunction.DEFAULT;
		set(pDuration, pFromValues, pToValues);
	}

	static float[] values(float... pValues) {
		return pValues;
	}

	/** Starts over with new values; listeners stay. */
	void set(float pDuration, float[] pFromValues, float[] pToValues) {
		mDuration = pDuration;
		mFromValues = pFromValues;
		mToValues = pToValues;
		mSecondsElapsed = 0;
		mStarted = false;
		mFinished = false;
	}

	protected abstract void onSetValues(IEntity pEntity, float[] pValues);

	public void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished) {
		mAutoUnregisterWhenFinished = pAutoUnregisterWhenFinished;
	}

	public void addModifierListener(IModifierListener<IEntity> pModifierListener) {
		mModifierListeners.add(pModifierListener);
	}

	public boolean isFinished() {
		return mFinished;
	}

	/** Started on the first update; the last one sets the end values exactly, then tells the listeners. */
	@Override
	public void onUpdate(float pSecondsElapsed, IEntity pEntity) {
		if (mFinished) {
			return;
		}
		if (!mStarted) {
			mStarted = true;
			for (IModifierListener<IEntity> listener : new ArrayList<IModifierListener<IEntity>>(mModifierListeners)) {
				listener.onModifierStarted(this, pEntity);
			}
		}
		mSecondsElapsed = Math.min(mSecondsElapsed + pSecondsElapsed, mDuration);
		mFinished = mSecondsElapsed >= mDuration;
		float percentage = mFinished ? 1 : mEaseFunction.getPercentage(mSecondsElapsed, mDuration);
		float[] current = new float[mFromValues.length];
		for (int i = 0; i < current.length; i++) {
			current[i] = mFinished ? mToValues[i] : mFromValues[i] + (mToValues[i] - mFromValues[i]) * percentage;
		}
		onSetValues(pEntity, current);
		if (mFinished) {
			for (IModifierListener<IEntity> listener : new ArrayList<IModifierListener<IEntity>>(mModifierListeners)) {
				listener.onModifierFinished(this, pEntity);
			}
			if (mAutoUnregisterWhenFinished) {
				pEntity.unregisterEntityModifier(this);
			}
		}
	}

	@Override
	public EntityModifier deepCopy() {
		try {
			EntityModifier copy = (EntityModifier) clone();
			copy.mModifierListeners = new ArrayList<IModifierListener<IEntity>>();
			copy.set(mDuration, mFromValues, mToValues);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
