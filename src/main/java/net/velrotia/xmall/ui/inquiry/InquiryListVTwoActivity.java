/*
 * Shows the inquiry list as four tabbed pages, one per status key (bidding, partBided, completed,
 * closed), each a fragment held by a shared pager adapter, with a cart-count badge in the toolbar.
 * Two bus events drive the screen. One carries per-status counts, which are written into the tab
 * titles, along with the chain id and whether chain selection is allowed. The other carries chain,
 * customer, search key and date range, which the filter button later forwards to the filter
 * screen. The cart count is fetched again on every resume, so the badge reflects changes made on
 * the cart screen.
 */
package net.velrotia.xmall.ui.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.fragment.InquiryListVTwoNormalFragment;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.GarageChainSelectEvent;
import net.velrotia.xmall.otto.event.InquiryListHeadEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.mall.CarVTwoActivity;
import net.velrotia.xmall.ui.product.ProductRushActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.CarVO;

public class InquiryListVTwoActivity extends BaseActivity {

    private static final String TAG = "InquiryListVTwoActivity";

    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.inquiryListTab)
    TabLayout inquiryListTab;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.gotoCarBtn)
    ImageView gotoCarBtn;
    @Bind(R.id.carNumText)
    TextView carNumText;
    @Bind(R.id.tv_title_btn)
    TextView tvTitleBtn;
    @Bind(R.id.iv_filter)
    ImageView ivFilter;//筛选

    private ProductRushActivity.Adapter adapter;

    /**
     * These are the current filter values, starting empty. They are overwritten by the
     * chain-select event and read only when the title or filter button launches its screen. Each
     * fragment receives the chainId value it has at initUI time; this class never pushes later
     * changes to the fragments.
     */
    public String chainId = "";
    public String customer = "";
    public String searchKey = "";
    public String startDate = "";
    public String endDate = "";
    /**
     * This flag is set from each head event and passed unchanged to the filter screen.
     */
    public  boolean isCanSelectChain=false;
    /**
     * Holds the stored garageId preference as a string, so a missing preference gives "0". It is
     * sent as memberId when fetching the cart.
     */
    private String garageId;
    private int totalCarNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_list_vtwo);
        ButterKnife.bind(this);
        // The activity stays registered from here until onDestroy, so events posted while another
        // screen is in front still reach it.
        BusProvider.getInstance().register(this);
        initBackBtn();
        initUI();
    }

    /**
     * Only the cart button is bound here; it opens the cart screen.
     */
    @OnClick(R.id.gotoCarBtn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.gotoCarBtn:
                startActivity(new Intent(this, CarVTwoActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so garageId is already set by initUI. It runs again each
        // time the activity comes back to the front.
        initCarNum();
    }

    private void initCarNum() {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("memberId", garageId);
        // Sends memberId to the cart list service. Only a successful response is handled, so a
        // failure leaves the badge as it was.
        new RestRequest.Builder<CarVO>()
                .url("https://www.shop.example/api/carts/list.jhtml")
                .params(mapParams)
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
                    public void onSuccess(CarVO vo) {
                        if (vo.isSuccess()) {
                            if (vo.getData().getCart() != null) {
                                if (vo.getData().getCart().getCartItems() != null) {
                                    // The badge shows the number of entries in the cart item list:
                                    // three entries show "3", and zero hides the badge. If the
                                    // cart or its item list is null, the badge keeps its previous
                                    // state.
                                    totalCarNum = vo.getData().getCart().getCartItems().size();
                                    if (totalCarNum > 0) {
                                        carNumText.setVisibility(View.VISIBLE);
                                        carNumText.setText(String.valueOf(totalCarNum));
                                    } else {
                                        carNumText.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onFinish(Object... args) {

                    }
                });
    }

    private void initUI() {
        garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0L));
        adapter = new ProductRushActivity.Adapter(getSupportFragmentManager());
        // The order of these calls fixes the tab indexes 0 to 3 that onInquiryListHead passes to
        // editTitle. Every title shows a zero count until a head event arrives.
        adapter.addFragment(InquiryListVTwoNormalFragment.newInstance("bidding",chainId), "询货中(0)");
        adapter.addFragment(InquiryListVTwoNormalFragment.newInstance("partBided",chainId), "部分报价(0)");
        adapter.addFragment(InquiryListVTwoNormalFragment.newInstance("completed",chainId), "全部报价(0)");
        adapter.addFragment(InquiryListVTwoNormalFragment.newInstance("closed",chainId), "已过期(0)");
        viewpager.setAdapter(adapter);
        // With four pages, a limit of 4 keeps every page's fragment alive, so switching tabs does
        // not rebuild them.
        viewpager.setOffscreenPageLimit(4);
        // The tabs take their labels from the adapter's page titles, so editTitle changes are what
        // the tabs display.
        inquiryListTab.setupWithViewPager(viewpager);
        inquiryListTab.setTabMode(TabLayout.MODE_SCROLLABLE);

        tvTitleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InquiryListVTwoActivity.this, GarageChainActivity.class);
                // The chain id is sent only once it is non-empty, so before the first event the
                // chain screen gets no chainId extra.
                if (!TextUtils.isEmpty(chainId)) {
                    intent.putExtra("chainId", chainId);
                }
                startActivity(intent);
            }
        });

        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//跳转至筛选界面
                Intent intent = new Intent(InquiryListVTwoActivity.this, InquiryListFilterActivity.class);
                if (!TextUtils.isEmpty(chainId)) {
                    intent.putExtra("chainId", chainId);
                }
                // Hands all current filter values to the filter screen so it opens prefilled.
                // Empty strings are sent as they are.
                intent.putExtra("isCanSelectChain",isCanSelectChain);
                intent.putExtra("searchKey", searchKey);
                intent.putExtra("customer", customer);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                startActivity(intent);
            }
        });

    }

    boolean isFrist=false;
    @Subscribe
    public void onInquiryListHead(InquiryListHeadEvent event) {
        /***
         *  各个类型的数量初始化
         * **/
        isCanSelectChain=event.isCanSelectChain;
        // The chain id and the chain-select flag are stored from every head event, even one
        // without counts.
        chainId= event.chainId;
        isFrist=true;
        // With no stat bean, the titles keep their current counts. Otherwise each count string
        // goes in the parentheses, and an empty one becomes 0. For example, bidding "5" gives the
        // first tab (5), and bidding "" gives (0).
        if (event.enquiryStatBean != null) {
            if(!TextUtils.isEmpty(event.enquiryStatBean.getBidding())){
                adapter.editTitle("询货中(" + event.enquiryStatBean.getBidding() + ")", 0);
            }else{
                adapter.editTitle("询货中(0"+")", 0);
            }
            if(!TextUtils.isEmpty(event.enquiryStatBean.getPartBided())){
                adapter.editTitle("部分报价(" + event.enquiryStatBean.getPartBided() + ")", 1);
            }else{
                adapter.editTitle("部分报价(0)", 1);
            }
            if(!TextUtils.isEmpty(event.enquiryStatBean.getCompleted())){
                adapter.editTitle("全部报价(" + event.enquiryStatBean.getCompleted() + ")", 2);
            }else{
                adapter.editTitle("全部报价(0)", 2);
            }
            if(!TextUtils.isEmpty(event.enquiryStatBean.getClosed())){
                adapter.editTitle("已过期(" + event.enquiryStatBean.getClosed() + ")", 3);
            }else{
                adapter.editTitle("已过期(0)", 3);
            }

        }
    }

    @Subscribe
    public void onInquiryListHead(GarageChainSelectEvent event) {
        /***
         * 底佬筛选条件 收索条件 顾客 询货单号 询货时间段
         ***/
        chainId = String.valueOf(event.chainId);
        customer = event.customer;
        searchKey = event.searchKey;
        startDate = event.startDate;
        endDate = event.endDate;
    }

    @Override
    protected void onDestroy() {
        // This pairs with the register in onCreate. Without it, the bus would keep a reference to
        // the destroyed activity and keep delivering events to it.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
