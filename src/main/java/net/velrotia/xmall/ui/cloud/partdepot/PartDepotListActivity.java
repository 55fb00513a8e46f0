/*
 * Shows a paged, searchable list of parts with stock for the shop id saved in preferences, loaded
 * from a REST endpoint. Every load goes through initData, which posts serviceShopId, pageNo and an
 * optional keyword; a successful response goes to updateData, which replaces the rows on page 1 or
 * appends them otherwise, then advances pageNo. Editing the header search box, pull-to-refresh and
 * a bus event each reset pageNo to 1 before loading. Reaching the list bottom loads the current
 * pageNo, which already points at the next page. Tapping a row opens its detail screen, and two
 * buttons open the create and in-storage screens.
 */
package net.velrotia.xmall.ui.cloud.partdepot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.PartDepotListAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.PartAddEditEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.PartDepotVO;

public class PartDepotListActivity extends BaseActivity{

    private final static String TAG = PartDepotListActivity.class.getSimpleName();


    @Bind(R.id.addText)
    TextView addText;

    @Bind(R.id.partInStorageBtn)
    Button partInStorageBtn;

    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private View viewHead;

    private LinearLayout loadingLayout;
    private LinearLayout noDateLLayout;
    private RelativeLayout acLoding;
    private EditText searchEdit;
    private DropDownListView partList;

    private PartDepotListAdapter partDepotListAdapter;

    private int serviceShopId;
    /**
     * Holds the next page to request. It becomes 2 after page 1 loads, because updateData
     * increments it after each successful response.
     */
    private int pageNo = 1;
    private String keyWord;
    private List<PartDepotVO.PartDepot> partDepots;
    /**
     * Stays true until the first successful response. While it is true, onStart hides the list
     * behind loadingLayout; a failed load does not clear it.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_depot_list);
        ButterKnife.bind(this);
        // This registration lets onPartAddEdit receive events. onDestroy removes it.
        BusProvider.getInstance().register(this);
        initBackBtn();
        initUI();
        // keyWord is still null here, so the first request carries no keyword.
        initData(pageNo, keyWord);
    }

    private void initUI(){
        // Falls back to 0 when no shop id is stored, and that 0 is then sent as serviceShopId.
        serviceShopId = PreferenceUtil.getInstance(this).get().getInt("serviceShopId", 0);

        viewHead = getLayoutInflater().inflate(R.layout.layout_part_deport_list_head, null);

        searchEdit = (EditText)viewHead.findViewById(R.id.searchEdit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change, including clearing the box, starts a new load from page 1. An
                // empty trimmed keyword is left out of the request.
                keyWord = s.toString().trim();
                pageNo = 1;

                initData(pageNo, keyWord);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        partList = (DropDownListView)findViewById(R.id.partList);

        loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
        noDateLLayout = (LinearLayout)findViewById(R.id.noDateLLayout);
        acLoding = (RelativeLayout)findViewById(R.id.acLoding);
        acLoding.setVisibility(View.VISIBLE);

        // The header takes list position 0, so data rows start at position 1.
        partList.addHeaderView(viewHead);
        partList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // pageNo is not incremented here because updateData already advanced it after the
                // last successful load.
                initData(pageNo, keyWord);
            }
        });

        partDepots = new ArrayList<>();
        partDepotListAdapter = new PartDepotListAdapter(this, partDepots);

        partList.setAdapter(partDepotListAdapter);
        partList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position is offset by the list header
                if (position == 0) {
                    return;
                }
                // For example, tapping the first data row gives position 1, which reads adapter
                // item 0.
                PartDepotVO.PartDepot partVo = partDepotListAdapter.getItem(position-1);
                Intent intent = new Intent(PartDepotListActivity.this, PartDetailActivity.class);

                // The id is passed as a String, so the detail screen must read it with the same
                // key and type.
                intent.putExtra("partId", String.valueOf(partVo.getId()));
                startActivity(intent);

            }
        });


        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                pageNo =1;
                initData(pageNo, keyWord);
            }
        });
    }

    @OnClick({R.id.addText, R.id.partInStorageBtn})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.partInStorageBtn://配件入库
                Intent intent1 = new Intent(PartDepotListActivity.this, PartInStorageCreateActivity.class);
                startActivity(intent1);

                break;
            case R.id.addText://创建配件
                Intent intent = new Intent(PartDepotListActivity.this, PartCreateActivity.class);
                startActivity(intent);

                break;
        }
    }

    private void initData(final int page, final String keyword){

        String url = String.format("https://www.shop.example/api/member/material/listWithStock.jhtml");
        Map<String, Object> params = new HashMap<>();
        params.put("serviceShopId", String.valueOf(serviceShopId));
        params.put("pageNo", String.valueOf(page));
        // An empty or null keyword leaves the key out of the request, which asks for an unfiltered
        // list.
        if(!TextUtils.isEmpty(keyword)){
            params.put("keyword", keyword);
        }


        RestRequest<PartDepotVO> request = new RestRequest.Builder<>()
                .url(url)
                .method(2)
                .clazz(PartDepotVO.class)
                .flag(TAG)
                .params(params)
                .setContext(this)
                .build();

        request.request(new RestCallback<PartDepotVO>() {
            @Override
            public void onStart() {
                // Later loads (paging, refresh, search) keep the list on screen and do not show
                // the full-screen loader.
                if(isFirst){
                    loadingLayout.setVisibility(View.VISIBLE);
                    noDateLLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(PartDepotVO response) {
                loadingLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);

                // A response that reports failure leaves the rows and pageNo unchanged and stops
                // the bottom loader, so the same page can be retried.
                if(response.isSuccess()) {

                    // pageNo is set before updateData so that its page-1 check applies to the page
                    // this response answers.
                    pageNo = page;
                    updateData(response.getData());
                }else{
                    partList.onBottomComplete();
                    Toast.makeText(PartDepotListActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... args) {

            }

            @Override
            public void onFailure(Exception e) {
                // A network failure shows the empty-state view and stops both loading indicators.
                // It does not touch the current rows or pageNo.
                loadingLayout.setVisibility(View.GONE);
                noDateLLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                partList.onBottomComplete();

                Toast.makeText(PartDepotListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void updateData(List<PartDepotVO.PartDepot> data) {
        // Page 1 replaces the whole list, and an empty first page shows the empty-state view.
        if (pageNo==1) {
            partDepots.clear();
            if (data == null || data.size() == 0) {
                noDateLLayout.setVisibility(View.VISIBLE);
            }
        }
        if (data != null) {
            partDepots.addAll(data);
        }
        // Hides the empty-state view whenever any row exists, which also covers rows arriving
        // after an earlier empty result.
        if (!partDepots.isEmpty()) {
            noDateLLayout.setVisibility(View.GONE);
        }
        partDepotListAdapter.notifyDataSetChanged();

        // More pages are assumed only when this page returned more than 5 rows. For example, 6
        // rows keep bottom loading enabled, while 5 or fewer disable it.
        if (data != null && data.size()>5) {
            partList.setHasMore(true);
        } else {
             partList.setHasMore(false);
        }
        // Bottom loading is ended on every successful response, so the next bottom reach can fire
        // a new request.
        partList.onBottomComplete();

        if(isFirst){
            isFirst = false;
        }
        // For example, after page 1 loads, pageNo becomes 2, which the bottom listener requests
        // next.
        pageNo++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops bus events from reaching this activity once it is destroyed.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onPartAddEdit(PartAddEditEvent event) {

        // Another screen posts this event after a part is created or edited. The list reloads from
        // page 1, keeping the current search keyword.
        pageNo = 1;
        initData(pageNo, keyWord);
    }
}
