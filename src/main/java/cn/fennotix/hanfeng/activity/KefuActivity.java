/*
 * Shows a customer-service web page whose address is fetched from the server at start-up. initView
 * enables JavaScript, DOM storage and content access on the WebView. It installs a client that
 * keeps links inside the view and a chrome client that drives the progress bar and handles file
 * uploads. getkefuData reads the "data" string from the JSON reply and loads it as the page. An
 * upload request stores a WebView callback in mUploadMessage or mUploadMessage5 and starts a
 * picker; onActivityResult then answers that callback once and clears it.
 */
package cn.fennotix.hanfeng.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.utils.UrlManager;

import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*****
 * 客服界面
 */

public class KefuActivity extends BaseActivity {

    private TextView nav_title;
    private Button btn_left;
    private WebView mWebview;
    private ProgressBar progressBar;

    public static void tome(Context context){
        context.startActivity(new Intent(context,KefuActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kefu);
        initView();
    }

    private void initView() {
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left  =(Button)findViewById(R.id.btn_left);
        mWebview = (WebView) findViewById(R.id.mWebview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        nav_title.setText("客服");

        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setDomStorageEnabled(true);//DomStorage
        // Content URLs can be loaded by the page, in addition to JavaScript and DOM storage.
        webSettings.setAllowContentAccess(true);//允许访问content URL

        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                //返回false，链接仍在当前webview打开
                return false;
            }
        });

        mWebview.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            // The three openFileChooser overloads carry no @Override and all funnel into the
            // three-argument form, which remembers the callback and opens a chooser for any file
            // type.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "*/*");
            }

            public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {
                openFileChooser(uploadMsg, acceptType,null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                KefuActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);

            }

            //For Android 5.0+
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // A still-pending callback is answered with null before it is replaced, so the
                // earlier request is not left waiting.
                if (mUploadMessage5 != null) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                }
                mUploadMessage5 = filePathCallback;
                // createIntent builds the picker intent from the parameters the page supplied.
                Intent intent = fileChooserParams.createIntent();
                try {
                    KefuActivity.this.startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                } catch (ActivityNotFoundException e) {
                    // With no app to handle the intent, the callback is dropped and false is
                    // returned, meaning WebView will not wait for a reply.
                    mUploadMessage5 = null;
                    return false;
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar stays visible for every progress value below 100 and is hidden at 100.
                if(newProgress==100){
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks console messages as handled.
                return true;
            }
        });

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getkefuData();

    }

    /**
     * Used as request codes, one per callback style, so onActivityResult can tell which stored
     * callback to answer.
     */
    public static final int FILECHOOSER_RESULTCODE = 5173;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessage5;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return;
            // A cancelled pick or a missing intent gives null, which still completes the pending
            // request.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            // Clearing the field afterwards stops a later result from answering the same request
            // twice.
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessage5) return;
            // parseResult turns the result code and intent into the Uri array, or into null when
            // the pick was cancelled.
            mUploadMessage5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode,intent));
            mUploadMessage5 = null;
        }
    }

    private void getkefuData() {

        String url = UrlManager.getInstance().getKefuUrl();

        // The request is sent with no parameters.
        HashMap<String, String> parms = new HashMap<>();

        OkHttpUtils.getInstance().post(url, parms, new BaseListener() {
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // A reply without a "data" key throws JSONException, which is printed and
                    // told to the user, leaving the WebView without a page. Network failures are ignored.
                    String data = jsonObject.getString("data");
                    mWebview.loadUrl(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(KefuActivity.this, "获取地址失败", Toast.LENGTH_SHORT).show();
                }


            }
        });

    }


}
