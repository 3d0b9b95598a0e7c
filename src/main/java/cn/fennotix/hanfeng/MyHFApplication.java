/*
 * Sets up process-wide state when the app starts: it hands itself to the utility library, saves
 * the default dialog colours, and creates and registers the WeChat SDK handle under the app id
 * from resources. It also keeps a static list of activities, so a flow that spans several screens
 * can finish them all at once.
 */
package cn.fennotix.hanfeng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.telvirex.library.utils.Utils;
import com.telvirex.library.widgets.HAlertDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

//全局Application：保存需要一起关闭的activity，微信api
public class MyHFApplication extends Application {

    public static IWXAPI api;//微信支付api

    /**
     * Assigned in onCreate, so getContext returns null until the Application has been created.
     */
    private static MyHFApplication instance;
    private static final List<Activity> activityList = new ArrayList<>();//需要一起关闭的activity

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);//把Application交给工具库
        new HAlertDialog.InitParam().save();//弹窗默认颜色
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        api.registerApp(getString(R.string.wx_app_id));
    }

    public static Context getContext() {
        return instance;
    }

    public static void setActivty(Activity activity) {//存放activity
        activityList.add(activity);
    }

    public static void clearAllActivty() {//清空存放的activity
        activityList.clear();
    }

    /**
     * Finishes each stored activity, then empties the list so finished activities are not held or
     * finished again.
     */
    public static void finishAllActivty() {//关闭存放的所有activity
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    public static int getListSize() {
        return activityList.size();
    }
}
