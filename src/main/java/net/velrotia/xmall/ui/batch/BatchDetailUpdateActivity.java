/*
 * Edits an existing bulk purchase order: it loads the order named by the intent's batchOrderId,
 * rebuilds one editable row per item, lets the user add, remove and re-count products, and posts
 * the edited order back. Rows come from three sources, all through addProduct: the loaded order,
 * product lists delivered on the Otto bus, and activity results. The last two skip any product id
 * already present. batchDetailCreateBeanList and the children of addBatchLayout are kept in the
 * same order, and parNum holds the running total quantity shown in totalNumText. The activity
 * registers with the bus in onCreate and unregisters in onDestroy, so bus events reach it only
 * while it exists.
 */
package net.velrotia.xmall.ui.batch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import net.velrotia.xmall.otto.event.BatchDetailCreateVTwoEvent;
import net.velrotia.xmall.otto.event.BatchDetailUpdateEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BatchCreateSuccessVO;
import net.velrotia.xmall.vo.BatchDdetailVO;
import net.velrotia.xmall.vo.BatchDetailCreateBean;
import net.velrotia.xmall.vo.BatchProductListVO;

/**
 * Row state lives in views, not in a model. Each BatchDetailCreateBean keeps references to its
 * row's live TextView and EditText, so quantities and prices are read from the screen at submit
 * time.
 */
public class BatchDetailUpdateActivity extends BaseActivity{
    /**
     * Passed as the flag of both REST requests made here.
     */
    private static final String TAG =BatchDetailUpdateActivity.class.getSimpleName();
    private TextView categoryNameText;//分类名
    private LinearLayout addLayout;//添加商品框

    private LinearLayout addBatchLayout;
    private EditText createDescriptionText;//采购备注

    private TextView minQuantityDescText;//最小购买数量说明

    private ScrollView batchUpdateScrollView;//scrollView

    private TextView submitPartText;//提交发布

    private RelativeLayout loadingLayout;

    private TextView totalNumText;//总采购数量

    /**
     * Starts as the intent's "type" extra and is replaced by the loaded order's sale category
     * type. It is sent as saleCategoryType and passed to the product list as categoryStr.
     */
    private String type;//子分类
    private String categoryType;//父分类
    private String typeName;//分类名
    private String categoryIds;

    private String userId;
    private String garageId;
    /**
     * A format string from resources. addProduct fills it with each product's price string through
     * String.format.
     */
    private String price;//商品价格
    /**
     * Set only from the intent extra, default 0, and never from the loaded order, which only
     * displays its own minimum. With the default 0, the check in submitData never blocks.
     */
    private int minQuantity;//最小购买数量
    private String frontCategoryIds;

    /**
     * Identifies the order both in the load URL and as the "id" parameter on submit.
     */
    private String batchOrderId;//采购Order ID
    /**
     * When it equals "quoted", adding products is refused.
     */
    private String batchStatus;//采购Status

    /**
     * Index i here matches the i-th row in addBatchLayout. Each row's delete icon carries i+1 as
     * its tag.
     */
    private List<BatchDetailCreateBean> batchDetailCreateBeanList; // 保存每一条item

    private int RESULT_CODE = 0;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Running total of all row quantities. Every handler adjusts it by a difference instead of
     * summing the rows, so each change to a row's quantity text must also update this field by the
     * same amount.
     */
    private int parNum = 0;

