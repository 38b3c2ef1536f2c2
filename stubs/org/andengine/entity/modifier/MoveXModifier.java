/* Stand-in for AndEngine (not the real engine): moves an entity along x through setX. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveXModifier extends EntityModifier {

	public MoveXModifier(float pDuration, float pFromX, float pToX) {
		this(pDuration, pFromX, pToX, null);
	}

	public MoveXModifier(float pDuration, float pFromX, float pToX, IEaseFunction pEaseFunction) {
		super(pDuration, values(pFromX), values(pToX), pEaseFunction);
	}

	/** Starts over with new values; listeners stay. */
	public void reset(float pDuration, float pFromX, float pToX) {
		set(pDuration, values(pFromX), values(pToX));
	}

	@Override
	protected void onSetValues(IEntity pEntity, float[] pValues) {
		pEntity.setX(pValues[0]);
	}
}
