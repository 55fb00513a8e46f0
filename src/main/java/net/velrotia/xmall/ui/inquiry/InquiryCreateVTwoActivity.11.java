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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.mycenter.MyRedEnvelopesActivity;
import net.velrotia.xmall.util.AudioRecorder;
import net.velrotia.xmall.vo.InquiryCreateSuccessVO;

public class InquiryCreateVTwoActivity extends BaseNetActivity {

    private static final String TAG;

    @Bind(R.id.recordedAudioTimeTV)
    TextView recordedAudioTimeTV;

    @Bind(R.id.recordedAudioTimeTVquick)
    TextView recordedAudioTimeTVquick;
    private String facType;
    private String facNumber;
    private String brandNumber;
    private String seriesNumber;

    @Bind(R.id.voiceLayout)
    LinearLayout voiceLayout;

    @Bind(R.id.voiceLayoutquick)
    LinearLayout voiceLayoutquick;

    // 正在播放的布局
    LinearLayout mShowedAudioLL;
    @Bind(R.id.showedAudioLLQuick)
    LinearLayout showedAudioLLQuick;
    private Context context;

    @Bind(R.id.ll_normal_inquiry_bottom)
    LinearLayout llNormalInquiryBottom;

    @Bind(R.id.ll_quick_inquiry_bottom)
    LinearLayout llQuickInquiryBottom;

    @Bind(R.id.sv_inquiry_view)
    ScrollView svInquiryView;

    @Bind(R.id.imageOne)
    ImageView imageOne;

    @Bind(R.id.imageTwo)
    ImageView imageTwo;

    @Bind(R.id.imageThree)
    ImageView imageThree;

    @Bind(R.id.iv_vin)
    ImageView ivVin;

    @Bind(R.id.iv_mingpai)
    ImageView ivMingpai;

    @Bind(R.id.image4)
    ImageView image4;

    @Bind(R.id.image5)
    ImageView image5;

    @Bind(R.id.image6)
    ImageView image6;

    @Bind(R.id.image7)
    ImageView image7;

    @Bind(R.id.image8)
    ImageView image8;

    @Bind(R.id.image9)
    ImageView image9;

    @Bind(R.id.createDescriptionTextQuick)
    EditText createDescriptionTextQuick;

    @Bind(R.id.et_search_palte)
    AutoCompleteTextView etSearchPalte;

    @Bind(R.id.tv_plate_province_cn)
    TextView tvPlateProvinceCn;

    @Bind(R.id.tv_plate_province_en)
    TextView tvPlateProvinceEn;
    private String audioPath;
    private String audioPathquick;
    private String audioUrlquick;
    private ProgressDialog dialog;
    private String inquiryId;
    @Bind(R.id.tv_no_vehicle)
    TextView tvNoVehicle;

    @Bind(R.id.tv_no_supplier)
    TextView tvNoSupplier;
    private String userId;
    private String modelYear;
    private String models;
    private ImageView temporaryImageView;
    private String vehicleMakeId;
    private String vehicleMakeName;
    private String vehicleModelId;
    private String vehicleModelName;
    private String vehicleName;
    private String vin;
    private String vinSource;
    private boolean isAnalysis = false;
    private boolean isNormalInquiry = true;
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    private boolean isNoSupplier = false;

    /**
     * Press-and-hold recorder: recording starts on ACTION_DOWN and ends on ACTION_UP or
     * ACTION_CANCEL. On release it shows the rounded length and uploads the file.
     */
    private class RecodingOnTouchListener implements View.OnTouchListener {
        private AudioRecorder mAudioRecorder;
        boolean isTouch = false;

