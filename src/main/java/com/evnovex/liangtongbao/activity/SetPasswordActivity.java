/*
 * Completes registration for the username passed in the launching intent. The user types a
 * password twice, picks a province, city and district from an address popup, and taps 完成 to send
 * everything to the register endpoint. The address callback fills the static area fields and a
 * comma-joined tag on tvAreaId, and the submit path reads those fields, so an area must be chosen
 * first. A 200 response's data is copied into preferences, mApplication.clearAllActivity() is
 * called and MainActivity opens. A non-200 code, a malformed response or a network failure shows
 * 注册失败.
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
 * 设置密码 activity
 *
 */
public class SetPasswordActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    private Context mContext;

    private Dialog mProgressDialog;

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

    @ViewInject(R.id.tvAreaId)
    private TextView tvAreaId;

    @ViewInject(R.id.tvUsernameId)
    private TextView tvUsernameId;

    @ViewInject(R.id.cbShowPwId)
    private CheckBox cbShowPwId;

    /**
     * Static, so the last chosen area is shared by every instance of this activity and outlives
     * it; all are null until the address callback runs, and they are read only when building the
     * register request.
     */
    private static String areaId, provinceCode, cityCode, districtCode, provinceName, cityName,
            districtName, districtlng, districtlat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
        ViewUtils.inject(this);
        mContext = this;

        initView();
        initListener();
        initHandler();
    }

    private void initView() {
        ivBackBtnId.setVisibility(View.VISIBLE);
        tvTopRightBtnId.setVisibility(View.VISIBLE);

        tvTopTitleId.setText("设置密码");
        tvTopRightBtnId.setText("完成");

        tvPdHintId.setText("密码由6-16位英文字母、数字、字符组成");

        // The hint is rebuilt as a SpannableStringBuilder so a colour span can be applied; setting
        // it back replaces the plain text set just above.
        SpannableStringBuilder style = new SpannableStringBuilder(tvPdHintId.getText().toString());
        // 为提示文字第3-6个字符设置红色前景色
        style.setSpan(new ForegroundColorSpan(Color.RED), 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPdHintId.setText(style);

        // The username comes only from the "username" intent extra; it is shown read-only, then
        // sent as the account name and stored in preferences.
        tvUsernameId.setText(getIntent().getStringExtra("username"));
    }

    private void initListener() {
        ivBackBtnId.setOnClickListener(this);
        tvTopRightBtnId.setOnClickListener(this);
        tvAreaId.setOnClickListener(this);
    }

    private void initHandler() {
        // Toggles both password fields together: HideReturnsTransformationMethod shows plain text
        // and PasswordTransformationMethod masks it. The listener reads cbShowPwId.isChecked(),
        // which matches the arg1 value passed in.
        cbShowPwId.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (cbShowPwId.isChecked()) {
                    etPasswordId.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    etRepeatPasswordId.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    etPasswordId.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    etRepeatPasswordId.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAreaId://选择地区
                // The popup reports the selection through OnAddressSelectedListener, and nothing
                // is stored until onAddressSelected runs.
                DialogManager.getInstance(mActivity).createAddressPopup(
                        new DialogManager.OnAddressSelectedListener() {

                            @Override
                            public void onAddressSelected(String province, String city,
                                                          String district, int provinceId, int cityId,
                                                          int districtId, String lng, String lat) {
                                Toast.makeText(mApplication,
                                        province + "  " + city + "  " + district, Toast.LENGTH_SHORT)
                                        .show();
                                tvAreaId.setText(province + " " + city
                                        + " " + district);
                                // The tag holds ids and coordinates as
                                // "provinceId,cityId,districtId,lng,lat"; provinceId 3, cityId 30,
                                // districtId 301, lng "116.40" and lat "39.90" give
                                // "3,30,301,116.40,39.90". The submit path checks that this tag is
                                // non-null to know an area was chosen.
                                tvAreaId.setTag(provinceId + ","
                                        + cityId + "," + districtId
                                        + "," + lng + ","
                                        + lat);
                                // areaId and districtCode both take the district id as a string,
                                // so 301 becomes "301"; the names and coordinates are kept as
                                // given.
                                areaId = districtId + "";
                                provinceCode = provinceId + "";
                                cityCode = cityId + "";
                                districtCode = districtId + "";
                                provinceName = province;
                                cityName = city;
                                districtName = district;
                                districtlng = lng;
                                districtlat = lat;
                            }
                        });
                break;
            case R.id.ivBackBtnId:// 返回
                finish();
                break;
            case R.id.tvTopRightBtnId:// 完成
                //判断密码和重复密码是否相同
                if (!etPasswordId.getText().toString()
                        .equals(etRepeatPasswordId.getText().toString())) {
                    // The checks run in the order mismatch, format, area. Each failure shows a
                    // one-button dialog and returns before any progress dialog or request, so a
                    // mismatch is reported even when the format is also invalid.
                    DialogManager.getInstance(mActivity).createDialog("提示", "密码不一致", "确定",
                            null);
                    return;
                }
                // RegexUtil.checkPassword decides the allowed format; the dialog text repeats the
                // 6-16 character rule shown in the hint.
                if (!RegexUtil.checkPassword(etPasswordId.getText().toString())) {
                    DialogManager.getInstance(mActivity).createDialog("提示", "密码由6-16位英文字母、数字、字符组成", "确定",
                            null);
                    return;
                }

                // A null tag means no area has been picked on this screen yet.
                if (tvAreaId.getTag() == null) {
                    DialogManager.getInstance(mActivity)
                            .createDialog("提示", "请选择您所在地区", "确定",
                                    null);
                    return;
                }

                // The progress dialog is created only after validation passes, and both onSuccess
                // and onFail dismiss it.
                mProgressDialog = DialogManager.getInstance(mActivity).createProgressDialog("正在注册");
                String usertype = "5";

                tvAreaId.getTag().toString().split(",");

                // Sends the displayed username, the typed password, the fixed usertype "5" and the
                // static area fields, with two empty strings filling the remaining parameters.
                AllHttpMethod.register(tvUsernameId.getText().toString(), etPasswordId.getText().toString(),
                        usertype, areaId, provinceCode, cityCode, districtCode,
                        provinceName, cityName, districtName,
                        districtlng, districtlat, "", "",
                        new OnHttpCallBack() {

                            @Override
                            public void onSuccess(String json) {
                                mProgressDialog.dismiss();

                                try {
                                    JSONObject obj = new JSONObject(json);
                                    // Only a "code" of "200" counts as success. Every data field
                                    // is read before any preference is written, so a missing key
                                    // throws JSONException into the catch and leaves stored values
                                    // unchanged.
                                    if (obj.getString("code").equals("200")) {
                                        JSONObject data = obj.getJSONObject(
                                                "data");
                                        String userType = data.getString(
                                                "userType");
                                        String userToken = data.getString(
                                                "token");
                                        String userId = data.getString(
                                                "mobileUserId");
                                        // The stored username is the one displayed here, not a
                                        // value from the response.
                                        String userName = tvUsernameId.getText().toString();
                                        // These locals shadow the static districtCode and
                                        // districtName, so the preferences below get the server's
                                        // values rather than the popup selection.
                                        String districtCode = data.getString(
                                                "districtCode");
                                        String districtName = data.getString(
                                                "districtName");
                                        String districtLng = data.getString(
                                                "districtLng");
                                        String districtLat = data.getString(
                                                "districtLat");
                                        String nickname = data.getString(
                                                "nickname");
                                        //保存 token userType userName 个人信息等
                                        PreferencesUtil.putString(
                                                mApplication,
                                                "user_id", userId);
                                        PreferencesUtil.putString(
                                                mApplication,
                                                "userType", userType);
                                        PreferencesUtil.putString(
                                                mApplication,
                                                "token", userToken);
                                        // It is stored under "username", the key
                                        // RetrievePasswordActivity later reads as the phone number
                                        // for SMS verification.
                                        PreferencesUtil.putString(
                                                mApplication,
                                                "username",
                                                userName);
                                        PreferencesUtil.putString(mApplication,
                                                "user_password", etPasswordId.getText().toString());
                                        PreferencesUtil.putString(
                                                mApplication,
                                                "districtCode",
                                                districtCode);
                                        PreferencesUtil.putString(
                                                mApplication,
                                                "districtName",
                                                districtName);
                                        PreferencesUtil.putString(
                                                mApplication,
                                                "districtLng",
                                                districtLng);
                                        PreferencesUtil.putString(
                                                mApplication,
                                                "districtLat",
                                                districtLat);
                                        PreferencesUtil.putString(
                                                mApplication,
                                                "nickname", nickname);
                                        // area_id receives the same server districtCode as the
                                        // "districtCode" key.
                                        PreferencesUtil.putString(
                                                mApplication,
                                                "area_id",
                                                districtCode);
                                        //清空之前所有的Activity
                                        mApplication.clearAllActivity();
                                        // MainActivity is started only after the
                                        // mApplication.clearAllActivity() call, and finish() then
                                        // closes this screen.
                                        startActivity(new Intent(mApplication,
                                                MainActivity.class));
                                        finish();

                                    } else {
                                        ToastUtils.showToast(
                                                "注册失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A malformed or incomplete response ends here with the same
                                    // 注册失败 toast as a non-200 code or a network failure.
                                    ToastUtils.showToast("注册失败");
                                }
                            }

                            @Override
                            public void onFail(String error) {
                                // A network failure dismisses the progress dialog and leaves the
                                // form filled, so the user can submit again.
                                mProgressDialog.dismiss();
                                ToastUtils.showToast("注册失败");
                            }
                        });
                break;
            default:
                break;
        }

    }

}
