/*
 * Hosts a WebView whose page scripts can call HostJsScope under a name that InjectedChromeClient
 * injects. A text link opens the user's coupon list in MyCouponActivity. initUI turns on scripts,
 * zoom and a wide viewport, attaches the chrome client subclass, and attaches a WebViewClient that
 * shows a progress dialog when a page starts and dismisses it when the page finishes. onDestroy
 * destroys the WebView and dismisses the dialog if it is still showing, so the dialog does not
 * outlive the activity.
 */
package net.velrotia.xmall.ui.mycenter.coupon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.HostJsScope;
import net.velrotia.xmall.util.PreferenceUtil;

/**
 * 现在领取
 */
public class MyCouponGetActivity extends BaseActivity{

    private Long garageId;
    private WebView webView;
    private ProgressDialog loadingDialog;
    private TextView myCouponText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon_get);
        initBackBtn();
        initUI();
    }

    private void initUI() {
        garageId = PreferenceUtil.getInstance(this).get().getLong("garageId", 0);

        myCouponText = (TextView) findViewById(R.id.myCouponText);
        myCouponText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCouponGetActivity.this, MyCouponActivity.class);
                startActivity(intent);
            }
        });
        // Created once and reused for every page load; the isShowing checks in the client
        // callbacks keep repeated start or finish events from stacking it or dismissing it twice.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("正在加载，请稍等...");

        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // Scripts must be enabled, or the page cannot reach the injected HostJsScope bridge.
        settings.setJavaScriptEnabled(true);
        // Stops the WebView from offering to store passwords typed into page forms.
        settings.setSavePassword(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // A wide viewport together with overview mode lays the page out at its own viewport width
        // and then scales it to fit the screen.
        settings.setUseWideViewPort(true);


        // HostJsScope is exposed to page scripts under the name "velrotia" through
        // InjectedChromeClient.
        webView.setWebChromeClient(new CustomChromeClient("velrotia", HostJsScope.class) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // onPageStarted can fire again for redirects or new navigations; the isShowing
                // guard keeps a single dialog on screen.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismissed before the base call, so the dialog is gone as soon as the page
                // reports it has finished.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the default result lets this WebView load each link itself instead of
                // handing it to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity is torn down; the WebView must not be used
        // after this call.
        if (webView != null) {
            webView.destroy();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Forwards the injected name and class to InjectedChromeClient. Each override only calls
     * super, so the alert, prompt and progress handling stays exactly as the base class does it;
     * removing those super calls would drop that handling.
     */
    public class CustomChromeClient extends InjectedChromeClient {
        public CustomChromeClient(String injectedName, Class injectedCls) {
            super(injectedName, injectedCls);
        }

        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsAlert(webView, s, s1, jsResult);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
        }


    }
}
