/*
 * Shows one product's detail page and lets the user buy it, add it to the cart, ask for its price,
 * save it as a favorite or contact the supplier. onCreate reads the product ID from the intent,
 * binds every view and popup in initUI, then loads the product in initData and its HTML
 * description in initWebView. When the product loads, the spec selector, prices, stock, coupons
 * and shop details are filled and the action buttons are enabled or greyed out. A bottom popup
 * collects the quantity and price type before the buy or cart request is sent. Picking another
 * spec combination replaces productId and runs initData again, so every later request uses the new
 * product.
 */
package net.velrotia.xmall.ui.product;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.AskAndAnswerActivity;
import net.velrotia.wenda.QuestionCreateActivity;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.widget.AutoScrollViewPager;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.adapter.GoodsDetailPagerAdapter;
import net.velrotia.xmall.adapter.ProductCouponAdapter;
import net.velrotia.xmall.adapter.ProductCouponUnissuedAdapter;
import net.velrotia.xmall.adapter.ProductDetailAdapter;
import net.velrotia.xmall.bean.CallEvent;
import net.velrotia.xmall.bean.ProductDetail;
import net.velrotia.xmall.constants.ConstUtil;
import net.velrotia.xmall.service.StatisticManager;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.HtmlActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.mall.SettlementActivity;
import net.velrotia.xmall.ui.message.MessageActivity;
import net.velrotia.xmall.ui.shop.ShopHomeActivity;
import net.velrotia.xmall.util.EaseAccountCallBack;
import net.velrotia.xmall.util.EaseAccountCheckUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.TencentMessageNumUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.view.CommonScrollView;
import net.velrotia.xmall.view.CustomDialogTitle;
import net.velrotia.xmall.view.NoScrollListView;
import net.velrotia.xmall.vo.AddToCartVO;
import net.velrotia.xmall.vo.AskPriceVO;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.EaseAccountVO;
import net.velrotia.xmall.vo.GoodsDetailVO;
import net.velrotia.xmall.vo.LocalSupplierVO;
import net.velrotia.xmall.vo.MyCouponListVO;
import net.velrotia.xmall.vo.ProductDetailBuyVO;
import net.velrotia.xmall.vo.ProductDetailImInfoVO;
import net.velrotia.xmall.vo.SalesDetail;

public class ProductDetailActivity extends BaseActivity {
    private static final String TAG = ProductDetailActivity.class.getSimpleName();
    /**
     * Holds the last loaded product. initData stores it before filling the page, and callDialog
     * and the call and shop click cases read it. It stays null until the first load succeeds.
     */
    ProductDetail productDetail;
    private RelativeLayout backLayout, carLayout, productDetailNumLayout, carModelLayout;
    private Button buyBtn;
    private Button addCarBtn, addCarFinishBtn;
    private Button askPriceBtn, askPriceSmallBtn;
    private ViewGroup attributeLayout,attributeDetailLayout;
    private ImageButton closeBtn;
    private TextView minusNumText, addNumText;
    private EditText productNumText;
    private TextView priceText, taxPriceText, priceBuyText, productErrorCorrectionText, productLightingShowText;
    private TextView priceTypeText, priceTaxSmallText;
    private RadioButton priceRadioBtn, taxPriceRadioBtn;
    /**
     * Price format string from resources. A price is first formatted with df and then passed in,
     * so 12.5 is inserted as "12.50".
     */
    private String priceStr;
    /**
     * Market price format string from resources, used the same way as priceStr for
     * priceTaxSmallText.
     */
    private String makertPrice;
    private RelativeLayout statusLayout;
    private TextView statusText;
    private Button outOfStockBtn;
    private LinearLayout showPriceView, noShowPriceView, taxPriceLayout, discountPriceLayout;
    private LinearLayout authPriceLayout, noShowPriceSmallView, nullLayout;
    private View rootView;
    /**
     * 显示价格的弹出框
     */
    private PopupWindow popupWindowPrice;

    /**
     * 首页和消息的弹出菜单
     */
    private PopupWindow popupWindow;
    /**
     * 获取优惠券的弹出窗
     */
    private PopupWindow popupWindowCoupon;

    /**
     * 商品显示图片
     */
    private ImageView productSmallImg, carImg;


    /**
     * 商品名称
     */
    private TextView productName, localText, productNameSmall;

    /**
     * 选择属性、设置菜单和问答入口
     */
    private RelativeLayout selectAttrLayout, settingLayout, rlAskAndAnswer;
    /**
     * Shows the names of the selected spec values, each followed by a space, as getAttrbute joins
     * them.
     */
    private TextView attrStrText;

    /**
     * 滚动图的页图
     */
    private RadioGroup dotRadioGroup;
    /**
     * 商品大图
     */
    private AutoScrollViewPager autoScrollViewPager;

    /**
     * 收藏、库存、已售
     */
    private ImageView favoriteBtn;
    /**
     * stock is the label on the page and stockSmall is its copy in the price popup.
     * showSalesDetail always writes both with the same text.
     */
    private TextView stock, stockSmall, sales;

    /**
     * 商品的促销信息
     */
    private ImageView arrowBottom;
    private TextView promotionText;
    private RelativeLayout promotionIconLayout;
    private RelativeLayout promotionLayout;

    /**
     * 商品编号，品牌名称，PN，单位，保质期，包装信息，赠送币
     */
    private TextView xxCode, brandName, productPn, unit, warranty, packInfo, giveCionText, productFirmName;

    /**
     * 最少购买数量文本
     */
    private TextView minNumText;
    /**
     * 最少购买数量
     */
    private LinearLayout minNumLayout;

    /**
     * 商品详情网页
     */
    private WebView productDetailWebView;

    /**
     * 添加商品到提问
     */
    private Button addQuestionBtn;
    /**
     * 底部联系、商品操作栏和提问入口
     */
    private LinearLayout callLayoutBottom, productLayout, getQuestionLayout;
    /**
     * Replaces productLayout when the activity is opened with questionType "question.product", so
     * the bottom bar adds the product to a question instead of offering buy and cart actions.
     */
    private RelativeLayout questionLayout;

    /**
     * 优惠券
     */
    private RelativeLayout couponNumLayout;
    private View couponNumLineView;
    private TextView couponNumText;
    /**
     * 商品规格组合选项
     */
    private List<SpecsItem> specsItemList;
    /**
     * Each entry maps a concatenated string of spec value IDs to the product that combination
     * stands for. The spec grid callback looks up the checked IDs here, joined in specsItemList
     * order.
     */
    private List<SpecsCombine> specsCombineList;
    /**
     * Spec value IDs, plus the product IDs in the same arrays, taken from combinations that differ
     * from the current selection in at most one spec. getAttrbute marks a SpecsVal as enabled only
     * when its ID is in this set.
     */
    private Set<String> enabledIds;

    /**
     * One spec row, such as a single attribute with its values. selectId is the value ID chosen
     * for the loaded product, and specsValList keeps the server's value order so the grid shows
     * them in that order.
     */
    public static class SpecsItem {
        public String attributeName;
        public int attributeId;
        public int selectId;
        public List<SpecsVal> specsValList = new ArrayList<>();
    }
    /**
     * One selectable spec value; isEnabled is true when its ID is in enabledIds.
     */
    public static class SpecsVal {
        public String id;
        public String name;
        public boolean isChecked;
        public boolean isEnabled;

        public SpecsVal(String id, String name, boolean isChecked, boolean isEnabled){
            this.id=id;
            this.name=name;
            this.isChecked=isChecked;
            this.isEnabled = isEnabled;
        }
    }
    /**
     * One spec combination built by getProductId from a server array: the joined value IDs and the
     * product ID that ends the array.
     */
    public static class SpecsCombine {
        /**
         * 商品规格组合的属性值ID拼接串
         */
        public String specsIdCombineStr;
        public String productId;
    }

    /**
     * 弹出框的视图
     */
    private View viewPopPrice, viewPop, viewPopCall,viewPopCoupon;
    private LinearLayout serviceChatLayout, technologyChatLayout;
    private LinearLayout serviceCallLayout, technologyCallLayout;
    /**
     * Set to this activity in onCreate and used where an inner class needs a Context, as in the
     * chat navigation.
     */
    private Context context;
    /**
     * 通过改变透明背景控制滚动场景
     */
    private RelativeLayout toolbar;
    private LinearLayout toHomeBtn;
    private RelativeLayout toMessageBtn;
    private ImageView noticeImg;

    private CommonScrollView topScrollView;

    /**
     * True while the promotion row is expanded. showProductDetail sets it when promotions exist,
     * and the promotionIconLayout click toggles it together with the arrow icon.
     */
    private boolean isOpenPromotion = false;
    /**
     * Mirrors the server's favorite state for this product. requestFavorite sends the opposite
     * value and flips this field only after the server reports success.
     */
    private boolean isFavorite = false;
    /**
     * ID of the loaded product, taken from ProductDetail. It is used by the out-of-stock notice,
     * the correction page and the question broadcast, while productId drives the detail, price,
     * cart and buy requests.
     */
    private String productIdStr;
    private String productNameStr;

    private GoodsDetailPagerAdapter imgPagerAdapter;

    /**
     * 可见窗口区域
     */
    private Rect rect;
    /**
     * 实体窗口的高度
     */
    private int winHeight;

    /**
     * 购买类型
     */
    private boolean buyOnlyFlag = false;
    /**
     * buyOnlyFlag and addCarFlag record which button opened the price popup. The buy button sets
     * only buyOnlyFlag, and the cart button or spec row sets only addCarFlag, so confirmBtn knows
     * which request to send.
     */
    private boolean addCarFlag = false;
    /**
     * Set when the user lacks price permission but may inquire. The confirm button then refuses to
     * act until hasAskPrice is true.
     */
    private boolean isNeedAskPrice;
    /**
     * Reset to false on every load in initData, so a product picked through the spec grid needs a
     * new inquiry. It becomes true only after requestPrice succeeds.
     */
    private boolean hasAskPrice;

    /**
     * Always prints two decimals, so 3 becomes "3.00" and 12.345 is rounded to two places by
     * DecimalFormat's default half-even rule.
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Either "tax" or "notax". The two radio listeners and showSalesDetail write it, and it is
     * sent with buy and cart requests to select which price applies.
     */
    private String priceFlag;
    private ProgressDialog loadingDialog;
    /**
     * 是否可以预定
     */
    private boolean isReserve;
    /**
     * Today's stock from the last load. When the product is not reservable it caps the quantity
     * buttons and blocks buy and cart requests for larger amounts.
     */
    private int stockNum;
    /**
     * 剩余询价次数
     */
    private int inqueryTimesNum;
    /**
     * Purchase count from the sales data. requestPrice refuses to inquire when it is 0.
     */
    private int purchaseTimes;
    /**
     * HTML template whose %1$s receives the remaining inquiry count. It is shown through
     * Html.fromHtml so the number takes the font color.
     */
    private String inqueryTimesStr = "还可询价：<font color='#EA2929' >%1$s</font>次";
    /**
     * memberId and userId are read from preferences in initUI as longs. A missing value defaults
     * to 0 and is sent as "0".
     */
    private String memberId;
    private String userId;
    private LayoutInflater layoutInflater;

