// Stand-in for AndEngine (not served; no rendering), with the members ActivityGardenUseEngine and GardenScene use.
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Entity {
	private final float mWidth, mHeight;
	private final TextureRegion mTextureRegion;

	public Sprite(float x, float y, float width, float height, TextureRegion textureRegion,
			VertexBufferObjectManager vertexBufferObjectManager) {
		super(x, y);
		mWidth = width;
		mHeight = height;
		mTextureRegion = textureRegion;
	}

	// The sprite scales about its centre.
	public boolean contains(float x, float y) {
		return Math.abs(x - mX - mWidth / 2) <= mWidth * getScaleX() / 2
				&& Math.abs(y - mY - mHeight / 2) <= mHeight * getScaleX() / 2;
	}

	public boolean onAreaTouched(TouchEvent sceneTouchEvent, float x, float y) {
		return false;
	}
}
