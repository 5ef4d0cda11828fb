package com.dradevo.secretgarden.photo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dradevo.common.LayoutUtil;
import com.dradevo.secretgarden.R;
import com.dradevo.secretgarden.photo.garden.GardenUtil;

public class CustomDialogRename extends Dialog {

/**
 * Static and shared by every rename dialog: each setListener call overwrites it, and onBackPressed
 * reports to whatever listener was set last.
 */
public static DialogInterface.OnClickListener mListener;
/**
 * Written by both constructors and read by setArrange, so it holds the context of the dialog
 * constructed most recently.
 */
static Context mContext;
/**
 * Set during create(); onBackPressed uses builder.dialog as the dialog it reports.
 */
public static CustomDialogRename.Builder builder;

public CustomDialogRename(Context context, int theme) {
	super(context, theme);
	mContext = context;
}

public CustomDialogRename(Context context) {
	super(context);
	mContext = context;
}

/**
 * Back, OK and Cancel all deliver DialogInterface.BUTTON_POSITIVE. Requires setListener and
 * create() to have run first.
 */
public void onBackPressed() {
	super.onBackPressed();
	mListener.onClick(builder.dialog, DialogInterface.BUTTON_POSITIVE);
}

public static class Builder 
{
	Context context;
	private String title;
	private String message;
	private String positiveButtonText;
	private String negativeButtonText;
	private View contentView;
	private DialogInterface.OnClickListener positiveButtonClickListener;
	private DialogInterface.OnClickListener negativeButtonClickListener;

	/**
	 * Created by create() and handed to the listener by closeDialog.
	 */
	CustomDialogRename dialog;
	
	// View
	EditText mEdit_rename;
	private ImageView mImg_back;
	private Button mBtn_ok, mBtn_cancel;
	private ImageView mImg_title;
	
	/**
	 * Sets the builder's listener, used by OK and Cancel, and the static one, used by Back. A
	 * later setPositiveButton changes only the builder's listener.
	 */
	public void setListener(DialogInterface.OnClickListener listener)
	{
		this.positiveButtonClickListener = listener;
		mListener = listener;
	}
	
	private String strOldFolderName;
	/**
	 * Read by the OK handler at click time, so a setInfo call made after create still changes
	 * which folder gets renamed.
	 */
	int nFolderId;
	
	/**
	 * Pass the folder's id and current name here. Only the id is still read after create runs.
	 */
	public void setInfo(int nFolderId, String strOldFolderName)
	{
		this.nFolderId = nFolderId;
		this.strOldFolderName = strOldFolderName;
	}
		
	public Builder(Context context) 
	{
		this.context = context;
	}

	public Builder setMessage(String message) 
	{
		this.message = message;
		return this;
	}

	public Builder setMessage(int message) 
	{
		// getText returns a CharSequence, so the resource must be plain text; a styled resource
		// makes the String cast throw ClassCastException.
		this.message = (String) context.getText(message);
		return this;
	}

	public Builder setTitle(int title) 
	{
		this.title = (String) context.getText(title);
		return this;
	}

	public Builder setTitle(String title) 
	{
		this.title = title;
		return this;
	}

	public Builder setContentView(View v) 
	{
		this.contentView = v;
		return this;
	}

	public Builder setPositiveButton(int positiveButtonText,OnClickListener listener) 
	{
		this.positiveButtonText = (String) context.getText(positiveButtonText);
		this.positiveButtonClickListener = listener;
		return this;
	}

	public Builder setPositiveButton(String positiveButtonText,OnClickListener listener) 
	{
		this.positiveButtonText = positiveButtonText;
		this.positiveButtonClickListener = listener;
		return this;
	}

	public Builder setNegativeButton(int negativeButtonText,OnClickListener listener)
	{
		this.negativeButtonText = (String) context.getText(negativeButtonText);
		this.negativeButtonClickListener = listener;
		return this;
	}

	public Builder setNegativeButton(String negativeButtonText,OnClickListener listener) 
	{
		this.negativeButtonText = negativeButtonText;
		this.negativeButtonClickListener = listener;
		return this;
	}

	public CustomDialogRename create()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Create CustomDialog
		dialog = new CustomDialogRename(context, R.style.Dialog);

		// Set Layout
		View layout = inflater.inflate(R.layout.dialog_rename, null);
		
		dialog.addContentView(layout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));

		
		mEdit_rename = (EditText) layout.findViewById(R.id.edit_dialog_rename); 
		mImg_back = (ImageView) layout.findViewById(R.id.img_dialog_rename_back);
		mBtn_ok = (Button) layout.findViewById(R.id.btn_dialog_rename_ok);
		mBtn_cancel = (Button) layout.findViewById(R.id.btn_dialog_rename_cancel);
		mImg_title = (ImageView) layout.findViewById(R.id.img_dialog_rename_title);
		
		// Has to come after the view lookups and after the dialog constructor, which set the
		// static mContext that is passed to LayoutUtil.
		setArrange();
		
		builder = this;
		
		dialog.setContentView(layout);
		// The old name is copied now, so a setInfo call made after create leaves the hint
		// unchanged; if no name was set there is no hint.
		mEdit_rename.setHint(strOldFolderName);
		
		mBtn_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save new folder name.
				String newname = mEdit_rename.getText().toString();
				// Pressing OK with an empty field does nothing and the dialog stays open; spaces
				// count as text and are passed on.
				if(newname.length() == 0) return;
				GardenUtil util = new GardenUtil(context);
				util.renameFolder(nFolderId, newname);
				// Runs right after renameFolder, so OK always reports closing once the name is
				// non-empty, whatever the rename did.
				closeDialog();
			}
		});
		
		mBtn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel renames nothing but gives the listener the same BUTTON_POSITIVE as OK.
				closeDialog();
			}
		});
		
		return dialog;
	}
    
	// Call back function
	final void closeDialog()
	{
		// The dialog is not dismissed here; the listener decides. If neither setListener nor
		// setPositiveButton supplied a listener, this throws NullPointerException.
		positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
	
	public void setArrange()
	{
		// All five views get fixed values from LayoutUtil.getLP through the static mContext, in
		// the same way as the new-folder dialog.
		mImg_title.setLayoutParams(LayoutUtil.getLP(mContext, 544, 100));
		mImg_back.setLayoutParams(LayoutUtil.getLP(mContext, 544, 304, 20, 0));
		mEdit_rename.setLayoutParams(LayoutUtil.getLP(mContext, 500, 73, 70, 0));
		mBtn_ok.setLayoutParams(LayoutUtil.getLP(mContext, 234, 70, 0, 0));
		mBtn_cancel.setLayoutParams(LayoutUtil.getLP(mContext, 234, 70, 0, 10));
	}
}
}
