/*
 * Shows the user's saved delivery addresses in a RecyclerView and opens AddAddressActivity for
 * adding. The list is fetched in getData on every onResume, so it loads on first show and again
 * after returning from the add or edit screen. A status-1 response is parsed with Gson into
 * AddressListBean and handed to AddressListAdapter, and the no-data text is shown when the list is
 * empty.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.adapter.AddressListAdapter;
import cn.fennotix.hanfeng.bean.AddressListBean;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.google.gson.Gson;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//收货地址列表
public class AddressListActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_left;
    private Button btn_right;
    private TextView nav_title;
    private TextView nodata_txt;
    private RecyclerView address_list;
    private AddressListAdapter addressListAdapter;

    public static void tome(Context context) {//跳转方法
        context.startActivity(new Intent(context, AddressListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        initView();
    }

    private void initView() {
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        address_list = (RecyclerView) findViewById(R.id.address_list);
        nodata_txt = (TextView) findViewById(R.id.nodata_txt);

        nav_title.setText("我的地址");
        btn_right.setText("添加");

        address_list.setLayoutManager(new LinearLayoutManager(this));
        address_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        addressListAdapter = new AddressListAdapter(this);//编辑按钮在适配器中跳转编辑页
        address_list.setAdapter(addressListAdapter);

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    @Override
    protected void onResume() {//从添加、编辑页返回时刷新
        super.onResume();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                AddAddressActivity.tome(this, null);//添加地址
                break;
        }
    }

    private void getData() {
        String url = UrlManager.getInstance().addressList();
        Map<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance().post(url, params, new BaseListener() {
            @Override
            public void onFailure(String e) {
                // Failures are only logged, and the previous list stays on screen.
                L.e("addresslist_fail:" + e);
            }

            @Override
            public void onResponse(String response) {
                L.e("addresslist:" + response);
                try {
                    // The body is first read as a JSONObject only to check status and msg. Once
                    // status is 1, the full body is parsed again with Gson.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        AddressListBean bean = new Gson().fromJson(response, AddressListBean.class);
                        // A null or empty list still resets the adapter with an empty list, so
                        // rows from an earlier load are cleared, and the no-data text is shown.
                        if (bean.getData() == null || bean.getData().size() == 0) {
                            nodata_txt.setVisibility(View.VISIBLE);
                            addressListAdapter.setData(new ArrayList<AddressListBean.DataBean>());
                        } else {
                            nodata_txt.setVisibility(View.GONE);
                            addressListAdapter.setData(bean.getData());
                        }
                    } else {
                        // Any other status shows the server's msg and leaves the current list as
                        // it is.
                        Toast.makeText(AddressListActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
