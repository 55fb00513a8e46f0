/*
 * Shows a paged list of coin bill entries for the stored user, loaded from the server with
 * pull-to-refresh. onCreate builds the views and requests page 1; a pull from the top restarts at
 * page 1, and a pull from the bottom asks for the next page. Each response goes through loadData's
 * callback into updateData, which replaces or extends mList, the list behind the adapter. The
 * pageNumber field is shared by the refresh listener, the callbacks and updateData, so it must
 * already hold the requested page when its response arrives.
 */
package net.velrotia.xmall.ui.mycenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.XxIconListAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.XxIconVO;

public class XxCoinListActivity extends BaseActivity {
    private static final String TAG = XxCoinListActivity.class.getSimpleName();

    private PullToRefreshListView xxIconListPull;
    private ListView xxIconList;
    private RelativeLayout acLoding;

    private XxIconListAdapter xxIconListAdapter;

    private List<XxIconVO.CoinBill> mList;

    /**
     * Stays true until the first response whose success flag is set; while true, onStart hides the
     * list behind the loading layout, so later refreshes keep the list on screen.
     */
    private boolean isFrist = true;
    /**
     * Page last requested, starting at 1; raised before a footer load and stepped back when that
     * load fails.
     */
    private int pageNumber = 1;
    private Long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xx_coin_list);
        initBackBtn();
        initUI();
        loadData(pageNumber);
    }

    private void initUI() {
        mList = new ArrayList<>();
        xxIconListPull = (PullToRefreshListView) findViewById(R.id.xxIconListPull);
        xxIconListPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A bottom pull moves one page on, e.g. 2 becomes 3, and keeps the existing rows;
                // a top pull restarts at 1 and turns both directions back on, since updateData
                // narrows the mode once the last page is reached.
                if(refreshView.isFooterShown()){
                    pageNumber++;
                    loadData(pageNumber);
                    return;
                }
                pageNumber = 1;
                loadData(pageNumber);
                xxIconListPull.setMode(PullToRefreshBase.Mode.BOTH);
            }
        });
        xxIconList = xxIconListPull.getRefreshableView();
        xxIconListAdapter = new XxIconListAdapter(this, mList);
        xxIconList.setAdapter(xxIconListAdapter);
        acLoding = (RelativeLayout) findViewById(R.id.acLoding);
        // Read once here; every request sends this value, which is why onCreate calls initUI
        // before loadData.
        userId = PreferenceUtil.getInstance(this).getUserId();
    }


    private void loadData(int pageNumber) {
        Map params = new HashMap();
        params.put("userId",userId);
        params.put("pageNumber", pageNumber);

        RestRequest<XxIconVO> restRequest = new RestRequest.Builder<XxIconVO>()
                .url("https://www.shop.example/api/members/finance/coin/list.jhtml")
                .method(2)
                .clazz(XxIconVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<XxIconVO>() {
            @Override
            public void onStart() {
                if (isFrist) {
                    acLoding.setVisibility(View.VISIBLE);
                    xxIconListPull.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(XxIconVO xxIconVO) {
                if (xxIconVO.isSuccess()) {
                    isFrist = false;
                    updateData(xxIconVO.getData());
                } else {
                    Toast.makeText(XxCoinListActivity.this, xxIconVO.getMsg(), Toast.LENGTH_SHORT).show();
                    // Undoes the increment made for a footer load so the next bottom pull asks for
                    // the same page again; page 1 is never lowered.
                    if (XxCoinListActivity.this.pageNumber > 1) {
                        XxCoinListActivity.this.pageNumber--;
                    }
                    xxIconListPull.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(XxCoinListActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                if (XxCoinListActivity.this.pageNumber > 1) {
                    XxCoinListActivity.this.pageNumber--;
                }
                xxIconListPull.onRefreshComplete();
            }

            @Override
            public void onFinish(Object... params) {
                // Clears the first-load overlay and shows the list again, whichever result branch
                // ran before.
                acLoding.setVisibility(View.GONE);
                xxIconListPull.setVisibility(View.VISIBLE);
            }
        });
    }

    private void updateData(XxIconVO.XxIconDetail data) {
        // Checks the field, not loadData's argument; on page 1 the old rows are dropped so a top
        // refresh replaces the list instead of duplicating it.
        if (pageNumber == 1) {
            mList.clear();
            mList.addAll(data.getCoinBillList());
        } else {
            mList.addAll(data.getCoinBillList());
        }

        // With no further page, only top pulls stay enabled, so the footer can no longer start a
        // load past the end.
        if (!data.isHasNext()) {
            xxIconListPull.onRefreshComplete();
            xxIconListPull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        xxIconListAdapter.notifyDataSetChanged();
        xxIconListPull.onRefreshComplete();
    }
}
