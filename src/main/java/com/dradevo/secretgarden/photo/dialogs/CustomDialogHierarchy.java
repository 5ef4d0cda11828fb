/*
 * Dialog listing folders so the user can pick one, built through the nested Builder. create asks
 * GardenUtil for the folder list of the folder given to setInfo, shows it through the inner
 * adapter, and handles taps by mode. In MODE_GARDEN a tap on any folder other than the current one
 * moves the files given to setFiles there; in MODE_GALLERY a tap only records the choice. Either
 * way the id lands in the static nSelectedFolderId and BUTTON_POSITIVE goes to the listener, while
 * the OK button and back key report BUTTON_NEGATIVE. builder, mListener, nSelectedFolderId and
 * mContext are static, so the last dialog built or listener set governs them.
 */
package com.dradevo.secretgarden.photo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.common.LayoutUtil;
import com.dradevo.secretgarden.R;
import com.dradevo.secretgarden.photo.garden.GardenStruct;
import com.dradevo.secretgarden.photo.garden.GardenUtil;

import java.util.ArrayList;

public class CustomDialogHierarchy extends Dialog {
	
	/**
	 * Read by setArrange and by the adapter's inflater field, so a dialog must be constructed
	 * before either runs.
	 */
	static Context mContext;
	
	/**
	 * Mode values matched in onItemClick; with any other mode a tap does nothing.
	 */
	public static final int MODE_GARDEN = 0;
	public static final int MODE_GALLERY = 1;
	
