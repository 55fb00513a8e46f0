/*
 * Runs the mall checkout screen. It loads the order draft for the given cart items, shows supplier
 * groups with their items, and lets the user pick address, delivery level, logistics company,
 * invoice kind, coupon and payment method before creating the order. Nearly every choice goes
 * through getOrderPriceAndPayType to the calculate endpoint, and its response overwrites item
 * prices, the current payType, which payment rows are enabled or checked, and the coupon fields,
 * so shown totals come from the server. State lives in shared fields such as order, payType,
 * usedCouponId, couponList, selectLogistic, logisticId and logisticName, and order must be loaded
 * by initData before price code and click handlers read it. Child screens answer through
 * onActivityResult while the coupon picker answers with an Otto bus event, which is why the
 * activity registers on the bus in onCreate and unregisters in onDestroy.
 */
package net.velrotia.xmall.ui.mall;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.wenda.widget.QuestionCreateLayout;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.SettlementLogisticsBean;
import net.velrotia.xmall.callback.DialogCallBack;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.MyCouponUseEvent;
import net.velrotia.xmall.otto.event.SettlementBuyEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.hangup.HangupApplyForActivity;
import net.velrotia.xmall.ui.mycenter.MyInvoiceServiceActivity;
import net.velrotia.xmall.ui.mycenter.coupon.MyCouponUseActivity;
import net.velrotia.xmall.ui.order.OrderSubmitActivity;
import net.velrotia.xmall.ui.order.OrderUnpayShipActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.view.MySettlementDialog;
import net.velrotia.xmall.view.MySubmitInDialog;
import net.velrotia.xmall.vo.InquiryGetPrice;
import net.velrotia.xmall.vo.InquiryInvoiceTypeCheckVO;
import net.velrotia.xmall.vo.OrderCreateVO;
import net.velrotia.xmall.vo.OrderSubVO;
import net.velrotia.xmall.vo.SettlementCalculateVO;
import net.velrotia.xmall.vo.SettlementCouponListVO;

public class SettlementActivity extends BaseActivity {

    /**
     * Payment method codes. The chosen one is kept in payType and sent as paymentMethod to both
     * the calculate and the create endpoint; getPayMent, getPaymentByCheck and the routing in
     * submitOrder compare against these exact strings, and payType is also overwritten by the
     * server's getPaymentMethod, so these values must match what the server returns.
     */
    private static final String PAY_BALANCE = "Balance";
    private static final String PAY_BLACK_NOTE = "BlankNotePay";
    private static final String PAY_CASH_ON_DELIVERY = "CashOnDelivery";
    private static final String PAY_CHARGE_UP = "HangupAccount";
    private static final String PAY_ONLINE = "OnlinePay";

    private String TAG = "SettlementActivity";
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Money format with at least one integer digit and exactly two decimals: 0.5 prints as 0.50,
     * 12 as 12.00 and 3.456 as 3.46. Every price label formats through it before the result is put
     * into the price template.
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Price template loaded from R.string.price in initUI; amounts are formatted with df and then
     * inserted with String.format, so it must be loaded before any price text is set.
     */
    private String price;

    private ImageView shopArrowImg;
    private TextView shopNameText;
    private LinearLayout showDescAddressLayout;
    private TextView showDescAddressText;
    private LinearLayout useBalanceView;
    private RelativeLayout useBalanceLayout;
    private TextView deductionBalanceText;
    private CheckBox checkUseBalance;
    private ImageView iconImg; //物流时效图标
    private TextView depositTypeText; //物流时效名称
    private TextView poundageText; //物流时效说明
    private RelativeLayout logisticsLayout;  //物流类型
    private TextView logisticsDetailText;
    private TextView totalNumEndText;  //配件总数
    private LinearLayout orderItemLayout;
    private LinearLayout imageListLayout;
    private RelativeLayout productHeadLayout;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView arrowImg;
    private TextView submitText;
    private TextView consigneesNameText;
    private TextView consigneesPhoneText;
    private TextView consigneesAddressText;
    private TextView deductionText;
    private TextView quantityText;
    private TextView allPriceText;
    private TextView productPriceText;
    private TextView onlinePayDiscountText;
    private TextView couponPriceText;
    private TextView promotionDiscountText;
    private TextView balanceDiscountText;
    private RelativeLayout onlineLayout;
    private RelativeLayout cashOnDeliveryLayout;
    private TextView onlineDescriptText;
    private TextView cashOnDeliveryText;
    private RadioButton onlineCheckBox;
    private RadioButton cashOnDeliveryCheckBox;


    private int coinBalance;  //修车币余额
    private int usedXcion; // 已使用修车币
    /**
     * Subtracted from totalPrice when the coin checkbox is on, both in showCanUseBalance and in
     * the totalPrice extra sent to the online payment screen.
     */
    private double coinDiscount; //修车币抵扣金额
    private CheckBox checkUseXcode;
    private LinearLayout addressCheckLayout;
    private TextView productPriceTotalText;

    private TextView settlementPriceText; //实付金额
    private Button settlementSubBtn;     //提交按钮
    private int canUseCoins; //可用修车币数量
    private RelativeLayout acLoding;
    private RelativeLayout useXcionLayout;
    private LinearLayout useXcionView;
    /**
     * Order draft taken from the info response in updataData. Its group list is changed in place
     * by the contact picker and by both price responses, and click handlers read it by group
     * position at click time, so it must be set before any of them run.
     */
    OrderSubVO.Order order;
    private LinearLayout footLayout;
    /**
     * Member id read from preferences in initUI, defaulting to 1 when the key is absent, and sent
     * as memberId to the info and create endpoints.
     */
    private Long garageId;
    private RelativeLayout useCouponLayout;
    private LinearLayout useCouponView;
    private TextView couponDetailText;
    /**
     * Empty means no coupon is sent; onMyCouponUse stores "-1" when the picker returns no id. Any
     * non-empty value must parse as a long, because getOrderPriceAndPayType calls Long.parseLong
     * on it.
     */
    private String usedCouponId;
    /**
     * Amount of the chosen coupon. countPrice shows it in both coupon labels but subtracts it only
     * while usedCouponId is non-empty.
     */
    private BigDecimal usedCouponPrice;
    private TextView couponPriceV2text;
    private TextView productPriceEndText;
    /**
     * Coupon data from the latest calculate response. It stays null until the first successful
     * calculate, yet several paths call getUsableCouponList on it, and it is passed whole to the
     * coupon picker.
     */
    private SettlementCouponListVO couponList;
    /**
     * Local sum of price times quantity, rebuilt by countPrice. Being a double it can hold binary
     * fractions, which df rounds away when shown, and it is also the amount sent as an extra to
     * the result screens.
     */
    private double totalPrice;  //总价格
    /**
     * Gate for the coin checkbox listener: while it is false any attempt to check that box is
     * undone at once.
     */
    private boolean isOnLine = false;
    private boolean isCashOnDelivery = true;
    /**
     * Raised by onMyCouponUse when the picked coupon id differs from the previous one, sent as
     * isChangedCoupon with the next calculate request and cleared only after a successful
     * response.
     */
    private boolean isChangedCoupon = false;
    private TextView alertMessageText;
    private LinearLayout alertMessageLayout;
    private String alertMessage;
    /**
     * Delivery level options built in updataData; handed whole to the level picker and searched by
     * name in getLogisticByName.
     */
    private SettlementLogisticsBean settlementLogisticsBean;
    private TextView logisticsSelectDetailText;
    private RelativeLayout logisticsSelectLayout;
    private EditText memoText;
    private RelativeLayout chargeupLayout;
    private TextView chargeupImgTypeText;
    private TextView chargeupImgText;
    private RadioButton chargeupImgCheckBox;
    /**
     * Chosen logistics company. It is prefilled from remembered info, replaced by the company
     * picker and cleared when the address changes; submitOrder will not run while logisticName is
     * empty.
     */
    private String logisticId;  //物流公司
    private String logisticName;
    private View cashOnDeliveryLineView;  //货到付款view
    private QuestionCreateLayout balanceLayout;
    private TextView balanceShowText;
    private TextView balanceNeedPayShowText;
    private TextView balanceText;
    private TextView balanceTypeText;
    private RadioButton balanceCheckBox;

