/*
 * Lists the user's saved passengers page by page and, in selection mode, returns the chosen ones
 * to the caller. The "ischeck" extra switches the title, shows the complete button and is passed
 * to PassengerAdapter, which reports ticks to onItemCheck, and onItemCheck keeps them in
 * checklist. onResume reloads page 1 and clears the selection. Scrolling fully to the last row
 * loads the next page through getData, with the loading flag guarding against overlapping
 * requests. The complete button turns checklist into a "personIdList" string plus one Bundle per
 * chosen passenger, under result code 211, which is the code OrderEditActivity checks.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.adapter.PassengerAdapter;
import cn.fennotix.hanfeng.bean.PassengerListBean;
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

public class PassengerListActivity extends BaseActivity implements View.OnClickListener, PassengerAdapter.CheckCallBack {

    private Button btn_left;
    private TextView nav_title;
    private boolean ischeck;
    private RecyclerView passger_list;
    private PassengerAdapter passengerAdapter;
    private Button btn_right;
    /**
     * per is the page size sent to the server, 30 rows. page is counted from 1 and is stepped back
     * when a later page comes back empty.
     */
    private int per = 30;
    private int page = 1;
    private boolean loading;//一页还没回来时不再翻下一页
    private PassengerListBean passengerListBean;
    /**
     * Holds every loaded row in load order. The positions passed to onItemCheck index into this
     * list.
     */
    private List<PassengerListBean.DataBean> listdata = new ArrayList<>();
    private TextView complete;
    /**
     * Ids of ticked passengers, in tick order and without duplicates. That order becomes the order
     * of personIdList and of the "bundle"+index keys.
     */
    private List<String> checklist = new ArrayList<>();

    /**
     * Uses startActivity, so no result goes back to the caller. OrderEditActivity instead starts
     * this screen itself with startActivityForResult and request code 210.
     */
    public static void tome(Context context, boolean ischeck) {
        Intent intent = new Intent(context, PassengerListActivity.class);
        intent.putExtra("ischeck", ischeck);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_list);
        ischeck = getIntent().getBooleanExtra("ischeck", false);
        initView();
    }

    private void initView() {
        passger_list = (RecyclerView) findViewById(R.id.passger_list);
        btn_right = (Button) findViewById(R.id.btn_right);
        complete = (TextView) findViewById(R.id.complete);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);

        if (ischeck) {
            nav_title.setText("选择乘客");
        } else {
            nav_title.setText("乘机信息");
        }
        btn_right.setText("添加");

        if (ischeck) {
            complete.setVisibility(View.VISIBLE);
        } else {
            complete.setVisibility(View.GONE);
        }

        passger_list.setLayoutManager(new LinearLayoutManager(this));
        passengerAdapter = new PassengerAdapter(this, ischeck,this);
        passger_list.setAdapter(passengerAdapter);

        passger_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItemPosition = -1;
                int lastVisibleItemPositionBottom = 0;
                // The layout manager's last child is the lowest row currently laid out.
                View lastItemView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                if (lastItemView == null) return;//列表为空（删除了最后一个乘机人）
                lastVisibleItemPositionBottom = lastItemView.getBottom();
                int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                lastVisibleItemPosition = recyclerView.getLayoutManager().getPosition(lastItemView);
                // A new page loads only when three things hold: no request is in flight, the last
                // row's bottom edge exactly meets the list's inner bottom, and that row is the
                // final adapter item. A last row that is only partly shown does not trigger it.
                if (!loading && lastVisibleItemPositionBottom == recyclerBottom && lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // page is raised before the request, and getData captures this value as the
                    // page it asks for.
                    page++;
                    getData();
                }

            }
        });

        btn_right.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        complete.setOnClickListener(this);
    }

    @Override
    public void onItemCheck(boolean ischeck, int position) {
        if (ischeck) {
            boolean isinlist = false;
            for (int i = 0; i < checklist.size(); i++) {
                // The id is compared against every entry before adding, so ticking the same
                // passenger again adds nothing. An untick removes the first equal id.
                if (checklist.get(i).equals(listdata.get(position).getId())) {
                    isinlist = true;
                }
            }
            if (!isinlist) {
                checklist.add(listdata.get(position).getId());
            }
        } else {
            checklist.remove(listdata.get(position).getId());
        }
        L.e("选择的联系人:" + checklist.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first show and again after returning from AddPassengerActivity, so a
        // newly added passenger shows up on page 1.
        page = 1;
        checklist.clear();//重新载入第1页，勾选也重新开始
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                checklist.clear();
                AddPassengerActivity.tome(this, null);
                break;
            case R.id.complete:
                Intent intent = new Intent();
                String idlist = "";
                // Joins the ids with commas: ["12","15"] becomes "12,15", and an empty selection
                // gives "".
                for (int i = 0; i < checklist.size(); i++) {
                    if (i == 0) {
                        idlist = checklist.get(i);
                    } else {
                        idlist = idlist + "," + checklist.get(i);
                    }
                }
                // Each row whose id equals checklist entry b is stored as "bundle"+b. The key
                // index follows tick order rather than list order, which matches the id order
                // OrderEditActivity splits.
                for (int a = 0; a < listdata.size(); a++) {
                    for (int b = 0; b < checklist.size(); b++) {
                        if (TextUtils.equals(listdata.get(a).getId(), checklist.get(b))) {
                            Bundle bundle = new Bundle();
                            // Name shown as "username surname/given_name".
                            bundle.putString("name", listdata.get(a).getUsername() + " " + listdata.get(a).getSurname() + "/" + listdata.get(a).getGiven_name());
                            bundle.putString("is_self", listdata.get(a).getIs_self());
                            String sex = "";
                            // A sex of "2" gets the female label, and any other value gets the
                            // male label.
                            if (listdata.get(a).getSex().equals("2")) {
                                sex = "女";
                            } else {
                                sex = "男";
                            }
                            bundle.putString("phone", listdata.get(a).getPhone());
                            bundle.putString("email", listdata.get(a).getEmail());
                            // A null end date becomes "", so the content reads "sex|type+paper_no
                            // validity:" followed by nothing instead of "null".
                            String end_date = listdata.get(a).getEnd_date() == null ? "" : listdata.get(a).getEnd_date();
                            bundle.putString("content", sex + "|" + listdata.get(a).getType() + listdata.get(a).getPaper_no() + " 有效期：" + end_date);
                            intent.putExtra("bundle" + b, bundle);
                            L.e("选择联系人信息：" + bundle.toString());
                        }
                    }
                }
                intent.putExtra("personIdList", idlist);
                setResult(211, intent);

                L.e("选择联系人：" + idlist);
                finish();
                break;
        }
    }

    private void getData() {
        String url = UrlManager.getInstance().getPersonList();
        Map<String, String> map = new HashMap<>();
        map.put("per", per + "");
        map.put("page", page + "");
        // loading is set before the request and cleared in both callbacks, so the scroll listener
        // asks for no further page in between.
        loading = true;
        final int askedPage = page;//回来时page已重置为1，晚到的下一页仍按它自己的页处理
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onFailure(String e) {
                loading = false;
                L.e("passengerlist_fail:" + e);
            }

            @Override
            public void onResponse(String Response) {
                loading = false;
                L.e("passengerlist:" + Response);
                Gson gson = new Gson();
                passengerListBean = gson.fromJson(Response, PassengerListBean.class);
                // Page 1 replaces the list with the response's own list object. listdata then
                // points at that object, and later pages append to it.
                if (askedPage == 1) {
                    listdata.clear();
                    listdata = passengerListBean.getData();
                    passengerAdapter.setListdata(listdata);
                } else {
                    if (passengerListBean.getData().size() != 0) {
                        listdata.addAll(passengerListBean.getData());
                        passengerAdapter.setListdata(listdata);
                    } else {
                        // On an empty later page, page is stepped back so the next scroll asks for
                        // the same page again. For example, an empty page 2 sets page back to 1,
                        // and the next scroll asks for page 2 once more.
                        page--;
                        Toast.makeText(PassengerListActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
