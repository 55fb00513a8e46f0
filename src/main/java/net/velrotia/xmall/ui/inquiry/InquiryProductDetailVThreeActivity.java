/*
 * Shows one parts inquiry with the suppliers' quotes for each item, and lets the user filter the
 * quotes, tick them, switch invoice pricing, and add them to the cart or buy them at once.
 * onCreate binds the views, registers on the Otto bus and starts two requests: the quality list
 * and the cart count. Only when the quality request succeeds does initData load the detail.
 * updataData then stores it in `data` and calls addItem, which rebuilds the left item column and
 * the right quote column from it, filtered by filterType and the ticked qualities. Tick state is
 * kept on the bid beans themselves (addCar, carted) and read by addItem, subPrice, the select-all
 * box and the cart handlers. Buying takes two taps: the first copies the ticked bids into the buy
 * panel, and the second sends them with their quantities and opens settlement.
 */
package net.velrotia.xmall.ui.inquiry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.adapter.InquiryProductDetailCarAdapter;
import net.velrotia.xmall.adapter.InquiryProductDetailVTwoSupplierAdapter;
import net.velrotia.xmall.adapter.commonadapter.CommonPositionAdapter;
import net.velrotia.xmall.adapter.commonadapter.Viewholder;
import net.velrotia.xmall.bean.InquiryCarTemBean;
import net.velrotia.xmall.callback.DialogCallBack;
import net.velrotia.xmall.constants.ConstUtil;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryCarNumEditEvent;
import net.velrotia.xmall.otto.event.InquiryProductDetailItemAddEvent;
import net.velrotia.xmall.otto.event.InquiryProductReCreateEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.ImagePagerActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.mall.CarVTwoActivity;
import net.velrotia.xmall.ui.mall.SettlementActivity;
import net.velrotia.xmall.ui.message.MessageActivity;
import net.velrotia.xmall.ui.mycenter.MyInvoiceServiceActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomMyDialog;
import net.velrotia.xmall.view.MyHoveringScrollView;
import net.velrotia.xmall.view.MyScrollView;
import net.velrotia.xmall.view.MySubmitInDialog;
import net.velrotia.xmall.view.VerticalSwipeRefreshLayout;
import net.velrotia.xmall.view.swipemenulib.SwipeMenuLayout;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.CarVO;
import net.velrotia.xmall.vo.InquiryInvoiceTypeCheckVO;
import net.velrotia.xmall.vo.InquiryProductAddCarsVO;
import net.velrotia.xmall.vo.InquiryProductDetailVTwoVO;
import net.velrotia.xmall.vo.InquiryQualityVO;
import net.velrotia.xmall.vo.InquiryQuoteVO;
import net.velrotia.xmall.vo.InquiryTranslateDataVO;
import net.velrotia.xmall.vo.OrderCreateRushVO;

/**
 * showToast and initBackBtn are not declared here, so they come from BaseActivity. All network
 * calls use RestRequest with TAG as the flag, and every callback runs into this activity's views.
 */
