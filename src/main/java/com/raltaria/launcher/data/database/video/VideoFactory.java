/*
 * Maps video entries between VideoInfo objects and the shitou_vedio SQLite table for the local
 * factory base class. The base class is given the table name, key column and expiry through
 * overrides, and gets the insert and fromCursor hooks that turn a VideoInfo into a row and a row
 * back into a VideoInfo. Reloading defers to the base class and then registers a fixed value with
 * ValueRegistry.
 */
package com.raltaria.launcher.data.database.video;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltaria.launcher.data.database.LocalFactoryBase;
import com.raltaria.launcher.models.localApps.VideoInfo;
import com.raltaria.utils.system.ValueRegistry;

public class VideoFactory extends LocalFactoryBase {

	public VideoFactory(Context context) {
		super(context);
	}

	/**
	 * Static, so it needs only an open database and no factory instance; "if not exists" means
	 * repeated calls leave an existing table and its rows untouched.
	 */
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists shitou_vedio(_id integer primary key,id bigint,packageName varchar,appLabel varchar,"
				+ "level varchar,link varchar,linkTwo varchar,apptype integer)");
	}

	/**
	 * Each of the eight columns is looked up by name rather than position, so the column order of
	 * the query does not matter; a column absent from the cursor gives index -1.
	 */
	protected VideoInfo cursorToVideoInfo(Cursor cursor) {
		VideoInfo videoInfo = new VideoInfo();
		int columnIndex = 0;
		columnIndex = cursor.getColumnIndex("_id");
		videoInfo.set_id(cursor.getInt(columnIndex));
		columnIndex = cursor.getColumnIndex("id");
		videoInfo.setId(cursor.getInt(columnIndex));
		columnIndex = cursor.getColumnIndex("packageName");
		videoInfo.setPackageName(cursor.getString(columnIndex));
		columnIndex = cursor.getColumnIndex("appLabel");
		videoInfo.setAppLabel(cursor.getString(columnIndex));
		columnIndex = cursor.getColumnIndex("level");
		videoInfo.setLevel(cursor.getString(columnIndex));
		columnIndex = cursor.getColumnIndex("link");
		videoInfo.setLink(cursor.getString(columnIndex));
		columnIndex = cursor.getColumnIndex("linkTwo");
		videoInfo.setLinkTwo(cursor.getString(columnIndex));
		columnIndex = cursor.getColumnIndex("apptype");
		videoInfo.setApptype(cursor.getInt(columnIndex));
		return videoInfo;
	}

	@Override
	protected String getTableName() {
		return "shitou_vedio";
	}

	protected void insertVideoInfo(SQLiteDatabase db, VideoInfo videoInfo) {
		// Null is bound to _id so SQLite assigns the integer primary key itself; the object's own
		// _id value is stored in the id column, and the other six fields follow in column order.
		db.execSQL("insert into shitou_vedio(_id,id,packageName,appLabel,level,link,linkTwo,apptype)" + "values(?,?,?,?,?,?,?,?)",
				new Object[] { null, videoInfo.get_id(), videoInfo.getPackageName(), videoInfo.getAppLabel(), videoInfo.getLevel(),
						videoInfo.getLink(), videoInfo.getLinkTwo(), videoInfo.getApptype() });
	}

	@Override
	protected void insert(SQLiteDatabase db, Object obj) {
		// The cast is unchecked, so passing anything other than a VideoInfo throws
		// ClassCastException.
		insertVideoInfo(db, (VideoInfo) obj);
	}

	@Override
	protected Object fromCursor(Cursor cursor) {
		return cursorToVideoInfo(cursor);
	}

	@Override
	protected String getIdColumn() {
		return "_id";
	}

	@Override
	protected String getPrimaryKey() {
		return "_id";
	}

	@Override
	protected long getExpireTime() {
		return 100L;
	}

	@Override
	public void reload() {
		super.reload();
		// Runs only after the base reload has returned.
		ValueRegistry.register(1000001);
	}
}
