/*
 * Shows the product results of a paged search and lets the user sort them, filter them and, in
 * batch mode, pick several items to send back. onCreate reads the search inputs from the intent,
 * initUI wires every view, and loadData builds each request from the parcelable, the sort key, the
 * committed filters and the committed vehicle. updataData then refreshes the rows, the brand tree
 * and the category header. The filter panels edit draft state (temporary_map,
 * productVehicleBeanTemporary, isReservePrefrence), which menuSureBtn copies into the committed
 * fields before reloading from page 1. Vehicle picks go through a chain of lookup requests, and
 * each pick resets the levels below it.
 */
package net.velrotia.xmall.ui.product;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.MerchandiseAdapter;
import net.velrotia.xmall.adapter.MerchandiseMDCategoryAdapter;
import net.velrotia.xmall.adapter.MerchandiseMDItemAdapter;
import net.velrotia.xmall.adapter.MerchandiseMDMenuAdapter;
import net.velrotia.xmall.adapter.MerchandiseMDVehicleAdapter;
import net.velrotia.xmall.bean.GoodsListParcelable;
import net.velrotia.xmall.bean.ProductItemBean;
import net.velrotia.xmall.bean.ProductVehicleBean;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.BatchDetailCreateEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.inquiry.InquiryProductSearchVehicleActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.MerchandiselistVO;
import net.velrotia.xmall.vo.VehicleEngineProductVO;
import net.velrotia.xmall.vo.VehicleMakeProductVO;
import net.velrotia.xmall.vo.VehicleModelProductVO;
import net.velrotia.xmall.vo.VehicleTransmissionProductVO;
import net.velrotia.xmall.vo.VehicleYearProductVO;

public class MerchandiseListActivity extends BaseActivity {

    private RelativeLayout ac_merchandise_list_loading; //显示加载进度
    private LinearLayout ac_merchandise_list; //显示商品
    private String TAG = MerchandiseListActivity.class.getSimpleName();
    /**
     * Read from preferences in onCreate with 0 as the default. It is sent as a string in both the
     * list request and the notify request.
     */
    private Long userid;
    private EditText searchEdit;
    private ImageButton backBtn;
    private TextView sell_sort_text; //销量排序
    private TextView price_sort_text;//价格排序
    private ImageView price_up_image;
    private ImageView price_down_image;
    private ImageView sell_up_image;
    private ImageView sell_down_image;
    private ImageView promptText;

    private TextView filtrate_view_text;//筛选文字
    private LinearLayout filtrate_view;
    private LinearLayout price_sort;
    private LinearLayout sell_sort;

    /**
     * 1 means the next sales tap switches to "salesAsc"; 0 means it switches to "salesDesc". It
     * starts at 1 to match the initial productSrot value of "salesDesc".
     */
    private int sell_flag = 1; //销量排序状态
    /**
     * 0 means the next price tap selects "priceAsc"; 1 means it selects "priceDesc". A price tap
     * in state 0 also sets sell_flag to 0, so going back to sales starts at "salesDesc".
     */
    private int price_flag = 0;//价格排序状态
    /**
     * This is the page counter that updateView and showFailureView read. loadData takes the page
     * as a parameter that shadows this field, so callers change the field first and then pass it
     * in.
     */
    private int pageNum = 1;//每次请求+1
    private PullToRefreshListView pull_merchandis_list;
    private ListView listView;
    private List<MerchandiselistVO.ProductList> mList;
    private MerchandiseAdapter merchandiseAdapter;
    private MerchandiseMDCategoryAdapter merchandiseMDCategoryAdapter;
    private MerchandiseMDVehicleAdapter merchandiseMDVehicleAdapter;
    /**
     * True until the first successful response after onCreate or onNewIntent. That response's
     * attribute list is copied into attributelistFrist and becomes the baseline that clear and the
     * group-0 category tap put back.
     */
    private boolean isFirst = true;
    private ProductListCancelBroadcastReciever productListCancelBroadcastReciever;
    private TextView searchTypeText;
    private RelativeLayout searchLayout;
    /**
     * Sent as orderType on every list request. Only the four values set by the sort taps are ever
     * assigned, and it starts at "salesDesc".
     */
    private String productSrot = "salesDesc";
    /**
     * Sent as bizCategoryIds, and only when it is non-empty.
     */
    private String frontCategoryIds;// 前台分类id
    private MenuDrawer mDrawer;
    private LinearLayout itemLayout;
    private LinearLayout itemBlankLayout;
    private RelativeLayout itemToolbar;
    private ListView itemListView;
    private TextView itemText;
    private ImageButton item_back;
    private LinearLayout itemLoadingLayout;

    private LinearLayout vehicleLayout;
    private LinearLayout vehicleBlankLayout;
    private RelativeLayout vehicleToolbar;
    private ListView vehicleListView;
    private TextView vehicleText;
    private ImageButton vehicle_back;

    private LinearLayout categoryLayout;
    private LinearLayout categoryBlankLayout;
    private RelativeLayout categoryToolbar;
    private ExpandableListView categoryListView;
    private TextView categoryText;
    private ImageButton category_back;
    private LinearLayout vehicleLoadingLayout;
    private LinearLayout categoryLoadingLayout;
    private LinearLayout menuLoadingLayout;

    /**
     * The category tree shown in the header and in the category panel. A response that carries a
     * categorylist replaces it. It starts as an empty placeholder, so editCategoryHead can run
     * before any data arrives and simply shows no name.
     */
    private MerchandiselistVO.Attributelist attValueListsCategory;//当前分类数据
    private TextView categoryTitleText;//当前分类的标题
    private TextView categoryNameText;//当前分类的名称

    private LinearLayout menuLayout;//筛选展示页面
    private LinearLayout blandLayout;//透明背景
    private LinearLayout menuBlankLayout;//内容空出的部分
    private RelativeLayout menuToolbar;//头部信息
    private ImageButton menuBack;//头部返回按钮
    private TextView clearMenuText;//清除按钮
    private Button menuSureBtn;//确认按钮
    private ListView menuListView;//筛选部分信息
    private View menuHead;//头部
    private Button menuBuyBtn;//现货购买按钮
    private Button menuBookBtn;//预定按钮
    private Button menuPromotionsBtn;//促销按钮

    private RelativeLayout categoryHeadLayout;
    private LinearLayout categoryView;

    private LinearLayout bottomLayout;
    private TextView submitText;

    private RelativeLayout makeLayout;
    private RelativeLayout modelLayout;
    private RelativeLayout yearLayout;
    private RelativeLayout engineLayout;
    private RelativeLayout transmissionLayout;

    private LinearLayout vehicleNameRealLayout;
    private TextView vehicleNameText;
    private LinearLayout vehicleView;

    private TextView makeNameText;
    private TextView modelNameText;
    private TextView yearNameText;
    private TextView engineNameText;
    private TextView transmissionNameText;

    private Gson gson;
    private LinearLayout menuListLayout;//筛选ListView的布局，用于动态获取数据时，隐藏ListView显示加载图片

    private String sourceType;
    private String searchType;
    private boolean isBatch;
    private TextView cleanMenu;

    private ListView attribute;
    private ListView attribute_item;
    /**
     * The attribute list from the latest product response. Each time the filter panel opens, it is
     * loaded into adapterMenu.
     */
    private List<MerchandiselistVO.Attributelist> attributelist;
    /**
     * The baseline attribute list captured from the first response. clearMenuText and the group-0
     * category tap put it back into the panel.
     */
    private List<MerchandiselistVO.Attributelist> attributelistFrist;
    private MerchandiseMDMenuAdapter adapterMenu;
    private MerchandiseMDItemAdapter adapterItem;
    private MerchandiselistVO.Attributelist itemValueList;
    private ImageButton menu_item_back;

    /**
     * The committed attribute filters, keyed by attribute id. They are turned into attrsJson when
     * the filter panel is confirmed.
     */
    private Map<String, Object> prefrence_map;
    /**
     * The draft filters edited while the panel is open. This same map object is passed to the
     * menu, item and category adapters. The panel code changes it with clear, put and putAll
     * instead of assigning a new map.
     */
    private Map<String, Object> temporary_map;

    private LinearLayout menuClear;
    private ImageButton menu_back;

    /**
     * The committed stock filter: 0 means only buy is selected, 1 means only book, and 2 means
     * both. loadData sends it only when it is 0 or 1, so the value 2 leaves the isReserve
     * parameter out.
     */
    private int isReserve;
    /**
     * The draft stock filter, recomputed by setIsReserve from the two stock buttons. The value 3
     * means neither button is selected, and it blocks the confirm button.
     */
    private int isReservePrefrence;
    /**
     * The JSON sent as attrsJson. It is built from prefrence_map on confirm, or from the
     * parcelable's keys whenever loadData finds them non-null.
     */
    private String attrsJson = "";

    /**
     * The two-level brand tree that getBradnProperty rebuilds. It is shown when the menu row named
     * "品牌" is tapped.
     */
    private MerchandiselistVO.Attributelist attValueListsBrand = new MerchandiselistVO.Attributelist();
    private String typeName;
    private Animation animationOpen;
    private Animation animationClose;
    private Animation animationShow;
    private Animation animationHidden;

    /**
     * The incoming search inputs: keys, category, brand and search key. When the intent has none,
     * an all-null instance takes its place, so the getters below never run on a null object.
     */
    private GoodsListParcelable goodsListParcelable;
    private Long garageId;

    /**
     * True when the launching intent carried a makeId other than -1. It controls whether the
     * vehicle rows appear in the filter head, and onNewIntent sets it to false.
     */
    private boolean isVehicle;
    /**
     * A progress dialog that is shown only while the request in productNotifyData runs.
     */
    private ProgressDialog dialog;
    /**
     * The committed promotion flag, sent on every list request. On confirm it is copied from the
     * selected state of the promotions button.
     */
    private boolean promotions = false;
    private LinearLayout promptLayout;
    private TextView promptShowText;
    /**
     * The draft vehicle that the vehicle panels edit. It is copied from the committed bean each
     * time the filter panel opens or is cleared.
     */
    private ProductVehicleBean productVehicleBeanTemporary;
    /**
     * The committed vehicle that getFitVehicle reads. It is seeded from the intent extras. After
     * every single vehicle pick it is replaced by a copy of the draft, without waiting for
     * confirm.
     */
    private ProductVehicleBean productVehicleBeanPrefrence;
    /**
     * The fitVehicle extra from the intent. loadData sends it only for the "vin" search type, and
     * a non-empty committed vehicle string overwrites it under the same key.
     */
    private String fitVehicle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every step runs inside one try block. An exception from a missing view or extra is
        // printed and caught, which leaves the screen partly set up.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_merchandise_list);
            gson = new Gson();
            goodsListParcelable = this.getIntent().getParcelableExtra("goodsList");
            if (goodsListParcelable == null) {
                goodsListParcelable = new GoodsListParcelable(null, null, null);
            }
            sourceType = getIntent().getStringExtra("questionType");
            searchType = getIntent().getStringExtra("searchType");
            // Batch mode changes how taps behave: a row tap toggles its selection, taps on the
            // search bar are ignored, and the bottom submit bar is shown.
            if (TextUtils.equals(sourceType, "batch")) {
                isBatch = true;
            } else {
                isBatch = false;
            }

            frontCategoryIds = getIntent().getStringExtra("frontCategoryIds");
            typeName = getIntent().getStringExtra("typeName");
            fitVehicle = getIntent().getStringExtra("fitVehicle");

