/*
 * Tests the engine-drawn vault scene: one folder sprite appears in the middle, and releasing a
 * touch makes it grow and fade before two picture sprites grow in. The looper's clock is moved
 * forward in steps, and the sprites are checked at each step.
 */
package com.dradevo.secretgarden;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dradevo.secretgarden.photo.garden.ActivityGardenUseEngine;
import com.dradevo.secretgarden.photo.garden.GardenScene;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class EngineJobTest extends AppDriver {

	@Test
	public void releasingTheFolderGrowsAndFadesItThenTwoPicturesGrowIn() throws Exception {
		ActivityGardenUseEngine activity = Robolectric.buildActivity(ActivityGardenUseEngine.class).setup().get();
		idle();
		// The test reaches the scene through the static GardenScene.instance; the await waits
		// until the folder sprite has been attached.
		GardenScene scene = GardenScene.instance;
		await(() -> scene.getChildCount() == 1);
		Sprite folder = (Sprite) scene.getChildByIndex(0);
		// The folder's position is 50 less than the camera centre on each axis.
		assertEquals(activity.mCamera.getWidth() / 2 - 50, folder.getX(), 0.01f);
		assertEquals(activity.mCamera.getHeight() / 2 - 50, folder.getY(), 0.01f);

		View surface = activity.findViewById(R.id.dradevo_photo_rendersurfaceview);
		touch(surface, MotionEvent.ACTION_DOWN);
		touch(surface, MotionEvent.ACTION_UP);
		// At 400 ms the folder is about half faded, and no other sprite has been added yet.
		advance(400);
		assertEquals(0.5f, folder.getAlpha(), 0.05f);
		assertEquals(1, scene.getChildCount());
		// At 900 ms in total the folder is scaled to 80 and fully transparent, and two picture
		// sprites have been added.
		advance(500);
		assertEquals(80f, folder.getScaleX(), 0.01f);
		assertEquals(0f, folder.getAlpha(), 0.01f);
		assertEquals(3, scene.getChildCount());

		// At 1500 ms both pictures have reached full size and stand 100 apart horizontally.
		advance(600);
		Sprite left = (Sprite) scene.getChildByIndex(1), right = (Sprite) scene.getChildByIndex(2);
		assertEquals(1f, left.getScaleX(), 0.01f);
		assertEquals(100f, right.getX() - left.getX(), 0.01f);
	}

	private static void touch(View view, int action) {
		// A single-pointer event at the view's centre, with meta state 0.
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
				view.getWidth() / 2f, view.getHeight() / 2f, 0));
	}

	private static void advance(long millis) {
		// Moves the main looper's clock forward by millis and runs everything due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
