/*
 * Shows one mall order, fetched from the server by the id or sn passed in the arguments, and lets
 * the user act on the whole order or on single items. initData posts the detail request. On
 * success, update fills the header, totals and bottom buttons, and updateProductList rebuilds one
 * row per item with that item's own after-sale buttons. Each action (cancel, reject, confirm
 * receipt, for the order or for one item) posts a request and, on success, calls initData again so
 * the screen matches the server. Click handlers read fields such as orderId, sn, the payment
 * strings and the alert texts stored by the last update. onAttach must run before initUI, and
 * initUI before initData, because the callbacks touch the views initUI looks up.
 */
package net.velrotia.xmall.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.CallEvent;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.OrderPingjiaEvent;
import net.velrotia.xmall.service.StatisticManager;
import net.velrotia.xmall.ui.batch.BatchDetailActivity;
import net.velrotia.xmall.ui.inquiry.InquiryDetailQuotationActivity;
import net.velrotia.xmall.ui.mall.PayOnlineActivity;
import net.velrotia.xmall.ui.order.OrderRejectedActivity;
import net.velrotia.xmall.ui.order.OrderReturnActivity;
import net.velrotia.xmall.ui.order.OrderReturnResultActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.DateUtil;
import net.velrotia.xmall.util.EaseAccountCallBack;
import net.velrotia.xmall.util.EaseAccountCheckUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.EaseAccountVO;
import net.velrotia.xmall.vo.OrderDetailVO;

public class OrderDetailFragment extends Fragment {
    /**
     * Used both as the analytics page name in onResume/onPause and as the flag given to every
     * RestRequest built here.
     */
    private String TAG = "OrderDetailFragment";
    private View fragmentView;
    /**
     * ARG_PARAM1 carries the order sn and ARG_PARAM2 the order id, both as strings. initData sends
     * the id when it is present and falls back to the sn.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set to the host activity in onCreateView and used for toasts, dialogs, row inflation and
     * starting activities. The request callbacks check isAdded() before showing toasts with it.
     */
    private Context context;


    /**
     * Read from preferences in initUI, with 1 as the default when nothing is stored. userid is
     * sent with the whole-order cancel, the whole-order confirm and the single-item cancel
     * requests.
     */
    private Long userid;
    private Long garageId;

    // 订单相关START
    private TextView order_status;
    private TextView order_date;
    private TextView order_index;
    private TextView order_consignee;
    private TextView consignee_mobile;
    private TextView order_address;
    private TextView price_total;
    private TextView freight_total;
    private TextView number_total;

    private TextView xxIconTotal;
    private TextView balanceTotal;
    private TextView couponTotal;
    private TextView actualPayAmountT;

    private ScrollView order_detail;
    private LinearLayout ac_order_detail_loading;
    private Button orderCancelBtn;
    private Button orderToPayBtn;
    private Button toConfirmBtn;
    private LinearLayout btnLayout;
    /**
     * Copied from the last successful load in update. The cancel button compares them with
     * "CashOnDelivery" and "unpaid" to choose between a plain confirmation and a dialog that asks
     * for a reason.
     */
    private String pamentMethod; //支付方式
    private String pamentStatus;  //支付状态
    private LinearLayout productListLayout;

    // 订单相关END

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Written only when the loaded order is cancelable, and passed to the payment screen.
     * Otherwise it keeps its previous value, which is 0.0 before any such load.
     */
    private double balance;
    /**
     * Format string from resources, filled with df output, so every amount appears as that
     * template around a two-decimal number such as "12.50".
     */
    private String price;
    private ProgressDialog progressDialog;
    /**
     * sn and totalPrice are set on each successful load. actualPayAmount is set only when the
     * server reports a non-zero actual amount, and the pay button falls back to totalPrice while
     * it is empty.
     */
    private String sn; //订单编号
    private String totalPrice;
    private String actualPayAmount;
    /**
     * Coin count the server reports as already used, forwarded unchanged to the payment screen.
     */
    private int usedXxCoins;

    private TextView paTypeShowText; //付款方式显示

