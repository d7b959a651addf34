/*
 * Maps LocationGameInfomation objects to and from rows of the game_thirdGameCache table through
 * LocalFactoryBase's hooks. _id serves as both the key and the sort column, and the base class is
 * given a cache limit of 50. Rows are read by cursorToInfo and written by insertInfo, so the
 * column names in those two methods must match the table.
 */
package com.raltaria.launcher.data.database.blackList;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltaria.launcher.data.database.LocalFactoryBase;
import com.raltaria.launcher.models.localApps.LocationGameInfomation;

public class InstalledLocalGamesFactory extends LocalFactoryBase {

	public InstalledLocalGamesFactory(Context context) {
		super(context);
	}

	/**
	 * Every column is read by name, so the cursor must come from a select that includes all ten
	 * columns. signFlag and versionFlag are assigned to public fields directly instead of through
	 * setters.
	 */
	protected LocationGameInfomation cursorToInfo(Cursor cursor) {
		LocationGameInfomation info = new LocationGameInfomation();
		info.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
		info.setPackageName(cursor.getString(cursor.getColumnIndex("PackageName")));
		info.setGid(cursor.getInt(cursor.getColumnIndex("gid")));
		info.setAppLabel(cursor.getString(cursor.getColumnIndex("appLabel")));
		info.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
		info.setIconUri(cursor.getString(cursor.getColumnIndex("iconUri")));
		info.setGametype(cursor.getInt(cursor.getColumnIndex("gametype")));
		info.signFlag =(cursor.getInt(cursor.getColumnIndex("signFlag")));
		info.versionFlag = (cursor.getInt(cursor.getColumnIndex("versionFlag")));
		info.setVersionCode(cursor.getInt(cursor.getColumnIndex("versionCode")));
		return info;
	}
	
	@Override
	protected String getTableName() {
		return "game_thirdGameCache";
	}
	
	@Override
	protected String getKeyColumn() {
		return "_id";
	}
	
	@Override
	protected String getOrderColumn() {
		return "_id";
	}
	
	protected void insertInfo(SQLiteDatabase db,LocationGameInfomation info){
				
		// Binding null for _id lets SQLite assign the next rowid. versionCode is widened to long
		// before binding.
		db.execSQL("insert into game_thirdGameCache(_id,PackageName,gid,appLabel," +
						"signature,iconUri,gametype,signFlag,versionFlag,versionCode)" +
						"values(?,?,?,?,?,?,?,?,?,?)", 
						new Object[]{
										
							null,
							info.getPackageName(),
							info.getGid(),
							info.getAppLabel(),
							info.getSignature(),
							info.getIconUri(),
							info.getGametype(),
							info.signFlag,
							info.versionFlag,
							(long) info.getVersionCode()
						});

	}

	@Override
	protected Object parseCursor(Cursor cursor) {
		return cursorToInfo(cursor);
	}

	@Override
	protected void insertObject(SQLiteDatabase sqlDb, Object object) {
		insertInfo(sqlDb, (LocationGameInfomation)object);
	}
	
	/**
	 * key is passed on as a column name, so it must be one of this table's columns. The result is
	 * findByColumn's match cast to LocationGameInfomation.
	 */
	public LocationGameInfomation getByKeyValue(String key,String value){
		
		return (LocationGameInfomation)findByColumn(key, value);
		
	}
	/**
	 * Given to the base class as this table's cache limit, half the 100 that game_download uses.
	 */
	@Override
	protected long getCacheLimit() {
		return 50L;
	}
}
