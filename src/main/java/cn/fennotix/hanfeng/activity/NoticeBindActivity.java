/*
 * Notification settings screen that sets its bar title and closes when the back button is pressed.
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

public class NoticeBindActivity extends BaseActivity implements View.OnClickListener {


    private TextView nav_title;
    private Button btn_left;
    private LinearLayout btn_left_ll;

    /**
     * Starts this screen from any Context with an explicit intent that carries no extras.
     */
    public static void tome(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NoticeBindActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_bind);
        initView();
    }

    private void initView() {
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        nav_title.setText("通知设置");
        btn_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // btn_left is the only view registered with this listener, so finishing is the only
        // action.
        switch (view.getId()){
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
