/*
 * Binds one order message into the txt_item layout. onInitializeView looks up the three text views
 * once, and setData fills them for each message the list shows.
 */
package cn.fennotix.hanfeng.fragment;

import android.view.ViewGroup;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;
import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.bean.MyNewBean;

import com.telnonix.utils.CommonMethod;

//订单留言列表的一条留言：留言人、时间和内容
public class TxtViewHolder extends BaseViewHolder<MyNewBean.DataBean> {

    private TextView txt_name;
    private TextView txt_time;
    private TextView txt_content;

    public TxtViewHolder(ViewGroup parent) {
        super(parent, R.layout.txt_item);
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        txt_name = findViewById(R.id.txt_name);
        txt_time = findViewById(R.id.txt_time);
        txt_content = findViewById(R.id.txt_content);
    }

    @Override
    public void setData(MyNewBean.DataBean object) {
        super.setData(object);
        txt_name.setText(object.getUsername());
        //时间（秒）
        if (object.getAddtime() != null && !object.getAddtime().equals("")) {
            // addtime is seconds as a decimal string that must parse as a long. Multiplying by
            // 1000 gives milliseconds, so "60" becomes 60000.
            txt_time.setText(CommonMethod.formatDate(Long.valueOf(object.getAddtime()) * 1000, "yyyy-MM-dd HH:mm"));
        } else {
            // Cleared rather than left alone, since a recycled holder would otherwise show the
            // previous message's time.
            txt_time.setText("");
        }
        txt_content.setText(object.getContent());
    }
}
