/*
 * Shows grain price rows fetched for the logged-in user and the grain standard codes carried by
 * the GrainPrice in the launching Intent, and lets the user reorder them by local cost,
 * requirement or today's price. onCreate injects the views, wires the clicks, then initData fires
 * the first request for page 1. A successful response replaces mDataList and goes through
 * showList, which sorts, stores the sorted list back into mDataList and builds a new adapter over
 * it. The header buttons only re-sort the rows already held, with no new request. Tapping a row
 * opens GrainPriceDetailActivity with the matching item from mDataList.
 */
package com.evnovex.liangtongbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovex.liangtongbao.AppApplication;
import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.adapter.GrainPriceAdapter;
import com.evnovex.liangtongbao.alertdialog.DialogManager;
import com.evnovex.liangtongbao.base.BaseActivity;
import com.evnovex.liangtongbao.bean.GrainPrice;
import com.evnovex.liangtongbao.net.AllHttpMethod;
import com.evnovex.liangtongbao.net.OnHttpCallBack;
import com.evnovex.liangtongbao.utils.PreferencesUtil;
import com.evnovex.liangtongbao.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalculatorActivity extends BaseActivity implements
        View.OnClickListener {
    private Context mContext;
    private Dialog progressDialog;


    /**
     * Page number of the last request; showList jumps back to the first row only while it is 1.
     */
    private int currentNum = 1;
    private int page = 1;
    /**
     * Page size sent as "size", so one request asks for up to 200 rows.
     */
    private final int SPLIT_COUNT = 200;


    @ViewInject(R.id.ivBackBtnId)
    private TextView ivBackBtnId;
    @ViewInject(R.id.tvTopRightBtnId)
    private TextView tvTopRightBtnId;
    @ViewInject(R.id.tvTopTitleId)
    private TextView tvTopTitleId;

    @ViewInject(R.id.listViewId)
    private PullToRefreshListView listViewId;//价格信息
    private GrainPriceAdapter mAdapter;
    /**
     * Always holds the rows in the order on screen, because showList writes its sorted result back
     * here and the item click reads by position from it.
     */
    private List<GrainPrice> mDataList;//价格信息

    @ViewInject(R.id.localId)
    private LinearLayout localId;
    @ViewInject(R.id.requirementId)
    private LinearLayout requirementId;
    @ViewInject(R.id.TodayId)
    private LinearLayout TodayId;


    /**
     * Source of the gstandard codes sent with every request, so it must be present before
     * getDataList runs.
     */
    GrainPrice mGrainPrice;
    /**
     * Intent extra key under which the caller passes the GrainPrice this screen reads.
     */
    public static final String CALCULATOR_RESULT = "calculatorreulst";


    /**
     * Sort modes understood by showList; any other value leaves the current order unchanged.
     */
    private static final int DEFAULTSEQ = 1;
    private static final int REQUIREMENTSEQ = 2;
    private static final int TODAYSEQ = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        // Must run before initView, since the annotated view fields stay null until injection.
        ViewUtils.inject(this);
        mContext = this;
        initView();
        initListener();
        initData();
    }


    /**
     * 初始化布局
     */
    private void initView() {
        tvTopTitleId.setText("粮价信息");
        ivBackBtnId.setVisibility(View.VISIBLE);
        tvTopRightBtnId.setVisibility(View.GONE);
    }

    /**
     * 初始化响应事件
     */
    private void initListener() {
        ivBackBtnId.setOnClickListener(this);
        requirementId.setOnClickListener(this);
        localId.setOnClickListener(this);
        TodayId.setOnClickListener(this);


    }

    /**
     * 响应事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.requirementId://按需求量由大到小排序
                showList(REQUIREMENTSEQ);

                break;
            case R.id.TodayId://按今日价格由大到小排序
                showList(TODAYSEQ);
                break;
            case R.id.localId:
                showList(DEFAULTSEQ);
                break;

            case R.id.ivBackBtnId:
                finish();
                break;
            default:
                break;
        }
    }

    private void initData() {
        // Must be set here, ahead of getDataList(1) below, because the request reads its standard
        // codes from it.
        mGrainPrice = getIntent().getParcelableExtra(CALCULATOR_RESULT);

        // 刷新控件
        mDataList = new ArrayList<GrainPrice>();
        getDataList(1);
        listViewId
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Dropping the adapter is harmless because showList always builds a new
                        // one once the reload succeeds.
                        mAdapter = null;
                        getDataList(1);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                    }
                });
        // 点击列表的某项
        listViewId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The refreshable list counts its pull header as row 0, so the data index is
                // position minus one; tapping the third visible item (position 3) opens
                // mDataList.get(2).
                GrainPrice grainPrice_ = mDataList.get(position - 1);


                Intent intent = new Intent(mContext, GrainPriceDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("grainpricedetail", grainPrice_);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }


    /**
     * 按当前用户和粮食标准请求粮价列表
     */
    private void getDataList(int number) {
        // Recorded before the request so showList knows, after the response, which page was
        // loaded.
        currentNum = number;

        final HashMap<String, String> map = new HashMap<String, String>();
        String gstandardCode0 = mGrainPrice.getGstandard_refuse0();
        String gstandardCode1 = mGrainPrice.getGstandard_refuse1();
        String gstandardCode2 = mGrainPrice.getGstandard_refuse2();
        String gstandardCode3 = mGrainPrice.getGstandard_refuse3();
        String gstandardCode4 = mGrainPrice.getGstandard_refuse4();
        String gstandardCode5 = mGrainPrice.getGstandard_refuse5();
        String gstandardCode6 = mGrainPrice.getGstandard_refuse6();
        String gstandardCode7 = mGrainPrice.getGstandard_refuse7();
        String gstandardCode8 = mGrainPrice.getGstandard_refuse8();


        String districtCode = PreferencesUtil.getString(mContext, "districtCode");
        map.put("user_id", PreferencesUtil.getString(mContext, "user_id"));
        map.put("user_type", PreferencesUtil.getString(mContext, "userType"));
        map.put("district_code", districtCode);
        // Code 0 is always sent, even when null or empty, while codes 1 to 8 are sent only when
        // they hold text.
        map.put("gstandard_code0", gstandardCode0);

        if (gstandardCode1 != null && !"".equals(gstandardCode1)) {
            map.put("gstandard_code1", gstandardCode1);
        }
        if (gstandardCode2 != null && !"".equals(gstandardCode2)) {
            map.put("gstandard_code2", gstandardCode2);
        }
        if (gstandardCode3 != null && !"".equals(gstandardCode3)) {
            map.put("gstandard_code3", gstandardCode3);
        }
        if (gstandardCode4 != null && !"".equals(gstandardCode4)) {
            map.put("gstandard_code4", gstandardCode4);
        }
        if (gstandardCode5 != null && !"".equals(gstandardCode5)) {
            map.put("gstandard_code5", gstandardCode5);
        }
        if (gstandardCode6 != null && !"".equals(gstandardCode6)) {
            map.put("gstandard_code6", gstandardCode6);
        }
        if (gstandardCode7 != null && !"".equals(gstandardCode7)) {
            map.put("gstandard_code7", gstandardCode7);
        }
        if (gstandardCode8 != null && !"".equals(gstandardCode8)) {
            map.put("gstandard_code8", gstandardCode8);
        }

        // Page and size are sent as decimal strings, e.g. "1" and "200".
        map.put("page", String.valueOf(number));
        map.put("size", String.valueOf(SPLIT_COUNT));
        // The dialog is dismissed first in both onSuccess and onFail, so it closes whatever the
        // outcome.
        progressDialog = DialogManager.getInstance(mActivity).createProgressDialog("正在获取数据");
        AllHttpMethod.searchByLoginUser(map, new OnHttpCallBack() {

            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                JSONObject obj;
                try {
                    Gson gson = new Gson();
                    obj = new JSONObject(response);
                    // Only code "200" is treated as success; for any other code the "data" field
                    // is shown as the error message.
                    if (obj.getString("code").equals("200")) {
                        String str_list = obj.getString("data");
                        List<GrainPrice> mInfos = gson.fromJson(str_list,
                                new TypeToken<List<GrainPrice>>() {
                                }.getType());
                        // The new rows replace the old list rather than being appended, so a
                        // pull-down refresh yields a fresh list.
                        setDataList(mInfos);
                        showList(DEFAULTSEQ);
                    } else {
                        // The pull-to-refresh spinner must be stopped on every path that skips
                        // showList, or it would keep spinning.
                        listViewId.onRefreshComplete();
                        ToastUtils.showToast(obj.getString("data"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body or missing "code"/"data" key ends here with a generic
                    // message, and the old rows stay shown.
                    listViewId.onRefreshComplete();
                    ToastUtils.showToast("数据异常,请稍后再试");
                }

            }

            @Override
            public void onFail(String fail) {
                progressDialog.dismiss();
                listViewId.onRefreshComplete();
                ToastUtils.showToast("数据异常,请稍后再试");
            }
        });
    }


    private void showList(int seq) {
        // Sorting starts from the rows now held, so switching modes reorders the same data without
        // a request.
        List<GrainPrice> mInfos = this.getDataList();
        if (seq == DEFAULTSEQ) {
            mInfos = this.defaultSort(mInfos);
        } else if (seq == REQUIREMENTSEQ) {
            mInfos = this.requirementSort(mInfos);
        } else if (seq == TODAYSEQ) {
            mInfos = this.toDaySort(mInfos);
        }
        // Storing the sorted list keeps the item click indexes in step with the adapter built from
        // it.
        setDataList(mInfos);
        // A new adapter is set on each call instead of notifying the old one.
        mAdapter = new GrainPriceAdapter(AppApplication.getApp(), mInfos);
        listViewId.setAdapter(mAdapter);
        // First selects past the last row, then, for page 1 only, the check below moves the
        // selection back to the top.
        listViewId.getRefreshableView().setSelection(mDataList.size());
        // Also ends a refresh started by a pull-down gesture.
        listViewId.onRefreshComplete();
        if (currentNum == 1) {
            // 定位到第一行
            listViewId.getRefreshableView().setSelection(0);
        }

    }

    public List<GrainPrice> getDataList() {
        return mDataList;
    }

    private void setDataList(List<GrainPrice> infos) {
        this.mDataList = infos;
    }

    /**
     * Adds rows after the current ones; an empty batch still shows the "no more" hint before
     * adding nothing.
     */
    private void appendDataList(List<GrainPrice> infos) {
        if (infos.size() == 0) {
            Toast.makeText(this, getString(R.string.xlistview_footer_hint_nomore), Toast.LENGTH_SHORT).show();
        }
        mDataList.addAll(infos);
    }

    /**
     * 默认排序：根据local_cost排序
     */
    private List<GrainPrice> defaultSort(final List<GrainPrice> list_) {
        // Splits the rows into those with a local cost and those without, sorts each group and
        // returns a new list with the costed group first.
        List<GrainPrice> list1_ = new ArrayList<>();
        List<GrainPrice> list2_ = new ArrayList<>();
        List<GrainPrice> listr_ = new ArrayList<>();
        for (GrainPrice grainPrice : list_) {
            // Only null sends a row to the second group; a non-numeric cost stays in the first
            // group and makes Float.parseFloat throw NumberFormatException out of the sort.
            if (grainPrice.getLocal_cost() != null) {

                list1_.add(grainPrice);

            } else {
                list2_.add(grainPrice);
            }
        }
        Collections.sort(list1_, new Comparator<GrainPrice>() {
            @Override
            public int compare(GrainPrice o1, GrainPrice o2) {
                Float f1 = Float.parseFloat(o1.getLocal_cost());
                Float f2 = Float.parseFloat(o2.getLocal_cost());
                // Reversed comparison gives descending order: costs "2.5", "3.2", "1.0" come out
                // as 3.2, 2.5, 1.0, with equal costs keeping their input order because
                // Collections.sort is stable.
                return f2.compareTo(f1);

            }
        });
        // Rows without a local cost fall back to today's price, also highest first.
        Collections.sort(list2_, new Comparator<GrainPrice>() {
            @Override
            public int compare(GrainPrice o1, GrainPrice o2) {
                Float f1 = Float.parseFloat(o1.getToday_price());
                Float f2 = Float.parseFloat(o2.getToday_price());
                return f2.compareTo(f1);
            }

        });
        listr_.addAll(list1_);
        listr_.addAll(list2_);
        return listr_;
    }

    /**
     * Same two-group scheme as defaultSort, keyed on requirement: rows with one come first,
     * largest first, then the rest by today's price, highest first.
     */
    private List<GrainPrice> requirementSort(final List<GrainPrice> list_) {
        List<GrainPrice> list1_ = new ArrayList<>();
        List<GrainPrice> list2_ = new ArrayList<>();
        List<GrainPrice> listr_ = new ArrayList<>();
        for (GrainPrice grainPrice : list_) {
            if (grainPrice.getRequirement() != null) {

                list1_.add(grainPrice);

            } else {
                list2_.add(grainPrice);
            }
        }
        Collections.sort(list1_, new Comparator<GrainPrice>() {
            @Override
            public int compare(GrainPrice o1, GrainPrice o2) {
                // Requirements are parsed as whole numbers, so a value such as "12.5" throws
                // NumberFormatException and aborts the sort.
                Integer f1 = Integer.parseInt(o1.getRequirement());
                Integer f2 = Integer.parseInt(o2.getRequirement());
                return f2.compareTo(f1);
            }
        });
        Collections.sort(list2_, new Comparator<GrainPrice>() {
            @Override
            public int compare(GrainPrice o1, GrainPrice o2) {
                Float f1 = Float.parseFloat(o1.getToday_price());
                Float f2 = Float.parseFloat(o2.getToday_price());
                return f2.compareTo(f1);
            }
        });


        listr_.addAll(list1_);
        listr_.addAll(list2_);
        return listr_;
    }

    private List<GrainPrice> toDaySort(List<GrainPrice> list_) {
        // Unlike the other two sorts this reorders the given list in place, which is mDataList
        // itself, and returns the same list.
        Collections.sort(list_, new Comparator<GrainPrice>() {
            @Override
            public int compare(GrainPrice o1, GrainPrice o2) {
                Float f1 = Float.parseFloat(o1.getToday_price());
                Float f2 = Float.parseFloat(o2.getToday_price());
                return f2.compareTo(f1);
            }
        });
        return list_;
    }
}
