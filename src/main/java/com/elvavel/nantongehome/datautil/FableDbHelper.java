/*
 * Creates the single SQLite table behind HomeItemProvider from the column names in
 * HomeItemProviderContent, and rebuilds it when the stored schema version is older than VERSION.
 */
package com.elvavel.nantongehome.datautil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvavel.nantongehome.BaseApplication;

/*
 * create SQLite database and table,upgrade database
 */
public class FableDbHelper extends SQLiteOpenHelper {
	public FableDbHelper(Context context) {
		super(context, HomeItemProviderContent.DBNAME, null, HomeItemProviderContent.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The five integer not null columns have no default, so an insert that omits any of them
		// fails and HomeItemProvider.insert then throws; icons are stored inline as BLOBs.
		db.execSQL("create table "+HomeItemProviderContent.TNAME+"("
				+HomeItemProviderContent.ID+" integer primary key autoincrement not null,"
				+HomeItemProviderContent.FID+" text,"
				+HomeItemProviderContent.SHORTNAME+" text,"
				+HomeItemProviderContent.LONGNAME+" text,"
				+HomeItemProviderContent.TYPENAME+" text,"

				+HomeItemProviderContent.SMALLICONURL+" text,"
				+HomeItemProviderContent.BIGICONURL+" text,"
				+HomeItemProviderContent.PHONETEMPLATEKEY+" text,"
				+HomeItemProviderContent.PROCESSID+" text,"

				+HomeItemProviderContent.NAME+" text,"
				
				+HomeItemProviderContent.ISSELECT+" integer not null,"
				+HomeItemProviderContent.NEEDVERIFY+" integer not null,"
				
				+HomeItemProviderContent.HAVESMALLICON+" integer not null,"
				+HomeItemProviderContent.SMALLICON+" BLOB,"
				+HomeItemProviderContent.HAVEBIGICON+" integer not null,"
				+HomeItemProviderContent.BIGICON+" BLOB,"
				+HomeItemProviderContent.NATIVEID+" text,"
				+HomeItemProviderContent.TARGET+" text,"
				+HomeItemProviderContent.VISIABLETYPE+" integer not null"
				+");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		BaseApplication.LOGI("FableDbHelper", "onUpgrade");
		// Upgrading drops the table and recreates it empty, so every stored row is lost whenever
		// VERSION is raised.
		db.execSQL("DROP TABLE IF EXISTS " + HomeItemProviderContent.TNAME);
		onCreate(db);
	}
}
