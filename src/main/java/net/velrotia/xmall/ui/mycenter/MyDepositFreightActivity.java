/*
 * Runs the freight top-up screen: it reads the amount from the launching intent, loads the garage
 * balance, then loads the freightRecharge payment methods into a single-choice list, and the
 * deposit button starts payment with the checked method. The checked plugin id decides the path.
 * balancePlugin posts a balance recharge directly. Any other id first asks the server to
 * initialise a payment, then passes the returned data to the Alipay SDK, the WeChat SDK, or an
 * in-app web page. pamentList is shared by the adapter, the row click listener and getPament, and
 * a broadcast with the recharge-finished action closes the screen.
 */
package net.velrotia.xmall.ui.mycenter;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.DepositMoreAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.HtmlRebackActivity;
import net.velrotia.xmall.util.PayResult;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.GarageBalanceVO;
import net.velrotia.xmall.vo.PamentKuaiqianVO;
import net.velrotia.xmall.vo.PaymentVO;

/**
 *
 * 运费充值页面,有余额支付,支付宝,微信,快钱的支付方式
 */
public class MyDepositFreightActivity extends BaseActivity {
    /**
     * Passed as the flag of every request this screen builds.
     */
    private static final String TAG = MyDepositFreightActivity.class.getSimpleName();

    @Bind(R.id.depositBtn)
    Button depositBtn;

    @Bind(R.id.priceEditText)
    TextView priceEditText;

    @Bind(R.id.payTypeList)
    ListView payTypeList;

    /**
     * Created on the first onStart only and unregistered in onDestroy, so it stays registered for
     * the whole life of the activity.
     */
    private MyDepositMoreBroadcastReciever myDepositMoreBroadcastReciever;

    DepositMoreAdapter depositMoreAdapter;
    private ProgressDialog dialog;
    private IWXAPI api;
    /**
     * Read from preferences in initUI and sent as userId in both the balance recharge and the
     * extras JSON of the payment init request.
     */
    private long userId;
    /**
     * Kept as the raw intent string: it is shown in priceEditText, sent as "amount", and parsed
     * with Double.parseDouble only when the balancePlugin row is tapped.
     */
    private String rechargeAmount;
    private String actualAmount;     //充值到账金额
    /**
     * The stored garageId as text, or "0" when none is stored; used in the balance URL and as
     * payerId.
     */
    private String memberId;
    private String userName;
    //用户余额
    private double balance;
    /**
     * Holds the payment methods shown by depositMoreAdapter; each entry's check flag is the only
     * record of the user's choice.
     */
    List<PaymentVO.Pament> pamentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initUI, which writes to priceEditText and payTypeList.
        setContentView(R.layout.activity_my_deposit_freight);
        ButterKnife.bind(this);

