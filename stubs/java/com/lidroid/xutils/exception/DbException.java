// 替身：xUtils 2 的 DbException 的最小替代。
package com.lidroid.xutils.exception;

/**
 * 数据库操作失败
 */
public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
