/*
 * Wraps one process-wide ContentResolver for the settings providers in ProviderUris. getInstance
 * must run first, because it fills the static resolver that update, delete, query and list all
 * use; later calls ignore their Context. Each operation logs its result. When the provider is
 * unknown, the ContentResolver throws an IllegalArgumentException, and each operation returns a
 * default value instead of throwing.
 */
package com.raltaria.setting.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.raltaria.utils.app.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CursorResolver {
	/**
	 * Taken from the first Context passed to getInstance and kept for the process.
	 */
	static ContentResolver resolver;
    private static final String TAG = CursorResolver.class.getSimpleName();
    static CursorResolver instance;

    private CursorResolver() {
    	Logger2.logWarning(TAG, "CursorResolver ()");
    }
    
    /**
     * Static, unlike the other operations. where is passed as the selection with no arguments, and
     * the result is the changed-row count, or 0 when the provider is missing.
     */
    public static int update(Uri uri, ContentValues values, String where) {
    	 int update = 0;
         try {
         	update = resolver.update(uri, values, where,null);
         }catch(IllegalArgumentException e) {
         	Logger2.logError(TAG, "provider is not exists", e);
         }
     	 Logger2.logWarning(TAG, "update is " + update);
    	return update;
    }
    
    
    public static CursorResolver getInstance(Context context) {
        if(resolver==null){
            resolver = context.getContentResolver();
        }
        if(instance==null){
            instance = new CursorResolver();
        }
        return instance;
    }
    
    public int delete(Uri uri, String selection) {
    	// -1 signals a missing provider, distinct from 0 rows deleted.
    	int deleted = -1;
    	try {
    		deleted = resolver.delete(uri,selection,null);
        	Logger2.logWarning(TAG, "delete is " + deleted);
    	} catch (IllegalArgumentException e) {
    		Logger2.logError(TAG, "provider is not exists", e);
    	}
    	return deleted;
    }
    
    /**
     * type is a simple class name: String, Integer or Boolean. Any other name throws inside the
     * try, is logged, and the default comes back. Only the first row is read, and each column
     * overwrites the result in turn, so the last column wins; for example, columns (a, b) with
     * type Integer return b's value. Boolean is parsed from the string, so anything but "true"
     * (case-insensitive) gives false.
     */
    public Object query(String type, Uri uri, String where,Object defaultResult) {
    	Cursor doQuery = null;
    	try {
    	doQuery = resolver.query(uri,null,where, null, null);
    	if(doQuery!=null) {
    		int queryCount = doQuery.getCount();
    		Logger2.logWarning(TAG, "doQuery queryCount _ " + queryCount);
    		String[] columnNames = doQuery.getColumnNames();
    		int columnCount = columnNames.length;
    		// 空游标（没有行）不读列，返回默认值
    		if(!doQuery.moveToFirst())
    			columnCount = 0;
    		
	    	for (int i = 0; i < columnCount; i++) {
	    		int columnIndex = doQuery.getColumnIndex(columnNames[i]);
				if(type.equals(String.class.getSimpleName()))
					defaultResult = doQuery.getString(columnIndex);
				else if(type.equals(Integer.class.getSimpleName()))
					defaultResult = doQuery.getInt(columnIndex);
				else if(type.equals(Boolean.class.getSimpleName()))
					defaultResult = Boolean.valueOf(doQuery.getString(columnIndex));
				else throw new IllegalArgumentException("参数returnType_ " + type + " 是没有匹配的类型");
			}
    	}
		else Logger2.logErrorMessage(TAG, "doQuery is null~");
		} catch (IllegalArgumentException e) {
			Logger2.logError(TAG, "doQuery", e);
		} finally {
			if(doQuery!=null)
				doQuery.close();
		}
    	Logger2.logWarning(TAG, "doQuery " + where + " is__ " + defaultResult);
    	return defaultResult;
    }
    
    /**
     * Returns the result's column names, not row values. Arrays.asList makes that list fixed-size,
     * while a missing provider or null cursor yields an empty ArrayList.
     */
    public List<String> list(Uri uri, String where) {
    	List<String> list = null;
    	try {
	    	Cursor doQuery = resolver.query(uri,null,where, null, null);
	    	if(doQuery!=null){
	    		list = Arrays.asList(doQuery.getColumnNames());
	    		int size = list.size();
	    		Logger2.logWarning(TAG, "list_ size" + size);
	    		for (int i = 0; i < size; i++) {
	    			Logger2.logWarning(TAG, "list_ " + list.get(i));
				}
	    		doQuery.close();
	    		return list;
	    	}
    	}catch(IllegalArgumentException e) {
    		Logger2.logError(TAG, "provider is not exists", e);
    	}
    	Logger2.logWarning(TAG, "list_ null");
    	return new ArrayList<String>();
    }
}
