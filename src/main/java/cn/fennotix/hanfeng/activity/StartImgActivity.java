/*
 * Shows the launch image for two seconds, then opens MainActivity and finishes itself.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.fennotix.hanfeng.R;

import com.telnonix.BaseActivity;

//启动页，显示启动图片后进入首页
public class StartImgActivity extends BaseActivity {

    /**
     * Created with the activity, so the delayed task runs on the thread that built it.
     */
    private Handler handler = new Handler();

    public static void tome(Context c) {//跳转方法
        c.startActivity(new Intent(c, StartImgActivity.class));
    }

    private Runnable toMain = new Runnable() {
        @Override
        public void run() {
            MainActivity.tome(StartImgActivity.this);//跳转到首页
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_img);
        // If the user leaves within the two seconds, onDestroy removes this task, so MainActivity
        // is not opened from a closed page.
        handler.postDelayed(toMain, 2000);//显示2秒
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(toMain);//页面关闭时不再跳转
    }
}
