/*
 * Shows the order code returned after an order is submitted, and lets the user either leave or
 * jump to the order list. tome passes the code as the extra "ordercode", and onCreate reads it
 * before initView so the label can show it.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fennotix.hanfeng.R;

import com.telnonix.BaseActivity;

public class OrderSuccessActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_left;
    private TextView nav_title;
    private TextView order_code;
    private TextView tomy_order;
    /**
     * The field starts as "", but onCreate overwrites it with the extra. That value is null when
     * the extra is absent, and initView then leaves the code label untouched.
     */
    private String ordercode = "";
    private LinearLayout btn_left_ll;

    public static void tome(Context context, String order) {
        Intent intent = new Intent(context, OrderSuccessActivity.class);
        intent.putExtra("ordercode", order);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        ordercode = getIntent().getStringExtra("ordercode");
        initView();
    }

    private void initView() {
        tomy_order = (TextView) findViewById(R.id.tomy_order);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        order_code = (TextView) findViewById(R.id.order_code);

        nav_title.setText("订单提交成功");
        if (ordercode != null) {
            order_code.setText("订单编号：" + ordercode);
        }


        btn_left.setOnClickListener(this);
        tomy_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_left:
                finish();
                break;
            case R.id.tomy_order:
                // Opens the order list with true, then finishes this screen so that pressing back
                // from the order list does not return here.
                MyOrderListActivity.tome(this, true);
                finish();
                break;

        }
    }
}
