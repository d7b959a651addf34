/*
 * Keeps a LocalAppTable of apps on top of LocalFactoryBase, with each row holding a package name,
 * path, version code, label, signature and integer flag. Rows are added through insertObject,
 * looked up or changed by packageName, and listed either for a given flag or split into flag 5
 * versus every other flag, with one row per package. Each query or update opens the database, runs
 * its statement and closes the database within the same call.
 */
package com.raltaria.launcher.data.database.game;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.raltaria.launcher.data.database.LocalFactoryBase;
import com.raltaria.launcher.models.localApps.LocalAppInfo;
import com.raltaria.utils.app.Logger2;

import java.util.ArrayList;

public class LocalAppFactory extends LocalFactoryBase{
	
	public LocalAppFactory(Context context) {
		super(context);
		this.context = context;
	}
		
	
		
	private Context context;
	
   
	/**
	 * Must run on the database before use. IF NOT EXISTS means calling it again is not an error.
	 */
	public static void createTable(SQLiteDatabase db) {
		
		String sql = "create table if not exists LocalAppTable(_id integer primary key,"
				+ "versionCode bigint,"
				+ "path  varchar,"
				+ "flag bigint,"
				+ "packageName varchar,"
				+ "appLabel varchar,"
				+ "signature varchar)";

		db.execSQL(sql);
	}
	
	/**
	 * Every column is read by name, so the cursor must come from a select * over this table, as
	 * the grouped queries below are.
	 */
	protected LocalAppInfo cursorToInfo(Cursor cursor) {
		LocalAppInfo appInfo = new LocalAppInfo();
		appInfo._id = cursor.getInt(cursor.getColumnIndex("_id"));
		Logger2.logErrorMessage("LocalAppInfo", "_id"+appInfo._id);
		appInfo.setAppLabel(cursor.getString(cursor.getColumnIndex("appLabel")));
		appInfo.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
		appInfo.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
		appInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
		appInfo.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
		appInfo.setVersionCode(cursor.getInt(cursor.getColumnIndex("versionCode")));

		return appInfo;
	}
       
	@Override
	protected String getTableName() {
		return "LocalAppTable";
	}

	
	@Override
	protected String getKeyColumn() {
		return "_id";
	}
	
	/**
	 * The flag is passed as text because findAllByColumn takes a string value, so 5 becomes "5".
	 */
	public ArrayList<LocalAppInfo> getByFlag(int flag){		
		return super.findAllByColumn("flag",""+flag);		
	}

	protected void insertInfo(SQLiteDatabase db, LocalAppInfo info) {

		// _id is bound as null so SQLite assigns the next id. Nothing here stops a package from
		// having several rows, and the grouped queries below return only one row per package.
		db.execSQL(
				"insert into LocalAppTable(_id,versionCode,path,flag,packageName,appLabel,signature) values(?,?,?,?,?,?,?)",
				new Object[] { 
								null, 
								info.getVersionCode(), 
								info.getPath(), 
								info.getFlag(),
								info.getPackageName(),
								info.getAppLabel(),
								info.getSignature()

				});

	}

	@Override
	protected Object parseCursor(Cursor cursor) {
		return cursorToInfo(cursor);
	}

	@Override
	protected void insertObject(SQLiteDatabase sqlDb, Object object) {
		insertInfo(sqlDb, (LocalAppInfo) object);
	}

	
	/**
	 * Removes every row for the package, duplicates included.
	 */
	public void deleteByPackageName(String packageName){
		SQLiteDatabase sqlDb = dbHelper.getReadableDatabase();
		String sql = String.format("delete from %s where packageName=?",getTableName());
		sqlDb.execSQL(sql,new String[]{packageName});
		sqlDb.close();		
	}
	
	/**
	 * Changes the flag on every row of the package, which moves it between getGroupedApps and
	 * queryNotFlag5.
	 */
	public void updateFlag(String packageName,int flag){
		SQLiteDatabase sqlDb = dbHelper.getReadableDatabase();
		String sql = String.format("update %s set flag=? where packageName=?",getTableName());
		sqlDb.execSQL(sql,new Object[]{flag,packageName});
		sqlDb.close();	
	}
	
	/**
	 * Returns the base class's single match for packageName, cast to LocalAppInfo.
	 */
	public LocalAppInfo getByPackageName(String packageName){
		return (LocalAppInfo)super.findByColumn("packageName",packageName);
	}
	
	/**
	 * Updates the path on every row that shares this package name.
	 */
	public void updatePath(String packageName,String path){
		SQLiteDatabase sqlDb = dbHelper.getReadableDatabase();
		String sql = String.format("update %s set path=? where packageName=?",getTableName());
		sqlDb.execSQL(sql,new Object[]{path,packageName});
		sqlDb.close();	
	}
	
	@Override
	protected String getOrderColumn() {
		return "_id";
	}

	/**
	 * 获取 flag 为 5 的应用，每个包名一条
	 * @return 出错或无结果游标时返回 null
	 */
	public ArrayList<LocalAppInfo> getGroupedApps(){
		ArrayList<LocalAppInfo> infos = null;
		SQLiteDatabase sqlDb = null;
		Cursor cursor = null;
	    try {
	    	sqlDb = dbHelper.getReadableDatabase();
	    	
			// select * with GROUP BY packageName returns one row per package. If a package has
			// several rows, SQLite picks which one supplies the other columns, and there is no
			// ORDER BY here.
			String sql = String.format("select * from %s where flag = 5 group by packageName", getTableName());
					
	        cursor = sqlDb.rawQuery(sql, null);		     
            if(cursor != null) {
            	infos = new ArrayList<LocalAppInfo>();
            	while(cursor.moveToNext()) { 
            		infos.add(cursorToInfo(cursor));
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
            infos = null;
        } finally {
           if (cursor != null) cursor.close();
           if (sqlDb  != null) sqlDb.close();
        }
	    return infos;
	}
	
	/**
	 * 获取 flag 不为 5 的应用，每个包名一条，按排序列升序
	 * @return 出错或无结果游标时返回 null
	 */
	public ArrayList<LocalAppInfo> queryNotFlag5(){
		ArrayList<LocalAppInfo> infos = null;
		SQLiteDatabase sqlDb = null;
		Cursor cursor = null;
	    try {
	    	sqlDb = dbHelper.getReadableDatabase();
	    	
			// getOrderColumn always returns "_id" here, so the second form runs and the groups
			// come back by ascending _id.
			String sql = TextUtils.isEmpty(getOrderColumn())?
	    			String.format("select * from %s where flag !=5 group by packageName", getTableName()) :
	    			String.format("select * from %s where flag !=5 group by packageName order by %s ASC", getTableName(), getOrderColumn());
					
	        cursor = sqlDb.rawQuery(sql, null);		     
            if(cursor != null) {
            	infos = new ArrayList<LocalAppInfo>();
            	while(cursor.moveToNext()) { 
            		infos.add(cursorToInfo(cursor));
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
            infos = null;
        } finally {
           if (cursor != null) cursor.close();
           if (sqlDb  != null) sqlDb.close();
        }
	    return infos;
	}
}
