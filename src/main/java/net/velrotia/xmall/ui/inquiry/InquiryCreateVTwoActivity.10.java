package net.velrotia.xmall.ui.inquiry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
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
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.InquiryCreateSuccessVO;
import net.velrotia.xmall.vo.InquiryQuoteVO;
import net.velrotia.xmall.vo.VinSearchResultVTwoVO;

/**
 * Screen that builds an inquiry from a vehicle chosen by VIN lookup, a plate number, images and
 * part items. It publishes the inquiry and then moves to the created inquiry.
 */
public class InquiryCreateVTwoActivity extends BaseNetActivity {


    private static final String TAG;
    private Context context;
    private ProgressDialog dialog;
    private boolean isAnalysis = false;


    private String models;
    private String modelYear;
    private String brandNumber;
    private String seriesNumber;
    private String facNumber;
    private String grpId;


    private String vehicleMakeId;
    private String vehicleMakeName;
    private String vehicleModelId;
    private String vehicleModelName;

    private String vehicleName;

    private String vinSource;//vin来源

    private String facType;

    private String vin;
    private String userId;

    private String contactUserId;

    @Bind(R.id.tv_vehicle_show)
    TextView tvVehicleShow;

    @Bind(R.id.et_search_vin)
    EditText etSearchVin;

    @Bind(R.id.et_search_palte)
    AutoCompleteTextView etSearchPalte;


    @Bind(R.id.iv_mingpai)
    ImageView ivMingpai;
    @Bind(R.id.iv_vin)
    ImageView ivVin;

    @Bind(R.id.createDescriptionText)
    EditText createDescriptionText;

    @Bind(R.id.tv_plate_province_cn)
    TextView tvPlateProvinceCn;

    @Bind(R.id.tv_plate_province_en)
    TextView tvPlateProvinceEn;

    private String inquiryId;
    private String audioUrl;

    private boolean isFromDetail;

    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<>();

    private List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> matchSupplierList;

    VinSearchResultVTwoVO.DataBean searchVinResultDetailData = new VinSearchResultVTwoVO.DataBean();

    private String partItemStr = "";

    private boolean isNotRequestPlate = false;


