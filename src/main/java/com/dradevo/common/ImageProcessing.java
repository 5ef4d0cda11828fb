/*
 * Decodes pictures into RGB_565 bitmaps from files, byte arrays or resources, shrinking large
 * inputs and rotating file-based ones to their EXIF orientation. File decoding goes through
 * getBitmapFactoryOption, which picks a sample size from the byte count, and then through
 * getExifBasedRotation. cropCenter cuts the largest centered square, and createPhysicalFile writes
 * a bitmap as PNG into the "files" directory that Util prepares on external storage.
 */
package com.dradevo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageProcessing {

	private String key = "KEY_PLACEHOLDER";
	private final String TAG = getClass().getName();
	
	private Context mContext;
	private Util mUtil;
	
	public ImageProcessing(Context context){
		mContext = context;
		mUtil = new Util(mContext);
	}

    /**
     * Decodes at full resolution regardless of size and applies no EXIF rotation, unlike
     * createBitmap(String).
     */
    public Bitmap createBitmap_noSampling(String path){

		Bitmap bitmap = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;        
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;		
		bitmap = BitmapFactory.decodeFile(path, options);
		
		return bitmap;
    }
	
	/**
	 * Returns the input bitmap unchanged when the tag is missing or is not a 90, 180 or 270
	 * rotation, and a new rotated copy otherwise; returns null if the EXIF data cannot be read.
	 */
	public Bitmap getExifBasedRotation(String path, Bitmap bitmap){
		ExifInterface exif;
		Bitmap retval = null;
		
		try {
			int degree = 0;
			exif = new ExifInterface(path);
			if(exif != null){
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

				if(orientation != -1){
					switch(orientation) {
			            case ExifInterface.ORIENTATION_ROTATE_90: degree = 90; 
			            											break;
			            case ExifInterface.ORIENTATION_ROTATE_180: degree = 180; 
			            											break;
			            case ExifInterface.ORIENTATION_ROTATE_270: degree = 270; 
			            											break;
			           default: break;
					}
				}
			}
			
			if(degree != 0){
				Matrix m = new Matrix();
				// Rotating about the center and letting createBitmap fit the result swaps width
				// and height for 90 and 270, so 400x300 becomes 300x400; filtering smooths the
				// resampled pixels.
				m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
				retval = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			}else{
				retval = bitmap;
			}	
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return retval;
	}
	
	public Bitmap createBitmap(int id) {
		Bitmap bitmap = null;
		bitmap = BitmapFactory.decodeResource(mContext.getResources(), id);
		return bitmap;
	}
	
	public Bitmap createBitmap(byte[] bytes){
		Bitmap bitmap = null;
		
		BitmapFactory.Options options = getBitmapFactoryOption(bytes.length);

		bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		return bitmap;
	}
	
	public Bitmap createBitmap(String path) {
		Bitmap bitmap = null;
		File f        = new File(path);
		int   filesize = (int) f.length();
		
		BitmapFactory.Options options = getBitmapFactoryOption(filesize);

		bitmap = BitmapFactory.decodeFile(path, options);
		bitmap = getExifBasedRotation(path, bitmap);		
		
		return bitmap;
	}	
	
	private BitmapFactory.Options getBitmapFactoryOption(int filesize){
		int samplesize = 0;
		
		// Inputs under 500,000 bytes decode at full size, and larger ones use inSampleSize 2,
		// which halves each side, so an 800,000-byte 4000x3000 JPEG decodes as 2000x1500. Exactly
		// 500,000 matches neither test and stays at full size.
		if(filesize < 500 * 1000){
			samplesize = 0;
		}else if(filesize > 500 * 1000){
			samplesize = 2;
		}
			
		BitmapFactory.Options options = new BitmapFactory.Options();
		if(samplesize > 0){
			options.inSampleSize = samplesize; 
		}
		// RGB_565 stores 2 bytes per pixel instead of 4, and dithering softens its reduced colour
		// depth.
		options.inPurgeable = true;        
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;	
		
		return options;
	}
	
	public Bitmap cropCenter(Bitmap bitmap){
		Bitmap retval = null;
		
		if(bitmap == null){
			retval = null;
		}else{
			int sourceWidth 		= bitmap.getWidth();
			int sourceHeight 		= bitmap.getHeight();
			int sourceX 			= 0;
			int sourceY 			= 0;
			int destLength 		= 0;
			
			// Trims the longer side equally from both ends: a 400x600 bitmap gives a 400x400
			// square starting at y=100. An odd excess leaves its extra pixel trimmed at the end.
			if(sourceHeight > sourceWidth){
				destLength = sourceWidth;
				sourceY = (sourceHeight - sourceWidth) / 2; 
			}else if (sourceWidth > sourceHeight){
				destLength = sourceHeight;
				sourceX = (sourceWidth - sourceHeight) / 2; 
			}else{
				destLength = sourceWidth;
			}
			
			retval = Bitmap.createBitmap(bitmap, sourceX, sourceY , destLength, destLength);
		}
		
		return retval;
	}
	
	public String createPhysicalFile(Bitmap bitmap, String filename) {
				
		// The save name keeps only the last path segment of filename, so files with the same name
		// overwrite each other in this directory.
		String tmpDirectory = mUtil.openOrCreateDirectory("files");
		File f = new File(filename);
		// 실제 파일 저장명을 만든다.
		String strSaveFileName = tmpDirectory + "/" 	+ f.getName();
				
		ByteArrayOutputStream byteArray = new ByteArrayOutputStream(); 

		// PNG is lossless, so the quality argument has no effect; the whole image is encoded in
		// memory before anything is written.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArray);			
		byte[] bitmapbyte = byteArray.toByteArray();
	
		try (FileOutputStream fos = new FileOutputStream(strSaveFileName)) {
			fos.write(bitmapbyte);					
		} catch (IOException e) {
			e.printStackTrace();
			// On a write failure the caller gets null instead of the path.
			strSaveFileName = null;
		}

			
		return strSaveFileName;
	}
}
