/*
 * Lists identity options by name and reports a tapped option's id and name to the
 * TextClickCallBack given at construction. Each bind packs the id and name into a two-element tag
 * array on the text view, and the click listener unpacks it, so the reported values match the item
 * currently bound to that view.
 */
package cn.fennotix.hanfeng.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.bean.IdentityBean;

import java.util.ArrayList;
import java.util.List;

public class TextAdapter extends RecyclerView.Adapter {
    private List<IdentityBean> list;
    private Context context;
    /**
     * Receives every tap; it must be non-null, since clicks call it with no check.
     */
    private TextClickCallBack textClickCallBack;

    public TextAdapter(Context context, TextClickCallBack textClickCallBack) {
        this.context = context;
        list = new ArrayList<>();
        this.textClickCallBack = textClickCallBack;
    }

    /**
     * Sets the list without notifying, so the caller must call notifyDataSetChanged afterwards for
     * the rows to change.
     */
    public void setList(List<IdentityBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_item, parent, false);
        return new IdentityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((IdentityViewHolder) holder).txt_.setText(list.get(position).getName());
        ((IdentityViewHolder) holder).txt_.setTag(R.id.text_item_ll, new String[]{list.get(position).getId(), list.get(position).getName()});
        ((IdentityViewHolder) holder).txt_.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Element 0 holds the id and element 1 the name, in the order packed
                        // during bind.
                        String[] array = (String[]) view.getTag(R.id.text_item_ll);
                        String id = array[0];
                        String name = array[1];
                        textClickCallBack.textAdapterItemClick(id, name);
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class IdentityViewHolder extends RecyclerView.ViewHolder {
        TextView txt_;

        public IdentityViewHolder(View view) {
            super(view);
            txt_ = view.findViewById(R.id.txt_);
        }
    }

    public interface TextClickCallBack {
        public void textAdapterItemClick(String id, String name);
    }
}
