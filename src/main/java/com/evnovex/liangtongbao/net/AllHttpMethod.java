/*
 * Builds the POST body for each server call defined here and hands it to the shared HttpTools
 * instance, whose result reaches the caller's OnHttpCallBack as raw response text rather than as a
 * return value. Account calls such as register, login, SMS code and password reset send their
 * arguments as separate form fields. Data calls name a "type" and "function" and pack the caller's
 * map into a single "json" field via mapToJson. Calls made for a signed-in user read "username"
 * and "token" from PreferencesUtil, so they depend on those having been saved earlier; many calls
 * also add the DeviceInfo id as "imei".
 */
package com.evnovex.liangtongbao.net;

import com.evnovex.liangtongbao.AppApplication;
import com.evnovex.liangtongbao.baidu.push.Utils;
import com.evnovex.liangtongbao.utils.DeviceInfo;
import com.evnovex.liangtongbao.utils.PreferencesUtil;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目中全部网络请求方法
 */
public class AllHttpMethod {
	/**
	 * 上传图片
	 * @param filePath
	 * @param callBack
	 */
	public static void uploadpic(String filePath,OnHttpCallBack callBack){
		// The picture goes in as a File part next to the session fields read from preferences, so
		// unlike the other calls this body is multipart; filePath has to point at the image to
		// upload.
		RequestParams params = new RequestParams();
		params.addBodyParameter("imei", DeviceInfo.getDeviceId(AppApplication.getApp()));
		params.addBodyParameter("token", PreferencesUtil.getString(AppApplication.getApp(), "token"));
		params.addBodyParameter("username", PreferencesUtil.getString(AppApplication.getApp(), "username"));
		params.addBodyParameter("picture", new File(filePath));
		HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/picture/upload.html", params, callBack);
	}

	/**
	 * Assembles a signed-in request without sending it; the caller picks the URL and passes these
	 * params to sendPost itself. Besides username and token it also sends the password stored
	 * under "user_password". For example paramMap {"id":"7"} with type "ltbNews" and function
	 * "search" yields fields type=ltbNews, function=search and json={"id":"7"}.
	 */
	public static RequestParams generateParams(HashMap<String, String> paramMap,String type,String function){
		RequestParams params = new RequestParams();
		params.addBodyParameter("imei",DeviceInfo.getDeviceId(AppApplication.getApp()));
		params.addBodyParameter("token", PreferencesUtil.getString(AppApplication.getApp(), "token"));
		params.addBodyParameter("type", type);
		params.addBodyParameter("function", function); 
		params.addBodyParameter("username", PreferencesUtil.getString(AppApplication.getApp(), "username"));
		params.addBodyParameter("password", PreferencesUtil.getString(AppApplication.getApp(), "user_password"));
		params.addBodyParameter("json", mapToJson(paramMap).toString());
		return params;
	}

	/**
	 * Sends only type, function and json, with no username, token or imei; the without-token
	 * endpoint used here is shared by several lookups in this class, which differ only in the type
	 * and function pair, here ltbCases and findByPicurl1.
	 */
	public static void getCaseDetail(HashMap<String, String> paramMap,OnHttpCallBack callBack){
		  RequestParams params =new RequestParams();
		  params.addBodyParameter("type", "ltbCases");
		  params.addBodyParameter("function","findByPicurl1");
		  params.addBodyParameter("json", mapToJson(paramMap).toString());
		  HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/ltbdswithouttoken.html", params, callBack);
	}

	/**
	 * Same anonymous endpoint as getCaseDetail; only the type ltbNews and function search differ.
	 */
	public static void getNews(HashMap<String, String> paramMap,OnHttpCallBack callBack){
		 RequestParams params =new RequestParams();
		 params.addBodyParameter("type", "ltbNews");
		 params.addBodyParameter("function","search");
		 params.addBodyParameter("json", mapToJson(paramMap).toString());
		 HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/ltbdswithouttoken.html", params, callBack);
	}

	/**
	 * 注册
	 * @param phone
	 * @param password
	 * @param userType
	 * @param areaId
	 * @param callBack
	 */
	public static void register(String phone,String password,String userType,
								String areaId,String provinceCode,String cityCode,
								String districtCode,String provinceName,String cityName,
								String districtName,String districtLng,String districtLat,
								String pushUserid,String pushChannelid,OnHttpCallBack callBack){
		// Every argument goes out as its own form field, not inside a json field; only imei is
		// added from the device, so nothing here reads the stored session.
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", phone);
		params.addBodyParameter("password", password);
		params.addBodyParameter("areaId", areaId);
		params.addBodyParameter("provinceCode", provinceCode);
		params.addBodyParameter("cityCode", cityCode);
		params.addBodyParameter("districtCode", districtCode);
		params.addBodyParameter("provinceName", provinceName);
		params.addBodyParameter("cityName", cityName);
		params.addBodyParameter("districtName", districtName);
		params.addBodyParameter("districtLng", districtLng);
		params.addBodyParameter("districtLat", districtLat);
		params.addBodyParameter("userType", userType);
		params.addBodyParameter("pushUserid", pushUserid);
		params.addBodyParameter("pushChannelid", pushChannelid);
		params.addBodyParameter("imei",DeviceInfo.getDeviceId(AppApplication.getApp()));
		HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/ltbregist.html", params, callBack);
	}

