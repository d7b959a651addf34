/*
 * Keeps MiHomeItemInfo rows in ThemeMiHomeTempTable, which has the same columns and the same
 * cursor mapping as ThemeMiHomeTable. Unlike the main table's insert, insertRecord here copies the
 * bean's hitCount, so a row copied into this table keeps its hits. Reads go through
 * createFromCursor and parseCursor. Updates and deletes match rows by packageName and open their
 * own database from dbHelper.
 */
package com.raltaria.launcher.data.database.theme.mi;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.raltaria.launcher.data.database.LocalFactoryBase;
import com.raltaria.launcher.models.theme.mi.MiHomeItemInfo;

public class ThemeMiHomeTempFactory extends LocalFactoryBase{

	private Context context;
	
	public ThemeMiHomeTempFactory (Context context) {
			super(context);
			this.context =context;
		}
	
	@Override
	protected String getTableName() {
		return "ThemeMiHomeTempTable";
	}

	/**
	 * 将游标解析成对象
	 */
	protected MiHomeItemInfo parseCursor(Cursor c) {
		// _id is not read back, so items built here never carry their row key.
		MiHomeItemInfo item=new MiHomeItemInfo();
		item.setPackageName(c.getString(c.getColumnIndex("packageName")));
		item.setBgColor(c.getInt(c.getColumnIndex("bg_color")));
		item.setMiType(c.getInt(c.getColumnIndex("miType")));
		item.setSortNum(c.getInt(c.getColumnIndex("sortNum")));
		item.setHitCount(c.getInt(c.getColumnIndex("hitCount")));
		return item;
	}


	public void createTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists ThemeMiHomeTempTable(_id integer primary key,bg_color integer,sortNum  integer,hitCount  integer,miType integer,packageName varchar)");
	}

	protected void insertRecord(SQLiteDatabase db, MiHomeItemInfo bean) {
		// _id is bound as null so SQLite assigns a fresh key; hitCount is taken from the bean
		// rather than reset to 0.
		db.execSQL("insert into ThemeMiHomeTempTable(_id,bg_color,sortNum,hitCount,miType,packageName) values(?,?,?,?,?,?)",new Object[]{
    			null,
    			bean.getBgColor(),
    			bean.getSortNum(),
    			bean.getHitCount(),
    			bean.getMiType(),
    			bean.getPackageName()
    			});
	}

	@Override
	protected void insertRecord(SQLiteDatabase db, Object bean) {
		// A bean of any other type throws ClassCastException.
		insertRecord(db, (MiHomeItemInfo) bean);
	}

	public void deleteByPackageName(String packageName) {
		 // Removes every row with this package, since packageName is not declared unique.
		 SQLiteDatabase db = dbHelper.getReadableDatabase();
	     String sql = String.format("delete from %s where packageName=?", getTableName());
	    db.execSQL(sql,new String[]{packageName});
	    db.close();
	}

	public boolean updateRecord(MiHomeItemInfo item) {
		// Overwrites all four columns of every row with item's package. Returns false only when
		// android.database.SQLException is thrown; other exceptions reach the caller.
		boolean result = true;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = String.format(
            		 "update " + getTableName()   + " set "
            		 + "bg_color = ?,"
            		 + "sortNum = ?,"
            		 + "hitCount = ?,"
				     + "miType = ?" + " where packageName=?"
				     );
            db.execSQL(sql,new Object[]{item.getBgColor(),item.getSortNum(),item.getHitCount(),item.getMiType(),item.getPackageName()});
            db.close();
		} catch (SQLException e) {
			e.printStackTrace();
			result =false;
		}
	  return result;
	}

	public MiHomeItemInfo findByPackageName(String packageName) {
		return (MiHomeItemInfo) super.findByColumn("packageName", packageName);
	}

	@Override
	protected Object createFromCursor(Cursor cursor) {

		return parseCursor(cursor);
	}


	@Override
	protected String getDefaultSort() {
		return null;
	}
}
