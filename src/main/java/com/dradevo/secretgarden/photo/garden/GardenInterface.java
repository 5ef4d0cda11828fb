/*
 * Callbacks for completed folder and file operations, one per operation; two of them carry a
 * result value.
 */
package com.dradevo.secretgarden.photo.garden;

public interface GardenInterface {
	public void onMoveComplete();
	public void onRecoverComplete();
	public void onDeleteComplete(boolean bExistFolder);
	public void onGallerySelectFolderComplete(int nTargetFolderId);
	public void onNewFolderComplete();
	public void onRenameComplete();
}
