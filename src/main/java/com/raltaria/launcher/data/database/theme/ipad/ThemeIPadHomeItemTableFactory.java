/*
 * Stores a launcher theme's home-screen grid in ThemeIPadAppItemTable. Each row is an entry placed
 * by page_index and sort_num; a row with a null parent_id sits on a page, and any other row
 * belongs to the entry whose id matches its parent_id. createTableWithDefaults builds the table
 * and seeds it. addLocalApps asks getNextSlot for a free position for each new package and inserts
 * it through addItem. The remove methods first close the gap the row leaves, either by shifting
 * sort_num on its page, moving later pages down, or dropping a parent left empty, and only then
 * delete the row. Each method gets its own database from dbHelper.
 */
package com.raltaria.launcher.data.database.theme.ipad;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.raltaria.launcher.data.database.LocalFactoryBase;
import com.raltaria.launcher.models.localApps.LocalAppInfo;
import com.raltaria.launcher.models.theme.ipad.IPadAppItemInfo;
import com.raltaria.utils.app.Logger2;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeIPadHomeItemTableFactory extends LocalFactoryBase {

	private static final String TAG = ThemeIPadHomeItemTableFactory.class.getSimpleName();
	
	public ThemeIPadHomeItemTableFactory(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * The table has no primary key or unique constraint. "if not exists" protects only the schema;
	 * the five seed inserts run on every call and would add duplicate rows. Call it once, when the
	 * table is first created.
	 */
	public void createTableWithDefaults(SQLiteDatabase db) {
		Logger2.logInfo(TAG, "ThemeIPadAppItemTable createTable() ");
		String sql = "create table if not exists ThemeIPadAppItemTable("
				+ "id varchar,"
				+ "parent_id varchar,"
				+ "color_lump integer,"
				+ "sort_num  integer," 
				+ "lable varchar,"
				+ "page_index  integer,"
				+ "type  integer,"
				+ "status  integer,"
				+ "integer_01  integer,"
				+ "integer_02  integer,"
				+ "integer_03  integer,"
				+ "varchar_01  varchar,"
				+ "varchar_02  varchar,"
				+ "varchar_03  varchar,"
				+ "package_name varchar"
				+ ")" ;

		db.execSQL(sql);
		
		// Each seed entry gets a random UUID as its id. That id is the key findById, removeById
		// and all the update methods match on.
		IPadAppItemInfo item1 = new IPadAppItemInfo(UUID.randomUUID().toString(), "高清播放", null, "org.cocos2dx.ShiTouMediaPlayer", -1, 0, 0, 0, 0);
		IPadAppItemInfo item2 = new IPadAppItemInfo(UUID.randomUUID().toString(), "游戏中心", null, "org.cocos2dx.STGameCenter", -1, 0, 1, 0, 0);
		IPadAppItemInfo item3 = new IPadAppItemInfo(UUID.randomUUID().toString(), "应用市场", null, "org.cocos2dx.STAppStore", -1, 0, 2, 0, 0);
		IPadAppItemInfo item4 = new IPadAppItemInfo(UUID.randomUUID().toString(), "深度优化", null, "org.cocos2dx.ShiTouOptimize", -1, 0, 3, 0, 0);
		IPadAppItemInfo item5 = new IPadAppItemInfo(UUID.randomUUID().toString(), "设置", null, "org.cocos2dx.ShiTouSetting", -1, 0, 4, 0, 0);
		
		insertInfo(db, item1);
		insertInfo(db, item2);
		insertInfo(db, item3);
		insertInfo(db, item4);
		insertInfo(db, item5);
		
	}

	private Context context;
	
	/**
	 * parent_id is not in the column list, so rows inserted here are stored with parent_id NULL.
	 * getItemsOnPage and both slot queries treat such rows as top-level.
	 */
	protected void insertInfo(SQLiteDatabase db, IPadAppItemInfo item) {
		String sql = "insert into ThemeIPadAppItemTable(" + "id," + "color_lump," + "sort_num," + "lable," + "page_index," + "type,"
										+ "package_name," + "status" + ") "
										+ "values(?,?,?,?,?,?,?,?)";

		db.execSQL(sql, new Object[] {item.getId(), item.getColorLump(), item.getSortNum(), item.getLable(), item.getPageIndex(), item.getType(), item.getPackageName(), item.getStatus()});
	}
	
	@Override
	protected void insert(SQLiteDatabase db, Object obj) {
		this.insertInfo(db, (IPadAppItemInfo) obj);
	}
	
	/**
	 * A row is skipped only when a row with the same package already exists and has type TYPE_APP.
	 * No match, or a match of any other type, lets the insert go ahead. Unlike insertInfo, this
	 * also writes parent_id, so entries can be added as children of another entry.
	 */
	public void addItem(IPadAppItemInfo item) {
		IPadAppItemInfo targetItem = this.findByPackageName(item.getPackageName());
		if (targetItem != null) {
			if (targetItem.getType() == IPadAppItemInfo.TYPE_APP) {
				// 同包名条目存在
				return;
			}
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "insert into ThemeIPadAppItemTable(" + "id," + "parent_id," + "color_lump," + "sort_num," + "lable," + "page_index," + "type,"
				+ "package_name," + "status" + ") "
				+ "values(?,?,?,?,?,?,?,?,?)";

		db.execSQL(sql, new Object[] {
				item.getId(), 
				item.getParentId(), 
				item.getColorLump(), 
				item.getSortNum(), 
				item.getLable(), 
				item.getPageIndex(), 
				item.getType(), 
				item.getPackageName(), 
				item.getStatus()
				});
	}
	
	@Override
	public void add(Object item){
		this.addItem((IPadAppItemInfo) item);
	}
	
	/**
	 * 添加本地应用图标
	 * 1.如果不存在，放到下一个空位
	 * 2.同包名的已经存在，不能添加
	 * @param localApps
	 */
	public void addLocalApps(ArrayList<LocalAppInfo> localApps) {
		// A null list is a no-op.
		if (localApps == null) {
			return;
		}
		for (int i = 0; i < localApps.size(); i++){
			LocalAppInfo localApp = localApps.get(i);     //  本地应用
			
			// 判断本地应用是否已存在
			IPadAppItemInfo existingItem = findByPackageName(localApp.getPackageName());
			// Any existing row with this package, whatever its type or parent, causes the app to
			// be skipped. This check is stricter than the one in addItem.
			if (existingItem != null) { // 应用存在
				continue;
			}
				// The slot is queried again for every app, so each insert counts toward the next
				// query. For example, if page 0 holds 17 top-level rows, this app gets (0,17) and
				// the next app moves on to another page.
				JSONObject slot = getNextSlot();
				try {
					int pageIndex = slot.getInt("page_index");
					int sortNum = slot.getInt("sort_num");

					IPadAppItemInfo localAppItemInfo = new IPadAppItemInfo();
					localAppItemInfo.setId(UUID.randomUUID().toString());
					// Math.random() is in [0,1), so the expression lies in [1,11), and the cast
					// truncates it to an integer from 1 to 10.
					localAppItemInfo.setColorLump((int) (Math.random() * 10 + 1));
					localAppItemInfo.setPackageName(localApp.getPackageName());
					localAppItemInfo.setSortNum(sortNum);
					localAppItemInfo.setPageIndex(pageIndex);
					localAppItemInfo.setLable(localApp.getAppLabel());
					localAppItemInfo.setType(IPadAppItemInfo.TYPE_APP);

					this.addItem(localAppItemInfo);

				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * Any exception while reading yields null instead of an item. The list-building queries add
	 * that null to their results as is.
	 */
	protected IPadAppItemInfo parseItem(Cursor c) {
		IPadAppItemInfo item = null;
		try {
			item = new IPadAppItemInfo();
			item.setId(c.getString(c.getColumnIndex("id")));
			item.setLable(c.getString(c.getColumnIndex("lable")));
			item.setPackageName(c.getString(c.getColumnIndex("package_name")));
			item.setPageIndex(c.getInt(c.getColumnIndex("page_index")));

			item.setColorLump(c.getInt(c.getColumnIndex("color_lump")));
			item.setParentId(c.getString(c.getColumnIndex("parent_id")));
			item.setType(c.getInt(c.getColumnIndex("type")));
			item.setSortNum(c.getInt(c.getColumnIndex("sort_num")));
			item.setStatus(c.getInt(c.getColumnIndex("status")));

			return item;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 根据包名查找应用图标
	 * @param packageName
	 * @return
	 */
	public IPadAppItemInfo findByPackageName(String packageName){
		return (IPadAppItemInfo)super.findByColumn("package_name",packageName);
	}
	
	public IPadAppItemInfo findById(String id){
		return (IPadAppItemInfo)super.findByColumn("id",id);
	}

	/**
	 * Returns only top-level rows of the page, ordered by sort_num; the page number is bound as a
	 * string. The cursor and the database are both closed in finally, so the returned items stay
	 * usable after the call.
	 */
	public ArrayList<IPadAppItemInfo> getItemsOnPage(int pageIndex) {
		ArrayList<IPadAppItemInfo> result = new ArrayList<>();

		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = dbHelper.getReadableDatabase();
			String sql = String.format("SELECT * FROM %s WHERE page_index = ? and parent_id is null order by sort_num", this.getTableName());
			c = db.rawQuery(sql, new String[] { String.valueOf(pageIndex) });

			if (c != null) {
				while (c.moveToNext()) {
					result.add(parseItem(c));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}

		return result;
	}
	
	public ArrayList<IPadAppItemInfo> getChildrenLimited(String parentId) {
		ArrayList<IPadAppItemInfo> result = new ArrayList<>();

		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = dbHelper.getReadableDatabase();
			// "limit 0,4" means offset 0, count 4, so at most four children come back. There is no
			// ORDER BY, so which four follows SQLite's row order.
			String sql = String.format("SELECT * from %s where parent_id = ? limit 0,4", this.getTableName());
			c = db.rawQuery(sql, new String[] { parentId });

			if (c != null) {
				while (c.moveToNext()) {
					result.add(parseItem(c));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 父目录下的所有条目
	 * @param parentId
	 * @return
	 */
	public ArrayList<IPadAppItemInfo> getChildren(String parentId) {
		ArrayList<IPadAppItemInfo> result = new ArrayList<>();

		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = dbHelper.getReadableDatabase();
			// Returns every child with no limit. The remove methods check whether this list has
			// size 1 to detect a parent that is about to become empty.
			String sql = String.format("SELECT * from %s where parent_id = ?", this.getTableName());
			c = db.rawQuery(sql, new String[] { parentId });

			if (c != null) {
				while (c.moveToNext()) {
					result.add(parseItem(c));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public JSONObject getLastSlot() {
		SQLiteDatabase db = null;
		Cursor c = null;

		JSONObject result = null;

		try {

			db = dbHelper.getReadableDatabase();

			// Finds the largest top-level sort_num on the highest page_index. Sort positions 0 to
			// 17 give 18 per page. Page 2 with a max of 5 gives (2,6); page 2 with a max of 17
			// gives (3,0); page -1 gives (0,0).
			String sql = String.format(
					"select max(sort_num) as sort_num,page_index from %s where page_index = (select max(page_index)  FROM %s) and parent_id is null",
					this.getTableName(), this.getTableName());

			c = db.rawQuery(sql, null);

			if (c != null && c.moveToFirst()) {
				int page_index = c.getInt(c.getColumnIndex("page_index"));
				int max_sort_num = c.getInt(c.getColumnIndex("sort_num"));

				result = new JSONObject();
				if (max_sort_num == 17 || page_index == -1) {
					result.put("page_index", ++page_index);
					result.put("sort_num", 0);
				} else {
					result.put("page_index", page_index);
					result.put("sort_num", ++max_sort_num);
				}
			} else {
				result = new JSONObject();
				result.put("page_index", 0);
				result.put("sort_num", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	public JSONObject getNextSlot() {
		JSONObject slot = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			// Groups top-level rows by page and takes the first page with fewer than 18 rows,
			// skipping page -1. The free position is the row count, which is the next index when a
			// page's sort_num values run 0..count-1. For example, pages with counts 18 and 7 give
			// (1,7).
			String sql = String.format(
					"select * from (SELECT page_index,count(*) as c FROM %s where parent_id is null group by page_index) where c <18 and page_index !=-1 limit 0,1",
					this.getTableName());
			Cursor c = db.rawQuery(sql, null);

			if (c != null && c.moveToFirst()) {

				slot = new JSONObject();
				slot.put("page_index", c.getInt(c.getColumnIndex("page_index")));
				slot.put("sort_num", c.getInt(c.getColumnIndex("c")));
			} else {

				// Every counted page is full, or only page -1 exists. The new slot is then the
				// first position after the highest top-level page: highest page 3 gives (4,0),
				// only page -1 gives (0,0), and an empty table gives (0,0) through the next else.
				sql = String.format("SELECT page_index FROM %s where parent_id is null order by page_index desc limit 0,1", this.getTableName());
				Cursor lastPageCursor = db.rawQuery(sql, null);

				if (lastPageCursor != null && lastPageCursor.moveToFirst()) {
					slot = new JSONObject();
					slot.put("page_index", lastPageCursor.getInt(0) + 1);
					slot.put("sort_num", 0);
				} else {
					slot = new JSONObject();
					slot.put("page_index", 0);
					slot.put("sort_num", 0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			slot = null;
		}

		return slot;
	}
	
	/**
	 * 更新条目位置信息
	 * @param id
	 * @param pageIndex
	 * @param sortNum
	 * @return
	 * -1 错误
	 * 0 更新成功
	 */
	public int updateItemPosition(String id, int pageIndex, int sortNum) {
		// Moves one row only; other rows keep their positions, so making room or closing the gap
		// is left to the caller via increaseSortNum or decrementSortNum. Returns 0 on success or
		// -1 if execSQL throws SQLException.
		int result = 0;
		SQLiteDatabase db;
		try {
			db = dbHelper.getWritableDatabase();
			String sql = String.format("update " + this.getTableName() + " set page_index = ?,sort_num = ?" + "where id = ?");
			db.execSQL(sql, new Object[] {pageIndex, sortNum, id});
			db.close();
		} catch (SQLException e) {
			e.printStackTrace();
			result = -1;
		}

		return result;
	}
	
	/**
	 * Overwrites every mapped column of the row that has the item's id, parent_id included. A null
	 * parent_id therefore turns the row into a top-level entry.
	 */
	public int updateItem(IPadAppItemInfo item) {
		int result = 0;
		SQLiteDatabase db;
		try {
			db = dbHelper.getWritableDatabase();
			String sql = String.format("update " + this.getTableName() + " set " + "color_lump = ? ," + "lable = ? ," 
					+ "package_name = ?," + "page_index = ?," 
					+ "parent_id = ?,"
					+ "sort_num = ?,"
					+ "type = ?,"
					+ "status = ?"
					+ " where id = ?");
			db.execSQL(sql, new Object[] { item.getColorLump(), item.getLable(), item.getPackageName(), item.getPageIndex(), 
					item.getParentId(),
					item.getSortNum(), item.getType(), item.getStatus(), item.getId()});
			db.close();
		} catch (SQLException e) {
			e.printStackTrace();
			result = -1;
		}

		return result;
	}

	/**
	 * Changes only the lable column of the row with this id. Returns 0, or -1 on SQLException.
	 */
	public int updateLabel(String id, String name) {
		int result = 0;
		SQLiteDatabase db;
		try {
			db = dbHelper.getReadableDatabase();
			String sql = String.format("update " + this.getTableName() + " set " + "lable = ? where id = ?");
			db.execSQL(sql, new Object[] { name, id });
			db.close();
		} catch (SQLException e) {
			e.printStackTrace();
			result = -1;
		}

		return result;
	}

	/**
	 * 根据包名删除条目；若在文件夹中且是最后一项，则一并删除该文件夹
	 * 
	 * @param packageName
	 * @return
	 * -1  错误
	 * 0 成功
	 */
	public int removeByPackageName(String packageName) {
		// If no row has this package, pcItem is null and the resulting exception is caught, so the
		// call returns -1 and nothing is deleted. Example: removing sort 2 from a page holding 0
		// to 4 turns 3 and 4 into 2 and 3, then the row is deleted.
		int result = 0;

		SQLiteDatabase db = null;
		try {
			// 1. 根据packageName 查找子项,是否在folder中
			IPadAppItemInfo pcItem = findByPackageName(packageName);
			String parentId = pcItem.getParentId();

			int pageIndex = pcItem.getPageIndex();
			int sortNum = pcItem.getSortNum();

			System.out.println("String parentId：" + parentId);
			// 2.是否存在父节点
			if (parentId == null || parentId.length() == 0) {
				// Positions are shifted before the delete runs, so the item's own row is still on
				// the page at this point: a list of one means the page empties.
				ArrayList<IPadAppItemInfo> pcItems = getItemsOnPage(pageIndex);
				if (pcItems == null || pcItems.size() == 1) {
					decrementPageIndexes(pageIndex);
				} else {
					decrementSortNum(sortNum, pageIndex);
				}
			} else {

				// If the item is its parent's only child, the parent is removed first through
				// removeById. Because that parent row is top-level, this also closes the gap on
				// its page. The child row itself is deleted below.
				ArrayList<IPadAppItemInfo> pcParentItems = getChildren(parentId);
				if (pcParentItems == null || pcParentItems.size() == 1) {
					removeById(parentId);
				}
			}

			db = dbHelper.getWritableDatabase();

			// Deletes every row with this package name, not just the one found above.
			String sql = String.format("delete from %s where package_name = ?", this.getTableName());
			db.execSQL(sql, new String[] { packageName });
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * Same flow as removeByPackageName but keyed by the UUID id.
	 */
	public int removeById(String id) {
		// Recursion happens only through the parent branch. The parent is looked up by id, and a
		// top-level parent ends the recursion.
		int result = 0;

		SQLiteDatabase db = null;
		try {
			// 1. 根据id 查找子项,是否在folder中
			IPadAppItemInfo pcItem = findById(id);
			String parentId = pcItem.getParentId();

			int pageIndex = pcItem.getPageIndex();
			int sortNum = pcItem.getSortNum();

			System.out.println("String parentId：" + parentId);
			// 2.是否存在父节点
			if (parentId == null || parentId.length() == 0) {
				ArrayList<IPadAppItemInfo> pcItems = getItemsOnPage(pageIndex);

				// 3. 更新本页条目sort_num
				if (pcItems == null || pcItems.size() == 1) {
					decrementPageIndexes(pageIndex);
				} else {
					decrementSortNum(sortNum, pageIndex);
				}
			} else {

				ArrayList<IPadAppItemInfo> pcParentItems = getChildren(parentId);
				if (pcParentItems == null || pcParentItems.size() == 1) {
					removeById(parentId);
				}
			}

			db = dbHelper.getWritableDatabase();

			String sql = String.format("delete from %s where id = ?", this.getTableName());
			db.execSQL(sql, new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 删除后填补本页空位
	 * @param sortNum
	 * @param pageIndex
	 * @return
	 */
	public int decrementSortNum(int sortNum, int pageIndex) {
		int result = 0;
		SQLiteDatabase db;
		try {
			db = dbHelper.getReadableDatabase();
			// Moves every row on the page whose sort_num is greater than the removed one down by
			// one, children included, since there is no parent_id filter. For example, removing 2
			// from 0 to 4 gives 0 to 3.
			String sql = String.format("update " + this.getTableName() + " set sort_num = sort_num-1 where sort_num > ? and page_index = ?");
			db.execSQL(sql, new Object[] { sortNum, pageIndex });
			db.close();
		} catch (SQLException e) {
			e.printStackTrace();
			result = -1;
		}

		return result;
	}

	public int decrementPageIndexes(int pageIndex) {
		int result = 0;
		SQLiteDatabase db;
		try {
			db = dbHelper.getReadableDatabase();
			// Moves every row on a later page down one page, so with pageIndex 1, pages 2 and 3
			// become 1 and 2. Rows on the emptied page itself are left as they are.
			String sql = String.format("update " + this.getTableName() + " set page_index = page_index-1 where page_index > ?");
			db.execSQL(sql, new Object[] { pageIndex });
			db.close();
		} catch (SQLException e) {
			e.printStackTrace();
			result = -1;
		}

		return result;
	}

	public int increaseSortNum(int sortNum, int pageIndex) {
		int result = 0;
		SQLiteDatabase db;
		try {
			db = dbHelper.getReadableDatabase();
			// ">=" moves the row at sortNum too, which frees that position. For example, opening 2
			// on a page with 0 to 4 shifts 2, 3 and 4 to 3, 4 and 5.
			String sql = String.format("update " + this.getTableName() + " set sort_num = sort_num+1 where sort_num >= ? and page_index = ?");
			db.execSQL(sql, new Object[] { sortNum, pageIndex });
			db.close();
		} catch (SQLException e) {
			e.printStackTrace();
			result = -1;
		}

		return result;
	}
	
	/**
	 * 更新条目的 parent_id
	 * @param item
	 */
	public void updateParentId(IPadAppItemInfo item) {
		// Changes only parent_id; page_index and sort_num keep their old values.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = String.format("update " + this.getTableName() + " set parent_id = ? where id = ?");
		db.execSQL(sql, new Object[] { item.getParentId(), item.getId() });
		db.close();
	}
	
	/**
	 * 查询所有 type = 1 的条目
	 * @return
	 */
	public ArrayList<IPadAppItemInfo> getTypeOneItems() {
		ArrayList<IPadAppItemInfo> result = new ArrayList<>();

		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = dbHelper.getReadableDatabase();
			// Filters on the literal type value 1.
			String sql = String.format("SELECT * from %s where type = 1", this.getTableName());
			c = db.rawQuery(sql, null);

			if (c != null) {
				while (c.moveToNext()) {
					result.add(parseItem(c));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public int getNextPageIndex() {
		int nextPageIndex = 0;
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = dbHelper.getReadableDatabase();
			// Returns the highest top-level page_index plus one, the same rule getNextSlot uses
			// when no page has room. If there are no top-level rows or an exception occurs, it
			// stays 0.
			String sql = String.format("SELECT page_index from %s where parent_id is null order by page_index desc limit 0,1", this.getTableName());
			c = db.rawQuery(sql, null);
			if (c != null && c.moveToFirst()) {
				nextPageIndex = c.getInt(0) + 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nextPageIndex;
	}

	@Override
	protected Object parse(Cursor c) {
		return parseItem(c);
	}

	@Override
	protected String getTableName() {
		return "ThemeIPadAppItemTable";
	}

	@Override
	protected String getPrimaryKey() {
		// The table declares no primary key, so this returns null. Rows are addressed by the id
		// column in this class's own SQL.
		return null;
	}

}
