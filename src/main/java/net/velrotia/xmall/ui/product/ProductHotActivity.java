/*
 * Shows a paged list of recommended products, laid out two per row. Each successful page is
 * appended to productLists, and editShops rebuilds the row list productHotVOs from the whole
 * product list. The adapter draws from productHotVOs. Reaching the bottom of the list calls
 * initData again for the next page. pageNum moves forward only after a successful page, so a
 * failed request retries the same page.
 */
package net.velrotia.xmall.ui.product;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.ProductHotAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.MerchandiselistVO;
import net.velrotia.xmall.vo.ProductHotDataVO;
import net.velrotia.xmall.vo.ProductHotVO;

/**
 * Desc : 商品热卖页面
 */

public class ProductHotActivity extends BaseActivity {


    private static final String TAG = ProductHotActivity.class.getSimpleName();
    @Bind(R.id.productHotListView)
    DropDownListView productHotListView;
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;

    private Context context;
    private Long userId;
    /**
     * The number of the next page to request. It starts at 1 and is advanced only in updateData.
     */
    private int pageNum = 1;

    private ProductHotAdapter productHotAdapter;
    private List<ProductHotVO> productHotVOs;
    private List<MerchandiselistVO.ProductList> productLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_hot);
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
        initData();
    }

    private void initUI() {
        this.context = this;
        userId = PreferenceUtil.getInstance(this).getUserId();
        productHotVOs = new ArrayList<>();
        productLists = new ArrayList<>();
        productHotAdapter = new ProductHotAdapter(this, productHotVOs);
        // Called when the list hits its bottom; setHasMore in updateData tells the list whether
        // another page exists.
        productHotListView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        productHotListView.setAdapter(productHotAdapter);
        productHotListView.setOnItemClickListener(null);
    }

    private void initData() {
        String url = String.format("https://www.58ccp.com/api/products/homeRecommendProductPage.jhtml?memberUserId=%1$s&pageNum=%2$s", userId, pageNum);

        new RestRequest.Builder<>()
                .url(url)
                .method(1)
                .clazz(ProductHotDataVO.class)
                .flag(TAG)
                .setContext(context)
                .build()
                .request(new RestCallback<ProductHotDataVO>() {
            @Override
            public void onStart() {
                // The full-screen loading view appears only for the first page. Later pages show
                // only the list's own bottom indicator.
                if (pageNum == 1) {
                    acLoding.setVisibility(View.VISIBLE);
                    productHotListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(ProductHotDataVO object) {
                if (object.isSuccess()) {
                    updateData(object);

                } else {
                    Toast.makeText(context, object.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... parms) {
                // Runs after success or failure, so the loading view never stays up and the bottom
                // loader is always released.
                acLoding.setVisibility(View.GONE);
                productHotListView.setVisibility(View.VISIBLE);
                productHotListView.onBottomComplete();
            }
        });
    }

    private void updateData(ProductHotDataVO resp) {
        productLists.addAll(resp.getData().getProductList());
        editShops();
        productHotAdapter.notifyDataSetChanged();
        productHotListView.setHasMore(resp.getData().getHasNext());
        productHotListView.onBottomComplete();
        pageNum++;
    }

    /**
     * Rows are rebuilt from scratch on every page because a page with an odd count leaves the last
     * row half filled. For example, five products give rows (0,1), (2,3) and (4), where the third
     * row has only productList0. Adding a sixth product then fills that row on the next rebuild.
     */
    private void editShops() {
        productHotVOs.clear();
        for (int i = 0; i < productLists.size(); i = i + 2) {
            ProductHotVO tempVo = new ProductHotVO();
            tempVo.setProductList0(productLists.get(i));
            if (productLists.size() > i + 1) {
                tempVo.setProductList1(productLists.get(i + 1));
            }
            productHotVOs.add(tempVo);
        }
    }
}
