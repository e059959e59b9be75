/*
 * Checks and deletes a single path with java.io.File. fileDelete returns false when nothing was
 * deleted, which includes a non-empty directory.
 */
package com.evnovex.liangtongbao.utils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 文件是否存在
	 */
	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 删除文件
	 * @return 是否删除成功
	 */
	public static boolean fileDelete(String path) {
		return new File(path).delete();
	}
}
