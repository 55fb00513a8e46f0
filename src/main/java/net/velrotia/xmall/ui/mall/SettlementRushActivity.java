/*
 * Shows the confirmation page for a flash-sale order and submits it. It reads quantity and
 * productId from the launching intent, posts them to the lightingDeal info endpoint, and fills the
 * address, price, product row, balance and logistics-level views from the reply through
 * updataData. The submit button gets its listener only when the reply's balance covers the
 * subtotal. submitOrder also needs a logistics company chosen in SettlementLogisticsActivity, then
 * posts to createOrder and opens OrderSubmitActivity with the new order id. Child screens report
 * back through onActivityResult, keyed on the result code. receiverId, selectLogistic, logisticId,
 * logisticName and settlementLogisticsBean are the state shared between loading, picking and
 * submitting.
 */
package net.velrotia.xmall.ui.mall;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.SettlementLogisticsBean;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.mycenter.MyDepositMoreActivity;
import net.velrotia.xmall.ui.order.OrderSubmitActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.vo.OrderCreateRushVO;
import net.velrotia.xmall.vo.SettlementRushVO;

/**
 * 抢购确认订单页面
 */

public class SettlementRushActivity extends BaseActivity {

    private TextView consigneesNameText, consigneesPhoneText, consigneesAddressText;
    private TextView allPriceText, productPriceText, freightPriceText, settlementPriceText;
    private TextView balancePriceText;
    private TextView balanceNeedPayPriceText;
    private EditText memoText;
    private RadioButton onlineCheckBox;
    private Button settlementSubBtn;
    /**
     * Read from preferences with a default of 1; initData sends it as memberId.
     */
    private Long garageId;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Formats every amount with exactly two decimals, e.g. 12.5 becomes "12.50" and 0 becomes
     * "0.00", before it is inserted into the price format string.
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * The preference value as text, so a missing userId becomes "0"; submitOrder sends it.
     */
    private String userId;
    private String productId;
    private BigDecimal usedbalance;
    private double xxCoinRate;
    /**
     * Kept as the raw intent string; if the extra is absent, String.valueOf in initData sends the
     * text "null".
     */
    private String quantity;
    private TextView noticeText;
    /**
     * Used as the request flag for both the info and createOrder requests.
     */
    private String TAG = "SettlementActivity";
    private TextView deductionBalanceText;
    private LinearLayout orderItemLayout;
    private LinearLayout addressCheckLayout;
    private RelativeLayout footLayout;
    private Button pamentBtn;
    private RelativeLayout acLoding;
    private boolean isOnLine = false;
    private boolean isCashOnDelivery = true;
    /**
     * Name of the chosen logistics level. updataData sets it to the server default, a RESULT_OK
     * return replaces it, and submitOrder sends it as logisticsLevel only when non-empty.
     */
    private String selectLogistic = "";
    private RelativeLayout logisticsSelectLayout;
    /**
     * Null on the first load, so the server picks the address. Each reply then overwrites it, and
     * the address picker's result replaces it before a reload.
     */
    private String receiverId;
    /**
     * Rebuilt on every load; it is passed to the level picker and searched by name when that
     * picker returns.
     */
    private SettlementLogisticsBean settlementLogisticsBean;
    /**
     * Balance from the latest reply. It stays null until the first load succeeds, and it is what
     * the top-up button passes on.
     */
    private BigDecimal balance;


    /**
     * Format resource with a placeholder that receives an amount already formatted by df.
     */
    private String price;
    private String notEnoughStr;
    private LinearLayout useBalanceView;
    private LinearLayout useBalanceLayout;
    private TextView logisticsDetailText;
    private RelativeLayout logisticsLayout;
    private ImageView iconImg;
    private TextView depositTypeText;
    private TextView poundageText;
    private LinearLayout useBalanceNotEnoughView;
    private RelativeLayout useBalanceNotEnoughLayout;

    /**
     * Created in initUI and shown only while createOrder is in flight.
     */
    private ProgressDialog dialog;
    /**
     * logisticId and logisticName are set only by a result code of 500 and cleared when the
     * address changes; submitOrder refuses to run while logisticName is empty.
     */
    private String logisticId;
    private String logisticName;
    private TextView logisticsSelectDetailText;

    private int usedXcion, coinBalance;
    private double totalPrice;
    private String canUseBalanceOnly;

