// 替身：xUtils 2 的 DbUtils 的最小可用替代，只含本应用调用的成员（create 与 findFirst）。
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.regex.Pattern;

/**
 * 应用数据库的简单查询
 */
public class DbUtils {

	// 允许的比较符
	private static final Pattern OPS = Pattern.compile("=|==|!=|<>|<|<=|>|>=|(?i:like|is|is not)");

	private final Context context;
	private final String dbName;

	private DbUtils(Context context, String dbName) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.dbName = dbName;
	}

	// 打开本应用的某个数据库（getDatabasePath 下的同名文件）
	public static DbUtils create(Context context, String dbName) {
		// Nothing is opened here; each findFirst opens and closes the database. xUtils instead
		// caches one DbUtils per database name and keeps the database open.
		return new DbUtils(context, dbName);
	}

	/**
	 * 查第一行：SELECT * FROM 表 WHERE 列 op ? LIMIT 1，填入一个新实例；没有行时为 null
	 */
	public <T> T findFirst(Selector selector) throws DbException {
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) selector.getEntityType();
		String table = tableName(type);
		// 表名、列名不加双引号：SQLite 会把找不到的双引号名当作字符串，掩盖列名错误
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table);
		String[] args = null;
		if (selector.getColumn() != null) {
			String op = selector.getOp() == null ? "=" : selector.getOp().trim();
			if (!OPS.matcher(op).matches()) {
				throw new DbException("不支持的比较符: " + op);
			}
			sql.append(" WHERE ").append(selector.getColumn()).append(' ').append(op);
			// With op "=", a null value gives "= NULL", which SQLite never matches; xUtils writes
			// IS NULL instead.
			if (selector.getValue() == null) {
				sql.append(" NULL");
			} else {
				sql.append(" ?");
				args = new String[]{String.valueOf(selector.getValue())};
			}
		}
		sql.append(" LIMIT 1");

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
			// A missing table raises an SQL error that surfaces as DbException, whereas xUtils
			// checks that the table exists and returns null.
			cursor = db.rawQuery(sql.toString(), args);
			if (!cursor.moveToFirst()) {
				return null;
			}
			return fill(type, cursor);
		} catch (DbException e) {
			throw e;
		} catch (RuntimeException e) {
			// SQL 错误等
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	// 表名：@Table(name) 或类的简单名
	private static String tableName(Class<?> type) {
		Table t = type.getAnnotation(Table.class);
		return t != null && t.name().length() > 0 ? t.name() : type.getSimpleName();
	}

	// 新建实例，逐个字段按列名取值；找不到的列保持原值
	private static <T> T fill(Class<T> type, Cursor cursor) throws DbException {
		T entity;
		try {
			Constructor<T> ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			entity = ctor.newInstance();
		} catch (Exception e) {
			throw new DbException(e);
		}
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.isSynthetic()) {
					continue;
				}
				Column col = field.getAnnotation(Column.class);
				String name = col != null ? col.column() : field.getName();
				int index = cursor.getColumnIndex(name);
				if (index < 0) {
					continue;
				}
				try {
					field.setAccessible(true);
					setField(entity, field, cursor, index);
				} catch (IllegalAccessException e) {
					throw new DbException(e);
				}
			}
		}
		return entity;
	}

	private static void setField(Object entity, Field field, Cursor cursor, int index)
			throws IllegalAccessException {
		Class<?> t = field.getType();
		boolean isNull = cursor.isNull(index);
		if (t == int.class) {
			field.setInt(entity, isNull ? 0 : cursor.getInt(index));
		} else if (t == long.class) {
			field.setLong(entity, isNull ? 0L : cursor.getLong(index));
		} else if (t == double.class) {
			field.setDouble(entity, isNull ? 0d : cursor.getDouble(index));
		} else if (t == float.class) {
			field.setFloat(entity, isNull ? 0f : cursor.getFloat(index));
		} else if (t == boolean.class) {
			field.setBoolean(entity, !isNull && toBoolean(cursor.getString(index)));
		} else if (t == String.class) {
			field.set(entity, isNull ? null : cursor.getString(index));
		} else if (t == Integer.class) {
			field.set(entity, isNull ? null : Integer.valueOf(cursor.getInt(index)));
		} else if (t == Long.class) {
			field.set(entity, isNull ? null : Long.valueOf(cursor.getLong(index)));
		} else if (t == Double.class) {
			field.set(entity, isNull ? null : Double.valueOf(cursor.getDouble(index)));
		} else if (t == Float.class) {
			field.set(entity, isNull ? null : Float.valueOf(cursor.getFloat(index)));
		} else if (t == Boolean.class) {
			field.set(entity, isNull ? null : Boolean.valueOf(toBoolean(cursor.getString(index))));
		}
		// 其他类型不处理，保持原值
	}

	// "1"/"true" 为真
	private static boolean toBoolean(String s) {
		return s != null && ("1".equals(s.trim()) || "true".equalsIgnoreCase(s.trim()));
	}
}
