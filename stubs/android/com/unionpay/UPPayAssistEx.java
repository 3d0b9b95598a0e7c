// Stand-in for UnionPay's payment control (com.unionpay.UPPayAssistEx), which no registry here serves; billing is
// not rebuilt. Written from this app's callers (PayActivity): startPay starts nothing and pays nothing; it
// answers that the payment control is not installed.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    //支付控件未安装
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
