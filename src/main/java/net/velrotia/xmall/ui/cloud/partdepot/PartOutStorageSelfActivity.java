/*
 * Lets the user request a stock-out for the single part passed in the "partDetail" extra. initUI
 * fills the screen from that part and selects the first out-storage type. The plus and minus
 * controls keep the quantity between 1 and the part's stock amount. Retail customers come from a
 * picker screen and peer-transfer customers from a typed dialog, and each kind is kept in its own
 * fields. outStorage checks the customer for the chosen type, sends the request, and on a success
 * response posts a PartEditEvent and closes the screen.
 */
package net.velrotia.xmall.ui.cloud.partdepot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.PartEditEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.cloud.customermanager.CustomerListActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.PartDepotVO;

/**出库申请自己出库界面*/
public class PartOutStorageSelfActivity extends BaseActivity{

    /**
     * Used as the request flag in outStorage.
     */
    private final static String TAG = PartOutStorageSelfActivity.class.getSimpleName();
    @Bind(R.id.productImg)ImageView productImg;
    @Bind(R.id.productNameText)TextView productNameText;
    @Bind(R.id.xxSnText)TextView xxSnText;
    @Bind(R.id.partOutPriceText)TextView partOutPriceText;
    @Bind(R.id.partStoreNumText)TextView partStoreNumText;
    @Bind(R.id.minusLayout) LinearLayout minusLayout;
    @Bind(R.id.addLayout)LinearLayout addLayout;
    @Bind(R.id.textNum)TextView textNum;
    @Bind(R.id.outStorageTypeLayout)RelativeLayout outStorageTypeLayout;
    @Bind(R.id.outStorageTypeText)TextView outStorageTypeText;
    @Bind(R.id.intentionPriceText)EditText intentionPriceText;
    @Bind(R.id.customerLayout)RelativeLayout customerLayout;
    @Bind(R.id.customerText)TextView customerText;
    @Bind(R.id.selectCustomImg)ImageView selectCustomImg;
    @Bind(R.id.partTotalNumText) TextView partTotalNumText;
    @Bind(R.id.submitText)TextView submitText;

    /**
     * Shared loader instance that fills productImg from the part's image address.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * serviceShopId, userId and userName are read from preferences in initUI and sent with every
     * request as the member and shop identity.
     */
    private int serviceShopId;
    private Long userId;
    private String userName;

    /**
     * Part handed in by the caller; it supplies the displayed fields, the stock limit for the plus
     * button and the materialId sent on submit.
     */
    private PartDepotVO.PartDepot partDepotDetail;
    /**
     * Lower bound is 1, enforced by the minus branch; upper bound is the part's amount, enforced
     * by the plus branch.
     */
    private int partNum = 1; //配件数量
    /**
     * id, name and phone are set only from the customer picker result and are used only for the
     * retail type.
     */
    private Long id;    //客户id
    /**
     * nameInput and phoneInput hold the pair typed into the peer-transfer dialog, kept apart from
     * the picked customer so each type keeps its own entry.
     */
    private String name,nameInput; //客户名字
    private String phone,phoneInput; //客户手机号码
    /**
     * Parallel to outStorageTypeCode: index 0 is retail and index 1 is peer transfer, and the
     * selection dialog's position indexes both arrays.
     */
    private String[] outStorageTypeStr = {"零售出库","同行调货"};
    /**
     * Holds a code from outStorageTypeCode, not a label; every type branch compares against that
     * array.
     */
    private String typeStr;
    private String[] outStorageTypeCode = {"retail","peerTransfer"} ; //出库类型编码

