/*
 * Loads an existing bulk order in edit mode, rebuilds one editable row per product, and sends the
 * edited list to the create endpoint as either a save or a submit. Products can also arrive from a
 * bus event or from an activity result. batchDetailCreateBeanList runs parallel to the rows in
 * addBatchLayout, and parNum keeps the running quantity total that editPartNum shows. onCreate
 * must call initUI before initData, because the request callbacks write into views that initUI
 * looks up. The bus registration made in onCreate is released in onDestroy.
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
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BatchCreateSuccessVO;
import net.velrotia.xmall.vo.BatchDdetailVO;
import net.velrotia.xmall.vo.BatchDetailCreateBean;
import net.velrotia.xmall.vo.BatchProductListVO;

public class BatchDetailAgainActivity extends BaseActivity {

    private int RESULT_CODE=0x0000;

    /**
     * Used as the request flag for both network calls made here.
     */
    private static final String TAG=BatchDetailAgainActivity.class.getSimpleName();
    /**
     * One shared loader instance; addProduct uses it to show each row's thumbnail with the
     * application-wide display options.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private String typeName;
    private String type;
    private String categoryType;
    private String categoryIds;
    private String userId;
    private String garageId;
    private String frontCategoryIds;
    /**
     * Set only from the launching intent, default 0. updateData displays the loaded order's
     * minimum but does not store it, so submitData compares against this value.
     */
    private int minQuantity;//最低数量

    private TextView categoryNameText;
    private LinearLayout addLayout;
    private EditText createDescriptionText;
    private TextView minQuantityDescText;

    private TextView savePartText;//保存
    private TextView submitPartText;//提交

    private TextView totalNumText;

    private LinearLayout addBatchLayout;

    /**
     * Index i holds the bean for the i-th row added to addBatchLayout. Each row's delete image
     * carries the tag i+1, so adds and removals must touch the list and the layout together.
     */
    private List<BatchDetailCreateBean> batchDetailCreateBeanList;

    private ProgressDialog dialog;

    /**
     * A format string from resources; addProduct fills it with String.format(price, productPrice)
     * for each row's price label.
     */
    private String price;

    private ScrollView batchUpdateScrollView;
    private RelativeLayout loadingLayout;

    private String batchOrderId;

    private View layoutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_detail_again);
        BusProvider.getInstance().register(this);

        initBackBtn();

        initUI();
        initData();
    }

    private void initUI(){
        // batchOrderId selects which order initData loads. updateData later overwrites typeName,
        // type, categoryIds and frontCategoryIds with the server's values.
        batchOrderId=getIntent().getStringExtra("batchOrderId");
        typeName=getIntent().getStringExtra("name");
        type=getIntent().getStringExtra("type");
        categoryType=getIntent().getStringExtra("categoryType");
        categoryIds=getIntent().getStringExtra("categoryIds");
        frontCategoryIds=getIntent().getStringExtra("frontCategoryIds");
        minQuantity=getIntent().getIntExtra("minQuantity",0);

        dialog=new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // Stored longs are turned into strings for the request params; a missing key yields "0".
        userId=PreferenceUtil.getInstance(this).get().getLong("userId",0)+"";
        garageId=PreferenceUtil.getInstance(this).get().getLong("garageId",0)+"";
        batchDetailCreateBeanList=new ArrayList<>();
        price=getResources().getString(R.string.price);

        categoryNameText=(TextView)findViewById(R.id.categoryNameText);
        categoryNameText.setText(typeName);

        addLayout=(LinearLayout)findViewById(R.id.addLayout);
        // One listener class serves all three buttons and branches on the clicked view's id.
        addLayout.setOnClickListener(new BatchDetailUpdateOnClickListener());

        createDescriptionText=(EditText)findViewById(R.id.createDescriptionText);
        minQuantityDescText=(TextView)findViewById(R.id.minQuantityDescText);


        savePartText=(TextView)findViewById(R.id.savePartText);
        savePartText.setOnClickListener(new BatchDetailUpdateOnClickListener());

        submitPartText=(TextView)findViewById(R.id.submitPartText);
        submitPartText.setOnClickListener(new BatchDetailUpdateOnClickListener());

        totalNumText=(TextView)findViewById(R.id.totalNumText);

        addBatchLayout=(LinearLayout)findViewById(R.id.addBatchLayout);

        batchUpdateScrollView=(ScrollView)findViewById(R.id.batchUpdateScrollView);

        loadingLayout=(RelativeLayout)findViewById(R.id.acLoding);

    }


    private void initData(){

        // The order id fills %1$s and "edit" fills the mode; a missing extra would put the text
        // "null" into the path.
        String url_str=String.format("https://www.parts-mall.example/api/bulkOrder/info/%1$s.jhtml?mode=%2$s", batchOrderId,"edit");
        RestRequest<BatchDdetailVO> detailVORestRequest=new RestRequest.Builder<BatchDdetailVO>()
                .url(url_str)
                .method(1)
                .clazz(BatchDdetailVO.class)
                .flag(TAG)
                .setContext(BatchDetailAgainActivity.this)
                .build();

        detailVORestRequest.request(new RestCallback<BatchDdetailVO>() {
            @Override
            public void onStart() {
                // Hides the form while the detail loads; onFinish shows it again.
                loadingLayout.setVisibility(View.VISIBLE);
                batchUpdateScrollView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(BatchDdetailVO response) {
                // When the server reports failure, only its message is shown, so the form stays
                // with no rows and a total of 0.
                if(response.isSuccess()){
                    updateData(response);
                }else {
                    Toast.makeText(BatchDetailAgainActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(BatchDetailAgainActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                loadingLayout.setVisibility(View.GONE);
                batchUpdateScrollView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Copies the server's category fields back into the fields that the add-product intent and
     * submitData read, then rebuilds one row per item.
     */
    private void updateData(BatchDdetailVO response){

        BatchDdetailVO.BatchDdetail ddetail=response.getData();

        typeName=ddetail.getSaleCategoryName();
        type=ddetail.getSaleCategoryType();
        categoryIds=ddetail.getCategoryIds();
        // The description is replaced only when the server sent text, so an empty value never
        // blanks the field.
        if(!TextUtils.isEmpty(ddetail.getDescription())){
            createDescriptionText.setText(ddetail.getDescription());//描述
        }
        frontCategoryIds=ddetail.getFrontCategoryIds();

        categoryNameText.setText(ddetail.getSaleCategoryName());

        minQuantityDescText.setText(String.format(getResources().getString(R.string.batch_create_num_total_low_str),String.valueOf(ddetail.getMinQuantity())));

        // This server total is overwritten by each addProduct call below whenever items exist. For
        // example, items of 3 and 5 leave parNum at 8 and the label shows 8. With no items, the
        // server's number stays.
        totalNumText.setText(String.valueOf(ddetail.getTotalQuantity()));//预计数量

        List<BatchDdetailVO.BatchItem> itemList=ddetail.getItems();
        if(itemList!=null&&itemList.size()!=0){//商品列表
            for(int i=0;i<itemList.size();i++){
                BatchDdetailVO.BatchItem batchItem=itemList.get(i);
                // Server rows keep their stored quantity and expected price. Products added later
                // start at 1 with no price.
                addProduct(String.valueOf(batchItem.getProductId()),batchItem.getProductName(),batchItem.getProductSn(),batchItem.getProductPrice(),batchItem.getProductImage(),batchItem.getQuantity(),batchItem.getExpectPrice());
            }
        }


    }

    //添加商品
    @Subscribe
    public void onBatchDetailVTwoCreate(BatchDetailCreateVTwoEvent event){
        // The new ids are checked against the current list. Because addProduct appends to that
        // list, a duplicate inside the same event is caught too: for ids [7, 7], the second 7 only
        // shows a toast.
        List<BatchProductListVO.BatchProduct> batchProductList=event.productLists;
        if(batchProductList!=null&&batchProductList.size()!=0){
            for(int i=0;i<batchProductList.size();i++){
                BatchProductListVO.BatchProduct batchProduct=batchProductList.get(i);
                boolean isEqualProduct=false;
                for(int m=0;m<batchDetailCreateBeanList.size();m++){
                    if(TextUtils.equals(String.valueOf(batchProduct.getId()),batchDetailCreateBeanList.get(m).getProductId())){
                        isEqualProduct=true;
                        Toast.makeText(BatchDetailAgainActivity.this,"商品【"+batchProduct.getName()+"】已选择",Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                if(!isEqualProduct){
                    addProduct(String.valueOf(batchProduct.getId()),batchProduct.getName(),batchProduct.getSn(),batchProduct.getPrice(),batchProduct.getThumbnailImageUrl(),1,null);
                }
            }
        }
    }

    //添加商品
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // requestCode and resultCode are not checked, so any non-null result is treated as one
        // picked product. A duplicate id shows a toast and returns before anything is added.
        if(data!=null) {
            try {
                String productId = data.getStringExtra("productId");
                String productName = data.getStringExtra("productName");
                String productSn = data.getStringExtra("productSn");
                String productPrice = data.getStringExtra("productPrice");
                String productImg = data.getStringExtra("productImg");
                for(int i=0;i<batchDetailCreateBeanList.size();i++){
                    if(TextUtils.equals(productId,batchDetailCreateBeanList.get(i).getProductId())){
                        Toast.makeText(BatchDetailAgainActivity.this,"该商品已选择",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // A picked product starts at quantity 1 with no expected price, the same as
                // products from the bus event.
                addProduct(productId, productName, productSn, productPrice, productImg, 1, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //添加商品
    private void addProduct(final String productId, String productName, final String productSn, String productPrice, String productImg, Integer quantity, final String expectPrice){
        // Builds a row view and its bean, wires the quantity, delete and price controls, then
        // appends both and adds the quantity to parNum.
        final BatchDetailCreateBean batchDetailCreateBean=new BatchDetailCreateBean();

        final View view=getLayoutInflater().inflate(R.layout.item_batch_detail_create,null);
        ImageView productImgView=(ImageView)view.findViewById(R.id.productImg);
        TextView productNameView=(TextView)view.findViewById(R.id.productNameText);
        TextView productSnView=(TextView)view.findViewById(R.id.xxSnText);
        TextView productPriceView=(TextView)view.findViewById(R.id.productPriceText);

        final TextView textNum=(TextView) view.findViewById(R.id.textNum);
        textNum.setText(String.valueOf(quantity));
        textNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens a dialog seeded with the row's current quantity. Its minus button
                    // stops at 1 and its plus button has no upper bound. Only Confirm writes the
                    // value back to the row.
                    layoutDialog = LayoutInflater.from(BatchDetailAgainActivity.this).inflate(R.layout.layout_dialog_car,null);
                    final EditText text_size = (EditText)layoutDialog.findViewById(R.id.text_size);
                    text_size.setText(textNum.getText());
                    final InputMethodManager imm = (InputMethodManager) text_size.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    text_size.setSelectAllOnFocus(true);
                    ((TextView)layoutDialog.findViewById(R.id.num_minus)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                int num = Integer.parseInt(text_size.getText().toString());
                                if (num > 1){
                                    text_size.setText(""+(Integer.parseInt(text_size.getText().toString())-1));
                                }else{
                                    Toast.makeText(BatchDetailAgainActivity.this, "不能再小了", Toast.LENGTH_SHORT).show();
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    ((TextView)layoutDialog.findViewById(R.id.num_add)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                text_size.setText(""+(Integer.parseInt(text_size.getText().toString())+1));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The dialog is shown before its window content is replaced, because show
                    // builds the default AlertDialog content first and the later setContentView
                    // swaps in the custom layout.
                    final Dialog dialogNum = new AlertDialog.Builder(BatchDetailAgainActivity.this).create();
                    dialogNum.show();
                    ((Button)layoutDialog.findViewById(R.id.dialogBtnConfirm)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(text_size.getText()!=null&&!text_size.getText().toString().equals("")) {
                                // Applies the difference, not the new value: a total of 8 with
                                // this row at 3 and 5 typed becomes 8 - 3 + 5 = 10.
                                parNum = parNum -Integer.parseInt(textNum.getText().toString()) + Integer.parseInt(text_size.getText().toString());
                                editPartNum();
                                textNum.setText(text_size.getText().toString());
                                dialogNum.dismiss();
                                // Toggles the keyboard that was toggled open when the dialog
                                // appeared; the Cancel button does the same.
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }else{
                                Toast.makeText(BatchDetailAgainActivity.this, "输入内容不能为空", Toast.LENGTH_SHORT).show();
                            }
                        }

                    });
                    ((Button)layoutDialog.findViewById(R.id.dialogBtnCancel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogNum.dismiss();
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    });
                    dialogNum.getWindow().setContentView(layoutDialog);
                    // Clearing these window flags lets the dialog's EditText take focus and
                    // receive keyboard input.
                    dialogNum.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    );
                    dialogNum.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    // Toggles the keyboard open for the dialog; Confirm and Cancel toggle it again
                    // when they close it.
                    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });


        final ImageView deleteImgView=(ImageView)view.findViewById(R.id.deleteImg);

        imageLoader.displayImage(productImg,productImgView, XmallApplication.options,null);
        productNameView.setText(productName);
        productSnView.setText(productSn);
        productPriceView.setText(String.format(price,productPrice));

        // The tag is the row's 1-based position. With two rows already present, this row gets tag
        // 3, which matches list index 2 once it is added below.
        deleteImgView.setTag(batchDetailCreateBeanList.size()+1);
        deleteImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int tag = (int) view.getTag();
                    // Reads the row's bean through its tag. Its current quantity is subtracted
                    // from the total before the row leaves both the layout and the list.
                    BatchDetailCreateBean batchDetailCreateBean = batchDetailCreateBeanList.get(tag-1);
                    parNum = parNum -Integer.parseInt(batchDetailCreateBean.getTextNum().getText().toString());
                    editPartNum();
                    addBatchLayout.removeView(batchDetailCreateBean.getBatchView());
                    batchDetailCreateBeanList.remove(batchDetailCreateBean);

                    // Renumbers the remaining tags so tag-1 still equals each row's list index.
                    // Deleting index 0 of [a, b, c] leaves b tagged 1 and c tagged 2.
                    for (int i = 0; i < batchDetailCreateBeanList.size(); i++) {
                        batchDetailCreateBeanList.get(i).getDeleteImg().setTag(i+1);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        LinearLayout minusLayout=(LinearLayout)view.findViewById(R.id.minusLayout);
        LinearLayout addQuantityLayout=(LinearLayout)view.findViewById(R.id.addLayout);

        minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num=textNum.getText().toString();
                try {
                    Integer value=Integer.parseInt(num);
                    // At 1 the click does nothing and shows no toast, unlike the dialog's minus
                    // button. Each step moves parNum by one so the total stays in sync.
                    if(value>1){
                        ((TextView)view.findViewById(R.id.textNum)).setText(String.valueOf(value-1));
                        parNum--;
                        editPartNum();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        addQuantityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num=textNum.getText().toString();
                try {
                    Integer value=Integer.parseInt(num);
                    ((TextView)view.findViewById(R.id.textNum)).setText(String.valueOf(value+1));
                    parNum++;
                    editPartNum();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Pre-filled only from a server row's expected price. submitData reads the field's text
        // when it builds the request.
        EditText intentionPriceEdit=(EditText)view.findViewById(R.id.intentionPriceText);
        if(!TextUtils.isEmpty(expectPrice)){
            intentionPriceEdit.setText(expectPrice);
        }

        batchDetailCreateBean.setIntentionPriceText(intentionPriceEdit);

        batchDetailCreateBean.setDeleteImg(deleteImgView);
        batchDetailCreateBean.setProductId(productId);
        batchDetailCreateBean.setTextNum(textNum);
        batchDetailCreateBean.setBatchView(view);
        batchDetailCreateBean.setProductSn(productSn);
        batchDetailCreateBean.setProductName(productName);
        // The view and the bean are appended together so list indices and delete tags stay
        // aligned.
        addBatchLayout.addView(view);
        batchDetailCreateBeanList.add(batchDetailCreateBean);
        // Adds the starting quantity to the running total and refreshes the label.
        parNum=parNum+quantity;
        editPartNum();
    }


    /**
     * Routes the add, save and submit clicks; ids not handled by the switch are ignored.
     */
    class BatchDetailUpdateOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.addLayout:
                    // Opens the product list with the category values that updateData may have
                    // replaced. It is started with startActivity, so this launch does not return
                    // through onActivityResult.
                    Intent intent = new Intent(BatchDetailAgainActivity.this, BatchProductListActivity.class);
                    intent.putExtra("categoryStr", type);
                    intent.putExtra("categoryIds", categoryIds);
                    intent.putExtra("questionType", "batch");
                    startActivity(intent);
                    break;
                case R.id.savePartText:
                    // Save and submit send the same request; only the isSubmit param differs.
                    submitData(false);
                    break;
                case R.id.submitPartText:

                    submitData(true);

                    break;
            }

        }
    }
    /**
     * Running total of every row's quantity. Each change path (add, delete, step buttons, dialog)
     * adjusts it and then calls editPartNum to refresh the label.
     */
    private int parNum = 0;
    private void editPartNum(){
        totalNumText.setText(String.valueOf(parNum));
    }

    //提交数据
    private void submitData(boolean isSubmit){

        // Items are flattened into indexed keys. Two rows give items_0_productId through
        // items_1_expectPrice, with itemCount "2".
        Map<String,String> params=new HashMap<>();

        if(batchDetailCreateBeanList!=null&&batchDetailCreateBeanList.size()>0){

            for(int i=0;i<batchDetailCreateBeanList.size();i++){

                BatchDetailCreateBean batchDetailCreateBean=batchDetailCreateBeanList.get(i);

                params.put("items_"+i+"_productId",batchDetailCreateBean.getProductId());//商品ID
                params.put("items_"+i+"_productSn",batchDetailCreateBean.getProductSn());
                params.put("items_"+i+"_quantity",batchDetailCreateBean.getTextNum().getText().toString());//数量
                if(!TextUtils.isEmpty(batchDetailCreateBean.getIntentionPriceText().getText().toString())){
                    params.put("items_"+i+"_expectPrice", batchDetailCreateBean.getIntentionPriceText().getText().toString());//期望价格
                }else{
                    // An empty expected price is sent as "0", so every item always carries the
                    // key.
                    params.put("items_"+i+"_expectPrice","0");
                }


            }

            // Checked after the item params are built but before any request: with minQuantity 10
            // and parNum 8, only a toast appears and nothing is sent.
            if(minQuantity>parNum){
                Toast.makeText(BatchDetailAgainActivity.this,"最低购买数量为"+minQuantity,Toast.LENGTH_SHORT).show();
                return;
            }

            params.put("garageUserId",userId);//(修理厂用户ID)
            params.put("garageId",garageId);
            params.put("saleCategoryName",typeName);
            params.put("saleCategoryType",type);//汽配类别
            // Sent as "true" for submit and "false" for save.
            params.put("isSubmit",String.valueOf(isSubmit));
            params.put("itemCount",String.valueOf(batchDetailCreateBeanList.size()));//商品数量

            // The description is sent only when non-empty; otherwise the key is left out.
            if(!TextUtils.isEmpty(createDescriptionText.getText().toString())){
                params.put("description",createDescriptionText.getText().toString());//订单描述
            }

            Logger.i(params.toString());

            // The params carry no batchOrderId. The id returned in the response is what the next
            // screen opens.
            RestRequest<BatchCreateSuccessVO> createVORestRequest=new RestRequest.Builder<BatchCreateSuccessVO>()
                    .url("https://www.parts-mall.example/api/bulkOrder/create.jhtml")
                    .method(2)
                    .clazz(BatchCreateSuccessVO.class)
                    .params(params)
                    .flag(TAG)
                    .setContext(BatchDetailAgainActivity.this)
                    .build();
            createVORestRequest.request(new RestCallback<BatchCreateSuccessVO>() {
                @Override
                public void onStart() {
                    // Disabling both buttons blocks a second send while this one is in flight;
                    // onFinish turns them back on.
                    dialog.show();
                    savePartText.setEnabled(false);
                    submitPartText.setEnabled(false);
                }

                @Override
                public void onSuccess(BatchCreateSuccessVO response) {
                    if(response.isSuccess()){

                        // On success, opens the detail screen for the id the server returned and
                        // closes this editor.
                        Intent intent = new Intent(BatchDetailAgainActivity.this, BatchDetailActivity.class);
                        intent.putExtra("batchOrderId",response.getData().getId());
                        startActivity(intent);
                        finish();

                    }else{
                        Toast.makeText(BatchDetailAgainActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(BatchDetailAgainActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish(Object... objects) {

                    // The progress dialog is dismissed only if it is showing.
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }

                    savePartText.setEnabled(true);
                    submitPartText.setEnabled(true);
                }
            });

        }else {
            Toast.makeText(BatchDetailAgainActivity.this,"请添加商品",Toast.LENGTH_SHORT).show();
        }



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate. Without it, the bus would keep delivering product
        // events to this destroyed activity and would keep it in memory.
        BusProvider.getInstance().unregister(this);
    }
}
