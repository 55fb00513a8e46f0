/*
 * Drives a product search screen where typing fetches suggestion words from the server, while an
 * empty field shows stored search history and hot labels instead. Confirmed searches normally end
 * in redirectProduct, which starts MerchandiseListActivity with the keyword, a search type and the
 * source type read from the launching intent. A VIN search first asks the server for matching
 * vehicles: a single match is sent on directly with its joined ids, and several matches open a
 * picker dialog. searchHistoryList is shared by reference with SearchHistoryAdapter, and isHistory
 * mutes the text watcher while a history entry fills the field. Two broadcast receivers close the
 * screen; both are registered during start-up and unregistered in onDestroy.
 */
package net.velrotia.xmall.ui.product;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.ProductSearchAdapter;
import net.velrotia.xmall.adapter.SearchHotAdapter;
import net.velrotia.xmall.bean.BannerNVO;
import net.velrotia.xmall.bean.GoodsListParcelable;
import net.velrotia.xmall.constants.ConstUtil;
import net.velrotia.xmall.db.dao.SearchKeyDao;
import net.velrotia.xmall.db.entity.SearchKeyEntity;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.BannerSearchSkipUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.vo.SearchRequestVO;
import net.velrotia.xmall.vo.SearchVinsResultDetailVO;

public class SearchActivity extends BaseActivity {
    /**
     * Passed as the flag of both REST requests built in this class.
     */
    private static final String TAG = SearchActivity.class.getSimpleName();
    /**
     * A single Gson instance, handed to BannerSearchSkipUtil.bannerSkip when the searched keyword
     * matches the default banner's name.
     */
    private static final Gson gson = new Gson();
    /**
     * 广播接收器，收到广播后关闭本搜索界面
     */
    private SearchCancelBroadcastReciever searchCancelBroadcastReciever;
    //取消按钮
    private ImageButton backBtn;
    //清除按钮
    private ImageButton cleanBtn;
    //搜索按钮
    private TextView searchText;
    //搜索输入框
    private EditText searchEdit;
    /**
     * These rows live in layout_search_history_head, which is added as the header of
     * searchListView (the suggestion list), not of the history list.
     */
    private LinearLayout searchByShopLayout;
    private LinearLayout searchByVinLayout;
    private LinearLayout searchByOemLayout;
    private TextView searchByShopText;
    private TextView searchTypeText;
    private TextView searchByVinText;
    private TextView searchByOemText;

    private InputMethodManager inputMethodManager;
    /**
     * Backing list handed to ProductSearchAdapter; getSearchData adds the server's association
     * words through the adapter.
     */
    private List<String> listSearch;
    private ListView searchListView;
    private ProductSearchAdapter productSearchAdapter;
    /**
     * Filled from SearchKeyDao.queryAll in refreshHistory; when it is empty, the watcher's
     * empty-text branch hides the history view.
     */
    List<SearchKeyEntity> searchHistoryList = new LinkedList<>();
    private ListView searchListHistoryView;
    private SearchHistoryAdapter searchHistoryAdapter;
    private SearchHotAdapter searchHotAdapter;
    private RecyclerView hotKeywordGrid;
    private List<BannerNVO> hotList;
    private View layoutHead;
    private LayoutInflater layoutInflater;

    private View layoutFoot;
    private ProgressDialog dialog;


    /**
     * Created along with the activity and registered in onCreate, so the null check in onDestroy
     * always passes for it.
     */
    private FinishReceived finishReceived = new FinishReceived();
    /**
     * Copied from the static ConstUtil.searchDefault. Its name pre-fills the field, and an exact
     * match on that name routes the search through bannerSkip in redirctProducts.
     */
    private BannerNVO defaultSearch;
    //此标记是由于在history里的item返回填充内容时，要屏蔽掉内容改变监听才用的字段
    private boolean isHistory = false;

