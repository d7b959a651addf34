/*
 * Caches HolidayShowInfo records in the holidayShowInfoCach SQLite table through LocalFactoryBase.
 * Each row has an id column distinct from the _id rowid key, and findById and the three update
 * methods select rows by that id, not by _id. insert and toObject connect the base class to
 * insertData and toData. getUnshowed lists rows whose showed flag is 0, and the last two overrides
 * give the base class an ordering column and a cache limit of 50. Each update method opens a
 * database from dbHelper, runs one statement and then closes it.
 */
package com.raltaria.launcher.data.database.holidayShow;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltaria.launcher.data.database.LocalFactoryBase;
import com.raltaria.launcher.models.holidayShow.HolidayShowInfo;
import com.raltaria.utils.app.Logger2;

import java.util.ArrayList;

public class HolidayShowInfoCachFactory extends LocalFactoryBase {
	/**
	 * Logs a warning before creating the table; "if not exists" keeps a second call from failing.
	 */
	public static void createTable(SQLiteDatabase db) {
		Logger2.logWarning(TAG, "create table holidayShowInfoCach");
		StringBuilder builder = new StringBuilder();
		builder.append("create table if not exists holidayShowInfoCach");
		builder.append("(");
		builder.append("_id integer primary key,");
		builder.append("id bigint,");
		builder.append("show_name varchar,");
		builder.append("image_url varchar,");
		builder.append("image_md5 varchar,");
		builder.append("start_time varchar,");
		builder.append("end_time varchar,");
		builder.append("style varchar,");
		builder.append("image_path varchar,");
		builder.append("showed bigint,");
		builder.append("updated_at varchar,");
		builder.append("created_at varchar,");
		builder.append("clickAction varchar");
		builder.append(")");
		db.execSQL(builder.toString());
	}

	public HolidayShowInfoCachFactory(Context context) {
		super(context);
	}

	/**
	 * The static createTable also uses this field. Static fields are initialised when the class
	 * loads, so their place in the file does not matter.
	 */
	private static final String TAG = HolidayShowInfoCachFactory.class
			.getSimpleName();

	/**
	 * The int is turned into text for queryByColumn, so findById(12) searches the id column for
	 * "12"; the result is then cast to HolidayShowInfo.
	 */
	public HolidayShowInfo findById(int id) {
		return (HolidayShowInfo) queryByColumn("id", id + "");
	}

	/**
	 * Reads all thirteen columns by name, so the column order of the select does not matter.
	 */
	protected HolidayShowInfo toData(Cursor cursor) {
		HolidayShowInfo data = new HolidayShowInfo();
		data.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
		data.setId(cursor.getInt(cursor.getColumnIndex("id")));
		data.setShow_name(cursor.getString(cursor.getColumnIndex("show_name")));
		data.setImage_url(cursor.getString(cursor.getColumnIndex("image_url")));
		data.setImage_md5(cursor.getString(cursor.getColumnIndex("image_md5")));
		data.setStart_time(cursor.getString(cursor.getColumnIndex("start_time")));
		data.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
		data.setStyle(cursor.getString(cursor.getColumnIndex("style")));
		data.setClickAction(cursor.getString(cursor
				.getColumnIndex("clickAction")));
		data.setImage_path(cursor.getString(cursor
				.getColumnIndex("image_path")));
		data.setShowed(cursor.getInt(cursor
				.getColumnIndex("showed")));
		data.setUpdated_at(cursor.getString(cursor
				.getColumnIndex("updated_at")));
		data.setCreated_at(cursor.getString(cursor
				.getColumnIndex("created_at")));
		return data;
	}

	@Override
	protected String getTableName() {
		return "holidayShowInfoCach";
	}

	/**
	 * Sets the showed flag on every row with this id, and getUnshowed treats 0 as not yet shown.
	 * If no row matches, nothing changes and no error is raised.
	 */
	public void updateShowed(int id, int showed) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		db.execSQL(
				String.format("update %s set showed=? where id=?", getTableName()),
				new Object[] { showed, id });

		db.close();
	}
	
	/**
	 * Overwrites every column except _id and id on the rows whose id matches. The twelfth bound
	 * value is the id used in the where clause.
	 */
	public void updateInfo(
			int id, HolidayShowInfo holidayShowInfo) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		db.execSQL(
		String
				.format(
						"update %s set show_name=?,image_url=?,image_md5=?,start_time=?,end_time=?,style=?,clickAction=?,image_path=?,showed=?,updated_at=?,created_at=? where id=?",
						getTableName()),
		new Object[] {
			holidayShowInfo.getShow_name(),
			holidayShowInfo.getImage_url(),
			holidayShowInfo.getImage_md5(),
			holidayShowInfo.getStart_time(),
			holidayShowInfo.getEnd_time(),
			holidayShowInfo.getStyle(),
			holidayShowInfo.getClickAction(),
			holidayShowInfo.getImage_path(),
			holidayShowInfo.getShowed(),
			holidayShowInfo.getUpdated_at(),
			holidayShowInfo.getCreated_at(),
			id });

		db.close();
	}

	/**
	 * Records where the image for this id is stored and leaves all other columns unchanged.
	 */
	public void updateImagePath(int id, String filePath) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		db.execSQL(String.format("update %s set image_path=? where id=?",
				getTableName()), new Object[] { filePath, id });

		db.close();
	}

	/**
	 * Thirteen columns, thirteen placeholders and thirteen values are used in matching order.
	 * clickAction is listed after style here although the schema declares it last; this works
	 * because the columns are named.
	 */
	protected void insertData(SQLiteDatabase db, HolidayShowInfo data) {
		StringBuilder builder = new StringBuilder();
		builder.append("insert into ");
		builder.append(getTableName());
		builder.append("(");
		builder.append("_id,");
		builder.append("id,");
		builder.append("show_name,");
		builder.append("image_url,");
		builder.append("image_md5,");
		builder.append("start_time,");
		builder.append("end_time,");
		builder.append("style,");
		builder.append("clickAction,");
		builder.append("image_path,");
		builder.append("showed,");
		builder.append("updated_at,");
		builder.append("created_at");
		builder.append(")");
		builder.append("values");
		builder.append("(");
		builder.append("?,?,?,?,?,?,?,?,?,?,?,?,?");
		builder.append(")");
		// _id is bound as null so SQLite allocates the rowid, and the model's own _id is not
		// stored.
		db.execSQL(builder.toString(), new Object[] { null, data.getId(),
				data.getShow_name(), data.getImage_url(), data.getImage_md5(),
				data.getStart_time(), data.getEnd_time(), data.getStyle(),
				data.getClickAction(), data.getImage_path(),data.getShowed(),
				data.getUpdated_at(), data.getCreated_at()});
	}

	@Override
	protected void insert(SQLiteDatabase db, Object object) {
		HolidayShowInfo data = (HolidayShowInfo) object;
		insertData(db, data);
	}

	@Override
	protected Object toObject(Cursor cursor) {
		return toData(cursor);
	}

	@Override	
	protected String getPrimaryKey() {
		return "_id";
	}
	
	// 获取没有展示过的假日展示信息
	public ArrayList<HolidayShowInfo> getUnshowed() {
		return queryListByColumn("showed", "0");
	}	
	
	@Override
	protected String getOrderColumn() {
		return "_id";
	}

	@Override
	protected long getCacheLimit() {
		return 50;
	}
}
