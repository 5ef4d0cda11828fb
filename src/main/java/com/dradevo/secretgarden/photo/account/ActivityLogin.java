/*
 * Shows a four-digit numeric keypad and returns the entered code to the activity that started it.
 * An int command read from the starting intent picks the title image and the result code. Digit
 * taps append to a buffer, the on-screen back button removes the last digit, and four indicator
 * images mirror the buffer length. Once the fourth digit arrives, the code string goes into a
 * result intent under the same extra key that carried the command, and the activity finishes. The
 * system back key finishes with no result set.
 */
package com.dradevo.secretgarden.photo.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevo.common.Const;
import com.dradevo.common.LayoutUtil;
import com.dradevo.secretgarden.R;
import com.dradevo.secretgarden.photo.ActivityMain;

public class ActivityLogin extends Activity implements View.OnClickListener {
	
	/**
	 * Command from the starting intent, left at 0 when the extra is absent. result() uses it as
	 * the result code; for a value matching none of its three cases the activity finishes without
	 * setting a result.
	 */
	private int nCMD = 0;
	
	private TextView mTxt_title;
	private ImageView mImg_title;
	/**
	 * Digits typed so far, stored as characters; setNumber keeps its length between 0 and 4.
	 */
	private StringBuilder mStrB_pwd;
	/**
	 * Four indicator images; index i is shown filled while i is below the number of digits
	 * entered.
	 */
	private ImageView mImg_pwd[];
	private Button mBtn_1, mBtn_2, mBtn_3, mBtn_4, mBtn_5, mBtn_6, mBtn_7, mBtn_8, mBtn_9, mBtn_0;
	private Button mBtn_back, mBtn_none;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		
		// Runs before setTitle, which switches on the nCMD this call sets.
		getPrevData();
		mTxt_title = (TextView) findViewById(R.id.txt_login_title);
		mImg_title = (ImageView) findViewById(R.id.img_login_title);
		setTitle();
		
		mStrB_pwd = new StringBuilder();
		mImg_pwd = new ImageView[4];
		mImg_pwd[0] = (ImageView) findViewById(R.id.img_login_password_1);
		mImg_pwd[1] = (ImageView) findViewById(R.id.img_login_password_2);
		mImg_pwd[2] = (ImageView) findViewById(R.id.img_login_password_3);
		mImg_pwd[3] = (ImageView) findViewById(R.id.img_login_password_4);
		
		
		mBtn_1 = (Button) findViewById(R.id.btn_login_1);
		mBtn_2 = (Button) findViewById(R.id.btn_login_2);
		mBtn_3 = (Button) findViewById(R.id.btn_login_3);
		mBtn_4 = (Button) findViewById(R.id.btn_login_4);
		mBtn_5 = (Button) findViewById(R.id.btn_login_5);
		mBtn_6 = (Button) findViewById(R.id.btn_login_6);
		mBtn_7 = (Button) findViewById(R.id.btn_login_7);
		mBtn_8 = (Button) findViewById(R.id.btn_login_8);
		mBtn_9 = (Button) findViewById(R.id.btn_login_9);
		mBtn_0 = (Button) findViewById(R.id.btn_login_0);
		mBtn_back = (Button) findViewById(R.id.btn_login_back);
		mBtn_none = (Button) findViewById(R.id.btn_login_blank);
		
		// Must follow every findViewById above, since it sets layout params on each of those
		// views.
		setArrange();
		
		mBtn_1.setOnClickListener(this);
		mBtn_2.setOnClickListener(this);
		mBtn_3.setOnClickListener(this);
		mBtn_4.setOnClickListener(this);
		mBtn_5.setOnClickListener(this);
		mBtn_6.setOnClickListener(this);
		mBtn_7.setOnClickListener(this);
		mBtn_8.setOnClickListener(this);
		mBtn_9.setOnClickListener(this);
		mBtn_0.setOnClickListener(this);
		
