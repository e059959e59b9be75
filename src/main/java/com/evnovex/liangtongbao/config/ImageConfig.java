/*
 * Builds Universal Image Loader display options for list images. Every call returns a new object
 * built from the same settings.
 */
package com.evnovex.liangtongbao.config;

import com.evnovex.liangtongbao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载配置
 */
public class ImageConfig {

	/**
	 * 列表图片的显示配置：加载中、空地址、失败时显示ic_launcher，内存与磁盘缓存
	 */
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
