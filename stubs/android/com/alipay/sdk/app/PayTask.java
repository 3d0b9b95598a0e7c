// Stand-in for Alipay's SDK (com.alipay.sdk.app.PayTask), which no registry here serves; billing is not rebuilt.
// Written from this app's callers (PayActivity): payV2 never pays and answers with resultStatus "6001" (not paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * 支付(替身):不付款,返回未完成
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        return result;
    }
}
