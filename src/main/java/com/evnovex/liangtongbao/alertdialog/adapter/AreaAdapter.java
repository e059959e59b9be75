/*
 * Lists address items, drawing each row's toString() text. The row at mSelectPosition is coloured
 * with R.color.bg_bar_color and every other row black. selectPosition moves that highlight and
 * refreshes the list. The Activity supplies both the inflater and the colour resources.
 */
package com.evnovex.liangtongbao.alertdialog.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.alertdialog.bean.AddressItem;

import java.util.List;

/**
 * 地址选择Adapter
 *
 */
public class AreaAdapter extends BaseAdapter {

	/**
	 * Starts at 0 by Java default, so the first row is highlighted until selectPosition is called.
	 */
	private int mSelectPosition;
	
	public void selectPosition(int selectPosition){
		mSelectPosition = selectPosition;
		notifyDataSetChanged();
	}
	
	private List<AddressItem> mData;
	private LayoutInflater mInflater;
	private Activity mContext;
	
	public AreaAdapter(List<AddressItem> data,Activity context){
		mData = data;
		mContext = context;
		mInflater = mContext.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pop_address_item, null);
			vh.addressItemTextView = convertView.findViewById(R.id.address_item_textview);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		vh.addressItemTextView.setText(mData.get(position).toString());
		// Both colours are set on every call because a recycled row keeps the colour it last had.
		// For example, after the highlight moves from 0 to 2, the view reused for row 0 must turn
		// black again.
		if(position == mSelectPosition){
			vh.addressItemTextView.setTextColor(mContext.getResources().getColor(R.color.bg_bar_color));
		}else {
			vh.addressItemTextView.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView addressItemTextView;
	}
	

}
