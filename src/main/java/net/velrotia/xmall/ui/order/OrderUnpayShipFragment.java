/*
 * Shows a paged list of order groups, each holding shipping orders the user can tick, and sends
 * the chosen ids to a pre-pay request before opening the payment screen. The status given to
 * newInstance is sent as the list filter, decides whether the bottom totals bar appears, and
 * switches totals and pay behaviour when it is "overDue". Pull-to-refresh, a pick in the
 * chain-shop filter popup and a pay-success bus event each reset pageNumber to 1 before calling
 * initData; load-more calls it with the current page. Successful pages reach updateData, which
 * clears or appends the shared data list that the adapter, showTotal and checkData all read.
 */
package net.velrotia.xmall.ui.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.commonadapter.CommonAdapter;
import net.velrotia.xmall.adapter.commonadapter.Viewholder;
import net.velrotia.xmall.callback.RecycleViewCall2Back;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.HangupBillPaySuccessVO;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.FhOrderListBean;
import net.velrotia.xmall.vo.GarageChainVO;
import net.velrotia.xmall.vo.OrderUnpayShipVO;

/**
 * Lists shipping orders and lets the user select and pay them.
 * Use the {@link OrderUnpayShipFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OrderUnpayShipFragment extends Fragment {

    private static final String TAG = "OrderUnpayShipFragment";

    @Bind(R.id.recyclerview)
    XRecyclerView recyclerview;
    @Bind(R.id.tv_total_num)
    TextView tvTotalNum;
    @Bind(R.id.tv_total_price)
    TextView tvTotalPrice;
    @Bind(R.id.tv_goto_pay)
    TextView tvGotoPay;
    @Bind(R.id.ll_bottom_layout)
    LinearLayout llBottomLayout;
    @Bind(R.id.rl_filter)
    RelativeLayout rlFilter;
    @Bind(R.id.et_search_chain_shop)
    TextView etSearchChainShop;
    @Bind(R.id.iv_arrow)
    ImageView ivArrow;
    /**
     * Null until showPop first runs, and set back to null when the popup is closed through the
     * shade view or by picking an entry; the filter click uses it to decide between closing and
     * opening.
     */
    private PopupWindow popupWindow1;


    /**
     * the fragment initialization parameters
     */
    private static final String ARG_STATUS = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Status filter read from the arguments; empty or null hides the bottom bar, and "overDue"
     * makes updateData show server totals and checkData pay every listed order.
     */
    private String mStatus;
    private String mParam2;

    /**
     * Cached root view; onCreateView inflates, binds and runs initUI only while this is null.
     */
    private View view;

    /**
     * Next page to request, starting at 1; updateData advances it only when a page brings at least
     * one order.
     */
    private int pageNumber = 1;
    /**
     * Order groups shown by the adapter; updateData changes this list in place with clear and
     * addAll, and the item callback flips select flags on its shipping orders.
     */
    private List<OrderUnpayShipVO.DataBean.OrderListBean> data = new ArrayList<>();
    private OrderUnpayShipAdapter orderUnpayShipAdapter;

    private String userId;
    private ProgressDialog dialog;
    /**
     * Formats amounts with two decimals, for example 12.5 becomes "12.50" and 0 becomes "0.00".
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * Null until getChainShop succeeds; after that the filter click opens the popup straight from
     * this cached list without another request.
     */
    private List<GarageChainVO.DataBean> chainList;
    /**
     * Empty or null means no shop filter, and initData then leaves the chainShopId parameter out.
     */
    private String chainShopId;

    public OrderUnpayShipFragment() {
        // Required empty public constructor

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param status the order status the list is filtered by; empty lists all.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OrderUnpayShipFragment.
     */
    public static OrderUnpayShipFragment newInstance(String status, String param2) {
        OrderUnpayShipFragment fragment = new OrderUnpayShipFragment();
        Bundle args = new Bundle();
        // The arguments bundle is kept with the fragment, so onCreate can read both values back
        // when the fragment is recreated.
        args.putString(ARG_STATUS, status);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, matching the unregister in onDestroy, so
        // onHangupPaySuccess can arrive even while the view is torn down.
        BusProvider.getInstance().register(this);
        if (getArguments() != null) {
            mStatus = getArguments().getString(ARG_STATUS);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_order_unpay_ship, container, false);
            ButterKnife.bind(this, view);
            initUI();
        }
        return view;
    }

    private void initUI() {
        // The stored user id is a long with 0 as default when absent, turned into text for the
        // chain-shop request.
        userId = String.valueOf(PreferenceUtil.getInstance(getActivity()).get().getLong("userId", 0));
        // The totals and pay bar only make sense for a status-filtered list, so an empty status
        // hides it.
        if (!TextUtils.isEmpty(mStatus)) {
            llBottomLayout.setVisibility(View.VISIBLE);
        } else {
            llBottomLayout.setVisibility(View.GONE);
        }
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("请稍后..");

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(manager);
        recyclerview.setRefreshProgressStyle(9);
        recyclerview.setLoadingMoreProgressStyle(9);
        orderUnpayShipAdapter = new OrderUnpayShipAdapter(getActivity(), data, mStatus, new RecycleViewCall2Back() {
            @Override
            public void onitemclick(int groupPosition, int childPosition) {
                // Flips the tapped shipping order's select flag, redraws the list and recounts the
                // totals bar.
                data.get(groupPosition).getFhOrderList().get(childPosition).setSelect(!data.get(groupPosition).getFhOrderList().get(childPosition).isSelect());
                orderUnpayShipAdapter.notifyDataSetChanged();
                showTotal();
            }
        });

        recyclerview.setAdapter(orderUnpayShipAdapter);

        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                initData();
            }
        });
        // Starts the first load through the refresh listener set above, which sets pageNumber to
        // 1.
        recyclerview.refresh();


        // Toggles the filter: an open popup is closed; otherwise the cached chain list is shown,
        // or fetched first, with getChainShop opening the popup on success.
        rlFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow1 != null && popupWindow1.isShowing()) {
                    popupWindow1.dismiss();
                } else {
                    if (chainList != null) {
                        showPop();
                    } else {
                        getChainShop();
                    }
                }
            }
        });

    }

    /**
     * Builds a fresh popup over chainList on each call and turns the arrow up; the dismiss
     * listener set at the end turns it back down.
     */
    private void showPop() {
        ivArrow.setImageResource(R.drawable.icon_minglu_up);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_service, null);
        popupWindow1 = new PopupWindow();
        popupWindow1.setContentView(contentView);
        popupWindow1.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow1.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) contentView.findViewById(R.id.popuwindow_listview);
        View view = contentView.findViewById(R.id.pupuwin_view);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
                popupWindow1 = null;
            }
        });
        CommonAdapter<GarageChainVO.DataBean> commonAdapter = new CommonAdapter<GarageChainVO.DataBean>(getActivity(), chainList, R.layout.item_popuwindow_ship) {
            @Override
            public void convert(Viewholder holder, GarageChainVO.DataBean dataBean) {
                holder.setText(R.id.name, dataBean.getName());
                if (dataBean.isSelect()) {
                    holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_select).setVisibility(View.GONE);
                }
            }
        };
        listView.setAdapter(commonAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears any earlier tick so exactly one entry, the one just tapped, stays
                // selected.
                for (int i = 0; i < chainList.size(); i++) {
                    if (chainList.get(i).isSelect()) {
                        chainList.get(i).setSelect(false);
                    }
                }
                chainList.get(position).setSelect(true);
                etSearchChainShop.setText(chainList.get(position).getName());
                // The first entry stands for all chain shops
                if (position == 0) {
                    chainShopId = "";
                }else{
                    chainShopId = String.valueOf(chainList.get(position).getId());

                }

                // A new filter restarts at page 1, so updateData clears the old rows instead of
                // appending the filtered ones below them.
                pageNumber = 1;
                initData();
                popupWindow1.dismiss();
                popupWindow1 = null;
            }
        });
        // Touches outside close the popup, and closing by any route runs the dismiss listener that
        // resets the arrow.
        popupWindow1.setOutsideTouchable(true);
        popupWindow1.showAsDropDown(rlFilter);
        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ivArrow.setImageResource(R.drawable.icon_minglu_down);
            }
        });
    }


    /**
     * Fetches the chain shops for this user while the progress dialog shows; success caches the
     * list and opens the popup, a refused reply toasts the server message, a failure toasts the
     * exception message, and onFinish hides the dialog in every case.
     */
    private void getChainShop() {
        String urlFormat = "https://www.mall.example/api/member/garageChain/getShop.jhtml?garageUserId=%1$s";
        String url = String.format(urlFormat, userId);
        RestRequest.Builder builder = new RestRequest.Builder();
        builder.url(url).method(1).clazz(GarageChainVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build()
                .request(new RestCallback<GarageChainVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(GarageChainVO response) {
                        if (response.isSuccess()) {
                            chainList = response.getData();
                            showPop();
                        } else {
                            Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... obj) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

    }

    /**
     * Walks every shipping order in every group, counting the selected ones and summing their
     * collect amounts; for example two selected orders of 10.5 and 4 show a count of 2 and
     * "14.50".
     */
    private void showTotal() {
        int num = 0;
        double totalPrice = 0;
        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < data.get(i).getFhOrderList().size(); j++) {
                if (data.get(i).getFhOrderList().get(j).isSelect()) {
                    num++;
                    totalPrice += data.get(i).getFhOrderList().get(j).getCollectAmount();
                }
            }
        }

        tvTotalNum.setText(String.valueOf(num));
        tvTotalPrice.setText(df.format(totalPrice));
    }

    /**
     * Requests one page of 20 orders for the current status, adding the shop filter only when one
     * is chosen; the same call serves refresh, load-more and reloads.
     */
    private void initData() {
        Map<String, Object> param = new HashMap<>();
        param.put("pageNumber", pageNumber);
        param.put("pageSize", 20);
        param.put("status", mStatus);
        if (!TextUtils.isEmpty(chainShopId)){
            param.put("chainShopId",chainShopId);
        }
        Logger.i(param.toString());

        RestRequest<OrderUnpayShipVO> mRequest = new RestRequest.Builder<OrderUnpayShipVO>()
                .url("https://www.mall.example/api/members/orders/shipping/order/list.jhtml")
                .method(3)
                .clazz(OrderUnpayShipVO.class)
                .paramJSON(param)
                .flag(TAG)
                .setContext(getActivity())
                .build();

        mRequest.request(new RestCallback<OrderUnpayShipVO>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(OrderUnpayShipVO response) {

                if (response.isSuccess()) {
                    // Only writes into the list and views while the fragment is still attached,
                    // since the reply can come back after it has left its activity.
                    if (isAdded()) {
                        updateData(response);
                    }
                } else {
                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }

            @Override
            public void onFinish(Object... obj) {
                // Stops both the refresh and load-more indicators, since either one may have
                // started this call; the null check covers a reply arriving after onDestroyView
                // has unbound the views.
                if (recyclerview != null){
                    recyclerview.loadMoreComplete();
                    recyclerview.refreshComplete();
                }
            }
        });
    }

    /**
     * On page 1 it clears the list and resets the totals: overdue lists take the count and total
     * overdue amount from the server stats, or zeros when stats are missing, while other lists
     * start from 0 and "0.00" because no row is selected yet. It then appends the page, wires the
     * pay button and shows or hides the filter row.
     */
    private void updateData(OrderUnpayShipVO bean) {

        if (pageNumber == 1) {
            data.clear();
            if (TextUtils.equals("overDue", mStatus)) {
                if (bean.getData().getUnPayShipOrderStat() != null) {
                    tvTotalNum.setText(String.valueOf(bean.getData().getUnPayShipOrderStat().getOverDueNum()));
                    tvTotalPrice.setText(df.format(bean.getData().getUnPayShipOrderStat().getTotalOverDueAmount()));
                }else{
                    tvTotalNum.setText(String.valueOf(0));
                    tvTotalPrice.setText(df.format(0));
                }
            } else {
                // Guarded like the indicators in initData, since these bound views may be null
                // once the view is unbound.
                if (tvTotalNum != null){
                    tvTotalNum.setText(String.valueOf(0));
                }
                if (tvTotalPrice != null){
                    tvTotalPrice.setText(df.format(0));
                }
            }
        }
        // Advancing only on a non-empty page means, for example, that page 1 with 20 orders moves
        // to 2, while an empty page 3 leaves pageNumber at 3 for the next load-more.
        if (bean.getData().getOrderList() != null && bean.getData().getOrderList().size() != 0) {
            pageNumber++;
        }

        if (bean.getData().getOrderList() != null) {
            data.addAll(bean.getData().getOrderList());
            orderUnpayShipAdapter.notifyDataSetChanged();
        }

        // The pay button is wired here, after a successful load, rather than in initUI.
        tvGotoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkData();
            }
        });


        // The server decides whether this user may filter by chain shop, so the filter row follows
        // its flag on every page.
        if (bean.getData().isIsCanSelectChainShops()) {
            rlFilter.setVisibility(View.VISIBLE);
        } else {
            rlFilter.setVisibility(View.GONE);
        }

    }

    /**
     * Joins shipping order ids with a trailing comma after each, so ids 7 and 9 give "7,9,"; an
     * empty result means nothing was chosen and only a toast is shown, otherwise the ids go to the
     * pre-pay request.
     */
    private void checkData() {
        String cshipOrderIds = "";
        // Overdue orders are all paid together; otherwise only the selected ones
        if (TextUtils.equals("overDue", mStatus)) {
            for (int i = 0; i < data.size(); i++) {
                for (int j = 0; j < data.get(i).getFhOrderList().size(); j++) {
                    cshipOrderIds = cshipOrderIds + data.get(i).getFhOrderList().get(j).getId() + ",";
                }
            }

        } else {
            for (int i = 0; i < data.size(); i++) {
                for (int j = 0; j < data.get(i).getFhOrderList().size(); j++) {
                    if (data.get(i).getFhOrderList().get(j).isSelect()) {
                        cshipOrderIds = cshipOrderIds + data.get(i).getFhOrderList().get(j).getId() + ",";
                    }
                }
            }
        }

        if (TextUtils.isEmpty(cshipOrderIds)) {
            Toast.makeText(getActivity(), "请选择支付单", Toast.LENGTH_SHORT).show();
        } else {
            String url = "https://www.mall.example/api/members/orders/shipping/order/prePay/info2.jhtml";
            Map<String, Object> params = new HashMap<>();
            params.put("shipOrderIds", cshipOrderIds);
            Logger.i(params.toString());
            RestRequest<OrderUnpayShipVO> mRequest = new RestRequest.Builder<OrderUnpayShipVO>()
                    .url(url)
                    .method(3)
                    .clazz(OrderUnpayShipVO.class)
                    .paramJSON(params)
                    .flag(TAG)
                    .setContext(getActivity())
                    .build();

            mRequest.request(new RestCallback<OrderUnpayShipVO>() {
                @Override
                public void onStart() {
                    dialog.show();
                }

                @Override
                public void onSuccess(OrderUnpayShipVO response) {
                    if (response.isSuccess()) {
                        String orderSn = "";
                        // The unpaid total and the serial numbers from the unpaid list, joined
                        // with trailing commas, are handed to the pay screen; a total of exactly
                        // zero means nothing can be paid, so a toast is shown instead of opening
                        // it.
                        double totalPrice = response.getData().getUnPayShipOrderStat().getTotalUnPayAmount();
                        for (int i = 0; i < response.getData().getUnPayShipOrderStat().getUnPayList().size(); i++) {
                            orderSn = orderSn + response.getData().getUnPayShipOrderStat().getUnPayList().get(i).getSn() + ",";
                        }
                        if (totalPrice != 0) {
                            Intent intent = new Intent(getActivity(), OrderUnpayShipPayActivity.class);
                            intent.putExtra("orderSn", orderSn);
                            intent.putExtra("totalPrice", totalPrice);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "暂无可支付发货单", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Exception ex) {
                    Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }

                @Override
                public void onFinish(Object... obj) {
                    // Hides the progress dialog on success and failure alike, matching the show in
                    // onStart.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }


    /**
     * A pay-success event reloads the list from page 1 so the screen reflects the new payment
     * state.
     */
    @Subscribe
    public void onHangupPaySuccess(HangupBillPaySuccessVO hangupEvent) {
        pageNumber = 1;
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in onCreateView; later network callbacks rely on the
        // null checks on the bound views.
        ButterKnife.unbind(this);
    }

}
