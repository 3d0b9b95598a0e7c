/*
 * Builds the messages tab: a vertical list with dividers, filled from the message-list endpoint.
 * getData posts a page size of 30 with page 1. On status 1 it hands the description of the first
 * returned entry to the adapter, and any other status shows the server message. Data is requested
 * again on every resume, every time the pager makes the tab visible and every time the tab is
 * unhidden, so one return to the tab can trigger more than one request. A scroll listener detects
 * when the list's last row reaches the bottom edge.
 */
package cn.fennotix.hanfeng.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.adapter.RemindAdapter;
import cn.fennotix.hanfeng.bean.MessageBean;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.google.gson.Gson;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindFragment extends Fragment {
    private Context context;
    private  LinearLayout btn_left_ll;
    private Button btn_left;
    private ImageView btn_right_img;
    private TextView nav_title;
    private RecyclerView recyclerV;
    private RemindAdapter remindAdapter;
    /**
     * Page size sent with each request.
     */
    private int per = 30;
    private int page = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remind,container,false);
        context = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerV = (RecyclerView) view.findViewById(R.id.recyclerV);
        nav_title = (TextView) view.findViewById(R.id.nav_title);
        btn_left = (Button) view.findViewById(R.id.btn_left);
        btn_right_img = (ImageView) view.findViewById(R.id.btn_right_img);
        nav_title.setText("消息");
        btn_left.setVisibility(View.GONE);
        btn_right_img.setImageResource(R.mipmap.search_img);
        recyclerV.setLayoutManager(new LinearLayoutManager(context));
        // Draws a line between rows of the vertical list.
        recyclerV.addItemDecoration(new DividerItemDecoration(context,DividerItemDecoration.VERTICAL));
        remindAdapter = new RemindAdapter(context);
        recyclerV.setAdapter(remindAdapter);
        recyclerV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With a vertical LinearLayoutManager, the last attached child is the lowest row
                // on screen. When the list has no children, getChildAt returns null, so the check
                // below returns early.
                View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount()-1);
                if (lastChildView == null) {
                    return;
                }
                //获取最后一个可见view的bottom
                int lastChildBottom = lastChildView.getBottom();
                //获取recyclerView底部的底部
                int recyclerBottom =  recyclerView.getBottom() -recyclerView.getPaddingBottom();
                //通过这个lastChildView得到这个view当前的position值
                int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);
                //最后一个可见view的bottom与recyclerBottom相等时说明已滑动到底部，目前不做加载
                if (lastChildBottom == recyclerBottom ) {
                    // Example: a list whose bottom is 1200 with 20 bottom padding gives
                    // recyclerBottom 1180. The end is detected only when the last row's bottom is
                    // exactly 1180, and this branch then only reads the item count.
                    recyclerView.getLayoutManager().getItemCount();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            getData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            getData();
        }
    }

    private void getData(){
        String url = UrlManager.getInstance().getmessageList();
        Map<String,String> params = new HashMap<>();
        // per is sent as text, while page is always the string "1", so every call asks for the
        // first page.
        params.put("per",per + "");
        params.put("page","1");
        OkHttpUtils.getInstance().post(url, params, new BaseListener() {
            @Override
            public void onFailure(String msg) {
                L.e("remind_fail" + msg);
            }

            @Override
            public void onResponse(String result) {
                L.e("remind:" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only a status of 1 is parsed into MessageBean. A reply that is not JSON
                    // prints its stack trace and leaves the list unchanged.
                    if (object.getInt("status") == 1){
                        MessageBean messageBean = new Gson().fromJson(result,MessageBean.class);
                        // An empty data array leaves the adapter as it was; otherwise only the
                        // description of entry 0 is passed on.
                        if (messageBean.getData().size() > 0){
                            remindAdapter.setData(messageBean.getData().get(0).getDescription());
                        }
                    }else {
                        Toast.makeText(context,object.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
