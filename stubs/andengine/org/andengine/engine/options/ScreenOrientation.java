// Stand-in for AndEngine (not served; no rendering), with the members ActivityGardenUseEngine and GardenScene use.
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_FIXED
}
