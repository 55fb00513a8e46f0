package net.velrotia.xmall.ui.inquiry;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import com.squareup.otto.Subscribe;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryCreatePlateAdapter;
import net.velrotia.xmall.bean.InquiryCreateBean;
import net.velrotia.xmall.otto.event.InquiryRepairItemEvent;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.view.BottomDialog;
import net.velrotia.xmall.vo.InquiryCreatePlateSelectVO;
import net.velrotia.xmall.vo.VinSearchResultVTwoVO;

//向供应商询价
public class InquiryCreateVTwoActivity extends BaseNetActivity {

    private static final String TAG = InquiryCreateVTwoActivity.class.getSimpleName();

    private BottomDialog dialogImg;
    private Context context;
    private InquiryCreatePlateAdapter inquiryCreatePlateAdapter;
    private BottomDialog bottomDialog;

    private WheelView vWheelProvince, vWheelNumber;

    /**
     * Set only once vehicle info is locked. It gates the repair-item, drawing and name-search
     * actions.
     */
    private boolean isAnalysis = false;
    private String vin;
    private String filePathVinCamera;

    private String facType, facNumber, seriesNumber;
    private String models;
    private String modelYear;
    private String grpId, brandNumber;

    //选中的维修项目名称
    private String partItemStr = "";

    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<>();
    VinSearchResultVTwoVO.DataBean searchVinResultDetailData = new VinSearchResultVTwoVO.DataBean();

    ArrayList<String> carPrefixList;
    ArrayList<String> numPrefixList;

    private List<String> plateData = new ArrayList<>();
    /**
     * Indexes into carPrefixList and numPrefixList, kept between openings of the plate sheet.
     */
    private int carCurrentPosition = 0;
    private int numberCurrentPosition = 0;
    private List<InquiryCreatePlateSelectVO.DataBean.VehicleInfoListBean> vehicleInfoListBeans = new ArrayList<>();

    /**
     * Request code for the camera permission request.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    /**
     * 0 means no repair item is selected.
     */
    private int selectRepairItemId = 0;
    /**
     * Part names added from the current repair item. They are used to remove those rows when the
     * item is cleared.
     */
    private List<String> repairItemStr = new ArrayList<>();