            // Both beans start in the unset state from initBean. The committed bean is then filled
            // from the caller's extras, where a missing id defaults to -1, meaning unset. There is
            // no transmission extra, so the transmission stays -1.
            productVehicleBeanTemporary = initBean();
            productVehicleBeanPrefrence = initBean();
            productVehicleBeanPrefrence.setMakeId(getIntent().getIntExtra("makeId", -1));
            productVehicleBeanPrefrence.setModelId(getIntent().getIntExtra("modelId", -1));
            productVehicleBeanPrefrence.setYear(getIntent().getStringExtra("year"));
            productVehicleBeanPrefrence.setMakeName(getIntent().getStringExtra("makeName"));
            productVehicleBeanPrefrence.setModelName(getIntent().getStringExtra("modelName"));
            productVehicleBeanPrefrence.setEngineId(getIntent().getIntExtra("engineId", -1));
            productVehicleBeanPrefrence.setEngineCapacity(getIntent().getStringExtra("engineCapacity"));
            if (productVehicleBeanPrefrence.getMakeId() == -1) {
                isVehicle = false;
            } else {
                isVehicle = true;
            }

            // Open and close slide the panels in and out. Show and hidden fade the dimmed
            // background that sits behind the filter panel.
            animationOpen = AnimationUtils.loadAnimation(this, R.anim.menu_view_open);
            animationClose = AnimationUtils.loadAnimation(this, R.anim.menu_view_close);
            animationShow = AnimationUtils.loadAnimation(this, R.anim.view_show);
            animationHidden = AnimationUtils.loadAnimation(this, R.anim.view_hidden);
            // If the preferences are missing, both ids become 0, and they are still sent as the
            // string "0".
            userid = PreferenceUtil.getInstance(this).get().getLong("userId", 0);
            garageId = PreferenceUtil.getInstance(this).get().getLong("garageId", 0);

            // initUI must run first, because loadData clears mList, notifies the list adapter and
            // toggles views that initUI creates.
            initUI();
            loadData(pageNum, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reuses this screen for a new search. The stock filter goes back to both, the committed
     * vehicle is cleared, and isFirst is set so the next response becomes the new clearing
     * baseline. The sort order is left as it was, and pageNum restarts at 1.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        goodsListParcelable = intent.getParcelableExtra("goodsList");
        if (goodsListParcelable == null) {
            goodsListParcelable = new GoodsListParcelable(null, null, null);
        }
        searchType = intent.getStringExtra("searchType");
        // The new intent may carry a different searchType, so the search label is recomputed
        // before the reload.
        initKeywordType();
        attrsJson = "";
        isFirst = true;
        isReserve = 2;
        isReservePrefrence = 2;
        productVehicleBeanPrefrence = initBean();
        isVehicle = false;
        // The vehicle name bar stays hidden until a response carries a submodel name.
        vehicleNameRealLayout.setVisibility(View.GONE);
        pageNum = 1;
        loadData(pageNum, true);
        UmengUtil.umengMobclick(this, "", "product_list_page");
    }

    /**
     * Sets the search-type label from searchType. A null value falls back to the keyword label. A
     * non-null value other than "word", "vin" or "part" leaves the current text unchanged.
     */
    private void initKeywordType() {
        if (searchType != null) {
            if (searchType.equals("word")) {
                searchTypeText.setText(R.string.keyword_search_str);
            } else if (searchType.equals("vin")) {
                searchTypeText.setText(R.string.vin_search_str);
            } else if (searchType.equals("part")) {
                searchTypeText.setText(R.string.oem_search_str);
            }
        } else {
            searchTypeText.setText(R.string.keyword_search_str);
        }
    }

    /**
     * Finds and wires every view. It also creates the draft and committed filter maps, the list
     * adapter over mList and the filter adapters, so it must run before any call to loadData.
     */
    private void initUI() {

        // This is the field dialog. Only productNotifyData shows it, while its request is running.
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        vehicleNameRealLayout = (LinearLayout) findViewById(R.id.vehicleNameRealLayout);
        vehicleNameText = (TextView) findViewById(R.id.vehicleNameText);

        searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
        searchTypeText = (TextView) findViewById(R.id.searchTypeText);
        initKeywordType();

        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        submitText = (TextView) findViewById(R.id.submitText);

        // Only batch mode shows the bottom bar. Its submit tap posts the selected items and
        // finishes the screen.
        if (TextUtils.equals(sourceType, "batch")) {
            bottomLayout.setVisibility(View.VISIBLE);
            submitText.setOnClickListener(new SelectButtonOnClickListener());
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new SelectButtonOnClickListener());

        ac_merchandise_list_loading = (RelativeLayout) findViewById(R.id.ac_merchandise_list_loading);
        ac_merchandise_list = (LinearLayout) findViewById(R.id.ac_merchandise_list);
        filtrate_view_text = (TextView) findViewById(R.id.filtrate_view_text);
        // In batch mode, the search bar and the edit box both ignore taps, so the user cannot
        // leave a selection in progress to start a new search.
        searchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.equals(sourceType, "batch")) {
                    toSearchActivity();
                }
            }
        });

        searchEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.equals(sourceType, "batch")) {
                    toSearchActivity();
                }
            }
        });
        sell_sort_text = (TextView) findViewById(R.id.sell_sort_text);
        price_sort_text = (TextView) findViewById(R.id.price_sort_text);
        sell_sort = (LinearLayout) findViewById(R.id.sell_sort);
        price_sort = (LinearLayout) findViewById(R.id.price_sort);
        filtrate_view = (LinearLayout) findViewById(R.id.filtrate_view);

        sell_sort.setOnClickListener(new SelectButtonOnClickListener());
        price_sort.setOnClickListener(new SelectButtonOnClickListener());

        price_up_image = (ImageView) findViewById(R.id.price_up_image);
        price_down_image = (ImageView) findViewById(R.id.price_down_image);
        sell_up_image = (ImageView) findViewById(R.id.sell_up_image);
        sell_down_image = (ImageView) findViewById(R.id.sell_down_image);
        pull_merchandis_list = (PullToRefreshListView) findViewById(R.id.pull_merchandis_list);
        pull_merchandis_list.setPullToRefreshOverScrollEnabled(true);
        // A footer pull asks for the next page and appends it. A header pull restarts at page 1
        // without the full-screen loader, and updateView replaces the rows only when that page
        // arrives. Example: with three pages loaded, a footer pull requests page 4; if it fails,
        // showFailureView sets pageNum back to 3.
        pull_merchandis_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isFooterShown()) {
                    pageNum++;
                    loadData(pageNum, false);
                } else {
                    pageNum = 1;
                    loadData(pageNum, false);
                }

            }


        });
        pull_merchandis_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
            }
        });
        listView = pull_merchandis_list.getRefreshableView();
        registerForContextMenu(listView);
        mList = new ArrayList<MerchandiselistVO.ProductList>();
        merchandiseAdapter = new MerchandiseAdapter(this, mList, isBatch, merchandiseClickListener);
        listView.setAdapter(merchandiseAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Subtracts one so the tapped position maps to an index in mList. This assumes the
                // refreshable list has one header row ahead of the items.
                MerchandiselistVO.ProductList data = mList.get(position - 1);
                // Batch mode only flips the row's selection mark and redraws the list. The submit
                // tap later collects every marked row.
                if (TextUtils.equals(sourceType, "batch")) {
                    if (mList.get(position - 1).isBatchSelect()) {
                        mList.get(position - 1).setBatchSelect(false);
                    } else {
                        mList.get(position - 1).setBatchSelect(true);
                    }
                    merchandiseAdapter.notifyDataSetChanged();
                } else {
                    // The ids go out as strings, and garageId is sent under the "memberId" key.
                    // questionType is added only when the screen was opened with one.
                    Intent intent = new Intent(MerchandiseListActivity.this, ProductDetailActivity.class);
                    intent.putExtra("userID", String.valueOf(userid));
                    intent.putExtra("memberId", String.valueOf(garageId));
                    intent.putExtra("goodsID", data.getProductId());
                    if (sourceType != null) {
                        intent.putExtra("questionType", sourceType);
                    }
                    startActivity(intent);
                    UmengUtil.umengMobclick(MerchandiseListActivity.this, data.getProductName(), "product_list");
                }

            }
        });

        promptText = (ImageView) findViewById(R.id.promptText);
        // Retry from the empty or failure prompt. It reloads the current page with the full
        // loader, which clears mList only when pageNum is 1.
        promptText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                loadData(pageNum, true);
            }
        });

        // The reserve state starts at 2, meaning both stock buttons are selected, so the first
        // request carries no isReserve filter.
        prefrence_map = new HashMap<String, Object>();
        temporary_map = new HashMap<String, Object>();
        isReserve = 2;
        isReservePrefrence = 2;

