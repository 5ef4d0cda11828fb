/*
 * Hides gallery pictures in a private "files" directory and tracks them and their folders through
 * a DBManager, which is created fresh for each call. It also recovers hidden pictures back to the
 * gallery and shows modal dialogs that report their results through a GardenInterface listener.
 * Hiding takes each picture through four steps: copy it under a unique ".hbs" name, save an
 * EXIF-rotated micro thumbnail, record a database row, then remove it from the gallery. Recovery
 * runs on a worker thread that starts once the confirm dialog is closed. setListener must be
 * called before any dialog button is pressed, because every handler calls the listener directly.
 */
package com.dradevo.secretgarden.photo.garden;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;

import com.dradevo.common.Const;
import com.dradevo.common.GalleryController;
import com.dradevo.common.ImageProcessing;
import com.dradevo.common.Util;
import com.dradevo.secretgarden.R;
import com.dradevo.secretgarden.photo.dialogs.CustomDialogConfirm;
import com.dradevo.secretgarden.photo.dialogs.CustomDialogHierarchy;
import com.dradevo.secretgarden.photo.dialogs.CustomDialogNewfolder;
import com.dradevo.secretgarden.photo.dialogs.CustomDialogRename;
import com.dradevo.secretgarden.photo.sqlite.DBManager;
import com.dradevo.secretgarden.photo.viewpic.ActivityViewPic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class GardenUtil
{
	private Context mContext;
	private GardenInterface mInterface;
	/**
	 * Last millisecond value handed out by newMillis. It is static, so all instances share it and
	 * names stay distinct across them.
	 */
	private static long mLastMillis;
	public GardenUtil(Context context)
	{
		mContext = context;
	}
	public void setListener(GardenInterface inter)
	{
		mInterface = inter;
	}

	/**
	 * Ensures the files table exists, then returns the pictures whose parent is inParent. The
	 * empty list made first is simply replaced by the query result.
	 */
	public ArrayList<GardenStruct> getList(int inParent)
	{
		ArrayList<GardenStruct> arr = new ArrayList<GardenStruct>(); 
		DBManager dbm = new DBManager(mContext);
		dbm.checkFilesTable();
		arr = dbm.getPics(inParent);
		return arr;
	}
	
	/**
	 * Returns a synthetic root entry (id -1, parent -1, level 0, name "/") followed by every
	 * folder that getFolder(-1) returns. Exactly the entries whose id equals nParent get FLAG_OWN.
	 * For example, with nParent 3 the root and every other folder get FLAG_OTHER, and only folder
	 * 3 gets FLAG_OWN.
	 */
	public ArrayList<GardenStruct> getFolderList(int nParent)
	{
		ArrayList<GardenStruct> arr1 = new ArrayList<GardenStruct>(); 
		ArrayList<GardenStruct> arr2 = new ArrayList<GardenStruct>(); 
		DBManager dbm = new DBManager(mContext);
		GardenStruct gfs  = new GardenStruct();
		gfs.setnFolderId(-1);
		gfs.setnParentId(-1);
		gfs.setnLevel(0);
		gfs.setStrFolderName("/");
		gfs.setKind(GardenStruct.KIND_FOLDER);
		// FLAG_OWN marks the current folder (nParent) and FLAG_OTHER every other entry, so -1 flags the
		// root itself.
		if (nParent == -1)
			gfs.setnFlag(GardenStruct.FLAG_OWN);
		else
			gfs.setnFlag(GardenStruct.FLAG_OTHER);
		arr1.add(gfs);
		// The directory table is checked before it is read, just as getList checks the files
		// table.
		dbm.checkDirectoryTable();
		arr2 = dbm.getFolder(-1);
		for (int i=0;i<arr2.size();i++)
		{
			if (arr2.get(i).getnFolderId() == nParent)
				arr2.get(i).setnFlag(GardenStruct.FLAG_OWN);
			else
				arr2.get(i).setnFlag(GardenStruct.FLAG_OTHER);
			arr1.add(arr2.get(i));
    	}
		return arr1;
	}
	
	/**
	 * If checkFolder returns a positive value for the name, nothing is added and false is
	 * returned. Otherwise the folder is added and true is returned, whatever addFolder itself
	 * does.
	 */
	public boolean addFolder(String strFolder)
	{
		boolean bRet = true;
		DBManager dbm = new DBManager(mContext);
		if (dbm.checkFolder(strFolder) > 0)
			bRet = false;
		else
			dbm.addFolder(strFolder);
		return bRet;
	}

	/**
	 * Each entry has the form "path|mediaId" and is split at its first '|'. For example,
	 * "/sdcard/a.jpg|42" gives the path "/sdcard/a.jpg" and the id 42. An entry with no '|' makes
	 * substring or parseLong throw, which ends the whole loop.
	 */
	public void addPic(int nParent, ArrayList<String> arrList)
	{
		DBManager dbm = new DBManager(mContext);
		dbm.checkFilesTable();
		Util util = new Util();
		String newPath = util.openOrCreateDirectory("files");
		GalleryController galleryctrl = new GalleryController(mContext);
		Log.e("selected",nParent+"");
    	for (int i=0;i<arrList.size();i++)
    	{
    		Log.e("filenames",arrList.get(i));
    		String orgFilename = arrList.get(i).substring(0,arrList.get(i).indexOf("|"));
    		long orgId = Long.parseLong(arrList.get(i).substring(arrList.get(i).indexOf("|")+1));
    		Log.e("parsed filenames",orgFilename+"/"+orgId);
    		
			// With newMillis returning 123456, the name becomes "1123456.hbs".
			String newFilename = "1"+newMillis()+".hbs";
			String newFilePath = newPath+"/"+newFilename;
	    	
	    	// A picture is skipped whenever available external memory is at or below 2000000. The
	    	// check is repeated for each picture because every copy uses up space.
	    	if (Util.SDCardStatus.getAvailableExternalMemorySize() <= 2000000L)
	    		continue;
			// Any step that fails skips the picture. Because of this order, the gallery entry is
			// deleted only after the copy, the thumbnail and the database row have all succeeded,
			// so a failure leaves the original in the gallery.
			boolean bRet = util.copy(orgFilename, newFilePath, Const.COPY_KIND_HIDDEN);
			if (!bRet)
				continue;
			bRet = saveThumbnail(orgFilename, orgId, newFilename);
			if (!bRet)
				continue;
			dbm.addPic(nParent, orgFilename, newFilePath);
			galleryctrl.delete(orgId);
		}
	}

	// The current millisecond, or the one after the last name taken, so two hides never share a name
	private static synchronized long newMillis()
	{
		// Returns the current time, unless it is not later than the last value handed out. For
		// example, if the last value was 1000 and the clock reads 1000, it returns 1001; if the
		// clock reads 1500, it returns 1500. The method is static and synchronized so concurrent
		// callers never receive the same value.
		mLastMillis = Math.max(mLastMillis + 1, System.currentTimeMillis());
		return mLastMillis;
	}

	/**
	 * Returns true only when a thumbnail bitmap was produced and then written to a file.
	 */
	public boolean saveThumbnail(String imgpath, long id, String newfilename)
	{
		boolean retval = false;
		
		Bitmap bitmap = makeThumbBitmap(imgpath, id);
		if (bitmap != null)
			retval = saveBitmap(bitmap, newfilename);
		return retval;	
	}

	private Bitmap makeThumbBitmap(String imgpath, long id)
	{
		ImageProcessing imgproc = new ImageProcessing(mContext);
		Bitmap bitmap = null;
		// Asks MediaStore for the micro-kind thumbnail of media id and rotates it according to the
		// EXIF data of the original file at imgpath.
		bitmap = imgproc.getExifBasedRotation(imgpath, 
					MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), 
					id, MediaStore.Images.Thumbnails.MICRO_KIND, null));
		return bitmap;
	}

	private boolean saveBitmap(Bitmap bitmap, String newfilename)
	{
		boolean bret = true;
		ImageProcessing imgproc = new ImageProcessing(mContext);
		// The thumbnail file name is the hidden name plus "@thumb", for example
		// "1123456.hbs@thumb". A null path from createPhysicalFile counts as failure.
		String strTargetFile = imgproc.createPhysicalFile(bitmap, newfilename+"@thumb");
		if (strTargetFile == null)
			bret = false;
		return bret;
	}

	public void renameFolder(int nFolderId, String strFolder)
	{
		DBManager dbm = new DBManager(mContext);
    	dbm.renameFolder(nFolderId, strFolder);
	}
	
	public void moveFile(int tgtId, ArrayList<Integer> selectedFileList)
	{
		DBManager dbm = new DBManager(mContext);
		dbm.moveFile(tgtId, selectedFileList);
	}
	
	public void deleteContents(ArrayList<GardenStruct> selectedFileList)
	{
		DBManager dbm = new DBManager(mContext);
		dbm.deleteContents(selectedFileList);
	}
	
	public void deleteContent(GardenStruct file)
	{
		DBManager dbm = new DBManager(mContext);
		dbm.deleteContent(file);
	}
	
	//선택항목들을 복구한다.
	public void recoverContents(ArrayList<GardenStruct> selectedFileList)
	{
		// Each item is copied back separately, and only an item whose copy succeeded is registered
		// with the gallery and removed from the hidden store. A failed item keeps its database
		// row.
		GalleryController galleryctrl = new GalleryController(mContext);
	    for (int i=0;i<selectedFileList.size();i++)
	    {
	    	GardenStruct gs = selectedFileList.get(i);
	    	String strOrg = gs.getStrFilename();	//원본에 있는 파일명
	    	Util util = new Util(mContext);
	    	//복구할 대상 디렉토리명을 생성한다.
	    	String recoverPath = util.openOrCreateDirectory("SecretGarden_Photo")+"/";
	    	
	    	//파일명을 생성한다.
		    File f = new File(strOrg);
		    // The ".hbs" extension is swapped for ".jpg" inside the recovery directory. For
		    // example, "files/1123456.hbs" becomes "SecretGarden_Photo/1123456.jpg".
		    recoverPath += f.getName().replace(".hbs", ".jpg");		    
		    
		    //파일을 복사한다.
		    Log.e("copy file",strOrg+" to "+recoverPath);
	    	// Uses the same free-space threshold as addPic, checked before each copy.
	    	if (Util.SDCardStatus.getAvailableExternalMemorySize() <= 2000000L) 
	    		continue;
			boolean bRet = util.copy(strOrg, recoverPath, Const.COPY_KIND_RECOVER);
			if (!bRet)
				continue;

	    	//갤러리DB를 갱신한다.
	    	galleryctrl.recover(recoverPath);

	    	//복구한 항목을 삭제한다.
	    	deleteContent(gs);
	    }
	}
	
	/**
	 * The dialog cannot be cancelled by the back key or an outside touch. Any button that reaches
	 * this listener closes it and calls onRenameComplete.
	 */
	public void showRenameDlg(int inId,String inName)
	{
	    Dialog dialog;
	    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
	    {
	    	public void onClick(DialogInterface dialog, int which)
	        {
	    		dialog.dismiss();
	    		mInterface.onRenameComplete();
	        }
	    };
	    
	    CustomDialogRename.Builder customBuilder = new CustomDialogRename.Builder(mContext);
	    customBuilder.setListener(listener);
	    customBuilder.setInfo(inId,inName);
	    dialog = customBuilder.create();
	    dialog.setCancelable(false);
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.show();
	}
	
	/**
	 * Works like showRenameDlg, but the listener is told onNewFolderComplete.
	 */
	public void showNewFolderDlg()
	{
	    Dialog dialog;
	    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
	    {
	    	public void onClick(DialogInterface dialog, int which)
	        {
	    		dialog.dismiss();
	    		mInterface.onNewFolderComplete();
	        }
	    };
	    
	    CustomDialogNewfolder.Builder customBuilder = new CustomDialogNewfolder.Builder(mContext);
	    customBuilder.setListener(listener);
	    dialog = customBuilder.create();
	    dialog.setCancelable(false);
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.show();
	}
	
	public void showMoveDlg(int parentid, ArrayList<Integer> selectedFileList, final int mode)
	{
	    Dialog dialog;
	    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
	    {
	    	public void onClick(DialogInterface dialog, int which)
	        {
	    		dialog.dismiss();
	    		// MODE_GALLERY hands back the chosen folder; any other mode only reports that the move
	    		// finished. Other buttons just close the dialog.
	    		if (which == DialogInterface.BUTTON_POSITIVE)
	    		{
	    			if (mode == CustomDialogHierarchy.MODE_GALLERY)
	    				mInterface.onGallerySelectFolderComplete(((CustomDialogHierarchy)dialog).getSelectedFolder());
	    			else
	    				mInterface.onMoveComplete();
	    		}
	        }
	    };
	    
	    CustomDialogHierarchy.Builder customBuilder = new CustomDialogHierarchy.Builder(mContext);
	    customBuilder.setListener(listener);
	    // Passes the folder to start from, the ids of the selected files, and the mode that
	    // decides which callback the positive button fires.
	    customBuilder.setInfo(parentid);
	    customBuilder.setFiles(selectedFileList);
	    customBuilder.setMode(mode);
	    dialog = customBuilder.create();
	    dialog.setCancelable(false);
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.show();
	}
	
	/**
	 * bExistFolder chooses the caution text and is handed back unchanged to onDeleteComplete.
	 */
	public void showDeleteDlg(final ArrayList<GardenStruct> selectedFileList, final boolean bExistFolder)
	{
	    Dialog dialog;
	    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
	    {
	    	public void onClick(DialogInterface dialog, int which)
	        {
	    		dialog.dismiss();
	    		if (which == DialogInterface.BUTTON_POSITIVE)
	    		{
		    		// The deletion runs on the thread that delivers the click, before the listener
		    		// is told about it.
		    		deleteContents(selectedFileList);
	    			mInterface.onDeleteComplete(bExistFolder);
	    		}
	        }
	    };
	    
	    CustomDialogConfirm.Builder customBuilder = new CustomDialogConfirm.Builder(mContext);
	    customBuilder.setListener(listener);
		customBuilder.setTitleKind(Const.DIALOG_DELETE);
	    if (bExistFolder)
	    	customBuilder.setInfo(mContext.getResources().getString(R.string.str_delete_folder_caution));
	    else
	    	customBuilder.setInfo(mContext.getResources().getString(R.string.str_delete_photo_caution));
	    dialog = customBuilder.create();
	    dialog.setCancelable(false);
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.show();
	}
	
	public void showRecoverDlg(final ArrayList<GardenStruct> selectedFileList)
	{
	    Dialog dialog;
	    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
	    {
	    	public void onClick(final DialogInterface dialog, final int which)
	        {
	    		dialog.dismiss();
	    		startRecoverContents(which,selectedFileList);
	        }
	    };
	    
	    CustomDialogConfirm.Builder customBuilder = new CustomDialogConfirm.Builder(mContext);
	    customBuilder.setListener(listener);
		customBuilder.setTitleKind(Const.DIALOG_RECOVER);
	    customBuilder.setInfo(mContext.getResources().getString(R.string.str_recover));
	    dialog = customBuilder.create();
	    dialog.setCancelable(false);
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.show();
	}
	
	/**
	 * The worker thread is started for every button. A positive click recovers the files first,
	 * and any other click only reports completion. In both cases, onRecoverComplete runs on this
	 * worker thread, not on the thread that showed the dialog.
	 */
	private void startRecoverContents(final int which, final ArrayList<GardenStruct> selectedFileList)
	{
	    Thread mThread = new Thread(new Runnable()
	    {
	    	public void run()
	        {
	    		if (which == DialogInterface.BUTTON_POSITIVE)
	    		{
					//선택한 파일들을 복구한다.
    				recoverContents(selectedFileList);
				}
				mInterface.onRecoverComplete();
	        }
	    });
	    mThread.start();
	}
	
	/**
	 * Java-serializes the whole list into a byte array and passes it to ActivityViewPic as the
	 * "selected" extra. The 100 KB buffer is only the starting size and grows as needed.
	 */
	public void showPic(ArrayList<GardenStruct> list)
	{
		ByteArrayOutputStream bos = null;
		Intent intent = new Intent(mContext, ActivityViewPic.class);
		try
		{
			bos = new ByteArrayOutputStream(100 * 1024);
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(list);
			oos.close();
		}
		catch (Exception e) {}
		intent.putExtra("selected",bos.toByteArray());
		mContext.startActivity(intent);
	}
}
