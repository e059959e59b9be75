/*
 * Shows a first-run guide of four full-screen pages in a ViewPager and marks the guide as seen.
 * onCreate stores SPLASH_TAG as true at once, which makes SplashActivity skip this screen on later
 * launches, then gives the pager a GuidePageAdapter. The adapter takes its page count from the
 * imgs list but draws each page from the image array, so the two must have the same length. The
 * last page shows a button that opens MainActivity and finishes this activity.
 */
package com.evnovex.liangtongbao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.base.BaseActivity;
import com.evnovex.liangtongbao.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
    private LayoutInflater mInflater;
    private ViewPager viewPager;
    private int currIndex;
    private ArrayList<String> imgs;
    /**
     * Indexed by page position in instantiateItem; its order matches the imgs entries.
     */
    int []image = new int[]{R.drawable.startpage1,R.drawable.startpage2,R.drawable.startpage3,R.drawable.startpage4};
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Written before any page is shown, so leaving the guide early, by the back key or
        // otherwise, still counts as seen.
        PreferencesUtil.putBoolean(mApplication, "SPLASH_TAG", true);
        mInflater = this.getLayoutInflater();

        imgs = new ArrayList<String>();
        imgs.add("drawable://" + R.drawable.startpage1);
        imgs.add("drawable://" + R.drawable.startpage2);
        imgs.add("drawable://" + R.drawable.startpage3);
        imgs.add("drawable://" + R.drawable.startpage4);
        
        viewPager = findViewById(R.id.view_pager_id);  
        viewPager.setAdapter(new GuidePageAdapter(imgs));  
    }
    
    
    class GuidePageAdapter extends PagerAdapter{

        private List<String> mImgs = null;  
       /** 
        * 构造函数 
        *  
        * @param imgs 
        *            图像地址List 
        */  
       public GuidePageAdapter(List<String> imgs) {  
           mImgs = imgs;
       }
        
        @Override
        public int getCount() {
            return mImgs.size();  
        }
        
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
            // instantiateItem returns the inflated page view itself as the key, so an identity
            // check is enough to match a page to its view.
            return view == object;  
        }

        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {  
            // Removes the view added in instantiateItem, so pages that scroll out of the pager's
            // range do not stay in the container.
            View view = (View)object;  
            container.removeView(view);  
        }
        @SuppressLint("InflateParams")
        @Override  
        public Object instantiateItem(ViewGroup container, int position) {
        	View view = mInflater.inflate(R.layout.welcome_item,null);
        	ImageView iv = view.findViewById(R.id.iv_id);
        	Button btn = view.findViewById(R.id.ib_id);
        	// Position 3 is the last of the four pages, and only there is the enter button
        	// visible; INVISIBLE rather than GONE on the other pages keeps the layout the same on
        	// every page.
        	if(position == 3 ){
        		btn.setVisibility(View.VISIBLE);
        		btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
		                  
						Intent intent = new Intent(getApplicationContext(),MainActivity.class);
		                startActivity(intent);  
		                // Finishing keeps the guide off the back stack once MainActivity opens.
		                finish();
					}
				});
        		
        	}else{
        		btn.setVisibility(View.INVISIBLE);
        	}
        	iv.setImageResource(image[position]);

            container.addView(view);
            return view;
        }

       
        
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {  
        /** 
         * 滑动事件 
         *  
         * @param position 
         *            当前位置 
         */  
        @Override  
        public void onPageScrolled(int position, float arg1, int arg2) {  
         }  

       /** 
        * 页卡选中事件 
        *  
        * @param position 
        *  当前位置 
        */  
       @Override  
       public void onPageSelected(int position) {  
           currIndex = position;
        }

       /** 
        * 滚动状态改变事件 
        *  
        * @param arg0 
        *            滚动状态 
        */  
        @Override  
        public void onPageScrollStateChanged(int arg0) {  

        }  
    }


 
    
}
