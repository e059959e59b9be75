/*
 * Receives one request's outcome: the raw reply text or a failure message.
 */
package com.evnovex.liangtongbao.net;

/**
 * 网络请求返回监听器
 */
public abstract class OnHttpCallBack {
	public abstract void onSuccess(String json);
	public abstract void onFail(String error);
}
