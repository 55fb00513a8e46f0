/*
 * First step of registration: the user gets an SMS code for a phone number, may enter an
 * invitation code, and must accept the registration agreement. The server then checks the code
 * before the flow moves to UserRegisterInfoActivity. getCheckCode, checkCode and getXieyi each
 * build a RestRequest that shows the shared progress dialog in onStart and hides it in onFinish. A
 * successful code request fills the code field from the response and starts a Handler countdown on
 * the shared time field, keeping the resend button disabled for about 59 seconds.
 */
package net.velrotia.xmall.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.HtmlRebackActivity;
import net.velrotia.xmall.vo.RegisterXieyiVO;
import net.velrotia.xmall.vo.VerifyCheckVO;
import net.velrotia.xmall.vo.VerifyCodeVO;

public class UserRegisterAccountActivity extends BaseActivity {

    private Button nextBtn;
    private Button getCodeBtn;
    private ProgressDialog dialog;
    /**
     * Seconds left before a new code may be requested; set by updataData and decremented by the
     * handler.
     */
    private int time;
    private final static String TAG = UserRegisterAccountActivity.class.getSimpleName();
    private EditText phoneText;
    private EditText verifyCodeText;
    private CheckBox selectCheckBox;
    private String phoneNum;
    private TextView tv_xieyi;
    /**
     * Invitation code field; it is sent trimmed as shareCode and forwarded untrimmed as the
     * "invitation" extra.
     */
    private EditText vercodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register_account);
        initBackBtn();
        initUI();
    }

    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(new UserRegisterAccountOnClickListener());
        getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
        getCodeBtn.setOnClickListener(new UserRegisterAccountOnClickListener());

        phoneText = (EditText) findViewById(R.id.phoneText);
        verifyCodeText = (EditText) findViewById(R.id.verifyCodeText);
        selectCheckBox = (CheckBox) findViewById(R.id.selectCheckBox);
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        vercodeText = (EditText) findViewById(R.id.vercodeText);

        // Tapping the agreement text fetches the agreement page address and opens it.
        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getXieyi();
            }
        });


    }

    class UserRegisterAccountOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nextBtn:
                    // The agreement checkbox is checked before any field check or network call.
                    if (selectCheckBox.isChecked()) {
                        checkData();
                    } else {
                        showToast("请先同意示例平台用户注册协议");
                    }

                    break;
                case R.id.getCodeBtn:
                    String phone = phoneText.getText().toString();
                    // The phone must match isPhoneNum before a code is requested; the Next path
                    // only checks that it is non-empty.
                    if (isPhoneNum(phone)) {
                        getCheckCode(phone);
                    } else {
                        Toast.makeText(UserRegisterAccountActivity.this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    }

    /**
     * 获取用户注册协议
     */
    private void getXieyi() {
        RestRequest restRequest = new RestRequest.Builder<RegisterXieyiVO>()
                .url("https://www.mall.example/api/common/velrotia/business/info.jhtml")
                .method(1)
                .clazz(RegisterXieyiVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        restRequest.request(new RestCallback<RegisterXieyiVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(RegisterXieyiVO registerXieyiVO) {
                // On success, the address from the response data goes to HtmlRebackActivity as the
                // "url" extra; a failure response shows the server message.
                if (registerXieyiVO.isSuccess()) {
                    Intent in = new Intent(UserRegisterAccountActivity.this, HtmlRebackActivity.class);
                    in.putExtra("url", registerXieyiVO.getData().getValueUrl());
                    startActivity(in);
                } else {
                    Toast.makeText(UserRegisterAccountActivity.this, registerXieyiVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failures show a fixed server-error toast rather than the exception
                // text and print the stack trace.
                Toast.makeText(UserRegisterAccountActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });


    }


    /**
     * 验证验证码
     */
    private void checkData() {
        // The phone is read from the field as it stands at tap time, and only emptiness is checked
        // before the server call.
        final String phone = phoneText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(UserRegisterAccountActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        final String code = verifyCodeText.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(UserRegisterAccountActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        checkCode(phone, code, "");
    }

    /**
     * 校验验证码是否正确
     */

    private void checkCode(final String phone, String code, String sendPwdCode) {
        // Sends code, mobileNo and the trimmed invitation text as shareCode; an empty invitation
        // field sends an empty shareCode.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        params.put("mobileNo", phone);
        params.put("shareCode", vercodeText.getText().toString().trim());
        RestRequest restRequest = new RestRequest.Builder<VerifyCheckVO>()
                .url("https://www.mall.example/api/member/register/checkVerifyCode.jhtml")
                .method(2)
                .clazz(VerifyCheckVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<VerifyCheckVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(VerifyCheckVO verifyCheckVO) {
                if (verifyCheckVO.isSuccess()) {
                    // Passes the whole VerifyCheckVO as the "serviceList" extra along with the
                    // phone and invitation. The activity then finishes, so Back from the next step
                    // does not return here.
                    Intent in = new Intent(UserRegisterAccountActivity.this, UserRegisterInfoActivity.class);
                    in.putExtra("serviceList", verifyCheckVO);
                    in.putExtra("phone", phone);
                    in.putExtra("invitation", vercodeText.getText().toString());
                    startActivity(in);
                    finish();
                } else {
                    Toast.makeText(UserRegisterAccountActivity.this, verifyCheckVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(UserRegisterAccountActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
    }


    /**
     * Requests an SMS code for a number that has already passed isPhoneNum; phoneNum records it.
     */
    private void getCheckCode(String phone) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobileNo", phone);
        phoneNum = phone;
        RestRequest restRequest = new RestRequest.Builder<VerifyCodeVO>()
                .url("https://www.mall.example/api/member/register/getVerifyCode.jhtml")
                .method(2)
                .clazz(VerifyCodeVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<VerifyCodeVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(VerifyCodeVO verifyCodeVO) {
                if (verifyCodeVO.isSuccess()) {
                    Toast.makeText(UserRegisterAccountActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                    // The code returned in the response is written straight into the code field
                    // before the countdown starts.
                    updataData(verifyCodeVO.getData().getCode());
                } else {
                    Toast.makeText(UserRegisterAccountActivity.this, verifyCodeVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(UserRegisterAccountActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });


    }

    /**
     * Fills the code field, disables the resend button and sends message 1 at once. The handler
     * then shows 58 immediately, counts down by one each second to 0, and re-enables the button
     * one second later, about 59 seconds in all.
     */
    private void updataData(String code) {
        verifyCodeText.setText(code);
        getCodeBtn.setEnabled(false);
        time = 59;
        Message msg = handler.obtainMessage(1);
        handler.sendMessage(msg);
    }

    private void updataTime(int i) {
        getCodeBtn.setText(i + "秒后重新获取");
        getCodeBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    private void initBtn() {
        getCodeBtn.setText("重新获取");
        getCodeBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
        getCodeBtn.setEnabled(true);
    }

    /**
     * Message 1 drives the countdown. While time is above 0, it decrements, updates the label and
     * queues another message 1 one second later. At 0, it calls initBtn and queues nothing, which
     * ends the loop.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                boolean isRun = false;
                if (time > 0) {
                    time--;
                    // 更新时间
                    updataTime(time);
                    isRun = true;
                } else {
                    initBtn();
                }
                if (isRun) {
                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, 1000);// send message
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Accepts exactly 11 digits with a leading 1, such as "13812345678"; spaces, a plus sign or
     * only 10 digits make it fail.
     */
    private boolean isPhoneNum(String phone) {
        Pattern p = Pattern.compile("^(1[0-9][0-9])\\d{8}$");
        return p.matcher(phone).matches();
    }

}
