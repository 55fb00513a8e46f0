/*
 * Lists stock-in records a page at a time for the stored service shop. initUI sets up the list,
 * adapter and listeners, then requests page 1; on success updataData merges each page into
 * partOutVOList, the list given to the adapter. The pageNo field drives paging: pull-to-refresh
 * and a tap on the empty state reset it to 1, the list's bottom listener requests its current
 * value, and each successful page advances it. isFirst decides whether the full-screen loader
 * replaces the list during a request, and stopLoading reverses that and ends the refresh spinner.
 * Tapping a row opens PartInDetailActivity for that record.
 */
package net.velrotia.xmall.ui.cloud.partdepot;

import android.content.Intent;
import android.content.SharedPreferences;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.PartInListAdapter;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.PartOutListVO;

public class PartInListFragment extends Fragment {

    private static final String TAG = PartOutListFragment.class.getSimpleName();
    private View partInListFragment;
    /**
     * True until the first successful page is merged; while it is true, onStart swaps the list for
     * the full-screen loader.
     */
    private boolean isFirst = true;
    private int serviceShopId;
    /**
     * Page to request next; starts at 1 and advances only after a successful page.
     */
    private int pageNo = 1;
    @Bind(R.id.partInList)
    DropDownListView partInList;
    /**
     * Given to the adapter; it is cleared and refilled in place for page 1, extended for later
     * pages, and indexed by the row click handler.
     */
    private List<PartOutListVO.PartOutVO> partOutVOList;

    private PartInListAdapter partInListAdapter;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;
    @Bind(R.id.noDateLayout)
    LinearLayout noDateLayout;

    public static PartInListFragment newInstance() {
        return new PartInListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        partInListFragment = inflater.inflate(R.layout.fragment_part_in_list, container, false);
        ButterKnife.bind(this, partInListFragment);
        // initUI runs after binding because it configures the bound list and layouts and starts
        // the first request.
        initUI();
        return partInListFragment;
    }

    private void initUI() {
        SharedPreferences sharedPreferences = PreferenceUtil.getInstance(getActivity()).get();
        // Defaults to 0 when no shop id is stored.
        serviceShopId = sharedPreferences.getInt("serviceShopId", 0);
        partOutVOList = new ArrayList<>();
        partInList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),PartInDetailActivity.class);
                // The id is sent as a String because PartInDetailActivity reads stockId with
                // getStringExtra.
                intent.putExtra("stockId",String.valueOf(partOutVOList.get(position).getId()));
                startActivity(intent);
            }
        });
        // Fired when the list reaches its bottom; it requests whatever pageNo holds, which
        // updataData has already moved past the last loaded page.
        partInList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(pageNo);
            }
        });
        partInListAdapter = new PartInListAdapter(getActivity(), partOutVOList);
        partInList.setAdapter(partInListAdapter);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes updataData clear the old rows and re-check the empty state
                // for the refreshed first page.
                pageNo = 1;
                getData(pageNo);
            }
        });
        // The empty state hides the swipe layout, so tapping it is the way to retry from page 1.
        noDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNo = 1;
                getData(pageNo);
            }
        });
        getData(pageNo);
    }

    /**
     * The parameter only fills the URL, while updataData reads the pageNo field; every caller
     * passes that field, so the two match.
     */
    private void getData(int pageNo) {
        // For shop 12 and page 3 the query reads serviceShopId=12&pageNo=3.
        String requestUrl = String.format("https://api.shop.example/api/stockIn.jhtml?serviceShopId=%1$s&pageNo=%2$s",serviceShopId,pageNo);
        new RestRequest.Builder<PartOutListVO>()
                .url(requestUrl)
                .method(1)
                .clazz(PartOutListVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build()
                .request(new RestCallback<PartOutListVO>() {
                    @Override
                    public void onStart() {
                        // Only the first load uses the full-screen loader; later loads rely on the
                        // swipe spinner or the list's bottom indicator.
                        if (isFirst) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            acLoding.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(PartOutListVO vo) {
                        stopLoading();
                        if (vo.isSuccess()) {
                            updataData(vo.getData());
                        } else {
                            // The bottom load is marked complete even on error, without advancing
                            // pageNo, so the next bottom trigger asks for the same page again.
                            partInList.onBottomComplete();
                            Toast.makeText(getActivity(), vo.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        stopLoading();
                        partInList.onBottomComplete();
                        Toast.makeText(getActivity(), R.string.net_error_notice_e, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... params) {

                    }
                });

    }

    /**
     * Restores the list if the full-screen loader was showing and stops the pull-to-refresh
     * spinner if it is running; it is called on success and on failure.
     */
    private void stopLoading() {
        if (acLoding.getVisibility() == View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            acLoding.setVisibility(View.GONE);
        }

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void updataData(List<PartOutListVO.PartOutVO> partOutDetailList) {
        // Page 1 replaces the old rows and decides between the empty state and the list; later
        // pages only append.
        if (pageNo == 1) {
            partOutVOList.clear();
            if (partOutDetailList == null || partOutDetailList.size() == 0) {
                noDateLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            } else {
                noDateLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
        if (partOutDetailList != null) {
            partOutVOList.addAll(partOutDetailList);
        }
        partInListAdapter.notifyDataSetChanged();
        // More pages are offered only when this page held more than five records: a page of 6
        // enables bottom loading, and a page of 5 or fewer turns it off.
        if (partOutDetailList != null && partOutDetailList.size() > 5) {
            partInList.setHasMore(true);
        } else {
            partInList.setHasMore(false);
        }
        partInList.onBottomComplete();
        if (isFirst) {
            isFirst = false;
        }
        // next page to request
        pageNo ++;
    }
}
