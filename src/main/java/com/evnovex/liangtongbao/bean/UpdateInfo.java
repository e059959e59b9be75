/*
 * Read-only holder for an upgrade notice: the forced flag, the notes text and the download link,
 * all kept as strings.
 */
package com.evnovex.liangtongbao.bean;

/**
 * 版本升级信息实体类
 */
public class UpdateInfo {
	// 是否强制升级 "1"为强制
	private String is_enforce;
	// 升级说明
	private String update_info;
	// 下载地址
	private String link;

	public String getIs_enforce() {
		return is_enforce;
	}
	public String getUpdate_info() {
		return update_info;
	}
	public String getLink() {
		return link;
	}
}
