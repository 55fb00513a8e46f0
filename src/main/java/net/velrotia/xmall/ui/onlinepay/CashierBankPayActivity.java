/*
 * Collects the card holder's name and ID number for a bound bank card, requests an SMS
 * verification code, and submits the payment with that code. onCreate binds the views, and initUI
 * reads the order details from the launching Intent, builds the tappable agreement text and
 * installs the two button listeners. getCheckCode posts an init request whose reply supplies the
 * order number kept in orderNo and starts a countdown on the handler; submitData then sends
 * orderNo with the typed code. Depending on the result it posts a CashierBankPaySuccessEvent and
 * closes, opens CashierBankPayWaitActivity, or shows a toast.
 */
package net.velrotia.xmall.ui.onlinepay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.GZipUtils;
import net.velrotia.xmall.R;
import net.velrotia.xmall.constants.Const;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CashierBankPaySuccessEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.HtmlActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.PayInitDataVO;
import net.velrotia.xmall.vo.PayNewResultVO;

public class CashierBankPayActivity extends BaseActivity {
    private final String TAG = CashierBankPayActivity.class.getSimpleName();

    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.et_bank_card_user_name)
    EditText etBankCardUserName;
    @Bind(R.id.et_bank_card_user_code)
    EditText etBankCardUserCode;
    @Bind(R.id.et_bank_card_phone_code)
    EditText etBankCardPhoneCode;
    @Bind(R.id.get_code_btn)
    Button getCodeBtn;
    @Bind(R.id.gotoPayBtn)
    Button gotoPayBtn;
    @Bind(R.id.tv_agreement_show)
    TextView tvAgreementShow;
    @Bind(R.id.rb_agreenment)
    CheckBox rbAgreenment;

    /**
     * Seconds left on the code-request countdown; set to 59 by updataData and lowered by one on
     * each handler tick.
     */
    private int time;
    /**
     * Optional JSON object of string pairs from the Intent, merged into extraParam by
     * getCheckCode.
     */
    private String paramsStr;
    private String bankId;// 绑定卡ID
    private String bankName;// 开户银行名称
    private String bankCode;// 开户银行代码
    private String cardType;
    /**
     * Defaults to 0 when the Intent lacks it; sent both as actualPayAmount inside extraParam and
     * as amount at the top level.
     */
    private double orderAmount;// 待支付的订单金额
    /**
     * Sent as paymentConfigId; defaults to 0 when the extra is absent.
     */
    private int paymentId;// 银行支付ID
    private String paymentType;
    private String orderType;
    private String orderSn;

    /**
     * 会员ID
     */
    private String memberId;
    /**
     * 员工ID
     */
    private long userId;

    /**
     * Shared by both requests: shown in onStart and dismissed in onFinish, and not cancelable, so
     * the user waits for each reply.
     */
    private ProgressDialog dialog;
    /**
     * Set only by a getCheckCode reply that carries a non-empty order number; submitData sends
     * whatever value it holds, which stays null until then.
     */
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_bank_pay);
        // Binding must follow setContentView, since the generated binder requires every annotated
        // view to exist in the inflated layout.
        ButterKnife.bind(this);

        initUI();
        initBackBtn();
    }

    private void initUI() {
        // The member id is the stored garageId long turned into text, so a missing preference
        // yields "0".
        memberId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId",0));
        userId = PreferenceUtil.getInstance(this).getUserId();

        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        dialog.setCancelable(false);

        // All order details come from the launching Intent; a missing string extra leaves its
        // field null.
        cardType = getIntent().getStringExtra("cardType");
        bankId = getIntent().getStringExtra("bankId");
        bankName = getIntent().getStringExtra("bankName");
        bankCode = getIntent().getStringExtra("bankCode");
        orderSn = getIntent().getStringExtra("orderSn");
        paymentType = getIntent().getStringExtra("paymentType");
        orderType = getIntent().getStringExtra("orderType");
        paramsStr = getIntent().getStringExtra("paramsStr");
        orderAmount = getIntent().getDoubleExtra("orderAmount", 0);
        paymentId = getIntent().getIntExtra("paymentId", 0);

        //设置TextView内容
        String bankStr = Const.BANK_AGREEMENT_STR;
        // Three clickable ranges, characters 2 to 16, 16 to 26 and 26 to 34 of
        // Const.BANK_AGREEMENT_STR, each open HtmlActivity on a different agreement URL with
        // sharing off; the text must be at least 34 characters long or setSpan throws.
        SpannableStringBuilder setAgreenmentText = new SpannableStringBuilder(bankStr);
        setAgreenmentText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(CashierBankPayActivity.this, HtmlActivity.class);
                intent.putExtra("url", Const.BANK_TONGTONG_AGREEMENT_URL);
                intent.putExtra("isShare", false);
                startActivity(intent);
            }
        }, 2, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colors the linked range in the primary color and turns the underline off.
        setAgreenmentText.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);   //设置是否显示下划线
                return;
            }
        }, 2, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        setAgreenmentText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(CashierBankPayActivity.this, HtmlActivity.class);
                intent.putExtra("url", Const.BANK_UNPAY_AGREEMENT_URL);
                intent.putExtra("isShare", false);
                startActivity(intent);
            }
        }, 16, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colors characters 15 to 26, one character before the clickable range that starts at 16.
        setAgreenmentText.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);   //设置是否显示下划线
                return;
            }
        }, 15, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        setAgreenmentText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(CashierBankPayActivity.this, HtmlActivity.class);
                intent.putExtra("url", Const.BANK_USER_AGREEMENT_URL);
                intent.putExtra("isShare", false);
                startActivity(intent);
            }
        }, 26, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colors characters 25 to 34, one character before the clickable range that starts at 26.
        setAgreenmentText.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);   //设置是否显示下划线
                return;
            }
        }, 25, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        tvAgreementShow.setText(setAgreenmentText);
        // LinkMovementMethod is what lets the ClickableSpans react to taps; without it the text is
        // only drawn.
        tvAgreementShow.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped range from flashing a background color.
        tvAgreementShow.setHighlightColor(getResources().getColor(android.R.color.transparent));

        // Requesting a code needs only the name and ID number; the first empty field shows a toast
        // and no request is sent.
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etBankCardUserName.getText().toString())) {
                    Toast.makeText(CashierBankPayActivity.this, "请填写姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(etBankCardUserCode.getText().toString())) {
                    Toast.makeText(CashierBankPayActivity.this, "请填写身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 获取验证码
                getCheckCode();
            }
        });
        // Paying also needs the SMS code; the checks run in the order name, ID number, code, so
        // only the first missing field is reported.
        gotoPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etBankCardUserName.getText().toString())) {
                    Toast.makeText(CashierBankPayActivity.this, "请填写姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(etBankCardUserCode.getText().toString())) {
                    Toast.makeText(CashierBankPayActivity.this, "请填写身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(etBankCardPhoneCode.getText().toString())) {
                    Toast.makeText(CashierBankPayActivity.this, "请填写手机验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 提交数据
                submitData();
            }
        });

    }

    /**
     * Submits the typed verification code against orderNo from getCheckCode; the inner API path
     * goes in the url entry and the fields in params, wrapped in one JSON body posted to a fixed
     * address.
     */
    private void submitData() {
        //初始化参数
        Map extraParams = new HashMap();
        extraParams.put("isNeedUnzip",false);
        extraParams.put("order_no",orderNo);
        extraParams.put("verify_code",etBankCardPhoneCode.getText().toString());
        extraParams.put("token","");


        Map paramsJson = new HashMap();
        paramsJson.put("url","/api/v1/fosunquickpaysubmitpay");
        paramsJson.put("params", extraParams);

        String url = "https://pay.example/api/tenCar/common/fee/sys.jhtml";

        // Both requests use RestRequest method code 3 and tag TAG; this reply is parsed into
        // PayNewResultVO.
        RestRequest request = new RestRequest.Builder<PayNewResultVO>()
                .url(url)
                .method(3)
                .paramJSON(paramsJson)
                .clazz(PayNewResultVO.class)
                .flag(TAG)
                .setContext(CashierBankPayActivity.this)
                .build();
        request.request(new RestCallback<PayNewResultVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(PayNewResultVO data) {
                try {
                    // The reply is checked in layers: outer success and non-null data, then result
                    // code "10001", then the unzipped resultContent parsed as BankCheckResult,
                    // then its sumpay_order_apply_response parsed as BankApplyResult, whose status
                    // picks the outcome.
                    if (data.isSuccess() && data.getData() != null) {
                        if (TextUtils.equals(data.getData().getResultCode(), "10001")) {
                            if (!TextUtils.isEmpty(data.getData().getResultContent()) && !TextUtils.isEmpty(data.getData().getResultContent())) {
                                // resultContent goes through GZipUtils.unzipString before Gson
                                // parses it as JSON.
                                String resultStr = GZipUtils.unzipString(data.getData().getResultContent());
                                PayNewResultVO.BankCheckResult checkResult = new Gson().fromJson(resultStr, PayNewResultVO.BankCheckResult.class);
                                if (checkResult != null) {
                                    // This test passes on resp_code "000000" or on an empty
                                    // resp_msg, but the next step still requires "000000", so an
                                    // empty message with any other code ends with no toast.
                                    if (TextUtils.isEmpty(checkResult.getResp_msg()) || TextUtils.equals(checkResult.getResp_code(), "000000")) {
                                        if (TextUtils.equals(checkResult.getResp_code(), "000000")) {
                                            String strResult = checkResult.getSumpay_order_apply_response();
                                            if (!TextUtils.isEmpty(strResult)) {
                                                PayNewResultVO.BankApplyResult applyResult = new Gson().fromJson(strResult, PayNewResultVO.BankApplyResult.class);
                                                if (applyResult != null) {
                                                    // Status "1" posts event value 1 and closes; status
                                                    // "2" opens the waiting screen and closes; any other
                                                    // status leaves this screen open with no message.
                                                    if (TextUtils.equals(applyResult.getStatus(), "1")) {
                                                        // 支付成功
                                                        BusProvider.getInstance().post(new CashierBankPaySuccessEvent(1));
                                                        finish();
                                                    } else if (TextUtils.equals(applyResult.getStatus(), "2")) {
                                                        Intent intent = new Intent(CashierBankPayActivity.this,CashierBankPayWaitActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Code "400059" gets a fixed message asking for a new
                                        // code; any other code shows the server's resp_msg.
                                        if (TextUtils.equals(checkResult.getResp_code(), "400059")) {
                                            Toast.makeText(CashierBankPayActivity.this, "验证码已失效,请重新获取验证码重新提交", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(CashierBankPayActivity.this, checkResult.getResp_msg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(CashierBankPayActivity.this, data.getData().getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CashierBankPayActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception E){
                    E.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(CashierBankPayActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                // Dismisses only while the dialog is showing.
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }

        });
    }

    /**
     * Builds the init request for the bound card: card number, mobile, cvv and validity are sent
     * empty, and the card is named by bind_card_id alongside the typed name and ID number.
     */
    private void getCheckCode() {
        //初始化参数
        Map extPMap1 = new HashMap();
        extPMap1.put("actualPayAmount", orderAmount);// 待支付的订单金额
        extPMap1.put("realname", etBankCardUserName.getText().toString());
        extPMap1.put("card_type",cardType);// 卡类型
        extPMap1.put("bank_code",bankCode);// 开户银行代码
        extPMap1.put("card_no","");// 银行卡号
        extPMap1.put("id_no", etBankCardUserCode.getText().toString());// 身份证号
        extPMap1.put("mobile_no","");// 手机号
        extPMap1.put("bind_card_id",bankId); // 绑定卡ID
        extPMap1.put("cvv","");
        extPMap1.put("valid_year","");
        extPMap1.put("valid_month","");

        // Entries from paramsStr are added last, so they replace any default under the same key;
        // for example {"mobile_no":"x"} overrides the empty mobile_no.
        if (!TextUtils.isEmpty(paramsStr)) {
            Map newMap = new Gson().fromJson(paramsStr, new TypeToken<Map<String, String>>() {
            }.getType());
            if (newMap != null && newMap.size() != 0) {
                // 加入特有参数
                extPMap1.putAll(newMap);
            }
        }

        Map paramsJson = new HashMap();
        paramsJson.put("paymentConfigId",paymentId);// 银行 ID
        paramsJson.put("payerType","garage");
        paramsJson.put("payerId",memberId);// 会员ID
        paramsJson.put("amount",orderAmount); // 金额
        if (!TextUtils.isEmpty(orderType)) {
            paramsJson.put("orderType",orderType);
        }

        if (!TextUtils.isEmpty(orderSn)) {
            // For paymentType garageAPP with orderType garageShipOrder the orderSn is left out
            // even when present; in every other case a non-empty orderSn is sent.
            if (TextUtils.equals(paymentType, "garageAPP") && TextUtils.equals(orderType,"garageShipOrder")) {
                // 此情况不传 orderSn
            } else {
                paramsJson.put("orderSn", orderSn);
            }
        }

        // paymentType is put even when null, while orderType and orderSn are skipped when empty.
        paramsJson.put("paymentType",paymentType);
        paramsJson.put("extraParam", extPMap1);

        String url = "https://pay.example/api/payment/web/order/init.jhtml";
        RestRequest request = new RestRequest.Builder<PayInitDataVO>()
                .url(url)
                .method(3)
                .paramJSON(paramsJson)
                .clazz(PayInitDataVO.class)
                .flag(TAG)
                .setContext(CashierBankPayActivity.this)
                .build();
        request.request(new RestCallback<PayInitDataVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(PayInitDataVO data) {
                try {
                    if (data.isSuccess()) {
                        if (data.getData() != null) {
                            if (!TextUtils.isEmpty(data.getData().getParameterString())) {
                                // Unlike submitData, parameterString is parsed directly without
                                // unzipping, and either resp_code "000000" or an empty resp_msg is
                                // enough to go on and read the order number.
                                PayNewResultVO.BankCheckResult checkResult = new Gson().fromJson(data.getData().getParameterString(), PayNewResultVO.BankCheckResult.class);
                                if (checkResult != null) {
                                    if (TextUtils.equals(checkResult.getResp_code(), "000000") || TextUtils.isEmpty(checkResult.getResp_msg())) {
                                        String strResult = checkResult.getSumpay_order_apply_response();
                                        if (!TextUtils.isEmpty(strResult)) {
                                            PayNewResultVO.BankApplyResult applyResult = new Gson().fromJson(strResult, PayNewResultVO.BankApplyResult.class);
                                            // Only a non-empty order_no replaces orderNo and
                                            // starts the countdown; otherwise the button stays
                                            // enabled and no message is shown.
                                            if (applyResult != null && !TextUtils.isEmpty(applyResult.getOrder_no())) {
                                                orderNo = applyResult.getOrder_no();
                                                // 开始倒计时
                                                updataData();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(CashierBankPayActivity.this, checkResult.getResp_msg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(CashierBankPayActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception E){
                    E.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(CashierBankPayActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }

        });
    }

    /**
     * Disables the code button and posts the first tick at once; the handler schedules every later
     * tick itself.
     */
    private void updataData() {
        getCodeBtn.setEnabled(false);
        time = 59;
        Message msg = handler.obtainMessage(1);
        handler.sendMessage(msg);
    }

    /**
     * Each message 1 either lowers time and reschedules itself one second later, or, once time is
     * 0, restores the button and stops. Starting at 59, the first tick shows 58 and the label
     * counts down to 0; the reset comes one tick later, about 59 seconds after the start.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    boolean isGoing = false;
                    if (time > 0) {
                        isGoing = true;
                        time--;
                        updataTime(time);
                    } else {
                        initBtn();
                        isGoing = false;
                    }
                    if (isGoing) {
                        Message msgMessage = handler.obtainMessage(1);
                        handler.sendMessageDelayed(msgMessage, 1000);// send message
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Takes the remaining seconds, so with time 30 the label reads "30秒后重新获取".
     */
    private void updataTime(int time) {
        getCodeBtn.setText(time + "秒后重新获取");
        getCodeBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Runs when the countdown reaches 0; re-enabling the button lets the user request a new code.
     */
    private void initBtn() {
        // 重新获取验证码
        getCodeBtn.setText("重新获取");
        getCodeBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
        getCodeBtn.setEnabled(true);
    }

}
