/*
 * Lists the service orders of the garage whose id is stored in preferences, grouped by creation
 * month in an expandable list with pull-to-refresh at both ends. The field pageNo is shared by the
 * refresh listener, initData, updataData and onLoadFailed: a pull from the top resets it to 1, a
 * pull from the bottom advances it, and a failed load moves it back. initData requests that page,
 * and updataData either replaces or extends ownerOrderBeans, the month groups shown by the
 * adapter. Opening an order starts a screen for a result, and a RESULT_OK return reloads from page
 * 1.
 */
package net.velrotia.xmall.ui.cloud.serviceorder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.OwnerOrderAdapter;
import net.velrotia.xmall.bean.OwnerOrderBean;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.owner.OwnerOrderSearchActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.OwnerOrderVO;

public class CloudOrderlistActivity extends BaseActivity {

    private static final String TAG = "CloudOrderlistActivity";

    /**
     * Request code for order screens opened from the list; onActivityResult reloads only when this
     * code comes back with RESULT_OK.
     */
    public static final int REQUEST_CODE_ORDER_LISET = 1000;

    private ImageView promptText;
    private RelativeLayout acLoding;
    private PullToRefreshExpandableListView ownerOrderPull;
    private ExpandableListView expandableListView;
    /**
     * Month groups in the order received. This list is given to the adapter once and is afterwards
     * only cleared or appended to.
     */
    private List<OwnerOrderBean> ownerOrderBeans;
    private OwnerOrderAdapter ownerOrderAdapter;

    @Bind(R.id.cleanBtn)
    ImageButton cleanBtn;
    @Bind(R.id.searchText)
    TextView searchText;

    /**
     * The current page number. It starts at 1, and page 1 means a fresh load that replaces the
     * list.
     */
    private int pageNo = 1;

    private EditText searchEdit;

