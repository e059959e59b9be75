/*
 * Shows a launch image for about two seconds, then either logs in again with stored credentials or
 * moves on without logging in. onCreate runs the database update, then setSplashImage picks the
 * image from the local banner table, then initHandler schedules the next step on the main thread.
 * With a stored username, login calls the server and opens MainActivity and finishes, whether or
 * not the login succeeds. Without one, redirect opens MainActivity, or opens WelcomeActivity while
 * the SPLASH_TAG preference is not yet true; WelcomeActivity sets that flag, so later launches
 * skip the guide.
 */
package com.evnovex.liangtongbao.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.baidu.push.Utils;
import com.evnovex.liangtongbao.base.BaseActivity;
import com.evnovex.liangtongbao.db.DbOperator;
import com.evnovex.liangtongbao.db.UpdateSqlManager;
import com.evnovex.liangtongbao.log.LogUtils;
import com.evnovex.liangtongbao.net.AllHttpMethod;
import com.evnovex.liangtongbao.net.OnHttpCallBack;
import com.evnovex.liangtongbao.utils.FileUtil;
import com.evnovex.liangtongbao.utils.PreferencesUtil;
import com.evnovex.liangtongbao.utils.SaveFileUtil;
import com.evnovex.liangtongbao.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 启动加载页面
 * 
 **/
public class SplashActivity extends BaseActivity {
	
	private Context mContext;
	/**
	 * Directory under external storage that caches splash images; it begins and ends with a slash
	 * because it is joined straight to the storage root and to a file name.
	 */
	public static final String BANNERMAINFILEPATH = "/dameinong/ltb/splash/";
	/***
	 * 初始化图片加载控件
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		mContext = this;
		UpdateSqlManager.getInstance(mApplication).updateSql();
		LogUtils.d("程序启动");
		setSplashImage();

		//判断是否是第一次开启应用
		initHandler();
	
	}
	
		/**
		 * 设置启动图
		 */
		public void setSplashImage(){
			ImageView image = findViewById(R.id.iv_id);
			List<String> imageUrls = new ArrayList<String>();
			try {
				Cursor cur = DbOperator.getInstance(mContext).query(
						"select * from banner_manger where banner_type=5 order by seq_num ");
				if (cur != null) {
					while (cur.moveToNext()) {
						String bannerUrl = cur.getString(cur
								.getColumnIndex("image_url"));
						String[] images_ = bannerUrl.split("/");
						// The cache file name is the last path segment of image_url, e.g.
						// "upload/ad/a1.jpg" gives "a1.jpg".
						String image_ = images_[images_.length - 1];
						String imagePath = Environment.getExternalStorageDirectory()
								+ BANNERMAINFILEPATH + image_;
						if (FileUtil.fileIsExists(imagePath)) {
							imageUrls.add("file://" + imagePath);
						} else {
							String fileUrl = "http://www.farmnews.example:8080/"
									+ bannerUrl;
							imageUrls.add(fileUrl);
							String fileEnvPath = Environment
									.getExternalStorageDirectory()
									+ BANNERMAINFILEPATH;
							SaveFileUtil saveFileUtil = new SaveFileUtil(
									fileUrl, fileEnvPath, image_, null);
							// The download runs on its own thread so the query loop and onCreate
							// are not blocked; this launch still displays the remote URL.
							new Thread(saveFileUtil).start();
						}
					}
				}
				cur.close();
			} catch (Exception e) {
				// Any failure in the query or the loop lands here; the banner table is created if
				// absent so later launches can query it, and imageUrls keeps whatever was added
				// before the failure.
				String sql = "CREATE TABLE if not exists banner_manger ( id int(11)  primary key, image_url varchar(128) NOT NULL, banner_type int(1) NOT NULL , seq_num int(2) NOT NULL "
					+ ", description varchar(64), status int(1) NOT NULL "
					+ ", create_time datetime DEFAULT NULL, update_time datetime DEFAULT NULL "
					+ ", create_by int(11) NOT NULL, update_by int(11) NOT NULL )";
				DbOperator.getInstance(mContext).executeSQL(sql);
			}
			
			// With no usable row the bundled drawable is shown; otherwise only the first entry,
			// the one with the lowest seq_num, is displayed.
			if (imageUrls.size() <= 0) {
				image.setImageResource(R.drawable.a_splash);
			} else {
				String path = imageUrls.get(0);
				DisplayImageOptions options = null;
				//清除缓存
				imageLoader.clearMemoryCache();
				imageLoader.clearDiskCache();
				
				imageLoader.displayImage(path, image, options);
			}
			
		}
		
