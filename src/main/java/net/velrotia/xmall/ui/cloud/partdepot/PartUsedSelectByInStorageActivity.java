/*
 * Lets the user pick in-stock parts from a paged list that can be searched by keyword, with
 * multiple selection, and posts the chosen parts on the event bus when submit is tapped. A search
 * box in a list header drives the requests: each keystroke resets paging and the counters and
 * fetches page 1 again. Selection is kept as a flag on each part object. partSize and partTotalNum
 * count the taps and are shown by editNumUI. updateData merges each successful page, and pageNo
 * tracks the next page for bottom loading.
 */
package net.velrotia.xmall.ui.cloud.partdepot;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.PartUsedSelectByInStorageAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.PartSelectByInStoreEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.PartDepotVO;

public class PartUsedSelectByInStorageActivity extends BaseActivity {
    private static final String TAG = PartUsedSelectByInStorageActivity.class.getSimpleName();
    @Bind(R.id.partList)
    DropDownListView partList;
    @Bind(R.id.partSizeText)
    TextView partSizeText;
    @Bind(R.id.partTotalNumText)
    TextView partTotalNumText;
    @Bind(R.id.submitText)
    TextView submitText;

    @Bind(R.id.loadingLayout)
    LinearLayout loadingLayout;
    @Bind(R.id.noDateLLayout)
    LinearLayout noDateLLayout;

    @Bind(R.id.acLoding)
    RelativeLayout acLoding;

