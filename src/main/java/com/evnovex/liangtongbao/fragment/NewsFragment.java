/*
 * Shows a pull-to-refresh list of news items fetched from the server page by page, ten per page,
 * and opens a detail screen for a tapped item. initData creates a progress dialog, requests page 1
 * and wires the listeners. Pulling down discards the adapter and reloads page 1, while pulling up
 * asks for a later page. The getDataList request callback either builds a new adapter from the
 * parsed list when mAdapter is null, or appends to mDataList and notifies the existing adapter.
 * mDataList is the list handed to the adapter and read by the click handler.
 */
package com.evnovex.liangtongbao.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovex.liangtongbao.AppApplication;
import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.activity.NewsDetailActivity;
import com.evnovex.liangtongbao.adapter.NewsAdapter;
import com.evnovex.liangtongbao.alertdialog.DialogManager;
import com.evnovex.liangtongbao.base.BaseFragment;
import com.evnovex.liangtongbao.bean.News;
import com.evnovex.liangtongbao.net.AllHttpMethod;
import com.evnovex.liangtongbao.net.OnHttpCallBack;
import com.evnovex.liangtongbao.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态
 */

public class NewsFragment extends BaseFragment {

	@ViewInject(R.id.ivBackBtnId)
	private TextView ivBackBtnId;
	@ViewInject(R.id.tvTopTitleId)
	private TextView tvTopTitleId;
	@ViewInject(R.id.listViewId)
	private PullToRefreshListView listViewId;
	private Context mContext;
	private Dialog progressDialog;
	private NewsAdapter mAdapter;
	private int page = 1;
	/**
	 * Page size sent as "size" with each request, and used to work out the next page number on
	 * pull-up.
	 */
	private final int SPLIT_COUNT = 10;
	
	/**
	 * Replaced wholesale on the first response and after each pull-down; appended to on later
	 * pages.
	 */
	private List<News> mDataList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		ViewUtils.inject(this, view);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mContext=getActivity();
		initView();
		initData();
	}
	private void initView()
	{
		ivBackBtnId.setVisibility(View.GONE);
		tvTopTitleId.setText("动态");
	}
	private void initData()
	{
		// Only one dialog is created; every response dismisses it, including those from later
		// refreshes.
		progressDialog = DialogManager.getInstance(getActivity()).createProgressDialog("努力加载中...");
		// Placeholder until the first successful load replaces it through setDataList.
		mDataList = new ArrayList<News>();
		getDataList(1);
		
		listViewId.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing the adapter sends the response down the rebuild path, so the list is
				// replaced instead of appended to.
				mAdapter=null;
				getDataList(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				int currentCount = 1;
				// When the count is a multiple of ten, the next page is count / 10 + 1; for
				// example, 20 loaded items gives page 3. With no adapter yet, page 1 is requested.
				if (mAdapter != null && mAdapter.getCount() % SPLIT_COUNT == 0) {
					currentCount = mAdapter.getCount() / SPLIT_COUNT + 1;
				} else if (mAdapter != null) {
					currentCount = mAdapter.getCount() / SPLIT_COUNT + 3;
				}
				getDataList(currentCount);
			}
		});
		
		listViewId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The code takes position 1 as the first news item, so it subtracts one to index
				// mDataList.
				News news = mDataList.get(position - 1);
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				Bundle bundle=new Bundle();
				// The tapped News goes to the detail screen as a Parcelable under the key
				// "newsdetail".
				bundle.putParcelable("newsdetail", news);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	 private void getDataList(int number) {
    	 HashMap<String, String> map=new HashMap<String,String>();
    	 // All values are sent as strings; only the page number differs between calls.
    	 map.put("page",String.valueOf(number));
    	 map.put("size", String.valueOf(SPLIT_COUNT));
    	 map.put("order_by", "0");
    	 map.put("direction", "1");
    	 map.put("last_time", "0");
    	 
		AllHttpMethod.getNews(map, new OnHttpCallBack() {
			@Override
			public void onSuccess(String response) {
				progressDialog.dismiss();
				try {
					Gson gson=new Gson();
					JSONObject obj = new JSONObject(response);
					String code = obj.getString("code");
					if(code.equals("200"))
					{
						String str_list=obj.getString("data");
						List<News> mInfos=gson.fromJson(str_list, new TypeToken<List<News>>(){}.getType());
						// A null adapter means a first load or a pull-down, so the parsed list
						// becomes mDataList and a new adapter is set on the list.
						if(mAdapter==null)
						{
							setDataList(mInfos);
							mAdapter = new NewsAdapter(AppApplication.getApp(), getDataList());
							listViewId.setAdapter(mAdapter);
							listViewId.getRefreshableView().setSelection(mDataList.size());
						}else
						{
							// Otherwise the page is added to the existing list and the adapter is
							// told its data changed.
							appendDataList(mInfos);
							mAdapter.notifyDataSetChanged();
						}
						// Called on each handled outcome (success, error code, parse error or
						// failure) to end the pull indicator.
						listViewId.onRefreshComplete();
						// A page-1 load scrolls back to the top, overriding the selection set just
						// above.
						if (number == 1) {
							listViewId.getRefreshableView().setSelection(0);
						}
					
				    }else
				    {
				    	listViewId.onRefreshComplete();
				    	// On a non-200 code the "data" field is shown as the toast text.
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
				progressDialog.dismiss();
				listViewId.onRefreshComplete();
				ToastUtils.showToast("数据异常,请稍后再试");
			}
		});
		
	
	}
	/**
	 * Returns the field itself, not a copy, so later appends are visible through the returned
	 * list.
	 */
	public List<News>getDataList()
	{
		return mDataList;
	}
    private  void setDataList(List<News> infos) {
    	  mDataList =infos;
       
    }
    private void appendDataList(List<News> infos) {
    	// An empty page only triggers the no-more-items toast; addAll of an empty list leaves
    	// mDataList unchanged.
    	if(infos.size() == 0){
    		Toast.makeText(getActivity(), getString(R.string.xlistview_footer_hint_nomore), Toast.LENGTH_SHORT).show();
    	}
    	mDataList.addAll(infos);
    }
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
