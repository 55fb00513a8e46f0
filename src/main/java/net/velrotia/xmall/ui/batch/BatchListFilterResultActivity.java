/*
 * Shows a paged list of batch orders that match filter values passed in by the launching screen,
 * and lets the user act on each order. onCreate reads the filters and wires the views in initUI.
 * initData then builds a query from the garage id, the page number and the non-empty filters, and
 * requests one page. Its callback passes a good response to updataData, which appends the rows,
 * decides whether more pages exist and advances pageNo. Pull-to-refresh, a tap on the empty-state
 * view and a successful confirm or submit from editStatus all reset pageNo to 1, so the next
 * response replaces the list instead of extending it.
 */
package net.velrotia.xmall.ui.batch;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.BatchListAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.mall.PayOnlineActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.BatchListVO;

public class BatchListFilterResultActivity extends BaseActivity{

    private static final String TAG = BatchListFilterResultActivity.class.getSimpleName();

    private DropDownListView batchList;

    private BatchListAdapter batchListAdapter;
    /**
     * Backing list shared with batchListAdapter and read by position in batchListClickListener; it
     * is cleared only when a page-1 response arrives.
     */
    private List<BatchListVO.BatchListDetailVO> batchListDetailVOs;

    private RelativeLayout loadingLayout;

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");

    private String garageId;

    /**
     * Page to request next; set back to 1 to restart, and incremented by updataData after each
     * successful response, including an empty one.
     */
    private int pageNo = 1;
    private String statusSelect = "all";
    /**
     * True until the first successful page arrives; while it is true, onStart swaps the list for
     * the full-screen loading layout instead of relying on the swipe spinner.
     */
    private boolean isFirst = true;

