/*
 * Binds the leg entries of an order detail into process_item rows, showing times, airport names,
 * flight number and flight type for each leg. It starts with an empty list, so the view can be
 * shown before data arrives, and setData swaps in the loaded list and redraws every row. Each bind
 * writes every text it handles, clearing it when a value is missing, because row views are reused
 * across positions. The bottom connector image is hidden on the last row so the timeline ends
 * there.
 */
package cn.fennotix.hanfeng.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.bean.OrderDetail;

import java.util.ArrayList;
import java.util.List;

//航班支行的列表页
public class ProcessListAdapter extends RecyclerView.Adapter {
    /**
     * Every bind and getItemCount index into this list, so setData must not be given null.
     */
    private List<OrderDetail.DataBean.InfoBean> listdata;
    private Context context;

    /**
     * Starting with an empty list makes getItemCount return 0 until setData is called.
     */
    public ProcessListAdapter(Context context) {
        this.context = context;
        listdata = new ArrayList<>();
    }

    /**
     * Replaces the list by reference and redraws all rows; no per-item change events are sent.
     */
    public void setData(List<OrderDetail.DataBean.InfoBean> listdata) {
        this.listdata = listdata;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.process_item, parent, false);
        return new ProcessViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reused holders need both branches. With 4 legs, positions 0 to 2 keep the bottom line
        // and position 3 hides it.
        if (listdata.size() == 1 || position == listdata.size() - 1) {
            ((ProcessViewHolder) holder).line_img_bottom.setVisibility(View.GONE);
        } else {
            ((ProcessViewHolder) holder).line_img_bottom.setVisibility(View.VISIBLE);
        }
        // For a null entry the texts are left as the holder last showed them; only the line
        // visibility changes.
        if (null != listdata.get(position)) {
            ((ProcessViewHolder) holder).start_time
                    .setText(listdata.get(position).getStart_time());
            ((ProcessViewHolder) holder).arrive_time
                    .setText(listdata.get(position).getArrive_time());
            if (null != listdata.get(position).getStart_airport()) {
                ((ProcessViewHolder) holder).start_airport
                        .setText(listdata.get(position).getStart_airport());
            } else {
                ((ProcessViewHolder) holder).start_airport.setText("");
            }
            if (null != listdata.get(position).getArrive_airport()) {
                ((ProcessViewHolder) holder).arrive_airport
                        .setText(listdata.get(position).getArrive_airport());
            } else {
                ((ProcessViewHolder) holder).arrive_airport.setText("");
            }

            // Unlike the check-list adapter, the flight number is shown bare, with no label
            // prefix.
            if (null != listdata.get(position).getAirport_no()) {
                ((ProcessViewHolder) holder).airport_no
                        .setText(listdata.get(position).getAirport_no());
            } else {
                ((ProcessViewHolder) holder).airport_no.setText("");
            }

            // Flight type is cleared when absent, so a reused row does not show the previous leg's
            // type.
            if (null != listdata.get(position).getAirport_type()) {
                ((ProcessViewHolder) holder).airport_type
                        .setText(listdata.get(position).getAirport_type());
            } else {
                ((ProcessViewHolder) holder).airport_type.setText("");
            }

        }
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    /**
     * Looks up the row's views once per inflated layout so binds only set values.
     */
    class ProcessViewHolder extends RecyclerView.ViewHolder {
        private TextView start_time;
        private TextView arrive_time;
        private TextView start_airport;
        private TextView arrive_airport;
        private TextView airport_no, airport_type;
        private TextView long_time;
        private LinearLayout content;
        private ImageView line_img, line_img_bottom;

        public ProcessViewHolder(View view) {
            super(view);
            line_img = view.findViewById(R.id.line_img);
            line_img_bottom = view.findViewById(R.id.line_img_bottom);
            content = view.findViewById(R.id.content);
            long_time = view.findViewById(R.id.long_time);
            start_time = view.findViewById(R.id.start_time);
            arrive_time = view.findViewById(R.id.arrive_time);
            start_airport = view.findViewById(R.id.start_airport);
            arrive_airport = view.findViewById(R.id.arrive_airport);
            airport_no = view.findViewById(R.id.airport_no);
            airport_type = view.findViewById(R.id.airport_type);

        }
    }
}
