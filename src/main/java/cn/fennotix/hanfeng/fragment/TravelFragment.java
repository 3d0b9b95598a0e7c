/*
 * Shows the user's orders in a RecyclerView and reloads them from the order-list endpoint each
 * time the fragment resumes or becomes visible. initView must run before getData, because the
 * response handler writes to nodata_txt and travelListAdapter. A status of 1 with orders fills the
 * adapter. A status of 1 with no orders shows the empty-state text and clears the adapter. Any
 * other status shows the server's msg in a toast.
 */
package cn.fennotix.hanfeng.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.adapter.TravelListAdapter;
import cn.fennotix.hanfeng.bean.OrderListBean;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.google.gson.Gson;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//行程页：用户的订单行程列表，点击进入订单详情
public class TravelFragment extends Fragment {
    private Context context;
    private Button btn_left;
    private TextView nav_title;
    private TextView nodata_txt;
    private RecyclerView travel_list;
    private TravelListAdapter travelListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel, container, false);
        // Cached here because the layout manager, the adapter and the toasts in the request
        // callback all use it.
        context = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        nav_title = (TextView) view.findViewById(R.id.nav_title);
        btn_left = (Button) view.findViewById(R.id.btn_left);
        travel_list = (RecyclerView) view.findViewById(R.id.travel_list);
        nodata_txt = (TextView) view.findViewById(R.id.nodata_txt);

        nav_title.setText("行程");
        btn_left.setVisibility(View.GONE);//隐藏左侧按钮

        travel_list.setLayoutManager(new LinearLayoutManager(context));
        travelListAdapter = new TravelListAdapter(context);//点击行程在适配器中跳转订单详情
        travel_list.setAdapter(travelListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, while travelListAdapter is still null. The
        // check keeps getData from touching views that do not exist yet.
        if (isVisibleToUser && travelListAdapter != null) {//页面已创建且可见时刷新
            getData();
        }
    }

    private void getData() {
        String url = UrlManager.getInstance().getOrderList();
        Map<String, String> params = new HashMap<>();
        // Always asks for page 1 with 30 per page, so at most the first 30 orders are shown.
        params.put("page", "1");
        params.put("per", "30");
        OkHttpUtils.getInstance().post(url, params, new BaseListener() {
            @Override
            public void onFailure(String msg) {
                // Failures are only logged, and the list keeps whatever it showed before.
                L.e("travel_fail" + msg);
            }

            @Override
            public void onResponse(String result) {
                L.e("travel:" + result);
                // The callback runs on the main thread but can arrive after the fragment is
                // detached. Returning here avoids updating a screen that is gone.
                if (getActivity() == null) {//页面已关闭
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {
                        OrderListBean orderListBean = new Gson().fromJson(result, OrderListBean.class);
                        // An empty or missing list also resets the adapter, so orders from an
                        // earlier load do not stay on screen.
                        if (orderListBean.getData() == null || orderListBean.getData().size() == 0) {
                            nodata_txt.setVisibility(View.VISIBLE);
                            travelListAdapter.setData(new ArrayList<OrderListBean.DataBean>());//清空列表
                        } else {
                            nodata_txt.setVisibility(View.GONE);
                            travelListAdapter.setData(orderListBean.getData());
                        }
                    } else {
                        Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
