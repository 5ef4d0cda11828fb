// Stand-in for AndEngine (not served; no rendering), with the members ActivityGardenUseEngine and GardenScene use.
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Children and modifiers may be added from any thread; the engine's tick updates them.
 */
public class Entity implements IEntity {
	/**
	 * In this stub, position is fixed at construction, unlike AndEngine, where setPosition can
	 * move an entity.
	 */
	protected final float mX, mY;
	private float mScale = 1f;
	private float mAlpha = 1f;
	private final List<IEntity> mChildren = new CopyOnWriteArrayList<IEntity>();
	private final List<IEntityModifier> mModifiers = new CopyOnWriteArrayList<IEntityModifier>();

	public Entity(float x, float y) {
		mX = x;
		mY = y;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public float getScaleX() {
		return mScale;
	}

	public float getAlpha() {
		return mAlpha;
	}

	public void setScale(float scale) {
		mScale = scale;
	}

	public void setAlpha(float alpha) {
		mAlpha = alpha;
	}

	public void attachChild(IEntity child) {
		mChildren.add(child);
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public IEntity getChildByIndex(int index) {
		return mChildren.get(index);
	}

	public void registerEntityModifier(IEntityModifier modifier) {
		mModifiers.add(modifier);
	}

	public void onUpdate(float secondsElapsed) {
		for (IEntityModifier modifier : mModifiers) {
			modifier.onUpdate(secondsElapsed, this);
			if (modifier.isFinished())
				mModifiers.remove(modifier);
		}
		for (IEntity child : mChildren)
			child.onUpdate(secondsElapsed);
	}
}
