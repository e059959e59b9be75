/*
 * Shows one case passed in the launching Intent: its title, its content, an image loaded from a
 * path built on the case's picture field, and its creation date. onCreate injects the views and
 * reads the image options before initData, which needs both.
 */
package com.evnovex.liangtongbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.base.BaseActivity;
import com.evnovex.liangtongbao.bean.Cases;
import com.evnovex.liangtongbao.config.ImageConfig;
import com.evnovex.liangtongbao.log.LogUtils;
import com.evnovex.liangtongbao.utils.DateTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 案例详情
 */

public class CasesDetailActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.ivBackBtnId)
	private TextView ivBackBtnId;// 回退按钮	
	@ViewInject(R.id.tvTopTitleId)
	private TextView tvTopTitleId;// 标题
	
	@ViewInject(R.id.tvTitleId)
	private TextView tvTitleId;// 标题
	@ViewInject(R.id.tvContentId)
	private TextView tvContentId;
	@ViewInject(R.id.tvTimeId)
	private TextView tvTimeId;
	@ViewInject(R.id.tvReadCountId)
	private TextView tvReadCountId;
	@ViewInject(R.id.ivPicurl1Id)
	private ImageView ivPicurl1Id;
	
	
	
	/**
	 * Intent extra key under which the caller passes the Cases object.
	 */
	public static final String CASESDETAIL = "casesdetail";
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cases_detail);
		ViewUtils.inject(this);
		// Loaded before initData because the image request there uses these options.
		options = ImageConfig.getListOptions();
		initView();
		initData();
		initListener();
	}
	
	/**
	 * 初始化布局
	 */
	private void initView() {
		tvTopTitleId.setText("案例详情");
		ivBackBtnId.setVisibility(View.VISIBLE);
		
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		ivBackBtnId.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Precondition: the Intent must carry a Cases under CASESDETAIL, since its fields are read
		// at once.
		Cases mCases = getIntent().getParcelableExtra(CASESDETAIL);
		tvTitleId.setText(mCases.getTitle());
		tvContentId.setText(mCases.getContent());
		// The stored picture path is appended to a fixed server prefix to form the full image URL.
		String url = "http://www.cropinfo.example:8080/"+mCases.getPicurl1();
		imageLoader.displayImage(url, ivPicurl1Id,options);
		// The creation time string is converted to a long, then formatted as "yyyy-MM-dd"; any
		// failure is logged and leaves the date text unset.
		try {
			long createTime = DateTool.stringToLong(mCases.getCreate_time());
			tvTimeId.setText(DateTool.timeStamp2Date(createTime+"", "yyyy-MM-dd"));
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ivBackBtnId:
			finish();
			break;
		default:
			break;
		}
	}

}
