package com.elvavel.nantongehome;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's media store, which Robolectric lacks, as far as the app uses it: the picture table lists
 * the paths of sPaths (the photo picker reads it), and a file the app names for the camera is scanned into
 * the content Uri PICTURE (Android asks the media store for it), remembered in sScanned.
 */
public class MediaStoreStandIn extends ContentProvider {
	static final Uri PICTURE = Uri.parse("content://media/external/images/media/1");
	static final List<String> sPaths = new ArrayList<String>();
	static File sScanned;

	/** Registers the media store on this device, listing the given pictures. */
	static void install(File... pictures) {
		sPaths.clear();
		for (File picture : pictures) {
			sPaths.add(picture.getPath());
		}
		Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		sScanned = new File(arg);
		Bundle answer = new Bundle();
		answer.putParcelable(Intent.EXTRA_STREAM, PICTURE);
		return answer;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		for (String path : sPaths) {
			cursor.addRow(new Object[] { path });
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
