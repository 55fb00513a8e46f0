/*
 * Lists supplier shops for the garage user in a pull-to-refresh, load-more list, filtered by a
 * search text and by a brand and optional model picked in SupplierCatalogBrandActivity. Refresh,
 * load-more, each text change and a returned brand choice all reset or move pageNum and call
 * initData, which posts the current filters. updateData then replaces the rows on page 1 or
 * appends them on later pages. Tapping a row's control toggles that shop as the default enquiry
 * supplier for the chosen brand through setDefaultSupplier, and a successful toggle refreshes the
 * list from page 1. isFirst keeps the full-screen loading view up until the first successful load.
 */
package net.velrotia.xmall.ui.supplier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.SupplierCatalogAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.SupplierCatalogVO;

public class SupplierCatalogActivity extends BaseActivity {
    private static final String TAG = SupplierCatalogActivity.class.getSimpleName();
    @Bind(R.id.recyclerview)
    XRecyclerView recyclerView;
    @Bind(R.id.et_search)
    EditText etSearch;
    /**
     * This page is sent as pageNo. Refresh, search and brand changes set it to 1, and load-more
     * increments it before the request.
     */
    private int pageNum = 1;
    /**
     * This stays true until a page loads successfully. While it is true, each request hides the
     * list behind the loading layout.
     */
    private boolean isFirst = true;
    private SupplierCatalogAdapter supplierCatalogAdapter;
    private List<SupplierCatalogVO.DataBean.ShopListBean> data = new ArrayList<>();
    @Bind(R.id.ac_finance_tv_loading)
    TextView acFinanceTvLoading;
    @Bind(R.id.ac_finance_pb_loading)
    ProgressBar acFinancePbLoading;
    @Bind(R.id.acLoding)
    RelativeLayout loadingLayout;
    /**
     * An empty string means no search filter. The key is sent on every request, even when it is
     * empty.
     */
    private String searchKey = "";
    private ProgressDialog dialog;
    private Long userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_catalog);
        initBackBtn();
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中..");
        // A missing stored id falls back to 0.
        userid = PreferenceUtil.getInstance(this).get().getLong("userId", 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(9);
        recyclerView.setLoadingMoreProgressStyle(9);
        supplierCatalogAdapter = new SupplierCatalogAdapter(this, data, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag carries the row index into data.
                int postion = (Integer) v.getTag();
                SupplierCatalogVO.DataBean.ShopListBean shopListBean = data.get(postion);
                // With no value for the flag, the tap does nothing.
                if (shopListBean.getMajorEnquirySup() == null) {
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("facNo", brandCode);
                params.put("supplierId", shopListBean.getSupplierId());

                // The flag works as a toggle: a shop that is already the default is cancelled
                // (isAdd false), and any other shop is added. The model pair is included only when
                // both a non-zero id and a non-empty name were picked.
                if (shopListBean.getMajorEnquirySup()) {
                    params.put("facName", brandName);//品牌名称
                    if (makeId != 0 && !TextUtils.isEmpty(makeName)) {
                        params.put("modelNo", makeId);
                        params.put("modelName", makeName);
                    }
                    setDefaultSupplier(false, params);
                } else {
                    params.put("facName", brandName);//品牌名称
                    if (makeId != 0 && !TextUtils.isEmpty(makeName)) {
                        params.put("modelNo", makeId);
                        params.put("modelName", makeName);
                    }
                    setDefaultSupplier(true, params);
                }
            }
        });
        recyclerView.setAdapter(supplierCatalogAdapter);
        //下拉刷新监听
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-down restarts at page 1, so updateData clears the old rows.
                pageNum = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                // The page advances before the request, so updateData sees pageNum above 1 and
                // appends.
                pageNum++;
                initData();
            }
        });
        // This is called after the listener is attached, so the first load runs through onRefresh
        // with page 1.
        recyclerView.refresh();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each text change restarts at page 1 with the new key, which sends one request
                // per edit.
                pageNum = 1;
                searchKey = editable.toString();
                initData();
            }
        });
        tvBrandSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SupplierCatalogActivity.this, SupplierCatalogBrandActivity.class);
                // onActivityResult matches request code 100 to read the picked brand and model.
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * 添加/取消设置默认供应商
     *
     * @param isAdd  true表设置为默认  false为取消默认
     * @param params 格式：{"facNo":"Toyota","facName":"丰田","modelName":"A6","modelNo":101970,"supplierId":1000016}
     */
    private void setDefaultSupplier(boolean isAdd, Map<String, Object> params) {
        String url;
        // The same params go to both endpoints; only the URL chooses between setting and
        // cancelling the default.
        if (isAdd) {
            url = "https://www.autoparts-mall.example/api/members/enquiry/specifySupplier/add.jhtml";//添加
        } else {
            url = "https://www.autoparts-mall.example/api/members/enquiry/specifySupplier/cancel.jhtml";// 取消
        }
        RestRequest<BaseVO> restRequest = new RestRequest.Builder<BaseVO>()
                .clazz(BaseVO.class)
                .url(url)
                .method(3)
                .flag(TAG)
                .paramJSON(params)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO body) {
                if (body.isSuccess()) {
                    // Refreshing reloads page 1, so the row's new default state comes from the
                    // server.
                    recyclerView.refresh();
                } else {
                    Toast.makeText(SupplierCatalogActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(SupplierCatalogActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... result) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Brand and model picked in SupplierCatalogBrandActivity. They are null and 0 until a choice
     * comes back, and they are used both as list filters and in the default-supplier params.
     */
    private String brandName;
    private String brandCode;
    private String makeName;
    private int makeId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed pick from request 100 that carries data updates the filter. A cancelled
        // pick keeps the current one.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            brandName = data.getStringExtra("brandName");
            brandCode = data.getStringExtra("brandCode");
            makeName = data.getStringExtra("makeName");
            makeId = data.getIntExtra("makeId", 0);
            // The label shows the model when one was picked and falls back to the brand name
            // otherwise. Example: makeId 0 shows the brand name even if a model name came back.
            if (makeId == 0 || TextUtils.isEmpty(makeName)) {
                tvBrandSelect.setText(brandName);
            } else {
                tvBrandSelect.setText(makeName);
            }
            tvBrandSelect.setTextColor(getResources().getColor(R.color.colorPrimary));
            // Reloads from page 1 with the new brand and model filters.
            recyclerView.refresh();
        }
    }

    private void initData() {
        Map<String, Object> params = new HashMap<>();
        params.put("garageUserId", String.valueOf(userid));
        params.put("searchKey", searchKey);
        params.put("pageNo", pageNum);
        // Brand and model filters are added only when set, so without a pick the server gets only
        // the user, the key and the page.
        if (!TextUtils.isEmpty(brandCode)) {
            params.put("brandCode", brandCode);
        }
        if (makeId != 0) {
            params.put("modelId", makeId);
        }
        Logger.i(params.toString());
        RestRequest<SupplierCatalogVO> restRequest = new RestRequest.Builder<SupplierCatalogVO>()
                .clazz(SupplierCatalogVO.class)
                .url("https://www.autoparts-mall.example/api/member/supplierShops/menus.jhtml")
                .paramJSON(params)
                .method(3)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<SupplierCatalogVO>() {
            @Override
            public void onStart() {
                if (isFirst) {
                    recyclerView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                // The empty label is cleared on every request. updateData shows it again if page 1
                // comes back empty.
                tvEmpty.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(SupplierCatalogVO result) {
                if (result.isSuccess()) {
                    isFirst = false;
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    // The list is made visible before updateData, which may hide it again for an
                    // empty first page.
                    recyclerView.setVisibility(View.VISIBLE);
                    updateData(result.getData());
                } else {
                    Toast.makeText(SupplierCatalogActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(SupplierCatalogActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... result) {
                // Both completions run on every outcome, so the refresh and load-more indicators
                // stop even after a failure.
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                // If isFirst is still true here, the first load did not succeed. The loading
                // layout is removed anyway so it does not stay on screen.
                if (isFirst) {
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.titleText)
    TextView titleText;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.tv_brand_select)
    TextView tvBrandSelect;

    /**
     * Page 1 replaces the rows and later pages append. Example: page 1 with 0 shops clears data,
     * shows tvEmpty and hides the list. Page 2 with 10 shops and hasNext true appends them and
     * keeps load-more enabled.
     */
    private void updateData(SupplierCatalogVO.DataBean dataBean) {
        if (pageNum == 1) {
            data.clear();
            if (dataBean != null) {
                if (dataBean.getShopList().size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }
        // Null data leaves the rows as they are (already cleared on page 1) and does not change
        // the load-more setting.
        if (dataBean == null) {
            supplierCatalogAdapter.notifyDataSetChanged();
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
            return;
        }
        data.addAll(dataBean.getShopList());
        supplierCatalogAdapter.notifyDataSetChanged();
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        // hasNext false stops further load-more. A later refresh that returns hasNext true turns
        // it back on.
        if (!dataBean.isIsHasNext()) {
            recyclerView.setLoadingMoreEnabled(false);
        } else {
            recyclerView.setLoadingMoreEnabled(true);
        }
    }
}
