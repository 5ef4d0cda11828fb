/*
 * AndEngine scene that shows a centered folder image and, once it is tapped, two images that grow
 * in side by side at the center. initMakeElement loads the folder texture and attaches a touchable
 * sprite on the engine's update thread. Releasing a touch on that sprite runs a zoom-and-fade
 * animation whose end calls createPicSprite. Both methods depend on
 * ActivityGardenUseEngine.instance for textures, vertex buffers and the update thread, and on the
 * given camera for centering.
 */
package com.dradevo.secretgarden.photo.garden;

import android.content.Context;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.modifier.IModifier;

public class GardenScene extends Scene {
	/**
	 * Set by each constructor call; initMakeElement registers the folder's touch area through it.
	 */
	public static GardenScene instance;

	private Context mContext;
	private Camera mCamera;

	private Sprite mSprite_folder;
	private Sprite mSprite_pic1;
	private Sprite mSprite_pic2;

	public GardenScene(Camera camera, Context context) {
		instance = this;
		mCamera = camera;
		mContext = context;
		
	}

	/**
	 * Loads the texture and attaches the folder sprite on the engine's update thread, then returns
	 * at once.
	 */
	public void initMakeElement() {
		ActivityGardenUseEngine.instance.runOnUpdateThread(new Runnable() {
			
			@Override
			public void run() {
				BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("img/");
				// A 512 by 512 atlas holds folder.png at offset 0,0.
				BitmapTextureAtlas mBitmapTextureAtlas = new BitmapTextureAtlas(
						ActivityGardenUseEngine.instance.getTextureManager(),
						512, 512, TextureOptions.BILINEAR);
				TextureRegion mTextureRegion = BitmapTextureAtlasTextureRegionFactory
						.createFromAsset(mBitmapTextureAtlas,
								ActivityGardenUseEngine.instance,
								"folder.png", 0, 0);
				mBitmapTextureAtlas.load();

				float width = 100f;
				float height = 100f;

				// Centers a 100 by 100 sprite: a 1080 by 1870 camera puts its top-left corner at
				// 490, 885.
				mSprite_folder = new Sprite(mCamera.getWidth() / 2 - width
						/ 2, mCamera.getHeight() / 2 - height / 2, width,
						height, mTextureRegion, ActivityGardenUseEngine
								.getSharedInstance()
								.getVertexBufferObjectManager()) {
					@Override
					public boolean onAreaTouched(final TouchEvent sceneTouchEvent,
							final float x, final float y) {
						switch (sceneTouchEvent.getAction()) {
						// Each release registers a new 0.8-second modifier that scales from 1 to
						// 80 while alpha falls from 1 to 0. The alpha modifier's listener calls
						// createPicSprite when it ends, once per release.
						case TouchEvent.ACTION_UP:
							mSprite_folder
									.registerEntityModifier(new ParallelEntityModifier(
											new ScaleModifier(0.8f, 1f, 80f),
											new AlphaModifier(0.8f, 1f, 0f,
													new IEntityModifier.IEntityModifierListener() {

														@Override
														public void onModifierStarted(
																final IModifier<IEntity> pModifier,
																final IEntity pItem) {

														}

														@Override
														public void onModifierFinished(
																final IModifier<IEntity> pModifier,
																final IEntity pItem) {

															createPicSprite();

														}
													})));
							break;

						}
						// Returning false reports the touch as not handled by this sprite.
						return false;
					}
				};

				attachChild(mSprite_folder);

				// Without this registration the scene would not deliver touches to onAreaTouched.
				instance.registerTouchArea(mSprite_folder);
			}
		});
	}

	/**
	 * Runs from the modifier listener on the update thread. It builds a 72 by 72 atlas for
	 * ic_launcher.png and two 100 by 100 sprites that share that region. Each call points
	 * mSprite_pic1 and mSprite_pic2 at newly attached sprites.
	 */
	private void createPicSprite() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("img/");
		BitmapTextureAtlas mBitmapTextureAtlas = new BitmapTextureAtlas(
				ActivityGardenUseEngine.instance.getTextureManager(),
				72 * 1, 72 * 1, TextureOptions.BILINEAR);
		TextureRegion mTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas,
						ActivityGardenUseEngine.instance,
						"ic_launcher.png", 0, 0);
		mBitmapTextureAtlas.load();

		float width = 100f;
		float height = 100f;

		// The two sprites sit 50 pixels left and right of the folder's position: with a 1080-wide
		// camera they span 440 to 540 and 540 to 640, meeting edge to edge.
		mSprite_pic1 = new Sprite(mCamera.getWidth() / 2 - width / 2 - 50f,
							 mCamera.getHeight() / 2 - height / 2, width,
							height,mTextureRegion, ActivityGardenUseEngine.getSharedInstance().getVertexBufferObjectManager());
		mSprite_pic2 = new Sprite(mCamera.getWidth() / 2 - width / 2 + 50f,
				mCamera.getHeight() / 2 - height / 2, width,
				height,mTextureRegion, ActivityGardenUseEngine.getSharedInstance().getVertexBufferObjectManager());
		// Scale starts at 0, so the sprites are invisible until the 0.5-second modifiers grow them
		// to full size.
		mSprite_pic1.setScale(0f);
		mSprite_pic2.setScale(0f);
		attachChild(mSprite_pic1);
		attachChild(mSprite_pic2);
		mSprite_pic1.registerEntityModifier(new ScaleModifier(0.5f, 0f, 1f));
		mSprite_pic2.registerEntityModifier(new ScaleModifier(0.5f, 0f, 1f));
	}

}