        initBackBtn();
        initUI();
        // Runs after initUI because the request needs memberId and the progress dialog, which
        // initUI sets up.
        getBalanceData();
    }

    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        // This field is the instance goWeChatPay later uses to send the pay request.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // A separate instance built on the application context registers the app id; it is not
        // kept.
        IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        api.registerApp("YOUR_WECHAT_APP_ID");

        userId = PreferenceUtil.getInstance(this).getUserId();
        // A missing garageId falls back to 0, so memberId becomes "0" rather than null.
        memberId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));
        userName = PreferenceUtil.getInstance(this).get().getString("realName", null);
        rechargeAmount = getIntent().getStringExtra("rechargeAmount");
        actualAmount = getIntent().getStringExtra("actualAmount");

        priceEditText.setText(rechargeAmount);

        pamentList = new ArrayList<>();
        depositMoreAdapter = new DepositMoreAdapter(this, pamentList);
        payTypeList.setAdapter(depositMoreAdapter);
        payTypeList.setOnItemClickListener(new DepisitTypeOnItemClickListener());


        depositBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping with no row checked does nothing, because getPament returns null.
                PaymentVO.Pament pament = getPament();
                if (pament == null) {
                    return;
                }
                // Balance payment posts straight to the recharge endpoint; every other plugin
                // first goes through the payment init request, which is sent paymentId and
                // pluginId.
                if (pament.getPluginId().equals("balancePlugin")) {
                    //                    balancePlugin余额支付
                    balanceSubmit();
                } else {
                    getAlipayData(pament.getPaymentId(), pament.getPluginId());
                }
            }
        });
    }

    /**
     * Called only from a successful balance response, so balance already holds the loaded value
     * when the balancePlugin label is built.
     */
    private void initData() {

        //运费充值获取充值方式
        String url = "https://www.mall.example/api/payment/services.jhtml?paymentType=freightRecharge";
        RestRequest<PaymentVO> request = (new RestRequest.Builder<PaymentVO>())
                .url(url)
                .method(1)
                .clazz(PaymentVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<PaymentVO>() {


            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(PaymentVO paymentVO) {
                if (paymentVO.isSuccess()) {
                    // A null or empty services list leaves pamentList empty, and the list is still
                    // refreshed.
                    if (paymentVO.getData().getServices() != null && paymentVO.getData().getServices().size() != 0) {
                        for (int i = 0; i < paymentVO.getData().getServices().size(); i++) {
                            if (paymentVO.getData().getServices().get(i).getPluginId().equals("balancePlugin")) {
                                // Appends the balance to the balance row label through
                                // R.string.price; for example, a balance of 12.5 adds a space and
                                // then the price format filled with "12.5".
                                paymentVO.getData().getServices().get(i).setPaymentName(paymentVO.getData().getServices().get(i).getPaymentName() + " " + String.format(getResources().getString(R.string.price), String.valueOf(balance)));
                            }
                        }
                        // Rows are appended, not replaced; initData runs once per successful
                        // balance load, and that load starts only from onCreate.
                        pamentList.addAll(paymentVO.getData().getServices());
                    }
                    depositMoreAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(MyDepositFreightActivity.this, paymentVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MyDepositFreightActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... arg) {
                // Checked first because both this request and other paths may already have
                // dismissed the shared dialog.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void getBalanceData() {

        // memberId fills the path; for example, garageId 42 gives .../member/42/balance.jhtml.
        String url = String.format("https://www.mall.example/api/member/%1$s/balance.jhtml", memberId);


        RestRequest<GarageBalanceVO> request = (new RestRequest.Builder<GarageBalanceVO>())
                .url(url)
                .method(1)
                .clazz(GarageBalanceVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<GarageBalanceVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(GarageBalanceVO garageBalanceVO) {
                // If this response fails or is unsuccessful, initData never runs, so the method
                // list stays empty and the deposit button does nothing.
                if (garageBalanceVO.isSuccess()) {
                    balance = garageBalanceVO.getData().getGarageBalance();
                    initData();
                } else {
                    Toast.makeText(MyDepositFreightActivity.this, garageBalanceVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MyDepositFreightActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... arg) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 使用用户余额充值
     */
    private void balanceSubmit() {
        // The keys cross over: "amount" carries the entered rechargeAmount, while the
        // "rechargeAmount" key carries actualAmount, the amount to be credited.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("amount", rechargeAmount);
        map.put("rechargeAmount", actualAmount);
        String url = String.format("https://www.mall.example/api/members/finance/freight/rechargeUseBalance.jhtml");


        RestRequest<BaseVO> request = (new RestRequest.Builder<BaseVO>())
                .url(url)
                .method(2)
                .clazz(BaseVO.class)
                .params(map)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                if (baseVO.isSuccess()) {
                    Toast.makeText(MyDepositFreightActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // This is the same action the receiver registered in onStart listens for, so
                    // this screen and any other registered receiver for it are told the recharge
                    // finished.
                    intent.setAction("velrotia.xmall.myDepositMoreBroadcastReciever");
                    sendBroadcast(intent);
                    finish();
                } else {
                    Toast.makeText(MyDepositFreightActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MyDepositFreightActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... arg) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Keeps single selection in pamentList and refuses the balance row when the balance cannot
     * cover the amount.
     */
    class DepisitTypeOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (pamentList.get(position).getPluginId().equals("balancePlugin")){
                 // For example, an amount of "100" with a balance of 80.0 shows the toast and
                 // leaves the selection unchanged. A rechargeAmount that is null or not numeric
                 // makes parseDouble throw here.
                 if (Double.parseDouble(rechargeAmount)>balance){
                     Toast.makeText(MyDepositFreightActivity.this, "余额不足以支付", Toast.LENGTH_SHORT).show();
                     return;
                 }

            }
            // Tapping the row that is already checked changes nothing and skips the refresh.
            if (pamentList.get(position).isCheck())
                return;

            // Every other checked entry is cleared before the tapped one is set, so at most one
            // row ends up checked after any click that gets this far.
            int i = 0;
            while (i < pamentList.size()) {
                if (pamentList.get(i).isCheck()) {
                    pamentList.get(i).setIsCheck(false);
                }
                i++;
            }

            pamentList.get(position).setIsCheck(true);
            depositMoreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the first checked entry in list order, or null when none is checked.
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
     * Sends the freight recharge init request for any non-balance plugin. The server reply holds
     * either a parameter map or a ready parameter string, and pluginId picks which one is used.
     */
    private void getAlipayData(int paymentId, final String pluginId) {
        Map<String, Object> extrasMap = new HashMap<>();
        extrasMap.put("userId", userId);
        extrasMap.put("rechargeAmount", actualAmount);

        Map<String, Object> map = new HashMap<>();
        map.put("paymentId", paymentId);
        map.put("payerType", "garage");
        map.put("payerId", memberId);
        map.put("amount", rechargeAmount);
        // Extras travel as one JSON string; for example, userId 7 and actualAmount "98" give
        // {"userId":7,"rechargeAmount":"98"}, with key order following the HashMap.
        map.put("extras", new Gson().toJson(extrasMap));


        String url = "https://www.mall.example/api/payment/freightRecharge/init.jhtml";
        RestRequest<PamentKuaiqianVO> request = (new RestRequest.Builder<PamentKuaiqianVO>())
                .url(url)
                .method(2)
                .params(map)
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
            public void onSuccess(PamentKuaiqianVO pamentKuaiqianVO) {
                // Any exception while handling the reply, such as a non-String parameter value
                // failing the cast, is only printed, and the user sees nothing.
                try {
                    if (pamentKuaiqianVO.isSuccess()) {
                        // A plugin id that matches none of the four branches falls through
                        // silently.
                        if (pluginId.equals("pay99billPlugin")) {

                            //快钱
                            //取得签名
                            Map<String, Object> signData = pamentKuaiqianVO.getData().getParameters();
                            // Each parameter is URL-encoded as UTF-8 and followed by '&'; for
                            // example, {a:"x y"} gives requestUrl?a=x+y&. Order follows the map's
                            // key iteration.
                            String paymentUrl = "";
                            for (String key : signData.keySet()) {
                                String value = (String) signData.get(key);
                                value = URLEncoder.encode(value, "UTF-8");
                                paymentUrl = paymentUrl + key + "=" + value + "&";
                            }
                            paymentUrl = pamentKuaiqianVO.getData().getRequestUrl() + "?" + paymentUrl;
                            // The assembled URL is opened in HtmlRebackActivity, and this screen
                            // stays open underneath.
                            Intent intent = new Intent(MyDepositFreightActivity.this, HtmlRebackActivity.class);
                            intent.putExtra("url", paymentUrl);
                            MyDepositFreightActivity.this.startActivity(intent);

                        } else if (pluginId.equals("alipayMobilePlugin")) {

                            //支付宝
                            String signData = pamentKuaiqianVO.getData().getParameterString();
                            // Alipay takes the server's parameter string unchanged.
                            payByAliPay(signData);

                        } else if (pluginId.equals("weixinpayMobilePlugin")) {

                            //微信
                            Map<String, Object> params = pamentKuaiqianVO.getData().getParameters();
                            // The dialog stays up while WeChat takes over; onResume dismisses it
                            // when the user comes back.
                            dialog.show();
                            goWeChatPay(params);
                        } else if (pluginId.equals("ccbMobilePlugin")) {

                            //建设银行
                            Map<String, Object> signData = pamentKuaiqianVO.getData().getParameters();
                            String paymentUrl = "";
                            for (String key : signData.keySet()) {
                                String value = (String) signData.get(key);
                                value = URLEncoder.encode(value, "UTF-8");
                                paymentUrl = paymentUrl + key + "=" + value + "&";
                            }
                            paymentUrl = pamentKuaiqianVO.getData().getRequestUrl() + "?" + paymentUrl;
                            Intent intent = new Intent(MyDepositFreightActivity.this, HtmlRebackActivity.class);
                            intent.putExtra("url", paymentUrl);
                            MyDepositFreightActivity.this.startActivity(intent);

                        }
                    } else {
                        Toast.makeText(MyDepositFreightActivity.this, pamentKuaiqianVO.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MyDepositFreightActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... arg) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * 微信付款
     *
     * @param params
     */
    private void goWeChatPay(final Map<String, Object> params) {

        // Without WeChat installed, only a toast is shown and no request is sent.
        if (isWXAppInstalledAndSupported()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Preparing a Looper lets the catch block create a Toast on this worker
                    // thread; loop then keeps the thread serving that queue.
                    Looper.prepare();
                    try {

                        PayReq req = new PayReq();
                        // Each field is cast from the server map by its lowercase key; a
                        // non-String value throws ClassCastException, which is caught and shown.
                        req.appId = (String) params.get("appid");
                        req.partnerId = (String) params.get("partnerid");
                        req.prepayId = (String) params.get("prepayid");
                        req.nonceStr = (String) params.get("noncestr");
                        req.timeStamp = (String) params.get("timestamp");
                        req.packageValue = (String) params.get("package");
                        req.sign = (String) params.get("sign");
                        req.extData = "app data"; // optional
                        // Sent through the api field created in initUI.
                        api.sendReq(req);

                    } catch (Exception e) {
                        Log.e("PAY_GET", "异常：" + e.getMessage());
                        Toast.makeText(MyDepositFreightActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Looper.loop();
                }
            }).start();
        } else {
            Toast.makeText(MyDepositFreightActivity.this, "请先安装微信，才可以使用微信支付", Toast.LENGTH_SHORT).show();
        }
    }


    //微信安装
    private boolean isWXAppInstalledAndSupported() {
        // A fresh instance is created and registered on every call, and only isWXAppInstalled
        // decides the result.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled();
        return sIsWXAppInstalledAndSupported;
    }

    @Override
    protected void onResume() {
        // Clears the dialog left showing by the WeChat path when the user returns to this screen.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onResume();
    }

    /**
     *支付宝
     *
     */
    private void payByAliPay(final String sign) {
        // PayTask.pay blocks until Alipay returns, so it runs on a worker thread, and the raw
        // result is passed to mHandler tagged SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MyDepositFreightActivity.this);
                String result = alipay.pay(sign, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Created during construction with no looper given, so it handles messages on the main thread,
     * where Toast and finish can run.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string from PayTask, and only its resultStatus
                    // decides the outcome.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    Logger.i(resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        // Success closes the screen directly, without sending the
                        // recharge-finished broadcast that the balance path sends.
                        finish();
                        Toast.makeText(MyDepositFreightActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // "8000" only shows a pending toast and keeps the screen open; any status
                        // other than "9000" or "8000" is reported as failure.
                        Toast.makeText(MyDepositFreightActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 判断resultStatus 为非 “9000”则代表可能支付失败
                        Toast.makeText(MyDepositFreightActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(MyDepositFreightActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        // The receiver is registered on the first start only. It closes this screen when the
        // recharge-finished action is broadcast.
        if (myDepositMoreBroadcastReciever == null) {
            myDepositMoreBroadcastReciever = new MyDepositMoreBroadcastReciever();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("velrotia.xmall.myDepositMoreBroadcastReciever");
            // Registered with no permission and no handler, so onReceive runs on the main thread.
            registerReceiver(myDepositMoreBroadcastReciever, intentFilter, null, null);
        }
        super.onStart();
    }


    /**
     * Closes the screen on any matching broadcast, including the one balanceSubmit sends from this
     * same activity.
     */
    public class MyDepositMoreBroadcastReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onStart.
        unregisterReceiver(myDepositMoreBroadcastReciever);
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
