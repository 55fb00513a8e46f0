/*
 * Paged list of past withdrawals, shown in an XRecyclerView backed by one shared list and
 * MyRecommenderCashOutHisAdapter. Pull-to-refresh resets pageNumber to 1, while load-more keeps
 * it, and both call initData, which posts the page number and hands the parsed data to updateData.
 * updateData clears the list when the first page arrives, toggles the empty image, advances
 * pageNumber and appends the rows. The first load comes from the refresh call at the end of
 * initUI.
 */
package net.velrotia.xmall.ui.recommender;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.MyRecommenderCashOutHisVO;

/**
 * 提现历史界面
 */

public class MyRecommenderCashOutHisActivity extends BaseActivity {
    private static final String TAG = MyRecommenderCashOutHisActivity.class.getSimpleName();

    private Context context;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.recyclerview)
    XRecyclerView recyclerView;
    @Bind(R.id.iv_empty)
    ImageView ivEmpty;
    private MyRecommenderCashOutHisAdapter myRecommenderCashOutHisAdapter;
    /**
     * The same list instance the adapter holds. It is changed in place and the adapter is then
     * notified, so it must not be reassigned.
     */
    private List<MyRecommenderCashOutHisVO.DataBean.RetListBean> datas = new ArrayList<>();
    /**
     * Next page to request: starts at 1, reset by refresh and advanced after each successful page.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recommender_cash_out_his);
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
    }

    private void initUI() {
        context = this;

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshProgressStyle(9);
        recyclerView.setLoadingMoreProgressStyle(9);
        myRecommenderCashOutHisAdapter = new MyRecommenderCashOutHisAdapter(this, datas);
        recyclerView.setAdapter(myRecommenderCashOutHisAdapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                initData();
            }
        });

        // Called after the loading listener is set, so the refresh it starts reaches onRefresh
        // with pageNumber at 1.
        recyclerView.refresh();
    }

    private void initData() {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("pageNumber", pageNumber);
        new RestRequest.Builder()
                .url("https://www.mall.example/api/members/finance/recommender/account/redshell/withdraw/list.jhtml")
                .method(3)
                .clazz(MyRecommenderCashOutHisVO.class)
                .paramJSON(resultMap)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<MyRecommenderCashOutHisVO>() {
                    @Override
                    public void onSuccess(MyRecommenderCashOutHisVO myRecommenderCashOutHisVO) {
                        if (myRecommenderCashOutHisVO.isSuccess()) {
                            updateData(myRecommenderCashOutHisVO.getData());
                        }else {
                            Toast.makeText(context, myRecommenderCashOutHisVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... params) {
                        // Null check guards a callback that arrives once the view is gone. Both
                        // completion calls are made regardless of which gesture started the load.
                        if (recyclerView!=null) {
                            recyclerView.loadMoreComplete();
                            recyclerView.refreshComplete();
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    private void updateData(MyRecommenderCashOutHisVO.DataBean data) {
        // Only the first page clears the old rows and decides between list and empty image; later
        // pages never change visibility.
        if (pageNumber == 1) {
            datas.clear();
            if (data.getRetList() != null && data.getRetList().size()!=0) {
                recyclerView.setVisibility(View.VISIBLE);
                ivEmpty.setVisibility(View.GONE);
            }else {
                recyclerView.setVisibility(View.GONE);
                ivEmpty.setVisibility(View.VISIBLE);
            }
        }
        // Advanced before the hasNext check, so once page 1 has loaded, the next load-more asks
        // for page 2.
        pageNumber+=1;
        // Load-more stays disabled once the server reports no further page.
        if (data.isHasNext()) {
            recyclerView.setLoadingMoreEnabled(true);
        }else {
            recyclerView.setLoadingMoreEnabled(false);
        }
        // A null list adds no rows and skips the adapter notification.
        if (data.getRetList()!= null) {
            datas.addAll(data.getRetList());
            myRecommenderCashOutHisAdapter.notifyDataSetChanged();
        }
    }

}
