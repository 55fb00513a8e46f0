/*
 * Shows one quick parts inquiry: a header with vehicle, contact, status, photos and an optional
 * voice note, then a list of inquiry items whose supplier bids can be checked, filtered and sent
 * to the cart or straight to checkout. initData loads the inquiry, updataData fills the header and
 * builds the supplier popup, and initDataFilter loads the same inquiry again and prunes bids for
 * the all, lowest-price or single-supplier view. getImdQuoteList is the list handed to the list
 * adapter, and the checked flags on its bids drive the totals in subPrice and both buy buttons.
 * Buying takes two taps on tvBuy: the first copies checked bids into inquiryCarTemBeanList and
 * opens a quantity panel, the second submits them through addCars and opens settlement. Row
 * actions and settlement results arrive through the event bus, registered in onCreate and
 * unregistered in onDestroy.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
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
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.adapter.InquiryProductDetailCarAdapter;
import net.velrotia.xmall.adapter.InquiryProductDetailVTwoAdapter;
import net.velrotia.xmall.adapter.InquiryProductDetailVTwoSupplierAdapter;
import net.velrotia.xmall.bean.InquiryCarTemBean;
import net.velrotia.xmall.constants.ConstUtil;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryCarNumEditEvent;
import net.velrotia.xmall.otto.event.InquiryProductDetailCallAndChatEvent;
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
import net.velrotia.xmall.vo.InquiryProductAddCarVO;
import net.velrotia.xmall.vo.InquiryProductAddCarsVO;
import net.velrotia.xmall.vo.InquiryProductDetailVTwoVO;
import net.velrotia.xmall.vo.VinSearchResultVTwoVO;

/**
 * 快速询价详情页
 */
public class InquiryProductDetailFastActivity extends BaseActivity {
    private final static String TAG = InquiryProductDetailFastActivity.class.getSimpleName();


    /**
     * Set to this activity in initUI and used as the Context for dialogs, toasts and intents built
     * inside listeners and callbacks.
     */
    private Context context;
    /**
     * One progress dialog shared by every request in this screen except initData and initCarNum;
     * each callback's onFinish dismisses it, so overlapping requests share a single spinner.
     */
    private ProgressDialog dialog;

    /**
     * Inquiry id read from the launching intent; it forms the detail, filter and cancel request
     * URLs and is passed on to the share screen.
     */
    private String inquiryId;
    /**
     * Stored garage id as text; a missing preference gives the default 0, which becomes the string
     * "0".
     */
    private String garageId;

    private RelativeLayout soundLayout;
    private TextView soundTimeText;
    private ImageView mediaBtn;

    private ViewHolder viewHolder;
    private List<InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean> itemsBeanList;

    /**
     * Most recent detail response. updataData sets it, and each filtered reload in initDataFilter
     * replaces it with its pruned copy, so the index and position carried by row events address
     * the same bids the list shows.
     */
    private InquiryProductDetailVTwoVO data;

    private PopupWindow popupWindow;
    private ImageButton moreBtn;
    private PopupWindow supplierpopupWindow;
    private ImageView noticeImg;

    private View toInquiryView;
    private LinearLayout toHomeBtn;
    private RelativeLayout toMessageBtn;
    private LinearLayout toBaojiadanShare;
    private LinearLayout toInquiryShare;
    private LinearLayout toCancelInquiry;

    private View viewPop;

    private String priceStr;
    /**
     * Items shown by the main list. Every load clears it and adds the new items rather than
     * replacing the object, so the instance given to the list adapter in initUI stays the one that
     * is filled.
     */
    private List<InquiryProductDetailVTwoVO.DataBean.ItemsBean> getImdQuoteList = new ArrayList<>();

    private InquiryProductDetailVTwoAdapter inquiryProductDetailVTwoAdapter;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private InquiryProductDetailVTwoSupplierAdapter inquiryProductDetailVTwoSupplierAdapter;
    /**
     * HTML summary: %1$s is the number of checked bids and %2$s the formatted total. For 3 bids
     * and 39.75 the red parts read 3 and ¥39.75.
     */
    private String priceShow = "合计 <font color='red'>%1$s</font> 件     <font color='red'>&#165;%2$s</font>（不含运费）";
    /**
     * Always two decimals and at least one integer digit: 0.5 gives "0.50" and 1234.5 gives
     * "1234.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.gotoCarBtn)
    ImageView gotoCarBtn;
    @Bind(R.id.carNumText)
    TextView carNumText;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.ac_finance_pb_loading)
    ProgressBar acFinancePbLoading;
    @Bind(R.id.ac_finance_tv_loading)
    TextView acFinanceTvLoading;
    @Bind(R.id.lv_inquiry_product_detail_list)
    ListView lvInquiryProductDetailList;
    @Bind(R.id.tv_show_price)
    TextView tvShowPrice;
    @Bind(R.id.tv_buy)
    TextView tvBuy;
    @Bind(R.id.ll_bottom_p)
    LinearLayout llBottomP;
    @Bind(R.id.iv_car)
    ImageView ivCar;
    @Bind(R.id.rl_car)
    RelativeLayout rlCar;
    @Bind(R.id.tv_car_num)
    TextView tvCarNum;
    @Bind(R.id.tv_price_total)
    TextView tvPriceTotal;
    @Bind(R.id.tv_add_car)
    TextView tvAddCar;
    @Bind(R.id.ll_car_list)
    RelativeLayout llCarList;
    @Bind(R.id.selectCheckBox)
    CheckBox selectCheckBox;
    @Bind(R.id.lv_car_list)
    ListView lvCarList;
    @Bind(R.id.rl_car_price_show)
    RelativeLayout rlCarPriceShow;
    private TextView tv_clean_car;

    /**
     * Rows of the quantity panel opened by tvBuy. Each row keeps a bid id, price and a quantity
     * that onEditNum changes; the list is rebuilt on every first tap of tvBuy and cleared after a
     * settlement event.
     */
    private List<InquiryCarTemBean> inquiryCarTemBeanList = new ArrayList<>();
    @Bind(R.id.ll_car_layout)
    LinearLayout llCarLayout;
    /**
     * Cart badge count; the responses set it to the number of cart items, not the sum of their
     * quantities.
     */
    private int totalCarNum;
    private InquiryProductDetailCarAdapter inquiryProductDetailCarAdapter;

    private String vehicleNameTextStr = "%1$s<font color='red' size='5'>(%2$s)</font>";
    private List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> matchSupplierList;
    private int whichSupplier = 0;
    @Bind(R.id.v_empty_view)
    View vEmptyView;
    private long userId;

