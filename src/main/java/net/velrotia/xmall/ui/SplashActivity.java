/*
 * Launch screen that gates startup on a privacy-consent dialog, then initializes the app, the IM
 * SDK and the login token, and after a delay asks the server for a newer version before routing to
 * the guide, main or login screen. A stored "velrotiaPrivacy" flag (default true) decides whether
 * the consent dialog appears; agreeing sets it to false so later launches go straight to start().
 * checkUpdate ends either in redirect() or, for a newer version, in updateApp(), possibly after a
 * storage-permission request whose answer arrives in onRequestPermissionsResult. appVersionVO and
 * isForce are shared by checkUpdate, updateApp, the custom update dialog and the permission
 * callback, so they must be set before those run. Separately, a cached splash image URL is loaded
 * into the window background.
 */
package net.velrotia.xmall.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

import net.velrotia.chaim.util.PermissionDataCheckUtil;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.PrefsUtil;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.MapBean;
import net.velrotia.xmall.callback.DialogCallBack;
import net.velrotia.xmall.constants.TencentImConstants;
import net.velrotia.xmall.ui.login.LoginActivity;
import net.velrotia.xmall.util.AccountUtil;
import net.velrotia.xmall.util.HookUtils;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.PushUtil;
import net.velrotia.xmall.util.VersionUtil;
import net.velrotia.xmall.view.BaseDialog;
import net.velrotia.xmall.view.NormalShowDialog;
import net.velrotia.xmall.vo.AppVersionVO;
import net.velrotia.xmall.vo.TokenRefreshVO;

