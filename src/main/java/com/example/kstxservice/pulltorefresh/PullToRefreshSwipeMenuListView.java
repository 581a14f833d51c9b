/*
 * A ListView with a text header and footer: pulling down from the top calls onRefresh, and tapping
 * the footer calls onLoadMore. Each trigger sets a busy flag and changes the text, and repeat
 * triggers are ignored until the owner calls stopRefresh or stopLoadMore. One of these must follow
 * every load, or no further trigger fires.
 */
package com.example.kstxservice.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（点击底部）加载更多的ListView
 */
public class PullToRefreshSwipeMenuListView extends ListView {
    /**
     * Minimum downward travel, in raw screen pixels between press and release, that counts as a
     * pull.
     */
    private static final int PULL_DISTANCE = 100;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private TextView header, footer;
    /**
     * Load-more starts disabled even though the footer starts visible, so footer taps do nothing
     * until setPullLoadEnable(true) is called.
     */
    private boolean pullRefreshEnable = true, pullLoadEnable, refreshing, loading;
    private String refreshTime = "";
    /**
     * -1 means no press is being tracked.
     */
    private float downY = -1;

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = makeText(context);
        footer = makeText(context);
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        footer.setText("点击加载更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setRefreshTime("");
    }

    private TextView makeText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 20, 0, 20);
        return text;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        header.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    /** 隐藏底部加载更多 */
    public void setMFooterViewHide() {
        footer.setVisibility(GONE);
    }

    public void setRefreshTime(String time) {
        refreshTime = time == null ? "" : time;
        if (!refreshing) {
            // Example: time "10:30" shows 下拉刷新  上次更新：10:30, while a null or empty time shows just
            // 下拉刷新. During a refresh the text is left alone.
            header.setText("下拉刷新" + (refreshTime.length() > 0 ? "  上次更新：" + refreshTime : ""));
        }
    }

    public void stopRefresh() {
        refreshing = false;
        setRefreshTime(refreshTime);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("点击加载更多");
    }

    private void startRefresh() {
        if (!pullRefreshEnable || refreshing || listener == null) return;
        refreshing = true;
        header.setText("正在刷新...");
        listener.onRefresh();
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading || listener == null) return;
        loading = true;
        footer.setText("正在加载...");
        listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Example: press at rawY 300 and release at 450 while the header row is first
                // visible gives 150 > 100, so a refresh starts. Only the two end points are
                // compared.
                if (downY >= 0 && getFirstVisiblePosition() == 0 && ev.getRawY() - downY > PULL_DISTANCE) {
                    startRefresh();
                }
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
