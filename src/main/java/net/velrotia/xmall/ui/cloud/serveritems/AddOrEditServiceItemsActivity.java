/*
 * Creates or edits a service item. The user enters a name, picks one of the system categories and
 * enters a cost, and commit sends these to the server. onCreate loads the system and user category
 * lists from ServiceItemHandler and, in edit mode, fills the form from the item passed in the
 * intent. commit runs validateInput and then buildParamsMap, and it only sends the request if both
 * pass. On success it returns the name, category and price to the caller and closes.
 */
package net.velrotia.xmall.ui.cloud.serveritems;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestRequest;
import net.velrotia.http.vo.BaseVO;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.cloud.customermanager.DefaultRestCallback;
import net.velrotia.xmall.view.XcrDialog;
import net.velrotia.xmall.vo.ServiceItemVO;

public class AddOrEditServiceItemsActivity extends BaseNetActivity {

    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.et_item_name)
    EditText etItemName;
    @Bind(R.id.tv_category)
    TextView tvCategory;
    @Bind(R.id.tv_cost)
    EditText etCost;
    @Bind(R.id.btn_commit)
    Button btnCommit;

    /**
     * System categories and their names are kept in the same order, so dialog position i maps to
     * sysItems.get(i).
     */
    ArrayList<ServiceItemVO.DataBean> sysItems;
    /**
     * The user's existing categories with their items, used only for the duplicate-name check when
     * adding.
     */
    ArrayList<ServiceItemVO.DataBean> userItems;
    List<String> categoryList;

    private boolean isEditMode;
    /**
     * The item being edited; it is only set in edit mode.
     */
    ServiceItemVO.DataBean.ItemsBean item;
    XcrDialog dialog;
    /**
     * Set when a category is picked in the dialog; 0 means no category was picked on this screen.
     */
    private int categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_service_items);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        isEditMode = intent.getBooleanExtra("edit", false);
        title.setText(isEditMode ? "编辑项目" : "新增项目");

        sysItems = ServiceItemHandler.getInstance().getSysItemList();

        categoryList = new ArrayList<>();
        for (int i = 0; i < sysItems.size(); i++) {
            categoryList.add(sysItems.get(i).getName());
        }

        userItems = ServiceItemHandler.getInstance().getUserItemList();

        if (isEditMode) {
            item = (ServiceItemVO.DataBean.ItemsBean) getIntent().getSerializableExtra("item");
            etItemName.setText(item.getName());
            tvCategory.setText(item.getCategoryName());
            // The price is shown through string concatenation, so it appears in the number's
            // default text form.
            etCost.setText(item.getMyPrice() + "");
        }
    }

    @OnClick({R.id.backBtn, R.id.tv_category, R.id.btn_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.tv_category:
                showListDialog();
                break;
            case R.id.btn_commit:
                commit();
                break;
        }
    }

    private void showListDialog() {
        // The dialog is built once and reused, so its rows are the categoryList entries at first
        // open.
        if (dialog == null) {
            dialog = new SelectCategoryDialog(this, categoryList, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    tvCategory.setText(categoryList.get(i));
                    AddOrEditServiceItemsActivity.this.categoryId = sysItems.get(i).getId();
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    private void commit() {
        if (!validateInput()) return;
        final Map<String, Object> params = buildParamsMap();
        // A null map means the price did not parse, and the error toast has already been shown.
        if (params == null) return;

        Log.i("jlf", getClass().getSimpleName() + " url:https://api.parts.example/api/member/serviceItem.jhtml");
        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>().clazz(BaseVO.class)
                .url("https://api.parts.example/api/member/serviceItem.jhtml")
                .params(params)
                .setContext(this)
                .method(2).build();
        request.request(new DefaultRestCallback<BaseVO>() {
            @Override
            public void onSuccess(BaseVO baseVO) {
                if (baseVO.isSuccess()) {
                    showToast("保存成功");
                    Intent intent1 = new Intent();
                    // The result carries the name and category id that were sent, plus the
                    // displayed category name and the price parsed again from the field.
                    intent1.putExtra("name", (String) (params.get("name")));
                    intent1.putExtra("categoryId", (Integer) (params.get("categoryId")));
                    intent1.putExtra("categoryName", tvCategory.getText().toString());
                    Double price = Double.valueOf(etCost.getText().toString());
                    intent1.putExtra("price", price);
                    setResult(RESULT_OK, intent1);
                    finish();
                } else {
                    showToast(baseVO.getMsg());
                }
            }
        });

    }

    private Map<String, Object> buildParamsMap() {
        Map<String, Object> params = new HashMap<>();

        // Edits keep the item's id and its existing order; new items are sent with order 0.
        if (isEditMode) {
            params.put("id", item.getId());
            params.put("order", item.getOrder());
        } else {
            params.put("order", 0);
        }

        // A category picked in the dialog takes precedence. Otherwise the edited item's own
        // category id is used.
        if (categoryId > 0) {
            params.put("categoryId", categoryId);
        } else {
            params.put("categoryId", item.getCategoryId());
        }

        params.put("name", etItemName.getText().toString());
        params.put("serviceShopId", XmallApplication.xmallApplication.getServiceShopId());
        double price;
        try {
            // Text that is not a number, such as 12a, fails here. It shows a toast, and the null
            // return makes commit stop.
            price = Double.valueOf(etCost.getText().toString());
        } catch (Exception e) {
            Toast.makeText(this, "价格输入有误", Toast.LENGTH_SHORT).show();
            return null;
        }
        // BigDecimal.valueOf goes through the double's string form, so 12.5 is sent as 12.5 rather
        // than as its binary expansion.
        BigDecimal priceDecimal = BigDecimal.valueOf(price);
        params.put("price", priceDecimal);
        return params;

    }


    private boolean validateInput() {
        // Checks run in order and stop at the first failure: name, then category, then cost.
        if (etItemName.length() < 1) {
            etItemName.setError("项目名称不能为空");
            etItemName.requestFocus();
            return false;
        }
        if (tvCategory.length() < 1) {
            Toast.makeText(this, "请选择所属类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (etCost.length() < 1) {
            etCost.setError("工时费不能为空");
            etCost.requestFocus();
            return false;
        }

        // Duplicate names are only checked when adding; edits skip this check.
        if (!isEditMode) {
            String itemName = etItemName.getText().toString();
            String category = tvCategory.getText().toString();

            //同一category下 itemName不能一样
            for (int i = 0; i < userItems.size(); i++) {
                // Finds the user group whose name equals the chosen category text, then compares
                // item names exactly, case included.
                if (userItems.get(i).getName().equals(category)) {
                    List<ServiceItemVO.DataBean.ItemsBean> itemsList = userItems.get(i).getItems();
                    for (int j = 0; j < itemsList.size(); j++) {
                        if (itemsList.get(j).getName().equals(itemName)) {
                            new AlertDialog.Builder(this).setMessage("此分类下已存在该服务项目")
                                    .setPositiveButton("确定", null).setCancelable(true)
                                    .create().show();


                            return false;
                        }
                    }
                }
            }
        }

        return true;

    }

}
