/*
 * Binds News items to list rows that show a title, the content, a remote picture and a relative
 * creation time. getView reuses rows through a ViewHolder filled once with findViewById. It loads
 * the picture with the shared ImageLoader, using the list options from ImageConfig. It then turns
 * the create_time text into a long and passes it to DateTool together with the current time.
 */
package com.evnovex.liangtongbao.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovex.liangtongbao.AppApplication;
import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.bean.News;
import com.evnovex.liangtongbao.config.ImageConfig;
import com.evnovex.liangtongbao.utils.DateTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.List;

/**
 * 新闻资讯listview适配器
 * 
 */
public class NewsAdapter extends BaseAdapter {

	private List<News> infos;
	private AppApplication mContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	
	public NewsAdapter(AppApplication mContext, List<News> mInfos) {
		this.infos = mInfos;
		this.mContext = mContext;
		options = ImageConfig.getListOptions();
	}

	@Override
	public int getCount() {

		// infos must not be null; the list is used as passed, so changes the caller makes to it
		// appear once the adapter is notified.
		return infos.size();
	}

	@Override
	public Object getItem(int position) {

		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_news, null);
			holder = new ViewHolder();
			holder.tvTitleId = convertView
					.findViewById(R.id.tvTitleId);
			holder.tvContentId = convertView
					.findViewById(R.id.tvContentId);
			holder.tvTimeId = convertView.findViewById(R.id.tvTimeId);
			holder.ivPicurl1Id = convertView
					.findViewById(R.id.ivPicurl1Id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitleId.setText(infos.get(position).getTitle());
		holder.tvContentId.setText(infos.get(position).getContent());
		// The item's picture path is appended to a fixed server base URL, and ImageLoader loads it
		// asynchronously into the holder's image view.
		imageLoader.displayImage("http://www.farmnews.example:8080/"+infos.get(position).getPicurl1(),holder.ivPicurl1Id,options);
		try {
			// create_time is parsed to a long and handed to DateTool.timeComments together with
			// the current time, and the text it returns is shown.
			long createTime = DateTool.stringToLong(infos.get(position)
					.getCreate_time());
			String time = DateTool.timeComments(System.currentTimeMillis(),
					createTime);

			holder.tvTimeId.setText(time);
		} catch (ParseException e) {
			e.printStackTrace();
			// Clearing the text when parsing fails stops a recycled row from keeping the previous
			// item's time.
			holder.tvTimeId.setText("");
		}

		return convertView;
	}

	final class ViewHolder {
		private TextView tvTitleId;
		private TextView tvContentId;
		private TextView tvTimeId;
		ImageView ivPicurl1Id;
	}

}
