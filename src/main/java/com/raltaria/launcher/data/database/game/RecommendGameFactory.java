/*
 * Stores RecommendGameData rows in the RecommendGameTable SQLite table through LocalFactoryBase.
 * The static createTable builds the schema. insert casts a generic object and passes it to
 * insertData, and toObject rebuilds a model from a cursor row through toData. Column names in the
 * schema, the reader and the insert statement must match exactly.
 */
package com.raltaria.launcher.data.database.game;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltaria.launcher.data.database.LocalFactoryBase;
import com.raltaria.launcher.models.localApps.RecommendGameData;

public class RecommendGameFactory extends LocalFactoryBase {

	/**
	 * The "if not exists" clause turns repeated calls into a no-op rather than an error.
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		builder.append("create table if not exists RecommendGameTable");
		builder.append("(");
		builder.append("_id integer primary key,");
		builder.append("content_type bigint,");
		builder.append("content_id  bigint,");
		builder.append("img varchar,");
		builder.append("title varchar,");
		builder.append("device_type varchar,");
		builder.append("position varchar,");
		builder.append("path varchar,");
		builder.append("updated_at varchar,");
		builder.append("created_at varchar");
		builder.append(")");
		db.execSQL(builder.toString());
	}

	private Context context;

	public RecommendGameFactory(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Columns are looked up by name, so the query's column order does not matter, but every name
	 * must be present.
	 */
	protected RecommendGameData toData(Cursor cursor) {
		RecommendGameData data = new RecommendGameData();
		data._id = cursor.getInt(cursor.getColumnIndex("_id"));
		// These columns are declared bigint in the schema but read with getInt, so their values
		// reach the model as int.
		data.setContent_type(cursor.getInt(cursor.getColumnIndex("content_type")));
		data.setContent_id(cursor.getInt(cursor.getColumnIndex("content_id")));
		data.setImg(cursor.getString(cursor.getColumnIndex("img")));
		data.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		data.setDevice_type(cursor.getString(cursor.getColumnIndex("device_type")));
		data.setPosition(cursor.getString(cursor.getColumnIndex("position")));
		data.setPath(cursor.getString(cursor.getColumnIndex("path")));
		data.setCreated_at(cursor.getString(cursor.getColumnIndex("created_at")));
		data.setUpdated_at(cursor.getString(cursor.getColumnIndex("updated_at")));
		return data;
	}

	@Override
	protected String getTableName() {
		return "RecommendGameTable";
	}

	/**
	 * The column list, the placeholders and the bound values must keep the same order and count,
	 * ten each; updated_at comes before created_at in all three.
	 */
	protected void insertData(SQLiteDatabase db, RecommendGameData data) {
		StringBuilder builder = new StringBuilder();
		builder.append("insert into ");
		builder.append(getTableName());
		builder.append("(");
		builder.append("_id,");
		builder.append("content_type,");
		builder.append("content_id,");
		builder.append("img,");
		builder.append("title,");
		builder.append("device_type,");
		builder.append("position,");
		builder.append("path,");
		builder.append("updated_at,");
		builder.append("created_at");
		builder.append(")");
		builder.append(" values");
		builder.append("(");
		builder.append("?,?,?,?,?,?,?,?,?,?");
		builder.append(")");
		// Binding null to the integer primary key lets SQLite choose the rowid, so any _id held by
		// the model is ignored; with rows 1 to 3 present, the new row normally gets 4.
		db.execSQL(builder.toString(), 
				new Object[] { null, data.getContent_type(), data.getContent_id(), data.getImg(), data.getTitle(),		
				data.getDevice_type(), data.getPosition(), data.getPath(), 
				data.getUpdated_at(), data.getCreated_at() });
	}

	@Override
	protected void insert(SQLiteDatabase db, Object object) {
		RecommendGameData data = (RecommendGameData) object;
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
