// Stand-in for the RefreshRecyclerView library (cn.lemon.view), which no registry here serves.
// Written from this app's callers (RemindDetailActivity, KefuWriteMsgActivity): an adapter whose items each
// carry a view type; the holders come from an IViewHolderFactory and bind their item through setData.
package cn.lemon.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CustomMultiTypeAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private IViewHolderFactory mViewHolderFactory;
    private List<Object> mData = new ArrayList<>();
    private List<Integer> mTypes = new ArrayList<>();

    public CustomMultiTypeAdapter(Context context) {
    }

    public void setViewHolderFactory(IViewHolderFactory factory) {
        this.mViewHolderFactory = factory;
    }

    /**
     * 添加一组同类型的数据
     */
    public <T> void addAll(List<T> data, int viewType) {
        int start = mData.size();
        for (T item : data) {
            mData.add(item);
            mTypes.add(viewType);
        }
        notifyItemRangeInserted(start, data.size());
    }

    public void clear() {
        mData.clear();
        mTypes.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mTypes.get(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mViewHolderFactory.getViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
