/*
 * Shows the signed-in user's personal info screen: the stored username and nickname, plus rows
 * that open other screens or log out. Views are bound by xUtils injection in onCreateView.
 * onActivityCreated then sets up the header, fills the labels from preferences and registers this
 * fragment as the click listener for every row. onClick routes by view id, and the exit row goes
 * through a confirm dialog to logout. logout calls the server and, on a "200" code, writes null
 * over the stored session values and starts MainActivity.
 */
package com.evnovex.liangtongbao.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovex.liangtongbao.AppApplication;
import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.activity.AboutUsActivity;
import com.evnovex.liangtongbao.activity.AddressActivity;
import com.evnovex.liangtongbao.activity.FeedBackActivity;
import com.evnovex.liangtongbao.activity.MainActivity;
import com.evnovex.liangtongbao.activity.NickNameActivity;
import com.evnovex.liangtongbao.activity.RetrievePasswordActivity;
import com.evnovex.liangtongbao.alertdialog.DialogManager;
import com.evnovex.liangtongbao.base.BaseFragment;
import com.evnovex.liangtongbao.net.AllHttpMethod;
import com.evnovex.liangtongbao.net.OnHttpCallBack;
import com.evnovex.liangtongbao.utils.PreferencesUtil;
import com.evnovex.liangtongbao.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener{
	public static String MYFRAGMENT = "MyFragment";
	@ViewInject(R.id.ivBackBtnId)
	private TextView ivBackBtnId;
	@ViewInject(R.id.tvTopTitleId)
	private TextView tvTopTitleId;

	@ViewInject(R.id.tvTopRightBtnId)
	private TextView tvTopRightBtnId;
	@ViewInject(R.id.tvUsernameId)
	private TextView tvUsernameId;
	@ViewInject(R.id.tvNicknameId)
	private TextView tvNicknameId;
	@ViewInject(R.id.llNicknameId)
	private LinearLayout llNicknameId;
	@ViewInject(R.id.llPasswordId)
	private LinearLayout llPasswordId;
	@ViewInject(R.id.llAreaId)
	private LinearLayout llAreaId;
	@ViewInject(R.id.llFeedbackId)
	private LinearLayout llFeedbackId;
	@ViewInject(R.id.llAboutusId)
	private LinearLayout llAboutusId;
	@ViewInject(R.id.llExitId)
	private LinearLayout llExitId;
	@ViewInject(R.id.rlHeadUrlId)
	private RelativeLayout rlHeadUrlId;
	private Context mContext;
	
	/**
	 * Kept as a field because the logout callbacks, which run after the request returns, must
	 * dismiss it.
	 */
	private Dialog progressDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		// Binds every @ViewInject field to its view in the inflated layout; initView and
		// initListener use these fields, so this must run first or they stay null.
		ViewUtils.inject(this, view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set before initData, which reads preferences through this context.
		mContext=getActivity();
		initView();
		initData();
		initListener();
	}
	@Override
	public void onResume() {
		super.onResume();
		// initData runs again on each resume, so the labels show whatever is stored at that
		// moment, such as a nickname saved in another screen; on first display it therefore runs
		// twice.
		initData();
	}
	private void initView()
	{
		ivBackBtnId.setVisibility(View.GONE);
		tvTopTitleId.setText("个人信息");
		tvTopRightBtnId.setVisibility(View.GONE);
	}


	private void initData()
	{
		String username=PreferencesUtil.getString(mContext, "username");
		String usernickname=PreferencesUtil.getString(mContext, "nickname");
		
		tvUsernameId.setText(username);
		tvNicknameId.setText(usernickname);
		
	}
	
	private void initListener()
	{
		// One listener serves all seven views, and onClick tells them apart by view id.
		rlHeadUrlId.setOnClickListener(this);
		llNicknameId.setOnClickListener(this);
		llPasswordId.setOnClickListener(this);
		llAreaId.setOnClickListener(this);
		llFeedbackId.setOnClickListener(this);
		llAboutusId.setOnClickListener(this);
		llExitId.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId())
		{
		case R.id.llNicknameId:
			intent = new Intent(getActivity(), NickNameActivity.class);
			startActivity(intent);
			break;
		case R.id.llPasswordId:
			intent = new Intent(getActivity(), RetrievePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.llAreaId:
			intent = new Intent(getActivity(), AddressActivity.class);
			startActivity(intent);
			break;
		case R.id.llFeedbackId:
			intent = new Intent(getActivity(), FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.llAboutusId:
			intent = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.llExitId:
			// Exit asks for confirmation first; only the positive button reaches logout, and the
			// cancel callback does nothing further.
			DialogManager.getInstance(getActivity()).createDialog("提示", "您确定退出吗？", "退出", "取消", new DialogManager.OnClick() {
				@Override
				public void onClick() {
					logout();
				}
			}, new DialogManager.OnClick() {
				@Override
				public void onClick() {
				}
			});
			break;
		default:
			break;
		}
	}


	private void logout()
	{
		// Created before the request so that both the success and the failure callback can dismiss
		// it.
		progressDialog = DialogManager.getInstance(getActivity()).createProgressDialog("正在退出...");
		AllHttpMethod.logoutParam(new OnHttpCallBack() {
			@Override
			public void onSuccess(String response) {
				// Dismissed before any parsing, so it closes whatever the response body holds.
				progressDialog.dismiss();
				
				try {

					JSONObject obj = new JSONObject(response);
					String code = obj.getString("code");
					// Only code "200" clears the session; any other code leaves every stored value
					// untouched and shows no message.
					if(code.equals("200"))
					{
						// Each session and location key is set to null through the application
						// context rather than mContext.
						PreferencesUtil.putString(AppApplication.getApp(), "user_id", null);
						PreferencesUtil.putString(AppApplication.getApp(), "userType", null);
						PreferencesUtil.putString(AppApplication.getApp(), "token", null);
						PreferencesUtil.putString(AppApplication.getApp(), "username", null);
						PreferencesUtil.putString(AppApplication.getApp(), "districtCode", null);
						PreferencesUtil.putString(AppApplication.getApp(), "districtName", null);
						PreferencesUtil.putString(AppApplication.getApp(), "districtLng", null);
						PreferencesUtil.putString(AppApplication.getApp(), "districtLat", null);
						PreferencesUtil.putString(AppApplication.getApp(), "head_url", null);
						PreferencesUtil.putString(AppApplication.getApp(), "nickname", null);
						PreferencesUtil.putString(AppApplication.getApp(), "area_id", null);
						// Asks the application to close its tracked activities, then MainActivity
						// is started from this fragment's activity.
						AppApplication.getApp().clearAllActivity();

				        Intent intent=new Intent();
				        intent.setClass(getActivity(), MainActivity.class);
					    startActivity(intent);
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
					// A body that is not JSON, or has no "code" field, lands here; the session is
					// kept and a generic error toast is shown.
					ToastUtils.showToast("数据异常,请稍后再试");
				}
			}

			@Override
			public void onFail(String fail) {
				// On a network or server failure the dialog closes and the stored session stays as
				// it was.
				progressDialog.dismiss();
				ToastUtils.showToast("数据异常,请稍后再试");
				
			}
		});
	}

	
}
