/*
 * Shows a list of areas or colleges fetched from the server, lets the user filter it by text, and
 * returns the tapped entry to the caller. onCreate reads the "type", "id" and "title" extras.
 * initView then picks the endpoint and the "pid" parameter from type, wires the adapter and starts
 * getData. The parsed response is kept in cityBean, which both the search handler and the
 * empty-query restore read, so searching has no effect until a readable response with a list has
 * arrived. A tap comes back through CityItemClick, which ends the screen with result code 311 and an
 * "id"/"value" bundle.
 */
package cn.fennotix.hanfeng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.adapter.IdentityCityListAdapter;
import cn.fennotix.hanfeng.bean.CityBean;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 地区/院校列表选择界面
 */

public class IdentityLocationActivity extends BaseActivity implements IdentityCityListAdapter.CityCallBack{

    private Button btn_left;
    private TextView nav_title;
    private LinearLayout btn_left_ll;
    private EditText search_edit;
    private TextView nodata_txt;

    /**
     * Expected to be one of the four constants below, since it decides both the endpoint and
     * whether "pid" is sent.
     */
    private String type = "";   //地区还是院校
    private String id="";   //地区id
    private String title = "";  //标题
    private String url = "";
    private RecyclerView recycler_list;
    private IdentityCityListAdapter cityListAdapter;
    /**
     * Last parsed server response. It is null until a readable response with a list has come, and it
     * is the source for both filtering and restoring the full list.
     */
    CityBean cityBean;

    public static final String AREA = "area"; //地区列表,没有id
    public static final String AREA_EDTAIL = "area_detail"; //地区列表,有id
    public static final String COLLEGE = "college";   //院校
    public static final String COLLEGE_DETAIL = "college_detail";   //院校详情



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_location);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        id = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        initView();
    }

    /**
     * Filled once in initView: AREA sends no parameters, and the other three types send "pid" with
     * the id extra.
     */
    Map<String,String> params = new HashMap<>();

    private void initView() {
        btn_left = (Button) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);
        search_edit = (EditText) findViewById(R.id.search_edit);
        recycler_list = (RecyclerView) findViewById(R.id.recycler_list);
        nodata_txt = (TextView)findViewById(R.id.nodata_txt);

        nav_title.setText(title);

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The caller must pass a "type" extra, because switching on a null String throws
        // NullPointerException. A value outside the four constants leaves url empty. AREA and
        // AREA_EDTAIL share one endpoint and differ only in sending "pid".
        switch (type){
            case AREA:  //地区列表,没有id
                url = UrlManager.getInstance().getArea_detal();
                break;
            case AREA_EDTAIL:   //地区列表,有id
                url = UrlManager.getInstance().getArea_detal();
                params.put("pid",id);
                break;
            case COLLEGE:   //院校
                url = UrlManager.getInstance().getCollegelist();
                params.put("pid",id);
                break;
            case COLLEGE_DETAIL: //院校详情
                url = UrlManager.getInstance().getCollegeDetail();
                params.put("pid",id);
                break;
        }

        // The activity is passed both as context and as the CityCallBack, so row taps arrive at
        // CityItemClick below.
        cityListAdapter = new IdentityCityListAdapter(this,this);
        recycler_list.setLayoutManager(new LinearLayoutManager(this));
        recycler_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycler_list.setAdapter(cityListAdapter);
        // The request is asynchronous, so the list stays empty until onResponse runs.
        getData();

        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled and consumed by returning true. Any
                // other action returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    hideSoftInput(IdentityLocationActivity.this,search_edit);
                    String search_key = textView.getText().toString();
                    // An empty query restores the full server list instead of filtering, but only
                    // once a response has been stored.
                    if (!search_key.equals("")){
                        //搜索
                        searchCity(search_key);
                    }else if (cityBean!=null){
                        //真实列表
                        cityListAdapter.setData(cityBean.getData());
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Reused for every search, and the adapter is handed this same instance each time, so it is
     * cleared before being refilled.
     */
    List<CityBean.DataBean> listsearch = new ArrayList<>();

    private void searchCity(String search_key) {
        listsearch.clear();
        // Before a readable response with a list there is nothing to search, and the adapter keeps
        // whatever it already shows.
        if (cityBean==null)return;
        for (int i=0;i<cityBean.getData().size();i++){
            // Matching is a case-sensitive substring test, applied to the name and to the value,
            // each only when non-null; an entry matching both is listed once. For example, the key
            // "an" matches the name "Hunan".
            if (cityBean.getData().get(i).getName()!=null&&cityBean.getData().get(i).getName().contains(search_key)){
                listsearch.add(cityBean.getData().get(i));
            }else if (cityBean.getData().get(i).getValue()!=null&&cityBean.getData().get(i).getValue().contains(search_key)){
                listsearch.add(cityBean.getData().get(i));
            }
        }
        // An empty result still reaches the adapter, so the list is emptied rather than left
        // showing the previous rows.
        if (listsearch.size()==0){
            Toast.makeText(IdentityLocationActivity.this,"没有搜索到相关内容",Toast.LENGTH_SHORT).show();
        }
        cityListAdapter.setData(listsearch);
    }

    /**
     * Any exception from the service lookup or the hide call is printed and otherwise ignored.
     * HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
     */
    public static void hideSoftInput(Activity context, EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * JiPiaoActivity.onActivityResult checks for exactly this result code 311 and a "content"
     * bundle with "id" and "value" keys, so both sides must change together.
     */
    @Override
    public void CityItemClick(String id, String value) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        bundle.putString("value",value);
        intent.putExtra("content",bundle);
        setResult(311, intent);
        finish();

    }

    private void getData() {
        OkHttpUtils.getInstance().post(url, params, new BaseListener() {
            @Override
            public void onFailure(String msg) {
                L.e("IdentityLocation_fail"+msg);
            }

            @Override
            public void onResponse(String response) {
                L.e("IdentityLocation"+response);
                // The whole response is parsed into CityBean; an empty or unreadable reply, or one
                // without a data list, leaves cityBean null. nodata_txt is shown when the data list
                // is null or empty and hidden otherwise.
                try {
                    cityBean = new Gson().fromJson(response, CityBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (cityBean == null || cityBean.getData()==null){
                    cityBean = null;//没有列表，也就没有可搜的
                    nodata_txt.setVisibility(View.VISIBLE);
                }else if (cityBean.getData()!=null&&cityBean.getData().size()==0){
                    nodata_txt.setVisibility(View.VISIBLE);
                }else {
                    nodata_txt.setVisibility(View.GONE);
                }
                // The adapter is updated only for a non-null list, so a reply without data leaves
                // the current rows in place.
                if (cityBean != null && cityBean.getData()!=null){
                    cityListAdapter.setData(cityBean.getData());
                }
            }
        });
    }


}