        public RecodingOnTouchListener() {
            mAudioRecorder = AudioRecorder.getInstance(InquiryCreateVTwoActivity.this);
            // Ending a press by lifting the finger over the scroll view also stops the recording.
            // This listener returns false so that scrolling still works. It replaces any touch
            // listener set on svInquiryView before this object was created.
            svInquiryView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (isTouch) {
                            actionUp();
                        }
                    }
                    return false;
                }
            });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Recording needs RECORD_AUDIO. The request reuses
            // MY_PERMISSIONS_REQUEST_READ_CONTACTS, which is 1, as its request code.
            if (ContextCompat.checkSelfPermission(InquiryCreateVTwoActivity.this,
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(InquiryCreateVTwoActivity.this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);

            } else {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isTouch = true;
                        mAudioRecorder.start();
                        ImageView animationImageView = (ImageView) InquiryCreateVTwoActivity.this.findViewById(R.id.audio_animation_iv);
                        animationImageView.setVisibility(View.VISIBLE);
                        animationImageView.setBackgroundResource(R.drawable.btn_audio_animation);
                        AnimationDrawable drawable = (AnimationDrawable) animationImageView.getBackground();
                        drawable.start();
                        break;

                    case MotionEvent.ACTION_UP:
                        // isTouch makes actionUp run once per press, because the scroll view
                        // listener and this view may both see the same release.
                        if (isTouch) {
                            actionUp();

                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (isTouch) {
                            actionUp();
                        }
                        break;
                }
            }
            // Every event is consumed, even when permission is missing, so this view keeps
            // receiving the events that follow a press. Without permission, nothing records until
            // a new press after the user grants it.
            return true;
        }

        private void actionUp() {
            // isNormalInquiry decides which path field, time label and layouts receive the
            // recording. Both branches share the same recorder.
            if (isNormalInquiry) {
                isTouch = false;
                ImageView animationImageView = (ImageView) InquiryCreateVTwoActivity.this.findViewById(R.id.audio_animation_iv);
                AnimationDrawable drawable = (AnimationDrawable) animationImageView.getBackground();
                drawable.stop();
                animationImageView.setBackgroundResource(R.drawable.img_yuyin_5);
                animationImageView.setVisibility(View.GONE);
                mAudioRecorder.stop();
                String timeText = "";
                // Any exception in this block is only printed. The time label, the layout switch
                // and the upload are all skipped, so the voice layout stays as it was.
                try {
                    audioPath = mAudioRecorder.getFilePath();
                    MediaPlayer mp = MediaPlayer.create(InquiryCreateVTwoActivity.this,
                            Uri.parse(audioPath));

                    long duration = mp.getDuration();
                    // Rounds the duration to whole seconds, half-up, with a floor of 1. For
                    // example, 2499 ms gives 2", 2500 ms gives 3", 3000 ms gives 3", and 800 ms
                    // gives 1".
                    if (duration >= 1000) {
                        long modTime = duration % 1000;
                        if (modTime == 0) {
                            timeText = String.valueOf(duration / 1000) + "\"";
                        } else if (modTime >= 500) {
                            timeText = duration / 1000 + 1 + "\"";
                        } else {
                            timeText = duration / 1000 + "\"";
                        }
                    } else {
                        timeText = "1\"";
                    }

                    getResources().getString(R.string.record_time);
                    // The player is created only to read the duration, so it is released right
                    // after that.
                    mp.release();
                    recordedAudioTimeTV.setText(timeText);
                    mShowedAudioLL.setVisibility(View.VISIBLE);
                    voiceLayout.setVisibility(View.GONE);
                    Logger.i("录制语音路径:" + audioPath);
                    uploadVoice(audioPath);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                isTouch = false;
                ImageView animationImageView = (ImageView) InquiryCreateVTwoActivity.this.findViewById(R.id.audio_animation_iv);
                AnimationDrawable drawable = (AnimationDrawable) animationImageView.getBackground();
                drawable.stop();
                animationImageView.setBackgroundResource(R.drawable.img_yuyin_5);
                animationImageView.setVisibility(View.GONE);
                mAudioRecorder.stop();

                String timeText = "";
                try {

                    audioPathquick = mAudioRecorder.getFilePath();
                    MediaPlayer mp = MediaPlayer.create(InquiryCreateVTwoActivity.this,
                            Uri.parse(audioPathquick));

                    long duration = mp.getDuration();
                    if (duration >= 1000) {
                        long modTime = duration % 1000;
                        if (modTime == 0) {
                            timeText = String.valueOf(duration / 1000) + "\"";
                        } else if (modTime >= 500) {
                            timeText = duration / 1000 + 1 + "\"";
                        } else {
                            timeText = duration / 1000 + "\"";
                        }
                    } else {
                        timeText = "1\"";
                    }

                    getResources().getString(R.string.record_time);
                    mp.release();
                    recordedAudioTimeTVquick.setText(timeText);
                    showedAudioLLQuick.setVisibility(View.VISIBLE);
                    voiceLayoutquick.setVisibility(View.GONE);
                    Logger.i("录制语音路径:" + audioPathquick);
                    uploadVoice(audioPathquick);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        }
    }

    class ImageViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Remembers which picture slot was tapped, so the dialog's result can be applied to
            // that view.
            temporaryImageView = (ImageView) v;
            showDialog();
        }
    }

    /**
     * Collects pictures, voice, text and vehicle fields into one quick inquiry and publishes it.
     * Optional fields are left out when empty rather than sent blank.
     */
    private void submitQuickData() {

        // Only String tags that are not empty are sent, in the order imageOne to image9. Views
        // with no tag, or a tag of another type, are skipped.
        List<String> images = new ArrayList<>();
        if (imageOne.getTag() instanceof String && !TextUtils.isEmpty((String) imageOne.getTag())) {
            images.add((String) imageOne.getTag());
        }
        if (imageTwo.getTag() instanceof String && !TextUtils.isEmpty((String) imageTwo.getTag())) {
            images.add((String) imageTwo.getTag());
        }

        if (imageThree.getTag() instanceof String && !TextUtils.isEmpty((String) imageThree.getTag())) {
            images.add((String) imageThree.getTag());
        }

        if (image4.getTag() instanceof String && !TextUtils.isEmpty((String) image4.getTag())) {
            images.add((String) image4.getTag());
        }

        if (image5.getTag() instanceof String && !TextUtils.isEmpty((String) image5.getTag())) {
            images.add((String) image5.getTag());
        }

        if (image6.getTag() instanceof String && !TextUtils.isEmpty((String) image6.getTag())) {
            images.add((String) image6.getTag());
        }

        if (image7.getTag() instanceof String && !TextUtils.isEmpty((String) image7.getTag())) {
            images.add((String) image7.getTag());
        }

        if (image8.getTag() instanceof String && !TextUtils.isEmpty((String) image8.getTag())) {
            images.add((String) image8.getTag());
        }

        if (image9.getTag() instanceof String && !TextUtils.isEmpty((String) image9.getTag())) {
            images.add((String) image9.getTag());
        }

        // At least one of voice, trimmed description or picture is required. The VIN and nameplate
        // images do not count toward this.
        if (TextUtils.isEmpty(audioUrlquick) && createDescriptionTextQuick.getText().toString().trim().length() <= 0 && images.size() <= 0) {
            showToast("图片、文字、语音请最少输入一种！");
            return;
        }

        Map params = new HashMap();
        // vehicleMakeId, vehicleModelId and userId must hold numeric strings. Otherwise the parse
        // throws before any request is built.
        params.put("makeId", Integer.parseInt(vehicleMakeId));
        params.put("modelId", Integer.parseInt(vehicleModelId));
        params.put("makeName", vehicleMakeName);
        params.put("modelName", vehicleModelName);
        params.put("vehicleFullName", vehicleName);
        params.put("type", "quickEnquiry");
        if (!TextUtils.isEmpty(vin)) {
            params.put("vin", vin);
        }
        params.put("garageUserId", Long.parseLong(userId));
        params.put("invoiceType", "none");
        // The VIN image is sent only when the tag is a String that is not empty. The same rule
        // applies to the nameplate image below.
        if (ivVin.getTag() != null && ivVin.getTag() instanceof String && !TextUtils.isEmpty((String) ivVin.getTag())) {
            params.put("vinImage", (String) ivVin.getTag());
        }

        if (!TextUtils.isEmpty(audioUrlquick)) {
            params.put("voice", audioUrlquick);
        }

        if (!TextUtils.isEmpty(models)) {
            params.put("models", models);
        }
        if (!TextUtils.isEmpty(vinSource)) {
            params.put("vinSource", vinSource);
        }
        if (!TextUtils.isEmpty(modelYear)) {
            params.put("modelYear", modelYear);
        }
        if (!TextUtils.isEmpty(brandNumber)) {
            params.put("brandNumber", brandNumber);
        }

        if (!TextUtils.isEmpty(seriesNumber)) {
            params.put("seriesNumber", seriesNumber);
        }
        if (!TextUtils.isEmpty(facNumber)) {
            params.put("facNumber", facNumber);
        }
        if (!TextUtils.isEmpty(facType)) {
            params.put("facType", facType);
        }

        if (!TextUtils.isEmpty(etSearchPalte.getText().toString())) {
            // Joins the two province labels with the typed text, for example the province
            // character, then the letter, then the rest of the plate. Nothing is sent when the
            // typed part is empty.
            params.put("plateNumber", tvPlateProvinceCn.getText().toString() + tvPlateProvinceEn.getText().toString() + etSearchPalte.getText().toString());
        }
        // The check above trims the text, but this one does not. A whitespace-only description is
        // still sent when a picture or voice satisfies the rule.
        if (createDescriptionTextQuick.length() != 0) {
            params.put("description", createDescriptionTextQuick.getText().toString());
        }

        if (ivMingpai.getTag() != null && ivMingpai.getTag() instanceof String && !TextUtils.isEmpty((String) ivMingpai.getTag())) {
            params.put("namePlateImage", (String) ivMingpai.getTag());
        }

        // The quick inquiry is sent as one item with quantity 1. All pictures are attached to this
        // item, and the "images" key is left out when there are none.
        List items = new ArrayList();
        Map itemsMap = new HashMap();
        itemsMap.put("name", "快速询货");
        itemsMap.put("quantity", 1);
        if (images.size() > 0) {
            itemsMap.put("images", images);
        }

        items.add(itemsMap);
        params.put("items", items);
        Logger.i(params.toString());
        RestRequest<InquiryCreateSuccessVO> request = new RestRequest.Builder<InquiryCreateSuccessVO>()
                .url("https://www.shop.example/api/enquiry/publish.jhtml")
                .method(3)
                .clazz(InquiryCreateSuccessVO.class)
                .paramJSON(params)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<InquiryCreateSuccessVO>() {

            @Override
            public void onStart() {
                // dialog must already be created before submitQuickData runs.
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryCreateSuccessVO suc) {
                // A response that is not successful shows no message. The dialog is still closed
                // in onFinish.
                if (suc.isSuccess()) {
                    inquiryId = String.valueOf(suc.getData().getId());
                    if (suc.getData().getRedPacketInfo() != null && suc.getData().getRedPacketInfo().isIsHasRedPacket()) {
                        Intent intent = new Intent(context, MyRedEnvelopesActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("type", "inquiry");
                        intent.putExtra("follow", suc.getData().getRedPacketInfo().isIsWxBind());
                        intent.putExtra("amount", suc.getData().getRedPacketInfo().getAmount());
                        // The red envelope screen is opened for a result with request code 10001,
                        // so the follow-up arrives through onActivityResult. Without a red packet,
                        // the detail screen opens directly.
                        startActivityForResult(intent, 10001);
                    } else {
                        onInquiryToQuickDetail();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "询价失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... obj) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 显示底部按钮
     */
    private void showBottomBtns() {
        // With isAnalysis false, both bottom bars are hidden. Only one message shows: no supplier
        // when isNoSupplier is set, otherwise no vehicle.
        if (isAnalysis) {
            tvNoSupplier.setVisibility(View.GONE);
            tvNoVehicle.setVisibility(View.GONE);
            // After analysis, exactly one bottom bar is visible, chosen by isNormalInquiry.
            if (isNormalInquiry) {
                llNormalInquiryBottom.setVisibility(View.VISIBLE);
                llQuickInquiryBottom.setVisibility(View.GONE);
            } else {
                llNormalInquiryBottom.setVisibility(View.GONE);
                llQuickInquiryBottom.setVisibility(View.VISIBLE);
            }
        } else {
            llNormalInquiryBottom.setVisibility(View.GONE);
            llQuickInquiryBottom.setVisibility(View.GONE);

            if (isNoSupplier) {
                tvNoSupplier.setVisibility(View.VISIBLE);
                tvNoVehicle.setVisibility(View.GONE);
            } else {
                tvNoSupplier.setVisibility(View.GONE);
                tvNoVehicle.setVisibility(View.VISIBLE);
            }

        }
    }

}
