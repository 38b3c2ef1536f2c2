/* Stand-in for AndEngine (not the real engine): turns an entity, in degrees. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationModifier extends EntityModifier {

	public RotationModifier(float pDuration, float pFromRotation, float pToRotation) {
		super(pDuration, values(pFromRotation), values(pToRotation), null);
	}

	@Override
	protected void onSetValues(IEntity pEntity, float[] pValues) {
		pEntity.setRotation(pValues[0]);
	}
}
