/*
 * Shows one vehicle owner's service orders at the current service shop as a read-only list.
 * onCreate reads ownerId from the arguments, and onViewCreated sets up the adapter and then makes
 * one request. The success callback copies the returned orders into datas, which the inner adapter
 * reads by position. An empty result shows the empty view, and a reply that is not successful
 * shows its message as a toast. ButterKnife binds the views in onCreateView and unbinds them in
 * onDestroyView.
 */
package net.velrotia.xmall.ui.cloud.customermanager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.BaseNetFragment;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.vo.CustomerServiceOrderVO;

public class CustomerServiceFragment extends BaseNetFragment {

    @Bind(R.id.pullOrderList)
    PullToRefreshListView pullOrderList;
    @Bind(R.id.tv_empty)
    TextView emptyView;
    @Bind(R.id.btn_filter_order)
    TextView btnFilterOrder;
    @Bind(R.id.btn_filter_vehicle)
    TextView btnFilterVehicle;
    @Bind(R.id.progress_bar)
    ContentLoadingProgressBar progressBar;

    ServiceRecordsAdapter adapter;

    /**
     * Read in onCreate with getLong, so the fragment needs an arguments bundle; a missing key
     * reads as 0.
     */
    private long ownerId;

    /**
     * Backing list for ServiceRecordsAdapter; only loadData changes it.
     */
    List<CustomerServiceOrderVO.DataBean> datas = new ArrayList<>();
    CustomerDetailActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a CustomerDetailActivity; any other host throws
        // ClassCastException here.
        activity = (CustomerDetailActivity) getActivity();
        ownerId = getArguments().getLong("ownerId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_customer_service_records, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because the success callback calls
        // adapter.notifyDataSetChanged.
        initView();
        loadData();
    }

    private void initView() {
        adapter = new ServiceRecordsAdapter();
        pullOrderList.setAdapter(adapter);
        // DISABLED turns off the pull gestures, so data loads only once each time the view is
        // created.
        pullOrderList.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void loadData() {
        // The query carries the shop id from the application object and this owner's id.
        String url = RequestUtil.buildUrl("https://www.partsmall.example/api/member/serviceOrder/ownerOrders.jhtml",
                "serviceShopId", XmallApplication.xmallApplication.getServiceShopId(),
                "ownerId", ownerId);

        // SimpleRestCallback leaves onFailure empty, so a failed request shows nothing here.
        request(url, null, 1, CustomerServiceOrderVO.class, new SimpleRestCallback<CustomerServiceOrderVO>() {
            @Override
            public void onSuccess(CustomerServiceOrderVO json) {
                if (json.isSuccess()) {
                    // An answer that comes after onDestroyView finds the views unbound.
                    if (emptyView == null) {
                        return;
                    }
                    // A missing or empty list shows the empty view but leaves datas and the rows
                    // as they were.
                    if (json.getData() == null || json.getData().isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        datas.clear();
                        datas.addAll(json.getData());
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    showToast(json.getMsg());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Overrides the base class's loading hooks to use this fragment's ContentLoadingProgressBar,
     * which waits before showing and stays up for a minimum time, so short loads may not flash it.
     */
    @Override
    public void showLoading() {
        progressBar.show();
    }

    @Override
    public void dismissLoading() {
        progressBar.hide();
    }

    /**
     * An inner class, so it reads the fragment's datas directly.
     */
    class ServiceRecordsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_customer_service_record, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CustomerServiceOrderVO.DataBean bean = datas.get(position);
            // %1$tF and %1$tR both format the same argument, as year-month-day and hour:minute; a
            // null time prints "-".
            String serviceTime = bean.getServiceTime() != null ? String.format("%1$tF %1$tR", bean.getServiceTime()) : "-";
            String completeTime = bean.getCompleteTime() != null ? String.format("%1$tF %1$tR", bean.getCompleteTime()) : "-";
            // Joins the arrival and checkout times with " / ".
            String orderDate = String.format("到店/收银  %s / %s", serviceTime, completeTime);
            holder.orderDate.setText(orderDate);
            holder.orderNumber.setText(String.format("订单号  %s", bean.getSn()));
            holder.orderVehicle.setText(bean.getVehicleName());
            // %d needs an integral total price; the service category name is printed before it.
            holder.orderMoney.setText(String.format("%s  ¥%d", bean.getServiceCategory(), bean.getTotalPrice()));

            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.order_date)
            TextView orderDate;
            @Bind(R.id.order_number)
            TextView orderNumber;
            @Bind(R.id.order_vehicle)
            TextView orderVehicle;
            @Bind(R.id.order_money)
            TextView orderMoney;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
