/*
 * Drives an image carousel: a ViewPager whose adapter reports Integer.MAX_VALUE pages and maps
 * each position onto the banner list by modulo, plus a row of dot views whose enabled state marks
 * the current banner. The constructor stores its arguments and calls initBanner to build the
 * adapter and the dots. startWork schedules a Runnable on a Handler that advances the pager one
 * page every scrollGapTime milliseconds and reposts itself until stopWork clears isScroll. Tapping
 * a banner with a non-empty link opens BannerUrlActivity with that banner's name and link.
 */
package com.example.kstxservice.viewutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.kstxservice.entity.BannerEntity;
import com.example.kstxservice.ui.BannerUrlActivity;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.imgcompress.GlideUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SetBanner {

	private ViewPager bannerVP;
	private BannerAdapter bannerAdapter;
	private LinearLayout bannerPointLayout;
	private Context context;
	/**
	 * Holds the last selected raw pager position, not the list index; onPageSelected reduces it by
	 * modulo to find the dot to disable.
	 */
	private int previous = 0;
	private int scrollGapTime;
	private DisplayImageOptions options;
	private Activity activity;
	private boolean isScroll = true;
	private Handler handler = new Handler();

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public SetBanner() {

	}

	public SetBanner(Context context, Activity activity, DisplayImageOptions options, ViewPager bannerVP,
			LinearLayout bannerPointLayout, List<BannerEntity> listInit,int scrollGapTime) {
		this.context = context;
		this.bannerVP = bannerVP;
		this.bannerPointLayout = bannerPointLayout;
		this.activity = activity;
		this.options = options;
		this.scrollGapTime = scrollGapTime;
		initBanner(listInit);
	}

	public void startWork() {
		isScroll = true;
		// A gap of zero means no auto-scroll is ever scheduled.
		if(scrollGapTime!=0){
			setBannerScroll();
		}
	}

	public void stopWork() {
		// Only blocks the next repost: a callback already queued still runs once but does nothing
		// because isScroll is false.
		isScroll = false;
	}

	public void initBanner(final List<BannerEntity> listInit) {
		bannerAdapter = new BannerAdapter(listInit);
		bannerVP.setAdapter(bannerAdapter);
		bannerPointLayout.removeAllViews();

		// An empty list adds no dots, and the page listener then returns early, so the modulo by
		// list size is never taken with zero.
		for (int i = 0; i < listInit.size(); i++) {
			View point = new View(context.getApplicationContext());
			point.setBackgroundResource(R.drawable.banner_point_selector);// 设置最上层的背景色，如果设置过大小最好重新set一下
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}
			// 每个圆点的大小为18*18
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(18, 18);
			if (i != listInit.size() - 1) {
				params.rightMargin = 18;// 添加距离右边View18个像素的间距；
			}
			point.setLayoutParams(params);// 要是不加这个这个View的大小还有颜色就都不显示了
			bannerPointLayout.addView(point);
		}

		bannerVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				if (listInit.size() == 0) {
					return;
				}
				// Example: with 3 banners, moving from position 4 to 5 enables dot 5 % 3 = 2 and
				// disables dot 4 % 3 = 1.
				bannerPointLayout.getChildAt(position % listInit.size()).setEnabled(true);
				// 将前一个圆点设置为未选中状态
				bannerPointLayout.getChildAt(previous % listInit.size()).setEnabled(false);

				previous = position;
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	// 调用该方法可以手动滑动scrollGapTime毫秒之后继续自动滑动
	private void setBannerScroll() {
		// Removing first keeps at most one pending callback, so repeated startWork calls do not
		// stack up and speed the scrolling.
		handler.removeCallbacks(run);
		handler.postDelayed(run, scrollGapTime);
	}

	private Runnable run = new Runnable() {

		@Override
		public void run() {
			if (isScroll) {
				int index = bannerVP.getCurrentItem();
				// Incrementing without wrapping works because getCount is Integer.MAX_VALUE.
				bannerVP.setCurrentItem(++index);
				handler.postDelayed(this, scrollGapTime);
			}
		}
	};

	class BannerAdapter extends PagerAdapter {

		private List<BannerEntity> list;

		public BannerAdapter(List<BannerEntity> list) {
			this.list = list;
		}

		/**
		 * This initializer reads the outer activity, so the adapter must be built after activity
		 * is assigned, which the constructor's final initBanner call ensures.
		 */
		private LayoutInflater inflater = activity.getLayoutInflater();

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public int getCount() {
			// The huge count lets the pager keep advancing; the real banner index is always
			// position % list.size().
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			// With an empty list the appended path becomes the text null instead of throwing.
			String url = "http://banner-images.example/" + ((list.size() == 0) ? null : list.get(position % list.size()).getAd_item_path());

			GlideUtil.setImg(imageView, context, url, 0);

			// 点击有链接的广告图时打开对应页面
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (list.size() == 0) {
						return;
					}
					// Only banners with a non-empty link respond to taps.
					if (!StrUtil.isEmpty(list.get(position % list.size()).getAd_url())) {
						Intent intent = new Intent(activity, BannerUrlActivity.class);
						intent.putExtra("title", list.get(position % list.size()).getAd_name());
						intent.putExtra("url", list.get(position % list.size()).getAd_url());
						activity.startActivity(intent);
					}

				}
			});

			// The inflated view itself is the page key, which isViewFromObject compares by
			// identity and destroyItem later removes.
			container.addView(imageLayout, 0);
			return imageLayout;
		}
	}
}
