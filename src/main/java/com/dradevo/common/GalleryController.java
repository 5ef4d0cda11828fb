/*
 * Removes pictures from, and adds them back to, the external image table in MediaStore through the
 * context's content resolver. Callers pass either a row ID or entries whose ID follows a "|"
 * character, which getID extracts. Each operation blocks the calling thread for 500 ms.
 */
package com.dradevo.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class GalleryController {	
	private Context mContext;	
	
	public GalleryController(Context context){
		mContext 	= context;
	}
	
	public boolean deleteBulk(ArrayList<String> param){
		boolean retval = false;
		
		String where      = new String();
		
		// Joins one ID test per entry with "or", so ["a|3","b|7"] gives _id=3 or _id=7 and a
		// single delete call covers every row.
		for(int i = 0; i < param.size(); i ++){
			long id = getID(param.get(i));

			if(where.length() == 0){
				where =	MediaStore.Images.Media._ID 	+ "=" 	+ id;
			}else{
				where += " or " 	+ 
							MediaStore.Images.Media._ID 	
							+ "=" 	+ id;					
			}
		}
		
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// An empty list leaves the clause empty, so no delete runs and the result is false.
		if(where.length() != 0){			
			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			// True when at least one row was removed, even if some IDs matched nothing.
			retval = mContext.getContentResolver().delete(uri, where, null) > 0;
		}
		
		return retval;
	}
	
	public boolean delete(long id){
		boolean retval = false;
		String where = new String();
		
		where =	MediaStore.Images.Media._ID 	+ "=" 	+ id;

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		int cnt = mContext.getContentResolver().delete(uri, where, null);

		// Only exactly one removed row counts as success.
		if(cnt == 1)retval = true;
		
		return retval;
	}
	
	public boolean recover(String path){
		ContentResolver cr = mContext.getContentResolver();
	    if (cr == null)
	    	return false;

	    Uri STORAGE_URI = null;
	    STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	    if (STORAGE_URI == null)
	    	return false;
	    
	    File f = new File(path);
	    if(f == null)	return false;
	    
	    // The row is stamped with the current time as date taken and always typed as JPEG; its
	    // size comes from the file's length, which java.io.File reports as 0 for a missing file.
	    long dateTaken = System.currentTimeMillis();
	    ContentValues values = new ContentValues();
	    if (values == null || f.getName() == null || f.getName().length() == 0)
	    	return false;	
	    	
	    values.clear();
	    values.put(MediaStore.Images.Media.TITLE, f.getName());
	    values.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
	    values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
	    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
	    values.put(MediaStore.Images.Media.DATA, path);
	    values.put(MediaStore.Images.ImageColumns.SIZE, f.length());

	    Uri uri = cr.insert(STORAGE_URI, values);
	    
	    try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Success means the resolver returned a URI for the new row; the pause happens either way.
		return uri != null;
	}
	
	public long getID(String str){
		long retval;
		
		// Parses the text after the first "|": "photo|42" gives 42. With no "|", indexOf yields
		// -1, so the whole string is parsed, and a non-numeric tail throws NumberFormatException.
		retval = Long.parseLong(str.substring(str.indexOf("|") + 1));
		return retval;
	}
}
