// Stand-in for UnionPay's payment control (com.unionpay.UPPayAssistEx), which no registry here serves; billing is
// not rebuilt. Written from this app's callers (PayActivity): startPay logs the transaction number (tn) it is handed,
// starts nothing and pays nothing; it answers that the payment control is not installed (-1).
package com.unionpay;

import android.content.Context;
import android.util.Log;

public class UPPayAssistEx {

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        Log.i("UPPayAssistEx", "tn " + orderInfo + "：支付控件未安装");
        return -1;
    }
}
