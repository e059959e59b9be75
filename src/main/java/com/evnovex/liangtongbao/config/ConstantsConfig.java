/*
 * Fixed string and boolean constants: a log tag and logging switch, location and user key names
 * (the user block is marked as Sp keys), and a banner folder path. As static final compile-time
 * constants they are inlined into the classes that read them, so changing a value means
 * recompiling those classes too.
 */
package com.evnovex.liangtongbao.config;

public class ConstantsConfig {
	public static final String TAG = "ltb";
	public static final boolean ISLOG = true;
	public static final String IS_NOT_FIRST_LOGIN = "SPLASH_TAG";
	public static final String IS_NOT_FIRST_WELCOME = "WELCOME_TAG";

	public static final String LOC_LNG = "locLng";
	public static final String LOC_LAT = "locLat";
	public static final String LOC_PROVINCE_NAME = "locProvinceName";
	public static final String LOC_CITY_NAME = "locCityName";
	public static final String LOC_DISTRICT_NAME = "locDistrictName";

	/***** Sp用户基本数据key ******/
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "username";
	public static final String USER_NICK_NAME = "nickname";
	public static final String USER_PASSWORD = "user_password";
	public static final String USER_AREA_ID = "area_id";
	public static final String USER_TOKEN = "token";
	public static final String USER_HEAD_URL = "head_url";
	public static final String USER_TYPE = "userType";
	public static final String USER_CITY_CODE = "cityCode"; // 用户注册城市代码
	public static final String USER_DISTRICT_CODE = "districtCode"; // 用户注册区县代码
	public static final String USER_DISTRICT_NAME = "districtName"; // 用户注册区县名
	public static final String USER_DISTRICT_LNG = "districtLng"; // 用户注册位置经度
	public static final String USER_DISTRICT_LAT = "districtLat"; // 用户注册位置纬度
	public static final String SERVICEUSERSROLENUMBER = "serviceUsersRoleNumber";
	public static final String SALEPRICE_PHONENUMBER = "13800000000";
	
	/**
	 * UpdateSqlManager builds this same folder inline for banner_type "6" when deleting old banner
	 * images, so the two must change together.
	 */
	public static final String BANNERMAINFILEPATH = "/appvendor/ltb/banner/";
}
