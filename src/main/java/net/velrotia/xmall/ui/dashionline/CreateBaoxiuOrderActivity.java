/*
 * Collects and submits a repair order: VIN and vehicle, engine, mileage, production date, three
 * problem texts, up to five photos, one voice clip, one video and a reward type taken from a
 * server list. onCreate binds the views, wires the listeners and starts the reward-type request;
 * when an existing order arrives as the "data" extra, it fills the form from that order.
 * Submitting validates the form, then uploads the voice file and then the video file, each step
 * continuing only on success, and finally posts every field with a progress dialog. A nested
 * activity looks up vehicles by a 17-character VIN and hands the chosen match back through
 * onActivityResult.
 */
package net.velrotia.xmall.ui.dashionline;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.velrotia.http.ProgressListener;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilderProgress;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.adapter.SearchVinHistoryAdapter;
import net.velrotia.xmall.bean.SearchHistoryUpdate;
import net.velrotia.xmall.ui.AbsUploadImageActivity;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.inquiry.InquiryVehicleActivity;
import net.velrotia.xmall.util.AudioRecorder;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaoxiuOrderVO;
import net.velrotia.xmall.vo.BaoxiuXuanshangVO;
import net.velrotia.xmall.vo.DashiOnlineVO;
import net.velrotia.xmall.vo.SearchVinsResultDetailVO;

/**
 * Uses showUploadImageDialog, uploadVoiceFile and uploadVideoFile from its parent; image uploads
 * report back through the overridden onUploadSuccess and onUploadFail, keyed by slot index.
 */
public class CreateBaoxiuOrderActivity extends AbsUploadImageActivity {

    /**
     * Request codes passed when starting other activities for a result and matched again in
     * onActivityResult to tell which screen returned.
     */
    public static final int CODE_VEHICLE = 257;
    public static final int CODE_VIN = 258;
    public static final int CODE_RECORD_VIDEO = 259;

