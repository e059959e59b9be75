/*
 * Shows one news item handed over by the caller: its title, content, picture and creation date,
 * with a back control that closes the screen.
 */
package com.evnovex.liangtongbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.base.BaseActivity;
import com.evnovex.liangtongbao.bean.News;
import com.evnovex.liangtongbao.config.ImageConfig;
import com.evnovex.liangtongbao.log.LogUtils;
import com.evnovex.liangtongbao.utils.DateTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener
{
	@ViewInject(R.id.tvTopTitleId)
	private TextView tvTopTitleId;
	@ViewInject(R.id.ivBackBtnId)
	private TextView ivBackBtnId;
	@ViewInject(R.id.tvTitleId)
	private TextView tvTitleId;
	@ViewInject(R.id.tvTimeId)
	private TextView tvTimeId;
	@ViewInject(R.id.tvContentId)
	private TextView tvContentId;
	@ViewInject(R.id.tvReadCountId)
	private TextView tvReadCountId;
	@ViewInject(R.id.ivPicurl1Id)
	private ImageView ivPicurl1Id;
	
	DisplayImageOptions options;
	/**
	 * Extra key under which callers must put a Parcelable News; initData reads it without a null
	 * check.
	 */
	public static final String NEWSDETAIL = "newsdetail";
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		// Injection must come before initView, initData and initListener, which use the annotated
		// views.
		ViewUtils.inject(this);
		
		// Image options come from ImageConfig and are set before initData loads the picture.
		options = ImageConfig.getListOptions();
		initView();
		initData();
		initListener();
	}
	private void initView() {
		tvTopTitleId.setText("动态详情");
		ivBackBtnId.setVisibility(View.VISIBLE);
	}

	private void initListener() {
		ivBackBtnId.setOnClickListener(this);
	}
	
	private void initData() {
		News mNews = getIntent().getParcelableExtra(NEWSDETAIL);
		tvTitleId.setText(mNews.getTitle());
		tvContentId.setText(mNews.getContent());
		// The picture field holds a path relative to the server base it is appended to.
		imageLoader.displayImage("http://www.grainhost.example:8080/"+mNews.getPicurl1(),ivPicurl1Id, options);
		try {
			// The creation time text is turned into a long and passed back as text to
			// timeStamp2Date for a year-month-day label. Any failure is only logged, and the time
			// view keeps its layout text.
			long createTime = DateTool.stringToLong(mNews.getCreate_time());
			tvTimeId.setText(DateTool.timeStamp2Date(createTime+"", "yyyy-MM-dd"));
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ivBackBtnId:
				finish();
				break;

			default:
				break;
		}
		
	}
}
