/*
 * Drives the payment screen against the in-process stub server without any money moving. Each test
 * logs in the demo user with one passenger, creates an order through the order-commit API and
 * opens PayActivity on it with fixed title, amount and date extras. The first test presses each
 * payment method in turn, then checks the server's payments rows, the order status and that no
 * next screen opened. The second walks offline payment through the bank list and hands the choice
 * back as an activity result.
 */
package cn.fennotix.hanfeng;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.fennotix.hanfeng.activity.BankListActivity;
import cn.fennotix.hanfeng.activity.PayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//支付(J17)：支付宝、微信、银联都经 pay 接口再交给替身或 SDK，从不付款；银行列表
public class PayJobsTest extends ServerTestBase {

    /**
     * The title, time and money texts asserted later come from these extras, e.g. "2025-09-01" is
     * shown as "2025-09-01出发" and "1280.00" as "￥1280.00".
     */
    private PayActivity pay(String id) {
        return start(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("id", id).putExtra("title", "北京-纽约").putExtra("money", "1280.00").putExtra("start_time", "2025-09-01"));
    }

    /**
     * One column from every payments row in stored order, so index 0 is the first attempt made; a
     * row without the key adds null.
     */
    private List<Object> payments(String key) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : server.store.list("payments")) out.add(p.get(key));
        return out;
    }

    @Test
    public void j17_eachPayMethodGoesThroughThePayEndpointAndNothingIsPaid() {
        userWithPassenger();
        String id = order(null);
        // Staff price the order at 1280 before the screen opens, which is why every payment row
        // later carries the amount "1280.00".
        staff("priceOrder", "id", id, "total", "1280");
        PayActivity a = pay(id);
        assertEquals("北京-纽约", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals("2025-09-01出发", ((TextView) a.findViewById(R.id.time)).getText().toString());
        assertEquals("￥1280.00", ((TextView) a.findViewById(R.id.money)).getText().toString());

        a.findViewById(R.id.ali).performClick();
        waitForToast("支付失败");//支付宝替身答未支付
        a.findViewById(R.id.wx).performClick();//真的微信SDK，没装微信，不付款
        waitFor(() -> MyHFApplication.getListSize() == 1);//预支付信息已交给 MyHFApplication.api.sendReq
        a.findViewById(R.id.unionpay).performClick();//银联替身不付款
        waitFor(() -> !ShadowLog.getLogsForTag("UPPayAssistEx").isEmpty());
        // The third payments row belongs to the union-pay attempt; its id is left-padded with
        // zeros to 21 digits, e.g. id "7" becomes twenty zeros followed by 7, and that string must
        // appear in the union-pay log.
        String tn = String.format("%021d", Long.parseLong((String) server.store.list("payments").get(2).get("id")));
        assertTrue(ShadowLog.getLogsForTag("UPPayAssistEx").get(0).msg.contains(tn));//交易流水号交给了银联控件
        assertEquals(List.of("alipay", "wxpay", "unionpay"), payments("pay_type"));
        assertEquals(List.of("0", "0", "0"), payments("paid"));
        assertEquals(List.of("1280.00", "1280.00", "1280.00"), payments("amount"));
        // Three attempts, none marked paid, leave the order at status "2" and keep the pay screen
        // open.
        assertEquals("2", row(id).get("status"));
        assertFalse(a.isFinishing());
        assertNull(next(a));

        staff("setOrderStatus", "id", id, "status", "4");//已出票的订单不能再付
        a.findViewById(R.id.ali).performClick();
        waitForToast("订单当前状态不能支付");
        // The refused attempt adds no payments row, so the count stays at the three made above.
        assertEquals(3, server.store.list("payments").size());
    }

    @Test
    public void j17_bankListPutsTheChosenBankOnThePayScreen() {
        userWithPassenger();
        // The order gets status "2" straight from staff here, skipping the pricing step used in
        // the first test.
        PayActivity a = pay(order("2"));
        a.findViewById(R.id.pay_uline).performClick();//线下支付
        assertEquals(View.VISIBLE, a.findViewById(R.id.pay_uline_ll).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pay_normal_ll).getVisibility());
        a.findViewById(R.id.check_bank_ll).performClick();
        Intent open = next(a);
        assertEquals(BankListActivity.class.getName(), open.getComponent().getClassName());

        BankListActivity banks = start(BankListActivity.class, open);
        ListView lv = banks.findViewById(R.id.bank_list);
        // The second bank's label is read from the adapter, so the assertion holds whatever banks
        // the list contains.
        String second = (String) lv.getAdapter().getItem(1);
        shadowOf(lv).performItemClick(1);
        assertTrue(banks.isFinishing());
        assertEquals(1004, shadowOf(banks).getResultCode());
        // Robolectric does not pass results between activities by itself, so the bank list's
        // result code and intent are delivered to the pay screen by hand.
        shadowOf(a).receiveResult(open, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals(second, ((TextView) a.findViewById(R.id.bank_txt)).getText().toString());
    }
}
