/*
 * Shows a paged, pull-to-refresh list of after-sale order items for one status and runs the
 * per-item actions (cancel an item, revoke an exchange or a return, confirm receipt) behind
 * confirmation dialogs. getData sends the search and filter fields as a JSON request, and
 * updataData appends each returned page while advancing the shared pageNo and isFirst state. A
 * refresh, a search, a filter event or a successful item action resets pageNo to 1 and isFirst to
 * true before reloading. Item actions report success by posting AfterSaleSubmitSuccessEvent on the
 * bus, and this fragment also subscribes to that event, so the list reloads itself afterwards.
 */
package net.velrotia.xmall.ui.order;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.callback.DialogCallBack;
import net.velrotia.xmall.callback.RecycleViewCall2Back;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.AfterSaleSubRecevingNumEvent;
import net.velrotia.xmall.otto.event.AfterSaleSubmitSuccessEvent;
import net.velrotia.xmall.otto.event.OrderAfterSaleAEvent;
import net.velrotia.xmall.otto.event.OrderAfterSaleEvent;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.MySubmitInDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.OrderAfterSaleVO;

/**
 * Lists after-sale order items for the status in mStatus; filter events are matched to this
 * instance by mType, so several instances can share the bus.
 */
public class OrderAfterSaleFragment extends Fragment {
    private static final String TAG = "OrderAfterSaleFragment";
    @Bind(R.id.ac_finance_pb_loading)
    ProgressBar acFinancePbLoading;
    @Bind(R.id.ac_finance_tv_loading)
    TextView acFinanceTvLoading;
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;
    @Bind(R.id.drop_down_list)
    DropDownListView dropDownList;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.noDateLayout)
    LinearLayout noDateLayout;
    @Bind(R.id.et_search_supplier)
    EditText etSearchSupplier;
    @Bind(R.id.tv_filter)
    TextView tvFilter;
    @Bind(R.id.iv_filter)
    ImageView ivFilter;
    @Bind(R.id.ll_filter)
    LinearLayout llFilter;

    /**
     * Read from preferences in initUI with a default of 0, and sent only by cancelOrder.
     */
    private long userid;
    private static final String ARG_STATUS = "param1";
    private static final String ARG_TYPE = "param2";

    /**
     * Next page to request; updataData increments it after each page that has items, so the bottom
     * listener asks for the following page.
     */
    private int pageNo = 1;
    private OrderAfterSaleAdapter orderAfterSaleAdapter;
    /**
     * Backing list shared with the adapter, which is why it is cleared and filled in place and
     * then notified rather than replaced.
     */
    private List<OrderAfterSaleVO.DataBean.OrderListBean> datas = new ArrayList<>();
    private ProgressDialog dialog;

    private String mStatus;
    private String mType;
    /**
     * While true, the start of a request hides the list behind the full-page loading overlay; it
     * turns false after the first page with items is shown.
     */
    private boolean isFirst = true;
    private View view;
    /**
     * Filter state is copied in from OrderAfterSaleAEvent and posted back out unchanged when the
     * filter bar is tapped; the ids count as unset while they are 0.
     */
    private String orderSn = "";
    private String startDate = "";
    private String vehicleName = "";
    private int chainShopId;
    private int supplierId;
    private String chainShopName = "";
    private String supplierName = "";
    private String dateSelect = "";

    public OrderAfterSaleFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param status the after-sale status the list is filtered by; empty lists all.
     * @param type the tab type that filter events are matched against.
     * @return A new instance of fragment OrderAfterSaleFragment.
     */
    public static OrderAfterSaleFragment newInstance(String status, String type) {
        OrderAfterSaleFragment fragment = new OrderAfterSaleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STATUS, status);
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the bus can reach this fragment for
        // its whole lifetime, even while it has no view.
        BusProvider.getInstance().register(this);
        if (getArguments() != null) {
            mStatus = getArguments().getString(ARG_STATUS);
            mType = getArguments().getString(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView returns the same tree without
        // rebinding, rebuilding listeners or reloading data.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_order_after_sale, container, false);
            ButterKnife.bind(this, view);
            initUI();
        }
        return view;
    }

    private void initUI() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("请稍后..");
        // The adapter callback below reads datas by position when the dialog is confirmed, so the
        // item must still be at that index at that moment.
        userid = PreferenceUtil.getInstance(getActivity()).get().getLong("userId", 0);
        orderAfterSaleAdapter = new OrderAfterSaleAdapter(this, datas, new RecycleViewCall2Back() {
            @Override
            public void onitemclick(final int position, int flag) {
                // Flag 1 cancels the item through cancelOrder, which posts a JSON body with the
                // user id and a fixed reason.
                if (flag == 1) {
                    new MySubmitInDialog(getActivity(), "是否确认取消该商品？", "确定", new DialogCallBack() {

                        @Override
                        public void onitemclick(int index, int tag) {
                            cancelOrder(String.valueOf(datas.get(position).getOrderItemId()));
                        }
                    }, "取消",
                            new DialogCallBack() {

                                @Override
                                public void onitemclick(int index, int tag) {
                                }
                            }, 0).show();
                } else if (flag == 2) {
                    // Flag 2 revokes an exchange and is the only action keyed by the exchange
                    // order id instead of the order item id.
                    new MySubmitInDialog(getActivity(), "是否撤销该商品的退/换货？", "确定", new DialogCallBack() {

                        @Override
                        public void onitemclick(int index, int tag) {
                            cancelChangeOrder("https://www.parts-mall.example/api/members/orders/cancelExchangeOrder.jhtml?exchangeOrderId=%1$s", String.valueOf(datas.get(position).getAfterSaleInfo().getExchangeOrderId()));
                        }
                    }, "取消",
                            new DialogCallBack() {

                                @Override
                                public void onitemclick(int index, int tag) {
                                }
                            }, 0).show();
                } else if (flag == 3) {
                    // Flag 3 confirms that the item was received; it goes through
                    // cancelChangeOrder, which only differs from the revoke actions by the URL
                    // template.
                    new MySubmitInDialog(getActivity(), "确认已收到了商品?", "确定", new DialogCallBack() {

                        @Override
                        public void onitemclick(int index, int tag) {
                            cancelChangeOrder("https://www.parts-mall.example/api/members/orders/confirmExchangeOrder.jhtml?orderItemId=%1$s", String.valueOf(datas.get(position).getOrderItemId()));
                        }
                    }, "取消",
                            new DialogCallBack() {

                                @Override
                                public void onitemclick(int index, int tag) {
                                }
                            }, 0).show();
                } else if (flag == 4) {
                    // Flag 4 revokes a return, keyed by the order item id.
                    new MySubmitInDialog(getActivity(), "是否撤销该商品的退/换货？", "确定", new DialogCallBack() {

                        @Override
                        public void onitemclick(int index, int tag) {
                            cancelChangeOrder("https://www.parts-mall.example/api/members/orders/cancelReturnOrder.jhtml?orderItemId=%1$s", String.valueOf(datas.get(position).getOrderItemId()));
                        }
                    }, "取消",
                            new DialogCallBack() {

                                @Override
                                public void onitemclick(int index, int tag) {
                                }
                            }, 0).show();
                }
            }
        }, mStatus);
        dropDownList.setAdapter(orderAfterSaleAdapter);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // A pull restarts from page 1 with isFirst set, which makes onStart swap in the full-page
        // overlay on top of the swipe spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isFirst = true;
                pageNo = 1;
                getData(pageNo);
            }
        });

        // Uses the field pageNo, which updataData has already advanced, so this asks for the page
        // after the last one shown.
        dropDownList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(pageNo);
            }
        });

        // Tapping the empty view retries with the field pageNo; an empty first page returns from
        // updataData before the increment, so the retry asks for page 1 again.
        noDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData(pageNo);
            }
        });

        // 请求数据
        getData(pageNo);
        // Posts the current filter values as an OrderAfterSaleEvent; the handler below only
        // consumes OrderAfterSaleAEvent.
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusProvider.getInstance().post(new OrderAfterSaleEvent(mType, chainShopId, chainShopName,
                        supplierId, supplierName, orderSn, dateSelect, startDate, vehicleName));
            }
        });
        // Only the search action reloads from page 1, with the box text sent as productName;
        // returning false leaves the action unconsumed.
        etSearchSupplier.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    isFirst = true;
                    pageNo = 1;
                    getData(pageNo);
                }
                return false;
            }
        });
    }

    /**
     * The parameter shadows the pageNo field: it sets the page sent in the request, while
     * updataData and the listeners go by the field.
     */
    private void getData(int pageNo) {
        // Page 1 empties the list at once, so old rows are gone before the response arrives, and
        // are still gone if it fails.
        if (pageNo == 1) {
            datas.clear();
            orderAfterSaleAdapter.notifyDataSetChanged();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", pageNo);
        params.put("productName", etSearchSupplier.getText().toString());
        params.put("status", mStatus);
        // The shop and supplier ids are sent only when nonzero and the vehicle only when
        // non-empty, whereas orderSn and startDate are always sent, even as empty strings.
        if (chainShopId != 0) params.put("chainShopId", chainShopId);
        params.put("orderSn", orderSn);
        // supplierName is always sent empty, whatever value the filter event carried.
        params.put("supplierName", "");
        if (supplierId != 0) params.put("supplierId", supplierId);
        if (!TextUtils.isEmpty(vehicleName)) params.put("searchVehicle", vehicleName);
        params.put("startDate", startDate);
        new RestRequest.Builder<OrderAfterSaleVO>()
                .url("https://www.parts-mall.example/api/members/orders/afterSale/page.jhtml")
                .method(3)
                .paramJSON(params)
                .clazz(OrderAfterSaleVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build()
                .request(new RestCallback<OrderAfterSaleVO>() {
                    @Override
                    public void onStart() {
                        // Subsequent pages and pulls keep the list visible; only a reset load
                        // shows the overlay.
                        if (isFirst) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            acLoding.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(OrderAfterSaleVO response) {
                        stopLoading();
                        // A response that is not successful shows its message and ends the
                        // bottom-loading state, but it leaves pageNo and isFirst unchanged.
                        if (response.isSuccess()) {
                            updataData(response);

                        } else {
                            Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                            dropDownList.onBottomComplete();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        stopLoading();
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                        dropDownList.onBottomComplete();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                    }
                });
    }

    private void updataData(OrderAfterSaleVO response) {
        // Only the "resolving" instance posts the resolving count, so the count comes from that
        // tab's own reload.
        if (TextUtils.equals("resolving", mStatus)) {
            BusProvider.getInstance().post(new AfterSaleSubRecevingNumEvent(response.getData().getResolvingNum()));
        }
        // Checks the field pageNo, which every reset path sets to 1 before calling getData.
        if (pageNo == 1) {
            datas.clear();
            if ((response.getData().getOrderList() == null) || response.getData().getOrderList().size() == 0) {
                noDateLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                // Returning here skips the increment, setHasMore and onBottomComplete, so pageNo
                // stays 1 and isFirst stays true.
                return;
            } else {
                noDateLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }

        // Later pages are appended after earlier ones; for example, with items from pages 1 and 2
        // shown and pageNo at 3, page 3 adds to the end and moves pageNo to 4.
        datas.addAll(response.getData().getOrderList());
        orderAfterSaleAdapter.notifyDataSetChanged();
        // The server's hasNext decides whether the list still asks for more when it reaches the
        // bottom.
        if (response.getData().isHasNext()) {
            dropDownList.setHasMore(true);
        } else {
            dropDownList.setHasMore(false);
        }
        dropDownList.onBottomComplete();
        pageNo++;
        if (isFirst) {
            isFirst = false;
        }
    }

    /**
     * Undoes what onStart and a pull show: it puts the list back in place of the overlay only if
     * the overlay is up, and stops the swipe spinner only if it is spinning.
     */
    private void stopLoading() {
        if (acLoding.getVisibility() == View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            acLoding.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Subscribe
    public void onOrderAfterSaleEvent(OrderAfterSaleAEvent event) {
        // Events for another type are ignored, so only the instance whose mType matches applies
        // the filter.
        if (TextUtils.equals(event.type, mType)) {
            this.chainShopId = event.shopId;
            this.supplierId = event.supplierId;
            this.orderSn = event.orderSn;
            this.startDate = event.orderOpenDateId;
            this.chainShopName = event.shopName;
            this.supplierName = event.supplierName;
            this.dateSelect = event.orderOpenDate;
            this.vehicleName = event.vehicle;
            isFirst = true;
            pageNo = 1;
            getData(pageNo);
        }
    }

    /**
     * Posted by this class's own item actions on success; all registered instances of this
     * fragment receive it, so every status tab reloads from page 1.
     */
    @Subscribe
    public void onAfterSaleSubmitSuccess(AfterSaleSubmitSuccessEvent event) {
        isFirst = true;
        pageNo = 1;
        getData(pageNo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate; after this, bus events no longer reach the
        // fragment.
        BusProvider.getInstance().unregister(this);
    }

    private void cancelChangeOrder(String api, String id) {
        // Puts the id into the %1$s slot, e.g. id 42 on the confirmExchangeOrder template gives
        // ...confirmExchangeOrder.jhtml?orderItemId=42.
        String url = String.format(api, id);
        new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(1)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO response) {
                        // The list is not changed here; it reloads when this fragment receives the
                        // AfterSaleSubmitSuccessEvent it posts.
                        try {
                            if (response.isSuccess()) {
                                BusProvider.getInstance().post(new AfterSaleSubmitSuccessEvent());
                            } else {
                                // Toasts are shown only while the fragment is attached, since
                                // getActivity is used as their context.
                                if (isAdded()) {
                                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        if (isAdded()) {
                            Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();

                        }
                        error.printStackTrace();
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
     * Same dialog and success flow as cancelChangeOrder, but sends a JSON body instead of a
     * formatted URL.
     */
    private void cancelOrder(String orderItemId) {
        Map<String, Object> params = new HashMap<>();
        // userid is whatever initUI read from preferences, 0 if none was stored.
        params.put("userId", userid);
        params.put("orderItemId", orderItemId);
        params.put("reason", "取消订单");
        new RestRequest.Builder<BaseVO>()
                .url("https://www.parts-mall.example/api/members/orders/cancelProduct.jhtml")
                .paramJSON(params)
                .method(3)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO response) {
                        try {
                            if (response.isSuccess()) {
                                BusProvider.getInstance().post(new AfterSaleSubmitSuccessEvent());
                            } else {
                                if (isAdded()) {
                                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        if (isAdded()) {
                            Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();

                        }
                        error.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

}
