/*
 * Runs the online payment screen for one order. loadData fetches the order's payment info, fills
 * the payment-method list, starts the remaining-time countdown and shows the price on the pay
 * button. Pressing pay calls checkXxIcon, which validates the order on the server and then routes
 * by the selected method's plugin id: to a balance payment, a payment-init request, a mini-program
 * or bank-list launch, or a share. Results come back through request callbacks, Otto bus events, a
 * broadcast that closes the screen, or a "paid?" prompt in onResume, and most success paths end in
 * paySuccess. The selection flags in pamentList, payAmount, garageBalance, sn, time and the one
 * ProgressDialog are shared by all these paths.
 */
package net.velrotia.xmall.ui.mall;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chinapay.mobilepayment.activity.MainActivity;
import com.chinapay.mobilepayment.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPQuerySEPayInfoCallback;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.http.util.GZipUtils;
import net.velrotia.http.util.PrefsUtil;
import net.velrotia.wenda.widget.QuestionCreateLayout;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.PayOnlineAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CashierBankPaySuccessEvent;
import net.velrotia.xmall.otto.event.WeixinPayOkEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.HtmlRebackActivity;
import net.velrotia.xmall.ui.onlinepay.CashierBankListActivity;
import net.velrotia.xmall.ui.order.OrderSubmitActivity;
import net.velrotia.xmall.util.PayResult;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.view.NoScrollListView;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.LanjinlingQueryVO;
import net.velrotia.xmall.vo.OrderpayTimeVO;
import net.velrotia.xmall.vo.PamentKuaiqianVO;
import net.velrotia.xmall.vo.PayOnlineCheckSuccessVO;
import net.velrotia.xmall.vo.PayOnlineExtrasVO;
import net.velrotia.xmall.vo.PayOrderStatusVO;
import net.velrotia.xmall.vo.PaymentVO;

/**
 * 在线支付界面
 *
 */

public class PayOnlineActivity extends BaseActivity {

