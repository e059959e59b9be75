/*
 * Holds one region's freight figures as eight strings: province, city and district names with
 * their codes, plus freight_cost and local_cost. The class is Parcelable, writing and reading the
 * values in declaration order so they survive a trip through a Parcel. CREATOR is the entry point
 * for rebuilding instances, and the setters only change an object that already exists.
 */
package com.evnovex.liangtongbao.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LtbEntFreightcost implements Parcelable{
	/**
	 * Like every field here this is a raw string; the class neither parses costs nor checks codes
	 * against names.
	 */
	private String province_name;
	private String province_code;
	private String city_name;
	private String city_code;
	private String district_name;
	private String district_code;
	private String freight_cost;
	private String local_cost;
	public String getProvince_name() {
		return province_name;
	}
	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}
	public String getProvince_code() {
		return province_code;
	}
	public void setProvince_code(String province_code) {
		this.province_code = province_code;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getCity_code() {
		return city_code;
	}
	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}
	public String getDistrict_name() {
		return district_name;
	}
	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}
	public String getDistrict_code() {
		return district_code;
	}
	public void setDistrict_code(String district_code) {
		this.district_code = district_code;
	}
	public String getFreight_cost() {
		return freight_cost;
	}
	public void setFreight_cost(String freight_cost) {
		this.freight_cost = freight_cost;
	}
	public String getLocal_cost() {
		return local_cost;
	}
	public void setLocal_cost(String local_cost) {
		this.local_cost = local_cost;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(province_name);
		dest.writeString(province_code);
		dest.writeString(city_name);
		dest.writeString(city_code);
		dest.writeString(district_name);
		dest.writeString(district_code);
		dest.writeString(freight_cost);
		dest.writeString(local_cost);
	
		
	}
	/**
	 * This is the only constructor, so new LtbEntFreightcost() does not compile. Instances come
	 * from a Parcel, normally through CREATOR, and a null written for any field reads back as
	 * null.
	 */
	public LtbEntFreightcost(Parcel source){
		this.province_name = source.readString();
		this.province_code = source.readString();
		this.city_name = source.readString();
		this.city_code = source.readString();
		this.district_name = source.readString();
		this.district_code = source.readString();
		this.freight_cost = source.readString();
		this.local_cost = source.readString();

		
		
	}
	  /**
	   * Looked up by name during unparceling. newArray returns an array of the given size whose
	   * slots are null.
	   */
	  public static final Parcelable.Creator<LtbEntFreightcost> CREATOR = new Creator<LtbEntFreightcost>() {
	        @Override
	        public LtbEntFreightcost createFromParcel(Parcel source) {
	            return new LtbEntFreightcost(source);
	        }
	 
	        @Override
	        public LtbEntFreightcost[] newArray(int size) {
	            return new LtbEntFreightcost[size];
	        }
	    };
	
	
}
