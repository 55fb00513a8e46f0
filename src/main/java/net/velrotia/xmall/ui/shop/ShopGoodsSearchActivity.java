/*
 * Searches one shop's products by keyword and optional category, and shows the results in a list
 * that loads more pages when pulled up from the end. searchPageNo, searchProductList and
 * searchProductAdapter hold the paging state. A new search, from a tap on the search text or the
 * keyboard's search action, clears the list and resets the page to 1. Each searchGoods call
 * requests the current page, and setSearchResult appends it and advances the page. Paging stays on
 * only while a page of at least 20 products comes back. When the screen is opened with a category
 * extra, a search runs straight from onCreate.
 */
package net.velrotia.xmall.ui.shop;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.vo.ShopHomeProductListVO;

public class ShopGoodsSearchActivity extends BaseNetActivity {
    String shopId;
    String category;
    String memberId;

    @Bind(R.id.searchText)
    TextView searchText;
    @Bind(R.id.cleanBtn)
    ImageButton cleanBtn;
    @Bind(R.id.searchEdit)
    EditText searchEdit;
    @Bind(R.id.listView)
    PullToRefreshListView listView;
    @Bind(R.id.listContainer)
    FrameLayout listContainer;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.progressContainer)
    LinearLayout progressContainer;
    /**
     * Page number of the next request; starts at 1 and rises after each successful response.
     */
    private int searchPageNo = 1;
    List<ShopHomeProductListVO.DataBean.ProductListBean> searchProductList = new ArrayList<>();
    ShopProductListAdapter searchProductAdapter;
    /**
     * Only the first request shows the full progress overlay; later pages rely on the pull
     * indicator.
     */
    private boolean isFrist = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_goods_search);
        ButterKnife.bind(this);
        shopId = getIntent().getStringExtra("shopId");
        memberId = XmallApplication.xmallApplication.getGarageId();
        //相关设置项目
        initSearch();
        // Read after initSearch so the listeners exist first. Any non-null value, including an
        // empty string, triggers an immediate search.
        category = getIntent().getStringExtra("category");
        if(category!=null){
            searchGoods();
            UI.hideKeyboard();
        }
    }

    void initSearch() {
        // Only pulling from the end is enabled, which is why onPullDownToRefresh does nothing.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                searchGoods();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one because the pull-to-refresh list puts a header row ahead of the
                // products.
                UI.startActivity(ProductDetailActivity.class,"goodsID", String.valueOf(searchProductList.get(position - 1).getProductId()));
            }
        });

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears stale results on screen before the request, and resets paging so
                // setSearchResult treats the response as page 1.
                searchProductList.clear();
                if (searchProductAdapter != null) searchProductAdapter.notifyDataSetChanged();
                searchPageNo = 1;
                searchGoods();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchProductList.clear();
                    if (searchProductAdapter != null) searchProductAdapter.notifyDataSetChanged();
                    searchPageNo = 1;
                    searchGoods();
                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field has text.
                if (s != null && s.length() > 0) {
                    cleanBtn.setVisibility(View.VISIBLE);
                } else {
                    cleanBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEdit.clearFocus();
        cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText(null);
                cleanBtn.setVisibility(View.GONE);
            }
        });


    }

    private void searchGoods() {
        // The keyword is read at request time, so a load-more page uses whatever text the field
        // holds at that moment.
        String keyword = searchEdit.getText().toString();
        // category may be null here when the screen was opened without that extra.
        String url = RequestUtil.buildUrl(
                String.format("https://www.parts-mall.example/api/member/supplierShops/%s/productList.jhtml",shopId),
                "memberId",memberId,
                "pageNo",searchPageNo,
                "category",category,
                "keyword", keyword);

        request(url, null, 1, ShopHomeProductListVO.class, new RestCallback<ShopHomeProductListVO>() {
            @Override
            public void onStart() {
                if(isFrist){
                    isFrist=false;
                    progressContainer.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onSuccess(ShopHomeProductListVO response) {
                if (response.isSuccess()) {
                    setSearchResult(response.getData());
                }else{
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(Exception error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish(Object... objects) {
                // Hides the overlay and ends the pull indicator once the request finishes, whether
                // it succeeded or failed.
                progressContainer.setVisibility(View.GONE);
                listView.onRefreshComplete();
            }
        });
    }

    private void setSearchResult(ShopHomeProductListVO.DataBean dataBean) {
        // Page 1 replaces the results; later pages append to them.
        if (searchPageNo == 1) {
            searchProductList.clear();
        }
        if (dataBean.getProductList() != null && dataBean.getProductList().size() > 0) {
            searchProductList.addAll(dataBean.getProductList());
            // Blanking the text hides the no-results message without changing tvEmpty's
            // visibility.
            tvEmpty.setText("");
        } else {
            tvEmpty.setText("未搜索到相关商品");
        }
        // The adapter is created once and wraps searchProductList, so later addAll calls followed
        // by notifyDataSetChanged refresh the same list.
        if (searchProductAdapter == null) {
            searchProductAdapter = new ShopProductListAdapter(this,searchProductList);
            listView.setAdapter(searchProductAdapter);
        }

        listView.onRefreshComplete();
        // A page of 20 or more keeps pull-to-load on; for example, a page of 7 means no more
        // results and disables it.
        if (dataBean.getProductList() != null && dataBean.getProductList().size() >= 20) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        searchProductAdapter.notifyDataSetChanged();
        // Advancing after each success makes the next pull request the following page.
        searchPageNo++;
    }
}
