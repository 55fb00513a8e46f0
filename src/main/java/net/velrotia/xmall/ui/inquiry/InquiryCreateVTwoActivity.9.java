package net.velrotia.xmall.ui.inquiry;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.http.ProgressListener;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilderProgress;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.view.BottomDialog;
import net.velrotia.xmall.view.InquiryShowMingpaiDialog;
import net.velrotia.xmall.vo.UploadImageVO;
import net.velrotia.xmall.vo.VinSearchFacinfoVO;
import net.velrotia.xmall.vo.VinSearchResultVTwoVO;

/**
 * 询价、采购输入vin获得大数据合配件匹配信息
 */
public class InquiryCreateVTwoActivity extends BaseNetActivity {

    private static final String TAG;
    private Context context;

    /**
     * When false, every successful upload calls setDuogeshangchuan to reveal more image rows.
     */
    private boolean isNormalInquiry = true;  //默认是普通询价

    /**
     * 选择照片或相机的底部对话框
     */
    private BottomDialog dialogImg;
    private ProgressDialog dialog;
    /**
     * 判断数据是否请求完成
     */
    private boolean isAnalysis = false;
    @Bind(R.id.et_search_vin)
    EditText etSearchVin;
    @Bind(R.id.iv_mingpai)
    ImageView ivMingpai;
    @Bind(R.id.iv_mingpai_close)
    ImageView ivMingpaiClose;
    @Bind(R.id.ll_vin_img)
    LinearLayout llVinImg;
    @Bind(R.id.imageOne)
    ImageView imageOne;
    @Bind(R.id.imageTwo)
    ImageView imageTwo;
    @Bind(R.id.imageThree)
    ImageView imageThree;
    @Bind(R.id.layout2)
    LinearLayout layout2;
    @Bind(R.id.layout3)
    LinearLayout layout3;
    @Bind(R.id.image4)
    ImageView image4;
    @Bind(R.id.image5)
    ImageView image5;
    @Bind(R.id.image6)
    ImageView image6;
    @Bind(R.id.audioPlayAnimationIV)
    ImageView audioPlayAnimationIV;
    @Bind(R.id.supplierLayout)
    LinearLayout supplierLayout;
    @Bind(R.id.supplierNameText)
    TextView supplierNameText;
    @Bind(R.id.supplierMemberNameText)
    TextView supplierMemberNameText;
    @Bind(R.id.complainPhoneText)
    TextView complainPhoneText;
    @Bind(R.id.iv_item_chat)
    ImageView ivItemChat;
    @Bind(R.id.iv_item_call_complain)
    ImageView ivItemCallComplain;
    @Bind(R.id.tv_no_supplier)
    TextView tvNoSupplier;

    private String audioPath;

    private MediaPlayer mediaPlayer;

    private InputMethodManager imm;

    /**
     * Static, so the path is shared by all instances and lives as long as the process.
     */
    private static String cameraedImagePath;

    private ProgressDialog pd;

    /**
     * 当前等待上传结果的图片控件
     */
    private ImageView temporaryImageView;

    //权限的请求码
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    /**
     * 车架号
     */
    private String vin;

    /**
     * 用户id
     */
    private String userId;


