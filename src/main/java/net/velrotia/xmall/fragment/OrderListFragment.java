/*
 * Shows one tab's paged, pull-to-refresh order list, fixed to the ship, order and payment status
 * given to newInstance. It loads page 1 as soon as its view is first built, appends the next page
 * on bottom pulls and reloads on top pulls. It also reloads page 1 when loadData supplies a
 * product name and date range, or when an order review event arrives on the Otto bus. A failed
 * load rolls pageNum back through onLoadFailed, and each time the tab becomes visible it reports
 * its status to analytics.
 */
package net.velrotia.xmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.XmallOrderAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.OrderPingjiaEvent;
import net.velrotia.xmall.ui.order.OrderDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.vo.OrderVO;

public class OrderListFragment extends Fragment {

    private static final String TAG = "OrderListFragment";
    private String orderShip;
    private String orderStatus;
    private String paymentStatus;

    /**
     * Argument keys for the three filters: param1 holds the order status, param2 the ship status
     * and param3 the payment status.
     */
    private static final String morderShip = "param2";
    private static final String morderStatus = "param1";
    private static final String morderPament = "param3";

    private View fragmentView;

    private PullToRefreshListView pullOrderList;
    private ListView listView;
    private List<OrderVO.OrderInfo> list;
    private XmallOrderAdapter xmallOrderAdapter;
    private int pageNum = 1;
    private LinearLayout orderEmptyLayout;


    /**
     * Search filters set by loadData; they stay empty strings until then.
     */
    private String productName = "";
    private String beginDate = "";
    private String endDate = "";

    /**
     * Puts the three status filters in the arguments bundle, so they come back through onCreate
     * when the fragment is recreated.
     */
    public static OrderListFragment newInstance(String orderShip, String orderStatus, String paymentStatus) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString(morderShip, orderShip);
        args.putString(morderStatus, orderStatus);
        args.putString(morderPament, paymentStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three filters stay null and are put into the request map as null.
        if (getArguments() != null) {
            orderShip = getArguments().getString(morderShip);
            orderStatus = getArguments().getString(morderStatus);
            paymentStatus = getArguments().getString(morderPament);
        }
    }

