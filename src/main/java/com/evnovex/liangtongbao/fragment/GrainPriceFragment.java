/*
 * Shows a paged list of grain prices for a district, with a district picker, a grain-type picker
 * and a button that dials a service number. onActivityCreated sets up the header and starts a
 * location service. Each usable location fix is saved to preferences and then triggers initData,
 * which attaches the pull-to-refresh and item-click handlers and loads page 1. getDataList
 * resolves the district, refreshes the service number through getTell, requests one page, and then
 * replaces or extends mDataList depending on whether mAdapter is null. Nulling mAdapter before a
 * page-1 request forces a full reload.
 */
package com.evnovex.liangtongbao.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.evnovex.liangtongbao.AppApplication;
import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.activity.GrainPriceDetailActivity;
import com.evnovex.liangtongbao.adapter.GrainPriceAdapter;
import com.evnovex.liangtongbao.alertdialog.DialogManager;
import com.evnovex.liangtongbao.base.BaseFragment;
import com.evnovex.liangtongbao.bean.GrainPrice;
import com.evnovex.liangtongbao.bean.MobileUsers;
import com.evnovex.liangtongbao.db.DbOperator;
import com.evnovex.liangtongbao.net.AllHttpMethod;
import com.evnovex.liangtongbao.net.OnHttpCallBack;
import com.evnovex.liangtongbao.service.LocationService;
import com.evnovex.liangtongbao.utils.PreferencesUtil;
import com.evnovex.liangtongbao.utils.ToastUtils;
import com.evnovex.liangtongbao.widget.view.SlideShowView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粮食市场Fragment
 */
