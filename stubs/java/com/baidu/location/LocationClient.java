// 替身：百度定位 SDK 的 LocationClient 的简单替代，只含本应用（LocationService）用到的成员。
// 不连百度服务：位置取自系统 LocationManager 的最近一次定位，省市区取自系统 Geocoder。
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端：start() 后在主线程把一次定位结果交给各监听者
 */
public class LocationClient {

	private static final String TAG = "LocationClient";

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	// 每次 start/stop 加一，过期的投递不再执行
	private int generation;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	// 开始定位：在主线程上取一次位置并通知监听者
	public void start() {
		started = true;
		final int gen = ++generation;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!started || gen != generation) {
					return;
				}
				BDLocation location = locate();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					if (!started || gen != generation) {
						return;
					}
					l.onReceiveLocation(location);
				}
			}
		});
	}

	// 停止定位：尚未执行的投递作废
	public void stop() {
		started = false;
		generation++;
	}

	// 由系统定位与地理编码得出一次结果；失败时 locType 为 TypeServerError
	private BDLocation locate() {
		BDLocation result = new BDLocation();
		result.setLocType(BDLocation.TypeServerError);
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (lm == null) {
				return result;
			}
			int type = BDLocation.TypeGpsLocation;
			// Uses the last cached system fix, which may be old or missing; Baidu's client
			// requests a fresh fix instead.
			Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix == null) {
				type = BDLocation.TypeNetWorkLocation;
				fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (fix == null) {
				Log.d(TAG, "没有最近的定位");
				return result;
			}
			// Geocoding runs synchronously on the main thread. If it finds no address, the result
			// keeps TypeServerError and carries no coordinates, even though a fix existed; Baidu
			// would still report the position.
			List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty()) {
				Log.d(TAG, "定位无对应地址");
				return result;
			}
			Address addr = addresses.get(0);
			result.setLongitude(fix.getLongitude());
			result.setLatitude(fix.getLatitude());
			result.setProvince(addr.getAdminArea());
			result.setCity(addr.getLocality());
			result.setDistrict(addr.getSubLocality());
			result.setLocType(type);
		} catch (SecurityException e) {
			Log.e(TAG, "无定位权限", e);
		} catch (IOException e) {
			Log.e(TAG, "地理编码失败", e);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "定位数据无效", e);
		}
		return result;
	}
}
