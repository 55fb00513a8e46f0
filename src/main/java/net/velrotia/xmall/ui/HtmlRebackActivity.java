package net.velrotia.xmall.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import net.velrotia.xmall.R;

/**
 * A web page that the screen opening it checks on its return: pay and recharge pages, and
 * agreements. With isPost the url is posted the form-encoded "data"; otherwise it is loaded as
 * given.
 */
public class HtmlRebackActivity extends HtmlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = getIntent().getStringExtra("data");
        WebView webView = (WebView) findViewById(R.id.webView);
        if (webView != null && getIntent().getBooleanExtra("isPost", false) && !TextUtils.isEmpty(data)) {
            webView.postUrl(getIntent().getStringExtra("url"), data.getBytes());
        }
    }
}
