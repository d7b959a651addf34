/*
 * Keeps a SQLite cache of installed-game records in table game_thirdGameCache for
 * LocalFactoryBase. The static createTable sets up the schema; insert and parse convert between
 * LocationGameInfomation objects and rows. The remaining overrides give the base class the table
 * name, the key and order column (both _id), and a limit of 50.
 */
package com.raltaria.launcher.data.database.localGames;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.raltaria.launcher.data.database.LocalFactoryBase;
import com.raltaria.launcher.models.localApps.LocationGameInfomation;

public class InstalledLocalGamesFactory extends LocalFactoryBase {

	/**
	 * Safe to call repeatedly because of "if not exists". PackageName is unique, so a second row
	 * for the same package makes the insert's execSQL throw SQLException. signFlag and versionFlag
	 * have no declared type, so SQLite stores whatever value is bound to them.
	 */
	public static void createTable(SQLiteDatabase db) {
		Log.i("launcherdev","create table game_thirdGameCache");
		String sql = "create table if not exists game_thirdGameCache(" + "_id integer primary key," // 本地记录的唯一标识
				+ "PackageName varchar unique," // 包名
				+ "gid bigint," // 游戏ID
				+ "appLabel varchar," // 游戏名称
				+ "signature varchar," // 游戏签名
				+ "iconUri varchar," // 游戏图片
				+ "gametype integer,"
				+ "signFlag,"  //签名更改标志位
				+ "versionFlag,"//版本改变标志位
				+ "versionCode bigint)";

		db.execSQL(sql);
	}

	public InstalledLocalGamesFactory(Context context) {
		super(context);
	}

	@Override
	protected void insert(SQLiteDatabase db, Object obj) {
		this.insertInfo(db, (LocationGameInfomation) obj);
	}

	protected void insertInfo(SQLiteDatabase db, LocationGameInfomation gameGameInfomations) {
		String sql = "insert into game_thirdGameCache("
				+ "_id,"
				+ "PackageName," 
				+ "gid," 
				+ "appLabel,"
				+ "signature," 
				+ "iconUri,"
				+ "gametype,"
				+ "signFlag,"
				+ "versionFlag,"
				+ "versionCode"
				+ ")"
				+ "values(?,?,?,?,?,?,?,?,?,?)";

		// _id is bound to null. Because _id is an integer primary key, SQLite assigns the next
		// rowid, so callers never choose ids.
		db.execSQL(sql, new Object[] {
				null,
				gameGameInfomations.getPackageName(),
				gameGameInfomations.getGid(),
				gameGameInfomations.getAppLabel(),
				gameGameInfomations.getSignature(), 
				gameGameInfomations.getIconUri(),
				gameGameInfomations.getGametype(),
				gameGameInfomations.signFlag,
				gameGameInfomations.versionFlag,
				gameGameInfomations.getVersionCode()
				});
	}


	/**
	 * Maps the row the cursor already points at, looking columns up by name, and does not move the
	 * cursor. The flag fields are set directly; the other columns go through setters.
	 */
	protected LocationGameInfomation parseItem(Cursor c) {
		LocationGameInfomation gameGameInfomations = new LocationGameInfomation();
		gameGameInfomations.set_id(c.getInt(c.getColumnIndex("_id")));
		gameGameInfomations.setPackageName(c.getString(c.getColumnIndex("PackageName")));
		gameGameInfomations.setGid(c.getInt(c.getColumnIndex("gid")));
		gameGameInfomations.setAppLabel(c.getString(c.getColumnIndex("appLabel")));
		gameGameInfomations.setSignature(c.getString(c.getColumnIndex("signature")));
		gameGameInfomations.setIconUri(c.getString(c.getColumnIndex("iconUri")));
		gameGameInfomations.setGametype(c.getInt(c.getColumnIndex("gametype")));
		gameGameInfomations.signFlag = c.getInt(c.getColumnIndex("signFlag"));
		gameGameInfomations.versionFlag = c.getInt(c.getColumnIndex("versionFlag"));
		gameGameInfomations.setVersionCode(c.getInt(c.getColumnIndex("versionCode")));
		return gameGameInfomations;
	}

	@Override
	protected Object parse(Cursor c) {
		return parseItem(c);
	}

	@Override
	protected String getTableName() {
		return "game_thirdGameCache";
	}

	@Override
	protected String getPrimaryKey() {
		return "_id";
	}

	@Override
	protected String getOrderColumn() {
		return "_id";
	}

	@Override
	protected long getCacheLimit() {
		// Only the value 50 is defined here; how the limit is enforced is up to the base class.
		return 50;
	}

}
