// 替身：百度定位 SDK 的 BDLocation 的简单替代，只含本应用读取的成员及 LocationClient 所用的设置方法。
package com.baidu.location;

/**
 * 一次定位结果
 */
public class BDLocation {

	// 定位结果类型：GPS 定位成功
	public static final int TypeGpsLocation = 61;
	// 定位结果类型：网络定位成功
	public static final int TypeNetWorkLocation = 161;
	// 定位结果类型：定位失败
	public static final int TypeServerError = 167;

	private int locType = TypeServerError;
	private double longitude;
	private double latitude;
	private String province;
	private String city;
	private String district;

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
