/*
 * Shows one article in a WebView, loaded from the url extra with the user's name, id and a type
 * flag appended. Page scripts can call HostJsScope through an object injected under the name
 * velrotia. onCreate first checks that the url is http or https, then ties a loading dialog to
 * page start and finish. After each finished load it injects a script that sends taps on large
 * images through that bridge. A popup built at startup offers close and favorite actions; favorite
 * sends a request for the article id from the intent and reports the result in a toast.
 */
package net.velrotia.xmall.ui.xiuarticle;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.HostJsScope;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;

public class HtmlXiuArticleActivity extends BaseActivity {

    private static final String TAG = HtmlXiuArticleActivity.class.getSimpleName();
    private ImageButton backBtn;
    private ImageView shareBtn;
    private TextView titleText;


    private WebView webView;
    private String url;
    private String imageUrl;

    private View viewPopShare;
    private LinearLayout weixinShareLayout;
    private LinearLayout circleShareLayout;
    private LinearLayout favoriteLayout;
    private LinearLayout noLayout;

    private PopupWindow popupWindowShare;
    private LinearLayout dataLayout;

    private LayoutInflater layoutInflater;
    private boolean isShare;
    private ProgressDialog loadingDialog;
    private String id;
    private String userId;
    private String userName;
    /**
     * Dismissed when a favorite request finishes; separate from loadingDialog, which follows page
     * loads.
     */
    private ProgressDialog dialog;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no stored id the default 0 becomes "0", and a missing name becomes an empty string.
        // The name goes into the page query; the id goes into both the page query and the favorite
        // request.
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0L));
        userName = String.valueOf(PreferenceUtil.getInstance(this).get().getString("username", ""));
        url = getIntent().getStringExtra("url");
        imageUrl = getIntent().getStringExtra("imageUrl");
        isShare = getIntent().getBooleanExtra("isShare", true);
        id = getIntent().getStringExtra("id");
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Leaves before setContentView when the url is empty or not http/https, so no view or
        // dialog is created; the null checks in onDestroy cover this path.
        if (TextUtils.isEmpty(url) || !isWebUrl(url)) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            // Fallback used when the caller passed no cover image.
            imageUrl = "http://img.parts-shop.example/upload/image/logo/ic_launcher.png";
        }
        setContentView(R.layout.activity_html_xiu_article);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("正在加载，请稍等...");
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        webView = (WebView) findViewById(R.id.webView);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        shareBtn = (ImageView) findViewById(R.id.shareBtn);
        shareBtn.setVisibility(View.GONE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setSavePassword(false);
        // A wide viewport together with overview mode scales the page to the screen width, while
        // zoom stays available.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript must be on for the injected image script and the bridge object to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // setMixedContentMode exists only from Lollipop on, so older devices skip it;
        // compatibility mode lets an https page load some http content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // InjectedChromeClient exposes HostJsScope's methods to page scripts as window.velrotia.
        webView.setWebChromeClient(new CustomChromeClient("velrotia", HostJsScope.class) {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The toolbar title follows the page's title; a null title leaves the previous
                // text in place.
                if (title != null) {
                    titleText.setText(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The isShowing check avoids calling show again when several loads start, such as
                // during a redirect.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                super.onPageFinished(view, url);
                // Runs after every finished load, because the image elements must already be in
                // the page for the script to attach handlers to them.
                addImageClickListner();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The default returns false, so links load inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Example: for a url ending in a.html, with user name u1 and id 42, the page loaded is
        // that url followed by ?username=u1&userid=42&usertype=R.
        webView.loadUrl(url+ "?" + "username="+ userName+ "&userid="+userId+ "&usertype="+"R");
        // The popup content is inflated without a parent; its size comes from the PopupWindow
        // built below.
        viewPopShare = layoutInflater.inflate(
                R.layout.layout_html_xiu_article_pop_win, null);
        weixinShareLayout = (LinearLayout) viewPopShare
                .findViewById(R.id.weixinShareLayout);
        circleShareLayout = (LinearLayout) viewPopShare
                .findViewById(R.id.circleShareLayout);
        favoriteLayout = (LinearLayout) viewPopShare
                .findViewById(R.id.favoriteLayout);
        noLayout = (LinearLayout) viewPopShare.findViewById(R.id.noLayout);
        dataLayout = (LinearLayout) viewPopShare.findViewById(R.id.dataLayout);
        // All four rows get instances of one listener class that switches on the view id.
        weixinShareLayout
                .setOnClickListener(new HtmlXiuArticleOnClickListener());
        circleShareLayout
                .setOnClickListener(new HtmlXiuArticleOnClickListener());
        favoriteLayout
                .setOnClickListener(new HtmlXiuArticleOnClickListener());
        noLayout.setOnClickListener(new HtmlXiuArticleOnClickListener());
        dataLayout.setOnClickListener(null);

        // Full width and content height; the last argument makes it focusable, so while open it
        // takes key input such as back.
        popupWindowShare = new PopupWindow(viewPopShare,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindowShare.setBackgroundDrawable(dw);
        popupWindowShare.setOutsideTouchable(true);// 设置可以点击周围取消
        popupWindowShare.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindowShare.update();
    }

    private static boolean isWebUrl(String value) {
        String scheme = Uri.parse(value).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Sends the favorite request for articleId with the user id and type R; a null id would put
     * "null" into the path, since String.format prints it that way.
     */
    private void addFavorate(String articleId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userType", "R");
        map.put("userId", userId);
        String detailPath = String.format("https://www.parts-shop.example/api/cms/articles/%1$s/favorites.jhtml",
                articleId);
        new RestRequest.Builder<BaseVO>().url(detailPath).method(2)
                .clazz(BaseVO.class).params(map).flag(TAG).setContext(HtmlXiuArticleActivity.this)
                .build().request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseVO vo) {
                // On success a toast confirms and the popup closes; otherwise the server's message
                // is shown and the popup stays open.
                if (vo.isSuccess()) {
                    Toast.makeText(HtmlXiuArticleActivity.this, "收藏成功", Toast.LENGTH_SHORT)
                            .show();
                    if (popupWindowShare.isShowing()) {
                        popupWindowShare.dismiss();
                    }
                } else {
                    Toast.makeText(HtmlXiuArticleActivity.this, vo.getMsg(), Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Shows the exception's message; the popup is left as it was.
                Toast.makeText(HtmlXiuArticleActivity.this, e.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onFinish(Object... objs) {
                // Closes the wait dialog if it is showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Injects a script that gives each image more than 200 pixels wide or high a click handler,
     * which passes its src to openImage on the injected velrotia object. Rendered sizes are read,
     * so the result depends on the layout at the moment the script runs.
     */
    private void addImageClickListner() {
        webView.loadUrl("javascript:(function(){"+
                "var objs = document.getElementsByTagName(\"img\"); "+
                "for(var i=0;i<objs.length;i++)  "+
                "{"+
                "var realWidth = objs[i].width;"+
                "var realHeight = objs[i].height;"+
                "if(realWidth>200||realHeight>200)"+
                "{"+
                "    objs[i].onclick=function()  "+
                "    {  "+
                "        window.velrotia.openImage(this.src);  "+
                "    }  "+
                "}"+
                "}"+
                "})()");
    }

    @Override
    protected void onDestroy() {

        // Null checks are needed because onCreate may finish before creating the WebView or the
        // dialogs.
        if (webView != null) {
            webView.destroy();
        }
        // Dismissing a showing dialog before the activity is destroyed avoids leaking its window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Passes the injected object name and class to the library; each override below only delegates
     * to super, which keeps the library's handling of these callbacks.
     */
    public class CustomChromeClient extends InjectedChromeClient {

        public CustomChromeClient(String injectedName, Class injectedCls) {
            super(injectedName, injectedCls);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    class HtmlXiuArticleOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the close and favorite rows have cases; any other view id matches nothing and
            // the click has no effect.
            switch (v.getId()) {
                case R.id.noLayout:
                    if (popupWindowShare.isShowing()) {
                        popupWindowShare.dismiss();
                    }
                    break;
                case R.id.favoriteLayout:
                    // Uses the id extra from the intent as the article id.
                    addFavorate(id);
                    break;
            }
        }
    }

}
