/*
 * Sends POST requests through xUtils and checks every successful reply for an expired-session code
 * before it reaches the caller. One shared instance keeps the Context from its first creation, and
 * the login redirect uses that Context.
 */
package com.evnovex.liangtongbao.net;

import android.content.Context;
import android.content.Intent;

import com.evnovex.liangtongbao.AppApplication;
import com.evnovex.liangtongbao.activity.LoginActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具类
 */
public class HttpTools {
	private static HttpTools mHttpTools;
	private Context mContext;

	private HttpTools(Context context) {
		this.mContext = context;
	}

	public static HttpTools getInstance(Context context) {
		// The first context wins; AllHttpMethod always passes the application object, so later
		// arguments are ignored.
		if (mHttpTools == null) {
			mHttpTools = new HttpTools(context);
		}
		return mHttpTools;
	}

	/**
	 * post方式请求数据
	 * url 请求地址
	 * params 请求参数
	 * callBack 回调函数
	 */
	public void sendPost(final String url,RequestParams params,final OnHttpCallBack callBack) {
		// A new HttpUtils per call; the reply arrives later through the callback below, not as a
		// return value.
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println(error.getExceptionCode());
						callBack.onFail(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json=responseInfo.result;
						try {
							JSONObject object=new JSONObject(json);
							String  code=object.getString("code");
							System.out.println("请求数据的code"+code+"" +
									""+url);
							// 501：登录失效，清空页面并跳转登录
							if(code.equals("501")){
								AppApplication.getApp().clearAllActivity();
								Intent intent = new Intent(mContext,LoginActivity.class);
								// NEW_TASK is needed because mContext is not guaranteed to be an
								// Activity.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
								// Returning here means the caller's onSuccess never runs for a 501
								// reply.
								return;
							}
						} catch (JSONException e) {
							// A body that is not a JSON object or has no code field falls through
							// and is still handed to onSuccess.
							e.printStackTrace();
						}
						callBack.onSuccess(responseInfo.result);
					}
				});
	}
}
