/*
 * Shows a paged, pull-to-refresh list of articles for the category passed in the starting intent.
 * onCreate reads the title and type extras, and initView attaches the adapter and loads the first
 * page. getData posts the category and page number and parses the reply with Gson. It replaces the
 * list for page 1, appends for later pages, then toggles the empty-state text and hands the list
 * to the adapter. onRefresh and onLoadMore only change the shared page counter before calling
 * getData again.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.adapter.StudyArticleListAdapter;
import cn.fennotix.hanfeng.bean.ArticleBean;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.google.gson.Gson;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewArticleListActivity extends BaseActivity implements PullListView.OnRefreshListener {
    private TextView nav_title;
    private Button btn_left;
    private String title;
    private String type;
    private PullListView article_list;
    private StudyArticleListAdapter adapter;

    /**
     * A 1-based page number, sent as a string in the "page" field. It is shared by getData and the
     * refresh and load-more callbacks.
     */
    private int page = 1;
    /**
     * Holds every page loaded so far. On page 1 it is replaced by the bean's own list, so later
     * pages are appended to that list.
     */
    private List<ArticleBean.DataBean> listdata = new ArrayList<>();
    private TextView nodata;


    /**
     * ptype is stored under "type" and later sent to the server as "catid"; title becomes the bar
     * title.
     */
    public static void tome(Context context, String title, String ptype) {
        Intent intent = new Intent(context, NewArticleListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", ptype);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_article_list);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");
        initView();
    }

    private void initView() {
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        article_list = (PullListView) findViewById(R.id.article_list);
        nodata = (TextView) findViewById(R.id.nodata);
        nav_title.setText(title);
        article_list.setonRefreshListener(this);
        adapter = new StudyArticleListAdapter(this);
        article_list.setAdapter(adapter);
        getData();
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getData() {
        String url = UrlManager.getInstance().articleList();
        Map<String, String> map = new HashMap<>();
        map.put("catid", type);
        map.put("page", "" + page);
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onResponse(String response) {
                // Stops the pull indicator before parsing, as onFailure does too, so the indicator
                // is stopped on success and on failure alike.
                article_list.onRefreshComplete();
                ArticleBean bean = new Gson().fromJson(response, ArticleBean.class);
                if (page == 1) {
                    // For example, page 1 with 10 items sets the list to those 10. A later page 2
                    // with 10 more makes it 20.
                    listdata = bean.getData();
                } else {
                    listdata.addAll(bean.getData());//下一页接在后面
                }
                // Checks the combined list, so an empty later page leaves the earlier items shown
                // and keeps the empty-state text hidden.
                if (listdata.size()==0){
                    nodata.setVisibility(View.VISIBLE);
                }else {
                    nodata.setVisibility(View.GONE);
                }
                adapter.setData(listdata);
            }

            @Override
            public void onFailure(String error) {
                // Only the indicator is reset; the list and the page counter stay as they were.
                article_list.onRefreshComplete();
            }
        });
    }


    @Override
    public void onRefresh() {
        // Resetting to 1 makes getData replace the list rather than append to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so after page 1 a load-more asks for page 2.
        page = page + 1;
        getData();
    }
}
