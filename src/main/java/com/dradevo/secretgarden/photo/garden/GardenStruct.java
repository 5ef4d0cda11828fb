/*
 * Serializable record of a folder or file entry. It holds a folder name, a filename, parent, file
 * and folder ids, a level, a kind, a flag and a checked state, with a getter and setter for each.
 */
package com.dradevo.secretgarden.photo.garden;

import java.io.Serializable;

public class GardenStruct implements Serializable {
	private String strFolderName;
	private String strFilename;
	private int nParentId;
	private int nFileId;
	private int nFolderId;
	private int nLevel;
	/**
	 * Holds KIND_FOLDER or KIND_FILE; left unset it is 0, which reads as KIND_FOLDER.
	 */
	private int kind;
	/**
	 * Holds one of the FLAG_ constants; left unset it is 0, the same as FLAG_OWN.
	 */
	private int nFlag;

	private boolean isChecked = false;

	public static final int KIND_FOLDER = 0;
	public static final int KIND_FILE = 1;

	public static final int FLAG_OWN = 0;
	public static final int FLAG_OTHER = 1;
	public static final int FLAG_CHECK = 2;
	public static final int FLAG_CHECK_NONE = 3;

	public String getStrFolderName() {
		return strFolderName;
	}

	public void setStrFolderName(String strFolderName) {
		this.strFolderName = strFolderName;
	}

	public int getnFolderId() {
		return nFolderId;
	}

	public void setnFolderId(int nFolderId) {
		this.nFolderId = nFolderId;
	}

	public int getnParentId() {
		return nParentId;
	}

	public void setnParentId(int nParentId) {
		this.nParentId = nParentId;
	}

	public int getnLevel() {
		return nLevel;
	}

	public void setnLevel(int nLevel) {
		this.nLevel = nLevel;
	}

	public String getStrFilename() {
		return strFilename;
	}

	public void setStrFilename(String strFilename) {
		this.strFilename = strFilename;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getnFileId() {
		return nFileId;
	}

	public void setnFileId(int nFileId) {
		this.nFileId = nFileId;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public int getnFlag() {
		return nFlag;
	}

	public void setnFlag(int nFlag) {
		this.nFlag = nFlag;
	}

}
