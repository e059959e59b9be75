/*
 * Backs a single-choice list. Each row shows an item's toString() text, an image whose selected
 * state marks the one chosen position, and a divider hidden on the last row. selectPosition
 * changes the choice and redraws the list. Rows are recycled through a ViewHolder stored as the
 * view's tag.
 */
package com.evnovex.liangtongbao.alertdialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovex.liangtongbao.R;

import java.util.List;

public class AlertSingleAdapter<T> extends BaseAdapter {

	private List<T> data;
	private int select=-1;

	/**
	 * Any int is accepted, and a value outside 0..getCount()-1, such as -1, leaves every row
	 * unselected.
	 */
	public void selectPosition(int select) {
		this.select = select;
		notifyDataSetChanged();
	}

	/**
	 * The select argument overwrites the field's -1 default, and mdata is kept by reference, so
	 * later edits to that list show after notifyDataSetChanged.
	 */
	public AlertSingleAdapter(int select, List<T> mdata,
			LayoutInflater inflater) {
		this.data = mdata;
		this.select = select;
		this.mInflater = inflater;
	}

	private LayoutInflater mInflater;

	@Override
	public int getCount() {
		return data.size();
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

		// Only a freshly inflated row builds a ViewHolder; a recycled convertView already carries
		// one in its tag, which the next line reads back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.alert_sigle_item, null);
			ViewHolder vh = new ViewHolder();
			vh.tv = convertView.findViewById(R.id.tvData);
			vh.iv = convertView.findViewById(R.id.imageView1);
			vh.line = convertView.findViewById(R.id.line);
			convertView.setTag(vh);
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();
		vh.tv.setText(data.get(position).toString());
		vh.iv.setSelected(select == position);
		
			// the last item shows no divider line
			if (position==data.size()-1) {
				vh.line.setVisibility(View.INVISIBLE);
			}else {
				// Set on both branches because a recycled row may have been the last row before,
				// with its line still hidden.
				vh.line.setVisibility(View.VISIBLE);
			}
		return convertView;
	}

	class ViewHolder {
		TextView tv;
		ImageView iv;
		View line;
	}
}
