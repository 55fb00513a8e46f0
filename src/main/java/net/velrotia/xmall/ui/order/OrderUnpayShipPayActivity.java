/*
 * Pays one or more unpaid shipping orders, named by the orderSn extra, from the account balance,
 * from a payment service picked in a list loaded from the server, or from both. On creation it
 * loads the payment services and the user's balance. Clicks on the balance row and on the list
 * keep three things in step: the check flags in pamentList, the balance checkbox and the confirm
 * button text. Pressing the button first asks the server to validate the payment. It then pays
 * fully from balance, or hands off to the Alipay mini app, a WeChat mini program or a bank-card
 * list screen. On success every path posts a HangupBillPaySuccessVO for the order and closes the
 * screen.
 */
package net.velrotia.xmall.ui.order;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chinapay.mobilepayment.activity.MainActivity;
import com.chinapay.mobilepayment.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPQuerySEPayInfoCallback;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.GZipUtils;
import net.velrotia.http.util.PrefsUtil;
import net.velrotia.library.logger.Logger;
import net.velrotia.wenda.widget.QuestionCreateLayout;
import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CashierBankPaySuccessEvent;
import net.velrotia.xmall.otto.event.HangupBillPaySuccessVO;
import net.velrotia.xmall.otto.event.HangupPayKuaiqianEvent;
import net.velrotia.xmall.otto.event.WeixinPayOkEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.HtmlRebackActivity;
import net.velrotia.xmall.ui.hangup.HangupBillPayAdapter;
import net.velrotia.xmall.ui.onlinepay.CashierBankListActivity;
import net.velrotia.xmall.util.PayResult;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.BusinessBriefVO;
import net.velrotia.xmall.vo.OrderUnpayShipCheckVO;
import net.velrotia.xmall.vo.PamentKuaiqianVO;
import net.velrotia.xmall.vo.PaymentVO;

public class OrderUnpayShipPayActivity extends BaseActivity {
    /**
     * Used as the request flag for every RestRequest built here.
     */
    static private final String TAG = OrderUnpayShipPayActivity.class.getSimpleName();
    private ImageButton cleanBtn;
    private TextView priceEditText;

    private TextView tv_balance_show;
    private TextView tv_all_price;
    private TextView tv_unpay_price;

    private Button depositBtn;
    private ListView payTypeList;
    /**
     * One progress dialog shared by all requests. Each request shows it in onStart. onResume, and
     * the onFinish of most requests, dismiss it.
     */
    private ProgressDialog dialog;
    private HangupBillPayAdapter hangupBillPayAdapter;
    /**
     * Payment services shown in payTypeList. The isCheck flag on each item marks the service the
     * user chose, and getPament returns the first flagged item.
     */
    private List<PaymentVO.Pament> pamentList;
    private String priceStr;
    /**
     * Full amount due, read from the intent. It defaults to 0 when the extra is absent, and every
     * request and button label is derived from it.
     */
    private double totalPrice;

