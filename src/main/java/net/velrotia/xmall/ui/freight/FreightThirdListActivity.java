/*
 * Shows the signed-in user's third-party freight orders as a paged list that supports
 * pull-to-refresh and loading more at the bottom. initData posts the page number and userId to the
 * transport-order list endpoint, and a successful reply goes to updataData. updataData replaces
 * the rows on page 1 or appends them on later pages, records whether another page exists and
 * advances pageNo. The full-screen loading overlay appears only while isFirst is true, and
 * stopLoading hides it again. Tapping a row opens FreightThirdDetailActivity with that order's id
 * as the "freightId" extra.
 */
package net.velrotia.xmall.ui.freight;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.FreightThirdListAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.FreightThirdListVO;

/**
 * 功能描述: 第三方运单列表页
 */
public class FreightThirdListActivity extends BaseActivity {
    /**
     * Passed to each request as its flag.
     */
    private static final String TAG = FreightThirdListActivity.class.getSimpleName();
    private Context context;
    /**
     * Backing list that the adapter shares, so changes here are shown after notifyDataSetChanged.
     */
    private List<FreightThirdListVO.DataBean.OrderListBean> orderListBeenList;
    private FreightThirdListAdapter freightThirdListAdapter;
    @Bind(R.id.myFreightThirdList)
    DropDownListView myFreightThirdList;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;
    //用于加载的页码
    private int pageNo = 1;
    /**
     * Stays true until a page with rows arrives, so an empty first page shows the overlay again on
     * the next try.
     */
    private boolean isFirst = true;
    @Bind(R.id.noDateLayout)
    LinearLayout noDateLayout;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freight_third_list);
        ButterKnife.bind(this);

        initBackBtn();
        initUI();
        initData(pageNo);

    }

    private void initUI() {
        userId=String.valueOf(PreferenceUtil.getInstance(context).getUserId());
        context = FreightThirdListActivity.this;
        orderListBeenList = new ArrayList<>();
        freightThirdListAdapter = new FreightThirdListAdapter(context, orderListBeenList);
        myFreightThirdList.setAdapter(freightThirdListAdapter);
        myFreightThirdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The order's numeric id is sent as a string because the detail screen reads it as
                // a String extra.
                FreightThirdListVO.DataBean.OrderListBean item = freightThirdListAdapter.getItem(i);
                Intent intent = new Intent(context, FreightThirdDetailActivity.class);
                intent.putExtra("freightId", String.valueOf(item.getId()));
                startActivity(intent);

            }
        });
        // Called when the list reaches its end; it requests whatever page pageNo currently points
        // to.
        myFreightThirdList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(pageNo);
            }
        });
        //下拉刷新
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, so updataData clears the old rows instead of
                // appending.
                pageNo = 1;
                initData(pageNo);
            }
        });
        // Retries the empty view with pageNo unchanged; an empty first page never advances it, so
        // the retry asks for page 1 again.
        noDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(pageNo);
            }
        });
    }

    private void initData(int pageNumber) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("userId",String.valueOf(userId));
        new RestRequest.Builder<>()
                .url("https://www.shop.example/api/member/transportOrder/list.jhtml")
                .method(2)
                .clazz(FreightThirdListVO.class)
                .params(params)
                .flag(TAG)
                .setContext(context)
                .build()
                .request(new RestCallback<FreightThirdListVO>() {
                    @Override
                    public void onStart() {
                        if (isFirst) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            acLoding.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(FreightThirdListVO result) {
                        stopLoading();
                        if (result.isSuccess()) {
                            updataData(result);

                        } else {
                            // The bottom loading state is ended even when the server rejects the
                            // request, so a later bottom event can fire.
                            myFreightThirdList.onBottomComplete();
                            Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        stopLoading();
                        myFreightThirdList.onBottomComplete();
                        Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... result) {

                    }
                });
    }

    private void updataData(FreightThirdListVO result) {
        // Page 1 means the first load or a refresh: old rows are dropped first. When page 1 has no
        // rows, the empty view is shown and the method returns before pageNo++, so the next
        // request is page 1 again.
        if (pageNo == 1) {
            orderListBeenList.clear();
            if (result.getData().getOrderList() != null && result.getData().getOrderList().size() != 0) {
                noDateLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                //显示无数据提示
                noDateLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                return;
            }

        }
        orderListBeenList.addAll(result.getData().getOrderList());
        freightThirdListAdapter.notifyDataSetChanged();
        //判断是否还有下一页
        if (result.getData().isHasNext()) {
            myFreightThirdList.setHasMore(true);//还有下一页
        } else {
            myFreightThirdList.setHasMore(false);//没有下一页
        }
        myFreightThirdList.onBottomComplete();//处理一次bottom事件

        if (isFirst)
            isFirst = false;
        // Advanced only after a page is applied; for example, loading page 3 leaves pageNo at 4.
        pageNo++;

    }

    /**
     * Used by both success and failure so that the overlay and the refresh spinner never stay on
     * screen after a reply.
     */
    private void stopLoading() {
        //首次加载完成
        if (acLoding.getVisibility() == View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            acLoding.setVisibility(View.GONE);
        }

        //如果正在刷新变为停止刷新
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
