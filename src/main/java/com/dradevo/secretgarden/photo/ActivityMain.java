/*
 * Launch screen that starts the background service, sends the user to login or account creation,
 * and mails each stored account its password. Login runs through ActivityLogin for a result. A
 * returned password is checked by AccountManager and, if it matches, becomes the session id before
 * the garden screen opens and this one finishes. The password-mail path reads every address from
 * DBManager and starts one SendMailTask per address. It counts the outcomes in mHandler, whose
 * counters the button listener also reads, so a new round is refused until the previous one ends.
 */
package com.dradevo.secretgarden.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dradevo.common.Const;
import com.dradevo.common.EmailUtil;
import com.dradevo.common.LayoutUtil;
import com.dradevo.common.SessionManager;
import com.dradevo.common.Util;
import com.dradevo.secretgarden.R;
import com.dradevo.secretgarden.photo.account.AccountManager;
import com.dradevo.secretgarden.photo.account.ActivityCreateAccount;
import com.dradevo.secretgarden.photo.account.ActivityLogin;
import com.dradevo.secretgarden.photo.garden.ActivityGarden;
import com.dradevo.secretgarden.photo.sqlite.DBManager;

import java.util.List;

public class ActivityMain extends Activity {

	private Button mBtn_CreateAccount;
	private Button mBtn_Login;
	private Button mBtn_findpwd;
	boolean benc = true;
	/**
	 * Total number of mails in the current round, set from the TOTAL_SENDMAIL_CNT message; any
	 * nonzero value means a round is in progress and blocks another tap.
	 */
	int sendmailcnt = 0;
	int nowsuccessmailcnt = 0;
	int nowfailmailcnt = 0;
	boolean nowsending = false;
	/**
	 * Built on the main thread as a field initializer, so the counters are only changed there even
	 * though the mails go out on background tasks.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what)
			{
				case Const.SENDMAIL_SUCCESS:
				{
					nowsuccessmailcnt++;
					checkSendComplete();
					break;
				}
				case Const.SENDMAIL_FAIL:
				{
					nowfailmailcnt++;
					checkSendComplete();
					break;
				}
				case Const.TOTAL_SENDMAIL_CNT:
				{
					sendmailcnt = msg.arg1;

					Log.e("SG-photo", "cnt"+sendmailcnt);
					break;
				}
				default:
					break;
			}
		}
	};
	/**
	 * A round ends when the results reach the total: all failed gives the failure toast, otherwise
	 * the completion toast. For example, with a total of 3 and results fail, success, success, the
	 * sum reaches 3 on the third message and the completion toast shows. Both branches reset the
	 * counters, which lets the find-password button start a new round.
	 */
	public void checkSendComplete()
	{
		if(nowfailmailcnt == sendmailcnt)
		{
			Toast.makeText(ActivityMain.this, getResources().getString(R.string.str_mail_fail), Toast.LENGTH_SHORT).show();
			sendmailcnt = 0;
			nowsuccessmailcnt = 0;
			nowfailmailcnt = 0;
		}
		else if(nowsuccessmailcnt + nowfailmailcnt == sendmailcnt)
		{
			Toast.makeText(ActivityMain.this, getResources().getString(R.string.str_mail_send_complete), Toast.LENGTH_SHORT).show();
			sendmailcnt = 0;
			nowsuccessmailcnt = 0;
			nowfailmailcnt = 0;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Started each time this screen is created; the service ignores repeat starts while its
		// loop is running.
		Intent regIntent = new Intent(ActivityMain.this,SecretGarden_Service.class);
		startService(regIntent);
		
		mBtn_Login = (Button)findViewById(R.id.btn_main_login);
		mBtn_CreateAccount = (Button)findViewById(R.id.btn_main_createaccount);
		mBtn_findpwd = (Button)findViewById(R.id.btn_main_findpwd);
		
		setLanguage();
		
		setArrange();
		
		mBtn_Login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMain.this, ActivityLogin.class);
				intent.putExtra(Const.COMMON_ACTIVITYPARAM, Const.COMMON_LOGIN);
				startActivityForResult(intent, Const.COMMON_LOGIN);
			}
		});
		
		mBtn_CreateAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMain.this, ActivityCreateAccount.class);
				startActivity(intent);
			}
		});
		
		mBtn_findpwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sendmailcnt > 0)
				{
					Toast.makeText(ActivityMain.this, getResources().getText(R.string.str_mail_sendwait_msg), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(ActivityMain.this, getResources().getText(R.string.str_mail_send), Toast.LENGTH_SHORT).show();
					sendEmail();
				}
			}
		});
	}
	
	public void sendEmail()
	{
		// The flag matters only during this synchronous call; it is cleared as soon as
		// SendMailProcess returns, not when the mails finish.
		if(nowsending == false)
		{
			nowsending = true;
			SendMailProcess();
			nowsending = false;
		}
	}
	
	public void SendMailProcess()
	{
		DBManager dbm = new DBManager(this);
		dbm.checkAccountTable();
		
		List<String> recv = dbm.getAllEmail();
		// The total is queued before any task starts, so it reaches the handler ahead of every
		// success or failure message and sendmailcnt is set before checkSendComplete compares
		// against it. With no addresses the total becomes 0 and no toast follows.
		Message mailmsg = Message.obtain();
		mailmsg.what = Const.TOTAL_SENDMAIL_CNT;
		mailmsg.arg1 = recv.size();
		mHandler.sendMessage(mailmsg);	
		
		for(int i=0; i<recv.size();i++)
		{
			String pwd = dbm.getPwd(recv.get(i));
			String sendmsg = String.format(getResources().getString(R.string.str_mail_msg), pwd);
			// Each address gets its own stored password formatted into the message text.
			new SendMailTask().execute(sendmsg,recv.get(i));
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a result code equal to COMMON_LOGIN is handled; any other result code leaves this
		// screen unchanged.
		if(resultCode==Const.COMMON_LOGIN){
			String pwd = data.getStringExtra(Const.COMMON_ACTIVITYPARAM);
			AccountManager am = new AccountManager(this);
			boolean retval = am.login(pwd);
			if(retval){
				SessionManager.setSessionId(pwd);
				Intent intent = new Intent(this, ActivityGarden.class);
				startActivity(intent);
				// Finishing takes this screen off the back stack, so pressing back in the garden
				// does not return here.
				finish();
			}else{
				Toast.makeText(this, R.string.str_login_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public class SendMailTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				// EmailUtil receives mHandler; an exception thrown here is only logged, and this
				// task posts no message of its own.
				EmailUtil sender = new EmailUtil(mHandler);
				sender.sendMail(getResources().getString(R.string.str_mail_subject), params[0], params[1]);
			} catch (Exception e) {
				Log.e("Mail send failure", e.getMessage(), e);
			}
			return null;
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	private void setLanguage(){
		Util util = new Util(this);
		String retval = util.getLanguage();
		// Any language other than "ko" switches the create-account and find-password buttons to
		// English artwork; Korean keeps the layout's defaults.
		if(retval.equals("ko")){
			
		}else{ // 영어버전일 경우
			mBtn_CreateAccount.setBackgroundResource(R.drawable.button_selector_createaccount_en);
			mBtn_findpwd.setBackgroundResource(R.drawable.button_selector_findpwd_en);
		}
	}
	
	public void setArrange(){
		mBtn_Login.setLayoutParams(LayoutUtil.getLP(this, 400, 130, 650, 157));
		mBtn_CreateAccount.setLayoutParams(LayoutUtil.getLP(this, 174, 70, 40, 157));
		mBtn_findpwd.setLayoutParams(LayoutUtil.getLP(this, 174, 70, 40, 52));
	}

}
