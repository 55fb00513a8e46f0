/*
 * Lets a garage user repay part or all of an outstanding bill identified by the orderSn extra, and
 * optionally draw on the account balance. On create it loads the payment methods and the balance.
 * Every edit of the amount field is parsed into priceFinal and resets the balance tick and the
 * method choice. The pay button checks the amount against overduefee and totalPrice and sends a
 * pre-pay check to the server. It then pays from the balance directly or hands the third-party
 * share to an Alipay mini program URL, a WeChat mini program or the bank cashier screen.
 * Completion arrives through Otto bus events or through the confirmation dialog onResume shows
 * after an external app returns. Each of these paths runs onPaySuccess and closes the screen,
 * while pamentList's isCheck flags and cb_select_balance together hold the chosen split.
 */
package net.velrotia.xmall.ui.hangup;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chinapay.mobilepayment.activity.MainActivity;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.http.util.GZipUtils;
import net.velrotia.http.util.PrefsUtil;
import net.velrotia.wenda.widget.QuestionCreateLayout;
import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CashierBankPaySuccessEvent;
import net.velrotia.xmall.otto.event.HangupBillPaySuccessVO;
import net.velrotia.xmall.otto.event.HangupPayKuaiqianEvent;
import net.velrotia.xmall.otto.event.WeixinPayOkEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.HtmlRebackActivity;
import net.velrotia.xmall.ui.onlinepay.CashierBankListActivity;
import net.velrotia.xmall.util.PayResult;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.BusinessBriefVO;
import net.velrotia.xmall.vo.HangupBillPayCheckVO;
import net.velrotia.xmall.vo.OrderUnpayShipCheckVO;
import net.velrotia.xmall.vo.PamentKuaiqianVO;
import net.velrotia.xmall.vo.PaymentVO;

public class HangupBillPayActivity extends BaseActivity {

    /**
     * Passed as the flag of every RestRequest built on this screen.
     */
    private static final String TAG = "HangupBillPayActivity";
    private EditText priceEditText;
    private ImageButton cleanBtn;
    private Button depositBtn;
    private int depositId;
    private ListView payTypeList;
    private HangupBillPayAdapter hangupBillPayAdapter;
    /**
     * Payment methods shown in payTypeList. The selection code keeps at most one entry with
     * isCheck set, and none when the balance alone covers the amount, so getPament returns the
     * first checked entry.
     */
    private List<PaymentVO.Pament> pamentList;
    private int indexSelect = 0;
    /**
     * One progress dialog shared by every request: each onStart shows it and most onFinish
     * callbacks dismiss it.
     */
    private ProgressDialog dialog;

    /**
     * Format string with two placeholders, filled with a method name and a formatted amount by the
     * priceCount overloads.
     */
    private String priceConfirm;
    private String priceStr;
    /**
     * Formats amounts to exactly two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00". It
     * is used both for display and for the amounts sent in getPayData.
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * Amount parsed from priceEditText on every text change, or 0 when the field is empty. If
     * parsing throws, it keeps the last value that parsed.
     */
    private double priceFinal;
    /**
     * Set after a mini program is launched, so that onResume asks the user whether the payment
     * went through when this screen comes back.
     */
    private boolean isClickPay = false;
    private boolean isContinueGetStatus = false;
    private long userId;
    private double userBalance;

    private boolean isfrist = true;

    /**
     * The stored garageId as a string, "0" when none is saved. It is sent as payerId in the mini
     * program order info.
     */
    private String memberId;
    private String userName;
    private Gson gson = new Gson();

    /**
     * WeChat API instance used to send the mini program launch request.
     */
    private IWXAPI api;

    /**
     * Bill number from the intent. It is sent as checkOrderSn, ids and orderSn, and it is carried
     * by every HangupBillPaySuccessVO this screen posts.
     */
    private String orderSn;

