/*
 * AndEngine activity that shows a GardenScene in the render surface of R.layout.activity_engine.
 * onCreateEngineOptions sizes the camera from the display and publishes the static instance that
 * GardenScene uses for its texture and vertex buffer managers. onCreateScene builds the scene and
 * posts INIT_CMD to mHandler. The handler then sets a 3-pixel margin around the surface view and
 * calls initMakeElement. The engine calls these overrides; nothing here calls them directly.
 */
package com.dradevo.secretgarden.photo.garden;

import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dradevo.secretgarden.R;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.andengine.util.color.Color;

public class ActivityGardenUseEngine extends SimpleLayoutGameActivity {

	/**
	 * Set in onCreateEngineOptions, which the engine runs before onCreateScene, so GardenScene
	 * finds it non-null.
	 */
	public static ActivityGardenUseEngine instance;

	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;

	public Camera mCamera;

	private GardenScene mScene;

	private final int INIT_CMD = 0;


	@Override
	public EngineOptions onCreateEngineOptions() {

		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();

		CAMERA_WIDTH = display.getWidth();
		// The camera is 50 pixels shorter than the display: a 1080 by 1920 display gives a 1080 by
		// 1870 camera.
		CAMERA_HEIGHT = display.getHeight() - 50;

		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		ActivityGardenUseEngine.instance = this;

		// RatioResolutionPolicy keeps the camera's width-to-height ratio when it fits the surface,
		// and multisampling is requested on the render options below.
		EngineOptions option = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);

		option.getRenderOptions().setMultiSampling(true);

		return option;
	}

	@Override
	protected void onCreateResources() {

	}

	@Override
	protected Scene onCreateScene() {
		mScene = new GardenScene(mCamera, this);
		mScene.setBackground(new Background(Color.BLACK));

		// Resizing the surface and building the scene elements are done in mHandler, not here,
		// once mScene is set.
		Message msg = Message.obtain();
		msg.what = INIT_CMD;
		mHandler.sendMessage(msg);

		return mScene;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_engine;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.dradevo_photo_rendersurfaceview;
	}

	public static ActivityGardenUseEngine getSharedInstance() {
		return instance;
	}

	/**
	 * Built with no looper argument, so its messages run on the thread that created the activity,
	 * whatever thread sends INIT_CMD.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what){
			case INIT_CMD:
				RenderSurfaceView mSurfaceView = (RenderSurfaceView) findViewById(R.id.dradevo_photo_rendersurfaceview);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSurfaceView
						.getLayoutParams();
				// Taking 6 off each size and adding a 3-pixel margin on every side keeps the outer
				// size equal to the camera: 1080 wide becomes 1074 plus two 3-pixel margins.
				params.width = CAMERA_WIDTH - 6;
				params.height = CAMERA_HEIGHT - 6;
				params.leftMargin = 3;
				params.topMargin = 3;
				params.rightMargin = 3;
				params.bottomMargin = 3;
				mSurfaceView.setLayoutParams(params);
				
				// Runs after the layout change, and initMakeElement itself defers its work to the
				// update thread.
				mScene.initMakeElement();
				break;
			}
		}
	};

}
