/*
 * Checks and creates accounts through DBManager; each method opens a new DBManager and calls
 * checkAccountTable before querying. A password counts as existing when checkPwd returns a value
 * above zero, and login and checkExistPwd apply the same test.
 */
package com.dradevo.secretgarden.photo.account;

import android.content.Context;

import com.dradevo.secretgarden.photo.sqlite.DBManager;

public class AccountManager {
	private Context mContext;
	
	public AccountManager(Context context){
		mContext = context;
	}
	
	public boolean login(String pwd){
		boolean retval = false;
		DBManager dbm = new DBManager(mContext);
		dbm.checkAccountTable();
		
		if( dbm.checkPwd(pwd) > 0 ){
			retval = true;
		}
		return retval;
	}
	
	public boolean checkExistPwd(String pwd){
		boolean retval = false;
		DBManager dbm = new DBManager(mContext);
		dbm.checkAccountTable();
		if( dbm.checkPwd(pwd) > 0 ){
			retval = true;
		}
		return retval;
	}
	
	public boolean create(String pwd, String mail){
		boolean retval =false;
		
		DBManager dbm = new DBManager(mContext);
		dbm.checkAccountTable();
		
		// an existing password is never created again and yields false
		if( dbm.checkPwd(pwd) <= 0 ){
			dbm.createAccount(pwd, mail);
			// The second query confirms the insert; false here means the row was not found after
			// createAccount.
			if( dbm.checkPwd(pwd) > 0 ){
				retval =true;
			}
		}
		return retval;
	}
}
