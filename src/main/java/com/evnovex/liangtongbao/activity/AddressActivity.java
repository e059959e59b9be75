/*
 * Screen for viewing and changing the user's region. initView builds the current address from
 * preferences plus two parent lookups in DbOperator: district to city, then city to province.
 * Tapping the area field opens a picker, whose callback stores the chosen codes, names and
 * coordinates in static fields and marks the field with a tag. Saving requires that tag, sends the
 * values through AllHttpMethod.updateUser, and on code "200" writes the returned district data
 * back to preferences, then returns to MainActivity.
 */
package com.evnovex.liangtongbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.alertdialog.DialogManager;
import com.evnovex.liangtongbao.base.BaseActivity;
import com.evnovex.liangtongbao.db.DbOperator;
import com.evnovex.liangtongbao.net.AllHttpMethod;
import com.evnovex.liangtongbao.net.OnHttpCallBack;
import com.evnovex.liangtongbao.utils.PreferencesUtil;
import com.evnovex.liangtongbao.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tvTopTitleId)
	private TextView tvTopTitleId;	// 标题
	@ViewInject(R.id.tvAreaId)
	private TextView tvAreaId;		// 切换区域
	@ViewInject(R.id.tvTopRightBtnId)
	private TextView tvTopRightBtnId;   // 主标题右侧的(保存)
	@ViewInject(R.id.ivBackBtnId)
	private TextView ivBackBtnId;   //返回键
	@ViewInject(R.id.tvAddressId)
	private TextView tvAddressId;		//地址栏

	private Context mContext;
	/**
	 * Created when a save starts and dismissed in both the success and the failure callback.
	 */
	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		ViewUtils.inject(this);
		mContext = this;

		initView();
		initListener();
	}

	private void initView() {
		ivBackBtnId.setVisibility(View.VISIBLE);
		tvTopRightBtnId.setVisibility(View.VISIBLE);
		tvTopTitleId.setText("编辑地址");
		tvTopRightBtnId.setText("保存");

		// The district name comes from preferences, while the city and province names are looked
		// up in the database from the stored district code.
		String district_name = PreferencesUtil.getString(mApplication,"districtName");
		String districtCode = PreferencesUtil.getString(mApplication,"districtCode");
		// Each getNameAndParentCode result is used as [name, parent code]. The district code
		// yields the city code, the city code yields the city name and the province code, and the
		// province code yields the province name.
		String[] districtInfo = DbOperator.getNameAndParentCode(mContext,districtCode);
		String cityCode = districtInfo[1];
		String[] cityInfo = DbOperator.getNameAndParentCode(mContext,cityCode);
		String city_name = cityInfo[0];
		String provinceCode = cityInfo[1];
		String[] provinceInfo = DbOperator.getNameAndParentCode(mContext,provinceCode);
		String province_name = provinceInfo[0];
		tvAddressId.setText(province_name+" "+city_name +" "+district_name);


	}

	private void initListener() {
		ivBackBtnId.setOnClickListener(this);
		tvTopRightBtnId.setOnClickListener(this);
		tvAreaId.setOnClickListener(this);
	}

	/**
	 * These static fields are written by the picker callback and read when saving; being static,
	 * their values belong to the class and survive between instances of this screen.
	 */
	private static String area_id;
	private static String provinceName;
	private static String cityName;
	private static String districtName;
	private static String districtlng;
	private static String districtlat;
	private static String provinceCode;
	private static String cityCode;
	private static String districtCode;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBackBtnId:

			finish();

			break;
		case R.id.tvTopRightBtnId:

			// The tag is set only in the picker callback, so saving before a region is chosen
			// shows a prompt and sends no request.
			if (tvAreaId.getTag() == null) {
				DialogManager.getInstance(this).createDialog("提示","请选择您所在地区","确定",null);
				return;
			}

			mProgressDialog = DialogManager.getInstance(this).createProgressDialog("正在提交");

			HashMap<String, String> map = new HashMap<String, String>();
			// The request is keyed by the user id stored in preferences.
			map.put("id", PreferencesUtil.getString(mApplication, "user_id"));

			map.put("district_code",districtCode);
			map.put("city_code",cityCode);
			map.put("province_code",provinceCode);
			map.put("district_name",districtName);
			map.put("city_name",cityName);
			map.put("province_name",provinceName);
			map.put("district_lng",districtlng);
			map.put("district_lat",districtlat);
			// area_id is sent with the same district code as district_code.
			map.put("area_id",districtCode);
			AllHttpMethod.updateUser(map, new OnHttpCallBack() {
				@Override
				public void onSuccess(String string) {

					// Dismissed before parsing, so the progress dialog closes whether the response
					// parses or not.
					mProgressDialog.dismiss();
					// {"code": 400,"data": [ ]} //未成功

					try {
						JSONObject obj = new JSONObject(string);

						// getString turns a numeric code into text as well, so both 200 and "200"
						// pass the check.
						String code = obj.getString("code");
						if (!code.equals("200")) {
							ToastUtils.showToast("提交地址失败");
						} else {

							Toast.makeText(AddressActivity.this,"设置成功",Toast.LENGTH_SHORT).show();

							// If data is not an object, for example the empty array in the sample
							// above, getJSONObject throws and the catch shows the failure toast.
							JSONObject jsonObject = obj.getJSONObject("data");

							String district_code = jsonObject.getString("district_code");
							String district_name = jsonObject.getString("district_name");
							String districtLng = jsonObject.getString("district_lng");
							String districtLat = jsonObject.getString("district_lat");

							// These are the keys initView reads, so the next time this screen
							// opens it shows the saved district.
							PreferencesUtil.putString(mApplication,"districtCode",district_code);
							PreferencesUtil.putString(mApplication,"districtName",district_name);
							PreferencesUtil.putString(mApplication,"districtLng",districtLng);
							PreferencesUtil.putString(mApplication,"districtLat",districtLat);
							PreferencesUtil.putString(mApplication,"area_id",district_code);


							// With CLEAR_TOP, an existing MainActivity in the task is brought
							// forward and the screens above it are finished; this screen then
							// finishes itself too.
							Intent intent = new Intent(mApplication, MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showToast("提交地址失败");
					}

					// Prints the raw response after either branch, including the parse-error path.
					System.out.println(string);
				}

				@Override
				public void onFail(String fail) {
					// A failed request gets the same toast as a non-200 code, and no local state
					// changes.
					mProgressDialog.dismiss();
					ToastUtils.showToast("提交地址失败");

				}
			});

			break;
		case R.id.tvAreaId:

			// The picker reports integer codes along with names and coordinate strings, and all of
			// them are kept for the later save.
			DialogManager.getInstance(mActivity).createAddressPopup(new DialogManager.OnAddressSelectedListener() {

				@Override
				public void onAddressSelected(String province, String city,
											  String district, int provinceCode, int cityCode, int districtCode,
											  String selectedDistrictLng, String selectedDistrictLat) {

					Toast.makeText(mApplication, province + "  " + city + "  " + district, Toast.LENGTH_SHORT).show();
					tvAreaId.setText(province + " " + city + " " + district);
					// Packs the codes and coordinates into one comma-separated string, so province
					// 1, city 2 and district 3 give "1,2,3,lng,lat"; only the presence of the tag
					// is checked when saving.
					tvAreaId.setTag(provinceCode + "," + cityCode + "," + districtCode + "," +selectedDistrictLng+","+selectedDistrictLat);

					// Appending "" turns each int code into its decimal text, so 110101 becomes
					// "110101", as the request map expects.
					AddressActivity.area_id = districtCode+"";
					AddressActivity.provinceCode = provinceCode+"";
					AddressActivity.cityCode = cityCode+"";
					AddressActivity.districtCode = districtCode+"";
					AddressActivity.provinceName = province;
					AddressActivity.cityName = city;
					AddressActivity.districtName = district;
					AddressActivity.districtlng = selectedDistrictLng;
					AddressActivity.districtlat = selectedDistrictLat;

					// The displayed address changes right away, before anything is saved or sent.
					tvAddressId.setText(province + " " + city + " " + district);
					
				}
			});

			break;

		default:

			break;
		}

	}
}
