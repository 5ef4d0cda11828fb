/*
 * Serializable holder of one image's path, id, index and bitmap as public fields.
 */
package com.dradevo.secretgarden.photo.gallery;

import android.graphics.Bitmap;

import java.io.Serializable;

public class MediaItem implements Serializable {
	public String imgPath;
	public long id;
	public long index;
	public Bitmap mBitmap;
}
