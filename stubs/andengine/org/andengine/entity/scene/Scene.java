// Stand-in for AndEngine (not served; no rendering), with the members ActivityGardenUseEngine and GardenScene use.
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Scene extends Entity {
	private Background mBackground;
	private final List<Sprite> mTouchAreas = new CopyOnWriteArrayList<Sprite>();

	public Scene() {
		super(0f, 0f);
	}

	public void setBackground(Background background) {
		mBackground = background;
	}

	public void registerTouchArea(Sprite area) {
		mTouchAreas.add(area);
	}

	/**
	 * Hands a touch in camera coordinates to the registered areas under it, the last registered
	 * first, until one returns true.
	 */
	public boolean onSceneTouchEvent(TouchEvent event) {
		for (int i = mTouchAreas.size() - 1; i >= 0; i--) {
			Sprite area = mTouchAreas.get(i);
			if (area.contains(event.getX(), event.getY())
					&& area.onAreaTouched(event, event.getX() - area.getX(), event.getY() - area.getY()))
				return true;
		}
		return false;
	}
}
