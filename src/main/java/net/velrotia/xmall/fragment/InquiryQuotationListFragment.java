/*
 * Shows one status tab of a garage's quotations as a paged list, with pull-to-refresh and loading
 * at the bottom of the list. initData builds the request from the stored garage id, this
 * fragment's type and the host activity's chain id. updataData then resets or appends the list and
 * advances pageNo after each successful page. The host activity must be an
 * InquiryQuotationListActivity, because onAttach casts to it. Bus events for a completed quotation
 * order or a chain selection reload from page 1, and the fragment is registered on the bus only
 * while its view exists.
 */
package net.velrotia.xmall.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import net.velrotia.xmall.adapter.InquiryQuotationListAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.GarageChainSelectEvent;
import net.velrotia.xmall.otto.event.InquiryQuotationEvent;
import net.velrotia.xmall.otto.event.QuotationOrderSuccessVO;
import net.velrotia.xmall.ui.inquiry.InquiryDetailQuotationActivity;
import net.velrotia.xmall.ui.inquiry.InquiryQuotationListActivity;
import net.velrotia.xmall.util.FastClickUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.InquiryQuotationListVO;

/**询价  报价 列表
 * A simple {@link Fragment} subclass.
 * Use the {@link InquiryQuotationListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class InquiryQuotationListFragment extends Fragment {
  private static final String ARG_PARAM1 = "param1";
  private static final String TAG = InquiryListInFragment.class.getSimpleName();
  /**
   * Set in onAttach and read by initData for the chain shop filter.
   */
  private  InquiryQuotationListActivity mAct;

  private RelativeLayout loadingLayout;
  private DropDownListView inqueryList;
  private View inquiryListInView;
  /**
   * The next page to request. It starts at 1, increases after each successful update, and goes
   * back to 1 on refresh or a bus event.
   */
  private int pageNo = 1;
  private List<InquiryQuotationListVO.Quotation> inquiryListDataVOList;
  private String type;
  private InquiryQuotationListAdapter inquiryQuotationListAdapter;
  private String garageId;
  private SwipeRefreshLayout swipeRefreshLayout;
  private LinearLayout noDateLayout;
  /**
   * Keeps the full-screen loading overlay for the first load only. Later loads rely on the refresh
   * spinner or the list footer.
   */
  private boolean isFirst = true;

  public InquiryQuotationListFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param param1 Parameter 1.
   * @return A new instance of fragment InquiryQuotationListFragment.
   */
  public static InquiryQuotationListFragment newInstance(String param1) {
    InquiryQuotationListFragment fragment = new InquiryQuotationListFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      type = getArguments().getString(ARG_PARAM1);
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    BusProvider.getInstance().register(this);
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    BusProvider.getInstance().unregister(this);
  }



  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is inflated and initialised only once and then reused. When the fragment's view is
    // recreated, the existing list and adapter are kept.
    if(inquiryListInView == null){
      inquiryListInView = inflater.inflate(R.layout.fragment_inquiry_quotation_list, container, false);
      initUI();
    }
    return inquiryListInView;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    mAct = (InquiryQuotationListActivity)context;
  }



  public void initUI() {
    // Reads the garage id from preferences. If none is stored, the default 0L is sent as "0".
    garageId = String.valueOf(PreferenceUtil.getInstance(getActivity()).get().getLong("garageId", 0L));
    inquiryListDataVOList = new ArrayList<>();
    inqueryList = (DropDownListView) inquiryListInView.findViewById(R.id.inqueryList);
    loadingLayout = (RelativeLayout) inquiryListInView.findViewById(R.id.acLoding);
    // 设置监听器
    inqueryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 避免频繁点击
        if (FastClickUtil.isFastClick()) {
          Intent intent = new Intent(getActivity(), InquiryDetailQuotationActivity.class);
          intent.putExtra("quotationId", String.valueOf(inquiryListDataVOList.get(position).getId()));
          startActivity(intent);
        }
      }
    });
    // 设置监听器
    inqueryList.setOnBottomListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Loads the current pageNo, which updataData has already moved past the last page it
        // showed.
        initData(pageNo);
      }
    });

    inquiryQuotationListAdapter = new InquiryQuotationListAdapter(getActivity(), inquiryListDataVOList);
    inqueryList.setAdapter(inquiryQuotationListAdapter);
    swipeRefreshLayout = (SwipeRefreshLayout) inquiryListInView.findViewById(R.id.swipeRefreshLayout);
    // 设置下拉刷新的按钮的颜色
    swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        pageNo = 1;
        initData(pageNo);
      }
    });
    noDateLayout = (LinearLayout) inquiryListInView.findViewById(R.id.noDateLayout);
    noDateLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the empty-state view retries pageNo, which is still 1 after an empty first page
        // because the empty case returns before the increment.
        initData(pageNo);
      }
    });
    initData(pageNo);
  }

  /**
   * 初始化报价列表数据
   */
  public void initData(int requestPageNo) {
    // The garage id, the type passed to newInstance and the requested page fill the three
    // placeholders. The chain shop filter is appended only when the host activity holds a
    // non-empty chainId.
    String url = String.format("https://shop.example/api/quotation/forGarege/page.jhtml?garageId=%1$s&status=%2$s&pageNo=%3$s",garageId,type,requestPageNo);
    if(!TextUtils.isEmpty(mAct.chainId)){
      url = url +"&chainShopId="+mAct.chainId;
    }
    new RestRequest.Builder().url(url)
            .method(1).clazz(InquiryQuotationListVO.class).flag(TAG).setContext(getActivity())
            .build().request(new RestCallback<InquiryQuotationListVO>() {
      @Override
      public void onStart() {
        if (isFirst) {
          swipeRefreshLayout.setVisibility(View.GONE);
          loadingLayout.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onSuccess(InquiryQuotationListVO inquiryListVO) {
        stopLoading();
        if (inquiryListVO.isSuccess()) {
          updataData(inquiryListVO);
        } else {
          // A reply that reports failure shows its message and finishes the footer, but it does
          // not advance pageNo, so the next bottom scroll asks for the same page again.
          Toast.makeText(getActivity(), inquiryListVO.getMsg(), Toast.LENGTH_SHORT).show();
          inqueryList.onBottomComplete();
        }
      }

      @Override
      public void onFinish(Object... params) {

      }

      @Override
      public void onFailure(Exception e) {
        stopLoading();
        // The toast is shown only while the fragment is attached to an activity.
        if (isAdded()) {
          Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        inqueryList.onBottomComplete();
      }
    });
  }

  /**
   * Swaps the loading overlay back to the list if it is showing, and stops the pull-to-refresh
   * spinner, on both success and failure.
   */
  private void stopLoading() {
    if (loadingLayout.getVisibility() == View.VISIBLE) {
      swipeRefreshLayout.setVisibility(View.VISIBLE);
      loadingLayout.setVisibility(View.GONE);
    }
    if (swipeRefreshLayout.isRefreshing()) {
      swipeRefreshLayout.setRefreshing(false);
    }
  }

  private void updataData(InquiryQuotationListVO inquiryListVO) {
      // Page 1 replaces the list instead of appending to it. For the "quoted" type it also posts
      // the total count, chain shop id and chain-selection flag on the bus.
      if(pageNo == 1){
        //已报价 才处理 角标
          if(TextUtils.equals("quoted",type) && inquiryListVO.getData() != null){
              BusProvider.getInstance().post(new InquiryQuotationEvent(inquiryListVO.getData().getTotalQuotationCount(),String.valueOf(inquiryListVO.getData().getChainShopId()),inquiryListVO.getData().isCanSelectChainList()));
          }
          inquiryListDataVOList.clear();
          // An empty first page shows the empty-state view and returns early. In that case the
          // adapter is not notified and pageNo stays 1.
          if(inquiryListVO.getData() == null || inquiryListVO.getData().getQuotations().size()==0){
              noDateLayout.setVisibility(View.VISIBLE);
              swipeRefreshLayout.setVisibility(View.GONE);
              return;
          }else {
              if(noDateLayout.getVisibility() == View.VISIBLE){
                  noDateLayout.setVisibility(View.GONE);
                  swipeRefreshLayout.setVisibility(View.VISIBLE);
              }

          }
      }

      if (inquiryListVO.getData() != null) {
        inquiryListDataVOList.addAll(inquiryListVO.getData().getQuotations());
      }
      inquiryQuotationListAdapter.notifyDataSetChanged();
      // 当前页数据多于五条，说明可能还有更多
      if (inquiryListVO.getData() != null && inquiryListVO.getData().getQuotations().size() > 5) {
        inqueryList.setHasMore(true);
      } else {
        inqueryList.setHasMore(false);
      }
      inqueryList.onBottomComplete();
      if(isFirst) //第一次加载数据
        isFirst = false;

    // Runs after every successful non-empty update, so a refresh that loads page 1 leaves pageNo
    // at 2.
    pageNo ++;
  }

  /**
   * Reloads from the first page after a quotation order succeeds, so the list and the quoted count
   * stay current.
   */
  @Subscribe
  public void onQuotationOrderSuccess(QuotationOrderSuccessVO vo){
    pageNo = 1;
    initData(pageNo);
  }
  @Subscribe
  public void onGarageChainSelect(GarageChainSelectEvent event) {
    pageNo = 1;
    initData(pageNo);
  }

}
