/*
 * Gives every subclass typed access to the application and to itself, and keeps the application's
 * activity list in step with each activity's lifecycle.
 */
package com.evnovex.liangtongbao.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evnovex.liangtongbao.AppApplication;

/**
 * Activity基类
 * 创建时加入全局Activity管理集合，销毁时移出
 */
public class BaseActivity extends FragmentActivity {

	// 全局Application
	protected AppApplication mApplication;
	// 当前Activity
	protected Activity mActivity;
	// 进度对话框
	protected Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException unless the manifest's application class is
		// AppApplication or one of its subclasses.
		mApplication = (AppApplication) getApplication();
		mActivity = this;
		// 加入Activity管理集合
		mApplication.getActivityManager().add(this);
	}

	@Override
	protected void onDestroy() {
		// 移出Activity管理集合
		mApplication.getActivityManager().remove(this);
		super.onDestroy();
	}
}
