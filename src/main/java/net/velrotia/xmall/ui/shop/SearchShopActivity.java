/*
 * Searches shops by keyword with paged results and keeps a search history that is shown whenever
 * there is no active query. Opening the activity with a searchKey extra searches at once;
 * otherwise the history is shown. Submitting from the search button, the keyboard's search action,
 * or a history row does the same steps: it sets searchKey, records it both in the SearchShopRecord
 * store and at the front of historyData, resets pageNum to 1 and calls loadData. loadData posts
 * the user id, keyword and page. setData2View then replaces the results on page 1 or appends them
 * on later pages, decides whether pull-up paging is allowed, and advances pageNum. Clearing the
 * text switches back to the history list.
 */
package net.velrotia.xmall.ui.shop;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.SearchShopRecord;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.ShopListVO;

/**
 * 商铺搜索
 */
public class SearchShopActivity extends BaseNetActivity {
    @Bind(R.id.searchEdit)
    EditText searchEdit;
    @Bind(R.id.cleanBtn)
    ImageButton cleanBtn;
    @Bind(R.id.searchText)
    TextView searchText;
    @Bind(R.id.searchListHistoryView)
    ListView searchListHistoryView;
    @Bind(R.id.historyContainer)
    ViewGroup historyContainer;
    @Bind(R.id.progressContainer)
    LinearLayout progressContainer;
    @Bind(R.id.listView)
    PullToRefreshListView listView;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.listContainer)
    FrameLayout listContainer;

    /**
     * In-memory history, newest entry first. It is filled from the store only when historyAdapter
     * is first created; after that the search and tap handlers keep it up to date directly.
     */
    List<String> historyData = new ArrayList<>();
    List<ShopListVO.DataBean.ShopsBean> searchData = new ArrayList<>();
    SearchShopAdapter searchAdapter;
    ArrayAdapter<String> historyAdapter;
    private String searchKey;
    /**
     * Next page to request. A value of 1 means a fresh search, and the number goes up after each
     * successful response.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_shop);
        ButterKnife.bind(this);

        // A missing extra gives null, which TextUtils.isEmpty treats as empty, so the history is
        // shown instead.
        searchKey = getIntent().getStringExtra("searchKey");
        initialize();
        initSearchHistory();
        if (!TextUtils.isEmpty(searchKey)) {
            searchEdit.setText(searchKey);
            searchEdit.setSelection(searchKey.length());
            cleanBtn.setVisibility(View.VISIBLE);
            // The key is recorded only in the store here. historyAdapter is still null on this
            // path, so a later showHository builds historyData from the store, including this key.
            SearchShopRecord.add(searchKey);
            loadData();
        } else {
            showHository();
        }
    }

    private void initialize() {
        // A transparent 10dp divider leaves spacing between shop cards.
        listView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        listView.getRefreshableView().setDividerHeight(UI.dip2px(SearchShopActivity.this, 10));

        searchAdapter = new SearchShopAdapter();
        listView.setAdapter(searchAdapter);
        // Pulling down restarts from page 1. Pulling up requests pageNum, which already points
        // past the last loaded page.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refreshable list counts the pull-to-refresh header as position 0, so row
                // positions are shifted by one against searchData.
                int shopId = searchData.get(position - 1).getId();
                UI.startActivity(ShopHomeActivity.class, "shopId", shopId + "");
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing only toggles the clear button. A search runs only when one is submitted,
                // while empty text brings back the history.
                if (s != null && s.length() > 0) {
                    cleanBtn.setVisibility(View.VISIBLE);
                } else {
                    cleanBtn.setVisibility(View.GONE);
                    showHository();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Routing the keyboard's search action through searchText's click keeps one search
                // path. Returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchText.performClick();
                }
                return false;
            }
        });

        cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanBtn.setVisibility(View.GONE);
                searchEdit.setText(null);
                showHository();
            }
        });

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the key before inserting it at the front keeps historyData free of
                // duplicates, newest first. For example, ["a","b"] becomes ["b","a"] after
                // searching "b".
                searchKey = searchEdit.getText().toString();
                SearchShopRecord.add(searchKey);
                if (historyData.contains(searchKey)) {
                    historyData.remove(searchKey);
                }
                historyData.add(0, searchKey);
                pageNum = 1; // 重新搜索
                loadData();
            }
        });
    }

    private void initSearchHistory() {
        View footView = LayoutInflater.from(this).inflate(R.layout.layout_search_foot, null);
        // The footer is added as not selectable, so tapping it never reaches the item click
        // listener. Its clear button handles its own click.
        searchListHistoryView.addFooterView(footView, null, false);
        View clearHistoryBtn = footView.findViewById(R.id.clearHistoryBtn);
        clearHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchShopRecord.deleteAll();
                // historyAdapter was built over historyData, so clear() also empties historyData.
                historyAdapter.clear();
            }
        });

        searchListHistoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the tapped entry to the front. For example, tapping position 2 of
                // ["a","b","c"] gives ["c","a","b"]. Setting the text afterwards only shows the
                // clear button through the text watcher.
                searchKey = historyData.remove(position);
                historyData.add(0, searchKey);
                SearchShopRecord.add(searchKey);
                searchEdit.setText(searchKey);
                searchEdit.setSelection(searchKey.length());
                pageNum = 1; // 重新搜索
                loadData();
            }
        });
    }

    /**
     * Returns early when the store is empty, so the result list stays visible. The reversed store
     * list seeds historyData only once; later calls just refresh the adapter over the in-memory
     * list.
     */
    private void showHository() {
        List<SearchShopRecord> his = SearchShopRecord.getList();
        if (his == null || his.isEmpty())
            return;

        historyContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);

        if (historyAdapter == null) {
            Collections.reverse(his);
            historyData.clear();
            for (SearchShopRecord record : his) {
                historyData.add(record.getName());
            }
            historyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, historyData);
            searchListHistoryView.setAdapter(historyAdapter);
        } else {
            historyAdapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        // Hides the keyboard so results are not covered once the request starts.
        UI.hideKeyboard();

        final Map<String, Object> params = new HashMap<>();
        params.put("memberUserId", PreferenceUtil.getInstance(this).getUserId());
        params.put("keyword", searchKey);
        params.put("pageNo", pageNum);

        request("https://www.partsmall.example/api/member/supplierShops/search.jhtml", params, 1, ShopListVO.class, new RestCallback<ShopListVO>() {
            @Override
            public void onStart() {
                // The full-screen progress view appears only when no results are shown yet. With
                // rows present, the pull-to-refresh indicator shows progress instead.
                if (searchData.isEmpty()) {
                    progressContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(ShopListVO response) {
                // Any server response switches to the result list, even when isSuccess is false
                // and only a toast follows.
                historyContainer.setVisibility(View.GONE);
                progressContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    setData2View(response.getData());
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(Exception ex) {
                // On failure the visible container is left unchanged. Only the progress view and
                // the refresh state are reset.
                progressContainer.setVisibility(View.GONE);
                listView.onRefreshComplete();
                showToast(ex.getMessage());
            }

            @Override
            public void onFinish(Object... params) {
            }
        });
    }

    private void setData2View(ShopListVO.DataBean data) {
        // On page 1 the list is replaced; later pages are appended.
        if (pageNum == 1){
            searchData.clear();
        }

        if (data.getShops() != null && data.getShops().size() > 0) {
            searchData.addAll(data.getShops());
        }

        // Pull-up paging stays enabled only when this response holds at least 20 shops. For
        // example, 20 shops on page 1 enable it and set pageNum to 2, and 7 shops on page 2
        // disable it. In PULL_FROM_END mode pull-down refresh is off as well.
        if (data.getShops() != null && data.getShops().size() >= 20) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // The empty text depends only on the shops in this response, not on the rows already in
        // searchData.
        if (data.getShops() != null && !data.getShops().isEmpty()) {
            tvEmpty.setText(null);
        } else {
            tvEmpty.setText("暂无查询到相关商铺");
        }

        searchAdapter.notifyDataSetChanged();
        // pageNum is incremented even when the page brought no shops.
        pageNum ++;
    }


    class SearchShopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchData.size();
        }

        @Override
        public Object getItem(int i) {
            return searchData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses ShopListActivity's row holder and the item_shop_list layout, so search rows
            // look the same as shop list rows.
            ShopListActivity.ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(SearchShopActivity.this).inflate(R.layout.item_shop_list, viewGroup, false);
                viewHolder = new ShopListActivity.ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ShopListActivity.ViewHolder) view.getTag();
            }

            ShopListVO.DataBean.ShopsBean listVO = searchData.get(i);
            // The logo is requested only when its URL is non-empty.
            if (!TextUtils.isEmpty(listVO.getShopLogo())) {
                ImageLoader.getInstance().displayImage(listVO.getShopLogo(), viewHolder.imgShop, XmallApplication.options);
            }
            viewHolder.tvShopName.setText(listVO.getShopName());
            viewHolder.tvRank.setText(listVO.getTotalScore());
            viewHolder.tvSubject.setText(listVO.getShopIntro());
            viewHolder.tvAddress.setText(listVO.getAddress());
            viewHolder.tvDealCount.setText(listVO.getDealCount()+"单");
            // Numbers are turned into strings first, because setText with an int looks up a string
            // resource.
            viewHolder.tvShopGoodsCount.setText(String.valueOf(listVO.getProductTotalCount()));
            viewHolder.tvGoodsSaleCount.setText(String.valueOf(listVO.getProductShowCount()));
            // The interest-free tag is hidden when there is no text for it.
            if (TextUtils.isEmpty(listVO.getInterestFreeInfo())) {
                viewHolder.tvFreeDay.setVisibility(View.GONE);
            } else {
                viewHolder.tvFreeDay.setVisibility(View.VISIBLE);
                viewHolder.tvFreeDay.setText(listVO.getInterestFreeInfo());
            }
            return view;
        }
    }
}
