/*
 * Reuses the application screen for ticket returns by swapping in its own title, empty-note tip
 * and endpoint.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;

import cn.fennotix.hanfeng.utils.UrlManager;

//退票申请：填写原因后提交订单的退票申请（页面与改签申请相同）
public class ReturnTicketActivity extends GaiqianActivity {

    public static void tome(Context context, String orderId) {//跳转方法
        Intent intent = new Intent(context, ReturnTicketActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    /**
     * Runs after the parent's field initialisers, so these values replace the parent's defaults
     * before onCreate reads them.
     */
    public ReturnTicketActivity() {
        title = "退票申请";
        emptyTip = "请填写退票原因";
    }

    @Override
    protected String url() {
        return UrlManager.getInstance().returnTicket();
    }
}
