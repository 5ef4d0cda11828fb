/*
 * Shows the device's image buckets (MediaStore folders) as a grid of cells, each with a thumbnail,
 * a name and an image count, and reports the bucket a user picks. getBucket queries MediaStore
 * grouped by bucket and fills mArr_Bucket. viewStart then attaches ListAdapter, whose getView
 * reads that list and calls getBucketThumb for each cell. A click looks up the same list by
 * position and passes the bucket id to the listener given to setListener. The width given to
 * setDisplay sets the thumbnail size.
 */
package com.dradevo.secretgarden.photo.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevo.common.ImageProcessing;
import com.dradevo.secretgarden.R;

import java.util.ArrayList;

public class GalleryDir extends LinearLayout {
	private final String TAG = getClass().getName();

	private Context mContext;

	private GridView mList_Gallery;
	private ListAdapter mAdapter;
	/**
	 * mWidth comes from setDisplay, and getView uses a third of it as the thumbnail side, so it
	 * stays 0 until setDisplay is called.
	 */
	private int mWidth, mHeight;

	/**
	 * Filled by getBucket and read by position in both the adapter and the click listener, so a
	 * grid position is an index into this list.
	 */
	private ArrayList<BucketItem> mArr_Bucket;
	
	private GalleryDirInterface mInterface;

	public GalleryDir(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public GalleryDir(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	} 
	
	/**
	 * Set this before any cell is clicked, because the click handler calls mInterface with no null
	 * check.
	 */
	public void setListener(GalleryDirInterface ginterface){
		mInterface = ginterface;
	}

	private void init() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater) getContext().getSystemService(infService);
		// Inflated with attachToRoot false and then added with addView, so the layout root becomes
		// a child of this view.
		final View v = li.inflate(R.layout.galleryroot, this, false);

	
		addView(v);

		mList_Gallery = (GridView) findViewById(R.id.grid_gallery);

		mAdapter = new ListAdapter();

		mArr_Bucket = new ArrayList<BucketItem>();

