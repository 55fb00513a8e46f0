/*
 * Shows one bulk-purchase order whose id comes from the launching intent: initData fetches its
 * details, updateData fills the summary fields and stores the quantities and ids later actions
 * need, and editButtonByStatus shows the one bottom bar that matches the order's status code.
 * Button taps go through BatchDetailOnClickListener, which either opens another screen or calls
 * editStatus to post a status change; a successful change reloads the details through initData and
 * may go on to the payment screen. The activity registers with the event bus in onCreate and
 * unregisters in onDestroy, and any BatchDetailUpdateEvent received in between closes it.
 */
package net.velrotia.xmall.ui.batch;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.constants.ConstUtil;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.BatchDetailUpdateEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.mall.PayOnlineActivity;
import net.velrotia.xmall.ui.message.MessageActivity;
import net.velrotia.xmall.util.TencentMessageNumUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.view.CustomDialogOneBtn;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.BatchDdetailVO;

public class BatchDetailActivity extends BaseActivity {
    private final static String TAG = BatchDetailActivity.class.getSimpleName();

    private TextView categoryNameText;//目录名
    private TextView batchOrderStatusText;//单据状态
    private TextView batchOrderSnText;//单据编号
    private TextView submitDateText;//提交日期
    private TextView effectiveDateText;//有效日期
    private TextView batchOrderNumText;//订购总数量
    private TextView batchOrderPartText;//订购总品种
    private TextView batchOrderSalePriceText;//商品总价
    private TextView batchOrderRealPriceText;//商品原价
    private TextView savePriceText;//节省价款
    private TextView freightPriceText;//邮费
    private TextView batchOrderPriceTotalText;//订单总金额
    /**
     * Formats the submit and expire values, which updateData wraps in Date as millisecond
     * timestamps, using the device's default time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Format string from resources, applied with String.format to every price shown in updateData
     * and getPrice.
     */
    private String priceFormat;
    private ProgressDialog dialog;
    /**
     * Read from the intent with a default of 0. It builds the info URL and is sent as the
     * "orderId" parameter of every status change.
     */
    private Integer batchOrderId;//批采单ID
    /**
     * Only overwritten when a response carries a non-null value, so it keeps an earlier value
     * across refreshes. It is passed on with String.valueOf, which yields "null" if it was never
     * set.
     */
    private Integer saleOrderId;//订单ID，不一定有
    /**
     * Set by updateData on each load and compared with minQuantity when the batch-buy button is
     * tapped; 0 also greys that button out.
     */
    private Integer totalQuantity;//付款数量
    private Integer minQuantity;//批采数量
    /**
     * Latest status code, forwarded to the update screen from the batch-buy dialog.
     */
    private String batchStatus;//批采商品状态
    private RelativeLayout batchpartLayout;//单据品种按钮布局
    private LinearLayout unsubmittedBottomLayout;//未提交
    private TextView delPartText;//查看商品
    private TextView submitPartText;//提交报价
    private LinearLayout quotedBottomLayout;//已报价
    private TextView batchBuyText;//批采
    private LinearLayout confirmedBottomLayout;//已批采
    private TextView batchPayText;//付款
    private LinearLayout paidBottomLayout;//已付款
    private TextView batchAgainText;//再次订购
    private String sn;//订单编号
    DecimalFormat df = new DecimalFormat("#0.00");
    private PopupWindow popupWindow;
    private View viewPop;
    private LinearLayout toHomeBtn;
    private RelativeLayout toMessageBtn;
    private ImageButton moreBtn;
    private ImageView noticeImg;
    private RelativeLayout loadingLayout;//等待布局
    private ScrollView batchDetailScrollView;//界面布局
    private SwipeRefreshLayout swipeRefreshLayout;//刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_detail);
        //注册eventbus
        BusProvider.getInstance().register(this);
        initBackBtn();
        initUI();
        initData(false);
    }

    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // A missing extra gives 0, which still goes into the request URL.
        batchOrderId = getIntent().getIntExtra("batchOrderId", 0);
        priceFormat = getResources().getString(R.string.price);

        //加载控件
        categoryNameText = (TextView) findViewById(R.id.categoryNameText);
        batchOrderStatusText = (TextView) findViewById(R.id.batchOrderStatusText);
        batchOrderSnText = (TextView) findViewById(R.id.batchOrderSnText);
        submitDateText = (TextView) findViewById(R.id.submitDateText);
        effectiveDateText = (TextView) findViewById(R.id.effectiveDateText);
        batchOrderNumText = (TextView) findViewById(R.id.batchOrderNumText);
        batchOrderPartText = (TextView) findViewById(R.id.batchOrderPartText);
        batchOrderSalePriceText = (TextView) findViewById(R.id.batchOrderSalePriceText);
        batchOrderRealPriceText = (TextView) findViewById(R.id.batchOrderRealPriceText);
        savePriceText = (TextView) findViewById(R.id.savePriceText);
        freightPriceText = (TextView) findViewById(R.id.freightPriceText);
        batchOrderPriceTotalText = (TextView) findViewById(R.id.batchOrderPriceTotalText);
        batchDetailScrollView = (ScrollView) findViewById(R.id.batchDetailScrollView);
        loadingLayout = (RelativeLayout) findViewById(R.id.acLoding);
        batchpartLayout = (RelativeLayout) findViewById(R.id.batchpartLayout);
        //不同状态的底部布局加载
        //未提交
        unsubmittedBottomLayout = (LinearLayout) findViewById(R.id.unsubmittedBottomLayout);
        delPartText = (TextView) findViewById(R.id.delPartText);
        submitPartText = (TextView) findViewById(R.id.submitPartText);
        //已报价
        quotedBottomLayout = (LinearLayout) findViewById(R.id.quotedBottomLayout);
        batchBuyText = (TextView) findViewById(R.id.batchBuyText);
        //已批采
        confirmedBottomLayout = (LinearLayout) findViewById(R.id.confirmedBottomLayout);
        batchPayText = (TextView) findViewById(R.id.batchPayText);
        //已付款
        paidBottomLayout = (LinearLayout) findViewById(R.id.paidBottomLayout);
        batchAgainText = (TextView) findViewById(R.id.batchAgainText);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh reloads without going on to payment; onFinish in initData stops the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData(false);
            }
        });
        // The popup menu is inflated once and reused; moreBtn toggles it open or closed.
        viewPop = getLayoutInflater().inflate(R.layout.layout_product_detail_pop, null);
        toHomeBtn = (LinearLayout) viewPop.findViewById(R.id.toHomeBtn);
        toMessageBtn = (RelativeLayout) viewPop.findViewById(R.id.toMessageBtn);
        noticeImg = (ImageView) viewPop.findViewById(R.id.noticeImg);

        // One listener class serves all three popup controls and dispatches on the view id.
        toHomeBtn.setOnClickListener(new PopWinOnclick());
        toMessageBtn.setOnClickListener(new PopWinOnclick());
        popupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
        // The background drawable is set along with setOutsideTouchable so that a touch outside
        // the popup dismisses it.
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        moreBtn = (ImageButton) findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(new PopWinOnclick());
    }

    @Override
    public void onResume() {
        // Runs each time the screen returns to the foreground, for example after the message
        // screen, so the badge reflects the current unread count.
        updateUnreadLabel();
        super.onResume();
    }

    /**
     * 刷新未读消息数
     */
    private void updateUnreadLabel() {
        // Any exception from the counter is printed and the badge keeps its previous state.
        try {
            updateUnreadLabel(TencentMessageNumUtil.getAllMessageNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新未读消息数
     */
    public void updateUnreadLabel(int count) {
        // Zero or negative hides the badge; INVISIBLE keeps its layout space so the popup does not
        // reflow.
        if (count > 0) {
            noticeImg.setVisibility(View.VISIBLE);
        } else {
            noticeImg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 加载界面数据
     *
     * @param gotoPay 是否需要跳转,提交付款才传true
     */
    private void initData(final boolean gotoPay) {
        // The order id fills %1$s and the literal "simple" fills the mode parameter.
        String serviceURL = String.format("https://www.shop.example/api/bulkOrder/info/%1$s.jhtml?mode=%2$s", batchOrderId, "simple");
        new RestRequest.Builder<BatchDdetailVO>()
                .url(serviceURL)
                .method(1)
                .clazz(BatchDdetailVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BatchDdetailVO>() {
                    // Hides the content and shows the loading layout until onFinish swaps them
                    // back.
                    @Override
                    public void onStart() {
                        loadingLayout.setVisibility(View.VISIBLE);
                        batchDetailScrollView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(BatchDdetailVO bean) {
                        // The response flag decides between filling the screen and showing the
                        // server's message; payment is only considered after updateData has stored
                        // the fresh saleOrderId and sn.
                        if (bean.isSuccess()) {
                            updateData(bean);
                            //是否需要跳转付款界面
                            if (gotoPay) {
                                Intent intent = new Intent(BatchDetailActivity.this, PayOnlineActivity.class);
                                intent.putExtra("orderId", String.valueOf(BatchDetailActivity.this.saleOrderId));
                                intent.putExtra("sn", sn);
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(BatchDetailActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(BatchDetailActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... args) {
                        loadingLayout.setVisibility(View.GONE);
                        batchDetailScrollView.setVisibility(View.VISIBLE);
                        // The spinner is only running when the load came from a pull, so it is
                        // cleared only in that case.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }


    /**
     * 查询或者改变批采单状态成功，加载界面信息
     */
    private void updateData(final BatchDdetailVO result) {
        BatchDdetailVO.BatchDdetail bean = result.getData();
        // Both quantities must be stored before editButtonByStatus runs, because the quoted branch
        // reads totalQuantity to enable or grey the buy button.
        totalQuantity = bean.getTotalQuantity();
        minQuantity = bean.getMinQuantity();

        categoryNameText.setText(bean.getSaleCategoryName());
        batchOrderStatusText.setText(bean.getStatusText());
        //根据状态改变颜色
        batchOrderStatusText.setTextColor(initStatusColor(bean.getStatusCode()));
        batchOrderSnText.setText(bean.getSn());
        // A null date leaves the field untouched, so a refresh keeps whatever text was there
        // before.
        if (bean.getSubmitDate() != null) {
            submitDateText.setText(format.format(new Date(bean.getSubmitDate())));
        }
        if (bean.getExpireDate() != null) {
            effectiveDateText.setText(format.format(new Date(bean.getExpireDate())));
        }
        batchOrderNumText.setText(String.valueOf(bean.getTotalQuantity()));
        batchOrderPartText.setText(String.valueOf(bean.getValidItemNum()));
        batchOrderSalePriceText.setText(String.format(priceFormat, bean.getProductTotalPrice()));
        //判断是否已报价
        if (TextUtils.equals(bean.getStatusCode(), "submitted")) {
            //未报价，订单金额显示报价后可见
            batchOrderRealPriceText.setText("报价后可见");
            freightPriceText.setText("报价后可见");
            batchOrderPriceTotalText.setText("报价后可见");
            savePriceText.setText("报价后可见");
        } else {//已报价
            batchOrderRealPriceText.setText(getPrice(bean.getItemTotalPrice()));
            freightPriceText.setText(getPrice(bean.getFreight()));
            batchOrderPriceTotalText.setText(getPrice(bean.getTotalPrice()));
            savePriceText.setText(getPrice(bean.getSavedPrice()));
        }
        //批采品种点击逻辑,传参结果集
        batchpartLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BatchDetailActivity.this, BatchDetailPartActivity.class);
                intent.putExtra("batchDetailData", result);
                startActivity(intent);
            }
        });
        //订单ID赋值
        if (result.getData().getSaleOrderId() != null) {
            saleOrderId = result.getData().getSaleOrderId();
        }
        //订单编号赋值
        if (result.getData().getSaleOrderSn() != null) {
            sn = result.getData().getSaleOrderSn();
        }
        //批采状态
        batchStatus = result.getData().getStatusCode();
        //更新底部按钮
        editButtonByStatus(result.getData().getStatusCode());
    }

    /**
     * 底部控制按钮，点击事件等。
     */
    private void editButtonByStatus(String statusCode) {
        //先隐藏所有按钮
        hideAllButton();
        if (TextUtils.equals(statusCode, "unsubmitted")) {
            //未提交报价
            unsubmittedBottomLayout.setVisibility(View.VISIBLE);
            submitPartText.setOnClickListener(new BatchDetailOnClickListener());
        } else if (TextUtils.equals(statusCode, "submitted")) {
            //已提交,不显示底部按钮
        } else if (TextUtils.equals(statusCode, "quoted")) {
            //已报价，未批采
            quotedBottomLayout.setVisibility(View.VISIBLE);
            //根据剩余付款数量不同，决定按钮是否可用。
            if (totalQuantity != 0) {
                batchBuyText.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                batchBuyText.setOnClickListener(new BatchDetailOnClickListener());
            } else {
                batchBuyText.setBackgroundColor(getResources().getColor(R.color.cor11));
            }
        } else if (TextUtils.equals(statusCode, "confirmed")) {
            //已批采，未付款
            confirmedBottomLayout.setVisibility(View.VISIBLE);
            batchPayText.setOnClickListener(new BatchDetailOnClickListener());
        } else if (TextUtils.equals(statusCode, "paid")) {
            //已付款
            paidBottomLayout.setVisibility(View.VISIBLE);
            batchAgainText.setOnClickListener(new BatchDetailOnClickListener());
        } else if (TextUtils.equals(statusCode, "canceled")) {
            //已取消
            paidBottomLayout.setVisibility(View.VISIBLE);
            batchAgainText.setOnClickListener(new BatchDetailOnClickListener());
        }
    }

    /**
     * 隐藏所有底部按钮
     */
    private void hideAllButton() {
        unsubmittedBottomLayout.setVisibility(View.GONE);
        quotedBottomLayout.setVisibility(View.GONE);
        confirmedBottomLayout.setVisibility(View.GONE);
        paidBottomLayout.setVisibility(View.GONE);
    }

    /**
     * 编辑订单状态
     */
    private void editStatus(String url, Map<String, String> params, final boolean gotoPay) {
        // Posts the status change with the order id parameter and shows the progress dialog while
        // it runs. On success it reloads the details and passes gotoPay through, so the payment
        // screen opens only after the refreshed data is in place.
        new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(2)
                .clazz(BaseVO.class)
                .params((Map) params)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO bean) {
                        if (bean.isSuccess()) {
                            initData(gotoPay);
                        } else {
                            Toast.makeText(BatchDetailActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(BatchDetailActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... args) {
                        // Dismisses only if still showing, so the dialog is not dismissed twice.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 价格为空时显示报价后可见
     */
    private String getPrice(String price) {
        // Example: null gives the placeholder text; any other string is inserted into priceFormat
        // unchanged.
        return price == null ? "报价后可见" : String.format(priceFormat, price);
    }

    /**
     * 根据状态设置颜色
     */
    private int initStatusColor(String statusCode) {
        // Maps each known status to a color resource; unrecognised or null codes fall back to the
        // primary color.
        if (TextUtils.equals(statusCode, "unsubmitted")) {
            return getResources().getColor(R.color.colorPrimary);
        } else if (TextUtils.equals(statusCode, "submitted")) {
            return getResources().getColor(R.color.cor2);
        } else if (TextUtils.equals(statusCode, "quoted")) {
            return getResources().getColor(R.color.cor6);
        } else if (TextUtils.equals(statusCode, "confirmed")) {
            return getResources().getColor(R.color.colorPrimary);
        } else if (TextUtils.equals(statusCode, "paid")) {
            return getResources().getColor(R.color.cor6);
        } else if (TextUtils.equals(statusCode, "canceled")) {
            return getResources().getColor(R.color.cor11);
        } else {
            return getResources().getColor(R.color.colorPrimary);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册
        BusProvider.getInstance().unregister(this);
    }

    /**
     * 批采编辑修改成功，关闭界面
     */
    @Subscribe
    public void onBatchDetailUpdate(BatchDetailUpdateEvent batchDetailUpdateEvent) {
        // Closes this screen when the bus delivers the event, which can only happen between
        // register in onCreate and unregister in onDestroy.
        this.finish();
    }

    class BatchDetailOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Every action builds the same parameter map, though only the submit and confirm
            // requests send it.
            Map<String, String> params = new HashMap<String, String>();
            params.put("orderId", String.valueOf(batchOrderId));
            switch (v.getId()) {
                case R.id.submitPartText:
                    //提交报价
                    editStatus("https://www.shop.example/api/bulkOrder/submitOrder.jhtml", params, false);
                    break;
                case R.id.batchBuyText:
                    //判断是否满足批采量
                    if (totalQuantity >= minQuantity) {
                        editStatus("https://www.shop.example/api/bulkOrder/confirmOrder.jhtml", params, true);
                    } else {//不符合
                        if (totalQuantity == 0) {
                            CustomDialogOneBtn.Builder builder = new CustomDialogOneBtn.Builder(BatchDetailActivity.this);
                            builder.setMessage("当前批采单下商品市场上缺货，无法编辑！建议您选择其他可替代商品进行批采。");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else {
                            CustomDialog.Builder builder = new CustomDialog.Builder(BatchDetailActivity.this);
                            builder.setMessage("批采单中部分商品缺货，不满足最低批采量" + String.valueOf(minQuantity) + "，您可增加当前商品数量或者添加其他商品后进行批采。");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(BatchDetailActivity.this, BatchDetailUpdateActivity.class);
                                    // Both values are sent as strings, unlike the int extra this
                                    // screen reads for its own id.
                                    intent.putExtra("batchOrderId", String.valueOf(batchOrderId));
                                    intent.putExtra("batchStatus", String.valueOf(batchStatus));
                                    startActivity(intent);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    }
                    break;
                case R.id.batchPayText://付款,跳转
                    // Uses the sale-order id and number stored by the last successful load; no
                    // request is made here.
                    Intent intent = new Intent(BatchDetailActivity.this, PayOnlineActivity.class);
                    intent.putExtra("orderId", String.valueOf(saleOrderId));
                    intent.putExtra("sn", sn);
                    startActivity(intent);
                    break;
                case R.id.batchAgainText://再次订购
                    // Opens the reorder screen for this order and keeps this screen open.
                    Intent againIntent = new Intent(BatchDetailActivity.this, BatchDetailAgainActivity.class);
                    againIntent.putExtra("batchOrderId", String.valueOf(batchOrderId));
                    startActivity(againIntent);
                    break;
                default:
                    break;
            }
        }
    }

    class PopWinOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.moreBtn:
                    // The same button both opens the popup under itself and closes it again.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAsDropDown(moreBtn, 0, 0);
                    }
                    break;
                case R.id.toHomeBtn:
                    // Sends the extra "cart" with value 101 to the main screen and closes this
                    // one, so back does not return here.
                    Intent intent = new Intent(BatchDetailActivity.this, MainActivity.class);
                    intent.putExtra("cart", 101);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.toMessageBtn:
                    // Hides the badge right away; onResume recomputes it when the user returns.
                    noticeImg.setVisibility(View.INVISIBLE);
                    Intent intent1 = new Intent(BatchDetailActivity.this, MessageActivity.class);
                    intent1.putExtra("status", ConstUtil.hxStatus);
                    startActivity(intent1);
                    break;
            }
        }
    }
}
