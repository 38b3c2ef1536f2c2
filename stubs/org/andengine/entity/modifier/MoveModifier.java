/* Stand-in for AndEngine (not the real engine): moves an entity along x and y. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveModifier extends EntityModifier {

	public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY) {
		super(pDuration, values(pFromX, pFromY), values(pToX, pToY), null);
	}

	@Override
	protected void onSetValues(IEntity pEntity, float[] pValues) {
		pEntity.setX(pValues[0]);
		pEntity.setY(pValues[1]);
	}
}
