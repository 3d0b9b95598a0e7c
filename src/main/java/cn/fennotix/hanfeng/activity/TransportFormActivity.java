/*
 * Shows a screen titled 清单详情 with a back button that closes it. add_img is given this activity as
 * its click listener, but onClick acts only on btn_left, so a tap on add_img changes nothing.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fennotix.hanfeng.R;

import com.telnonix.BaseActivity;

/**
 * 运输
 */
public class TransportFormActivity extends BaseActivity implements View.OnClickListener {

    private TextView nav_title;
    private Button btn_left;
    private ImageView add_img;

    /**
     * Starts this activity from any Context, with no extras.
     */
    public static void tome(Context context) {
        context.startActivity(new Intent(context, TransportFormActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_form);
        initView();
    }

    private void initView() {

        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        add_img = (ImageView) findViewById(R.id.add_img);

        nav_title.setText("清单详情");

        btn_left.setOnClickListener(this);
        add_img.setOnClickListener(this);
    }

    /**
     * Only btn_left matches a case, and it finishes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