	public CustomDialogHierarchy(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	public CustomDialogHierarchy(Context context) {
		super(context);
		mContext = context;
	}
	
	public static CustomDialogHierarchy.Builder builder;
	public static DialogInterface.OnClickListener mListener;
	/**
	 * Keeps its last value across dialogs and is not touched when the user leaves with OK or back,
	 * so read it only after BUTTON_POSITIVE.
	 */
	public static int nSelectedFolderId;
	
	/**
	 * Back reports BUTTON_NEGATIVE, as the OK button does: it closes the dialog and picks no folder.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		mListener.onClick(builder.dialog, DialogInterface.BUTTON_NEGATIVE);
	}
	
	/**
	 * Returns the static field, so any instance gives the same value.
	 */
	public int getSelectedFolder(){
		return nSelectedFolderId;
	}
	
	public static class Builder {
		
		private Context context;
		private String title;
		private String message;
		/**
		 * Folder rows in display order; the adapter and the tap handler both index it by list
		 * position.
		 */
		ArrayList<GardenStruct> mArrList;
		/**
		 * Ids of files handed to moveFile in MODE_GARDEN; set through setFiles before a folder is
		 * tapped.
		 */
		ArrayList<Integer> mArrFileList;
		
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		/**
		 * Folder passed to getFolderList; stays 0 unless setInfo is called.
		 */
		private int nFolderId;
		
		
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		CustomDialogHierarchy dialog;
		
		private Button mBtn_ok;
		private ImageView mImg_back, mImg_title;
		private ListView mList_folderlist;
		private ListAdapter mAdapter;
		
		/**
		 * Defaults to 0, which equals MODE_GARDEN.
		 */
		int nMode;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		public void setFiles(ArrayList<Integer> arr){
			mArrFileList = arr;
		}
		
		public void setMode(int mode){
			nMode = mode;
		}
		
		public void setListener(DialogInterface.OnClickListener listener){
			this.positiveButtonClickListener = listener;
			mListener = listener;
		}
		
		public void setInfo(int folderid) {
			nFolderId = folderid;
		}
		
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}
		
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}
		
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}
		
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		public CustomDialogHierarchy create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			dialog = new CustomDialogHierarchy(context,
					R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_hierarchy, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			
			mList_folderlist = (ListView) layout.findViewById(R.id.list_dialog_hierarchy_folderlist);
			
			mBtn_ok = (Button) layout.findViewById(R.id.btn_dialog_hierarchy_ok);
			mImg_back = (ImageView) layout.findViewById(R.id.img_dialog_hierarchy_back);
			mImg_title = (ImageView) layout.findViewById(R.id.img_dialog_hierarchy_title);
			
			setArrange();
			
			// Created after the dialog constructor has set mContext, which the adapter's inflater
			// initializer reads.
			mAdapter = new ListAdapter();
			builder = this;
			dialog.setContentView(layout);
			// Final so the item click listener below can call moveFile on it.
			final GardenUtil util = new GardenUtil(context);
			mArrList = new ArrayList<GardenStruct>();
			// Replaces the empty list just made, and is assigned before the adapter is attached
			// because getCount reads its size.
			mArrList = util.getFolderList(nFolderId);
			mList_folderlist.setAdapter(mAdapter);

			mList_folderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					GardenStruct gfs = mArrList.get(position);
					switch(nMode){
						case MODE_GARDEN:
							// the current folder (FLAG_OWN) cannot be a move target
							if(gfs.getnFlag() != GardenStruct.FLAG_OWN) {
								nSelectedFolderId = gfs.getnFolderId();
								// Files move before the listener hears BUTTON_POSITIVE; tapping a
								// row whose folder id is 7 sets nSelectedFolderId to 7, moves the
								// files to 7, then notifies.
								util.moveFile(nSelectedFolderId, mArrFileList);
								closeDialog(Dialog.BUTTON_POSITIVE);
							}
							break;
						case MODE_GALLERY:
							// There is no FLAG_OWN check here, so the current folder can be chosen
							// in this mode.
							nSelectedFolderId = gfs.getnFolderId();
							closeDialog(Dialog.BUTTON_POSITIVE);
							break;
					}
				}
			});
			
			
			mBtn_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					closeDialog(Dialog.BUTTON_NEGATIVE);
				}
			});
			
			
			return dialog;
		}
		
		/**
		 * Only forwards the flag to the listener from setListener or setPositiveButton; nothing
		 * here dismisses the dialog.
		 */
		final void closeDialog(int flag) {
			positiveButtonClickListener.onClick(dialog, flag);
		}
		
		public void setArrange() {
			mImg_title.setLayoutParams(LayoutUtil.getLP(mContext, 544, 100));
			mImg_back.setLayoutParams(LayoutUtil.getLP(mContext, 544, 704, 20, 0));
			mList_folderlist.setLayoutParams(LayoutUtil.getLP(mContext, 544, 640));
			mBtn_ok.setLayoutParams(LayoutUtil.getLP(mContext, 234, 70, 0, 0));
		}
		
		public class ListAdapter extends BaseAdapter{
			private LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				ViewHolder holder;
				// Any exception while building or filling the row is caught, and convertView is
				// returned as it stands.
				try{
					// New rows are inflated, sized and tagged with a holder once; recycled rows
					// reuse the stored holder without resizing.
					if(convertView == null) {
						convertView = inflater.inflate(R.layout.listview_item_folderlist, null);
						
						try{
							holder = new ViewHolder();
							holder.name = (TextView) convertView.findViewById(R.id.text_listview_item_folderlist);
							holder.img = (ImageView) convertView.findViewById(R.id.img_gridview_folderitem_hierarchy_garden);
							holder.img.setLayoutParams(LayoutUtil.getLP(mContext,75, 84, 0, 38));

							holder.bottom = (ImageView) convertView.findViewById(R.id.img_gridview_folderitem_hierarchy_bottom);
							holder.bottom.setLayoutParams(LayoutUtil.getLP(mContext, 536, 70, 50, 4));

							convertView.setTag(holder);
						}catch(Exception e){
							return convertView;
						}
					} else
					{
						
						holder = (ViewHolder) convertView.getTag();
					}
					GardenStruct gfs = mArrList.get(position);
					if(gfs.getnFlag() == GardenStruct.FLAG_OWN){
						// "-cur" marks the current folder, FLAG_OWN.
						holder.name.setText(gfs.getStrFolderName() + "-cur");
					}
					else {
						holder.name.setText(gfs.getStrFolderName());
					}
				}catch(Exception e){
				}
				

				return convertView;
			}
			class ViewHolder{
				TextView name;
				ImageView img, bottom;
			}
			
			@Override
			public final int getCount() {
				// One row per folder in mArrList.
				return mArrList.size();
			}
			
			@Override
			public final Object getItem(int position) {
				// Returns the position, not the GardenStruct; the click handler reads mArrList
				// directly.
				return position;
			}
			
			@Override
			public final long getItemId(int position) {
				return position;
			}
		}
	}
}
