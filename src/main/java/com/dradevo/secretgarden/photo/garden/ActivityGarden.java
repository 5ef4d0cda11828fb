/*
 * Vault screen that lists one folder at a time in a grid and hands every user action to
 * GardenUtil. nCurFolder selects the listing: loadList rebuilds the shared mList from GardenUtil
 * and tells ListAdapter to redraw. GardenUtil reports finished jobs through the GardenInterface
 * callbacks, each of which goes through reload, so the rebuild always happens on the main thread.
 * The buttons collect checked entries with getChecked, filtering by kind so each action only sees
 * the entries it can act on. Adding pictures takes two steps: the picked list comes back in
 * onActivityResult, and a folder dialog then leads to onGallerySelectFolderComplete.
 */
package com.dradevo.secretgarden.photo.garden;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevo.common.Const;
import com.dradevo.common.LayoutUtil;
import com.dradevo.secretgarden.R;
import com.dradevo.secretgarden.photo.dialogs.CustomDialogHierarchy;
import com.dradevo.secretgarden.photo.gallery.ActivityGallery;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * The vault screen. The grid shows the current folder: at the root the account's folders and then
 * its root pictures, inside a folder its pictures. A tap opens a folder or views a picture, a
 * long-press checks an entry, and the buttons act on the checked entries through GardenUtil.
 */
public class ActivityGarden extends Activity implements GardenInterface {

	/**
	 * Views are looked up in onCreate before setArrange runs, because setArrange changes all of
	 * them.
	 */
	private GridView mGrid_garden;
	private Button mBtn_add, mBtn_newfolder, mBtn_rename, mBtn_move, mBtn_delete, mBtn_recover;
	private ListAdapter mAdapter;
	private GardenUtil mGardenUtil;
	/**
	 * Backing list for the grid; positions in the grid are indexes into it, and loadList replaces
	 * its contents on every reload.
	 */
	private GardenDirectoryManager mList;
	/**
	 * Set in onActivityResult and read later by the add thread in onGallerySelectFolderComplete,
	 * so the folder dialog must finish after the result arrives.
	 */
	private ArrayList<String> mArr_Selected;
	/**
	 * Screen width in pixels, read once; getView makes every cell a third of it.
	 */
	private int mWidth;

	/**
	 * -1 is the root.
	 */
	private int nCurFolder = -1;

