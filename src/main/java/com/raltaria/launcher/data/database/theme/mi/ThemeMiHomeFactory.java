/*
 * Stores MiHomeItemInfo rows in ThemeMiHomeTable, one per package, each holding a sortNum
 * position, a background color, a miType and a hitCount. insertMissingApps adds rows for apps in a
 * given list that findByPackageName does not find. decrementSortNumsAbove, incrementSortNumsFrom
 * and setSortNumByPackage shift or set positions with single SQL updates, so the order can be
 * edited without loading rows. The update, delete and count methods each open their own database
 * from dbHelper and close it when done.
 */
package com.raltaria.launcher.data.database.theme.mi;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.raltaria.launcher.data.database.LocalFactoryBase;
import com.raltaria.launcher.models.localApps.LocalAppInfo;
import com.raltaria.launcher.models.theme.mi.MiHomeItemInfo;

import java.util.ArrayList;

public class ThemeMiHomeFactory extends LocalFactoryBase{
	/**
	 * 上下文
	 */
	private Context context;

	public ThemeMiHomeFactory (Context context) {
			super(context);
			this.context =context;
		}
	
	@Override
	protected String getTableName() {
		return "ThemeMiHomeTable";
	}



	/**
	 * 将游标解析成对象
	 */
	protected MiHomeItemInfo parseCursor(Cursor c) {
		// Only five columns are read; _id is left unset on the returned item.
		MiHomeItemInfo item=new MiHomeItemInfo();
		item.setPackageName(c.getString(c.getColumnIndex("packageName")));
		item.setBgColor(c.getInt(c.getColumnIndex("bg_color")));
		item.setMiType(c.getInt(c.getColumnIndex("miType")));
		item.setSortNum(c.getInt(c.getColumnIndex("sortNum")));
		item.setHitCount(c.getInt(c.getColumnIndex("hitCount")));
		return item;
	}
	
	public void decrementSortNumsAbove(int fromNum)
	 {
	 	 SQLiteDatabase db = dbHelper.getReadableDatabase();
         // Closes the gap left at fromNum. With positions 0,1,2,3 and the row at 1 removed,
         // fromNum 1 turns 2,3 into 1,2, while rows at or below fromNum keep their place.
         String sql = String.format("update " + getTableName()
        		 + " set sortNum = sortNum-1 where sortNum > ?");
        db.execSQL(sql,new Object[]{fromNum});
        db.close();
     }
     
     public void setSortNumByPackage(int sortNum, String packageName) {
         // Sets one package's position without shifting the others, so two rows share a sortNum
         // unless the caller has first opened a slot.
         SQLiteDatabase db = dbHelper.getReadableDatabase();
         String sql = String.format("update " + getTableName()
        		 + " set sortNum = ? where packageName = ?");
         db.execSQL(sql,new Object[]{sortNum,packageName});
         db.close();
     }


	public void createTable(SQLiteDatabase db) {
		db.execSQL("create table if not exists ThemeMiHomeTable(_id integer primary key,bg_color integer,sortNum  integer,hitCount  integer,miType integer,packageName varchar)");
	}

	protected void insertRecord(SQLiteDatabase db, MiHomeItemInfo bean) {
		// hitCount is always stored as 0 whatever the bean holds, so a new row starts with no
		// hits. _id is bound as null so SQLite assigns it.
		db.execSQL("insert into ThemeMiHomeTable(_id,bg_color,sortNum,hitCount,miType,packageName) values(?,?,?,?,?,?)",new Object[]{
    			null,
    			bean.getBgColor(),
    			bean.getSortNum(),
    			0,
    			bean.getMiType(),
    			bean.getPackageName()
    			});
	}

	@Override
	protected void insertRecord(SQLiteDatabase db, Object bean) {
		insertRecord(db, (MiHomeItemInfo) bean);
	}

	public void incrementHitCount(String packageName) {
		// The count is increased inside SQL, so no read is needed first; an unknown package
		// updates nothing.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = String.format("update " + getTableName()
				+ " set hitCount = hitCount+1 where packageName = ?");
		db.execSQL(sql, new Object[] { packageName });
		db.close();
	}

	/**
	 * 增加库中没有的应用
	 */
	public void insertMissingApps(ArrayList<LocalAppInfo> localAppList) {

		 if (localAppList!=null) {
			for(int i = 0;i<localAppList.size();i++){
				LocalAppInfo localAppInfo= localAppList.get(i);
				// A null lookup result is taken to mean the package is not stored yet; packages
				// already present are left untouched.
				MiHomeItemInfo item  = findByPackageName(localAppInfo.getPackageName());
				if(item==null){
					item  = new MiHomeItemInfo();
					item.set_id(0);
					// Picks a color from 1 to 13. Math.random() stays below 1, so 0.99 gives
					// 0.99*13+1 = 13.87, truncated to 13, and 0.0 gives 1.
					item.setBgColor( (int)(Math.random()*13+1));
					
					// Video and game apps get their own miType; every other flag maps to 0.
					if(localAppInfo.getFlag()==LocalAppInfo.FLAG_VIDEO){
						item.setMiType(MiHomeItemInfo.MITYPE_VIDEO);
					}else if(localAppInfo.getFlag()==LocalAppInfo.FLAG_GAME){
						item.setMiType(MiHomeItemInfo.MITYPE_MYGAME);
					}else {
						item.setMiType(0);
					}
					
					item.setPackageName(localAppInfo.getPackageName());
					// The position is the app's index in the whole list, so the third entry gets 2
					// whether or not earlier entries were already stored.
					item.setSortNum(i);
					insertRecord(item);
				}
			}
		}
	}

	/**
	 * Rows are matched by packageName rather than _id, and all four columns are overwritten.
	 * Returns false only for android.database.SQLException; other exceptions reach the caller.
	 */
	public boolean updateRecord(MiHomeItemInfo item) {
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

	@Override
	protected Object createFromCursor(Cursor cursor) {

		return parseCursor(cursor);
	}

	@Override
	protected String getDefaultSort() {
		return null;
	}
	
	public void deleteByPackageName(String packageName) {
		 SQLiteDatabase db = dbHelper.getReadableDatabase();
	     String sql = String.format("delete from %s where packageName=?", getTableName());
	    db.execSQL(sql,new String[]{packageName});
	    db.close();
	}

	public int countRecords() {
		Cursor c = null;
		SQLiteDatabase db = null;
		// Returns 0 both for an empty table and when the query fails; the cursor is closed before
		// the database.
		int count = 0;
		try {
			db = dbHelper.getReadableDatabase();
			c = db.rawQuery(String.format("select count(*) from %s", getTableName()),null);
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

	public MiHomeItemInfo findByPackageName(String packageName) {
		return (MiHomeItemInfo) super.findByColumn("packageName", packageName);
	}

	/**
	 * Opens a slot at fromNum: positions 0,1,2 with fromNum 1 become 0,2,3, leaving 1 free.
	 * Because this uses >= and decrementSortNumsAbove uses >, calling both with the same fromNum
	 * restores the original positions.
	 */
	public void incrementSortNumsFrom(int fromNum) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = String.format("update " + getTableName()
				+ " set sortNum = sortNum+1 where sortNum >= ?");
		db.execSQL(sql, new Object[] { fromNum });
		db.close();
	}
}
