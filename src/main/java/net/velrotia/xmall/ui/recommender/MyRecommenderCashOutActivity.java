/*
 * Screen for withdrawing the red-shell balance. It reads the withdrawable amount, the phone number
 * and a note from the launching Intent and shows them, then lets the user request an SMS code and
 * submit a withdrawal. Tapping get-code calls getCheckCode, and once the server confirms the send,
 * a Handler countdown that ticks once per second keeps the button disabled until the shared time
 * field reaches zero. Tapping submit checks the whole-number amount and the code and asks for
 * confirmation in a CustomDialog. Only after the user confirms does it call submitData, which
 * finishes the activity on a successful response. Both requests share one ProgressDialog, shown in
 * onStart and dismissed in onFinish.
 */
package net.velrotia.xmall.ui.recommender;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.BaseVO;

/**
 * 红贝壳提现界面
 */

public class MyRecommenderCashOutActivity extends BaseActivity {
    private static final String TAG = MyRecommenderCashOutActivity.class.getSimpleName();
    /**
     * Upper limit for the amount, taken from the Intent extra. It defaults to 0 when the extra is
     * absent, and then every positive amount fails the limit check in the submit listener.
     */
    private double redshellCanout;
    /**
     * Phone number from the Intent, used for the masked label, as the SMS target and in the submit
     * payload. initUI takes substring(7, ...) of it, so it must be non-null and at least 7
     * characters long or the screen throws on creation.
     */
    private String mobile;
    /**
     * Note text from the Intent, shown as-is under the form.
     */
    private String msg;
    @Bind(R.id.et_cash_out)
    EditText etCashOut;
    @Bind(R.id.et_phone_code)
    EditText etPhoneCode;
    @Bind(R.id.tv_get_all)
    TextView tvGetAll;
    @Bind(R.id.tv_cash_to_show)
    TextView tvCashToShow;
    @Bind(R.id.tv_cash_out_can)
    TextView tvCashOutCan;
    @Bind(R.id.tv_code_show)
    TextView tvCodeShow;
    @Bind(R.id.tv_get_code)
    TextView tvGetCode;
    @Bind(R.id.tv_cash_out_note)
    TextView tvCashOutNote;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    private Context context;
    /**
     * One progress dialog shared by both requests. It is created in initUI, so neither request may
     * start before initUI has run.
     */
    private ProgressDialog dialog;
    /**
     * Six-decimal format for the displayed balance, e.g. 12.5 is shown as 12.500000.
     */
    DecimalFormat df6 = new DecimalFormat("#0.000000");
    DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Whole-number format, used to fill in the full balance rounded down, e.g. 12.5 becomes "12"
     * and 13.7 becomes "13".
     */
    DecimalFormat df0 = new DecimalFormat("#0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recommender_cash_out);
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
    }
    private void initUI() {
        // Kept so the anonymous listeners and callbacks can build toasts and the confirmation
        // dialog.
        context = this;
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        redshellCanout = getIntent().getDoubleExtra("redshellCanout", 0.00);
        mobile = getIntent().getStringExtra("mobile");
        msg = getIntent().getStringExtra("msg");

        tvCashOutCan.setText(df6.format(redshellCanout));
        tvCashOutNote.setText(msg);
        // Keeps the first three characters and everything from index 7 on, so 12345678901 is shown
        // as 123****8901.
        tvCodeShow.setText("验证码(发送至"+mobile.substring(0, 3)+"****"+mobile.substring(7, mobile.length())+"的手机)");

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cashout;
                try {
                    // Only whole numbers parse here: an empty field or input like 12.5 throws, and
                    // the tap is ignored without a message.
                    cashout = Integer.parseInt(etCashOut.getText().toString());
                } catch (NumberFormatException e) {
                    // 金额为空或不是整数时不提交
                    return;
                }
                // Zero or negative amounts are also dropped silently.
                if (cashout>0) {
                    // Compares the int amount against the double balance, so with a balance of
                    // 12.9 the amount 12 passes and 13 gets the too-large toast.
                    if (cashout<=redshellCanout) {
                        if (!TextUtils.isEmpty(etPhoneCode.getText().toString())) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(context);
                            builder.setMessage("确定要提交吗？");
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The withdrawal request goes out only from the
                                            // positive button, after the user confirms.
                                            submitData();
                                        }
                                    });
                            builder.setNegativeButton("取消",
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                            // This local variable shadows the ProgressDialog field only inside
                            // this block; submitData still uses the field.
                            CustomDialog dialog = builder.create();
                            dialog.show();
                        }else {
                            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(context, "金额不能大于最大金额", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        tvGetAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flooring makes the filled-in value always parse as an int in the submit check.
                etCashOut.setText(df0.format(Math.floor(redshellCanout)));
            }
        });

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckCode();
            }
        });
    }

    /**
     * Sends the amount text exactly as typed, not the parsed int, together with the mobile, the
     * code and a fixed type, as a JSON body.
     */
    private void submitData() {
        Map<String, Object> submitmap = new HashMap<String, Object>();
        submitmap.put("drawAmount", etCashOut.getText().toString());
        submitmap.put("mobile", mobile);
        submitmap.put("code", etPhoneCode.getText().toString());
        submitmap.put("type", "balance");
        new RestRequest.Builder()
                .url("https://www.mall.example/api/members/finance/recommender/account/redshell/withdraw.jhtml")
                .method(3)
                .clazz(BaseVO.class)
                .flag(TAG)
                .paramJSON(submitmap)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO baseVO) {
                        // On success the activity simply finishes. A business error shows the
                        // server's message and keeps the form filled so the user can retry.
                        if (baseVO.isSuccess()) {
                            finish();
                        }else {
                            Toast.makeText(context, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        // The exception's own message is shown; unlike getCheckCode there is no
                        // fixed fallback text.
                        Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... params) {
                        // The isShowing check skips dismissal when the dialog is not up.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * The outer map carries the target API path under url and the real parameters nested under
     * params, so the request body has two levels.
     */
    private void getCheckCode() {
        Map<String,Object> sendcodemap = new HashMap<>();
        Map<String,Object> params = new HashMap<>();
        sendcodemap.put("url","/api/sms/v1/sendMessagesNew");
        params.put("Mobile",mobile);
        params.put("description","提现");
        sendcodemap.put("params", params);
        Logger.i(sendcodemap.toString());
        new RestRequest.Builder()
                .url("https://www.mall.example/api/tenCar/common/noToken.jhtml")
                .method(3)
                .clazz(BaseVO.class)
                .paramJSON(sendcodemap)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO baseVO) {
                        if (baseVO.isSuccess()) {
                            Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
                            // The countdown starts only after the server confirms the send; on
                            // failure the button stays enabled for another try.
                            updataData();
                        }else {
                            Toast.makeText(context, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... params) {
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });

    }

    /**
     * Seconds left in the countdown; set by updataData and decremented by the handler.
     */
    private int time;

    /**
     * Disables the button and posts the first tick immediately. Starting from 59, that first tick
     * already shows 58.
     */
    private void updataData() {
        tvGetCode.setEnabled(false);
        time=59;
        Message msg=handler.obtainMessage();
        msg.what=1;
        handler.sendMessage(msg);
    }

    /**
     * Created on the main thread while the activity is constructed, so each tick runs on the UI
     * thread and may touch views.
     */
    Handler handler=new Handler(){

        public void handleMessage(Message msg) {
            if (msg.what==1) {
                boolean keepCounting=false;
                int remaining=time;
                // A tick with time above 0 decrements it, shows the new value and schedules
                // another tick one second later. With time at 1 the tick shows 0 and still
                // reschedules, and the next tick, finding 0, restores the button. The label
                // therefore runs from 58 down to 0, and the button comes back about 59 seconds
                // after the first tick.
                if (remaining > 0) {
                    keepCounting=true;
                    time--;
                    updataTime(time);
                }else {
                    initBtn();
                }
                if (keepCounting) {
                    Message msg1=handler.obtainMessage();
                    msg1.what=1;
                    handler.sendMessageDelayed(msg1,1*1000);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The %1$s slot receives the seconds, wrapped in a red font tag that Html.fromHtml renders.
     */
    private String miaoStr = "<font color='#EA2929'>%1$s秒</font>后重新获取";

    private void updataTime(int time) {
        tvGetCode.setText(Html.fromHtml(String.format(miaoStr,time)));
    }
    /**
     * Ends the countdown by restoring the label and making the button clickable again.
     */
    private void initBtn() {
        tvGetCode.setText("获取验证码");
        tvGetCode.setEnabled(true);
    }
}