public class InquiryProductDetailVThreeActivity extends BaseActivity {

    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.complainPhoneText)
    TextView complainPhoneText;
    @Bind(R.id.left)
    FrameLayout left;
    @Bind(R.id.moreBtn)
    ImageButton moreBtn;
    /**
     * Badge on the cart button. It shows the cart's item count, written by initCarNum and by
     * addCars, and is hidden when the count is zero.
     */
    @Bind(R.id.carNumText)
    TextView carNumText;
    @Bind(R.id.gotoCarBtn)
    ImageView gotoCarBtn;
    @Bind(R.id.top)
    FrameLayout top;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.tv_vin)
    TextView tvVin;
    @Bind(R.id.iv_copy_inquiry)
    ImageView ivCopyInquiry;
    @Bind(R.id.iv_car)
    ImageView ivCar;
    @Bind(R.id.rl_car)
    RelativeLayout rlCar;
    @Bind(R.id.tv_inquiry_car_num)
    TextView tvInquiryCarNum;
    @Bind(R.id.iv_by_supplier)
    ImageView ivBySupplier;
    @Bind(R.id.rl_by_supplier)
    RelativeLayout rlBySupplier;
    /**
     * The three filter tabs (all quotes, best quotes, by supplier) are driven by
     * HeaderOnClickListener and reset to "all" by every updataData.
     */
    @Bind(R.id.tv_all_baojia)
    TextView tvAllBaojia;
    @Bind(R.id.tv_optimal)
    TextView tvOptimal;
    @Bind(R.id.tv_by_supplier)
    TextView tvBySupplier;
    @Bind(R.id.supplierMemberNameText)
    TextView supplierMemberNameText;
    @Bind(R.id.supplierNameText)
    TextView supplierNameText;
    @Bind(R.id.supplierLayout)
    LinearLayout supplierLayout;
    @Bind(R.id.supplierLayoutShow)
    LinearLayout supplierLayoutShow;
    @Bind(R.id.shopNameText)
    TextView shopNameText;
    @Bind(R.id.ac_finance_tv_loading)
    TextView acFinanceTvLoading;
    @Bind(R.id.ac_finance_pb_loading)
    ProgressBar acFinancePbLoading;
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;
    /**
     * Scroll view that holds the left item column; the head-click handler in addItem scrolls it to
     * bring the matching left row into view.
     */
    @Bind(R.id.my_scrollview)
    MyScrollView myScrollview;
    @Bind(R.id.vehicleNameText)
    TextView vehicleNameText;
    /**
     * Play icon for the inquiry's voice note. Audio swaps it between a still image and an
     * AnimationDrawable while playing.
     */
    @Bind(R.id.mediaBtn)
    ImageView mediaBtn;
    @Bind(R.id.soundTimeText)
    TextView soundTimeText;
    @Bind(R.id.soundLayout)
    RelativeLayout soundLayout;
    /**
     * Nine image slots for quick inquiries, filled in order by updateImages; each slot's tag holds
     * its index for the image pager.
     */
    @Bind(R.id.imageOne)
    ImageView imageOne;
    @Bind(R.id.imageTwo)
    ImageView imageTwo;
    @Bind(R.id.imageThree)
    ImageView imageThree;
    @Bind(R.id.image4)
    ImageView image4;
    @Bind(R.id.image5)
    ImageView image5;
    @Bind(R.id.image6)
    ImageView image6;
    @Bind(R.id.image7)
    ImageView image7;
    @Bind(R.id.image8)
    ImageView image8;
    @Bind(R.id.image9)
    ImageView image9;
    @Bind(R.id.imageLayout)
    LinearLayout imageLayout;
    @Bind(R.id.imageNoneText)
    TextView imageNoneText;
    @Bind(R.id.llImageLayout)
    LinearLayout llImageLayout;
    @Bind(R.id.infoShowText)
    TextView infoShowText;
    @Bind(R.id.tv_bidding_status)
    TextView tvBiddingStatus;
    /**
     * Header select-all box. Its click listener ticks or unticks every visible selectable bid, and
     * subPrice(true) sets it back from the bids' state.
     */
    @Bind(R.id.selectCheckBox)
    CheckBox selectCheckBox;
    @Bind(R.id.tv_quality_name)
    TextView tvQualityName;
    /**
     * Label listing the ticked qualities' short names; after the qualities load, its click toggles
     * qualitypopupWindow.
     */
    @Bind(R.id.tv_quality_select)
    TextView tvQualitySelect;
    @Bind(R.id.baoxianImg)
    ImageView baoxianImg;
    @Bind(R.id.tv_edit_part)
    TextView tvEditPart;
    @Bind(R.id.tv_expried_date)
    TextView tvExpriedDate;
    @Bind(R.id.tv_submit_again)
    TextView tvSubmitAgain;
    /**
     * Shows how many rows the buy panel holds, set when the panel is filled by the buy button or
     * emptied by initCarNum.
     */
    @Bind(R.id.tv_car_num)
    TextView tvCarNum;
    /**
     * These views live in the inflated more-menu layout, not in the activity layout, so initUI
     * finds them by hand instead of through ButterKnife.
     */
    private ImageView noticeImg;
    private RelativeLayout toMessageBtn;
    private LinearLayout toHomeBtn;
    private LinearLayout toBaojiadanShare;
    private LinearLayout toInquiryShare;
    private LinearLayout toAddInquiry;
    private LinearLayout toCancelInquiry;
    private View viewPop;
    /**
     * More-menu popup, built once in initUI and toggled by moreBtn.
     */
    private PopupWindow popupWindow;
    /**
     * Created in initQualityDataShow only after the quality request succeeds; the listener that
     * shows it is installed at the same moment.
     */
    private PopupWindow qualitypopupWindow;
    /**
     * Rebuilt on every successful detail load. The supplier tab checks it for null because that
     * tab can be tapped before any detail has arrived.
     */
    private PopupWindow supplierpopupWindow;
    /**
     * Cart item count as last reported by the server.
     */
    private int totalCarNum;
    /**
     * A single player shared by every Audio instance, created lazily by the first play().
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Read from preferences, 0 when missing; used only in the re-inquiry request.
     */
    private Long userId;
    /**
     * Last successful detail response, null until the first load. addItem returns early while it
     * is null, and showAddCarSize and the menu handlers read it.
     */
    private InquiryProductDetailVTwoVO data;
    private Context context;
    /**
     * Intent extra "inquiryId", which goes into the URL of every inquiry-specific request.
     */
    private String inquiryId;
    /**
     * Stored long converted to text, so it is "0" when the preference is absent; sent as memberId
     * when counting the cart.
     */
    private String garageId;
    /**
     * Format string resource with one argument; addQuateView fills it with a bid's price, and the
     * item header fills it with the 4S price markup.
     */
    private String priceStr;

    @Bind(R.id.scroll_root)
    MyHoveringScrollView scrollRoot;//自定义悬停和拉伸scrollview
    @Bind(R.id.swipeRefreshLayout)
    VerticalSwipeRefreshLayout swipeRefreshLayout;//刷新控件
    //底部购买布局
    @Bind(R.id.ll_filter_layout)
    LinearLayout llFilterLayout;
    @Bind(R.id.tv_inquiry_sn)
    TextView tvInquirySn;
    @Bind(R.id.tv_inquiry_item_num)
    TextView tvInquiryItemNum;
    @Bind(R.id.tv_inquiry_man_contact_name)
    TextView tvInquiryManContactName;
    @Bind(R.id.tv_show_price)
    TextView tvShowPrice;
    @Bind(R.id.tv_buy)
    TextView tvBuy;
    //详细信息布局
    @Bind(R.id.ll_left_inquiry_list)
    LinearLayout llLeftInquiryList;//左侧配件添加布局
    @Bind(R.id.ll_right_quate_list)
    LinearLayout llRightQuateList;//右侧配件报价列表布局
    @Bind(R.id.ll_car_layout)
    LinearLayout llCarLayout;//显示购车购物车布局
    @Bind(R.id.v_empty_view)
    View vEmptyView;
    @Bind(R.id.ll_bottom)
    LinearLayout llBottom;//底部二次下单或者继续购车布局
    @Bind(R.id.tv_add_car)
    TextView tvAddCar;//继续加车按钮
    //更多布局
    @Bind(R.id.ll_bottom_p)
    LinearLayout llBottomP;
    //移动报价布局
    @Bind(R.id.ll_car_list)
    RelativeLayout llCarList;//移动报价车辆信息布局
    @Bind(R.id.lv_car_list)
    ListView lvCarList;//移动报价购车listview
    @Bind(R.id.ll_image_layout)
    LinearLayout llImageLayout1;//图片信息布局
    @Bind(R.id.ll_none_init_data)
    LinearLayout llNoneInitData;
    @Bind(R.id.iv_item_chat)
    ImageView ivItemChat;
    @Bind(R.id.iv_item_call_complain)
    ImageView ivItemCallComplain;
    @Bind(R.id.iv_item_call)
    ImageView ivItemCall;
    @Bind(R.id.tv_invoice_type)
    TextView tvInvoiceType;
    @Bind(R.id.tv_invioce_type)
    TextView tvInvioceType;
    @Bind(R.id.iv_invoice_switch)
    ImageView ivInvoiceSwitch;
    @Bind(R.id.tv_status)
    TextView tvStatus;
    @Bind(R.id.iv_invoice_type)
    ImageView ivInvoiceType;
    @Bind(R.id.rl_car_price_show)
    RelativeLayout rlCarPriceShow;
    /**
     * Lives in the header view of lvCarList; subPrice and subPriceSeletment write the selected
     * count and total into it.
     */
    TextView tv_clean_car;
    @Bind(R.id.tv_price_total)
    TextView tvPriceTotal;
    /**
     * Passed as the flag of every RestRequest made by this screen.
     */
    private static final String TAG = InquiryProductDetailVThreeActivity.class.getSimpleName();

    /**
     * Replaced by reference in updataData with the server's supplier list; the supplier adapter
     * and popup read whatever list is current at that time.
     */
    private List<InquiryProductDetailVTwoVO.DataBean.SupplierInfo> supplierInfos = new ArrayList<>();//供应商列表集合
    /**
     * Appends a red "(4S)" marker to the first argument and is then nested inside priceStr, so
     * Html.fromHtml renders the price followed by the coloured marker.
     */
    private String sssspriceStr = "%1$s<font color='#EA2929'>(4S)</font>";//4S店价格颜色设置
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");//日期格式转换
    private ImageLoader imageLoader = ImageLoader.getInstance();//图片加载
    /**
     * Shared progress dialog. The cart, invoice, re-inquiry and cancel requests show it in onStart
     * and dismiss it in onFinish.
     */
    private ProgressDialog dialog;
    private InquiryProductDetailVTwoSupplierAdapter inquiryProductDetailVTwoSupplierAdapter;//供应商列表adapter
    private InquiryProductDetailCarAdapter inquiryProductDetailCarAdapter;//购车车辆adapter
    /**
     * The buy panel's rows. The adapter holds this same list, so the code clears and refills it in
     * place rather than replacing it; a new list would leave the adapter showing stale rows.
     */
    private List<InquiryCarTemBean> inquiryCarTemBeanList = new ArrayList<>();//购车车辆集合
    /**
     * Chooses which of the three bid prices (price, price_simple, price_particular) is shown on
     * the cards and summed in the totals.
     */
    private String invoiceType = "none";//none 不需要 simple普票 particular专票
    @Bind(R.id.tv_inquiry_note)
    TextView tvInquiryNote;
    /**
     * Filled once from the quality request with every entry checked. A bid is listed only when its
     * quality name is among the checked entries.
     */
    private List<InquiryQualityVO.DataBean> qualityData = new ArrayList<>();//品质筛选集合
    private CommonPositionAdapter<InquiryQualityVO.DataBean> dataBeanCommonPositionAdapter;//品质筛选adapter
    private boolean isFast = false;//是否是快速询价 true快速询价 false标准询价
    /**
     * Read by addItem, subPrice and the select-all listener, which apply the same three rules; a
     * change to one must be made in all three.
     */
    private int filterType = 0;//筛选类型 0全部报价 1最优报价 2供应商筛选
    /**
     * Meaningful only while filterType is 2; set when a supplier is picked in the supplier popup.
     */
    private long filterSelectSupplierId;//筛选供应商id
    /**
     * One entry per item, pairing its left row with its right quote block so a tap on either side
     * can highlight both.
     */
    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<>();//配件添加集合，左边
    /**
     * Two fixed decimals with at least one integer digit, so 0.5 prints as "0.50" and 125.5 as
     * "125.50".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");//数据格式话格式
    private String selectQualityIds; //选择的品质信息
    /**
     * Two arguments: the count of selected bids and the amount already formatted by df. For
     * example, 3 and "125.50" give a red 3 and a red ¥125.50 followed by the freight note.
     */
    private String priceShow = "合计 <font color='red'>%1$s</font> 件     <font color='red'>&#165;%2$s</font>（不含运费）";//购车UI合计提示
    /**
     * Refilled with the items of each detail load. ArrayList.addAll copies references, so these
     * bid beans are the same objects as in data, and flags set through either list are seen by
     * both.
     */
    private List<InquiryProductDetailVTwoVO.DataBean.ItemsBean> getImdQuoteList = new ArrayList<>();
    private List<InquiryProductDetailVTwoVO.DataBean.ItemsBean> getImdQuoteListTmp = new ArrayList<>();

    /**
     * Built as a field while the activity is created, so it is bound to the main looper. The voice
     * thread posts here because views may only be touched on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Message 1 carries the formatted duration text and reveals the voice row.
                case 1:
                    soundTimeText.setText((String)msg.obj);
                    soundLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // Message 2 carries the local audio path. It replaces the "downloading" click
                    // listener that updataData set, so later taps play the file.
                    final Audio audio = new Audio(mediaBtn, (String)msg.obj, true);
                    soundLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            audio.play();
                        }
                    });
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Lifecycle start. The layout must be set before the bind, and the bus registration comes
     * before the requests, so a post made while they run still reaches this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_product_detail_vthree);
        BusProvider.getInstance().register(this);
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
        // Does not load the detail itself; its success callback calls initData so the quote filter
        // has qualities to match against.
        initQualityData();
        initCarNum();
    }

    /**
     * Matches the register in onCreate; after this, Otto stops delivering events to this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * One-time view setup: reads the intent and preferences, wires pull-to-refresh, builds the
     * more-menu popup, wires the filter tabs and select-all, and attaches the buy panel header and
     * adapter.
     */
    private void initUI() {
        context = this;
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        inquiryId = getIntent().getStringExtra("inquiryId");
        priceStr = getResources().getString(R.string.price);
        // Both ids come from stored preferences and fall back to 0 when the keys are absent.
        garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));
        userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);

        //swipRefreshLayout初始化设置
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // A refresh just reloads the detail. initData sees isRefreshing and keeps the page visible
        // instead of swapping in the full-screen loader.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        //监听滑动
        scrollRoot.post(new Runnable() {
            @Override
            public void run() {
                scrollRoot.scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // Pull-to-refresh is enabled only when the inner list is scrolled to the
                        // very top; otherwise a downward drag would start a refresh instead of
                        // scrolling.
                        swipeRefreshLayout.setEnabled(scrollRoot.scrollView.getScrollY() == 0);
                    }
                });
            }
        });

        //更多更多btn布局
        viewPop = getLayoutInflater().inflate(R.layout.layout_inquiry_detail_normal_pop, null);
        toHomeBtn = (LinearLayout) viewPop.findViewById(R.id.toHomeBtn);
        toMessageBtn = (RelativeLayout) viewPop.findViewById(R.id.toMessageBtn);
        noticeImg = (ImageView) viewPop.findViewById(R.id.noticeImg);
        toBaojiadanShare = (LinearLayout) viewPop.findViewById(R.id.toBaojiadanShare);
        toInquiryShare = (LinearLayout) viewPop.findViewById(R.id.toInquiryShare);
        toCancelInquiry = (LinearLayout) viewPop.findViewById(R.id.toCancelInquiry);
        toAddInquiry = (LinearLayout) viewPop.findViewById(R.id.toAddInquiry);
        // PopWinOnclick keeps no state, so a separate instance per button behaves the same as one
        // shared instance.
        toHomeBtn.setOnClickListener(new PopWinOnclick());
        toMessageBtn.setOnClickListener(new PopWinOnclick());
        toBaojiadanShare.setOnClickListener(new PopWinOnclick());
        toInquiryShare.setOnClickListener(new PopWinOnclick());
        toCancelInquiry.setOnClickListener(new PopWinOnclick());
        toAddInquiry.setOnClickListener(new PopWinOnclick());

        // A transparent background together with outside-touchable lets a tap outside the menu
        // dismiss it.
        popupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        moreBtn.setOnClickListener(new PopWinOnclick());


        //全部报价，最优报价，供应商筛选按钮事件的初始化
        tvAllBaojia.setOnClickListener(new HeaderOnClickListener());
        tvOptimal.setOnClickListener(new HeaderOnClickListener());
        rlBySupplier.setOnClickListener(new HeaderOnClickListener());
        // Marks the "all quotes" tab, matching the starting filterType of 0.
        tvAllBaojia.setSelected(true);
        //单次全选
        selectCheckBox.setOnCheckedChangeListener(null);
        // By the time onClick runs, the box has already toggled, so isChecked is the new state.
        // The handler applies that state to each bid that is selectable (not expired, not out of
        // stock, item not cancelled) and visible under the current filter and ticked qualities.
        selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> qualithStrs = new ArrayList<String>();
                for (int i = 0; i < qualityData.size(); i++) {
                    if (qualityData.get(i).isChecked()) {
                        qualithStrs.add(qualityData.get(i).getName());
                    }
                }

                for (int i = 0; i < getImdQuoteList.size(); i++) {
                    for (int j = 0; j < getImdQuoteList.get(i).getBidList().size(); j++) {
                        // The same selectability test as subPrice, so select-all never ticks a bid
                        // that the totals would skip.
                        if (!getImdQuoteList.get(i).getBidList().get(j).isExpired() && !getImdQuoteList.get(i).getBidList().get(j).isOutStockQuote() && !getImdQuoteList.get(i).getStatus().equals("cancelled") ) {
                            InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean listBean = getImdQuoteList.get(i).getBidList().get(j);
                            if (filterType == 0) {
                                if (qualithStrs.contains(listBean.getQuality())) {
                                    getImdQuoteList.get(i).getBidList().get(j).setAddCar(selectCheckBox.isChecked());
                                }
                            } else if (filterType == 1) {
                                if (listBean.isMinPrice() && qualithStrs.contains(listBean.getQuality())) {
                                    getImdQuoteList.get(i).getBidList().get(j).setAddCar(selectCheckBox.isChecked());
                                }
                            } else if (filterType == 2) {
                                if (listBean.getSupplierId() == filterSelectSupplierId && qualithStrs.contains(listBean.getQuality())) {
                                    getImdQuoteList.get(i).getBidList().get(j).setAddCar(selectCheckBox.isChecked());
                                }
                            }
                        }
                    }
                }
                // Redraws the quote cards from the changed flags. false keeps the ticks just set,
                // and addItem ends with subPrice(true), which refreshes the totals.
                addItem(false);
            }
        });
        // Although named footer, it is added as a list header. It carries tv_clean_car, which
        // shows the panel totals.
        View footer = View.inflate(this, R.layout.layout_inquiry_product_detail_car_header, null);
        tv_clean_car = (TextView) footer.findViewById(R.id.tv_clean_car);
        lvCarList.addHeaderView(footer);
        // The adapter wraps inquiryCarTemBeanList itself, which is why later code changes that
        // list in place.
        if (null == inquiryProductDetailCarAdapter) {
            inquiryProductDetailCarAdapter = new InquiryProductDetailCarAdapter(context, inquiryCarTemBeanList);
            lvCarList.setAdapter(inquiryProductDetailCarAdapter);
        }
        // The dimmed area behind the buy panel toggles it. Closing the panel also restores the
        // price bar and resets the buy button text.
        vEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击空白背景，关掉购车布局
                if (llCarList.getVisibility() == View.GONE) {
                    llCarList.setVisibility(View.VISIBLE);
                } else {
                    llCarList.setVisibility(View.GONE);
                    rlCarPriceShow.setVisibility(View.VISIBLE);
                    tvBuy.setText("立即购买");
                }
            }
        });
    }

    /**
     * Quantity change from the buy panel. Type 1 lowers and type 2 raises the row at the event's
     * position in inquiryCarTemBeanList. A quantity never drops below 1: at 2 a decrease gives 1,
     * and at 1 only a toast is shown.
     */
    @Subscribe
    public void onEditNum(InquiryCarNumEditEvent editNumEvent) {
        if (editNumEvent.type == 1) {
            if (inquiryCarTemBeanList.get(editNumEvent.position).getNum() != 1) {
                inquiryCarTemBeanList.get(editNumEvent.position).setNum(inquiryCarTemBeanList.get(editNumEvent.position).getNum() - 1);
                inquiryProductDetailCarAdapter.notifyDataSetChanged();
                subPriceSeletment();
            } else {
                showToast("不能再小了");
            }
        } else if (editNumEvent.type == 2) {
            inquiryCarTemBeanList.get(editNumEvent.position).setNum(inquiryCarTemBeanList.get(editNumEvent.position).getNum() + 1);
            inquiryProductDetailCarAdapter.notifyDataSetChanged();
            subPriceSeletment();
        }
    }

    /**
     * Recomputes the buy panel totals as unit price times quantity, choosing the price field by
     * invoiceType. For example, rows of 10.00×2 and 5.50×1 give a count of 3 and "25.50". It
     * writes only tv_clean_car; the bottom bar is left alone.
     */
    private void subPriceSeletment() {
        double sumPrice = 0;
        int totalCount = 0;
        for (int i = 0; i < inquiryCarTemBeanList.size(); i++) {
            if (invoiceType.equals("none")) {
                sumPrice += inquiryCarTemBeanList.get(i).getPrice() * inquiryCarTemBeanList.get(i).getNum();
            } else if (invoiceType.equals("simple")) {
                sumPrice += inquiryCarTemBeanList.get(i).getPrice_simple() * inquiryCarTemBeanList.get(i).getNum();
            } else if (invoiceType.equals("particular")) {
                sumPrice += inquiryCarTemBeanList.get(i).getPrice_particular() * inquiryCarTemBeanList.get(i).getNum();
            }
            totalCount += inquiryCarTemBeanList.get(i).getNum();
        }
        tv_clean_car.setText(Html.fromHtml(String.format(priceShow, totalCount, df.format(sumPrice))));
    }

    /**
     * Asks the server to re-issue this inquiry. On success it opens a fresh detail screen for the
     * returned id and finishes this one; a failed response or exception only shows a toast.
     */
    private void reInquiry() {
        String urlPath = String.format("https://www.parts-mall.example/api/enquiry/reEnquiry.jhtml?garageUserId=%1$s&enquiryId=%2$s", userId, inquiryId);
        new RestRequest.Builder<OrderCreateRushVO>()//重新询价
                .url(urlPath)
                .method(1)
                .clazz(OrderCreateRushVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<OrderCreateRushVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(OrderCreateRushVO orderCreateRushVO) {
                        if (orderCreateRushVO.isSuccess()) {
                            // The new screen is started before finish, so it takes this one's
                            // place on the back stack.
                            Intent intent = new Intent(context, InquiryProductDetailVThreeActivity.class);
                            intent.putExtra("inquiryId", String.valueOf(orderCreateRushVO.getData().getId()));
                            startActivity(intent);
                            finish();
                            //通知询价单页面刷新
                            BusProvider.getInstance().post(new InquiryProductReCreateEvent());
                        } else {
                            Toast.makeText(context, orderCreateRushVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... arg) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Counts cart lines for the member, not quantities. When the cart or its item list is null, it
     * hides the badge and empties the buy panel. Failures are ignored, so the badge keeps its last
     * value.
     */
    private void initCarNum() {
        Map<String, Object> parmars = new HashMap<>();
        parmars.put("memberId", garageId);
        new RestRequest.Builder<CarVO>()
                .url("https://www.parts-mall.example/api/carts/list.jhtml")
                .params(parmars)
                .method(2)
                .clazz(CarVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<CarVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(CarVO carVO) {
                        if (carVO.isSuccess()) {
                            if (carVO.getData().getCart()!=null&& carVO.getData().getCart().getCartItems() != null) {
                                // The count is the number of cart lines; three lines with any
                                // quantities give 3.
                                totalCarNum = carVO.getData().getCart().getCartItems().size();
                                if (totalCarNum > 0) {
                                    carNumText.setVisibility(View.VISIBLE);
                                    carNumText.setText(String.valueOf(totalCarNum));
                                } else {
                                    carNumText.setVisibility(View.GONE);
                                }
                            }else{
                                carNumText.setVisibility(View.GONE);
                                inquiryCarTemBeanList.clear();
                                if(inquiryProductDetailCarAdapter!=null){
                                    inquiryProductDetailCarAdapter.notifyDataSetChanged();
                                }
                                tvCarNum.setText(String.valueOf(0));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {

                    }

                    @Override
                    public void onFinish(Object... arg) {

                    }
                });
    }

    @OnClick({R.id.gotoCarBtn, R.id.tv_buy, R.id.tv_add_car, R.id.tv_edit_part, R.id.iv_invoice_switch, R.id.tv_submit_again, R.id.iv_car})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //去购物车页
            case R.id.gotoCarBtn:
                startActivity(new Intent(context, CarVTwoActivity.class));
                break;
            //购车界面加车加入购物车
            case R.id.tv_add_car: {
                List<Map<String, Object>> carMapList = new ArrayList<>();
                for (int i = 0; i < getImdQuoteList.size(); i++) {
                    for (int j = 0; j < getImdQuoteList.get(i).getBidList().size(); j++) {
                        if (getImdQuoteList.get(i).getBidList().get(j).isAddCar()) {
                            Map<String, Object> addCarMap = new HashMap<>();
                            addCarMap.put("enquiryBidId", getImdQuoteList.get(i).getBidList().get(j).getId());
                            addCarMap.put("quantity", 1);
                            carMapList.add(addCarMap);
                            getImdQuoteList.get(i).getBidList().get(j).setCarted(true);
                        }
                    }
                }
                if (carMapList.size() != 0) {
                    Map<String, List<Map<String, Object>>> addCarMapList = new HashMap<>();
                    addCarMapList.put("enquiryBidList", carMapList);
                    addCars(addCarMapList, false);
                } else {
                    showToast("请至少选择一件商品");
                }
                break;
            }
            //购车界面点击购买加车入购物车
            case R.id.tv_buy:
                if (llCarList.getVisibility() == View.GONE) {
                    // The panel is rebuilt from scratch on every open, so quantities edited in an
                    // earlier session are discarded.
                    inquiryCarTemBeanList.clear();
                    for (int i = 0; i < getImdQuoteList.size(); i++) {
                        for (int j = 0; j < getImdQuoteList.get(i).getBidList().size(); j++) {
                            if (getImdQuoteList.get(i).getBidList().get(j).isAddCar()) {
                                InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean imdQuoteListBean = getImdQuoteList.get(i).getBidList().get(j);
                                InquiryCarTemBean inquiryCarTemBean = new InquiryCarTemBean();
                                // Each row starts at quantity 1. It stores the price for the
                                // current invoice type, plus both invoice prices so
                                // subPriceSeletment can reprice it.
                                inquiryCarTemBean.setCartItemId(0);
                                inquiryCarTemBean.setProductName(imdQuoteListBean.getName());
                                inquiryCarTemBean.setProductId(imdQuoteListBean.getProductId());
                                inquiryCarTemBean.setReserve(imdQuoteListBean.isReserve());
                                inquiryCarTemBean.setSupplyInfo(imdQuoteListBean.getSupplyInfo());
                                inquiryCarTemBean.setBrandName(imdQuoteListBean.getBrandName());
                                inquiryCarTemBean.setQualityText(imdQuoteListBean.getQualityText());
                                inquiryCarTemBean.setWarrantyName(imdQuoteListBean.getWarrantyName());
                                if (invoiceType.equals("none")) {
                                    inquiryCarTemBean.setPrice(imdQuoteListBean.getPrice());
                                } else if (invoiceType.equals("simple")) {
                                    inquiryCarTemBean.setPrice(imdQuoteListBean.getPrice_simple());
                                } else if (invoiceType.equals("particular")) {
                                    inquiryCarTemBean.setPrice(imdQuoteListBean.getPrice_particular());
                                }
                                inquiryCarTemBean.setEnquiryBidId(imdQuoteListBean.getId());
                                inquiryCarTemBean.setNum(1);
                                inquiryCarTemBean.setPrice_simple(imdQuoteListBean.getPrice_simple());
                                inquiryCarTemBean.setPrice_particular(imdQuoteListBean.getPrice_particular());
                                inquiryCarTemBeanList.add(inquiryCarTemBean);
                            }
                        }
                    }
                    inquiryProductDetailCarAdapter.notifyDataSetChanged();
                    tvCarNum.setText(String.valueOf(inquiryCarTemBeanList.size()));
                    // The panel opens only when at least one bid was ticked; an empty selection
                    // shows a toast and leaves it closed.
                    if (inquiryCarTemBeanList.size() != 0) {
                        if (llCarList.getVisibility() == View.GONE) {
                            llCarList.setVisibility(View.VISIBLE);
                            rlCarPriceShow.setVisibility(View.GONE);
                            tvBuy.setText("确认购买");
                        }
                    } else {
                        showToast("请至少选择一件商品");
                    }
                    // false leaves the select-all box as it is, since only the totals need
                    // refreshing here.
                    subPrice(false);
                } else {
                    // Quantities come from the panel rows, as changed through onEditNum.
                    // addCars(…, true) then opens settlement.
                    List<Map<String, Object>> carMapList = new ArrayList<>();
                    for (int i = 0; i < inquiryCarTemBeanList.size(); i++) {
                        Map<String, Object> addCarMap = new HashMap<>();
                        addCarMap.put("enquiryBidId", inquiryCarTemBeanList.get(i).getEnquiryBidId());
                        addCarMap.put("quantity", inquiryCarTemBeanList.get(i).getNum());
                        carMapList.add(addCarMap);
                    }
                    Map<String, List<Map<String, Object>>> addCarMapList = new HashMap<>();
                    addCarMapList.put("enquiryBidList", carMapList);
                    addCars(addCarMapList, true);
                }
                break;
            //编辑配件
            case R.id.tv_edit_part:
                //编辑配件为报价项
                Intent intent = new Intent(context, InquiryCreateVThreeActivity.class);
                intent.putExtra("isFromDetail", true);
                intent.putExtra("inquiryId", inquiryId);
                startActivity(intent);
                break;
            case R.id.iv_invoice_switch:
                // Switching on first checks the member's stored invoice info through
                // getMyVoiceData. Switching off goes straight back to untaxed prices and redraws;
                // false keeps the ticks.
                if (invoiceType.equals("none")) {
                    //判断是否已经维护了发票信息
                    getMyVoiceData();
                } else {
                    ivInvoiceSwitch.setImageResource(R.drawable.kj_guan);
                    invoiceType = "none";
                    addItem(false);
                }
                break;
            case R.id.tv_submit_again:
                reInquiry();
                break;
        }
    }

    /**
     * Posts bids to the cart. A successful response with data marks the sent bids as carted, takes
     * the new cart count from the last returned element, and refreshes the item progress label.
     * isBuyAtOnce decides between a toast and opening settlement.
     */
    private void addCars(Map<String, List<Map<String, Object>>> param, final boolean isBuyAtOnce) {
        new RestRequest.Builder<InquiryProductAddCarsVO>()//发出加入购物车网络请求
                .url("https://www.parts-mall.example/api/carts/enquiry/adds.jhtml")
                .method(3)
                .clazz(InquiryProductAddCarsVO.class)
                .paramJSON(param)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<InquiryProductAddCarsVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(InquiryProductAddCarsVO inquiryProductAddCarsVO) {
                        if (inquiryProductAddCarsVO.isSuccess()) {
                            if (inquiryProductAddCarsVO.getData() != null && inquiryProductAddCarsVO.getData().size() != 0) {
                                //显示加入购物车成功，或者跳转到确认购买页面
                                if (!isBuyAtOnce) {
                                    showToast("加入购物车成功");
                                } else {
                                    String cartItemIds = "";
                                    if (inquiryProductAddCarsVO != null && inquiryProductAddCarsVO.getData() != null && inquiryProductAddCarsVO.getData().size() != 0) {
                                        for (int i = 0; i < inquiryProductAddCarsVO.getData().size(); i++) {
                                            cartItemIds += inquiryProductAddCarsVO.getData().get(i).getCartItemId() + ",";
                                        }
                                    }
                                    Intent intent = new Intent(context, SettlementActivity.class);
                                    intent.putExtra("cartItemIds", cartItemIds);
                                    startActivity(intent);
                                    // Closes the buy panel and restores the price bar so the page
                                    // is back in its normal state when the user returns from
                                    // settlement.
                                    llCarList.setVisibility(View.GONE);
                                    rlCarPriceShow.setVisibility(View.VISIBLE);
                                    tvBuy.setText("立即购买");
                                }
                                //修改当前UI的购车状态
                                for (int i = 0; i < getImdQuoteList.size(); i++) {
                                    for (int j = 0; j < getImdQuoteList.get(i).getBidList().size(); j++) {
                                        for (int k = 0; k < param.get("enquiryBidList").size(); k++) {
                                            if (getImdQuoteList.get(i).getBidList().get(j).getId() == (Integer) param.get("enquiryBidList").get(k).get("enquiryBidId")) {
                                                getImdQuoteList.get(i).getBidList().get(j).setCarted(true);
                                            }
                                        }
                                    }
                                }
                                //刷新购物车右上角数量
                                totalCarNum = inquiryProductAddCarsVO.getData().get(inquiryProductAddCarsVO.getData().size() - 1).getCartItemNum();
                                if (totalCarNum > 0) {
                                    carNumText.setVisibility(View.VISIBLE);
                                    carNumText.setText(String.valueOf(totalCarNum));
                                } else {
                                    carNumText.setVisibility(View.GONE);
                                }
                                showAddCarSize();
                            }else{
                                // An empty result is reported only in add mode; in buy mode
                                // nothing opens and no message is shown.
                                if (!isBuyAtOnce) {
                                    showToast("加入购物车失败");
                                }
                            }
                        } else {
                            Toast.makeText(context, inquiryProductAddCarsVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... arg) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }


    /**
     * Back first closes an open buy panel and consumes the key; only when the panel is closed does
     * it leave the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && llCarList.getVisibility() == View.VISIBLE) {
            llCarList.setVisibility(View.GONE);
            rlCarPriceShow.setVisibility(View.VISIBLE);
            tvBuy.setText("立即购买");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Applies an invoice type, turns the switch icon on and redraws the cards. false keeps the
     * ticks, while the closing subPrice re-sums them with the new price field.
     */
    private void setVoiceType(String type) {
        invoiceType = type;
        ivInvoiceSwitch.setImageResource(R.drawable.kj_kai);
        addItem(false);
    }

    /**
     * Fetches the member's invoice info before switching invoice pricing on. With no info, a
     * dialog offers "maintain", which opens the invoice screen and leaves the type unchanged, or
     * "continue", which switches to particular. Otherwise the server's own type is applied.
     */
    private void getMyVoiceData() {
        new RestRequest.Builder<InquiryInvoiceTypeCheckVO>()//向服务器发送网络请求
                .method(1)
                .url("https://www.parts-mall.example/api/members/invoice/info.jhtml")
                .flag(TAG)
                .clazz(InquiryInvoiceTypeCheckVO.class)
                .setContext(this)
                .build()
                .request(new RestCallback<InquiryInvoiceTypeCheckVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(InquiryInvoiceTypeCheckVO myInvoiceServiceVO) {
                        if (myInvoiceServiceVO.isSuccess()) {
                            if (!myInvoiceServiceVO.getData().isIsHasInvoiceInfo()) {
                                // This local dialog exists only in this branch; onFinish still
                                // refers to the progress-dialog field.
                                MySubmitInDialog dialog = new MySubmitInDialog(context, "您还未维护发票信息, 请先维护发票信息, 否则默认为专用发票",
                                        "去维护", new DialogCallBack() {
                                    @Override
                                    public void onitemclick(int type, int type2) {
                                        Intent intent = new Intent(context, MyInvoiceServiceActivity.class);
                                        startActivity(intent);
                                    }
                                }, "继续切换", new DialogCallBack() {
                                    @Override
                                    public void onitemclick(int type, int type2) {
                                        setVoiceType("particular");
                                    }
                                }, 0);
                                dialog.show();
                            } else {
                                setVoiceType(myInvoiceServiceVO.getData().getInvoiceType());
                            }
                        } else {
                            Toast.makeText(context, myInvoiceServiceVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
                        exception.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... arg) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Loads the quality options once. It ticks all of them, shows their short names joined by "/",
     * installs the popup toggle, builds the popup, and then starts the detail load.
     */
    private void initQualityData() {
        new RestRequest.Builder<InquiryQualityVO>()//初始化品质筛选的网络请求
                .url("https://www.parts-mall.example/api/enquiry/qualities.jhtml")
                .method(1)
                .clazz(InquiryQualityVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<InquiryQualityVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(InquiryQualityVO inquiryQualityVO) {
                        if (inquiryQualityVO.isSuccess()) {
                            // Appends to qualityData, which is filled only from onCreate's single
                            // call.
                            qualityData.addAll(inquiryQualityVO.getData());
                            String qualityName = "";
                            for (int i = 0; i < qualityData.size(); i++) {
                                qualityData.get(i).setChecked(true);
                                // The short names are joined with a trailing slash that is trimmed
                                // afterwards, so X and Y become "X/Y/" and then "X/Y".
                                qualityName += qualityData.get(i).getShortName() + "/";
                                selectQualityIds += qualityData.get(i).getName() + ",";
                            }
                            if (!TextUtils.isEmpty(qualityName)) {
                                qualityName = qualityName.substring(0, qualityName.length() - 1);
                            }
                            tvQualitySelect.setText(qualityName);
                            tvQualitySelect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (qualitypopupWindow.isShowing()) {
                                        qualitypopupWindow.dismiss();
                                    } else {
                                        // An empty quality list never opens the popup.
                                        if (qualityData.size() != 0) {
                                            qualitypopupWindow.showAsDropDown(tvQualitySelect, 0, 0);
                                        }
                                    }
                                }
                            });
                            initQualityDataShow();
                            // The detail request starts only after the qualities arrive. addItem
                            // shows a bid only when its quality is ticked, so an earlier load
                            // would render every quote list empty. If this request fails, the
                            // user is told; a pull to refresh then loads the detail, with no bids.
                            initData();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... arg) {

                    }
                });

    }

    /**
     * Builds the quality picker popup. Each tap toggles one option, rebuilds the label and redraws
     * with all ticks cleared, because the set of visible bids has changed.
     */
    private void initQualityDataShow() {
        View viewQuality = getLayoutInflater().inflate(R.layout.layout_inquiry_detail_quality_list_pop, null);
        ListView listView = (ListView) viewQuality.findViewById(R.id.lv_supplier);
        dataBeanCommonPositionAdapter = new CommonPositionAdapter<InquiryQualityVO.DataBean>(this, qualityData, R.layout.item_inquiry_repair_item_part_create) {
            @Override
            public void convert(Viewholder holder, InquiryQualityVO.DataBean dataBean, int position) {
                holder.setText(R.id.tv_part_name, dataBean.getText());
                ((RadioButton) (holder.getView(R.id.rb_part_check))).setChecked(dataBean.isChecked());
            }
        };
        listView.setAdapter(dataBeanCommonPositionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles rather than picks one, so any mix of qualities can be checked, including
                // none.
                qualityData.get(position).setChecked(!qualityData.get(position).isChecked());
                dataBeanCommonPositionAdapter.notifyDataSetChanged();
                String qualityName = "";
                for (int i = 0; i < qualityData.size(); i++) {
                    if (qualityData.get(i).isChecked()) {
                        qualityName += qualityData.get(i).getShortName() + "/";
                        selectQualityIds += qualityData.get(i).getName() + ",";
                    }
                }
                // With every option unchecked the label is empty and addItem lists no bids at all.
                if (!TextUtils.isEmpty(qualityName)) {
                    qualityName = qualityName.substring(0, qualityName.length() - 1);
                }
                tvQualitySelect.setText(qualityName);
                // true clears every bid's tick, so no hidden bid stays counted in the totals after
                // the filter changes.
                addItem(true);
            }
        });
        qualitypopupWindow = new PopupWindow(viewQuality, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        qualitypopupWindow.setOutsideTouchable(true);
        // A focusable popup takes the key and touch focus, so Back closes it first.
        qualitypopupWindow.setFocusable(true);
        qualitypopupWindow.update();
    }

    /**
     * Cancels the whole inquiry; on success it reloads the detail to show the new status.
     */
    private void cancelInquiryAll() {
        String urlPath = String.format("https://www.parts-mall.example/api/enquiry/cancelEnquiryOrder.jhtml?enquiryId=%1$s", inquiryId);
        new RestRequest.Builder<BaseVO>()
                .url(urlPath)
                .method(1)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO inquiryProductCancelVO) {
                        if (inquiryProductCancelVO.isSuccess()) {
                            initData();
                        } else {
                            Toast.makeText(InquiryProductDetailVThreeActivity.this, inquiryProductCancelVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(InquiryProductDetailVThreeActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... arg) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Cancels one item by its id, sent as the single value of enquiryItemIds, and reloads the
     * detail on success.
     */
    private void cancelInquiryItem(int id) {
        String urlPath = String.format("https://www.parts-mall.example/api/enquiry/cancekEnquiryItemOrder.jhtml?enquiryItemIds=%1$s", id);
        new RestRequest.Builder<BaseVO>()
                .url(urlPath)
                .method(1)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO baseVO) {
                        if (baseVO.isSuccess()) {
                            initData();
                        } else {
                            Toast.makeText(context, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... arg) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Loads the inquiry detail. Unless a pull-to-refresh is running, it hides the page behind the
     * loader in onStart; onFinish shows the page again either way, so a failure still reveals the
     * previous content.
     */
    private void initData() {
        String urlPath = String.format("https://www.parts-mall.example/api/enquiry/detail/%1$s.jhtml", inquiryId);
        new RestRequest.Builder<InquiryProductDetailVTwoVO>()
                .url(urlPath)
                .method(1)
                .clazz(InquiryProductDetailVTwoVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<InquiryProductDetailVTwoVO>() {
                    @Override
                    public void onStart() {
                        if (!swipeRefreshLayout.isRefreshing()) {
                            scrollRoot.setVisibility(View.GONE);
                            acLoding.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(InquiryProductDetailVTwoVO inquiryProductDetailVothree) {
                        // An unsuccessful response keeps the existing data and only shows the
                        // server's message.
                        if (inquiryProductDetailVothree.isSuccess()) {
                            updataData(inquiryProductDetailVothree);
                        } else {
                            Toast.makeText(context, inquiryProductDetailVothree.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... arg) {
                        if (scrollRoot.getVisibility() == View.GONE) {
                            scrollRoot.setVisibility(View.VISIBLE);
                            acLoding.setVisibility(View.GONE);
                        }

                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Applies a detail response to the whole screen. Order matters: the supplier popup and filter
     * tabs are reset, data is assigned, and only then do addItem, updateImages and showAddCarSize
     * run, because they read the data field.
     */
    private void updataData(final InquiryProductDetailVTwoVO result) {
        //判断是否是保险询价单
        if (result.getData().isInsuranceEnquiry()) {
            baoxianImg.setVisibility(View.VISIBLE);
            baoxianImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(result.getData().getInsuranceNames())) {
                        showToast(result.getData().getInsuranceNames());
                    }
                }
            });
        } else {
            baoxianImg.setVisibility(View.GONE);
        }

        // Without extra or quality names, the label falls back to the "any quality" text.
        if (result.getData().getExtra() != null && !TextUtils.isEmpty(result.getData().getExtra().getQualityNames())) {
            tvQualityName.setText(result.getData().getExtra().getQualityNames());
        } else {
            tvQualityName.setText("品质不限");
        }

        // The copy button opens the vehicle search screen with this VIN; without a VIN its
        // listener is removed as well as hidden.
        if (!TextUtils.isEmpty(result.getData().getVin())) {
            ivCopyInquiry.setVisibility(View.VISIBLE);
            ivCopyInquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, InquiryProductSearchVehicleActivity.class);
                    intent.putExtra("vinStr", result.getData().getVin());
                    context.startActivity(intent);
                }
            });
        } else {
            ivCopyInquiry.setVisibility(View.GONE);
            ivCopyInquiry.setOnClickListener(null);
        }
        //供应商列表
        supplierInfos.clear();
        if (result.getData().getExtra() != null) {
            supplierInfos = result.getData().getExtra().getBidSupplierList();
        }

        // A new popup and adapter are built on every load, bound to the supplierInfos just
        // received.
        View viewSupplier = getLayoutInflater().inflate(R.layout.layout_inquiry_detail_supplier_list_pop, null);
        ListView listView = (ListView) viewSupplier.findViewById(R.id.lv_supplier);
        inquiryProductDetailVTwoSupplierAdapter = new InquiryProductDetailVTwoSupplierAdapter(this, supplierInfos);
        listView.setAdapter(inquiryProductDetailVTwoSupplierAdapter);
        // Picking a supplier switches to filter 2, redraws with the ticks cleared, marks only that
        // row as selected and puts the supplier's name on the tab.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                filterType = 2;
                filterSelectSupplierId = supplierInfos.get(position).getId();
                addItem(true);
                for (int i = 0; i < supplierInfos.size(); i++) {
                    if (supplierInfos.get(i).isSelect()) {
                        supplierInfos.get(i).setSelect(false);
                    }
                }
                supplierpopupWindow.dismiss();
                supplierInfos.get(position).setSelect(true);
                inquiryProductDetailVTwoSupplierAdapter.notifyDataSetChanged();
                tvBySupplier.setText(supplierInfos.get(position).getName());
            }
        });
        supplierpopupWindow = new PopupWindow(viewSupplier, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        supplierpopupWindow.setOutsideTouchable(true);
        supplierpopupWindow.setFocusable(true);
        supplierpopupWindow.update();

        // Every load starts unfiltered, so a refresh after a supplier or best-quote filter shows
        // all quotes again.
        tvAllBaojia.setSelected(true);
        tvOptimal.setSelected(false);
        tvBySupplier.setSelected(false);
        tvBySupplier.setText("供应商筛选");
        ivBySupplier.setImageResource(R.drawable.icon_baojia_icon_xialajiao);
        filterType = 0;

        for (int i = 0; i < supplierInfos.size(); i++) {
            if (supplierInfos.get(i).isSelect()) {
                supplierInfos.get(i).setSelect(false);
            }
        }
        inquiryProductDetailVTwoSupplierAdapter.notifyDataSetChanged();

        data = result;
        //连锁门店名称
        if (result.getData().getExtra() != null) {
            if (!TextUtils.isEmpty(result.getData().getExtra().getChainShopName())) {
                shopNameText.setVisibility(View.VISIBLE);
                shopNameText.setText("（" + result.getData().getExtra().getChainShopName() + "）");
            } else {
                shopNameText.setVisibility(View.GONE);
            }
        }

        InquiryProductDetailVTwoVO.DataBean dataBean = result.getData();
        tvInquirySn.setText(dataBean.getSn());
        if (!TextUtils.isEmpty(dataBean.getPlateNumber())) {
            tvInquiryCarNum.setText(dataBean.getPlateNumber());
        } else {
            tvInquiryCarNum.setText("");
        }
        //显示车型和Vin码
        if (!TextUtils.isEmpty(dataBean.getVehicleName())) {
            vehicleNameText.setText(dataBean.getVehicleName());
        }
        // Without a VIN, both the VIN text and the copy button are hidden.
        if (!TextUtils.isEmpty(dataBean.getVin())) {
            tvVin.setText(dataBean.getVin());
        } else {
            tvVin.setVisibility(View.GONE);
            ivCopyInquiry.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(dataBean.getPlateNumber())) {
            tvInquiryCarNum.setText(dataBean.getPlateNumber());
        } else {
            tvInquiryCarNum.setText("");
        }

        //判断车型来源，tenCar时添加锁定标识
        if (TextUtils.equals(dataBean.getVinSource(), "tenCar")) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_suoding);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            //四位分别表示左上右下
            tvVin.setCompoundDrawables(null, null, drawable, null);
            tvVin.setCompoundDrawablePadding(20);
        } else {
            tvVin.setCompoundDrawables(null, null, null, null);
        }

        // Contact line as "name | phone", written only when both are present.
        if (!TextUtils.isEmpty(dataBean.getContactUser()) && !TextUtils.isEmpty(dataBean.getContactUserPhone())) {
            tvInquiryManContactName.setText(dataBean.getContactUser() + " | " + dataBean.getContactUserPhone());
        }

        //设置配件列表
        getImdQuoteList.clear();
        getImdQuoteList.addAll(dataBean.getItems());

        //根据询价单状态显示底部布局，并计算报价最早的过期时间
        if (TextUtils.equals(dataBean.getStatusX(), "closed")) {
            llBottom.setVisibility(View.VISIBLE);
            llCarLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals(dataBean.getStatusX(), "bidding")) {
            llBottom.setVisibility(View.GONE);
            llCarLayout.setVisibility(View.GONE);
        } else {
            llBottom.setVisibility(View.GONE);
            llCarLayout.setVisibility(View.VISIBLE);
            // 0 marks "no expiry found yet". Out-of-stock bids are skipped. For example, expiries
            // of 1000 and 500 keep 500, which is formatted as a date with the valid-until note.
            long earliestExpireDate = 0;
            for (int i = 0; i < result.getData().getItems().size(); i++) {
                for (int j = 0; j < result.getData().getItems().get(i).getBidList().size(); j++) {
                    if (!result.getData().getItems().get(i).getBidList().get(j).isOutStockQuote()) {
                        if (earliestExpireDate == 0) {
                            earliestExpireDate = result.getData().getItems().get(i).getBidList().get(j).getExpireDate();
                        } else {
                            if (result.getData().getItems().get(i).getBidList().get(j).getExpireDate() < earliestExpireDate) {
                                earliestExpireDate = result.getData().getItems().get(i).getBidList().get(j).getExpireDate();
                            }
                        }
                    }
                }
            }
            if (earliestExpireDate != 0) {
                tvExpriedDate.setText("(" + simpleDateFormat.format(new Date(earliestExpireDate)) + " 前有效)");
            }
        }

        //报价单类型过滤，去掉购买功能
        if (TextUtils.equals(dataBean.getType(), "quotationEnquiry")) {
            llBottom.setVisibility(View.GONE);
            tvAllBaojia.setVisibility(View.GONE);
            tvOptimal.setVisibility(View.GONE);
            rlBySupplier.setVisibility(View.GONE);
            toCancelInquiry.setVisibility(View.GONE);
        }
        //判断询价单是否快速询价和报价单，如果是快速询价，不显示添加配修项功能
        if (TextUtils.equals(result.getData().getType(), "quickEnquiry") || TextUtils.equals(result.getData().getType(), "quotationEnquiry")) {
            isFast = true;
        }
        if (isFast) {
            toAddInquiry.setVisibility(View.GONE);
        } else {
            toAddInquiry.setVisibility(View.VISIBLE);
        }
        //询价单描述
        if (!TextUtils.isEmpty(result.getData().getDescription())) {
            tvInquiryNote.setVisibility(View.VISIBLE);
            tvInquiryNote.setText("备注：" + result.getData().getDescription());
        } else {
            tvInquiryNote.setVisibility(View.GONE);
        }


        //语音处理
        if (!TextUtils.isEmpty(result.getData().getVoice())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Md5FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();
                        final String videoName = md5FileNameGenerator.generate(result.getData().getVoice()) + ".aac";
                        final String audioPath = getFileAudio(result.getData().getVoice(), videoName);
                        Logger.i(audioPath);
                        final String time = getAudioTime(audioPath);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = time;
                        handler.sendMessage(msg);
                        msg = new Message();
                        msg.what = 2;
                        msg.obj = audioPath;
                        handler.sendMessage(msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // Placeholder listener until message 2 installs the player.
        soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "正在下载语音文件", Toast.LENGTH_SHORT).show();
            }
        });

        //处理询价单状态UI信息
        if (!TextUtils.isEmpty(dataBean.getBiddingStatus())) {
            tvBiddingStatus.setText("(" + dataBean.getBiddingStatus() + ")");
        } else {
            tvBiddingStatus.setText("");
        }
        // The status text colour is chosen by status; any status other than these four keeps its
        // current colour.
        tvStatus.setText(dataBean.getStatusText());
        if (TextUtils.equals(dataBean.getStatusX(), "bidding")) {
            tvStatus.setTextColor(getResources().getColor(R.color.cor2));
        } else if (TextUtils.equals(dataBean.getStatusX(), "partBided")) {
            tvStatus.setTextColor(getResources().getColor(R.color.cor12));
        } else if (TextUtils.equals(dataBean.getStatusX(), "completed")) {
            tvStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (TextUtils.equals(dataBean.getStatusX(), "closed")) {
            tvStatus.setTextColor(getResources().getColor(R.color.cor11));
        }
        // Badge for the inquiry's own invoice type, separate from the invoiceType field that
        // drives price display.
        if (TextUtils.equals(dataBean.getInvoiceType(), "none")) {
            ivInvoiceType.setVisibility(View.GONE);
            tvInvoiceType.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(dataBean.getInvoiceType(), "simple")) {
            ivInvoiceType.setVisibility(View.VISIBLE);
            tvInvoiceType.setVisibility(View.GONE);
            ivInvoiceType.setImageResource(R.drawable.icon_pupiao);
        } else if (TextUtils.equals(dataBean.getInvoiceType(), "particular")) {
            ivInvoiceType.setVisibility(View.VISIBLE);
            tvInvoiceType.setVisibility(View.GONE);
            ivInvoiceType.setImageResource(R.drawable.icon_zhuanpiao);
        }
        // false keeps the ticks; the beans are fresh from this response, so ticks start as the
        // server sent them.
        addItem(false);
        // Posted so the hovering scroll view finds the top and left views after the new item views
        // have been added.
        scrollRoot.post(new Runnable() {
            @Override
            public void run() {
                scrollRoot.setTopView(R.id.top);
                scrollRoot.setLeftView(R.id.left);
            }
        });
        //处理图片
        updateImages(dataBean);
        showAddCarSize();
    }

    /**
     * Counts the items that have at least one carted bid; break stops at the first carted bid of
     * each item. For example, 5 items of which 2 have a carted bid give "(2/5)".
     */
    private void showAddCarSize() {
        int count = 0;
        for (int i = 0; i < data.getData().getItems().size(); i++) {
            for (int j = 0; j < data.getData().getItems().get(i).getBidList().size(); j++) {
                if (data.getData().getItems().get(i).getBidList().get(j).isCarted()) {
                    count += 1;
                    break;
                }
            }
        }
        tvInquiryItemNum.setText("配件信息(" + count + "/" + data.getData().getItems().size() + ")");
    }

    /**
     * Images are shown only for quick inquiries that carry any. Every slot is hidden first, so a
     * reload with fewer images leaves none from the previous load visible.
     */
    private void updateImages(InquiryProductDetailVTwoVO.DataBean dataBean) {
        //快速询价，并且图片不为空 显示图片布局
        if (TextUtils.equals(dataBean.getType(), "quickEnquiry") && dataBean.getImages() != null && dataBean.getImages().size() != 0) {
            llImageLayout1.setVisibility(View.VISIBLE);
            List<ImageView> imageViews = new ArrayList<>();
            imageViews.add(imageOne);
            imageViews.add(imageTwo);
            imageViews.add(imageThree);
            imageViews.add(image4);
            imageViews.add(image5);
            imageViews.add(image6);
            imageViews.add(image7);
            imageViews.add(image8);
            imageViews.add(image9);
            imageOne.setVisibility(View.GONE);
            imageOne.setTag(0);
            imageTwo.setVisibility(View.GONE);
            imageTwo.setTag(1);
            imageThree.setVisibility(View.GONE);
            imageThree.setTag(2);
            image4.setVisibility(View.GONE);
            image4.setTag(3);
            image5.setVisibility(View.GONE);
            image5.setTag(4);
            image6.setVisibility(View.GONE);
            image6.setTag(5);
            image7.setVisibility(View.GONE);
            image7.setTag(6);
            image8.setVisibility(View.GONE);
            image8.setTag(7);
            image9.setVisibility(View.GONE);
            image9.setTag(8);
            for (int i = 0; i < dataBean.getImages().size(); i++) {
                imageViews.get(i).setVisibility(View.VISIBLE);
                // Images load through Universal Image Loader with the application's shared display
                // options.
                imageLoader.displayImage(dataBean.getImages().get(i), imageViews.get(i), XmallApplication.options, null);
                imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<CharSequence> list = new ArrayList<CharSequence>();
                        for (int i = 0; i < data.getData().getImages().size(); i++) {
                            list.add(data.getData().getImages().get(i));
                        }
                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        intent.putCharSequenceArrayListExtra("imgList", list);
                        // The slot's tag is its index, so the pager opens on the tapped image
                        // within the full list.
                        intent.putExtra("position", (int) v.getTag());
                        intent.putExtra("image_is_show_indicator", true);
                        startActivity(intent);
                    }
                });
            }
        } else {
            llImageLayout1.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds both columns from data. true first clears every bid's tick, including bids not
     * shown. The ticked quality names are collected, each item gets a right block with its
     * filtered quote cards and a left row, the two are paired for highlighting, and the totals are
     * recomputed.
     */
    private void addItem(boolean newQulity) {
        // Filter and invoice handlers can run before the first detail arrives; with no data there
        // is nothing to draw.
        if (data == null) {
            return;
        }
        if (newQulity) {
            for (int i = 0; i < data.getData().getItems().size(); i++) {
                for (int j = 0; j < data.getData().getItems().get(i).getBidList().size(); j++) {
                    data.getData().getItems().get(i).getBidList().get(j).setAddCar(false);
                }
            }
        }
        List<String> quality = new ArrayList<>();
        for (int i = 0; i < qualityData.size(); i++) {
            if (qualityData.get(i).isChecked()) {
                quality.add(qualityData.get(i).getName());
            }
        }
        List<InquiryProductDetailVTwoVO.DataBean.ItemsBean> items = data.getData().getItems();
        // Both columns are cleared and inflated again, so nothing from an earlier filter remains
        // on screen.
        llLeftInquiryList.removeAllViews();
        llRightQuateList.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final InquiryCreateBean inquiryCreateBean = new InquiryCreateBean();
            final InquiryProductDetailVTwoVO.DataBean.ItemsBean itemsBean = items.get(i);
            View view = getLayoutInflater().inflate(R.layout.layout_inquiry_detail_item_vthree, null);
            final ViewHolderYima viewHolder = new ViewHolderYima(view);
            // Cancelled items show the "already cancelled" button and lose the tap that slides the
            // cancel menu open.
            if (!itemsBean.getStatus().equals("cancelled")) {
                viewHolder.btnDelete.setVisibility(View.VISIBLE);
                viewHolder.btnHasDelete.setVisibility(View.GONE);
                viewHolder.ivCancelImg.setImageResource(R.drawable.icon_quxiaoxunhuo);
                viewHolder.ivCancelImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.rootView.smoothExpand();
                    }
                });
            } else {
                viewHolder.btnDelete.setVisibility(View.GONE);
                viewHolder.btnHasDelete.setVisibility(View.VISIBLE);
                viewHolder.ivCancelImg.setImageResource(R.drawable.icon_yiquxiaoxunhuo);
                viewHolder.ivCancelImg.setOnClickListener(null);
            }
            //快速询价不能进行操作
            if (isFast) {
                viewHolder.ivCancelImg.setVisibility(View.GONE);
                viewHolder.rootView.setSwipeEnable(false);
            } else {
                viewHolder.ivCancelImg.setVisibility(View.VISIBLE);
                viewHolder.rootView.setSwipeEnable(true);
            }
            // A group name of "-" counts as missing, so the item's own name is shown after its
            // 1-based number, e.g. "2. " plus the name.
            if (!TextUtils.isEmpty(itemsBean.getPartGroupName()) && !TextUtils.equals("-", itemsBean.getPartGroupName())) {
                viewHolder.tvPartName.setText(String.valueOf(i + 1) + ". " + itemsBean.getPartGroupName());
            } else {
                viewHolder.tvPartName.setText(String.valueOf(i + 1) + ". " + itemsBean.getName());
            }
            // Confirm dialog. The button labelled confirm is registered as the negative button and
            // is the one that cancels the item; the positive button only closes the dialog.
            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomMyDialog.Builder builder = new CustomMyDialog.Builder(context);
                    builder.setMessage("确定取消此配件的询货？");
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            cancelInquiryItem(itemsBean.getId());
                        }
                    });
                    builder.create().show();
                }
            });
            viewHolder.imageOne.setVisibility(View.GONE);

            //处理解码配件
            if (itemsBean.isSuccessTranslate()) {
                viewHolder.singleItemLayout.setVisibility(View.VISIBLE);
                viewHolder.singleItemLayout.setTag(i);
                viewHolder.singleItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, InquiryCreatePartInfoActivity.class);
                        intent.putExtra("facNumber", data.getData().getFacNumber());
                        intent.putExtra("seriesNumber", data.getData().getSeriesNumber());
                        intent.putExtra("vin", data.getData().getVin());
                        intent.putExtra("fac_type", data.getData().getFacType());
                        intent.putExtra("fac_number", data.getData().getFacNumber());
                        intent.putExtra("series_number", data.getData().getSeriesNumber());
                        intent.putExtra("models", data.getData().getModels());
                        intent.putExtra("modelyear", data.getData().getModelYear());
                        intent.putExtra("brand_number", data.getData().getBrandNumber());
                        // The OEM number is sent both as pn and as partNumber.
                        intent.putExtra("pn", data.getData().getItems().get((Integer) v.getTag()).getOem());
                        //处理之前的询价单没有extraInfo的情况
                        if (data.getData().getItems().get((Integer) v.getTag()).getExtraInfo() != null) {
                            intent.putExtra("grp_id", data.getData().getItems().get((Integer) v.getTag()).getExtraInfo().getGrpId());
                            intent.putExtra("partGroupId", data.getData().getItems().get((Integer) v.getTag()).getExtraInfo().getPartGroupId());
                        }
                        intent.putExtra("partNumber", data.getData().getItems().get((Integer) v.getTag()).getOem());
                        intent.putExtra("isShowBtn", false);
                        startActivity(intent);
                    }
                });
                viewHolder.tvPartOem.setText(itemsBean.getOem());

                viewHolder.moreItemLayout.setVisibility(View.GONE);

                // Two formats are nested: the inner one appends the red "(4S)" to the price and
                // the outer one applies the price template; Html.fromHtml then renders the colour.
                viewHolder.ssssPriceText.setText(Html.fromHtml(String.format(priceStr, String.format(sssspriceStr, itemsBean.getSsssPrice()))));

            } else {
                viewHolder.singleItemLayout.setVisibility(View.GONE);
            }

            viewHolder.llMiaobaoList.setVisibility(View.VISIBLE);

            viewHolder.llMiaobaoList.removeAllViews();
            // Same filters as subPrice: 0 shows any bid, 1 only bids marked lowest price, 2 only
            // the chosen supplier's. In all three the bid's quality must also be checked.
            for (int j = 0; j < itemsBean.getBidList().size(); j++) {
                InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean quoteListBean = itemsBean.getBidList().get(j);
                if (filterType == 0) {
                    if (quality.contains(quoteListBean.getQuality())) {
                        viewHolder.llMiaobaoList.addView(addQuateView(quoteListBean, itemsBean.getStatus(), itemsBean));
                    }
                } else if (filterType == 1) {
                    if (quoteListBean.isMinPrice()) {
                        if (quality.contains(quoteListBean.getQuality())) {
                            viewHolder.llMiaobaoList.addView(addQuateView(quoteListBean, itemsBean.getStatus(), itemsBean));
                        }
                    }
                } else if (filterType == 2) {
                    if (quoteListBean.getSupplierId() == filterSelectSupplierId) {
                        if (quality.contains(quoteListBean.getQuality())) {
                            viewHolder.llMiaobaoList.addView(addQuateView(quoteListBean, itemsBean.getStatus(), itemsBean));
                        }
                    }
                }

            }

            inquiryCreateBean.setViewHolderYima(viewHolder);
            llRightQuateList.addView(view);

            // Left column row: the item's name, a 1-based number and the quote count.
            final View viewBaojia = getLayoutInflater().inflate(R.layout.layout_inquiry_create_item_left_vthree_detail, null);
            final ViewHolderLeft viewHolderLeft = new ViewHolderLeft(viewBaojia);
            viewHolderLeft.tvInquiryName.setText(itemsBean.getName());
            viewHolderLeft.tvPosition.setText(String.valueOf(i + 1) + ".");
            // The number turns the primary colour once an item has any quotes, and grey otherwise.
            if (itemsBean.getBidList().size() > 0) {
                viewHolderLeft.tvPosition.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                viewHolderLeft.tvPosition.setTextColor(getResources().getColor(R.color.color666));
            }
            viewHolderLeft.ivClose.setVisibility(View.GONE);
            if (itemsBean.getBidList().size() != 0) {
                viewHolderLeft.tvMiaobaoNum.setText(itemsBean.getBidList().size() + "项");
            }
            // Tapping a left row clears the highlight from every pair, highlights this pair on
            // both sides and scrolls the right column to its block.
            viewHolderLeft.llRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                        if (inquiryCreateBeans.get(i).isSelect) {
                            inquiryCreateBeans.get(i).setSelect(false);
                            inquiryCreateBeans.get(i).getViewHolderYima().llChildRootView.setBackground(getResources().getDrawable(R.drawable.bg_inquiry_yima_normal));
                            inquiryCreateBeans.get(i).getViewHolderLeft().viewShowLeft.setVisibility(View.INVISIBLE);
                            inquiryCreateBeans.get(i).getViewHolderLeft().tvInquiryName.setTextColor(getResources().getColor(R.color.color333));
                            inquiryCreateBeans.get(i).getViewHolderLeft().llRootView.setBackgroundColor(getResources().getColor(R.color.corf5));
                        }
                    }
                    inquiryCreateBean.setSelect(true);
                    inquiryCreateBean.getViewHolderYima().llChildRootView.setBackground(getResources().getDrawable(R.drawable.bg_inquiry_yima));
                    inquiryCreateBean.getViewHolderLeft().viewShowLeft.setVisibility(View.VISIBLE);
                    inquiryCreateBean.getViewHolderLeft().tvInquiryName.setTextColor(getResources().getColor(R.color.accountText));
                    inquiryCreateBean.getViewHolderLeft().llRootView.setBackgroundColor(getResources().getColor(R.color.inquiry_create_quote_bg));
                    scrollRoot.scrollTo(inquiryCreateBean.getViewHolderYima().llRootView.getTop());
                }
            });
            // Tapping a right block highlights the pair the same way, without scrolling.
            viewHolder.llRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                        if (inquiryCreateBeans.get(i).isSelect) {
                            inquiryCreateBeans.get(i).setSelect(false);
                            inquiryCreateBeans.get(i).getViewHolderYima().llChildRootView.setBackground(getResources().getDrawable(R.drawable.bg_inquiry_yima_normal));
                            inquiryCreateBeans.get(i).getViewHolderLeft().viewShowLeft.setVisibility(View.INVISIBLE);
                            inquiryCreateBeans.get(i).getViewHolderLeft().tvInquiryName.setTextColor(getResources().getColor(R.color.color333));
                            inquiryCreateBeans.get(i).getViewHolderLeft().llRootView.setBackgroundColor(getResources().getColor(R.color.corf5));
                        }
                    }
                    inquiryCreateBean.setSelect(true);
                    inquiryCreateBean.getViewHolderYima().llChildRootView.setBackground(getResources().getDrawable(R.drawable.bg_inquiry_yima));
                    inquiryCreateBean.getViewHolderLeft().viewShowLeft.setVisibility(View.VISIBLE);
                    inquiryCreateBean.getViewHolderLeft().tvInquiryName.setTextColor(getResources().getColor(R.color.accountText));
                    inquiryCreateBean.getViewHolderLeft().llRootView.setBackgroundColor(getResources().getColor(R.color.inquiry_create_quote_bg));
                }
            });
            // The block header highlights the pair and, when the left row is fully outside the
            // visible area (getLocalVisibleRect returns false), scrolls the left column to it.
            viewHolder.llHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                        if (inquiryCreateBeans.get(i).isSelect) {
                            inquiryCreateBeans.get(i).setSelect(false);
                            inquiryCreateBeans.get(i).getViewHolderYima().llChildRootView.setBackground(getResources().getDrawable(R.drawable.bg_inquiry_yima_normal));
                            inquiryCreateBeans.get(i).getViewHolderLeft().viewShowLeft.setVisibility(View.INVISIBLE);
                            inquiryCreateBeans.get(i).getViewHolderLeft().tvInquiryName.setTextColor(getResources().getColor(R.color.color333));
                        }
                    }
                    inquiryCreateBean.setSelect(true);
                    inquiryCreateBean.getViewHolderYima().llChildRootView.setBackground(getResources().getDrawable(R.drawable.bg_inquiry_yima));
                    inquiryCreateBean.getViewHolderLeft().viewShowLeft.setVisibility(View.VISIBLE);
                    inquiryCreateBean.getViewHolderLeft().tvInquiryName.setTextColor(getResources().getColor(R.color.accountText));
                    Rect scrollBounds = new Rect();
                    myScrollview.getHitRect(scrollBounds);
                    if (!inquiryCreateBean.getViewHolderLeft().llRootView.getLocalVisibleRect(scrollBounds)) {
                        myScrollview.scrollTo(0, inquiryCreateBean.getViewHolderLeft().llRootView.getTop());
                    }
                }
            });
            llLeftInquiryList.addView(viewBaojia);
            inquiryCreateBean.setViewHolderLeft(viewHolderLeft);
            inquiryCreateBeans.add(inquiryCreateBean);
        }
        // true also sets the select-all box from the bids now visible.
        subPrice(true);

    }

    /**
     * Builds one quote card. In-stock bids get the full card with price, tick box and product
     * link; out-of-stock bids get a short card with only the supplier, call and chat.
     */
    private View addQuateView(final InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean imdQuoteListBean, String status, final InquiryProductDetailVTwoVO.DataBean.ItemsBean itemsBean) {
        if (!imdQuoteListBean.isOutStockQuote()) {
            final View view = getLayoutInflater().inflate(R.layout.layout_inquiry_detail_item_miaobao_vthree, null);
            final ViewHolderMiaoBao viewHolderMiaoBao = new ViewHolderMiaoBao(view);
            viewHolderMiaoBao.tvQualityName.setText(Html.fromHtml("<strong>" + imdQuoteListBean.getQualityText() + "</strong>" + "/" + imdQuoteListBean.getBrandName()));
            //是否立即报价
            if (imdQuoteListBean.isImmediatelyQuote()) {
                viewHolderMiaoBao.ivShishiImg.setVisibility(View.GONE);
            } else {
                viewHolderMiaoBao.ivShishiImg.setVisibility(View.VISIBLE);
            }
            //是否预定，配货周期
            if (imdQuoteListBean.isReserve()) {
                viewHolderMiaoBao.tvYuding.setText("预定" + imdQuoteListBean.getSupplyInfo());
            } else {
                viewHolderMiaoBao.tvYuding.setText(imdQuoteListBean.getSupplyInfo());
            }
            if (imdQuoteListBean.isReserve()) {
                viewHolderMiaoBao.tvYuding.setBackgroundResource(R.drawable.shape_product_yuding);
            } else {
                viewHolderMiaoBao.tvYuding.setBackgroundResource(R.drawable.shape_product_xianhuo);
            }
            viewHolderMiaoBao.tvWarrantyName.setText(imdQuoteListBean.getWarrantyName());
            if (imdQuoteListBean.isMinPrice()) {
                viewHolderMiaoBao.ivZuiyou.setVisibility(View.VISIBLE);
            } else {
                viewHolderMiaoBao.ivZuiyou.setVisibility(View.GONE);
            }

            // The price follows invoiceType, so switching invoices and redrawing changes every
            // card.
            if (invoiceType.equals("none")) {
                viewHolderMiaoBao.tvProductPrice.setText(String.format(priceStr, imdQuoteListBean.getPrice()));
            } else if (invoiceType.equals("simple")) {
                viewHolderMiaoBao.tvProductPrice.setText(String.format(priceStr, imdQuoteListBean.getPrice_simple()));
            } else if (invoiceType.equals("particular")) {
                viewHolderMiaoBao.tvProductPrice.setText(String.format(priceStr, imdQuoteListBean.getPrice_particular()));
            }
            if (imdQuoteListBean.getIsOrdered() == 1) {
                viewHolderMiaoBao.ivHasBuy.setVisibility(View.VISIBLE);
            } else {
                viewHolderMiaoBao.ivHasBuy.setVisibility(View.GONE);
            }
            viewHolderMiaoBao.tvSupplierName.setText(imdQuoteListBean.getSupplierName());

            //过期询价的报价命，或者是 取消的询价单的报价单项不能选中
            if (imdQuoteListBean.isExpired() || status.equals("cancelled")) {
                viewHolderMiaoBao.selectCheckBox.setVisibility(View.INVISIBLE);
            } else {
                viewHolderMiaoBao.selectCheckBox.setVisibility(View.VISIBLE);
                if (imdQuoteListBean.isAddCar()) {
                    viewHolderMiaoBao.selectCheckBox.setChecked(true);
                } else {
                    viewHolderMiaoBao.selectCheckBox.setChecked(false);
                }
                // The box toggles itself, and flipping the bean keeps the two in step;
                // subPrice(true) then updates the totals and the select-all box.
                viewHolderMiaoBao.selectCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imdQuoteListBean.setAddCar(!imdQuoteListBean.isAddCar());
                        subPrice(true);
                    }
                });
            }
            viewHolderMiaoBao.tvPlatformWarrantyName.setText(imdQuoteListBean.getPlatformWarrantyName());
            if (TextUtils.isEmpty(imdQuoteListBean.getPlatformWarrantyName())) {
                viewHolderMiaoBao.tvPlatformWarrantyName.setVisibility(View.GONE);
            } else {
                viewHolderMiaoBao.tvPlatformWarrantyName.setVisibility(View.VISIBLE);
            }
            // One contact dials directly, several open a chooser of "name  phone", and none shows
            // a toast. Chooser entries with an empty phone do nothing.
            viewHolderMiaoBao.ivCallSupplier.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imdQuoteListBean.getPhoneList().size() != 0 && imdQuoteListBean.getPhoneList().size() == 1) {
                        String tel = imdQuoteListBean.getPhoneList().get(0).getUserTel();
                        String name = imdQuoteListBean.getPhoneList().get(0).getUsername();
                        callToSuplier(tel, name);
                    } else if (imdQuoteListBean.getPhoneList().size() != 0) {//弹框显示
                        String[] items = new String[imdQuoteListBean.getPhoneList().size()];
                        for (int i = 0; i < imdQuoteListBean.getPhoneList().size(); i++) {
                            items[i] = imdQuoteListBean.getPhoneList().get(i).getUsername() + "  " + imdQuoteListBean.getPhoneList().get(i).getUserTel();
                        }
                        new AlertDialog.Builder(context).setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!TextUtils.isEmpty(imdQuoteListBean.getPhoneList().get(which).getUserTel())) {
                                    callToSuplier(imdQuoteListBean.getPhoneList().get(which).getUserTel(), imdQuoteListBean.getPhoneList().get(which).getUsername());
                                }
                            }
                        }).create().show();
                    } else {
                        Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // One chat user opens the chat straight away with the product card. The note text
            // joins the group or part name with the OEM, e.g. a group name and OEM "123" give the
            // name, a space, then "123".
            viewHolderMiaoBao.ivChatSupplier.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imdQuoteListBean.getImUserList().size() != 0 && imdQuoteListBean.getImUserList().size() == 1) {
                        String quote = "";
                        if (!TextUtils.isEmpty(itemsBean.getPartGroupName())) {
                            quote += itemsBean.getPartGroupName() + " ";
                        } else if (!TextUtils.isEmpty(itemsBean.getPartName())) {
                            quote += itemsBean.getPartName() + " ";
                        }
                        if (!TextUtils.isEmpty(itemsBean.getOem())) {
                            quote += itemsBean.getOem();
                        }
                        toChat(imdQuoteListBean.isOutStockQuote(), imdQuoteListBean.getImUserList().get(0).getUsername(), true, imdQuoteListBean.getName(), String.valueOf(imdQuoteListBean.getProductId()), String.valueOf(imdQuoteListBean.getPrice()), imdQuoteListBean.getImage(), quote, imdQuoteListBean.getProductUrl());
                    } else if (imdQuoteListBean.getImUserList().size() != 0) {//弹框显示
                        String[] items = new String[imdQuoteListBean.getImUserList().size()];
                        for (int i = 0; i < imdQuoteListBean.getImUserList().size(); i++) {
                            items[i] = imdQuoteListBean.getImUserList().get(i).getUsername() + "  " + imdQuoteListBean.getImUserList().get(i).getSupplierUsername();
                        }
                        new AlertDialog.Builder(context).setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String quote = "";
                                // In the chooser path the part name is tried before the group
                                // name.
                                if (!TextUtils.isEmpty(itemsBean.getPartName())) {
                                    quote += itemsBean.getPartName() + " ";
                                } else if (!TextUtils.isEmpty(itemsBean.getPartGroupName())) {
                                    quote += itemsBean.getPartGroupName() + " ";
                                }
                                if (!TextUtils.isEmpty(itemsBean.getOem())) {
                                    quote += itemsBean.getOem();
                                }
                                toChat(imdQuoteListBean.isOutStockQuote(), imdQuoteListBean.getImUserList().get(which).getUsername(), true, imdQuoteListBean.getName(), String.valueOf(imdQuoteListBean.getProductId()), String.valueOf(imdQuoteListBean.getPrice()), imdQuoteListBean.getImage(), quote, imdQuoteListBean.getProductUrl());
                            }
                        }).create().show();
                    } else {
                        Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            viewHolderMiaoBao.tvPartName.setText(imdQuoteListBean.getName());
            viewHolderMiaoBao.tvPartName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("goodsID", String.valueOf(imdQuoteListBean.getProductId()));
                    startActivity(intent);
                }
            });
            viewHolderMiaoBao.tvPartNote.setText(imdQuoteListBean.getRemark());
            // Long-press shows the full remark. Returning false leaves the event unconsumed, so a
            // normal click may still follow.
            viewHolderMiaoBao.tvPartNote.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(context, imdQuoteListBean.getRemark(), Toast.LENGTH_LONG).show();
                    return false;
                }
            });
            return view;
        } else {
            // Out-of-stock card: no price, no tick box and no product link. Call and chat work the
            // same as on the full card.
            final View view = getLayoutInflater().inflate(R.layout.layout_inquiry_detail_item_outstock_miaobao_vthree, null);
            final ViewHolderOutStock viewHolderOutStock = new ViewHolderOutStock(view);
            viewHolderOutStock.tvSupplierName.setText(imdQuoteListBean.getSupplierName());
            viewHolderOutStock.ivCallSupplier.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imdQuoteListBean.getPhoneList().size() != 0 && imdQuoteListBean.getPhoneList().size() == 1) {
                        String tel = imdQuoteListBean.getPhoneList().get(0).getUserTel();
                        String name = imdQuoteListBean.getPhoneList().get(0).getUsername();
                        callToSuplier(tel, name);
                    } else if (imdQuoteListBean.getPhoneList().size() != 0) {//弹框显示
                        String[] items = new String[imdQuoteListBean.getPhoneList().size()];
                        for (int i = 0; i < imdQuoteListBean.getPhoneList().size(); i++) {
                            items[i] = imdQuoteListBean.getPhoneList().get(i).getUsername() + "  " + imdQuoteListBean.getPhoneList().get(i).getUserTel();
                        }
                        new AlertDialog.Builder(context).setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!TextUtils.isEmpty(imdQuoteListBean.getPhoneList().get(which).getUserTel())) {
                                    callToSuplier(imdQuoteListBean.getPhoneList().get(which).getUserTel(), imdQuoteListBean.getPhoneList().get(which).getUsername());
                                }
                            }
                        }).create().show();
                    } else {
                        Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            viewHolderOutStock.ivChatSupplier.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imdQuoteListBean.getImUserList().size() != 0 && imdQuoteListBean.getImUserList().size() == 1) {
                        String quote = "";
                        if (!TextUtils.isEmpty(itemsBean.getPartGroupName())) {
                            quote += itemsBean.getPartGroupName() + " ";
                        } else if (!TextUtils.isEmpty(itemsBean.getPartName())) {
                            quote += itemsBean.getPartName() + " ";
                        }
                        if (!TextUtils.isEmpty(itemsBean.getOem())) {
                            quote += itemsBean.getOem();
                        }
                        toChat(imdQuoteListBean.isOutStockQuote(), imdQuoteListBean.getImUserList().get(0).getUsername(), true, imdQuoteListBean.getName(), String.valueOf(imdQuoteListBean.getProductId()), String.valueOf(imdQuoteListBean.getPrice()), imdQuoteListBean.getImage(), quote, imdQuoteListBean.getProductUrl());
                    } else if (imdQuoteListBean.getImUserList().size() != 0) {//弹框显示
                        String[] items = new String[imdQuoteListBean.getImUserList().size()];
                        for (int i = 0; i < imdQuoteListBean.getImUserList().size(); i++) {
                            items[i] = imdQuoteListBean.getImUserList().get(i).getUsername() + "  " + imdQuoteListBean.getImUserList().get(i).getSupplierUsername();
                        }
                        new AlertDialog.Builder(context).setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String quote = "";
                                if (!TextUtils.isEmpty(itemsBean.getPartName())) {
                                    quote += itemsBean.getPartName() + " ";
                                } else if (!TextUtils.isEmpty(itemsBean.getPartGroupName())) {
                                    quote += itemsBean.getPartGroupName() + " ";
                                }
                                if (!TextUtils.isEmpty(itemsBean.getOem())) {
                                    quote += itemsBean.getOem();
                                }
                                toChat(imdQuoteListBean.isOutStockQuote(), imdQuoteListBean.getImUserList().get(which).getUsername(), true, imdQuoteListBean.getName(), String.valueOf(imdQuoteListBean.getProductId()), String.valueOf(imdQuoteListBean.getPrice()), imdQuoteListBean.getImage(), quote, imdQuoteListBean.getProductUrl());
                            }
                        }).create().show();
                    } else {
                        Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return view;
        }
    }

    /**
     * Out-of-stock quotes open a plain chat. Otherwise the chat carries a product card, either
     * directly when showProduct is set or through getEaseAccount, which opens the same product
     * chat.
     */
    private void toChat(boolean isOutStockQuote, String userName, boolean showProduct, String name, String productId, String price, String image, String remark, String productUrl) {
        if (isOutStockQuote) {
            MyChatActivity.navToChat(context, userName);
        } else {
            if (showProduct) {
                MyChatActivity.navToChatWithProduct(context, userName, name, productId, price, image, remark, productUrl);
            } else {
                getEaseAccount(userName, isOutStockQuote, name, productId, price, image, remark, productUrl);
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    private void callToSuplier(String tel, String name) {
        Intent intent_call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        startActivity(intent_call);
    }

    private void getEaseAccount(final String userName, final boolean isOutStockQuote, final String name, final String productId, final String price, final String image, final String remark, final String productUrl) {
        MyChatActivity.navToChatWithProduct(context, userName, name, productId, price, image, remark, productUrl);
    }

    /**
     * 计算价格
     *
     * @param checkState 是否同步全选框的选中状态
     */
    private void subPrice(boolean checkState) {
        List<String> qualityStrs = new ArrayList<String>();
        for (int i = 0; i < qualityData.size(); i++) {
            if (qualityData.get(i).isChecked()) {
                qualityStrs.add(qualityData.get(i).getName());
            }
        }

        double sumPrice = 0;
        int totalCount = 0;
        boolean checkAll = true;
        for (int i = 0; i < getImdQuoteList.size(); i++) {
            for (int j = 0; j < getImdQuoteList.get(i).getBidList().size(); j++) {
                //过期询价的报价命，或者是 取消的询价单的报价单项不能选中, 不管是否是立即报价
                if (!getImdQuoteList.get(i).getBidList().get(j).isExpired() && !getImdQuoteList.get(i).getBidList().get(j).isOutStockQuote() && !getImdQuoteList.get(i).getStatus().equals("cancelled")) {
                    if (filterType == 0) {
                        if (qualityStrs.contains(getImdQuoteList.get(i).getBidList().get(j).getQuality())) {
                            if (getImdQuoteList.get(i).getBidList().get(j).isAddCar()) {
                                if (invoiceType.equals("none")) {
                                    sumPrice += getImdQuoteList.get(i).getBidList().get(j).getPrice();
                                } else if (invoiceType.equals("simple")) {
                                    sumPrice += getImdQuoteList.get(i).getBidList().get(j).getPrice_simple();
                                } else if (invoiceType.equals("particular")) {
                                    sumPrice += getImdQuoteList.get(i).getBidList().get(j).getPrice_particular();
                                }
                                totalCount += 1;
                            } else {
                                checkAll = false;
                            }

                        }
                    } else if (filterType == 1) {
                        if (getImdQuoteList.get(i).getBidList().get(j).isMinPrice()) {
                            if (qualityStrs.contains(getImdQuoteList.get(i).getBidList().get(j).getQuality())) {
                                if (getImdQuoteList.get(i).getBidList().get(j).isAddCar()) {
                                    if (invoiceType.equals("none")) {
                                        sumPrice += getImdQuoteList.get(i).getBidList().get(j).getPrice();
                                    } else if (invoiceType.equals("simple")) {
                                        sumPrice += getImdQuoteList.get(i).getBidList().get(j).getPrice_simple();
                                    } else if (invoiceType.equals("particular")) {
                                        sumPrice += getImdQuoteList.get(i).getBidList().get(j).getPrice_particular();
                                    }
                                    totalCount += 1;
                                } else {
                                    checkAll = false;
                                }

                            }
                        }
                    } else if (filterType == 2) {
                        if (getImdQuoteList.get(i).getBidList().get(j).getSupplierId() == filterSelectSupplierId) {
                            if (qualityStrs.contains(getImdQuoteList.get(i).getBidList().get(j).getQuality())) {
                                if (getImdQuoteList.get(i).getBidList().get(j).isAddCar()) {
                                    if (invoiceType.equals("none")) {
                                        sumPrice += getImdQuoteList.get(i).getBidList().get(j).getPrice();
                                    } else if (invoiceType.equals("simple")) {
                                        sumPrice += getImdQuoteList.get(i).getBidList().get(j).getPrice_simple();
                                    } else if (invoiceType.equals("particular")) {
                                        sumPrice += getImdQuoteList.get(i).getBidList().get(j).getPrice_particular();
                                    }
                                    totalCount += 1;
                                } else {
                                    checkAll = false;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Select-all is checked only when at least one bid is eligible and every eligible bid is
        // ticked; with nothing eligible it stays unchecked.
        if (checkState) {
            if (totalCount != 0 && checkAll) {
                selectCheckBox.setChecked(true);
            } else {
                selectCheckBox.setChecked(false);
            }
        }

        // The same totals go to the bottom bar and the buy panel header, keeping the two in
        // agreement.
        tvShowPrice.setText(Html.fromHtml(String.format(priceShow, totalCount, df.format(sumPrice))));
        tv_clean_car.setText(Html.fromHtml(String.format(priceShow, totalCount, df.format(sumPrice))));
    }

    /**
     * Filter tab clicks. Tapping the active tab does nothing, while switching tabs clears ticks
     * and the supplier selection. The supplier tab only highlights itself and toggles its popup;
     * the filter itself changes when a supplier is picked in that popup.
     */
    class HeaderOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_all_baojia://全部报价
                    if (!tvAllBaojia.isSelected()) {
                        tvAllBaojia.setSelected(true);
                        tvOptimal.setSelected(false);
                        tvBySupplier.setSelected(false);
                        ivBySupplier.setImageResource(R.drawable.icon_baojia_icon_xialajiao);
                        tvBySupplier.setText("供应商筛选");
                        filterType = 0;
                        addItem(true);
                        for (int i = 0; i < supplierInfos.size(); i++) {
                            if (supplierInfos.get(i).isSelect()) {
                                supplierInfos.get(i).setSelect(false);
                            }
                        }
                        if (inquiryProductDetailVTwoSupplierAdapter != null) {
                            inquiryProductDetailVTwoSupplierAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case R.id.tv_optimal://最优报价
                    if (!tvOptimal.isSelected()) {
                        tvAllBaojia.setSelected(false);
                        tvOptimal.setSelected(true);
                        tvBySupplier.setSelected(false);
                        ivBySupplier.setImageResource(R.drawable.icon_baojia_icon_xialajiao);
                        tvBySupplier.setText("供应商筛选");
                        filterType = 1;
                        addItem(true);
                        for (int i = 0; i < supplierInfos.size(); i++) {
                            if (supplierInfos.get(i).isSelect()) {
                                supplierInfos.get(i).setSelect(false);
                            }
                        }
                        if (inquiryProductDetailVTwoSupplierAdapter != null) {
                            inquiryProductDetailVTwoSupplierAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case R.id.rl_by_supplier://供应商筛选
                    tvAllBaojia.setSelected(false);
                    tvOptimal.setSelected(false);
                    tvBySupplier.setSelected(true);
                    ivBySupplier.setImageResource(R.drawable.icon_baojia_icon_xialajiao_bai);
                    if (supplierpopupWindow != null && supplierpopupWindow.isShowing()) {
                        supplierpopupWindow.dismiss();
                    } else {
                        // The popup opens only after a detail load has built it and only when
                        // there are suppliers to list.
                        if (supplierpopupWindow != null && supplierInfos.size() != 0) {
                            supplierpopupWindow.showAsDropDown(rlBySupplier, 0, 0);
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Handles the more button and each entry of the more-menu popup.
     */
    class PopWinOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.moreBtn:
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAsDropDown(moreBtn, 0, 0);
                    }
                    break;
                case R.id.toHomeBtn:
                    // Goes to the main screen with the "cart" extra and finishes this screen.
                    Intent homeIntent = new Intent(InquiryProductDetailVThreeActivity.this, MainActivity.class);
                    homeIntent.putExtra("cart", 101);
                    startActivity(homeIntent);
                    finish();
                    break;
                case R.id.toMessageBtn:
                    // Hides the unread dot before opening messages.
                    noticeImg.setVisibility(View.INVISIBLE);
                    Intent messageIntent = new Intent(InquiryProductDetailVThreeActivity.this, MessageActivity.class);
                    messageIntent.putExtra("status", ConstUtil.hxStatus);
                    startActivity(messageIntent);
                    break;
                // Shares the quote sheet for the ticked bids as comma-joined ids with a trailing
                // comma, e.g. "7,9,", or an empty string when none are ticked.
                case R.id.toBaojiadanShare:
                    popupWindow.dismiss();
                    String selectId = "";
                    for (int i = 0; i < getImdQuoteList.size(); i++) {
                        for (int j = 0; j < getImdQuoteList.get(i).getBidList().size(); j++) {
                            if (getImdQuoteList.get(i).getBidList().get(j).isAddCar()) {
                                selectId += getImdQuoteList.get(i).getBidList().get(j).getId() + ",";
                            }
                        }
                    }
                    Intent baojiadanShareIntent = new Intent(InquiryProductDetailVThreeActivity.this, InquiryOwnerBaojiadanShareActivity.class);
                    baojiadanShareIntent.putExtra("inquiryId", inquiryId);
                    baojiadanShareIntent.putExtra("type", "inquiry");
                    baojiadanShareIntent.putExtra("selectId", selectId);
                    startActivity(baojiadanShareIntent);
                    break;
                case R.id.toInquiryShare:
                    Intent inquiryShareIntent = new Intent(InquiryProductDetailVThreeActivity.this, InquiryOwnerXunhuoShareActivity.class);
                    inquiryShareIntent.putExtra("inquiryId", inquiryId);
                    startActivity(inquiryShareIntent);
                    break;
                // Whole-inquiry cancellation needs a loaded detail and a status other than closed,
                // and it asks for confirmation first.
                case R.id.toCancelInquiry:
                    popupWindow.dismiss();
                    if (data == null) {
                        break;
                    }
                    //已经结束的询价单不能取消询价单
                    if (!TextUtils.equals(data.getData().getStatusX(), "closed")) {
                        CustomMyDialog.Builder builder = new CustomMyDialog.Builder(InquiryProductDetailVThreeActivity.this);
                        builder.setMessage("确定取消整单的询货？");
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                cancelInquiryAll();
                            }
                        });
                        builder.create().show();
                    } else {
                        showToast("当前询价单已结束");
                    }
                    break;
                // Adding items needs a loaded detail and a status other than closed.
                case R.id.toAddInquiry:
                    popupWindow.dismiss();
                    if (data == null) {
                        break;
                    }
                    //已经结束的询价单不能添加询价项
                    if (!TextUtils.equals(data.getData().getStatusX(), "closed")) {
                        Intent intent = new Intent(InquiryProductDetailVThreeActivity.this, InquiryProductDetailAddItemVTwoActivity.class);
                        intent.putExtra("inquiryId", inquiryId);
                        startActivity(intent);
                    } else {
                        showToast("当前询价单已结束");
                    }
                    break;
            }
        }
    }

    /**
     * Plays one voice file and animates the given icon. It shares the activity's MediaPlayer, so a
     * second tap while playing stops playback instead of starting again.
     */
    protected class Audio {
        private boolean isFrist = true;
        private ImageView mAudioIV;
        private String mAudioPath;
        private boolean mOthers;

        protected Audio(ImageView audioIV, String audioPath, boolean others) {
            mAudioIV = audioIV;
            mAudioPath = audioPath;
            mOthers = others;
        }

        private void play() {
            if (TextUtils.isEmpty(mAudioPath)){
                return;
            }
            // Runs once per instance: an http path is swapped for its cached local copy under
            // velrotia/audio when that file exists.
            if (isFrist){
                if (mAudioPath.startsWith("http")){
                    Md5FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();
                    String videoName = md5FileNameGenerator.generate(mAudioPath);
                    File audioFile = new File(Environment.getExternalStorageDirectory(), "velrotia/audio/"+videoName);
                    if (audioFile.exists()){
                        mAudioPath = audioFile.getPath();
                    }
                }
                isFrist = false;
            }
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            try {
                // Toggle behaviour: when playing, stop and restore the still icon; otherwise start
                // the icon animation and play.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    ((AnimationDrawable)mAudioIV.getDrawable()).stop();
                    mAudioIV.setImageResource(R.drawable.icon_shengyin_c);
                } else {
                    mAudioIV.setImageResource(R.drawable.btn_play_audio_animation_new);
                    ((AnimationDrawable)mAudioIV.getDrawable()).start();
                    // Completion and error both stop the animation and restore the still icon. The
                    // error listener returns false, so the player reports completion as well.
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            ((AnimationDrawable)mAudioIV.getDrawable()).stop();
                            mAudioIV.setImageResource(R.drawable.icon_shengyin_c);
                        }
                    });
                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            ((AnimationDrawable)mAudioIV.getDrawable()).stop();
                            mAudioIV.setImageResource(R.drawable.icon_shengyin_c);
                            return false;
                        }
                    });
                    // reset returns the shared player to its idle state, the only state in which
                    // setDataSource is allowed.
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(mAudioPath);
                    // prepare blocks until the source is ready, and start follows immediately.
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Measures the file's length and rounds it half-up to whole seconds, with a minimum of 1. For
     * example, 800 ms gives 1", 2400 ms gives 2", 2600 ms gives 3" and 3000 ms gives 3". The
     * temporary player is released afterwards.
     */
    private String getAudioTime(String audioPath) {
        MediaPlayer player = MediaPlayer.create(context, Uri.parse(audioPath));
        long duration = player.getDuration();
        String result;
        if (duration < 1 * 1000) {
            result = "1\"";
        } else {
            long mod = duration % 1000;
            if (mod == 0) {
                result = String.valueOf(duration / 1000) + "\"";
            } else if (mod >= 500) {
                result = (duration / 1000 + 1) + "\"";
            } else {
                result = duration / 1000 + "\"";
            }
        }

        getResources().getString(R.string.record_time);

        player.release();
        return String.format(result);
    }

    /**
     * Runs on the voice worker thread. The file is downloaded only when no file of that name
     * exists under velrotia/audio on external storage, creating the folder when needed, and the
     * local path is returned either way.
     */
    public String getFileAudio(String path, String videoName) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "velrotia/audio/"+videoName);
        // Only existence is checked, so a partly written file is removed when the download fails.
        if (!file.exists()){
            File file1 = new File(Environment.getExternalStorageDirectory(), "velrotia/audio/");
            if (!file1.exists()) {
                file1.mkdirs();
            }
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connection has a 5 second timeout; reads may wait longer.
            conn.setConnectTimeout(5 * 1000);
            conn.getContentLength();
            InputStream is = conn.getInputStream();
            FileOutputStream output = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            // Copies the stream in 1024-byte chunks until read returns -1 at the end of the
            // stream.
            byte[] buffer = new byte[1024];
            int len = 0;
            try {
                while ((len = bis.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
            } catch (Exception e) {
                output.close();
                file.delete();
                throw e;
            }
            output.close();
            bis.close();
            is.close();
        }
        return file.getPath();
    }

    /**
     * Otto delivers this when an item has been added to the inquiry elsewhere, and the detail
     * reloads. Delivery depends on the registration made in onCreate.
     */
    @Subscribe
    public void onInquiryProductDetailItemAdd(InquiryProductDetailItemAddEvent inquiryProductDetailItemAddEvent){
        initData();
    }

    /**
     * Views of one left-column row, bound by ButterKnife from the inflated row.
     */
    static class ViewHolderLeft {
        @Bind(R.id.tv_position)
        TextView tvPosition;
        @Bind(R.id.view_show_left)
        View viewShowLeft;
        @Bind(R.id.iv_close)
        ImageView ivClose;
        @Bind(R.id.tv_inquiry_name)
        TextView tvInquiryName;
        @Bind(R.id.tv_miaobao_num)
        TextView tvMiaobaoNum;
        @Bind(R.id.ll_root_view)
        LinearLayout llRootView;
        @Bind(R.id.rl_title_layout)
        RelativeLayout rlTitleLayout;

        ViewHolderLeft(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Views of one right-column item block. rootView is a swipe layout whose menu holds the cancel
     * buttons; smoothExpand slides it open.
     */
    static class ViewHolderYima {
        @Bind(R.id.ll_root_view)
        LinearLayout llRootView;
        @Bind(R.id.ll_head_view)
        LinearLayout llHeadView;
        @Bind(R.id.tv_part_name)
        TextView tvPartName;
        @Bind(R.id.btnDelete)
        Button btnDelete;
        @Bind(R.id.tv_part_oem)
        TextView tvPartOem;
        @Bind(R.id.jiemapeijianText)
        TextView jiemapeijianText;
        @Bind(R.id.imageOne)
        ImageView imageOne;
        @Bind(R.id.deleteImageBtnOne)
        ImageButton deleteImageBtnOne;
        @Bind(R.id.imgLayout)
        RelativeLayout imgLayout;
        @Bind(R.id.moreItemLayout)
        LinearLayout moreItemLayout;
        @Bind(R.id.ssssPriceText)
        TextView ssssPriceText;
        @Bind(R.id.singleItemLayout)
        LinearLayout singleItemLayout;
        @Bind(R.id.ll_child_root_view)
        LinearLayout llChildRootView;
        @Bind(R.id.ll_miaobao_list)
        LinearLayout llMiaobaoList;
        @Bind(R.id.rootView)
        SwipeMenuLayout rootView;
        @Bind(R.id.btnHasDelete)
        Button btnHasDelete;
        @Bind(R.id.iv_cancel_img)
        ImageView ivCancelImg;

        ViewHolderYima(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Views of a full in-stock quote card.
     */
    static class ViewHolderMiaoBao {
        @Bind(R.id.tv_quality_name)
        TextView tvQualityName;
        @Bind(R.id.iv_shishi_img)
        ImageView ivShishiImg;
        @Bind(R.id.tv_yuding)
        TextView tvYuding;
        @Bind(R.id.iv_zuiyou)
        ImageView ivZuiyou;
        @Bind(R.id.tv_part_name)
        TextView tvPartName;
        @Bind(R.id.tv_part_note)
        TextView tvPartNote;
        @Bind(R.id.tv_platform_warranty_name)
        TextView tvPlatformWarrantyName;
        @Bind(R.id.tv_warranty_name)
        TextView tvWarrantyName;
        @Bind(R.id.selectCheckBox)
        CheckBox selectCheckBox;
        @Bind(R.id.tv_product_price)
        TextView tvProductPrice;
        @Bind(R.id.iv_has_buy)
        ImageView ivHasBuy;
        @Bind(R.id.tv_supplier_name)
        TextView tvSupplierName;
        @Bind(R.id.iv_chat_supplier)
        ImageView ivChatSupplier;
        @Bind(R.id.iv_call_supplier)
        ImageView ivCallSupplier;

        ViewHolderMiaoBao(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Views of the short out-of-stock quote card.
     */
    static class ViewHolderOutStock {
        @Bind(R.id.tv_supplier_name)
        TextView tvSupplierName;
        @Bind(R.id.iv_chat_supplier)
        ImageView ivChatSupplier;
        @Bind(R.id.iv_call_supplier)
        ImageView ivCallSupplier;

        ViewHolderOutStock(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds one item's left and right view holders and whether the pair is highlighted; the click
     * handlers in addItem use it to clear and set highlights on both sides.
     */
    private class InquiryCreateBean {
        private InquiryTranslateDataVO inquiryTranslateDataVO;
        private InquiryTranslateDataVO.TranslateResultListBean translateResultListBean;
        private ViewHolderYima viewHolderYima;
        private List<InquiryQuoteVO.DataBean> quoteList;
        private boolean isSelect;
        private ViewHolderLeft viewHolderLeft;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public ViewHolderLeft getViewHolderLeft() {
            return viewHolderLeft;
        }

        public void setViewHolderLeft(ViewHolderLeft viewHolderLeft) {
            this.viewHolderLeft = viewHolderLeft;
        }

        public List<InquiryQuoteVO.DataBean> getQuoteList() {
            return quoteList;
        }

        public void setQuoteList(List<InquiryQuoteVO.DataBean> quoteList) {
            this.quoteList = quoteList;
        }

        public ViewHolderYima getViewHolderYima() {
            return viewHolderYima;
        }

        public void setViewHolderYima(ViewHolderYima viewHolderYima) {
            this.viewHolderYima = viewHolderYima;
        }

        public InquiryTranslateDataVO getInquiryTranslateDataVO() {
            return inquiryTranslateDataVO;
        }

        public void setInquiryTranslateDataVO(InquiryTranslateDataVO inquiryTranslateDataVO) {
            this.inquiryTranslateDataVO = inquiryTranslateDataVO;
        }

        public InquiryTranslateDataVO.TranslateResultListBean getTranslateResultListBean() {
            return translateResultListBean;
        }

        public void setTranslateResultListBean(InquiryTranslateDataVO.TranslateResultListBean translateResultListBean) {
            this.translateResultListBean = translateResultListBean;
        }
    }
}
