/*
 * Lets the user change which quoted items are selected and how many of each, then submits the
 * edited list. onCreate turns the serialized item list from the intent into a parallel list of
 * editable values, plus a cloned snapshot of each. The adapter edits the live values and calls
 * back into updateTotalAmount, which recounts the selected types, the pieces and the price. commit
 * compares the live values against the snapshot by index and refuses an unchanged list or an empty
 * selection. Otherwise it posts the live values as JSON with the order id and the stored user id,
 * and finishes with RESULT_OK from the success dialog's callback.
 */
package net.velrotia.xmall.ui.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.vo.BaseVO;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.EditQuotationOrderAdapter;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.InquiryDetailQuotationVO;

/**
 * 编辑报价单
 */
public class EditQuotationOrderActivity extends BaseNetActivity implements EditQuotationOrderAdapter.UpdateTotalAmountCallback {
    @Bind(R.id.quotationListView)
    ListView listView;
    @Bind(R.id.tv_total_amount)
    TextView tvTotalAmount;
    @Bind(R.id.tv_total_items_count)
    TextView tvTotalItemsCount;
    @Bind(R.id.btn_update)
    TextView btnUpdate;
    /**
     * Items shown in the list; index i here matches index i in both value lists, which every loop
     * over these lists relies on.
     */
    List<InquiryDetailQuotationVO.QuotationItem> quotationItemList;
    EditQuotationOrderAdapter adapter;
    /**
     * Order id from the "orderId" extra, 0 when absent; sent as "id" on commit.
     */
    int id;
    /**
     * Live values handed to the adapter for editing; serialized as they stand for the request.
     */
    List<EditQuotationItemValue> editItemValueList = new ArrayList<>();
    /**
     * Clones taken at start-up and not handed to the adapter, so commit can tell whether anything
     * changed.
     */
    List<EditQuotationItemValue> editItemValueListCopy = new ArrayList<>();

    /**
     * Totals written by updateTotalAmount; commit reads typeCount, so it reflects the latest
     * recount.
     */
    double totalPrice = 0;
    int typeCount = 0;
    int itemCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_quotation_order);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        id = intent.getIntExtra("orderId", 0);

        // A missing list stops setup before initView, so neither the adapter nor the totals are
        // set up.
        quotationItemList = (List<InquiryDetailQuotationVO.QuotationItem>) getIntent().getSerializableExtra("itemList");
        if(quotationItemList == null){
            showToast("itemList is null");
            return;
        }
        // Copies only id, selected flag and quantity; prices stay on the original items and are
        // read from there when totals are computed.
        for(int i = 0; i< quotationItemList.size(); i++){
            EditQuotationItemValue v = new EditQuotationItemValue();
            v.setId(quotationItemList.get(i).getId());
            v.setSelected(quotationItemList.get(i).isSelected());
            v.setQuantity(quotationItemList.get(i).getQuantity());
            editItemValueList.add(v);
            // The snapshot must be a separate object, otherwise edits to v would also show in the
            // copy and commit would never see a change.
            editItemValueListCopy.add((EditQuotationItemValue) v.clone());
        }
        initView();
        // Shows the starting totals before any edit.
        updateTotalAmount();
    }

    void initView(){
        adapter = new EditQuotationOrderAdapter(this, quotationItemList, editItemValueList);
        listView.setAdapter(adapter);
        // The adapter reaches updateTotalAmount through this callback after edits.
        adapter.setUpdateCallback(this);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    @Override
    public void updateTotalAmount(){
        totalPrice = 0;
        typeCount = 0;
        itemCount = 0;
        for(int i = 0; i<quotationItemList.size(); i++){
            InquiryDetailQuotationVO.QuotationItem item = quotationItemList.get(i);
            EditQuotationItemValue v = editItemValueList.get(i);
            if(v.isSelected()){
                typeCount++;
                itemCount += v.getQuantity();
                totalPrice += item.getQuotationPrice() * v.getQuantity();
            }
        }
        // %,.2f groups thousands and keeps two decimals, so 1234.5 shows as ¥1,234.50.
        tvTotalAmount.setText(String.format("¥%,.2f",totalPrice));
        tvTotalItemsCount.setText(String.format("%d项%d个配件",typeCount, itemCount));
    }

    private void commit(){
        //检测是否有数据改动
        boolean noChanged = true;
        // Stops at the first index whose selection or quantity differs from its snapshot; id is
        // not compared.
        for(int i=0; i<editItemValueList.size(); i++){
            EditQuotationItemValue v1 = editItemValueList.get(i);
            EditQuotationItemValue v2 = editItemValueListCopy.get(i);

            if(v1.isSelected() != v2.isSelected() ||
                    v1.getQuantity() != v2.getQuantity()){
                noChanged = false;
                break;
            }
        }
        if(noChanged){
            showToast("未做任何修改");
            return;
        }
        //至少选中一项
        if(typeCount == 0){
            showToast("请至少选择一项");
            return;
        }
        //提交
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("garageUserId", PreferenceUtil.getInstance(this).getUserId());

        // Gson writes each value's id, selected and quantity fields by reflection, and unselected
        // items are included too.
        params.put("itemList", new Gson().toJson(editItemValueList));
        // Progress is shown in onStart and stopped in onFinish, whatever the outcome.
        request("https://www.parts.example/api/quotation/edit.jhtml", params, 2,
                BaseVO.class, new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        showProgress("提交中");
                    }

                    @Override
                    public void onSuccess(BaseVO vo) {
                        showDialogMessage("提示", vo.getMsg(), new Runnable() {
                            @Override
                            public void run() {
                               // Runs as the dialog's callback, so the caller receives RESULT_OK
                               // and this screen closes.
                               setResult(RESULT_OK);
                               finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Exception e) {
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        stopProgress();
                    }
                });
    }

    /**
     * Editable state of one quotation row; clone makes a shallow field copy, which fully separates
     * the objects because every field is a primitive.
     */
    public static class EditQuotationItemValue implements Cloneable{
        private int id;
        private boolean selected;
        private int quantity;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        /**
         * Since the class implements Cloneable, super.clone succeeds and the catch branch is not
         * reached in practice.
         */
        @Override
        public Object clone(){
            Object obj = null;
            try {
                obj = super.clone();
            } catch (CloneNotSupportedException e) {
                Log.e("jlf",e.getMessage());
             }
            return obj;
        }
    }
}
