/*
 * Shows one product in a time-limited rush sale. onCreate reads the product id from the intent,
 * binds every view, requests the product and sale data, and loads a description page into a
 * WebView. When the request succeeds, onSuccess passes the result to the image carousel, the spec
 * rows, the attribute list and the sale panel, and those methods attach the click handlers that
 * need the loaded data. Buying goes through a bottom price popup: its quantity box is checked
 * against the sale's minimum and maximum before the settlement screen opens. The fields minNum,
 * maxNum and specsItemList carry data from the load to later clicks, so that path works only after
 * a successful request.
 */
package net.velrotia.xmall.ui.product;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.wenda.AskAndAnswerActivity;
import net.velrotia.wenda.widget.AutoScrollViewPager;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.adapter.GoodsDetailPagerAdapter;
import net.velrotia.xmall.adapter.ProductRushDetailAdapter;
import net.velrotia.xmall.bean.CallEvent;
import net.velrotia.xmall.bean.ProductDetail;
import net.velrotia.xmall.constants.ConstUtil;
import net.velrotia.xmall.service.StatisticManager;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.HtmlActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.mall.SettlementRushActivity;
import net.velrotia.xmall.ui.message.MessageActivity;
import net.velrotia.xmall.ui.shop.ShopHomeActivity;
import net.velrotia.xmall.util.EaseAccountCallBack;
import net.velrotia.xmall.util.EaseAccountCheckUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.TencentMessageNumUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.view.CommonScrollView;
import net.velrotia.xmall.vo.EaseAccountVO;
import net.velrotia.xmall.vo.GoodsRushDetailVO;

public class ProductRushDetailActivity extends BaseActivity {
    private static final String TAG = ProductRushDetailActivity.class.getSimpleName();
    /**
     * Set to this activity in initUI and used later by the chat callback, which runs outside the
     * activity's own methods.
     */
    private Context context;
    /**
     * Read from the "goodsID" extra in onCreate. It is sent in the data request, appended to the
     * description and car-model page queries, and passed to every screen opened from here.
     */
    private String productId;

    private RelativeLayout backLayout;
    private RelativeLayout toolbar;

    private AutoScrollViewPager autoScrollViewPager;
    private RadioGroup dotRadioGroup;
    private GoodsDetailPagerAdapter imgPagerAdapter;

    private TextView priceBuyText;
    private TextView xxCode;
    private TextView productFirmName;
    private TextView brandName;
    private TextView productPn;
    private TextView unit;
    private TextView warranty;
    private TextView packInfo;
    private TextView productName;
    private RelativeLayout settingLayout;
    private PopupWindow popupWindow;
    private View viewPop;
    private LinearLayout toHomeBtn;
    private RelativeLayout carModelLayout;
    private ImageView noticeImg;
    private RelativeLayout toMessageBtn;
    private CommonScrollView topScrollView;

    private TextView stock;//供货量
    private TextView sales;//剩余库存

    private Button addQuestionBtn;

    /****
     * 商品参数
     */
    private RelativeLayout rlAskAndAnswer;
    private TextView rushDateText;
    private LinearLayout attributeDetailLayout;
    private WebView productDetailWebView;

    /*****
     * 价格PopupWindow
     ****/
    private RelativeLayout questionLayout;
    private View viewPopPrice;
    private PopupWindow popupWindowPrice;
    private TextView priceText;

    private ImageButton closeBtn;
    private ImageView productSmallImg;
    private TextView productNameSmall;
    private TextView tvProductSn;
    private TextView stockSmall;
    private LinearLayout attributeLayout;
    private LinearLayout noShowPriceSmallView;
    private Button addCarFinishBtn;
    private ProgressDialog loadingDialog;
    private LinearLayout nullLayout;
    private RelativeLayout productDetailNumLayout;//不加点击监听

    /**
     * Rebuilt by getAttrbute on each successful load and read by settingAttribute; it is null
     * until the first load.
     */
    private List<SpecsItem> specsItemList;
    private String userId;
    private String memberId;
    private LinearLayout showPriceView;//页面显示价格部分
    private boolean hasAskPrice;//是否点击询价按钮

    private boolean buyOnlyFlag = false;
    private boolean addCarFlag = false;
    private LayoutInflater layoutInflater;

