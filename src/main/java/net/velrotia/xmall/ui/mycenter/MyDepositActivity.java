/*
 * Lets a user top up an account balance through Alipay. Each keystroke checks the typed amount and
 * updates a notice with the amount that will actually be credited, 99.4 percent of the input.
 * Pressing pay starts a chain of calls. First a deposit record is created on the server. Its trade
 * number and id are then exchanged for an Alipay order string, the Alipay SDK runs on a worker
 * thread, and its result returns through mHandler, where only status "9000" triggers the
 * confirming callback. The shared ProgressDialog and the depositId field carry state between these
 * steps.
 */
package net.velrotia.xmall.ui.mycenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.PayResult;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.PayTypeResultVO;
import net.velrotia.xmall.vo.UserDepositVO;

/**
 * 充值
 */
public class MyDepositActivity extends BaseActivity {

    /**
     * Values of Message.what that mHandler switches on; the pay thread sends SDK_PAY_FLAG with the
     * SDK result string as obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Passed as the flag of every RestRequest built in this class.
     */
    private static final String TAG = ProductDetailActivity.class.getSimpleName();

    /**
     * userId and userName are read from preferences once in initUI; userName is null when no
     * "realName" entry is stored, and is sent that way in callBackSuccess.
     */
    private long userId;
    private String userName;
    /**
     * Balance text passed in by the launching screen and only displayed.
     */
    private String balance;

    private Button gotoPayBtn;

    private ImageButton clearBtn;

    private TextView balanceText;
    private TextView actualPriceText;
    private TextView poundageText;
    private TextView noticeText;
    private EditText inputDepositMoneyText;

