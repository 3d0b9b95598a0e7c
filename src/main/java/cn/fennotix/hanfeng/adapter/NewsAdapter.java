/*
 * Feeds an AdapterView with news items, each shown as a title and a thumbnail, through
 * BaseAdapter. Rows are reused through a holder kept in the row view's tag. Tapping a row does not
 * open a stored link. It posts the item id to the news-detail endpoint, then opens WebActivity
 * with the URL from the response's "data" field and a title. Failures are reported with toasts.
 */
package cn.fennotix.hanfeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.bean.HomeBean;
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

public class NewsAdapter extends BaseAdapter {
    private Context context;
    private List<HomeBean.DataBean.DynamicBean> listdata;

    public NewsAdapter(Context context) {
        this.context = context;
        listdata = new ArrayList<>();
    }

    public void setData(List<HomeBean.DataBean.DynamicBean> list) {
        listdata = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Object getItem(int position) {
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow list order and shift whenever setData
        // replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When convertView is null the row is inflated and its views are found once, with the
        // holder saved as the row's tag. A recycled row takes its holder back from the tag, so
        // scrolling avoids repeated findViewById calls.
        NewViewHolder newViewHolder=null;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.news_item,parent,false);
            newViewHolder=new NewViewHolder();
            newViewHolder.pic=convertView.findViewById(R.id.pic);
            newViewHolder.title=convertView.findViewById(R.id.title);
            newViewHolder.new_ll=convertView.findViewById(R.id.new_ll);
            convertView.setTag(newViewHolder);
        }else {
            newViewHolder=(NewViewHolder)convertView.getTag();
        }
        newViewHolder.title.setText(listdata.get(position).getTitle());
        Glide.with(context).load(listdata.get(position).getThumb()).into(newViewHolder.pic);
        // The item id is tagged on the row layout under R.id.news_item. The listener casts it back
        // to String, so getId must return a String or the cast throws ClassCastException.
        newViewHolder.new_ll.setTag(R.id.news_item,listdata.get(position).getId());
        newViewHolder.new_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id=(String)v.getTag(R.id.news_item);
                getnew(id);
            }
        });
        return convertView;
    }

    /**
     * Looks up the detail URL for one news item by posting its id. Nothing opens until the
     * response arrives.
     */
    private void getnew(String id){
        String url= UrlManager.getInstance().getNewDetail();
        Map<String,String>map=new HashMap<>();
        map.put("id",id);
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject object=new JSONObject(data);
                    if (object.getInt("status")==1){
                        String title="详情";
                        // The title defaults to "详情" when the response has no "title" key. A
                        // missing "data" key throws JSONException and takes the catch path
                        // instead.
                        if (object.has("title")){
                            title=object.getString("title");
                        }
                        String url=object.getString("data");
                        WebActivity.toMe(context,url,title);
                    }else {
                        Toast.makeText(context,object.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse error and a network failure show the same toast, so the user sees
                    // one message for both.
                    e.printStackTrace();
                    Toast.makeText(context,"获取地址失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String data) {
                Toast.makeText(context,"获取地址失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    class NewViewHolder{
        public ImageView pic;
        public TextView title;
        private LinearLayout new_ll;
    }
}
