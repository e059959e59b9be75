/*
 * Binds a list of GrainPrice records to ListView rows, one row per record. getView reuses row
 * views through a ViewHolder whose fields xUtils fills from the @ViewInject ids. It then writes
 * the company name, the requirement with a unit suffix, and the today and local prices, each
 * styled with a colored span. setData swaps in a new list and asks the list to redraw.
 */
package com.evnovex.liangtongbao.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnovex.liangtongbao.AppApplication;
import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.bean.GrainPrice;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class GrainPriceAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<GrainPrice> mData;
    private  AppApplication   context ;
    public GrainPriceAdapter(AppApplication context,List<GrainPrice> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }
    
    /**
     * Replaces the list reference without copying it, then notifies observers so the visible rows
     * are bound again.
     */
    public void setData(List<GrainPrice> mData){
    	this.mData = mData;
		notifyDataSetChanged();
    }

    
    @Override
    public int getCount() {
        // mData must not be null, because the count is read from it directly.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the GrainPrice at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A row is inflated and injected only when no recycled view is given; the holder is stored
        // as the tag so later calls skip the injection.
        if (convertView == null) {
        	vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_grain_price, null);
            ViewUtils.inject(vh, convertView);
            convertView.setTag(vh);            
            
        } else {
        	vh = (ViewHolder) convertView.getTag();
        }
        GrainPrice bean = mData.get(position);
        
        vh.tvEntnameId.setText(bean.getEntname());
        // A null requirement shows "--"; otherwise the unit is appended, e.g. "50" becomes "50吨".
        vh.tvRequirementId.setText((bean.getRequirement()==null)?"--":bean.getRequirement()+"吨");
        String todayPrice = bean.getToday_price() + "元/斤";
        // tpend is where the unit suffix starts, so the red span covers only the price number:
        // "1.25" gives "1.25元/斤", tpend 4, and red over characters 0 to 3.
        int tpend = todayPrice.indexOf("元/斤");
        SpannableStringBuilder builder = new SpannableStringBuilder(todayPrice);  
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);  
		builder.setSpan(redSpan, 0, tpend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
		vh.tvTodayPriceId.setText(builder);
        // A null or empty local cost shows "--"; setting the text in both branches keeps a
        // recycled row from showing the previous record's price.
        if(bean.getLocal_cost()!=null&&!"".equals(bean.getLocal_cost())){
        	String localPrice = bean.getLocal_cost()+"元/斤";
        	// Only the three-character unit gets a span here, in black: "1.30元/斤" gives lpstart 4
        	// and lpend 7, and the number keeps the view's default color.
        	int lpstart = localPrice.indexOf("元/斤");
        	int lpend = lpstart +"元/斤".length();
        	SpannableStringBuilder lpbuilder = new SpannableStringBuilder(localPrice);  
        	ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);  
        	lpbuilder.setSpan(blackSpan, lpstart, lpend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
        	vh.tvLocalPriceId.setText(lpbuilder);
        }else{
        	vh.tvLocalPriceId.setText("--");
        }
        return convertView;
    }



    class ViewHolder {
        @ViewInject(R.id.tvEntnameId)
        private TextView tvEntnameId;
        @ViewInject(R.id.tvRequirementId)
        private TextView tvRequirementId; 
        @ViewInject(R.id.tvTodayPriceId)
        private TextView tvTodayPriceId;
        @ViewInject(R.id.tvLocalPriceId)
        private TextView tvLocalPriceId;
        @ViewInject(R.id.tvTimeId)
        private TextView tvTimeId;
    }
    

}
