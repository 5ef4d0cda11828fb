// Stand-in for AndEngine (not served; no rendering), with the members ActivityGardenUseEngine and GardenScene use.
package org.andengine.util.color;

public class Color {
	public static final Color BLACK = new Color(0f, 0f, 0f);

	private final float mRed, mGreen, mBlue;

	public Color(float red, float green, float blue) {
		mRed = red;
		mGreen = green;
		mBlue = blue;
	}
}
