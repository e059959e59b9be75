/*
 * Static "about us" screen that binds its header views with xUtils injection, sets the title,
 * hides the right-hand header button, shows the back control and fills in the installed version
 * name from DeviceInfo. Tapping back finishes the screen.
 */
package com.evnovex.liangtongbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnovex.liangtongbao.AppApplication;
import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.base.BaseActivity;
import com.evnovex.liangtongbao.utils.DeviceInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 关于我们页面
 *
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.tvTopTitleId)
	private TextView tvTopTitleId;    	//头部的标题
	@ViewInject(R.id.tvTopRightBtnId)
	private TextView tvTopRightBtnId;   //右侧的按钮
	@ViewInject(R.id.ivBackBtnId)
	private TextView ivBackBtnId; 		//左侧的图片控件
	@ViewInject(R.id.software_version_id)
	private TextView softwareVersionId;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Must follow setContentView, because injection binds the annotated fields to views in
		// that layout, and the fields are null before it.
		ViewUtils.inject(this);
		
		tvTopTitleId.setText("关于我们");
		tvTopRightBtnId.setVisibility(View.GONE);
		ivBackBtnId.setVisibility(View.VISIBLE);
		
		ivBackBtnId.setOnClickListener(this);
		String versionName = DeviceInfo.getVersionName(AppApplication.getApp());
		softwareVersionId.setText("软件版本号:" + versionName);
		
	}

	@Override
	public void onClick(View v) {
		// Only the back control registers this listener, so the default branch does nothing.
		switch (v.getId()) {
		case R.id.ivBackBtnId:
			
			finish();
			
			break;

		default:
			
			break;
		}
		
	}


}
