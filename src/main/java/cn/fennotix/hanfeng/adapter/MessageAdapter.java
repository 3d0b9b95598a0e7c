/*
 * Lists messages in a RecyclerView, each row showing the title and the description joined by a
 * space. Taps and long presses on a row are forwarded to the MessageCallBack passed in. The
 * adapter keeps no selection state: a tap passes the host a Bundle holding the message id, and a
 * long press passes the id string. Opening and deleting are left to the host. setData replaces the
 * whole list and redraws it.
 */
package cn.fennotix.hanfeng.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.bean.MessageBean;

import com.telnonix.ui.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MessageBean.DataBean> listData;
    private MessageCallBack callBack;

    public MessageAdapter(Context context, MessageCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        listData = new ArrayList<>();
    }

    public void setData(List<MessageBean.DataBean> list) {
        listData = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_item, parent, false);
        return new MsgVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null title or description becomes "". So title "T" with a null description shows "T ".
        String title = listData.get(position).getTitle() == null ? "" : listData.get(position).getTitle();
        String describe = listData.get(position).getDescription() == null ? "" : listData.get(position).getDescription();
        MsgVH msgVH = (MsgVH) holder;
        msgVH.title.setText(title + " " + describe);
        Bundle bundle=new Bundle();

        // Concatenating with "" turns the id into its string form whatever its declared type. A
        // null reference would become the text "null". The result is stored under "rec_id" and the
        // Bundle is tagged on the row layout for both listeners to read.
        bundle.putString("rec_id",""+listData.get(position).getId());
        msgVH.message_ll.setTag(R.id.message_item_ll,bundle);
        msgVH.message_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle getdata=(Bundle)v.getTag(R.id.message_item_ll);
                callBack.itemclick(getdata);
            }
        });
        // A long press passes only the rec_id string to delete. Returning true marks the long
        // press as consumed, so no click is delivered after it.
        msgVH.message_ll.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Bundle getdata=(Bundle)v.getTag(R.id.message_item_ll);
                callBack.delete(getdata.getString("rec_id"));
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    class MsgVH extends RecyclerView.ViewHolder {
        private TextView title, describe, time;
        private LinearLayout message_ll;
        private CircleImageView read_state;

        public MsgVH(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            describe = itemView.findViewById(R.id.describe);
            time = itemView.findViewById(R.id.time);
            message_ll = itemView.findViewById(R.id.message_ll);
            read_state = itemView.findViewById(R.id.read_state);
        }
    }

    /**
     * Host contract: itemclick gets the Bundle with "rec_id", and delete gets the same id as a
     * plain string.
     */
    public interface MessageCallBack {
        void itemclick(Bundle data);

        void delete(String id);
    }
}
