/*
 * Collects feedback text and posts it with the stored user id. Submitting checks that the trimmed
 * text is not empty and that the text is at most 500 characters, showing a dialog otherwise. On a
 * "200" response it returns to MainActivity and closes itself; any other response or failure keeps
 * the page open with a message.
 */
package com.evnovex.liangtongbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.alertdialog.DialogManager;
import com.evnovex.liangtongbao.base.BaseActivity;
import com.evnovex.liangtongbao.net.AllHttpMethod;
import com.evnovex.liangtongbao.net.OnHttpCallBack;
import com.evnovex.liangtongbao.utils.PreferencesUtil;
import com.evnovex.liangtongbao.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页面
 */

public class FeedBackActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.ivBackBtnId)
	private TextView ivBackBtnId;// 回退按钮
	@ViewInject(R.id.tvTopRightBtnId)
	private TextView tvTopRightBtnId;
	@ViewInject(R.id.tvTopTitleId)
	private TextView tvTopTitleId;// 标题
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;// 提交按钮
	@ViewInject(R.id.etContentId)
	private EditText etContentId;// 内容

	private Context mContext;
	
	private Dialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ViewUtils.inject(this);
		mContext = this;
		initView();
		initListener();
	}

	
	/**
	 * 初始化响应事件
	 */
	private void initListener() {
		ivBackBtnId.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		ivBackBtnId.setVisibility(View.VISIBLE);
		tvTopRightBtnId.setVisibility(View.GONE);
		tvTopTitleId.setText("意见反馈");
	}

	/**
	 * 响应事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Text of only spaces counts as empty, so "   " trims to "" and brings up the
			// empty-input dialog.
			if(etContentId.getText().toString().trim()!=null&&!"".equals(etContentId.getText().toString().trim())){
				// The limit is checked on the untrimmed text, so 498 characters plus 5 trailing
				// spaces (503) are rejected even though only the trimmed 498 would be sent.
				if(etContentId.getText().toString().length() >500){
					DialogManager.getInstance(this).createDialog("提示", "反馈意见内容请小于500字", "确定", null);
					
				}else{
					// Dismissed at the start of both onSuccess and onFail, so the dialog closes
					// whatever the outcome.
					progressDialog = DialogManager.getInstance(FeedBackActivity.this).createProgressDialog("努力加载中...");
					HashMap<String, String> map = new HashMap<String, String>();
					// User id comes from preferences under "user_id" and is sent as
					// ltb_mobile_users_id.
					map.put("ltb_mobile_users_id", PreferencesUtil.getString(mApplication, "user_id"));
					map.put("content",etContentId.getText().toString().trim());
					AllHttpMethod.addFeedback(map, new OnHttpCallBack() {

						@Override
						public void onSuccess(String response) {
							progressDialog.dismiss();
							try {
								JSONObject obj = new JSONObject(response);
								if(obj.getString("code").equals("200")){
									Toast.makeText(FeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(mApplication, 
											MainActivity.class);
									// With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in
									// the task is brought forward and the activities above it are
									// closed.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}else{
									// A non-200 reply shows the server's "data" text and keeps the
									// input so the user can try again.
									ToastUtils.showToast(obj.getString("data"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(FeedBackActivity.this, "提交反馈失败", Toast.LENGTH_SHORT).show();
							}
						}
	
						@Override
						public void onFail(String fail) {
							progressDialog.dismiss();
							Toast.makeText(FeedBackActivity.this, "提交反馈失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				
			}else{
				// Shown for empty input; no request is made.
				DialogManager.getInstance(this).createDialog("提示","请输入反馈意见","确定",null);
			}
			break;
		case R.id.ivBackBtnId:
			finish();
			break;
		default:
			break;
		}
	}
}
