/*
 * Shows a web page under a title bar. toMe passes the url and title as extras, and onCreate reads
 * them back, enables JavaScript and loads the page. The back key steps back through the page
 * history before the activity closes.
 */
package com.telnonix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.telnonix.BaseActivity;
import com.telnonix.R;

/**
 * 网页页面：标题栏 + WebView
 */
public class WebActivity extends BaseActivity {

    private WebView web_view;

    /**
     * The "url" and "title" keys must match the ones onCreate reads.
     */
    public static void toMe(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        TextView nav_title = (TextView) findViewById(R.id.nav_title);
        nav_title.setText(title);
        Button btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        web_view = (WebView) findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        //页面内的链接在本页打开
        web_view.setWebViewClient(new WebViewClient());
        // A null url extra reaches loadUrl unchanged.
        web_view.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back goes through in-page history first and closes the activity only when there is no
        // earlier page.
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        web_view.destroy();
        super.onDestroy();
    }
}
