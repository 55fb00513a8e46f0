/*
 * Handles sign-in for the app's login screen, either with a username and password or through QQ,
 * WeChat or Alipay authorization. Each path ends in a server verification request. On success it
 * stores the returned user and tokens, then either opens MainActivity through handler message 3
 * or, when the account still has an initial password, shows a full-screen popup that forces a
 * password change first. Third-party accounts for which the server returns status "unRelated" are
 * sent to LoginBindActivity instead. The activity stays registered on the Otto bus from onCreate
 * to onDestroy, so the WeChat result can reach it as an event.
 */
package net.velrotia.xmall.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.http.util.GZipUtils;
import net.velrotia.http.util.PrefsUtil;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.User;
import net.velrotia.xmall.constants.Const;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.WxLoginResultEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.HtmlRebackActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.util.AliLoginResult;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.VersionUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.LoginAliVO;
import net.velrotia.xmall.vo.OtherLoginResultVO;
import net.velrotia.xmall.vo.QQResultJsonVO;
import net.velrotia.xmall.vo.RegisterXieyiVO;
import net.velrotia.xmall.vo.UserVO;
import net.velrotia.xmall.wxapi.WXEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * Passed as the flag of every request built in this activity.
     */
    private static final String TAG = "LoginActivity";
    // UI references.
    private EditText mUsername;
    private EditText mPassword;
    private Tencent mTencent;
    private Button btn_login;
    private Button registerBtn;
    /**
     * Set by a successful password or third-party login and read later by submitRequest for the
     * userId, so the change-password popup only makes sense after one of those assignments.
     */
    private User user;
    private LayoutInflater layoutInflater;
    private TextView forgetPasswordText;
    private View viewPopEditPassword;
    private EditText passwordEditText, passwordEditConfrimText;
    private Button toEditPasswordBtn;
    private PopupWindow popupWindowEditPassword;
    ImageView tvConceal;
    private ImageButton cleanBtn;
    private TextView tv_xieyi;
    /**
     * Spinner used only by the agreement request; the login flows use progress instead.
     */
    private ProgressDialog dialog;
    private CheckBox selectCheckBox;
    private ImageView loginWeixinImg, loginQQImg, loginAliImg;
    /**
     * Shared by every login request and created lazily by whichever request starts first. Its
     * message stays the one that request set: for example "正在登录..." after a password login, even
     * during a later QQ login.
     */
    private ProgressDialog progress = null;
    private TelephonyManager telephonyManager;
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    /**
     * Main-thread handler that ends a login. Message 3 closes the progress dialog, finishes this
     * activity and opens MainActivity tagged FROM=login. Message 2 closes the dialog and shows the
     * error text carried in obj, falling back to a generic message when obj is null.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Intent intent;
            String errorInfo;
            switch (msg.what) {
                case 2:
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    errorInfo = (String) msg.obj;
                    if (errorInfo == null) {
                        errorInfo = "请稍后再试";
                    }
                    Toast.makeText(LoginActivity.this, "登录失败: " + errorInfo, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    progress.dismiss();
                    intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("FROM", "login");
                    // Finishing removes the login screen from the back stack, so Back from
                    // MainActivity does not return here.
                    finish();
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registration lets onWxLoginResultEvent receive the WeChat result; it is paired with
        // unregister in onDestroy.
        BusProvider.getInstance().register(this);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Set up the login form.
        mUsername = (EditText)findViewById(R.id.et_mobile_number);
        mPassword = (EditText)findViewById(R.id.et_password);
        cleanBtn = (ImageButton)findViewById(R.id.cleanBtn);
        btn_login = (Button)findViewById(R.id.btn_login);
        // Shows the clear button only while the username field has text, and saves the username to
        // preferences on every edit so the next launch can prefill it.
        mUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    cleanBtn.setVisibility(View.VISIBLE);
                } else {
                    cleanBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                PreferenceUtil.getInstance(LoginActivity.this).getEditor().putString("username", s.toString()).commit();
            }
        });
        // The watcher is already attached, so prefilling here also fires it: the clear button
        // becomes visible and the same name is saved again. Focus then moves to the password field
        // because the name is already filled in.
        if (!TextUtils.isEmpty(PreferenceUtil.getInstance(LoginActivity.this).getUserName())) {
            mUsername.setText(PreferenceUtil.getInstance(LoginActivity.this).getUserName());
            mPassword.requestFocus();
        } else {
            mUsername.requestFocus();
        }
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement checkbox gates only password login; the third-party icons below do
                // not check it.
                if (selectCheckBox.isChecked()) {
                    attemptLogin();
                } else {
                    showToast("请先同意示例商城平台用户协议");
                }
            }
        });

        cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUsername.setText("");
            }
        });
        registerBtn = (Button)findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, UserRegisterAccountActivity.class);
                startActivity(intent);

            }
        });
        // The change-password popup is built once here and reused; it is shown after a login whose
        // user still has an initial password.
        viewPopEditPassword = layoutInflater.inflate(R.layout.layout_login_pop, null);
        passwordEditText = (EditText)viewPopEditPassword.findViewById(R.id.passwordEditText);
        passwordEditConfrimText = (EditText)viewPopEditPassword.findViewById(R.id.passwordEditConfrimText);
        toEditPasswordBtn = (Button)viewPopEditPassword.findViewById(R.id.toEditPasswordBtn);
        toEditPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPassword(passwordEditText.getText().toString(), passwordEditConfrimText.getText().toString());
            }
        });
        // A full-screen, focusable window, so its two password fields can take keyboard input. The
        // translucent background covers the login form, outside touches are disabled, and
        // ADJUST_RESIZE resizes the popup when the keyboard opens.
        popupWindowEditPassword = new PopupWindow(viewPopEditPassword, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.transparentBlack));
        popupWindowEditPassword.setBackgroundDrawable(cd);
        popupWindowEditPassword.setOutsideTouchable(false);
        popupWindowEditPassword.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindowEditPassword.setFocusable(true);
        popupWindowEditPassword.update();
        forgetPasswordText = (TextView)findViewById(R.id.forgetPasswordText);
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, MyPasswordGetBackActivity.class);
                startActivity(intent);
            }
        });
        loginWeixinImg = (ImageView)findViewById(R.id.loginWeixinImg);
        loginQQImg = (ImageView)findViewById(R.id.loginQQImg);
        loginAliImg = (ImageView)findViewById(R.id.loginAliImg);
        // One listener class serves all three icons and tells them apart by view id.
        loginWeixinImg.setOnClickListener(new threeLoginOnClickListener());
        loginQQImg.setOnClickListener(new threeLoginOnClickListener());
        loginAliImg.setOnClickListener(new threeLoginOnClickListener());
        // Tencent instance kept for the whole activity; qqLogin, LoginListener and getQQUserInfo
        // all read or write its openid and token.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        tvConceal = (ImageView)findViewById(R.id.tv_conceal);
        tvConceal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state of the eye icon records whether the password is shown:
                // unselected switches to visible text, selected switches back to masked input.
                if (!tvConceal.isSelected()) {
                    mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    tvConceal.setSelected(true);
                } else {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    tvConceal.setSelected(false);
                }
            }
        });

        tv_xieyi = (TextView)findViewById(R.id.tv_xieyi);
        selectCheckBox = (CheckBox)findViewById(R.id.selectCheckBox);

        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getXieyi();
            }
        });

    }

    /**
     * Asks the server for the user agreement and opens the returned URL in HtmlRebackActivity
     * under the "url" extra; a reply with isSuccess false shows the server message instead. The
     * dialog is shown on start and dismissed on finish, whatever the outcome.
     */
    private void getXieyi() {
        RestRequest<RegisterXieyiVO> request = new RestRequest.Builder<RegisterXieyiVO>().url("https://www.partsmall.example/api/common/velrotia/business/info.jhtml").method(1).clazz(RegisterXieyiVO.class).flag(TAG)
           .setContext(LoginActivity.this).build();

        request.request(new RestCallback<RegisterXieyiVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(RegisterXieyiVO t) {
                if (t.isSuccess()) {
                    Intent intent = new Intent(LoginActivity.this, HtmlRebackActivity.class);
                    intent.putExtra("url", t.getData().getValueUrl());
                    startActivity(intent);
                } else {
                    Toast.makeText(LoginActivity.this, t.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(LoginActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... obj) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus delivery to this destroyed activity, matching the register call in onCreate.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Validates the popup's new password before submitting it. Fewer than 6 characters is rejected
     * first, then a confirmation that differs; "abc12" is refused for length even if both fields
     * match. The old password sent is the text still in the login form's password field, which is
     * the one just used to sign in.
     */
    private void checkPassword(String password, String passwordConfirm) {
        if (password.length() < 6) {
            Toast.makeText(LoginActivity.this, "密码长度不能小于6位", Toast.LENGTH_SHORT).show();
        } else if (!password.equals(passwordConfirm)) {
            Toast.makeText(LoginActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            submitRequest(mPassword.getText().toString(), password);
        }
    }

    /**
     * True for 6 or more characters: "12345" fails, "123456" passes.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 5;
    }

    /**
     * Clears earlier errors, then checks both fields. The username check runs second, so when both
     * fail, focus lands on the username field. The request is sent only when neither check fails.
     */
    private void attemptLogin() {
        mUsername.setError(null);
        mPassword.setError(null);
        String username = mUsername.getText()
                .toString();
        String password = mPassword.getText()
                .toString();
        View focusView = null;
        boolean cancel = false;
        if (TextUtils.isEmpty(password) || !isPasswordValid(password)) {
            mPassword
                    .setError(getString(R.string.error_invalid_password));
            focusView = mPassword;
            cancel = true;
        }
        // Check for a valid username
        if (TextUtils.isEmpty(username)) {
            mUsername.setError(getString(R.string.error_field_required));
            focusView = mUsername;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            checkLogin(username, password);
        }
    }

    /**
     * Sends the password login with both credentials passed through GZipUtils.gzipString, plus two
     * device headers. deviceInfo is the brand and model joined by a space. deviceId is the IMEI,
     * or an empty string when none is available, so the header is always present.
     */
    private void checkLogin(String username, String password) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("username", GZipUtils.gzipString(username));
        param.put("password", GZipUtils.gzipString(password));
        Map<String, String> headers = new HashMap<>();
        headers.put("deviceInfo", VersionUtil.getDeviceBrand()+" "+VersionUtil.getSystemModel());
        String IMEI =VersionUtil.getIMEI(this);
        if(!TextUtils.isEmpty(IMEI)){
            headers.put("deviceId",IMEI);
        }else {
            headers.put("deviceId","");
        }

        RestRequest<UserVO> request = new RestRequest.Builder<UserVO>()
                .url("https://www.partsmall.example/api/member/login/login.jhtml")
                .method(2).params(param).clazz(UserVO.class).flag(TAG)
                .setContext(LoginActivity.this).header(headers).build();

        request.request(new RestCallback<UserVO>() {
            @Override
            public void onStart() {
                // Hides the soft keyboard opened from the password field, then shows the shared
                // progress dialog, creating it on first use.
                InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
                }
                if (progress == null) {
                    progress = new ProgressDialog(LoginActivity.this);
                    progress.setMessage("正在登录...");
                    progress.setCanceledOnTouchOutside(false);
                }

                progress.show();
            }

            @Override
            public void onSuccess(UserVO responseVO) {
                // On success the user goes to PreferenceUtil and both tokens into the "XCR_HTTP"
                // preferences file through PrefsUtil. Both tokens are written even when empty,
                // unlike the third-party paths. isInitPass then decides the route: false goes
                // straight to MainActivity through message 3, while true shows the change-password
                // popup centred over the login button's window.
                if (responseVO.isSuccess()) {
                    user = responseVO.getData();
                    PreferenceUtil.getInstance(LoginActivity.this).putUserInfo(user);
                    SharedPreferences sharedPreferences = getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE);
                    PrefsUtil.putString(sharedPreferences, "userToken", responseVO.getData().getToken());
                    PrefsUtil.putString(sharedPreferences, "optToken", responseVO.getData().getOptToken());
                    if (!user.isInitPass()) {
                        handler.sendEmptyMessage(3);
                    } else {
                        popupWindowEditPassword.showAtLocation(btn_login, Gravity.CENTER, 0, 0);
                    }
                } else {
                    Toast.makeText(LoginActivity.this, responseVO.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                e.getMessage();
                Toast.makeText(LoginActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... p) {
                // Runs after success or failure, so the spinner closes in both cases; the popup or
                // the MainActivity transition proceeds on its own.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        });
    }

    /**
     * Dims or restores the whole activity window by setting its alpha, from 0.0 fully transparent
     * to 1.0 opaque.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Changes the password for the user stored by the last login, sending old and new values as
     * ordinary parameters. On success the same user is saved again and message 3 opens
     * MainActivity. If the server rejects the change, its message is shown and the popup stays
     * open for another try. Unlike the login requests, it shows no progress dialog.
     */
    private void submitRequest(String origionPassword, String passwordNew) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", user.getUserId());
        param.put("oldPassword", origionPassword);
        param.put("password", passwordNew);

        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>().url("https://www.partsmall.example/api/members/changePassword.jhtml")
                .method(2).clazz(BaseVO.class).params(param).flag(TAG).setContext(this).build();

        request.request(new RestCallback<BaseVO>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseVO t) {
                if (t.isSuccess()) {
                    Toast.makeText(LoginActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    PreferenceUtil.getInstance(LoginActivity.this).putUserInfo(user);
                    handler.sendEmptyMessage(3);
                } else {
                    Toast.makeText(LoginActivity.this, t.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(LoginActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... obj) {

            }
        });

    }

    /**
     * Starts QQ authorization with scope "all"; the result comes back through onActivityResult
     * below.
     */
    private void qqLogin() {
        mTencent.login(this, "all", new LoginListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the returned intent to the QQ SDK, which calls the listener's onComplete, onError
        // or onCancel. A fresh LoginListener is enough because it keeps no state of its own and
        // only uses the shared mTencent.
        Tencent.onActivityResultData(requestCode, resultCode, data, new LoginListener());

    }

    /**
     * Receives the QQ authorization result. On completion it reads openid, access_token and
     * expires_in from the response and installs them on mTencent, so later SDK calls are
     * authorized, then fetches the profile. A missing key throws JSONException, which is only
     * logged, so the flow stops there.
     */
    private class LoginListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            Toast.makeText(LoginActivity.this, "授权成功！", Toast.LENGTH_LONG).show();
            JSONObject jsonObject = (JSONObject)response;
            try {
                String openid = jsonObject.getString("openid");
                String accessToken = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                Logger.i("openid=" + openid + ",expires=" + expires);
                mTencent.setOpenId(openid);
                mTencent.setAccessToken(accessToken, expires);
                getQQUserInfo(accessToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(LoginActivity.this, "授权出错！", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this, "授权取消！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * get qq user info
     */
    public void getQQUserInfo(final String accessToken) {
        // UserInfo reads the token installed by LoginListener through getQQToken, so this must run
        // after setOpenId and setAccessToken.
        UserInfo mInfo = new UserInfo(LoginActivity.this, mTencent.getQQToken());
        mInfo.getUserInfo(new IUiListener() {

            @Override
            public void onComplete(Object response) {
                try {
                    // Adds openId and accessToken to the profile JSON, so one Gson conversion
                    // builds the complete QQResultJsonVO sent to checkQQVerify. Any parse error is
                    // logged and ends the flow; the cancel and error callbacks do nothing.
                    JSONObject jsonObject = (JSONObject)response;
                    String openid = mTencent.getOpenId();
                    jsonObject.put("openId", openid);
                    jsonObject.put("accessToken", accessToken);
                    QQResultJsonVO qqResultVO = new Gson().fromJson(jsonObject.toString(), QQResultJsonVO.class);
                    checkQQVerify(qqResultVO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(UiError uiError) {
            }
        });
    }


    /**
     * First step of Alipay login: fetches the authorization string from the server. The JSON body
     * names a path in "url" and its arguments, here the target id from Const, in "params".
     */
    private void getAliPayLoginData() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("url", "/api/ThirdAuthLogin/v1/AliPayAppOAuthLogin");
        Map<String, String> params = new HashMap<String, String>();
        params.put("TargetId", Const.ALIPAY_TARGET_ID);
        param.put("params", params);
        Logger.i(param.toString());
        RestRequest<LoginAliVO> request = new RestRequest.Builder<LoginAliVO>()
                .url("https://www.partsmall.example/api/tenCar/common/noToken.jhtml")
                .method(3).paramJSON(param).clazz(LoginAliVO.class).flag(TAG)
                .setContext(LoginActivity.this).build();

        request.request(new RestCallback<LoginAliVO>() {
            @Override
            public void onStart() {
                if (progress == null) {
                    progress = new ProgressDialog(LoginActivity.this);
                    progress.setMessage("加载中...");
                    progress.setCanceledOnTouchOutside(false);
                }

                progress.show();
            }

            @Override
            public void onSuccess(LoginAliVO loginAliVO) {
                // A successful reply passes its resultContent to aliPayLogin; an unsuccessful one
                // ends silently once the spinner closes.
                if(loginAliVO.isSuccess()){
                    aliPayLogin(loginAliVO.getData().getResultContent());
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... p) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        });
    }

    //支付宝登陆
    private void aliPayLogin(final String authInfo) {
        // AuthTask.authV2 blocks until the user finishes authorizing, so it runs on a new thread.
        // The "result" entry is posted to mHandler as message 1 for main-thread handling, and
        // exceptions are only logged. The false argument tells the SDK not to show its own loading
        // indicator.
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    AuthTask authTask = new AuthTask(LoginActivity.this);
                    Map<String, String> result = authTask.authV2(authInfo, false);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result.get("result");
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }


    /**
     * weixin 登录
     */
    private void weixinLogin() {
        // Starts WeChat authorization through WXEntryActivity; the outcome arrives later as a
        // WxLoginResultEvent on the bus.
        WXEntryActivity.loginWeixin(this, WXEntryActivity.initWeiXin(this, "YOUR_WEIXIN_APP_ID"));
    }


    /**
     * Main-thread receiver for the Alipay result string. It continues to server verification only
     * when AliLoginResult reports success "true" and result code "200"; any other status is
     * dropped without feedback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    AliLoginResult aliLoginResult = new AliLoginResult((String)msg.obj);
                    String resultStatus = aliLoginResult.getSuccess();
                    // Both checks use TextUtils.equals, so a null status or code simply fails the
                    // test rather than throwing.
                    if (TextUtils.equals("true", resultStatus) && TextUtils.equals("200", aliLoginResult.getResult_code())) {
                        checkVerify(aliLoginResult.getAuth_code(), "ali");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    class threeLoginOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.loginWeixinImg:
                    weixinLogin();
                    break;
                case R.id.loginQQImg:
                    qqLogin();
                    break;
                case R.id.loginAliImg:
                    getAliPayLoginData();
                    break;
            }
        }
    }

    /**
     * Receives the WeChat outcome posted to the bus and verifies its token as loginType "wx". It
     * only arrives while the activity is registered.
     */
    @Subscribe
    public void onWxLoginResultEvent(WxLoginResultEvent event) {
        checkVerify(event.token, "wx");
    }

    /**
     * qq验证查询
     *
     * @param qqResultJsonVO
     */
    private void checkQQVerify(final QQResultJsonVO qqResultJsonVO) {
        // Sends the whole QQResultJsonVO as JSON, unlike checkVerify, which sends only a type and
        // an auth code.
        RestRequest<OtherLoginResultVO> request = new RestRequest.Builder<OtherLoginResultVO>()
                .url("https://www.partsmall.example/api/member/login/app/third/verify.jhtml")
                .method(3).paramJSON(qqResultJsonVO).clazz(OtherLoginResultVO.class).flag(TAG)
                .setContext(LoginActivity.this).build();

        request.request(new RestCallback<OtherLoginResultVO>() {
            @Override
            public void onStart() {
                if (progress == null) {
                    progress = new ProgressDialog(LoginActivity.this);
                    progress.setMessage("加载中...");
                    progress.setCanceledOnTouchOutside(false);
                }

                progress.show();
            }

            @Override
            public void onSuccess(OtherLoginResultVO loginResultVO) {
                if (loginResultVO.isSuccess()) {
                    // On status "unRelated", the QQ profile goes to LoginBindActivity as JSON
                    // params with nickName and type "qq", with the server's unionId added when
                    // present. Any other status is treated as a login and follows the same storage
                    // and initial-password check as the password path.
                    if (loginResultVO.getData().getVerifyStatus() != null && TextUtils.equals(loginResultVO.getData().getVerifyStatus(), "unRelated")) {
                        Intent intent = new Intent(LoginActivity.this, LoginBindActivity.class);
                        if (!TextUtils.isEmpty(loginResultVO.getData().getUnionId())) {
                            qqResultJsonVO.setUnionId(loginResultVO.getData().getUnionId());
                        }
                        intent.putExtra("params", new Gson().toJson(qqResultJsonVO));
                        intent.putExtra("nickName", qqResultJsonVO.getNickname());
                        intent.putExtra("type", "qq");
                        startActivity(intent);
                    } else {
                        user = loginResultVO.getData();
                        PreferenceUtil.getInstance(LoginActivity.this).putUserInfo(user);
                        SharedPreferences sharedPreferences = getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE);
                        PrefsUtil.putString(sharedPreferences, "userToken", loginResultVO.getData().getToken());
                        // optToken is written only when non-empty; otherwise any value already
                        // stored is left in place.
                        if (!TextUtils.isEmpty(loginResultVO.getData().getOptToken())) {
                            PrefsUtil.putString(sharedPreferences, "optToken", loginResultVO.getData().getOptToken());
                        }
                        if (!user.isInitPass()) {
                            handler.sendEmptyMessage(3);
                        } else {
                            popupWindowEditPassword.showAtLocation(btn_login, Gravity.CENTER, 0, 0);
                        }

                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... p) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        });

    }


    /**
     * 第三方登录验证查询
     *
     * @param authCode
     * @param type
     */
    private void checkVerify(String authCode, final String type) {
        // Shared verifier for WeChat ("wx") and Alipay ("ali") that posts loginType and authCode
        // as JSON. On "unRelated", the server's thirdUserInfo and nickName go to LoginBindActivity
        // with the same type. Otherwise the returned user is stored and routed exactly as in
        // checkQQVerify. A reply with isSuccess false ends with no message.
        Map<String, String> jsonObject = new HashMap<>();
        jsonObject.put("loginType", type);
        jsonObject.put("authCode", authCode);
        Logger.i("loginType=" + type);
        RestRequest<OtherLoginResultVO> request = new RestRequest.Builder<OtherLoginResultVO>()
                .url("https://www.partsmall.example/api/member/login/third/verify.jhtml")
                .method(3).paramJSON(jsonObject).clazz(OtherLoginResultVO.class).flag(TAG)
                .setContext(LoginActivity.this).build();

        request.request(new RestCallback<OtherLoginResultVO>() {
            @Override
            public void onStart() {
                if (progress == null) {
                    progress = new ProgressDialog(LoginActivity.this);
                    progress.setMessage("加载中...");
                    progress.setCanceledOnTouchOutside(false);
                }

                progress.show();
            }

            @Override
            public void onSuccess(OtherLoginResultVO otherLoginResultVO) {
                if (otherLoginResultVO.isSuccess()) {
                    if (otherLoginResultVO.getData().getVerifyStatus() != null && TextUtils.equals(otherLoginResultVO.getData().getVerifyStatus(), "unRelated")) {
                        Intent intent = new Intent(LoginActivity.this, LoginBindActivity.class);
                        // Unlike the QQ path, the bind screen's params come from the server's
                        // thirdUserInfo, because here the client holds only an auth code.
                        intent.putExtra("params", new Gson().toJson(otherLoginResultVO.getData().getThirdUserInfo()));
                        intent.putExtra("nickName", otherLoginResultVO.getData().getNickName());
                        intent.putExtra("type", type);
                        startActivity(intent);
                    } else {
                        user = otherLoginResultVO.getData();
                        PreferenceUtil.getInstance(LoginActivity.this).putUserInfo(user);
                        SharedPreferences sharedPreferences = getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE);
                        PrefsUtil.putString(sharedPreferences, "userToken", otherLoginResultVO.getData().getToken());
                        if (!TextUtils.isEmpty(otherLoginResultVO.getData().getOptToken())) {
                            PrefsUtil.putString(sharedPreferences, "optToken", otherLoginResultVO.getData().getOptToken());
                        }
                        if (!user.isInitPass()) {
                            handler.sendEmptyMessage(3);
                        } else {
                            popupWindowEditPassword.showAtLocation(btn_login, Gravity.CENTER, 0, 0);
                        }

                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... p) {
                // Closes the shared spinner after success or failure; the next screen or the popup
                // is started separately in onSuccess.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        });
    }
}
