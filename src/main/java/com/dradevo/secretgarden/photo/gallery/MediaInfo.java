/*
 * Column projections and the content URI for MediaStore image queries. GalleryDir reads cursor
 * columns by index, so each array's order decides which index holds which column.
 */
package com.dradevo.secretgarden.photo.gallery;

import android.net.Uri;
import android.provider.MediaStore;

public class MediaInfo {

	public static final String[] SENSE_PROJECTION_ITEM_GLOBAL = new String[] {
			MediaStore.Images.Media.DATA, 
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.LATITUDE,
			MediaStore.Images.Media.LONGITUDE,
			MediaStore.Images.Media.DATE_TAKEN,
			MediaStore.Images.Media.DESCRIPTION };

	/**
	 * The comma sits inside the second string, so the columns become bucket_id, COUNT(*),
	 * bucket_display_name, which GalleryDir reads at indexes 0, 1 and 2.
	 */
	public static final String[] SENSE_PROJECTION = new String[] {
			MediaStore.Images.Media.BUCKET_ID, " COUNT(*),"
					+ MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

	public static final String[] SENSE_PROJECTION_DETAIL = new String[] {
			MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

	public static final String[] SENSE_PROJECTION_MAIN = new String[] {
			MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.SIZE };

	
	public static Uri CONTENTURI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

}
