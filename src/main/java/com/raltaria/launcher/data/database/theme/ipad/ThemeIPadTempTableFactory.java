/*
 * Stores IPadAppItemInfo entries in ThemeIPadTempTable as one row per item, identified by a
 * caller-supplied string id. The overrides of getTableName, createFromCursor and
 * insertRecord(SQLiteDatabase, Object) connect this table to LocalFactoryBase. createFromCursor
 * hands each row to parseCursor, and findByPackageName uses the base findByColumn lookup.
 * createTable must have run on the database before any insert, query, delete or update can
 * succeed. deleteById and updateInfo each open their own writable database from dbHelper instead
 * of taking one from the caller.
 */
package com.raltaria.launcher.data.database.theme.ipad;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.raltaria.launcher.data.database.LocalFactoryBase;
import com.raltaria.launcher.models.theme.ipad.IPadAppItemInfo;

public class ThemeIPadTempTableFactory extends LocalFactoryBase{

	private Context context;
	
	public ThemeIPadTempTableFactory (Context context) {
		super(context);
		this.context =context;
	}

	@Override
	protected String getTableName() {
		return "ThemeIPadTempTable";
	}

	/**
	 * Values are bound in the order of the column list, not the table's declared order. The id
	 * comes from the bean because the table has no primary key that could assign one.
	 */
	protected void insertRecord(SQLiteDatabase db,IPadAppItemInfo  bean) {
		db.execSQL("insert into ThemeIPadTempTable(id,parent_id,color_lump,sort_num,lable,page_index,type,package_name,status) values(?,?,?,?,?,?,?,?,?)",
				new Object[]{
				 bean.getId(),
				 bean.getParentId(),
				 bean.getColorLump(),
				 bean.getSortNum(),			 	 
				 bean.getLable(),
				 bean.getPageIndex(),
				 bean.getType(),
				 bean.getPackageName(),
				 bean.getStatus()
			});
	}

	@Override
	protected void insertRecord(SQLiteDatabase db, Object bean) {
		// The bean must be an IPadAppItemInfo; any other type throws ClassCastException here.
		insertRecord(db, (IPadAppItemInfo) bean);
	}

	/**
	 * 将游标解析成对象
	 */
	protected IPadAppItemInfo parseCursor(Cursor c) {
		IPadAppItemInfo item=null;
		// A failure reading any column, such as one the cursor lacks, is caught and turns the
		// whole row into null rather than a half-filled item.
		try {
			item=new IPadAppItemInfo();
			item.setId(c.getString(c.getColumnIndex("id")));
			
			item.setLable(c.getString(c.getColumnIndex("lable")));
			item.setPackageName(c.getString(c.getColumnIndex("package_name")));
			item.setPageIndex(c.getInt(c.getColumnIndex("page_index")));
			item.setColorLump(c.getInt(c.getColumnIndex("color_lump")));
			item.setParentId(c.getString(c.getColumnIndex("parent_id")));
			item.setType(c.getInt(c.getColumnIndex("type")));
			item.setSortNum(c.getInt(c.getColumnIndex("sort_num")));
			item.setStatus(c.getInt(c.getColumnIndex("status")));
		} catch (Exception e) {
			item=null;
			e.printStackTrace();
		}
		return item;
	}

	public IPadAppItemInfo findByPackageName(String packageName) {
		// The cast holds because createFromCursor only ever yields an IPadAppItemInfo or null.
		return (IPadAppItemInfo) super.findByColumn("package_name",
				packageName);
	}

	@Override
	protected Object createFromCursor(Cursor cursor) {
		return parseCursor(cursor);
	}

	public void createTable(SQLiteDatabase db) {
		// The columns carry no constraints, so duplicate ids can exist, and deleteById and
		// updateInfo then act on every row sharing that id.
		db.execSQL("create table if not exists ThemeIPadTempTable(id varchar,parent_id varchar,color_lump integer,sort_num  integer,lable varchar,page_index  integer,type  integer,status  integer,integer_01  integer,integer_02  integer,integer_03  integer,varchar_01  varchar,varchar_02  varchar,varchar_03  varchar,package_name varchar)");
	}

	@Override
	protected String getDefaultSort() {
		return null;
	}

	public int deleteById(String id) {
		 // Returns 0 when the delete statement ran, even if no row matched, and -1 if opening the
		 // database or running the statement threw. The database is closed in both cases.
		 int result = 0;
		SQLiteDatabase db = null;
		try {
			 db = dbHelper.getWritableDatabase();
			String sql = String.format("delete from %s where id = ?", getTableName());
			db.execSQL(sql,new String[]{id});
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}finally {
			if (db!=null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 更新编辑表记录
	 */
	public int updateInfo(IPadAppItemInfo item) {
		// Rows are matched by id and every listed column is overwritten from item, so item must
		// carry the full row rather than only the changed fields. Returns 0 on success and -1 only
		// for android.database.SQLException; other exceptions reach the caller.
		int result = 0;
		 try {
			 SQLiteDatabase db = dbHelper.getWritableDatabase();
             String sql = String.format(
            		 "update " + getTableName()   + " set "
            		 + "color_lump = ? ,"
            		 + "lable = ? ,"
            		 + "package_name = ?,"
            		 + "page_index = ?,"
				     + "parent_id = ?,"
				     + "sort_num = ?,"
				     + "type = ?,"
				     + " status = ?"
				     + " where id = ?"
				     );
            
             // The final bound value is the id for the where clause; the order must match the
             // placeholders above.
             db.execSQL(sql,new Object[]{
            		 				item.getColorLump(),
            		 				item.getLable(),
            		 				item.getPackageName(),
            		 				item.getPageIndex(),
            		 				item.getParentId(),
            		 				item.getSortNum(),
            		 				item.getType(),
            		 				item.getStatus(),
            		 				item.getId()
            		 				});
            db.close();
		} catch (SQLException e) {
			e.printStackTrace();
			result = -1;
		}
	  return result;
	}	
}
