/*
 * SQLiteOpenHelper used by DbOperator for every database file it opens. onCreate runs once per new
 * file and creates the sync-record table ltb_records and the banner table, so the area file gets
 * these two tables as well. The area and freight tables named here are not created in this class.
 * The table name constants are shared with UpdateSqlManager, which fills ltb_records and writes
 * synced rows into these tables.
 */
package com.evnovex.liangtongbao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper {
	private Context ctx;
	public static final String DB_NAME_USER = "ltb.db";
	public static final String TABLE_AREA = "ltb_area";//地址表
	public static final String TABLE_AREA_FREIGHT = "ltb_area_freight";
	public static final String TABLE_RECORDES = "ltb_records";//同步记录表
	public static final String T_BANNER_MANGER= "banner_manger";//广告表
	

	public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		ctx = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// One row per synced table, holding its last update time; UpdateSqlManager.initUpdateTime
		// inserts the rows with ids 0 to 2.
		String sql="create table if not exists ltb_records(id integer primary key,tablename text,type text,lastupdatetime text,flag text)";
		db.execSQL(sql);
		// SQLite accepts types such as int(11) and varchar(128) by type affinity and does not
		// enforce the lengths; an insert lacking a NOT NULL column such as create_by fails.
		db.execSQL("CREATE TABLE if not exists "+ T_BANNER_MANGER +" (" +
				" id "+  "int(11)" + " primary key,  "+ 
				" image_url "+  "varchar(128)"+ " NOT NULL , "+ 
				" banner_type " + "int(1)" +" NOT NULL , " +
				" seq_num " +  "int(2)" +" NOT NULL , " +
				" description "+"varchar(64)"+",  " +
				" status " + "int(1)" + " NOT NULL , "+
				" create_time " + "datetime" + " DEFAULT NULL"+", "+
				" update_time " + "datetime" + " DEFAULT NULL"+", "+
				" create_by " + "int(11)" + " NOT NULL , "+
				" update_by " + "int(11)" + " NOT NULL ) " 			
				);
	}

	/**
	 * Empty; DbOperator always passes version 1, so it does not trigger this.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
