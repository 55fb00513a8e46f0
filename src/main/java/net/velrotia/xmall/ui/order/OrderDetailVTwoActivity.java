/*
 * Shows one order's details: a header with order and delivery data, an expandable list of supplier
 * groups and their items, a footer with amounts, and bottom buttons for paying, cancelling or
 * confirming receipt. initData fetches the order by the orderId and type extras, and updateData
 * refills the shared dataList, expands every group and sets up the header, footer and buttons.
 * Each successful action request calls initData again, so the screen always shows the server's
 * state after a change. Item actions arrive as Otto bus events carrying group and child positions
 * that index into dataList, so they act on whatever the last load put there. The activity
 * registers on the bus in onCreate and unregisters in onDestroy, and every action request shares
 * one progressDialog.
 */
package net.velrotia.xmall.ui.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.PrefsUtil;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.OrderDetailVTwoAdapter;
import net.velrotia.xmall.constants.ConstUtil;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.AfterSaleSubmitSuccessEvent;
import net.velrotia.xmall.otto.event.OrderDetailOperationChatEvent;
import net.velrotia.xmall.otto.event.OrderDetailOperationEvent;
import net.velrotia.xmall.otto.event.OrderOperationEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.HtmlLuckDrawActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.mall.PayOnlineActivity;
import net.velrotia.xmall.ui.message.MessageActivity;
import net.velrotia.xmall.util.FastClickUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.TencentMessageNumUtil;
import net.velrotia.xmall.util.UserAuthUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.view.NoScrollGridView;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.OrderAfterSelectDetailVO;
import net.velrotia.xmall.vo.OrderDetailVTwoVO;

/**
 * Besides its own UI, this activity receives three kinds of bus events: after-sale submission,
 * item operations and chat requests.
 */
