/*
 * Shows a single photo whose file name arrives in the "path" argument. onCreateView finds the
 * views, then loadPic starts a worker thread that decrypts the file into mBitmap through Util. The
 * worker then posts PIC_LOAD_COMPLETE to mHandler, which hides the progress bar and sets the
 * bitmap.
 */
package com.dradevo.secretgarden.photo.viewpic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dradevo.common.AppStatus;
import com.dradevo.common.Const;
import com.dradevo.common.ImgViewTouch;
import com.dradevo.common.Util;
import com.dradevo.secretgarden.R;

/*
 * PicFragment is for ActivityViewPic.
 * It shows one photo, decrypted on a background thread
 * and displayed once loading is done.
 * 
 */
public class PicFragment extends Fragment {
	private ImgViewTouch mImg_view;
	private ProgressBar mProgress_view;
	private String path;
	private Bitmap mBitmap;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_view, container, false);
		
		Bundle args = getArguments();
		path = args.getString("path");
		
		mImg_view = (ImgViewTouch)rootView.findViewById(R.id.img_fragment_view);
		mProgress_view = (ProgressBar)rootView.findViewById(R.id.progress_fragment_view);
		
		// Called after both views are found, because the handler touches them when loading
		// completes.
		loadPic();
		return rootView;
	}
	
	private void loadPic() {
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {	
				// Threads locking the same AppStatus.loadimage object decrypt one at a time, so
				// pages loading together wait in turn.
				synchronized(AppStatus.loadimage) {			
					mBitmap = null;
					Message msg;
					Util util = new Util();
									
					mBitmap = util.decryptPic(path);
					msg = Message.obtain();
					msg.what = Const.PIC_LOAD_COMPLETE;
					// handleMessage then runs on the thread the Handler was created on, not on
					// this worker.
					mHandler.sendMessage(msg);
				}
			}
		});

		mThread.start();
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case Const.PIC_LOAD_COMPLETE:
			{
				mProgress_view.setVisibility(View.GONE);
				mImg_view.setImageBitmap(mBitmap);
				break;			
			}
			
			default:
				break;
			}
		}
	};
	
	@Override
	public void onDetach() {  
	    super.onDetach();
	}
}
