/*
 * Shows one tab of a paginated order list hosted by OrderListActivity and reacts to Otto bus
 * events. onCreateView inflates the view once and wires the XRecyclerView to loadOrders.
 * loadOrders builds each request from the activity's filter fields and passes results to
 * updateData, which appends pages into dataList, a list shared with OrderListVTwoAdapter. Cancel,
 * chat, lottery, filter and operation events arrive through the bus; the cancel and chat handlers
 * act only when the event's type equals this instance's mParam1. pageNum and isFirst carry state
 * between requests and the listeners or handlers that start them.
 */
package net.velrotia.xmall.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.OrderListVTwoAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.LuckdrawAppEvent;
import net.velrotia.xmall.otto.event.OrderListCancelEvent;
import net.velrotia.xmall.otto.event.OrderListChatEvent;
import net.velrotia.xmall.otto.event.OrderListFilterEvent;
import net.velrotia.xmall.otto.event.OrderListLoadEvent;
import net.velrotia.xmall.otto.event.OrderOperationEvent;
import net.velrotia.xmall.otto.event.UnresolvedOrderEvent;
import net.velrotia.xmall.ui.order.OrderListActivity;
import net.velrotia.xmall.util.FastClickUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.view.NoScrollGridView;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.OrderAfterSelectDetailVO;
import net.velrotia.xmall.vo.OrderVTwoVO;

/**
 * 订单列表fragment
 *
 */
public class OrderListVTwoFragment extends Fragment {
    /**
     * Doubles as the flag passed to every RestRequest built in this fragment.
     */
    private String TAG = OrderListVTwoFragment.class.getSimpleName();

    /**
     * Kept across onCreateView calls, so the layout is inflated and the first page is requested
     * only once per fragment instance.
     */
    private View fragmentView;

    private RelativeLayout loadingLayout;//全页面加载时页面
    XRecyclerView recyclerView;
    private LinearLayout orderEmptyLayout;
    private Long userid;
    /**
     * One-based page of the current request. onRefresh sets it to 1, onLoadMore increments it, and
     * a failed load-more rolls it back by one.
     */
    private int pageNum = 1;//分页加载

    private String orderStatus = "";
    private String orderShip = "";
    private String paymentStatus = "";
    private String productName = "";
    /**
     * Parses in the JVM default time zone, so the millisecond bounds below depend on the device
     * setting.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Epoch milliseconds for the filter's first and last instant, or null when that bound was left
     * blank.
     */
    private Long beginDate;
    private Long endDate;

    /**
     * Owned by this fragment and handed by reference to the adapter. It is cleared and appended in
     * place, followed by notifyDataSetChanged, and never reassigned after initUI.
     */
    private List<OrderVTwoVO.DataBean.OrderListBean> dataList;

    private OrderListVTwoAdapter orderListVTwoAdapter;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * mParam1 goes to the adapter and is matched against the type of cancel and chat events.
     * mParam2 is sent as the status filter; when it is the empty string, updateData also posts
     * chain-shop info.
     */
    private String mParam1;
    private String mParam2;

    private OrderListActivity mAct;
    /**
     * Single progress dialog shared by the cancel and chat requests; each shows it in onStart and
     * dismisses it in onFinish.
     */
    private ProgressDialog dialog;