//		筛选初始化
        menuHead = LayoutInflater.from(MerchandiseListActivity.this).inflate(R.layout.layout_merchandise_menu_head, null);

        // The vehicle rows, the stock and promotion buttons and the category header all live in
        // menuHead, so they are looked up on it instead of on the activity.
        makeLayout = (RelativeLayout) menuHead.findViewById(R.id.makeLayout);
        modelLayout = (RelativeLayout) menuHead.findViewById(R.id.modelLayout);
        yearLayout = (RelativeLayout) menuHead.findViewById(R.id.yearLayout);
        engineLayout = (RelativeLayout) menuHead.findViewById(R.id.engineLayout);
        transmissionLayout = (RelativeLayout) menuHead.findViewById(R.id.transmissionLayout);

        vehicleView = (LinearLayout) menuHead.findViewById(R.id.vehicleView);

        makeNameText = (TextView) menuHead.findViewById(R.id.makeNameText);
        modelNameText = (TextView) menuHead.findViewById(R.id.modelNameText);
        yearNameText = (TextView) menuHead.findViewById(R.id.yearNameText);
        engineNameText = (TextView) menuHead.findViewById(R.id.engineNameText);
        transmissionNameText = (TextView) menuHead.findViewById(R.id.transmissionNameText);

        menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
        menuBlankLayout = (LinearLayout) findViewById(R.id.menuBlankLayout);
        // Tapping the uncovered strip beside a panel closes it without committing anything, just
        // like the panel's back button.
        menuBlankLayout.setOnClickListener(new ProductMenuOnClickListener());
        menuToolbar = (RelativeLayout) findViewById(R.id.menuToolbar);
        // Registering a null listener still makes the toolbar clickable. Taps on it are therefore
        // consumed and do not reach the blank area behind it.
        menuToolbar.setOnClickListener(null);
        menuBack = (ImageButton) findViewById(R.id.menuBack);
        menuBack.setOnClickListener(new ProductMenuOnClickListener());
        clearMenuText = (TextView) findViewById(R.id.clearMenuText);
        clearMenuText.setOnClickListener(new ProductMenuOnClickListener());
        menuSureBtn = (Button) findViewById(R.id.menuSureBtn);
        menuSureBtn.setOnClickListener(new ProductMenuOnClickListener());
        menuListView = (ListView) findViewById(R.id.menuListView);
        // menuHead becomes row 0 of menuListView. This is why the item listener ignores position 0
        // and reads attributes at position minus one.
        menuListView.addHeaderView(menuHead);

        // Reassigned before any adapter receives it. From this point on, the panel code only
        // changes this map in place.
        temporary_map = new HashMap<String, Object>();
        attributelist = new ArrayList<MerchandiselistVO.Attributelist>();
        attributelistFrist = new ArrayList<MerchandiselistVO.Attributelist>();
        adapterMenu = new MerchandiseMDMenuAdapter(this, attributelist, temporary_map);
        menuListView.setAdapter(adapterMenu);
        blandLayout = (LinearLayout) findViewById(R.id.blandLayout);
        menuListLayout = (LinearLayout) findViewById(R.id.menuListLayout);
        menuLoadingLayout = (LinearLayout) findViewById(R.id.menuLoadingLayout);

        itemLayout = (LinearLayout) findViewById(R.id.itemLayout);
        itemBlankLayout = (LinearLayout) findViewById(R.id.itemBlankLayout);
        itemBlankLayout.setOnClickListener(new ProductMenuOnClickListener());
        itemToolbar = (RelativeLayout) findViewById(R.id.itemToolbar);
        itemToolbar.setOnClickListener(null);
        itemText = (TextView) findViewById(R.id.itemText);
        item_back = (ImageButton) findViewById(R.id.item_back);
        item_back.setOnClickListener(new ProductMenuOnClickListener());
        itemListView = (ListView) findViewById(R.id.itemListView);
        itemLoadingLayout = (LinearLayout) findViewById(R.id.itemLoadingLayout);
        // The item and category adapters start on empty placeholder lists with empty titles. They
        // get real data once a menu row or the category header is tapped.
        itemValueList = new MerchandiselistVO.Attributelist();
        itemValueList.setAttValueList(new ArrayList<MerchandiselistVO.AttValueList>());
        itemValueList.setAttributeName("");
        adapterItem = new MerchandiseMDItemAdapter(this, itemValueList, -1, temporary_map);
        itemListView.setAdapter(adapterItem);

        menuListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 0 is the menuHead row, so it is not an attribute.
                if (arg2 < 1) {
                    return;
                }
                // Three routes. The "category" attribute opens the category tree as the server
                // sent it. An attribute named "品牌" opens the two-level brand tree from
                // getBradnProperty instead of its flat values. Any other attribute opens its flat
                // value list in the item panel.
                if (adapterMenu.getItem(arg2 - 1).getAttributeId().equals("category")) {
                    showCategoryListView(adapterMenu.getItem(arg2 - 1));
                } else {
                    if (adapterMenu.getItem(arg2 - 1).getAttributeName().equals("品牌")) {
                        showCategoryListView(attValueListsBrand);
                    } else {
                        itemLayout.startAnimation(animationOpen);
                        itemLayout.setVisibility(View.VISIBLE);

                        itemText.setText(adapterMenu.getItem(arg2 - 1).getAttributeName());
                        adapterItem.editData(adapterMenu.getItem(arg2 - 1));
                    }

                    UmengUtil.umengMobclick(MerchandiseListActivity.this, adapterMenu.getItem(arg2 - 1).getAttributeName(), "product_item");
                }
            }
        });

        itemListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The visibility check ignores taps that arrive once the panel is already hidden.
                // The chosen value id is stored in the draft map under the adapter's key, and the
                // menu redraws to show it. Nothing is committed until confirm.
                if (itemLayout.getVisibility() == View.VISIBLE) {
                    itemLayout.startAnimation(animationClose);
                    itemLayout.setVisibility(View.GONE);

                    MerchandiselistVO.AttValueList attValueList = adapterItem.getItem(arg2);

                    temporary_map.put(adapterItem.getKey(), attValueList.getAttValueId());
                    adapterMenu.notifyDataSetChanged();
                    UmengUtil.umengMobclick(MerchandiseListActivity.this, attValueList.getAttValueName(), "product_item_select");
                }

            }
        });

        vehicleLayout = (LinearLayout) findViewById(R.id.vehicleLayout);
        vehicleBlankLayout = (LinearLayout) findViewById(R.id.vehicleBlankLayout);
        vehicleBlankLayout.setOnClickListener(new ProductMenuOnClickListener());
        vehicleToolbar = (RelativeLayout) findViewById(R.id.vehicleToolbar);
        vehicleText = (TextView) findViewById(R.id.vehicleText);
        vehicle_back = (ImageButton) findViewById(R.id.vehicle_back);
        vehicle_back.setOnClickListener(new ProductMenuOnClickListener());
        vehicleListView = (ListView) findViewById(R.id.vehicleListView);
        vehicleLoadingLayout = (LinearLayout) findViewById(R.id.vehicleLoadingLayout);

        // One adapter is shared by all five vehicle levels. Each get* request clears it, and each
        // update* method refills it and replaces the list's click listener.
        merchandiseMDVehicleAdapter = new MerchandiseMDVehicleAdapter(MerchandiseListActivity.this, new ArrayList<ProductItemBean>());

        categoryLayout = (LinearLayout) findViewById(R.id.categoryLayout);
        categoryBlankLayout = (LinearLayout) findViewById(R.id.categoryBlankLayout);
        categoryBlankLayout.setOnClickListener(new ProductMenuOnClickListener());
        categoryToolbar = (RelativeLayout) findViewById(R.id.categoryToolbar);
        categoryText = (TextView) findViewById(R.id.categoryText);
        category_back = (ImageButton) findViewById(R.id.category_back);
        category_back.setOnClickListener(new ProductMenuOnClickListener());
        categoryListView = (ExpandableListView) findViewById(R.id.categoryListView);
        categoryLoadingLayout = (LinearLayout) findViewById(R.id.categoryLoadingLayout);
        attValueListsCategory = new MerchandiselistVO.Attributelist();
        attValueListsCategory.setAttValueList(new ArrayList<MerchandiselistVO.AttValueList>());
        attValueListsCategory.setAttributeName("");
        merchandiseMDCategoryAdapter = new MerchandiseMDCategoryAdapter(this, attValueListsCategory, temporary_map);
        categoryListView.setAdapter(merchandiseMDCategoryAdapter);
        categoryListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A brand pick only sets the "brand" draft entry. Any other pick is a category
                // change: it drops every draft filter, keeps only the new category id, refreshes
                // the header and fetches that category's attributes, which then replace the menu
                // list.
                MerchandiselistVO.AttValueList childItem = merchandiseMDCategoryAdapter.getChild(groupPosition, childPosition);
                categoryLayout.startAnimation(animationClose);
                categoryLayout.setVisibility(View.GONE);
                if (merchandiseMDCategoryAdapter.getKey().equals("brand")) {
                    temporary_map.put(merchandiseMDCategoryAdapter.getKey(), childItem.getAttValueId());
                    adapterMenu.notifyDataSetChanged();
                } else {
                    temporary_map.clear();
                    temporary_map.put(merchandiseMDCategoryAdapter.getKey(), childItem.getAttValueId());

                    editCategoryHead();
                    getListAttribute(childItem.getAttValueId());
                }
                Logger.i(temporary_map.toString());
                UmengUtil.umengMobclick(MerchandiseListActivity.this, childItem.getAttValueName(), "product_category_select");
                return false;
            }
        });
        categoryListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
                // Group 0 is the "全部" entry. Tapping it closes the panel, clears every draft
                // filter, stores an empty id under the adapter's key and puts the baseline
                // attribute list back. Returning true stops the group from expanding; every other
                // group returns false and expands as usual.
                if (arg2 == 0) {
                    categoryLayout.startAnimation(animationClose);
                    categoryLayout.setVisibility(View.GONE);
                    temporary_map.clear();
                    temporary_map.put(merchandiseMDCategoryAdapter.getKey(), "");
                    adapterMenu.editData(attributelistFrist);
                    editCategoryHead();
                    UmengUtil.umengMobclick(MerchandiseListActivity.this, "全部", "product_category_select");

                    return true;
                }
                return false;
            }
        });
        categoryListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int arg0) {

                // Collapses every other group, so at most one group is open at a time.
                for (int i = 0; i < merchandiseMDCategoryAdapter.getGroupCount(); i++) {
                    if (arg0 != i) {
                        categoryListView.collapseGroup(i);
                    }
                }
            }
        });
        // Removes the default expand arrow from the group rows.
        categoryListView.setGroupIndicator(null);

        menuBuyBtn = (Button) menuHead.findViewById(R.id.menuBuyBtn);
        menuBookBtn = (Button) menuHead.findViewById(R.id.menuBookBtn);
        menuPromotionsBtn = (Button) menuHead.findViewById(R.id.menuPromotionsBtn);

        menuBuyBtn.setOnClickListener(new MenuOnclickListener());
        menuBookBtn.setOnClickListener(new MenuOnclickListener());
        menuPromotionsBtn.setOnClickListener(new MenuOnclickListener());

        categoryHeadLayout = (RelativeLayout) menuHead.findViewById(R.id.categoryHeadLayout);
        categoryTitleText = (TextView) menuHead.findViewById(R.id.categoryTitleText);
        categoryNameText = (TextView) menuHead.findViewById(R.id.categoryNameText);
        categoryView = (LinearLayout) menuHead.findViewById(R.id.categoryView);
        // The category header and its divider stay hidden until a response carries a categorylist.
        categoryHeadLayout.setOnClickListener(new CategoryHeadOnClickListener());
        categoryHeadLayout.setVisibility(View.GONE);
        categoryView.setVisibility(View.GONE);

        promptLayout = (LinearLayout) findViewById(R.id.promptLayout);
        promptShowText = (TextView) findViewById(R.id.promptShowText);

        promptShowText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the vehicle search screen with a fixed set of inquiry extras. Nothing from
                // the current list state is passed along.
                Intent intent = new Intent(MerchandiseListActivity.this, InquiryProductSearchVehicleActivity.class);
                intent.putExtra("inquiryType", "part");
                intent.putExtra("inquiryTypeName", "全车件");
                intent.putExtra("itemMax", -1);
                startActivity(intent);
            }
        });

        UmengUtil.umengMobclick(this, "", "product_list_page");
    }

    /**
     * Sends a notify request for one product; the adapter's per-row button triggers it. The field
     * progress dialog stays up from onStart until onFinish. On success a custom dialog opens; a
     * server refusal or a failure shows a toast instead.
     */
    private void productNotifyData(String productId) {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("pickingCenterId", "1");
        map.put("memberUserId", String.valueOf(userid));
        map.put("productId", productId);
        String url = "https://www.parts-mall.example/api/products/notify.jhtml";

        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>().url(url)
                .method(2).clazz(BaseVO.class).params(map).flag(TAG)
                .setContext(MerchandiseListActivity.this).build();
        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                if (baseVO.isSuccess()) {

                    View view = LayoutInflater.from(MerchandiseListActivity.this).inflate(R.layout.layout_merchandiselist_notify_success, null);
                    // This local dialog shadows the field, so onFinish below still dismisses the
                    // progress dialog and not this one.
                    final Dialog dialog = new AlertDialog.Builder(MerchandiseListActivity.this).create();
                    dialog.show();
                    // The content view is set after show(), once the dialog has built its own
                    // window, so the custom layout replaces the default content.
                    dialog.getWindow().setContentView(view);
                    Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                    WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
                    // Example: a display 1080 pixels wide gives a dialog 864 pixels wide.
                    p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕0.8
                    dialog.getWindow().setAttributes(p);

                } else {
                    Toast.makeText(MerchandiseListActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MerchandiseListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Draws the vehicle rows from the draft vehicle as a cascade. When isVehicle is true the make
     * row is always shown, and each deeper row appears only once the level above it is set. Set
     * values use cor1; the first unset level shows "不限" in cor6, and no rows below it are shown.
     * Example: with make and model set and year "不限", the make, model and year rows show, and the
     * year row reads "不限".
     */
    private void initMenuHead() {
        if (isVehicle) {
            makeLayout.setVisibility(View.VISIBLE);
            modelLayout.setVisibility(View.GONE);
            yearLayout.setVisibility(View.GONE);
            engineLayout.setVisibility(View.GONE);
            transmissionLayout.setVisibility(View.GONE);

            // Listeners are attached to all five rows on every call, hidden rows included.
            makeLayout.setOnClickListener(new VehicleOnClickListener());
            modelLayout.setOnClickListener(new VehicleOnClickListener());
            yearLayout.setOnClickListener(new VehicleOnClickListener());
            engineLayout.setOnClickListener(new VehicleOnClickListener());
            transmissionLayout.setOnClickListener(new VehicleOnClickListener());

            if (productVehicleBeanTemporary.getMakeId() != -1) {
                makeNameText.setTextColor(getResources().getColor(R.color.cor1));
                makeNameText.setText(productVehicleBeanTemporary.getMakeName());
                modelLayout.setVisibility(View.VISIBLE);

                if (productVehicleBeanTemporary.getModelId() != -1) {
                    modelNameText.setTextColor(getResources().getColor(R.color.cor1));
                    modelNameText.setText(productVehicleBeanTemporary.getModelName());
                    yearLayout.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(productVehicleBeanTemporary.getYear()) && !"不限".equals(productVehicleBeanTemporary.getYear())) {
                        yearNameText.setTextColor(getResources().getColor(R.color.cor1));
                        yearNameText.setText(productVehicleBeanTemporary.getYear());

                        engineLayout.setVisibility(View.VISIBLE);
                        if (productVehicleBeanTemporary.getEngineId() != -1) {
                            engineNameText.setTextColor(getResources().getColor(R.color.cor1));
                            engineNameText.setText(productVehicleBeanTemporary.getEngineCapacity());

                            transmissionLayout.setVisibility(View.VISIBLE);
                            if (productVehicleBeanTemporary.getTransmissionId() != -1) {
                                transmissionNameText.setTextColor(getResources().getColor(R.color.cor1));
                                transmissionNameText.setText(productVehicleBeanTemporary.getTransmissionName());
                            } else {
                                transmissionNameText.setTextColor(getResources().getColor(R.color.cor6));
                                transmissionNameText.setText("不限");
                            }
                        } else {
                            engineNameText.setTextColor(getResources().getColor(R.color.cor6));
                            engineNameText.setText("不限");
                        }

                    } else {
                        yearNameText.setTextColor(getResources().getColor(R.color.cor6));
                        yearNameText.setText("不限");
                    }
                } else {
                    modelNameText.setTextColor(getResources().getColor(R.color.cor6));
                    modelNameText.setText("不限");
                }
            } else {
                makeNameText.setTextColor(getResources().getColor(R.color.cor6));
                makeNameText.setText("不限");
            }

        } else {
            makeLayout.setVisibility(View.GONE);
            modelLayout.setVisibility(View.GONE);
            yearLayout.setVisibility(View.GONE);
            engineLayout.setVisibility(View.GONE);
            transmissionLayout.setVisibility(View.GONE);
            vehicleView.setVisibility(View.GONE);
        }
    }

    /**
     * Each vehicle row opens the shared vehicle panel with its own title, clears the old options
     * and fetches the options for that level. The request is filtered by the levels already set in
     * the draft vehicle.
     */
    class VehicleOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.makeLayout:
                    vehicleText.setText("汽车品牌");
                    vehicleLayout.startAnimation(animationOpen);
                    vehicleLayout.setVisibility(View.VISIBLE);

                    merchandiseMDVehicleAdapter.clearData();
                    getListMakes();

                    UmengUtil.umengMobclick(MerchandiseListActivity.this, "商品列表-筛选-车型-品牌", "product_vehicle_make");
                    break;
                case R.id.engineLayout:
                    vehicleText.setText("排量");
                    vehicleLayout.startAnimation(animationOpen);
                    vehicleLayout.setVisibility(View.VISIBLE);

                    merchandiseMDVehicleAdapter.clearData();
                    getListEngines();
                    UmengUtil.umengMobclick(MerchandiseListActivity.this, "商品列表-筛选-车型-排量", "product_vehicle_engine");
                    break;
                case R.id.modelLayout:
                    vehicleText.setText("车型");
                    vehicleLayout.startAnimation(animationOpen);
                    vehicleLayout.setVisibility(View.VISIBLE);

                    merchandiseMDVehicleAdapter.clearData();
                    getListModels();
                    UmengUtil.umengMobclick(MerchandiseListActivity.this, "商品列表-筛选-车型-车型", "product_vehicle_model");
                    break;
                case R.id.transmissionLayout:
                    vehicleText.setText("变速箱");
                    vehicleLayout.startAnimation(animationOpen);
                    vehicleLayout.setVisibility(View.VISIBLE);

                    merchandiseMDVehicleAdapter.clearData();
                    getListTransmissions();
                    UmengUtil.umengMobclick(MerchandiseListActivity.this, "商品列表-筛选-车型-变速箱", "product_vehicle_transmission");
                    break;
                case R.id.yearLayout:
                    vehicleText.setText("年款/型号");
                    vehicleLayout.startAnimation(animationOpen);
                    vehicleLayout.setVisibility(View.VISIBLE);

                    merchandiseMDVehicleAdapter.clearData();
                    getListYears();
                    UmengUtil.umengMobclick(MerchandiseListActivity.this, "商品列表-筛选-车型-年款", "product_vehicle_year");
                    break;
            }
        }
    }

    /**
     * Returns a bean in the unset state: every id is -1, the names and capacity are empty, and the
     * year is "不限". These are the exact values that getFitVehicle and initMenuHead test for.
     */
    private ProductVehicleBean initBean() {
        ProductVehicleBean productVehicleBean = new ProductVehicleBean();

        productVehicleBean.setMakeId(-1);
        productVehicleBean.setModelId(-1);
        productVehicleBean.setEngineId(-1);
        productVehicleBean.setTransmissionId(-1);

        productVehicleBean.setMakeName("");
        productVehicleBean.setModelName("");
        productVehicleBean.setYear("不限");
        productVehicleBean.setEngineCapacity("");
        productVehicleBean.setTransmissionName("");

        return productVehicleBean;
    }

    /**
     * Builds the fitVehicle parameter from the committed vehicle. It joins make, model, year,
     * engine and transmission with hyphens and stops at the first unset level. Example: make 12,
     * model 34, year "2015", engine -1 gives "12-34-2015". A make of -1 gives the empty string,
     * which callers treat as no vehicle filter.
     */
    private String getFitVehicle() {
        String fitVehicle = "";

        if (productVehicleBeanPrefrence.getMakeId() != -1) {
            fitVehicle = fitVehicle + productVehicleBeanPrefrence.getMakeId();

            if (productVehicleBeanPrefrence.getModelId() != -1) {
                fitVehicle = fitVehicle + "-" + productVehicleBeanPrefrence.getModelId();

                if (!TextUtils.isEmpty(productVehicleBeanPrefrence.getYear()) && !"不限".equals(productVehicleBeanPrefrence.getYear())) {
                    fitVehicle = fitVehicle + "-" + productVehicleBeanPrefrence.getYear();

                    if (productVehicleBeanPrefrence.getEngineId() != -1) {
                        fitVehicle = fitVehicle + "-" + productVehicleBeanPrefrence.getEngineId();

                        if (productVehicleBeanPrefrence.getTransmissionId() != -1) {
                            fitVehicle = fitVehicle + "-" + productVehicleBeanPrefrence.getTransmissionId();
                        }
                    }

                }

            }
        }

        return fitVehicle;
    }


    /**
     * Opens the category panel on the given tree and chooses which group to expand. With a draft
     * "category" id, the group that contains it is expanded. Without one, group 1 is expanded;
     * group 0 is the entry that the group click listener treats as a reset. Example: groups [全部,
     * A{x,y}, B{z}] with draft "z" expand group 2.
     */
    private void showCategoryListView(MerchandiselistVO.Attributelist categoryListItem) {
        try {
            categoryLayout.startAnimation(animationOpen);
            categoryLayout.setVisibility(View.VISIBLE);

            categoryText.setText(categoryListItem.getAttributeName());
            merchandiseMDCategoryAdapter.editData(categoryListItem);
            if (!TextUtils.isEmpty((String) temporary_map.get("category"))) {
                int groupPrefrencesition = 0;
                for (int i = 0; i < merchandiseMDCategoryAdapter.getGroupCount(); i++) {
                    if (merchandiseMDCategoryAdapter.getGroup(i) == null) {
                        continue;
                    }
                    if (merchandiseMDCategoryAdapter.getGroup(i).getChildBizList() == null) {
                        continue;
                    }
                    // The break leaves only the inner loop. If the id appears in several groups,
                    // the last of them wins.
                    for (int j = 0; j < merchandiseMDCategoryAdapter.getGroup(i).getChildBizList().size(); j++) {

                        if (merchandiseMDCategoryAdapter.getGroup(i).getChildBizList().get(j).getAttValueId().equals(temporary_map.get("category"))) {
                            groupPrefrencesition = i;
                            break;
                        }
                    }
                }
                //初始化显示分类位置
                for (int i = 0; i < merchandiseMDCategoryAdapter.getGroupCount(); i++) {
                    if (i != groupPrefrencesition) {
                        categoryListView.collapseGroup(i);
                    } else {

                        categoryListView.expandGroup(i);
                    }

                }
            } else {//默认展开第二组
                for (int i = 0; i < merchandiseMDCategoryAdapter.getGroupCount(); i++) {
                    if (i != 1) {
                        categoryListView.collapseGroup(i);
                    } else {
                        categoryListView.expandGroup(i);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Title: loadData
     * @Description: 加载数据
     */
    private void loadData(int pageNum, boolean isForce) {
//		pageNum 第几页
//		isForce 数据是否显示loading界面
        if (goodsListParcelable.getKeys() != null) {
            // When the parcelable carries keys, their JSON replaces attrsJson on every load,
            // including a load that follows a panel confirm.
            attrsJson = gson.toJson(goodsListParcelable.getKeys());
        }

        // Only a forced load of page 1 clears the rows at once and shows the full-screen loader. A
        // pull-down refresh keeps the old rows until updateView replaces them.
        if (pageNum == 1 && isForce == true) {
            if (!mList.isEmpty()) {
                mList.clear();
                merchandiseAdapter.notifyDataSetChanged();
            }
            ac_merchandise_list_loading.setVisibility(View.VISIBLE);
            ac_merchandise_list.setVisibility(View.GONE);
            promptLayout.setVisibility(View.GONE);
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userid", String.valueOf(userid));
        if (goodsListParcelable.getCategoryId() != null) {
            map.put("category", goodsListParcelable.getCategoryId());
        }
        if (goodsListParcelable.getBrandId() != null) {
            map.put("brand", goodsListParcelable.getBrandId());
        }

        // In batch mode typeName is shown as the hint, but a non-null search key overrides it just
        // below.
        if (TextUtils.equals(sourceType, "batch")) {
            searchEdit.setHint(typeName);
        }

        // How the search key is sent depends on searchType. "word" and "part" send it as keyword
        // together with stype. "vin" sends the intent's fitVehicle instead of the key. A null
        // searchType sends only keyword, and any other value sends nothing for the key.
        if (goodsListParcelable.getSearchKey() != null) {
            searchEdit.setHint(goodsListParcelable.getSearchKey());
            if (searchType != null) {
                if (searchType.equals("word")) {
                    map.put("keyword", goodsListParcelable.getSearchKey());
                    map.put("stype", searchType);
                } else if (searchType.equals("vin")) {
                    map.put("fitVehicle", fitVehicle);
                } else if (searchType.equals("part")) {
                    map.put("stype", searchType);
                    map.put("keyword", goodsListParcelable.getSearchKey());
                }
            } else {
                map.put("keyword", goodsListParcelable.getSearchKey());
            }
        }
        if (!TextUtils.isEmpty(frontCategoryIds)) {
            map.put("bizCategoryIds", frontCategoryIds);
        }
        map.put("pageNumber", String.valueOf(pageNum));
        map.put("orderType", productSrot);
        map.put("promotions", promotions);//是否有促销
        map.put("attrsJson", attrsJson);

        // The values 2 (both buttons) and 3 are never sent, so only a one-sided stock choice
        // narrows the results.
        if (isReserve == 0 || isReserve == 1) {
            map.put("isReserve", isReserve);
        }

        // This local variable shadows the fitVehicle field. A non-empty committed vehicle
        // overwrites any fitVehicle that was put above for a "vin" search.
        String fitVehicle = getFitVehicle();
        if (!TextUtils.isEmpty(fitVehicle)) {
            map.put("fitVehicle", fitVehicle);
        }

        Logger.i(map.toString());

        RestRequest<MerchandiselistVO> request = new RestRequest.Builder<MerchandiselistVO>()
                .url("https://www.parts-mall.example/api/products/common_searchlist.jhtml")
                .params(map).method(2).clazz(MerchandiselistVO.class).flag(TAG)
                .setContext(MerchandiseListActivity.this).build();
        request.request(new RestCallback<MerchandiselistVO>() {

            @Override
            public void onStart() {
                // The filter button is disabled while a request is in flight. updataData attaches
                // a new listener once data arrives.
                filtrate_view.setOnClickListener(null);//加载中禁用筛选
            }

            @Override
            public void onSuccess(MerchandiselistVO merchandiselistVO) {
                // A refusal from the server is handled like a network failure, with an added toast
                // that shows the server's message.
                if (merchandiselistVO.isSuccess()) {
                    MerchandiselistVO.ReProduct reProduct = merchandiselistVO.getData();
                    try {
                        updataData(reProduct);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showFailureView();
                    Toast.makeText(MerchandiseListActivity.this, merchandiselistVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                showFailureView();
            }

            @Override
            public void onFinish(Object... objects) {
            }
        });
    }

    /**
     * Ends the pull animation. After a failed next-page load it steps pageNum back, so the next
     * footer pull asks for the same page again. Example: if page 4 fails, pageNum becomes 3, and
     * the following pull raises it back to 4. The prompt appears only when there are no rows to
     * show.
     */
    private void showFailureView() {

        pull_merchandis_list.onRefreshComplete();
        if (pageNum > 1) {
            pageNum--;
        }

        if (ac_merchandise_list_loading.getVisibility() == View.VISIBLE) {
            ac_merchandise_list_loading.setVisibility(View.GONE);
        }

        if (mList.isEmpty()) {
            promptLayout.setVisibility(View.VISIBLE);
        } else {
            promptLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the loader, then shows the prompt only if the list is still empty after a successful
     * response.
     */
    private void showEmptyDataView() {

        if (ac_merchandise_list_loading.getVisibility() == View.VISIBLE) {
            ac_merchandise_list_loading.setVisibility(View.GONE);
        }

        if (mList.isEmpty()) {
            promptLayout.setVisibility(View.VISIBLE);
        } else {
            promptLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @Title: updataData
     * @Description: 更新数据
     */
    private void updataData(MerchandiselistVO.ReProduct reProduct) {

        // The vehicle bar is shown only when the response names a submodel.
        if (!TextUtils.isEmpty(reProduct.getSubmodelName())) {
            vehicleNameRealLayout.setVisibility(View.VISIBLE);
            vehicleNameText.setText(reProduct.getSubmodelName());
        } else {
            vehicleNameRealLayout.setVisibility(View.GONE);
        }
        // The rows are refreshed before the filter data. If a later step throws, onSuccess catches
        // the exception and the new rows stay in place.
        updateView(reProduct.getProductlist(), reProduct.isHasNext());
        // Re-enables the filter button that onStart in loadData disabled.
        filtrate_view.setOnClickListener(new SelectButtonOnClickListener());
//		更新筛选数据
        attributelist = reProduct.getAttributelist();
        getBradnProperty(reProduct);    //	    筛选中品牌属性
        if (reProduct.getCategorylist() != null) {
            categoryHeadLayout.setVisibility(View.VISIBLE);
            categoryView.setVisibility(View.VISIBLE);
            // Replaces the tree used by the header and the category panel, then redraws the header
            // from the current draft map.
            attValueListsCategory = reProduct.getCategorylist();
            editCategoryHead();//显示分类名称
        } else {
            categoryHeadLayout.setVisibility(View.GONE);
            categoryView.setVisibility(View.GONE);
        }

        // Only the first response after onCreate or onNewIntent sets the baseline. The copy is
        // made with clear and addAll, so attributelistFrist stays the same list object.
        if (isFirst == true) {
            isFirst = false;
            attributelistFrist.clear();
            attributelistFrist.addAll(attributelist);
        }

    }

    /**
     * Rebuilds attValueListsBrand as a tree from the attribute named "品牌". A "全部" entry with an
     * empty id comes first. Next come a "品牌件" group holding the values with brandType "1" and an
     * "原厂件" group holding those with brandType "0"; each group is added only when it has children.
     * Values with any other brandType are dropped. Example: A(0), B(1), C(1) give [全部, 品牌件{B, C},
     * 原厂件{A}].
     */
    private void getBradnProperty(MerchandiselistVO.ReProduct reProduct) {
        // With no attributes, the previous brand tree is left as it was.
        if (reProduct.getAttributelist() == null || reProduct.getAttributelist().size() == 0) {
            return;
        }
        List<MerchandiselistVO.AttValueList> listZero = new ArrayList<MerchandiselistVO.AttValueList>();
        List<MerchandiselistVO.Attributelist> attributelist = reProduct.getAttributelist();
        for (int i = 0; i < attributelist.size(); i++) {
            MerchandiselistVO.Attributelist attributelist2 = attributelist.get(i);
            // If several attributes are named "品牌", the last one is used. If none is, the tree
            // holds only the "全部" entry.
            if (attributelist2.getAttributeName().equals("品牌")) {
                listZero = attributelist2.getAttValueList();
            }
        }

        List<MerchandiselistVO.AttValueList> listBrand = new ArrayList<MerchandiselistVO.AttValueList>();
        MerchandiselistVO.AttValueList bandAll = new MerchandiselistVO.AttValueList();
        bandAll.setAttValueId("");
        bandAll.setAttValueName("全部");
        bandAll.setChildBizList(null);
        listBrand.add(bandAll);

        MerchandiselistVO.AttValueList zeroNmae = new MerchandiselistVO.AttValueList();
        List<MerchandiselistVO.AttValueList> zrroChile = new ArrayList<MerchandiselistVO.AttValueList>();
        MerchandiselistVO.AttValueList oneNmae = new MerchandiselistVO.AttValueList();
        List<MerchandiselistVO.AttValueList> oneChile = new ArrayList<MerchandiselistVO.AttValueList>();
        for (int i = 0; i < listZero.size(); i++) {
            MerchandiselistVO.AttValueList valueList = listZero.get(i);

            MerchandiselistVO.AttValueList parametreItem;
            if (valueList.getBrandType().equals("0")) {
                // Children are new copies built from id and name only, so no other fields carry
                // into the tree.
                parametreItem = new MerchandiselistVO.AttValueList(valueList.getAttValueId(), valueList.getAttValueName());
                zrroChile.add(parametreItem);
            } else if (valueList.getBrandType().equals("1")) {

                parametreItem = new MerchandiselistVO.AttValueList(valueList.getAttValueId(), valueList.getAttValueName());
                oneChile.add(parametreItem);
            }
        }

        zeroNmae.setChildBizList(zrroChile);
        zeroNmae.setAttValueName("原厂件");
        oneNmae.setChildBizList(oneChile);
        oneNmae.setAttValueName("品牌件");

        if (oneChile.size() != 0) {
            listBrand.add(oneNmae);
        }
        if (zrroChile.size() != 0) {
            listBrand.add(zeroNmae);
        }
        attValueListsBrand.setAttributeId("brand");
        attValueListsBrand.setAttributeName("品牌");
        attValueListsBrand.setAttValueList(listBrand);
    }

    /**
     * @Title: editCategoryHead
     * @Description: 显示当前分类名称
     */
    private void editCategoryHead() {
        // Shows the tree's title. It then shows either the name of the draft selection in cor1 or,
        // when nothing matches, the name of group 0 in cor6. Example: a draft category "z" inside
        // group 2 shows z's name, while an empty draft shows the first group's name.
        categoryTitleText.setText(attValueListsCategory.getAttributeName());
        List<MerchandiselistVO.AttValueList> attValueList = attValueListsCategory.getAttValueList();
        int groupPrefrencesition = -1;
        int childPrefrencePosition = -1;

        // The draft value is looked up under the tree's own attribute id. The loops never break,
        // so the last group and child whose id matches are the ones used.
        if (!TextUtils.isEmpty((String) temporary_map.get(attValueListsCategory.getAttributeId()))) {

            for (int i = 0; i < attValueList.size(); i++) {
                MerchandiselistVO.AttValueList itemOne = attValueList.get(i);
                if (itemOne == null) {
                    continue;
                }

                if (itemOne.getChildBizList() == null) {
                    continue;
                }
                for (int j = 0; j < itemOne.getChildBizList().size(); j++) {

                    if (temporary_map.get(attValueListsCategory.getAttributeId())
                            .equals(itemOne.getChildBizList().get(j).getAttValueId())) {
                        groupPrefrencesition = i;
                        childPrefrencePosition = j;
                    }
                }
            }
        }

        if (attValueList != null && attValueList.size() > 0) {
            if (groupPrefrencesition != -1) {
                categoryNameText.setText(attValueList.get(groupPrefrencesition).getChildBizList().get(childPrefrencePosition).getAttValueName());
                categoryNameText.setTextColor(getResources().getColor(R.color.cor1));
            } else {
                categoryNameText.setText(attValueList.get(0).getAttValueName());
                categoryNameText.setTextColor(getResources().getColor(R.color.cor6));
            }
        }
    }

    /**
     * Merges a page into mList. Page 1 replaces the rows and switches from the loader to the list;
     * later pages are appended. When hasNext is false only pull-from-start remains, so no footer
     * pull can request a page beyond the last one.
     */
    private void updateView(List<MerchandiselistVO.ProductList> merchandisList, boolean hasNext) {

        // Reads the pageNum field. This is why a header refresh, which resets the field to 1,
        // replaces the rows here and not in loadData.
        if (pageNum == 1) {
            mList.clear();
            ac_merchandise_list_loading.setVisibility(View.GONE);
            ac_merchandise_list.setVisibility(View.VISIBLE);
        }
        // A null or empty page adds no rows, but the adapter, the pull state and the prompt are
        // still refreshed.
        if (merchandisList != null && merchandisList.size() > 0) {

            mList.addAll(merchandisList);
        }
        merchandiseAdapter.notifyDataSetChanged();
        pull_merchandis_list.onRefreshComplete();

        /**
         *  如果还有下一页，那么设置PullToRefreshListVie被下拉或者上拉刷新回调
         */
        if (hasNext == false) {
            pull_merchandis_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pull_merchandis_list.setMode(PullToRefreshBase.Mode.BOTH);

        }
        showEmptyDataView();
    }

    /**
     * Greys every sort arrow and label, the filter label included. Each sort tap then highlights
     * only its own label and arrow.
     */
    private void initArrows() {
        price_up_image.setImageResource(R.drawable.arrows_up_grey);
        price_down_image.setImageResource(R.drawable.arrows_down_grey);
        sell_up_image.setImageResource(R.drawable.arrows_up_grey);
        sell_down_image.setImageResource(R.drawable.arrows_down_grey);

        sell_sort_text.setTextColor(getResources().getColor(R.color.cor6));
        price_sort_text.setTextColor(getResources().getColor(R.color.cor6));
        filtrate_view_text.setTextColor(getResources().getColor(R.color.cor6));

    }

    /**
     * One listener shared by submit, back, both sort buttons and the filter button, dispatched on
     * the view id.
     */
    class SelectButtonOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submitText:
                    try {
                        // Collects every marked row across all loaded pages, posts them in one
                        // BatchDetailCreateEvent on the shared bus and closes the screen.
                        List<MerchandiselistVO.ProductList> list = new ArrayList<>();
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).isBatchSelect()) {
                                list.add(mList.get(i));
                            }
                        }
                        BusProvider.getInstance().post(new BatchDetailCreateEvent(list));
                        finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.backBtn:
                    finish();
                    break;
                case R.id.sell_sort:
                    try {
                        // Sales toggles between descending and ascending, and every switch
                        // restarts at page 1 with the full loader. Only the descending branch
                        // resets price_flag, so a price tap after it starts at "priceAsc".
                        if (sell_flag == 0) {
                            sell_flag = 1;
                            price_flag = 0;
                            initArrows();
                            sell_sort_text.setTextColor(getResources().getColor(R.color.cor1));
                            sell_down_image.setImageResource(R.drawable.arrows_down_red);
                            productSrot = "salesDesc";
                            pageNum = 1;
                            loadData(pageNum, true);
                            UmengUtil.umengMobclick(MerchandiseListActivity.this, "销量倒序", "product_sort");
                        } else if (sell_flag == 1) {
                            sell_flag = 0;
                            initArrows();
                            sell_sort_text.setTextColor(getResources().getColor(R.color.cor1));
                            sell_up_image.setImageResource(R.drawable.arrows_up_red);
                            productSrot = "salesAsc";
                            pageNum = 1;
                            loadData(pageNum, true);
                            UmengUtil.umengMobclick(MerchandiseListActivity.this, "销量正序", "product_sort");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.price_sort:

                    // Price toggles between ascending and descending in the same way. It also sets
                    // sell_flag to 0, so returning to sales starts at "salesDesc".
                    if (price_flag == 0) {
                        price_flag = 1;
                        sell_flag = 0;
                        initArrows();
                        price_sort_text.setTextColor(getResources().getColor(R.color.cor1));
                        price_up_image.setImageResource(R.drawable.arrows_up_red);
                        productSrot = "priceAsc";
                        pageNum = 1;
                        loadData(pageNum, true);
                        UmengUtil.umengMobclick(MerchandiseListActivity.this, "价格正序", "product_sort");
                    } else if (price_flag == 1) {
                        initArrows();
                        price_flag = 0;
                        price_sort_text.setTextColor(getResources().getColor(R.color.cor1));

                        price_down_image.setImageResource(R.drawable.arrows_down_red);
                        productSrot = "priceDesc";
                        pageNum = 1;
                        loadData(pageNum, true);
                        UmengUtil.umengMobclick(MerchandiseListActivity.this, "价格倒序", "product_sort");
                    }


                    break;

                case R.id.filtrate_view:
                    try {
                        // Opening the panel discards any unconfirmed draft: the map, the vehicle
                        // and the stock state are all copied back from the committed values.
                        if (menuLayout.getVisibility() == View.GONE) {

                            temporary_map.clear();
                            temporary_map.putAll(prefrence_map);

                            productVehicleBeanTemporary = new ProductVehicleBean(productVehicleBeanPrefrence);
                            initMenuHead();
                            editCategoryHead();
                            // Set before the button calls, each of which reruns setIsReserve;
                            // after the last call the value matches the committed one. Example:
                            // isReserve is 0 and both buttons are selected. Selecting buy gives 2,
                            // then deselecting book gives 0.
                            isReservePrefrence = isReserve;
                            adapterMenu.editData(attributelist);
                            if (isReservePrefrence == 0) {
                                editSelectButton(menuBuyBtn);
                                editNoSelectButton(menuBookBtn);
                            } else if (isReservePrefrence == 1) {
                                editNoSelectButton(menuBuyBtn);
                                editSelectButton(menuBookBtn);
                            } else if (isReservePrefrence == 2) {
                                editSelectButton(menuBuyBtn);
                                editSelectButton(menuBookBtn);
                            }

                            // Here promotions only changes how the button looks; setIsReserve
                            // ignores this button.
                            if (promotions) {
                                editSelectButton(menuPromotionsBtn);
                            } else {
                                editNoSelectButton(menuPromotionsBtn);
                            }

                            blandLayout.startAnimation(animationShow);
                            blandLayout.setVisibility(View.VISIBLE);
                            menuLayout.startAnimation(animationOpen);
                            menuLayout.setVisibility(View.VISIBLE);

                            UmengUtil.umengMobclick(MerchandiseListActivity.this, "筛选", "product_filter");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Marks a filter button as selected and styles it, then recomputes the draft stock state from
     * the two stock buttons.
     */
    private void editSelectButton(Button button) {
        button.setSelected(true);
        button.setBackgroundResource(R.drawable.btn_filtrate_pressed);
        button.setTextColor(getResources().getColor(R.color.colorPrimary));
        setIsReserve();
    }

    /**
     * The reverse of editSelectButton. It also ends by recomputing the draft stock state.
     */
    private void editNoSelectButton(Button button) {
        button.setSelected(false);
        button.setBackgroundResource(R.drawable.btn_filtrate_normal);
        button.setTextColor(getResources().getColor(R.color.cor6));
        setIsReserve();
    }

    /**
     * Maps the two stock buttons to the draft value: both selected gives 2, buy only gives 0, book
     * only gives 1, and neither gives 3.
     */
    private void setIsReserve() {
        if (menuBuyBtn.isSelected() && menuBookBtn.isSelected()) {
            isReservePrefrence = 2;
        } else {
            if (menuBuyBtn.isSelected()) {
                isReservePrefrence = 0;
            } else if (menuBookBtn.isSelected()) {
                isReservePrefrence = 1;
            } else {
                isReservePrefrence = 3;
            }
        }
    }

    /**
     * Per-row callback from MerchandiseAdapter. Its position indexes mList directly, without the
     * header offset that the row tap uses.
     */
    private MerchandiseAdapter.MerchandiseClickListener merchandiseClickListener = new MerchandiseAdapter.MerchandiseClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            productNotifyData(mList.get(position).getProductId());

        }
    };


    private void initMenu(boolean isShow) {

        if (menuHead == null) {
            menuHead = LayoutInflater.from(MerchandiseListActivity.this).inflate(R.layout.layout_merchandise_menu_head, null);
            menuBuyBtn = (Button) menuHead.findViewById(R.id.menuBuyBtn);
            menuBookBtn = (Button) menuHead.findViewById(R.id.menuBookBtn);
            menuBuyBtn.setOnClickListener(new MenuOnclickListener());
            menuBookBtn.setOnClickListener(new MenuOnclickListener());

        }
        if (isShow == false) {
            temporary_map = new HashMap<String, Object>(prefrence_map);
            isReservePrefrence = isReserve;
            switch (isReservePrefrence) {
                case 0:
                    editSelectButton(menuBuyBtn);
                    editNoSelectButton(menuBookBtn);
                    break;
                case 1:
                    editNoSelectButton(menuBuyBtn);
                    editSelectButton(menuBookBtn);
                    break;
                case 2:
                    editSelectButton(menuBuyBtn);
                    editSelectButton(menuBookBtn);
                    break;
            }
        }

        mDrawer.setMenuView(R.layout.activity_merchandise_list_menudrawer_main);//打开侧边栏，入口
        attribute = (ListView) mDrawer.getMenuView().findViewById(R.id.attribute);
        adapterMenu = new MerchandiseMDMenuAdapter(this, attributelist, temporary_map);
        attribute.setAdapter(adapterMenu);

        attribute.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int index, long arg3) {
                mDrawer.setMenuView(R.layout.activity_merchandise_list_menudrawer_item);
                TextView titleText = (TextView) mDrawer.getMenuView().findViewById(R.id.titleText);

                titleText.setText(attributelist.get(index).getAttributeName());
                attribute_item = (ListView) mDrawer.getMenuView().findViewById(R.id.attribute_item);
                adapterItem = new MerchandiseMDItemAdapter(MerchandiseListActivity.this, attributelist.get(index), -1, temporary_map);
                attribute_item.setAdapter(adapterItem);

                attribute_item.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        temporary_map.put(attributelist.get(index).getAttributeId(), attributelist.get(index).getAttValueList().get(position).getAttValueId());
                        initMenu(true);
                    }
                });
                menu_item_back = (ImageButton) mDrawer.getMenuView().findViewById(R.id.menu_item_back);
                menu_item_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initMenu(true);
                    }
                });

                mDrawer.openMenu();//打开侧边栏，目录
            }
        });
        menu_back = (ImageButton) mDrawer.getMenuView().findViewById(R.id.menu_back);
        menu_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeMenu();
            }
        });

        menuClear = (LinearLayout) mDrawer.getMenuView().findViewById(R.id.menuClear);
        menuClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeMenu();
            }
        });

        cleanMenu = (TextView) mDrawer.getMenuView().findViewById(R.id.cleanMenu);
        cleanMenu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                temporary_map.clear();
                adapterMenu.notifyDataSetChanged();
            }
        });
        Button sureBtn = (Button) mDrawer.getMenuView().findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isReservePrefrence == 3) {
                    Toast.makeText(MerchandiseListActivity.this, "请选择现货还是预定", Toast.LENGTH_SHORT).show();
                    return;
                }
                prefrence_map = new HashMap<String, Object>(temporary_map);

                temporary_map = new HashMap<String, Object>();
                mDrawer.closeMenu();
                attrsJson = gson.toJson(prefrence_map);
                pageNum = 1;
                isReserve = isReservePrefrence;
                loadData(pageNum, true);
            }
        });
        mDrawer.openMenu();//打开侧边栏，目录
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes only the topmost open panel, checked in the order item, category, vehicle,
        // filter, and returns false without finishing. When no panel is open, the default back
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (itemLayout.getVisibility() == View.VISIBLE) {
                itemLayout.startAnimation(animationClose);
                itemLayout.setVisibility(View.GONE);
            } else if (categoryLayout.getVisibility() == View.VISIBLE) {
                categoryLayout.startAnimation(animationClose);
                categoryLayout.setVisibility(View.GONE);
            } else if (vehicleLayout.getVisibility() == View.VISIBLE) {
                vehicleLayout.startAnimation(animationClose);
                vehicleLayout.setVisibility(View.GONE);
            } else if (menuLayout.getVisibility() == View.VISIBLE) {
                menuLayout.startAnimation(animationClose);
                menuLayout.setVisibility(View.GONE);
                blandLayout.startAnimation(animationHidden);
                blandLayout.setVisibility(View.GONE);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }


        return false;

    }

    /**
     * Passes the current search key as a String under "goodsList", plus the search type, which
     * defaults to "word".
     */
    private void toSearchActivity() {
        Intent intent = new Intent(this, SearchActivity.class);
        if (goodsListParcelable.getSearchKey() != null) {
            intent.putExtra("goodsList", goodsListParcelable.getSearchKey());
        }
        if (searchType != null) {
            intent.putExtra("searchType", searchType);
        } else {
            intent.putExtra("searchType", "word");
        }
        startActivity(intent);
        UmengUtil.umengMobclick(this, "搜索-商品列表界面", "search_productlist");

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, and the super call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles a stock or promotion button. Stock toggles update the draft stock state through
     * setIsReserve, and nothing is sent until the panel is confirmed.
     */
    class MenuOnclickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menuBuyBtn:
                    if (menuBuyBtn.isSelected()) {
                        editNoSelectButton(menuBuyBtn);
                    } else {
                        editSelectButton(menuBuyBtn);
                    }


                    break;
                case R.id.menuBookBtn:
                    if (menuBookBtn.isSelected()) {
                        editNoSelectButton(menuBookBtn);
                    } else {
                        editSelectButton(menuBookBtn);
                    }

                    break;
                case R.id.menuPromotionsBtn:
                    if (menuPromotionsBtn.isSelected()) {
                        editNoSelectButton(menuPromotionsBtn);
                    } else {
                        editSelectButton(menuPromotionsBtn);
                    }

                    break;

                default:
                    break;
            }

        }

    }


    /**
     * The header opens the category tree from the last product response, with the draft
     * selection's group expanded.
     */
    class CategoryHeadOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.categoryHeadLayout:
                    showCategoryListView(attValueListsCategory);
                    UmengUtil.umengMobclick(MerchandiseListActivity.this, "分类", "product_category");
                    break;
            }
        }

    }


    /**
     * Close, clear and confirm actions for the filter, item, category and vehicle panels.
     */
    class ProductMenuOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vehicle_back:
                    vehicleLayout.startAnimation(animationClose);
                    vehicleLayout.setVisibility(View.GONE);
                    break;
                case R.id.categoryBlankLayout:
                    categoryLayout.startAnimation(animationClose);
                    categoryLayout.setVisibility(View.GONE);
                    break;
                case R.id.vehicleBlankLayout:
                    if (vehicleLayout.getVisibility() == View.VISIBLE) {
                        vehicleLayout.startAnimation(animationClose);
                        vehicleLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.item_back:
                    if (itemLayout.getVisibility() == View.VISIBLE) {
                        itemLayout.startAnimation(animationClose);
                        itemLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.itemBlankLayout:
                    if (itemLayout.getVisibility() == View.VISIBLE) {
                        itemLayout.startAnimation(animationClose);
                        itemLayout.setVisibility(View.GONE);
                    }
                    break;

                case R.id.category_back:
                    categoryLayout.startAnimation(animationClose);
                    categoryLayout.setVisibility(View.GONE);
                    break;
                case R.id.menuBack:
                    // Back from the filter panel redraws the menu and closes it without
                    // committing. The draft is overwritten the next time the panel opens.
                    if (menuLayout.getVisibility() == View.VISIBLE) {
                        adapterMenu.notifyDataSetChanged();
                        menuLayout.startAnimation(animationClose);
                        menuLayout.setVisibility(View.GONE);
                        blandLayout.startAnimation(animationHidden);
                        blandLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.menuBlankLayout:
                    if (menuLayout.getVisibility() == View.VISIBLE) {
                        menuLayout.startAnimation(animationClose);
                        menuLayout.setVisibility(View.GONE);
                        blandLayout.startAnimation(animationHidden);
                        blandLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.menuSureBtn:
                    // Refuses to confirm while both stock buttons are off.
                    if (isReservePrefrence == 3) {
                        Toast.makeText(MerchandiseListActivity.this, "请选择现货还是预定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    menuLayout.startAnimation(animationClose);
                    menuLayout.setVisibility(View.GONE);
                    blandLayout.startAnimation(animationHidden);
                    blandLayout.setVisibility(View.GONE);
                    // Commits in this order: the draft map goes into prefrence_map, the draft is
                    // cleared in place, attrsJson is rebuilt, then the stock, promotion and
                    // vehicle state are committed and page 1 is reloaded. Example: a draft
                    // {"brand": "17"} becomes attrsJson {"brand":"17"}.
                    prefrence_map.clear();
                    prefrence_map.putAll(temporary_map);

                    temporary_map.clear();
                    attrsJson = gson.toJson(prefrence_map);
                    pageNum = 1;
                    isReserve = isReservePrefrence;
                    promotions = menuPromotionsBtn.isSelected();

                    // Each vehicle pick has already copied the draft into this bean, and panel
                    // open and clear copy it back, so both beans hold the same values here.
                    productVehicleBeanPrefrence = new ProductVehicleBean(productVehicleBeanTemporary);

                    loadData(pageNum, true);
                    break;

                case R.id.clearMenuText:
                    // Clear drops the draft filters and restores the baseline attribute list. The
                    // vehicle is restored from the committed bean, which already holds every
                    // vehicle pick.
                    temporary_map.clear();
                    adapterMenu.editData(attributelistFrist);

                    productVehicleBeanTemporary = new ProductVehicleBean(productVehicleBeanPrefrence);
                    initMenuHead();
                    editCategoryHead();
                    break;
            }
        }


    }

    @Override
    public void onStart() {
        // The null check registers the receiver only once, even across repeated starts of the
        // activity. It is unregistered in onDestroy.
        if (productListCancelBroadcastReciever == null) {
            productListCancelBroadcastReciever = new ProductListCancelBroadcastReciever();
            IntentFilter filter = new IntentFilter();
            filter.addAction("velrotia.xmall.wenda.add.product");
            registerReceiver(productListCancelBroadcastReciever, filter, null, null);
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(productListCancelBroadcastReciever);
        super.onDestroy();
    }

    /**
     * Closes this screen when a broadcast with the registered action arrives.
     */
    public class ProductListCancelBroadcastReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            finish();

        }

    }

    // 车型数据
    private void getListMakes() {
        // Fetches the list of makes. Every vehicle request shows the loader on start and restores
        // the list on finish, whether it succeeded or failed.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("isUsedaa", 1);
        Logger.i(map.toString());
        RestRequest<VehicleMakeProductVO> request = new RestRequest.Builder<VehicleMakeProductVO>()
                .url("https://www.parts-mall.example/api/shop/vehicle/listMakes.jhtml")
                .method(2)
                .params(map)
                .clazz(VehicleMakeProductVO.class).flag(TAG)
                .setContext(this).build();
        request.request(new RestCallback<VehicleMakeProductVO>() {

            @Override
            public void onStart() {
                vehicleLoadingLayout.setVisibility(View.VISIBLE);
                vehicleListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(VehicleMakeProductVO vehicleMakeProductVO) {
                if (vehicleMakeProductVO.isSuccess()) {
                    updateListMakes(vehicleMakeProductVO.getData());
                } else {
                    Toast.makeText(MerchandiseListActivity.this, vehicleMakeProductVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MerchandiseListActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                vehicleLoadingLayout.setVisibility(View.GONE);
                vehicleListView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Each make is shown as its pinyin initial, a hyphen and its name, e.g. "B-Name", and that
     * combined text becomes the draft make name. A pick resets model, year, engine and
     * transmission, commits a copy at once, redraws the head and closes the panel.
     */
    private void updateListMakes(List<VehicleMakeProductVO.VehicleMakeProduct> makes) {
        List<ProductItemBean> list = new ArrayList<>();
        for (int i = 0; i < makes.size(); i++) {
            VehicleMakeProductVO.VehicleMakeProduct make = makes.get(i);
            ProductItemBean productItemBean = new ProductItemBean();
            productItemBean.setId(make.getId());
            productItemBean.setName(make.getPinyinInitial() + "-" + make.getName());
            list.add(productItemBean);
        }
        // The current draft make id is passed along with the new list.
        merchandiseMDVehicleAdapter.editData(list, productVehicleBeanTemporary.getMakeId(), null);
        vehicleListView.setAdapter(merchandiseMDVehicleAdapter);
        vehicleListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductItemBean productItemBean = merchandiseMDVehicleAdapter.getItem(position);

                productVehicleBeanTemporary.setMakeId(productItemBean.getId());
                productVehicleBeanTemporary.setMakeName(productItemBean.getName());
                productVehicleBeanTemporary.setModelId(-1);
                productVehicleBeanTemporary.setModelName("");
                productVehicleBeanTemporary.setYear("不限");
                productVehicleBeanTemporary.setEngineId(-1);
                productVehicleBeanTemporary.setEngineCapacity("");
                productVehicleBeanTemporary.setTransmissionId(-1);
                productVehicleBeanTemporary.setTransmissionName("");

                productVehicleBeanPrefrence = new ProductVehicleBean(productVehicleBeanTemporary);

                initMenuHead();

                vehicleLayout.startAnimation(animationClose);
                vehicleLayout.setVisibility(View.GONE);
                UmengUtil.umengMobclick(MerchandiseListActivity.this, productItemBean.getName(), "product_vehicle_make_select");
            }
        });
    }

    /**
     * Needs the draft make id, so the model row can only be reached after a make has been picked.
     */
    private void getListModels() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("isUsedaa", 1);
        map.put("makeId", productVehicleBeanTemporary.getMakeId());
        Logger.i(map.toString());

        RestRequest<VehicleModelProductVO> request = new RestRequest.Builder<VehicleModelProductVO>()
                .url("https://www.parts-mall.example/api/shop/vehicle/listModels.jhtml")
                .method(2)
                .params(map)
                .clazz(VehicleModelProductVO.class).flag(TAG)
                .setContext(this).build();
        request.request(new RestCallback<VehicleModelProductVO>() {

            @Override
            public void onStart() {
                vehicleLoadingLayout.setVisibility(View.VISIBLE);
                vehicleListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(VehicleModelProductVO vehicleModelProductVO) {
                if (vehicleModelProductVO.isSuccess()) {
                    updateListModel(vehicleModelProductVO.getData());
                } else {
                    Toast.makeText(MerchandiseListActivity.this, vehicleModelProductVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MerchandiseListActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                vehicleLoadingLayout.setVisibility(View.GONE);
                vehicleListView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The first model keeps its bare name; every later one is prefixed with its manufacturer in
     * brackets, e.g. "[Maker]Model". A pick keeps the make and resets the year and every level
     * below it.
     */
    private void updateListModel(List<VehicleModelProductVO.VehicleModelProduct> models) {
        List<ProductItemBean> list = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            VehicleModelProductVO.VehicleModelProduct model = models.get(i);
            ProductItemBean productItemBean = new ProductItemBean();
            productItemBean.setId(model.getId());
            if (i == 0) {
                productItemBean.setName(model.getName());
            } else {
                productItemBean.setName("[" + model.getManufacturer() + "]" + model.getName());
            }
            list.add(productItemBean);
        }
        merchandiseMDVehicleAdapter.editData(list, productVehicleBeanTemporary.getModelId(), null);
        vehicleListView.setAdapter(merchandiseMDVehicleAdapter);
        vehicleListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductItemBean productItemBean = merchandiseMDVehicleAdapter.getItem(position);

                productVehicleBeanTemporary.setModelId(productItemBean.getId());
                productVehicleBeanTemporary.setModelName(productItemBean.getName());
                productVehicleBeanTemporary.setYear("不限");
                productVehicleBeanTemporary.setEngineId(-1);
                productVehicleBeanTemporary.setEngineCapacity("");
                productVehicleBeanTemporary.setTransmissionId(-1);
                productVehicleBeanTemporary.setTransmissionName("");

                productVehicleBeanPrefrence = new ProductVehicleBean(productVehicleBeanTemporary);

                initMenuHead();

                vehicleLayout.startAnimation(animationClose);
                vehicleLayout.setVisibility(View.GONE);
                UmengUtil.umengMobclick(MerchandiseListActivity.this, productItemBean.getName(), "product_vehicle_model_select");
            }
        });
    }

    /**
     * Asks for the years of the draft make and model.
     */
    private void getListYears() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("makeId", productVehicleBeanTemporary.getMakeId());
        map.put("modelId", productVehicleBeanTemporary.getModelId());
        Logger.i(map.toString());
        RestRequest<VehicleYearProductVO> request = new RestRequest.Builder<VehicleYearProductVO>()
                .url("https://www.parts-mall.example/api/shop/vehicle/listYears.jhtml")
                .method(2)
                .params(map)
                .clazz(VehicleYearProductVO.class).flag(TAG)
                .setContext(this).build();
        request.request(new RestCallback<VehicleYearProductVO>() {

            @Override
            public void onStart() {
                vehicleLoadingLayout.setVisibility(View.VISIBLE);
                vehicleListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(VehicleYearProductVO vehicleYearProductVO) {
                if (vehicleYearProductVO.isSuccess()) {
                    updateListYear(vehicleYearProductVO.getData());
                } else {
                    Toast.makeText(MerchandiseListActivity.this, vehicleYearProductVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MerchandiseListActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                vehicleLoadingLayout.setVisibility(View.GONE);
                vehicleListView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Years carry no id, so the draft year is set from the row text, and the adapter receives the
     * draft year instead of an id. A pick resets the engine and the transmission.
     */
    private void updateListYear(List<VehicleYearProductVO.VehicleYearProduct> years) {
        List<ProductItemBean> list = new ArrayList<>();
        for (int i = 0; i < years.size(); i++) {
            VehicleYearProductVO.VehicleYearProduct year = years.get(i);
            ProductItemBean productItemBean = new ProductItemBean();
            productItemBean.setName(year.getYear());
            list.add(productItemBean);
        }
        merchandiseMDVehicleAdapter.editData(list, null, productVehicleBeanTemporary.getYear());
        vehicleListView.setAdapter(merchandiseMDVehicleAdapter);
        vehicleListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductItemBean productItemBean = merchandiseMDVehicleAdapter.getItem(position);

                productVehicleBeanTemporary.setYear(productItemBean.getName());
                productVehicleBeanTemporary.setEngineId(-1);
                productVehicleBeanTemporary.setEngineCapacity("");
                productVehicleBeanTemporary.setTransmissionId(-1);
                productVehicleBeanTemporary.setTransmissionName("");

                productVehicleBeanPrefrence = new ProductVehicleBean(productVehicleBeanTemporary);

                initMenuHead();

                vehicleLayout.startAnimation(animationClose);
                vehicleLayout.setVisibility(View.GONE);
                UmengUtil.umengMobclick(MerchandiseListActivity.this, productItemBean.getName(), "product_vehicle_year_select");
            }
        });
    }

    /**
     * The engine list depends only on model and year, not on the make id.
     */
    private void getListEngines() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("modelId", productVehicleBeanTemporary.getModelId());
        map.put("year", productVehicleBeanTemporary.getYear());
        Logger.i(map.toString());
        RestRequest<VehicleEngineProductVO> request = new RestRequest.Builder<VehicleEngineProductVO>()
                .url("https://www.parts-mall.example/api/shop/vehicle/listEngines.jhtml")
                .method(2)
                .params(map)
                .clazz(VehicleEngineProductVO.class).flag(TAG)
                .setContext(this).build();
        request.request(new RestCallback<VehicleEngineProductVO>() {

            @Override
            public void onStart() {
                vehicleLoadingLayout.setVisibility(View.VISIBLE);
                vehicleListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(VehicleEngineProductVO vehicleEngineProductVO) {
                if (vehicleEngineProductVO.isSuccess()) {
                    updateListEngine(vehicleEngineProductVO.getData());
                } else {
                    Toast.makeText(MerchandiseListActivity.this, vehicleEngineProductVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MerchandiseListActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                vehicleLoadingLayout.setVisibility(View.GONE);
                vehicleListView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The engine row shows the capacity text, and the bean stores engineId together with that
     * text. A pick clears the transmission.
     */
    private void updateListEngine(List<VehicleEngineProductVO.VehicleEngineProduct> engines) {
        List<ProductItemBean> list = new ArrayList<>();
        for (int i = 0; i < engines.size(); i++) {
            VehicleEngineProductVO.VehicleEngineProduct engine = engines.get(i);
            ProductItemBean productItemBean = new ProductItemBean();
            productItemBean.setId(engine.getEngineId());
            productItemBean.setName(engine.getCapacity());
            list.add(productItemBean);
        }
        merchandiseMDVehicleAdapter.editData(list, productVehicleBeanTemporary.getEngineId(), null);
        vehicleListView.setAdapter(merchandiseMDVehicleAdapter);
        vehicleListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductItemBean productItemBean = merchandiseMDVehicleAdapter.getItem(position);

                productVehicleBeanTemporary.setEngineId(productItemBean.getId());
                productVehicleBeanTemporary.setEngineCapacity(productItemBean.getName());
                productVehicleBeanTemporary.setTransmissionId(-1);
                productVehicleBeanTemporary.setTransmissionName("");

                productVehicleBeanPrefrence = new ProductVehicleBean(productVehicleBeanTemporary);

                initMenuHead();

                vehicleLayout.startAnimation(animationClose);
                vehicleLayout.setVisibility(View.GONE);
                UmengUtil.umengMobclick(MerchandiseListActivity.this, productItemBean.getName(), "product_vehicle_engine_select");
            }
        });
    }

    /**
     * The transmission options depend on model, year and engine.
     */
    private void getListTransmissions() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("modelId", productVehicleBeanTemporary.getModelId());
        map.put("year", productVehicleBeanTemporary.getYear());
        map.put("engineId", productVehicleBeanTemporary.getEngineId());
        Logger.i(map.toString());
        RestRequest<VehicleTransmissionProductVO> request = new RestRequest.Builder<VehicleTransmissionProductVO>()
                .url("https://www.parts-mall.example/api/shop/vehicle/listTransmissions.jhtml")
                .method(2)
                .params(map)
                .clazz(VehicleTransmissionProductVO.class).flag(TAG)
                .setContext(this).build();
        request.request(new RestCallback<VehicleTransmissionProductVO>() {

            @Override
            public void onStart() {
                vehicleLoadingLayout.setVisibility(View.VISIBLE);
                vehicleListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(VehicleTransmissionProductVO vehicleTransmissionProductVO) {
                if (vehicleTransmissionProductVO.isSuccess()) {
                    updateListTransmission(vehicleTransmissionProductVO.getData());
                } else {
                    Toast.makeText(MerchandiseListActivity.this, vehicleTransmissionProductVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MerchandiseListActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                vehicleLoadingLayout.setVisibility(View.GONE);
                vehicleListView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Transmission is the last level, so a pick here resets nothing below it.
     */
    private void updateListTransmission(List<VehicleTransmissionProductVO.VehicleTransmissionProduct> transmissions) {
        List<ProductItemBean> list = new ArrayList<>();
        for (int i = 0; i < transmissions.size(); i++) {
            VehicleTransmissionProductVO.VehicleTransmissionProduct transmission = transmissions.get(i);
            ProductItemBean productItemBean = new ProductItemBean();
            productItemBean.setId(transmission.getTransmissionId());
            productItemBean.setName(transmission.getName());
            list.add(productItemBean);
        }
        merchandiseMDVehicleAdapter.editData(list, productVehicleBeanTemporary.getTransmissionId(), null);
        vehicleListView.setAdapter(merchandiseMDVehicleAdapter);
        vehicleListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductItemBean productItemBean = merchandiseMDVehicleAdapter.getItem(position);

                productVehicleBeanTemporary.setTransmissionId(productItemBean.getId());
                productVehicleBeanTemporary.setTransmissionName(productItemBean.getName());

                productVehicleBeanPrefrence = new ProductVehicleBean(productVehicleBeanTemporary);

                initMenuHead();

                vehicleLayout.startAnimation(animationClose);
                vehicleLayout.setVisibility(View.GONE);
                UmengUtil.umengMobclick(MerchandiseListActivity.this, productItemBean.getName(), "product_vehicle_transmission_select");
            }
        });
    }

//	分类数据

    /**
     * @Title: getListAttribute
     * @Description: 按分类获取筛选属性
     */
    private void getListAttribute(String categoryId) {
        // Asks for the attribute list of one category, narrowed by the committed vehicle when one
        // is set.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("categoryId", categoryId);
        if (!TextUtils.isEmpty(getFitVehicle())) {
            map.put("fitVehicle", getFitVehicle());
        }
        Logger.i(map.toString());

        RestRequest<MerchandiselistVO> request = new RestRequest.Builder<MerchandiselistVO>()
                .url("https://www.parts-mall.example/api/products/findAttributeByCategory.jhtml")
                .params(map)
                .method(2)
                .clazz(MerchandiselistVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<MerchandiselistVO>() {

            @Override
            public void onStart() {
                // While the attributes load, the menu list is hidden behind a loader.
                menuListLayout.setVisibility(View.GONE);
                menuLoadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(MerchandiselistVO merchandiselistVO) {
                if (merchandiselistVO.isSuccess()) {
                    // The brand tree is rebuilt from this response before the menu list is
                    // replaced, so the "品牌" row opens the brands of the new category.
                    getBradnProperty(merchandiselistVO.getData());        //	    筛选中品牌属性
                    updateAttrbute(merchandiselistVO.getData().getAttributelist());
                } else {
                    Toast.makeText(MerchandiseListActivity.this, merchandiselistVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MerchandiseListActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                menuListLayout.setVisibility(View.VISIBLE);
                menuLoadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Replaces only the list shown in the panel. The attributelist field and the baseline keep the
     * values from the last product response.
     */
    private void updateAttrbute(List<MerchandiselistVO.Attributelist> attributelistChild) {

        adapterMenu.editData(attributelistChild);
        adapterMenu.notifyDataSetChanged();
    }

}
