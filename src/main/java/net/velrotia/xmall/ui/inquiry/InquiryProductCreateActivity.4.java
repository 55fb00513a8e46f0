package net.velrotia.xmall.ui.inquiry;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.InquiryCreateBean;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryCreateEvent;
import net.velrotia.xmall.otto.event.InquiryProductReCreateEvent;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.mycenter.MyRedEnvelopesActivity;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.InquiryCreateSuccessVO;
import net.velrotia.xmall.vo.InquiryEditPartVO;
import net.velrotia.xmall.vo.InquiryProductDetailVTwoVO;
import net.velrotia.xmall.vo.InquiryQuoteVO;

public class InquiryProductCreateActivity extends BaseNetActivity {

    private static final String TAG;
    private TextView vehicleNameText;
    private Context context;
    private ProgressDialog dialog;
    /**
     * Format pattern for the vehicle label: %1$s is the vehicle name and %2$s is the VIN, shown in
     * red brackets. For example, name "A6" and VIN "123" give "A6<font color='red'
     * size='5'>(123)</font>", which is passed through Html.fromHtml.
     */
    private String vehicleNameTextStr = "%1$s<font color='red' size='5'>(%2$s)</font>";
    private String vehicleModelId;
    private String vehicleMakeId;
    private String vin = "";
    private String modelName;
    private String makeName;
    private String vehicleName;
    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<>();
    private EditText createDescriptionText;
    private String grpId;
    private String audioUrl;
    private String vinSource;
    private String vinImagePath;
    private String userId;
    private String shopChainId;
    private String insuranceIds;
    private String insuranceNames;
    private String contactUserId;
    /**
     * The part count shown by editPartNum in totalPartText.
     */
    private int parNum = 0;
    private TextView totalPartText;
    private InquiryEditPartVO inquiryEditPartVO;
    private String inquiryId;
    @Bind(R.id.tv_part_by_item)
    TextView tvPartByItem;
    @Bind(R.id.rl_edit_part)
    RelativeLayout rlEditPart;
    @Bind(R.id.et_inquiry_contacts_name)
    TextView etInquiryContactsName;
    @Bind(R.id.et_inquiry_contacts_phone)
    EditText etInquiryContactsPhone;
    @Bind(R.id.rb_none_invoce)
    RadioButton rbNoneInvoce;
    @Bind(R.id.rb_normal_invoce)
    RadioButton rbNormalInvoce;
    @Bind(R.id.rb_special_invoce)
    RadioButton rbSpecialInvoce;
    private String modelYear;
    private String brandNumber;
    private String seriesNumber;
    private String facNumber;
    private String facType;
    private String plateNumber;
    private String namePlateImage;
    private String models;
    /**
     * When true, onInquiryToDetail also posts InquiryProductReCreateEvent after the usual
     * InquiryCreateEvent.
     */
    private  boolean isFromDetail;

