// Stand-in for AndEngine (not served; no rendering), with the members ActivityGardenUseEngine and GardenScene use.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.IModifier;

public interface IEntityModifier extends IModifier<IEntity> {

	public interface IEntityModifierListener {
		void onModifierStarted(IModifier<IEntity> modifier, IEntity item);
		void onModifierFinished(IModifier<IEntity> modifier, IEntity item);
	}
}
