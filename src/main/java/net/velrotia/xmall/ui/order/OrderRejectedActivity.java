/*
 * Shows the audit result of a rejected order item and lets the user confirm it. initUI reads the
 * intent extras and resolves a key/value text pair inside each row layout; it must run before
 * initData because the request callbacks touch those views. initData fetches the audit info, and
 * on success updateData fills the rows, stores the server's rejectOrderId and wires the confirm
 * button. Confirming through a dialog calls confirmData, which posts that id; on success the
 * activity returns result code 1 with a status extra of "success".
 */
package net.velrotia.xmall.ui.order;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.OrderRejectedVO;

public class OrderRejectedActivity extends BaseActivity {
    /**
     * Passed as the flag of both requests made by this screen.
     */
    private static final String TAG = OrderReturnResultActivity.class.getSimpleName();

    private LinearLayout rejectedGoodName,rejectedGoodBuyNum,rejectedGoodBuyPrice,rejectedGoodReason,
            rejectedGoodResult,rejectedGoodMoneyReal,btnLayout;
    private Button confirmBtn;
    private TextView textKeyName,textValueName,
            textKeyBuyNum,textValueBuyNum,
            textKeyBuyPrice,textValueBuyPrice,
            textKeyReason,textValueReason,
            textKeyResult,textValueResult,
            textKeyMoneyReal,textValueMoneyReal;
    private ScrollView scrollLayout;
    private RelativeLayout acLoding;
    private ProgressDialog dialog;

