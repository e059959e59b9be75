/*
 * Wraps one SQLiteDatabase opened through SqliteHelper, either the default user file or a named
 * file. getInstance builds a new operator each time and only stores the latest in a static field,
 * so callers keep the returned object. Every data method first calls open(), which reopens through
 * the helper if the handle was closed, so a query after close() still works.
 * contentvaluesTransaction applies a nested table, action and rows map in one transaction, and the
 * two static helpers look up area rows in "ltb_area.db".
 */
package com.evnovex.liangtongbao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DbOperator {

	private SQLiteDatabase m_db = null;
	private SqliteHelper helper = null;
	private static DbOperator instance = null;

	public static final String DB_INSERT = "1";
	public static final String DB_UPDATE = "2";
	public static final String DB_DEL = "3";

	/**
	 * Opens the file named by SqliteHelper.DB_NAME_USER; getWritableDatabase runs
	 * SqliteHelper.onCreate when the file is new.
	 */
	public DbOperator(Context context) {
		if (m_db != null) {
			m_db.close();
		}
		if (helper != null) {
			helper.close();
		}
		m_db = null;
		helper = null;
		helper = new SqliteHelper(context, SqliteHelper.DB_NAME_USER, null,
				getLocalVersions(context));
		m_db = helper.getWritableDatabase();
	}

	/**
	 * Same as the default constructor but for the given file, such as "ltb_area.db", which gets
	 * its own helper and its own onCreate run.
	 */
	public DbOperator(Context context, String dbName) {
		if (m_db != null) {
			m_db.close();
		}
		if (helper != null) {
			helper.close();
		}
		m_db = null;
		helper = null;
		helper = new SqliteHelper(context, dbName, null,
				getLocalVersions(context));
		m_db = helper.getWritableDatabase();
	}

	/**
	 * The version is fixed at 1, so helpers built here do not trigger SqliteHelper.onUpgrade; a
	 * schema change needs this raised.
	 */
	private static int getLocalVersions(Context ctx) {
		return 1;
	}

	public static void clean() {
		instance = null;
	}

	/**
	 * Opens a fresh operator on each call instead of returning a cached one; the earlier instance
	 * is only dropped from the static field.
	 */
	public static synchronized DbOperator getInstance(Context ctx) {
		clean();
		instance = new DbOperator(ctx);
		return instance;
	}

	public static synchronized DbOperator getInstance(Context ctx, String dbName) {
		clean();
		instance = new DbOperator(ctx, dbName);
		return instance;
	}

	public void executeSQL(String sql) {
		open();
		m_db.execSQL(sql);
	}

	/**
	 * Expects table name, then action code DB_INSERT, DB_UPDATE or DB_DEL, then rows; other action
	 * keys are skipped. Any exception, such as a null row list, skips setTransactionSuccessful, so
	 * the whole batch rolls back and false is returned. SQLiteDatabase.insert reports a failed row
	 * as -1 instead of throwing, so such a row does not roll back the batch.
	 */
	public boolean contentvaluesTransaction(
			Map<String, HashMap<String, ArrayList<ContentValues>>> list) {
		boolean success = false;
		open();
		m_db.beginTransaction();
		try {
			String tablename = "";
			HashMap<String, ArrayList<ContentValues>> dealMap = null;
			Iterator<String> iterator = list.keySet().iterator();
			while (iterator.hasNext()) {
				tablename = iterator.next();
				dealMap = list.get(tablename);
				Iterator<String> iterator2 = dealMap.keySet().iterator();

				while (iterator2.hasNext()) {
					String action = iterator2.next();
					if (action.equals(DbOperator.DB_INSERT)) {
						insertTransaction(tablename, dealMap.get(action));
					} else if (action.equals(DbOperator.DB_UPDATE)) {
						updateTransaction(tablename, dealMap.get(action));
					} else if (action.equals(DbOperator.DB_DEL)) {
						deleteTransaction(tablename, dealMap.get(action));
					}
				}

			}
			m_db.setTransactionSuccessful();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on both paths; it commits only when setTransactionSuccessful was reached.
		m_db.endTransaction();
		// 整批写入成功为 true，出错回滚为 false
		return success;
	}

	private void insertTransaction(String tablename, ArrayList<ContentValues> l) {
		for (int i = 0; i < l.size(); i++) {
			m_db.insert(tablename, null, l.get(i));

		}
	}

	/**
	 * Each row's own "id" is the WHERE key; a row without "id" binds null, which Android rejects
	 * with an exception, rolling back the batch.
	 */
	private void updateTransaction(String tablename, ArrayList<ContentValues> l) {
		for (int i = 0; i < l.size(); i++) {
			m_db.update(tablename, l.get(i), "id=?", new String[] { l.get(i)
					.getAsString("id") });
		}
	}

	/**
	 * Deletes by the row's "id" alone; its other values are ignored.
	 */
	private void deleteTransaction(String tablename, ArrayList<ContentValues> l) {
		for (int i = 0; i < l.size(); i++) {
			m_db.delete(tablename, "id=?",
					new String[] { l.get(i).getAsString("id") });
		}
	}

	public void execSql(String sql, Object[] parm) {
		open();
		m_db.execSQL(sql, parm);
	}

	public Cursor query(String sql) {
		open();
		return m_db.rawQuery(sql, null);
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		open();
		return m_db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
	}

	public Cursor querySql(String sql, String[] selectionArgs) {
		open();
		return m_db.rawQuery(sql, selectionArgs);
	}

	public int updateSql(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		open();
		return m_db.update(table, values, whereClause, whereArgs);
	}

	public long insertSql(String table, String nullColumnHack,
			ContentValues values) {
		// Prints id and name of rows bound for "configdata"; it does not change what is inserted.
		if (table.equals("configdata")) {
			System.out.println("table+  " + values.getAsString("id") + "  "
					+ values.getAsString("name"));
		}
		open();
		return m_db.insert(table, nullColumnHack, values);
	}

	public int deleteSql(String table, String whereClause, String[] whereArgs) {
		open();
		return m_db.delete(table, whereClause, whereArgs);
	}

	/**
	 * Column names come from the statement, not the rows, so this works on an empty table; the
	 * name is spliced into the SQL text and must be a valid identifier.
	 */
	public String[] getTableColumns(String tableName) {
		open();
		Cursor c = m_db.rawQuery("select * from " + tableName, null);
		String[] columns = c.getColumnNames();
		c.close();
		return columns;
	}

	public void beginTransaction() {
		open();
		m_db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		open();
		m_db.setTransactionSuccessful();
	}

	public void endTransaction() {
		open();
		m_db.endTransaction();
	}

	public void close() {
		if (m_db != null) {
			if (m_db.isOpen()) {
				m_db.close();
			}
		}
	}

	/**
	 * Reports the current handle without reopening it, unlike the data methods.
	 */
	public boolean isOpen() {
		return m_db.isOpen();
	}

	public void open() {
		if (!m_db.isOpen()) {
			m_db = helper.getWritableDatabase();
		}
	}

	/**
	 * Expects a query whose first column is a number, e.g. "select count(*) from t"; returns 0
	 * when no row comes back, and the long is narrowed to int.
	 */
	public int getCounts(String sql) {
		int count = 0;
		Cursor c = query(sql);
		if (c != null) {
			if (c.moveToFirst()) {
				count = (int) c.getLong(0);
			}
		}
		if (c != null) {
			c.close();
		}
		return count;
	}
	
	/**
	 * Drops the last character of each name, then LIKE-matches the district under the matching
	 * city: "西湖区" and "杭州市" become "%西湖%" and "%杭州%". Returns the first match's code or "" if
	 * none; an empty name throws on substring, and a one-character name becomes "%%", which
	 * matches any row.
	 */
	public static String getDistrictCode(Context ctx ,String city,String districtName){
		DbOperator getdb = DbOperator.getInstance(ctx, "ltb_area.db");
		// 名称去掉末尾一个字（如“区”“市”）后做模糊匹配
		String sql_ = "SELECT * FROM ltb_area WHERE NAME LIKE ? and parent_code in (select code from ltb_area where name like ?)";
		Cursor cur_ = getdb.querySql(sql_, new String[] {
				"%"+districtName.substring(0,districtName.length()-1)+"%",
				"%"+city.substring(0,city.length()-1)+"%" });
		String districtCode = "";
		if(cur_!=null&&cur_.moveToNext()){
			districtCode = cur_.getString(cur_.getColumnIndex("code"));
		}
		cur_.close();
		return districtCode;
	}
	
	/**
	 * Returns name and parent_code of the row with this code; both elements stay null when no row
	 * matches.
	 */
	public static String[] getNameAndParentCode(Context ctx ,String code){
		DbOperator getdb = DbOperator.getInstance(ctx, "ltb_area.db");
		String sql_ = "SELECT * FROM ltb_area WHERE code = ?";
		Cursor cur_ = getdb.querySql(sql_, new String[] { code });
		String[] str =new String[2]; 
		if(cur_!=null&&cur_.moveToNext()){
			str[0] = cur_.getString(cur_.getColumnIndex("name"));
			str[1] = cur_.getString(cur_.getColumnIndex("parent_code"));
		}
		cur_.close();
		return str;
	}
}
