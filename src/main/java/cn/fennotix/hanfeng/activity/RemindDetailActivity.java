/*
 * Reminder message screen: it loads a page of messages into a pull-to-refresh list and lets the
 * user post a new one from a text box. getData posts per and page and parses a status-1 reply with
 * Gson into MyNewsBean. setData adds those items to the adapter and switches between the list and
 * the message_txt placeholder. A pull to refresh and a reply to sendMessage both clear the adapter
 * and call getData again. sendMessage first records a scroll position, and setData restores it
 * after the reload.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.CustomMultiTypeAdapter;
import cn.lemon.view.adapter.IViewHolderFactory;
import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.bean.MyNewsBean;
import cn.fennotix.hanfeng.utils.MyNewsViewHolder;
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

/**
 * 提醒详情
 */
public class RemindDetailActivity extends BaseActivity implements View.OnClickListener {

    private EditText input_my_follow;
    private TextView send_my_follow;
    private TextView nav_title;
    private Button btn_left;
    private ImageView btn_right_img;
    private RefreshRecyclerView refresh_my_follow;
    private TextView message_txt;
    private CustomMultiTypeAdapter mAdapter;
    private String content;
    private MyNewsBean bean;
    private LinearLayout btn_left_ll;

    /**
     * Page number sent to the server; the refresh action resets it to 1.
     */
    private int page = 1;
    /**
     * Page size, sent as per.
     */
    private int per = 20;
    /**
     * Items from the latest reply; each successful load replaces the list instead of adding to it.
     */
    List<MyNewsBean.DataBean> data = new ArrayList<>();
    /**
     * Index to scroll to after a reload, where -1 means no scroll; sendMessage sets it before
     * clearing.
     */
    private int scrollCount = -1;

    public static void tome(Context context) {
        context.startActivity(new Intent(context, RemindDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_detail);
        initView();
    }

    private void initView() {
        input_my_follow = (EditText) findViewById(R.id.input_my_follow);
        send_my_follow = (TextView) findViewById(R.id.send_my_follow);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right_img = (ImageView) findViewById(R.id.btn_right_img);
        refresh_my_follow = (RefreshRecyclerView) findViewById(R.id.refresh_my_follow);
        message_txt = (TextView) findViewById(R.id.message_txt);
        nav_title.setText("消息");
        btn_right_img.setImageResource(R.mipmap.search_img);
        send_my_follow.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        // Three ARGB colours for the refresh spinner.
        refresh_my_follow.setSwipeRefreshColors(0xff437845, 0xffe44f98, 0xff2fac21);
        refresh_my_follow.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new CustomMultiTypeAdapter(this);
        // Only view type 0 is mapped, to MyNewsViewHolder; setData adds every item with type 0,
        // and any other type returns null.
        mAdapter.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                switch (viewType) {
                    case 0:
                        return (V) new MyNewsViewHolder(parent);
                }
                return null;
            }
        });
        // setData appends to the adapter, so a refresh resets page and clears first; without the
        // clear, items would show twice.
        refresh_my_follow.addRefreshAction(new Action() {// 刷新
            @Override
            public void onAction() {
                page = 1;
                mAdapter.clear();
                getData();
            }
        });
        refresh_my_follow.setAdapter(mAdapter);

        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.send_my_follow:
                content = input_my_follow.getText().toString().trim();
                // The trimmed text must be non-empty, and content keeps it for sendMessage.
                if (!content.equals("")) {
                    sendMessage();
                } else {
                    Toast.makeText(this, "内容为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 数据列表
     */
    private void getData() {
        String url = UrlManager.getInstance().getmessageList();
        Map<String, String> params = new HashMap<>();
        params.put("per", per + "");
        params.put("page", page + "");
        OkHttpUtils.getInstance().post(url, params, new BaseListener() {
            @Override
            public void onFailure(String fail_msg) {
                L.e("remind_fail" + fail_msg);
            }

            @Override
            public void onResponse(String response) {
                L.e("remind:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only status 1 is parsed; other statuses show the server's msg, and a
                    // non-JSON body only prints the stack trace and leaves the list as it was.
                    if (jsonObject.getInt("status") == 1) {
                        bean = new Gson().fromJson(response, MyNewsBean.class);
                        data = bean.getData();
                        setData();

                    } else {
                        Toast.makeText(RemindDetailActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setData() {
        mAdapter.addAll(data, 0);
        // An empty page hides the list and shows message_txt in its place.
        if (data.size() == 0) {
            message_txt.setVisibility(View.VISIBLE);
            refresh_my_follow.setVisibility(View.GONE);
        } else {
            message_txt.setVisibility(View.GONE);
            refresh_my_follow.setVisibility(View.VISIBLE);
        }
        // E.g. with 12 items before a send, scrollCount is 11, so after the reload the list is
        // placed at index 11, where its old end was.
        if (scrollCount != -1) {
            refresh_my_follow.getRecyclerView().scrollToPosition(scrollCount);
        }
    }

    /**
     * 发送提醒信息
     */
    private void sendMessage() {
        String url = UrlManager.getInstance().AddRemind();
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        OkHttpUtils.getInstance().post(url, params, new BaseListener() {
            @Override
            public void onFailure(String fail_msg) {
                L.e("addRemind_fail:" + fail_msg);
            }

            @Override
            public void onResponse(String response) {
                L.e("addRemind:" + response);
                // Read before clear, since the adapter is empty afterwards and the count would
                // give -1, which setData takes as no scroll.
                scrollCount = mAdapter.getItemCount() - 1;
                mAdapter.clear();
                getData();
                // The input is cleared and the keyboard closed only after the server replies.
                input_my_follow.setText("");
                CommonMethod.closeInput(RemindDetailActivity.this);

            }
        });
    }

}
