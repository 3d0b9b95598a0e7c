/*
 * Feeds article entries to a list widget through BaseAdapter, showing title, description and
 * thumbnail per row. getView reuses the recycled view it is given and inflates only when none is
 * offered, then looks up the row's views and rebinds them on every call. A tap reads the article
 * id back from the row's tag and getnew posts it to the detail endpoint, opening WebActivity on
 * the returned address when status is 1.
 */
package cn.fennotix.hanfeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.bean.ArticleBean;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.bumptech.glide.Glide;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.ui.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyArticleListAdapter extends BaseAdapter {
    private Context context;
    private List<ArticleBean.DataBean> data;

    public StudyArticleListAdapter(Context context) {
        this.context = context;
        // Empty at start so getCount returns 0 before setData.
        data = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids change whenever the list order changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflating only when no recycled row is given keeps scrolling from creating a view per
        // item.
        if(view==null){
            view= LayoutInflater.from(context)
                    .inflate(R.layout.study_article_tem,viewGroup,false);
        }
        // No holder is kept, so these lookups run on every getView call.
        ImageView article_img =view.findViewById(R.id.img);
        TextView title = view.findViewById(R.id.title);
        TextView describe = view.findViewById(R.id.describe);
        title.setText(data.get(i).getTitle());
        describe.setText(data.get(i).getDescription());
        //直接使用glide加载网络图片
        Glide.with(context).load(data.get(i).getThumb()).into(article_img);

        // The tag is rewritten on each call, so a reused row clicks through to the article it now
        // shows.
        view.setTag(R.id.article_item,data.get(i).getId());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = (String) v.getTag(R.id.article_item);
                getnew(id);
            }
        });

        return view;
    }

    /**
     * Replaces the list and asks the widget to redraw; a null list would make getCount throw.
     */
    public void setData(List<ArticleBean.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private void getnew(String id) {
        String url = UrlManager.getInstance().getNewDetail();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);

        OkHttpUtils.getInstance().post(url, params, new BaseListener() {
            @Override
            public void onFailure(String errorMsg) {
                Toast.makeText(context, "获取地址失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                    // Without a title key the page opens under a fixed fallback title.
                    if (obj.getInt("status") == 1) {
                        String titles = obj.has("title") ? obj.getString("title") : "详情";
                        String urls = obj.getString("data");
                        WebActivity.toMe(context, urls, titles);
                    } else {
                        Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Unlike the RecyclerView version, a malformed response here also shows the
                    // failure toast.
                    e.printStackTrace();
                    Toast.makeText(context, "获取地址失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