    /**
     * Read again from preferences at every load, defaulting to 1 when none is stored.
     */
    private long garageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_service_order);
        ButterKnife.bind(this);
        initBackBtn();

        promptText = (ImageView) findViewById(R.id.promptText);
        acLoding = (RelativeLayout) findViewById(R.id.acLoding);

        ownerOrderPull = (PullToRefreshExpandableListView) findViewById(R.id.ownerOrderPull);
        // BOTH lets a pull from the top reload and a pull from the bottom fetch the next page;
        // updataData narrows this after an empty page.
        ownerOrderPull.setMode(PullToRefreshBase.Mode.BOTH);
        ownerOrderPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // A shown footer means a pull from the bottom. pageNo is incremented before the
                // request so that the response handlers see the requested page, and onLoadFailed
                // undoes the increment. A pull from the top restarts at page 1 and restores both
                // pull directions.
                if (refreshView.isFooterShown()) {
                    initData(++pageNo);
                } else {
                    pageNo = 1;
                    initData(pageNo);
                    ownerOrderPull.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });

        expandableListView = ownerOrderPull.getRefreshableView();
        // Passing null removes the default expand arrow from each month header.
        expandableListView.setGroupIndicator(null);
        registerForContextMenu(expandableListView);

        ownerOrderBeans = new ArrayList<>();

        ownerOrderAdapter = new OwnerOrderAdapter(this, ownerOrderBeans);
        expandableListView.setAdapter(ownerOrderAdapter);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                Intent intent;

                // Orders whose status name is 等待到店 open CloudNewOrderActivity with that status and
                // the order sn, and every other status opens CloudOrderDetailActivity. Both
                // receive the order id as a string extra.
                if (ownerOrderBeans.get(groupPosition).getOwnerOrders().get(childPosition).getOrderStatusName().equals("等待到店")) {
                    intent = new Intent(CloudOrderlistActivity.this, CloudNewOrderActivity.class);
                    intent.putExtra("orderstatus", "等待到店");
                    intent.putExtra("sn", ownerOrderBeans.get(groupPosition).getOwnerOrders().get(childPosition).getSn());
                } else {
                    intent = new Intent(CloudOrderlistActivity.this, CloudOrderDetailActivity.class);
                }

                intent.putExtra("orderId", String.valueOf(ownerOrderBeans.get(groupPosition).getOwnerOrders().get(childPosition).getId()));

                // Started for a result so that a screen which returns RESULT_OK triggers a reload
                // of the list.
                startActivityForResult(intent, REQUEST_CODE_ORDER_LISET);

                return true;
            }
        });

        searchEdit = (EditText) findViewById(R.id.searchEdit);
        // The search field acts as a button here and opens the search screen, which is not started
        // for a result.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CloudOrderlistActivity.this, OwnerOrderSearchActivity.class);
                startActivity(intent);
            }
        });

        initData(pageNo);
    }

    /**
     * On page 1 the groups are cleared, and an empty page shows the prompt image instead of the
     * list. On a later page, an empty result limits pulling to the top, shows a toast and ends the
     * refresh; pageNo keeps that page's number until a pull from the top resets it.
     */
    private void updataData(List<OwnerOrderBean.OwnerOrder> ownerOrderList) {
        if (pageNo == 1) {
            ownerOrderBeans.clear();
            if (ownerOrderList.size() == 0) {
                acLoding.setVisibility(View.GONE);
                promptText.setVisibility(View.VISIBLE);
                ownerOrderPull.setVisibility(View.GONE);
                return;
            }
        } else {
            if (ownerOrderList.size() == 0) {
                ownerOrderPull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                Toast.makeText(this, "没有更多的订单了", Toast.LENGTH_SHORT).show();
                ownerOrderPull.onRefreshComplete();
                return;
            }
        }

        acLoding.setVisibility(View.GONE);
        promptText.setVisibility(View.GONE);
        ownerOrderPull.setVisibility(View.VISIBLE);

        // An order joins the last group when its month matches that group's date; otherwise it
        // starts a new group, so groups follow arrival order. For example, page 1 with months A,
        // A, B and page 2 with months B, C give A (2), B (2), C (1), because page 2's first B
        // matches the last group.
        for (int i = 0; i < ownerOrderList.size(); i++) {

            if (ownerOrderBeans.size() == 0) {

                // This branch runs only while no group exists, which happens only when i is 0, so
                // element 0 is the current order.
                String month = ownerOrderList.get(0).getCreateDateMonth();

                OwnerOrderBean ownerOrderBeanTemp = new OwnerOrderBean();
                ownerOrderBeanTemp.setDate(month);
                ownerOrderBeanTemp.getOwnerOrders().add(ownerOrderList.get(i));

                ownerOrderBeans.add(ownerOrderBeanTemp);

            } else {

                if (ownerOrderList.get(i).getCreateDateMonth().equals(ownerOrderBeans.get(ownerOrderBeans.size() - 1).getDate())) {
                    ownerOrderBeans.get(ownerOrderBeans.size() - 1).getOwnerOrders().add(ownerOrderList.get(i));
                } else {
                    String month = ownerOrderList.get(i).getCreateDateMonth();
                    OwnerOrderBean ownerOrderBeanTemp = new OwnerOrderBean();
                    ownerOrderBeanTemp.setDate(month);
                    ownerOrderBeanTemp.getOwnerOrders().add(ownerOrderList.get(i));

                    ownerOrderBeans.add(ownerOrderBeanTemp);
                }
            }
        }

        // Every group is expanded after each load, so all orders are visible without tapping the
        // month headers.
        for (int i = 0; i < ownerOrderBeans.size(); i++) {
            expandableListView.expandGroup(i);
        }

        ownerOrderAdapter.notifyDataSetChanged();
        ownerOrderPull.onRefreshComplete();
    }

    /**
     * Moves pageNo back after a failed later page so that the next pull from the bottom asks for
     * the same page; page 1 stays 1. The list is shown again even if it is empty.
     */
    private void onLoadFailed() {
        if (pageNo > 1) {
            pageNo--;
        }
        acLoding.setVisibility(View.GONE);
        ownerOrderPull.setVisibility(View.VISIBLE);
        ownerOrderPull.onRefreshComplete();
    }

    /**
     * 初始化数据
     */
    private void initData(int pageNo) {
        // The parameter shadows the field of the same name: callers update the field before
        // calling, and the response handlers read the field. Page 1 shows the full loading view
        // and hides the list, while later pages keep the list on screen.
        if (pageNo == 1) {
            acLoding.setVisibility(View.VISIBLE);
            promptText.setVisibility(View.GONE);
            ownerOrderPull.setVisibility(View.GONE);
        } else {
            acLoding.setVisibility(View.GONE);
            promptText.setVisibility(View.GONE);
            ownerOrderPull.setVisibility(View.VISIBLE);
        }

        SharedPreferences preferences = PreferenceUtil.getInstance(this).get();
        garageId = preferences.getLong("garageId", 1L);

        // The garage id goes into the path and the page number into the query, so garage 42 and
        // page 3 give a URL ending in /serviceOrder/42/serviceOrders.jhtml?pageNo=3.
        String url = String.format("https://www.shop.example/api/member/serviceOrder/%1$s/serviceOrders.jhtml", garageId);

        url = url + "?pageNo=" + pageNo;
        new RestRequest.Builder<OwnerOrderVO>().url(url).method(1).clazz(OwnerOrderVO.class).flag(TAG).setContext(this)
                .build().request(new RestCallback<OwnerOrderVO>() {
            @Override
            public void onSuccess(OwnerOrderVO result) {

                // A response marked unsuccessful shows the server's message and is rolled back the
                // same way as a network failure.
                if (result.isSuccess()) {
                    updataData(result.getData().getOrderList());
                } else {
                    Toast.makeText(CloudOrderlistActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    onLoadFailed();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(CloudOrderlistActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                onLoadFailed();
            }

            @Override
            public void onFinish(Object... objects) {

            }

            @Override
            public void onStart() {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from an order screen reloads from page 1, replacing all loaded pages.
        if (requestCode == REQUEST_CODE_ORDER_LISET && resultCode == RESULT_OK) {
            pageNo = 1;
            initData(pageNo);
        }
    }

    /**
     * Opens CloudNewOrderActivity with no extras and not for a result, unlike an order tap from
     * the list.
     */
    @OnClick(R.id.searchText)
    public void toNewOrder() {
        Intent intent = new Intent(CloudOrderlistActivity.this, CloudNewOrderActivity.class);
        startActivity(intent);
    }
}