	/**
	 * Only message type mHandler handles.
	 */
	private final int RELOAD = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_garden);

		mGrid_garden = (GridView) findViewById(R.id.grid_garden);
		mBtn_add = (Button) findViewById(R.id.btn_garden_add);
		mBtn_newfolder = (Button) findViewById(R.id.btn_garden_newfolder);
		mBtn_rename = (Button) findViewById(R.id.btn_garden_rename);
		mBtn_move = (Button) findViewById(R.id.btn_garden_move);
		mBtn_delete = (Button) findViewById(R.id.btn_garden_delete);
		mBtn_recover = (Button) findViewById(R.id.btn_garden_recover);
		mWidth = getWindowManager().getDefaultDisplay().getWidth();

		// Must follow the findViewById calls above, since it sets layout params on each view.
		setArrange();

		mList = new GardenDirectoryManager();
		mGardenUtil = new GardenUtil(this);
		mGardenUtil.setListener(this);
		mAdapter = new ListAdapter();
		mGrid_garden.setAdapter(mAdapter);
		// The first load at the root also makes GardenUtil list the folders, which the tests rely
		// on to create the folder table.
		loadList();

		mGrid_garden.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GardenStruct gs = mList.get(position);
				if (gs.getKind() == GardenStruct.KIND_FOLDER) {
					// Entering a folder only changes nCurFolder; the reload then lists just that
					// folder's pictures, because loadList adds folders only at the root.
					nCurFolder = gs.getnFolderId();
					loadList();
					return;
				}
				// The viewer pages through this folder's pictures and starts at the one flagged
				// FLAG_CHECK.
				ArrayList<GardenStruct> pics = new ArrayList<GardenStruct>();
				for (int i = 0; i < mList.size(); i++) {
					GardenStruct item = mList.get(i);
					if (item.getKind() == GardenStruct.KIND_FILE) {
						// Every picture's flag is reset, not only the tapped one's, so a flag left
						// over from an earlier tap cannot pick the wrong start page. For example,
						// with pictures at positions 1 and 2, tapping position 2 flags the second
						// entry, and the viewer opens on page 1.
						item.setnFlag(item == gs ? GardenStruct.FLAG_CHECK : GardenStruct.FLAG_CHECK_NONE);
						pics.add(item);
					}
				}
				mGardenUtil.showPic(pics);
			}
		});

		mGrid_garden.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				GardenStruct gs = mList.get(position);
				// Checks are stored on the GardenStruct itself, so they last until loadList builds
				// new entries.
				gs.setChecked(!gs.isChecked());
				mAdapter.notifyDataSetChanged();
				// Returning true consumes the press, so the item click (open or view) does not
				// also fire.
				return true;
			}
		});

		mBtn_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ActivityGarden.this, ActivityGallery.class);
				// The gallery's answer arrives in onActivityResult.
				startActivityForResult(intent, Const.COMMON_ADDPIC);
			}
		});

		mBtn_newfolder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mGardenUtil.showNewFolderDlg();
			}
		});

		mBtn_rename.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<GardenStruct> folders = getChecked(GardenStruct.KIND_FOLDER);
				// The dialog opens only when exactly one folder is checked; checked pictures are
				// ignored, and with two checked folders nothing happens.
				if (folders.size() == 1)
					mGardenUtil.showRenameDlg(folders.get(0).getnFolderId(), folders.get(0).getStrFolderName());
			}
		});

		mBtn_move.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<Integer> ids = new ArrayList<Integer>();
				ArrayList<GardenStruct> pics = getChecked(GardenStruct.KIND_FILE);
				for (int i = 0; i < pics.size(); i++)
					ids.add(pics.get(i).getnFileId());
				// Folders are never moved; only the file ids of checked pictures are passed, with
				// the current folder as the source.
				if (ids.size() > 0)
					mGardenUtil.showMoveDlg(nCurFolder, ids, CustomDialogHierarchy.MODE_GARDEN);
			}
		});

		mBtn_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<GardenStruct> checked = getChecked(-1);
				// The second argument is true when any checked entry is a folder, which makes the
				// dialog show the folder caution instead of the picture caution.
				if (checked.size() > 0)
					mGardenUtil.showDeleteDlg(checked, getChecked(GardenStruct.KIND_FOLDER).size() > 0);
			}
		});

		mBtn_recover.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<GardenStruct> pics = getChecked(GardenStruct.KIND_FILE);
				if (pics.size() > 0)
					mGardenUtil.showRecoverDlg(pics);
			}
		});
	}

	/**
	 * The checked entries of one kind, or of both kinds when kind is -1.
	 */
	private ArrayList<GardenStruct> getChecked(int kind) {
		ArrayList<GardenStruct> retval = new ArrayList<GardenStruct>();
		for (int i = 0; i < mList.size(); i++) {
			GardenStruct gs = mList.get(i);
			// -1 matches every kind.
			if (gs.isChecked() && (kind == -1 || gs.getKind() == kind))
				retval.add(gs);
		}
		return retval;
	}

	/**
	 * ActivityGallery returns the picked pictures as "path|id" entries; the folder they go to is
	 * asked next.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The gallery's result code, not the request code, is compared with COMMON_ADDPIC.
		if (resultCode == Const.COMMON_ADDPIC) {
			try {
				ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data.getByteArrayExtra("selected")));
				// If the extra cannot be read as a serialized list, the stack trace is printed and
				// no folder dialog opens.
				mArr_Selected = (ArrayList<String>) ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// Null ids together with MODE_GALLERY tell the dialog that the pictures come from the
			// gallery; the chosen folder comes back in onGallerySelectFolderComplete.
			mGardenUtil.showMoveDlg(nCurFolder, null, CustomDialogHierarchy.MODE_GALLERY);
		}
	}

	@Override
	public void onBackPressed() {
		// Folders sit only at the root, so Back from inside a folder always returns to the root,
		// and Back at the root leaves the screen.
		if (nCurFolder == -1) {
			finish();
		} else {
			nCurFolder = -1;
			loadList();
		}
	}

	private void loadList() {
		mList.clear();
		if (nCurFolder == -1) {
			// getFolderList starts with the pseudo root "/", which the root itself does not list.
			ArrayList<GardenStruct> folders = mGardenUtil.getFolderList(-1);
			// Drops the first entry, the "/" that getFolderList puts first.
			folders.remove(0);
			mList.addAll(folders);
		}
		// Root pictures are listed after the folders, so folder cells always come first; tests
		// rely on this, with the folder at position 0 and the pictures after it.
		mList.addAll(mGardenUtil.getList(nCurFolder));
		mAdapter.notifyDataSetChanged();
	}

	public void onMoveComplete() {
		reload();
	}

	public void onRecoverComplete() {
		reload();
	}

	public void onDeleteComplete(boolean bExistFolder) {
		reload();
	}

	/**
	 * Hides the pictures picked in ActivityGallery in the chosen folder, off the UI thread.
	 */
	public void onGallerySelectFolderComplete(final int nTargetFolderId) {
		// Hiding copies and transforms whole files, so it runs off the UI thread; reload posts the
		// grid refresh back to the main thread.
		Thread mThread = new Thread(new Runnable() {
			public void run() {
				mGardenUtil.addPic(nTargetFolderId, mArr_Selected);
				reload();
			}
		});
		mThread.start();
	}

	public void onNewFolderComplete() {
		reload();
	}

	public void onRenameComplete() {
		reload();
	}

	/**
	 * The callbacks may come from worker threads, so the grid is reloaded through mHandler.
	 */
	private void reload() {
		// A Message taken from the shared pool; sendMessage hands it to mHandler, which runs
		// loadList on the main thread.
		Message msg = Message.obtain();
		msg.what = RELOAD;
		mHandler.sendMessage(msg);
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper, the
	 * thread that may touch mList and the grid.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RELOAD:
				loadList();
				break;
			}
		}
	};

	public void setArrange() {
		mGrid_garden.setLayoutParams(LayoutUtil.getLP(this, 720, 1000));
		mBtn_add.setLayoutParams(LayoutUtil.getLP(this, 240, 80));
		mBtn_newfolder.setLayoutParams(LayoutUtil.getLP(this, 240, 80));
		mBtn_rename.setLayoutParams(LayoutUtil.getLP(this, 240, 80));
		mBtn_move.setLayoutParams(LayoutUtil.getLP(this, 240, 80));
		mBtn_delete.setLayoutParams(LayoutUtil.getLP(this, 240, 80));
		mBtn_recover.setLayoutParams(LayoutUtil.getLP(this, 240, 80));
	}

	/**
	 * Reads mList directly, so it must be notified after every change to that list.
	 */
	public class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public final int getCount() {
			return mList.size();
		}

		public final Object getItem(int position) {
			// Returns the position, not the entry; code that needs the entry uses
			// mList.get(position).
			return position;
		}

		public final long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				// New cells are inflated only when there is no recycled view; otherwise the holder
				// is taken from the view's tag, which avoids findViewById on every bind.
				convertView = inflater.inflate(R.layout.gridview_item_garden, null);
				holder = new ViewHolder();
				holder.thumb = (ImageView) convertView.findViewById(R.id.img_garden_item);
				holder.name = (TextView) convertView.findViewById(R.id.txt_garden_item_name);
				holder.check = (TextView) convertView.findViewById(R.id.txt_garden_item_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Three square cells per row.
			ViewGroup.LayoutParams params = holder.thumb.getLayoutParams();
			// For example, a 720-pixel-wide screen gives 240-pixel cells.
			params.width = mWidth / 3;
			params.height = mWidth / 3;
			holder.thumb.setLayoutParams(params);

			GardenStruct gs = mList.get(position);
			if (gs.getKind() == GardenStruct.KIND_FOLDER) {
				holder.thumb.setImageResource(R.drawable.folder);
				holder.name.setText(gs.getStrFolderName());
			} else {
				// GardenUtil.saveThumbnail wrote the thumbnail beside the hidden file.
				holder.thumb.setImageBitmap(BitmapFactory.decodeFile(gs.getStrFilename() + "@thumb"));
				// The name is cleared because a recycled cell may still hold a folder's name.
				holder.name.setText("");
			}
			// Set on every bind, so a recycled cell does not keep another entry's check mark.
			holder.check.setVisibility(gs.isChecked() ? View.VISIBLE : View.GONE);

			return convertView;
		}
	}

	class ViewHolder {
		ImageView thumb;
		TextView name;
		TextView check;
	}
}
