/*
 * Lets the user pay freight for a quantity of products out of their freight balance, and links to
 * the recharge screen. On create, the views are bound, the progress dialog and click handlers are
 * set up, and loadInfo fetches the member record to show the current balance. Tapping save checks
 * that both fields are filled and calls initData, which posts the payment. The two requests share
 * one progress dialog, shown in each onStart and dismissed in each onFinish.
 */
package net.velrotia.xmall.ui.mycenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.MapBean;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.MemberVO;

public class MyFreightPayActivity extends BaseActivity {
    private static final String TAG = MyFreightPayActivity.class.getSimpleName();
    private ProgressDialog dialog;

    private Long userId;

    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null before that call.
     */
    @Bind(R.id.productNumText)
    EditText productNumText;
    @Bind(R.id.productFreightText)
    EditText productFreightText;
    @Bind(R.id.saveBtn)
    Button saveBtn;
    @Bind(R.id.freightBalanceText)
    TextView freightBalanceText;
    @Bind(R.id.freightRechargeText)
    TextView freightRechargeText;
    /**
     * Starts empty and holds the balance text once loadInfo succeeds; here it is only displayed.
     */
    private String freightBalanceStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_freight_pay);
        initBackBtn();
        // Must come after setContentView, so the views exist, and before initUI, which sets
        // listeners on saveBtn and freightRechargeText.
        ButterKnife.bind(this);
        initUI();
        loadInfo();
    }

    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        userId = PreferenceUtil.getInstance(this).getUserId();
        // Only checks that the fields are not empty: there is no numeric parse and no balance
        // comparison here, so the server reply alone decides whether the payment goes through.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 商品数量
                if (TextUtils.isEmpty(productNumText.getText().toString())) {
                    Toast.makeText(MyFreightPayActivity.this, "商品数量不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 运费金额
                if (TextUtils.isEmpty(productFreightText.getText().toString())) {
                    Toast.makeText(MyFreightPayActivity.this, "运费金额不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                initData();
            }
        });

        // setFlags replaces every paint flag with the underline flag alone, rather than adding it
        // to the existing ones.
        freightRechargeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        freightRechargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyFreightPayActivity.this, MyDepositFreightRechargeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends the user id, quantity and freight amount as raw field text in the query string with
     * method(1). On success it closes the screen; otherwise it shows the server message or the
     * error text.
     */
    private void initData() {
        String url = String.format("https://www.parts-mall.example/api/members/finance/freight/payment.jhtml?userId=%1$s&quantity=%2$s&freight=%3$s",
                userId, productNumText.getText().toString(),productFreightText.getText().toString());

        final RestRequest restRequest = new RestRequest.Builder<BaseVO>()
                .url(url).method(1).clazz(BaseVO.class)
                .flag(TAG).setContext(MyFreightPayActivity.this)
                .build();
        restRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                if (baseVO.isSuccess()) {
                    Toast.makeText(MyFreightPayActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(MyFreightPayActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(MyFreightPayActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Same member request as the transfer screen, but here the balance is only shown, never
     * compared with the amount entered.
     */
    public void loadInfo() {
        Long userId = PreferenceUtil.getInstance(this).getUserId();
        RestRequest restRequest = new RestRequest.Builder<MemberVO>()
                .url("https://www.parts-mall.example/api/members/myinfo.jhtml").method(2).params(
                        new MapBean(
                                "userId", userId,
                                "packName", getPackageName()
                        )
                ).clazz(MemberVO.class)
                .flag(TAG).setContext(MyFreightPayActivity.this)
                .build();
        restRequest.request(new RestCallback<MemberVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(MemberVO vo) {
                if (vo.isSuccess()) {
                    freightBalanceStr = String.valueOf(vo.getData().getFreightBalance());
                    freightBalanceText.setText(freightBalanceStr);
                } else {
                    Toast.makeText(MyFreightPayActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(MyFreightPayActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

    }

}
