/*
 * Collects grain quality readings from nine text fields and hands them to CalculatorActivity for
 * the price calculation. ViewUtils.inject binds the views in onCreateView. onActivityCreated then
 * sets up the title bar and routes the grain-type label and the submit button to onClick.
 * Submitting runs initData. It requires the first field, copies any filled fields plus the stored
 * district code into a GrainPrice, and sends that as a Parcelable extra. Nothing is sent while the
 * first field is blank.
 */
package com.evnovex.liangtongbao.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.activity.CalculatorActivity;
import com.evnovex.liangtongbao.alertdialog.DialogManager;
import com.evnovex.liangtongbao.base.BaseFragment;
import com.evnovex.liangtongbao.bean.GrainPrice;
import com.evnovex.liangtongbao.utils.PreferencesUtil;
import com.evnovex.liangtongbao.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Arrays;

/**
 * 粮价计算器
 */
public class CalculatorFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.ivBackBtnId)
	private TextView ivBackBtnId;
	@ViewInject(R.id.tvTopTitleId)
	private TextView tvTopTitleId;
	@ViewInject(R.id.tvTopRightBtnId)
	private TextView tvTopRightBtnId;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	@ViewInject(R.id.tvGrainTypeId)
	private TextView tvGrainTypeId;

	/**
	 * Nine reading inputs. The digit in each field name matches the GrainPrice setter it feeds,
	 * and only field 0 is mandatory.
	 */
	@ViewInject(R.id.tvGstandardCode0Id)
	private EditText tvGstandardCode0Id;
	@ViewInject(R.id.tvGstandardCode1Id)
	private EditText tvGstandardCode1Id;
	@ViewInject(R.id.tvGstandardCode2Id)
	private EditText tvGstandardCode2Id;
	@ViewInject(R.id.tvGstandardCode3Id)
	private EditText tvGstandardCode3Id;
	@ViewInject(R.id.tvGstandardCode4Id)
	private EditText tvGstandardCode4Id;
	@ViewInject(R.id.tvGstandardCode5Id)
	private EditText tvGstandardCode5Id;
	@ViewInject(R.id.tvGstandardCode6Id)
	private EditText tvGstandardCode6Id;
	@ViewInject(R.id.tvGstandardCode7Id)
	private EditText tvGstandardCode7Id;
	@ViewInject(R.id.tvGstandardCode8Id)
	private EditText tvGstandardCode8Id;

	private Dialog progressDialog;
	private Context mContext;
	private int page = 1;

	/**
	 * Options for the grain-type dialog. onSelect only has a case for index 0, so a new entry also
	 * needs a case there to change the label.
	 */
	private String[] grainTypes = { "玉米" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_calculator, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Stored before initListener makes the buttons live, because initData reads preferences
		// through mContext.
		mContext = getActivity();
		initView();
		initListener();
	}

	/**
	 * Builds the request in one pass. A blank first field only shows a toast; otherwise a
	 * GrainPrice is filled and CalculatorActivity is started.
	 */
	private void initData() {

		GrainPrice grainPrice_ = new GrainPrice();

		String gstandardCode0 = tvGstandardCode0Id.getText().toString().trim();
		// Text is trimmed first, so spaces alone count as blank and raise the moisture prompt.
		if (gstandardCode0 == null || "".equals(gstandardCode0)) {
			ToastUtils.showToast("请输入水分");
		} else {
			grainPrice_.setGstandard_refuse0(gstandardCode0);
			String gstandardCode1 = tvGstandardCode1Id.getText().toString().trim();
			String gstandardCode2 = tvGstandardCode2Id.getText().toString().trim();
			String gstandardCode3 = tvGstandardCode3Id.getText().toString().trim();
			String gstandardCode4 = tvGstandardCode4Id.getText().toString().trim();
			String gstandardCode5 = tvGstandardCode5Id.getText().toString().trim();
			String gstandardCode6 = tvGstandardCode6Id.getText().toString().trim();
			String gstandardCode7 = tvGstandardCode7Id.getText().toString().trim();
			String gstandardCode8 = tvGstandardCode8Id.getText().toString().trim();

			// The district comes from the saved districtCode preference, which GrainPriceFragment
			// writes when a district is picked. If none was saved, whatever PreferencesUtil
			// returns for a missing key is passed on.
			String districtCode = PreferencesUtil.getString(mContext, "districtCode");
			grainPrice_.setDistrict_code(districtCode);

			// Blank optional fields are skipped. The matching GrainPrice property then keeps
			// whatever the bean holds after construction.
			if (gstandardCode1 != null && !"".equals(gstandardCode1)) {
				grainPrice_.setGstandard_refuse1(gstandardCode1);
			}
			if (gstandardCode2 != null && !"".equals(gstandardCode2)) {
				grainPrice_.setGstandard_refuse2(gstandardCode2);
			}
			if (gstandardCode3 != null && !"".equals(gstandardCode3)) {
				grainPrice_.setGstandard_refuse3(gstandardCode3);
			}
			if (gstandardCode4 != null && !"".equals(gstandardCode4)) {
				grainPrice_.setGstandard_refuse4(gstandardCode4);
			}
			if (gstandardCode5 != null && !"".equals(gstandardCode5)) {
				grainPrice_.setGstandard_refuse5(gstandardCode5);
			}
			if (gstandardCode6 != null && !"".equals(gstandardCode6)) {
				grainPrice_.setGstandard_refuse6(gstandardCode6);
			}
			if (gstandardCode7 != null && !"".equals(gstandardCode7)) {
				grainPrice_.setGstandard_refuse7(gstandardCode7);
			}
			if (gstandardCode8 != null && !"".equals(gstandardCode8)) {
				grainPrice_.setGstandard_refuse8(gstandardCode8);
			}

			Intent intent = new Intent(getActivity(), CalculatorActivity.class);
			Bundle bundle = new Bundle();
			// GrainPrice must be Parcelable for this call. The key is used exactly as spelled, so
			// the receiving activity has to look it up by the same string.
			bundle.putParcelable("calculatorreulst", grainPrice_);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private void initView() {
		ivBackBtnId.setVisibility(View.GONE);
		tvTopTitleId.setText("粮价计算器");
		tvTopRightBtnId.setVisibility(View.GONE);

	}

	private void initListener() {
		tvGrainTypeId.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both views registered in initListener land here; any other id falls to default and does
		// nothing.
		switch (v.getId()) {
			case R.id.tvGrainTypeId :
				DialogManager.getInstance(getActivity()).createSingleAlert("选择品种", 0, Arrays.asList(grainTypes),
						new DialogManager.OnSelectListener() {
							@Override
							public void onSelect(int position) {
								switch (position) {
									case 0 :
										tvGrainTypeId.setText("玉米");
										break;
									default :
										break;
								}
							}
						});
				break;
			case R.id.btn_submit :
				initData();

				break;

			default :
				break;
		}
	}

}
