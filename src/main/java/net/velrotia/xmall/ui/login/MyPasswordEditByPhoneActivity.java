/*
 * Second step of resetting a password by phone. It requests an SMS code for the phone passed in
 * the launching Intent's "phone" extra, then blocks new requests with a countdown. It then submits
 * the code and the new password. onCreate must run initUI before getCode, because initUI reads the
 * phone and creates the progress dialog that both network calls show and dismiss. The Handler
 * drives the countdown through the shared time field, and a successful change closes this screen
 * and posts MyPasswordGetBackEvent on the bus.
 */
package net.velrotia.xmall.ui.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.GZipUtils;
import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.MyPasswordGetBackEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.BaseVO;

public class MyPasswordEditByPhoneActivity extends BaseActivity {

    /**
     * Phone number taken from the Intent in initUI and reused for every code request and for the
     * password change.
     */
    private String phone;
    private final static String TAG = MyPasswordEditByPhoneActivity.class.getSimpleName();
    private EditText verifyCodeText;
    private EditText newPasswordEdit;
    private EditText repeatPasswordEdit;
    private Button submitBtn;
    private Button getCodeBtn;
    private ProgressDialog dialog;
    private TextView noteText;
    /**
     * Seconds left in the resend countdown; set to 59 by updataData and decremented by the
     * handler.
     */
    private int time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_password_edit_by_phone);

        initBackBtn();
        initUI();
        // Asks for the first SMS code as soon as the screen opens; phone is already set here
        // because initUI ran on the line before.
        getCode(phone);
    }


    private void initUI(){
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // If the extra is absent, phone is null, and building the StringBuffer in normalPhone then
        // throws NullPointerException.
        phone = getIntent().getStringExtra("phone");

        verifyCodeText = (EditText) findViewById(R.id.verifyCodeText);
        newPasswordEdit = (EditText) findViewById(R.id.newPasswordEdit);

        repeatPasswordEdit = (EditText) findViewById(R.id.repeatPasswordEdit);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        // One listener class serves both buttons and dispatches on the view id.
        submitBtn.setOnClickListener(new MyPasswordEditByPhoneOnClickListener());

        getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
        getCodeBtn.setOnClickListener(new MyPasswordEditByPhoneOnClickListener());

        noteText = (TextView) findViewById(R.id.noteText);
        noteText.setText("请输入手机号"+normalPhone(phone)+"收到的短信验证码");

    }

    /**
     * Masks the middle of the number by replacing characters 3 to 6, so "13812345678" becomes
     * "138****5678". The input needs at least 3 characters or replace throws
     * StringIndexOutOfBoundsException; with fewer than 7, everything from index 3 is replaced.
     */
    private String normalPhone(String phone){
        return new StringBuffer(phone)
                .replace(3,7,"****")
                .toString();
    }


    class MyPasswordEditByPhoneOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.submitBtn:
                    // Only the new password goes to the server; the repeat field is used solely
                    // for the match check.
                    if(checkData()) editPassword(phone,verifyCodeText.getText().toString(),newPasswordEdit.getText().toString());
                    break;
                case R.id.getCodeBtn:
                    // The button is disabled while the countdown runs, so this path only fires
                    // again after initBtn re-enables it.
                    getCode(phone);
                    break;
            }

        }
    }

    /**
     * Checks in this order and stops at the first problem with a toast: code empty, new password
     * empty, repeat empty, then the two passwords differ. Returns true only when every check
     * passes.
     */
    private boolean checkData(){
        if(TextUtils.isEmpty(verifyCodeText.getText().toString())){
            Toast.makeText(MyPasswordEditByPhoneActivity.this,"验证码不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(newPasswordEdit.getText().toString())){
            Toast.makeText(MyPasswordEditByPhoneActivity.this,"密码不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(repeatPasswordEdit.getText().toString())){
            Toast.makeText(MyPasswordEditByPhoneActivity.this,"密码不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }else if(!TextUtils.equals(newPasswordEdit.getText().toString(),repeatPasswordEdit.getText().toString())){
            Toast.makeText(MyPasswordEditByPhoneActivity.this,"两次输入密码不一致",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }





    /**
     * Requests an SMS code with the phone in the query string. The dialog is shown here because
     * onStart is empty, and onFinish hides it. A success response starts the countdown; otherwise
     * the server message or the exception message is toasted.
     */
    private void getCode(final String phone){
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }

        String url = String.format("https://www.mall.example/api/member/user/requestCode.jhtml?username=%1$s",phone);
        RestRequest restRequest = new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(1)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                if(baseVO.isSuccess()){
                    Toast.makeText(MyPasswordEditByPhoneActivity.this,"验证码发送成功",Toast.LENGTH_SHORT).show();
                    updataData();
                }else{
                    Toast.makeText(MyPasswordEditByPhoneActivity.this,baseVO.getMsg(),Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(MyPasswordEditByPhoneActivity.this,ex.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                if(dialog != null && dialog.isShowing()) dialog.dismiss();
            }
        });


    }


    /**
     * Submits the reset. The phone and the password go through GZipUtils.gzipString, while the
     * code is sent as typed. The isShowing guard here and in onStart keeps the dialog from being
     * shown twice.
     */
    private void editPassword(String phone, String code, String password){
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("username", GZipUtils.gzipString(phone));
        params.put("code", code);
        params.put("password",GZipUtils.gzipString(password));

        RestRequest restRequest = new RestRequest.Builder<BaseVO>()
                .url("https://www.mall.example/api/member/user/modifyPassword.jhtml")
                .method(2)
                .clazz(BaseVO.class)
                .flag(TAG)
                .params(params)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                if(dialog != null && !dialog.isShowing()) dialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                if(baseVO.isSuccess()) {
                    // Finishing and posting MyPasswordGetBackEvent lets MyPasswordGetBackActivity,
                    // which subscribes to that event, close as well, so both recovery screens
                    // leave the back stack.
                    MyPasswordEditByPhoneActivity.this.finish();
                    BusProvider.getInstance().post(new MyPasswordGetBackEvent());
                }else{
                    Toast.makeText(MyPasswordEditByPhoneActivity.this,baseVO.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(MyPasswordEditByPhoneActivity.this,ex.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                if(dialog != null && dialog.isShowing()) dialog.dismiss();
            }
        });

    }






    /**
     * Starts the resend countdown by disabling the button and sending message 1 at once. Traced:
     * the first message shows 58, then one message per second counts down to 0 at about 58 s. The
     * next message finds time at 0 and calls initBtn, so the button stays disabled for about 59 s.
     */
    private void updataData() {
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
     * Each message 1 decrements time, updates the label and reschedules itself one second later
     * while time was above zero. Once time is already 0, it restores the button and stops
     * rescheduling.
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
     * Matches exactly 11 digits starting with 1, such as "13812345678"; "23812345678" or a
     * 10-digit string fails.
     */
    private boolean isPhoneNum(String phone) {
        Pattern p = Pattern.compile("^(1[0-9][0-9])\\d{8}$");
        return p.matcher(phone).matches();
    }

}
