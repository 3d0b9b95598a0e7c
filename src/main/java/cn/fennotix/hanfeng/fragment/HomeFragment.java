/*
 * Builds the home tab: an auto-rotating image banner, a rotating tip line, a news grid and a set
 * of shortcut tiles that open other screens. initView binds the views, configures the banner,
 * attaches the news adapter and click listeners, and only then calls getData, which posts an empty
 * parameter map to the home-data URL. A successful reply is parsed into homeBean and fans out to
 * the banner images, the tip list and the news adapter; a reply whose status is not 1 only shows
 * its message. Banner setup must come before getData because it creates the imgs list that the
 * reply handler clears and refills.
 */
package cn.fennotix.hanfeng.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.activity.JiPiaoActivity;
import cn.fennotix.hanfeng.activity.KefuActivity;
import cn.fennotix.hanfeng.activity.NewArticleListActivity;
import cn.fennotix.hanfeng.activity.QianZhengActivity;
import cn.fennotix.hanfeng.activity.TransportTypeActivity;
import cn.fennotix.hanfeng.adapter.NewsAdapter;
import cn.fennotix.hanfeng.bean.HomeBean;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.ui.LooperTextView;
import com.telnonix.ui.NoScrollGridView;
import com.telnonix.utils.L;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements LooperTextView.OnItemClickCallBack, View.OnClickListener {
    private Context context;
    private LooperTextView tipbanner;
    private ImageView jipiao;
    private Banner banner;
    private NoScrollGridView news_list;
    private NewsAdapter newsAdapter;
    private LinearLayout chat_ll, qian_ll,safe_ll,transport_ll,study_ll,device_ll,translate_ll;
    /**
     * Rebuilt from the remind entries on each successful load.
     */
    private List<String> tips;
    /**
     * Picture addresses for the banner; the list is created in setBanner and refilled by the
     * response handler.
     */
    private List<String> imgs;
    /**
     * Last parsed home reply; setTipbanner reads it, so it must be assigned before that call.
     */
    private HomeBean homeBean;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home,container,false);
        context = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        banner = (Banner) view.findViewById(R.id.banner);
        tipbanner = (LooperTextView) view.findViewById(R.id.tipBanner);
        jipiao = (ImageView) view.findViewById(R.id.jipiao) ;
        news_list = (NoScrollGridView) view.findViewById(R.id.news_list);
        chat_ll = (LinearLayout) view.findViewById(R.id.chat_ll);
        qian_ll = (LinearLayout) view.findViewById(R.id.qian_ll);
        safe_ll = (LinearLayout) view.findViewById(R.id.safe_ll);
        transport_ll = (LinearLayout) view.findViewById(R.id.transport_ll);
        study_ll = (LinearLayout) view.findViewById(R.id.study_ll);
        device_ll = (LinearLayout) view.findViewById(R.id.device_ll);
        translate_ll = (LinearLayout) view.findViewById(R.id.translate_ll);
        setBanner();

        newsAdapter  = new NewsAdapter(context);
        news_list.setAdapter(newsAdapter);

        jipiao.setOnClickListener(this);
        chat_ll.setOnClickListener(this);
        qian_ll.setOnClickListener(this);
        safe_ll.setOnClickListener(this);
        transport_ll.setOnClickListener(this);
        study_ll.setOnClickListener(this);
        device_ll.setOnClickListener(this);
        translate_ll.setOnClickListener(this);

        // Runs once per view creation; in this class, nothing else reloads the home data.
        getData();
    }

    /**
     * Copies the description of every remind entry, in order, into a new list and hands it to the
     * tip view with this fragment as the click callback. An empty remind list gives an empty tip
     * list.
     */
    private void setTipbanner() {
        tips = new ArrayList<>();
        tips.clear();
        for (int i = 0; i < homeBean.getData().getRemind().size(); i++) {
            tips.add(homeBean.getData().getRemind().get(i).getDescription());
        }
        tipbanner.setTipList(tips,this);
    }

    private void setBanner() {
        // Glide loads each banner path, whatever object type the banner passes in, into its image
        // view.
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });

        // Slides advance every 3000 ms once start is called in the response handler.
        banner.setDelayTime(3000);
        imgs = new ArrayList<>();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A click only shows a toast with the zero-based slide index; no screen is opened.
                Toast.makeText(context,"点击"+position,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Routes each tile by view id. Four tiles share NewArticleListActivity and differ only in
        // the title text and code string they pass; ids not listed do nothing.
        switch (view.getId()) {
            case R.id.jipiao:
                JiPiaoActivity.tome(context);
                break;
            case R.id.chat_ll:
                KefuActivity.tome(context);
                break;
            case R.id.qian_ll:
                QianZhengActivity.tome(context);
                break;
            case R.id.safe_ll:
                NewArticleListActivity.tome(context,"保险","110");
                break;
            case R.id.transport_ll:
                TransportTypeActivity.tome(context);
                break;
            case R.id.study_ll:
                NewArticleListActivity.tome(context,"游学","112");
                break;
            case R.id.device_ll:
                NewArticleListActivity.tome(context,"设备","113");
                break;
            case R.id.translate_ll:
                NewArticleListActivity.tome(context,"翻译","114");
                break;
        }
    }

    @Override
    public void onIntemClick(String tip) {
        Toast.makeText(context,"温馨提示",Toast.LENGTH_SHORT).show();
    }


    private void getData() {
        String url = UrlManager.getInstance().homeData();
        HashMap<String,String> params = new HashMap<String,String>();
        // The parameter map stays empty, so the request carries no form fields.
        OkHttpUtils.getInstance().post(url, params, new BaseListener() {
            @Override
            public void onFailure(String msg) {
                L.e("homeData_fail:" + msg);
            }

            @Override
            public void onResponse(String result) {
                L.e("homeData:" + result);
                try {//出错的回复只提示，不解析
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") != 1) {
                        Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Reached only when the reply parsed as JSON and its status was 1. Gson then reads
                // the same text a second time, this time into the bean.
                homeBean = new Gson().fromJson(result, HomeBean.class);
                imgs.clear();
                // Example: two slideshow entries give imgs two picture addresses in reply order,
                // and start then cycles through them.
                for (int i = 0; i <homeBean.getData().getSlideshow().size(); i++) {
                    imgs.add(homeBean.getData().getSlideshow().get(i).getPicture());
                }
                banner.setImages(imgs);
                banner.start();
                setTipbanner();
                newsAdapter.setData(homeBean.getData().getDynamic());
            }
        });
    }
}
