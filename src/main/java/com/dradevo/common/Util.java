/*
 * Gathers device helpers: storage sizes, a private preferences file, directory creation under
 * external storage, device identity, and file conversion through the native decryptPWD routine.
 * The static block loads the native library when the class is first used, so any construction,
 * including ImageProcessing's, needs that library present. copy rewrites a file's first read
 * buffer block by block in one of two ways chosen by kind. decryptPic applies copy's non-hidden
 * conversion to a temporary file, decodes that file through ImageProcessing and then deletes it.
 * Methods that use mContext need the Context constructor.
 */
package com.dradevo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class Util {
	private final String TAG = getClass().getName();

	private Context mContext;
	

	static{
		// Must run before decryptPWD is called; a missing library fails here with
		// UnsatisfiedLinkError when the class initializes.
		System.loadLibrary("encdeclib");
	}

	public Util(){
		
	}
	
	public Util(Context context){
		mContext = context;
	}	
	
	public static class SDCardStatus{
		/**
		 * The external-size methods return this when storage is not mounted.
		 */
		static final int ERROR = -1;
		
		public static boolean externalMemoryAvailable(){
			return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		}
		
		public static long getAvailableInternalMemorySize(){
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// The byte count is block count times block size. Both are held as long before
			// multiplying, so large volumes don't overflow int arithmetic.
			return availableBlocks * blockSize;
		}
		
		public static long getTotalInternalMemorySize(){
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		}
		
		public static long getAvailableExternalMemorySize(){
			if(externalMemoryAvailable()){
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				return availableBlocks * blockSize;
			}else{
				return ERROR;
			}
		}
		
		public static long getTotalExternalMemorySize(){
			if(externalMemoryAvailable()){
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();
				return totalBlocks * blockSize;
			}else{
				return ERROR;
			}
		}
		
		/**
		 * Divides by 1024 at most twice, truncating, and groups digits in threes: 5,368,709,120
		 * gives 5,242,880 KiB and then 5120 MiB, shown as "5,120MiB". Values under 1024 get no
		 * suffix.
		 */
		public static String formatSize(long size){
			String suffix = null;
			
			if(size >= 1024){
				suffix="KiB";
				size /= 1024;
				
				if(size >= 1024){
					suffix="MiB";
					size /= 1024;
				}
			}
			
			StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
			
			// Commas go in from the right, one every three digits, so 1234567 becomes 1,234,567.
			int commaOffset = resultBuffer.length() - 3;
			while(commaOffset > 0){
				resultBuffer.insert(commaOffset, ',');
				commaOffset -= 3;
			}
			
			if(suffix != null)resultBuffer.append(suffix);
			return resultBuffer.toString();
		}
	}
	
	
	public void setStringPreferences(String strKey, String mode){
		
		// Mode 0 keeps the file private to the app, and commit writes synchronously. All four
		// preference accessors use the same file.
		SharedPreferences pref = this.mContext.getSharedPreferences("qooala-picq",0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(strKey, mode);			
		edit.commit();	
	}
	
	public void setIntPreferences(String strKey, int mode){
		
		SharedPreferences pref = this.mContext.getSharedPreferences("qooala-picq",0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(strKey, mode);			
		edit.commit();		
	}

	public String getStringPreferences(String strKey){
		
		String strRetVal = "";
		
		// A missing key yields an empty string; getIntPreferences likewise yields 0.
		strRetVal = mContext.getSharedPreferences("qooala-picq",0).getString(strKey, "");
		
		return strRetVal;
	}

	public int getIntPreferences(String strKey){
		int iRetVal = 0;
		
		SharedPreferences pref = this.mContext.getSharedPreferences("qooala-picq",0);
		iRetVal = pref.getInt(strKey, 0);
		return iRetVal;
	}

	public String openOrCreateDirectory(String strDir){
		String strRetVal 	= new String();
		String ext 			= Environment.getExternalStorageState();
		String sdPath 		= new String();
		
		// When storage is not mounted, the base becomes the relative path "unmounted", so the
		// directories are resolved against the process's working directory.
		if(ext.equals(Environment.MEDIA_MOUNTED))
		{
			sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else
		{
			sdPath = "unmounted";
		}
		
		File dir = new File(sdPath + "/dradevo");
		// mkdir creates one level, so each parent is made in turn. Failures are ignored and the
		// path is returned anyway.
		if(!dir.exists()) dir.mkdir();
		
		dir = new File(sdPath +"/dradevo/secretgarden");
		if(!dir.exists()) dir.mkdir();
		
		if(strDir != null){
			dir = new File(sdPath + "/dradevo/secretgarden/" + strDir);
			if(!dir.exists()) dir.mkdir();
		}

		// For "tmp" this returns the storage root followed by /dradevo/secretgarden/tmp.
		strRetVal = sdPath + "/dradevo/secretgarden/" + strDir;

		return strRetVal;
	}

	public String getID(){
		
		String retval;
		
		TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);

		// The result is the telephony device ID followed directly by the ANDROID_ID, with no
		// separator.
		String deviceID = tm.getDeviceId();
		  
		retval = deviceID;
		retval += Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID); // 16자리

		return retval;
	}
	
	public String getModel(){
		return android.os.Build.MODEL;
	}
	

	public String getLanguage(){
		Locale systemLocale = mContext.getResources().getConfiguration().locale;
		String strLanguage = systemLocale.getLanguage();
		return strLanguage;
	}

	/**
	 * In mode 1 it takes the hex text of an 8-byte block, and its returned characters are written
	 * as they are. In mode 2 it takes 32 characters, and its result is turned back into bytes with
	 * SimpleCrypto.toByte.
	 */
	private native String decryptPWD(String data, int mode);

	// Only the header of the first buffer (20 blocks) is transformed; the rest is copied as is
	public boolean copy(String strOrg, String strTarget, int kind){
		boolean retval = false;
		
		Log.e("org", strOrg);
		Log.e("new", strTarget);
		File fOrg = new File(strOrg);
		File fTarget = new File(strTarget);

		FileInputStream io;		
		try {
			io = new FileInputStream(fOrg);
			
			// Creates the target's immediate parent if it is absent; missing ancestors further up
			// are not created.
			if(!fTarget.isFile()){
				File fParent = new File(fTarget.getParent());
				  if(!fParent.exists()){
				   fParent.mkdir();
				  }
				  fTarget.createNewFile();
			}

			FileOutputStream out = new FileOutputStream(fTarget);
			byte[] bBuffer		 = new byte[8192];
			int nRead            = 0;
			boolean bEncrypt	 = false;
			// Only the first read goes through the branch; after that, bEncrypt routes every later
			// buffer to a plain copy.
			while((nRead = io.read(bBuffer)) != -1){
				if(!bEncrypt){
					if(kind == Const.COPY_KIND_HIDDEN){
						// HIDDEN reads 20 blocks of 8 bytes, the first 160 bytes, hex-encodes each
						// block and writes the native result as text.
						for(int i = 0; i < 20; i++){
							byte[] tmp = getBytes(i, 8, bBuffer);
							String buf = SimpleCrypto.toHex(tmp);
							String hexed = decryptPWD(buf, 1);
							out.write(hexed.getBytes(), 0, hexed.length());
						}	
						out.write(bBuffer, 20 * 8, nRead - 20 * 8);
					}else{
						// Any other kind reads 20 blocks of 32 bytes, the first 640 bytes, as
						// text, converts each block through mode 2 and writes the resulting bytes.
						for(int i = 0; i < 20; i++){
							byte[] tmp = getBytes(i, 32, bBuffer);
							String buf = new String(tmp);
							String dehexed = decryptPWD(buf, 2);
							byte[] tmp_decrypt = SimpleCrypto.toByte(dehexed);
							out.write(tmp_decrypt, 0, tmp_decrypt.length);
						}	
						out.write(bBuffer, 20 * 32, nRead - 20 * 32);					
					}
					bEncrypt = true;
				}else{
					out.write(bBuffer, 0, nRead);				
				}
			}
			io.close();
			out.close();
			
			// Reached only if every step finished; any exception leaves the result false.
			retval = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

		return retval;
	}

	/**
	 * Copies block n, so getBytes(2, 8, buf) returns buf[16] through buf[23]; n*length+length must
	 * not exceed buf.length.
	 */
	private byte[] getBytes(int n, int length, byte[] buf){
		byte[] retval = new byte[length];
		
		int a = 0;
		for(int i = n * length; i < (n * length + length); i++){
			retval[a] = buf[i];
			a++;
		}

		return retval;
	}
	
	public Bitmap decryptPic(String path){
		File f 				= new File(path);
		FileInputStream io 	= null;
		FileOutputStream out= null;
		int nRead            = 0;
		Bitmap retval 		= null;
		
		String tmpPath  	= openOrCreateDirectory("tmp");
		// The temporary name is the current time in milliseconds, so calls made in the same
		// millisecond share one file.
		String tmpFile		= tmpPath + "/" + System.currentTimeMillis();
		
		File fTmp = new File(tmpFile);
		
		try {
			io = new FileInputStream(f);
			
			if(!fTmp.isFile()){
				File fParent = new File(fTmp.getParent());
				  if(!fParent.exists()){
				   fParent.mkdir();
				  }
				  fTmp.createNewFile();
			}

			out = new FileOutputStream(fTmp);
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The file or its temporary copy could not be opened
		if(io == null || out == null) return retval;
		
		byte[] bBuffer		 = new byte[8192];
		boolean bEncrypt	 = false;
		// Set when a block's result cannot be turned into bytes. It stops the header loop and all
		// later writes, and then no bitmap is decoded.
		boolean encError	 = false;

		
		try {
			while((nRead = io.read(bBuffer)) != -1){
				if(!bEncrypt){
					for(int i = 0; i < 20; i++){
						byte[] tmp = getBytes(i, 32, bBuffer);
						String buf = new String(tmp);
						String s = decryptPWD(buf, 2);
						byte[] tmp_decrypt = null;
						
						try{
							tmp_decrypt = SimpleCrypto.toByte(s);
							out.write(tmp_decrypt, 0, tmp_decrypt.length);
						}catch(Exception e){
							encError = true;
							break;
						}
					}
					out.write(bBuffer, 20 * 32, nRead - 20 * 32);
					bEncrypt = true;
				}else{
					if(!encError)
						out.write(bBuffer, 0, nRead);				
				}
			}
			io.close();
			out.close();
			
			if(!encError){
				ImageProcessing imgproc 	= new ImageProcessing(mContext);
				// createBitmap samples files over 500,000 bytes and applies EXIF rotation.
				retval 						= imgproc.createBitmap(tmpFile);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The bitmap is in memory: no decrypted copy stays on the card
		fTmp.delete();
		
		return retval;
	}
	
	/**
	 * Returns an empty string for every URI.
	 */
	public String uriToPath(Uri uri){
		String retval = "";
		
		return retval;
	}
}