    /**
     * Read once from the "questionType" extra in onCreate; onNewIntent does not re-read it. When
     * non-null, redirectProduct forwards it on every redirect.
     */
    private String sourceType;
    /**
     * The VIN most recently sent to initData; the success path and the picker dialog read it later
     * to build the redirect.
     */
    private String vin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        //获得LayoutInflater对象
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        //初始化获取数据
        String keyword = getIntent().getStringExtra("goodsList");
        // May be null, in which case redirectProduct adds no "questionType" extra.
        sourceType = getIntent().getStringExtra("questionType");

        cleanBtn = (ImageButton) findViewById(R.id.cleanBtn);
        cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field runs the watcher's empty branch, which brings back the hot
                // labels and, if any exist, the history list.
                searchEdit.setText("");
            }
        });
        searchText = (TextView) findViewById(R.id.searchText);
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        inputMethodManager = (InputMethodManager) searchEdit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        //点击展示虚拟键盘
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Toggles the soft keyboard on top of the window's SOFT_INPUT_STATE_VISIBLE mode set just
        // above.
        inputMethodManager.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
        defaultSearch = ConstUtil.searchDefault;
        // A non-empty default name pre-fills the field with the cursor at its end.
        if (defaultSearch != null && !TextUtils.isEmpty(defaultSearch.getName())) {
            searchEdit.setText(defaultSearch.getName());
            searchEdit.setSelection(defaultSearch.getName().length());
            cleanBtn.setVisibility(View.VISIBLE);
        }
        // An intent keyword is set after the default, so it wins. For example, a default of "A"
        // with a keyword of "B" leaves "B" in the field.
        if (keyword != null) {
            searchEdit.setText(keyword);
            cleanBtn.setVisibility(View.VISIBLE);
            searchEdit.setSelection(keyword.length());
        }
        // The watcher is attached only after both pre-fills, so neither of them starts a
        // suggestion request or switches the lists.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // isHistory is true only while a history click writes its key into the field, so
                // that write triggers no suggestion request.
                if (!isHistory) {
                    // Any non-empty text hides history and hot labels, shows the suggestion list
                    // and asks the server for words on each change.
                    if (!s.toString().isEmpty()) {
                        searchListHistoryView.setVisibility(View.GONE);
                        hotKeywordGrid.setVisibility(View.GONE);
                        searchListView.setVisibility(View.VISIBLE);
                        getSearchData(s.toString());
                    } else {
                        // Empty text restores the hot labels and shows the history list only when
                        // stored entries exist.
                        initHotSearch();
                        if (searchHistoryList != null && searchHistoryList.size() != 0) {
                            searchListHistoryView.setVisibility(View.VISIBLE);
                            searchListView.setVisibility(View.GONE);
                        } else {
                            searchListHistoryView.setVisibility(View.GONE);
                            searchListView.setVisibility(View.GONE);
                        }

                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs even while isHistory is set, so the clear button always follows whether the
                // field holds text.
                if (s.toString().length() > 0) {
                    cleanBtn.setVisibility(View.VISIBLE);
                } else {
                    cleanBtn.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key saves the text as a "word" history entry before
                // redirecting; empty text only shows a toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchKey = searchEdit.getText().toString();
                    if (searchKey != null && searchKey.length() > 0) {
                        SearchKeyDao.insert(searchKey, wordStr);
                        redirctProducts(searchKey,sourceType,wordStr);
                        UmengUtil.umengMobclick(SearchActivity.this, searchKey, "search_search");
                    } else {
                        Toast.makeText(SearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false lets the editor's default handling of the action continue.
                return false;
            }
        });

        // Inflated without a parent; they are attached as the history list's header and footer
        // below.
        layoutHead = layoutInflater.inflate(R.layout.layout_search_head, null);
        layoutFoot = layoutInflater.inflate(R.layout.layout_search_foot, null);

        Button clearHistoryBtn = (Button) layoutFoot.findViewById(R.id.clearHistoryBtn);
        clearHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every stored key, empties the shared list and hides the history view.
                SearchKeyDao.deleteAll();
                searchHistoryList.clear();
                searchListHistoryView.setVisibility(View.GONE);
            }
        });

        searchListHistoryView = (ListView) findViewById(R.id.searchListHistoryView);
        // Passing false makes the header and footer unselectable, so taps on them never reach the
        // item click listener.
        searchListHistoryView.addHeaderView(layoutHead, null, false);
        searchListHistoryView.addFooterView(layoutFoot, null, false);
        // The adapter holds this same list object, so changes to searchHistoryList (clear and
        // addAll in refreshHistory) change what it shows.
        searchHistoryAdapter = new SearchHistoryAdapter(this, searchHistoryList);
        searchListHistoryView.setAdapter(searchHistoryAdapter);
        searchListHistoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition resolves through the list's header-aware adapter, so a
                // position that counts the header row still maps to the right entry.
                SearchKeyEntity entity = (SearchKeyEntity) searchListHistoryView.getItemAtPosition(position);
                // Entries stored without a type are treated as keyword searches.
                String type = entity.getType() == null ? wordStr : entity.getType();
                // Saves the chosen key again under its type before the search runs.
                SearchKeyDao.insert(entity.getKey(), type);
                isHistory = true;
                searchEdit.setText(entity.getKey());
                searchEdit.setSelection(entity.getKey().length());
                isHistory = false;
                // VIN entries go through the server vehicle lookup in initData rather than
                // straight to the product list.
                if (type.equals(vinStr)) {
                    initData(entity.getKey());
                } else {
                    redirctProducts(entity.getKey(),sourceType,type);
                }
                UmengUtil.umengMobclick(SearchActivity.this, entity.getKey(), "search_history");
            }
        });

        // Hot labels come from the static ConstUtil.searchLables and scroll horizontally in one
        // row.
        hotList = ConstUtil.searchLables;
        hotKeywordGrid = (RecyclerView) findViewById(R.id.hotKeywordGrid);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotKeywordGrid.setLayoutManager(linearLayoutManager);
        searchHotAdapter = new SearchHotAdapter(this, hotList,sourceType);
        hotKeywordGrid.setAdapter(searchHotAdapter);
        // Sets the initial visibility of the hot labels from whether hotList has entries.
        initHotSearch();
        View headView = layoutInflater.inflate(R.layout.layout_search_history_head, null);
        searchByShopText = (TextView) headView.findViewById(R.id.searchByShopText);
        searchByOemText = (TextView) headView.findViewById(R.id.searchByOemText);
        searchByVinText = (TextView) headView.findViewById(R.id.searchByVinText);
        searchByShopLayout = (LinearLayout) headView.findViewById(R.id.searchByShopLayout);
        searchByVinLayout = (LinearLayout) headView.findViewById(R.id.searchByVinLayout);
        searchByOemLayout = (LinearLayout) headView.findViewById(R.id.searchByOemLayout);
        listSearch = new ArrayList<>();
        searchListView = (ListView) findViewById(R.id.searchListView);
        // Unselectable header, so getItemAtPosition below again accounts for the header offset.
        searchListView.addHeaderView(headView, null, false);
        productSearchAdapter = new ProductSearchAdapter(this, listSearch);
        searchListView.setAdapter(productSearchAdapter);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keyword = (String) searchListView.getItemAtPosition(position);
                SearchKeyDao.insert(keyword, wordStr);
                redirctProducts(keyword,sourceType,wordStr);
            }
        });
        searchByVinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the field's current text as the VIN; empty text is ignored, and nothing is
                // written to history here.
                String keyword = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    initData(keyword);
                }
            }
        });
        searchByOemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchKey = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(searchKey)) {
                    // Searches the field text as an OEM part number ("part" type), without writing
                    // a history entry.
                    redirctProducts(searchKey,sourceType,partStr);
                }
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String searchKey = searchEdit.getText().toString();
                    if (searchKey != null && searchKey.length() > 0) {
                        // The literal "word" is the same value as wordStr.
                        SearchKeyDao.insert(searchKey, "word");
                        redirctProducts(searchKey,sourceType,"word");
                        UmengUtil.umengMobclick(SearchActivity.this, searchKey, "search_search");
                    } else {
                        Toast.makeText(SearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        IntentFilter intentFilter = new IntentFilter("ACTION_FINISH");
        // With no permission and no scheduler, any sender can trigger this receiver, and onReceive
        // runs on the main thread.
        registerReceiver(finishReceived, intentFilter, null, null);
        // Runs after the history adapter is set, because refreshHistory notifies that adapter.
        refreshHistory();
        UmengUtil.umengMobclick(this, "搜索-界面展示", "search_page_show");
    }

    /**
     * Posts the VIN to the server, shows the progress dialog while the request runs, and hands a
     * successful result to updateData.
     */
    private void initData(String vin) {
        // Stored before the request starts so the asynchronous callbacks build the redirect from
        // this VIN.
        this.vin = vin;
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        RestRequest<SearchVinsResultDetailVO> restRequest = new RestRequest.Builder<SearchVinsResultDetailVO>()
                .url("https://shop.example/api/shop/vehicle/carInfosByVin.jhtml").method(2)
                .clazz(SearchVinsResultDetailVO.class)
                .params(params).flag(TAG).setContext(this).build();
        restRequest.request(new RestCallback<SearchVinsResultDetailVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(SearchVinsResultDetailVO detailVO) {
                // A response that is not successful shows the server's message as a toast instead
                // of a result.
                if (detailVO.isSuccess()) {
                    List<SearchVinsResultDetailVO.SearchVinResultDetailData> searchListDatas = detailVO.getData();
                    //判断是否只搜索出一个车型
                    updateData(searchListDatas);
                } else {
                    Toast.makeText(SearchActivity.this, detailVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(SearchActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                // onFinish closes the dialog opened in onStart, guarded in case it is already
                // gone.
                if(dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * A null or empty list does nothing (no toast and no redirect); one vehicle redirects at once,
     * and more than one opens the picker.
     */
    private void updateData(List<SearchVinsResultDetailVO.SearchVinResultDetailData> searchListDatas) {
        if (searchListDatas != null && searchListDatas.size() > 0) {
            if (searchListDatas.size() == 1) {
                SearchVinsResultDetailVO.SearchVinResultDetailData data = searchListDatas.get(0);
                // The ids are joined with dashes in a fixed order; for example, make 12, model 34,
                // sub-model 56, engine 78 and transmission 90 give "12-34-56-78-90".
                String fitVehicle = data.getMakeId() + "-" + data.getModelId() + "-" + data.getSubModelId() + "-" + data.getEngineId() + "-" + data.getTransId();
                redirectProduct(vin, fitVehicle, vinStr);
            } else {
                // The names array uses the same order as searchListDatas, so the index of a dialog
                // row matches the index of its vehicle.
                String[] cars = new String[searchListDatas.size()];
                for (int i = 0; i < searchListDatas.size(); i++) {
                    cars[i] = searchListDatas.get(i).getName();
                }
                showDialog(cars, searchListDatas);
            }

        }
    }

    /**
     * Lists the vehicle names; the tapped index picks the vehicle from data, and its ids are
     * joined the same way as in updateData.
     */
    private void showDialog(String[] cars, final List<SearchVinsResultDetailVO.SearchVinResultDetailData> data) {
        new MaterialDialog.Builder(this)
                .title("请选择车型")
                .items(cars)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        SearchVinsResultDetailVO.SearchVinResultDetailData m = data.get(which);
                        String fitVehicle = m.getMakeId() + "-" + m.getModelId() + "-" + m.getSubModelId() + "-" + m.getEngineId() + "-" + m.getTransId();
                        redirectProduct(vin, fitVehicle, vinStr);
                    }
                }).show();
    }

    /**
     * Adapter for the history rows. It keeps the caller's list object rather than a copy, so
     * outside changes show after notifyDataSetChanged.
     */
    private static class SearchHistoryAdapter extends BaseAdapter {

        //历史记录列表
        private List<SearchKeyEntity> historyList = null;

        private Context context = null;

        public SearchHistoryAdapter(Context context, List<SearchKeyEntity> list) {
            this.context = context;
            this.historyList = list;
        }

        /**
         * Puts the new entry first and refreshes the list.
         */
        public void addSearch(SearchKeyEntity search) {
            historyList.add(0, search);
            this.notifyDataSetChanged();
        }

        /**
         * Replaces the contents in place, keeping the same list object the activity shares.
         */
        public void resetList(List<SearchKeyEntity> list) {
            historyList.clear();
            historyList.addAll(list);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Treats a null list as empty.
            return historyList != null ? historyList.size() : 0;
        }

        @Override
        public SearchKeyEntity getItem(int position) {
            return historyList != null ? historyList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a new row only when there is none to recycle; recycled rows get their views
            // back from the ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
                holder.textView = (TextView) convertView.findViewById(R.id.title);
                holder.typeText = (TextView) convertView.findViewById(R.id.typeText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String text = this.getItem(position).getKey();
            String type = this.getItem(position).getType();

            holder.textView.setText(text);
            // Maps the stored type tags "word", "part" and "vin" to their labels; a null or other
            // type leaves the label untouched.
            if (type != null) {
                if (type.equals("word")) {
                    holder.typeText.setText(R.string.keyword_search_str);
                } else if (type.equals("part")) {
                    holder.typeText.setText(R.string.oem_search_str);
                } else if (type.equals("vin")) {
                    holder.typeText.setText(R.string.vin_search_str);
                }
            }
            return convertView;
        }

        private static class ViewHolder {
            TextView textView;
            TextView typeText;
        }

    }

    /**
     * Shows the hot label row only when hotList holds at least one label.
     */
    public void initHotSearch() {
        if (hotList != null && hotList.size() > 0) {
            hotKeywordGrid.setVisibility(View.VISIBLE);
        } else {
            hotKeywordGrid.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen; the call still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        String keyword = intent.getStringExtra("goodsList");
        if (keyword != null) {
            searchEdit.setText(keyword);
            cleanBtn.setVisibility(View.VISIBLE);
            searchEdit.setSelection(keyword.length());
        } else {
            // A null keyword empties the field and hides the clear button.
            searchEdit.setText(keyword);
            cleanBtn.setVisibility(View.GONE);
        }
        // Hides the suggestion list in both branches, after the field text has been set.
        searchListView.setVisibility(View.GONE);
        // Reloads history, since searches made since the last load may have stored new keys.
        refreshHistory();
        initHotSearch();
        searchEdit.requestFocus();
        UmengUtil.umengMobclick(this, "搜索-界面展示", "search_page_show");
    }

    /**
     * Asks the server for words associated with key; on success it adds them to the suggestion
     * adapter and rewrites the VIN and OEM header rows to quote key.
     */
    private void getSearchData(final String key) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyWord", key);
        RestRequest<SearchRequestVO> restRequest = new RestRequest.Builder<SearchRequestVO>()
                .url("https://shop.example/api/products/associationWord.jhtml").method(2)
                .params(params).clazz(SearchRequestVO.class).flag(TAG)
                .setContext(this).build();
        restRequest.request(new RestCallback<SearchRequestVO>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(SearchRequestVO requestVO) {
                // An unsuccessful response changes nothing, so the previous suggestions and header
                // text stay.
                if (requestVO.isSuccess()) {
                    productSearchAdapter.addAll(requestVO.getData().getAssociationInfo());
                    // String.format puts key into the %1$s slot, and Html.fromHtml renders the
                    // font tags as styled text.
                    searchByVinText.setText(Html.fromHtml(String.format(vinTextShow, key)));
                    searchByOemText.setText(Html.fromHtml(String.format(oemTextShow, key)));
                }
            }

            @Override
            public void onFailure(Exception exception) {
                // Failures are only printed; nothing is shown to the user.
                exception.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {

            }
        });

    }

    private String shopTextShow = "搜索 “%1$s” 商铺";
    /**
     * HTML templates whose %1$s slot receives the typed keyword in getSearchData.
     */
    private String oemTextShow = "<font color='#666666'>按</font><font color='#EA2929'>OEM号</font><font color='#666666'>搜索 “%1$s”</font>";
    private String vinTextShow = "<font color='#666666'>按</font><font color='#EA2929'>车架号</font><font color='#666666'>搜索 “%1$s”</font>";

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 刷新历史记录
     */
    private void refreshHistory() {
        // Clears the list shared with the adapter, then refills it from the database.
        searchHistoryList.clear();
        List<SearchKeyEntity> date = SearchKeyDao.queryAll();
        // Shows the history list only when stored entries exist.
        if (date != null && date.size() > 0) {
            searchHistoryList.addAll(date);
            searchListHistoryView.setVisibility(View.VISIBLE);
        } else {
            searchListHistoryView.setVisibility(View.GONE);
        }
        // Needed because the list was changed directly rather than through the adapter's own
        // methods.
        searchHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Type tags stored with history entries and sent as the "searchType" extra;
     * SearchHistoryAdapter maps the same literals to labels.
     */
    private String wordStr = "word";
    private String partStr = "part";
    private String vinStr = "vin";
    /**
     * questionType is passed only to bannerSkip; redirectProduct reads the sourceType field
     * instead.
     */
    private void redirctProducts(String keyword, String questionType, String searchStr) {
        try {
            // Only a keyword equal to the default banner's name is offered to bannerSkip.
            if (defaultSearch != null && defaultSearch.getName() != null && defaultSearch.getName().equals(keyword)) {
                // A true result means bannerSkip has taken over navigation, so no product list is
                // opened here.
                if(BannerSearchSkipUtil.bannerSkip(SearchActivity.this, defaultSearch, gson,questionType)){
                    return ;
                }
                // When bannerSkip returns false, the search falls back to the plain product list
                // with no vehicle filter.
                redirectProduct(keyword, null, searchStr);
            }else {
                redirectProduct(keyword, null, searchStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the intent for MerchandiseListActivity. fitVehicle is non-empty only on the VIN path,
     * and searchType is one of the tag strings above.
     */
    private void redirectProduct(String key, String fitVehicle,String searchType) {
        // The keyword goes in as the fourth constructor argument and the other three are null.
        GoodsListParcelable goodsListParcelable = new GoodsListParcelable(null, null, null, key);
        Intent intent = new Intent(SearchActivity.this, MerchandiseListActivity.class);
        intent.putExtra("goodsList", goodsListParcelable);
        intent.putExtra("searchType", searchType);
        if(sourceType != null){
            intent.putExtra("questionType", sourceType);
        }
        // Adds the "fitVehicle" extra only when a value was built.
        if (!TextUtils.isEmpty(fitVehicle)) {
            intent.putExtra("fitVehicle", fitVehicle);
        }
        startActivity(intent);
    }

    @Override
    public void onStart() {
        // 注册关闭搜索界面的广播，只注册一次
        if (searchCancelBroadcastReciever == null) {
            searchCancelBroadcastReciever = new SearchCancelBroadcastReciever();
            IntentFilter filter = new IntentFilter();
            filter.addAction("velrotia.xmall.wenda.add.product");
            registerReceiver(searchCancelBroadcastReciever, filter, null, null);
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Unregisters only if onStart registered it.
        if (searchCancelBroadcastReciever != null) {
            unregisterReceiver(searchCancelBroadcastReciever);
        }
        if (finishReceived != null) {
            unregisterReceiver(finishReceived);
        }
        super.onDestroy();
    }

    /**
     * Closes the screen when the "velrotia.xmall.wenda.add.product" broadcast arrives.
     */
    public class SearchCancelBroadcastReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            SearchActivity.this.finish();
        }
    }

    /**
     * Closes the screen when the "ACTION_FINISH" broadcast registered in onCreate arrives.
     */
    private class FinishReceived extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
			SearchActivity.this.finish();
        }
    }
}
