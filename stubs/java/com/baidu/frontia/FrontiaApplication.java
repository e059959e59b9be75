// 替身：百度 Frontia SDK 的 FrontiaApplication 的简单替代，只让应用能运行，没有真实服务。
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * 应用基类：百度云推送等服务的初始化入口
 */
public class FrontiaApplication extends Application {

	// 初始化百度服务：此处只记一行日志
	public static void initFrontiaApplication(Context context) {
		Log.d("FrontiaApplication", "initFrontiaApplication（替身，无实际服务）: "
				+ (context != null ? context.getPackageName() : null));
	}
}
