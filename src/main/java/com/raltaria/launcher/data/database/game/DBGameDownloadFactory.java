/*
 * Persists game download entries in game_download and keeps their status, progress and score
 * readable by game id. insertInfo flattens the screenshot and category arrays into '#'-joined
 * strings, and rows are read back either fully by cursorToInfo, which splits those strings, or
 * partially by cursorToPartialInfo for queryAll. Status and percent are changed in place by
 * gameid. cleanAndGetAll drops rows with status 1, 3 or 5 whose downloaded file, named packagename
 * plus the URL's last four characters, is absent from the download directory. Deletions and clear
 * register 1000003 with ValueRegistry after they run.
 */
package com.raltaria.launcher.data.database.game;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.raltaria.launcher.data.database.LocalFactoryBase;
import com.raltaria.launcher.models.game.GameDownloadInfo;
import com.raltaria.utils.CommonUtils;
import com.raltaria.utils.app.Logger2;
import com.raltaria.utils.system.ValueRegistry;

import java.io.File;
import java.util.ArrayList;

public class DBGameDownloadFactory extends LocalFactoryBase {
	
	/**
	 * Log tag passed to every Logger2 call in this class.
	 */
	private final String tag = "DBGameDownloadFactory";

	public DBGameDownloadFactory(Context context) {
		super(context);
		this.context=context;
	}

	
	/**
	 * Kept for hasDownloadedFile, which needs it to resolve the download directory.
	 */
	private Context context;
	
	
	/**
	 * Must run on the database before any other method. IF NOT EXISTS lets it be called on every
	 * open without error.
	 */
	public static void createTable(SQLiteDatabase db) {
		String sql = "create table if not exists game_download("
				+ "_id integer primary key," + "gameid bigint,"
				+ "name varchar," + "catalog varchar," + "author varchar,"
				+ "createBy varchar,"
				+ "createdTime varchar,"
				+ "dcount varchar,"
				+ "describe varchar," + "dtype bigint," + "language bigint,"
				+ "durl varchar," + "md5 varchar," + "packagename varchar,"
				+ "vercode bigint," + "vername varchar," + "osversion varchar,"
				+ "size bigint," + "versionDesc varchar,"
				+ "permission varchar," + "score bigint," + "tcount bigint,"
				+ "updateTime varchar," + "icon varchar," + "backgroud varchar,"
				+ "poster varchar," + "screenshot varchar," + "percent bigint,"
				+ "status bigint)";

		db.execSQL(sql);
	}

	/**
	 * Array fields are rebuilt by splitting on '#': a stored "a#b" gives {"a","b"}, and a stored
	 * "" gives a one-element array holding "". This reverses the joining done in insertInfo.
	 */
	protected GameDownloadInfo cursorToInfo(Cursor cursor) {
		GameDownloadInfo info = new GameDownloadInfo();
		
		info._id = cursor.getInt(cursor.getColumnIndex("_id"));
		Logger2.logErrorMessage(tag, "_id"+info._id);
		info.setGameid(cursor.getString(cursor.getColumnIndex("gameid")));
		info.setName(cursor.getString(cursor.getColumnIndex("name")));
		info.setCategory(cursor.getString(cursor.getColumnIndex("catalog")).split("#"));
		info.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
		info.setCreated_at(cursor.getString(cursor.getColumnIndex("createdTime")));
		info.setDescribe(cursor.getString(cursor.getColumnIndex("describe")));
		info.setDownload_url(cursor.getString(cursor.getColumnIndex("durl")));
		info.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
		info.setPackagename(cursor.getString(cursor.getColumnIndex("packagename")));
		info.setVersion_name(cursor.getString(cursor.getColumnIndex("vername")));
		info.setUpdate_time(cursor.getString(cursor.getColumnIndex("updateTime")));
		info.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
		info.setBackgroud(cursor.getString(cursor.getColumnIndex("backgroud")));
		info.setPoster(cursor.getString(cursor.getColumnIndex("poster")));
		info.setScreenshot(cursor.getString(cursor.getColumnIndex("screenshot")).split("#"));
		info.setDownload_count(cursor.getInt(cursor.getColumnIndex("dcount")));
		info.setDevice_type(cursor.getInt(cursor.getColumnIndex("dtype")));
		info.setLanguage(cursor.getInt(cursor.getColumnIndex("language")));
		info.setVersion_code(cursor.getInt(cursor.getColumnIndex("vercode")));
		info.setSize(cursor.getInt(cursor.getColumnIndex("size")));
		info.setScore(cursor.getInt(cursor.getColumnIndex("score")));
		info.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		info.setPercent(cursor.getInt(cursor.getColumnIndex("percent")));
		return info;
	}

	@Override
	protected String getTableName() {
		return "game_download";
	}

	@Override
	protected String getKeyColumn() {
		return "_id";
	}
	

