/*
 * Account-creation screen that collects a password twice through ActivityLogin, plus an email
 * address, then creates the account through AccountManager. The first prompt opens as soon as the
 * screen is created. onActivityResult switches on the result code to move from the first entry to
 * the second. It restarts the prompts when the password already exists or the two entries differ,
 * and stores the confirmed password in pwd for the submit button.
 */
package com.dradevo.secretgarden.photo.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradevo.common.Const;
import com.dradevo.common.LayoutUtil;
import com.dradevo.secretgarden.R;

public class ActivityCreateAccount extends Activity{

	private ImageView mImg_title;
	private Button mBtn_submit;
	private Button mBtn_cancel;
	private EditText mEdit_pwd1;
	private EditText mEdit_pwd2;
	private EditText mEdit_mail;
    /**
     * Holds an empty string until both entries match; submit passes whatever it holds at that
     * moment.
     */
    private String pwd;
	
	/**
	 * The first entry is kept in a field because it arrives in one result and is compared in a
	 * later one.
	 */
	String pwd1=null;
	String pwd2=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createaccount);
		
		pwd = new String();
		
		showPwdActivity();
		
		mImg_title = (ImageView)findViewById(R.id.img_createaccount_title);
		mEdit_mail = (EditText)findViewById(R.id.edit_createaccount_email);
		mBtn_submit = (Button)findViewById(R.id.btn_createaccount_submit);
		mBtn_cancel = (Button)findViewById(R.id.btn_createaccount_cancel);
		
		setArrange();
		
		mBtn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mail = mEdit_mail.getText().toString();

				AccountManager am = new AccountManager(ActivityCreateAccount.this);
				// create returns false both for an existing password and when the account cannot
				// be read back after the insert.
				boolean retval = am.create(pwd, mail);

				if(retval){
					Toast.makeText(ActivityCreateAccount.this, R.string.str_createaccount_result_ok, Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(ActivityCreateAccount.this, R.string.str_createaccount_result_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
		mBtn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Const.COMMON_CREATEACCOUNT){
			pwd1 = data.getStringExtra(Const.COMMON_ACTIVITYPARAM);
			AccountManager am = new AccountManager(this);
			// An entry that already belongs to an account is rejected before the second prompt
			// opens.
			boolean retval = am.checkExistPwd(pwd1);
			if(retval){
				Toast.makeText(this, R.string.str_createaccount_fail, Toast.LENGTH_SHORT).show();
				showPwdActivity();
			}else{
				Intent intent = new Intent(ActivityCreateAccount.this, ActivityLogin.class);
				intent.putExtra(Const.COMMON_ACTIVITYPARAM, Const.COMMON_CREATEACCOUNT2);
				startActivityForResult(intent, Const.COMMON_CREATEACCOUNT2);
			}
		}else if(resultCode==Const.COMMON_CREATEACCOUNT2){
			pwd2 = data.getStringExtra(Const.COMMON_ACTIVITYPARAM);
			nextStep(pwd1, pwd2);
		}else{
			finish();
		}
	}
	
	private void nextStep(String pwd1, String pwd2){
		
		// A missing entry, or two different ones such as "1234" then "1243", shows the mismatch
		// toast and starts over at the first prompt.
		if(pwd1==null || pwd2 == null){
			Toast.makeText(this, R.string.str_createaccount_mismatchpwd, Toast.LENGTH_SHORT).show();
			showPwdActivity();
		}else if(!pwd1.equals(pwd2)){
			Toast.makeText(this, R.string.str_createaccount_mismatchpwd, Toast.LENGTH_SHORT).show();
			showPwdActivity();
		}else{
			pwd = pwd1;
		}
	}
	
	private void showPwdActivity(){
		Intent intent = new Intent(ActivityCreateAccount.this, ActivityLogin.class);
		intent.putExtra(Const.COMMON_ACTIVITYPARAM, Const.COMMON_CREATEACCOUNT);
		startActivityForResult(intent, Const.COMMON_CREATEACCOUNT);
	}
	
	public void setArrange(){
		mImg_title.setLayoutParams(LayoutUtil.getLP(this, 544, 100, 105, 88));
		mEdit_mail.setLayoutParams(LayoutUtil.getLP(this, 560, 82, 44, 80));
		mBtn_submit.setLayoutParams(LayoutUtil.getLP(this, 234, 70, 40, 100));
		mBtn_cancel.setLayoutParams(LayoutUtil.getLP(this, 234, 70, 40, 52));
	}
}
