// 替身：xUtils 2 的 Selector 的最小替代，只含本应用调用的成员（from 与单个 where 条件）。
package com.lidroid.xutils.db.sqlite;

/**
 * 查询条件：某实体类对应的表中 column op value
 */
public class Selector {

	private final Class<?> entityType;
	private String column;
	private String op;
	private Object value;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		this.column = column;
		this.op = op;
		this.value = value;
		return this;
	}

	// 以下供 DbUtils 使用
	public Class<?> getEntityType() {
		return entityType;
	}

	public String getColumn() {
		return column;
	}

	public String getOp() {
		return op;
	}

	public Object getValue() {
		return value;
	}
}
