/*
 * Builds the profile tab: a round avatar and a column of rows that each open a personal or
 * settings screen. The avatar is reloaded from the stored user picture address whenever the tab is
 * created, resumed or becomes the visible pager page. Before opening the profile or
 * system-management screen, the click handler resets the application's tracked activities and
 * registers the host activity.
 */
package cn.fennotix.hanfeng.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fennotix.hanfeng.MyHFApplication;
import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.activity.AddressListActivity;
import cn.fennotix.hanfeng.activity.MainActivity;
import cn.fennotix.hanfeng.activity.MyIdentityActivity;
import cn.fennotix.hanfeng.activity.MyOrderListActivity;
import cn.fennotix.hanfeng.activity.My_SysManagerActivity;
import cn.fennotix.hanfeng.activity.NoticeBindActivity;
import cn.fennotix.hanfeng.activity.PassengerListActivity;
import cn.fennotix.hanfeng.activity.PersonInfoActivity;

import com.bumptech.glide.Glide;
import com.telnonix.ui.CircleImageView;
import com.telnonix.utils.SpUtils;

public class MeFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private  LinearLayout btn_left_ll;
    private Button btn_left;
    private TextView nav_title;
    private CircleImageView head;
    private LinearLayout my_order,my_passenger,my_address,my_identity,notice_set,system_manager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me,container,false);
        context = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        head = (CircleImageView) view.findViewById(R.id.head);
        my_order = (LinearLayout) view.findViewById(R.id.my_order);
        my_passenger = (LinearLayout) view.findViewById(R.id.my_passenger);
        my_address = (LinearLayout) view.findViewById(R.id.my_address);
        my_identity = (LinearLayout) view.findViewById(R.id.my_identity);
        notice_set = (LinearLayout) view.findViewById(R.id.notice_set);
        system_manager = (LinearLayout) view.findViewById(R.id.system_manager);
        nav_title = (TextView) view.findViewById(R.id.nav_title);
        btn_left = (Button) view.findViewById(R.id.btn_left);

        nav_title.setText("我的");
        // The shared title bar layout includes a back button; hiding it leaves only the title on
        // this tab.
        btn_left.setVisibility(View.GONE);
        setHead();
        head.setOnClickListener(this);
        my_order.setOnClickListener(this);
        my_passenger.setOnClickListener(this);
        my_address.setOnClickListener(this);
        my_identity.setOnClickListener(this);
        system_manager.setOnClickListener(this);
        notice_set.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            setHead();
        }
    }

    @Override
    public void onResume() {
        // Refreshes the avatar each time the host resumes, so a picture saved on another screen
        // shows on return.
        super.onResume();
        setHead();
    }

    private void setHead() {
        // An empty stored address skips loading, so the avatar keeps whatever image it already
        // shows.
        if (!SpUtils.getInstance(context).getUserPic().equals("")){
            if (head != null){
                Glide.with(context).load(SpUtils.getInstance(context).getUserPic()).into(head);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Rows whose ids are not matched do nothing.
        switch (view.getId()) {
            case R.id.head:
                // Resets the application's activity list and adds the host. The cast requires the
                // host to be MainActivity, otherwise a ClassCastException follows.
                MyHFApplication.clearAllActivty();
                MyHFApplication.setActivty((MainActivity) context);
                PersonInfoActivity.tome(context);
                break;
            case R.id.my_address:
                AddressListActivity.tome(context);
                break;
            case R.id.my_identity:
                MyIdentityActivity.tome(context);
                break;
            case R.id.my_order:
                MyOrderListActivity.tome(context,false);
                break;
            case R.id.my_passenger:
                PassengerListActivity.tome(context,false);
                break;
            case R.id.notice_set:
                NoticeBindActivity.tome(context);
                break;
            case R.id.system_manager:
                MyHFApplication.clearAllActivty();
                // Performs the same reset as the avatar row, but registers the host without a
                // cast, so any host activity is accepted.
                MyHFApplication.setActivty(getActivity());
                My_SysManagerActivity.tome(context);
                break;
        }

    }
}
