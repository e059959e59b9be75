/*
 * Wraps a single mobile number string with a getter only.
 */
package com.evnovex.liangtongbao.bean;

/**
 * 服务人员实体类
 */
public class MobileUsers {
	private String mobile;

	public String getMobile() {
		return mobile;
	}
}
