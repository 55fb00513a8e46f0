/*
 * Builds a bulk-purchase order screen where the user collects product rows, sets a quantity and an
 * optional expected price for each, and sends them to the server as a draft or a final order.
 * Products come in through onActivityResult and through two event-bus handlers, and all of them go
 * through addProduct. addProduct inflates a row, stores its views in a BatchDetailCreateBean and
 * adds it to both addBatchLayout and batchDetailCreateBeanList. The running total parNum is shared
 * by every row listener and by submitData. submitData reads the quantity and price straight from
 * each row's views when the request is built.
 */
package net.velrotia.xmall.ui.batch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.BatchDetailCreateEvent;
import net.velrotia.xmall.otto.event.BatchDetailCreateVTwoEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.BatchCreateSuccessVO;
import net.velrotia.xmall.vo.BatchDetailCreateBean;
import net.velrotia.xmall.vo.BatchProductListVO;
import net.velrotia.xmall.vo.MerchandiselistVO;

/**
 * 批量订单创建详情
 */
public class BatchDetailCreateActivity extends BaseActivity {
    /**
     * Tag passed as the request flag, so the request can be identified by this activity's simple
     * class name.
     */
    private static final String TAG = BatchDetailCreateActivity.class.getSimpleName();
    private ImageButton backBtn;
    private TextView categoryNameText;
    private LinearLayout addLayout;
    private String typeName;
    private LinearLayout addBatchLayout;
    /**
     * One bean per product row, kept in the same order as the row views in addBatchLayout; the
     * delete buttons' 1-based tags index into this list.
     */
    private List<BatchDetailCreateBean> batchDetailCreateBeanList;
    private EditText createDescriptionText;
    private View layoutDialog;
    private TextView savePartText;
    private TextView submitPartText;
    private TextView totalNumText;
    private TextView minQuantityDescText;
    /**
     * Running sum of all row quantities, shown in totalNumText and compared with minQuantity on
     * final submit; every change to a row's quantity must adjust it by the same amount.
     */
    private int parNum;

    /**
     * Progress dialog that stays on screen while the create request runs.
     */
    private ProgressDialog dialog;
    /**
     * Format string from resources; each row's price text is built as String.format(price,
     * productPrice).
     */
    private String price;
    private String categoryIds;
    private String categoryType;
    private String garageId;
    private String userId;

