/*
 * Lists the logged-in user's repair orders page by page, with pull-to-refresh, a tap-to-retry
 * empty view and load-more at the list bottom. The field pageNo is shared by all three. Refresh
 * and retry reset it to 1, every successful response increments it, and updataData clears the list
 * only when it is 1. isFirst makes only the first request show a full-screen loader in place of
 * the list. Tapping a row opens BaoxiuOrderDetailActivity with that order as the "item" extra.
 */
package net.velrotia.xmall.ui.dashionline;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.adapter.BaoxiuOrderListAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaoxiuOrderVO;

public class BaoxiuOrderListActivity extends BaseActivity {
    private Context context;
    private Long userId;
    private List<BaoxiuOrderVO.DataBean> dataBeens;
    /**
     * Next page to request; starts at 1.
     */
    private int pageNo = 1;
    private BaoxiuOrderListAdapter baoxiuOrderListAdapter;
    private DropDownListView baoxiuOrderList;
    private static final String TAG = BaoxiuOrderListActivity.class.getSimpleName();
    /**
     * True until the first successful response, and while true onStart swaps the list for the
     * loading layout.
     */
    private boolean isFirst = true;
    private RelativeLayout loadingLayout;
    private LinearLayout noDateLLayout;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoxiu_order_list);
        initBackBtn();
        initUI();
    }

    private void initUI() {
        context = this;
        userId = PreferenceUtil.getInstance(context).getUserId();
        dataBeens = new ArrayList<>();
        baoxiuOrderList = (DropDownListView) findViewById(R.id.baoxiuOrderList);
        loadingLayout = (RelativeLayout) findViewById(R.id.acLoding);
        baoxiuOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The row's bean is sent as the "item" extra, which the detail screen uses instead
                // of fetching by id.
                UI.startActivity(BaoxiuOrderDetailActivity.class, "item", dataBeens.get(position));
            }
        });
        baoxiuOrderList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the current pageNo, which has already been advanced past the last page
                // loaded.
                getData(pageNo);
            }
        });
        baoxiuOrderListAdapter = new BaoxiuOrderListAdapter(context, dataBeens);
        baoxiuOrderList.setAdapter(baoxiuOrderListAdapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes updataData clear the old rows when the response arrives.
                pageNo = 1;
                getData(pageNo);
            }
        });
        noDateLLayout = (LinearLayout) findViewById(R.id.noDateLLayout);
        noDateLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNo = 1;
                BaoxiuOrderListActivity.this.getData(pageNo);
            }
        });

        getData(pageNo);
    }

    /**
     * The parameter shadows the field: the request sends the argument, while updataData checks and
     * increments the field.
     */
    private void getData(int pageNo) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberUserId", String.valueOf(userId));
        params.put("pageNo", String.valueOf(pageNo));
        new RestRequest.Builder<BaoxiuOrderVO>()
                .url("https://www.shop.example/api/repairOrder/list.jhtml")
                .method(2)
                .params(params)
                .clazz(BaoxiuOrderVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaoxiuOrderVO>() {
                    @Override
                    public void onStart() {
                        // Later requests leave the list on screen and rely on the refresh spinner
                        // or the list footer instead.
                        if (isFirst) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(BaoxiuOrderVO wxOrderVO) {
                        stopLoading();

                        if (wxOrderVO.isSuccess()) {
                            updataData(wxOrderVO);
                        } else {
                            // Resetting the footer lets load-more fire again; pageNo is not
                            // advanced, so the same page is asked for next time.
                            baoxiuOrderList.onBottomComplete();
                            Toast.makeText(context, wxOrderVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        stopLoading();
                        baoxiuOrderList.onBottomComplete();
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... params) {

                    }
                });
    }

    /**
     * Undoes both loading states: the full-screen loader from the first request and the
     * pull-to-refresh spinner.
     */
    private void stopLoading() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    private void updataData(BaoxiuOrderVO wxOrderVO) {
        // Only the first page clears rows and switches between the empty view and the list, e.g.
        // an empty first page shows noDateLLayout and hides the list.
        if (this.pageNo == 1) {
            //刷新的时候清空
            dataBeens.clear();
            if (wxOrderVO.getData() == null || wxOrderVO.getData().size() == 0) {
                noDateLLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            } else {
                noDateLLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
        if (wxOrderVO.getData() != null) {
            dataBeens.addAll(wxOrderVO.getData());
        }
        baoxiuOrderListAdapter.notifyDataSetChanged();
        // Further pages are assumed only when this page brought more than five items: six items
        // enable load-more, five or fewer disable it.
        if (wxOrderVO.getData() != null && wxOrderVO.getData().size() > 5) {
            baoxiuOrderList.setHasMore(true);
        } else {
            baoxiuOrderList.setHasMore(false);
        }
        baoxiuOrderList.onBottomComplete();
        if (isFirst) {
            isFirst = false;
        }
        // Advances after every successful response, including an empty one.
        this.pageNo++;
    }
}
