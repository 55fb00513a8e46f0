/*
 * Shows a paged list of stock-out records for the shop saved in preferences, with pull-to-refresh,
 * load-more at the bottom and a tap-to-retry empty view; tapping a record opens its detail screen
 * by id. getData requests a page, and its callback hides the loading views and hands the records
 * to updataData. updataData clears or appends to partOutVOList, the list the adapter shows, and
 * advances the field pageNo. isFirst limits the full-screen loading view to requests made before
 * the first successful response.
 */
package net.velrotia.xmall.ui.cloud.partdepot;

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

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.PartOutListAdapter;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.PartOutListVO;

public class PartOutListFragment extends Fragment {
    private static final String TAG = PartOutListFragment.class.getSimpleName();
    private View partOutListFragment;
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.partOutList)
    DropDownListView partOutList;
    private int serviceShopId;
    private List<PartOutListVO.PartOutVO> partOutVOList;
    private boolean isFirst = true;
    private PartOutListAdapter partOutListAdapter;
    /**
     * Next page to fetch; it starts at 1, is reset to 1 by pull-to-refresh and is increased in
     * updataData after a response with records.
     */
    private int pageNo = 1;
    @Bind(R.id.noDateLayout)
    LinearLayout noDateLayout;



    public static PartOutListFragment newInstance() {
        return new PartOutListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        partOutListFragment = inflater.inflate(R.layout.fragment_part_out_list, container, false);
        ButterKnife.bind(this, partOutListFragment);
        initUI();
        return partOutListFragment;
    }


    private void initUI() {
        serviceShopId = PreferenceUtil.getInstance(getActivity()).get().getInt("serviceShopId", 0);
        partOutVOList = new ArrayList<>();

        partOutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getActivity(), PartInAndOutDetailActivity.class);
                // position indexes partOutVOList, the same list the adapter draws, and the record
                // id is passed as the string extra "stockId".
                intent.putExtra("stockId", String.valueOf(partOutVOList.get(position).getId()));
                startActivity(intent);
            }
        });

        // Reaching the bottom requests pageNo, which already points past the last page loaded.
        partOutList.setOnBottomListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getData(pageNo);
            }
        });
        partOutListAdapter = new PartOutListAdapter(getActivity(), partOutVOList);
        partOutList.setAdapter(partOutListAdapter);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes updataData clear the old rows before adding the new ones.
                pageNo = 1;
                getData(pageNo);
            }
        });

        noDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the empty view asks for the current pageNo again.
                getData(pageNo);
            }
        });

        getData(pageNo);
    }

    /**
     * The argument goes into the URL, while updataData reads the field pageNo to decide whether to
     * clear and whether to advance.
     */
    private void getData(int pageNo) {
        String url = String.format("https://www.parts-shop.example/api/stockOut.jhtml?serviceShopId=%1$s&pageNo=%2$s",
                serviceShopId, pageNo);

        new RestRequest.Builder<PartOutListVO>()
                .url(url)
                .method(1)
                .clazz(PartOutListVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build()
                .request(new RestCallback<PartOutListVO>() {
                    @Override
                    public void onStart() {
                        // The list is swapped for the full-screen loader only while isFirst holds;
                        // isFirst is cleared only in updataData, so after a failed first request a
                        // retry shows the loader again.
                        if (isFirst) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            acLoding.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(PartOutListVO partOutListVO) {
                        stopLoading();
                        if (partOutListVO.isSuccess()) {
                            updataData(partOutListVO.getData());
                        } else {
                            // On a reply marked unsuccessful the bottom loader is released and the
                            // server message shown, with the list left as it was.
                            partOutList.onBottomComplete();
                            Toast.makeText(getActivity(), partOutListVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        stopLoading();
                        partOutList.onBottomComplete();
                        Toast.makeText(getActivity(), R.string.net_error_notice_e, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... objects) {

                    }
                });

    }

    private void stopLoading() {
        // Restores the list only if the full-screen loader was up, then ends any running swipe
        // animation, so it can follow both a first load and a refresh.
        if (acLoding.getVisibility() == View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            acLoding.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void updataData(List<PartOutListVO.PartOutVO> partOutVOs) {
        // On page 1 old rows are dropped, and when nothing came back the empty view replaces the
        // list.
        if (pageNo==1){
            this.partOutVOList.clear();
            if (partOutVOs==null||partOutVOs.size()==0){
                noDateLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            } else {
                noDateLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }

        if (partOutVOs != null) {
            this.partOutVOList.addAll(partOutVOs);
        }
        partOutListAdapter.notifyDataSetChanged();
        // Paging stays on only when more than five records arrived, e.g. 5 turns it off and 6
        // keeps it on.
        if (partOutVOs != null && partOutVOs.size() > 5) {
            partOutList.setHasMore(true);
        } else {
            partOutList.setHasMore(false);
        }
        partOutList.onBottomComplete();

        if (isFirst) {
            isFirst = false;
        }

        // Advanced only after a successful response that returned records.
        if (partOutVOs != null && partOutVOs.size() > 0) {
            pageNo++;
        }

    }
}
