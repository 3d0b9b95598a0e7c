/*
 * Hosts four tab fragments in a ViewPager and keeps the bottom radio buttons in step with the
 * visible page. Tapping a button jumps to its page without animation, and a swipe selects the
 * matching button in onPageSelected. A broadcast with the "openTome" action switches to the fourth
 * tab; its receiver is registered in onCreate and unregistered in onDestroy. Leaving takes two
 * back presses within 1.5 seconds.
 */
package cn.fennotix.hanfeng.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.fragment.HomeFragment;
import cn.fennotix.hanfeng.fragment.MainFragmentAdapter;
import cn.fennotix.hanfeng.fragment.MeFragment;
import cn.fennotix.hanfeng.fragment.RemindFragment;
import cn.fennotix.hanfeng.fragment.TravelFragment;

import com.telnonix.BaseActivity;

import java.util.ArrayList;
import java.util.List;

//主页面
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager main_viewpager;//中间的fragment
    private RadioGroup icon_group;//底部四个按钮的总组件
    private RadioButton home_rbtn, travel_rbtn, remind_rbtn, me_rbtn;//底部四个按钮
    private List<Fragment> fragment_list;//底部的fragment的数组
    private MainFragmentAdapter adapter;


    public static void tome(Context c) {//跳转方法
        c.startActivity(new Intent(c, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The receiver is created and registered before the pager is set up, and onDestroy
        // unregisters this same instance.
        openMeReceiver = new OpenMeReceiver();
        IntentFilter filter = new IntentFilter();// IntentFilter 用于指定 BroadcastReceiver 要接受哪些广播
        filter.addAction("openTome");//添加上action action是用户自定义的
        registerReceiver(openMeReceiver, filter);//注册广播

        initView();
    }

    private void initView() {//初始化
        main_viewpager = (ViewPager) findViewById(R.id.main_viewpager);
        icon_group = (RadioGroup) findViewById(R.id.icon_group);
        home_rbtn = (RadioButton) findViewById(R.id.home_rbtn);
        travel_rbtn = (RadioButton) findViewById(R.id.travel_rbtn);
        remind_rbtn = (RadioButton) findViewById(R.id.remind_rbtn);
        me_rbtn = (RadioButton) findViewById(R.id.me_rbtn);

        home_rbtn.setOnClickListener(this);
        travel_rbtn.setOnClickListener(this);
        remind_rbtn.setOnClickListener(this);
        me_rbtn.setOnClickListener(this);

        // The order of these adds fixes the page indexes 0 to 3 used by onClick, onPageSelected
        // and the receiver, so reordering here means changing all three.
        fragment_list = new ArrayList<>();//新建List
        fragment_list.add(new HomeFragment());//添加到数组中去
        fragment_list.add(new TravelFragment());
        fragment_list.add(new RemindFragment());
        fragment_list.add(new MeFragment());
        adapter = new MainFragmentAdapter(getSupportFragmentManager(), fragment_list);//新建适配器，绑定数据源
        main_viewpager.setAdapter(adapter);
        //监听滑动事件
        main_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {//设置选中
                // Keeps the button row in step with swipes; this index-to-button mapping mirrors
                // the one in onClick.
                switch (position) {
                    case 0:
                        icon_group.check(R.id.home_rbtn);
                        break;
                    case 1:
                        icon_group.check(R.id.travel_rbtn);
                        break;
                    case 2:
                        icon_group.check(R.id.remind_rbtn);
                        break;
                    case 3:
                        icon_group.check(R.id.me_rbtn);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {//点击事件
            case R.id.home_rbtn:
                // Passing false switches pages without scrolling through the ones in between.
                main_viewpager.setCurrentItem(0, false);//跳转到中间的ziewpager
                break;
            case R.id.travel_rbtn:
                main_viewpager.setCurrentItem(1, false);
                break;

            case R.id.remind_rbtn:
                main_viewpager.setCurrentItem(2, false);
                break;
            case R.id.me_rbtn:
                main_viewpager.setCurrentItem(3, false);
                break;
        }

    }

    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * takes the toast branch.
     */
    private long time;

    @Override
    public void onBackPressed() {//重写返回键功能

        // Example: a press at t shows the toast and stores t. A second press at t + 1000 ms takes
        // the else branch, while one at t + 2000 ms shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - time) > 1500) {//点击保存第一次得到的时间，然后用再次得到的时间减去第一次得到的时间如果大于1500毫秒的话，就重新点击
            Toast.makeText(this, "在按一次退出", Toast.LENGTH_SHORT).show();
            time = System.currentTimeMillis();
        } else {//直接退出iapp
            // The task is sent to the background before the default back handling finishes this
            // activity.
            moveTaskToBack(true);
            super.onBackPressed();
        }
    }

    OpenMeReceiver openMeReceiver;

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(openMeReceiver);//注销广播
        super.onDestroy();
    }

    public class OpenMeReceiver extends BroadcastReceiver {//自定义广播

        @Override
        public void onReceive(Context context, Intent intent) {//广播触发后的操作
            // Index 3 is the MeFragment added last to fragment_list.
            main_viewpager.setCurrentItem(3, false);
        }
    }
}
