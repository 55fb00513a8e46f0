/*
 * Shows search results in two tabs: a paged, pull-to-refresh product list and a paged shop list,
 * queried from the server with the category, brand and vehicle conditions from the launch extras.
 * onCreate stores those extras, initUI binds the views and listeners, and then loadData and
 * initShopData fetch the first page of each tab. The filter panel edits pending state: attribute
 * picks in temporary_map reach prefrence_map only on confirm, while each vehicle pick replaces
 * productVehicleBeanPrefrence at once. The vehicle picker walks make, model, year, engine and
 * transmission, fetching each level and resetting the levels below it. With sourceType "batch",
 * row taps toggle selections that the submit handler posts on the event bus.
 */
package net.velrotia.xmall.ui.product;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.adapter.MerchandiseAdapter;
import net.velrotia.xmall.adapter.MerchandiseMDCategoryAdapter;
import net.velrotia.xmall.adapter.MerchandiseMDItemAdapter;
import net.velrotia.xmall.adapter.MerchandiseMDMenuAdapter;
import net.velrotia.xmall.adapter.MerchandiseMDVehicleAdapter;
import net.velrotia.xmall.bean.GoodsListParcelable;
import net.velrotia.xmall.bean.ProductItemBean;
import net.velrotia.xmall.bean.ProductVehicleBean;
import net.velrotia.xmall.constants.ConstUtil;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.BatchDetailCreateEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.inquiry.InquiryTypeActivity;
import net.velrotia.xmall.ui.message.MessageActivity;
import net.velrotia.xmall.ui.shop.ShopHomeActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.TencentMessageNumUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.MerchandiselistVO;
import net.velrotia.xmall.vo.ShopListVO;
import net.velrotia.xmall.vo.VehicleEngineProductVO;
import net.velrotia.xmall.vo.VehicleMakeProductVO;
import net.velrotia.xmall.vo.VehicleModelProductVO;
import net.velrotia.xmall.vo.VehicleTransmissionProductVO;
import net.velrotia.xmall.vo.VehicleYearProductVO;

/**
 * 商铺 商品查询列表
 */
public class ProductAndShopListActivity extends BaseActivity {
    /**
     * Passed as the flag of each RestRequest built in this activity, so every request started here
     * carries the same tag.
     */
    private String TAG = ProductAndShopListActivity.class.getSimpleName();
    private Context context;
    private Gson gson;

    private View viewPop;
    private LinearLayout toHomeBtn;
    private RelativeLayout toMessageBtn;
    private ImageButton moreBtn;
    private PopupWindow popupWindow;
    private ImageView noticeImg; //有通知的小红点
    /**
     * Read from preferences with a default of 0 and sent to the server as a string, so a missing
     * id goes out as "0".
     */
    private Long userid;
    private Long garageId;

    /**
     * Replaced in onCreate by an instance built from three nulls when the extra is absent, so the
     * object itself is never null afterwards; the values its getters return may still be null and
     * are checked one by one.
     */
    private GoodsListParcelable goodsListParcelable; // 搜索和类目的实体类
    /**
     * Compared with "batch" in several handlers: in that mode row taps toggle a selection instead
     * of opening the detail screen, and the search bar ignores taps. A non-null value is forwarded
     * to the detail screen as "questionType".
     */
    private String sourceType; // 从哪个界面进 来的
    /**
     * A null value is labeled as a keyword search and sent on as "word" by toSearchActivity, but
     * loadData then sends the key as "keyword" without any "stype" field.
     */
    private String searchType; // 搜索的类型(word:关键字、vin:vin、part:品号)
    private String frontCategoryIds; // 类目id；
    private String typeName; // 类目的名称

    /**
     * Sent as "fitVehicle" only for a "vin" search, and loadData overwrites that entry whenever
     * getFitVehicle returns a non-empty chain.
     */
    private String fitVehicle; // vin 查询的先带进
    /**
     * Set once in onCreate from whether a make id extra arrived; when false, initMenuHead hides
     * the five vehicle rows and the vehicle section of the filter header for the life of the
     * screen.
     */
    private boolean isVehicle; // 是否带有车型条件

    /**
     * Cleared by the first successful product response, which copies its attribute list into
     * attributelistFrist; the "全部" category group and the clear button restore the filter menu
     * from that copy.
     */
    private boolean isFirst = true; // 判断是否是第一次进来

    private Animation animationOpen; //打开动画
    private Animation animationClose; //关闭动画
    private Animation animationShow; //显示动画
    private Animation animationHidden; //隐藏动画

    /*** 排序相关*/
    private LinearLayout sell_sort, price_sort, filtrate_view;
    private ImageView price_up_image, price_down_image, sell_up_image, sell_down_image;
    private TextView sell_sort_text, price_sort_text, filtrate_view_text, categoryText, vehicleText, itemText;
    /**
     * Each flag holds the direction last applied, and a tap on its header applies the other one.
     * Example: at start sell_flag is 1, matching the default "salesDesc", so the first tap on the
     * sales header sends "salesAsc" and sets sell_flag to 0. A price tap with price_flag 0 sends
     * "priceAsc" and also sets sell_flag to 0, so going back to sales starts with "salesDesc"
     * again.
     */
    private int sell_flag = 1, price_flag = 0; // sell_flag:0:销量正序，1：销量倒序、price_flag:1:价格正序，0：其他

    /*** 商品 数据*/
    private PullToRefreshListView pull_merchandis_list;
    private ListView listView;
    private ImageView promptText;
    private LinearLayout promptLayout;
    private TextView promptShowText;
    private MerchandiseAdapter merchandiseAdapter;
    private RelativeLayout ac_merchandise_list_loading;
    private LinearLayout ac_merchandise_list;

    /**
     * Handed to merchandiseAdapter by reference, so it is cleared and refilled in place, each
     * change followed by notifyDataSetChanged, rather than replaced by a new list.
     */
    private List<MerchandiselistVO.ProductList> mList;
    /**
     * The page number of the last request. Pull-up increments it before asking, the failure paths
     * of loadData step it back, and each full reload resets it to 1 first.
     */
    private int pageNum = 1;
    /**
     * Sent as "orderType"; the sort header taps set it to one of "salesDesc", "salesAsc",
     * "priceAsc" or "priceDesc".
     */
    private String productSrot = "salesDesc";   // 商品搜索的 类型
    /**
     * Sent with every product request. loadData replaces it with the JSON of the parcelable's keys
     * whenever those are non-null, so the JSON of prefrence_map written on confirm goes out only
     * when the launch extras carried no keys.
     */
    private String attrsJson = ""; //属性的搜索 json 格式的

    /*** 全部筛选 相关*/
    private Map<String, Object> prefrence_map, temporary_map;
    private RelativeLayout menuToolbar, vehicleToolbar, itemToolbar;
    private View menuHead;
    private LinearLayout menuListLayout, menuLoadingLayout, itemLayout, itemLoadingLayout, vehicleLayout, vehicleLoadingLayout;
    private ListView menuListView, itemListView, vehicleListView;
    private Button menuBuyBtn, menuBookBtn, menuSureBtn;
    private ImageButton menuBack, item_back, vehicle_back, category_back;
    private TextView clearMenuText;
    private LinearLayout menuLayout, vehicleView, menuBlankLayout, itemBlankLayout, vehicleBlankLayout;
    private MerchandiseMDMenuAdapter adapterMenu;
    private MerchandiseMDItemAdapter adapterItem;
    private MerchandiseMDVehicleAdapter merchandiseMDVehicleAdapter;
    private List<MerchandiselistVO.Attributelist> attributelist, attributelistFrist;
    private MerchandiselistVO.Attributelist itemValueList;
    private LinearLayout blandLayout;
    /**
     * isReserve is the applied value, sent as "isReserve" only when it is 0 or 1;
     * isReservePrefrence is the pending value that setIsReserve keeps in step with the two header
     * buttons. Value 3 arises only when neither button is selected and makes both confirm buttons
     * refuse with a toast.
     */
    private int isReservePrefrence, isReserve; // 现货或者预定：0：现货、1：预定、2：全部、3：未选
    /**
     * Pending vehicle choice, edited by the vehicle picker and drawn by initMenuHead; rebuilt from
     * productVehicleBeanPrefrence each time the filter panel opens or is cleared.
     */
    private ProductVehicleBean productVehicleBeanTemporary;
    /**
     * Applied vehicle choice read by getFitVehicle and initShopData. An id of -1 or a year of "不限"
     * means that level is unset.
     */
    private ProductVehicleBean productVehicleBeanPrefrence; // 获取传递过来的 vin的条件 ，保存起来
    private ImageButton backBtn;
    private EditText searchEdit;

    private RelativeLayout searchLayout;
    private TextView searchTypeText;

    private TextView vehicleNameText; // vin 查询车型的信息
    private LinearLayout vehicleNameRealLayout;

    /*** 侧滑菜单相关*/
    private MenuDrawer mDrawer;
    private ListView attribute, attribute_item;
    private ImageButton menu_back, menu_item_back;
    private LinearLayout menuClear;
    private TextView cleanMenu;

    /*** 类目相关*/
    private ExpandableListView categoryListView;
    /**
     * Starts as an empty placeholder so the category adapter has data before any response, and is
     * replaced by the server's category list in updataData.
     */
    private MerchandiselistVO.Attributelist attValueListsCategory; // 类目的 Layout
    private MerchandiseMDCategoryAdapter merchandiseMDCategoryAdapter;
    //品牌
    private MerchandiselistVO.Attributelist attValueListsBrand = new MerchandiselistVO.Attributelist(); // 品牌的 Layout、见findAttributeByCategory

    private RelativeLayout categoryHeadLayout, categoryToolbar;
    private TextView categoryTitleText, categoryNameText; // 分类的相关
    private LinearLayout categoryView, categoryLayout, categoryLoadingLayout, categoryBlankLayout;

    /**
     * Empty until a shop sort is tapped, and left out of the shop query while empty. The four
     * constants below are the values it can take; tapping the sort already in force does nothing.
     */
    private String shopOrderType = "";
    private String DEFAULT_SORT = "defaultSort";
    private String SCORE_DESC = "scoreDesc";
    private String ORDER_NUM_DESC = "orderNumDesc";
    private String MARGIN_AMOUNT_DESC = "marginAmountDesc";

    private LinearLayout shopLayout, productLayout;
    private TabLayout productAndShopTab;


    private RelativeLayout acLoding;
    private LinearLayout noDateLLayout;
    private ImageView sortDefaultImg, sortScoreImg, sortSaleImg, sortQualityImg;
    private TextView sortDefaultText, sortScoreText, sortSaleText, sortQualityText;
    private LinearLayout sortDefaultLayout, sortScoreLayout, sortSaleLayout, sortQualityLayout;
    private DropDownListView shopList;
    private ShopListAdapter shopListAdapter;
    /**
     * Page to request next for the shop tab; updateShop advances it after each successful response
     * and loadShopInit resets it to 1.
     */
    private int pageShopNum = 1;
    /**
     * True for the first shop request and again after a sort change, so only those requests swap
     * the list for the full-screen loading view; later pages load behind the list's bottom
     * indicator.
     */
    private boolean isShopFrist = true;
    /**
     * Backing list of ShopListAdapter; updateShop clears it when page 1 arrives and appends the
     * shops of later pages.
     */
    private List<ShopListVO.DataBean.ShopsBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception thrown during setup is printed and swallowed, so the screen stays open
        // with whatever views were bound before the failure.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_product_and_shop_list);
            gson = new Gson();
            context = this;

            // Holds the search key, category id, brand id and attribute keys, read through
            // getSearchKey, getCategoryId, getBrandId and getKeys in the loaders below.
            goodsListParcelable = getIntent().getParcelableExtra("goodsList");

            if (null == goodsListParcelable) {
                goodsListParcelable = new GoodsListParcelable(null, null, null);
            }

            // Each of these extras may be absent and stays null then; the handlers below test them
            // with TextUtils or null checks before use.
            sourceType = getIntent().getStringExtra("questionType");
            searchType = getIntent().getStringExtra("searchType");
            frontCategoryIds = getIntent().getStringExtra("frontCategoryIds");
            typeName = getIntent().getStringExtra("typeName");
            fitVehicle = getIntent().getStringExtra("fitVehicle");

            // Both beans start from initBean so unset levels carry the -1 and "不限" markers instead
            // of nulls; the preference bean is then overwritten from the extras.
            productVehicleBeanTemporary = initBean();
            productVehicleBeanPrefrence = initBean();

