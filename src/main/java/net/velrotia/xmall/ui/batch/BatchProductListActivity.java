/*
 * Shows a paged, filterable product list where the user ticks products and hands them back over
 * the event bus. initUI wires the views and requests page one. getData sends the page number,
 * keyword, brand, category and attribute filters, and updataData appends the returned rows and
 * advances pageNo. The filter drawer (menuLayout) holds category and brand headers plus attribute
 * groups; tapping one slides in the shared item panel, whose adapter mode ("category", "brand" or
 * "attr") decides where a pick is stored. Picks live in selectCategoryId, selectBrandId and
 * temporaryMap. A fresh page one is requested only on confirm, a changed search keyword or a bus
 * keyword event, while load-more at the list bottom reuses the same filters.
 */
package net.velrotia.xmall.ui.batch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.adapter.BatchProductListAdapter;
import net.velrotia.xmall.adapter.BatchProductListItemAdapter;
import net.velrotia.xmall.adapter.BatchProductListMenuAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.BatchDetailCreateSearchKeyEvent;
import net.velrotia.xmall.otto.event.BatchDetailCreateVTwoEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BatchProductAttributeVO;
import net.velrotia.xmall.vo.BatchProductBrandVO;
import net.velrotia.xmall.vo.BatchProductCategoryVO;
import net.velrotia.xmall.vo.BatchProductListVO;

public class BatchProductListActivity extends BaseActivity {
    private static final String TAG = BatchProductListActivity.class.getSimpleName();

    /**
     * Set to this activity in initUI and used as the Context for adapters, requests and toasts, so
     * it is null until initUI has run.
     */
    private Context context;
    /**
     * Read from preferences in initUI with a default of 0, so a user with no stored id is sent to
     * the server as "0".
     */
    private String userid;

    private Gson gson;

    @Bind(R.id.productList)
    DropDownListView productList;//数据列表
    /**
     * Accumulates rows across pages. It is cleared only when a page-1 response carries rows, and
     * each item keeps its own batchSelect flag, which row taps toggle.
     */
    private List<BatchProductListVO.BatchProduct> batchProducts;//数据
    private BatchProductListAdapter batchProductListAdapter;//数据列表适配器

    @Bind(R.id.menuListView)
    ListView menuListView;//筛选列表
    @Bind(R.id.menuBlankLayout)
    LinearLayout menuBlankLayout;//顶部空白layout
    @Bind(R.id.menuToolbar)
    RelativeLayout menuToolbar;//筛选Toolbar
    @Bind(R.id.menuBack)
    ImageButton menuBack;//筛选返回按钮
    @Bind(R.id.clearMenuText)
    TextView clearMenuText;//筛选清空按钮
    @Bind(R.id.menuSureBtn)
    Button menuSureBtn;//筛选确认按钮

    @Bind(R.id.itemListView)
    ListView itemListView;//属性列表
    @Bind(R.id.itemBlankLayout)
    LinearLayout itemBlankLayout;//属性空白layout
    @Bind(R.id.itemToolbar)
    RelativeLayout itemToolbar;//属性顶部
    @Bind(R.id.item_back)
    ImageButton item_back;//属性返回按钮
    @Bind(R.id.itemText)
    TextView itemText;//属性名字
    @Bind(R.id.itemLoadingLayout)
    LinearLayout itemLoadingLayout;
    /**
     * Attribute groups of the chosen category, listed below the header in the filter menu; tapping
     * a group copies its values into the item panel.
     */
    private List<BatchProductCategoryVO.ProductCategory> productCategories;//筛选数据
    private BatchProductListMenuAdapter batchProductListMenuAdapter;//筛选数据适配器

    /**
     * Backing list of the shared item panel. It is refilled with category options, brand options
     * or one attribute group's values, depending on which header or row opened the panel.
     */
    private List<BatchProductCategoryVO.ProductCategory> productCategorieList;//属性数据
    private BatchProductListItemAdapter batchProductListItemAdapter;//属性数据适配器

