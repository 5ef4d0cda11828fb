// Stand-in for AndEngine (not served; no rendering), with the members ActivityGardenUseEngine and GardenScene use.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureRegion {
	private final BitmapTextureAtlas mAtlas;
	private final int mX, mY, mWidth, mHeight;

	public TextureRegion(BitmapTextureAtlas atlas, int x, int y, int width, int height) {
		mAtlas = atlas;
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
	}
}
