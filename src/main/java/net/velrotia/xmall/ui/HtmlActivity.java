/*
 * Shows the page given in the "url" extra in a WebView. The toolbar title follows the page title,
 * a loading dialog is shown while each page loads, and a JavaScript bridge named "velrotia" backed
 * by HostJsScope is installed through InjectedChromeClient. The back key walks the WebView history
 * before it closes the activity. Without a url the activity finishes before any layout is set.
 */
package net.velrotia.xmall.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import net.velrotia.xmall.R;
import net.velrotia.xmall.util.HostJsScope;

public class HtmlActivity extends AppCompatActivity {
    private ImageButton backBtn;
    private TextView shareBtn;
    private TextView titleText;
    private boolean isShare;
    private WebView webView;
    private ProgressDialog loadingDialog;
    private String url;
    private String imageUrl;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        imageUrl = getIntent().getStringExtra("imageUrl");
        isShare = getIntent().getBooleanExtra("isShare", true);
        // The url extra is required; finish and return before setContentView so no WebView is
        // created.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        if (TextUtils.isEmpty(imageUrl)) {
            // Falls back to a fixed logo image when the caller passed none.
            imageUrl = "http://img.example/upload/image/logo/ic_launcher.png";
        }
        setContentView(R.layout.activity_html);

        // One dialog is reused for every page load; the WebViewClient shows it and hides it.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("正在加载，请稍等...");

        webView = (WebView) findViewById(R.id.webView);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HtmlActivity.this.finish();
            }
        });

        titleText = (TextView) findViewById(R.id.titleText);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int pixelDensity = displayMetrics.densityDpi;
        shareBtn = (TextView) findViewById(R.id.shareBtn);
        // The share button is hidden unconditionally, whatever value isShare holds.
        shareBtn.setVisibility(View.GONE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript has to be on for the injected bridge to work; DOM storage is enabled for
        // pages that use it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(true);
        // Wide viewport together with overview mode makes pages fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);

        // Guarded because setMixedContentMode exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Registers the bridge under the name "velrotia" with HostJsScope as the injected class,
        // and overrides only title handling.
        webView.setWebChromeClient(new CustomChromeClient("velrotia", HostJsScope.class) {

            //获取title
            @Override
            public void onReceivedTitle(WebView webView, String titleS) {
                super.onReceivedTitle(webView, titleS);

                if (titleS != null) {
                    titleText.setText(titleS);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The isShowing check stops a second page start, such as a redirect, from showing
                // the dialog again.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                super.onPageFinished(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Delegating to the default WebViewClient lets links load inside this WebView
                // instead of opening another app.
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });

        webView.loadUrl(url);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while the WebView has history to go back through.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面，如果不做拦截，就是退出程序
            return true;
        }

        // With no history left, the back key closes this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) { finish(); }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before the dialog is dismissed and before super.onDestroy.
            webView.destroy();
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Takes the bridge name and class for InjectedChromeClient; each override only delegates to
     * super, which keeps the library's handling of alerts, progress and prompts.
     */
    public class CustomChromeClient extends InjectedChromeClient {

        public CustomChromeClient(String interfaceName, Class injectedCls) {
            super(interfaceName, injectedCls);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(webView, url, message, defaultValue, result);
        }
    }


}
