/*
 * Shows the reconciliation trade list as a paged XRecyclerView backed by HangupBillListAdapter.
 * onCreate binds views, builds the list and then loads page 1. Pull-to-refresh resets pageNumber
 * to 1, load-more keeps the current value, and both go through initData. Results reach updateData,
 * which clears the shared list on page 1, appends each page, and advances pageNumber so it names
 * the next page to fetch.
 */
package net.velrotia.xmall.ui.hangup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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
import net.velrotia.xmall.vo.HangupBillListVO;

/**
 * 对账列表
 */
public class HangupBillListActivity extends BaseActivity {


    private static final String TAG = HangupBillListActivity.class.getSimpleName();
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.recyclerview)
    XRecyclerView recyclerView;
    private HangupBillListAdapter hangupBillListAdapter;
    private int pageNumber = 1;
    /**
     * The adapter shares this list by reference. updateData edits it in place and then notifies
     * the adapter.
     */
    private List<HangupBillListVO.DataBean.TradeListBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hangup_bill_list);
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
        initData();
    }

    private void initUI() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(9);
        recyclerView.setLoadingMoreProgressStyle(9);
        hangupBillListAdapter = new HangupBillListAdapter(this , data);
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
    }

    private void initData() {
        Map map = new HashMap<>();
        // The page number is the only request parameter. The request is tagged with TAG and uses
        // this activity as its context.
        map.put("pageNumber",pageNumber);
        Logger.i(map.toString());
        RestRequest restRequest = new RestRequest.Builder()
                .url("https://www.mall.example/api/members/finance/checkAccount/central/page.jhtml")
                .method(3)
                .clazz(HangupBillListVO.class)
                .paramJSON(map)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<HangupBillListVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(HangupBillListVO resultCode) {
                if(resultCode.isSuccess()){
                    updateData(resultCode.getData());
                }else{
                    // An unsuccessful response keeps the current rows and shows the server's
                    // message.
                    Toast.makeText(HangupBillListActivity.this,resultCode.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(HangupBillListActivity.this,"服务器异常，请稍后再试",Toast.LENGTH_SHORT).show();
                exception.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
                // Both indicators are stopped because either gesture may have started this
                // request. The null check skips this when the view field is unset.
                if (recyclerView!=null) {
                    recyclerView.loadMoreComplete();
                    recyclerView.refreshComplete();
                }
            }
        });
    }

    private void updateData(HangupBillListVO.DataBean data) {
        // A first page replaces all rows. If it is missing or empty, the list view is hidden.
        if (pageNumber == 1) {
            this.data.clear();
            if (data == null || data.getTradeList() == null || data.getTradeList().size() == 0) {
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }
        if (data != null && data.getTradeList() != null) {
            this.data.addAll(data.getTradeList());
        }
        hangupBillListAdapter.notifyDataSetChanged();
        // The counter moves only on a non-empty page. For example, page 1 with 10 rows leaves 10
        // rows and pageNumber 2. An empty page 2 then changes neither, so the next load-more asks
        // for page 2 again.
        if (data != null && data.getTradeList() != null && data.getTradeList().size() != 0) pageNumber++;
    }
}
