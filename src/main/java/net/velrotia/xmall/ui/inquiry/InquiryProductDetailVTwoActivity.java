/*
 * Shows one parts inquiry, loaded by the id in the launching intent, as a header of inquiry facts
 * above a list of requested parts that each carry supplier bids, and lets the user filter bids,
 * tick them, add them to the cart or buy them at once. initUI wires the views and adapters and
 * must run before initData, whose response passes through updataData into the header and into
 * getImdQuoteList, the list the main adapter shows. updataData then starts a second detail request
 * through initDataFilter, which replaces that list with the response's items pruned by the chosen
 * filter. Ticked bids either go straight to the cart endpoint or first become InquiryCarTemBean
 * rows in a slide-up panel whose quantities can be edited before purchase, and cart replies
 * refresh the count badge. Per-bid actions arrive as bus events carrying an item index and a bid
 * position into data, so data and getImdQuoteList must describe the same items in the same order.
 */
package net.velrotia.xmall.ui.inquiry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.squareup.otto.Subscribe;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryProductDetailCarAdapter;
import net.velrotia.xmall.adapter.InquiryProductDetailVTwoAdapter;
import net.velrotia.xmall.adapter.InquiryProductDetailVTwoSupplierAdapter;
import net.velrotia.xmall.bean.InquiryCarTemBean;
import net.velrotia.xmall.constants.ConstUtil;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryCarNumEditEvent;
import net.velrotia.xmall.otto.event.InquiryCreateEvent;
import net.velrotia.xmall.otto.event.InquiryProductDetailCallAndChatEvent;
import net.velrotia.xmall.otto.event.InquiryProductDetailItemAddEvent;
import net.velrotia.xmall.otto.event.InquiryProductReCreateEvent;
import net.velrotia.xmall.otto.event.NewMessageEvent;
import net.velrotia.xmall.otto.event.SettlementBuyEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.ImagePagerActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.mall.CarVTwoActivity;
import net.velrotia.xmall.ui.mall.SettlementActivity;
import net.velrotia.xmall.ui.message.MessageActivity;
import net.velrotia.xmall.util.EaseAccountCallBack;
import net.velrotia.xmall.util.EaseAccountCheckUtil;
import net.velrotia.xmall.util.FastClickUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.TencentMessageNumUtil;
import net.velrotia.xmall.view.CustomMyDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.CarVO;
import net.velrotia.xmall.vo.EaseAccountVO;
import net.velrotia.xmall.vo.InquiryGetPrice;
import net.velrotia.xmall.vo.InquiryProductAddCarVO;
import net.velrotia.xmall.vo.InquiryProductAddCarsVO;
import net.velrotia.xmall.vo.InquiryProductDetailVTwoVO;
import net.velrotia.xmall.vo.InquiryShiwuVO;
import net.velrotia.xmall.vo.InquiryZhuangpeiVO;
import net.velrotia.xmall.vo.InquirymatchSupplierListVO;
import net.velrotia.xmall.vo.OrderCreateRushVO;
import net.velrotia.xmall.vo.VinSearchResultVTwoVO;

/**
 * 询单详情    第二版
 */
public class InquiryProductDetailVTwoActivity extends BaseActivity {
    /**
     * Passed as the flag of each RestRequest built here, so every request of this screen carries
     * the same tag.
     */
    private static final String TAG = InquiryProductDetailVTwoActivity.class.getSimpleName();

    /**
     * Read from the "inquiryId" intent extra in initUI and inserted into the detail, cancel,
     * invoice and re-inquiry URLs; it stays null if the extra is absent.
     */
    private String inquiryId;

    /**
     * Holds the views of the list header inflated in initUI; most of updataData writes into it.
     */
    public ViewHolder viewHolder;
    /**
     * Backed by getImdQuoteList, which is only ever changed in place with clear and addAll so that
     * this adapter keeps seeing the current items.
     */
    private InquiryProductDetailVTwoAdapter inquiryProductDetailVTwoAdapter;
    /**
     * Backed by inquiryCarTemBeanList; created once in initUI, and addCar creates it again only if
     * it is still null.
     */
    private InquiryProductDetailCarAdapter inquiryProductDetailCarAdapter;
    /**
     * Recreated on each successful full load in updataData around supplierInfos, so it always
     * shows the supplier list of the latest response.
     */
    private InquiryProductDetailVTwoSupplierAdapter inquiryProductDetailVTwoSupplierAdapter;
    /**
     * The "more" menu built from viewPop; moreBtn toggles it and each menu entry is handled by
     * PopWinOnclick.
     */
    private PopupWindow popupWindow;

    /**
     * One progress dialog shared by most requests: each shows it in onStart and dismisses it in
     * onFinish if it is showing, so when two requests overlap the first to finish closes it for
     * both.
     */
    private ProgressDialog dialog;

    /**
     * The stored "garageId" preference as text, "0" when the preference is missing; it is sent as
     * memberId in every cart request.
     */
    private String garageId;
    /**
     * Cart line count shown in the carNumText badge; cart replies overwrite it with the server's
     * count, while addCar only increments it.
     */
    private int totalCarNum;

    /**
     * The voice-note row of the header, its duration label and its play icon; they are looked up
     * by id from the header and filled through handler once the audio file is on disk.
     */
    private RelativeLayout soundLayout;
    private TextView soundTimeText;
    private ImageView mediaBtn;

    private ImageButton moreBtn;
    private LinearLayout toHomeBtn, toAddInquiry, toBaojiadanShare, toInquiryShare, toCancelInquiry;
    private RelativeLayout toMessageBtn;
    private Context context;
    private ImageView noticeImg;
    private View viewPop;
    /**
     * A single player shared by every Audio instance, so starting one note replaces whatever the
     * player held; onDestroy stops it.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Supplier contacts from the last full load; showSupplierInfo reads it and the edit-part
     * action passes it on to the create screen.
     */
    private List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> matchSupplierList;
    /**
     * The last successful detail response; both updataData and initDataFilter set it. Because
     * getImdQuoteList is filled with the same item objects, a flag changed through data, such as
     * addCar, shows in the list adapter too.
     */
    private InquiryProductDetailVTwoVO data;
    /**
     * Tapping this bar shows or hides the cart panel llCarList; hiding it also puts the buy button
     * label back to "立即购买".
     */
    @Bind(R.id.rl_car)
    RelativeLayout rlCar;
    /**
     * Lists inquiryCarTemBeanList, under a header whose tv_clean_car shows the panel's piece count
     * and total.
     */
    @Bind(R.id.lv_car_list)
    ListView lvCarList;
    /**
     * Two-step buy button: with the panel hidden it gathers ticked bids into the panel, with the
     * panel shown it sends the panel rows to the cart and goes to settlement.
     */
    @Bind(R.id.tv_buy)
    TextView tvBuy;
    /**
     * Shows the number of rows in the cart panel, not the sum of their quantities.
     */
    @Bind(R.id.tv_car_num)
    TextView tvCarNum;
    /**
     * The "select all" box; it is driven by clicks only, and subPrice(true) sets its state to
     * match the ticks without firing a selection pass.
     */
    @Bind(R.id.selectCheckBox)
    CheckBox selectCheckBox;
    /**
     * Filled by calPrice with quantity times price over the panel rows, formatted through
     * priceStr.
     */
    @Bind(R.id.tv_price_total)
    TextView tvPriceTotal;
    @Bind(R.id.tv_submit_again)
    TextView tvSubmitAgain;
    @Bind(R.id.tv_edit_part)
    TextView tvEditPart;
    /**
     * Bottom summary of ticked bids, written by subPrice with the priceShow template.
     */
    @Bind(R.id.tv_show_price)
    TextView tvShowPrice;
    /**
     * Badge over the cart icon showing totalCarNum; hidden whenever the count is zero or unknown.
     */
    @Bind(R.id.carNumText)
    TextView carNumText;

    @Bind(R.id.ac_finance_pb_loading)
    ProgressBar acFinancePbLoading;
    @Bind(R.id.ac_finance_tv_loading)
    TextView acFinanceTvLoading;
    /**
     * Full-screen loading overlay that initData shows in place of the list, except during a
     * pull-to-refresh where the refresh spinner is used instead.
     */
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;

    @Bind(R.id.iv_car)
    ImageView ivCar;
    /**
     * The price row of the bottom bar; it is hidden while the cart panel is open and shown again
     * when the panel closes.
     */
    @Bind(R.id.rl_car_price_show)
    RelativeLayout rlCarPriceShow;
    @Bind(R.id.tv_add_car)
    TextView tvAddCar;
    /**
     * Bottom bar shown only for a "closed" inquiry that is not a "quotationEnquiry"; updataData
     * decides its visibility.
     */
    @Bind(R.id.ll_bottom)
    LinearLayout llBottom;
    /**
     * The slide-up cart panel; its visibility is the state that decides what the buy button and
     * the back key do.
     */
    @Bind(R.id.ll_car_list)
    RelativeLayout llCarList;