    /**
     * Passed as the request flag on every RestRequest built here.
     */
    private static final String TAG = PayOnlineActivity.class.getSimpleName();
    private NoScrollListView payTypeList;
    private PayOnlineAdapter depositMoreAdapter;
    /**
     * Backs the adapter. The entry whose isCheck flag is set is the chosen method, and the item
     * click handler keeps at most one set.
     */
    private List<PaymentVO.Pament> pamentList;
    private TextView orderSNText;
    private TextView orderPriceText;
    private TextView accountShowText;
    private TextView accountBalanceText;
    private CheckBox checkUseBalance;
    private ImageView accountPayImg;
    private RelativeLayout accountPayLayout;
    private Button gotoPayBtn;
    /**
     * Sent as the order key to the info, validation, balance and loan-status requests, and passed
     * on to the result, bank-list and web screens.
     */
    private String orderId;
    /**
     * Format string filled in showCanUseBalance with the raw balance and the deductible amount.
     */
    private String canUseBalanceOnly;
    /**
     * Format string for the pay button, filled with the method name and the fee-adjusted price
     * from getPrice.
     */
    private String priceConfirm;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    private ImageButton backBtn;
    /**
     * Order serial number. It is set from the loadData response, may be replaced by the validation
     * response, and goes into every payment request and the status query.
     */
    private String sn;
    /**
     * Payment serial number. It is set only by the init responses that read it, and onPaySuccess
     * needs it to be non-empty before it notifies the server.
     */
    private String paymentSn;
    private TextView orderTypeText;
    private LinearLayout lineLayoutTwo;
    private TextView deductionBalanceText;
    private QuestionCreateLayout useBalanceLayout;
    /**
     * Balance and order amount are first assigned in the loadData response. Until then they are
     * null, and every price or balance calculation reads them.
     */
    private BigDecimal garageBalance;
    private BigDecimal payAmount;
    private String memberId;
    private String userId;
    /**
     * Name of the selected method, shown on the pay button.
     */
    private String payTypeStr;
    String priceFormat;
    /**
     * Link sent in the share message when the share entry is chosen.
     */
    private String webShareUrl;
    /**
     * Two decimals with a leading zero, so 12.5 prints as "12.50" and 0.3 as "0.30".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Seconds left to pay. It stays 0 until loadData starts the countdown, so the pay button
     * reports a timeout until then and again after expiry.
     */
    private int time;
    private TextView noBalanceText;
    private TextView promotionDiscountText;
    private TextView couponPriceText;
    private TextView balanceDiscountText;
    private TextView onlinePayDiscountText;
    private TextView orderTotalPriceText;
    private LinearLayout promotionDiscountLayout;
    private LinearLayout couponPriceLayout;
    private LinearLayout balanceDiscountLayout;
    private LinearLayout onlinePayDiscountLayout;
    private LanjinlingQueryVO.DataBean lanjinlingDataBean;
    /**
     * The one progress dialog shared by every request here. It is created in loadData, so onResume
     * and the callbacks depend on loadData having run first.
     */
    private ProgressDialog dialog;
    /**
     * Extra data for mixed payments. checkXxIcon resets it on every attempt and fills it only when
     * balance is used.
     */
    private PayOnlineExtrasVO payOnlineExtrasVO;
    private PayOnlineBroadcastReciever payReceiver;
    /**
     * Countdown driver. Each message with what 1 takes one second off time, refreshes the clock
     * and queues the next message one second later, and it stops once time is 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 倒计时，每秒刷新一次
            if (msg.what == 1) {
                // Trace with time 2: the first message sets time to 1, the second sets it to 0 and
                // shows 00:00:00, and the third finds 0 and queues nothing.
                boolean isStart = false;
                if (time > 0) {
                    isStart = true;
                    time--;
                    updataTime(time);
                }
                // No new message is queued once time reaches 0, so the loop ends by itself.
                if (isStart) {
                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, 1000);
                }
            }
            super.handleMessage(msg);
        }
    };
    private int usedXxCoins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_online);

        // Registers the subscriber methods onWeixinPayOk and onPaySuccess(event). onDestroy
        // unregisters them.
        BusProvider.getInstance().register(this);

        // initData must come first because loadData sends orderId in its request.
        initData();
        // loadData also creates the progress dialog that later requests and onResume use.
        loadData();
        // The loadData response fills the views and the list created here.
        initUI();
    }

    private void initData() {

        Resources res = getResources();

        // Price template used with df-formatted amounts in every price label.
        priceFormat = res.getString(R.string.price);

        orderId = getIntent().getStringExtra("orderId");
        // Read from the launching intent with 0 as the default.
        usedXxCoins = getIntent().getIntExtra("usedXxCoins", 0);

    }

    private void initUI() {

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // Registers the app id through a second instance tied to the application context. The api
        // field above is the one used to send requests.
        WXAPIFactory.createWXAPI(getApplicationContext(), null).registerApp("YOUR_WECHAT_APP_ID");

        canUseBalanceOnly = getResources().getString(R.string.settlement_pay_shou_balance_only);
        priceConfirm = getResources().getString(R.string.price_pay_confirm);

        // garageId from preferences, or "0" when it is absent. It is sent as payerId in the init
        // requests and in the Alipay mini-program payload.
        memberId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));
        // Used only in the loan-account query URL.
        userId = String.valueOf(PreferenceUtil.getInstance(this).getUserId());

        orderSNText = (TextView) findViewById(R.id.orderSNText);
        orderPriceText = (TextView) findViewById(R.id.orderPriceText);
        accountShowText = (TextView) findViewById(R.id.accountShowText);
        accountBalanceText = (TextView) findViewById(R.id.accountBalanceText);
        orderTypeText = (TextView) findViewById(R.id.orderTypeText);
        noBalanceText = (TextView) findViewById(R.id.noBalanceText);

        orderSNText.setText(sn);


        accountPayImg = (ImageView) findViewById(R.id.accountPayImg);
        accountPayLayout = (RelativeLayout) findViewById(R.id.accountPayLayout);
        // The shared listener switches on the view id. It has cases only for the back and pay
        // buttons, so clicks on this layout do nothing.
        accountPayLayout.setOnClickListener(new PayOnlineOnClickListener());
        gotoPayBtn = (Button) findViewById(R.id.gotoPayBtn);
        gotoPayBtn.setOnClickListener(new PayOnlineOnClickListener());

        hourText = (TextView) findViewById(R.id.hourText);
        minuteText = (TextView) findViewById(R.id.minuteText);
        secondText = (TextView) findViewById(R.id.secondText);

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new PayOnlineOnClickListener());

        lineLayoutTwo = (LinearLayout) findViewById(R.id.lineLayoutTwo);

        payTypeList = (NoScrollListView) findViewById(R.id.payTypeList);
        pamentList = new ArrayList<>();
        // The adapter holds the same list instance, so adding entries or changing their flags
        // takes effect after notifyDataSetChanged.
        depositMoreAdapter = new PayOnlineAdapter(this, pamentList);
        payTypeList.setAdapter(depositMoreAdapter);
        payTypeList.setOnItemClickListener(new DepisitTypeOnItemClickListener());

        deductionBalanceText = (TextView) findViewById(R.id.deductionBalanceText);
        checkUseBalance = (CheckBox) findViewById(R.id.checkUseBalance);
        // Disabled so that the box changes only through the layout's click handler below, which
        // keeps the method list and button in step with it.
        checkUseBalance.setEnabled(false);
        useBalanceLayout = (QuestionCreateLayout) findViewById(R.id.useBalanceLayout);
        // Toggles using the balance. Unchecking shows the method list again and reprices. Checking
        // when the balance covers the amount hides the list and makes it a pure balance payment.
        // Otherwise the box is checked for a mixed payment, except when the loan method is
        // selected, which does not allow mixing.
        useBalanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentVO.Pament pament = getPament();
                if (checkUseBalance.isChecked()) {
                    checkUseBalance.setChecked(false);

                    payTypeList.setVisibility(View.VISIBLE);

                    priceCount();
                } else {
                    // Example: amount 100 and balance 120 gives a pure balance payment. Amount 100
                    // and balance 30 gives a mixed payment where the button shows 70 plus the fee.
                    if (garageBalance.doubleValue() >= payAmount.doubleValue()) {
                        payTypeList.setVisibility(View.GONE);
                        gotoPayBtn.setText("确认支付");
                        checkUseBalance.setChecked(true);
                    } else {
                        if (TextUtils.equals(pament.getPluginId(), "loanLjlpayMobilePlugin")) {
                            Toast.makeText(PayOnlineActivity.this, pament.getPaymentName() + "不支持混合支付", Toast.LENGTH_SHORT).show();
                        } else {
                            checkUseBalance.setChecked(true);
                            payTypeList.setVisibility(View.VISIBLE);
                            priceCount();
                        }
                    }
                }
            }
        });
        // The balance row and its divider start hidden.
        useBalanceLayout.setVisibility(View.GONE);
        lineLayoutTwo.setVisibility(View.GONE);

        promotionDiscountText = (TextView) findViewById(R.id.promotionDiscountText);
        couponPriceText = (TextView) findViewById(R.id.couponPriceText);
        balanceDiscountText = (TextView) findViewById(R.id.balanceDiscountText);
        onlinePayDiscountText = (TextView) findViewById(R.id.onlinePayDiscountText);
        orderTotalPriceText = (TextView) findViewById(R.id.orderTotalPriceText);
        promotionDiscountLayout = (LinearLayout) findViewById(R.id.promotionDiscountLayout);
        couponPriceLayout = (LinearLayout) findViewById(R.id.couponPriceLayout);
        balanceDiscountLayout = (LinearLayout) findViewById(R.id.balanceDiscountLayout);
        onlinePayDiscountLayout = (LinearLayout) findViewById(R.id.onlinePayDiscountLayout);


    }

    @Override
    protected void onStart() {
        // The null check registers the receiver only once, even though onStart runs again after
        // each onStop. It stays registered until onDestroy.
        if (payReceiver == null) {
            payReceiver = new PayOnlineBroadcastReciever();
            IntentFilter filter = new IntentFilter();
            // Any broadcast with this action closes the screen through the receiver below.
            filter.addAction("velrotia.xmall.orderPayFinish");
            registerReceiver(payReceiver, filter, null, null);
        }
        super.onStart();
    }

    /**
     * Finishes the activity on every broadcast it receives. The intent's contents are not read.
     */
    public class PayOnlineBroadcastReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    private void priceCount() {
        // Must run again whenever the selection, the balance box or payAmount changes, because the
        // button text is not bound to them.
        gotoPayBtn.setText(String.format(priceConfirm, payTypeStr, getPrice().toString()));
    }

