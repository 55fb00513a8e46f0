/*
 * Shows the shops recommended to the signed-in member, two shops per list row, loading them page
 * by page from the server. onCreate binds the views, then initUI builds the empty lists and the
 * adapter and registers the bottom listener, then initData requests the first page. Each
 * successful page is appended to recommendShopBeanList, the paired row list is rebuilt from it,
 * and pageNum advances. Reaching the bottom of the list calls initData again for the next page.
 */
package net.velrotia.xmall.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.ShopRecommendAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.MainDetailVO;
import net.velrotia.xmall.vo.ShopRecommendReVO;
import net.velrotia.xmall.vo.ShopRecommendVO;

public class ShopRecommendActivity extends BaseActivity {
    private static final String TAG = ShopRecommendActivity.class.getSimpleName();
    @Bind(R.id.recommendShopListView)
    DropDownListView recommendShopListView;
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;
    @Bind(R.id.allShopShowText)
    TextView allShopShowText;
    private Context context;
    private Long userId;
    private ShopRecommendAdapter shopRecommendAdapter;
    private List<ShopRecommendReVO> shopRecommendReVOs;
    /**
     * This is the next page to request. It starts at 1 and grows only after a successful page, so
     * a failed or rejected request leaves it unchanged and the next bottom reach asks for the same
     * page again.
     */
    private int pageNum = 1;
    /**
     * Holds every shop received so far across pages. shopRecommendReVOs is derived from it and is
     * what the adapter shows.
     */
    private List<MainDetailVO.RecommendShopBean> recommendShopBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_recommend);
        // Binding must come before initUI, which uses the bound list and text views.
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
        initData();
    }

    private void initUI() {
        context = this;
        userId = PreferenceUtil.getInstance(this).getUserId();
        recommendShopListView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        shopRecommendReVOs = new ArrayList<>();
        recommendShopBeanList = new ArrayList<>();
        shopRecommendAdapter = new ShopRecommendAdapter(this, shopRecommendReVOs);
        recommendShopListView.setAdapter(shopRecommendAdapter);
        recommendShopListView.setOnItemClickListener(null);
        allShopShowText.setOnClickListener(new ShopRecommendOnClickListener());
    }

    class ShopRecommendOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.allShopShowText:
                    Intent intent = new Intent(context, ShopNavigationActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    private void initData() {
        String url = String.format("https://www.autoparts-mall.example/api/member/supplierShops/recommendShops.jhtml?memberUserId=%1$s&pageNum=%2$s", userId, pageNum);
        RestRequest<ShopRecommendVO> restRequest = new RestRequest.Builder<ShopRecommendVO>()
                .url(url)
                .method(1)
                .clazz(ShopRecommendVO.class)
                .flag(TAG)
                .setContext(this).build();
        restRequest.request(new RestCallback<ShopRecommendVO>() {
            @Override
            public void onStart() {
                // Only the first page swaps the whole list for the loading view. Later pages rely
                // on the list's own bottom indicator.
                if (pageNum == 1) {
                    acLoding.setVisibility(View.VISIBLE);
                    recommendShopListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(ShopRecommendVO result) {
                if (result.isSuccess()) {
                    updateData(result);
                } else {
                    Toast.makeText(ShopRecommendActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    // onBottomComplete runs on the rejected and failed paths as well as in
                    // updateData, so the list always leaves its bottom-loading state.
                    recommendShopListView.onBottomComplete();
                }

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ShopRecommendActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                recommendShopListView.onBottomComplete();
            }

            @Override
            public void onFinish(Object... result) {
                // This runs after both success and failure, so the loading view is hidden even
                // when the first page fails.
                acLoding.setVisibility(View.GONE);
                recommendShopListView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void updateData(ShopRecommendVO shopRecommendVO) {
        recommendShopBeanList.addAll(shopRecommendVO.getData().getShopList());
        editShops();
        shopRecommendAdapter.notifyDataSetChanged();
        // The server's hasNext flag decides whether reaching the bottom can trigger another page.
        recommendShopListView.setHasMore(shopRecommendVO.getData().isHasNext());
        recommendShopListView.onBottomComplete();
        pageNum++;
    }

    // 每两个店铺合并为一行
    private void editShops() {
        // Rows are rebuilt from the full shop list each time instead of appending only the new
        // page, so a page with an odd count does not leave a half row in the middle of the list.
        // Example: two pages of 3 shops give 6 shops and rows (0,1), (2,3), (4,5). That is three
        // full rows, not two full rows and two half rows.
        shopRecommendReVOs.clear();
        for (int i = 0; i < recommendShopBeanList.size(); i += 2) {
            ShopRecommendReVO shopRecommendReVO = new ShopRecommendReVO();
            shopRecommendReVO.setRecommendShopBean0(recommendShopBeanList.get(i));
            // With an odd total the last row gets only the first shop, and bean1 stays unset.
            if (recommendShopBeanList.size() > i + 1) {
                shopRecommendReVO.setRecommendShopBean1(recommendShopBeanList.get(i + 1));
            }
            shopRecommendReVOs.add(shopRecommendReVO);
        }
    }
}
