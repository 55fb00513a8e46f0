/*
 * Shows the garage's batch orders as a paged list and lets the user act on each one. initData
 * fetches one page for the stored garage id and the current status, and updataData merges it into
 * batchListDetailVOs, the list the adapter shows, then moves pageNo on by one. Pull-to-refresh, a
 * tap on the empty state and a finished status change all reset pageNo to 1, so the next load
 * replaces the rows instead of appending. Row buttons go through batchListClickListener: confirm
 * and submit run editStatus and then getInfoData to open payment, while pay and again open their
 * screens directly.
 */
package net.velrotia.xmall.ui.batch;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.BatchListAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.mall.PayOnlineActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.BatchDdetailVO;
import net.velrotia.xmall.vo.BatchListVO;

public class BatchListActivity extends BaseActivity {
    private static final String TAG = BatchListActivity.class.getSimpleName();
    private BatchListAdapter batchListAdapter;
    /**
     * Backing rows for the adapter; it is cleared and appended in place, each time followed by
     * notifyDataSetChanged.
     */
    private List<BatchListVO.BatchListDetailVO> batchListDetailVOs;
    private DropDownListView batchList;
    private RelativeLayout loadingLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout noDateLLayout;
    private TextView searchText;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
    /**
     * Next page to request: starts at 1, moves on in updataData after each successful page and is
     * set back to 1 before any full reload.
     */
    private int pageNo = 1;
    private ProgressDialog dialog;
    private String garageId;
    /**
     * Status sent with every page request; "all" matches the first code in the filter screen's
     * status list.
     */
    private String statusSelect = "all";
    /**
     * True until the first successful page; while set, onStart hides the list behind the
     * full-screen loading layout.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_list);
        initBackBtn();
        initUI();
        // Page 1 is loaded only after initUI, because the request callbacks touch the views and
        // adapter it creates.
        initData(pageNo);
    }

    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        this.batchListDetailVOs = new ArrayList<BatchListVO.BatchListDetailVO>();
        batchList = (DropDownListView) this.findViewById(R.id.batchList);
        loadingLayout = (RelativeLayout) this.findViewById(R.id.acLoding);
        batchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BatchListVO.BatchListDetailVO vo = batchListAdapter.getItem(i);
                Intent intent = new Intent(BatchListActivity.this, BatchDetailActivity.class);
                intent.putExtra("batchOrderId", vo.getId());
                startActivity(intent);
            }
        });
        // The garage id is stored as a long; when none is stored the page query carries "0".
        garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));
        // Reaching the bottom loads pageNo, which already points one past the last loaded page;
        // after page 1 succeeds it is 2.
        batchList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData(pageNo);
            }
        });
        this.batchListAdapter = new BatchListAdapter(this, batchListDetailVOs, batchListClickListener);
        batchList.setAdapter(batchListAdapter);
        this.swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With pageNo at 1, updataData clears the list before adding, so a refresh
                // replaces the rows rather than appending to them.
                pageNo = 1;
                initData(pageNo);
            }
        });
        noDateLLayout = (LinearLayout) this.findViewById(R.id.noDateLLayout);
        noDateLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries from page 1, since the empty state only follows an empty first page.
                pageNo = 1;
                initData(pageNo);
            }
        });
        searchText = (TextView) this.findViewById(R.id.searchText);
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BatchListActivity.this, BatchListFilterActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Handles the buttons inside a row; position indexes batchListDetailVOs, the same list the
     * adapter shows.
     */
    private BatchListAdapter.BatchListClickListener batchListClickListener = new BatchListAdapter.BatchListClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            final BatchListVO.BatchListDetailVO vo = batchListDetailVOs.get(position);
            final Map<String, String> map = new HashMap<String, String>();
            // The order id is sent as a string parameter, and getInfoData later reads it back from
            // this same map.
            map.put("orderId", String.valueOf(vo.getId()));
            switch (v.getId()) {
                case R.id.batchBuyBtn:
                    // Confirm and submit both go through editStatus, so on success each one
                    // fetches the order info and opens payment.
                    editStatus("https://www.autoparts.example/api/bulkOrder/confirmOrder.jhtml", map);
                    break;
                case R.id.batchSubmitBtn:
                    editStatus("https://www.autoparts.example/api/bulkOrder/submitOrder.jhtml", map);
                    break;
                case R.id.batchPayBtn:
                    // Pay opens payment straight away with the sale order id and sn already held
                    // by the row.
                    Intent intent = new Intent(BatchListActivity.this, PayOnlineActivity.class);
                    intent.putExtra("orderId", String.valueOf(vo.getSaleOrderId()));
                    intent.putExtra("sn", vo.getSaleOrderSn());
                    startActivity(intent);
                    break;
                case R.id.batchAgainBtn:
                    Intent intent2 = new Intent(BatchListActivity.this, BatchDetailAgainActivity.class);
                    intent2.putExtra("batchOrderId", String.valueOf(vo.getId()));
                    startActivity(intent2);
                    break;
            }
        }
    };

    private void initData(int pageNo) {
        // The page query is built from garageId, statusSelect and the parameter; every caller
        // passes the current pageNo field.
        String url = "https://www.autoparts.example/api/bulkOrder/page.jhtml?garageId=" + garageId + "&status=" + statusSelect + "&pageNo=" + String.valueOf(pageNo);
        RestRequest<BatchListVO> request = new RestRequest.Builder<BatchListVO>()
                .url(url)
                .method(1)
                .clazz(BatchListVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<BatchListVO>() {

            @Override
            public void onSuccess(BatchListVO batchListVO) {
                stopLoading();
                // A failed result still ends the bottom loading state, so the list can request the
                // same page again.
                if (batchListVO.isSuccess()) {
                    updataData(batchListVO);
                } else {
                    batchList.onBottomComplete();
                    Toast.makeText(BatchListActivity.this, batchListVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart() {
                if (isFirst) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFinish(Object... params) {

            }

            @Override
            public void onFailure(Exception ex) {
                stopLoading();
                batchList.onBottomComplete();
                Toast.makeText(BatchListActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void stopLoading() {
        // Undoes both loading indicators: it brings the list back if the full-screen loader was
        // shown, and it stops the pull-to-refresh spinner if one is running.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void updataData(BatchListVO batchListVO) {
        // Only page 1 clears the list and chooses between the empty view and the list; later pages
        // only append, so an empty later page leaves the shown rows as they are.
        if (pageNo == 1) {
            this.batchListDetailVOs.clear();
            if (batchListVO.getData() == null || batchListVO.getData().size() == 0) {
                noDateLLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            } else {
                noDateLLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
        if (batchListVO.getData() != null) {
            this.batchListDetailVOs.addAll(batchListVO.getData());
        }
        this.batchListAdapter.notifyDataSetChanged();
        // More than five rows marks the list as having another page: 6 rows enable loading at the
        // bottom, while 5 or fewer turn it off.
        if (batchListVO.getData() != null && batchListVO.getData().size() > 5) {
            batchList.setHasMore(true);
        } else {
            batchList.setHasMore(false);
        }
        batchList.onBottomComplete();
        if (isFirst) {
            isFirst = false;
        }
        // pageNo moves on only after a successful merge, so a failed page is requested again with
        // the same number.
        pageNo += 1;
    }

    /**
     * Sends the order id to the given endpoint while the progress dialog is shown; onFinish
     * dismisses the dialog.
     */
    private void editStatus(String url, final Map<String, String> map) {
        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(2)
                .clazz(BaseVO.class)
                .params((Map) map)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                if (baseVO.isSuccess()) {
                    // On success it opens payment for this order and fetches the list again from
                    // page 1.
                    getInfoData(map.get("orderId"));
                    pageNo = 1;
                    initData(pageNo);
                } else {
                    Toast.makeText(BatchListActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... params) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(BatchListActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getInfoData(String id) {
        // The two placeholders take the order id and the detail mode, which here is "simple".
        String url = "https://www.autoparts.example/api/bulkOrder/info/%1$s.jhtml?mode=%2$s";
        RestRequest<BatchDdetailVO> request = new RestRequest.Builder<BatchDdetailVO>()
                .url(String.format(url, id, "simple"))
                .method(1)
                .clazz(BatchDdetailVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<BatchDdetailVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BatchDdetailVO batchDdetailVO) {
                // Payment uses the sale order id and sn from the freshly fetched detail, not from
                // the row, which was loaded before the status change.
                if (batchDdetailVO.isSuccess()) {
                    Intent intent = new Intent(BatchListActivity.this, PayOnlineActivity.class);
                    intent.putExtra("orderId", String.valueOf(batchDdetailVO.getData().getSaleOrderId()));
                    intent.putExtra("sn", batchDdetailVO.getData().getSaleOrderSn());
                    startActivity(intent);
                } else {
                    Toast.makeText(BatchListActivity.this, batchDdetailVO.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(BatchListActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {

            }
        });
    }
}
