/*
 * Collects a free-text note for an order and posts it with the order id, then closes the page on
 * success. Subclasses reuse the whole screen by assigning title and emptyTip in their constructor
 * and overriding url, which submit calls to get the endpoint. ReturnTicketActivity does this for
 * ticket returns.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//改签申请：填写说明后提交订单的改签申请
public class GaiqianActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_left;
    private TextView nav_title;
    private EditText content;
    private TextView commit;

    /**
     * Read from the launch intent in onCreate and sent as order_id.
     */
    private String orderId = "";//订单id
    private String note = "";//申请说明
    /**
     * Read by initView and by the empty-note check, so a subclass must assign them before
     * onCreate, for example in its constructor.
     */
    protected String title = "改签申请", emptyTip = "请填写改签说明";//退票申请页改写这些

    public static void tome(Context context, String orderId) {//跳转方法
        Intent intent = new Intent(context, GaiqianActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gaiqian);//改签、退票共用
        // An intent without the orderId extra gives null here, replacing the empty default.
        orderId = getIntent().getStringExtra("orderId");
        initView();
    }

    private void initView() {
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        content = (EditText) findViewById(R.id.content);
        commit = (TextView) findViewById(R.id.commit);

        nav_title.setText(title);

        btn_left.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.commit:
                // The note is trimmed, so input of only spaces counts as empty and shows emptyTip
                // instead of submitting.
                note = content.getText().toString().trim();
                if (note.equals("")) {
                    Toast.makeText(this, emptyTip, Toast.LENGTH_SHORT).show();
                } else {
                    submit();
                }
                break;
        }
    }

    /**
     * Endpoint hook: the base class posts the change-ticket request, and a subclass overrides this
     * to post elsewhere with the same order_id and note fields.
     */
    protected String url() {
        return UrlManager.getInstance().changeTicket();
    }

    private void submit() {//提交申请
        String url = url();
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        map.put("note", note);
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onResponse(String response) {
                L.e(title + ":" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's msg is shown for success and failure alike. Only status 1
                    // closes the page, so after a failure the note stays for another try.
                    Toast.makeText(GaiqianActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getInt("status") == 1) {//提交成功后关闭页面
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String err) {
                // Failures are only logged, with the page title as prefix, and the page stays
                // open.
                L.e(title + "_fail:" + err);
            }
        });
    }
}