		/**
		 * 定时跳转
		 */
		private void initHandler(){
			// Only the username decides the branch; the password is passed to login exactly as
			// read, even if null.
			final String phone = PreferencesUtil.getString(mContext,"username");
			final String password = PreferencesUtil.getString(mContext, "user_password");
			//用户登录
			if(null != phone) {
				// Both branches wait 2000 ms on a Handler created on the main thread, which is
				// what keeps the splash image on screen before moving on.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {	
					@Override
					public void run() {
						login(phone,password);
						
					}
				}, 2 * 1000);
			}else{//游客登录
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							redirect();
						}
					}, 2 * 1000);
			} 
		}
		
		/**
		 * Every outcome ends on MainActivity with this activity finished; onFail, a non-200 code
		 * and an unparseable response all show a failure toast first.
		 */
		private void login(final String phone,String password){
			AllHttpMethod.login(phone, password, new OnHttpCallBack() {
				
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						String code = obj.getString("code");
						// Only the code "200" counts as success; it is compared as text, so a
						// numeric code in the JSON also matches once getString turns it into a
						// string.
						if(code.equals("200")){
							JSONObject data =obj.getJSONObject("data");
							//获取用户的标签			
							List<String> tags = new ArrayList<String>();
							tags.add(data.getString("tagName"));
							//解除原有绑定，重新绑定
							PushManager.delTags(getApplicationContext(), tags);
							PushManager.setTags(getApplicationContext(), tags);
							
							// A missing field in data throws JSONException before any value is
							// saved, so nothing is stored and the failure branch runs.
							String userType =data.getString("userType");//用户类型
							String userToken =data.getString("token");
							String userId =data.getString("mobileUserId");
							String districtCode =data.getString("districtCode");
							String districtName =data.getString("districtName");
							String districtLng =data.getString("districtLng");
							String districtLat =data.getString("districtLat");
							String headUrl =data.getString("headUrl");
							String nickname =data.getString("nickname");
							String username =data.getString("username");
							
							//保存登陆信息
							PreferencesUtil.putString(mApplication, "user_id", userId);
							PreferencesUtil.putString(mApplication, "userType", userType);
							PreferencesUtil.putString(mApplication, "token", userToken);
							PreferencesUtil.putString(mApplication, "username", username);
							PreferencesUtil.putString(mApplication, "districtCode", districtCode);
							PreferencesUtil.putString(mApplication, "districtName", districtName);
							PreferencesUtil.putString(mApplication, "districtLng", districtLng);
							PreferencesUtil.putString(mApplication, "districtLat", districtLat);
							PreferencesUtil.putString(mApplication, "head_url", headUrl);
							PreferencesUtil.putString(mApplication, "nickname", nickname);
							PreferencesUtil.putString(mApplication, "area_id", districtCode);
							
							//以API Key方式启动推送
							PushManager.startWork(getApplicationContext(),0,	
									Utils.getMetaValue(mApplication, "api_key"));
							
							startActivity(new Intent(mApplication, MainActivity.class));
						}else{
							ToastUtils.showToast("登录失败");
							startActivity(new Intent(SplashActivity.this, MainActivity.class));
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showToast("登录失败");
						startActivity(new Intent(SplashActivity.this, MainActivity.class));
					}finally{
						// The finally block finishes the activity after the success path, the
						// non-200 path and the JSON error path alike.
						finish();
					} 
				}
				
				@Override
				public void onFail(String fail) {
					ToastUtils.showToast("登录失败");
					startActivity(new Intent(SplashActivity.this, MainActivity.class));
					finish();
				}
			});
		}
		
		//页面跳转
		private void redirect() {
			// SPLASH_TAG is set to true by WelcomeActivity, so the guide opens only until it has
			// been shown once.
			boolean isNotFirstWelcome = PreferencesUtil.getBoolean(mContext, "SPLASH_TAG");
				if (isNotFirstWelcome) {
					startActivity(new Intent(this, MainActivity.class));
				} else {
					LogUtils.d("第一次进入");
					startActivity(new Intent(this, WelcomeActivity.class));
				}
				finish();
		}
}
