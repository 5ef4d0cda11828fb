// Stand-in for AndEngine (not served; no rendering), with the members ActivityGardenUseEngine and GardenScene use.
package org.andengine.engine.options;

public class RenderOptions {
	public RenderOptions setMultiSampling(boolean multiSampling) {
		return this;
	}
}
