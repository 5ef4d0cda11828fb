/*
 * Lets the user pick up to Const.ADDPIC_LIMIT pictures and returns them to the caller. The bucket
 * list (GalleryDir) loads on a worker thread and is started once mHandler receives the finish
 * message. Choosing a bucket hides that list and has GalleryDetail load the bucket's pictures.
 * Each pick adds a thumbnail row to a horizontal strip and an item to mArr_SelectedMedia, and the
 * two must stay in the same order because deletion uses one position for both. The OK button
 * serializes "path|id" strings into the result, and nMode tells the Back key whether to return to
 * buckets or close.
 */
package com.dradevo.secretgarden.photo.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradevo.common.AppStatus;
import com.dradevo.common.LayoutUtil;
import com.dradevo.secretgarden.R;
import com.dradevo.secretgarden.photo.garden.ActivityGarden;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class ActivityGallery extends Activity {

	private LinearLayout mLayoutSelected;
	private LinearLayout mLayoutBottom;

	private GalleryDir mGalleryDir;
	private GalleryDetail mGalleryDetail;
	/**
	 * Parallel to the children of mLayoutSelected: position i in both is the same pick.
	 */
	private ArrayList<MediaItem> mArr_SelectedMedia;
	private ProgressBar mProgress;
	private HorizontalScrollView mLayout_scrollview;
	private TextView mTxt_number;
	private Button mBtn_ok;

	private final int MODE_BUCKET = 0;
	private final int MODE_DETAIL = 1;

	/**
	 * MODE_BUCKET while the bucket list shows, MODE_DETAIL after a bucket is chosen; onKeyDown
	 * branches on it.
	 */
	private int nMode;

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to a stopped picker clears AppStatus.bRunning and closes it, so the user
		// starts a new selection rather than resuming the old one.
		AppStatus.bRunning = false;
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gallery);

		nMode = MODE_BUCKET;
		mLayoutSelected = (LinearLayout) findViewById(R.id.layout_gallery_selected);
		mLayoutBottom = (LinearLayout) findViewById(R.id.gallery_layout_bottom);
		mGalleryDir = (GalleryDir) findViewById(R.id.view_gallerydir);
		mGalleryDetail = (GalleryDetail) findViewById(R.id.view_gallerydetail);
		mProgress = (ProgressBar) findViewById(R.id.gallery_progress);
		mLayout_scrollview = (HorizontalScrollView) findViewById(R.id.gallery_scrollview);
		mBtn_ok = (Button) findViewById(R.id.btn_gallery_ok);
		mTxt_number = (TextView) findViewById(R.id.gallery_txt_number);

		mArr_SelectedMedia = new ArrayList<MediaItem>();

		// Screen size in pixels goes to both views; GalleryDetail uses the width to size its
		// square cells.
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		int ww = display.getWidth();
		int hh = display.getHeight();

		mGalleryDir.setDisplay(ww, hh);
		mGalleryDetail.setDisplay(ww, hh);

		setArrange();

		// The bucket list stays hidden behind the progress bar until the worker's
		// GALLERY_BUCKETLOADFINISH message reaches mHandler.
		loadGalleryList();

		mGalleryDir.setListener(new GalleryDirInterface() {

			public void onBucketSelected(long id) {
				mGalleryDir.setVisibility(View.GONE);
				Log.e("interface", "" + id);
				nMode = MODE_DETAIL;
				loadDetailList(id);
			}
		});

		mGalleryDetail.setListener(new GalleryDetailInterface() {

			public void onPicSelected(MediaItem item) {
				// Once ten pictures are picked, further taps are ignored; setNumber shows the
				// count against the same limit.
				if (mArr_SelectedMedia.size() == Const.ADDPIC_LIMIT) {
					return;
				}
				Subview_Item subitem = new Subview_Item(ActivityGallery.this);
				subitem.thumb.setImageBitmap(item.mBitmap);
				// item.index is the tap time stamped by GalleryDetail; findIndex later uses it to
				// locate this row in the strip.
				subitem.index = item.index;

				// The same picture, matched by media id, is not added twice; the row built above
				// is then just dropped.
				for (int i = 0; i < mArr_SelectedMedia.size(); i++) {
					if (item.id == mArr_SelectedMedia.get(i).id) {
						return;
					}
				}

				// The view and the item are appended together so the list and the strip keep the
				// same positions.
				mLayoutSelected.addView(subitem);
				mArr_SelectedMedia.add(item);

				setNumber();
				
				// Scrolls the strip to its right end so the newest thumbnail is in view.
				scrolling();
				

			}

			// Called when the grid's back tile is tapped; does the same as Back in detail mode.
			public void onGoParent() {
				mGalleryDir.setVisibility(View.VISIBLE);
				mGalleryDetail.setVisibility(View.GONE);
				nMode = MODE_BUCKET;
			}
		});

		mBtn_ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ArrayList<String> arrlist = new ArrayList<String>();

				// Each entry joins path and media id with a bar, e.g. "/x/a.jpg|42".
				for (int i = 0; i < mArr_SelectedMedia.size(); i++) {
					arrlist.add(mArr_SelectedMedia.get(i).imgPath + "|"
							+ mArr_SelectedMedia.get(i).id);
				}
				ByteArrayOutputStream bos = null;
				Intent intent = new Intent(ActivityGallery.this,ActivityGarden.class);
				try {
					// Starts with a 100 KB buffer; ByteArrayOutputStream grows it if the list
					// needs more.
					bos = new ByteArrayOutputStream(102400);
					ObjectOutputStream oos = new ObjectOutputStream(bos);
					oos.writeObject(arrlist);
					oos.close();
				} catch (Exception e) {
				}

				// The result is an ArrayList<String> in Java serialized form under "selected",
				// with result code COMMON_ADDPIC.
				intent.putExtra("selected", bos.toByteArray());
				setResult(com.dradevo.common.Const.COMMON_ADDPIC, intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// Back in detail mode returns to the bucket list; in bucket mode it closes the picker
		// without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mGalleryDetail.setVisibility(View.GONE);

			if (nMode == MODE_BUCKET) {
				finish();

			} else {
				mGalleryDir.setVisibility(View.VISIBLE);
				mGalleryDetail.setVisibility(View.GONE);
				nMode = MODE_BUCKET;
			}

		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * The thread only posts a message delayed by 100 ms; the scroll itself runs on the UI thread
	 * in mHandler.
	 */
	private void scrolling() {
		
		Thread mThread = new Thread(new Runnable() {
			public void run() {
				Message msg = Message.obtain();
				
				msg.what = Const.GALLERY_SELECTED_SCROLLING;
				mHandler.sendMessageDelayed(msg, 100);
			}
		});
		mThread.start();

	}

	/**
	 * getBucket runs off the UI thread, and the handler then starts the view and hides the
	 * progress bar.
	 */
	private void loadGalleryList() {
		mProgress.setVisibility(View.VISIBLE);
		Thread mThread = new Thread(new Runnable() {
			public void run() {
				mGalleryDir.getBucket();
				Message msg = Message.obtain();
				msg.what = Const.GALLERY_BUCKETLOADFINISH;
				mHandler.sendMessage(msg);
			}
		});
		mThread.start();
	}

	/**
	 * The grid is shown at once; its contents arrive later, once setBucketID's worker has queried
	 * the bucket.
	 */
	private void loadDetailList(long id) {
		mGalleryDetail.setVisibility(View.VISIBLE);
		mGalleryDetail.setBucketID(id);
	}

	/**
	 * Built on the UI thread with the activity, so handleMessage runs there; worker threads only
	 * post Const message codes to it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case Const.GALLERY_BUCKETLOADFINISH:
				mGalleryDir.viewStart();
				mProgress.setVisibility(View.GONE);
				break;
				
			case Const.GALLERY_SELECTED_SCROLLING:
				mLayout_scrollview.fullScroll(View.FOCUS_RIGHT);
				break;
			}
		}
	};

	/**
	 * Sizes are given against a 720-wide layout, e.g. a full-width 720 by 150 strip and a 563 by
	 * 80 OK button; LayoutUtil.getLP turns each pair into layout params.
	 */
	public void setArrange() {
		mBtn_ok.setLayoutParams(LayoutUtil.getLP(ActivityGallery.this,
				563, 80));
		mTxt_number.setLayoutParams(LayoutUtil.getLP(ActivityGallery.this,
				720, 60));

		mLayout_scrollview.setLayoutParams(LayoutUtil.getLP(
				ActivityGallery.this, 720, 150));

		mGalleryDir.setLayoutParams(LayoutUtil.getLP(ActivityGallery.this,
				720, 950));

		mGalleryDetail.setLayoutParams(LayoutUtil.getLP(ActivityGallery.this,
				720, 950));

		mLayoutBottom.setLayoutParams(LayoutUtil.getLP(ActivityGallery.this,
				720, 330));

	}

	public void setNumber() {
		int maxCnt = Const.ADDPIC_LIMIT;

		int selectedCnt = mArr_SelectedMedia.size();

		// Shows picked against allowed, e.g. "3/10".
		mTxt_number.setText("" + selectedCnt + "/" + maxCnt);
	}

	/**
	 * One row of the selected strip: a thumbnail and a delete button; index holds the pick's tap
	 * time and identifies the row.
	 */
	class Subview_Item extends LinearLayout {

		public ImageView thumb;
		public Button delete;
		public long index;

		public Subview_Item(Context context) {
			super(context);
			init();
		}

		public Subview_Item(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		private void init() {
			String infService = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(
					infService);
			// Inflated without attaching, then added with a 10 px left margin so the thumbnails
			// are spaced apart.
			View v = li.inflate(R.layout.gallery_additem, this, false);
			android.widget.LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.setMargins(10, 0, 0, 0);
			addView(v, param);

			thumb = (ImageView) findViewById(R.id.img_added);
			delete = (Button) findViewById(R.id.btn_delete);

			thumb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					findIndex(index);
				}
			});

			delete.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Looks up the row's current position by its stamp, because earlier deletions
					// shift positions; the same position is then removed from the list and the
					// strip, keeping them aligned.
					int id = findIndex(index);
					mArr_SelectedMedia.remove(id);
					mLayoutSelected.removeViewAt(id);
					setNumber();
				}

			});

		}

		/**
		 * Linear scan of the strip's children comparing stamps; returns -1 if no child matches.
		 */
		private int findIndex(long id) {
			for (int i = 0; i < mLayoutSelected.getChildCount(); i++) {
				Subview_Item item = (Subview_Item) mLayoutSelected
						.getChildAt(i);
				if (item.index == id)
					return i;
			}

			return -1;
		}
	}

}
