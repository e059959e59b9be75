// 替身：xUtils 2 的 Column 注解的最小替代，只含本应用用到的成员。
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在实体字段上：对应的列名
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	/**
	 * xUtils 2's Column also has a defaultValue attribute, which this stub lacks.
	 */
	String column();
}
