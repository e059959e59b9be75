// 替身：xUtils 2 的 Table 注解的最小替代，只含本应用用到的成员。
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在实体类上：对应的表名
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	/**
	 * xUtils 2's Table also has an execAfterTableCreated attribute, which this stub lacks.
	 */
	String name();
}
