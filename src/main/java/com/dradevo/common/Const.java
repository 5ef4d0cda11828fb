/*
 * Groups the program's integer codes by their leading digit so each family stays apart: the
 * 1,000,000s for picture and account requests, the 3,000,000s for mail results, the 4,000,000s for
 * copy kinds, the 5,000,000s for dialogs and the 6,000,000s for load completion.
 */
package com.dradevo.common;

public class Const {
	private Const(){}
	
	public  static final 	String 	COMMON_ACTIVITYPARAM		= "param";
	
	public  static final	int 	COMMON_ADDPIC				= 1000000;
	public	static final	int		COMMON_CREATEACCOUNT		= 2000000;
	public	static final	int		COMMON_CREATEACCOUNT2		= 2000001;
	public	static final	int		COMMON_LOGIN				= 2000002;
	
	public	static final	int		SENDMAIL_SUCCESS			= 3000000;
	public	static final	int		SENDMAIL_FAIL				= 3000001;
	public	static final	int		TOTAL_SENDMAIL_CNT			= 3000002;
	
	/**
	 * Util.copy tests only for HIDDEN; any other kind takes its other branch.
	 */
	public	static final	int		COPY_KIND_HIDDEN			= 4000000;
	public	static final	int		COPY_KIND_RECOVER			= 4000001;
	
	public	static final	int		DIALOG_DELETE				= 5000000;
	public	static final	int		DIALOG_RECOVER				= 5000001;
	public	static final	int		DIALOG_OTHER				= 5000002;
	
	public	static final	int		PIC_LOAD_COMPLETE			= 6000000;
}
