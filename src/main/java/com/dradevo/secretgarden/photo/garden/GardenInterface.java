package com.dradevo.secretgarden.photo.garden;

/**
 * Completion callbacks for garden operations. Parameter meaning is set by the caller.
 */
public interface GardenInterface {
	public void onMoveComplete();
	public void onRecoverComplete();
	public void onDeleteComplete(boolean isTop);
	public void onGallerySelectFolderComplete(int nTargetOffset);
	public void onNewFolderComplete();
	public void onRenameComplete();
}
