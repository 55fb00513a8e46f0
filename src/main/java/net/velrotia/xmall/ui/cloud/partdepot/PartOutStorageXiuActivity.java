/*
 * Records the stock-out of a single part by collecting its individual part codes, then submitting
 * them with customer details. The part arrives as the serialized "partDetail" extra. Each code,
 * whether scanned by the camera or typed in, is checked by getBHDetailData. updateBH then adds it
 * to bhs only if the part is not yet out, belongs to the same material, and was not already added.
 * The chosen out-storage type decides where the customer comes from: retail uses a customer picked
 * from CustomerListActivity (id, name, phone), while peer transfer uses a manually typed name and
 * phone (nameInput, phoneInput). outStorage sends the collected codes and, on success, posts a
 * PartEditEvent and closes the screen.
 */
package net.velrotia.xmall.ui.cloud.partdepot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.Result;
import com.google.zxing.client.activity.CaptureActivity;
import com.google.zxing.client.view.ViewfinderView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.PartEditEvent;
import net.velrotia.xmall.ui.cloud.customermanager.CustomerListActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.PartBhStorageVO;
import net.velrotia.xmall.vo.PartDepotVO;

public class PartOutStorageXiuActivity extends CaptureActivity implements SurfaceHolder.Callback {

    /**
     * Progress dialog shared by the scan lookup and the stock-out request; both callbacks dismiss
     * it in onFinish, and the lookup only shows it if it is not already showing.
     */
    private ProgressDialog dialog;
    private static final String TAG = "PartOutStorageXiuActivity";
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.imgEidtInputImg)
    ImageView imgEidtInputImg;
    @Bind(R.id.imgScanImg)
    ImageView imgScanImg;
    @Bind(R.id.searchEdit)
    EditText searchEdit;
    @Bind(R.id.searchBtn)
    Button searchBtn;
    @Bind(R.id.inputLayout)
    RelativeLayout inputLayout;
    @Bind(R.id.svCameraScan)
    SurfaceView svCameraScan;
    @Bind(R.id.vfvCameraScan)
    ViewfinderView vfvCameraScan;
    @Bind(R.id.scanLayout)
    RelativeLayout scanLayout;
    @Bind(R.id.textNum)
    TextView textNum;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PartDepotVO.PartDepot partDepotDetail;
    @Bind(R.id.productImg)
    ImageView productImg;
    @Bind(R.id.productNameText)
    TextView productNameText;
    @Bind(R.id.xxSnText)
    TextView xxSnText;
    @Bind(R.id.partOutPriceText)
    TextView partOutPriceText;
    @Bind(R.id.partStoreNumText)
    TextView partStoreNumText;
    @Bind(R.id.outStorageTypeLayout)
    RelativeLayout outStorageTypeLayout;
    @Bind(R.id.outStorageTypeText)
    TextView outStorageTypeText;
    /**
     * Parallel to outStorageTypeCode: the position picked in the type dialog indexes both arrays,
     * so index 0 (retail) and index 1 (peer transfer) must stay aligned.
     */
    private String[] outStorageTypeStr = {"零售出库", "同行调货"};
    private String[] outStorageTypeCode = {"retail", "peerTransfer"};
    @Bind(R.id.submitText)
    TextView submitText;
    private int partNum = 1;
    @Bind(R.id.intentionPriceText)
    EditText intentionPriceText;
    @Bind(R.id.selectCustomImg)
    ImageView selectCustomImg;
    @Bind(R.id.customerText)
    TextView customerText;
    @Bind(R.id.partTotalNumText)
    TextView partTotalNumText;
    @Bind(R.id.customerLayout)
    RelativeLayout customerLayout;
    /**
     * Customer id returned by the picker; only sent for the retail type.
     */
    private Long id;
    /**
     * Codes accepted for stock-out, kept free of duplicates by updateBH; its size is both the
     * displayed count and the submitted amount.
     */
    private List<String> bhs;
    private String userName;
    private int serviceShopId;
    private Long userId;

    /**
     * Current out-storage type code, compared against outStorageTypeCode everywhere; starts as
     * retail in initUI.
     */
    private String typeStr;

    /**
     * Customer typed in manually for peer transfer; kept apart from name/phone so switching type
     * can restore the matching customer line.
     */
    private String nameInput;
    private String phoneInput;

    /**
     * Customer returned by CustomerListActivity for retail.
     */
    private String name;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_out_storage_xiu);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        bhs = new ArrayList<>();
        // Shop id defaults to 0 when absent and is sent both in the scan query and in the
        // stock-out request.
        serviceShopId = PreferenceUtil.getInstance(this).get().getInt("serviceShopId",0);
        userId = PreferenceUtil.getInstance(this).getUserId();
        userName = PreferenceUtil.getInstance(this).get().getString("realName","");
        // The rest of the screen reads from this object, so the launching screen has to supply the
        // extra.
        partDepotDetail = (PartDepotVO.PartDepot) getIntent().getSerializableExtra("partDetail");
        productNameText.setText(partDepotDetail.getName());
        xxSnText.setText("配件编号："+(partDepotDetail.getXxCode() == null ? "无" : partDepotDetail.getXxCode()));
        partOutPriceText.setText(String.format(getResources().getString(R.string.price),(partDepotDetail.getClientPrice() == null ? "0" : partDepotDetail.getClientPrice())));
        partStoreNumText.setText(String.valueOf(partDepotDetail.getAmount() == null ? "0" : partDepotDetail.getAmount()));
        imageLoader.displayImage(partDepotDetail.getImage(), productImg, XmallApplication.options, null);
        // Prefilled with the client price (or "0") and editable; outStorage sends whatever is here
        // as retailPrice.
        intentionPriceText.setText(String.valueOf(partDepotDetail.getClientPrice() != null ? partDepotDetail.getClientPrice() : "0"));
        // Default selection is retail, kept in step with typeStr on the next line.
        outStorageTypeText.setText(outStorageTypeStr[0]);
        typeStr = outStorageTypeCode[0];
    }


    @OnClick({R.id.submitText,R.id.searchBtn,R.id.imgEidtInputImg,R.id.imgScanImg,R.id.outStorageTypeLayout,R.id.customerLayout,R.id.backBtn})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.backBtn:
                finish();
                break;
            case R.id.customerLayout:
                // The customer row acts by type: retail opens the customer list in choice mode
                // with request code 1, and peer transfer opens the manual entry dialog.
                if(TextUtils.equals(typeStr,outStorageTypeCode[0])){
                    Intent intent = new Intent(this, CustomerListActivity.class);
                    intent.putExtra("choiceMode", true);
                    this.startActivityForResult(intent, 1);
                }else if(TextUtils.equals(typeStr,outStorageTypeCode[1])){
                    addCustom();
                }
                break;
            case R.id.outStorageTypeLayout:
                new MaterialDialog.Builder(this)
                        .title("请选择出库类型")
                        .items(outStorageTypeStr)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                outStorageTypeText.setText(outStorageTypeStr[position]);
                                typeStr = outStorageTypeCode[position];
                                // After a switch, the customer line shows the pair stored for the
                                // new type, or blank if either half is empty.
                                if(TextUtils.equals(typeStr,outStorageTypeCode[0])){
                                    if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(phone)){
                                        customerText.setText(name+" "+phone);
                                    }else{
                                        customerText.setText("");
                                    }
                                }else if(TextUtils.equals(typeStr,outStorageTypeCode[1])){
                                    if(!TextUtils.isEmpty(nameInput)&&!TextUtils.isEmpty(phoneInput)){
                                        customerText.setText(nameInput+" "+phoneInput);
                                    }else{
                                        customerText.setText("");
                                    }
                                }
                            }
                        }).show();
                break;
            // The input and scan panels are toggled so that only one is visible at a time.
            case R.id.imgEidtInputImg:
                inputLayout.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.GONE);
                break;
            case R.id.imgScanImg:
                inputLayout.setVisibility(View.GONE);
                scanLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.searchBtn:
                // Empty text is ignored; a typed code goes through the same server check and
                // updateBH path as a scanned one.
                if(!TextUtils.isEmpty(searchEdit.getText().toString())){
                    getBHDetailData(searchEdit.getText().toString());
                }
                break;
            case R.id.submitText:
                // At least one accepted code is required here; the customer checks happen inside
                // outStorage.
                if(bhs.size() == 0){
                    Toast.makeText(this,"请扫描配件",Toast.LENGTH_SHORT).show();
                    return;
                }
                outStorage();
                break;
        }
    }

    /**
     * Shows a dialog for typing a peer-transfer customer; the name and phone are stored only when
     * the positive button passes validation.
     */
    private void addCustom(){
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_part_input_custom, null);
        final EditText customerPhoneEditText = (EditText) layout.findViewById(R.id.customerPhoneEditText);
        final EditText customerNameEditText = (EditText) layout.findViewById(R.id.customerNameEditText);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The custom layout is applied to the dialog window after show(). FLAG_NOT_FOCUSABLE and
        // FLAG_ALT_FOCUSABLE_IM are cleared so the EditTexts can take focus and raise the soft
        // keyboard.
        dialog.show();
        Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View onClickListener) {
                String phoneNum = customerPhoneEditText.getText().toString();
                String phoneName= customerNameEditText.getText().toString();
                // If either field is empty or the phone fails isPhoneNum, a toast is shown and the
                // dialog stays open for correction.
                if(TextUtils.isEmpty(phoneNum)||TextUtils.isEmpty(phoneName)||!PartOutStorageXiuActivity.this.isPhoneNum(phoneNum)){
                    Toast.makeText(PartOutStorageXiuActivity.this,"输入的内容不能为空或者手机号码格式不正确",Toast.LENGTH_SHORT).show();
                    return;
                }
                nameInput = customerNameEditText.getText().toString();
                phoneInput = customerPhoneEditText.getText().toString();
                customerText.setText(nameInput+" "+phoneInput);
                dialog.dismiss();
            }
        });
        Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View onClickListener) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setContentView(layout);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Dialog width is 85% of the screen, e.g. 1080 px wide gives (int)(918.0) = 918 px.
        layoutParams.width = (int) (display.getWidth() * 0.85);
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Accepts exactly 11 digits starting with 1: "12345678901" matches, while "1234567890" (10
     * digits) or "22345678901" do not.
     */
    private boolean isPhoneNum(String phoneNum){
        String numberRegex = "^(1[0-9][0-9])\\d{8}$";
        Pattern p = Pattern.compile(numberRegex);
        Matcher m = p.matcher(phoneNum);
        if (m.matches()) {
            return true;
        }else{
            return  false;
        }
    }

    // 出库操作
    private void outStorage() {
        // Common fields first; the type branch then adds customer fields or returns with a toast
        // before any request is made.
        Map<String, Object> params = new HashMap<>();
        params.put("memberUserId", String.valueOf(userId));
        params.put("memberUserName",userName);
        params.put("serviceShopId", String.valueOf(serviceShopId));
        // Only retail sends customerId; peer transfer sends just the typed name and phone.
        if(TextUtils.equals(typeStr,outStorageTypeCode[0])){
            if(TextUtils.isEmpty(name)||TextUtils.isEmpty(phone)){
                Toast.makeText(this,"客户信息不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            params.put("type",typeStr);
            params.put("customerId", id);
            params.put("customerName", name);
            params.put("customerPhone", phone);
        }else if(TextUtils.equals(typeStr,outStorageTypeCode[1])){
            if(TextUtils.isEmpty(nameInput)||TextUtils.isEmpty(phoneInput)){
                Toast.makeText(this,"客户信息不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            params.put("type",typeStr);
            params.put("customerName", nameInput);
            params.put("customerPhone", phoneInput);
        }
        params.put("materialId", partDepotDetail.getId());
        // Amount equals the number of codes, e.g. three accepted codes give amount 3 and a
        // three-element bhs list.
        params.put("amount", bhs.size());
        params.put("bhs", bhs);
        params.put("snControl", "true");
        // An empty price field is sent as "0".
        if (TextUtils.isEmpty(intentionPriceText.getText().toString())) {
            params.put("retailPrice", "0");
        } else {
            params.put("retailPrice", intentionPriceText.getText().toString());
        }

        new RestRequest.Builder<BaseVO>().url("https://www.parts-mall.example/api/member/material/stockout.jhtml").method(2)
                .clazz(BaseVO.class).flag(TAG).params(params).setContext(this).build().request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO responseObj) {
                // On server success the PartEditEvent lets subscribers refresh before the screen
                // finishes. On server failure the message is shown and bhs is left intact, so the
                // user can retry.
                if (responseObj.isSuccess()) {
                    Toast.makeText(PartOutStorageXiuActivity.this, responseObj.getMsg(), Toast.LENGTH_SHORT).show();
                    BusProvider.getInstance().post(new PartEditEvent());
                    finish();
                }else{
                    Toast.makeText(PartOutStorageXiuActivity.this, responseObj.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(PartOutStorageXiuActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                // Runs after success or failure, so the progress dialog never stays up.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK updates the customer; a missing "id" extra becomes 0.
        if (resultCode == RESULT_OK) {
            id = data.getLongExtra("id", 0);
            name = data.getStringExtra("name");
            phone = data.getStringExtra("phone");
            customerText.setText(name+" "+phone);
        }
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // The decoded text is treated as a part code. Scanning resumes only when continueScan runs
        // from the lookup's onFinish.
        super.handleDecode(rawResult, barcode);
        final String bh = rawResult.getText();
        Logger.i(bh);
        getBHDetailData(bh);
    }

    // 根据配件码获取配件详情数据
    private void getBHDetailData(final String result) {
        // The query carries the code and shop id, e.g. code "A1" and shop 5 give
        // "...stockScan.jhtml?bh=A1&serviceShopId=5".
        StringBuilder url = new StringBuilder("https://www.parts-mall.example/api/member/material/stockScan.jhtml?");
        url.append("bh=").append(result);
        url.append("&serviceShopId=").append(serviceShopId);
        new RestRequest.Builder<PartBhStorageVO>().url(url.toString()).method(1)
                .clazz(PartBhStorageVO.class).flag(TAG).setContext(this).build().request(new RestCallback<PartBhStorageVO>() {
            @Override
            public void onStart() {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(PartBhStorageVO responseObj) {
                // Success passes the data to updateBH; otherwise the server message is shown, or a
                // default text when it is empty.
                if (responseObj.isSuccess()) {
                    updateBH(responseObj.getData(), result);
                }else{
                    if (TextUtils.isEmpty(responseObj.getMsg())) {
                        Toast.makeText(PartOutStorageXiuActivity.this, "该商品不存在或已出库", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PartOutStorageXiuActivity.this, responseObj.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(PartOutStorageXiuActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // 再次点亮扫描界面，扫二维码
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            continueScan();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
    }

    private void editNum() {
        // The item count is fixed at 1 because this screen handles a single part; the quantity
        // comes from bhs.
        partTotalNumText.setText("配件1项  数量"+bhs.size()+"件");
        textNum.setText(String.valueOf(bhs.size()));
    }

    // 更新扫描到的码
    private void updateBH(PartBhStorageVO.PartBhStorage partBhStorage, String bh) {
        // The checks run in order: the part must not be stocked out, its material id must equal
        // this part's id, and its code must not already be in bhs. Each failure shows its own
        // toast.
        if (!partBhStorage.getStockOut()) {
            if (partDepotDetail.getId().intValue() == partBhStorage.getMaterialId().intValue()) {
                if (!bhs.contains(bh)) {
                    bhs.add(bh);
                    editNum();
                } else {
                    Toast.makeText(PartOutStorageXiuActivity.this, "已扫描", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(PartOutStorageXiuActivity.this, "配件匹配有误", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(PartOutStorageXiuActivity.this, "该配件已出库", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void handleCamera() {
        // The camera is set up with this screen's surface and viewfinder before super.handleCamera
        // runs. onResume repeats this, for example after returning from the customer list.
        init(this, svCameraScan, vfvCameraScan);
        super.handleCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleCamera();
    }
}
