// Stand-in for AndEngine (not served; no rendering), with the members ActivityGardenUseEngine and GardenScene use.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ScaleModifier extends SingleValueSpanEntityModifier {

	public ScaleModifier(float duration, float fromScale, float toScale) {
		super(duration, fromScale, toScale, null);
	}

	@Override
	protected void onSetValue(IEntity item, float value) {
		item.setScale(value);
	}
}