    /**
     * Shown once the flying cart animation ends and left visible afterwards.
     */
    private ImageView carTipImg;
    private Animation mAnimation;

    /**
     * Rebuilt in showSalesDetail on each successful load, so it does not exist before the first
     * load completes.
     */
    private PopupWindow popupWindowCall;

    private LinearLayout callLayout;
    private LinearLayout chatLayout;

    private LinearLayout inShopLayout;
    private TextView shopNameText;
    private TextView shopScoreText;
    private TextView shopDescribeText;
    private TextView saleNumText;
    private TextView shopTotalNumText;
    private TextView onSaleNumText;
    private ImageView shopImg;
    private LinearLayout thirdShopLayout;

    /**
     * 供货商联系方式
     */
    private String supplierPhone;
    /**
     * Compared with the dialed number in callDialog to choose the admin statistics event.
     */
    private String servicePhone;
    private String supplierUserName;

    private SalesDetail.IMUserInfo imUserInfo;
    /**
     * Replaced only when the loaded product has a non-empty local supplier list. Otherwise it
     * keeps the value from an earlier load. The localText click passes it on as a Serializable
     * extra.
     */
    private List<LocalSupplierVO> localSupplierVOs;

    /**
     * 供货商类型
     */
    private TextView supplierCallTypeText;

    /**
     * 免费时间
     */
    private TextView freeDayText;
    /**
     * Shows the remaining inquiry count, written in showSalesDetail and after each successful
     * inquiry.
     */
    private TextView inqueryTimes;

    /**优惠券*/
    private NoScrollListView couponList,couponUnissuedList;
    /**
     * Tapping the empty area of the coupon popup closes it, through the shared click listener.
     */
    private LinearLayout nullCouponLayout;
    private ImageView closeCouponBtn;
    private ProductCouponAdapter myCouponAdapter;
    private ProductCouponUnissuedAdapter myCouponUnAdapter;
    /**
     * issued and unissued are created once and then cleared and refilled in place on every load.
     * The coupon adapters hold these same list objects, and getCoupon indexes unissued by the
     * position the adapter reports.
     */
    private List<MyCouponListVO.MyCoupon> issued;
    private List<MyCouponListVO.MyCoupon> unissued;

    /**
     * The product currently shown. It starts as the "goodsID" intent extra and is replaced when
     * the user picks another spec combination, after which initData reloads with it.
     */
    private String productId;
    private int wendaId;
    /**
     * The "questionType" intent extra. initUI reads it to choose between the question bar and the
     * buy bar.
     */
    private String sourceType;

    /**
     * The order matters: the layout must be set before getRootView and initUI look up views, and
     * initUI must bind every view before initData's callback writes to them. initWebView uses
     * productId as read from the intent here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        context = this;
        Intent intent = this.getIntent();
        productId = intent.getStringExtra("goodsID");
        // Read from preferences with a default of 0.
        wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        sourceType = getIntent().getStringExtra("questionType");
        rootView = getRootView(this);
        initUI();
        initData();
        initWebView();
    }


    /**
     * Asks EaseAccountCheckUtil for a chat account for the given supplier user name, with the
     * roles "Supplier" and "Garage" and the showOnline flag. On success it stores the peer's
     * nickname and avatar under the username and opens the chat screen. On failure it shows a
     * toast. loadingDialog is handed to the callback.
     */
    private void getEaseAccount(final String supplierUserName, final boolean showOnline) {
        EaseAccountCheckUtil.getEaseAccount(ProductDetailActivity.this, new EaseAccountCallBack<EaseAccountVO>(loadingDialog) {
            @Override
            public void finishHttp(EaseAccountVO obj, boolean isSuccess) {
                if (isSuccess) {
                    //环信
                    PreferenceUtils.setParam(ProductDetailActivity.this, obj.getData().getUsername(), obj.getData().getNickname() + "," + obj.getData().getAvatar());
                    MyChatActivity.navToChat(context, obj.getData().getUsername());
                } else {
                    Toast.makeText(ProductDetailActivity.this, getResources().getString(R.string.ease_account_error), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }, supplierUserName, "Supplier", "Garage", showOnline);
    }

    /**
     * Fetches the chat contact for this product and member and caches that contact's nickname and
     * avatar under its username, as getEaseAccount does. The IDs go in the query string rather
     * than a params map.
     */
    private void initChatData() {
        String url = "https://www.mall.example/api/common/im/productImInfo.jhtml?garageUserId=" + memberId + "&productId=" + productId;
        new RestRequest.Builder<ProductDetailImInfoVO>().url(url).method(1).clazz(ProductDetailImInfoVO.class).flag(TAG).setContext(this).build().request(new RestCallback<ProductDetailImInfoVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ProductDetailImInfoVO o) {
                if (o.isSuccess()) {
                    imUserInfo = o.getData().getProductImInfo();
                    // The cache is written only when the contact exists and has a username.
                    // Otherwise imUserInfo may still be set to a null or nameless contact.
                    if (imUserInfo!=null&&!TextUtils.isEmpty(imUserInfo.getUsername())){
                        PreferenceUtils.setParam(ProductDetailActivity.this, imUserInfo.getUsername(), imUserInfo.getNickname() + "," + imUserInfo.getAvatar());
                    }
                } else {
                    Toast.makeText(ProductDetailActivity.this, o.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ProductDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {

            }
        });
    }

    /**
     * Returns the first child of the content frame, which is the root view inflated by
     * setContentView. It must be called after setContentView, or the frame has no child to return.
     */
    private static View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Binds the main layout's views, inflates four popup layouts (price, top menu, call/chat and
     * coupon), creates the price, menu and coupon popups, and attaches listeners. The call popup
     * is created later in showSalesDetail.
     */
    private void initUI() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("请稍等，正在加载...");
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        makertPrice = this.getResources().getString(R.string.makertPrice);
        priceStr = this.getResources().getString(R.string.price);

        carTipImg = (ImageView) findViewById(R.id.carTipImg);
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_cart);
        // When the cart animation finishes, the flying image is hidden again and the cart tip is
        // revealed. requestAddToCart shows carImg just before starting this animation.
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                carImg.setVisibility(View.GONE);
                if (carTipImg.getVisibility() == View.GONE) {
                    carTipImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rect = new Rect();
        // These read the window as it stands during onCreate, before the first layout pass.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        winHeight = getWindow().getDecorView().getHeight();

        // Inflated without a parent, so every view inside it is found with
        // viewPopPrice.findViewById rather than the activity's findViewById, as the lines from
        // productSmallImg onward show.
        viewPopPrice = layoutInflater.inflate(R.layout.layout_product_detail_price_pop, null);
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        memberId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));

        priceTypeText = (TextView) findViewById(R.id.priceTypeText);
        priceBuyText = (TextView) findViewById(R.id.priceBuyText);

        promotionIconLayout = (RelativeLayout) findViewById(R.id.promotionIconLayout);
        promotionLayout = (RelativeLayout) findViewById(R.id.promotionLayout);
        promotionText = (TextView) findViewById(R.id.promotionText);
        arrowBottom = (ImageView) findViewById(R.id.arrowBottom);

        xxCode = (TextView) findViewById(R.id.xxCode);
        giveCionText = (TextView) findViewById(R.id.giveCionText);
        productFirmName = (TextView) findViewById(R.id.productFirmName);
        brandName = (TextView) findViewById(R.id.brandName);
        productPn = (TextView) findViewById(R.id.productPn);
        unit = (TextView) findViewById(R.id.unit);
        warranty = (TextView) findViewById(R.id.warranty);
        packInfo = (TextView) findViewById(R.id.packInfo);

        carImg = (ImageView) findViewById(R.id.carImg);
        inqueryTimes = (TextView) findViewById(R.id.inqueryTimes);

        productName = (TextView) findViewById(R.id.productName);
        localText = (TextView) findViewById(R.id.localText);

        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        // Every clickable view gets its own ProductDetailOnClickListener. The instances hold no
        // state and dispatch on the clicked view's ID.
        backLayout.setOnClickListener(new ProductDetailOnClickListener());
        carLayout = (RelativeLayout) findViewById(R.id.carLayout);
        carLayout.setOnClickListener(new ProductDetailOnClickListener());

        questionLayout = (RelativeLayout) findViewById(R.id.questionLayout);
        productLayout = (LinearLayout) findViewById(R.id.productLayout);
        // Only "question.product" shows the question bar. addQuestionBtn is looked up and bound
        // only in this branch, so in the other branch it stays null.
        if (sourceType != null && sourceType.equals("question.product")) {
            questionLayout.setVisibility(View.VISIBLE);
            productLayout.setVisibility(View.GONE);
            addQuestionBtn = (Button) findViewById(R.id.addQuestionBtn);
            addQuestionBtn.setOnClickListener(new ProductDetailOnClickListener());
        } else {
            questionLayout.setVisibility(View.GONE);
            productLayout.setVisibility(View.VISIBLE);
        }

        buyBtn = (Button) findViewById(R.id.buyBtn);
        addCarBtn = (Button) findViewById(R.id.addCarBtn);
        favoriteBtn = (ImageView) findViewById(R.id.favoriteBtn);
        stock = (TextView) findViewById(R.id.stock);
        sales = (TextView) findViewById(R.id.sales);

        attrStrText = (TextView) findViewById(R.id.attrStrText);
        selectAttrLayout = (RelativeLayout) findViewById(R.id.selectAttrLayout);
        selectAttrLayout.setOnClickListener(new ProductDetailOnClickListener());

        autoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.autoScrollViewPager);
        dotRadioGroup = (RadioGroup) findViewById(R.id.dotRadioGroup);

        productDetailWebView = (WebView) findViewById(R.id.productDetailWebView);

        askPriceBtn = (Button) findViewById(R.id.askPriceBtn);
        noShowPriceView = (LinearLayout) findViewById(R.id.noShowPriceView);
        showPriceView = (LinearLayout) findViewById(R.id.showPriceView);


        settingLayout = (RelativeLayout) findViewById(R.id.settingLayout);
        settingLayout.setOnClickListener(new ProductDetailOnClickListener());

        priceTaxSmallText = (TextView) findViewById(R.id.priceTaxSmallText);

        carModelLayout = (RelativeLayout) findViewById(R.id.carModelLayout);
        carModelLayout.setOnClickListener(new ProductDetailOnClickListener());

        productSmallImg = (ImageView) viewPopPrice.findViewById(R.id.productSmallImg);
        productNameSmall = (TextView) viewPopPrice.findViewById(R.id.productNameSmall);