    private EditText productNumText;
    private TextView minusNumText;
    private TextView limitInfoText;
    private TextView addNumText;
    /**
     * Format pattern from the price string resource; showSalesDetail passes it the two-decimal
     * price through String.format.
     */
    private String priceStr;
    private LinearLayout thirdShopLayout;
    private ImageView shopImg;
    private TextView shopNameText;
    private TextView shopScoreText;
    private TextView shopDescribeText;
    private LinearLayout callLayout;
    private TextView productErrorCorrectionText;
    /**
     * Purchase bounds, set by showSalesDetail and enforced by requestBuy. Both stay 0 until sale
     * data arrives, so before then any quantity of 1 or more fails the maximum check.
     */
    private int minNum;
    private int maxNum;
    private int stockNum;
    private TextView onSaleNumText;
    private TextView shopTotalNumText;
    private TextView saleNumText;
    private LinearLayout inShopLayout;
    private TextView supplierCallTypeText;
    private LinearLayout chatLayout;

    private int purchaseTimes;

    private boolean isReserve;


    /**
     * ======================================================================
     * UI初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_rush_detail);
        // Taken before initUI so the click handlers bound there already refer to a filled field.
        productId = getIntent().getStringExtra("goodsID");
        // initUI must run first because initData's callbacks and initWebView both use views and
        // fields it binds, such as loadingDialog, the popup views and productDetailWebView.
        initUI();
        initData();
        initWebView();
    }

    private void initUI() {
        context = this;
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("请稍等，正在加载...");
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        priceStr = getResources().getString(R.string.price);

        // Inflated once with no parent and given to popupWindowPrice below. Its children are bound
        // in this method, so the popup's views exist before any data arrives to fill them.
        viewPopPrice = layoutInflater.inflate(R.layout.layout_product_rush_detail_price_pop, null);//价格PopupWindow

        // Both ids are stored as longs in preferences and turned into strings here, so a missing
        // value becomes "0" rather than null.
        userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0) + "";
        memberId = PreferenceUtil.getInstance(this).get().getLong("garageId", 0) + "";

        //top导航栏
        priceBuyText = findViewById(R.id.priceBuyText);
        rushDateText = findViewById(R.id.rushDateText);
        xxCode = findViewById(R.id.xxCode);
        productFirmName = findViewById(R.id.productFirmName);
        brandName = findViewById(R.id.brandName);
        productPn = findViewById(R.id.productPn);
        unit = findViewById(R.id.unit);
        warranty = findViewById(R.id.warranty);
        packInfo = findViewById(R.id.packInfo);
        productName = findViewById(R.id.productName);

        backLayout = findViewById(R.id.backLayout);
        // Each ProductDetailOnClickListener keeps no state of its own and switches on the clicked
        // view's id, so a new instance per view behaves the same as a shared one.
        backLayout.setOnClickListener(new ProductDetailOnClickListener());

        questionLayout = findViewById(R.id.questionLayout);
        questionLayout.setVisibility(View.VISIBLE);
        addQuestionBtn = findViewById(R.id.addQuestionBtn);
        addQuestionBtn.setOnClickListener(new ProductDetailOnClickListener());

        stock = findViewById(R.id.stock);
        sales = findViewById(R.id.sales);

        //头图部分
        autoScrollViewPager = findViewById(R.id.autoScrollViewPager);
        dotRadioGroup = findViewById(R.id.dotRadioGroup);

        //商品详情
        productDetailWebView = findViewById(R.id.productDetailWebView);

        showPriceView = findViewById(R.id.showPriceView);

        settingLayout = findViewById(R.id.settingLayout);
        settingLayout.setOnClickListener(new ProductDetailOnClickListener());

        carModelLayout = findViewById(R.id.carModelLayout);
        carModelLayout.setOnClickListener(new ProductDetailOnClickListener());

        //价格PopupWindow
        limitInfoText = viewPopPrice.findViewById(R.id.limitInfoText);
        productSmallImg = viewPopPrice.findViewById(R.id.productSmallImg);
        productNameSmall = viewPopPrice.findViewById(R.id.productNameSmall);
        tvProductSn = viewPopPrice.findViewById(R.id.tv_product_sn);
        priceText = viewPopPrice.findViewById(R.id.priceText);
        closeBtn = viewPopPrice.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new ProductDetailOnClickListener());
        attributeLayout = viewPopPrice.findViewById(R.id.attributeLayout);

        stockSmall = viewPopPrice.findViewById(R.id.stockSmall);
        minusNumText = viewPopPrice.findViewById(R.id.minusNumText);
        productNumText = viewPopPrice.findViewById(R.id.productNumText);
        addNumText = viewPopPrice.findViewById(R.id.addNumText);
        noShowPriceSmallView = viewPopPrice.findViewById(R.id.noShowPriceSmallView);
        addCarFinishBtn = viewPopPrice.findViewById(R.id.addCarFinishBtn);

        nullLayout = viewPopPrice.findViewById(R.id.nullLayout);
        nullLayout.setOnClickListener(new ProductDetailOnClickListener());
        productDetailNumLayout = viewPopPrice.findViewById(R.id.productDetailNumLayout);//不加点击监听
        productDetailNumLayout.setOnClickListener(null);

        //PopupWindow部分设置
        popupWindowPrice = new PopupWindow(viewPopPrice, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindowPrice.setBackgroundDrawable(dw);
        popupWindowPrice.setOutsideTouchable(true);
        // The popup window is resized, not covered, when the soft keyboard opens over the quantity
        // box.
        popupWindowPrice.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindowPrice.update();

        //顶部按钮按钮PopupWindow
        viewPop = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_product_detail_pop, null);
        toHomeBtn = viewPop.findViewById(R.id.toHomeBtn);
        toMessageBtn = viewPop.findViewById(R.id.toMessageBtn);
        noticeImg = viewPop.findViewById(R.id.noticeImg);
        toHomeBtn.setOnClickListener(new ProductDetailOnClickListener());
        toMessageBtn.setOnClickListener(new ProductDetailOnClickListener());

        // This menu popup is not focusable; clicks on settingLayout toggle it open and shut.
        popupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        toolbar = findViewById(R.id.toolbar);
        // The toolbar starts fully transparent and fades in as the page scrolls over the image
        // pager.
        toolbar.setAlpha(0);
        topScrollView = findViewById(R.id.topScrollView);
        topScrollView.setOnScrollListener(new CommonScrollView.OnScrollListener() {
            @Override
            public void onScroll(int t) {
                // Alpha grows linearly over the distance between the pager's bottom and the
                // toolbar's height. For example, with a 600 px pager and a 150 px toolbar, h is
                // 450, so scrolling 225 px gives alpha 0.5 and anything past 450 px gives 1.
                int h = autoScrollViewPager.getHeight() - toolbar.getHeight();
                if (t <= h) {
                    toolbar.setAlpha((float) ((double) t / h));
                } else {
                    toolbar.setAlpha(1);
                }
            }
        });

        //商品参数
        attributeDetailLayout = findViewById(R.id.attributeDetailLayout);

        rlAskAndAnswer = findViewById(R.id.rlAskAndAnswer);
        // The product name is read when the item is clicked, so it is empty if showProductDetail
        // has not filled it yet.
        rlAskAndAnswer.setOnClickListener(new View.OnClickListener() {//点击进入问答页面
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductRushDetailActivity.this, AskAndAnswerActivity.class);
                intent.putExtra("goodsID", productId);
                intent.putExtra("productName", productName.getText().toString());
                startActivity(intent);
            }
        });

        productErrorCorrectionText = findViewById(R.id.productErrorCorrectionText);
        thirdShopLayout = findViewById(R.id.thirdShopLayout);
        shopImg = findViewById(R.id.shopImg);
        shopNameText = findViewById(R.id.shopNameText);
        shopScoreText = findViewById(R.id.shopScoreText);
        shopDescribeText = findViewById(R.id.shopDescribeText);
        callLayout = findViewById(R.id.callLayout);
        chatLayout = findViewById(R.id.chatLayout);
        inShopLayout = findViewById(R.id.inShopLayout);
        saleNumText = findViewById(R.id.saleNumText);
        shopTotalNumText = findViewById(R.id.shopTotalNumText);
        onSaleNumText = findViewById(R.id.onSaleNumText);
        supplierCallTypeText = findViewById(R.id.supplierCallTypeText);
    }

    /**
     * =============================================================================
     * WebView设置
     */
    private void initWebView() {
        productDetailWebView.loadUrl("https://www.shop.example/mobile/xmall/productDetail.html?productId=" + productId);
        WebSettings webSettings = productDetailWebView.getSettings();
        // Single-column layout with a wide viewport and overview mode makes the description page
        // fit the WebView's width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // http images still load inside the https page, http scripts do not. The call is
            // guarded because the method only exists from API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Every link the page follows is loaded in this same WebView; returning true tells the
        // WebView the load was handled here instead of by another app.
        productDetailWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        productDetailWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
    }


