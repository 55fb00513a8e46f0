/*
 * Shows a paged, pull-to-refresh list of the user's orders, filtered by an order type and a date
 * range picked from drop-down popups. Picking a popup item sets the filter strings and reloads
 * page 1. Pulling from the top reloads page 1, and pulling from the bottom asks for the next page.
 * loadOrders posts the filters, user id and page number; on success it shows either the empty
 * layout or hands the data to updateView, which clears the list only for page 1 and turns off
 * bottom paging when the server reports no further page.
 */
package net.velrotia.xmall.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.OrderListAdapter;
import net.velrotia.xmall.adapter.OrderPopAdapter;
import net.velrotia.xmall.service.TopBarInterface;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.OrderVO;

public class OrderFragment extends Fragment implements TopBarInterface {

    private static final String TAG = "OrderFragment";

    /**
     * Labels for the type popup; the label at index i goes with the filter value at index i in
     * status, so both lists must keep the same length and order.
     */
    private List<Integer> text_status = Arrays.asList(
            R.string.order_status_all,
            R.string.order_status_unshipped,
            R.string.order_status_shipped,
            R.string.order_status_completed,
            R.string.order_status_cancelled,
            R.string.order_status_return
    );

    /**
     * Filter values for each type choice; the empty first entry means no filter. Entries 1 and 2
     * are sent as shipStatus and the rest as status, as mapped in OrderMenuItemClickListener.
     */
    private List<String> status = Arrays.asList("", "unshipped", "shipped", "completed", "cancelled", "return");

    /**
     * Labels for the date popup, matched by index to the values in date.
     */
    private List<Integer> text_date = Arrays.asList(
            R.string.order_date_all,
            R.string.order_date_thisWeek,
            R.string.order_date_thisMonth,
            R.string.order_date_lastMonth
    );

    /**
     * Date filter values; the empty entry sends no date restriction.
     */
    private List<String> date = Arrays.asList("", "thisWeek", "thisMonth", "lastMonth");

    /**
     * Current request filters; all start empty, so the first load is unfiltered.
     */
    private String statusString = "";
    private String dateString = "";
    private String shipStatusString = "";

    /**
     * Which popup was last built: 0 before any, 1 for type, 2 for date. initmPopupWindowView sets
     * it, and the item click listener reads it to decide which filter a clicked position updates.
     */
    private int date_status = 0;

    private View fragmentView;
    private PullToRefreshListView mPullRefreshListView;
    private RelativeLayout ac_order_list_loading;
    ListView listView;
    private OrderListAdapter mAdapter;

    private TextView type_view_text;
    private TextView date_view_text;
    private LinearLayout type_view;
    private LinearLayout date_view;

    private LinearLayout orderEmptyLayout, contentLayout;
    private Button toIndexBtn;

    /**
     * Static, so one popup reference is shared by every instance; each header click replaces it
     * with a newly built window.
     */
    public static PopupWindow popupwindow;

    /**
     * Page last requested; when it is 1, the next successful response rebuilds the list instead of
     * appending.
     */
    public int pageNum = 1;

    private List<OrderVO.OrderInfo> dataLists = new LinkedList<>();

    private OrderInterface orderInterface;
    private Activity activity;

    /**
     * Stays true until the first visible load has run, so setUserVisibleHint calls loadFirst at
     * most once.
     */
    private boolean flagLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached in a field, so a later onCreateView returns the same
        // hierarchy and listeners instead of building them again.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_order, null);
            mPullRefreshListView = (PullToRefreshListView) fragmentView.findViewById(R.id.pull_order_list);

            type_view_text = (TextView) fragmentView.findViewById(R.id.type_view_text);
            date_view_text = (TextView) fragmentView.findViewById(R.id.date_view_text);


            type_view = (LinearLayout) fragmentView.findViewById(R.id.type_view);
            type_view.setOnClickListener(new OrderOnClickListener());

            date_view = (LinearLayout) fragmentView.findViewById(R.id.date_view);
            date_view.setOnClickListener(new OrderOnClickListener());

