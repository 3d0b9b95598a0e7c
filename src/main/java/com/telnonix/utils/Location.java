/*
 * Reads the device's last known position without requesting a new fix, and posts it to the given
 * URL as a "coordinate" form field through OkHttpUtils. When the JSON reply has status 1, its
 * "data" string goes to the caller's handler as Message.obj. Missing permission, no location, a
 * failed request, any other status or unparsable JSON all send no message, so the handler only
 * ever sees success.
 */
package com.telnonix.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Location {

    public static void AndroidLocation(final Context context, String url, final Handler handler){

        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW); //低功耗
        criteria.setBearingAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setAccuracy(Criteria.ACCURACY_FINE); //高精度
        criteria.setCostAllowed(false);
        String bestProvider = null;
        android.location.Location location = null;
        LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With enabledOnly true this may return null when no enabled provider matches, which the
        // isEmpty check below treats as no result.
        bestProvider = locManager.getBestProvider(criteria, true);

        // Without fine or coarse permission it returns silently, with no toast and no request.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (!TextUtils.isEmpty(bestProvider)) {
            location = locManager.getLastKnownLocation(bestProvider);
        }
        if (location == null){
            // Only the first enabled provider in GPS, network, passive order is asked; if it has
            // no cached fix, no other provider is tried and the toast below is shown.
            if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else if (locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else if (locManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                location = locManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
        }

        if (location == null){
            Toast.makeText(context,"定位失败,请确保打开定位权限",Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String,String> map = new HashMap<>();
        // Longitude comes first, so a fix at latitude 39.9 and longitude 116.4 is sent as
        // "116.4,39.9".
        map.put("coordinate",location.getLongitude()+","+location.getLatitude());

        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onFailure(String s) {

            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // A missing or non-integer status throws JSONException, which is caught and
                    // printed, and the handler gets no message.
                    int status = jsonObject.getInt("status");
                    if (status == 1){
                        String data = jsonObject.getString("data");

                        Message msg = new Message();
                        msg.obj = data;
                        handler.sendMessage(msg);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }



}
