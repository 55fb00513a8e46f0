/*
 * Lets a user pick car parts in three ways: by drawing a stroke over a car picture, by holding a
 * button and speaking, or by browsing structure images. Picked parts collect in a selection
 * basket, which is posted on an event bus when the user confirms. A drawn stroke's bounding box is
 * mapped onto a 16 by 35 grid, the covered cell numbers go to a grid query, and the returned parts
 * are grouped by type into tabs shown by InquiryPartByDrawAdapter. Speech text is joined from
 * recognizer fragments and sent to an analysis endpoint, and the matched part names are placed
 * ahead of the drawn results. Touching a part row toggles it in the shared selectedPartList and
 * loads its structure images; opening an image hands the selection to another screen, whose
 * returned list is merged back in onActivityResult.
 */
package net.velrotia.xmall.ui.inquiry;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.speech.util.JsonParser;
import com.iflytek.voicedemo.Const;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.velrotia.chaim.constant.ApiConstants;
import net.velrotia.chaim.util.PermissionDataCheckUtil;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequestOpenapi;
import net.velrotia.http.RestRequestShenzhen;
import net.velrotia.http.logger.Logger;
import net.velrotia.http.util.GZipUtils;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.model.InquirySpeechStringModel;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryPartByDrawEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PartImageUrlUtil;
import net.velrotia.xmall.view.TitleButtonLayout;
import net.velrotia.xmall.vo.BaseShenzhenEpcVO;
import net.velrotia.xmall.vo.InquiryCreateSpeechPartVTwoVO;
import net.velrotia.xmall.vo.InquiryPartDrawShenzhenAllVO;
import net.velrotia.xmall.vo.InquiryPartDrawShenzhenAroundVO;
import net.velrotia.xmall.vo.InquiryPartDrawShenzhenImageVO;

import org.json.JSONException;
import org.json.JSONObject;

public class InquiryPartByDrawActivity extends BaseActivity {

