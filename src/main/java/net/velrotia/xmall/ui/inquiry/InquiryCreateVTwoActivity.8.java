package net.velrotia.xmall.ui.inquiry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.velrotia.http.ProgressListener;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilderProgress;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.InquiryCreateBean;
import net.velrotia.xmall.bean.PhotoUploadBean;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.vo.InquiryPlateSearchVinVO;
import net.velrotia.xmall.vo.InquirySupplierByVehicleVO;
import net.velrotia.xmall.vo.UploadImageVO;
import net.velrotia.xmall.vo.VinSearchResultVTwoVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InquiryCreateVTwoActivity extends BaseNetActivity {

    /**
     * TAG also serves as the flag on every request made here.
     */
    private final static String TAG = InquiryCreateVTwoActivity.class.getSimpleName();

    @Bind(R.id.et_search_vin) EditText etSearchVin;
    @Bind(R.id.iv_mingpai_close) ImageView ivMingpaiClose;
    @Bind(R.id.iv_mingpai) ImageView ivMingpai;
    @Bind(R.id.iv_vin) ImageView ivVin;
    @Bind(R.id.ll_vin_img) LinearLayout llVinImg;
    @Bind(R.id.supplierLayout) LinearLayout supplierLayout;
    @Bind(R.id.itemLayout) LinearLayout itemLayout;
    @Bind(R.id.tv_plate_province_cn) TextView tvPlateProvinceCn;
    @Bind(R.id.tv_plate_province_en) TextView tvPlateProvinceEn;
    @Bind(R.id.tv_vehicle_show) TextView tvVehicleShow;

    @Bind(R.id.et_search_palte) AutoCompleteTextView etSearchPalte;

    private ProgressDialog dialog;
    private ProgressDialog pd;
    private Context context;
    /**
     * The field is static, so the camera's target path is kept even if this activity instance is
     * recreated while the camera is open, as long as the process lives.
     */
    private static String cameraedImagePath;

    private String vin;
    // 判断车价是否已解析
    private boolean isAnalysis = false;
    // vin码的来源(tenCar)
    private String vinSource;

    private String audioUrl, audioUrlquick;
    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<InquiryCreateBean>();
    // 存储选择车型的基本信息
    private String vehicleMakeId, vehicleModelId, vehicleMakeName, vehicleModelName, vehicleName;
    private List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> matchSupplierList;
    /**
     * This starts non-null and is replaced with a fresh object on every reset rather than set to
     * null.
     */
    VinSearchResultVTwoVO.DataBean searchVinResultDetailData = new VinSearchResultVTwoVO.DataBean();

    // temporaryImageView记录点击上传的是哪个imageview

    private String models;
    private String seriesNumber;
    private String brandNumber;
    private String facNumber;
    private String modelYear;
    private String grpId;
    private String facType;

    private ImageView temporaryImageView;

    /**
     * This selects whether an uploaded voice file is stored as audioUrl or audioUrlquick.
     */
    private boolean isNormalInquiry = true;
    /**
     * It is true only while the plate field is filled in from a picked plate number.
     */
    private boolean isNotRequestPlate = false; // 是否进行车牌的查vin操作

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1005) {
                if (data != null) {
                    String path = data.getStringExtra("PicRecogPath");
                    String result = data.getStringExtra("PicResult");
                    if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(path)) {
                        if (!TextUtils.isEmpty(result)) {
                            // 17 characters is the full VIN length; any other length is shown as a
                            // recognition failure.
                            if (result.length() == 17) {
                                // Everything decoded from an earlier VIN or model is cleared
                                // first: vehicle fields, supplier list, items, nameplate and VIN
                                // images. Nothing from the previous vehicle must stay once the new
                                // VIN is set.
                                isAnalysis = false;
                                vinSource = "";
                                tvVehicleShow.setVisibility(View.GONE);
                                tvVehicleShow.setText("");
                                vehicleMakeId = "";
                                vehicleMakeName = "";
                                vehicleModelId = "";
                                vehicleModelName = "";
                                vehicleName = "";
                                searchVinResultDetailData = new VinSearchResultVTwoVO.DataBean();
                                itemLayout.removeAllViews();
                                inquiryCreateBeans.clear();
                                supplierLayout.setVisibility(View.GONE);
                                llVinImg.setVisibility(View.GONE);
                                ivMingpaiClose.setVisibility(View.GONE);
                                ivMingpai.setImageResource(R.drawable.icon_upload_mingpai);
                                ivMingpai.setTag(null);
                                ivVin.setImageResource(R.drawable.icon_vin_select_img);
                                ivVin.setTag(null);
                                etSearchVin.setText(result);
                                Bitmap photoBit = BitmapFactory.decodeFile(path);
                                ivVin.setImageBitmap(photoBit);
                                llVinImg.setVisibility(View.VISIBLE);
                                // The image view is recorded so that the upload started next
                                // belongs to the VIN picture.
                                temporaryImageView = ivVin;
                                uploadImage(path);
                            } else {
                                Toast.makeText(this, "解析失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(this, "解析失败", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 100) {
                if (data != null) {
                    // Unlike the photo paths, a VIN typed or picked on another screen has no
                    // length check here and goes straight to searchVin.
                    String vin = data.getStringExtra("vin");
                    if (!TextUtils.isEmpty(vin)) {
                        isAnalysis = false;
                        vinSource = "";
                        tvVehicleShow.setVisibility(View.GONE);
                        tvVehicleShow.setText("");
                        vehicleMakeId = "";
                        vehicleMakeName = "";
                        vehicleModelId = "";
                        vehicleModelName = "";
                        vehicleName = "";
                        searchVinResultDetailData = new VinSearchResultVTwoVO.DataBean();
                        itemLayout.removeAllViews();
                        inquiryCreateBeans.clear();
                        supplierLayout.setVisibility(View.GONE);
                        llVinImg.setVisibility(View.GONE);
                        ivMingpaiClose.setVisibility(View.GONE);
                        ivMingpai.setImageResource(R.drawable.icon_upload_mingpai);
                        ivMingpai.setTag(null);
                        ivVin.setImageResource(R.drawable.icon_vin_select_img);
                        ivVin.setTag(null);

                        etSearchVin.setText(vin);

                        searchVin();
                    }
                }
            } else if (requestCode == 101) {
                if (data != null) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra("recogResult");
                    ArrayList<String> saveImage = data
                            .getStringArrayListExtra("savePath");
                    if (result != null && result.size() != 0) {
                        // The recognizer returns entries of the form "label:VIN". The part after
                        // the colon must be exactly 17 characters before it is used.
                        if (!TextUtils.isEmpty(result.get(0).split(":")[0])
                                && result.get(0).split(":")[1].length() == 17) {
                            isAnalysis = false;
                            vinSource = "";
                            tvVehicleShow.setVisibility(View.GONE);
                            tvVehicleShow.setText("");
                            vehicleMakeId = "";
                            vehicleMakeName = "";
                            vehicleModelId = "";
                            vehicleModelName = "";
                            vehicleName = "";
                            searchVinResultDetailData = new VinSearchResultVTwoVO.DataBean();
                            itemLayout.removeAllViews();
                            inquiryCreateBeans.clear();
                            supplierLayout.setVisibility(View.GONE);
                            llVinImg.setVisibility(View.GONE);
                            ivMingpaiClose.setVisibility(View.GONE);
                            ivMingpai.setImageResource(R.drawable.icon_upload_mingpai);
                            ivMingpai.setTag(null);
                            ivVin.setImageResource(R.drawable.icon_vin_select_img);
                            ivVin.setTag(null);
                            // This uses the same split part that was length-checked above.
                            etSearchVin.setText(result.get(0).split(":")[1]);
                            // The image is read from the first saved path, which pairs with the
                            // first recognition result.
                            Bitmap photoBit = BitmapFactory.decodeFile(saveImage
                                    .get(0));
                            ivVin.setImageBitmap(photoBit);
                            llVinImg.setVisibility(View.VISIBLE);
                            temporaryImageView = ivVin;
                            uploadImage(saveImage.get(0));
                        } else {
                            Toast.makeText(this, "VIN不合法", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (requestCode == 1000) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            // A picked gallery image arrives as a content URI string, so the file
                            // path argument stays null.
                            String picturePath = selectedImage.toString();
                            compress(picturePath, null);
                        } else {
                            // The camera may return no data at all. In that case the file it wrote
                            // to cameraedImagePath is compressed instead.
                            compress(null, cameraedImagePath);
                        }
                    } else {
                        compress(null, cameraedImagePath);
                    }
                }
            } else if (requestCode == 1001) {
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri selectedImage = data.getData();
                    String picturePath = selectedImage.toString();
                    compress(picturePath, null);
                }
            } else if (requestCode == 99) {
                // A manually chosen vehicle must carry make id, model id and name. All VIN-derived
                // values are cleared so that suppliers are matched by make and model only.
                if ((!TextUtils.isEmpty(data.getStringExtra("vehicleMakeId"))) && (!TextUtils.isEmpty(data.getStringExtra("vehicleModelId")))
                        && (!TextUtils.isEmpty(data.getStringExtra("vehicleName")))){
                    facNumber = "";
                    seriesNumber = "";
                    vin = "";
                    facType = "";
                    models = "";
                    modelYear = "";
                    grpId = "";
                    brandNumber = "";
                    etSearchVin.setText("");
                    isAnalysis = false;
                    vinSource = "";
                    isNoSupplier = false;
                    tvVehicleShow.setVisibility(View.GONE);
                    tvVehicleShow.setText("");
                    vehicleMakeId = "";
                    vehicleMakeName = "";
                    vehicleModelId = "";
                    vehicleModelName = "";
                    vehicleName = "";
                    searchVinResultDetailData = new VinSearchResultVTwoVO.DataBean();
                    itemLayout.removeAllViews();
                    inquiryCreateBeans.clear();
                    supplierLayout.setVisibility(View.GONE);
                    vin = "";
                    vehicleName = data.getStringExtra("vehicleName");
                    vehicleMakeId = data.getStringExtra("vehicleMakeId");
                    vehicleModelId = data.getStringExtra("vehicleModelId");
                    vehicleMakeName = data.getStringExtra("vehicleMakeName");
                    vehicleModelName = data.getStringExtra("vehicleModelName");
                    vinSource = "";
                    // vinSource is empty here, so the lock icon is not shown for a manually chosen
                    // model.
                    getVehicleSupplier(vehicleMakeId, vehicleModelId);
                }
            }
        }

        // This check sits outside the RESULT_OK block because the plate picker answers with result
        // code 200, not RESULT_OK.
        if (requestCode == 300 && resultCode == 200) {
            String num = data.getStringExtra("number");
            // A plate of 7 or 8 characters is split three ways: the first character goes to the
            // province label, the second to the letter label, and the rest to the edit field. A
            // 7-character plate leaves 5 characters in the field.
            if (!TextUtils.isEmpty(num) && (num.length() == 7 || num.length() == 8)) {
                tvPlateProvinceCn.setText(String.valueOf(num.charAt(0)));
                tvPlateProvinceEn.setText(String.valueOf(num.charAt(1)));
                // The flag stays true only while the plate field is filled in from code, so
                // anything that reads it during this setText can tell the fill apart from typing;
                // it is set back before the lookup below runs.
                isNotRequestPlate = true;
                etSearchPalte.setText(num.substring(2, num.length()));
                isNotRequestPlate = false;
                getVinByPlate(num);
            }
        }

        // Both detail requests run whatever the result code was, so returning from either detail
        // screen always triggers the matching handler.
        if (requestCode == 10000) {
            onInquiryToDetail();
        } else if (requestCode == 10001) {
            onInquiryToQuickDetail();
        }
    }


    /**
     * The plate begins with a Chinese province character, so it is URL-encoded. If encoding fails,
     * the request is sent with an empty URL.
     */
    private void getVinByPlate(final String plateNumber) {
        String url;
        try {
            url = String.format("https://www.shop.example/api/vehicle/vinByPlateNumber.jhtml?plateNumber=%1$s",
                    URLEncoder.encode(plateNumber, "UTF-8"));
        } catch (Exception e) {
            url = "";
            e.printStackTrace();
        }
        RestRequest inquiryPlateReq = new RestRequest.Builder<InquiryPlateSearchVinVO>()
                .url(url).method(1).clazz(InquiryPlateSearchVinVO.class)
                .flag(TAG).setContext(this).build();
        inquiryPlateReq.request(new RestCallback<InquiryPlateSearchVinVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryPlateSearchVinVO inquiryPlateSearchVinVO) {
                // When the lookup succeeds but returns no VIN, nothing changes and no message is
                // shown.
                if (inquiryPlateSearchVinVO.isSuccess()) {
                    if (inquiryPlateSearchVinVO.getData() != null && !TextUtils.isEmpty(inquiryPlateSearchVinVO.getData().getVin())) {
                        isAnalysis = false;
                        vinSource = "";
                        isNoSupplier = false;
                        tvVehicleShow.setVisibility(View.GONE);
                        tvVehicleShow.setText("");
                        vehicleMakeId = "";
                        vehicleMakeName = "";
                        vehicleModelId = "";
                        vehicleModelName = "";
                        vehicleName = "";
                        searchVinResultDetailData = new VinSearchResultVTwoVO.DataBean();
                        itemLayout.removeAllViews();
                        inquiryCreateBeans.clear();
                        supplierLayout.setVisibility(View.GONE);
                        llVinImg.setVisibility(View.GONE);
                        ivMingpaiClose.setVisibility(View.GONE);
                        ivMingpai.setImageResource(R.drawable.icon_upload_mingpai);
                        ivMingpai.setTag(null);
                        ivVin.setImageResource(R.drawable.icon_vin_select_img);
                        ivVin.setTag(null);
                        // The VIN is written into the field before searchVin, so the search uses
                        // this value.
                        etSearchVin.setText(inquiryPlateSearchVinVO.getData().getVin());
                        searchVin();
                    }
                } else {
                    Toast.makeText(context, inquiryPlateSearchVinVO.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void getVehicleSupplier(String vehicleMakeId, String vehicleModelId) {
        String url = String.format("https://www.shop.example/api/enquiry/vehicle/supplier/matcher.jhtml?makeId=%1$s&modelId=%2$s",
                vehicleMakeId, vehicleModelId);
        RestRequest inquirySupplierReq = new RestRequest.Builder<InquirySupplierByVehicleVO>()
                .url(url).method(1).clazz(InquirySupplierByVehicleVO.class)
                .flag(TAG).setContext(this).build();
        inquirySupplierReq.request(new RestCallback<InquirySupplierByVehicleVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquirySupplierByVehicleVO inquirySupplierByVehicleVO) {
                if (inquirySupplierByVehicleVO.isSuccess()) {
                    // isAnalysis only becomes true once the supplier match has succeeded, not when
                    // the vehicle is chosen.
                    isAnalysis = true;
                    tvVehicleShow.setVisibility(View.VISIBLE);
                    tvVehicleShow.setText(vehicleName);
                    // The lock icon marks a VIN whose source is "tenCar".
                    if (TextUtils.equals(vinSource, "tenCar")) {
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_suoding);
                        // 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvVehicleShow.setCompoundDrawables(null, null, drawable, null);
                        tvVehicleShow.setCompoundDrawablePadding(20);
                    } else {
                        // The drawable is cleared in every other case so that a lock from an
                        // earlier vehicle does not stay on the label.
                        tvVehicleShow.setCompoundDrawables(null, null, null, null);
                    }
                    matchSupplierList = inquirySupplierByVehicleVO.getData();
                    showSupplierInfo("model");
                } else {
                    Toast.makeText(context, inquirySupplierByVehicleVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Exactly one input is used: a content URI string wins over a file path. If both are empty,
     * nothing happens.
     */
    private void compress(final String uriStr, final String path) {
        if (!TextUtils.isEmpty(uriStr)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // Images are scaled to 1530 by 2040 on a new thread, and the result is
                    // delivered on the main thread because views are updated there.
                    String picturePath = Image.compressImage(context, uriStr, 1530, 2040);
                    // An empty result becomes an error, so the user sees the failure toast instead
                    // of an empty upload.
                    if (TextUtils.isEmpty(picturePath)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(picturePath);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String path) {
                            if (!TextUtils.isEmpty(path)) {
                                File file = new File(path);
                                // The media scanner broadcast lets the gallery list the compressed
                                // file.
                                Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(file);
                                it.setData(uri);
                                InquiryCreateVTwoActivity.this.sendBroadcast(it);
                                PhotoUploadBean photoBean = new PhotoUploadBean();
                                photoBean.setPhotoPath(path);
                                photoBean.setImg(BitmapFactory.decodeFile(path));
                                // The image view's tag may hold its remove button, which is shown
                                // once an image is in place.
                                if (temporaryImageView.getTag() instanceof ImageButton) {
                                    ((ImageButton) temporaryImageView.getTag()).setVisibility(View.VISIBLE);
                                }
                                temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(path));
                                uploadImage(path);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            showToast("图片获取失败");
                        }
                    });
        } else if (!TextUtils.isEmpty(path)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // The camera branch passes the compressed path on without an empty check.
                    subscriber.onNext(Image.compressImage(path, 1530, 2040));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String path) {
                            if (temporaryImageView.getTag() instanceof ImageButton) {
                                ((ImageButton) temporaryImageView.getTag()).setVisibility(View.VISIBLE);
                            }
                            temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(path));
                            uploadImage(path);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            showToast("图片获取失败");
                        }
                    });
        }
    }


    /**
     * 上传文件
     */
    private void uploadVoice(final String uploadFile) {
        // The file goes under the key "image" even though this uploads audio.
        Map files = new HashMap<>();
        files.put("image", new File(uploadFile));
        RestRequest voiceRequest = new RestRequestBuilderProgress<UploadImageVO>()
                .method(2)
                .url("https://www.shop.example/api/common/upload/uploadMedia.jhtml").requestFlag(TAG).clazz(UploadImageVO.class).params(files)
                .setContext(this).build();

        voiceRequest.uploadFile(new RestCallback<UploadImageVO>() {

            @Override
            public void onStart() {
                pd.show();
            }

            @Override
            public void onSuccess(UploadImageVO uploadImageVO) {
                if (uploadImageVO.isSuccess()) {
                    // isNormalInquiry decides which inquiry the uploaded audio belongs to: the
                    // normal one or the quick one. Only the first returned URL is kept.
                    if (isNormalInquiry) {
                        audioUrl = uploadImageVO.getData().get(0).getUrl();
                    } else {
                        audioUrlquick = uploadImageVO.getData().get(0).getUrl();
                    }
                } else {
                    Toast.makeText(context, uploadImageVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        }, progressListener);
    }

    final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long progress, long total, boolean done) {
            // The value is a percentage, for example 512 of 2048 bytes gives 25. Multiplying
            // before dividing keeps integer precision, and the long type holds the product for
            // large files.
            pd.setProgress((int) (progress * 100 / total));
        }
    };

    // 判断是否存在供应商
    private boolean isNoSupplier = false;

}
