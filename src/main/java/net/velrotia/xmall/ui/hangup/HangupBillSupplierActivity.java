/*
 * Shows one supplier group's reconciliation: a header filled from the extras that
 * HangupBillDetailAdapter sends in supplier mode, and below it a paged list of the group's orders
 * bound by HangupBillSupplierAdapter. initUI reads the group's sn, which every request sends, so
 * initUI must run before the first initData. Refresh, load-more and the invoice filter toggle all
 * call initData with the shared pageNumber. updateData clears the list on page 1, appends each
 * page, and advances the page only after a non-empty result.
 */
package net.velrotia.xmall.ui.hangup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.HnagupBillSupplierVO;

/**
 * 对账列表
 */
public class HangupBillSupplierActivity extends BaseActivity {


    private static final String TAG = HangupBillSupplierActivity.class.getSimpleName();
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.recyclerview)
    XRecyclerView recyclerView;
    private HangupBillSupplierAdapter hangupBillListAdapter;
    private int pageNumber = 1;
    private List<HnagupBillSupplierVO.DataBean.RetListBean> data = new ArrayList<>();
    @Bind(R.id.tv_supplier_name)
    TextView tvSupplierName;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.tv_order_num)
    TextView tvOrderNum;
    @Bind(R.id.tv_invoice_need)
    TextView tvInvoiceNeed;
    @Bind(R.id.tv_invoice_none)
    TextView tvInvoiceNone;
    @Bind(R.id.tv_is_need_invoice)
    TextView tvIsNeedInvoice;

    /**
     * The group key comes from the launching intent. If the extra is absent it is null and is
     * still put into the request map.
     */
    private String sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hangup_bill_supplier);
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
        initData();
    }

    private void initUI() {
        sn = getIntent().getStringExtra("sn");
        String supplierName = getIntent().getStringExtra("suppliername");
        String price = getIntent().getStringExtra("price");
        String orderNum = getIntent().getStringExtra("num");
        String hasInvoice = getIntent().getStringExtra("hasInvoice");
        String noneInvoice = getIntent().getStringExtra("noneInvoice");

        // The header texts arrive already formatted, so they are shown as they are.
        tvSupplierName.setText(supplierName);
        tvPrice.setText(price);
        tvOrderNum.setText(orderNum);
        tvInvoiceNeed.setText(hasInvoice);
        tvInvoiceNone.setText(noneInvoice);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(9);
        recyclerView.setLoadingMoreProgressStyle(9);
        hangupBillListAdapter = new HangupBillSupplierAdapter(this, data);
        recyclerView.setAdapter(hangupBillListAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1; // 更新数据页码
                initData(); // 获取线上数据
            }

            @Override
            public void onLoadMore() {
                initData(); // 获取线上数据
            }
        });
        tvIsNeedInvoice.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap flips the filter and restarts from page 1, so updateData clears the
                // previous filter's rows before adding new ones.
                tvIsNeedInvoice.setSelected(!tvIsNeedInvoice.isSelected());
                pageNumber = 1;
                initData();
            }
        } );
    }

    private void initData() {
        Map map = new HashMap<>();
        map.put("pageNumber", pageNumber);
        map.put("sn", sn);
        // The isInvoice key is added only while the toggle is selected; otherwise it is left out,
        // not sent as false. For example, after one tap the map holds pageNumber 1, the sn and
        // isInvoice true.
        if (tvIsNeedInvoice.isSelected()) {
            map.put("isInvoice", true);
        }
        Logger.i(map.toString());
        RestRequest restRequest = new RestRequest.Builder()
                .url("https://www.mall.example/api/admin/finance/checkAccount/central/info/garage/spGroup/page.jhtml")
                .method(3)
                .clazz(HnagupBillSupplierVO.class)
                .paramJSON(map)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<HnagupBillSupplierVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(HnagupBillSupplierVO result  ) {
                if (result.isSuccess()) {
                    updateData( result.getData());
                } else {
                    Toast.makeText( HangupBillSupplierActivity.this, result.getMsg(), Toast.LENGTH_SHORT ).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(HangupBillSupplierActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                exception.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
                // Both indicators are stopped because either gesture or the filter tap may have
                // started this request.
                if (recyclerView != null) {
                    recyclerView.loadMoreComplete();
                    recyclerView.refreshComplete();
                }
            }
        });
    }

    private void updateData( HnagupBillSupplierVO.DataBean data ) {
        // On an empty first page this screen only clears the rows. The list view stays visible.
        if (pageNumber == 1) {
            this.data.clear();
            if( data!=null && data.getRetList()!=null )
                data.getRetList().size();
        }
        if (data != null && data.getRetList() != null) {
            this.data.addAll(data.getRetList());
        }
        hangupBillListAdapter.notifyDataSetChanged();
        // pageNumber advances only after a non-empty page, so an empty or failed load-more asks
        // for the same page again.
        if (data != null && data.getRetList() != null && data.getRetList().size() != 0) pageNumber++;
    }
}
