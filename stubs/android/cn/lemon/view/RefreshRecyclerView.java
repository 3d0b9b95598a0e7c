// Stand-in for the RefreshRecyclerView library (cn.lemon.view), which no registry here serves.
// Written from this app's callers (RemindDetailActivity, KefuWriteMsgActivity): a SwipeRefreshLayout holding a
// RecyclerView; pulling down runs the refresh action, scrolling up to the last row runs the load-more action.
// The spinner stops when the caller dismisses it or when the adapter gets new rows.
package cn.lemon.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.lemon.view.adapter.Action;

public class RefreshRecyclerView extends FrameLayout {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private Action mRefreshAction;
    private Action mLoadMoreAction;
    private boolean isLoadingMore = false;

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshAction.onAction();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //只在用户向上滑到最后一条时加载更多
                if (dy <= 0 || mLoadMoreAction == null || isLoadingMore) {
                    return;
                }
                int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (last >= recyclerView.getAdapter().getItemCount() - 1) {
                    isLoadingMore = true;
                    mLoadMoreAction.onAction();
                }
            }
        });
    }

    public void setSwipeRefreshColors(int... colors) {
        mSwipeRefreshLayout.setColorSchemeColors(colors);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        //新数据到了,刷新/加载更多就结束了
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mSwipeRefreshLayout.setRefreshing(false);
                isLoadingMore = false;
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    public void addRefreshAction(Action action) {
        mRefreshAction = action;
        mSwipeRefreshLayout.setEnabled(true);
    }

    public void setLoadMoreAction(Action action) {
        mLoadMoreAction = action;
    }

    //结束下拉刷新
    public void dismissSwipeRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    //加载更多结束
    public void getMoreDataFinish() {
        isLoadingMore = false;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