    private TextView shopNameText;
    private TextView logisticsSnText;
    private TextView logisticsText;
    private TextView freeDayText;
    private ImageView rightImg;
    /**
     * Replaced each time a cancel dialog is opened, whether from an item row or from the
     * order-level button.
     */
    private View layoutDialog;
    /**
     * Server-supplied texts stored by update and shown at the top of the cancel dialogs and the
     * reject dialog. They are read when a dialog opens, so they reflect the latest load.
     */
    private String cancelCoinStr;
    private String rejectAlertInfo;
    private LinearLayout chatLayout;
    private LinearLayout callLayout;
    private String phoneNum = "";
    /**
     * Taken from the server response, not from the arguments, so it is 0 until the first
     * successful load. The order-level cancel, confirm and pay actions send it.
     */
    private int orderId;
    private TextView actualPayAmountText;
    private TextView orderTypeText;//订单类型
    private LinearLayout exchangeLayout;//去兑换
    private RelativeLayout shopLayout; //店铺信息
    private TextView sourceSnText;
    private TextView logisticsShowText;//运单号和物流显示
    private int cancelCoinNum; //可取消金币数
    /**
     * Shared loader instance that fills each row's product image.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Either value may be null, and when both are null initData sends an empty parameter map.
     * Example: newInstance(null, "42") loads by orderId "42".
     */
    public static OrderDetailFragment newInstance(String param1, String param2) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty public constructor the framework calls when it recreates the fragment; the values
     * given to setArguments are restored with it.
     */
    public OrderDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Paired with onPageEnd in onPause, so the analytics page time covers only the span while
        // the fragment is resumed.
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * The view is inflated and wired once per fragment instance, and a later call returns the
     * cached view without refetching. Fresh data comes only from pull-to-refresh, onActivityResult
     * or an action's success callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentView == null) {
            // Inflated with a null parent, so no container's layout params are applied to the
            // root.
            fragmentView = inflater.inflate(R.layout.fragment_order_detail, null);
            context = getActivity();
            initUI();
            initData();
        }
        return fragmentView;
    }


    /**
     * Must run before initData, because the request callbacks read swipeRefreshLayout, the loading
     * panel and the text views found here. It reads the activity field, which onAttach has set
     * before onCreateView is called.
     */
    private void initUI() {
        price = getResources().getString(R.string.price);
        // Shared by confirmData, which shows it on start and dismisses it on finish, and handed to
        // the chat-account callback in getEaseAccount.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        userid = PreferenceUtil.getInstance(activity).get().getLong("userId", 1);
        garageId = PreferenceUtil.getInstance(activity).get().getLong("garageId", 1);

        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // A pull reloads the whole order. initData's onStart then sees isRefreshing() as true and
        // keeps the content visible instead of swapping in the loading panel.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        order_status = (TextView) fragmentView.findViewById(R.id.order_status);
        order_date = (TextView) fragmentView.findViewById(R.id.order_date);
        order_index = (TextView) fragmentView.findViewById(R.id.order_index);
        order_consignee = (TextView) fragmentView.findViewById(R.id.order_consignee);
        consignee_mobile = (TextView) fragmentView.findViewById(R.id.consignee_mobile);
        order_address = (TextView) fragmentView.findViewById(R.id.order_address);
        price_total = (TextView) fragmentView.findViewById(R.id.price_total);
        freight_total = (TextView) fragmentView.findViewById(R.id.freight_total);
        number_total = (TextView) fragmentView.findViewById(R.id.number_total);
        order_detail = (ScrollView) fragmentView.findViewById(R.id.order_detail);
        ac_order_detail_loading = (LinearLayout) fragmentView.findViewById(R.id.ac_order_detail_loading);
        orderCancelBtn = (Button) fragmentView.findViewById(R.id.orderCancelBtn);
        orderToPayBtn = (Button) fragmentView.findViewById(R.id.orderToPayBtn);
        toConfirmBtn = (Button) fragmentView.findViewById(R.id.toConfirmBtn);
        btnLayout = (LinearLayout) fragmentView.findViewById(R.id.btnLayout);
        // One listener class serves all three order-level buttons and dispatches on the clicked
        // view id, so a new button needs its own case there.
        orderCancelBtn.setOnClickListener(new OrderCancelOnClickListener());
        orderToPayBtn.setOnClickListener(new OrderCancelOnClickListener());
        toConfirmBtn.setOnClickListener(new OrderCancelOnClickListener());


        xxIconTotal = (TextView) fragmentView.findViewById(R.id.xxIconTotal);
        actualPayAmountT = (TextView) fragmentView.findViewById(R.id.actualPayAmount);
        productListLayout = (LinearLayout) fragmentView.findViewById(R.id.productListLayout);
        paTypeShowText = (TextView) fragmentView.findViewById(R.id.paTypeShowText);
        balanceTotal = (TextView) fragmentView.findViewById(R.id.balanceTotal);
        couponTotal = (TextView) fragmentView.findViewById(R.id.couponTotal);
        shopNameText = (TextView) fragmentView.findViewById(R.id.shopNameText);
        logisticsSnText = (TextView) fragmentView.findViewById(R.id.logisticsSnText);
        rightImg = (ImageView) fragmentView.findViewById(R.id.rightImg);
        chatLayout = (LinearLayout) fragmentView.findViewById(R.id.chatLayout);
        callLayout = (LinearLayout) fragmentView.findViewById(R.id.callLayout);
        exchangeLayout = (LinearLayout) fragmentView.findViewById(R.id.exchangeLayout);
        shopLayout = (RelativeLayout) fragmentView.findViewById(R.id.shopLayout);
        orderTypeText = (TextView) fragmentView.findViewById(R.id.orderTypeText);
        sourceSnText = (TextView) fragmentView.findViewById(R.id.sourceSnText);
        logisticsShowText = (TextView) fragmentView.findViewById(R.id.logisticsShowText);
        logisticsText = (TextView) fragmentView.findViewById(R.id.logisticsText);
        freeDayText = (TextView) fragmentView.findViewById(R.id.freeDayText);
        actualPayAmountText = (TextView) fragmentView.findViewById(R.id.actualPayAmountText);

    }


    /**
     * Confirms receipt of the whole order, sending orderId and userid. The progress dialog covers
     * the request from onStart to onFinish. A successful reply reloads the detail through
     * updateView, and an unsuccessful one shows the server's message.
     */
    private void confirmData() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userid);
        params.put("orderId", orderId);
        new RestRequest.Builder<BaseVO>()
                .url("https://www.shop.example/api/members/orders/confirmReceiveOrder.jhtml")
                .params(params)
                .method(2)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO baseVO) {
                        // Any exception thrown while handling the reply, including one from
                        // starting the reload, is printed and swallowed, so the screen keeps its
                        // current content.
                        try {
                            if (baseVO.isSuccess()) {
                                updateView();
                            } else {
                                if (isAdded()) {
                                    Toast.makeText(context,
                                            baseVO.getMsg(),
                                            Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Network or parse failures get a fixed toast, and isAdded() keeps a
                        // detached fragment from using its context.
                        if (isAdded()) {
                            Toast.makeText(context,
                                    "服务器异常，请稍后再试",
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        // onFinish runs after either branch, so the dialog closes whether the
                        // request succeeded or failed.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }


    //取消订单
    private void orderCancel(String reason) {
        // Cancels the whole order. reason is null for an online unpaid order, which is cancelled
        // without asking, and the key is then left out of the parameters. On success the detail
        // reloads and an OrderPingjiaEvent is posted on the shared bus for any subscribers. No
        // progress dialog is shown for this request.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userid);
        params.put("orderId", orderId);
        if (reason != null) {
            params.put("reason", reason);
        }
        RestRequest restRequest = new RestRequest.Builder()
                .url("https://www.shop.example/api/members/orders/cancel.jhtml")
                .params(params)
                .method(2)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build();
        restRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                try {
                    if (baseVO.isSuccess()) {
                        updateView();
                        OrderPingjiaEvent eventPingjia = new OrderPingjiaEvent();
                        BusProvider.getInstance().post(eventPingjia);
                    } else {
                        if (isAdded()) {
                            Toast.makeText(context,
                                    baseVO.getMsg(),
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (isAdded()) {
                    Toast.makeText(context,
                            "服务器异常，请稍后再试",
                            Toast.LENGTH_SHORT)
                            .show();
                }
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {

            }
        });
    }

    private void updateView() {
        // Reloads through initData; the qualified call makes the target explicit when invoked from
        // inside anonymous callbacks.
        OrderDetailFragment.this.initData();
    }


    //从退货详情页面返回之后还要刷新页面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only resultCode 1 with a "status" extra of "success" triggers a reload. The request code
        // is not checked, so results from the return screens (code 2) and the rejection screen
        // (code 4) are handled alike.
        if (resultCode == 1 && data.getStringExtra("status").equals("success")) {
            initData();
        }
    }


    /**
     * Fetches the order detail and hands it to update. The id argument wins over the sn: with sn
     * "A1" and id "42" both set, only orderId "42" is sent.
     */
    private void initData() {
        Map<String, Object> params = new HashMap<>();
        if (getArguments().getString(ARG_PARAM2) != null) {
            params.put("orderId", getArguments().getString(ARG_PARAM2));
        } else if (getArguments().getString(ARG_PARAM1) != null) {
            params.put("sn", getArguments().getString(ARG_PARAM1));
        }
        RestRequest restRequest = new RestRequest.Builder<OrderDetailVO>()
                .url("https://www.shop.example/api/members/orders/orderinfo.jhtml")
                .params(params)
                .method(2)
                .clazz(OrderDetailVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build();
        restRequest.request(new RestCallback<OrderDetailVO>() {
            @Override
            public void onStart() {
                // During a pull-to-refresh the spinner is already showing, so the full-screen
                // loading panel is swapped in only for other loads.
                if (!swipeRefreshLayout.isRefreshing()) {
                    ac_order_detail_loading.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(OrderDetailVO orderDetailVO) {
                // The full-screen loading panel is swapped for the content here and again in
                // onFinish, so a failed or unsuccessful response also shows the content.
                if (orderDetailVO.isSuccess()) {
                    ac_order_detail_loading.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    // update touches resources and inflates rows, so it is skipped once the
                    // fragment has been detached.
                    if (isAdded()) {
                        update(orderDetailVO.getData());
                    }
                } else {
                    if (isAdded()) {
                        Toast.makeText(context,
                                orderDetailVO.getMsg(),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (isAdded()) {
                    Toast.makeText(context,
                            "服务器异常，请稍后再试",
                            Toast.LENGTH_SHORT)
                            .show();
                }
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
                // Ends the pull-to-refresh spinner, if one is running, after success and failure
                // alike.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ac_order_detail_loading.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Rebuilds the item rows from the server list, one inflated row per item, and wires each row's
     * after-sale buttons to the item it belongs to. When the fragment is detached, or the list is
     * null or empty, it returns before clearing, so the previous rows stay on screen.
     */
    private void updateProductList(final List<OrderDetailVO.OrderDetailItem> list) {
        if (!isAdded()) { return; }
        if (list == null || list.isEmpty()) { return; }
        // Old rows are removed first so repeated loads do not stack duplicates.
        productListLayout.removeAllViews();

        for (int w = 0; w < list.size(); w++) {
            // Captured as final so each row's click handlers keep their own item rather than the
            // last one in the loop.
            final OrderDetailVO.OrderDetailItem orderItem = list.get(w);
            final View itemView = LayoutInflater.from(context).inflate(R.layout.item_xmall_order_son, null);

            final ImageView orderImage = (ImageView) itemView.findViewById(R.id.orderImage);
            final TextView settlementProductName = (TextView) itemView.findViewById(R.id.settlementProductName);
            final TextView settlementItemQuantity = (TextView) itemView.findViewById(R.id.settlementItemQuantity);
            //规格
            final TextView productType = (TextView) itemView.findViewById(R.id.settlementProductType);
            final TextView settlementItemPrice = (TextView) itemView.findViewById(R.id.settlementItemPrice);
            final TextView settlementItemStatus = (TextView) itemView.findViewById(R.id.settlementItemStatus);
            final TextView itemLogisticsInfoText = (TextView) itemView.findViewById(R.id.itemLogisticsInfoText);

            final View view = itemView.findViewById(R.id.orderLineView);

            // Shows the server's display name for the item status, independent of the button logic
            // below.
            settlementItemStatus.setText(orderItem.getOrderItemStatusName());

            // The logistics line stays hidden unless the item has logistics text. Each load
            // inflates a fresh row, so no reset is needed.
            if(!TextUtils.isEmpty(orderItem.getLogisticsInfo())){
                itemLogisticsInfoText.setVisibility(View.VISIBLE);
                itemLogisticsInfoText.setText("物流:"+orderItem.getLogisticsInfo());
            }

            // The divider is dropped under the last row only: with three items, rows 0 and 1 show
            // it and row 2 hides it.
            if (w == list.size() - 1) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

            // Uses the application-wide display options, with no loading listener.
            imageLoader.displayImage(orderItem.getImageUrl(), orderImage, XmallApplication.options, null);
            settlementProductName.setText(orderItem.getOrderItemName());
            settlementProductName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    // The product id is passed as a string under "goodsID".
                    intent.putExtra("goodsID", String.valueOf(orderItem.getPrdId()));
                    context.startActivity(intent);
                }
            });
            // A quantity of 3 displays as "x3".
            settlementItemQuantity.setText(String.valueOf("x" + orderItem.getQuantity()));
            //规格
            productType.setText(orderItem.getPackageInfo());
            // An item price of 8.5 becomes "8.50" through df and is then placed into the price
            // template.
            settlementItemPrice.setText(String.format(price, df.format(orderItem.getPrice())));

            final TextView orderItemStatus = (TextView) itemView.findViewById(R.id.orderItemStatus);
            final Button returnGoodBtn = (Button) itemView.findViewById(R.id.returnGoodBtn);
            final Button returnGoodReplayBtn = (Button) itemView.findViewById(R.id.returnGoodReplayBtn);
            final Button returnGoodFinishBtn = (Button) itemView.findViewById(R.id.returnGoodFinishBtn);

            final Button cancelItemBtn = (Button) itemView.findViewById(R.id.cancelItemBtn);
            final Button goodRejectionBtn = (Button) itemView.findViewById(R.id.goodRejectionBtn);
            final Button confirmReceiptBtn = (Button) itemView.findViewById(R.id.confirmReceiptBtn);//确认收货

            final LinearLayout rejectionLayout = (LinearLayout) itemView.findViewById(R.id.rejectionLayout);

            final LinearLayout rejectedLayout = (LinearLayout) itemView.findViewById(R.id.rejectedLayout);
            final Button rejectedRebackBtn = (Button) itemView.findViewById(R.id.rejectedRebackBtn);
            final TextView rejectedStatusText = (TextView) itemView.findViewById(R.id.rejectedStatus);

            // afterSaleStatus turns on at most one of the cancel and reject buttons. Any other
            // value leaves both as the layout defines them.
            if (orderItem.getAfterSaleStatus().equals("cancelable")) {
                cancelItemBtn.setVisibility(View.VISIBLE);
            } else if (orderItem.getAfterSaleStatus().equals("rejectable")) {
                goodRejectionBtn.setVisibility(View.VISIBLE);
            }

            if (orderItem.isCanManualComplete()) {
                confirmReceiptBtn.setVisibility(View.VISIBLE);
            }
            // The container holding the reject and confirm buttons is shown when either of them is
            // available.
            if (orderItem.isCanManualComplete() || orderItem.getAfterSaleStatus().equals("rejectable")) {
                rejectionLayout.setVisibility(View.VISIBLE);
            }

            // The item status decides which return controls appear: apply, in-progress text,
            // failed-result button and finished-result button. Most branches set all four
            // explicitly, while the "rejected" branch only touches the rejection views.
            if (orderItem.getOrderItemStatus().equals("completed")) {  //当前订单状态是completed
                // A completed item offers a return unless an earlier return request was canceled.
                // The null check sends items with no return history into the else branch.
                if (orderItem.getReturnAuditStatus() != null && orderItem.getReturnAuditStatus().equals("canceled")) {
                    returnGoodBtn.setVisibility(View.GONE);
                    orderItemStatus.setVisibility(View.GONE);
                    returnGoodReplayBtn.setVisibility(View.GONE);
                    returnGoodFinishBtn.setVisibility(View.GONE);
                } else {
                    returnGoodBtn.setVisibility(View.VISIBLE);
                    orderItemStatus.setVisibility(View.GONE);
                    returnGoodReplayBtn.setVisibility(View.GONE);
                    returnGoodFinishBtn.setVisibility(View.GONE);
                }

            } else if (orderItem.getOrderItemStatus().equals("returning")) { //当前订单状态是returning


                // For a returning item the audit status maps as follows: waitAudit shows the
                // in-progress text, audited shows the failed-result button, completed shows the
                // finished text plus the success-result button, and garageConfirmed shows a
                // waiting text. Any other audit value leaves the controls as the layout defines
                // them.
                if (orderItem.getReturnAuditStatus().equals("waitAudit")) {
                    returnGoodBtn.setVisibility(View.GONE);
                    orderItemStatus.setVisibility(View.VISIBLE);
                    returnGoodReplayBtn.setVisibility(View.GONE);
                    returnGoodFinishBtn.setVisibility(View.GONE);
                    orderItemStatus.setText("退货处理中");
                } else if (orderItem.getReturnAuditStatus().equals("audited")) {

                    returnGoodBtn.setVisibility(View.GONE);
                    orderItemStatus.setVisibility(View.GONE);
                    returnGoodReplayBtn.setVisibility(View.VISIBLE);
                    returnGoodFinishBtn.setVisibility(View.GONE);


                } else if (orderItem.getReturnAuditStatus().equals("completed")) {

                    returnGoodBtn.setVisibility(View.GONE);
                    orderItemStatus.setVisibility(View.VISIBLE);
                    returnGoodReplayBtn.setVisibility(View.GONE);
                    returnGoodFinishBtn.setVisibility(View.VISIBLE);
                    orderItemStatus.setText("退货完成");
                } else if (orderItem.getReturnAuditStatus().equals("garageConfirmed")) {

                    returnGoodBtn.setVisibility(View.GONE);
                    orderItemStatus.setVisibility(View.VISIBLE);
                    returnGoodReplayBtn.setVisibility(View.GONE);
                    returnGoodFinishBtn.setVisibility(View.GONE); //返货待确认
                    orderItemStatus.setText("返货待确认");
                }

            }  else if (orderItem.getOrderItemStatus().equals("returned")) {

                // A returned item shows only the button that opens the success result screen.
                returnGoodBtn.setVisibility(View.GONE);
                orderItemStatus.setVisibility(View.GONE);
                returnGoodReplayBtn.setVisibility(View.GONE);
                returnGoodFinishBtn.setVisibility(View.VISIBLE);

            } else if (orderItem.getOrderItemStatus().equals("rejected")) {
                // Rejected items show the rejection block. The sub-status below fills it, and an
                // empty status leaves only the block itself.
                rejectedLayout.setVisibility(View.VISIBLE);//拒收

                if(!TextUtils.isEmpty(orderItem.getRejectOrderStatus()))  {
                if (orderItem.getRejectOrderStatus().equals("waitAudit")) {
                    rejectedStatusText.setVisibility(View.VISIBLE);
                    rejectedStatusText.setText("拒收处理中");
                } else if (orderItem.getRejectOrderStatus().equals("audited")) {
                    //审核通过
                    rejectedRebackBtn.setVisibility(View.VISIBLE);
                } else if (orderItem.getRejectOrderStatus().equals("confirmed")) {
                    //返货待确认
                    rejectedStatusText.setVisibility(View.VISIBLE);
                    rejectedStatusText.setText("返货待确认");
                } else if (orderItem.getRejectOrderStatus().equals("completed")) {
                    rejectedStatusText.setVisibility(View.VISIBLE);
                    rejectedStatusText.setText("拒收完成");
                }
                }
            } else {
                // Any other item status hides all four return controls.
                returnGoodBtn.setVisibility(View.GONE);
                orderItemStatus.setVisibility(View.GONE);
                returnGoodReplayBtn.setVisibility(View.GONE);
                returnGoodFinishBtn.setVisibility(View.GONE);

            }
            // Opened with request code 4; onActivityResult reloads when that screen returns
            // resultCode 1 with status "success".
            rejectedRebackBtn.setOnClickListener(new View.OnClickListener() {   //拒收审核通过退货处理
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderRejectedActivity.class);
                    intent.putExtra("orderItemId", orderItem.getOrderItemId());
                    startActivityForResult(intent, 4);
                }
            });

            // Passes the item's name, quantity, price and id to the return form. It is opened with
            // request code 2, so a successful submission reloads the list.
            returnGoodBtn.setOnClickListener(new View.OnClickListener() {//申请退货
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderReturnActivity.class);
                    intent.putExtra("orderItemName", orderItem.getOrderItemName());
                    intent.putExtra("quantity", orderItem.getQuantity());
                    intent.putExtra("price", orderItem.getPrice());
                    intent.putExtra("orderItemId", orderItem.getOrderItemId());
                    startActivityForResult(intent, 2);
                }
            });

            returnGoodReplayBtn.setOnClickListener(new View.OnClickListener() { //失败的退货理由
                @Override
                public void onClick(View v) {
                    // Opens the result screen in "fail" mode, reached from the audited state
                    // handled above.
                    Intent intent = new Intent(context, OrderReturnResultActivity.class);
                    intent.putExtra("orderItemId", orderItem.getOrderItemId());
                    intent.putExtra("status", "fail");

                    startActivityForResult(intent, 2);

                }
            });

            returnGoodFinishBtn.setOnClickListener(new View.OnClickListener() {     //成功的退货理由
                @Override
                public void onClick(View v) {
                    // Same result screen in "success" mode, reached from the completed-audit state
                    // and the returned state.
                    Intent intent = new Intent(context, OrderReturnResultActivity.class);
                    intent.putExtra("orderItemId", orderItem.getOrderItemId());
                    intent.putExtra("status", "success");
                    startActivityForResult(intent, 2);
                }
            });


            // Asks for a reason before cancelling a single item. The dialog shows the server's
            // cancel alert text, and the reason box drops input that contains surrogate characters
            // through emojiFilter.
            cancelItemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored in the shared field, so opening another cancel dialog replaces this
                    // reference.
                    layoutDialog = LayoutInflater.from(context).inflate(R.layout.layout_dialog_order_cancel, null);
                    TextView textView = (TextView) layoutDialog.findViewById(R.id.textDesc);
                    textView.setText(cancelCoinStr);
                    final EditText cancelExcuse = (EditText) layoutDialog.findViewById(R.id.cancelExcuse);
                    cancelExcuse.setFilters(new InputFilter[]{emojiFilter});
                    final Dialog dialogNum = new AlertDialog.Builder(context).create();
                    final InputMethodManager inputMethodManager = (InputMethodManager) cancelExcuse.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    Button btnCancel = (Button) layoutDialog.findViewById(R.id.dialogBtnConfirm);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only an empty box is refused; a reason made only of spaces is
                            // accepted and sent.
                            if (cancelExcuse.getText() != null && !cancelExcuse.getText().toString().equals("")) {
                                dialogNum.dismiss();
                                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                // Arguments go as (reason, id), the reverse of rejectDataItem's
                                // (id, reason).
                                orderItemCancel(cancelExcuse.getText().toString(), String.valueOf(orderItem.getOrderItemId()));
                                UmengUtil.umengMobclick(context, "单个po取消", "order_cancel_item");//统计
                            } else {
                                Toast.makeText(context, "输入内容不能为空", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    Button btnOK = (Button) layoutDialog.findViewById(R.id.dialogBtnCancel);
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogNum.dismiss();
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    });
                    // The custom layout is set after show() because AlertDialog installs its own
                    // content when first shown, which would replace a view set earlier.
                    dialogNum.show();
                    dialogNum.getWindow().setContentView(layoutDialog);
                    // AlertDialog marks its window as not needing the keyboard when its own
                    // content has no text field. Clearing these flags lets the EditText in the
                    // custom layout take focus and receive the soft keyboard.
                    dialogNum.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    //软键盘在有输入框的时候默认显示.
                    dialogNum.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    // toggleSoftInput flips the keyboard state, so this call opens the keyboard
                    // and the identical calls in the two button handlers close it again.
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });


            // Rejects a single item, using the same dialog pattern as the cancel button, with the
            // server's reject alert text and a required reason.
            goodRejectionBtn.setOnClickListener(new View.OnClickListener() { //拒收
                @Override
                public void onClick(View v) {
                    View layoutDialogItem = LayoutInflater.from(context).inflate(R.layout.layout_dialog_order_rejectable, null);
                    TextView textView = (TextView) layoutDialogItem.findViewById(R.id.textDesc);
                    textView.setText(rejectAlertInfo);
                    final EditText cancelExcuse = (EditText) layoutDialogItem.findViewById(R.id.cancelExcuse);
                    cancelExcuse.setFilters(new InputFilter[]{emojiFilter});
                    final Dialog dialogNum = new AlertDialog.Builder(context).create();
                    final InputMethodManager inputMethodManager = (InputMethodManager) cancelExcuse.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    Button btnCancel = (Button) layoutDialogItem.findViewById(R.id.dialogBtnConfirm);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cancelExcuse.getText() != null && !cancelExcuse.getText().toString().equals("")) {
                                dialogNum.dismiss();
                                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                // On confirm the request goes out with (id, reason), and success
                                // reloads the whole order.
                                rejectDataItem(String.valueOf(orderItem.getOrderItemId()), cancelExcuse.getText().toString());
                            } else {
                                Toast.makeText(context, "输入内容不能为空", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    Button btnOK = (Button) layoutDialogItem.findViewById(R.id.dialogBtnCancel);
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogNum.dismiss();
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    });
                    dialogNum.show();
                    dialogNum.getWindow().setContentView(layoutDialogItem);
                    dialogNum.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    //软键盘在有输入框的时候默认显示.
                    dialogNum.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });


            // Confirms receipt of this item after a yes/no dialog; only the positive button sends
            // the request.
            confirmReceiptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setBigMessage("确定要确认收货吗？");
                    builder.setPositiveButton("确定", new
                            DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {
                                    confirmDataItem(String.valueOf(orderItem.getOrderItemId()));
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            });

            // Rows are appended in list order, so they follow the server's item order.
            productListLayout.addView(itemView);
        }
    }

    /**
     * Sends a rejection for one item with the user's reason. No userId is sent and no progress
     * dialog is shown. Success reloads the detail, and an unsuccessful reply shows the server's
     * message.
     */
    private void rejectDataItem(String orderItemId, String reason) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderItemId", orderItemId);
        params.put("reason", reason);
        new RestRequest.Builder<BaseVO>()
                .url("https://www.shop.example/api/members/orders/rejectOrderItem.jhtml")
                .params(params)
                .method(2)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(BaseVO baseVO) {
                        try {
                            if (baseVO.isSuccess()) {
                                initData();
                            } else {
                                if (isAdded()) {
                                    Toast.makeText(context,
                                            baseVO.getMsg(),
                                            Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (isAdded()) {
                            Toast.makeText(context,
                                    "服务器异常，请稍后再试",
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {

                    }
                });
    }


    /**
     * Confirms receipt of one item by its id and reloads the detail on success. It has the same
     * shape as rejectDataItem, including the swallowed exceptions in onSuccess.
     */
    private void confirmDataItem(String orderItemId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderItemId", orderItemId);
        new RestRequest.Builder<BaseVO>()
                .url("https://www.shop.example/api/members/orders/confirmReceiveOrderItem.jhtml")
                .params(params)
                .method(2)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(BaseVO baseVO) {
                        try {
                            if (baseVO.isSuccess()) {
                                initData();
                            } else {
                                if (isAdded()) {
                                    Toast.makeText(context,
                                            baseVO.getMsg(),
                                            Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (isAdded()) {
                            Toast.makeText(context,
                                    "服务器异常，请稍后再试",
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {

                    }
                });
    }


    //调用接口
    private void orderItemCancel(String reason, String orderItemId) {
        // Cancels one item. Unlike the reject and confirm item calls, it also sends userid.
        // Success reloads the detail; an error reply or a failure leaves the rows as they were and
        // shows a toast.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userid);
        params.put("orderItemId", orderItemId);
        params.put("reason", reason);
        new RestRequest.Builder<BaseVO>()
                .url("https://www.shop.example/api/members/orders/cancelOrderItem.jhtml")
                .params(params)
                .method(2)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(BaseVO baseVO) {
                        try {
                            if (baseVO.isSuccess()) {
                                OrderDetailFragment.this.initData();
                            } else {
                                if (isAdded()) {
                                    Toast.makeText(context,
                                            baseVO.getMsg(),
                                            Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (isAdded()) {
                            Toast.makeText(context,
                                    "服务器异常，请稍后再试",
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {

                    }
                });
    }

    /**
     * Looks up the chat account through EaseAccountCheckUtil, whose callback receives the progress
     * dialog. On success it stores the nickname and avatar, joined by a comma, under the username
     * key, then opens the chat screen for that username. Otherwise it shows the account error
     * text.
     */
    private void getEaseAccount(String type, boolean isSupplier) {
        EaseAccountCallBack easeAccountCallBack = new EaseAccountCallBack<EaseAccountVO>(progressDialog) {
            @Override
            public void finishHttp(EaseAccountVO response, boolean isSuccess) {
                if (isSuccess) {
                    PreferenceUtils.setParam(context, response.getData().getUsername(), response.getData().getNickname() + "," + response.getData().getAvatar());
                    MyChatActivity.navToChat(context, response.getData().getUsername());

                } else {
                    //异常情况
                    Toast.makeText(context, getResources().getString(R.string.ease_account_error), Toast.LENGTH_SHORT).show();
                }
            }
        };
        EaseAccountCheckUtil.getEaseAccount(context, easeAccountCallBack, type, "Supplier", "Garage", isSupplier);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     * A call statistic is posted right after the dialer starts, whether or not the call is made.
     */
    private void callToSuplier(String mobile, String id, int type, String source) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        startActivity(intent);
        //统计
        StatisticManager.getInstance().post(CallEvent.createSupplierEvent(null, mobile, id, type, source));
    }

    /**
     * Writes one loaded order into the views and into the fields the click handlers read later.
     * Texts that may be empty fall back to "无" or are hidden, and amounts go through df and the
     * price template. The order's statuses decide the bottom buttons and the order-type link.
     */
    private void update(final OrderDetailVO.OrderDetailData data) {


        if (!TextUtils.isEmpty(data.getLogisticsLevelName())) {
            logisticsText.setText(data.getLogisticsLevelName());
        } else {
            logisticsText.setText("无");
        }
        if (!TextUtils.isEmpty(data.getLogisticsInfo())) {
            logisticsSnText.setText(data.getLogisticsInfo());
        } else {
            logisticsSnText.setText("无");
        }


        //付款方式
        String method = "";
        // An empty payment method name shows as a blank field rather than as null.
        if (!TextUtils.isEmpty(data.getPaymentMethodName())) {
            method = data.getPaymentMethodName();
        }
        paTypeShowText.setText(method);

        if (!TextUtils.isEmpty(data.getInterestFreeInfo())) {
            freeDayText.setVisibility(View.VISIBLE);
            freeDayText.setText(data.getInterestFreeInfo());
        } else {
            freeDayText.setVisibility(View.GONE);
        }

        // Stored before the rows are built; the dialogs read these fields when they open.
        cancelCoinStr = data.getCancelCoinAlertInfo();
        rejectAlertInfo = data.getRejectAlertInfo();
        updateProductList(data.getOrderItemList());
        orderId = data.getOrderId();
        sn = data.getOrderSn(); //订单编号
        totalPrice = df.format(data.getTotalAmount()); //总价
        // A zero actual amount shows the total in its place and leaves actualPayAmount at its
        // previous value. With 120.5 reported, the field shows the template around "120.50".
        if (data.getActualPayAmount() != 0) {
            actualPayAmount = df.format(data.getActualPayAmount());
            actualPayAmountT.setText(String.format(price, actualPayAmount)); //实付款
        } else {
            actualPayAmountT.setText(String.format(price, df.format(data.getTotalAmount())));
        }
        usedXxCoins = data.getUsedXxCoins(); //已经使用了的金币
        // Discounts get a leading minus outside the template: a coin discount of 5 becomes "-"
        // followed by the template around "5.00".
        xxIconTotal.setText("-" + String.format(price, df.format(data.getXxCoinDiscount())));
        balanceTotal.setText("-" + String.format(price, df.format(data.getBalanceDiscount())));
        couponTotal.setText("-" + String.format(price, df.format(data.getCouponDiscount())));


        order_date.setText(DateUtil.toDateStrNoSecond(data.getOrderDate())); //时间
        order_index.setText(data.getOrderSn());//编号
        order_consignee.setText(data.getConsignee());//收货人
        consignee_mobile.setText(data.getMobileNo());//收货号码
        order_address.setText(data.getAddress());//地址

        // The goods subtotal is total minus freight, computed in BigDecimal from each double's
        // decimal string, which keeps binary residue out of the subtraction. With total 105.3 and
        // freight 5.1 the subtotal is exactly 100.2, shown as "100.20".
        price_total.setText(String.format(price, df.format(BigDecimal.valueOf(data.getTotalAmount()).subtract(BigDecimal.valueOf(data.getTotalFreight())))));
        freight_total.setText(String.format(price, df.format(data.getTotalFreight())));
        number_total.setText(String.valueOf(data.getTotalQuantity()));

        pamentMethod = data.getPaymentMethod();
        pamentStatus = data.getPaymentStatus();

        // The button bar appears when at least one of three actions applies: confirm receipt,
        // cancel, or pay (an unpaid order whose method is not cash on delivery). Each button is
        // then toggled by its own part of the same test. Example: an unpaid, cancelable,
        // cash-on-delivery order shows only the cancel button.
        if (data.getCanReceived() || (data.getOperationStatus() != null && data.getOperationStatus().equals("cancelable"))
                || (data.getPaymentMethod() != null && !data.getPaymentMethod().equals("CashOnDelivery") && (data.getPaymentStatus() != null && data.getPaymentStatus().equals("unpaid")))) {
            btnLayout.setVisibility(View.VISIBLE);

            if (data.getOperationStatus() != null && data.getOperationStatus().equals("cancelable")) {
                orderCancelBtn.setVisibility(View.VISIBLE);
                // balance is refreshed only here, for cancelable orders.
                balance = data.getBalance();
            } else {
                orderCancelBtn.setVisibility(View.GONE);
            }

            if (data.getPaymentMethod() != null && !data.getPaymentMethod().equals("CashOnDelivery") && (data.getPaymentStatus() != null && data.getPaymentStatus().equals("unpaid"))) {
                orderToPayBtn.setVisibility(View.VISIBLE);
            } else {
                orderToPayBtn.setVisibility(View.GONE);
            }
            if (data.getCanReceived()) {
                toConfirmBtn.setVisibility(View.VISIBLE);
            } else {
                toConfirmBtn.setVisibility(View.GONE);
            }
        } else {
            btnLayout.setVisibility(View.GONE);
        }

        //订单类型和来源
        String orderTypeTextStr = data.getOrderTypeName();
        // A related order number is appended in full-width parentheses, and the label is
        // underlined and colored cor4 as a link. Without a related number the label gets cor6.
        if (!TextUtils.isEmpty(data.getRelatedOrderSn())) {
            orderTypeTextStr = orderTypeTextStr + "（" + data.getRelatedOrderSn() + "）";
            orderTypeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            orderTypeText.setTextColor(getResources().getColor(R.color.cor4));
        } else {
            orderTypeText.setTextColor(getResources().getColor(R.color.cor6));
        }

        orderTypeText.setText(orderTypeTextStr);

        // PC orders open the batch detail with the related id as a number, and quotation orders
        // open the quotation detail with the id as a string. Other types attach no listener in
        // this pass.
        if (data.getOrderType().equals("PC")) {
            //跳转到批量询价详情
            orderTypeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BatchDetailActivity.class);
                    intent.putExtra("batchOrderId", data.getRelatedOrderId());
                    startActivity(intent);
                }
            });

        } else if (data.getOrderType().equals("quotation")) {
            //跳转到询价单详情
            orderTypeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, InquiryDetailQuotationActivity.class);
                    intent.putExtra("quotationId", String.valueOf(data.getRelatedOrderId()));
                    startActivity(intent);
                }
            });

        }

    }

    /**
     * Set in onAttach and read by initUI for the preference lookups, which run after attach.
     */
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * "#0.00" gives at least one integer digit and exactly two decimals, with no grouping: 0.5
     * becomes "0.50" and 1234.5 becomes "1234.50". DecimalFormat rounds half-even by default.
     */
    DecimalFormat df = new DecimalFormat("#0.00");


    public class OrderCancelOnClickListener implements View.OnClickListener {

        /**
         * Dispatches on the three order-level button ids, and the shared fields it reads come from
         * the last update.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.orderCancelBtn:    //取消订单
                    // An unpaid order paid by any method other than cash on delivery is cancelled
                    // after a plain confirmation with no reason. Every other cancelable order goes
                    // through the reason dialog.
                    if (pamentMethod != null && !pamentMethod.equals("CashOnDelivery") && pamentStatus != null && pamentStatus.equals("unpaid")) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(context);
                        builder.setBigMessage("确定要取消订单吗？");
                        builder.setPositiveButton("确定取消", new
                                DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int which) {
                                        // Passing null means no reason key is sent.
                                        orderCancel(null); //直接取消订单
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton("暂不取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    } else {  //要填写理由
                        // Same dialog pattern as the item cancel: content set after show, focus
                        // flags cleared, keyboard toggled. This copy sets no input filter on the
                        // reason box.
                        layoutDialog = LayoutInflater.from(context).inflate(R.layout.layout_dialog_order_cancel, null);
                        TextView textView = (TextView) layoutDialog.findViewById(R.id.textDesc);
                        textView.setText(cancelCoinStr);
                        final EditText cancelExcuse = (EditText) layoutDialog.findViewById(R.id.cancelExcuse);
                        final Dialog dialogNum = new AlertDialog.Builder(context).create();
                        final InputMethodManager inputMethodManager = (InputMethodManager) cancelExcuse.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        Button btnCancel = (Button) layoutDialog.findViewById(R.id.dialogBtnConfirm);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (cancelExcuse.getText() != null && !cancelExcuse.getText().toString().equals("")) {
                                    dialogNum.dismiss();
                                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    // Reached only with a non-empty reason; the order is cancelled
                                    // with it and an analytics event is logged.
                                    orderCancel(cancelExcuse.getText().toString());
                                    UmengUtil.umengMobclick(context, "订单取消", "order_cancel");//统计
                                } else {
                                    Toast.makeText(context, "输入内容不能为空", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        Button btnOK = (Button) layoutDialog.findViewById(R.id.dialogBtnCancel);
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogNum.dismiss();
                                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        });
                        dialogNum.show();
                        dialogNum.getWindow().setContentView(layoutDialog);
                        dialogNum.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        //软键盘在有输入框的时候默认显示.
                        dialogNum.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    break;
                case R.id.orderToPayBtn:
                    Intent intent = new Intent(context, PayOnlineActivity.class);
                    // actualPayAmount is preferred. It stays empty until an order with a non-zero
                    // actual amount has been loaded, and until then the total is sent instead.
                    if (TextUtils.isEmpty(actualPayAmount)) {  //实付款
                        intent.putExtra("totalPrice", totalPrice);
                    } else {
                        intent.putExtra("totalPrice", actualPayAmount);
                    }
                    intent.putExtra("usedXxCoins", usedXxCoins);
                    // orderId travels as a string, and balance is the value stored when the order
                    // was last seen as cancelable.
                    intent.putExtra("orderId", String.valueOf(orderId));
                    intent.putExtra("name", "");
                    intent.putExtra("sn", sn);
                    intent.putExtra("balance", balance);
                    startActivity(intent); //跳转到支付页面
                    // The host activity is finished right after payment starts, so pressing back
                    // from payment does not return to this detail screen.
                    getActivity().finish();
                    break;
                case R.id.toConfirmBtn:
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setBigMessage("确定要确认收货吗？");
                    builder.setPositiveButton("确定", new
                            DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {
                                    // confirmData shows the progress dialog itself and reloads on
                                    // success; the dialog is dismissed right after the request is
                                    // started.
                                    confirmData();
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
            }
        }
    }

    //过滤表情输入
    public InputFilter emojiFilter = new InputFilter() {
        // Returning "" drops the whole inserted chunk if any character in it is a UTF-16
        // surrogate, that is, half of a code point above U+FFFF, where most emoji lie. Returning
        // null keeps the input as typed. Example: pasting "ok" followed by such an emoji rejects
        // the entire paste, while symbols in the basic plane pass.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int index = start; index < end; index++) {
                int type = Character.getType(source.charAt(index));
                if (type == Character.SURROGATE) {
                    return "";
                }
            }
            return null;
        }
    };
}
