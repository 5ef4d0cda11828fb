/*
 * Callback that receives the MediaStore bucket id of a clicked grid cell.
 */
package com.dradevo.secretgarden.photo.gallery;

public interface GalleryDirInterface {
	public void onBucketSelected(long bucketid);
}