            // getIntExtra falls back to -1, the marker initBean uses, so a missing id still reads
            // as unset. A missing year extra gives null, which getFitVehicle and initMenuHead
            // treat like "不限" through TextUtils.isEmpty.
            productVehicleBeanPrefrence.setMakeId(getIntent().getIntExtra("makeId", -1));
            productVehicleBeanPrefrence.setModelId(getIntent().getIntExtra("modelId", -1));
            productVehicleBeanPrefrence.setYear(getIntent().getStringExtra("year"));
            productVehicleBeanPrefrence.setMakeName(getIntent().getStringExtra("makeName"));
            productVehicleBeanPrefrence.setModelName(getIntent().getStringExtra("modelName"));
            productVehicleBeanPrefrence.setEngineId(getIntent().getIntExtra("engineId", -1));
            productVehicleBeanPrefrence.setEngineCapacity(getIntent().getStringExtra("engineCapacity"));

            // Only the make id decides isVehicle; a model or engine extra without a make is also
            // ignored by getFitVehicle, whose chain starts at the make.
            if (productVehicleBeanPrefrence.getMakeId() == -1) {
                isVehicle = false;
            } else {
                isVehicle = true;
            }

            // Open and close slide the filter layers in and out; show and hidden fade the dimming
            // layer blandLayout behind the filter panel.
            animationOpen = AnimationUtils.loadAnimation(this, R.anim.menu_view_open);
            animationClose = AnimationUtils.loadAnimation(this, R.anim.menu_view_close);
            animationShow = AnimationUtils.loadAnimation(this, R.anim.view_show);
            animationHidden = AnimationUtils.loadAnimation(this, R.anim.view_hidden);

