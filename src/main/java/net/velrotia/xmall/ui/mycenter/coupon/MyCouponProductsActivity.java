/*
 * Lists the products a coupon applies to, page by page, and opens a product's detail when it is
 * tapped. initUI reads the couponId extra and the user id, binds an adapter over productList, and
 * registers a bottom listener that requests the next page. initData builds the query from those
 * ids and the page number and passes a successful payload to updateData, which fills the list. The
 * isFirst flag limits the full-screen loading and empty views to the first load; later loads use
 * only the list's bottom indicator.
 */
package net.velrotia.xmall.ui.mycenter.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.MyCouponProductsAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.MyCouponProductsVO;
import net.velrotia.xmall.vo.PartsLibraryVO;

/**
 * 优惠券商品列表
 */
public class MyCouponProductsActivity extends BaseActivity {
    private static final String TAG = "MyCouponProductsActivity";

    private DropDownListView couponProductsList;
    /**
     * Backing list shared with the adapter; updateData changes it in place and then notifies the
     * adapter, so the field must not be reassigned.
     */
    private List<PartsLibraryVO.Product> productList;
    private String couponId, userId;
    /**
     * Next page to request. It starts at 1 and is advanced only after a page is appended, so a
     * failed request is retried with the same page on the next bottom event.
     */
    private int pageNo=1;
    /**
     * True until the first page has been appended; it stays true while page 1 keeps failing or
     * comes back empty.
     */
    private boolean isFirst =true;
    private LinearLayout noDateLLayout;
    private RelativeLayout loadingLayout;
    private MyCouponProductsAdapter myCouponProductsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon_products);
        initBackBtn();
        initUI();
        initData(pageNo);
    }

    private void initUI() {

        couponId = getIntent().getStringExtra("couponId");
        productList = new ArrayList<>();
        userId=String.valueOf(PreferenceUtil.getInstance(this).getUserId());
        couponProductsList = (DropDownListView) findViewById(R.id.couponProductsList);
        loadingLayout = (RelativeLayout) findViewById(R.id.acLoding);
        noDateLLayout = (LinearLayout) findViewById(R.id.noDateLLayout);

        myCouponProductsAdapter = new MyCouponProductsAdapter(this, productList);
        couponProductsList.setAdapter(myCouponProductsAdapter);

        couponProductsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCouponProductsActivity.this, ProductDetailActivity.class);
                // The tapped position is looked up through the adapter, and the product id is sent
                // as text under goodsID.
                intent.putExtra("goodsID", String.valueOf(myCouponProductsAdapter.getItem(position).getProductId()));
                startActivity(intent);
            }
        });
        couponProductsList.setOnBottomListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   // Passes the field, so each bottom event asks for
                                                   // the page after the last one appended.
                                                   initData(pageNo);
                                               }
                                           });
    }

    /**
     * The parameter shadows the pageNo field; both callers pass the field, so the two are equal
     * when the request is built.
     */
    private void initData(int pageNo) {

        // The user id, coupon id and page number are appended as query parameters; a missing
        // couponId extra is sent as the text null.
        String url = "https://www.58ccp.com/api/garage/coupons/productList.jhtml?garageUserId="+userId+"&couponId="+couponId+"&pageNo="+pageNo;

        new RestRequest
                .Builder<MyCouponProductsVO>()
                .url(url)
                .method(1)
                .clazz(MyCouponProductsVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<MyCouponProductsVO>() {
                    @Override
                    public void onStart() {

                        // Later pages keep the list on screen and rely on its bottom indicator
                        // instead.
                        if (isFirst){
                            loadingLayout.setVisibility(View.VISIBLE);
                            couponProductsList.setVisibility(View.GONE);
                            noDateLLayout.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onSuccess(MyCouponProductsVO myCouponProductsVO) {
                        // Any parsed response ends the loading state; a business failure still
                        // leaves the list visible and resets its bottom indicator.
                        loadingLayout.setVisibility(View.GONE);
                        couponProductsList.setVisibility(View.VISIBLE);
                        if (myCouponProductsVO.isSuccess()) {
                            updateData(myCouponProductsVO.getData());
                        } else {
                            Toast.makeText(MyCouponProductsActivity.this, myCouponProductsVO.getMsg(), Toast.LENGTH_SHORT).show();
                            couponProductsList.onBottomComplete();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        loadingLayout.setVisibility(View.GONE);
                        // Only the first load switches to the empty view; a failed later page
                        // keeps the products already listed.
                        if (isFirst) {
                            noDateLLayout.setVisibility(View.VISIBLE);
                        }
                        couponProductsList.onBottomComplete();
                        Toast.makeText(MyCouponProductsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... t) {

                    }
                });
    }

    private void updateData(MyCouponProductsVO.MyCouponProductsData myCouponProductsData) {
        // Page 1 replaces the list. An empty first page shows the empty view and returns before
        // onBottomComplete, so pageNo stays 1 and isFirst stays true.
        if (pageNo == 1) {
            productList.clear();
            if (myCouponProductsData.getProductList()==null || myCouponProductsData.getProductList().size()==0){
                noDateLLayout.setVisibility(View.VISIBLE);
                couponProductsList.setVisibility(View.GONE);
                return;
            }
        }

        if (myCouponProductsData.getProductList() != null) {
            productList.addAll(myCouponProductsData.getProductList());
        }
        myCouponProductsAdapter.notifyDataSetChanged();
        // More pages are assumed only when this page held more than five items: a page of 10 sets
        // hasMore to true, while a page of 5 or fewer, or a null list, sets it to false.
        if(myCouponProductsData.getProductList()!=null && myCouponProductsData.getProductList().size()>5){
            couponProductsList.setHasMore(true);
        }else {
            couponProductsList.setHasMore(false);
        }

        // Ends the bottom-loading state so that the next bottom event can fire.
        couponProductsList.onBottomComplete();
        if (isFirst){
            isFirst =false;
        }

        // Advanced only after a successful append; after page 1 loads, the next bottom event
        // requests page 2.
        pageNo++;



    }

}