    /**
     * Returns the display price. It takes the base from getRawPrice's rule and divides it by (1 -
     * fee) at two decimals, rounding half up, so the shown figure covers the method's fee.
     */
    private BigDecimal getPrice() {
        PaymentVO.Pament pament = getPament();

        BigDecimal price = null;
        // Without a selected method the fee is 0 and the price is the base.
        double calcFee = pament != null ? pament.getFee() : 0;
        if (checkUseBalance.isChecked())
            price = payAmount.subtract(garageBalance);
        else
            price = payAmount;

        // Example: base 100 and fee 0.006 gives 100 / 0.994 = 100.6036, shown as 100.60.
        try {
            price = price.divide(new BigDecimal(1 - calcFee), 2, BigDecimal.ROUND_HALF_UP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return price;
    }

    /**
     * The amount actually sent to the server and to the payment apps: the order amount minus the
     * whole balance when the box is checked, with no fee added.
     */
    private BigDecimal getRawPrice() {
        BigDecimal price = null;
        if (checkUseBalance.isChecked())
            price = payAmount.subtract(garageBalance);
        else
            price = payAmount;

        return price;
    }


    /**
     * 获取选中的支付类型
     *
     * @return
     */
    private PaymentVO.Pament getPament() {

        // Returns the first entry marked checked, or null when none is. loadData preselects the
        // first server entry, so null occurs only when the server sent none.
        for (int i = 0; i < pamentList.size(); i++) {
            if (pamentList.get(i).isCheck()) {
                return pamentList.get(i);
            }
        }

        return null;
    }

    /**
     * Sends the first tick at once, so the first decrement is immediate. With 3600 the clock shows
     * 00:59:59 straight away.
     */
    private void beginCountDown(int txtTime) {
        time = txtTime;
        Message message = handler.obtainMessage(1);
        handler.sendMessage(message);
    }

    /**
     * Splits seconds into hours, minutes and seconds and pads each below 10 with a leading zero.
     * Hours are not capped, so 360000 seconds shows "100".
     */
    public void updataTime(int txtTime) {

        int DV_H = 60 * 60;
        int DV_M = 60;

        //h
        int hour = txtTime / DV_H;
        // Example: 3725 gives hour 1, leaving 125.
        int hourMod = txtTime - hour * DV_H;

        //m
        int minus = hourMod / DV_M;
        // 125 gives minute 2, leaving second 5, so the clock reads 01:02:05.
        int minusMod = hourMod - minus * DV_M;

        //s
        int second = minusMod;

        if (hour < 10) {
            hourText.setText("0" + String.valueOf(hour));
        } else {
            hourText.setText(String.valueOf(hour));
        }
        if (minus < 10) {
            minuteText.setText("0" + String.valueOf(minus));
        } else {
            minuteText.setText(String.valueOf(minus));
        }
        if (second < 10) {
            secondText.setText("0" + String.valueOf(second));
        } else {
            secondText.setText(String.valueOf(second));
        }
    }

    /**
     * 加载订单支付信息
     */
    private void loadData() {

        // The dialog is not cancelable, so back cannot dismiss it. Each request's onFinish, or
        // onResume, closes it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        dialog.setCancelable(false);


        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);

        RestRequest<OrderpayTimeVO> request = new RestRequest.Builder<OrderpayTimeVO>()
                .url("https://www.shop.example/api/members/orders/orderPayInfo.jhtml")
                .method(2)
                .params(params)
                .clazz(OrderpayTimeVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<OrderpayTimeVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(OrderpayTimeVO result) {
                try {
                    // An unsuccessful result shows the server message and closes the screen, as
                    // onFailure does.
                    if (result.isSuccess()) {
                        // With no data the method returns without filling the screen or starting
                        // the countdown, and payAmount and garageBalance stay null.
                        if (result.getData() == null) {
                            return;
                        }

                        // Saved for the share entry appended below.
                        webShareUrl = result.getData().getPaymentBehalfUrl();

                        // The countdown starts here, so time is non-zero only after a successful
                        // response.
                        beginCountDown(result.getData().getRemainingTime());

                        // The first server method is preselected and its name set before
                        // priceCount runs below.
                        if (result.getData().getPaymentServices() != null && result.getData().getPaymentServices().size() != 0) {
                            result.getData().getPaymentServices().get(0).setIsCheck(true);
                            payTypeStr = result.getData().getPaymentServices().get(0).getPaymentName();
                        }

                        orderTypeText.setText(result.getData().getOrderType());
                        orderSNText.setText(result.getData().getOrderSn());

                        // Overwrites the null sn that initUI displayed.
                        sn = result.getData().getOrderSn();

                        if (result.getData().getPaymentServices() != null) {
                            pamentList.addAll(result.getData().getPaymentServices());
                        }

                        // Every server method starts enabled. getLanjinlingStatus can later
                        // disable the loan entry.
                        for (int i = 0; i < pamentList.size(); i++) {
                            pamentList.get(i).setCanCheck(true);
                        }

                        // BigDecimal.valueOf goes through Double.toString, so 12.3 stays 12.3 and
                        // not its long binary expansion.
                        garageBalance = BigDecimal.valueOf(result.getData().getGarageBalance());

                        payAmount = BigDecimal.valueOf(result.getData().getActualPayAmount());


                        orderPriceText.setText(String.format(priceFormat, df.format(payAmount)));

                        // Runs after payAmount is set because getPrice reads it.
                        priceCount();

                        // Uses the raw doubles from the response, not the BigDecimal fields.
                        showCanUseBalance(result.getData().getActualPayAmount(), result.getData().getGarageBalance());


                        // Each discount row is shown with a minus sign only when its value is
                        // above 0, and hidden otherwise.
                        orderTotalPriceText.setText(String.format(priceFormat, df.format(result.getData().getTotalAmount())));
                        if (result.getData().getPromotionDiscount() > 0) {
                            promotionDiscountLayout.setVisibility(View.VISIBLE);
                            promotionDiscountText.setText("-" + String.format(priceFormat, df.format(result.getData().getPromotionDiscount())));
                        } else {
                            promotionDiscountLayout.setVisibility(View.GONE);
                        }
                        if (result.getData().getCouponDiscount() > 0) {
                            couponPriceLayout.setVisibility(View.VISIBLE);
                            couponPriceText.setText("-" + String.format(priceFormat, df.format(result.getData().getCouponDiscount())));
                        } else {
                            couponPriceLayout.setVisibility(View.GONE);
                        }
                        if (result.getData().getBalanceDiscount() > 0) {
                            balanceDiscountLayout.setVisibility(View.VISIBLE);
                            balanceDiscountText.setText("-" + String.format(priceFormat, df.format(result.getData().getBalanceDiscount())));
                        } else {
                            balanceDiscountLayout.setVisibility(View.GONE);
                        }
                        if (result.getData().getOnlinePayDiscount() > 0) {
                            onlinePayDiscountLayout.setVisibility(View.VISIBLE);
                            onlinePayDiscountText.setText("-" + String.format(priceFormat, df.format(result.getData().getOnlinePayDiscount())));
                        } else {
                            onlinePayDiscountLayout.setVisibility(View.GONE);
                        }

                        // Appends a local share entry after the server methods, so it is always
                        // last. It has no fee or payment id set, and this code never preselects
                        // it.
                        PaymentVO.Pament pamentForShare = new PaymentVO.Pament();
                        pamentForShare.setPluginId("WECHAT_BEHALF");
                        pamentForShare.setPaymentName("微信代付");
                        pamentForShare.setCanCheck(true);

                        pamentList.add(pamentForShare);

                        depositMoreAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(PayOnlineActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(PayOnlineActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows the deductible amount, which is the smaller of balance and order amount. Balance 50
     * with amount 80 shows 50.00, and balance 100 with amount 80 shows 80.00.
     */
    private void showCanUseBalance(double actualPayAmount, double garageBalance) {
        double demain = garageBalance - actualPayAmount;
        if (demain >= 0) {
            deductionBalanceText.setText(String.format(canUseBalanceOnly, garageBalance, df.format(BigDecimal.valueOf(actualPayAmount))));
        } else {
            deductionBalanceText.setText(String.format(canUseBalanceOnly, garageBalance, df.format(garageBalance)));
        }

    }

    /**
     * Asks for confirmation only while time remains. After expiry, or before loadData starts the
     * countdown, the screen closes at once.
     */
    private void canFinish() {
        if (time > 0) {
            CustomDialog.Builder builder = new CustomDialog.Builder(PayOnlineActivity.this);
            builder.setMessage("还未支付就离开吗？");
            builder.setPositiveButton("去意已决", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.setNegativeButton("我点错了", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            finish();
        }
    }

    /**
     * Queries the device's secure-element pay info through the ChinaPay utility. onError ignores
     * failures, and onResult may append one more method entry.
     */
    private void getUpSePayType(final PaymentVO.Pament pament) {

        Utils.getSEPayinfo(PayOnlineActivity.this, new UPQuerySEPayInfoCallback() {
            @Override
            public void onError(String errorCode, String errorDes,
                                String detailErrMsg, String detailErrCode) {
            }
            @Override
            public void onResult(String appName, String pkgName,
                                 int seType, Bundle extraInfo) {

                // A Gson round trip makes a separate copy, so setting the mode and name does not
                // change the source entry already in the list.
                PaymentVO.Pament payment = gson.fromJson(gson.toJson(pament), new TypeToken<PaymentVO.Pament>() {
                }.getType());
                // Only these three pkgName values add an entry, each with its own payMode. Any
                // other value adds nothing.
                if (TextUtils.equals("04", pkgName)) {
                    payment.setPayMode("HWP");
                    payment.setPaymentName(appName);

                    pamentList.add(payment);
                    depositMoreAdapter.notifyDataSetChanged();
                } else if (TextUtils.equals("25", pkgName)) {
                    payment.setPayMode("XMP");
                    payment.setPaymentName(appName);

                    pamentList.add(payment);
                    depositMoreAdapter.notifyDataSetChanged();
                } else if (TextUtils.equals("02", pkgName)) {
                    payment.setPayMode("SXP");
                    payment.setPaymentName(appName);

                    pamentList.add(payment);
                    depositMoreAdapter.notifyDataSetChanged();
                }

            }
        });

    }

    /**
     * Handles taps on the method list. An enabled entry becomes the only checked one and updates
     * the name and price. A disabled entry shows its message or a fallback toast.
     */
    class DepisitTypeOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // canCheck is set true for server methods in loadData and may be cleared by
            // getLanjinlingStatus.
            if (pamentList.get(position).isCanCheck()) {
                if (!pamentList.get(position).isCheck()) {
                    // Clears every other check, which keeps getPament's first-checked result the
                    // single selection.
                    for (int j = 0; j < pamentList.size(); j++) {
                        if (pamentList.get(j).isCheck()) {
                            pamentList.get(j).setIsCheck(false);
                        }
                    }
                    pamentList.get(position).setIsCheck(true);
                    depositMoreAdapter.notifyDataSetChanged();

                    payTypeStr = pamentList.get(position).getPaymentName();
                }

                // The loan method does not allow mixed payment, so selecting it turns the balance
                // box off and shows the list again.
                if (TextUtils.equals(pamentList.get(position).getPluginId(), "loanLjlpayMobilePlugin")) {
                    if (checkUseBalance.isChecked()) {
                        checkUseBalance.setChecked(false);

                        payTypeList.setVisibility(View.VISIBLE);
                    }
                }

                // Reprices even when the tapped entry was already selected, because the balance
                // box may have changed.
                priceCount();
            } else {
                // Prefers the server-supplied message, which getLanjinlingStatus copies from the
                // loan account.
                if (!TextUtils.isEmpty(pamentList.get(position).getMessgeText())) {
                    Toast.makeText(PayOnlineActivity.this, pamentList.get(position).getMessgeText(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PayOnlineActivity.this, pamentList.get(position).getPaymentName() + "不能选择", Toast.LENGTH_SHORT).show();
                }

            }


        }
    }

    /**
     * Pays the whole order from the balance. It sends the full payAmount as orderAmount, and on
     * success goes to paySuccess.
     */
    private void payByBalance() {
        Long userId = PreferenceUtil.getInstance(PayOnlineActivity.this).getUserId();
        Map<String, Object> params = new HashMap<>();
        params.put("memberUserId", userId);
        params.put("orderId", orderId);
        // BigDecimal.toString of a valueOf(double) value, for example "80.0".
        params.put("orderAmount", payAmount.toString());

        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>()
                .url("https://www.shop.example/api/orders/balancePay.jhtml")
                .method(2)
                .params(params)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                // Uses the shared dialog, which this request's onFinish dismisses.
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO result) {
                if (result.isSuccess()) {
                    paySuccess();
                } else {
                    Toast.makeText(PayOnlineActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(PayOnlineActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * 校验订单信息，通过后按所选方式支付
     */
    private void checkXxIcon() {

        Long userId = PreferenceUtil.getInstance(PayOnlineActivity.this).getUserId();

        Map<String, Object> params = new HashMap<>();
        params.put("memberUserId", userId);
        params.put("orderId", orderId);
        if (checkUseBalance.isChecked()) {
            // usedBalance is the smaller of amount and balance. Amount 80 with balance 50 sends
            // "50.0".
            double demain =  garageBalance.doubleValue()- payAmount.doubleValue();

            if (demain>=0){
                params.put("usedBalance", payAmount.toString());
            }else {
                params.put("usedBalance", garageBalance.toString());
            }

        }


        RestRequest<PayOnlineCheckSuccessVO> request = new RestRequest.Builder<PayOnlineCheckSuccessVO>()
                .url("https://www.shop.example/api/orders/validOrderInfo.jhtml")
                .method(2)
                .params(params)
                .clazz(PayOnlineCheckSuccessVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<PayOnlineCheckSuccessVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(PayOnlineCheckSuccessVO result) {

                // The response may carry a newer order serial, which replaces sn before any
                // payment request uses it.
                if (result.isSuccess()) {
                    if (!TextUtils.isEmpty(result.getData().getOrderSn())) {
                        sn = result.getData().getOrderSn();
                    }

                    // This check matches the one used in the balance toggle, so a pure balance
                    // payment skips every external method.
                    if (checkUseBalance.isChecked() && (garageBalance.doubleValue() >= payAmount.doubleValue())) {

                        payByBalance();
                    } else {

                        PaymentVO.Pament pament = getPament();
                        // Reset on each attempt so that extras from an earlier mixed attempt are
                        // not resent.
                        payOnlineExtrasVO = null;
                        if (checkUseBalance.isChecked()) {
                            // Reaching here with the box checked means the balance is below the
                            // amount, so the whole balance is used. Amount 80 with balance 50
                            // gives usedBalance "50.0" and actualPayAmount "30.0".
                            payOnlineExtrasVO = new PayOnlineExtrasVO();
                            payOnlineExtrasVO.setUsedBalance(String.valueOf(garageBalance.toString()));
                            payOnlineExtrasVO.setActualPayAmount(getRawPrice().toString());
                        }


                        // Dispatches on the selected entry's plugin id. An id matching no branch
                        // starts nothing and leaves the dialog up until onResume.
                        if (pament.getPluginId().equals("pay99billPlugin")) {

                            getKuaiqianData(pament.getPaymentId(), payOnlineExtrasVO);

                        } else if (pament.getPluginId().equals("alipayMobilePlugin")) {
                            try {
                                // Without an app handling the alipays scheme, the launch is
                                // skipped and the dialog is closed here, since onFinish does not
                                // close it.
                                if (!checkAliPayInstalled(PayOnlineActivity.this)) {
                                    Toast.makeText(PayOnlineActivity.this, "请安装支付宝", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                    return;
                                }
                                // The payload carries the raw amount without fee, the current sn
                                // and memberId as payer.
                                Map<String, Object> orderInfo = new HashMap<>();
                                orderInfo.put("orderType", "XmallOrder");
                                orderInfo.put("paymentType", "payment");
                                orderInfo.put("amount", getRawPrice().doubleValue());
                                orderInfo.put("payerType", "garage");
                                orderInfo.put("orderSn", sn);
                                orderInfo.put("payerId", memberId);
                                orderInfo.put("paymentConfigId", pament.getPaymentId());


                                Map<String, Object> payInfo = new HashMap<>();
                                payInfo.put("clienttype", "android");
                                // Token read from the "XCR_HTTP" preferences, or "" when it is
                                // absent.
                                payInfo.put("token", PrefsUtil.getString(getSharedPreferences("XCR_HTTP", MODE_PRIVATE), "userToken", ""));
                                payInfo.put("orderInfo", orderInfo);

                                String json = new Gson().toJson(payInfo);

                                // The JSON goes in as the key parameter, and the whole query is
                                // URL-encoded once so that it fits inside the page argument.
                                String jsonUrl = "canBack=1&key=" + json;
                                String url = "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=pages/pay/index?" + URLEncoder.encode(jsonUrl, "UTF-8");


                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);

                                // Makes onResume ask whether payment succeeded when the user comes
                                // back from the other app.
                                isClickPay = true;
                                isContinueGetStatus = false;

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else if (pament.getPluginId().equals("weixinpayMobilePlugin")) {

                            // This branch launches a mini program instead of sending an in-app
                            // PayReq.
                            if (!isWXAppInstalledAndSupported()) {
                                Toast.makeText(PayOnlineActivity.this, "请安装微信", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                return;
                            }

                            Map<String, Object> orderInfo = new HashMap<>();
                            orderInfo.put("orderType", "XmallOrder");
                            orderInfo.put("paymentType", "payment");
                            orderInfo.put("amount", getRawPrice().doubleValue());
                            orderInfo.put("payerType", "garage");
                            orderInfo.put("orderSn", sn);
                            // Reads the same garageId preference that memberId was built from.
                            orderInfo.put("payerId", String.valueOf(PreferenceUtil.getInstance((PayOnlineActivity.this)).get().getLong("garageId", 0)));
                            orderInfo.put("paymentConfigId", pament.getPaymentId());

                            Map<String, Object> payInfo = new HashMap<>();
                            payInfo.put("clienttype", "android");
                            payInfo.put("token", PrefsUtil.getString(getSharedPreferences("XCR_HTTP", MODE_PRIVATE), "userToken", ""));
                            payInfo.put("orderInfo", orderInfo);


                            String json = new Gson().toJson(payInfo);

                            // The JSON is gzipped by GZipUtils and its newline characters are
                            // removed so that the result can sit in one path string.
                            String gzipStr = GZipUtils.gzipString(json).replaceAll("\n", "");

                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                            req.path = "pages/pay/index?canBack=0&key=" + gzipStr;
                            // Launches the release build of the mini program, as opposed to the
                            // development or trial builds.
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

                            // isClickPay is set so that onResume asks about the outcome when the
                            // user returns.
                            api.sendReq(req);
                            isClickPay = true;
                            isContinueGetStatus = false;

                        } else if (pament.getPluginId().equals("chinaUnionPayPlugin")) {
                            // Opens the bank list screen with the raw amount and order details.
                            // This branch starts no request, and onResume closes the leftover
                            // dialog.
                            Intent intent = new Intent(PayOnlineActivity.this, CashierBankListActivity.class);
                            intent.putExtra("orderAmount", getRawPrice().doubleValue());
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("orderSn", sn);
                            intent.putExtra("paymentType", "payment");
                            intent.putExtra("orderType", "XmallOrder");
                            intent.putExtra("paymentId", pament.getPaymentId());
                            startActivity(intent);
                        } else if (pament.getPluginId().equals("loanLjlpayMobilePlugin")) {
                            getLanjinlingData(pament.getPaymentId(), payOnlineExtrasVO);
                        } else if (pament.getPluginId().equals("WECHAT_BEHALF")) {
                            if (!isWXAppInstalledAndSupported()) {
                                Toast.makeText(PayOnlineActivity.this, "请安装微信", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                return;
                            }

                            WXWebpageObject webpageObject = new WXWebpageObject();
                            webpageObject.webpageUrl = webShareUrl;

                            WXMediaMessage msg = new WXMediaMessage(webpageObject);
                            msg.title = "代付货款";
                            msg.description = "帮我付下该笔订单的货款吧，谢谢啦";
                            // The app launcher icon is decoded as the message thumbnail.
                            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                            msg.setThumbImage(thumb);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = "webpage";
                            req.message = msg;
                            // Scene 0 sends to a chat, as the inline comment says.
                            req.scene = 0; // 好友

                            api.sendReq(req);

                        }
                    }

                } else {
                    // A failed validation shows the server message and closes the dialog here,
                    // because onFinish is empty.
                    Toast.makeText(PayOnlineActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

            }

            @Override
            public void onFailure(Exception ex) {
                // The dialog is closed here, before the toast, for the same reason.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(PayOnlineActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(Object... objects) {


            }
        });
    }


    /**
     * Set when a mini program is launched, and read and cleared once in onResume.
     */
    private boolean isClickPay = false;

    private boolean isContinueGetStatus = false;

    /**
     * Created in initUI. It sends the mini-program launch, share and PayReq requests.
     */
    private IWXAPI api;


    @Override
    protected void onResume() {
        super.onResume();

        // Closes a dialog left open by checkXxIcon branches that hand off to another app or
        // screen. dialog already exists because loadData ran in onCreate.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // Clearing the flag first makes the prompt appear once per launch.
        if (isClickPay) {
            isClickPay = false;
            CustomDialog.Builder builder = new CustomDialog.Builder(PayOnlineActivity.this);
            builder.setMessage("是否已支付成功？");
            builder.setPositiveButton("已支付", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The prompt is passed in so it closes only when the server confirms payment.
                    // Otherwise it stays open and the user can ask again.
                    getOrderStatus(dialog);
                }
            });
            builder.setNegativeButton("未支付", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }


    /**
     * Asks the server whether the order identified by sn is paid. A positive payFlag finishes
     * through paySuccess, and a failure is only printed.
     */
    private void getOrderStatus(final DialogInterface dialogD) {

        String url = String.format("https://www.shop.example/api/members/orders/order/payment/status.jhtml?orderSn=%1$s", sn);
        RestRequest<PayOrderStatusVO> request = new RestRequest.Builder<PayOrderStatusVO>()
                .url(url)
                .method(1)
                .clazz(PayOrderStatusVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<PayOrderStatusVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(PayOrderStatusVO result) {
                // A null data field counts as not paid.
                if (result.getData() != null && result.getData().isPayFlag()) {
                    paySuccess();
                    dialogD.dismiss();
                } else {
                    showToast("还未支付成功");
                }
            }

            @Override
            public void onFailure(Exception ex) {
                ex.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
                // Closed without an isShowing check, unlike the other callbacks.
                dialog.dismiss();
            }
        });
    }

    /**
     * 检查是否安装了支付宝。
     *
     * @param context
     * @return
     */
    public static boolean checkAliPayInstalled(Context context) {
        // Returns true when some installed activity can handle the alipays scheme.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * Starts the ChinaPay payment activity with the transaction string and mode "00".
     */
    public void upPay(String tn) {
        String mode = "00";
        Intent intent = new Intent(PayOnlineActivity.this, MainActivity.class);
        intent.putExtra("orderInfo", tn);
        intent.putExtra("mode", mode);
        startActivity(intent);
    }

    /**
     * Init request for the secure-element entries. The local extras shadow the field, carry a
     * PayMode JSON when the entry has a mode, and are always sent.
     */
    private void getUNpayData(int paymentId, PaymentVO.Pament pament) {
        PayOnlineExtrasVO  payOnlineExtrasVO = new PayOnlineExtrasVO();
        if (!TextUtils.isEmpty(pament.getPayMode())){
            payOnlineExtrasVO.setRiskData("{\"PayMode\":\""+pament.getPayMode()+"\"}");
        }
        // getUNpayData, getWeixinpayData, getLanjinlingData, getKuaiqianData and getAlipayData
        // post the same fields to the same init endpoint and differ only in extras and in how they
        // use the response.
        Map<String, Object> params = new HashMap<>();
        params.put("paymentId", paymentId);
        params.put("payerType", "garage");
        params.put("payerId", memberId);
        // The raw BigDecimal goes in, so the fee shown on the button is not added.
        params.put("amount", getRawPrice());
        params.put("orderType", "XmallOrder");
        params.put("orderSn", sn);
        params.put("extras", gson.toJson(payOnlineExtrasVO));

        Logger.i(params.toString());

        RestRequest<PamentKuaiqianVO> request = new RestRequest.Builder<PamentKuaiqianVO>()
                .url("https://www.shop.example/api/payment/order/init.jhtml")
                .method(2)
                .params(params)
                .clazz(PamentKuaiqianVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<PamentKuaiqianVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(PamentKuaiqianVO result) {
                try {
                    if (result.isSuccess()) {
                        // paymentSn is stored before the transaction string goes to upPay, so a
                        // later paySuccess can notify the server.
                        paymentSn = result.getData().getPaymentSn();
                        upPay(result.getData().getParameterString());

                    } else {
                        Toast.makeText(PayOnlineActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(PayOnlineActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Init request for in-app WeChat Pay. Extras are sent only for mixed payments. Its onFinish is
     * empty, so the dialog stays until onResume.
     */
    private void getWeixinpayData(int paymentId, PayOnlineExtrasVO payOnlineExtrasVO) {
        Map<String, Object> params = new HashMap<>();
        params.put("paymentId", paymentId);
        params.put("payerType", "garage");
        params.put("payerId", memberId);
        params.put("amount", getRawPrice());
        params.put("orderType", "XmallOrder");
        params.put("orderSn", sn);
        if (payOnlineExtrasVO != null) {
            params.put("extras", gson.toJson(payOnlineExtrasVO));
        }

        Logger.i(params.toString());

        RestRequest<PamentKuaiqianVO> request = new RestRequest.Builder<PamentKuaiqianVO>()
                .url("https://www.shop.example/api/payment/order/init.jhtml")
                .method(2)
                .params(params)
                .clazz(PamentKuaiqianVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<PamentKuaiqianVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(PamentKuaiqianVO result) {
                try {
                    if (result.isSuccess()) {

                        // The returned parameter map supplies the PayReq fields in goWeChatPay.
                        Map<String, Object> map = result.getData().getParameters();
                        paymentSn = result.getData().getPaymentSn();

                        goWeChatPay(map);

                    } else {
                        Toast.makeText(PayOnlineActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(PayOnlineActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(Object... objects) {

            }
        });
    }

    /**
     * Builds a PayReq from the server map and sends it from a worker thread.
     */
    private void goWeChatPay(final Map<String, Object> map) {
        if (!isWXAppInstalledAndSupported()) {
            Toast.makeText(PayOnlineActivity.this, "请先安装微信，才可以使用微信支付", Toast.LENGTH_SHORT).show();
            return;
        }

        // The work runs on a new thread. Looper.prepare lets the error Toast in the catch block be
        // created off the main thread.
        Thread payThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    // Each value is cast to String, so a non-string value throws
                    // ClassCastException, which the catch block reports.
                    PayReq req = new PayReq();
                    req.appId = (String) map.get("appid");
                    req.partnerId = (String) map.get("partnerid");
                    req.prepayId = (String) map.get("prepayid");
                    req.nonceStr = (String) map.get("noncestr");
                    req.timeStamp = (String) map.get("timestamp");
                    req.packageValue = (String) map.get("package");
                    req.sign = (String) map.get("sign");
                    req.extData = "app data"; // optional

                    Logger.i("map-------" + new Gson().toJson(map));
                    Logger.i("map-------" + new Gson().toJson(req));

                    api.sendReq(req);
                } catch (Exception e) {
                    Log.e("PAY_GET", "异常：" + e.getMessage());
                    Toast.makeText(PayOnlineActivity.this, "异常：" + e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
                // Runs this thread's message loop so that the Toast can be shown.
                Looper.loop();

            }
        });
        payThread.start();
    }

    /**
     * Bus event: status 0 counts as success, and other statuses are ignored.
     */
    @Subscribe
    public void onWeixinPayOk(WeixinPayOkEvent event) {

        if (event.status == 0)
            paySuccess();
    }

    /**
     * Bus event: type 1 is treated as paid and type 2 closes the screen. Other types do nothing.
     */
    @Subscribe
    public void onPaySuccess(CashierBankPaySuccessEvent event) {

        if (event.getType() == 1)
            paySuccess();
        else if (event.getType() == 2)
            finish();
    }

    /**
     * Creates and registers a fresh API instance on each call. The result is only
     * isWXAppInstalled, with no API-level check.
     */
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");

        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled();

        return sIsWXAppInstalledAndSupported;
    }

    /**
     * Init request for the loan method. On success a new thread calls getLanjinlingTwoData with
     * the returned request URL.
     */
    private void getLanjinlingData(int paymentId, PayOnlineExtrasVO payOnlineExtrasVO) {
        Map<String, Object> params = new HashMap<>();
        params.put("paymentId", paymentId);
        params.put("payerType", "garage");
        params.put("payerId", memberId);
        params.put("amount", getRawPrice());
        params.put("orderType", "XmallOrder");
        params.put("orderSn", sn);
        if (payOnlineExtrasVO != null) {
            params.put("extras", gson.toJson(payOnlineExtrasVO));
        }

        Logger.i(params.toString());

        RestRequest<PamentKuaiqianVO> request = new RestRequest.Builder<PamentKuaiqianVO>()
                .url("https://www.shop.example/api/payment/order/init.jhtml")
                .method(2)
                .params(params)
                .clazz(PamentKuaiqianVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<PamentKuaiqianVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(final PamentKuaiqianVO paymentVO) {
                try {
                    if (paymentVO.isSuccess()) {

                        Thread thread = new Thread() {
                            @Override
                            public void run() {

                                getLanjinlingTwoData(paymentVO.getData().getRequestUrl());
                            }
                        };
                        thread.start();

                    } else {
                        Toast.makeText(PayOnlineActivity.this, paymentVO.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(PayOnlineActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Calls the URL that the init response returned. Success goes to paySuccess, and failure shows
     * the server or exception message.
     */
    private void getLanjinlingTwoData(String requestUrl) {
        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>()
                .url(requestUrl)
                .method(1)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO result) {
                try {
                    if (result.isSuccess()) {
                        paySuccess();
                    } else {
                        Toast.makeText(PayOnlineActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(PayOnlineActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Init request for the pay99bill plugin. It turns the returned parameters into a query string
     * and opens the result in HtmlRebackActivity.
     */
    private void getKuaiqianData(int paymentId, PayOnlineExtrasVO payOnlineExtrasVO) {
        Map<String, Object> params = new HashMap<>();
        params.put("paymentId", paymentId);
        params.put("payerType", "garage");
        params.put("payerId", memberId);
        params.put("amount", getRawPrice());
        params.put("orderType", "XmallOrder");
        params.put("orderSn", sn);
        if (payOnlineExtrasVO != null) {
            params.put("extras", gson.toJson(payOnlineExtrasVO));
        }

        Logger.i(params.toString());

        RestRequest<PamentKuaiqianVO> request = new RestRequest.Builder<PamentKuaiqianVO>()
                .url("https://www.shop.example/api/payment/order/init.jhtml")
                .method(2)
                .params(params)
                .clazz(PamentKuaiqianVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<PamentKuaiqianVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(PamentKuaiqianVO result) {
                try {
                    if (result.isSuccess()) {

                        Map<String, Object> map = result.getData().getParameters();

                        // Only values are URL-encoded, keys are not, and a trailing "&" is left.
                        // {a: "x y"} gives "a=x+y&", in the map's iteration order.
                        String partString = "";
                        Iterator it = map.keySet().iterator();
                        while (it.hasNext()) {
                            Object key = it.next();
                            // Each value is cast to String, so a non-string value lands in the
                            // catch block and the web screen is not opened.
                            partString += (key + "=" + URLEncoder.encode((String) map.get(key), "UTF-8") + "&");
                        }
                        String url = result.getData().getRequestUrl() + "?" + partString;
                        Intent intent = new Intent(PayOnlineActivity.this, HtmlRebackActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("url", url);
                        startActivity(intent);

                    } else {
                        Toast.makeText(PayOnlineActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(PayOnlineActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Init request for Alipay's SDK flow. It stores paymentSn and hands the order string to
     * payByAliPay.
     */
    private void getAlipayData(int paymentId, PayOnlineExtrasVO payOnlineExtrasVO) {
        Map<String, Object> params = new HashMap<>();
        params.put("paymentId", paymentId);
        params.put("payerType", "garage");
        params.put("payerId", memberId);
        params.put("amount", getRawPrice());
        params.put("orderType", "XmallOrder");
        params.put("orderSn", sn);
        if (payOnlineExtrasVO != null) {
            params.put("extras", gson.toJson(payOnlineExtrasVO));
        }

        Logger.i(params.toString());

        RestRequest<PamentKuaiqianVO> request = new RestRequest.Builder<PamentKuaiqianVO>()
                .url("https://www.shop.example/api/payment/order/init.jhtml")
                .method(2)
                .params(params)
                .clazz(PamentKuaiqianVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<PamentKuaiqianVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(PamentKuaiqianVO result) {
                try {
                    if (result.isSuccess()) {
                        paymentSn = result.getData().getPaymentSn();
                        String orderInfo = result.getData().getParameterString();
                        payByAliPay(orderInfo);
                    } else {
                        Toast.makeText(PayOnlineActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(PayOnlineActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Message codes for mHandler. 1 carries the SDK pay result, and 2 carries a check result that
     * is shown as a toast.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * One shared Gson instance, used for extras JSON and for copying entries in getUpSePayType.
     */
    private static final Gson gson = new Gson();

    /**
     * PayTask.pay blocks until the user finishes, so it runs on a new thread, and the result
     * string goes back through mHandler.
     */
    private void payByAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayOnlineActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                // msg.obj carries the raw result string, which PayResult parses in mHandler.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // Started at once. The order string must already come from getAlipayData.
        payThread.start();
    }

    /**
     * Created as a field on the main thread, so the pay result is handled there. 9000 goes to
     * paySuccess, 8000 only reports that the result is pending, and anything else reports failure.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only this status string decides the branch below. resultInfo is not read.
                    String resultStatus = payResult.getResultStatus(); // 判断resultStatus 为9000则代表支付成功
                    // paySuccess runs before the toast, so the toast shows while the result screen
                    // opens.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        paySuccess();
                        Toast.makeText(PayOnlineActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(PayOnlineActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(PayOnlineActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(PayOnlineActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Set to true and not read elsewhere here.
     */
    private boolean isfrist = true;

    /**
     * Calls the server's async notify endpoint for the stored paymentSn. It returns at once when
     * paymentSn is empty, which is the case for balance, mini-program, pay99bill and loan
     * payments.
     */
    public void onPaySuccess() {
        if (TextUtils.isEmpty(paymentSn)) {
            return;
        }

        String successUrl = String.format("https://www.shop.example/api/payment/app/notify/async/%1$s.jhtml", paymentSn);
        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>()
                .url(successUrl)
                .method(1)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            // The response is ignored, so a failed notify does not change the flow.
            @Override
            public void onSuccess(BaseVO result) {

            }

            @Override
            public void onFailure(Exception ex) {
                ex.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
            }
        });
    }

    /**
     * Shared success step. It fires the notify request, opens the order result screen with orderId
     * and closes this one. The notify does not wait for a response.
     */
    private void paySuccess() {
        Intent intent = new Intent(PayOnlineActivity.this, OrderSubmitActivity.class);
        intent.putExtra("orderId", orderId);
        onPaySuccess();
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onStart, which sets payReceiver before onDestroy can run.
        unregisterReceiver(payReceiver);

        // Pairs with the register call in onCreate.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back routes through canFinish. This override does not call super, so Activity's own
        // onKeyDown handling does not run for any key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            canFinish();
        }
        return false;
    }


    /**
     * One listener for the back and pay buttons, chosen by view id.
     */
    private class PayOnlineOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.backBtn:
                    canFinish();
                    break;
                case R.id.gotoPayBtn:

                    // Pay is allowed only while the countdown is running. That excludes the time
                    // before loadData responds and after expiry.
                    if (time > 0) {

                        checkXxIcon();
                    } else {
                        Toast.makeText(PayOnlineActivity.this, "订单超时", Toast.LENGTH_SHORT).show();
                    }

                    break;

            }
        }
    }

    /**
     * Queries the loan accounts for this order and user, then enables or disables the loan entry
     * and adds its credit note, free days and message.
     */
    public void getLanjinlingStatus() {
        String url = String.format("https://www.shop.example/api/payment/services/loanAccount.jhtml?orderId=%1$s&userId=%2$s&userType=%3$s", orderId, userId, "Garage");
        RestRequest<LanjinlingQueryVO> request = new RestRequest.Builder<LanjinlingQueryVO>()
                .url(url)
                .method(1)
                .clazz(LanjinlingQueryVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<LanjinlingQueryVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(LanjinlingQueryVO result) {
                try {
                    if (result.isSuccess()) {
                        // An empty account list leaves the entries and adapter untouched.
                        if (result.getData().getLoanAccount().size() != 0) {

                            for (int i = 0; i < result.getData().getLoanAccount().size(); i++) {
                                LanjinlingQueryVO.DataBean.LoanAccountBean bean = result.getData().getLoanAccount().get(i);
                                // Only "Ljl" accounts are applied. Each one walks every entry,
                                // re-enables all non-loan entries and updates the loan entry.
                                if (TextUtils.equals(bean.getLoanType(), "Ljl")) {
                                    for (int n = 0; n < pamentList.size(); n++) {
                                        PaymentVO.Pament pament = pamentList.get(n);
                                        if (pament.getPluginId().equals("loanLjlpayMobilePlugin")) {
                                            // With status "success" the entry shows its credit
                                            // balance and is enabled only when that covers the
                                            // amount. Credit 500 against 800 disables it, and
                                            // later taps show its message.
                                            if (TextUtils.equals(bean.getStatus(), "success")) {
                                                pament.setNameSuffix("信贷余额：" + String.format(priceFormat, df.format(bean.getCreditBalance())));
                                                if (bean.getCreditBalance() >= payAmount.doubleValue()) {
                                                    pament.setCanCheck(true);
                                                } else {
                                                    pament.setCanCheck(false);
                                                }
                                            } else {
                                                // Any other status shows the status text as suffix
                                                // and disables the entry.
                                                pament.setNameSuffix(bean.getStatusText());
                                                pament.setCanCheck(false);
                                            }
                                            pament.setMessgeText(bean.getMessageText());
                                            // Free days are copied only when present, so an empty
                                            // value keeps the previous one.
                                            if (!TextUtils.isEmpty(bean.getInterestFreeDays())) {
                                                pament.setFreeDays(bean.getInterestFreeDays());
                                            }
                                        } else {
                                            pament.setCanCheck(true);
                                        }
                                    }
                                }
                            }

                            // A single refresh after all accounts have been applied.
                            depositMoreAdapter.notifyDataSetChanged();
                        }

                    } else {
                        Toast.makeText(PayOnlineActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception ex) {

                Toast.makeText(PayOnlineActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

}
