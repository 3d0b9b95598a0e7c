/*
 * Shows a fixed two-row message menu: row 0 is the system-message entry with a changeable summary
 * line, row 1 the customer-service entry. The count comes from size rather than from a list, and
 * each tap reads the row position back from a tag to choose which screen to open.
 */
package cn.fennotix.hanfeng.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.activity.KefuActivity;
import cn.fennotix.hanfeng.activity.MessageListActivity;

import com.telnonix.ui.CircleImageView;

public class RemindAdapter extends RecyclerView.Adapter {
    /**
     * Row count is fixed at 2; any position above 1 would bind as the customer-service row but
     * open nothing on tap.
     */
    private int size = 2;
    /**
     * Summary text for the system-message row; it starts empty, so that row shows no description
     * until setData.
     */
    private String describe = "";
    private Context context;

    public RemindAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.remind_item, parent, false);
        return new RemindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((RemindViewHolder) holder).remind_item_ll.setTag(R.id.remind_itemlayout_ll, position);
        ((RemindViewHolder) holder).remind_item_ll.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Position 0 opens the message list and position 1 the customer-service
                        // screen; any other value is ignored.
                        int p = (int) view.getTag(R.id.remind_itemlayout_ll);
                        if (p == 0) {
                            MessageListActivity.tome(context);
                        } else if (p == 1) {
                            KefuActivity.tome(context);
                        }
                    }
                });


        // Icon, summary and title are all set in both branches because a holder can be reused for
        // either row.
        if (position == 0) {
            ((RemindViewHolder) holder).head.setImageResource(R.mipmap.sys_mag);
            ((RemindViewHolder) holder).describe.setText(describe);
            ((RemindViewHolder) holder).title.setText("系统消息");
        } else {
            ((RemindViewHolder) holder).head.setImageResource(R.mipmap.kefu_img);
            ((RemindViewHolder) holder).describe.setText("");
            ((RemindViewHolder) holder).title.setText("客服消息");
        }
    }

    @Override
    public int getItemCount() {
        return size;
    }

    /**
     * Only the summary text changes; notifyDataSetChanged rebinds both rows, though only row 0
     * displays it.
     */
    public void setData(String describe) {
        this.describe = describe;
        notifyDataSetChanged();
    }

    class RemindViewHolder extends RecyclerView.ViewHolder {
        CircleImageView head;
        TextView title;
        TextView describe;
        LinearLayout remind_item_ll;

        public RemindViewHolder(View view) {
            super(view);
            remind_item_ll = view.findViewById(R.id.remind_item_ll);
            head = view.findViewById(R.id.head);
            title = view.findViewById(R.id.title);
            describe = view.findViewById(R.id.describe);
        }
    }
}
