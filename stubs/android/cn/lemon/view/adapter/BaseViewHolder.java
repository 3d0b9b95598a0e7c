// Stand-in for the RefreshRecyclerView library (cn.lemon.view), which no registry here serves.
// Written from this app's callers (MyNewsViewHolder, TxtViewHolder): a row holder that inflates its
// layout, looks up its views in onInitializeView() and binds one item in setData(T).
package cn.lemon.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        onInitializeView();
    }

    //找控件
    public void onInitializeView() {
    }

    //绑定数据
    public void setData(T object) {
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        return (V) itemView.findViewById(id);
    }
}
