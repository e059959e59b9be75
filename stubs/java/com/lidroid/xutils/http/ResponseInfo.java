// 替身：xUtils 2 的 ResponseInfo 的最小替代，只含本应用调用的成员。
package com.lidroid.xutils.http;

/**
 * 请求结果：result 为应答正文
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
