/*
 * Shows a two-level brand picker and hands the user's choice back to the caller as an activity
 * result. onCreate inflates the layout, binds the views and wires the list, side bar and confirm
 * text, then asks the server for brand groups, which are appended to the data list the adapter was
 * built with. A brand's series are fetched the first time it is expanded and cached on that brand.
 * Click handlers clear every mark before setting a new one, and tapping subText scans the tree for
 * a mark and finishes with matching extras, or shows a toast.
 */
package net.velrotia.xmall.ui.supplier;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.callback.RecycleViewCallMoreBack;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.view.LetterSideBar;
import net.velrotia.xmall.vo.SupplierCatalogBrandNewChildVO;
import net.velrotia.xmall.vo.SupplierCatalogBrandNewVO;

public class SupplierCatalogBrandActivity extends BaseActivity {

    private static final String TAG = SupplierCatalogBrandActivity.class.getSimpleName();
    /**
     * Brand groups in display order; each group holds a brand list, and each brand may hold a
     * lazily loaded child list of series groups. Positions passed to the adapter callback index
     * straight into this list.
     */
    private List<SupplierCatalogBrandNewVO.DataBean> data = new ArrayList<>();
    /**
     * One progress dialog shared by the brand-list request and every series request.
     */
    private ProgressDialog dialog;
    private SupplierCatelogBrandExpandAdapter vehicleAdapter;
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.titleText)
    TextView titleText;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.expandableListView)
    ExpandableListView expandableListView;
    @Bind(R.id.letterView)
    LetterSideBar letterView;
    @Bind(R.id.allBrandCarLayout)
    FrameLayout allBrandCarLayout;
    @Bind(R.id.subText)
    TextView subText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_catalog_brand);
        initBackBtn();

        // setContentView must run before bind so the annotated ids exist in the view tree, and
        // bind must come before initUI, which dereferences those fields.
        ButterKnife.bind(this);
        initUI();
        // initData uses vehicleAdapter and dialog, so it must follow initUI.
        initData();
    }

    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中..");
        // A null indicator hides the default expand arrow on group rows.
        expandableListView.setGroupIndicator(null);
        // type 0 selects a brand, type 1 toggles a brand's series list, and type 2 selects a
        // series. For type 2, factoryPosition indexes the brand's child list and seriesPosition
        // indexes that child's vehicle series.
        vehicleAdapter = new SupplierCatelogBrandExpandAdapter(SupplierCatalogBrandActivity.this, data, new RecycleViewCallMoreBack() {
            @Override
            public void onitemclick(int brandGroupPosition, int brandPosition, int type, int factoryPosition, int seriesPosition) {
                if (type == 0) {//点击品牌
                    // Clears the select flag on every brand and on every already loaded series, so
                    // after this branch only the tapped brand is marked; brands whose series were
                    // never fetched have a null child list and are skipped.
                    for (int i = 0; i < data.size(); i++) {
                        for (int j = 0; j < data.get(i).getBrandList().size(); j++) {
                            data.get(i).getBrandList().get(j).setSelect(false);
                            if (data.get(i).getBrandList().get(j).getChildList() != null) {//二级
                                for (int k = 0; k < data.get(i).getBrandList().get(j).getChildList().size(); k++) {
                                    for (int l = 0; l < data.get(i).getBrandList().get(j).getChildList().get(k).getVehicleSeriesList().size(); l++) {
                                        data.get(i).getBrandList().get(j).getChildList().get(k).getVehicleSeriesList().get(l).setSelect(false);
                                    }
                                }

                            }
                        }
                    }
                    data.get(brandGroupPosition).getBrandList().get(brandPosition).setSelect(true);
                    vehicleAdapter.notifyDataSetChanged();
                } else if (type == 1) {//点击品牌名称车系的缩放
                    // The expand flag is flipped first; with series already cached only a redraw
                    // is needed, otherwise getChildData loads them and redraws on success, and a
                    // failed load leaves the list null so the next toggle tries again.
                    data.get(brandGroupPosition).getBrandList().get(brandPosition).setExpand(!data.get(brandGroupPosition).getBrandList().get(brandPosition).isExpand());
                    if (data.get(brandGroupPosition).getBrandList().get(brandPosition).getChildList() != null) {
                        vehicleAdapter.notifyDataSetChanged();
                    } else {
                        getChildData(data.get(brandGroupPosition).getBrandList().get(brandPosition));
                    }


                } else if (type == 2) {//点击车系
                    // Series taps are ignored while the brand's child list is still null.
                    if (data.get(brandGroupPosition).getBrandList().get(brandPosition).getChildList() != null) {//二级
                        for (int i = 0; i < data.size(); i++) {
                            for (int j = 0; j < data.get(i).getBrandList().size(); j++) {
                                data.get(i).getBrandList().get(j).setSelect(false);
                                if (data.get(i).getBrandList().get(j).getChildList() != null) {//二级
                                    for (int k = 0; k < data.get(i).getBrandList().get(j).getChildList().size(); k++) {
                                        for (int l = 0; l < data.get(i).getBrandList().get(j).getChildList().get(k).getVehicleSeriesList().size(); l++) {
                                            data.get(i).getBrandList().get(j).getChildList().get(k).getVehicleSeriesList().get(l).setSelect(false);
                                        }
                                    }

                                }
                            }
                        }
                        // Example: brandGroupPosition 0, brandPosition 2, factoryPosition 1,
                        // seriesPosition 3 marks
                        // data[0].brandList[2].childList[1].vehicleSeriesList[3] after every other
                        // mark was cleared above.
                        data.get(brandGroupPosition).getBrandList().get(brandPosition).getChildList().get(factoryPosition).getVehicleSeriesList().get(seriesPosition).setSelect(true);
                        vehicleAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        expandableListView.setAdapter(vehicleAdapter);
        letterView = (LetterSideBar) findViewById(R.id.letterView);
        letterView.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(final String s) {
                if (vehicleAdapter != null) {
                    // The group name is compared with the touched letter, and the first equal
                    // group is scrolled to; with no match the list stays where it is.
                    int count = vehicleAdapter.getGroupCount();
                    for (int i = 0; i < count; i++) {
                        if (vehicleAdapter.getGroup(i).getName().equals(s)) {
                            expandableListView.setSelectedGroup(i);
                            break;
                        }
                    }
                }
            }
        });

        subText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks groups, then brands, then each brand's loaded series in order and finishes
                // on the first mark found; a marked brand is checked before its own series, so it
                // returns brand extras only.
                for (int i = 0; i < data.size(); i++) {
                    for (int j = 0; j < data.get(i).getBrandList().size(); j++) {
                        if (data.get(i).getBrandList().get(j).isSelect()) {
                            // A brand result carries only brandName and brandCode.
                            Intent intent = new Intent();
                            intent.putExtra("brandName", data.get(i).getBrandList().get(j).getBrandName());
                            intent.putExtra("brandCode", data.get(i).getBrandList().get(j).getBrandCode());
                            SupplierCatalogBrandActivity.this.setResult(Activity.RESULT_OK, intent);
                            SupplierCatalogBrandActivity.this.finish();
                            return;
                        }
                        if (data.get(i).getBrandList().get(j).getChildList() != null) {//二级
                            for (int k = 0; k < data.get(i).getBrandList().get(j).getChildList().size(); k++) {
                                for (int l = 0; l < data.get(i).getBrandList().get(j).getChildList().get(k).getVehicleSeriesList().size(); l++) {
                                    if (data.get(i).getBrandList().get(j).getChildList().get(k).getVehicleSeriesList().get(l).isSelect()) {
                                        // A series result carries the parent brand's name and code
                                        // plus the series name and id under makeName and makeId.
                                        Intent intent = new Intent();
                                        intent.putExtra("brandName", data.get(i).getBrandList().get(j).getBrandName());
                                        intent.putExtra("brandCode", data.get(i).getBrandList().get(j).getBrandCode());
                                        intent.putExtra("makeName", data.get(i).getBrandList().get(j).getChildList().get(k).getVehicleSeriesList().get(l).getName());
                                        intent.putExtra("makeId", data.get(i).getBrandList().get(j).getChildList().get(k).getVehicleSeriesList().get(l).getId());
                                        SupplierCatalogBrandActivity.this.setResult(Activity.RESULT_OK, intent);
                                        SupplierCatalogBrandActivity.this.finish();
                                        return;
                                    }
                                }

                            }
                        }
                    }
                }
                // Reached only when no brand and no loaded series is marked, and the activity
                // stays open.
                Toast.makeText(SupplierCatalogBrandActivity.this, "请选择一项品牌或车型", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the series groups for one brand by its brand code and stores them on that same
     * MakeListBean, so later toggles and series clicks find them cached without another request.
     */
    private void getChildData(final SupplierCatalogBrandNewVO.DataBean.MakeListBean makeListBean) {
        RestRequest.Builder<SupplierCatalogBrandNewChildVO> builder = new RestRequest.Builder<>();
        RestRequest<SupplierCatalogBrandNewChildVO> request = builder.clazz(SupplierCatalogBrandNewChildVO.class)
                .url("https://www.parts-mall.example/api/vehicle/factory/vehicleSeriesList.jhtml?brandCode=" + makeListBean.getBrandCode())
                .method(1)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<SupplierCatalogBrandNewChildVO>() {
            @Override
            public void onStart() {
                // The dialog is shared with the brand-list request, so a series load and the
                // initial load show the same spinner.
                dialog.show();
            }

            @Override
            public void onSuccess(SupplierCatalogBrandNewChildVO supplierCatalogBrandNewChildVO) {
                // When the success flag is unset the server's message is shown and the child list
                // stays null.
                if (supplierCatalogBrandNewChildVO.isSuccess()) {
                    makeListBean.setChildList(supplierCatalogBrandNewChildVO.getData());
                    vehicleAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(SupplierCatalogBrandActivity.this, supplierCatalogBrandNewChildVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(SupplierCatalogBrandActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
                // The dialog is shared, so it is dismissed only if still showing; onFinish runs
                // for both success and failure paths here.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks only for page 1 of brand groups; this activity requests no further pages.
     */
    private void initData() {
        RestRequest.Builder<SupplierCatalogBrandNewVO> builder = new RestRequest.Builder<>();
        RestRequest<SupplierCatalogBrandNewVO> request = builder.clazz(SupplierCatalogBrandNewVO.class)
                .url("https://www.parts-mall.example/api/vehicle/factory/list.jhtml?pageNo=1")
                .method(1)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<SupplierCatalogBrandNewVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(SupplierCatalogBrandNewVO supplierCatalogBrandNewVO) {
                if (supplierCatalogBrandNewVO.isSuccess()) {
                    // Appends rather than replaces, and the group count is read after the append
                    // so every newly added group is expanded.
                    data.addAll(supplierCatalogBrandNewVO.getData());
                    int count = vehicleAdapter.getGroupCount();
                    for (int i = 0; i < count; i++) {
                        expandableListView.expandGroup(i);
                    }
                    // Returning true consumes every group-header click, so groups stay expanded
                    // and cannot be collapsed by tapping them.
                    expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                            return true;
                        }
                    });
                    // Redraws with the appended groups and their expanded state.
                    vehicleAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(SupplierCatalogBrandActivity.this, supplierCatalogBrandNewVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A network or parsing failure leaves data unchanged, so the list stays empty
                // until the activity is reopened.
                Toast.makeText(SupplierCatalogBrandActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
