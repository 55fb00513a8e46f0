/*
 * Shows a paged list of reservations for the shop whose id is kept in shared preferences, filtered
 * by a status passed in as the first fragment argument. onCreateView binds the views and asks for
 * page 1. Header pulls reload page 1 and footer pulls ask for the next page, with pageNum as the
 * shared page counter. Each response goes through updateDate, which either replaces the rows or
 * appends to them and also switches between the list, the loading view and the prompt image.
 * Tapping a row opens the detail screen with that reservation's id.
 */
package net.velrotia.xmall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.OwnerReservationAdapter;
import net.velrotia.xmall.ui.owner.OwnerReservationDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.ReservationListVO;

public class OwnerReservationFragment extends Fragment {
    private static final String TAG = OwnerReservationFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private PullToRefreshListView ownerReservationPull;
    private RelativeLayout acLoding;
    private ImageView promptText;
    private OwnerReservationAdapter ownerReservationAdapter;
    private ListView listView;

    private String mParam1;
    private String mParam2;
    /**
     * Page most recently requested, starting at 1; the refresh listener raises or resets it,
     * failed later pages roll it back, and updateDate reads it to choose between replacing and
     * appending rows.
     */
    private int pageNum = 1;
    /**
     * Passed to the adapter when it is built; the item click handler reads reservation ids from
     * this list.
     */
    private List<ReservationListVO.Reservation> mList;

    /**
     * Both strings go into the arguments bundle, so they come back in onCreate even after the
     * system recreates the fragment.
     */
    public static OwnerReservationFragment newInstance(String param1, String param2) {
        OwnerReservationFragment fragment = new OwnerReservationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // mParam1 later becomes the status value in every list request.
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The prompt listener is attached before initView, and initData loads the current page,
        // which is 1 for a new instance.
        View view = inflater.inflate(R.layout.fragment_owner_reservation, container, false);
        ownerReservationPull = (PullToRefreshListView) view.findViewById(R.id.ownerReservationPull);
        acLoding = (RelativeLayout) view.findViewById(R.id.acLoding);
        promptText = (ImageView) view.findViewById(R.id.promptText);
        promptText.setOnClickListener(new RefreshListOnClickListener());
        initView();
        initData(pageNum);
        return view;
    }

    private void initView() {
        ownerReservationPull.setPullToRefreshOverScrollEnabled(true);
        ownerReservationPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A visible footer means the user pulled up at the end, so the next page is
                // appended, e.g. pageNum 2 becomes 3 and page 3 is requested; a header pull starts
                // over from page 1.
                if (refreshView.isFooterShown()) {
                    pageNum++;
                    initData(pageNum);
                } else {
                    pageNum = 1;
                    initData(pageNum);
                }
            }
        });


        mList = new ArrayList<>();
        listView = ownerReservationPull.getRefreshableView();
        registerForContextMenu(listView);
        ownerReservationAdapter = new OwnerReservationAdapter(getActivity(),mList);
        listView.setAdapter(ownerReservationAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OwnerReservationDetailActivity.class);
                intent.putExtra("id", mList.get(position - 1).getId());//列表带有刷新头，position需减1
                startActivity(intent);
            }
        });


    }

    /**
     * 加载预约列表
     */
    private void initData(int pageNum) {
        // The shop id defaults to 0 when no value is stored. It is formatted into the path and the
        // page and status go into the query, so shop 12 and page 2 give a path containing 12
        // ending in ?pageNo=2&status= plus mParam1.
        SharedPreferences sharedPreferences = PreferenceUtil.getInstance(getActivity()).get();
        int serviceShopId = sharedPreferences.getInt("serviceShopId", 0);
        String url = null;
        String url1 = "https://www.autoparts.example/api/member/reservation/%1$s/ownerReservations.jhtml";
        url1 = String.format(url1, serviceShopId);
        String params = "?pageNo=" + pageNum + "&status=" + mParam1;
        url = url1 + params;
        final RestRequest<ReservationListVO> request = new RestRequest.Builder<ReservationListVO>().url(url).method(1).clazz(ReservationListVO.class).flag(TAG).setContext(getActivity()).build();
        request.request(new RestCallback<ReservationListVO>() {
            @Override
            public void onStart() {
                // Here pageNum is the method parameter, which shadows the field, so only
                // first-page loads hide the list behind the full-screen loader; loading more pages
                // keeps the list on screen.
                if (pageNum == 1) {
                    ownerReservationPull.setVisibility(View.GONE);
                    promptText.setVisibility(View.GONE);
                    acLoding.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(ReservationListVO data) {
                // A response that is not a success only shows the server's message, and the
                // current rows are kept.
                if (data.isSuccess()) {
                    updateDate(data.getData());
                } else {
                    Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(getActivity(),"服务器异常，请稍后再试",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                // The test uses the parameter, but the rollback changes the field. A failed first
                // page swaps the loader for the prompt. A failed later page lowers the field
                // again, e.g. from 3 to 2, so the next footer pull asks for page 3 once more.
                if (pageNum == 1) {
                    acLoding.setVisibility(View.GONE);
                    promptText.setVisibility(View.VISIBLE);
                } else {
                    OwnerReservationFragment.this.pageNum--;
                }
                // Ends the pull animation whichever branch ran.
                ownerReservationPull.onRefreshComplete();
            }

            @Override
            public void onFinish(Object... objects) {
            }
        });
    }


    /**
     * 更新适配器中的数据
     *
     * @param data
     */
    private void updateDate(ReservationListVO.ReservationListData data) {
        // This reads the field. The first page clears the adapter's rows and turns both pull
        // directions back on, undoing the start-only mode that an earlier end of list may have
        // set.
        if (pageNum == 1) {
            ownerReservationAdapter.getData().clear();
            ownerReservationPull.setMode(PullToRefreshBase.Mode.BOTH);
            ownerReservationPull.setVisibility(View.VISIBLE);
            acLoding.setVisibility(View.GONE);
            if (data.getReservationList().size() == 0) {//查询到数据为0，则隐藏下拉刷新列表，只显示“网络不佳，点击重新加载”
                ownerReservationPull.setVisibility(View.GONE);
                promptText.setVisibility(View.VISIBLE);
            }
        } else {
            if (data.getReservationList().size() == 0) {//加载页数时也查询到数据为0，则设置列表为从上拉刷新，下拉加载功能取消，显示 “已加载完成”
                // The early return skips addList, so the shown rows stay unchanged.
                ownerReservationPull.onRefreshComplete();
                ownerReservationPull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                Toast.makeText(getActivity(), "已加载完成", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // For page 1 this fills the list just cleared; for later pages it appends below the
        // existing rows.
        ownerReservationAdapter.addList(data.getReservationList());
        ownerReservationPull.onRefreshComplete();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Tapping the prompt requests the current pageNum again instead of resetting it; after a
     * failed first load that is still 1.
     */
    private class RefreshListOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            initData(pageNum);
        }
    }
}
