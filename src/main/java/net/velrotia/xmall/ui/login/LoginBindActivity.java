/*
 * Links a third-party sign-in (passed in through intent extras) to a phone-number account. The
 * user requests an SMS code, and the button then counts down through the Handler. The next button
 * checks the form locally, has the server verify the code, and only then sends the bind request
 * with the third-party params. A successful bind stores the returned user and tokens, then either
 * opens MainActivity through Handler message 3 or, for a user still on an initial password, shows
 * a popup whose successful submit also sends message 3.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.http.util.GZipUtils;
import net.velrotia.http.util.PrefsUtil;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.User;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.LoginVerifyCodeVO;
import net.velrotia.xmall.vo.UserVO;

public class LoginBindActivity extends BaseActivity {
    private static final String TAG = LoginBindActivity.class.getSimpleName();

    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.tv_bind_info)
    TextView tvBindInfo;
    @Bind(R.id.userNameText)
    EditText userNameText;
    @Bind(R.id.phoneText)
    EditText phoneText;
    @Bind(R.id.verifyCodeText)
    EditText verifyCodeText;
    @Bind(R.id.getCodeBtn)
    Button getCodeBtn;
    @Bind(R.id.nextBtn)
    Button nextBtn;
    @Bind(R.id.forgetPasswordText)
    TextView forgetPasswordText;
    @Bind(R.id.btn_regist)
    Button btnRegist;
    /**
     * Shared by the SMS, verify and bind requests: each shows it in onStart and dismisses it in
     * onFinish if it is still showing.
     */
    private ProgressDialog dialog;
    /**
     * Raw JSON text from the "params" extra; bindData parses it into a string map and adds the
     * phone and password before sending it.
     */
    private String params;
    /**
     * Third-party login kind from the "type" extra: "wx", "ali" or "qq" picks the account name in
     * the greeting, and only "qq" adds loginType to the bind request.
     */
    private String type;
    private String nickName;
    /**
     * Set only from a successful bind response. submitRequest reads its userId, and that holds
     * because the password popup is shown only after this assignment.
     */
    private User user;
    /**
     * Seconds left on the code button's countdown. updataData sets it to 59 and Handler message 1
     * lowers it once a second.
     */
    private int time;
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bind);
        // Binding must follow setContentView so the annotated views exist, and must precede
        // initUI, which uses tvBindInfo and btnRegist.
        ButterKnife.bind(this);
        initBackBtn();
        initUI();

    }

    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        params = getIntent().getStringExtra("params");
        type = getIntent().getStringExtra("type");
        nickName = getIntent().getStringExtra("nickName");
        // A missing or unknown type leaves the name empty, so the greeting shows no account name
        // before "账号".
        String typeName = "";
        if (TextUtils.equals("wx", type)) {
            typeName = "微信";
        } else if (TextUtils.equals("ali", type)) {
            typeName = "支付宝";
        } else if (TextUtils.equals("qq", type)) {
            typeName = "qq";
        }
        String bindInfo = "Hi," + nickName + " 欢迎来车车配，完成绑定后可以" + typeName + "账号一键登录哦~";
        tvBindInfo.setText(bindInfo);
        // The password popup is built once here and reused; it is shown only after a bind reports
        // an initial password.
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        viewPopEditPassword = layoutInflater.inflate(R.layout.layout_login_pop, null);
        passwordEditText = (EditText) viewPopEditPassword.findViewById(R.id.passwordEditText);
        passwordEditConfrimText = (EditText) viewPopEditPassword.findViewById(R.id.passwordEditConfrimText);
        toEditPasswordBtn = (Button) viewPopEditPassword.findViewById(R.id.toEditPasswordBtn);
        toEditPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read at click time, so the check sees whatever is currently
                // typed in the popup.
                checkPassword(passwordEditText.getText().toString(), passwordEditConfrimText.getText().toString());

            }
        });
        // The final true makes the popup focusable so its EditTexts can take keyboard input, and
        // the MATCH_PARENT sizes make it cover the whole screen.
        popupWindowEditPassword = new PopupWindow(viewPopEditPassword, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置背景
        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.transparentBlack));
        // The translucent black background dims the activity behind the full-screen popup; the
        // resize mode lets the window shrink when the keyboard opens.
        popupWindowEditPassword.setBackgroundDrawable(cd);

        popupWindowEditPassword.setOutsideTouchable(false);
        popupWindowEditPassword.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindowEditPassword.update();

        // Looks up the same view the binding already set, then attaches a listener that opens
        // password recovery.
        forgetPasswordText = (TextView) findViewById(R.id.forgetPasswordText);
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginBindActivity.this, MyPasswordGetBackActivity.class);
                startActivity(intent);
            }
        });
        btnRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginBindActivity.this, UserRegisterAccountActivity.class);
                startActivity(intent);
            }
        });
    }

    private LayoutInflater layoutInflater;
    private EditText passwordEditText, passwordEditConfrimText;
    private Button toEditPasswordBtn;
    private View viewPopEditPassword;
    private PopupWindow popupWindowEditPassword;

    /**
     * Needs at least 6 characters and an exact match. For example, "abc12" fails the length test
     * and "abc123" against "abc124" fails the match; only a pair that passes both reaches
     * submitRequest.
     */
    private void checkPassword(String password1, String password2) {
        if (password1.length() < 6) {
            Toast.makeText(this, "密码长度不能小于6位", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password1.equals(password2)) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // The old password sent is the text of phoneText, which checkData also reads as this
        // form's password field.
        submitRequest(phoneText.getText().toString(), password1);
    }

    /**
     * Unlike the other three requests, this one sends params rather than paramJSON, uses method(2)
     * and leaves the progress dialog untouched.
     */
    private void submitRequest(String oldPassword, String newPassword) {
        Map<String, Object> params = new HashMap<>();

        params.put("userId", user.getUserId());
        params.put("oldPassword", oldPassword);
        params.put("password", newPassword);
        new RestRequest.Builder<BaseVO>()
                .url("https://www.mall.example/api/members/changePassword.jhtml")
                .method(2)
                .clazz(BaseVO.class)
                .params(params)
                .flag(TAG)
                .setContext(LoginBindActivity.this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(BaseVO vo) {
                        // On success the stored user info is written again and message 3 leaves
                        // for the main screen. A server refusal only shows its message, so the
                        // popup stays open for another try.
                        if (vo.isSuccess()) {
                            Toast.makeText(LoginBindActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            PreferenceUtil.getInstance(LoginBindActivity.this).putUserInfo(user);
                            handler.sendEmptyMessage(3);
                        } else {
                            Toast.makeText(LoginBindActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(LoginBindActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... obj) {

                    }
                });
    }

    /**
     * Messages run on the thread that created the activity. Message 1 drives the countdown, 2
     * shows a login-failure toast with msg.obj, and 3 opens the main screen and closes this one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean flag = false;
            switch (msg.what) {
                case 1:
                    // Trace from updataData: 59 becomes 58 at once and "58秒后重新获取" is shown. Each
                    // later tick lowers it by one, and 1 becomes 0 and still reschedules. The tick
                    // that finds 0 restores the button and stops, about 59 seconds after the first
                    // tick.
                    if (time > 0) {
                        --time;
                        updataTime(time);
                        flag = true;
                    } else {
                        initBtn();
                        flag = false;
                    }
                    if (flag) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    }

                    break;
                case 2:
                    String obj = (String) msg.obj;
                    // Falls back to a generic reason when the message carries no string.
                    if (obj == null) {
                        obj = "请稍后再试";
                    }
                    Toast.makeText(LoginBindActivity.this, "登录失败: " + obj, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Intent intent = new Intent(LoginBindActivity.this, MainActivity.class);
                    intent.putExtra("FROM", "login");
                    // finish only marks this activity to close, so the startActivity call below
                    // still runs, and the bind screen does not stay under the main screen.
                    finish();
                    startActivity(intent);
                    break;

            }
            super.handleMessage(msg);
        }

    };

    @OnClick({R.id.getCodeBtn, R.id.nextBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.getCodeBtn:
                String phone = userNameText.getText().toString();
                // The format check happens only here; checkData accepts any non-empty phone.
                if (isPhoneNum(phone)) {
                    getCheckCode(phone);
                } else {
                    Toast.makeText(LoginBindActivity.this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nextBtn:
                checkData();
                break;
        }
    }

    /**
     * Checks the fields in the order phone, password, code and stops at the first empty one with
     * its own toast. The password is read from phoneText.
     */
    private void checkData() {
        String phone = userNameText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        String password = phoneText.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        String code = verifyCodeText.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        checkCode(password, code, phone);
    }

    /**
     * The phone and code go inside an envelope map whose "url" names the SMS check path and whose
     * "params" holds the fields; the map is posted as JSON to the common no-token endpoint.
     */
    private void checkCode(final String password, String code, final String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", "/api/sms/v1/CheckVerifyCode");
        Map<String, String> param = new HashMap<>();
        param.put("Mobile", phone);
        param.put("VerifyCode", code);
        params.put("params", param);
        Logger.i(params.toString());
        new RestRequest.Builder<LoginVerifyCodeVO>()
                .url("https://www.mall.example/api/tenCar/common/noToken.jhtml")
                .method(3)
                .clazz(LoginVerifyCodeVO.class)
                .paramJSON(params)
                .flag(TAG)
                .setContext(LoginBindActivity.this)
                .build()
                .request(new RestCallback<LoginVerifyCodeVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(LoginVerifyCodeVO vo) {
                        // There are two levels of result: the outer flag covers the request
                        // itself, and the inner isSuccessX covers the code check. Only when both
                        // pass does bindData run; otherwise the matching message is shown.
                        if (vo.isSuccess()) {
                            if (vo.getData().isSuccessX()) {
                                bindData(phone, password);
                            } else {
                                Toast.makeText(LoginBindActivity.this, vo.getData().getResultMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LoginBindActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(LoginBindActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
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

    /**
     * Gson parses the params extra into a map. The phone and password are added after going
     * through GZipUtils.gzipString, and for QQ loginType is added too.
     */
    private void bindData(String phone, String password) {
        Type type1 = new TypeToken<Map<String, String>>() {
        }.getType();
        Gson gson = new Gson();
        Map map = (Map) gson.fromJson(params, type1);
        map.put("mobile", GZipUtils.gzipString(phone));
        map.put("password", GZipUtils.gzipString(password));
        if (TextUtils.equals("qq", type)) {
            map.put("loginType", "qq");
        }
        new RestRequest.Builder<UserVO>()
                .url("https://www.mall.example/api/member/thirdAuthLogin/bindingThird.jhtml")
                .method(3)
                .clazz(UserVO.class)
                .paramJSON(map)
                .flag(TAG)
                .setContext(LoginBindActivity.this)
                .build()
                .request(new RestCallback<UserVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(UserVO vo) {
                        // The user is saved through PreferenceUtil. Both tokens from the response
                        // go into the "XCR_HTTP" preferences under userToken and optToken, so
                        // later requests can read them.
                        if (vo.isSuccess()) {
                            user = vo.getData();
                            PreferenceUtil.getInstance(LoginBindActivity.this).putUserInfo(user);
                            SharedPreferences sharedPreferences = getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE);
                            PrefsUtil.putString(sharedPreferences, "userToken", vo.getData().getToken());
                            PrefsUtil.putString(sharedPreferences, "optToken", vo.getData().getOptToken());
                            // A user still on an initial password must set a new one in the popup,
                            // centred on the screen, before reaching the main screen; any other
                            // user goes there at once.
                            if (!user.isInitPass()) {
                                handler.sendEmptyMessage(3);
                            } else {
                                popupWindowEditPassword.showAtLocation(nextBtn, Gravity.CENTER, 0, 0);
                            }
                        } else {
                            Toast.makeText(LoginBindActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(LoginBindActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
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

    /**
     * Uses the same envelope format as checkCode, pointing at the send path with a fixed
     * description. The countdown starts only when the server reports success, so a failed send
     * leaves the button enabled for another try.
     */
    private void getCheckCode(String phone) {
        phoneNum = phone;
        Map<String, Object> params = new HashMap<>();
        params.put("url", "/api/sms/v1/sendMessagesNew");
        Map<String, String> param = new HashMap<>();
        param.put("Mobile", phone);
        param.put("description", "绑定账号");
        params.put("params", param);
        Logger.i(params.toString());
        new RestRequest.Builder<BaseVO>()
                .url("https://www.mall.example/api/tenCar/common/noToken.jhtml")
                .method(3)
                .clazz(BaseVO.class)
                .paramJSON(params)
                .flag(TAG)
                .setContext(LoginBindActivity.this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO vo) {
                        if (vo.isSuccess()) {
                            Toast.makeText(LoginBindActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                            updataData();
                        } else {
                            Toast.makeText(LoginBindActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(LoginBindActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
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

    /**
     * The button is disabled before the first tick so no second send can start while counting. The
     * first message is sent without delay, which shows 58 right away.
     */
    private void updataData() {
        getCodeBtn.setEnabled(false);
        time = 59;
        Message message = handler.obtainMessage(1);
        handler.sendMessage(message);
    }

    private void updataTime(int num) {
        // Called once per tick with the already-lowered value, so the label runs from 58 down to
        // 0.
        getCodeBtn.setText(num + "秒后重新获取");
        getCodeBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    private void initBtn() {
        // Ends the countdown: the label changes to the retry text and the button is enabled again.
        getCodeBtn.setText("重新获取");
        getCodeBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
        getCodeBtn.setEnabled(true);
    }

    /**
     * 验证手机格式
     */
    private boolean isPhoneNum(String num) {
        // Needs exactly eleven digits beginning with 1, because matches() must cover the whole
        // string. For example, "12345678901" passes, while a ten-digit number, a leading 2 or a
        // trailing space fails.
        String telRegex = "^(1[0-9][0-9])\\d{8}$";
        Pattern pattern = Pattern.compile(telRegex);
        Matcher matcher = pattern.matcher(num);
        return matcher.matches();
    }

}
