/*
 * Shows the user's parts library as a paged, searchable list and offers a batch mode where
 * products can be ticked, their quantities changed, and the selection submitted as bulk orders.
 * initData posts the user id, page number, optional search text and mode to the list endpoint, and
 * updateData either replaces the list (page 1) or appends to it before advancing pageNo. Adapter
 * callbacks change entries in productList, and calculated plus setNumShow keep the footer's
 * selected-kind count and total quantity in step. submitData sends the ticked entries as indexed
 * parameters, and on success noticeSuccess offers to open the batch list.
 */
package net.velrotia.xmall.ui.mycenter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.MyPartsLibraryAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.batch.BatchListActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.MyPartBatchSuccessVO;
import net.velrotia.xmall.vo.PartsLibraryVO;

public class MyPartsLibraryActivity extends BaseActivity {
    private MyPartsLibraryAdapter myPartsLibraryAdapter;
    private DropDownListView partsLibraryList;
    private LinearLayout noDateLLayout;
    private TextView switchText;
    private RelativeLayout loadingLayout;
    private RelativeLayout footSonLayout;
    private TextView submitBatchText;
    private TextView batchNumText;
    private View viewHead;
    private EditText searchEdit;

    private String userId;

    private List<PartsLibraryVO.Product> productList;
    private ProgressDialog dialog;
    /**
     * Next page to request: it starts at 1, updateData sets it to the loaded page plus one, and
     * both a search-text change and a mode switch reset it to 1.
     */
    private int pageNo = 1;
    /**
     * Sum of getNum over selected products; calculated rebuilds it, and the quantity buttons also
     * adjust it step by step.
     */
    private int totalNum;
    /**
     * Number of selected products, rebuilt only by calculated.
     */
    private int typeNum;
    private String numFormatStr;
    /**
     * Makes onStart show the loading overlay only for the first request after creation or after a
     * mode switch, not for search or paging requests.
     */
    private boolean isFirst = true;
    /**
     * Picks the searchType sent by initData and stops item taps from opening product details while
     * true.
     */
    private boolean isBatch = false;
    private static final String TAG = "MyPartsLibraryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_parts_library);
        initBackBtn();
        initUI();
        initData(pageNo);
    }

    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        PreferenceUtil prefenceUtil = PreferenceUtil.getInstance(this);
        userId = String.valueOf(prefenceUtil.getUserId());
        productList = new ArrayList<>();
        switchText = (TextView) findViewById(R.id.switchText);
        switchText.setOnClickListener(new MypartsLibraryOnClickListener());
        partsLibraryList = (DropDownListView) findViewById(R.id.partsLibraryList);
        // The header holds the search box and is added before setAdapter, so it takes list
        // position 0 and every product row is shifted by one.
        viewHead = getLayoutInflater().inflate(R.layout.layout_my_parts_library_head, null);
        searchEdit = (EditText) viewHead.findViewById(R.id.searchEdit);
        noDateLLayout = (LinearLayout) findViewById(R.id.noDateLLayout);
        partsLibraryList.addHeaderView(viewHead);
        myPartsLibraryAdapter = new MyPartsLibraryAdapter(this, productList, myPartsChangeListener, myPartsClickListener);
        partsLibraryList.setAdapter(myPartsLibraryAdapter);
        loadingLayout = (RelativeLayout) findViewById(R.id.acLoding);
        // Reaching the bottom loads pageNo, which updateData has already advanced past the last
        // page loaded.
        partsLibraryList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(pageNo);
            }
        });
        submitBatchText = (TextView) findViewById(R.id.submitBatchText);
        submitBatchText.setOnClickListener(new MypartsLibraryOnClickListener());
        batchNumText = (TextView) findViewById(R.id.batchNumText);
        numFormatStr = getResources().getString(R.string.my_parts_library_select_num_str);
        footSonLayout = (RelativeLayout) findViewById(R.id.footSonLayout);
        // Shows the footer text with both counts still at 0 before any data arrives.
        setNumShow();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change to the text restarts at page 1 with the new search key, so the
                // response replaces the list rather than adding to it.
                pageNo = 1;
                initData(pageNo);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        partsLibraryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isBatch==false){
                            Intent intent = new Intent(MyPartsLibraryActivity.this, ProductDetailActivity.class);
                            // Subtracts one for the header row: tapping the first product gives
                            // position 1, which is adapter item 0.
                            intent.putExtra("goodsID", String.valueOf(myPartsLibraryAdapter.getItem(position - 1).getProductId()));
                            startActivity(intent);
                        }
                    }
        });
    }

    /**
     * pageNu is final so the callback can pass the page that was requested to updateData, whatever
     * pageNo holds when the response arrives.
     */
    private void initData(final int pageNu) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("pageNumber", String.valueOf(pageNu));
        String searchKey = searchEdit.getText().toString();
        // The key is left out entirely when the box is empty, so the server gets no searchKey
        // rather than an empty one.
        if (!TextUtils.isEmpty(searchKey)) {
            params.put("searchKey", searchKey);
        }
        if (isBatch) {
            params.put("searchType", "bulkOrder");
        } else {
            params.put("searchType", "normal");
        }
        String url = "https://www.shop.example/api/products/cloudars/material/list.jhtml";
        RestRequest<PartsLibraryVO> request = new RestRequest.Builder<PartsLibraryVO>()
                .url(url)
                .method(2)
                .clazz(PartsLibraryVO.class)
                .flag(TAG)
                .params(params)
                .setContext(this)
                .build();
        request.request(new RestCallback<PartsLibraryVO>() {
            @Override
            public void onStart() {
                // Clears isFirst at once, so later searches and page loads leave the overlay
                // hidden and the empty-data view as it is.
                if (isFirst) {
                    isFirst = false;
                    loadingLayout.setVisibility(View.VISIBLE);
                    noDateLLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(PartsLibraryVO response) {
                if (response.isSuccess()) {
                    // Hides the overlay before applying the data; onFinish calls stopLoading
                    // again, which does nothing once the overlay is gone.
                    stopLoading();
                    updateData(pageNu, response.getData());

                } else {
                    Toast.makeText(MyPartsLibraryActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    // Both failure paths call onBottomComplete, just as updateData does, so the
                    // list is told the bottom load has ended whatever the outcome.
                    partsLibraryList.onBottomComplete();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(MyPartsLibraryActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                partsLibraryList.onBottomComplete();
            }

            @Override
            public void onFinish(Object... args) {
                stopLoading();
            }
        });
    }

    /**
     * Hides the loading overlay only if it is visible, so calling this several times per request
     * is harmless.
     */
    private void stopLoading() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Page 1 clears productList, and with it every selection, before adding the new entries; later
     * pages only append. A null product list adds nothing but still refreshes counts and paging.
     * For example, after page 2 loads, pageNo becomes 3, and getHasNext decides whether the list
     * keeps offering more.
     */
    private void updateData(final int pageNu, final PartsLibraryVO.PartsLibrary dataObj) {
        if (pageNu == 1) {
            productList.clear();
            // Whether the empty-data view is shown is decided only on page 1; an empty later page
            // leaves it unchanged.
            if (dataObj.getProductlist() == null || dataObj.getProductlist().size() == 0) {
                noDateLLayout.setVisibility(View.VISIBLE);
            } else {
                noDateLLayout.setVisibility(View.GONE);
            }
        }
        if (dataObj.getProductlist() != null) {
            productList.addAll(dataObj.getProductlist());
        }
        myPartsLibraryAdapter.notifyDataSetChanged();
        // Totals are rebuilt from the merged list because a page-1 reload may have dropped
        // selected entries.
        calculated();
        setNumShow();
        partsLibraryList.setHasMore(dataObj.getHasNext());
        partsLibraryList.onBottomComplete();
        pageNo = pageNu + 1;
    }

    /**
     * Counts selected entries and adds up their quantities: two selected products with quantities
     * 2 and 3 give typeNum 2 and totalNum 5.
     */
    private void calculated() {
        totalNum = 0;
        typeNum = 0;
        for (int i = 0; i < productList.size(); i++) {
            if (productList.get(i).isSelect()) {
                typeNum++;
                totalNum += productList.get(i).getNum();
            }
        }
    }

    private void setNumShow() {
        // The format string from resources receives typeNum first and totalNum second.
        batchNumText.setText(String.format(numFormatStr, typeNum, totalNum));
    }

    /**
     * The adapter reports a checkbox change with a position that indexes productList directly (no
     * header offset). The flag is stored on the product and both counts are rebuilt.
     */
    private MyPartsLibraryAdapter.MyPartsChangeListener myPartsChangeListener = new MyPartsLibraryAdapter.MyPartsChangeListener() {
        @Override
        public void myOnCheckedChanged(CompoundButton buttonView, boolean isChecked, int position) {
            productList.get(position).setIsSelect(isChecked);
            calculated();
            setNumShow();
        }
    };
    private MyPartsLibraryAdapter.MyPartsClickListener myPartsClickListener = new MyPartsLibraryAdapter.MyPartsClickListener() {
        @Override
        public void myOnClick(int position, View view) {
            final int id = view.getId();
            switch (id) {
                case R.id.addLayout:
                    // Adding 1 to a selected product also adds 1 to totalNum directly instead of
                    // rerunning calculated; typeNum does not change.
                    productList.get(position).setNum(productList.get(position).getNum() + 1);
                    myPartsLibraryAdapter.notifyDataSetChanged();
                    if (productList.get(position).isSelect()) {
                        totalNum++;
                        setNumShow();
                    }
                    break;
                case R.id.minusLayout:
                    // The quantity never drops below 1: at quantity 1 a toast is shown and neither
                    // the product nor totalNum changes.
                    if (productList.get(position).getNum() > 1) {
                        productList.get(position).setNum(productList.get(position).getNum() - 1);
                        myPartsLibraryAdapter.notifyDataSetChanged();
                        if (productList.get(position).isSelect()) {
                            totalNum--;
                            setNumShow();
                        }
                    } else {
                        Toast.makeText(MyPartsLibraryActivity.this, "不能再小了", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Selected products are numbered consecutively, skipping unselected ones: if positions 0 and 3
     * are ticked, they are sent as items_0_ and items_1_. itemCount comes from typeNum as last set
     * by calculated.
     */
    private void submitData() {
        Map<String, Object> params = new HashMap<>();
        params.put("garageUserId", userId);
        params.put("itemCount", String.valueOf(typeNum));
        int arrayNum = 0;
        PartsLibraryVO.Product product;
        for (int i = 0; i < productList.size(); i++) {
            product = productList.get(i);
            if (product.isSelect()) {
                params.put("items_" + arrayNum + "_productId", String.valueOf(product.getProductId()));
                params.put("items_" + arrayNum + "_quantity", String.valueOf(product.getNum()));
                arrayNum++;
            }
        }
        String url = "https://www.shop.example/api/bulkOrder/createFromMaterial.jhtml";
        RestRequest<MyPartBatchSuccessVO> request = new RestRequest.Builder<MyPartBatchSuccessVO>()
                .url(url)
                .method(2)
                .clazz(MyPartBatchSuccessVO.class)
                .flag(TAG)
                .params(params)
                .setContext(this)
                .build();
        request.request(new RestCallback<MyPartBatchSuccessVO>() {
            @Override
            public void onStart() {
                // The progress dialog is modal for the whole request and closed in onFinish only
                // if still showing.
                dialog.show();
            }

            @Override
            public void onSuccess(MyPartBatchSuccessVO response) {
                if (response.isSuccess()) {
                    // The number returned in the response is shown in the success message as the
                    // count of batch orders created.
                    noticeSuccess(String.valueOf(response.getData().getNum()));
                } else {
                    Toast.makeText(MyPartsLibraryActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(MyPartsLibraryActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * One listener class serves both the mode switch and the submit button, choosing by view id.
     */
    class MypartsLibraryOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            switch (id) {
                case R.id.switchText:
                    // Switching mode shows the submit footer only in batch mode, sets isFirst so
                    // the overlay appears again, reloads page 1 with the new searchType, and tells
                    // the adapter which mode it is now in.
                    isBatch = !isBatch;
                    if (isBatch) {
                        switchText.setText("普通模式");
                        footSonLayout.setVisibility(View.VISIBLE);
                    } else {
                        switchText.setText("批采模式");
                        footSonLayout.setVisibility(View.GONE);
                    }
                    isFirst = true;
                    pageNo = 1;
                    initData(pageNo);
                    myPartsLibraryAdapter.setIsBatch(isBatch);
                    break;
                case R.id.submitBatchText:
                    // Submitting needs at least one selected product; otherwise only a toast is
                    // shown.
                    if (typeNum > 0) {
                        submitData();
                    } else {
                        Toast.makeText(MyPartsLibraryActivity.this, "请选择至少一个商品", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * "Go to my batch orders" opens BatchListActivity and finishes this screen; "Stay on this
     * page" only closes the dialog, keeping the list and its selections.
     */
    private void noticeSuccess(String mess) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("已成功创建" + mess + "个批采单，您可以去个人中心-我的批采提交批采单或留在当前页继续批采");

        builder.setPositiveButton("去我的批采",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MyPartsLibraryActivity.this, BatchListActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                });

        builder.setNegativeButton("留在当前页", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
