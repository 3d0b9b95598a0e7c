/*
 * Lets the user choose one travel plan for an order and submit it. The caller passes an order id
 * and a list of plans through tome, and onCreate reads both back before initView gives the list to
 * a TravelListCheckAdapter. The adapter reports the checked row through planCheck, which stores
 * that plan's legs as a JSON string in plan. Pressing commit runs checkData, which posts id and
 * plan to the order endpoint. On success a dialog appears whose button closes the screen; on any
 * other status a toast appears.
 */
package cn.fennotix.hanfeng.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.adapter.TravelListCheckAdapter;
import cn.fennotix.hanfeng.bean.OrderListBean;
import cn.fennotix.hanfeng.utils.NoScrollLinearLayoutMannger;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.google.gson.Gson;
import com.telvirex.library.utils.ToastUtils;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelPlansActivity extends BaseActivity implements View.OnClickListener, TravelListCheckAdapter.PlanCheckCallBack {
    private TextView nav_title,commit;
    private Button btn_left;
    private RecyclerView process_list;
    private TravelListCheckAdapter adapter;
    private String id, plan;

    private List<OrderListBean.DataBean.PlansBean> planList;

    /**
     * The list is cast to Serializable for putExtra, so the list passed in must implement
     * Serializable or the cast throws ClassCastException. The keys "id" and "planList" must match
     * the ones onCreate reads.
     */
    public static void tome(Context context, String id, List<OrderListBean.DataBean.PlansBean> list) {
        Intent intent = new Intent(context, TravelPlansActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("planList", (Serializable) list);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_plans);
        Intent getdata = getIntent();
        id = getdata.getStringExtra("id");
        // Unchecked cast of the extra back to the plan list. This list is handed to the adapter,
        // and planCheck indexes into it.
        planList = (List<OrderListBean.DataBean.PlansBean>) getdata.getSerializableExtra("planList");
        initView();
    }

    private void initView() {
        nav_title = findViewById(R.id.nav_title);
        btn_left = findViewById(R.id.btn_left);
        process_list = findViewById(R.id.process_list);
        commit=findViewById(R.id.commit);
        nav_title.setText("选择行程方案");
        NoScrollLinearLayoutMannger wrapLinearLayoutManager = new NoScrollLinearLayoutMannger(TravelPlansActivity.this);
        process_list.setLayoutManager(wrapLinearLayoutManager);
        adapter = new TravelListCheckAdapter(TravelPlansActivity.this, planList, this);
        process_list.setAdapter(adapter);
        process_list.setFocusableInTouchMode(false);
        btn_left.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    /**
     * Each check overwrites plan with the JSON of the chosen plan's legs, so only the most recent
     * choice is submitted. plan stays null until a row is checked.
     */
    @Override
    public void planCheck(final int position) {
        plan=new Gson().toJson(planList.get(position).getLegs());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.commit:
                checkData();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Stops with a toast while no plan has been chosen (plan is null or empty). Otherwise it posts
     * the order id and the legs JSON as the form fields "id" and "plan".
     */
    private void checkData() {
        if (plan == null || plan.equals("")) {
            ToastUtils.showShort("请选择出行方案");
            return;
        }
        Map<String, String> map = new HashMap<>();
        String url = UrlManager.getInstance().getOrderMethod();
        map.put("id", id);
        map.put("plan", plan);
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // Status 1 means success and shows a dialog whose positive button finishes the
                    // activity. Any other status shows the server's "msg" text. A response that
                    // cannot be parsed as JSON only prints the stack trace and gives the user no
                    // message.
                    if (object.getInt("status") == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(TravelPlansActivity.this);
                        builder.setMessage("选择方案成功，工作人员会尽快出具准确行程和价格");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                               TravelPlansActivity.this.finish();
                            }
                        });
                        builder.create().show();
                    } else {
                        Toast.makeText(TravelPlansActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String data) {
                // Network failure shows a fixed failure toast, and the screen stays open so the
                // user can submit again.
                Toast.makeText(TravelPlansActivity.this, "选择方案失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
