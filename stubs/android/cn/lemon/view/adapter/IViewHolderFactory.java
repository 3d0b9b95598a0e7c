// Stand-in for the RefreshRecyclerView library (cn.lemon.view), which no registry here serves.
// Written from this app's callers: builds the row holder for a view type of CustomMultiTypeAdapter.
package cn.lemon.view.adapter;

import android.view.ViewGroup;

public interface IViewHolderFactory {
    <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType);
}
