/*
 * Lets the user pick supplier shops for an inquiry and returns the picks to the calling screen.
 * initUI reads the vehicle make, model and insurance IDs from the Intent and binds an adapter to
 * the inquiryBrands list. A tap on a row flips that row's selection. initData posts the IDs to the
 * supplier search and appends the results through updateData. The confirm button joins the
 * selected IDs and names into comma-separated strings, sets RESULT_OK and finishes.
 */
package net.velrotia.xmall.ui.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.InquirySupplierListVO;

/**
 * Description：选择品牌店页面
 */
public class InquiryCreateSelectSuppliersActivity extends BaseActivity {

    private static final String TAG = InquiryCreateSelectSuppliersActivity.class.getSimpleName();

    /**
     * This list is shared with the adapter, and selection state is kept in each item's select
     * flag, not in the ListView.
     */
    private List<InquirySupplierListVO.InquiryBrand> inquiryBrands;
    private InquiryCreateSelectSuppliersAdapter inquiryBrandAdapter;
    private RelativeLayout loadingLayout;
    private TextView brandStoreBtn;
    private ListView inquiryBrandList;
    private String vehicleMakeId;
    private String vehicleModelId;
    private String inquiryType,insuranceIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_create_select_suppliers);
        initBackBtn();
        initUI();
        initData();
    }

    private void initUI(){
        vehicleMakeId = getIntent().getStringExtra("vehicleMakeId");
        vehicleModelId = getIntent().getStringExtra("vehicleModelId");
        insuranceIds = getIntent().getStringExtra("insuranceIds");
        brandStoreBtn = (TextView) findViewById(R.id.brandStoreBtn);
        loadingLayout = (RelativeLayout)findViewById(R.id.acLoding);
        inquiryBrandList = (ListView)findViewById(R.id.inquiryBrandList);
        inquiryBrands = new ArrayList<>();
        inquiryBrandAdapter = new InquiryCreateSelectSuppliersAdapter(this,inquiryBrands);
        inquiryBrandList.setAdapter(inquiryBrandAdapter);
        inquiryBrandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping toggles the flag, so a second tap deselects the row; the list is then
                // redrawn.
                inquiryBrands.get(position).setSelect(!inquiryBrands.get(position).isSelect());
                inquiryBrandAdapter.notifyDataSetChanged();
            }
        });
        brandStoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IDs and names are built side by side in list order: suppliers 5 and 9 named A
                // and B give "5,9" and "A,B". With nothing selected both stay empty, and RESULT_OK
                // is still returned.
                String selectedSupplierIds = "";
                String selectedSupplierNames = "";
                for (int i = 0; i < inquiryBrands.size(); i++) {
                    if (inquiryBrands.get(i).isSelect()){
                        selectedSupplierIds = selectedSupplierIds + inquiryBrands.get(i).getSupplierId()+",";
                        selectedSupplierNames = selectedSupplierNames + inquiryBrands.get(i).getSupplierName()+",";
                    }
                }
                if (!TextUtils.isEmpty(selectedSupplierIds)){
                    // This drops the trailing comma. It runs only when something was appended,
                    // because on an empty string substring(0, -1) would throw.
                    selectedSupplierIds = selectedSupplierIds.substring(0,selectedSupplierIds.length()-1);
                    selectedSupplierNames = selectedSupplierNames.substring(0,selectedSupplierNames.length()-1);
                }
                Intent intent = new Intent();
                intent.putExtra("selectedSupplierIds",selectedSupplierIds);
                intent.putExtra("selectedSupplierNames",selectedSupplierNames);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    private void initData(){
        String url = String.format("https://www.parts-mall.example/api/enquiry/supplier/search.jhtml");
        Map<String, Object> param = new HashMap<>();
        param.put("vehicleMakeId",vehicleMakeId);
        param.put("vehicleModelId",vehicleModelId);
        param.put("insuranceIds",insuranceIds);
        new RestRequest.Builder<InquirySupplierListVO>()
                .url(url)
                .method(3)
                .clazz(InquirySupplierListVO.class)
                .paramJSON(param)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<InquirySupplierListVO>() {

                    @Override
                    public void onStart() {
                        // The loading layout replaces the list while the request runs, and
                        // onFinish swaps them back whatever the outcome.
                        loadingLayout.setVisibility(View.VISIBLE);
                        inquiryBrandList.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(InquirySupplierListVO result) {
                        if (result.isSuccess()){
                            updateData(result.getData().getSupplierList());
                        }else {
                            Toast.makeText(InquiryCreateSelectSuppliersActivity.this,result.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(InquiryCreateSelectSuppliersActivity.this, ex.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... obj) {
                        loadingLayout.setVisibility(View.GONE);
                        inquiryBrandList.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 更新列表
     * @param data
     */
    private void updateData(List<InquirySupplierListVO.InquiryBrand> data){
        // addAll appends rather than replaces. initData runs once from onCreate, so the list
        // starts empty.
        inquiryBrands.addAll(data);
        inquiryBrandAdapter.notifyDataSetChanged();
    }

}
