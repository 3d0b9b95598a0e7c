/*
 * Lets the user view and edit a profile chain of continent, country, college and course, plus an
 * identity type. On creation getData loads the saved record, turning each "0" id into "" (not
 * chosen) and filling the labels. Each level's picker opens IdentityLocationActivity with the
 * parent id, and onActivityResult stores the picked id and clears every level below it. The
 * identity type comes from a dialog list built by getIdentity. OK runs checkdata, which posts
 * either a new record (commit) or an update (editCommit) depending on isedit.
 */
package cn.fennotix.hanfeng.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.MyHFApplication;
import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.adapter.TextAdapter;
import cn.fennotix.hanfeng.bean.ArchiveBean;
import cn.fennotix.hanfeng.bean.IdentityBean;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.google.gson.Gson;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIdentityActivity extends BaseActivity implements View.OnClickListener,
        TextAdapter.TextClickCallBack {
    private LinearLayout btn_left_ll;
    private Button btn_left;
    private TextView nav_title;
    private TextView zhou;
    private TextView guo;
    private TextView kschool;
    private TextView class_;
    private TextView identity_;
    private TextView ok;
    private TextView state_txt;
    private AlertDialog alertDialog;

    /**
     * Starts this screen with a plain intent that carries no extras.
     */
    public static void tome(Context context) {
        Intent intent = new Intent(context, MyIdentityActivity.class);
        context.startActivity(intent);
    }

    /**
     * Must be set before chooseDataPage, because onActivityResult switches on it to decide which
     * level the returned id belongs to.
     */
    private String type; //area,area_detail,college,college_detail

    /**
     * An empty string means not chosen; getData maps the server's "0" to "", and the onClick
     * guards and checkdata test only for "".
     */
    private String continent_id = "";//洲的id
    private String country_id = ""; //国家id
    private String college_id = ""; //学校id
    private String class_id = "";   //课程id
    private String identity_id = "";    //身份id

    /**
     * Paging for the identity list request; page stays 1 in this class, so each response clears
     * listIdenity before refilling it and repeat opens do not duplicate entries.
     */
    private int per = 20;
    private int page = 1;
    private List<IdentityBean> listIdenity = new ArrayList<>();

    /**
     * Set by getData when the saved record has a real continent; checkdata then calls editCommit
     * with editid instead of commit.
     */
    private boolean isedit = false;
    private String editid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_identity);
        initView();
    }

    private void initView() {
        nav_title = findViewById(R.id.nav_title);
        btn_left = findViewById(R.id.btn_left);
        zhou = findViewById(R.id.zhou);
        guo = findViewById(R.id.guo);
        kschool = findViewById(R.id.kschool);
        class_ = findViewById(R.id.class_);
        identity_ = findViewById(R.id.identity_);
        ok = findViewById(R.id.ok);
        state_txt = findViewById(R.id.state_txt);

        nav_title.setText("个人身份");

        btn_left.setOnClickListener(this);
        zhou.setOnClickListener(this);
        guo.setOnClickListener(this);
        kschool.setOnClickListener(this);
        class_.setOnClickListener(this);
        identity_.setOnClickListener(this);
        ok.setOnClickListener(this);

        // Runs after the listeners are attached so the loaded labels and ids are ready before any
        // picker can be opened.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                Finishseft();
                break;
            case R.id.zhou:
                // The continent level uses "0" as its parent id, so it needs no earlier choice.
                type = "area";
                chooseDataPage("0", "选择洲");
                break;
            case R.id.guo:
                // Each lower level needs its parent's id, so an empty id shows a toast and the
                // picker is not opened.
                if (continent_id.equals("")) {
                    Toast.makeText(this, "请先选择洲", Toast.LENGTH_SHORT).show();
                } else {
                    type = "area_detail";
                    chooseDataPage(continent_id, "选择国家");
                }
                break;
            case R.id.kschool:
                if (country_id.equals("")) {
                    Toast.makeText(this, "请先选择国家", Toast.LENGTH_SHORT).show();
                } else {
                    type = "college";
                    chooseDataPage(country_id, "选择学院");
                }
                break;
            case R.id.class_:
                if (college_id.equals("")) {
                    Toast.makeText(this, "请先选择学院", Toast.LENGTH_SHORT).show();
                } else {
                    type = "college_detail";
                    chooseDataPage(college_id, "选择课程");
                }
                break;
            case R.id.identity_:
                getIdentity();
                break;
            case R.id.ok:
                checkdata();
                break;
        }
    }

    /**
     * Posts with an empty parameter map and changes fields only when status is 1 and "data" is a
     * JSON object; any other shape leaves every field at its default.
     */
    private void getData() {
        String url = UrlManager.getInstance().getMyIdentity();
        Map<String,String> map = new HashMap<>();
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        if (jsonObject.opt("data") instanceof JSONObject) {
                            ArchiveBean bean = new Gson().fromJson(response, ArchiveBean.class);
                            // A record without continent_id stops here, so isedit stays false and
                            // every id stays "".
                            if (bean.getData().getContinent_id() == null) {
                                return;
                            }
                            // Example: a saved record with continent_id "0" counts as blank, so
                            // isedit stays false and OK adds a new record rather than editing.
                            if (!bean.getData().getContinent_id().equals("0")) {
                                isedit = true;
                            }
                            // The course name is read from the raw JSON key "class" and stored
                            // through setClass_str before the course label below uses it.
                            String className = jsonObject.getJSONObject("data").getString("class");
                            bean.getData().setClass_str(className);
                            editid = bean.getData().getId();
                            continent_id = bean.getData().getContinent_id();
                            // The same "0"-to-"" mapping is repeated for the country, college and
                            // course ids that follow.
                            if (!continent_id.equals("0")) {
                                zhou.setText(bean.getData().getContinent());
                            } else {
                                continent_id = "";//"0"：没选
                            }
                            country_id = bean.getData().getCountry_id();
                            if (!country_id.equals("0")) {
                                guo.setText(bean.getData().getCountry());
                            } else {
                                country_id = "";
                            }
                            college_id = bean.getData().getCollege_id();
                            if (!college_id.equals("0")) {
                                kschool.setText(bean.getData().getCollege());
                            } else {
                                college_id = "";
                            }
                            class_id = bean.getData().getClass_id();
                            if (!class_id.equals("0")) {
                                class_.setText(bean.getData().getClass_str());
                            } else {
                                class_id = "";
                            }
                            // The identity object may be absent; when present, its id is kept even
                            // if its name is empty, but the label is only set for a non-empty
                            // name.
                            if (bean.getData().getIdentity() != null) {
                                identity_id = bean.getData().getIdentity().getId();
                                if (!bean.getData().getIdentity().getName().equals("")) {
                                    identity_.setText(bean.getData().getIdentity().getName());
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, so the screen keeps whatever was filled
                    // before the failure.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String err) {

            }
        });
    }
    /**
     * Passes type, parent id and title to the picker under request code 310, which
     * onActivityResult matches.
     */
    private void chooseDataPage(String id, String title) {
        Intent intent = new Intent(this, IdentityLocationActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        startActivityForResult(intent, 310);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 311 with request 310 is handled; data is read without a null check, so
        // that result must carry the "content" bundle.
        if (requestCode == 310 && resultCode == 311) {
            Bundle bundle = data.getBundleExtra("content");
            switch (type) {
                case "area":
                    continent_id = bundle.getString("id");
                    zhou.setText(bundle.getString("value"));
                    // Example: picking a new continent empties the country, college and course ids
                    // and labels, so stale lower choices are never submitted under the new parent.
                    country_id = college_id = class_id = "";//换了上一级，下面的要重选
                    guo.setText("");
                    kschool.setText("");
                    class_.setText("");
                    break;
                case "area_detail":
                    country_id = bundle.getString("id");
                    guo.setText(bundle.getString("value"));
                    college_id = class_id = "";
                    kschool.setText("");
                    class_.setText("");
                    break;
                case "college":
                    college_id = bundle.getString("id");
                    kschool.setText(bundle.getString("value"));
                    class_id = "";
                    class_.setText("");
                    break;
                case "college_detail":
                    class_id = bundle.getString("id");
                    class_.setText(bundle.getString("value"));
                    break;
            }

        }
    }
    /**
     * Every tap fetches the list again and builds a fresh dialog; network failures are only
     * logged.
     */
    private void getIdentity() {
        String url = UrlManager.getInstance().getIdentityList();
        Map<String,String> map = new HashMap<>();
        map.put("per", per + "");
        map.put("page", page + "");
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onResponse(String response) {
                L.e("identity:" + response);
                if (page == 1) {
                    listIdenity.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        IdentityBean bean = new IdentityBean();
                        bean.setId(array.getJSONObject(i).getString("id"));
                        bean.setName(array.getJSONObject(i).getString("name"));
                        listIdenity.add(bean);
                    }
                    // The adapter reports taps to this activity, so a choice arrives in
                    // textAdapterItemClick.
                    View v = LayoutInflater.from(MyIdentityActivity.this).inflate(R.layout.identity_list_layout, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyIdentityActivity.this);
                    builder.setView(v);
                    RecyclerView list = v.findViewById(R.id.identity_list_recy);
                    list.setLayoutManager(new LinearLayoutManager(MyIdentityActivity.this));
                    list.addItemDecoration(new DividerItemDecoration(MyIdentityActivity.this, DividerItemDecoration.VERTICAL));
                    TextAdapter adapter = new TextAdapter(MyIdentityActivity.this, MyIdentityActivity.this);
                    list.setAdapter(adapter);
                    adapter.setList(listIdenity);
                    // Overwrites the previous dialog reference, so textAdapterItemClick dismisses
                    // the dialog from the latest tap.
                    alertDialog = builder.create();
                    alertDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String err) {
                L.e("identity_fail:" + err);
            }
        });
    }

    @Override
    public void textAdapterItemClick(String id, String value) {
        // Closes the dialog and then stores the picked id and name as the current identity.
        alertDialog.dismiss();
        identity_id = id;
        identity_.setText(value);
    }

    /**
     * Continent, country and identity are required and checked in that order, so only the first
     * missing one is reported; college and course may stay empty.
     */
    private void checkdata() {
        if (continent_id.equals("")) {
            Toast.makeText(this, "请选择洲", Toast.LENGTH_SHORT).show();
        } else if (country_id.equals("")) {
            Toast.makeText(this, "请选择国家", Toast.LENGTH_SHORT).show();
        } else if (identity_id.equals("")) {
            Toast.makeText(this, "请选择身份", Toast.LENGTH_SHORT).show();
        } else if (isedit) {
            editCommit();
        } else {
            commit();
        }
    }
    /**
     * Sends all five ids; an unchosen college or course goes out as "".
     */
    private void commit() {
        String url = UrlManager.getInstance().addMyIdentity();
        Map<String,String> map = new HashMap<>();
        map.put("continent_id", continent_id);
        map.put("country_id",country_id);
        map.put("college_id",college_id);
        map.put("class_id",class_id);
        map.put("identity_id",identity_id);
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onResponse(String response) {
                L.e("Addmyidentity:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        Toast.makeText(MyIdentityActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        getData();//读回保存的身份，再按确定时修改它
                    } else {
                        Toast.makeText(MyIdentityActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String err) {
                L.e("Addmyidentity_fail:" + err);
            }
        });
    }
    /**
     * Same fields as commit plus the record id; success only shows a toast, and the screen is not
     * reloaded.
     */
    private void editCommit() {
        String url = UrlManager.getInstance().editMyIdentity();
        Map<String,String> map = new HashMap<>();
        map.put("id", editid);
        map.put("continent_id", continent_id);
        map.put("country_id",country_id);
        map.put("college_id",college_id);
        map.put("class_id",class_id);
        map.put("identity_id",identity_id);
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onResponse(String response) {
                L.e("Addmyidentity:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        Toast.makeText(MyIdentityActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyIdentityActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String err) {
                L.e("Addmyidentity_fail:" + err);
            }
        });
    }
    /**
     * When MyHFApplication.getListSize() is above zero, it calls clearAllActivty and starts
     * MainActivity before finishing this screen.
     */
    private void Finishseft() {
        if (MyHFApplication.getListSize() > 0) {
            MyHFApplication.clearAllActivty();
            MainActivity.tome(this);
        }
        finish();
    }
    /**
     * The back key takes the same exit path as the on-screen back button, and the event is still
     * passed on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Finishseft();
        }
        return super.onKeyDown(keyCode, event);
    }

}
