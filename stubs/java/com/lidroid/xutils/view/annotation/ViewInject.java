// 替身：xUtils 2 的 ViewInject 注解的最小替代，只含本应用用到的成员。
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在字段上：由 ViewUtils.inject 按此 id 查找视图并赋给该字段
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	// 视图的资源 id
	int value();
}
