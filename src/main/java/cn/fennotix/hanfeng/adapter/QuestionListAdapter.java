/*
 * Shows article cards, each with a title, description and thumbnail, and turns a tap into a
 * request for that article's detail address. onBindViewHolder stores the article id as a tag on
 * the card and the click listener reads it back, so the click acts on the article currently bound
 * to that view. getnew posts the id to the detail endpoint from UrlManager; a response with status
 * 1 opens WebActivity on the URL in its data field, while any other status shows the server's msg
 * as a toast.
 */
package cn.fennotix.hanfeng.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class QuestionListAdapter extends RecyclerView.Adapter {
    private List<ArticleBean.DataBean> listdata;
    private Context context;

    /**
     * The list starts empty so the RecyclerView shows nothing until setData supplies articles.
     */
    public QuestionListAdapter(Context context) {
        this.context = context;
        listdata = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.question_item, parent, false);
        return new QuestionLViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((QuestionLViewHolder) holder).title.setText(listdata.get(position).getTitle());
        ((QuestionLViewHolder) holder).content.setText(listdata.get(position).getDescription());
        // Glide fetches the thumbnail asynchronously and sets it on the ImageView when it is
        // ready.
        Glide.with(context).load(listdata.get(position).getThumb()).into(((QuestionLViewHolder) holder).pic);

        ((QuestionLViewHolder) holder).que_ll.setTag(R.id.article_fly_item, listdata.get(position).getId());
        ((QuestionLViewHolder) holder).que_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id comes from the tag set during the latest bind, not from a captured
                // position, so a recycled card sends the id of the article it now shows.
                String id = (String) view.getTag(R.id.article_fly_item);
                getnew(id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    /**
     * Swaps in a new list and redraws all rows; the list must be non-null because counts and binds
     * read it directly.
     */
    public void setData(List<ArticleBean.DataBean> listdata) {
        this.listdata = listdata;
        notifyDataSetChanged();
    }

    class QuestionLViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView content;
        private ImageView pic;
        private LinearLayout que_ll;

        public QuestionLViewHolder(View view) {
            super(view);
            pic = view.findViewById(R.id.pic);
            title = view.findViewById(R.id.title);
            content = view.findViewById(R.id.content);
            que_ll = view.findViewById(R.id.que_ll);
        }
    }

    private void getnew(String id) {
        String url = UrlManager.getInstance().getNewDetail();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);

        // Sends the article id as the only parameter.
        OkHttpUtils.getInstance().post(url, params, new BaseListener() {
            @Override
            public void onFailure(String errorMsg) {
                // Any request failure shows a fixed toast; the error message itself is not shown.
                Toast.makeText(context, "获取地址失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                    if (obj.getInt("status") == 1) {
                        // The title key is optional; without it the page opens under a fixed
                        // fallback title.
                        String titles = obj.has("title") ? obj.getString("title") : "详情";
                        String urls = obj.getString("data");
                        WebActivity.toMe(context, urls, titles);
                    } else {
                        Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A response that is not JSON, or lacks status or data, is only printed as a
                    // stack trace, so nothing appears to the user.
                    e.printStackTrace();
                }
            }
        });
    }
}
