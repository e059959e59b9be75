// 替身：百度定位 SDK 的 BDLocationListener 的简单替代，只含本应用实现的方法。
package com.baidu.location;

/**
 * 定位结果监听
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
