/*
 * Runs a coin-recharge screen. On create it fetches the garage balance, and only when that
 * succeeds does it load the payment services, adding the balance to the balance plugin's label.
 * The user checks one row, and the deposit button routes on its pluginId: balance goes to a server
 * call, Alipay and WeChat open external mini-program pages carrying the order as JSON, and
 * UnionPay opens a bank list screen. Success paths send a broadcast with the action shared by this
 * screen's own receiver, then finish. After an Alipay or WeChat launch, onResume asks the user
 * whether the payment went through.
 */
package net.velrotia.xmall.ui.mycenter;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.GZipUtils;
import net.velrotia.http.util.PrefsUtil;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.DepositMoreAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CashierBankPaySuccessEvent;
import net.velrotia.xmall.otto.event.WeixinPayOkEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.onlinepay.CashierBankListActivity;
import net.velrotia.xmall.util.PayResult;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.GarageBalanceVO;
import net.velrotia.xmall.vo.PaymentVO;

public class MyDepositCionActivity extends BaseActivity {
    /**
     * Passed as the flag of every RestRequest built here.
     */
    private static final String TAG=MyDepositCionActivity.class.getSimpleName();

    /**
     * Message codes read by mHandler; SDK_PAY_FLAG messages carry the raw Alipay result string in
     * msg.obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    //判断是否点击支付按钮
    private boolean isClickPay=false;
    private boolean isContinueGetStatus=false;
    private boolean isfrist=true;

    /**
     * Only displays minusAmount; the amount sent in every payment path comes from the minusAmount
     * field, never from this view's text.
     */
    @Bind(R.id.priceEditText)
    TextView priceEditText;
    @Bind(R.id.payTypeList)
    ListView payTypeList;
    @Bind(R.id.depositBtn)
    Button depositBtn;


    /**
     * Read from the "garageId" preference, so it becomes "0" when that key is missing; used in the
     * balance URL and as payerId in the mini-program orders.
     */
    private String memberId;
    private String userName;
    private long userId;
    /**
     * These three come straight from the launching intent. minusAmount is passed to
     * Double.parseDouble in several places, so a null or non-numeric extra throws there.
     */
    private String coinNum;
    private String actualCoinNum;
    private String minusAmount;
    /**
     * Stays 0.0 until getBalanceData succeeds; the item listener compares minusAmount against it
     * to block the balance row.
     */
    private double balance;
    private Gson gson=new Gson();
    private IWXAPI api;
    /**
     * One dialog shared by every request and the WeChat success path; each request shows it in
     * onStart and dismisses it in onFinish only if it is still showing.
     */
    private ProgressDialog dialog;

    /**
     * Backs the adapter. The selection has no separate index: it lives in each item's isCheck
     * flag, which the item listener keeps to at most one true.
     */
    private List<PaymentVO.Pament> pamentList;
    private DepositMoreAdapter depositMoreAdapter;
    private MyDepositMoreBroadcastReciever myDepositMoreBroadcastReciever;
    /**
     * ButterKnife must bind before initUI, which writes to the bound views. The bus registration
     * here is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deposit_cion);
        ButterKnife.bind(this);
        BusProvider.getInstance().register(this);//全局事件管理器

        initBackBtn();
        initUI();

        // Starts the load chain: balance first, then payment services from its success callback.
        getBalanceData();
    }

    private void initUI(){
        // Created here because request callbacks and onResume, which runs right after onCreate,
        // call methods on it.
        dialog=new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // This field is the instance used by the WeChat mini-program launch and goWeChatPay.
        api = WXAPIFactory.createWXAPI(MyDepositCionActivity.this, "WX_APP_ID");
        IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        api.registerApp("WX_APP_ID");
        userId = PreferenceUtil.getInstance(MyDepositCionActivity.this).getUserId();
        memberId= String.valueOf(PreferenceUtil.getInstance(MyDepositCionActivity.this).get().getLong("garageId",0));
        userName=PreferenceUtil.getInstance(MyDepositCionActivity.this).get().getString("realName",null);

        coinNum=getIntent().getStringExtra("coinNum");
        actualCoinNum=getIntent().getStringExtra("actualCoinNum");
        minusAmount=getIntent().getStringExtra("minusAmount");
        // Example: extra minusAmount "50" shows "50" here and is later parsed to 50.0 for the
        // order amount.
        priceEditText.setText(minusAmount);

        pamentList=new ArrayList<>();

        depositMoreAdapter=new DepositMoreAdapter(MyDepositCionActivity.this,pamentList);
        payTypeList.setAdapter(depositMoreAdapter);

        payTypeList.setOnItemClickListener(new DepisitTypeOnItemClickListener());

        // A null result from getPament means nothing is checked, so only the toast appears. Any
        // pluginId other than the balance plugin goes to getAlipayData, which acts only for the
        // Alipay, WeChat and UnionPay ids; other ids do nothing.
        depositBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                PaymentVO.Pament pament = getPament();
                if(pament != null){
                    if(pament.getPluginId().equals("balancePlugin")){
                        balanceSubmit();
                    }else{
                        getAlipayData(pament.getPaymentId(), pament.getPluginId(), pament);
                    }
                }else{
                    showToast("请选择支付方式");
                }
            }
        });
    }

    /**
     * Sends the finish broadcast, which also reaches this activity's own receiver, and then
     * finishes directly.
     */
    @Subscribe
    public void onCashierBankPaySuccess(CashierBankPaySuccessEvent evt){
        Intent intent = new Intent();
        intent.setAction("velrotia.xmall.myDepositMoreBroadcastReciever");
        this.sendBroadcast(intent);

        this.finish();
        showToast("支付成功");
    }