	/**
	 * 获取注册短信验证码
	 * @param phone
	 * @param callBack
	 */
	public static void getMsCode(String phone,OnHttpCallBack callBack){
		// Shares its endpoint with getMsCodeForForget; the two differ only in the type value,
		// which picks the purpose of the code.
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", phone);
		params.addBodyParameter("type", "1");//1，注册账号
		params.addBodyParameter("imei",DeviceInfo.getDeviceId(AppApplication.getApp()));
		HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/ltbsendSmsCode.html", params, callBack);
	}

	/**
	 * 验证短信验证码
	 * @param phone
	 * @param msCode
	 * @param callBack
	 */
	public static void checkMsCode(String phone,String msCode,OnHttpCallBack callBack){
		// Sends type "1" like getMsCode, so it pairs with the code requested through that call.
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", phone);
		params.addBodyParameter("smsCode", msCode);
		params.addBodyParameter("type", "1");//1，注册账号
		params.addBodyParameter("imei",DeviceInfo.getDeviceId(AppApplication.getApp()));
		HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/ltbcheckSmsCode.html", params, callBack);
	}

	/**
	 * 登录接口
	 * @param phone
	 * @param password
	 * @param callBack
	 */
	public static void login(String phone,String password,OnHttpCallBack callBack){
		// The push ids are read from the static fields of Utils at the moment of the call, so
		// login sends whatever those fields hold then.
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", phone);
		params.addBodyParameter("password", password);
		params.addBodyParameter("imei",DeviceInfo.getDeviceId(AppApplication.getApp()));
		params.addBodyParameter("pushUserid", Utils.userId);
		params.addBodyParameter("pushChannelid", Utils.channelId);
		HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/ltblogin.html", params, callBack);
	}

	//首次加载获取初始数据
	public static void initSql(HashMap<String, String> paramMap,OnHttpCallBack callBack){
		RequestParams params = new RequestParams();
		// Username and token are sent as empty strings rather than stored values, so this
		// first-load request does not need a saved session.
		params.addBodyParameter("username", "");
		params.addBodyParameter("token", "");
		params.addBodyParameter("imei",DeviceInfo.getDeviceId(AppApplication.getApp()));
		params.addBodyParameter("type", "initial");
		params.addBodyParameter("function","search");
		params.addBodyParameter("json", mapToJson(paramMap).toString());
		HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/downstream.html", params, callBack);
	}

	/**
	 * 更新推送参数
	 * @param phone
	 * @param password
	 * @param callBack
	 */
	public static void updatePushParam(String phone,String password,OnHttpCallBack callBack){
		// Sends the same fields as login, including the current Utils push ids, but to the
		// push-parameter endpoint.
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", phone);
		params.addBodyParameter("password", password);
		params.addBodyParameter("imei",DeviceInfo.getDeviceId(AppApplication.getApp()));
		params.addBodyParameter("pushUserid", Utils.userId);
		params.addBodyParameter("pushChannelid", Utils.channelId);
		HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/ltbupdatePushParam.html", params, callBack);
	}

	/**
	 * Queries type ltbEntInfo with function search on the anonymous endpoint; the filter comes
	 * entirely from paramMap.
	 */
	public static void getGrainPrice(HashMap<String, String> paramMap,OnHttpCallBack callBack){
		RequestParams params =new RequestParams();
		params.addBodyParameter("type", "ltbEntInfo");
		params.addBodyParameter("function","search");
		params.addBodyParameter("json", mapToJson(paramMap).toString());
		HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/ltbdswithouttoken.html", params, callBack);
	}

	public static void getLtbRefEntGstandard(HashMap<String, String> paramMap,OnHttpCallBack callBack){
		RequestParams params =new RequestParams();
		params.addBodyParameter("type", "ltbRefEntGstandard");
		params.addBodyParameter("function","search");
		params.addBodyParameter("json", mapToJson(paramMap).toString());
		HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/ltbdswithouttoken.html", params, callBack);
	}

	//根据登录用户获取企业信息
	public static void searchByLoginUser(HashMap<String, String> paramMap,OnHttpCallBack callBack){
		// Same ltbEntInfo type as getGrainPrice, but with function searchByLoginUser, the
		// downstream endpoint and the stored username and token.
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", PreferencesUtil.getString(AppApplication.getApp(), "username"));
		params.addBodyParameter("token", PreferencesUtil.getString(AppApplication.getApp(), "token"));
		params.addBodyParameter("imei",DeviceInfo.getDeviceId(AppApplication.getApp()));
		params.addBodyParameter("type", "ltbEntInfo");
		params.addBodyParameter("function","searchByLoginUser");
		params.addBodyParameter("json", mapToJson(paramMap).toString());
		HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/ltbdownstream.html", params, callBack);
	}

