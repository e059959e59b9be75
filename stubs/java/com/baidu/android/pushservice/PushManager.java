// 替身：百度云推送 PushManager 的简单替代，只含本应用调用的成员，除日志外不起作用。
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * 推送服务的开启与标签设置（无实际推送服务）
 */
public class PushManager {

	private static final String TAG = "PushManager";

	private PushManager() {
	}

	// 以 API Key 等方式开启推送
	public static void startWork(Context context, int loginType, String apiKey) {
		// Unlike Baidu push, no bind result with userId and channelId ever follows.
		Log.d(TAG, "startWork（替身）: loginType=" + loginType + ", apiKey=" + apiKey);
	}

	// 设置标签
	public static void setTags(Context context, List<String> tags) {
		Log.d(TAG, "setTags（替身）: " + tags);
	}

	// 删除标签
	public static void delTags(Context context, List<String> tags) {
		Log.d(TAG, "delTags（替身）: " + tags);
	}
}
