/*
 * Paged list of account transactions, where the "type" extra ("account" or "freight") picks both
 * the endpoint and the title. loadData posts the page number as JSON. updateData then replaces the
 * list for page 1 or appends to it for later pages, changing the list handed to TradeListAdapter
 * in place and notifying the adapter. pageNumber is the shared cursor: a refresh resets it to 1,
 * load-more advances it, and a network failure steps it back. The activity stays registered on the
 * Otto bus for its lifetime, so a successful refund application reloads page 1.
 */
package net.velrotia.xmall.ui.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.TradeListAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.MyApplyRefundSuccessEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.TradeListVO;

/**
 * 账户明细
 */
public class TradeListActivity extends BaseActivity {
    private static final String TAG = TradeListActivity.class.getSimpleName();
    private ListView tradeList;
    private TradeListAdapter tradeListAdapter;
    private List<TradeListVO.TradeDetail> mList;
    /**
     * True until the first successful load; while it is true, onStart shows the full-screen loader
     * in place of the list.
     */
    private boolean isFrist = true;
    /**
     * Page last requested; updateData reads it to choose between replacing and appending, so it
     * has to be set before loadData is called.
     */
    private int pageNumber = 1;
    private RelativeLayout acLoding;
    private Long userId;
    private LinearLayout noDateLayout;
    /**
     * Value of the "type" extra; any other value keeps the layout's title and leaves the url
     * empty.
     */
    private String type;
    private TextView titleText;

    private XRecyclerView recyclerView;
    private TextView tv_btn_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_list);
        // Registered here and unregistered in onDestroy, so refund events reach
        // onMyApplyRefundSuccess only while the activity exists.
        BusProvider.getInstance().register(this);

        initBackBtn();
        initUI();
        loadData(pageNumber);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    private void initUI() {
        mList = new ArrayList<>();
        type = getIntent().getStringExtra("type");
        titleText = (TextView) findViewById(R.id.titleText);
        if (TextUtils.equals("account", type)) {
            titleText.setText("余额明细");
        } else if (TextUtils.equals("freight", type)) {
            titleText.setText("运费账户明细");
        }

        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(9);
        recyclerView.setLoadingMoreProgressStyle(9);
        // The adapter is given mList, which updateData later changes in place before calling
        // notifyDataSetChanged.
        tradeListAdapter = new TradeListAdapter(this, mList);

        recyclerView.setAdapter(tradeListAdapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1, so updateData replaces the shown items
                // instead of appending.
                pageNumber = 1;
                loadData(pageNumber);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; a network failure steps pageNumber
                // back.
                loadData(++pageNumber);
            }
        });

        acLoding = (RelativeLayout) findViewById(R.id.acLoding);
        userId = PreferenceUtil.getInstance(TradeListActivity.this).getUserId();

        noDateLayout = (LinearLayout) findViewById(R.id.noDateLayout);

        tv_btn_text = (TextView) findViewById(R.id.tv_btn_text);
        tv_btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TradeListActivity.this, MyApplyRefundHistoryActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * The parameter is the page to request, and it is the only body field sent. The field of the
     * same name is updated by the callers and by onFailure, not here.
     */
    private void loadData(int pageNumber) {
        String url = "";
        if (TextUtils.equals("account", type)) {
            url = "https://www.shop.example/api/members/finance/account/billList.jhtml";
        } else if (TextUtils.equals("freight", type)) {
            url = "https://www.shop.example/api/members/finance/freightAccount/tradeList.jhtml";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageNumber", pageNumber);

        new RestRequest.Builder<TradeListVO>()
                .url(url)
                .method(3)
                .clazz(TradeListVO.class)
                .paramJSON(map)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<TradeListVO>() {
                    @Override
                    public void onStart() {
                        if (isFrist) {
                            acLoding.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess(TradeListVO tradeListVO) {
                        acLoding.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Only a successful reply clears isFrist; after an error message the next
                        // request still shows the full-screen loader if no page has loaded yet.
                        if (tradeListVO.isSuccess()) {
                            isFrist = false;
                            updateData(tradeListVO.getData());
                        } else {
                            Toast.makeText(TradeListActivity.this, tradeListVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        acLoding.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Example: after pages 1 and 2 have loaded, a load-more requests page 3.
                        // If it fails, the field drops back to 2, so the next load-more asks for
                        // page 3 again. Page 1 is never decremented.
                        if (TradeListActivity.this.pageNumber > 1) {
                            TradeListActivity.this.pageNumber--;
                        }
                        Toast.makeText(TradeListActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... ts) {
                        // Both indicators are ended whichever gesture started the request, because
                        // the callback does not record which one it was.
                        if (recyclerView != null) {
                            recyclerView.loadMoreComplete();
                            recyclerView.refreshComplete();
                        }
                    }
                });
    }

    /**
     * An empty first page shows the no-data view instead of the list and keeps mList as it was;
     * from page 2 on, the results are appended to what is already shown.
     */
    private void updateData(TradeListVO.TradeList data) {
        if (pageNumber == 1) {
            if (data.getTradeList() == null || data.getTradeList().size() == 0) {
                noDateLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                mList.clear();
                mList.addAll(data.getTradeList());
            }
        } else {
            mList.addAll(data.getTradeList());
        }

        tradeListAdapter.notifyDataSetChanged();
    }

    /**
     * A successful refund application posted on the bus reloads the list from page 1, replacing
     * what is shown.
     */
    @Subscribe
    public void onMyApplyRefundSuccess(MyApplyRefundSuccessEvent event) {
        pageNumber = 1;
        loadData(pageNumber);
    }
}