    private ProgressDialog dialog;//提示
    private View layoutDialog; //dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_detail_update);
        BusProvider.getInstance().register(this);
        initBackBtn();
        initUI();
        initData();
    }

    /**
     * Reads the intent extras first, then binds views. addLayout and submitPartText share one
     * listener class that dispatches on view id.
     */
    private void initUI(){
        batchOrderId = getIntent().getStringExtra("batchOrderId");
        batchStatus = getIntent().getStringExtra("batchStatus");
        typeName = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        categoryType = getIntent().getStringExtra("categoryType");
        categoryIds = getIntent().getStringExtra("categoryIds");
        frontCategoryIds = getIntent().getStringExtra("frontCategoryIds");
        minQuantity = getIntent().getIntExtra("minQuantity", 0);

        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        // Both ids are stored as longs in preferences. A missing key yields 0, which is sent as
        // the string "0".
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));

        // Must exist before any addProduct call, since the dedup checks and the delete tags depend
        // on its size.
        batchDetailCreateBeanList = new ArrayList<>();
        price = getResources().getString(R.string.price);

        categoryNameText = (TextView)findViewById(R.id.categoryNameText);
        categoryNameText.setText(typeName);

        addLayout = (LinearLayout)findViewById(R.id.addLayout);
        addLayout.setOnClickListener(new BatchDetailUpdateOnClickListener());

        createDescriptionText = (EditText)findViewById(R.id.createDescriptionText);

        minQuantityDescText = (TextView)findViewById(R.id.minQuantityDescText);

        submitPartText = (TextView) findViewById(R.id.submitPartText);
        submitPartText.setOnClickListener(new BatchDetailUpdateOnClickListener());

        totalNumText = (TextView)findViewById(R.id.totalNumText);

        addBatchLayout = (LinearLayout)findViewById(R.id.addBatchLayout);

        batchUpdateScrollView = (ScrollView)findViewById(R.id.batchUpdateScrollView);

        loadingLayout = (RelativeLayout)findViewById(R.id.acLoding);
    }

    /**
     * Fetches the order in edit mode. onStart hides the form behind the loading layout and
     * onFinish restores it. The form fills only when the response reports success; a server
     * message or exception text is otherwise shown as a toast.
     */
    private void initData(){
        String url = String.format("https://www.mall.example/api/bulkOrder/info/%1$s.jhtml?mode=%2$s", batchOrderId, "edit");

        new RestRequest.Builder<BatchDdetailVO>()
                .url(url)
                .method(1)
                .clazz(BatchDdetailVO.class)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<BatchDdetailVO>() {
            @Override
            public void onStart() {
                loadingLayout.setVisibility(View.VISIBLE);
                batchUpdateScrollView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(BatchDdetailVO batchDdetailVO) {
                if(batchDdetailVO.isSuccess()){
                    updateData(batchDdetailVO);
                }else{
                    Toast.makeText(BatchDetailUpdateActivity.this,batchDdetailVO.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(BatchDetailUpdateActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                loadingLayout.setVisibility(View.GONE);
                batchUpdateScrollView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Loaded values overwrite the intent-provided typeName, type, categoryIds and
     * frontCategoryIds, so submit and the product list use the server's category. The description
     * is set only when non-empty, so the field's hint stays visible otherwise.
     */
    private void updateData(BatchDdetailVO batchDdetailVO){
        BatchDdetailVO.BatchDdetail batchDdetail = batchDdetailVO.getData();
        typeName = batchDdetail.getSaleCategoryName();
        type = batchDdetail.getSaleCategoryType();
        categoryIds = batchDdetail.getCategoryIds();
        if(!TextUtils.isEmpty(batchDdetail.getDescription())) {
            createDescriptionText.setText(batchDdetail.getDescription());
        }
        frontCategoryIds = batchDdetail.getFrontCategoryIds();
        categoryNameText.setText(batchDdetail.getSaleCategoryName());
        minQuantityDescText.setText(String.format(getResources().getString(R.string.batch_create_num_total_low_str), String.valueOf(batchDdetail.getMinQuantity())));
        // The server total holds only while there are no items. Each addProduct call that follows
        // rewrites this text from parNum. For items with quantities 3 and 5, the text ends as 8.
        totalNumText.setText(String.valueOf(batchDdetail.getTotalQuantity()));
        List<BatchDdetailVO.BatchItem> batchItems = batchDdetail.getItems();
        // A null or empty item list adds no rows.
        if(batchItems !=null && batchItems.size()!=0){
            for (int i = 0, j = batchItems.size(); i < j; i++){
                BatchDdetailVO.BatchItem item = batchItems.get(i);
                addProduct(String.valueOf(item.getProductId()), item.getProductName(), item.getProductSn(), item.getProductPrice(), item.getProductImage(), item.getQuantity(), item.getExpectPrice());
            }
        }
    }

    /**
     * Adds the products carried by the event. Each id is compared as a string against the existing
     * rows, and a match shows a toast and is skipped. New rows start at quantity 1 with no
     * expected price. A product repeated within the same event is also skipped, because the first
     * copy is already in the list when the second is checked.
     */
    @Subscribe
    public void onBatchDetailVTwoCreate(BatchDetailCreateVTwoEvent event){
        List<BatchProductListVO.BatchProduct> batchProducts = event.productLists;
        if(batchProducts !=null && batchProducts.size()!=0){
            for(int i = 0; i<batchProducts.size();i++){
                BatchProductListVO.BatchProduct batchProductListVO = batchProducts.get(i);
                boolean addStatus = false;
                for(int j = 0; j < batchDetailCreateBeanList.size(); j ++){
                    if(TextUtils.equals(String.valueOf(batchProductListVO.getId()), batchDetailCreateBeanList.get(j).getProductId())){
                        Toast.makeText(this,"商品【"+batchProductListVO.getName()+"】"+"已选择",Toast.LENGTH_SHORT).show();
                        addStatus = true;
                        break;
                    }
                }
                // 已存在的商品不再添加
                if(!addStatus){
                    addProduct(String.valueOf(batchProductListVO.getId()), batchProductListVO.getName(), batchProductListVO.getSn(), batchProductListVO.getPrice(), batchProductListVO.getThumbnailImageUrl(), 1, null);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not examined, so any result with data is treated as a
        // chosen product.
        if(data != null) {
            try {
                String productId = data.getStringExtra("productId");
                String productName = data.getStringExtra("productName");
                String productSn = data.getStringExtra("productSn");
                String productPrice = data.getStringExtra("productPrice");
                String productImg = data.getStringExtra("productImg");

                // 校验:如果已存在,return
                for(int i = 0;i<batchDetailCreateBeanList.size();i++){
                    if(TextUtils.equals(productId, batchDetailCreateBeanList.get(i).getProductId())){
                        Toast.makeText(this,"该商品已选择",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                addProduct(productId, productName, productSn, productPrice, productImg, 1, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds one product row, wires its controls, and appends it both to the layout and to
     * batchDetailCreateBeanList, keeping the two in the same order. quantity is the starting
     * quantity and is added to parNum, so it is unboxed and must not be null.
     */
    private void addProduct(String productid, String productName, String productSn, String productPrice, String productImg, Integer quantity, String expectPrice){
        final BatchDetailCreateBean addBatchDetailCreateBean = new BatchDetailCreateBean();
        final View itemView = getLayoutInflater().inflate(R.layout.item_batch_detail_create, null);
        ImageView productImgView = (ImageView) itemView.findViewById(R.id.productImg);
        TextView productNameText = (TextView) itemView.findViewById(R.id.productNameText);
        final TextView productSnText = (TextView) itemView.findViewById(R.id.xxSnText);
        TextView productPriceText = (TextView) itemView.findViewById(R.id.productPriceText);
        final TextView textNum = (TextView)itemView.findViewById(R.id.textNum);
        // From here on this text is the row's quantity. The dialog, plus, minus, delete and submit
        // code all parse it back.
        textNum.setText(String.valueOf(quantity));
        // Tapping the number opens a dialog to type a quantity. The dialog's own minus and plus
        // buttons change only the dialog's field, and nothing is applied until Confirm.
        textNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Re-inflated on every tap, so each dialog gets fresh views and listeners.
                    layoutDialog = LayoutInflater.from(BatchDetailUpdateActivity.this).inflate(
                            R.layout.layout_dialog_car, null);
                    final EditText sizeText = (EditText) layoutDialog.findViewById(R.id.text_size);
                    sizeText.setText(textNum.getText());
                    final InputMethodManager imm = (InputMethodManager) sizeText
                            .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    sizeText.setSelectAllOnFocus(true);
                    TextView numMinus = (TextView) layoutDialog.findViewById(R.id.num_minus);
                    numMinus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The minus button stops at 1. Non-numeric text is caught and
                                // ignored.
                                if (Integer.parseInt(sizeText.getText().toString()) > 1) {
                                    sizeText.setText(String.valueOf(Integer.parseInt(sizeText.getText().toString()) - 1));
                                } else {
                                    Toast.makeText(BatchDetailUpdateActivity.this,
                                            "不能再小了", Toast.LENGTH_SHORT).show();
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    TextView numAdd = (TextView)layoutDialog.findViewById(R.id.num_add);
                    numAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // There is no upper bound; each press adds 1 to the typed value.
                                sizeText.setText(String.valueOf(Integer.parseInt(sizeText.getText().toString()) + 1));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    final Dialog dialogNum = new AlertDialog.Builder(
                            BatchDetailUpdateActivity.this).create();
                    // The content view is set on the window after show(). AlertDialog installs its
                    // own layout while it is being shown, which would otherwise replace
                    // layoutDialog.
                    dialogNum.show();
                    Button dialogBtnConfirm = (Button) layoutDialog.findViewById(R.id.dialogBtnConfirm);
                    dialogBtnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only emptiness is checked, so a typed 0 is accepted, unlike with the
                            // minus buttons.
                            if(sizeText.getText() !=null && !(sizeText.getText().toString().equals(""))){
                                // 总数减去原数量,再加上新数量
                                parNum = parNum - Integer.parseInt(textNum.getText().toString()) + Integer.parseInt(sizeText.getText().toString());
                                // Must happen before the row text changes, because the line above
                                // reads the old quantity from textNum.
                                editPartNum();
                                textNum.setText(sizeText.getText().toString());
                                dialogNum.dismiss();
                                // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. This second toggle
                                // reverses the one made when the dialog opened.
                                imm.toggleSoftInput(0, 2);
                            }else{
                                Toast.makeText(BatchDetailUpdateActivity.this,
                                        "输入内容不能为空", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    Button dialogBtnCancel = (Button) layoutDialog.findViewById(R.id.dialogBtnCancel);
                    dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogNum.dismiss();
                            imm.toggleSoftInput(0, 2);
                        }
                    });

                    dialogNum.getWindow().setContentView(layoutDialog);
                    // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no input views of its
                    // own. Clearing it, together with NOT_FOCUSABLE, lets the keyboard reach the
                    // EditText in the custom layout.
                    dialogNum.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    dialogNum.getWindow()
                            .setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    imm.toggleSoftInput(0, 2);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        ImageView imageView = (ImageView)itemView.findViewById(R.id.deleteImg);
        imageLoader.displayImage(productImg, productImgView, XmallApplication.options, null);
        productNameText.setText(productName);
        productSnText.setText(productSn);
        productPriceText.setText(String.format(price, productPrice));
        // A 1-based position equal to the list size before this row is added plus one. For
        // example, the third row gets tag 3.
        imageView.setTag(batchDetailCreateBeanList.size()+1);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The tag minus 1 indexes the list. The row's current quantity is subtracted
                    // from the total before the row leaves both the layout and the list.
                    BatchDetailCreateBean delBatchDetailCreateBean = batchDetailCreateBeanList.get((Integer)v.getTag()-1);
                    parNum = parNum - Integer.parseInt(delBatchDetailCreateBean.getTextNum().getText().toString());
                    editPartNum();
                    addBatchLayout.removeView(delBatchDetailCreateBean.getBatchView());
                    batchDetailCreateBeanList.remove(delBatchDetailCreateBean);
                    // Renumbers the remaining tags so they keep matching list positions. Deleting
                    // row 2 of 3 changes the old row 3's tag from 3 to 2.
                    for(int i = 0; i < batchDetailCreateBeanList.size(); i ++){
                        batchDetailCreateBeanList.get(i).getDeleteImg().setTag(i+1);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        LinearLayout minusLayout = (LinearLayout) itemView.findViewById(R.id.minusLayout);
        // Found inside itemView, so this is the row's own plus control, not the activity's
        // addLayout with the same id.
        LinearLayout plusLayout = (LinearLayout) itemView.findViewById(R.id.addLayout);
        // Decrements stop at 1. Both step buttons change the total by exactly one, matching their
        // change to the row text.
        minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textNumStr = textNum.getText().toString();
                try{
                    Integer i = Integer.parseInt(textNumStr);
                    if(i > 1){
                        i --;
                        TextView textNum = (TextView)itemView.findViewById(R.id.textNum);
                        textNum.setText(String.valueOf(i));
                        parNum--;
                        editPartNum();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        plusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textNumStr = textNum.getText().toString();
                try{
                    Integer i = Integer.parseInt(textNumStr);
                    i ++;
                    TextView textNum = (TextView)itemView.findViewById(R.id.textNum);
                    textNum.setText(String.valueOf(i));
                    parNum ++;
                    editPartNum();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Prefilled only when the loaded item has a non-empty expected price. Rows added by the
        // user start empty.
        EditText intentionPriceText = (EditText)itemView.findViewById(R.id.intentionPriceText);    //意向价格

        if(!TextUtils.isEmpty(expectPrice)) {
            intentionPriceText.setText(expectPrice);
        }

        addBatchDetailCreateBean.setIntentionPriceText(intentionPriceText);
        addBatchDetailCreateBean.setDeleteImg(imageView);
        addBatchDetailCreateBean.setProductId(productid);
        addBatchDetailCreateBean.setTextNum(textNum);
        addBatchDetailCreateBean.setBatchView(itemView);
        addBatchDetailCreateBean.setProductSn(productSn);
        addBatchDetailCreateBean.setProductName(productName);
        // The view and the bean are appended together, so list index and layout position stay
        // aligned for deletion.
        addBatchLayout.addView(itemView);
        batchDetailCreateBeanList.add(addBatchDetailCreateBean);
        // Unboxes quantity into the running total. The total is shown right away so the rows and
        // the display stay in step.
        parNum = parNum + quantity;
        editPartNum();
    }

    private void editPartNum(){
        totalNumText.setText(String.valueOf(parNum));
    }

    /**
     * Flattens the rows into items_<i>_productId, _productSn, _quantity and _expectPrice keys,
     * with an empty price sent as "0". Order-level fields are then added and the edit is posted.
     * The single caller passes true for submitFlag. With no rows, a toast appears and nothing is
     * sent.
     */
    private void submitData(boolean submitFlag){
        Map<String, String> params = new HashMap<>();
        if(batchDetailCreateBeanList !=null && batchDetailCreateBeanList.size()>0){
            for(int i = 0; i < batchDetailCreateBeanList.size(); i++){
                BatchDetailCreateBean batchCreateBean = batchDetailCreateBeanList.get(i);
                params.put("items_"+i+"_productId", batchCreateBean.getProductId());
                params.put("items_"+i+"_productSn", batchCreateBean.getProductSn());
                params.put("items_"+i+"_quantity", batchCreateBean.getTextNum().getText().toString());
                if(!TextUtils.isEmpty(batchCreateBean.getIntentionPriceText().getText().toString())) {
                    params.put("items_"+i+"_expectPrice", batchCreateBean.getIntentionPriceText().getText().toString());
                }else{
                    params.put("items_"+i+"_expectPrice", "0");
                }
            }
            // Compares parNum, not the row texts, against minQuantity. For example, with
            // minQuantity 10 and a total of 8, a toast appears and no request is sent.
            if(minQuantity > parNum){
                Toast.makeText(this,"最低购买数量为"+minQuantity,Toast.LENGTH_SHORT).show();
                return;
            }
            params.put("id",batchOrderId);
            params.put("garageUserId",userId);
            params.put("garageId",garageId);
            params.put("saleCategoryName",typeName);
            params.put("saleCategoryType",type);
            // Sent as "true" or "false".
            params.put("isSubmit", String.valueOf(submitFlag));
            // Gives the server the number of indexed item groups above, numbered 0 to itemCount -
            // 1.
            params.put("itemCount", String.valueOf(batchDetailCreateBeanList.size()));
            if(!TextUtils.isEmpty(createDescriptionText.getText().toString())) {
                params.put("description", createDescriptionText.getText().toString());
            }
            Logger.i(params.toString());
            new RestRequest.Builder<BatchCreateSuccessVO>()
                    .url("https://www.mall.example/api/bulkOrder/edit.jhtml")
                    .method(2)
                    .clazz(BatchCreateSuccessVO.class)
                    .params(params)
                    .flag(TAG)
                    .setContext(this)
                    .build().request(new RestCallback<BatchCreateSuccessVO>() {
                // The progress dialog covers the request and is dismissed in onFinish whether the
                // request succeeds or fails.
                @Override
                public void onStart() {
                    // 提示框
                    dialog.show();
                }

                @Override
                public void onSuccess(BatchCreateSuccessVO batchCreateSuccessVO) {
                    // On success, the detail screen opens for the id the server returns, other
                    // subscribers are told through BatchDetailUpdateEvent, and this screen closes.
                    if(batchCreateSuccessVO.isSuccess()){
                        Intent intent = new Intent(BatchDetailUpdateActivity.this, BatchDetailActivity.class);
                        intent.putExtra("batchOrderId",batchCreateSuccessVO.getData().getId());
                        startActivity(intent);
                        BusProvider.getInstance().post(new BatchDetailUpdateEvent());
                        finish();
                    }else{
                        Toast.makeText(BatchDetailUpdateActivity.this,batchCreateSuccessVO.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(BatchDetailUpdateActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish(Object... params) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }else{
            Toast.makeText(this,"请添加商品",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by the add-product area and the submit button, and routed by view id.
     */
    class BatchDetailUpdateOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.addLayout:
                    // Orders whose status is "quoted" cannot take new products. Other orders open
                    // the product list with the current category and ids. Because this uses
                    // startActivity rather than a request for a result, onActivityResult is not
                    // reached from this launch.
                    if(TextUtils.equals(batchStatus, "quoted")) {
                        Toast.makeText(BatchDetailUpdateActivity.this,"已报价批采单不可再追加商品",Toast.LENGTH_SHORT).show();
                    }else{
                        //编辑时跳转商品列表
                        Intent intent = new Intent(BatchDetailUpdateActivity.this, BatchProductListActivity.class);
                        intent.putExtra("categoryStr", type);
                        intent.putExtra("categoryIds", categoryIds);
                        intent.putExtra("questionType", "batch");
                        startActivity(intent);
                    }
                    break;
                case R.id.submitPartText:
                    submitData(true);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        BusProvider.getInstance().unregister(this);
    }
}