    /**
     * Loads an existing inquiry by inquiryId and prefills the form. A field is only overwritten
     * when the server value passes its emptiness check, so values set before this call are kept.
     */
    private void getInquiryOrderDetail() {
        String url = String.format("https://www.shop.example/api/enquiry/detail/%1$s.jhtml", inquiryId);
        RestRequest<InquiryProductDetailVTwoVO> request = new RestRequest.Builder<InquiryProductDetailVTwoVO>()
                .url(url)
                .method(1)
                .clazz(InquiryProductDetailVTwoVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<InquiryProductDetailVTwoVO>() {
            @Override
            public void onStart() {
                // The dialog may already be up from another step, so it is only shown when not
                // already visible.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(InquiryProductDetailVTwoVO result) {
                if (result.isSuccess()) {
                    InquiryProductDetailVTwoVO.DataBean dataBean = result.getData();
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getVehicleMakeId()))) {
                        vehicleMakeId = String.valueOf(dataBean.getVehicleMakeId());
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getVehicleMakeName()))) {
                        makeName = String.valueOf(dataBean.getVehicleMakeName());
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getVehicleModelId()))) {
                        vehicleModelId = String.valueOf(dataBean.getVehicleModelId());
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getVehicleModelName()))) {
                        modelName = String.valueOf(dataBean.getVehicleModelName());
                    }
                    if (!TextUtils.isEmpty(dataBean.getVin())) {
                        vin = dataBean.getVin();
                    }
                    // vin is assigned above on purpose. The red VIN suffix is added only when vin
                    // is non-empty at this point, so moving the vin block below this one would
                    // drop the suffix.
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getVehicleName()))) {
                        vehicleName = String.valueOf(dataBean.getVehicleName());
                        if(!TextUtils.isEmpty(vin)){
                            vehicleNameText.setText(Html.fromHtml(String.format(vehicleNameTextStr,vehicleName,vin)));
                        }else{
                        vehicleNameText.setText(vehicleName);
                    }
                        }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getVinImage()))) {
                        vinImagePath = String.valueOf(dataBean.getVinImage());
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getModels()))) {
                        models = String.valueOf(dataBean.getModels());
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getModelYear()))) {
                        modelYear = String.valueOf(dataBean.getModelYear());
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getBrandNumber()))) {
                        brandNumber = String.valueOf(dataBean.getBrandNumber());
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getSeriesNumber()))) {
                        seriesNumber = String.valueOf(dataBean.getSeriesNumber());
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getFacNumber()))) {
                        facNumber = String.valueOf(dataBean.getFacNumber());
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getFacType()))) {
                        facType = String.valueOf(dataBean.getFacType());
                    }
                    if (!TextUtils.isEmpty(dataBean.getPlateNumber())) {
                        plateNumber = dataBean.getPlateNumber();
                    }
                    // An invoice type other than "none", "simple" or "particular" leaves the radio
                    // buttons as they were. These are the same codes that getInvoiceType sends
                    // back.
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getInvoiceType()))) {
                        if(TextUtils.equals("none",dataBean.getInvoiceType())){
                            rbNoneInvoce.setChecked(true);
                        }else if(TextUtils.equals("simple",dataBean.getInvoiceType())){
                            rbNormalInvoce.setChecked(true);
                        }else if(TextUtils.equals("particular",dataBean.getInvoiceType())){
                            rbSpecialInvoce.setChecked(true);
                        }
                    }
                    // A fresh VO is always created, even when there are no items, so the edit-part
                    // screen always gets a non-null extra. Its item list is only set when the
                    // server sent at least one item.
                    inquiryEditPartVO = new InquiryEditPartVO();
                    if (dataBean.getItems() != null && dataBean.getItems().size() != 0) {
                        List<InquiryEditPartVO.Items> items = new ArrayList<>();
                        for (int i = 0; i < dataBean.getItems().size(); i++) {
                            InquiryProductDetailVTwoVO.DataBean.ItemsBean itemsBean = dataBean.getItems().get(i);
                            InquiryEditPartVO.Items items1 = new InquiryEditPartVO.Items();
                            items1.setAmount(itemsBean.getAmount());
                            items1.setId(itemsBean.getId());
                            items1.setName(itemsBean.getName());
                            items1.setOem(itemsBean.getOem());
                            items.add(items1);
                        }
                        inquiryEditPartVO.setItems(items);
                    }
                    // The edit-part click handler is installed here, after a successful load, and
                    // it passes the VO built just above.
                    rlEditPart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, InquiryEditPartActivity.class);
                            intent.putExtra("inquiryEditPartVO", inquiryEditPartVO);
                            startActivity(intent);
                        }
                    });
                    if (!TextUtils.isEmpty(dataBean.getDescription())) {
                        createDescriptionText.setText(dataBean.getDescription());
                    }
                } else {
                    // A server-side failure only shows the server message; the form keeps whatever
                    // it held.
                    Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... os) {
                // onFinish runs after both success and failure, so the dialog is dismissed either
                // way.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void editPartNum() {
        totalPartText.setText(String.valueOf(parNum));
    }

    //点击返回键
    private void canFinish() {

        CustomDialog.Builder builder = new CustomDialog.Builder(InquiryProductCreateActivity.this);
        builder.setMessage("确定放弃本次询货？");
        builder.setPositiveButton("放弃询货", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                BusProvider.getInstance().post(new InquiryCreateEvent());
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to the confirmation dialog in canFinish.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                canFinish();
                break;
        }
        return false;
    }

    //检验配件名称不能空
    private boolean checkData() {
        if (inquiryCreateBeans.size() > 0) {
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
                if (TextUtils.isEmpty(inquiryCreateBean.getPartNameEditText().getText().toString().trim())) {
                    Toast.makeText(this, "第" + (i + 1) + "项配件信息没有输入", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } else {
            Toast.makeText(this, "请添加询货项", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    //检验数量
    private boolean checkPartNum() {
        try {
            for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                if (Integer.parseInt(inquiryCreateBeans.get(j).getTextNum().getText().toString()) == 0) {
                    Toast.makeText(this, "第" + (j + 1) + "项数量不能为0", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    //若有图片上传，至少需上传一张图
    private boolean checkImageNum() {
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
            boolean isUpload1 = false;
            boolean isUpload2 = false;
            boolean isUpload3 = false;
            if (inquiryCreateBean.getImage1().getTag() instanceof String) {
                isUpload1 = !TextUtils.isEmpty((String) inquiryCreateBean.getImage1().getTag());
            }
            if (inquiryCreateBean.getImage2().getTag() instanceof String) {
                isUpload2 = !TextUtils.isEmpty((String) inquiryCreateBean.getImage2().getTag());
            }
            if (inquiryCreateBean.getImage3().getTag() instanceof String) {
                isUpload3 = !TextUtils.isEmpty((String) inquiryCreateBean.getImage3().getTag());
            }
            if (!isUpload1 && !isUpload2 && !isUpload3) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps the checked radio button to the server invoice code. Returns null when none is checked,
     * and that null is still put into the request.
     */
    private String getInvoiceType(){
        if(rbNoneInvoce.isChecked()){
            return "none";
        }else if(rbNormalInvoce.isChecked()){
            return "simple";
        }else if(rbSpecialInvoce.isChecked()){
            return "particular";
        }else{
            return null;
        }
    }

    //提交数据
    private void submitData() {
        // Part names are validated before quantities, so a missing name is reported even when a
        // quantity is also 0.
        if (!checkData()) {
            return;
        }
        if (!checkPartNum()) {
            return;
        }
        Map<String, Object> parmas = new HashMap<>();
        // vehicleMakeId and vehicleModelId must hold decimal integers by this point, since
        // parseInt throws on null or non-numeric text.
        parmas.put("makeId", Integer.parseInt(vehicleMakeId));
        parmas.put("modelId", Integer.parseInt(vehicleModelId));
        parmas.put("makeName", makeName);
        parmas.put("modelName", modelName);
        parmas.put("vehicleFullName", vehicleName);
        // The contact falls back to the current user when no separate contact was chosen.
        if (!TextUtils.isEmpty(contactUserId)) {
            parmas.put("contactUserId", contactUserId);
        } else {
            parmas.put("contactUserId", userId);
        }
        // "-1" means no chain shop and leaves out the chainShopId key. Any other value, including
        // null, is put as is.
        if(!TextUtils.equals(shopChainId,"-1")){
            parmas.put("chainShopId", shopChainId);
        }
        if (!TextUtils.isEmpty(vin)) {
            parmas.put("vin", vin);
        }
        // userId must be a decimal number, since parseLong throws on null or non-digit text.
        parmas.put("garageUserId", Long.parseLong(userId));
        if (!TextUtils.isEmpty(tvPartByItem.getText().toString())) {
            parmas.put("repairItem", tvPartByItem.getText().toString());
        }
        // These three keys are always sent, even when null, unlike the optional fields below that
        // are left out when empty.
        parmas.put("insuranceIds", insuranceIds);
        parmas.put("insuranceNames",insuranceNames);
        parmas.put("invoiceType", getInvoiceType());
        parmas.put("contactUser", etInquiryContactsName.getText().toString());
        parmas.put("contactUserPhone", etInquiryContactsPhone.getText().toString());
        if (!TextUtils.isEmpty(vinImagePath)) {
            parmas.put("vinImage", vinImagePath);
        }
        if (!TextUtils.isEmpty(audioUrl)) {
            parmas.put("voice", audioUrl);
        }
        if (!TextUtils.isEmpty(models)) {
            parmas.put("models", models);
        }
        if (!TextUtils.isEmpty(vinSource)) {
            parmas.put("vinSource", vinSource);
        }
        if (!TextUtils.isEmpty(modelYear)) {
            parmas.put("modelYear", modelYear);
        }
        if (!TextUtils.isEmpty(brandNumber)) {
            parmas.put("brandNumber", brandNumber);
        }

        if (!TextUtils.isEmpty(seriesNumber)) {
            parmas.put("seriesNumber", seriesNumber);
        }

        if (!TextUtils.isEmpty(facNumber)) {
            parmas.put("facNumber", facNumber);
        }

        if (!TextUtils.isEmpty(facType)) {
            parmas.put("facType", facType);
        }

        if (!TextUtils.isEmpty(plateNumber)) {
            parmas.put("plateNumber", plateNumber);
        }

        // length() counts every character, so a description made only of spaces is still sent.
        if (createDescriptionText.length() != 0) {
            parmas.put("description", createDescriptionText.getText().toString());
        }
        if(!TextUtils.isEmpty(namePlateImage)){
            parmas.put("namePlateImage", namePlateImage);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (int j = 0; j < inquiryCreateBeans.size(); j++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(j);
            Map<String, Object> map = new HashMap<>();
            map.put("name", inquiryCreateBean.getPartNameEditText().getText().toString());
            if (inquiryCreateBean.getInquiryTranslateDataVO() != null
                    && inquiryCreateBean.getInquiryTranslateDataVO().getTranslateResult() != null) {
                map.put("partGroupId", inquiryCreateBean.getInquiryTranslateDataVO().getTranslateResult().getPartGroupId());
            }
            // The same grpId is attached to every item.
            if (!TextUtils.isEmpty(grpId)) {
                map.put("grpId", grpId);
            }
            // Quantity is parsed again here, after checkPartNum has checked it for zero.
            map.put("quantity", Integer.parseInt(inquiryCreateBean.getTextNum().getText().toString()));
            List<String> images = new ArrayList<>();

            // Images are collected in slot order 1, 2, 3, and empty slots are skipped. The
            // "images" key is left out when no slot has one.
            if (inquiryCreateBean.getImage1().getTag() instanceof String) {
                if (!TextUtils.isEmpty((String) inquiryCreateBean.getImage1().getTag())) {
                    images.add((String) inquiryCreateBean.getImage1().getTag());
                }
            }

            if (inquiryCreateBean.getImage2().getTag() instanceof String) {
                if (!TextUtils.isEmpty((String) inquiryCreateBean.getImage2().getTag())) {
                    images.add((String) inquiryCreateBean.getImage2().getTag());
                }
            }

            if (inquiryCreateBean.getImage3().getTag() instanceof String) {
                if (!TextUtils.isEmpty((String) inquiryCreateBean.getImage3().getTag())) {
                    images.add((String) inquiryCreateBean.getImage3().getTag());
                }
            }
            if (images.size() > 0) {
                map.put("images", images);
            }
            map.put("partDesc", inquiryCreateBean.getPartOemEditText().getText().toString());
            map.put("qualities", inquiryCreateBean.getQualityCodeList());
            if(inquiryCreateBean.getQualitySpinner()!=null) {
                // specialDesc is the text of the spinner's selected view, which is cast to
                // TextView.
                map.put("specialDesc", ((TextView) inquiryCreateBean.getQualitySpinner().getSelectedView()).getText().toString());
            }
            // Translation fields are only sent when a translate result was chosen for the item,
            // and each one is left out when empty. facNumber, seriesNumber and brandNumber here go
            // into the item map, separate from the vehicle-level keys of the same names.
            if (inquiryCreateBean.getTranslateResultListBean() != null) {
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPartNo())) {
                    map.put("oem", inquiryCreateBean.getTranslateResultListBean().getPartNo());
                }
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPartName())) {
                    map.put("partName", inquiryCreateBean.getTranslateResultListBean().getPartName());
                }
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPartGroupName())) {
                    map.put("partGroupName", inquiryCreateBean.getTranslateResultListBean().getPartGroupName());
                }
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getSsssPrice())) {
                    map.put("ssssPrice", inquiryCreateBean.getTranslateResultListBean().getSsssPrice());
                }
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getFacNumber())) {
                    map.put("facNumber", inquiryCreateBean.getTranslateResultListBean().getFacNumber());
                }
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getSeriesNumber())) {
                    map.put("seriesNumber", inquiryCreateBean.getTranslateResultListBean().getSeriesNumber());
                }
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getBrandNumber())) {
                    map.put("brandNumber", inquiryCreateBean.getTranslateResultListBean().getBrandNumber());
                }
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getImageNumber())) {
                    map.put("imageNumber", inquiryCreateBean.getTranslateResultListBean().getImageNumber());
                }
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPageNumber())) {
                    map.put("pageNumber", inquiryCreateBean.getTranslateResultListBean().getPageNumber());
                }
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPotsNumber())) {
                    map.put("potsNumber", inquiryCreateBean.getTranslateResultListBean().getPotsNumber());
                }
                if(!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getIsUsable())){
                    map.put("isUsable", inquiryCreateBean.getTranslateResultListBean().getIsUsable());
                }
                if(!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getRealFlag())){
                    map.put("realFlag",inquiryCreateBean.getTranslateResultListBean().getRealFlag());
                }
                if(!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getImageFlag())){
                    map.put("imageFlag",inquiryCreateBean.getTranslateResultListBean().getImageFlag());
                }

                // Immediate-quote products are read only inside the translate-result block. Each
                // entry is cast to InquiryQuoteVO.DataBean, and only its product ID is sent.
                if(inquiryCreateBean.getQuoteList()!=null && inquiryCreateBean.getQuoteList().size()!=0){
                    List<Integer> quoteList = new ArrayList<>();
                    for(int i = 0;i<inquiryCreateBean.getQuoteList().size();i++){
                        quoteList.add(((InquiryQuoteVO.DataBean) inquiryCreateBean.getQuoteList().get(i)).getProductId());
                    }
                    map.put("immediatelyQuoteProducts",quoteList);
                }
            }
            items.add(map);
        }
        parmas.put("items", items);
        Logger.i(parmas.toString());

        RestRequest<InquiryCreateSuccessVO> request = new RestRequest.Builder<InquiryCreateSuccessVO>()
                .url("https://www.shop.example/api/enquiry/publish.jhtml")
                .method(3)
                .clazz(InquiryCreateSuccessVO.class)
                .paramJSON(parmas)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<InquiryCreateSuccessVO>() {
            @Override
            public void onStart() {
                // Unlike the detail load, this shows the dialog without checking isShowing.
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryCreateSuccessVO result) {
                if (result.isSuccess()) {
                    // inquiryId is stored before either path runs, because onInquiryToDetail reads
                    // it.
                    inquiryId = String.valueOf(result.getData().getId());

                    // With a red packet, the red-packet screen is started for result with request
                    // code 10000 instead of going straight to the detail screen.
                    if(result.getData().getRedPacketInfo() != null && result.getData().getRedPacketInfo().isIsHasRedPacket()){
                        Intent intent = new Intent(InquiryProductCreateActivity.this, MyRedEnvelopesActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("type","inquiry");
                        intent.putExtra("follow",result.getData().getRedPacketInfo().isIsWxBind());
                        intent.putExtra("amount",result.getData().getRedPacketInfo().getAmount());
                        startActivityForResult(intent,10000);
                    }else{
                        onInquiryToDetail();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Any transport failure shows the fixed "询价失败" text; the exception message is not
                // shown.
                Toast.makeText( InquiryProductCreateActivity.this, "询价失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... os) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    //询价完成-进入询价单详情页
    public void onInquiryToDetail(){
        Intent intent = new Intent(InquiryProductCreateActivity.this, InquiryProductDetailVTwoActivity.class);
        intent.putExtra("inquiryId", String.valueOf(inquiryId));
        startActivity(intent);
        finish();
        BusProvider.getInstance().post(new InquiryCreateEvent());
        if(isFromDetail){ //从-详情页-点击了"重新询价"
            BusProvider.getInstance().post(new InquiryProductReCreateEvent());
        }
    }

}