    private ProgressDialog dialog;
    //state refresh
    private SwipeRefreshLayout swipeRefreshLayout;
    // no date
    private LinearLayout noDateLLayout;
    //订单筛选数据
    private String batchSn;
    private String beginDate;
    private String endDate;
    private String typeCode;
    private String statusCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_list_filter_result);
        initBackBtn();
        initUI();
        // initUI must run first, because it creates the list, adapter and views that the request
        // callbacks touch.
        initData(pageNo);
    }

    private void initUI() {
        dialog = new ProgressDialog(BatchListFilterResultActivity.this);
        dialog.setMessage("请稍后..");

        // Filters are read once here; a missing or empty extra is simply left out of every query.
        batchSn = getIntent().getStringExtra("batchSn");
        beginDate = getIntent().getStringExtra("beginDate");
        endDate = getIntent().getStringExtra("endDate");
        typeCode = getIntent().getStringExtra("typeCode");
        statusCode = getIntent().getStringExtra("statusCode");

        batchListDetailVOs = new ArrayList<BatchListVO.BatchListDetailVO>();

        batchList = (DropDownListView) findViewById(R.id.batchList);
        loadingLayout = (RelativeLayout) findViewById(R.id.acLoding);
        batchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BatchListVO.BatchListDetailVO batchListDetailVO = batchListAdapter.getItem(position);
                Intent intent = new Intent(BatchListFilterResultActivity.this, BatchDetailActivity.class);
                intent.putExtra("batchOrderId",batchListDetailVO.getId());
                startActivity(intent);
            }
        });
        // A missing garageId preference falls back to 0, which becomes the string "0" in the
        // query.
        garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));
        batchList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading at the bottom uses the current pageNo, which updataData has already
                // advanced past the last page shown.
                initData(pageNo);
            }
        });
        // batchListClickListener is already set here because field initializers run when the
        // activity is constructed, before onCreate.
        batchListAdapter = new BatchListAdapter(this, batchListDetailVOs, batchListClickListener);
        batchList.setAdapter(batchListAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes updataData clear the old rows before it adds the fresh
                // first page.
                pageNo = 1;
                initData(pageNo);
            }
        });
        noDateLLayout = (LinearLayout)findViewById(R.id.noDateLLayout);
        noDateLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNo = 1;
                initData(pageNo);
            }
        });
    }

    /**
     * The pageNo parameter shadows the field; every caller passes the field, while updataData
     * reads the field directly.
     */
    private void initData(int pageNo){
        Logger.i(String.valueOf(new Date().getTime()));
        // Each non-empty filter below adds one query parameter, appended as received; for example,
        // with only batchSn and typeCode set, the query gains sn and type and nothing else.
        String BATCH_ORDER_LIST_V3_URL = "https://www.mall.example/api/bulkOrder/page.jhtml?garageId="+garageId+"&pageNo="+String.valueOf(pageNo);
        if (!TextUtils.isEmpty(batchSn)){
            BATCH_ORDER_LIST_V3_URL += "&sn="+batchSn;
        }
        if (!TextUtils.isEmpty(beginDate)){
            BATCH_ORDER_LIST_V3_URL += "&startDate="+beginDate;
        }
        if (!TextUtils.isEmpty(endDate)){
            BATCH_ORDER_LIST_V3_URL += "&endDate="+endDate;
        }
        if (!TextUtils.isEmpty(typeCode)){
            BATCH_ORDER_LIST_V3_URL += "&type="+typeCode;
        }
        if (!TextUtils.isEmpty(statusCode)){
            BATCH_ORDER_LIST_V3_URL += "&status="+statusCode;
        }
        new RestRequest.Builder<BatchListVO>()
                .url(BATCH_ORDER_LIST_V3_URL)
                .method(1)
                .clazz(BatchListVO.class)
                .flag(TAG)
                .setContext(BatchListFilterResultActivity.this)
                .build()
                .request(new RestCallback<BatchListVO>() {
                    @Override
                    public void onStart() {
                        // After the first successful page, reloads and bottom loads keep the list
                        // on screen.
                        if (isFirst) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(BatchListVO batchListVO) {
                        // Both outcomes first restore the list view and stop any refresh spinner.
                        stopLoading();
                        if (batchListVO.isSuccess()){
                            updataData(batchListVO);
                        }else{
                            // A rejected response leaves pageNo and the rows unchanged, so the
                            // next bottom load asks for the same page again.
                            batchList.onBottomComplete();
                            Toast.makeText(BatchListFilterResultActivity.this,batchListVO.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        stopLoading();
                        batchList.onBottomComplete();
                        Toast.makeText(BatchListFilterResultActivity.this,ex.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... obj) {
                    }
                });
    }
    /**
     * Undoes both loading indicators: the full-screen layout that onStart shows on the first load,
     * and the swipe spinner from a pull-to-refresh.
     */
    private void stopLoading(){
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    private void updataData(BatchListVO batchListVO){
        // Only a first-page response chooses between the empty view and the list, so an empty
        // later page never hides rows already shown.
        if (pageNo == 1){
            batchListDetailVOs.clear();
            if (batchListVO.getData() == null||batchListVO.getData().size() == 0){
                noDateLLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }else{
                noDateLLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
        if (batchListVO.getData() != null){
            batchListDetailVOs.addAll(batchListVO.getData());
        }
        batchListAdapter.notifyDataSetChanged();
        // More pages are assumed only when this page had more than 5 rows: 6 rows enable the
        // bottom load, while 5 or fewer disable it.
        if (batchListVO.getData()!= null && batchListVO.getData().size() > 5){
            batchList.setHasMore(true);
        }else{
            batchList.setHasMore(false);
        }
        batchList.onBottomComplete();
        if (isFirst){
            isFirst = false;
        }
        // Advanced even for an empty or short page, so the next request always asks for the
        // following page.
        pageNo ++;

    }
    /**
     * Sends params to the given url and, on success, reloads from page 1 so the changed order
     * shows up; the progress dialog opens in onStart and closes in onFinish.
     */
    private void editStatus(String url,Map<String,String> params){
        new RestRequest.Builder<BaseVO>()
                .url(url)
                .params(params)
                .method(2)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(BatchListFilterResultActivity.this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO baseVO) {
                        if (baseVO.isSuccess()){
                            pageNo = 1;
                            initData(pageNo);
                        }else{
                            Toast.makeText(BatchListFilterResultActivity.this,baseVO.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(BatchListFilterResultActivity.this,ex.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... obj) {
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });
    }
    /**
     * Handles buttons inside a row; position indexes batchListDetailVOs, the same list the adapter
     * shows, and every branch acts on that row's order.
     */
    private BatchListAdapter.BatchListClickListener batchListClickListener = new BatchListAdapter.BatchListClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            BatchListVO.BatchListDetailVO batchListDetailVO = batchListDetailVOs.get(position);
            Map<String,String> params = new HashMap<String, String>();
            params.put("orderId", String.valueOf(batchListDetailVO.getId()));
            switch (v.getId()){
                //批量订单确认
                case R.id.batchBuyBtn:
                    editStatus("https://www.mall.example/api/bulkOrder/confirmOrder.jhtml", params);
                    break;
                //批量订单待提交
                case R.id.batchSubmitBtn:
                    editStatus("https://www.mall.example/api/bulkOrder/submitOrder.jhtml", params);
                    break;
                //批量订单再来一单
                case R.id.batchAgainBtn:
                    Intent agaInIntent = new Intent(BatchListFilterResultActivity.this, BatchDetailAgainActivity.class);
                    // Unlike the row click, this passes the id as a String under the same
                    // batchOrderId key.
                    agaInIntent.putExtra("batchOrderId", String.valueOf(batchListDetailVO.getId()));
                    startActivity(agaInIntent);
                    break;
                case R.id.batchPayBtn:
                    // Payment uses the sale order's id and sn, not the batch order id.
                    Intent payIntent = new Intent(BatchListFilterResultActivity.this, PayOnlineActivity.class);
                    payIntent.putExtra("orderId", String.valueOf(batchListDetailVO.getSaleOrderId()));
                    payIntent.putExtra("sn", batchListDetailVO.getSaleOrderSn());
                    startActivity(payIntent);
                    break;
            }
        }
    };
}
