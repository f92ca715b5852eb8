// Stands in for the phone's media store (authority "media") in tests.
package com.renvenia.book;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;

/** Its files (a null path: an entry whose file is gone) get uris EXTERNAL_CONTENT_URI/0, /1, ... */
public class DeviceMedia extends ContentProvider {
	/**
	 * Static so tests and the provider share one list. A file's index is the last segment of its
	 * uri.
	 */
	public static final List<String> files = new ArrayList<>();

	public static Uri add(String path) {
		files.add(path);
		// The new file's index is the size before adding, so the first file gets /0.
		return uri(files.size() - 1);
	}

	public static Uri uri(int i) {
		return Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(i));
	}

	public static String path(Uri u) {
		// Only file uris work here. The collection uri has no numeric last segment, and parseInt
		// throws on it.
		return files.get(Integer.parseInt(u.getLastPathSegment()));
	}

	@Override
	public boolean onCreate() {
		// Each test's provider starts with no files.
		files.clear();
		return true;
	}

	/** scan_file: the scanner gives the file a content uri. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle b = new Bundle();
		// The method and extras are ignored. Every call adds arg as a new file.
		b.putParcelable(Intent.EXTRA_STREAM, add(arg));
		return b;
	}

	/** The collection lists every file (the gallery); a file's uri answers its own row. */
	@Override
	public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
		MatrixCursor c = new MatrixCursor(new String[] {Media._ID, Media.DATA});
		for (int i = 0; i < files.size(); i++)
			if (u.equals(Media.EXTERNAL_CONTENT_URI) || u.equals(uri(i))) c.addRow(new Object[] {i, files.get(i)});
		return c;
	}

	@Override public String getType(Uri u) { return null; }
	@Override public Uri insert(Uri u, ContentValues v) { return null; }
	@Override public int delete(Uri u, String s, String[] a) { return 0; }
	@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
}
