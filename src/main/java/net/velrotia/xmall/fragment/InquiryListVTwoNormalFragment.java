/*
 * Shows a paged, filterable list of inquiries for the garage user stored in preferences. Data
 * flows from getData, which builds the query URL from the fragment's status, chain and filter
 * fields, through the REST callback into updataData, which fills the list the adapter shares. The
 * pageNo field is the shared cursor: load-more, retry and the first load all request it, and
 * swipe-refresh and both bus events reset it to 1. The fragment stays on the Otto bus from
 * onCreate to onDestroy; it receives filter changes and re-create notices there and posts header
 * statistics back out.
 */
package net.velrotia.xmall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquriyListVTwoNormalAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.GarageChainSelectEvent;
import net.velrotia.xmall.otto.event.InquiryListHeadEvent;
import net.velrotia.xmall.otto.event.InquiryProductReCreateEvent;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.recycleview.XRecyclerView;
import net.velrotia.xmall.vo.InquiryListTwoVO;

public class InquiryListVTwoNormalFragment extends Fragment {
    private static final String TAG = InquiryListVTwoNormalFragment.class.getSimpleName();

    /**
     * Bundle keys written by newInstance and read back in onCreate, so the status and chain
     * survive fragment re-creation by the system.
     */
    private static final String ARG_PARAM1 = "status";
    private static final String ARG_PARAM2 = "chainId";

    XRecyclerView rcInquiryList;

    private String status;
    private String chainId;

    /**
     * Next page to request, starting at 1. It advances only after a page is applied in updataData,
     * so a failed request is retried at the same page.
     */
    private int pageNo = 1;

    /**
     * Root view kept across onCreateView calls so that the list, adapter and loaded pages are
     * built only once per fragment instance.
     */
    private View inquiryListInView;

    /**
     * True until the first page is applied. While true, onStart swaps the list for the full-screen
     * loading layout instead of relying on the swipe spinner.
     */
    private boolean isFirst = true;

    private InquriyListVTwoNormalAdapter inquriyListVTwoNormalAdapter;

    /**
     * The same list instance is handed to the adapter, so it is only cleared or appended in place,
     * followed by notifyDataSetChanged.
     */
    private List<InquiryListTwoVO.DataBean.EnquiryListBean> inquiryListDataVOList;

    private String enquiryType = "part,tire,hubs,battery";

    private boolean isQueryBidded = false;

    /**
     * Turns the day strings from filter events into epoch milliseconds for the query.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private RelativeLayout loadingLayout;
    private LinearLayout noDateLayout;
    private String userId;
    private String garageId;

    /**
     * Filter values, empty by default; getData adds a query parameter only for non-empty ones.
     */
    public String customer="";
    public String searchKey="";
    public String startDate="";
    public String endDate="";
    private SwipeRefreshLayout swipeRefreshLayout;

