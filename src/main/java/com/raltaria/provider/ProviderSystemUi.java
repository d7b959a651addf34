/*
 * A content provider for the single flag in SystemUiRSP. It acts only on systemUiMatcher code 1
 * with the selection "traffic_isShow". query wraps the flag in a one-row cursor, and update writes
 * it from a Boolean in the values. The other operations just log under the fixed tag
 * "CursorProvider", and delete returns -1.
 */
package com.raltaria.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.raltaria.preference.SystemUiRSP;
import com.raltaria.utils.app.Logger2;

/**
 * Serves the traffic-display flag through systemUiUri.
 */
public class ProviderSystemUi extends ContentProvider {

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Logger2.logWarning("CursorProvider", "delete");
		return -1;
	}

	/**
	 * Always returns null; no MIME type is provided.
	 */
	@Override
	public String getType(Uri uri) {
		Logger2.logWarning("CursorProvider", "getType");
		return null;
	}

	/**
	 * Insertion is not supported; always returns null.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Logger2.logWarning("CursorProvider", "insert");
		return null;
	}

	/**
	 * Return true for any case.
	 */
	@Override
	public boolean onCreate() {
		Logger2.logWarning("CursorProvider", "onCreate");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Logger2.logWarning("CursorProvider", "query");
		MatrixCursor cursor = null;
		// 根据uri去获取数据.
		String[] columnNames;
		int position = ProviderUris.systemUiMatcher.match(uri);
		// An empty selection is rejected along with null; any selection other than
		// "traffic_isShow" also leaves the cursor null.
		if (position == 1 && selection != null && !selection.equals("")) {
			// 获得值
			SystemUiRSP sp = new SystemUiRSP(getContext());
			if (selection.equals("traffic_isShow")) {
				 columnNames = new String[] { "traffic_isShow" };
				 cursor = new MatrixCursor(columnNames);
				 // The flag is stored as a Boolean object rather than text; MatrixCursor.getString
				 // turns it into "true" or "false", so CursorResolver's Boolean path still reads
				 // it correctly.
				 cursor.addRow(new Object[]{ sp.isTrafficShow() });
			}

		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Logger2.logWarning("CursorProvider", "update");
		int position = ProviderUris.systemUiMatcher.match(uri);
		if (position == 1 && selection != null && selection.equals("traffic_isShow")) {
			Boolean isShow = values.getAsBoolean("traffic_isShow");
			// A missing or unconvertible value leaves the stored flag unchanged, yet the method
			// still returns 1 because the uri and selection matched.
			if (isShow != null) {
				// 如果不为空修改值。
				SystemUiRSP sp = new SystemUiRSP(getContext());
				sp.setTrafficShow(isShow.booleanValue());
			}

		} else {
			return -1;
		}
		return 1;
	}
}
