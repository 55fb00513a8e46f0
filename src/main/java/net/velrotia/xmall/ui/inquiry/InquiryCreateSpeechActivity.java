/*
 * Lets the user dictate spare-part requests by holding a button: each press opens a new speech
 * entry, recognizer results fill it, and when the turn ends its text is sent to an analysis
 * endpoint that returns part names. Those names are merged into one shared part grid, where
 * inquirySpeechPartModels and partMaps keep each name once, and each entry keeps its own parts
 * list. Entries can be selected, edited through InquiryCreateSpeechEditActivity, or deleted; parts
 * that no other entry still holds are dropped along with them. On submit, the entries are
 * serialized to JSON and either forwarded with all vehicle extras to InquiryProductCreateActivity
 * or returned as this screen's result. startSpeech must run before results arrive, because
 * onSpeechResult writes into the last list entry while inquirySpeechStringModel marks that entry
 * as open.
 */
package net.velrotia.xmall.ui.inquiry;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.speech.util.JsonParser;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.constant.ApiConstants;
import net.velrotia.http.ProgressListener;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequestBuilderProgress;
import net.velrotia.http.RestRequestShenzhen;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquirySpeechPartAdapter;
import net.velrotia.xmall.adapter.InquirySpeechStringAdapter;
import net.velrotia.xmall.model.InquirySpeechPartModel;
import net.velrotia.xmall.model.InquirySpeechStringModel;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryCreateEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.view.WaveView;
import net.velrotia.xmall.vo.InquiryCreateSpeechPartVO;
import net.velrotia.xmall.vo.InquirymatchSupplierListVO;
import net.velrotia.xmall.vo.UploadImageVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起询价，语音识别
 */
public class InquiryCreateSpeechActivity extends BaseActivity {