    private CheckBox cb_select_balance;
    private QuestionCreateLayout rl_check_balance;
    private TextView tv_balance_show;
    /**
     * Assigned in the PamentKuaiqianVO handlers. onPaySuccess sends the server notification only
     * when it is non-empty.
     */
    private String paymentSn;
    /**
     * Remaining amount owed, the upper bound for a payment in DepositPayOnClickListener.
     */
    private double totalPrice;
    /**
     * Lower bound for a payment: an amount below it is rejected before any request.
     */
    private double overduefee;
    private TextView tv_unpay_price;
    private TextView tv_all_price;
    /**
     * The order matters: registering on the bus first lets events reach the subscribers. initUI
     * must run before initData and getUserBalance, because their callbacks use dialog, pamentList,
     * the adapter and tv_balance_show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hangup_bill_pay);
        // Paired with the unregister in onDestroy so the @Subscribe methods receive events only
        // while this activity exists.
        BusProvider.getInstance().register(this);
        initBackBtn();
        initUI();
        initData();
        getUserBalance();
    }

    private void initUI() {

        priceConfirm = getResources().getString(R.string.price_pay_confirm);

        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        priceStr = getResources().getString(R.string.price);
        // Missing amount extras default to 0. With totalPrice at 0, no amount can pass both
        // priceFinal > 0 and priceFinal <= totalPrice, so every payment is refused.
        orderSn = getIntent().getStringExtra("orderSn");
        totalPrice = getIntent().getDoubleExtra("totalPrice",0);
        overduefee =  getIntent().getDoubleExtra("overduefee",0);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // A second instance, on the application context, registers the app id. The api field above
        // is the one used to send requests.
        WXAPIFactory.createWXAPI(getApplicationContext(), null).registerApp("YOUR_WECHAT_APP_ID");
        tv_unpay_price = (TextView) findViewById(R.id.tv_unpay_price);


        tv_all_price = (TextView) findViewById(R.id.tv_all_price);
        // For example, a totalPrice of 1234.5 is shown with the amount "1234.50".
        tv_unpay_price.setText("剩余应还"+df.format(totalPrice));

        tv_all_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills in the full remaining amount. This fires the text watcher, so the balance
                // tick and method choice are reset as for a typed value.
                priceEditText.setText(df.format(totalPrice));
            }
        });

        userId = PreferenceUtil.getInstance(this).getUserId();
        // Read from the shared preferences with 0 as the default.
        memberId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));
        userName = PreferenceUtil.getInstance(this).get().getString("realName", null);
        cleanBtn = (ImageButton) findViewById(R.id.cleanBtn);
        depositBtn = (Button) findViewById(R.id.depositBtn);
        depositBtn.setOnClickListener(new DepositPayOnClickListener());
        priceEditText = (EditText) findViewById(R.id.priceEditText);
        priceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty field shows the clear button and updates priceFinal. A value like
                // "." fails to parse and leaves priceFinal unchanged.
                if(!TextUtils.isEmpty(s.toString())){
                    cleanBtn.setVisibility(View.VISIBLE);
                    String priceValue = s.toString();
                    try {
                        priceFinal = Double.parseDouble(priceValue);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else {
                    // An empty field gives 0, which the pay button's priceFinal > 0 check rejects.
                    priceFinal = 0;
                    cleanBtn.setVisibility(View.GONE);
                }
                // Whether the balance covers the amount depends on the amount, so any edit unticks
                // the balance and returns the selection to the first method.
                cb_select_balance.setChecked(false);
                for (int i = 0; i < pamentList.size(); i++) {
                    if (pamentList.get(i).isCheck()) {
                        pamentList.get(i).setIsCheck(false);
                    }
                }
                // payment methods may not be loaded yet
                if (!pamentList.isEmpty()) {
                    pamentList.get(0).setIsCheck(true);
                }
                hangupBillPayAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field goes through onTextChanged, which sets priceFinal to 0 and
                // hides this button.
                priceEditText.setText("");

            }
        });

        payTypeList = (ListView) findViewById(R.id.payTypeList);
        // Starts empty. initData fills this same list instance, so the adapter built on it sees
        // the loaded methods.
        pamentList = new ArrayList<>();
        hangupBillPayAdapter = new HangupBillPayAdapter(this, pamentList);
        payTypeList.setAdapter(hangupBillPayAdapter);
        payTypeList.setOnItemClickListener(new DepisitTypeOnItemClickListener());

        tv_balance_show = (TextView) findViewById(R.id.tv_balance_show);
        cb_select_balance = (CheckBox) findViewById(R.id.cb_select_balance);
        rl_check_balance = (QuestionCreateLayout) findViewById(R.id.rl_check_balance);
        // Toggles the balance tick only when the balance is positive. Ticking it when the balance
        // covers the amount clears every method, so the balance pays alone. When it does not cover
        // the amount, the current method stays checked to pay the rest. For example, with a
        // balance of 500, an amount of 300 clears the methods, while 800 keeps one.
        rl_check_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userBalance>0){
                    if(cb_select_balance.isChecked()){
                        cb_select_balance.setChecked(false);
                        // Unticking after a covering balance had cleared every method re-checks
                        // the first method, so one is selected again.
                        if(userBalance>=priceFinal && !pamentList.isEmpty()){
                            pamentList.get(0).setIsCheck(true);
                        }else {
                            for (int i = 0; i < pamentList.size(); i++) {
                                if (pamentList.get(i).isCheck()) {
                                    break;
                                }
                            }
                        }

                    }else {
                        cb_select_balance.setChecked(true);
                        if(userBalance>=priceFinal){
                            for (int i = 0; i < pamentList.size(); i++) {
                                if (pamentList.get(i).isCheck()) {
                                    pamentList.get(i).setIsCheck(false);
                                }
                            }
                        }else {
                            for (int i = 0; i < pamentList.size(); i++) {
                                if (pamentList.get(i).isCheck()) {
                                    break;
                                }
                            }
                        }
                    }
                    // Redraws the list so the isCheck changes above become visible.
                    hangupBillPayAdapter.notifyDataSetChanged();
                }else {
                    showToast("当前余额不可使用");
                }

            }
        });
    }

    /**
     * Fetches the member summary for userId and stores the garage balance. A failed or
     * unsuccessful response leaves userBalance at 0, which makes the balance row refuse to tick.
     */
    private void getUserBalance() {
        String serviceUrl_velrotia = String.format("https://www.partsmall.example/api/members/brief.jhtml?garageUserId=%1$s", userId);
        RestRequest<BusinessBriefVO> v = new RestRequest.Builder<BusinessBriefVO>()
                .url(serviceUrl_velrotia)
                .method(1)
                .clazz(BusinessBriefVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        v.request(new RestCallback<BusinessBriefVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFinish(Object... args) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }

            @Override
            public void onSuccess(BusinessBriefVO response) {
                if (response.isSuccess()) {
                    userBalance = response.getData().getGarageBalance();
                    // priceStr is a format string that receives the two-decimal balance.
                    tv_balance_show.setText(String.format(priceStr, df.format(userBalance)));
                }

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * payType 0 means the balance pays everything, 1 means the balance pays part and a method pays
     * the rest, and 2 means the method alone pays. balanceDiscount follows: the whole amount, the
     * whole balance, or 0, and it is 0 whenever the box is unticked. For example, an amount of 800
     * with a ticked balance of 500 comes in as payType 1 and sends 500.
     */
    private void checkBillIsCanPay(final int payType) {
        Map<String, Object> params = new HashMap<>();
        params.put("checkOrderSn", orderSn);
        params.put("totalAmount", priceFinal);
        if (cb_select_balance.isChecked()) {
            if (payType == 0) {
                params.put("balanceDiscount", priceFinal);
            } else if (payType == 1) {
                params.put("balanceDiscount", userBalance);
            } else {
                params.put("balanceDiscount", 0);
            }
        } else {
            params.put("balanceDiscount", 0);
        }
        Logger.i(params.toString());

        new RestRequest.Builder<HangupBillPayCheckVO>()
                .url("https://www.partsmall.example/api/members/finance/checkAccount/central/order/pre/pay/valid.jhtml")
                .method(3)
                .paramJSON(params)
                .clazz(HangupBillPayCheckVO.class)
                .flag(TAG).setContext(this)
                .build()
                .request(new RestCallback<HangupBillPayCheckVO>() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(HangupBillPayActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(HangupBillPayCheckVO hangupBillPayCheckVO) {

                        try {
                            // A failed check shows the server's message, posts the same success
                            // event that onPaySuccess posts, and closes the screen without paying.
                            if (!hangupBillPayCheckVO.isSuccess()) {
                                Toast.makeText(HangupBillPayActivity.this, hangupBillPayCheckVO.getMsg(), Toast.LENGTH_SHORT).show();
                                BusProvider.getInstance().post(new HangupBillPaySuccessVO(orderSn));
                                finish();
                            } else {

                                // Types 1 and 2 both use the checked method and pass on the
                                // thirdPayAmount returned by the server rather than priceFinal.
                                if (payType == 0) {
                                    payByBalance();
                                } else if (payType == 1) {
                                    PaymentVO.Pament pament = getPament();
                                    getPayData(pament.getPaymentId(), pament.getPluginId(), hangupBillPayCheckVO.getData().getThirdPayAmount(), pament);

                                } else {
                                    PaymentVO.Pament pament = getPament();
                                    getPayData(pament.getPaymentId(), pament.getPluginId(), hangupBillPayCheckVO.getData().getThirdPayAmount(), pament);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish(Object... args) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

    }

    /**
     * The button stays disabled from here until onFinish, which blocks a second balance payment
     * while this one runs.
     */
    private void payByBalance() {
        depositBtn.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("checkOrderSn", orderSn);
        params.put("totalAmount", priceFinal);
        if (cb_select_balance.isChecked()) {
            // Reached only from payType 0 in the shown flow, where the box is ticked and the
            // balance covers the whole amount.
            params.put("balanceDiscount", priceFinal);
        } else {
            params.put("balanceDiscount", 0);
        }

        new RestRequest.Builder<OrderUnpayShipCheckVO>()
                .url("https://www.partsmall.example/api/members/finance/checkAccount/central/order/balance/pay.jhtml")
                .method(3)
                .paramJSON(params)
                .clazz(OrderUnpayShipCheckVO.class)
                .flag(TAG).setContext(this)
                .build()
                .request(new RestCallback<OrderUnpayShipCheckVO>() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(HangupBillPayActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(OrderUnpayShipCheckVO orderUnpayShipCheckVO) {


                        try {
                            // On success the server notification and bus event go out through
                            // onPaySuccess before the screen closes. On failure the screen stays
                            // open with the server's message.
                            if (orderUnpayShipCheckVO.isSuccess()) {

                                showToast("支付成功");
                                onPaySuccess();
                                finish();
                            } else {
                                Toast.makeText(HangupBillPayActivity.this, orderUnpayShipCheckVO.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish(Object... args) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Re-enabled on every outcome, since onFinish follows both success and
                        // failure.
                        depositBtn.setEnabled(true);
                    }
                });
    }

    /**
     * Type 1 shows a success toast before completing, type 2 completes silently, and any other
     * type is ignored and leaves the screen open.
     */
    @Subscribe
    public void onPaySuccess(CashierBankPaySuccessEvent cashierBankPaySuccessEvent) {
        if (cashierBankPaySuccessEvent.getType() == 1) {
            showToast("支付成功");
            onPaySuccess();
            finish();
        } else if (cashierBankPaySuccessEvent.getType() == 2) {
            onPaySuccess();
            finish();
        }
    }

    /**
     * Linear scan for the first checked entry. It gives null when nothing is checked, for example
     * when the balance covers the whole amount.
     */
    private PaymentVO.Pament getPament() {
        for (int i = 0; i < pamentList.size(); i++) {
            if (pamentList.get(i).isCheck()) {
                return pamentList.get(i);
            }
        }
        return null;
    }


    /**
     * 判断支付宝支付是否可用
     *
     * @param context
     * @return
     */
    public static boolean checkAliPayInstalled(Context context) {
        // resolveActivity returns null when no installed app can open the alipays scheme, so a
        // non-null component means the URL can be launched.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * Returning from a launched mini program, whether paid or not, brings the user here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Hides a progress dialog that may still be showing from before the app was left.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (isClickPay) {
            // Cleared before the dialog is built so the question is asked once per launch.
            isClickPay = false;
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("是否已支付成功？");
            builder.setPositiveButton("已支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The user's answer is all that decides success here: confirming runs the same
                    // completion as the other paths, and declining just closes the dialog.
                    onPaySuccess();
                    finish();

                }
            });

            builder.setNegativeButton("未支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Builds the extra parameters shared by every path, then branches on the method's pluginId.
     * amount is the server's third-party share, while actualAmount and totalAmount carry the full
     * priceFinal, e.g. "800.00" for 800 with 300 from the balance.
     */
    private void getPayData(int paymentId, String pluginId, double amount, PaymentVO.Pament pament) {


        Map<String, Object> paramsExtra = new HashMap<>();
        paramsExtra.put("actualAmount", df.format(priceFinal));
        paramsExtra.put("totalAmount", df.format(priceFinal));
        paramsExtra.put("ids", orderSn);
        paramsExtra.put("checkOrderSn", orderSn);
        // Only the bank path carries riskData, a small JSON string holding the method's PayMode.
        if (pluginId.equals("chinaUnionPayPlugin")) {
            paramsExtra.put("riskData", "{\"PayMode\":\"" + pament.getPayMode() + "\"}");
        }
        if (cb_select_balance.isChecked()) {
            // The whole balance is sent, not the share the server computed, and only when the box
            // is ticked.
            paramsExtra.put("balanceDiscount", userBalance);
        }

        if (pluginId.equals("pay99billPlugin")) {
        } else if (pluginId.equals("alipayMobilePlugin")) {
            try {
                // Stops before any state changes when no app handles the alipays scheme, so
                // isClickPay stays false.
                if (!checkAliPayInstalled(this)) {
                    Toast.makeText(this, "请安装支付宝", Toast.LENGTH_SHORT).show();

                    return;
                }

                // Order info for a mini program payment. The WeChat branch below builds the same
                // fields.
                Map<String, Object> orderInfo = new HashMap<>();
                orderInfo.put("orderType", "checkAccountServiceOrder");
                orderInfo.put("paymentType", "checkAccountOrderPayApp");
                orderInfo.put("amount", amount);
                orderInfo.put("payerType", "garage");
                orderInfo.put("orderSn", orderSn);
                orderInfo.put("payerId", memberId);
                orderInfo.put("paymentConfigId", pament.getPaymentId());
                orderInfo.put("extraParam", paramsExtra);

                Map<String, Object> params = new HashMap<>();
                params.put("clienttype", "android");
                // The stored user token is read from the XCR_HTTP preferences, or an empty string
                // when none is saved.
                params.put("token", PrefsUtil.getString(getSharedPreferences("XCR_HTTP", MODE_PRIVATE), "userToken", ""));
                params.put("orderInfo", orderInfo);
                Gson gson = new Gson();
                String paramsStr = gson.toJson(params);


                paramsStr = "canBack=1&key=" + paramsStr;

                // The prefix and the JSON are URL-encoded together in UTF-8, so the whole
                // key/value string becomes one encoded query appended after the page path.
                paramsStr = URLEncoder.encode(paramsStr, "UTF-8");
                paramsStr = "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=pages/pay/index?" + paramsStr;
                Uri aliPayUrl = Uri.parse(paramsStr);
                Intent intent = new Intent(Intent.ACTION_VIEW, aliPayUrl);
                startActivity(intent);
                // Marks the launch so onResume can ask about the result when the user comes back.
                isClickPay = true;
                isContinueGetStatus = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (pluginId.equals("weixinpayMobilePlugin")) {


            // Returns before building anything when WeChat is not installed, leaving isClickPay
            // false.
            if (!isWXAppInstalledAndSupported()) {
                Toast.makeText(this, "请安装微信", Toast.LENGTH_SHORT).show();
                return;
            }

            Map<String, Object> orderInfo = new HashMap<>();
            orderInfo.put("orderType", "checkAccountServiceOrder");
            orderInfo.put("paymentType", "checkAccountOrderPayApp");
            orderInfo.put("amount", amount);
            orderInfo.put("payerType", "garage");
            orderInfo.put("orderSn", orderSn);
            orderInfo.put("payerId", memberId);
            orderInfo.put("paymentConfigId", pament.getPaymentId());
            orderInfo.put("extraParam", paramsExtra);

            Map<String, Object> params = new HashMap<>();
            params.put("clienttype", "android");
            params.put("token", PrefsUtil.getString(getSharedPreferences("XCR_HTTP", MODE_PRIVATE), "userToken", ""));
            params.put("orderInfo", orderInfo);
            Gson gson = new Gson();
            String paramsStr = gson.toJson(params);

            // The JSON is compressed with GZipUtils, and line breaks are then stripped because the
            // result is placed inside a path string.
            paramsStr = GZipUtils.gzipString(paramsStr);
            paramsStr = paramsStr.replaceAll("\n", "");

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
            // The compressed payload goes into the path unencoded, after canBack=0.
            req.path = "pages/pay/index?canBack=0&key=" + paramsStr;// 拉起小程序页面的可带参路径
            req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
            isClickPay = true;
            isContinueGetStatus = false;
        } else if (pluginId.equals("ccbMobilePlugin")) {
        } else if (pluginId.equals("chinaUnionPayPlugin")) {

            // Hands the payment to the bank list screen together with the amount and the extra
            // parameters as JSON. isClickPay is not set, so onResume asks nothing on return and
            // only a bus event closes this screen.
            Intent intent = new Intent(this, CashierBankListActivity.class);
            intent.putExtra("orderAmount", amount);
            intent.putExtra("orderSn", orderSn);
            intent.putExtra("paymentType", "checkAccountOrderPayApp");
            intent.putExtra("orderType", "checkAccountServiceOrder");
            intent.putExtra("paymentId", pament.getPaymentId());
            intent.putExtra("paramsStr", gson.toJson(paramsExtra));
            startActivity(intent);
        }
    }

    /**
     * Starts the ChinaPay payment activity with the given transaction number and the mode value
     * "00".
     */
    public void upPay(String tn) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("orderInfo", tn);
        intent.putExtra("mode", "00");
        startActivity(intent);
    }


    private void getAlipayData(PamentKuaiqianVO response) {

        paymentSn = response.getData().getPaymentSn();
        payByAliPay(response.getData().getParameterString());
    }


    private void payByAliPay(final String orderInfo) {

        // 构造支付器对象 PayTask
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造 PayTask 对象
                PayTask alipay = new PayTask(HangupBillPayActivity.this);
                // 调用支付接口，同步模式：等待支付结果返回
                String payResult = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = payResult;
                mHandler.sendMessage(msg);
            }
        };

        new Thread(payRunnable).start();
    }


    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Runs on the main thread and dispatches messages by msg.what. SDK_PAY_FLAG messages carry an
     * Alipay result string.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    Logger.i(resultStatus);

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success runs the shared completion and closes the screen, while every
                        // other status only shows a toast and keeps it open.
                        onPaySuccess();
                        finish();
                        Toast.makeText(HangupBillPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(HangupBillPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(HangupBillPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(HangupBillPayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Shared completion step. It always posts HangupBillPaySuccessVO for orderSn, then notifies
     * the server by paymentSn only when one was set. Callers finish the activity right after this,
     * so the request runs while the screen is closing.
     */
    public void onPaySuccess() {

        BusProvider.getInstance().post(new HangupBillPaySuccessVO(orderSn));
        if (TextUtils.isEmpty(paymentSn)) {
            return;
        }
        String serviceUrl_velrotia = String.format("https://www.partsmall.example/api/payment/app/notify/async/%1$s.jhtml", paymentSn);
        RestRequest<BaseVO> v = new RestRequest.Builder<BaseVO>()
                .url(serviceUrl_velrotia)
                .method(1)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        v.request(new RestCallback<BaseVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFinish(Object... args) {


            }

            @Override
            public void onSuccess(BaseVO response) {

            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private boolean checkPrice(String priceStr) {
        // Accepts a whole number without leading zeros, or a single 0, optionally followed by a
        // point and up to two decimals. For example, "12.34", "0.5" and "12." pass, while "012",
        // "1.234" and "" fail.
        String regExp = "^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$";
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(priceStr);
        return matcher.matches();
    }

    private void priceCount(String name, double price) {
        depositBtn.setText(String.format(priceConfirm, name, df.format(price)));

    }

    private void priceCount(String name, BigDecimal price) {
        depositBtn.setText(String.format(priceConfirm, name, df.format(price)));

    }

    private void priceCount(double price) {
        depositBtn.setText("确认还款");

    }

    /**
     * Loads the methods available for this bill payment type and payer. The first method is
     * checked before the list is filled so one is preselected. An empty or missing list adds
     * nothing but still refreshes the adapter.
     */
    private void initData() {

        RestRequest<PaymentVO> v = new RestRequest.Builder<PaymentVO>()
                .url("https://www.partsmall.example/api/payment/services.jhtml" + "?paymentType=checkAccountOrderPayApp&payerType=garage")
                .method(1)
                .clazz(PaymentVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        v.request(new RestCallback<PaymentVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFinish(Object... args) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }

            @Override
            public void onSuccess(PaymentVO response) {
                if (response.isSuccess()) {
                    if (response.getData().getServices() != null && response.getData().getServices().size() != 0) {
                        response.getData().getServices().get(0).setIsCheck(true);
                        pamentList.addAll(response.getData().getServices());
                    }

                    hangupBillPayAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(HangupBillPayActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(HangupBillPayActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Unregisters from the bus so no event reaches the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Only status 0 completes the payment. Any other status is ignored and the screen stays open.
     */
    @Subscribe
    public void onWeixinPayOk(WeixinPayOkEvent weixinPayOkEvent) {
        if (weixinPayOkEvent.status == 0) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            onPaySuccess();
            finish();

        }
    }


    /**
     * Any event of this type counts as success, whatever it contains.
     */
    @Subscribe
    public void onHangupPayKuaiqianEvent(HangupPayKuaiqianEvent hangupPayKuaiqianEvent) {
        onPaySuccess();
        finish();
    }

    private void getWeixinpayData(PamentKuaiqianVO response) {

        Map<String, Object> parameters = response.getData().getParameters();
        dialog.show();
        paymentSn = response.getData().getPaymentSn();
        goWeChatPay(parameters);

    }


    private void goWeChatPay(final Map<String, Object> parameters) {
        if (!isWXAppInstalledAndSupported()) {
            Toast.makeText(this, "请先安装微信，才可以使用微信支付", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {

                Looper.prepare();
                try {
                    PayReq req = new PayReq();
                    req.appId = (String) parameters.get("appid");
                    req.partnerId = (String) parameters.get("partnerid");//商家id
                    req.prepayId = (String) parameters.get("prepayid");//预付订单id
                    req.nonceStr = (String) parameters.get("noncestr");
                    req.timeStamp = (String) parameters.get("timestamp");
                    req.packageValue = (String) parameters.get("package");
                    req.sign = (String) parameters.get("sign");
                    req.extData = "app data"; // optional
                    api.sendReq(req);


                } catch (Exception e) {
                    Log.e("PAY_GET", "异常：" + e.getMessage());
                    Toast.makeText(HangupBillPayActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                Looper.loop();
            }

        }).start();

    }

    /**
     * Creates and registers a fresh API instance on each call and returns whether WeChat is
     * installed.
     */
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        return msgApi.isWXAppInstalled();
    }

    private void getKuaiqianData(PamentKuaiqianVO response) {

        try {
            Map<String, Object> parameters = response.getData().getParameters();
            String params = "";
            Set<String> set = parameters.keySet();
            for (String key : set) {
                params += key + "=" + URLEncoder.encode((String) parameters.get(key), "UTF-8") + "&";
            }

            String url = response.getData().getRequestUrl() + "?" + params;

            Intent intent = new Intent(this, HtmlRebackActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("isFromHangup", true);
            startActivity(intent);

        } catch (Exception e) {

            e.printStackTrace();
        }


    }


    /**
     * The checks run in order: a valid format with an amount above 0, at least overduefee, then at
     * most totalPrice. The balance state then picks the payType. For example, with a total of
     * 1000, a fee of 50 and a balance of 500: 30 fails the fee check, 1200 exceeds the total, 800
     * with the balance ticked gives type 1, 400 ticked gives type 0, and any amount unticked gives
     * type 2.
     */
    class DepositPayOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                final String price = priceEditText.getText().toString();
                // The string's format and the parsed priceFinal are checked together. They match
                // because the text watcher re-parses on every change.
                if (checkPrice(price) && priceFinal > 0) {
                    if (priceFinal >= overduefee) {
                        if (priceFinal <= totalPrice) {
                            if (cb_select_balance.isChecked()) {
                                if (userBalance >= priceFinal) {
                                    checkBillIsCanPay(0);
                                } else {
                                    checkBillIsCanPay(1);
                                }
                            } else {
                                checkBillIsCanPay(2);
                            }

                        } else {
                            Toast.makeText(HangupBillPayActivity.this, "金额不能大于应还金额", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(HangupBillPayActivity.this, "金额必须大于利息", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(HangupBillPayActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // Any exception while validating is reported as a wrong amount type.
                Toast.makeText(HangupBillPayActivity.this, "请输入正确的金额类型", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * In every branch, tapping an unchecked entry clears the others, checks it and refreshes the
     * list, while tapping the checked entry changes nothing. The one extra step is that a ticked
     * balance that covers the amount is unticked first.
     */
    class DepisitTypeOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (userBalance > 0) {
                if (cb_select_balance.isChecked()) {
                    if (userBalance >= priceFinal) {
                        // A covering ticked balance means no method is checked. Picking one
                        // switches from paying by balance alone to paying by that method alone,
                        // e.g. balance 500, amount 300, then tap a method to get payType 2.
                        cb_select_balance.setChecked(false);
                        if (!pamentList.get(position).isCheck()) {

                            for (int i = 0; i < pamentList.size(); i++) {
                                if (pamentList.get(i).isCheck()) {
                                    pamentList.get(i).setIsCheck(false);
                                }
                            }
                            pamentList.get(position).setIsCheck(true);
                            hangupBillPayAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // When the balance does not cover the amount it stays ticked, and the
                        // tapped method pays the remainder.
                        if (!pamentList.get(position).isCheck()) {
                            for (int i = 0; i < pamentList.size(); i++) {
                                if (pamentList.get(i).isCheck()) {
                                    pamentList.get(i).setIsCheck(false);
                                }
                            }
                            pamentList.get(position).setIsCheck(true);
                            hangupBillPayAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (!pamentList.get(position).isCheck()) {
                        for (int i = 0; i < pamentList.size(); i++) {
                            if (pamentList.get(i).isCheck()) {
                                pamentList.get(i).setIsCheck(false);
                            }
                        }
                        pamentList.get(position).setIsCheck(true);
                        hangupBillPayAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // With no usable balance, only the method selection changes.
                if (!pamentList.get(position).isCheck()) {
                    for (int i = 0; i < pamentList.size(); i++) {
                        if (pamentList.get(i).isCheck()) {
                            pamentList.get(i).setIsCheck(false);
                        }
                    }
                    pamentList.get(position).setIsCheck(true);
                    hangupBillPayAdapter.notifyDataSetChanged();
                }
            }

        }
    }


}
