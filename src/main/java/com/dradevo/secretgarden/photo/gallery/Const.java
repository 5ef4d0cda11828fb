/*
 * Message codes used by the gallery handlers plus the cap of ten selectable pictures; the private
 * constructor prevents instances.
 */
package com.dradevo.secretgarden.photo.gallery;

public class Const {

	public static final int GALLERY_BUCKETLOADFINISH	= 0;
	public static final int GALLERY_SELECT_BUCKET		= 1;
	public static final int GALLERY_SELECTED_PIC		= 2;
	public static final int GALLERY_SELECTED_SCROLLING	= 3;
	public static final int ADDPIC_LIMIT				= 10;
	
	private Const(){
		
	}
}