    /**
     * Maps an attribute group id to the chosen value id. A value of "-1" stays in the map but is
     * skipped when request parameters are built. The map is emptied by the clear button and
     * whenever the category options finish loading.
     */
    private Map<String, String> temporaryMap;//临时存储属性数据

    private RelativeLayout categoryHeadLayout;//分类
    private RelativeLayout brandHeadLayout;//品牌
    private TextView brandNameText;//品牌名字
    private TextView categoryNameText;//分类名字
    private View menuHead;

    /**
     * Default category filter taken from the intent; it is used wherever selectCategoryId is still
     * "-1".
     */
    private String categoryIds;

    @Bind(R.id.categoryListView)
    ExpandableListView categoryListView;//分类列表
    @Bind(R.id.category_back)
    ImageButton category_back;
    @Bind(R.id.categoryBlankLayout)
    LinearLayout categoryBlankLayout;
    @Bind(R.id.categoryLoadingLayout)
    LinearLayout categoryLoadingLayout;
    @Bind(R.id.categoryToolbar)
    RelativeLayout categoryToolbar;
    @Bind(R.id.categoryText)
    TextView categoryText;

    /**
     * Next page to request. It starts at 1, grows by one after each successful response, and is
     * set back to 1 before every new search.
     */
    private int pageNo = 1;
    /**
     * "-1" with the label 全部 means no category has been picked, and requests then fall back to
     * categoryIds. selectBrandId uses the same sentinel, but there the brand parameter is left out
     * instead.
     */
    private String selectCategoryId = "-1";
    private String selectCategoryName = "全部";
    private String selectBrandId = "-1";
    private String selectBrandName = "全部";

    private InputMethodManager imm;//软键盘
    private String keyword;

    /**
     * While true, the request start hides the list behind the loading view and a failure shows the
     * empty view. updataData clears it after the first successful page, and every new search sets
     * it again.
     */
    private boolean isFirst = true;//判断是否第一次进入

    @Bind(R.id.acLoding)
    RelativeLayout loadingLayout;//加载
    @Bind(R.id.noDateLLayout)
    LinearLayout noDateLLayout;//无数据

    @Bind(R.id.filtrateText)
    TextView filtrateText;//筛选
    @Bind(R.id.searchEdit)
    EditText searchEdit;//搜索
    @Bind(R.id.blandLayout)
    LinearLayout blandLayout;//灰色背景
    @Bind(R.id.menuLoadingLayout)
    LinearLayout menuLoadingLayout;//筛选加载
    @Bind(R.id.menuListLayout)
    LinearLayout menuListLayout;//筛选列表布局
    @Bind(R.id.menuLayout)
    LinearLayout menuLayout;//筛选布局
    @Bind(R.id.itemLayout)
    LinearLayout itemLayout;//属性布局
    @Bind(R.id.categoryLayout)
    LinearLayout categoryLayout;//分类布局
    @Bind(R.id.searchRealEdit)
    EditText searchRealEdit;//搜索框
    @Bind(R.id.searchRealLayout)
    LinearLayout searchRealLayout;//搜索布局
    @Bind(R.id.searchBackBtn)
    ImageButton searchBackBtn;//搜索返回按钮
    @Bind(R.id.searchText)
    TextView searchText;//搜索按钮
    @Bind(R.id.submitText)
    TextView submitText;//提交按钮

    /**
     * Taken from the intent and placed into the category request as its type parameter.
     */
    private String categoryStr;
    /**
     * animationOpen is a single instance used by the menu, item and category panels. A listener
     * attached to it therefore belongs to the instance rather than to one view, until it removes
     * itself.
     */
    private Animation animationOpen;//筛选打开动画
    private Animation animationClose;//筛选关闭动画
    private Animation animationShow;//灰色出现动画
    private Animation animationHidden;//灰色消失动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_product_list);
        // Registers with the bus so onBatchDetailCreateSearchKeyEvent receives keyword events; the
        // matching unregister is in onDestroy.
        BusProvider.getInstance().register(this);
        initBackBtn();

