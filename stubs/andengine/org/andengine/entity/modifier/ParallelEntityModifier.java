// Stand-in for AndEngine (not served; no rendering), with the members ActivityGardenUseEngine and GardenScene use.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ParallelEntityModifier implements IEntityModifier {
	private final IEntityModifier[] mModifiers;

	public ParallelEntityModifier(IEntityModifier... modifiers) {
		mModifiers = modifiers;
	}

	public void onUpdate(float secondsElapsed, IEntity item) {
		for (IEntityModifier modifier : mModifiers)
			modifier.onUpdate(secondsElapsed, item);
	}

	public boolean isFinished() {
		for (IEntityModifier modifier : mModifiers)
			if (!modifier.isFinished())
				return false;
		return true;
	}
}
