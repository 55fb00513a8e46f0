/*
 * Shows a paged, searchable list of parts with stock for the current service shop, lets the user
 * tick parts and adjust a used quantity on each, and returns the ticked parts to the caller.
 * initData fetches one page for the current keyword, and updateData merges it into the partDepots
 * list that the adapter renders. Typing in the header search box resets paging and the running
 * counters before reloading page 1, while reaching the bottom of the list asks for the next page.
 * The row click listener keeps partSize and partTotalNum in step with the rows, and editNumUI
 * shows them.
 */
package net.velrotia.xmall.ui.cloud.partdepot;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.PartUsedSelectByOrderAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.PartDepotVO;

/**
 *  配件列表
 */

public class PartUsedSelectByOrderActivity extends BaseActivity {

    private static final String TAG = PartUsedSelectByOrderActivity.class.getSimpleName();

    @Bind(R.id.partList)
    DropDownListView partList;
    @Bind(R.id.loadingLayout)
    LinearLayout loadingLayout;
    @Bind(R.id.noDateLLayout)
    LinearLayout noDateLLayout;

    @Bind(R.id.acLoding)
    RelativeLayout acLoding;
    @Bind(R.id.partSizeText)
    TextView partSizeText;
    @Bind(R.id.partTotalNumText)
    TextView partTotalNumText;

    @Bind(R.id.submitText)
    TextView submitText;

    private PartUsedSelectByOrderAdapter partUsedSelectByOrderAdapter;
    /**
     * Backing list shared with the adapter. Page 1 replaces its contents and later pages append to
     * it, and selection and quantity changes are made on its elements in place.
     */
    private List<PartDepotVO.PartDepot> partDepots;

    // 服务店id
    private int serviceShopId;

    private View viewHead;
    private EditText searchEdit;

    /**
     * Next page to request. updateData advances it after each successful page, so it starts at 1
     * and the bottom listener can reuse it as is.
     */
    private int pageNo = 1;
    /**
     * Current trimmed search text. When it is null or empty, the keyword parameter is left out of
     * the request.
     */
    private String keyWord;

    /**
     * Count of ticked rows and the sum of their used quantities, both shown by editNumUI. Example:
     * ticking rows with quantities 2 and 3 gives 2 and 5.
     */
    private int partSize;
    private int partTotalNum;

