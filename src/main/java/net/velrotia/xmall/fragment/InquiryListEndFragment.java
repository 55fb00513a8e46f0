/*
 * Shows the garage's closed inquiries as a paged list with pull-to-refresh, a load-more footer and
 * an empty view, and opens the detail screen for a tapped row. getData sends the request for one
 * page with the current filter; its callback first calls stopLoading, then on success hands the
 * result to updataData, which replaces or extends the list and moves pageNo forward.
 * Pull-to-refresh and filter events reset pageNo to 1, while the footer and the empty view request
 * whatever page pageNo holds. Filter events arrive over the bus only between onResume and onPause.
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
import net.velrotia.xmall.adapter.InquiryListEndAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryListFilterEvent;
import net.velrotia.xmall.ui.inquiry.InquiryDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.vo.InquiryListVO;

/**
 * 询价单列表-已结束
 */
public class InquiryListEndFragment extends Fragment {

    private static final String TAG = InquiryListInFragment.class.getSimpleName();
    private View inquiryListEndView;

    private String garageId;
    //分页
    private DropDownListView inqueryEndList;
    private InquiryListEndAdapter inquiryListEndAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private List<InquiryListVO.InquiryListDataVO> inquiryListDataVOList;

    /**
     * Next page to ask for; starts at 1 and is raised by updataData after each non-empty page.
     */
    private int pageNo = 1;

    private RelativeLayout loadingLayout;
    /**
     * True until the first successful update and again after a filter change; while true, onStart
     * swaps the list for the full-screen loading view.
     */
    private boolean isFirst = true;
    private LinearLayout noDateLLayout;


    public static InquiryListEndFragment newInstance() {
        InquiryListEndFragment fragment = new InquiryListEndFragment();
        return fragment;
    }

    public InquiryListEndFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        inquiryListEndView = inflater.inflate(R.layout.fragment_inquiry_list_end,
                container, false);

        initUI();
        UmengUtil.umengMobclick(getActivity(), "我的询货单-已结束", "inquire_my_list_end");
        return inquiryListEndView;
    }

    private void initUI() {

        // With no stored id the default 0 is used, so the query carries garageId=0.
        garageId = String.valueOf(PreferenceUtil.getInstance(getActivity()).get().getLong("garageId", 0L));

        inquiryListDataVOList = new ArrayList<>();

        inqueryEndList = (DropDownListView) inquiryListEndView.findViewById(R.id.inqueryEndList);
        loadingLayout = (RelativeLayout) inquiryListEndView.findViewById(R.id.acLoding);

        inqueryEndList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), InquiryDetailActivity.class);
                // The row position indexes the same list the adapter displays.
                intent.putExtra("inquiryId", String.valueOf(inquiryListDataVOList.get(position).getId()));
                startActivity(intent);
            }
        });
        inqueryEndList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageNo already points at the next page, since updataData incremented it after
                // the last non-empty page.
                getData(pageNo);
            }
        });


        inquiryListEndAdapter = new InquiryListEndAdapter(getActivity(), inquiryListDataVOList);
        inqueryEndList.setAdapter(inquiryListEndAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) inquiryListEndView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes updataData clear the list rather than append to it.
                pageNo = 1;
                getData(pageNo);
            }
        });
        noDateLLayout = (LinearLayout) inquiryListEndView.findViewById(R.id.noDateLLayout);
        noDateLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current pageNo, which is still 1 after an empty first page.
                getData(pageNo);
            }
        });

        getData(pageNo);
    }

    /**
     * Filter defaults: all four types, with isQueryBidded off; onInquiryCreate replaces both.
     */
    private String enquiryType = "part,tire,hubs,battery";
    private boolean isQueryBidded = false;
    private void getData(int pageNo) {

        // Uses the pageNo parameter, which every caller fills from the field; the status is fixed
        // to closed, while type and bidded flag come from the current filter.
        String url = "https://www.58ccp.com/api/enquiry/forGarage.jhtml?pageNo=" + pageNo + "&enquiryStatus=closed&garageId=" + garageId + "&enquiryType=" + enquiryType + "&isQueryBidded=" + String.valueOf(isQueryBidded);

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
                // Runs before the success check, so the spinners stop on every reply, including
                // one the server marks as failed.
                stopLoading();
                if (result.isSuccess()) {
                    updataData(result);
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    inqueryEndList.onBottomComplete();
                }

            }

            @Override
            public void onFailure(Exception e) {
                stopLoading();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.net_error_notice_e, Toast.LENGTH_SHORT).show();
                }
                inqueryEndList.onBottomComplete();
            }

            @Override
            public void onFinish(Object... objs) {

            }
        });
    }

    private void stopLoading() {
        // Only restores the list when the full-screen loader is up; updataData runs afterwards and
        // may hide the list again for an empty first page.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void updataData(InquiryListVO result) {
        // Page 1 means a fresh load: old rows are dropped, and the empty view is shown or hidden
        // depending on whether this page has rows.
        if (pageNo == 1) {
            inquiryListDataVOList.clear();
            if(result.getData()==null||result.getData().size()==0){
                noDateLLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            } else {
                noDateLLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
        if (result.getData() != null) {
            inquiryListDataVOList.addAll(result.getData());
        }
        inquiryListEndAdapter.notifyDataSetChanged();
        // More pages are offered only when this page held more than 5 rows: a page of 6 keeps the
        // footer active, a page of 5 ends paging.
        if (result.getData() != null && result.getData().size() > 5) {
            inqueryEndList.setHasMore(true);
        } else {
            inqueryEndList.setHasMore(false);
        }
        // Ends the footer's loading state whether or not more pages remain.
        inqueryEndList.onBottomComplete();

        if (isFirst) {
            isFirst = false;
        }
        // An empty page leaves pageNo as it is, so a tap on the empty view asks for page 1 again.
        if (result.getData() != null && result.getData().size() > 0) {
            pageNo++;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so filter events posted while the fragment is paused are
        // not delivered here.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onInquiryCreate(InquiryListFilterEvent event) {
        // The new filter also applies to later footer and refresh requests; setting isFirst brings
        // back the full-screen loader for the reload.
        enquiryType = event.enquiryType;
        isQueryBidded = event.isQueryBidded;
        this.pageNo = 1;
        isFirst= true;
        getData(pageNo);
    }
}
