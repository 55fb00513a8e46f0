/*
 * Builds a form for a general parts inquiry: the user fills in one or more part rows with
 * quantity, brand, attribute values and up to three photos each, plus a text description and a
 * held-to-record voice note, and the collected fields are then handed to
 * InquiryProductSelectShopActivity. On creation the views are wired first, and then initData
 * fetches the attribute list for the inquiry type; updateData stores that list and adds the first
 * row, so rows appear only after that request succeeds. Each row's views are kept in an
 * InquiryCreateCurrencyBean, and the bean list is what validation, renumbering, totals and
 * submitData read. Picked photos are compressed off the main thread, previewed and uploaded, and
 * the returned URL is stored as the ImageView tag, which is how submitData later finds them. Brand
 * and attribute pickers return through onActivityResult into whichever TextView was tapped last,
 * and an InquiryCreateEvent on the bus closes this screen.
 */
package net.velrotia.xmall.ui.inquiry;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.ProgressListener;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilderProgress;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.InquiryCreateCurrencyBean;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryCreateEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.AudioRecorder;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.InquiryCurrencyAttributeVO;
import net.velrotia.xmall.vo.InquiryCurrencyVO;
import net.velrotia.xmall.vo.InquiryProductCreateSaveVO;
import net.velrotia.xmall.vo.UploadImageVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InquiryCurrencyActivity extends BaseActivity {

    /**
     * Also passed as the request flag on both network calls made here.
     */
    private static final String TAG = InquiryCurrencyActivity.class.getSimpleName();

    private String userId;
    private String garageId;
    /**
     * Horizontal dialog shown while a photo uploads; its max of 100 matches the percentage that
     * progressListener computes.
     */
    private ProgressDialog pd;
    /**
     * Brand TextView of the row whose brand area was tapped last; onActivityResult writes the
     * picked brand into it, so the result for request 500 lands in that row.
     */
    private TextView clickBrandText;
    private String inquiryType;
    private String inquiryTypeName;
    /**
     * One bean per visible part row, in display order; a row's index here equals the 1-based tag
     * on its delete icon minus one.
     */
    private List<InquiryCreateCurrencyBean> inquiryCreateCurrencyBeans;
    /**
     * Attribute definitions for the current inquiry type from the server; each new row gets one
     * value line per entry.
     */
    private List<InquiryCurrencyVO.InquiryAttribute> attributes;
    private TextView typeNameText;
    private TextView vehicleNameText;
    private LinearLayout itemLayout;
    private LinearLayout addLayout;
    private EditText createDescriptionText;
    private TextView totalPartText;
    private TextView submitPartText;
    private TextView descriptionText;
    private Gson gson;
    private String vinImagePath;
    private ImageButton backBtn;//返回按钮
    private TextView backBtnText;
    private String vehicleModelId;
    private String vehicleMakeId;
    private String vehicleSubmodelId;
    private String vin;
    /**
     * Item cap from the intent: -1 disables the cap in editBottom, and 1 hides the quantity
     * controls and the row number.
     */
    private int itemMax;
    private String vehicleName;

    private LinearLayout voiceLayout;
    /**
     * Value TextView of the attribute line tapped last; it receives the picker result for request
     * 600.
     */
    private TextView clickAttributeKeyText;
    private ImageView temporaryImageView;//临时存储选择的图片
    private ScrollView inquiryScrollView;//整个界面

    private MediaPlayer mediaPlayer;//录音播放器
    private String audioPath;//录音文件录制地址
    private LinearLayout mShowedAudioLL;//录制完接收的语音条
    private TextView mRecordedAudioTimeTV;//录制完接收语音时长
    private ImageView audioPlayAnimationIV;//录制完语音条的播放动画按钮
    private LinearLayout audioRecordLL;
    private ImageView deleteAudioIV;//删除录制完成的音频文件

    /**
     * Set from the first server attribute before the first row is built; it changes the photo
     * label and turns on checkImageNum at submit.
     */
    private boolean isMustImage = false;

    private ProgressDialog dialog;
    /**
     * Output path returned by Image.goToCamera; it is static, so every instance of this activity
     * shares it, and it is read back when the camera result carries no URI.
     */
    private static String cameraedImagePath;

    //算件数
    private int parNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_currency);
        // Registered before anything can post, so this activity also receives the
        // InquiryCreateEvent it posts itself; onDestroy unregisters it.
        BusProvider.getInstance().register(this);
        // initUI must run before initData, because the request callback calls updateData, which
        // uses descriptionText, itemLayout and addLayout found in initUI.
        initUI();
        initData();
    }

    /**
     * Asks before leaving; choosing to give up posts InquiryCreateEvent so every subscriber, this
     * activity included, closes, and then calls finish directly.
     */
    private void canFinish() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("确定放弃本次询货？");
        builder.setPositiveButton("放弃询货", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //发送询货事件，订阅的页面随之关闭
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
        // The back key shows the same give-up confirmation that backBtn uses.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            canFinish();
        }
        return false;
    }


    private void initUI() {
        //上传图片的ProgressDialog
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.setMessage("上传中");
        pd.setMax(100);
        // Vehicle ids, VIN and VIN image path come from the starting intent; submitData leaves any
        // empty one out of the map.
        vehicleMakeId = getIntent().getStringExtra("vehicleMakeId");
        vehicleModelId = getIntent().getStringExtra("vehicleModelId");
        vehicleSubmodelId = getIntent().getStringExtra("vehicleSubmodelId");
        vinImagePath = getIntent().getStringExtra("vinImagePath");
        vin = getIntent().getStringExtra("vin");
        // A missing itemMax extra reads as 0, which editBottom treats as a cap already reached, so
        // the add row stays hidden.
        itemMax = getIntent().getIntExtra("itemMax", 0);
        vehicleName = getIntent().getStringExtra("vehicleName");
        // Stored as longs and turned into strings here; a missing preference becomes "0".
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));

        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        gson = new Gson();
        // Must exist before the initData callback reaches addInquiryItem, which appends to it.
        inquiryCreateCurrencyBeans = new ArrayList<>();
        inquiryType = getIntent().getStringExtra("inquiryType");
        inquiryTypeName = getIntent().getStringExtra("inquiryTypeName");
        typeNameText = (TextView) findViewById(R.id.typeNameText);
        typeNameText.setText(inquiryTypeName);


        vehicleNameText = (TextView) findViewById(R.id.vehicleNameText);
        if (!TextUtils.isEmpty(vehicleName)) {
            vehicleNameText.setText(vehicleName);
        }
        itemLayout = (LinearLayout) findViewById(R.id.itemLayout);
        addLayout = (LinearLayout) findViewById(R.id.addLayout);
        createDescriptionText = (EditText) findViewById(R.id.createDescriptionText);
        totalPartText = (TextView) findViewById(R.id.totalPartText);
        submitPartText = (TextView) findViewById(R.id.submitPartText);
        descriptionText = (TextView) findViewById(R.id.descriptionText);
        submitPartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitData();
            }
        });
        voiceLayout = (LinearLayout) findViewById(R.id.voiceLayout);

        // Looked up before RecodingOnTouchListener is constructed, because its constructor
        // installs a touch listener on this scroll view.
        inquiryScrollView = (ScrollView) findViewById(R.id.inquiryScrollView);


        //语音录制
        voiceLayout.setOnTouchListener(new RecodingOnTouchListener());

        //录制完成后接收的语音条
        mRecordedAudioTimeTV = (TextView) findViewById(R.id.recordedAudioTimeTV);
        mShowedAudioLL = (LinearLayout) findViewById(R.id.showedAudioLL);
        audioPlayAnimationIV = (ImageView) this.findViewById(R.id.audioPlayAnimationIV);
        audioRecordLL = (LinearLayout) findViewById(R.id.audioRecordLL);
        audioRecordLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the recorded voice bar toggles playback of audioPath.
                playOrStopAudio();
            }
        });

        deleteAudioIV = (ImageView) this.findViewById(R.id.deleteAudioIV);
        deleteAudioIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the path is what drops the voice note, since submitData adds "voice"
                // only for a non-empty audioPath; the record area is shown again.
                audioPath = null;
                mShowedAudioLL.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
            }
        });

        //返回
        backBtnText = (TextView) findViewById(R.id.backBtnText);
        backBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This text closes the screen directly, without the confirmation dialog or the bus
                // event that backBtn goes through.
                finish();
            }
        });


        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canFinish();
            }
        });


    }

    /**
     * Reads each row's quantity in order and stops at the first that parses to 0, toasting its
     * 1-based position, e.g. the second row gives "第2项数量不能为0".
     */
    private boolean checkPartNum() {
        for (int i = 0; i < inquiryCreateCurrencyBeans.size(); i++) {
            try {
                int parNum = Integer.parseInt(inquiryCreateCurrencyBeans.get(i).getTextNum().getText().toString());
                if (parNum == 0) {
                    Toast.makeText(this, "第" + (i + 1) + "项数量不能为0", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    /**
     * A photo slot counts only when its tag is a non-empty String, i.e. an uploaded URL; a slot
     * whose tag is still its delete ImageButton counts as empty, and the first row with all three
     * slots empty fails the check.
     */
    private boolean checkImageNum() {
        for (int i = 0; i < inquiryCreateCurrencyBeans.size(); i++) {
            InquiryCreateCurrencyBean bean = inquiryCreateCurrencyBeans.get(i);
            if ((!(bean.getImage1().getTag() instanceof String) || TextUtils.isEmpty((String) bean.getImage1().getTag()))
                    && (!(bean.getImage2().getTag() instanceof String) || TextUtils.isEmpty((String) bean.getImage2().getTag()))
                    && (!(bean.getImage3().getTag() instanceof String) || TextUtils.isEmpty((String) bean.getImage3().getTag()))) {
                Toast.makeText(this, "第" + (i + 1) + "项图片最少一张", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private void submitData() {
        if (!checkPartNum()) {
            return;
        }
        // The photo check runs only when the server marked images as required for this type.
        if (isMustImage && !checkImageNum()) {
            return;
        }
        // Flat map of form fields; per-row values use keys items_<index>_<field> with a 0-based
        // index, so with two rows the second row's quantity goes under items_1_amount.
        Map<String, Object> map = new
                HashMap<>();
        map.put("garageId", garageId);
        map.put("garageUserId", userId);
        map.put("type", inquiryType);
        if (!TextUtils.isEmpty(vehicleMakeId)) {
            map.put("vehicleMakeId", vehicleMakeId);
        }
        if (!TextUtils.isEmpty(vehicleModelId)) {
            map.put("vehicleModelId", vehicleModelId);
        }
        if (!TextUtils.isEmpty(vehicleSubmodelId)) {
            map.put("vehicleSubmodelId", vehicleSubmodelId);
        }
        if (!TextUtils.isEmpty(vin)) {
            map.put("vin", vin);
        }
        if (!TextUtils.isEmpty(vinImagePath)) {
            map.put("vinImage", vinImagePath);
        }
        if (!TextUtils.isEmpty(createDescriptionText.getText().toString())) {
            map.put("description", createDescriptionText.getText().toString());
        }
        if (!TextUtils.isEmpty(audioPath)) {
            // The voice note is put in as a File object rather than as a path string.
            map.put("voice", new File(audioPath));
        }
        // Matches the number of indexed item entries written by the loop below.
        map.put("itemCount", String.valueOf(inquiryCreateCurrencyBeans.size()));
        for (int i = 0; i < inquiryCreateCurrencyBeans.size(); i++) {
            InquiryCreateCurrencyBean bean = inquiryCreateCurrencyBeans.get(i);
            map.put("items_" + i + "_amount", bean.getTextNum().getText().toString());
            map.put("items_" + i + "_quanlity", "empty");
            if (!TextUtils.isEmpty(bean.getPartBrandEditText().getText().toString())) {
                map.put("items_" + i + "_name", bean.getPartBrandEditText().getText().toString());
            }
            // Only uploaded slots are collected, in slot order; e.g. slots one and three uploaded
            // give a two-element list, and no images key is written when the list is empty.
            List<String> images = new ArrayList<>();
            if (bean.getImage1().getTag() instanceof String && !TextUtils.isEmpty((String) bean.getImage1().getTag())) {
                images.add((String) bean.getImage1().getTag());
            }
            if (bean.getImage2().getTag() instanceof String && !TextUtils.isEmpty((String) bean.getImage2().getTag())) {
                images.add((String) bean.getImage2().getTag());
            }
            if (bean.getImage3().getTag() instanceof String && !TextUtils.isEmpty((String) bean.getImage3().getTag())) {
                images.add((String) bean.getImage3().getTag());
            }
            if (images.size() > 0) {
                map.put("items_" + i + "_images", images);
            }
            // Tag "0" is the 不限 default set in addInquiryItem, so brand name and id are sent only
            // after a brand was picked for this row.
            if (bean.getBrandNameText().getTag() != null && !TextUtils.equals((String) bean.getBrandNameText().getTag(), "0")) {
                map.put("items_" + i + "_brand", bean.getBrandNameText().getText());
                map.put("items_" + i + "_brandId", bean.getBrandNameText().getTag());
            }

            // Every attribute line is sent with its displayed text, including the 不限 default, and
            // params is always written as a JSON array, "[]" when the type has no attributes.
            List<InquiryCurrencyAttributeVO> attributeVOs = new ArrayList<>();
            if (bean.getAttributeTextList() != null && bean.getAttributeTextList().size() != 0) {
                for (int j = 0; j < bean.getAttributeTextList().size(); j++) {
                    InquiryCreateCurrencyBean.AttributeData attributeData = bean.getAttributeTextList().get(j);
                    InquiryCurrencyAttributeVO attributeVO = new InquiryCurrencyAttributeVO();
                    attributeVO.setName(attributeData.getDisplayName());
                    attributeVO.setValue(attributeData.getValueTextView().getText().toString());
                    attributeVOs.add(attributeVO);
                }
            }
            map.put("items_" + i + "_params", gson.toJson(attributeVOs));
        }

        map.put("type", inquiryType);
        // The map is wrapped and passed on to the shop selection screen; no request is made here.
        InquiryProductCreateSaveVO inquiryProductCreateSaveVO = new InquiryProductCreateSaveVO();
        inquiryProductCreateSaveVO.setMap(map);
        Intent intent = new Intent(this, InquiryProductSelectShopActivity.class);
        intent.putExtra("createdata", inquiryProductCreateSaveVO);
        startActivity(intent);
    }

    /**
     * Returns false when there are no rows, or at the first row whose spec text is empty, toasting
     * that row's 1-based position.
     */
    private boolean checkData() {
        if (inquiryCreateCurrencyBeans == null || inquiryCreateCurrencyBeans.size() == 0) {
            return false;
        }
        for (int i = 0; i < inquiryCreateCurrencyBeans.size(); i++) {
            if (TextUtils.isEmpty(inquiryCreateCurrencyBeans.get(i).getPartBrandEditText().getText().toString())) {
                Toast.makeText(this, "第" + (i + 1) + "项规格型号不能为空", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Maps the three known type codes to display names; any other code leaves the text as it was.
     */
    private void setTypeName() {
        if (TextUtils.equals(inquiryType, "tire")) {
            typeNameText.setText("轮胎");
        } else if (TextUtils.equals(inquiryType, "hubs")) {
            typeNameText.setText("轮毂（钢圈）");
        } else if (TextUtils.equals(inquiryType, "battery")) {
            typeNameText.setText("蓄电池（电瓶）");
        }
    }


    /**
     * Inflates one part row, wires its brand picker, attribute pickers, quantity stepper, delete
     * icon and three photo slots, stores the views in a new bean and appends it, then adds one to
     * the part total and refreshes the add row; isFirst only hides the delete icon of the initial
     * row.
     */
    private void addInquiryItem(boolean isFirst) {
        final InquiryCreateCurrencyBean bean = new InquiryCreateCurrencyBean();
        final View view = getLayoutInflater().inflate(R.layout.layout_inquiry_product_currency_create_item, null);
        RelativeLayout partNumLayout = (RelativeLayout) view.findViewById(R.id.partNumLayout);
        TextView indexText = (TextView) view.findViewById(R.id.indexText);
        TextView imageTextView = (TextView) view.findViewById(R.id.imageTextView);
        // The label depends on isMustImage, which is why updateData sets that flag before adding
        // the first row.
        if (isMustImage) {
            imageTextView.setText("图        片\n(至少一张)");
        } else {
            imageTextView.setText("图片");
        }

        // With a one-item cap the row is unnumbered and has no quantity controls; otherwise it is
        // numbered by its coming position, e.g. "配件3" when two rows already exist.
        if (itemMax == 1) {
            indexText.setText("配件");
            partNumLayout.setVisibility(View.GONE);
        } else {
            indexText.setText("配件" + (inquiryCreateCurrencyBeans.size() + 1));
            partNumLayout.setVisibility(View.VISIBLE);
        }

        EditText partBrandEditText = (EditText) view.findViewById(R.id.partBrandEditText);

        //选择品牌
        RelativeLayout brandLayout = (RelativeLayout) view.findViewById(R.id.brandLayout);
        final TextView brandNameText = (TextView) view.findViewById(R.id.brandNameText);
        // Default brand is 不限 with tag "0"; submitData reads the tag to decide whether a brand was
        // chosen.
        brandNameText.setText("不限");
        brandNameText.setTag("0");
        brandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers this row's brand text before opening the picker, so the result for
                // request 500 updates this row.
                clickBrandText = brandNameText;
                Intent intent = new Intent(InquiryCurrencyActivity.this, InquiryBrandActivity.class);
                intent.putExtra("inquiryType", inquiryType);
                startActivityForResult(intent, 500);
            }
        });

        LinearLayout attributeItemLayout = (LinearLayout) view.findViewById(R.id.attributeItemLayout);

        //获取属性
        List<InquiryCreateCurrencyBean.AttributeData> attributeDatas = new ArrayList<>();
        // One value line per attribute; with a null or empty list no lines are added and the row
        // later sends an empty params array.
        if (attributes != null && attributes.size() != 0) {
            for (int i = 0; i < attributes.size(); i++) {
                InquiryCreateCurrencyBean.AttributeData attributeData = new InquiryCreateCurrencyBean.AttributeData();
                final InquiryCurrencyVO.InquiryAttribute inquiryAttribute = attributes.get(i);
                final View attributeView = getLayoutInflater().inflate(R.layout.item_inquiry_currency_attribute, null);
                TextView attributeKeyText = (TextView) attributeView.findViewById(R.id.attributeKeyText);
                final TextView attributeValueText = (TextView) attributeView.findViewById(R.id.attributeValueText);
                // Each value starts as 不限 with tag "0"; the picker result replaces both text and
                // tag.
                attributeValueText.setText("不限");
                attributeValueText.setTag("0");
                attributeKeyText.setText(inquiryAttribute.getDisplayName());
                attributeData.setDisplayName(inquiryAttribute.getDisplayName());
                attributeData.setValueTextView(attributeValueText);
                attributeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickAttributeKeyText = attributeValueText;
                        Intent intent = new Intent(InquiryCurrencyActivity.this, InquiryAttributeActivity.class);
                        // The attribute id is sent as a string; the chosen value comes back under
                        // request 600.
                        intent.putExtra("attributeId", String.valueOf(inquiryAttribute.getAttributeId()));
                        startActivityForResult(intent, 600);
                    }
                });

                attributeDatas.add(attributeData);
                attributeItemLayout.addView(attributeView);
            }
        }


        //算件数
        final TextView textNum = (TextView) view.findViewById(R.id.textNum);
        LinearLayout minusLayout = (LinearLayout) view.findViewById(R.id.minusLayout);
        LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.addLayout);
        minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String parnum = textNum.getText().toString();
                try {
                    Integer num = Integer.parseInt(parnum);
                    // The quantity never drops below 1: the decrement and the parNum change happen
                    // only above 1, so parNum stays the sum of all rows; e.g. 3 becomes 2 and the
                    // total falls by one, while at 1 nothing changes.
                    if (num.intValue() > 1) {
                        TextView numText = (TextView) view.findViewById(R.id.textNum);
                        numText.setText(String.valueOf(num.intValue() - 1));
                        parNum--;
                        editPartNum();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String parnum = textNum.getText().toString();
                try {
                    Integer num = Integer.parseInt(parnum);
                    TextView numText = (TextView) view.findViewById(R.id.textNum);
                    // Increments have no upper bound; the text and the running total always move
                    // together.
                    numText.setText(String.valueOf(num.intValue() + 1));
                    parNum++;
                    editPartNum();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //删除布局
        ImageView deleteImageKey = (ImageView) view.findViewById(R.id.deleteImage);
        if (isFirst) {
            deleteImageKey.setVisibility(View.GONE);
        } else {
            deleteImageKey.setVisibility(View.VISIBLE);
        }
        // 1-based position used by the delete handler; it is rewritten after every deletion so it
        // keeps equal to the list index plus one.
        deleteImageKey.setTag(inquiryCreateCurrencyBeans.size() + 1);

        deleteImageKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the bean by position, subtracts its whole quantity from the total (e.g.
                // total 5 and a row of 2 leave 3), removes its view and bean, then renumbers the
                // remaining rows and their delete tags.
                InquiryCreateCurrencyBean tempBean = inquiryCreateCurrencyBeans.get((int) v.getTag() - 1);
                parNum = parNum - Integer.parseInt(tempBean.getTextNum().getText().toString());
                editPartNum();
                itemLayout.removeView(tempBean.getInquiryView());
                inquiryCreateCurrencyBeans.remove(tempBean);
                for (int i = 0; i < inquiryCreateCurrencyBeans.size(); i++) {
                    InquiryCreateCurrencyBean bean = inquiryCreateCurrencyBeans.get(i);
                    bean.getIndexText().setText("配件" + (i + 1));
                    bean.getDeleteImage().setTag(i + 1);
                }
                //只有一个配件时进行设置
                if (inquiryCreateCurrencyBeans.size() == 1) {
                    InquiryCreateCurrencyBean currencyBean = inquiryCreateCurrencyBeans.get(0);
                    // Hiding the last row's delete icon keeps at least one row on screen.
                    currencyBean.getDeleteImage().setVisibility(View.GONE);
                }
                // Re-evaluates the cap so the add row reappears once the count is below itemMax.
                editBottom();
            }
        });

        //已有一个配件时，显示它的删除按钮
        if (inquiryCreateCurrencyBeans.size() == 1) {
            InquiryCreateCurrencyBean inquiryCreateCancelOrderBean = inquiryCreateCurrencyBeans.get(0);
            inquiryCreateCancelOrderBean.getDeleteImage().setVisibility(View.VISIBLE);
        }
        // Each photo slot is paired with its delete button through its tag; compress reads that
        // tag to reveal the button once a photo is chosen, and uploadImage later replaces it with
        // the URL.
        final ImageButton deleteImageBtnOne = (ImageButton) view.findViewById(R.id.deleteImageBtnOne);
        final ImageButton deleteImageBtnTwo = (ImageButton) view.findViewById(R.id.deleteImageBtnTwo);
        final ImageButton deleteImageBtnThree = (ImageButton) view.findViewById(R.id.deleteImageBtnThree);
        final ImageView imageOne = (ImageView) view.findViewById(R.id.imageOne);
        final ImageView imageTwo = (ImageView) view.findViewById(R.id.imageTwo);
        final ImageView imageThree = (ImageView) view.findViewById(R.id.imageThree);

        //给图片添加属性，方便后面选择图片之后进行赋值
        imageOne.setTag(deleteImageBtnOne);
        imageTwo.setTag(deleteImageBtnTwo);
        imageThree.setTag(deleteImageBtnThree);

        //选择本地照片或者拍照
        imageOne.setOnClickListener(new ImageViewOnClickListener());
        imageTwo.setOnClickListener(new ImageViewOnClickListener());
        imageThree.setOnClickListener(new ImageViewOnClickListener());

        deleteImageBtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the slot image and puts the delete button back as its tag, which drops
                // the uploaded URL so submitData and checkImageNum treat the slot as empty.
                imageOne.setImageResource(R.drawable.btn_add_photo);
                imageOne.setTag(deleteImageBtnOne);
                deleteImageBtnOne.setVisibility(View.GONE);
            }
        });
        deleteImageBtnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageTwo.setImageResource(R.drawable.btn_add_photo);
                imageTwo.setTag(deleteImageBtnTwo);
                deleteImageBtnTwo.setVisibility(View.GONE);
            }
        });
        deleteImageBtnThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageThree.setImageResource(R.drawable.btn_add_photo);
                imageThree.setTag(deleteImageBtnThree);
                deleteImageBtnThree.setVisibility(View.GONE);
            }
        });
        itemLayout.addView(view);

        bean.setAttributeTextList(attributeDatas);
        bean.setBrandNameText(brandNameText);
        bean.setTextNum(textNum);

        bean.setIndexText(indexText);
        bean.setPartBrandEditText(partBrandEditText);
        bean.setImage1(imageOne);
        bean.setImage2(imageTwo);
        bean.setImage3(imageThree);
        bean.setDeleteImage(deleteImageKey);

        bean.setInquiryView(view);
        // Appended only after the row number and delete tag were computed from the previous size.
        inquiryCreateCurrencyBeans.add(bean);

        // The new row adds one to the running part total.
        parNum++;
        editPartNum();
        editBottom();
    }

    private void editBottom() {
        // -1 means no cap; otherwise the add row hides at the cap, e.g. itemMax 3 with three rows
        // hides it and deleting one shows it again.
        if (itemMax != -1) {
            if (inquiryCreateCurrencyBeans.size() >= itemMax) {
                addLayout.setVisibility(View.GONE);
            } else {
                addLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void editPartNum() {
        // Shows the running total kept in parNum, which row creation, the steppers and deletion
        // keep in step.
        totalPartText.setText("配件合计" + String.valueOf(parNum) + "件");
    }

    /**
     * 选择图片按钮
     *
     **/
    private void showDialog() {
        // Offers camera or album for the slot stored in temporaryImageView; onActivityResult
        // handles 1000 as the camera return and 1001 as the album return.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");
        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    //没有相机权限时先申请
                    if (ContextCompat.checkSelfPermission(InquiryCurrencyActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(InquiryCurrencyActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                    } else {
                        // Keeps the camera output path because the camera result may come back
                        // without a URI.
                        cameraedImagePath = Image.goToCamera(InquiryCurrencyActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Image.goToAlbum(InquiryCurrencyActivity.this);
            }
        });
        builder.create().show();
    }

    //点击图片外框弹出对话框
    class ImageViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Records which slot was tapped so that compress and uploadImage update that slot.
            temporaryImageView = (ImageView) v;
            showDialog();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Requests 500 and 600 fill the last-tapped brand or attribute text; an empty id
            // leaves the current value in place.
            if (requestCode == 500) {
                String brandId = data.getStringExtra("brandId");
                String brandName = data.getStringExtra("brandName");
                if (!TextUtils.isEmpty(brandId)) {
                    clickBrandText.setText(brandName);
                    clickBrandText.setTag(brandId);
                }
                return;
            }

            if (requestCode == 600) {
                String attributeId = data.getStringExtra("attributeId");
                String attributeName = data.getStringExtra("attributeName");
                if (!TextUtils.isEmpty(attributeId)) {
                    clickAttributeKeyText.setText(attributeName);
                    clickAttributeKeyText.setTag(attributeId);
                }
                return;
            }

            if (requestCode == 1000) {
                // Camera return: a URI in the result is compressed as a URI string, otherwise the
                // saved output path is compressed as a file path.
                if (resultCode == RESULT_OK) {//相机返回
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            compress(data.getData().toString(), null);
                        } else {
                            compress(null, InquiryCurrencyActivity.cameraedImagePath);
                        }
                    } else {
                        compress(null, InquiryCurrencyActivity.cameraedImagePath);
                    }
                }
                return;
            }
            if (requestCode == 1001) {//相册返回
                // Album return: only a successful result carrying a URI is processed.
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    String path = data.getData().toString();
                    compress(path, null);
                }
                return;
            }

        } catch (Exception e) {
            // Any exception, such as a null data intent for 500 or 600, is printed and that result
            // is ignored.
            e.printStackTrace();
        }

    }

    /**
     * Takes either a URI string or a file path, and the URI wins when both are set; compression
     * runs on a new thread, and on the main thread the slot's delete button is revealed, the
     * preview is decoded from the compressed file and the upload starts.
     */
    private void compress(final String uriStr, final String path) {
        if (!TextUtils.isEmpty(uriStr)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String result = Image.compressImage(InquiryCurrencyActivity.this, uriStr, 1530.0F, 2040.0F);
                    // An empty compressed path becomes an error, which the error action shows as a
                    // toast.
                    if (TextUtils.isEmpty(result)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));

                    } else {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String imagePath) {
                            if (!TextUtils.isEmpty(imagePath)) {
                                //发广播通知系统扫描新图片文件
                                File newFile = new File(imagePath);
                                // Asks the media scanner to index the new compressed file.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(newFile);
                                intent.setData(uri);
                                InquiryCurrencyActivity.this.sendBroadcast(intent);

                                // A slot already holding an uploaded URL already shows its delete
                                // button, so only an ImageButton tag needs revealing.
                                if (temporaryImageView.getTag() instanceof ImageButton) {
                                    ((ImageButton) temporaryImageView.getTag()).setVisibility(View.VISIBLE);
                                }
                                temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                                uploadImage(imagePath);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(InquiryCurrencyActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if (!TextUtils.isEmpty(path)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // The file-path branch emits the result without an emptiness check and sends
                    // no media scan broadcast.
                    String result = Image.compressImage(path, 1530.0F, 2040.0F);
                    subscriber.onNext(result);
                    subscriber.onCompleted();

                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String imagePath) {
                            if (temporaryImageView.getTag() instanceof ImageButton) {
                                ((ImageButton) temporaryImageView.getTag()).setVisibility(View.VISIBLE);
                            }
                            temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                            uploadImage(imagePath);

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(InquiryCurrencyActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

        }
    }

    /**
     * 播放录制好的音频条
     */
    private void playOrStopAudio() {
        // Does nothing without a recording; the single MediaPlayer is created on first use and
        // reused.
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        //如果正在播放就停止播放
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).stop();
            audioPlayAnimationIV.setImageResource(R.drawable.img_play_audio_3);
        } else {
            try {
                audioPlayAnimationIV.setImageResource(R.drawable.btn_play_audio_animation);
                ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).start();
                //重置播放器后再设置数据源
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audioPath);
                mediaPlayer.prepare();
                mediaPlayer.start();
                // Both listeners stop the animation and restore the still play icon; returning
                // false from onError lets the player also call the completion listener.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).stop();
                        audioPlayAnimationIV.setImageResource(R.drawable.img_play_audio_3);
                        Logger.i("录音播放完毕");
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).stop();
                        audioPlayAnimationIV.setImageResource(R.drawable.img_play_audio_3);
                        Logger.i("录音播放错误");
                        return false;
                    }
                });
                Logger.i("开始播放录音");
            } catch (IOException e) {
                // Failures from setDataSource or prepare are only printed.
                e.printStackTrace();
            }
        }
    }

    //按住录音，松开结束并显示语音条
    private class RecodingOnTouchListener implements View.OnTouchListener {
        /**
         * Recorder obtained from AudioRecorder.getInstance with this activity as context.
         */
        private AudioRecorder mAudioRecorder;

        public RecodingOnTouchListener() {
            mAudioRecorder = AudioRecorder.getInstance(InquiryCurrencyActivity.this);
            // A finger lifted over the scroll view instead of the record area still ends the
            // recording, but only while isTouch shows one is running; returning false leaves
            // scrolling unaffected.
            inquiryScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (isTouch) {
                            actionUp();
                        }
                    }
                    return false;
                }
            });
        }

        /**
         * True between ACTION_DOWN on the record area and the matching actionUp call.
         */
        boolean isTouch = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Without the microphone permission the touch only triggers the request and is
            // consumed; no recording starts from it.
            if (ContextCompat.checkSelfPermission(InquiryCurrencyActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(InquiryCurrencyActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isTouch = true;
                        mAudioRecorder.start();
                        ImageView audioAnimationIV = (ImageView) findViewById(R.id.audio_animation_iv);

                        audioAnimationIV.setVisibility(View.VISIBLE);
                        audioAnimationIV.setBackgroundResource(R.drawable.btn_audio_animation);
                        ((AnimationDrawable) audioAnimationIV.getBackground()).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        actionUp();
                        break;

                }
            }
            // Returning true for ACTION_DOWN makes the view receive the following events,
            // including the ACTION_UP that stops recording.
            return true;
        }

        private void actionUp() {
            isTouch = false;
            // Stops the animation and the recorder before the file is read back.
            ImageView audioAnimationIV = (ImageView) findViewById(R.id.audio_animation_iv);

            ((AnimationDrawable) audioAnimationIV.getBackground()).stop();
            audioAnimationIV.setBackgroundResource(R.drawable.img_yuyin_5);
            audioAnimationIV.setVisibility(View.GONE);
            mAudioRecorder.stop();

            try {
                audioPath = mAudioRecorder.getFilePath();
                // The length is read by loading the file into a separate MediaPlayer, released
                // once the label is set.
                MediaPlayer mp = MediaPlayer.create(InquiryCurrencyActivity.this, Uri.parse(audioPath));
                long duration = mp.getDuration();
                String showTime = "";

                // Rounds to whole seconds with a 1-second minimum: 800 ms gives 1", 2499 ms gives
                // 2", 2500 ms gives 3", 3000 ms gives 3".
                if (duration < 1000) {
                    showTime = "1\"";
                } else {
                    long dur = duration % 1000;

                    if (dur == 0) {
                        showTime = String.valueOf(duration / 1000) + "\"";//求整数
                    } else if (dur >= 500) {//四舍五入
                        showTime = String.valueOf((duration / 1000) + 1) + "\"";//求整数
                    } else {
                        showTime = String.valueOf(duration / 1000) + "\"";//求整数
                    }
                }
                getString(R.string.record_time);
                mRecordedAudioTimeTV.setText(showTime);
                mp.release();
                //显示语音条
                mShowedAudioLL.setVisibility(View.VISIBLE);
                // Swaps the record area for the voice bar, which the delete icon swaps back.
                voiceLayout.setVisibility(View.GONE);

                Logger.i("录制语音路径:" + audioPath);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 授权相关
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;


    /**
     * Fetches the attribute list for inquiryType; only a response whose isSuccess is true reaches
     * updateData, so otherwise no part row is created and only a toast appears.
     */
    private void initData() {
        String interfaceUrl = "https://www.parts-mall.example/api/enquiry/enquiryParam.jhtml";
        StringBuilder urlBuilder = new StringBuilder(String.format(interfaceUrl));
        urlBuilder.append("?type=" + inquiryType);
        new RestRequest.Builder().url(urlBuilder.toString()).method(1).clazz(InquiryCurrencyVO.class).flag(TAG).setContext(this).build().request(new RestCallback<InquiryCurrencyVO>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(InquiryCurrencyVO inquiryCurrencyVO) {
                if (inquiryCurrencyVO.isSuccess()) {
                    updateData(inquiryCurrencyVO.getData());
                } else {
                    Toast.makeText(InquiryCurrencyActivity.this, inquiryCurrencyVO.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(InquiryCurrencyActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {

            }
        });


    }

    //填充数据
    private void updateData(List<InquiryCurrencyVO.InquiryAttribute> inquiryAttributes) {
        // The description and the image requirement are taken from the first attribute only.
        if (inquiryAttributes != null && inquiryAttributes.size() != 0) {
            InquiryCurrencyVO.InquiryAttribute inquiryAttribute = inquiryAttributes.get(0);
            if (!TextUtils.isEmpty(inquiryAttribute.getDescription())) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(inquiryAttribute.getDescription());
            } else {
                descriptionText.setVisibility(View.GONE);
            }
            isMustImage = inquiryAttribute.isMustImage();
        }
        // attributes is replaced, not appended to, and an empty list still yields one row with no
        // attribute lines.
        attributes = new ArrayList<>();
        if (inquiryAttributes != null) {
            attributes.addAll(inquiryAttributes);
        }
        // The first row is added before the add row gets its listener, so no row can be added
        // before the attribute list is known.
        addInquiryItem(true);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addInquiryItem(false);
            }
        });

    }

    //进度条
    final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long progress, long max, boolean done) {
            // Turns progress into a percentage, e.g. 512 of 2048 gives 25; multiplying before
            // dividing keeps whole-number precision.
            pd.setProgress((int) (progress * 100 / max));
        }
    };

    /**
     * 上传图片
     */
    private void uploadImage(String imagePath) {
        // Uploads the compressed file as the "image" part; until a successful response arrives the
        // slot's tag remains its delete button, so it counts as empty at submit.
        Map<String, Object> params = new HashMap<>();
        File file = new File(imagePath);
        params.put("image", file);
        new RestRequestBuilderProgress().method(2)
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
                    public void onSuccess(UploadImageVO uploadImageVO) {
                        if (uploadImageVO.isSuccess()) {
                            // Stores the first returned URL on whichever slot temporaryImageView
                            // points to when the response arrives.
                            temporaryImageView.setTag(uploadImageVO.getData().get(0).getUrl());
                        } else {
                            Toast.makeText(InquiryCurrencyActivity.this, uploadImageVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(InquiryCurrencyActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        // Runs after success or failure, so the progress dialog is closed either
                        // way.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                }, progressListener);
    }

    @Subscribe
    public void onInquiryCreate(InquiryCreateEvent inquiryCreateEvent) {
        // Posted by canFinish here or by any other poster of InquiryCreateEvent; this screen
        // closes with the rest.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the bus stops delivering to a destroyed
        // activity.
        BusProvider.getInstance().unregister(this);
    }
}
