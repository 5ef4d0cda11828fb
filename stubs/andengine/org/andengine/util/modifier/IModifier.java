// Stand-in for AndEngine (not served; no rendering), with the members ActivityGardenUseEngine and GardenScene use.
package org.andengine.util.modifier;

public interface IModifier<T> {
	void onUpdate(float secondsElapsed, T item);
	boolean isFinished();
}
