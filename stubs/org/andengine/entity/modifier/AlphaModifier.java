/* Stand-in for AndEngine (not the real engine): fades an entity through setAlpha. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends EntityModifier {

	public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha) {
		super(pDuration, values(pFromAlpha), values(pToAlpha), null);
	}

	@Override
	protected void onSetValues(IEntity pEntity, float[] pValues) {
		pEntity.setAlpha(pValues[0]);
	}
}
