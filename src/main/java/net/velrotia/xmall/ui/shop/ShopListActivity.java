/*
 * Shows a paged, pull-to-refresh list of shops filtered by the keyword, vehicle make, brand and
 * category list passed in the launching Intent. onCreate reads those extras once into fields, then
 * initView wires the search box and list listeners and loadData fetches the first page. loadData
 * builds the query from those fields and pageNum, and its callback hands the page to setData2View.
 * setData2View adds the page to the shared data list that ShopListAdapter renders, then advances
 * pageNum. Pull-down resets pageNum to 1 so the next result replaces the list, while pull-up
 * reuses the already advanced pageNum.
 */
package net.velrotia.xmall.ui.shop;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.vo.ShopListVO;

public class ShopListActivity extends BaseNetActivity {

    /**
     * Intent extra keys, reused by loadData as the query parameter names, so a caller's extra and
     * the request field share one spelling.
     */
    public static final String PARAM_KEYWORD = "keyword";
    public static final String PARAM_VEHICLEMAKE_ID = "vehicleMakeId";
    public static final String PARAM_PRODUCTCATEGORY_ID = "productCategoryId";
    public static final String PARAM_PRODUCTBRAND_ID = "productBrandId";
    @Bind(R.id.cleanBtn)
    ImageButton cleanBtn;
    @Bind(R.id.searchEdit)
    EditText searchEdit;
    @Bind(R.id.searchText)
    TextView searchText;

    @Bind(R.id.progressContainer)
    LinearLayout progressContainer;
    @Bind(R.id.listView)
    PullToRefreshListView listView;
    @Bind(R.id.listContainer)
    FrameLayout listContainer;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;


    /**
     * Shops of every page loaded so far, in server order; ShopListAdapter reads it directly, and
     * it changes only in setData2View just before notifyDataSetChanged.
     */
    private List<ShopListVO.DataBean.ShopsBean> data = new ArrayList<>();
    ShopListAdapter mAdapter;

    /**
     * Next page to request, 1-based; setData2View increments it after each successful page, and
     * pull-down puts it back to 1.
     */
    int pageNum = 1;

