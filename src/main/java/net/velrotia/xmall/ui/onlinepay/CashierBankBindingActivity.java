/*
 * Runs a screen where the user enters bank-card and identity details, requests an SMS verification
 * code, and pays an order with that card. The bank, order, amount and payment ids arrive as intent
 * extras, read in initUI, which also wires every listener. The calls must happen in order.
 * getCheckCode sends the card details to an order-init endpoint; on success it stores the returned
 * order number in orderNo and starts a countdown on the code button through handler. Only once
 * orderNo is set will the pay button call submitData, which sends that number with the typed code.
 * checkBankCard runs on its own whenever the card-number field loses focus while holding text.
 */
package net.velrotia.xmall.ui.onlinepay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.velrotia.chaim.util.ImageLoadProductUtil;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.http.util.GZipUtils;
import net.velrotia.xmall.R;
import net.velrotia.xmall.constants.Const;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CashierBankPaySuccessEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.HtmlActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.DatePickerDialog;
import net.velrotia.xmall.vo.PayInitDataVO;
import net.velrotia.xmall.vo.PayNewResultVO;

public class CashierBankBindingActivity extends BaseActivity {
    private final String TAG = CashierBankBindingActivity.class.getSimpleName();
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.iv_bank_img)
    ImageView ivBankImg;
    @Bind(R.id.tv_bank_name)
    TextView tvBankName;
    @Bind(R.id.et_bank_card_number)
    EditText etBankCardNumber;
    @Bind(R.id.et_bank_card_user_name)
    EditText etBankCardUserName;
    @Bind(R.id.et_bank_card_user_code)
    EditText etBankCardUserCode;
    @Bind(R.id.et_bank_card_cvv)
    EditText etBankCardCvv;
    @Bind(R.id.et_bank_card_term)
    TextView etBankCardTerm;
    @Bind(R.id.et_bank_card_user_phone)
    EditText etBankCardUserPhone;
    @Bind(R.id.et_bank_card_phone_code)
    EditText etBankCardPhoneCode;
    @Bind(R.id.gotoPayBtn)
    Button gotoPayBtn;
    @Bind(R.id.tv_agreement_show)
    TextView tvAgreementShow;
    @Bind(R.id.rb_type_deposit)
    RadioButton rbTypeDeposit;
    @Bind(R.id.rb_type_credit)
    RadioButton rbTypeCredit;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private String bankName;
    private String bankCode;
    /**
     * Holds the long stored under garageId in preferences, converted to a string, so a missing
     * entry gives "0". It is sent as payerId.
     */
    private String memberId;
    private ProgressDialog dialog;
    private String orderSn;
    private String orderType;
    private String paymentType;
    /**
     * Stays null until a getCheckCode response carries an order_no. gotoPayBtn refuses to submit
     * while it is empty, and submitData sends it as order_no. A later code request with a new
     * order_no overwrites it.
     */
    private String orderNo;
    private long userId;
    /**
     * Falls back to 0.0 when the extra is absent. It is sent as order_amount, actualPayAmount and
     * amount.
     */
    private double orderAmount;
    @Bind(R.id.ll_cvv)
    LinearLayout llCvv;
    @Bind(R.id.view_cvv)
    View viewCvv;
    @Bind(R.id.ll_term)
    LinearLayout llTerm;
    @Bind(R.id.view_term)
    View viewTerm;
    @Bind(R.id.get_code_btn)
    Button getCodeBtn;
    @Bind(R.id.rb_agreenment)
    CheckBox rbAgreenment;
    /**
     * Seconds left on the code button's countdown. updataData sets it to 59 and handler counts it
     * down one step per message.
     */
    private int time;
    /**
     * Falls back to 0 when the extra is absent. It is sent as paymentConfigId.
     */
    private int paymentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_bank_binding);
        ButterKnife.bind(this);
        initUI();
        initBackBtn();
    }

    /**
     * Drives the resend countdown with message code 1. Each message either decrements time, shows
     * it and posts the next message one second later, or, once time is already 0, restores the
     * button and posts nothing more. For example, updataData sets 59 and sends the first message
     * at once, so the label runs from 58 down to 0 one second apart. The message after the one
     * showing 0 re-enables the button, about 59 seconds after the code arrived.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                boolean notOver = false;
                if(time>0){
                    time--;
                    notOver = true;
                    updataTime(time);
                }else{
                    initBtn();
                }
                // The loop ends because a new message is posted only when time was decremented.
                // Messages with any other code are just passed to the superclass.
                if(notOver){
                    Message newMsg = handler.obtainMessage(1);
                    handler.sendMessageDelayed(newMsg,1000);
                }
            }
            super.handleMessage(msg);
        }
    };
    private void initUI(){
        memberId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0l));
        userId   = PreferenceUtil.getInstance(this).getUserId();
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        dialog.setCancelable(false);
        // bankCode must be present in the intent, because toLowerCase is called on it two lines
        // below, and the lower-cased code fills Const.BANK_IMG_URL to build the logo address.
        bankName = getIntent().getStringExtra("bankName");
        bankCode = getIntent().getStringExtra("bankCode");
        orderSn = getIntent().getStringExtra("orderSn");
        orderType = getIntent().getStringExtra("orderType");
        paymentType = getIntent().getStringExtra("paymentType");
        orderAmount = getIntent().getDoubleExtra("orderAmount", 0.0);
        paymentId = getIntent().getIntExtra("paymentId", 0);

        tvBankName.setText(bankName);
        String url = String.format(Const.BANK_IMG_URL, bankCode.toLowerCase());
        imageLoader.displayImage(url, ivBankImg, ImageLoadProductUtil.options, null);

        // Deposit starts selected. Each button's click listener unchecks the other and shows or
        // hides the credit-only rows, so exactly one of the two stays checked.
        rbTypeDeposit.setChecked(true);
        rbTypeDeposit.setOnCheckedChangeListener(null);
        rbTypeDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            rbTypeCredit.setChecked(false);
                onCardDeposit();
            }
        });
        rbTypeCredit.setOnCheckedChangeListener(null);
        rbTypeCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbTypeDeposit.setChecked(false);
                onCardCredit();
            }
        });
        // Called once up front so the credit-only rows start hidden, matching the checked deposit
        // button.
        onCardDeposit();

        // The checks run in a fixed order and stop at the first failure, each with its own toast:
        // agreement box, card number, name, ID number, CVV and expiry only when credit is checked,
        // phone present, then phone format through isPhoneNum. getCheckCode is called only when
        // every check passes.
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!rbAgreenment.isChecked()){
                    Toast.makeText(CashierBankBindingActivity.this, "请先同意服务协议", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etBankCardNumber.getText().toString())) {
                    Toast.makeText(CashierBankBindingActivity.this, "请填写银行卡号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etBankCardUserName.getText().toString())) {
                    Toast.makeText(CashierBankBindingActivity.this,"请填写姓名",Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etBankCardUserCode.getText().toString())) {
                    Toast.makeText(CashierBankBindingActivity.this, "请填写身份证号", Toast.LENGTH_SHORT).show();
                } else if (rbTypeCredit.isChecked() && TextUtils.isEmpty(etBankCardCvv.getText().toString())) {
                    Toast.makeText(CashierBankBindingActivity.this, "请填写CVV码", Toast.LENGTH_SHORT).show();
                } else if (rbTypeCredit.isChecked() && TextUtils.isEmpty(etBankCardTerm.getText().toString())) {
                    Toast.makeText(CashierBankBindingActivity.this, "请选择有效期", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etBankCardUserPhone.getText().toString())) {
                    Toast.makeText(CashierBankBindingActivity.this, "请填写预留手机号", Toast.LENGTH_SHORT).show();
                } else {
                    String phone = etBankCardUserPhone.getText().toString();
                    if (isPhoneNum(phone)){
                        getCheckCode();
                    }else{
                        Toast.makeText(CashierBankBindingActivity.this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        // Checks the card number with the server as soon as focus leaves the field with text in
        // it, before the user reaches the code button. An empty field sends nothing.
        etBankCardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(!hasFocus){
                    if(!TextUtils.isEmpty(etBankCardNumber.getText().toString())){
                        checkBankCard();
                    }
                }
            }
        });

        // The agreement text gets three clickable ranges, characters 2 to 16, 16 to 26 and 26 to
        // 34. Each range opens HtmlActivity on a different agreement page with sharing turned off.
        // These offsets depend on the exact text of Const.BANK_AGREEMENT_STR. If that text changes
        // length the ranges must move, and text shorter than 34 characters makes setSpan throw.
        String mShowMessage = Const.BANK_AGREEMENT_STR;
        SpannableStringBuilder mSSBuilder = new SpannableStringBuilder(mShowMessage);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(CashierBankBindingActivity.this,HtmlActivity.class);
                intent.putExtra("url", Const.BANK_TONGTONG_AGREEMENT_URL);
                intent.putExtra("isShare", false);
                startActivity(intent);
            }
        };
        mSSBuilder.setSpan(clickableSpan,2,16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Repaints its range in the primary colour and turns the underline off, so the linked
        // parts show as coloured text rather than underlined text.
        UnderlineSpan usp = new UnderlineSpan(){
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        };
        mSSBuilder.setSpan(usp, 2, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(CashierBankBindingActivity.this,HtmlActivity.class);
                intent.putExtra("url", Const.BANK_UNPAY_AGREEMENT_URL);
                intent.putExtra("isShare", false);
                startActivity(intent);
            }
        };
        mSSBuilder.setSpan(clickableSpan1, 16, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan usp1 = new UnderlineSpan(){
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        };
        mSSBuilder.setSpan(usp1, 15, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(CashierBankBindingActivity.this,HtmlActivity.class);
                intent.putExtra("url", Const.BANK_USER_AGREEMENT_URL);
                intent.putExtra("isShare", false);
                startActivity(intent);
            }
        };
        mSSBuilder.setSpan(clickableSpan2, 26, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan usp2 = new UnderlineSpan(){
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        };
        mSSBuilder.setSpan(usp2, 25, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreementShow.setText(mSSBuilder);
        // LinkMovementMethod is what passes taps to the ClickableSpans; without it the links would
        // render but not respond. The transparent highlight colour hides the background that would
        // otherwise flash on a tap.
        tvAgreementShow.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreementShow.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // The expiry field is filled only through this picker. Its text feeds the credit-card
        // checks and the valid_year and valid_month request fields.
        etBankCardTerm.setOnClickListener(new View.OnClickListener() {
            // Created once with the listener, so every picker opens on the date when the listener
            // was set up, not on the last chosen value.
            Calendar c = Calendar.getInstance();
            @Override
            public void onClick(View v) {
                DatePickerDialog dateDialog= new DatePickerDialog(CashierBankBindingActivity.this,
                        0,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The picker reports a zero-based month, so one is added and
                                // single-digit months get a leading zero. For example, monthOfYear
                                // 2 is written as year-03 and monthOfYear 10 as year-11.
                                // getCheckCode splits this text on the dash, so it must keep the
                                // year-month form.
                                int month = monthOfYear+1;
                                if(month>=10){
                                    etBankCardTerm.setText(year + "-" + month);
                                }else{
                                    etBankCardTerm.setText(year + "-0" + month);
                                }
                            }
                        },c.get(Calendar.YEAR), // 传入年份
                        c.get(Calendar.MONTH), // 传入月份
                        c.get(Calendar.DAY_OF_MONTH) // 传入天数
                );
                dateDialog.show();
            }
        });
        // Submitting needs the agreement box, a non-empty orderNo from a successful code request,
        // the same field checks as the code button, and a typed verification code. The
        // phone-format check is not repeated here. The first failing check shows its toast and
        // stops.
        gotoPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rbAgreenment.isChecked()){
                    if(TextUtils.isEmpty(orderNo))
                        Toast.makeText(CashierBankBindingActivity.this,"请先获取验证码",Toast.LENGTH_SHORT).show();
                    else if(TextUtils.isEmpty(etBankCardNumber.getText().toString()))
                        Toast.makeText(CashierBankBindingActivity.this,"请填写银行卡号",Toast.LENGTH_SHORT).show();
                    else if(TextUtils.isEmpty(etBankCardUserName.getText().toString()))
                        Toast.makeText(CashierBankBindingActivity.this,"请填写姓名",Toast.LENGTH_SHORT).show();
                    else if(TextUtils.isEmpty(etBankCardUserCode.getText().toString()))
                        Toast.makeText(CashierBankBindingActivity.this,"请填写身份证号",Toast.LENGTH_SHORT).show();
                    else if(rbTypeCredit.isChecked()&&TextUtils.isEmpty(etBankCardCvv.getText().toString()))
                        Toast.makeText(CashierBankBindingActivity.this,"请填写CVV码",Toast.LENGTH_SHORT).show();
                    else if(rbTypeCredit.isChecked()&&TextUtils.isEmpty(etBankCardTerm.getText().toString()))
                        Toast.makeText(CashierBankBindingActivity.this,"请选择有效期",Toast.LENGTH_SHORT).show();
                    else if(TextUtils.isEmpty(etBankCardUserPhone.getText().toString()))
                        Toast.makeText(CashierBankBindingActivity.this,"请填写预留手机号",Toast.LENGTH_SHORT).show();
                    else if (TextUtils.isEmpty(etBankCardPhoneCode.getText().toString())) {
                        Toast.makeText(CashierBankBindingActivity.this, "请填写手机验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        submitData();
                    }
                }else{
                    Toast.makeText(CashierBankBindingActivity.this,"请先同意服务协议",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Clearing CVV and expiry does more than tidy the display. getCheckCode adds cvv, valid_year
     * and valid_month only when those fields are non-empty, so values typed while credit was
     * selected are not sent for a deposit card.
     */
    private void onCardDeposit(){
        llCvv.setVisibility(View.GONE);
        llTerm.setVisibility(View.GONE);
        viewCvv.setVisibility(View.GONE);
        viewTerm.setVisibility(View.GONE);
        etBankCardCvv.setText("");
        etBankCardTerm.setText("");
    }
    /**
     * Only shows the rows. Any CVV or expiry entered earlier was already cleared the last time
     * onCardDeposit ran.
     */
    private void onCardCredit(){
        llCvv.setVisibility(View.VISIBLE);
        llTerm.setVisibility(View.VISIBLE);
        viewCvv.setVisibility(View.VISIBLE);
        viewTerm.setVisibility(View.VISIBLE);
    }
    /**
     * Posts the card number and amount to a shared gateway endpoint, wrapped as a url/params map
     * around the inner api path. No progress dialog is shown, and network failures produce no
     * message.
     */
    private void checkBankCard(){
        Map<String,Object> paramsMap = new HashMap<String,Object>();
        paramsMap.put("isNeedUnzip",false);
        paramsMap.put("card_no",etBankCardNumber.getText().toString());
        paramsMap.put("order_amount",orderAmount);
        Map<String,Object> map = new HashMap<>();
        map.put("url","/api/v1/fosunquickcheckcarno");
        map.put("params", paramsMap);
        new RestRequest.Builder().
                url("https://www.shop-api.example/api/tenCar/common/fee/sys.jhtml").
                method(3).
                paramJSON(map).
                clazz(PayNewResultVO.class).
                flag(TAG).
                setContext(this).
                build().
                request(new RestCallback<PayNewResultVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(PayNewResultVO vo) {
                        try {
                            if (vo.isSuccess() && vo.getData()!= null) {
                                // Only outer result code 10001 with non-empty content is read
                                // further. That content is gzip-compressed, so it is unzipped
                                // before Gson parses it. Any other code shows the outer result
                                // message, and an unsuccessful or data-less envelope shows the
                                // envelope message.
                                if(TextUtils.equals(vo.getData().getResultCode(),"10001")){
                                    if(!TextUtils.isEmpty(vo.getData().getResultContent())){
                                        String result = GZipUtils.unzipString(vo.getData().getResultContent());
                                        Gson gson = new Gson();
                                        PayNewResultVO.BankCheckResult resultVO = gson.fromJson(result,
                                                PayNewResultVO.BankCheckResult.class);
                                        if(resultVO!=null){
                                            // If the inner resp_code is not 000000 and a message
                                            // came back, the message is shown and focus returns to
                                            // the card field so the user can correct it.
                                            if(!TextUtils.isEmpty(resultVO.getResp_msg())&&!TextUtils.equals(resultVO.getResp_code(),"000000")){
                                                Toast.makeText(CashierBankBindingActivity.this,resultVO.getResp_msg(),Toast.LENGTH_SHORT).show();
                                                etBankCardNumber.requestFocus();
                                            }
                                        }


                                    }

                                }else
                                    Toast.makeText(CashierBankBindingActivity.this,vo.getData().getResultMsg(),Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CashierBankBindingActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Unzip or parse errors are only printed, so the user sees no message
                            // for them.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                    }

                    @Override
                    public void onFinish(Object... params) {
                    }
                });
    }
    /**
     * Sends orderNo and the typed verification code to the submit-pay path through the same
     * gateway wrapper as checkBankCard. The progress dialog shows from onStart until onFinish. The
     * response is unwrapped the same way: outer code 10001, gzip content, then the parsed inner
     * resp_code.
     */
    private void submitData(){
        Map<String,Object> paramsMap = new HashMap<String,Object>();
        paramsMap.put("isNeedUnzip", false);
        paramsMap.put("order_no",orderNo);
        paramsMap.put("verify_code",etBankCardPhoneCode.getText().toString());
        paramsMap.put("token","");
        Map<String,Object> map = new HashMap<>();
        map.put("url","/api/v1/fosunquickpaysubmitpay");
        map.put("params", paramsMap);
        new RestRequest.Builder().
                url("https://www.shop-api.example/api/tenCar/common/fee/sys.jhtml").
                method(3).
                paramJSON(map).
                clazz(PayNewResultVO.class).
                flag(TAG).
                setContext(this).
                build().
                request(new RestCallback<PayNewResultVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(PayNewResultVO vo) {
                        try {
                            if (vo.isSuccess() && vo.getData()!= null) {
                                if(TextUtils.equals(vo.getData().getResultCode(),"10001")){
                                    if(!TextUtils.isEmpty(vo.getData().getResultContent())&&
                                            !TextUtils.isEmpty(vo.getData().getResultContent())){
                                        String result = GZipUtils.unzipString(vo.getData().getResultContent());
                                        Gson gson = new Gson();
                                        PayNewResultVO.BankCheckResult resultVO = gson.fromJson(result,
                                                PayNewResultVO.BankCheckResult.class);
                                        if(resultVO!=null){
                                            if(!TextUtils.isEmpty(resultVO.getResp_msg())&&
                                                    !TextUtils.equals(resultVO.getResp_code(),"000000")){
                                                // resp_code 400059 replaces the server message with
                                                // a prompt to request a new code and submit again.
                                                // Any other non-success code shows the server's own
                                                // message.
                                                if(TextUtils.equals(resultVO.getResp_code(),"400059")){
                                                    Toast.makeText(CashierBankBindingActivity.this,
                                                            "验证码已失效,请重新获取验证码重新提交",Toast.LENGTH_SHORT).show();
                                                }else
                                                    Toast.makeText(CashierBankBindingActivity.this,resultVO.getResp_msg(),Toast.LENGTH_SHORT).show();
                                            }else if(TextUtils.equals(resultVO.getResp_code(),"000000")){
                                                // On 000000 the nested apply response, itself a JSON
                                                // string, is parsed a second time. Status 1 posts a
                                                // CashierBankPaySuccessEvent and closes this screen.
                                                // Status 2 opens CashierBankPayWaitActivity and
                                                // closes this screen. Any other status leaves the
                                                // screen open with no message.
                                                String sumpay_order_apply_response = resultVO.getSumpay_order_apply_response();
                                                if(!TextUtils.isEmpty(sumpay_order_apply_response)){
                                                    Gson gson1 = new Gson();
                                                    PayNewResultVO.BankApplyResult applyResultVO = gson1.fromJson(sumpay_order_apply_response,
                                                            PayNewResultVO.BankApplyResult.class);
                                                    if(applyResultVO!=null){
                                                        if(TextUtils.equals(applyResultVO.getStatus(),"1")){
                                                            BusProvider.getInstance().post(new CashierBankPaySuccessEvent(1));
                                                            CashierBankBindingActivity.this.finish();
                                                        }else if(TextUtils.equals(applyResultVO.getStatus(),"2")){
                                                            Intent intent = new Intent(CashierBankBindingActivity.this,CashierBankPayWaitActivity.class);
                                                            startActivity(intent);
                                                            CashierBankBindingActivity.this.finish();
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }else
                                    Toast.makeText(CashierBankBindingActivity.this,vo.getData().getResultMsg(),Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CashierBankBindingActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(CashierBankBindingActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... params) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                });
    }
    /**
     * Starts the order through the payment-init endpoint. extraParam carries the card and identity
     * details, and the outer map carries the payment config, payer, amount, order type and payment
     * type. card_type is 0 when deposit is checked and 1 otherwise. Unlike the other two requests,
     * this response's parameterString is parsed as JSON directly, without unzipping.
     */
    private void getCheckCode(){
        Map<String,Object> extraParamMap = new HashMap<String,Object>();
        extraParamMap.put("actualPayAmount",orderAmount);
        extraParamMap.put("realname",etBankCardUserName.getText().toString());
        extraParamMap.put("card_type",rbTypeDeposit.isChecked()?0:1);
        extraParamMap.put("bank_code",bankCode);
        extraParamMap.put("card_no",etBankCardNumber.getText().toString());
        extraParamMap.put("id_no",etBankCardUserCode.getText().toString());
        extraParamMap.put("mobile_no",etBankCardUserPhone.getText().toString());
        if(!TextUtils.isEmpty(etBankCardCvv.getText().toString()))
            extraParamMap.put("cvv",etBankCardCvv.getText().toString());
        if(!TextUtils.isEmpty(etBankCardTerm.getText().toString())){
            // The picker writes year-month, so index 0 is the year and index 1 the month. Text
            // without a dash would throw at index 1, and the catch-free setup here would let that
            // escape the click handler.
            String[] mapValues = etBankCardTerm.getText().toString().split("-");
            extraParamMap.put("valid_year", mapValues[0]);
            extraParamMap.put("valid_month", mapValues[1]);
        }
        Map<String,Object> paramsMap = new HashMap<String,Object>();
        paramsMap.put("paymentConfigId",paymentId);
        paramsMap.put("payerType","garage");
        paramsMap.put("payerId",memberId);
        paramsMap.put("amount",orderAmount);
        if(!TextUtils.isEmpty(orderType))
            paramsMap.put("orderType",orderType);
        // orderSn is sent only when it is non-empty.
        if(!TextUtils.isEmpty(orderSn)){
            if(TextUtils.equals(paymentType,"garageAPP")&&TextUtils.equals(orderType,"garageShipOrder")){
                // ship orders paid from the garage app are sent without orderSn
            }else
                paramsMap.put("orderSn",orderSn);
        }
        paramsMap.put("paymentType",paymentType);
        // logged before the card details are attached
        Logger.i(paramsMap.toString());
        paramsMap.put("extraParam",extraParamMap);
        new RestRequest.Builder().
                url("https://www.shop-api.example/api/payment/web/order/init.jhtml").
                method(3).
                paramJSON(paramsMap).
                clazz(PayInitDataVO.class).
                flag(TAG).
                setContext(this).
                build().
                request(new RestCallback<PayInitDataVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(PayInitDataVO vo) {
                        try {
                            if (vo.isSuccess()) {
                                if(vo.getData() != null && !TextUtils.isEmpty(vo.getData().getParameterString())){
                                    Gson gson = new Gson();
                                    PayNewResultVO.BankCheckResult resultVO = gson.fromJson(vo.getData().getParameterString(),
                                            PayNewResultVO.BankCheckResult.class);
                                    if(resultVO!=null){
                                        // The else branch runs when resp_code is 000000, and also
                                        // when a non-success code comes with no message. There the
                                        // nested apply response is parsed, and only a non-empty
                                        // order_no is stored and starts the countdown. Without an
                                        // order_no nothing is shown and orderNo keeps its earlier
                                        // value.
                                        if(!TextUtils.equals(resultVO.getResp_code(),"000000")&&
                                                !TextUtils.isEmpty(resultVO.getResp_msg())){
                                            Toast.makeText(CashierBankBindingActivity.this,resultVO.getResp_msg(),Toast.LENGTH_SHORT).show();
                                        }else{
                                            String sumpay_order_apply_response = resultVO.getSumpay_order_apply_response();
                                            if(!TextUtils.isEmpty(sumpay_order_apply_response)){
                                                Gson gson1 = new Gson();
                                                PayNewResultVO.BankApplyResult applyResultVO = gson1.fromJson(sumpay_order_apply_response,
                                                        PayNewResultVO.BankApplyResult.class);
                                                if(applyResultVO!=null && !TextUtils.isEmpty(applyResultVO.getOrder_no())){
                                                    orderNo = applyResultVO.getOrder_no();
                                                    updataData();
                                                }
                                            }

                                        }

                                    }

                                }
                            } else {
                                Toast.makeText(CashierBankBindingActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        // Network failures are reported to the user.
                        Toast.makeText(CashierBankBindingActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... params) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                });
    }
    /**
     * Disables the code button so no repeat request can be sent while the countdown runs. The
     * first message is sent at once, so the label shows 58 right away.
     */
    private void updataData(){
        getCodeBtn.setEnabled(false);
        time = 59;
        Message msg = handler.obtainMessage(1);
        handler.sendMessage(msg);
    }
    private void updataTime(int time){
        getCodeBtn.setText(time+"秒后重新获取");
        getCodeBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
    }
    /**
     * Runs when the countdown reaches 0 and makes the button usable again.
     */
    private void initBtn(){
        getCodeBtn.setText("重新获取");
        getCodeBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
        getCodeBtn.setEnabled(true);
    }
    /**
     * Accepts exactly 11 digits starting with 1: the pattern fixes the first digit, then adds two
     * more and eight more. For example, 12345678901 passes, while a 10-digit number or one
     * starting with 2 fails. Empty or null input returns false before the pattern is compiled.
     */
    private boolean isPhoneNum(String number){
        String num = "^(1[0-9][0-9])\\d{8}$";
        if (TextUtils.isEmpty(number)){
            return false;
        }else {
            return Pattern.compile(num).matcher(number).matches();
        }
    }
}
