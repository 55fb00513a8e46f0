/*
 * Builds the shop home screen. It fetches one home-page payload keyed by garageId and spreads it
 * over a banner pager with dot indicators, a recommended-product grid, a flash-sale strip with a
 * per-second countdown, and menu tiles whose visibility follows UserAuthUtil flags. A separate
 * request feeds a rotating news ticker. Two Handlers carry the timed work: handlerTime ticks
 * leftTime once per second and handler rotates noticeList every five seconds, each re-posting its
 * own message. The activity stored in onAttach must exist before onCreate registers
 * NetworkReceiver, views are bound in onCreateView, onActivityCreated starts the first load, and
 * onDestroy unregisters the receiver and drops every pending message.
 */
package net.velrotia.xmall.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.wenda.WendaMainActivity;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.WendaLoginVO;
import net.velrotia.wenda.widget.AutoScrollViewPager;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.adapter.AutoScrollImgPagerAdapter;
import net.velrotia.xmall.adapter.MainProductRobAdapter;
import net.velrotia.xmall.adapter.MainRecommendProductAdapter;
import net.velrotia.xmall.bean.BannerNVO;
import net.velrotia.xmall.bean.GoodsListParcelable;
import net.velrotia.xmall.bean.HxConnectStatus;
import net.velrotia.xmall.callback.DialogCallBack;
import net.velrotia.xmall.constants.ConstUtil;
import net.velrotia.xmall.ui.HtmlActivity;
import net.velrotia.xmall.ui.MallMainActivity;
import net.velrotia.xmall.ui.batch.BatchTypeActivity;
import net.velrotia.xmall.ui.mall.BrandActivity;
import net.velrotia.xmall.ui.mall.CarVTwoActivity;
import net.velrotia.xmall.ui.mall.CategoryVerTwoActivity;
import net.velrotia.xmall.ui.message.MessageActivity;
import net.velrotia.xmall.ui.mycenter.MyAccountActivity;
import net.velrotia.xmall.ui.mycenter.MyCreditBuyActivity;
import net.velrotia.xmall.ui.mycenter.coupon.MyCouponActivity;
import net.velrotia.xmall.ui.order.OrderListActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.ui.product.ProductHotActivity;
import net.velrotia.xmall.ui.product.ProductRushActivity;
import net.velrotia.xmall.ui.product.SearchActivity;
import net.velrotia.xmall.ui.product.SearchVinActivity;
import net.velrotia.xmall.ui.ruyibao.RuyibaoAccountOpenActivity;
import net.velrotia.xmall.ui.supplier.SupplierCatalogActivity;
import net.velrotia.xmall.ui.xiuarticle.XiuArticleActivity;
import net.velrotia.xmall.util.AppMarketUtils;
import net.velrotia.xmall.util.BarHeightUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.TencentMessageNumUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.util.UserAuthUtil;
import net.velrotia.xmall.view.AutoTextView;
import net.velrotia.xmall.view.BussinessChangeShowDialog;
import net.velrotia.xmall.view.CommonScrollView;
import net.velrotia.xmall.view.NoScrollGridView;
import net.velrotia.xmall.vo.BusinessBriefVO;
import net.velrotia.xmall.vo.BussinessChangeShowVO;
import net.velrotia.xmall.vo.MainComplainVO;
import net.velrotia.xmall.vo.MainDetailVO;
import net.velrotia.xmall.vo.MainProductVO;
import net.velrotia.xmall.vo.MerchandiselistVO;
import net.velrotia.xmall.vo.RuyibaoCheckVO;
import net.velrotia.xmall.vo.XiuArticleMainVO;

/**
 * Implements View.OnClickListener itself so the twelve menu tiles bound in onCreateView share the
 * switch in onClick; other views use anonymous or inner listener classes.
 */
