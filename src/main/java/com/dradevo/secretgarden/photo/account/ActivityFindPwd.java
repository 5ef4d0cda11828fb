/*
 * Screen that mails the password stored for an email address the user enters. The address is
 * looked up in DBManager on the main thread. If it is found, a SendMailTask sends the password in
 * the mail body on a background thread. EmailUtil receives mHandler, whose cases show a toast for
 * success or failure.
 */
package com.dradevo.secretgarden.photo.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradevo.common.Const;
import com.dradevo.common.EmailUtil;
import com.dradevo.common.LayoutUtil;
import com.dradevo.secretgarden.R;
import com.dradevo.secretgarden.photo.sqlite.DBManager;

public class ActivityFindPwd extends Activity {

	private ImageView mImg_title;
	private Button mBtn_forgotpwd;
	private Button mBtn_cancel;
	private EditText mEdit_recv;
	/**
	 * Created on the main thread, so its toasts run there even when the message comes from the
	 * mail task.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what)
			{
				case Const.SENDMAIL_SUCCESS:
				{
					Toast.makeText(ActivityFindPwd.this, "메일을 전송했습니다.", Toast.LENGTH_SHORT).show();
					break;
				}
				case Const.SENDMAIL_FAIL:
				{
					Toast.makeText(ActivityFindPwd.this, "메일전송실패", Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);

		mImg_title = (ImageView)findViewById(R.id.img_findpwd_title);
		mBtn_forgotpwd = (Button)findViewById(R.id.btn_main_forgetpwd);
		mBtn_cancel = (Button)findViewById(R.id.btn_main_findpwd_cancel);
		mEdit_recv = (EditText)findViewById(R.id.edit_main_recv);

		setArrange();

		mBtn_forgotpwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed text is used exactly as entered, both as the lookup key and as the
				// recipient.
				String recv = mEdit_recv.getText().toString();
				DBManager dbm = new DBManager(ActivityFindPwd.this);
				dbm.checkAccountTable();

				String pwd = dbm.getPwd(recv);
				// An empty string from getPwd is taken to mean that no account has this address.
				if(pwd.length() == 0)
				{
					Toast.makeText(ActivityFindPwd.this, "입력한 이메일의 계정정보가 없습니다.", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(ActivityFindPwd.this, "메일을 전송합니다.", Toast.LENGTH_SHORT).show();
					// The message body and the recipient go in as params[0] and params[1], the
					// order in which doInBackground passes them to sendMail.
					new SendMailTask().execute("설정한 비밀번호는 " +pwd+"입니다.",recv);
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
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	public void setArrange(){
		mImg_title.setLayoutParams(LayoutUtil.getLP(this, 544, 100, 105, 88));
		mEdit_recv.setLayoutParams(LayoutUtil.getLP(this, 560, 82, 44, 80));
		mBtn_forgotpwd.setLayoutParams(LayoutUtil.getLP(this, 234, 70, 40, 100));
		mBtn_cancel.setLayoutParams(LayoutUtil.getLP(this, 234, 70, 40, 52));
	}
	public class SendMailTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// Any exception is only logged; this task itself posts nothing to mHandler.
			try {
				EmailUtil sender = new EmailUtil(mHandler);
				sender.sendMail("SecretGarden에서 보낸 비밀번호입니다.", params[0], params[1]);
			} catch (Exception e) {
				Log.e("Mail send failure", e.getMessage(), e);
			}
			return null;
		}
	}
}