    /**
     * Balance figure read by setBalancePay, showCanUseBalance and showHiddenXcionLayout;
     * usedbalance holds the part showCanUseBalance computes as deductible.
     */
    private BigDecimal balance; //余额模块
    private BigDecimal usedbalance;
    private View chargeupView;  //挂帐view
    private TextView cashOnDeliveryTypeText;
    private ImageView iv_cash_tip_show;
    private ImageView iv_hangup_apply;
    private RelativeLayout blankNoteLayout;
    private View blankNoteView;
    private TextView blankNoteImgTypeText;
    private TextView blankNoteImgText;
    private CheckBox blankNoteImgCheckBox;
    private ImageView iv_logistics_tip;
    private ImageView blankNoteShowImg;
    private TextView tv_total_price_total_bottom;
    private TextView tv_total_price_dikou_bottom;
    private TextView tv_payment_bottom;
    private TextView tv_balance_discount;
    private TextView tv_online_discount;
    private TextView tv_cashon_discount;
    private TextView tv_chargeup_discount;
    private TextView tv_blankNote_discount;
    private ImageView cashOnDeliveryImg;
    private ImageView balanceImg;
    private ImageView chargeupImg;
    private ImageView blankNoteImg;
    private RadioGroup rgInvoceType;
    private RadioButton rbNoneInvoce;
    private RadioButton rbNormalInvoce;
    private RadioButton rbSpecialInvoce;
    /**
     * HTML template for the normal invoice button label; %1$s takes the invoice kind label, which
     * Html.fromHtml shows in red inside brackets.
     */
    private String invoiceTypeStr = "需要发票<font color='#EA2929'>(%1$s)</font>";
    /**
     * Last known invoice kind, compared in this class as none, simple or particular;
     * getInvoiceType returns it while the normal invoice button is checked.
     */
    private String invoiceType = "none";
    /**
     * Empty until the first calculate response sets it. Until then submitOrder falls back to
     * online payment and getPayMent sends an empty method.
     */
    private String payType = "";
    /**
     * True until the first info response has been applied; it makes updataData prefer the
     * remembered receiver over the order's own receiver on that first load.
     */
    private boolean isFrist = true;
    private String receiverId; //收货地址
    /**
     * Name of the chosen delivery level. When empty, submitOrder sends in72Hours, and
     * getLogisticByName finds no match, so the confirm dialog is not shown.
     */
    private String selectLogistic = "";
    private String cartItemIds;
    private String canUseIconOnly;
    private String canUseBalanceOnly;
    private String notEnoughCion;
    private String userId;
    /**
     * Progress dialog shared by the invoice-info, price, calculate and create requests; each
     * request shows it in onStart and dismisses it in onFinish only when it is showing.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement);
        // Registration must be in place before the coupon picker can be opened, so onMyCouponUse
        // receives its MyCouponUseEvent; onDestroy undoes it.
        BusProvider.getInstance().register(this);
        initBackBtn();
        // initUI must come first: initData's callbacks write to views bound there and read
        // cartItemIds and garageId set there.
        initUI();
        initData();

    }

    /**
     * Reads the intent extra and preferences, loads string resources, binds the views and wires
     * the listeners that do not need the order; listeners that depend on loaded data are attached
     * later in updataData and in the calculate callbacks.
     */
    private void initUI() {
        // Cart item ids from the caller, passed unchanged to the info, calculate and create
        // requests; info and create leave the parameter out when it is null or empty.
        cartItemIds = getIntent().getStringExtra("cartItemIds");
        userId = String.valueOf(PreferenceUtil.getInstance(SettlementActivity.this).getUserId());
        dialog = new ProgressDialog(SettlementActivity.this);
        dialog.setMessage("请稍后..");
        // Format strings used with positional arguments by showHiddenXcionLayout and
        // showCanUseBalance for coin and balance figures.
        canUseIconOnly = getResources().getString(R.string.settlement_pay_shou_xiuchebi);
        canUseBalanceOnly = getResources().getString(R.string.settlement_pay_shou_balance_only);
        notEnoughCion = getResources().getString(R.string.not_enough_cion);

        garageId = PreferenceUtil.getInstance(this).get().getLong("garageId", 1);
        // Starts at zero so countPrice and the coupon labels can format it before any coupon is
        // picked.
        usedCouponPrice = BigDecimal.valueOf(0);
        price = getResources().getString(R.string.price);
        cashOnDeliveryImg = (ImageView) findViewById(R.id.cashOnDeliveryImg);
        balanceImg = (ImageView) findViewById(R.id.balanceImg);
        chargeupImg = (ImageView) findViewById(R.id.chargeupImg);
        tv_total_price_total_bottom = (TextView) findViewById(R.id.tv_total_price_total_bottom);
        tv_total_price_dikou_bottom = (TextView) findViewById(R.id.tv_total_price_dikou_bottom);
        tv_payment_bottom = (TextView) findViewById(R.id.tv_payment_bottom);
        tv_balance_discount = (TextView) findViewById(R.id.tv_balance_discount);
        tv_online_discount = (TextView) findViewById(R.id.tv_online_discount);
        tv_cashon_discount = (TextView) findViewById(R.id.tv_cashon_discount);
        tv_chargeup_discount = (TextView) findViewById(R.id.tv_chargeup_discount);
        cashOnDeliveryTypeText = (TextView) findViewById(R.id.cashOnDeliveryTypeText);
        iv_cash_tip_show = (ImageView) findViewById(R.id.iv_cash_tip_show);
        iv_hangup_apply = (ImageView) findViewById(R.id.iv_hangup_apply);
        settlementPriceText = (TextView) findViewById(R.id.settlementPriceText);
        settlementSubBtn = (Button) findViewById(R.id.settlementSubBtn);
        rgInvoceType = (RadioGroup) findViewById(R.id.rg_invoce_type);
        rbNoneInvoce = (RadioButton) findViewById(R.id.rb_none_invoce);
        rbNormalInvoce = (RadioButton) findViewById(R.id.rb_normal_invoce);
        rbSpecialInvoce = (RadioButton) findViewById(R.id.rb_special_invoce);

        // Choosing no invoice recalculates at once; choosing the normal invoice first asks
        // getMyVoiceData whether invoice details exist; the special invoice button starts nothing
        // here. The order check ignores changes made before the info response arrives.
        rgInvoceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (order != null) {
                    switch (checkedId) {
                        case R.id.rb_none_invoce:
                            getOrderPriceAndPayType(getPayMent(), usedCouponId, getInvoiceType(), getProductIds(), checkUseBalance.isChecked(), false);
                            break;
                        case R.id.rb_normal_invoce:
                            getMyVoiceData();
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        acLoding = (RelativeLayout) findViewById(R.id.acLoding);
        footLayout = (LinearLayout) findViewById(R.id.footLayout);
        orderItemLayout = (LinearLayout) findViewById(R.id.orderItemLayout);
        imageListLayout = (LinearLayout) findViewById(R.id.imageListLayout);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        arrowImg = (ImageView) findViewById(R.id.arrowImg);
        consigneesNameText = (TextView) findViewById(R.id.consigneesNameText);
        consigneesPhoneText = (TextView) findViewById(R.id.consigneesPhoneText);
        consigneesAddressText = (TextView) findViewById(R.id.consigneesAddressText);
        deductionText = (TextView) findViewById(R.id.deductionText);
        quantityText = (TextView) findViewById(R.id.quantityText);
        allPriceText = (TextView) findViewById(R.id.allPriceText);
        productPriceText = (TextView) findViewById(R.id.productPriceText);
        onlinePayDiscountText = (TextView) findViewById(R.id.onlinePayDiscountText);
        couponPriceText = (TextView) findViewById(R.id.couponPriceText);
        promotionDiscountText = (TextView) findViewById(R.id.promotionDiscountText);
        balanceDiscountText = (TextView) findViewById(R.id.balanceDiscountText);
        onlineLayout = (RelativeLayout) findViewById(R.id.onlineLayout);
        cashOnDeliveryLayout = (RelativeLayout) findViewById(R.id.cashOnDeliveryLayout);
        onlineDescriptText = (TextView) findViewById(R.id.onlineDescriptText);
        cashOnDeliveryText = (TextView) findViewById(R.id.cashOnDeliveryText);
        onlineCheckBox = (RadioButton) findViewById(R.id.onlineCheckBox);
        cashOnDeliveryCheckBox = (RadioButton) findViewById(R.id.cashOnDeliveryCheckBox);
        productHeadLayout = (RelativeLayout) findViewById(R.id.productHeadLayout);
        checkUseXcode = (CheckBox) findViewById(R.id.checkUseXcode);
        checkUseXcode.setOnCheckedChangeListener(new SettlementOnCheckedChangeListener());
        addressCheckLayout = (LinearLayout) findViewById(R.id.addressCheckLayout);
        addressCheckLayout.setOnClickListener(new SettlementOnClickListener());
        useXcionView = (LinearLayout) findViewById(R.id.useXcionView);
        useXcionLayout = (RelativeLayout) findViewById(R.id.useXcionLayout);
        useBalanceView = (LinearLayout) findViewById(R.id.useBalanceView);
        useBalanceLayout = (RelativeLayout) findViewById(R.id.useBalanceLayout);
        deductionBalanceText = (TextView) findViewById(R.id.deductionBalanceText);
        checkUseBalance = (CheckBox) findViewById(R.id.checkUseBalance);
        showDescAddressLayout = (LinearLayout) findViewById(R.id.showDescAddressLayout);
        showDescAddressText = (TextView) findViewById(R.id.showDescAddressText);
        useCouponView = (LinearLayout) findViewById(R.id.useCouponView);
        useCouponLayout = (RelativeLayout) findViewById(R.id.useCouponLayout);
        couponDetailText = (TextView) findViewById(R.id.couponDetailText);
        productPriceTotalText = (TextView) findViewById(R.id.productPriceTotalText);
        couponPriceV2text = (TextView) findViewById(R.id.couponPriceV2text);
        productPriceEndText = (TextView) findViewById(R.id.productPriceEndText);
        submitText = (TextView) findViewById(R.id.submitText);
        shopArrowImg = (ImageView) findViewById(R.id.shopArrowImg);
        totalNumEndText = (TextView) findViewById(R.id.totalNumEndText);
        logisticsDetailText = (TextView) findViewById(R.id.logisticsDetailText);
        logisticsLayout = (RelativeLayout) findViewById(R.id.logisticsLayout);
        iconImg = (ImageView) findViewById(R.id.iconImg);
        depositTypeText = (TextView) findViewById(R.id.depositTypeText);
        poundageText = (TextView) findViewById(R.id.poundageText);
        alertMessageLayout = (LinearLayout) findViewById(R.id.alertMessageLayout);
        alertMessageText = (TextView) findViewById(R.id.alertMessageText);
        logisticsSelectLayout = (RelativeLayout) findViewById(R.id.logisticsSelectLayout);
        logisticsSelectDetailText = (TextView) findViewById(R.id.logisticsSelectDetailText);
        memoText = (EditText) findViewById(R.id.memoText);
        chargeupLayout = (RelativeLayout) findViewById(R.id.chargeupLayout);
        chargeupImgTypeText = (TextView) findViewById(R.id.chargeupImgTypeText);
        chargeupImgText = (TextView) findViewById(R.id.chargeupImgText);
        chargeupImgCheckBox = (RadioButton) findViewById(R.id.chargeupImgCheckBox);
        cashOnDeliveryLineView = findViewById(R.id.cashOnDeliveryLineView);
        balanceLayout = (QuestionCreateLayout) findViewById(R.id.balanceLayout);
        balanceShowText = (TextView) findViewById(R.id.balanceShowText);
        balanceNeedPayShowText = (TextView) findViewById(R.id.balanceNeedPayShowText);
        balanceText = (TextView) findViewById(R.id.balanceText);
        balanceTypeText = (TextView) findViewById(R.id.balanceTypeText);
        balanceCheckBox = (RadioButton) findViewById(R.id.balanceCheckBox);
        chargeupView = findViewById(R.id.chargeupView);
        blankNoteLayout = (RelativeLayout) findViewById(R.id.blankNoteLayout);
        blankNoteImgTypeText = (TextView) findViewById(R.id.blankNoteImgTypeText);
        tv_blankNote_discount = (TextView) findViewById(R.id.tv_blankNote_discount);
        blankNoteImgText = (TextView) findViewById(R.id.blankNoteImgText);
        blankNoteImgCheckBox = (CheckBox) findViewById(R.id.blankNoteImgCheckBox);
        blankNoteImg = (ImageView) findViewById(R.id.blankNoteImg);
        blankNoteShowImg = (ImageView) findViewById(R.id.blankNoteShowImg);
        blankNoteView = findViewById(R.id.blankNoteView);
        iv_logistics_tip = (ImageView) findViewById(R.id.iv_logistics_tip);
        // Only shows a hint asking the user to contact customer service to maintain frequently
        // used logistics companies.
        iv_logistics_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast("如果您需要维护自己的常用物流，请联系首页的客服为您添加");
            }
        });

