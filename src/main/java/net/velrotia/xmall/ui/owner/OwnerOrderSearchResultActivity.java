/*
 * Shows a paged list of the stored garage's service orders that match the keyword from the
 * "keyWord" extra, grouped by creation month. initData requests one page, and updataData merges
 * the returned orders into ownerOrderBeans with one group per month; the expandable list shows
 * every group expanded. Pulling from the end loads the next page by incrementing pageNo, while a
 * new intent resets pageNo, clears the groups and searches again. Tapping the search box opens the
 * search screen with the current keyword, and tapping an order opens its detail screen.
 */
package net.velrotia.xmall.ui.owner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import net.velrotia.xmall.ui.cloud.serviceorder.CloudOrderDetailActivity;
import net.velrotia.xmall.ui.cloud.serviceorder.CloudOrderlistActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.OwnerOrderVO;

public class OwnerOrderSearchResultActivity extends BaseActivity {

    private static final String TAG = CloudOrderlistActivity.class.getSimpleName();
    private ImageButton backBtn;
    private ImageView promptText;
    private RelativeLayout acLoding;
    private PullToRefreshExpandableListView ownerOrderPull;
    private ExpandableListView expandableListView;
    private OwnerOrderAdapter ownerOrderAdapter;
    private List<OwnerOrderBean> ownerOrderBeans;
    /**
     * Page currently shown or being requested. It is incremented before a next-page request and
     * decremented when that request fails. updataData and onFailure read it to tell a first load
     * from a later page.
     */
    private int pageNo = 1;
    /**
     * Request code checked in onActivityResult together with result code 20.
     */
    private static int REQUEST_CODE_LIST = 10;
    private long garageId;
    private String keyWord;
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_order_search_result);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        keyWord = intent.getStringExtra("keyWord");
        promptText = ((ImageView) findViewById(R.id.promptText));
        acLoding = ((RelativeLayout) findViewById(R.id.acLoding));
        ownerOrderPull = ((PullToRefreshExpandableListView) findViewById(R.id.ownerOrderPull));
        // Only pulling up from the bottom is enabled, so a refresh always means loading the next
        // page. updataData switches the mode to DISABLED once a later page comes back empty.
        ownerOrderPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ownerOrderPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Only a footer pull loads more. pageNo is increased before the call so that
                // initData and the response callbacks see the new page.
                if (refreshView.isFooterShown()) {
                    initData(++pageNo);
                }
            }
        });
        expandableListView = ownerOrderPull.getRefreshableView();
        // A null indicator hides the default expand arrow; updataData expands the groups itself.
        expandableListView.setGroupIndicator(null);
        registerForContextMenu(expandableListView);
        ownerOrderBeans = new ArrayList<OwnerOrderBean>();
        ownerOrderAdapter = new OwnerOrderAdapter(OwnerOrderSearchResultActivity.this, ownerOrderBeans);
        expandableListView.setAdapter(ownerOrderAdapter);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(OwnerOrderSearchResultActivity.this, CloudOrderDetailActivity.class);
                // groupPosition selects the month group and childPosition the order inside it; the
                // order id is passed as a string.
                intent.putExtra("orderId", String.valueOf(ownerOrderBeans.get(groupPosition).getOwnerOrders().get(childPosition).getId()));
                startActivity(intent);
                return true;
            }
        });
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OwnerOrderSearchResultActivity.this, OwnerOrderSearchActivity.class);
                intent.putExtra("keyWord", keyWord);
                startActivity(intent);
            }
        });
        initData(pageNo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On result code 20 the adapter updates the status of one order at the given group and
        // child. Missing positions default to -1 and a missing id to 0.
        if (REQUEST_CODE_LIST == requestCode && resultCode == 20) {
            int id = data.getIntExtra("orderId", 0);
            String orderStatus = data.getStringExtra("orderStatus");
            int groupPosition = data.getIntExtra("groupPosition", -1);
            int childPosition = data.getIntExtra("childPosition", -1);
            if (ownerOrderAdapter != null) {
                ownerOrderAdapter.editOrderStatusByLocation(id, orderStatus, groupPosition, childPosition);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Paging is reset and the groups are cleared before the new search, so results for the old
        // keyword are not merged with the new ones. The pull mode is set again because a previous
        // search may have disabled it after running out of pages.
        keyWord = intent.getStringExtra("keyWord");
        pageNo = 1;
        ownerOrderPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ownerOrderBeans.clear();
        ownerOrderAdapter.notifyDataSetChanged();
        initData(pageNo);
        super.onNewIntent(intent);
    }

    /**
     * For page 1 the groups are cleared first, and an empty result shows the prompt image instead
     * of the list. For a later page, an empty result disables further pulls and shows a toast,
     * leaving the existing groups as they are.
     */
    private void updataData(List<OwnerOrderBean.OwnerOrder> list) {
        if (pageNo == 1) {
            ownerOrderBeans.clear();
            if (list.size() == 0) {
                acLoding.setVisibility(View.GONE);
                promptText.setVisibility(View.VISIBLE);
                ownerOrderPull.setVisibility(View.GONE);
                return;
            }
        } else {
            if (list.size() == 0) {
                ownerOrderPull.setMode(PullToRefreshBase.Mode.DISABLED);
                Toast.makeText(OwnerOrderSearchResultActivity.this, "没有更多的订单了", Toast.LENGTH_SHORT).show();
                ownerOrderPull.onRefreshComplete();
                return;
            }
        }
        acLoding.setVisibility(View.GONE);
        promptText.setVisibility(View.GONE);
        ownerOrderPull.setVisibility(View.VISIBLE);

        // Orders are handled in the order the server returns them. Each one joins the last group
        // if its creation month equals that group's date, otherwise it starts a new group.
        // Example: months A, A, B give group A with two orders and group B with one. If the next
        // page starts with B, those orders continue the B group, while a later A opens a second A
        // group.
        for (int i = 0; i < list.size(); i++) {
            if (ownerOrderBeans.size() == 0) {
                // The group list is empty only for the first order of page 1, so index 0 is the
                // same as i here.
                String ownerOrderLastMonth = list.get(0).getCreateDateMonth();
                OwnerOrderBean ob = new OwnerOrderBean();
                ob.setDate(ownerOrderLastMonth);
                ob.getOwnerOrders().add(list.get(i));
                ownerOrderBeans.add(ob);
            } else {
                String ownerOrderLastMonth = list.get(i).getCreateDateMonth();
                if (ownerOrderLastMonth.equals(ownerOrderBeans.get(ownerOrderBeans.size() - 1).getDate())) {
                    ownerOrderBeans.get(ownerOrderBeans.size() - 1).getOwnerOrders().add(list.get(i));
                } else {
                    ownerOrderLastMonth = list.get(i).getCreateDateMonth();
                    OwnerOrderBean ob = new OwnerOrderBean();
                    ob.setDate(ownerOrderLastMonth);
                    ob.getOwnerOrders().add(list.get(i));
                    ownerOrderBeans.add(ob);
                }
            }
        }
        // Expands every group, including those loaded from earlier pages, so all orders stay
        // visible.
        for (int i = 0; i < ownerOrderBeans.size(); i++) {
            expandableListView.expandGroup(i);
        }
        ownerOrderAdapter.notifyDataSetChanged();
        ownerOrderPull.onRefreshComplete();
    }

    /**
     * The parameter shadows the field of the same name, so the callbacks read the field through
     * the outer-class reference. Page 1 shows only the loading view; later pages keep the list
     * visible under the pull footer.
     */
    private void initData(int pageNo) {
        if (pageNo == 1) {
            acLoding.setVisibility(View.VISIBLE);
            promptText.setVisibility(View.GONE);
            ownerOrderPull.setVisibility(View.GONE);
        } else {
            acLoding.setVisibility(View.GONE);
            promptText.setVisibility(View.GONE);
            ownerOrderPull.setVisibility(View.VISIBLE);
        }
        // Shows the current keyword in the search box on every load, including after onNewIntent
        // replaces it.
        searchEdit.setText(keyWord);
        // Uses garage 1 when no garage id is stored.
        garageId = PreferenceUtil.getInstance(this).get().getLong("garageId", 1);

        String url = String.format("https://www.shop.example/api/member/serviceOrder/%1$s/serviceOrders.jhtml", garageId);
        // The keyword is URI-encoded so spaces and non-ASCII characters can be placed in the query
        // string.
        url += "?pageNo=" + pageNo + "&keyWord=" + Uri.encode(keyWord);
        RestRequest<OwnerOrderVO> request = new RestRequest.Builder<OwnerOrderVO>()
                .url(url)
                .method(1)
                .clazz(OwnerOrderVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<OwnerOrderVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(OwnerOrderVO vo) {
                if (vo.isSuccess()) {
                    updataData(vo.getData().getOrderList());
                } else {
                    // On a response flagged unsuccessful, the loading view is hidden and the pull
                    // is ended before the response message is shown.
                    acLoding.setVisibility(View.GONE);
                    ownerOrderPull.onRefreshComplete();
                    Toast.makeText(OwnerOrderSearchResultActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // After a failure on page 1, none of the loading view, prompt or list is shown.
                // On a later page the list stays and the page number is stepped back.
                acLoding.setVisibility(View.GONE);
                promptText.setVisibility(View.GONE);
                if (OwnerOrderSearchResultActivity.this.pageNo == 1) {
                    ownerOrderPull.setVisibility(View.GONE);
                } else {
                    OwnerOrderSearchResultActivity.this.pageNo--;
                }
                ownerOrderPull.onRefreshComplete();
                Toast.makeText(OwnerOrderSearchResultActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... obj) {

            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_owner_order_search_result, menu);
        return true;
    }

}
