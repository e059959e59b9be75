/*
 * Runs the first step of password recovery, where the user enters a phone number, requests an SMS
 * code, types the code and goes on. The send button accepts an 11-character number and calls
 * getMsCodeForForget. On a "200" reply it disables the button and starts a 60-second countdown
 * that mHandler drives by posting MSG_TIMER every second. The top-right button sends the phone and
 * code to checkMsCode, and on "200" opens ReSetPasswordActivity and finishes this screen. A
 * non-200 reply shows the server's "data" text, while parse or network failures show a fixed
 * message.
 */
package com.evnovex.liangtongbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.evnovex.liangtongbao.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{
	
	private Context mContext;
	
	@ViewInject(R.id.ivBackBtnId)
	private TextView ivBackBtnId;
	@ViewInject(R.id.tvTopTitleId)
	private TextView tvTopTitleId;
	@ViewInject(R.id.tvTopRightBtnId)
	private TextView tvTopRightBtnId;
	@ViewInject(R.id.etSmscodeId)
	private EditText etSmscodeId;
	@ViewInject(R.id.etPhoneId)
	private EditText etPhoneId;
	@ViewInject(R.id.btSmscodeId)
	private Button btSmscodeId;
	/**
	 * Holds the loading dialog from the latest request; each callback dismisses whatever dialog
	 * this field holds when the reply arrives.
	 */
	private Dialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_forgetpassword);
		// Injection must follow setContentView so the @ViewInject fields resolve against the
		// inflated layout. It must also come before initView and initListener, which dereference
		// those fields.
		ViewUtils.inject(this);
		mContext = this;
		initView();
		initListener();
		initHandler();
	}

	
	private void initListener() {
		ivBackBtnId.setOnClickListener(this);
		tvTopRightBtnId.setOnClickListener(this);
		btSmscodeId.setOnClickListener(this);
	}

	private void initView() {
		tvTopTitleId.setText("找回密码");
		ivBackBtnId.setVisibility(View.VISIBLE);
		tvTopRightBtnId.setVisibility(View.VISIBLE);
		tvTopRightBtnId.setText("下一步");
	}
	
	private void initHandler() {
		etPhoneId.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBackBtnId:{
			this.finish();
		}
		break;
		case R.id.tvTopRightBtnId:{
			String yzCode = etSmscodeId.getText().toString().trim();
			// Only emptiness after trimming is checked here; any non-blank text is sent to the
			// server as the code.
			if (!TextUtils.isEmpty(yzCode)) {
				progressDialog = DialogManager.getInstance(this)
						.createProgressDialog("努力加载中...");
				AllHttpMethod.checkMsCode(etPhoneId.getText().toString().trim(),etSmscodeId.getText().toString(), new OnHttpCallBack() {

							@Override
							public void onSuccess(String msg) {
								// 操作成功
								progressDialog.dismiss();
								try {
									JSONObject obj = new JSONObject(msg);
									// Only the code "200" counts as success. If "code" or "data"
									// is missing, a JSONException is thrown and caught below,
									// which shows the generic failure toast.
									if (obj.getString("code").equals(
											"200")) {
									    Intent intent = new Intent();
								        Bundle bundle = new Bundle();
								        // The trimmed number goes into the extras under the key
								        // "phoneNumber", so any reader of that extra must use the
								        // same key.
								        bundle.putString("phoneNumber",etPhoneId.getText().toString().trim());
								        intent.putExtras(bundle);
										intent.setClass(mContext,ReSetPasswordActivity.class);
										startActivity(intent);
										// Finishing removes this screen from the back stack, so
										// Back on the reset screen does not return here.
										ForgetPasswordActivity.this.finish();
									} else {
										ToastUtils.showToast(obj.getString("data"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.showToast("验证验证码失败");
								}

							}

							@Override
							public void onFail(String msg) {
								progressDialog.dismiss();
								Toast.makeText(mContext, "验证验证码失败",
										Toast.LENGTH_SHORT).show();

							}
						});

			} else {
				
				Toast.makeText(mContext, "请输入验证码",
						Toast.LENGTH_SHORT).show();
			}
		}
		break;
		case R.id.btSmscodeId:{
			String phoneNumber = etPhoneId.getText().toString().trim();
			// The check is on length only, after trimming, and any characters pass. For example,
			// "13800000000" passes, but "138 0000 0000" is 13 characters and is rejected.
			if (!TextUtils.isEmpty(phoneNumber)&&phoneNumber.length()==11) {
					progressDialog = DialogManager.getInstance(this).createProgressDialog("努力加载中...");
					AllHttpMethod.getMsCodeForForget(phoneNumber, new OnHttpCallBack() {
							@Override
							public void onSuccess(String msg) {
								// 获取短信成功
								progressDialog.dismiss();
									try {
										JSONObject obj = new JSONObject(msg);
										if (obj.getString("code").equals(
												"200")) {

											ToastUtils.showToast("验证码已发送");

											// 发送60秒，进行倒数
											btSmscodeId.setEnabled(false);

											// The counter is reset to 60 before the first delayed
											// tick, so a resend after "重新获取" starts a fresh
											// countdown instead of continuing from 0.
											mStartTime = MSG_STARTTIME;
											mHandler.sendEmptyMessageDelayed(MSG_TIMER, MSG_DELAYED);

										} else {
											ToastUtils.showToast(obj.getString("data"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
										ToastUtils.showToast("获取短信失败");
									}

								
							}

							@Override
							public void onFail(String msg) {
								progressDialog.dismiss();
								Toast.makeText(mContext, "获取短信失败",
										Toast.LENGTH_SHORT).show();

							}
						});
			}else{
	
				Toast.makeText(mContext, "手机号码有误,请重新输入",
						Toast.LENGTH_SHORT).show();
			}
	
		}
		break;
			default:
				break;
		}
	
	}

	/**
	 * Shared between the send-code callback, which resets it, and mHandler, which decrements it.
	 * Both run on the main thread. The forward reference to MSG_STARTTIME compiles because it is a
	 * static constant.
	 */
	private int mStartTime = MSG_STARTTIME;
	private static final int MSG_TIMER = 1;
	private static final int MSG_STARTTIME = 60;
	private static final int MSG_DELAYED = 1000;
	/**
	 * Created on the main thread, so handleMessage runs there and may update the button directly.
	 * Each MSG_TIMER tick reposts itself one second later until the counter hits zero.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMER:
				// Trace: the first tick, one second after sending, shows "59秒后重新发送". The sixtieth
				// tick reaches 0, which stops the reposting and re-enables the button.
				mStartTime--;
				btSmscodeId.setText(mStartTime + "秒后重新发送");
				// The counter starts at 60 and drops by exactly one per tick, so the != 0 test is
				// always reached and the chain ends.
				if (mStartTime != 0) {
					sendEmptyMessageDelayed(MSG_TIMER, MSG_DELAYED);
				} else {
					btSmscodeId.setEnabled(true);
					btSmscodeId.setText("重新获取");
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开页面时停止倒计时
		mHandler.removeCallbacksAndMessages(null);
	}

}