	protected void insertInfo(SQLiteDatabase db, GameDownloadInfo info) {

		// Starts as "#" so that a null or empty array ends up as "" once the leading '#' is stripped below.
		StringBuffer screenshotBuffer = new StringBuffer("#");
		String[] screenshots = info.getScreenshot();
	
		// When there are items, the buffer is rebuilt empty so that each item gets a leading '#':
		// {"s1","s2"} gives "#s1#s2".
		if (screenshots != null && screenshots.length > 0) {
			screenshotBuffer = new StringBuffer();
			for (int i = 0; i < screenshots.length; i++) {
				screenshotBuffer.append("#").append(info.screenshot[i]);
			}
		}

		// Removes only the first '#': "#s1#s2" becomes "s1#s2", and the starting "#" becomes "". A
		// '#' inside an item is kept, and that item is split in two when read back.
		String screenshot = screenshotBuffer.replace(screenshotBuffer.indexOf("#"), "#".length(), "")
				.toString();

		// Uses the same joining as screenshots: {"rpg"} is stored as "rpg", and a null or empty
		// array is stored as "".
		String[] categories = info.getCategory();
		StringBuffer categoryBuffer = new StringBuffer("#");

		if (categories != null && categories.length > 0) {
			categoryBuffer = new StringBuffer();
			for (int i = 0; i < categories.length; i++) {
				categoryBuffer.append("#").append(categories[i]);
			}
		}

		String category = categoryBuffer.replace(categoryBuffer.indexOf("#"), "#".length(), "")
				.toString();

		// _id is bound as null so SQLite assigns it. The 23 values follow the column list in
		// order, so adding a column means changing both lists together.
		db.execSQL(
				"insert into game_download(_id,gameid,name,catalog,author,createdTime,"
						+ "dcount,describe,dtype,language,durl,"
						+ "md5,packagename,vercode,vername,size,score,"
						+ "updateTime,icon,backgroud,screenshot,status,percent)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { 
								null, 
								info.getGameid(), 
								info.getName(),
								category,
								info.getAuthor(), 
								info.getCreated_at(), 
								info.getDownload_count(),
								info.getDescribe(), 
								info.getDevice_type(), 
								info.getLanguage(),
								info.getDownload_url(), 
								info.getMd5(), 
								info.getPackagename(), 
								info.getVersion_code(),
								info.getVersion_name(), 
								info.getSize(),
								info.getScore(), 
								info.getUpdate_time(), 
								info.getIcon(), 
								info.getBackgroud(), 
								screenshot,
								info.getStatus(),
								info.getPercent() 
				});
	}

	@Override
	protected Object parseCursor(Cursor cursor) {
		return cursorToInfo(cursor);
	}

	@Override
	protected void insertObject(SQLiteDatabase sqlDb, Object object) {
		insertInfo(sqlDb, (GameDownloadInfo) object);
	}

	/**
	 * Removes every row with this gameid, then registers 1000003. If execSQL throws, the
	 * registration and close are not reached.
	 */
	public void deleteByGameId(String gameid) {
		SQLiteDatabase sqlDb = dbHelper.getReadableDatabase();
		String sql = String.format("delete from %s where gameid=?",
				getTableName());
		sqlDb.execSQL(sql, new String[] { gameid });

		sqlDb.close();
		ValueRegistry.register(1000003);
	}

	/**
	 * Updates every row with this gameid. If no row matches, nothing changes and no error is
	 * raised.
	 */
	public void updateStatus(String id, int status) {
		SQLiteDatabase sqlDb = dbHelper.getReadableDatabase();
		String sql = String.format("update %s set status=? where gameid=?",
				getTableName());
		sqlDb.execSQL(sql, new Object[] { status, id });
		sqlDb.close();
	}

	/**
	 * Writes status and percent in one statement, so a row is never left with only one of them
	 * updated.
	 */
	public void updateStatusAndPercent(String id, int status, int percent) {
		SQLiteDatabase sqlDb = dbHelper.getReadableDatabase();
		String sql = String.format(
				"update %s set status=?,percent=? where gameid=?",
				getTableName());
		sqlDb.execSQL(sql, new Object[] { status, percent, id });
		sqlDb.close();
	}

	/**
	 * Works like deleteByGameId but matches packagename, so it removes every game row that shares
	 * the package.
	 */
	public void deleteByPackageName(String packageName) {
		SQLiteDatabase sqlDb = dbHelper.getReadableDatabase();

		String sql = String.format("delete from %s where packagename=?",
				getTableName());
		sqlDb.execSQL(sql, new String[] { packageName });
		sqlDb.close();
		ValueRegistry.register(1000003);
	}

	/**
	 * findColumnValue returns the status as text. A missing row maps to 0, so a caller sees the
	 * same value for "no row" and a stored status of 0.
	 */
	public int getStatusById(String id) {
		String status =  findColumnValue("status","gameid",id);
		Logger2.logInfo(tag, "findGameDownloadStatusById status : "+status);
        if(status == null){
        	status = 0+"";
        }		
		return Integer.parseInt(status);
	}
	
	
	/**
	 * A missing row maps to -1 rather than 0, which separates it from a stored score of 0.
	 */
	public int getScoreById(String id) {
		String score =  findColumnValue("score","gameid",id);
		Logger2.logInfo(tag, "findGameScoreById score : "+score);
		if (score == null) {
			score = "-1";
		}
		return Integer.parseInt(score);
	}
	
	/**
	 * Fills ten fields. Category, screenshot, author, score and the other text fields keep
	 * GameDownloadInfo's defaults.
	 */
	public GameDownloadInfo cursorToPartialInfo(Cursor cursor){
		GameDownloadInfo gameInfo = new GameDownloadInfo();
		gameInfo._id = cursor.getInt(cursor.getColumnIndex("_id"));
		Logger2.logErrorMessage(tag, "_id"+gameInfo._id);
		gameInfo.setGameid(cursor.getString(cursor.getColumnIndex("gameid")));
		gameInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
		gameInfo.setDownload_url(cursor.getString(cursor.getColumnIndex("durl")));
		gameInfo.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
		gameInfo.setPackagename(cursor.getString(cursor.getColumnIndex("packagename")));
		gameInfo.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
		gameInfo.setDevice_type(cursor.getInt(cursor.getColumnIndex("dtype")));
		gameInfo.setLanguage(cursor.getInt(cursor.getColumnIndex("language")));
		gameInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		gameInfo.setPercent(cursor.getInt(cursor.getColumnIndex("percent")));
		return gameInfo;
	}
	
	//返回所有下载条目；状态为1、3、5的条目若在数据库中存在但文件不
	//存在，则删除此条目
	public ArrayList<GameDownloadInfo> cleanAndGetAll() {
		// queryAll returns null only when its query throws. In that case the query is run once
		// more and that result is returned unchanged.
		ArrayList<GameDownloadInfo> gameDownloadList = queryAll();
		int size;
		if (gameDownloadList == null) {
			return queryAll();
		} else {
			size = gameDownloadList.size();
		}
		
		for(int i=0;i<size;i++){
			GameDownloadInfo gameDownloadInfo = gameDownloadList.get(i);
			boolean fileExists = true;
			// Takes the URL's last four characters as the extension, for example ".../game.apk"
			// gives ".apk", so the file checked is packagename + ".apk".
			String suffix = gameDownloadInfo.getDownload_url().substring(
					gameDownloadInfo.getDownload_url().length() - 4,
					gameDownloadInfo.getDownload_url().length());
			// Only statuses 1, 3 and 5 require a file on disk. Any other status leaves fileExists
			// true, so the row is kept.
			switch(gameDownloadInfo.status){
				case 1:
					fileExists = this.hasDownloadedFile(gameDownloadInfo.getPackagename() + suffix);
					break;
				case 3:
					fileExists = this.hasDownloadedFile(gameDownloadInfo.getPackagename() + suffix);
					break;
				case 5:
					fileExists = this.hasDownloadedFile(gameDownloadInfo.getPackagename() + suffix);
					break;
				default:
					break;
			}
			// The loop walks a list that was already read, so deleting rows does not shift it. The
			// final queryAll returns the table after the deletions.
			if (!fileExists)
				deleteByGameId(gameDownloadInfo.getGameid());
		}
		return queryAll();
	}
	
	/**
	 * Looks up the name in the directory returned by CommonUtils.createDownloadDir and reports
	 * whether that file exists. The directory path and the name are joined as plain strings.
	 */
	public boolean hasDownloadedFile(String localFileName){
		String downloadDir = CommonUtils.createDownloadDir(context).getPath();
		File localFile = new File(downloadDir+localFileName);
		return localFile.exists();
	}
	
	/**
	 * Runs the base class clear first, then registers 1000003, as the delete methods do.
	 */
	@Override
	public void clear(){
		super.clear();
		ValueRegistry.register(1000003);
	}
	
	@Override
	protected String getOrderColumn() {
		return "_id";
	}

	/**
	 * Given to the base class as this table's cache limit.
	 */
	@Override
	protected long getCacheLimit() {
		return 100L;
	}

	/**
	 * Skips rows with status 4 and reads each kept row with cursorToPartialInfo. An empty table
	 * gives an empty list, and any exception gives null. The cursor and database are closed in
	 * finally on both paths.
	 */
	public ArrayList<GameDownloadInfo> queryAll(){
		ArrayList<GameDownloadInfo> infos = null;
		SQLiteDatabase sqlDb = null;
		Cursor cursor = null;
	    try {
	    	sqlDb = dbHelper.getReadableDatabase();
	    	
			// getOrderColumn always returns "_id" here, so the ordered form is used and rows come
			// back by ascending _id.
			String sql = TextUtils.isEmpty(getOrderColumn())?
	    			String.format("select * from %s", getTableName()) :
	    			String.format("select * from %s order by %s asc", getTableName(), getOrderColumn());
					
	        cursor = sqlDb.rawQuery(sql, null);		     
            if(cursor != null) {
            	infos = new ArrayList<GameDownloadInfo>();
            	while(cursor.moveToNext()) { 
            		int status = cursor.getInt(cursor.getColumnIndex("status"));
            		if(status!=4){
            			infos.add(cursorToPartialInfo(cursor));
            		}
            		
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
