/*
 * Holds one record of twelve string fields: ids, a standard code and name, symbol type, gtet and
 * ltet, calculation mode, over value, calculated value, and create and update times. It is
 * Parcelable, so the record can be written into a Parcel and rebuilt through CREATOR.
 * writeToParcel and the Parcel constructor both follow declaration order, and they must keep doing
 * so in step.
 */
package com.evnovex.liangtongbao.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LtbRefEntGstandard implements Parcelable {
	private String id;//主键
	private String ltb_ent_info_id;//企业信息
	private String gstandard_code;//标准代码
	private String gstandard_name;//标准名称
	private String gstandard_symbol_type;//符号类型
	/**
	 * gtet and ltet are kept as raw strings; nothing in this class parses or compares them.
	 */
	private String gtet;//大于等于
	private String ltet;//小于等于
	/**
	 * calculate_mode is free text here, and the class does not restrict which values it may hold.
	 */
	private String calculate_mode;//计算方式
	private String over_value;//超出价格
	private String calculate_value;//计算值
	private String create_time;//创建时间
	private String update_time;//修改时间
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLtb_ent_info_id() {
		return ltb_ent_info_id;
	}
	public void setLtb_ent_info_id(String ltb_ent_info_id) {
		this.ltb_ent_info_id = ltb_ent_info_id;
	}
	public String getGstandard_code() {
		return gstandard_code;
	}
	public void setGstandard_code(String gstandard_code) {
		this.gstandard_code = gstandard_code;
	}
	public String getGstandard_name() {
		return gstandard_name;
	}
	public void setGstandard_name(String gstandard_name) {
		this.gstandard_name = gstandard_name;
	}
	public String getGstandard_symbol_type() {
		return gstandard_symbol_type;
	}
	public void setGstandard_symbol_type(String gstandard_symbol_type) {
		this.gstandard_symbol_type = gstandard_symbol_type;
	}
	public String getGtet() {
		return gtet;
	}
	public void setGtet(String gtet) {
		this.gtet = gtet;
	}
	public String getLtet() {
		return ltet;
	}
	public void setLtet(String ltet) {
		this.ltet = ltet;
	}
	public String getCalculate_mode() {
		return calculate_mode;
	}
	public void setCalculate_mode(String calculate_mode) {
		this.calculate_mode = calculate_mode;
	}
	public String getOver_value() {
		return over_value;
	}
	public void setOver_value(String over_value) {
		this.over_value = over_value;
	}
	public String getCalculate_value() {
		return calculate_value;
	}
	public void setCalculate_value(String calculate_value) {
		this.calculate_value = calculate_value;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(ltb_ent_info_id);
		dest.writeString(gstandard_code);
		dest.writeString(gstandard_name);
		dest.writeString(gstandard_symbol_type);
		dest.writeString(gtet);
		dest.writeString(ltet);
		dest.writeString(calculate_mode);
		dest.writeString(over_value);
		dest.writeString(calculate_value);
		dest.writeString(create_time);
		dest.writeString(update_time);
		
	}
	/**
	 * This is the only constructor, so every instance is created from a Parcel. A null string
	 * written for any field reads back as null.
	 */
	public LtbRefEntGstandard(Parcel source){
		this.id = source.readString();
		this.ltb_ent_info_id = source.readString();
		this.gstandard_code =source.readString();
		this.gstandard_name =source.readString();
		this.gstandard_symbol_type =source.readString();
		this.gtet =source.readString();
		this.ltet =source.readString();
		this.calculate_mode =source.readString();
		this.over_value =source.readString();
		this.calculate_value =source.readString();
		this.create_time =source.readString();
		this.update_time =source.readString();
		
		
	}
	  /**
	   * Static CREATOR that Parcelable requires for unparceling. newArray gives a typed array of
	   * the requested size with null slots.
	   */
	  public static final Parcelable.Creator<LtbRefEntGstandard> CREATOR = new Creator<LtbRefEntGstandard>() {
	        @Override
	        public LtbRefEntGstandard createFromParcel(Parcel source) {
	            return new LtbRefEntGstandard(source);
	        }
	 
	        @Override
	        public LtbRefEntGstandard[] newArray(int size) {
	            return new LtbRefEntGstandard[size];
	        }
	    };
	
	
}
