/*
 * Shows one stored part, fetched from the server by the id passed in the Intent, and lets the user
 * change its sale price, stock more of it in, buy more, edit it or take it out of storage.
 * onCreate binds the views, registers on the event bus and runs initUI, which reads the Intent and
 * preferences, and then initData, whose GET callback switches between the loading, content and
 * no-data panels and fills the views through updateData. updateData also stores the loaded part in
 * partDepotDetail, which the buy, edit and out-storage handlers read and pass on as an Intent
 * extra. The price-edit and stock-in POSTs call initData again when the server reports success,
 * and so does any PartEditEvent that arrives while the activity is registered.
 */
package net.velrotia.xmall.ui.cloud.partdepot;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.GoodsListParcelable;
import net.velrotia.xmall.constants.InquiryQuanlityData;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.PartEditEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.product.MerchandiseListActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.PartDepotVO;
import net.velrotia.xmall.vo.PartDetailVO;

/**
 *
 * 配件详情
 *
 */

public class PartDetailActivity extends BaseActivity {

    /**
     * Passed as the flag of every RestRequest built in this class.
     */
    private static final String TAG = "PartDetailActivity";

    /**
     * Header row that opens PartEditActivity; for sn-controlled parts updateData removes its click
     * listener.
     */
    @Bind(R.id.partDetailHeadLayout)
    RelativeLayout partDetailHeadLayout;

    @Bind(R.id.productImg)
    ImageView productImg;
    @Bind(R.id.partTypeText)
    TextView partTypeText;
    @Bind(R.id.partQualityText)
    TextView partQualityText;
    @Bind(R.id.partBrandText)
    TextView partBrandText;
    @Bind(R.id.partSnText)
    TextView partSnText;
    @Bind(R.id.partOemText)
    TextView partOemText;
    @Bind(R.id.partNameText)
    TextView partNameText;
    /**
     * Arrow hint in the header, shown only for parts that are not sn-controlled.
     */
    @Bind(R.id.rightImg)
    ImageView rightImg;
    @Bind(R.id.salePriceText)
    TextView salePriceText;
    @Bind(R.id.buyPriceText)
    TextView buyPriceText;
    @Bind(R.id.editPriceLayout)
    LinearLayout editPriceLayout;
    @Bind(R.id.partStoreNumText)
    TextView partStoreNumText;
    @Bind(R.id.partStorageOutBtn)
    Button partStorageOutBtn;
    @Bind(R.id.partBuyBtn)
    Button partBuyBtn;
    @Bind(R.id.noteText)
    TextView noteText;

    /**
     * Null until the first successful load; each reload replaces it, and the click handlers
     * forward it to the next screens.
     */
    private PartDepotVO.PartDepot partDepotDetail;

    private LinearLayout partDetailLayout;
    private LinearLayout loadingLayout;
    private LinearLayout noDateLLayout;
    private LinearLayout bottomLayout;

    /**
     * Progress dialog shared by the price-edit and stock-in requests: each shows it in onStart and
     * dismisses it in onFinish.
     */
    private ProgressDialog dialog;
    /**
     * Used as materialId in both POSTs and as the path segment of the detail GET.
     */
    private String partId;
    private ArrayAdapter<String> arr_adapter;
    private Button storageBtn;
    /**
     * Falls back to 0 when the preference has never been stored.
     */
    private int serviceShopId;

