/*
 * Paged list of the member's credit entries in a pull-to-refresh list. Pulling down reloads page 1
 * and pulling up fetches the next page. loadData posts the member id and page number, and
 * updateData replaces or appends entries in the list handed to UserCreditAdapter. pageNumber is
 * the shared page cursor and is rolled back after a failed or unsuccessful request. Once the
 * server reports no further pages, the pull mode is narrowed to pull-down only.
 */
package net.velrotia.xmall.ui.mycenter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import net.velrotia.xmall.adapter.UserCreditAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.UserCreditVO;

/**
 * 用户信誉
 */
public class UserCreditActivity extends BaseActivity {
    private PullToRefreshListView creditListPull;
    private ListView creditList;
    private UserCreditAdapter userCreditAdapter;
    private List<UserCreditVO.UserCredit> mList;
    private static final String TAG = XxCoinListActivity.class.getSimpleName();
    /**
     * True until the first successful load; while it is set, onStart hides the list behind the
     * full-screen loader.
     */
    private boolean isFrist = true;
    /**
     * Page last requested; a pull-up advances it before the request, and updateData reads it to
     * choose between replacing and appending.
     */
    private int pageNumber = 1;
    private RelativeLayout acLoding;
    private Long userId;
    private LinearLayout noDateLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_credit);
        initBackBtn();
        initUI();
        // The first load asks for page 1 directly, matching the initial pageNumber.
        loadData(1);
    }


    private void initUI() {
        mList = new ArrayList<>();
        creditListPull = (PullToRefreshListView) findViewById(R.id.creditListPull);
        creditListPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A visible footer means a pull-up, which fetches the next page. A pull-down
                // restarts at page 1 and restores Mode.BOTH, undoing the pull-down-only mode that
                // updateData sets when the last page is reached.
                if (refreshView.isFooterShown()) {
                    loadData(++pageNumber);
                } else {
                    pageNumber = 1;
                    loadData(pageNumber);
                    creditListPull.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
        creditList = creditListPull.getRefreshableView();
        userCreditAdapter = new UserCreditAdapter(UserCreditActivity.this, mList);
        creditList.setAdapter(userCreditAdapter);
        acLoding = (RelativeLayout) findViewById(R.id.acLoding);
        userId = PreferenceUtil.getInstance(UserCreditActivity.this).getUserId();
        noDateLayout = (LinearLayout)findViewById(R.id.noDateLayout);
    }

    /**
     * Inside the callbacks, pageNumber means this parameter, the page that was requested, while
     * the field is written through UserCreditActivity.this.
     */
    private void loadData(int pageNumber) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("pageNumber", pageNumber);
        new RestRequest.Builder<UserCreditVO>()
                .url("https://www.shop.example/api/members/finance/goodwill/detail.jhtml")
                .method(2)
                .clazz(UserCreditVO.class)
                .params(map)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<UserCreditVO>() {
                    @Override
                    public void onStart() {
                        if (isFrist) {
                            acLoding.setVisibility(View.VISIBLE);
                            creditListPull.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess(UserCreditVO userCreditVO) {
                        acLoding.setVisibility(View.GONE);
                        creditListPull.setVisibility(View.VISIBLE);
                        if (userCreditVO.isSuccess()) {
                            isFrist = false;
                            updateData(userCreditVO.getData());
                        } else {
                            Toast.makeText(UserCreditActivity.this, userCreditVO.getMsg(), Toast.LENGTH_SHORT).show();
                            // Sets the field to one less than the requested page. For example, a
                            // failed request for page 3 leaves it at 2, so the next pull-up asks
                            // for 3 again; a failed page 1 leaves the field unchanged.
                            if (pageNumber > 1) {
                                UserCreditActivity.this.pageNumber = pageNumber - 1;
                            }
                            creditListPull.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        acLoding.setVisibility(View.GONE);
                        creditListPull.setVisibility(View.VISIBLE);
                        Toast.makeText(UserCreditActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                        if (pageNumber > 1) {
                            UserCreditActivity.this.pageNumber = pageNumber - 1;
                        }
                        // The refresh indicator is ended in each branch itself, because onFinish
                        // does nothing.
                        creditListPull.onRefreshComplete();
                    }

                    @Override
                    public void onFinish(Object... ts) {

                    }
                });
    }

    private void updateData(UserCreditVO.UserCreditData data) {
        // An empty first page shows the no-data view and keeps the current entries; later pages
        // are appended.
        if (pageNumber == 1) {
            if (data.getDetailList() == null || data.getDetailList().size() == 0) {
                noDateLayout.setVisibility(View.VISIBLE);
                creditListPull.setVisibility(View.GONE);
            } else {
                mList.clear();
                mList.addAll(data.getDetailList());
            }
        } else {
            mList.addAll(data.getDetailList());
        }
        // With hasNext false the mode is limited to pull from start, so no pull-up can request a
        // page past the last one until a pull-down restores both directions.
        if (!data.isHasNext()) {
            creditListPull.onRefreshComplete();
            creditListPull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        userCreditAdapter.notifyDataSetChanged();
        creditListPull.onRefreshComplete();
    }
}
