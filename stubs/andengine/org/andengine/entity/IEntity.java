// Stand-in for AndEngine (not served; no rendering), with the members ActivityGardenUseEngine and GardenScene use.
package org.andengine.entity;

public interface IEntity {
	void setScale(float scale);
	void setAlpha(float alpha);
	void onUpdate(float secondsElapsed);
}
