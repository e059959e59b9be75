/*
 * Verifies the phone number saved under the "username" preference by SMS code before a password
 * reset. The code button requests an SMS and starts a 60-second countdown driven by mHandler. The
 * next button checks the entered code with the server, and on a 200 response passes the phone
 * number to ReSetPasswordActivity and closes this screen. mStartTime is shared between the send
 * callback, which resets it, and the handler, which decrements it. onDestroy clears the handler's
 * pending messages.
 */
package com.evnovex.liangtongbao.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码 activity
 *
 */
public class RetrievePasswordActivity extends BaseActivity implements
        View.OnClickListener {

    private Context mContext;

    @ViewInject(R.id.ivBackBtnId)
    private TextView ivBackBtnId;

    @ViewInject(R.id.tvTopTitleId)
    private TextView tvTopTitleId;

    @ViewInject(R.id.tvTopRightBtnId)
    private TextView tvTopRightBtnId;

    @ViewInject(R.id.tvPhoneId)
    private TextView tvPhoneId;

    @ViewInject(R.id.btSmscodeId)
    private Button btSmscodeId;

    @ViewInject(R.id.etSmscodeId)
    private EditText etSmscodeId;

    private Dialog progressDialog;

    private String phoneNumber;

    private static final int MSG_TIMER = 1; // 发送延时消息
    private static final int MSG_DELAYED = 1000; // 延迟1秒发送
    private static final int MSG_STARTTIME = 60; // 60秒倒计时

    /**
     * Seconds left before a resend is allowed; it starts at 60, drops by one per MSG_TIMER message
     * and is reset to 60 each time a code is sent successfully.
     */
    private int mStartTime = MSG_STARTTIME;

    /**
     * Runs the resend countdown: each MSG_TIMER decrements mStartTime, relabels the button and
     * re-posts itself one second later. Starting at 60, the first tick after one second shows
     * "59秒后重新发送", and the sixtieth tick, about 60 seconds after sending, re-enables the button
     * with "重新获取".
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMER:
                    mStartTime--;
                    btSmscodeId.setText(mStartTime + "秒后重新发送");
                    // Reaching exactly zero ends the chain of delayed messages, so no further tick
                    // is posted once the button is re-enabled.
                    if (mStartTime != 0) {
                        sendEmptyMessageDelayed(MSG_TIMER, MSG_DELAYED);
                    } else {
                        btSmscodeId.setEnabled(true);
                        btSmscodeId.setText("重新获取");
                        return;
                    }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrievepassword);
        ViewUtils.inject(this);
        mContext = this;
        initView();
        initListener();
        initHandler();
    }

    private void initListener() {
        ivBackBtnId.setOnClickListener(this);
        tvTopRightBtnId.setOnClickListener(this);
        btSmscodeId.setOnClickListener(this);
    }

    private void initView() {
        tvTopTitleId.setText("修改密码");
        ivBackBtnId.setVisibility(View.VISIBLE);
        tvTopRightBtnId.setVisibility(View.VISIBLE);
        tvTopRightBtnId.setText("下一步");
    }

    private void initHandler() {
        // The number is read only here, from the key SetPasswordActivity writes after
        // registration, and the user cannot edit it on this screen.
        phoneNumber = PreferencesUtil.getString(mApplication, "username");
        tvPhoneId.setText(phoneNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackBtnId:// 返回
                finish();
                break;
            case R.id.btSmscodeId:// 获取验证码
                // Only a non-empty, 11-character number is sent; a missing preference or a shorter
                // value shows the error toast without any request.
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
                    // The progress dialog stays up until one of the two callbacks dismisses it.
                    progressDialog = DialogManager.getInstance(this).createProgressDialog("努力加载中...");
                    AllHttpMethod.getMsCodeForForget(phoneNumber, new OnHttpCallBack() {

                        @Override
                        public void onSuccess(String json) {
                            progressDialog.dismiss();
                            try {
                                JSONObject obj = new JSONObject(json);
                                // Success means the "code" string equals "200"; any other code
                                // shows the server's "data" text, and a body without these keys
                                // falls into the JSONException branch.
                                if (obj.getString("code").equals("200")) {
                                    ToastUtils.showToast("验证码已发送");
                                    // Disabling the button blocks a second request until the
                                    // handler re-enables it at zero, and resetting mStartTime
                                    // makes every resend count down from 60 again.
                                    btSmscodeId.setEnabled(false);
                                    mStartTime = MSG_STARTTIME;
                                    mHandler.sendEmptyMessageDelayed(MSG_TIMER, MSG_DELAYED);
                                } else {
                                    ToastUtils.showToast(obj.getString("data"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showToast("获取短信失败");
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            progressDialog.dismiss();
                            Toast.makeText(mContext, "获取短信失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(mContext, "手机号码有误,请重新输入", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tvTopRightBtnId:// 下一步
                // The empty check uses the trimmed text, so a code of only spaces is rejected
                // before any request.
                String yzCode = etSmscodeId.getText().toString().trim();
                if (!TextUtils.isEmpty(yzCode)) {
                    progressDialog = DialogManager.getInstance(this).createProgressDialog("努力加载中...");
                    AllHttpMethod.checkMsCode(phoneNumber, etSmscodeId.getText().toString(),
                            new OnHttpCallBack() {

                                @Override
                                public void onSuccess(String json) {
                                    progressDialog.dismiss();
                                    try {
                                        JSONObject obj = new JSONObject(json);
                                        // For a verified code, ReSetPasswordActivity receives
                                        // GotoMark "RetrievePasswordPage" and the phone number,
                                        // and this screen finishes so back navigation skips it.
                                        if (obj.getString("code").equals("200")) {
                                            Intent intent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("GotoMark", "RetrievePasswordPage");
                                            bundle.putString("phoneNumber", phoneNumber);
                                            intent.putExtras(bundle);
                                            intent.setClass(mContext, ReSetPasswordActivity.class);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            ToastUtils.showToast(obj.getString("data"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtils.showToast("验证验证码失败");
                                    }
                                }

                                @Override
                                public void onFail(String error) {
                                    progressDialog.dismiss();
                                    Toast.makeText(mContext, "验证验证码失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passing null to removeCallbacksAndMessages drops every pending countdown message, so no tick
     * touches the button after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开页面时停止倒计时
        mHandler.removeCallbacksAndMessages(null);
    }

}
