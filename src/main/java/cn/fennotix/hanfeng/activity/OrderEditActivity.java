/*
 * Collects the passengers and contact details for a trip order, then posts the order and moves to
 * the success screen. A caller passes the trip details through tome, and initView builds a
 * one-line summary from them. Tapping the passenger row opens PassengerListActivity with request
 * code 210. A reply with result code 211 fills contact_id with comma-joined ids, draws one row per
 * passenger and pre-fills phone and email. The commit button runs checkData, which needs a
 * passenger, a phone number and an email before ToCommit posts every field; a reply with status 1
 * hands the order code to OrderSuccessActivity.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.MyHFApplication;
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

public class OrderEditActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout order_person_ll;
    private Button btn_left;
    private TextView commit;
    private TextView nav_title;
    private TextView show_txt;
    private EditText note_edit;
    private EditText phone_edit;
    private EditText email_edit;
    private TextView c_person;
    private LinearLayout btn_left_ll;
    private Bundle bundle;
    private String contact_id;
    private String mobile;
    private String email;
    private String note;

    /**
     * The trip details travel under the extra key "bundle", the same key onCreate reads back. The
     * Bundle must carry is_back, start_date, departure and destination for the summary, plus type,
     * departure_id, destination_id and end_date for submitting.
     */
    public static void tome(Context context, Bundle bundle) {
        Intent intent = new Intent(context, OrderEditActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_edit);
        // initView and ToCommit both use this Bundle without a null check, so the screen has to be
        // opened with the extra present, as tome does.
        bundle = getIntent().getBundleExtra("bundle");
        initView();
    }

    private void initView() {
        show_txt = (TextView) findViewById(R.id.show_txt);
        c_person = (TextView) findViewById(R.id.c_person);
        commit = (TextView) findViewById(R.id.commit);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        order_person_ll = (LinearLayout) findViewById(R.id.order_person_ll);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        email_edit = (EditText) findViewById(R.id.email_edit);
        note_edit = (EditText) findViewById(R.id.note_edit);

        nav_title.setText("订单填写");
        // An is_back of "1" marks a round trip, and the summary then reads "start~end
        // departure-destination". Any other value drops the end date, giving "start
        // departure-destination". is_back must be present, because equals is called on it.
        if (bundle.getString("is_back").equals("1")) {
            show_txt.setText(bundle.getString("start_date") + "~" + bundle.getString("end_date") + " " + bundle.getString("departure") + "-" + bundle.getString("destination"));

        } else {
            show_txt.setText(bundle.getString("start_date") + " " + bundle.getString("departure") + "-" + bundle.getString("destination"));
        }


        btn_left.setOnClickListener(this);
        c_person.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_left:
                finish();
                break;
            case R.id.c_person:
                Intent intent = new Intent(this, PassengerListActivity.class);
                intent.putExtra("ischeck", true);
                // In selection mode the list returns result code 211 from its complete button.
                // onActivityResult only reacts to that code when it comes back for request code
                // 210.
                startActivityForResult(intent, 210);
                break;
            case R.id.commit:
                checkData();
                break;
        }
    }

    //验证数据
    private void checkData() {
        // contact_id stays null until a non-empty selection comes back from the passenger list, so
        // this check means at least one passenger is chosen.
        if (contact_id == null) {
            Toast.makeText(this, "请选择乘机人", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each value is trimmed before the empty check, so input made only of spaces counts as
        // empty. The note may stay empty and is still sent.
        mobile = phone_edit.getText().toString().trim();
        if (mobile.equals("")) {
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        email = email_edit.getText().toString().trim();
        if (email.equals("")) {
            Toast.makeText(this, "请填写邮箱", Toast.LENGTH_SHORT).show();
            return;
        }
        note = note_edit.getText().toString().trim();

        ToCommit();
    }

    private void ToCommit() {
        L.e("提交数据:" + bundle.getString("type") + "," + bundle.getString("departure_id") + "," + bundle.getString("destination_id") + "," + bundle.getString("start_date") + "," + bundle.getString("end_date") + "," + bundle.getString("is_back") + "," + contact_id + "," + mobile + "," + email + "," + note);
        String url = UrlManager.getInstance().OrderCommit();
        Map<String, String> map = new HashMap<>();
        map.put("type", bundle.getString("type"));
        map.put("departure_id", bundle.getString("departure_id"));
        map.put("destination_id", bundle.getString("destination_id"));
        map.put("start_date", bundle.getString("start_date"));
        // end_date is sent only for round trips, while is_back is always sent, so the server can
        // tell the two cases apart.
        if (bundle.getString("is_back").equals("1")) {
            map.put("end_date", bundle.getString("end_date"));
        }
        map.put("is_back", bundle.getString("is_back"));
        map.put("contact_id", contact_id);
        map.put("mobile", mobile);
        map.put("email", email);
        map.put("note", note);
        // The reply is expected as JSON with an integer status. A status of 1 means "data" holds
        // the order code; any other status shows the server's "msg". A body that fails to parse is
        // only printed.
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onFailure(String e) {
                L.e("提交订单失败：" + e);
            }

            @Override
            public void onResponse(String Response) {
                try {
                    JSONObject jsonObject = new JSONObject(Response);
                    if (jsonObject.getInt("status") == 1) {
                        String ordercode = jsonObject.getString("data");
                        // The application-level finishAllActivty call comes first. The success
                        // screen is then started from this activity's context, and this screen
                        // finishes itself.
                        MyHFApplication.finishAllActivty();
                        OrderSuccessActivity.tome(OrderEditActivity.this, ordercode);
                        finish();
                    } else {
                        Toast.makeText(OrderEditActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 211 for request 210 is handled. Leaving the list with the back button
        // returns neither, so the earlier selection and fields stay as they were.
        if (requestCode == 210 && resultCode == 211) {
            // Old rows and both contact fields are cleared first, so a new selection fully
            // replaces the previous one, even when it comes back empty.
            order_person_ll.removeAllViews();
            phone_edit.setText("");
            email_edit.setText("");
            // personIdList is a comma-joined id string, for example "12,15". An empty string means
            // nothing was ticked, and contact_id goes back to null so checkData blocks submitting.
            contact_id = data.getStringExtra("personIdList");
            if (contact_id.equals("")) {//一个乘机人也没选
                contact_id = null;
                return;
            }
            // Id i is paired with the extra "bundle"+i, which holds name, is_self, phone, email
            // and content. The loop expects one Bundle for each index.
            String[] idlist = contact_id.split(",");
            Bundle bundle1 = null;
            for (int i = 0; i < idlist.length; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.order_person_item, null);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView is_self = (TextView) view.findViewById(R.id.is_self);
                TextView content = (TextView) view.findViewById(R.id.content);
                Bundle bundle = data.getBundleExtra("bundle" + i);
                // The first passenger's Bundle is kept as the fallback source of contact details.
                if (i == 0) {
                    bundle1 = bundle;
                }
                name.setText(bundle.getString("name"));
                // A passenger flagged is_self "1" shows the marker and fills phone and email. If
                // several are flagged, the last one in the loop wins.
                if (bundle.getString("is_self").equals("1")) {
                    is_self.setVisibility(View.VISIBLE);
                    email_edit.setText(bundle.getString("email"));
                    phone_edit.setText(bundle.getString("phone"));
                } else {
                    is_self.setVisibility(View.GONE);
                }
                content.setText(bundle.getString("content"));
                order_person_ll.addView(view);
            }
            // If no self passenger filled the phone, the first selected passenger's phone and
            // email are used instead. For example, with "12,15" and neither flagged, the details
            // come from bundle0, which belongs to id 12.
            if (phone_edit.getText().toString().equals("") && bundle1 != null) {
                phone_edit.setText(bundle1.getString("phone"));
                email_edit.setText(bundle1.getString("email"));
            }

        }
    }

}
