/*
 * Wraps one ContentResolver in a lazily created singleton and offers two calls on it: an update
 * that swallows IllegalArgumentException, and a query that reads the first row of a cursor into a
 * typed value. getInstance must run before update or query, because both use the static resolver
 * that it fills in from the first Context passed. query hands back the caller's default object
 * when the cursor is null or has no rows, or when the type name is not recognised.
 */
package com.raltaria.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.raltaria.utils.app.Logger2;

/**
 * 封装ContentResolver的更新和查询操作
 */
public class CursorResolver {
	
	private static final String TAG = CursorResolver.class.getSimpleName();
	
	/**
	 * Set from the first Context given to getInstance; later contexts never replace it.
	 */
	static ContentResolver resolver;
	
	public static CursorResolver getInstance(Context context){
		if(resolver == null)
			resolver = context.getContentResolver();
		
		if(instance == null)
			instance = new CursorResolver();
		
		return instance;
	};
	
	static CursorResolver instance;
	
	private CursorResolver(){
		 Logger2.logWarning(TAG, "CursorResolver ()");
	};
	
	/**
	 * Passes selection with no selection arguments and returns the provider's own count, or 0 if
	 * the provider throws IllegalArgumentException; a provider answering -1, as ProviderSystemUi
	 * does for an unmatched uri, comes back as -1.
	 */
	public int update(Uri uri, ContentValues values, String selection) {
		
		int update = 0;
		
		try {
			update = resolver.update(uri, values , selection, null);
		} catch (IllegalArgumentException e) {
			Logger2.logError(TAG, "msg", e);
		}
		
		Logger2.logWarning(TAG, "update is " + update);
		
		return update;
	}
	
	/**
	 * returnType is a simple class name: "String", "Integer" or "Boolean". object is the default
	 * that is returned when nothing is read. Every column of the first row is read in turn, so
	 * with several columns the last one wins.
	 */
	public Object query(String returnType, Uri uri, String selection, Object object){
		
		String key;
		
		Cursor cursor = null;
		try {
			
			cursor = resolver.query(uri, null, selection, null, null);
			
			if(cursor != null) {
				
				int queryCount = cursor.getCount();
				
				Logger2.logWarning(TAG, "doQuery queryCount _ " + queryCount);
				
				String[] columnNames = cursor.getColumnNames();
				
				int columnCount = columnNames.length;
				
				// 空游标（如免杀名单只有列名没有行）不读列，返回默认值
				if(!cursor.moveToFirst())
					columnCount = 0;
				
				int columnIndex;
				for(int position = 0; position < columnCount; position++){
					key = columnNames[position];
					columnIndex = cursor.getColumnIndex(key);
					if(returnType.equals(String.class.getSimpleName())){
						object = cursor.getString(columnIndex);
					}else if(returnType.equals(Integer.class.getSimpleName())){
						object = cursor.getInt(columnIndex);
					}else if(returnType.equals(Boolean.class.getSimpleName())){
						// Booleans are read as text, so a cell holding "true" gives true and any
						// other text or null gives false.
						String string = cursor.getString(columnIndex);
						object = Boolean.valueOf(string);
					}else{
						//异常情况
						throw new IllegalArgumentException("参数returnType_ " + returnType + " 是没有匹配的类型");
					}
				}
				
			} else {
				Logger2.logErrorMessage(TAG, "doQuery is null~");
			}
			
		} catch (IllegalArgumentException e) {
			// The exception for an unknown returnType is thrown before the first assignment, so it
			// also lands here and the caller gets its default back.
			Logger2.logError(TAG, "doQuery", e);
		} finally {
			if(cursor != null)
				cursor.close();
		}
		
		Logger2.logWarning(TAG, "doQuery " + selection + " is__ " + object);
		
		return object;
	}
	
}
