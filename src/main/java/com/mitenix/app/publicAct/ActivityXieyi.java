/*
 * Shows an agreement page: the title bar shows the "title" extra and a WebView loads the "url"
 * extra, both put on the intent by Utils.intoXieyiActivity.
 */
package com.mitenix.app.publicAct;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitenix.app.R;

/**
 * 用户协议、隐私政策页面: the title and the address come with the intent from
 * Utils.intoXieyiActivity.
 */
public class ActivityXieyi extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run first, or findViewById finds neither title_tv nor web_view.
        setContentView(R.layout.activity_xieyi);
        ((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
