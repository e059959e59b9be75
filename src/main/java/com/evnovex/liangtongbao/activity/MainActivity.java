/*
 * Hosts the four main tabs as fragments in one container and switches between them from a radio
 * group. All four fragments are added in onCreate with only the price fragment shown. Each tab
 * change then builds a new transaction that hides the other three and shows the chosen one. The
 * calculator and personal tabs need a stored phone and password; without them they open the login
 * screen and fall back to the price tab. On start the activity also asks the server for an update,
 * offers it in a dialog, and downloads or installs the package.
 */
package com.evnovex.liangtongbao.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.evnovex.liangtongbao.AppApplication;
import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.alertdialog.DialogManager;
import com.evnovex.liangtongbao.base.BaseActivity;
import com.evnovex.liangtongbao.base.BaseFragment;
import com.evnovex.liangtongbao.bean.UpdateInfo;
import com.evnovex.liangtongbao.fragment.CalculatorFragment;
import com.evnovex.liangtongbao.fragment.GrainPriceFragment;
import com.evnovex.liangtongbao.fragment.MyFragment;
import com.evnovex.liangtongbao.fragment.NewsFragment;
import com.evnovex.liangtongbao.net.AllHttpMethod;
import com.evnovex.liangtongbao.net.OnHttpCallBack;
import com.evnovex.liangtongbao.utils.DeviceInfo;
import com.evnovex.liangtongbao.utils.GsonUtil;
import com.evnovex.liangtongbao.utils.PreferencesUtil;
import com.evnovex.liangtongbao.utils.ToastUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{
	
	/**
	 * Time of the last back press that showed the exit hint; zero means none yet.
	 */
	private long firstTime = 0;
	
	private RadioGroup menuGroupId;
	private RadioButton menuGpId;
	private RadioButton menuCalId;
	private RadioButton menuNewsId;
	private RadioButton menuMyId;
	
	private Context mContext;
	
	private FragmentManager fragmentManager;
	/**
	 * Shared between onCreate and onCheckedChanged. Each use begins a fresh transaction, since a
	 * committed one cannot be reused.
	 */
	private FragmentTransaction transaction;
	private GrainPriceFragment mGrainPriceFragment;
	private CalculatorFragment mCalculatorFragment;
	private NewsFragment mNewsFragment;
	private MyFragment mMyFragment;
	
	BaseFragment currentFragment;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mContext = this;
		
		initView();
		
		getIntent().getStringExtra("activityPage");
		
		mGrainPriceFragment = new GrainPriceFragment();
		mCalculatorFragment = new CalculatorFragment();
		mNewsFragment = new NewsFragment();
		mMyFragment = new MyFragment();
		
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		// All four are added up front and afterwards only hidden or shown, so each keeps its state
		// across tab changes.
		transaction.add(R.id.containerId, mGrainPriceFragment);
		transaction.add(R.id.containerId, mCalculatorFragment);
		transaction.add(R.id.containerId, mNewsFragment);
		transaction.add(R.id.containerId, mMyFragment);
		
		transaction.hide(mCalculatorFragment);
		transaction.hide(mNewsFragment);
		transaction.hide(mMyFragment);
		transaction.show(mGrainPriceFragment);
		transaction.commit();
		// Runs on every creation of this activity.
		checkUpdate();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	private void initView() {
		menuGroupId = findViewById(R.id.menuGroupId);
		menuGpId = findViewById(R.id.menuGpId);
		menuCalId = findViewById(R.id.menuCalId);
		menuNewsId = findViewById(R.id.menuNewsId);
		menuMyId = findViewById(R.id.menuMyId);
		
		// The listener fires on user taps and also on setChecked calls made from inside the
		// listener.
		menuGroupId.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		transaction = fragmentManager.beginTransaction();
		switch (checkedId) {
		case R.id.menuGpId:
				transaction.hide(mCalculatorFragment);
				transaction.hide(mNewsFragment);
				transaction.hide(mMyFragment);
				
				// The fragments are built in onCreate, so a new one is created here only if the
				// field is null.
				if(mGrainPriceFragment == null){
					mGrainPriceFragment = new GrainPriceFragment();
					transaction.add(R.id.containerId, mGrainPriceFragment);
				}
				transaction.show(mGrainPriceFragment);
				transaction.commit();
				// Called after commit; the price tab reloads its data each time it is selected.
				mGrainPriceFragment.refreshData();
			break;
		case R.id.menuCalId:
			String phone = PreferencesUtil.getString(mContext, "username");
			
			String password = PreferencesUtil.getString(mContext,"user_password");
			
			// Only a null value is refused; an empty string passes this check.
			if(phone != null && password!=null){
				transaction.hide(mGrainPriceFragment);
				transaction.hide(mNewsFragment);
				transaction.hide(mMyFragment);
				
				if(mCalculatorFragment == null){
					mCalculatorFragment = new CalculatorFragment();
					transaction.add(R.id.containerId, mCalculatorFragment);
				}
				transaction.show(mCalculatorFragment);
				transaction.commit();			
			}else{
				// Not logged in: open login and fall back to the price tab
				ToastUtils.showToast("该功能需登录后才能使用,请先登录!");
				startActivity(new Intent(this,LoginActivity.class));
				
				// The price fragment is shown in this same transaction before setChecked.
				// setChecked re-enters this listener with the price id, which begins a new
				// transaction in the shared field and refreshes the price data. Committing first
				// keeps this transaction from being overwritten.
				transaction.hide(mCalculatorFragment);
				transaction.hide(mNewsFragment);
				transaction.hide(mMyFragment);
				
				if(mGrainPriceFragment == null){
					mGrainPriceFragment = new GrainPriceFragment();
					transaction.add(R.id.containerId, mGrainPriceFragment);
				}
				transaction.show(mGrainPriceFragment);
				transaction.commit();
				menuGpId.setChecked(true);
			}
			
			break;
			
		case R.id.menuNewsId:
			
				transaction.hide(mGrainPriceFragment);
				transaction.hide(mCalculatorFragment);
				transaction.hide(mMyFragment);
				
				if(mNewsFragment == null){
					mNewsFragment = new NewsFragment();
					transaction.add(R.id.containerId, mNewsFragment);
				}
				transaction.show(mNewsFragment);
				transaction.commit();
			
			break;
		case R.id.menuMyId:
			String phone1 = PreferencesUtil.getString(mContext, "username");
			
			String password1 = PreferencesUtil.getString(mContext,"user_password");
			
			// Same login check and fallback as the calculator tab.
			if(phone1 != null && password1!=null){
				transaction.hide(mGrainPriceFragment);
				transaction.hide(mCalculatorFragment);
				transaction.hide(mNewsFragment);
				
				if(mMyFragment == null){
					mMyFragment = new MyFragment();
					transaction.add(R.id.containerId, mMyFragment);
				}
				
				transaction.show(mMyFragment);
				transaction.commit();
			}else{
				ToastUtils.showToast("该功能需登录后才能使用,请先登录!");
				startActivity(new Intent(this,LoginActivity.class));
				
				transaction.hide(mCalculatorFragment);
				transaction.hide(mNewsFragment);
				transaction.hide(mMyFragment);
				
				if(mGrainPriceFragment == null){
					mGrainPriceFragment = new GrainPriceFragment();
					transaction.add(R.id.containerId, mGrainPriceFragment);
				}
				transaction.show(mGrainPriceFragment);
				transaction.commit();
				menuGpId.setChecked(true);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
	}
	@Override
	public void onBackPressed() {

		// A second press within two seconds exits
		long secondTime = System.currentTimeMillis();
	    // firstTime starts at zero, so the first press always shows the hint. Example: a press at
	    // 10000 ms stores 10000; another at 11500 ms is 1500 ms later and finishes, while one at
	    // 12500 ms shows the hint again and restarts the window.
	    if(secondTime - firstTime > 2000){
	      Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_LONG).show();
	      firstTime = secondTime;
	    }else{
	      finish();
	    }
	}
	private void checkUpdate() {
		// Request body naming the platform, channel, package name and installed version name. A
		// JSONException here is only logged, and the request is still sent.
		JSONObject obj = new JSONObject();
		try {
			obj.put("platform", "0");
			obj.put("channel_code", "liangtongbao");
			obj.put("title", DeviceInfo.getPackageName(AppApplication.getApp()));
			obj.put("version", DeviceInfo.getVersionName(AppApplication.getApp()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		AllHttpMethod.checkUpdate(obj, new OnHttpCallBack() {
				@Override
				public void onSuccess(String response) {
					
					try {
						JSONObject obj = new JSONObject(response);
						// A dialog appears only for a 200 reply whose data parses into UpdateInfo;
						// anything else, including a failed request, leaves the user without a
						// prompt.
						if(obj.getString("code").equals("200")){
							final UpdateInfo bean = GsonUtil.json2Bean(obj.getString("data"), UpdateInfo.class);
							if(bean != null){
								// An is_enforce of 1 gives a single-button dialog whose only
								// action downloads. Otherwise a two-button dialog runs the
								// download only from the listener passed to it.
								if("1".equals(bean.getIs_enforce())){
									DialogManager.getInstance(mActivity).createDialog("升级提示", bean.getUpdate_info(), "确定",
											new DialogManager.OnClick() {
												@Override
												public void onClick() {
														download(bean.getLink());
												}
									});
								}else{
									DialogManager.getInstance(mActivity).createDialog("升级提示",bean.getUpdate_info(), "取消", "确定", null,
										new DialogManager.OnClick() {
											@Override
											public void onClick() {
												download(bean.getLink());
											}
									});
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(String fail) {
				}
		});
	}
	@SuppressLint("NewApi")
	private void download(String downloadUrl) {
		// The file name is the last path segment with any query removed, e.g. a link ending in
		// /app-2.apk?from=web yields app-2.apk.
		String filename = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
		filename = filename.split("[?]")[0];
	
	    // This is the same public Downloads folder that the DownloadManager branch writes to, so a
	    // package fetched earlier is installed from disk instead of downloaded again.
	    String path = Environment.getExternalStorageDirectory()+ "/"+ Environment.DIRECTORY_DOWNLOADS + "/" + filename;
	    File file = new File(path);
	    if (file.exists()) {
	    	// The file URI is opened with the package-archive MIME type so the system installer
	    	// handles it, in a new task.
	    	Uri uri = Uri.fromFile(file);
	    	Intent installIntent = new Intent(Intent.ACTION_VIEW);
    		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
    		startActivity(installIntent);        		
	    }else{
		    // DownloadManager arrived in Gingerbread; older systems hand the link to whatever app
		    // views URLs.
		    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
	            Intent intent = new Intent();
	            intent.setAction("android.intent.action.VIEW");
	            Uri content_url = Uri.parse(downloadUrl);
	            intent.setData(content_url);
		    	startActivity(intent);
	        } else {
	        	try {
		        	DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
	                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
	                // Both mobile data and Wi-Fi may be used, and the download is listed in the
	                // system downloads UI.
	                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
	                request.setVisibleInDownloadsUi(true);
	                // Creates the Downloads folder if absent so the destination below can be set.
	                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();
	                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
	                long id = downloadManager.enqueue(request);
	                // The enqueue id is kept under downloadId in a private preferences file of the
	                // same name.
	                SharedPreferences sp = getSharedPreferences("downloadId", MODE_PRIVATE);
	                SharedPreferences.Editor editor = sp.edit();
	                editor.putLong("downloadId", id);
	                editor.commit();
				} catch (Exception e) {
					// Any failure in this branch, such as a disabled download manager service, is
					// caught here and the user is told to enable it.
					e.printStackTrace();
					Toast.makeText(this, "请设置手机下载管理器/下载列表为开启状态", Toast.LENGTH_SHORT).show();
				}
	        }
	    }
	}
}
