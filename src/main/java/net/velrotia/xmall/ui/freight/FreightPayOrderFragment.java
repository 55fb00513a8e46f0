/*
 * Shows a paged list of freight payment orders for one status, which is passed in through
 * newInstance and read back in onCreate. Each request is built from the stored user id, pageNum
 * and status. updateView either replaces or appends the data list that FreightListAdapter renders.
 * pageNum is shared state: every refresh path resets it to 1, and reaching the list bottom
 * increments it. updateView reads it when the response arrives to decide between replacing and
 * appending. Tapping a row opens the order detail screen for a result, using request code 1.
 */
package net.velrotia.xmall.ui.freight;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.ui.BaseNetFragment;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.FreightPayOrderVO;

public class FreightPayOrderFragment extends BaseNetFragment {
    @Bind(R.id.progressContainer)
    FrameLayout progressContainer;
    @Bind(R.id.baoxiuOrderList)
    DropDownListView orderList;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.swipeRefreshLayout2)
    SwipeRefreshLayout swipeRefreshLayout2;
    @Bind(R.id.noDateLLayout)
    LinearLayout noDateLLayout;
    /**
     * Copied from the "status" argument in onCreate and inserted unescaped into each request URL
     * as the status query value.
     */
    String status;

    /**
     * A 1-based page index. Because updateView reads it when a response arrives, whatever value it
     * holds at that moment decides whether the list is replaced or appended.
     */
    private int pageNum = 1;
    /**
     * Backing list for the adapter and for item clicks; adapter positions index straight into it.
     */
    List<FreightPayOrderVO.DataBean.OrderListBean> data = new ArrayList<>();

    public static FreightPayOrderFragment newInstance(String status) {
        FreightPayOrderFragment fragment = new FreightPayOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null unless arguments were set, as newInstance does, so the
        // fragment must be created through newInstance or an equivalent.
        status = getArguments().getString("status");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_freight_pay_order, container, false);
        // Binds every @Bind field; the views stay null until this runs, so initView and loadData
        // must come after it.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
        // initView runs first because updateView calls adapter.notifyDataSetChanged(), and the
        // adapter only exists after initView.
        loadData();
    }

    private void initView() {
        adapter = new FreightListAdapter();
        orderList.setAdapter(adapter);
        // Paging stays off until the first response reports hasNext through updateView.
        orderList.setHasMore(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout2.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starting again at page 1 makes updateView clear the old rows instead of
                // appending duplicates.
                pageNum = 1;
                loadData();
            }
        });
        swipeRefreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                loadData();
            }
        });
        orderList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increments before loading, so after page 1 the next request asks for pageNum=2
                // and its rows are appended to data.
                pageNum++;
                loadData();
            }
        });
        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes data directly. Request code 1 is the code that
                // FreightPayOrderListActivity.onActivityResult checks before refreshing tabs.
                UI.startActivityForResult(FreightPayOrderDetaileActivity.class,1,"orderId", data.get(position).getId());
            }
        });
        noDateLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNum = 1;
                loadData();
            }
        });
    }

    private void loadData() {
        // getUserId must return an integral type for %d. For example, user 42 on page 2 with
        // status "created" gives ...?memberUserId=42&pageNum=2&status=created.
        request(String.format("https://www.shop.example/api/member/freight/order/list.jhtml?memberUserId=%d&pageNum=%d&status=%s",
                PreferenceUtil.getInstance(getContext()).getUserId(),pageNum,status), null,1, FreightPayOrderVO.class, new RestCallback<FreightPayOrderVO>() {
            @Override
            public void onStart() {
                // The full-screen progress view appears only for a first load with nothing shown
                // yet; refreshes and later pages rely on the swipe or bottom indicators instead.
                if (data.isEmpty() && pageNum == 1) {
                    progressContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(FreightPayOrderVO jsonObject) {
                if (jsonObject.isSuccess()) {
                    updateView(jsonObject.getData());
                } else {
                    showToast(jsonObject.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast(e.getMessage());
            }

            @Override
            public void onFinish(Object... args) {
                // Stops both refresh spinners whichever layout is visible, because either one may
                // have started the request.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout2.setRefreshing(false);
            }
        });
    }

    /**
     * BaseNetFragment.request hands only onSuccess to the callback above; it calls this after
     * every response, failed ones too.
     */
    @Override
    public void dismissLoading() {
        // Hides the first-load progress view and resets the list's bottom-loading state, so a
        // failed page load does not leave the footer spinning.
        progressContainer.setVisibility(View.GONE);
        orderList.onBottomComplete();
    }

    /**
     * On page 1 it clears data and picks the empty or list layout; on every page it appends the
     * new orders and passes the server's hasNext flag to setHasMore.
     */
    private void updateView(FreightPayOrderVO.DataBean bean) {
        progressContainer.setVisibility(View.GONE);
        if (pageNum == 1) {
            data.clear();
            // Emptiness is checked only on page 1; an empty later page just appends nothing and
            // leaves the current layout as it is.
            if (bean.getOrderList().isEmpty()) {
                swipeRefreshLayout.setVisibility(View.GONE);
                noDateLLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout2.setVisibility(View.VISIBLE);
            } else {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                noDateLLayout.setVisibility(View.GONE);
                swipeRefreshLayout2.setVisibility(View.GONE);
            }
        }
        data.addAll(bean.getOrderList());
        adapter.notifyDataSetChanged();
        // Passes the server's hasNext flag to the list, so the bottom listener is meant to stop
        // once the server reports no further pages.
        orderList.setHasMore(bean.isHasNext());
        orderList.onBottomComplete();

        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout2.setRefreshing(false);
    }

    /**
     * Created in initView; updateView depends on it being set before any response is handled.
     */
    FreightListAdapter adapter;

    /**
     * Lets the hosting activity force a reload from page 1, the same as a swipe. It needs the view
     * to exist, because the load callbacks touch bound views.
     */
    public void onRefresh() {
        pageNum = 1;
        loadData();
    }

    class FreightListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows carry no stable id, so the position itself serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles rows: a row is inflated and bound only when there is no convertView, and
            // otherwise its holder is taken back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_freight_pay_order_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FreightPayOrderVO.DataBean.OrderListBean bean = data.get(position);
            holder.tvSn.setText(bean.getSn());
            // Both quantity getters must return integral values for %d; for example, pkgNum 3
            // renders as 包裹数量：3件.
            holder.tvPkgNum.setText(String.format("包裹数量：%d件",bean.getPkgNum()));
            holder.tvProductNum.setText(String.format("商品数量：%d件",bean.getProductQuantity()));
            // %.2f rounds to two decimals, so a freight value of 12.5 shows as ¥12.50 and 7 shows
            // as ¥7.00.
            holder.tvYunfei.setText(String.format("运费：¥%.2f",bean.getFreight()));
            holder.tvDaishouHuokuan.setText(String.format("代收货款：¥%.2f",bean.getCollectMoneyAmount()));
            // %1$tF and %1$tT both format the single argument, as yyyy-MM-dd and HH:mm:ss. The
            // value must therefore be a Date, Calendar, long or temporal object.
            holder.tvDate.setText(String.format("%1$tF %1$tT",bean.getCreateDate()));

            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.tv_sn)
            TextView tvSn;
            @Bind(R.id.tv_status)
            TextView tvStatus;
            @Bind(R.id.tv_pkg_num)
            TextView tvPkgNum;
            @Bind(R.id.tv_product_num)
            TextView tvProductNum;
            @Bind(R.id.tv_yunfei)
            TextView tvYunfei;
            @Bind(R.id.tv_daishou_huokuan)
            TextView tvDaishouHuokuan;
            @Bind(R.id.tv_date)
            TextView tvDate;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView, since the fragment can outlive its view inside
        // a ViewPager.
        ButterKnife.unbind(this);
    }
}