public class MainFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MainFragment";
    private static final Gson gson = new Gson();
    private EditText searchEdit;
    private EditText searchEditTwo;
    private LinearLayout noticeLayout;
    private LinearLayout toolbarBg;
    /**
     * Created with the fragment so the very same instance can be registered in onCreate and
     * unregistered in onDestroy, since unregisterReceiver needs the object that was registered.
     */
    private NetworkReceiver networkReceiver = new NetworkReceiver();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set in requestData's onStart and cleared in its onFinish; while it is true, requestData
     * returns without sending, so a pull-to-refresh, a retry tap and a connectivity broadcast
     * arriving during a load do not start another home-page request.
     */
    private boolean isLoadingData = false;
    private NoScrollGridView productsGridView;
    private LinearLayout complainLayout;
    private ImageView main_image_complain;
    private ProgressDialog loadingDialog;
    /**
     * Read from preferences in onCreateView with a default of 1 and appended to the home-page,
     * news and recommended-product request URLs.
     */
    private long garageId;
    private RadioGroup dotsRadioGroup;
    private AutoScrollViewPager autoScrollViewPager;
    private AutoScrollImgPagerAdapter autoScrollImgPagerAdapter;
    /**
     * Process-wide image loader singleton, handed to the flash-sale and recommended-product
     * adapters.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private NoScrollGridView hotCategoryGridView;
    private NoScrollGridView hotCarsGridView;
    private AutoTextView noticeText;
    /**
     * Ticker entries that initNews clears and refills with article titles; handler reads them by
     * index and checks the list is non-empty before each step.
     */
    private List<BannerNVO> noticeList = new ArrayList<>();
    /**
     * Generation counter for the ticker: initNews increments it before each new rotation and every
     * queued message carries the value it started with in arg1, so a message from an earlier
     * rotation sees a mismatch and ends its chain instead of running beside the new one.
     */
    private int times = 0;
    private DisplayImageOptions displayImageOptions;
    private MainProductRobAdapter mainProductRobAdapter;
    private RecyclerView mainRobRecyclerView;
    private LinearLayout mainRobLayout;
    private TextView hourTimeText;
    private TextView minTimeText;
    private TextView secondTimeText;
    private TextView rushText;
    private RelativeLayout toolbarTwo;
    private RelativeLayout toolbar;
    /**
     * True while a handlerTime tick chain is pending; requestData starts a chain only when it is
     * false, and handlerTime clears it when leftTime reaches zero, as does onDestroy.
     */
    private boolean isRun = false;
    private TextView baojiaNumText;
    /**
     * Set in onAttach only when the host activity implements MainInterface;
     * MessageNoticeOnClickListener reads the connection status from it on every tap.
     */
    private MainInterface mainInterface;
    private RelativeLayout cartBtn;
    private RelativeLayout cartBtnTwo;
    private RelativeLayout hotBrandLayout;
    private NoScrollGridView hotBandGridView;
    private TextView mainUnReadText;
    private TextView mainUnReadTextTwo;
    private ImageView imageView;
    private CommonScrollView myCommonScrollView;
    private TextView productsMoreText;
    /**
     * Host activity stored in onAttach; onCreate, isNetAvailable, onDestroy and several listeners
     * use it instead of calling getActivity().
     */
    private Activity activity;
    private LinearLayout llMainCategory;
    private LinearLayout llMainBrand;
    private LinearLayout llMainBatch;
    private LinearLayout llMainQuestion;
    private LinearLayout llMainCredit;
    private LinearLayout llMainInquiry;
    private LinearLayout llMainBaojia;
    private LinearLayout llMainCoupon;
    private LinearLayout llMainRecharge;
    private LinearLayout llMainMore;
    /**
     * Filled by getComplain; the contact dialog in MainOnClickListener lists these users in this
     * order and uses the picked index to find the chat account.
     */
    private List<MainComplainVO.DataBean> dataComplain = new ArrayList<>();

    private RelativeLayout parentLayout;
    private LinearLayout ll_main_mall;
    private LinearLayout ll_main_spmenu;
    private LinearLayout ll_main_ruyibao;
    private LinearLayout ll_main_ruyibao_2;

    private RelativeLayout networkExceptionLayout;
    View statusBarView;
    private CardView mainRobCdLayout;
    private LinearLayout mainRobLiLayout;

    /**
     * Countdown tick: each message 1 decrements leftTime, redraws the hour, minute and second
     * fields and posts the next tick one second later, so one message is queued per chain. When
     * leftTime is no longer positive the chain stops, isRun is cleared so requestData may start a
     * new chain, and the time row is left visible. Example: leftTime 3 shows 00:00:02, 00:00:01
     * and 00:00:00 on three ticks one second apart, and the fourth tick ends the chain. The
     * no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    final Handler handlerTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (leftTime > 0) {
                        leftTime--;
                        updataTime(leftTime);
                        Message message = handlerTime.obtainMessage(1);
                        handlerTime.sendMessageDelayed(message, 1000);
                    } else {
                        isRun = false;
                        rushTimeLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Ticker step: msg.obj holds the index to show and arg1 the round it belongs to. It returns
     * early when the list is empty or the round is stale; otherwise it shows that title, points
     * the click at the article list and queues the next index five seconds later, wrapping from
     * the last entry back to 0. With three titles the indices go 0, 1, 2, 0 and so on, one step
     * per 5000 ms.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (noticeList == null
                            || noticeList.size() == 0)
                        return;
                    int pos = (Integer) msg.obj;
                    int times = msg.arg1;
                    // a newer round of news has been started, stop this one
                    if (times != MainFragment.this.times)
                        return;
                    noticeText.setText(noticeList.get(pos).getName());
                    noticeText.setTag(pos);
                    // The listener is replaced on each step but opens the same article list
                    // whichever title is showing; the tag set just above records which index is on
                    // screen.
                    noticeText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), XiuArticleActivity.class);
                            intent.putExtra("userId", "news");
                            startActivity(intent);
                        }
                    });
                    if (pos == noticeList.size() - 1)
                        pos = 0;
                    else
                        pos++;
                    Message message = handler.obtainMessage(1);
                    message.obj = pos;
                    message.arg1 = times;
                    handler.sendMessageDelayed(message, 5000);
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };
    private LinearLayout rushTimeLayout;
    /**
     * Seconds left on the flash-sale countdown; requestData sets it from the payload, turning a
     * non-positive value into its magnitude, and handlerTime decrements it toward zero.
     */
    private int leftTime;

    List<MainDetailVO.RecommendShopBean> recommendShopList = new ArrayList<>();

    /**
     * Relies on onAttach having already stored activity, which the fragment lifecycle runs first.
     * The connectivity receiver registered here is unregistered in onDestroy, so it lives for the
     * whole fragment instance rather than only while its view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage("请稍等，正在加载...");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(networkReceiver, filter);

    }

    /**
     * Binds every view and listener used later. The whole body sits in one try block, so an
     * exception is printed and the inflated view is still returned. Data loading starts in
     * onActivityCreated, after this method returns, so requestData and initNews can rely on these
     * fields being bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        try {
            // Used by the recommended-product adapter. The loading drawable is shown during
            // loading, for an empty URI and on failure, images are cached in memory and on disk,
            // and RGB_565 uses two bytes per pixel instead of four.
            displayImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loading)
                    .showImageForEmptyUri(R.drawable.img_loading)
                    .showImageOnFail(R.drawable.img_loading)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            garageId = PreferenceUtil.getInstance(activity).get().getLong("garageId", 1);

            // Captured once per view creation; getBusinessNum formats it into its request URL.
            userId = String.valueOf(PreferenceUtil.getInstance(activity).getUserId());
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

            // A pull reloads both data sources; requestData's onFinish stops the spinner, and its
            // onStart skips the loading dialog while the spinner is showing.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestData();
                    initNews();
                }
            });
            toolbarTwo = (RelativeLayout) view.findViewById(R.id.toolbarTwo);
            toolbar = (RelativeLayout) view.findViewById(R.id.toolbar);
            toolbarBg = (LinearLayout) view.findViewById(R.id.toolbarBg);
            statusBarView = view.findViewById(R.id.statusBarView);
            // Sizes the placeholder view to the system status bar height so the toolbar content
            // starts below the bar.
            statusBarView.getLayoutParams().height = BarHeightUtil.getStatusBarHeight(getActivity());

            llMainCategory = (LinearLayout) view.findViewById(R.id.ll_main_category);
            llMainBrand = (LinearLayout) view.findViewById(R.id.ll_main_brand);
            llMainBatch = (LinearLayout) view.findViewById(R.id.ll_main_batch);
            llMainQuestion = (LinearLayout) view.findViewById(R.id.ll_main_question);
            llMainCredit = (LinearLayout) view.findViewById(R.id.ll_main_credit);
            llMainInquiry = (LinearLayout) view.findViewById(R.id.ll_main_inquiry);
            llMainBaojia = (LinearLayout) view.findViewById(R.id.ll_main_baojia);
            llMainCoupon = (LinearLayout) view.findViewById(R.id.ll_main_coupon);
            llMainRecharge = (LinearLayout) view.findViewById(R.id.ll_main_recharge);
            llMainMore = (LinearLayout) view.findViewById(R.id.ll_main_more);
            ll_main_spmenu = (LinearLayout) view.findViewById(R.id.ll_main_spmenu);
            ll_main_mall = (LinearLayout) view.findViewById(R.id.ll_main_mall);
            llMainCategory.setOnClickListener(this);
            llMainBrand.setOnClickListener(this);
            llMainBatch.setOnClickListener(this);
            llMainQuestion.setOnClickListener(this);
            llMainCredit.setOnClickListener(this);
            llMainInquiry.setOnClickListener(this);
            llMainBaojia.setOnClickListener(this);
            llMainCoupon.setOnClickListener(this);
            llMainRecharge.setOnClickListener(this);
            llMainMore.setOnClickListener(this);
            ll_main_spmenu.setOnClickListener(this);
            ll_main_mall.setOnClickListener(this);


            rushText = (TextView) view.findViewById(R.id.rushText);

            networkExceptionLayout = (RelativeLayout) view.findViewById(R.id.networkExceptionLayout);

            searchEdit = (EditText) view.findViewById(R.id.searchEdit);
            searchEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    // REORDER_TO_FRONT brings an existing SearchActivity to the top of the task
                    // rather than stacking a second copy; the second search field below does the
                    // same.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getActivity().startActivity(intent);
                    UmengUtil.umengMobclick(getActivity(), "搜索-首页点击", "search_main");
                }
            });
            searchEditTwo = (EditText) view.findViewById(R.id.searchEditTwo);
            searchEditTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getActivity().startActivity(intent);
                    UmengUtil.umengMobclick(getActivity(), "搜索-首页点击", "search_main");
                }
            });
            dotsRadioGroup = (RadioGroup) view.findViewById(R.id.dotsGroup);
            autoScrollViewPager = (AutoScrollViewPager) view.findViewById(R.id.autoScrollViewPager);

            productsGridView = (NoScrollGridView) view.findViewById(R.id.productsGridView);
            complainLayout = (LinearLayout) view.findViewById(R.id.complainLayout);
            main_image_complain = (ImageView) view.findViewById(R.id.main_image_complain);

            main_image_complain.setOnClickListener(new MainOnClickListener());

            hotBandGridView = (NoScrollGridView) view.findViewById(R.id.hotBandGridView);
            hotBrandLayout = (RelativeLayout) view.findViewById(R.id.hotBrandLayout);


            imageView = (ImageView) view.findViewById(R.id.main_image_message_notice);
            cartBtn = (RelativeLayout) view.findViewById(R.id.cartBtn);
            // Both cart-area buttons, one per toolbar, open the message screen through the same
            // listener class.
            cartBtn.setOnClickListener(new MessageNoticeOnClickListener());
            cartBtnTwo = (RelativeLayout) view.findViewById(R.id.cartBtnTwo);
            cartBtnTwo.setOnClickListener(new MessageNoticeOnClickListener());

            myCommonScrollView = (CommonScrollView) view.findViewById(R.id.myCommonScrollView);
            hotCarsGridView = (NoScrollGridView) view.findViewById(R.id.hotCarsGridView);


            hotCategoryGridView = (NoScrollGridView) view.findViewById(R.id.hotCategoryGridView);


            noticeText = (AutoTextView) view.findViewById(R.id.noticeText);
            noticeLayout = (LinearLayout) view.findViewById(R.id.noticeLayout);

            mainRobRecyclerView = (RecyclerView) view.findViewById(R.id.mainRobRecyclerView);
            // Horizontal list for the flash-sale products; the adapter starts with an empty list
            // and requestData adds the sale products to it.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mainRobRecyclerView.setLayoutManager(linearLayoutManager);
            mainProductRobAdapter = new MainProductRobAdapter(getActivity(), new ArrayList<MainDetailVO.Product>(), imageLoader);

            mainRobRecyclerView.setAdapter(mainProductRobAdapter);
            mainRobLayout = (LinearLayout) view.findViewById(R.id.mainRobLayout);
            mainRobLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ProductRushActivity.class);
                    startActivity(intent);
                    UmengUtil.umengMobclick(getActivity(), "首页-抢购", "main_rob_all");
                }
            });
            hourTimeText = (TextView) view.findViewById(R.id.hourTimeText);
            minTimeText = (TextView) view.findViewById(R.id.minTimeText);
            secondTimeText = (TextView) view.findViewById(R.id.secondTimeText);
            rushTimeLayout = (LinearLayout) view.findViewById(R.id.rushTimeLayout);
            mainRobLiLayout = (LinearLayout) view.findViewById(R.id.mainRobLiLayout);
            mainRobCdLayout = (CardView) view.findViewById(R.id.mainRobCdLayout);

            productsMoreText = (TextView) view.findViewById(R.id.productsMoreText);
            productsMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ProductHotActivity.class);
                    startActivity(intent);
                }
            });

            // Retry panel: with a network it reloads both sources, and a successful home-page
            // response hides the panel again; without one it reports the error and keeps the panel
            // shown.
            networkExceptionLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isNetAvailable()) {
                        requestData();
                        initNews();
                    } else {
                        Toast.makeText(activity, R.string.network_is_error, Toast.LENGTH_SHORT).show();
                        networkExceptionLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            mainUnReadText = (TextView) view.findViewById(R.id.mainUnReadText);
            mainUnReadTextTwo = (TextView) view.findViewById(R.id.mainUnReadTextTwo);

            // A stored wendaId of 0 means no login through ApiConstants.WENDA_LOGIN has stored an
            // id yet; LoginWenda saves the returned id on success, so later view creations skip
            // this. The request is built and sent from a new thread.
            if (PrefsUtil.getPrefInt(getActivity(), "wendaId", 0) == 0)
                try {
                    new Thread() {
                        @Override
                        public void run() {
                            LoginWenda();
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            // Loaded once per view creation; the results fill dataComplain and decide whether the
            // contact image is shown.
            getComplain();

            baojiaNumText = (TextView) view.findViewById(R.id.baojiaNumText);

            // Two insurance-entry layouts exist; requestData sets the visibility of one of them
            // per response, depending on UserAuthUtil.getBlockSupplierMenu(), and both open
            // getRuyibaoData.
            ll_main_ruyibao = (LinearLayout) view.findViewById(R.id.ll_main_ruyibao);
            ll_main_ruyibao.setOnClickListener(new MainOnClickListener());
            ll_main_ruyibao_2 = (LinearLayout) view.findViewById(R.id.ll_main_ruyibao_2);
            ll_main_ruyibao_2.setOnClickListener(new MainOnClickListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Asks the server whether to show a business-change notice and, when data.isIsShowNotice() is
     * true, shows BussinessChangeShowDialog. Its callback opens the app market with the returned
     * Android URL for which == 1 or the dialer, prefilled with the service phone, for which == 0;
     * other values do nothing. ACTION_DIAL only opens the dialer and does not place the call.
     */
    private void checkIsHangzhou() {
        String url = "https://www.shop-api.example/api/common/velrotia/business/change.jhtml";
        new RestRequest.Builder()
                .url(url)
                .method(1)
                .clazz(BussinessChangeShowVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build().request(new RestCallback<BussinessChangeShowVO>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BussinessChangeShowVO result) {
                if (result.isSuccess()) {
                    if (result.getData().isIsShowNotice()) {
                        new BussinessChangeShowDialog(getActivity(), result, new DialogCallBack() {
                            @Override
                            public void onitemclick(int which, int tag) {
                                if (which == 1)
                                    AppMarketUtils.gotoMarket(getActivity(), result.getData().getKzGarageAppAndroidUrl());
                                else if (which == 0) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + result.getData().getServicePhone()));
                                    startActivity(intent);
                                }
                            }
                        }).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onFinish(Object... loader) {

            }
        });
    }

    /**
     * Fetches the contact users. A successful non-empty list shows main_image_complain and appends
     * to dataComplain, an empty or null list hides the image, and a server error shows its message
     * as a toast. Network failures are ignored, leaving the image as the layout set it.
     */
    private void getComplain() {
        String url = "https://www.shop-api.example/api/members/province/complainContacts.jhtml";
        new RestRequest.Builder()
                .url(url)
                .method(1)
                .clazz(MainComplainVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build().request(new RestCallback<MainComplainVO>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(MainComplainVO result) {
                if (result.isSuccess()) {

                    if (result.getData() != null && result.getData().size() != 0) {
                        main_image_complain.setVisibility(View.VISIBLE);
                        dataComplain.addAll(result.getData());
                    } else {
                        main_image_complain.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onFinish(Object... loader) {

            }
        });
    }

    /**
     * Routes the menu tiles registered with this fragment in onCreateView; an id without a case
     * does nothing. The order-list tile first checks UserAuthUtil.getUserAuthOrderView() and shows
     * a toast instead of opening the screen when it is false.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_main_spmenu:
                UI.startActivity(SupplierCatalogActivity.class);
                break;
            case R.id.ll_main_mall:
                UI.startActivity(MallMainActivity.class);
                break;
            case R.id.ll_main_category:
                // The category, brand, batch and coupon tiles also send an analytics event after
                // starting their screen.
                startActivity(new Intent(getActivity(), CategoryVerTwoActivity.class));
                UmengUtil.umengMobclick(getActivity(), "分类-全部", "main_category_all");
                break;
            case R.id.ll_main_brand:
                startActivity(new Intent(getActivity(), BrandActivity.class));
                UmengUtil.umengMobclick(getActivity(), "热门-更多", "hot_brand_more");
                break;
            case R.id.ll_main_batch:
                startActivity(new Intent(getActivity(), BatchTypeActivity.class));
                UmengUtil.umengMobclick(getActivity(), "首页-批采", "main_batch");
                break;
            case R.id.ll_main_question:
                startActivity(new Intent(getActivity(), WendaMainActivity.class));
                break;
            case R.id.ll_main_credit:
                startActivity(new Intent(getActivity(), MyCreditBuyActivity.class));
                break;
            case R.id.ll_main_inquiry:
                if (UserAuthUtil.getUserAuthOrderView())
                    startActivity(new Intent(getActivity(), OrderListActivity.class));
                else
                    Toast.makeText(getActivity(), "暂无该权限", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_main_baojia:
                startActivity(new Intent(getActivity(), CarVTwoActivity.class));
                break;
            case R.id.ll_main_coupon:
                startActivity(new Intent(getActivity(), MyCouponActivity.class));
                UmengUtil.umengMobclick(getActivity(), "首页-优惠券", "main_coupon");
                break;
            case R.id.ll_main_recharge:
                startActivity(new Intent(getActivity(), MyAccountActivity.class));
                break;
        }
    }

    /**
     * Looks up the insurance account before navigating. Status "unApply" opens the account-opening
     * screen, any other status opens the returned URL in HtmlActivity with sharing off, and an
     * empty URL or an unsuccessful result leaves the user on this screen. The loading dialog is
     * shown in onStart and dismissed in onFinish, so it covers the whole request.
     */
    private void getRuyibaoData() {
        String url = "https://www.shop-api.example/api/insurance/account/info.jhtml";
        new RestRequest.Builder()
                .url(url)
                .method(1)
                .clazz(RuyibaoCheckVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build().request(new RestCallback<RuyibaoCheckVO>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(RuyibaoCheckVO result) {
                        if (result.isSuccess()) {
                            if (TextUtils.equals("unApply", result.getData().getStatusX())) {
                                Intent intent = new Intent(getActivity(), RuyibaoAccountOpenActivity.class);
                                startActivity(intent);
                            } else {
                                if (!TextUtils.isEmpty(result.getData().getUrl())) {
                                    Intent intent = new Intent(getActivity(), HtmlActivity.class);
                                    intent.putExtra("url", result.getData().getUrl());
                                    intent.putExtra("isShare", false);
                                    startActivity(intent);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onFinish(Object... loader) {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Pairs with onPause: banner auto-scroll and page tracking run only while the fragment is
     * resumed, and the unread badges are recomputed each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        autoScrollViewPager.startAutoScroll();
        updateUnreadLabel();
        MobclickAgent.onPageStart(TAG);
    }

    private String userId;

    /**
     * Called when the host shows or hides this fragment through a fragment transaction, not on
     * resume, so the member brief is refreshed each time it becomes visible that way.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            getBusinessNum();
        }
    }

    /**
     * Fills the %1$s placeholder with userId and requests the member brief. Only the unviewed
     * enquiry count from a successful result is used, applied to baojiaNumText, and failures are
     * ignored.
     */
    private void getBusinessNum() {
        String url = "https://www.shop-api.example/api/members/brief.jhtml?garageUserId=%1$s";
        url = String.format(url, userId);

        new RestRequest.Builder()
                .url(url)
                .method(1)
                .clazz(BusinessBriefVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build().request(new RestCallback<BusinessBriefVO>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BusinessBriefVO result) {
                if (result.isSuccess()) {
                    if (result.getData().getUnViewEnquiryNum() != 0) {
                        baojiaNumText.setVisibility(View.GONE);
                        baojiaNumText.setText(String.valueOf(result.getData().getUnViewEnquiryNum()));
                    } else {
                        baojiaNumText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onFinish(Object... loader) {
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        autoScrollViewPager.stopAutoScroll();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * The first load happens here, after onCreateView has bound the views. Without a network only
     * the retry panel is shown; NetworkReceiver then starts requestData once connectivity returns
     * while the banner is still empty, and the panel's click handler retries both loads.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isNetAvailable()) {
            requestData();
            initNews();

        } else {
            networkExceptionLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Uses the stored activity, so it is only valid while the fragment is attached; it returns
     * false when there is no active network or the active one reports unavailable.
     */
    public boolean isNetAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mActiveNetworkInfo = cm.getActiveNetworkInfo();
        return mActiveNetworkInfo != null && mActiveNetworkInfo.isAvailable();
    }

    /**
     * Unregisters the receiver registered in onCreate and removes every pending message of both
     * Handlers. This stops the ticker and countdown chains, so neither touches views after
     * destruction.
     */
    @Override
    public void onDestroy() {

        if (networkReceiver != null) {
            activity.unregisterReceiver(networkReceiver);
        }
        // A dialog still showing when its activity goes away is reported as a leaked window, so it
        // is dismissed first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
        handlerTime.removeCallbacksAndMessages(null);
        isRun = false;
        super.onDestroy();
    }

    /**
     * Fetches recommended products for garageId and, when the list is present, rebuilds the
     * product grid through updateProductList; requestData fills the same grid from the home-page
     * payload.
     */
    @Deprecated
    private void loadProductData() {
        String url = "https://www.shop-api.example/api/products/homeRecommendProducts.jhtml?garageId=%1$s";
        url = String.format(url, garageId);
        new RestRequest.Builder()
                .url(url)
                .method(1)
                .clazz(MainProductVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build().request(new RestCallback<MainProductVO>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(MainProductVO result) {
                if (result.isSuccess()) {
                    if (result.getData().getProductList() != null)
                        updateProductList(result.getData().getProductList());
                }
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onFinish(Object... loader) {

            }
        });
    }


    /**
     * Loads the whole home page in one request and applies it in onSuccess: banner, products,
     * splash image, search labels, flash sale and menu visibility. The isLoadingData guard, set in
     * onStart and cleared in onFinish, makes calls during an active request return at once.
     * onFailure shows the retry panel, and onFinish stops the refresh spinner and the loading
     * dialog.
     */
    private void requestData() {
        if (isLoadingData)
            return;
        String url = "https://www.shop-api.example/api/products/v3/homePageInfo.jhtml?garageId=" + garageId;
        new RestRequest.Builder()
                .url(url)
                .method(1)
                .clazz(MainDetailVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build().request(new RestCallback<MainDetailVO>() {
            @Override
            public void onStart() {
                isLoadingData = true;
                // The blocking dialog is skipped during a pull-to-refresh, where the swipe spinner
                // already shows progress, and when it is already showing.
                if (loadingDialog != null && !loadingDialog.isShowing() && !swipeRefreshLayout.isRefreshing())
                    loadingDialog.show();
            }

            @Override
            public void onSuccess(MainDetailVO result) {
                if (result.isSuccess()) {
                    networkExceptionLayout.setVisibility(View.GONE);

                    MainDetailVO.MainDataVO data = result.getData();

                    // Stored for other screens: the default chain shop and whether a chain list
                    // may be chosen. A service shop id of zero leaves the stored value unchanged.
                    PreferenceUtils.setParam(getActivity(), "defaultChainShopId", data.getDefaultChainShopId());
                    PreferenceUtils.setParam(getActivity(), "isCanSelectChainList", result.getData().isCanSelectChainList());

                    if (data.getServiceShopId() != 0)
                        PreferenceUtil.getInstance(XmallApplication.xmallApplication).putServiceShopId(data.getServiceShopId());


                    if (data.getHotInfo() != null)
                        setBannerData(data.getHotInfo());

                    if (data.getProductList() != null)
                        updateProductList(data.getProductList());

                    // A missing splash image is stored as an empty string, replacing any earlier
                    // value, so the stored key follows the latest response.
                    if (data.getSplashImg() != null) {
                        PreferenceUtil.getInstance(getActivity()).putSplashImg(data.getSplashImg());
                    } else {
                        PreferenceUtil.getInstance(getActivity()).putSplashImg("");
                    }

                    // Search labels and default text go into static ConstUtil fields; a null value
                    // keeps whatever those fields held before.
                    if (data.getSearchLables() != null)
                        ConstUtil.searchLables = data.getSearchLables();
                    if (data.getSearchDefault() != null)
                        ConstUtil.searchDefault = data.getSearchDefault();
                    // Flash-sale block: missing lighting info or an empty product list hides both
                    // containers; otherwise the products are added to the adapter and the
                    // countdown starts from getLeftSecond(), with null treated as 0.
                    if (data.getLightingInfo() != null) {
                        if (data.getLightingInfo().getProductList() == null || data.getLightingInfo().getProductList().size() == 0) {
                            mainRobLiLayout.setVisibility(View.GONE);
                            mainRobCdLayout.setVisibility(View.GONE);
                        } else {
                            mainRobLiLayout.setVisibility(View.VISIBLE);
                            mainRobCdLayout.setVisibility(View.VISIBLE);
                            mainProductRobAdapter.addData(data.getLightingInfo().getProductList());
                            if (data.getLightingInfo().getLeftSecond() != null) {
                                leftTime = data.getLightingInfo().getLeftSecond();
                            } else {
                                leftTime = 0;
                            }
                            // Example: leftSecond 120 takes the remaining-time label and the
                            // immediate first tick draws 00:01:59; leftSecond -90 becomes 90 with
                            // the start label; 0 stays 0 and the first tick ends the chain at
                            // once.
                            if (leftTime > 0) {
                                rushTimeLayout.setVisibility(View.VISIBLE);
                                // isRun is set here and in the other branch and is cleared by
                                // handlerTime when the countdown ends, so at most one tick chain
                                // runs at a time. Starting a second chain would make the countdown drop
                                // two seconds per real second.
                                if (!isRun) {
                                    isRun = true;
                                    Message message = handlerTime.obtainMessage(1);
                                    handlerTime.sendMessage(message);
                                }
                                rushText.setText("还剩");
                            } else {
                                // a non-positive value counts down to the start of the sale
                                leftTime = -leftTime;
                                if (!isRun) {
                                    isRun = true;
                                    Message message = handlerTime.obtainMessage(1);
                                    handlerTime.sendMessage(message);
                                }
                                rushText.setText("距开始");
                                rushTimeLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        mainRobLiLayout.setVisibility(View.GONE);
                        mainRobCdLayout.setVisibility(View.GONE);
                    }
                    // When the supplier menu is blocked, its tile is hidden and the insurance flag
                    // drives ll_main_ruyibao_2; otherwise the tile is shown and the flag drives
                    // ll_main_ruyibao.
                    if (UserAuthUtil.getBlockSupplierMenu()) {
                        ll_main_spmenu.setVisibility(View.GONE);
                        if (UserAuthUtil.getOpenInsurance()) {
                            ll_main_ruyibao_2.setVisibility(View.VISIBLE);
                        } else {
                            ll_main_ruyibao_2.setVisibility(View.GONE);
                        }
                    } else {
                        ll_main_spmenu.setVisibility(View.VISIBLE);
                        if (UserAuthUtil.getOpenInsurance()) {
                            ll_main_ruyibao.setVisibility(View.VISIBLE);
                        } else {
                            ll_main_ruyibao.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // Any transport failure shows the retry panel and logs the exception; content from an
            // earlier successful load stays as it was.
            @Override
            public void onFailure(Exception e) {
                networkExceptionLayout.setVisibility(View.VISIBLE);
                Logger.i(e.toString());
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... loader) {
                // Resets the loading flag and both progress indicators once the request ends,
                // whether it succeeded or failed.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                isLoadingData = false;
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });


    }

    /**
     * Loads the latest articles for garageId and copies only their titles into noticeList as
     * BannerNVO entries. An empty result hides the notice bar; otherwise times is incremented
     * before noticeRoll(0), so any rotation still queued from an earlier load sees a stale round
     * and stops. Server errors, and failures with a non-empty message, are shown as toasts.
     */
    private void initNews() {
        String url = "https://www.shop-api.example/api/cms/articles/latest.jhtml?platform=garage_app&garageId=" + garageId;
        new RestRequest.Builder()
                .url(url)
                .method(1)
                .clazz(XiuArticleMainVO.class)
                .flag(TAG)
                .setContext(getContext())
                .build()
                .request(new RestCallback<XiuArticleMainVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(XiuArticleMainVO result) {
                        if (result.isSuccess()) {
                            if (result.getData() == null || result.getData().size() == 0) {
                                noticeLayout.setVisibility(View.GONE);
                            } else {
                                noticeList.clear();
                                for (int i = 0; i < result.getData().size(); i++) {
                                    XiuArticleMainVO.XiuArticle xiuArticle = result.getData().get(i);
                                    BannerNVO bannerNVO = new BannerNVO();
                                    bannerNVO.setName(xiuArticle.getTitle());
                                    noticeList.add(bannerNVO);
                                }
                                noticeLayout.setVisibility(View.VISIBLE);
                                times++;
                                noticeRoll(0);
                            }
                        } else {
                            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (!TextUtils.isEmpty(e.getMessage()))
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... loader) {

                    }
                });
    }

    /**
     * Splits a second count into zero-padded hour, minute and second fields. For 3725: second = 5,
     * minute = (125 - 5) / 60 = 2, hour = (3725 - 5 - 120) / 3600 = 1, shown as 01, 02, 05. Hours
     * above 99 are printed with all their digits. A negative input would give negative fields, but
     * handlerTime only passes values of zero or more.
     */
    public void updataTime(int leftTime) {
        int second = leftTime % 60;
        int minute = (leftTime % 3600 - second) / 60;
        int hour = (leftTime - second - minute * 60) / 3600;
        hourTimeText.setText((hour > 9 ? hour + "" : "0" + hour) + "");
        minTimeText.setText((minute > 9 ? minute + "" : "0" + minute) + "");
        secondTimeText.setText((second > 9 ? second + "" : "0" + second) + "");
    }

    /**
     * With more than one title it hands pos and the current round to handler, which shows it at
     * once and keeps rotating. With one title it shows that entry directly and queues nothing;
     * initNews only calls this with a non-empty list, so get(pos) finds an entry. This
     * single-title click listener also records an analytics event, which the rotating one does
     * not.
     */
    private void noticeRoll(int pos) {
        if (noticeList.size() > 1) {
            Message message = handler.obtainMessage(1);
            message.obj = pos;
            message.arg1 = times;
            handler.sendMessage(message);
        } else {
            noticeText.setText(noticeList.get(pos).getName());
            noticeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), XiuArticleActivity.class);
                    intent.putExtra("userId", "news");
                    startActivity(intent);
                    UmengUtil.umengMobclick(getActivity(), "首页-修修资讯", "main_xiuxiu_news");
                }
            });
        }
    }

    /**
     * Replaces the grid's adapter on every call rather than updating its data. The click listener
     * captures the same list the adapter received, so position indexes the item shown. A tap opens
     * ProductDetailActivity with the product id and then logs the product name; an analytics
     * exception is caught so it cannot break the tap.
     */
    private void updateProductList(final List<MerchandiselistVO.ProductList> list) {
        MainRecommendProductAdapter adapter = new MainRecommendProductAdapter(getActivity(), list, imageLoader, displayImageOptions);
        productsGridView.setAdapter(adapter);
        productsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                intent.putExtra("goodsID", list.get(position).getProductId());
                startActivity(intent);
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("name", list.get(position).getProductName());
                    MobclickAgent.onEvent(getActivity(), "main_product", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the stored userId, 0 when absent, with userType garage to the login endpoint. On
     * success the returned user id is saved as wendaId, which stops onCreateView from logging in
     * again, and a broadcast with the action velrotia.xmall.wenda.login tells registered receivers
     * the login finished; an unsuccessful result shows its message. Failures are ignored, so
     * wendaId stays 0 and the next view creation tries again.
     */
    private void LoginWenda() {

        Map<String, Object> paramsList = new HashMap<String, Object>();
        paramsList.put("userId", PrefsUtil.getPrefLong(getActivity(), "userId", 0l));
        paramsList.put("userType", "garage");

        RestRequest request = new RestRequest.Builder()
                .url(ApiConstants.WENDA_LOGIN)
                .method(2)
                .params(paramsList)
                .clazz(WendaLoginVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build();
        Logger.i(paramsList.toString());
        request.request(new RestCallback<WendaLoginVO>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(WendaLoginVO result) {
                if (result.isSuccess()) {

                    // Saving the id before broadcasting means any receiver that reads the
                    // preference on the broadcast already sees the new value.
                    PrefsUtil.setPrefInt(getActivity(), "wendaId", result.getData().getUserId());

                    Intent intent = new Intent();
                    intent.setAction("velrotia.xmall.wenda.login");
                    getActivity().sendBroadcast(intent);

                } else {
                    Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onFinish(Object... loader) {

            }
        });
    }


    /**
     * Rebuilds the dot indicators and the banner adapter from scratch for each payload. A dot is
     * 25 px square by default, 12 px on high-density and 15 px on extra-high-density screens, with
     * 7 px side margins, and dot i gets view id i, the id AutoScrollImgListener checks. The
     * offscreen limit keeps up to list.size() pages alive on each side of the current one. Only
     * with more than one banner does the adapter loop and the pager auto-scroll every 4000 ms.
     */
    private void setBannerData(final List<BannerNVO> list) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int density = getResources().getDisplayMetrics().densityDpi;
        int offset = 25;
        switch (density) {
            case DisplayMetrics.DENSITY_HIGH:
                offset = 12;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                offset = 15;
                break;
        }
        // 添加小圆点
        dotsRadioGroup.removeAllViews();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.layout_dot, null);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(offset, offset);
            layoutParams.leftMargin = 7;
            layoutParams.rightMargin = 7;
            radioButton.setId(i);
            radioButton.setLayoutParams(layoutParams);
            dotsRadioGroup.addView(radioButton);
        }
        dotsRadioGroup.check(0);


        // 更新adapter
        autoScrollViewPager.setOffscreenPageLimit(list.size());
        autoScrollImgPagerAdapter = new AutoScrollImgPagerAdapter(getActivity(), list);
        if (list.size() > 1) {
            autoScrollImgPagerAdapter.setInfiniteLoop(true);
            autoScrollViewPager.setInterval(4000);
            autoScrollViewPager.startAutoScroll();
        } else {
            autoScrollImgPagerAdapter.setInfiniteLoop(false);
        }
        autoScrollViewPager.setAdapter(autoScrollImgPagerAdapter);
        autoScrollViewPager.setOnPageChangeListener(new AutoScrollImgListener());
        // While a finger drags the banner, pull-to-refresh is disabled so a slightly vertical
        // swipe is not taken as a refresh; it is enabled again on lift or cancel. Returning false
        // leaves the event to the pager's own handling.
        autoScrollViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        swipeRefreshLayout.setEnabled(false);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        swipeRefreshLayout.setEnabled(true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Uses the Activity overload. mainInterface is set only when the host implements
     * MainInterface, and activity is stored for onCreate and later callbacks.
     */
    @Override
    public void onAttach(Activity activity) {

        if (activity instanceof MainInterface) {
            mainInterface = (MainInterface) activity;
        }
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Reads the total unread count and passes it on; an exception from the lookup is printed and
     * the badges keep their previous state.
     */
    public void updateUnreadLabel() {
        try {
            //获取未读消息数
            int updateUnreadLabelNum = TencentMessageNumUtil.getAllMessageNum();
            updateUnreadLabel(updateUnreadLabelNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates both unread badges, one per toolbar, identically: counts 1 to 9 are shown as digits
     * and larger counts as 9+, so 12 shows 9+, while zero or a negative count hides both.
     */
    public void updateUnreadLabel(int updateUnreadLabelNum) {
        if (updateUnreadLabelNum > 0) {
            mainUnReadText.setVisibility(View.VISIBLE);
            mainUnReadTextTwo.setVisibility(View.VISIBLE);
            if (updateUnreadLabelNum <= 9) {
                mainUnReadText.setText(String.valueOf(updateUnreadLabelNum));
                mainUnReadTextTwo.setText(String.valueOf(updateUnreadLabelNum));
            } else {
                mainUnReadText.setText("9+");
                mainUnReadTextTwo.setText("9+");
            }
        } else {
            mainUnReadText.setVisibility(View.GONE);
            mainUnReadTextTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host activity to supply the HxConnectStatus whose status and message are
     * passed to MessageActivity.
     */
    public interface MainInterface {
        HxConnectStatus getHxConnectStatus();
    }

    /**
     * Keeps the dot row in step with the banner: the adapter's getPosition turns the pager
     * position into the value passed to check(), which matches a dot id from setBannerData.
     */
    private class AutoScrollImgListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            int itemPosition = autoScrollImgPagerAdapter.getPosition(position);
            dotsRadioGroup.check(itemPosition);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * List adapter for InfoCategory rows that reuses row views through ViewHolder tags; addList
     * appends to the backing list and notifies the attached view. Each row shows the name, with
     * colorId passed straight to setTextColor, which takes a color value rather than a resource
     * id.
     */
    private class InfoCategoryAdapter extends BaseAdapter {
        private List<InfoCategory> childList;
        private Context context;

        public InfoCategoryAdapter(Context context, List<InfoCategory> list) {
            this.context = context;
            this.childList = list;
        }

        public void addList(List<InfoCategory> list) {
            this.childList.addAll(list);
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return childList.size();
        }

        @Override
        public InfoCategory getItem(int position) {
            return childList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates and tags a new row only when no recycled view is offered; a recycled row
            // reuses its tagged holder instead of calling findViewById again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_main_child, parent, false);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.nameText);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            InfoCategory child = getItem(position);
            viewHolder.nameText.setTextColor(child.colorId);
            viewHolder.nameText.setText(child.name);

            return convertView;
        }
    }

    /**
     * Row model holding the display name, the text color InfoCategoryAdapter applies, and a
     * GoodsListParcelable.
     */
    private class InfoCategory {
        String name;
        int colorId;
        GoodsListParcelable goodsListParcelable;

        public InfoCategory(String groupName, GoodsListParcelable goodsListParcelable, int colorId) {
            this.name = groupName;
            this.goodsListParcelable = goodsListParcelable;
            this.colorId = colorId;
        }
    }

    /**
     * Reads the host's status on every tap and passes its status and message to MessageActivity.
     * It depends on mainInterface, which onAttach sets only for hosts implementing MainInterface.
     */
    class MessageNoticeOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            HxConnectStatus hxConnectStatus = mainInterface.getHxConnectStatus();
            Intent intent = new Intent(getActivity(), MessageActivity.class);
            intent.putExtra("status", hxConnectStatus.getStatus());
            intent.putExtra("statusMsg", hxConnectStatus.getMsg());
            startActivity(intent);
            UmengUtil.umengMobclick(getActivity(), "消息-首页", "message_main");
        }
    }

    private class ViewHolder {
        TextView nameText;
    }

    /**
     * On a connectivity change it reloads the home page only when a network is available and the
     * banner has not been filled yet (no adapter or zero pages), so a populated screen is not
     * reloaded on every network switch. It calls requestData alone, so the news ticker is not
     * reloaded here.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()
                        && (autoScrollImgPagerAdapter == null || autoScrollImgPagerAdapter.getCount() == 0)) {
                    requestData();

                }
            }
        }
    }


    /**
     * Shared by views that use their own listener instead of the fragment's onClick; it switches
     * on the clicked view's id, and unknown ids do nothing. Both insurance entries go through
     * getRuyibaoData.
     */
    class MainOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.couponLayout:
                    Intent intent = new Intent(getActivity(), MyCouponActivity.class);
                    startActivity(intent);
                    UmengUtil.umengMobclick(getActivity(), "首页-优惠券", "main_coupon");
                    break;
                case R.id.main_image_complain:
                    // Names are copied in dataComplain order, so the index given to onSelection
                    // picks the matching entry, whose getImUserAccount() value is passed to
                    // MyChatActivity.navToChat.
                    String[] userNames = new String[dataComplain.size()];
                    for (int i = 0; i < dataComplain.size(); i++) {
                        userNames[i] = dataComplain.get(i).getUserName();
                    }
                    new MaterialDialog.Builder(getActivity())
                            .title("请选择客服")
                            .items(userNames)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    MainComplainVO.DataBean dataBean = dataComplain.get(which);
                                    MyChatActivity.navToChat(getActivity(), dataBean.getImUserAccount());
                                }
                            })
                            .show();
                    break;
                case R.id.vinLayout:
                    Intent intent1 = new Intent(getActivity(), SearchVinActivity.class);
                    startActivity(intent1);
                    UmengUtil.umengMobclick(getActivity(), "首页-车架号", "main_vin");
                    break;
                case R.id.ll_main_ruyibao:
                    getRuyibaoData();
                    break;
                case R.id.ll_main_ruyibao_2:
                    getRuyibaoData();
                    break;
                case R.id.ll_main_spmenu:
                    UI.startActivity(SupplierCatalogActivity.class);
                    break;
                default:
                    break;
            }
        }
    }
}