    /**
     * Registers on the bus and binds views before initUI, which needs the bound views; initData
     * runs last because its callbacks write into the adapters and dialog that initUI creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_product_detail_fast);

        BusProvider.getInstance().register(this);
        ButterKnife.bind(this);

        initBackBtn();
        initUI();
        initData();
    }

    /**
     * Reloads the inquiry and keeps only some bids: type 0 keeps all, type 1 keeps bids flagged as
     * the lowest price, type 2 keeps bids from supplierId. supplierId is read only when type is 2.
     */
    private void initDataFilter(final int type, long supplierId) {
        String url = String.format("https://www.parts-mall.example/api/enquiry/detail/%1$s.jhtml", inquiryId);
        RestRequest request = new RestRequest.Builder<InquiryProductDetailVTwoVO>()
                .url(url)
                .method(1)
                .clazz(InquiryProductDetailVTwoVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<InquiryProductDetailVTwoVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryProductDetailVTwoVO result) {
                // A response whose success flag is false only shows its message; the list keeps
                // its previous content.
                if (result.isSuccess()) {
                    data = result;
                    // The pruned response also becomes data, so later row events look up bids in
                    // the same lists the adapter is showing.
                    if (type == 0) {
                        getImdQuoteList.clear();
                        getImdQuoteList.addAll(result.getData().getItems());
                    } else if (type == 1) {
                        // Walks each item's bids from the end so that removing index j never
                        // shifts a bid that is still to be checked. With bids [A min, B, C min], j
                        // runs 2, 1, 0 and only B at index 1 is removed, leaving [A, C].
                        for (int i = 0; i < result.getData().getItems().size(); i++) {
                            for (int j = result.getData().getItems().get(i).getBidList().size() - 1; j >= 0; j--) {
                                if (!result.getData().getItems().get(i).getBidList().get(j).isMinPrice()) {
                                    result.getData().getItems().get(i).getBidList().remove(j);
                                }
                            }
                        }
                        getImdQuoteList.clear();
                        getImdQuoteList.addAll(result.getData().getItems());
                    } else if (type == 2) {
                        // Same backward removal, keyed on supplier: with supplierId 7 and bids
                        // from suppliers [7, 3, 7], only the middle bid is removed.
                        for (int i = 0; i < result.getData().getItems().size(); i++) {
                            for (int j = result.getData().getItems().get(i).getBidList().size() - 1; j >= 0; j--) {
                                if (result.getData().getItems().get(i).getBidList().get(j).getSupplierId() != supplierId) {
                                    result.getData().getItems().get(i).getBidList().remove(j);
                                }
                            }
                        }
                        getImdQuoteList.clear();
                        getImdQuoteList.addAll(result.getData().getItems());
                    }

                    // The adapter is notified before the totals are recomputed, and subPrice(true)
                    // also syncs the select-all box, since the surviving bids keep the checked
                    // flags sent by the server.
                    inquiryProductDetailVTwoAdapter.notifyDataSetChanged();

                    subPrice(true);
                } else {
                    Toast.makeText(InquiryProductDetailFastActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(InquiryProductDetailFastActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(Object... source) {
                // Dismisses only when shown, because another request may already have dismissed
                // the shared dialog.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Unregisters from the bus so a destroyed activity stops receiving row and settlement events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Builds every view and listener that does not depend on server data: the list header, the
     * overflow popup, the quantity panel and the buy and add-to-cart buttons. It must run before
     * initData, whose callbacks use these objects.
     */
    private void initUI() {
        context = this;
        priceStr = getResources().getString(R.string.price);

        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        itemsBeanList = new ArrayList<>();

        String inquiryType = getIntent().getStringExtra("inquiryType");
        inquiryId = getIntent().getStringExtra("inquiryId");

        // Stored as a long and converted to text because the cart requests send memberId as a
        // string parameter.
        garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0L));
        userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0L);

        // The header is inflated separately and bound through ViewHolder so its views can be
        // reached after it is added to the list.
        View headerView = View.inflate(this, R.layout.layout_inquiry_product_detail_fast_head, null);
        viewHolder = new ViewHolder(headerView);

        viewHolder.tvAllBaojia.setOnClickListener(new HeaderOnClickListener());
        viewHolder.tvOptimal.setOnClickListener(new HeaderOnClickListener());
        viewHolder.rlBySupplier.setOnClickListener(new HeaderOnClickListener());

        // The all-bids tab starts selected, which matches the type 0 load that updataData starts.
        viewHolder.tvAllBaojia.setSelected(true);

        // The header is added before setAdapter, which older Android list views require.
        lvInquiryProductDetailList.addHeaderView(headerView);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh runs the full initData path, which also rebuilds the supplier popup and
        // resets the tabs to all bids.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        // The adapter receives getImdQuoteList, which is filled later by each load.
        inquiryProductDetailVTwoAdapter = new InquiryProductDetailVTwoAdapter(this, getImdQuoteList, true);
        lvInquiryProductDetailList.setAdapter(inquiryProductDetailVTwoAdapter);

        soundLayout = (RelativeLayout) headerView.findViewById(R.id.soundLayout);
        soundTimeText = (TextView) headerView.findViewById(R.id.soundTimeText);
        mediaBtn = (ImageView) headerView.findViewById(R.id.mediaBtn);
        // One shared MediaPlayer for the screen; every Audio object plays through it, so only one
        // clip sounds at a time.
        mMediaPlayer = new MediaPlayer();

        viewPop = getLayoutInflater().inflate(R.layout.layout_inquiry_detail_pop, null);
        toHomeBtn = (LinearLayout) viewPop.findViewById(R.id.toHomeBtn);
        toMessageBtn = (RelativeLayout) viewPop.findViewById(R.id.toMessageBtn);
        noticeImg = (ImageView) viewPop.findViewById(R.id.noticeImg);
        toBaojiadanShare = (LinearLayout) viewPop.findViewById(R.id.toBaojiadanShare);
        toInquiryShare = (LinearLayout) viewPop.findViewById(R.id.toInquiryShare);
        toCancelInquiry = (LinearLayout) viewPop.findViewById(R.id.toCancelInquiry);
        toInquiryView = viewPop.findViewById(R.id.toInquiryView);

        // The inquiry view and inquiry share entries of the overflow popup are hidden on this
        // screen, and only four of its entries get listeners.
        toInquiryView.setVisibility(View.GONE);
        toInquiryShare.setVisibility(View.GONE);

        toHomeBtn.setOnClickListener(new PopWinOnclick());
        toMessageBtn.setOnClickListener(new PopWinOnclick());
        toBaojiadanShare.setOnClickListener(new PopWinOnclick());
        toCancelInquiry.setOnClickListener(new PopWinOnclick());

        // A background drawable is set and outside touch is enabled so that a tap outside the
        // popup dismisses it.
        popupWindow = new PopupWindow(viewPop, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        moreBtn = (ImageButton) this.findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(new PopWinOnclick());

        // Tapping the cart area toggles the quantity panel; closing it restores the buy label.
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

        // The empty area behind the open panel toggles it too, and on close it also shows the
        // price row again, which tvBuy hid when it opened the panel.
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

        // The car list header holds tv_clean_car, which shows the panel's item count and total; it
        // is added before the adapter is set at the end of this method.
        View carHeaderView = View.inflate(this, R.layout.layout_inquiry_product_detail_car_header, null);
        tv_clean_car = (TextView) carHeaderView.findViewById(R.id.tv_clean_car);
        lvCarList.addHeaderView(carHeaderView);

        // Two-step purchase driven by the panel's visibility: a closed panel means the first tap,
        // an open panel means the confirming tap.
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap: rebuild the panel rows from every checked bid, each with quantity 1
                // and cart item id 0.
                if (llCarList.getVisibility() == View.GONE) {
                    inquiryCarTemBeanList.clear();
                    for (int i = 0; i < getImdQuoteList.size(); i++) {
                        for (int j = 0; j < getImdQuoteList.get(i).getBidList().size(); j++) {
                            if (getImdQuoteList.get(i).getBidList().get(j).isAddCar()) {
                                InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean bidListBean = getImdQuoteList.get(i).getBidList().get(j);
                                InquiryCarTemBean inquiryCarTemBean = new InquiryCarTemBean();
                                inquiryCarTemBean.setCartItemId(0);
                                inquiryCarTemBean.setProductName(bidListBean.getName());
                                inquiryCarTemBean.setProductId(bidListBean.getProductId());
                                inquiryCarTemBean.setReserve(bidListBean.isReserve());
                                inquiryCarTemBean.setSupplyInfo(bidListBean.getSupplyInfo());
                                inquiryCarTemBean.setBrandName(bidListBean.getBrandName());
                                inquiryCarTemBean.setQualityText(bidListBean.getQualityText());
                                inquiryCarTemBean.setWarrantyName(bidListBean.getWarrantyName());
                                inquiryCarTemBean.setPrice(bidListBean.getPrice());
                                inquiryCarTemBean.setEnquiryBidId(bidListBean.getId());
                                // Each row starts at quantity 1; onEditNum may raise it before the
                                // confirming tap.
                                inquiryCarTemBean.setNum(1);
                                inquiryCarTemBeanList.add(inquiryCarTemBean);
                            }
                        }
                    }
                    inquiryProductDetailCarAdapter.notifyDataSetChanged();
                    tvCarNum.setText(String.valueOf(inquiryCarTemBeanList.size()));
                    // With nothing checked the panel stays closed and a toast asks for at least
                    // one item; the list is still cleared and the panel adapter refreshed.
                    if (inquiryCarTemBeanList.size() != 0) {
                        if (llCarList.getVisibility() == View.GONE) {
                            llCarList.setVisibility(View.VISIBLE);
                            rlCarPriceShow.setVisibility(View.GONE);
                            tvBuy.setText("确认购买");
                        }
                    } else {
                        showToast("请至少选择一件商品");
                    }

                    // Refreshes both total texts without touching the select-all box.
                    subPrice(false);
                } else {
                    // Confirming tap: sends every panel row with its edited quantity. Two rows,
                    // bid 11 at quantity 1 and bid 12 at quantity 3, become enquiryBidList =
                    // [{enquiryBidId: 11, quantity: 1}, {enquiryBidId: 12, quantity: 3}].
                    List<Map<String, Object>> enquiryBidList = new ArrayList<>();
                    for (int j = 0; j < inquiryCarTemBeanList.size(); j++) {
                        Map<String, Object> enquiryBidMap = new HashMap<>();
                        enquiryBidMap.put("enquiryBidId", inquiryCarTemBeanList.get(j).getEnquiryBidId());
                        enquiryBidMap.put("quantity", inquiryCarTemBeanList.get(j).getNum());
                        enquiryBidList.add(enquiryBidMap);
                    }
                    Map<String, List<Map<String, Object>>> enquiryBidListMap = new HashMap<>();
                    enquiryBidListMap.put("enquiryBidList", enquiryBidList);
                    // isBuy true makes addCars open settlement with the new cart item ids instead
                    // of showing a toast.
                    addCars(enquiryBidListMap, true);
                }
            }
        });

        // Adds every checked bid to the cart at quantity 1 without opening the panel; an empty
        // selection shows a toast and sends nothing.
        tvAddCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Map<String, Object>> enquiryBidList = new ArrayList<>();
                String selectId = "";
                for (int i = 0; i < getImdQuoteList.size(); i++) {
                    for (int j = 0; j < getImdQuoteList.get(i).getBidList().size(); j++) {
                        if (getImdQuoteList.get(i).getBidList().get(j).isAddCar()) {
                            selectId = selectId + getImdQuoteList.get(i).getBidList().get(j).getId() + ",";
                            Map<String, Object> enquiryBidMap = new HashMap<>();
                            enquiryBidMap.put("enquiryBidId", getImdQuoteList.get(i).getBidList().get(j).getId());
                            enquiryBidMap.put("quantity", 1);
                            enquiryBidList.add(enquiryBidMap);
                        }
                    }
                }
                // The request goes out only if at least one bid is checked.
                if (enquiryBidList.size() != 0) {
                    Map<String, List<Map<String, Object>>> enquiryBidListMap = new HashMap<>();
                    enquiryBidListMap.put("enquiryBidList", enquiryBidList);
                    addCars(enquiryBidListMap, false);
                } else {
                    showToast("请至少选择一件商品");
                }
            }
        });

        // The click listener is used instead of a checked-change listener because subPrice calls
        // setChecked, and setChecked does not fire onClick; a checked-change listener would
        // mass-toggle bids every time the totals are recomputed.
        selectCheckBox.setOnCheckedChangeListener(null);
        // Select-all copies the box state onto every bid that is neither expired nor an
        // out-of-stock quote; other bids keep their flag.
        selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < getImdQuoteList.size(); i++) {
                    for (int j = 0; j < getImdQuoteList.get(i).getBidList().size(); j++) {
                        if (!getImdQuoteList.get(i).getBidList().get(j).isExpired() && !getImdQuoteList.get(i).getBidList().get(j).isOutStockQuote()) {
                            getImdQuoteList.get(i).getBidList().get(j).setAddCar(selectCheckBox.isChecked());
                        }
                    }
                }
                inquiryProductDetailVTwoAdapter.notifyDataSetChanged();

                // false leaves the box as the user set it, since the loop has just made every
                // eligible bid match it.
                subPrice(false);
            }
        });

        // The panel adapter is created once, bound to inquiryCarTemBeanList, so later changes only
        // need notifyDataSetChanged.
        if (inquiryProductDetailCarAdapter == null) {
            inquiryProductDetailCarAdapter = new InquiryProductDetailCarAdapter(InquiryProductDetailFastActivity.this, inquiryCarTemBeanList);
            lvCarList.setAdapter(inquiryProductDetailCarAdapter);
        }
    }

    /**
     * Posts the given enquiryBidList as JSON to add bids to the cart. With isBuy false it confirms
     * with a toast; with isBuy true it opens settlement for the new cart items and closes the
     * panel. Either way the submitted bids are flagged as carted and the cart badge is updated.
     */
    private void addCars(Map<String, List<Map<String, Object>>> enquiryBidListMap, final boolean isBuy) {
        String url = "https://www.parts-mall.example/api/carts/enquiry/adds.jhtml";
        RestRequest request = new RestRequest.Builder<InquiryProductAddCarsVO>()
                .url(url)
                .method(3)
                .clazz(InquiryProductAddCarsVO.class)
                .paramJSON(enquiryBidListMap)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<InquiryProductAddCarsVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryProductAddCarsVO result) {
                // A success flag with an empty or missing data list counts as failure, and its
                // toast is shown only for plain adds.
                if (result.isSuccess()) {
                    if (result.getData() != null && result.getData().size() != 0) {
                        //更新加入购物车状态
                        if (!isBuy) {
                            showToast("加入购物车成功");
                        } else {
                            // Joins each returned cart item id with a trailing comma, so ids 101
                            // and 102 become "101,102,", the value passed to settlement as
                            // cartItemIds.
                            String itemIdStr = "";
                            if (result != null && result.getData() != null && result.getData().size() != 0) {
                                for (int i = 0; i < result.getData().size(); i++) {
                                    itemIdStr = itemIdStr + result.getData().get(i).getCartItemId() + ",";
                                }
                            }

                            Intent intent = new Intent(InquiryProductDetailFastActivity.this, SettlementActivity.class);
                            intent.putExtra("cartItemIds", itemIdStr);
                            startActivity(intent);

                            // The panel is closed right after settlement starts, so returning to
                            // this screen shows the normal bottom bar.
                            llCarList.setVisibility(View.GONE);
                            rlCarPriceShow.setVisibility(View.VISIBLE);
                            tvBuy.setText("立即购买");
                        }
                        // Compares every shown bid with every submitted id, so the cost is items
                        // times bids times submitted entries; matching bids are flagged as carted.
                        for (int i = 0; i < getImdQuoteList.size(); i++) {
                            for (int j = 0; j < getImdQuoteList.get(i).getBidList().size(); j++) {
                                for (int k = 0; k < enquiryBidListMap.get("enquiryBidList").size(); k++) {
                                    // The stored enquiryBidId values come back as Object and are
                                    // cast to int for the comparison with the bid id.
                                    if (getImdQuoteList.get(i).getBidList().get(j).getId() == (int) (enquiryBidListMap.get("enquiryBidList").get(k).get("enquiryBidId"))) {
                                        getImdQuoteList.get(i).getBidList().get(j).setCarted(true);
                                    }
                                }
                            }
                        }

                        inquiryProductDetailVTwoAdapter.notifyDataSetChanged();

                        // The badge uses the cart item count carried by the last entry of the
                        // response.
                        totalCarNum = result.getData().get(result.getData().size() - 1).getCartItemNum();
                        //更新加入购物车数量
                        if (totalCarNum > 0) {
                            carNumText.setVisibility(View.VISIBLE);
                            carNumText.setText(String.valueOf(totalCarNum));
                        } else {
                            carNumText.setVisibility(View.GONE);
                        }
                    } else {
                        if (!isBuy) {
                            showToast("加入购物车失败");
                        }
                    }
                } else {
                    Toast.makeText(InquiryProductDetailFastActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(InquiryProductDetailFastActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(Object... source) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void calPrice() {
        //计算购物车总价
        double priceTotal = 0;
        for (int i = 0; i < inquiryCarTemBeanList.size(); i++) {
            priceTotal = priceTotal + (inquiryCarTemBeanList.get(i).getNum() * inquiryCarTemBeanList.get(i).getPrice());
        }
        tvPriceTotal.setText("合计：" + String.format(priceStr, df.format(priceTotal)));
    }

    /**
     * The back key first closes an open quantity panel and consumes the event; only with the panel
     * closed does back fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (llCarList.getVisibility() == View.VISIBLE) {
                llCarList.setVisibility(View.GONE);
                rlCarPriceShow.setVisibility(View.VISIBLE);
                tvBuy.setText("立即购买");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Quantity changes from panel rows: type 1 decrements and type 2 increments the row at
     * position, then the panel total is recomputed. Other types are ignored.
     */
    @Subscribe
    public void onEditNum(InquiryCarNumEditEvent inquiryCarNumEditEvent) {
        if (inquiryCarNumEditEvent.type == 1) {
            // Quantity never drops below 1; a decrement at 1 only shows a toast.
            if (inquiryCarTemBeanList.get(inquiryCarNumEditEvent.position).getNum() != 1) {
                inquiryCarTemBeanList.get(inquiryCarNumEditEvent.position).setNum(inquiryCarTemBeanList.get(inquiryCarNumEditEvent.position).getNum() - 1);
                inquiryProductDetailCarAdapter.notifyDataSetChanged();
                subPriceSeletment();
            } else {
                showToast("不能再小了");
            }
        } else if (inquiryCarNumEditEvent.type == 2) {
            // Increments have no upper bound here.
            inquiryCarTemBeanList.get(inquiryCarNumEditEvent.position).setNum(inquiryCarTemBeanList.get(inquiryCarNumEditEvent.position).getNum() + 1);
            inquiryProductDetailCarAdapter.notifyDataSetChanged();
            subPriceSeletment();
        }
    }

    /**
     * Panel total: the sum of price times quantity and the sum of quantities. Rows at 10 x 1 and
     * 2.5 x 3 give 4 pieces and "17.50".
     */
    private void subPriceSeletment() {
        double price = 0;
        int num = 0;
        //计算
        for (int i = 0; i < inquiryCarTemBeanList.size(); i++) {
            price = price + inquiryCarTemBeanList.get(i).getPrice() * inquiryCarTemBeanList.get(i).getNum();
            num = num + inquiryCarTemBeanList.get(i).getNum();
        }
        tv_clean_car.setText(Html.fromHtml(String.format(priceShow, num, df.format(price))));
    }

    private void updateCheckAndNum() {
        String delIds = "";
        for (int i = 0; i < inquiryCarTemBeanList.size(); i++) {
            delIds = delIds + inquiryCarTemBeanList.get(i).getCartItemId() + ",";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", garageId);
        map.put("cartItemIdArray", "");
        map.put("delIdArray", delIds);

        String url = "https://www.parts-mall.example/api/carts/deletes.jhtml";
        getDeleteData(map, url);
    }

    private void getDeleteData(Map<String, Object> map, final String url) {
        RestRequest request = new RestRequest.Builder<CarVO>()
                .url(url)
                .params(map)
                .method(2)
                .clazz(CarVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<CarVO>() {
            @Override
            public void onStart() {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(CarVO result) {

                if (result.isSuccess()) {
                    inquiryCarTemBeanList.clear();
                    //更新底部状态
                    if (llCarList.getVisibility() == View.VISIBLE) {
                        llCarList.setVisibility(View.GONE);
                        tvBuy.setText("立即购买");
                    }
                    llCarLayout.setVisibility(View.GONE);

                    inquiryProductDetailCarAdapter.notifyDataSetChanged();

                    //更新清空状态
                    for (int i = 0; i < data.getData().getItems().size(); i++) {
                        for (int j = 0; j < data.getData().getItems().get(i).getBidList().size(); j++) {
                            if (data.getData().getItems().get(i).getBidList().get(j).isAddCar()) {
                                data.getData().getItems().get(i).getBidList().get(j).setAddCar(false);
                            }
                        }
                    }
                    inquiryProductDetailVTwoAdapter.notifyDataSetChanged();

                    totalCarNum = result.getData().getCart().getCartItems().size();
                    //更新加入购物车数量
                    if (totalCarNum > 0) {
                        carNumText.setVisibility(View.VISIBLE);
                        carNumText.setText(String.valueOf(totalCarNum));
                    } else {
                        carNumText.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(Exception exception) {
                showToast(exception.getMessage());
            }

            @Override
            public void onFinish(Object... source) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
    }

    private void loadData() {
        String ids = "";
        for (int i = 0; i < inquiryCarTemBeanList.size(); i++) {
            ids = ids + inquiryCarTemBeanList.get(i).getCartItemId() + ",";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", garageId);
        map.put("cartItemIdArray", ids);

        String url = "https://www.parts-mall.example/api/carts/list.jhtml";
        getData(map, url, -1, 0, 2);
    }

    private void updateCheckAndNum(String cartItemStr, int cartItemId, int num, int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", garageId);
        map.put("cartItemIdArray", cartItemStr);
        map.put("cartItemId", String.valueOf(cartItemId));
        map.put("quantity", String.valueOf(num));

        String url = "https://www.parts-mall.example/api/carts/edit.jhtml";
        getData(map, url, position, num, 1);

    }

    private void getData(Map<String, Object> map, final String url, final int positon, final int itemType, final int type) {
        RestRequest request = new RestRequest.Builder<CarVO>()
                .url(url)
                .params(map)
                .method(2)
                .clazz(CarVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<CarVO>() {
            @Override
            public void onStart() {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(CarVO result) {

                if (result.isSuccess()) {
                    if (type == 1) {
                        inquiryCarTemBeanList.get(positon).setNum(itemType);

                        inquiryProductDetailCarAdapter.notifyDataSetChanged();
                        calPrice();
                    } else if (type == 2) {
                        Intent intent = new Intent(InquiryProductDetailFastActivity.this, SettlementActivity.class);
                        startActivity(intent);
                    } else if (type == 3) {
                        inquiryCarTemBeanList.remove(positon);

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

                        //更新清空状态
                        for (int i = 0; i < data.getData().getItems().size(); i++) {
                            for (int j = 0; j < data.getData().getItems().get(i).getBidList().size(); j++) {
                                if (data.getData().getItems().get(i).getBidList().get(j).isAddCar()) {
                                    data.getData().getItems().get(i).getBidList().get(j).setAddCar(false);
                                }
                            }
                        }
                        inquiryProductDetailVTwoAdapter.notifyDataSetChanged();
                    }

                    totalCarNum = result.getData().getCart().getCartItems().size();
                    //更新加入购物车数量
                    if (totalCarNum > 0) {
                        carNumText.setVisibility(View.VISIBLE);
                        carNumText.setText(String.valueOf(totalCarNum));
                    } else {
                        carNumText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {
                showToast(exception.getMessage());
            }

            @Override
            public void onFinish(Object... source) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Cancels the whole inquiry; on success it reloads the detail so the new status and buttons
     * are shown, otherwise it toasts the server message.
     */
    private void cancelInquiryAll() {
        String url = String.format("https://www.parts-mall.example/api/enquiry/cancelEnquiryOrder.jhtml?enquiryId=%1$s", inquiryId);
        RestRequest request = new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(1)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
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
                    Toast.makeText(InquiryProductDetailFastActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(InquiryProductDetailFastActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(Object... source) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Player shared by every Audio object; initUI creates it before any voice note can be played.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * 语音播放
     */
    protected class Audio {

        /**
         * Plays one voice note through the shared player. Each play call toggles: if anything is
         * playing it stops, otherwise it starts this clip, with the play icon animated while sound
         * runs.
         */
        private String mAudioPath;
        private ImageView mAudioIV;
        private boolean mOthers;
        /**
         * True until the first play call, so the local-copy lookup runs only once per Audio
         * object.
         */
        private boolean isFrist = true;

        /**
         * others only picks between icon branches, which currently set the same drawables.
         */
        protected Audio(ImageView iv, String audioPath, boolean others) {
            this.mAudioIV = iv;
            this.mAudioPath = audioPath;
            this.mOthers = others;
        }

        private void play() {
            // An empty path makes play do nothing.
            if (TextUtils.isEmpty(mAudioPath)) {
                return;
            }
            //判断文件是否存在
            if (isFrist) {
                // An http path is swapped for the copy under velrotia/audio on external storage,
                // named by the MD5 of the path, if that file already exists.
                if (mAudioPath.startsWith("http")) {
                    String fileNameWithExt = new Md5FileNameGenerator().generate(mAudioPath);
                    File fileAudio = new File(Environment.getExternalStorageDirectory(), "velrotia/audio/" + fileNameWithExt);
                    if (fileAudio.exists()) {
                        mAudioPath = fileAudio.getPath();
                    }
                }
                isFrist = false;
            }
            try {
                // While the shared player is playing, this tap is a stop, whichever Audio started
                // the sound.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    ((AnimationDrawable) mAudioIV.getDrawable()).stop();
                    if (mOthers) {
                        mAudioIV.setImageResource(R.drawable.icon_shengyin_c);
                    } else {
                        mAudioIV.setImageResource(R.drawable.icon_shengyin_c);
                    }
                } else {
                    // The icon is set to the animation drawable before the cast below, which needs
                    // that resource to be an AnimationDrawable.
                    if (mOthers) {
                        mAudioIV.setImageResource(R.drawable.btn_play_audio_animation_new);
                    } else {
                        mAudioIV.setImageResource(R.drawable.btn_play_audio_animation_new);
                    }

                    ((AnimationDrawable) mAudioIV.getDrawable()).start();
                    // Completion and error listeners both stop the animation and restore the
                    // static icon; the error listener returns false, so the player's completion
                    // callback can run as well.
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            ((AnimationDrawable) mAudioIV.getDrawable()).stop();
                            if (mOthers) {
                                mAudioIV.setImageResource(R.drawable.icon_shengyin_c);
                            } else {
                                mAudioIV.setImageResource(R.drawable.icon_shengyin_c);
                            }
                        }
                    });
                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            ((AnimationDrawable) mAudioIV.getDrawable()).stop();
                            if (mOthers) {
                                mAudioIV.setImageResource(R.drawable.icon_shengyin_c);
                            } else {
                                mAudioIV.setImageResource(R.drawable.icon_shengyin_c);
                            }
                            return false;
                        }
                    });
                    // reset returns the player to its idle state, the only state in which
                    // setDataSource is accepted, including after an earlier clip.
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(mAudioPath);
                    // prepare runs synchronously on the main thread before start; any failure is
                    // caught below and only printed.
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Receives the results of the background voice-note thread on the thread that created it, the
     * main thread, so views are touched only there. what 1 carries the duration text and what 2
     * the local audio path.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the duration, such as 3" for a three-second clip, and reveals the sound
                // row.
                case 1:
                    soundTimeText.setText((String) msg.obj);
                    soundLayout.setVisibility(View.VISIBLE);
                    break;
                // Replaces the sound row's click listener with one that plays the downloaded file.
                // This message is handled after updataData returns, so it always overrides the
                // downloading toast listener set there.
                case 2:
                    final Audio audio = new Audio(mediaBtn, (String) msg.obj, true);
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
     * Opens the full cart screen.
     */
    @OnClick(R.id.gotoCarBtn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.gotoCarBtn:
                startActivity(new Intent(InquiryProductDetailFastActivity.this, CarVTwoActivity.class));
                break;
        }
    }

    /**
     * Runs on every return to the screen so the unread dot and the cart badge reflect changes made
     * elsewhere.
     */
    @Override
    public void onResume() {
        updateUnreadLabel();
        super.onResume();
        initCarNum();
    }

    /**
     * Any exception while reading the unread count is caught and printed, leaving the dot
     * unchanged.
     */
    private void updateUnreadLabel() {
        try {
            int count = TencentMessageNumUtil.getAllMessageNum();
            updateUnreadLabel(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新未读消息数
     */
    public void updateUnreadLabel(int count) {
        // The dot on the message entry is shown for any positive count and made INVISIBLE, keeping
        // its space, otherwise.
        if (count > 0) {
            noticeImg.setVisibility(View.VISIBLE);
        } else {
            noticeImg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the inquiry and passes a successful response to updataData. A failed flag or exception
     * only shows a toast.
     */
    private void initData() {
        String url = String.format("https://www.parts-mall.example/api/enquiry/detail/%1$s.jhtml", inquiryId);
        RestRequest request = new RestRequest.Builder<InquiryProductDetailVTwoVO>()
                .url(url)
                .method(1)
                .clazz(InquiryProductDetailVTwoVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<InquiryProductDetailVTwoVO>() {
            @Override
            public void onStart() {
                Logger.i((acLoding.getVisibility() == View.VISIBLE) + "");
                // During pull-to-refresh the swipe spinner is enough; otherwise the list is hidden
                // behind the full-screen loading layout.
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    acLoding.setVisibility(View.VISIBLE);
                }

                Logger.i((acLoding.getVisibility() == View.VISIBLE) + "");
            }

            @Override
            public void onSuccess(InquiryProductDetailVTwoVO result) {
                if (result.isSuccess()) {
                    updataData(result);
                } else {
                    Toast.makeText(InquiryProductDetailFastActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(InquiryProductDetailFastActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(Object... source) {
                // Restores whichever indicator onStart used, after success or failure.
                if (swipeRefreshLayout.getVisibility() == View.GONE) {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    acLoding.setVisibility(View.GONE);
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private List<InquiryProductDetailVTwoVO.DataBean.SupplierInfo> supplierInfos = new ArrayList<>();

    /**
     * Fills the header from a fresh response, rebuilds the supplier filter popup, resets the tabs
     * to all bids and starts a type 0 reload through initDataFilter, whose callback replaces the
     * list and data again. It also starts the background voice-note download and sets the photo
     * grid and the bottom cart bar.
     */
    private void updataData(final InquiryProductDetailVTwoVO result) {
        // Whole-inquiry cancel in the overflow popup is offered only when the type is
        // quickEnquiry.
        if (TextUtils.equals(result.getData().getType(), "quickEnquiry")) {
            toCancelInquiry.setVisibility(View.VISIBLE);
        } else {
            toCancelInquiry.setVisibility(View.GONE);
        }
        // The insurance icon shows only for insurance inquiries; tapping it toasts the insurance
        // names when there are any.
        if (result.getData().isInsuranceEnquiry()) {
            viewHolder.baoxianImg.setVisibility(View.VISIBLE);
            viewHolder.baoxianImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(result.getData().getInsuranceNames())) {
                        showToast(result.getData().getInsuranceNames());
                    }
                }
            });
        } else {
            viewHolder.baoxianImg.setVisibility(View.GONE);
        }
        // The copy button appears only when a VIN exists and opens the vehicle search screen
        // prefilled with it; otherwise its listener is cleared as well.
        if (!TextUtils.isEmpty(result.getData().getVin())) {
            viewHolder.ivCopyInquiry.setVisibility(View.VISIBLE);
            viewHolder.ivCopyInquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, InquiryProductSearchVehicleActivity.class);
                    intent.putExtra("vinStr", result.getData().getVin());
                    context.startActivity(intent);
                }
            });
        } else {
            viewHolder.ivCopyInquiry.setVisibility(View.GONE);
            viewHolder.ivCopyInquiry.setOnClickListener(null);
        }

        // Clears the previous list, then points supplierInfos at the server's list when the extra
        // block is present. A new adapter and popup are built around the list on every load.
        supplierInfos.clear();
        if (result.getData().getExtra() != null) {
            supplierInfos = result.getData().getExtra().getBidSupplierList();
        }

        // A new popup, list and adapter are created on every load, so the adapter always wraps the
        // supplierInfos object assigned just above.
        View popSupplierView = getLayoutInflater().inflate(R.layout.layout_inquiry_detail_supplier_list_pop, null);
        final ListView lvSupplier = (ListView) popSupplierView.findViewById(R.id.lv_supplier);
        inquiryProductDetailVTwoSupplierAdapter = new InquiryProductDetailVTwoSupplierAdapter(this, supplierInfos);
        lvSupplier.setAdapter(inquiryProductDetailVTwoSupplierAdapter);

        // Choosing a supplier starts a type 2 reload for its id, moves the single selected mark to
        // that row, closes the popup and puts the supplier's name on the tab.
        lvSupplier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                initDataFilter(2, supplierInfos.get(position).getId());
                for (int i = 0; i < supplierInfos.size(); i++) {
                    if (supplierInfos.get(i).isSelect()) {
                        supplierInfos.get(i).setSelect(false);
                    }
                }
                supplierpopupWindow.dismiss();
                supplierInfos.get(position).setSelect(true);
                inquiryProductDetailVTwoSupplierAdapter.notifyDataSetChanged();
                viewHolder.tvBySupplier.setText(supplierInfos.get(position).getName());
            }
        });

        // Focusable, so the popup takes touches and back presses while open; outside touches
        // dismiss it.
        supplierpopupWindow = new PopupWindow(popSupplierView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        supplierpopupWindow.setOutsideTouchable(true);
        supplierpopupWindow.setFocusable(true);
        supplierpopupWindow.update();

        // Resets the tabs and the arrow icon to all bids to match the type 0 reload that follows.
        viewHolder.tvAllBaojia.setSelected(true);
        viewHolder.tvOptimal.setSelected(false);
        viewHolder.tvBySupplier.setSelected(false);
        viewHolder.ivBySupplier.setImageResource(R.drawable.icon_baojia_icon_xialajiao);

        // The reload runs asynchronously; until it returns, the list shows the unfiltered items
        // added further down.
        initDataFilter(0, 0);
        for (int i = 0; i < supplierInfos.size(); i++) {
            if (supplierInfos.get(i).isSelect()) {
                supplierInfos.get(i).setSelect(false);
            }
        }
        inquiryProductDetailVTwoSupplierAdapter.notifyDataSetChanged();

        // data points at the unfiltered response until the filtered reload replaces it.
        data = result;
        if (result.getData().getExtra() != null) {
            //维修店名称
            if (!TextUtils.isEmpty(result.getData().getExtra().getChainShopName())) {
                viewHolder.shopNameText.setVisibility(View.VISIBLE);
                // The chain shop name is wrapped in full-width parentheses; without an extra block
                // the field is left as it was.
                viewHolder.shopNameText.setText("（" + result.getData().getExtra().getChainShopName() + "）");
            } else {
                viewHolder.shopNameText.setVisibility(View.GONE);
            }
        }

        InquiryProductDetailVTwoVO.DataBean detailVO = result.getData();
        viewHolder.tvInquirySn.setText(detailVO.getSn());

        if (!TextUtils.isEmpty(detailVO.getVehicleName())) {
            viewHolder.vehicleNameText.setText(detailVO.getVehicleName());
        }

        if (!TextUtils.isEmpty(detailVO.getVin())) {
            viewHolder.tvVin.setText(detailVO.getVin());
        } else {
            viewHolder.tvVin.setVisibility(View.GONE);
            viewHolder.ivCopyInquiry.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(detailVO.getPlateNumber())) {
            viewHolder.tvInquiryCarNum.setText(detailVO.getPlateNumber());
        } else {
            viewHolder.tvInquiryCarNum.setText("");
        }

        // A VIN with source tenCar gets a lock icon on its right side. setBounds is required
        // because setCompoundDrawables, unlike the intrinsic-bounds variant, draws nothing without
        // bounds.
        if (TextUtils.equals(detailVO.getVinSource(), "tenCar")) {
            Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_suoding);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            viewHolder.tvVin.setCompoundDrawables(null, null, drawableLeft, null); //设置右侧图标
            viewHolder.tvVin.setCompoundDrawablePadding(20);
        } else {
            viewHolder.tvVin.setCompoundDrawables(null, null, null, null);
        }
        // Contact reads "name  |  phone" and is written only when both parts exist.
        if (!TextUtils.isEmpty(detailVO.getContactUser()) && !TextUtils.isEmpty(detailVO.getContactUserPhone())) {
            viewHolder.tvInquiryManContactName.setText(detailVO.getContactUser() + "  |  " + detailVO.getContactUserPhone());
        }

        // The list is filled at once from this response so it is not empty while the filtered
        // reload is in flight.
        getImdQuoteList.clear();
        getImdQuoteList.addAll(detailVO.getItems());

        inquiryProductDetailVTwoAdapter.notifyDataSetChanged();

        // The voice note is downloaded and measured on a background thread because both steps
        // block; results go back to the main thread through handler.
        if (!TextUtils.isEmpty(result.getData().getVoice())) {
            viewHolder.soundLayout.setVisibility(View.VISIBLE);
            //语音长度
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The cached file is named by the MD5 of the voice URL plus an .aac
                        // extension, so each URL maps to one file.
                        String fileNameWithExt = new Md5FileNameGenerator().generate(result.getData().getVoice()) + ".aac";
                        String audioPath = getFileAudio(result.getData().getVoice(), fileNameWithExt);
                        Logger.i(audioPath);
                        String strsoundTime = getAudioTime(audioPath);
                        Message message = new Message();
                        message.what = 1;
                        message.obj = strsoundTime;
                        // Message 1 is sent before message 2, so the duration is on screen before
                        // the row becomes playable.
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
        } else {
            viewHolder.soundLayout.setVisibility(View.GONE);
        }
        // Until message 2 arrives, tapping the sound row only says the file is still downloading.
        soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(InquiryProductDetailFastActivity.this, "正在下载语音文件", Toast.LENGTH_SHORT).show();
            }
        });
        viewHolder.inquiryOrderStatusText.setText("(" + detailVO.getStatusText() + ")");

        viewHolder.inquiryOrderStatusText.setText(detailVO.getStatusText());
        // Status colour: bidding, partBided, completed and closed each get their own colour; any
        // other status keeps the current colour.
        if (TextUtils.equals(detailVO.getStatusX(), "bidding")) {
            viewHolder.inquiryOrderStatusText.setTextColor(getResources().getColor(R.color.cor2));
        } else if (TextUtils.equals(detailVO.getStatusX(), "partBided")) {
            viewHolder.inquiryOrderStatusText.setTextColor(getResources().getColor(R.color.cor12));
        } else if (TextUtils.equals(detailVO.getStatusX(), "completed")) {
            viewHolder.inquiryOrderStatusText.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (TextUtils.equals(detailVO.getStatusX(), "closed")) {
            viewHolder.inquiryOrderStatusText.setTextColor(getResources().getColor(R.color.cor11));
        }
        // An empty description shows the placeholder 无.
        if (!TextUtils.isEmpty(detailVO.getDescription())) {
            viewHolder.tvInquiryDescription.setText(detailVO.getDescription());
        } else {
            viewHolder.tvInquiryDescription.setText("无");
        }

        matchSupplierList = detailVO.getSupplierInfoList();

        // Up to nine photo slots. All are hidden first and tagged 0 to 8, then only as many as
        // there are images are shown and loaded.
        if (detailVO.getImages() != null && detailVO.getImages().size() != 0) {
            viewHolder.llImageLayout.setVisibility(View.VISIBLE);

            viewHolder.imageLayout.setVisibility(View.VISIBLE);
            viewHolder.imageNoneText.setVisibility(View.GONE);

            List<ImageView> ivList = new ArrayList<>();
            ivList.add(viewHolder.imageOne);
            ivList.add(viewHolder.imageTwo);
            ivList.add(viewHolder.imageThree);
            ivList.add(viewHolder.image4);
            ivList.add(viewHolder.image5);
            ivList.add(viewHolder.image6);
            ivList.add(viewHolder.image7);
            ivList.add(viewHolder.image8);
            ivList.add(viewHolder.image9);

            // Each slot's tag is its index, which its click handler sends to the pager as the
            // starting position.
            viewHolder.imageOne.setVisibility(View.GONE);
            viewHolder.imageOne.setTag(0);
            viewHolder.imageTwo.setVisibility(View.GONE);
            viewHolder.imageTwo.setTag(1);
            viewHolder.imageThree.setVisibility(View.GONE);
            viewHolder.imageThree.setTag(2);
            viewHolder.image4.setVisibility(View.GONE);
            viewHolder.image4.setTag(3);
            viewHolder.image5.setVisibility(View.GONE);
            viewHolder.image5.setTag(4);
            viewHolder.image6.setVisibility(View.GONE);
            viewHolder.image6.setTag(5);
            viewHolder.image7.setVisibility(View.GONE);
            viewHolder.image7.setTag(6);
            viewHolder.image8.setVisibility(View.GONE);
            viewHolder.image8.setTag(7);
            viewHolder.image9.setVisibility(View.GONE);
            viewHolder.image9.setTag(8);
            for (int i = 0; i < detailVO.getImages().size(); i++) {
                ivList.get(i).setVisibility(View.VISIBLE);
                imageLoader.displayImage(detailVO.getImages().get(i), ivList.get(i), XmallApplication.options, null);
                // The handler builds the full image list from data when tapped, so the pager opens
                // on all photos with the tapped one first.
                ivList.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<CharSequence> imgs = new ArrayList<>();
                        for (int i = 0; i < data.getData().getImages().size(); i++) {
                            imgs.add(data.getData().getImages().get(i));
                        }
                        Intent intent = new Intent(InquiryProductDetailFastActivity.this, ImagePagerActivity.class);
                        intent.putCharSequenceArrayListExtra("imgList", imgs);
                        intent.putExtra("position", (Integer) v.getTag());
                        intent.putExtra("image_is_show_indicator", true);
                        startActivity(intent);
                    }
                });
            }
        } else {
            viewHolder.llImageLayout.setVisibility(View.GONE);

            viewHolder.imageLayout.setVisibility(View.GONE);
            viewHolder.imageNoneText.setVisibility(View.VISIBLE);
        }

        // The bottom cart bar is hidden while bidding or after closing and shown for every other
        // status.
        if (TextUtils.equals(detailVO.getStatusX(), "closed") || TextUtils.equals(detailVO.getStatusX(), "bidding")) {
            llCarLayout.setVisibility(View.GONE);
        } else {
            llCarLayout.setVisibility(View.VISIBLE);
        }

        // Computes totals from the server's checked flags and syncs the select-all box.
        subPrice(true);
    }

    /**
     * 显示供应链信息
     */
    private void showSupplierInfo() {

        if (matchSupplierList == null || matchSupplierList.size() == 0) {
            viewHolder.supplierLayout.setVisibility(View.GONE);
            return;
        }
        viewHolder.supplierLayout.setVisibility(View.VISIBLE);

        //取值 渲染界面
        VinSearchResultVTwoVO.DataBean.MatchSupplierListBean supplierBean = null;
        final String[] names = new String[matchSupplierList.size()];
        for (int i = 0; i < matchSupplierList.size(); i++) {
            if (!TextUtils.isEmpty(matchSupplierList.get(i).getFixPhone())) {
                names[i] = matchSupplierList.get(i).getUserName() + "   " + matchSupplierList.get(i).getMobile() + "\n" + "固话 " + matchSupplierList.get(i).getFixPhone();
            } else {
                names[i] = matchSupplierList.get(i).getUserName() + "  " + matchSupplierList.get(i).getMobile();
            }
        }
        supplierBean = matchSupplierList.get(0);

        viewHolder.supplierNameText.setText(supplierBean.getSupplierName());
        viewHolder.complainPhoneText.setText(supplierBean.getComplainTel());

        if (!TextUtils.isEmpty(supplierBean.getFixPhone())) {
            viewHolder.supplierMemberNameText.setText(supplierBean.getUserName());
        } else {
            viewHolder.supplierMemberNameText.setText(supplierBean.getUserName());
        }

        viewHolder.supplierMemberNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog dialog = new MaterialDialog.Builder(InquiryProductDetailFastActivity.this)
                        .title("请选择")
                        .items(names)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                if (!TextUtils.isEmpty(matchSupplierList.get(which).getFixPhone())) {
                                    viewHolder.supplierMemberNameText.setText(matchSupplierList.get(which).getUserName());
                                } else {
                                    viewHolder.supplierMemberNameText.setText(matchSupplierList.get(which).getUserName());
                                }
                                whichSupplier = which;
                            }
                        })
                        .show();

            }
        });
        viewHolder.ivItemChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //和商家聊天
                if (matchSupplierList == null || matchSupplierList.size() == 0) {
                    return;
                }
                MyChatActivity.navToChat(InquiryProductDetailFastActivity.this, matchSupplierList.get(whichSupplier).getImUserName());
            }
        });
        viewHolder.ivItemCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //利用获得的电话号码拨打电话给供应链管理员
                if (!TextUtils.isEmpty(matchSupplierList.get(whichSupplier).getFixPhone())) {
                    final String[] nums = new String[]{matchSupplierList.get(whichSupplier).getFixPhone(), matchSupplierList.get(whichSupplier).getMobile()};
                    MaterialDialog dialog = new MaterialDialog.Builder(InquiryProductDetailFastActivity.this)
                            .title("请选择")
                            .items(nums)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, final int which, CharSequence text) {
                                    if (!TextUtils.isEmpty(matchSupplierList.get(whichSupplier).getFixPhone())) {
                                        if (which == 0) {
                                            if (matchSupplierList == null || matchSupplierList.size() == 0) {
                                                return;
                                            }
                                            callToSuplier(matchSupplierList.get(whichSupplier).getFixPhone(), "");
                                        } else if (which == 1) {
                                            if (matchSupplierList == null || matchSupplierList.size() == 0) {
                                                return;
                                            }
                                            callToSuplier(matchSupplierList.get(whichSupplier).getMobile(), "");
                                        }
                                    } else if (which == 0) {
                                        if (matchSupplierList == null || matchSupplierList.size() == 0) {
                                            return;
                                        }
                                        callToSuplier(matchSupplierList.get(whichSupplier).getMobile(), "");
                                    }
                                }
                            })
                            .show();
                } else {
                    if (matchSupplierList == null || matchSupplierList.size() == 0) {
                        return;
                    }
                    callToSuplier(matchSupplierList.get(whichSupplier).getMobile(), "");
                }
            }
        });
        viewHolder.ivItemCallComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //利用获得的电话号码拨打电话给供应链投诉
                if (matchSupplierList == null || matchSupplierList.size() == 0) {
                    return;
                }
                callToSuplier(matchSupplierList.get(whichSupplier).getComplainTel(), "");
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user; an empty number still opens the dialer.
     */
    private void callToSuplier(String tel, String name) {

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        startActivity(intent);
    }

    /**
     * Returns the clip length in whole seconds followed by a double quote mark, such as 3". Clips
     * under one second count as 1; longer ones round half up on the millisecond remainder.
     */
    private String getAudioTime(String audioPath) {
        int soundTime;
        // A temporary player reads the duration and is released before returning.
        MediaPlayer player = MediaPlayer.create(this, Uri.parse(audioPath));
        long time = player.getDuration();
        // 800 ms gives 1, since anything under a second counts as one second.
        if (time < 1000) {
            soundTime = 1;
        } else {
            // The remainder decides the rounding: 2499 ms leaves 499 and gives 2, 2500 ms leaves
            // 500 and gives 3, 3000 ms leaves 0 and gives 3.
            int second = (int) time % 1000;
            if (second == 0) {
                soundTime = (int) time / 1000;
            } else {
                if (second >= 500) {
                    soundTime = (int) time / 1000 + 1;
                } else {
                    soundTime = (int) time / 1000;
                }
            }
        }
        String strTime = getResources().getString(R.string.record_time);

        player.release();
        return String.format("" + soundTime + "\"");
    }


    /**
     * 根据url得到文件本地绝对路径
     *
     * @param url
     * @return
     * @throws Exception
     */
    public String getFileAudio(String url, String fileNameWithExt) throws Exception {
        // Returns the local path for url's audio under velrotia/audio on external storage,
        // downloading it only when the file is missing; the path is returned whether the file was
        // cached or just fetched.
        File fileAudio = new File(Environment.getExternalStorageDirectory(),
                "velrotia/audio/" + fileNameWithExt);
        // An existing file is trusted as complete and returned without any network access.
        if (!fileAudio.exists()) {
            HttpURLConnection conn = null;
            File updateFile = new File(Environment.getExternalStorageDirectory(),
                    "velrotia/audio/");
            // The folder is created on first use so FileOutputStream can create the file.
            if (!updateFile.exists()) {
                updateFile.mkdirs();
            }
            URL url2 = new URL(url);
            conn = (HttpURLConnection) url2.openConnection();
            // Connect timeout is 5 seconds; no read timeout is set.
            conn.setConnectTimeout(5 * 1000);
            conn.getContentLength();
            InputStream inStream = conn.getInputStream();
            FileOutputStream outStream = new FileOutputStream(fileAudio);
            BufferedInputStream bis = new BufferedInputStream(inStream);
            byte[] buffer = new byte[1024];
            int len;
            try {
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((len = bis.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
            } catch (Exception e) {
                // A failed copy removes the partial file, so the exists check above does not later
                // treat it as complete; the error is then rethrown to the caller.
                outStream.close();
                fileAudio.delete();
                throw e;
            }
            outStream.close();
            bis.close();
            inStream.close();
        }

        return fileAudio.getPath();
    }

    /**
     * Row actions from the list, picked by type: 1 opens chat with a bid's contact, 2 dials a
     * bid's phone, 3 recomputes totals, 6 opens the part info screen. index is the item and
     * position the bid inside that item in data.
     */
    @Subscribe
    public void onInquiryProductDetailCallAndChat(final InquiryProductDetailCallAndChatEvent inquiryProductDetailCallAndChatEvent) {
        if (inquiryProductDetailCallAndChatEvent.type == 1) {
            //联系人聊天
            if (data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getImUserList().size() != 0) {
                // With exactly one chat contact it opens chat straight away; with several it
                // offers a list first.
                if (data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getImUserList().size() == 1) {
                    // Product label is the part group name, or failing that the part name,
                    // followed by the OEM number: group Brake pads with OEM X1 gives "Brake pads
                    // X1".
                    String productName = "";
                    if (!TextUtils.isEmpty(data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getPartGroupName())) {
                        productName = productName + data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getPartGroupName() + " ";
                    } else if (!TextUtils.isEmpty(data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getPartName())) {
                        productName = productName + data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getPartName() + " ";
                    }
                    if (!TextUtils.isEmpty(data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getOem())) {
                        productName = productName + data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getOem();
                    }
                    toChat(data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).isOutStockQuote(),
                            data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getImUserList().get(0).getUsername(),
                            true,
                            data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getName(),
                            String.valueOf(data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getProductId()),
                            String.valueOf(data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getPrice()),
                            data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getImage(),
                            productName,
                            data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getProductUrl());
                } else if (data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getImUserList().size() != 0) {
                    // Each option shows the contact's username and the supplier username separated
                    // by two spaces; the chosen index picks the contact.
                    String[] im = new String[data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getImUserList().size()];
                    for (int i = 0; i < data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getImUserList().size(); i++) {
                        im[i] = data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getImUserList().get(i).getUsername() + "  " + data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getImUserList().get(i).getSupplierUsername();
                    }
                    final AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(true).setItems(im, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int which) {
                            // This branch tries the part name before the part group name, the
                            // reverse of the single-contact branch.
                            String productName = "";
                            if (!TextUtils.isEmpty(data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getPartName())) {
                                productName = productName + data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getPartName() + " ";
                            } else if (!TextUtils.isEmpty(data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getPartGroupName())) {
                                productName = productName + data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getPartGroupName() + " ";
                            }
                            if (!TextUtils.isEmpty(data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getOem())) {
                                productName = productName + data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getOem();
                            }
                            toChat(data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).isOutStockQuote(),
                                    data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getImUserList().get(which).getUsername(),
                                    true,
                                    data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getName(),
                                    String.valueOf(data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getProductId()),
                                    String.valueOf(data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getPrice()),
                                    data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getImage(),
                                    productName,
                                    data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getProductUrl());
                        }
                    }).create();
                    dialog.show();
                }
            } else {
                Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
            }
        } else if (inquiryProductDetailCallAndChatEvent.type == 2) {
            //联系人电话
            if (data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getPhoneList().size() != 0) {
                // One phone entry dials at once; several show a list of name and number, and a
                // choice with an empty number does nothing.
                if (data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getPhoneList().size() == 1) {
                    callToSuplier(data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getPhoneList().get(0).getUserTel(), data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getPhoneList().get(0).getUsername());
                } else if (data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getPhoneList().size() != 0) {
                    String[] im = new String[data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getPhoneList().size()];
                    for (int i = 0; i < data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getPhoneList().size(); i++) {
                        im[i] = data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getPhoneList().get(i).getUsername() + "  " + data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getPhoneList().get(i).getUserTel();
                    }
                    final AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(true).setItems(im, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int which) {
                            if (!TextUtils.isEmpty(data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getPhoneList().get(which).getUserTel())) {
                                callToSuplier(data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getPhoneList().get(which).getUserTel(), data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getPhoneList().get(which).getUsername());
                            }
                        }
                    }).create();
                    dialog.show();
                }
            } else {
                Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
            }
        } else if (inquiryProductDetailCallAndChatEvent.type == 3) {
            // Recomputes both total texts and resyncs the select-all box from the current checked
            // flags.
            subPrice(true);
        } else if (inquiryProductDetailCallAndChatEvent.type == 6) {
            // The part info screen opens only when the click guard lets this tap through, with the
            // vehicle fields from data and the item's OEM number.
            if (FastClickUtil.isFastClick()) {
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
                intent.putExtra("pn", data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getOem());
                if (data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getExtraInfo() != null) {
                    intent.putExtra("grp_id", data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getExtraInfo().getGrpId());
                    intent.putExtra("partGroupId", data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getExtraInfo().getPartGroupId());
                }
                intent.putExtra("partNumber", data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getOem());
                intent.putExtra("isShowBtn", false);
                startActivity(intent);
            }
        }
    }

    /**
     * Out-of-stock quotes open a plain chat; other bids open chat with a product card built from
     * the given name, id, price, image, label and link.
     */
    private void toChat(boolean outStockQuote, String imUserName, boolean isPartsMsg, String productName, String productId, String price, String image, String propertiesStr, String productUrl) {
        if (outStockQuote) {
            MyChatActivity.navToChat(context, imUserName);
        } else {
            MyChatActivity.navToChatWithProduct(context, imUserName, productName, productId, price, image, propertiesStr, productUrl);
        }
    }

    private void getEaseAccount(String imUserName, boolean isSupplierShop, String productName, String productId, String price, String image, String propertiesStr, String productUrl) {

        EaseAccountCallBack<EaseAccountVO> callBack = new EaseAccountCallBack<EaseAccountVO>(dialog) {

            @Override
            public void finishHttp(EaseAccountVO result, boolean success) {
                if (success) {
                    PreferenceUtils.setParam(context, result.getData().getUsername(), result.getData().getNickname() + "," + result.getData().getAvatar());
                    //成功之后 再跳转到聊天界面
                    MyChatActivity.navToChatWithProduct(context, result.getData().getUsername(), productName, productId, price, image, propertiesStr, productUrl);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.ease_account_error), Toast.LENGTH_SHORT).show();
                }
            }
        };
        EaseAccountCheckUtil.getEaseAccount(this, callBack, imUserName, "Supplier", "Garage", isSupplierShop);
    }

    /**
     * Totals for the checked bids in getImdQuoteList. Only bids that are neither expired nor
     * out-of-stock quotes count; each checked one adds its price once and 1 to the count. With
     * syncBox true the select-all box is set too.
     */
    private void subPrice(boolean b) {
        double price = 0;
        int num = 0;

        // Stays true only while every eligible bid is checked; one unchecked eligible bid clears
        // it.
        boolean flagC = true;
        //计算

        for (int i = 0; i < getImdQuoteList.size(); i++) {
            for (int j = 0; j < getImdQuoteList.get(i).getBidList().size(); j++) {
                if (!getImdQuoteList.get(i).getBidList().get(j).isExpired() && !getImdQuoteList.get(i).getBidList().get(j).isOutStockQuote()) {
                    if (getImdQuoteList.get(i).getBidList().get(j).isAddCar()) {
                        price = price + getImdQuoteList.get(i).getBidList().get(j).getPrice();
                        num = num + 1;
                    } else {
                        flagC = false;
                    }
                }
            }
        }
        // The box is checked only when at least one eligible bid exists and all are checked.
        // Eligible bids A at 10 checked and B at 5 unchecked give count 1, total "10.00", and an
        // unchecked box.
        if (b) {
            if (num == 0) {
                flagC = false;
            }
            if (flagC) {
                selectCheckBox.setChecked(true);
            } else {
                selectCheckBox.setChecked(false);
            }
        }
        // Both the bottom bar and the panel header show the same text.
        tvShowPrice.setText(Html.fromHtml(String.format(priceShow, num, df.format(price))));
        tv_clean_car.setText(Html.fromHtml(String.format(priceShow, num, df.format(price))));
    }

    private void addCar(InquiryProductDetailCallAndChatEvent inquiryProductDetailCallAndChatEvent) {
        Map<String, Object> map = new HashMap<>();
        map.put("garageUserId", userId);
        map.put("invoiceType", "none");
        map.put("enquiryBidId", data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).getId());
        Logger.i(map.toString());
        String url = "https://www.parts-mall.example/api/carts/enquiry/add.jhtml";
        RestRequest request = new RestRequest.Builder<InquiryProductAddCarVO>()
                .url(url)
                .method(3)
                .clazz(InquiryProductAddCarVO.class)
                .flag(TAG)
                .paramJSON(map)
                .setContext(this)
                .build();
        request.request(new RestCallback<InquiryProductAddCarVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryProductAddCarVO result) {
                if (result.isSuccess()) {
                    if (!data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).isAddCar()) {
                        data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position).setAddCar(true);
                    } else {
                        showToast("该商品已加入购物车");
                    }

                    inquiryProductDetailVTwoAdapter.notifyDataSetChanged();

                    totalCarNum = totalCarNum + 1;
                    carNumText.setVisibility(View.VISIBLE);
                    carNumText.setText(String.valueOf(result.getData().getCartItemNum()));

                    if (llCarLayout.getVisibility() == View.GONE) {
                        llCarLayout.setVisibility(View.VISIBLE);
                    }
                    if (inquiryProductDetailCarAdapter == null) {
                        inquiryProductDetailCarAdapter = new InquiryProductDetailCarAdapter(InquiryProductDetailFastActivity.this, inquiryCarTemBeanList);
                        lvCarList.setAdapter(inquiryProductDetailCarAdapter);
                    }
                    //添加数据
                    InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean bidListBean = data.getData().getItems().get(inquiryProductDetailCallAndChatEvent.index).getBidList().get(inquiryProductDetailCallAndChatEvent.position);
                    //判断是否已存在系统中
                    boolean b = false;
                    for (int i = 0; i < inquiryCarTemBeanList.size(); i++) {
                        if (result.getData().getCartItemId() == inquiryCarTemBeanList.get(i).getCartItemId()) {
                            b = true;
                            break;
                        }
                    }
                    if (!b) {
                        InquiryCarTemBean inquiryCarTemBean = new InquiryCarTemBean();
                        inquiryCarTemBean.setCartItemId(result.getData().getCartItemId());
                        inquiryCarTemBean.setProductName(bidListBean.getName());
                        inquiryCarTemBean.setProductId(bidListBean.getProductId());
                        inquiryCarTemBean.setReserve(bidListBean.isReserve());
                        inquiryCarTemBean.setSupplyInfo(bidListBean.getSupplyInfo());
                        inquiryCarTemBean.setBrandName(bidListBean.getBrandName());
                        inquiryCarTemBean.setQualityText(bidListBean.getQualityText());
                        inquiryCarTemBean.setWarrantyName(bidListBean.getWarrantyName());
                        inquiryCarTemBean.setPrice(bidListBean.getPrice());
                        inquiryCarTemBean.setNum(result.getData().getCartItemQuantity());
                        inquiryCarTemBeanList.add(inquiryCarTemBean);
                    }
                    inquiryProductDetailCarAdapter.notifyDataSetChanged();
                    tvCarNum.setText(String.valueOf(inquiryCarTemBeanList.size()));

                    calPrice();
                } else {
                    Toast.makeText(InquiryProductDetailFastActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(InquiryProductDetailFastActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(Object... source) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Refreshes the cart badge from the server; it shows no dialog and ignores failures, so it can
     * run quietly on every resume.
     */
    private void initCarNum() {
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", garageId);
        String url = "https://www.parts-mall.example/api/carts/list.jhtml";
        RestRequest request = new RestRequest.Builder<CarVO>()
                .url(url)
                .params(map)
                .method(2)
                .clazz(CarVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<CarVO>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(CarVO result) {
                if (result.isSuccess()) {
                    // A missing cart or item list hides the badge, empties the panel rows and sets
                    // the panel count to 0.
                    if (result.getData().getCart() == null || result.getData().getCart().getCartItems() == null) {
                        carNumText.setVisibility(View.GONE);
                        inquiryCarTemBeanList.clear();
                        if (inquiryProductDetailCarAdapter != null) {
                            inquiryProductDetailCarAdapter.notifyDataSetChanged();
                        }
                        tvCarNum.setText(String.valueOf(0));
                        return;
                    }
                    // Badge shows the number of distinct cart items; zero hides it.
                    totalCarNum = result.getData().getCart().getCartItems().size();
                    //更新加入购物车数量
                    if (totalCarNum > 0) {
                        carNumText.setVisibility(View.VISIBLE);
                        carNumText.setText(String.valueOf(totalCarNum));
                    } else {
                        carNumText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {
            }

            @Override
            public void onFinish(Object... source) {
            }
        });
    }

    /**
     * After a purchase elsewhere, refreshes the badge, drops the local panel rows, closes the
     * panel and hides the bottom cart bar.
     */
    @Subscribe
    public void onSettlementBuy(SettlementBuyEvent settlementBuyEvent) {
        initCarNum();
        inquiryCarTemBeanList.clear();
        if (llCarList.getVisibility() == View.VISIBLE) {
            llCarList.setVisibility(View.GONE);
            tvBuy.setText("立即购买");
        }
        llCarLayout.setVisibility(View.GONE);
    }

    /**
     * Holds the list header's views, bound by ButterKnife to the inflated header.
     */
    static class ViewHolder {
        @Bind(R.id.tv_by_supplier)
        TextView tvBySupplier;
        @Bind(R.id.iv_by_supplier)
        ImageView ivBySupplier;
        @Bind(R.id.rl_by_supplier)
        RelativeLayout rlBySupplier;
        @Bind(R.id.tv_optimal)
        TextView tvOptimal;
        @Bind(R.id.tv_all_baojia)
        TextView tvAllBaojia;
        @Bind(R.id.tv_invoice_type_show)
        TextView tvInvoiceTypeShow;
        @Bind(R.id.soundTimeText)
        TextView soundTimeText;
        @Bind(R.id.mediaBtn)
        ImageView mediaBtn;
        @Bind(R.id.soundLayout)
        RelativeLayout soundLayout;
        @Bind(R.id.shopNameText)
        TextView shopNameText;
        @Bind(R.id.tv_vin)
        TextView tvVin;
        @Bind(R.id.iv_copy_inquiry)
        ImageView ivCopyInquiry;
        @Bind(R.id.vehicleNameText)
        TextView vehicleNameText;
        @Bind(R.id.tv_inquiry_car_num)
        TextView tvInquiryCarNum;
        @Bind(R.id.tv_inquiry_man_contact_name)
        TextView tvInquiryManContactName;
        @Bind(R.id.inquiryOrderStatusText)
        TextView inquiryOrderStatusText;
        @Bind(R.id.tv_inquiry_description)
        TextView tvInquiryDescription;
        @Bind(R.id.infoShowText)
        TextView infoShowText;
        @Bind(R.id.baoxianImg)
        ImageView baoxianImg;
        @Bind(R.id.imageLayout)
        LinearLayout imageLayout;
        @Bind(R.id.llImageLayout)
        LinearLayout llImageLayout;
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
        @Bind(R.id.imageNoneText)
        TextView imageNoneText;
        @Bind(R.id.supplierLayout)
        LinearLayout supplierLayout;
        @Bind(R.id.supplierLayoutShow)
        LinearLayout supplierLayoutShow;
        @Bind(R.id.supplierNameText)
        TextView supplierNameText;
        @Bind(R.id.complainPhoneText)
        TextView complainPhoneText;
        @Bind(R.id.supplierMemberNameText)
        TextView supplierMemberNameText;
        @Bind(R.id.tv_inquiry_sn)
        TextView tvInquirySn;
        @Bind(R.id.tv_inquiry_description_show)
        TextView tvInquiryDescriptionShow;
        @Bind(R.id.iv_item_call_complain)
        ImageView ivItemCallComplain;
        @Bind(R.id.iv_item_call)
        ImageView ivItemCall;
        @Bind(R.id.iv_item_chat)
        ImageView ivItemChat;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Handles the overflow button and the four popup entries, switching on the clicked view id.
     */
    class PopWinOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.toBaojiadanShare:
                    // Collects checked bid ids with a trailing comma, so bids 11 and 12 give
                    // "11,12,", and passes them to the share screen with the inquiry id and type
                    // fast.
                    String selectId = "";
                    for (int i = 0; i < getImdQuoteList.size(); i++) {
                        for (int j = 0; j < getImdQuoteList.get(i).getBidList().size(); j++) {
                            if (getImdQuoteList.get(i).getBidList().get(j).isAddCar()) {
                                selectId = selectId + getImdQuoteList.get(i).getBidList().get(j).getId() + ",";
                            }
                        }
                    }
                    Intent intent2 = new Intent(InquiryProductDetailFastActivity.this, InquiryOwnerBaojiadanShareActivity.class);
                    intent2.putExtra("inquiryId", inquiryId);
                    intent2.putExtra("type", "fast");
                    intent2.putExtra("selectId", selectId);
                    startActivity(intent2);
                    break;
                case R.id.toCancelInquiry:
                    popupWindow.dismiss();
                    // The popup is dismissed first; with no data loaded yet nothing else happens.
                    if (data == null) {
                        break;
                    }
                    // A closed inquiry only gets a toast; any other status asks for confirmation
                    // before cancelling.
                    if (!TextUtils.equals(data.getData().getStatusX(), "closed")) {
                        CustomMyDialog.Builder builder = new CustomMyDialog.Builder(InquiryProductDetailFastActivity.this);
                        builder.setMessage("确定取消整单的询货？");
                        // The positive slot carries the 取消 label and just dismisses the dialog.
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // The negative slot carries the 确定 label, dismisses the dialog and runs
                        // the whole-inquiry cancel.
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
                // The overflow button toggles the popup below itself.
                case R.id.moreBtn:
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();

                    } else {
                        popupWindow.showAsDropDown(moreBtn, 0, 0);
                    }
                    break;
                // Opens the main screen with cart extra 101 and finishes this one, so back does
                // not return here.
                case R.id.toHomeBtn:
                    Intent intent = new Intent(InquiryProductDetailFastActivity.this, MainActivity.class);
                    intent.putExtra("cart", 101);
                    startActivity(intent);
                    finish();
                    break;
                // Hides the unread dot straight away before opening the message screen with the
                // configured status.
                case R.id.toMessageBtn:
                    noticeImg.setVisibility(View.INVISIBLE);
                    Intent intent3 = new Intent(InquiryProductDetailFastActivity.this, MessageActivity.class);
                    intent3.putExtra("status", ConstUtil.hxStatus);
                    startActivity(intent3);
                    break;
            }
        }
    }

    /**
     * Handles the three filter tabs in the list header. All bids and lowest price reload only when
     * their tab is not already selected; the supplier tab only opens or closes the popup, and the
     * reload waits for a supplier to be picked.
     */
    class HeaderOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_all_baojia:
                    // Switching to all bids resets the supplier tab text and arrow, starts a type
                    // 0 reload and clears any supplier selection in the popup.
                    if (!viewHolder.tvAllBaojia.isSelected()) {
                        viewHolder.tvAllBaojia.setSelected(true);
                        viewHolder.tvOptimal.setSelected(false);
                        viewHolder.tvBySupplier.setSelected(false);

                        viewHolder.ivBySupplier.setImageResource(R.drawable.icon_baojia_icon_xialajiao);
                        viewHolder.tvBySupplier.setText("按供应商筛选");
                        initDataFilter(0, 0);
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
                case R.id.tv_optimal:
                    // Switching to lowest price does the same resets and starts a type 1 reload,
                    // which keeps only bids flagged as minimum price.
                    if (!viewHolder.tvOptimal.isSelected()) {
                        viewHolder.tvAllBaojia.setSelected(false);
                        viewHolder.tvOptimal.setSelected(true);
                        viewHolder.tvBySupplier.setSelected(false);

                        viewHolder.ivBySupplier.setImageResource(R.drawable.icon_baojia_icon_xialajiao);
                        viewHolder.tvBySupplier.setText("按供应商筛选");
                        initDataFilter(1, 0);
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
                // The supplier tab is marked selected at once and its arrow changes to the white
                // variant, even before a supplier is chosen.
                case R.id.rl_by_supplier:
                    viewHolder.tvAllBaojia.setSelected(false);
                    viewHolder.tvOptimal.setSelected(false);
                    viewHolder.tvBySupplier.setSelected(true);

                    viewHolder.ivBySupplier.setImageResource(R.drawable.icon_baojia_icon_xialajiao_bai);

                    if (supplierpopupWindow != null && supplierpopupWindow.isShowing()) {
                        supplierpopupWindow.dismiss();
                    } else {
                        // The popup opens below the tab only when the server sent suppliers; with
                        // none, the tab is selected but nothing opens.
                        if (supplierInfos.size() != 0) {
                            supplierpopupWindow.showAsDropDown(viewHolder.rlBySupplier, 0, 0);
                        }
                    }
                    break;
            }
        }
    }
}