    /**
     * =============================================================================
     * 数据加载
     */
    private void initData() {
        // The request carries the product id, the preference-derived user id string and a fixed
        // deal id value.
        Map<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        params.put("userId", userId);
        params.put("lightingDealInfoId", "1");
        RestRequest request = new RestRequest.Builder<GoodsRushDetailVO>()
                .url("https://www.shop.example/api/lightingDeal/productDetail.jhtml")
                .method(2)
                .params(params)
                .clazz(GoodsRushDetailVO.class)
                .flag(TAG)
                .setContext(ProductRushDetailActivity.this).build();
        Logger.i(params.toString());
        request.request(new RestCallback<GoodsRushDetailVO>() {
            @Override
            public void onStart() {
                // onStart shows the loading dialog and onFinish hides it. Each call checks
                // isShowing first, so a repeated call does nothing extra.
                if (null != loadingDialog && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onSuccess(GoodsRushDetailVO goodsRushDetailVO) {
                try {
                    // Order matters: getAttrbute must build specsItemList before settingAttribute
                    // reads it. Any exception, such as a null part of the response, is caught
                    // below, so the steps already done stay on screen and the later ones are
                    // skipped.
                    GoodsRushDetailVO.Data data = goodsRushDetailVO.getData();
                    addImgListToView(data.getProductDetail().getProductImageData());
                    hasAskPrice = false;
                    getAttrbute(data.getSpecifications());
                    settingAttribute();
                    showProductDetail(data.getProductDetail());
                    showSalesDetail(data.getSalesDetail(), data.getProductDetail());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception error) {
                // On failure only a toast appears. The sale panel listeners are never attached, so
                // the quantity and confirm buttons do nothing.
                Toast.makeText(ProductRushDetailActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 商品规格参数添加数据
     * ---------------------------------------------------------------------------------
     */
    public void showSalesDetail(final GoodsRushDetailVO.SalesDetail salesDetail, final ProductDetail produDetail) {
        purchaseTimes = salesDetail.getPurchaseTimes();
        // The price is formatted to two decimals by df and then placed into the price pattern. The
        // popup and the page body show the same text.
        priceText.setText(String.format(priceStr, df.format(salesDetail.getPrice())));
        priceBuyText.setText(String.format(priceStr, df.format(salesDetail.getPrice())));
        // The quantity and confirm listeners are attached only here, after sale data exists, so
        // the bounds they depend on are set by the time they fire.
        minusNumText.setOnClickListener(new ProductDetailOnClickListener());
        addNumText.setOnClickListener(new ProductDetailOnClickListener());

        stock.setText("供货量：" + salesDetail.getQuantity() + "件");
        sales.setText("剩余库存：" + salesDetail.getLeftQuantity() + "件");

        // Start and end are shown as "yyyy-MM-dd HH:mm" joined by "~", using the device's default
        // locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        rushDateText.setText("抢购时间：" + simpleDateFormat.format(new Date(salesDetail.getStartDate()))
                + "~" + simpleDateFormat.format(new Date(salesDetail.getEndDate())));
        limitInfoText.setText(salesDetail.getLimitInfo());

        minNum = salesDetail.getMinNum();
        maxNum = salesDetail.getMaxNum();

        addCarFinishBtn.setOnClickListener(new ProductDetailOnClickListener());

        // The three shop handlers below capture shop and read its fields only when clicked.
        final ProductDetail.SupplierShopInfo shop = produDetail.getSupplierShopInfo();
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callToSuplier(shop.getPhone(), String.valueOf(shop.getSupplierId()), shop.getStateLevel(), shop.getShopName());
            }
        });
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens chat with the supplier. The supplier id is sent as a string, with the flag
                // true.
                getEaseAccount(String.valueOf(shop.getSupplierId()), true);
            }
        });
        inShopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UI.startActivity(ShopHomeActivity.class, "shopId", "" + shop.getId());
            }
        });


        // Only the status "begined" enables the buy button. Any other status disables it and uses
        // the server's status name as its label.
        if (salesDetail.getStatus().equals("begined")) {//---抢购开始
            addQuestionBtn.setEnabled(true);
        } else {//------抢购未开始or已结束
            addQuestionBtn.setEnabled(false);
            addQuestionBtn.setText(salesDetail.getStatusName());
        }

    }


    /**
     * 商品信息
     */
    public void showProductDetail(ProductDetail productDetail) {

        // The small popup image uses the app-wide display options kept on XmallApplication.
        ImageLoader.getInstance().displayImage(productDetail.getImage(), productSmallImg, XmallApplication.options, null);
        productNameSmall.setText(productDetail.getName());
        productName.setText(productDetail.getName());
        xxCode.setText(productDetail.getSn());
        productFirmName.setText(productDetail.getProductFirmName());
        brandName.setText(productDetail.getBrandName());
        productPn.setText(productDetail.getPn());
        unit.setText(productDetail.getUnit());
        warranty.setText(productDetail.getWarranty());
        packInfo.setText(productDetail.getPackInfo());
        tvProductSn.setText(productDetail.getSn());


        // Only the first map in the attribute list is shown. Each of its keys becomes one
        // name/value row appended to attributeDetailLayout, in the map's iteration order.
        List<Map<String, String>> listAttr = productDetail.getAttributeInfo();
        if (null != listAttr && listAttr.size() != 0) {
            Map<String, String> map = listAttr.get(0);//取第一个
            for (String key : map.keySet()) {
                View nattureView = LayoutInflater.from(ProductRushDetailActivity.this).inflate(R.layout.layout_product_detail_nature, null);
                TextView natureNameText = nattureView.findViewById(R.id.attributeNameText);
                TextView natureValueText = nattureView.findViewById(R.id.attributeValueText);
                natureNameText.setText(key + "：");
                natureValueText.setText(map.get(key));
                attributeDetailLayout.addView(nattureView);
            }
        }
        productErrorCorrectionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The correction screen gets the id under "productId", not the "goodsID" key this
                // screen was opened with.
                Intent intent = new Intent(ProductRushDetailActivity.this, ProductCorrectionErrorActivity.class);
                intent.putExtra("productId", productId);
                startActivity(intent);
            }
        });
    }

    /**
     * 拨打电话给供应商
     *
     * @param phone
     */
    private void callToSuplier(String phone, String supplierId, int stateLevel, String shopName) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
        // Each dial also posts a supplier call event carrying the same phone, supplier id, level
        // and shop name.
        StatisticManager.getInstance().post(CallEvent.createSupplierEvent(null, phone, supplierId, stateLevel, shopName));
    }

    /**
     * One value of a spec attribute. id is the key from the server's value map and name its
     * display text; getAttrbute creates these with both flags true.
     */
    public static class SpecsVal {

        public String id;
        public String name;
        public boolean isChecked;
        public boolean isEnabled;

        public SpecsVal(String id, String name, boolean isChecked, boolean isEnabled) {
            this.id = id;
            this.name = name;
            this.isChecked = isChecked;
            this.isEnabled = isEnabled;
        }
    }

    /**
     * One spec attribute for the popup. selectId is the server's selected value id, and
     * specsValList holds only the values whose key equals it.
     */
    public static class SpecsItem {
        public String attributeName;
        public int attributeId;
        public int selectId;
        public List<SpecsVal> specsValList = new ArrayList<>();
    }

    public interface ProductDetailSpecsCallback {

        void onChecked(int position, SpecsVal specsVal);
    }

    public static class SpecsCombine {

        public String specsIdCombineStr;
        public String productId;
    }

    /**
     * Instance field initialized before onCreate runs, so showSalesDetail can use it. "#0.00"
     * always gives two decimals and at least one integer digit: 3.5 becomes "3.50", and 0.125
     * becomes "0.12" under DecimalFormat's default half-even rounding.
     */
    DecimalFormat df = new DecimalFormat("#0.00");


    private void getEaseAccount(final String supplierId, final boolean b) {
        // Looks up the chat account for the given id with the two role strings and the flag, then
        // reports the result in finishHttp.
        EaseAccountCheckUtil.getEaseAccount(ProductRushDetailActivity.this, new EaseAccountCallBack<EaseAccountVO>(loadingDialog) {
            @Override
            public void finishHttp(EaseAccountVO easeAccountVO, boolean isSuccess) {
                if (isSuccess) {
                    // On success the username is stored as a preference key with "nickname,avatar"
                    // as its value before the chat screen opens for that username. On failure a
                    // toast is shown instead.
                    PreferenceUtils.setParam(context, easeAccountVO.getData().getUsername(),
                            easeAccountVO.getData().getNickname() + "," +
                                    easeAccountVO.getData().getAvatar());
                    MyChatActivity.navToChat(context, easeAccountVO.getData().getUsername());
                } else {
                    Toast.makeText(context, getResources().getString(R.string.ease_account_error), Toast.LENGTH_SHORT).show();
                }

            }
        }, supplierId, "Supplier", "Garage", b);
    }


    /**
     * =============================================================================
     * 执行购买操作
     */
    private void requestBuy() {
        // Checks the typed quantity against the sale bounds. For example, with minNum 2 and maxNum
        // 10, input 11 shows the maximum toast, input 1 shows the minimum toast, and input 5
        // closes the popup and opens settlement with quantity "5".
        String buyNumStr = productNumText.getText().toString();
        if (TextUtils.isEmpty(buyNumStr)) {
            Toast.makeText(this, "最少购买" + minNum + "件", Toast.LENGTH_SHORT).show();
            return;
        }
        // The maximum is checked before the minimum. If maxNum is below minNum, no quantity passes
        // both checks.
        int buyNum = Integer.parseInt(buyNumStr);

        if (maxNum < buyNum) {
            Toast.makeText(this, "最多购买" + maxNum + "件", Toast.LENGTH_SHORT).show();
        } else if (minNum > buyNum) {
            Toast.makeText(this, "最少购买" + minNum + "件", Toast.LENGTH_SHORT).show();
        } else {
            // The popup is dismissed before settlement starts, so it is not left open behind the
            // new screen.
            if (popupWindowPrice.isShowing()) {
                popupWindowPrice.dismiss();
            }
            Intent intent = new Intent(this, SettlementRushActivity.class);
            intent.putExtra("quantity", String.valueOf(buyNum));
            intent.putExtra("productId", String.valueOf(productId));

            startActivity(intent);
            UmengUtil.umengMobclick(this, "抢购-单个点击", "rush_detail_submit");
        }
    }


    /**
     * 获取性项Items、名字和值
     */
    private void getAttrbute(List<ProductDetail.Spec> specs) {
        // The list is replaced on every call, so views built from an earlier load do not keep old
        // items in it.
        specsItemList = new ArrayList<>();
        String nameStr = "";
        for (ProductDetail.Spec spec : specs) {
            if (null != spec) {
                String name = spec.getAttributeName();
                // A spec with an empty attribute name ends the whole loop here, so specs after it
                // are not added.
                if (TextUtils.isEmpty(name)) return;
                SpecsItem specsItem = new SpecsItem();
                specsItem.attributeName = name;
                specsItem.attributeId = spec.getAttributeId();
                specsItem.selectId = spec.getSelectId();

                List<Map<String, String>> valueList = spec.getAttributeValList();

                if (null != valueList && !valueList.isEmpty()) {
                    for (Map<String, String> map : valueList) {
                        if (null != map && !map.isEmpty()) {
                            // Only the value whose key equals the selected id is kept. With
                            // selectId 7 and values [{"7":"Red"},{"8":"Blue"}], specsValList ends
                            // up with one entry ("7", "Red") marked checked and enabled.
                            for (String key : map.keySet()) {//只取选中项
                                if (key.equals(String.valueOf(specsItem.selectId))) {
                                    nameStr = nameStr + map.get(key) + " ";
                                    specsItem.specsValList.add(new SpecsVal(key, map.get(key), true, true));
                                }
                            }
                        }
                    }
                }
                specsItemList.add(specsItem);
            }
        }
    }

    /**
     * 添加选择商品类型列表
     * ------------------------------------------------------------------------
     */
    private void settingAttribute() {
        // Old rows are cleared first, so a repeated load does not stack duplicate spec rows in the
        // popup.
        attributeLayout.removeAllViews();
        if (!specsItemList.isEmpty()) {
            for (int i = 0; i < specsItemList.size(); i++) {
                final SpecsItem specsItem = specsItemList.get(i);
                View natureLayout = LayoutInflater.from(this).inflate(R.layout.layout_product_detail_attribute, null);
                TextView tvNature = natureLayout.findViewById(R.id.textView);
                // Each spec row gets its own adapter over that item's value list, shown in the
                // row's GridView under the attribute name.
                final ProductRushDetailAdapter productDetailAdapter = new ProductRushDetailAdapter(this, specsItem.specsValList);

                tvNature.setText(specsItem.attributeName);
                GridView gridView = natureLayout.findViewById(R.id.gridView);

                gridView.setAdapter(productDetailAdapter);
                attributeLayout.addView(natureLayout);
            }

        }
    }


    /**
     * 按产品列表指定图片大小添加图片
     */
    private void addImgListToView(List<ProductDetail.ProductImageData> productImageData) {
        dotRadioGroup.removeAllViews();

        //图片数据

        List<CharSequence> imgSrcList = new ArrayList<>();
        if (null != productImageData && !productImageData.isEmpty()) {
            for (ProductDetail.ProductImageData data : productImageData) {
                imgSrcList.add(data.getLarge());
            }
        } else {
            imgSrcList.add("drawable://" + R.drawable.global_default_img);
        }

        //小圆点直径
        int densityDPI = getResources().getDisplayMetrics().densityDpi;
        int radiusPerPX = 0;
        if (densityDPI == DisplayMetrics.DENSITY_HIGH) {//HDPI
            radiusPerPX = 12;
        } else if (densityDPI == DisplayMetrics.DENSITY_XHIGH) {//XHDPI
            radiusPerPX = 15;
        } else {
            radiusPerPX = 25;
        }


        LayoutInflater inflater = LayoutInflater.from(this);

        int size = imgSrcList.size();

        RadioButton radioBtn;
        RadioGroup.LayoutParams params;
        for (int i = 0; i < size; i++) {
            radioBtn = (RadioButton) inflater.inflate(R.layout.layout_dot_detail_product, null);
            params = new RadioGroup.LayoutParams(radiusPerPX, radiusPerPX);
            params.leftMargin = 5;
            params.rightMargin = 5;
            // Dot ids are set to their index, 0 to size-1. check(0) and the page listener select
            // dots by these ids.
            radioBtn.setId(i);
            dotRadioGroup.addView(radioBtn, params);
        }

        dotRadioGroup.check(0);//初始化第一个

        //ViewPage
        autoScrollViewPager.setOffscreenPageLimit(size);
        imgPagerAdapter = new GoodsDetailPagerAdapter(this, imgSrcList);


        // Looping and a 4-second auto-scroll are enabled only for more than one image; a single
        // image stays still.
        if (size > 1) {
            imgPagerAdapter.setInfiniteLoop(true);
            autoScrollViewPager.setInterval(4000);
            autoScrollViewPager.startAutoScroll();
        } else {
            imgPagerAdapter.setInfiniteLoop(false);
        }
        autoScrollViewPager.setAdapter(imgPagerAdapter);
        autoScrollViewPager.setOnPageChangeListener(new ImgPageChangeListener());
    }

    private class ImgPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (null != imgPagerAdapter) {
                // The adapter's getPosition turns the pager position into the index used as the
                // dot id, which keeps the dots in step with the pages.
                int curPosition = imgPagerAdapter.getPosition(position);
                dotRadioGroup.check(curPosition);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public class ProductDetailOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // One handler serves every registered view and switches on the clicked view's id.
            switch (v.getId()) {
                case R.id.backLayout:
                    finish();
                    break;
                case R.id.settingLayout:
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAsDropDown(settingLayout, 0, 0);
                    }
                    break;
                case R.id.toHomeBtn:
                    Intent intent = new Intent(ProductRushDetailActivity.this, MainActivity.class);
                    // Opens the main screen with the "cart" extra and finishes this screen.
                    intent.putExtra("cart", 101);
                    startActivity(intent);
                    finish();
                    UmengUtil.umengMobclick(ProductRushDetailActivity.this, "商品详情-顶部菜单-首页", "product_detail_to_home");
                    break;
                case R.id.toMessageBtn:
                    // The unread dot is hidden at once; onResume sets it again from the current
                    // message count.
                    noticeImg.setVisibility(View.INVISIBLE);
                    Intent intent1 = new Intent(ProductRushDetailActivity.this, MessageActivity.class);
                    intent1.putExtra("status", ConstUtil.hxStatus);
                    startActivity(intent1);
                    UmengUtil.umengMobclick(ProductRushDetailActivity.this, "商品详情-顶部菜单-消息", "product_detail_to_message");
                    break;
                case R.id.carModelLayout:
                    Intent intent2 = new Intent(ProductRushDetailActivity.this, HtmlActivity.class);
                    intent2.putExtra("url", "https://www.shop.example/mobile/xmall/carModels.html?productId=" + productId);
                    startActivity(intent2);
                    UmengUtil.umengMobclick(ProductRushDetailActivity.this, "", "product_detail_fit_car");
                    break;
                case R.id.addQuestionBtn://询价按钮
                    // Opens the quantity popup at the bottom of the window, 200 px up from the
                    // bottom edge.
                    popupWindowPrice.showAtLocation(v, Gravity.BOTTOM, 0, 200);
                    break;
                case R.id.closeBtn:
                    if (popupWindowPrice.isShowing()) {
                        popupWindowPrice.dismiss();
                    }
                    break;
                case R.id.nullLayout:
                    if (popupWindowPrice.isShowing()) {
                        popupWindowPrice.dismiss();
                    }
                    break;
                case R.id.minusNumText: {
                    String numStr = productNumText.getText().toString();
                    // 输入为空时按1处理
                    int num = 1;
                    if (!TextUtils.isEmpty(numStr)) {
                        num = Integer.parseInt(numStr) - 1;
                    }
                    // The value is written only while positive. "5" becomes "4", an empty box
                    // becomes "1", and "1" stays "1" because 0 is not written.
                    if (num > 0) {
                        productNumText.setText(String.valueOf(num));
                    }
                    break;
                }

                case R.id.addNumText: {
                    String numStr2 = productNumText.getText().toString();
                    int num2 = 1;
                    if (!TextUtils.isEmpty(numStr2)) {
                        num2 = Integer.parseInt(numStr2) + 1;
                    }
                    // The value goes up by one per tap; an empty box becomes "1" and "5" becomes
                    // "6". No maximum is applied here, since requestBuy checks it.
                    if (num2 > 0) {
                        productNumText.setText(String.valueOf(num2));
                    }
                    break;
                }

                case R.id.selectAttrLayout:
                    // Sets the flags for adding to the cart and opens the same price popup.
                    buyOnlyFlag = false;//加入购物车（选中按钮）
                    addCarFlag = true;
                    popupWindowPrice.showAtLocation(v, Gravity.BOTTOM, 0, 200);
                    break;
                case R.id.addCarFinishBtn:
                    requestBuy();
                    break;

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes the price popup if it is open. Only when the popup is closed
        // does the superclass handle back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindowPrice.isShowing()) {
                popupWindowPrice.dismiss();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return false;
        }
        return false;
    }

    @Override
    public void onResume() {
        // The unread dot is refreshed every time the screen returns. Auto-scroll is restarted here
        // to pair with the stop in onPause.
        updateUnreadLabel();
        super.onResume();
        autoScrollViewPager.startAutoScroll();
    }

    private void updateUnreadLabel() {
        try {
            // Errors while counting messages are printed and ignored, so onResume always
            // continues.
            updateUnreadLabel(TencentMessageNumUtil.getAllMessageNum());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateUnreadLabel(int count) {
        // Any count above zero shows the dot; zero or a negative count hides it.
        if (count > 0) {
            noticeImg.setVisibility(View.VISIBLE);
        } else {
            noticeImg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll is stopped while the screen is not visible and restarted in onResume.
        autoScrollViewPager.stopAutoScroll();
    }

    @Override
    protected void onDestroy() {
        // Open windows are dismissed before the activity goes away, so none is left attached to a
        // destroyed window.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