    @Bind(R.id.et_weixiu_history)
    EditText etWeixiuHistory;
    @Bind(R.id.et_guzhang_desc)
    EditText etGuzhangDesc;
    @Bind(R.id.et_yinan_problem)
    EditText etYinanProblem;
    @Bind(R.id.image_pen1)
    View imgPenYinan;//疑难请求的添加图标
    @Bind(R.id.image_pen2)
    View imgPenGuzhang;//故障描述的添加图标
    @Bind(R.id.image_pen3)
    View imgPenLishi;//维修历史的添加图标
    @Bind(R.id.et_vin)
    EditText etVin;
    @Bind(R.id.tv_select_chexing)
    TextView tvSelectChexing;
    @Bind(R.id.tv_select_birthday)
    TextView tvSelectBirthday;
    @Bind(R.id.et_fadongjihao)
    EditText etFadongjihao;
    @Bind(R.id.et_pailiang)
    EditText etPailiang;
    @Bind(R.id.et_miles)
    EditText etMiles;
    @Bind(R.id.et_biansuxiang_type)
    EditText etBiansuxiangType;
    /**
     * Vehicle ids kept as strings so they can go straight into the request map; a null
     * vehicleMakeId means no vehicle has been chosen yet, which inputValidate rejects.
     */
    String vehicleMakeId, vehicleModelId, vehicleSubmodelId;
    @Bind(R.id.btn_commit)
    Button btnCommit;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.deleteAudioIV)
    ImageView deleteAudioIV;//删除声音
    @Bind(R.id.recordedAudioTimeTV)
    TextView mRecordedAudioTimeTV;//录音的时长
    @Bind(R.id.audioPlayAnimationIV)
    ImageView audioPlayAnimationIV;
    @Bind(R.id.showedAudioLL)
    ViewGroup mShowedAudioLL;
    @Bind(R.id.audioRecordLL)
    LinearLayout audioRecordLL;//显示录制声音的地方
    @Bind(R.id.view_voice_layout)
    View btnVoice;//语音的按钮
    @Bind(R.id.video_layout)
    View videoLayout;//视频所在的布局
    @Bind(R.id.img_video)
    ImageView imgVideo;//视频的预览图
    @Bind(R.id.tv_video_length)
    TextView tvVideoLength;//视频的时长
    @Bind(R.id.view_video_btn)
    View btnVideo;
    @Bind(R.id.spinner)
    AppCompatSpinner spinner;
    @Bind(R.id.layout_imgs)
    LinearLayout layoutImgs;
    /**
     * Parallel arrays indexed by photo slot 0–4: the slot's image view, its clear button and its
     * uploaded URL. A null URL marks an empty slot, which postParams skips when it joins the photo
     * list.
     */
    ImageView[] pics = new ImageView[5];
    Button[] btnClears = new Button[5];
    String[] imageUrls = new String[5];
    BaoxiuOrderVO.DataBean orderData;
    /**
     * Remote URLs returned by the voice and video uploads; postParams sends each one only when it
     * is non-null.
     */
    String videoUrl, voiceUrl;
    @Bind(R.id.btn_vin_query)
    TextView btnVinQuery;
    @Bind(R.id.btn_del_video)
    Button btnDelVideo;
    ProgressDialog progressDialog;
    @Bind(R.id.label_tupian_tip)
    TextView labelTupianTip;

    /**
     * Local file paths of the recorded clip and video; onSubmit uses a non-null path to decide
     * that an upload is needed before posting.
     */
    private String audioPath;
    private String videoPath;
    /**
     * Created on first playback and reused for later plays, which is why playOrStopAudio resets it
     * before loading the file again.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Reward types in server order; the spinner's labels are built in the same order, so the
     * selected spinner position indexes straight into this list.
     */
    List<BaoxiuXuanshangVO.DataBean> xuanshangList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_baoxiu_order);

        ButterKnife.bind(this);
        initView();
        // The reward request is started before orderData is read; initSpinner's preselection
        // relies on orderData already being set by the time the response arrives.
        getXuanShangValue();

        orderData = (BaoxiuOrderVO.DataBean) getIntent().getSerializableExtra("data");
        if (orderData != null)
            setOrderData2View();
    }

    private void initView() {
        //给疑难请求输入框输入内容的监听，根据内容判断是否显示那支笔的图标
        etYinanProblem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The pen icon works as a placeholder: it is visible only while the field is empty
                // and hides as soon as any text is typed.
                imgPenYinan.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
            }
        });

        //给故障描述输入框输入内容的监听，根据内容判断是否显示那支笔的图标
        etGuzhangDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                imgPenGuzhang.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
            }
        });

        //给维修历史输入框输入内容的监听，根据内容判断是否显示那支笔的图标
        etWeixiuHistory.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                imgPenLishi.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
            }
        });

        // Horizontal bar from 0 to 100, driven by the percentages computed in postParams; it
        // cannot be cancelled, so the user cannot dismiss it while a submission is running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("提交中...");
        progressDialog.setMax(100);

        // The recorded-clip player stays hidden until a recording of at least 2 seconds is kept.
        mShowedAudioLL.setVisibility(View.GONE);
        btnVoice.setOnTouchListener(new RecodingOnTouchListener());
        // 播放录音
        audioRecordLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrStopAudio();
            }
        });

        // 删除录音
        deleteAudioIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(CreateBaoxiuOrderActivity.this)
                        .setMessage("是否删除？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the path is cleared, so onSubmit will not upload a clip;
                                // showing the voice button again lets a new clip be recorded.
                                audioPath = null;
                                mShowedAudioLL.setVisibility(View.GONE);
                                btnVoice.setVisibility(View.VISIBLE);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
            }
        });

        initPicture();

        videoLayout.setVisibility(View.GONE);
        btnDelVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the path drops the video from submission; the record button is shown
                // again in place of the preview.
                videoPath = null;
                videoLayout.setVisibility(View.GONE);
                btnVideo.setVisibility(View.VISIBLE);
            }
        });

        initCaptureConfig();
    }

    /**
     * 获取悬赏的值
     */
    private void getXuanShangValue() {
        // Loads the reward types; failures are ignored, which leaves the spinner without an
        // adapter and makes postParams omit rewardType.
        request("https://www.shop.example/api/admin/repairOrder/rewardTypes.jhtml", null, 1, BaoxiuXuanshangVO.class, new RestCallback<BaoxiuXuanshangVO>() {
            @Override
            public void onSuccess(BaoxiuXuanshangVO baoxiuXuanshangVO) {
                // An empty list changes nothing, so the spinner is only built when there is at
                // least one type.
                if (!baoxiuXuanshangVO.getData().isEmpty()) {
                    xuanshangList.addAll(baoxiuXuanshangVO.getData());
                    initSpinner();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onFinish(Object... params) {

            }
        });
    }

    /**
     * 显示悬赏的值
     */
    private void initSpinner() {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < xuanshangList.size(); i++) {
            // Each label is the item's value followed directly by its desc, with no separator.
            strings.add(xuanshangList.get(i).getValue() + xuanshangList.get(i).getDesc());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_simple_text, strings);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Android reports the initial selection once the adapter is set; this flag skips that
            // first call, so focus moves to the difficult-request field only after a real user
            // choice.
            boolean isFirst = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isFirst)
                    etYinanProblem.requestFocus();
                isFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // When editing an existing order, the spinner is set to the type whose name equals the
        // order's reward type name; with no match it keeps its default first item.
        if (orderData != null) {
            for (int i = 0; i < xuanshangList.size(); i++) {
                if (orderData.getRewardTypeName().equals(xuanshangList.get(i).getName())) {
                    spinner.setSelection(i);
                    break;
                }
            }
        }
    }

    private void setOrderData2View() {
        if (orderData.getVin() != null)
            etVin.setText(orderData.getVin());
        // Numeric ids are turned into strings by concatenation; the submodel id is kept only when
        // it is positive, so postParams leaves it out otherwise.
        vehicleMakeId = orderData.getVehicleMakeId() + "";
        vehicleModelId = orderData.getVehicleModelId() + "";
        if (orderData.getVehicleSubmodelId() > 0)
            vehicleSubmodelId = orderData.getVehicleSubmodelId() + "";
        String name = orderData.getVehicleMakeName() + " "
                + orderData.getVehicleModelName() + " "
                + orderData.getVehicleSubmodelName();
        tvSelectChexing.setText(name);

        etFadongjihao.setText(orderData.getEngine());
        etPailiang.setText(orderData.getEngineCapacity());
        if (orderData.getProductionDate() != null) {
            // The production date is read as yyyyMMdd, e.g. "20170315" becomes year "2017", month
            // "03", day "15" and is shown as "2017-03-15", the same form the date picker writes.
            String year = orderData.getProductionDate().substring(0, 4);
            String month = orderData.getProductionDate().substring(4, 6);
            String day = orderData.getProductionDate().substring(6);
            tvSelectBirthday.setText(year + "-" + month + "-" + day);
        }
        etMiles.setText(orderData.getMileagesh() + "");
        etBiansuxiangType.setText(orderData.getTransmission());

        etYinanProblem.setText(orderData.getDifficultRequest());
        etGuzhangDesc.setText(orderData.getRemark());
        etWeixiuHistory.setText(orderData.getRepairHistory());

        if (orderData.getPhotos() != null) {
            // The comma-separated URLs fill the photo slots in order, and each filled slot shows
            // its clear button.
            String[] photos = orderData.getPhotos().split(",");
            for (int i = 0; i < photos.length; i++) {
                imageUrls[i] = photos[i];
                btnClears[i].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(imageUrls[i], pics[i]);
            }
        }
    }

    private void playOrStopAudio() {
        // Nothing is played until a recording has been kept.
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // 正在播放,点击停止
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).stop();
            audioPlayAnimationIV.setImageResource(R.drawable.img_play_audio_3);
        } else {
            try {
                audioPlayAnimationIV.setImageResource(R.drawable.btn_play_audio_animation);
                ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).start();
                // reset puts the reused player back in its idle state, which setDataSource
                // requires when a clip is played a second time.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audioPath);
                // prepare runs synchronously; a file that cannot be read ends in the IOException
                // catch, with the animation already started.
                mediaPlayer.prepare();
                mediaPlayer.start();

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).stop();
                        audioPlayAnimationIV.setImageResource(R.drawable.img_play_audio_3);
                        Logger.i("录音播放完毕");
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).stop();
                        audioPlayAnimationIV.setImageResource(R.drawable.img_play_audio_3);
                        Logger.i("录音播放错误");
                        // Returning false makes MediaPlayer also call the completion listener
                        // after this error.
                        return false;
                    }
                });

                Logger.i("开始播放录音");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initPicture() {
        // Child i of the image row becomes slot i; each child must contain a view with id pic and
        // a button with id btn_del_img.
        for (int i = 0; i < layoutImgs.getChildCount(); i++) {
            ViewGroup layout = (ViewGroup) layoutImgs.getChildAt(i);
            pics[i] = (ImageView) layout.findViewById(R.id.pic);
            btnClears[i] = (Button) layout.findViewById(R.id.btn_del_img);
            pics[i].setOnClickListener(mPictureClickListener);
            btnClears[i].setOnClickListener(mBtnClearClickListener);
        }
    }

    private View.OnClickListener mPictureClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The slot is found by comparing view identity; a view not in the array falls back to
            // slot 0.
            int position = 0;
            for (int i = 0; i < pics.length; i++) {
                if (pics[i] == v)
                    position = i;
            }
            showUploadImageDialog(position);
        }
    };

    private View.OnClickListener mBtnClearClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = 0;
            for (int i = 0; i < btnClears.length; i++) {
                if (btnClears[i] == v)
                    position = i;
            }
            // Clearing a slot drops its URL so it is skipped on submit, and restores the add-image
            // background.
            imageUrls[position] = null;
            pics[position].setImageDrawable(null);
            pics[position].setBackgroundResource(R.drawable.img_add);
            v.setVisibility(View.GONE);
        }
    };

    @OnClick({R.id.tv_select_chexing, R.id.tv_select_birthday, R.id.btn_commit, R.id.btn_vin_query, R.id.view_video_btn, R.id.img_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_select_chexing:
                //选择车型
                UI.startActivityForResult(InquiryVehicleActivity.class, CODE_VEHICLE);
                break;
            case R.id.tv_select_birthday:
                selectBirthday();
                break;
            case R.id.btn_commit:
                onSubmit();
                break;
            case R.id.btn_vin_query:
                //选择vin
                if (etVin.length() > 0) {
                    if (etVin.length() == 17) {
                        UI.startActivityForResult(SelectVinActivity.class, CODE_VIN, "vin", etVin.getText().toString());
                    } else {
                        showToast("输入长度有误");
                    }
                }
                break;
            case R.id.view_video_btn:
                recordVideo();
                break;
            case R.id.img_video:
                playVideo();
                break;
        }
    }

    private void recordVideo() {
        // Asks for CAMERA with request code 2 when it is not granted; onRequestPermissionsResult
        // calls this method again once code 2 is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 2 is handled here; after the audio request (code 1) is granted, the next press
        // of the voice button passes the check in onTouch.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recordVideo();
        }
    }

    private void selectBirthday() {
        final Calendar calendar = Calendar.getInstance();
        // The picker opens on 1 January 2017; Calendar months are zero-based, so 0 is January.
        calendar.set(2017, 0, 1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, so it is shifted by one and padded: year 2015,
                // month 2, day 5 becomes "2015-03-05".
                String date = String.format(Locale.CHINA, "%s-%02d-%02d", year, month + 1, dayOfMonth);
                tvSelectBirthday.setText(date);
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * 验证输入
     */
    private boolean inputValidate() {
        // Checks run in order: vehicle, mileage, fault description, difficult request. The first
        // failure shows its error, focuses that field and stops submission.
        if (vehicleMakeId == null) {
            showToast("请选择车型");
            return false;
        }
        if (etMiles.length() == 0) {
            etMiles.setError("请输入行驶里程");
            etMiles.requestFocus();
            return false;
        }
        if (etGuzhangDesc.length() == 0) {
            etGuzhangDesc.setError("请输入故障描述");
            etGuzhangDesc.requestFocus();
            return false;
        }
        if (etYinanProblem.length() == 0) {
            etYinanProblem.setError("请输入疑难请求");
            etYinanProblem.requestFocus();
            return false;
        }
        return true;
    }

    private void onSubmit() {
        if (!inputValidate())
            return;

        // Uploads run one after another: voice first, then video, then the post. Each callback
        // starts the next step, so postParams runs only after every pending upload has succeeded.
        if (audioPath != null) {
            uploadVoiceFile(audioPath, audioUploadCallback);
        } else if (videoPath != null) {
            uploadVideoFile(videoPath, videoUploadCallback);
        } else {
            postParams();
        }
    }

    /**
     * After the voice URL is stored it moves on to the video upload when there is a video, or
     * posts directly; a failure shows the message and stops, so nothing is posted.
     */
    private FileUploadCallback audioUploadCallback = new FileUploadCallback() {
        @Override
        public void onSuccess(String url) {
            CreateBaoxiuOrderActivity.this.voiceUrl = url;
            if (videoPath != null)
                uploadVideoFile(videoPath, videoUploadCallback);
            else
                postParams();
        }

        @Override
        public void onFail(String msg) {
            showToast(msg);
        }
    };
    /**
     * Video is the last upload, so success posts the form; a failure shows the message and nothing
     * is posted.
     */
    private FileUploadCallback videoUploadCallback = new FileUploadCallback() {
        @Override
        public void onSuccess(String url) {
            CreateBaoxiuOrderActivity.this.videoUrl = url;
            postParams();
        }

        @Override
        public void onFail(String msg) {
            showToast(msg);
        }
    };

    private void postParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", XmallApplication.xmallApplication.getGarageId());
        params.put("memberUserId", PreferenceUtil.getInstance(this).getUserId());
        // The VIN is sent only when typed, so the key is absent rather than empty.
        if (etVin.length() > 0)
            params.put("vin", etVin.getText().toString());
        params.put("vehicleMakeId", vehicleMakeId);
        params.put("vehicleModelId", vehicleModelId);
        if (!TextUtils.isEmpty(vehicleSubmodelId))
            params.put("vehicleSubmodelId", vehicleSubmodelId);
        params.put("engine", etFadongjihao.getText().toString());
        params.put("engineCapacity", etPailiang.getText().toString());
        params.put("transmission", etBiansuxiangType.getText().toString());
        params.put("mileagesh", etMiles.getText().toString());
        // Dashes are stripped from the shown date, e.g. "2015-03-05" becomes "20150305", the same
        // form setOrderData2View parses.
        params.put("productionDate", tvSelectBirthday.getText().toString().replaceAll("-", ""));
        params.put("repairHistory", etWeixiuHistory.getText().toString());
        params.put("remark", etGuzhangDesc.getText().toString());
        params.put("difficultRequest", etYinanProblem.getText().toString());
        if (xuanshangList != null && !xuanshangList.isEmpty()) {
            // The selected spinner position is used as an index into xuanshangList, and the item's
            // name, not its label, is sent.
            params.put("rewardType", xuanshangList.get(spinner.getSelectedItemPosition()).getName());
        }

        StringBuilder sb = new StringBuilder();
        // Non-empty slots are joined with a comma after each URL, e.g. slots 0 and 2 filled gives
        // "u0,u2,"; with no photos the key is left out.
        for (int i = 0; i < imageUrls.length; i++) {
            if (imageUrls[i] != null) {
                sb.append(imageUrls[i]);
                sb.append(",");
            }
        }
        if (!TextUtils.isEmpty(sb.toString()))
            params.put("photos", sb.toString());
        if (voiceUrl != null)
            params.put("audios", voiceUrl);
        if (videoUrl != null)
            params.put("videos", videoUrl);

        // Sends the fields through the progress-reporting request builder; onStart and onFinish
        // show and hide the dialog around the request.
        new RestRequestBuilderProgress<DashiOnlineVO>()
                .clazz(DashiOnlineVO.class)
                .method(2)
                .url("https://www.shop.example/api/repairOrder/create.jhtml")
                .params(params)
                .setContext(this)
                .build()
                .uploadFile(new RestCallback<DashiOnlineVO>() {
                    @Override
                    public void onSuccess(final DashiOnlineVO dashiOnlineVO) {
                        if (dashiOnlineVO.isSuccess()) {
                            // On success the form closes and the detail screen opens with the new
                            // order's id as "orderId"; otherwise the server message is shown and
                            // the form stays open.
                            showDialogMessage("提示", "报修单创建成功！", new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                    Intent intent = new Intent(CreateBaoxiuOrderActivity.this, BaoxiuOrderDetailActivity.class);
                                    intent.putExtra("orderId", dashiOnlineVO.getData().getId());
                                    startActivity(intent);
                                }
                            });
                        } else {
                            showDialogMessage("提示", dashiOnlineVO.getMsg(), null);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onFinish(Object... params) {
                        progressDialog.dismiss();
                    }
                }, new ProgressListener() {
                    @Override
                    public void onProgress(long progress, long total, boolean done) {
                        // The progress is scaled to a whole percentage, e.g. 512 of 2048 bytes
                        // gives 51200 / 2048 = 25.
                        int percent = (int) ((progress * 100L) / total);
                        progressDialog.setProgress(percent);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_VEHICLE:
                if (resultCode == RESULT_CANCELED) {
                    String name = data.getStringExtra("vehicleName");
                    tvSelectChexing.setText(name);
                    vehicleMakeId = data.getStringExtra("vehicleMakeId");
                    vehicleModelId = data.getStringExtra("vehicleModelId");
                    vehicleSubmodelId = data.getStringExtra("vehicleSubmodelId");
                }
                break;
            case CODE_VIN:
                if (resultCode == RESULT_OK) {
                    String vin = data.getStringExtra("vinCode");
                    // The lookup screen returns the typed VIN as "vinCode" and the chosen match as
                    // "vinResult"; the make and model ids are turned into strings, while the
                    // submodel id is taken as it is.
                    SearchVinsResultDetailVO.SearchVinResultDetailData vinInfo = (SearchVinsResultDetailVO.SearchVinResultDetailData) data.getSerializableExtra("vinResult");
                    tvSelectChexing.setText(vinInfo.getName());
                    vehicleMakeId = String.valueOf(vinInfo.getMakeId());
                    vehicleModelId = String.valueOf(vinInfo.getModelId());
                    vehicleSubmodelId = vinInfo.getSubModelId();
                }
                break;
            case CODE_RECORD_VIDEO:
                // Nothing changes unless the result has data and a video path is set.
                if (data == null)
                    return;
                if (TextUtils.isEmpty(videoPath)) {
                    return;
                }
                videoLayout.setVisibility(View.VISIBLE);
                btnVideo.setVisibility(View.GONE);
                // A null thumbnail falls back to the platform's gallery placeholder.
                Bitmap bitmap = getThumbnail();
                if (bitmap != null) {
                    imgVideo.setImageBitmap(bitmap);
                } else {
                    imgVideo.setImageResource(android.R.drawable.gallery_thumb);
                }
                // The duration metadata is in milliseconds and is cut to whole seconds, e.g. 12800
                // ms gives 12 and is shown as "00:12".
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(videoPath);
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long millisecond = Long.valueOf(duration);
                int seconds = (int) (millisecond / 1000f);
                tvVideoLength.setText(String.format("00:%02d", seconds));
                break;
        }
    }

    /**
     * 如果上传的是声音,就要显示声音的时长,还有动画效果
     */
    private class RecodingOnTouchListener implements View.OnTouchListener {

        /**
         * Shared recorder instance that starts on finger down and stops in actionUp, which also
         * reads the recorded file path from it.
         */
        private AudioRecorder mAudioRecorder;
        boolean isTouch = false;

        public RecodingOnTouchListener() {
            mAudioRecorder = AudioRecorder.getInstance(CreateBaoxiuOrderActivity.this);

            // When the scroll view takes over the gesture, the button gets ACTION_CANCEL instead
            // of ACTION_UP; this listener ends the recording on the scroll view's own ACTION_UP
            // while isTouch is set. It returns false so scrolling keeps working.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (isTouch)
                            actionUp();
                    }
                    return false;
                }
            });
        }

        /**
         * Set by ACTION_CANCEL; actionUp then stops the recorder but throws the clip away instead
         * of keeping it.
         */
        boolean isCanceled;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The permission is checked on every touch event; without it the event only asks for
            // RECORD_AUDIO with request code 1 and no recording starts.
            if (ContextCompat.checkSelfPermission(CreateBaoxiuOrderActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(CreateBaoxiuOrderActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            } else {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isTouch = true;
                        isCanceled = false;
                        mAudioRecorder.start();
                        ImageView imageView = (ImageView) findViewById(R.id.audio_animation_iv);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setBackgroundResource(R.drawable.btn_audio_animation);
                        ((AnimationDrawable) imageView.getBackground()).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        actionUp();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isCanceled = true;
                        break;
                }
            }
            // Consuming every event keeps the button as the gesture's target, so it goes on to
            // receive the matching ACTION_UP or ACTION_CANCEL.
            return true;
        }

        private void actionUp() {
            // Clearing isTouch first stops the scroll view's listener from calling this a second
            // time for the same gesture.
            isTouch = false;
            ImageView imageView = (ImageView) findViewById(R.id.audio_animation_iv);
            ((AnimationDrawable) imageView.getBackground()).stop();
            imageView.setBackgroundResource(R.drawable.img_yuyin_5);
            imageView.setVisibility(View.GONE);
            mAudioRecorder.stop();

            if (isCanceled) {
                audioPath = null;
            } else {
                try {
                    audioPath = mAudioRecorder.getFilePath();
                    // A temporary player is used only to read the clip's length and is released
                    // afterwards.
                    MediaPlayer mp = MediaPlayer.create(CreateBaoxiuOrderActivity.this, Uri.parse(audioPath));
                    long audioDuration = mp.getDuration();

                    // Clips shorter than 2000 ms are rejected and the path is cleared, so nothing
                    // is uploaded.
                    if (audioDuration < 2000) {
                        showToast("录音时长不能少于2秒");
                        audioPath = null;
                    } else {
                        String duration;
                        // The length is rounded to the nearest second: 3000 ms gives 3", 2500 ms
                        // gives 3", 2499 ms gives 2".
                        long modulus = audioDuration % 1000;
                        if (modulus == 0) {
                            duration = String.valueOf(audioDuration / 1000) + "\"";
                        } else if (modulus >= 500) {
                            duration = audioDuration / 1000 + 1 + "\"";
                        } else {
                            duration = audioDuration / 1000 + "\"";
                        }

                        mRecordedAudioTimeTV.setText(duration);
                        mShowedAudioLL.setVisibility(View.VISIBLE);
                        btnVoice.setVisibility(View.GONE);
                        // Scrolls to the bottom so the newly shown clip player is in view.
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                    mp.release();
                    Logger.i("录制语音路径:" + audioPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initCaptureConfig() {
    }

    private Bitmap getThumbnail() {
        // With no video path there is no thumbnail; callers treat null as "use the placeholder".
        if (videoPath == null) {
            return null;
        }
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        return bitmap;
    }


    public void playVideo() {
        if (videoPath == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(videoPath);
        intent.setDataAndType(uri, "video/*");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("未找到播放设备");
        }
    }

    @Override
    public void onUploadSuccess(String url, Bitmap bitmap, Object o) {
        // The upload tag is cast to the photo slot index, which selects the URL entry, clear
        // button and image view to fill.
        int position = (int) o;
        imageUrls[position] = url;
        btnClears[position].setVisibility(View.VISIBLE);
        pics[position].setImageBitmap(bitmap);
    }

    @Override
    public void onUploadFail(String msg, Object o) {
        showToast(msg);
    }


    /**
     * VIN lookup screen, started with the typed VIN as the "vin" extra. It finishes with RESULT_OK
     * and the extras "vinCode" and "vinResult" once exactly one match is found or one is picked
     * from a list.
     */
    public static class SelectVinActivity extends BaseActivity {

        private SearchVinHistoryAdapter searchVinHistoryAdapter;
        private ListView searchListHistoryView;
        private EditText searchEdit;
        private Button searchBtn;
        private ProgressDialog dialog;

        private View headView;
        private View footView;
        private Button clearHistoryBtn;
        private String searchStr = "vin";

        /**
         * Holds the VIN of the latest query so the result intent can send it back; the local
         * variable in onCreate shadows it.
         */
        private String vin;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_search_vin);
            initBackBtn();
            initUI();
            getListHistory();
            // A VIN passed in by the form is searched right away, without pressing the search
            // button.
            String vin = getIntent().getStringExtra("vin");
            if (vin != null) {
                searchEdit.setText(vin);
                initData(vin);
            }
        }

        private void initUI() {
            dialog = new ProgressDialog(this);
            dialog.setMessage("请稍后..");
            searchListHistoryView = (ListView) findViewById(R.id.searchListHistoryView);
            searchEdit = (EditText) findViewById(R.id.searchEdit);
            searchBtn = (Button) findViewById(R.id.searchBtn);
            searchBtn.setOnClickListener(new SearchVinOnClickListener());

            // The header is added before the adapter is set, which shifts every item position by
            // one, and its click listener is set to null.
            headView = getLayoutInflater().inflate(R.layout.layout_search_vin_head, null);
            footView = getLayoutInflater().inflate(R.layout.layout_search_foot, null);
            clearHistoryBtn = (Button) footView.findViewById(R.id.clearHistoryBtn);
            clearHistoryBtn.setOnClickListener(new SearchVinOnClickListener());
            searchListHistoryView.addHeaderView(headView);
            searchListHistoryView.addFooterView(footView);
            headView.setOnClickListener(null);

            listHistory = new ArrayList<SearchHistoryUpdate>();

            searchVinHistoryAdapter = new SearchVinHistoryAdapter(this, listHistory);
            searchListHistoryView.setAdapter(searchVinHistoryAdapter);
            searchListHistoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 减去头部视图占用的位置
                    initData(searchVinHistoryAdapter.getItem(position - 1).getKey());
                }
            });
        }

        private List<SearchHistoryUpdate> listHistory;

        /**
         * The list is cleared and not reloaded, so its size is zero and the history view always
         * ends up hidden.
         */
        private void getListHistory() {
            listHistory.clear();
            searchVinHistoryAdapter.notifyDataSetChanged();
            if (listHistory.size() == 0) {
                searchListHistoryView.setVisibility(View.GONE);
            }
        }

        private void initData(String vin) {
            // Stored before the request so the result handlers can put this VIN into the returned
            // intent.
            this.vin = vin;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("vin", vin);
            RestRequest request = new RestRequest.Builder()
                    .clazz(SearchVinsResultDetailVO.class)
                    .url("https://www.shop.example/api/shop/vehicle/carInfosByVin.jhtml")
                    .method(2)
                    .params(params)
                    .setContext(this)
                    .build();
            request.request(new RestCallback<SearchVinsResultDetailVO>() {
                @Override
                public void onStart() {
                    dialog.show();
                }

                @Override
                public void onSuccess(SearchVinsResultDetailVO searchVinsResultDetailVO) {
                    // A response marked unsuccessful shows the server message and leaves the
                    // screen open; request failures are ignored.
                    if (searchVinsResultDetailVO.isSuccess()) {
                        updateData(searchVinsResultDetailVO.getData());
                    } else {
                        Toast.makeText(SelectVinActivity.this, searchVinsResultDetailVO.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }

                @Override
                public void onFinish(Object... params) {
                    // The progress dialog is dismissed only when it is showing.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }

        private void updateData(List<SearchVinsResultDetailVO.SearchVinResultDetailData> list) {
            // A null or empty match list does nothing, leaving the user on the screen; one match
            // returns right away, and several matches are offered in a chooser.
            if (list != null && list.size() > 0) {
                if (list.size() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("vinCode", vin);
                    intent.putExtra("vinResult", list.get(0));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Names are built in list order so the chooser's index matches the index into
                    // list.
                    String[] items = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        items[i] = list.get(i).getName();
                    }
                    showDialog(items, list);
                }
            }
        }

        private void showDialog(String[] items, final List<SearchVinsResultDetailVO.SearchVinResultDetailData> list) {
            new MaterialDialog.Builder(this)
                    .title("请选择车型")
                    .items(items)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            Intent intent = new Intent();
                            intent.putExtra("vinCode", vin);
                            // which is the tapped row, used as an index into the same list the
                            // names were built from.
                            intent.putExtra("vinResult", list.get(which));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    })
                    .show();
        }

        class SearchVinOnClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.clearHistoryBtn:
                        // Empties the adapter and hides the history list.
                        searchVinHistoryAdapter.clear();
                        searchListHistoryView.setVisibility(View.GONE);
                        break;
                    case R.id.searchBtn:
                        String input = searchEdit.getText().toString();
                        // Only a 17-character input is sent; anything else, including an empty
                        // field, shows an error toast.
                        if (!TextUtils.isEmpty(input) && input.length() == 17) {
                            initData(input);
                        } else {
                            Toast.makeText(SelectVinActivity.this, "输入内容不正确", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
