/*
 * Base activity on AppCompatActivity for screens that show pull-to-refresh swipe-menu lists. A
 * subclass assigns mListView and/or mListViewAuto, and every onResume reinstalls their scroll
 * listeners, so the fields must be set before a resume for that resume to cover them. mListView's
 * listener stores the first visible position and its top pixel offset in index and top whenever
 * the scroll state changes, and setScrolledPosition replays them. mListViewAuto gets a
 * PauseOnScrollListener built from pauseOnScroll and pauseOnFling, and both are written to and
 * read back from the saved-state Bundle.
 */
package com.example.kstxservice.abstracts;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;

import com.example.kstxservice.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

/**
 * 封装了listview的相关操作的activity基类
 *
 *
 */
public class AbsListViewBaseAppCompatActivity extends AppCompatActivity {

	protected PullToRefreshSwipeMenuListView mListView;
	protected PullToRefreshSwipeMenuListView mListViewAuto;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
	/**
	 * Read only when the PauseOnScrollListener is built, so a new value applies from the next
	 * onResume.
	 */
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	public int index;
	public int top;

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		applyScrollListener();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setScrolledPosition() {
		mListView.setSelectionFromTop(index, top);
	}

	private void applyScrollListener() {
		if (mListView != null) {
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					index = mListView.getFirstVisiblePosition();
					//获取你第一个显示的view，再得到其在竖直方向上偏移量top
					View v = mListView.getChildAt(0);
					// An empty list has no child at index 0, so top becomes 0 rather than failing.
					top = (v == null) ? 0 : v.getTop();
				}
				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
		}
		if (mListViewAuto != null) {
			mListViewAuto.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
	}

}
