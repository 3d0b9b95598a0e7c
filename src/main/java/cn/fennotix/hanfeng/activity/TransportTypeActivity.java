/*
 * Shows a screen for picking a transport type, with its title set in code, a back button that
 * closes it, and two option rows (fly and sea) that each open the transport form screen. Callers
 * start it through the static tome helper. initView has to run after setContentView because it
 * looks up views in the inflated layout.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fennotix.hanfeng.R;

import com.telnonix.BaseActivity;

public class TransportTypeActivity extends BaseActivity implements View.OnClickListener {
    private TextView nav_title;
    private Button btn_left;
    private RecyclerView transport_list;
    private LinearLayout sea_transport_ll, fly_transport_ll;

    /**
     * Starts this screen from any Context with a plain Intent that carries no extras.
     */
    public static void tome(Context context) {
        Intent intent = new Intent(context, TransportTypeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_type);
        initView();
    }

    /**
     * Binds the layout's views and sends clicks from the back button and both option rows to this
     * activity's onClick.
     */
    private void initView() {
        nav_title = findViewById(R.id.nav_title);
        btn_left = findViewById(R.id.btn_left);
        transport_list = findViewById(R.id.transport_list);
        sea_transport_ll = findViewById(R.id.sea_transport_ll);
        fly_transport_ll = findViewById(R.id.fly_transport_ll);
        nav_title.setText("选择运输方式");
        btn_left.setOnClickListener(this);
        fly_transport_ll.setOnClickListener(this);
        sea_transport_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            // The fly row and the sea row both start TransportFormActivity the same way, and no
            // extra tells the form which row was chosen.
            case R.id.fly_transport_ll:
                TransportFormActivity.tome(TransportTypeActivity.this);
                break;
            case R.id.sea_transport_ll:
                TransportFormActivity.tome(TransportTypeActivity.this);
                break;
        }
    }
}