        // Fills every @Bind field. initUI must come after this call because it uses those views at
        // once.
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        gson = new Gson();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        categoryStr = getIntent().getStringExtra("categoryStr");
        categoryIds = getIntent().getStringExtra("categoryIds");

        context = this;
        // Reaching the list bottom requests the next page with the current filters. pageNo already
        // points at that page because updataData increments it after each success.
        productList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(pageNo, temporaryMap, selectBrandId.equals("-1") ? null : selectBrandId, selectCategoryId.equals("-1") ? categoryIds : selectCategoryId);
            }
        });
        batchProducts = new ArrayList<>();
        temporaryMap = new HashMap<>();
        batchProductListAdapter = new BatchProductListAdapter(context, batchProducts);
        productList.setAdapter(batchProductListAdapter);
        // A tap flips that product's batch flag and redraws the list; the submit button later
        // gathers every flagged row.
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (batchProducts.get(position).isBatchSelect()) {
                    batchProducts.get(position).setBatchSelect(false);
                } else {
                    batchProducts.get(position).setBatchSelect(true);
                }
                batchProductListAdapter.notifyDataSetChanged();
            }
        });

        //分类
        userid = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        // The category/brand header is inflated on its own and added as a list header, which
        // shifts every adapter position in menuListView by one.
        menuHead = LayoutInflater.from(this).inflate(R.layout.layout_batch_product_menu_head, null);
        categoryHeadLayout = (RelativeLayout) menuHead.findViewById(R.id.categoryHeadLayout);
        categoryNameText = (TextView) menuHead.findViewById(R.id.categoryNameText);
        brandHeadLayout = (RelativeLayout) menuHead.findViewById(R.id.brandHeadLayout);
        brandNameText = (TextView) menuHead.findViewById(R.id.brandNameText);
        categoryHeadLayout.setOnClickListener(new BatchProductListMenuOnClickListener());
        brandHeadLayout.setOnClickListener(new BatchProductListMenuOnClickListener());
        submitText.setOnClickListener(new BatchProductListMenuOnClickListener());
        menuListView.addHeaderView(menuHead);

        productCategories = new ArrayList<>();
        batchProductListMenuAdapter = new BatchProductListMenuAdapter(context, productCategories);
        menuListView.setAdapter(batchProductListMenuAdapter);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so other rows map to adapter index position - 1.
                // For example, position 3 opens the attribute group at index 2.
                if (position != 0) {
                    BatchProductCategoryVO.ProductCategory listBean = batchProductListMenuAdapter.getItem(position - 1);
                    itemLayout.startAnimation(animationOpen);
                    itemLayout.setVisibility(View.VISIBLE);
                    itemText.setText(listBean.getName());
                    productCategorieList.clear();
                    productCategorieList.addAll(listBean.getValues());
                    // Switches the item adapter to "attr" mode with this group's id and its
                    // earlier pick from temporaryMap. The panel can then mark the current value,
                    // and the click handler knows under which key to store a new one.
                    batchProductListItemAdapter.editIsCategory("attr", String.valueOf(listBean.getId()), temporaryMap.get(String.valueOf(listBean.getId())));
                    batchProductListItemAdapter.notifyDataSetChanged();
                    // Replaces any listener still pending from a category or brand open, so their
                    // fetch does not run for this panel; the listener then detaches itself when
                    // the slide-in ends.
                    animationOpen.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animationOpen.setAnimationListener(null);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });
        menuBlankLayout.setOnClickListener(new BatchProductListMenuOnClickListener());
        // Setting even a null listener makes the toolbar clickable, so taps on it are consumed
        // instead of reaching the blank layout that closes the drawer.
        menuToolbar.setOnClickListener(null);
        menuBack.setOnClickListener(new BatchProductListMenuOnClickListener());
        clearMenuText.setOnClickListener(new BatchProductListMenuOnClickListener());
        menuSureBtn.setOnClickListener(new BatchProductListMenuOnClickListener());

        //属性
        itemBlankLayout.setOnClickListener(new BatchProductListMenuOnClickListener());
        itemToolbar.setOnClickListener(null);
        item_back.setOnClickListener(new BatchProductListMenuOnClickListener());
        productCategorieList = new ArrayList<>();
        batchProductListItemAdapter = new BatchProductListItemAdapter(context, productCategorieList);
        itemListView.setAdapter(batchProductListItemAdapter);
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BatchProductCategoryVO.ProductCategory item = batchProductListItemAdapter.getItem(position);
                // Picks count only while the panel is showing, and the adapter's mode string
                // chooses one of the three branches below.
                if (itemLayout.getVisibility() == View.VISIBLE) {
                    if (batchProductListItemAdapter.getIsCategory().equals("category")) {
                        itemLayout.startAnimation(animationClose);
                        itemLayout.setVisibility(View.GONE);
                        // Category pick: stores the id and name, and greys the label for "-1" or
                        // uses the primary colour otherwise. It then loads that category's
                        // attribute groups into the filter menu.
                        selectCategoryId = String.valueOf(item.getId());
                        selectCategoryName = item.getName();
                        categoryNameText.setText(selectCategoryName);
                        if (TextUtils.equals("-1", selectCategoryId)) {
                            categoryNameText.setTextColor(getResources().getColor(R.color.cor6));
                        } else {
                            categoryNameText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        }
                        getCategoryItem(String.valueOf(item.getId()));
                    } else if (batchProductListItemAdapter.getIsCategory().equals("attr")) {
                        itemLayout.startAnimation(animationClose);
                        itemLayout.setVisibility(View.GONE);
                        // Attribute pick: stores the value id under the group id and hands the map
                        // to the menu adapter so the row shows the choice. A second pick in the
                        // same group overwrites the first, e.g. picking 41 after 40 for group "12"
                        // leaves {"12": "41"}.
                        temporaryMap.put(batchProductListItemAdapter.getAttributeId(), String.valueOf(item.getId()));
                        batchProductListMenuAdapter.setMap(temporaryMap);
                        batchProductListMenuAdapter.notifyDataSetChanged();
                    } else if (batchProductListItemAdapter.getIsCategory().equals("brand")) {
                        itemLayout.startAnimation(animationClose);
                        itemLayout.setVisibility(View.GONE);
                        // Brand pick only updates the stored id, name and label colour; the
                        // product list is not requested again until the confirm button.
                        selectBrandId = String.valueOf(item.getId());
                        selectBrandName = item.getName();
                        brandNameText.setText(selectBrandName);
                        if (TextUtils.equals("-1", selectBrandId)) {
                            brandNameText.setTextColor(getResources().getColor(R.color.cor6));
                        } else {
                            brandNameText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        }
                    }
                }
            }
        });

        //分类
        categoryBlankLayout.setOnClickListener(new BatchProductListMenuOnClickListener());
        category_back.setOnClickListener(new BatchProductListMenuOnClickListener());

        // Loaded here, after the listeners are attached, yet before any click can arrive, since
        // clicks are delivered only after initUI returns.
        animationOpen = AnimationUtils.loadAnimation(this, R.anim.menu_view_open);
        animationClose = AnimationUtils.loadAnimation(this, R.anim.menu_view_close);
        animationShow = AnimationUtils.loadAnimation(this, R.anim.view_show);
        animationHidden = AnimationUtils.loadAnimation(this, R.anim.view_hidden);

        filtrateText.setOnClickListener(new BatchProductListMenuOnClickListener());
        searchEdit.setOnClickListener(new BatchProductListMenuOnClickListener());
        searchRealLayout.setOnClickListener(null);
        searchBackBtn.setOnClickListener(new BatchProductListMenuOnClickListener());
        searchText.setOnClickListener(new BatchProductListMenuOnClickListener());

        // First request: no brand has been picked and the category is still "-1", so only
        // categoryIds narrows the results.
        getData(pageNo, temporaryMap, null, selectCategoryId.equals("-1") ? categoryIds : selectCategoryId);
    }

    /**
     * Builds the form parameters from the page number, user id, category ids, attribute picks,
     * brand and keyword, then posts the request. The result is routed to updataData or to the
     * empty/error views.
     */
    private void getData(int pageNo1, Map<String, String> map, String brandId, String categoryIds1) {
        Map<String, String> params = new HashMap();
        params.put("memberUserId", userid);
        params.put("pageNumber", String.valueOf(pageNo1));
        params.put("productCategoryIds", categoryIds1);
        if (!map.isEmpty()) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // For example, temporaryMap {"12": "40", "15": "-1"} adds only attr_12=40; group
                // 15 is left unfiltered.
                if (!TextUtils.equals("-1", entry.getValue())) {
                    params.put("attr_" + entry.getKey(), entry.getValue());
                }
            }
        }
        // Callers pass null for brand "-1", and an empty or null id is left out, so no brand
        // filter is sent.
        if (!TextUtils.isEmpty(brandId)) {
            params.put("brandId", brandId);
        }
        // A null or empty keyword is omitted, so clearing the search text widens the results
        // instead of sending an empty keyword.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        new RestRequest.Builder<BatchProductListVO>()
                .url("https://www.mall.example/api/bulk/products/search.jhtml").method(2).params(params)
                .clazz(BatchProductListVO.class).flag(TAG).setContext(context).build().request(new RestCallback<BatchProductListVO>() {
            @Override
            public void onStart() {
                // Only the first page of a search swaps the list for the loading view. Load-more
                // requests leave the list visible.
                if (isFirst) {
                    productList.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    noDateLLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(BatchProductListVO batchProductListVO) {
                productList.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                // A server-side refusal ends the bottom loading state so load-more can fire again,
                // and shows the server's message; pageNo is not advanced.
                if (batchProductListVO.isSuccess()) {
                    BatchProductListActivity.this.updataData(batchProductListVO);
                } else {
                    productList.onBottomComplete();
                    Toast.makeText(context, batchProductListVO.getMsg(), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFinish(Object... objects) {

            }

            @Override
            public void onFailure(Exception e) {
                loadingLayout.setVisibility(View.GONE);
                // On a request failure, a first-page request shows the empty view, while a later
                // page just ends the load-more state. pageNo is unchanged, so the next bottom
                // reach asks for the same page again.
                if (isFirst) {
                    productList.setVisibility(View.GONE);
                    noDateLLayout.setVisibility(View.VISIBLE);
                } else {
                    productList.onBottomComplete();
                }
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updataData(BatchProductListVO batchProductListVO) {
        BatchProductListVO.BatchProductListDetail data = batchProductListVO.getData();
        // With rows, page 1 replaces the list and later pages append. If page 1 has no rows the
        // empty view is shown, and an empty later page leaves the list as it was.
        if (data.getProductList().getRows() != null && data.getProductList().getRows().size() != 0) {
            if (pageNo == 1) {
                batchProducts.clear();
            }
            batchProducts.addAll(data.getProductList().getRows());
            batchProductListAdapter.notifyDataSetChanged();
        } else if (pageNo == 1) {
            productList.setVisibility(View.GONE);
            noDateLLayout.setVisibility(View.VISIBLE);
        }
        // A missing hasNext is treated as no more pages, which stops further bottom loads.
        if (data.getHasNext() != null) {
            productList.setHasMore(data.getHasNext());
        } else {
            productList.setHasMore(false);
        }
        productList.onBottomComplete();
        // Advances even when the page carried no rows, so a retry after an empty page asks for the
        // page after it.
        pageNo++;
        if (isFirst) {
            isFirst = false;
        }
    }

    /**
     * Requests the category options and shows the item panel's loading view in onStart; onFinish
     * hides it and shows the list again.
     */
    private void getCategory() {
        String format = String.format("https://www.mall.example/api/bulk/products/categories.jhtml?type=%1$s", categoryStr);
        new RestRequest.Builder<BatchProductCategoryVO>()
                .url(format).method(1)
                .clazz(BatchProductCategoryVO.class).flag(TAG).setContext(context).build().request(new RestCallback<BatchProductCategoryVO>() {
            @Override
            public void onStart() {
                itemLoadingLayout.setVisibility(View.VISIBLE);
                itemListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(BatchProductCategoryVO batchProductCategoryVO) {
                if (batchProductCategoryVO.isSuccess()) {
                    BatchProductListActivity.this.updataCategory(batchProductCategoryVO);
                } else {
                    Toast.makeText(context, batchProductCategoryVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... objects) {
                itemLoadingLayout.setVisibility(View.GONE);
                itemListView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updataCategory(BatchProductCategoryVO batchProductCategoryVO) {
        // Clearing the map here drops every attribute pick as soon as the category options arrive.
        // The list is appended to, not replaced, because the header click and the end of the open
        // animation have already emptied it.
        temporaryMap.clear();
        productCategorieList.addAll(batchProductCategoryVO.getData().getCategories());
        batchProductListItemAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the attribute groups of categoryId into the filter menu, hiding the menu list behind
     * menuLoadingLayout until onFinish.
     */
    private void getCategoryItem(String categoryId) {
        String format = String.format("https://www.mall.example/api/bulk/products/attributes.jhtml?productCategoryId=%1$s", categoryId);
        new RestRequest.Builder<BatchProductAttributeVO>()
                .url(format).method(1)
                .clazz(BatchProductAttributeVO.class).flag(TAG).setContext(context).build().request(new RestCallback<BatchProductAttributeVO>() {
            @Override
            public void onStart() {
                menuLoadingLayout.setVisibility(View.VISIBLE);
                menuListLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(BatchProductAttributeVO batchProductCategoryItemVO) {
                if (batchProductCategoryItemVO.isSuccess()) {
                    BatchProductListActivity.this.updateMenuData(batchProductCategoryItemVO);
                } else {
                    Toast.makeText(context, batchProductCategoryItemVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... objects) {
                menuLoadingLayout.setVisibility(View.GONE);
                menuListLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateMenuData(BatchProductAttributeVO batchProductCategoryItemVO) {
        // Replaces the attribute groups as a whole and redraws the menu; the header stays in place
        // because it is a list header, not an adapter row.
        productCategories.clear();
        productCategories.addAll(batchProductCategoryItemVO.getData().getAttributes());
        batchProductListMenuAdapter.notifyDataSetChanged();
    }

    private void getBrandItem() {
        // Brands are limited to the picked category, or to categoryIds while the category is "-1".
        // So a brand list fetched before a category pick covers the wider set.
        String format = String.format("https://www.mall.example/api/bulk/products/brands.jhtml?productCategoryIds=%1$s", TextUtils.equals("-1", selectCategoryId) ? categoryIds : selectCategoryId);
        new RestRequest.Builder<BatchProductBrandVO>()
                .url(format).method(1)
                .clazz(BatchProductBrandVO.class).flag(TAG).setContext(context).build().request(new RestCallback<BatchProductBrandVO>() {
            @Override
            public void onStart() {
                itemLoadingLayout.setVisibility(View.VISIBLE);
                itemListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(BatchProductBrandVO batchProductBrandVO) {
                if (batchProductBrandVO.isSuccess()) {
                    BatchProductListActivity.this.updateMenuBrandData(batchProductBrandVO);
                } else {
                    Toast.makeText(context, batchProductBrandVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... objects) {
                itemLoadingLayout.setVisibility(View.GONE);
                itemListView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateMenuBrandData(BatchProductBrandVO batchProductBrandVO) {
        // Replaces the item panel contents with the brands and redraws it.
        productCategorieList.clear();
        productCategorieList.addAll(batchProductBrandVO.getData().getBrands());
        batchProductListItemAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the bus registration made in onCreate, so keyword events no longer reach this
        // finished activity.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * One listener class serves every clickable view by switching on the view id. Instances hold
     * no state, so creating one per view behaves the same as sharing one.
     */
    class BatchProductListMenuOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menuBlankLayout:
                    // Blank-area and back taps close the drawer and fade out the grey overlay
                    // together, and only when the drawer is open.
                    if (menuLayout.getVisibility() == View.VISIBLE) {
                        menuLayout.startAnimation(animationClose);
                        menuLayout.setVisibility(View.GONE);
                        blandLayout.startAnimation(animationHidden);
                        blandLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.menuBack:
                    if (menuLayout.getVisibility() == View.VISIBLE) {
                        menuLayout.startAnimation(animationClose);
                        menuLayout.setVisibility(View.GONE);
                        blandLayout.startAnimation(animationHidden);
                        blandLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.clearMenuText:
                    // Resets the attribute picks, the attribute groups and both selections to "-1"
                    // with grey labels. It does not reload; the list changes only after the
                    // confirm button.
                    temporaryMap.clear();
                    productCategories.clear();
                    batchProductListMenuAdapter.notifyDataSetChanged();
                    selectBrandId = "-1";
                    selectBrandName = "全部";
                    selectCategoryId = "-1";
                    selectCategoryName = "全部";
                    brandNameText.setText(selectBrandName);
                    categoryNameText.setText(selectCategoryName);
                    brandNameText.setTextColor(getResources().getColor(R.color.cor6));
                    categoryNameText.setTextColor(getResources().getColor(R.color.cor6));
                    break;
                case R.id.menuSureBtn:
                    // Confirm closes the drawer, then sets pageNo to 1 and isFirst to true. The
                    // response therefore replaces the list behind the loading view rather than
                    // appending to it.
                    if (menuLayout.getVisibility() == View.VISIBLE) {
                        menuLayout.startAnimation(animationClose);
                        menuLayout.setVisibility(View.GONE);
                        blandLayout.startAnimation(animationHidden);
                        blandLayout.setVisibility(View.GONE);
                    }
                    pageNo = 1;
                    isFirst = true;
                    getData(pageNo, temporaryMap, selectBrandId.equals("-1") ? null : selectBrandId, selectCategoryId.equals("-1") ? categoryIds : selectCategoryId);
                    break;
                case R.id.itemBlankLayout:
                    if (itemLayout.getVisibility() == View.VISIBLE) {
                        itemLayout.startAnimation(animationClose);
                        itemLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.item_back:
                    if (itemLayout.getVisibility() == View.VISIBLE) {
                        itemLayout.startAnimation(animationClose);
                        itemLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.categoryHeadLayout:
                    // Opens the panel empty in "category" mode with the current category as its
                    // selection. The fetch waits for the slide-in to finish.
                    itemLayout.startAnimation(animationOpen);
                    itemLayout.setVisibility(View.VISIBLE);
                    itemText.setText("分类");
                    productCategorieList.clear();
                    batchProductListItemAdapter.editIsCategory("category", null, selectCategoryId);
                    batchProductListItemAdapter.notifyDataSetChanged();
                    animationOpen.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Runs once at the end of the slide-in, then detaches. Later uses of
                            // the shared animationOpen, such as opening the drawer, therefore do
                            // not fetch categories again.
                            productCategorieList.clear();
                            getCategory();
                            animationOpen.setAnimationListener(null);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    break;
                case R.id.brandHeadLayout:
                    // Same flow as the category header, in "brand" mode. Brands are fetched after
                    // the slide-in for the category currently picked.
                    itemLayout.startAnimation(animationOpen);
                    itemLayout.setVisibility(View.VISIBLE);
                    itemText.setText("品牌");
                    productCategorieList.clear();
                    batchProductListItemAdapter.editIsCategory("brand", null, selectBrandId);
                    batchProductListItemAdapter.notifyDataSetChanged();
                    animationOpen.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            productCategorieList.clear();
                            getBrandItem();
                            animationOpen.setAnimationListener(null);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                case R.id.filtrateText:
                    try {
                        // Opens the drawer and grey overlay only when the drawer is closed, so
                        // repeated taps do not restart the slide-in.
                        if (menuLayout.getVisibility() == View.GONE) {
                            blandLayout.startAnimation(animationShow);
                            blandLayout.setVisibility(View.VISIBLE);
                            menuLayout.startAnimation(animationOpen);
                            menuLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.searchEdit:
                    // The visible search box only opens the real search layout and raises the
                    // keyboard on its input field.
                    if (searchRealLayout.getVisibility() == View.GONE) {
                        searchRealLayout.setVisibility(View.VISIBLE);
                        UI.showKeyboard(searchRealEdit);
                    }
                    break;
                case R.id.searchBackBtn:
                    if (searchRealLayout.getVisibility() == View.VISIBLE) {
                        searchRealLayout.setVisibility(View.GONE);
                        imm.hideSoftInputFromWindow(BatchProductListActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                    break;
                case R.id.searchText:
                    if (searchRealLayout.getVisibility() == View.VISIBLE) {
                        searchRealLayout.setVisibility(View.GONE);
                        imm.hideSoftInputFromWindow(BatchProductListActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                    // Searches only when the text differs from the last keyword. For example, with
                    // keyword still null, confirming an empty field gives TextUtils.equals(null,
                    // "") == false. That sends one request with keyword "", which getData then
                    // leaves out; confirming the same text again sends nothing.
                    if (!TextUtils.equals(keyword, searchRealEdit.getText().toString())) {
                        pageNo = 1;
                        isFirst = true;
                        keyword = searchRealEdit.getText().toString();
                        if (!TextUtils.isEmpty(keyword)) {
                            searchEdit.setText(keyword);
                        } else {
                            searchEdit.setText("");
                        }
                        getData(pageNo, temporaryMap, selectBrandId.equals("-1") ? null : selectBrandId, selectCategoryId.equals("-1") ? categoryIds : selectCategoryId);
                    }
                    break;
                case R.id.category_back:
                    // Closing the category panel changes no filter state.
                    categoryLayout.startAnimation(animationClose);
                    categoryLayout.setVisibility(View.GONE);
                    break;
                case R.id.categoryBlankLayout:
                    categoryLayout.startAnimation(animationClose);
                    categoryLayout.setVisibility(View.GONE);
                    break;
                case R.id.submitText:
                    List<BatchProductListVO.BatchProduct> result =new ArrayList<>();
                    // Gathers the ticked products in list order. They are posted and the screen
                    // finishes only if at least one is ticked; otherwise a toast asks for a
                    // selection.
                    for (int i = 0; i < batchProducts.size(); i++) {
                        if (batchProducts.get(i).isBatchSelect()) {
                            result.add(batchProducts.get(i));
                        }
                    }
                    if (result.size()>0){
                        BusProvider.getInstance().post(new BatchDetailCreateVTwoEvent(result));
                        finish();
                    }else {
                        Toast.makeText(context,"请最少选择一件商品",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Subscribe
    public void onBatchDetailCreateSearchKeyEvent(BatchDetailCreateSearchKeyEvent event) {
        // Keyword from another screen: it uses the same change check and page reset as the search
        // button, but it does not copy the text into either search field.
        if (!TextUtils.equals(keyword, event.keyword)) {
            pageNo = 1;
            isFirst = true;
            keyword = event.keyword;
            getData(pageNo, temporaryMap, selectBrandId.equals("-1") ? null : selectBrandId, selectCategoryId.equals("-1") ? categoryIds : selectCategoryId);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes only the topmost open layer, in the order item panel, category panel,
        // drawer, then search, and it reaches super only when none is open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (itemLayout.getVisibility() == View.VISIBLE) {
                itemLayout.startAnimation(animationClose);
                itemLayout.setVisibility(View.GONE);
            } else if (categoryLayout.getVisibility() == View.VISIBLE) {
                categoryLayout.startAnimation(animationClose);
                categoryLayout.setVisibility(View.GONE);
            } else if (menuLayout.getVisibility() == View.VISIBLE) {
                menuLayout.startAnimation(animationClose);
                menuLayout.setVisibility(View.GONE);
                blandLayout.startAnimation(animationHidden);
                blandLayout.setVisibility(View.GONE);
            } else if (searchRealLayout.getVisibility() == View.VISIBLE) {
                searchRealLayout.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(BatchProductListActivity.this.getWindow().getDecorView().getWindowToken(), 0);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        // Reached after a layer was closed and for every non-back key, which are not passed to
        // super.
        return false;
    }
}
