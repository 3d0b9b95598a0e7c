/*
 * Lists orders as travel_item rows showing a departure-to-destination route, both places and the
 * start date, and opens the order detail screen when a row is tapped. setData replaces the list
 * and redraws; the list starts empty so nothing shows until then. The order id is stored as a tag
 * on the row during bind and read back on click, which keeps the opened detail in step with the
 * row the reused view now displays.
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
import cn.fennotix.hanfeng.activity.OrderDetailActivity;
import cn.fennotix.hanfeng.bean.OrderListBean;

import java.util.ArrayList;
import java.util.List;

public class TravelListAdapter extends RecyclerView.Adapter {
    private List<OrderListBean.DataBean> listdata;
    private Context context;

    public TravelListAdapter(Context context) {
        this.context = context;
        // Starts empty so getItemCount is 0 before setData.
        listdata = new ArrayList<>();
    }

    /**
     * Swaps the list and redraws all rows; the list must be non-null.
     */
    public void setData(List<OrderListBean.DataBean> listdata) {
        this.listdata = listdata;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.travel_item, parent, false);
        return new TravelViewHolder(view);
    }

    /**
     * Builds the route by joining departure and destination with a hyphen, so departure A and
     * destination B give A-B; a null side is printed as the word null. Both time fields are
     * cleared on every bind rather than filled.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TravelViewHolder) holder).place2place.setText(listdata.get(position).getDeparture() +
                "-" + listdata.get(position).getDestination());
        //出发地
        ((TravelViewHolder) holder).place1.setText(listdata.get(position).getDeparture());
        //目的地
        ((TravelViewHolder) holder).place2.setText(listdata.get(position).getDestination());
        //日期
        ((TravelViewHolder) holder).date_time.setText(listdata.get(position).getStart_date());

        //起飞时间
        ((TravelViewHolder) holder).start_time.setText("");
        //结束时间
        ((TravelViewHolder) holder).endtime.setText("");
        //item的点击方法
        ((TravelViewHolder) holder).travel_llitem.setTag(R.id.order_detail_travel,
                listdata.get(position).getId());
        ((TravelViewHolder) holder).travel_llitem.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the id from the tag set at the latest bind and passes it to the
                        // detail screen.
                        String id = (String) view.getTag(R.id.order_detail_travel);
                        OrderDetailActivity.tome(context, id);
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    /**
     * Holds the row's views, looked up once per inflated layout.
     */
    class TravelViewHolder extends RecyclerView.ViewHolder {
        private TextView place2place;
        //出发地
        private TextView place1;
        //目的地
        private TextView place2;
        //日期
        private TextView date_time;
        //起飞时间
        private TextView start_time;
        //结束时间
        private TextView endtime;
        private LinearLayout travel_llitem;

        public TravelViewHolder(View view) {
            super(view);
            place2place = view.findViewById(R.id.place2place);
            date_time = view.findViewById(R.id.date_time);
            place1 = view.findViewById(R.id.place1);
            place2 = view.findViewById(R.id.place2);
            start_time = view.findViewById(R.id.start_time);
            endtime = view.findViewById(R.id.endtime);
            travel_llitem = view.findViewById(R.id.travel_llitem);
        }
    }
}
