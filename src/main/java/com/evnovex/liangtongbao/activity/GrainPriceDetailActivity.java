/*
 * Shows one grain purchase quote passed in under DETAIL, then loads its quality standards and
 * freight cost from the server. initData fills the fixed fields from the GrainPrice, showing "--"
 * for null values and sizing the remark view by its length. It then starts both requests, and each
 * request sends the quote id with the user id and type from preferences. Standards become one row
 * each in llGstandardId, and only the first freight entry is shown. Tapping the phone row opens
 * the dialer with the displayed number, and network failures leave the views unchanged.
 */
package com.evnovex.liangtongbao.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovex.liangtongbao.AppApplication;
import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.base.BaseActivity;
import com.evnovex.liangtongbao.bean.GrainPrice;
import com.evnovex.liangtongbao.bean.LtbEntFreightcost;
import com.evnovex.liangtongbao.bean.LtbRefEntGstandard;
import com.evnovex.liangtongbao.config.ConstantsConfig;
import com.evnovex.liangtongbao.db.DbOperator;
import com.evnovex.liangtongbao.net.AllHttpMethod;
import com.evnovex.liangtongbao.net.OnHttpCallBack;
import com.evnovex.liangtongbao.utils.DateTool;
import com.evnovex.liangtongbao.utils.PreferencesUtil;
import com.evnovex.liangtongbao.utils.ToastUtils;
import com.evnovex.liangtongbao.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GrainPriceDetailActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Intent extra key under which the caller must put the GrainPrice parcelable that initData
	 * reads back.
	 */
	public static final String DETAIL = "grainpricedetail";
	/**
	 * Joins the lower and upper bound in each standard row. For example, a name N with bounds 14
	 * and 16 gives "N:14%~16%".
	 */
	public static final String GSTANDARD_FILE_SEPARATOR = "~";
	@ViewInject(R.id.ivBackBtnId)
	private TextView ivBackBtnId;
	@ViewInject(R.id.tvTopTitleId)
	private TextView tvTopTitleId;
	@ViewInject(R.id.tvTopRightBtnId)
	private TextView tvTopRightBtnId;
	@ViewInject(R.id.tvEntnameId)
	private TextView tvEntnameId;
	@ViewInject(R.id.tvGrainTypeId)
	private TextView tvGrainTypeId;
	@ViewInject(R.id.tvRequirementId)
	private TextView tvRequirementId;
	@ViewInject(R.id.tvTodayPriceId)
	private TextView tvTodayPriceId;
	@ViewInject(R.id.tvLocalCostId)
	private TextView tvLocalCostId;
	@ViewInject(R.id.tvAreaId)
	private TextView tvAreaId;
	@ViewInject(R.id.tvUnloadCostId)
	private TextView tvUnloadCostId;
	@ViewInject(R.id.tvServiceCostId)
	private TextView tvServiceCostId;
	@ViewInject(R.id.tvRemarkId)
	private TextView tvRemarkId;
	@ViewInject(R.id.tvCreateTimeId)
	private TextView tvCreateTimeId;
	@ViewInject(R.id.llPhoneId)
	private LinearLayout llPhoneId;
	
	@ViewInject(R.id.tvPhoneId)
	private TextView tvPhoneId;
	@ViewInject(R.id.tvOtherCostId)
	private TextView tvOtherCostId;
	
	@ViewInject(R.id.tvFreightcostId)
	private TextView tvFreightcostId;
	@ViewInject(R.id.llGstandardId)
	private LinearLayout llGstandardId;
	@ViewInject(R.id.vLineId)
	private View vLineId;
	
	
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_gp_detail);
		ViewUtils.inject(this);
		mContext = this;
		initView();
		initData();
		initListener();
	}

	
	private void initView() {
		tvTopTitleId.setText("详情信息");
		ivBackBtnId.setVisibility(View.VISIBLE);
		tvTopRightBtnId.setVisibility(View.GONE);
	}
	
	private void initListener() {
		ivBackBtnId.setOnClickListener(this);
		llPhoneId.setOnClickListener(this);
	}

	private void initData() {
		GrainPrice mGrainPrice = getIntent().getParcelableExtra(DETAIL);
		tvEntnameId.setText(mGrainPrice.getEntname());
		// The grain type label is fixed text and is not read from the quote.
		tvGrainTypeId.setText("玉米");
		tvRequirementId.setText((mGrainPrice.getRequirement()==null?"--":(mGrainPrice.getRequirement()+"吨")));
		tvTodayPriceId.setText(mGrainPrice.getToday_price()+"元/斤");
		tvLocalCostId.setText((mGrainPrice.getLocal_cost()==null?"--":(mGrainPrice.getLocal_cost()+"元/斤")));
		// Falls back to ConstantsConfig.SALEPRICE_PHONENUMBER when this preference is absent or
		// empty. The number shown here is the one the dial row later reads back from tvPhoneId.
		String phoneNumber = PreferencesUtil.getString(AppApplication.getApp(),
				"serviceUsersRoleNumber");
		if (null == phoneNumber || "".equals(phoneNumber)) {
			phoneNumber = ConstantsConfig.SALEPRICE_PHONENUMBER;
		}
		tvPhoneId.setText(phoneNumber);
		// The three region names are joined with no separator. A null part would appear as the
		// text "null".
		tvAreaId.setText(mGrainPrice.getProvince_name()+mGrainPrice.getCity_name()+mGrainPrice.getDistrict_name());
		tvUnloadCostId.setText((mGrainPrice.getUnload_cost()==null?"--":(mGrainPrice.getUnload_cost()+"元")));
		tvServiceCostId.setText((mGrainPrice.getService_cost()==null?"--":(mGrainPrice.getService_cost()+"元")));
		tvRemarkId.setText((mGrainPrice.getRemark()==null?"--":(mGrainPrice.getRemark())));
		String remark_ = mGrainPrice.getRemark()==null?"":(mGrainPrice.getRemark());
		// Estimates one line per started block of 20 characters. For example, 45 characters gives
		// 45/20+1 = 3 lines, and a null or empty remark gives 1 line.
		int remarkLen =  (remark_.length()/20 + 1);
		ViewGroup.LayoutParams p = tvRemarkId.getLayoutParams();
        // LayoutParams.height is in pixels, so 3 lines give 132 px whatever the screen density.
        p.height =  remarkLen*44;
        tvRemarkId.setLayoutParams(p);
		// Displays today's date, formatted yyyy-MM-dd, rather than any date carried by the quote.
		tvCreateTimeId.setText(DateTool.dateToString(new Date(), "yyyy-MM-dd"));
		tvOtherCostId.setText(mGrainPrice.getOther_cost()==null?"--":(mGrainPrice.getOther_cost()+"元"));
		getLtbRefEntGstandard(mGrainPrice);
		getLtbEntFreightcost(mGrainPrice);
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
			case R.id.ivBackBtnId:{
				finish();
			}
			break;
			case R.id.llPhoneId:{
				String phoneNumber = tvPhoneId.getText().toString();
				// ACTION_DIAL only opens the dialer with the number filled in and places no call,
				// so no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			}
		
		}
	}
	
	/**
	 * Fills tvFreightcostId from the first freight entry the server returns. The district code
	 * comes from the "districtCode" preference or, failing that, a database lookup.
	 */
	public void getLtbEntFreightcost(GrainPrice mGrainPrice) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ltb_ent_info_id", mGrainPrice.getId());
		String disCode = PreferencesUtil.getString(AppApplication.getApp(),"districtCode");
		// Only null triggers the database lookup from the cached city and district names. An empty
		// stored code is sent as it is, unlike the phone-number check, which also treats empty as
		// missing.
		if (null == disCode) {
			disCode = DbOperator.getDistrictCode(mContext,
					PreferencesUtil.getString(mContext, "locCityName"),
					PreferencesUtil.getString(mContext, "locDistrictName"));
		}
		map.put("district_code", disCode);
		map.put("user_id", PreferencesUtil.getString(AppApplication.getApp(),
				"user_id"));
		map.put("user_type", PreferencesUtil.getString(AppApplication.getApp(),
				"userType"));
		AllHttpMethod.getLtbEntFreightcost(map, new OnHttpCallBack() {

			@Override
			public void onSuccess(String msg) {
				try {
					Gson gson = new Gson();
					JSONObject obj = new JSONObject(msg);
					if (obj.getString("code").equals("200")) {
						String str_list = obj.getString("data");
						List<LtbEntFreightcost> mInfos = gson.fromJson(str_list,new TypeToken<List<LtbEntFreightcost>>() {}.getType());
						
						// An empty list leaves tvFreightcostId with its layout text, and any
						// entries after the first are ignored.
						if (mInfos.size() > 0) {
							LtbEntFreightcost ltbEntFreightcost = mInfos.get(0);
							tvFreightcostId.setText(ltbEntFreightcost.getFreight_cost());
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(String msg) {

			}
		});

	}
	
	
	/**
	 * Builds one row in llGstandardId for each quality standard. Each row has a left range text
	 * and a right deduction text, the latter chosen by calculate_mode. A non-200 reply shows the
	 * server's "data" as a toast.
	 */
	public void getLtbRefEntGstandard(GrainPrice mGrainPrice) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ltb_ent_info_id", mGrainPrice.getId());
		map.put("user_id", PreferencesUtil.getString(AppApplication.getApp(),
				"user_id"));
		map.put("user_type", PreferencesUtil.getString(AppApplication.getApp(),
				"userType"));
		AllHttpMethod.getLtbRefEntGstandard(map, new OnHttpCallBack() {

			@Override
			public void onSuccess(String msg) {
				try {
					Gson gson = new Gson();
					JSONObject obj = new JSONObject(msg);
					String code = obj.getString("code");
					if (code.equals("200")) {
						String str_list = obj.getString("data");
						List<LtbRefEntGstandard> mInfos = gson.fromJson(str_list,new TypeToken<List<LtbRefEntGstandard>>() {}.getType());
						// The divider above the standards is shown only when at least one row will
						// be added.
						if (mInfos.size() > 0) {
							vLineId.setVisibility(View.VISIBLE);
						}
						String textViewStr_;
						String symbolType;
						String textView1Str_;
						// Rows are appended, not replaced, so the container only stays correct
						// because initData calls this once.
						for (LtbRefEntGstandard ltbRefEntGstandard : mInfos) {
							 textViewStr_ = ltbRefEntGstandard.getGstandard_name();
							 textView1Str_ = "";
							 // The unit defaults to "%", and symbol type "1" switches it to "g/l".
							 symbolType = "%";
							
							if("1".equals(ltbRefEntGstandard.getGstandard_symbol_type())){
								symbolType = "g/l";
							}
							// Null bounds become empty strings. For example, a null gtet with ltet
							// "16" gives "N:%~16%".
							String gtet = ltbRefEntGstandard.getGtet()==null?"":ltbRefEntGstandard.getGtet();
							String ltet = ltbRefEntGstandard.getLtet()==null?"":ltbRefEntGstandard.getLtet();
							String calculateMode = ltbRefEntGstandard.getCalculate_mode();
							String calculateValue = ltbRefEntGstandard.getCalculate_value();
							String overValue = ltbRefEntGstandard.getOver_value();
							textViewStr_ += ":"+gtet+symbolType+GSTANDARD_FILE_SEPARATOR+ltet+symbolType;

							LinearLayout.LayoutParams layoutParams_ = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT);
							LinearLayout layout_ = new LinearLayout(mContext);
							layout_.setLayoutParams(layoutParams_);
							layout_.setOrientation(LinearLayout.HORIZONTAL);
							llGstandardId.addView(layout_);

							TextView textView_ = new TextView(mContext);
							textView_.setText(textViewStr_);
							textView_.setTextColor(mContext.getResources().getColor(
									R.color.gp_text_color));
							textView_.setTextSize(12);
							// Width 0 with weight 0.5 on both children splits each row evenly. The
							// left text also gets a 30dp height and a 20dp left margin.
							LinearLayout.LayoutParams textViewParams_ = new LinearLayout.LayoutParams(
									0, Util.Dp2Px(mContext, 30),0.5f);
							textViewParams_.setMargins(Util.Dp2Px(mContext, 20),0, 0, 0);
							textView_.setGravity(Gravity.LEFT| Gravity.CENTER);
							layout_.addView(textView_, textViewParams_);

							TextView textView1_ = new TextView(mContext);
							textView1_.setTextColor(mContext.getResources().getColor(
									R.color.gp_list_title_text_color));
							// Modes "0" to "4" map to no deduction, an over-threshold deduction,
							// rejection shown in red, a tonnage deduction and a money deduction.
							// Any other mode leaves the right text empty. For example, mode "1"
							// with over_value "2" and calculate_value "1" gives "超2扣1".
							if ("0".equals(calculateMode)) {
								textView1Str_ = "不扣";
							} else if ("1".equals(calculateMode)) {
								textView1Str_ = "超" + overValue + "扣"+ calculateValue;
							} else if ("2".equals(calculateMode)) {
								textView1Str_ = "拒收";
								textView1_.setTextColor(mContext.getResources()
										.getColor(R.color.red));
							} else if ("3".equals(calculateMode)) {
								textView1Str_ = "扣" + calculateValue + "吨";
							} else if ("4".equals(calculateMode)) {
								textView1Str_ = "扣" + calculateValue + "钱";
							}
							textView1_.setText(textView1Str_);
							textView1_.setTextSize(12);
							LinearLayout.LayoutParams textViewParams1_ = new LinearLayout.LayoutParams(
									0, LinearLayout.LayoutParams.MATCH_PARENT,0.5f);
							textView1_.setGravity(Gravity.LEFT| Gravity.CENTER);
							layout_.addView(textView1_, textViewParams1_);
							
						}
						
						// The padding value is in pixels and is applied even when no rows were
						// added.
						llGstandardId.setPadding(0, 0, 0, 17);
					}else{
						ToastUtils.showToast(obj.getString("data"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(String msg) {

			}
		});

	}


}
