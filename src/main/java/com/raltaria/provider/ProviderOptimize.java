/*
 * Content provider that lets callers read and set the do-not-kill package set held by OptimizeRSP.
 * It acts only on the uri that optimizeMatcher matches as code 1, with selection
 * "pkgMapDoNotKillList". update stores the key set of the given ContentValues, and query returns
 * those package names as the column names of a cursor with no rows. delete passes the selection to
 * removePkg. Any other uri or selection gives -1 from update and delete, and null from query.
 */
package com.raltaria.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.raltaria.preference.OptimizeRSP;
import com.raltaria.utils.app.Logger2;

import java.util.Set;

/**
 * 根据定义的规则，实现具体的CRUD的操作。
 */
public class ProviderOptimize extends ContentProvider {
	
	private static final String TAG = ProviderOptimize.class.getSimpleName();

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Logger2.logWarning(TAG, "delete");
		int position = ProviderUris.optimizeMatcher.match(uri);
		if (position == 1) {
			if(selection != null){
				if(selection.equals("pkgMapDoNotKillList")){
					OptimizeRSP osp = new OptimizeRSP(getContext());
					osp.removePkg(selection);
					return 1;
				}else{
					return -1;
				}
			}else{
				return -1;
			}
			
			
		}else{
			return -1;
		}
	}

	/**
	 * Always returns null; no MIME type is provided.
	 */
	@Override
	public String getType(Uri uri) {
		Logger2.logWarning(TAG, "getType");
		return null;
	}

	/**
	 * Insertion is not supported; always returns null.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Logger2.logWarning(TAG, "insert");
		return null;
	}

	/**
	 * Return true for any case.
	 */
	@Override
	public boolean onCreate() {
		Logger2.logWarning(TAG, "onCreate");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projectionIn, String selection,
			String[] selectionArgs, String sortOrder) {
		Logger2.logWarning(TAG, "query");
		//根据uri去获取数据.
		int position = ProviderUris.optimizeMatcher.match(uri);
		if (position == 1) {
			if(selection != null){
				if(selection.equals("pkgMapDoNotKillList")){
					OptimizeRSP sc = new OptimizeRSP(getContext());
					Set<String> set = sc.getDoNotKillList();
					int count = set.size();
					String[] columns = new String[count];
					set.toArray(columns);
					// The package names travel as column names with no rows. For example, the set
					// {a, b} gives a cursor with columns a and b and a count of 0. Readers must
					// call getColumnNames; CursorResolver.query treats such an empty cursor as
					// having no value and returns its default.
					return new MatrixCursor(columns);
				}
			}
		}
		return null;
	}

	/**
	 * Stores the keys of the given values as the do-not-kill list.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Logger2.logWarning(TAG, "update");
		int position = ProviderUris.optimizeMatcher.match(uri);
		if (position == 1) {
			if(selection != null){
				if(selection.equals("pkgMapDoNotKillList")){
					// The values paired with the keys are discarded; for example, keys "pkgA" and
					// "pkgB" become the set {pkgA, pkgB} whatever was stored under them.
					Set<String> set = values.keySet();
					OptimizeRSP osp = new OptimizeRSP(getContext());
					osp.setDoNotKillList(set);
					return 1;
				}else{
					return -1;
				}
			}else{
				return -1;
			}
		}else{
			return -1;
		}
	}
}