    private int RESULT_CODE = 0;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private String type;
    /**
     * Lowest total quantity a final submit accepts; drafts are not checked against it.
     */
    private int minQuantity;
    private String frontCategoryIds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_detail_create);
        // The total starts at zero because no rows exist yet.
        parNum = 0;
        // Registers for the product-selection events handled below; onDestroy unregisters it.
        BusProvider.getInstance().register(this);
        initUI();

    }


    /**
     * 初始化UI
     */
    private void initUI() {
        typeName = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        categoryType = getIntent().getStringExtra("categoryType");
        categoryIds = getIntent().getStringExtra("categoryIds");
        frontCategoryIds = getIntent().getStringExtra("frontCategoryIds");
        // A missing extra gives 0, so the check minQuantity > parNum never blocks while the total
        // is zero or more.
        minQuantity = getIntent().getIntExtra("minQuantity", 0);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // Stored ids are longs turned into strings; a missing preference sends "0".
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));
        batchDetailCreateBeanList = new ArrayList<>();
        price = getResources().getString(R.string.price);
        categoryNameText = (TextView) findViewById(R.id.categoryNameText);
        categoryNameText.setText(typeName);
        addLayout = (LinearLayout) findViewById(R.id.addLayout);
        addLayout.setOnClickListener(new BatchDetailCreateOnClickListener());
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new BatchDetailCreateOnClickListener());
        createDescriptionText = (EditText) findViewById(R.id.createDescriptionText);

        minQuantityDescText = (TextView) findViewById(R.id.minQuantityDescText);
        // Shows the minimum quantity inside the resource text, e.g. minQuantity 10 fills the
        // placeholder with "10".
        minQuantityDescText.setText(String.format(getResources().getString(R.string.batch_create_num_total_low_str), String.valueOf(minQuantity)));

        savePartText = (TextView) findViewById(R.id.savePartText);
        submitPartText = (TextView) findViewById(R.id.submitPartText);
        savePartText.setOnClickListener(new BatchDetailCreateOnClickListener());
        submitPartText.setOnClickListener(new BatchDetailCreateOnClickListener());
        totalNumText = (TextView) findViewById(R.id.totalNumText);
        addBatchLayout = (LinearLayout) findViewById(R.id.addBatchLayout);

    }


    /**
     * 提交创建批采购数据
     *
     * @param isSubmit
     */
    private void submitData(final boolean isSubmit) {
        Map<String, String> requestMap = new HashMap<>();
        // With no rows, nothing is sent and the user is asked to add products.
        if (batchDetailCreateBeanList != null && batchDetailCreateBeanList.size() > 0) {
            for (int i = 0; i < batchDetailCreateBeanList.size(); i++) {
                BatchDetailCreateBean bean = batchDetailCreateBeanList.get(i);
                // Flattens rows into indexed form keys; the second row, for example, becomes
                // items_1_productId, items_1_productSn, items_1_quantity and items_1_expectPrice.
                requestMap.put("items_" + i + "_productId", bean.getProductId());
                requestMap.put("items_" + i + "_productSn", bean.getProductSn());
                requestMap.put("items_" + i + "_quantity", bean.getTextNum().getText().toString());
                // An empty expected-price field is sent as "0" rather than leaving the key out.
                if (!TextUtils.isEmpty(bean.getIntentionPriceText().getText().toString())) {
                    requestMap.put("items_" + i + "_expectPrice", bean.getIntentionPriceText().getText().toString());
                } else {
                    requestMap.put("items_" + i + "_expectPrice", "0");
                }
            }
            if (isSubmit){
                // Only the final submit enforces the minimum: with minQuantity 10 and parNum 7 a
                // toast appears and no request is made, while saving a draft with the same rows
                // goes ahead.
                if (minQuantity > parNum){
                    Toast.makeText(BatchDetailCreateActivity.this, "最低购买数量为"+minQuantity, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            requestMap.put("garageUserId", userId);
            requestMap.put("garageId", garageId);
            requestMap.put("saleCategoryName", typeName);
            requestMap.put("saleCategoryType", type);
            // Tells the server whether this is a draft ("false") or a final order ("true").
            requestMap.put("isSubmit", String.valueOf(isSubmit));
            // Row count that matches the highest items_ index plus one.
            requestMap.put("itemCount", String.valueOf(batchDetailCreateBeanList.size()));
            if (!TextUtils.isEmpty(createDescriptionText.getText().toString())) {
                requestMap.put("description", createDescriptionText.getText().toString());
            }
            Logger.i(requestMap.toString());
            // Both action buttons are turned off in onStart and turned back on in onFinish, so a
            // second request can't start while one is running.
            new RestRequest.Builder<BatchCreateSuccessVO>().url("https://www.mall.example/api/bulkOrder/create.jhtml").method(2).clazz(BatchCreateSuccessVO.class).params(requestMap).flag(TAG).setContext(this).build().request(new RestCallback<BatchCreateSuccessVO>() {
                @Override
                public void onStart() {
                    dialog.show();
                    savePartText.setEnabled(false);
                    submitPartText.setEnabled(false);
                }

                @Override
                public void onSuccess(BatchCreateSuccessVO response) {
                    // A successful create opens the detail screen for the new order id and closes
                    // this screen; otherwise the server's message is shown and the rows stay as
                    // they were.
                    if (response.isSuccess()) {
                        Intent intent = new Intent(BatchDetailCreateActivity.this, BatchDetailActivity.class);
                        intent.putExtra("batchOrderId", response.getData().getId());
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(BatchDetailCreateActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Exception error) {
                    Toast.makeText(BatchDetailCreateActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish(Object... objects) {
                    // Runs after either outcome; closes the progress dialog only if it is showing.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    savePartText.setEnabled(true);
                    submitPartText.setEnabled(true);

                }
            });
        } else {
            Toast.makeText(this, "请添加商品", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 添加商品回调函数
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-null result adds a product; the request and result codes are not checked.
        if (data != null) {
            try {
                String productId = data.getStringExtra("productId");
                String productName = data.getStringExtra("productName");
                String productSn = data.getStringExtra("productSn");
                String productPrice = data.getStringExtra("productPrice");
                String productImg = data.getStringExtra("productImg");
                // Skips a product whose id already has a row, so each product appears once.
                for (int i = 0; i < batchDetailCreateBeanList.size(); i++) {
                    if (TextUtils.equals(productId, batchDetailCreateBeanList.get(i).getProductId())) {
                        Toast.makeText(BatchDetailCreateActivity.this, "该商品已选择", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                addProduct(productId, productName, productSn, productPrice, productImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Subscribe
    public void onBatchDetailCreate(BatchDetailCreateEvent event) {
        // Receives a batch of chosen products from the event bus and adds each one that has no row
        // yet.
        List<MerchandiselistVO.ProductList> productLists = event.productLists;

        if (productLists == null || productLists.size() == 0) {
            return;
        } else {
            for (int j = 0; j < productLists.size(); j++) {
                MerchandiselistVO.ProductList productList = productLists.get(j);
                boolean isSelect = false;
                // This search also sees rows added earlier in the same loop, so a product listed
                // twice in one event is added once.
                for (int i = 0; i < batchDetailCreateBeanList.size(); i++) {
                    if (TextUtils.equals(productList.getProductId(), batchDetailCreateBeanList.get(i).getProductId())) {
                        Toast.makeText(BatchDetailCreateActivity.this, "商品【" + productList.getProductName() + "】已选择", Toast.LENGTH_SHORT).show();
                        isSelect = true;
                        break;
                    }
                }
                if (!isSelect) {
                    addProduct(productList.getProductId(), productList.getProductName(), productList.getProductSn(), productList.getPrice(), productList.getImage());
                }
            }
        }
    }

    @Subscribe
    public void onBatchDetailVTwoCreate(BatchDetailCreateVTwoEvent event) {
        // Same flow as onBatchDetailCreate for the other product type, whose numeric id is turned
        // into a string so it compares with stored product ids.
        List<BatchProductListVO.BatchProduct> productLists = event.productLists;
        if (productLists == null || productLists.size() == 0) {
            return;
        } else {
            for (int j = 0; j < productLists.size(); j++) {
                BatchProductListVO.BatchProduct productList = productLists.get(j);
                boolean isSelect = false;
                for (int i = 0; i < batchDetailCreateBeanList.size(); i++) {
                    if (TextUtils.equals(String.valueOf(productList.getId()), batchDetailCreateBeanList.get(i).getProductId())) {
                        Toast.makeText(BatchDetailCreateActivity.this, "商品【" + productList.getName() + "】已选择", Toast.LENGTH_SHORT).show();
                        isSelect = true;
                        break;
                    }
                }
                if (!isSelect) {
                    addProduct(String.valueOf(productList.getId()), productList.getName(), productList.getSn(), productList.getPrice(), productList.getThumbnailImageUrl());
                }
            }
        }
    }

    /**
     * 添加商品到列表中
     *
     * @param productId
     * @param productName
     * @param productSn
     * @param productPrice
     * @param productImg
     */
    private void addProduct(String productId, String productName, String productSn, String productPrice, String productImg) {
        // Builds one product row and wires its quantity controls; every control that changes the
        // displayed quantity also updates parNum and the total text.
        BatchDetailCreateBean bean = new BatchDetailCreateBean();
        final View view = getLayoutInflater().inflate(R.layout.item_batch_detail_create, null);
        final ImageView productImgView = (ImageView) view.findViewById(R.id.productImg);
        TextView productNameView = (TextView) view.findViewById(R.id.productNameText);
        TextView productSnView = (TextView) view.findViewById(R.id.xxSnText);
        TextView productPriceView = (TextView) view.findViewById(R.id.productPriceText);
        final TextView textNum = (TextView) view.findViewById(R.id.textNum);
        // Tapping the quantity opens an editing dialog that starts with the current value; the row
        // and parNum change only when the user confirms.
        textNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Dialog dialogNum;
                    layoutDialog = LayoutInflater.from(BatchDetailCreateActivity.this).inflate(R.layout.layout_dialog_car, null);
                    final EditText text_size = (EditText) layoutDialog.findViewById(R.id.text_size);
                    text_size.setText(textNum.getText());
                    TextView num_minus = (TextView) layoutDialog.findViewById(R.id.num_minus);
                    TextView num_add = (TextView) layoutDialog.findViewById(R.id.num_add);
                    Context context = text_size.getContext();
                    final InputMethodManager m;
                    m = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                    text_size.setSelectAllOnFocus(true);

                    num_minus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The dialog's minus button stops at 1 and shows a toast instead
                                // of going lower.
                                if (Integer.parseInt(text_size.getText().toString()) > 1) {
                                    text_size.setText(String.valueOf(Integer.parseInt(text_size.getText().toString()) - 1));
                                } else {
                                    Toast.makeText(BatchDetailCreateActivity.this, "不能再小了", Toast.LENGTH_SHORT).show();
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    num_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The plus button has no upper limit; text that is not a number is
                                // ignored.
                                text_size.setText(String.valueOf(Integer.parseInt(text_size.getText().toString()) + 1));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    dialogNum = new AlertDialog.Builder(BatchDetailCreateActivity.this).create();
                    dialogNum.show();
                    Button btnConfirm = (Button) layoutDialog.findViewById(R.id.dialogBtnConfirm);
                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (text_size.getText() != null && !text_size.getText().toString().equals("")) {
                                // Swaps the old row quantity for the new one in the total: parNum
                                // 5, row showing 2, new entry 4 gives 5 - 2 + 4 = 7. It must run
                                // before textNum is overwritten, because it reads the old value
                                // from textNum.
                                parNum = parNum - Integer.parseInt(textNum.getText().toString()) + Integer.parseInt(text_size.getText().toString());
                                editPartNum();
                                textNum.setText(text_size.getText().toString());
                                dialogNum.dismiss();
                                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            } else {
                                Toast.makeText(BatchDetailCreateActivity.this, "输入内容不能为空", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    Button btnCancel = (Button) layoutDialog.findViewById(R.id.dialogBtnCancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogNum.dismiss();
                            m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    });
                    // The custom layout is set on the dialog window after show().
                    dialogNum.getWindow().setContentView(layoutDialog);
                    // allow the dialog's EditText to take focus and show the soft keyboard
                    dialogNum.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialogNum.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ImageView deleteImgView = (ImageView) view.findViewById(R.id.deleteImg);
        imageLoader.displayImage(productImg, productImgView,
                XmallApplication.options, null);
        productNameView.setText(productName);
        productSnView.setText(productSn);
        productPriceView.setText(String.format(price, productPrice));
        // Tag is the row's 1-based position, equal to the list size after this row is added: the
        // third row gets tag 3.
        deleteImgView.setTag(batchDetailCreateBeanList.size() + 1);

        deleteImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Finds the row through its tag. It removes that row's quantity from the
                    // total, then removes the row's view and bean.
                    BatchDetailCreateBean bean = batchDetailCreateBeanList.get((int) v.getTag() - 1);

                    parNum = parNum - Integer.parseInt(bean.getTextNum().getText().toString());
                    editPartNum();
                    addBatchLayout.removeView(bean.getBatchView());
                    batchDetailCreateBeanList.remove(bean);
                    // Renumbers the remaining tags so they stay 1-based and match list positions:
                    // deleting tag 2 out of 1,2,3 leaves tags 1,2.
                    for (int i = 0; i < batchDetailCreateBeanList.size(); i++) {
                        batchDetailCreateBeanList.get(i).getDeleteImg().setTag(i + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout minusLayout = (LinearLayout) view.findViewById(R.id.minusLayout);
        LinearLayout plusLayout = (LinearLayout) view.findViewById(R.id.addLayout);
        minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numStr = textNum.getText().toString();
                try {
                    Integer num = Integer.parseInt(numStr);
                    // The row's minus button never goes below 1, and the total drops only when the
                    // quantity actually changes.
                    if (num > 1) {
                        TextView numText = (TextView) view.findViewById(R.id.textNum);
                        numText.setText(String.valueOf(num - 1));
                        parNum--;
                        editPartNum();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        plusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numStr = textNum.getText().toString();
                try {
                    Integer num = Integer.parseInt(numStr);
                    TextView numText = (TextView) view.findViewById(R.id.textNum);
                    // Each plus adds one to both the row and the total.
                    numText.setText(String.valueOf(num + 1));
                    parNum++;
                    editPartNum();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // The bean keeps live view references, so submitData reads the values on screen at send
        // time rather than copies.
        bean.setIntentionPriceText((EditText) view.findViewById(R.id.intentionPriceText));
        bean.setDeleteImg(deleteImgView);
        bean.setProductId(productId);
        bean.setTextNum(textNum);
        bean.setBatchView(view);
        bean.setProductSn(productSn);
        bean.setProductName(productName);
        // The view and the bean are appended together, which keeps list index and layout order
        // aligned.
        addBatchLayout.addView(view);
        batchDetailCreateBeanList.add(bean);
        // A new row adds one to the total.
        parNum++;
        editPartNum();
    }


    /**
     * 编辑数量显示
     */
    private void editPartNum() {
        //部件数量总和
        totalNumText.setText(String.valueOf(parNum));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation through canFinish; the method returns false without calling
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            canFinish();
        }
        return false;
    }


    /**
     * 放弃批采购
     */
    private void canFinish() {

        // Confirmation dialog: the positive button closes the screen and drops all rows, the
        // negative one only closes the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(
                BatchDetailCreateActivity.this);
        builder.setMessage("确定放弃本次批采？");


        builder.setPositiveButton("放弃批采", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("我点错了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus delivery to this destroyed activity.
        BusProvider.getInstance().unregister(this);
    }


    /**
     * One handler type serves the back button, the add area and both send buttons, choosing the
     * action by view id.
     */
    class BatchDetailCreateOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backBtn:
                    canFinish();
                    break;
                case R.id.addLayout:

                    //添加商品
                    Intent intent = new Intent(BatchDetailCreateActivity.this, BatchProductListActivity.class);
                    // Opens the product list for this category. Chosen products are added here
                    // through onActivityResult or the two bus handlers.
                    intent.putExtra("categoryStr", type);
                    intent.putExtra("categoryIds", categoryIds);
                    intent.putExtra("questionType", "batch");
                    startActivity(intent);
                    break;
                case R.id.savePartText:
                    // Saves the rows as a draft, without the minimum-quantity check.
                    submitData(false);
                    break;
                case R.id.submitPartText:
                    // Sends the final order; submitData refuses it when the total is below
                    // minQuantity.
                    submitData(true);
                    break;
            }
        }
    }

}
