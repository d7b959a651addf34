/*
 * Stores MacHomeItemInfo rows in ThemeMacHomeTable, whose integer primary key _id is bound as null
 * on insert so SQLite assigns it. createTableWithDefaults is static and takes an open database, so
 * it can build and reseed the table before any instance exists. It wipes any existing rows and
 * writes five fixed entries. Instance methods read rows back through createFromCursor and
 * parseCursor, add rows with insertRecord, and remove rows by packageName. They also count rows,
 * each opening its own database through dbHelper.
 */
package com.raltaria.launcher.data.database.theme.mac;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.raltaria.launcher.data.database.LocalFactoryBase;
import com.raltaria.launcher.models.theme.mac.MacHomeItemInfo;
import com.raltaria.model.Js2Java;
import com.raltaria.utils.app.Logger2;

public class ThemeMacHomeFactory extends LocalFactoryBase {

	private Context context;

	public ThemeMacHomeFactory(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected String getTableName() {
		return "ThemeMacHomeTable";
	}

	protected void insertRecord(SQLiteDatabase db, MacHomeItemInfo bean) {
	}

	@Override
	protected void insertRecord(SQLiteDatabase db, Object bean) {
		// Casts the bean and forwards it, with the caller's database, to the typed overload.
		insertRecord(db, (MacHomeItemInfo) bean);
	}

	/**
	 * 将游标解析成对象
	 */
	protected MacHomeItemInfo parseCursor(Cursor c) {
		// Columns are looked up by name, so their order in the table does not matter. A failure
		// reading one is not caught here and reaches the caller.
		MacHomeItemInfo item = new MacHomeItemInfo();
		item._id = c.getInt(c.getColumnIndex("_id"));
		Logger2.logErrorMessage("ThemeMacHomeTable", "_id" + item._id);
		item.setAppLabel(c.getString(c.getColumnIndex("appLabel")));
		item.setPackageName(c.getString(c.getColumnIndex("packageName")));
		item.setPath(c.getString(c.getColumnIndex("path")));
		item.setSignature(c.getString(c.getColumnIndex("signature")));
		item.setVersionCode(c.getInt(c.getColumnIndex("versionCode")));
		item.setFlag(c.getInt(c.getColumnIndex("flag")));
		return item;
	}

	public void insertRecord(MacHomeItemInfo record) {
		Log.w("ThemeMacHomeFactory.insertRecord()", "" + record.getFlag());
		// Each call opens a writable database. Because _id is bound as null, every call adds a new
		// row even when the packageName is already stored.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("insert into ThemeMacHomeTable(_id,versionCode,path,flag,packageName,appLabel,signature) values(?,?,?,?,?,?,?)",
				new Object[] { null, record.getVersionCode(),
						record.getPath(), record.getFlag(),
						record.getPackageName(), record.getAppLabel(),
						record.getSignature() });
	}

	@Override
	public void insertRecord(Object record) {
		// Public entry point for callers holding an untyped record; anything other than a
		// MacHomeItemInfo throws ClassCastException.
		insertRecord((MacHomeItemInfo) record);
	}
	
	public void deleteByPackageName(String packageName) {
		 SQLiteDatabase db = dbHelper.getReadableDatabase();
	     // Removes every row with this package, since packageName is not declared unique.
	     String sql = String.format("delete from %s where packageName=?", getTableName());
	    db.execSQL(sql,new String[]{packageName});
	    db.close();
	}
	
	public static void createTableWithDefaults(SQLiteDatabase db) {
		db.execSQL("create table if not exists ThemeMacHomeTable(_id integer primary key,versionCode bigint,path  varchar,flag bigint,packageName varchar,appLabel varchar,signature varchar)");	
		// Clearing first makes the call repeatable: running it twice still leaves five seeded
		// rows, not ten.
		db.execSQL("delete from ThemeMacHomeTable");
		db.execSQL("insert into ThemeMacHomeTable(_id,versionCode,path,flag,packageName,appLabel,signature) values(?,?,?,?,?,?,?)", new Object[] { null, 1, "res/Themes/mac/yingyongshichang.png", -1, "yingyongshichang", "应用市场", "" });
		db.execSQL("insert into ThemeMacHomeTable(_id,versionCode,path,flag,packageName,appLabel,signature) values(?,?,?,?,?,?,?)", new Object[] { null, 1, "res/Themes/mac/youxizhongxin.png", -1, "youxizhongxin", "游戏中心", "" });
		db.execSQL("insert into ThemeMacHomeTable(_id,versionCode,path,flag,packageName,appLabel,signature) values(?,?,?,?,?,?,?)", new Object[] { null, 1, "res/Themes/mac/dianshimao.png", 2, "com.moretv.android", "电视猫", "" });
		String optimizePackageName="";
		// Only the fourth seeded entry depends on the device model. A model string of dm_1001
		// selects one package and any other value selects the other.
		if(Js2Java.getModel().equals("dm_1001"))
			optimizePackageName="com.hiveview.tv.optimize";
		else
			optimizePackageName="org.cocos2dx.ShiTouOptimize";
		db.execSQL("insert into ThemeMacHomeTable(_id,versionCode,path,flag,packageName,appLabel,signature) values(?,?,?,?,?,?,?)", new Object[] { null, 1, "res/Themes/mac/shenduyouhua.png", 3, optimizePackageName, "深度优化", "" });
		db.execSQL("insert into ThemeMacHomeTable(_id,versionCode,path,flag,packageName,appLabel,signature) values(?,?,?,?,?,?,?)", new Object[] { null, 1, "res/Themes/mac/gaoqingbofang.png", 3, "org.cocos2dx.ShiTouMediaPlayer", "高清播放", "" });
	}

	
	public MacHomeItemInfo findByPackageName(String packageName) {
		return (MacHomeItemInfo) super.findByColumn("packageName", packageName);
	}

	@Override
	protected Object createFromCursor(Cursor cursor) {
		return parseCursor(cursor);
	}

	@Override
	protected String getDefaultSort() {
		return null;
	}

	public int countRecords() {
		Cursor c = null;
		SQLiteDatabase db = null;
		// Returns 0 both for an empty table and when the query throws, so callers cannot tell the
		// two apart. The cursor is closed before the database.
		int count = 0;
		try {
			db = dbHelper.getReadableDatabase();
			c = db.rawQuery(String.format("select count(*) from %s", getTableName()), null);
			if (c != null && c.moveToNext()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return count;
	}
}