    /**
     * True until the first page loads. While it is true, onStart hides the list and shows the full
     * loading view instead of leaving the current rows on screen.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_part_used_select_by_order);

        ButterKnife.bind(this);

        initBackBtn();

        initUI();

        initData(pageNo, keyWord);

    }

    private void initUI () {

        // Read once here and sent with every page request; it is 0 if the preference is missing.
        serviceShopId = PreferenceUtil.getInstance(this).get().getInt("serviceShopId", 0);

        // The header is inflated without a parent and added to the list, so the search box scrolls
        // along with the rows.
        viewHead = getLayoutInflater().inflate(R.layout.layout_part_deport_list_head, null);
        searchEdit = (EditText) viewHead.findViewById(R.id.searchEdit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change restarts from page 1 with the new keyword and zeroes the
                // counters before the reload.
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
                // pageNo already points past the last loaded page, so this fetches the next one.
                initData(pageNo, keyWord);
            }
        });

        partDepots = new ArrayList<>();
        // The adapter holds this same list instance, so later clear and addAll calls show up after
        // notifyDataSetChanged.
        partUsedSelectByOrderAdapter = new PartUsedSelectByOrderAdapter(PartUsedSelectByOrderActivity.this, partDepots, partUsedSelectByOrderClickListener);
        partList.setAdapter(partUsedSelectByOrderAdapter);

    }

    @OnClick({R.id.submitText})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitText:
                // Collects the ticked rows in list order. If no row is ticked, the tap does
                // nothing and the screen stays open.
                List<PartDepotVO.PartDepot> partDepotList = new ArrayList<>();
                for (int i = 0; i < partDepots.size(); i++) {
                    PartDepotVO.PartDepot partDepot = partDepots.get(i);
                    if (partDepot.getSelect()) {
                        partDepotList.add(partDepot);
                    }
                }
                if (partDepotList.size() != 0) {
                    Intent intent = new Intent();
                    // The caller reads the selection back under the partDepots key. The cast
                    // relies on ArrayList implementing Serializable.
                    intent.putExtra("partDepots", (Serializable) partDepotList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * 获得配件列表
     *
     * @param pageNum
     * @param keyWord
     */
    private void initData(final int pageNum, String keyWord) {

        String url = String.format("https://api.parts.example/api/member/material/listWithStock.jhtml");

        Map<String, Object> params = new HashMap<>();

        // 服务店id
        params.put("serviceShopId", String.valueOf(serviceShopId));

        // pageNum is sent as given. The pageNo field only changes once a page succeeds.
        params.put("pageNo", String.valueOf(pageNum));
        if (!TextUtils.isEmpty(keyWord)) {
            params.put("keyword", keyWord);
        }

        RestRequest<PartDepotVO> request = new RestRequest.Builder<PartDepotVO>()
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
                    // 处理价格
                    if (partDepotVO.getData() != null && partDepotVO.getData().size() != 0) {
                        for (int i = 0; i < partDepotVO.getData().size(); i++) {
                            // Seeds each row's used price from its client price; a null client
                            // price becomes 0.
                            partDepotVO.getData().get(i).setUsedPrice(partDepotVO.getData().get(i).getClientPrice() == null ? 0 : partDepotVO.getData().get(i).getClientPrice().doubleValue());
                        }
                    }
                    // Records which page this response answers, so updateData can tell whether to
                    // replace the list or append to it.
                    pageNo = pageNum;
                    updateData(partDepotVO.getData());
                } else {
                    // When the server reports an error, the bottom loader is released and the
                    // message is shown. The list keeps its current rows.
                    partList.onBottomComplete();
                    Toast.makeText(PartUsedSelectByOrderActivity.this, partDepotVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                loadingLayout.setVisibility(View.GONE);
                // A request failure shows the empty hint alongside the list, whatever rows the
                // list already holds.
                noDateLLayout.setVisibility(View.VISIBLE);
                partList.setVisibility(View.VISIBLE);
                partList.onBottomComplete();
                Toast.makeText(PartUsedSelectByOrderActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
            }
        });
    }

    private void updateData(List<PartDepotVO.PartDepot> partDepotList) {
        // The field holds the requested page number at this point. Page 1 clears the old list before
        // appending, and the empty hint shows only when page 1 returns nothing.
        if (pageNo == 1) {
            partDepots.clear();
            if (partDepotList == null || partDepotList.size() == 0) {
                noDateLLayout.setVisibility(View.VISIBLE);
            }
        }
        if (partDepotList != null) {
            partDepots.addAll(partDepotList);
        }
        if (!partDepots.isEmpty()) {
            noDateLLayout.setVisibility(View.GONE);
        }
        partUsedSelectByOrderAdapter.notifyDataSetChanged();
        // A page with more than five rows is taken to mean more may follow. A page with five or
        // fewer rows stops further bottom loads.
        if (partDepotList != null && partDepotList.size() > 5) {
            partList.setHasMore(true);
        } else {
            partList.setHasMore(false);
        }
        partList.onBottomComplete();

        if (isFirst) isFirst = false;

        // Moves to the next page. For example, after page 1 loads, the bottom listener will
        // request page 2.
        pageNo++;
    }

    /**
     * Handles row taps by view id. A tap on the row body toggles selection, and the minus and add
     * controls change that row's used quantity.
     */
    private PartUsedSelectByOrderAdapter.PartUsedSelectByOrderClickListener partUsedSelectByOrderClickListener = new PartUsedSelectByOrderAdapter.PartUsedSelectByOrderClickListener() {
        @Override
        public void myOnClick(int position, View view) {
            switch (view.getId()){
                case R.id.partUsedSelectByOrderLayout:
                    // Toggling moves partSize by one and partTotalNum by the row's whole used
                    // quantity. For example, unticking a row with quantity 4 takes 4 off the
                    // total.
                    if (partDepots.get(position).getSelect()) {
                        partDepots.get(position).setSelect(false);
                        partSize--;
                        partTotalNum -= partDepots.get(position).getUsedNum();
                    } else {
                        partDepots.get(position).setSelect(true);
                        partSize++;
                        partTotalNum += partDepots.get(position).getUsedNum();
                    }
                    partUsedSelectByOrderAdapter.notifyDataSetChanged();

                    editNumUI();
                    break;

                case R.id.minusLayout:
                    PartDepotVO.PartDepot partDepot1 = partDepots.get(position);
                    // The quantity never drops below 0. The total only follows the change when the
                    // row is ticked, so unticked rows can be adjusted without touching the
                    // counters.
                    if (partDepot1.getUsedNum() > 0) {
                        partDepots.get(position).setUsedNum(partDepot1.getUsedNum() - 1);
                        if (partDepot1.getSelect()) {
                            partTotalNum -= 1;
                        }
                    }
                    partUsedSelectByOrderAdapter.notifyDataSetChanged();
                    editNumUI();
                    break;

                case R.id.addLayout:
                    PartDepotVO.PartDepot partDepot = partDepots.get(position);
                    // No upper limit is applied here. If the row is ticked, the total grows by 1.
                    partDepots.get(position).setUsedNum(partDepot.getUsedNum() + 1);
                    if (partDepot.getSelect()) {
                        partTotalNum += 1;
                    }
                    partUsedSelectByOrderAdapter.notifyDataSetChanged();
                    editNumUI();
                    break;
            }
        }
    };

    private void editNumUI() {
        partSizeText.setText(String.valueOf(partSize));
        partTotalNumText.setText(String.valueOf(partTotalNum));
    }

}
