/*
 * Lets a member top up a balance: it loads the recharge payment channels from the server into a
 * single-choice list, and it rewrites the button label with the credited amount whenever the typed
 * amount or the chosen channel changes. Pressing the button dispatches on the selected channel's
 * plugin id. It can open an Alipay or WeChat mini program with a JSON order payload, load
 * server-built parameters into a web page, or open a bank-list screen; other helpers fetch signed
 * parameters and start native SDK payment. The fields priceFinal, pamentList (its checked item is
 * the selection), paymentSn and one progress dialog carry state between these steps. Completion
 * arrives through Otto bus events, the Alipay result handler, a closing broadcast, or a "did you
 * pay?" prompt in onResume after an external app was opened; those paths call onPaySuccess to ping
 * the server's notify endpoint for paymentSn, except the bank-list event.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import net.velrotia.xmall.ui.HtmlRebackActivity;
import net.velrotia.xmall.ui.onlinepay.CashierBankListActivity;
import net.velrotia.xmall.util.PayResult;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.PamentKuaiqianVO;
import net.velrotia.xmall.vo.PayOnlineExtrasVO;
import net.velrotia.xmall.vo.PayTypeResultVO;
import net.velrotia.xmall.vo.PaymentVO;
import net.velrotia.xmall.vo.UserDepositVO;

/**
 * 会员充值
 */
public class MyDepositMoreActivity extends BaseActivity {
    /**
     * Passed as the flag of each RestRequest built in this activity.
     */
    private static final String TAG = "MyDepositMoreActivity";
    /**
     * Read from PreferenceUtil in initUI; sent as userId by toCreateOrder and callBackSuccess.
     */
    private long userId;
    /**
     * The "realName" preference, or null when it is absent; sent by callBackSuccess.
     */
    private String userName;
    private EditText priceEditText;
    private ListView payTypeList;
    private Button depositBtn;
    private ImageButton cleanBtn;
    /**
     * WeChat API bound to this activity; used both for the mini-program launch and for PayReq in
     * goWeChatPay.
     */
    private IWXAPI api;
    /**
     * Set from the server response in getWeixinpayData and getAlipayData. onPaySuccess returns
     * early while it is empty, so a payment whose path never fills it sends no notify request.
     */
    private String paymentSn;

    /**
     * Created and registered once in onStart, unregistered in onDestroy.
     */
    private MyDepositMoreBroadcastReciever myDepositMoreBroadcastReciever;
    private RelativeLayout alipayLayout,kuaiqianCreditCardLayout,kuaiqianSavingCardLayout;
    private RadioButton alipayCheckBox,kuaiqianCreditCardCheckBox,kuaiqianSavingCardCheckBox;

