/*
 * Shows one bill's refund details, fetched with the id from the "orderid" extra, and lets the user
 * apply for a refund confirmed by an SMS code. initData loads the details during onCreate.
 * updateData fills the views, switches between the apply controls and an alert message by the
 * server's can-apply flag, and attaches the click listeners, so the buttons do nothing until a
 * load succeeds. Get-code sends a code to the boss mobile and, on success, starts a countdown
 * driven by the Handler; submit posts the flow id, phone and code, then closes the screen and
 * posts an event on the bus. All three requests share one ProgressDialog, shown in onStart and
 * dismissed in onFinish.
 */
package net.velrotia.xmall.ui.mycenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.MyApplyRefundSuccessEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.MyApplyRecundDetailVO;

public class MyApplyRefundActivity extends BaseActivity {
    private static final String TAG = "MyApplyRefundActivity";
    /**
     * Two-decimal format for every money field, so 3 becomes "3.00".
     */
    DecimalFormat df=new DecimalFormat("#0.00");
    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.tv_pay_type)
    TextView tvPayType;
    @Bind(R.id.tv_pay_user)
    TextView tvPayUser;
    @Bind(R.id.tv_apply_money)
    TextView tvApplyMoney;
    @Bind(R.id.tv_order_sn)
    TextView tvOrderSn;
    @Bind(R.id.tv_order_date)
    TextView tvOrderDate;
    @Bind(R.id.tv_order_pro_name)
    TextView tvOrderProName;
    @Bind(R.id.tv_order_price)
    TextView tvOrderPrice;
    @Bind(R.id.tv_payed_by_ready_money)
    TextView tvPayedByReadyMoney;
    @Bind(R.id.tv_payed_by_balance)
    TextView tvPayedByBalance;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    private ProgressDialog dialog;

    private Context context;
    private long orderid;
    @Bind(R.id.tv_user_balance)
    TextView tvUserBalance;
    @Bind(R.id.tv_boss_phone)
    TextView tvBossPhone;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    @Bind(R.id.ll_apply_btn)
    LinearLayout llApplyBtn;
    @Bind(R.id.ll_show_tip)
    LinearLayout llShowTip;
    @Bind(R.id.tv_order_show_tip)
    TextView tvOrderShowTip;
    @Bind(R.id.et_phone_code)
    EditText etPhoneCode;
    @Bind(R.id.tv_get_code)
    TextView tvGetCode;
    @Bind(R.id.tv_get_show_code)
    TextView tvGetShowCode;
    @Bind(R.id.ll_phone_code)
    LinearLayout llPhoneCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apply_refund);
        // Order matters: binding needs the inflated layout, and initUI must run before initData
        // because the request uses orderid and its onStart shows dialog.
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
        initData();

    }

    private void initUI() {
        context = this;
        // A missing extra gives 0, which is still sent as the bill id.
        orderid = getIntent().getLongExtra("orderid", 0);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
    }

    private void initData() {
        // %1$s inserts the long orderid in decimal form.
        String url = String.format("https://www.shop.example/api/members/finance/account/bill/info.jhtml?id=%1$s", orderid);


        new RestRequest.Builder<MyApplyRecundDetailVO>()
                .url(url)
                .method(1)
                .clazz(MyApplyRecundDetailVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<MyApplyRecundDetailVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(MyApplyRecundDetailVO data) {
                        if (data.isSuccess()) {
                            updateData(data);
                        } else {
                            showToast(data.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        showToast("服务器异常，请稍后再试");
                        e.printStackTrace();

                    }

                    @Override
                    public void onFinish(Object... args) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }
                });
    }

    private void updateData(final MyApplyRecundDetailVO result) {
        tvPayType.setText(result.getData().getPayChannel() );
        // A null or empty user name becomes "", and the mobile is added in parentheses only when
        // present: name "A" with mobile "M" gives "A(M)", no mobile gives "A", and no name with
        // mobile "M" gives "(M)".
        String name = "";
        String phone = "";
        if (!TextUtils.isEmpty(result.getData().getOrderUserName())) {
            name = result.getData().getOrderUserName();
        }
        phone = result.getData().getOrderUserMobile();
        name = TextUtils.isEmpty(phone) ? name : name + "(" + phone + ")";

        tvPayUser.setText(name);
        tvApplyMoney.setText(df.format(result.getData().getCinAmount()));
        tvUserBalance.setText(df.format(result.getData().getBalanceAmount()));


        //订单信息
        tvOrderSn.setText(result.getData().getOrderSn());
        tvOrderDate.setText(result.getData().getOrderDate());
        tvOrderPrice.setText(df.format(result.getData().getOrderAmount()));
        tvOrderProName.setText(result.getData().getProductName());
        tvPayedByReadyMoney.setText(df.format(result.getData().getPayCashAmount()));
        tvPayedByBalance.setText(df.format(result.getData().getPayBalanceAmount()));

        tvBossPhone.setText(result.getData().getBossMobile());

        // When a refund is allowed, the apply buttons and code entry are shown; otherwise they are
        // hidden and the server's alert message is shown instead.
        if (result.getData().isIsCanApplyReturn()) {

            llApplyBtn.setVisibility(View.VISIBLE);
            llShowTip.setVisibility(View.GONE);
            llPhoneCode.setVisibility(View.VISIBLE);

        } else {
            llApplyBtn.setVisibility(View.GONE);
            llShowTip.setVisibility(View.VISIBLE);
            tvOrderShowTip.setText(result.getData().getAlertMsg());
            llPhoneCode.setVisibility(View.GONE);

        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This listener captures result, so the code is always sent to the boss mobile from this
        // load.
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckCode(result.getData().getBossMobile());
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submits the displayed boss mobile, which is the same number the code was sent
                // to.
                submitData(etPhoneCode.getText().toString(), tvBossPhone.getText().toString());

            }
        });
    }

    /**
     * 获取验证码的接口
     */
    private void getCheckCode(String phone) {


        // The body wraps a target path under "url" and its arguments under "params" and is posted
        // as JSON to the no-token endpoint.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", "/api/sms/v1/sendMessagesNew");
        Map<Object, Object> tempMap = new HashMap<>();

        tempMap.put("Mobile", phone);
        tempMap.put("description", "退款申请");
        paramsMap.put("params", tempMap);

        Logger.i(paramsMap.toString());

        String url = "https://www.shop.example/api/tenCar/common/noToken.jhtml";

        new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(3)
                .clazz(BaseVO.class)
                .paramJSON(paramsMap)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO data) {
                        if (data.isSuccess()) {
                            Toast.makeText(context,"验证码发送成功",Toast.LENGTH_SHORT).show();
                            // The countdown starts only after a successful send; after a failure
                            // the get-code button stays usable.
                            updataData();


                        } else {
                            Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(context,"服务器异常，请稍后再试",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... args) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

    }

    private void updataData() {
//修改按钮的状态
        tvGetCode.setVisibility(View.GONE);
        tvGetShowCode.setVisibility(View.VISIBLE);
        //开始倒计时

        time = 59;
        // Sends the first tick at once, so with time set to 59 the first message shows 58, then
        // one tick a second down to 0, and the button returns on the next tick, about 59 seconds
        // after the send.
        Message message = handler.obtainMessage(1);
        handler.sendMessage(message);

    }

    private int time;
    /**
     * A Handler built without a Looper uses the creating thread's looper; the field is set while
     * the activity is constructed on the main thread, so ticks can touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                boolean resend = false;
                // Worked ticks: at time 1 the count drops to 0 and shows "0秒" with another tick
                // queued; at time 0 the buttons are restored and nothing more is queued.
                if (time > 0) {
                    resend = true;
                    time--;
                    //更新UI
                    updataTime(time);


                } else {
                    initBtn();
                }
                // Schedules the next tick only while counting, which ends the chain once time
                // reaches 0.
                if (resend) {
                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, 1000);
                }
            }


            super.handleMessage(msg);
        }

    };
    private void updataTime(int time) {

        // Html.fromHtml renders the colored seconds span, for example 12 becomes a red "12秒"
        // followed by the resend text.
        tvGetShowCode.setText(Html.fromHtml(String.format(miaoStr, time)));

    }

    private void initBtn() {
        tvGetCode.setVisibility(View.VISIBLE);
        tvGetShowCode.setVisibility(View.GONE);

    }

    /**
     * %1$s is filled with the remaining seconds.
     */
    private String miaoStr = "<font color='#EA2929'>%1$s秒</font>后重新获取";

    /**
     * 检查手机号
     */
    private boolean isPhoneNum(String phone) {
        //验证手机号是否规范
        Pattern pattern = Pattern.compile("^(1[0-9][0-9])\\d{8}$");
        // Matches exactly eleven digits starting with 1, so "13800000000" matches and a ten-digit
        // number does not.
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    private void submitData(String code, String phone) {
        // An empty code is rejected locally and no request is sent.
        if (TextUtils.isEmpty(etPhoneCode.getText().toString())) {
            showToast("请输入验证码");
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        // The bill id from the intent is sent as the flow id.
        paramMap.put("flowId", orderid);
        paramMap.put("mobile", phone);
        paramMap.put("verifyCode", code);

        String url = "https://www.shop.example/api/members/finance/account/bill/financeReturn/apply.jhtml";

        new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(3)
                .clazz(BaseVO.class)
                .flag(TAG)
                .paramJSON(paramMap)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO data) {
                        if (data.isSuccess()) {
                            showToast("提交成功");
                            // finish only schedules the close, so the event below is still posted
                            // and subscribers can refresh their refund lists.
                            finish();
                            BusProvider.getInstance().post(new MyApplyRefundSuccessEvent());
                        } else {
                            Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Network failures show the exception's message instead of the generic
                        // server-error text used by the other requests.
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onFinish(Object... args) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }
                });

    }
}