        iv_cash_tip_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog callback ignores its position and type and opens
                // OrderUnpayShipActivity.
                MySettlementDialog dialog = new MySettlementDialog(SettlementActivity.this, new DialogCallBack() {
                    @Override
                    public void onitemclick(int position, int type) {
                        Intent intent = new Intent(SettlementActivity.this, OrderUnpayShipActivity.class);
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        });

        // Opens the hang-up apply screen; calculate responses control whether this icon is
        // visible.
        iv_hangup_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettlementActivity.this, HangupApplyForActivity.class);
                startActivity(intent);
            }
        });



    }

    /**
     * Applies an invoice kind coming from the invoice-info check. For none it only checks the none
     * button, and the group listener then recalculates if that changed the checked button; for
     * simple or particular it relabels the normal button and recalculates directly. Any other
     * non-none value still recalculates but leaves the label as it was.
     */
    private void setVoiceType(String type) {
        invoiceType = type;
        if (TextUtils.equals("none", invoiceType)) {
            rbNoneInvoce.setChecked(true);
        } else {
            if (TextUtils.equals(type, "particular")) {
                rbNormalInvoce.setText(Html.fromHtml(String.format(invoiceTypeStr, "专票")));
            } else if (TextUtils.equals(type, "simple")) {
                rbNormalInvoce.setText(Html.fromHtml(String.format(invoiceTypeStr, "普票")));
            }
            getOrderPriceAndPayType(getPayMent(), usedCouponId, getInvoiceType(), getProductIds(), checkUseBalance.isChecked(), false);
        }
    }

    /**
     * 发票信息
     */
    private void getMyVoiceData() {
        // Asks the invoice-info endpoint whether the member has invoice details on file; the
        // shared dialog is shown in onStart and dismissed in onFinish.
        RestRequest<InquiryInvoiceTypeCheckVO> request_getData = new RestRequest.Builder<InquiryInvoiceTypeCheckVO>()
                .method(1)
                .url("https://www.shop.example/api/members/invoice/info.jhtml")
                .flag(TAG)
                .clazz(InquiryInvoiceTypeCheckVO.class)
                .setContext(SettlementActivity.this)
                .build();

        request_getData.request(new RestCallback<InquiryInvoiceTypeCheckVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryInvoiceTypeCheckVO vo) {
                if (vo.isSuccess()) {
                    // Without stored invoice details, each of the three dialog callbacks resets
                    // the kind to none, and the confirm one also opens MyInvoiceServiceActivity so
                    // the details can be entered.
                    if (!vo.getData().isIsHasInvoiceInfo()) {
                        MySubmitInDialog budanDialog = new MySubmitInDialog(SettlementActivity.this, "您还未维护发票信息, 无法选择发票类型, 请先维护发票信息", "去维护", new DialogCallBack() {
                            @Override
                            public void onitemclick(int btnType, int type) {
                                Intent intent = new Intent(SettlementActivity.this, MyInvoiceServiceActivity.class);
                                startActivity(intent);
                                setVoiceType("none");
                            }
                        }, "取消", new DialogCallBack() {
                            @Override
                            public void onitemclick(int type, int btnType) {
                                setVoiceType("none");
                            }
                        }, 0, new DialogCallBack() {
                            @Override
                            public void onitemclick(int type, int btnType) {
                                setVoiceType("none");
                            }
                        });
                        budanDialog.show();
                    } else {
                        // With details on file, the server's stored kind sets the label and
                        // triggers the recalculation through setVoiceType.
                        setVoiceType(vo.getData().getInvoiceType());
                    }
                } else {
                    Toast.makeText(SettlementActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(SettlementActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }

            @Override
            public void onFinish(Object... obj) {
                // Skips touching the dialog once the activity is destroyed, as the response can
                // arrive after the screen is closed.
                if (!isDestroyed()) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }


    /**
     * Rebuilds totalPrice locally as the sum of price times quantity over every item of every
     * group, then refreshes the coupon, end price and total labels. Example: items 12.50 × 2 and
     * 3.00 × 1 give 28.00; with a coupon id set and usedCouponPrice 5 the end price shows 23.00,
     * while both coupon labels show -5.00.
     */
    private void countPrice() {   //计算总数
        totalPrice = 0;
        for (int i = 0; i < order.getGroupOrderList().size(); i++) {
            for (int j = 0; j < order.getGroupOrderList().get(i).getOrderItemList().size(); j++) {
                totalPrice = totalPrice + order.getGroupOrderList().get(i).getOrderItemList().get(j).getPrice() * (order.getGroupOrderList().get(i).getOrderItemList().get(j).getQuantity());
            }
        }
        // This local named price hides the format string field, which is why the field is reached
        // as this.price in the lines below.
        BigDecimal price = new BigDecimal(totalPrice);
        couponPriceText.setText("-" + String.format(this.price, df.format(usedCouponPrice)));
        couponPriceV2text.setText("-" + String.format(this.price, df.format(usedCouponPrice)));
        // The coupon amount is subtracted only when an id is set, so a leftover usedCouponPrice
        // with an empty id leaves the end price unchanged.
        if (!TextUtils.isEmpty(usedCouponId)) {
            price = price.subtract(usedCouponPrice);
        }
        productPriceEndText.setText(String.format(this.price, df.format(price)));
        allPriceText.setText(String.format(this.price, df.format(totalPrice)));
        productPriceTotalText.setText(String.format(this.price, df.format(totalPrice)));

        // Passes the total before coupon, so setBalancePay judges whether the balance covers the
        // full item sum.
        setBalancePay(BigDecimal.valueOf(totalPrice)); //使用余额界面总金额

    }


// 对话框

    private void showLogisticConfirmDialog(final Runnable callback) {

        // Looks up the chosen delivery level. With no match, including an empty or unknown
        // selectLogistic, no dialog is shown and callback never runs.
        SettlementLogisticsBean.SettlementLogistic selectLogistic = getLogisticByName(this.selectLogistic);

        if (selectLogistic == null) return;

        View item = LayoutInflater.from(this).inflate(R.layout.item_settlement_logistics, null);
        item.findViewById(R.id.typeCheckBox).setVisibility(View.GONE);
        TextView txt_type = (TextView) item.findViewById(R.id.depositTypeText);
        txt_type.setText(selectLogistic.getText());
        TextView txt_poundage = (TextView) item.findViewById(R.id.poundageText);
        txt_poundage.setText(selectLogistic.getDescription());
        ImageLoader.getInstance().displayImage(selectLogistic.getIcon(), (ImageView) item.findViewById(R.id.iconImg));


        // Builds the confirmation from the level row layout with its checkbox hidden; callback
        // runs only after the positive button, while cancel just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("确认物流时效")
                .setView(item)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.run();
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode, not requestCode: RESULT_OK carries a delivery level name, 500
        // a logistics company and 1 a new address. Any other code, including a cancelled picker,
        // changes nothing.
        switch (resultCode) {
            case RESULT_OK: //物流类型
                selectLogistic = data.getStringExtra("name");

                // getLogisticByName returns null for a name not in settlementLogisticsBean, so the
                // returned name has to come from the list handed to the level picker.
                SettlementLogisticsBean.SettlementLogistic settlementLogistic = getLogisticByName(selectLogistic);

                depositTypeText.setText(settlementLogistic.getText());
                if (!TextUtils.isEmpty(settlementLogistic.getDescription())) {
                    poundageText.setText(settlementLogistic.getDescription());
                } else {
                    poundageText.setText("");
                }
                imageLoader.displayImage(settlementLogistic.getIcon(), iconImg, XmallApplication.options, null);
                break;
            case 500: //物流公司
                String selectLogisticId = data.getStringExtra("logisticId");
                String selectCompany = data.getStringExtra("logisticName");

                // An empty company name keeps the previous company and id, so nothing is cleared
                // when the picker sends no name.
                if (!TextUtils.isEmpty(selectCompany)) {
                    logisticsSelectDetailText.setText(selectCompany);
                    logisticId = selectLogisticId;
                    logisticName = selectCompany;
                }
                break;
            case 1: //地址
                // 更新地址信息
                receiverId = data.getStringExtra("receiverId");
                consigneesNameText.setText(data.getStringExtra("receiverName"));
                consigneesPhoneText.setText(data.getStringExtra("receiverPhone"));
                consigneesAddressText.setText(data.getStringExtra("receiverAddress"));

                // 重置物流信息
                logisticsSelectDetailText.setText("");
                // The company picker is opened with receiverId, so a new address clears the
                // company, and submitOrder then asks for one again until a new company is picked.
                logisticId = "";
                logisticName = "";

                break;
        }
    }


    /**
     * Linear search of settlementLogisticsBean by level name, returning the first match, or null
     * for a null name or no match. settlementLogisticsBean must already be built by updataData,
     * since it is used without a null check.
     */
    private SettlementLogisticsBean.SettlementLogistic getLogisticByName(String logisticName){
        if(logisticName == null) return null;
        for (int i = 0; i < settlementLogisticsBean.getLogistics().size(); i++) {
            SettlementLogisticsBean.SettlementLogistic item = settlementLogisticsBean.getLogistics().get(i);
            if (logisticName.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }


    /**
     * Requests the order draft for the member and cart items. On success it applies header data
     * through updataData, marks the first contact of every group that has contacts as selected and
     * renders the groups; a failed result only shows its message, while a transport failure shows
     * a notice and closes the screen.
     */
    private void initData() {
        Map<String, Object> settlementParam = new HashMap<>();
        settlementParam.put("memberId", String.valueOf(garageId));
        // On the call from onCreate receiverId is still null, so the server picks the receiver and
        // updataData then fills receiverId from the remembered info.
        if (!TextUtils.isEmpty(receiverId)) {
            settlementParam.put("receiverId", String.valueOf(receiverId));
        }
        if (!TextUtils.isEmpty(cartItemIds)) {
            settlementParam.put("cartItemIds", cartItemIds);
        }
        RestRequest<OrderSubVO> request_getData = new RestRequest.Builder<OrderSubVO>()
                .url("https://www.shop.example/api/orders/info.jhtml")
                .params(settlementParam)
                .method(2)
                .clazz(OrderSubVO.class)
                .flag(TAG)
                .setContext(SettlementActivity.this)
                .build();

        request_getData.request(new RestCallback<OrderSubVO>() {
            @Override
            public void onStart() {
                // The footer is hidden while loading and shown again only on a successful
                // response.
                acLoding.setVisibility(View.VISIBLE);
                footLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(OrderSubVO vo) {

                if (vo.isSuccess()) {

                    acLoding.setVisibility(View.GONE);
                    footLayout.setVisibility(View.VISIBLE);
                    OrderSubVO.OrderSubDataVO data = vo.getData();
                    updataData(data);
                    // Selection must be set before updateGroupList, which reads isSelect to label
                    // each group's contact.
                    for (int i = 0; i < data.getOrder().getGroupOrderList().size(); i++) {
                        // 默认选中第一个供应商联系人
                        if (data.getOrder().getGroupOrderList().get(i).getSupplierUserList() != null && data.getOrder().getGroupOrderList().get(i).getSupplierUserList().size() != 0) {
                            data.getOrder().getGroupOrderList().get(i).getSupplierUserList().get(0).setSelect(true);
                        }
                    }
                    updateGroupList(data.getOrder().getGroupOrderList());
                } else {
                    Toast.makeText(SettlementActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(SettlementActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                // The screen cannot work without an order draft, so a transport failure closes it
                // instead of leaving an empty page.
                finish();
            }

            @Override
            public void onFinish(Object... obj) {

            }
        });
    }

    /**
     * Renders a flat item list into orderItemLayout, replacing earlier rows; null or empty input
     * returns early and leaves the layout as it was.
     */
    private void updataList(List<OrderSubVO.OrderItems> itemsList) {//更新商品列表

        if (itemsList == null || itemsList.isEmpty()) return;

        imageListLayout.setVisibility(View.GONE);
        orderItemLayout.setVisibility(View.VISIBLE);
        arrowImg.setVisibility(View.GONE);
        orderItemLayout.removeAllViews();
        for (OrderSubVO.OrderItems orderItems : itemsList) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_settlement, null);
            ImageView imageView = (ImageView) item.findViewById(R.id.orderImage);
            TextView productText = (TextView) item.findViewById(R.id.settlementProductName);
            TextView quantityText = (TextView) item.findViewById(R.id.settlementItemQuantity);
            TextView productTypeText = (TextView) item.findViewById(R.id.settlementProductType);
            TextView allPriceText = (TextView) item.findViewById(R.id.settlementItemPrice);
            TextView tv_product_sn = (TextView) item.findViewById(R.id.tv_product_sn);
            tv_product_sn.setText(orderItems.getProdSn());
            imageLoader.displayImage(orderItems.getImage(), imageView, XmallApplication.options, null);
            productText.setText(orderItems.getProdName());
            quantityText.setText(String.valueOf("x" + orderItems.getQuantity()));
            productTypeText.setText(orderItems.getPkg());
            allPriceText.setText(String.format(price, df.format(orderItems.getPrice())));
            orderItemLayout.addView(item);
        }
    }


    /**
     * Rebuilds orderItemLayout from scratch: for each group a header row, then one child row per
     * item. It runs after the initial load and after every price response, so changed item prices
     * in order only appear once it has run. Null or empty input returns early and keeps the old
     * rows.
     */
    private void updateGroupList(List<OrderSubVO.GroupOrderListBean> groupOrderListBean) {
        if (groupOrderListBean == null || groupOrderListBean.size() == 0) return;

        imageListLayout.setVisibility(View.GONE);
        orderItemLayout.setVisibility(View.VISIBLE);
        arrowImg.setVisibility(View.GONE);
        orderItemLayout.removeAllViews();
        for (int i = 0; i < groupOrderListBean.size(); i++) {
            final OrderSubVO.GroupOrderListBean groupOrderListBean1 = groupOrderListBean.get(i);

            View item = LayoutInflater.from(this).inflate(R.layout.item_settlement_order_parent, null);
            TextView productText = (TextView) item.findViewById(R.id.nameTV);


            ImageView menuImg = (ImageView) item.findViewById(R.id.menuImg);

            LinearLayout supplierLayout = (LinearLayout) item.findViewById(R.id.supplierLayout);
            ImageView iv_item_call_complain = (ImageView) item.findViewById(R.id.iv_item_call_complain);
            final TextView supplierMemberNameText = (TextView) item.findViewById(R.id.supplierMemberNameText);
            ImageView iv_item_chat = (ImageView) item.findViewById(R.id.iv_item_chat);
            ImageView iv_item_call = (ImageView) item.findViewById(R.id.iv_item_call);
            TextView supplierNameText = (TextView) item.findViewById(R.id.supplierNameText);

            productText.getPaint().setFakeBoldText(true);


            // A group id of 0 marks items without a shared supplier: the header hides its supplier
            // block and each item row shows its own supplier. Any other id needs a non-empty
            // supplier user list, since its first entry supplies the supplier name.
            if (groupOrderListBean1.getGroupId() != 0) {//非无主件时 显示供应商
                productText.setText(groupOrderListBean1.getDisplayName());
                supplierLayout.setVisibility(View.VISIBLE);
                supplierNameText.setText(groupOrderListBean1.getSupplierUserList().get(0).getSupplierName());

                // Labels the contact with the first selected user; if none is selected the label
                // keeps its layout text.
                for (int j = 0; j < groupOrderListBean1.getSupplierUserList().size(); j++) {
                    if (groupOrderListBean1.getSupplierUserList().get(j).isSelect()) {
                        supplierMemberNameText.setText(groupOrderListBean1.getSupplierUserList().get(j).getUserName());
                        break;
                    }
                }
            } else {
                productText.setText(groupOrderListBean1.getDisplayName());
                supplierLayout.setVisibility(View.GONE);
            }

            // Dials the complaint number of the group's first supplier user, doing nothing when
            // the list or the number is empty.
            iv_item_call_complain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {  //投诉
                    if (groupOrderListBean1.getSupplierUserList() != null && groupOrderListBean1.getSupplierUserList().size() != 0) {
                        if (!TextUtils.isEmpty(groupOrderListBean1.getSupplierUserList().get(0).getComplainTel())) {
                            callToSuplier(groupOrderListBean1.getSupplierUserList().get(0).getComplainTel());
                        }
                    }
                }
            });

            // Captured index so the handlers below read the group from order.getGroupOrderList()
            // at click time, seeing selections made later by the contact picker.
            final int position = i;
            iv_item_chat.setOnClickListener(new View.OnClickListener() {  //IM聊天
                @Override
                public void onClick(View view) {

                    // Opens a chat for each selected contact's IM user name; after the contact
                    // picker has run only one user of the group is selected, so one chat opens.
                    for (int j = 0; j < order.getGroupOrderList().get(position).getSupplierUserList().size(); j++) {
                        if (order.getGroupOrderList().get(position).getSupplierUserList().get(j).isSelect()) {
                            MyChatActivity.navToChat(SettlementActivity.this, order.getGroupOrderList().get(position).getSupplierUserList().get(j).getImUserName());
                        }
                    }

                }
            });

            iv_item_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {  //打电话
                    OrderSubVO.GroupOrderListBean item = order.getGroupOrderList().get(position);

                    for (int j = 0; j < item.getSupplierUserList().size(); j++) {
                        final OrderSubVO.GroupOrderListBean.SupplierUserListBean tmpItem = item.getSupplierUserList().get(j);
                        if (tmpItem.isSelect()) {
                            // With a landline the user chooses between it at index 0 and the
                            // mobile at index 1; without one the mobile is dialled directly.
                            if (!TextUtils.isEmpty(tmpItem.getFixPhone())) {
                                String[] str = new String[]{tmpItem.getFixPhone(), tmpItem.getMobile()};
                                MaterialDialog materialDialog = new MaterialDialog.Builder(SettlementActivity.this)
                                        .title("请选择")
                                        .items(str)
                                        .itemsCallback(new MaterialDialog.ListCallback() {
                                            @Override
                                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                                if (!TextUtils.isEmpty(tmpItem.getFixPhone())) {
                                                    if (which == 0) {
                                                        callToSuplier(tmpItem.getFixPhone());
                                                    } else if (which == 1) {
                                                        callToSuplier(tmpItem.getMobile());
                                                    }
                                                } else {
                                                    if (which == 0) {
                                                        callToSuplier(tmpItem.getMobile());
                                                    }
                                                }

                                            }
                                        })
                                        .show();
                            } else {
                                callToSuplier(tmpItem.getMobile());
                            }
                        }
                    }

                }
            });

            supplierMemberNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {  //联系人选择
                    // Builds one label per contact, adding the landline on a second line when
                    // present. Labels follow list order, so the picked index maps straight to the
                    // supplier user list.
                    if (groupOrderListBean1.getSupplierUserList() == null || groupOrderListBean1.getSupplierUserList().size() == 0) {
                        return;
                    }
                    String[] str = new String[groupOrderListBean1.getSupplierUserList().size()];
                    for (int j = 0; j < groupOrderListBean1.getSupplierUserList().size(); j++) {
                        if (!TextUtils.isEmpty(groupOrderListBean1.getSupplierUserList().get(j).getFixPhone())) {
                            str[j] = groupOrderListBean1.getSupplierUserList().get(j).getUserName() + "   " + groupOrderListBean1.getSupplierUserList().get(j).getMobile() + "\n固话 " + groupOrderListBean1.getSupplierUserList().get(j).getFixPhone();
                        } else {
                            str[j] = groupOrderListBean1.getSupplierUserList().get(j).getUserName() + "   " + groupOrderListBean1.getSupplierUserList().get(j).getMobile();
                        }
                    }
                    MaterialDialog materialDialog = new MaterialDialog.Builder(SettlementActivity.this)
                            .title("请选择")
                            .items(str)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    // Clears every selection before setting the picked one,
                                    // keeping a single selected contact per group for the chat and
                                    // call handlers.
                                    for (int j = 0; j < order.getGroupOrderList().get(position).getSupplierUserList().size(); j++) {
                                        if (order.getGroupOrderList().get(position).getSupplierUserList().get(j).isSelect()) {
                                            order.getGroupOrderList().get(position).getSupplierUserList().get(j).setSelect(false);
                                        }
                                    }
                                    order.getGroupOrderList().get(position).getSupplierUserList().get(which).setSelect(true);
                                    supplierMemberNameText.setText(order.getGroupOrderList().get(position).getSupplierUserList().get(which).getUserName());
                                }
                            })
                            .show();
                }
            });

            // The header is added before its items so each group appears as one block in
            // orderItemLayout.
            orderItemLayout.addView(item);

            for (int k = 0; k < groupOrderListBean1.getOrderItemList().size(); k++) {

                final OrderSubVO.GroupOrderListBean.OrderItemListBean orderItemList = groupOrderListBean1.getOrderItemList().get(k);

                View informationItem = LayoutInflater.from(this).inflate(R.layout.item_settlement_order_child, null);

                ImageView productImage = (ImageView) informationItem.findViewById(R.id.productImage);
                TextView productNameText = (TextView) informationItem.findViewById(R.id.productNameText);
                TextView productPriceText = (TextView) informationItem.findViewById(R.id.productPriceText);
                ImageView productDeleteImg = (ImageView) informationItem.findViewById(R.id.productDeleteImg);
                LinearLayout selectNumLayout = (LinearLayout) informationItem.findViewById(R.id.select_num);
                TextView textNum = (TextView) informationItem.findViewById(R.id.textNum);
                TextView productSnText = (TextView) informationItem.findViewById(R.id.productSnText);

                LinearLayout supplierLayout_1 = (LinearLayout) informationItem.findViewById(R.id.supplierLayout);
                TextView supplierNameText_1 = (TextView) informationItem.findViewById(R.id.supplierNameText);
                ImageView iv_item_call_complain_1 = (ImageView) informationItem.findViewById(R.id.iv_item_call_complain);
                TextView productStatusText = (TextView) informationItem.findViewById(R.id.productStatusText);

                imageLoader.displayImage(orderItemList.getImage(), productImage, XmallApplication.options, null);
                productNameText.setText(orderItemList.getProdName());
                productPriceText.setText(String.format(price, df.format(orderItemList.getPrice())));
                textNum.setText("x" + String.valueOf(orderItemList.getQuantity()));

                TextView brandAndQualityText = (TextView) informationItem.findViewById(R.id.brandAndQualityText);
                brandAndQualityText.setText(orderItemList.getBrand() + " / " + orderItemList.getQuality());

                TextView warrayText = (TextView) informationItem.findViewById(R.id.warrayText);
                warrayText.setText(orderItemList.getWarrantyInfo());

                productStatusText.setText(orderItemList.getProdState());
                // Reserved and in-stock items get different badge backgrounds; the badge text
                // itself comes from the server.
                if (orderItemList.isReserve()) {
                    productStatusText.setBackgroundResource(R.drawable.shape_product_yuding);
                } else {
                    productStatusText.setBackgroundResource(R.drawable.shape_product_xianhuo);
                }

                if (!TextUtils.isEmpty(orderItemList.getProdSn())) {
                    productSnText.setText(orderItemList.getProdSn());
                } else {
                    productSnText.setText("");
                }

                // Items in a group with id 0 show their own supplier row; the complaint listener
                // is attached only when the item has supplier info.
                if (groupOrderListBean1.getGroupId() == 0) {
                    supplierLayout_1.setVisibility(View.VISIBLE);
                    if (orderItemList.getSupplierInfo() != null) {
                        supplierNameText_1.setText(orderItemList.getSupplierInfo().getSupplierName());
                        iv_item_call_complain_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {//打电话
                                // Repeats the supplier check at click time and skips an empty
                                // complaint number.
                                if (orderItemList.getSupplierInfo() != null) {
                                    if (!TextUtils.isEmpty(orderItemList.getSupplierInfo().getComplainTel())) {
                                        callToSuplier(orderItemList.getSupplierInfo().getComplainTel());
                                    }
                                }
                            }
                        });
                    }


                } else {
                    supplierLayout_1.setVisibility(View.GONE);
                }

                orderItemLayout.addView(informationItem);

            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call, so the
     * user still confirms it.
     */
    private void callToSuplier(String phone) {  //打电话
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + phone));
        startActivity(intent);
    }


    /**
     * Maps the remembered invoice kind onto the radio group: empty or none checks none, simple or
     * particular checks the normal button, and any other value only updates invoiceType. order is
     * already set when updataData calls this, so a change of checked button fires the group
     * listener, which recalculates or queries invoice info.
     */
    private void setInvoiceType(String newInvoiceType) {
        if (!TextUtils.isEmpty(newInvoiceType)) {
            invoiceType = newInvoiceType;
            if (TextUtils.equals(newInvoiceType, "none")) {
                rbNoneInvoce.setChecked(true);
            } else if (TextUtils.equals(newInvoiceType, "simple") || TextUtils.equals(newInvoiceType, "particular")) {
                rbNormalInvoce.setChecked(true);
            }
        } else {
            rbNoneInvoce.setChecked(true);
        }
    }


    /**
     * Applies the info response: alert banner, remembered company and receiver, invoice kind,
     * payment texts, listeners that need order, delivery info and the delivery level list. order
     * is assigned before any step that can fire the invoice listener, which depends on it.
     */
    private void updataData(OrderSubVO.OrderSubDataVO data) {  //更新订单信息  从服务器取到的
        if (!TextUtils.isEmpty(data.getAlertMessage())) {
            alertMessage = data.getAlertMessage();
            alertMessageLayout.setVisibility(View.VISIBLE);
            alertMessageText.setText(data.getAlertMessage());
        } else {
            alertMessageLayout.setVisibility(View.GONE);
        }
        order = data.getOrder();

        if (order.getRememberMeInfo() != null) {
            // The remembered company is used only while none is chosen, so a company picked on
            // this screen is not replaced. A flag value of "1" appends a suffix to the shown name.
            if (TextUtils.isEmpty(logisticId) && order.getRememberMeInfo().getLogisticsFirmId() != null) {
                logisticId = String.valueOf(order.getRememberMeInfo().getLogisticsFirmId());
                logisticName = order.getRememberMeInfo().getLogisticsFirmName();

                if (!TextUtils.isEmpty(order.getRememberMeInfo().getXiuxiuFlag()) && TextUtils.equals(order.getRememberMeInfo().getXiuxiuFlag(), "1")) {
                    logisticsSelectDetailText.setText(logisticName + "(统配)");
                } else {
                    logisticsSelectDetailText.setText(logisticName);
                }
            }

            // 首次加载, 确定联系人信息是否记住用户选择
            if (isFrist) {
                isFrist = false;

                consigneesNameText.setText(order.getRememberMeInfo().getReceiverName());
                consigneesPhoneText.setText(order.getRememberMeInfo().getReceiverMobile());
                consigneesAddressText.setText(order.getRememberMeInfo().getReceiverAddress());
                receiverId = String.valueOf(order.getRememberMeInfo().getReceiverId());
            } else {
                receiverId = order.getReceiverId();
                consigneesNameText.setText(order.getReceiverName());
                consigneesPhoneText.setText(order.getReceiverMobile());
                consigneesAddressText.setText(order.getReceiverAddress());
            }

            // The invoice kind is restored only when remembered info exists; otherwise the radio
            // group keeps its layout state.
            setInvoiceType(order.getRememberMeInfo().getInvoiceType());

        }


        // Item count label; the suffix text says freight is not included.
        totalNumEndText.setText(order.getQuantity() + "件不含运费");

        onlineDescriptText.setText(order.getOnlinePayMsg());
        // The online discount text is shown under both the balance and the online rows, or hidden
        // from both when empty.
        if (!TextUtils.isEmpty(order.getOnlinePayMsg())) {
            tv_balance_discount.setVisibility(View.VISIBLE);
            tv_online_discount.setVisibility(View.VISIBLE);
            tv_balance_discount.setText(order.getOnlinePayMsg());
            tv_online_discount.setText(order.getOnlinePayMsg());
        } else {
            tv_balance_discount.setVisibility(View.GONE);
            tv_online_discount.setVisibility(View.GONE);
        }
        cashOnDeliveryText.setText(order.getCashOnDeliveryMsg());

        quantityText.setText(String.valueOf(order.getQuantity()));
        onlineLayout.setOnClickListener(new SettlementOnClickListener());

        // Cash on delivery support from the info response; the calculate response later decides
        // visibility and enabled state again through setCanCashOnDelivery.
        if (data.isCashOnDelivery()) {   //是否支持货到付款
            cashOnDeliveryLayout.setVisibility(View.VISIBLE);
            cashOnDeliveryLineView.setVisibility(View.VISIBLE);
            cashOnDeliveryLayout.setOnClickListener(new SettlementOnClickListener());
        } else {
            cashOnDeliveryLayout.setVisibility(View.GONE);
            cashOnDeliveryLineView.setVisibility(View.GONE);
            cashOnDeliveryLayout.setOnClickListener(null);
        }

        // The submit button and the submit text share the same handler, both ending in
        // submitOrder.
        settlementSubBtn.setOnClickListener(new SettlementOnClickListener());  //提交按钮
        submitText.setOnClickListener(new SettlementOnClickListener());
        logisticsSelectLayout.setOnClickListener(new SettlementOnClickListener());  //物流公司选择按钮

        if (!TextUtils.isEmpty(order.getDeliveryInfo())) {  //配送信息
            showDescAddressLayout.setVisibility(View.VISIBLE);
            showDescAddressText.setText(order.getDeliveryInfo());
        } else {
            showDescAddressLayout.setVisibility(View.GONE);
        }

        useCouponLayout.setOnClickListener(new SettlementOnClickListener());  //使用优惠券

        settlementLogisticsBean = new SettlementLogisticsBean();
        List<SettlementLogisticsBean.SettlementLogistic> settlementLogistics = new ArrayList<>();

        // 如果物流级别列表为空, 跳过此步骤
        if (data.getLogisticsLevelList() != null && data.getLogisticsLevelList().size() != 0 && !TextUtils.isEmpty(data.getDefaultLogisticsLevel())) {

            // 判断默认的物流级别, 是否在list中, 不在则用最后一个
            boolean containsDefault = false;
            for (int i = 0; i < data.getLogisticsLevelList().size(); i++) {
                if (TextUtils.equals(data.getLogisticsLevelList().get(i).getName(), data.getDefaultLogisticsLevel())) {
                    containsDefault = true;
                    break;
                }
            }

            // Example: levels [fast, normal, slow] with default express make slow the default, so
            // when the list and default are non-empty exactly one level is shown as chosen.
            if (!containsDefault) {
                data.setDefaultLogisticsLevel(data.getLogisticsLevelList().get(data.getLogisticsLevelList().size() - 1).getName());
            }


            for (int i = 0; i < data.getLogisticsLevelList().size(); i++) {
                // Every level is copied into the bean with select false. Only the default level
                // fills the summary views, sets selectLogistic and gets the row listener, so when
                // the list is skipped the level row has no listener.
                final SettlementLogisticsBean.SettlementLogistic newSettlementLogistic = new SettlementLogisticsBean.SettlementLogistic();
                newSettlementLogistic.setDescription(data.getLogisticsLevelList().get(i).getDescription());
                newSettlementLogistic.setName(data.getLogisticsLevelList().get(i).getName());
                newSettlementLogistic.setText(data.getLogisticsLevelList().get(i).getText());
                newSettlementLogistic.setIcon(data.getLogisticsLevelList().get(i).getIcon());
                newSettlementLogistic.setSelect(false);
                settlementLogistics.add(newSettlementLogistic);
                if (TextUtils.equals(data.getLogisticsLevelList().get(i).getName(), data.getDefaultLogisticsLevel())) {
                    depositTypeText.setText(data.getLogisticsLevelList().get(i).getText());
                    if (!TextUtils.isEmpty(newSettlementLogistic.getDescription())) {
                        poundageText.setText(newSettlementLogistic.getDescription());
                    } else {
                        poundageText.setText("");
                    }
                    imageLoader.displayImage(newSettlementLogistic.getIcon(), iconImg, XmallApplication.options, null);
                    selectLogistic = data.getLogisticsLevelList().get(i).getName();
                    logisticsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The picker gets the current level, the whole list and the alert
                            // text, and answers with RESULT_OK and the chosen name, handled in
                            // onActivityResult.
                            Intent intent1 = new Intent(SettlementActivity.this, SettlementLogisticsLevelActivity.class);
                            intent1.putExtra("selectLogistic", selectLogistic);
                            intent1.putExtra("settlementLogisticsBean", settlementLogisticsBean);
                            intent1.putExtra("alertMessage", alertMessage);
                            startActivityForResult(intent1, 1);
                        }
                    });
                }
            }
        }
        // Set even when the list was skipped, so getLogisticByName then searches an empty list
        // rather than a null one.
        settlementLogisticsBean.setLogistics(settlementLogistics);
    }


    /**
     * Enables or greys the hang-up row from a ChargeupPayInfo. The message is shown in both cases,
     * and only the enabled case keeps a click listener.
     */
    private void setChargeup(OrderSubVO.ChargeupPayInfo chargeupPayInfo) {
        if (chargeupPayInfo.isCanChargeupPay()) {   //是否支持挂账
            chargeupImgTypeText.setTextColor(getResources().getColor(R.color.cor6));
            chargeupLayout.setOnClickListener(new SettlementOnClickListener());
            chargeupImgText.setText(chargeupPayInfo.getMsg());
        } else {
            chargeupImgTypeText.setTextColor(getResources().getColor(R.color.cor17));
            chargeupImgText.setText(chargeupPayInfo.getMsg());
            chargeupLayout.setOnClickListener(null);
        }
    }

    /**
     * Enables the balance row when the balance covers totalPrice and greys it otherwise, then
     * shows the amount to pay. If a checked balance option no longer fits, it switches back to
     * online payment and shows the coupon block again.
     */
    private void setBalancePay(BigDecimal totalPrice) {  //余额支付界面赋值

        int result = balance.compareTo(totalPrice);
        // compareTo gives 1 or 0 when the balance covers the total: balance 100 against 80 gives 1
        // and the row stays clickable; balance 50 against 80 gives -1 and the row is greyed.
        if (result == 1 || result == 0) {  //如果余额大于等于要支付的价格
            balanceTypeText.setTextColor(getResources().getColor(R.color.cor6));
            balanceLayout.setOnClickListener(new SettlementOnClickListener());
        } else {
            balanceTypeText.setTextColor(getResources().getColor(R.color.cor17));
            balanceLayout.setOnClickListener(null);
            if (balanceCheckBox.isChecked()) {
                payType = PAY_ONLINE;
                onlineCheckBox.setChecked(true);
                balanceCheckBox.setChecked(false);
                // Switching back to online payment also brings back the coupon block through
                // showHiddenXcionLayout(true).
                showHiddenXcionLayout(true);
            }
        }
        balanceNeedPayShowText.setText(String.format(price, df.format(totalPrice)));

    }

    /**
     * Works out how much balance can be applied after the coin discount and shows it. Example:
     * total 80 and coin discount 10 leave 70; a balance of 100 exceeds 70, so 70 is used, while a
     * balance of 50 does not, so all 50 is used. Equality takes the second branch, which uses the
     * full balance, then equal to the remainder.
     */
    private void showCanUseBalance(double coinDiscount2) {

        if (balance.doubleValue() > totalPrice - coinDiscount2) {  //余额足够抵扣剩余金额
            deductionBalanceText.setText(String.format(canUseBalanceOnly, balance, df.format(BigDecimal.valueOf(totalPrice).subtract(BigDecimal.valueOf(coinDiscount2)))));
            usedbalance = BigDecimal.valueOf(totalPrice).subtract(BigDecimal.valueOf(coinDiscount2));

        } else {
            deductionBalanceText.setText(String.format(canUseBalanceOnly, balance, df.format(balance)));
            usedbalance = balance;
        }
    }

    /**
     * With true it hides the coin and balance blocks and shows the coupon block; with false it
     * hides the coupon view, clears the coupon, recomputes usable balance and hides and unchecks
     * coin and balance. Both branches clear usedCouponId, but only false also resets
     * usedCouponPrice.
     */
    private void showHiddenXcionLayout(boolean isShow) {

        if (isShow) {  //显示优惠劵模块，隐藏余额和修车币抵扣模块
            if (coinBalance > 0) {
                useXcionView.setVisibility(View.GONE);
                useXcionLayout.setVisibility(View.GONE);

                // The coin box is unchecked and shown only when some coins are usable;
                // canUseIconOnly gets coin balance, usable coins and their money value in that
                // order.
                if (canUseCoins > 0) {
                    checkUseXcode.setVisibility(View.VISIBLE);
                    checkUseXcode.setChecked(false);
                    deductionText.setText(String.format(canUseIconOnly, coinBalance, canUseCoins, coinDiscount));
                } else {
                    checkUseXcode.setVisibility(View.GONE);
                    deductionText.setText(String.format(notEnoughCion, coinBalance));
                }
            } else {
                useXcionView.setVisibility(View.GONE);
                useXcionLayout.setVisibility(View.GONE);
            }

            // The balance box is unchecked only when a positive balance exists; the balance blocks
            // are hidden in both branches.
            if (balance.doubleValue() > 0) {  //余额抵扣
                useBalanceView.setVisibility(View.GONE);
                useBalanceLayout.setVisibility(View.GONE);
                checkUseBalance.setChecked(false);
            } else {
                useBalanceView.setVisibility(View.GONE);
                useBalanceLayout.setVisibility(View.GONE);
            }

            useCouponView.setVisibility(View.VISIBLE);   //优惠劵
            useCouponLayout.setVisibility(View.VISIBLE);
            usedCouponId = "";
        } else {

            useCouponView.setVisibility(View.GONE);    //优惠劵
            useCouponLayout.setVisibility(View.VISIBLE);
            usedCouponId = "";
            usedCouponPrice = BigDecimal.valueOf(0);
            // couponList must already be loaded here; a null usable list leaves the count label as
            // it was.
            if (couponList.getUsableCouponList() != null) {
                couponDetailText.setText(couponList.getUsableCouponList().size() + "张可用");
            }

            showCanUseBalance(coinDiscount);

            useXcionView.setVisibility(View.GONE);     //修车币抵扣
            useXcionLayout.setVisibility(View.GONE);
            useBalanceView.setVisibility(View.GONE); //余额抵扣
            useBalanceLayout.setVisibility(View.GONE);
            checkUseXcode.setChecked(false);
            checkUseBalance.setChecked(false);
        }
    }

    /**
     * Collects every checkout choice into form parameters and posts them to the create endpoint. A
     * logistics company name is required; the payment method falls back to online while payType is
     * empty, and the delivery level to in72Hours. The submit button is disabled from onStart to
     * onFinish, so repeated taps wait for the running request.
     */
    public void submitOrder() {  //提交按钮
        if (TextUtils.isEmpty(logisticName)) {
            Toast.makeText(SettlementActivity.this, "请选择物流公司", Toast.LENGTH_SHORT).show();
            return;
        }
        UmengUtil.umengMobclick(SettlementActivity.this, "结算界面-订单提交", "settlement_create_order");
        Map<String, Object> settlementCreateParam = new HashMap<>();
        settlementCreateParam.put("memberId", String.valueOf(garageId));
        settlementCreateParam.put("receiverId", receiverId);
        settlementCreateParam.put("isUseCoins", checkUseXcode.isChecked());
        settlementCreateParam.put("orderSource", "android");
        settlementCreateParam.put("memberUserId", userId);

        // The create endpoint takes the balance choice as 1 or 0, while the calculate request
        // sends it as a boolean.
        if (checkUseBalance.isChecked()) {
            settlementCreateParam.put("usedBalance", 1);
        } else {
            settlementCreateParam.put("usedBalance", 0);
        }

        if (!TextUtils.isEmpty(payType)) {
            settlementCreateParam.put("paymentMethod", payType);
        } else {
            settlementCreateParam.put("paymentMethod", PAY_ONLINE);
        }

        if (!TextUtils.isEmpty(usedCouponId)) {
            settlementCreateParam.put("couponCodeId", usedCouponId);
        }
        settlementCreateParam.put("logisticsLevel", TextUtils.isEmpty(selectLogistic) ? "in72Hours" : selectLogistic);

        // The memo is sent only when the user typed something.
        if (!TextUtils.isEmpty(memoText.getText().toString())) {
            settlementCreateParam.put("memo", memoText.getText().toString());
        }

        if (!TextUtils.isEmpty(logisticId)) {
            settlementCreateParam.put("logisticsFirmId", logisticId);
        }

        if (!TextUtils.isEmpty(logisticName)) {
            settlementCreateParam.put("logisticsFirmName", logisticName);
        }
        if (!TextUtils.isEmpty(cartItemIds)) {
            settlementCreateParam.put("cartItemIds", cartItemIds);
        }
        // May be null when no invoice button is checked, and is then put into the map as null.
        settlementCreateParam.put("invoiceType", getInvoiceType());

        Logger.i(settlementCreateParam.toString());

        RestRequest<OrderCreateVO> request_getData = new RestRequest.Builder<OrderCreateVO>()
                .url("https://www.shop.example/api/orders/create.jhtml")
                .params(settlementCreateParam)
                .method(2)
                .setContext(SettlementActivity.this)
                .clazz(OrderCreateVO.class)
                .flag(TAG)
                .build();

        request_getData.request(new RestCallback<OrderCreateVO>() {
            @Override
            public void onStart() {
                dialog.show();
                settlementSubBtn.setEnabled(false);
            }

            @Override
            public void onSuccess(OrderCreateVO vo) {
                if (vo.isSuccess()) {
                    if (vo.getData().getOrders() != null && vo.getData().getOrders().size() > 0) {
                        // A zero actual amount leaves nothing to pay, so the order goes straight
                        // to the result screen and the method returns before the payment routing,
                        // the bus event and the final finish below.
                        if (vo.getData().getOrders().get(0).getActualPayAmount() == 0) {//金额为0

                            Intent intent = new Intent(SettlementActivity.this, OrderSubmitActivity.class);
                            intent.putExtra("totalPrice", totalPrice);
                            intent.putExtra("orderId", String.valueOf(vo.getData().getOrders().get(0).getId()));
                            intent.putExtra("name", vo.getData().getOrders().get(0).getName());
                            intent.putExtra("sn", vo.getData().getOrders().get(0).getSn());
                            startActivity(intent);
                            finish();
                            return;
                        }
                    }

                    // Online payment hands the order to PayOnlineActivity; every other method,
                    // known or not, opens OrderSubmitActivity with the same four extras.
                    if (TextUtils.equals(payType, PAY_ONLINE)) {  //在线支付
                        Intent intent = new Intent(SettlementActivity.this, PayOnlineActivity.class);
                        intent.putExtra("orderId", String.valueOf(vo.getData().getOrders().get(0).getId()));
                        intent.putExtra("name", vo.getData().getOrders().get(0).getName());
                        intent.putExtra("sn", vo.getData().getOrders().get(0).getSn());
                        intent.putExtra("balance", vo.getData().getBalance());


                        // With coins used the amount to pay is worked out locally as totalPrice
                        // minus coinDiscount, e.g. 80 − 10 sends "70.00"; otherwise the server's
                        // actual pay amount is sent.
                        if (checkUseXcode.isChecked()) {
                            intent.putExtra("totalPrice", df.format(totalPrice - coinDiscount));
                            intent.putExtra("usedXxCoins", usedXcion);
                        } else {

                            intent.putExtra("totalPrice", df.format(vo.getData().getOrders().get(0).getActualPayAmount()));
                            intent.putExtra("usedXxCoins", 0);
                        }

                        startActivity(intent);
                    } else if (TextUtils.equals(payType, PAY_CASH_ON_DELIVERY)) {  //货到付款支付

                        Intent intent = new Intent(SettlementActivity.this, OrderSubmitActivity.class);
                        intent.putExtra("totalPrice", totalPrice);
                        intent.putExtra("orderId", String.valueOf(vo.getData().getOrders().get(0).getId()));
                        intent.putExtra("name", vo.getData().getOrders().get(0).getName());
                        intent.putExtra("sn", vo.getData().getOrders().get(0).getSn());
                        startActivity(intent);

                    } else if (TextUtils.equals(payType, PAY_CHARGE_UP)) {  //挂帐支付

                        Intent intent = new Intent(SettlementActivity.this, OrderSubmitActivity.class);
                        intent.putExtra("totalPrice", totalPrice);
                        intent.putExtra("orderId", String.valueOf(vo.getData().getOrders().get(0).getId()));
                        intent.putExtra("name", vo.getData().getOrders().get(0).getName());
                        intent.putExtra("sn", vo.getData().getOrders().get(0).getSn());
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(SettlementActivity.this, OrderSubmitActivity.class);
                        intent.putExtra("totalPrice", totalPrice);
                        intent.putExtra("orderId", String.valueOf(vo.getData().getOrders().get(0).getId()));
                        intent.putExtra("name", vo.getData().getOrders().get(0).getName());
                        intent.putExtra("sn", vo.getData().getOrders().get(0).getSn());
                        startActivity(intent);
                    }

                    // Lets other subscribers react to the completed checkout; posted before the
                    // screen closes.
                    BusProvider.getInstance().post(new SettlementBuyEvent());
                    SettlementActivity.this.finish();
                } else {
                    Toast.makeText(SettlementActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(SettlementActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }

            @Override
            public void onFinish(Object... obj) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Re-enabled in every outcome, so a failed create lets the user try again.
                settlementSubBtn.setEnabled(true);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the destroyed activity stops receiving events.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Receives the coupon picker's choice over the bus. A non-empty id selects that coupon and its
     * benefit; an empty id stores "-1" with a zero amount, which is then sent as couponCodeId -1.
     * isChangedCoupon is raised only when the id really changed, and prices are then recalculated.
     */
    @Subscribe
    public void onMyCouponUse(MyCouponUseEvent mCU) {
        String orgInfo = usedCouponId;

        if (!TextUtils.isEmpty(mCU.id)) {
            usedCouponId = mCU.id;
            usedCouponPrice = BigDecimal.valueOf(mCU.benefit);
            couponDetailText.setText("- " + String.format(price, mCU.benefit));
        } else {
            usedCouponId = "-1";
            usedCouponPrice = BigDecimal.valueOf(0);
            // couponList must already be loaded by a calculate response here.
            couponDetailText.setText(couponList.getUsableCouponList().size() + "张可用");
        }

        if (!TextUtils.equals(orgInfo, usedCouponId)) {
            isChangedCoupon = true;
        }
        getOrderPriceAndPayType(getPayMent(), usedCouponId, getInvoiceType(), getProductIds(), checkUseBalance.isChecked(), true);
    }

    /**
     * Reads the checked invoice button: none gives none, the normal button gives the stored
     * invoiceType, the special button gives particular, and no checked button gives null.
     */
    private String getInvoiceType() {

        if (rbNoneInvoce.isChecked()) {  //不需要发票
            return "none";
        } else if (rbNormalInvoce.isChecked()) {  //普票或者专票
            return invoiceType;
        } else if (rbSpecialInvoce.isChecked()) {   //专票
            return "particular";
        }

        return null;
    }


    /**
     * Fetches per-item prices for the current invoice kind, with all parameters in the query
     * string, and overwrites the price of each item whose key is present; items missing from the
     * map keep their old price. It then re-renders the groups and recomputes totals locally.
     */
    private void getPriceByInvoice(String cartItemIds) {   //获取价格

        String url = "https://www.shop.example/api/orders/info/invoice/change.jhtml?garageUserId=" + userId + "&invoiceType=" + getInvoiceType() + "&cartItemIds=" + cartItemIds;

        RestRequest<InquiryGetPrice> request_getInquiryPrice = new RestRequest.Builder<InquiryGetPrice>()
                .url(url)
                .method(1)
                .clazz(InquiryGetPrice.class)
                .flag(TAG)
                .setContext(SettlementActivity.this)
                .build();

        request_getInquiryPrice.request(new RestCallback<InquiryGetPrice>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryGetPrice vo) {
                if (vo.isSuccess()) {
                    for (int i = 0; i < order.getGroupOrderList().size(); i++) {
                        for (int j = 0; j < order.getGroupOrderList().get(i).getOrderItemList().size(); j++) {
                            if (vo.getData() != null) {
                                // Example: cart item id 42 is looked up under price_42.
                                Double cartItemPrice = vo.getData().get("price_" + order.getGroupOrderList().get(i).getOrderItemList().get(j).getCartItemId());
                                if (cartItemPrice != null) {
                                    order.getGroupOrderList().get(i).getOrderItemList().get(j).setPrice(cartItemPrice);
                                }
                            }
                        }
                    }

                    updateGroupList(order.getGroupOrderList());
                    countPrice();
                } else {
                    showToast(vo.getMsg());
                }
            }

            @Override
            public void onFailure(Exception ex) {
                showToast(ex.getMessage());
            }

            @Override
            public void onFinish(Object... obj) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Sends the requested payment method, coupon, invoice kind, cart items and balance flag as
     * JSON and applies the answer to every price, payment and coupon view. Callers pass the method
     * they want rather than the current one, and the server decides what is accepted; the checked
     * states shown afterwards come from the response flags.
     */
    private void getOrderPriceAndPayType(String payType, String couponId, String invoiceType, String newProductIds, boolean checkUseBalance, final boolean changedCoupon) {

        Map<String, Object> jsonBody = new HashMap<>();
        jsonBody.put("paymentMethod", payType);

        if (!TextUtils.isEmpty(couponId)) {   //优惠劵
            // A non-empty couponId must be numeric: Long.parseLong throws NumberFormatException
            // otherwise, before any request is sent.
            jsonBody.put("couponCodeId", Long.parseLong(couponId));
        }
        jsonBody.put("invoiceType", invoiceType); //发票类型
        // Sends the field set by onMyCouponUse; it is cleared only after a successful response, so
        // after a failed request it is still raised for the next one.
        jsonBody.put("isChangedCoupon", isChangedCoupon);
        jsonBody.put("cartItemIds", cartItemIds);
        jsonBody.put("isUsedBalance", checkUseBalance);

        Logger.i(jsonBody.toString());

        RestRequest<SettlementCalculateVO> request_getInquiryPrice = new RestRequest.Builder<SettlementCalculateVO>()
                .url("https://www.shop.example/api/orders/info/calculate.jhtml")
                .method(3)
                .paramJSON(jsonBody)
                .clazz(SettlementCalculateVO.class)
                .flag(TAG)
                .setContext(SettlementActivity.this)
                .build();

        request_getInquiryPrice.request(new RestCallback<SettlementCalculateVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(SettlementCalculateVO vo) {
                if (vo.isSuccess()) {

                    for (int i = 0; i < order.getGroupOrderList().size(); i++) {
                        for (int j = 0; j < order.getGroupOrderList().get(i).getOrderItemList().size(); j++) {
                            if (vo.getData() != null) {
                                // Same price_ plus cart item id lookup as the invoice price
                                // request; items without a key keep their price.
                                Double cartItemPrice = vo.getData().getCartItemPrice().get("price_" + order.getGroupOrderList().get(i).getOrderItemList().get(j).getCartItemId());
                                if (cartItemPrice != null) {
                                    order.getGroupOrderList().get(i).getOrderItemList().get(j).setPrice(cartItemPrice);
                                }
                            }
                        }
                    }

                    // Re-rendering first lets the item rows show the new prices before the payment
                    // views are updated.
                    updateGroupList(order.getGroupOrderList());

                    // The server's chosen method becomes the current payType, which getPayMent and
                    // submitOrder use from then on.
                    SettlementActivity.this.payType = vo.getData().getPaymentMethod();
                    //设置所有的支付方式是否选中
                    setPayMent(vo.getData().isOnlinePaySelected(), vo.getData().isCashOnDeliverySelected(), vo.getData().isHangupPaySelected());

                    //余额模块设置
                    setCanUsedBalance(vo.getData().getGarageBalance(), vo.getData().getActualPayAmount(), vo.getData().isCanUseBalance(), vo.getData().isBalanceSelected(), vo.getData().getBalancePayMsg());

                    // Without hang-up info the row keeps whatever state it had before.
                    if (vo.getData().getChargeupPayInfo() != null) { //挂账
                        setCanChargeup(vo.getData().isCanHangupPay(), vo.getData().getChargeupPayInfo().getMsgX(), vo.getData().isDisplayHangupPay());
                    }

                    if (vo.getData().isDisplayOpenHangupBtn()) {
                        iv_hangup_apply.setVisibility(View.VISIBLE);
                    } else {
                        iv_hangup_apply.setVisibility(View.GONE);
                    }

                    if (vo.getData().isShowPayShipOrderBtn()) {
                        iv_cash_tip_show.setVisibility(View.VISIBLE);
                    } else {
                        iv_cash_tip_show.setVisibility(View.GONE);
                    }
                    // Applied after the hang-up and icon updates; visibility and enabled state
                    // both come from this response.
                    setCanCashOnDelivery(vo.getData().isCanCashOnDelivery(), vo.getData().isDisplayCashOnDelivery());

                    setCanUsedCoupon(vo.getData().isCanUseCoupon());

                    // The shown totals come from the server's breakdown, not from countPrice.
                    setShowPrice(vo.getData()); // 设置价格信息

                    if (!TextUtils.isEmpty(vo.getData().getOnlinePayMsg())) {
                        tv_balance_discount.setVisibility(View.VISIBLE);
                        tv_online_discount.setVisibility(View.VISIBLE);
                        tv_balance_discount.setText(vo.getData().getOnlinePayMsg());
                        tv_online_discount.setText(vo.getData().getOnlinePayMsg());
                    } else {
                        tv_balance_discount.setVisibility(View.GONE);
                        tv_online_discount.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(vo.getData().getCashOnDeliveryPayMsg())) {
                        tv_cashon_discount.setVisibility(View.VISIBLE);
                        tv_cashon_discount.setText(vo.getData().getCashOnDeliveryPayMsg());
                    } else {
                        tv_cashon_discount.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(vo.getData().getHangupPayMsg())) {
                        tv_chargeup_discount.setVisibility(View.VISIBLE);
                        tv_chargeup_discount.setText(vo.getData().getHangupPayMsg());
                    } else {
                        tv_chargeup_discount.setVisibility(View.GONE);
                    }

                    // Cleared before the coupon branch below, so the default coupon adopted there
                    // does not count as a change.
                    isChangedCoupon = false;

                    couponList = vo.getData().getCouponList();

                    if (couponList != null) {
                        // Three outcomes: the current code still applies and its amount is shown;
                        // otherwise, when the server asks for a default and usable coupons exist,
                        // the first usable one is adopted locally; otherwise the coupon is cleared
                        // and the usable count shown. An adopted default is not sent back at once,
                        // so its id is first used by the next request.
                        if (couponList.isCurrentCodeUsable()) {  //优惠劵是否可用
                            couponDetailText.setText("- " + String.format(price, usedCouponPrice.doubleValue()));
                        } else if (vo.getData().isUseDefaultCoupon() && couponList.getUsableCouponList() != null && couponList.getUsableCouponList().size() != 0) { //如果优惠券不可用-》判断是否有默认的优惠券, 有-》设置

                            SettlementCouponListVO.SettlementCouponVO firstCoupon = couponList.getUsableCouponList().get(0);
                            usedCouponId = String.valueOf(firstCoupon.getId());
                            usedCouponPrice = BigDecimal.valueOf(firstCoupon.getBenefit());
                            couponDetailText.setText("-" + String.format(price, firstCoupon.getBenefit()));
                        } else {
                            usedCouponId = "";
                            usedCouponPrice = BigDecimal.valueOf(0);
                            if (couponList.getUsableCouponList() != null) {
                                couponDetailText.setText(couponList.getUsableCouponList().size() + "张可用");
                            }
                        }
                    }

                    // Blank note settings are applied last from the same response.
                    setBlankNote(vo.getData());
                } else {
                    // A failed result with an empty message is silent.
                    if (!TextUtils.isEmpty(vo.getMsg())) {
                        showToast(vo.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Exception ex) {
                showToast(ex.getMessage());
            }

            @Override
            public void onFinish(Object... obj) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows, enables or greys the blank note row from the calculate response. getBlankNotePayInfo
     * must be non-null whenever the row is displayed. The hint listener is attached only in the
     * disabled case, while the hint icon's visibility depends only on the sub-alert text.
     */
    private void setBlankNote(final SettlementCalculateVO.DataBean calculateVO) {
        if (calculateVO.isDisplayBlankNotePay()) {  //是否显示白条
            blankNoteView.setVisibility(View.VISIBLE);
            blankNoteLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(calculateVO.getBlankNotePayInfo().getAlertInfo())) {
                blankNoteImgText.setText(calculateVO.getBlankNotePayInfo().getAlertInfo());
            }

            if (calculateVO.isCanBlankNotePay()) { //是否支持白条支付
                blankNoteImgTypeText.setTextColor(getResources().getColor(R.color.cor6));
                blankNoteImgText.setTextColor(getResources().getColor(R.color.cor11));
                blankNoteLayout.setOnClickListener(new SettlementOnClickListener());
                blankNoteImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_baitiao));
                blankNoteImgCheckBox.setEnabled(true);
            } else {
                blankNoteImgTypeText.setTextColor(getResources().getColor(R.color.cor17));
                blankNoteImgText.setTextColor(getResources().getColor(R.color.cor17));
                blankNoteLayout.setOnClickListener(null);
                blankNoteImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_baitiao_no));
                blankNoteImgCheckBox.setEnabled(false);
                blankNoteShowImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new MaterialDialog.Builder(SettlementActivity.this)
                                .title("提示")
                                .content(calculateVO.getBlankNotePayInfo().getSubAlertInfo())
                                .positiveText("确定")
                                .show();
                    }
                });
            }

            if (!TextUtils.isEmpty(calculateVO.getBlankNotePayInfo().getSubAlertInfo())) {    //提示图标
                blankNoteShowImg.setVisibility(View.VISIBLE);
            } else {
                blankNoteShowImg.setVisibility(View.GONE);
            }

            // Checked state follows the server flag in both the enabled and disabled case.
            blankNoteImgCheckBox.setChecked(calculateVO.isBlankNotePaySelected());  //是否选中白条
        } else {
            blankNoteView.setVisibility(View.GONE);
            blankNoteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Re-enables all three invoice buttons, then disables the one matching the given kind; an
     * empty kind leaves every button as it was.
     */
    private void setDisableInvoiceType(String invoiceType) {

        if (!TextUtils.isEmpty(invoiceType)) {
            rbNoneInvoce.setEnabled(true);
            rbNormalInvoce.setEnabled(true);
            rbSpecialInvoce.setEnabled(true);
            if (TextUtils.equals(invoiceType, "none")) { //不需要发票
                rbNoneInvoce.setEnabled(false);
            } else if (TextUtils.equals(invoiceType, "simple")) {//普票
                rbNormalInvoce.setEnabled(false);
            } else if (TextUtils.equals(invoiceType, "particular")) { //专票
                rbSpecialInvoce.setEnabled(false);
            }
        }
    }

    /**
     * Shows the server's price breakdown on the detail rows and the bottom bar.
     */
    private void setShowPrice(SettlementCalculateVO.DataBean dataBean) {  //设置显示的支付方式的价格

        productPriceText.setText(String.format(price, df.format(dataBean.getTotalAmount())));  //总金额
        onlinePayDiscountText.setText("-" + String.format(price, df.format(dataBean.getOnlinePayDiscount())));  //在线支付返现
        couponPriceText.setText("-" + String.format(price, df.format(dataBean.getCouponDiscount())));  //优惠劵
        promotionDiscountText.setText("-" + String.format(price, df.format(dataBean.getPromotionDiscount())));  //促销劵
        balanceDiscountText.setText("-" + String.format(price, df.format(dataBean.getBalanceDiscount())));   //余额抵扣
        settlementPriceText.setText(String.format(price, df.format(dataBean.getActualPayAmount())));  //实付

        tv_total_price_total_bottom.setText(String.format(price, df.format(dataBean.getTotalAmount())));
        // Bottom discount figure is total minus actual pay minus balance discount; total 100,
        // actual 60 and balance discount 20 give 20, so balance use is not counted as discount.
        tv_total_price_dikou_bottom.setText(String.format(price, df.format(dataBean.getTotalAmount() - dataBean.getActualPayAmount() - dataBean.getBalanceDiscount())));

        if (!TextUtils.isEmpty(dataBean.getPaymentMethodName())) {
            tv_payment_bottom.setText(dataBean.getPaymentMethodName());
        } else {
            tv_payment_bottom.setText("");
        }
    }

    /**
     * Hides the cash on delivery row when it should not be displayed; otherwise shows it, either
     * enabled with a listener or greyed with the listener removed and the radio disabled.
     */
    private void setCanCashOnDelivery(boolean canCashOnDelivery, boolean displayCashOnDelivery) {   //是否支持货到付款

        if (!displayCashOnDelivery) {  //如果不显示货到付款
            cashOnDeliveryLayout.setVisibility(View.GONE);
            cashOnDeliveryLineView.setVisibility(View.GONE);
        } else {
            if (canCashOnDelivery) {  //可用
                cashOnDeliveryTypeText.setTextColor(getResources().getColor(R.color.cor6));
                cashOnDeliveryText.setTextColor(getResources().getColor(R.color.cor11));
                cashOnDeliveryLayout.setOnClickListener(new SettlementOnClickListener());
                cashOnDeliveryLayout.setVisibility(View.VISIBLE);
                cashOnDeliveryLineView.setVisibility(View.VISIBLE);
                cashOnDeliveryImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_cash_ondelivery));
                cashOnDeliveryCheckBox.setEnabled(true);
            } else {
                cashOnDeliveryTypeText.setTextColor(getResources().getColor(R.color.cor17));
                cashOnDeliveryText.setTextColor(getResources().getColor(R.color.cor17));
                cashOnDeliveryLayout.setOnClickListener(null);
                cashOnDeliveryLayout.setVisibility(View.VISIBLE);
                cashOnDeliveryLineView.setVisibility(View.VISIBLE);
                cashOnDeliveryImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_cash_ondelivery_grey));
                cashOnDeliveryCheckBox.setEnabled(false);
            }
        }
    }

    /**
     * One handler for all checkout rows, dispatching on view id; a new instance is attached each
     * time a row is enabled. Payment rows request a recalculation only while their radio is not
     * yet checked, so tapping the current method does nothing.
     */
    private class SettlementOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {  //结算界面监听器

            switch (view.getId()) {
                case R.id.productHeadLayout:  //产品图片和name
                    // Swaps between the thumbnail strip and the full item list and flips the arrow
                    // to match.
                    if (imageListLayout.getVisibility() == View.VISIBLE) {
                        imageListLayout.setVisibility(View.GONE);
                        orderItemLayout.setVisibility(View.VISIBLE);
                        arrowImg.setImageResource(R.drawable.bg_arrow_top);
                    } else {
                        imageListLayout.setVisibility(View.VISIBLE);
                        orderItemLayout.setVisibility(View.GONE);
                        arrowImg.setImageResource(R.drawable.bg_arrow_bottom);
                    }
                    break;
                case R.id.addressCheckLayout: //收货地址选择按钮
                    Intent intent = new Intent(SettlementActivity.this, AcquireAddressActivity.class);
                    intent.putExtra("receiverId", receiverId);
                    // The address screen answers with result code 1, which onActivityResult
                    // handles.
                    startActivityForResult(intent, 2);
                    UmengUtil.umengMobclick(SettlementActivity.this, "结算页面-切换地址", "settlement_change_address");
                    break;
                case R.id.onlineLayout:  //在线支付布局  选中状态切换
                    if (!onlineCheckBox.isChecked()) {
                        getOrderPriceAndPayType(PAY_ONLINE, usedCouponId, getInvoiceType(), getProductIds(), checkUseBalance.isChecked(), false);
                    }
                    break;
                case R.id.cashOnDeliveryLayout: //货到付款布局  选中状态切换
                    if (!cashOnDeliveryCheckBox.isChecked()) {
                        getOrderPriceAndPayType(PAY_CASH_ON_DELIVERY, usedCouponId, getInvoiceType(), getProductIds(), checkUseBalance.isChecked(), true);
                    }
                    break;
                case R.id.chargeupLayout: // 使用挂账支付
                    if (!chargeupImgCheckBox.isChecked()) {
                        getOrderPriceAndPayType(PAY_CHARGE_UP, usedCouponId, getInvoiceType(), getProductIds(), checkUseBalance.isChecked(), false);
                    }
                    break;
                case R.id.blankNoteLayout:   // 使用白条支付
                    if (!blankNoteImgCheckBox.isChecked()) {
                        getOrderPriceAndPayType(PAY_BLACK_NOTE, usedCouponId, getInvoiceType(), getProductIds(), checkUseBalance.isChecked(), false);
                    }
                    break;
                case R.id.balanceLayout:  // 使用余额支付
                    // Checking balance requests Balance with isUsedBalance true; unchecking
                    // requests the method from the checked radios, online before cash on delivery
                    // before hang-up or else empty, with false.
                    if (!checkUseBalance.isChecked()) {
                        getOrderPriceAndPayType(PAY_BALANCE, usedCouponId, getInvoiceType(), getProductIds(), !checkUseBalance.isChecked(), false);
                    } else {
                        getOrderPriceAndPayType(getPaymentByCheck(), usedCouponId, getInvoiceType(), getProductIds(), !checkUseBalance.isChecked(), false);
                    }

                    break;
                case R.id.logisticsSelectLayout:  //物流公司选择按钮
                    try {
                        Intent itemIntent = new Intent(SettlementActivity.this, SettlementLogisticsActivity.class);
                        itemIntent.putExtra("receiverId", receiverId);
                        // The company picker answers with result code 500, handled in
                        // onActivityResult.
                        startActivityForResult(itemIntent, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.submitText:
                    submitOrder();
                    break;
                case R.id.settlementSubBtn:  //提交按钮
                    try {
                        submitOrder();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.useCouponLayout: //优惠劵选择
                    // Opened with startActivity, not for a result: the choice comes back as
                    // MyCouponUseEvent in onMyCouponUse. couponList is still null before the first
                    // calculate response.
                    Intent intent1 = new Intent(SettlementActivity.this, MyCouponUseActivity.class);
                    intent1.putExtra("couponList", couponList);
                    if (!TextUtils.isEmpty(usedCouponId)) {
                        intent1.putExtra("usedCouponId", usedCouponId);
                    }
                    startActivity(intent1);
                    break;
            }
        }
    }

    private String getProductIds() {
        return null;
    }

    /**
     * Handles the coin checkbox. Unchecking the box from inside the listener calls it again with
     * false, and that second call leaves the box unchecked.
     */
    private class SettlementOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            switch (compoundButton.getId()) {
                case R.id.checkUseXcode:   //是否使用修车币CheckedBox
                    // While isOnLine is false the box is forced back off. Otherwise usedXcion is
                    // reset, no coin balance undoes the check with a notice, checking drops the
                    // coupon and recomputes usable balance after the coin discount, and unchecking
                    // recomputes it without one.
                    if (isOnLine) {
                        usedXcion = 0;
                        if (coinBalance <= 0) {
                            compoundButton.setChecked(false);
                            Toast.makeText(SettlementActivity.this, "修车币余额不足", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (b) {
                            usedCouponId = "";
                            usedCouponPrice = BigDecimal.valueOf(0);
                            couponDetailText.setText(couponList.getUsableCouponList().size() + "张可用");// 使用修车币的时候 关闭优惠券
                            showCanUseBalance(coinDiscount);
                        } else {
                            showCanUseBalance(0);
                        }
                        // Recomputes local totals so the labels match the new coupon state.
                        countPrice();
                        UmengUtil.umengMobclick(SettlementActivity.this, "结算页面-修车币", "settlement_xcion");
                    } else {
                        compoundButton.setChecked(false);
                    }
                    break;
            }
        }
    }


    /**
     * Maps only the five known methods to themselves. Any other value gives "".
     */
    private String getPayMent() {   //获得支付方式
        // Starts empty, so an empty payType, as before the first calculate response, is sent as an
        // empty method.
        String newPayType = "";
        if (TextUtils.equals(payType, PAY_ONLINE)) {
            newPayType = "OnlinePay";
        } else if (TextUtils.equals(payType, PAY_CASH_ON_DELIVERY)) {
            newPayType = PAY_CASH_ON_DELIVERY;
        } else if (TextUtils.equals(payType, PAY_CHARGE_UP)) {
            newPayType = PAY_CHARGE_UP;
        } else if (TextUtils.equals(payType, PAY_BALANCE)) {
            newPayType = PAY_BALANCE;
        } else if (TextUtils.equals(payType, PAY_BLACK_NOTE)) {
            newPayType = PAY_BLACK_NOTE;
        }
        return newPayType;
    }

    /**
     * Precedence is online, then cash on delivery, then hang-up; balance and blank note are not
     * read here, and no checked radio gives an empty string.
     */
    private String getPaymentByCheck() {

        return onlineCheckBox.isChecked() ? PAY_ONLINE : cashOnDeliveryCheckBox.isChecked() ? PAY_CASH_ON_DELIVERY :
                chargeupImgCheckBox.isChecked() ? PAY_CHARGE_UP : "";
    }

    //设置付款方式是否选中

    private void setPayMent(boolean isOnline, boolean isCashOnDelivery, boolean isChargeUp) {

        // Each radio is set from its own server flag, so the server's flags decide how many look
        // checked.
        onlineCheckBox.setChecked(isOnline);
        cashOnDeliveryCheckBox.setChecked(isCashOnDelivery);
        chargeupImgCheckBox.setChecked(isChargeUp);
    }

    /**
     * Enables or greys the balance row and shows the garage balance and message. The checked state
     * follows the server only while the checkbox is enabled; a disabled box keeps the state it
     * had.
     */
    private void setCanUsedBalance(double garageBalance, double actualPayAmount, boolean isCanUseBalance, boolean selected, String msgX) {  //余额是否支持

        if (isCanUseBalance) {
            balanceTypeText.setTextColor(getResources().getColor(R.color.cor6));
            balanceText.setTextColor(getResources().getColor(R.color.cor11));
            balanceShowText.setTextColor(getResources().getColor(R.color.colorPrimary));
            balanceLayout.setOnClickListener(new SettlementOnClickListener());
            balanceImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_balance));
            checkUseBalance.setEnabled(true);
        } else {
            balanceTypeText.setTextColor(getResources().getColor(R.color.cor17));
            balanceText.setTextColor(getResources().getColor(R.color.cor17));
            balanceShowText.setTextColor(getResources().getColor(R.color.cor17));
            balanceLayout.setOnClickListener(null);
            balanceImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_balance_grey));
            checkUseBalance.setEnabled(false);
        }

        balanceShowText.setText(String.format(price, df.format(garageBalance)));  //余额
        balanceText.setText(msgX);
        if (checkUseBalance.isEnabled()) {
            checkUseBalance.setChecked(selected);
        }
    }


    /**
     * Hides the hang-up row when it is not displayed; otherwise shows it with the message and
     * either an enabled radio with a listener or greyed colours without one.
     */
    private void setCanChargeup(boolean isCanChargeupPay, String msgX, boolean displayHangupPay) {    //设置是否支持挂账
        if (!displayHangupPay) {
            chargeupView.setVisibility(View.GONE);
            chargeupLayout.setVisibility(View.GONE);
        } else {
            if (isCanChargeupPay) {
                chargeupImgTypeText.setTextColor(getResources().getColor(R.color.cor6));
                chargeupImgText.setTextColor(getResources().getColor(R.color.cor11));
                chargeupImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_cash_chargeup));
                chargeupImgText.setText(msgX);
                chargeupLayout.setOnClickListener(new SettlementOnClickListener());

                chargeupView.setVisibility(View.VISIBLE);
                chargeupLayout.setVisibility(View.VISIBLE);
                chargeupImgCheckBox.setEnabled(true);
            } else {
                chargeupImgTypeText.setTextColor(getResources().getColor(R.color.cor17));
                chargeupImgText.setTextColor(getResources().getColor(R.color.cor17));
                chargeupImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_cash_chargeup_grey));
                chargeupImgText.setText(msgX);
                chargeupLayout.setOnClickListener(null);
                chargeupView.setVisibility(View.VISIBLE);
                chargeupLayout.setVisibility(View.VISIBLE);
                chargeupImgCheckBox.setEnabled(false);
            }
        }
    }

    /**
     * When coupons are not allowed, clears the local coupon so countPrice and later requests
     * ignore it, and hides the coupon row.
     */
    private void setCanUsedCoupon(boolean isCanUseCoupon) {

        if (isCanUseCoupon) {   //是否使用优惠劵
            useCouponView.setVisibility(View.VISIBLE);
            useCouponLayout.setVisibility(View.VISIBLE);
        } else {
            usedCouponId = "";
            usedCouponPrice = BigDecimal.valueOf(0);
            useCouponView.setVisibility(View.GONE);
            useCouponLayout.setVisibility(View.GONE);
        }
    }


}
