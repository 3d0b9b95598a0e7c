/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more when scrolled to the
 * end. page, per and loading are shared by the scroll listener, onResume, onRefresh and getdata.
 * Each request remembers the page it asked for, so an answer that arrives after the page has
 * changed is ignored. Taps on an order open refund, rebooking or payment screens, or post a cancel
 * and reload. Leaving by the back button or key can broadcast "openTome" when back2me was passed
 * in.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.adapter.OrderListAdapter;
import cn.fennotix.hanfeng.bean.OrderListBean;
import cn.fennotix.hanfeng.bean.WxPayInfo;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.google.gson.Gson;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderListActivity extends BaseActivity implements View.OnClickListener,
        OrderListAdapter.OrderClickCallBack, SwipeRefreshLayout.OnRefreshListener {
    private Button btn_left;
    private LinearLayout btn_left_ll;
    private TextView nav_title;
    private RecyclerView order_list;
    private LinearLayout my_order_ll;
    private SwipeRefreshLayout refresh;

    private OrderListAdapter orderListAdapter;

    private OrderListBean orderListBean;
    /**
     * Page size sent with each request; toCancelT multiplies it by the number of loaded pages, and
     * the enlarged value stays for later requests.
     */
    private int per = 30;
    private int page = 1;
    private boolean loading;//一页还没回来时不再翻下一页

    private String orderinfo;
    private String payType = "";
    private final String WX = "wxpay";
    private final String ALI = "alipay";
    private final String UN = "unionpay";
    private final int SDK_PAY_FLAG = 1;
    private WxPayInfo info;

    private boolean back2me; //返回时是否发送openTome广播

    /**
     * Puts back2me in the intent; onCreate reads it once with false as the default.
     */
    public static void tome(Context context, boolean back2me) {
        Intent intent = new Intent(context, MyOrderListActivity.class);
        intent.putExtra("back2me", back2me);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);
        back2me = getIntent().getBooleanExtra("back2me", false);
        initView();
    }

    private void initView() {
        order_list = findViewById(R.id.order_list);
        nav_title = findViewById(R.id.nav_title);
        btn_left = findViewById(R.id.btn_left);
        my_order_ll = findViewById(R.id.my_order_ll);
        refresh = findViewById(R.id.refresh);

        nav_title.setText("我的订单");

        order_list.setLayoutManager(new LinearLayoutManager(this));
        orderListAdapter = new OrderListAdapter(this, this);
        order_list.setAdapter(orderListAdapter);

        btn_left.setOnClickListener(this);
        refresh.setOnRefreshListener(this);

        // Triggers load-more from scroll events rather than state changes; the state callback only
        // calls the superclass.
        order_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //当前显示的最后一个item
                View lastchildview = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                // There is no child when the list is empty, so nothing is loaded.
                if (lastchildview == null) {
                    return;
                }
                int lastchildbottom = lastchildview.getBottom();//最后一个item的底部位置
                int recycleyBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();//列表内容区域的底部位置
                int lastChildPosition = recyclerView.getLayoutManager().getPosition(lastchildview);
                //滑到最底部时加载下一页
                if (!loading && lastchildbottom == recycleyBottom && lastChildPosition == (recyclerView.getLayoutManager().getItemCount() - 1)) {
                    // page is advanced before the request; an empty page or a failure steps it
                    // back.
                    page++;
                    getdata();
                }
            }
        });
    }

    /**
     * Reloads from page 1 every time the screen returns to the foreground, including the first
     * start right after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getdata();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getdata();
    }

    private List<OrderListBean.DataBean> listdata = new ArrayList<>();

    private void getdata() {
        String url = UrlManager.getInstance().getOrderList();
        Map<String,String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("per", per + "");
        loading = true;
        // Captured so the callbacks can spot a stale answer: if a refresh resets page from 3 to 1
        // while page 3 is loading, the page 3 reply is dropped and the newer request clears
        // loading.
        final int askedPage = page;
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onResponse(String response) {
                if (askedPage != page) return;//刷新后才回来的别的页
                loading = false;
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        orderListBean = new Gson().fromJson(response, OrderListBean.class);
                        // Page 1 replaces the whole list, later pages are appended, and an empty
                        // later page undoes the page++ and reports that there are no more orders.
                        if (page == 1) {
                            listdata.clear();
                            listdata.addAll(orderListBean.getData());
                            orderListAdapter.setData(listdata);
                        } else {
                            if (orderListBean.getData().size() == 0) {
                                page--;
                                Toast.makeText(MyOrderListActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                            } else {
                                listdata.addAll(orderListBean.getData());
                                orderListAdapter.setData(listdata);
                            }
                        }
                    } else {
                        Toast.makeText(MyOrderListActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error goes through the failure path, so loading is cleared, the page
                    // step is undone and a toast is shown.
                    onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String err) {
                if (askedPage != page) return;
                loading = false;
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
                if (page > 1) page--;//这一页没拿到，下次滑到底再要它
                Toast.makeText(MyOrderListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The adapter callbacks hand the order id to the matching screen; cancelling goes through
     * toCancelT.
     */
    @Override
    public void returnT(String orderId) {
        ReturnTicketActivity.tome(MyOrderListActivity.this, orderId);
    }

    @Override
    public void gaiqianT(String orderId) {
        GaiqianActivity.tome(MyOrderListActivity.this, orderId);
    }

    @Override
    public void cancelOrder(final String id) {
        toCancelT(id);
    }

    @Override
    public void payorder(String orderId, String title, String price, String startTime) {
        PayActivity.tome(MyOrderListActivity.this, orderId, title, price, startTime);
    }
    /**
     * Posts the order id; a failed request or a status other than 1 leaves the list unchanged.
     */
    private void toCancelT(String id) {
        String url = UrlManager.getInstance().cancelT();
        HashMap<String,String> map = new HashMap<>();
        map.put("id", id);
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        Toast.makeText(MyOrderListActivity.this, "已取消", Toast.LENGTH_SHORT).show();
                        // Example: with 3 pages of 30 loaded, per becomes 90 and page 1, so a
                        // single request reloads every order shown so far.
                        per = per * page;
                        page = 1;
                        getdata();
                    } else {
                        Toast.makeText(MyOrderListActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String err) {
            }
        });
    }

    /**
     * Sends the "openTome" broadcast only when back2me was set, then finishes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                if (back2me) {
                    Intent intent = new Intent();
                    intent.setAction("openTome");
                    sendBroadcast(intent);
                }
                finish();
                break;
        }
    }
    /**
     * Mirrors the back button's broadcast; the superclass still handles the key afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (back2me) {
                Intent intent = new Intent();
                intent.setAction("openTome");
                sendBroadcast(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
