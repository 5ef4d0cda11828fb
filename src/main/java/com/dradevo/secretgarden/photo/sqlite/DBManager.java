/*
 * Keeps a local SQLite store of accounts, folders and picture records. Each public method opens
 * its own helper and database under the shared DBConst.DBSYNC lock and closes both before
 * returning. The check*Table methods look in sqlite_master and create a table from its column
 * array only when it is absent, so they should run before the matching reads and writes. Folder
 * and picture rows are scoped by the pwd column, filled from SessionManager.getSessionId(), and
 * returned as GardenStruct items tagged KIND_FOLDER or KIND_FILE. Folder ids from getFolder and
 * file ids from getPics are what renameFolder, moveFile and the delete methods take back.
 */
package com.dradevo.secretgarden.photo.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dradevo.common.SessionManager;
import com.dradevo.secretgarden.photo.garden.GardenStruct;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBManager {

	//--------------------------------------------------
	// DB 명
	private final String DBNAME = "dradevo_secretgarden.db";
	//--------------------------------------------------
	// 계정 테이블 명
	private final String TABLE_NAME_ACCOUNTS = "Accounts";
	//--------------------------------------------------
	// 디렉토리 테이블 명
	private final String TABLE_NAME_DIR = "Directories";
	//--------------------------------------------------
	// 사진파일 테이블 명
	private final String TABLE_NAME_FILES = "ImageFiles";
	//--------------------------------------------------
	// 컬럼정보
	private final String[][] COL_ACCOUNT = {
		{"pwd","text PRIMARY KEY"},
		{"email","text"},
		{"logincount","integer"},
		{"piccount","integer"}};
	//--------------------------------------------------
	// 컬럼정보
	private final String[][] COL_DIRECTORY = {
		{"_id","integer primary key AUTOINCREMENT"},
		{"pwd","text"},
		{"parentId","integer"},
		{"level","integer"},
		{"folder_name","text"}};
	//--------------------------------------------------
	// 컬럼정보
	private final String[][] COL_FILES = {
		{"_id","integer primary key AUTOINCREMENT"},
		{"folder_id","integer"},
		{"pwd","text"},
		{"orgpath","text"},
		{"newpath","text"},
		{"adddate","text"}};

	private Context mContext;

	public DBManager(Context context){
		mContext = context;
	}

	/**
	 * Builds "CREATE TABLE name(col type,col type,...)" from the array, so COL_ACCOUNT gives
	 * Accounts(pwd text PRIMARY KEY,email text,logincount integer,piccount integer). An exception
	 * from execSQL is caught, so the close calls below still run. It takes no lock itself; the
	 * check methods call it while already holding DBSYNC.
	 */
	private void create_table(String table_name,String[][] Cols){
		DBHelper mHelper = new DBHelper(mContext, DBNAME, null, 1);
		SQLiteDatabase DB = mHelper.getWritableDatabase();

		try{
			String qry = "CREATE TABLE " + table_name + "(";

			for(int i = 0 ; i < Cols.length ; i++){
				if(i > 0){
					qry += ",";
				}
				qry += Cols[i][0] + " " + Cols[i][1];
			}

			qry += ")";
			DB.execSQL(qry);
		}catch(Exception e){

		}
		DB.close();
		mHelper.close();
	}
	
	
	/**
	 * Counts sqlite_master rows of type table named Accounts, and a count of 0 means the table is
	 * created. The read connection is closed first, and create_table then runs while the lock is
	 * still held.
	 */
	public void checkAccountTable(){
		int Cnt = 0;
		synchronized(DBConst.DBSYNC){
			DBHelper mHelper = new DBHelper(mContext, DBNAME, null, 1);
			SQLiteDatabase DB = mHelper.getReadableDatabase();
			Cursor cursor = DB.rawQuery("SELECT count(*) as cnt FROM sqlite_master WHERE type='table' AND name = '" + TABLE_NAME_ACCOUNTS + "'",null);
			if(cursor.moveToNext()){
				Cnt = cursor.getInt(0);
			}	
			cursor.close();
			DB.close();
			mHelper.close();

			if(Cnt == 0){
				create_table(TABLE_NAME_ACCOUNTS,COL_ACCOUNT);
			}
		}
	}
	
	public List<String> getAllEmail() {
		List<String> retval = new ArrayList<String>();
		
		synchronized(DBConst.DBSYNC) {
			DBHelper mHelper = new DBHelper(mContext, DBNAME, null, 1);
			SQLiteDatabase DB = mHelper.getReadableDatabase();
			// GROUP BY returns each distinct email once, so several accounts that share an email
			// appear as a single entry.
			String qry = "SELECT " + COL_ACCOUNT[1][0] + " FROM " + TABLE_NAME_ACCOUNTS + " GROUP BY " + COL_ACCOUNT[1][0];

			Cursor cursor = DB.rawQuery(qry,null);

			while(cursor.moveToNext()){
				retval.add(cursor.getString(0));
			}

			cursor.close();
			DB.close();
			mHelper.close();
		}
		
		return retval;
	}
	  
	public String getPwd(String email) {
		synchronized(DBConst.DBSYNC){
			DBHelper mHelper = new DBHelper(mContext, DBNAME, null, 1);
			SQLiteDatabase DB = mHelper.getReadableDatabase();
			String qry = "SELECT " + COL_ACCOUNT[0][0] + " FROM " + TABLE_NAME_ACCOUNTS + " WHERE " + COL_ACCOUNT[1][0] + "=?";

			String [] param = {email};
			Cursor cursor = DB.rawQuery(qry,param);
			StringBuilder sb = new StringBuilder();

			// Only pwd is the key, so several rows can share an email. Every matching pwd is
			// joined with commas, and no match gives an empty string.
			while(cursor.moveToNext()){
				if(sb.length() > 0){
					sb.append(",");
				}
				sb.append(cursor.getString(0));
			}
			String retval = sb.toString();
			
			cursor.close();
			DB.close();
			mHelper.close();
			
			return retval;
		}
	}

	/**
	 * The varargs array goes straight to rawQuery as bind arguments, so exactly one value must be
	 * passed for the single placeholder. The result is the number of Accounts rows with that pwd,
	 * which the primary key keeps at 0 or 1.
	 */
	public int checkPwd(String ... pwd){
		int Cnt = 0;
		synchronized(DBConst.DBSYNC){
			DBHelper mHelper = new DBHelper(mContext, DBNAME, null, 1);
			SQLiteDatabase DB = mHelper.getReadableDatabase();
			Cursor cursor = DB.rawQuery("SELECT count(*) as cnt FROM " + TABLE_NAME_ACCOUNTS + " WHERE " + COL_ACCOUNT[0][0] + "=?",pwd);
			if(cursor.moveToNext()){
				Cnt = cursor.getInt(0);
			}
			cursor.close();
			DB.close();
			mHelper.close();
		}
		return Cnt;
	}

	public void createAccount(String ... args) {
		synchronized(DBConst.DBSYNC){
			DBHelper mHelper = new DBHelper(mContext, DBNAME, null, 1);
			SQLiteDatabase DB = mHelper.getWritableDatabase();
			String qry = "INSERT INTO " + TABLE_NAME_ACCOUNTS + " (";
			for(int i = 0 ; i < COL_ACCOUNT.length ; i++){
				if(i > 0){
					qry += ",";
				}
				qry += COL_ACCOUNT[i][0];
			}
			// The loop yields pwd,email,logincount,piccount, so args[0] binds to pwd, args[1]
			// binds to email, and both counters start at 0. A duplicate pwd makes execSQL throw,
			// and the finally block still closes the database.
			qry += ") values (?,?,0,0)";
			Log.i("qry",qry);
			try {
				DB.execSQL(qry, new Object[]{args[0], args[1]});
			} finally {
				DB.close();
				mHelper.close();
			}
		}
	}


	/**
	 * Same sqlite_master check as for Accounts, here for the Directories table.
	 */
	public void checkDirectoryTable(){
		int Cnt = 0;
		synchronized(DBConst.DBSYNC){
			DBHelper mHelper = new DBHelper(mContext, DBNAME, null, 1);
			SQLiteDatabase DB = mHelper.getReadableDatabase();
			Cursor cursor = DB.rawQuery("SELECT count(*) as cnt FROM sqlite_master WHERE type='table' AND name = '" + TABLE_NAME_DIR + "'",null);
			if(cursor.moveToNext()){
				Cnt = cursor.getInt(0);
			}	
			cursor.close();
			DB.close();
			mHelper.close();

			if(Cnt == 0){
				create_table(TABLE_NAME_DIR,COL_DIRECTORY);
			}
		}
	}

	/**
	 * Counts folders of the current session id with exactly this name, so a nonzero result means
	 * that name already exists for the session.
	 */
	public int checkFolder(String name){
		int Cnt = 0;
		synchronized(DBConst.DBSYNC){
			DBHelper mHelper = new DBHelper(mContext, DBNAME, null, 1);
			SQLiteDatabase DB = mHelper.getReadableDatabase();
			String [] param = {(SessionManager.getSessionId()),name};
			Cursor cursor = DB.rawQuery("SELECT count(*) as cnt FROM " + TABLE_NAME_DIR + " where pwd=? and folder_name=?",param);
			if(cursor.moveToNext()){
				Cnt = cursor.getInt(0);
			}
			cursor.close();
			DB.close();
			mHelper.close();
		}
		return Cnt;
	}

	public ArrayList<GardenStruct> getFolder(int parentId) {
		ArrayList<GardenStruct> retval = new ArrayList<GardenStruct>();

		synchronized(DBConst.DBSYNC){
			DBHelper mHelper = new DBHelper(mContext, DBNAME, null, 1);
			SQLiteDatabase DB = mHelper.getReadableDatabase();
			String qry;
			// -1 selects the level 0 folders and ignores parentId, while any other value is
			// matched against parentId. With AUTOINCREMENT, _id order is insertion order.
			if (parentId == -1)
			{
				qry = "select _id, level, folder_name from Directories where pwd=? "
						+ "and level = 0 order by _id";
			}

			else
			{
				qry ="select _id, level, folder_name from Directories where pwd=? "
						+ "and parentId = " + parentId + " order by _id";
			}

			String [] param = {SessionManager.getSessionId()};
			Cursor cursor = DB.rawQuery(qry, param);

			while(cursor.moveToNext()){
				GardenStruct gfs = new GardenStruct();
				gfs.setnFolderId((cursor.getInt(0)));
				// The parent id is copied from the argument rather than read from the row, so
				// level 0 items carry -1.
				gfs.setnParentId(parentId);
				gfs.setnLevel(cursor.getInt(1));
				gfs.setStrFolderName(cursor.getString(2));
				gfs.setKind(GardenStruct.KIND_FOLDER);
				retval.add(gfs);
			}

			cursor.close();
			DB.close();
			mHelper.close();
		}
		return retval;
	}

	public void addFolder(String name){
		synchronized(DBConst.DBSYNC){
			DBHelper mHelper = new DBHelper(mContext, DBNAME, null, 1);
			SQLiteDatabase DB = mHelper.getWritableDatabase();
			String qry = "INSERT INTO Directories (";
			// Starting at index 1 skips _id, which SQLite assigns. The columns become
			// pwd,parentId,level,folder_name, with parentId fixed at -1 and level at 0, so every
			// added folder sits at the top level.
			for(int i = 1 ; i < COL_DIRECTORY.length ; i++){
				if(i > 1){
					qry += ",";
				}
				qry += COL_DIRECTORY[i][0];
			}
			qry += ") values (?,-1,0,?)";
			Log.i("qry",qry);
			DB.execSQL(qry, new Object[]{SessionManager.getSessionId(), name});
			DB.close();
			mHelper.close();
		}
	}
	
	public void renameFolder(int folderId, String name){
		synchronized(DBConst.DBSYNC){
			DBHelper mHelper = new DBHelper(mContext, DBNAME, null, 1);
			SQLiteDatabase DB = mHelper.getWritableDatabase();
			// Only folder_name changes, and the row is picked by id alone, not by session.
			String qry = "UPDATE  Directories SET  folder_name =? WHERE _id = " + folderId;
			Log.i("qry",qry);
			DB.execSQL(qry, new Object[]{name});
			DB.close();
			mHelper.close();
		}
	}
	
	public void moveFile(int folderId, ArrayList<Integer> selectedFileList)
	{
		synchronized(DBConst.DBSYNC){
			DBHelper mHelper = new DBHelper(mContext, DBNAME, null, 1);
			SQLiteDatabase DB = mHelper.getWritableDatabase();
			String qry = "UPDATE  ImageFiles SET  folder_id =" + folderId + " WHERE _id in (" ;
			
			// The ids are joined into the IN list. For example, folderId 3 with [5,8] gives
			// "UPDATE ImageFiles SET folder_id =3 WHERE _id in (5,8)".
			for (int i = 0; i < selectedFileList.size(); i++)
			{
				if (i == 0)
				{
					qry += selectedFileList.get(i);
				}
				
				else
					qry += "," + selectedFileList.get(i);
			}
			
			qry += ")";
			
			Log.i("qry",qry);
			DB.execSQL(qry);
			DB.close();
			mHelper.close();
		}
	}
	
	public void deleteContents(ArrayList<GardenStruct> selectedFileList)
	{
		synchronized(DBConst.DBSYNC){
			DBHelper mHelper = new DBHelper(mContext, DBNAME, null, 1);
			SQLiteDatabase DB = mHelper.getWritableDatabase();
			String qry = "";
			
			String folderIdWhere = "";
			String fileIdWhere = "";
			
			// Items are split by kind. A KIND_FILE item adds its file id to the ImageFiles list,
			// and any other item adds its folder id to the Directories list. Each DELETE runs only
			// when its list is nonempty, so a selection made only of files never touches
			// Directories.
			for (int i = 0; i < selectedFileList.size(); i++)
			{
				if (selectedFileList.get(i).getKind() == GardenStruct.KIND_FILE)
				{
					if (fileIdWhere.length() == 0)
					{
						fileIdWhere += selectedFileList.get(i).getnFileId();
					}
					
					else
						fileIdWhere += "," + selectedFileList.get(i).getnFileId();
				}
				
				else
				{
					if (folderIdWhere.length() == 0)
					{
						folderIdWhere += selectedFileList.get(i).getnFolderId();
					}
					
					else
						folderIdWhere += "," + selectedFileList.get(i).getnFolderId();
				}
			}
			
			if (fileIdWhere.length() > 0)
			{
				qry = "DELETE FROM  ImageFiles WHERE  _id in (" + fileIdWhere +")";
				Log.i("qry",qry);
				DB.execSQL(qry);
			}
			
			if (folderIdWhere.length() > 0)
			{
				qry = "DELETE FROM  Directories WHERE  _id in (" + folderIdWhere + ")";	
				Log.i("qry",qry);
				DB.execSQL(qry);
			} 
			DB.close();
			mHelper.close();
		}	
	}
	
	public void deleteContent(GardenStruct file) {
			synchronized(DBConst.DBSYNC){
				DBHelper mHelper = new DBHelper(mContext, DBNAME, null, 1);
				SQLiteDatabase DB = mHelper.getWritableDatabase();
				// Removes only the ImageFiles row for the item's file id; the item's folder id
				// plays no part.
				String qry = "DELETE FROM  ImageFiles WHERE  _id = " +  file.getnFileId();
				Log.i("qry",qry);
				DB.execSQL(qry);
				DB.close();
				mHelper.close();
			}
	}

	/**
	 * Same sqlite_master check as for Accounts, here for the ImageFiles table.
	 */
	public void checkFilesTable() {
		int Cnt = 0;
		synchronized(DBConst.DBSYNC){
			DBHelper mHelper = new DBHelper(mContext, DBNAME, null, 1);
			SQLiteDatabase DB = mHelper.getReadableDatabase();
			Cursor cursor = DB.rawQuery("SELECT count(*) as cnt FROM sqlite_master WHERE type='table' AND name = '" + TABLE_NAME_FILES + "'",null);
			if(cursor.moveToNext()){
				Cnt = cursor.getInt(0);
			}
			cursor.close();
			DB.close();
			mHelper.close();

			if(Cnt == 0){
				create_table(TABLE_NAME_FILES,COL_FILES);
			}
		}
	}

	public void addPic(int folderid, String orgname, String newname) {
		synchronized(DBConst.DBSYNC){
			DBHelper mHelper = new DBHelper(mContext, DBNAME, null, 1);
			SQLiteDatabase DB = mHelper.getWritableDatabase();
			String qry = "INSERT INTO ImageFiles (";
			for(int i = 1 ; i < COL_FILES.length ; i++){
				if(i > 1){
					qry += ",";
				}
				qry += COL_FILES[i][0];
			}
			// After skipping _id, the columns are folder_id,pwd,orgpath,newpath,adddate. folder_id
			// is written into the SQL text, the session id, orgname and newname bind to the three
			// placeholders, and adddate stores the current epoch milliseconds quoted as text.
			qry += ") values ("+ folderid + ",?,?,?,'" + System.currentTimeMillis() + "')";
			Log.i("qry",qry);
			DB.execSQL(qry, new Object[]{SessionManager.getSessionId(), orgname, newname});
			DB.close();
			mHelper.close();
		}
	}

	public ArrayList<GardenStruct> getPics(int parentId) {
		ArrayList<GardenStruct> retval = new ArrayList<GardenStruct>();

		synchronized(DBConst.DBSYNC){
			DBHelper mHelper = new DBHelper(mContext, DBNAME, null, 1);
			SQLiteDatabase DB = mHelper.getReadableDatabase();
			String qry;
			// Both branches build the same filter, so -1 matches pictures whose folder_id is -1
			// exactly as any other id would. Each result carries only the file id and newpath,
			// stored through setStrFilename.
			if (parentId == -1) {
				qry = "select _id, newpath from ImageFiles where pwd=? "
						+ "and folder_id = "+ parentId + " order by _id";
			}

			else {
				qry ="select _id, newpath from ImageFiles where pwd=? "
						+ "and folder_id = " + parentId + " order by _id";
			}

			String [] param = {SessionManager.getSessionId()};
			Cursor cursor = DB.rawQuery(qry, param);

			while(cursor.moveToNext()){
				GardenStruct gfs = new GardenStruct();
				// _id
				gfs.setnFileId((cursor.getInt(0)));
				//newpath
				gfs.setStrFilename(cursor.getString(1));
				
				gfs.setKind(GardenStruct.KIND_FILE);
				
				retval.add(gfs);
			}

			cursor.close();
			DB.close();
			mHelper.close();
		}

		return retval;
	}

	
	/**
	 * If the first open throws SQLiteException, the file at the app's database path for DBNAME is
	 * deleted and opened again. A file that cannot be opened is thus replaced by a new empty one.
	 * The final close ignores any exception.
	 */
	private void initDb(){
		DBHelper mHelper = new DBHelper(mContext,DBNAME , null, 1);
		SQLiteDatabase db = null;
		try{
			db = mHelper.getReadableDatabase();
		}catch(SQLiteException se){
			se.printStackTrace();
			String path = mContext.getDatabasePath(DBNAME).getPath();
			File dbFile = new File(path);
			dbFile.delete();
			db = mHelper.getReadableDatabase();
		}
		
		try{
			db.close();
		}catch(Exception e){}
	}
	
	
	public boolean isFinished(int _period, long start) { // 만료되었는지 여부
		long downloaddate = start; // 다운로드 일자
        long curdate = System.currentTimeMillis(); // 현재시간
      	
        // Days become milliseconds, so 30 days gives 30*86,400,000 = 2,592,000,000 ms. The 24L
        // makes the product a long, so large day counts do not overflow int. The method returns
        // true once the current time reaches start plus that period, and start must be in epoch
        // milliseconds like currentTimeMillis. A period of 0 counts as finished at once.
        long period = _period * 24L*60*60*1000;  // 이용기간
        long limitday = downloaddate + period; // 만료일
        
        return (curdate >= limitday);
        
	}

}