    /**
     * Turns byte counts into a whole percent for pd. For example, 512 of 2048 gives 512 * 100 /
     * 2048 = 25. Multiplying first keeps the precision in long arithmetic.
     */
    final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long progress, long total, boolean done) {
            //当前进行的百分比
            pd.setProgress((int) (progress * 100 / total));
        }
    };

    /**
     * 匹配到的供应商信息列表
     */
    private List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> matchSupplierList;

    /**
     * Toggles playback of the recording at audioPath. A tap while it is playing stops it and puts
     * back the still icon. Does nothing when no path is set.
     */
    private void playOrStopAudio() {
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        // Created on first use and reused for every later tap.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // In the stop branch the cast relies on the animation drawable set by the play branch
        // below.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).stop();
            audioPlayAnimationIV.setImageResource(R.drawable.icon_shengyin_c);
        } else {
            try {
                audioPlayAnimationIV.setImageResource(R.drawable.btn_play_audio_animation_new);
                ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).start();

                // reset puts the player back in the idle state, the only state where setDataSource
                // is allowed. A stopped or completed player cannot start again without a new
                // prepare.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audioPath);
                // prepare is synchronous and blocks until the file is ready. An unreadable path
                // ends up in the IOException catch below.
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).stop();
                        audioPlayAnimationIV.setImageResource(R.drawable.icon_shengyin_c);
                        Logger.i("录音播放完毕");
                    }
                });
                // Returning false makes MediaPlayer also call the completion listener, so the icon
                // is reset on both paths.
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).stop();
                        audioPlayAnimationIV.setImageResource(R.drawable.icon_shengyin_c);
                        Logger.i("录音播放错误");
                        return false;
                    }
                });
                Logger.i("开始播放录音");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(String path) {
        // The result goes to temporaryImageView, so callers must point it at the target view
        // first. The returned URL is kept as that view's tag, and a non-empty string tag is what
        // marks a slot as uploaded.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("image", new File(path));
        new RestRequestBuilderProgress<UploadImageVO>()
                .method(2)
                .url("https://www.parts-mall.example/api/common/upload/uploadImage.jhtml")
                .requestFlag(TAG)
                .clazz(UploadImageVO.class)
                .params(params)
                .setContext(this)
                .build()
                .uploadFile(new RestCallback<UploadImageVO>() {
                                @Override
                                public void onStart() {
                                    pd.show();
                                }

                                @Override
                                public void onSuccess(UploadImageVO data) {
                                    if (data.isSuccess()) {
                                        // Only the first returned entry is used.
                                        temporaryImageView.setTag(data.getData().get(0).getUrl());
                                        // When this is not a normal inquiry, each successful
                                        // upload may reveal the next row of image slots.
                                        if (!isNormalInquiry) {
                                            setDuogeshangchuan();
                                        }
                                        // The nameplate close button appears only once that image
                                        // has a URL tag.
                                        if (temporaryImageView == ivMingpai) {
                                            ivMingpaiClose.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Exception exception) {
                                    Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
                                    exception.printStackTrace();
                                }

                                @Override
                                public void onFinish(Object... args) {
                                    // pd is dismissed only here, which covers both success and
                                    // failure.
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                }
                            },
                        progressListener);
    }

    /**
     * Reveals image rows one at a time. layout2 shows only after imageOne to imageThree all carry
     * non-empty string tags. layout3 shows only once layout2 is visible and image4 to image6 are
     * tagged. One call reveals at most one row, and nothing here hides a row again.
     */
    private void setDuogeshangchuan() {
        if (layout2.getVisibility() == View.GONE) {
            if (imageOne.getTag() instanceof String && !TextUtils.isEmpty((String) imageOne.getTag())) {
                if (imageTwo.getTag() instanceof String && !TextUtils.isEmpty((String) imageTwo.getTag())) {
                    if (imageThree.getTag() instanceof String && !TextUtils.isEmpty((String) imageThree.getTag())) {
                        layout2.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (layout2.getVisibility() == View.VISIBLE) {
            if (layout3.getVisibility() == View.GONE) {
                if (image4.getTag() instanceof String && !TextUtils.isEmpty((String) image4.getTag())) {
                    if (image5.getTag() instanceof String && !TextUtils.isEmpty((String) image5.getTag())) {
                        if (image6.getTag() instanceof String && !TextUtils.isEmpty((String) image6.getTag())) {
                            layout3.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    private void searchVin() {
        // The analysis flag is cleared before every lookup, even when the VIN is then rejected.
        isAnalysis = false;
        String vinStr = etSearchVin.getText().toString();
        if (checkVin(vinStr)) {
            searchFacInfo(vinStr);
        } else {
            Toast.makeText(InquiryCreateVTwoActivity.this, "请输入正确车架号", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查vin码是否合法
     */
    private boolean checkVin(String vin) {
        // Empty input is rejected. A VIN starting with "L" must be exactly 17 characters, while
        // other prefixes get no length check. I, O and Q are rejected anywhere, but only in upper
        // case. For example, "LSVAB12345678901" (16 characters) fails and "WDB123" passes.
        if (TextUtils.isEmpty(vin)) {
            return false;
        }
        if (vin.startsWith("L")) {
            if (vin.length() != 17) {
                return false;
            }
        }
        if (vin.contains("I") || vin.contains("O") || vin.contains("Q")) {
            return false;
        }
        return true;
    }

    private void searchFacInfo(final String vinStr) {
        String url = String.format("https://www.parts-mall.example/api/vehicle/facInfosByVin.jhtml?vin=%1$s", vinStr);
        new RestRequest.Builder<VinSearchFacinfoVO>()
                .url(url)
                .method(1)
                .clazz(VinSearchFacinfoVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<VinSearchFacinfoVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(VinSearchFacinfoVO data) {
                        // The dialog is dismissed here and in onFailure because onFinish does
                        // nothing.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (data.isSuccess()) {    //请求成功，才是正确的车架号
                            // vin holds the last VIN the server accepted. It is cleared on
                            // rejection so an older accepted VIN is not carried forward.
                            vin = vinStr;
                            imm.hideSoftInputFromWindow(etSearchVin.getWindowToken(), 0);
                            updateFacData(data.getData(), vin);
                        } else {
                            vin = "";
                            Toast.makeText(InquiryCreateVTwoActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(InquiryCreateVTwoActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... args) {

                    }
                });
    }

    /**
     * 根据车厂信息，查询车辆信息
     */
    private void updateFacData(final List<VinSearchFacinfoVO.DataBean> datas, final String vinStr) {
        // A null or empty list does nothing. A single factory is queried directly. Several
        // factories open a picker, and since facNames is filled in list order, the picked index
        // maps straight back into datas.
        if (datas != null && datas.size() > 0) {
            if (datas.size() == 1) {
                VinSearchFacinfoVO.DataBean data = datas.get(0);
                if (!TextUtils.isEmpty(data.getFacId())) {
                    searchVinData(data.getFacId(), vinStr);
                } else {
                    Toast.makeText(InquiryCreateVTwoActivity.this, "该车架号无法解析，请仔细检查！", Toast.LENGTH_SHORT).show();
                }
            } else {
                String[] facNames = new String[datas.size()];
                for (int i = 0; i < datas.size(); i++) {
                    facNames[i] = datas.get(i).getFacName();
                }
                new MaterialDialog.Builder(this)
                        .title("请选择车厂")
                        .items(facNames)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                VinSearchFacinfoVO.DataBean data = datas.get(which);
                                // A picked factory with no id is ignored without a message, unlike
                                // the single-factory case, which shows a toast.
                                if (!TextUtils.isEmpty(data.getFacId())) {
                                    searchVinData(data.getFacId(), vinStr);
                                }
                            }
                        }).show();
            }
        }
    }

    /**
     * 根据车厂编号，查询车辆信息
     */
    private void searchVinData(final String facId, final String vinStr) {
        Map<String, Object> paramsVin = new HashMap<String, Object>();
        paramsVin.put("vin", vinStr);
        // userId is sent to the server under the name garageUserId.
        paramsVin.put("garageUserId", userId);
        paramsVin.put("facId", facId);
        new RestRequest.Builder<VinSearchResultVTwoVO>()
                .url("https://www.parts-mall.example/api/vehicle/carInfosByVin.jhtml")
                .method(2)
                .clazz(VinSearchResultVTwoVO.class)
                .params(paramsVin)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<VinSearchResultVTwoVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(VinSearchResultVTwoVO data) {
                        if (data.isSuccess()) {
                            // vin is set again so it matches the VIN whose vehicle data was
                            // actually loaded.
                            vin = vinStr;
                            imm.hideSoftInputFromWindow(etSearchVin.getWindowToken(), 0);
                            updateData(data.getData());
                        } else {
                            vin = "";
                            Toast.makeText(InquiryCreateVTwoActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(InquiryCreateVTwoActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... args) {
                        // Unlike searchFacInfo, this request dismisses the dialog only in
                        // onFinish.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 处理查询车架号，获知的车辆信息
     */
    private void updateData(final List<VinSearchResultVTwoVO.DataBean> datas) {
        // A null or empty list does nothing. A single vehicle is taken directly with "one".
        // Several go to a picker whose names follow the list order.
        if (datas != null && datas.size() > 0) {
            if (datas.size() == 1) {
                onVehicleSelect(datas.get(0), "one");
            } else {  //弹出对话框
                String[] vehiclesTypeNames = new String[datas.size()];
                for (int i = 0; i < datas.size(); i++) {
                    vehiclesTypeNames[i] = datas.get(i).getVehicleName();
                }
                showDialog(vehiclesTypeNames, datas);
            }
        }
    }

    /**
     * 显示明牌提示框
     */
    private void showMingpaiTipDialog() {
        InquiryShowMingpaiDialog mingpaiDialog = new InquiryShowMingpaiDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // temporaryImageView is pointed at ivMingpai before the picker opens, so the later
                // upload tags the nameplate view and shows its close button.
                temporaryImageView = ivMingpai;
                showDialog();
            }
        });
        mingpaiDialog.show();
    }

    /**
     * 上传明牌图片dialog
     */
    private void showMingpaiDialog() {
        // The listeners are attached to a freshly inflated view. If the bottom dialog is already
        // showing, the early return below discards this view and the visible dialog keeps its own.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_inquiry_product_search_vehicle_photo_dialog, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        LinearLayout ll_from_camera = (LinearLayout) view.findViewById(R.id.ll_from_camera);
        LinearLayout ll_from_photo = (LinearLayout) view.findViewById(R.id.ll_from_photo);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImg.dismiss();
            }
        });
        ll_from_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImg.dismiss();
                try {
                    // Without the camera permission this tap only requests it. The camera opens on
                    // this path only when the permission is already granted.
                    if (ContextCompat.checkSelfPermission(InquiryCreateVTwoActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(InquiryCreateVTwoActivity.this,
                                new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                    } else {
                        temporaryImageView = ivMingpai;
                        cameraedImagePath = Image.goToCamera(InquiryCreateVTwoActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ll_from_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImg.dismiss();
                Image.goToAlbum(InquiryCreateVTwoActivity.this);
            }
        });
        if (dialogImg != null && dialogImg.isShowing()) {
            return;
        }
        dialogImg = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        dialogImg.setContentView(view);
        dialogImg.show();
    }

    /**
     * 展示供应商信息
     *
     * @param from vin还是手动选车
     */
    private void showSupplierInfo(String from) {
        //如果是vin码搜索（询价才显示明牌车辆）
        if (TextUtils.equals(from, "vin")) {
            // The nameplate prompt and the image area appear only for VIN searches.
            showMingpaiTipDialog();
            llVinImg.setVisibility(View.VISIBLE);
        }
        // With no match the supplier block is hidden, isAnalysis is cleared and isNoSupplier is
        // set. tvNoSupplier is left as it is.
        if (matchSupplierList == null || matchSupplierList.size() == 0) {
            supplierLayout.setVisibility(View.GONE);
            isAnalysis = false;
            isNoSupplier = true;
        } else {
            tvNoSupplier.setVisibility(View.GONE);
            // Only the first entry's supplierId is checked. A -1 there hides the block for the
            // whole list.
            if (matchSupplierList.get(0).getSupplierId() != -1) {
                supplierLayout.setVisibility(View.VISIBLE);
                // names[i] lines up with matchSupplierList index i, so the picker's which indexes
                // the list directly. A fixed phone, when present, goes on a second line.
                final String[] names = new String[matchSupplierList.size()];
                for (int i = 0; i < matchSupplierList.size(); i++) {
                    //有固话时一并显示
                    if (!TextUtils.isEmpty(matchSupplierList.get(i).getFixPhone())) {
                        names[i] = matchSupplierList.get(i).getUserName() + "   " + matchSupplierList.get(i).getMobile() + "\n固话 " + matchSupplierList.get(i).getFixPhone();
                    } else {
                        names[i] = matchSupplierList.get(i).getUserName() + "   " + matchSupplierList.get(i).getMobile();
                    }
                }
                // The first supplier is shown by default, which matches whichSupplier starting at
                // 0.
                VinSearchResultVTwoVO.DataBean.MatchSupplierListBean bean = matchSupplierList.get(0);
                supplierNameText.setText(bean.getSupplierName());
                complainPhoneText.setText(bean.getComplainTel());
                if (!TextUtils.isEmpty(bean.getFixPhone())) {
                    supplierMemberNameText.setText(bean.getUserName());
                } else {
                    supplierMemberNameText.setText(bean.getUserName());
                }
                supplierMemberNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MaterialDialog.Builder(InquiryCreateVTwoActivity.this)
                                .title("请选择")
                                .items(names)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                        if (!TextUtils.isEmpty(matchSupplierList.get(which).getFixPhone())) {
                                            supplierMemberNameText.setText(matchSupplierList.get(which).getUserName());
                                        } else {
                                            supplierMemberNameText.setText(matchSupplierList.get(which).getUserName());
                                        }
                                        // The chosen index is kept so chat and the complaint call
                                        // go to this supplier.
                                        whichSupplier = which;
                                    }
                                })
                                .show();
                    }
                });

                ivItemChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (matchSupplierList != null && matchSupplierList.size() != 0) {
                            MyChatActivity.navToChat(InquiryCreateVTwoActivity.this, matchSupplierList.get(whichSupplier).getImUserName());
                        }
                    }
                });
                ivItemCallComplain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (matchSupplierList != null && matchSupplierList.size() != 0) {
                            // Dials the selected entry's complaint number, not its mobile.
                            callToSuplier(matchSupplierList.get(whichSupplier).getComplainTel());
                        }
                    }
                });
            } else {   //-1表示无供应商
                supplierLayout.setVisibility(View.GONE);
            }
        }
        showBottomBtns();
    }

    /**
     * 打开拨号界面
     */
    private void callToSuplier(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in. It places no call and needs
        // no call permission.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Index into matchSupplierList that chat and complaint calls read. It stays 0 until the user
     * picks another name.
     */
    private int whichSupplier = 0;

    /**
     * Set to true only in showSupplierInfo, when the match list is null or empty.
     */
    private boolean isNoSupplier = false;

}