		// mBtn_none gets no listener and is only sized in setArrange, so tapping it does nothing.
		mBtn_back.setOnClickListener(this);
		
		
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_login_1) {
			setNumber(1, false);
		}
		else if (v.getId() == R.id.btn_login_2) {
			setNumber(2, false);
		}
		else if (v.getId() == R.id.btn_login_3) {
			setNumber(3, false);
		}
		else if (v.getId() == R.id.btn_login_4) {
			setNumber(4, false);
		}
		else if (v.getId() == R.id.btn_login_5) {
			setNumber(5, false);
		}
		else if (v.getId() == R.id.btn_login_6) {
			setNumber(6, false);
		}
		else if (v.getId() == R.id.btn_login_7) {
			setNumber(7, false);
		}
		else if (v.getId() == R.id.btn_login_8) {
			setNumber(8, false);
		}
		else if (v.getId() == R.id.btn_login_9) {
			setNumber(9, false);
		}
		else if (v.getId() == R.id.btn_login_0) {
			setNumber(0, false);
		}
		else if(v.getId() == R.id.btn_login_back){
			// -1 is never appended, because with back set only the removal branch runs.
			setNumber(-1, true);
		}
		
	}

	// Appends a digit (up to 4) or removes the last one, then refreshes the indicators.
	private void setNumber(int n, boolean back) {
		
		if(back == false) {
			if(mStrB_pwd.length() < 4) {
				mStrB_pwd.append(n);
			}
		}else{
			if(mStrB_pwd.length() > 0){
				mStrB_pwd.deleteCharAt(mStrB_pwd.length() - 1);
			}
		}
		
		
		// Resets all four to the empty image, then fills the first length ones; with "37" entered,
		// indices 0 and 1 show pw_02 while 2 and 3 show pw_01.
		for(int i = 0; i < 4; i++){
			mImg_pwd[i].setImageResource(R.drawable.pw_01);
		}
		for(int i = 0; i < mStrB_pwd.length(); i++){
			mImg_pwd[i].setImageResource(R.drawable.pw_02);
		}
		// Checked after every key, so the fourth digit ends the activity at once and a fifth can
		// never be typed.
		result();
		
	}

	@Override
	public void onBackPressed() {
		// Finishes without setResult, so the caller gets the default cancelled result and no code.
		finish();
	}
	
	private void setTitle(){
		// COMMON_LOGIN has no title image of its own and falls to the default.
		switch(nCMD){
			case Const.COMMON_CREATEACCOUNT:
				mImg_title.setImageResource(R.drawable.text_password);
				break;
			case Const.COMMON_CREATEACCOUNT2:
				mImg_title.setImageResource(R.drawable.text_confirm);
				break;
			default:
				mImg_title.setImageResource(R.drawable.text_password);
				break;
		}
	}
	
	private void result() {
		// For example, taps 1, 2, 3, 4 with nCMD equal to COMMON_LOGIN give the extra "1234" and
		// result code COMMON_LOGIN.
		if(mStrB_pwd.length() ==4){
			switch(nCMD){
				case Const.COMMON_CREATEACCOUNT:
					Intent intent = new Intent(this, ActivityCreateAccount.class);
					intent.putExtra(Const.COMMON_ACTIVITYPARAM, mStrB_pwd.toString());
					setResult(Const.COMMON_CREATEACCOUNT, intent);
					break;
				case Const.COMMON_CREATEACCOUNT2:
					Intent intent2 = new Intent(this, ActivityCreateAccount.class);
					intent2.putExtra(Const.COMMON_ACTIVITYPARAM, mStrB_pwd.toString());
					setResult(Const.COMMON_CREATEACCOUNT2, intent2);
					break;
				case Const.COMMON_LOGIN:
					Intent intent3 = new Intent(this, ActivityMain.class);
					intent3.putExtra(Const.COMMON_ACTIVITYPARAM, mStrB_pwd.toString());
					setResult(Const.COMMON_LOGIN, intent3);
					break;
			}
			finish();
		}
	}
	
	private void getPrevData(){
		// -99999 marks a missing extra, in which case nCMD keeps its 0 default.
		int cmd = getIntent().getIntExtra(Const.COMMON_ACTIVITYPARAM, -99999);
		if(cmd == -99999){
		}
		else {
			nCMD = cmd;
		}
	}
	
	public void setArrange() {
		mImg_title.setLayoutParams(LayoutUtil.getLP(this, 544, 100, 185, 88));
		mImg_pwd[0].setLayoutParams(LayoutUtil.getLP(this, 129, 130, 60, 57));
		mImg_pwd[1].setLayoutParams(LayoutUtil.getLP(this, 129, 130, 60, 30));
		mImg_pwd[2].setLayoutParams(LayoutUtil.getLP(this, 129, 130, 60, 30));
		mImg_pwd[3].setLayoutParams(LayoutUtil.getLP(this, 129, 130, 60, 30));
		
		mBtn_1.setLayoutParams(LayoutUtil.getLP(this, 227, 94, 100, 10));
		mBtn_2.setLayoutParams(LayoutUtil.getLP(this, 227, 94, 100, 10));
		mBtn_3.setLayoutParams(LayoutUtil.getLP(this, 227, 94, 100, 10));
		mBtn_4.setLayoutParams(LayoutUtil.getLP(this, 227, 94, 27, 10));
		mBtn_5.setLayoutParams(LayoutUtil.getLP(this, 227, 94, 27, 10));
		mBtn_6.setLayoutParams(LayoutUtil.getLP(this, 227, 94, 27, 10));
		mBtn_7.setLayoutParams(LayoutUtil.getLP(this, 227, 94, 27, 10));
		mBtn_8.setLayoutParams(LayoutUtil.getLP(this, 227, 94, 27, 10));
		mBtn_9.setLayoutParams(LayoutUtil.getLP(this, 227, 94, 27, 10));
		mBtn_0.setLayoutParams(LayoutUtil.getLP(this, 227, 94, 27, 10));
		mBtn_back.setLayoutParams(LayoutUtil.getLP(this, 227, 94, 27, 10));
		mBtn_none.setLayoutParams(LayoutUtil.getLP(this, 227, 94, 27, 10));
	}
	
}