    private Long userId;
    private String userName;
    /**
     * Format pattern from resources, applied to both prices in updateData.
     */
    private String price;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_detail);
        // Binding comes first so that the @Bind fields used by updateData and the @OnClick handler
        // are in place before any data arrives.
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy.
        BusProvider.getInstance().register(this);
        initBackBtn();
        initUI();
        // Runs after initUI because its callbacks use partId and the panel layouts that initUI
        // looks up.
        initData();
    }

    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        price = getResources().getString(R.string.price);
        partId = getIntent().getStringExtra("partId");
        // Shop and user values are read once at creation and reused by every later stock-in
        // request.
        serviceShopId = PreferenceUtil.getInstance(this).get().getInt("serviceShopId", 0);
        userId = PreferenceUtil.getInstance(this).getUserId();
        userName = PreferenceUtil.getInstance(this).get().getString("realName", "");

        arr_adapter = new ArrayAdapter<String>(
                this, R.layout.layout_spinner_part_detail_item, InquiryQuanlityData.getDataList());

        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Looked up by hand rather than bound, and routed to the inner listener class instead of
        // the @OnClick method.
        storageBtn = (Button) findViewById(R.id.storageBtn);
        storageBtn.setOnClickListener(new PartDetailOnClickListener());

        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);

        partDetailLayout = (LinearLayout) findViewById(R.id.partDetailLayout);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        noDateLLayout = (LinearLayout) findViewById(R.id.noDateLLayout);

        // The bottom bar stays hidden until updateData has filled in the part for the first time.
        bottomLayout.setVisibility(View.GONE);
    }

    @OnClick({R.id.editPriceLayout, R.id.partBuyBtn, R.id.partDetailHeadLayout, R.id.partStorageOutBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editPriceLayout:
                // autoDismiss(false) keeps the dialog open when parsing fails; it closes only
                // after a number was parsed and the request started, so "12.5" sends 12.5, while
                // "abc" throws, shows a toast and leaves the dialog up.
                new MaterialDialog.Builder(PartDetailActivity.this)
                        .content("请输入销售价格")
                        .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .input("销售价格", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                try {
                                    double price = Double.parseDouble(input.toString());
                                    editPrice(price);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    Toast.makeText(PartDetailActivity.this, "请输入正确的销售价格", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .autoDismiss(false)
                        .show();
                break;
            case R.id.partBuyBtn:
                // Sn-controlled parts open the product page by their productId; any other part
                // starts a keyword search on its name.
                if (partDepotDetail.isSnControl()) {
                    Intent intent = new Intent(this, ProductDetailActivity.class);
                    intent.putExtra("goodsID", String.valueOf(partDepotDetail.getProductId()));
                    startActivity(intent);
                } else {
                    // Only the part name is given; the three other arguments are null, and
                    // searchType "word" marks the search as a keyword search.
                    GoodsListParcelable goodsListParcelable = new GoodsListParcelable(null, null, null, partDepotDetail.getName());
                    Intent intent = new Intent(this, MerchandiseListActivity.class);
                    intent.putExtra("goodsList", goodsListParcelable);
                    intent.putExtra("searchType", "word");
                    startActivity(intent);
                }
                break;
            case R.id.partDetailHeadLayout:
                //配件编辑
                Intent intent = new Intent(this, PartEditActivity.class);
                intent.putExtra("partDetail", partDepotDetail);
                startActivity(intent);
                break;
            case R.id.partStorageOutBtn:
                try {
                    // Sn-controlled parts need the CAMERA permission first; when it is missing,
                    // this tap only requests it and does not open the out-storage screen.
                    if (partDepotDetail.isSnControl()) {//修车人配件
                        try {
                            if (ContextCompat.checkSelfPermission(PartDetailActivity.this,
                                    Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {

                                ActivityCompat.requestPermissions(PartDetailActivity.this,
                                        new String[]{Manifest.permission.CAMERA},
                                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                            } else {
                                Intent intent1 = new Intent(this, PartOutStorageXiuActivity.class);
                                intent1.putExtra("partDetail", partDepotDetail);
                                startActivity(intent1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Parts that are not sn-controlled go straight to the self-purchase
                        // out-storage screen with no permission check.
                        Intent intent1 = new Intent(PartDetailActivity.this, PartOutStorageSelfActivity.class);
                        intent1.putExtra("partDetail", partDepotDetail);
                        startActivity(intent1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Handles only storageBtn, and any other id falls through the switch unhandled. Each tap
     * builds a fresh stock-in dialog asking for quantity and purchase price.
     */
    class PartDetailOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.storageBtn:
                    // Inflated without a parent because it becomes the dialog window's content
                    // below.
                    View view = LayoutInflater.from(PartDetailActivity.this).inflate(R.layout.layout_part_detail_storage, null);
                    final EditText storageInNumEditText = (EditText) view.findViewById(R.id.storageInNumEditText);
                    final EditText storageInPriceEditText = (EditText) view.findViewById(R.id.storageInPriceEditText);

                    // The dialog is shown before its window content is set, so the custom layout
                    // replaces the content AlertDialog installs when it is first shown.
                    final Dialog dialogNum = new AlertDialog.Builder(PartDetailActivity.this).create();
                    dialogNum.show();

                    Button positiveButton = (Button) view.findViewById(R.id.positiveButton);
                    Button negativeButton = (Button) view.findViewById(R.id.negativeButton);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both fields must be non-empty, then the price must parse as a double
                            // and the quantity as an int; for example "3" and "12.5" pass, while a
                            // quantity of "2.5" throws and shows the same price toast.
                            if (!TextUtils.isEmpty(storageInNumEditText.getText().toString()) && !TextUtils.isEmpty(storageInPriceEditText.getText().toString())) {
                                try {
                                    // 校验进价和数量格式
                                    Double.parseDouble(storageInPriceEditText.getText().toString());
                                    Integer.parseInt(storageInNumEditText.getText().toString());
                                    dialogNum.dismiss();
                                    // The dialog closes before the request, and the raw strings,
                                    // not the parsed numbers, are sent.
                                    instorageData(storageInPriceEditText.getText().toString(), storageInNumEditText.getText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(PartDetailActivity.this, "请输入正确的进价", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(PartDetailActivity.this, "入库数量和进价不能为空", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogNum.dismiss();
                        }
                    });

                    //*** 设置显示数量选择Dialog的一些属性
                    Window dialogWindow = dialogNum.getWindow();
                    dialogWindow.setContentView(view);
                    // Clearing these flags lets the EditTexts take focus and bring up the soft
                    // keyboard inside the dialog.
                    dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); //设置可获得焦点
                    dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//设置弹出软键盘
                    Display d = PartDetailActivity.this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                    // For example, a 1080-pixel-wide screen gives a dialog 918 pixels wide.
                    lp.width = (int) (d.getWidth() * 0.85); // 宽度为屏幕的85%
                    dialogWindow.setAttributes(lp);
                    break;
            }
        }

    }

    /**
     * Posts a stock-in with the fixed type "owner_purchase" for the current user and shop. On a
     * success flag it toasts the server message and reloads the details so the stock count and
     * purchase price refresh; otherwise it only toasts.
     */
    private void instorageData(final String price, final String num) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberUserId", String.valueOf(userId));
        params.put("memberUserName", userName);
        params.put("serviceShopId", String.valueOf(serviceShopId));
        // partId comes from the Intent, not from the loaded partDepotDetail.
        params.put("materialId", partId);
        params.put("type", "owner_purchase");
        params.put("amount", num);
        params.put("purchasePrice", price);
        RestRequest<BaseVO> restRequest = new RestRequest.Builder<BaseVO>()
                .url("https://www.parts-shop.example/api/member/material/stockin.jhtml")
                .method(2)
                .clazz(BaseVO.class)
                .flag(TAG)
                .params(params)
                .setContext(this)
                .build();

        restRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO result) {
                if (result.isSuccess()) {
                    Toast.makeText(PartDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    // A full reload rather than a local update, so the displayed amount matches
                    // the server.
                    initData();
                } else {
                    Toast.makeText(PartDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(PartDetailActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objs) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Request code given to requestPermissions in the out-storage branch.
     */
    private final static int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    /**
     * Sends the new sale price as a Double, while instorageData sends its values as strings; on a
     * success flag it reloads the details the same way stock-in does.
     */
    private void editPrice(final double price) {
        Map<String, Object> params = new HashMap<>();
        params.put("materialId", partId);
        params.put("price", price);
        RestRequest<BaseVO> restRequest = new RestRequest.Builder<BaseVO>()
                .url("https://www.parts-shop.example/api/member/material/editPrice.jhtml")
                .method(2)
                .clazz(BaseVO.class)
                .flag(TAG)
                .params(params)
                .setContext(this)
                .build();

        restRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO result) {
                if (result.isSuccess()) {
                    Toast.makeText(PartDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    // Reload so the sale price line shows the value the server stored.
                    initData();
                } else {
                    Toast.makeText(PartDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(PartDetailActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objs) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the part with partId as the path segment, e.g. "57" requests material/57.jhtml. The
     * panel switches happen in onStart, onSuccess and onFailure, so onFinish is left empty.
     */
    private void initData() {
        String urlStr = String.format("https://www.parts-shop.example/api/member/material/%1$s.jhtml", partId);
        RestRequest<PartDetailVO> restRequest = new RestRequest.Builder<PartDetailVO>()
                .url(urlStr)
                .method(1)
                .clazz(PartDetailVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        restRequest.request(new RestCallback<PartDetailVO>() {
            @Override
            public void onStart() {
                loadingStart();
            }

            @Override
            public void onSuccess(PartDetailVO result) {
                // The content panel is shown before the success flag is checked, so a false flag
                // leaves whatever was last filled in visible, with only a toast.
                loadingSuccess();
                if (result.isSuccess()) {
                    updateData(result.getData());
                } else {
                    Toast.makeText(PartDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                loadingfail();
                Toast.makeText(PartDetailActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objs) {

            }
        });
    }

    /**
     * 更新UI
     */
    private void updateData(PartDepotVO.PartDepot partDetail) {

        // Stored first so the click handlers use the newest data after each reload.
        partDepotDetail = partDetail;
        // Sn-controlled parts hide the stock-in button and arrow and lose the header click; other
        // parts show the button and arrow.
        if (partDetail.isSnControl()) {//修车人配件
            partTypeText.setText("修车人");
            storageBtn.setVisibility(View.GONE);
            rightImg.setVisibility(View.GONE);
            partDetailHeadLayout.setOnClickListener(null);
        } else {
            rightImg.setVisibility(View.VISIBLE);
            partTypeText.setText("自采");
            storageBtn.setVisibility(View.VISIBLE);
        }
        // Shown on each load, which releases the hold set in initUI.
        bottomLayout.setVisibility(View.VISIBLE);

        partNameText.setText(partDetail.getName());
        // Only a null code shows "无"; an empty string is displayed as is.
        partSnText.setText("配件编号：" + (partDetail.getXxCode() == null ? "无" : partDetail.getXxCode()));
        // Quality and brand labels are hidden when their value is null or empty, so no blank chip
        // is left behind.
        if(TextUtils.isEmpty(partDetail.getMaterialTypeName())){
            partQualityText.setVisibility(View.GONE);
        } else {
            partQualityText.setVisibility(View.VISIBLE);
            partQualityText.setText(partDetail.getMaterialTypeName());
        }

        if(TextUtils.isEmpty(partDetail.getBrand())){
            partBrandText.setVisibility(View.GONE);
        }else{
            partBrandText.setVisibility(View.VISIBLE);
            partBrandText.setText(partDetail.getBrand());
        }

        partOemText.setText("规格型号/OEM：" + (partDetail.getCode() == null ? "无" : partDetail.getCode()));
        // A null price is formatted with 0 instead of the server value.
        salePriceText.setText(partDetail.getClientPrice() == null ? String.format(price, 0) : String.format(price, partDetail.getClientPrice()));
        buyPriceText.setText(partDetail.getPurchasePrice() == null ? String.format(price, 0) : String.format(price, partDetail.getPurchasePrice()));
        // The leading "" turns the concatenation into a string, e.g. amount 5 with unit "个" gives
        // "5个".
        partStoreNumText.setText("" + partDetail.getAmount() + partDetail.getMeasureUnitName());

        if (!TextUtils.isEmpty(partDetail.getImage())) {
            // The image field can hold several comma-separated URLs; only the first is displayed,
            // e.g. "a.jpg,b.jpg" shows a.jpg.
            String[] imagesUrl = partDetail.getImage().split(",");
            imageLoader.displayImage(imagesUrl[0], productImg, XmallApplication.options, null);
        } else {
            // Called with a null URL and the same shared options when the part has no image.
            imageLoader.displayImage(null, productImg, XmallApplication.options, null);
        }
    }

    /**
     * These three helpers keep exactly one of the content, loading and no-data panels visible at a
     * time.
     */
    private void loadingStart() {
        partDetailLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        noDateLLayout.setVisibility(View.GONE);
    }

    private void loadingSuccess() {
        partDetailLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        noDateLLayout.setVisibility(View.GONE);

    }

    /**
     * Called only on request failure, not when the server returns a false success flag.
     */
    private void loadingfail() {
        partDetailLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noDateLLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the activity is destroyed.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Any PartEditEvent triggers a full reload of this part; the event's contents are not read.
     */
    @Subscribe
    public void onPartAddEdit(PartEditEvent event) {
        initData();
    }
}