            contentLayout = (LinearLayout) fragmentView.findViewById(R.id.contentLayout);
            ac_order_list_loading = (RelativeLayout) fragmentView.findViewById(R.id.ac_order_list_loading);
            initView();

        }
        return fragmentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts on resume and ends on pause, both tagged with TAG.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }


    private void initView() {

        orderEmptyLayout = (LinearLayout) fragmentView.findViewById(R.id.empty_layout);
        toIndexBtn = (Button) fragmentView.findViewById(R.id.toIndexBtn);
        toIndexBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderInterface != null) {
                    orderInterface.orderToIndex();
                }
            }
        });

        // The adapter is given dataLists itself, so updateView changes that list and then calls
        // notifyDataSetChanged instead of creating a new adapter.
        mAdapter = new OrderListAdapter(getActivity(), dataLists, null);
        // BOTH allows pull-down refresh and pull-up paging; updateView narrows it to
        // PULL_FROM_START once no next page exists.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setPullToRefreshOverScrollEnabled(true);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A visible footer means the user pulled from the bottom, so the next page is
                // appended. A pull from the top resets to page 1 and restores bottom paging that
                // an earlier last page may have switched off.
                if (refreshView.isFooterShown()) {
                    pageNum++;
                    loadOrders(pageNum, true);
                } else {
                    pageNum = 1;
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    loadOrders(pageNum, true);
                }
            }
        });

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
            }
        });
        listView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(listView);
        listView.setAdapter(mAdapter);
    }


    /**
     * Loads whatever page pageNum holds; the filter listener sets it to 1 before calling this.
     */
    public void loadFirst() {
        loadOrders(pageNum, false);
    }

    /**
     * The pageNum parameter hides the field, so the failure callback reads
     * OrderFragment.this.pageNum to roll the field back.
     */
    private void loadOrders(int pageNum, boolean showDialog) {
        // The user id comes from preferences and falls back to 1 when none is stored; it is sent
        // as a string along with the filters and the page number.
        Long userId = PreferenceUtil.getInstance(activity).get().getLong("userId", 1L);
        Map<String, Object> map = new HashMap<>();
        map.put("userId", String.valueOf(userId));
        map.put("date", dateString);
        map.put("status", statusString);
        map.put("shipStatus", shipStatusString);
        map.put("pageNumber", String.valueOf(pageNum));
        RestRequest<OrderVO> request = new RestRequest.Builder<OrderVO>()
                .url("https://www.shop.example/api/members/orders/list.jhtml")
                .params(map)
                .method(2)
                .clazz(OrderVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build();
        request.request(new RestCallback<OrderVO>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(OrderVO result) {

                // On success the loading overlay is hidden. A null or empty order list replaces
                // the content with the empty layout; otherwise the data goes to updateView.
                if (result.isSuccess()) {
                    ac_order_list_loading.setVisibility(View.GONE);
                    if (result.getData().getOrderList() == null || result.getData().getOrderList().size() < 1) {
                        orderEmptyLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    } else {
                        orderEmptyLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        updateView(result.getData());
                    }
                } else {
                    // A non-success result shows the server's message as a toast.
                    Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                ac_order_list_loading.setVisibility(View.GONE);
                mPullRefreshListView.onRefreshComplete();
                // Undoes the increment made by a bottom pull so the next pull asks for the same
                // page again; for example, a failed request for page 3 leaves pageNum at 2. Page 1
                // is never decremented.
                if (OrderFragment.this.pageNum > 1) {
                    OrderFragment.this.pageNum--;
                }
            }

            @Override
            public void onFinish(Object... obs) {
            }
        });
    }

    public void updateView(OrderVO.OrderData orderVO) {

        // Page 1 replaces the list and later pages append; setting the adapter again rebinds the
        // list view from its first row.
        if (pageNum == 1) {
            dataLists.clear();
            listView.setAdapter(mAdapter);
        }
        if ((orderVO.getOrderList() != null) && (orderVO.getOrderList().size() > 0)) {
            dataLists.addAll(orderVO.getOrderList());
        }
        mAdapter.notifyDataSetChanged();
        mPullRefreshListView.onRefreshComplete();
        // When the server reports no next page, bottom pulls are switched off; a later top pull
        // restores BOTH.
        if (!orderVO.isHasNext()) {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    class OrderOnClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A click while a popup is showing only closes it. Otherwise a new popup is built for
            // the clicked header and dropped below it.
            if (popupwindow != null && popupwindow.isShowing()) {
                popupwindow.dismiss();
                return;
            } else {
                initmPopupWindowView(v.getId());
                popupwindow.showAsDropDown(v, 0, 0);
            }
        }
    }

    /**
     * Builds a full-screen popup around a list of options. The clicked view's id picks the type or
     * date labels and sets date_status to match; any other id leaves the adapter null.
     */
    public void initmPopupWindowView(int getId) {
        View customView = getActivity().getLayoutInflater().inflate(R.layout.item_down_down, null, false);
        customView.setFocusable(true);
        customView.setFocusableInTouchMode(true);
        date_view.setFocusable(true);
        date_view.setFocusableInTouchMode(true);
        type_view.setFocusable(true);
        type_view.setFocusableInTouchMode(true);
        // The back key closes the open popup and consumes the event; other keys pass through.
        customView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (popupwindow != null) && (popupwindow.isShowing())) {
                    popupwindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupwindow.setAnimationStyle(R.style.AnimationFade);
        // A focusable popup receives key events, which the back-key listener on customView needs.
        popupwindow.setFocusable(true);

        ListView popupList = (ListView) customView.findViewById(R.id.popwin_list);
        OrderPopAdapter adapter = null;
        if (getId == R.id.type_view) {
            date_status = 1;
            adapter = new OrderPopAdapter(getActivity(), text_status, popupwindow);
        } else if (getId == R.id.date_view) {
            date_status = 2;
            adapter = new OrderPopAdapter(getActivity(), text_date, popupwindow);
        }

        popupList.setAdapter(adapter);
        popupList.setOnItemClickListener(new OrderMenuItemClickListener());

        // A click on the item_dd_down container closes the popup without changing any filter.
        LinearLayout item_dd_down = (LinearLayout) customView.findViewById(R.id.item_dd_down);
        item_dd_down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((popupwindow != null) && (popupwindow.isShowing())) {
                    popupwindow.dismiss();
                }
            }
        });
    }


    /**
     * 重选项目Popupwindow子选项监听
     */
    class OrderMenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Maps the clicked position to a filter. For type, both type strings are cleared first
            // so only one is sent: position 2 sets shipStatusString to "shipped", while position 3
            // sets statusString to "completed". For date, position 3 sets dateString to
            // "lastMonth". Type and date are independent, so changing one keeps the other.
            if (date_status == 1) {
                type_view_text.setText(text_status.get(position));
                statusString = "";
                shipStatusString = "";
                if (position == 1 || position == 2) {
                    shipStatusString = status.get(position);
                } else {
                    statusString = status.get(position);
                }
            } else if (date_status == 2) {
                date_view_text.setText(text_date.get(position));
                dateString = date.get(position);
            }
            // Every choice closes the popup and reloads from page 1 with the combined filters.
            popupwindow.dismiss();
            pageNum = 1;
            loadFirst();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is kept as orderInterface only if it implements OrderInterface; otherwise the
        // empty-state button does nothing. The activity is always stored, because loadOrders reads
        // preferences through it.
        if (activity instanceof OrderInterface) {
            orderInterface = (OrderInterface) activity;
        }
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs on the first visibility only, showing the loading overlay until a response hides
        // it.
        if (isVisibleToUser && flagLoad) {
            flagLoad = false;
            loadFirst();
            ac_order_list_loading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by the host activity to leave the order list for the index screen.
     */
    public interface OrderInterface {
        public void orderToIndex();
    }

    @Override
    public void setTitle(String title) {

    }
}
