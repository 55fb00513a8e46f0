/*
 * First step of password recovery: the user enters a phone number and the characters shown in a
 * locally drawn captcha image before moving on to the SMS step. The captcha bitmap and its
 * expected text both come from the CodeUtil singleton and are refreshed together. The activity
 * stays registered on the event bus from onCreate to onDestroy, so the SMS step can close it with
 * MyPasswordGetBackEvent once the password has been changed.
 */
package net.velrotia.xmall.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.MyPasswordGetBackEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.CodeUtil;

public class MyPasswordGetBackActivity extends BaseActivity {
    private final static String TAG = "MyPasswordGetBackActivity";
    private ImageView codeImg;
    private Button nextBtn;
    /**
     * Expected captcha text; it is read right after each createBitmap call, which is how it stays
     * paired with the image on screen.
     */
    private String codeStr;
    private EditText verifyCodeText;
    private EditText phoneText;
    private ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_password_get_back);
        BusProvider.getInstance().register(this);
        initBackBtn();
        initUI();
    }


    private void initUI(){

        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        codeImg = (ImageView) findViewById(R.id.codeImg);
        codeImg.setImageBitmap(CodeUtil.getInstance().createBitmap());
        codeStr = CodeUtil.getInstance().getCode();
        // Tapping the image draws a new captcha and replaces the expected text.
        codeImg.setOnClickListener(new MyPasswordGetBackOnClickListener());

        nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(new MyPasswordGetBackOnClickListener());

        verifyCodeText = (EditText) findViewById(R.id.verifyCodeText);
        phoneText = (EditText) findViewById(R.id.phoneText);
    }

    class MyPasswordGetBackOnClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.codeImg:
                    codeImg.setImageBitmap(CodeUtil.getInstance().createBitmap());
                    codeStr = CodeUtil.getInstance().getCode();
                    break;
                case R.id.nextBtn:
                    // The phone length check runs first, so a bad phone number shows its toast
                    // without the captcha being checked.
                    if(phoneIsNull()){
                        if (checkCode()) {
                            // The captcha is renewed before leaving, so returning to this screen
                            // needs a fresh answer.
                            codeImg.setImageBitmap(CodeUtil.getInstance().createBitmap());
                            codeStr = CodeUtil.getInstance().getCode();
                            Intent intent = new Intent(MyPasswordGetBackActivity.this,MyPasswordEditByPhoneActivity.class);
                            intent.putExtra("phone",phoneText.getText().toString());
                            startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }

    private boolean checkCode() {
        String code = verifyCodeText.getText().toString().trim();
        // Ignores case, and the input is trimmed first, so " ab3K" matches "AB3k".
        if (codeStr.equalsIgnoreCase(code)) {
            return true;
        } else {
            Toast.makeText(MyPasswordGetBackActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Returns true when the phone field holds exactly 11 characters and shows a toast and returns
     * false otherwise; it does not check that the characters are digits.
     */
    private boolean phoneIsNull() {
        if(TextUtils.isEmpty(phoneText.getText().toString()) || phoneText.getText().toString().length() != 11){
            Toast.makeText(MyPasswordGetBackActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Subscribe
    public void onMyPasswordGetBack(MyPasswordGetBackEvent ev){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }
}
