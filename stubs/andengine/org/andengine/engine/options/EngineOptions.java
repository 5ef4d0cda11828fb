// Stand-in for AndEngine (not served; no rendering), with the members ActivityGardenUseEngine and GardenScene use.
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	private final Camera mCamera;
	private final RenderOptions mRenderOptions = new RenderOptions();

	public EngineOptions(boolean fullscreen, ScreenOrientation orientation, RatioResolutionPolicy policy, Camera camera) {
		mCamera = camera;
	}

	public RenderOptions getRenderOptions() {
		return mRenderOptions;
	}

	public Camera getCamera() {
		return mCamera;
	}
}
