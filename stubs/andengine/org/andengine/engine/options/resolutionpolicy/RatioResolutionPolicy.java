// Stand-in for AndEngine (not served; no rendering), with the members ActivityGardenUseEngine and GardenScene use.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(float widthRatio, float heightRatio) {
	}
}
