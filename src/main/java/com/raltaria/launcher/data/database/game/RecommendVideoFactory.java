/*
 * Persists RecommendVideoData in RecommendVideoTable through LocalFactoryBase. Unlike the game
 * tables, content_type is text here. Each row also carries package_name, play_id, download_url and
 * an id column that is separate from the _id key. insert casts its argument and forwards it to
 * insertData, and toObject maps a cursor row through toData.
 */
package com.raltaria.launcher.data.database.game;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltaria.launcher.data.database.LocalFactoryBase;
import com.raltaria.launcher.models.localApps.RecommendVideoData;

public class RecommendVideoFactory extends LocalFactoryBase {

	/**
	 * Repeated calls are harmless because of "if not exists", and a table that already exists
	 * keeps its old columns.
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		builder.append("create table if not exists RecommendVideoTable");
		builder.append("(");
		builder.append("_id integer primary key,");
		builder.append("content_type varchar,");
		builder.append("img varchar,");
		builder.append("title varchar,");
		builder.append("package_name varchar,");
		builder.append("play_id varchar,");
		builder.append("download_url varchar,");
		// Only _id is the primary key, so this schema allows duplicate id values.
		builder.append("id bigint,");
		builder.append("path varchar,");
		builder.append("updated_at varchar,");
		builder.append("created_at varchar");
		builder.append(")");
		db.execSQL(builder.toString());
	}

	private Context context;

	public RecommendVideoFactory(Context context) {
		super(context);
		this.context = context;
	}

	protected RecommendVideoData toData(Cursor cursor) {
		RecommendVideoData data = new RecommendVideoData();
		// Each column is located by name, so the reader works whatever the column order of the
		// select.
		data._id = cursor.getInt(cursor.getColumnIndex("_id"));
		data.setContent_type(cursor.getString(cursor.getColumnIndex("content_type")));
		data.setImg(cursor.getString(cursor.getColumnIndex("img")));
		data.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		data.setPackage_name(cursor.getString(cursor.getColumnIndex("package_name")));
		data.setPlay_id(cursor.getString(cursor.getColumnIndex("play_id")));
		data.setDownload_url(cursor.getString(cursor.getColumnIndex("download_url")));
		// id is declared bigint but read with getInt, so it reaches the model as an int.
		data.setId(cursor.getInt(cursor.getColumnIndex("id")));
		data.setPath(cursor.getString(cursor.getColumnIndex("path")));
		data.setUpdated_at(cursor.getString(cursor.getColumnIndex("updated_at")));
		data.setCreated_at(cursor.getString(cursor.getColumnIndex("created_at")));
		return data;
	}

	@Override
	protected String getTableName() {
		return "RecommendVideoTable";
	}

	/**
	 * Eleven columns, eleven placeholders and eleven bound values must stay aligned in order.
	 */
	protected void insertData(SQLiteDatabase db, RecommendVideoData data) {
		StringBuilder builder = new StringBuilder();
		builder.append("insert into ");
		builder.append(getTableName());
		builder.append("(");
		builder.append("_id,");
		builder.append("content_type,");
		builder.append("img,");
		builder.append("title,");
		builder.append("package_name,");
		builder.append("play_id,");
		builder.append("download_url,");
		builder.append("id,");		
		builder.append("path,");
		builder.append("updated_at,");
		builder.append("created_at");
		builder.append(")");
		builder.append(" values");
		builder.append("(");
		builder.append("?,?,?,?,?,?,?,?,?,?,?");
		builder.append(")");
		// Binding null for _id lets SQLite assign the key, so the model's own _id is never
		// written.
		db.execSQL(builder.toString(), 
				new Object[] { null, data.getContent_type(), data.getImg(), data.getTitle(),data.getPackage_name(),
				data.getPlay_id(), data.getDownload_url(), data.getId(), data.getPath(), 
				data.getUpdated_at(), data.getCreated_at() });
	}

	@Override
	protected void insert(SQLiteDatabase db, Object object) {
		// Throws ClassCastException for anything that is not a RecommendVideoData.
		RecommendVideoData data = (RecommendVideoData) object;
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

	@Override
	public void release() {
		super.release();
	}

}