    /**
     * 搜索参数
     */
    String searchKey;
    /**
     * Zero, the default when the extra is absent, means no filter, because loadData sends only
     * values above zero; productBrandId below works the same way.
     */
    int vehicleMakeId;
    /**
     * Stays null unless the extra is a List; loadData appends one productCategoryId parameter per
     * element.
     */
    List<Integer> productCategoryId;
    int productBrandId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_list);
        ButterKnife.bind(this);

        searchKey = getIntent().getStringExtra(PARAM_KEYWORD);
        vehicleMakeId = getIntent().getIntExtra(PARAM_VEHICLEMAKE_ID, 0);
        // The category extra is read as a Serializable and kept only when it is a List, whose
        // elements are then treated as Integer.
        Serializable serializable=getIntent().getSerializableExtra(PARAM_PRODUCTCATEGORY_ID);
        if (serializable!=null && serializable instanceof List){
            productCategoryId= (List<Integer>) serializable;
        }
        productBrandId = getIntent().getIntExtra(PARAM_PRODUCTBRAND_ID, 0);

        // Pre-fills the box with the incoming keyword and puts the cursor after its last
        // character; a null keyword leaves the box empty.
        if (searchKey != null) {
            searchEdit.setText(searchKey);
            searchEdit.setSelection(searchKey.length());
        }

        initView();
        loadData();
    }


    private void initView() {
        // Transparent 10dp dividers act as gaps between rows.
        listView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        listView.getRefreshableView().setDividerHeight(UI.dip2px(this, 10));

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the box holds text, so emptying the box by
                // any means also hides it.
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
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key reuses the searchText click path; returning false
                // leaves the event unconsumed, so default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchText.performClick();
                }
                return false;
            }
        });

        mAdapter = new ShopListAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting at page 1 makes setData2View clear data before adding the fresh
                // result.
                pageNum = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No increment here, because setData2View already advanced pageNum after the last
                // page; after a failed load pageNum is unchanged, so the same page is requested
                // again.
                loadData();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count one row before the first shop, so position 1 maps to data
                // index 0; the shop id is passed on as a string extra.
                int shopId = data.get(position - 1).getId();
                UI.startActivity(ShopHomeActivity.class, "shopId", "" + shopId);
            }
        });

    }

    /**
     * Clearing sets the text to null and hides the button; searching opens SearchShopActivity with
     * the current text instead of filtering this list.
     */
    @OnClick({R.id.cleanBtn, R.id.searchText})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cleanBtn:
                cleanBtn.setVisibility(View.GONE);
                searchEdit.setText(null);
                break;
            case R.id.searchText:
                UI.startActivity(SearchShopActivity.class, "searchKey", searchEdit.getText().toString());
                break;
        }
    }


    private void loadData() {
        // Only filters that are set go into params, so an empty keyword or a zero id leaves its
        // parameter out of the query.
        Map<String, Object> params = new HashMap<>();

        if (!TextUtils.isEmpty(searchKey)) {
            params.put(PARAM_KEYWORD, searchKey);
        }
        if (vehicleMakeId > 0) {
            params.put(PARAM_VEHICLEMAKE_ID, vehicleMakeId);
        }

        if (productBrandId > 0) {
            params.put(PARAM_PRODUCTBRAND_ID, productBrandId);
        }


        // Example: searchKey "oil", vehicleMakeId 0, productBrandId 0 and pageNum 2 give only
        // keyword=oil and pageNo=2.
        params.put("pageNo", pageNum);

        String url = RequestUtil.buildUrl("https://www.mall.example/api/member/supplierShops/search.jhtml", params);
        // Category ids are appended by hand as repeated parameters, because the map holds one
        // value per key; the list [3, 7] appends "&productCategoryId=3&productCategoryId=7".
        if (productCategoryId!=null && productCategoryId.size()>0){
            //参数条件构建
            StringBuilder stringBuilder=new StringBuilder();
            for (int i=0;i<productCategoryId.size();i++){
                stringBuilder.append("&");
                stringBuilder.append(PARAM_PRODUCTCATEGORY_ID);
                stringBuilder.append("=");
                stringBuilder.append(productCategoryId.get(i));
            }

            url+=stringBuilder;
            Log.i("ShopList",url);
        }

        request(url, null, 1, ShopListVO.class,
                new RestCallback<ShopListVO>() {


                    @Override
                    public void onStart() {
                        // The full-screen progress view appears only while nothing is listed yet,
                        // so loading a later page keeps the current rows visible.
                        if (data.isEmpty()) {
                            progressContainer.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onSuccess(ShopListVO response) {
                        if (response.isSuccess()) {
                            setData2View(response.getData());
                        } else {
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onFinish(Object... errorInfo) {
                        // Hides the progress view and ends any pull animation; pageNum is not
                        // touched here.
                        progressContainer.setVisibility(View.GONE);
                        listView.onRefreshComplete();
                    }
                }
        );
    }

    private void setData2View(ShopListVO.DataBean  dataBean) {
        // A page-1 result replaces the list; later pages are appended.
        if (pageNum == 1) {
            data.clear();
        }
        if (dataBean.getShops() != null && dataBean.getShops().size() > 0) {
            data.addAll(dataBean.getShops());
        }

        // a full page (20 items) means more may follow
        if (dataBean.getShops() != null && dataBean.getShops().size() >= 20) {
            // Only pull-up stays enabled, so pull-down refresh is off while more pages may follow.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            // A short page ends paging by disabling both pull directions, and past the first page
            // a toast reports the end; for example, 20 shops then 7 reach here with pageNum 2, so
            // the toast shows.
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            if (pageNum > 1) {
                showToast("已全部加载");
            }
        }

        // An empty page with nothing listed shows the empty-state text, and an empty later page
        // disables paging again; any non-empty page clears the text.
        if (dataBean.getShops() == null || dataBean.getShops().isEmpty()) {
            if (data.isEmpty()) {
                tvEmpty.setText("暂未查询到相关商铺");
            } else {
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        } else {
            tvEmpty.setText(null);
        }

        mAdapter.notifyDataSetChanged();

        // Advanced even after a short or empty page; the disabled mode then keeps pull-up from
        // requesting it.
        pageNum++;
    }

    /**
     * Renders data in order, recycling row views through a ViewHolder kept as each view's tag.
     */
    class ShopListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and binds a holder only for a new row; recycled rows reuse the holder from
            // their tag, so the text fields below are set again for each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(ShopListActivity.this).inflate(R.layout.item_shop_list, parent, false);
                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ShopListVO.DataBean.ShopsBean shop = data.get(position);

            // The logo request is skipped when the URL is empty; otherwise the image is shown with
            // the application's shared display options.
            if (!TextUtils.isEmpty(shop.getShopLogo())) {
                ImageLoader.getInstance().displayImage(shop.getShopLogo(), holder.imgShop,
                        XmallApplication.options);
            }
            holder.tvShopName.setText(shop.getShopName());
            holder.tvRank.setText(shop.getTotalScore());
            holder.tvSubject.setText(shop.getShopIntro());
            holder.tvAddress.setText(shop.getAddress());
            // The deal count gets the 单 suffix; the two product counts go through String.valueOf,
            // so setText receives text rather than an int it would treat as a resource id.
            holder.tvDealCount.setText(shop.getDealCount() + "单");
            holder.tvShopGoodsCount.setText(String.valueOf(shop.getProductTotalCount()));
            holder.tvGoodsSaleCount.setText(String.valueOf(shop.getProductShowCount()));
            // The interest-free line is hidden when empty and shown with its text otherwise, so a
            // recycled row never keeps another shop's value.
            if(TextUtils.isEmpty(shop.getInterestFreeInfo())){
                holder.tvFreeDay.setVisibility(View.GONE);
            }else {
                holder.tvFreeDay.setVisibility(View.VISIBLE);
                holder.tvFreeDay.setText(shop.getInterestFreeInfo());
            }
            return convertView;
        }
    }

        /**
         * Holds one row's child views, bound once by ButterKnife in the constructor.
         */
        static class ViewHolder {
            @Bind(R.id.img_shop)
            ImageView imgShop;
            @Bind(R.id.tv_shop_name)
            TextView tvShopName;
            @Bind(R.id.tv_rank)
            TextView tvRank;
            @Bind(R.id.tv_subject)
            TextView tvSubject;
            @Bind(R.id.tv_address)
            TextView tvAddress;
            @Bind(R.id.tv_deal_count)
            TextView tvDealCount;
            @Bind(R.id.tv_shop_goods_count)
            TextView tvShopGoodsCount;
            @Bind(R.id.tv_goods_sale_count)
            TextView tvGoodsSaleCount;
            @Bind(R.id.freeDayText)
            TextView tvFreeDay;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
}