        authPriceLayout = (LinearLayout) viewPopPrice.findViewById(R.id.authPriceLayout);
        taxPriceLayout = (LinearLayout) viewPopPrice.findViewById(R.id.taxPriceLayout);
        discountPriceLayout = (LinearLayout) viewPopPrice.findViewById(R.id.discountPriceLayout);
        taxPriceLayout.setOnClickListener(new ProductDetailOnClickListener());
        discountPriceLayout.setOnClickListener(new ProductDetailOnClickListener());

        taxPriceRadioBtn = (RadioButton) viewPopPrice.findViewById(R.id.taxPriceRadioBtn);
        priceRadioBtn = (RadioButton) viewPopPrice.findViewById(R.id.priceRadioBtn);

        taxPriceText = (TextView) viewPopPrice.findViewById(R.id.taxPriceText);
        priceText = (TextView) viewPopPrice.findViewById(R.id.priceText);

        askPriceSmallBtn = (Button) viewPopPrice.findViewById(R.id.askPriceSmallBtn);
        closeBtn = (ImageButton) viewPopPrice.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new ProductDetailOnClickListener());
        attributeLayout = (LinearLayout) viewPopPrice.findViewById(R.id.attributeLayout);
        stockSmall = (TextView) viewPopPrice.findViewById(R.id.stockSmall);
        minusNumText = (TextView) viewPopPrice.findViewById(R.id.minusNumText);
        productNumText = (EditText) viewPopPrice.findViewById(R.id.productNumText);
        addNumText = (TextView) viewPopPrice.findViewById(R.id.addNumText);

        noShowPriceSmallView = (LinearLayout) viewPopPrice.findViewById(R.id.noShowPriceSmallView);
        addCarFinishBtn = (Button) viewPopPrice.findViewById(R.id.addCarFinishBtn);

        nullLayout = (LinearLayout) viewPopPrice.findViewById(R.id.nullLayout);
        nullLayout.setOnClickListener(new ProductDetailOnClickListener());

        minNumText = (TextView) viewPopPrice.findViewById(R.id.minNumText);
        minNumLayout = (LinearLayout) viewPopPrice.findViewById(R.id.minNumLayout);
        // The two price radios clear each other by hand, so at most one is checked. Clearing the
        // other radio fires its listener with checked false, which does nothing. Checking one sets
        // priceFlag and copies that radio's price text into the price shown on the page.
        taxPriceRadioBtn.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    if(priceRadioBtn.isChecked()){
                        priceRadioBtn.setChecked(false);
                    }
                    priceFlag = "tax";
                    priceTypeText.setText(getResources().getString(R.string.agent_price));
                    priceBuyText.setText(taxPriceText.getText());
                }
            }
        });

        priceRadioBtn.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    if(taxPriceRadioBtn.isChecked()){
                        taxPriceRadioBtn.setChecked(false);
                    }
                    priceFlag = "notax";
                    priceTypeText.setText(getResources().getString(R.string.discount_agent_price));
                    priceBuyText.setText(priceText.getText());
                }
            }
        });
        // Starting on the tax-free radio fires its listener, which sets priceFlag to "notax". The
        // price texts are still empty at this point, and showSalesDetail fills them later.
        priceRadioBtn.setEnabled(true);
        priceRadioBtn.setChecked(true);
        taxPriceRadioBtn.setEnabled(true);
        taxPriceRadioBtn.setChecked(false);

        productDetailNumLayout = (RelativeLayout) viewPopPrice.findViewById(R.id.productDetailNumLayout);
        productDetailNumLayout.setOnClickListener(null);

        // The last argument makes the popup focusable, so the quantity EditText can take input.
        // The transparent background and outside-touch setting let a tap outside the popup dismiss
        // it.
        popupWindowPrice = new PopupWindow(viewPopPrice, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindowPrice.setBackgroundDrawable(dw);
        popupWindowPrice.setOutsideTouchable(true);
        // Resizes the popup when the soft keyboard opens for the quantity field, so the field
        // stays visible.
        popupWindowPrice.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindowPrice.update();

        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewPop = mLayoutInflater.inflate(R.layout.layout_product_detail_pop, null);
        toHomeBtn = (LinearLayout) viewPop.findViewById(R.id.toHomeBtn);
        toMessageBtn = (RelativeLayout) viewPop.findViewById(R.id.toMessageBtn);
        noticeImg = (ImageView) viewPop.findViewById(R.id.noticeImg);

        toHomeBtn.setOnClickListener(new ProductDetailOnClickListener());
        toMessageBtn.setOnClickListener(new ProductDetailOnClickListener());

        popupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        // The toolbar starts fully transparent, and the scroll listener below fades it in.
        toolbar.setAlpha(0);
        topScrollView = (CommonScrollView) findViewById(R.id.topScrollView);
        topScrollView.setOnScrollListener(new CommonScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Alpha rises in proportion to scroll until the toolbar's bottom reaches the
                // bottom of the image pager, and stays at 1 after that. With a 600 px pager and a
                // 100 px toolbar, minY is 500, so scrolling 250 px gives alpha 0.5.
                int minY = autoScrollViewPager.getHeight() - toolbar.getHeight();

                if (scrollY <= minY) {
                    toolbar.setAlpha((float) ((double) scrollY / (double) minY));
                } else {
                    toolbar.setAlpha(1);
                }
            }
        });

        attributeDetailLayout = (LinearLayout) findViewById(R.id.attributeDetailLayout);
        rlAskAndAnswer = (RelativeLayout) findViewById(R.id.rl_ask_and_answer);
        rlAskAndAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the product ID and the product name currently shown to the Q&A list. The
                // question-create entry below does the same.
                Intent intent = new Intent(ProductDetailActivity.this, AskAndAnswerActivity.class);
                intent.putExtra("goodsID", productId);
                intent.putExtra("productName", productName.getText().toString());
                startActivity(intent);
            }
        });

        productErrorCorrectionText = (TextView) findViewById(R.id.productErrorCorrectionText);

        getQuestionLayout = (LinearLayout) findViewById(R.id.getQuestionLayout);
        getQuestionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductDetailActivity.this, QuestionCreateActivity.class);
                intent.putExtra("goodsID", productId);
                intent.putExtra("productName", productName.getText().toString());
                startActivity(intent);
            }
        });

        productLightingShowText = (TextView) findViewById(R.id.productLightingShowText);
        statusLayout = (RelativeLayout) findViewById(R.id.statusLayout);
        statusText = (TextView) findViewById(R.id.statusText);
        outOfStockBtn = (Button) findViewById(R.id.outOfStockBtn);

        viewPopCall = mLayoutInflater.inflate(R.layout.layout_product_detail_tel_chat_pop, null);
        technologyChatLayout = (LinearLayout) viewPopCall.findViewById(R.id.technologyChatLayout);
        serviceChatLayout = (LinearLayout) viewPopCall.findViewById(R.id.serviceChatLayout);
        technologyCallLayout = (LinearLayout) viewPopCall.findViewById(R.id.technologyCallLayout);
        serviceCallLayout = (LinearLayout) viewPopCall.findViewById(R.id.serviceCallLayout);
        technologyCallLayout.setOnClickListener(new ProductDetailOnClickListener());
        serviceCallLayout.setOnClickListener(new ProductDetailOnClickListener());

        callLayoutBottom = (LinearLayout) findViewById(R.id.callLayoutBottom);
        callLayoutBottom.setOnClickListener(new ProductDetailOnClickListener());

        /**************优惠券**********/
        couponNumLineView = findViewById(R.id.couponNumLineView);
        couponNumLayout = (RelativeLayout) findViewById(R.id.couponNumLayout);
        couponNumText = (TextView) findViewById(R.id.couponNumText);
        couponNumLayout.setOnClickListener(new ProductDetailOnClickListener());

        viewPopCoupon = mLayoutInflater.inflate(R.layout.layout_product_detail_coupon_pop,null);
        nullCouponLayout = (LinearLayout) viewPopCoupon.findViewById(R.id.nullCouponLayout);
        closeCouponBtn = (ImageView) viewPopCoupon.findViewById(R.id.closeCouponBtn);
        closeCouponBtn.setOnClickListener(new ProductDetailOnClickListener());
        nullCouponLayout.setOnClickListener(new ProductDetailOnClickListener());
        couponList = (NoScrollListView) viewPopCoupon.findViewById(R.id.couponList);
        couponUnissuedList = (NoScrollListView)viewPopCoupon.findViewById(R.id.couponUnissuedList);
        View viewHead = mLayoutInflater.inflate(R.layout.layout_product_detail_coupon_head,null);
        // Header views are added here, before showProductDetail sets the adapters, because older
        // ListView versions accept headers only before an adapter is set.
        couponList.addHeaderView(viewHead);
        View viewUnissuedHead = mLayoutInflater.inflate(R.layout.layout_product_detail_coupon_unissued_head,null);
        couponUnissuedList.addHeaderView(viewUnissuedHead);

        // Unlike the price popup, this full-screen popup is not created focusable. Back presses
        // therefore reach the activity, and onKeyDown closes it.
        popupWindowCoupon = new PopupWindow(viewPopCoupon, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindowCoupon.setBackgroundDrawable(dw);
        popupWindowCoupon.setOutsideTouchable(true);
        popupWindowCoupon.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindowCoupon.update();

        issued = new ArrayList<>();
        unissued = new ArrayList<>();


        thirdShopLayout = (LinearLayout) findViewById(R.id.thirdShopLayout);
        shopImg = (ImageView) findViewById(R.id.shopImg);
        shopNameText = (TextView) findViewById(R.id.shopNameText);
        shopScoreText = (TextView) findViewById(R.id.shopScoreText);
        shopDescribeText = (TextView) findViewById(R.id.shopDescribeText);

        callLayout = (LinearLayout) findViewById(R.id.callLayout);
        chatLayout = (LinearLayout) findViewById(R.id.chatLayout);
        inShopLayout = (LinearLayout) findViewById(R.id.inShopLayout);
        callLayout.setOnClickListener(new ProductDetailOnClickListener());
        chatLayout.setOnClickListener(new ProductDetailOnClickListener());
        inShopLayout.setOnClickListener(new ProductDetailOnClickListener());
        saleNumText = (TextView) findViewById(R.id.saleNumText);
        shopTotalNumText = (TextView) findViewById(R.id.shopTotalNumText);
        onSaleNumText = (TextView) findViewById(R.id.onSaleNumText);
        supplierCallTypeText = (TextView) findViewById(R.id.supplierCallTypeText);
        freeDayText = (TextView) findViewById(R.id.freeDayText);

        findViewById(R.id.btn_pingjia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Long.valueOf requires productId to be numeric text. Anything else throws before
                // the review page opens.
                UI.startActivity(ProductPingjiaActivity.class, "productId", Long.valueOf(productId));
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initPopWin() {
        // On versions above KitKat it lifts the quantity block by a 48 dp bottom margin. The dp
        // value is converted as in getHeight, so at density 3.0 the margin is 144 px (144.5
        // truncated).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int contentHeight = (int) ((48 * XmallApplication.applicationContext.getResources().getDisplayMetrics().density) + 0.5f);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) productDetailNumLayout.getLayoutParams();
            params.setMargins(0,0,0,contentHeight);
        }
    }

    private void initWebView() {
        Logger.i("https://www.mall.example/mobile/xmall/productDetail.html?productId=" + productId);
        // The description page is loaded for the productId known at creation, with JavaScript on
        // and, from Lollipop on, http images allowed but not http scripts.
        productDetailWebView.loadUrl("https://www.mall.example/mobile/xmall/productDetail.html?productId=" + productId);
        WebSettings webSettings = productDetailWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        productDetailWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link inside the same WebView and returns true, so the page never
                // hands navigation to an external browser.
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
     * Loads the product and fills the whole page. The steps in onSuccess depend on each other:
     * getProductId builds enabledIds before getAttrbute reads it, and getAttrbute fills specsItemList
     * before settingAttribute draws it. productDetail is stored first because callDialog reads it
     * later. Any exception in the chain is printed and stops the remaining steps, leaving the page
     * partly filled.
     */
    private void initData() {
        // The request keys are the lowercase "productid" and "userid". userId is "0" when no user
        // is stored.
        Map<String, Object> params = new HashMap<>();
        params.put("productid", productId);
        params.put("userid", userId);
        RestRequest request = new RestRequest.Builder<GoodsDetailVO>().url("https://www.mall.example/api/products/productDetail.jhtml").method(2).params(params).clazz(GoodsDetailVO.class).flag(TAG).setContext(this).build();

        Logger.i(params.toString());
        request.request(new RestCallback<GoodsDetailVO>() {
            @Override
            public void onStart() {
                // The show is guarded because this method runs again on every spec change and the
                // dialog may still be up from the previous load.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onSuccess(GoodsDetailVO o) {
                try {
                    GoodsDetailVO.Data data = o.getData();
                    productDetail = o.getData().getProductDetail();
                    addImgListToView(data.getProductDetail().getProductImageData());
                    settingTerm();
                    // Cleared on every load, as explained at the hasAskPrice field.
                    hasAskPrice = false;
                    getProductId(data.getSpecificationVal(), data.getSpecifications());
                    getAttrbute(data.getSpecifications());
                    settingAttribute();
                    showProductDetail(data.getProductDetail());
                    showSalesDetail(data.getSalesDetail(), data.getProductDetail());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ProductDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
                // onFinish closes the dialog on both success and failure, undoing the show in
                // onStart.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

        });
    }

    /**
     * Fills stock, prices and quantity limits from the sales data and then picks one of four
     * states. A banned or off-shelf product shows "暂时无货" with stock 0. With price permission,
     * prices and buttons are enabled. With inquiry allowed, prices stay hidden behind the ask
     * buttons. Otherwise "无权限" is shown. Buy and confirm are enabled in the first two states and
     * greyed out and disabled in the other two. The call popup is rebuilt at the end.
     */
    public void showSalesDetail(SalesDetail salesDetail, ProductDetail productDetail) {
        /**
         * 默认选择不含税价格
         */
        priceRadioBtn.setChecked(true);
        /**
         * 如果不为空
         */
        if (productDetail.getLocalSupplierList() != null && productDetail.getLocalSupplierList().size() != 0) {
            localSupplierVOs = productDetail.getLocalSupplierList();
        }
        /**
         * 采购次数、是否预定和库存
         */
        purchaseTimes = salesDetail.getPurchaseTimes();
        isReserve = salesDetail.getProductSale().isReserve();
        stockNum = salesDetail.getProductSale().getStock();

        inqueryTimesNum = salesDetail.getInqueryTimes();
        // With 3 inquiries left, the label reads "还可询价：3次" with the 3 in the template's red.
        inqueryTimes.setText(Html.fromHtml(String.format(inqueryTimesStr, inqueryTimesNum)));
        /**
         * 改变库存设置
         */
        if (isReserve) {
            // A reservable product shows its reserve period in days in place of the stock count,
            // on both the page and the popup.
            stock.setText("预定 预定天数：" + salesDetail.getProductSale().getReservePeriod() + "天");
            stockSmall.setText("预定 预定天数：" + salesDetail.getProductSale().getReservePeriod() + "天");
        } else {
            stock.setText("本日库存 " + stockNum);
            stockSmall.setText("本日库存 " + stockNum);
        }

        // Set explicitly because priceRadioBtn.setChecked(true) above does not fire the listener
        // when that radio is already checked.
        priceFlag = "notax";
        priceTypeText.setText(getResources().getString(R.string.discount_agent_price));

        // All three price texts are written even when prices will be hidden. requestPrice only
        // reveals views that already hold the numbers. priceBuyText is set directly because the
        // radio listener ran before these texts existed.
        taxPriceText.setText(String.format(priceStr, df.format(salesDetail.getProductSale().getTaxPrice())));
        priceText.setText(String.format(priceStr, df.format(salesDetail.getProductSale().getPrice())));
        priceBuyText.setText(String.format(priceStr, df.format(salesDetail.getProductSale().getPrice())));

        priceTaxSmallText.setText(String.format(makertPrice, df.format(salesDetail.getProductSale().getMarketPrice())));

        minusNumText.setOnClickListener(new ProductDetailOnClickListener());
        addNumText.setOnClickListener(new ProductDetailOnClickListener());
        /**
         * 最少采购数量
         */
        if (salesDetail.getProductSale().getLimitQuantity() != null && salesDetail.getProductSale().getLimitQuantity() != 0) {
            minNumLayout.setVisibility(View.VISIBLE);
            minNumText.setText(String.valueOf(salesDetail.getProductSale().getLimitQuantity()));
        } else {
            minNumLayout.setVisibility(View.GONE);
        }
        /**
         * 是否禁售
         * 可以看价格 和 能否询价 和 库存
         */
        if (!productDetail.isBanned()) {
                if (!salesDetail.getProductSale().isOffShelf()) {
                    if (salesDetail.isPricePermission()) {
                        isNeedAskPrice = false;
                        // The local-offer link is shown only when the count is non-null.
                        // showLocalBtn then hides it again for counts of 0 or less.
                        if (productDetail.getLocalSupplierNum() != null) {
                            showLocalBtn(productDetail.getLocalSupplierNum());
                        } else {
                            hiddenLocalBtn();
                        }
                        showPriceView.setVisibility(View.VISIBLE);
                        noShowPriceView.setVisibility(View.GONE);
                        authPriceLayout.setVisibility(View.VISIBLE);
                        noShowPriceSmallView.setVisibility(View.GONE);
                        addCarBtn.setBackgroundColor(getResources().getColor(R.color.cor12));
                        addCarBtn.setText("加入购物车");
                        buyBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        addCarFinishBtn.setBackgroundResource(R.drawable.btn_add_car_submit_normal);
                        buyBtn.setEnabled(true);
                        addCarFinishBtn.setEnabled(true);
                        addCarBtn.setOnClickListener(new ProductDetailOnClickListener());
                        buyBtn.setOnClickListener(new ProductDetailOnClickListener());
                        addCarFinishBtn.setOnClickListener(new ProductDetailOnClickListener());
                        statusLayout.setVisibility(View.GONE);
                    } else {
                        if (salesDetail.isAllowInquiry()) {
                            if (productDetail.getLocalSupplierNum() != null) {
                                showLocalBtn(productDetail.getLocalSupplierNum());
                            } else {
                                hiddenLocalBtn();
                            }
                            // Marks that the confirm button needs a successful inquiry first. The
                            // ask buttons get listeners only in this branch.
                            isNeedAskPrice = true;
                            noShowPriceView.setVisibility(View.VISIBLE);
                            showPriceView.setVisibility(View.GONE);
                            authPriceLayout.setVisibility(View.GONE);
                            noShowPriceSmallView.setVisibility(View.VISIBLE);
                            askPriceBtn.setOnClickListener(new ProductDetailOnClickListener());
                            askPriceSmallBtn.setOnClickListener(new ProductDetailOnClickListener());
                            addCarBtn.setBackgroundColor(getResources().getColor(R.color.cor12));
                            addCarBtn.setText("加入购物车");
                            buyBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            addCarFinishBtn.setBackgroundResource(R.drawable.btn_add_car_submit_normal);
                            buyBtn.setEnabled(true);
                            addCarFinishBtn.setEnabled(true);
                            addCarBtn.setOnClickListener(new ProductDetailOnClickListener());
                            buyBtn.setOnClickListener(new ProductDetailOnClickListener());
                            addCarFinishBtn.setOnClickListener(new ProductDetailOnClickListener());
                            statusLayout.setVisibility(View.GONE);
                        } else {
                            // Without permission or inquiry rights, the status bar explains why
                            // and the out-of-stock button is hidden, since a restock notice would
                            // not help.
                            hiddenLocalBtn();
                            noShowPriceView.setVisibility(View.GONE);
                            showPriceView.setVisibility(View.GONE);
                            authPriceLayout.setVisibility(View.GONE);
                            noShowPriceSmallView.setVisibility(View.GONE);
                            addCarBtn.setBackgroundColor(getResources().getColor(R.color.cor11));
                            addCarBtn.setText("加入购物车");
                            buyBtn.setBackgroundColor(getResources().getColor(R.color.cor13));
                            addCarFinishBtn.setBackgroundResource(R.drawable.btn_add_car_submit_clickable_none);
                            buyBtn.setEnabled(false);
                            addCarFinishBtn.setEnabled(false);
                            statusLayout.setVisibility(View.VISIBLE);
                            statusText.setText("无权限");
                            outOfStockBtn.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // An off-shelf product is shown like a banned one: no prices, no stock and the
                    // restock-notice button visible.
                    hiddenLocalBtn();
                    noShowPriceView.setVisibility(View.GONE);
                    showPriceView.setVisibility(View.GONE);
                    authPriceLayout.setVisibility(View.GONE);
                    noShowPriceSmallView.setVisibility(View.GONE);
                    addCarBtn.setBackgroundColor(getResources().getColor(R.color.cor11));
                    addCarBtn.setText("加入购物车");
                    buyBtn.setBackgroundColor(getResources().getColor(R.color.cor13));
                    addCarFinishBtn.setBackgroundResource(R.drawable.btn_add_car_submit_clickable_none);
                    buyBtn.setEnabled(false);
                    addCarFinishBtn.setEnabled(false);
                    statusLayout.setVisibility(View.VISIBLE);
                    statusText.setText("暂时无货");
                    outOfStockBtn.setVisibility(View.VISIBLE);
                    stock.setText("本日库存 0");
                    stockSmall.setText("本日库存 0");
                }
            } else {
                hiddenLocalBtn();
                noShowPriceView.setVisibility(View.GONE);
                showPriceView.setVisibility(View.GONE);
                authPriceLayout.setVisibility(View.GONE);
                noShowPriceSmallView.setVisibility(View.GONE);
                addCarBtn.setBackgroundColor(getResources().getColor(R.color.cor11));
                addCarBtn.setText("加入购物车");
                buyBtn.setBackgroundColor(getResources().getColor(R.color.cor13));
                addCarFinishBtn.setBackgroundResource(R.drawable.btn_add_car_submit_clickable_none);
                buyBtn.setEnabled(false);
                addCarFinishBtn.setEnabled(false);
                statusLayout.setVisibility(View.VISIBLE);
                statusText.setText("暂时无货");
                outOfStockBtn.setVisibility(View.VISIBLE);
                stock.setText("本日库存 0");
                stockSmall.setText("本日库存 0");
            }

        outOfStockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends productIdStr, the ID of the loaded product, for the restock notice.
                productNotifyData(productIdStr);
            }
        });
        // Takes the first "supplier" phone from the first contact-phones map. An empty list or a
        // missing key throws here, and initData's catch then skips the rest of this method,
        // including the call popup.
        supplierPhone = salesDetail.getContactPhones().get(0).get("supplier").get(0);
        supplierUserName = salesDetail.getSupplierUserName();

        // A new call popup replaces the previous one on every load. Its semi-transparent black
        // background lets outside taps dismiss it.
        popupWindowCall = new PopupWindow(viewPopCall, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparentBlack));
        popupWindowCall.setBackgroundDrawable(dw);
        popupWindowCall.setOutsideTouchable(true);
        popupWindowCall.update();

        technologyChatLayout.setOnClickListener(new ProductDetailOnClickListener());
    }

    /**
     * Fills the name, codes, brand and other text fields, the favorite icon, promotions, the
     * attribute rows, the flash-sale link, the coupon entry and the review summary from one
     * ProductDetail. It runs after showSalesDetail has been reached in initData and before it.
     */
    public void showProductDetail(ProductDetail productDetail) {
        productNameStr = productDetail.getName();
        // Kept as text because the notice, correction and question actions send it as a string
        // extra.
        productIdStr = String.valueOf(productDetail.getId());
        // The same image is loaded into the popup thumbnail and into carImg, which flies to the
        // cart after a successful add.
        ImageLoader.getInstance().displayImage(productDetail.getImage(), productSmallImg, XmallApplication.options, null);
        ImageLoader.getInstance().displayImage(productDetail.getImage(), carImg, XmallApplication.options, null);
        productNameSmall.setText(productDetail.getName());
        productName.setText(productDetail.getName());
        xxCode.setText(productDetail.getSn());
        productFirmName.setText(productDetail.getProductFirmName());
        brandName.setText(productDetail.getBrandName());
        productPn.setText(productDetail.getPn());
        unit.setText(productDetail.getUnit());
        warranty.setText(productDetail.getWarranty());
        packInfo.setText(productDetail.getPackInfo());
        giveCionText.setText(String.valueOf(productDetail.getXiuxiuCoin()));
        sales.setText("已售 " + productDetail.getSales() + "件");
        /**
         * 商品是否被收藏
         */
        isFavorite = productDetail.isFavorite();
        if (productDetail.isFavorite()) {
            favoriteBtn.setImageResource(R.drawable.btn_favorite_checked);
        } else {
            favoriteBtn.setImageResource(R.drawable.btn_favorite_normal);
        }
        favoriteBtn.setOnClickListener(new ProductDetailOnClickListener());

        /**
         * 商品的促销信息
         */
        if (productDetail.getPromotion() == null || productDetail.getPromotion().size() == 0) {
            arrowBottom.setImageDrawable(null);
            promotionLayout.setVisibility(View.GONE);
            promotionIconLayout.setOnClickListener(null);
        } else {
            arrowBottom.setImageResource(R.drawable.bg_arrow_top);
            promotionLayout.setVisibility(View.VISIBLE);
            promotionText.setText(productDetail.getPromotion().get(0).getTitle());
            promotionIconLayout.setOnClickListener(new ProductDetailOnClickListener());
            isOpenPromotion = true;
        }
        /**
         * 商品的属性显示
         */
        List<Map<String, String>> attributeMap = productDetail.getAttributeInfo();
        TextView nameText;
        TextView valueText;
        // Cleared first so a reload after a spec change does not add the rows a second time.
        attributeDetailLayout.removeAllViews();
        // Only the first map of attributeInfo is used. Each of its keys becomes a "name：value"
        // row, in the map's key iteration order.
        if (attributeMap != null && attributeMap.size() != 0) {
            Map<String, String> stringMap = attributeMap.get(0);
            for(String key:stringMap.keySet()){
                View view = LayoutInflater.from(this).inflate(R.layout.layout_product_detail_nature,null);
                nameText = (TextView) view.findViewById(R.id.attributeNameText);
                valueText = (TextView) view.findViewById(R.id.attributeValueText);
                nameText.setText(key+"：");
                valueText.setText(stringMap.get(key));
                attributeDetailLayout.addView(view);
            }
        }

        productErrorCorrectionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductDetailActivity.this, ProductCorrectionErrorActivity.class);
                intent.putExtra("productId", productIdStr);
                startActivity(intent);
            }
        });

        if (!TextUtils.isEmpty(productDetail.getLightingStatus())) {
            productLightingShowText.setVisibility(View.VISIBLE);
            // setFlags replaces every paint flag, so anti-aliasing is switched on again after it.
            productLightingShowText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            productLightingShowText.getPaint().setAntiAlias(true);
            productLightingShowText.setText(productDetail.getLightingDealInfo());
            // A status of "begined" opens the flash-sale detail for this product, and "notBegin"
            // opens the flash-sale list. Any other non-empty status shows the underlined text with
            // no new click action.
            if (productDetail.getLightingStatus().equals("begined")) {
                productLightingShowText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ProductDetailActivity.this, ProductRushDetailActivity.class);
                        intent.putExtra("goodsID", String.valueOf(productDetail.getId()));
                        startActivity(intent);
                    }
                });
            } else if (productDetail.getLightingStatus().equals("notBegin")) {
                productLightingShowText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ProductDetailActivity.this, ProductRushActivity.class);
                        startActivity(intent);
                    }
                });
            }
        } else {
            productLightingShowText.setVisibility(View.GONE);
        }

        // The coupon entry is hidden when there is no coupon data or the count is 0. Otherwise it
        // reads, for example, "2张适用".
        if(productDetail.getCoupons()==null||productDetail.getCoupons().getCouponCount().intValue()==0){
            couponNumLineView.setVisibility(View.GONE);
            couponNumLayout.setVisibility(View.GONE);
        }else{
            couponNumLineView.setVisibility(View.VISIBLE);
            couponNumLayout.setVisibility(View.VISIBLE);
            couponNumText.setText(productDetail.getCoupons().getCouponCount()+"张适用");
        }
        // Each list's adapter is created only when that list has entries. The list objects
        // themselves are reused, so an adapter set by an earlier load keeps pointing at the
        // cleared list.
        issued.clear();
        if(productDetail.getCoupons()!=null&&productDetail.getCoupons().getIssued()!=null&&productDetail.getCoupons().getIssued().size()!=0){
            issued.addAll(productDetail.getCoupons().getIssued());
            myCouponAdapter = new ProductCouponAdapter(this,issued);
            couponList.setAdapter(myCouponAdapter);
        }
        unissued.clear();
        if(productDetail.getCoupons()!=null&&productDetail.getCoupons().getUnissued()!=null&&productDetail.getCoupons().getUnissued().size()!=0){
            unissued.addAll(productDetail.getCoupons().getUnissued());
            // The unissued adapter gets the claim listener, so tapping a coupon calls getCoupon
            // with its position.
            myCouponUnAdapter = new ProductCouponUnissuedAdapter(this,unissued,productCouponUnissuedClickListener);
            couponUnissuedList.setAdapter(myCouponUnAdapter);
        }



        //评论
        if (productDetail.getWellpercent() != null) {
            ((TextView) findViewById(R.id.tv_pingjia_num)).setText(String.format("评价(%d)", productDetail.getTotalReviewNum()));
            ((TextView) findViewById(R.id.tv_haopinglv)).setText(String.format("好评率%s", productDetail.getWellpercent()));
        }


    }

    /**
     * 拨打供货商的电话
     */
    private void callToSuplier(String supplierPhone, String type, int id, String shopName) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        // The statistics event is posted right after the dialer is started.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + supplierPhone));
        startActivity(intent);

        CallEvent callEvent = CallEvent.createSupplierEvent(null, supplierPhone, type, id, shopName);
        StatisticManager.getInstance().post(callEvent);

    }

    /**
     * Forwards the adapter's position straight to getCoupon, which treats it as an index into
     * unissued.
     */
    private ProductCouponUnissuedAdapter.ProductCouponUnissuedClickListener productCouponUnissuedClickListener = new ProductCouponUnissuedAdapter.ProductCouponUnissuedClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            getCoupon(position);
        }
    };

    /**
     * Claims the unissued coupon at the given position for the current member. On success the
     * coupon is marked issued in place and the adapter is refreshed, with no reload of the page.
     * On failure the server message or the exception text is shown.
     */
    private void getCoupon(final int position) {
        Map<String,Object> params = new HashMap<>();
        params.put("garageId",memberId);
        String url = String.format("https://www.mall.example/api/garage/coupons/%1$s/collect.jhtml",unissued.get(position).getId());
        new RestRequest.Builder<BaseVO>().url(url).method(2).clazz(BaseVO.class).params(params).flag(TAG).setContext(this).build().request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                // The dialog is dismissed when the request starts, and onFinish closes it again
                // only if it is showing.
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(BaseVO o) {
                if (o.isSuccess()) {
                    unissued.get(position).setIssued(true);
                    myCouponUnAdapter.notifyDataSetChanged();
                } else {
                    String msg = o.getMsg();
                    Toast.makeText(ProductDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ProductDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows "本地报价N家" with a click action that lists local suppliers when the count is positive,
     * and hides the link for 0 or less. Callers check for null before passing the Integer in.
     */
    public void showLocalBtn(Integer num) {
        if (num > 0) {
            localText.setText("本地报价" + num + "家");
            localText.setVisibility(View.VISIBLE);
            localText.setOnClickListener(new ProductDetailOnClickListener());
        } else {
            hiddenLocalBtn();
        }
    }

    /**
     * Only hides the link. Its listener and localSupplierVOs are kept.
     */
    public void hiddenLocalBtn() {
        localText.setVisibility(View.GONE);
    }

    /**
     * 拨打电话
     */
    private void callDialog(final String phoneNumber, final String type) {
        // A null or empty number shows "电话号不存在" instead of a dialog. Otherwise the dialog shows
        // the label and number, and confirming opens the dialer and then records statistics.
        if (!TextUtils.isEmpty(phoneNumber)) {
            CustomDialogTitle.Builder builder = new CustomDialogTitle.Builder(this);
            builder.setBigMessage(type);
            builder.setMessage(phoneNumber);
            builder.setPositiveButton("拨打电话", new android.content.DialogInterface.OnClickListener() {
                public void onClick(android.content.DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + Uri.parse(phoneNumber));
                    intent.setData(data);
                    startActivity(intent);
                    dialog.dismiss();

                    /**
                     * 统计
                     */
                    if(phoneNumber.equals(servicePhone)){
                        CallEvent callEvent = CallEvent.createAdminEvent(0, phoneNumber, type);
                        StatisticManager.getInstance().post(callEvent);
                    }else if(phoneNumber.equals(supplierPhone)){
                        //获取供应商ID和名称
                        if (productDetail.getSupplierShopInfo() != null) {
                            int supplierId = productDetail.getSupplierShopInfo().getSupplierId();
                            String shopName = productDetail.getSupplierShopInfo().getShopName();
                            CallEvent callEvent = CallEvent.createSupplierEvent(null, phoneNumber, type, supplierId, shopName);
                            StatisticManager.getInstance().post(callEvent);
                        }else{
                            CallEvent callEvent = CallEvent.createSupplierEvent(null, phoneNumber, type, 0L, "平台自营商铺");
                            StatisticManager.getInstance().post(callEvent);
                        }
                    }

                        /**统计拨打电话*/
                        try {
                            HashMap<String, String> hmap = new HashMap<>();
                            hmap.put("name", productNameStr);
                            hmap.put("phone", phoneNumber);
                            // The Umeng event is sent only when the label equals one of the two
                            // checked strings. Any other label posts no Umeng event.
                            if("技术支持".equals(type)){
                                MobclickAgent.onEvent(ProductDetailActivity.this, "product_detail_call_supplier", hmap);
                            }else if("平台客服".equals(type)){
                                MobclickAgent.onEvent(ProductDetailActivity.this, "product_detail_call_xiuxiu", hmap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            });
            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                public void onClick(android.content.DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            Toast.makeText(this, "电话号不存在", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Converts dp to px and rounds by adding 0.5 before truncating. At density 2.75, 10 dp gives
     * 28 px and 48 dp gives 132 px (132.5 truncated).
     */
    private int getHeight(int height) {
        return (int) ((height * XmallApplication.applicationContext.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /*
     * 询价按钮事件
     */
    public void requestPrice() {
        /**统计*/
        UmengUtil.umengMobclick(ProductDetailActivity.this, "商品详情-查询价格", "product_detail_inquire_price");
        // Three local checks run before any request: a purchase count of 0, no stock on a product
        // that is not reservable, and no inquiries left. Each shows its own toast and returns.
        if (purchaseTimes == 0) {
            Toast.makeText(this, "您的采购数为0，不能询价购买", Toast.LENGTH_SHORT).show();
            return;
        }
        if (stockNum == 0 && !isReserve) {
            Toast.makeText(this, "库存数为0，不能询价购买", Toast.LENGTH_SHORT).show();
            return;
        }
        if (inqueryTimesNum == 0) {
            Toast.makeText(this, "您没有询价次数了", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = "https://www.mall.example/api/products/inqueryProPrice.jhtml?productid=" + productId + "&userid=" + userId;
        RestRequest request = new RestRequest.Builder<AskPriceVO>().url(url).method(1).clazz(AskPriceVO.class).flag(TAG).setContext(this).build();
        request.request(new RestCallback<AskPriceVO>() {
            @Override
            public void onStart() {
                // Only the large ask button is disabled while the request runs. onFinish
                // re-enables it on success and failure alike.
                askPriceBtn.setEnabled(false);
            }

            @Override
            public void onSuccess(AskPriceVO o) {
                if (o.isSuccess()) {
                    AskPriceVO.Inquerys inquerys = o.getData().getInquerys();
                    if (inquerys != null && inquerys.isSuccess()) {
                        try {

                            // The remaining count is lowered locally to match the server, so 3
                            // becomes 2 without a reload. The already-filled prices are then
                            // revealed and hasAskPrice unlocks the confirm button.
                            inqueryTimesNum--;
                            inqueryTimes.setText(Html.fromHtml(String.format(inqueryTimesStr, inqueryTimesNum)));

                            showPriceView.setVisibility(View.VISIBLE);
                            noShowPriceView.setVisibility(View.GONE);
                            authPriceLayout.setVisibility(View.VISIBLE);
                            noShowPriceSmallView.setVisibility(View.GONE);
                            hasAskPrice = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String msg = o.getMsg();
                    Toast.makeText(ProductDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ProductDetailActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
                askPriceBtn.setEnabled(true);
            }
        });
    }


    /**
     * 产品收藏
     */
    private void requestFavorite() {
        // Sends the opposite of isFavorite as the desired state. When isFavorite is false it sends
        // true, shows "收藏成功", sets the checked icon and then flips the field to true.
        Map<String, Object> params = new HashMap<>();
        params.put("productid", productId);
        params.put("favorite", !isFavorite);
        params.put("userid", userId);
        new RestRequest.Builder<BaseVO>().url("https://www.mall.example/api/products/handleFavorite.jhtml").method(2).params(params).clazz(BaseVO.class).flag(TAG).setContext(this).build().request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseVO o) {
                if (o.isSuccess()) {
                    if (!isFavorite) {
                        Toast.makeText(ProductDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                        favoriteBtn.setImageResource(R.drawable.btn_favorite_checked);
                    } else {
                        Toast.makeText(ProductDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
                        favoriteBtn.setImageResource(R.drawable.btn_favorite_normal);
                    }
                    isFavorite = !isFavorite;
                } else {
                    String msg = o.getMsg();
                    Toast.makeText(ProductDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ProductDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
            }
        });
    }

    /**
     * addCarFlag is checked first. If neither flag is set, nothing is sent, and the popup can only
     * be opened by a click that sets one of them.
     */
    private void confirmBtn() {
        if (addCarFlag) {
            requestAddToCart();
            /**统计*/
            UmengUtil.umengMobclick(ProductDetailActivity.this, "商品详情-加入购物车", "product_detail_addcar");
        } else if (buyOnlyFlag) {
            requestBuy();
            /**统计*/
            UmengUtil.umengMobclick(ProductDetailActivity.this, "商品详情-直接购买", "product_detail_buy");
        }
    }

    /**
     * 马上购买
     */
    private void requestBuy() {
        // Stock is checked only for products that are not reservable. With stock 5 and quantity
        // "6" it shows "库存不足" and sends nothing. Empty quantity text makes parseInt throw, and the
        // click listener's catch absorbs it.
        if (!isReserve) {
            int num = Integer.parseInt(productNumText.getText().toString());
            if (stockNum < num) {
                Toast.makeText(this, "库存不足", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The product is sent as "productId" together with the quantity text and the chosen
        // priceFlag.
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("productId", productId);
        params.put("quantity", productNumText.getText().toString());
        params.put("priceFlag", priceFlag);

        RestRequest request = new RestRequest.Builder<ProductDetailBuyVO>().url("https://www.mall.example/api/orders/buyDirectly.jhtml").method(2).params(params).clazz(ProductDetailBuyVO.class).flag(TAG).setContext(this).build();
        request.request(new RestCallback<ProductDetailBuyVO>() {
            @Override
            public void onStart() {
                // The confirm button is disabled for the life of the request so a second tap
                // cannot submit twice. onFinish re-enables it.
                addCarFinishBtn.setEnabled(false);
            }

            @Override
            public void onSuccess(ProductDetailBuyVO o) {
                // On success the price popup closes and the settlement screen opens with the
                // returned cart item ID.
                if (o.isSuccess()) {
                    if (popupWindowPrice.isShowing()) {
                        popupWindowPrice.dismiss();
                    }
                    Intent intent = new Intent(ProductDetailActivity.this, SettlementActivity.class);
                    intent.putExtra("cartItemIds", String.valueOf(o.getData().getCartItemId()));
                    startActivity(intent);
                } else {
                    String msg = o.getMsg();
                    Toast.makeText(ProductDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ProductDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
                addCarFinishBtn.setEnabled(true);
            }
        });
    }

    /**
     * 加入购物车
     */
    private void requestAddToCart() {
        // Runs the same stock check as requestBuy, then sends the cart request with the product as
        // "prodId".
        if (!isReserve) {
            int num = Integer.parseInt(productNumText.getText().toString());
            if (stockNum < num) {
                Toast.makeText(this, "库存不足", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("prodId", productId);
        params.put("quantity", productNumText.getText().toString());
        params.put("priceFlag", priceFlag);

        RestRequest request = new RestRequest.Builder<AddToCartVO>().url("https://www.mall.example/api/carts/add.jhtml").method(2).params(params).clazz(AddToCartVO.class).flag(TAG).setContext(this).build();
        request.request(new RestCallback<AddToCartVO>() {
            @Override
            public void onStart() {
                addCarFinishBtn.setEnabled(false);
            }

            @Override
            public void onSuccess(AddToCartVO o) {
                if (o.isSuccess()) {
                    Toast.makeText(ProductDetailActivity.this, "已加入购物车", Toast.LENGTH_SHORT).show();
                    if (popupWindowPrice.isShowing()) {
                        popupWindowPrice.dismiss();
                    }
                    // carImg is shown and animated toward the cart. The animation listener set in
                    // initUI hides it again at the end and reveals the cart tip.
                    carImg.setVisibility(View.VISIBLE);

                    carImg.setAnimation(mAnimation);
                    carImg.startAnimation(mAnimation);
                } else {
                    String msg = o.getMsg();
                    Toast.makeText(ProductDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ProductDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
                addCarFinishBtn.setEnabled(true);
            }
        });
    }


    private void settingTerm() {
    }

    /**
     * Builds specsItemList from the spec list, one SpecsItem per non-null spec, and joins the
     * selected value names into attrStrText. A spec with an empty name ends the method at once,
     * leaving later specs out and attrStrText unchanged.
     */
    private void getAttrbute(List<ProductDetail.Spec> speclist) {
        specsItemList = new ArrayList<SpecsItem>();
        String attributeName = "";
        String keyId;
        String selectStr = "";
        for (ProductDetail.Spec spec : speclist) {
            if (spec != null) {
                attributeName = spec.getAttributeName();
                if (TextUtils.isEmpty(attributeName)) {
                    return;
                }
                SpecsItem specsItem = new SpecsItem();
                specsItem.attributeName = attributeName;
                specsItem.attributeId = spec.getAttributeId();
                specsItem.selectId = spec.getSelectId();
                List<Map<String,String>> specsValList = spec.getAttributeValList();
                if (specsValList != null && !specsValList.isEmpty()) {
                    // A value map may hold several entries, and every key in it becomes one
                    // SpecsVal. A key is checked when it equals the spec's selectId as text, and
                    // its name is appended with a trailing space, giving, for example, "Red 128G
                    // ".
                    for (Map<String,String> specsVal : specsValList) {
                        if (specsVal == null || specsVal.isEmpty()) {
                            continue;
                        }
                        Set<String> keySet = specsVal.keySet();
                        boolean isChecked;
                        boolean isEnabled;
                        for(String key:keySet){
                            isChecked = false;
                            keyId = String.valueOf(specsItem.selectId);
                            if (key.equals(keyId)) {
                                isChecked = true;
                                selectStr += specsVal.get(key) + " ";
                            }
                            // enabledIds is built by getProductId, which initData calls before this
                            // method. Swapping those two calls leaves this lookup without the
                            // current set.
                            isEnabled = enabledIds.contains(key);
                            specsItem.specsValList.add(new SpecsVal(key,specsVal.get(key), isChecked,isEnabled));
                        }
                    }
                }
                // Specs with no values are still added, so their row shows a name with an empty
                // grid.
                specsItemList.add(specsItem);
            }
        }
        attrStrText.setText(selectStr);
    }

    /**
     * Builds specsCombineList and enabledIds from the server's combination arrays. Each array lists
     * spec value IDs followed by the product ID they map to. The value IDs are joined with no
     * separator, so ["11","22","905"] gives specsIdCombineStr "1122" and productId "905". Null
     * arrays are skipped. A null or empty list returns at once and leaves both collections as the
     * previous load left them.
     */
    private void getProductId(List<String[]> productIds, List<ProductDetail.Spec> speclist) {
        if (productIds == null || productIds.isEmpty()) {
            return;
        }
        specsCombineList = new ArrayList<SpecsCombine>();
        SpecsCombine specsCombine;
        StringBuilder sb;
        for (String[] strArray : productIds) {
            if (strArray == null) {
                continue;
            }
            specsCombine = new SpecsCombine();
            sb = new StringBuilder();
            // 最后一项为商品ID，其余为规格值ID
            for (int i = 0, leng = strArray.length; i < leng; i++) {
                // The last element is always taken as the product ID, so a one-element array gives
                // an empty combination string.
                if (i == strArray.length - 1) {
                    specsCombine.productId = strArray[i];
                } else {
                    sb.append(strArray[i]);
                }
            }
            specsCombine.specsIdCombineStr = sb.toString();
            specsCombineList.add(specsCombine);
        }
        /**收集与当前选中规格至多相差一项的组合中的规格值ID*/
        if(speclist!=null&&!speclist.isEmpty()){
            // With two specs whose selected values are 11 and 22, length is 2, so an array is kept
            // when at least one of them appears in it. ["11","23","906"] matches once and adds 11,
            // 23 and 906 to enabledIds. ["12","23","907"] matches neither and adds nothing. The product
            // ID at the end of each kept array goes into the set as well. enabledIds is rebuilt only
            // when speclist is non-empty.
            int matchCount = 0;
            // With a single spec, length - 1 is 0, so every array passes the test below and every
            // value of that spec is enabled.
            int length = speclist.size();
            enabledIds = new HashSet<>();
            for(String[] strL:productIds){
                matchCount = 0;
                for(ProductDetail.Spec spec: speclist){
                    if(Arrays.asList(strL).contains(String.valueOf(spec.getSelectId()))){
                        matchCount++;
                    }
                }
                if(matchCount >= length-1) {
                    enabledIds.addAll(Arrays.asList(strL));
                }
            }
        }
    }

    /**
     * Draws one row per SpecsItem, with a grid of its values, into the popup's attribute area. It
     * must run after getAttrbute has rebuilt specsItemList. An empty list leaves the area blank.
     */
    private void settingAttribute() {
        attributeLayout.removeAllViews();
        if (specsItemList.isEmpty()) {
            return;
        }
        for (int i = 0; i < specsItemList.size(); i++) {
            SpecsItem specsItem = specsItemList.get(i);
            LayoutInflater inflater = LayoutInflater.from(this);
            View rowView = inflater.inflate(R.layout.layout_product_detail_attribute, null);
            TextView attributeTextView;
            attributeTextView = (TextView) rowView.findViewById(R.id.textView);
            attributeTextView.setText(specsItem.attributeName);
            GridView onePartGridView = (GridView) rowView.findViewById(R.id.gridView);
            // The callback ignores its arguments and reads the isChecked flags of all values as
            // they stand when it runs. It joins the checked IDs in specsItemList order and looks
            // the result up in specsCombineList. Checked 11 and 23 give "1123", and a combination
            // "1123" mapping to 906 makes 906 the current product and reloads the page. A match
            // needs the server to list value IDs in that same spec order. With no match, nothing
            // happens.
            onePartGridView.setAdapter(new ProductDetailAdapter(this, specsItem.specsValList, new ProductDetailSpecsCallback() {
                @Override
                public void onChecked(int position, SpecsVal productDetailSpecs) {
                    // These locals shadow the fields of the same names. Only productId is written
                    // back to the field, through ProductDetailActivity.this, while the field
                    // productIdStr is updated later by showProductDetail.
                    String productId = "";
                    String productIdStr = "";
                    for(int i=0,len=specsItemList.size();i<len;i++){
                        List<SpecsVal> specsValList = specsItemList.get(i).specsValList;
                        for(int j=0,len2=specsValList.size();j<len2;j++){
                            if(specsValList.get(j).isChecked == true){
                                productIdStr += specsValList.get(j).id;
                            }
                        }
                    }
                    for(int i=0,leng=specsCombineList.size();i<leng;i++){
                        SpecsCombine specsCombine = specsCombineList.get(i);
                        if(specsCombine.specsIdCombineStr.equals(productIdStr)){
                            productId = specsCombine.productId;
                            ProductDetailActivity.this.productId = productId;
                            ProductDetailActivity.this.initData();
                            break;
                        }
                    }
                }
            }));
            attributeLayout.addView(rowView);
        }
    }

    /**
     * 将viewpager的视图以及radio
     */
    private void addImgListToView(List<ProductDetail.ProductImageData> imgList) {
        dotRadioGroup.removeAllViews();
        List<CharSequence> imgSrc = new ArrayList<CharSequence>();
        if (imgList == null || imgList.isEmpty()) {
            imgSrc.add("drawable://" + R.drawable.global_default_img);
        } else {
            for (ProductDetail.ProductImageData img : imgList) {
                imgSrc.add(img.getLarge());
            }
        }

        // The dot size in pixels depends on the density bucket: 12 for high, 15 for extra-high and
        // 25 for every other bucket.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        int dotSize = 25;
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            dotSize = 12;
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            dotSize = 15;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        int size = imgSrc.size();
        for (int i = 0; i < size; i++) {
            RadioButton view = (RadioButton) inflater.inflate(R.layout.layout_dot_detail_product, null);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(dotSize, dotSize);
            params.leftMargin = 5;
            params.rightMargin = 5;
            // Each dot's ID equals its index, so dotRadioGroup.check(index) selects the dot for
            // that image. Dot 0 is checked at the start.
            view.setId(i);
            dotRadioGroup.addView(view, params);
        }
        dotRadioGroup.check(0);

        // The offscreen limit equals the image count, so every page stays in memory.
        autoScrollViewPager.setOffscreenPageLimit(size);
        imgPagerAdapter = new GoodsDetailPagerAdapter(this, imgSrc);

        // Looping and a 4000 ms auto-scroll are turned on only when there is more than one image.
        // onResume and onPause start and stop the scrolling afterwards.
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

    /**
     * viewpage切换事件处理
     */
    private class ImgPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * The pager position is converted through the adapter's getPosition before its dot is
         * checked, because with looping on the pager position need not equal the image index.
         */
        @Override
        public void onPageSelected(int position) {
            if (imgPagerAdapter != null) {
                int dotPosition = imgPagerAdapter.getPosition(position);
                dotRadioGroup.check(dotPosition);
            }
        }
    }

    /**
     * 点击普通事件处理
     */
    public class ProductDetailOnClickListener implements View.OnClickListener {
        /**
         * Dispatches on the clicked view's ID. The whole switch sits in one try, so an exception
         * in any case, such as parsing empty quantity text, is printed and the click is ignored.
         */
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.toHomeBtn:
                        Intent intent = new Intent(ProductDetailActivity.this, MainActivity.class);
                        intent.putExtra("cart", 101);
                        ProductDetailActivity.this.startActivity(intent);
                        ProductDetailActivity.this.finish();

                        /**统计*/
                        UmengUtil.umengMobclick(ProductDetailActivity.this, "商品详情-顶部菜单-首页", "product_detail_to_home");
                        break;
                    case R.id.toMessageBtn:
                        noticeImg.setVisibility(View.INVISIBLE);
                        Intent intent1 = new Intent(ProductDetailActivity.this, MessageActivity.class);
                        intent1.putExtra("status", ConstUtil.hxStatus);
                        ProductDetailActivity.this.startActivity(intent1);
                        /**统计*/
                        UmengUtil.umengMobclick(ProductDetailActivity.this, "商品详情-顶部菜单-消息", "product_detail_to_message");
                        break;
                    case R.id.favoriteBtn:
                        requestFavorite();
                        break;
                    case R.id.buyBtn:
                        // Buying directly clears the cart flag, so confirmBtn sends the buy
                        // request.
                        buyOnlyFlag = true;
                        addCarFlag = false;
                        popupWindowPrice.showAtLocation(view, Gravity.BOTTOM, 0, 200);
                        break;
                    // Tapping the spec row falls through to the cart case, so the popup it opens
                    // confirms by adding to the cart.
                    case R.id.selectAttrLayout:
                    case R.id.addCarBtn:
                        buyOnlyFlag = false;
                        addCarFlag = true;
                        popupWindowPrice.showAtLocation(view, Gravity.BOTTOM, 0, 200);
                        break;
                    case R.id.addCarFinishBtn:
                        // The confirm button needs a successful inquiry only when prices are
                        // hidden behind inquiry. With price permission it acts at once.
                        if (isNeedAskPrice) {
                            if (hasAskPrice) {
                                confirmBtn();
                            } else {
                                Toast.makeText(ProductDetailActivity.this, "请先询价！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            confirmBtn();
                        }
                        break;
                    case R.id.askPriceBtn:
                        requestPrice();
                        break;
                    case R.id.askPriceSmallBtn:
                        requestPrice();
                        break;
                    case R.id.settingLayout:
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            popupWindow.showAsDropDown(settingLayout, 0, 0);
                        }
                        break;
                    case R.id.backLayout:
                        ProductDetailActivity.this.finish();
                        break;
                    case R.id.promotionIconLayout:
                        if (isOpenPromotion) {
                            arrowBottom.setImageResource(R.drawable.bg_arrow_bottom);
                            isOpenPromotion = false;
                            promotionLayout.setVisibility(View.GONE);
                        } else {
                            arrowBottom.setImageResource(R.drawable.bg_arrow_top);
                            isOpenPromotion = true;
                            promotionLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.carLayout:
                        Intent intentCart = new Intent(ProductDetailActivity.this, MainActivity.class);
                        intentCart.putExtra("cart", 100);
                        intentCart.putExtra("source", 100);
                        startActivity(intentCart);
                        ProductDetailActivity.this.finish();
                        /**统计*/
                        UmengUtil.umengMobclick(ProductDetailActivity.this, "商品详情-购物车", "product_detail_to_car");
                        break;
                    case R.id.carModelLayout:
                        Intent carIntent = new Intent(ProductDetailActivity.this, HtmlActivity.class);
                        String url = "https://www.mall.example/mobile/xmall/carModels.html?productId=" + productId;
                        carIntent.putExtra("url", url);
                        startActivity(carIntent);
                        /**统计*/
                        UmengUtil.umengMobclick(ProductDetailActivity.this, "", "product_detail_fit_car");
                        break;
                    case R.id.localText:
                        // return here leaves onClick without opening the list when no local
                        // suppliers were loaded.
                        if (localSupplierVOs == null || localSupplierVOs.size() == 0) {
                            return;
                        }
                        Intent intentLocal = new Intent(ProductDetailActivity.this, ProductLocalSupplierActivity.class);
                        intentLocal.putExtra("localSupplier", (Serializable) localSupplierVOs);
                        startActivity(intentLocal);
                        break;
                    // Lowers the quantity by 1 but never below 1, and empty text becomes 1. From
                    // "3" it sets 2 and shows the active minus icon. From "1" it computes 0 and
                    // changes nothing. For products that are not reservable the plus icon turns
                    // inactive when the new amount is at or above stock.
                    case R.id.minusNumText:
                        String str = productNumText.getText().toString();
                        int num = 1;
                        if (!TextUtils.isEmpty(str)) {
                            num = Integer.parseInt(str);
                            num -= 1;
                        }
                        if (num >= 1) {
                            if (!isReserve) {
                                if (num <= 1) {
                                    minusNumText.setBackgroundResource(R.drawable.btn_minus_normal);
                                } else {
                                    minusNumText.setBackgroundResource(R.drawable.btn_minus_pressed);
                                }
                                productNumText.setText(String.valueOf(num));
                                if (num >= stockNum) {
                                    addNumText.setBackgroundResource(R.drawable.btn_add_normal);
                                } else {
                                    addNumText.setBackgroundResource(R.drawable.btn_add_pressed);
                                }
                            } else {
                                if (num <= 1) {
                                    minusNumText.setBackgroundResource(R.drawable.btn_minus_normal);
                                } else {
                                    minusNumText.setBackgroundResource(R.drawable.btn_minus_pressed);
                                }
                                productNumText.setText(String.valueOf(num));
                            }
                        }
                        break;
                    // Raises the quantity by 1, and empty text becomes 1. Reservable products have
                    // no upper limit. Otherwise the new amount is applied only up to stockNum.
                    // With stock 5, "4" becomes 5 and the plus icon turns inactive, while "5"
                    // stays 5 and shows "库存不足".
                    case R.id.addNumText:
                        String str1 = productNumText.getText().toString();
                        int num1 = 1;
                        if (!TextUtils.isEmpty(str1)) {
                            num1 = Integer.parseInt(str1);
                            num1 += 1;
                        }
                        if (isReserve) {
                            if (num1 <= 1) {
                                minusNumText.setBackgroundResource(R.drawable.btn_minus_normal);
                            } else {
                                minusNumText.setBackgroundResource(R.drawable.btn_minus_pressed);
                            }
                            productNumText.setText(String.valueOf(num1));
                            addNumText.setBackgroundResource(R.drawable.btn_add_pressed);
                        } else {
                            if (num1 <= stockNum) {
                                if (num1 <= 1) {
                                    minusNumText.setBackgroundResource(R.drawable.btn_minus_normal);
                                } else {
                                    minusNumText.setBackgroundResource(R.drawable.btn_minus_pressed);
                                }
                                if (num1 >= stockNum) {
                                    addNumText.setBackgroundResource(R.drawable.btn_add_normal);
                                } else {
                                    addNumText.setBackgroundResource(R.drawable.btn_add_pressed);
                                }
                                productNumText.setText(String.valueOf(num1));
                            }
                            if (num1 - 1 >= stockNum) {
                                Toast.makeText(ProductDetailActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Tapping either price row only checks its radio, and the radio listeners then
                    // update priceFlag and the displayed price.
                    case R.id.taxPriceLayout:
                        taxPriceRadioBtn.setChecked(true);
                        break;
                    case R.id.discountPriceLayout:
                        priceRadioBtn.setChecked(true);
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
                    case R.id.technologyCallLayout:
                        callDialog(supplierPhone, "商品专员");
                        break;
                    case R.id.serviceCallLayout:
                        callDialog(servicePhone, "平台客服");
                        break;
                    case R.id.callLayoutBottom:
                        // Opens the call/chat popup over the scroll view at the bottom left,
                        // offset 10 dp across and 48 dp up, converted through getHeight.
                        popupWindowCall.showAtLocation(topScrollView, Gravity.BOTTOM | Gravity.LEFT, getHeight(10), getHeight(48));
                        break;
                    case R.id.callLayout:
                        // Reads the supplier shop info of the loaded product. If it is null, this
                        // throws and the outer catch swallows the click. The shop link below
                        // relies on it in the same way.
                        callToSuplier(supplierPhone, "商品专员", productDetail.getSupplierShopInfo().getSupplierId(), productDetail.getSupplierShopInfo().getShopName());
                        break;
                    case R.id.inShopLayout:
                        UI.startActivity(ShopHomeActivity.class, "shopId", "" + productDetail.getSupplierShopInfo().getId());
                        break;
                    case R.id.chatLayout:
                    case R.id.technologyChatLayout:
                        // showOnline is true exactly when the third-party shop block is visible.
                        if (thirdShopLayout.getVisibility() == View.VISIBLE) {
                            getEaseAccount(supplierUserName, true);
                        } else {
                            getEaseAccount(supplierUserName, false);
                        }
                        try {
                        /**统计*/
                            HashMap<String, String> hmap = new HashMap<>();
                            hmap.put("name", productNameStr);
                            hmap.put("phone", supplierPhone);
                            MobclickAgent.onEvent(ProductDetailActivity.this, "product_detail_IM_supplier", hmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Sends two broadcasts, the first with no extras and the second with the
                    // loaded product's ID and name, and then closes this page.
                    case R.id.addQuestionBtn:
                        Intent intent2 = new Intent();
                        intent2.setAction("velrotia.xmall.wenda.add.product");
                        sendBroadcast(intent2);
                        Intent createIntent = new Intent();
                        createIntent.setAction("velrotia.xmall.wenda.create.product");
                        createIntent.putExtra("productQuestionId", productIdStr);
                        createIntent.putExtra("productQuestionName", productNameStr);
                        sendBroadcast(createIntent);
                        ProductDetailActivity.this.finish();
                        break;
                    case R.id.couponNumLayout:
                        popupWindowCoupon.showAtLocation(view,Gravity.BOTTOM,0,200);
                        break;
                    case R.id.closeCouponBtn:
                        if(popupWindowCoupon.isShowing()){
                            popupWindowCoupon.dismiss();
                        }
                        break;
                    case R.id.nullCouponLayout:
                        if(popupWindowCoupon.isShowing()){
                            popupWindowCoupon.dismiss();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 返回键先关闭弹出框
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event)
    {
        // Back first closes the price popup and then the coupon popup, one per press, before the
        // normal back handling runs. Keys other than back return false without reaching super.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(popupWindowPrice.isShowing()){
                popupWindowPrice.dismiss();
                return false;
            }else if(popupWindowCoupon.isShowing()){
                popupWindowCoupon.dismiss();
                return false;
            }
            return super.onKeyDown(keyCode,event);
        }
        return false;
    }

    @Override
    public void onResume() {
        // Refreshes the unread dot on every return to the page and restarts the image auto-scroll
        // that onPause stopped.
        updateUnreadLabel();
        super.onResume();
        autoScrollViewPager.startAutoScroll();
    }

    /**
     * Any exception while counting messages is printed and the dot keeps its current state.
     */
    private void updateUnreadLabel() {
        try {
            updateUnreadLabel(TencentMessageNumUtil.getAllMessageNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据未读消息数显示提示点
     *
     */
    public void updateUnreadLabel(int count) {
        // Shows the dot for any positive count and hides it for 0 or a negative count, with
        // INVISIBLE so the layout keeps its space.
        if (count > 0) {
            noticeImg.setVisibility(View.VISIBLE);
        } else {
            noticeImg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        autoScrollViewPager.stopAutoScroll();
    }

    @Override
    protected void onDestroy() {
        // Open popups and the loading dialog are closed before the activity is destroyed so their
        // windows do not outlive it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if(popupWindowCoupon.isShowing()){
            popupWindowCoupon.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 商品到货通知
     */
    private void productNotifyData(String productId) {
        // Registers a restock notice for the given product and user, with a fixed "1" as
        // pickingCenterId. The loading dialog is shown while the request runs.
        Map<String, Object> params = new HashMap<>();
        params.put("pickingCenterId", "1");
        params.put("memberUserId", String.valueOf(userId));
        params.put("productId", productId);

        RestRequest request = new RestRequest.Builder<BaseVO>().url("https://www.mall.example/api/products/notify.jhtml").method(2).clazz(BaseVO.class).params(params).flag(TAG).setContext(this).build();
        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onSuccess(BaseVO o) {
                if (o.isSuccess()) {
                    View view = LayoutInflater.from(ProductDetailActivity.this).inflate(R.layout.layout_merchandiselist_notify_success, null);
                    // The custom content is set after show(), once the dialog's window exists. Its
                    // width is then set to 80% of the screen width, so a 1080 px screen gives 864
                    // px.
                    Dialog dlg = new AlertDialog.Builder(ProductDetailActivity.this).create();
                    dlg.show();
                    dlg.getWindow().setContentView(view);

                    Display display = getWindowManager().getDefaultDisplay();
                    android.view.WindowManager.LayoutParams p = dlg.getWindow().getAttributes();  //获取对话框当前的参数值
                    p.width = (int) (display.getWidth() * 0.8);                                             //宽度设置为屏幕宽度的0.8
                    dlg.getWindow().setAttributes(p);
                } else {
                    Toast.makeText(ProductDetailActivity.this, o.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ProductDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * ProductDetailAdapter calls this when a spec value is tapped. The only implementation here,
     * in settingAttribute, ignores both arguments and reads the checked flags.
     */
    public interface ProductDetailSpecsCallback {
        public void onChecked(int position,SpecsVal productSepcs);
    }

}
