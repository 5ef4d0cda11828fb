/*
 * Confirmation dialog with yes and no buttons, assembled by the nested Builder. The caller sets a
 * title kind, the message text and a listener, then calls create. create inflates the layout,
 * picks the title image, sizes the views and routes both buttons to that one listener with
 * BUTTON_POSITIVE or BUTTON_NEGATIVE. The static builder, mListener and mContext are shared by
 * every instance, so they hold whatever the most recent constructor, create or setListener call
 * stored. The back key reports BUTTON_NEGATIVE through them, so setListener must be called before
 * the dialog is shown.
 */
package com.dradevo.secretgarden.photo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevo.common.Const;
import com.dradevo.common.LayoutUtil;
import com.dradevo.secretgarden.R;

public class CustomDialogConfirm extends Dialog {
	
	/**
	 * Set by each constructor; Builder.setArrange reads it, which is why create builds the dialog
	 * before sizing views.
	 */
	static Context mContext;
	
	public CustomDialogConfirm(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	public CustomDialogConfirm(Context context) {
		super(context);
		mContext = context;
	}
	
	public static CustomDialogConfirm.Builder builder;
	public static DialogInterface.OnClickListener mListener;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// After the base class handles the key, reports BUTTON_NEGATIVE with the dialog held by
		// the most recently created Builder.
		mListener.onClick(builder.dialog, DialogInterface.BUTTON_NEGATIVE);
	}
	
	public static class Builder {
		
		private Context context;
		private String title;
		private String message;
		private String strMsg;
		
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * The dialog built by create; passed as the first argument to the listener.
		 */
		CustomDialogConfirm dialog;
		
		private TextView mText_msg;
		private Button mBtn_ok, mBtn_cancel;
		private ImageView mImg_back, mImg_title;
		
		/**
		 * Chooses the title image in setTitleImg; a value matching none of its three constants
		 * sets no image.
		 */
		private int nTitleKind;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		public void setTitleKind(int Kind){
			nTitleKind = Kind;
		}
		
		/**
		 * Stores the listener twice: as the button listener closeDialog calls, and in the static
		 * mListener used on back.
		 */
		public void setListener(DialogInterface.OnClickListener listener){
			this.positiveButtonClickListener = listener;
			mListener = listener;
		}
		
		/**
		 * Text create puts in the message view; it must be set before create to appear.
		 */
		public void setInfo(String msg) {
			strMsg = msg;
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
		
		public CustomDialogConfirm create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			dialog = new CustomDialogConfirm(context,
					R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_confirm, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			
			mText_msg = (TextView) layout.findViewById(R.id.text_dialog_confirm);
			
			mBtn_ok = (Button) layout.findViewById(R.id.btn_dialog_confirm_yes);
			mBtn_cancel = (Button) layout.findViewById(R.id.btn_dialog_confirm_no);
			mImg_back = (ImageView)layout.findViewById(R.id.img_dialog_confirm_back);
			mImg_title = (ImageView)layout.findViewById(R.id.img_dialog_confirm_title);
			
			// Both helpers use the views looked up just above, and setArrange also relies on
			// mContext set when the dialog was constructed.
			setTitleImg();
			setArrange();
			
			// Assigned here so onBackPressed can reach this builder's dialog.
			builder = this;
			dialog.setContentView(layout);
			mText_msg.setText(strMsg);
			
			
			
			mBtn_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					closeDialog(Dialog.BUTTON_POSITIVE);
				}
			});
			
			mBtn_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The no button also reports through positiveButtonClickListener; the listener
					// tells the buttons apart by the flag.
					closeDialog(Dialog.BUTTON_NEGATIVE);
				}
			});
			
			return dialog;
		}
		
		/**
		 * Only notifies the listener; nothing here dismisses the dialog.
		 */
		final void closeDialog(int flag) {
			positiveButtonClickListener.onClick(dialog, flag);
		}
		
		public void setTitleImg(){
			switch(nTitleKind){
				case Const.DIALOG_DELETE:
					mImg_title.setImageResource(R.drawable.text_delete);
					break;
				case Const.DIALOG_RECOVER:
					mImg_title.setImageResource(R.drawable.text_repair);
					break;
				case Const.DIALOG_OTHER:
					mImg_title.setImageResource(R.drawable.text_move);
					
					break;
			}
			
		}
		
		public void setArrange() {
			mImg_title.setLayoutParams(LayoutUtil.getLP(mContext, 544, 100));
			mImg_back.setLayoutParams(LayoutUtil.getLP(mContext, 544, 304, 20, 0));
			mBtn_ok.setLayoutParams(LayoutUtil.getLP(mContext, 234, 70, 0, 0));
			mBtn_cancel.setLayoutParams(LayoutUtil.getLP(mContext, 234, 70, 0, 10));
		}
		
	}
}
