/*
 * Shows the coupons the stored garage already holds, fetched once from onCreate without paging.
 * initData's callback passes a successful reply to updateData, which shows either the list or the
 * no-data layout. A reply whose success flag is unset, or a failed request, shows the no-data
 * layout with a toast. Tapping a row opens MyCouponDetailActivity for that coupon, and the header
 * text opens CouponListActivity, whose own header text opens this screen again.
 */
package net.velrotia.xmall.ui.mycenter.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.MyCouponAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.MyCouponListVO;

public class MyCouponActivity extends BaseActivity {
    private static final String TAG = MyCouponActivity.class.getSimpleName();

    private ListView couponList;
    private MyCouponAdapter myCouponAdapter;
    private List<MyCouponListVO.MyCoupon> myCouponList;
    private RelativeLayout loadingLayout;
    private LinearLayout noDateLayout;
    /**
     * Read from preferences as a string; a missing key gives "0", which is still sent in the
     * request URL.
     */
    private String garageId;

    private TextView instructionShowText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        initBackBtn();
        initUI();
        initData();
    }

    private void initUI() {
        myCouponList = new ArrayList<>();
        garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));
        couponList = (ListView) findViewById(R.id.couponList);
        myCouponAdapter = new MyCouponAdapter(this, myCouponList);
        couponList.setAdapter(myCouponAdapter);
        loadingLayout = (RelativeLayout) findViewById(R.id.acLoding);
        noDateLayout = (LinearLayout) findViewById(R.id.noDateLayout);

        // The adapter's item at the tapped position supplies the id, which is passed on as a
        // string extra named couponId.
        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyCouponListVO.MyCoupon myCoupon = myCouponAdapter.getItem(position);

                Intent intent = new Intent(MyCouponActivity.this, MyCouponDetailActivity.class);
                intent.putExtra("couponId", String.valueOf(myCoupon.getId()));
                startActivity(intent);
            }
        });
        instructionShowText = (TextView) findViewById(R.id.instructionShowText);
        instructionShowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCouponActivity.this, CouponListActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        String url = "https://www.shop.example/api/garage/coupons.jhtml?garageId=" + garageId;
        RestRequest<MyCouponListVO> restRequest = new RestRequest.Builder<MyCouponListVO>()
                .url(url)
                .method(1)
                .clazz(MyCouponListVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        restRequest.request(new RestCallback<MyCouponListVO>() {
            @Override
            public void onStart() {
                // The loading layout covers the list until one of the result branches below hides
                // it; onFinish does not change any views.
                loadingLayout.setVisibility(View.VISIBLE);
                couponList.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(MyCouponListVO myCouponListVO) {
                // A reply whose success flag is unset is handled like an empty result: loading
                // hidden, no-data shown and the server's message toasted.
                if (myCouponListVO.isSuccess()) {
                    updateData(myCouponListVO.getData());
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    couponList.setVisibility(View.GONE);
                    noDateLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(MyCouponActivity.this, myCouponListVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                loadingLayout.setVisibility(View.GONE);
                couponList.setVisibility(View.GONE);
                noDateLayout.setVisibility(View.VISIBLE);
                Toast.makeText(MyCouponActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {

            }
        });

    }

    /**
     * A null coupon list and an empty one are both shown as no data.
     */
    private void updateData(MyCouponListVO.MyCouponList myCouponList) {
        if (myCouponList.getCoupons() == null || myCouponList.getCoupons().size() == 0) {
            loadingLayout.setVisibility(View.GONE);
            couponList.setVisibility(View.GONE);
            noDateLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            couponList.setVisibility(View.VISIBLE);
            noDateLayout.setVisibility(View.GONE);
            // Appends without clearing; initData runs only once, from onCreate, so the list starts
            // out empty.
            this.myCouponList.addAll(myCouponList.getCoupons());
            this.myCouponAdapter.notifyDataSetChanged();
        }
    }
}