    /**
     * Holds the search box and is added as the list's header, so list positions are one higher
     * than adapter indexes.
     */
    private View viewHead;
    private EditText searchEdit;
    private int serviceShopId;
    /**
     * Null until the user types. initData leaves out the keyword parameter when this is null or
     * empty.
     */
    private String keyWord;
    private List<PartDepotVO.PartDepot> partDepots;
    private PartUsedSelectByInStorageAdapter partUsedSelectByInStorageAdapter;
    private int pageNo = 1;
    private boolean isFirst = true;
    /**
     * partSize and partTotalNum both start at 0, change by one together on each tap and reset
     * together, so they always hold the same value.
     */
    private int partSize;
    private int partTotalNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_used_select_by_in_storage);
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
        initData(pageNo, keyWord);
    }

    private void initUI() {
        this.serviceShopId = PreferenceUtil.getInstance(this).get().getInt("serviceShopId", 0);

        viewHead = getLayoutInflater().inflate(R.layout.layout_part_deport_list_head, null);
        searchEdit = (EditText) viewHead.findViewById(R.id.searchEdit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change restarts the search from page 1 with both counters at zero.
                keyWord = s.toString().trim();
                pageNo = 1;
                partSize = 0;
                partTotalNum = 0;
                editNumUI();
                initData(pageNo, keyWord);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        acLoding.setVisibility(View.VISIBLE);
        partList.addHeaderView(viewHead);
        partList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(pageNo, keyWord);
            }
        });
        partDepots = new ArrayList<PartDepotVO.PartDepot>();
        partUsedSelectByInStorageAdapter = new PartUsedSelectByInStorageAdapter(this, partDepots);
        partList.setAdapter(partUsedSelectByInStorageAdapter);
        partList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the search header, not a part, so taps on it are ignored.
                if (position == 0) {
                    return;
                }
                // Subtracts the header to get the adapter index. For example, the first part row
                // is position 1, which maps to item 0.
                PartDepotVO.PartDepot partDepot = partUsedSelectByInStorageAdapter.getItem(position - 1);
                // Toggles the flag stored on the part itself and moves both counters by one in the
                // same direction.
                if (partDepot.getSelect()) {
                    partDepot.setSelect(false);
                    partSize--;
                    partTotalNum--;
                } else {
                    partDepot.setSelect(true);
                    partSize++;
                    partTotalNum++;
                }
                partUsedSelectByInStorageAdapter.notifyDataSetChanged();
                editNumUI();
            }
        });
    }

    @OnClick(R.id.submitText)
    public void onClick(View view) {
        if (view.getId() == R.id.submitText) {
            List<PartDepotVO.PartDepot> partDepotList = new ArrayList<PartDepotVO.PartDepot>();
            // Collects the flagged parts in list order.
            for (int i = 0; i < partDepots.size(); i++) {
                PartDepotVO.PartDepot partDepot = partDepots.get(i);
                if (partDepot.getSelect()) {
                    partDepotList.add(partDepot);
                }
            }
            // With nothing selected the tap does nothing and the screen stays open.
            if (partDepotList.size() != 0) {
                BusProvider.getInstance().post(new PartSelectByInStoreEvent(partDepotList));
                finish();
            }
        }
    }

    private void initData(final int pageNo, String keyWord) {
        // String.format with no arguments returns the URL unchanged.
        String url = String.format("https://www.shop.example/api/member/material/listWithStock.jhtml");
        Map<String, Object> params = new HashMap<String, Object>();

        // All values are sent as strings, and snControl is always "false".
        params.put("serviceShopId", String.valueOf(serviceShopId));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("snControl", "false");
        if (!TextUtils.isEmpty(keyWord))
            params.put("keyword", keyWord);

        RestRequest restRequest = new RestRequest.Builder()
                .url(url)
                .method(2)
                .clazz(PartDepotVO.class)
                .flag(TAG)
                .params(params)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<PartDepotVO>() {
            @Override
            public void onStart() {
                // Only the first load hides the list behind the loading layout. Later pages and
                // searches load in place.
                if (isFirst) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    noDateLLayout.setVisibility(View.GONE);
                    partList.setVisibility(View.GONE);
                }

            }

            @Override
            public void onSuccess(PartDepotVO partDepotVO) {
                loadingLayout.setVisibility(View.GONE);
                partList.setVisibility(View.VISIBLE);
                if (partDepotVO.isSuccess()) {
                    // Stores the requested page in the field before updateData increments it, so a
                    // successful page 1 leaves pageNo at 2.
                    PartUsedSelectByInStorageActivity.this.pageNo = pageNo;
                    updateData(partDepotVO.getData());
                } else {
                    partList.onBottomComplete();
                    Toast.makeText(PartUsedSelectByInStorageActivity.this, partDepotVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                loadingLayout.setVisibility(View.GONE);
                // On failure the no-data view is shown, but the list stays visible with whatever
                // it held.
                noDateLLayout.setVisibility(View.VISIBLE);
                partList.setVisibility(View.VISIBLE);
                partList.onBottomComplete();
                Toast.makeText(PartUsedSelectByInStorageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... errMessages) {

            }
        });
    }

    private void updateData(List<PartDepotVO.PartDepot> newData) {

        // Page 1, whether from the first load or a new search, replaces the list.
        if (pageNo == 1) {
            partDepots.clear();
            // An empty page 1 shows the no-data view but does not return, so pageNo still advances
            // and hasMore is turned off below.
            if (newData == null || newData.size() == 0) {
                noDateLLayout.setVisibility(View.VISIBLE);
            }
        }
        if (newData != null) {
            partDepots.addAll(newData);
        }
        // Any loaded part hides the no-data view, including when a later page adds items to the
        // list.
        if (!partDepots.isEmpty()) {
            noDateLLayout.setVisibility(View.GONE);
        }
        partUsedSelectByInStorageAdapter.notifyDataSetChanged();
        // More pages are assumed only when this page had more than 5 items, so a page of 6 enables
        // bottom loading and a page of 5 stops it.
        if (newData != null && newData.size() > 5) {
            partList.setHasMore(true);
        } else {
            partList.setHasMore(false);
        }
        partList.onBottomComplete();
        if (isFirst) {
            isFirst = false;
        }
        pageNo++;
    }

    /**
     * Writes both counters to their labels. Called after each tap and each search reset.
     */
    private void editNumUI() {
        partSizeText.setText(String.valueOf(partSize));
        partTotalNumText.setText(String.valueOf(partTotalNum));
    }
}
