// 替身：xUtils 2 的 HttpException 的最小替代，只含本应用调用的成员。
package com.lidroid.xutils.exception;

/**
 * 网络请求失败：exceptionCode 为 HTTP 状态码，没有应答时为 0
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(int exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
