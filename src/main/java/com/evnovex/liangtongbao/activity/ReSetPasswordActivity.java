/*
 * Sets a new password for the phone number passed in the launching intent. initData reads the
 * "phoneNumber" and "GotoMark" extras, and initHandler, which must run after it, picks the title
 * from GotoMark and wires the show-password checkbox. The finish button validates the two fields
 * in order and then calls AllHttpMethod.resetPassword. On a response whose code is "200", it saves
 * the returned token and returns to MainActivity.
 */
package com.evnovex.liangtongbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.alertdialog.DialogManager;
import com.evnovex.liangtongbao.base.BaseActivity;
import com.evnovex.liangtongbao.net.AllHttpMethod;
import com.evnovex.liangtongbao.net.OnHttpCallBack;
import com.evnovex.liangtongbao.utils.PreferencesUtil;
import com.evnovex.liangtongbao.utils.RegexUtil;
import com.evnovex.liangtongbao.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建密码
 */
public class ReSetPasswordActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	@ViewInject(R.id.ivBackBtnId)
	private TextView ivBackBtnId;
	@ViewInject(R.id.tvTopTitleId)
	private TextView tvTopTitleId;
	@ViewInject(R.id.tvTopRightBtnId)
	private TextView tvTopRightBtnId;
	@ViewInject(R.id.etPasswordId)
	private EditText etPasswordId;
	@ViewInject(R.id.etRepeatPasswordId)
	private EditText etRepeatPasswordId;
	@ViewInject(R.id.tvPdHintId)
	private TextView tvPdHintId;
	@ViewInject(R.id.cbShowPwId)
	private CheckBox cbShowPwId;
	@ViewInject(R.id.tvUsernameId)
	private TextView tvUsernameId;
	/**
	 * Stays null if the intent has no "phoneNumber" extra, and is then shown and sent as null.
	 */
	private String phoneNumber;
	/**
	 * Set only from the extras; a value of "RetrievePasswordPage" selects the "新密码" title instead
	 * of the default.
	 */
	private String GotoMark;
	private Context mContext;
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		ViewUtils.inject(this);
		mContext = this;
		initView();
		initData();
		initListener();
		// Must run after initData, because the title depends on GotoMark being read there.
		initHandler();

	}

	private void initListener() {
		ivBackBtnId.setOnClickListener(this);
		tvTopRightBtnId.setOnClickListener(this);
	}

	private void initView() {
		ivBackBtnId.setVisibility(View.VISIBLE);
		tvTopRightBtnId.setVisibility(View.VISIBLE);
		tvTopRightBtnId.setText("完成");
		tvPdHintId.setText("密码由6-16位英文字母、数字、字符组成");
		SpannableStringBuilder style = new SpannableStringBuilder(tvPdHintId
				.getText().toString());
		// Colours the characters from index 3 up to, but not including, index 6 of the hint. These
		// fixed indexes must be changed if the hint text changes.
		style.setSpan(new ForegroundColorSpan(Color.RED), 3, 6,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPdHintId.setText(style);

	}

	/**
	 * 获取数据
	 */
	private void initData() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// With no extras, GotoMark stays null and the default title is used.
		if (extras != null) {
			GotoMark = extras.getString("GotoMark");
		}
		
		if (intent != null) {
			// getStringExtra gives null when the extra is missing, so the username label can be
			// empty.
			phoneNumber = intent.getStringExtra("phoneNumber");
			tvUsernameId.setText(phoneNumber);
		}
	}

	private void initHandler() {
		// The null check comes first, so a missing mark falls through to the default title instead
		// of throwing.
		if (GotoMark != null
				&& GotoMark.equals("RetrievePasswordPage")) {
			tvTopTitleId.setText("新密码");
		} else {
			tvTopTitleId.setText("设置密码");
		}
		cbShowPwId
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						// The current checkbox state drives both fields together, so they always
						// share one mode: HideReturnsTransformationMethod shows plain text and
						// PasswordTransformationMethod masks it.
						if (cbShowPwId.isChecked()) {
							etPasswordId
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
							etRepeatPasswordId
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							etPasswordId
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
							etRepeatPasswordId
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBackBtnId:
			finish();
			break;
		case R.id.tvTopRightBtnId:
			// The empty prompt shows only when both fields are empty. If just one is empty, the
			// mismatch check below catches it, because "" differs from the other field's text.
			if ((etPasswordId.getText().toString() == null
					|| "".equals(etPasswordId.getText().toString()))
					&& (etRepeatPasswordId.getText().toString() == null
					|| "".equals(etRepeatPasswordId.getText().toString()))) {
				DialogManager.getInstance(this).createDialog("提示", "请输入密码", "确定", null);
			} else if (!etPasswordId.getText().toString()
					.equals(etRepeatPasswordId.getText().toString())) {
				DialogManager.getInstance(this).createDialog("提示", "密码不一致", "确定", null);
			} else if (!RegexUtil.checkPassword(etPasswordId.getText().toString())) {
				DialogManager.getInstance(this).createDialog("提示", "密码由6-16位英文字母、数字、字符组成", "确定", null);
			} else {
				progressDialog = DialogManager.getInstance(this)
						.createProgressDialog("努力加载中...");
				// The password is sent without trimming, so spaces count as part of it.
				AllHttpMethod.resetPassword(phoneNumber, etPasswordId.getText().toString(), new OnHttpCallBack() {
					
					@Override
					public void onSuccess(String response) {
						progressDialog.dismiss();
						try {
							JSONObject obj=new JSONObject(response);
							if (obj.getString("code").equals("200")) {
								Toast.makeText(ReSetPasswordActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
								// The success response must carry a "data" object with a "token";
								// it is saved in preferences under "token".
								String token=obj.getJSONObject("data").getString("token");
								PreferencesUtil.putString(mApplication, "token", token);
								Intent intent=new Intent(mApplication, MainActivity.class);
								// With CLEAR_TOP, any activities above an existing MainActivity
								// are removed, so the flow returns to that instance.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}else {
								ToastUtils.showToast(obj.getString("data"));
							}
						} catch (JSONException e) {
							// JSON errors are only logged; the dialog is already dismissed, and
							// the user gets no message.
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFail(String fail) {
						progressDialog.dismiss();
						Toast.makeText(ReSetPasswordActivity.this, "重置密码失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			break;
		default:
			break;
		}

	}

}