    /**
     * Shared by all requests: each onStart shows it, and most onFinish callbacks dismiss it;
     * onResume and onWeixinPayOk dismiss it as well.
     */
    private ProgressDialog dialog;
    /**
     * The long "garageId" preference turned into a string, "0" when absent; sent as payerId or
     * inside orderInfo.
     */
    private String memberId;//garageId
    private DepositMoreAdapter depositMoreAdapter;
    /**
     * Backs depositMoreAdapter; the selected channel is the entry whose isCheck is true, and
     * getPament returns the first such entry or null.
     */
    private List<PaymentVO.Pament> pamentList;
    private int indexSelect = 0;
    /**
     * Amount parsed from the text field; reset to 0 when the field is empty and left unchanged
     * when the text fails to parse.
     */
    private  double priceFinal ;
    /**
     * Set after an external app is opened for payment; onResume clears it and asks once whether
     * payment succeeded.
     */
    private boolean isClickPay =false;//是否点击过支付
    private boolean isContinueGetStatus =false;//是否继续获取状态
    private  boolean isfrist = true;
    /**
     * Used by getUpSePayType to copy a Pament by serializing it to JSON and parsing it back.
     */
    private  Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deposit_more);
        // Registers this activity with the Otto bus so the @Subscribe methods
        // onCashierBankPaySuccess and onWeixinPayOk receive events; onDestroy unregisters it.
        BusProvider.getInstance().register(this);
        // Passes the package name to the payment library's Utils, which getUpSePayType later
        // queries through getSEPayinfo.
        Utils.setPackageName(getPackageName());
        initBackBtn();
        // initUI must come before initData, because the channel request's callback appends to
        // pamentList and notifies depositMoreAdapter, both created in initUI.
        initUI();
        initData();
    }

    @Subscribe
    public void onCashierBankPaySuccess(CashierBankPaySuccessEvent o){
        showToast("支付成功");
        finish();
    }
    /**
     * 初始化控件
     */
    private void initUI() {
        // One dialog reused by every request and by onResume, so a second request can show it
        // while it is still up.
        dialog = new ProgressDialog(MyDepositMoreActivity.this);
        dialog.setMessage("请稍后..");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // A second WeChat API instance on the application context, registered with the app id so
        // later WeChat requests from this app are accepted.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        msgApi.registerApp("YOUR_WX_APP_ID");

        userId = PreferenceUtil.getInstance(this).getUserId();
        // getLong with a default of 0, so a missing preference yields the string "0".
        memberId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId",0));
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
                // A non-empty value is parsed and the label refreshed. Text such as "." throws
                // NumberFormatException, which is caught, so priceFinal and the label keep their
                // previous values.
                if (!TextUtils.isEmpty(s.toString())) {
                    cleanBtn.setVisibility(View.VISIBLE);
                    String inputString = s.toString();
                    try {
                        priceFinal = Double.parseDouble(inputString);
                        priceCount(priceFinal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty field resets the amount to 0 and the label shows "0.00".
                    priceFinal = 0;
                    cleanBtn.setVisibility(View.GONE);
                    priceCount(priceFinal);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which resets
                // priceFinal and hides this button.
                priceEditText.setText("");
            }
        });
        payTypeList = (ListView) findViewById(R.id.payTypeList);
        pamentList = new ArrayList<PaymentVO.Pament>();
        depositMoreAdapter = new DepositMoreAdapter(this,pamentList);
        payTypeList.setAdapter(depositMoreAdapter);
        // Channel taps go through DepisitTypeOnItemClickListener, which keeps at most one entry
        // checked.
        payTypeList.setOnItemClickListener(new DepisitTypeOnItemClickListener());

    }

    /**
     * 充值类型点击事件
     */
    class DepisitTypeOnItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping an unchecked entry unchecks all others and checks it; tapping the checked
            // one changes nothing, though the label is still recomputed below.
            if(!(pamentList.get(position)).isCheck()){//未选择，点击后设置为选中，选中一个其他都取消选中
                for (int i = 0 ;i<pamentList.size();i++){
                    if(pamentList.get(i).isCheck()){
                        pamentList.get(i).setIsCheck(false);
                    }
                }
                pamentList.get(position).setIsCheck(true);
                depositMoreAdapter.notifyDataSetChanged();
            }
            // Channels can carry different fees, so the credited amount is recomputed: 100 with a
            // fee of 0.006 gives 100 × 0.994 = 99.40.
            priceCount(priceFinal);
        }
    }

    /**
     * Loads the recharge channels once from onCreate; addAll appends without clearing the list.
     */
    private void initData(){
        String url="https://www.shop.example/api/payment/services.jhtml?paymentType=recharge";
        RestRequest<PaymentVO> restRequest = new RestRequest.Builder<PaymentVO>()
                .url(url)
                .method(1)
                .clazz(PaymentVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<PaymentVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(PaymentVO response) {
                if (response.isSuccess()) {
                    // The first channel is pre-checked so getPament has a selection before any
                    // tap. When the list is null or empty nothing is checked, getPament returns
                    // null, and the pay button's handler ends in its catch block with the
                    // amount-type toast.
                    if(response.getData().getServices()!=null&&response.getData().getServices().size()!=0){
                        response.getData().getServices().get(0).setIsCheck(true);
                        pamentList.addAll(response.getData().getServices());
                    }
                    depositMoreAdapter.notifyDataSetChanged();
                } else {
                    // On a server-side failure the list stays empty and only the server message is
                    // shown.
                    Toast.makeText(MyDepositMoreActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MyDepositMoreActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                // Guarded by isShowing because onResume may already have dismissed the shared
                // dialog.
                if(dialog.isShowing())dialog.dismiss();
            }

        });
    }
    /**
     * Validates the amount, then starts one of several flows chosen by the selected channel's
     * pluginId.
     */
    class DepositPayOnClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            try {
                String priceStr = priceEditText.getText().toString();
                if (!checkPrice(priceStr)) {
                    Toast.makeText(MyDepositMoreActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rejects zero, negative and NaN amounts, because NaN > 0 is false; a parsed "NaN"
                // is refused here.
                if(!(priceFinal>0)){
                    Toast.makeText(MyDepositMoreActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                //打开充值订单界面   充值
                PaymentVO.Pament paymentVO = getPament();
                String price = getPrice(priceFinal).toString();
                // The string comparison is against pluginId, so a channel with an unlisted id
                // falls through and the click does nothing; a null id throws and lands in the
                // outer catch.
                if(paymentVO.getPluginId().equals("pay99billPlugin")){//支付方式为快钱
                    getKuaiqianData(paymentVO.getPaymentId());
                }else if(paymentVO.getPluginId().equals("alipayMobilePlugin")){//支付方式为支付宝（客户端支付）

                    try {
                        boolean isAliInstall = checkAliPayInstalled(MyDepositMoreActivity.this);
                        if(!isAliInstall){
                            Toast.makeText(MyDepositMoreActivity.this, "请安装支付宝", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Map<String, Object> orderInfo= new HashMap<>();
                        orderInfo.put("paymentType","recharge");
                        // The order carries the raw priceFinal; the fee-adjusted figure from
                        // getPrice only appears on the button label.
                        orderInfo.put("amount",priceFinal);
                        orderInfo.put("payerType","garage");
                        orderInfo.put("payerId",memberId);
                        orderInfo.put("paymentConfigId",paymentVO.getPaymentId());

                        Map<String, Object> params= new HashMap<>();
                        params.put("clienttype","android");
                        // The user token comes from the "XCR_HTTP" shared preferences under
                        // "userToken", or "" when it is absent.
                        params.put("token", PrefsUtil.getString(getSharedPreferences("XCR_HTTP",MODE_PRIVATE), "userToken", ""));
                        params.put("orderInfo",orderInfo);
                        // Plain JSON here, while the WeChat branch compresses the same structure.
                        String gzipJson = new Gson().toJson(params);
                        String noEncodeURL = "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=pages/pay/index?";
                        // URLEncoder encodes '&' and '=' as well, so the whole
                        // "canBack=1&key=<json>" tail arrives after "index?" as one encoded chunk.
                        String url = noEncodeURL + URLEncoder.encode("canBack=1&key="+gzipJson, "UTF-8");
                         Uri uri = Uri.parse(url);
                         Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                         startActivity(intent);
                        // Marks that an external app was opened so onResume asks whether payment
                        // finished.
                        isClickPay =true;
                        isContinueGetStatus =false;
                    } catch (Exception e) {
                        // An unhandled intent or an encoding failure is only printed; no toast is
                        // shown here.
                        e.printStackTrace();
                    }
                }else if(paymentVO.getPluginId().equals("weixinpayMobilePlugin")){//支付方式为微信（客户端支付）
                    boolean wxCanUse = isWXAppInstalledAndSupported();
                    if(wxCanUse){
                        Map<String, Object> orderInfo= new HashMap<>();
                        orderInfo.put("paymentType","recharge");
                        orderInfo.put("amount",priceFinal);
                        orderInfo.put("payerType","garage");
                        orderInfo.put("payerId",memberId);
                        orderInfo.put("paymentConfigId",paymentVO.getPaymentId());

                        Map<String, Object> params= new HashMap<>();
                        params.put("clienttype","android");
                        params.put("token", PrefsUtil.getString(getSharedPreferences("XCR_HTTP",MODE_PRIVATE), "userToken", ""));
                        params.put("orderInfo",orderInfo);
                        // The compressed string has its newlines stripped so it can sit inside the
                        // single-line path below.
                        String gzipJson = GZipUtils.gzipString(new Gson().toJson(params)).replaceAll("\n", "");
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_WX_MINI_PROGRAM_ID";
                        req.path = "pages/pay/index?canBack=0&key="+gzipJson;
                        // The value 0 asks the WeChat SDK for the release build of the mini
                        // program.
                        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                        api.sendReq(req);

                        isClickPay =true;
                        isContinueGetStatus =false;
                    }else{
                        Toast.makeText(MyDepositMoreActivity.this, "请安装微信", Toast.LENGTH_SHORT).show();
                    }
                }else if(paymentVO.getPluginId().equals("ccbMobilePlugin")){//支付方式为建行（客户端支付）
                    // Uses the same server init and web-page flow as the pay99billPlugin branch.
                    getKuaiqianData(paymentVO.getPaymentId());
                }else if(paymentVO.getPluginId().equals("chinaUnionPayPlugin")){//支付方式为银联
                    //跳转到充值列表页面
                    Intent intent = new Intent(MyDepositMoreActivity.this, CashierBankListActivity.class);
                    intent.putExtra("orderAmount", priceFinal);
                    intent.putExtra("type", 1);
                    intent.putExtra("paymentType", "recharge");
                    intent.putExtra("paymentId", paymentVO.getPaymentId());
                    MyDepositMoreActivity.this.startActivity(intent);
                }
            }catch (Exception e){
                // Catches any exception from the branches above, including the null channel case,
                // and shows the same amount-type message for all of them.
                Toast.makeText(MyDepositMoreActivity.this, "请输入正确的金额类型", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断是否安装了支付宝
     */

    public static boolean checkAliPayInstalled(Context context) {

        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A non-null component means at least one installed app handles the alipays scheme.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        boolean result = componentName != null;
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //当微信支付或者支付宝支付都没有调起时关闭进度框
        if(dialog.isShowing()){
            dialog.dismiss();
        }

        // The flag is cleared before the dialog is built, so later resumes do not prompt again.
        if(isClickPay){//点击过支付后返回时询问是否已支付
            isClickPay =false;
            CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
            customBuilder.setMessage("是否已支付成功？");
            customBuilder.setPositiveButton("已支付", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // onPaySuccess only sends a request when paymentSn was set by an earlier
                    // request; the screen closes either way.
                    onPaySuccess();
                    finish();
                }

            });

            customBuilder.setNegativeButton("未支付", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // "Not paid" just closes the prompt and leaves the user on this screen to
                    // retry.
                    dialog.dismiss();
                }

            });
            customBuilder.create().show();
        }
    }

    /***
     * 查询银联sepay信息
     *
     *
     */
    private void getUNpayData(int paymentId, PaymentVO.Pament paymentVO){
        // The extras object is serialized to a JSON string and nested in the params; a RiskData
        // JSON holding PayMode is added only when the channel has a non-empty payMode.
        PayOnlineExtrasVO payOnlineExtrasVO = new PayOnlineExtrasVO();
        if(!TextUtils.isEmpty(paymentVO.getPayMode())){
            payOnlineExtrasVO.setRiskData("{\"PayMode\":\""+paymentVO.getPayMode()+"\"}");
        }

        Map<String, Object> params= new HashMap<>();
        params.put("paymentId",paymentId);
        params.put("payerType","garage");
        params.put("payerId",memberId);
        params.put("amount",priceFinal);
        params.put("extras",new Gson().toJson(payOnlineExtrasVO));
        String url = "https://www.shop.example/api/payment/recharge/init.jhtml";
        RestRequest<PamentKuaiqianVO> restRequest = new RestRequest.Builder<PamentKuaiqianVO>()
                .url(url)
                .method(2)
                .params(params)
                .clazz(PamentKuaiqianVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<PamentKuaiqianVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MyDepositMoreActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                if(dialog.isShowing())dialog.dismiss();
            }

            @Override
            public void onSuccess(PamentKuaiqianVO response) {
                try{
                    if(response.isSuccess()){

                        String  url = response.getData().getParameterString();
                        // The server's parameterString is passed unchanged to upPay as the payment
                        // library's orderInfo.
                        upPay(url);
                    }else{
                        Toast.makeText(MyDepositMoreActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 调银联sepay支付
     */
    public void upPay(String tranData){
        // Starts the payment library's MainActivity with the given order data and mode "00"; the
        // no-argument overload below uses mode "03".
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("orderInfo", tranData);
        intent.putExtra("mode", "00");
        startActivity(intent);
    }

    /**
     * 查询建行支付信息
     */
    private void getCcbPayment(int paymentId){
        Map<String, Object> params= new HashMap<>();
        params.put("paymentId",paymentId);
        params.put("payerType","garage");
        params.put("payerId",memberId);
        params.put("amount",priceFinal);
        String url = "https://www.shop.example/api/payment/recharge/init.jhtml";
        RestRequest<PamentKuaiqianVO> restRequest = new RestRequest.Builder<PamentKuaiqianVO>()
                .url(url)
                .method(2)
                .params(params)
                .clazz(PamentKuaiqianVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        // onFinish is empty and onSuccess shows the dialog again, so after a successful init it
        // stays up through goWeChatPay until onResume or onWeixinPayOk dismisses it.
        restRequest.request(new RestCallback<PamentKuaiqianVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MyDepositMoreActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
            }

            @Override
            public void onSuccess(PamentKuaiqianVO response) {
                try{
                    if(response.isSuccess()){

                        // The parameters map supplies the PayReq fields that goWeChatPay reads.
                        final Map<String, Object> resultunifiedorder = response.getData().getParameters();
                        dialog.show();
                        goWeChatPay(resultunifiedorder);

                    }else{
                        Toast.makeText(MyDepositMoreActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查询微信支付信息
     */
    private void getWeixinpayData(int paymentId){
        Map<String, Object> params= new HashMap<>();
        params.put("paymentId",paymentId);
        params.put("payerType","garage");
        params.put("payerId",memberId);
        params.put("amount",priceFinal);
        String url = "https://www.shop.example/api/payment/recharge/init.jhtml";
        RestRequest<PamentKuaiqianVO> restRequest = new RestRequest.Builder<PamentKuaiqianVO>()
                .url(url)
                .method(2)
                .params(params)
                .clazz(PamentKuaiqianVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<PamentKuaiqianVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MyDepositMoreActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
            }

            @Override
            public void onSuccess(PamentKuaiqianVO response) {
                try{
                    if(response.isSuccess()){

                        final Map<String, Object> resultunifiedorder = response.getData().getParameters();
                        dialog.show();
                        // Storing paymentSn here lets onWeixinPayOk's call to onPaySuccess reach
                        // the notify endpoint.
                        paymentSn = response.getData().getPaymentSn();
                        goWeChatPay(resultunifiedorder);

                    }else{
                        Toast.makeText(MyDepositMoreActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 去掉起微信支付
     */
    private void goWeChatPay(final Map<String, Object> resultunifiedorder){
        // Checks installation before starting the worker thread; nothing is sent when WeChat is
        // missing.
        boolean canPayWX = isWXAppInstalledAndSupported();
        if(!canPayWX){
            Toast.makeText(MyDepositMoreActivity.this, "请先安装微信，才可以使用微信支付", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare lets the Toast in the catch block be created on this worker
                // thread; Looper.loop at the end then keeps running that thread's message queue.
                Looper.prepare();
                // 执行请求操作
                try {
                    PayReq request = new PayReq();
                    // Each value is cast to String; a non-string value in the map throws
                    // ClassCastException, which is logged and shown in a toast.
                    request.appId = (String) resultunifiedorder.get("appid");
                    request.partnerId = (String) resultunifiedorder.get("partnerid");
                    request.prepayId = (String) resultunifiedorder.get("prepayid");
                    request.nonceStr = (String) resultunifiedorder.get("noncestr");
                    request.timeStamp = (String) resultunifiedorder.get("timestamp");
                    request.packageValue = (String) resultunifiedorder.get("package");
                    request.sign = (String) resultunifiedorder.get("sign");
                    request.extData = "app data"; // optional
                    api.sendReq(request);
                } catch (Exception e) {
                    Log.e("PAY_GET", "异常：" + e.getMessage());
                    Toast.makeText(MyDepositMoreActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                Looper.loop();
            }
        }).start();
    }

    /***
     * 判断是否可以调起银联sepay支付
     *
     *
     */
    private void getUpSePayType(final PaymentVO.Pament paymentVO){
        // Asks the payment library which secure-element pay types the device offers; each
        // recognized result appends a new channel entry to the list.
        Utils.getSEPayinfo(this, new UPQuerySEPayInfoCallback() {
            public void onResult(String name, String type, int status, Bundle bundle) {
                // The Gson round trip makes a separate copy, so setting payMode and name does not
                // alter paymentVO. The copy keeps the source's isCheck value.
                PaymentVO.Pament pament = gson.fromJson(gson.toJson(paymentVO), new TypeToken<PaymentVO.Pament>() {
                }.getType());
                // Types "04", "25" and "02" map to the pay modes HWP, XMP and SXP respectively;
                // any other type adds nothing, and onError ignores failures.
                if(TextUtils.equals("04",type)){
                    pament.setPayMode("HWP");
                    pament.setPaymentName(name);
                    pamentList.add(pament);
                    depositMoreAdapter.notifyDataSetChanged();
                }else if(TextUtils.equals("25",type)){
                    pament.setPayMode("XMP");
                    pament.setPaymentName(name);
                    pamentList.add(pament);
                    depositMoreAdapter.notifyDataSetChanged();
                }else if(TextUtils.equals("02",type)){
                    pament.setPayMode("SXP");
                    pament.setPaymentName(name);
                    pamentList.add(pament);
                    depositMoreAdapter.notifyDataSetChanged();
                }
            }
            public void onError(String errorCode, String errorDescription, String detailInfo, String detailMessage) {
            }
        });

    }

    /**
     * 微信支付成功后的回调
     *
     * @param writeOffNo
     */
    @Subscribe
    public void onWeixinPayOk(WeixinPayOkEvent writeOffNo) {
        // Only status 0 is treated as success; other statuses are ignored and leave the dialog as
        // it was.
        if (writeOffNo.status == 0) {
            if(dialog.isShowing()) dialog.dismiss();
            onPaySuccess();
            finish();
        }
    }

    /**
     * 判断微信是否安装
     */
    private boolean isWXAppInstalledAndSupported() {

        // Builds a fresh API instance on each call; only isWXAppInstalled is consulted, with no
        // API-level check.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

        msgApi.registerApp("YOUR_WX_APP_ID");
        return  msgApi.isWXAppInstalled();
    }

    /***
     * 查询快钱支付信息
     *
     *
     */
    private void getKuaiqianData(int paymentId){
        Map<String, Object> params= new HashMap<>();
        params.put("paymentId",paymentId);
        params.put("payerType","garage");
        params.put("payerId",memberId);
        params.put("amount",priceFinal);
        String url = "https://www.shop.example/api/payment/recharge/init.jhtml";
        RestRequest<PamentKuaiqianVO> restRequest = new RestRequest.Builder<PamentKuaiqianVO>()
                .url(url)
                .method(2)
                .params(params)
                .clazz(PamentKuaiqianVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<PamentKuaiqianVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MyDepositMoreActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                if(dialog.isShowing())dialog.dismiss();
            }

            @Override
            public void onSuccess(PamentKuaiqianVO response) {
                try{
                    if(response.isSuccess()){

                        // Builds a GET URL as requestUrl + "?" + key=encoded(value)& for each key
                        // in the map's iteration order, keeping the trailing '&'. For example
                        // {a:"1 2"} gives "<url>?a=1+2&", since URLEncoder turns a space into '+'.
                        Map<String, Object> resultunifiedorder = response.getData().getParameters();
                        String Url = response.getData().getRequestUrl();
                        String params="";
                        for (String key :resultunifiedorder.keySet()) {
                            params +=key+"="+ URLEncoder.encode((String)resultunifiedorder.get(key), "UTF-8")+"&";
                        }
                        params=Url+"?"+params;
                        Intent intent = new Intent(MyDepositMoreActivity.this, HtmlRebackActivity.class);
                        // The assembled URL is handed to HtmlRebackActivity under the "url" extra.
                        intent.putExtra("url",params);
                        startActivity(intent);

                    }else{
                        Toast.makeText(MyDepositMoreActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 查询支付宝支付信息
     *
     *
     */
    private void getAlipayData(int paymentId){
        Map<String, Object> params= new HashMap<>();
        params.put("paymentId",paymentId);
        params.put("payerType","garage");
        params.put("payerId",memberId);
        params.put("amount",priceFinal);
        String url = "https://www.shop.example/api/payment/recharge/init.jhtml";
        RestRequest<PamentKuaiqianVO> restRequest = new RestRequest.Builder<PamentKuaiqianVO>()
                .url(url)
                .method(2)
                .params(params)
                .clazz(PamentKuaiqianVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<PamentKuaiqianVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MyDepositMoreActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                if(dialog.isShowing())dialog.dismiss();
            }

            @Override
            public void onSuccess(PamentKuaiqianVO response) {
                try{
                    if(response.isSuccess()){
                        Logger.i(response.getData().getParameterString());
                        // paymentSn is stored before the Alipay SDK starts, so a 9000 result can
                        // reach onPaySuccess with it.
                        paymentSn = response.getData().getPaymentSn();
                        payByAliPay(response.getData().getParameterString());

                    }else{
                        Toast.makeText(MyDepositMoreActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     *预生成订单
     **/
    public void toCreateOrder(String orderAmount) {
        //预生成订单

        Map<String, Object> params= new HashMap<>();
        // Creates the deposit record first; payFee is priceFinal, and the orderAmount argument is
        // not read.
        params.put("accountType","R");
        params.put("payFee",priceFinal);
        params.put("userId",userId);
        params.put("depositType","alipay");
        String url = "https://www.shop.example/api/pay/deposit/init.jhtml";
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
            public void onFailure(Exception e) {
                Toast.makeText(MyDepositMoreActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
                if(dialog.isShowing())dialog.dismiss();
            }

            @Override
            public void onSuccess(UserDepositVO response) {
                if (response.isSuccess()) {
                    // Saved for callBackSuccess, which sends it back to the server.
                    depositId = response.getData().getId();
                    getAliPaySign(response.getData());
                } else {
                    Toast.makeText(MyDepositMoreActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 提交支取订单，获取支付签名信息
     * @param deposit
     */
    private void getAliPaySign(final UserDepositVO.UserDeposit deposit) {
        Map<String, Object> params= new HashMap<>();
        params.put("appId","android");
        params.put("appSubId","b2b");
        params.put("payType","alipay");
        params.put("tradeNo",deposit.getTradeSn());
        params.put("tradeId",deposit.getId());
        // payFee comes from the deposit the server returned, not from priceFinal.
        params.put("payFee",deposit.getDepositAmount());

        String url = "https://www.shop.example/api/pay/init.jhtml";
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
            public void onFailure(Exception e) {
                Toast.makeText(MyDepositMoreActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                if(dialog.isShowing())dialog.dismiss();
            }

            @Override
            public void onSuccess(PayTypeResultVO response) {
                if (response.isSuccess()) {
                    Logger.i(response.getData().getAliapy());
                    // The returned signed order string goes straight to the Alipay SDK.
                    payByAliPay(response.getData().getAliapy());
                } else {
                    Toast.makeText(MyDepositMoreActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * PayTask.pay blocks until the user finishes in the Alipay UI, so it runs on its own thread
     * and hands the result to mHandler.
     */
    private void payByAliPay(final String sign) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(MyDepositMoreActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(sign, true);

                // The message carries the raw SDK result string; handleMessage parses it with
                // PayResult.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Created during activity construction, so it is bound to the main thread's looper and its
     * toasts and finish run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // The status decides the outcome; resultInfo is read but the branches below do
                    // not use it.
                    String resultStatus = payResult.getResultStatus();
                    Logger.i(resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPaySuccess();
                        // The success toast is built after finish, but it still shows because the
                        // activity context is used.
                        finish();
                        Toast.makeText(MyDepositMoreActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if(TextUtils.equals(resultStatus, "8000")){
                        // "8000" keeps the screen open without notifying; any other status,
                        // cancellation included, shows the failure toast.
                        Toast.makeText(MyDepositMoreActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyDepositMoreActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever msg.obj holds, using string concatenation.
                    Toast.makeText(MyDepositMoreActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };


    /**
     * 支付成功后执行的回调
     */
    public void onPaySuccess() {
        // With no paymentSn there is nothing to notify, so the call is skipped without any
        // request.
        if(TextUtils.isEmpty(paymentSn)){
            return;
        }
        // The serial is placed straight into the path: "P123" gives ".../notify/async/P123.jhtml".
        String url = String.format("https://www.shop.example/api/payment/app/notify/async/%1$s.jhtml", paymentSn);
        RestRequest<BaseVO> restRequest = new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(1)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<BaseVO>() {

            @Override
            public void onStart() {
                // onFinish is empty, so the dialog shown here is not dismissed by this request;
                // callers finish the activity right after calling this method.
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO response) {
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {

            }
        });
    }

    /**
     * 支付成功后执行的回调
     */
    public void callBackSuccess() {
        Map<String, Object> params= new HashMap<>();
        // depositId is the int default 0 until toCreateOrder succeeds.
        params.put("depositId",depositId);
        params.put("userId",userId);
        params.put("userName",userName);
        String url = "https://www.shop.example/api/pay/deposit/callBack.jhtml";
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
            public void onSuccess(BaseVO response) {
                // Only a successful response closes the screen; a failure shows the server message
                // and leaves the user here.
                if (response.isSuccess()) {
                    Toast.makeText(MyDepositMoreActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(MyDepositMoreActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MyDepositMoreActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
                if(dialog.isShowing())dialog.dismiss();
            }
        });
    }

    private int depositId;

    /***
     * 实时显示实际到账金额
     *
     *
     */
    private void priceCount(double price){
        // With 100 entered and a 0.006 fee the label reads "确认充值（到账金额99.40元）".
        depositBtn.setText("确认充值（到账金额"+getPrice(price).toString()+"元）");
    }

    /***
     * 获取实际到账金额
     *
     *
     */
    private BigDecimal getPrice(double price){
        // The fee rate is that of the selected channel, or 0 when nothing is selected, so the full
        // amount is credited.
        double rate = 0;
        PaymentVO.Pament paymentVO = getPament();
        if(paymentVO!=null){
            rate = paymentVO.getFee();
        }

        // new BigDecimal(double) keeps the exact binary value, and 1 - rate is also computed in
        // double. With rate 0, an entry of 1.005 is really 1.00499999999999989… and rounds HALF_UP
        // to 1.00, not 1.01.
        BigDecimal bigPrice = new BigDecimal(price);
        BigDecimal bigPrice2 = bigPrice.multiply(new BigDecimal(1-rate));

        // Rounding happens once, after the multiplication, to two decimal places.
        BigDecimal b= bigPrice2.setScale(2,BigDecimal.ROUND_HALF_UP);
        return b;
    }

    /***
     * 获取当前选中的支付方式
     *
     *
     */
    private PaymentVO.Pament getPament(){
        // Scans in list order and returns the first checked entry, or null when none is checked or
        // the list is empty.
        PaymentVO.Pament paymentVO = null;
        for (int i=0;i<pamentList.size();i++){
            if(pamentList.get(i).isCheck()){
                paymentVO = pamentList.get(i);
                break;
            }
        }
        return paymentVO;
    }

    @Override
    protected void onStart() {
        // 只注册一次，onDestroy 中注销
        if (myDepositMoreBroadcastReciever == null) {
            myDepositMoreBroadcastReciever = new MyDepositMoreBroadcastReciever();
            IntentFilter filter = new IntentFilter();
            filter.addAction("velrotia.xmall.myDepositMoreBroadcastReciever");
            // No broadcast permission or handler is given, so onReceive runs on the main thread
            // and any sender of this action can trigger it.
            registerReceiver(myDepositMoreBroadcastReciever,filter,null,null);
        }
        super.onStart();
    }

    public class MyDepositMoreBroadcastReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the registered action closes the screen; the intent's contents
            // are not read.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver created in onStart and leaves the Otto bus before the activity
        // is torn down.
        unregisterReceiver(myDepositMoreBroadcastReciever);
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
    public void upPay(){
        Intent intent = new Intent(this, MainActivity.class);
        // Unlike upPay(String), this overload sends a fixed order JSON built into the code instead
        // of server data.
        intent.putExtra("orderInfo", "{\"MerId\":\"YOUR_MER_ID\",\"MerOrderNo\":\"ZF201910211020040001\",\"OrderAmt\":\"1309\",\"TranDate\":\"20191021\",\"TranTime\":\"101944\",\"TranType\":\"0005\",\"BusiType\":\"0001\",\"Version\":\"20140728\",\"SplitType\":\"\",\"SplitMethod\":\"\",\"MerSplitMsg\":\"\",\"BankInstNo\":\"\",\"PayTimeOut\":\"\",\"TimeStamp\":\"\",\"RemoteAddr\":\"\",\"CurryNo\":\"CNY\",\"AccessType\":\"0\",\"AcqCode\":\"\",\"CommodityMsg\":\"订单支付汽修站订单\",\"MerPageUrl\":\"http://erp.partner.example:8800/icar/RepairManInqueryn/PayMent/paySuccess.html?sn=SO2019101809623562\",\"MerBgUrl\":\"http://erp.partner.example:8800/api/payment/notify/async/ZF201910211020040001.jhtml\",\"MerResv\":\"\",\"TranReserved\":\"\",\"Signature\":\"kI3GrShwuF0GuXs3y6Fd+CbD93CEkaD5L2BaElCiiGsizoGcD3NHn1cLD5ymVczAtELV8aIPWYVHCB9vobn4YMPfBI9/GFhwEnsz29IZDJ+ppBf6/LWV0+q+dtKjbZ1nTlp2akap8QOnbanaaji+ZwDJ9IiDXni2kDxoo9cbrnUONELh2yrq5r8kSrgJk1Lu1rCOWrHTzzdPcWttJ0mzEyFCOvR/bJ9G46D/s1qjYUK4UHrpBQCo4eT1zMObNbkdyRqrg7DcG0ZoDt0299txIDpOA+KbnS87CZIRP/XJmxn7MB1ngKDiKO2wswCFMAw3ApMdOK9v+sXvRDyo2Fr7gw==\"}");
        intent.putExtra("mode", "03");
        startActivity(intent);
    }

    /**
     * 判断充值金额是否正确，目前不做校验
     */
    private boolean checkPrice(String price) {
        // Accepts any string, including an empty one, so the amount check that takes effect in the
        // click handler is priceFinal > 0.
        return true;
    }
}
