/*
 * Grid of one bucket's pictures. setBucketID queries the media store on a worker thread for the
 * bucket's image ids and paths, newest first, behind a leading back tile, and the UI thread then
 * swaps in that list and attaches the adapter. Thumbnails are made lazily on worker threads for a
 * range of positions: the first 15 after loading, and the visible range plus three when scrolling
 * stops. Each finished position posts REFRESH so the grid redraws. Tapping the back tile calls
 * onGoParent; tapping any other cell stamps item.index with the current time and passes the item
 * to onPicSelected. setDisplay must be called before the grid shows, since cell size comes from
 * the width.
 */
package com.dradevo.secretgarden.photo.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradevo.common.ImageProcessing;
import com.dradevo.secretgarden.R;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class GalleryDetail extends LinearLayout {

	private Context					mContext;
	private final String			TAG		= getClass().getName();
	private ContentResolver			mContentResolver;
	private GridView				mGrid_Gallery;
	private ArrayList<MediaItem>	mArr_Media;
	private ListAdapter				mAdapter;
	/**
	 * Screen size from setDisplay; only the width is read, to size cells.
	 */
	private int						mWidth, mHeight;
	private GalleryDetailInterface	mInterface;
	public void setListener(GalleryDetailInterface inter){
		this.mInterface = inter;
	}
	/**
	 * Codes for this view's own mHandler, separate from the ones in Const.
	 */
	private final int SETADAPTER = 0, REFRESH = 1;

	public GalleryDetail(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public GalleryDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);
		View v = li.inflate(R.layout.gallerydetail, this, false);
		addView(v);
		mGrid_Gallery = (GridView) findViewById(R.id.grid_gallery);
		mAdapter = new ListAdapter();
		mArr_Media = new ArrayList<MediaItem>();
		mContentResolver = mContext.getContentResolver();
		
		mGrid_Gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				long time = System.currentTimeMillis();
			
				MediaItem item = mArr_Media.get(position);
				// -999999 is the id getMedia gives the back tile.
				if(item.id == -999999){
					mInterface.onGoParent();
				}else{
					item.index = time;
					mInterface.onPicSelected(item);
				}
			}
		});

		AbsListView.OnScrollListener gridViewScrollListener = new AbsListView.OnScrollListener() {

			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					int lastPosition = view.getLastVisiblePosition();
					int firstPosition = view.getFirstVisiblePosition();
					// The end is exclusive and three past the last visible position: with
					// positions 6 to 20 visible, positions 6 to 22 get thumbnails.
					startMakeThumbnails(firstPosition, (lastPosition + 3));
					break;
				}

			}
		};

		mGrid_Gallery.setOnScrollListener(gridViewScrollListener);
	}

	public void setDisplay(int w, int h) {
		this.mWidth = w;
		this.mHeight = h;
	}

	/**
	 * The worker fills a new list; the UI thread takes it in place of the shown one and sets the
	 * adapter only after getMedia has finished.
	 */
	public void setBucketID(long id) {
		
		Thread mThread = new Thread(new Runnable() {

			public void run() {
				Message msg = Message.obtain();
				msg.obj = getMedia(id);
				msg.what = SETADAPTER;
				mHandler.sendMessage(msg);
			}
		});
		mThread.start();
	}

	public void setAdapter() {
		mGrid_Gallery.setAdapter(mAdapter);
		// Loads positions 0 to 14, the back tile included, before any scroll.
		startMakeThumbnails(0, 15);
	}

	/**
	 * The end is exclusive, and the loop stops early at the list's end; items that already have a
	 * bitmap are skipped, but REFRESH is still posted for each position.
	 */
	public void startMakeThumbnails(final int start, final int end) {
		// The list shown now: a bucket opened meanwhile brings a list of its own
		final ArrayList<MediaItem> arr = mArr_Media;
	
		Thread mThread = new Thread(new Runnable() {
			public void run() {

				for (int i = start; i < end; i++) {

					if (i > arr.size() - 1)
						break;

					MediaItem item = arr.get(i);
					
					if (item.mBitmap == null) {
						if(item.id != -999999){
							ImageProcessing imgproc = new ImageProcessing(mContext);
							// Gets the media store's micro thumbnail for the id, then has
							// ImageProcessing rotate it according to the file's EXIF data.
							item.mBitmap = imgproc.getExifBasedRotation(item.imgPath, MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), item.id, MediaStore.Images.Thumbnails.MICRO_KIND, null));
							try {
								ExifInterface exif = new ExifInterface(item.imgPath);

								if (exif != null) {
									int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
									Log.e("exiffff", "" + orientation);
								}

							} catch (Exception e) {
							}
						}	
					}
					Message msg = Message.obtain();
					msg.what = REFRESH;
					mHandler.sendMessage(msg);
				}
			}
		});
		mThread.start();
	}

	/**
	 * Matches on bucket_id and sorts newest first by datetaken; column 0 of the projection is read
	 * as the id and column 1 as the path. If the query returns null or no rows, the list holds
	 * only the back tile.
	 */
	private ArrayList<MediaItem> getMedia(long id) {
		ArrayList<MediaItem> arr = new ArrayList<MediaItem>();
		
		String where = "bucket_id=" + id + " ";
		String orderby = "datetaken DESC ";

		Cursor cursorImages = mContentResolver.query(MediaInfo.CONTENTURI,
				MediaInfo.SENSE_PROJECTION_DETAIL, where,
				null, orderby);
		
		// first entry is the "back to bucket list" item
		MediaItem item_up = new MediaItem();
		item_up.id = -999999;
		item_up.imgPath = "";
		// The back tile gets its bitmap now, so the thumbnail loop never has to load one for it.
		Bitmap bmp = new ImageProcessing(mContext).createBitmap(R.drawable.bt_back_gallery);
		item_up.mBitmap = bmp;
		arr.add(item_up);
		
		if (cursorImages != null && cursorImages.moveToFirst()) {

			do {
				long mediaid = cursorImages.getLong(0);
				String path = cursorImages.getString(1);
				MediaItem item = new MediaItem();
				item.id = mediaid;
				item.imgPath = path;
				item.mBitmap = null;
				arr.add(item);				
				
				if(cursorImages.isClosed() ==true)
					break;
			} while (cursorImages.moveToNext());
		}
		if (cursorImages != null)
			cursorImages.close();
		return arr;
	}

	/**
	 * Reads mArr_Media on each call, so after the handler swaps the list, the grid shows the new
	 * one; getItem and getItemId both return the position.
	 */
	public class ListAdapter extends BaseAdapter {

		private LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public ListAdapter() {

		}

		public final int getCount() {
			return mArr_Media.size();
		}

		public final Object getItem(int position) {
			return position;
		}

		public final long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			try {
				ViewHolder holder;

				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.gallerydetail_item, null);
					holder = new ViewHolder();
					try {
						holder.layout = (FrameLayout) convertView
								.findViewById(R.id.gallery_detail_item_layout);
						holder.mediaThumb = (ImageView) convertView
								.findViewById(R.id.detail_thumb);
						holder.mediaThumb_blind = (ImageView) convertView
								.findViewById(R.id.detail_thumb_blind);

						convertView.setTag(holder);
					} catch (Exception e) {
						return convertView;
					}
				} else
					holder = (ViewHolder) convertView.getTag();

				// Square cells a third of the screen wide, e.g. 720 px gives 240 px cells; the
				// overlay image gets the same size.
				final int w = mWidth / 3;
				android.view.ViewGroup.LayoutParams params = holder.mediaThumb
						.getLayoutParams();
				params.width = w;
				params.height = w;
				holder.mediaThumb.setLayoutParams(params);

				ViewGroup.LayoutParams params2 = holder.mediaThumb_blind
						.getLayoutParams();
				params2.width = w;
				params2.height = w;
				holder.mediaThumb_blind.setLayoutParams(params2);

				MediaItem item = mArr_Media.get(position);
				
				if (item.mBitmap != null) {
					holder.mediaThumb.setImageBitmap(item.mBitmap);

				} else {
					// Clears the picture a recycled cell may still hold until this item's
					// thumbnail is ready.
					holder.mediaThumb.setImageBitmap(null);
				}

			} catch (Exception e) {
				return convertView;
			}

			return convertView;
		}
	}

	class ViewHolder {
		FrameLayout	layout;
		ImageView	mediaThumb;
		ImageView	mediaThumb_blind;
	}

	Handler	mHandler	= new Handler() {
							@Override
							public void handleMessage(Message msg) {

								switch (msg.what) {
								case SETADAPTER:
									// SETADAPTER replaces the shown list and reattaches the
									// adapter; REFRESH only redraws with the current list.
									mArr_Media = (ArrayList<MediaItem>) msg.obj;
									setAdapter();
									break;

								case REFRESH:
									
									mAdapter.notifyDataSetChanged();
									break;
								}
							}
						};

}