            // Both ids come from the app's preferences with 0 when missing, and are read once here
            // for the whole screen.
            userid = PreferenceUtil.getInstance(this).get().getLong("userId", 0L);
            garageId = PreferenceUtil.getInstance(this).get().getLong("garageId", 0L);
            // initUI has to run before the loads below, since their callbacks use the views,
            // adapters and mList it creates.
            initUI();
            // Page 1 with isFirstDate true clears the list and shows the full-screen loading view
            // instead of the list.
            loadData(pageNum, true);
            // The shop tab is loaded at once, while it is still hidden, so its first page is ready
            // when the user switches tabs.
            initShopData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the search-type label from searchType; null is labeled as a keyword search, and a value
     * other than the three known ones leaves the label as the layout set it.
     */
    private void initKeywordType() {
        // 初始化搜索状态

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
     * Binds every view, adapter and listener of the screen. The filter panel (menuLayout, with the
     * inflated menuHead as its list header) has three layers that slide over it: itemLayout for
     * plain attribute values, categoryLayout for category and brand groups, and vehicleLayout for
     * the vehicle levels. The first two write into temporary_map; the vehicle layer writes into
     * both vehicle beans.
     */
    private void initUI() {

        // Shared progress dialog shown while productNotifyData runs; its field is declared further
        // down.
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        // 车型
        vehicleNameRealLayout = (LinearLayout) this.findViewById(R.id.vehicleNameRealLayout);
        vehicleNameText = (TextView) this.findViewById(R.id.vehicleNameText);

        searchLayout = (RelativeLayout) this.findViewById(R.id.searchLayout);
        searchTypeText = (TextView) this.findViewById(R.id.searchTypeText);
        initKeywordType();

        searchEdit = (EditText) this.findViewById(R.id.searchEdit);
        backBtn = (ImageButton) this.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new SelectButtonOnClickListener());
        ac_merchandise_list_loading = (RelativeLayout) this.findViewById(R.id.ac_merchandise_list_loading);
        ac_merchandise_list = (LinearLayout) this.findViewById(R.id.ac_merchandise_list);

        // 搜索
        filtrate_view_text = (TextView) findViewById(R.id.filtrate_view_text);
        // Taps are ignored in batch mode; otherwise they open the search screen with the current
        // key and type.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.equals(sourceType, "batch")) {
                    toSearchActivity();
                }
            }
        });

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.equals(sourceType, "batch")) {
                    toSearchActivity();
                }
            }
        });

        // 排序
        sell_sort_text = (TextView) this.findViewById(R.id.sell_sort_text);
        price_sort_text = (TextView) this.findViewById(R.id.price_sort_text);

        sell_sort = (LinearLayout) this.findViewById(R.id.sell_sort);
        price_sort = (LinearLayout) this.findViewById(R.id.price_sort);
        filtrate_view = (LinearLayout) this.findViewById(R.id.filtrate_view);
        sell_sort.setOnClickListener(new SelectButtonOnClickListener());
        price_sort.setOnClickListener(new SelectButtonOnClickListener());
        price_up_image = (ImageView) this.findViewById(R.id.price_up_image);
        price_down_image = (ImageView) this.findViewById(R.id.price_down_image);
        sell_up_image = (ImageView) this.findViewById(R.id.sell_up_image);
        sell_down_image = (ImageView) this.findViewById(R.id.sell_down_image);

        // 商品搜索
        pull_merchandis_list = (PullToRefreshListView) this.findViewById(R.id.pull_merchandis_list);
        pull_merchandis_list.setPullToRefreshOverScrollEnabled(true);
        // Pull-up (footer shown) asks for the next page: the pre-increment moves the field first,
        // and loadData's failure path moves it back. Pull-down restarts at page 1 with isFirstDate
        // false, so the old rows stay on screen until updateView clears and refills mList.
        pull_merchandis_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if (pullToRefreshBase.isFooterShown()) {
                    loadData(++pageNum, false);
                } else {
                    // Resetting the field before the call matters because updateView tests the
                    // field, not the argument, to decide whether to clear mList.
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
        // The inner ListView carries the adapter and item clicks; the pull wrapper only handles
        // the refresh gestures and the loading header and footer.
        listView = pull_merchandis_list.getRefreshableView();
        registerForContextMenu(listView);
        mList = new ArrayList<>();
        merchandiseAdapter = new MerchandiseAdapter(ProductAndShopListActivity.this, mList, false, merchandiseClickListener);
        listView.setAdapter(merchandiseAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the header row that the pull-to-refresh list puts before the
                // data, so position - 1 indexes mList.
                MerchandiselistVO.ProductList productList = mList.get(position - 1);
                // In batch mode a tap flips the row's selection flag and redraws; the selected
                // rows are gathered later by the submit handler.
                if (TextUtils.equals(sourceType, "batch")) {
                    if (mList.get(position - 1).isBatchSelect()) {
                        mList.get(position - 1).setBatchSelect(false);
                    } else {
                        mList.get(position - 1).setBatchSelect(true);
                    }
                    merchandiseAdapter.notifyDataSetChanged();
                } else {
                    // The ids go out as strings, so an unset user or garage id becomes "0";
                    // questionType is added only when sourceType is non-null.
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("userID", String.valueOf(userid));
                    intent.putExtra("memberId", String.valueOf(garageId));
                    intent.putExtra("goodsID", productList.getProductId());
                    if (sourceType != null) {
                        intent.putExtra("questionType", sourceType);
                    }
                    startActivity(intent);
                    UmengUtil.umengMobclick(context, productList.getProductName(), "product_list");
                }
            }
        });


        promptText = (ImageView) this.findViewById(R.id.promptText);
        // Retry after a failure reloads the current page with the full loading view.
        promptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(pageNum, true);
            }
        });

        // 全部筛选的数据
        prefrence_map = new HashMap<>();
        // The two filter maps go from attribute id to chosen value id: prefrence_map holds what
        // the last search applied, temporary_map what the open panel shows. Confirm copies pending
        // into applied; opening the panel copies applied into pending.
        temporary_map = new HashMap<>();

        // 筛选任务的数据
        isReserve = 2;
        // 2 means both spot and reserve goods, so at start no "isReserve" field is sent and both
        // header buttons are selected when the panel first opens.
        isReservePrefrence = 2;

        // 加载布局 设置的参数
        menuHead = LayoutInflater.from(this).inflate(R.layout.layout_merchandise_menu_head, null);
        // The five vehicle rows and their labels live in the filter header; their fields are
        // declared next to getListMakes, and initMenuHead decides which rows show.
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

        menuLayout = (LinearLayout) this.findViewById(R.id.menuLayout);
        menuBlankLayout = (LinearLayout) this.findViewById(R.id.menuBlankLayout);
        menuBlankLayout.setOnClickListener(new ProductMenuOnClickListener());
        menuToolbar = (RelativeLayout) this.findViewById(R.id.menuToolbar);
        // Setting a null listener still marks the toolbar clickable, so taps on it are taken by
        // the toolbar instead of reaching the views behind it.
        menuToolbar.setOnClickListener(null); // menuToolbar不监听
        menuBack = (ImageButton) this.findViewById(R.id.menuBack);
        menuBack.setOnClickListener(new ProductMenuOnClickListener());
        clearMenuText = (TextView) this.findViewById(R.id.clearMenuText);
        clearMenuText.setOnClickListener(new ProductMenuOnClickListener());
        menuSureBtn = (Button) this.findViewById(R.id.menuSureBtn);
        menuSureBtn.setOnClickListener(new ProductMenuOnClickListener());
        menuListView = (ListView) this.findViewById(R.id.menuListView);
        // The header is added before setAdapter, which older platform versions require; it also
        // shifts menuListView positions by one, which the click listener below undoes.
        menuListView.addHeaderView(menuHead);

        // A fresh map is made just before the three adapters receive it. Later panel code mostly
        // clears and refills this instance instead of replacing it, so the adapters keep reading
        // the live selections.
        temporary_map = new HashMap<>();
        attributelist = new ArrayList<>();
        attributelistFrist = new ArrayList<>();
        adapterMenu = new MerchandiseMDMenuAdapter(context, attributelist, temporary_map);
        menuListView.setAdapter(adapterMenu);

        blandLayout = (LinearLayout) this.findViewById(R.id.blandLayout);
        menuListLayout = (LinearLayout) this.findViewById(R.id.menuListLayout);
        menuLoadingLayout = (LinearLayout) this.findViewById(R.id.menuLoadingLayout);

        itemLayout = (LinearLayout) this.findViewById(R.id.itemLayout);
        itemBlankLayout = (LinearLayout) this.findViewById(R.id.itemBlankLayout);
        itemBlankLayout.setOnClickListener(new ProductMenuOnClickListener());
        itemToolbar = (RelativeLayout) this.findViewById(R.id.itemToolbar);
        itemToolbar.setOnClickListener(null);// itemToolbar不监听
        itemText = (TextView) this.findViewById(R.id.itemText);
        item_back = (ImageButton) this.findViewById(R.id.item_back);
        item_back.setOnClickListener(new ProductMenuOnClickListener());

        itemListView = (ListView) this.findViewById(R.id.itemListView);
        itemLoadingLayout = (LinearLayout) this.findViewById(R.id.itemLoadingLayout);

        // Empty placeholder so adapterItem has a non-null list before any attribute is opened;
        // editData swaps in the real attribute later.
        itemValueList = new MerchandiselistVO.Attributelist();
        itemValueList.setAttValueList(new ArrayList<>());
        itemValueList.setAttributeName("");
        adapterItem = new MerchandiseMDItemAdapter(context, itemValueList, -1, temporary_map);
        itemListView.setAdapter(adapterItem);

        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is menuHead, whose buttons and rows have their own click handlers.
                if (position < 1) {
                    return;
                }
                // The attribute id "category" opens the category groups, the name "品牌" opens the
                // brand groups built by getBradnProperty, and any other attribute opens its flat
                // value list. The analytics event is logged for the last two routes only.
                if (adapterMenu.getItem(position - 1).getAttributeId().equals("category")) {
                    showCategoryListView(adapterMenu.getItem(position - 1));
                } else {
                    if (adapterMenu.getItem(position - 1).getAttributeName().equals("品牌")) {
                        showCategoryListView(attValueListsBrand);
                    } else {
                        itemLayout.startAnimation(animationOpen);
                        itemLayout.setVisibility(View.VISIBLE);
                        itemText.setText(adapterMenu.getItem(position - 1).getAttributeName());
                        adapterItem.editData(adapterMenu.getItem(position - 1));
                    }
                    UmengUtil.umengMobclick(context, adapterMenu.getItem(position - 1).getAttributeName(), "product_item");
                }
            }
        });
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The visibility check drops taps that arrive once the layer is no longer shown.
                // The chosen value id goes into temporary_map only, so nothing reaches the search
                // until confirm.
                if (itemLayout.getVisibility() == View.VISIBLE) {
                    itemLayout.startAnimation(animationClose);
                    itemLayout.setVisibility(View.GONE);

                    MerchandiselistVO.AttValueList attValueList = adapterItem.getItem(position);
                    // The adapter's key is the attribute it was last given through editData, so
                    // each attribute keeps at most one pending value and a new pick overwrites the
                    // old one.
                    temporary_map.put(adapterItem.getKey(), attValueList.getAttValueId());
                    adapterMenu.notifyDataSetChanged();
                    UmengUtil.umengMobclick(context, attValueList.getAttValueName(), "product_item_select");
                }
            }
        });

        vehicleLayout = (LinearLayout) this.findViewById(R.id.vehicleLayout);
        vehicleBlankLayout = (LinearLayout) this.findViewById(R.id.vehicleBlankLayout);
        vehicleBlankLayout.setOnClickListener(new ProductMenuOnClickListener());
        vehicleToolbar = (RelativeLayout) this.findViewById(R.id.vehicleToolbar);
        vehicleText = (TextView) this.findViewById(R.id.vehicleText);
        vehicle_back = (ImageButton) this.findViewById(R.id.vehicle_back);
        vehicle_back.setOnClickListener(new ProductMenuOnClickListener());
        vehicleListView = (ListView) this.findViewById(R.id.vehicleListView);
        vehicleLoadingLayout = (LinearLayout) this.findViewById(R.id.vehicleLoadingLayout);
        merchandiseMDVehicleAdapter = new MerchandiseMDVehicleAdapter(this, new ArrayList<>());

        categoryLayout = (LinearLayout) this.findViewById(R.id.categoryLayout);
        categoryBlankLayout = (LinearLayout) this.findViewById(R.id.categoryBlankLayout);
        categoryBlankLayout.setOnClickListener(new ProductMenuOnClickListener());
        categoryToolbar = (RelativeLayout) this.findViewById(R.id.categoryToolbar);
        categoryText = (TextView) this.findViewById(R.id.categoryText);
        category_back = (ImageButton) this.findViewById(R.id.category_back);
        category_back.setOnClickListener(new ProductMenuOnClickListener());
        categoryListView = (ExpandableListView) this.findViewById(R.id.categoryListView);
        categoryLoadingLayout = (LinearLayout) this.findViewById(R.id.categoryLoadingLayout);

        attValueListsCategory = new MerchandiselistVO.Attributelist();
        attValueListsCategory.setAttValueList(new ArrayList<>());
        attValueListsCategory.setAttributeName("");
        merchandiseMDCategoryAdapter = new MerchandiseMDCategoryAdapter(this, attValueListsCategory, temporary_map);
        categoryListView.setAdapter(merchandiseMDCategoryAdapter);
        categoryListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The same expandable list shows either category groups or brand groups, and the
                // adapter's key tells which.
                MerchandiselistVO.AttValueList attValueList = merchandiseMDCategoryAdapter.getChild(groupPosition, childPosition);
                categoryLayout.startAnimation(animationClose);
                categoryLayout.setVisibility(View.GONE);
                // A brand pick just records the value and redraws the menu so the brand row shows
                // it.
                if (merchandiseMDCategoryAdapter.getKey().equals("brand")) {
                    temporary_map.put(merchandiseMDCategoryAdapter.getKey(), attValueList.getAttValueId());
                    adapterMenu.notifyDataSetChanged();
                } else {
                    // A category pick clears every pending choice, brand included, records the
                    // category, redraws the header and fetches the attributes of that category
                    // through getListAttribute.
                    temporary_map.clear();
                    temporary_map.put(merchandiseMDCategoryAdapter.getKey(), attValueList.getAttValueId());
                    editCategoryHead();
                    getListAttribute(attValueList.getAttValueId());
                }
                Logger.i(temporary_map.toString());
                UmengUtil.umengMobclick(context, attValueList.getAttValueName(), "product_category_select");
                // Returning false lets ExpandableListView go on with its default child-click
                // handling.
                return false;
            }
        });

        categoryListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // Returning true consumes the click, so group 0 never expands; instead its key is
                // set to the empty string, which editCategoryHead treats as no choice, and the
                // menu goes back to the attribute list of the first response.
                if (groupPosition == 0) {
                    // 第一组为"全部"，点击即清空类目选择
                    categoryLayout.startAnimation(animationClose);
                    categoryLayout.setVisibility(View.GONE);
                    temporary_map.clear();
                    temporary_map.put(merchandiseMDCategoryAdapter.getKey(), "");
                    adapterMenu.editData(attributelistFrist);
                    editCategoryHead();
                    UmengUtil.umengMobclick(context, "全部", "product_category_select");
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Keeps at most one group expanded: expanding one collapses all the others.
        categoryListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // 该事件当分组打开就触发
                for (int i = 0; i < merchandiseMDCategoryAdapter.getGroupCount(); i++) {
                    if (groupPosition != i) {// 关闭其他分组
                        categoryListView.collapseGroup(i);
                    }
                }
            }
        });
        // Removes the default expand arrow beside each group.
        categoryListView.setGroupIndicator(null);

        menuBuyBtn = (Button) menuHead.findViewById(R.id.menuBuyBtn);
        menuBookBtn = (Button) menuHead.findViewById(R.id.menuBookBtn);
        menuBuyBtn.setOnClickListener(new MenuOnclickListener());
        menuBookBtn.setOnClickListener(new MenuOnclickListener());

        categoryHeadLayout = (RelativeLayout) menuHead.findViewById(R.id.categoryHeadLayout);
        categoryTitleText = (TextView) menuHead.findViewById(R.id.categoryTitleText);
        categoryNameText = (TextView) menuHead.findViewById(R.id.categoryNameText);
        categoryView = (LinearLayout) menuHead.findViewById(R.id.categoryView);
        categoryHeadLayout.setOnClickListener(new CategoryHeadOnClickListener());

        // Both stay hidden until a product response carries a category list.
        categoryHeadLayout.setVisibility(View.GONE);
        categoryView.setVisibility(View.GONE);
        promptLayout = (LinearLayout) this.findViewById(R.id.promptLayout);
        promptShowText = (TextView) this.findViewById(R.id.promptShowText);
        promptShowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InquiryTypeActivity.class);
                startActivity(intent);
            }
        });

        productLayout = (LinearLayout) findViewById(R.id.productLayout);
        shopLayout = (LinearLayout) findViewById(R.id.shopLayout);

        productAndShopTab = (TabLayout) findViewById(R.id.productAndShopTab);
        // Tab 0 is the product layout and tab 1 the shop layout; the listener below toggles their
        // visibility by position.
        productAndShopTab.addTab(productAndShopTab.newTab().setText("商品"));
        productAndShopTab.addTab(productAndShopTab.newTab().setText("商铺"));


        productAndShopTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    productLayout.setVisibility(View.VISIBLE);
                    shopLayout.setVisibility(View.GONE);
                } else {
                    productLayout.setVisibility(View.GONE);
                    shopLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        shopList = (DropDownListView) findViewById(R.id.shopList);
        // Reaching the bottom requests the page in pageShopNum, which updateShop already advanced
        // after the previous page.
        shopList.setOnBottomListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initShopData();
            }
        });


        acLoding = (RelativeLayout) findViewById(R.id.acLoding);
        noDateLLayout = (LinearLayout) findViewById(R.id.noDateLLayout);


        sortDefaultLayout = (LinearLayout) findViewById(R.id.sortDefaultLayout);
        sortScoreLayout = (LinearLayout) findViewById(R.id.sortScoreLayout);
        sortSaleLayout = (LinearLayout) findViewById(R.id.sortSaleLayout);
        sortQualityLayout = (LinearLayout) findViewById(R.id.sortQualityLayout);


        sortDefaultText = (TextView) findViewById(R.id.sortDefaultText);
        sortScoreText = (TextView) findViewById(R.id.sortScoreText);
        sortSaleText = (TextView) findViewById(R.id.sortSaleText);
        sortQualityText = (TextView) findViewById(R.id.sortQualityText);

        sortDefaultImg = (ImageView) findViewById(R.id.sortDefaultImg);
        sortScoreImg = (ImageView) findViewById(R.id.sortScoreImg);
        sortSaleImg = (ImageView) findViewById(R.id.sortSaleImg);
        sortQualityImg = (ImageView) findViewById(R.id.sortQualityImg);


        sortDefaultLayout.setOnClickListener(new ShopOnClickListener());
        sortScoreLayout.setOnClickListener(new ShopOnClickListener());
        sortSaleLayout.setOnClickListener(new ShopOnClickListener());
        sortQualityLayout.setOnClickListener(new ShopOnClickListener());

        shopListAdapter = new ShopListAdapter();
        shopList.setAdapter(shopListAdapter);
        shopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // shopList positions index data directly; the id is passed to the shop home screen
                // as a string extra.
                int shopId = data.get(position).getId();

                UI.startActivity(ShopHomeActivity.class, "shopId", shopId + "");

            }
        });


        viewPop = getLayoutInflater().inflate(R.layout.layout_product_detail_pop, null);
        toHomeBtn = (LinearLayout) viewPop.findViewById(R.id.toHomeBtn);
        toMessageBtn = (RelativeLayout) viewPop.findViewById(R.id.toMessageBtn);
        noticeImg = (ImageView) viewPop.findViewById(R.id.noticeImg);
        toHomeBtn.setOnClickListener(new PopWinOnclick());
        toMessageBtn.setOnClickListener(new PopWinOnclick());
        // Tapping moreBtn toggles this popup below the button; it offers home and message
        // shortcuts and carries the unread dot.
        popupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(cd);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        moreBtn = (ImageButton) this.findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(new PopWinOnclick());

        UmengUtil.umengMobclick(this, "", "product_list_page");
    }


    /**
     * Greys all four shop sort arrows; the sort handler calls it before loadShopInit reddens the
     * chosen one.
     */
    private void loadShopDescUiInit() {

        sortDefaultImg.setImageResource(R.drawable.arrows_down_grey);
        sortScoreImg.setImageResource(R.drawable.arrows_down_grey);
        sortSaleImg.setImageResource(R.drawable.arrows_down_grey);
        sortQualityImg.setImageResource(R.drawable.arrows_down_grey);
    }

    /**
     * 加载排序参数
     *
     * @param sort_img 排序标志
     */
    private void loadShopInit(ImageView sort_img) {
        // The chosen arrow turns red; paging restarts at 1, isShopFrist brings back the full
        // loading view, and updateShop clears the old shops when page 1 arrives.
        sort_img.setImageResource(R.drawable.arrows_down_red);
        pageShopNum = 1;
        isShopFrist = true;

        initShopData();
    }

    /**
     * Builds the shop query from pageShopNum plus the optional category, brand, sort and make
     * filters, appending each only when it has a value, then requests one page. Example: page 2,
     * category "12" and sort "scoreDesc" with no brand or make give
     * "pageNo=2&frontCategoryId=12&orderType=scoreDesc".
     */
    private void initShopData() {
        String url = "https://www.shop.example/api/member/supplierShops/search.jhtml?pageNo=" + pageShopNum;

        // Category and brand come from the launch extras only; picks made in the filter panel do
        // not reach the shop query.
        if (!TextUtils.isEmpty(goodsListParcelable.getCategoryId())) {
            url += "&frontCategoryId=" + goodsListParcelable.getCategoryId();
        }

        if (!TextUtils.isEmpty(goodsListParcelable.getBrandId())) {
            url += "&productBrandId=" + goodsListParcelable.getBrandId();
        }

        if (!TextUtils.isEmpty(shopOrderType)) {
            url += "&orderType=" + shopOrderType;
        }

        // Null, 0 and -1 all count as no make; -1 is the unset marker from initBean. Model, year
        // and the deeper levels are not sent.
        if (productVehicleBeanPrefrence.getMakeId() != null && productVehicleBeanPrefrence.getMakeId() != 0 && productVehicleBeanPrefrence.getMakeId() != -1) {
            url += "&vehicleMakeId=" + productVehicleBeanPrefrence.getMakeId();
        }


        new RestRequest.Builder<ShopListVO>().url(url)
                .method(1)
                .clazz(ShopListVO.class).flag(TAG)
                .setContext(context).build().request(new RestCallback<ShopListVO>() {
            @Override
            public void onStart() {
                // Only the first request after a reset swaps the list for the loading view; bottom
                // loads leave the list visible.
                if (isShopFrist) {
                    acLoding.setVisibility(View.VISIBLE);
                    shopList.setVisibility(View.GONE);
                    noDateLLayout.setVisibility(View.GONE);
                    isShopFrist = false;
                }
            }

            @Override
            public void onSuccess(ShopListVO resultVo) {
                // The list is shown again even when the server reports failure, so earlier pages
                // stay on screen beside the toast.
                acLoding.setVisibility(View.GONE);
                shopList.setVisibility(View.VISIBLE);
                if (resultVo.isSuccess()) {
                    updateShop(resultVo.getData());
                } else {
                    Toast.makeText(context, resultVo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                isShopFrist = false;
                acLoding.setVisibility(View.GONE);
                shopList.setVisibility(View.VISIBLE);
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... result) {
                // Ends the list's bottom-loading state whatever the outcome; updateShop also calls
                // it on success.
                shopList.onBottomComplete();
            }
        });
    }

    /**
     * Merges one page of shops into data and sets the list's more-pages flag. An empty or missing
     * shop array, on any page, hides the list and shows the no-data view.
     */
    private void updateShop(ShopListVO.DataBean dataBean) {

        if (pageShopNum == 1) {
            data.clear();
        }

        if (dataBean.getShops() != null && dataBean.getShops().size() > 0) {
            data.addAll(dataBean.getShops());
        } else {
            shopList.setVisibility(View.GONE);
            noDateLLayout.setVisibility(View.VISIBLE);
        }

        // A response with fewer than 20 shops turns off further bottom loading; 20 or more leaves
        // it on.
        if (dataBean.getShops() != null && dataBean.getShops().size() >= 20) {
            shopList.setHasMore(true);
        } else {
            shopList.setHasMore(false);
        }

        shopList.onBottomComplete();
        shopListAdapter.notifyDataSetChanged();
        // Advanced after every successful page, empty ones included, so the next bottom load asks
        // for the following page; failures leave it as it was, so the same page is asked again.
        pageShopNum++;
    }


    //====================商品

    public class ProductListCancelBroadcastReciever extends BroadcastReceiver {

        /**
         * Closes the screen when the broadcast registered in onStart arrives.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    /**
     * 提交商品通知请求
     *
     * @param productId 商品ID
     */
    private void productNotifyData(String productId) {
        // Asks for a notification about product productId for the current user. The progress
        // dialog stays up from onStart until onFinish.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("pickingCenterId", "1");// 拣货中心id
        paramsMap.put("memberUserId", String.valueOf(userid));// 用户ID
        paramsMap.put("productId", productId);// 商品ID

        // Posts the three fields; a successful reply opens a confirmation dialog and a rejected
        // one shows the server's message.
        new RestRequest.Builder<BaseVO>().url("https://www.shop.example/api/products/notify.jhtml")
                .method(2)
                .clazz(BaseVO.class)
                .params(paramsMap)
                .flag(TAG).setContext(context).build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO resultVO) {
                        if (resultVO.isSuccess()) {
                            View view = LayoutInflater.from(context).inflate(R.layout.layout_merchandiselist_notify_success,
                                    null);
                            Dialog alertDialog = (new AlertDialog.Builder(context)).create();
                            // The dialog is shown before its window content is set, so the
                            // inflated layout takes the place of the default alert body.
                            alertDialog.show();
                            alertDialog.getWindow().setContentView(view);

                            Display display = getWindowManager().getDefaultDisplay();
                            WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
                            // Width is 80% of the display, for example 864 pixels on a
                            // 1080-pixel-wide screen; the other window attributes keep their
                            // values.
                            p.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
                            alertDialog.getWindow().setAttributes(p);
                        } else {
                            Toast.makeText(context, resultVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... result) {
                        // Runs whatever the outcome, so the progress dialog never outlives the
                        // request.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Created once in initUI with a wait message and reused by each notify request.
     */
    private ProgressDialog dialog;

    /**
     * Redraws the five vehicle rows of the filter header from productVehicleBeanTemporary. Rows
     * cascade: a level shows only once the level above is set, and an unset level shows "不限" in
     * cor6 instead of its name in cor1. Example: make set and model -1 show the make name and a
     * model row reading "不限", and hide year, engine and transmission. Listeners are attached anew
     * on every call.
     */
    private void initMenuHead() {
        if (isVehicle) {
            makeLayout.setVisibility(View.VISIBLE);
            modelLayout.setVisibility(View.GONE);
            yearLayout.setVisibility(View.GONE);
            engineLayout.setVisibility(View.GONE);
            transmissionLayout.setVisibility(View.GONE);

            makeLayout.setOnClickListener(new VehicleOnClickListener());
            modelLayout.setOnClickListener(new VehicleOnClickListener());
            yearLayout.setOnClickListener(new VehicleOnClickListener());
            engineLayout.setOnClickListener(new VehicleOnClickListener());
            transmissionLayout.setOnClickListener(new VehicleOnClickListener());
            // Each nested test opens the next row only when the current level is set, so a reset
            // made by a vehicle pick hides every row below it on the next redraw.
            if (productVehicleBeanTemporary.getMakeId() != -1) {
                makeNameText.setTextColor(getResources().getColor(R.color.cor1));
                makeNameText.setText(productVehicleBeanTemporary.getMakeName());
                modelLayout.setVisibility(View.VISIBLE);
                if (productVehicleBeanTemporary.getModelId() != -1) {
                    modelNameText.setTextColor(getResources().getColor(R.color.cor1));
                    modelNameText.setText(productVehicleBeanTemporary.getModelName());
                    yearLayout.setVisibility(View.VISIBLE);
                    // A year counts as set only when it is neither empty nor "不限", the same test
                    // getFitVehicle uses.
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
            // With isVehicle false nothing below is ever shown, since isVehicle is not changed
            // after onCreate.
            makeLayout.setVisibility(View.GONE);
            modelLayout.setVisibility(View.GONE);
            yearLayout.setVisibility(View.GONE);
            engineLayout.setVisibility(View.GONE);
            transmissionLayout.setVisibility(View.GONE);
            vehicleView.setVisibility(View.GONE);
        }
    }

    // 手动生成车型
    private ProductVehicleBean initBean() {
        // Builds a vehicle bean with every level unset: ids -1, names empty and year "不限". These
        // markers are what initMenuHead, getFitVehicle and the vehicle pickers test against.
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
     * Joins the applied vehicle levels with dashes, stopping at the first unset one. Example: make
     * 169, model 1916, year "2002" and engine -1 give "169-1916-2002"; with no make the result is
     * empty and callers leave "fitVehicle" out.
     */
    private String getFitVehicle() {
        String fitVehicle = "";
        if (productVehicleBeanPrefrence.getMakeId() != -1) {
            fitVehicle = productVehicleBeanPrefrence.getMakeId() + "";
            if (productVehicleBeanPrefrence.getModelId() != -1) {
                fitVehicle += "-" + productVehicleBeanPrefrence.getModelId();
                if (!TextUtils.isEmpty(productVehicleBeanPrefrence.getYear()) && !"不限".equals(productVehicleBeanPrefrence.getYear())) {
                    fitVehicle += "-" + productVehicleBeanPrefrence.getYear();
                    if (productVehicleBeanPrefrence.getEngineId() != -1) {
                        fitVehicle += "-" + productVehicleBeanPrefrence.getEngineId();
                        if (productVehicleBeanPrefrence.getTransmissionId() != -1) {
                            fitVehicle += "-" + productVehicleBeanPrefrence.getTransmissionId();
                        }
                    }
                }
            }
        }
        return fitVehicle;
    }

    /**
     * 显示类型Layout 和属性Layout
     */
    private void showCategoryListView(MerchandiselistVO.Attributelist attributelist) {
        // Opens the picker layer and expands one group. If temporary_map holds a "category" value,
        // the group whose children contain that id is expanded, or group 0 when none matches; with
        // no value, group 1 is expanded, which in the brand list is the first group after "全部".
        // The lookup uses the "category" entry also when the brand list is shown.
        try {
            categoryLayout.startAnimation(animationOpen);
            categoryLayout.setVisibility(View.VISIBLE);
            categoryText.setText(attributelist.getAttributeName());
            merchandiseMDCategoryAdapter.editData(attributelist);

            if (!TextUtils.isEmpty((String) temporary_map.get("category"))) {
                int position = 0;
                for (int index = 0; index < merchandiseMDCategoryAdapter.getGroupCount(); index++) {
                    if (null != merchandiseMDCategoryAdapter.getGroup(index) && null != merchandiseMDCategoryAdapter.getGroup(index).getChildBizList()) {
                        for (int i = 0; i < merchandiseMDCategoryAdapter.getGroup(index).getChildBizList().size(); i++) {
                            if (merchandiseMDCategoryAdapter.getGroup(index).getChildBizList().get(i).getAttValueId().equals(temporary_map.get("category"))) {
                                position = index;
                                break;
                            }
                        }
                    }
                }
                for (int index = 0; index < merchandiseMDCategoryAdapter.getGroupCount(); index++) {
                    if (index != position) {// 关闭其他分组
                        categoryListView.collapseGroup(index);
                    } else {
                        categoryListView.expandGroup(index);
                    }
                }
            } else {
                for (int index = 0; index < merchandiseMDCategoryAdapter.getGroupCount(); index++) {
                    if (index != 1) {
                        categoryListView.collapseGroup(index);
                    } else {
                        categoryListView.expandGroup(index);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of products with the current filters. The parameter hides the pageNum
     * field, and the callbacks use it to step the field back after a failure. isFirstDate true on
     * page 1 empties the list and shows the full loading view; pull-to-refresh passes false to
     * keep the old rows visible.
     */
    private void loadData(final int pageNum, boolean isFirstDate) {
        // Runs on every load, so attrsJson follows the launch keys whenever they exist.
        if (null != goodsListParcelable.getKeys()) {
            attrsJson = gson.toJson(goodsListParcelable.getKeys());
        }

        // Clearing here, before the request, hides stale rows behind the loading view; updateView
        // clears again when the response arrives.
        if (pageNum == 1 && isFirstDate) {
            if (!mList.isEmpty()) {
                mList.clear();
                merchandiseAdapter.notifyDataSetChanged();
            }
            ac_merchandise_list_loading.setVisibility(View.VISIBLE);
            ac_merchandise_list.setVisibility(View.GONE);
            promptLayout.setVisibility(View.GONE);
        }

        // Keys left out when unset: category, brand and the search fields go only when present,
        // "isReserve" only for 0 or 1, and "fitVehicle" only for a non-empty value.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userid", String.valueOf(userid));
        if (null != goodsListParcelable.getCategoryId()) {
            paramsMap.put("category", goodsListParcelable.getCategoryId());
        }

        if (null != goodsListParcelable.getBrandId()) {
            paramsMap.put("brand", goodsListParcelable.getBrandId());
        }

        if (TextUtils.equals(sourceType, "batch")) {
            searchEdit.setHint(typeName);
        }

        // The key becomes the search box's hint. "word" and "part" send it as "keyword" with
        // "stype", "vin" sends the vin vehicle string instead of the key, and a null type sends
        // only "keyword". Example: a "part" search for "ABC" sends keyword "ABC" and stype "part".
        if (null != goodsListParcelable.getSearchKey()) {
            searchEdit.setHint(goodsListParcelable.getSearchKey());
            if (null != searchType) {
                if (searchType.equals("word")) {
                    paramsMap.put("keyword", goodsListParcelable.getSearchKey());
                    paramsMap.put("stype", searchType);
                } else if (searchType.equals("vin")) {
                    paramsMap.put("fitVehicle", fitVehicle);
                } else if (searchType.equals("part")) {
                    paramsMap.put("stype", searchType);
                    paramsMap.put("keyword", goodsListParcelable.getSearchKey());
                }
            } else {
                paramsMap.put("keyword", goodsListParcelable.getSearchKey());
            }
        }

        // Category ids from the launch extras go as "bizCategoryIds" beside the parcelable's
        // single "category".
        if (!TextUtils.isEmpty(frontCategoryIds)) {
            paramsMap.put("bizCategoryIds", frontCategoryIds);
        }

        paramsMap.put("pageNumber", String.valueOf(pageNum));// 页码
        paramsMap.put("orderType", productSrot);// 排序类型 salesDesc 销量 倒序、priceAsc 价格 正序 、priceDesc 价格 倒序 、salesAsc 销量 正序
        paramsMap.put("attrsJson", attrsJson);
        if (isReserve == 0 || isReserve == 1) {
            paramsMap.put("isReserve", isReserve);
        }

        // This local hides the field of the same name; a non-empty chain here overwrites any vin
        // value put above.
        String fitVehicle = getFitVehicle();
        if (!TextUtils.isEmpty(fitVehicle)) {
            paramsMap.put("fitVehicle", fitVehicle);
        }
        Logger.i(paramsMap.toString());
        new RestRequest.Builder<MerchandiselistVO>().url("https://www.shop.example/api/products/common_searchlist.jhtml")
                .method(2)
                .clazz(MerchandiselistVO.class)
                .params(paramsMap).flag(TAG).setContext(this).build().request(new RestCallback<MerchandiselistVO>() {
            @Override
            public void onStart() {
                // The filter button loses its handler while a request is in flight and gets it
                // back in updataData after a successful response, so the panel does not open while
                // its attribute list is about to be replaced. After a failed or rejected response
                // it stays without a handler until a later load succeeds.
                filtrate_view.setOnClickListener(null);
            }

            @Override
            public void onSuccess(MerchandiselistVO merchandiselistVO) {
                // An exception thrown by updataData is printed and dropped.
                if (merchandiselistVO.isSuccess()) {
                    MerchandiselistVO.ReProduct product = merchandiselistVO.getData();
                    try {
                        updataData(product);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Pull-up had already advanced the field, so a rejected page steps it back.
                    // Example: page 3 is rejected, the field returns to 2 and the next pull-up
                    // asks for 3 again.
                    if (pageNum > 1) {
                        ProductAndShopListActivity.this.pageNum = pageNum - 1;
                    }
                    showFailureView();
                    Toast.makeText(context, merchandiselistVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                // Same rollback for transport failures.
                if (pageNum > 1) {
                    ProductAndShopListActivity.this.pageNum = pageNum - 1;
                }
                showFailureView();
            }

            @Override
            public void onFinish(Object... result) {

            }
        });
    }

    /**
     * Ends the refresh gesture, hides the loading view and shows the retry prompt only when no
     * rows are on screen, so a failed later page keeps the rows already loaded.
     */
    private void showFailureView() {
        pull_merchandis_list.onRefreshComplete();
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
     * Same visibility rules as showFailureView without ending the refresh gesture, which
     * updateView has already done.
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

    /***
     * 更新数据
     */
    private void updataData(MerchandiselistVO.ReProduct product) {
        // The vehicle banner shows the submodel name from the response and hides when it is empty.
        if (!TextUtils.isEmpty(product.getSubmodelName())) {
            vehicleNameRealLayout.setVisibility(View.VISIBLE);
            vehicleNameText.setText(product.getSubmodelName());
        } else {
            vehicleNameRealLayout.setVisibility(View.GONE);
        }


        // Uses the field pageNum to decide between replacing and appending rows; see updateView.
        updateView(product.getProductlist(), product.isHasNext());

        // Restores the filter button handler that loadData removed at request start.
        filtrate_view.setOnClickListener(new SelectButtonOnClickListener());

        // The field now points at this response's list; adapterMenu keeps its old list until the
        // filter panel is opened and editData hands it the new one.
        attributelist = product.getAttributelist();

        // 解析Layout的类型属性的Json数据
        getBradnProperty(product);
        // 解析Layout的分类属性的Json数据
        if (null != product.getCategorylist()) {
            // A response with a category list replaces attValueListsCategory and redraws the
            // header from the pending map.
            categoryHeadLayout.setVisibility(View.VISIBLE);
            categoryView.setVisibility(View.VISIBLE);
            attValueListsCategory = product.getCategorylist();
            editCategoryHead();
        } else {
            categoryHeadLayout.setVisibility(View.GONE);
            categoryView.setVisibility(View.GONE);
        }

        // Only the first successful response is kept as the reset point for the clear button and
        // the "全部" category.
        if (isFirst) {
            isFirst = false;
            attributelistFrist.clear();
            attributelistFrist.addAll(attributelist);
        }
    }

    /**
     * 解析Layout的类型属性的Json数据 brand
     */
    private void getBradnProperty(MerchandiselistVO.ReProduct product) {
        // Builds attValueListsBrand from the "品牌" attribute: a "全部" entry with an empty id, then a
        // "品牌件" group for brandType "1" and a "原厂件" group for brandType "0", each added only when
        // it has members. Other brandType values are dropped, and an empty or missing attribute
        // list returns early, leaving the previous brand groups in place. Example: values A(0),
        // B(1), C(0) give 全部, 品牌件 [B], 原厂件 [A, C].
        if (null == product.getAttributelist() || product.getAttributelist().size() == 0) {
            return;
        }

        List<MerchandiselistVO.AttValueList> resulteSubList = new ArrayList<>();
        List<MerchandiselistVO.Attributelist> attributelistGson = product.getAttributelist();
        // If several attributes are named "品牌", the last one wins; with none, the groups hold only
        // "全部".
        for (int i = 0; i < attributelistGson.size(); i++) {
            MerchandiselistVO.Attributelist attributelist = attributelistGson.get(i);
            if (attributelist.getAttributeName().equals("品牌")) {
                resulteSubList = attributelist.getAttValueList();
            }
        }
        List<MerchandiselistVO.AttValueList> attValueLists = new ArrayList<>();
        MerchandiselistVO.AttValueList attValueList0 = new MerchandiselistVO.AttValueList();
        attValueList0.setAttValueId("");
        attValueList0.setAttValueName("全部");
        attValueList0.setChildBizList(null);
        attValueLists.add(attValueList0);
        MerchandiselistVO.AttValueList attValueList1 = new MerchandiselistVO.AttValueList();
        List<MerchandiselistVO.AttValueList> childBizList1 = new ArrayList<>();
        MerchandiselistVO.AttValueList attValueList2 = new MerchandiselistVO.AttValueList();
        List<MerchandiselistVO.AttValueList> childBizList2 = new ArrayList<>();

        // Each child is rebuilt from its id and name only, so the brand groups carry no further
        // fields from the response.
        for (int i = 0; i < resulteSubList.size(); i++) {
            MerchandiselistVO.AttValueList dataJo1 = resulteSubList.get(i);
            if (dataJo1.getBrandType().equals("0")) {
                childBizList1.add(new MerchandiselistVO.AttValueList(dataJo1.getAttValueId(), dataJo1.getAttValueName()));
            } else if (dataJo1.getBrandType().equals("1")) {
                childBizList2.add(new MerchandiselistVO.AttValueList(dataJo1.getAttValueId(), dataJo1.getAttValueName()));
            }
        }
        // 原厂件
        attValueList1.setChildBizList(childBizList1);
        attValueList1.setAttValueName("原厂件");

        // 品牌件
        attValueList2.setChildBizList(childBizList2);
        attValueList2.setAttValueName("品牌件");

        // "品牌件" is added before "原厂件", so when both exist the brand-part group sits at index 1,
        // the group showCategoryListView expands by default.
        if (childBizList2.size() != 0) {
            attValueLists.add(attValueList2);
        }

        if (childBizList1.size() != 0) {
            attValueLists.add(attValueList1);
        }

        // The id "brand" is the key the child-click handler tests to tell brand picks from
        // category picks.
        attValueListsBrand.setAttributeId("brand");
        attValueListsBrand.setAttributeName("品牌");
        attValueListsBrand.setAttValueList(attValueLists);
    }

    /**
     * 编辑CategoryLayout
     */
    private void editCategoryHead() {
        // Shows the pending category in the filter header. It looks up temporary_map under the
        // category list's attribute id and scans every child of every group; when a child matches,
        // the last match's name is shown in cor1, otherwise the first group's name is shown in
        // cor6. An empty or missing value skips the scan.
        categoryTitleText.setText(attValueListsCategory.getAttributeName());// 赋值
        List<MerchandiselistVO.AttValueList> attValueLists = attValueListsCategory.getAttValueList();
        int position0 = -1;
        int position1 = -1;
        if (!TextUtils.isEmpty((String) temporary_map.get(attValueListsCategory.getAttributeId()))) {
            for (int index = 0; index < attValueLists.size(); index++) {
                MerchandiselistVO.AttValueList attValueList = attValueLists.get(index);
                if (null != attValueList && null != attValueList.getChildBizList()) {
                    for (int i = 0; i < attValueList.getChildBizList().size(); i++) {
                        if (temporary_map.get(attValueListsCategory.getAttributeId()).equals(attValueList.getChildBizList().get(i).getAttValueId())) {
                            position0 = index;
                            position1 = i;
                        }
                    }
                }
            }
        }

        // A null or empty category list leaves the name text as it was.
        if (null != attValueLists && attValueLists.size() > 0) {
            if (position0 != -1) {
                categoryNameText.setText(attValueLists.get(position0).getChildBizList().get(position1).getAttValueName());
                categoryNameText.setTextColor(getResources().getColor(R.color.cor1));
            } else {
                categoryNameText.setText(attValueLists.get(0).getAttValueName());
                categoryNameText.setTextColor(getResources().getColor(R.color.cor6));
            }
        }
    }

    /**
     * 更新数据
     */
    private void updateView(List<MerchandiselistVO.ProductList> productlist, boolean isHasNext) {
        // Uses the field rather than the request's page number; the two match because the field is
        // set before the request and stepped back only on failure.
        if (pageNum == 1) {
            mList.clear();
            ac_merchandise_list_loading.setVisibility(View.GONE);
            ac_merchandise_list.setVisibility(View.VISIBLE);
        }

        // A null or empty page adds nothing but still ends the refresh and updates the pull mode.
        if (null != productlist && productlist.size() > 0) {
            mList.addAll(productlist);
        }

        merchandiseAdapter.notifyDataSetChanged();
        pull_merchandis_list.onRefreshComplete();
        // With no further page only pull-down stays enabled; otherwise pull-up also loads the next
        // page.
        if (!isHasNext) {
            pull_merchandis_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pull_merchandis_list.setMode(PullToRefreshBase.Mode.BOTH);
        }
        showEmptyDataView();
    }

    /**
     * 初始化箭头图标的样式
     */
    private void initArrows() {
        // Resets both sort headers and the filter label to the inactive look; each sort tap calls
        // it and then highlights its own arrow.
        price_up_image.setImageResource(R.drawable.arrows_up_grey);
        price_down_image.setImageResource(R.drawable.arrows_down_grey);
        sell_up_image.setImageResource(R.drawable.arrows_up_grey);
        sell_down_image.setImageResource(R.drawable.arrows_down_grey);
        sell_sort_text.setTextColor(getResources().getColor(R.color.cor6));
        price_sort_text.setTextColor(getResources().getColor(R.color.cor6));
        filtrate_view_text.setTextColor(getResources().getColor(R.color.cor6));
    }

    /***
     * 编辑按钮已经按下的情况
     */
    private void editSelectButton(Button button) {
        // setIsReserve runs after the selection changes, so isReservePrefrence follows the
        // buttons' new state.
        button.setSelected(true);
        button.setBackgroundResource(R.drawable.btn_filtrate_pressed);
        button.setTextColor(getResources().getColor(R.color.colorPrimary));
        setIsReserve();
    }

    /***
     * 编辑按钮没有按下的情况
     */
    private void editNoSelectButton(Button button) {
        button.setSelected(false);
        button.setBackgroundResource(R.drawable.btn_filtrate_normal);
        button.setTextColor(getResources().getColor(R.color.cor6));
        setIsReserve();
    }

    /**
     * Each button toggles its own selection; the pair is then reduced to one value by
     * setIsReserve.
     */
    class MenuOnclickListener implements View.OnClickListener {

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
            }
        }
    }

    /**
     * Maps the two buttons to isReservePrefrence: both selected 2, buy only 0, book only 1,
     * neither 3. Value 3 blocks both confirm buttons.
     */
    private void setIsReserve() {
        if (menuBuyBtn.isSelected() && menuBookBtn.isSelected()) {
            isReservePrefrence = 2;
        } else if (menuBuyBtn.isSelected()) {
            isReservePrefrence = 0;
        } else if (menuBookBtn.isSelected()) {
            isReservePrefrence = 1;
        } else {
            isReservePrefrence = 3;
        }
    }

    /**
     * Rebuilds the side-drawer version of the filter menu. With false, the pending map is
     * recreated from prefrence_map and the buttons synced to isReserve; with true, the pending
     * picks are kept, which is how returning from the value level calls it. The menu view and its
     * adapter are rebuilt on each call, so the adapter reads the current temporary_map.
     */
    private void initMenu(boolean isHasTemporaryData) {

        // The header is inflated here only if initUI has not already made one.
        if (null == menuHead) {
            menuHead = LayoutInflater.from(this).inflate(R.layout.layout_merchandise_menu_head, null);
            menuBuyBtn = (Button) menuHead.findViewById(R.id.menuBuyBtn);
            menuBookBtn = (Button) menuHead.findViewById(R.id.menuBookBtn);
            menuBuyBtn.setOnClickListener(new MenuOnclickListener());
            menuBookBtn.setOnClickListener(new MenuOnclickListener());
        }
        // A new map rather than clear and putAll, so adapters created before this call keep the
        // old instance.
        if (!isHasTemporaryData) {
            temporary_map = new HashMap<>(prefrence_map);
            isReservePrefrence = isReserve;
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
        }
        mDrawer.setMenuView(R.layout.activity_merchandise_list_menudrawer_main);
        attribute = (ListView) mDrawer.getMenuView().findViewById(R.id.attribute);
        adapterMenu = new MerchandiseMDMenuAdapter(context, attributelist, temporary_map);
        attribute.setAdapter(adapterMenu);
        attribute.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int index,
                                    long id) {
                // 进入二级目录
                mDrawer.setMenuView(R.layout.activity_merchandise_list_menudrawer_item);
                TextView titleText = (TextView) mDrawer.getMenuView().findViewById(R.id.titleText);
                titleText.setText(attributelist.get(index).getAttributeName());
                attribute_item = (ListView) mDrawer.getMenuView().findViewById(R.id.attribute_item);
                adapterItem = new MerchandiseMDItemAdapter(context, attributelist.get(index), -1, temporary_map);
                attribute_item.setAdapter(adapterItem);
                attribute_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Stores the picked value under the attribute's id, then rebuilds the top
                        // level with the pending picks kept.
                        temporary_map.put(attributelist.get(index).getAttributeId(), attributelist.get(index).getAttValueList().get(position).getAttValueId());
                        initMenu(true);
                    }
                });

                menu_item_back = (ImageButton) mDrawer.getMenuView().findViewById(R.id.menu_item_back);
                menu_item_back.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        initMenu(true);
                    }
                });
                mDrawer.openMenu();
            }
        });
        menu_back = (ImageButton) mDrawer.getMenuView().findViewById(R.id.menu_back);
        menu_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawer.closeMenu();
            }
        });

        menuClear = (LinearLayout) mDrawer.getMenuView().findViewById(R.id.menuClear);
        menuClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeMenu();
            }
        });

        cleanMenu = (TextView) mDrawer.getMenuView().findViewById(R.id.cleanMenu);
        cleanMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temporary_map.clear();
                adapterMenu.notifyDataSetChanged();
            }
        });

        Button sureBtn = (Button) mDrawer.getMenuView().findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In the drawer path, confirm gives prefrence_map a new copy of the pending map
                // and temporary_map a new empty map, unlike the panel path, which refills the
                // existing maps.
                if (isReservePrefrence == 3) {
                    Toast.makeText(context, "请选择现货还是预定", Toast.LENGTH_SHORT).show();
                } else {
                    prefrence_map = new HashMap<>(temporary_map);
                    temporary_map = new HashMap<>();
                    mDrawer.closeMenu();
                    attrsJson = gson.toJson(prefrence_map);
                    pageNum = 1;// 重新加载
                    isReserve = isReservePrefrence;
                    loadData(pageNum, true);
                }
            }
        });
        mDrawer.openMenu();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键依次关闭已打开的筛选层
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the topmost open layer, checked in the order item, category, vehicle,
            // filter panel, and reaches the default handling only when none is open. Other keys
            // return false without calling super.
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
     * One handler for the back button, the two sort headers, the filter button and batch submit,
     * told apart by view id.
     */
    class SelectButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.backBtn:
                    finish();
                    break;
                case R.id.sell_sort:
                    try {
                        // sell_flag 0 switches to descending and 1 to ascending; both restart at
                        // page 1 with the full loading view.
                        if (sell_flag == 0) {
                            sell_flag = 1;
                            price_flag = 0;
                            initArrows();
                            sell_sort_text.setTextColor(getResources().getColor(R.color.cor1));
                            sell_down_image.setImageResource(R.drawable.arrows_down_red);
                            productSrot = "salesDesc";
                            pageNum = 1;
                            loadData(pageNum, true);
                            UmengUtil.umengMobclick(context, "销量倒序", "product_sort");
                        } else if (sell_flag == 1) {
                            sell_flag = 0;
                            initArrows();
                            sell_sort_text.setTextColor(getResources().getColor(R.color.cor1));
                            sell_up_image.setImageResource(R.drawable.arrows_up_red);
                            productSrot = "salesAsc";
                            pageNum = 1;
                            loadData(pageNum, true);
                            UmengUtil.umengMobclick(context, "销量正序", "product_sort");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.price_sort:
                    // A price tap also sets sell_flag to 0, so the next sales tap goes back to
                    // "salesDesc".
                    if (price_flag == 0) {
                        price_flag = 1;
                        sell_flag = 0;
                        initArrows();
                        price_sort_text.setTextColor(getResources().getColor(R.color.cor1));
                        price_up_image.setImageResource(R.drawable.arrows_up_red);
                        productSrot = "priceAsc";
                        pageNum = 1;
                        loadData(pageNum, true);
                        UmengUtil.umengMobclick(context, "价格正序", "product_sort");
                    } else if (price_flag == 1) {
                        initArrows();
                        price_flag = 0;
                        price_sort_text.setTextColor(getResources().getColor(R.color.cor1));
                        price_down_image.setImageResource(R.drawable.arrows_down_red);
                        productSrot = "priceDesc";
                        pageNum = 1;
                        loadData(pageNum, true);
                        UmengUtil.umengMobclick(context, "价格倒序", "product_sort");
                    }
                    break;
                case R.id.filtrate_view:
                    try {
                        // Ignored while the panel is open. Opening copies the applied state into
                        // the pending state, map, vehicle bean and reserve value, then redraws the
                        // header and buttons from it.
                        if (menuLayout.getVisibility() == View.GONE) {
                            // 进入筛选界面
                            // 1 获取当前的temporary_map值与之前的prefrence_map值相同
                            temporary_map.clear();
                            // clear and putAll keep the map instance that the menu, item and
                            // category adapters hold.
                            temporary_map.putAll(prefrence_map);
                            productVehicleBeanTemporary = new ProductVehicleBean(productVehicleBeanPrefrence);
                            initMenuHead();
                            editCategoryHead();

                            // The button states set just below feed back into isReservePrefrence
                            // through setIsReserve.
                            isReservePrefrence = isReserve;

                            // 2 加载数据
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

                            // 3 打开
                            blandLayout.startAnimation(animationShow);
                            blandLayout.setVisibility(View.VISIBLE);
                            menuLayout.startAnimation(animationOpen);
                            menuLayout.setVisibility(View.VISIBLE);

                            UmengUtil.umengMobclick(context, "筛选", "product_filter");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;
                case R.id.submitText:
                    try {
                        List<MerchandiselistVO.ProductList> productLists = new ArrayList<>();
                        for (int i = 0; i < mList.size(); i++) {
                            // Gathers the rows whose batch flag is set, in list order; an empty
                            // selection still posts an event with an empty list.
                            if (mList.get(i).isBatchSelect()) {
                                productLists.add(mList.get(i));
                            }
                        }

                        // The event carries the chosen products to subscribers of the shared bus,
                        // and the screen closes.
                        BatchDetailCreateEvent batchDetailCreateEvent = new BatchDetailCreateEvent(productLists);
                        BusProvider.getInstance().post(batchDetailCreateEvent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Opens the category groups from the header row; the header hides when the last response had
     * no category list.
     */
    class CategoryHeadOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.categoryHeadLayout:
                    showCategoryListView(attValueListsCategory);
                    UmengUtil.umengMobclick(context, "分类", "product_category");
                    break;
            }

        }
    }

    /**
     * Handles the filter panel's back, blank area, confirm and clear, and the back buttons and
     * blank areas of its three layers.
     */
    class ProductMenuOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.menuBack:
                    if (menuLayout.getVisibility() == View.VISIBLE) {
                        adapterMenu.notifyDataSetChanged();
                        menuLayout.startAnimation(animationClose);
                        menuLayout.setVisibility(View.GONE);
                        blandLayout.startAnimation(animationHidden);
                        blandLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.vehicle_back:
                    vehicleLayout.startAnimation(animationClose);
                    vehicleLayout.setVisibility(View.GONE);
                    break;
                case R.id.item_back:
                    if (itemLayout.getVisibility() == View.VISIBLE) {
                        itemLayout.startAnimation(animationClose);
                        itemLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.category_back:
                    categoryLayout.startAnimation(animationClose);
                    categoryLayout.setVisibility(View.GONE);
                    break;
                case R.id.menuBlankLayout:
                    if (menuLayout.getVisibility() == View.VISIBLE) {
                        menuLayout.startAnimation(animationClose);
                        menuLayout.setVisibility(View.GONE);
                        blandLayout.startAnimation(animationHidden);
                        blandLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.vehicleBlankLayout:
                    if (vehicleLayout.getVisibility() == View.VISIBLE) {
                        vehicleLayout.startAnimation(animationClose);
                        vehicleLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.itemBlankLayout:
                    if (itemLayout.getVisibility() == View.VISIBLE) {
                        itemLayout.startAnimation(animationClose);
                        itemLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.categoryBlankLayout:
                    categoryLayout.startAnimation(animationClose);
                    categoryLayout.setVisibility(View.GONE);
                    break;
                case R.id.menuSureBtn:
                    // Refused with a toast while neither spot nor reserve is selected.
                    if (isReservePrefrence == 3) {
                        Toast.makeText(context, "请选择现货还是预定", Toast.LENGTH_SHORT).show();
                    } else {
                        menuLayout.startAnimation(animationClose);
                        menuLayout.setVisibility(View.GONE);
                        blandLayout.startAnimation(animationHidden);
                        blandLayout.setVisibility(View.GONE);
                        // 点击确定按钮
                        // 将temporary_map存入到prefrence_map中
                        prefrence_map.clear();
                        // prefrence_map gets the pending picks and temporary_map is emptied in
                        // place, then attrsJson is rebuilt and page 1 reloaded.
                        prefrence_map.putAll(temporary_map);
                        temporary_map.clear();
                        attrsJson = gson.toJson(prefrence_map);
                        pageNum = 1;// 重新加载
                        isReserve = isReservePrefrence;

                        // The pending vehicle bean becomes the applied one, and loadData's
                        // getFitVehicle reads it.
                        productVehicleBeanPrefrence = new ProductVehicleBean(productVehicleBeanTemporary);
                        loadData(pageNum, true);
                    }
                    break;
                case R.id.clearMenuText:
                    // Clears pending picks and restores the first response's attribute list. The
                    // vehicle bean is reset from productVehicleBeanPrefrence, which each vehicle
                    // pick already replaced, so vehicle picks made in this panel remain.
                    temporary_map.clear();
                    adapterMenu.editData(attributelistFrist);
                    productVehicleBeanTemporary = new ProductVehicleBean(productVehicleBeanPrefrence);
                    initMenuHead();
                    editCategoryHead();
                    break;
            }
        }
    }

    /**
     * Each vehicle row opens the vehicle layer with its title and loads that level's list;
     * clearData is called first so the previous level's rows are not shown while loading.
     */
    class VehicleOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.makeLayout: // list make
                    vehicleText.setText("汽车品牌");
                    vehicleLayout.startAnimation(animationOpen);
                    vehicleLayout.setVisibility(View.VISIBLE);
                    merchandiseMDVehicleAdapter.clearData();
                    getListMakes();
                    UmengUtil.umengMobclick(context, "商品列表-筛选-车型-品牌", "product_vehicle_make");
                    break;
                case R.id.modelLayout: // list model
                    vehicleText.setText("车型");
                    vehicleLayout.startAnimation(animationOpen);
                    vehicleLayout.setVisibility(View.VISIBLE);
                    merchandiseMDVehicleAdapter.clearData();
                    getListModels();
                    UmengUtil.umengMobclick(context, "商品列表-筛选-车型-车型", "product_vehicle_model");
                    break;
                case R.id.yearLayout: // list year
                    vehicleText.setText("年款/型号");
                    vehicleLayout.startAnimation(animationOpen);
                    vehicleLayout.setVisibility(View.VISIBLE);
                    merchandiseMDVehicleAdapter.clearData();
                    getListYears();
                    UmengUtil.umengMobclick(context, "商品列表-筛选-车型-年款", "product_vehicle_year");
                    break;
                case R.id.engineLayout: // list engine
                    vehicleText.setText("排量");
                    vehicleLayout.startAnimation(animationOpen);
                    vehicleLayout.setVisibility(View.VISIBLE);
                    merchandiseMDVehicleAdapter.clearData();
                    getListEngines();
                    UmengUtil.umengMobclick(context, "商品列表-筛选-车型-排量", "product_vehicle_engine");
                    break;
                case R.id.transmissionLayout: // list transmission
                    vehicleText.setText("变速箱");
                    vehicleLayout.startAnimation(animationOpen);
                    vehicleLayout.setVisibility(View.VISIBLE);
                    merchandiseMDVehicleAdapter.clearData();
                    getListTransmissions();
                    UmengUtil.umengMobclick(context, "商品列表-筛选-车型-变速箱", "product_vehicle_transmission");
                    break;
            }
        }
    }

    /**
     * Opens the search screen with the current key and type, defaulting the type to "word". The
     * key goes as a string extra under "goodsList", the name this screen uses for its parcelable.
     * REORDER_TO_FRONT brings an existing search screen forward rather than starting another.
     */
    private void toSearchActivity() {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (null != goodsListParcelable.getSearchKey()) {
            intent.putExtra("goodsList", goodsListParcelable.getSearchKey());
        }
        if (null != searchType) {
            intent.putExtra("searchType", searchType);
        } else {
            intent.putExtra("searchType", "word");
        }

        startActivity(intent);

        UmengUtil.umengMobclick(this, "搜索-商品列表界面", "search_productlist");

    }

    /**
     * The toolbar's home item closes the screen; every item then still goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Vehicle rows and labels bound from menuHead in initUI and redrawn by initMenuHead.
     */
    private RelativeLayout makeLayout, modelLayout, yearLayout, engineLayout, transmissionLayout;
    private TextView makeNameText, modelNameText, yearNameText, engineNameText, transmissionNameText;

    /**
     * Loads the makes for the vehicle layer. The list stays behind the loading view from onStart
     * to onFinish; on failure it is shown again after a generic toast.
     */
    private void getListMakes() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("isUsed", 1);
        Logger.i(paramsMap.toString());
        new RestRequest.Builder<VehicleMakeProductVO>().url("https://www.shop.example/api/shop/vehicle/listMakes.jhtml")
                .method(2)
                .clazz(VehicleMakeProductVO.class)
                .params(paramsMap)
                .flag(TAG).setContext(this).build().request(new RestCallback<VehicleMakeProductVO>() {
            @Override
            public void onStart() {
                vehicleLoadingLayout.setVisibility(View.VISIBLE);
                vehicleListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(VehicleMakeProductVO vehicleMakeVO) {
                if (vehicleMakeVO.isSuccess()) {
                    List<VehicleMakeProductVO.VehicleMakeProduct> listMakes = vehicleMakeVO.getData();
                    updateListMakes(listMakes);
                } else {
                    Toast.makeText(context, vehicleMakeVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... result) {
                vehicleLoadingLayout.setVisibility(View.GONE);
                vehicleListView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Turns makes into adapter rows labeled "initial-name" and hands the adapter the pending make
     * id. A pick sets the make, resets model, year, engine and transmission to unset, replaces
     * productVehicleBeanPrefrence at once, and redraws the header.
     */
    private void updateListMakes(List<VehicleMakeProductVO.VehicleMakeProduct> listMakes) {
        List<ProductItemBean> productItemBeans = new ArrayList<>();
        for (int index = 0; index < listMakes.size(); index++) {
            VehicleMakeProductVO.VehicleMakeProduct listMake = listMakes.get(index);
            ProductItemBean bean = new ProductItemBean();
            bean.setId(listMake.getId());
            // The stored make name is this label, so the header shows the initial too, for example
            // "A-name".
            bean.setName(listMake.getPinyinInitial() + "-" + listMake.getName());
            productItemBeans.add(bean);
        }
        merchandiseMDVehicleAdapter.editData(productItemBeans, productVehicleBeanTemporary.getMakeId(), null);
        vehicleListView.setAdapter(merchandiseMDVehicleAdapter);

        vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductItemBean listMakes = merchandiseMDVehicleAdapter.getItem(position);
                productVehicleBeanTemporary.setMakeId(listMakes.getId());
                productVehicleBeanTemporary.setMakeName(listMakes.getName());

                productVehicleBeanTemporary.setModelId(-1);
                productVehicleBeanTemporary.setModelName("");
                productVehicleBeanTemporary.setYear("不限");
                productVehicleBeanTemporary.setEngineId(-1);
                productVehicleBeanTemporary.setEngineCapacity("");
                productVehicleBeanTemporary.setTransmissionId(-1);
                productVehicleBeanTemporary.setTransmissionName("");
                // The applied bean is replaced on each pick, before the panel's confirm, so even
                // leaving the panel by its back button keeps the new vehicle.
                productVehicleBeanPrefrence = new ProductVehicleBean(productVehicleBeanTemporary);

                initMenuHead();
                vehicleLayout.startAnimation(animationClose);
                vehicleLayout.setVisibility(View.GONE);

                UmengUtil.umengMobclick(context, listMakes.getName(), "product_vehicle_make_select");
            }
        });
    }

    /**
     * Loads models of the pending make; the model row shows only once a make is set, so the id
     * sent is a real one.
     */
    private void getListModels() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("isUsed", 1);
        paramsMap.put("makeId", productVehicleBeanTemporary.getMakeId());
        Logger.i(paramsMap.toString());
        new RestRequest.Builder<VehicleModelProductVO>().url("https://www.shop.example/api/shop/vehicle/listModels.jhtml")
                .method(2)
                .clazz(VehicleModelProductVO.class)
                .params(paramsMap)
                .flag(TAG).setContext(this).build().request(new RestCallback<VehicleModelProductVO>() {
            @Override
            public void onStart() {
                vehicleLoadingLayout.setVisibility(View.VISIBLE);
                vehicleListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(VehicleModelProductVO vehicleModelVO) {
                if (vehicleModelVO.isSuccess()) {
                    List<VehicleModelProductVO.VehicleModelProduct> listModels = vehicleModelVO.getData();
                    updateListModel(listModels);
                } else {
                    Toast.makeText(context, vehicleModelVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... result) {
                vehicleLoadingLayout.setVisibility(View.GONE);
                vehicleListView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Model rows: the first keeps its plain name, the others get "[manufacturer]" in front, and
     * that label becomes the stored model name. A pick resets year, engine and transmission and
     * replaces the applied bean.
     */
    private void updateListModel(List<VehicleModelProductVO.VehicleModelProduct> listModels) {
        List<ProductItemBean> productItemBeans = new ArrayList<>();
        for (int index = 0; index < listModels.size(); index++) {
            VehicleModelProductVO.VehicleModelProduct listModel = listModels.get(index);
            ProductItemBean bean = new ProductItemBean();
            bean.setId(listModel.getId());
            if (index == 0) { // 第一项不显示厂商
                bean.setName(listModel.getName());
            } else {
                bean.setName("[" + listModel.getManufacturer() + "]" + listModel.getName());
            }
            productItemBeans.add(bean);
        }
        merchandiseMDVehicleAdapter.editData(productItemBeans, productVehicleBeanTemporary.getModelId(), null);
        vehicleListView.setAdapter(merchandiseMDVehicleAdapter);

        vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductItemBean listModels = merchandiseMDVehicleAdapter.getItem(position);
                productVehicleBeanTemporary.setModelId(listModels.getId());
                productVehicleBeanTemporary.setModelName(listModels.getName());
                productVehicleBeanTemporary.setYear("不限");
                productVehicleBeanTemporary.setEngineId(-1);
                productVehicleBeanTemporary.setEngineCapacity("");
                productVehicleBeanTemporary.setTransmissionId(-1);
                productVehicleBeanTemporary.setTransmissionName("");
                productVehicleBeanPrefrence = new ProductVehicleBean(productVehicleBeanTemporary);

                initMenuHead();
                vehicleLayout.startAnimation(animationClose);
                vehicleLayout.setVisibility(View.GONE);
                UmengUtil.umengMobclick(context, listModels.getName(), "product_vehicle_model_select");
            }
        });
    }

    /**
     * Years for the pending make and model; the year row shows only once a model is set.
     */
    private void getListYears() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("makeId", productVehicleBeanTemporary.getMakeId());
        paramsMap.put("modelId", productVehicleBeanTemporary.getModelId());
        Logger.i(paramsMap.toString());
        new RestRequest.Builder<VehicleYearProductVO>().url("https://www.shop.example/api/shop/vehicle/listYears.jhtml")
                .method(2)
                .clazz(VehicleYearProductVO.class)
                .params(paramsMap)
                .flag(TAG).setContext(this).build().request(new RestCallback<VehicleYearProductVO>() {
            @Override
            public void onStart() {
                vehicleLoadingLayout.setVisibility(View.VISIBLE);
                vehicleListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(VehicleYearProductVO vehicleYearVO) {
                if (vehicleYearVO.isSuccess()) {
                    List<VehicleYearProductVO.VehicleYearProduct> listYears = vehicleYearVO.getData();
                    updateListYear(listYears);
                } else {
                    Toast.makeText(context, vehicleYearVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... result) {
                vehicleLoadingLayout.setVisibility(View.GONE);
                vehicleListView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void updateListYear(List<VehicleYearProductVO.VehicleYearProduct> listYears) {
        List<ProductItemBean> productItemBeans = new ArrayList<>();
        for (int index = 0; index < listYears.size(); index++) {
            VehicleYearProductVO.VehicleYearProduct yearProduct = listYears.get(index);
            ProductItemBean bean = new ProductItemBean();
            // Year rows have no id, so the adapter is given the pending year text instead; the
            // click below stores the text as the year and resets engine and transmission.
            bean.setName(yearProduct.getYear());
            productItemBeans.add(bean);
        }
        merchandiseMDVehicleAdapter.editData(productItemBeans, null, productVehicleBeanTemporary.getYear());
        vehicleListView.setAdapter(merchandiseMDVehicleAdapter);

        vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductItemBean listYears = merchandiseMDVehicleAdapter.getItem(position);
                productVehicleBeanTemporary.setYear(listYears.getName());

                productVehicleBeanTemporary.setEngineId(-1);
                productVehicleBeanTemporary.setEngineCapacity("");
                productVehicleBeanTemporary.setTransmissionId(-1);
                productVehicleBeanTemporary.setTransmissionName("");
                productVehicleBeanPrefrence = new ProductVehicleBean(productVehicleBeanTemporary);

                initMenuHead();
                vehicleLayout.startAnimation(animationClose);
                vehicleLayout.setVisibility(View.GONE);
                UmengUtil.umengMobclick(context, listYears.getName(), "product_vehicle_year_select");
            }
        });
    }


    /**
     * Engines for the pending model and year; the engine row shows only once a real year is set.
     */
    private void getListEngines() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("modelId", productVehicleBeanTemporary.getModelId());
        paramsMap.put("year", productVehicleBeanTemporary.getYear());
        Logger.i(paramsMap.toString());
        new RestRequest.Builder<VehicleEngineProductVO>().url("https://www.shop.example/api/shop/vehicle/listEngines.jhtml")
                .method(2)
                .clazz(VehicleEngineProductVO.class)
                .params(paramsMap)
                .flag(TAG).setContext(this).build().request(new RestCallback<VehicleEngineProductVO>() {
            @Override
            public void onStart() {
                vehicleLoadingLayout.setVisibility(View.VISIBLE);
                vehicleListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(VehicleEngineProductVO vehicleEngineVO) {
                if (vehicleEngineVO.isSuccess()) {
                    List<VehicleEngineProductVO.VehicleEngineProduct> listEngines = vehicleEngineVO.getData();
                    updateListEngine(listEngines);
                } else {
                    Toast.makeText(context, vehicleEngineVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... result) {
                vehicleLoadingLayout.setVisibility(View.GONE);
                vehicleListView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Engine rows carry the engine id and capacity text; a pick stores both, resets transmission
     * and replaces the applied bean.
     */
    private void updateListEngine(List<VehicleEngineProductVO.VehicleEngineProduct> listEngines) {
        List<ProductItemBean> productItemBeans = new ArrayList<>();
        for (int index = 0; index < listEngines.size(); index++) {
            VehicleEngineProductVO.VehicleEngineProduct engineProduct = listEngines.get(index);
            ProductItemBean bean = new ProductItemBean();
            bean.setId(engineProduct.getEngineId());
            bean.setName(engineProduct.getCapacity());
            productItemBeans.add(bean);
        }
        merchandiseMDVehicleAdapter.editData(productItemBeans, productVehicleBeanTemporary.getEngineId(), null);
        vehicleListView.setAdapter(merchandiseMDVehicleAdapter);

        vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductItemBean listEngines = merchandiseMDVehicleAdapter.getItem(position);
                productVehicleBeanTemporary.setEngineId(listEngines.getId());
                productVehicleBeanTemporary.setEngineCapacity(listEngines.getName());

                productVehicleBeanTemporary.setTransmissionId(-1);
                productVehicleBeanTemporary.setTransmissionName("");
                productVehicleBeanPrefrence = new ProductVehicleBean(productVehicleBeanTemporary);

                initMenuHead();
                vehicleLayout.startAnimation(animationClose);
                vehicleLayout.setVisibility(View.GONE);
                UmengUtil.umengMobclick(context, listEngines.getName(), "product_vehicle_engine_select");
            }
        });

    }

    /**
     * Transmissions for the pending model, year and engine; the row shows only once an engine is
     * set.
     */
    private void getListTransmissions() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("modelId", productVehicleBeanTemporary.getModelId());
        paramsMap.put("year", productVehicleBeanTemporary.getYear());
        paramsMap.put("engineId", productVehicleBeanTemporary.getEngineId());
        Logger.i(paramsMap.toString());
        new RestRequest.Builder<VehicleTransmissionProductVO>().url("https://www.shop.example/api/shop/vehicle/listTransmissions.jhtml")
                .method(2)
                .clazz(VehicleTransmissionProductVO.class)
                .params(paramsMap)
                .flag(TAG).setContext(this).build().request(new RestCallback<VehicleTransmissionProductVO>() {
            @Override
            public void onStart() {
                vehicleLoadingLayout.setVisibility(View.VISIBLE);
                vehicleListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(VehicleTransmissionProductVO vehicleTransmissionVO) {
                if (vehicleTransmissionVO.isSuccess()) {
                    List<VehicleTransmissionProductVO.VehicleTransmissionProduct> listTransmissions = vehicleTransmissionVO.getData();
                    updateListTransmission(listTransmissions);
                } else {
                    Toast.makeText(context, vehicleTransmissionVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... result) {
                vehicleLoadingLayout.setVisibility(View.GONE);
                vehicleListView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A transmission pick is the deepest level, so nothing below it is reset.
     */
    private void updateListTransmission(List<VehicleTransmissionProductVO.VehicleTransmissionProduct> listTransmissions) {
        List<ProductItemBean> productItemBeans = new ArrayList<>();
        for (int index = 0; index < listTransmissions.size(); index++) {
            VehicleTransmissionProductVO.VehicleTransmissionProduct transmissionProduct = listTransmissions.get(index);
            ProductItemBean bean = new ProductItemBean();
            bean.setId(transmissionProduct.getTransmissionId());
            bean.setName(transmissionProduct.getName());
            productItemBeans.add(bean);
        }
        merchandiseMDVehicleAdapter.editData(productItemBeans, productVehicleBeanTemporary.getTransmissionId(), null);
        vehicleListView.setAdapter(merchandiseMDVehicleAdapter);

        vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductItemBean listTransmissions = merchandiseMDVehicleAdapter.getItem(position);
                productVehicleBeanTemporary.setTransmissionId(listTransmissions.getId());
                productVehicleBeanTemporary.setTransmissionName(listTransmissions.getName());
                productVehicleBeanPrefrence = new ProductVehicleBean(productVehicleBeanTemporary);

                initMenuHead();
                vehicleLayout.startAnimation(animationClose);
                vehicleLayout.setVisibility(View.GONE);
                UmengUtil.umengMobclick(context, listTransmissions.getName(), "product_vehicle_transmission_select");
            }
        });
    }

    /**
     * 根据categoryID查询属性 id 集合
     */
    private void getListAttribute(String attValueId) {
        // Fetches the attributes that belong to a picked category, with the applied vehicle chain
        // when there is one. On success the brand groups are rebuilt and the filter menu gets the
        // new list; the menu shows its loading view until the request ends.
        Map<String, Object> paramsMap = new HashMap<>();
        // 商品类目 id
        paramsMap.put("categoryId", attValueId);// 分类id
        if (!TextUtils.isEmpty(getFitVehicle())) {
            paramsMap.put("fitVehicle", getFitVehicle());// 车辆id 例如，169-1916-2002-5010
        }
        Logger.i(paramsMap.toString());
        new RestRequest.Builder<MerchandiselistVO>().url("https://www.shop.example/api/products/findAttributeByCategory.jhtml")
                .method(2)
                .clazz(MerchandiselistVO.class)
                .params(paramsMap).flag(TAG).setContext(this).build().request(new RestCallback<MerchandiselistVO>() {
            @Override
            public void onStart() {
                menuListLayout.setVisibility(View.GONE);
                menuLoadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(MerchandiselistVO merchandiselistVO) {
                if (merchandiselistVO.isSuccess()) {
                    MerchandiselistVO.ReProduct product = merchandiselistVO.getData();
                    getBradnProperty(product);
                    // 解析Layout的类型属性的Json数据
                    updateAttrbute(product.getAttributelist());
                } else {
                    Toast.makeText(context, merchandiselistVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... result) {
                menuListLayout.setVisibility(View.VISIBLE);
                menuLoadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * editData swaps the list in the menu adapter; the notify redraws it.
     */
    private void updateAttrbute(List<MerchandiselistVO.Attributelist> attributelist) {
        adapterMenu.editData(attributelist);
        adapterMenu.notifyDataSetChanged();
    }

    /*** 收到后关闭页面的广播*/
    private ProductListCancelBroadcastReciever productListCancelBroadcastReciever;

    /**
     * Registers the close broadcast once: onStart runs each time the screen becomes visible, and
     * the null check prevents a second registration. onDestroy unregisters it.
     */
    @Override
    public void onStart() { // 当前Activity开始显示时
        if (productListCancelBroadcastReciever == null) {
            productListCancelBroadcastReciever = new ProductListCancelBroadcastReciever();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("velrotia.xmall.wenda.add.product");
            // With a null handler, onReceive runs on the main thread.
            registerReceiver(productListCancelBroadcastReciever, intentFilter, null, null);
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        this.unregisterReceiver(productListCancelBroadcastReciever);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Refreshes the unread dot each time the screen returns to the foreground; an error
        // reading the count is printed and the dot is left as it was.
        updateUnreadLabel();
        super.onResume();
    }

    private void updateUnreadLabel() {
        try {
            int messageNum = TencentMessageNumUtil.getAllMessageNum();
            updateUnreadLabel(messageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A positive count shows the dot; INVISIBLE rather than GONE keeps the dot's space in the
     * popup layout.
     */
    public void updateUnreadLabel(int uNum) {
        if (uNum > 0) {
            noticeImg.setVisibility(View.VISIBLE);
        } else {
            noticeImg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Home opens MainActivity with an extra and closes this screen; message hides the dot and
     * opens the message list; moreBtn toggles the popup.
     */
    class PopWinOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.toHomeBtn:
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("cart", 101);
                    startActivity(intent);
                    finish();
                    UmengUtil.umengMobclick(context, "配件详情-点击右上角跳转至首页", "inquire_part_detail_right_main");
                    break;
                case R.id.toMessageBtn:
                    noticeImg.setVisibility(View.INVISIBLE);
                    Intent intent2 = new Intent(context, MessageActivity.class);
                    intent2.putExtra("status", ConstUtil.hxStatus);
                    startActivity(intent2);
                    UmengUtil.umengMobclick(context, "配件详情-点击商品跳转至商品详情页", "inquire_part_detail_right_message");
                    break;
                case R.id.moreBtn:
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAsDropDown(moreBtn, 0, 0);
                        UmengUtil.umengMobclick(context, "配件详情-点击右上角", "inquire_part_detail_more_right");
                    }
                    break;
            }
        }
    }

    /**
     * Holds the row views of one shop item; ButterKnife binds each annotated field by its id when
     * the holder is built.
     */
    public static class ViewHolder {

        @Bind(R.id.img_shop)
        ImageView imgShop;//商铺图案
        @Bind(R.id.tv_shop_name)
        TextView tvShopName;//商铺名字
        @Bind(R.id.tv_rank)
        TextView tvRank;//商铺等级
        @Bind(R.id.tv_subject)
        TextView tvSubject;//商铺主营业务
        @Bind(R.id.tv_address)
        TextView tvAddress;//商铺地址
        @Bind(R.id.tv_deal_count)
        TextView tvDealCount;//交易量
        @Bind(R.id.tv_shop_goods_count)
        TextView tvShopGoodsCount;//商品总数
        @Bind(R.id.tv_goods_sale_count)
        TextView tvGoodsSaleCount;//在售商品数
        @Bind(R.id.freeDayText)
        TextView tvFreeDay; //免息天数

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Draws data; a row view is inflated once and reused, with its holder kept in the view's tag.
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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ProductAndShopListActivity.this).inflate(R.layout.item_shop_list, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ShopListVO.DataBean.ShopsBean bean = data.get(position);
            // The logo is requested only when a URL is present.
            if (!TextUtils.isEmpty(bean.getShopLogo())) {
                ImageLoader.getInstance().displayImage(bean.getShopLogo(), viewHolder.imgShop, XmallApplication.options);
            }
            viewHolder.tvShopName.setText(bean.getShopName());
            viewHolder.tvRank.setText(bean.getTotalScore());
            viewHolder.tvSubject.setText(bean.getShopIntro());
            viewHolder.tvAddress.setText(bean.getAddress());
            viewHolder.tvDealCount.setText(bean.getDealCount() + "单");
            viewHolder.tvShopGoodsCount.setText(String.valueOf(bean.getProductTotalCount()));
            viewHolder.tvGoodsSaleCount.setText(String.valueOf(bean.getProductShowCount()));
            // The interest-free line is hidden when the shop has none.
            if (TextUtils.isEmpty(bean.getInterestFreeInfo())) {
                viewHolder.tvFreeDay.setVisibility(View.GONE);
            } else {
                viewHolder.tvFreeDay.setVisibility(View.VISIBLE);
                viewHolder.tvFreeDay.setText(bean.getInterestFreeInfo());
            }
            return convertView;
        }
    }

    /**
     * Each sort header reloads only when its value differs from shopOrderType. Example: tapping
     * the score sort greys all arrows, sets "scoreDesc", reddens the score arrow and reloads page
     * 1; a second tap on it does nothing.
     */
    class ShopOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.sortDefaultLayout:
                    if (!TextUtils.equals(shopOrderType, DEFAULT_SORT)) {
                        loadShopDescUiInit();
                        shopOrderType = DEFAULT_SORT;
                        loadShopInit(sortDefaultImg);
                    }

                    break;
                case R.id.sortScoreLayout:
                    if (!TextUtils.equals(shopOrderType, SCORE_DESC)) {
                        loadShopDescUiInit();
                        shopOrderType = SCORE_DESC;
                        loadShopInit(sortScoreImg);
                    }
                    break;
                case R.id.sortSaleLayout:
                    if (!TextUtils.equals(shopOrderType, ORDER_NUM_DESC)) {
                        loadShopDescUiInit();
                        shopOrderType = ORDER_NUM_DESC;
                        loadShopInit(sortSaleImg);
                    }
                    break;
                case R.id.sortQualityLayout:
                    if (!TextUtils.equals(shopOrderType, MARGIN_AMOUNT_DESC)) {
                        loadShopDescUiInit();
                        shopOrderType = MARGIN_AMOUNT_DESC;
                        loadShopInit(sortQualityImg);
                    }

                    break;
            }

        }
    }

    /**
     * The adapter's per-row button reports the data position, which indexes mList without a header
     * offset, and asks for a notification on that product.
     */
    private MerchandiseAdapter.MerchandiseClickListener merchandiseClickListener = new MerchandiseAdapter.MerchandiseClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            productNotifyData(mList.get(position).getProductId());
        }
    };

}
