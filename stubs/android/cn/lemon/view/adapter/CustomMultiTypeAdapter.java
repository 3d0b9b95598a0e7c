// Stand-in for the RefreshRecyclerView library (cn.lemon.view), which no registry here serves.
// Written from this app's callers (RemindDetailActivity, KefuWriteMsgActivity): an adapter whose items each
// carry a view type; the holders come from an IViewHolderFactory and bind their item through setData.
package cn.lemon.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CustomMultiTypeAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context mContext;
    private IViewHolderFactory mViewHolderFactory;
    private List<Object> mData = new ArrayList<>();
    private List<Integer> mTypes = new ArrayList<>();

    public CustomMultiTypeAdapter(Context context) {
        this.mContext = context;
    }

    public void setViewHolderFactory(IViewHolderFactory factory) {
        this.mViewHolderFactory = factory;
    }

    /**
     * 添加一组同类型的数据
     */
    public <T> void addAll(List<T> data, int viewType) {
        if (data == null || data.size() == 0) {
            return;
        }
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
        BaseViewHolder holder = mViewHolderFactory.getViewHolder(parent, viewType);
        if (holder == null) {
            throw new IllegalStateException("no view holder for view type " + viewType);
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        final Object item = mData.get(position);
        holder.setData(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.onItemViewClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
