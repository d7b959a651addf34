/*
 * Keeps a separate list of RecommendGameData in RecommendGameHomeTable, which has the same columns
 * as RecommendGameTable. createTable must run before any read or insert. insert casts its argument
 * to RecommendGameData and forwards it to insertData, and toObject delegates each cursor row to
 * toData. Both tables share one model class, so a schema change has to be made in both factories.
 */
package com.raltaria.launcher.data.database.game;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltaria.launcher.data.database.LocalFactoryBase;
import com.raltaria.launcher.models.localApps.RecommendGameData;

public class RecommendGameHomeFactory extends LocalFactoryBase {
	/**
	 * Idempotent because of "if not exists", so it can run on every database creation.
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		builder.append("create table if not exists RecommendGameHomeTable");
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

	public RecommendGameHomeFactory(Context context) {
		super(context);
		this.context = context;
	}

	protected RecommendGameData toData(Cursor cursor) {
		RecommendGameData data = new RecommendGameData();
		// _id is assigned to the public field directly, while every other column goes through a
		// setter; each lookup is by column name, not by position.
		data._id = cursor.getInt(cursor.getColumnIndex("_id"));
		// These bigint columns are read through getInt, so the model holds them as int.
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
		return "RecommendGameHomeTable";
	}

	/**
	 * Ten columns, ten placeholders and ten values must stay in matching order. A wrong count
	 * makes execSQL fail, and a wrong order silently swaps fields.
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
		// _id is bound as null so SQLite generates the key itself, for example 11 when the highest
		// existing rowid is 10.
		db.execSQL(builder.toString(), 
				new Object[] { null, data.getContent_type(), data.getContent_id(), data.getImg(), data.getTitle(),		
				data.getDevice_type(), data.getPosition(), data.getPath(), 
				data.getUpdated_at(), data.getCreated_at() });
	}

	@Override
	protected void insert(SQLiteDatabase db, Object object) {
		// A wrongly typed argument throws ClassCastException before any SQL runs.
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