    /**
     * Sent as shipOrderSns in every request. It is also the payload of the success event.
     */
    private String orderSn;
    /**
     * Set just after another app is launched for payment, so that the next onResume asks the user
     * whether the payment went through.
     */
    private boolean isClickPay = false;
    private boolean isfrist = true;
    private int depositId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_order_unpay_ship_pay);
        // Registered before any request starts, so bus events that arrive while this screen is
        // open reach the @Subscribe methods. onDestroy unregisters it.
        BusProvider.getInstance().register(this);

        // initUI must run first: the callbacks of initData and getUserBalance use dialog,
        // pamentList, the adapter and the balance views it creates.
        initBackBtn();
        initUI();
        initData();
        getUserBalance();
    }

    /**
     * Sent as garageUserId when loading the balance and as optId when paying.
     */
    private long userId;

    private int indexSelect = 0;
    private String priceConfirm;
    /**
     * Formats amounts with at least one integer digit and exactly two decimals. For example 5
     * becomes "5.00" and 0.5 becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    private double priceFinal;
    /**
     * The stored garageId as text. It is "0" when nothing is stored, and it is sent as payerId to
     * the mini programs.
     */
    private String memberId;
    /**
     * The stored realName, null when absent. It is sent as optName.
     */
    private String userName;

    /**
     * Reads the intent extras and preferences, binds the views and their listeners, and prepares
     * the WeChat API objects. The list and its adapter start out empty and are filled later by
     * initData.
     */
    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        dialog.setCancelable(false);

        // Format string with one slot for the formatted amount, used for both the total and the
        // balance labels.
        priceStr = getResources().getString(R.string.price);

        orderSn = getIntent().getStringExtra("orderSn");
        totalPrice = getIntent().getDoubleExtra("totalPrice", 0);


        // api is the instance later used for sendReq when launching the mini program or sending a
        // PayReq.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        // 将该app注册到微信
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        iwxapi.registerApp(APP_ID);

        priceEditText = (TextView) findViewById(R.id.priceEditText);
        // Shows the total using the price format. For example a total of 12.5 fills the slot with
        // "12.50".
        priceEditText.setText(String.format(priceStr, df.format(totalPrice)));
        userId = PreferenceUtil.getInstance(this).getUserId();
        memberId  = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));
        userName = PreferenceUtil.getInstance(this).get().getString("realName",null);
        cleanBtn = (ImageButton) this.findViewById(R.id.cleanBtn);
        depositBtn = (Button) this.findViewById(R.id.depositBtn);
        depositBtn.setOnClickListener(new DepositPayOnClickListener());
        payTypeList = (ListView) this.findViewById(R.id.payTypeList);
        pamentList = new ArrayList<>();
        // The adapter holds the same list instance. Later code mutates pamentList in place and
        // calls notifyDataSetChanged instead of replacing the list.
        hangupBillPayAdapter = new HangupBillPayAdapter(this, pamentList);
        payTypeList.setAdapter(hangupBillPayAdapter);
        payTypeList.setOnItemClickListener(new DepisitTypeOnItemClickListener());


        // Format string for the confirm button: the payment name, then the formatted amount.
        // priceCount fills it.
        priceConfirm = getResources().getString(R.string.price_pay_confirm);


        tv_balance_show = (TextView) findViewById(R.id.tv_balance_show);
        cb_select_balance = (CheckBox) findViewById(R.id.cb_select_balance);

        // Tapping this row, not the checkbox itself, toggles balance use. The handler flips the
        // checkbox by hand and relabels the button.
        rl_check_balance = (QuestionCreateLayout) findViewById(R.id.rl_check_balance);
        rl_check_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance stays 0 until getUserBalance succeeds, so until then this row only
                // shows the toast.
                if(userBalance>0) {
                    // The checkbox was on, so it is turned off and the full total goes back to a
                    // payment service.
                    if (cb_select_balance.isChecked()) {
                        cb_select_balance.setChecked(false);
                        // When the balance covered everything, turning it on had cleared every
                        // service flag. The first service is re-checked here so that one is
                        // selected again.
                        if (userBalance >= totalPrice && !pamentList.isEmpty()) {
                            pamentList.get(0).setIsCheck(true);
                            priceCount(pamentList.get(0).getPaymentName(), totalPrice);
                        } else {
                            // Partial balance left the chosen service flagged, so only the button
                            // is relabelled with the full total.
                            for (int i = 0; i < pamentList.size(); i++) {
                                if (pamentList.get(i).isCheck()) {
                                    priceCount(pamentList.get(i).getPaymentName(), totalPrice);
                                    break;
                                }
                            }
                        }
                    } else {
                        cb_select_balance.setChecked(true);
                        // Balance covers the whole order, for example a balance of 150 against a
                        // total of 100. Every service is unchecked and the button shows the
                        // balance label with 100.00.
                        if (userBalance >= totalPrice) {
                            for (int i = 0; i < pamentList.size(); i++) {
                                if (pamentList.get(i).isCheck()) {
                                    pamentList.get(i).setIsCheck(false);
                                }
                            }
                            priceCount("余额", totalPrice);
                        } else {

                            for (int i = 0; i < pamentList.size(); i++) {
                                if (pamentList.get(i).isCheck()) {
                                    // Partial balance: the chosen service pays the rest. For
                                    // example a total of 100 and a balance of 30 label the button
                                    // with that service and 70.00. BigDecimal does the
                                    // subtraction.
                                    priceCount(pamentList.get(i).getPaymentName(), new BigDecimal(totalPrice).subtract(new BigDecimal(userBalance)));
                                    break;
                                }
                            }
                        }
                    }
                    // Refreshes the list after flags were changed in either branch.
                    hangupBillPayAdapter.notifyDataSetChanged();
                }else{
                    showToast("当前余额不可使用");
                }
            }
        });
    }
    /**
     * Balance loaded by getUserBalance, 0 until then. A value above zero enables the balance
     * option, and comparing it with totalPrice decides between full and partial balance payment.
     */
    private double userBalance;
    /**
     * Fetches the member brief for userId and stores its garage balance. On failure nothing is
     * shown and userBalance stays 0, so the balance option stays disabled.
     */
    private void getUserBalance() {
        String url = String.format("https://www.shop.example/api/members/brief.jhtml?garageUserId=%1$s",userId);
        RestRequest<BusinessBriefVO> request = null;
        RestRequest.Builder<BusinessBriefVO> builder = new RestRequest.Builder();
        request = builder.url(url)
                .method(1).clazz(BusinessBriefVO.class)
                .flag(TAG).setContext(this).build();

        request.request(new RestCallback<BusinessBriefVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFailure(Exception ex) {

            }

            @Override
            public void onSuccess(BusinessBriefVO vo) {
                // Only a successful response updates the balance. Otherwise the label keeps its
                // layout text.
                if ( vo.isSuccess()) {
                    userBalance = vo.getData().getGarageBalance();
                    tv_balance_show.setText(String.format(priceStr, df.format(userBalance)));
                }
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private CheckBox cb_select_balance;
    private QuestionCreateLayout rl_check_balance;

    /**
     * Sends the order numbers, the total and the balance share to the pre-pay validation endpoint.
     * The returned status decides whether and how payment continues.
     */
    private void checkIsCanPay() {
        Map<String, Object> param = new HashMap<>();
        param.put("shipOrderSns", orderSn);
        // The full total is sent here, whether or not balance is used.
        param.put("payAmount", totalPrice);
        // The balance share is the whole total when the balance covers it, otherwise the whole
        // balance. For example a balance of 30 against 100 sends "30.00". A formatted string is
        // sent, or the integer 0 when balance is off.
        if (cb_select_balance.isChecked()) {
            if (userBalance>=totalPrice){
                param.put("balanceDiscount", df.format(totalPrice));
            }else{
                param.put("balanceDiscount", df.format(new BigDecimal(userBalance)));
            }
        }else{
            param.put("balanceDiscount", 0);
        }
        Logger.i(param.toString());

        RestRequest<OrderUnpayShipCheckVO> request = null;
        RestRequest.Builder<OrderUnpayShipCheckVO> builder = new RestRequest.Builder();
        request = builder.url("https://www.shop.example/api/members/orders/shipping/order/prePay/valid.jhtml")
                .method(3)
                .paramJSON(param)
                .clazz(OrderUnpayShipCheckVO.class).flag(TAG)
                .setContext(this).build();

        request.request(new RestCallback<OrderUnpayShipCheckVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(OrderUnpayShipPayActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(OrderUnpayShipCheckVO orderUnpayShipCheckVO) {
                try {
                    if (orderUnpayShipCheckVO.isSuccess()) {
                        String status = orderUnpayShipCheckVO.getData().getStatusX();
                        // Payment may only proceed for this status. The choice between
                        // balance-only and a service mirrors the one made for balanceDiscount
                        // above.
                        if (TextUtils.equals(status, "allUnPaid")) {
                            //全部待支付
                            if (cb_select_balance.isChecked()) {
                                // Balance alone settles the order, so no external payment app is
                                // involved.
                                if (userBalance >= totalPrice) {
                                    payByBalance();
                                }else{
                                    // getPament returns the flagged service, or null when none is
                                    // flagged.
                                    PaymentVO.Pament pament = getPament();
                                    getPayData(pament.getPaymentId(), pament.getPluginId(), pament);
                                }
                            } else {
                                PaymentVO.Pament pament = getPament();
                                getPayData(pament.getPaymentId(), pament.getPluginId(), pament);
                            }
                        } else if (TextUtils.equals(status, "balanceInsufficient")) {
                            //余额不足
                            showToast("账户余额不足，请刷新重试");
                        } else if (TextUtils.equals(status, "allPaid")) {
                            //全部已支付
                            showToast("全部已支付，请刷新");
                            // With everything already paid, the screen is closed and no success
                            // event is posted.
                            finish();
                        } else{
                            showToast(orderUnpayShipCheckVO.getData().getMsgX());
                            finish();
                        }
                    } else {
                        Toast.makeText(OrderUnpayShipPayActivity.this, orderUnpayShipCheckVO.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Exceptions thrown while handling the response, such as missing data, are
                    // only printed, and the dialog is still dismissed in onFinish.
                    e.printStackTrace();
                }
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
     * Returns the first service whose isCheck flag is set, or null when the list is empty or
     * nothing is flagged.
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
     * Pays the orders entirely from balance. It is only reached from checkIsCanPay when the
     * checkbox is on and the balance is at least totalPrice.
     */
    private void payByBalance() {
        Map<String, Object> param = new HashMap<>();
        param.put("shipOrderSns", orderSn);
        param.put("totalAmount", totalPrice);
        // With the checkbox on, the whole total is sent as the balance share, unformatted.
        if (cb_select_balance.isChecked())
        param.put("balanceDiscount", totalPrice);
        else
            param.put("balanceDiscount", 0);
        Logger.i(param.toString());
        RestRequest<OrderUnpayShipCheckVO> request = null;
        RestRequest.Builder<OrderUnpayShipCheckVO> builder = new RestRequest.Builder();
        request = builder.url("https://www.shop.example/api/members/orders/shipping/order/balance/pay.jhtml")
                .method(3)
                .paramJSON(param)
                .clazz(OrderUnpayShipCheckVO.class).flag(TAG)
                .setContext(this).build();

        request.request(new RestCallback<OrderUnpayShipCheckVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(OrderUnpayShipPayActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(OrderUnpayShipCheckVO vo) {
                try {
                    if (vo.isSuccess()) {
                        // Posts the success event directly instead of calling onPaySuccess, so no
                        // payment notification request is sent for balance payments.
                        BusProvider.getInstance().post(new HangupBillPaySuccessVO(orderSn));
                        finish();
                        showToast("支付成功");
                    } else {
                        Toast.makeText(OrderUnpayShipPayActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
     * Result from the bank-card flow started for chinaUnionPayPlugin. Type 1 and type 2 both count
     * as success, only type 1 shows a toast, and any other type is ignored.
     */
    @Subscribe
    public void onPaySuccess(CashierBankPaySuccessEvent event) {
        if (event.getType() == 1) {
            showToast("支付成功");
            onPaySuccess();
            finish();
        } else if(event.getType() == 2){
            onPaySuccess();
            finish();
        }
    }

    /**
     * Reports whether any installed activity can handle the Alipay URI scheme, by resolving an
     * ACTION_VIEW intent for it. No package name is checked.
     */
    public static boolean checkAliPayInstalled(Context context) {

        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when nothing can handle the intent.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        boolean result = componentName != null;
        return result;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clears a progress dialog left showing, for example by getWeixinpayData, when the user
        // comes back to this screen.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // 从支付应用返回后询问支付结果
        if (isClickPay) {
            isClickPay = false;
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("是否已支付成功？");
            // On a positive answer the payment is trusted as done. The success event is posted and
            // the screen closes without checking with the server.
            builder.setPositiveButton("已支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    onPaySuccess();
                    finish();
                }
            });
            // On a negative answer the screen stays open, so the user can pick another method and
            // pay again.
            builder.setNegativeButton("未支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            builder.create().show();
        }
    }

    /**
     * Payment number used by onPaySuccess to notify the server. Only getWeixinpayData and
     * getAlipayData set it.
     */
    private String paymentSn;

    /**
     * Builds the shared extraParam map, then branches on pluginId. The Alipay and WeChat branches
     * open mini programs. The bank branch opens CashierBankListActivity. pluginId must not be null
     * because equals is called on it. pament is only read inside these branches.
     */
    private void getPayData(int paymentId, String pluginId, PaymentVO.Pament pament) {
        Map<String, Object> param = new HashMap<>();

        param.put("optName", userName);
        param.put("optId", userId);
        param.put("shipOrderSns", orderSn);
        param.put("totalAmount", totalPrice);
        // Unlike checkIsCanPay, this sends the whole balance whenever the box is checked. This
        // method is only reached with balance on when the balance is below the total.
        if (cb_select_balance.isChecked())
            param.put("balanceDiscount", df.format(new BigDecimal(userBalance)));
        else
            param.put("balanceDiscount", 0);

        // Adds the selected pay mode as a small JSON string. Only the bank flow gets it, since the
        // field is set only for this plugin.
        if (pluginId.equals("chinaUnionPayPlugin")) {
            param.put("riskData", "{\"PayMode\":\""+pament.getPayMode()+"\"}");
        }

        // Returns early with a toast when no app can open the Alipay scheme, so isClickPay stays
        // false.
        if (pluginId.equals("alipayMobilePlugin")) {
            try {
                if (!checkAliPayInstalled(this)){
                    Toast.makeText(this,"请安装支付宝",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Order description passed to the mini program. It wraps the shared param map as
                // extraParam.
                Map<String, Object> params = new HashMap<>();
                params.put("orderType", "garageShipOrder");
                params.put("paymentType", "garageAPP");
                params.put("amount", totalPrice);
                params.put("payerType", "garage");
                params.put("payerId", memberId);
                params.put("paymentConfigId", pament.getPaymentId());
                params.put("extraParam", param);


                // Outer payload: client type, the saved user token from the XCR_HTTP preferences
                // (empty when absent), and the order description.
                Map<String, Object> params2 = new HashMap<>();
                params2.put("clienttype", "android");
                SharedPreferences xcrHttpSp = getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE);
                params2.put("token", PrefsUtil.getString(xcrHttpSp, "userToken", ""));
                params2.put("orderInfo", params);

                // Gson turns the nested maps into one JSON object, placed after canBack=1&key=.
                String s = "canBack=1&key=" + new Gson().toJson(params2);
                // Encodes the whole query, including its own & and =, so it travels as one value
                // inside the page parameter of the Alipay URI.
                s = URLEncoder.encode(s,"UTF-8");

                String ss = "alipays://platformapi/startapp?appId=" + ALIPAY_MINI_APP_ID + "&page=pages/pay/index?" + s;
                Uri uri = Uri.parse(ss);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                // Set only after startActivity returns, so onResume asks about the result once the
                // user comes back.
                isClickPay = true;
                isContinueGetStatus = false;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The WeChat path sends the same payload, with canBack=0 instead of 1.
        if (pluginId.equals("weixinpayMobilePlugin")) {
            if (isWXAppInstalledAndSupported()){
                Map<String, Object> params = new HashMap<>();
                params.put("orderType", "garageShipOrder");
                params.put("paymentType", "garageAPP");
                params.put("amount", totalPrice);
                params.put("payerType", "garage");
                params.put("payerId", memberId);
                params.put("paymentConfigId", pament.getPaymentId());
                params.put("extraParam", param);


                Map<String, Object> params2 = new HashMap<>();
                params2.put("clienttype", "android");
                SharedPreferences xcrHttpSp = getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE);
                params2.put("token", PrefsUtil.getString(xcrHttpSp, "userToken", ""));
                params2.put("orderInfo", params);
                String s = new Gson().toJson(params2);
                // The JSON is compressed by GZipUtils, and any newline characters in the result
                // are removed so the mini program path stays on one line.
                String gzipString = GZipUtils.gzipString(s).replaceAll("\n", "");
                //微信
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = WECHAT_MINI_PROGRAM_ID; // 小程序原始id
                req.path = "pages/pay/index?canBack=0&key=" + gzipString;                  //拉起小程序页面的可带参路径
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
                api.sendReq(req);
                // As with Alipay, the outcome is confirmed later through the onResume dialog or a
                // WeixinPayOkEvent.
                isClickPay = true;
                isContinueGetStatus = false;
            }else{
                Toast.makeText(this,"请安装微信",Toast.LENGTH_SHORT).show();
            }
        }

        // The bank flow gets the amount, order data and the serialized extra params. Its result
        // comes back as a CashierBankPaySuccessEvent, so isClickPay is not set here.
        if (pluginId.equals("chinaUnionPayPlugin")){
            Intent intent = new Intent(this, CashierBankListActivity.class);
            intent.putExtra("orderAmount",totalPrice);
            intent.putExtra("orderSn",orderSn);
            intent.putExtra("paymentType", "garageAPP");
            intent.putExtra("orderType", "garageShipOrder");
            intent.putExtra("paymentId", pament.getPaymentId());
            intent.putExtra("paramsStr", gson.toJson(param));
            startActivity(intent);
        }


    }

    /**
     * Shared Gson used to serialize the bank-flow params and to deep-copy payment items.
     */
    private Gson gson = new Gson();

    /**
     * Asks the ChinaPay utilities for device payment info. For each recognised function code it
     * appends a copy of the given service, with its own pay mode and name. An error, or any other
     * code, adds nothing.
     */
    private void getUpSePayType(PaymentVO.Pament pament) {
        // 查询手机Pay支付方式，每种可用方式添加为一个支付项
        Utils.getSEPayinfo(this, new UPQuerySEPayInfoCallback() {

            @Override
            public void onResult(String funcDesc, String funcCode,
                                 int cardExist, Bundle extInfo){
                // The JSON round trip gives an independent copy, so setting payMode and name does
                // not change the original service item.
                PaymentVO.Pament pament1 = gson.fromJson(gson.toJson(pament),new TypeToken<PaymentVO.Pament>(){}.getType());
                // Each recognised code sets a fixed payMode string and takes its display name from
                // funcDesc.
                if (TextUtils.equals("04",funcCode)){
                    pament1.setPayMode("HWP");
                    pament1.setPaymentName(funcDesc);
                    pamentList.add(pament1);
                    hangupBillPayAdapter.notifyDataSetChanged();
                }else if(TextUtils.equals("25",funcCode)){
                    pament1.setPayMode("XMP");
                    pament1.setPaymentName(funcDesc);
                    pamentList.add(pament1);
                    hangupBillPayAdapter.notifyDataSetChanged();
                }else if(TextUtils.equals("02",funcCode)){
                    pament1.setPayMode("SXP");
                    pament1.setPaymentName(funcDesc);
                    pamentList.add(pament1);
                    hangupBillPayAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String errCode, String errDesc,
                                String altPayCode, String altPayDesc){
            }
        });
    }


    private IWXAPI api;
    private static final String APP_ID = "WECHAT_APP_ID";
    private static final String ALIPAY_MINI_APP_ID = "ALIPAY_MINI_APP_ID";
    private static final String WECHAT_MINI_PROGRAM_ID = "WECHAT_MINI_PROGRAM_ID";
    private boolean isContinueGetStatus = false;



    /**
     * Starts the ChinaPay MainActivity with the order info and a mode value of "00". No result is
     * read back in this method.
     */
    public void upPay(String orderInfo) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("mode","00");
        startActivity(intent);
    }

    /**
     * Keeps the payment number for onPaySuccess, shows the progress dialog and sends the server's
     * pay parameters to WeChat. The dialog is dismissed by onResume or onWeixinPayOk.
     */
    private void getWeixinpayData(PamentKuaiqianVO vo) {
        //参数:prepayid,appid,noncestr,timestamp,package,sign
        Map<String, Object> parameters = vo.getData().getParameters();
        dialog.show();
        paymentSn = vo.getData().getPaymentSn();
        goWeChatPay(parameters);
    }

    /**
     * Each listed key in the map must hold a String, since every value is cast. A missing key
     * leaves that PayReq field null.
     */
    private void goWeChatPay(final Map<String, Object> map) {
        if (!isWXAppInstalledAndSupported()) {
            Toast.makeText(this, "请先安装微信，才可以使用微信支付", Toast.LENGTH_SHORT).show();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A Looper is prepared so that the Toast in the catch block can be created on this
                // worker thread.
                Looper.prepare();
                try {
                    PayReq request = new PayReq();
                    request.appId = (String) map.get("appid");
                    request.partnerId = (String) map.get("partnerid");
                    request.prepayId = (String) map.get("prepayid");
                    request.nonceStr = (String) map.get("noncestr");
                    request.timeStamp = (String) map.get("timestamp");
                    request.packageValue = (String) map.get("package");
                    request.sign = (String) map.get("sign");
                    request.extData = "app data"; // optional
                    api.sendReq(request);
                } catch (Exception e) {
                    Log.e("PAY_GET", "异常：" + e.getMessage());
                    Toast.makeText(OrderUnpayShipPayActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                Looper.loop();
            }
        }).start();
    }


    /**
     * Only the install check decides the result. The app is registered with APP_ID first, on a
     * fresh API instance.
     */
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(APP_ID);
        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled();
        return sIsWXAppInstalledAndSupported;
    }


    /**
     * Builds a query string from the server's parameters and opens it in HtmlRebackActivity,
     * flagged as coming from the hangup flow.
     */
    private void getKuaiqianData(PamentKuaiqianVO vo) {
        try {
            Map<String, Object> parameters = vo.getData().getParameters();
            String urlParam = "";
            for (String key : parameters.keySet()) {
                // Each value is URL-encoded as UTF-8 and followed by &. For example {a: "1 2"}
                // gives "a=1+2&". A non-String value throws, and the catch below prints it.
                urlParam += key + "=" + URLEncoder.encode((String) parameters.get(key), "UTF-8") + "&";

            }
            String url = vo.getData().getRequestUrl() + "?" + urlParam;
            Intent intent = new Intent(this, HtmlRebackActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("isFromHangup", true);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the payment number for onPaySuccess and starts the Alipay SDK with the server-signed
     * parameter string.
     */
    private void getAlipayData(PamentKuaiqianVO vo) {
        paymentSn = vo.getData().getPaymentSn();
        payByAliPay(vo.getData().getParameterString());
    }


    /**
     * 调用支付宝进行支付
     **/
    private void payByAliPay(final String orderInfo) {
        // PayTask.pay blocks until the user finishes, so it runs on a new thread and reports back
        // through mHandler.
        final String payInfo = orderInfo;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderUnpayShipPayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The raw SDK result string goes to the main thread as msg.obj under SDK_PAY_FLAG.
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper. The
     * toasts and finish calls in handleMessage therefore run on the UI thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw SDK string. Only the status code decides the
                    // outcome.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    Logger.i(resultStatus);
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPaySuccess();
                        finish();
                        Toast.makeText(OrderUnpayShipPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(OrderUnpayShipPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(OrderUnpayShipPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(OrderUnpayShipPayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Posts the paid-order event first, so listeners refresh even when no payment number is known.
     * Then, if paymentSn is set, it asks the server's notify endpoint for that payment and ignores
     * the reply.
     */
    public void onPaySuccess() {
        BusProvider.getInstance().post(new HangupBillPaySuccessVO(orderSn));
        // paymentSn is empty for the balance, mini program and bank-card paths, so those stop
        // after the bus post.
        if (TextUtils.isEmpty(paymentSn))
            return;
        RestRequest<BaseVO> request = null;
        RestRequest.Builder<BaseVO> builder = new RestRequest.Builder();
        String url = String.format("https://www.shop.example/api/payment/app/notify/async/%1$s.jhtml", paymentSn);
        request = builder.url(url)
                .method(1)
                .clazz(BaseVO.class).flag(TAG)
                .setContext(this).build();

        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFailure(Exception ex) {
                ex.printStackTrace();
            }

            @Override
            public void onSuccess(BaseVO vo) {


            }

            @Override
            public void onFinish(Object... objects) {

            }
        });
    }


    /**
     * True only for digits optionally followed by exactly one decimal digit. For example "12" and
     * "12.5" match, while "12.50", ".5" and "" do not.
     */
    private boolean checkPrice(String price) {
        Pattern p = Pattern.compile("^\\d+(\\.\\d)?$");
        Matcher m = p.matcher(price);
        return m.matches();
    }

    /**
     * Both overloads fill the confirm format with a payment name and a two-decimal amount. The
     * BigDecimal one serves the partial-balance remainder.
     */
    private void priceCount(String s,double price) {
        depositBtn.setText(String.format(priceConfirm, s, df.format(price)));
    }
    private void priceCount(String s,BigDecimal price) {
        depositBtn.setText(String.format(priceConfirm, s, df.format(price)));
    }

    /**
     * Loads the payment services for this order type, pre-selects the first, labels the button
     * with it and the full total, and fills the shared list.
     */
    private void initData() {
        RestRequest<PaymentVO> request = null;
        RestRequest.Builder<PaymentVO> builder = new RestRequest.Builder();
        request = builder.url("https://www.shop.example/api/payment/services.jhtml?paymentType=garageAPP&orderType=garageShipOrder&payerType=garage")
                .method(1)
                .clazz(PaymentVO.class).flag(TAG)
                .setContext(this).build();

        request.request(new RestCallback<PaymentVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(OrderUnpayShipPayActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(PaymentVO vo) {
                if (vo.isSuccess()) {
                    // A null or empty service list leaves pamentList empty and the button text as
                    // set by the layout.
                    if (vo.getData().getServices()!=null && vo.getData().getServices().size()!=0){
                        // The flag is set before the items are added, so the first service is
                        // already selected when the list first renders.
                        vo.getData().getServices().get(0).setIsCheck(true);
                        priceCount(vo.getData().getServices().get(0).getPaymentName(),totalPrice);
                        pamentList.addAll(vo.getData().getServices());
                    }
                    hangupBillPayAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(OrderUnpayShipPayActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // finished activity.
        BusProvider.getInstance().unregister(this);

    }

    @Subscribe
    public void onWeixinPayOk(WeixinPayOkEvent event) {
        // Only status 0 counts as success. For any other status the screen stays open and the
        // dialog is left to onResume.
        if (event.status == 0) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            onPaySuccess();
            finish();
        }
    }

    /**
     * Any event of this type is treated as success.
     */
    @Subscribe
    public void onHangupPayKuaiqianEvent(HangupPayKuaiqianEvent event) {
        onPaySuccess();
        finish();
    }

    class DepositPayOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only exceptions thrown while building and sending the validation request land here.
            // Exceptions in its callbacks are handled there.
            try {
                checkIsCanPay();
            } catch (Exception e) {
                Toast.makeText(OrderUnpayShipPayActivity.this,"请输入正确的金额类型",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the tapped service the only checked one, then labels the button with the amount that
     * service must pay. Which amount depends on the balance and the checkbox.
     */
    class DepisitTypeOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A balance of 0 means the balance option is off, so the tapped service pays the full
            // total.
            if(userBalance>0) {
                if (cb_select_balance.isChecked()) {
                    // When the balance alone could pay, choosing a service switches balance off,
                    // and the service takes the full total.
                    if (userBalance >= totalPrice) {
                        cb_select_balance.setChecked(false);
                        // A tap on the already-selected item skips the flag reset and the refresh
                        // but still relabels the button.
                        if (!pamentList.get(position).isCheck()) {
                            for (int i = 0; i < pamentList.size(); i++) {
                                if (pamentList.get(i).isCheck()) {
                                    pamentList.get(i).setIsCheck(false);
                                }
                            }
                            pamentList.get(position).setIsCheck(true);
                            hangupBillPayAdapter.notifyDataSetChanged();
                        }
                        priceCount(pamentList.get(position).getPaymentName(), totalPrice);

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
                        // Partial balance stays on. For example a total of 100 with a balance of
                        // 30 shows 70.00 for the tapped service.
                        priceCount(pamentList.get(position).getPaymentName(), new BigDecimal(totalPrice).subtract(new BigDecimal(userBalance)));

                    }
                } else {
                    // Balance exists but is not in use, so the tapped service pays the full total.
                    if (!pamentList.get(position).isCheck()) {
                        for (int i = 0; i < pamentList.size(); i++) {
                            if (pamentList.get(i).isCheck()) {
                                pamentList.get(i).setIsCheck(false);
                            }
                        }
                        pamentList.get(position).setIsCheck(true);
                        hangupBillPayAdapter.notifyDataSetChanged();
                    }
                    priceCount(pamentList.get(position).getPaymentName(), totalPrice);

                }
            }else{
                // Same selection steps as above, for a user with no usable balance.
                if (!pamentList.get(position).isCheck()) {
                    for (int i1 = 0; i1 < pamentList.size(); i1++) {
                        if (pamentList.get(i1).isCheck()) {
                            pamentList.get(i1).setIsCheck(false);
                        }
                    }
                    pamentList.get(position).setIsCheck(true);
                    hangupBillPayAdapter.notifyDataSetChanged();
                }
                priceCount(pamentList.get(position).getPaymentName(), totalPrice);
            }
        }
    }
}
