/*
 * Settings screen with three actions: clearing the app cache, logging out and opening the feedback
 * screen. Clearing runs in two steps. clearCache shows a dialog and reads the cache size. If the
 * size is not "0K", it waits 300 ms and posts a message to handler. The handler's callback reads
 * the size again, clears the cache, closes the same dialog and reports what was removed. Logging
 * out asks for confirmation, blanks the stored token, user id and user name, closes all activities
 * through MyHFApplication and then opens LoginActivity.
 */
package cn.fennotix.hanfeng.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.MyHFApplication;
import cn.fennotix.hanfeng.R;

import com.telnonix.BaseActivity;
import com.telnonix.utils.ClearMemoryUtils;
import com.telnonix.utils.SpUtils;

public class My_SysManagerActivity extends BaseActivity implements View.OnClickListener {


    private TextView nav_title;
    private Button btn_left;
    private LinearLayout btn_left_ll;
    private LinearLayout clear, close_ll, suggest_ll;
    /**
     * Keeps its previous value when getTotalCacheSize throws. On first use that is the empty
     * string, which is not "0K", so clearing still goes ahead.
     */
    private String clear_count = "";
    /**
     * Shared between clearCache, which creates and shows it, and the handler callback, which
     * dismisses it. The callback therefore depends on clearCache having run first.
     */
    private Dialog dialog;


    /**
     * Starts this screen from any Context with an explicit intent that carries no extras.
     */
    public static void tome(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, My_SysManagerActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my__sys_manager);
        initView();
    }

    private void initView() {
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        clear = (LinearLayout) findViewById(R.id.clear);
        close_ll = (LinearLayout) findViewById(R.id.close_ll);
        suggest_ll = (LinearLayout) findViewById(R.id.suggest_ll);
        nav_title.setText("系统管理");
        btn_left.setOnClickListener(this);
        clear.setOnClickListener(this);
        close_ll.setOnClickListener(this);
        suggest_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.clear:
                clearCache();
                break;
            case R.id.close_ll:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定退出?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The three stored values are blanked before LoginActivity is started, so
                        // they are already empty when the login screen opens.
                        SpUtils.getInstance(My_SysManagerActivity.this).setToken("");
                        SpUtils.getInstance(My_SysManagerActivity.this).setUserid("");
                        SpUtils.getInstance(My_SysManagerActivity.this).setUserName("");
                        MyHFApplication.finishAllActivty();
                        LoginActivity.tome(My_SysManagerActivity.this);
                        finish();
                    }
                });
                // A null listener means the cancel button only closes the dialog and nothing is
                // cleared.
                builder.setNegativeButton("取消", null);
                builder.create().show();
                break;
            case R.id.suggest_ll:
                FeedbackActivity.toMe(this);
                break;
        }
    }

    public void clearCache() {
        // Built with no title, message or buttons. It only shows that work is in progress and is
        // dismissed on both branches below.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        try {
            clear_count = ClearMemoryUtils.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Matches the exact text returned by ClearMemoryUtils. Any other value, including an empty
        // string left after an exception, takes the clearing path.
        if (clear_count.equals("0K")) {
            dialog.dismiss();
            Toast.makeText(this, "已经是最佳状态", Toast.LENGTH_SHORT).show();
        } else {
            // The runnable does no clearing itself. It sends an empty message to the same handler,
            // so the work runs in handleMessage on the handler's thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.obtainMessage().sendToTarget();
                }
            }, 300);
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to the looper of that thread.
     * Returning true marks each message as handled.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The size is read again just before clearing so the toast reports the amount removed.
            // If that read throws, the toast shows only "已清除" with no size in front.
            String file = "";
            try {
                file = ClearMemoryUtils.getTotalCacheSize(My_SysManagerActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ClearMemoryUtils.clearAllCache(My_SysManagerActivity.this);
            dialog.dismiss();
            Toast.makeText(My_SysManagerActivity.this, file + "已清除", Toast.LENGTH_SHORT).show();
            return true;
        }
    });

}