    /**
     * Passed as the request flag of the REST calls made here.
     */
    private static final String TAG = InquiryCreateSpeechActivity.class.getSimpleName();

    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.gv_speech_part)
    GridView gvSpeechPart;
    @Bind(R.id.ll_speech_part)
    LinearLayout llSpeechPart;
    @Bind(R.id.btn_submit)
    Button btnSubmit;

    @Bind(R.id.tv_speech_string)
    TextView tvSpeechString;
    // 语音听写对象
    private SpeechRecognizer mIat;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    /**
     * Read by setParam for the translate, language, endpoint-silence and punctuation settings.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Re-read from preferences on every setParam call, so a changed setting applies from the next
     * recording.
     */
    private boolean mTranslateEnable = false;

    // 引擎类型
    private String mEngineType = SpeechConstant.TYPE_CLOUD;

    /**
     * Not read here; only forwarded unchanged to the next screen on submit.
     */
    private InquirymatchSupplierListVO matchSupplierList;
    @Bind(R.id.tv_part_select_total)
    TextView tvPartSelectTotal;

    /**
     * Vehicle ids from the launching intent; forwarded on submit, make and model each under two
     * keys.
     */
    private String vehicleMakeId;
    private String vehicleModelId;
    private String vehicleSubmodelId;

    private String productCategoryIds;

    /**
     * One entry per recording, in list order; serialized whole to JSON on submit.
     */
    private List<InquirySpeechStringModel> inquirySpeechStringModels = new ArrayList<>();
    /**
     * Backing list of the part grid, the union of all entries' parts with each name once.
     */
    private List<InquirySpeechPartModel> inquirySpeechPartModels = new ArrayList<>();
    private InquirySpeechStringAdapter inquirySpeechStringAdapter;
    private InquirySpeechPartAdapter inquirySpeechPartAdapter;
    @Bind(R.id.lv_speech_string)
    ListView lvSpeechString;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    /**
     * The entry being recorded: set by startSpeech, which appends it to the list, and set back to
     * null by addModel; results are written only while it is non-null.
     */
    private InquirySpeechStringModel inquirySpeechStringModel;

    /**
     * Indeterminate "please wait" dialog, shown while an analysis request runs.
     */
    private ProgressDialog dialog;
    @Bind(R.id.rl_animation)
    RelativeLayout rlAnimation;
    @Bind(R.id.iv_animation_img)
    ImageView ivAnimationImg;
    @Bind(R.id.tv_animation_text)
    TextView tvAnimationText;
    @Bind(R.id.ll_speech_btn)
    LinearLayout llSpeechBtn;
    @Bind(R.id.wareView)
    WaveView wareView;
    @Bind(R.id.tv_speech_btn)
    TextView tvSpeechBtn;
    @Bind(R.id.tv_daojishi)
    TextView tvDaojishi;
    @Bind(R.id.ll_btn_all_speech)
    LinearLayout llBtnAllSpeech;
    @Bind(R.id.tv_next)
    TextView tvNext;

    /**
     * Falls back to -1 when the launching intent has no "itemMax" extra.
     */
    private String inquiryType;
    private String inquiryTypeName;
    private int itemMax;
    private String inquiryName;

    private String vehicleName;
    private String vin;
    private String vinSource;
    private String namePlateImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_create_speech);
        initBackBtn();
        BusProvider.getInstance().register(this);
        ButterKnife.bind(this);
        initUI();
    }

    /**
     * Vehicle details read from the intent only so they can be passed on at submit.
     */
    private String makeName;
    private String modelName;

    private String plateNumber;
    private String models;
    private String modelYear;
    private String brandNumber;
    private String seriesNumber;
    private String facNumber;
    private String facType;
    private String vinImagePath;
    private boolean isFromDetail;
    private String from;
    /**
     * Horizontal upload dialog whose max of 100 matches the percentage computed by
     * progressListener.
     */
    private ProgressDialog pd;

    /**
     * Matches the bus registration in onCreate so the bus holds no reference to a destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Copies the intent extras into fields, builds both dialogs, wires the hold-to-talk button and
     * both item-click listeners, creates the recognizer and sets the initial empty state.
     */
    private void initUI() {
        matchSupplierList = (InquirymatchSupplierListVO) getIntent().getSerializableExtra("matchSupplierList");
        vehicleMakeId = getIntent().getStringExtra("vehicleMakeId");
        vehicleModelId = getIntent().getStringExtra("vehicleModelId");
        vehicleSubmodelId = getIntent().getStringExtra("vehicleSubmodelId");

        vinImagePath = getIntent().getStringExtra("vinImagePath");

        vin = getIntent().getStringExtra("vin");

        inquiryType = getIntent().getStringExtra("inquiryType");
        inquiryTypeName = getIntent().getStringExtra("inquiryTypeName");
        itemMax = getIntent().getIntExtra("itemMax", -1);
        inquiryName = getIntent().getStringExtra("inquiryName");
        productCategoryIds = getIntent().getStringExtra("productCategoryIds");

        makeName = getIntent().getStringExtra("makeName");
        modelName = getIntent().getStringExtra("modelName");
        plateNumber = getIntent().getStringExtra("plateNumber");
        models = getIntent().getStringExtra("models");
        modelYear = getIntent().getStringExtra("modelYear");
        brandNumber = getIntent().getStringExtra("brandNumber");
        seriesNumber = getIntent().getStringExtra("seriesNumber");
        facNumber = getIntent().getStringExtra("facNumber");
        facType = getIntent().getStringExtra("facType");
        vinSource = getIntent().getStringExtra("vinSource");
        namePlateImage = getIntent().getStringExtra("namePlateImage");
        isFromDetail = getIntent().getBooleanExtra("isFromDetail", false);
        vehicleName = getIntent().getStringExtra("vehicleName");
        from = getIntent().getStringExtra("from");

        // Not cancelable, so the user cannot dismiss it while a file upload reports progress.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.setMessage("上传中");
        pd.setMax(100);

        dialog = new ProgressDialog(InquiryCreateSpeechActivity.this);
        dialog.setMessage("请稍后..");

        /**
         * OnTouch，点击录制，点后抬起，停止
         */
        llSpeechBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press and release drive recording: ACTION_DOWN starts it, ACTION_UP or
                // ACTION_CANCEL ends it.
                Logger.i(event.getAction() + "-------------------");
                switch (event.getAction()) {
                    // Without RECORD_AUDIO permission this press only requests it and records
                    // nothing, so the user has to press again once it is granted.
                    case MotionEvent.ACTION_DOWN:
                        /*************动态获取权限**************/
                        if (ContextCompat.checkSelfPermission(InquiryCreateSpeechActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            //请求录音权限
                            ActivityCompat.requestPermissions(InquiryCreateSpeechActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                        } else {
                            startSpeech();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    // Stops the UI countdown and the recognizer; results still arrive later
                    // through mRecognizerListener.
                    case MotionEvent.ACTION_UP:
                        stopSpeech();
                        mIat.stopListening();
                        break;
                    // Handled like ACTION_UP so a gesture taken over by a parent view still ends
                    // recording.
                    case MotionEvent.ACTION_CANCEL:
                        stopSpeech();
                        mIat.stopListening();
                        break;
                }
                // Consuming every event keeps the MOVE and UP events of the gesture coming to this
                // listener.
                return true;
            }
        });


        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(InquiryCreateSpeechActivity.this, mInitListener);
        // Preferences file that setParam reads recognizer options from; missing keys fall back to
        // the defaults given there.
        mSharedPreferences = getSharedPreferences("com.iflytek.setting", MODE_PRIVATE);


        // The adapter gets speechStringOnClickListener so the edit and delete icons in each row
        // call back here with the row position.
        inquirySpeechStringAdapter = new InquirySpeechStringAdapter(InquiryCreateSpeechActivity.this, inquirySpeechStringModels, speechStringOnClickListener);
        lvSpeechString.setAdapter(inquirySpeechStringAdapter);
        // Keeps at most one entry selected. Other selected entries are cleared along with their
        // parts' check flags, then the tapped entry flips and its parts take its new state.
        // Example: A selected, tap B gives A off with its parts unchecked, B on with its parts
        // checked; tapping B again unchecks B's parts. A part shared by A and B ends checked,
        // since B's loop runs after A's.
        lvSpeechString.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < inquirySpeechStringModels.size(); i++) {
                    if (i != position && inquirySpeechStringModels.get(i).isSelect()) {
                        inquirySpeechStringModels.get(i).setSelect(false);
                        if (inquirySpeechStringModels.get(i).getParts() != null && inquirySpeechStringModels.get(i).getParts().size() != 0) {
                            for (int j = 0; j < inquirySpeechStringModels.get(i).getParts().size(); j++) {
                                inquirySpeechStringModels.get(i).getParts().get(j).setPCheck(false);
                            }
                        }
                    }
                }
                inquirySpeechStringAdapter.getItem(position).setSelect(!inquirySpeechStringAdapter.getItem(position).isSelect());
                if (inquirySpeechStringAdapter.getItem(position).getParts() != null && inquirySpeechStringAdapter.getItem(position).getParts().size() != 0) {
                    for (int j = 0; j < inquirySpeechStringAdapter.getItem(position).getParts().size(); j++) {
                        inquirySpeechStringAdapter.getItem(position).getParts().get(j).setPCheck(inquirySpeechStringAdapter.getItem(position).isSelect());
                    }
                }
                inquirySpeechStringAdapter.notifyDataSetChanged();
                inquirySpeechPartAdapter.notifyDataSetChanged();
            }
        });

        // Created after the list listener is set, which is fine because that listener reads it
        // only on a click.
        inquirySpeechPartAdapter = new InquirySpeechPartAdapter(InquiryCreateSpeechActivity.this, inquirySpeechPartModels);
        gvSpeechPart.setAdapter(inquirySpeechPartAdapter);
        // Tapping a part cell flips its select flag and refreshes both selected-count labels.
        gvSpeechPart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                inquirySpeechPartAdapter.getItem(position).setSelect(!inquirySpeechPartAdapter.getItem(position).isSelect());
                inquirySpeechPartAdapter.notifyDataSetChanged();
                showPartNum();
            }
        });


        showUI();
    }

    /**
     * With no entries, the hint text replaces the list and the part area turns INVISIBLE, not
     * GONE, so it keeps its place in the layout.
     */
    private void showUI() {
        if (inquirySpeechStringModels.size() != 0) {
            tvSpeechString.setVisibility(View.GONE);
            lvSpeechString.setVisibility(View.VISIBLE);
            llSpeechPart.setVisibility(View.VISIBLE);
        } else {
            tvSpeechString.setVisibility(View.VISIBLE);
            lvSpeechString.setVisibility(View.GONE);
            llSpeechPart.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keeps the countdown loop running; cleared by stopSpeech or a failed start, which makes the
     * next tick reset the labels and stop.
     */
    boolean isContinueDown = false;
    /**
     * Seconds remaining in the current recording, counted down by the handler.
     */
    private int time;

    /**
     * Sends the first tick immediately; each later tick is scheduled by the handler itself.
     */
    private void countDown(int time) {
        isContinueDown = true;
        this.time = time;
        Message message = handler.obtainMessage(1);
        handler.sendMessage(message);
    }

    /**
     * Each tick lowers time and posts the next one 1 s later while time > 0 and isContinueDown
     * holds; otherwise it resets the labels. For countDown(60), ticks show 1…60 seconds elapsed,
     * and the 61st tick, finding time 0, resets to 0 and stops posting.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                boolean isDown = true;
                if (time > 0) {
                    isDown = true;
                    time--;
                    updataTime(time);
                } else {
                    isDown = false;
                    initBtn();
                }
                if (!isContinueDown) {
                    initBtn();
                } else {
                    if (isDown) {
                        Message m2 = handler.obtainMessage(1);
                        handler.sendMessageDelayed(m2, 1000);
                    } else {
                        initBtn();
                    }
                }
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 显示时间
     */
    private void updataTime(int time) {
        // Shows elapsed seconds as 60 minus remaining, which matches the 60 passed by startSpeech;
        // for example, time 45 shows 15 s.
        tvSpeechBtn.setText("语音识别（" + (60 - time) + "秒）");
        tvAnimationText.setText("语音输入中(" + (60 - time) + "秒)...");
    }

    /**
     * 初始化显示
     */
    private void initBtn() {
        // Resets both labels to zero elapsed seconds.
        tvSpeechBtn.setText("语音识别（0秒）");
        tvAnimationText.setText("语音输入中(0秒)...");
    }


    /**
     * 显示配件数量
     */
    private void showPartNum() {
        // Counts the selected parts in the grid; both the list header and the submit button show
        // that number.
        int partNum = 0;
        for (int i = 0; i < inquirySpeechPartModels.size(); i++) {
            if (inquirySpeechPartModels.get(i).isSelect()) {
                partNum++;
            }
        }
        tvPartSelectTotal.setText("语音识别配件清单(" + "已选" + partNum + ")");
        btnSubmit.setText("确定" + "（" + partNum + "个" + "）");
    }

    /**
     * Result from the edit screen (request 500). The entry at the returned position gets the new
     * text, loses its old parts (those shared with other entries stay in the grid) and is analyzed
     * again. Parts are removed before analysis because analysis appends to the same list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 500 && data != null && resultCode == RESULT_OK) {
            String speechStr = data.getStringExtra("speechStr");
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                inquirySpeechStringModels.get(position).setSpeechStr(speechStr);
                deleteSpeechParts(inquirySpeechStringModels.get(position));
                analysisSpeech(inquirySpeechStringModels.get(position));
                inquirySpeechStringAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Row icon handler: edit opens the editor with the entry's text and position for
     * onActivityResult; delete removes the entry.
     */
    private InquirySpeechStringAdapter.SpeechStringOnClickListener speechStringOnClickListener = new InquirySpeechStringAdapter.SpeechStringOnClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            switch (v.getId()) {
                case R.id.iv_edit:
                    Intent intent = new Intent(InquiryCreateSpeechActivity.this, InquiryCreateSpeechEditActivity.class);
                    intent.putExtra("speechStr", inquirySpeechStringModels.get(position).getSpeechStr());
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 500);
                    break;
                case R.id.iv_delete:
                    // The view state and counts are refreshed after removal, so deleting the last
                    // entry brings back the hint text.
                    deleteSpeech(position);
                    showUI();
                    showPartNum();
                    break;
            }
        }
    };

    /**
     * 删除对话框，连同这个项中的配件一起删除
     *
     * @param position
     */
    private void deleteSpeech(int position) {
        // The entry's parts are detached before the entry leaves the list; deleteSpeechParts tells
        // other entries apart by reference, so the entry's own list is never counted as another
        // holder.
        deleteSpeechParts(inquirySpeechStringModels.get(position));
        inquirySpeechStringModels.remove(position);
        inquirySpeechStringAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a part name to its single model, so a name recognized in several entries shares one
     * grid cell and one select flag.
     */
    private Map<String, InquirySpeechPartModel> partMaps = new HashMap<>();

    /**
     * 删除配件，在删除话框后，删除对应的配句
     *
     * @param inquirySpeechStringModel
     */
    private void deleteSpeechParts(InquirySpeechStringModel inquirySpeechStringModel) {
        // Walks backwards because parts are removed by index from the list being walked. A part
        // leaves the grid and partMaps only when no other entry's list contains it; it always
        // leaves this entry. Example: "brake pad" in A and B; deleting A keeps the cell, and
        // deleting B then removes it.
        if (inquirySpeechStringModel.getParts() != null && inquirySpeechStringModel.getParts().size() != 0) {
            for (int i = inquirySpeechStringModel.getParts().size() - 1; i >= 0; i--) {//删除配件
                Logger.i(inquirySpeechStringModel.getParts().get(i).getPartName());
                boolean isExist = false;
                for (int j = 0; j < inquirySpeechStringModels.size(); j++) {//遍历对话框
                    if (inquirySpeechStringModels.get(j) != inquirySpeechStringModel && inquirySpeechStringModels.get(j).getParts() != null && inquirySpeechStringModels.get(j).getParts().size() != 0
                            && inquirySpeechStringModels.get(j).getParts().contains(inquirySpeechStringModel.getParts().get(i))) {//对话框是否包含这个配件
                        Logger.i(inquirySpeechStringModel.getParts().get(i).getPartName() + "-----" + "是重复的");
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    partMaps.remove(inquirySpeechStringModel.getParts().get(i).getPartName());
                    inquirySpeechPartModels.remove(inquirySpeechStringModel.getParts().get(i));
                }
                inquirySpeechStringModel.getParts().remove(i);
            }
        }
        // Runs even when the entry had no parts; that is harmless, as it only redraws the grid.
        inquirySpeechPartAdapter.notifyDataSetChanged();
    }


    /**
     * Closes this screen once an inquiry has been created, which also removes it from the back
     * stack after a forward submit.
     */
    @Subscribe
    public void onInquiryCreate(InquiryCreateEvent inquiryCreateEvent) {
        finish();
    }


    /**
     * Opens a new empty entry at the end of the list before listening, so each result has a row to
     * write into. A non-success return code shows a toast, restores the light button and stops the
     * countdown.
     */
    public void startSpeech() {
        startAniImg();
        llSpeechBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_vin_speech_dark_btn));
        inquirySpeechStringModel = new InquirySpeechStringModel();
        inquirySpeechStringModels.add(inquirySpeechStringModel);
        showUI();
        //设置参数
        setParam();
        countDown(60);
        // Cleared so segments from the previous recording are not joined into the new entry.
        mIatResults.clear();
        int ret = mIat.startListening(mRecognizerListener);
        if (ret != ErrorCode.SUCCESS) {
            showToast("录音失败" + ret);
            llSpeechBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_vin_speech_btn));
            isContinueDown = false;
        }
    }

    /**
     * Resets only the animation, button and countdown; the recognizer is stopped by the touch
     * handler or ends on its own.
     */
    public void stopSpeech() {
        stopAniImg();
        llSpeechBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_vin_speech_btn));
        isContinueDown = false;
    }


    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Logger.i("SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                showToast("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * 语音识别监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        // Only logs; the recording UI is already shown by startSpeech.
        @Override
        public void onBeginOfSpeech() {
            Logger.i("----------------------onBeginOfSpeech");
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
        }

        // Code 14002 shows the SDK's description and does not call addModel, so the open entry
        // stays open; every other code closes the entry through addModel. Each error path stops
        // the recording UI.
        @Override
        public void onError(SpeechError error) {
            if (error.getErrorCode() == 14002) {
                showToast(error.getPlainDescription(true) + "\n请确认是否已开通翻译功能");
            } else if (error.getErrorCode() == 10118) {
                showToast("您没有说话");
                addModel();
            } else {
                addModel();
            }
            Logger.i("---------------------------onError");
            stopSpeech();
        }

        // addModel may be reached here, from onError or from a last result; its null check lets
        // only the first call close the entry.
        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            Logger.i("--------------------------onEndOfSpeech");
            addModel();
            stopSpeech();
        }

        // Every partial result updates the entry text; the last one also closes the entry, which
        // starts part analysis.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Logger.i(results.getResultString());
            onSpeechResult(results);
            Logger.i("-------------------onResult----isLast" + isLast);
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

    /**
     * 开始播放
     */
    public void startAniImg() {
        // The drawable must be set as background before it is cast and started.
        rlAnimation.setVisibility(View.VISIBLE);
        ivAnimationImg.setBackgroundResource(R.drawable.btn_audio_speech_animation);
        AnimationDrawable animationDrawable = ((AnimationDrawable) ivAnimationImg.getBackground());
        animationDrawable.start();
    }

    /**
     * 停止播放
     */
    public void stopAniImg() {
        // The cast fails if the background is not an AnimationDrawable, for example before any
        // animation ran; the catch then also skips resetting the icon and hiding the overlay.
        try {
            AnimationDrawable animationDrawable = ((AnimationDrawable) ivAnimationImg.getBackground());
            animationDrawable.stop();
            ivAnimationImg.setBackgroundResource(R.drawable.icon_yuyin_a);
            rlAnimation.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code passed to requestPermissions for the microphone permission.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    /**
     * Each result's text is stored under its "sn" field, then all stored texts are joined in
     * insertion order. So sn 1 "front brake" plus sn 2 " pads" gives "front brake pads", and a
     * repeated sn replaces its earlier text instead of appending. If the JSON cannot be parsed, sn
     * stays null, which HashMap accepts as a key.
     */
    private void onSpeechResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // Results arriving after addModel has closed the entry are stored in mIatResults but
        // written to no entry.
        if (inquirySpeechStringModel != null) {
            inquirySpeechStringModels.get(inquirySpeechStringModels.size() - 1).setSpeechStr(resultBuffer.toString());
            inquirySpeechStringAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加条目
     */
    private void addModel() {
        // Closes the open entry: an empty one is removed as if never recorded, otherwise the list
        // scrolls to it and its text is sent for analysis.
        if (inquirySpeechStringModel != null) {
            inquirySpeechStringModel = null;//当前对话框为null
            if (TextUtils.isEmpty(inquirySpeechStringModels.get(inquirySpeechStringModels.size() - 1).getSpeechStr())) {//为空则移除
                inquirySpeechStringModels.remove(inquirySpeechStringModels.size() - 1);
                inquirySpeechStringAdapter.notifyDataSetChanged();
            } else {//不为空则解析
                lvSpeechString.setSelection(inquirySpeechStringModels.size() - 1);
                analysisSpeech(inquirySpeechStringModels.get(inquirySpeechStringModels.size() - 1));
            }
            showUI();
        }
    }

    /**
     * 解析语音
     * 调用接口
     */
    private void analysisSpeech(final InquirySpeechStringModel inquirySpeechStringModel) {
        // Empty text is skipped. Spaces and newlines are stripped from the text, which is appended
        // to the URL as the content query parameter. A success with no names gives the entry an
        // empty parts list; failures only dismiss the dialog; any exception thrown while building
        // the request is printed and ignored.
        try {
            if (TextUtils.isEmpty(inquirySpeechStringModel.getSpeechStr())) {
                return;
            }
            // The entry starts unselected, so its newly added parts carry no check state from an
            // earlier selection.
            if (inquirySpeechStringModel.isSelect()) {
                inquirySpeechStringModel.setSelect(false);
            }
            String url = ApiConstants.URL_SPEECH_analysis + "?content=" + inquirySpeechStringModel.getSpeechStr().replaceAll("\n", "").replaceAll(" ", "");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", "1");
            RestRequestShenzhen<InquiryCreateSpeechPartVO> request = new RestRequestShenzhen.Builder<InquiryCreateSpeechPartVO>().url(url)
                    .params(params).method(2).clazz(InquiryCreateSpeechPartVO.class).flag(TAG)
                    .setContext(this).build();

            request.request(new RestCallback<InquiryCreateSpeechPartVO>() {
                @Override
                public void onStart() {
                    dialog.show();
                }

                @Override
                public void onSuccess(InquiryCreateSpeechPartVO vo) {
                    if (vo.getContent() == null || vo.getContent().size() == 0) {
                        inquirySpeechStringModel.setParts(new ArrayList<InquirySpeechPartModel>());
                    } else {
                        updatePartData(inquirySpeechStringModel, vo.getContent());
                    }
                }

                @Override
                public void onFailure(Exception e) {
                }

                @Override
                public void onFinish(Object... params) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each returned name reuses its model from partMaps, marked selected again, or gets a new
     * selected model added to the grid and the map; either way the model joins this entry's parts.
     * Example: grid has "oil" unselected, response ["oil","filter"] gives oil reselected, filter
     * new, two cells. A name returned twice puts the same model twice in the entry's list.
     */
    private void updatePartData(InquirySpeechStringModel inquirySpeechStringModel, List<String> content) {
        InquirySpeechPartModel inquirySpeechPartModel = null;
        for (int i = 0; i < content.size(); i++) {
            if (partMaps.get(content.get(i)) != null) {
                inquirySpeechPartModel = partMaps.get(content.get(i));
                inquirySpeechPartModel.setSelect(true);
            } else {
                inquirySpeechPartModel = new InquirySpeechPartModel();
                inquirySpeechPartModel.setPartName(content.get(i));
                inquirySpeechPartModel.setSelect(true);
                inquirySpeechPartModels.add(inquirySpeechPartModel);
                partMaps.put(content.get(i), inquirySpeechPartModel);
            }
            if (inquirySpeechStringModel.getParts() == null) {
                inquirySpeechStringModel.setParts(new ArrayList<InquirySpeechPartModel>());
            }
            inquirySpeechStringModel.getParts().add(inquirySpeechPartModel);
        }
        inquirySpeechPartAdapter.notifyDataSetChanged();
        showPartNum();
    }


    /**
     * Path under external storage where setParam tells the recognizer to save audio and from which
     * uploadVoice reads the file.
     */
    private String SPEECH_PATH = "/velrotia/audio/speech.aac";


    /**
     * 上传语音
     */
    private void uploadVoice(final InquirySpeechStringModel inquirySpeechStringModel) {
        // Sends the saved recording under the "image" field; on success the first returned URL
        // becomes the entry's speechPath, otherwise the server message or the exception text is
        // shown.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("image", new File(Environment.getExternalStorageDirectory() + SPEECH_PATH));

        RestRequestBuilderProgress<UploadImageVO> restRequest = new RestRequestBuilderProgress<>();
        restRequest.method(2);
        restRequest.url("https://www.mall.example/api/common/upload/uploadMedia.jhtml");
        restRequest.requestFlag(TAG);
        restRequest.clazz(UploadImageVO.class);
        restRequest.params((Map) params);
        restRequest.setContext(this);
        restRequest.build().uploadFile(new RestCallback<UploadImageVO>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(UploadImageVO vo) {
                if (vo.isSuccess()) {
                    inquirySpeechStringModel.setSpeechPath(vo.getData().get(0).getUrl());
                } else {
                    Toast.makeText(InquiryCreateSpeechActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(InquiryCreateSpeechActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
            }
        }, progressListener);
    }

    /**
     * Converts bytes into a 0–100 percentage for pd; for example, 512 of 2048 bytes gives 25.
     */
    final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
            // Multiplies before dividing so the long integer division keeps the percentage instead
            // of truncating it to 0.
            int i = (int) (bytesRead * 100 / contentLength);
            pd.setProgress(i);
        }
    };


    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // With translation on, the recognizer is also asked to translate, using the language pair
        // chosen below.
        this.mTranslateEnable = mSharedPreferences.getBoolean(this.getString(R.string.pref_key_translate), false);
        if (mTranslateEnable) {
            Logger.i("translate enable");
            mIat.setParameter(SpeechConstant.ASR_SCH, "1");
            mIat.setParameter(SpeechConstant.ADD_CAP, "translate");
            mIat.setParameter(SpeechConstant.TRS_SRC, "its");
        }

        // "en_us" selects English with no accent; any other value selects Chinese and is used as
        // the accent, with "mandarin" as the default.
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
            mIat.setParameter(SpeechConstant.ACCENT, null);

            if (mTranslateEnable) {
                mIat.setParameter(SpeechConstant.ORI_LANG, "en");
                mIat.setParameter(SpeechConstant.TRANS_LANG, "cn");
            }
        } else {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);

            if (mTranslateEnable) {
                mIat.setParameter(SpeechConstant.ORI_LANG, "cn");
                mIat.setParameter(SpeechConstant.TRANS_LANG, "en");
            }
        }
        // Both endpoint silence limits come from preferences as strings, defaulting to "60000" and
        // "10000".
        Logger.i("SpeechConstant.VAD_BOS-----" + mSharedPreferences.getString("iat_vadbos_preference", "60000"));
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "60000"));
        Logger.i("SpeechConstant.VAD_EOS-----" + mSharedPreferences.getString("iat_vadeos_preference", "10000"));
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "10000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));

        // 设置音频格式和保存路径
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "aac");
        // Audio is saved in AAC at the fixed SPEECH_PATH, the same file uploadVoice reads.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + SPEECH_PATH);
        Logger.i("语音路径-------------" + mIat.getParameter(SpeechConstant.ASR_AUDIO_PATH));
    }


    /**
     * The first branch runs only when from is empty; any non-empty from, including "create",
     * returns the entries as this screen's result and finishes. Forwarding needs at least one
     * selected part, and this screen stays open until an InquiryCreateEvent arrives.
     */
    @OnClick(R.id.btn_submit)
    public void onViewClicked() {
        if (TextUtils.isEmpty(from) && !TextUtils.equals(from, "create")) {//不是从选品进入
            int partNum = 0;
            for (int i = 0; i < inquirySpeechPartModels.size(); i++) {
                if (inquirySpeechPartModels.get(i).isSelect()) {
                    partNum++;
                }
            }
            if (partNum == 0) {
                showToast("没有匹配到有效的语音");
            } else {
                Intent intent = new Intent(this, InquiryProductCreateActivity.class);
                // Name, vin and vinSource are put only when non-empty; the other extras are put
                // even when null.
                if (!TextUtils.isEmpty(inquiryName)) {
                    intent.putExtra("inquiryName", inquiryName);
                }
                intent.putExtra("inquiryType", inquiryType);
                intent.putExtra("inquiryTypeName", inquiryTypeName);
                intent.putExtra("itemMax", itemMax);

                intent.putExtra("vehicleMakeId", vehicleMakeId);
                intent.putExtra("vehicleModelId", vehicleModelId);
                intent.putExtra("vehicleSubmodelId", vehicleSubmodelId);
                intent.putExtra("matchSupplierList", matchSupplierList);

                intent.putExtra("vinImagePath", vinImagePath);

                intent.putExtra("namePlateImage", namePlateImage);

                if (!TextUtils.isEmpty(vin)) {
                    intent.putExtra("vin", vin);
                }

                if (!TextUtils.isEmpty(vinSource)) {
                    intent.putExtra("vinSource", vinSource);
                }

                intent.putExtra("vehicleName", vehicleName);
                intent.putExtra("productCategoryIds", productCategoryIds);
                // Make and model ids go out a second time under the keys makeId and modelId.
                intent.putExtra("makeId", vehicleMakeId);
                intent.putExtra("makeName", makeName);
                intent.putExtra("modelId", vehicleModelId);
                intent.putExtra("modelName", modelName);
                intent.putExtra("plateNumber", plateNumber);
                intent.putExtra("models", models);
                intent.putExtra("modelYear", modelYear);
                intent.putExtra("brandNumber", brandNumber);
                intent.putExtra("seriesNumber", seriesNumber);
                intent.putExtra("facNumber", facNumber);
                intent.putExtra("facType", facType);
                // Each entry is serialized with its text, select flag and parts list, so the
                // receiver gets the parts grouped by the entry they came from.
                intent.putExtra("speechStrModel", new Gson().toJson(inquirySpeechStringModels));
                startActivity(intent);
            }
        } else {//是从选品进入
            Intent i = new Intent();
            i.putExtra("speechStrModel", new Gson().toJson(inquirySpeechStringModels));
            setResult(RESULT_OK, i);
            finish();
        }
    }
}
