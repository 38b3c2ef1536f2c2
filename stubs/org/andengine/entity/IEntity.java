/* Stand-in for AndEngine (not the real engine): what an entity modifier changes on its entity. */
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;

public interface IEntity {
	void setX(float pX);

	void setY(float pY);

	void setAlpha(float pAlpha);

	void setColor(float pRed, float pGreen, float pBlue);

	void setScale(float pScale);

	void setScaleCenter(float pScaleCenterX, float pScaleCenterY);

	void setRotation(float pRotation);

	boolean unregisterEntityModifier(IEntityModifier pEntityModifier);
}
