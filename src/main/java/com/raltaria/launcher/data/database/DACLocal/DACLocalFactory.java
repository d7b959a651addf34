/*
 * Stores failure messages in the Dac_Failed SQLite table by giving LocalFactoryBase the table
 * name, key column, row mapping and insert SQL, so the base class's generic find, insert and
 * delete work on FailedRecord objects. createTable must run on the database before records are
 * read or written, and addRecord skips a message whose text is already stored.
 */
package com.raltaria.launcher.data.database.DACLocal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltaria.launcher.data.database.LocalFactoryBase;

import java.util.ArrayList;

public class DACLocalFactory extends LocalFactoryBase {

	public DACLocalFactory(Context context) {
		super(context);
	}
	
	public static void createTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS Dac_Failed (id integer primary key, msg varchar)";
		db.execSQL(sql);
	}
	
	protected FailedRecord cursorToRecord(Cursor cursor) {
		FailedRecord record = new FailedRecord();
		record.setId(cursor.getInt(cursor.getColumnIndex("id")));
		record.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
		return record;
	}
	
	@Override
	protected String getTableName() {
		return "Dac_Failed";
	}

	@Override
	protected String getKeyColumn() {
		return "id";
	}
	
	public void deleteById(int id) {
		deleteByKey(id);
	}
	
	/**
	 * The id column is left out so SQLite assigns it as the integer primary key, and any id set on
	 * the record is ignored.
	 */
	protected void insertRecord(SQLiteDatabase sqlDb, FailedRecord record) {
		sqlDb.execSQL("insert into "+getTableName()+" (msg) values(?)", 
				new Object[]{record.getMsg()});
	}

	@Override
	protected Object parseCursor(Cursor cursor) {
		return cursorToRecord(cursor);
	}

	@Override
	protected void insertObject(SQLiteDatabase sqlDb, Object object) {
		insertRecord(sqlDb, (FailedRecord)object);
	}
	
	/**
	 * Inserts only when findByColumn finds no row with the same msg text, so a message already in
	 * the table is not stored a second time.
	 */
	public void addRecord(FailedRecord record) {
		String key = "msg";
		String value = record.getMsg();
		
		FailedRecord tmpRecord = (FailedRecord)findByColumn(key, value);
		if(tmpRecord == null) {
			insert(record);
		}
	}

	public ArrayList<FailedRecord> getAll() {
		return findAll();
	}
}
