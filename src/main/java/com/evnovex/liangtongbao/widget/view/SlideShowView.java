/*
 * A banner carousel made of a ViewPager of stretched images, a row of dots marking the current
 * page, and a main-thread timer that moves one page forward every PLAY_INTERVAL. setSlideShowData
 * rebuilds pages, dots and adapter from banner rows in the local database. It prefers downloaded
 * copies on external storage, fetches missing ones in the background, and falls back to four
 * bundled images. The timer reposts itself, so stopPlay has to be called when the view goes away.
 */
package com.evnovex.liangtongbao.widget.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnovex.liangtongbao.R;
import com.evnovex.liangtongbao.config.ConstantsConfig;
import com.evnovex.liangtongbao.db.DbOperator;
import com.evnovex.liangtongbao.log.LogUtils;
import com.evnovex.liangtongbao.utils.FileUtil;
import com.evnovex.liangtongbao.utils.SaveFileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：ViewPager显示图片，下方圆点指示当前页，每隔几秒自动翻到下一页
 *
 */
public class SlideShowView extends FrameLayout {

	/** 自动翻页的间隔(毫秒) */
	private static final int PLAY_INTERVAL = 5 * 1000;
	/** 轮播图的服务器地址 */
	private static final String BANNER_SERVER_URL = "http://www.farmnews.example:8080/";
	/** 没有轮播图数据时显示的本地图片 */
	private static final int[] DEFAULT_IMAGES = { R.drawable.banner1, R.drawable.banner2,
			R.drawable.banner3, R.drawable.banner4 };

	private ViewPager mViewPager;
	private LinearLayout mDotLayout;
	/** 每页的图片 */
	private List<ImageView> mImageViews = new ArrayList<ImageView>();
	/** 每页对应的圆点 */
	private List<ImageView> mDotViews = new ArrayList<ImageView>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** 自动翻页 */
	private final Runnable mPlayTask = new Runnable() {
		@Override
		public void run() {
			if (mImageViews.size() > 1) {
				// Example: with 4 pages and page 3 showing, (3 + 1) % 4 = 0 wraps back to the
				// first page.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageViews.size());
			}
			mHandler.postDelayed(this, PLAY_INTERVAL);
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		mViewPager = findViewById(R.id.viewPager);
		mDotLayout = findViewById(R.id.dotLayout);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots(position);
			}
		});
	}

	/**
	 * 读取轮播图，生成各页和圆点，开始自动翻页
	 */
	public void setSlideShowData() {
		// Stops any running timer first, so a repeated call never leaves two copies of mPlayTask
		// posted.
		stopPlay();
		List<String> imageUrls = getBannerUrls();
		List<ImageView> imageViews = new ArrayList<ImageView>();
		// An empty list, which getBannerUrls also returns when its query fails, falls back to
		// DEFAULT_IMAGES.
		if (imageUrls.size() > 0) {
			for (String url : imageUrls) {
				ImageView imageView = createImageView();
				ImageLoader.getInstance().displayImage(url, imageView);
				imageViews.add(imageView);
			}
		} else {
			for (int resId : DEFAULT_IMAGES) {
				ImageView imageView = createImageView();
				imageView.setImageResource(resId);
				imageViews.add(imageView);
			}
		}
		mImageViews = imageViews;

		// 圆点
		mDotLayout.removeAllViews();
		mDotViews = new ArrayList<ImageView>();
		// Converts 4 dp to pixels with rounding: at density 2.0, 4 * 2 + 0.5 = 8.5 truncates to 8.
		int margin = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
		for (int i = 0; i < mImageViews.size(); i++) {
			ImageView dotView = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = margin;
			params.rightMargin = margin;
			mDotLayout.addView(dotView, params);
			mDotViews.add(dotView);
		}

		mViewPager.setAdapter(new SlidePagerAdapter(mImageViews));
		// Lights the first dot; the new dots have no image until this call.
		updateDots(0);

		if (mImageViews.size() > 1) {
			mHandler.postDelayed(mPlayTask, PLAY_INTERVAL);
		}
	}

	/**
	 * 停止自动翻页
	 */
	public void stopPlay() {
		mHandler.removeCallbacks(mPlayTask);
	}

	/**
	 * 释放图片：解除各页对图片的引用
	 */
	public void destroyBitmaps() {
		for (ImageView imageView : mImageViews) {
			// Only clears the images. mImageViews keeps its views, and the next setSlideShowData
			// builds new ones.
			imageView.setImageDrawable(null);
		}
	}

	/**
	 * 读取数据库中的轮播图(banner_type=6)：本地已有的用本地文件，否则用网络地址并在后台下载到本地
	 */
	private List<String> getBannerUrls() {
		List<String> imageUrls = new ArrayList<String>();
		Cursor cur = null;
		try {
			// Rows come back ordered by seq_num, and that order becomes the page order.
			cur = DbOperator.getInstance(getContext()).query(
					"select * from banner_manger where banner_type=6 order by seq_num");
			if (cur != null) {
				// The path is built by plain string concatenation with no separator added, so
				// BANNERMAINFILEPATH has to supply the slashes on both sides.
				String fileEnvPath = Environment.getExternalStorageDirectory()
						+ ConstantsConfig.BANNERMAINFILEPATH;
				while (cur.moveToNext()) {
					String bannerUrl = cur.getString(cur.getColumnIndex("image_url"));
					// Rows with a null or empty image_url are skipped and get no page.
					if (TextUtils.isEmpty(bannerUrl)) {
						continue;
					}
					// The local name is the last path segment: "upload/a/b.jpg" gives "b.jpg". Two
					// URLs that end in the same name therefore share one local copy.
					String[] images = bannerUrl.split("/");
					String image = images[images.length - 1];
					String imagePath = fileEnvPath + image;
					if (FileUtil.fileIsExists(imagePath)) {
						imageUrls.add("file://" + imagePath);
					} else {
						String fileUrl = BANNER_SERVER_URL + bannerUrl;
						imageUrls.add(fileUrl);
						// With a null handler, the download result is never reported. A later
						// setSlideShowData call finds the file only if the download completed.
						SaveFileUtil saveFileUtil = new SaveFileUtil(fileUrl, fileEnvPath, image, null);
						new Thread(saveFileUtil).start();
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing table or column, ends the loop, and the URLs gathered
			// so far are still returned.
			LogUtils.e("读取轮播图失败：" + e.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return imageUrls;
	}

	private ImageView createImageView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	/** 当前页的圆点高亮，其余置灰 */
	private void updateDots(int position) {
		for (int i = 0; i < mDotViews.size(); i++) {
			mDotViews.get(i).setImageResource(i == position ? R.drawable.dot_focus : R.drawable.dot_blur);
		}
	}

	/**
	 * 轮播图的PagerAdapter
	 */
	private static class SlidePagerAdapter extends PagerAdapter {

		private List<ImageView> mViews;

		SlidePagerAdapter(List<ImageView> views) {
			mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the prebuilt ImageView for this position. It can be added again only because
			// destroyItem removed it earlier, since a View can have just one parent.
			ImageView imageView = mViews.get(position);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