    /**
     * Arguments go into the bundle so the framework can restore them when it re-creates the
     * fragment through the no-argument constructor.
     */
    public static OrderListVTwoFragment newInstance(String param1, String param2, String nouse) {
        OrderListVTwoFragment fragment = new OrderListVTwoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A public no-argument constructor is required for the framework to re-instantiate the
     * fragment; supply arguments through newInstance.
     */
    public OrderListVTwoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so this instance receives bus events for its whole
        // lifetime, including while its view is detached.
        BusProvider.getInstance().register(this);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host is an OrderListActivity; loadOrders reads its
        // filter fields through mAct.
        mAct = (OrderListActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (null == fragmentView) {
            fragmentView = inflater.inflate(R.layout.fragment_order_list_vtwo, container, false);
            ButterKnife.bind(this, fragmentView);
            try {
                initUI();
                loadOrders(pageNum);
            } catch (Exception e) {
            }
        }
        return fragmentView;
    }

    private void initUI() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("请稍后..");
        // Falls back to 0 when no user id is stored; the value is sent as garageUserId and as
        // userId when cancelling.
        userid = PreferenceUtil.getInstance(getActivity()).get().getLong("userId", 0);

        dataList = new ArrayList<>();
        recyclerView = (XRecyclerView) fragmentView.findViewById(R.id.recyclerview);

        orderEmptyLayout = (LinearLayout) fragmentView.findViewById(R.id.empty_layout);
        loadingLayout = (RelativeLayout) fragmentView.findViewById(R.id.acLoding);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshProgressStyle(9);
        recyclerView.setLoadingMoreProgressStyle(9);

        // The adapter receives the same list instance that updateData later fills.
        orderListVTwoAdapter = new OrderListVTwoAdapter(getActivity(), dataList, mParam1);
        recyclerView.setAdapter(orderListVTwoAdapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh resets the page but leaves isFirst alone, so the list's own header shows
                // progress instead of the full-page loading layout.
                pageNum = 1;
                loadOrders(pageNum);//分页加载数据
            }

            @Override
            public void onLoadMore() {
                pageNum++;
                loadOrders(pageNum);//分页加载数据
            }
        });
    }

    /**
     * True until a successful response arrives; while it is true, onStart hides the list behind
     * loadingLayout. Filter and operation events set it back to true.
     */
    private boolean isFirst = true;

    /**
     * Each yyyy-MM-dd day becomes a bound: begin at 00:00:00 and end at 23:59:59 of that day, or
     * null when blank. The method then reloads page one with the full-page loader. A
     * ParseException skips the reload, and a bad end date leaves the begin date already updated.
     */
    public void loadData(String productName, String beginDate, String endDate) {
        try {
            this.productName = productName;
            if (!TextUtils.isEmpty(beginDate))
                this.beginDate = format.parse(beginDate + " 00:00:00").getTime();
            else
                this.beginDate = null;
            if (!TextUtils.isEmpty(endDate))
                this.endDate = format.parse(endDate + " 23:59:59").getTime();
            else
                this.endDate = null;
            isFirst = true;
            pageNum = 1;
            loadOrders(pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field. Callbacks here compare against the page this request was
     * for, while updateData reads the field. All filter values come from the host activity.
     */
    private void loadOrders(int pageNum) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("garageUserId", String.valueOf(userid));
        params.put("pageNumber", String.valueOf(pageNum));
        params.put("status", mParam2);
        params.put("productName", mAct.productNameStr);
        params.put("vehicleInfo", mAct.vehicleSelectStr);
        // chainShopId, startDate and endDate are sent only when set; a date of 0 means no bound.
        if (!TextUtils.isEmpty(mAct.chainId)) {
            params.put("chainShopId", mAct.chainId);
        }
        if (mAct.beginDate != 0) {
            params.put("startDate", mAct.beginDate);
        }
        if (mAct.endDate != 0) {
            params.put("endDate", mAct.endDate);
        }
        Logger.i(params.toString());

        new RestRequest.Builder()
                .clazz(OrderVTwoVO.class)
                .url("https://www.shop.example/api/members/orders/group/list.jhtml")
                .paramJSON(params)
                .method(3)
                .flag(TAG)
                .setContext(getActivity())
                .build().request(new RestCallback<OrderVTwoVO>() {

            @Override
            public void onSuccess(OrderVTwoVO orderListVO) {
                if (orderListVO.isSuccess()) {
                    // Cleared only on success, so later requests keep the list visible instead of
                    // showing the full-page loader.
                    isFirst = false;
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    // The empty layout appears only for a non-null, empty first page. That branch
                    // skips updateData, so it posts the order counts itself. An empty later page
                    // goes to updateData, which appends nothing and lets hasNext decide load-more.
                    if (orderListVO.getData().getOrderList() != null && orderListVO.getData().getOrderList().size() == 0 && pageNum == 1) {
                        orderEmptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        /**
                         * 发出各状态订单数量
                         */
                        BusProvider.getInstance().post(new UnresolvedOrderEvent(orderListVO.getData().getUnPaidNum(), orderListVO.getData().getUnresolvedNum()
                                , orderListVO.getData().getUnDeliveriedNum(), orderListVO.getData().getUnPayShipOrderStat().getUnPayNum()));
                    } else {
                        orderEmptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // 更新订单列表
                        updateData(orderListVO.getData());
                    }
                } else {
                    // isAdded guards the Toast because the response may arrive after the fragment
                    // is detached.
                    if(isAdded())
                    Toast.makeText(getActivity(), orderListVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Example: onLoadMore raised the field to 3 and the page-3 request fails, so the
                // field drops to 2 and the next load-more asks for page 3 again. If a refresh has
                // already reset the field to 1, the values differ and nothing is rolled back.
                if (pageNum > 1 && OrderListVTwoFragment.this.pageNum == pageNum) {
                    OrderListVTwoFragment.this.pageNum = pageNum - 1;
                }
                // Both indicators are stopped because either a refresh or a load-more may have
                // started this request.
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if(isAdded())
                Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onStart() {
                // The list is hidden only for first or filtered loads; refresh and load-more keep
                // it on screen.
                if (isFirst) {
                    recyclerView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish(Object... objects) {
            }
        });
    }

    /**
     * Before the page is shown, the first supplier user of each group and the first manager of
     * each item's supplier are marked selected, skipping null or empty lists.
     */
    private void updateData(OrderVTwoVO.DataBean orderdata) {
        // 默认选中每组第一个供应商及每个商品的第一个客户经理
        for (int a = 0; a < orderdata.getOrderList().size(); a++) {
            for (int b = 0; b < orderdata.getOrderList().get(a).getGroupList().size(); b++) {
                if (orderdata.getOrderList().get(a).getGroupList().get(b).getSupplierUserList() != null &&
                        orderdata.getOrderList().get(a).getGroupList().get(b).getSupplierUserList().size() != 0) {
                    orderdata.getOrderList().get(a).getGroupList().get(b).getSupplierUserList().get(0).setSelect(true);
                }

                for (int c = 0; c < orderdata.getOrderList().get(a).getGroupList().get(b).getOrderItemList().size(); c++) {
                    if (orderdata.getOrderList().get(a).getGroupList().get(b).getOrderItemList().get(c).getSupplierInfo() != null &&
                            orderdata.getOrderList().get(a).getGroupList().get(b).getOrderItemList().get(c).getSupplierInfo().getManagerList() != null &&
                            orderdata.getOrderList().get(a).getGroupList().get(b).getOrderItemList().get(c).getSupplierInfo().getManagerList().size() != 0)
                        orderdata.getOrderList().get(a).getGroupList().get(b).getOrderItemList().get(c).getSupplierInfo().getManagerList().get(0).setSelect(true);
                }
            }
        }

        // Reads the field, so a first-page result replaces the list instead of appending to stale
        // rows.
        if (pageNum == 1) {
            dataList.clear();
        }
        dataList.addAll(orderdata.getOrderList());
        orderListVTwoAdapter.notifyDataSetChanged();

        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        // The server's hasNext flag turns load-more off on the last page and back on after a
        // refresh that has more pages.
        if (!orderdata.isHasNext()) {
            recyclerView.setLoadingMoreEnabled(false);
        } else {
            recyclerView.setLoadingMoreEnabled(true);
        }
        /*
         * 全部订单加载完成时发送连锁店信息
         */
        if (TextUtils.equals(mParam2, "")) {
            BusProvider.getInstance().post(new OrderListLoadEvent(orderdata.isCanSelectChainShops(), orderdata.getChainShopId()));
        }
        // Order counts are reposted after every page that reaches updateData.
        BusProvider.getInstance().post(new UnresolvedOrderEvent(orderdata.getUnPaidNum(), orderdata.getUnresolvedNum()
                , orderdata.getUnDeliveriedNum(), orderdata.getUnPayShipOrderStat().getUnPayNum()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases ButterKnife bindings for the view; fragmentView itself stays cached for the
        // next onCreateView.
        ButterKnife.unbind(this);
    }

    @Subscribe
    public void onOrderListCancel(final OrderListCancelEvent orderListCancelEvent) {
        // Every registered instance receives the event, so only the one whose mParam1 equals the
        // event type shows the dialog.
        if (!TextUtils.equals(orderListCancelEvent.type, mParam1)) {
            return;
        }
        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(getActivity());
        dialogBuilder.setBigMessage("确定要取消订单吗？");
        dialogBuilder.setPositiveButton("确定取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position is resolved against dataList when the user confirms, not when the
                // event arrived.
                orderCancel(dataList.get(orderListCancelEvent.position).getOrderId());
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton("暂不取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog logoutDialog = dialogBuilder.create();
        logoutDialog.show();
    }

    /**
     * Uses the form params builder and method 2, unlike the JSON body used by loadOrders.
     */
    private void orderCancel(int orderId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userid);
        params.put("orderId", orderId);
        new RestRequest.Builder()
                .url("https://www.shop.example/api/members/orders/cancel.jhtml")
                .params(params)
                .method(2)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build()
                .request(new RestCallback<BaseVO>() {

                    @Override
                    public void onSuccess(BaseVO baseVO) {
                        try {
                            if (baseVO.isSuccess()) {
                                // A successful cancel reloads page one without setting isFirst, so
                                // the list stays visible while the refreshed data arrives.
                                pageNum = 1;
                                loadOrders(pageNum);//分页加载数据
                            } else {
                                if(isAdded())
                                Toast.makeText(getActivity(), baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if(isAdded())
                        Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        // Guarded so a dialog already dismissed by another request is not
                        // dismissed again.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must stay paired with register in onCreate; otherwise the bus keeps a reference to a
        // destroyed fragment.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onOrderListFilter(OrderListFilterEvent event) {
        try {
            this.productName = event.productName;
            if (!TextUtils.isEmpty(event.beginDate))
                this.beginDate = format.parse(event.beginDate + " 00:00:00").getTime();
            else
                this.beginDate = null;
            if (!TextUtils.isEmpty(event.endDate))
                this.endDate = format.parse(event.endDate + " 23:59:59").getTime();
            else
                this.endDate = null;
            isFirst = true;
            pageNum = 1;
            loadOrders(pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onLuckdrawAppEvent(LuckdrawAppEvent luckdrawAppEvent) {
        // An id of 0 is ignored and the adapter is not refreshed.
        if (luckdrawAppEvent.id == 0) {
            return;
        } else {
            // The whole list is scanned, so every entry with a matching order id loses its lottery
            // flag.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getOrderId() == luckdrawAppEvent.id) {
                    dataList.get(i).setCanDrawLottery(false);
                }
            }
        }
        orderListVTwoAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onOrderOperation(OrderOperationEvent orderOperationEvent) {
        // Any order operation reloads page one in every registered instance, with the full-page
        // loader, regardless of tab type.
        isFirst = true;
        pageNum = 1;
        loadOrders(pageNum);
    }

    @Subscribe
    public void onOrderListChatEvent(OrderListChatEvent orderListChatEvent) {
        // Only the instance whose mParam1 equals the event type fetches contacts, so a single
        // dialog opens.
        if (!TextUtils.equals(orderListChatEvent.type, mParam1)) {
            return;
        }
        getChatData(orderListChatEvent.orderItemId);
    }

    private void getChatData(String orderItemId) {
        // %1$s inserts orderItemId positionally and without URL encoding.
        String url = String.format("https://www.shop.example/api/members/orders/afterSale/detail.jhtml?orderItemId=%1$s",
                orderItemId);
        new RestRequest.Builder()
                .url(url)
                .method(1)
                .clazz(OrderAfterSelectDetailVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build()
                .request(new RestCallback<OrderAfterSelectDetailVO>() {
                    @Override
                    public void onSuccess(OrderAfterSelectDetailVO orderAfterSelectDetailVO) {
                        // Returns early when detached, because updataData needs an Activity for
                        // the dialog and inflater.
                        if (!isAdded()) {
                            return;
                        }
                        if (orderAfterSelectDetailVO.isSuccess()) {
                            updataData(orderAfterSelectDetailVO);
                        } else {
                            Toast.makeText(getActivity(), orderAfterSelectDetailVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if(isAdded())
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }
    /**
     * Holds the contacts of the most recent successful after-sale fetch.
     */
    List<OrderAfterSelectDetailVO.DataBean.ContactListBean> contactList;
    /**
     * Builds a contact-picker dialog with one row per contact, offering a dial button, a chat
     * button and an optional grid of vehicle names.
     */
    private void updataData(OrderAfterSelectDetailVO orderAfterSelectDetailVO) {
        contactList = orderAfterSelectDetailVO.getData().getContactList();
        final AlertDialog chatWindowDialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before setContentView, because AlertDialog installs its own layout
        // when first shown and would otherwise replace this one.
        chatWindowDialog.show();
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_order_after_supplier_list_order, null);
        final LinearLayout supplierList = (LinearLayout) layout.findViewById(R.id.ll_supplier);

        for (int i = 0; i < contactList.size(); i++) {
            final OrderAfterSelectDetailVO.DataBean.ContactListBean ccChatBean = contactList.get(i);
            View view = getLayoutInflater().inflate(R.layout.popwin_order_after_supplier_list_show_order, null);
            ViewHolderPop viewHolder = new ViewHolderPop(view);
            // Only the exact value "Online" picks the online icon; any other value, including
            // null, shows the offline icon.
            if (TextUtils.equals(ccChatBean.getOnlineState(), "Online")) {
                viewHolder. ivStatus.setImageResource(R.drawable.icon_dian_zx );
            } else {
                viewHolder.  ivStatus.setImageResource(R.drawable. icon_dian_lx);
            }
            viewHolder.tvSupplierUserName.setText(ccChatBean.getUserName());
            // Example: a mobile number plus a non-empty fixed phone is shown as two lines, mobile
            // first.
            String str = ccChatBean.getMobile();
            if (!TextUtils.isEmpty(ccChatBean.getFixPhone())) {
                str = str + "\n" + ccChatBean.getFixPhone();
            }
            viewHolder.tv_supplier_user_phone.setText(str);
            // A job name such as Manager is shown as [Manager]; a blank one clears any previous
            // text.
            if (!TextUtils.isEmpty(ccChatBean.getJobName())) {
                viewHolder.tvSupplierUserRole.setText("[" + ccChatBean.getJobName() + "]");
            } else {
                viewHolder.tvSupplierUserRole.setText("");
            }
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            viewHolder.ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callToSuplier(ccChatBean.getMobile());
                }
            });

            viewHolder.ivChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the chat only when FastClickUtil.isFastClick returns true.
                    if (FastClickUtil.isFastClick()) {
                        MyChatActivity.navToChat(getActivity(), ccChatBean.getImUserName());
                    }
                }
            });

            if(!TextUtils.isEmpty(ccChatBean.getVehicleNames())){
                viewHolder.nsgUserCarModel.setVisibility(View.VISIBLE);
                // String.split drops trailing empty strings: "A,B," gives two cells, while "A,,B"
                // keeps an empty middle cell.
                String[] vehicleNames=ccChatBean.getVehicleNames().split(",");
                List<String> userCarmodel = new ArrayList<String>();
                for(int pp=0;pp<vehicleNames.length;pp++){
                    userCarmodel.add(vehicleNames[pp]);
                }
                OrderListVTwoFragment.MakesUserAdapter makesUserAdapter = new OrderListVTwoFragment.MakesUserAdapter(getActivity(), userCarmodel);
                viewHolder.nsgUserCarModel.setAdapter(makesUserAdapter);
            }else{
                viewHolder.nsgUserCarModel.setVisibility(View.GONE);
            }

            supplierList.addView(view);
        }

        chatWindowDialog.getWindow().setContentView(layout);
        // Clearing these flags lets the dialog window take focus and show the soft keyboard, which
        // the next line asks to be visible.
        chatWindowDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        chatWindowDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void callToSuplier(String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        startActivity(intent);
    }

    /**
     * Grid adapter that shows one text cell per vehicle name in a contact row.
     */
    class MakesUserAdapter extends BaseAdapter {
        private Context context;
        private List<String> data;

        public MakesUserAdapter(Context context, List<String> data) {
            this.context = context;
            this.data = data;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reuses a recycled cell when available and reads its holder from the view tag,
            // inflating only when the grid supplies none.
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
     * ButterKnife binds each field to the view with its id inside the inflated contact row passed
     * to the constructor.
     */
    static class ViewHolderPop {

        @Bind(R.id.ll_root_view)
        LinearLayout llRootView;
        @Bind(R.id.tv_supplier_user_name)
        TextView tvSupplierUserName;
        @Bind(R.id.tv_supplier_user_role)
        TextView tvSupplierUserRole;
        @Bind(R.id.tv_supplier_user_phone)
        TextView tv_supplier_user_phone;
        @Bind(R.id.iv_status)
        ImageView ivStatus;
        @Bind(R.id.iv_call)
        ImageView ivCall;
        @Bind(R.id.iv_chat)
        ImageView ivChat;
        @Bind(R.id.nsg_user_car_model)
        NoScrollGridView nsgUserCarModel;

        ViewHolderPop(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Constructing it binds six views by id from the given view through ButterKnife.
     */
    static class ViewHolder {
        @Bind(R.id.tv_apply_man)
        TextView tvApplyMan;
        @Bind(R.id.tv_desc)
        TextView tvDesc;
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.view_bottom)
        View viewBottom;
        @Bind(R.id.view_shape)
        View viewShape;
        @Bind(R.id.view_top)
        View viewTop;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
