/*
 * Shows a feedback form. Submitting checks only that the text is not empty, then shows a success
 * toast and closes. The submit handler shown makes no request and saves nothing. Both the back
 * button and the layout around it close the page.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;

import com.telnonix.BaseActivity;

/**
 * 建议和意见
 */
public class FeedbackActivity extends BaseActivity {


    Button btn_submit_feedback;
    LinearLayout btn_left_ll;
    Button btn_left;
    TextView nav_title;
    private EditText content;

    //启动自己
    public static void toMe(Context context){
        // Starts the screen with no extras and not for a result, so nothing is returned to the
        // caller.
        Intent intent =new Intent(context,FeedbackActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        
    }

    /**
     * Wires the views and listeners. Unlike the other screens, it uses anonymous listeners instead
     * of implementing OnClickListener.
     */
    private void initView() {

        btn_submit_feedback = (Button) findViewById(R.id.btn_submit_feedback);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left_ll = (LinearLayout) findViewById(R.id.btn_left_ll);
        btn_left = (Button) findViewById(R.id.btn_left);
        content = (EditText) findViewById(R.id.content);
        nav_title.setText("建议和意见");

        //提交事件
        btn_submit_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验
                if(content.getText().toString().equals("")){
                    Toast.makeText(FeedbackActivity.this, "请填写问题", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The success toast and finish happen right after the non-empty check, with no
                // network call.
                Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        //点击返回
        btn_left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //点击返回
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
