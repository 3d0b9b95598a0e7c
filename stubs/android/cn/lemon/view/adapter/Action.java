// Stand-in for the RefreshRecyclerView library (cn.lemon.view), which no registry here serves.
// Written from this app's callers (RemindDetailActivity, KefuWriteMsgActivity): a refresh or load-more action.
package cn.lemon.view.adapter;

public interface Action {
    void onAction();
}