    /**
     * Shown from the request's onStart and dismissed in onFinish.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_out_storage_self);
        // Must run before initUI, because initUI writes into the bound views.
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
    }

    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // Falls back to 0 when no shop id is stored; the user name falls back to an empty string.
        serviceShopId = PreferenceUtil.getInstance(this).get().getInt("serviceShopId",0);
        userId = PreferenceUtil.getInstance(this).getUserId();
        userName = PreferenceUtil.getInstance(this).get().getString("realName","");

        // Every following line reads from this object, so the screen depends on the caller setting
        // this extra.
        partDepotDetail = (PartDepotVO.PartDepot) getIntent().getSerializableExtra("partDetail");
        productNameText.setText(partDepotDetail.getName());    //配件名字
        xxSnText.setText("配件编号："+(partDepotDetail.getXxCode()==null?"无":partDepotDetail.getXxCode()));  //配件编号
        // A null client price is shown as "0" through the R.string.price format.
        partOutPriceText.setText(String.format(getResources().getString(R.string.price), partDepotDetail.getClientPrice() == null ? "0" : partDepotDetail.getClientPrice())); //配件出库价格
        partStoreNumText.setText(String.valueOf(partDepotDetail.getAmount() == null ? "0" : partDepotDetail.getAmount())); //配件库存
        imageLoader.displayImage(partDepotDetail.getImage(),productImg, XmallApplication.options,null);
        // Prefills the editable intention price with the client price; if the field is blank at
        // submit, "0" is sent instead.
        intentionPriceText.setText(String.valueOf(partDepotDetail.getClientPrice() != null ?partDepotDetail.getClientPrice() : "0")); //意向价格
        // Label and code are both set to index 0, so the screen opens in retail mode.
        outStorageTypeText.setText(outStorageTypeStr[0]); //出库类型默认零售出库
        typeStr = outStorageTypeCode[0];
    }

    @OnClick({R.id.minusLayout,R.id.addLayout,R.id.customerLayout,R.id.outStorageTypeLayout,R.id.submitText})
    public void onClick(View view){
        switch(view.getId()){
            case R.id.minusLayout:  //减
                // At quantity 1 the value is left unchanged and a toast is shown instead.
                if (partNum > 1){
                    partNum = partNum - 1;
                    editPartNum();
                }else{
                    Toast.makeText(this, "不能再小了", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.addLayout:    //加
                // A null stock amount blocks any increase; with an amount of 3 the quantity goes
                // 1, 2, 3, and the next press shows the toast.
                if (partDepotDetail.getAmount() != null && partDepotDetail.getAmount() > partNum){
                    partNum = partNum + 1;
                    editPartNum();
                }else{
                    Toast.makeText(this, "库存不足", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.customerLayout:   //选择客户
                // Retail opens the customer list in choice mode with request code 1, and the
                // result arrives in onActivityResult. Peer transfer opens the manual entry dialog
                // instead.
                if (TextUtils.equals(typeStr, outStorageTypeCode[0])){
                    Intent intent = new Intent(PartOutStorageSelfActivity.this,CustomerListActivity.class);
                    intent.putExtra("choiceMode",true);
                    startActivityForResult(intent,1);
                }else if (TextUtils.equals(typeStr, outStorageTypeCode[1])){
                    addCustom();
                }
                break;
            case R.id.outStorageTypeLayout: //出库类型
                new MaterialDialog.Builder(this)
                        .title("请选择出库类型")
                        .items(outStorageTypeStr)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // which indexes both the label and the code arrays.
                                outStorageTypeText.setText(outStorageTypeStr[which]);
                                typeStr = outStorageTypeCode[which];
                                // Redisplays the pair stored for the newly chosen type, or clears
                                // the text if that pair is incomplete. Neither pair is cleared, so
                                // switching back restores the earlier customer.
                                if (TextUtils.equals(typeStr,outStorageTypeCode[0])){
                                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)){
                                        customerText.setText("");
                                    }else {
                                        customerText.setText(PartOutStorageSelfActivity.this.name+" "+PartOutStorageSelfActivity.this.phone);
                                    }
                                }else if (TextUtils.equals(typeStr, outStorageTypeCode[1])){
                                    if (TextUtils.isEmpty(nameInput) || TextUtils.isEmpty(phoneInput)){
                                        customerText.setText("");
                                    }else{
                                        customerText.setText(PartOutStorageSelfActivity.this.nameInput+" "+PartOutStorageSelfActivity.this.phoneInput);
                                    }
                                }
                            }
                        }).show();
                break;
            case R.id.submitText:   //提交出库申请
                outStorage();
                break;
        }
    }

    private void addCustom() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent and installed as the window content only after the dialog is
        // shown.
        View layout = inflater.inflate(R.layout.layout_part_input_custom, null);
        final EditText customerPhoneEditText = (EditText) layout.findViewById(R.id.customerPhoneEditText);
        final EditText customerNameEditText = (EditText) layout.findViewById(R.id.customerNameEditText);
        final Dialog customerDialog = new AlertDialog.Builder(this).create();
        // AlertDialog builds its own content when shown, so show() comes before setContentView
        // below; calling it in the other order would let the default content replace the inflated
        // layout.
        customerDialog.show();
        Button positiveBtn = (Button) layout.findViewById(R.id.positiveButton);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts only when both fields are non-empty and the phone passes isPhoneNum;
                // otherwise the dialog stays open and a toast explains why.
                if (!TextUtils.isEmpty(customerPhoneEditText.getText().toString()) && !TextUtils.isEmpty(customerNameEditText.getText().toString()) && isPhoneNum(customerPhoneEditText.getText().toString())) {
                    nameInput = customerNameEditText.getText().toString();
                    phoneInput = customerPhoneEditText.getText().toString();
                    customerText.setText(nameInput + " " + phoneInput);
                    customerDialog.dismiss();
                } else {
                    Toast.makeText(PartOutStorageSelfActivity.this, "输入的内容不能为空或者手机号码格式不正确", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button negativeBtn = (Button) layout.findViewById(R.id.negativeButton);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customerDialog.dismiss();
            }
        });
        customerDialog.getWindow().setContentView(layout);

        //清除dialog默认添加的flag，使输入框可以弹出软键盘
        customerDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        customerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = customerDialog.getWindow().getAttributes();
        // Dialog width is 85% of the display width; for example, a 1080-pixel display gives
        // (int)(918.0) = 918.
        layoutParams.width = (int) (display.getWidth() * 0.85);
        customerDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Matches exactly 11 digits whose first digit is 1: the group covers three digits and \d{8}
     * covers eight more. For example, "12345678901" matches, while "2345678901" and "123456789012"
     * do not.
     */
    private boolean isPhoneNum(String telPhone) {
        String regExp = "^(1[0-9][0-9])\\d{8}$";
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(telPhone);
        return matcher.matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This screen starts only one activity for a result, so every OK result is read as a
        // picked customer; a missing id becomes 0.
        if (resultCode == RESULT_OK) {
            this.id = data.getLongExtra("id", 0);
            this.name = data.getStringExtra("name");
            this.phone = data.getStringExtra("phone");
            customerText.setText(this.name + " " + this.phone);
        }
    }

