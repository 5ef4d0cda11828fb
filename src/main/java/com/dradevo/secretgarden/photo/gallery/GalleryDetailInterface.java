/*
 * Callbacks from the picture grid: a picture picked, or the back tile tapped.
 */
package com.dradevo.secretgarden.photo.gallery;

public interface GalleryDetailInterface {
	void onPicSelected(MediaItem item);
	void onGoParent();
}
