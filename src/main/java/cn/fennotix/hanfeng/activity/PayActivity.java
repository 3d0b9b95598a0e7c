/*
 * Shows an order's title, departure time and price passed in by tome, then pays for it through
 * Alipay, WeChat Pay or UnionPay. A click on one of the three payment rows stores the method in
 * payType and calls Pay, which posts pay_type and item_id to the server. On status 1 the reply's
 * data is kept in orderinfo or parsed into info, and toPay hands it to the matching SDK. Alipay's
 * result comes back through mHandler on the main thread, while the UnionPay control and the bank
 * list picker both report back through onActivityResult.
 */
package cn.fennotix.hanfeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.MyHFApplication;
import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.bean.PayResult;
import cn.fennotix.hanfeng.bean.WxPayInfo;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.unionpay.UPPayAssistEx;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {

    private LinearLayout check_bank_ll,ali,wx,unionpay,pay_uline_ll,pay_normal_ll;
    private TextView nav_title,btn_left,title,time,money,bank_txt;
    private RadioButton pay_uline,pay_normal;
    /**
     * The item id sent as item_id; onCreate overwrites this empty default with getStringExtra, so
     * it is null if the launching intent had no "id" extra.
     */
    private String id="";
    private String payType="";
    /**
     * These three strings are both the pay_type values sent to the server and the case labels in
     * toPay; being final fields with constant initializers, they are constant variables and so can
     * be used as switch labels.
     */
    private final String WX="wxpay";
    private final String ALI="alipay";
    private final String UN="unionpay";
    /**
     * Holds the order string from the reply's data field for Alipay and UnionPay; the Alipay
     * branch of toPay passes it to payV2.
     */
    private String  orderinfo;

    /**
     * Filled by Gson from the whole WeChat reply; toPay reads its data object, so it stays null
     * until a successful wxpay reply arrives.
     */
    private WxPayInfo info;


    /**
     * Launch helper; the keys written here must match the ones onCreate reads, and note that the
     * time travels under "start_time" and the price under "money".
     */
    public static void tome(Context context, String id, String title,String money,String time){
        Intent intent=new Intent(context,PayActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("title",title);
        intent.putExtra("money",money);
        intent.putExtra("start_time",time);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        Intent intent=getIntent();
        id=intent.getStringExtra("id");
        // These fields are declared further down, but their initializers run before onCreate, so
        // these assignments are what initView sees; a missing extra leaves a field null, and the
        // concatenated time and price labels then show the text null.
        title_str=intent.getStringExtra("title");
        time_str=intent.getStringExtra("start_time");
        price_str=intent.getStringExtra("money");
        initView();
    }

    private void initView() {
        nav_title=findViewById(R.id.nav_title);
        btn_left=findViewById(R.id.btn_left);
        wx=findViewById(R.id.wx);
        ali=findViewById(R.id.ali);
        unionpay=findViewById(R.id.unionpay);
        pay_uline=findViewById(R.id.pay_uline);
        pay_normal=findViewById(R.id.pay_normal);
        pay_uline_ll=findViewById(R.id.pay_uline_ll);
        pay_normal_ll=findViewById(R.id.pay_normal_ll);
        title=findViewById(R.id.title);
        time=findViewById(R.id.time);
        money=findViewById(R.id.money);
        check_bank_ll=findViewById(R.id.check_bank_ll);
        bank_txt=findViewById(R.id.bank_txt);
        title.setText(title_str);
        time.setText(time_str+"出发");
        nav_title.setText("支付");
        money.setText("￥"+price_str);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The two radio buttons switch between two panels; each hides the other so exactly one
        // panel shows after a click.
        pay_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay_normal_ll.setVisibility(View.VISIBLE);
                pay_uline_ll.setVisibility(View.GONE);
            }
        });
        pay_uline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay_normal_ll.setVisibility(View.GONE);
                pay_uline_ll.setVisibility(View.VISIBLE);
            }
        });

        // Each payment row sets payType before calling Pay; the response callback sets it back to
        // the pay_type its request was sent with, so a reply is read for the row that asked for it.
        ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType=ALI;
                Pay(id);
            }
        });
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType=WX;
                Pay(id);
            }
        });
        unionpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType=UN;
                Pay(id);
            }
        });

        // Opens the bank list with request code 1002; onActivityResult takes a bank name from it
        // only when the result code is 1004.
        check_bank_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(PayActivity.this,BankListActivity.class);
                startActivityForResult(intent,1002);
            }
        });
    }

    /**
     *  pay_type  支付类型  alipay：支付宝；wxpay：微信支付；unionpay：银联支付
     * @param id
     */
    private void Pay(String id) {
        // The request carries only the payment method and the item id; the amount shown on screen
        // is not sent.
        Map<String,String> params=new HashMap<>();
        params.put("pay_type",payType);
        params.put("item_id",id);
        OkHttpUtils.getInstance().post(UrlManager.getInstance().pay(), params, new BaseListener() {
            @Override
            public void onFailure(String msg) {
                Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String result) {
                payType = params.get("pay_type");
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Any status other than 1 shows the server's msg; a reply lacking status, data
                    // or msg throws JSONException, which is only printed, so the user sees
                    // nothing.
                    if(jsonObject.getInt("status")==1){
                        if(payType.equals(ALI)){
                            orderinfo=jsonObject.getString("data");
                        }
                        if(payType.equals(UN)){
                            orderinfo=jsonObject.getString("data");
                        }
                        if(payType.equals(WX)){
                            // For WeChat the whole reply, not just data, goes to Gson, because
                            // WxPayInfo models the outer object and exposes the payment fields
                            // through getData.
                            info=new Gson().fromJson(result,WxPayInfo.class);
                        }
                        // Called only after the field for the current payType is filled, since
                        // toPay reads orderinfo or info depending on payType.
                        toPay();
                    }else{
                        Toast.makeText(PayActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private String price_str="";
    private String title_str="",time_str="";

    private void toPay() {
        switch (payType){
            case ALI:
                // Copied into a final local so the runnable captures the value held at this
                // moment, even if orderinfo is replaced before the thread runs.
                final String orderInfo = orderinfo;
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and
                        // posts its result Map to mHandler rather than touching views from here.
                        PayTask alipay = new PayTask(PayActivity.this);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
                break;
            case WX:
                // The application-level activity registration is cleared and then set to this
                // activity before the request goes out through the shared MyHFApplication.api.
                MyHFApplication.clearAllActivty();
                MyHFApplication.setActivty(PayActivity.this);
                PayReq request = new PayReq();
                request.appId = info.getData().getAppid();
                request.partnerId = info.getData().getPartnerid();
                request.prepayId= info.getData().getPrepayid();
                request.packageValue = info.getData().getPackageX();
                request.nonceStr= info.getData().getNoncestr();
                // Concatenating with an empty string converts the timestamp to the String that
                // PayReq.timeStamp holds.
                request.timeStamp= info.getData().getTimestamp()+"";
                request.sign= info.getData().getSign();
                MyHFApplication.api.sendReq(request);
                break;
            case UN:
                // Starts the UnionPay control with this activity; its outcome arrives in
                // onActivityResult under the pay_result extra.
                UPPayAssistEx.startPay(this, null, null, orderinfo, "00");
                break;
        }
    }


    /**
     * Message tag that lets handleMessage tell Alipay results apart from any other message.
     */
    private final int SDK_PAY_FLAG = 1;

    /**
     * The field is initialised while the activity is constructed on the main thread, so this
     * Handler is bound to the main looper and handleMessage runs there, where Toast and finish may
     * be called.
     */
    private Handler mHandler = new android.os.Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                        // Only a 9000 status closes the screen; every other status, including a
                        // cancelled payment, shows the failure toast and leaves the user here to
                        // try again.
                        finish();
                    } else {
                        Toast.makeText(PayActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage, which adds nothing
            // here.
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that comes back without an intent is ignored for every request code.
        if(data ==null){
            return;
        }
        // The bank list's choice arrives with result code 1004 and the name under "bank";
        // returning here keeps it out of the UnionPay handling below.
        if(requestCode==1002&&resultCode==1004){
            bank_txt.setText(data.getStringExtra("bank"));
            return;
        }
        String msg = "";
        // Any other result with an intent is handled as the UnionPay control's outcome, read from
        // the pay_result extra.
        msg=data.getExtras().getString("pay_result");
        /*************************************************
         * 处理银联手机支付控件返回的支付结果
         ************************************************/
        if( msg.equalsIgnoreCase("success") ){
            // 支付成功后，extra中如果存在result_data，显示支付结果
            if ( data.hasExtra("result_data") ) {
                // Reached only when pay_result is success and result_data is present; a success
                // without result_data leaves the screen open and shows no message.
                String result = data.getExtras().getString("result_data");
                msg = "支付成功！";
                Toast.makeText(this, " "+msg+" ", Toast.LENGTH_SHORT).show();
                finish();
            }
        }else if( msg.equalsIgnoreCase("fail") ){
            msg = "支付失败！";
            Toast.makeText(this, " "+msg+" ", Toast.LENGTH_SHORT).show();
        }else if( msg.equalsIgnoreCase("cancel") ){
            // A pay_result other than success, fail or cancel matches no branch and shows nothing.
            msg = "你已取消了本次订单的支付！";
            Toast.makeText(this, " "+msg+" ", Toast.LENGTH_SHORT).show();
        }
    }

}
