/* Stand-in for AndEngine (not the real engine): a modifier of an entity. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.IModifier;

public interface IEntityModifier extends IModifier<IEntity> {

	/** A fresh copy: same values, not started, no listeners. */
	IEntityModifier deepCopy();
}
