/*
 * Wraps one LocationClient built in the constructor and forwards listener registration, start and
 * stop to it. Location results go to the registered BDLocationListener objects, not to this class.
 */
package com.evnovex.liangtongbao.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位服务，封装百度LocationClient
 */
public class LocationService {

	private LocationClient mClient;

	public LocationService(Context context) {
		mClient = new LocationClient(context);
	}

	/**
	 * 注册定位监听
	 */
	public void registerListener(BDLocationListener listener) {
		mClient.registerLocationListener(listener);
	}

	/**
	 * 注销定位监听
	 */
	public void unregisterListener(BDLocationListener listener) {
		mClient.unRegisterLocationListener(listener);
	}

	/**
	 * 开始定位
	 */
	public void start() {
		mClient.start();
	}

	/**
	 * 停止定位
	 */
	public void stop() {
		mClient.stop();
	}
}