    /**编辑配件数量*/
    private void editPartNum(){
        // The item count is fixed at 1 because the screen handles a single part.
        partTotalNumText.setText("配件"+"1"+"项  "+"数量"+partNum+"件");
        textNum.setText(String.valueOf(partNum));
    }

    /**进行出库申请*/
    private void outStorage(){
        Map<String, Object> params = new HashMap<>();
        params.put("memberUserId",String.valueOf(userId));
        params.put("memberUserName",userName);
        params.put("serviceShopId", String.valueOf(serviceShopId));
        // Retail sends the picked customer together with its customerId. Peer transfer sends only
        // the typed name and phone. Either type returns early with a toast if its pair is
        // incomplete, so no request is sent.
        if (TextUtils.equals(typeStr,outStorageTypeCode[0])){    //零售出库
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)){
                Toast.makeText(this, "客户信息不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            params.put("type",typeStr);
            params.put("customerId", id);
            params.put("customerName", name);
            params.put("customerPhone", phone);
        }else if (TextUtils.equals(typeStr,outStorageTypeCode[1])){ //同行调货
            if (TextUtils.isEmpty(nameInput) || TextUtils.isEmpty(phoneInput)){
                Toast.makeText(this, "客户信息不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            params.put("type",typeStr);
            params.put("customerName", nameInput);
            params.put("customerPhone", phoneInput);
        }
        // Sent for both types: the part id, the current quantity and a fixed snControl of "false".
        params.put("materialId", partDepotDetail.getId());
        params.put("amount",partNum);
        params.put("snControl","false");
        // A blank intention price is sent as "0"; any other text is sent exactly as typed.
        if (TextUtils.isEmpty(intentionPriceText.getText().toString())){
            params.put("retailPrice", "0");
        }else{
            params.put("retailPrice", intentionPriceText.getText().toString());
        }

        // The response is parsed into BaseVO, and the request is tagged with TAG as its flag.
        new RestRequest.Builder<>()
                .url("https://www.partshop.example/api/member/material/stockout.jhtml")
                .method(2)
                .clazz(BaseVO.class)
                .flag(TAG)
                .params(params)
                .setContext(PartOutStorageSelfActivity.this)
                .build()
                .request(new RestCallback<BaseVO>(){

                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO baseVO) {
                        // On success the server message is shown, a PartEditEvent is posted on the
                        // bus for subscribers, and the screen closes. On a non-success response
                        // only the message is shown, and the screen stays open so the user can
                        // change the entry and submit again.
                        if (baseVO.isSuccess()){
                            Toast.makeText(PartOutStorageSelfActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                            BusProvider.getInstance().post(new PartEditEvent());
                            PartOutStorageSelfActivity.this.finish();
                        }else{
                            Toast.makeText(PartOutStorageSelfActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Shows the exception's message, and the screen stays open.
                        Toast.makeText(PartOutStorageSelfActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... args) {
                        // Only dismisses a dialog that is still showing.
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });
    }
}
