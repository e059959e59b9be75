/*
 * Looks up AddressItem rows in the ltb_area.db database through xUtils DbUtils, which is created
 * from the application context on each call.
 */
package com.evnovex.liangtongbao.alertdialog.bean;

import com.evnovex.liangtongbao.AppApplication;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * 地址管理器
 *
 */
public class AddressManager {
	
	/**
	 * Matches on the code column and yields "" both when no row matches and when the query throws
	 * DbException.
	 */
	public static String getNameById(String code) {
		DbUtils db = DbUtils.create(AppApplication.getApp(), "ltb_area.db");
		AddressItem item;
		try {
			item = db.findFirst(Selector.from(AddressItem.class).where("code", "=", code));
			return item == null ? "" : item.getName();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Matches on the id column and returns null if the query throws DbException.
	 */
	public static AddressItem getAddress(String areaId) {
		DbUtils db = DbUtils.create(AppApplication.getApp(), "ltb_area.db");
		try {
			return db.findFirst(Selector.from(AddressItem.class).where("id", "=", areaId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}


}
