/*
 * Pays an order from the member's account balance using a payment password. Order details arrive
 * as intent extras. The submit button checks that a password was typed, then posts it with the
 * stored user id, order id and amount. A successful reply opens the order submit screen,
 * broadcasts a pay-finished action and closes this screen. While the request runs, a progress
 * dialog shows and the button is disabled; tapping the underlined label toggles a help text.
 */
package net.velrotia.xmall.ui.mall;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.order.OrderSubmitActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.PayMyAccountVO;

public class PayMyAccountActivity extends BaseActivity{

    private static final String TAG = PayMyAccountActivity.class.getSimpleName();

    private String priceFormat;
    private String totalPrice;
    private String orderId;
    private String sn;

    private TextView descriptionText;
    private EditText passwordPay;
    private Button submitPayBtn;
    private TextView snText;
    private TextView totalPriceText;
    private TextView passwordWhat;
    private LinearLayout layoutDescription;
    private ProgressDialog dialog;

    private boolean isShowDescription = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_my_account);

        initBackBtn();
        // initData must run first, because initUI displays the sn and the formatted total read
        // there.
        initData();
        initUI();
    }

    private void initData() {

        priceFormat = getResources().getString(R.string.price);
        // totalPrice stays a string: it is formatted for display and also sent unchanged as the
        // order amount.
        totalPrice = getIntent().getStringExtra("totalPrice");
        orderId = getIntent().getStringExtra("orderId");
        sn = getIntent().getStringExtra("sn");
    }

    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        submitPayBtn = (Button) findViewById(R.id.submitPayBtn);
        submitPayBtn.setOnClickListener(new PayMyAccountOnClickListener());

        descriptionText = (TextView) findViewById(R.id.descriptionText);
        passwordPay = (EditText) findViewById(R.id.passwordPay);

        snText = (TextView) findViewById(R.id.snText);
        snText.setText(sn);

        totalPriceText = (TextView) findViewById(R.id.totalPriceText);
        totalPriceText.setText(String.format(priceFormat, totalPrice));

        passwordWhat = (TextView) findViewById(R.id.passwordWhat);
        // setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
        // turned back on in the next step.
        passwordWhat.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        passwordWhat.getPaint().setAntiAlias(true);
        passwordWhat.setOnClickListener(new PayMyAccountOnClickListener());
        layoutDescription = (LinearLayout) findViewById(R.id.layoutDescription);
    }

    /**
     * The caller reads memberUserId from preferences; the response's success flag decides between
     * leaving the screen and showing the server message.
     */
    private void submitPay(long memberUserId, String password) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("memberUserId", memberUserId);
        map.put("orderId", orderId);
        map.put("orderAmount", totalPrice);
        map.put("password", password);

        RestRequest<PayMyAccountVO> request = new RestRequest.Builder<PayMyAccountVO>()
                .url("https://www.partsmall.example/api/orders/balancePay.jhtml")
                .method(2)
                .params(map)
                .clazz(PayMyAccountVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<PayMyAccountVO>() {
            @Override
            public void onStart() {
                dialog.show();
                // Disabling the button for the duration of the request stops repeated taps from
                // submitting a second payment.
                submitPayBtn.setEnabled(false);
            }

            @Override
            public void onSuccess(PayMyAccountVO payMyAccountVO) {
                if(payMyAccountVO.isSuccess()) {
                    Intent intent = new Intent(PayMyAccountActivity.this, OrderSubmitActivity.class);
                    intent.putExtra("totalPrice", totalPrice);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("name", "name");
                    intent.putExtra("sn", sn);
                    startActivity(intent);

                    // The broadcast carries only the action and no extras; any receiver registered
                    // for that action is told the payment finished.
                    Intent broadcast = new Intent();
                    broadcast.setAction("velrotia.xmall.orderPayFinish");
                    sendBroadcast(broadcast);

                    // Finishing after starting the next screen removes the payment screen from the
                    // back stack.
                    finish();
                }else {
                    Toast.makeText(PayMyAccountActivity.this, payMyAccountVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Request failures show a fixed message instead of the exception text.
                Toast.makeText(PayMyAccountActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                // The dialog is dismissed only if it is showing; the button is re-enabled whatever
                // the outcome.
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }
                submitPayBtn.setEnabled(true);
            }
        });
    }

    private class PayMyAccountOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.submitPayBtn:

                    String password = passwordPay.getText().toString();
                    // An empty password is rejected here and no request is sent.
                    if(password == null || password.equals("")){
                        Toast.makeText(PayMyAccountActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                    }else{
                        long userId = PreferenceUtil.getInstance(PayMyAccountActivity.this).getUserId();
                        /**
                         * 提交密码到服务器验证
                         */
                        submitPay(userId, password);

                    }
                    break;

                // Each tap on the label flips the help text between shown and hidden.
                case R.id.passwordWhat:

                    /**
                     * 提示支付密码信息
                     */
                    if(layoutDescription.getVisibility() == View.VISIBLE) {
                        layoutDescription.setVisibility(View.GONE);
                    }else {
                        layoutDescription.setVisibility(View.VISIBLE);
                    }
                    break;

            }
        }
    }
}
