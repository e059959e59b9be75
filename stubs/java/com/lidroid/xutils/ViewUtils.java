// 替身：xUtils 2 的 ViewUtils 的最小可用替代，只含本应用调用的成员（按 @ViewInject 注入视图）。
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * 视图注入：把带 @ViewInject(id) 的字段设为 findViewById(id) 的结果
 */
public class ViewUtils {

	private ViewUtils() {
	}

	// 注入 Activity 自身的字段，视图从 Activity 中查找
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	// 注入任意对象（Fragment、ViewHolder 等）的字段，视图从 root 中查找
	public static void inject(Object handler, View root) {
		// Only @ViewInject fields are filled here, whereas xUtils 2 also handles @ResInject and
		// event annotations such as @OnClick, which this stub ignores.
		if (handler == null || root == null) {
			return;
		}
		Class<?> cls = handler.getClass();
		// 连同父类一起处理，到 Android 框架自身的类为止
		while (cls != null && cls != Object.class && !isFrameworkClass(cls)) {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = root.findViewById(inject.value());
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException | IllegalArgumentException e) {
					// 类型不符等情况：与原库一样不中断，只记录
					android.util.Log.e("ViewUtils", "注入失败: " + field, e);
				}
			}
			cls = cls.getSuperclass();
		}
	}

	private static boolean isFrameworkClass(Class<?> cls) {
		String name = cls.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}
}
