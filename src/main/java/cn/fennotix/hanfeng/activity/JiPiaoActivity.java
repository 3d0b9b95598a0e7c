/*
 * Collects a flight booking request and hands it to OrderEditActivity. The field type holds the
 * route mode: "3" (the default) picks a city at both ends, "1" picks a city to depart from and a
 * college as destination, and "2" the reverse. The click handler moves between modes and clears
 * whichever end changes kind. Cities come from the CityUtils picker, colleges from
 * ChoosecollegeActivity through onActivityResult, and dates from CalendarActivity; startOrend and
 * timeType record which end or which date a pending pick belongs to. tobook validates the picks
 * before packing everything into a bundle, and a question list is loaded from the article endpoint
 * at start-up.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.MyHFApplication;
import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.adapter.QuestionListAdapter;
import cn.fennotix.hanfeng.bean.ArticleBean;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.google.gson.Gson;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.ui.calendar.CalendarActivity;
import com.telnonix.ui.calendar.DateBean;
import com.telnonix.utils.CityUtils;
import com.telnonix.utils.CommonMethod;
import com.zaaach.citypicker.model.City;

import java.util.HashMap;
import java.util.Map;

/****
 * 机票下单界面
 */
public class JiPiaoActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView question_list;
    private QuestionListAdapter questionListAdapter;

    private TextView city,end_city;
    private TextView booking;
    private ImageView motop;
    private RadioButton tokyuan,ctoc;
    private ImageView change_city;

    private TextView start_date_txt;
    private TextView back_date_txt;
    private CheckBox back_check;
    private LinearLayout back_ll;
    private TextView back_check_txt;

    /**
     * Either "start" or "back". It is set just before the calendar opens so that the result lands
     * in the right date field.
     */
    private String timeType;
    private String start_date;
    private String end_date;

    public static void tome(Context context){
        context.startActivity(new Intent(context, JiPiaoActivity.class));
    }

    /**
     * Route mode "1", "2" or "3", passed unchanged to the order editor.
     */
    private String type = "3";

    /**
     * The ids are what tobook checks, and the names travel alongside them to the order editor.
     * change_city swaps both pairs together.
     */
    private String departure_id="";
    private String departure="";
    private String destination_id="";
    private String destination="";
    /**
     * "1" for a round trip and "0" otherwise. Both the checkbox listener and the back_check_txt
     * click keep it in step with back_check and back_ll.
     */
    private String is_back="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_piao);
        initView();
    }

    private void initView() {
        question_list = (RecyclerView) findViewById(R.id.question_list);
        city = (TextView) findViewById(R.id.city);
        end_city = (TextView) findViewById(R.id.end_city);
        booking = (TextView) findViewById(R.id.booking);
        motop = (ImageView) findViewById(R.id.motop);
        tokyuan = (RadioButton) findViewById(R.id.tokyuan);
        ctoc = (RadioButton) findViewById(R.id.ctoc);
        change_city = (ImageView) findViewById(R.id.change_city);
        start_date_txt = (TextView) findViewById(R.id.start_date_txt);
        back_date_txt = (TextView) findViewById(R.id.back_date_txt);
        back_check = (CheckBox) findViewById(R.id.back_check);
        back_ll = (LinearLayout) findViewById(R.id.back_ll);
        back_check_txt = (TextView)findViewById(R.id.back_check_txt);

        question_list.setLayoutManager(new LinearLayoutManager(this));
        question_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        questionListAdapter = new QuestionListAdapter(this);
        question_list.setAdapter(questionListAdapter);

        back_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    is_back="1";
                    back_ll.setVisibility(View.VISIBLE);
                }else {
                    is_back="0";
                    back_ll.setVisibility(View.GONE);
                }
            }
        });
        // Prefilled from CommonMethod.getTomoData(). tobook reads the text back, so this value is
        // submitted unless the user picks another date.
        start_date_txt.setText(CommonMethod.getTomoData());

        city.setOnClickListener(this);
        end_city.setOnClickListener(this);
        booking.setOnClickListener(this);
        motop.setOnClickListener(this);
        tokyuan.setOnClickListener(this);
        ctoc.setOnClickListener(this);
        change_city.setOnClickListener(this);
        start_date_txt.setOnClickListener(this);
        back_date_txt.setOnClickListener(this);
        back_check_txt.setOnClickListener(this);
        getData();

    }

    private void getData() {
        String url = UrlManager.getInstance().articleList();
        Map<String,String> params = new HashMap<>();
        // Fixed category id for the article endpoint. Failures are ignored and leave the question
        // list as it was.
        params.put("catid","116");
        OkHttpUtils.getInstance().post(url, params, new BaseListener() {
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onResponse(String response) {
                // The parsed data list goes straight to the adapter.
                ArticleBean bean = new Gson().fromJson(response, ArticleBean.class);
                questionListAdapter.setData(bean.getData());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.motop:
                finish();
                break;
            case R.id.booking:  //预订跳转至订单编辑页
                tobook();
                break;
            case R.id.tokyuan:
                // Acts only from mode "3": the destination becomes the college end, so its
                // previous city id and text are dropped. Pressing it in mode "1" or "2" changes
                // nothing.
                if (type.equals("3")){
                    destination_id ="";
                    end_city.setText("请选择");
                    type="1"; //只选出发城市
                }
                break;
            case R.id.ctoc:
                // Going back to city-to-city clears whichever end held a college: the destination
                // in mode "1", the departure in mode "2".
                if (type.equals("1")){
                    destination_id ="";
                    end_city.setText("请选择");
                    type="3"; //城市到城市
                }else if (type.equals("2")){
                    departure_id ="";
                    city.setText("请选择");
                    type="3"; //城市到城市
                }
                break;
            case R.id.change_city:
                //切换城市
                if (type.equals("1")){
                    type="2"; //只选目的城市
                }else if (type.equals("2")){
                    type="1"; //只选出发城市
                }
                String s = departure_id;
                departure_id = destination_id;
                destination_id = s;

                String name = departure;
                departure = destination;
                destination = name;

                String s1 = city.getText().toString();
                String s2 = end_city.getText().toString();
                city.setText(s2);
                end_city.setText(s1);
                break;
            case R.id.city: //出发城市
                // startOrend is set before the picker opens because both the city callback and
                // onActivityResult read it to decide which end to fill.
                startOrend = "start";
                if (type.equals("1")||type.equals("3")){//选城市
                    Location();
                }else if (type.equals("2")){//选院校
                    getCollege();
                }
                break;
            case R.id.end_city: //目的地城市
                startOrend = "end";
                // In mode "1" the destination is the college end; in modes "2" and "3" it is a
                // city.
                if (type.equals("1")){//选院校
                    getCollege();
                }else {//选城市
                    Location();
                }
                break;
            case R.id.start_date_txt:
                timeType="start";
                ChooseStartTime();
                break;
            case R.id.back_date_txt:
                timeType="back";
                ChooseStartTime();
                break;
            case R.id.back_check_txt:
                // Toggles the round trip by hand and then flips the checkbox. Its listener writes
                // the same is_back and visibility again, so the flag, the checkbox and back_ll
                // stay consistent.
                if (is_back.equals("0")){
                    is_back="1";
                    back_ll.setVisibility(View.VISIBLE);
                }else {
                    is_back="0";
                    back_ll.setVisibility(View.GONE);
                }
                back_check.setChecked(!back_check.isChecked());
                break;
        }
    }

    private void tobook() {
        // An empty id means that end has not been picked yet. Both ids start as "" and the mode
        // switches reset them to "".
        if (departure_id.equals("")){
            Toast.makeText(this,"请选择出发地点",Toast.LENGTH_SHORT).show();
            return;
        }
        if (destination_id.equals("")){
            Toast.makeText(this,"请选择目的地",Toast.LENGTH_SHORT).show();
            return;
        }
        start_date = start_date_txt.getText().toString();
        end_date = back_date_txt.getText().toString();
        // A round trip needs a return date, and back_date_txt still showing the placeholder "请选择"
        // means none was picked. One-way bookings still send whatever that text holds as end_date.
        if (is_back.equals("1")&&end_date.equals("请选择")){
            Toast.makeText(this,"请选择返回日期",Toast.LENGTH_SHORT).show();
            return;
        }
        MyHFApplication.clearAllActivty();
        MyHFApplication.setActivty(this);
        // Every selection goes into the bundle, including the mode in type and the round-trip
        // flag.
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        bundle.putString("departure",departure);
        bundle.putString("destination",destination);
        bundle.putString("departure_id",departure_id);
        bundle.putString("destination_id",destination_id);
        bundle.putString("start_date",start_date);
        bundle.putString("end_date",end_date);
        bundle.putString("is_back",is_back);
        OrderEditActivity.tome(this,bundle);
    }


    //获取时间
    private void ChooseStartTime() {
        // Request code 4132 routes the single-date result to onActivityResult. The same call
        // serves both dates, and timeType tells them apart.
        CalendarActivity.startForResult(this, CalendarActivity.MODE.SINGLE.toNumber(), null, 4132);
    }

    public void Location(){
        String dCity = UrlManager.getInstance().getDCity();
        String city = UrlManager.getInstance().getCity();
        // The picker receives the values from getDCity() and getCity(). The chosen city fills the
        // end named by startOrend at the moment of the pick, and a null choice changes nothing.
        CityUtils.getInstance().show(this, getSupportFragmentManager(),dCity,city, new CityUtils.MyOnPickListener() {
            @Override
            public void onchoose(City data) {
                if (data==null)return;
                String name =  data.getName();
                String id =  data.getId();
                data.getProvince();
                if (startOrend.equals("start")){
                    departure_id = id;
                    JiPiaoActivity.this.city.setText(name);
                    departure = name;
                }else if (startOrend.equals("end")){
                    destination_id = id;
                    end_city.setText(name);
                    destination = name;
                }
            }
        });
    }

    public void getCollege(){
        // onActivityResult matches request code 410 together with result code 311.
        Intent intent = new Intent(this,ChoosecollegeActivity.class);
        startActivityForResult(intent,410);
    }

    /**
     * "start" or "end", defaulting to "start" until either city field is tapped.
     */
    private String startOrend = "start";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //院校选择返回结果
        if (requestCode==410&&resultCode==311){
            Bundle content = data.getBundleExtra("content");
            if (startOrend.equals("start")){
                departure_id = content.getString("id");
                city.setText(content.getString("value"));
                departure = content.getString("value");
            }else if (startOrend.equals("end")){
                destination_id = content.getString("id");
                end_city.setText(content.getString("value"));
                destination = content.getString("value");
            }
            return;
        }else if (requestCode==4132){//日期选择返回结果
            // A cancelled calendar can return no intent or a code other than RESULT_OK, and both
            // leave the dates unchanged.
            if (data==null)return;
            if (resultCode== RESULT_OK) {
                // 单选时期
                DateBean  resultDate= (DateBean) data.getSerializableExtra("resultDate");
                DateBean  resultDate_back= (DateBean) data.getSerializableExtra("resultDate_back");
                // Both the field and the text view are updated. tobook rereads the text views when
                // booking.
                if (timeType.equals("start")){
                    start_date_txt.setText(resultDate.getFomartTag());
                    start_date = resultDate.getFomartTag();
                }else {
                    back_date_txt.setText(resultDate.getFomartTag());
                    // The return date text is also recoloured to #444444 once a date is set.
                    back_date_txt.setTextColor(Color.parseColor("#444444"));
                    end_date = resultDate.getFomartTag();
                }
            }
        }
    }
}
