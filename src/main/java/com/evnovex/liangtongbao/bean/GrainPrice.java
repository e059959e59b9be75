/*
 * Carries one grain price record as thirty-one plain strings: price and cost figures, region names
 * and codes, coordinates, nine quality values and enterprise details. It is Parcelable, so it can
 * be written into a Parcel and rebuilt through CREATOR. writeToParcel and the Parcel constructor
 * must walk the fields in one identical order, because that order is the only thing tying each
 * stored value to its field. The no-argument constructor plus the setters builds instances by
 * other routes, and compareTo ranks any two objects as equal.
 */
package com.evnovex.liangtongbao.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GrainPrice implements Parcelable,Comparable{
	private String id;//价格行情id
	private String entname;//企业名称
	/**
	 * Prices and costs are held as text like every field here. Nothing in this class parses or
	 * checks them, so any arithmetic must parse first.
	 */
	private String today_price;//粮食报价
	private String local_cost;//当地运费
	private String grain_type;//粮食类型
	private String create_time;//创建时间
	private String unload_cost;//卸货费
	private String service_cost;//服务费
	private String remark;//备注
	private String province_name;//省份名称
	private String city_name;//城市名称
	private String district_name;//县市名称
	private String province_code;//省份代码
	private String city_code;//城市代码
	private String district_code;//县市代码
	private String vehicle_weight;//车辆载重
	private String lng;//经度
	private String lat;//纬度
	//质量条件 
	private String gstandard_refuse0;//不完善粒
	private String gstandard_refuse1;//生霉粒
	private String gstandard_refuse2;//播胚粒
	private String gstandard_refuse3;//杂质
	private String gstandard_refuse4;//硬度
	private String gstandard_refuse5;//虫蚀粒
	private String gstandard_refuse6;//出糙率
	private String gstandard_refuse7;//容重
	private String gstandard_refuse8;//水分
	private String other_cost;//其他费用
	private String ltb_ent_info_id;//企业id
	private String ltb_entfullname;//企业全称
	private String requirement;//要求
	
	
	
	
	public String getLtb_entfullname() {
		return ltb_entfullname;
	}
	public void setLtb_entfullname(String ltb_entfullname) {
		this.ltb_entfullname = ltb_entfullname;
	}
	public String getRequirement() {
		return requirement;
	}
	public void setRequirement(String requirement) {
		this.requirement = requirement;
	}
	public String getLtb_ent_info_id() {
		return ltb_ent_info_id;
	}
	public void setLtb_ent_info_id(String ltb_ent_info_id) {
		this.ltb_ent_info_id = ltb_ent_info_id;
	}
	public String getOther_cost() {
		return other_cost;
	}
	public void setOther_cost(String other_cost) {
		this.other_cost = other_cost;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getEntname() {
		return entname;
	}
	public void setEntname(String entname) {
		this.entname = entname;
	}
	
	public String getToday_price() {
		return today_price;
	}
	public void setToday_price(String today_price) {
		this.today_price = today_price;
	}
	
	public String getLocal_cost() {
		return local_cost;
	}
	public void setLocal_cost(String local_cost) {
		this.local_cost = local_cost;
	}
	
	public String getGrain_type() {
		return grain_type;
	}
	public void setGrain_type(String grain_type) {
		this.grain_type = grain_type;
	}
	
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getUnload_cost() {
		return unload_cost;
	}
	public void setUnload_cost(String unload_cost) {
		this.unload_cost = unload_cost;
	}
	public String getService_cost() {
		return service_cost;
	}
	public void setService_cost(String service_cost) {
		this.service_cost = service_cost;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getProvince_name() {
		return province_name;
	}
	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getDistrict_name() {
		return district_name;
	}
	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}
	public String getProvince_code() {
		return province_code;
	}
	public void setProvince_code(String province_code) {
		this.province_code = province_code;
	}
	public String getCity_code() {
		return city_code;
	}
	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}
	public String getDistrict_code() {
		return district_code;
	}
	public void setDistrict_code(String district_code) {
		this.district_code = district_code;
	}
	public String getVehicle_weight() {
		return vehicle_weight;
	}
	public void setVehicle_weight(String vehicle_weight) {
		this.vehicle_weight = vehicle_weight;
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
	 * The nine quality getters and setters store and return the strings unchanged; none of them
	 * validates or formats.
	 */
	public String getGstandard_refuse0() {
		return gstandard_refuse0;
	}
	public void setGstandard_refuse0(String gstandard_refuse0) {
		this.gstandard_refuse0 = gstandard_refuse0;
	}
	public String getGstandard_refuse1() {
		return gstandard_refuse1;
	}
	public void setGstandard_refuse1(String gstandard_refuse1) {
		this.gstandard_refuse1 = gstandard_refuse1;
	}
	public String getGstandard_refuse2() {
		return gstandard_refuse2;
	}
	public void setGstandard_refuse2(String gstandard_refuse2) {
		this.gstandard_refuse2 = gstandard_refuse2;
	}
	public String getGstandard_refuse3() {
		return gstandard_refuse3;
	}
	public void setGstandard_refuse3(String gstandard_refuse3) {
		this.gstandard_refuse3 = gstandard_refuse3;
	}
	public String getGstandard_refuse4() {
		return gstandard_refuse4;
	}
	public void setGstandard_refuse4(String gstandard_refuse4) {
		this.gstandard_refuse4 = gstandard_refuse4;
	}
	public String getGstandard_refuse5() {
		return gstandard_refuse5;
	}
	public void setGstandard_refuse5(String gstandard_refuse5) {
		this.gstandard_refuse5 = gstandard_refuse5;
	}
	public String getGstandard_refuse6() {
		return gstandard_refuse6;
	}
	public void setGstandard_refuse6(String gstandard_refuse6) {
		this.gstandard_refuse6 = gstandard_refuse6;
	}
	public String getGstandard_refuse7() {
		return gstandard_refuse7;
	}
	public void setGstandard_refuse7(String gstandard_refuse7) {
		this.gstandard_refuse7 = gstandard_refuse7;
	}
	public String getGstandard_refuse8() {
		return gstandard_refuse8;
	}
	public void setGstandard_refuse8(String gstandard_refuse8) {
		this.gstandard_refuse8 = gstandard_refuse8;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(entname);
	    // grain_type is written third, before today_price, which is not the declaration order. The
	    // constructor also reads it third. Moving it in only one place would put each following
	    // value into the wrong field.
	    dest.writeString(grain_type);
	    dest.writeString(today_price);
	    dest.writeString(local_cost);
	    dest.writeString(create_time);
	    dest.writeString(unload_cost);
	    dest.writeString(service_cost);
	    dest.writeString(remark);
	    dest.writeString(province_name);
	    dest.writeString(city_name);
	    dest.writeString(district_name);
	    dest.writeString(province_code);
	    dest.writeString(city_code);
	    dest.writeString(district_code);
	    dest.writeString(vehicle_weight);
	    dest.writeString(lng);
	    dest.writeString(lat);
	    // The nine quality values go out in index order 0 to 8 and are read back in the same
	    // order.
	    dest.writeString(gstandard_refuse0);
	    dest.writeString(gstandard_refuse1);
	    dest.writeString(gstandard_refuse2);
	    dest.writeString(gstandard_refuse3);
	    dest.writeString(gstandard_refuse4);
	    dest.writeString(gstandard_refuse5);
	    dest.writeString(gstandard_refuse6);
	    dest.writeString(gstandard_refuse7);
	    dest.writeString(gstandard_refuse8);
	    // New fields are safest appended after requirement, both here and at the end of the Parcel
	    // constructor.
	    dest.writeString(other_cost);
	    dest.writeString(ltb_ent_info_id);
	    dest.writeString(ltb_entfullname);
	    dest.writeString(requirement);
		
	}
	/**
	 * Rebuilds an instance for CREATOR. Each readString consumes the next value, so a mismatch
	 * with writeToParcel shifts every later field instead of failing. A null passed to writeString
	 * reads back as null.
	 */
	public GrainPrice(Parcel source){
		this.id = source.readString();
		this.entname = source.readString();
		
		// Read third to mirror the write order, not the declaration order.
		this.grain_type = source.readString();
		
		this.today_price = source.readString();
		this.local_cost = source.readString();
		this.create_time = source.readString();
		this.unload_cost = source.readString();
		this.service_cost = source.readString();
		this.remark = source.readString();
		this.province_name = source.readString();
		this.city_name = source.readString();
		this.district_name = source.readString();
		this.province_code = source.readString();
		this.city_code = source.readString();
		this.district_code = source.readString();
		this.vehicle_weight = source.readString();
		this.lng = source.readString();
		this.lat = source.readString();
		this.gstandard_refuse0 = source.readString();
		this.gstandard_refuse1 = source.readString();
		this.gstandard_refuse2 = source.readString();
		this.gstandard_refuse3 = source.readString();
		this.gstandard_refuse4 = source.readString();
		
		this.gstandard_refuse5 = source.readString();
		this.gstandard_refuse6 = source.readString();
		this.gstandard_refuse7 = source.readString();
		this.gstandard_refuse8 = source.readString();
		this.other_cost = source.readString();
		this.ltb_ent_info_id = source.readString();
		this.ltb_entfullname = source.readString();
		// This final read must pair with the final writeString, so that the two sequences end
		// together.
		this.requirement = source.readString();

        
	}
	
	  /**
	   * Static field that the Parcelable mechanism looks up by name to unparcel GrainPrice
	   * objects. newArray allocates a typed array whose slots start null.
	   */
	  public static final Parcelable.Creator<GrainPrice> CREATOR = new Creator<GrainPrice>() {
	        @Override
	        public GrainPrice createFromParcel(Parcel source) {
	            return new GrainPrice(source);
	        }
	 
	        @Override
	        public GrainPrice[] newArray(int size) {
	            return new GrainPrice[size];
	        }
	    };
	
	    /**
	     * Leaves every field null until the setters fill them in.
	     */
	    public GrainPrice(){
	    	
	    }
		/**
		 * Raw Comparable, so the argument is any Object. Returning 0 ranks every pair as equal, so
		 * a stable sort such as Collections.sort keeps the incoming order.
		 */
		@Override
		public int compareTo(Object o) {
			return 0;
		}
	
}