    @Bind(R.id.tv_title_btn)
    TextView tvTitleBtn;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.tb_btns)
    TitleButtonLayout tbBtns;
    @Bind(R.id.rv_part_name)
    RecyclerView rvPartName;
    @Bind(R.id.rv_part_name_select)
    RecyclerView rvPartNameSelect;
    @Bind(R.id.tv_xunhuokuang_clear)
    TextView tvXunhuokuangClear;
    @Bind(R.id.tv_xunhuokuang_part)
    TextView tvXunhuokuangPart;
    @Bind(R.id.ll_xunhuokuang_part)
    LinearLayout llXunhuokuangPart;
    @Bind(R.id.ll_xunhuokuang_empty)
    LinearLayout llXunhuokuangEmpty;
    @Bind(R.id.tv_submit_part)
    TextView tvSubmitPart;
    @Bind(R.id.rl_xunhuokuang)
    RelativeLayout rlXunhuokuang;
    @Bind(R.id.ll_part_show)
    LinearLayout llPartShow;
    @Bind(R.id.ll_part_show_all)
    LinearLayout llPartShowAll;
    @Bind(R.id.ll_part_show_switch)
    LinearLayout llPartShowSwitch;
    @Bind(R.id.iv_switch_part)
    ImageView ivSwitchPart;
    @Bind(R.id.ll_part_show_switch_bottom)
    LinearLayout llPartShowSwitchBottom;
    @Bind(R.id.iv_switch_part_bottom)
    ImageView ivSwitchPartBottom;
    @Bind(R.id.ll_yuyin_part)
    LinearLayout llYuyinPart;
    @Bind(R.id.ll_list_data)
    LinearLayout llListData;
    @Bind(R.id.ll_empty)
    LinearLayout llEmpty;
    @Bind(R.id.iv_bg_car)
    ImageView ivBgCar;
    @Bind(R.id.iv_canvas)
    ImageView ivCanvas;
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.ll_speech_show)
    LinearLayout llSpeechShow;
    @Bind(R.id.iv_animation_img)
    ImageView ivAnimationImg;
    @Bind(R.id.tv_animation_text)
    TextView tvAnimationText;
    @Bind(R.id.tv_speech_string)
    TextView tvSpeechString;
    @Bind(R.id.rl_animation)
    RelativeLayout rlAnimation;
    @Bind(R.id.ll_around_part)
    ListView llAroundPart;
    @Bind(R.id.ll_image_layout)
    LinearLayout llImageLayout;
    private static final String TAG = InquiryPartByDrawActivity.class.getSimpleName();
    /**
     * Stroke paint shared by every drawn segment; its colour and 5-pixel width are set once in
     * initUI.
     */
    private Paint paint;
    //底层图像，画布，笔，底层的矩阵
    private Bitmap baseBitmap;
    /**
     * Looked up again by id in initUI alongside the ButterKnife-bound ivBgCar; its edges, read in
     * onWindowFocusChanged, bound the area that is divided into the drawing grid.
     */
    private ImageView iv_bg_car;
    /**
     * Replaced together with baseBitmap at each new press, so only the current stroke stays
     * visible.
     */
    private Canvas canvas;

    /**
     * Vehicle identity copied from the launching Intent in initUI. facNumber and seriesNumber feed
     * the grid and neighbor queries, while vin and the underscore-named fields go into the
     * structure-image request.
     */
    private String facNumber;
    private String seriesNumber;
    private String vin;
    private String models;
    private String modelyear;
    private String grp_id;
    private String brand_number;
    private String fac_type;
    private String fac_number;
    private String series_number;
    private InquiryPartByDrawAdapter inquiryPartByDrawAdapter;
    /**
     * The selection basket. Rows of both adapters toggle membership here, InquiryPartSelectAdapter
     * renders this list directly, onActivityResult merges a returned list into it, and the submit
     * button posts this same list object on the bus.
     */
    private List<InquiryPartDrawShenzhenAllVO> selectedPartList = new ArrayList<>();
    private InquiryPartSelectAdapter inquiryPartSelectAdapter;
    /**
     * One progress dialog shared by every request; each onStart shows it and each onFinish
     * dismisses it if it is showing, so overlapping requests share a single dialog.
     */
    private ProgressDialog dialog;
    /**
     * Backs the structure-image list llAroundPart; its rows are replaced by getJiegouImageData.
     */
    private ImageAdapter aroundAdapter;
    private ImageView iv_canvas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_part_by_draw);
        ButterKnife.bind(this);

        initBackBtn();
        setSwipeBackEnable(Boolean.FALSE);

        initUI();


    }


    /**
     * Reads the vehicle extras, creates the speech recognizer and the drawing paint, attaches the
     * three lists to their adapters, and wires the panel, back and hold-to-talk listeners. The
     * speech utility is created before the recognizer, which is then built with mInitListener.
     */
    private void initUI() {
        SpeechUtility.createUtility(InquiryPartByDrawActivity.this, "appid=" + Const.Speech_APP_ID);

        dialog = new ProgressDialog(InquiryPartByDrawActivity.this);
        dialog.setMessage("请稍后..");

        // Absent extras leave these fields null. The grid and neighbor queries send an empty
        // string for an empty facNumber, while the other values are passed as they are.
        facNumber = getIntent().getStringExtra("facNumber");
        seriesNumber = getIntent().getStringExtra("seriesNumber");
        vin = getIntent().getStringExtra("vin");

        fac_type = getIntent().getStringExtra("fac_type");
        fac_number = getIntent().getStringExtra("fac_number");
        series_number = getIntent().getStringExtra("series_number");
        models = getIntent().getStringExtra("models");
        modelyear = getIntent().getStringExtra("modelyear");
        grp_id = getIntent().getStringExtra("grp_id");
        brand_number = getIntent().getStringExtra("brand_number");


        iv_canvas = (ImageView) findViewById(R.id.iv_canvas);
        iv_bg_car = (ImageView) findViewById(R.id.iv_bg_car);


        mIat = SpeechRecognizer.createRecognizer(InquiryPartByDrawActivity.this, mInitListener);

        // Recognizer options read in setParam come from this preferences file; any key absent
        // there falls back to the default written next to it in setParam.
        mSharedPreferences = getSharedPreferences("com.iflytek.setting", MODE_PRIVATE);


        paint = new Paint();
        //画笔颜色
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        //线条粗细
        paint.setStrokeWidth(5);

        // A one-column grid, so part rows stack vertically like a list.
        rvPartName.setLayoutManager(new GridLayoutManager(InquiryPartByDrawActivity.this, 1));
        inquiryPartByDrawAdapter = new InquiryPartByDrawAdapter();
        rvPartName.setAdapter(inquiryPartByDrawAdapter);


        rvPartNameSelect.setLayoutManager(new LinearLayoutManager(InquiryPartByDrawActivity.this));
        inquiryPartSelectAdapter = new InquiryPartSelectAdapter();
        rvPartNameSelect.setAdapter(inquiryPartSelectAdapter);


        aroundAdapter = new ImageAdapter();
        llAroundPart.setAdapter(aroundAdapter);
        // Tapping a structure image opens InquiryPartDrawImageActivity with the vehicle fields,
        // the image identifiers and the current selection serialized as JSON; its answer returns
        // through onActivityResult under request code 100.
        llAroundPart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InquiryPartDrawShenzhenImageVO item = aroundAdapter.getItem(position);
                Intent intent = new Intent(InquiryPartByDrawActivity.this, InquiryPartDrawImageActivity.class);
                intent.putExtra("facNumber", facNumber);
                intent.putExtra("seriesNumber", seriesNumber);
                intent.putExtra("vin", vin);
                intent.putExtra("models", models);
                intent.putExtra("modelyear", modelyear);
                intent.putExtra("grp_id", grp_id);
                intent.putExtra("brand_number", brand_number);

                intent.putExtra("mainid", item.getMain_number());
                intent.putExtra("sub", item.getSub_number());
                intent.putExtra("imageid", item.getImage_id());
                intent.putExtra("imagename", item.getImage_name());
                intent.putExtra("partname", item.getPartgroup_name());
                // Only the text before the first space of the name attached in getJiegouImageData
                // is passed; a name with no space is passed whole.
                intent.putExtra("partItemName", item.getPartItemName().split(" ")[0]);
                intent.putExtra("selectDataStr", new Gson().toJson(selectedPartList));
                startActivityForResult(intent, 100);
            }
        });


        // Passing null still marks the panel clickable, so taps on it are consumed by the panel
        // instead of reaching views behind it, and no touch listener is set.
        llPartShowAll.setOnClickListener(null);
        llPartShowAll.setOnTouchListener(null);

        // The top switch only collapses the part panel and reveals the bottom switch; the bottom
        // switch below does the reverse, so the two switches swap visibility.
        llPartShowSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llPartShowAll.getVisibility() == View.VISIBLE) {
                    llPartShowAll.setVisibility(View.GONE);
                    llPartShowSwitchBottom.setVisibility(View.VISIBLE);
                }
            }
        });

        // Back first collapses an open part panel and finishes the screen only when the panel is
        // already hidden.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llPartShowAll.getVisibility() == View.VISIBLE) {
                    llPartShowAll.setVisibility(View.GONE);
                    llPartShowSwitchBottom.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });

        llPartShowSwitchBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llPartShowAll.getVisibility() == View.GONE) {
                    llPartShowAll.setVisibility(View.VISIBLE);
                    llPartShowSwitchBottom.setVisibility(View.GONE);
                }
            }
        });

        // Replaces the ButterKnife click binding made in onCreate for this view; tapping the empty
        // area only hides the basket overlay.
        llXunhuokuangEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlXunhuokuang.setVisibility(View.GONE);
            }
        });


        // Hold-to-talk. Pressing shows the speech panel and starts recognition when RECORD_AUDIO
        // is granted; lifting or cancelling stops the animation, the countdown and the recognizer.
        // Returning true consumes the press, so the later UP and CANCEL events reach this
        // listener.
        llYuyinPart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        llSpeechShow.setVisibility(View.VISIBLE);
                        tvSpeechString.setText("");

                        // Recording starts only when the permission is already granted at press
                        // time. A grant coming back through onRequestPermissionsResult does not
                        // start it, so the user has to press again.
                        if (ContextCompat.checkSelfPermission(InquiryPartByDrawActivity.this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            //查询拒绝权限时间，决定是否再次申请权限
                            if (PermissionDataCheckUtil.checkPermissionAudio(InquiryPartByDrawActivity.this)) {
                                ActivityCompat.requestPermissions(InquiryPartByDrawActivity.this, new String[]{android.Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                            } else {
                                showToast("无录音权限");
                            }
                        } else {
                            startSpeech();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // stopSpeech only hides the UI and ends the countdown; stopListening tells
                        // the recognizer to stop taking audio, after which final results or an
                        // error arrive in mRecognizerListener.
                        stopSpeech();
                        mIat.stopListening();

                        break;
                    case MotionEvent.ACTION_UP:
                        stopSpeech();
                        mIat.stopListening();
                        break;

                }


                return true;
            }


        });


    }

    /**
     * Request code for the RECORD_AUDIO permission request; onRequestPermissionsResult does not
     * check it.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the denied case acts, and a grant does nothing further. The length check skips an
        // empty array, as returned for a cancelled request, before grantResults[0] is read.
        if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            //保存用户拒绝权限的时间
            PermissionDataCheckUtil.savePermissionCheckAudio(InquiryPartByDrawActivity.this);
        }
    }


    /**
     * Fragment text keyed by the recognizer's sn value. The LinkedHashMap keeps insertion order,
     * so joining its values rebuilds the sentence in arrival order, and a repeated sn overwrites
     * its earlier text instead of adding it twice. Cleared by every startSpeech.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    private SharedPreferences mSharedPreferences;
    private SpeechRecognizer mIat; //语音识别
    //倒计时
    boolean isContinueDown = false;
    private int time;
    /**
     * Counts the recording time down by one per message. The Handler is created during activity
     * construction, so it runs on the main thread's looper. Each what==1 message decrements time
     * and updates the label, and while isContinueDown holds it posts the next message one second
     * later. For countDown(60), the first tick shows 1 second and the sixtieth shows 60; the next
     * tick finds time at 0, resets the label and stops.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                boolean counting = false;
                if (time > 0) {
                    time--;
                    updataTime(time);
                    counting = true;
                } else {
                    initBtn();
                }
                // Once stopped, whether because time ran out or because isContinueDown was
                // cleared, no further message is posted and the label returns to zero seconds.
                if (isContinueDown && counting) {
                    Message msg2 = handler.obtainMessage(1);
                    handler.sendMessageDelayed(msg2, 1000);
                } else {
                    initBtn();
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * 开启倒计时
     *
     * @param show_time 倒计时时长
     */
    private void countDown(int show_time) {
        isContinueDown = true;
        time = show_time;
        Message msg = handler.obtainMessage(1);
        handler.sendMessage(msg);
    }


    /**
     * Shows elapsed seconds as 60 minus the remaining time, so the label counts up while time
     * counts down; the 60 matches the length startSpeech passes to countDown.
     */
    private void updataTime(int time) {
        tvAnimationText.setText("语音输入中(" + (60 - time) + "秒)...");

    }

    private void initBtn() {
        tvAnimationText.setText("语音输入中(0秒)...");

    }

    /**
     * Reports recognizer start-up; any non-zero code is shown to the user in a toast.
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Logger.i("SpeechRecognizer init() code = " + code);
            if (code != 0) {
                showToast("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // Translation is on only when the stored preference says so. It then adds the translation
        // parameters here and, below, a source and target language pair matching the chosen
        // language.
        this.mTranslateEnable = mSharedPreferences.getBoolean(this.getString(R.string.pref_key_translate), false);
        if (mTranslateEnable) {
            Logger.i("translate enable");
            mIat.setParameter("asr_sch", "1");
            mIat.setParameter("addcap", "translate");
            mIat.setParameter("trssrc", "its");
        }

        // Any stored language other than en_us is treated as a Chinese accent: the language
        // becomes zh_cn and the stored value, mandarin by default, is passed as the accent.
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
            mIat.setParameter("accent", null);

            if (mTranslateEnable) {
                mIat.setParameter("orilang", "en");
                mIat.setParameter("translang", "cn");
            }
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);
            if (mTranslateEnable) {
                mIat.setParameter("orilang", "cn");
                mIat.setParameter("translang", "en");
            }
        }

        // Both endpoint timeouts are stored as strings in milliseconds: by default 60000 before
        // speech begins and 10000 of trailing silence. The 60000 default matches the 60-second
        // countdown.
        Logger.i("SpeechConstant.VAD_BOS-----" + mSharedPreferences.getString("iat_vadbos_preference", "60000"));
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "60000"));
        Logger.i("SpeechConstant.VAD_EOS-----" + mSharedPreferences.getString("iat_vadeos_preference", "10000"));
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "10000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));

        // Recorded audio is saved as AAC at the fixed SPEECH_PATH under the external storage root.
        mIat.setParameter("audio_format", "aac");
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + SPEECH_PATH);
        Logger.i("语音路径-------------" + mIat.getParameter("asr_audio_path"));
    }

    /**
     * Order matters here. A fresh InquirySpeechStringModel is created before listening so
     * onSpeechResult has somewhere to record text, and parameters are applied before
     * startListening. Old fragments are cleared so the new sentence does not include the previous
     * one. A non-zero return from startListening shows the code and stops the countdown, and the
     * panel stays until the press ends.
     */
    public void startSpeech() {
        startAniImg();
        inquirySpeechStringModel = new InquirySpeechStringModel();

        setParam();

        countDown(60);
        mIatResults.clear();
        // 不显示听写对话框
        int ret = mIat.startListening(mRecognizerListener);
        if (ret != 0) {
            showToast("录音失败" + ret);
            isContinueDown = false;
        }
    }

    /**
     * 关闭
     */
    public void stopSpeech() {
        // Leaves the recognizer running. The press handler also calls stopListening, while the
        // recognizer callbacks call this only after audio input has ended.
        stopAniImg();
        isContinueDown = false;
    }

    /**
     * 动画的开始
     */
    public void startAniImg() {
        // The background is set to the animation drawable on every start because stopAniImg
        // replaces it with a static icon; the cast assumes that resource is an animation list.
        rlAnimation.setVisibility(View.VISIBLE);
        ivAnimationImg.setBackgroundResource(R.drawable.btn_audio_speech_animation);
        AnimationDrawable drawable = (AnimationDrawable) ivAnimationImg.getBackground();
        drawable.start();
    }

    /**
     * 动画的结束
     */
    public void stopAniImg() {
        // Exceptions, for example from casting a background that is not an AnimationDrawable, are
        // printed and swallowed.
        try {
            AnimationDrawable drawable = (AnimationDrawable) ivAnimationImg.getBackground();
            drawable.stop();
            ivAnimationImg.setBackgroundResource(R.drawable.icon_yuyin_a);
            rlAnimation.setVisibility(View.GONE);
            llSpeechShow.setVisibility(View.GONE);
            tvSpeechString.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private boolean mTranslateEnable = false;
    // 引擎类型
    private String mEngineType = "cloud";
    /**
     * Relative to the external storage root; setParam prepends that root.
     */
    private String SPEECH_PATH = "/velrotia/audio/speech.aac";
    /**
     * Callbacks from the recognizer. Text fragments go through onSpeechResult, and the collected
     * sentence is handed to addModel either on the last result or on most errors. onEndOfSpeech
     * and onError both call stopSpeech.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            Logger.i("----------------------onBeginOfSpeech");

        }

        @Override
        public void onError(SpeechError error) {
            // Error 14002 only shows the message with a translation hint and does not analyse the
            // collected text. 10118 shows a no-speech toast and then, like every other code,
            // passes any text gathered so far to addModel.
            if (error.getErrorCode() == 14002) {
                showToast(error.getPlainDescription(true) + "\n请确认是否已开通翻译功能");
            } else if (error.getErrorCode() == 10118) {
                showToast("您没有说话");
                addModel();
            } else {
                addModel();
            }
            Logger.i("---------------------------onError" + error.getErrorCode());
            stopSpeech();

        }

        @Override
        public void onEndOfSpeech() {
            Logger.i("--------------------------onEndOfSpeech");

            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            stopSpeech();
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {

            Logger.i(results.getResultString());

            // Every fragment, last or not, first updates the joined text and the on-screen
            // transcript.
            onSpeechResult(results);

            Logger.i("-------------------onResult----isLast" + isLast);
            // Final text goes to analysis only on the last fragment. onError also calls addModel.
            if (isLast) {
                addModel();
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };
    private List<InquirySpeechStringModel> dummyNeverUsed;
    /**
     * Parts found by speech, newest names first, kept for the activity's lifetime across speech
     * sessions. analysisSpeech adds to it without repeating a part group name, and getPartData
     * puts these entries ahead of every grid result.
     */
    private List<InquiryPartDrawShenzhenAllVO> speechDataList = new ArrayList<>();
    /**
     * The sentence of the current speech session: created in startSpeech, filled by
     * onSpeechResult, and set to null by addModel when it is empty.
     */
    private InquirySpeechStringModel inquirySpeechStringModel;

    //识别出文字后交给接口分析，没有文字则丢弃本次结果
    private void addModel() {
        // A null model means no session has started or an earlier empty result already discarded
        // it, so the call does nothing.
        if (inquirySpeechStringModel == null) {
            return;
        }

        if (!TextUtils.isEmpty(inquirySpeechStringModel.getSpeechStr())) {
            analysisSpeech(inquirySpeechStringModel);

        } else {
            inquirySpeechStringModel = null;
        }


    }


    //分析语音接口
    private void analysisSpeech(InquirySpeechStringModel model) {
        try {
            if (TextUtils.isEmpty(model.getSpeechStr())) {
                return;
            }
            if (model.isSelect()) {
                model.setSelect(false);
            }

            // The content goes into the query string with newlines and spaces removed; for example
            // "front bumper\n" becomes "frontbumper". The param map only carries a fixed id.
            String url = ApiConstants.URL_SPEECH_analysis_V2 + "?content=" + model.getSpeechStr().replaceAll("\n", "").replaceAll(" ", "");
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("id", "1");


            new RestRequestShenzhen.Builder<InquiryCreateSpeechPartVTwoVO>()
                    .url(url)
                    .params(paramMap)
                    .method(2)
                    .clazz(InquiryCreateSpeechPartVTwoVO.class)
                    .flag(TAG)
                    .setContext(this)
                    .build()
                    .request(new RestCallback<InquiryCreateSpeechPartVTwoVO>() {
                        @Override
                        public void onStart() {
                            dialog.show();
                        }

                        @Override
                        public void onSuccess(InquiryCreateSpeechPartVTwoVO response) {
                            // Response entries are first put in a map keyed by part name, so
                            // duplicate names in one reply collapse to the last entry; HashMap
                            // iteration then decides the order in which new names are handled.
                            if (response.getContent() != null && (response.getContent().size() != 0)) {
                                Map<String, InquiryCreateSpeechPartVTwoVO.ContentBean> map = new HashMap<>();


                                for (int i = 0; i < response.getContent().size(); i++) {
                                    map.put(response.getContent().get(i).getPartName(), response.getContent().get(i));

                                }


                                List<InquiryPartDrawShenzhenAllVO> partList = new ArrayList<>();

                                //map合成一个list

                                for (InquiryCreateSpeechPartVTwoVO.ContentBean contentBean : map.values()) {
                                    // Names already in speechDataList are skipped. Each new name
                                    // becomes a bare part holding only its name and group id and
                                    // is inserted at the front, so parts from later sessions come
                                    // first.
                                    boolean isHas = false;
                                    for (int i = 0; i < speechDataList.size(); i++) {
                                        if (TextUtils.equals(speechDataList.get(i).getPartGroupName(), contentBean.getPartName())) {
                                            isHas = true;
                                        }
                                    }
                                    if (!isHas) {
                                        InquiryPartDrawShenzhenAllVO partDrawShenzhenAllVO = new InquiryPartDrawShenzhenAllVO();
                                        partDrawShenzhenAllVO.setPartGroupName(contentBean.getPartName());
                                        partDrawShenzhenAllVO.setPartGroupId(contentBean.getId());
                                        speechDataList.add(0, partDrawShenzhenAllVO);
                                    }
                                }

                                // The shown list is every speech part followed by the currently
                                // loaded grid parts. When the adapter already has rows, each group
                                // list in mapPartAll first has entries equal to a speech part
                                // removed, so they are not listed twice. This edits those group
                                // lists in place.
                                partList.addAll(speechDataList);
                                if (inquiryPartByDrawAdapter.getDatas().size() != 0) {
                                    for (String name : mapPartAll.keySet()) {
                                        mapPartAll.get(name).removeAll(speechDataList);
                                        partList.addAll(mapPartAll.get(name));
                                    }
                                }


                                // showParts rebuilds mapPartAll and the tabs from this combined
                                // list.
                                showParts(partList);


                            }


                        }

                        @Override
                        public void onFailure(Exception ex) {

                        }

                        @Override
                        public void onFinish(Object... args) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }

                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //拼接识别出的字符串并显示
    private void onSpeechResult(RecognizerResult results) {
        // parseIatResult extracts the words of this fragment from the result JSON; the JSON is
        // parsed a second time only to read sn.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString yields an empty string when sn is absent. If parsing fails, sn stays null,
            // and every such fragment shares that one key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);


        // All fragments are joined again on each call, so the transcript always shows the whole
        // sentence so far.
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        //记录
        if (inquirySpeechStringModel != null) {
            // The model is null before any session or after addModel discarded an empty sentence;
            // text arriving then is shown but not stored.
            inquirySpeechStringModel.setSpeechStr(resultBuffer.toString());
        }
        tvSpeechString.setText(resultBuffer.toString());

    }


    /**
     * Only request 100 with RESULT_OK and data is handled, and the returned JSON list becomes the
     * new selection. First, every selected part with no match in the returned list is unselected
     * and removed. Then every returned part with no match in the selection is marked selected and
     * added. Two parts match when they share a non-empty part group name or a non-empty neighbor
     * name, so parts lacking both never match.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 &&
                resultCode == RESULT_OK && data != null) {
            String stringExtra = data.getStringExtra("result");
            //返回的列表与当前已选列表比对
            List<InquiryPartDrawShenzhenAllVO> resultList = new Gson().fromJson(stringExtra, new TypeToken<List<InquiryPartDrawShenzhenAllVO>>() {
            }.getType());

            //进行判断是否选中
            for (int i = selectedPartList.size() - 1; i >= 0; i--) {
                // Walking backwards lets remove() drop the current element without shifting the
                // elements still to visit.
                InquiryPartDrawShenzhenAllVO fistInquiry = selectedPartList.get(i);
                boolean isHad = false;
                for (int j = 0; j < resultList.size(); j++) {

                    InquiryPartDrawShenzhenAllVO secondInquiry = resultList.get(j);

                    if ((!TextUtils.isEmpty(fistInquiry.getPartGroupName()) && !TextUtils.isEmpty(secondInquiry.getPartGroupName())
                            && TextUtils.equals(fistInquiry.getPartGroupName(), secondInquiry.getPartGroupName()))
                            || (!TextUtils.isEmpty(fistInquiry.getNeighbor_name()) && !TextUtils.isEmpty(secondInquiry.getNeighbor_name())
                            && TextUtils.equals(fistInquiry.getNeighbor_name(), secondInquiry.getNeighbor_name()))) {
                        isHad = true;
                    }
                }
                if (!isHad) {
                    //点亮的list删除
                    fistInquiry.setSelect(false);
                    selectedPartList.remove(fistInquiry);
                }
            }
            // Example: a selection of Door and Hinge (a neighbor name) with a returned list of
            // Door and Mirror. The first pass drops Hinge, this pass adds Mirror, and Door stays
            // as the existing object. Added entries are the objects deserialized from the result.
            for (int j = 0; j < resultList.size(); j++) {

                InquiryPartDrawShenzhenAllVO secondInquiry = resultList.get(j);

                boolean isHad = false;
                for (int i = 0; i < selectedPartList.size(); i++) {
                    InquiryPartDrawShenzhenAllVO fistInquiry = selectedPartList.get(i);

                    if ((!TextUtils.isEmpty(fistInquiry.getPartGroupName()) && !TextUtils.isEmpty(secondInquiry.getPartGroupName())
                            && TextUtils.equals(fistInquiry.getPartGroupName(), secondInquiry.getPartGroupName()))
                            || (!TextUtils.isEmpty(fistInquiry.getNeighbor_name()) && !TextUtils.isEmpty(secondInquiry.getNeighbor_name())
                            && TextUtils.equals(fistInquiry.getNeighbor_name(), secondInquiry.getNeighbor_name()))) {
                        isHad = true;
                    }
                }
                if (!isHad) {
                    //点亮的list添加到这里
                    secondInquiry.setSelect(true);
                    selectedPartList.add(secondInquiry);
                }
            }
            // Both lists and the basket count are refreshed after the merge.
            inquiryPartByDrawAdapter.notifyDataSetChanged();
            inquiryPartSelectAdapter.notifyDataSetChanged();
            initSelectPartData();
        }

    }

    /**
     * Edges of iv_bg_car within its parent, captured once in onWindowFocusChanged; all zero means
     * not yet captured. calculationView clamps strokes to these edges and divides the area between
     * them into the maxXNum by maxYNum grid.
     */
    private float viewLeft;
    private float viewRight;
    private float viewTop;
    private float viewBottom;

    /**
     * 在获得焦点时View已完成测量，可以拿到正确的View大小
     */
    @Override
    public void onWindowFocusChanged(boolean b) {
        super.onWindowFocusChanged(b);

        // Runs once unless all four captured edges are zero. The first bitmap matches iv_canvas's
        // measured size, and the touch listener is attached only here, so no stroke is handled
        // before the bounds exist.
        if (viewLeft == 0 && viewRight == 0 && viewTop == 0 && viewBottom == 0) {
            //生成一个底层矩阵对象，参数依次为 画布宽度、画布高度、图片格式
            baseBitmap = Bitmap.createBitmap(iv_canvas.getMeasuredWidth(), iv_canvas.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            //新建一个画布
            canvas = new Canvas(baseBitmap);

            //画布颜色，透明
            canvas.drawColor(Color.TRANSPARENT);
            //在ImageView上绘制这个画布
            iv_canvas.setImageBitmap(baseBitmap);

            iv_canvas.setOnTouchListener(touch);

            Logger.i("left:" + iv_bg_car.getLeft() + "--right:" + iv_bg_car.getRight() + "--top:" + iv_bg_car.getTop() + "--bottom:" + iv_bg_car.getBottom());
            viewLeft = iv_bg_car.getLeft();
            viewRight = iv_bg_car.getRight();
            viewTop = iv_bg_car.getTop();
            viewBottom = iv_bg_car.getBottom();
        }


    }


    /**
     * Draws the finger path on baseBitmap and tracks the stroke's bounding box; on release, the
     * box is passed to calculationView.
     */
    private View.OnTouchListener touch = new View.OnTouchListener() {
        //获得手在屏幕的总位置
        private float downx = 0, downy = 0, upx = 0, upy = 0;
        // Bounding box of the current stroke in iv_canvas coordinates, reset on each press.
        private float maxX, minX, maxY, minY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //实时记录xy坐标值
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new transparent bitmap on each press erases the previous stroke; it uses
                    // the view's current size rather than the measured size used at focus time.
                    baseBitmap = Bitmap.createBitmap(iv_canvas.getWidth(), iv_canvas.getHeight(), Bitmap.Config.ARGB_8888);
                    //新建一个画布
                    canvas = new Canvas(baseBitmap);

                    //画布颜色，透明
                    canvas.drawColor(Color.TRANSPARENT);
                    //在ImageView上绘制这个画布
                    iv_canvas.setImageBitmap(baseBitmap);
                    // The 0 and 9000 starting values are sentinels that the checks just below
                    // replace with the press point, so the box starts as that single point.
                    maxX = 0;
                    maxY = 0;
                    minX = 9000;
                    minY = 9000;
                    downx = event.getX();
                    downy = event.getY();
                    upx = event.getX();
                    upy = event.getY();
                    if (maxX == 0) {
                        maxX = upx;
                    }
                    if (minX == 9000) {
                        minX = upx;
                    }
                    if (maxY == 0) {
                        maxY = upy;
                    }
                    if (minY == 9000) {
                        minY = upy;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    upx = event.getX();
                    upy = event.getY();
                    // Each move draws a segment from the last point to the new one and makes the
                    // new point the next start.
                    canvas.drawLine(downx, downy, upx, upy, paint);
                    iv_canvas.invalidate();
                    downx = upx;
                    downy = upy;
                    if (upx > maxX) {
                        maxX = upx;
                    }
                    if (upx < minX) {
                        minX = upx;
                    }
                    if (upy > maxY) {
                        maxY = upy;
                    }
                    // A minimum only counts when y is above zero, so points at or beyond the
                    // canvas's top edge do not lower minY.
                    if (upy < minY & upy > 0.0f) {
                        minY = upy;
                    }
                    break;
                // Only UP triggers the lookup; CANCEL is not handled, so an interrupted stroke
                // stays drawn without a query.
                case MotionEvent.ACTION_UP:
                    Logger.i("maxX" + maxX + "minX" + minX + "maxY" + maxY + "minY" + minY);
                    calculationView(maxX, maxY, minX, minY);
                    break;
            }

            // Returning true keeps MOVE and UP events coming after DOWN.
            return true;
        }
    };
    /**
     * Comma-separated cell numbers of the last drawn box, set in getPartData and reused as the
     * Grids value of neighbor requests.
     */
    private String selectBoxsStr = "";

    /**
     * Clamps the stroke's box to the car image, converts it to a start cell and a cell count in
     * each direction, and asks for the parts in those cells. Example with edges 0, 800, 0, 1400: a
     * cell is 800/16 = 50 wide and 1400/35 = 40 high. A box spanning x 120..230 and y 50..130
     * gives counts (int)(110/50)+1 = 3 and (int)(80/40)+1 = 3, start column (int)(120/50) = 2 and
     * start row (int)(50/40) = 1, so cells 19-21, 35-37 and 51-53.
     */
    private void calculationView(float maxX, float maxY, float minX, float minY) {
        if (minX < viewLeft) {
            minX = viewLeft;
        }
        if (maxX > viewRight) {
            maxX = viewRight;
        }
        if (minY < viewTop) {
            minY = viewTop;
        }
        if (maxY > viewBottom) {
            maxY = viewBottom;
        }

        Logger.i("maxX" + maxX + "minX" + minX + "maxY" + maxY + "minY" + minY);

        float maxlx = (maxX - minX);
        float maxrx = maxY - minY;
        // A negative extent means the clamped box is empty, as when the stroke lies wholly outside
        // the car image; a zero extent still selects one cell because of the +1 below.
        if (maxlx < 0 || maxrx < 0) {
            showToast("未选中有效配件");
            return;
        }

        //得出一个框多宽
        float areaWidth = viewRight - viewLeft;
        float maxBitLeft = areaWidth / maxXNum;
        float areaHeight = viewBottom - viewTop;
        float maxBitTop = areaHeight / maxYNum;

        // Truncating and adding one counts every partly covered cell. The counts are capped at the
        // grid size, but the start cells are not.
        int newMaxLx = (int) (maxlx / maxBitLeft) + 1;
        int newMaxRx = (int) (maxrx / maxBitTop) + 1;

        if (newMaxLx > maxXNum) {
            newMaxLx = maxXNum;
        }
        if (newMaxRx > maxYNum) {
            newMaxRx = maxYNum;
        }

        int newminLx = (int) ((minX - viewLeft) / maxBitLeft);
        int newminRx = (int) ((minY - viewTop) / maxBitTop);

        Logger.i("numX:" + newMaxLx + "--numY" + newMaxRx);
        List<String> endList = getEndList(newminLx, newminRx, newMaxLx, newMaxRx);
        Logger.i(endList.toString());
        getPartData(endList);

    }

    /**
     * 获取配件
     *
     * @param endList
     */
    private void getPartData(List<String> endList) {
        if (endList == null) {
            return;
        }
        StringBuilder stringBuilderSaleId = new StringBuilder();
        String strTemp = "";

        for (int i = 0; i < endList.size(); i++) {
            strTemp = endList.get(i);
            stringBuilderSaleId.append(strTemp).append(",");
        }

        // Drops the trailing comma, so cells 19 and 20 become "19,20"; this string is also kept in
        // selectBoxsStr.
        strTemp = stringBuilderSaleId.substring(0, stringBuilderSaleId.length() - 1);
        selectBoxsStr = strTemp;
        String url = ApiConstants.URL_HUATU_PEIJIAN_ALL;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("FacNumber", TextUtils.isEmpty(facNumber) ? "" : facNumber);
        paramMap.put("SeriesNumber", TextUtils.isEmpty(seriesNumber) ? "" : seriesNumber);
        paramMap.put("MobileFlag", "1");
        paramMap.put("Grids", strTemp);
        Logger.i(paramMap.toString());
        new RestRequestOpenapi.Builder<BaseShenzhenEpcVO>()
                .url(url)
                .method(3)
                .clazz(BaseShenzhenEpcVO.class)
                .paramJSON(paramMap)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseShenzhenEpcVO>() {
                    @Override
                    public void onStart() {
                        if (dialog != null) {
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(BaseShenzhenEpcVO response) {
                        // Only status "1" with non-empty content is used. The content is a JSON
                        // array of parts, and the displayed list is every speech part followed by
                        // the grid parts.
                        if (TextUtils.equals(response.getStatus(), "1")) {
                            String content = response.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                List<InquiryPartDrawShenzhenAllVO> list = new Gson().fromJson(content, new TypeToken<List<InquiryPartDrawShenzhenAllVO>>() {
                                }.getType());
                                if (list != null && (list.size() != 0)) {
                                    //copy一个list到下一个list
                                    List<InquiryPartDrawShenzhenAllVO> listFin = new ArrayList<>();
                                    listFin.addAll(speechDataList);
                                    listFin.addAll(list);
                                    showParts(listFin);
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        // Network failures show the exception message; onFinish still dismisses
                        // the dialog.
                        Toast.makeText(InquiryPartByDrawActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onFinish(Object... args) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }
                });
    }

    /**
     * Parts grouped by key. showParts keys them by part group type, which the tab listener looks
     * up by tab name, while initData keys them by grid id. analysisSpeech edits these lists in
     * place, and showPartView shows an unsupported-model toast while the map is null.
     */
    Map<String, List<InquiryPartDrawShenzhenAllVO>> mapPartAll;

    //显示部件函数
    private void showParts(List<InquiryPartDrawShenzhenAllVO> retList) {


        // Rebuilt on every call, so the groups always match retList. An entry with an empty group
        // type is still filed under that key but adds no tab, so it is reachable only through the
        // first tab; parts created by analysisSpeech get no type set.
        mapPartAll = new HashMap<>();
        Set<String> setTitles = new HashSet<>();

        for (int i = 0; i < retList.size(); i++) {
            InquiryPartDrawShenzhenAllVO inquiryPartDrawShenzhenAllVO = retList.get(i);
            if (!TextUtils.isEmpty(inquiryPartDrawShenzhenAllVO.getPartGroupType())) {
                setTitles.add(inquiryPartDrawShenzhenAllVO.getPartGroupType());
            }

            if (mapPartAll.get(inquiryPartDrawShenzhenAllVO.getPartGroupType()) != null) {
                mapPartAll.get(inquiryPartDrawShenzhenAllVO.getPartGroupType()).add(inquiryPartDrawShenzhenAllVO);
            } else {
                List<InquiryPartDrawShenzhenAllVO> list = new ArrayList<>();
                list.add(inquiryPartDrawShenzhenAllVO);
                mapPartAll.put(inquiryPartDrawShenzhenAllVO.getPartGroupType(), list);
            }
        }
        // Tab names come from a HashSet, so their order is not fixed; "全部" (all) is always first,
        // and position 0 shows the whole list. The listener captures retList and reads mapPartAll
        // when clicked, and a later showParts call replaces both through its own listener.
        List<String> listNames = new ArrayList<>(setTitles);
        listNames.add(0, "全部");
        tbBtns.setBtns(listNames);
        tbBtns.setOnBtnClickListener(new TitleButtonLayout.OnSelectListener() {
            @Override
            public void onselect(int position, String name) {
                if (position == 0) {
                    inquiryPartByDrawAdapter.addDatas(retList);
                } else {
                    inquiryPartByDrawAdapter.addDatas(mapPartAll.get(name));
                }
            }
        });


        // New results always open the part panel and the list area and hide the bottom switch.
        if (llPartShowAll.getVisibility() == View.GONE) {
            llPartShowAll.setVisibility(View.VISIBLE);
            llPartShowSwitchBottom.setVisibility(View.GONE);
        }
        if (llListData.getVisibility() == View.GONE) {
            llListData.setVisibility(View.VISIBLE);
        }
        // The adapter keeps retList itself rather than a copy.
        inquiryPartByDrawAdapter.addDatas(retList);
    }

    /**
     * Per-tab lists built by showPartView: index 0 holds every deduplicated part and index i the
     * parts whose type equals tab i; setNotSelect searches index 0.
     */
    private List<List<InquiryPartDrawShenzhenAllVO>> btnlistshow;

    /**
     * 移动多个部位选择
     */
    private void showPartView(List<String> listPartName) {

        // The names are keys of mapPartAll; with no map loaded, a toast says this model is not
        // supported and nothing else happens.
        if (mapPartAll == null) {
            showToast("该车型暂不支持查找配件");

            return;
        }

        if (listPartName == null || listPartName.size() == 0) {
            return;
        }

        aroundAdapter.clear();

        //得到对应的part list
        List<InquiryPartDrawShenzhenAllVO> listSet = new ArrayList<>();
        for (int i = 0; i < listPartName.size(); i++) {
            // Each name must be a key in mapPartAll; the lists of all the names are concatenated.
            listSet.addAll(mapPartAll.get(listPartName.get(i)));
        }
        //按名称去重
        for (int i = 0; i < listSet.size() - 1; i++) {
            // For each kept element, later duplicates are removed working backwards from the end,
            // so the first occurrence survives and indexes still to be checked do not shift. For
            // example, Door, Hood, Door, Door leaves Door, Hood.
            for (int j = listSet.size() - 1; j > i; j--) {
                if (listSet.get(j).getPartGroupName().equals(listSet.get(i).getPartGroupName())) {
                    listSet.remove(j);
                }
            }
        }

        btnlistshow = new ArrayList<>();

        //分类
        btnlistshow.add(listSet);

        List<String> tabNames = tbBtns.getListBtnNames();
        // Tab 0 is skipped because index 0 of btnlistshow already holds the full list. Each other
        // tab gets the parts whose group type equals its name, in tab order, and every part's
        // selection flag is cleared along the way.
        for (int i = 1; i < tabNames.size(); i++) {


            List<InquiryPartDrawShenzhenAllVO> partList = new ArrayList<>();
            for (int j = 0; j < listSet.size(); j++) {
                InquiryPartDrawShenzhenAllVO inquiryPartDrawShenzhenAllVO = listSet.get(j);
                if (inquiryPartDrawShenzhenAllVO.isSelect()) {
                    inquiryPartDrawShenzhenAllVO.setSelect(false);
                }
                if (TextUtils.equals(tabNames.get(i), inquiryPartDrawShenzhenAllVO.getPartGroupType())) {
                    partList.add(inquiryPartDrawShenzhenAllVO);
                }
            }

            btnlistshow.add(partList);
        }
        // Replaces the listener set by showParts, so tab clicks now index btnlistshow by position.
        tbBtns.setOnBtnClickListener(new TitleButtonLayout.OnSelectListener() {
            @Override
            public void onselect(int position, String name) {
                inquiryPartByDrawAdapter.addDatas(btnlistshow.get(position));
            }
        });


        if (llPartShowAll.getVisibility() == View.GONE) {
            llPartShowAll.setVisibility(View.VISIBLE);
            llPartShowSwitchBottom.setVisibility(View.GONE);
        }
        if (llListData.getVisibility() == View.GONE) {
            llListData.setVisibility(View.VISIBLE);
        }

        // The full deduplicated list is shown first, matching tab 0.
        inquiryPartByDrawAdapter.addDatas(btnlistshow.get(0));


    }

    /**
     * Grid over the car image: 16 columns by 35 rows, numbered 1 to 560 row by row in getEndList.
     */
    private int maxXNum = 16;
    private int maxYNum = 35;

    /**
     * 按行依次给网格编号，返回框选区域内的格子编号
     *
     * @param minlx 起始列
     * @param minly 起始行
     * @param rx    列数
     * @param ry    行数
     * @return 格子编号列表
     */
    private List<String> getEndList(int minlx, int minly, int rx, int ry) {

        List<String> list = new ArrayList<>();
        // j counts cells across every row from 1, so the cell at row i and column K is i * 16 + K
        // + 1. For start column 2, start row 1, two columns and one row, the result is 19 and 20.
        int j = 0;
        for (int i = 0; i < maxYNum; i++) {
            for (int K = 0; K < maxXNum; K++) {
                j++;
                if (i >= minly && i < (minly + ry) && K >= minlx && K < (minlx + rx)) {
                    list.add(String.valueOf(j));

                }
            }
        }
        return list;
    }


    /**
     * Writes the basket size into its label, for example "询货框(3)" for three parts; called after
     * each change the code makes to selectedPartList.
     */
    private void initSelectPartData() {
        int listCount = selectedPartList.size();
        String xunhuoKuang = "询货框";
        tvXunhuokuangPart.setText(xunhuoKuang + "(" + listCount + ")");

    }


    /**
     * Loads every grid part of the vehicle without a Grids filter, groups the parts by grid id
     * into mapPartAll and sets the type tabs, but fills no list rows.
     */
    private void initData() {
        String url = ApiConstants.URL_HUATU_PEIJIAN_ALL;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("FacNumber", facNumber);
        paramMap.put("SeriesNumber", seriesNumber);
        paramMap.put("MobileFlag", "1");
        Logger.i(paramMap.toString());
        new RestRequestOpenapi.Builder<BaseShenzhenEpcVO>()
                .url(url)
                .method(3)
                .clazz(BaseShenzhenEpcVO.class)
                .paramJSON(paramMap)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseShenzhenEpcVO>() {
                    @Override
                    public void onStart() {
                        if (dialog != null) {
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(BaseShenzhenEpcVO response) {
                        if (TextUtils.equals(response.getStatus(), "1")) {
                            String content = response.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                List<InquiryPartDrawShenzhenAllVO> list = new Gson().fromJson(content, new TypeToken<List<InquiryPartDrawShenzhenAllVO>>() {
                                }.getType());

                                if (list != null && (list.size() != 0)) {


                                    mapPartAll = new HashMap<>();
                                    Set<String> setTitles = new HashSet<>();


                                    for (int i = 0; i < list.size(); i++) {
                                        InquiryPartDrawShenzhenAllVO inquiryPartDrawShenzhenAllVO = list.get(i);
                                        // Unlike showParts, an empty group type is added to the
                                        // tab names here too.
                                        setTitles.add(inquiryPartDrawShenzhenAllVO.getPartGroupType());
                                        if (mapPartAll.get(inquiryPartDrawShenzhenAllVO.getGridId()) != null) {
                                            mapPartAll.get(inquiryPartDrawShenzhenAllVO.getGridId()).add(inquiryPartDrawShenzhenAllVO);
                                        } else {
                                            List<InquiryPartDrawShenzhenAllVO> listVO = new ArrayList<>();
                                            listVO.add(inquiryPartDrawShenzhenAllVO);
                                            mapPartAll.put(inquiryPartDrawShenzhenAllVO.getGridId(), listVO);
                                        }
                                    }
                                    List<String> listNames = new ArrayList<>(setTitles);
                                    listNames.add(0, "全部");
                                    tbBtns.setBtns(listNames);

                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(InquiryPartByDrawActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onFinish(Object... args) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }
                });
    }


    /**
     * Fetches structure images for one part group id or neighbor id and shows them in
     * llAroundPart, tagging each image with name so the list click can pass it on.
     */
    private void getJiegouImageData(String partgroupID, final String name) {
        String url = ApiConstants.URL_HUATU_PEIJIAN_IMAGE;

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("manufacturerId", TextUtils.isEmpty(facNumber) ? "" : facNumber);
        paramMap.put("version", "7.0.2018.0309");


        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("vincode", vin);
        paraMap.put("fac_type", fac_type);
        paraMap.put("fac_number", fac_number);
        paraMap.put("series_number", series_number);
        paraMap.put("models", models);
        paraMap.put("modelyear", modelyear);
        paraMap.put("partgroupID", partgroupID);
        paraMap.put("grp_id", grp_id);
        paraMap.put("brand_number", brand_number);
        paraMap.put("horflag", "1");
        paraMap.put("sys_id", "");
        paraMap.put("subsys_id", "");
        // para is the JSON of paraMap with its braces removed and a space placed around each
        // comma; a two-key map gives "a":"1" , "b":"2". Key order follows HashMap iteration, and
        // Gson's default settings leave out null values such as an absent vin.
        paramMap.put("para", new Gson().toJson(paraMap).replaceAll(",", " , ").replaceAll("\\{", "").replaceAll("\\}", ""));

        Logger.i(paramMap.toString());
        new RestRequestOpenapi.Builder<BaseShenzhenEpcVO>()
                .url(url)
                .method(3)
                .clazz(BaseShenzhenEpcVO.class)
                .paramJSON(paramMap)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseShenzhenEpcVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseShenzhenEpcVO response) {
                        if (TextUtils.equals(response.getStatus(), "1")) {
                            String content = response.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                // Image content arrives compressed and is unzipped with GZipUtils
                                // before parsing.
                                content = GZipUtils.unzipString(content);
                                List<InquiryPartDrawShenzhenImageVO> listImage = new Gson().fromJson(content, new TypeToken<List<InquiryPartDrawShenzhenImageVO>>() {
                                }.getType());
                                for (int i = 0; i < listImage.size(); i++) {
                                    listImage.get(i).setPartItemName(name);
                                }
                                if (listImage != null && (listImage.size() != 0)) {

                                    aroundAdapter.addDatas(listImage);
                                    llImageLayout.setVisibility(View.VISIBLE);
                                } else {
                                    llImageLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // Empty content clears the image list by handing the adapter an
                                // empty one and hides the image panel; a status other than "1"
                                // only hides the panel and leaves the old images in the adapter.
                                aroundAdapter.addDatas(new ArrayList<InquiryPartDrawShenzhenImageVO>());
                                llImageLayout.setVisibility(View.GONE);
                            }

                        } else {
                            llImageLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(InquiryPartByDrawActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... args) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }


    /**
     * List adapter for structure images; each row shows the part name and an image that
     * ImageLoader loads from the URL PartImageUrlUtil builds from the image name and facNumber.
     */
    class ImageAdapter extends BaseAdapter {
        private List<InquiryPartDrawShenzhenImageVO> datas = new ArrayList<>();
        private ImageLoader imageLoader = ImageLoader.getInstance();

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public InquiryPartDrawShenzhenImageVO getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled through the holder stored in the view's tag, so inflation and
            // ButterKnife binding happen once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(InquiryPartByDrawActivity.this).inflate(R.layout.item_inquiry_part_by_draw_image, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final InquiryPartDrawShenzhenImageVO shenzhenImageVO = datas.get(position);

            holder.tvPartGroupname.setText(shenzhenImageVO.getPart_name());

            imageLoader.displayImage(PartImageUrlUtil.getImage(InquiryPartByDrawActivity.this, shenzhenImageVO.getImage_name(), facNumber),
                    holder.ivImage, XmallApplication.options,
                    null);


            return convertView;
        }

        /**
         * Keeps the caller's list itself; clear() below then empties that same list object in
         * place, which also empties it for the caller.
         */
        public void addDatas(List<InquiryPartDrawShenzhenImageVO> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        public void clear() {
            datas.clear();
            notifyDataSetChanged();
        }


        public List<InquiryPartDrawShenzhenImageVO> getDatas() {
            return datas;
        }

        class ViewHolder {
            @Bind(R.id.iv_image)
            ImageView ivImage;
            @Bind(R.id.tv_part_groupname)
            TextView tvPartGroupname;


            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }


        }
    }

    /**
     * Adapter for neighbor parts: a tap on a name flips its select flag and redraws, and selected
     * items show the corner mark and the selected state. It does not change selectedPartList.
     */
    class AroundAdapter extends BaseAdapter {
        private List<InquiryPartDrawShenzhenAroundVO> datas = new ArrayList<>();

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public InquiryPartDrawShenzhenAroundVO getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(InquiryPartByDrawActivity.this).inflate(R.layout.item_inquiry_part_by_draw_around, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final InquiryPartDrawShenzhenAroundVO inquiryPartDrawShenzhenAroundVO = datas.get(position);
            holder.tvPartName.setText(inquiryPartDrawShenzhenAroundVO.getNeighbor_name());
            // The listener is set on every bind because a recycled row may now hold a different
            // item.
            holder.tvPartName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inquiryPartDrawShenzhenAroundVO.setSelect(!inquiryPartDrawShenzhenAroundVO.isSelect());
                    notifyDataSetChanged();
                }
            });

            if (inquiryPartDrawShenzhenAroundVO.isSelect()) {
                holder.ivJiaobiao.setVisibility(View.VISIBLE);
                holder.tvPartName.setSelected(true);

            } else {
                holder.ivJiaobiao.setVisibility(View.GONE);
                holder.tvPartName.setSelected(false);

            }


            return convertView;
        }

        public void addDatas(List<InquiryPartDrawShenzhenAroundVO> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        public void clear() {
            datas.clear();
            notifyDataSetChanged();
        }


        public List<InquiryPartDrawShenzhenAroundVO> getDatas() {
            return datas;
        }

        class ViewHolder {
            @Bind(R.id.tv_part_name)
            TextView tvPartName;
            @Bind(R.id.iv_jiaobiao)
            ImageView ivJiaobiao;


            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }


        }
    }

    /**
     * 获取周边配件
     *
     * @param inquiryPartDrawShenzhenAllVO
     */
    private void getAroundPartData(final InquiryPartDrawShenzhenAllVO inquiryPartDrawShenzhenAllVO) {

        String url = ApiConstants.URL_HUATU_PEIJIAN_AROUND;


        // Requests level-1 neighbors of this part group within the last drawn grid cells held in
        // selectBoxsStr, so the result depends on the most recent stroke.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("FacNumber", TextUtils.isEmpty(facNumber) ? "" : facNumber);
        paramMap.put("PartGroupId", inquiryPartDrawShenzhenAllVO.getPartGroupId());
        paramMap.put("Level", "1");
        paramMap.put("Grids", selectBoxsStr);
        paramMap.put("SeriesNumber", seriesNumber);

        Logger.i(paramMap.toString());
        new RestRequestOpenapi.Builder<BaseShenzhenEpcVO>()
                .url(url)
                .method(3)
                .clazz(BaseShenzhenEpcVO.class)
                .paramJSON(paramMap)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseShenzhenEpcVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseShenzhenEpcVO response) {
                        if (TextUtils.equals(response.getStatus(), "1")) {
                            String content = response.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                content = GZipUtils.unzipString(content);
                                List<InquiryPartDrawShenzhenAllVO> list = new Gson().fromJson(content, new TypeToken<List<InquiryPartDrawShenzhenAllVO>>() {
                                }.getType());
                                // The unzipped list is stored on the row's own value object. The
                                // row's showAround flag was already flipped by the click, so the
                                // refresh draws the neighbors under the row. A null list keeps
                                // getAroundPartList null, so the next expand click requests again.
                                inquiryPartDrawShenzhenAllVO.setAroundPartList(list);
                                inquiryPartByDrawAdapter.notifyDataSetChanged();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(InquiryPartByDrawActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... args) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }


    /**
     * Handles the basket toggle, submit and clear buttons; the listener bound here for
     * ll_xunhuokuang_empty is replaced in initUI.
     */
    @OnClick({R.id.ll_xunhuokuang_part, R.id.ll_xunhuokuang_empty, R.id.tv_submit_part, R.id.tv_xunhuokuang_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_xunhuokuang_part:
                // The basket opens only when it holds parts; otherwise a toast is shown, and a
                // second tap on an open basket closes it.
                if (rlXunhuokuang.getVisibility() == View.GONE) {
                    if (selectedPartList.size() != 0) {
                        rlXunhuokuang.setVisibility(View.VISIBLE);
                    } else {
                        showToast("询货框暂无配件");
                    }
                } else {
                    rlXunhuokuang.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_submit_part:
                // finish() only schedules the close, so the post still runs. The event carries the
                // selectedPartList object itself.
                finish();
                BusProvider.getInstance().post(new InquiryPartByDrawEvent(selectedPartList));
                break;
            case R.id.tv_xunhuokuang_clear:
                // Flags are cleared before the list is emptied, so part rows sharing these objects
                // redraw as unselected.
                for (int i = 0; i < selectedPartList.size(); i++) {
                    selectedPartList.get(i).setSelect(false);
                }
                selectedPartList.clear();
                inquiryPartSelectAdapter.notifyDataSetChanged();
                rlXunhuokuang.setVisibility(View.GONE);
                initSelectPartData();
                inquiryPartByDrawAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Unselects every entry named name in btnlistshow's first list and refreshes the part list;
     * does nothing before showPartView has built btnlistshow.
     */
    private void setNotSelect(String name) {
        if (btnlistshow != null && btnlistshow.size() != 0 && btnlistshow.get(0) != null) {
            for (int i = 0; i < btnlistshow.get(0).size(); i++) {
                if (TextUtils.equals(btnlistshow.get(0).get(i).getPartGroupName(), name)
                        && btnlistshow.get(0).get(i).isSelect()) {
                    btnlistshow.get(0).get(i).setSelect(false);
                }
            }
            inquiryPartByDrawAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes the count into the confirm button label, for example 确定(2).
     */
    private void setTotalSelectNum(int num) {
        tvSubmitPart.setText("确定(" + num + ")");
    }


    /**
     * Renders selectedPartList directly. Each row shows the part group name, or the neighbor name
     * for neighbor parts, with a delete button.
     */
    class InquiryPartSelectAdapter extends RecyclerView.Adapter<InquiryPartSelectAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(InquiryPartByDrawActivity.this).inflate(R.layout.item_part_by_draw_select, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            InquiryPartDrawShenzhenAllVO inquiryPartDrawShenzhenAllVO = selectedPartList.get(position);
            if (!TextUtils.isEmpty(inquiryPartDrawShenzhenAllVO.getPartGroupName())) {
                holder.selectedText.setText(inquiryPartDrawShenzhenAllVO.getPartGroupName());
            } else {
                holder.selectedText.setText(inquiryPartDrawShenzhenAllVO.getNeighbor_name());
            }
            // The listener captures the bind position; remove() calls notifyDataSetChanged, so
            // every row is rebound and the captured positions stay current.
            holder.deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return selectedPartList.size();
        }

        /**
         * Unselects the part so its row in the part list loses the highlight, removes it, and
         * refreshes both lists and the basket count.
         */
        public void remove(int position) {
            selectedPartList.get(position).setSelect(false);
            selectedPartList.remove(position);
            notifyDataSetChanged();
            //更新底层列表
            inquiryPartByDrawAdapter.notifyDataSetChanged();
            initSelectPartData();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView selectedText;
            ImageView deleteImg;

            public MyViewHolder(View view) {
                super(view);
                selectedText = (TextView) view.findViewById(R.id.selectedText);
                deleteImg = (ImageView) view.findViewById(R.id.deleteImg);
            }
        }

    }


    /**
     * Part rows with their neighbor parts nested below. Each item carries two flags: select, which
     * the click handlers keep in step with membership in selectedPartList, and touch, which marks
     * the item last tapped. Each combination of the two flags picks its own row background, and
     * the corner mark shows only for selected items.
     */
    class InquiryPartByDrawAdapter extends RecyclerView.Adapter<InquiryPartByDrawAdapter.MyViewHolder> {
        private List<InquiryPartDrawShenzhenAllVO> datas = new ArrayList<>();


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(InquiryPartByDrawActivity.this).inflate(R.layout.item_inquiry_part_by_draw_all, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final InquiryPartDrawShenzhenAllVO inquiryPartDrawShenzhenAllVO = datas.get(position);
            // Neighbor views are added anew on every bind, so the old ones are removed first;
            // otherwise a recycled holder would keep stacking views.
            holder.ll_around_part.removeAllViews();
            holder.tvPartName.setText(inquiryPartDrawShenzhenAllVO.getPartGroupName());


            holder.ll_part_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click flips select and moves the touch. An item that is already touched
                    // just loses it; otherwise every touch in the rows and their neighbor lists is
                    // cleared first and then set on this item, so after the click only this item
                    // is touched.
                    inquiryPartDrawShenzhenAllVO.setSelect(!inquiryPartDrawShenzhenAllVO.isSelect());
                    if (inquiryPartDrawShenzhenAllVO.isTouch()) {
                        inquiryPartDrawShenzhenAllVO.setTouch(false);
                    } else {
                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).isTouch()) {
                                datas.get(i).setTouch(false);
                            }
                            if (datas.get(i).getAroundPartList() != null) {
                                for (int j = 0; j < datas.get(i).getAroundPartList().size(); j++) {
                                    if (datas.get(i).getAroundPartList().get(j).isTouch()) {
                                        datas.get(i).getAroundPartList().get(j).setTouch(false);
                                    }
                                }
                            }

                        }
                        inquiryPartDrawShenzhenAllVO.setTouch(true);
                    }

                    notifyDataSetChanged();
                    // selectedPartList follows the new select flag; remove() matches by equals on
                    // the value object.
                    if (inquiryPartDrawShenzhenAllVO.isSelect()) {
                        selectedPartList.add(inquiryPartDrawShenzhenAllVO);
                        initSelectPartData();
                    } else {
                        selectedPartList.remove(inquiryPartDrawShenzhenAllVO);
                        initSelectPartData();
                    }

                    // A part with a group id loads its structure images; otherwise the image panel
                    // is hidden.
                    if (!TextUtils.isEmpty(inquiryPartDrawShenzhenAllVO.getPartGroupId())) {
                        getJiegouImageData(inquiryPartDrawShenzhenAllVO.getPartGroupId(), inquiryPartDrawShenzhenAllVO.getPartGroupName());
                    } else {
                        llImageLayout.setVisibility(View.GONE);
                    }
                    inquiryPartSelectAdapter.notifyDataSetChanged();

                }
            });

            // The row look depends on both flags, while the text colour below depends on touch
            // alone.
            if (inquiryPartDrawShenzhenAllVO.isTouch() && inquiryPartDrawShenzhenAllVO.isSelect()) { //点亮
                holder.ll_part_layout.setBackground(getResources().getDrawable(R.drawable.shape_circle_red_redbg));
                holder.iv_jiaobiao.setVisibility(View.VISIBLE);
            } else if (!inquiryPartDrawShenzhenAllVO.isTouch() && inquiryPartDrawShenzhenAllVO.isSelect()) {//选中
                holder.ll_part_layout.setBackground(getResources().getDrawable(R.drawable.shape_circle_red_whitebg));
                holder.iv_jiaobiao.setVisibility(View.VISIBLE);
            } else if (inquiryPartDrawShenzhenAllVO.isTouch() && !inquiryPartDrawShenzhenAllVO.isSelect()) {//触摸
                holder.ll_part_layout.setBackgroundColor(getResources().getColor(R.color.corfde9));
                holder.iv_jiaobiao.setVisibility(View.GONE);

            } else if (!inquiryPartDrawShenzhenAllVO.isTouch() && !inquiryPartDrawShenzhenAllVO.isSelect()) {
                holder.ll_part_layout.setBackgroundColor(getResources().getColor(R.color.cor7));
                holder.iv_jiaobiao.setVisibility(View.GONE);
            }

            if (inquiryPartDrawShenzhenAllVO.isTouch()) {
                holder.tvPartName.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                holder.tvPartName.setTextColor(getResources().getColor(R.color.cor616a));
            }


            // The expand button works only for parts with a group id, because the neighbor request
            // sends that id; other parts get no listener.
            if (!TextUtils.isEmpty(inquiryPartDrawShenzhenAllVO.getPartGroupId())) {
                holder.iv_part_around.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inquiryPartDrawShenzhenAllVO.setShowAround(!inquiryPartDrawShenzhenAllVO.isShowAround());
                        // Neighbors are fetched once per part; later clicks only toggle whether
                        // they are shown.
                        if (inquiryPartDrawShenzhenAllVO.getAroundPartList() == null) {
                            getAroundPartData(inquiryPartDrawShenzhenAllVO);
                        } else {
                            notifyDataSetChanged();
                        }

                    }
                });
            } else {
                holder.iv_part_around.setOnClickListener(null);

            }

            if (inquiryPartDrawShenzhenAllVO.isShowAround()) {
                holder.iv_part_around.setImageResource(R.drawable.icon_mingcheng_zhankai);
                holder.ll_around_part.setVisibility(View.VISIBLE);

                if (inquiryPartDrawShenzhenAllVO.getAroundPartList() != null && (inquiryPartDrawShenzhenAllVO.getAroundPartList().size() != 0)) {
                    for (int i = 0; i < inquiryPartDrawShenzhenAllVO.getAroundPartList().size(); i++) {
                        final InquiryPartDrawShenzhenAllVO inquiryPartDrawShenzhenAllVOAround = inquiryPartDrawShenzhenAllVO.getAroundPartList().get(i);
                        // Inflated with a null parent, so the item layout's own layout parameters
                        // are not applied when the view is added below.
                        View itemView = LayoutInflater.from(InquiryPartByDrawActivity.this).inflate(R.layout.item_inquiry_part_by_draw_around_all, null);
                        TextView tv_part_name = (TextView) itemView.findViewById(R.id.tv_part_name);
                        ImageView iv_jiaobiao = (ImageView) itemView.findViewById(R.id.iv_jiaobiao);
                        LinearLayout ll_part_layout = (LinearLayout) itemView.findViewById(R.id.ll_part_layout);

                        tv_part_name.setText(inquiryPartDrawShenzhenAllVOAround.getNeighbor_name());

                        // Follows the same select and touch rules as the row click, but requests
                        // structure images by the neighbor id and name.
                        ll_part_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                inquiryPartDrawShenzhenAllVOAround.setSelect(!inquiryPartDrawShenzhenAllVOAround.isSelect());
                                if (inquiryPartDrawShenzhenAllVOAround.isTouch()) {
                                    inquiryPartDrawShenzhenAllVOAround.setTouch(false);
                                } else {
                                    for (int i = 0; i < datas.size(); i++) {
                                        if (datas.get(i).isTouch()) {
                                            datas.get(i).setTouch(false);
                                        }
                                        if (datas.get(i).getAroundPartList() != null) {
                                            for (int j = 0; j < datas.get(i).getAroundPartList().size(); j++) {
                                                if (datas.get(i).getAroundPartList().get(j).isTouch()) {
                                                    datas.get(i).getAroundPartList().get(j).setTouch(false);
                                                }
                                            }
                                        }

                                    }
                                    inquiryPartDrawShenzhenAllVOAround.setTouch(true);
                                }


                                notifyDataSetChanged();
                                if (inquiryPartDrawShenzhenAllVOAround.isSelect()) {
                                    selectedPartList.add(inquiryPartDrawShenzhenAllVOAround);
                                    initSelectPartData();
                                } else {
                                    selectedPartList.remove(inquiryPartDrawShenzhenAllVOAround);
                                    initSelectPartData();
                                }

                                getJiegouImageData(inquiryPartDrawShenzhenAllVOAround.getNeighbor_id(), inquiryPartDrawShenzhenAllVOAround.getNeighbor_name());

                                inquiryPartSelectAdapter.notifyDataSetChanged();

                            }
                        });

                        if (inquiryPartDrawShenzhenAllVOAround.isTouch() && inquiryPartDrawShenzhenAllVOAround.isSelect()) {
                            //点亮
                            ll_part_layout.setBackground(getResources().getDrawable(R.drawable.shape_circle_red_redbg));
                            iv_jiaobiao.setVisibility(View.VISIBLE);

                        } else if (!inquiryPartDrawShenzhenAllVOAround.isTouch() && inquiryPartDrawShenzhenAllVOAround.isSelect()) {
                            //选中
                            ll_part_layout.setBackground(getResources().getDrawable(R.drawable.shape_circle_red_whitebg));
                            iv_jiaobiao.setVisibility(View.VISIBLE);
                        } else if (inquiryPartDrawShenzhenAllVOAround.isTouch() && !inquiryPartDrawShenzhenAllVOAround.isSelect()) {
                            //触摸
                            ll_part_layout.setBackgroundColor(getResources().getColor(R.color.corfde9));
                            iv_jiaobiao.setVisibility(View.GONE);

                        } else if (!inquiryPartDrawShenzhenAllVOAround.isTouch() && !inquiryPartDrawShenzhenAllVOAround.isSelect()) {
                            ll_part_layout.setBackgroundColor(getResources().getColor(R.color.cor7));
                            iv_jiaobiao.setVisibility(View.GONE);


                        }


                        if (inquiryPartDrawShenzhenAllVOAround.isTouch()) {
                            tv_part_name.setTextColor(getResources().getColor(R.color.colorPrimary));

                        } else {
                            tv_part_name.setTextColor(getResources().getColor(R.color.cor616a));


                        }

                        holder.ll_around_part.addView(itemView);
                    }
                }


            } else {
                holder.iv_part_around.setImageResource(R.drawable.icon_mingcheng_shouqi);
                holder.ll_around_part.setVisibility(View.GONE);
            }


        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * Keeps the passed list itself, so later changes to that list, such as analysisSpeech
         * removing entries from mapPartAll groups, appear at the next refresh; null becomes an
         * empty list.
         */
        public void addDatas(List<InquiryPartDrawShenzhenAllVO> datas) {
            if (datas != null) {
                this.datas = datas;
            } else {
                this.datas = new ArrayList<>();
            }
            notifyDataSetChanged();
        }

        public List<InquiryPartDrawShenzhenAllVO> getDatas() {
            return datas;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvPartName;
            ImageView iv_jiaobiao;
            LinearLayout ll_part_layout;
            ImageView iv_part_around;
            LinearLayout ll_around_part;

            public MyViewHolder(View view) {
                super(view);
                tvPartName = (TextView) view.findViewById(R.id.tv_part_name);
                iv_jiaobiao = (ImageView) view.findViewById(R.id.iv_jiaobiao);
                ll_part_layout = (LinearLayout) view.findViewById(R.id.ll_part_layout);
                iv_part_around = (ImageView) view.findViewById(R.id.iv_part_around);
                ll_around_part = (LinearLayout) view.findViewById(R.id.ll_around_part);
            }
        }

    }

}