		mList_Gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mInterface.onBucketSelected((mArr_Bucket.get(position).bucket_id));
			}
		});
	}

	public void setDisplay(int w, int h) {
		mWidth = w;
		mHeight = h;
	}

	/**
	 * Call getBucket first so getCount sees the filled list, because nothing here notifies the
	 * adapter when the list changes.
	 */
	public void viewStart() {
		mList_Gallery.setAdapter(mAdapter);
	}
	
	/**
	 * Rebuilds mArr_Bucket with one entry per bucket, ordered by bucket id: the id, image count
	 * and display name, read as columns 0, 1 and 2 of SENSE_PROJECTION.
	 */
	public void getBucket() {
		ContentResolver cr = mContext.getContentResolver();

		// The closing/opening parentheses turn the selection into a GROUP BY clause
		String where = "bucket_id!=0) GROUP BY (bucket_id ";
		// With the resolver's parentheses around the selection, the query reads WHERE
		// (bucket_id!=0) GROUP BY (bucket_id), so COUNT(*) counts the images in each bucket.
		String orderby = MediaStore.Images.Media.BUCKET_ID + " ASC ";

		Cursor cursorImages = cr.query(MediaInfo.CONTENTURI,
				MediaInfo.SENSE_PROJECTION, where, null, orderby);

		// The list is cleared whether or not the query returned a cursor, so a null cursor leaves
		// it empty rather than stale.
		mArr_Bucket.clear();

		if (cursorImages != null && cursorImages.moveToFirst()) {
			do {
				long bucketid = cursorImages.getLong(0);
				int count = cursorImages.getInt(1);
				String name = cursorImages.getString(2);
				
				BucketItem item = new BucketItem();

				item.bucket_id = bucketid;
				item.count = count;
				item.name = name;

				mArr_Bucket.add(item);

				if (cursorImages.isClosed()) {
					break;
				}
			} while (cursorImages.moveToNext());
		}
		if (cursorImages != null) {
			cursorImages.close();
		}
	}

	/**
	 * Walks the bucket's images newest first by DATE_TAKEN and returns the first micro thumbnail
	 * that is non-null after getExifBasedRotation with the file path. Returns null when the bucket
	 * has no images or none yields a bitmap.
	 */
	public Bitmap getBucketThumb(long bucketid) {
		Bitmap ret = null;
		ContentResolver cr = mContext.getContentResolver();

		String where = MediaStore.Images.Media.BUCKET_ID + "=" + bucketid + " ";
		String orderby = "" + MediaStore.Images.Media.DATE_TAKEN + " DESC ";

		Cursor cursorImages = cr.query(MediaInfo.CONTENTURI,
				MediaInfo.SENSE_PROJECTION_DETAIL, where, null, orderby);

		if (cursorImages != null && cursorImages.moveToFirst()) {
			do {
				long mediaid = cursorImages.getLong(0);
				String path = cursorImages.getString(1);
				ImageProcessing imgproc = new ImageProcessing(mContext);
				ret = imgproc.getExifBasedRotation(
						path,
						MediaStore.Images.Thumbnails.getThumbnail(
								mContext.getContentResolver(), mediaid,
								MediaStore.Images.Thumbnails.MICRO_KIND, null));
				if (ret != null) {
					break;
				}

				if (cursorImages.isClosed()) {
					break;
				}
			} while (cursorImages.moveToNext());
		}
		if (cursorImages != null) {
			cursorImages.close();
		}
		return ret;

	}
	
	/**
	 * Returns the first non-null display name among the bucket's rows. An empty bucket gives the
	 * empty string, and if every row's name is null the last null is returned.
	 */
	public String getBucketName(long bucketid) {
		String ret = "";
		ContentResolver cr = mContext.getContentResolver();

		String where = MediaStore.Images.Media.BUCKET_ID + "=" + bucketid + " ";

		Cursor cursorImages = cr.query(MediaInfo.CONTENTURI,
				MediaInfo.SENSE_PROJECTION_DETAIL, where, null, null);

		if (cursorImages != null && cursorImages.moveToFirst()) {
			do {
				@SuppressWarnings("unused")
				long media_Id = cursorImages.getLong(0);
				@SuppressWarnings("unused")
				String strPath = cursorImages.getString(1);
				String strBucketName = cursorImages.getString(2);
				
				ret = strBucketName;
				
				if (ret != null) {
					break;
				}

				if (cursorImages.isClosed()) {
					break;
				}
			} while (cursorImages.moveToNext());
		}
		if (cursorImages != null) {
			cursorImages.close();
		}
		return ret;

	}

	/**
	 * getView loads each cell's bitmap through getBucketThumb, so every bind runs a MediaStore
	 * query and a thumbnail load on the calling thread.
	 */
	public class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ListAdapter() {
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public final int getCount() {
			return mArr_Bucket.size();
		}

		/**
		 * Returns the position itself rather than a BucketItem; the click listener reads
		 * mArr_Bucket directly instead.
		 */
		public final Object getItem(int position) {
			return position;
		}

		public final long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			try {
				// A new cell caches its child views in a ViewHolder tag, and a recycled cell
				// reuses that tag and skips the lookups.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.galleryroot_item,
							null);
					holder = new ViewHolder();
					try {

						holder.frame = (LinearLayout) convertView
								.findViewById(R.id.root_frame);
						holder.bucketThumb = (ImageView) convertView
								.findViewById(R.id.pegli_thumb);
						holder.strBucketName = (TextView) convertView
								.findViewById(R.id.pegli_name);
						holder.strBucketCount = (TextView) convertView
								.findViewById(R.id.pegli_count);

						convertView.setTag(holder);

					} catch (Exception e) {
						return convertView;
					}
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// The square thumbnail side is a third of the setDisplay width: 1080 gives 360 by
				// 360, and before setDisplay it is 0.
				final int w = mWidth / 3;

				ViewGroup.LayoutParams params = holder.bucketThumb
						.getLayoutParams();
				params.width = w;
				params.height = w;
				holder.bucketThumb.setLayoutParams(params);

		
				final BucketItem item = mArr_Bucket.get(position);
				Bitmap bmp = getBucketThumb(item.bucket_id);
				holder.bucketThumb.setImageBitmap(bmp);
				holder.strBucketName.setText(item.name);
				holder.strBucketName.setSelected(true);
				
				holder.strBucketCount.setText("(" + item.count + ")");
			} catch (Exception e) {
				
			}
			// Any exception during binding is swallowed, and the cell is returned as far as it was
			// bound.
			return convertView;
		}
	}

	/**
	 * Caches a cell's child views so recycled cells avoid findViewById.
	 */
	class ViewHolder {
		LinearLayout frame;
		ImageView bucketThumb;
		TextView strBucketName;
		TextView strBucketCount;
	}

}