    private void showDialogWheel() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_inquiry_vin_car_number_select, null);
        vWheelProvince = (WheelView) view.findViewById(R.id.v_wheel_province);
        vWheelNumber = (WheelView) view.findViewById(R.id.v_wheel_number);

        vWheelProvince.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        vWheelProvince.setSkin(WheelView.Skin.Holo); // Holo皮肤
        vWheelProvince.setWheelData(carPrefixList); // 数据集合
        vWheelProvince.setWheelSize(5);
        vWheelProvince.setSelection(carCurrentPosition);

        vWheelNumber.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        vWheelNumber.setSkin(WheelView.Skin.Holo); // Holo皮肤
        vWheelNumber.setWheelData(numPrefixList); // 数据集合
        vWheelNumber.setWheelSize(5);
        vWheelNumber.setSelection(numberCurrentPosition);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                // Saves the chosen indexes so the next time the sheet opens, each wheel starts at
                // the last confirmed choice.
                carCurrentPosition = vWheelProvince.getCurrentPosition();
                numberCurrentPosition = vWheelNumber.getCurrentPosition();
                // Both indexes come from the wheels built on these same lists, so they stay in
                // range as long as the lists are not changed while the sheet is open.
                tvPlateProvinceCn.setText(carPrefixList.get(carCurrentPosition));
                tvPlateProvinceEn.setText(numPrefixList.get(numberCurrentPosition));
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // Returns when a sheet is already open, so only one plate sheet is shown at a time and
        // bottomDialog keeps pointing at the visible one.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

    @Bind(R.id.tv_plate_province_cn)
    TextView tvPlateProvinceCn;
    @Bind(R.id.tv_plate_province_en)
    TextView tvPlateProvinceEn;

    private void initPlateData(String plateNumber) {

        // Clears the old suggestions before the request, so earlier plates are not shown while the
        // query is running. On failure or an empty answer, the list stays empty.
        plateData.clear();
        inquiryCreatePlateAdapter.notifyDataSetChanged();
        // The plate text is inserted as given, and only the first page of matches is asked for.
        String url = String.format("https://shop.example/api/members/queryVehicleInfo.jhtml?vehicleSearch=%1$s&pageNumber=0", plateNumber);
        RestRequest request = new RestRequest.Builder<InquiryCreatePlateSelectVO>().url(url).method(1).clazz(InquiryCreatePlateSelectVO.class).flag(TAG).setContext(this).build();
        request.request(new RestCallback<InquiryCreatePlateSelectVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(InquiryCreatePlateSelectVO data) {
                // The list is filled only when the call succeeds and returns at least one vehicle.
                if (data.isSuccess() && data.getData().getVehicleInfoList() != null && data.getData().getVehicleInfoList().size() != 0) {
                    for (int i = 0; i < data.getData().getVehicleInfoList().size(); i++) {
                        plateData.add(data.getData().getVehicleInfoList().get(i).getPlateNumber());
                    }
                    // Replaced together with plateData, so index i in plateData matches vehicle i
                    // here.
                    vehicleInfoListBeans.clear();
                    vehicleInfoListBeans.addAll(data.getData().getVehicleInfoList());
                    inquiryCreatePlateAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Exception error) {

            }

            @Override
            public void onFinish(Object... data) {

            }
        });
    }

    @OnClick({R.id.iv_scan_vin, R.id.rl_sousuo, R.id.rl_input, R.id.rl_weixiuxiangmu, R.id.tv_vin_history, R.id.iv_select_vehicle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_vin_history:
                // The request codes 100 (history), 99 (vehicle) and 1002 (camera) tell the results
                // apart when they return, so they must stay distinct.
                startActivityForResult(new Intent(this, InquiryProductSearchVehicleHistoryActivity.class), 100);
                break;
            case R.id.rl_weixiuxiangmu:
                if (isCanInquiry()) {
                    Intent intent = new Intent(this, InquiryRepairItemActivity.class);
                    // An id of 0 means no repair item is selected, so the extra is left out.
                    if (selectRepairItemId != 0) {
                        intent.putExtra("repairItemId", selectRepairItemId);
                    }
                    startActivity(intent);
                }
                break;
            case R.id.rl_sousuo:
                if (isCanInquiry()) {
                    Intent intent = new Intent(context, InquiryPartByDrawActivity.class);
                    // The factory and series numbers are sent under two keys each, and both pairs
                    // must carry the same values.
                    intent.putExtra("facNumber", facNumber);
                    intent.putExtra("seriesNumber", seriesNumber);
                    intent.putExtra("vin", vin);
                    intent.putExtra("fac_type", facType);
                    intent.putExtra("fac_number", facNumber);
                    intent.putExtra("series_number", seriesNumber);
                    intent.putExtra("models", models);
                    intent.putExtra("modelyear", modelYear);
                    intent.putExtra("grp_id", grpId);
                    intent.putExtra("brand_number", brandNumber);
                    startActivity(intent);
                }
                break;
            case R.id.rl_input:
                if (isCanInquiry()) {
                    Intent intent = new Intent(context, InquirySearchByNameActivity.class);
                    intent.putExtra("position", -1);
                    // Translate params can be null before a vehicle is locked. Empty values are
                    // left out rather than sent as empty strings.
                    if (searchVinResultDetailData.getTranslateParams() != null) {
                        if (!TextUtils.isEmpty(searchVinResultDetailData.getTranslateParams().getFacNumber())) {
                            intent.putExtra("facNumber", searchVinResultDetailData.getTranslateParams().getFacNumber());
                        }
                        if (!TextUtils.isEmpty(searchVinResultDetailData.getTranslateParams().getSeriesNumber())) {
                            intent.putExtra("seriesNumber", searchVinResultDetailData.getTranslateParams().getSeriesNumber());
                        }
                    }
                    startActivity(intent);
                }
                break;
            case R.id.iv_scan_vin:
                showPhotoDialog();
                break;
            case R.id.iv_select_vehicle:
                startActivityForResult(new Intent(context, InquiryVehicleVTwoActivity.class), 99);
                break;
        }

    }

    private void showPhotoDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_inquiry_product_search_vehicle_photo_dialog, null);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        LinearLayout llFromCamera = (LinearLayout) view.findViewById(R.id.ll_from_camera);
        LinearLayout llFromPhoto = (LinearLayout) view.findViewById(R.id.ll_from_photo);
        LinearLayout llFromScan = (LinearLayout) view.findViewById(R.id.ll_from_scan);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImg.dismiss();
            }
        });

        llFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImg.dismiss();
                // If camera permission is missing, this tap only asks for it and does not open the
                // camera.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(InquiryCreateVTwoActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                } else {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // A new file path is kept in a field so the capture result for 1002 can find
                    // the photo.
                    filePathVinCamera = Image.getFilePath();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePathVinCamera)));
                    startActivityForResult(intent, 1002);
                }
            }
        });
        llFromPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImg.dismiss();
                Intent innerIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                Intent wrapperIntent = Intent.createChooser(innerIntent, "请选择一张图片");

            }
        });
        llFromScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImg.dismiss();
            }
        });
        // The same single-dialog rule as the plate sheet.
        if (dialogImg != null && dialogImg.isShowing()) {
            return;
        }
        dialogImg = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        dialogImg.setContentView(view);
        dialogImg.show();
    }

    /**
     * Shows the lock-vehicle prompt each time it returns false. Callers use it to block navigation
     * until a vehicle is locked.
     */
    private boolean isCanInquiry() {
        if (!isAnalysis) {
            showToast("请先锁定车辆信息");
        }
        return isAnalysis;
    }

    /**
     * A non-null item list means a repair item was chosen. Null means the choice was cleared.
     */
    @Subscribe
    public void onInquiryRepairItem(InquiryRepairItemEvent inquiryRepairItemEvent) {
        if (inquiryRepairItemEvent.itemListBean != null) {
            // Rows with an empty part name are removed before the chosen parts are added.
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())) {
                    deleteItem(i);
                }
            }
            repairItemStr.clear();
            // A part is added only when it is checked and no existing row already has that name.
            // This keeps an item chosen twice from making duplicate rows.
            for (int i = 0; i < inquiryRepairItemEvent.itemListBean.getPartInfoList().size(); i++) {
                boolean isHave = false;
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(), inquiryRepairItemEvent.itemListBean.getPartInfoList().get(i).getName())) {
                        isHave = true;
                    }
                }
                if (!isHave && inquiryRepairItemEvent.itemListBean.getPartInfoList().get(i).isChecked()) {
                    // Records the names added by this item, so clearing the item removes exactly
                    // these rows.
                    repairItemStr.add(inquiryRepairItemEvent.itemListBean.getPartInfoList().get(i).getName());
                    addInquiryItem(false, inquiryRepairItemEvent.itemListBean.getPartInfoList().get(i).getName(), 1, -1);
                    // The row just added is last, so its index is size() - 1.
                    translateCode("", inquiryRepairItemEvent.itemListBean.getPartInfoList().get(i).getName(), inquiryCreateBeans.size() - 1);
                }
            }
            selectRepairItemId = inquiryRepairItemEvent.itemListBean.getItemId();
            partItemStr = inquiryRepairItemEvent.itemListBean.getItemName();
        } else {
            // When the item is cleared, its id goes back to 0, rows whose names came from it are
            // removed, and the name is reset to empty.
            if (selectRepairItemId != 0) {
                selectRepairItemId = 0;
            }
            for (int i = 0; i < repairItemStr.size(); i++) {
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(), repairItemStr.get(i))) {
                        deleteItem(j);
                    }
                }
            }
            repairItemStr.clear();
            partItemStr = "";
        }
    }
}
