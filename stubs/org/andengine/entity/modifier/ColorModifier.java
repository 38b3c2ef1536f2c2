/* Stand-in for AndEngine (not the real engine): changes red, green and blue; alpha is left alone. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.color.Color;

public class ColorModifier extends EntityModifier {

	public ColorModifier(float pDuration, Color pFromColor, Color pToColor) {
		super(pDuration, values(pFromColor.getRed(), pFromColor.getGreen(), pFromColor.getBlue()),
				values(pToColor.getRed(), pToColor.getGreen(), pToColor.getBlue()), null);
	}

	@Override
	protected void onSetValues(IEntity pEntity, float[] pValues) {
		pEntity.setColor(pValues[0], pValues[1], pValues[2]);
	}
}
