// Stand-in for AndEngine (not served; no rendering), with the members ActivityGardenUseEngine and GardenScene use.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Sets the layout, builds the scene, then ticks it on the main looper so its modifiers run. Touches
 * on the render surface reach the scene in camera coordinates.
 */
public abstract class SimpleLayoutGameActivity extends Activity implements View.OnTouchListener {
	private static final long TICK_MS = 20;

	private final TextureManager mTextureManager = new TextureManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final Handler mEngineHandler = new Handler(Looper.getMainLooper());
	private Camera mCamera;
	private Scene mScene;

	private final Runnable mTick = new Runnable() {
		public void run() {
			mScene.onUpdate(TICK_MS / 1000f);
			mEngineHandler.postDelayed(this, TICK_MS);
		}
	};

	public abstract EngineOptions onCreateEngineOptions();

	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();

	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCamera = onCreateEngineOptions().getCamera();
		setContentView(getLayoutID());
		findViewById(getRenderSurfaceViewID()).setOnTouchListener(this);
		onCreateResources();
		mScene = onCreateScene();
		mEngineHandler.postDelayed(mTick, TICK_MS);
	}

	@Override
	protected void onDestroy() {
		mEngineHandler.removeCallbacks(mTick);
		super.onDestroy();
	}

	public boolean onTouch(View view, MotionEvent event) {
		mScene.onSceneTouchEvent(new TouchEvent(event.getActionMasked(),
				event.getX() * mCamera.getWidth() / view.getWidth(),
				event.getY() * mCamera.getHeight() / view.getHeight()));
		return true;
	}

	// The main looper is this stand-in's update thread.
	public void runOnUpdateThread(Runnable runnable) {
		mEngineHandler.post(runnable);
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}
}