    private ProgressDialog dialog;
    /**
     * Id of the deposit record created in toCreateOrder; it stays 0 until that request succeeds
     * and is sent back in callBackSuccess after payment.
     */
    private int depositId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deposit);
        initBackBtn();
        initUI();
    }

    private void initUI() {

        // One dialog is shared by all three requests; each shows it in onStart and dismisses it in
        // onFinish.
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        String priceFormat = getResources().getString(R.string.price);

        userId = PreferenceUtil.getInstance(this).getUserId();
        userName = PreferenceUtil.getInstance(this).get().getString("realName", null);

        balance = getIntent().getStringExtra("balance");
        actualPriceText = (TextView) findViewById(R.id.actualPriceText);
        poundageText = (TextView) findViewById(R.id.poundageText);
        noticeText = (TextView) findViewById(R.id.noticeText);
        // Until the user types, the notice shows a credited amount of 0.
        noticeText.setText(Html.fromHtml("温馨提示：用支付宝充值，支付宝将收取您千分之六的手续费，本次充值实际到账金额为<font color='#EA2929'>0</font>元！"));

        balanceText = (TextView) findViewById(R.id.balanceText);
        // The resource string is a format pattern with balance inserted as a string argument.
        balanceText.setText(String.format(priceFormat, balance));

        clearBtn = (ImageButton) findViewById(R.id.clearBtn);
        clearBtn.setOnClickListener(new MyDepositOnClickListener());

        inputDepositMoneyText = (EditText) findViewById(R.id.inputDepositMoneyText);
        inputDepositMoneyText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so intermediate text such as "12." fails checkPrice and
                // shows the error toast before the decimal digit is typed.
                if (!TextUtils.isEmpty(s.toString())) {
                    clearBtn.setVisibility(View.VISIBLE);
                    try {
                        String inputPrice = inputDepositMoneyText.getText().toString();
                        if (checkPrice(inputPrice)) {
                            double price = Double.parseDouble(inputPrice);
                            BigDecimal inputPriceBD = new BigDecimal(price);
                            // Credited amount is 99.4 percent rounded half up to two places; for
                            // input "100.5", 100.5 × 0.994 = 99.897, which becomes "99.90". The
                            // double constant is not exactly 0.994, and the two-place rounding
                            // absorbs that tiny difference.
                            BigDecimal actualPrice = inputPriceBD.multiply(new BigDecimal(0.994)).setScale(2, BigDecimal.ROUND_HALF_UP);
                            noticeText.setText(Html.fromHtml("温馨提示：用支付宝充值，支付宝将收取您千分之六的手续费，本次充值实际到账金额为<font color='#EA2929'>" + actualPrice.toString() + "</font>元！"));
                        } else {
                            Toast.makeText(MyDepositActivity.this, "请输入正确的金额类型", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(MyDepositActivity.this, "请输入正确的金额类型", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Clearing the text hides the clear button but leaves the last computed amount
                    // in the notice.
                    clearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        gotoPayBtn = (Button) findViewById(R.id.gotoPayBtn);
        gotoPayBtn.setOnClickListener(new MyDepositOnClickListener());
    }

    /**
     * One handler class serves both buttons, choosing the action by the clicked view's id; initUI
     * attaches a separate instance to each.
     */
    public class MyDepositOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.clearBtn:
                    clearBtn.setVisibility(View.GONE);
                    // Setting empty text also fires onTextChanged, which hides the button again
                    // through its empty branch.
                    inputDepositMoneyText.setText("");
                    break;
                case R.id.gotoPayBtn:
                    try {
                        String inputPrice = inputDepositMoneyText.getText().toString();
                        // When the pattern does not match, the press does nothing and no toast is
                        // shown; the catch only runs if something throws.
                        if (checkPrice(inputPrice)) {
                            double price = Double.parseDouble(inputPrice);
                            toCreateOrder(price);
                        }
                    } catch (Exception e) {
                        Toast.makeText(MyDepositActivity.this, "请输入正确的金额类型", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private boolean checkPrice(String price) {

        // Accepts whole digits with at most one decimal digit: "0", "10" and "10.5" match, while
        // "10.55", ".5", "10." and "-1" do not.
        Pattern pattern = Pattern.compile("^\\d+(\\.\\d)?$");
        Matcher matcher = pattern.matcher(price);
        return matcher.matches();

    }

    /**
     * Creates the deposit record on the server for an Alipay top-up of payFee. On success it
     * stores the record id and moves on to getAliPaySign.
     */
    public void toCreateOrder(double payFee) {

        String url = "https://www.shop.example/api/pay/deposit/init.jhtml";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountType", "R");
        params.put("payFee", payFee);
        params.put("userId", userId);
        params.put("depositType", "alipay");

        RestRequest<UserDepositVO> restRequest = new RestRequest.Builder<UserDepositVO>()
                .url(url)
                .method(2)
                .params(params)
                .clazz(UserDepositVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        restRequest.request(new RestCallback<UserDepositVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(UserDepositVO userDepositVO) {
                // A response marked unsuccessful shows the server message and leaves depositId
                // unchanged, so the chain stops here.
                if (userDepositVO.isSuccess()) {
                    // Stored before signing because callBackSuccess needs this id after the SDK
                    // returns.
                    depositId = userDepositVO.getData().getId();
                    getAliPaySign(userDepositVO.getData());
                } else {
                    Toast.makeText(MyDepositActivity.this, userDepositVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MyDepositActivity.this, "服务器异常，请稍后重试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Requests the Alipay order string for the deposit just created. The amount comes from the
     * record's depositAmount, not from the typed text.
     */
    private void getAliPaySign(UserDepositVO.UserDeposit data) {

        String url = "https://www.shop.example/api/pay/init.jhtml";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", "android");
        params.put("appSubId", "b2b");
        params.put("payType", "alipay");
        params.put("tradeNo", data.getTradeSn());
        params.put("tradeId", data.getId());
        params.put("payFee", data.getDepositAmount());

        RestRequest<PayTypeResultVO> restRequest = new RestRequest.Builder<PayTypeResultVO>()
                .url(url)
                .method(2)
                .params(params)
                .clazz(PayTypeResultVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        restRequest.request(new RestCallback<PayTypeResultVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(PayTypeResultVO payTypeResultVO) {

                if (payTypeResultVO.isSuccess()) {
                    // The returned string is passed unchanged to the SDK as the order info.
                    payByAliPay(payTypeResultVO.getData().getAliapy());
                } else {
                    Toast.makeText(MyDepositActivity.this, payTypeResultVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MyDepositActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result string
     * is posted to mHandler so that toasts and the follow-up request run on the main thread.
     */
    private void payByAliPay(final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                PayTask alipay = new PayTask(MyDepositActivity.this);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created as a field during construction on the main thread, so it is bound to the main looper
     * and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    // resultStatus is the code the SDK reports; the three branches below treat
                    // "9000", "8000" and every other value differently.
                    String resultStatus = payResult.getResultStatus();

                    Logger.i("------" + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only this branch notifies the server; the "8000" pending case and
                        // failures leave the deposit unconfirmed.
                        callBackSuccess();
                        Toast.makeText(MyDepositActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(MyDepositActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyDepositActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever object the message carries, concatenated into the text.
                    Toast.makeText(MyDepositActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Tells the server that payment for depositId succeeded, sending the user id and name with it.
     * The activity closes only when the server reports success.
     */
    public void callBackSuccess() {

        String url = "https://www.shop.example/api/pay/deposit/callBack.jhtml";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("depositId", depositId);
        params.put("userId", userId);
        params.put("userName", userName);

        RestRequest<BaseVO> restRequest = new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(2)
                .params(params)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        restRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                if (baseVO.isSuccess()) {
                    Toast.makeText(MyDepositActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                    // Closing here returns to the previous screen; on a server-side error the
                    // screen stays open showing the message.
                    finish();
                } else {
                    Toast.makeText(MyDepositActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MyDepositActivity.this, "服务器异常，请稍后重试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
