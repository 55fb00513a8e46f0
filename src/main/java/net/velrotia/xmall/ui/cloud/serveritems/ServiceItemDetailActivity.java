/*
 * Shows one service item taken from the "item" intent extra and lets the user change its price
 * through a dialog, delete it after confirming, or open the add/edit screen to change it. Each
 * successful change, whether from a server reply or from the edit screen's result, sets isChanged
 * and stores it as this activity's result, so the caller learns whether it must reload. Delete and
 * full edit act only for items whose isXxadd() is false; the price dialog is offered for every
 * item.
 */
package net.velrotia.xmall.ui.cloud.serveritems;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.RestRequest;
import net.velrotia.http.vo.BaseVO;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.cloud.customermanager.DefaultRestCallback;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.vo.ServiceItemVO;

public class ServiceItemDetailActivity extends BaseNetActivity {
    private static final String TAG = "ServiceItemDetailActivity";

    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_category)
    TextView tvCategory;
    @Bind(R.id.tv_cost)
    TextView tvCost;
    @Bind(R.id.tv_from)
    TextView tvFrom;
    @Bind(R.id.layout_btn)
    LinearLayout layoutBtn;
    @Bind(R.id.btn_edit)
    Button btnEdit;
    @Bind(R.id.btn_delete)
    Button btnDelete;
    @Bind(R.id.btn_edit_price)
    ImageButton btnEditCost;

    /**
     * The item being shown; later steps change it in place, so the screen and later requests see
     * the updated name, category and price.
     */
    ServiceItemVO.DataBean.ItemsBean item;
    /**
     * 0 when item.isXxadd() is true, the same value as TYPE_SYSTEM; otherwise 1
     * (TYPE_USER_DEFINED). It hides the action buttons and gates the delete and edit clicks.
     */
    private int type;
    /**
     * Becomes true after any successful delete, price change or edit result, and is never reset.
     */
    private boolean isChanged;

    private static final int TYPE_SYSTEM = 0;
    private static final int TYPE_USER_DEFINED = 1;
    public static final int REQUEST_CODE_EDIT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_item_detail);
        ButterKnife.bind(this);
        title.setText("详情");
        // The caller must supply a serializable "item" extra, because the next line dereferences
        // it.
        item = (ServiceItemVO.DataBean.ItemsBean) getIntent().getSerializableExtra("item");
        type = item.isXxadd() ? 0 : 1;
        initialize();
    }

    private void initialize() {
        tvName.setText(item.getName());
        tvCategory.setText(item.getCategoryName());
        tvCost.setText(item.getMyPrice() + "");
        // Items of type 0 get no edit or delete buttons; the checks in onClick still guard against
        // those clicks.
        layoutBtn.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        tvFrom.setText(type == 0 ? "系统内置" : "自定义添加");
    }


    @OnClick({R.id.backBtn, R.id.btn_edit, R.id.btn_delete, R.id.btn_edit_price})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.btn_delete:
                // A delete is only offered for user-defined items, and the request is sent only
                // when the dialog's positive button is pressed.
                if (type == TYPE_USER_DEFINED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setMessage("确认删除该服务项目？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteItem();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .setCancelable(true);
                    builder.create().show();
                }

                break;
            case R.id.btn_edit_price:
                showEditPriceDialog();
                break;
            case R.id.btn_edit:
                // The item and an "edit" flag are passed on; the changed fields come back in
                // onActivityResult under REQUEST_CODE_EDIT.
                if (type == TYPE_USER_DEFINED) {
                    Intent intent = new Intent(ServiceItemDetailActivity.this, AddOrEditServiceItemsActivity.class);
                    intent.putExtra("edit", true);
                    intent.putExtra("item", item);
                    startActivityForResult(intent, REQUEST_CODE_EDIT);
                }
                break;
        }
    }

    /**
     * Stores isChanged with RESULT_OK. It is called right after each change, so the result is
     * already set however the user later leaves this screen.
     */
    public void setResultData() {
        Intent intent = new Intent();
        intent.putExtra("isChanged", isChanged);
        setResult(RESULT_OK, intent);
    }

    private void showEditPriceDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.dialog_service_item_price_entry, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("修改价格")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty field does nothing and the dialog still closes; validating and
                        // sending the text are left to modifyItemPrice.
                        EditText editText = (EditText) view.findViewById(R.id.edit_price);
                        if (editText.length() > 0) {
                            modifyItemPrice(editText.getText().toString());
                        }
                    }
                })
                .setNegativeButton("取消", null);
        builder.create().show();

    }

    private void deleteItem() {
        // The item id goes into the path through %d, and the params map is sent empty.
        String url = String.format("https://www.partsmall.example/api/member/serviceItem/%d/delete.jhtml", item.getId());
        Map<String, Object> params = new HashMap<>();
        RestRequest restRequest = new RestRequest.Builder<BaseVO>()
                .clazz(BaseVO.class)
                .url(url)
                .method(1)
                .setContext(this)
                .flag(TAG)
                .params(params)
                .build();
        restRequest.request(new DefaultRestCallback<BaseVO>() {
            @Override
            public void onSuccess(BaseVO result) {
                // On success the screen reports the change and closes, because the item no longer
                // exists; on failure the server's message is shown and the screen stays open.
                if (result.isSuccess()) {
                    isChanged = true;
                    showToast("删除成功！");
                    setResultData();
                    finish();
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }

    private void modifyItemPrice(final String text) {
        // at most two decimal places are allowed
        if (text.contains(".")) {
            // Splits on a literal dot. "12.345" gives a fraction part of three digits and is
            // rejected. "12." splits to just "12" and passes, and then parses as 12.0.
            String[] price = text.split("\\.");
            if (price.length > 1 && price[1] != null && price[1].length() > 2) {
                showToast("最多只可设置两位小数");
                return;
            }
        }
        final double price;
        try {
            // Text that passes the decimal check but is not a number, for example "1.2.3", fails
            // here and only a toast is shown.
            price = Double.valueOf(text);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "输入有误", Toast.LENGTH_SHORT).show();
            return;
        }
        BigDecimal priceNew = BigDecimal.valueOf(price);
        // The full item is sent again with only the price replaced, together with the shop id from
        // the application object.
        Map<String, Object> params = RequestUtil.buildParamsMap("id", item.getId(), "name", item.getName(),
                "categoryId", item.getCategoryId(), "serviceShopId", XmallApplication.xmallApplication.getServiceShopId(),
                "price", priceNew, "order", item.getOrder());
        RestRequest restRequest = new RestRequest.Builder<BaseVO>()
                .clazz(BaseVO.class)
                .url("https://www.partsmall.example/api/member/serviceItem.jhtml")
                .setContext(this)
                .method(2)
                .params(params)
                .build();

        restRequest.request(new DefaultRestCallback<BaseVO>() {

            @Override
            public void onSuccess(BaseVO result) {
                if (result.isSuccess()) {
                    isChanged = true;
                    setResultData();
                    showToast("修改成功！");
                    // The label is redrawn with two decimals, so an entry of 12.5 shows as
                    // "12.50".
                    tvCost.setText(String.format("%.2f", price));
                    item.setPrice(price);
                } else {
                    showToast("修改失败！");
                }
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies the returned name, price, category id and category name to the item. The price
        // and category id fall back to the current values when they are missing, and the fields
        // are then redrawn.
        if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            item.setName(data.getStringExtra("name"));
            item.setMyPrice(data.getDoubleExtra("price", item.getPrice()));
            item.setCategoryId(data.getIntExtra("categoryId", item.getCategoryId()));
            item.setCategoryName(data.getStringExtra("categoryName"));
            initialize();
            isChanged = true;
            setResultData();
        }
    }
}
