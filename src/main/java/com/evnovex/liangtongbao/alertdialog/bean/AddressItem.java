/*
 * Maps one row of the ltb_area table to a place with its code, name, parent code and coordinate
 * strings. toString returns only the name, so any widget that prints items through toString shows
 * the place name.
 */
package com.evnovex.liangtongbao.alertdialog.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 地址实体类（省、市、区县）
 */
@Table(name = "ltb_area")
public class AddressItem {
	private int code;
	private String name;
	/**
	 * Mapped to the parent_code column. There is no getter, so outside code can only write this
	 * value.
	 */
	@Column(column = "parent_code")
	private int parentCode;
	private String lng;
	private String lat;

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setParentCode(int parentCode) {
		this.parentCode = parentCode;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}

	/**
	 * 滚轮与对话框显示的文字：地名
	 */
	@Override
	public String toString() {
		return name;
	}
}