    public static InquiryListVTwoNormalFragment newInstance(String status,String chainId) {
        InquiryListVTwoNormalFragment fragment = new InquiryListVTwoNormalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, status);
        args.putString(ARG_PARAM2, chainId);
        fragment.setArguments(args);
        return fragment;
    }

    public InquiryListVTwoNormalFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events still arrive while the view is
        // torn down but the fragment is alive.
        BusProvider.getInstance().register(this);
        if (getArguments() != null) {
            status = getArguments().getString(ARG_PARAM1);
            chainId = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (inquiryListInView == null) {
            inquiryListInView = inflater.inflate(R.layout.fragment_inquiry_list_vtwo_normal, container, false);
            initUI();
        }

        return inquiryListInView;
    }

    private void initUI() {
        // Ids are stored as longs, and a missing key becomes the string "0".
        garageId=String.valueOf(PreferenceUtil.getInstance(getActivity()).get().getLong("garageId",0));
        userId=String.valueOf(PreferenceUtil.getInstance(getActivity()).get().getLong("userId",0));
        rcInquiryList = (XRecyclerView) inquiryListInView.findViewById(R.id.rc_inquiry_list);
        inquiryListDataVOList = new ArrayList<InquiryListTwoVO.DataBean.EnquiryListBean>();
        loadingLayout = (RelativeLayout) inquiryListInView.findViewById(R.id.acLoding);
        // The recycler's own pull-to-refresh is off; the SwipeRefreshLayout below handles refresh,
        // and the recycler only drives load-more.
        rcInquiryList.setPullRefreshEnabled(false);

        rcInquiryList.clearHeader();
        inquriyListVTwoNormalAdapter = new InquriyListVTwoNormalAdapter(getActivity(), inquiryListDataVOList,status);
        rcInquiryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcInquiryList.setAdapter(inquriyListVTwoNormalAdapter);

        rcInquiryList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Reads the field, which updataData has already advanced to the following page.
                getData(pageNo);
            }
        });

        swipeRefreshLayout= (SwipeRefreshLayout) inquiryListInView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes updataData clear the list before adding the response.
                pageNo=1;
                getData(pageNo);
            }
        });

        noDateLayout= (LinearLayout) inquiryListInView.findViewById(R.id.noDateLayout);
        noDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-state view retries at the current page, normally 1 because an
                // empty result only shows this view on the first page.
                getData(pageNo);
            }
        });
        getData(pageNo);
    }

        /**
         * The parameter shadows the field. It only goes into the URL, while the callbacks compare
         * against the field.
         */
        private void getData(int pageNo){
            try {
                String url = String.format("https://www.partsmall.example/api/enquiry/list.jhtml?garageUserId=%1$s&status=%2$s&pageNo=%3$s", userId, status,  pageNo);
                if(!TextUtils.isEmpty(chainId)){
                    url = url.concat("&chainShopId=" + chainId);
                }

                if(!TextUtils.isEmpty(customer)){
                    url = url.concat("&enquiryUser=" + URLEncoder.encode(customer, "UTF-8"));
                }

                if(!TextUtils.isEmpty(searchKey)){
                    url = url.concat("&vehicleInfo=" + URLEncoder.encode(searchKey, "UTF-8"));
                }

                if(!TextUtils.isEmpty(startDate)){
                    // Appends the start of the day as epoch millis. For a start date D, "D
                    // 00:00:00" is parsed in the device time zone.
                    url = url.concat("&startDate=" + format.parse(startDate + " 00:00:00").getTime());
                }

                if(!TextUtils.isEmpty(endDate)){
                    // Uses the last second of the end day, so inquiries made anywhere on that day
                    // are included.
                    url = url.concat("&endDate=" + format.parse(endDate + " 23:59:59").getTime());
                }
                RestRequest restRequest = new RestRequest.Builder<InquiryListTwoVO>()
                        .url(url)
                        .method(1)
                        .clazz(InquiryListTwoVO.class)
                        .flag(TAG)
                        .setContext(getActivity())
                        .build();

                // Captured so a late response can be matched against the current cursor.
                final int requestedPage = pageNo;
                restRequest.request(new RestCallback<InquiryListTwoVO>() {
                    @Override
                    public void onStart() {
                        if(isFirst){
                            swipeRefreshLayout.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onSuccess(InquiryListTwoVO result) {
                        // Drops responses for a page that is no longer current. For example, if
                        // page 2 is loading and a refresh resets pageNo to 1, the page 2 response
                        // sees 2 != 1 and is ignored.
                        if (requestedPage != InquiryListVTwoNormalFragment.this.pageNo) {
                            return;
                        }
                        stopLoading();
                        if (result.isSuccess()) {
                            //获取数据，保存在inquiryListDataVOList里面
                            updataData(result);
                          // Header statistics and the chain-shop choice are passed to whatever
                          // listens for InquiryListHeadEvent; no event is posted when the stats
                          // are null.
                          if(result.getData().getEnquiryStat()!=null){
                              BusProvider.getInstance().post(new InquiryListHeadEvent(result.getData().getEnquiryStat(),
                                      String.valueOf(result.getData().getChainShopId()), result.getData().isCanSelectChainShops()));
                          }
                        } else {
                            // Ends the load-more footer on an error reply. The isAdded check
                            // avoids using a detached activity for the toast.
                            rcInquiryList.refreshComplete();
                            if(isAdded()) {
                                Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        stopLoading();
                        rcInquiryList.refreshComplete();
                        if(isAdded()) {
                            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinish(Object... params) {

                    }
                });
            } catch (Exception e) {
                // Encoding or date-parse errors land here, before any request is sent, so no
                // loading state is changed.
                e.printStackTrace();
            }
    }

    /**
     * Hides the first-load overlay if it is showing and stops the swipe spinner. It runs on both
     * success and failure so neither indicator is left spinning.
     */
    private void stopLoading() {
        if(loadingLayout.getVisibility()==View.VISIBLE){
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
        if(swipeRefreshLayout.isRefreshing()){swipeRefreshLayout.setRefreshing(false);}
    }

    private void updataData(InquiryListTwoVO inquiryListTwoVO){
        // Page 1 replaces the contents, while later pages append.
        if(pageNo == 1){
            inquiryListDataVOList.clear();
            // An empty first page shows the empty-state view in place of the list and returns
            // early, so pageNo stays 1 and isFirst stays true.
            if(inquiryListTwoVO.getData().getEnquiryList() == null || inquiryListTwoVO.getData().getEnquiryList().size() == 0){

                noDateLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                return;
            }else {
                if(noDateLayout.getVisibility() == View.VISIBLE) {
                    noDateLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        if (inquiryListTwoVO.getData().getEnquiryList() != null) {
            inquiryListDataVOList.addAll(inquiryListTwoVO.getData().getEnquiryList());
        }
        inquriyListVTwoNormalAdapter.notifyDataSetChanged();

        try {

            Logger.i((rcInquiryList==null)+"");
            // A page of more than five items keeps load-more open. For example, a page with 6
            // items calls refreshComplete, and one with 5 or fewer calls noMoreLoading.
            if(inquiryListTwoVO.getData() != null && inquiryListTwoVO.getData().getEnquiryList() != null && inquiryListTwoVO.getData().getEnquiryList().size() > 5){
                rcInquiryList.refreshComplete();
            }else {
                rcInquiryList.noMoreLoading();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if(isFirst){
            isFirst = false;
        }
        // Advancing only after a page is applied keeps the stale-response check in onSuccess
        // aligned with the next request.
        pageNo++;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases ButterKnife bindings for this fragment when its view is destroyed.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onInquiryProductReCreate(InquiryProductReCreateEvent event){
            // Another screen signals that inquiries changed, so the list reloads from page 1 with
            // the current filters.
            pageNo = 1;
            getData(pageNo);
    }

    @Subscribe
    public void onInquiryListHead(GarageChainSelectEvent event){

        // All filter fields are replaced from the event, so an empty value in the event clears
        // that filter. The list then reloads from page 1.
        this.chainId = String.valueOf(event.chainId);
            this.customer = event.customer;
            this.searchKey = event.searchKey;
            this.startDate = event.startDate;
            this.endDate = event.endDate;
            pageNo = 1;
            getData(pageNo);
    }
}
