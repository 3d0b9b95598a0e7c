package com.telnonix.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telnonix.R;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.ExchangeCity;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityUtils implements ExchangeCity {

    private static CityUtils cityUtils;
    private String url;
    private String url_international;
    private String show_url;
    private Context context;


    List<HotCity> hotCities = new ArrayList<HotCity>();
    List<City> citiesList = new ArrayList<City>();

    private CityUtils(){};

    public static CityUtils getInstance(){
        if(cityUtils!=null){
            cityUtils=null;
        }
        if(cityUtils==null){
            synchronized(CityUtils.class){
                cityUtils=new CityUtils();
            }
        }
        return cityUtils;
    }

    public void show(Context context, FragmentManager fm,String url , String url_international,MyOnPickListener mOnPickListener){
        this.context = context;
        this.url_international = url_international;
        this.url = url;
        this.show_url = url;
        getData(url,fm,mOnPickListener);
    }

    public void locationCity(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        },0);
    }

    /**
     * 安卓自带定位
     */
    public void AndroidLocation(){
        Criteria criteria = new Criteria();
        //实例化Criteria类
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        //设置低耗电
        criteria.setBearingAccuracy(Criteria.ACCURACY_MEDIUM);
        //设置中等精度
        criteria.setAltitudeRequired(false);
        //设置中海拔信息不需要
        criteria.setBearingRequired(false);
        //设置中方位信息不需要
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //设置高精确度
        criteria.setCostAllowed(false);
        //是否允许付费

        //得到LocationManager对象
        LocationManager mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        String mProvider = mLocationManager.getBestProvider(criteria, true);
        //获取可提供的位置供应者
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Location mLocation = null;
        if(!TextUtils.isEmpty(mProvider))
            mLocation = mLocationManager.getLastKnownLocation(mProvider);
        if(mLocation == null){
            mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (mLocation == null) {
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else if (mLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                mLocation = mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
        }
        if(mLocation == null){
            Toast.makeText(context, "定位失败,请确保打开定位权限", Toast.LENGTH_SHORT).show();
        }
    }

    public void refreshLocation(LocatedCity city){
        //重新定位完成后,调用该方法设置定位的结果
        CityPicker.getInstance().locateComplete(city, 132);
    }

    private void getData(String url,FragmentManager fm,MyOnPickListener mOnPickListener){
        Map<String,String> map = new HashMap<>();
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onFailure(String message) {
                showDialog(fm,mOnPickListener);
            }

            @Override
            public void onResponse(String message) {
                try{
                    initData(message,fm,mOnPickListener);
                }catch(JSONException e1){
                    Log.e("1",e1.toString());
                }
            }
        });

    }

    private void initData(String message,FragmentManager fm,MyOnPickListener mOnPickListener) throws JSONException{
        JSONObject jsonObject = new JSONObject(message);
        String status = jsonObject.getInt("status")+"";
        if(status.equals("1")){
            hotCities.clear();
            citiesList.clear();
            JSONObject jsonObjdata = jsonObject.getJSONObject("data");
            if(jsonObjdata.has("hot")){
                JSONArray jsHot = jsonObjdata.getJSONArray("hot");
                    for(int i = 0;i<jsHot.length();i++){
                        JSONObject hotCityObj = jsHot.getJSONObject(i);
                        String city_hot = hotCityObj.getString("name");
                        String hot_parent = hotCityObj.getString("parent_id");
                        String hot_id = hotCityObj.getString("id");
                        HotCity hotCity = new HotCity(city_hot, hot_parent, hot_id);
                        hotCities.add(hotCity);
                    }
            }
            if(jsonObjdata.has("all")){
                    JSONArray jsAll = jsonObjdata.getJSONArray("all");
                        for(int j  = 0;j<jsAll.length();j++){
                            JSONObject firstObj = jsAll.getJSONObject(j);
                            JSONArray allCity = firstObj.getJSONArray("city");
                            for(int k = 0;k < allCity.length();k++){
                                JSONObject secondCityObj = allCity.getJSONObject(k);
                                String city = secondCityObj.getString("name");
                                String city_pid = secondCityObj.getString("pid");
                                String cid = secondCityObj.getString("id");
                                String city_code = secondCityObj.getString("code");
                                String name_pinyin = secondCityObj.getString("name_pinyin");
                                String city2 = secondCityObj.getString("city2");
                                String city3 = secondCityObj.getString("city3");
                                City bindCity = new City(city,city_pid,name_pinyin,cid,city_code,city2,city3);
                                citiesList.add(bindCity);
                            }
                        }
                    }
            }
        showDialog(fm,mOnPickListener);
    }

    private void showDialog(FragmentManager fm,MyOnPickListener mOnPickListener){
        CityPicker.getInstance().setFragmentManager(fm)
                .enableAnimation(true).setAnimationStyle(R.style.DefaultCityPickerAnimation)
                .setHotCities(hotCities).setCityList(citiesList).setCallBack(this).setOnPickListener(new OnPickListener() {
            @Override
            public void onPick(int position,  City data) {
                mOnPickListener.onchoose(data);
            }
            @Override
            public void onLocate() {
            }
        }).show();
    }

    public interface MyOnPickListener{
        void onchoose(City data);
    }

    @Override
    public void clickHome() {
        this.show_url = this.url;
              exchangeData(this.url,"");
    }

    @Override
    public void clickInternational() {
        this.show_url = this.url_international;
        exchangeData(this.url_international,"");
    }

    @Override
    public void searchCity(String city) {
        exchangeData(this.show_url,city);
    }

    private void exchangeData(String url, String msg){

        Map<String,String> map = new HashMap<>();
        if(!msg.equals("")){
            map.put("keywords",msg);
        }
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onResponse(String message) {
                try{
                    initData_only(message);
                }catch(JSONException e1){
                    Log.e("1",e1.toString());
                }
            }
        });
    }

    private void initData_only(String message) throws JSONException{
        hotCities.clear();
        citiesList.clear();
        JSONObject jsonObject = new JSONObject(message);
        String status = jsonObject.getInt("status")+"";
        if(status.equals("1")){
            JSONObject jsonObjdata = jsonObject.getJSONObject("data");
            if(jsonObjdata.has("hot")){
                JSONArray jsHot = jsonObjdata.getJSONArray("hot");
                for(int i = 0;i<jsHot.length();i++){
                    JSONObject hotCityObj = jsHot.getJSONObject(i);
                    String city_hot = hotCityObj.getString("name");
                    String hot_parent = hotCityObj.getString("parent_id");
                    String hot_id = hotCityObj.getString("id");
                    HotCity hotCity = new HotCity(city_hot, hot_parent, hot_id);
                    hotCities.add(hotCity);
                }
            }
            if(jsonObjdata.has("all")){
                JSONArray jsAll = jsonObjdata.getJSONArray("all");
                for(int j  = 0;j<jsAll.length();j++){
                    JSONObject firstObj = jsAll.getJSONObject(j);
                    JSONArray allCity = firstObj.getJSONArray("city");
                    for(int k = 0;k < allCity.length();k++){
                        JSONObject secondCityObj = allCity.getJSONObject(k);
                        String city = secondCityObj.getString("name");
                        String city_pid = secondCityObj.getString("pid");
                        String cid = secondCityObj.getString("id");
                        String city_code = secondCityObj.getString("code");
                        String name_pinyin = secondCityObj.getString("name_pinyin");
                        String city2 = secondCityObj.getString("city2");
                        String city3 = secondCityObj.getString("city3");
                        City bindCity = new City(city,city_pid,name_pinyin,cid,city_code,city2,city3);
                        citiesList.add(bindCity);
                    }
                }
            }
        }
        CityPicker.getInstance().setHotCities(hotCities).setCityList(citiesList).update();
    }
}