    /**
     * initUI must run before initData, because initData reads productId and quantity, and its
     * callbacks use views that initUI looks up. Any exception during setup is printed and
     * swallowed, so the activity is not torn down by it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_settlement_rush);
            initBackBtn();
            initUI();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // getLong defaults to 0, so a missing userId is sent as "0".
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        garageId = (PreferenceUtil.getInstance(this).get().getLong("garageId", 1));
        price = getResources().getString(R.string.price);
        notEnoughStr = getResources().getString(R.string.not_enough_account);

        quantity = getIntent().getStringExtra("quantity");
        productId = getIntent().getStringExtra("productId");

        settlementPriceText = (TextView) findViewById(R.id.settlementPriceText);//合计金额
        settlementSubBtn = (Button) findViewById(R.id.settlementSubBtn);//确认

        acLoding = (RelativeLayout) findViewById(R.id.acLoding);//加载
        footLayout = (RelativeLayout) findViewById(R.id.footLayout);

        orderItemLayout = (LinearLayout) findViewById(R.id.orderItemLayout);

        consigneesNameText = (TextView) findViewById(R.id.consigneesNameText);//收货人
        consigneesPhoneText = (TextView) findViewById(R.id.consigneesPhoneText);//收货人手机号
        consigneesAddressText = (TextView) findViewById(R.id.consigneesAddressText);//收货人地址

        allPriceText = (TextView) findViewById(R.id.allPriceText);//总金额
        productPriceText = (TextView) findViewById(R.id.productPriceText);//商品总金额
        freightPriceText = (TextView) findViewById(R.id.freightPriceText);//运费
        balancePriceText = (TextView) findViewById(R.id.balancePriceText);//余额
        balanceNeedPayPriceText = (TextView) findViewById(R.id.balanceNeedPayPriceText);//还需支付金额

        addressCheckLayout = (LinearLayout) findViewById(R.id.addressCheckLayout);//切换收货人地址
        // A shared listener class dispatches on the view id, so the same instance type serves the
        // address row, the submit button and the logistics company row.
        addressCheckLayout.setOnClickListener(new SettlementOnClickListener());

        //使用余额抵扣
        useBalanceView = (LinearLayout) findViewById(R.id.useBalanceView);
        useBalanceLayout = (LinearLayout) findViewById(R.id.useBalanceLayout);

        deductionBalanceText = (TextView) findViewById(R.id.deductionBalanceText);

        //支付方式
        onlineCheckBox = (RadioButton) findViewById(R.id.onlineCheckBox);
        // Online payment is pre-checked; no other payment option is read in this class.
        onlineCheckBox.setChecked(true);
        //余额不足时
        useBalanceNotEnoughLayout = (RelativeLayout) findViewById(R.id.useBalanceNotEnoughLayout);
        useBalanceNotEnoughView = (LinearLayout) findViewById(R.id.useBalanceNotEnoughView);
        noticeText = (TextView) findViewById(R.id.noticeText);
        pamentBtn = (Button) findViewById(R.id.pamentBtn);
        // Opens the deposit screen with the current balance as a Serializable extra. Before the
        // first successful load that extra is null.
        pamentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettlementRushActivity.this, MyDepositMoreActivity.class);
                intent.putExtra("balance", balance);
                startActivity(intent);
            }
        });
        //物流级别选择
        logisticsDetailText = (TextView) findViewById(R.id.logisticsDetailText);
        logisticsLayout = (RelativeLayout) findViewById(R.id.logisticsLayout);

        iconImg = (ImageView) findViewById(R.id.iconImg);
        depositTypeText = (TextView) findViewById(R.id.depositTypeText);
        poundageText = (TextView) findViewById(R.id.poundageText);

        logisticsSelectLayout = (RelativeLayout) findViewById(R.id.logisticsSelectLayout);
        logisticsSelectDetailText = (TextView) findViewById(R.id.logisticsSelectDetailText);

        memoText = (EditText) findViewById(R.id.memoText);//买家留言
    }

    /**
     * Branches on resultCode rather than requestCode. RESULT_OK means a logistics level was
     * chosen, 1 means a new address, and 500 means a logistics company. The returned Intent is
     * used without a null check in all three branches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // selectLogistic is replaced even if no entry matches, in which case the level views
            // keep their previous content.
            selectLogistic = data.getStringExtra("name");
            for (int i = 0; i < settlementLogisticsBean.getLogistics().size(); i++) {
                SettlementLogisticsBean.SettlementLogistic logistic = settlementLogisticsBean.getLogistics().get(i);
                if (selectLogistic.equals(logistic.getName())) {
                    depositTypeText.setText(logistic.getText());
                    if (!TextUtils.isEmpty(logistic.getDescription())) {
                        poundageText.setText(logistic.getDescription());
                    } else {
                        poundageText.setText("");
                    }
                    imageLoader.displayImage(logistic.getIcon(), iconImg, XmallApplication.options, null);
                    break;
                }
            }


        } else if (resultCode == 1) {
            // A new address reloads the whole page with that receiverId. The chosen company is
            // cleared because the company picker is launched with the address id, so the user must
            // choose again before submitting.
            receiverId = data.getStringExtra("receiverId");
            initData();
            logisticsSelectDetailText.setText("");
            logisticId = "";
            logisticName = "";
        } else if (resultCode == 500) {
            // An empty company name is ignored, so the previous choice and id stay in place.
            String selectLogisticId = data.getStringExtra("logisticId");
            String selectCompany = data.getStringExtra("logisticName");
            if (!TextUtils.isEmpty(selectCompany)) {
                logisticsSelectDetailText.setText(selectCompany);
                logisticId = selectLogisticId;
                logisticName = selectCompany;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加载数据
     */
    private void initData() {
        // Builds the form for the info request. The reply also brings back the receiver that the
        // later steps depend on.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberId", String.valueOf(garageId));
        params.put("productId", String.valueOf(productId));
        params.put("quantity",String.valueOf(quantity));
        // The receiver is omitted while none is known, which happens on the first load.
        if (!TextUtils.isEmpty(receiverId)) {
            params.put("receiverId",receiverId);
        }
        Logger.i(params.toString());
        new RestRequest.Builder<SettlementRushVO>()
                .url("https://www.shop.example/api/lightingDeal/info.jhtml")
                .params(params)
                .method(2)
                .clazz(SettlementRushVO.class)
                .flag(TAG)
                .setContext(SettlementRushActivity.this)
                .build()
                .request(new RestCallback<SettlementRushVO>() {
                    // Hides the footer while loading, so the submit button can't be reached with
                    // stale or missing data.
                    @Override
                    public void onStart() {
                        acLoding.setVisibility(View.VISIBLE);
                        footLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(SettlementRushVO settlementVO) {
                        // A reply flagged unsuccessful shows the server's message and closes the
                        // page, as a transport failure below does. The page is only revealed after
                        // a successful reply.
                        if (settlementVO.isSuccess()) {
                            acLoding.setVisibility(View.GONE);
                            footLayout.setVisibility(View.VISIBLE);
                            updataData(settlementVO.getData());
                        } else {
                            Toast.makeText(SettlementRushActivity.this, settlementVO.getMsg(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(SettlementRushActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        exception.printStackTrace();
                        finish();
                    }

                    @Override
                    public void onFinish(Object... objects) {

                    }
                });
    }

    /**
     * 更新数据
     *
     * @param data
     */
    private void updataData(SettlementRushVO.SettlementRushData data) {
        // The logistics company row becomes clickable only here, after a receiverId exists to hand
        // to the picker.
        logisticsSelectLayout.setOnClickListener(new SettlementOnClickListener());

        receiverId = String.valueOf(data.getReceiverId());

        // The header total and the footer total both show the subtotal, which already includes the
        // freight shown separately below.
        allPriceText.setText(String.format(price, df.format(data.getSubTotal())));
        productPriceText.setText(String.format(price, df.format(data.getGoodsAmount())));
        freightPriceText.setText(String.format(price, df.format(data.getSubFreight())));
        settlementPriceText.setText(String.format(price, df.format(data.getSubTotal())));

        // initData runs again after an address change, and clearing first keeps the product row
        // from being added twice.
        orderItemLayout.removeAllViews();

        // The row is inflated without a parent and attached below, so it holds exactly the one
        // product of this flash sale.
        View view = LayoutInflater.from(this).inflate(R.layout.item_settlement, null);
        ImageView orderImage = (ImageView) view.findViewById(R.id.orderImage);
        TextView settlementProductName = (TextView) view.findViewById(R.id.settlementProductName);//产品名称
        TextView settlementItemQuantity = (TextView) view.findViewById(R.id.settlementItemQuantity);//数量
        TextView settlementProductType = (TextView) view.findViewById(R.id.settlementProductType);//规格型号
        TextView settlementItemPrice = (TextView) view.findViewById(R.id.settlementItemPrice); //单价
        TextView tv_product_sn = (TextView) view.findViewById(R.id.tv_product_sn);
        tv_product_sn.setText(data.getProdSn());
        imageLoader.displayImage(data.getProductImage(), orderImage, XmallApplication.options, null);
        settlementProductName.setText(data.getProductName());
        settlementItemQuantity.setText(String.valueOf("x" + data.getQuantity()));
        settlementProductType.setText(data.getPackInfo());
        settlementItemPrice.setText(String.format(price, df.format(data.getPrice())));
        orderItemLayout.addView(view);

        consigneesNameText.setText(data.getReceiverName());
        consigneesPhoneText.setText(data.getReceiverMobile());
        consigneesAddressText.setText(data.getReceiverAddress());


        //使用余额抵扣
        balance = BigDecimal.valueOf(data.getBalance());
        if (data.getBalance() >= data.getSubTotal()) {
            useBalanceView.setVisibility(View.VISIBLE);
            useBalanceLayout.setVisibility(View.VISIBLE);
            useBalanceNotEnoughView.setVisibility(View.GONE);
            useBalanceNotEnoughLayout.setVisibility(View.GONE);
            balanceNeedPayPriceText.setText(String.format(price, df.format(data.getSubTotal())));
            balancePriceText.setText(String.format(price, df.format(data.getBalance())));
            settlementSubBtn.setEnabled(true);
            settlementSubBtn.setBackgroundResource(R.drawable.btn_car_confirm_normal);
            // Submitting is wired up only in this branch; setOnClickListener replaces any listener
            // from an earlier load.
            settlementSubBtn.setOnClickListener(new SettlementOnClickListener());
        } else {
            useBalanceView.setVisibility(View.GONE);
            useBalanceLayout.setVisibility(View.GONE);
            useBalanceNotEnoughView.setVisibility(View.VISIBLE);
            useBalanceNotEnoughLayout.setVisibility(View.VISIBLE);
            noticeText.setText(String.format(notEnoughStr, df.format(data.getBalance())));
            // A disabled button delivers no clicks, so a listener attached by an earlier load with
            // enough balance cannot submit.
            settlementSubBtn.setEnabled(false);
            settlementSubBtn.setBackgroundResource(R.drawable.btn_buy_clickable_none);
        }

        // A fresh bean each load, so levels from a previous address don't linger.
        settlementLogisticsBean = new SettlementLogisticsBean();
        List<SettlementLogisticsBean.SettlementLogistic> logisticsList = new ArrayList<>();
        // Entries are copied only when the list is non-empty and a default level is named.
        // Otherwise the bean gets an empty list and this method attaches no picker to the level
        // row.
        if (data.getLogisticsLevelList() != null && data.getLogisticsLevelList().size() != 0 && !TextUtils.isEmpty(data.getDefaultLogisticsLevel())) {
            for (int i = 0; i < data.getLogisticsLevelList().size(); i++) {
                SettlementLogisticsBean.SettlementLogistic logistic = new SettlementLogisticsBean.SettlementLogistic();
                logistic.setDescription(data.getLogisticsLevelList().get(i).getDescription());
                logistic.setName(data.getLogisticsLevelList().get(i).getName());
                logistic.setText(data.getLogisticsLevelList().get(i).getText());
                logistic.setIcon(data.getLogisticsLevelList().get(i).getIcon());
                // All entries start unselected; the current choice travels separately as
                // selectLogistic.
                logistic.setSelect(false);
                logisticsList.add(logistic);

                // Only the entry whose name equals the default fills the level views and becomes
                // the current selection. If no name matches, the views keep whatever they showed
                // before.
                if (TextUtils.equals(data.getLogisticsLevelList().get(i).getName(), data.getDefaultLogisticsLevel())) {
                    depositTypeText.setText(data.getLogisticsLevelList().get(i).getText());
                    if (!TextUtils.isEmpty(logistic.getDescription())) {
                        poundageText.setText(logistic.getDescription());
                    } else {
                        poundageText.setText("");
                    }
                    imageLoader.displayImage(logistic.getIcon(), iconImg, XmallApplication.options, null);

                    selectLogistic = data.getLogisticsLevelList().get(i).getName();
                    // The click handler reads selectLogistic and the bean when clicked, so a level
                    // chosen later is what the picker receives. The picker answers with RESULT_OK,
                    // handled in onActivityResult.
                    logisticsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(SettlementRushActivity.this, SettlementLogisticsLevelActivity.class);
                            intent.putExtra("selectLogistic", selectLogistic);
                            intent.putExtra("settlementLogisticsBean", settlementLogisticsBean);
                            startActivityForResult(intent, 1);
                        }
                    });
                }
            }
        }

        // Set after the loop so the bean holds every level once a load has finished.
        settlementLogisticsBean.setLogistics(logisticsList);
    }

    private class SettlementOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.settlementSubBtn://提交订单
                    submitOrder();
                    break;
                case R.id.addressCheckLayout://地址切换
                    Intent intent = new Intent(SettlementRushActivity.this, AcquireAddressActivity.class);
                    intent.putExtra("receiverId", receiverId);
                    // Request code 2; the address picker is expected to answer with result code 1,
                    // which triggers a reload.
                    startActivityForResult(intent, 2);
                    UmengUtil.umengMobclick(SettlementRushActivity.this, "结算页面-切换地址", "settlement_change_address");
                    break;
                case R.id.logisticsSelectLayout:
                    try {
                        Intent intentLogistics = new Intent(SettlementRushActivity.this, SettlementLogisticsActivity.class);
                        intentLogistics.putExtra("receiverId", receiverId);
                        // Request code 500 here matches the result code 500 that onActivityResult
                        // treats as a company choice.
                        SettlementRushActivity.this.startActivityForResult(intentLogistics, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Sends the order using the ids held in fields, so it relies on a completed load for
     * receiverId. It stops early with a toast while no logistics company has been chosen.
     */
    public void submitOrder() {
        if (TextUtils.isEmpty(logisticName)) {
            Toast.makeText(SettlementRushActivity.this, "请选择物流公司", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", String.valueOf(userId));
        params.put("receiverId", receiverId);
        params.put("productId", productId);
        params.put("quantity", quantity);
        params.put("orderSource", "android");
        // Level, memo and company id are sent only when non-empty, so the server sees no blank
        // values for them.
        if (!TextUtils.isEmpty(selectLogistic)) {
            params.put("logisticsLevel", selectLogistic);
        }
        if (!TextUtils.isEmpty(memoText.getText().toString())) {
            params.put("memo", memoText.getText().toString());
        }
        if (!TextUtils.isEmpty(logisticId)) {
            params.put("logisticsFirmId", logisticId);
        }
        if (!TextUtils.isEmpty(logisticName)) {
            params.put("logisticsFirmName", logisticName);
        }
        Logger.i(params.toString());
        new RestRequest.Builder<OrderCreateRushVO>()
                .url("https://www.shop.example/api/lightingDeal/createOrder.jhtml")
                .params(params)
                .method(2)
                .clazz(OrderCreateRushVO.class)
                .setContext(this)
                .flag(TAG)
                .build()
                .request(new RestCallback<OrderCreateRushVO>() {
                    @Override
                    public void onStart() {
                        // Disabling the button while the request runs blocks a second tap from
                        // creating a duplicate order.
                        dialog.show();
                        settlementSubBtn.setEnabled(false);
                    }

                    @Override
                    public void onSuccess(OrderCreateRushVO model) {
                        // On success, the order id from the reply is handed to the submit screen
                        // and this page closes, so Back does not return to an order already
                        // placed.
                        if (model.isSuccess()) {
                            Intent intent = new Intent(SettlementRushActivity.this, OrderSubmitActivity.class);
                            intent.putExtra("orderId", String.valueOf(model.getData().getId()));
                            startActivity(intent);
                            finish();
                            UmengUtil.umengMobclick(SettlementRushActivity.this, "抢购-结算", "settlement_create_order_rush");

                        } else {
                            // A rejected order keeps the page open with the server's message, so
                            // the user can adjust and retry.
                            Toast.makeText(SettlementRushActivity.this, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        // Shows the exception's own message and leaves the page open.
                        Toast.makeText(SettlementRushActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                        exception.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        // Dismisses the dialog and re-enables submit after the request finishes,
                        // so a failed attempt can be retried.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        settlementSubBtn.setEnabled(true);
                    }
                });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Closes the page from the toolbar's home arrow, and still passes the item on to the
            // superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
