/*
 * Lists the user's messages in pages and lets the user mark one or all as read, or delete one.
 * getData fetches a page and either replaces the list (page 1) or appends to it, then hands the
 * whole list to the adapter. onResume and every successful action reload from page 1, while the
 * scroll listener loads the next page once the last row sits flush with the bottom. The adapter
 * calls back through delete and itemclick, which both lead to the shared post helper. All of these
 * share page, and the captured askedPage keeps a late response tied to the page it asked for.
 */
package cn.fennotix.hanfeng.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.adapter.MessageAdapter;
import cn.fennotix.hanfeng.bean.MessageBean;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.google.gson.Gson;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity implements MessageAdapter.MessageCallBack {


    private TextView nav_title;
    private Button btn_left;
    private RecyclerView message_recylist;
    private Button btn_right;
    private TextView nodata;
    private MessageAdapter adapter;
    private int page = 1;
    private int per = 15;
    /**
     * Holds every row shown; it is replaced on a first-page response and appended to for later
     * pages.
     */
    private List<MessageBean.DataBean> listdata = new ArrayList<>();

    public static void tome(Context context) {
        context.startActivity(new Intent(context, MessageListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        // No data is requested here; the first load comes from onResume, which runs right after
        // creation.
        initView();
    }

    private void initView() {
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        message_recylist = (RecyclerView) findViewById(R.id.message_recylist);
        btn_right = (Button) findViewById(R.id.btn_right);
        nodata = (TextView) findViewById(R.id.nodata);

        nav_title.setText("消息中心");
        btn_right.setText("全部已读");
        message_recylist.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(this, this);
        message_recylist.setAdapter(adapter);

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setReadAll();

            }
        });

        message_recylist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // The layout manager's children are only the laid-out rows, so this is the
                    // lowest visible row, not the last item in the data.
                    View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);//拿到最后一项的view
                    int lastChildBottom = lastChildView.getBottom();//获取最后一项View的底部，该变量会不断改变，即view滑动到顶部时，为0。
                    int recylerViewBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();//计算出recyclerView的实际高度-recyclerViewd的底部padding值
                    int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);//拿到recyclerView的最后一项的位置
                    // Both tests must hold: the lowest visible row ends exactly at the padded
                    // bottom edge, and it is the adapter's last item. Example: with 15 items
                    // loaded and row 14 flush with the bottom, page goes from 1 to 2 and the next
                    // 15 are fetched.
                    if (lastChildBottom == recylerViewBottom && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {//recyclerView滑到底部
                        page++;

                        per = 15;
                        getData();
                    }

                } catch (NullPointerException e) {
                    // A NullPointerException from these lookups, such as when no row is laid out,
                    // is logged so scrolling carries on.
                    L.e("消息列表onScrolled:" + e.getMessage());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;//回到这页时从第一页重新加载
        getData();
    }

    private void getData() {
        String url = UrlManager.getInstance().getmessageList();
        Map<String, String> params = new HashMap<>();
        params.put("per", "" + per);
        params.put("page", "" + page);
        final int askedPage = page;//回来时page已重置为1，晚到的下一页仍按它自己的页处理
        OkHttpUtils.getInstance().post(url, params, new BaseListener() {
            @Override
            public void onResponse(String response) {
                L.e("remind:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {

                        MessageBean bean = new Gson().fromJson(response, MessageBean.class);
                        if (askedPage == 1) {

                            // The server's list becomes listdata itself, so later pages are
                            // appended to that same list; the empty-state text is updated only on
                            // a first-page response.
                            listdata = bean.getData();
                            if (listdata.size() == 0) {
                                nodata.setVisibility(View.VISIBLE);
                            } else {
                                nodata.setVisibility(View.GONE);

                            }

                        } else {
                            // Adds the new page after the rows already held, and the full list is
                            // then passed to the adapter below.
                            listdata.addAll(bean.getData());
                        }
                        adapter.setData(listdata);

                    } else {

                        // Any status other than 1 shows the server's msg and leaves the list as it
                        // was.
                        Toast.makeText(MessageListActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String e) {
                L.e("remind_fail" + e);

            }
        });

    }

    private void setReadAll() {
        // Sends no parameters; on success post reloads from page 1.
        post(UrlManager.getInstance().setReadAll(), new HashMap<String, String>());
    }

    public void deletemessage(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        post(UrlManager.getInstance().deleteMessage(), params);
    }

    @Override
    public void delete(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定删除这条消息");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletemessage(id);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    @Override
    public void itemclick(Bundle b) {
        // The adapter passes the message id under "rec_id"; once it is marked read, a successful
        // response triggers a reload.
        setRead(b.getString("rec_id"));
    }

    private void setRead(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        post(UrlManager.getInstance().setRead(), params);
    }

    //标记已读、全部已读、删除：成功后从第一页重新加载列表
    private void post(String url, Map<String, String> params) {
        OkHttpUtils.getInstance().post(url, params, new BaseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        // Restarting at page 1 makes the reload replace the whole list, so deleted
                        // or newly read rows show their new state.
                        page = 1;
                        getData();
                    } else {
                        Toast.makeText(MessageListActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String e) {
                // Failures are only logged, so page and the list stay as they were.
                L.e("message_fail" + e);
            }
        });
    }
}
