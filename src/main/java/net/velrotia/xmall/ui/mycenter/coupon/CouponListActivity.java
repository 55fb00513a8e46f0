/*
 * Lists the coupons offered to the stored garage, page by page, and lets the user collect one or
 * go to the cart. initData fetches the page held in pageNo, and updateData merges it into data,
 * the list behind CouponListAdapter, then advances pageNo so the bottom listener fetches the
 * following page. A swipe refresh resets pageNo to 1, which makes updateData replace rather than
 * append. Item actions arrive as CouponOnClickEvent on the Otto bus; a collect posts to the server
 * and, on success, marks that row as issued. The header text opens MyCouponActivity.
 */
package net.velrotia.xmall.ui.mycenter.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.CouponListAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CouponOnClickEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.CouponListVO;

public class CouponListActivity extends BaseActivity {
    private String TAG = CouponListActivity.class.getSimpleName();
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.couponList)
    DropDownListView couponList;
    private CouponListAdapter couponListAdapter;
    List<CouponListVO.DataBean.CouponsBean> data;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.instructionShowText)
    TextView instructionShowText;
    @Bind(R.id.ac_finance_pb_loading)
    ProgressBar acFinancePbLoading;
    @Bind(R.id.ac_finance_tv_loading)
    TextView acFinanceTvLoading;
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;
    @Bind(R.id.noDateLayout)
    LinearLayout noDateLayout;


    /**
     * Garage id from preferences turned into a string; a missing key gives "0", which is still put
     * into every list URL and into the collect params.
     */
    private String garageId;
    /**
     * Page to request next; starts at 1, is reset by a swipe refresh and is raised only by
     * updateData after a non-empty merge.
     */
    private int pageNo = 1;

    /**
     * True until a page with coupons has been shown; only while it is true does onStart hide the
     * list behind the loading layout.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
        initData(pageNo);
    }

    /**
     * Registered in onResume and unregistered in onPause, so onCouponOnClick only gets events
     * while the activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    private void initUI() {
        data = new ArrayList<>();
        garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));
        couponListAdapter = new CouponListAdapter(this, data);
        couponList.setAdapter(couponListAdapter);
        couponList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses pageNo as already advanced by updateData, so after page 1 has loaded this
                // asks for page 2.
                initData(pageNo);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the request so that updateData sees page 1 and clears the old rows.
                pageNo = 1;
                initData(pageNo);
            }
        });
        instructionShowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CouponListActivity.this, MyCouponActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData(int pageNo) {
        String url = "https://www.shop.example/api/garage/coupons/plaza.jhtml?garageId=" + garageId + "&pageNo=" + pageNo;
        RestRequest<CouponListVO> restRequest = new RestRequest.Builder<CouponListVO>()
                .url(url)
                .method(1)
                .clazz(CouponListVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<CouponListVO>() {
            @Override
            public void onStart() {
                if (isFirst) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    acLoding.setVisibility(View.VISIBLE);
                    noDateLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(CouponListVO couponListVO) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                noDateLayout.setVisibility(View.GONE);
                updateData(couponListVO);
            }

            @Override
            public void onFailure(Exception e) {
                // Switches to the empty layout only when nothing is loaded yet; with rows on
                // screen the list stays and only the error message is shown.
                if (data.isEmpty()) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    noDateLayout.setVisibility(View.VISIBLE);
                }
                Toast.makeText(CouponListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                // Releases the bottom loader so another bottom pull can retry the same pageNo,
                // which was not advanced.
                couponList.onBottomComplete();
            }

            @Override
            public void onFinish(Object... params) {
                acLoding.setVisibility(View.GONE);
                // Stops the swipe spinner after any load, since a bottom load may finish while a
                // swipe refresh is still showing.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void updateData(CouponListVO couponListVO) {
        if (pageNo == 1) {
            data.clear();
            // An empty first page shows the no-data layout and returns before pageNo and isFirst
            // are touched, so pageNo stays 1 and the next load still counts as a first load.
            if (couponListVO.getData().getCoupons() == null || couponListVO.getData().getCoupons().size() == 0) {
                swipeRefreshLayout.setVisibility(View.GONE);
                noDateLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
        if (couponListVO.getData().getCoupons() != null) {
            data.addAll(couponListVO.getData().getCoupons());
        }
        couponListAdapter.notifyDataSetChanged();
        // More pages are assumed only when this page held more than 5 coupons: 6 rows turn the
        // bottom loader on, 5 or fewer turn it off.
        if (couponListVO.getData().getCoupons() != null && couponListVO.getData().getCoupons().size() > 5) {
            couponList.setHasMore(true);
        } else {
            couponList.setHasMore(false);
        }
        couponList.onBottomComplete();
        if (isFirst) {
            isFirst = false;
        }
        // Advanced after each merge, so pageNo now points at the page to fetch next.
        pageNo++;
    }

    private void collectCoupon(int couponId, final int position) {
        // The id goes into the path through %1$s and also into the posted params, next to
        // garageId.
        String url = String.format("https://www.shop.example/api/garage/coupons/%1$s/collect.jhtml", couponId);
        Map couponMap = new HashMap<>();

        couponMap.put("couponId", String.valueOf(couponId));
        couponMap.put("garageId", garageId);
        RestRequest<BaseVO> couponRequest = new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(2)
                .params(couponMap)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        couponRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseVO couponState) {
                // position is the index into data that the click event carried, so it assumes the
                // list has not been reloaded since the click; only the issued flag changes and the
                // row stays in place.
                data.get(position).setIssued(true);
                couponListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Exception e) {
                // Failures without a message show no toast.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Toast.makeText(CouponListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... params) {

            }
        });

    }


    @Subscribe
    public void onCouponOnClick(CouponOnClickEvent event) {
        // Type 1 collects the coupon at the event's position, taking its id from data; type 2
        // opens MainActivity with the extra cart set to 101 and closes this screen.
        if (event.type == 1) {
            collectCoupon(data.get(event.position).getId(), event.position);
        } else if (event.type == 2) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("cart", 101);
            startActivity(intent);
            finish();
        } else if (event.type == 3) {

        }
    }
}
