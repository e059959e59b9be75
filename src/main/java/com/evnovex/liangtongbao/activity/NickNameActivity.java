/*
 * Lets the user change their nickname: the edit box starts with the nickname saved in preferences,
 * and the top-right button sends the trimmed text with the saved user id through
 * AllHttpMethod.updateUser. On a response whose code is "200", it saves the nickname the server
 * returns and goes back to MainActivity. Any other code shows the response's "data" text. onCreate
 * must inject views before initView and initListener, because both use the injected fields.
 */
package com.evnovex.liangtongbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class NickNameActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	@ViewInject(R.id.ivBackBtnId)
	private TextView ivBackBtnId;
	@ViewInject(R.id.tvTopTitleId)
	private TextView tvTopTitleId;
	@ViewInject(R.id.tvTopRightBtnId)
	private TextView tvTopRightBtnId;
	@ViewInject(R.id.etNicknameId)
	private EditText etNicknameId;
	private Context mContext;
	private Dialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
		// Injection fills the @ViewInject fields from the layout set just above, so it must follow
		// setContentView and come before any method that uses those fields.
		ViewUtils.inject(this);
		mContext = this;
		initView();
		initListener();
	}

	private void initListener() {
		ivBackBtnId.setOnClickListener(this);
		tvTopRightBtnId.setOnClickListener(this);
	}

	private void initView() {
		ivBackBtnId.setVisibility(View.VISIBLE);
		tvTopRightBtnId.setVisibility(View.VISIBLE);
		tvTopRightBtnId.setText("保存");
		tvTopTitleId.setText("编辑昵称");
		// Shows the nickname saved by the last successful update below, so the editor starts from
		// the current value.
		etNicknameId.setText(PreferencesUtil.getString(mApplication, "nickname"));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBackBtnId:
			finish();
			break;
		case R.id.tvTopRightBtnId:
			// The text is trimmed first, so whitespace-only input such as "   " becomes "" and
			// shows the prompt dialog instead of sending a request.
			if (etNicknameId.getText().toString().trim() == null
					|| "".equals(etNicknameId.getText().toString().trim())) {
				DialogManager.getInstance(this).createDialog("提示",
						"请输入昵称", "确定", null);
			}else {
				// Kept in a field so the callbacks can dismiss it on both the success path and the
				// failure path.
				progressDialog = DialogManager.getInstance(this)
						.createProgressDialog("努力加载中...");
				HashMap<String, String> map = new HashMap<>();
				// The request pairs the id saved under "user_id" with the trimmed nickname.
				map.put("id", PreferencesUtil.getString(mApplication, "user_id"));
				map.put("nickname", etNicknameId.getText().toString().trim());
		
				AllHttpMethod.updateUser(map, new OnHttpCallBack() {
					
					@Override
					public void onSuccess(String response) {
						progressDialog.dismiss();
						try {
							JSONObject obj=new JSONObject(response);
							// The code is compared as a string, so only exactly "200" counts as
							// success; on any other code the "data" field is shown as a message.
							if (obj.getString("code").equals("200")) {
								Toast.makeText(NickNameActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
								// The saved value is the nickname the server sends back, not the
								// typed text.
								String nickname=obj.getJSONObject("data").getString("nickname");
								PreferencesUtil.putString(mApplication, "nickname", nickname);
								Intent intent=new Intent(mApplication, MainActivity.class);
								// With CLEAR_TOP, if MainActivity is already in the task, the
								// activities above it are removed and that instance is reused.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}else {
								ToastUtils.showToast(obj.getString("data"));
							}
						} catch (JSONException e) {
							// Malformed JSON or a missing key is only logged; the progress dialog
							// is already dismissed, but the user sees no message.
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFail(String fail) {
						progressDialog.dismiss();
						Toast.makeText(NickNameActivity.this, "重置昵称失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
			break;
		default:
			break;
		}

	}

}
