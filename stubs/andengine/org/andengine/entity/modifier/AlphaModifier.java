// Stand-in for AndEngine (not served; no rendering), with the members ActivityGardenUseEngine and GardenScene use.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends SingleValueSpanEntityModifier {

	public AlphaModifier(float duration, float fromAlpha, float toAlpha, IEntityModifierListener listener) {
		super(duration, fromAlpha, toAlpha, listener);
	}

	@Override
	protected void onSetValue(IEntity item, float value) {
		item.setAlpha(value);
	}
}
