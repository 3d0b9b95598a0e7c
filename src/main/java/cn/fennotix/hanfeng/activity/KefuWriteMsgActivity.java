/*
 * Shows the message thread for one order and lets the user post a new message to it. The order id
 * comes in as an Intent extra from tome and goes with every list request and every post. getData
 * fetches one page into the refreshable list: pull-to-refresh resets to page 1 and load-more
 * advances the page. sendMessage posts the typed text and, on success, reloads everything loaded
 * so far as a single first page. page, per and scrollCount are shared by these callbacks and
 * decide both the paging and where the list scrolls after each load.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.CustomMultiTypeAdapter;
import cn.lemon.view.adapter.IViewHolderFactory;
import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.bean.MyNewBean;
import cn.fennotix.hanfeng.fragment.TxtViewHolder;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.google.gson.Gson;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KefuWriteMsgActivity extends BaseActivity implements View.OnClickListener {


    TextView nav_title;
    Button btn_left;
    private String orderid;
    RefreshRecyclerView refresh_my_follow;
    EditText input_my_follow;
    TextView message_txt;
    TextView send_my_follow;
    CustomMultiTypeAdapter mAdapter;
    List<MyNewBean.DataBean> listdata = new ArrayList<>();
    /**
     * Page size sent to the server; sendMessage enlarges it to page * per, and it keeps that
     * enlarged size for later requests.
     */
    private int per = 15;
    private int page = 1;
    /**
     * Running total of rows received since the last first-page load, used as the scroll target
     * after each load.
     */
    private int scrollCount;
    private String input;

    /**
     * Starts this screen for the given order; onCreate reads the id back under the same "orderid"
     * key.
     */
    public static void tome(Context context, String orderid) {
        Intent intent = new Intent(context, KefuWriteMsgActivity.class);

        intent.putExtra("orderid", orderid);
        context.startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kefu_write_msg);

        Intent intent = getIntent();
        if (intent.hasExtra("orderid")) {
            orderid = intent.getStringExtra("orderid");
        }

        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        refresh_my_follow = (RefreshRecyclerView) findViewById(R.id.refresh_my_follow);
        input_my_follow = (EditText) findViewById(R.id.input_my_follow);
        message_txt = (TextView) findViewById(R.id.message_txt);
        send_my_follow = (TextView) findViewById(R.id.send_my_follow);
        nav_title.setText("留言");

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refresh_my_follow.setSwipeRefreshColors(0xff437845, 0xffe44f98, 0xff2fac21);
        refresh_my_follow.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new CustomMultiTypeAdapter(this);
        refresh_my_follow.setAdapter(mAdapter);

        // Builds a TxtViewHolder for view type 0, which is the type getData passes to addAll; any
        // other type gets null.
        mAdapter.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                switch (viewType) {
                    case 0:
                        return (V) new TxtViewHolder(parent);

                }
                return null;
            }
        });

        // Pull-to-refresh restarts from the first page, which makes getData clear the adapter
        // before adding rows.
        refresh_my_follow.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                page = 1;

                getData();
            }
        });
        // Load-more raises the page before fetching, so getData appends instead of clearing.
        refresh_my_follow.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                page++;
                getData();
            }
        });
        send_my_follow.setOnClickListener(this);
        getData();
    }

    private void getData() {
        Map<String, String> parmars = new HashMap<>();
        String url = UrlManager.getInstance().getmessageList();
        parmars.put("page", "" + page);
        parmars.put("per", "" + per);
        parmars.put("is_system", "0");
        parmars.put("order_id", orderid);
        OkHttpUtils.getInstance().post(url, parmars, new BaseListener() {
            @Override
            public void onResponse(String response) {
                // The refresh spinner and the load-more state are ended first, in both callbacks,
                // so neither stays active when parsing fails or the status is not 1.
                refresh_my_follow.dismissSwipeRefresh();
                refresh_my_follow.getMoreDataFinish();
                try {
                    JSONObject jObject = new JSONObject(response);
                    int status = jObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        MyNewBean bean = gson.fromJson(response,
                                MyNewBean.class);
                        // Example: a first page of 15 rows sets scrollCount to 15; a second page
                        // of 10 rows makes it 25, and the list scrolls to position 25.
                        if (page == 1) {
                            mAdapter.clear();
                            listdata.clear();
                            listdata = bean.getData();
                            scrollCount = listdata.size();
                        } else {

                            // listdata is replaced by just this page's rows, so addAll below adds
                            // only the new rows to what the adapter already holds.
                            listdata = bean.getData();
                            scrollCount = scrollCount + listdata.size();


                        }
                        // The 0 is the view type that the holder factory matches to TxtViewHolder.
                        mAdapter.addAll(listdata, 0);
                        if (scrollCount != -1) {
                            refresh_my_follow.getRecyclerView().scrollToPosition(scrollCount);  //滑动到指定item
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void onFailure(String e) {
                refresh_my_follow.dismissSwipeRefresh();
                refresh_my_follow.getMoreDataFinish();
            }
        });
    }

    private void sendMessage() {
        String url = UrlManager.getInstance().AddRemind();
        Map<String, String> parmars = new HashMap<>();
        parmars.put("content", input);
        parmars.put("order_id", orderid);
        OkHttpUtils.getInstance().post(url, parmars, new BaseListener() {
            @Override
            public void onResponse(String response) {
                L.e("addRemind:" + response);
                // Reloads all rows seen so far in one request: with page 3 and per 15, per becomes
                // 45 and page 1, so getData fetches 45 rows and clears the adapter first.
                per = page * per;
                page = 1;
                getData();
                input_my_follow.setText("");
                CommonMethod.closeInput(KefuWriteMsgActivity.this);

            }

            @Override
            public void onFailure(String e) {
                L.e("addRemind_fail:" + e);
                input_my_follow.setText(input);//没发出去：把留言放回输入框
                Toast.makeText(KefuWriteMsgActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_my_follow:
                input = input_my_follow.getText().toString().trim();
                if(input.length()==0){
                    Toast.makeText(KefuWriteMsgActivity.this,"内容不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    // The field is cleared before sending while input keeps the text, which lets
                    // onFailure put it back.
                    input_my_follow.setText("");
                    checkInput();
                }
                break;

        }
    }

    /**
     * Sends only when the trimmed text held in input is not empty.
     */
    private void checkInput() {
        if (input.isEmpty()) {
            return;
        }
        sendMessage();

    }

}