    /**
     * The cart bar holding the buy and add-to-cart actions; hidden while bidding, for closed
     * inquiries, and after the panel is emptied.
     */
    @Bind(R.id.ll_car_layout)
    LinearLayout llCarLayout;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.lv_inquiry_product_detail_list)
    ListView lvInquiryProductDetailList;
    @Bind(R.id.ll_bottom_p)
    LinearLayout llBottomP;
    /**
     * The dimmed area around the open panel; tapping it closes the panel just like the car bar
     * does, and additionally restores the price row.
     */
    @Bind(R.id.v_empty_view)
    View vEmptyView;
    @Bind(R.id.gotoCarBtn)
    ImageView gotoCarBtn;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    /**
     * Not bound by ButterKnife because it lives in the panel's list header, which initUI inflates
     * and looks up by hand.
     */
    TextView tv_clean_car;

    /**
     * The stored "userId" preference, 0 when missing; sent as garageUserId in re-inquiry, image
     * and single-add requests.
     */
    private Long userId;
    /**
     * Format with the plain name as %1$s followed by %2$s in red inside parentheses, meant for
     * Html.fromHtml.
     */
    private String vehicleNameTextStr = "%1$s<font color='red' size='5'>(%2$s)</font>";
    /**
     * The arguments are the piece count, then the total already formatted by df. &#165; renders as
     * the yen sign through Html.fromHtml.
     */
    private String priceShow = "合计 <font color='red'>%1$s</font> 件     <font color='red'>&#165;%2$s</font>（不含运费）";
    /**
     * The R.string.price format, loaded in initUI; calPrice fills it with the amount formatted by
     * df.
     */
    private String priceStr;
    /**
     * Suppliers shown in the filter popup; updataData points it at each new response's list, and
     * each entry's select flag marks the chosen one.
     */
    private List<InquiryProductDetailVTwoVO.DataBean.SupplierInfo> supplierInfos = new ArrayList<>();
    /**
     * Null until the first full load succeeds; the supplier tab checks for null before showing it.
     */
    private PopupWindow supplierpopupWindow;
    /**
     * Index into matchSupplierList picked in the contact dialog; chat and call buttons use it, it
     * starts at 0 and is not reset when the list changes.
     */
    private int whichSupplier = 0;
    /**
     * Created on the main thread while the activity is built, so messages posted from the audio
     * download thread are handled on the UI thread. Message 1 carries the duration text and
     * reveals the voice row; message 2 carries the local file path and replaces the row's
     * placeholder click action with playback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    soundTimeText.setText((String) msg.obj);
                    soundLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // The path in the message is already local, so play() finds no "http" prefix
                    // and plays the file directly.
                    Audio audio = new Audio(mediaBtn, (String) msg.obj, true);
                    soundLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            audio.play();
                        }
                    });
                    break;
            }
        }
    };
    /**
     * The items the main list shows, each with its bid list; all filtering, ticking and totals
     * read this list.
     */
    private List<InquiryProductDetailVTwoVO.DataBean.ItemsBean> getImdQuoteList = new ArrayList<>();
    private List<InquiryProductDetailVTwoVO.DataBean.ItemsBean> getImdQuoteListTmp = new ArrayList<>();
    /**
     * Formats amounts with two decimals and no grouping, for example 3.5 becomes "3.50" and 1234
     * becomes "1234.00".
     */
    DecimalFormat df = new DecimalFormat("#0.00");//保留两位小数
    /**
     * Rows of the cart panel. Rows built by the buy button have cartItemId 0 and quantity 1 until
     * sent; rows built by addCar take the id and quantity from the server.
     */
    private List<InquiryCarTemBean> inquiryCarTemBeanList = new ArrayList<>();

    /**
     * Order matters here: the views must be bound before initUI uses them, and initUI must create
     * the dialog, adapters and header before initData's callbacks touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_product_detail_vtwo);
        ButterKnife.bind(this);
        // Registered for the activity's whole life and unregistered in onDestroy, so the
        // @Subscribe handlers below also run while the screen is in the background.
        BusProvider.getInstance().register(this);
        initBackBtn();
        initUI();
        initData();
    }

    /**
     * Fetches the inquiry detail again and prunes each item's bids before showing them: type 0
     * keeps all bids, type 1 keeps only bids flagged as the lowest price, type 2 keeps only bids
     * from supplierId, which is ignored otherwise. For example, with supplierId 7 an item whose
     * bids come from suppliers 7, 9 and 7 keeps two bids. The header is not touched; only the
     * list, data and the totals change.
     */
    private void initDataFilter(int type, long supplierId) {
        String url = String.format("https://www.autoparts.example/api/enquiry/detail/%1$s.jhtml", inquiryId);
        RestRequest<InquiryProductDetailVTwoVO> request = new RestRequest.Builder<InquiryProductDetailVTwoVO>()
                .url(url).method(1).clazz(InquiryProductDetailVTwoVO.class).flag(TAG).setContext(this).build();
        request.request(new RestCallback<InquiryProductDetailVTwoVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryProductDetailVTwoVO result) {
                if (result.isSuccess()) {
                    // Set before the list so that event indexes, which point into data, match the
                    // filtered list now on screen.
                    data = result;
                    if (type == 0) {
                        getImdQuoteList.clear();
                        getImdQuoteList.addAll(result.getData().getItems());
                    } else if (type == 1) {
                        for (int i = 0; i < result.getData().getItems().size(); i++) {
                            // Walks the bids from the end so that removing one does not shift the
                            // bids still to be checked.
                            for (int j = result.getData().getItems().get(i).getBidList().size() - 1; j >= 0; j--) {
                                if (!result.getData().getItems().get(i).getBidList().get(j).isMinPrice()) {
                                    result.getData().getItems().get(i).getBidList().remove(j);
                                }
                            }
                        }
                        getImdQuoteList.clear();
                        getImdQuoteList.addAll(result.getData().getItems());
                    } else if (type == 2) {
                        for (int i = 0; i < result.getData().getItems().size(); i++) {
                            for (int j = result.getData().getItems().get(i).getBidList().size() - 1; j >= 0; j--) {
                                // Keeps a bid only when its supplier id equals the requested one;
                                // items can end up with no bids but remain in the list.
                                if (result.getData().getItems().get(i).getBidList().get(j).getSupplierId() != supplierId) {
                                    result.getData().getItems().get(i).getBidList().remove(j);
                                }
                            }
                        }
                        getImdQuoteList.clear();
                        getImdQuoteList.addAll(result.getData().getItems());
                    }
                    // The list now holds freshly parsed beans, so ticks made on the previous list
                    // are not carried over.
                    inquiryProductDetailVTwoAdapter.notifyDataSetChanged();
                    // Passing true lets the totals pass also set the select-all box to match the
                    // new ticks.
                    subPrice(true);
                } else {
                    Toast.makeText(InquiryProductDetailVTwoActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(InquiryProductDetailVTwoActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Creates the dialogs, header, adapters, popups and every click listener; it sends no request
     * itself and must run before initData.
     */
    private void initUI() {
        priceStr = getResources().getString(R.string.price);
        // A missing preference yields 0, which becomes the text "0".
        garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));
        userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        context = this;
        inquiryId = getIntent().getStringExtra("inquiryId");

        // The header scrolls with the list; it is added before setAdapter, which older platform
        // versions of ListView require.
        View headView = View.inflate(this, R.layout.layout_inquiry_product_detail_v_two_head, null);
        viewHolder = new ViewHolder(headView);
        viewHolder.tvAllBaojia.setOnClickListener(new HeaderOnClickListener());
        viewHolder.tvOptimal.setOnClickListener(new HeaderOnClickListener());
        viewHolder.rlBySupplier.setOnClickListener(new HeaderOnClickListener());
        // Starts on the "all quotes" tab, matching the unfiltered type 0 fetch done during
        // loading.
        viewHolder.tvAllBaojia.setSelected(true);


        lvInquiryProductDetailList.addHeaderView(headView);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // A pull runs the full load again, which also resets the filter tabs in updataData.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        inquiryProductDetailVTwoAdapter = new InquiryProductDetailVTwoAdapter(this, getImdQuoteList, false);
        lvInquiryProductDetailList.setAdapter(inquiryProductDetailVTwoAdapter);



        viewHolder.rgInvoceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });

        soundLayout = (RelativeLayout) headView.findViewById(R.id.soundLayout);
        soundTimeText = (TextView) headView.findViewById(R.id.soundTimeText);
        mediaBtn = (ImageView) headView.findViewById(R.id.mediaBtn);

        // Shared by all Audio objects and never replaced while the screen lives.
        mMediaPlayer = new MediaPlayer();

        viewPop = getLayoutInflater().inflate(R.layout.layout_inquiry_detail_normal_pop, null);
        toHomeBtn = (LinearLayout) viewPop.findViewById(R.id.toHomeBtn);
        toMessageBtn = (RelativeLayout) viewPop.findViewById(R.id.toMessageBtn);
        noticeImg = (ImageView) viewPop.findViewById(R.id.noticeImg);
        toBaojiadanShare = (LinearLayout) viewPop.findViewById(R.id.toBaojiadanShare);
        toInquiryShare = (LinearLayout) viewPop.findViewById(R.id.toInquiryShare);
        toCancelInquiry = (LinearLayout) viewPop.findViewById(R.id.toCancelInquiry);
        toAddInquiry = (LinearLayout) viewPop.findViewById(R.id.toAddInquiry);

        // One PopWinOnclick per view; it dispatches on the view id, so the same class serves every
        // menu entry and moreBtn.
        toHomeBtn.setOnClickListener(new PopWinOnclick());
        toMessageBtn.setOnClickListener(new PopWinOnclick());
        toBaojiadanShare.setOnClickListener(new PopWinOnclick());
        toInquiryShare.setOnClickListener(new PopWinOnclick());
        toCancelInquiry.setOnClickListener(new PopWinOnclick());
        toAddInquiry.setOnClickListener(new PopWinOnclick());

        // The transparent background lets the popup be dismissed by touches outside it together
        // with setOutsideTouchable.
        popupWindow = new PopupWindow(viewPop, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        moreBtn = (ImageButton) findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(new PopWinOnclick());

        // Toggles the panel; the buy button label is reset only on closing, because opening from
        // here does not gather ticked bids.
        rlCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llCarList.getVisibility() == View.GONE) {
                    llCarList.setVisibility(View.VISIBLE);
                } else {
                    llCarList.setVisibility(View.GONE);
                    tvBuy.setText("立即购买");
                }
            }
        });


        // Same toggle as the car bar, but closing also brings back the price row hidden when the
        // buy button opened the panel.
        vEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llCarList.getVisibility() == View.GONE) {
                    llCarList.setVisibility(View.VISIBLE);
                } else {
                    llCarList.setVisibility(View.GONE);
                    rlCarPriceShow.setVisibility(View.VISIBLE);
                    tvBuy.setText("立即购买");

                }
            }
        });

        // This header is added before the panel adapter is set further down, again as older
        // ListView versions require.
        View carHeader = View.inflate(this, R.layout.layout_inquiry_product_detail_car_header, null);
        tv_clean_car = (TextView) carHeader.findViewById(R.id.tv_clean_car);



        lvCarList.addHeaderView(carHeader);
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First step, panel hidden: every ticked bid becomes a new panel row with quantity
                // 1 and cartItemId 0, replacing whatever the panel held. For example, one ticked
                // bid on each of two items gives two rows and tvCarNum "2"; with none ticked only
                // a toast appears and the panel stays closed.
                if (llCarList.getVisibility() == View.GONE) {
                    inquiryCarTemBeanList.clear();
                    for (int i=0;i<getImdQuoteList.size();i++){
                        for (int j=0;j<getImdQuoteList.get(i).getBidList().size();j++){
                            if (getImdQuoteList.get(i).getBidList().get(j).isAddCar()){
                                InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean bidListBean=getImdQuoteList.get(i).getBidList().get(j);
                                InquiryCarTemBean bean=new InquiryCarTemBean();
                                bean.setCartItemId(0);
                                bean.setProductName(bidListBean.getName());
                                bean.setProductId(bidListBean.getProductId());
                                bean.setReserve(bidListBean.isReserve());
                                bean.setSupplyInfo(bidListBean.getSupplyInfo());
                                bean.setBrandName(bidListBean.getBrandName());
                                bean.setQualityText(bidListBean.getQualityText());
                                bean.setWarrantyName(bidListBean.getWarrantyName());
                                bean.setPrice(bidListBean.getPrice());
                                bean.setEnquiryBidId(bidListBean.getId());
                                bean.setNum(1);
                                inquiryCarTemBeanList.add(bean);
                            }
                        }
                    }
                    inquiryProductDetailCarAdapter.notifyDataSetChanged();

                    tvCarNum.setText(String.valueOf(inquiryCarTemBeanList.size()));

                    if (inquiryCarTemBeanList.size() == 0) {
                        showToast("请至少选择一件商品");
                    } else {
                        if (llCarList.getVisibility() == View.GONE) {
                            llCarList.setVisibility(View.VISIBLE);
                            rlCarPriceShow.setVisibility(View.GONE);
                            tvBuy.setText("确认购买");
                        }
                    }
                    // Passing false refreshes the totals text without changing the select-all box.
                    subPrice(false);

                } else {
                    // Second step, panel open: sends one entry per panel row with its possibly
                    // edited quantity, as {"enquiryBidList":[{"enquiryBidId":id,"quantity":n},…]},
                    // and asks addCars to continue to settlement.
                    List<Map<String, Object>> enquiryBidList = new ArrayList<Map<String, Object>>();

                    for (int i = 0; i < inquiryCarTemBeanList.size(); i++) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("enquiryBidId", inquiryCarTemBeanList.get(i).getEnquiryBidId());
                        params.put("quantity", inquiryCarTemBeanList.get(i).getNum());
                        enquiryBidList.add(params);
                    }
                    Map<String, List<Map<String, Object>>> params = new HashMap<>();
                    params.put("enquiryBidList", enquiryBidList);
                    addCars(params, true);

                }
            }
        });
        tvAddCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds every ticked bid with quantity 1 in one request, without opening the panel;
                // with nothing ticked only a toast appears.
                List<Map<String, Object>> enquiryBidList = new ArrayList<Map<String, Object>>();
                String idStr="";
                for (int i=0;i<getImdQuoteList.size();i++){
                    for (int j=0;j<getImdQuoteList.get(i).getBidList().size();j++){
                       if (getImdQuoteList.get(i).getBidList().get(j).isAddCar()){
                            idStr=idStr+getImdQuoteList.get(i).getBidList().get(j).getId()+",";
                           Map<String, Object> params = new HashMap<>();
                           params.put("enquiryBidId", getImdQuoteList.get(i).getBidList().get(j).getId());
                           params.put("quantity", 1);
                           enquiryBidList.add(params);
                       }

                    }
                }

                if (enquiryBidList.size() != 0) {
                    Map<String, List<Map<String, Object>>> params = new HashMap<>();
                    params.put("enquiryBidList", enquiryBidList);
                    addCars(params, false);
                } else {
                    showToast("请至少选择一件商品");
                }
            }
        });
        // Selection is driven by the click listener instead of a checked-change listener so that
        // the setChecked calls in subPrice do not trigger a mass tick or untick.
        selectCheckBox.setOnCheckedChangeListener(null);
        selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the box's new state onto each bid that is not expired, not an
                // out-of-stock quote and not under a "cancelled" item, the same set that subPrice
                // counts.
                for (int i=0;i<getImdQuoteList.size();i++){
                    for (int j=0;j<getImdQuoteList.get(i).getBidList().size();j++){
                        if (!(getImdQuoteList.get(i).getBidList().get(j).isExpired())&&!(getImdQuoteList.get(i).getBidList().get(j).isOutStockQuote())&&!(getImdQuoteList.get(i).getStatus().equals("cancelled"))) {
                            getImdQuoteList.get(i).getBidList().get(j).setAddCar(selectCheckBox.isChecked());
                        }
                    }
                }

                inquiryProductDetailVTwoAdapter.notifyDataSetChanged();
                subPrice(false);
            }
        });


        // Created once here; later changes to inquiryCarTemBeanList only need
        // notifyDataSetChanged.
        if (inquiryProductDetailCarAdapter == null) {
            inquiryProductDetailCarAdapter = new InquiryProductDetailCarAdapter(this, inquiryCarTemBeanList);
            lvCarList.setAdapter(inquiryProductDetailCarAdapter);

        }
    }

    /**
     * 添加进购物车
     */
    private void addCars(Map<String, List<Map<String, Object>>> enquiryBidList, boolean isBuy) {
        // Posts the given bid list as JSON to the cart batch endpoint. With isBuy false it only
        // confirms with a toast; with isBuy true it opens settlement for the returned cart lines
        // and closes the panel. An empty reply is reported as a failure only when isBuy is false;
        // in the buy path it does nothing visible.
        String url = "https://www.autoparts.example/api/carts/enquiry/adds.jhtml";
        RestRequest<InquiryProductAddCarsVO> request = new RestRequest.Builder<InquiryProductAddCarsVO>()
                .url(url).method(3).clazz(InquiryProductAddCarsVO.class).paramJSON(enquiryBidList).flag(TAG).setContext(InquiryProductDetailVTwoActivity.this).build();
        request.request(new RestCallback<InquiryProductAddCarsVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryProductAddCarsVO result) {
                if (result.isSuccess()) {
                    if (result.getData() == null || result.getData().size() == 0) {
                        if (!isBuy) {
                            showToast("加入购物车失败");
                        }
                    } else {
                        if (!isBuy) {
                            showToast("加入购物车成功");
                        } else {
                            // Joins the returned cart line ids with a trailing comma, for example
                            // ids 11 and 12 give "11,12,", which settlement receives as
                            // "cartItemIds".
                            String cartItemIds = "";
                            if (result != null && result.getData() != null && result.getData().size() != 0) {
                                for (int i = 0; i < result.getData().size(); i++) {
                                    cartItemIds = cartItemIds + result.getData().get(i).getCartItemId() + ",";
                                }
                            }

                            Intent intent = new Intent(InquiryProductDetailVTwoActivity.this, SettlementActivity.class);
                            intent.putExtra("cartItemIds", cartItemIds);
                            startActivity(intent);
                            llCarList.setVisibility(View.GONE);
                            rlCarPriceShow.setVisibility(View.VISIBLE);
                            tvBuy.setText("立即购买");
                        }
                        // Marks as carted each shown bid whose id was sent; this compares every
                        // bid with every sent entry. The (int) cast unboxes the stored value, so
                        // the map values must be Integer.
                        for (int i=0;i<getImdQuoteList.size();i++){
                            for (int j=0;j<getImdQuoteList.get(i).getBidList().size();j++){
                                for (int k=0;k<enquiryBidList.get("enquiryBidList").size();k++){
                                    if (getImdQuoteList.get(i).getBidList().get(j).getId()==(int)enquiryBidList.get("enquiryBidList").get(k).get("enquiryBidId")){
                                        getImdQuoteList.get(i).getBidList().get(j).setCarted(true);
                                    }
                                }
                            }
                        }

                        inquiryProductDetailVTwoAdapter.notifyDataSetChanged();
                        // The cart line total is read from the last returned entry and drives the
                        // badge.
                        totalCarNum = result.getData().get(result.getData().size() - 1).getCartItemNum();
                        if (totalCarNum > 0) {
                            carNumText.setVisibility(View.VISIBLE);
                            carNumText.setText(String.valueOf(totalCarNum));
                        } else {
                            carNumText.setVisibility(View.GONE);
                        }

                    }

                } else {
                    Toast.makeText(InquiryProductDetailVTwoActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(InquiryProductDetailVTwoActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... obj) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the panel is open, back closes it and is consumed; the next back leaves the screen
        // normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && llCarList.getVisibility() == View.VISIBLE) {
            llCarList.setVisibility(View.GONE);
            rlCarPriceShow.setVisibility(View.VISIBLE);
            tvBuy.setText("立即购买");
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消整单
     */
    private void cancelInquiryAll() {
        // Cancels the whole inquiry and, on success, reloads it in full so that the status and
        // bars reflect the change.
        String url = String.format("https://www.autoparts.example/api/enquiry/cancelEnquiryOrder.jhtml?enquiryId=%1$s", inquiryId);
        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>()
                .url(url).method(1).clazz(BaseVO.class).flag(TAG).setContext(InquiryProductDetailVTwoActivity.this).build();
        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO result) {
                if (result.isSuccess()) {
                    initData();
                } else {
                    Toast.makeText(InquiryProductDetailVTwoActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(InquiryProductDetailVTwoActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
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
     * 取消配件
     */
    private void cancelInquiryItem(int enquiryItemIds) {
        // Cancels one requested part by its item id, then reloads the whole inquiry on success.
        String url = String.format("https://www.autoparts.example/api/enquiry/cancekEnquiryItemOrder.jhtml?enquiryItemIds=%1$s", enquiryItemIds);
        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>()
                .url(url).method(1).clazz(BaseVO.class).flag(TAG).setContext(InquiryProductDetailVTwoActivity.this).build();
        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO result) {
                if (result.isSuccess()) {
                    initData();
                } else {
                    Toast.makeText(InquiryProductDetailVTwoActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(InquiryProductDetailVTwoActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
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
     * The unread dot and the cart badge are refreshed each time the screen returns, for example
     * after settlement or a chat.
     */
    @Override
    public void onResume() {
        updateUnreadLabel();
        super.onResume();
        initCarNum();
    }

    private void updateUnreadLabel() {
        // Any failure reading the message count is only logged, leaving the dot as it was.
        try {
            int count = TencentMessageNumUtil.getAllMessageNum();
            updateUnreadLabel(count);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the menu layout from shifting when the dot disappears.
     */
    public void updateUnreadLabel(int unreadMsgCountTotal) {
        if (unreadMsgCountTotal > 0) {
            noticeImg.setVisibility(View.VISIBLE);

        } else {
            noticeImg.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Full load of the inquiry, handing a successful reply to updataData. Outside a
     * pull-to-refresh the list is hidden behind the loading overlay, and onFinish always restores
     * the list and stops the refresh spinner. Because updataData calls initDataFilter(0,0), one
     * full load makes two detail requests.
     */
    private void initData() {
        String url = String.format("https://www.autoparts.example/api/enquiry/detail/%1$s.jhtml", inquiryId);
        RestRequest<InquiryProductDetailVTwoVO> request = new RestRequest.Builder<InquiryProductDetailVTwoVO>()
                .url(url).method(1).clazz(InquiryProductDetailVTwoVO.class).flag(TAG).setContext(this).build();

        request.request(new RestCallback<InquiryProductDetailVTwoVO>() {
            @Override
            public void onStart() {
                if (!swipeRefreshLayout.isRefreshing()) {
                    lvInquiryProductDetailList.setVisibility(View.GONE);
                    acLoding.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(InquiryProductDetailVTwoVO result) {
                if (result.isSuccess()) {
                    updataData(result);
                } else {
                    Toast.makeText(InquiryProductDetailVTwoActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(InquiryProductDetailVTwoActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... obj) {
                if (lvInquiryProductDetailList.getVisibility() == View.GONE) {
                    lvInquiryProductDetailList.setVisibility(View.VISIBLE);
                    acLoding.setVisibility(View.GONE);
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

        });
    }

    /**
     * Fills the header from the response, rebuilds the supplier popup, resets the filter tabs to
     * "all", refills the list, picks the bottom bars from the status and starts the voice note
     * download. It ends with subPrice(true) so that the totals and select-all box match the new
     * list.
     */
    private void updataData(InquiryProductDetailVTwoVO result) {
        if(result.getData().isInsuranceEnquiry()){
            viewHolder.baoxianImg.setVisibility(View.VISIBLE);
            // The listener captures this response, so the toast shows its insurance names until
            // the next load replaces the listener.
            viewHolder.baoxianImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(result.getData().getInsuranceNames())){
                        showToast(result.getData().getInsuranceNames());
                    }
                }
            });
        }else {
            viewHolder.baoxianImg.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(result.getData().getVin())){
            viewHolder.ivCopyInquiry.setVisibility(View.VISIBLE);
            // Opens the vehicle search screen prefilled with this inquiry's VIN.
            viewHolder.ivCopyInquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, InquiryProductSearchVehicleActivity.class);
                    it.putExtra("vinStr", result.getData().getVin());
                    context.startActivity(it);
                }
            });
        }else {
            viewHolder.ivCopyInquiry.setVisibility(View.GONE);
            viewHolder.ivCopyInquiry.setOnClickListener(null);
        }

        supplierInfos.clear();
        // supplierInfos now refers to this response's list, or stays empty without an extra
        // block, and the popup adapter below is rebuilt on it.
        if (result.getData().getExtra() != null) {
            supplierInfos=result.getData().getExtra().getBidSupplierList();
        }
        View popWindow = getLayoutInflater().inflate(R.layout.layout_inquiry_detail_supplier_list_pop, null);
        ListView lv_supplier=(ListView)popWindow.findViewById(R.id.lv_supplier);

        inquiryProductDetailVTwoSupplierAdapter=new InquiryProductDetailVTwoSupplierAdapter(this,supplierInfos);
        lv_supplier.setAdapter(inquiryProductDetailVTwoSupplierAdapter);
        // Picking a supplier requests the type 2 filter for it, clears every select flag before
        // setting the chosen one so only one stays marked, and puts the supplier's name on the
        // tab.
        lv_supplier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                initDataFilter(2,supplierInfos.get(position).getId());
                for (int i=0;i<supplierInfos.size();i++){
                    if (supplierInfos.get(i).isSelect()){
                        supplierInfos.get(i).setSelect(false);
                    }
                }
                supplierpopupWindow.dismiss();
                supplierInfos.get(position).setSelect(true);
                inquiryProductDetailVTwoSupplierAdapter.notifyDataSetChanged();
                viewHolder.tvBySupplier.setText(supplierInfos.get(position).getName());
            }
        });
        // Focusable so it takes touches itself and closes on a touch outside.
        supplierpopupWindow=new PopupWindow(popWindow, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        supplierpopupWindow.setOutsideTouchable(true);
        supplierpopupWindow.setFocusable(true);
        supplierpopupWindow.update();

        // Whatever filter was active before, a full load returns the tabs to "all" and fetches the
        // unfiltered list.
        viewHolder.tvAllBaojia.setSelected(true);
        viewHolder.tvOptimal.setSelected(false);
        viewHolder.tvBySupplier.setSelected(false);
        viewHolder.ivBySupplier.setImageResource(R.drawable.icon_baojia_icon_xialajiao);
        initDataFilter(0,0);

        for (int i=0;i<supplierInfos.size();i++){
            if (supplierInfos.get(i).isSelect()){
                supplierInfos.get(i).setSelect(false);
            }
        }
        inquiryProductDetailVTwoSupplierAdapter.notifyDataSetChanged();

        // Until the filter request returns, events index into this response, whose items are the
        // ones just placed in getImdQuoteList.
        data = result;
        if (result.getData().getExtra() != null) {
            if (!TextUtils.isEmpty(result.getData().getExtra().getChainShopName())) {
                viewHolder.shopNameText.setVisibility(View.VISIBLE);
                viewHolder.shopNameText.setText("（" + result.getData().getExtra().getChainShopName() + "）");
            } else {
                viewHolder.shopNameText.setVisibility(View.GONE);
            }
        }

        //询货单信息数据
        InquiryProductDetailVTwoVO.DataBean inquiryDetail = result.getData();
        viewHolder.tvInquirySn.setText(inquiryDetail.getSn());
        if (!TextUtils.isEmpty(inquiryDetail.getPlateNumber())) {
            viewHolder. tvInquiryCarNum.setText(inquiryDetail.getPlateNumber());
        } else {
            viewHolder. tvInquiryCarNum.setText("");
        }
        if (!TextUtils.isEmpty(inquiryDetail.getVehicleName())) {
            viewHolder.vehicleNameText.setText(inquiryDetail.getVehicleName());
        }

        // Without a VIN both the VIN text and the copy icon are hidden.
        if (!TextUtils.isEmpty(inquiryDetail.getVin())) {
            viewHolder.tvVin.setText(inquiryDetail.getVin());
        }else {
            viewHolder.tvVin.setVisibility(View.GONE);
            viewHolder.ivCopyInquiry.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(inquiryDetail.getPlateNumber())) {
            viewHolder. tvInquiryCarNum.setText(inquiryDetail.getPlateNumber());
        } else {
            viewHolder. tvInquiryCarNum.setText("");
        }
        // A "tenCar" VIN source shows a lock icon after the VIN. setCompoundDrawables draws with
        // the drawable's own bounds, so the bounds must be set first.
        if (TextUtils.equals(inquiryDetail.getVinSource(),"tenCar")){
            Drawable drawable= getResources().getDrawable(R.drawable.icon_suoding);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.tvVin.setCompoundDrawables(null,null,drawable,null);
            viewHolder.tvVin.setCompoundDrawablePadding(20);
        }else {
            viewHolder.tvVin.setCompoundDrawables(null,null,null,null);
        }

        // When both name and phone are present, the second identical check below overwrites this
        // text, so the one shown uses single spaces around the bar.
        if (!TextUtils.isEmpty(inquiryDetail.getContactUser())&&!TextUtils.isEmpty(inquiryDetail.getContactUserPhone())){
            viewHolder.tvInquiryManContactName.setText(inquiryDetail.getContactUser()+"  |  "+inquiryDetail.getContactUserPhone());
        }

        if (!TextUtils.isEmpty(inquiryDetail.getContactUser())&&!TextUtils.isEmpty(inquiryDetail.getContactUserPhone())){
            viewHolder.tvInquiryManContactName.setText(inquiryDetail.getContactUser()+" | "+inquiryDetail.getContactUserPhone());
        }

        //配件信息
        getImdQuoteList.clear();
        getImdQuoteList.addAll(inquiryDetail.getItems());
        inquiryProductDetailVTwoAdapter.notifyDataSetChanged();

        // "closed" shows llBottom and hides the cart bar, "bidding" hides both, any other status
        // shows only the cart bar.
        if (TextUtils.equals(inquiryDetail.getStatusX(),"closed")){
            llBottom.setVisibility(View.VISIBLE);
            llCarLayout.setVisibility(View.GONE);
        }else {
            if (TextUtils.equals(inquiryDetail.getStatusX(),"bidding")){
                llBottom.setVisibility(View.GONE);
                llCarLayout.setVisibility(View.GONE);
            }else {
                llBottom.setVisibility(View.GONE);
                llCarLayout.setVisibility(View.VISIBLE);
            }
        }

        // A "quotationEnquiry" also hides llBottom and all three filter tabs, whatever its status.
        if (TextUtils.equals(inquiryDetail.getType(),"quotationEnquiry")){
            llBottom.setVisibility(View.GONE);
            viewHolder.tvAllBaojia.setVisibility(View.GONE);
            viewHolder.tvOptimal.setVisibility(View.GONE);
            viewHolder.rlBySupplier.setVisibility(View.GONE);

        }


        //发票类型
        setInvoiceType(inquiryDetail.getInvoiceType());
        if (!TextUtils.isEmpty(result.getData().getDescription())){
            viewHolder.tvInquiryNote.setVisibility(View.VISIBLE);
            viewHolder.tvInquiryNote.setText("备注："+result.getData().getDescription());
        }else {
            viewHolder.tvInquiryNote.setVisibility(View.GONE);
        }

        // The download runs on its own thread because getFileAudio blocks on the network. The file
        // name is the MD5 of the URL plus ".aac", so later loads of the same URL reuse the file.
        // Messages 1 and 2 are sent in that order, showing the row before making it playable; any
        // exception leaves the row hidden.
        if (!TextUtils.isEmpty(result.getData().getVoice())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String fileAduioName = new Md5FileNameGenerator().generate(result.getData().getVoice()) + ".aac";
                        String audioPath = getFileAudio(result.getData().getVoice(), fileAduioName);
                        Logger.i(audioPath);
                        String audioTime = getAudioTime(audioPath);
                        Message message = new Message();
                        message.what = 1;
                        message.obj = audioTime;
                        handler.sendMessage(message);
                        Message message2 = new Message();
                        message2.what = 2;
                        message2.obj = audioPath;
                        handler.sendMessage(message2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // Placeholder action: until message 2 installs playback, a tap only reports that the file
        // is downloading.
        soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(InquiryProductDetailVTwoActivity.this, "正在下载语音文件", Toast.LENGTH_SHORT).show();
            }
        });

        if (!TextUtils.isEmpty(inquiryDetail.getBiddingStatus())) {
            viewHolder.tvBiddingStatus.setText( "(" + inquiryDetail.getBiddingStatus() + ")");
        } else {
            viewHolder.tvBiddingStatus.setText("");
        }
        viewHolder.tvStatus.setText(inquiryDetail.getStatusText());

        // Colours only the four known states; for any other the text keeps its previous colour.
        if (TextUtils.equals(inquiryDetail.getStatusX(),"bidding")){
            viewHolder. tvStatus.setTextColor(getResources().getColor(R.color.cor2));
        }else if (TextUtils.equals(inquiryDetail.getStatusX(),"partBided")){
            viewHolder. tvStatus.setTextColor(getResources().getColor(R.color.cor12));
        }else if(TextUtils.equals(inquiryDetail.getStatusX(),"completed")){
            viewHolder. tvStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
        }else if (TextUtils.equals(inquiryDetail.getStatusX(),"closed")){
            viewHolder. tvStatus.setTextColor(getResources().getColor(R.color.cor11));
        }


        matchSupplierList = inquiryDetail.getSupplierInfoList();

        subPrice(true);

    }

    /**
     * Shows the first matched supplier's name and complaint number in the header and lets the user
     * pick another contact by index, which the chat and call buttons then use. With no suppliers
     * the block is hidden. Each dialog line reads "user  mobile", or "user   mobile" followed by a
     * second line with the fixed phone when one exists.
     */
    private void showSupplierInfo() {
        if (matchSupplierList == null || matchSupplierList.size() == 0) {
            viewHolder.supplierLayout.setVisibility(View.GONE);
        } else {
            viewHolder.supplierLayout.setVisibility(View.VISIBLE);
            final String[] names = new String[matchSupplierList.size()];

            for (int i = 0; i < matchSupplierList.size(); i++) {
                if(!TextUtils.isEmpty(matchSupplierList.get(i).getFixPhone())){
                    names[i] = matchSupplierList.get(i).getUserName() + "   " + matchSupplierList.get(i).getMobile()+ "\n固话 " + matchSupplierList.get(i).getFixPhone();
                }else {
                    names[i] = matchSupplierList.get(i).getUserName() + "  " + matchSupplierList.get(i).getMobile();
                }
            }

            VinSearchResultVTwoVO.DataBean.MatchSupplierListBean matchSupplierListBean = matchSupplierList.get(0);
            viewHolder.supplierNameText.setText(matchSupplierListBean.getSupplierName());
            viewHolder.complainPhoneText.setText(matchSupplierListBean.getComplainTel());

            if(!TextUtils.isEmpty(matchSupplierListBean.getFixPhone())){
                viewHolder.supplierMemberNameText.setText(matchSupplierListBean.getUserName());
            }else {
                viewHolder.supplierMemberNameText.setText(matchSupplierListBean.getUserName());
            }

            viewHolder.supplierMemberNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MaterialDialog.Builder(InquiryProductDetailVTwoActivity.this)
                            .title("请选择")
                            .items(names)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                    if(!TextUtils.isEmpty(matchSupplierList.get(i).getFixPhone())){
                                        viewHolder.supplierMemberNameText.setText(matchSupplierList.get(i).getUserName());
                                    }else {
                                        viewHolder.supplierMemberNameText.setText(matchSupplierList.get(i).getUserName());
                                    }
                                    whichSupplier = i;
                                }
                            })
                            .show();
                }
            });

            // Opens chat with the chosen contact's IM user name.
            viewHolder.ivItemChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (matchSupplierList != null && matchSupplierList.size() != 0) {
                        MyChatActivity.navToChat(InquiryProductDetailVTwoActivity.this, matchSupplierList.get(whichSupplier).getImUserName());
                    }
                }
            });

            viewHolder. ivItemCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With a fixed phone the user picks between it (entry 0) and the mobile (entry
                    // 1); without one the mobile is dialled at once.
                    if (!TextUtils.isEmpty(matchSupplierList.get(whichSupplier).getFixPhone())) {
                        String[] callList = {matchSupplierList.get(whichSupplier).getFixPhone(), matchSupplierList.get(whichSupplier).getMobile()};
                        new MaterialDialog.Builder(InquiryProductDetailVTwoActivity.this)
                                .title("请选择")
                                .items(callList)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                        if (!TextUtils.isEmpty(matchSupplierList.get(whichSupplier).getFixPhone())) {
                                            if (i == 0) {
                                                if (!(matchSupplierList == null || matchSupplierList.size() == 0)) {
                                                    callToSuplier(matchSupplierList.get(whichSupplier).getFixPhone(), "");
                                                }
                                            } else if (i == 1) {
                                                if (!(matchSupplierList == null || matchSupplierList.size() == 0)) {
                                                    callToSuplier(matchSupplierList.get(whichSupplier).getMobile(), "");
                                                }
                                            }
                                        } else {
                                            if (i == 0) {
                                                if (!(matchSupplierList == null || matchSupplierList.size() == 0)) {
                                                    callToSuplier(matchSupplierList.get(whichSupplier).getMobile(), "");
                                                }
                                            }
                                        }

                                    }
                                })
                                .show();
                    } else {
                        if (!(matchSupplierList == null || matchSupplierList.size() == 0)) {
                            callToSuplier(matchSupplierList.get(whichSupplier).getMobile(), "");
                        }
                    }
                }
            });

            // Dials the complaint number of the chosen contact, not only of the first supplier.
            viewHolder.ivItemCallComplain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(matchSupplierList == null || matchSupplierList.size() == 0)) {
                        callToSuplier(matchSupplierList.get(whichSupplier).getComplainTel(), "");
                    }
                }
            });
        }
    }


    /**
     * Reads the file's length in milliseconds and rounds it to whole seconds with a trailing
     * double quote, never below one second. For example 800 gives 1", 3000 gives 3", 3499 gives 3"
     * and 3500 gives 4". If the player cannot be created the resulting exception ends the download
     * thread in its catch block, so no row appears.
     */
    private String getAudioTime(String audioPath) {

        String showTime = "";
        MediaPlayer tempMediaPlayer = MediaPlayer.create(this, Uri.parse(audioPath));
        long time = tempMediaPlayer.getDuration();

        if (time < 1000) {
            showTime = 1 + "\"";
        } else if (time % 1000 == 0) {
            int m = (int) (time / 1000);
            showTime = String.valueOf(m) + "\"";
        } else {
            int m = (int) (time / 1000);
            int s = (int) (time % 1000);
            if (s >= 500) {
                m = m + 1;
            }
            showTime = String.valueOf(m) + "\"";
        }

        String time1 = getResources().getString(R.string.record_time);
        // The temporary player is released here, separate from the shared mMediaPlayer.
        tempMediaPlayer.release();
        // With no arguments and no % in the text, format returns showTime unchanged.
        return String.format(showTime);
    }

    /**
     * Downloads path into velrotia/audio on external storage under the given name and returns the
     * local path. An existing file is reused without any request, so the name must change whenever
     * the content can. Blocks on network I/O, so it must run off the main thread.
     */
    public String getFileAudio(String path, String fileAduioName) throws Exception {
        String fileName = fileAduioName;
        File file = new File(Environment.getExternalStorageDirectory(), "velrotia/audio/" + fileName);
        // The directory is created on demand before the first download.
        if (!file.exists()) {
            File audioDir = new File(Environment.getExternalStorageDirectory(), "velrotia/audio/");
            if (!audioDir.exists())
                audioDir.mkdirs();
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only connecting is time-limited to five seconds; reading has no timeout set here.
            conn.setConnectTimeout(5 * 1000);
            int ss = conn.getContentLength();
            InputStream inputStream = conn.getInputStream();
            // The output file is opened only after the input stream is obtained, so a failed
            // connection leaves no empty file behind.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            byte[] bytes = new byte[1024];
            int len = 0;
            try {
                while ((len = bufferedInputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, len);
                }
            } catch (Exception e) {
                fileOutputStream.close();
                file.delete();
                throw e;
            }
            fileOutputStream.close();
            bufferedInputStream.close();
            inputStream.close();
        }
        return file.getPath();
    }


    /**
     * 设置已选择的发票类型
     *
     * @param invoiceType
     */
    private void setInvoiceType(String invoiceType) {
        // Any other value, including null, leaves the label as it was.
        if (TextUtils.equals(invoiceType, "none")) {
            viewHolder. tvInvoiceType.setText("不要发票");
        } else if (TextUtils.equals(invoiceType, "simple")) {
            viewHolder. tvInvoiceType.setText("普通发票");

        } else if (TextUtils.equals(invoiceType, "particular")) {
            viewHolder. tvInvoiceType.setText("专用发票");

        }
    }

    /**
     * 选择的发票类型
     *
     * @return
     */
    private String getInvoiceType() {
        // Returns null when none of the three radio buttons is checked.
        if (viewHolder.rbNoneInvoce.isChecked()) {
            return "none";
        } else if (viewHolder.rbNormalInvoce.isChecked()) {
            return "simple";
        } else if (viewHolder.rbSpecialInvoce.isChecked()) {
            return "particular";
        } else {
            return null;
        }
    }

    /**
     * 询价单发票
     */
    private void getPriceByInvoice() {
        // getInvoiceType() may be null, which String.format writes into the query as the text
        // "null".
        final String url = String.format("https://www.autoparts.example/api/enquiry/invoice/change.jhtml?invoiceType=%1$s&enquiryId=%2$s", getInvoiceType(), inquiryId);
        RestRequest<InquiryGetPrice> request = new RestRequest.Builder<InquiryGetPrice>()
                .url(url).method(1).clazz(InquiryGetPrice.class).flag(TAG).setContext(context).build();
        request.request(new RestCallback<InquiryGetPrice>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryGetPrice result) {
                if (result.isSuccess()) {
                    // The reply maps "price_" plus a bid id to that bid's new price, for example
                    // "price_42" for bid 42; bids without an entry keep their price.
                    for (int i = 0; i < getImdQuoteList.size(); i++) {
                        for (int j = 0; j < getImdQuoteList.get(i).getBidList().size(); j++) {
                            Double price = result.getData().get("price_" + String.valueOf(getImdQuoteList.get(i).getBidList().get(j).getId()));
                            if (price != null) {
                                getImdQuoteList.get(i).getBidList().get(j).setPrice(price);
                            }
                        }
                    }

                    inquiryProductDetailVTwoAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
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
     * One handler for three buttons, dispatched by view id.
     */
    @OnClick({R.id.tv_edit_part, R.id.gotoCarBtn, R.id.tv_submit_again})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit_again:
                reInquiry();
                break;
            case R.id.tv_edit_part:
                Intent it = new Intent(this, InquiryProductCreateActivity.class);
                it.putExtra("isFromDetail", true);
                it.putExtra("inquiryId", inquiryId);
                // matchSupplierList is wrapped in a VO so it can travel as a single intent extra.
                InquirymatchSupplierListVO inquirymatchSupplierListVO = new InquirymatchSupplierListVO();
                inquirymatchSupplierListVO.setMatchSupplierList(matchSupplierList);
                it.putExtra("matchSupplierList", inquirymatchSupplierListVO);
                startActivity(it);
                break;
            case R.id.gotoCarBtn:
                startActivity(new Intent(this, CarVTwoActivity.class));
                break;

        }
    }

    /**
     * 重新询货
     */
    private void reInquiry() {
        // Creates a new inquiry from this one. On success it opens a new detail screen for the
        // returned id, closes this one, and posts InquiryProductReCreateEvent for other
        // subscribers.
        final String url = String.format("https://www.autoparts.example/api/enquiry/reEnquiry.jhtml?garageUserId=%1$s&enquiryId=%2$s", userId, inquiryId);
        RestRequest<OrderCreateRushVO> request = new RestRequest.Builder<OrderCreateRushVO>()
                .url(url).method(1).clazz(OrderCreateRushVO.class).flag(TAG).setContext(this).build();
        request.request(new RestCallback<OrderCreateRushVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(OrderCreateRushVO result) {
                if (result.isSuccess()) {
                    Intent intent = new Intent(InquiryProductDetailVTwoActivity.this,
                            InquiryProductDetailVTwoActivity.class);
                    intent.putExtra("inquiryId", String.valueOf(result.getData().getId()));
                    startActivity(intent);
                    finish();
                    BusProvider.getInstance().post(new InquiryProductReCreateEvent());
                } else {

                    Toast.makeText(InquiryProductDetailVTwoActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(InquiryProductDetailVTwoActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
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
     * 获取实物照片
     *
     * @param item
     */
    private void getShiwuImg(InquiryProductDetailVTwoVO.DataBean.ItemsBean item) {
        // Asks for real photos of the part by garage user, factory number, brand number and OEM
        // number. The first result's image URLs open in the image pager; an empty reply does
        // nothing.
        Map<String, Object> params = new HashMap<>();

        params.put("garageUserId", userId);
        params.put("facNumber", item.getFacNumber());
        params.put("brandNumber", item.getBrandNumber());
        params.put("partNumber", item.getOem());
        net.velrotia.http.logger.Logger.i(params.toString());

        final RestRequest<InquiryShiwuVO> request = new RestRequest.Builder<InquiryShiwuVO>().url("https://www.autoparts.example/api/epc/part/realImage.jhtml").method(3).clazz(InquiryShiwuVO.class).flag(TAG).paramJSON(params).setContext(context).build();
        request.request(new RestCallback<InquiryShiwuVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryShiwuVO result) {
                if (result.isSuccess()) {

                    // All three checks are needed: data may be null or empty, and the first entry
                    // may carry no image URLs.
                    if (result.getData() != null && result.getData().size() != 0 && result.getData().get(0).getImageUrl().size() != 0) {
                        ArrayList<CharSequence> imgList=new ArrayList<>();

                        for (int i = 0; i < result.getData().get(0).getImageUrl().size(); i++) {
                            imgList.add(result.getData().get(0).getImageUrl().get(i));
                        }
                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        intent.putCharSequenceArrayListExtra("imgList", imgList)
                                .putExtra("image_is_show_indicator", true);
                        startActivity(intent);

                    }
                } else {
                    Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();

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
     * 获取装配图
     */
    private void getZhuangpeiImg(InquiryProductDetailVTwoVO.DataBean.ItemsBean translateResultBean) {
        // Asks for the assembly drawing that contains the part, identified by factory, series,
        // image, page and spot numbers.
        Map<String, Object> params = new HashMap<>();

        params.put("garageUserId", userId);
        params.put("facNumber", translateResultBean.getFacNumber());
        params.put("seriesNumber", translateResultBean.getSeriesNumber());
        params.put("imageNumber", translateResultBean.getImageNumber());
        params.put("pageNumber", translateResultBean.getPageNumber());
        params.put("potsNumber", translateResultBean.getPotsNumber());

        Logger.i(params.toString());

        final RestRequest<InquiryZhuangpeiVO> request = new RestRequest.Builder<InquiryZhuangpeiVO>().url("https://www.autoparts.example/api/epc/part/assemblyImage.jhtml").method(3).clazz(InquiryZhuangpeiVO.class).flag(TAG).paramJSON(params).setContext(context).build();
        request.request(new RestCallback<InquiryZhuangpeiVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryZhuangpeiVO translateResultVO) {
                if (translateResultVO.isSuccess()) {
                    // All five values must be present; the four coordinates are then parsed as
                    // doubles, and text that is not a number would throw here.
                    if (!TextUtils.isEmpty(translateResultVO.getData().getImageUrl()) && !TextUtils.isEmpty(translateResultVO.getData().getPotsX1()) && !TextUtils.isEmpty(translateResultVO.getData().getPotsX2()) && !TextUtils.isEmpty(translateResultVO.getData().getPotsY1()) && !TextUtils.isEmpty(translateResultVO.getData().getPotsY2())) {
                        Intent intent = new Intent(context, InquiryAssemblyImageActivity.class);
                        intent.putExtra("x1", Double.parseDouble(translateResultVO.getData().getPotsX1()));
                        intent.putExtra("x2", Double.parseDouble(translateResultVO.getData().getPotsX2()));
                        intent.putExtra("y1", Double.parseDouble(translateResultVO.getData().getPotsY1()));
                        intent.putExtra("y2", Double.parseDouble(translateResultVO.getData().getPotsY2()));
                        intent.putExtra("img", translateResultVO.getData().getImageUrl());
                        intent.putExtra("potsNumber", translateResultVO.getData().getPotsNumber());
                        intent.putExtra("oem", translateResultBean.getOem());
                        // VIN and vehicle name come from data, the last detail response, not from
                        // the item itself.
                        intent.putExtra("vin", data.getData().getVin());
                        intent.putExtra("carModel", data.getData().getVehicleName());
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(context, translateResultVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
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
     * After a part is added elsewhere, the whole inquiry is reloaded.
     */
    @Subscribe
    public void onInquiryProductDetailItemAdd(InquiryProductDetailItemAddEvent event) {
        initData();
    }

    /**
     * Per-bid actions keyed by event.type: 1 chat, 2 call, 3 recompute totals, 4 assembly drawing,
     * 5 real photos, 6 part information, 7 cancel the part. event.index selects the item and
     * event.position the bid, both into data. Types 4 to 6 proceed only when
     * FastClickUtil.isFastClick() returns true.
     */
    @Subscribe
    public void onInquiryProductDetailCallAndChat(final InquiryProductDetailCallAndChatEvent event) {
        // No chat contact gives a toast, one contact opens chat at once, several open a picker.
        if (event.type == 1) {
            if (data.getData().getItems().get(event.index).getBidList().get(event.position).getImUserList().size() == 0) {
                Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
            } else if (data.getData().getItems().get(event.index).getBidList().get(event.position).getImUserList().size() == 1) {
                // With one contact the title prefers the part group name, then the part name, then
                // appends the OEM number; for example group "Brake" and OEM "A1" give "Brake A1".
                String name = "";
                if (!TextUtils.isEmpty(data.getData().getItems().get(event.index).getPartGroupName())) {
                    name = name + data.getData().getItems().get(event.index).getPartGroupName() + " ";
                } else if (!TextUtils.isEmpty(data.getData().getItems().get(event.index).getPartName())) {
                    name = name + data.getData().getItems().get(event.index).getPartName() + " ";
                }
                if (!TextUtils.isEmpty(data.getData().getItems().get(event.index).getOem())) {
                    name = name + data.getData().getItems().get(event.index).getOem();
                }
                toChat(data.getData().getItems().get(event.index).getBidList().get(event.position).isOutStockQuote(), data.getData().getItems().get(event.index).getBidList().get(event.position).getImUserList().get(0).getUsername(), true, data.getData().getItems().get(event.index).getBidList().get(event.position).getName(), String.valueOf(data.getData().getItems().get(event.index).getBidList().get(event.position).getProductId()),
                        String.valueOf(data.getData().getItems().get(event.index).getBidList().get(event.position).getPrice()), data.getData().getItems().get(event.index).getBidList().get(event.position).getImage(), name, data.getData().getItems().get(event.index).getBidList().get(event.position).getProductUrl());
            } else if (data.getData().getItems().get(event.index).getBidList().get(event.position).getImUserList().size() != 0) {
                final String[] names = new String[data.getData().getItems().get(event.index).getBidList().get(event.position).getImUserList().size()];

                for (int i = 0; i < data.getData().getItems().get(event.index).getBidList().get(event.position).getImUserList().size(); i++) {
                    names[i] = data.getData().getItems().get(event.index).getBidList().get(event.position).getImUserList().get(i).getUsername() + "  " + data.getData().getItems().get(event.index).getBidList().get(event.position).getImUserList().get(i).getSupplierUsername();
                }

                new AlertDialog.Builder(context).setCancelable(true)
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // In the picker path the order is reversed: the part name is
                                // preferred over the group name.
                                String name = "";
                                if (!TextUtils.isEmpty(data.getData().getItems().get(event.index).getPartName())) {
                                    name = name + data.getData().getItems().get(event.index).getPartName() + " ";
                                } else if (!TextUtils.isEmpty(data.getData().getItems().get(event.index).getPartGroupName())) {
                                    name = name + data.getData().getItems().get(event.index).getPartGroupName() + " ";
                                }
                                if (!TextUtils.isEmpty(data.getData().getItems().get(event.index).getOem())) {
                                    name = name + data.getData().getItems().get(event.index).getOem();
                                }
                                toChat(data.getData().getItems().get(event.index).getBidList().get(event.position).isOutStockQuote(), data.getData().getItems().get(event.index).getBidList().get(event.position).getImUserList().get(which).getUsername(), true, data.getData().getItems().get(event.index).getBidList().get(event.position).getName(), String.valueOf(data.getData().getItems().get(event.index).getBidList().get(event.position).getProductId()),
                                        String.valueOf(data.getData().getItems().get(event.index).getBidList().get(event.position).getPrice()), data.getData().getItems().get(event.index).getBidList().get(event.position).getImage(), name, data.getData().getItems().get(event.index).getBidList().get(event.position).getProductUrl());
                            }

                        }).create().show();
            }
        } else if (event.type == 2) {
            // Same pattern for phones: none gives a toast, one dials at once, several open a
            // picker of "name  number".
            if (data.getData().getItems().get(event.index).getBidList().get(event.position).getPhoneList().size() == 0) {
                Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
            } else if (data.getData().getItems().get(event.index).getBidList().get(event.position).getPhoneList().size() == 1) {
                callToSuplier(data.getData().getItems().get(event.index).getBidList().get(event.position).getPhoneList().get(0).getUserTel(), data.getData().getItems().get(event.index).getBidList().get(event.position).getPhoneList().get(0).getUsername());
            } else if (data.getData().getItems().get(event.index).getBidList().get(event.position).getPhoneList().size() != 0) {
                final String[] names = new String[data.getData().getItems().get(event.index).getBidList().get(event.position).getPhoneList().size()];

                for (int i = 0; i < data.getData().getItems().get(event.index).getBidList().get(event.position).getPhoneList().size(); i++) {
                    names[i] = data.getData().getItems().get(event.index).getBidList().get(event.position).getPhoneList().get(i).getUsername() + "  " + data.getData().getItems().get(event.index).getBidList().get(event.position).getPhoneList().get(i).getUserTel();
                }

                new AlertDialog.Builder(context).setCancelable(true)
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A picked entry without a number is ignored.
                                if (!TextUtils.isEmpty(data.getData().getItems().get(event.index).getBidList().get(event.position).getPhoneList().get(which).getUserTel())) {
                                    callToSuplier(data.getData().getItems().get(event.index).getBidList().get(event.position).getPhoneList().get(which).getUserTel(), data.getData().getItems().get(event.index).getBidList().get(event.position).getPhoneList().get(which).getUsername());
                                }
                            }
                        }).create().show();
            }
        } else if (event.type == 3) {
            subPrice(true);
        } else if (event.type == 4) {
            if (FastClickUtil.isFastClick()) {
                getZhuangpeiImg(data.getData().getItems().get(event.index));
            }
        } else if (event.type == 5) {
            if (FastClickUtil.isFastClick()) {
                getShiwuImg(data.getData().getItems().get(event.index));
            }
        } else if (event.type == 6) {
            if (FastClickUtil.isFastClick()) {
                Intent intent = new Intent(context, InquiryCreatePartInfoActivity.class);
                // The same factory and series numbers are sent under two key spellings each; group
                // ids are sent only when the item has extra info.
                intent.putExtra("facNumber", data.getData().getFacNumber());
                intent.putExtra("seriesNumber", data.getData().getSeriesNumber());
                intent.putExtra("vin", data.getData().getVin());
                intent.putExtra("fac_type", data.getData().getFacType());
                intent.putExtra("fac_number", data.getData().getFacNumber());
                intent.putExtra("series_number", data.getData().getSeriesNumber());
                intent.putExtra("models", data.getData().getModels());
                intent.putExtra("modelyear", data.getData().getModelYear());
                intent.putExtra("brand_number", data.getData().getBrandNumber());
                intent.putExtra("pn", data.getData().getItems().get(event.index).getOem());
                if (data.getData().getItems().get(event.index).getExtraInfo() != null) {
                    intent.putExtra("grp_id", data.getData().getItems().get(event.index).getExtraInfo().getGrpId());
                    intent.putExtra("partGroupId", data.getData().getItems().get(event.index).getExtraInfo().getPartGroupId());
                }
                intent.putExtra("partNumber", data.getData().getItems().get(event.index).getOem());
                intent.putExtra("isShowBtn", false);
                startActivity(intent);
            }
        } else if (event.type == 7) {
            CustomMyDialog.Builder builder = new CustomMyDialog.Builder(this);
            builder.setMessage("确定取消此配件的询货？");
            // The positive slot holds the dismissing "取消" label and the negative slot the
            // confirming "确定", so the cancel request runs from the negative button.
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
                    cancelInquiryItem(data.getData().getItems().get(event.index).getId());
                }
            });
            builder.create().show();


        }
    }

    /**
     * Sums the ticked bids that are not expired, not out-of-stock quotes and not under a
     * "cancelled" item. totalNumTmp drops to 0 as soon as one such bid is unticked, so with isInit
     * the box is checked only when at least one is ticked and none is left unticked. For example,
     * ticked bids of 10.0 and 25.5 plus an out-of-stock one give 2 pieces, "35.50", and a checked
     * box.
     */
    private void subPrice(boolean isInit) {
        int totalNum = 0;
        int totalNumTmp = 1;
        Double totalPrice = 0.0;
        for (int i = 0; i < getImdQuoteList.size(); i++) {
            for (int j = 0; j < getImdQuoteList.get(i).getBidList().size(); j++) {
                if (!(getImdQuoteList.get(i).getBidList().get(j).isExpired())&&!(getImdQuoteList.get(i).getBidList().get(j).isOutStockQuote())&&!(getImdQuoteList.get(i).getStatus().equals("cancelled"))) {
                    if (getImdQuoteList.get(i).getBidList().get(j).isAddCar()) {
                        totalPrice = totalPrice + getImdQuoteList.get(i).getBidList().get(j).getPrice();
                        totalNum++;
                    }else {
                        totalNumTmp=0;
                    }
                }
            }
        }

        if(isInit){
            if(totalNum==0||totalNumTmp==0){
                selectCheckBox.setChecked(false);
            }else {
                selectCheckBox.setChecked(true);
            }
        }

        // The same text goes to the bottom bar and to the panel header.
        tvShowPrice.setText(Html.fromHtml(String.format(priceShow, totalNum, df.format(totalPrice))));
        tv_clean_car.setText(Html.fromHtml(String.format(priceShow, totalNum, df.format(totalPrice))));
    }

    /**
     * Adds a single bid to the cart and, on success, ticks it, shows the cart bar, and adds a
     * panel row unless one with the returned cart line id already exists. The badge shows the
     * server's cart line count, while totalCarNum is only incremented.
     */
    private void addCar(InquiryProductDetailCallAndChatEvent event) {
        Map<String, Object> params = new HashMap<>();
        params.put("garageUserId", userId);
        params.put("invoiceType", getInvoiceType());
        params.put("enquiryBidId", data.getData().getItems().get(event.index).getBidList().get(event.position).getId());
        Logger.i(params.toString());

        final RestRequest<InquiryProductAddCarVO> request = new RestRequest.Builder<InquiryProductAddCarVO>().url("https://www.autoparts.example/api/carts/enquiry/add.jhtml").method(3).clazz(InquiryProductAddCarVO.class).flag(TAG).paramJSON(params).setContext(this).build();
        request.request(new RestCallback<InquiryProductAddCarVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryProductAddCarVO result) {
                if (result.isSuccess()) {
                    // An already-ticked bid is still sent; the reply only adds a toast saying it
                    // is in the cart.
                    if (!data.getData().getItems().get(event.index).getBidList().get(event.position).isAddCar()) {
                        data.getData().getItems().get(event.index).getBidList().get(event.position).setAddCar(true);
                    } else {
                        showToast("该商品已加入购物车");
                    }
                    inquiryProductDetailVTwoAdapter.notifyDataSetChanged();
                    totalCarNum++;
                    carNumText.setVisibility(View.VISIBLE);
                    carNumText.setText(String.valueOf(result.getData().getCartItemNum()));

                    if (llCarLayout.getVisibility() == View.GONE) {
                        llCarLayout.setVisibility(View.VISIBLE);
                    }
                    if (inquiryProductDetailCarAdapter == null) {
                        inquiryProductDetailCarAdapter = new InquiryProductDetailCarAdapter(InquiryProductDetailVTwoActivity.this, inquiryCarTemBeanList);
                        lvCarList.setAdapter(inquiryProductDetailCarAdapter);
                    }

                        InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean bidListBean=  data.getData().getItems().get(event.index).getBidList().get(event.position);
                        boolean isHas=false;
                        for(int i=0;i<inquiryCarTemBeanList.size();i++){
                            if (result.getData().getCartItemId()==inquiryCarTemBeanList.get(i).getCartItemId()){
                                isHas=true;
                                break;
                            }
                        }
                        if (!isHas) {
                            InquiryCarTemBean bean = new InquiryCarTemBean();
                            bean.setCartItemId(result.getData().getCartItemId());
                            bean.setProductName(bidListBean.getName());
                            bean.setProductId(bidListBean.getProductId());
                            bean.setReserve(bidListBean.isReserve());
                            bean.setSupplyInfo(bidListBean.getSupplyInfo());
                            bean.setBrandName(bidListBean.getBrandName());
                            bean.setQualityText(bidListBean.getQualityText());
                            bean.setWarrantyName(bidListBean.getWarrantyName());
                            bean.setPrice(bidListBean.getPrice());
                            bean.setNum(result.getData().getCartItemQuantity());
                            inquiryCarTemBeanList.add(bean);
                        }
                    inquiryProductDetailCarAdapter.notifyDataSetChanged();

                    tvCarNum.setText(String.valueOf(inquiryCarTemBeanList.size()));
                    calPrice();

                } else {
                    Toast.makeText(InquiryProductDetailVTwoActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(InquiryProductDetailVTwoActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Sums quantity times price over the panel rows, for example 2 × 12.5 + 1 × 3.0 gives "28.00".
     */
    private void calPrice() {
        double price = 0;

        for (int i = 0; i < inquiryCarTemBeanList.size(); i++) {
            price = price + inquiryCarTemBeanList.get(i).getNum() * inquiryCarTemBeanList.get(i).getPrice();
        }

        tvPriceTotal.setText("合计：" + String.format(priceStr, df.format(price)));


    }

    /**
     * Quantity steps from the panel: type 1 lowers a row by one but not below 1, type 2 raises it
     * with no upper limit. Only the local row changes; nothing is sent until the buy request.
     */
    @Subscribe
    public void onEditNum(InquiryCarNumEditEvent event) {
        if (event.type == 1) {
            if (inquiryCarTemBeanList.get(event.position).getNum() != 1) {
                inquiryCarTemBeanList.get(event.position).setNum(inquiryCarTemBeanList.get(event.position).getNum() - 1);
                inquiryProductDetailCarAdapter.notifyDataSetChanged();
                subPriceSeletment();
            } else {
                showToast("不能再小了");
            }

        } else if (event.type == 2) {
            inquiryCarTemBeanList.get(event.position).setNum(inquiryCarTemBeanList.get(event.position).getNum() + 1);
            inquiryProductDetailCarAdapter.notifyDataSetChanged();
            subPriceSeletment();
        }


    }

    /**
     * Counts quantities, not rows, so rows with quantities 3 and 1 at prices 10.0 and 4.0 show 4
     * pieces and "34.00".
     */
    private void subPriceSeletment() {
        int totalNum = 0;
        Double totalPrice = 0.0;
        for (int i = 0; i < inquiryCarTemBeanList.size(); i++) {
            totalPrice =totalPrice+ inquiryCarTemBeanList.get(i).getPrice()*inquiryCarTemBeanList.get(i).getNum();
            totalNum = totalNum + inquiryCarTemBeanList.get(i).getNum();
        }
        tv_clean_car.setText(Html.fromHtml(String.format(priceShow, totalNum, df.format(totalPrice))));


    }

    /**
     * Asks the server to delete every panel row's cart line; the ids are joined with a trailing
     * comma, and the array of kept lines is sent empty.
     */
    private void updateCheckAndNum() {
        String cartItemIdArray = "";
        String deleteArray = "";
        for (int i = 0; i < inquiryCarTemBeanList.size(); i++) {

            deleteArray = deleteArray + inquiryCarTemBeanList.get(i).getCartItemId() + ",";

        }
        Map<String, String> params = new HashMap<>();
        params.put("memberId", String.valueOf(garageId));
        params.put("cartItemIdArray", cartItemIdArray);
        params.put("delIdArray", deleteArray);
        getDeleteData(params, "https://www.autoparts.example/api/carts/deletes.jhtml");
    }


    private void getDeleteData(Map params, final String strUrl) {
        RestRequest<CarVO> request = new RestRequest.Builder<CarVO>()
                .url(strUrl).params(params).method(2).clazz(CarVO.class).flag(TAG).setContext(this).build();
        request.request(new RestCallback<CarVO>() {
            @Override
            public void onStart() {
                if (dialog != null && !dialog.isShowing())
                    dialog.show();
            }

            @Override
            public void onSuccess(CarVO result) {

                // On success the panel is emptied and closed, the cart bar hidden, every bid
                // unticked and the badge set from the server's cart size; a failed reply changes
                // nothing.
                if (result.isSuccess()) {
                    inquiryCarTemBeanList.clear();

                    if (llCarList.getVisibility() == View.VISIBLE) {
                        llCarList.setVisibility(View.GONE);
                        tvBuy.setText("立即购买");
                    }
                    llCarLayout.setVisibility(View.GONE);

                    inquiryProductDetailCarAdapter.notifyDataSetChanged();

                    for (int i=0;i<data.getData().getItems().size();i++){
                        for (int j=0;j<data.getData().getItems().get(i).getBidList().size();j++){
                            if (data.getData().getItems().get(i).getBidList().get(j).isAddCar()){
                                data.getData().getItems().get(i).getBidList().get(j).setAddCar(false);
                            }
                        }
                    }

                    inquiryProductDetailVTwoAdapter.notifyDataSetChanged();

                    totalCarNum = result.getData().getCart().getCartItems().size();

                    if (totalCarNum > 0) {
                        carNumText.setVisibility(View.VISIBLE);
                        carNumText.setText(String.valueOf(totalCarNum));
                    } else {
                        carNumText.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(Exception error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish(Object... obj) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();


            }
        });
    }

    /**
     * Requests the cart lines of the panel rows with getData type 2, which opens settlement on
     * success.
     */
    private void loadData() {

        String idStr = "";
        for (int i = 0; i < inquiryCarTemBeanList.size(); i++) {
            idStr = idStr + inquiryCarTemBeanList.get(i).getCartItemId() + ",";
        }

        Map<String, String> params = new HashMap<>();
        params.put("memberId", String.valueOf(garageId));
        params.put("cartItemIdArray", idStr);
        getData(params, "https://www.autoparts.example/api/carts/list.jhtml", -1, 0, 2);

    }

    /**
     * Sends a new quantity for one cart line; on success getData type 1 writes it into the panel
     * row at position.
     */
    private void updateCheckAndNum(String cartItemIdArray, int cartItemId, int quantity, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", String.valueOf(garageId));
        params.put("cartItemIdArray", cartItemIdArray);
        params.put("cartItemId", String.valueOf(cartItemId));
        params.put("quantity", String.valueOf(quantity));
        getData(params, "https://www.autoparts.example/api/carts/edit.jhtml", position, quantity, 1);
    }

    /**
     * type 1：修改数量  2：去结算  3：删除
     */
    private void getData(Map params, final String strUrl, final int position, final int num, final int type) {
        RestRequest<CarVO> request = new RestRequest.Builder<CarVO>()
                .url(strUrl).params(params).method(2).clazz(CarVO.class).flag(TAG).setContext(this).build();
        request.request(new RestCallback<CarVO>() {
            @Override
            public void onStart() {
                if (dialog != null && !dialog.isShowing())
                    dialog.show();
            }

            @Override
            public void onSuccess(CarVO result) {

                // A reply that is not successful is ignored without a message; only transport
                // failures show a toast.
                if (result.isSuccess()) {
                    if (type == 1) {
                        inquiryCarTemBeanList.get(position).setNum(num);
                        inquiryProductDetailCarAdapter.notifyDataSetChanged();
                        calPrice();
                    } else if (type == 2) {
                        Intent intent = new Intent(InquiryProductDetailVTwoActivity.this, SettlementActivity.class);
                        startActivity(intent);
                    } else if (type == 3) {
                        // Type 3 removes the row at position; once the panel is empty it closes
                        // and the cart bar hides. Every bid in data is unticked, not only the
                        // removed one.
                        inquiryCarTemBeanList.remove(position);
                        inquiryProductDetailCarAdapter.notifyDataSetChanged();
                        if (inquiryCarTemBeanList.size() == 0) {
                            if (llCarList.getVisibility() == View.VISIBLE) {
                                llCarList.setVisibility(View.GONE);
                                tvBuy.setText("立即购买");
                            }
                            llCarLayout.setVisibility(View.GONE);
                        }
                        calPrice();
                        tvCarNum.setText(String.valueOf(inquiryCarTemBeanList.size()));

                        for (int i=0;i<data.getData().getItems().size();i++){
                            for (int j=0;j<data.getData().getItems().get(i).getBidList().size();j++){
                                if (data.getData().getItems().get(i).getBidList().get(j).isAddCar()){
                                    data.getData().getItems().get(i).getBidList().get(j).setAddCar(false);
                                }
                            }
                        }

                        inquiryProductDetailVTwoAdapter.notifyDataSetChanged();
                    }

                    // Every successful type refreshes the badge from the server's full cart size.
                    totalCarNum = result.getData().getCart().getCartItems().size();

                    if (totalCarNum > 0) {
                        carNumText.setVisibility(View.VISIBLE);
                        carNumText.setText(String.valueOf(totalCarNum));
                    } else {
                        carNumText.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(Exception error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish(Object... obj) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Plays one voice note on the shared mMediaPlayer and animates mAudioIV while it plays.
     */
    protected class Audio {

        private String mAudioPath;
        private ImageView mAudioIV;
        /**
         * The first play resolves an "http" path to its cached file when that file exists; after
         * that the path is kept as it is.
         */
        private boolean isFrist = true;
        private boolean mOthers;

        protected Audio(ImageView view, String path, boolean isOthers) {
            mAudioIV = view;
            mAudioPath = path;
            mOthers = isOthers;
        }


        /**
         * Each call toggles: a playing player is stopped and the icon reset, otherwise the
         * animation starts and the file is played. reset() comes before setDataSource because a
         * stopped or finished player must return to its idle state first. prepare() is synchronous
         * and runs on the calling thread.
         */
        private void play() {
            if (TextUtils.isEmpty(mAudioPath)) {
                return;
            }
            if (isFrist) {
                if (mAudioPath.startsWith("http")) {
                    String audioName = new Md5FileNameGenerator().generate(mAudioPath);
                    File audioFile = new File(Environment.getExternalStorageDirectory(), "velrotia/audio/" + audioName);
                    if (audioFile.exists()) {//如果文件存在
                        mAudioPath = audioFile.getPath();//更新地址
                    }
                }
                isFrist = false;

            }
            try {

                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    ((AnimationDrawable) mAudioIV.getDrawable()).stop();
                    mAudioIV.setImageResource(R.drawable.icon_shengyin_c);
                } else {
                    mAudioIV.setImageResource(R.drawable.btn_play_audio_animation_new);
                    ((AnimationDrawable) mAudioIV.getDrawable()).start();
//                        监听播放是否完成
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            ((AnimationDrawable) mAudioIV.getDrawable()).stop();
                            mAudioIV.setImageResource(R.drawable.icon_shengyin_c);
                        }

                    });
//                        如果播放出错
                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                        @Override
                        public boolean onError(MediaPlayer mp, int what,
                                               int extra) {

                            ((AnimationDrawable) mAudioIV.getDrawable()).stop();
                            mAudioIV.setImageResource(R.drawable.icon_shengyin_c);
                            // Returning false makes the player also call the completion listener,
                            // which resets the icon a second time.
                            return false;
                        }

                    });
//                        播放声音
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(mAudioPath);
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Silently reloads the cart for this garage to set the badge; no dialog is shown and failures
     * are ignored. A reply without a cart or cart lines also empties the panel rows and sets their
     * count to 0.
     */
    private void initCarNum() {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", garageId);
        final RestRequest<CarVO> request = new RestRequest.Builder<CarVO>().url("https://www.autoparts.example/api/carts/list.jhtml").params(params).method(2).clazz(CarVO.class).flag(TAG).setContext(this).build();

        request.request(new RestCallback<CarVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(CarVO result) {

                if (result.isSuccess()) {

                    if (result.getData().getCart() == null || result.getData().getCart().getCartItems() == null) {
                        carNumText.setVisibility(View.GONE);
                        inquiryCarTemBeanList.clear();
                        if (inquiryProductDetailCarAdapter != null) {
                            inquiryProductDetailCarAdapter.notifyDataSetChanged();
                        }
                        tvCarNum.setText(String.valueOf(0));
                    } else {
                        totalCarNum = result.getData().getCart().getCartItems().size();
                        if (totalCarNum > 0) {
                            carNumText.setVisibility(View.VISIBLE);
                            carNumText.setText(String.valueOf(totalCarNum));
                        } else {
                            carNumText.setVisibility(View.GONE);
                        }
                    }

                }
            }

            @Override
            public void onFailure(Exception error) {

            }

            @Override
            public void onFinish(Object... obj) {

            }
        });

    }
    /**
     * 拨打电话
     */
    private void callToSuplier(String callStr, final String name) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callStr));
        startActivity(it);
    }

    /**
     * Called from the chat branch of the event handler with the bid's chosen contact and product
     * details as text.
     */
    private void toChat(boolean isOutStock, String imUserName, boolean isTencent, String title, String prID, String price, String prIMG, String prName, String link) {
        if (isOutStock) {//断档直接进入聊天，有货则带上商品信息进入聊天
            MyChatActivity.navToChat(context, imUserName);
        } else {
            MyChatActivity.navToChatWithProduct(context, imUserName, title, prID, price, prIMG, prName, link);
        }
    }

    /**
     * Fetches the chat account through EaseAccountCheckUtil with the shared dialog. On success it
     * stores "nickname,avatar" under the account's user name and opens chat with the product
     * details; otherwise it shows an error toast.
     */
    private void getEaseAccount(final String accountId, boolean isSupplierShop, final String productName, final String productId, final String productPrice, final String prIMG, final String prName, final String productLink) {
        EaseAccountCheckUtil.getEaseAccount(this, new EaseAccountCallBack<EaseAccountVO>(dialog) {
            @Override
            public void finishHttp(EaseAccountVO result, boolean success) {
                if (success) {//成功的情形
                    PreferenceUtils.setParam(context, result.getData().getUsername(), result.getData().getNickname() + "," + result.getData().getAvatar());
                    MyChatActivity.navToChatWithProduct(context, result.getData().getUsername(), productName, productId, productPrice, prIMG, prName, productLink);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.ease_account_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, accountId, "Supplier", "Garage", isSupplierShop);

    }

    /**
     * A newly created inquiry closes this screen.
     */
    @Subscribe
    public void onInquiryCreate(InquiryCreateEvent event) {
        finish();
    }

    @Subscribe
    public void onNewMessage(NewMessageEvent event) {
        updateUnreadLabel();
    }

    /**
     * After a successful checkout the badge is reloaded and the panel emptied and closed along
     * with the cart bar.
     */
    @Subscribe
    public void onSettlementBuy(SettlementBuyEvent event) { //购物车结算成功
        initCarNum();
        inquiryCarTemBeanList.clear();

        if (llCarList.getVisibility() == View.VISIBLE) {
            llCarList.setVisibility(View.GONE);
            tvBuy.setText("立即购买");
        }
        llCarLayout.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from calling handlers on a destroyed screen.
        BusProvider.getInstance().unregister(this);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Drives the three filter tabs. "All" and "lowest price" act only when not already selected:
     * they reset the supplier tab label, refetch with type 0 or 1 and clear the supplier choice.
     * The supplier tab marks itself selected on every tap and toggles the popup, which opens only
     * after a load that returned suppliers.
     */
    class HeaderOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_all_baojia:
                    if (!viewHolder.tvAllBaojia.isSelected()) {
                        viewHolder.tvAllBaojia.setSelected(true);
                        viewHolder.tvOptimal.setSelected(false);
                        viewHolder.tvBySupplier.setSelected(false);
                        viewHolder.ivBySupplier.setImageResource(R.drawable.icon_baojia_icon_xialajiao);
                        viewHolder.tvBySupplier.setText("按供应商筛选");
                        initDataFilter(0,0);
                        for (int i=0;i<supplierInfos.size();i++){
                            if (supplierInfos.get(i).isSelect()){
                                supplierInfos.get(i).setSelect(false);
                            }
                        }
                        if (inquiryProductDetailVTwoSupplierAdapter != null) {
                            inquiryProductDetailVTwoSupplierAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case R.id.tv_optimal:
                    if (!viewHolder.tvOptimal.isSelected()) {
                        viewHolder.tvAllBaojia.setSelected(false);
                        viewHolder.tvOptimal.setSelected(true);
                        viewHolder.tvBySupplier.setSelected(false);
                        viewHolder.ivBySupplier.setImageResource(R.drawable.icon_baojia_icon_xialajiao);
                        viewHolder.tvBySupplier.setText("按供应商筛选");
                        initDataFilter(1,0);
                        for (int i=0;i<supplierInfos.size();i++){
                            if (supplierInfos.get(i).isSelect()){
                                supplierInfos.get(i).setSelect(false);
                            }
                        }
                        if (inquiryProductDetailVTwoSupplierAdapter != null) {
                            inquiryProductDetailVTwoSupplierAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case R.id.rl_by_supplier:
                    viewHolder.tvAllBaojia.setSelected(false);
                    viewHolder.tvOptimal.setSelected(false);
                    viewHolder.tvBySupplier.setSelected(true);
                    viewHolder.ivBySupplier.setImageResource(R.drawable.icon_baojia_icon_xialajiao_bai);
                    if (supplierpopupWindow != null && supplierpopupWindow.isShowing()) {
                        supplierpopupWindow.dismiss();
                    } else {
                        if (supplierpopupWindow != null && supplierInfos.size()!=0){
                            supplierpopupWindow.showAsDropDown(viewHolder.rlBySupplier, 0, 0);
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Binds the list header's views by id; the constructor must receive the inflated header view.
     */
    static class ViewHolder {
        @Bind(R.id.tv_vin)
        TextView tvVin;
        @Bind(R.id.tv_inquiry_sn)
        TextView tvInquirySn;
        @Bind(R.id.tv_inquiry_car_num)
        TextView tvInquiryCarNum;
        @Bind(R.id.tv_bidding_status)
        TextView tvBiddingStatus;
        @Bind(R.id.supplierNameText)
        TextView supplierNameText;
        @Bind(R.id.complainPhoneText)
        TextView complainPhoneText;
        @Bind(R.id.iv_item_chat)
        ImageView ivItemChat;
        @Bind(R.id.supplierMemberNameText)
        TextView supplierMemberNameText;
        @Bind(R.id.iv_item_call)
        ImageView ivItemCall;
        @Bind(R.id.iv_item_call_complain)
        ImageView ivItemCallComplain;
        @Bind(R.id.supplierLayout)
        LinearLayout supplierLayout;
        @Bind(R.id.tv_status)
        TextView tvStatus;
        @Bind(R.id.tv_invoice_type)
        TextView tvInvoiceType;
        @Bind(R.id.tv_invoice_type_show)
        TextView tvInvoiceTypeShow;
        @Bind(R.id.rb_none_invoce)
        RadioButton rbNoneInvoce;
        @Bind(R.id.rb_normal_invoce)
        RadioButton rbNormalInvoce;
        @Bind(R.id.rb_special_invoce)
        RadioButton rbSpecialInvoce;
        @Bind(R.id.rg_invoce_type)
        RadioGroup rgInvoceType;
        @Bind(R.id.mediaBtn)
        ImageView mediaBtn;
        @Bind(R.id.soundTimeText)
        TextView soundTimeText;
        @Bind(R.id.soundLayout)
        RelativeLayout soundLayout;
        @Bind(R.id.tv_inquiry_note)
        TextView tvInquiryNote;
        @Bind(R.id.baoxianImg)
        ImageView baoxianImg;
        @Bind(R.id.vehicleNameText)
        TextView vehicleNameText;
        @Bind(R.id.shopNameText)
        TextView shopNameText;
        @Bind(R.id.tv_inquiry_man_contact_name)
        TextView tvInquiryManContactName;

        @Bind(R.id.iv_copy_inquiry)
        ImageView ivCopyInquiry;
        @Bind(R.id.tv_all_baojia)
        TextView tvAllBaojia;
        @Bind(R.id.tv_optimal)
        TextView tvOptimal;
        @Bind(R.id.iv_by_supplier)
        ImageView ivBySupplier;
        @Bind(R.id.tv_by_supplier)
        TextView tvBySupplier;
        @Bind(R.id.rl_by_supplier)
        RelativeLayout rlBySupplier;
        @Bind(R.id.supplierLayoutShow)
        LinearLayout supplierLayoutShow;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Handles moreBtn and the menu entries by view id.
     */
    class PopWinOnclick implements View.OnClickListener {

        @Override
        public void onClick(View
                                    v) {
            switch (v.getId()) {
                case R.id.moreBtn:
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAsDropDown(moreBtn, 0, 0);
                    }
                    break;
                case R.id.toHomeBtn:
                    // Opens the main screen with the "cart" extra set to 101 and closes this
                    // screen.
                    Intent homeIntent = new Intent(InquiryProductDetailVTwoActivity.this, MainActivity.class);
                    homeIntent.putExtra("cart", 101);
                    startActivity(homeIntent);
                    finish();
                    break;
                case R.id.toMessageBtn:
                    // The dot is hidden at once; onResume recomputes it when the user comes back.
                    noticeImg.setVisibility(View.INVISIBLE);
                    Intent messageIntent = new Intent(InquiryProductDetailVTwoActivity.this, MessageActivity.class);
                    messageIntent.putExtra("status", ConstUtil.hxStatus);
                    startActivity(messageIntent);
                    break;
                case R.id.toAddInquiry:
                    popupWindow.dismiss();
                    // Adding parts and cancelling need a loaded inquiry, and both are refused for
                    // a "closed" one.
                    if (data == null) {
                        break;
                    }
                    if (!TextUtils.equals(data.getData().getStatusX(),"closed")){
                        Intent intent = new Intent(InquiryProductDetailVTwoActivity.this, InquiryProductDetailAddItemActivity.class);
                        intent.putExtra("inquiryId", inquiryId);
                        startActivity(intent);
                    }else {
                        showToast("当前询货单已结束");
                    }
                    break;
                case R.id.toBaojiadanShare:
                    popupWindow.dismiss();
                    // Passes the ticked bid ids joined with a trailing comma, for example
                    // "31,32,", or an empty text when nothing is ticked.
                    String selectId="";
                    for (int i=0;i<getImdQuoteList.size();i++){
                        for (int j=0;j<getImdQuoteList.get(i).getBidList().size();j++){
                            if (getImdQuoteList.get(i).getBidList().get(j).isAddCar()){
                                selectId+=getImdQuoteList.get(i).getBidList().get(j).getId()+",";
                            }
                        }
                    }
                    Intent intentQuote = new Intent(InquiryProductDetailVTwoActivity.this, InquiryOwnerBaojiadanShareActivity.class);
                    intentQuote.putExtra("inquiryId", inquiryId);
                    intentQuote.putExtra("type", "inquiry");
                    intentQuote.putExtra("selectId", selectId);
                    startActivity(intentQuote);
                    break;
                case R.id.toInquiryShare:
                    Intent intent = new Intent(InquiryProductDetailVTwoActivity.this, InquiryOwnerXunhuoShareActivity.class);
                    intent.putExtra("inquiryId", inquiryId);
                    startActivity(intent);
                    break;
                case R.id.toCancelInquiry:
                    popupWindow.dismiss();
                    if (data == null) {
                        break;
                    }
                    if (!TextUtils.equals(data.getData().getStatusX(), "closed")) {
                        CustomMyDialog.Builder builder = new CustomMyDialog.Builder(InquiryProductDetailVTwoActivity.this);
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
                        showToast("当前询货单已结束");
                    }
                    break;
            }
        }
    }
}
