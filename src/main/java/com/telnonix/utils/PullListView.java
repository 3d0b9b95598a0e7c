/*
 * A ListView that hides a text header above its rows with a negative top padding and adds a text
 * footer, turning a downward drag at the top into onRefresh and a footer tap or an idle stop on
 * the last row into onLoadMore. onTouchEvent moves the header through the pull and release states
 * and calls refresh on release. refresh and loadMore set flags that block further requests until
 * the owner calls onRefreshComplete, which resets the header, the footer and both flags.
 */
package com.telnonix.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView
 * 在顶部下拉超过一定距离松手刷新；滑到底部（或点击底部）加载更多；完成后调用onRefreshComplete
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Header states: NORMAL is hidden, PULL is dragged but short of headerHeight, RELEASE is
     * dragged at least headerHeight, and REFRESHING lasts until onRefreshComplete is called.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * 下拉的阻尼
     */
    private static final float RATIO = 2.0f;

    private TextView headerView;
    private TextView footerView;
    private int headerHeight;
    private int state = STATE_NORMAL;
    private boolean isLoadingMore = false;
    /**
     * Y of the touch where a drag is measured from; -1 means no drag is tracked, for example when
     * the gesture began with the top row off screen.
     */
    private float startY = -1;
    private OnRefreshListener refreshListener;

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = CommonMethod.dip2px(context, 50);
        headerView = createTextView(context);
        headerView.setText("下拉刷新");
        // A top padding of minus the header height keeps the header's text out of view; a drag
        // then moves the padding toward zero.
        headerView.setPadding(0, -headerHeight, 0, 0);
        // Passing false as isSelectable keeps the header from acting as a selectable row.
        addHeaderView(headerView, null, false);

        footerView = createTextView(context);
        footerView.setText("点击加载更多");
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        addFooterView(footerView, null, false);
        // The list listens to its own scrolling so that stopping on the footer can trigger
        // loadMore.
        setOnScrollListener(this);
    }

    private TextView createTextView(Context context) {
        TextView tv = new TextView(context);
        tv.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.parseColor("#999999"));
        return tv;
    }

    /**
     * 设置刷新/加载更多的监听
     */
    public void setonRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 刷新或加载完成后调用，恢复头部和底部
     */
    public void onRefreshComplete() {
        state = STATE_NORMAL;
        isLoadingMore = false;
        headerView.setText("下拉刷新");
        headerView.setPadding(0, -headerHeight, 0, 0);
        footerView.setText("点击加载更多");
    }

    private void loadMore() {
        // Only one request runs at a time: a load-more is ignored while another is pending or
        // while a refresh runs.
        if (isLoadingMore || state == STATE_REFRESHING) {
            return;
        }
        isLoadingMore = true;
        footerView.setText("正在加载...");
        refreshListener.onLoadMore();
    }

    private void refresh() {
        state = STATE_REFRESHING;
        headerView.setPadding(0, 0, 0, 0);
        headerView.setText("正在刷新...");
        refreshListener.onRefresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, the header stays open and every touch goes to ordinary list scrolling.
        if (state == STATE_REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Tracking starts only when the first row is on screen.
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that began lower in the list starts tracking once the list has scrolled
                // back to the top.
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    startY = ev.getY();
                }
                if (startY >= 0) {
                    // Finger travel is divided by RATIO, so with a 50dp header the state turns to
                    // RELEASE once the finger has moved 100dp below startY.
                    int offset = (int) ((ev.getY() - startY) / RATIO);
                    if (offset > 0 && getFirstVisiblePosition() == 0) {
                        headerView.setPadding(0, offset - headerHeight, 0, 0);
                        if (offset >= headerHeight) {
                            state = STATE_RELEASE;
                            headerView.setText("松开刷新");
                        } else {
                            state = STATE_PULL;
                            headerView.setText("下拉刷新");
                        }
                        // Pins the list at its first row and consumes the move, so the rows do not
                        // scroll while the header grows.
                        setSelection(0);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                // Letting go past the threshold starts a refresh; letting go short of it hides the
                // header again through onRefreshComplete, which also clears isLoadingMore.
                if (state == STATE_RELEASE) {
                    refresh();
                } else if (state == STATE_PULL) {
                    onRefreshComplete();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //停在最后一项时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 刷新/加载更多的回调
     */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
