/*
 * Shows one order, looked up by the id in the starting intent, and offers actions that depend on
 * its status. onResume calls getData every time the screen returns to the front, so coming back
 * from the pay, change, refund or support screens reloads the order. On success getData fills the
 * text fields and gives contacts and ticket entries to the two adapters. It also keeps the route
 * title and start date for the pay screen and calls setviewState with the order's status string to
 * choose which action buttons appear. Cancelling asks for confirmation first, then toCancelT posts
 * the id and reloads the order on success.
 */
package cn.fennotix.hanfeng.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.adapter.PersonListAdapter;
import cn.fennotix.hanfeng.adapter.ProcessListAdapter;
import cn.fennotix.hanfeng.bean.OrderDetail;
import cn.fennotix.hanfeng.bean.WxPayInfo;
import cn.fennotix.hanfeng.utils.NoScrollLinearLayoutMannger;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.google.gson.Gson;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {


    private WxPayInfo info;
    private TextView nav_title;
    private Button btn_left;
    private LinearLayout btn_left_ll;
    private LinearLayout order_detail_ll;

    private TextView order_code;
    private TextView order_status;
    private TextView order_title;
    private TextView other_message;
    private TextView message_txt;
    private TextView order_note;
    private TextView money_txt;
    private TextView pay;
    private TextView gaiqian;
    private TextView kefu;
    private TextView cancelorder;
    private TextView tuipiao;
    private RecyclerView process_list;
    private RecyclerView person_list;

    private int per = 30;
    private int page = 1;

    private ProcessListAdapter processListAdapter;
    private PersonListAdapter personListAdapter;

    /**
     * Replaced by each parsed detail response. The pay handler reads the order total from it.
     */
    private OrderDetail orderDetail;
    /**
     * Taken from the "id" extra. It is sent in both the detail and cancel requests and passed to
     * every follow-on screen.
     */
    private String id;
    private String payType = "";
    private String orderinfo;
    /**
     * Both start as empty strings and are passed to PayActivity. They are overwritten only when
     * the response carries the matching fields.
     */
    private String start_date = "";
    private String title = "";


    private final String WX = "wxpay";
    private final String ALI = "alipay";
    private final String UN = "unionpay";

    private final int SDK_PAY_FLAG = 1;


    /**
     * The id is stored under the "id" extra, which onCreate reads back.
     */
    public static void tome(Context context, String id) {
        Intent intent = new Intent();
        intent.setClass(context, OrderDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        id = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        process_list = (RecyclerView) findViewById(R.id.process_list);
        person_list = (RecyclerView) findViewById(R.id.person_list);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        order_code = (TextView) findViewById(R.id.order_code);
        order_status = (TextView) findViewById(R.id.order_status);
        order_note = (TextView) findViewById(R.id.order_note);
        order_title = (TextView) findViewById(R.id.order_title);
        other_message = (TextView) findViewById(R.id.other_message);
        message_txt = (TextView) findViewById(R.id.message);
        order_detail_ll = (LinearLayout) findViewById(R.id.order_detail_ll);
        pay = (TextView) findViewById(R.id.pay);
        cancelorder = (TextView) findViewById(R.id.cancelorder);
        tuipiao = (TextView) findViewById(R.id.tuipiao);
        gaiqian = (TextView) findViewById(R.id.gaiqian);
        kefu = (TextView) findViewById(R.id.kefu);
        money_txt = (TextView) findViewById(R.id.money_txt);
        nav_title.setText("订单详情");
        btn_left.setOnClickListener(this);
        pay.setOnClickListener(this);
        cancelorder.setOnClickListener(this);
        tuipiao.setOnClickListener(this);
        gaiqian.setOnClickListener(this);
        kefu.setOnClickListener(this);
        // Each RecyclerView gets its own layout manager because one manager cannot be attached to
        // two lists. Scrolling is turned off on both.
        NoScrollLinearLayoutMannger noScrollLinearLayoutMannger = new NoScrollLinearLayoutMannger(this);
        noScrollLinearLayoutMannger.setScrollEnabled(false);
        process_list.setLayoutManager(noScrollLinearLayoutMannger);
        processListAdapter = new ProcessListAdapter(this);
        process_list.setAdapter(processListAdapter);
        NoScrollLinearLayoutMannger layoutManager2 = new NoScrollLinearLayoutMannger(this);
        layoutManager2.setScrollEnabled(false);
        person_list.setLayoutManager(layoutManager2);
        // Only the contact list gets dividers between rows.
        person_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        personListAdapter = new PersonListAdapter(this);
        person_list.setAdapter(personListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the status and buttons after returning
        // from any screen opened from this one.
        getData();
    }


    private void getData() {
        Map<String, String> map = new HashMap<>();
        String url = UrlManager.getInstance().getOrderDetail();
        map.put("id", id);
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onResponse(String response) {
                orderDetail = new Gson().fromJson(response, OrderDetail.class);
                // A status of 1 means the order was found. Any other value only shows the server's
                // msg text.
                if (orderDetail.getStatus() == 1) {
                    if (orderDetail.getData().getStart_date() != null){
                        start_date = orderDetail.getData().getStart_date();
                    }
                    order_code.setText("订单编号：" + orderDetail.getData().getOrder_sn());
                    order_status.setText(orderDetail.getData().getStatus_desc());
                    money_txt.setText("￥" + orderDetail.getData().getTotal());
                    // The route is shown and kept only when both ends are present. For example,
                    // departure A and destination B give "A-B" both on screen and in title.
                    if (orderDetail.getData().getDeparture() != null && orderDetail.getData().getDestination() != null) {
                        order_title.setText(orderDetail.getData().getDeparture() + "-" + orderDetail.getData().getDestination());
                        title = orderDetail.getData().getDeparture() + "-"+ orderDetail.getData().getDestination();
                    }
                    // Only the first ticket entry's description fills the message text, even when
                    // there are several entries.
                    if (orderDetail.getData().getTicket_info() != null && orderDetail.getData().getTicket_info().size() > 0) {
                        if (orderDetail.getData().getTicket_info().get(0).getDescription() != null) {
                            message_txt.setText(orderDetail.getData().getTicket_info().get(0).getDescription());
                        }
                    }
                    // The contacts go to the person list, and the whole ticket_info list goes to
                    // the process list.
                    if (orderDetail.getData() != null && orderDetail.getData().getContacts() != null) {
                        personListAdapter.setData(orderDetail.getData().getContacts());
                    }
                    if (orderDetail.getData() != null && orderDetail.getData().getTicket_info() != null) {
                        processListAdapter.setData(orderDetail.getData().getTicket_info());
                    }
                    // Runs after the fields are filled, so the visible buttons always match the
                    // order just loaded.
                    setviewState(orderDetail.getData().getStatus());
                } else {
                    Toast.makeText(OrderDetailActivity.this, orderDetail.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.pay:
                // Passes the order id, the "departure-destination" title, the total and the start
                // date kept from the last successful load.
                PayActivity.tome(this, id, title, orderDetail.getData().getTotal(),start_date);
                break;
            case R.id.cancelorder:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定取消此订单?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The cancel request is sent only from the confirm button; the negative
                        // button just closes the dialog.
                        toCancelT(id);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();
                break;
            case R.id.gaiqian:
                GaiqianActivity.tome(this, id);
                break;
            case R.id.tuipiao:
                ReturnTicketActivity.tome(this, id);
                break;
            case R.id.kefu:
                KefuWriteMsgActivity.tome(this, id);
                break;
        }
    }


    /**
     * Hides all five action buttons first, so that a reload never leaves buttons from an earlier
     * status showing. Then it shows only those for the given status. Support shows for every
     * listed status. "0" and "1" add cancel, "2" adds cancel and pay, "4" adds change and refund,
     * "6" adds pay, and "8" adds refund. Any unlisted string leaves all five buttons hidden.
     */
    private void setviewState(String state) {
        kefu.setVisibility(View.GONE);
        gaiqian.setVisibility(View.GONE);
        tuipiao.setVisibility(View.GONE);
        cancelorder.setVisibility(View.GONE);
        pay.setVisibility(View.GONE);

        // For example, state "2" makes support, cancel and pay visible, while change and refund
        // stay hidden.
        switch (state) {
            case "0":
                kefu.setVisibility(View.VISIBLE);
                cancelorder.setVisibility(View.VISIBLE);
                break;
            case "1":
                kefu.setVisibility(View.VISIBLE);
                cancelorder.setVisibility(View.VISIBLE);
                break;
            case "2":
                kefu.setVisibility(View.VISIBLE);
                cancelorder.setVisibility(View.VISIBLE);
                pay.setVisibility(View.VISIBLE);
                break;

            case "3":
                kefu.setVisibility(View.VISIBLE);
                break;

            case "4":
                kefu.setVisibility(View.VISIBLE);
                gaiqian.setVisibility(View.VISIBLE);
                tuipiao.setVisibility(View.VISIBLE);
                break;

            case "5":
                kefu.setVisibility(View.VISIBLE);
                break;

            case "6":
                kefu.setVisibility(View.VISIBLE);
                pay.setVisibility(View.VISIBLE);
                break;

            case "7":
                kefu.setVisibility(View.VISIBLE);
                break;

            case "8":
                kefu.setVisibility(View.VISIBLE);
                tuipiao.setVisibility(View.VISIBLE);
                break;

            case "9":
                kefu.setVisibility(View.VISIBLE);
                break;

            case "10":
                kefu.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * 取消订单
     *
     * @param id
     */
    private void toCancelT(String id) {
        // Posts the order id to the cancel endpoint. Status 1 shows a confirmation and calls
        // getData, so the new status and its buttons are loaded; any other status shows the
        // server's msg.
        String url = UrlManager.getInstance().cancelT();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not valid JSON, or lacks "status" or "msg", throws
                    // JSONException. It is only printed, so the user sees no message.
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("status") == 1) {
                        Toast.makeText(OrderDetailActivity.this, "已取消", Toast.LENGTH_SHORT).show();
                        getData();
                    } else {
                        Toast.makeText(OrderDetailActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

}