    /**
     * orderItemId comes from the intent and is sent to the info request. rejectOrderId is taken
     * from the server reply and is the only parameter of the confirm request.
     */
    private int orderItemId,rejectOrderId;
    private long userId;
    private String priceStr;
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_rejected);
        initUI();
        initData();
    }

    private void initUI() {
        priceStr = getResources().getString(R.string.price);
        // A missing extra yields 0, which is still sent in the info request.
        orderItemId = getIntent().getIntExtra("orderItemId",0);
        status = getIntent().getStringExtra("status");
        // The user id is read from shared preferences, using the given fallback when none is
        // stored.
        userId = PreferenceUtil.getInstance(this).get().getLong("userId",1L);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        rejectedGoodName = (LinearLayout)findViewById(R.id.rejectedGoodName);
        rejectedGoodBuyNum = (LinearLayout)findViewById(R.id.rejectedGoodBuyNum);
        rejectedGoodBuyPrice  = (LinearLayout)findViewById(R.id.rejectedGoodBuyPrice);
        rejectedGoodReason = (LinearLayout)findViewById(R.id.rejectedGoodReason);
        rejectedGoodResult = (LinearLayout)findViewById(R.id.rejectedGoodResult);
        rejectedGoodMoneyReal = (LinearLayout)findViewById(R.id.rejectedGoodMoneyReal);
        confirmBtn = (Button)findViewById(R.id.confirmBtn);
        acLoding = (RelativeLayout)findViewById(R.id.acLoding);
        scrollLayout = (ScrollView)findViewById(R.id.scrollLayout);
        btnLayout = (LinearLayout)findViewById(R.id.btnLayout);

        // Every row layout contains children with the same textKey and textValue ids, so each
        // lookup is scoped to its row to get that row's own pair.
        textKeyName = (TextView)rejectedGoodName.findViewById(R.id.textKey);
        textKeyBuyNum = (TextView)rejectedGoodBuyNum.findViewById(R.id.textKey);
        textKeyBuyPrice = (TextView)rejectedGoodBuyPrice.findViewById(R.id.textKey);
        textKeyReason = (TextView)rejectedGoodReason.findViewById(R.id.textKey);
        textKeyResult = (TextView)rejectedGoodResult.findViewById(R.id.textKey);
        textKeyMoneyReal = (TextView)rejectedGoodMoneyReal.findViewById(R.id.textKey);
        textKeyName.setText("拒收商品");
        textKeyBuyNum.setText("购买数量");
        textKeyBuyPrice.setText("商品单价");
        textKeyReason.setText("拒收原因");
        textKeyResult.setText("处理结果");
        textKeyMoneyReal.setText("核准退款金额");

        textValueName = (TextView)rejectedGoodName.findViewById(R.id.textValue);
        textValueName.setMaxLines(2);
        // valueOf("END") resolves to TruncateAt.END, so long product names are cut with an
        // ellipsis after two lines.
        textValueName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        textValueBuyNum = (TextView)rejectedGoodBuyNum.findViewById(R.id.textValue);
        textValueBuyPrice = (TextView)rejectedGoodBuyPrice.findViewById(R.id.textValue);
        textValueReason = (TextView)rejectedGoodReason.findViewById(R.id.textValue);
        textValueResult = (TextView)rejectedGoodResult.findViewById(R.id.textValue);
        textValueMoneyReal = (TextView)rejectedGoodMoneyReal.findViewById(R.id.textValue);
    }

    private void updateData(OrderRejectedVO.DataBean data) {
        rejectOrderId = data.getRejectOrderId();
        textValueName.setText(data.getPrdName());
        textValueBuyNum.setText(String.valueOf(data.getQuantity()));
        // priceStr is used as a format pattern, and prices are converted to strings first, so the
        // pattern must accept a string argument. The approved refund amount below uses the same
        // pattern.
        textValueBuyPrice.setText(String.format(priceStr,String.valueOf(data.getPrice())));
        textValueReason.setText(data.getReason());
        textValueResult.setText(data.getAuditResult());
        textValueMoneyReal.setText(String.format(priceStr,String.valueOf(data.getGarageAmount())));

        // The confirm listener is attached only here, after a successful load, so confirming
        // always uses a rejectOrderId returned by the server.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder =
                        new CustomDialog.Builder(
                                OrderRejectedActivity.this);
                builder.setMessage("确定要进行确认吗？");
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is dismissed before confirmData starts its own
                                // progress dialog, so both are never on screen together.
                                dialog.dismiss();
                                confirmData();
                            }
                        });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });
    }

    /**
     * Sends only the rejectOrderId saved by updateData. The shared progress dialog is shown for
     * the request and dismissed on completion.
     */
    private void confirmData() {
        Map<String,Object> mapParams = new HashMap<>();
        mapParams.put("rejectOrderId",rejectOrderId);

        new RestRequest
                .Builder<>()
                .url("https://www.shop.example/api/members/orders/confirmRejectOrder.jhtml")
                .method(2)
                .clazz(BaseVO.class)
                .params(mapParams)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO vo) {
                        // Only a server-confirmed success sets the result and closes the screen;
                        // otherwise the server message is shown and the user can confirm again.
                        if (vo.isSuccess()){
                            Intent intent = new Intent();
                            intent.putExtra("status","success");
                            setResult(1,intent);
                            finish();
                        } else {
                            Toast.makeText(OrderRejectedActivity.this, vo.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(OrderRejectedActivity.this, "服务器异常，请稍后再试",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        // Dismissal is guarded because onFinish also runs after failures, when the
                        // dialog may already be gone.
                        if (dialog.isShowing()) dialog.dismiss();
                    }
                });
    }

    /**
     * Runs once from onCreate, after initUI has set userId, orderItemId and the views that the
     * callbacks toggle.
     */
    private void initData() {
        Map<String,Object> mapParams = new HashMap<>();
        mapParams.put("userId",userId);
        // The intent's orderItemId is sent under the rejectOrderId key.
        mapParams.put("rejectOrderId",orderItemId);

        new RestRequest
                .Builder<>()
                .url("https://www.shop.example/api/members/orders/rejectOrderAuditInfo.jhtml")
                .method(2)
                .clazz(OrderRejectedVO.class)
                .params(mapParams)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<OrderRejectedVO>() {
                    @Override
                    public void onStart() {
                        // While loading, the loading view replaces the scroll content, so the
                        // empty rows and the unwired button are hidden.
                        acLoding.setVisibility(View.VISIBLE);
                        scrollLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(OrderRejectedVO vo) {
                        if (vo.isSuccess()) {
                            OrderRejectedVO.DataBean data = vo.getData();
                            updateData(data);
                        } else {
                            Toast.makeText(OrderRejectedActivity.this,vo.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(OrderRejectedActivity.this, "服务器异常，请稍后再试",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        // The content is restored in onFinish whatever the outcome, so after a
                        // failure the rows show empty and the confirm button stays unwired.
                        acLoding.setVisibility(View.GONE);
                        scrollLayout.setVisibility(View.VISIBLE);
                    }
                });
    }
}
