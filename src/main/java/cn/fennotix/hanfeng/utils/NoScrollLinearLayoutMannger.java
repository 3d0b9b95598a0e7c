/*
 * A LinearLayoutManager whose vertical scrolling can be switched off at runtime through
 * setScrollEnabled.
 */
package cn.fennotix.hanfeng.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

//可禁止滑动的LinearLayoutManager（嵌套在ScrollView中的列表使用）
public class NoScrollLinearLayoutMannger extends LinearLayoutManager {

    private boolean isScrollEnabled = true;//是否可以滑动

    public NoScrollLinearLayoutMannger(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    /**
     * When scrolling is enabled it still defers to the parent, so a horizontal layout stays
     * unscrollable vertically.
     */
    @Override
    public boolean canScrollVertically() {
        //禁止滑动时返回false
        return isScrollEnabled && super.canScrollVertically();
    }
}
