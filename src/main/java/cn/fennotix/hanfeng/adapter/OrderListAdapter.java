/*
 * Renders a list of orders as RecyclerView rows and routes each row's taps to navigation or to an
 * OrderClickCallBack supplied by the host. Binding first resets the row's controls through
 * setviewState according to the order's status string. It then fills the texts and stores the data
 * each click needs as view tags, keyed by resource ids. A single onClick serves all tappable
 * views: it switches on the view id, reads back the matching tag and then opens an activity, shows
 * a cancel confirmation or calls the callback. The status string decides both which buttons appear
 * and what grey_1_btn does when tapped, so the two switches must stay in step.
 */
package cn.fennotix.hanfeng.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.activity.KefuWriteMsgActivity;
import cn.fennotix.hanfeng.activity.OrderDetailActivity;
import cn.fennotix.hanfeng.activity.TravelPlansActivity;
import cn.fennotix.hanfeng.bean.OrderListBean;

import com.telnonix.utils.CommonMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the click listener of every tappable view in every row, so this one instance
 * handles all row clicks.
 */
public class OrderListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    /**
     * Starts empty so getItemCount returns zero until setData replaces it; every bind reads from
     * it.
     */
    private List<OrderListBean.DataBean> listdata;
    /**
     * Receives the pay, cancel, refund and gaiqianT actions; opening detail, messaging and plan
     * screens is done in this class instead.
     */
    private OrderClickCallBack clickCallBack;

    public OrderListAdapter(Context context, OrderClickCallBack clickCallBack) {
        this.context = context;
        listdata = new ArrayList<>();
        this.clickCallBack = clickCallBack;
    }

    /**
     * Stores the given list itself rather than a copy, then redraws every row, so later edits to
     * that list show up on the next bind.
     */
    public void setData(List<OrderListBean.DataBean> listdata) {
        this.listdata = listdata;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view to the
        // parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.order_item, parent, false);

        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Both stay empty strings when the order lacks a route or start date, so the pay tag
        // always has four entries.
        String route="";
        String start_date_txt = "";

        // Runs before any text is set, so a recycled holder first loses the buttons shown for its
        // previous order.
        setviewState(((OrderViewHolder)holder),listdata.get(position).getStatus());

        ((OrderViewHolder) holder).addtime.setText(CommonMethod.formatDate(Long.valueOf(listdata.get(position).getAddtime())* 1000,"yyyy-MM-dd HH:mm:ss"));

        // Title, gaiqian top title and route are set only when both ends are present; departure
        // "A" and destination "B" give "A-B".
        if (listdata.get(position).getDeparture()!=null && listdata.get(position).getDestination() != null){
            ((OrderViewHolder)holder).title.setText(listdata.get(position).getDeparture() + "-" + listdata.get(position).getDestination());
            ((OrderViewHolder)holder).gaiqian_top_title.setText(listdata.get(position).getDeparture() + "-" + listdata.get(position).getDestination());
            route = listdata.get(position).getDeparture() + "-" + listdata.get(position).getDestination();
        }

        ((OrderViewHolder)holder).state_txt.setText(listdata.get(position).getStatus_desc());

        if (listdata.get(position).getTotal() != null ){
            ((OrderViewHolder)holder).money_txt.setText("￥"+listdata.get(position).getTotal());
        }

        // Contact usernames are joined with commas, skipping null entries and null names;
        // usernames "Li" and "Wang" give "乘客：Li,Wang".
        List<OrderListBean.DataBean.ContactsBean> contacts = listdata.get(position).getContacts();
        String passenger = "";

        if (listdata.get(position).getContacts() != null){
            for(int i=0;i<contacts.size();i++){
                if (contacts.get(i) != null){
                    if (contacts.get(i).getUsername() != null){
                        if (i==0){
                            passenger = contacts.get(i).getUsername();
                        }else{
                            passenger+=","+contacts.get(i).getUsername();
                        }
                    }
                }
            }
        }

        ((OrderViewHolder)holder).passenger.setText("乘客："+passenger);

        if (listdata.get(position).getStart_date() != null){
            ((OrderViewHolder)holder).start_date.setText(listdata.get(position).getStart_date()+"出发");
            start_date_txt = listdata.get(position).getStart_date();
        }

        if (listdata.get(position).getOrder_sn() != null){
            ((OrderViewHolder)holder).order_code.setText("订单编号:"+listdata.get(position).getOrder_sn());
        }

        // Only status "12" shows new_plan. Its tag carries the order id and plan list as an Object
        // array, which onClick unpacks for TravelPlansActivity. Every other status hides it so a
        // recycled row does not keep the button.
        if (listdata.get(position).getStatus().equals("12")){
            ((OrderViewHolder)holder).new_plan.setVisibility(View.VISIBLE);
            ((OrderViewHolder)holder).new_plan.setTag(R.id.new_plan_btn,new Object[]{listdata.get(position).getId(),listdata.get(position).getPlans()});
            ((OrderViewHolder)holder).new_plan.setOnClickListener(this);
        }else{
            ((OrderViewHolder)holder).new_plan.setVisibility(View.GONE);
        }

        // The count is prefixed with an empty string so setText receives text; passing the int
        // alone would select the resource-id overload of setText.
        if (listdata.get(position).getUnread_count() != 0 ){
            ((OrderViewHolder)holder).unread_count.setVisibility(View.VISIBLE);
            ((OrderViewHolder)holder).unread_count.setText(""+listdata.get(position).getUnread_count());
        }else{
            ((OrderViewHolder)holder).unread_count.setVisibility(View.GONE);
        }

        ((OrderViewHolder)holder).order_item_ll.setTag( R.id.order_detail,listdata.get(position).getId());
        ((OrderViewHolder)holder).order_item_ll.setOnClickListener(this);

        ((OrderViewHolder) holder).orange_btn.setTag( R.id.order_itempay,new String[]{listdata.get(position).getId(),route,listdata.get(position).getTotal(),start_date_txt});
        ((OrderViewHolder) holder).orange_btn.setOnClickListener(this);


        ((OrderViewHolder) holder).grey_1_btn.setTag(R.id.order_cancel,new String[]{listdata.get(position).getId(),listdata.get(position).getStatus()});
        ((OrderViewHolder) holder).grey_2_btn.setTag(R.id.order_return,listdata.get(position).getId());
        ((OrderViewHolder) holder).grey_1_btn.setOnClickListener(this);
        ((OrderViewHolder) holder).grey_2_btn.setOnClickListener(this);

        ((OrderViewHolder) holder).kefu_pic.setTag(listdata.get(position).getId());
        ((OrderViewHolder) holder).kefu_pic.setOnClickListener(this);

    }

    /**
     * Shows the buttons and labels that belong to the given order status.
     */
    private void setviewState(OrderViewHolder holder, String state) {

        // Every status-dependent view is hidden first. The switch below only turns views on, so
        // without this a recycled row would keep buttons from its previous status.
        holder.right_txt.setVisibility(View.GONE);
        holder.grey_1_btn.setVisibility(View.GONE);
        holder.grey_2_btn.setVisibility(View.GONE);
        holder.orange_btn.setVisibility(View.GONE);
        holder.gaiqian_red_txt.setVisibility(View.GONE);
        holder.gaiqian_state_txt.setVisibility(View.GONE);
        holder.gq_money_txt.setVisibility(View.GONE);
        holder.money_txt.setVisibility(View.GONE);
        holder.gaiqian_ll.setVisibility(View.GONE);



        // Statuses with empty cases, and any status not listed such as "12", leave all these views
        // hidden. For example, "2" shows the amount with a cancel and a pay button, and "4" shows
        // the amount with gaiqian and refund buttons.
        switch (state) {
            case "0":
                holder.grey_1_btn.setVisibility(View.VISIBLE);
                holder.grey_1_btn.setText("取消订单");
                break;
            case "1":
                holder.grey_1_btn.setVisibility(View.VISIBLE);
                holder.grey_1_btn.setText("取消订单");
                break;
            case "-1":
                break;
            case "2":
                holder.money_txt.setVisibility(View.VISIBLE);
                holder.grey_1_btn.setVisibility(View.VISIBLE);
                holder.orange_btn.setVisibility(View.VISIBLE);
                holder.grey_1_btn.setText("取消订单");
                holder.orange_btn.setText("去支付");
                break;
            case "3":
                break;
            case "4":
                holder.money_txt.setVisibility(View.VISIBLE);
                holder.grey_1_btn.setVisibility(View.VISIBLE);
                holder.grey_2_btn.setVisibility(View.VISIBLE);
                holder.grey_1_btn.setText("改签");
                holder.grey_2_btn.setText("退票");
                break;
            case "5":
                break;
            case "6":
                holder.money_txt.setVisibility(View.VISIBLE);
                holder.orange_btn.setVisibility(View.VISIBLE);
                holder.orange_btn.setText("去支付");
                break;
            case "7":
                break;
            // Statuses "8" and "10" show the gaiqian block and gq_money_txt; here grey_1_btn
            // becomes an online consultation button, which onClick sends to KefuWriteMsgActivity.
            case "8":
                holder.gaiqian_red_txt.setVisibility(View.VISIBLE);
                holder.gaiqian_red_txt.setText("改签");
                holder.gq_money_txt.setVisibility(View.VISIBLE);
                holder.gaiqian_ll.setVisibility(View.VISIBLE);
                holder.grey_1_btn.setVisibility(View.VISIBLE);
                holder.grey_1_btn.setText("在线咨询");
                holder.grey_2_btn.setVisibility(View.VISIBLE);
                holder.grey_2_btn.setText("退票");
                break;
            case "9":
                break;
            case "10":
                holder.gaiqian_red_txt.setVisibility(View.VISIBLE);
                holder.gaiqian_state_txt.setVisibility(View.VISIBLE);
                holder.gaiqian_state_txt.setText("已作废");
                holder.gaiqian_red_txt.setText("作废");
                holder.gq_money_txt.setVisibility(View.VISIBLE);
                holder.grey_1_btn.setVisibility(View.VISIBLE);
                holder.grey_1_btn.setText("在线咨询");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    @Override
    public void onClick(View v) {

        // Views are told apart by resource id, so each case reads the tag key that
        // onBindViewHolder stored on that same view.
        switch (v.getId()){
            case R.id.orange_btn:
                // Holds the order id, route, total and start date in that order. Route and start
                // date may be empty strings, and total may be null when the order has none.
                String[] tag2 = (String[]) v.getTag(R.id.order_itempay);
                clickCallBack.payorder(tag2[0],tag2[1],tag2[2],tag2[3]);
                break;
            case R.id.order_item_ll:
                // The order id stored on the whole row opens OrderDetailActivity for that order.
                String tag = (String) v.getTag(R.id.order_detail);
                OrderDetailActivity.tome(context,tag);
                break;
            case R.id.grey_1_btn:
                // Holds the order id and its status string; the status, not the button label,
                // chooses the action.
                String[] tag3 = (String[]) v.getTag(R.id.order_cancel);

                String id = tag3[0];

                // Parses the status again. grey_1_btn is visible only for statuses 0, 1, 2, 4, 8
                // and 10, which are exactly the cases handled here; status "2", for example,
                // reaches the cancel dialog.
                switch (Integer.valueOf(tag3[1])){
                    case 0:
                    case 1:
                    case 2:
                        // Cancellation goes through a confirmation dialog. The callback fires only
                        // from the positive button, and the negative button just closes the
                        // dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("确定取消此订单?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // id is captured by the anonymous listener, which requires it to
                                // be effectively final, as it is here.
                                clickCallBack.cancelOrder(id);
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        break;
                    case 4:
                        clickCallBack.gaiqianT(id);
                        break;
                    case 8:
                    case 10:
                        KefuWriteMsgActivity.tome(context, id);
                        break;
                }
                break;
            case R.id.grey_2_btn:
                // grey_2_btn carries the plain order id and always triggers returnT, whatever
                // status made it visible.
                String tag4 = (String) v.getTag(R.id.order_return);
                clickCallBack.returnT(tag4);
                break;
            case R.id.kefu_pic:
                // kefu_pic stores the order id as its untagged default tag, so it is read back
                // with getTag() without a key.
                KefuWriteMsgActivity.tome(context, (String) v.getTag());
                break;
            case R.id.new_plan:
                Object[] tag1 = (Object[]) v.getTag(R.id.new_plan_btn);
                String id1 = (String) tag1[0];
                // The unchecked cast relies on the tag written at bind time, where the second
                // element is the order's plan list.
                List<OrderListBean.DataBean.PlansBean> plans= (List<OrderListBean.DataBean.PlansBean>) tag1[1];
                TravelPlansActivity.tome(context,id1,plans);
                break;
        }
    }

    /**
     * Looks up each row widget once when the row is inflated, so binding reuses these references
     * instead of searching the view tree again.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView unread_count;
        private ImageView kefu_pic;
        private TextView state_txt;
        private TextView right_txt;
        private TextView grey_1_btn;
        private TextView grey_2_btn;
        private TextView orange_btn;
        private TextView gaiqian_red_txt;
        private TextView gaiqian_state_txt;
        private TextView gq_money_txt;
        private TextView gaiqian_top_title;
        private TextView gaiqian_top_money;
        private LinearLayout gaiqian_ll;
        private TextView money_txt;
        private LinearLayout order_item_ll;
        private TextView title;
        private TextView start_date;
        private TextView passenger;
        private TextView order_code;
        private TextView addtime;
        private TextView new_plan;


        public OrderViewHolder(View itemView) {
            super(itemView);

            kefu_pic = itemView.findViewById(R.id.kefu_pic);
            state_txt = itemView.findViewById(R.id.state_txt);
            right_txt = itemView.findViewById(R.id.right_txt);
            grey_1_btn = itemView.findViewById(R.id.grey_1_btn);
            grey_2_btn = itemView.findViewById(R.id.grey_2_btn);
            orange_btn = itemView.findViewById(R.id.orange_btn);
            gaiqian_red_txt = itemView.findViewById(R.id.gaiqian_red_txt);
            gaiqian_state_txt = itemView.findViewById(R.id.gaiqian_state_txt);
            gq_money_txt = itemView.findViewById(R.id.gq_money_txt);
            gaiqian_ll = itemView.findViewById(R.id.gaiqian_ll);
            money_txt = itemView.findViewById(R.id.money_txt);
            order_item_ll = itemView.findViewById(R.id.order_item_ll);
            title = itemView.findViewById(R.id.title);
            start_date = itemView.findViewById(R.id.start_date);
            passenger = itemView.findViewById(R.id.passenger);
            order_code = itemView.findViewById(R.id.order_code);
            gaiqian_top_title = itemView.findViewById(R.id.gaiqian_top_title);
            gaiqian_top_money = itemView.findViewById(R.id.gaiqian_top_money);
            addtime = itemView.findViewById(R.id.addtime);
            new_plan = itemView.findViewById(R.id.new_plan);
            unread_count = itemView.findViewById(R.id.unread_count);

        }
    }


    /**
     * Implemented by the host screen to carry out order actions. payorder receives the order id,
     * route, total and start date, while the other methods receive only the order id.
     */
    public interface OrderClickCallBack{
        public void payorder(String id,String title,String money,String starttime);
        public void cancelOrder(String id);
        public void returnT(String id);
        public void gaiqianT(String id);
    }
}