	//检查更新
	public static void checkUpdate(JSONObject obj,OnHttpCallBack callBack){
		// Takes an already built JSONObject instead of a map and sends its text as json; obj must
		// not be null, since toString is called on it directly.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "appVersion");
		params.addBodyParameter("function","versionUpgrade");
		params.addBodyParameter("json", obj.toString());
		HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/ltbdswithouttoken.html", params, callBack);
	}

	/**
	 * 忘记密码获取短信验证码
	 * @param phone
	 * @param callBack
	 */
	public static void getMsCodeForForget(String phone,OnHttpCallBack callBack){
		// Differs from getMsCode only in the type value "2".
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", phone);
		params.addBodyParameter("type", "2");//2，忘记密码
		params.addBodyParameter("imei",DeviceInfo.getDeviceId(AppApplication.getApp()));
		HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/ltbsendSmsCode.html", params, callBack);
	}

	/**
	 * 退出登录
	 * @param callBack
	 */
	public static void logoutParam(OnHttpCallBack callBack){
		// Sends the stored username and token but leaves them in preferences; nothing here clears
		// the local session.
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", PreferencesUtil.getString(AppApplication.getApp(),"username"));
		params.addBodyParameter("imei", DeviceInfo.getDeviceId(AppApplication.getApp()));
		params.addBodyParameter("token", PreferencesUtil.getString(AppApplication.getApp(), "token"));
		HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/ltblogout.html", params, callBack);
	}

	/**
	 * 重置密码
	 * @param phone
	 * @param newPass
	 * @param callBack
	 */
	public static void resetPassword(String phone,String newPass,OnHttpCallBack callBack){
		// Carries only phone, new password and imei, with no token or other stored session values.
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", phone);
		params.addBodyParameter("password", newPass);
		params.addBodyParameter("imei",DeviceInfo.getDeviceId(AppApplication.getApp()));
		HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/ltbresetPassword.html", params, callBack);
	}

	/**
	 * 更新信息：修改密码，修改个人信息
	 * @param paramMap
	 * @param callBack
	 */
	public static void updateUser(HashMap<String, String> paramMap,OnHttpCallBack callBack){
		// No type or function is sent, so the endpoint alone decides the operation; paramMap holds
		// the fields to change, such as a new password or profile data.
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", PreferencesUtil.getString(AppApplication.getApp(),"username"));
		params.addBodyParameter("token", PreferencesUtil.getString(AppApplication.getApp(), "token"));
		params.addBodyParameter("imei",DeviceInfo.getDeviceId(AppApplication.getApp()));
		params.addBodyParameter("json", mapToJson(paramMap).toString());
		HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/ltbMobileUsersUpdate.html", params, callBack);
	}

	/**
	 * 添加意见反馈
	 * @param paramMap
	 * @param callBack
	 */
	public static void addFeedback(HashMap<String, String> paramMap,OnHttpCallBack callBack){
		// Uses the upstream endpoint with function add, while the search calls in this class go to
		// the downstream or without-token endpoints.
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", PreferencesUtil.getString(AppApplication.getApp(),"username"));
		params.addBodyParameter("token", PreferencesUtil.getString(AppApplication.getApp(), "token"));
		params.addBodyParameter("imei",DeviceInfo.getDeviceId(AppApplication.getApp()));
		params.addBodyParameter("type", "ltbFeedback");
		params.addBodyParameter("function","add");
		params.addBodyParameter("json", mapToJson(paramMap).toString());
		HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/ltbupstream.html", params, callBack);
	}

	/**
	 * 获取当前地区服务人员
	 * @param paramMap
	 * @param callBack
	 */
	public static void getServiceUserByAreaId(HashMap<String, String> paramMap,OnHttpCallBack callBack){
		// Anonymous lookup on the shared without-token endpoint, filtered only by paramMap.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "serviceUsersRole");
		params.addBodyParameter("function","findByAreaId");
		params.addBodyParameter("json", mapToJson(paramMap).toString());
		HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/ltbdswithouttoken.html", params, callBack);
	}

    /**
     * Anonymous lookup like getGrainPrice, for type ltbEntFreightcost.
     */
    public static void getLtbEntFreightcost(HashMap<String, String> paramMap,OnHttpCallBack callBack){
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "ltbEntFreightcost");
        params.addBodyParameter("function","search");
        params.addBodyParameter("json", mapToJson(paramMap).toString());
		HttpTools.getInstance(AppApplication.getApp()).sendPost("http://www.grainapp.example:8080/axiom-mobile/ltbdswithouttoken.html", params, callBack);
    }

	/**
	 * Copies each map entry into a JSONObject and keeps values as strings, so
	 * {"areaId":"3","page":"1"} comes out with both numbers still quoted. Key order follows
	 * HashMap iteration and is not stable. A null map throws NullPointerException at keySet.
	 */
	private static JSONObject mapToJson(HashMap<String, String> paramMap){
		JSONObject obj =new JSONObject();
		Set<String> keys=paramMap.keySet();
		Iterator<String> iter =keys.iterator();
		while (iter.hasNext()) {
			String str=iter.next();
			try {
				// A null value makes org.json drop the key, and a null key throws JSONException,
				// which is printed below and skipped so the remaining entries still go in.
				obj.put(str, paramMap.get(str));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
}
