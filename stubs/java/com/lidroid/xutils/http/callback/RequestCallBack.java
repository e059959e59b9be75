// 替身：xUtils 2 的 RequestCallBack 的最小替代，只含本应用调用的成员。
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 请求回调，在主线程上调用
 */
public abstract class RequestCallBack<T> {

	// HTTP 2xx 时调用
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	// 非 2xx 或没有应答时调用
	public abstract void onFailure(HttpException error, String msg);
}