    /**
     * items and data must be parallel lists, because the tapped row index is used to pick the
     * entry from data.
     */
    private void showDialog(String[] items, final List<VinSearchResultVTwoVO.DataBean> data) {

        new MaterialDialog.Builder(this)
                .title("请选择车型")
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        onVehicleSelect(data.get(which), "vin");
                    }
                })
                .show();
    }

    /**
     * Copies the chosen lookup result into the fields that submitData later sends. Call this
     * before submitData: the make and model ids are parsed from the strings stored here.
     */
    private void onVehicleSelect(VinSearchResultVTwoVO.DataBean data, String showText) {
        etSearchVin.clearFocus();
        etSearchVin.setCursorVisible(false);
        isAnalysis = true;
        vinSource = data.getSource();
        if (data.getTranslateParams() != null) {
            facType = data.getTranslateParams().getFacType();
        }
        searchVinResultDetailData = data;

        vehicleMakeId = String.valueOf(data.getMakeId());
        vehicleMakeName = String.valueOf(data.getMakeName());
        vehicleModelId = String.valueOf(data.getModelId());
        vehicleModelName = String.valueOf(data.getModelName());

        facNumber = data.getTranslateParams().getFacNumber();
        seriesNumber = data.getTranslateParams().getSeriesNumber();
        models = data.getTranslateParams().getModels();
        modelYear = data.getTranslateParams().getModelYear();
        brandNumber = data.getTranslateParams().getBrandNumber();
        grpId = data.getTranslateParams().getGrpId();
        String source = data.getSource();

        tvVehicleShow.setVisibility(View.VISIBLE);
        tvVehicleShow.setText(data.getVehicleFullName());
        vehicleName = data.getVehicleFullName();

        // For the "tenCar" source, a drawable is shown at the right end of the vehicle name.
        // setCompoundDrawables draws nothing unless the drawable has bounds, which is why
        // setBounds comes first. Any other source clears all four compound drawables, so an icon
        // left from an earlier pick does not stay.
        if (TextUtils.equals(source, "tenCar")) {
            Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_suoding);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            tvVehicleShow.setCompoundDrawables(null, null, drawableLeft, null);
            tvVehicleShow.setCompoundDrawablePadding(20);
        } else {
            tvVehicleShow.setCompoundDrawables(null, null, null, null);
        }

        matchSupplierList = data.getMatchSupplierList();
        showSupplierInfo(showText);

        // A plate from the lookup is split across the views only when it has 7 or 8 characters.
        // The first character goes to the Cn view, the second to the En view and the rest to the
        // text field: a 7-character plate gives 1 + 1 + 5, an 8-character plate 1 + 1 + 6. Any
        // other length falls back to the saved prefix and empties the field.
        if (TextUtils.isEmpty(data.getPlateNumber()) || (data.getPlateNumber().length() != 7 && data.getPlateNumber().length() != 8)) {
            String vehicleAbbr = PreferenceUtil.getInstance(this).get().getString("vehicleAbbr", "");
            String vehiclePrefix = PreferenceUtil.getInstance(this).get().getString("vehiclePrefix", "");
            // The saved En prefix is applied only when a saved Cn abbreviation exists as well.
            // Otherwise both views keep their current text.
            if (!TextUtils.isEmpty(vehicleAbbr)) {
                tvPlateProvinceCn.setText(vehicleAbbr);
                if (!TextUtils.isEmpty(vehiclePrefix)) {
                    tvPlateProvinceEn.setText(vehiclePrefix);
                }
            }
            // isNotRequestPlate is true only while this programmatic setText runs. Code that
            // checks it can tell these changes apart from user typing.
            isNotRequestPlate = true;
            etSearchPalte.setText("");
            isNotRequestPlate = false;
        } else {
            //识别到的车牌与显示的不一样时，再设置
            if (!(TextUtils.equals(tvPlateProvinceCn.getText().toString(), String.valueOf(data.getPlateNumber().charAt(0)))
                    && TextUtils.equals(tvPlateProvinceEn.getText().toString(), String.valueOf(data.getPlateNumber().charAt(1)))
                    && TextUtils.equals(etSearchPalte.getText().toString(), String.valueOf(data.getPlateNumber().substring(2, data.getPlateNumber().length()))))) {
                // The views are rewritten only when at least one part differs, so an unchanged
                // plate causes no setText at all.
                tvPlateProvinceCn.setText(String.valueOf(data.getPlateNumber().charAt(0)));
                tvPlateProvinceEn.setText(String.valueOf(data.getPlateNumber().charAt(1)));
                isNotRequestPlate = true;
                etSearchPalte.setText(data.getPlateNumber().substring(2, data.getPlateNumber().length()));
                isNotRequestPlate = false;
            }
        }

        // This must come after the plate views are updated. parseRecord builds the plate string
        // from those views, not from data.
        parseRecord(data.getTranslateParams().getFacNumber(), data.getVin(), data.getVehicleFullName());
        etSearchPalte.dismissDropDown();
    }

    private void parseRecord(String facId, String vin, String vehicleName) {

        String plateNumber = "";
        // The plate is sent as an empty string when the text field is empty, even if the province
        // views hold text.
        if (!TextUtils.isEmpty(etSearchPalte.getText().toString())) {
            plateNumber = tvPlateProvinceCn.getText().toString() + tvPlateProvinceEn.getText().toString() + etSearchPalte.getText().toString();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("facId", facId);
        map.put("vin", vin);
        map.put("vehicleName", vehicleName);
        map.put("plateNumber", plateNumber);
        // The response is not read. A failure only shows its message as a toast.
        map.put("isRecordVinPlateNumber", true);
        String url = "https://www.parts-mall.example/api/vehicle/vin/parse/record.jhtml";
        Logger.i(map.toString());
        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>()
                .url(url).method(3).clazz(BaseVO.class)
                .paramJSON(map).flag(TAG).setContext(this).build();
        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(Object... result) {

            }

            @Override
            public void onSuccess(BaseVO baseVO) {

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(InquiryCreateVTwoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Fails on an empty item list or on the first item whose part name is blank after trimming.
     * Items are numbered from 1 in the message.
     */
    private boolean checkData() {
        if (inquiryCreateBeans.size() > 0) {
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText().toString().trim())) {
                    Toast.makeText(context, "第" + (i + 1) + "项配件信息没有输入", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        } else {
            Toast.makeText(context, "请添加询货项", Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    /**
     * Only a count of exactly 0 is rejected here. Each item is reported by its 1-based position.
     */
    private boolean checkPartNum() {
        try {
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                if (Integer.parseInt(inquiryCreateBeans.get(i).getTextNum().getText().toString()) == 0) {
                    Toast.makeText(context, "第" + (i + 1) + "项数量不能为0", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The name check runs before the count check, so only the first problem found is shown.
     */
    private void submitData() {

        if (!checkData()) {
            return;
        }
        if (!checkPartNum()) {
            return;
        }
        Map<String, Object> inquiryMap = new HashMap<>();

        // The make and model ids must be numeric strings, and so must userId below. Each is parsed
        // into a number for the request.
        inquiryMap.put("makeId", Integer.parseInt(vehicleMakeId));
        inquiryMap.put("modelId", Integer.parseInt(vehicleModelId));
        inquiryMap.put("makeName", vehicleMakeName);
        inquiryMap.put("modelName", vehicleModelName);
        inquiryMap.put("vehicleFullName", vehicleName);

        // When no separate contact is set, the current user is sent as the contact.
        if (!TextUtils.isEmpty(contactUserId)) {
            inquiryMap.put("contactUserId", contactUserId);
        } else {
            inquiryMap.put("contactUserId", userId);
        }

        if (!TextUtils.isEmpty(vin)) {
            inquiryMap.put("vin", vin);
        }

        inquiryMap.put("garageUserId", Long.parseLong(userId));
        if (!TextUtils.isEmpty(partItemStr)) {
            inquiryMap.put("repairItem", partItemStr);
        }

        inquiryMap.put("invoiceType", "none");

        String niceName = PreferenceUtil.getInstance(this).get().getString("realName", "");

        String username = PreferenceUtil.getInstance(this).get().getString("username", "");

        // Sent as "realName | username". With no saved real name this becomes " | " followed by
        // the username.
        inquiryMap.put("contactUser", niceName + " | " + username);
        inquiryMap.put("contactUserPhone", username);

        // The VIN image is taken from the view's tag and sent only when the tag is a non-empty
        // String.
        if (ivVin.getTag() != null && ivVin.getTag() instanceof String) {
            String imageUrl = (String) ivVin.getTag();
            if (!TextUtils.isEmpty(imageUrl)) {
                inquiryMap.put("vinImage", imageUrl);
            }
        }
        if (!TextUtils.isEmpty(audioUrl)) {
            inquiryMap.put("voice", audioUrl);
        }
        if (!TextUtils.isEmpty(models)) {
            inquiryMap.put("models", models);
        }

        if (!TextUtils.isEmpty(vinSource)) {
            inquiryMap.put("vinSource", vinSource);
        }

        if (!TextUtils.isEmpty(modelYear)) {
            inquiryMap.put("modelYear", modelYear);
        }

        if (!TextUtils.isEmpty(brandNumber)) {
            inquiryMap.put("brandNumber", brandNumber);
        }

        if (!TextUtils.isEmpty(seriesNumber)) {
            inquiryMap.put("seriesNumber", seriesNumber);
        }

        if (!TextUtils.isEmpty(facNumber)) {
            inquiryMap.put("facNumber", facNumber);
        }

        if (!TextUtils.isEmpty(facType)) {
            inquiryMap.put("facType", facType);
        }

        if (!TextUtils.isEmpty(etSearchPalte.getText().toString())) {
            String plateNumber = tvPlateProvinceCn.getText().toString() + tvPlateProvinceEn.getText().toString() + etSearchPalte.getText().toString();
            inquiryMap.put("plateNumber", plateNumber);
        }

        // Any non-zero length counts, so a description of only spaces is still sent.
        if (createDescriptionText.length() != 0) {
            inquiryMap.put("description", createDescriptionText.getText().toString());
        }

        if (ivMingpai.getTag() != null && ivMingpai.getTag() instanceof String) {
            String namePlateImgUrl = (String) ivMingpai.getTag();
            if (!TextUtils.isEmpty(namePlateImgUrl)) {
                inquiryMap.put("namePlateImage", namePlateImgUrl);
            }
        }

        // Builds one map per item, in list order.
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
            Map<String, Object> item = new HashMap<>();
            item.put("name", inquiryCreateBean.getPartNameEditText().getText().toString());
            item.put("quantity", Integer.parseInt(inquiryCreateBean.getTextNum().getText().toString()));
            List<String> attachments = new ArrayList<>();
            // Up to three image tags are collected, in order 1, 2, 3, and empty ones are skipped.
            // The "images" key is left out when none remain.
            if (inquiryCreateBean.getImage1().getTag() instanceof String && !TextUtils.isEmpty((String) inquiryCreateBean.getImage1().getTag())) {
                attachments.add((String) inquiryCreateBean.getImage1().getTag());
            }
            if (inquiryCreateBean.getImage2().getTag() instanceof String && !TextUtils.isEmpty((String) inquiryCreateBean.getImage2().getTag())) {
                attachments.add((String) inquiryCreateBean.getImage2().getTag());
            }
            if (inquiryCreateBean.getImage3().getTag() instanceof String && !TextUtils.isEmpty((String) inquiryCreateBean.getImage3().getTag())) {
                attachments.add((String) inquiryCreateBean.getImage3().getTag());
            }
            if (attachments.size() > 0) {
                item.put("images", attachments);
            }
            item.put("partDesc", inquiryCreateBean.getPartOemEditText().getText().toString());
            item.put("qualities", inquiryCreateBean.getQualityCodeList());
            // The selected spinner row is cast to TextView, and its text is sent as the special
            // description.
            if (inquiryCreateBean.getQualitySpinner() != null) {
                //noinspection ConstantConditions
                item.put("specialDesc", ((TextView) inquiryCreateBean.getQualitySpinner().getSelectedView()).getText().toString());
            }

            // 匹配到配件特殊信息
            if (inquiryCreateBean.getTranslateResultListBean() != null) {
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPartNo())) {
                    item.put("oem", inquiryCreateBean.getTranslateResultListBean().getPartNo());
                }

                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPartName())) {
                    item.put("partName", inquiryCreateBean.getTranslateResultListBean().getPartName());
                }

                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPartGroupName())) {
                    item.put("partGroupName", inquiryCreateBean.getTranslateResultListBean().getPartGroupName());
                }

                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getSsssPrice())) {
                    item.put("ssssPrice", inquiryCreateBean.getTranslateResultListBean().getSsssPrice());
                }

                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getFacNumber())) {
                    item.put("facNumber", inquiryCreateBean.getTranslateResultListBean().getFacNumber());
                }

                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getSeriesNumber())) {
                    item.put("seriesNumber", inquiryCreateBean.getTranslateResultListBean().getSeriesNumber());
                }

                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getBrandNumber())) {
                    item.put("brandNumber", inquiryCreateBean.getTranslateResultListBean().getBrandNumber());
                }

                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getImageNumber())) {
                    item.put("imageNumber", inquiryCreateBean.getTranslateResultListBean().getImageNumber());
                }

                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPageNumber())) {
                    item.put("pageNumber", inquiryCreateBean.getTranslateResultListBean().getPageNumber());
                }

                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPotsNumber())) {
                    item.put("potsNumber", inquiryCreateBean.getTranslateResultListBean().getPotsNumber());
                }

                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getIsUsable())) {
                    item.put("isUsable", inquiryCreateBean.getTranslateResultListBean().getIsUsable());
                }

                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getRealFlag())) {
                    item.put("realFlag", inquiryCreateBean.getTranslateResultListBean().getRealFlag());
                }

                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getImageFlag())) {
                    item.put("imageFlag", inquiryCreateBean.getTranslateResultListBean().getImageFlag());
                }

                // Each quote's product id is sent as an Integer. The key is left out when the list
                // is null or empty.
                if (inquiryCreateBean.getQuoteList() != null && inquiryCreateBean.getQuoteList().size() != 0) {
                    List<Object> immediatelyQuoteProducts = new ArrayList<>();
                    for (int j = 0; j < inquiryCreateBean.getQuoteList().size(); j++) {
                        immediatelyQuoteProducts.add(Integer.valueOf(((InquiryQuoteVO.DataBean) inquiryCreateBean.getQuoteList().get(j)).getProductId()));
                    }
                    item.put("immediatelyQuoteProducts", immediatelyQuoteProducts);
                }
            }

            items.add(item);
        }
        inquiryMap.put("items", items);

        final String url = "https://www.parts-mall.example/api/enquiry/publish.jhtml";

        Logger.i(inquiryMap.toString());

        RestRequest<InquiryCreateSuccessVO> request = new RestRequest.Builder<InquiryCreateSuccessVO>()
                .url(url).method(3).clazz(InquiryCreateSuccessVO.class)
                .paramJSON(inquiryMap).flag(TAG).setContext(this).build();

        // The progress dialog opens when the request starts and is dismissed in onFinish, only if
        // it is still showing.
        request.request(new RestCallback<InquiryCreateSuccessVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFinish(Object... result) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(InquiryCreateSuccessVO inquiryCreateSuccessVO) {
                // When isSuccess() is false nothing further happens. The user stays on this screen
                // once the dialog closes.
                if (inquiryCreateSuccessVO.isSuccess()) {
                    inquiryId = String.valueOf(inquiryCreateSuccessVO.getData().getId());

                    // When a red packet comes with the new inquiry, the envelopes screen opens
                    // with request code 10000 instead of the detail page.
                    if (inquiryCreateSuccessVO.getData().getRedPacketInfo() != null && inquiryCreateSuccessVO.getData().getRedPacketInfo().isIsHasRedPacket()) {
                        Intent redServiceIntent = new Intent(context, MyRedEnvelopesActivity.class);
                        redServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        redServiceIntent.putExtra("type", "inquiry");
                        redServiceIntent.putExtra("follow", inquiryCreateSuccessVO.getData().getRedPacketInfo().isIsWxBind());
                        redServiceIntent.putExtra("amount", inquiryCreateSuccessVO.getData().getRedPacketInfo().getAmount());
                        startActivityForResult(redServiceIntent, 10000);

                    } else {
                        onInquiryToDetail();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "询价失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the detail page for the new inquiry and closes this screen. The events are posted
     * after finish(), which still runs this method to the end. The re-create event is posted only
     * when this screen was opened from a detail page.
     */
    public void onInquiryToDetail() {
        //跳询价单详情页 InquiryProductDetailVTwoActivity
        Intent intent = new Intent(context, InquiryProductDetailVTwoActivity.class);
        intent.putExtra("inquiryId", String.valueOf(inquiryId));
        startActivity(intent);
        finish();
        BusProvider.getInstance().post(new InquiryCreateEvent());
        if (isFromDetail) {
            BusProvider.getInstance().post(new InquiryProductReCreateEvent());
        }
    }

    /**
     * Same as onInquiryToDetail but opens the fast detail page. It never posts the re-create
     * event.
     */
    public void onInquiryToQuickDetail() {
        //跳快速询价单详情页 InquiryProductDetailFastActivity
        Intent intent = new Intent(context, InquiryProductDetailFastActivity.class);
        intent.putExtra("inquiryId", String.valueOf(inquiryId));
        startActivity(intent);
        finish();
        BusProvider.getInstance().post(new InquiryCreateEvent());
    }
}