/**
 * 闪屏页
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Used as the request flag for both the version-check and token-refresh requests.
     */
    private static final String TAG = SplashActivity.class.getSimpleName();

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private TextView versionNameText;
    /**
     * Assigned in checkUpdate only once a newer server version is confirmed; updateApp and
     * onRequestPermissionsResult read it and rely on that assignment having happened.
     */
    private AppVersionVO appVersionVO;
    /**
     * Derived from the server's forcedUpdate string in updateApp; it decides whether a
     * force-update listener is installed and whether the update dialog can be dismissed.
     */
    boolean isForce;
    /**
     * Request code for the storage permission; onRequestPermissionsResult matches it with the
     * literal case 1, so the two values must stay equal.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    /**
     * Consent text for the privacy dialog; initStartPrivacy colors and links fixed character
     * ranges of it, so any change to the wording must keep those offsets aligned.
     */
    private String xieyiStr = "请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了向提供即时通讯、内容分享等服务，我们需要收集你的设备信息、DEVICEID、imei、操作日志等个人信息。\n你可阅读《注册协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        UI.enter(this);

        versionNameText = (TextView) findViewById(R.id.versionNameText);
        versionNameText.setText(VersionUtil.getVersionName(this));

        // Splash image URL cached under the "splash" key; a null or empty value skips the
        // background load entirely.
        String startActivityImg = PreferenceUtil.getInstance(this).get().getString("splash", null);

        if (!TextUtils.isEmpty(startActivityImg)) {
            Handler handler = new Handler();
            final String splashImg = startActivityImg;
            // The load runs 500 ms later and independently of initStart, so navigation may already
            // have happened before the image arrives.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Glide.with(SplashActivity.this)
                            .load(splashImg)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                    //设置背景
                                    BitmapDrawable bd = new BitmapDrawable(null,bitmap);
                                    getWindow().setBackgroundDrawable(bd);

                                }
                            });
                }
            }, 500);

        }

        initStart();

    }

    /**
     * Chooses between the consent dialog and normal startup from the persisted privacy flag; its
     * default of true means a fresh install always sees the dialog first.
     */
    private void initStart(){

        boolean velrotiaPrivacy = (boolean) PreferenceUtils.getParam(this, "velrotiaPrivacy", true);

        if (velrotiaPrivacy) {
            initStartPrivacy();
        }else {
            start();
        }

    }


    private void initStartPrivacy(){
        // The hook is installed before the dialog and removed only in the agree callback;
        // declining finishes the activity without calling closeHookMacAddress.
        HookUtils.hookMacAddress("Z-Service",SplashActivity.this);

        SpannableStringBuilder style = new SpannableStringBuilder(xieyiStr);
        //设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // 处理点击事件
                Intent intent = new Intent(SplashActivity.this, HtmlActivity.class);
                intent.putExtra("url", "https://www.app-host.example/article/content/m/202106/509/1.html");
                intent.putExtra("isShare", false);
                startActivity(intent);

            }
        };
        // Ranges 97–103 and 104–110 are fixed indices into xieyiStr; each range gets both a blue
        // color span and a click span that opens its document page in HtmlActivity with sharing
        // disabled.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.corblue)), 97, 103, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan, 97, 103, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // 处理点击事件
                Intent intent = new Intent(SplashActivity.this, HtmlActivity.class);
                intent.putExtra("url", "https://www.app-host.example/article/content/m/202106/508/1.html");
                intent.putExtra("isShare", false);
                startActivity(intent);

            }
        };
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.corblue)), 104, 110, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan2, 104, 110, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The dialog cannot be cancelled, so the user must choose: the first callback (agree)
        // persists consent and starts, the second (decline) only finishes, leaving the flag true
        // so the dialog returns on the next launch.
        final NormalShowDialog dialog = new NormalShowDialog(this, style, "服务协议和隐私政策",
                "同意", "暂不使用", false, new DialogCallBack() {
            @Override
            public void onitemclick(int position, int type) {
                HookUtils.closeHookMacAddress();
                PreferenceUtils.setParam(SplashActivity.this, "velrotiaPrivacy", false);
                start();
            }
        }, new DialogCallBack() {
            @Override
            public void onitemclick(int position, int type) {
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Runs app init, IM SDK setup and the token refresh at once, then schedules the version check
     * 2.5 s later; navigation happens only from that check's outcome.
     */
    private void start(){
        XmallApplication.xmallApplication.init();
        initImsdk();
        // The token refresh is fire-and-forget; nothing waits for it before checkUpdate runs.
        refrehToken();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                checkUpdate();

            }
        },2500);

    }

    /**
     * Posts the package name and installed version code to the version endpoint and routes by the
     * reply: a failure, missing data, an unsuccessful result or a version number not greater than
     * the installed one all call redirect().
     */
    public void checkUpdate() {

        String packname = getPackageName();

        RestRequest<AppVersionVO> request = new RestRequest.Builder<AppVersionVO>()
                .url("https://www.app-host.example/api/app/version/getLastedByPackName.jhtml")
                .method(2)
                .params(new MapBean("packName", packname, "version",  VersionUtil.getVersionCode(XmallApplication.xmallApplication.getCurrActivity())))
                .clazz(AppVersionVO.class)
                .setContext(XmallApplication.xmallApplication.getCurrActivity())
                .flag(TAG)
                .build();
        request.request(new RestCallback<AppVersionVO>() {

            @Override
            public void onSuccess(AppVersionVO vo) {

                if (vo.getData() == null) {
                    redirect();
                    return;
                }

                vo.getData().getForcedUpdate();

                if(!vo.isSuccess()){
                    redirect();
                    return;
                }


                int currentVersion = VersionUtil.getVersionCode(XmallApplication.xmallApplication.getCurrActivity());

                // Example: installed code 41; a server versionNum of 41 redirects, while 42
                // continues to the update path.
                if (!(vo.getData().getVersionNum() > currentVersion)) {
                    redirect();
                    return;
                }

                appVersionVO = vo;

                int permissionCheck2 = ContextCompat.checkSelfPermission(SplashActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // 0 is PackageManager.PERMISSION_GRANTED, so with storage write already granted
                // the update starts directly.
                if (permissionCheck2 == 0) {
                    updateApp();
                } else {
                    // After a request the flow resumes only in onRequestPermissionsResult; the
                    // toast branch redirects unless the update is forced.
                    if (PermissionDataCheckUtil.checkPermissionWrite(SplashActivity.this)) {

                        ActivityCompat.requestPermissions(SplashActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                    } else {
                        Toast.makeText(SplashActivity.this, "请打开手机存储权限进行更新应用", Toast.LENGTH_SHORT).show();
                        // Only the exact string "true" counts as forced; null or any other value
                        // is treated as optional.
                        if (!"true".equals(vo.getData().getForcedUpdate())) {
                            redirect();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Exception ex) {
                redirect();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(Object... objs) {

            }
        });
    }

    /**
     * Builds a download-only mission from appVersionVO and runs it with the custom dialog. isForce
     * changes only when forcedUpdate is non-empty: "true" gives true, anything else false; an
     * empty value leaves the previous isForce (false unless set earlier).
     */
    private void updateApp(){

        if (!TextUtils.isEmpty(appVersionVO.getData().getForcedUpdate())) {
            if (!appVersionVO.getData().getForcedUpdate().equals("true")) {

                isForce = false;
            } else {
                isForce = true;

            }
        }

        // crateUIData returns null when the download URL is empty, and that null is passed
        // straight to downloadOnly.
        UIData uiData = crateUIData(appVersionVO.getData().getDownUrl(), appVersionVO.getData().getVersionName(), "您有新版本啦，立即更新，享受更佳体验！");
        DownloadBuilder builder = AllenVersionChecker.getInstance().downloadOnly(uiData);
        builder.setShowNotification(true);
        // Each run downloads the file again and shows both a notification and a progress dialog.
        builder.setForceRedownload(true);
        builder.setShowDownloadingDialog(true);
        builder.setCustomVersionDialogListener(createCustomDialogTwo());

        if (isForce){ //设置强制更新
            builder.setForceUpdateListener(new ForceUpdateListener() {
                @Override
                public void onShouldForceUpdate() {
                    forceUpdate();
                }
            });
        }
        // Cancelling the update dialog falls back to the normal destination through redirect().
        builder.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                redirect();
            }
        });
        builder.excuteMission(SplashActivity.this);
    }


    /**
     * The version name becomes the dialog title and the fixed message its content; an empty URL or
     * empty message yields null instead of a UIData.
     */
    private UIData crateUIData(String downUrl, String versionNameNew, String updateinfo) {
        if (TextUtils.isEmpty(downUrl)) {
            return null;
        }
        if (TextUtils.isEmpty(updateinfo)) {
            return null;
        }
        UIData uiData = UIData.create();
        uiData.setTitle(versionNameNew);
        uiData.setDownloadUrl(downUrl);
        uiData.setContent(updateinfo);
        return uiData;
    }

    /**
     * The dialog reads isForce when it is built, so updateApp must set isForce before
     * excuteMission runs.
     */
    private CustomVersionDialogListener createCustomDialogTwo() {
        return (context, versionBundle) -> {
            BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.layout_app_update);
            TextView txt_msg = (TextView) baseDialog.findViewById(R.id.tv_msg);
            TextView txt_title = (TextView) baseDialog.findViewById(R.id.tv_title);
            TextView txt_cancel = (TextView) baseDialog.findViewById(R.id.versionchecklib_version_dialog_cancel);
            txt_msg.setText(versionBundle.getContent());
            txt_title.setText(versionBundle.getTitle());

            // A forced update makes the dialog non-dismissable by touch outside or back and hides
            // the cancel button; otherwise all three ways out stay available.
            baseDialog.setCanceledOnTouchOutside(isForce?false:true);
            baseDialog.setCancelable(isForce?false:true);

            if (isForce) {
                //设置强制更新
                txt_cancel.setVisibility(View.GONE);
            } else {
                txt_cancel.setVisibility(View.VISIBLE);
            }
            return baseDialog;
        };

    }
    private void forceUpdate() {
    }


    /**
     * Initializes the IM SDK with its app id, log printing on and level 0, then the push helper,
     * both with the application context.
     */
    private static void initImsdk() {
        TIMSdkConfig config = new TIMSdkConfig(TencentImConstants.SDK_APPID);
        config.enableLogPrint(true)
                .setLogLevel(0);
        TIMManager.getInstance().init(XmallApplication.applicationContext, config);
        PushUtil.getInstance().init(XmallApplication.applicationContext);
    }

    /**
     * Calls the refresh endpoint and, on a successful reply, stores each non-empty token under
     * "userToken" and "optToken" in the private XCR_HTTP preferences; an empty token leaves the
     * stored value unchanged, and failures are ignored.
     */
    private void refrehToken() {

        String url = String.format("https://www.app-host.example/api/members/auth/token/refresh.jhtml");
        RestRequest<TokenRefreshVO> request = new RestRequest.Builder<TokenRefreshVO>().url(url)
                .method(1)
                .clazz(TokenRefreshVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<TokenRefreshVO>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(TokenRefreshVO vo) {
                SharedPreferences sharedPreferences = SplashActivity.this.getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE);
                if (vo.isSuccess()) {

                    if(!TextUtils.isEmpty(vo.getData().getNewToken())){
                        PrefsUtil.putString(sharedPreferences, "userToken", vo.getData().getNewToken());
                    }
                    if(!TextUtils.isEmpty(vo.getData().getOptToken())){
                        PrefsUtil.putString(sharedPreferences, "optToken", vo.getData().getOptToken());
                    }
                }
            }



            @Override
            public void onFailure(Exception e) {


            }

            @Override
            public void onFinish(Object... objs) {
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Case 1 equals MY_PERMISSIONS_REQUEST_READ_CONTACTS; any other request code falls through
        // to the superclass.
        switch (requestCode) {
            case 1: {


                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    updateApp();

                } else {
                    // The denial is recorded through PermissionDataCheckUtil before the same
                    // toast-and-redirect rule used in checkUpdate.
                    PermissionDataCheckUtil.savePermissionCheckWrite(SplashActivity.this);
                    Toast.makeText(SplashActivity.this, "请打开手机存储权限进行更新应用", Toast.LENGTH_SHORT).show();
                    if (!"true".equals(appVersionVO.getData().getForcedUpdate())) {
                        redirect();
                    }
                }
                return;
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Final routing step, reached from every non-update outcome and from cancelling the update: it
     * may first clear a stored login, then shows the guide or picks Main or Login, finishing this
     * activity in each case.
     */
    public void redirect() {

        // With no stored flag the default true applies, so a logged-in account is deleted before
        // putIsClearLogin(false) is called.
        if (PreferenceUtil.getInstance(this).get().getBoolean("isClear_4.3.1", true)) {

            if (PreferenceUtil.getInstance(this).isLogin()) {
                //清空用户信息
                AccountUtil.deleteAccount(this);
            }

            PreferenceUtil.getInstance(this).putIsClearLogin(false);
        }


        //判断引导页
        if (PreferenceUtil.getInstance(this).get().getBoolean("isOpenGuide_6.0.9", true)) {
            // The guide flag also defaults to true; putIsFristOpen(false) is called before the
            // guide starts, and the guide itself later routes to Main or Login.
            PreferenceUtil.getInstance(this).putIsFristOpen(false);
            startActivity(new Intent(this, SplashGuideActivity.class));
            finish();
            return;
        }

        Class cls = null;
        // Login state picks the destination: logged in goes to MainActivity, otherwise
        // LoginActivity.
        if (PreferenceUtil.getInstance(this).isLogin()) {
            cls = MainActivity.class;
        } else {
            cls = LoginActivity.class;
        }

        startActivity(new Intent(this, cls));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
