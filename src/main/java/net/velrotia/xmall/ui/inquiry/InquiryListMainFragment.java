/*
 * Shows the garage's inquiries in four tabs, each an InquiryListVTwoNormalFragment for one status,
 * along with a cart badge and buttons that open the shop chooser and the filter screen. Filter
 * state lives in public string fields. The filter button sends these fields to
 * InquiryListFilterActivity as extras, and that activity's GarageChainSelectEvent comes back over
 * the bus to overwrite them. InquiryListHeadEvent updates the tab labels with counts and updates
 * the chain settings. The cart count reloads on every resume.
 */
package net.velrotia.xmall.ui.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import net.velrotia.xmall.ui.mall.CarVTwoActivity;
import net.velrotia.xmall.ui.product.ProductRushActivity;
import net.velrotia.xmall.util.BarHeightUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.CarVO;

public class InquiryListMainFragment extends Fragment {


    private static final String TAG = InquiryListMainFragment.class.getSimpleName();
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.inquiryListTab)
    TabLayout inquiryListTab;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.tv_title_btn)
    TextView tvTitleBtn;
    @Bind(R.id.iv_filter)
    ImageView ivFilter;
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.gotoCarBtn)
    ImageView gotoCarBtn;
    @Bind(R.id.carNumText)
    TextView carNumText;
    @Bind(R.id.v_status_bar)
    View vStatusBar;
    /**
     * Item count from the last cart response; it drives the badge.
     */
    private int totalCarNum;
    /**
     * Pager adapter whose page order fixes the tab indexes used by editTitle: 0 bidding, 1
     * partBided, 2 completed, 3 closed.
     */
    private ProductRushActivity.Adapter adapter;
    /**
     * The garage id from preferences, as a string, or "0" when absent. It is sent as memberId when
     * loading the cart.
     */
    private String garageId;
    /**
     * Current filter, passed to the filter screen and rewritten by GarageChainSelectEvent.
     * customer and searchKey hold URL-encoded text.
     */
    public String chainId="";
    public String customer="";
    public String searchKey="";
    public String startDate="";
    public String endDate="";
    /**
     * Set from InquiryListHeadEvent. It decides whether the filter screen shows the shop row.
     */
    public boolean isCanSelectChain = false;
    boolean isFrist = false;
    public static InquiryListMainFragment newInstance(String param1, String param2) {
        InquiryListMainFragment fragment = new InquiryListMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public InquiryListMainFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_inquiry_list_main, container, false);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView. Both @Subscribe methods may touch
        // adapter, which initUI creates right after this line.
        BusProvider.getInstance().register(this);
        initUI();
        return view;
    }



    @OnClick(R.id.gotoCarBtn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.gotoCarBtn:
                startActivity(new Intent(getActivity(),CarVTwoActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment returns to the foreground, so the badge reflects cart
        // changes made while another screen was in front.
        initCarNum();
    }
    /**
     * Posts memberId set to garageId. garageId is set in initUI, which onCreateView runs before
     * the first onResume.
     */
    private void initCarNum() {
        Map<String, Object> paramMaps = new HashMap<>();
        paramMaps.put("memberId", garageId);
        new RestRequest.Builder<CarVO>()
                .url("https://www.autoparts.example/api/carts/list.jhtml")
                .params(paramMaps)
                .method(2)
                .clazz(CarVO.class).flag(TAG)
                .setContext(getActivity()).build()
                .request(new RestCallback<CarVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(CarVO result) {
                        if (result.isSuccess()) {
                            // When the cart or its item list is missing, the badge keeps its
                            // previous state. Three items show 3, and an empty list hides the
                            // badge.
                            if (result.getData().getCart() != null && result.getData().getCart().getCartItems() != null) {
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
                    public void onFailure(Exception exception) {

                    }

                    @Override
                    public void onFinish(Object... params) {

                    }
                });
    }

    private void initUI() {
        // Sizes the spacer view to the status bar height so the toolbar sits below the status bar.
        vStatusBar.getLayoutParams().height = BarHeightUtil.getStatusBarHeight(getActivity());
        garageId = String.valueOf(PreferenceUtil.getInstance(getActivity()).get().getLong("garageId", 0));
        adapter = new ProductRushActivity.Adapter(getChildFragmentManager());
        // Each label starts with a zero count until an InquiryListHeadEvent supplies real counts.
        // chainId is passed at its current value, which is empty when the fragment is first
        // created.
        adapter.addFragment(InquiryListVTwoNormalFragment.newInstance("bidding",chainId),"询货中(0)");
        adapter.addFragment(InquiryListVTwoNormalFragment.newInstance("partBided",chainId),"部分报价(0)");
        adapter.addFragment(InquiryListVTwoNormalFragment.newInstance("completed",chainId),"全部报价(0)");
        adapter.addFragment(InquiryListVTwoNormalFragment.newInstance("closed",chainId),"已过期(0)");
        viewpager.setAdapter(adapter);
        // A limit of 4 keeps all four pages alive, so switching tabs does not rebuild them.
        viewpager.setOffscreenPageLimit(4);
        inquiryListTab.setupWithViewPager(viewpager);
        inquiryListTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        tvTitleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),GarageChainActivity.class);
                // The extra is added only for a non-empty chainId, so otherwise the opened screen
                // reads null.
                if(!TextUtils.isEmpty(chainId)){
                    intent.putExtra("chainId",chainId);
                }
                InquiryListMainFragment.this.startActivity(intent);
            }
        });
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),InquiryListFilterActivity.class);
                if(!TextUtils.isEmpty(chainId)){
                    intent.putExtra("chainId",chainId);
                }
                // Passes the stored key and customer still encoded; the filter screen decodes them
                // for display.
                intent.putExtra("isCanSelectChain",isCanSelectChain);
                intent.putExtra("searchKey",searchKey);
                intent.putExtra("customer",customer);
                intent.putExtra("startDate",startDate);
                intent.putExtra("endDate",endDate);
                InquiryListMainFragment.this.startActivity(intent);
            }
        });
    }

    /**
     * Otto calls this for each posted InquiryListHeadEvent while the fragment is registered. A
     * null or empty count shows as 0: a bidding count of "12" makes the first label show 12, and a
     * missing one shows 0.
     */
    @Subscribe
    public void onInquiryListHead(InquiryListHeadEvent inquiryListHeadEvent){
            isCanSelectChain=inquiryListHeadEvent.isCanSelectChain;
            chainId=inquiryListHeadEvent.chainId;
            isFrist=true;
        if(inquiryListHeadEvent.enquiryStatBean!=null){
            if(!TextUtils.isEmpty(inquiryListHeadEvent.enquiryStatBean.getBidding())){
                adapter.editTitle("询货中("+inquiryListHeadEvent.enquiryStatBean.getBidding()+")",0);
            }else{
                adapter.editTitle("询货中(0)",0);
            }
            if(!TextUtils.isEmpty(inquiryListHeadEvent.enquiryStatBean.getPartBided())){
                adapter.editTitle("部分报价("+inquiryListHeadEvent.enquiryStatBean.getPartBided()+")",1);
            } else{
                adapter.editTitle("部分报价(0)",1);
            }
            if(!TextUtils.isEmpty(inquiryListHeadEvent.enquiryStatBean.getCompleted())){
                adapter.editTitle("全部报价("+inquiryListHeadEvent.enquiryStatBean.getCompleted()+")",2);
            }else{

                adapter.editTitle("全部报价(0)",2);
            }
            if(!TextUtils.isEmpty(inquiryListHeadEvent.enquiryStatBean.getClosed())){
                adapter.editTitle("已过期("+inquiryListHeadEvent.enquiryStatBean.getClosed()+")",3);
            }else{

                adapter.editTitle("已过期(0)",3);
            }
        }

    }
    @Subscribe
    public void onInquiryListHead(GarageChainSelectEvent garageChainSelectEvent){
        // This has the same name as the other subscriber; Otto tells them apart by parameter type.
        // The int chainId becomes its decimal string, and the text values are stored as received,
        // still URL-encoded.
        chainId=String.valueOf(garageChainSelectEvent.chainId);
        customer=garageChainSelectEvent.customer;
        searchKey=garageChainSelectEvent.searchKey;
        startDate=garageChainSelectEvent.startDate;
        endDate=garageChainSelectEvent.endDate;
    }
    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so each new view starts from an
        // unregistered fragment.
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