    /**
     * Appends the returned services to pamentList and changes the balance plugin's display name.
     * Example: name "Balance" with balance 12.5 gives "Balance " plus R.string.price formatted
     * with "12.5".
     */
    private void initData(){
        String urlStr = "https://www.shop.example/api/payment/services.jhtml?paymentType=coinRecharge";
        new RestRequest.Builder<>().url(urlStr).method(1).clazz(PaymentVO.class).flag(TAG).setContext(this).build().request(new RestCallback<PaymentVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(PaymentVO result) {
                if(result.isSuccess()){
                    // A null or empty service list leaves pamentList as it was, but the adapter is
                    // still notified.
                    if(result.getData().getServices() != null && result.getData().getServices().size() != 0){
                        for(int i = 0; i < result.getData().getServices().size(); i++){
                            if(result.getData().getServices().get(i).getPluginId().equals("balancePlugin")){
                                result.getData().getServices().get(i).setPaymentName(result.getData().getServices().get(i).getPaymentName() + " " + String.format(getResources().getString(R.string.price),(balance)+""));
                            }
                        }
                        // Appends rather than replaces; this is reached once per onCreate through
                        // getBalanceData's success callback.
                        pamentList.addAll(result.getData().getServices());
                    }
                    depositMoreAdapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(MyDepositCionActivity.this,result.getMsg(),Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(MyDepositCionActivity.this,error.getMessage(),Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFinish(Object... params) {
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

    }

    //余额
    private void getBalanceData(){
        // memberId is put into the path, so a missing garageId requests member 0.
        String urlStr = String.format("https://www.shop.example/api/member/%1$s/balance.jhtml",memberId);
        new RestRequest.Builder<>().url(urlStr).method(1).clazz(GarageBalanceVO.class).flag(TAG).setContext(this).build().request(new RestCallback<GarageBalanceVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(GarageBalanceVO result) {
                // The services load only after the balance is stored, so the label and the
                // insufficient-balance check use the fetched value. On failure only a toast shows
                // and the payment list stays empty.
                if(result.isSuccess()){
                    balance = result.getData().getGarageBalance();
                    initData();
                }else {
                    Toast.makeText(MyDepositCionActivity.this,result.getMsg(),Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(MyDepositCionActivity.this,error.getMessage(),Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFinish(Object... params) {
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }


    //余额支付接口
    private void balanceSubmit() {
        // Sends amount as the raw minusAmount string, and the actual coin count under "actualNum",
        // unlike the "actualRechargeNum" key in getAlipayData.
        Map<String, Object> maps = new HashMap<>();
        maps.put("userId", userId);
        maps.put("amount", minusAmount);
        maps.put("coinNum", coinNum);
        maps.put("actualNum", actualCoinNum);
        String urlStr = String.format("https://www.shop.example/api/members/finance/coin/rechargeUseBalance.jhtml");
        new RestRequest.Builder<>().url(urlStr).method(2).clazz(BaseVO.class).params(maps).flag(TAG).setContext(this).build().request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO result) {
                // Success broadcasts the shared action and finishes. A failed result keeps the
                // screen open with the server message.
                if (result.isSuccess()) {
                    Toast.makeText(MyDepositCionActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction("velrotia.xmall.myDepositMoreBroadcastReciever");
                    MyDepositCionActivity.this.sendBroadcast(intent);
                    MyDepositCionActivity.this.finish();
                } else {
                    Toast.makeText(MyDepositCionActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(MyDepositCionActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Keeps single selection. Example: minusAmount "50" with balance 30.0 refuses the balance row
     * with a toast and leaves the current selection. An equal amount passes, since the test is
     * strictly greater.
     */
    class DepisitTypeOnItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(pamentList.get(position).getPluginId().equals("balancePlugin")){
                if(Double.parseDouble(minusAmount) > balance){
                    Toast.makeText(MyDepositCionActivity.this, "余额不足以支付", Toast.LENGTH_SHORT).show();
                    return ;
                }
            }
            // Tapping the row that is already checked does nothing, so a row can't be unchecked.
            // Otherwise every checked row is cleared before the tapped one is set.
            if(!pamentList.get(position).isCheck()){
                for(int i = 0; i < pamentList.size(); i++){
                    if(pamentList.get(i).isCheck()){
                        pamentList.get(i).setIsCheck(false);
                    }
                }
                pamentList.get(position).setIsCheck(true);
                depositMoreAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the first checked item, or null when none is checked; the item listener keeps at
     * most one checked.
     */
    private PaymentVO.Pament getPament(){
        for(int i = 0; i < pamentList.size(); i++){
            if(pamentList.get(i).isCheck()){
                return pamentList.get(i);
            }
        }
        return null;
    }

    /**
     * True when any installed activity resolves the alipays scheme URI; no package name is
     * checked.
     */
    public static boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        boolean result = componentName != null;
        return result;
    }

    /**
     * Dismisses the shared dialog whenever the screen returns. isClickPay is set only after the
     * Alipay or WeChat launch and is cleared before the prompt, so the question appears once per
     * launch. "已支付" finishes without the broadcast; "未支付" keeps the screen.
     */
    @Override
    protected void onResume(){
        super.onResume();
        if(dialog.isShowing()){
            dialog.dismiss();
        }

        if(isClickPay){
            isClickPay=false;
            CustomDialog.Builder builder=new CustomDialog.Builder(MyDepositCionActivity.this);
            builder.setMessage("是否已支付成功？");
            builder.setPositiveButton("已支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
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
     * extraParamMap is built once and used by all three branches. For UnionPay it also gets
     * riskData as a JSON string, for example payMode "HWP" gives {"PayMode":"HWP"}.
     */
    private void getAlipayData(final int paymentId, final String pluginId, final PaymentVO.Pament pament){
        Map<String,Object> extraParamMap = new HashMap<String,Object>();
        extraParamMap.put("userId", userId);
        extraParamMap.put("coinNum", coinNum);
        extraParamMap.put("actualRechargeNum", actualCoinNum);
        if(pluginId.equals("chinaUnionPayPlugin")){
            extraParamMap.put("riskData", "{\"PayMode\":\"" + pament.getPayMode() + "\"}");
        }
        // The Alipay and WeChat branches build the same orderInfo and params maps and differ only
        // in how the JSON is packed and launched.
        if (pluginId.equals("alipayMobilePlugin")) {
            try {
                if(!checkAliPayInstalled(MyDepositCionActivity.this)){
                    Toast.makeText(MyDepositCionActivity.this, "请安装支付宝", Toast.LENGTH_SHORT).show();
                    return;
                }

                // amount is parsed here, so a bad minusAmount throws inside the try and is only
                // printed.
                Map<String,Object> orderInfo = new HashMap<>();
                orderInfo.put("paymentType","coinRecharge");
                orderInfo.put("amount",Double.parseDouble(minusAmount));
                orderInfo.put("payerType","garage");
                orderInfo.put("payerId",memberId);
                orderInfo.put("paymentConfigId",pament.getPaymentId());
                orderInfo.put("extraParam",extraParamMap);

                Map<String,Object> params = new HashMap<>();
                params.put("clienttype","android");
                // Token comes from the "XCR_HTTP" preferences; an empty string is sent when it is
                // missing.
                params.put("token",PrefsUtil.getString(getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE),"userToken", ""));
                params.put("orderInfo",orderInfo);

                // The whole "canBack=1&key=<json>" string is URL-encoded as one piece after
                // "pages/pay/index?", so its own '&', '=' and JSON characters are escaped inside
                // the page value.
                String orderUrl="alipays://platformapi/startapp?appId=ALIPAY_APP_ID&page=pages/pay/index?" + URLEncoder.encode("canBack=1&key=" + new Gson().toJson(params), "UTF-8");
                Uri uri = Uri.parse(orderUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                // These flags are set only after startActivity returns without throwing, so a
                // failed launch triggers no prompt in onResume.
                isClickPay=true;//点击支付按钮
                isContinueGetStatus=false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(pluginId.equals("weixinpayMobilePlugin")){
            if (!isWXAppInstalledAndSupported()) {
                Toast.makeText(this, "请安装微信", Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String,Object> orderInfo = new HashMap<>();
            orderInfo.put("paymentType","coinRecharge");
            orderInfo.put("amount",Double.parseDouble(minusAmount));
            orderInfo.put("payerType","garage");
            orderInfo.put("payerId",memberId);
            orderInfo.put("paymentConfigId",pament.getPaymentId());
            orderInfo.put("extraParam",extraParamMap);

            Map<String,Object> params = new HashMap<>();
            params.put("clienttype","android");
            params.put("token",PrefsUtil.getString(getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE),"userToken", ""));
            params.put("orderInfo",orderInfo);

            // The JSON is gzipped through GZipUtils, and newline characters are removed so the
            // result can sit in one path string.
            String urlParameter = GZipUtils.gzipString(new Gson().toJson(params)).replaceAll("\n","");

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "MINI_PROGRAM_ID"; // 填小程序原始id
            req.path = "pages/pay/index?canBack=0&key=" + urlParameter;                  //拉起小程序页面的可带参路径
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//正式版
            // Uses the api field created in initUI.
            api.sendReq(req);

            // As with Alipay, this makes onResume ask about the result when the user comes back.
            isClickPay=true;//点击支付按钮
            isContinueGetStatus=false;
        }else if (pluginId.equals("chinaUnionPayPlugin")) {
            //银联支付
            Intent intent = new Intent(this, CashierBankListActivity.class);
            intent.putExtra("orderAmount", Double.parseDouble(minusAmount));
            intent.putExtra("paymentType", "coinRecharge");
            intent.putExtra("paymentId", pament.getPaymentId());
            intent.putExtra("paramsStr", gson.toJson(extraParamMap));
            startActivity(intent);
        }
    }

    /**
     * Queries SE pay info through the ChinaPay Utils. For result codes "04", "25" and "02" it
     * appends a copy of the given item with a pay mode and the returned name. Other codes and
     * onError add nothing.
     */
    private void getUpSePayType(final PaymentVO.Pament pament){
        Utils.getSEPayinfo(this, new UPQuerySEPayInfoCallback() {
            @Override
            public void onResult(String s, String resultCode, int pos, Bundle bundle) {
                // The Gson round trip makes a separate object, so the added row has its own
                // payMode, name and isCheck instead of sharing the original item.
                PaymentVO.Pament tradeInfo = gson.fromJson(gson.toJson(pament),new TypeToken<PaymentVO.Pament>(){}.getType());
                if(TextUtils.equals("04",resultCode)){
                    tradeInfo.setPayMode("HWP");
                    tradeInfo.setPaymentName(s);
                    pamentList.add(tradeInfo);
                    depositMoreAdapter.notifyDataSetChanged();
                }else if(TextUtils.equals("25",resultCode)){
                    tradeInfo.setPayMode("XMP");
                    tradeInfo.setPaymentName(s);
                    pamentList.add(tradeInfo);
                    depositMoreAdapter.notifyDataSetChanged();
                }else if(TextUtils.equals("02",resultCode)){
                    tradeInfo.setPayMode("SXP");
                    tradeInfo.setPaymentName(s);
                    pamentList.add(tradeInfo);
                    depositMoreAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(String s, String s1, String s2, String s3) {

            }
        });
    }

    /**
     * Opens the ChinaPay MainActivity with the given orderInfo string and the mode extra "00".
     */
    public void upPay(String orderInfo){
        Intent intent = new Intent(MyDepositCionActivity.this, MainActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("mode", "00");
        startActivity(intent);
    }

    /**
     * Fills a PayReq from the map and sends it on a new thread. Looper.prepare lets the catch
     * block show a Toast from that thread. A non-String map value throws ClassCastException, which
     * is logged and shown in a toast.
     */
    private void goWeChatPay(final Map<String, Object> map) {
        if (!isWXAppInstalledAndSupported()) {
            Toast.makeText(MyDepositCionActivity.this, "请先安装微信，才可以使用微信支付", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                Looper.prepare();
                try {
                    PayReq req = new PayReq();
                    req.appId = (String) map.get("appid");
                    req.partnerId = (String) map.get("partnerid");
                    req.prepayId = (String) map.get("prepayid");
                    req.nonceStr = (String) map.get("noncestr");
                    req.timeStamp = (String) map.get("timestamp");
                    req.packageValue = (String) map.get("package");
                    req.sign = (String) map.get("sign");
                    req.extData = "app data"; // optional
                    api.sendReq(req);
                } catch (Exception e) {
                    Log.e("PAY_GET", "异常：" + e.getMessage());
                    Toast.makeText(MyDepositCionActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                Looper.loop();
            }
        }).start();
    }

    /**
     * Only status 0 is acted on: it dismisses the dialog, broadcasts and finishes. Any other
     * status is ignored.
     */
    @Subscribe
    public void onWeixinPayOk(WeixinPayOkEvent evt){
        if(evt.status == 0){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            Intent intent = new Intent();
            intent.setAction("velrotia.xmall.myDepositMoreBroadcastReciever");
            this.sendBroadcast(intent);

            this.finish();
        }
    }
    // 判断是否已安装微信
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(MyDepositCionActivity.this, null);
        msgApi.registerApp("WX_APP_ID");

        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled();

        return sIsWXAppInstalledAndSupported;
    }

    /**
     * PayTask.pay runs on a worker thread, and its result string goes to mHandler as an
     * SDK_PAY_FLAG message.
     */
    private void payByAliPay(final String sign) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MyDepositCionActivity.this);
                String result = alipay.pay(sign, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    @Override
    protected void onStart() {
        // Registered on the first start and unregistered in onDestroy.
        if (myDepositMoreBroadcastReciever == null) {
            myDepositMoreBroadcastReciever = new  MyDepositMoreBroadcastReciever();
            // The filter uses the same action every success path broadcasts, so this instance also
            // finishes when it, or another registered screen, sends it.
            IntentFilter intent = new IntentFilter();
            intent.addAction("velrotia.xmall.myDepositMoreBroadcastReciever");
            registerReceiver(myDepositMoreBroadcastReciever, intent, null, null);
        }
        super.onStart();
    }

    /**
     * Undoes the registrations from onStart and onCreate.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(myDepositMoreBroadcastReciever);
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Finishes the activity on any broadcast that matches the filter registered in onStart.
     */
    public class MyDepositMoreBroadcastReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            MyDepositCionActivity.this.finish();
        }
    }

    /**
     * Built during field setup with the no-argument Handler constructor, so it binds to the looper
     * of the thread constructing the activity, and payByAliPay results are handled there.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    Logger.i(resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success takes the same route as the other success paths: broadcast,
                        // finish, then a toast.
                        Intent intent = new Intent();
                        intent.setAction("velrotia.xmall.myDepositMoreBroadcastReciever");
                        MyDepositCionActivity.this.sendBroadcast(intent);
                        MyDepositCionActivity.this.finish();
                        Toast.makeText(MyDepositCionActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(MyDepositCionActivity.this, "支付结果确认中",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyDepositCionActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                // Shows whatever msg.obj holds appended to the check-result text.
                case SDK_CHECK_FLAG: {
                    Toast.makeText(MyDepositCionActivity.this,
                            "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

}