    //接收订单评价的刷新界面的EventBus
    @Subscribe
    public void onPingjiaRefresh(OrderPingjiaEvent orderPingjiaEvent) {
        // Reset to page 1 so updateData clears the list before adding the reloaded orders.
        pageNum = 1;
        loadOrders(1);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // The view is cached, so initUI and its first load run only the first time the view is
            // created.
            if (fragmentView == null) {
                fragmentView = inflater.inflate(R.layout.fragment_order_list2, null);
                pullOrderList = (PullToRefreshListView) fragmentView.findViewById(R.id.pullOrderList);
                initUI();
            }
            return fragmentView;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment is registered on the bus only while its view exists; onDestroyView
        // unregisters it, so review events arrive only while the list can be updated.
        BusProvider.getInstance().register(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
    }

    private void initUI() {
        orderEmptyLayout = (LinearLayout) fragmentView.findViewById(R.id.empty_layout);
        pullOrderList.setMode(PullToRefreshBase.Mode.BOTH);
        pullOrderList.setPullToRefreshOverScrollEnabled(true);
        pullOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A bottom pull appends the next page. A top pull goes back to page 1 and
                // re-enables bottom paging.
                if (refreshView.isFooterShown()) {
                    pageNum++;
                    loadOrders(pageNum);
                } else {
                    pageNum = 1;
                    pullOrderList.setMode(PullToRefreshBase.Mode.BOTH);
                    loadOrders(pageNum);
                }
            }
        });

        pullOrderList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
            }
        });
        listView = pullOrderList.getRefreshableView();
        listView.setVerticalScrollBarEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                // The refreshable list's header row occupies position 0, so tapping the first
                // order arrives as position 1 and opens list.get(0).
                intent.putExtra("orderId", list.get(position - 1).getOrderId());
                getActivity().startActivity(intent);
            }
        });

        registerForContextMenu(listView);

        // The adapter is given this list itself; updateData changes it and then calls
        // notifyDataSetChanged.
        list = new ArrayList<>();
        xmallOrderAdapter = new XmallOrderAdapter(getActivity(), list);
        listView.setAdapter(xmallOrderAdapter);
        // The first load starts here as soon as the view is built, whether or not the tab is
        // visible.
        loadOrders(pageNum);
    }


    /*
     * 获取新订单列表，已完成，已取消
     */
    private void loadOrders(final int pageNum) {
        // Falls back to user id 0 when none is stored.
        Long userId = PreferenceUtil.getInstance(getActivity()).get().getLong("userId", 0);
        Map<String, Object> map = new HashMap<>();
        map.put("userId", String.valueOf(userId));
        map.put("prdName", productName);
        map.put("startDate", beginDate);
        map.put("endDate", endDate);
        map.put("status", orderStatus);
        map.put("shipStatus", orderShip);
        map.put("paymentStatus", paymentStatus);
        map.put("pageNumber", String.valueOf(pageNum));
        RestRequest<OrderVO> request = new RestRequest.Builder<OrderVO>()
                .clazz(OrderVO.class)
                .url("https://www.shop.example/api/members/orders/list.jhtml")
                .params(map)
                .method(2)
                .flag(TAG)
                .setContext(getActivity())
                .build();

        request.request(new RestCallback<OrderVO>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(OrderVO result) {
                if (result.isSuccess()) {
                    // The empty layout appears only when page 1 returns a non-null empty list. An
                    // empty later page, or a null list, goes to updateData, which adds nothing and
                    // ends the refresh.
                    if (result.getData().getOrderList() != null && result.getData().getOrderList().size() == 0 && pageNum == 1) {
                        orderEmptyLayout.setVisibility(View.VISIBLE);
                        pullOrderList.setVisibility(View.GONE);
                    } else {
                        orderEmptyLayout.setVisibility(View.GONE);
                        pullOrderList.setVisibility(View.VISIBLE);
                        updateData(result.getData());
                    }
                } else {
                    // isAdded guards the toast because getActivity returns null once the fragment
                    // is detached.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    onLoadFailed(pageNum);
                }
            }

            @Override
            public void onFailure(Exception ex) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                onLoadFailed(pageNum);
                ex.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {

            }
        });
    }

    private void updateData(OrderVO.OrderData orderVO) {
        // Reads the field pageNum rather than the page the response was for.
        if (pageNum == 1) {
            list.clear();
        }
        if (orderVO.getOrderList() != null) {
            list.addAll(orderVO.getOrderList());
        }
        xmallOrderAdapter.notifyDataSetChanged();
        pullOrderList.onRefreshComplete();
        // The mode is set on every response from hasNext: only top pulls when there is no next
        // page, both directions otherwise.
        if (!orderVO.isHasNext()) {
            pullOrderList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullOrderList.setMode(PullToRefreshBase.Mode.BOTH);
        }

    }


    /**
     * Rolls back only if no later request has changed pageNum in the meantime. For example, if
     * page 3 fails while pageNum is 3, it becomes 2; if a refresh has already reset it to 1, it
     * stays 1. A failure on page 1 never rolls back.
     */
    private void onLoadFailed(int failedPage) {
        if (failedPage > 1 && this.pageNum == failedPage) {
            this.pageNum = failedPage - 1;
        }
        pullOrderList.onRefreshComplete();
    }

    /**
     * Replaces the search filters and reloads from page 1, keeping the tab's fixed status filters.
     */
    public void loadData(String productName, String beginDate, String endDate) {

        this.productName = productName;
        this.beginDate = beginDate;
        this.endDate = endDate;
        pageNum = 1;
        loadOrders(1);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the tab becomes visible, it logs an analytics event labelled for its status.
        // Empty ship and order statuses count as the all tab, and the ship status is checked
        // before the order status. Any value not listed here logs nothing.
        if (isVisibleToUser) {
            if (TextUtils.isEmpty(orderShip) && TextUtils.isEmpty(orderStatus)) {
                UmengUtil.umengMobclick(getActivity(), "全部", "order_status");
            } else if (!TextUtils.isEmpty(orderShip)) {
                if (orderShip.equals("unshipped")) {
                    UmengUtil.umengMobclick(getActivity(), "待发货", "order_status");
                } else if (orderShip.equals("shipped")) {
                    UmengUtil.umengMobclick(getActivity(), "已发货", "order_status");
                }
            } else if (!TextUtils.isEmpty(orderStatus)) {
                if (orderStatus.equals("completed")) {
                    UmengUtil.umengMobclick(getActivity(), "已完成", "order_status");
                } else if (orderStatus.equals("cancelled")) {
                    UmengUtil.umengMobclick(getActivity(), "已取消", "order_status");
                } else if (orderStatus.equals("return")) {
                    UmengUtil.umengMobclick(getActivity(), "已退货", "order_status");
                }
            }

        }


    }


}