public class OrderDetailVTwoActivity extends BaseActivity {
    /**
     * Passed as the flag of every request this activity builds.
     */
    private final String TAG = OrderDetailVTwoActivity.class.getSimpleName();
    @Bind(R.id.backBtn)
    ImageButton backBtn;

    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.ac_order_detail_loading)
    LinearLayout acOrderDetailLoading;
    @Bind(R.id.orderDetailListView)
    ExpandableListView orderDetailListView;
    @Bind(R.id.btnLayout)
    LinearLayout btnLayout;
    @Bind(R.id.orderCancelBtn)
    Button orderCancelBtn;
    @Bind(R.id.orderToPayBtn)
    Button orderToPayBtn;
    @Bind(R.id.toConfirmBtn)
    Button toConfirmBtn;
    @Bind(R.id.ac_finance_pb_loading)
    ProgressBar acFinancePbLoading;
    @Bind(R.id.ac_finance_tv_loading)
    TextView acFinanceTvLoading;
    /**
     * The same list object is handed to the adapter at construction; updateData clears and refills
     * it in place, and the event handlers read groups and items from it by position.
     */
    private List<OrderDetailVTwoVO.DataBean.GroupListBean> dataList;
    private OrderDetailVTwoAdapter orderDetailVTwoAdapter;
    /**
     * Formats the order timestamp as date plus 24-hour time to the second, using the device's
     * default locale and time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Always prints two decimals and at least one integer digit, with no grouping: 5 becomes
     * "5.00", 0.5 becomes "0.50" and 1234.567 becomes "1234.57".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    private String orderId;
    private Activity context;
    private HeadViewHolder headViewHolder;
    /**
     * Read from preferences with 1 as the default when nothing is stored; sent as userId with
     * order and item cancellations.
     */
    private Long userid;
    private ProgressDialog progressDialog;
    private Long garageId;
    /**
     * A resource format string that every amount is passed through after DecimalFormat has turned
     * it into two-decimal text.
     */
    private String priceStr;
    /**
     * The order type extra; it goes into the detail query and to the adapter.
     */
    private String type;
    private FootViewHolder footViewHolder;
    private PopupWindow popupWindow;
    private ImageButton moreBtn;
    private LinearLayout toHomeBtn;
    private ImageView noticeImg;
    private RelativeLayout toMessageBtn;
    private View viewPop;
    /**
     * Holds the contact list from the latest after-sale detail response, set by updataData.
     */
    List<OrderAfterSelectDetailVO.DataBean.ContactListBean> contactList;

    @Bind(R.id.toolbar)
    RelativeLayout toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_vtwo);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods only get events
        // while this activity exists.
        BusProvider.getInstance().register(this);
        initBackBtn();
        // Binding has to come before initUI, which uses bound views such as orderDetailListView
        // and swipeRefreshLayout straight away.
        ButterKnife.bind(this);
        initUI();
        // The first load runs after initUI because its callbacks touch the loader views, the
        // adapter and the header and footer holders built there.
        initData();

    }

    private void initUI() {
        // Kept as a field because many anonymous callbacks need an Activity for toasts, dialogs
        // and intents.
        context = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        userid = PreferenceUtil.getInstance(this).get().getLong("userId", 1L);
        garageId = PreferenceUtil.getInstance(this).get().getLong("garageId", 1L);
        priceStr = getResources().getString(R.string.price);
        dataList = new ArrayList<>();
        type = getIntent().getStringExtra("type");
        orderId = getIntent().getStringExtra("orderId");
        // Header and footer are inflated with no parent and wrapped in holders so that updateData
        // can fill their text views directly.
        View headView = getLayoutInflater().inflate(R.layout.layout_detail_v_two_head, null);
        headViewHolder = new HeadViewHolder(headView);
        View footView = getLayoutInflater().inflate(R.layout.layout_detail_v_two_foot, null);
        footViewHolder = new FootViewHolder(footView);
        // Header and footer are added before setAdapter, which older Android list views require.
        orderDetailListView.addHeaderView(headView);
        orderDetailListView.addFooterView(footView);
        orderDetailVTwoAdapter = new OrderDetailVTwoAdapter(context, dataList, type);
        orderDetailListView.setAdapter(orderDetailVTwoAdapter);
        // Removing the indicator, together with the group-click listener set in updateData, leaves
        // groups with no visible or working way to collapse.
        orderDetailListView.setGroupIndicator(null);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // A pull runs the same load as the first open; onStart sees isRefreshing and leaves the
        // list on screen instead of swapping in the full-screen loader.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        //popuwindow
        viewPop = getLayoutInflater().inflate(R.layout.layout_product_detail_pop, null);
        toHomeBtn = (LinearLayout) viewPop.findViewById(R.id.toHomeBtn);
        toMessageBtn = (RelativeLayout) viewPop.findViewById(R.id.toMessageBtn);
        noticeImg = (ImageView) viewPop.findViewById(R.id.noticeImg);

        // Each of the three clickable views gets its own PopWinOnclick, which picks the action
        // from the clicked view's id.
        toHomeBtn.setOnClickListener(new PopWinOnclick());
        toMessageBtn.setOnClickListener(new PopWinOnclick());
        popupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.transparent));
        // The popup is given a transparent background so that taps outside it can dismiss it,
        // since older platform versions ignore outside touches on a popup that has no background.
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // Looked up directly rather than bound because it is only needed to attach the click
        // listener and to anchor the popup.
        moreBtn = (ImageButton) findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(new PopWinOnclick());
    }

    @Override
    public void onResume() {
        //检查消息数量
        updateUnreadLabel();
        super.onResume();
    }

    /**
     * Any exception while counting is swallowed and leaves the dot as it was.
     */
    private void updateUnreadLabel() {
        try {
            int count = TencentMessageNumUtil.getAllMessageNum();
            updateUnreadLabel(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A count of zero or less hides the dot; INVISIBLE keeps its space in the popup layout, so the
     * row does not shift.
     */
    public void updateUnreadLabel(int count) {
        if (count > 0) {
            noticeImg.setVisibility(View.VISIBLE);
        } else {
            noticeImg.setVisibility(View.INVISIBLE);
        }

    }

    private void initData() {
        // orderId and type are inserted in order; if an extra is missing, String.format writes the
        // text "null" in its place.
        String url = String.format("https://www.mall.example/api/members/orders/orderDetail.jhtml?orderId=%1$s&orderType=%2$s", orderId, type);
        new RestRequest.Builder().url(url).method(1).clazz(OrderDetailVTwoVO.class)
                .flag(TAG).setContext(context).build().request(new RestCallback<OrderDetailVTwoVO>() {
            @Override
            public void onStart() {
                // A pull refresh keeps the list visible under the spinner; only a first or
                // programmatic load hides the list behind the full-screen loader.
                if (!swipeRefreshLayout.isRefreshing()) {
                    acOrderDetailLoading.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(OrderDetailVTwoVO orderDetailVTwoVO) {
                // The loader is swapped back for the list before the data is shown; onFinish does
                // the same after a failed or rejected load.
                if (orderDetailVTwoVO.isSuccess()) {
                    acOrderDetailLoading.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    updateData(orderDetailVTwoVO.getData());
                } else {
                    // On a server-side rejection the message is shown and nothing is rebuilt, so
                    // the list keeps whatever it showed before once onFinish reveals it.
                    Toast.makeText(context, orderDetailVTwoVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
                // This runs however the request ends, so neither the loader nor the pull spinner
                // can stay stuck after a failure, and a failed load can be pulled again.
                acOrderDetailLoading.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    /**
     * Fills the whole screen from one response: shop name, preselected contacts, the group list,
     * header text, footer counts, buttons, amounts and memo, in that order. getGroupList and every
     * getOrderItemList must be non-null, since their sizes are read without a check.
     */
    private void updateData(OrderDetailVTwoVO.DataBean data) {
        // The shop row is shown only when the chain shop name is non-empty; otherwise the whole
        // row is removed from the layout.
        if (!TextUtils.isEmpty(data.getChainShopName())) {
            headViewHolder.shopNameLayout.setVisibility(View.VISIBLE);
            headViewHolder.shopNameText.setText(data.getChainShopName());
        } else {
            headViewHolder.shopNameLayout.setVisibility(View.GONE);
        }


        // Marks the first supplier contact of each group as selected, so the chat and phone
        // actions in the event handler have a target. A group whose supplier list is null or empty
        // gets no selection.
        for (int i = 0; i < data.getGroupList().size(); i++) {
            if (data.getGroupList().get(i).getSupplierUserList() != null && data.getGroupList().get(i).getSupplierUserList().size() != 0) {
                data.getGroupList().get(i).getSupplierUserList().get(0).setSelect(true);
            }
            for (int j = 0; j < data.getGroupList().get(i).getOrderItemList().size(); j++) {

                // Likewise marks the first manager of each item's supplier, checking the supplier
                // info and its manager list for null or empty before touching them.
                if (data.getGroupList().get(i).getOrderItemList().get(j).getSupplierInfo() != null && data.getGroupList().get(i).getOrderItemList().get(j).getSupplierInfo().getManagerList() != null && data.getGroupList().get(i).getOrderItemList().get(j).getSupplierInfo().getManagerList().size() != 0) {
                    data.getGroupList().get(i).getOrderItemList().get(j).getSupplierInfo().getManagerList().get(0).setSelect(true);
                }
            }
        }

        // The list is cleared and refilled rather than replaced, so the adapter keeps working with
        // the same object it was given.
        dataList.clear();
        dataList.addAll(data.getGroupList());
        orderDetailVTwoAdapter.notifyDataSetChanged();
        // Every group is expanded after the adapter has been notified, because expandGroup needs
        // the new groups to be present.
        for (int i = 0; i < data.getGroupList().size(); i++) {
            orderDetailListView.expandGroup(i);
        }
        // Returning true consumes each group click, so the user cannot collapse a group; the
        // listener is set again on each load, which only replaces the earlier one.
        orderDetailListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                return true;
            }
        });

        headViewHolder.orderSnText.setText(data.getSn());
        // getOrderDate is taken as milliseconds since the epoch.
        headViewHolder.orderDateShowText.setText(format.format(new Date(data.getOrderDate())));
        headViewHolder.createUserText.setText(data.getConsignee() + "       " + data.getMobileNo());
        headViewHolder.orderAddressText.setText(data.getAddress());
        headViewHolder.orderLogisticsText.setText(data.getLogisticsLevelName());
        headViewHolder.invoiceTypeText.setText(data.getInvoiceInfo());
        footViewHolder.orderPayTypeText.setText(data.getPaymentMethodName());
        // Counts are turned into strings first, because setText with an int would look it up as a
        // resource id.
        footViewHolder.orderItemText.setText(String.valueOf(data.getProductTypeNum()));
        footViewHolder.orderNumText.setText(String.valueOf(data.getProductNum()));
        // The button bar opens if the server allows any of the three actions; each button is then
        // set on its own, the rights check can hide two of them, and the bar closes again if all
        // three ended up hidden.
        if (data.isIsShowPayBtn() || data.isIsShowCancelAllBtn() || data.isIsCanTotalReceived()) {
            btnLayout.setVisibility(View.VISIBLE);
            //订单支付按钮
            if (data.isIsShowPayBtn()) {
                orderToPayBtn.setVisibility(View.VISIBLE);
                // Payment goes to a separate screen with only the order id; the pay button is not
                // affected by the order-management rights check.
                orderToPayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PayOnlineActivity.class);
                        intent.putExtra("orderId", String.valueOf(orderId));
                        startActivity(intent);
                    }
                });
            } else {
                orderToPayBtn.setVisibility(View.GONE);
            }
            //取消订单按钮
            if (data.isIsShowCancelAllBtn()) {
                orderCancelBtn.setVisibility(View.VISIBLE);
                orderCancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(context);
                        builder.setBigMessage("确定要取消订单吗");
                        builder.setPositiveButton("确定取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A whole-order cancel sends no reason, so orderCancel leaves the
                                // reason parameter out.
                                orderCancel(null);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("暂不取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });
            } else {
                orderCancelBtn.setVisibility(View.GONE);
            }
            //确认收货按钮
            if (data.isIsCanTotalReceived()) {
                toConfirmBtn.setVisibility(View.VISIBLE);
                toConfirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(context);
                        builder.setBigMessage("确定要确认收货吗");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirmation only fires after the user accepts the dialog; on
                                // success confirmData reloads the order and checks for a lottery
                                // draw.
                                confirmData();
                                dialog.dismiss();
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
                });
            } else {
                toConfirmBtn.setVisibility(View.GONE);
            }

            // Users without the order-management right never see cancel or confirm, even when the
            // server allows them; the listeners are already attached but unreachable.
            if (!UserAuthUtil.getUserAuthOrderManage()) {
                orderCancelBtn.setVisibility(View.GONE);
                toConfirmBtn.setVisibility(View.GONE);
            }

            // Example: pay not allowed, cancel allowed, confirm not allowed, and no
            // order-management right. Cancel is hidden by the rights check, all three buttons are
            // gone, so the bar is hidden too.
            if (orderCancelBtn.getVisibility() == View.GONE && toConfirmBtn.getVisibility() == View.GONE && orderToPayBtn.getVisibility() == View.GONE) {
                btnLayout.setVisibility(View.GONE);
            }
        } else {
            btnLayout.setVisibility(View.GONE);
        }
        // The subtotal comes first, then each discount with a leading minus, and then the actual
        // amount paid. A coupon discount of 10 becomes "-" followed by priceStr filled with
        // "10.00".
        footViewHolder.orderPayPriceText.setText(String.format(priceStr, df.format(data.getSubTotalPrice())));
        footViewHolder.couponPriceText.setText("-" + String.format(priceStr, df.format(data.getCouponDiscount())));
        footViewHolder.onlinePayDiscountText.setText("-" + String.format(priceStr, df.format(data.getOnlinePayDiscount())));
        footViewHolder.promotionDiscountText.setText("-" + String.format(priceStr, df.format(data.getPromotionDiscount())));
        footViewHolder.balanceDiscountText.setText("-" + String.format(priceStr, df.format(data.getBalanceDiscount())));
        footViewHolder.orderPriceShowText.setText(String.format(priceStr, df.format(data.getActualPayAmount())));

        // A null or empty memo shows a fixed placeholder instead of a blank field.
        if (!TextUtils.isEmpty(data.getOrderMemo())) {
            headViewHolder.orderMemoText.setText(data.getOrderMemo());
        } else {
            headViewHolder.orderMemoText.setText("暂无");
        }

    }


    /**
     * Cancels the whole order for the stored user; a null reason leaves the reason key out of the
     * parameters altogether.
     */
    private void orderCancel(String reason) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userid);
        map.put("orderId", orderId);
        if (reason != null) {
            map.put("reason", reason);
        }
        new RestRequest.Builder().url("https://www.mall.example/api/members/orders/cancel.jhtml")
                .params(map).method(2).clazz(BaseVO.class)
                .flag(TAG).setContext(context).build().request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                // The shared progressDialog blocks the screen while the request runs; onFinish
                // dismisses it only if it is still showing.
                progressDialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                try {
                    if (baseVO.isSuccess()) {
                        // A successful cancel reloads the whole order, so buttons and item states
                        // come from the server rather than being changed locally.
                        updateView();
                    } else {
                        Toast.makeText(context, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failures whose exception has no message end without any toast.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... objects) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void confirmData() {
        // The activity's orderId is sent as supplierOrderId to confirm receipt of the whole order.
        String url = String.format("https://www.mall.example/api/members/orders/go/confirmReceived.jhtml?supplierOrderId=%1$s", orderId);
        new RestRequest.Builder().url(url).method(1)
                .clazz(BaseVO.class).flag(TAG).setContext(this).build().request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                try {
                    if (baseVO.isSuccess()) {
                        // On success the order is reloaded, a lottery draw is checked for, and an
                        // OrderOperationEvent goes on the bus for other subscribers.
                        updateView();
                        checkCanDrawLottery();
                        BusProvider.getInstance().post(new OrderOperationEvent());
                    } else {
                        Toast.makeText(context, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Reloading is the only refresh done after an order-level change.
     */
    private void updateView() {
        initData();
    }

    /*确认收货item*/
    private void confirmDataItem(int orderItemId) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderItemId", String.valueOf(orderItemId));
        new RestRequest.Builder().url("https://www.mall.example/api/members/orders/confirmReceiveOrderItem.jhtml").params(map)
                .method(2).clazz(BaseVO.class).flag(TAG).setContext(this)
                .build().request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                try {
                    if (baseVO.isSuccess()) {
                        initData();
                        checkCanDrawLottery();
                        BusProvider.getInstance().post(new OrderOperationEvent());
                    } else {
                        Toast.makeText(context, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... objects) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /*取消单个商品*/
    private void orderItemCancel(String reason, String orderItemId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userid);
        map.put("orderItemId", orderItemId);
        map.put("reason", reason);
        new RestRequest.Builder().url("https://www.mall.example/api/members/orders/cancelOrderItem.jhtml").params(map).method(2)
                .clazz(BaseVO.class).flag(TAG).setContext(this).build().request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                try {
                    if (baseVO.isSuccess()) {
                        initData();
                        BusProvider.getInstance().post(new OrderOperationEvent());
                    } else {
                        Toast.makeText(context, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /*拒收订单*/
    private void rejectDataItem(String reason, String orderItemId) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderItemId", orderItemId);
        map.put("reason", reason);
        new RestRequest.Builder().url("https://www.mall.example/api/members/orders/rejectOrderItem.jhtml").params(map).method(2)
                .clazz(BaseVO.class).flag(TAG).setContext(this).build().request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                try {
                    if (baseVO.isSuccess()) {
                        initData();
                        BusProvider.getInstance().post(new OrderOperationEvent());
                    } else {
                        Toast.makeText(context, baseVO.getMsg(), Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks the server whether this order earned a lottery draw, and opens the draw page only when
     * the response reports success and its status is 200.
     */
    private void checkCanDrawLottery() {
        Map<String, String> map = new HashMap<>();
        String url = String.format("https://www.mall.example/api/members/orders/go/%1$s/drawLottery.jhtml", orderId);
        new RestRequest.Builder().url(url).method(1)
                .clazz(BaseVO.class).flag(TAG).setContext(this).build().request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                try {
                    if (baseVO.isSuccess()) {
                        if (baseVO.getStatus() == 200) {
                            // The user token comes from the "XCR_HTTP" preferences, with an empty
                            // default, and is added to the draw page address together with the
                            // order id.
                            String ukS = PrefsUtil.getString(context.getSharedPreferences(
                                    "XCR_HTTP", Context.MODE_PRIVATE), "userToken", "");
                            String content = String.format("https://www.mall.example/icar/share/DrawLottery.html?OrderId=%1$s&UK=%2$s", orderId, ukS);
                            Intent tIntent = new Intent(context, HtmlLuckDrawActivity.class);
                            tIntent.putExtra("url", content);
                            tIntent.putExtra("isShare", false);
                            // Integer.parseInt throws for a non-numeric orderId; the catch below
                            // swallows it and the draw page is not opened.
                            tIntent.putExtra("orderId", Integer.parseInt(orderId));
                            context.startActivity(tIntent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });


    }

    @Subscribe
    public void onAfterSaleSubmitSuccess(AfterSaleSubmitSuccessEvent event) {
        //提交成功,延时1500毫秒后刷新整个页面
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                OrderDetailVTwoActivity.this.initData();
            }
        }, 1500);

    }

    /**
     * Handles item and group actions by type number. groupPosition and childPosition index the
     * current dataList, so they must come from the list state produced by the latest updateData.
     */
    @Subscribe
    public void onOrderDetailOperationEvent(final OrderDetailOperationEvent orderDetailOperationEvent) {
        switch (orderDetailOperationEvent.type) {
            case 1://取消单个商品

                // Cancelling an item asks for a reason. autoDismiss(false) keeps the dialog open,
                // so the positive button can refuse empty input with a toast, and each button
                // closes it itself.
                new MaterialDialog.Builder(OrderDetailVTwoActivity.this)
                        .title("提示")
                        .content("确定要取消该商品吗")
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input("请输入取消理由！", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                            }
                        })
                        .positiveText("确定")
                        .negativeText("取消")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Only an empty field is refused; text made only of spaces passes
                                // and is sent as the reason.
                                if (dialog.getInputEditText().length() != 0) {
                                    orderItemCancel(dialog.getInputEditText().getText().toString(),
                                            String.valueOf(dataList.get(orderDetailOperationEvent.groupPosition).getOrderItemList().get(orderDetailOperationEvent.childPosition).getOrderItemId()));
                                    dialog.dismiss();
                                } else {
                                    showToast("请输入取消理由");
                                }
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .autoDismiss(false)
                        .show();
                break;
            case 2://确认收货

                // Item confirmation asks for a yes/no answer only and sends the item id taken from
                // dataList at the moment the user confirms.
                final CustomDialog.Builder builder = new CustomDialog.Builder(context);
                builder.setBigMessage("确定要确认收货吗");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDataItem(dataList.get(orderDetailOperationEvent.groupPosition).getOrderItemList().get(orderDetailOperationEvent.childPosition).getOrderItemId());
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case 3://拒收
                // Rejection follows the same pattern as item cancellation: a required reason and a
                // dialog that stays open until valid input is entered or the user backs out.
                new MaterialDialog.Builder(OrderDetailVTwoActivity.this)
                        .title("提示")
                        .content("确定要拒收该商品吗")
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input("请输入拒收理由！", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                            }
                        })
                        .positiveText("确定")
                        .negativeText("取消")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                if (dialog.getInputEditText().length() != 0) {
                                    rejectDataItem(String.valueOf(dialog.getInputEditText().getText().toString()),
                                            String.valueOf(dataList.get(orderDetailOperationEvent.groupPosition).getOrderItemList().get(orderDetailOperationEvent.childPosition).getOrderItemId()));
                                    dialog.dismiss();
                                } else {
                                    showToast("请输入拒收理由");
                                }
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .autoDismiss(false)
                        .show();
                break;
            case 4://建立聊天
                // Opens a chat with every selected contact of the group. The group's supplier list
                // must be non-null here, and a group with no selected contact opens nothing.
                for (int j = 0; j < dataList.get(orderDetailOperationEvent.groupPosition).getSupplierUserList().size(); j++) {
                    if (dataList.get(orderDetailOperationEvent.groupPosition).getSupplierUserList().get(j).isSelect()) {
                        MyChatActivity.navToChat(OrderDetailVTwoActivity.this, dataList.get(orderDetailOperationEvent.groupPosition).getSupplierUserList().get(j).getImUserName());
                    }
                }

                break;
            case 5://联系供应商
                OrderDetailVTwoVO.DataBean.GroupListBean groupListBean = dataList.get(orderDetailOperationEvent.groupPosition);
                // Uses the selected contact. With a fixed phone, the user picks from two entries,
                // where index 0 dials the fixed phone and index 1 the mobile; without one, the
                // mobile is dialled straight away.
                for (int j = 0; j < groupListBean.getSupplierUserList().size(); j++) {
                    final OrderDetailVTwoVO.DataBean.GroupListBean.SupplierUserListBean matchSupplierListBean = groupListBean.getSupplierUserList().get(j);
                    if (matchSupplierListBean.isSelect()) {
                        if (!TextUtils.isEmpty(matchSupplierListBean.getFixPhone())) {
                            String[] contacts = new String[]{matchSupplierListBean.getFixPhone(), matchSupplierListBean.getMobile()};
                            new MaterialDialog.Builder(context).title("请选择").items(contacts).itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                    if (!TextUtils.isEmpty(matchSupplierListBean.getFixPhone())) {
                                        if (i == 0) {
                                            callToSuplier(matchSupplierListBean.getFixPhone());
                                        } else if (i == 1) {
                                            callToSuplier(matchSupplierListBean.getMobile());
                                        }
                                    } else {
                                        if (i == 0) {
                                            callToSuplier(matchSupplierListBean.getMobile());
                                        }
                                    }
                                }
                            }).show();
                        } else {
                            callToSuplier(matchSupplierListBean.getMobile());
                        }
                    }
                }
                break;
            case 6://联系售后
                // Dials the item's supplier complaint number; an item with no supplier info or an
                // empty number does nothing.
                OrderDetailVTwoVO.DataBean.GroupListBean.OrderItemListBean item = dataList.get(orderDetailOperationEvent.groupPosition).getOrderItemList().get(orderDetailOperationEvent.childPosition);
                if (item.getSupplierInfo() != null && !TextUtils.isEmpty(item.getSupplierInfo().getComplainTel())) {
                    callToSuplier(item.getSupplierInfo().getComplainTel());
                }
                break;
            case 7://一个订单的联系售后
                // The order-level after-sales number always comes from the group's first contact,
                // whatever contact is currently selected.
                OrderDetailVTwoVO.DataBean.GroupListBean groupListBean2 = dataList.get(orderDetailOperationEvent.groupPosition);
                if (groupListBean2.getSupplierUserList() != null && groupListBean2.getSupplierUserList().size() != 0) {
                    if (!TextUtils.isEmpty(groupListBean2.getSupplierUserList().get(0).getComplainTel())) {
                        callToSuplier(groupListBean2.getSupplierUserList().get(0).getComplainTel());
                    }
                }
                break;
            case 8://选择供应商联系人
                // Lets the user pick the group's contact. Labels are built in list order, so the
                // index the dialog returns matches the contact index.
                final OrderDetailVTwoVO.DataBean.GroupListBean groupListBeanSelect = dataList.get(orderDetailOperationEvent.groupPosition);
                if (groupListBeanSelect.getSupplierUserList() != null && groupListBeanSelect.getSupplierUserList().size() != 0) {
                    String[] items = new String[groupListBeanSelect.getSupplierUserList().size()];
                    for (int i = 0; i < groupListBeanSelect.getSupplierUserList().size(); i++) {
                        if (!TextUtils.isEmpty(groupListBeanSelect.getSupplierUserList().get(i).getFixPhone())) {
                            // A contact with a fixed phone gets a two-line label: name and mobile,
                            // then the fixed phone on a second line.
                            items[i] = groupListBeanSelect.getSupplierUserList().get(i).getUserName() + "   " + groupListBeanSelect.getSupplierUserList().get(i).getMobile() + "\n" + "固话 " + groupListBeanSelect.getSupplierUserList().get(i).getFixPhone();
                        } else {
                            items[i] = groupListBeanSelect.getSupplierUserList().get(i).getUserName() + "   " + groupListBeanSelect.getSupplierUserList().get(i).getMobile();
                        }

                    }
                    new MaterialDialog.Builder(context).title("请选择").items(items).itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                            // Clearing every flag before setting the picked one leaves exactly one
                            // contact selected. With three contacts, picking the second sets index
                            // 1 and clears the others.
                            for (int j = 0; j < dataList.get(orderDetailOperationEvent.groupPosition).getSupplierUserList().size(); j++) {
                                if (dataList.get(orderDetailOperationEvent.groupPosition).getSupplierUserList().get(j).isSelect()) {
                                    dataList.get(orderDetailOperationEvent.groupPosition).getSupplierUserList().get(j).setSelect(false);
                                }
                            }
                            dataList.get(orderDetailOperationEvent.groupPosition).getSupplierUserList().get(i).setSelect(true);
                            // The adapter is told to redraw so the new selection shows; no request
                            // is sent.
                            orderDetailVTwoAdapter.notifyDataSetChanged();
                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed; a null number becomes "tel:null".
     */
    private void callToSuplier(String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + mobile));
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering ends event delivery; an open popup is dismissed so its window does not
        // outlive the activity.
        BusProvider.getInstance().unregister(this);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            String status = data.getStringExtra("status");
            if (status.equals("success")) {
                initData();
            }
        }
    }

    /**
     * Holds the header views that updateData fills: order number, date, consignee, address,
     * logistics, invoice, memo and shop name.
     */
    static class HeadViewHolder {
        @Bind(R.id.orderSnText)
        TextView orderSnText;
        @Bind(R.id.orderDateShowText)
        TextView orderDateShowText;
        @Bind(R.id.createUserText)
        TextView createUserText;
        @Bind(R.id.orderAddressText)
        TextView orderAddressText;
        @Bind(R.id.orderLogisticsText)
        TextView orderLogisticsText;
        @Bind(R.id.invoiceTypeText)
        TextView invoiceTypeText;
        @Bind(R.id.orderMemoText)
        TextView orderMemoText;
        @Bind(R.id.shopNameText)
        TextView shopNameText;
        @Bind(R.id.shopNameLayout)
        LinearLayout shopNameLayout;

        HeadViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the footer views for payment method, counts and amounts; updateData writes only the
     * value fields, not the *ShowText ones.
     */
    static class FootViewHolder {
        @Bind(R.id.orderPayTypeText)
        TextView orderPayTypeText;
        @Bind(R.id.orderPayPriceText)
        TextView orderPayPriceText;
        @Bind(R.id.couponPriceText)
        TextView couponPriceText;
        @Bind(R.id.onlinePayDiscountText)
        TextView onlinePayDiscountText;
        @Bind(R.id.promotionDiscountText)
        TextView promotionDiscountText;
        @Bind(R.id.balanceDiscountText)
        TextView balanceDiscountText;
        @Bind(R.id.orderPriceShowText)
        TextView orderPriceShowText;
        @Bind(R.id.couponPriceShowText)
        TextView couponPriceShowText;
        @Bind(R.id.onlinePayDiscountShowText)
        TextView onlinePayDiscountShowText;
        @Bind(R.id.promotionDiscountShowText)
        TextView promotionDiscountShowText;
        @Bind(R.id.balanceDiscountShowText)
        TextView balanceDiscountShowText;
        @Bind(R.id.orderItemText)
        TextView orderItemText;
        @Bind(R.id.orderNumText)
        TextView orderNumText;

        FootViewHolder(View view) {
            ButterKnife.bind(this, view);
        }


    }

    /**
     * A chat request for an after-sale item first loads that item's contacts, and getChatData then
     * shows them in a dialog.
     */
    @Subscribe
    public void onOrderDetailOperationChat(OrderDetailOperationChatEvent orderDetailOperationChatEvent) {
        getChatData(orderDetailOperationChatEvent.orderItemId);
    }

    //请求数据  拿到数据后开始进行数据的处理
    private void getChatData(String orderItemId) {
        String url = String.format("https://www.mall.example/api/members/orders/afterSale/detail.jhtml?orderItemId=%1$s", orderItemId);
        new RestRequest.Builder().url(url).method(1).clazz(OrderAfterSelectDetailVO
                .class).flag(TAG).setContext(OrderDetailVTwoActivity.this)
                .build().request(new RestCallback<OrderAfterSelectDetailVO>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(OrderAfterSelectDetailVO successVO) {
                if (successVO.isSuccess()) {
                    updataData(successVO);
                } else {
                    Toast.makeText(OrderDetailVTwoActivity.this, successVO.getMsg(), Toast
                            .LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(OrderDetailVTwoActivity.this, e.getMessage(), Toast
                        .LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds a dialog with one row per contact: an online marker, name, phone lines, job name, car
     * models, and buttons to call or chat. contactList must be non-null.
     */
    private void updataData(final OrderAfterSelectDetailVO data) {
        contactList = data.getData().getContactList();
        Dialog alertDialog = new AlertDialog.Builder(OrderDetailVTwoActivity.this).create();
        // The dialog is shown before its window content is set, because AlertDialog installs its
        // own layout when first shown, and only then can setContentView replace it.
        alertDialog.show();
        View view = LayoutInflater.from(OrderDetailVTwoActivity.this).inflate(R.layout.popwin_order_after_supplier_list_order, null);
        final LinearLayout llShow = (LinearLayout) view.findViewById(R.id.ll_supplier);
        for (int m = 0; m < contactList.size(); m++) {
            final OrderAfterSelectDetailVO.DataBean.ContactListBean datalist = contactList.get(m);
            View showView = getLayoutInflater().inflate(R.layout.popwin_order_after_supplier_list_show_order, null);
            ViewHolderPop viewHolderPop = new ViewHolderPop(showView);
            // Only the exact value "Online" gets the online icon; any other value, null included,
            // shows the offline one.
            if (TextUtils.equals(datalist.getOnlineState(), "Online")) {
                viewHolderPop.ivStatus.setImageResource(R.drawable.icon_dian_zx);
            } else {
                viewHolderPop.ivStatus.setImageResource(R.drawable.icon_dian_lx);
            }
            viewHolderPop.tvSupplierUserName.setText(datalist.getUserName());
            String phone = datalist.getMobile();
            // A fixed phone is added on a new line under the mobile, but the call button below
            // always dials the mobile.
            if (!TextUtils.isEmpty(datalist.getFixPhone())) {
                phone += "\n" + datalist.getFixPhone();
            }
            viewHolderPop.tv_supplier_user_phone.setText(phone);
            if (!TextUtils.isEmpty(datalist.getJobName())) {
                viewHolderPop.tvSupplierUserRole.setText("[" + datalist.getJobName() + "]");
            } else {
                viewHolderPop.tvSupplierUserRole.setText("");
            }
            viewHolderPop.ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callToSuplier(datalist.getMobile());
                }
            });
            viewHolderPop.ivChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chat opens only when FastClickUtil.isFastClick returns true for this
                    // tap.
                    if (FastClickUtil.isFastClick())
                        MyChatActivity.navToChat(OrderDetailVTwoActivity.this, datalist.getImUserName());
                }
            });
            if (!TextUtils.isEmpty(datalist.getVehicleNames())) {
                viewHolderPop.nsgUserCarModel.setVisibility(View.VISIBLE);
                // Model names are split on commas, so "A,B" gives two grid cells; split drops
                // trailing empty strings.
                String[] vehicleNames = datalist.getVehicleNames().split(",");
                List<String> list = new ArrayList<>();
                for (int i = 0; i < vehicleNames.length; i++) {
                    list.add(vehicleNames[i]);
                }
                // Each contact row gets its own adapter over its own model list.
                MakesUserAdapter adapter = new MakesUserAdapter(OrderDetailVTwoActivity.this, list);
                viewHolderPop.nsgUserCarModel.setAdapter(adapter);
            } else {
                viewHolderPop.nsgUserCarModel.setVisibility(View.GONE);
            }
            llShow.addView(showView);
        }
        Window window = alertDialog.getWindow();
        window.setContentView(view);
        // Clearing these flags lets views in the custom content take focus and use the soft
        // keyboard; together with the soft-input mode, the keyboard is asked to show when the
        // dialog opens.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    static class ViewHolder {
        @Bind(R.id.view_shape)
        View viewShape;
        @Bind(R.id.view_top)
        View viewTop;
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.view_bottom)
        View viewBottom;
        @Bind(R.id.tv_desc)
        TextView tvDesc;
        @Bind(R.id.tv_apply_man)
        TextView tvApplyMan;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Binds one contact row in the after-sale dialog; updataData creates a new one for each
     * inflated row.
     */
    static class ViewHolderPop {
        @Bind(R.id.iv_chat)
        ImageView ivChat;
        @Bind(R.id.iv_call)
        ImageView ivCall;
        @Bind(R.id.iv_status)
        ImageView ivStatus;
        @Bind(R.id.tv_supplier_user_name)
        TextView tvSupplierUserName;
        @Bind(R.id.tv_supplier_user_phone)
        TextView tv_supplier_user_phone;
        @Bind(R.id.tv_supplier_user_role)
        TextView tvSupplierUserRole;
        @Bind(R.id.nsg_user_car_model)
        NoScrollGridView nsgUserCarModel;
        @Bind(R.id.ll_root_view)
        LinearLayout llRootView;

        ViewHolderPop(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Shows a list of plain strings, one per cell, in the grid of car models in each contact row.
     */
    class MakesUserAdapter extends BaseAdapter {

        private List<String> data;
        /**
         * This field shadows the activity's context inside the adapter; getView inflates with the
         * context passed in.
         */
        private Context context;

        public MakesUserAdapter(Context mContext, List<String> mData) {
            context = mContext;
            data = mData;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public String getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, since the strings carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inside this adapter the name ViewHolder resolves to its nested class below, not the
            // activity's static ViewHolder.
            ViewHolder viewHolder = null;
            // A recycled view carries its holder in its tag, so findViewById runs only once per
            // inflated cell.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_supplier_catalog_makes_c, null);
                viewHolder.tv_make_name = (TextView) convertView.findViewById(R.id.tv_make_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_make_name.setText(data.get(position));
            return convertView;

        }

        class ViewHolder {
            private TextView tv_make_name;
        }
    }

    /**
     * Shared click handler for the more button and both popup entries, choosing the action from
     * the clicked view's id.
     */
    class PopWinOnclick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.moreBtn:
                    // The more button toggles the popup: a tap while it shows closes it, otherwise
                    // it opens directly below the button with no offset.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAsDropDown(moreBtn, 0, 0);
                    }
                    break;
                case R.id.toHomeBtn:
                    Intent intent = new Intent(context, MainActivity.class);
                    // The main screen receives the extra "cart" with the value 101, and this
                    // detail screen is then finished, so Back does not return to it.
                    intent.putExtra("cart", 101);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.toMessageBtn:
                    //消息按钮
                    noticeImg.setVisibility(View.INVISIBLE);
                    intent = new Intent(context, MessageActivity.class);
                    intent.putExtra("status", ConstUtil.hxStatus);
                    startActivity(intent);
                    break;


            }
        }
    }
}
