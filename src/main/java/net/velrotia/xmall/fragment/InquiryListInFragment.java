/*
 * Shows the garage's inquiries still in bidding as a paged list with pull-to-refresh, a load-more
 * footer and an empty view, opening the detail screen for a tapped row. getData requests one page
 * using the current filter; its callback calls stopLoading and then, on success, updataData, which
 * fills the shared list and advances pageNo. Refresh and filter events restart from page 1, while
 * the footer and the empty view ask for the page pageNo holds. The filter is received over the bus
 * only while the fragment is resumed.
 */
package net.velrotia.xmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryListInAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryListFilterEvent;
import net.velrotia.xmall.ui.inquiry.InquiryDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.vo.InquiryListVO;

/**
 * 询价单列表-询货中
 */
public class InquiryListInFragment extends Fragment {

    private static final String TAG = "InquiryListInFragment";
    private View inquiryListInView;

    private String garageId;
    private DropDownListView inqueryInList;
    private InquiryListInAdapter inquiryListInAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Same list instance the adapter holds; updates clear and fill it in place.
     */
    private List<InquiryListVO.InquiryListDataVO> inquiryListDataVOList;

    private int pageNo = 1;

    private RelativeLayout loadingLayout;
    /**
     * While true, onStart hides the list behind the full-screen loader; it is cleared after the
     * first non-empty update and set again by a filter change.
     */
    private boolean isFirst = true;
    private LinearLayout noDateLayout;

    public static InquiryListInFragment newInstance() {
        InquiryListInFragment fragment = new InquiryListInFragment();
        return fragment;
    }

    public InquiryListInFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        inquiryListInView = inflater.inflate(R.layout.fragment_inquiry_list_in,
                container, false);

        initUI();
        UmengUtil.umengMobclick(getActivity(), "我的询货单-询货中", "inquire_my_list_in");
        return inquiryListInView;
    }

    private void initUI() {

        // Falls back to 0 when no garage id is stored, which sends garageId=0.
        garageId = String.valueOf(PreferenceUtil.getInstance(getActivity()).get().getLong("garageId", 0L));

        inquiryListDataVOList = new ArrayList<>();

        inqueryInList = (DropDownListView) inquiryListInView.findViewById(R.id.inqueryInList);
        loadingLayout = (RelativeLayout) inquiryListInView.findViewById(R.id.acLoding);

        inqueryInList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), InquiryDetailActivity.class);
                intent.putExtra("inquiryId", String.valueOf(inquiryListDataVOList.get(position).getId()));
                startActivity(intent);
            }
        });
        inqueryInList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the page pageNo now holds, which updataData already advanced after the
                // previous page.
                getData(pageNo);
            }
        });


        inquiryListInAdapter = new InquiryListInAdapter(getActivity(), inquiryListDataVOList);
        inqueryInList.setAdapter(inquiryListInAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) inquiryListInView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1, so updataData clears the list instead of appending.
                pageNo = 1;
                getData(pageNo);
            }
        });

        noDateLayout = (LinearLayout) inquiryListInView.findViewById(R.id.noDateLayout);
        noDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with pageNo, which is still 1 after an empty first page because
                // updataData returns early in that case.
                getData(pageNo);
            }
        });

        getData(pageNo);
    }

    private boolean isQueryBidded = false;

    private void getData(int pageNo) {

        // Status is fixed to bidding; type and bidded flag are whatever the last filter event set,
        // with the defaults covering all four types.
        String url = "https://www.58ccp.com/api/enquiry/forGarage.jhtml?pageNo=" + pageNo + "&enquiryStatus=bidding&garageId=" + garageId + "&enquiryType=" + enquiryType + "&isQueryBidded=" + String.valueOf(isQueryBidded);

        RestRequest restRequest = new RestRequest.Builder<InquiryListVO>()
                .url(url)
                .method(1)
                .clazz(InquiryListVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build();
        restRequest.request(new RestCallback<InquiryListVO>() {
            @Override
            public void onStart() {
                if (isFirst) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(InquiryListVO result) {
                stopLoading();
                if (result.isSuccess()) {
                    updataData(result);
                } else {
                    // A server-side failure shows the server's message and still closes the
                    // footer's loading state.
                    if (getActivity() != null) Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    inqueryInList.onBottomComplete();
                }

            }

            @Override
            public void onFailure(Exception e) {
                stopLoading();
                // Network failures show the exception's own message rather than a fixed string.
                if (getActivity() != null) Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                inqueryInList.onBottomComplete();
            }

            @Override
            public void onFinish(Object... objs) {

            }
        });
    }

    private void stopLoading() {
        // Restores the list only if the full-screen loader was showing; for an empty first page
        // updataData hides it again right after.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void updataData(InquiryListVO result) {
        // Page 1 replaces the contents: the list is cleared before this page's rows are added.
        if (pageNo == 1) {
            inquiryListDataVOList.clear();
            if(result.getData()==null||result.getData().size()==0){
                noDateLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                // Stops here for an empty first page, skipping the paging steps below, so pageNo
                // stays 1 and isFirst keeps its value; the next request again shows the
                // full-screen loader.
                return;
            }
            noDateLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
        if (result.getData() != null) {
            inquiryListDataVOList.addAll(result.getData());
        }
        inquiryListInAdapter.notifyDataSetChanged();
        // The footer stays active only after a page of more than 5 rows: 6 rows allow another
        // load, 5 or fewer end paging.
        if (result.getData() != null && result.getData().size() > 5) {
            inqueryInList.setHasMore(true);
        } else {
            inqueryInList.setHasMore(false);
        }
        inqueryInList.onBottomComplete();
        if (isFirst) {
            isFirst = false;
        }
        // Every page that reaches this point advances pageNo, an empty later page included: an
        // empty page 3 leaves pageNo at 4.
        pageNo++;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus registration is tied to resume and pause, so events posted while paused are missed.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    private String enquiryType = "part,tire,hubs,battery";
    @Subscribe
    public void onInquiryCreate(InquiryListFilterEvent event) {
        // Stores the new filter for all later requests, then reloads from page 1 with the
        // full-screen loader.
        enquiryType= event.enquiryType;
        this.isQueryBidded = event.isQueryBidded;
        this.pageNo = 1;
        this.isFirst=true;
        getData(pageNo);
    }
}