public class GrainPriceFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.ivBackBtnId)
	private TextView ivBackBtnId;
	@ViewInject(R.id.tvTopTitleId)
	private TextView tvTopTitleId;
	@ViewInject(R.id.tvTopRightBtnId)
	private TextView tvTopRightBtnId;
	@ViewInject(R.id.listViewId)
	private PullToRefreshListView listViewId;
	@ViewInject(R.id.slideShowViewId)
	private SlideShowView mSlideShowView;
	@ViewInject(R.id.llDistrictId)
	private LinearLayout llDistrictId;
	@ViewInject(R.id.llVarietyId)
	private LinearLayout llVarietyId;
	@ViewInject(R.id.llSaleGrainId)
	private LinearLayout llSaleGrainId;
	@ViewInject(R.id.tvDistrictNameId)
	private TextView tvDistrictNameId;

	/**
	 * Backing list shared by the adapter and the item-click handler. A fresh load replaces it;
	 * later pages are appended to it.
	 */
	private List<GrainPrice> mDataList;
	private GrainPriceAdapter mAdapter;
	private Context mContext ;
	private Dialog progressDialog ;
	private int page = 1;
	/**
	 * District code of the latest request. getDataList sets it before calling getTell, which sends
	 * it.
	 */
	private String districtCode;
	/**
	 * Page size sent as size, and used to turn the adapter's row count back into a page number.
	 */
	private final int SPLIT_COUNT = 5;
	/**
	 * Page number of the latest request, read in the response callback to decide whether to scroll
	 * back to the top.
	 */
	private int currentNum = 1;
	private String cityCode;

	private String[] grainTypes = {"玉米"};
	public LocationService locationService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grain_price, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		
		initView();

		// The first list load comes through mListener once a fix arrives, unless the district
		// picker or refreshData runs sooner.
		locationService = new LocationService(mContext);
		locationService.registerListener(mListener);
		locationService.start();

	}
	private void initView() {
		ivBackBtnId.setVisibility(View.GONE);
		tvTopTitleId.setText("粮通宝");
		tvTopRightBtnId.setVisibility(View.GONE);
		llDistrictId.setOnClickListener(this);
		llVarietyId.setOnClickListener(this);
		llSaleGrainId.setOnClickListener(this);
		mSlideShowView.setSlideShowData();
	}

	private void initData() {
		progressDialog = DialogManager.getInstance(getActivity()).createProgressDialog("努力加载中...");
		mDataList = new ArrayList<GrainPrice>();
		getDataList(1);

		listViewId.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Dropping the adapter makes the response rebuild the list from the new page
				// instead of appending page 1 to the old rows.
				mAdapter = null;
				getDataList(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no adapter the request is page 1. When the row count is a whole number of
				// pages, the next page follows; for example, 10 rows at 5 per page gives 10/5+1 =
				// page 3.
				int currentCount = 1 ;
				if(mAdapter != null && mAdapter.getCount()%SPLIT_COUNT == 0){
					currentCount = mAdapter.getCount()/SPLIT_COUNT+1;
				}else if(mAdapter != null){
					currentCount = (mAdapter.getCount()/SPLIT_COUNT)+3;
				}
				getDataList(currentCount);

			}
		});

		listViewId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The clicked position is one higher than the index in mDataList, so row 1 maps to
				// mDataList.get(0).
				GrainPrice grainPrice_ = mDataList.get(position-1);
				Intent intent = new Intent(getActivity(),GrainPriceDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("grainpricedetail", grainPrice_);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Loads one page. It picks the district, fills in cityCode if it was never saved, refreshes
	 * the stored service number, then posts the request; the result is handled asynchronously in
	 * the callback.
	 */
	private void getDataList(int number) {
		currentNum = number;
		String locCityName = PreferencesUtil.getString(mContext, "locCityName");
		String locDistrictName = PreferencesUtil.getString(mContext, "locDistrictName");
		String districtCode = PreferencesUtil.getString(mContext, "districtCode");
		String districtName = PreferencesUtil.getString(mContext, "districtName");
		// A district the user picked wins, but only when both districtCode and districtName are
		// saved. Otherwise the located district name is shown and its code is looked up in the
		// local database by city and district name.
		if(districtCode == null || districtName == null){
			tvDistrictNameId.setText(locDistrictName);
			this.districtCode = DbOperator.getDistrictCode(mContext, locCityName, locDistrictName);
		}else{
			tvDistrictNameId.setText(districtName);
			this.districtCode = districtCode;
		}
		cityCode = PreferencesUtil.getString(mContext, "cityCode");
		// The database lookup result is used only when it has exactly two entries, taking the
		// second. It is then cached, so later calls skip the lookup; any other result leaves
		// cityCode null and the lookup repeats next time.
		if(cityCode == null){
			String[] citys = DbOperator.getNameAndParentCode(mContext, this.districtCode);
			if(citys.length==2){
				cityCode=citys[1];
				PreferencesUtil.putString(mContext, "cityCode", cityCode);
			}
		}
		getTell();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(number));
		map.put("size", String.valueOf(SPLIT_COUNT));
		map.put("last_time", "0");
		map.put("district_code", this.districtCode);
		
		map.put("user_id", PreferencesUtil.getString(AppApplication.getApp(), "user_id"));
		map.put("user_type", PreferencesUtil.getString(AppApplication.getApp(), "userType"));
		
		AllHttpMethod.getGrainPrice(map, new OnHttpCallBack() {
			@Override
			public void onSuccess(String response) {
				// The dialog is created only in initData, so it can be null when a reload comes
				// from the district picker or refreshData. Dismissing before parsing also closes
				// it on JSON errors.
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				try {
					Gson gson = new Gson();
					JSONObject obj = new JSONObject(response);
					// Any code other than 200 is treated as an error whose message is in data and
					// is shown as a toast.
					if(obj.getString("code").equals("200")){
						String str_list = obj.getString("data");
						List<GrainPrice> mInfos = gson.fromJson(str_list,
								new TypeToken<List<GrainPrice>>(){}.getType());
						// A null adapter marks a fresh load: the parsed list becomes mDataList and
						// a new adapter wraps it. Otherwise rows are appended and the existing
						// adapter is notified.
						if(mAdapter == null){
							setDataList(mInfos);
							mAdapter = new GrainPriceAdapter(AppApplication.getApp(),getDataList());
							listViewId.setAdapter(mAdapter);
							listViewId.getRefreshableView().setSelection(mDataList.size());
						}else{
							appendDataList(mInfos);
							mAdapter.notifyDataSetChanged();
						}
						listViewId.onRefreshComplete();
						// For page 1 the view returns to the first row, overriding the earlier
						// jump to the end of the list.
						if(currentNum == 1){
							listViewId.getRefreshableView().setSelection(0);
						}
					}else{
						listViewId.onRefreshComplete();
						ToastUtils.showToast(obj.getString("data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listViewId.onRefreshComplete();
					ToastUtils.showToast("数据异常,请稍后再试");
				}
			}

			@Override
			public void onFail(String fail) {
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				// Completing the refresh here as well keeps the pull-to-refresh header from
				// staying in its refreshing state after a failure.
				listViewId.onRefreshComplete();
				ToastUtils.showToast("数据异常,请稍后再试");
			}
		});
	}
	public List<GrainPrice> getDataList() {
		return mDataList;
	}
	private void setDataList(List<GrainPrice> infos) {
		mDataList = infos;
	}
	/**
	 * An empty page leaves the list unchanged through addAll, and the toast tells the user there
	 * is nothing more.
	 */
	private void appendDataList(List<GrainPrice> infos) {
		if(infos.size() == 0){
			Toast.makeText(getActivity(), getString(R.string.xlistview_footer_hint_nomore), Toast.LENGTH_SHORT).show();
		}
		mDataList.addAll(infos);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The slideshow is stopped and its bitmaps freed when the view goes away, since
		// mSlideShowView belongs to that view.
		mSlideShowView.stopPlay();
		mSlideShowView.destroyBitmaps();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llDistrictId:
				DialogManager.getInstance(getActivity()).createAddressPopup(new DialogManager.OnAddressSelectedListener() {
				@Override
				public void onAddressSelected(String provinceName, String cityName, String districtName,
						int provinceCode, int cityCode, int districtCode, String districtLng, String districtLat) {
					Toast.makeText(AppApplication.getApp(), provinceName+"  "+cityName+"  "+districtName, Toast.LENGTH_SHORT).show();
					// Codes arrive as ints and are stored as strings. getDataList below reads them
					// back, so these writes must come first.
					PreferencesUtil.putString(mContext, "districtCode", districtCode+"");
					PreferencesUtil.putString(mContext, "districtName", districtName);
					PreferencesUtil.putString(mContext, "cityCode", cityCode+"");
					
					// Same reset as refreshData: a null adapter plus an empty list makes the
					// page-1 response rebuild the list.
					mAdapter = null;
					mDataList = new ArrayList<GrainPrice>();
					getDataList(1);
					
				}
			});
				break;
			case R.id.llVarietyId:
				DialogManager.getInstance(getActivity()).createSingleAlert("选择品种", 0, Arrays.asList(grainTypes), new DialogManager.OnSelectListener() {
					 @Override
					 public void onSelect(int position) {
						 switch(position){
						 	case 0:
						 		break;
						 }
					 }
				 });
				break;
			case R.id.llSaleGrainId:
				tell();

				break;
		}
	}
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes whose type is a server error are ignored. Any other fix overwrites the stored
			// location names and coordinates before initData, because getDataList reads
			// locCityName and locDistrictName.
			if (location != null && location.getLocType() != BDLocation.TypeServerError) {
				PreferencesUtil.putString(AppApplication.getApp(), "locProvinceName",location.getProvince());
				PreferencesUtil.putString(AppApplication.getApp(), "locCityName", location.getCity());
				PreferencesUtil.putString(AppApplication.getApp(), "locDistrictName", location.getDistrict());
				PreferencesUtil.putString(AppApplication.getApp(), "locLng", location.getLongitude()+"");
				PreferencesUtil.putString(AppApplication.getApp(), "locLat", location.getLatitude()+"");
				initData();
			}
		}
	};
	@Override
	public void onStop() {
		// Unregistering before stopping means no further fixes reach mListener to start new loads.
		locationService.unregisterListener(mListener);
		locationService.stop();
		super.onStop();
	}
	
	public void refreshData(){
		mAdapter = null;
		mDataList = new ArrayList<GrainPrice>();
		getDataList(1);
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in. The number is the one getTell
	 * last stored, or a fixed fallback when none is saved or it is empty.
	 */
	public void tell() {
		String phoneNumber= PreferencesUtil.getString(AppApplication.getApp(), "serviceUsersRoleNumber");
		if(phoneNumber==null||"".equals(phoneNumber)){
			phoneNumber="13000000000";
		}

		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	/**
	 * Requests the service user of type 6 for districtCode and stores its mobile number. Every
	 * outcome writes a value, including a non-200 code, a parse error or a failed call; the fixed
	 * fallback is used when no user is returned. The call is asynchronous, so tell may still read
	 * the previous value.
	 */
	public void getTell(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("service_type", "6");
		map.put("district_code", districtCode);

		AllHttpMethod.getServiceUserByAreaId(map, new OnHttpCallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					Gson gson = new Gson();
					JSONObject obj = new JSONObject(response);
					if(obj.getString("code").equals("200")){
						String str_list = obj.getString("data");

						MobileUsers mobileUser = gson.fromJson(str_list,
								new TypeToken<MobileUsers>(){}.getType());
						if(mobileUser!=null){
							PreferencesUtil.putString(AppApplication.getApp(), "serviceUsersRoleNumber", mobileUser.getMobile());
						}else{
							PreferencesUtil.putString(AppApplication.getApp(), "serviceUsersRoleNumber", "13000000000");
						}

					}else{
						PreferencesUtil.putString(AppApplication.getApp(), "serviceUsersRoleNumber", "13000000000");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PreferencesUtil.putString(AppApplication.getApp(), "serviceUsersRoleNumber", "13000000000");
				}
			}

			@Override
			public void onFail(String fail) {
				PreferencesUtil.putString(AppApplication.getApp(), "serviceUsersRoleNumber", "13000000000");
			}
		});
	}
}
