// Stand-in for AndEngine (not served; no rendering), with the members ActivityGardenUseEngine and GardenScene use.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Moves one value linearly from one end to the other over the duration, then tells its listener.
 */
public abstract class SingleValueSpanEntityModifier implements IEntityModifier {
	private final float mDuration, mFrom, mTo;
	private final IEntityModifierListener mListener;
	private float mElapsed;
	private boolean mStarted, mFinished;

	public SingleValueSpanEntityModifier(float duration, float from, float to, IEntityModifierListener listener) {
		mDuration = duration;
		mFrom = from;
		mTo = to;
		mListener = listener;
	}

	protected abstract void onSetValue(IEntity item, float value);

	public void onUpdate(float secondsElapsed, IEntity item) {
		if (mFinished)
			return;
		if (!mStarted) {
			mStarted = true;
			if (mListener != null)
				mListener.onModifierStarted(this, item);
		}
		mElapsed = Math.min(mDuration, mElapsed + secondsElapsed);
		onSetValue(item, mFrom + (mTo - mFrom) * mElapsed / mDuration);
		if (mElapsed >= mDuration) {
			mFinished = true;
			if (mListener != null)
				mListener.onModifierFinished(this, item);
		}
	}

	public boolean isFinished() {
		return mFinished;
	}
}
