/*
 * Lets a subclass get table reads, inserts and deletes once it names the table and overrides the
 * hooks it needs. Reads go through one private query that returns parsed rows in order-column
 * order. It gives an empty list when nothing matches and null when SQLite throws. The single-row
 * lookup builds on it, while findColumnValue runs its own one-column query. Inserts call the
 * subclass's row writer, then trim the table to the cache limit, keeping the highest order values.
 * Write methods let exceptions propagate instead of logging them.
 */
package com.raltaria.launcher.data.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.raltaria.utils.app.Logger2;

import java.util.ArrayList;

/**
 * 本地数据库 stone_game.db 中一张表的工厂基类。每次操作打开数据库，结束时关闭。
 * Subclasses name their hooks in one of several families. Each default hands on to the next name
 * of its family, so the base reaches whichever one a subclass overrides.
 */
public abstract class LocalFactoryBase {

	private static final String TAG = LocalFactoryBase.class.getSimpleName();

	/**
	 * Every operation opens a database from this helper and closes it before returning; release
	 * closes the helper itself.
	 */
	protected LocalOpenHelper dbHelper;

	public LocalFactoryBase(Context context) {
		// 这里不打开数据库：LocalOpenHelper 的 onCreate/onUpgrade 自己也会创建工厂
		dbHelper = new LocalOpenHelper(context);
	}

	protected abstract String getTableName();

	// 主键列
	protected String getKeyColumn() { return getPrimaryKey(); }
	/**
	 * The key column chain ends at "_id"; overriding any link changes the column that deleteByKey
	 * and cache trimming use.
	 */
	protected String getPrimaryKey() { return getIdColumn(); }
	protected String getIdColumn() { return "_id"; }

	// 游标当前行 -> 对象
	protected Object parseCursor(Cursor c) { return parse(c); }
	protected Object parse(Cursor c) { return createFromCursor(c); }
	protected Object createFromCursor(Cursor c) { return fromCursor(c); }
	protected Object fromCursor(Cursor c) { return toObject(c); }
	/**
	 * Unless a subclass overrides one link of this chain, every row parses to null, and lists then
	 * hold nulls.
	 */
	protected Object toObject(Cursor c) { return null; }

	// 对象 -> 一行
	protected void insert(SQLiteDatabase db, Object obj) { insertObject(db, obj); }
	protected void insertObject(SQLiteDatabase db, Object obj) { insertRecord(db, obj); }
	/**
	 * The default writes nothing, yet insertRecord still runs the cache trim afterwards.
	 */
	protected void insertRecord(SQLiteDatabase db, Object obj) { }

	// 升序排序列，为空时不排序
	protected String getOrderColumn() { return getDefaultSort(); }
	/**
	 * A null or empty order means query does not sort, and trimming falls back to the key column.
	 */
	protected String getDefaultSort() { return null; }

	/**
	 * 行数上限，0 为不限；插入后超出的最旧行被删除
	 */
	protected long getCacheLimit() { return 0; }

	/**
	 * Nothing is cached in memory here, so no expiry applies.
	 */
	protected long getExpireTime() { return 0; }

	/**
	 * Rows whose column equals value, in order; null when the query fails.
	 */
	private ArrayList query(String column, String value, String limit) {
		// An empty list means no matching rows; null is kept only for a failed query, so callers
		// can tell the two apart.
		ArrayList list = new ArrayList();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			String order = getOrderColumn();
			// A null column means no where clause and every row; the value is bound as a
			// parameter, while the column name is placed into the SQL text.
			c = db.query(getTableName(), null, column == null ? null : column + "=?",
					column == null ? null : new String[] { value }, null, null,
					TextUtils.isEmpty(order) ? null : order + " asc", limit);
			while (c.moveToNext()) {
				list.add(parseCursor(c));
			}
		} catch (Exception e) {
			Logger2.logError(TAG, "query " + getTableName(), e);
			list = null;
		} finally {
			// The cursor is closed before its database, on success and on failure.
			if (c != null) c.close();
			if (db != null) db.close();
		}
		return list;
	}

	public Object findByColumn(String column, String value) {
		// With limit "1", this is the first row in order-column order; null covers no match, a
		// failed query and a row that parsed to null.
		ArrayList list = query(column, value, "1");
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	protected Object queryByColumn(String column, String value) {
		return findByColumn(column, value);
	}

	public ArrayList findAllByColumn(String column, String value) {
		return query(column, value, null);
	}

	protected ArrayList queryListByColumn(String column, String value) {
		return findAllByColumn(column, value);
	}

	public ArrayList findAll() {
		return query(null, null, null);
	}

	public ArrayList getAll() {
		return findAll();
	}

	/**
	 * The first row's column value where whereColumn equals whereValue, or null.
	 */
	protected String findColumnValue(String column, String whereColumn, String whereValue) {
		String result = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			// No order is given, so with several matches the first row SQLite returns is used; a
			// NULL cell also yields null.
			c = db.query(getTableName(), new String[] { column }, whereColumn + "=?",
					new String[] { whereValue }, null, null, null, "1");
			if (c.moveToFirst()) {
				result = c.getString(0);
			}
		} catch (Exception e) {
			Logger2.logError(TAG, "findColumnValue " + getTableName(), e);
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}
		return result;
	}

	/**
	 * insert and add both go to insertRecord(Object); the two-argument insert is a different
	 * overload that calls the subclass's row writer.
	 */
	public void insert(Object obj) {
		insertRecord(obj);
	}

	public void add(Object obj) {
		insertRecord(obj);
	}

	/**
	 * 插入一行；有行数上限时按排序列删除最旧的行
	 */
	public void insertRecord(Object obj) {
		// Unlike the reads, an exception here reaches the caller, but the finally block still
		// closes the database.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			insert(db, obj);
			long limit = getCacheLimit();
			if (limit > 0) {
				String key = getKeyColumn();
				// Example: with order column "time", rows are ranked by time; with no order
				// column, they are ranked by key.
				String order = TextUtils.isEmpty(getOrderColumn()) ? key : getOrderColumn();
				// With limit 100, the subquery keeps the 100 rows with the highest order values
				// and every other row is deleted.
				db.execSQL(String.format("delete from %1$s where %2$s not in (select %2$s from %1$s order by %3$s desc limit ?)",
						getTableName(), key, order), new Object[] { limit });
			}
		} finally {
			db.close();
		}
	}

	public void deleteByKey(int key) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The key is bound as an argument and matched against getKeyColumn.
		db.execSQL(String.format("delete from %s where %s=?", getTableName(), getKeyColumn()), new Object[] { key });
		db.close();
	}

	public void clear() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// This removes rows only; the table and its schema remain.
		db.execSQL("delete from " + getTableName());
		db.close();
	}

	public void clearAll() {
		clear();
	}

	/**
	 * This uses and does not close the caller's database; "if exists" makes a missing table a
	 * no-op.
	 */
	public static void dropTable(SQLiteDatabase db, String tableName) {
		db.execSQL("drop table if exists " + tableName);
	}

	public void release() {
		dbHelper.close();
	}

	/**
	 * Nothing is cached in memory here, so every query already reads the table.
	 */
	public void reload() {
	}
}
