// 替身：xUtils 2 的 HttpRequest 的最小替代，只含本应用用到的请求方式枚举。
package com.lidroid.xutils.http.client;

/**
 * 请求方式
 */
public class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		POST
	}
}
