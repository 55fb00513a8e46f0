/*
 * Lists the service shop's uncompleted part orders one page at a time and opens a tapped order in
 * PartOrderOperationActivity. initUI reads the shop id from preferences and wires the row taps,
 * the bottom-of-list load, pull-to-refresh and the no-data retry, then fetches page 1. Each of
 * these calls getData with the current pageNo. On success, updataData merges the page into the
 * shared list, decides whether more pages exist and advances pageNo. Before the first page
 * arrives, every request start swaps the list for a full-screen loading view.
 */
package net.velrotia.xmall.ui.cloud.partdepot;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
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
import net.velrotia.xmall.adapter.PartUnCompleteOrderAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.PartUnCompleteOrderVO;

public class PartUnCompleteOrderActivity extends BaseActivity {
    private static final String TAG = PartUnCompleteOrderActivity.class.getSimpleName();

    @Bind(R.id.unCompleteList)
    DropDownListView unCompleteList;
    @Bind(R.id.noDateLayout)
    LinearLayout noDateLayout;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;
    /**
     * Stays true until updataData handles a non-empty first page, so an empty first result keeps
     * showing the full-screen loader on later requests.
     */
    private boolean isFirst = true;

    private List<PartUnCompleteOrderVO.PartUnCompleteOrder> partUnCompleteOrderList;
    private PartUnCompleteOrderAdapter partUnCompleteOrderAdapter;
    /**
     * Next page to request. updataData is the only place that increments it, so a failed or
     * rejected request leaves it unchanged and a retry asks for the same page.
     */
    private int pageNo = 1;
    private int serviceShopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_un_complete_order);
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
    }

    private void initUI() {
        // Defaults to 0 when no shop id is stored, and that value is still sent with every
        // request.
        serviceShopId = PreferenceUtil.getInstance(this).get().getInt("serviceShopId", 0);
        partUnCompleteOrderList = new ArrayList<PartUnCompleteOrderVO.PartUnCompleteOrder>();
        unCompleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Without the camera permission this tap only asks for it, so the order opens
                    // on a later tap once the permission is granted.
                    if (ContextCompat.checkSelfPermission(PartUnCompleteOrderActivity.this,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PartUnCompleteOrderActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                    } else {
                        Intent intent = new Intent(PartUnCompleteOrderActivity.this, PartOrderOperationActivity.class);
                        // The adapter item at the tapped position supplies the order id, which is
                        // passed as a string extra named "orderId".
                        intent.putExtra("orderId", String.valueOf(partUnCompleteOrderAdapter.getItem(position).getId()));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any exception from the permission check or the launch is printed and the tap
                    // is dropped.
                    e.printStackTrace();
                }
            }
        });
        unCompleteList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pageNo already points past the last loaded page, so scrolling to the bottom
                // requests the next one.
                getData(pageNo);
            }
        });

        partUnCompleteOrderAdapter = new PartUnCompleteOrderAdapter(PartUnCompleteOrderActivity.this, partUnCompleteOrderList);
        unCompleteList.setAdapter(partUnCompleteOrderAdapter);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes updataData clear the list before adding, so a refresh
                // replaces the data and does not append to it.
                pageNo = 1;
                getData(pageNo);
            }
        });
        noDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty first page returns from updataData before pageNo++, so this retry still
                // requests page 1.
                getData(pageNo);
            }
        });
        getData(pageNo);
    }

    /**
     * Request code for the camera permission request. It is an instance field initializer, so it
     * is already 1 by the time the click listener reads it.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    /**
     * The pageNo parameter shadows the field. Only the URL uses it, and updataData reads and
     * advances the field.
     */
    private void getData(final int pageNo) {
        String url = "https://www.shop.example/api/member/material/findServiceOrderMobie.jhtml?pageNo=" + pageNo
                + "&serviceShopId=" + serviceShopId;
        RestRequest restRequest = new RestRequest.Builder()
                .url(url)
                .method(1)
                .clazz(PartUnCompleteOrderVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<PartUnCompleteOrderVO>() {
            @Override
            public void onStart() {
                if (isFirst) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    acLoding.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(PartUnCompleteOrderVO partUnCompleteOrderVO) {
                // Called on both success and failure so the loader and the refresh spinner are
                // always cleared.
                stopLoading();
                if (partUnCompleteOrderVO.isSuccess()) {
                    updataData(partUnCompleteOrderVO.getData());
                } else {
                    // Resets the list's bottom-loading state so that a later scroll can trigger
                    // another load.
                    unCompleteList.onBottomComplete();
                    Toast.makeText(PartUnCompleteOrderActivity.this, partUnCompleteOrderVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                stopLoading();
                unCompleteList.onBottomComplete();
                Toast.makeText(PartUnCompleteOrderActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... errMessages) {

            }
        });
    }

    private void stopLoading() {
        // Restores the list only if the full-screen loader was the view shown.
        if (acLoding.getVisibility() == View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            acLoding.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void updataData(List<PartUnCompleteOrderVO.PartUnCompleteOrder> newData) {
        if (pageNo == 1) { // 刷新数据
            partUnCompleteOrderList.clear();
            // An empty first page shows the no-data view and returns early, which skips pageNo++
            // and leaves isFirst true.
            if (newData == null || newData.size() == 0) {
                noDateLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                return;
            }
            noDateLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
        if (newData != null) {
            partUnCompleteOrderList.addAll(newData);
        }
        partUnCompleteOrderAdapter.notifyDataSetChanged();
        // More pages are assumed only when the page had more than 5 items. For example, 6 items
        // enables bottom loading, while 5 or fewer turns it off.
        if (newData != null && newData.size() > 5) {
            unCompleteList.setHasMore(true);
        } else {
            unCompleteList.setHasMore(false);
        }
        unCompleteList.onBottomComplete();
        if (isFirst) {
            isFirst = false;
        }
        // After page 1 succeeds, pageNo becomes 2, which is the page the next bottom load
        // requests.
        pageNo++;
    }
}
