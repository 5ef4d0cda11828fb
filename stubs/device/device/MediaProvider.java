// Stand-in for the device's media provider (Robolectric has none): MediaStore's images under the
// authority "media", kept in SQLite. Device registers it for the tests and the start.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;

import java.io.File;

public class MediaProvider extends ContentProvider {
	private SQLiteDatabase mDB;

	@Override
	public boolean onCreate() {
		mDB = SQLiteDatabase.create(null);
		mDB.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
				+ " _display_name TEXT, datetaken INTEGER, mime_type TEXT, _size INTEGER, bucket_id INTEGER,"
				+ " bucket_display_name TEXT)");
		return true;
	}

	/**
	 * Like the platform's provider, the selection goes inside parentheses, so a caller may close
	 * them to add a GROUP BY.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(",", projection)) + " FROM images";
		if (selection != null)
			sql += " WHERE (" + selection + ")";
		if (sortOrder != null)
			sql += " ORDER BY " + sortOrder;
		return mDB.rawQuery(sql, selectionArgs);
	}

	/**
	 * The bucket is the file's folder, as the media scanner files it.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (!values.containsKey(ImageColumns.BUCKET_ID)) {
			File folder = new File(values.getAsString(ImageColumns.DATA)).getParentFile();
			values.put(ImageColumns.BUCKET_ID, folder.getAbsolutePath().toLowerCase().hashCode());
			values.put(ImageColumns.BUCKET_DISPLAY_NAME, folder.getName());
		}
		return ContentUris.withAppendedId(uri, mDB.insert("images", null, values));
	}

	/**
	 * Deletes the files along with their rows.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = mDB.query("images", new String[] { ImageColumns.DATA }, selection, selectionArgs, null, null, null);
		while (cursor.moveToNext())
			new File(cursor.getString(0)).delete();
		cursor.close();
		return mDB.delete("images", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mDB.update("images", values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}
}
