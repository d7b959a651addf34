/*
 * Content provider exposing four launcher preferences held by LauncherSP on the uri that
 * educatMatcher matches as code 1. query picks the one value named by selection and returns it in
 * a one-row cursor whose single column has that name. update writes every recognised key present
 * in the ContentValues and forwards theme and desktop theme changes to Java2JsBridge. delete,
 * insert and getType only log.
 */
package com.raltaria.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.raltaria.model.Java2JsBridge;
import com.raltaria.preference.LauncherSP;
import com.raltaria.utils.app.Logger2;

public class ProviderLauncher extends ContentProvider {
	private static final String TAG = ProviderLauncher.class.getSimpleName();

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Logger2.logWarning(TAG, "MatrixCursor_ delete");
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		Logger2.logWarning(TAG, "MatrixCursor_ getType");
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Logger2.logWarning(TAG, "MatrixCursor_ insert");
		return null;
	}

	@Override
	public boolean onCreate() {
		Logger2.logWarning(TAG, "MatrixCursor_ onCreate");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Logger2.logWarning(TAG, "MatrixCursor_ query");
		// Stays null for an unmatched uri, a null selection or an unknown key, so
		// CursorResolver.query returns its default in those cases.
		MatrixCursor cursor = null;
		String[] columnNames;
		int position = ProviderUris.educatMatcher.match(uri);
		if (position == 1 && selection != null) {
			//获得值
			LauncherSP sp = new LauncherSP(getContext());
			if (selection.equals("educate_isNeedShow")) {
				columnNames = new String[]{ "educate_isNeedShow" };
				cursor = new MatrixCursor(columnNames);
				// Appending "" stores the boolean as the text "true" or "false", which
				// CursorResolver reads back with getString and Boolean.valueOf.
				cursor.addRow(new Object[]{ sp.isEducateNeedShow() + "" });
			}else if(selection.equals("theme")){
				columnNames = new String[]{ "theme" };
				cursor = new MatrixCursor(columnNames);
				cursor.addRow(new Object[]{ sp.getTheme() });
			}else if(selection.equals("desktop_theme")){
				columnNames = new String[]{ "desktop_theme" };
				cursor = new MatrixCursor(columnNames);
				cursor.addRow(new Object[]{ sp.getDesktopTheme() });
			}else if(selection.equals("skinpath")){
				columnNames = new String[]{ "skinpath" };
				cursor = new MatrixCursor(columnNames);
				cursor.addRow(new Object[]{ sp.getSkinPath() });
			}
			
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		Logger2.logWarning(TAG, "MatrixCursor_ update");
		// selection is ignored here; each key is handled on its own, and a matched uri returns 1
		// even if no known key was present, for example with empty ContentValues.
		int position = ProviderUris.educatMatcher.match(uri);
		if (position == 1) {
			Boolean isShow = values.getAsBoolean("educate_isNeedShow");
			String theme = values.getAsString("theme");
			String skinpath = values.getAsString("skinpath");
			// getAsInteger yields null when the key is absent or its value cannot be converted,
			// which skips the desktop theme write below.
			Integer desktopTheme = values.getAsInteger("desktop_theme");
			
			LauncherSP sp = new LauncherSP(getContext());
			
			if (isShow != null) {
				// 如果不为空修改值。
				sp.setEducateNeedShow(isShow.booleanValue());
			}
			if (theme != null) {
				sp.setTheme(theme);
				// The bridge receives the value read back from sp after the write, not the raw
				// argument.
				Java2JsBridge.getInstance().updateUserType(sp.getTheme());
			}
			if (desktopTheme != null) {
				sp.setDesktopTheme(desktopTheme.intValue());
				Java2JsBridge.getInstance().updateTheme(sp.getDesktopTheme());
			}
			if (skinpath != null) {
				sp.setSkinPath(skinpath);
			}

		} else {
			// An unmatched uri returns 0 here, whereas the other providers return -1.
			return 0;
		}
		return 1;
	}
}
