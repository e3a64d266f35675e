/*
 * Exposes the homeitem table as a ContentProvider. A UriMatcher tells whole-table URIs from
 * single-row URIs, which carry a numeric id. Every operation uses the one writable database opened
 * in onCreate and is synchronized on the provider, so calls run one at a time. Writes post change
 * notifications on the URI, so cursors returned by query are told to refresh.
 */
package com.elvavel.nantongehome.datautil;

import static com.elvavel.nantongehome.datautil.HomeItemProviderContent.AUTOHORITY;
import static com.elvavel.nantongehome.datautil.HomeItemProviderContent.CONTENT_ITEM_TYPE;
import static com.elvavel.nantongehome.datautil.HomeItemProviderContent.CONTENT_TYPE;
import static com.elvavel.nantongehome.datautil.HomeItemProviderContent.CONTENT_URI;
import static com.elvavel.nantongehome.datautil.HomeItemProviderContent.ID;
import static com.elvavel.nantongehome.datautil.HomeItemProviderContent.ITEM;
import static com.elvavel.nantongehome.datautil.HomeItemProviderContent.ITEM_ID;
import static com.elvavel.nantongehome.datautil.HomeItemProviderContent.TNAME;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/*
 * classify operation of database
 * 
 * */
public class HomeItemProvider extends ContentProvider {
	private static final String TAG = "HomeItemProvider";
	private static final UriMatcher sMatcher;
	SQLiteDatabase db;
	FableDbHelper dbHelper;

	static {
		sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sMatcher.addURI(AUTOHORITY, HomeItemProviderContent.TNAME, ITEM);//query all
		sMatcher.addURI(AUTOHORITY, HomeItemProviderContent.TNAME + "/#", ITEM_ID);//query single
	}

	@Override
	public boolean onCreate() {
		dbHelper = new FableDbHelper(getContext());
		// Opening the database here runs FableDbHelper's create or upgrade as needed, and the
		// handle is kept for the provider's lifetime.
		db =  dbHelper.getWritableDatabase();
		return db!=null;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder){
		Cursor c;
		switch (sMatcher.match(uri)) {
		case ITEM:
			c = db.query(TNAME, projection, selection, selectionArgs, null,
					null, sortOrder);
			break;

		case ITEM_ID:
			// Segment 0 is the table name and segment 1 the row id; the id is joined to any caller
			// selection, so id 5 with selection name=? gives "_id=5 AND (name=?)".
			String id = uri.getPathSegments().get(1);
			c = db.query(TNAME,projection,ID+"="+id
					+(!TextUtils.isEmpty(selection)?" AND ("+selection+")":""),
					selectionArgs, null, null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI" + uri);
		}
		// Registering the notification URI lets the notifyChange calls in insert, delete and
		// update reach this cursor's observers.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public synchronized String getType(Uri uri) {
		String s;
		switch (sMatcher.match(uri)) {
		case ITEM:
			s = CONTENT_TYPE;
			break;

		case ITEM_ID:
			s = CONTENT_ITEM_TYPE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI" + uri);
		}
		return s;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		// Rows can be inserted only through the collection URI, never through a row URI.
		if (sMatcher.match(uri) != ITEM) {
			throw new IllegalArgumentException("Unknown URI" + uri);
		}
		// SQLiteDatabase.insert returns -1 on failure, such as a missing not null column, which
		// ends in the exception below; on success the new row's URI is built and announced.
		long rowId = db.insert(TNAME, ID, values);
		if(rowId > 0){
			Uri noteUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(noteUri, null);
			return noteUri;
		}
		else
		{
			throw new IllegalArgumentException("Unknown URI" + uri);
		}
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		switch(sMatcher.match(uri)){
		case ITEM:
			count = db.delete(TNAME, selection, selectionArgs);
			break;
		case ITEM_ID:
			String id = uri.getPathSegments().get(1);
			count = db.delete(TNAME, ID+"="+id
					+(!TextUtils.isEmpty(selection)?" AND ("+selection+")":""), selectionArgs);
			break;
		default :
			throw new IllegalArgumentException("Unknown URI" + uri);
		}
		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count;
		switch(sMatcher.match(uri)){
		case ITEM:
			count = db.update(TNAME, values, selection, selectionArgs);
			break;
		case ITEM_ID:
			String id = uri.getPathSegments().get(1);
			count = db.update(TNAME, values, ID+"="+id
					+(!TextUtils.isEmpty(selection) ? " AND ("+selection+")" : ""), selectionArgs);
			break;
		default :
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
