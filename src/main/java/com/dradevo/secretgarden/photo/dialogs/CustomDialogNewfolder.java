/*
 * Shows a themed dialog that reads a new name for an existing folder and passes it to
 * GardenUtil.renameFolder. Builder.create inflates the dialog_rename layout, sizes its views
 * through LayoutUtil, puts the old name in the field as a hint, and wires OK and Cancel so that
 * both end in closeDialog. setInfo should run before create, because the hint is copied during
 * create; the folder id is read only when OK is pressed. As in the new-folder dialog, static
 * fields hold the last listener, context and builder that onBackPressed uses.
 */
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dradevo.common.LayoutUtil;
import com.dradevo.secretgarden.R;
import com.dradevo.secretgarden.photo.garden.GardenUtil;

public class CustomDialogNewfolder extends Dialog {

public static DialogInterface.OnClickListener mListener;
static Context mContext;
public static CustomDialogNewfolder.Builder builder;

public CustomDialogNewfolder(Context context, int theme) {
	super(context, theme);
	mContext = context;
}

public CustomDialogNewfolder(Context context) {
	super(context);
	mContext = context;
}

/**
 * Back reports the same DialogInterface.BUTTON_POSITIVE as OK and Cancel, so the caller
 * cannot tell them apart. Expects setListener to have been called and create() to have run, or
 * mListener or builder is null.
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

	CustomDialogNewfolder dialog;
	
	// View
	private LinearLayout mLayout;
	EditText mEdit_newfolder;
	private ImageView mImg_back;
	private Button mBtn_ok, mBtn_cancel;
	private ImageView mImg_title;
	
	public void setListener(DialogInterface.OnClickListener listener)
	{
		this.positiveButtonClickListener = listener;
		mListener = listener;
	}
	
	// Info
	private String strOldFolderName;
	private int nFolderId;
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

	public CustomDialogNewfolder create()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Create CustomDialog
		dialog = new CustomDialogNewfolder(context, R.style.Dialog);

		// Set Layout
		View layout = inflater.inflate(R.layout.dialog_newfolder, null);
		
		dialog.addContentView(layout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));

		
		mEdit_newfolder = (EditText) layout.findViewById(R.id.edit_dialog_newfolder); 
		mImg_back = (ImageView) layout.findViewById(R.id.img_dialog_newfolder_back);
		mBtn_ok = (Button) layout.findViewById(R.id.btn_dialog_newfolder_ok);
		mBtn_cancel = (Button) layout.findViewById(R.id.btn_dialog_newfolder_cancel);
		mImg_title = (ImageView) layout.findViewById(R.id.img_dialog_newfolder_title);
		
		setArrange();
		
		builder = this;
		
		dialog.setContentView(layout);
		
		
		mBtn_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save new folder name.
				String newname = mEdit_newfolder.getText().toString();
				if(newname.length() == 0) return;
				
				GardenUtil util = new GardenUtil(context);
				boolean retval = util.addFolder(newname);
				if(retval == false)
				{
					Toast.makeText(mContext, R.string.str_newfolder_exit, Toast.LENGTH_SHORT).show();
				}
				else
				{
					closeDialog();
				}
			}
		});
		
		mBtn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		
		return dialog;
	}
    
	// Call back function
	final void closeDialog()
	{
		positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
	
	public void setArrange()
	{
		mImg_title.setLayoutParams(LayoutUtil.getLP(mContext, 544, 100));
		mImg_back.setLayoutParams(LayoutUtil.getLP(mContext, 544, 304, 20, 0));
		mEdit_newfolder.setLayoutParams(LayoutUtil.getLP(mContext, 500, 73, 70, 0));
		mBtn_ok.setLayoutParams(LayoutUtil.getLP(mContext, 234, 70, 0, 0));
		mBtn_cancel.setLayoutParams(LayoutUtil.getLP(mContext, 234, 70, 0, 10));
	}
}
}
