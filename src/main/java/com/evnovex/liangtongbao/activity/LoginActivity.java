/*
 * Signs a user in by phone number and password, then stores the returned profile and opens the
 * main screen. Two text watchers keep a validity flag for each field and enable the login button
 * only when both pass, so login() runs only from an enabled button. login() posts the credentials
 * through AllHttpMethod. On a 200 reply it registers a push tag, saves the user fields into
 * preferences, starts the push service and replaces itself with MainActivity. The head image saved
 * by a previous login is shown on entry, and two links open the register and forgot-password
 * screens.
 */
package com.evnovex.liangtongbao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.alertdialog.DialogManager;
import com.evnovex.liangtongbao.baidu.push.Utils;
import com.evnovex.liangtongbao.base.BaseActivity;
import com.evnovex.liangtongbao.net.AllHttpMethod;
import com.evnovex.liangtongbao.net.OnHttpCallBack;
import com.evnovex.liangtongbao.utils.PreferencesUtil;
import com.evnovex.liangtongbao.utils.RegexUtil;
import com.evnovex.liangtongbao.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.btLoginId)
	private Button btLoginId;
	@ViewInject(R.id.btRegistId)
	private Button btRegistId;
	@ViewInject(R.id.etUsernameId)
	private EditText etUsernameId;
	@ViewInject(R.id.etPasswordId)
	private EditText etPasswordId;
	@ViewInject(R.id.tvForgotPassword)
	private TextView tvForgotPassword;
	@ViewInject(R.id.riHeadUrlId)
	private ImageView riHeadUrlId;
	
	/**
	 * Latest text of each field, copied by the watchers; login() reads the fields directly
	 * instead.
	 */
	private String strUsername;
	private String strPassword;
	/**
	 * Validity flags for the two fields; both start false, which matches the button being disabled
	 * in initView.
	 */
	private boolean isUsername;
	private boolean isPassword;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The default head drawable is shown while loading, when no URL is given and on failure.
	 * RGB_565 stores two bytes per pixel instead of four, at the cost of alpha.
	 */
	public DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_default_head)
		.showImageForEmptyUri(R.drawable.user_default_head)
		.showImageOnFail(R.drawable.user_default_head)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Injection must come before initView and initListener, which use the annotated fields;
		// until it runs they are null.
		ViewUtils.inject(this);
		initView();
		initListener();
	}
	private void initListener() {
		tvForgotPassword.setOnClickListener(this);
		btLoginId.setOnClickListener(this);
		btRegistId.setOnClickListener(this);
		etUsernameId.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s,int start, int count,int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				strUsername = s.toString();
		    	// Re-checked on every change and combined with the password flag, so the button
		    	// always reflects both fields, e.g. a valid password with an invalid phone leaves
		    	// it disabled.
		    	isUsername = RegexUtil.checkCellPhone(strUsername);
		    	btLoginId.setEnabled(isUsername&&isPassword);
			}
		   
		});
		etPasswordId.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				strPassword = s.toString();
		    	isPassword = RegexUtil.checkPassword(strPassword);
		    	btLoginId.setEnabled(isUsername&&isPassword);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	private void initView() {
		// Disabled until both watchers report valid input, since the fields start empty.
		btLoginId.setEnabled(false);
		// Path saved under head_url by an earlier successful login; it is relative, so it is
		// appended to the server base before loading. An empty or null value leaves the default
		// image in the view.
		String photoUrl = PreferencesUtil.getString(this, "head_url");
		if(photoUrl!=null&&photoUrl.length()>0){
			imageLoader.displayImage("http://www.grainhost.example:8080/"+photoUrl, riHeadUrlId,headOptions);
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first event of a back press closes the screen; auto-repeat events from a held
		// key go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			finish();
			handled = true;
		}else{
			handled = super.onKeyDown(keyCode, event);
			}
		return handled;
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tvForgotPassword:
			startActivity(new Intent(this,ForgetPasswordActivity.class));
			break;
		case R.id.btLoginId:
				login();
			break;
		case R.id.btRegistId:
			startActivity(new Intent(this,RegisterActivity.class));
			break;

		default:
			break;
		}
		
	}
	private void login() {
		// Read from the fields at click time; the password is final so the callback can store it.
		final String username_ = etUsernameId.getText().toString();
		final String password_ = etPasswordId.getText().toString();
		// Kept in the base-class field so both callback paths can dismiss it.
		mProgressDialog = DialogManager.getInstance(mActivity).createProgressDialog("正在登录");

		AllHttpMethod.login(username_, password_,
			new OnHttpCallBack() {
			
				@Override
				public void onSuccess(String response) {
					// Dismissed first so the dialog closes even if parsing below throws.
					mProgressDialog.dismiss();
					try {
						
						JSONObject obj = new JSONObject(response);
						
						String code = obj.getString("code");
							
						// The code is compared as text; any other value shows the server's data
						// field as the message.
						if(code.equals("200")){
							
							JSONObject data = obj.getJSONObject("data");
							List<String> tags = new ArrayList<String>();
							tags.add(data.getString("tagName"));
							// The tag is removed and then set again for this user.
							PushManager.delTags(getApplicationContext(), tags);
							PushManager.setTags(getApplicationContext(),tags);
							
							 String userType = data.getString("userType");
							 String userToken = data.getString("token");
							 // The phone is read from the field again when the reply arrives, not
							 // taken from username_.
							 String userPhone = etUsernameId.getText().toString();
							 String userId = data.getString("mobileUserId");
							 String districtCode = data.getString("districtCode");
							 String districtName = data.getString("districtName");
							 String districtLng = data.getString("districtLng");
							 String districtLat = data.getString("districtLat");
							 String headUrl = data.getString("headUrl");
							 String nickname = data.getString("nickname");
							 
							 // Every getString above throws if its key is missing, so these writes
							 // happen only after all fields were read. A missing field ends in the
							 // catch with the push tag already set and nothing saved. MainActivity
							 // later treats stored username and user_password as the logged-in
							 // state.
							 PreferencesUtil.putString(mApplication, "user_id", userId);
					    	 PreferencesUtil.putString(mApplication, "userType", userType);
					    	 PreferencesUtil.putString(mApplication, "token", userToken);
					    	 PreferencesUtil.putString(mApplication, "username", userPhone);
					    	 PreferencesUtil.putString(mApplication, "user_password", password_);
					    	 PreferencesUtil.putString(mApplication, "districtCode", districtCode);
					    	 PreferencesUtil.putString(mApplication, "districtName", districtName);
					    	 PreferencesUtil.putString(mApplication, "districtLng", districtLng);
					    	 PreferencesUtil.putString(mApplication, "districtLat",  districtLat);
					    	 PreferencesUtil.putString(mApplication, "head_url", headUrl);
					    	 PreferencesUtil.putString(mApplication, "nickname",nickname);
					    	 PreferencesUtil.putString(mApplication, "area_id",districtCode);
					    	 // Push is started with the api_key meta-data value read from the
					    	 // application.
					    	 PushManager.startWork(getApplicationContext(),
								0, 
								Utils.getMetaValue(mApplication, "api_key"));
							
							startActivity(new Intent(mApplication,MainActivity.class));
							// Finishing removes the login screen, so back from the main screen
							// does not return here.
							finish();
						}else{
							DialogManager.getInstance(mActivity).createDialog("提示", obj.getString("data"), "确定", null);
						}
					} catch (JSONException e) {
						// Malformed replies and missing fields both end here with a generic
						// failure toast.
						e.printStackTrace();
						ToastUtils.showToast("登录失败");
					}
				}
				@Override
				public void onFail(String fail) {
					// Network failures show the same toast as a parse failure.
					mProgressDialog.dismiss();
					ToastUtils.showToast("登录失败");
				}
		}
		);
	}
}
