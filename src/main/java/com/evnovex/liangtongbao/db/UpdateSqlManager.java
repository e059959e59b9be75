/*
 * Syncs local tables with the server incrementally. updateSql makes sure ltb_records has rows,
 * reads each table's last update time into a map and sends it through AllHttpMethod.initSql. On a
 * response with code "200" it stores current_time as the new time of each returned table listed in
 * TABLE_NAME, then applies every row by its action_type to "ltb_area.db" for the two area tables
 * or to the default database otherwise. The singleton keeps the Context from its first call.
 */
package com.evnovex.liangtongbao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.evnovex.liangtongbao.log.LogUtils;
import com.evnovex.liangtongbao.net.AllHttpMethod;
import com.evnovex.liangtongbao.net.OnHttpCallBack;
import com.evnovex.liangtongbao.utils.FileUtil;
import com.evnovex.liangtongbao.utils.ToastUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSqlManager {

	/**
	 * The array order gives each table its ltb_records id (0, 1, 2), and isSyncTable drops server
	 * tables not listed here.
	 */
	public static final String[] TABLE_NAME = { "ltb_area", "banner_manger","ltb_area_freight" };
	private Context mContext;
	private static UpdateSqlManager mUpdate;

	private UpdateSqlManager(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * Not synchronized; the Context from the first call is kept for every later call.
	 */
	public static UpdateSqlManager getInstance(Context ctx) {
		if (mUpdate == null) {
			mUpdate = new UpdateSqlManager(ctx);
		}
		return mUpdate;
	}

	/**
	 * 初始化
	 */
	public void initUpdateTime(DbOperator db) {
		// Inserts one row per table with id equal to its index, type "customerNew", time "0" and
		// flag "1", so "0" is the first time sent to the server. The ids are primary keys, so
		// running this on a filled table makes execSQL throw; initTsTable calls it only when the
		// table is empty.
		for (int i = 0; i < TABLE_NAME.length; i++) {
			db.executeSQL("insert into ltb_records (" + "id,tablename,type,lastupdatetime,flag"
					+ ") values " + "(" + i + "," + "'" + TABLE_NAME[i] + "'" + "," + "'customerNew'" + "," 
					+ "'" + "0" + "'" + "," + "'"+ "1" + "'" + ")");

		}
		
	}


    /**
     * 同步记录表为空时写入初始记录
     */
	public void initTsTable(){

		// ltb_records lives in the default database, not in the area file.
		DbOperator db = DbOperator.getInstance(mContext);
		Cursor c = db.query("select * from ltb_records");
		if(c.getCount() == 0){
			initUpdateTime(db);
		}
		c.close();
	}

	/**
	 * 更新Sql
	 */
	public void updateSql() {

		// Must run first so that the map below has an entry for every table.
		initTsTable();

		HashMap<String, String> map = new HashMap<String, String>();
		DbOperator db = DbOperator.getInstance(mContext);

		// Builds tablename to lastupdatetime, which is the request body for the incremental sync.
		Cursor cursor = db.query("select * from ltb_records");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			map.put(cursor.getString(cursor.getColumnIndex("tablename")),
					cursor.getString(cursor.getColumnIndex("lastupdatetime")));
			cursor.moveToNext();
		}
		cursor.close();
		AllHttpMethod.initSql(map ,new OnHttpCallBack() {

			@Override
			public void onSuccess(String res) {
				// Overwrites the response file on every success, before parsing.
				saveAsFile(res);
				JSONObject jsonRoot;
				try {
					jsonRoot = new JSONObject(res);
					if (jsonRoot.getString("code").equals("200")) {
						JSONArray datas = jsonRoot.getJSONArray("data");
						// One server time is used for every table in this response.
						String updateTime = jsonRoot.getString("current_time");
						for (int i = 0; i < datas.length(); i++) {
							JSONObject oneTable = datas.getJSONObject(i);
							String table = oneTable.getString("table");
							if (!isSyncTable(table)) {
								LogUtils.e("同步数据表名无效" + table);
								continue;
							}
							String sql = "update ltb_records set lastupdatetime=?"
									+ " where tablename=?";
							// The new time is written before this table's rows are applied; a
							// JSONException on a later row ends the loop but keeps the new time.
							DbOperator.getInstance(mContext).execSql(sql, new Object[] { updateTime, table });
							JSONArray ja = oneTable.getJSONArray("data");
							DbOperator db;
							// Both area tables live in "ltb_area.db", built here from TABLE_AREA
							// plus ".db", the same file the static DbOperator helpers open.
							if(table.equals(SqliteHelper.TABLE_AREA)||table.equals(SqliteHelper.TABLE_AREA_FREIGHT)){
								db = DbOperator.getInstance(mContext, SqliteHelper.TABLE_AREA+".db");
							}else{
								db = DbOperator.getInstance(mContext);
							}
							for (int j = 0; j < ja.length(); j++) {
								JSONObject jo = ja.getJSONObject(j);

								Iterator<String> it = jo.keys();
								// Shadows the outer map; getString turns every value, numbers
								// included, into text.
								HashMap<String, String> map = new HashMap<String, String>();
								while (it.hasNext()) {
									String name = it.next();
									String value = jo.getString(name);
									map.put(name, value);
								}
								// Rows with any action_type other than insert, delete or update
								// are left unapplied.
								if (map.get("action_type").equals("insert")) {
									// Only keys that are columns of the local table are kept, so
									// fields such as action_type are dropped.
									ContentValues cv = getContentValues(
											db,
											table, map);
									db.insertSql(table, null, cv);
								} else if (map.get("action_type").equals(
										"delete")) {
									db.deleteSql(table, "id=?",
											new String[] { map.get("id") });
								} else if (map.get("action_type").equals(
										"update")) {
									ContentValues cv = getContentValues(
											db,
											table, map);

									db.updateSql(table,
											cv,
											"id=?",
											new String[] { map.get("id") });
									// 广告图片有更新时删除本地缓存的旧图片
									if (table.equals(SqliteHelper.T_BANNER_MANGER)) {
										// Takes the part after the last "/", e.g. ".../a.png"
										// gives "a.png". Type "6" maps to the banner folder and
										// "5" to the splash folder; any other type leaves the path
										// empty, so the storage root plus the file name is
										// deleted.
										String bannerUrl = map
												.get("image_url");
										String[] images_ = bannerUrl
												.split("/");
										String image_ = images_[images_.length - 1];
										String bannerpath = "";
										if (map.get("banner_type")
												.equals("6")) {
											bannerpath = "/appvendor/ltb/banner/";
										} else if (map.get(
												"banner_type")
												.equals("5")) {
											bannerpath = "/appvendor/ltb/splash/";
										}
										FileUtil.fileDelete(Environment
												.getExternalStorageDirectory()
												+ bannerpath + image_);
									}
								}
							}
						}
					} else {
						ToastUtils.showToast("同步数据报错");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(String error) {
				ToastUtils.showToast("同步数据失败");
				LogUtils.e("同步数据失败"+error);
			}
			
		});
	}

	/**
	 * Exact, case-sensitive match against TABLE_NAME.
	 */
	private static boolean isSyncTable(String table) {
		for (String name : TABLE_NAME) {
			if (name.equals(table)) {
				return true;
			}
		}
		return false;
	}

	private void saveAsFile(String res) {
		LogUtils.d(res);
		File f = new File("/mnt/sdcard/ltb_log.txt");
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(f))) {
			bw.write(res);
			bw.flush();
		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Copies only columns that appear in the row map, so an update changes just the fields sent,
	 * while an insert leaves the rest to column defaults and fails as -1 when a NOT NULL column
	 * without one is missing.
	 */
	public ContentValues getContentValues(DbOperator db , String table,
			HashMap<String, String> map) {
		String[] allColumns = db.getTableColumns(table);
		ContentValues cv = new ContentValues();

		for (String str : allColumns) {
			String value = map.get(str);
			if (value != null) {
				cv.put(str, value);
			}
		}
		return cv;
	}
}
