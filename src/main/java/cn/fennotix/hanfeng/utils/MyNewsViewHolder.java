/*
 * Binds one reminder message into the my_news_item layout, looking up its two text views once in
 * onInitializeView and filling them in setData.
 */
package cn.fennotix.hanfeng.utils;

import android.view.ViewGroup;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;
import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.bean.MyNewsBean;

import com.telnonix.utils.CommonMethod;

//提醒详情列表的一条消息：时间和内容
public class MyNewsViewHolder extends BaseViewHolder<MyNewsBean.DataBean> {

    private TextView news_time;
    private TextView news_content;

    public MyNewsViewHolder(ViewGroup parent) {
        super(parent, R.layout.my_news_item);
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        news_time = findViewById(R.id.news_time);
        news_content = findViewById(R.id.news_content);
    }

    @Override
    public void setData(MyNewsBean.DataBean object) {
        super.setData(object);
        //时间（秒）
        if (object.getAddtime() != null && !object.getAddtime().equals("")) {
            // Converts seconds to milliseconds: an addtime of "90" becomes 90000 before formatting
            // as yyyy-MM-dd HH:mm.
            news_time.setText(CommonMethod.formatDate(Long.valueOf(object.getAddtime()) * 1000, "yyyy-MM-dd HH:mm"));
        } else {
            // Empty text keeps a recycled holder from showing another message's time.
            news_time.setText("");
        }
        news_content.setText(object.getContent());
    }
}
