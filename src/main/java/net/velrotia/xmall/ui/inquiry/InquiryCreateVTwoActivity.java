/*
 * Lets a garage build and submit a parts inquiry for one vehicle, either as precise part rows or
 * as a quick inquiry made of photos, text and a voice note. A vehicle must be locked first, by VIN
 * lookup (searchVin, searchFacInfo, searchVinData, onVehicleSelect), by plate lookup or by manual
 * pick. Locking sets isAnalysis, which gates adding parts and submitting. Part rows live in
 * inquiryCreateBeans and in itemLayout in the same order. Bus events add or fill rows,
 * translateCode decodes each row, editMiaobao loads instant quotes, and editPriceShow refreshes
 * the totals bar.
 */
package net.velrotia.xmall.ui.inquiry;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.wx.wheelview.widget.WheelView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.velrotia.http.ProgressListener;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryCreatePlateAdapter;
import net.velrotia.xmall.bean.InquiryCreateBean;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.cloud.customermanager.DefaultRestCallback;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.view.BottomDialog;
import net.velrotia.xmall.vo.InquiryCreatePlateSelectVO;
import net.velrotia.xmall.vo.InquiryUsersVO;
import net.velrotia.xmall.vo.InquriySpecialDescVO;
import net.velrotia.xmall.vo.VinSearchResultVTwoVO;
import android.content.Intent;
import android.text.Html;
import com.squareup.otto.Subscribe;
import net.velrotia.xmall.otto.event.InquiryNameInputEvent;
import net.velrotia.xmall.otto.event.InquiryPartByDrawEvent;
import net.velrotia.xmall.otto.event.InquiryPartInfoEvent;
import net.velrotia.xmall.otto.event.InquiryQualitySelectEvent;
import java.util.HashMap;
import java.util.Map;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.otto.event.InquiryProductSelectYimaEvent;
import net.velrotia.xmall.vo.InquiryQuoteVO;
import net.velrotia.xmall.vo.InquiryTranslateDataVO;
import net.velrotia.xmall.vo.InquiryTranslateVO;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.EaseAccountCallBack;
import net.velrotia.xmall.util.EaseAccountCheckUtil;
import net.velrotia.xmall.util.FastClickUtil;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.EaseAccountVO;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import net.velrotia.xmall.otto.event.InquiryCreateEvent;
import net.velrotia.xmall.util.InquiryPriceUtil;
import net.velrotia.xmall.util.UserAuthUtil;
import android.view.MotionEvent;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomMyDialog;
import android.Manifest;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import butterknife.OnClick;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import java.io.File;
import net.velrotia.xmall.otto.event.InquiryRepairItemEvent;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import java.net.URLEncoder;
import net.velrotia.http.RestRequestBuilderProgress;
import net.velrotia.xmall.bean.PhotoUploadBean;
import net.velrotia.xmall.vo.InquiryPlateSearchVinVO;
import net.velrotia.xmall.vo.InquirySupplierByVehicleVO;
import net.velrotia.xmall.vo.UploadImageVO;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import android.graphics.drawable.AnimationDrawable;
import java.io.IOException;
import net.velrotia.xmall.view.InquiryShowMingpaiDialog;
import net.velrotia.xmall.vo.VinSearchFacinfoVO;
import net.velrotia.xmall.otto.event.InquiryProductReCreateEvent;
import net.velrotia.xmall.ui.mycenter.MyRedEnvelopesActivity;
import net.velrotia.xmall.vo.InquiryCreateSuccessVO;
import net.velrotia.xmall.util.AudioRecorder;

/**
 * Extends BaseNetActivity, whose request and showToast helpers are used by loadUsers and by the
 * warnings. Most other network calls here build a RestRequest directly and pass TAG as the flag.
 */
public class InquiryCreateVTwoActivity extends BaseNetActivity {
    private static final String TAG = "InquiryCreateVTwoActivity";
    /**
     * Path the camera writes its photo to, as returned by Image.goToCamera. onActivityResult's
     * 1000 branch falls back to it when the result carries no image URI. Because the field is
     * static, it outlives this instance for as long as the process lives.
     */
    private static String cameraedImagePath;
    static final String[] PERMISSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA",
            "android.permission.READ_PHONE_STATE", "android.permission.VIBRATE", "android.permission.INTERNET"};
    /**
     * True once a vehicle is locked for this inquiry. searchVin and every vehicle reset clear it.
     * onVehicleSelect and a successful getVehicleSupplier set it, and showSupplierInfo clears it
     * again when no supplier matches. isCanInquiry and showBottomBtns read it to gate adding parts
     * and submitting.
     */
    private boolean isAnalysis = false;
    /**
     * Labels for tab 0 and tab 1. The tab listener in initUI maps index 0 to the precise mode and
     * index 1 to the quick mode.
     */
    private List<String> titleList = Arrays.asList("精准询", "快速询");
    private String audioPathquick;

    /**
     * Default quality label and quality codes for new rows. getSpecialDesc takes them from the
     * first special-description entry, and addInquiryItem copies them into each row it creates.
     * Rows made before that response arrives keep their layout default.
     */
    private String qualitiesStr = "";//特殊说明
    private ArrayList<String> qualitiesList = new ArrayList<>();
    /**
     * Local file of the precise-mode voice note, set when recording stops and played by
     * playOrStopAudio; audioUrl is its uploaded address, which submitData sends. The quick mode
     * keeps its own pair, audioPathquick and audioUrlquick, so the two recordings never mix.
     */
    private String audioPath;
    private ArrayAdapter<String> arr_adapter;
    private Context context;
    /**
     * dialog is the indeterminate wait dialog shared by all ordinary requests. pd is the
     * horizontal 0–100 bar used only by uploads and driven by progressListener. Both are created
     * in initUI, so no request may start before initUI has run.
     */
    private ProgressDialog dialog;
    private ProgressDialog pd;
    private BottomDialog bottomDialog;
    private BottomDialog dialogImg;
    private InputMethodManager imm;
    private MediaPlayer mediaPlayer;
    private boolean isFromDetail;

    private String audioUrlquick;
    private String audioUrl;
    /**
     * Id returned by a successful publish and handed to either detail screen; it stays null until
     * then.
     */
    private String inquiryId;
    private String userId;
    /**
     * Contact person for the inquiry. loadUsers preselects it from the default entry, and
     * submitData falls back to userId when it is empty.
     */
    private String contactUserId;
    private String models;
    private String vehicleName;
    private String grpId;
    private String brandNumber;
    private String facNumber;
    private String facType;
    private String modelYear;
    private String namePlateImage;
    private String plateNumber;
    private String priceStr;
    private String seriesNumber;
    private String vehicleMakeId;
    private String vehicleMakeName;
    private String vehicleModelId;
    private String vehicleModelName;
    private String vin;
    /**
     * Source tag of the locked vehicle's data. The value "tenCar" adds the lock icon beside the
     * vehicle name, and any non-empty value is sent with either kind of inquiry.
     */
    private String vinSource;
    private String vinStr;
    /**
     * Province characters and plate letters from the car_prefix and number_prefix string arrays,
     * shown by the two wheels of showDialogWheel. carCurrentPosition and numberCurrentPosition
     * remember the last choice on each wheel.
     */
    ArrayList<String> carPrefixList;
    ArrayList<String> numPrefixList;
    /**
     * Image slot that receives the next picked or captured photo. compress draws the photo into
     * it, and uploadImage, once the upload returns, replaces its tag with the uploaded address.
     * Before that, a part slot's tag is its delete ImageButton, and the VIN and nameplate images
     * have a null tag. So a String tag marks a slot whose upload succeeded, and both submit
     * methods collect only those.
     */
    private ImageView temporaryImageView;
    private WheelView vWheelNumber;
    private WheelView vWheelProvince;
    private InquiryCreatePlateAdapter inquiryCreatePlateAdapter;
    /**
     * Suppliers matched to the locked vehicle. Entry 0 supplies the supplierId query of
     * editMiaobao and the default shown by showSupplierInfo. A first entry with supplierId -1
     * stands for no supplier.
     */
    private List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> matchSupplierList;

    /**
     * One bean per part row, in the same order as itemLayout's children. Each bean holds the row's
     * views plus its decoded part and its quotes. List index i is the row labelled i+1.
     */
    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<InquiryCreateBean>();

    /**
     * Vehicle chosen by the VIN search. Every vehicle reset replaces it with an empty bean, so its
     * translate params read as null. Its facNumber and seriesNumber go to the name search, to the
     * diagram-free quote lookup and to row name clicks.
     */
    VinSearchResultVTwoVO.DataBean searchVinResultDetailData = new VinSearchResultVTwoVO.DataBean();
    private String partItemStr = "";
    /**
     * Display templates filled with String.format. strSubSSSS and strSubPrice wrap an already
     * formatted price for the totals bar. The jiemapeijian pair show a decoded-part count, red
     * when there are several matches and black for none. sssspriceStr appends a red (4S) mark. The
     * HTML templates are rendered through Html.fromHtml.
     */
    private String strSubSSSS = "      4S店价 %1$s";
    private String strSubPrice = "参考价格 %1$s";
    private String jiemapeijianBlackStr = "解码配件(%1$s)";
    private String jiemapeijianStr = "解码配件(<font color='#EA2929'>%1$s</font>)";
    private String sssspriceStr = "%1$s<font color='#EA2929'>(4S)</font>";
    /**
     * Two-decimal format for totals: 0 becomes "0.00" and 12.5 becomes "12.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    private String yiMaStr = "解析结果<font color='#EA2929'>(%1$s)</font>";
    /**
     * Request codes for the VIN photo. VIN_CAMERE is the one onActivityResult handles, by showing
     * the shot and uploading it as the VIN image.
     */
    public static final int VIN_CAMERE = 1002;
    public static final int VIN_PHOTO = 1003;
    /**
     * File the camera writes the VIN photo into. It is picked by Image.getFilePath just before the
     * capture intent starts and read back in the VIN_CAMERE result.
     */
    private String filePathVinCamera;
    /**
     * Plate suggestions for etSearchPalte. vehicleInfoListBeans holds the matching vehicles at the
     * same indexes, so one adapter position picks both the plate and its VIN.
     */
    private List<String> plateData = new ArrayList<>();
    /**
     * Running total of all row quantities, shown by editPartNum. It is adjusted step by step
     * rather than recounted: plus num in addInquiryItem, plus or minus 1 on the buttons, minus the
     * row's count in deleteItem. A vehicle change resets it to 0 together with the rows.
     */
    private int parNum = 0;

    /**
     * True for the precise mode (tab 0) and false for the quick mode. The submit buttons, the
     * voice upload target, the recording release and the image upload follow-up all branch on it.
     */
    private boolean isNormalInquiry = true;
    private int carCurrentPosition = 0;
    private int numberCurrentPosition = 0;
    /**
     * Set around each programmatic setText on etSearchPalte so its watcher does not start a
     * suggestion lookup, and cleared straight after.
     */
    private boolean isNotRequestPlate = false; // 是否进行车牌的查vin操作
    /**
     * Vehicles behind the current plate suggestions, index-aligned with plateData and refilled
     * only by initPlateData.
     */
    private List<InquiryCreatePlateSelectVO.DataBean.VehicleInfoListBean> vehicleInfoListBeans = new ArrayList<>();


    /**
     * Request code passed with every runtime permission request in this class, whether the request
     * is for the camera or for the microphone.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    /**
     * Id of the repair item currently applied, 0 when none. It is sent back to the repair item
     * screen so that screen opens with the item selected.
     */
    private int selectRepairItemId = 0;

    /**
     * Names of the rows added by the current repair item, so clearing the item removes just those
     * rows.
     */
    private List<String> repairItemStr = new ArrayList<>();

    // Updates the progress dialog with the percentage transferred so far
    final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long bytesWritten, long contentLength, boolean done) {
            // The product is taken in long before the cast, so large files do not overflow int:
            // 512 of 2048 bytes gives 51200 / 2048 = 25.
            pd.setProgress((int) (bytesWritten * 100L / contentLength));
        }
    };
    /**
     * Index into matchSupplierList of the supplier picked in showSupplierInfo's list; the chat and
     * complaint buttons read it.
     */
    private int whichSupplier = 0;
    /**
     * Set when the vehicle lookup matched no supplier. showBottomBtns then shows the no-supplier
     * notice instead of the no-vehicle one.
     */
    private boolean isNoSupplier = false;
    /**
     * Request codes for the red envelope screen opened after publishing. onActivityResult
     * continues to the precise or the quick detail screen on either code, whatever the result
     * code.
     */
    public final int RED_ENVELOPES_CODE = 10000;
    public final int RED_ENVELOPES_CODE_QUICK = 10001;

    @Bind(R.id.tv_input_text)
    TextView tvInputText;
    @Bind(R.id.tv_inquiry_normal)
    TextView tvInquiryNormal;//精准询
    @Bind(R.id.ll_normal_inquiry)
    LinearLayout llNormalInquiry;//精准询上
    @Bind(R.id.tv_plate_province_cn)
    TextView tvPlateProvinceCn;
    @Bind(R.id.tv_plate_province_en)
    TextView tvPlateProvinceEn;
    @Bind(R.id.et_search_vin)
    EditText etSearchVin;
    @Bind(R.id.ll_normal_inquiry_bottom)
    LinearLayout llNormalInquiryBottom;
    @Bind(R.id.tv_inquiry_quick)
    TextView tvInquiryQuick;
    @Bind(R.id.ll_quick_inquiry)
    LinearLayout llQuickInquiry;
    @Bind(R.id.ll_quick_inquiry_bottom)
    LinearLayout llQuickInquiryBottom;
    @Bind(R.id.et_search_palte)
    AutoCompleteTextView etSearchPalte;
    @Bind(R.id.view_inquiry_quick)
    View viewInquiryQuick;
    @Bind(R.id.view_inquiry_normal)
    View viewInquiryNormal;
    @Bind(R.id.sv_inquiry_view)
    ScrollView svInquiryView;
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.iv_scan_plate)
    ImageView ivScanPlate;
    @Bind(R.id.tv_vin_history)
    TextView tvVinHistory;
    @Bind(R.id.iv_scan_vin)
    ImageView ivScanVin;
    @Bind(R.id.ll_vin_img)
    LinearLayout llVinImg;
    @Bind(R.id.rl_input)
    LinearLayout rlInput;
    @Bind(R.id.tv_vehicle_show)
    TextView tvVehicleShow;
    /**
     * Not bound by annotation. initUI looks it up by the showedAudioLL id and uses it to show the
     * precise-mode recording.
     */
    LinearLayout mShowedAudioLL;// 已录制的音频展示区域
    @Bind(R.id.image4)
    ImageView image4;
    @Bind(R.id.deleteImageBtn4)
    ImageButton deleteImageBtn4;
    @Bind(R.id.image5)
    ImageView image5;
    @Bind(R.id.deleteImageBtn5)
    ImageButton deleteImageBtn5;
    @Bind(R.id.image6)
    ImageView image6;
    @Bind(R.id.deleteImageBtn6)
    ImageButton deleteImageBtn6;
    @Bind(R.id.image7)
    ImageView image7;
    @Bind(R.id.deleteImageBtn7)
    ImageButton deleteImageBtn7;

    @Bind(R.id.image8)
    ImageView image8;
    @Bind(R.id.deleteImageBtn8)
    ImageButton deleteImageBtn8;
    @Bind(R.id.image9)
    ImageView image9;
    @Bind(R.id.deleteImageBtn9)
    ImageButton deleteImageBtn9;
    @Bind(R.id.itemLayout)
    LinearLayout itemLayout;
    @Bind(R.id.layout2)
    LinearLayout layout2;
    @Bind(R.id.layout3)
    LinearLayout layout3;
    @Bind(R.id.iv_mingpai_close)
    ImageView ivMingpaiClose;
    @Bind(R.id.iv_mingpai)
    ImageView ivMingpai;
    @Bind(R.id.iv_vin)
    ImageView ivVin;
    @Bind(R.id.ll_head)
    LinearLayout llHead;
    @Bind(R.id.iv_vin_search)
    ImageView ivVinSearch;
    @Bind(R.id.iv_sousuo_img)
    ImageView ivSousuoImg;
    @Bind(R.id.tv_sousuo_text)
    TextView tvSousuoText;
    @Bind(R.id.tv_weixiuxiangmu_text)
    TextView tvWeixiuxiangmuText;
    @Bind(R.id.iv_weixiuxiangmu_img)
    ImageView ivWeixiuxiangmuImg;
    @Bind(R.id.rl_sousuo)
    LinearLayout rlSousuo;
    @Bind(R.id.rl_weixiuxiangmu)
    LinearLayout rlWeixiuxiangmu;
    @Bind(R.id.ll_show_select_part)
    LinearLayout llShowSelectPart;
    @Bind(R.id.rl_inquiry_normal)
    RelativeLayout rlInquiryNormal;
    @Bind(R.id.rl_inquiry_quick)
    RelativeLayout rlInquiryQuick;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.tv_total_sub)
    TextView tvTotalSub;
    @Bind(R.id.tv_total_sub_item)
    TextView tvTotalSubItem;
    @Bind(R.id.voiceLayout)
    LinearLayout voiceLayout;
    @Bind(R.id.showedAudioLL)
    LinearLayout showedAudioLL;
    @Bind(R.id.recordedAudioTimeTV)
    TextView recordedAudioTimeTV;
    @Bind(R.id.audioPlayAnimationIV)
    ImageView audioPlayAnimationIV;
    @Bind(R.id.deleteAudioIV)
    ImageView deleteAudioIV;
    @Bind(R.id.penImg)
    ImageView penImg;
    @Bind(R.id.deleteImageBtnThree)
    ImageButton deleteImageBtnThree;
    @Bind(R.id.imageThree)
    ImageView imageThree;
    @Bind(R.id.deleteImageBtnTwo)
    ImageButton deleteImageBtnTwo;
    @Bind(R.id.imageTwo)
    ImageView imageTwo;
    @Bind(R.id.deleteImageBtnOne)
    ImageButton deleteImageBtnOne;
    @Bind(R.id.imageOne)
    ImageView imageOne;
    @Bind(R.id.tv_total_sub_price)
    TextView tvTotalSubPrice;

    @Bind(R.id.ll_bottom_layout)
    LinearLayout llBottomLayout;
    @Bind(R.id.tv_no_vehicle)
    TextView tvNoVehicle;
    @Bind(R.id.audio_animation_iv)
    ImageView audioAnimationIv;
    @Bind(R.id.voiceLayoutquick)
    LinearLayout voiceLayoutquick;
    @Bind(R.id.audioRecordLLQuick)
    RelativeLayout audioRecordLLQuick;
    @Bind(R.id.recordedAudioTimeTVquick)
    TextView recordedAudioTimeTVquick;
    @Bind(R.id.audioPlayAnimationIVquick)
    ImageView audioPlayAnimationIVquick;
    @Bind(R.id.deleteAudioIVquick)
    ImageView deleteAudioIVquick;
    @Bind(R.id.showedAudioLLQuick)
    LinearLayout showedAudioLLQuick;
    @Bind(R.id.submitPartQuickText)
    TextView submitPartQuickText;
    @Bind(R.id.createDescriptionTextQuick)
    EditText createDescriptionTextQuick;
    @Bind(R.id.createDescriptionText)
    EditText createDescriptionText;
    @Bind(R.id.submitPartText)
    TextView submitPartText;
    @Bind(R.id.audioRecordLL)
    RelativeLayout audioRecordLL;
    @Bind(R.id.tv_no_supplier)
    TextView tvNoSupplier;
    @Bind(R.id.supplierNameText)
    TextView supplierNameText;
    @Bind(R.id.supplierMemberNameText)
    TextView supplierMemberNameText;
    @Bind(R.id.complainPhoneText)
    TextView complainPhoneText;
    @Bind(R.id.enquirySelectMemberRL)
    RelativeLayout enquirySelectMemberRL;
    @Bind(R.id.enquirySelectMemberTv)
    TextView enquirySelectMemberTv;
    @Bind(R.id.inquiryTab)
    TabLayout inquiryTab;
    @Bind(R.id.iv_input_img)
    ImageView ivInputImg;
    @Bind(R.id.iv_item_call_complain)
    ImageView ivItemCallComplain;
    @Bind(R.id.iv_item_chat)
    ImageView ivItemChat;
    @Bind(R.id.iv_select_vehicle)
    ImageView ivSelectVehicle;


    /**
     * Special-description entries from getSpecialDesc; only entry 0 feeds the defaults for new
     * rows.
     */
    private List<InquriySpecialDescVO.DataBean> dataBeans;

    @Bind(R.id.supplierLayout)
    LinearLayout supplierLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_create_vtwo);
        // Registering with the bus lets the @Subscribe handlers below receive results posted by
        // the child screens this activity opens.
        BusProvider.getInstance().register(this);
        // Views must be bound before initUI and initQuickUI touch them. initUI also creates
        // dialog, which getSpecialDesc shows in onStart, so getSpecialDesc has to come last.
        ButterKnife.bind(this);
        initUI();
        initQuickUI();
        getSpecialDesc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so bus events are no longer delivered to this
        // screen once it is destroyed.
        BusProvider.getInstance().unregister(this);

    }

    /**
     * Loads the special-description options. On success it chains loadUsers, so contacts load only
     * after this call succeeds. It then collects every entry's name for arr_adapter and takes the
     * first entry's qualities as defaults for new rows. A failed response shows its message, and a
     * network failure shows the exception text.
     */
    private void getSpecialDesc() {
        RestRequest request = new RestRequest.Builder<InquriySpecialDescVO>()
                .url("https://www.shop.example/api/enquiry/specialDesc.jhtml")
                .method(1)
                .clazz(InquriySpecialDescVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<InquriySpecialDescVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquriySpecialDescVO vo) {
                if (vo.isSuccess()) {
                    loadUsers();
                    dataBeans = vo.getData();
                    List<String> qualities = new ArrayList<String>();
                    for (int i = 0; i < vo.getData().size(); i++) {
                        qualities.add(vo.getData().get(i).getName());
                    }
                    // Both defaults come from entry 0 only. They are skipped when the list is
                    // empty or the field is blank, so the previous defaults stay.
                    if (!dataBeans.isEmpty() && !TextUtils.isEmpty(dataBeans.get(0).getQualities())) {
                        qualitiesStr = dataBeans.get(0).getQualities();
                    }
                    if (!dataBeans.isEmpty() && dataBeans.get(0).getQualityNames() != null && dataBeans.get(0).getQualityNames().size() != 0) {
                        qualitiesList = dataBeans.get(0).getQualityNames();
                    }
                    // The adapter shows every entry's name with a custom row layout and the simple
                    // spinner item as drop-down.
                    arr_adapter = new ArrayAdapter<String>(context, R.layout.layout_special_desc_text, qualities);
                    arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_item); // 设置下拉样式
                } else {
                    Toast.makeText(context, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                // Any outcome ends here, so the wait dialog never stays up after this request.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the contact persons and builds one "name|mobile" label per entry, in response order
     * so a picker index maps back into o.getData(). The default entry is preselected into
     * contactUserId. Its label turns cor10 when the contact is the logged-in user and colorPrimary
     * otherwise, the same rule the picker applies.
     */
    private void loadUsers() {
        request(RequestUtil.buildUrl("https://www.shop.example/api/member/user/enquiry/contacts.jhtml"), null,
                1, InquiryUsersVO.class, new DefaultRestCallback<InquiryUsersVO>() {
                    @Override
                    public void onSuccess(final InquiryUsersVO o) {
                        if (o.isSuccess()) {
                            final String[] names = new String[o.getData().size()];
                            for (int i = 0; i < o.getData().size(); i++) {
                                names[i] = o.getData().get(i).getName() + "|" + o.getData().get(i).getMobile();
                                if (o.getData().get(i).isIsDefault()) {
                                    contactUserId = String.valueOf(o.getData().get(i).getId());
                                    enquirySelectMemberTv.setText(o.getData().get(i).getName() + "|" + o.getData().get(i).getMobile());
                                    if (userId.equals(String.valueOf(o.getData().get(i).getId()))) {
                                        enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.cor10));
                                    } else {
                                        enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    }
                                }
                            }
                            // Installed here rather than in initUI because the picker needs the
                            // loaded labels and entries.
                            enquirySelectMemberRL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new MaterialDialog.Builder(context)
                                            .title("请选择")
                                            .items(names)
                                            .itemsCallback(new MaterialDialog.ListCallback() {
                                                @Override
                                                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                                    // which indexes both names and o.getData(), since
                                                    // the labels were built in the same order.
                                                    enquirySelectMemberTv.setText(o.getData().get(which).getName() + "|" + o.getData().get(which).getMobile());
                                                    if (userId.equals(String.valueOf(o.getData().get(which).getId()))) {
                                                        enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.cor10));
                                                    } else {
                                                        enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                                                    }
                                                    contactUserId = String.valueOf(o.getData().get(which).getId());
                                                }
                                            }).show();
                                }
                            });
                        } else {
                            showToast(o.getMsg());
                        }
                    }
                });
    }

    /**
     * Shared by every photo slot. It remembers the tapped view as temporaryImageView, the target
     * of the next photo, and opens the camera/album choice.
     */
    class ImageViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The cast holds because this listener is attached only to ImageViews.
            temporaryImageView = (ImageView) v;
            showDialog();
        }
    }

    /**
     * Creates one part row and inserts it. position -1 appends; any other value inserts at that
     * 0-based index in both inquiryCreateBeans and itemLayout, after which updateIndex renumbers
     * every row. num seeds the quantity and is added to parNum. hideDeleteImage hides the row's
     * delete icon, which is used for a first row. All row views go into the bean so decoding,
     * quotes and submission can reach them later.
     */
    private void addInquiryItem(boolean hideDeleteImage, String partName, final int num, int position) {
        final InquiryCreateBean bean = new InquiryCreateBean();
        final View itemView = getLayoutInflater().inflate(R.layout.layout_inquiry_product_create_item, null);
        LinearLayout viewHeadLayout = (LinearLayout) itemView.findViewById(R.id.viewHeadLayout);
        RelativeLayout partNameLayout = (RelativeLayout) itemView.findViewById(R.id.partNameLayout);
        RelativeLayout quoteResultLayout = (RelativeLayout) itemView.findViewById(R.id.quoteResultLayout);
        RelativeLayout partNumLayout = (RelativeLayout) itemView.findViewById(R.id.partNumLayout);
        TextView noticeText = (TextView) itemView.findViewById(R.id.noticeText);
        TextView tvYimaHeadShow = (TextView) itemView.findViewById(R.id.tv_yima_head_show);
        ImageView ivCannotUse = (ImageView) itemView.findViewById(R.id.ivCannotUse);

        // The head starts at "(0)" until a decode fills it.
        tvYimaHeadShow.setText(Html.fromHtml(String.format(yiMaStr, 0)));
        bean.setTv_yima_head_show(tvYimaHeadShow);

        RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.partNumHeadLayout);
        final TextView indexText = (TextView) itemView.findViewById(R.id.tv_part_num);
        // The label shows the row's 1-based number: an appended row gets size+1, an inserted one
        // position+1.
        if (position == -1) {
            indexText.setText(String.valueOf(inquiryCreateBeans.size() + 1));
            indexText.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.GONE);
        } else {
            indexText.setText(String.valueOf(position + 1));
            indexText.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.GONE);
        }
        TextView partNameEditText = (TextView) itemView.findViewById(R.id.partNameEditText);
        // An empty name leaves the field blank, so the row must get its name from the name search
        // before submitData accepts it.
        if (!TextUtils.isEmpty(partName)) {
            partNameEditText.setText(partName);
        }
        EditText partOemEditText = (EditText) itemView.findViewById(R.id.partOemEditText);

        final TextView textNum = (TextView) itemView.findViewById(R.id.textNum);
        textNum.setText(String.valueOf(num));

        // parNum grows by num here and deleteItem subtracts the row's final count, so the total
        // stays equal to the sum of all counts.
        parNum += num;

        LinearLayout minusLayout = (LinearLayout) itemView.findViewById(R.id.minusLayout);
        LinearLayout addLayout = (LinearLayout) itemView.findViewById(R.id.addLayout);



        // Decrements only while the count is above 1, so a row never drops below one. parNum moves
        // in step and both the count and the price totals are redrawn.
        minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text = textNum.getText().toString();
                try {
                    Integer tt = Integer.parseInt(text);
                    if (tt > 1) {
                        TextView textViewNum = (TextView) itemView.findViewById(R.id.textNum);
                        textViewNum.setText(String.valueOf(tt - 1));
                        parNum = parNum - 1;
                        editPartNum();
                        editPriceShow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Increments without an upper limit; parNum and the price totals follow.
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textNum.getText().toString();
                try {
                    Integer tt = Integer.parseInt(text);
                    TextView textViewNum = (TextView) itemView.findViewById(R.id.textNum);
                    textViewNum.setText(String.valueOf(tt + 1));
                    parNum = parNum + 1;
                    editPartNum();
                    editPriceShow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ImageView deleteImage = (ImageView) itemView.findViewById(R.id.iv_delete_img);

        // Either way the notice text stays hidden; only the delete icon depends on the flag.
        if (hideDeleteImage) {
            deleteImage.setVisibility(View.GONE);
            noticeText.setVisibility(View.GONE);
        } else {
            deleteImage.setVisibility(View.VISIBLE);
            noticeText.setVisibility(View.GONE);
        }
        // The delete image's tag holds the row's 1-based position; other views of the row reach it through their own tags
        if (position == -1) {
            // For an append the tag is size+1, the new row's 1-based number; for example, with 2
            // rows already present the tag is 3. For an insert the value set here is replaced by
            // updateIndex at the end of this method.
            deleteImage.setTag(inquiryCreateBeans.size() + 1);
        } else {
            deleteImage.setTag(position + 1 + 1);
        }

        // The tag is read at click time and turned back into a 0-based index, so any renumbering
        // done by updateIndex since the row was built is respected.
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteItem((int) view.getTag() - 1);
            }
        });
        quoteResultLayout.setTag(deleteImage);
        bean.setQuoteResultLayout(quoteResultLayout);
        LinearLayout llYimaDetail = (LinearLayout)itemView.findViewById(R.id.ll_quote_detail);
        ImageView ivYimaDuoge = (ImageView)itemView.findViewById(R.id.iv_yima_duoge);
        ImageView ivYimaWu = (ImageView)itemView.findViewById(R.id.iv_yima_wu);
        bean.setLl_quote_detail(llYimaDetail);
        bean.setIv_yima_duoge(ivYimaDuoge);
        bean.setIv_yima_wu(ivYimaWu);

        partNameEditText.setTag(deleteImage);

        partNameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row number comes through the delete image at click time; it is 1-based, so
                // list access subtracts one.
                int position = (int) ((View) view.getTag()).getTag();
                Intent intent = new Intent(context, InquirySearchByNameActivity.class);
                intent.putExtra("position", position);
                // Only a non-blank current name is passed, so the search opens empty for a new
                // row.
                if (!TextUtils.isEmpty(inquiryCreateBeans.get(position - 1).getPartNameEditText().getText().toString())) {
                    intent.putExtra("searchName", inquiryCreateBeans.get(position - 1).getPartNameEditText().getText().toString());
                }
                if(searchVinResultDetailData.getTranslateParams() != null && !TextUtils.isEmpty(searchVinResultDetailData.getTranslateParams().getFacNumber())) {
                    intent.putExtra("facNumber", searchVinResultDetailData.getTranslateParams().getFacNumber());
                }
                if(searchVinResultDetailData.getTranslateParams() != null && !TextUtils.isEmpty(searchVinResultDetailData.getTranslateParams().getSeriesNumber())) {
                    intent.putExtra("seriesNumber", searchVinResultDetailData.getTranslateParams().getSeriesNumber());
                }
                InquiryCreateVTwoActivity.this.startActivity(intent);
            }
        });

        TextView tv_quality_name = (TextView) itemView.findViewById(R.id.tv_quality_name);
        tv_quality_name.setTag(deleteImage);
        bean.setTv_quality_name(tv_quality_name);
        // Opens the quality picker with the row's 1-based number and its current quality codes;
        // the choice comes back through onInquiryQualitySelect.
        tv_quality_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) ((View) view.getTag()).getTag();
                Intent intent = new Intent(context, InquiryQualitySelectActivity.class);
                intent.putExtra("position", position);
                if (inquiryCreateBeans.get(position - 1).getQualityCodeList() != null && inquiryCreateBeans.get(position - 1).getQualityCodeList().size() != 0) {
                    intent.putStringArrayListExtra("selected", inquiryCreateBeans.get(position - 1).getQualityCodeList());
                }
                InquiryCreateVTwoActivity.this.startActivity(intent);
            }
        });

        if (!TextUtils.isEmpty(qualitiesStr)) {
            tv_quality_name.setText(qualitiesStr);
        }

        if (qualitiesList != null && qualitiesList.size() != 0) {
            bean.setQualityCodeList(qualitiesList);
        }

        // With a single row, updateIndex hides that row's delete icon. Once a second row arrives,
        // the first becomes deletable again.
        if (inquiryCreateBeans.size() == 1) {
            InquiryCreateBean levelOne = inquiryCreateBeans.get(0);
            levelOne.getDeleteImage().setVisibility(View.VISIBLE);
            levelOne.getNoticeText().setVisibility(View.GONE);
        }

        final ImageButton deleteImageBtnOne = (ImageButton) itemView.findViewById(R.id.deleteImageBtnOne);
        final ImageButton deleteImageBtnTwo = (ImageButton) itemView.findViewById(R.id.deleteImageBtnTwo);
        final ImageButton deleteImageBtnThree = (ImageButton) itemView.findViewById(R.id.deleteImageBtnThree);

        LinearLayout ll_yima_detail = (LinearLayout)itemView.findViewById(R.id.ll_yima_detail);
        bean.setLl_yima_detail(ll_yima_detail);

        final ImageView image1 = (ImageView) itemView.findViewById(R.id.imageOne);
        final ImageView image2 = (ImageView) itemView.findViewById(R.id.imageTwo);
        final ImageView image3 = (ImageView) itemView.findViewById(R.id.imageThree);

        final LinearLayout singleItemLayout = (LinearLayout) itemView.findViewById(R.id.singleItemLayout);
        final LinearLayout moreItemLayout = (LinearLayout) itemView.findViewById(R.id.moreItemLayout);
        TextView ssssPriceText = (TextView) itemView.findViewById(R.id.ssssPriceText);
        TextView jiemapeijianText = (TextView) itemView.findViewById(R.id.jiemapeijianText);

        // Each of the row's three photo slots starts with its delete button as tag. A successful
        // upload swaps that tag for the image address, and pressing the delete button puts the
        // button back, which drops the photo from submitData.
        image1.setTag(deleteImageBtnOne);
        image2.setTag(deleteImageBtnTwo);
        image3.setTag(deleteImageBtnThree);

        image1.setOnClickListener(new ImageViewOnClickListener());
        image2.setOnClickListener(new ImageViewOnClickListener());
        image3.setOnClickListener(new ImageViewOnClickListener());

        deleteImageBtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restoring the add-photo image and the button tag returns the slot to its empty
                // state.
                image1.setImageResource(R.drawable.btn_add_photo);
                image1.setTag(deleteImageBtnOne);
                deleteImageBtnOne.setVisibility(View.GONE);
            }
        });

        deleteImageBtnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image2.setImageResource(R.drawable.btn_add_photo);
                image2.setTag(deleteImageBtnTwo);
                deleteImageBtnTwo.setVisibility(View.GONE);
            }
        });

        deleteImageBtnThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image3.setImageResource(R.drawable.btn_add_photo);
                image3.setTag(deleteImageBtnThree);
                deleteImageBtnThree.setVisibility(View.GONE);
            }
        });

        bean.setSingleItemLayout(singleItemLayout);
        bean.setMoreItemLayout(moreItemLayout);
        bean.setSsssPriceText(ssssPriceText);
        bean.setJiemapeijianText(jiemapeijianText);

        bean.setTextNum(textNum);

        bean.setIndexText(indexText);
        bean.setPartNameEditText(partNameEditText);
        bean.setPartOemEditText(partOemEditText);

        bean.setImage1(image1);
        bean.setImage2(image2);
        bean.setImage3(image3);

        bean.setDeleteImage(deleteImage);

        bean.setInquiryView(itemView);
        bean.setNoticeText(noticeText);
        bean.setIvCannotUse(ivCannotUse);

        // The bean is added before itemLayout.addView so list and view order match. addView with
        // index -1 appends, mirroring the list append.
        if (position == -1) {
            inquiryCreateBeans.add(bean);
        } else {
            inquiryCreateBeans.add(position, bean);
        }

        itemLayout.addView(itemView, position);

        // Only an insert shifts later rows, so only then are numbers and tags rewritten.
        if (position != -1) {
            updateIndex();
        }
        editPartNum();
    }

    /**
     * Handles parts picked on the diagram screen. Rows with an empty name are removed first. Each
     * picked part whose name is not already a row name then becomes a new row with quantity 1, and
     * that row is decoded at the last index: by OEM number when there is one, by name otherwise.
     */
    @Subscribe
    public void onInquiryPartByDraw(InquiryPartByDrawEvent inquiryPartByDrawEvent) {
        if (inquiryPartByDrawEvent.selectedPartList != null) {
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())) {
                    deleteItem(i);
                }
            }
            for (int i = 0; i < inquiryPartByDrawEvent.selectedPartList.size(); i++) {
                String partName;
                if (!TextUtils.isEmpty(inquiryPartByDrawEvent.selectedPartList.get(i).getPartGroupName())) {
                    // Only the text before the first space is kept, so "Filter assy left" becomes
                    // "Filter".
                    partName = inquiryPartByDrawEvent.selectedPartList.get(i).getPartGroupName().split(" ")[0];
                } else {
                    partName = inquiryPartByDrawEvent.selectedPartList.get(i).getNeighbor_name().split(" ")[0];
                }
                boolean hasEqual = false;
                // The name match is exact and case-sensitive against each row's current text, so a
                // part whose name is already listed adds no row.
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(), partName)) {
                        hasEqual = true;
                    }
                }
                if (!hasEqual) {
                    addInquiryItem(false, partName, 1, -1);
                    if (!TextUtils.isEmpty(inquiryPartByDrawEvent.selectedPartList.get(i).getOem())) {
                        // The new row is the last one, hence index size-1.
                        translateCode("", inquiryPartByDrawEvent.selectedPartList.get(i).getOem(), inquiryCreateBeans.size() - 1);
                    } else {
                        translateCode("", partName, inquiryCreateBeans.size() - 1);
                    }
                }
            }
        }
    }

    /**
     * Like onInquiryPartByDraw, for parts picked on the part info screen. The row is named by part
     * group name, or by part number when that is empty, and decoding always uses the part number.
     */
    @Subscribe
    public void onInquiryPartInfo(InquiryPartInfoEvent inquiryPartInfoEvent) {
        if (inquiryPartInfoEvent.selectedPartList != null) {
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())) {
                    deleteItem(i);
                }
            }

            for (int i = 0; i < inquiryPartInfoEvent.selectedPartList.size(); i++) {
                String partName;
                if (!TextUtils.isEmpty(inquiryPartInfoEvent.selectedPartList.get(i).getPartgroup_name())) {
                    partName = inquiryPartInfoEvent.selectedPartList.get(i).getPartgroup_name();
                } else {
                    partName = inquiryPartInfoEvent.selectedPartList.get(i).getPart_number();
                }
                boolean hasEqual = false;
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(), partName)) {
                        hasEqual = true;
                    }
                }
                if (!hasEqual) {
                    addInquiryItem(false, partName, 1, -1);
                    translateCode("", inquiryPartInfoEvent.selectedPartList.get(i).getPart_number(), inquiryCreateBeans.size() - 1);
                }
            }
        }
    }

    /**
     * The event position is 1-based, as sent by the quality cell's click. Both the row's codes and
     * its label are replaced.
     */
    @Subscribe
    public void onInquiryQualitySelect(InquiryQualitySelectEvent inquiryQualitySelectEvent) {
        inquiryCreateBeans.get(inquiryQualitySelectEvent.position - 1).setQualityCodeList(inquiryQualitySelectEvent.selectQualitys);
        inquiryCreateBeans.get(inquiryQualitySelectEvent.position - 1).getTv_quality_name().setText(inquiryQualitySelectEvent.selectNames);
    }

    /**
     * Result of the name search. A blank keyword is ignored. Any position other than -1 is the
     * 1-based row that opened the search: its name is overwritten and decoded again with the
     * chosen part group id. -1 appends a new row, hiding its delete icon when it is the first row,
     * and decodes it by name.
     */
    @Subscribe
    public void onInquiryNameInput(InquiryNameInputEvent inquiryNameInputEvent) {

        if (TextUtils.isEmpty(inquiryNameInputEvent.keyword.trim())) {
            return;
        }
        if (inquiryNameInputEvent.position != -1) {
            inquiryCreateBeans.get(inquiryNameInputEvent.position - 1).getPartNameEditText().setText(inquiryNameInputEvent.keyword);
            translateCode(inquiryNameInputEvent.partGroupId, inquiryNameInputEvent.keyword, inquiryNameInputEvent.position - 1);
        } else {
            addInquiryItem(inquiryCreateBeans.size() == 0, inquiryNameInputEvent.keyword, 1, -1);
            translateCode("", inquiryNameInputEvent.keyword, inquiryCreateBeans.size() - 1);
        }
    }


    /**
     * Decodes a part name or number into candidate parts for the locked vehicle, for the row at
     * the 0-based position. Vehicle fields are sent only when non-empty. One candidate is filled
     * straight into the row by setYimaData. Several show a count that opens the chooser. None
     * shows a black zero count with no click. A failure leaves the row unchanged.
     */
    private void translateCode(final String parentId, final String parentName, final int position) {

        Map<String, Object> params = new HashMap<>();
        // The same user and vehicle fields go to every decode, so a row decoded before the vehicle
        // changes keeps results for the old vehicle.
        params.put("garageUserId", userId);
        if (!TextUtils.isEmpty(vin)) {
            params.put("vin", vin);
        }
        if (!TextUtils.isEmpty(facNumber)) {
            params.put("facNumber", facNumber);
        }
        if (!TextUtils.isEmpty(seriesNumber)) {
            params.put("seriesNumber", seriesNumber);
        }
        if (!TextUtils.isEmpty(models)) {
            params.put("models", models);
        }
        if (!TextUtils.isEmpty(modelYear)) {
            params.put("modelYear", modelYear);
        }
        if (!TextUtils.isEmpty(brandNumber)) {
            params.put("brandNumber", brandNumber);
        }
        if (!TextUtils.isEmpty(parentId)) {
            params.put("partGroupId", parentId);
        }

        if (!TextUtils.isEmpty(parentName)) {
            params.put("partGroupName", parentName);
        }

        // Decoding always asks for invoice type none and without an immediate quote; quotes come
        // separately through editMiaobao.
        params.put("invoiceType", "none");
        params.put("immediatelyQuote", false);

        Logger.i(params.toString());

        // target is the bean at position when the request starts.
        final InquiryCreateBean target = inquiryCreateBeans.get(position);
        new RestRequest.Builder<InquiryTranslateVO>().
                url("https://www.shop.example/api/epc/oem/translate.jhtml").
                method(3).
                clazz(InquiryTranslateVO.class).
                flag(TAG).paramJSON(params).setContext(this).build().request(new RestCallback<InquiryTranslateVO>() {
            @Override
            public void onStart() {
                // Several decodes and quote loads can overlap. The shared dialog is shown only if
                // it is not already up, and the first onFinish to run dismisses it.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(InquiryTranslateVO result) {
                // The row is looked up again, since rows may have moved or been removed meanwhile.
                int position = inquiryCreateBeans.indexOf(target);
                if (position < 0) {
                    return;
                }
                if (result.isSuccess()) {
                    // The decode area is shown and both result layouts hidden first; the branches
                    // below reveal the one that applies.
                    inquiryCreateBeans.get(position).getLl_yima_detail().setVisibility(View.VISIBLE);
                    inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.GONE);
                    inquiryCreateBeans.get(position).getSingleItemLayout().setVisibility(View.GONE);
                    if (result.getData() != null && result.getData().getTranslateResultList() != null &&
                            result.getData().getTranslateResultList().size() != 0) {
                        inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.VISIBLE);
                        inquiryCreateBeans.get(position).getIv_yima_wu().setVisibility(View.GONE);
                        // Exactly one candidate: the whole result is kept on the row, old quotes
                        // are dropped, and setYimaData fills the row and starts the quote lookup.
                        if (result.getData().getTranslateResultList().size() == 1) {
                            inquiryCreateBeans.get(position).getTv_yima_head_show().setText(Html.fromHtml(String.format(yiMaStr, 1)));
                            InquiryTranslateDataVO inquiryTranslateDataVO = result.getData();
                            inquiryCreateBeans.get(position).setInquiryTranslateDataVO(inquiryTranslateDataVO);
                            inquiryCreateBeans.get(position).setQuoteList(null);
                            setYimaData(position, result.getData().getTranslateResultList().get(0));
                        } else {
                            inquiryCreateBeans.get(position).setTranslateResultListBean(null);
                            inquiryCreateBeans.get(position).setQuoteList(null);
                            InquiryTranslateDataVO inquiryTranslateDataVO = result.getData();
                            inquiryCreateBeans.get(position).setInquiryTranslateDataVO(inquiryTranslateDataVO);
                            inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.GONE);
                            inquiryCreateBeans.get(position).getJiemapeijianText().setText(Html.fromHtml(String.format(jiemapeijianStr, result.getData().getTranslateResultList().size())));
                            inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.VISIBLE);

                            inquiryCreateBeans.get(position).getMoreItemLayout().setTag(inquiryCreateBeans.get(position).getDeleteImage());

                            inquiryCreateBeans.get(position).getMoreItemLayout().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //跳转界面
                                    Intent intent = new Intent(context, InquiryCreateSelectYimaActivity.class);
                                    intent.putExtra("inquiryTranslateDataVO", inquiryCreateBeans.get((int) ((View) v.getTag()).getTag() - 1).getInquiryTranslateDataVO());
                                    intent.putExtra("position", (int) ((View) v.getTag()).getTag() - 1);
                                    intent.putExtra("vin", vin);
                                    intent.putExtra("vehicleName", vehicleName);
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        // No candidates: the row loses any earlier pick and quotes, and the black
                        // zero count gets no click.
                        inquiryCreateBeans.get(position).setTranslateResultListBean(null);
                        inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.GONE);
                        inquiryCreateBeans.get(position).setQuoteList(null);
                        inquiryCreateBeans.get(position).getJiemapeijianText().setText(Html.fromHtml(String.format(jiemapeijianBlackStr, 0)));
                        inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.VISIBLE);
                        inquiryCreateBeans.get(position).getMoreItemLayout().setOnClickListener(null);
                    }
                    // Runs for every successful decode, since clearing quotes or the single pick
                    // changes the row's share of the totals.
                    editPriceShow();
                }
            }

            @Override
            public void onFailure(Exception error) {

            }

            @Override
            public void onFinish(Object... result1) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Applies the candidates picked in the chooser to the row at the event's 0-based position. The
     * first candidate fills that row and, if it has a part group name, renames it. Each further
     * candidate gets a new row right after it and is filled at position+1. Example: rows 0 to 2
     * and position 2: postion stays -1, so the new row is appended at index 3, which is
     * position+1.
     */
    @Subscribe
    public void onInquiryProductSelectYima(InquiryProductSelectYimaEvent inquiryProductSelectYimaEvent) {
        if (inquiryProductSelectYimaEvent.beanList.size() != 0) {
            setYimaData(inquiryProductSelectYimaEvent.position, inquiryProductSelectYimaEvent.beanList.get(0));
            if (!TextUtils.isEmpty(inquiryProductSelectYimaEvent.beanList.get(0).getPartGroupName())) {
                inquiryCreateBeans.get(inquiryProductSelectYimaEvent.position).getPartNameEditText().setText(inquiryProductSelectYimaEvent.beanList.get(0).getPartGroupName());
            }
            for (int i = 1; i < inquiryProductSelectYimaEvent.beanList.size(); i++) {
                int postion = -1;
                if (inquiryProductSelectYimaEvent.position < inquiryCreateBeans.size() - 1) {
                    postion = inquiryProductSelectYimaEvent.position + 1;
                }
                addInquiryItem(false, inquiryProductSelectYimaEvent.beanList.get(i).getPartGroupName(), 1, postion);
                setYimaData(inquiryProductSelectYimaEvent.position + 1, inquiryProductSelectYimaEvent.beanList.get(i));
            }

        }
    }

    /**
     * Shows one decoded part in the row at the 0-based position. Usable parts, with isUsable "1",
     * open the part info screen with the vehicle and part data; others show the cannot-use icon
     * and a toast on tap. The method then sets the 4S price line, rebuilds the quote area from a
     * fresh layout, stores its views in the bean and starts editMiaobao for the part number.
     */
    public void setYimaData(final int position, final InquiryTranslateDataVO.TranslateResultListBean translateResultListBean) {
        inquiryCreateBeans.get(position).getSingleItemLayout().setVisibility(View.VISIBLE);
        if (TextUtils.equals(translateResultListBean.getIsUsable(), "1")) {
            inquiryCreateBeans.get(position).getIvCannotUse().setVisibility(View.GONE);
            inquiryCreateBeans.get(position).getSingleItemLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The vehicle is passed under two key styles, such as facNumber and
                    // fac_number, together with the part number, the group id and the row's
                    // current name.
                    Intent intent = new Intent(context, InquiryCreatePartInfoActivity.class);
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
                    intent.putExtra("pn", translateResultListBean.getPartNo());
                    intent.putExtra("partGroupId", translateResultListBean.getPartGroupId());
                    intent.putExtra("partNumber", inquiryCreateBeans.get(position).getPartNameEditText().getText().toString());
                    startActivity(intent);
                }
            });
        } else {
            inquiryCreateBeans.get(position).getIvCannotUse().setVisibility(View.VISIBLE);
            inquiryCreateBeans.get(position).getSingleItemLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "此配件不适用于当前车辆", Toast.LENGTH_SHORT).show();
                }
            });
        }
        inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.GONE);
        // The price goes through sssspriceStr first, which appends the red (4S) mark, then through
        // priceStr, and the HTML result is rendered by Html.fromHtml.
        inquiryCreateBeans.get(position).getSsssPriceText().setText(Html.fromHtml(String.format(priceStr, String.format(sssspriceStr, translateResultListBean.getSsssPrice()))));
        inquiryCreateBeans.get(position).getLl_yima_detail().setVisibility(View.VISIBLE);
        inquiryCreateBeans.get(position).getTv_yima_head_show().setText(Html.fromHtml(String.format(yiMaStr, 1)));
        inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.VISIBLE);
        inquiryCreateBeans.get(position).setTranslateResultListBean(translateResultListBean);

        // Removing the old views first means a new pick on the same row replaces its quote block
        // instead of stacking a second one.
        inquiryCreateBeans.get(position).getLl_quote_detail().removeAllViews();
        View miaobaoView = getLayoutInflater().inflate(R.layout.layout_inquiry_create_miaobao, null);
        TextView miaobaoNumText = (TextView) miaobaoView.findViewById(R.id.miaobaoNumText);
        inquiryCreateBeans.get(position).setMiaobaoNumText(miaobaoNumText);
        LinearLayout llQuoteList = (LinearLayout) miaobaoView.findViewById(R.id.ll_quote_list);
        inquiryCreateBeans.get(position).setLlQuoteList(llQuoteList);

        ImageView iv_array_img = ((ImageView) miaobaoView.findViewById(R.id.iv_array_img));
        inquiryCreateBeans.get(position).setIv_array_img(iv_array_img);

        LinearLayout ll_quote_head = (LinearLayout) miaobaoView.findViewById(R.id.ll_quote_head);
        // The head and the list carry the row's delete image as tag, so the toggle and add-to-cart
        // handlers in updateMiaobao find the current row number.
        ll_quote_head.setTag(inquiryCreateBeans.get(position).getDeleteImage());
        inquiryCreateBeans.get(position).setLl_quote_head(ll_quote_head);
        llQuoteList = (LinearLayout) miaobaoView.findViewById(R.id.ll_quote_list);
        llQuoteList.setTag(inquiryCreateBeans.get(position).getDeleteImage());
        inquiryCreateBeans.get(position).setLlQuoteList(llQuoteList);
        inquiryCreateBeans.get(position).getLl_quote_detail().addView(miaobaoView);
        editMiaobao(position, translateResultListBean.getPartNo());
    }

    /**
     * Loads instant quotes for one part number. The query carries the user, the part number and
     * the invoice type, plus the vehicle's facNumber when known and the first matched supplier's
     * supplier ids. The bean is captured when the request starts; the response is applied at that
     * bean's index at that moment, and dropped if the row has been deleted.
     */
    private void editMiaobao(final int position, String partNo) {
        String url = String.format("https://www.shop.example/api/enquiry/searchImmediatelyQuoteProduct.jhtml?garageUserId=%1$s&partNo=%2$s&invoiceType=%3$s", userId, partNo, "none");
        if (searchVinResultDetailData.getTranslateParams() != null) {
            if (!TextUtils.isEmpty(searchVinResultDetailData.getTranslateParams().getFacNumber())) {
                url = url + "&facNumber=" + searchVinResultDetailData.getTranslateParams().getFacNumber();
            }
        }
        if (matchSupplierList != null && matchSupplierList.size() != 0) {
            url = url + "&supplierId=" + matchSupplierList.get(0).getMatchSupplierIds();
        }
        final InquiryCreateBean target = inquiryCreateBeans.get(position);
        new RestRequest.Builder<InquiryQuoteVO>().
                url(url).
                method(1).
                clazz(InquiryQuoteVO.class).
                flag(TAG).setContext(this).build().request(new RestCallback<InquiryQuoteVO>() {
            @Override
            public void onStart() {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(InquiryQuoteVO result) {
                // contains and indexOf compare the same bean object, so inserts or deletes in
                // between do not send the quotes to the wrong row.
                if (result.isSuccess() && inquiryCreateBeans.contains(target)) {
                    updateMiaobao(inquiryCreateBeans.indexOf(target), result);
                }
            }

            @Override
            public void onFailure(Exception error) {

            }

            @Override
            public void onFinish(Object... result1) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * 秒报或询价
     */
    private void updateMiaobao(int pos, final InquiryQuoteVO quoteData) {
        // Fills the quote area of the row at pos from the response. With no quotes, the list is
        // hidden, its head made inert and quoteList cleared, so totals and submission skip the
        // row. Otherwise it shows the count, makes the head toggle the list and its arrow, and
        // builds one entry per quote with detail, cart, call and chat actions. Totals are
        // recomputed at the end in both cases.
        if (inquiryCreateBeans == null || inquiryCreateBeans.size() == 0)
            return;
        final LinearLayout llQuoteList = inquiryCreateBeans.get(pos).getLlQuoteList();

        if ((quoteData.getData() == null || quoteData.getData().size() == 0)) {
            inquiryCreateBeans.get(pos).getLlQuoteList().setVisibility(View.GONE);
            inquiryCreateBeans.get(pos).getLl_quote_head().setOnClickListener(null);
            inquiryCreateBeans.get(pos).setQuoteList(null);
        } else {
            // The count shown is the number of quotes returned for this part.
            inquiryCreateBeans.get(pos).getMiaobaoNumText().setText(String.valueOf(quoteData.getData().size()));
            inquiryCreateBeans.get(pos).getLlQuoteList().setVisibility(View.VISIBLE);

            // Price views from an earlier response are dropped; a fresh list is stored below.
            if (inquiryCreateBeans.get(pos).getPriceTextViews() != null) {
                inquiryCreateBeans.get(pos).getPriceTextViews().clear();
            }

            inquiryCreateBeans.get(pos).getLl_quote_head().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is found through the head's tag, the delete image, and its 1-based
                    // number, so the toggle keeps working after rows move.
                    InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get((Integer) ((View) v.getTag()).getTag() - 1);
                    LinearLayout ll_quote_list = inquiryCreateBean.getLlQuoteList();

                    if (inquiryCreateBean.getLlQuoteList().getVisibility() == View.VISIBLE) {
                        inquiryCreateBean.getIv_array_img().setImageResource(R.drawable.bg_arrow_bottom);
                        inquiryCreateBean.getLlQuoteList().setVisibility(View.GONE);
                    } else {
                        inquiryCreateBean.getIv_array_img().setImageResource(R.drawable.bg_arrow_top);
                        inquiryCreateBean.getLlQuoteList().setVisibility(View.VISIBLE);
                    }
                }
            });
            // Old entries are removed before refilling, so a second response for the same row does
            // not duplicate them.
            llQuoteList.removeAllViews();

            inquiryCreateBeans.get(pos).setQuoteList(quoteData.getData());

            List<TextView> priceTextViews = new ArrayList<>();

            if (quoteData.getData() != null && quoteData.getData().size() != 0) {
                for (int i = 0; i < quoteData.getData().size(); i++) {

                    final InquiryQuoteVO.DataBean imdQuoteListBean = quoteData.getData().get(i);
                    View view = getLayoutInflater().inflate(R.layout.layout_inquiry_create_quote_item, null);
                    TextView tvPartName = (TextView) view.findViewById(R.id.tv_part_name); //配件名
                    TextView tvLogic = (TextView) view.findViewById(R.id.tv_logic); //配件质量及保修
                    TextView tvNum = (TextView) view.findViewById(R.id.tv_num); //供应信息
                    TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
                    TextView tv_beizhu = (TextView) view.findViewById(R.id.tv_beizhu); //备注
                    TextView tv_beizhu_show = (TextView) view.findViewById(R.id.tv_beizhu_show); //备注
                    TextView tv_product_oem = (TextView) view.findViewById(R.id.tv_product_oem); //oem号
                    TextView tv_fuzeren = (TextView) view.findViewById(R.id.tv_fuzeren);
                    TextView partNameText = (TextView) view.findViewById(R.id.partNameText);
                    ImageView iv_item_call = (ImageView) view.findViewById(R.id.iv_item_call);
                    ImageView ivContact = (ImageView) view.findViewById(R.id.iv_item_chat);
                    ImageView addCar = (ImageView) view.findViewById(R.id.iv_item_car);

                    // The first line reads brand/quality, for example "Bosch/OE".
                    tvPartName.setText(imdQuoteListBean.getBrand() + "/" + imdQuoteListBean.getQuality()); //品牌名+质量
                    tvLogic.setText(imdQuoteListBean.getWarranty());
                    tv_product_oem.setText(imdQuoteListBean.getOriginalPartNo());
                    //备注
                    if (!TextUtils.isEmpty(imdQuoteListBean.getRemark())) {
                        tv_beizhu.setVisibility(View.VISIBLE);
                        tv_beizhu.setText(imdQuoteListBean.getRemark());
                    } else {
                        tv_beizhu.setText("");
                        tv_beizhu.setVisibility(View.GONE);
                    }

                    // Tapping the product name opens its detail page by product id.
                    partNameText.setText(imdQuoteListBean.getName());
                    partNameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ProductDetailActivity.class);
                            intent.putExtra("goodsID", String.valueOf(imdQuoteListBean.getProductId()));
                            startActivity(intent);
                        }
                    });

                    //供货信息
                    if (imdQuoteListBean.isIsReserve()) {
                        tvNum.setText("预定" + imdQuoteListBean.getSupplyInfo());
                    } else {
                        tvNum.setText(imdQuoteListBean.getSupplyInfo());
                    }

                    if (imdQuoteListBean.isIsReserve()) {
                        tvNum.setBackgroundResource(R.drawable.shape_product_yuding);
                    } else {
                        tvNum.setBackgroundResource(R.drawable.shape_product_xianhuo);
                    }

                    //价格
                    tvPrice.setTag(String.valueOf(imdQuoteListBean.getProductId()));
                    tvPrice.setText(String.format(priceStr, imdQuoteListBean.getPrice()));
                    // Each price view is kept in the row's list, tagged with its product id.
                    priceTextViews.add(tvPrice);

                    //负责人姓名
                    String quoteUserNmae = imdQuoteListBean.getImUserList().isEmpty()
                            ? "" : imdQuoteListBean.getImUserList().get(0).getSupplierName();


                    tv_fuzeren.setText(quoteUserNmae);

                    //添加到购物车
                    addCar.setTag(i);
                    addCar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //防止重复点击
                            if (FastClickUtil.isFastClick()) {
                                int num = (Integer) ((View) llQuoteList.getTag()).getTag();
                                TextView textNum = inquiryCreateBeans.get(num - 1).getTextNum();
                                String numStr = textNum.getText().toString();
                                addCar(numStr, String.valueOf(imdQuoteListBean.getProductId()), (ImageView) v);
                            }
                        }
                    });
                    //联系卖家
                    iv_item_call.setTag(i);
                    // One phone contact is dialled directly, several open a pick list, and none
                    // shows a toast. In the list, an entry with an empty number does nothing when
                    // picked.
                    iv_item_call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //直接联系卖家
                            if (imdQuoteListBean.getPhoneList().size() != 0 && imdQuoteListBean.getPhoneList().size() == 1) {

                                String callNumber = imdQuoteListBean.getPhoneList().get(0).getUserTel();
                                String name = imdQuoteListBean.getPhoneList().get(0).getUsername();
                                callToSuplier(callNumber, name);
                            } else if (imdQuoteListBean.getPhoneList().size() != 0) {

                                String userNameTels[] = new String[imdQuoteListBean.getPhoneList().size()];
                                for (int i = 0; i < imdQuoteListBean.getPhoneList().size(); i++) {
                                    userNameTels[i] = imdQuoteListBean.getPhoneList().get(i).getUsername() + "  " + imdQuoteListBean.getPhoneList().get(i).getUserTel();
                                }
                                // Each list entry reads "username  tel" so the user can tell
                                // contacts apart.
                                AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(true).setItems(userNameTels, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!TextUtils.isEmpty(imdQuoteListBean.getPhoneList().get(which).getUserTel())) {
                                            callToSuplier(imdQuoteListBean.getPhoneList().get(which).getUserTel(), imdQuoteListBean.getPhoneList().get(which).getUsername());
                                        }
                                    }
                                }).create();
                                dialog.show();
                            } else {
                                Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    // The row's delete image is captured instead of an index, so the chat message
                    // reads the row's decoded part by its current number. The message is the part
                    // group name (or part name) with a trailing space, followed by the part
                    // number, for example "Filter 123".
                    final ImageView deleteImage = inquiryCreateBeans.get(pos).getDeleteImage();
                    // One IM contact opens the chat with a product card directly, several open a
                    // pick list, and none shows a toast.
                    ivContact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //直接联系聊天
                            if (imdQuoteListBean.getImUserList().size() != 0 && imdQuoteListBean.getImUserList().size() == 1) {
                                String messge = "";
                                if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartGroupName())) {
                                    messge = inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartGroupName() + " ";
                                } else if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartName())) {
                                    messge = inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartName() + " ";
                                }

                                if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartNo())) {
                                    messge += inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartNo();
                                }

                                final String chattingWith = imdQuoteListBean.getImUserList().get(0).getSupplierUserIM();
                                getEaseAccount(chattingWith, true, imdQuoteListBean.getName(), String.valueOf(imdQuoteListBean.getProductId()),
                                        String.valueOf(imdQuoteListBean.getPrice()), imdQuoteListBean.getImage(), messge, imdQuoteListBean.getProductUrl());
                            } else if (imdQuoteListBean.getImUserList().size() != 0) {

                                String userNameIms[] = new String[imdQuoteListBean.getImUserList().size()];
                                for (int i = 0; i < imdQuoteListBean.getImUserList().size(); i++) {
                                    userNameIms[i] = imdQuoteListBean.getImUserList().get(i).getUsername() + "  " + imdQuoteListBean.getImUserList().get(i).getSupplierUsername();
                                }

                                // Picking an entry builds the same message as the single-contact
                                // case, but chats with the picked contact.
                                AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(true).setItems(userNameIms, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        String messge = "";
                                        if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartGroupName())) {
                                            messge = inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartGroupName() + " ";
                                        } else if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartName())) {
                                            messge = inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartName() + " ";
                                        }

                                        if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartNo())) {
                                            messge += inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartNo();
                                        }

                                        final String chattingWith = imdQuoteListBean.getImUserList().get(which).getSupplierUserIM();
                                        getEaseAccount(chattingWith, true, imdQuoteListBean.getName(), String.valueOf(imdQuoteListBean.getProductId()), String.valueOf(imdQuoteListBean.getPrice()), imdQuoteListBean.getImage(), messge, imdQuoteListBean.getProductUrl());
                                    }
                                }).create();
                                dialog.show();
                            } else {
                                Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    llQuoteList.addView(view);
                }
            }
            inquiryCreateBeans.get(pos).setPriceTextViews(priceTextViews);
        }
        // Runs for an empty response as well, since that row's quotes were cleared.
        editPriceShow();
    }


    /**
     * 添加至购物车
     */
    private void addCar(String quantity, String productId, final ImageView addCar) {
        // Adds one quoted product to the cart with the row's quantity, the vehicle name and VIN,
        // and the make id when known.
        Map<String, Object> map = new HashMap<>();
        map.put("garageUserId", userId);
        map.put("productId", productId);
        map.put("quantity", quantity);
        map.put("invoiceType", "none");
        map.put("vehicleFullName", vehicleName);
        map.put("vin", vin);
        if (!TextUtils.isEmpty(vehicleMakeId)) {
            map.put("makeId", vehicleMakeId);
        }
        net.velrotia.library.logger.Logger.i(map.toString());

        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>()
                .url("https://www.parts-mall.example/api/carts/enquiry/immediately/add.jhtml")
                .method(3)
                .clazz(BaseVO.class)
                .flag(TAG)
                .paramJSON(map)
                .setContext(this).build();

        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO data) {
                // On success the icon switches to its enabled image and loses its listener, so
                // that entry cannot be added again from this view.
                if (data.isSuccess()) {
                    addCar.setOnClickListener(null);
                    addCar.setImageResource(R.drawable.icon_inquiry_car_enable);
                } else {
                    Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... ret) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed.
     */
    private void callToSuplier(String callNumber, String nickName) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callNumber));
        startActivity(intent);
    }

    /**
     * @param toChatUserName 聊天对象的id
     * @param messge         留言
     */
    private void getEaseAccount(final String toChatUserName, boolean isSupplierShop, final String partName, final String productId, final String price,
                                final String prIMG, final String messge, final String producLink) {
        // The shared progress dialog is handed to the account check, which shows it while the
        // request runs.
        EaseAccountCheckUtil.getEaseAccount(this, new EaseAccountCallBack<EaseAccountVO>(dialog) {
            @Override
            public void finishHttp(EaseAccountVO data, boolean success) {
                // On success the chat partner's nickname and avatar are cached under their
                // username as "nickname,avatar". The chat then opens with the product name, id,
                // price, image, message and link.
                if (success) {
                    PreferenceUtils.setParam(context, data.getData().getUsername(), data.getData().getNickname() + "," + data.getData().getAvatar());
                    MyChatActivity.navToChatWithProduct(context, data.getData().getUsername(), partName, productId, price,
                            prIMG, messge, producLink);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.ease_account_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, toChatUserName, "Supplier", "Garage", isSupplierShop);
    }

    /**
     * 删除询价
     *
     * @param pos
     */
    private void deleteItem(int pos) {

        // pos is 0-based. The row's count leaves parNum before the row goes, then its view is
        // removed and the bean dropped. updateIndex renumbers the remaining rows and their tags,
        // which every tag-based handler relies on, and the totals are recomputed. A non-numeric
        // count throws NumberFormatException here.
        InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(pos);
        parNum -= Integer.parseInt(inquiryCreateBean.getTextNum().getText().toString());
        editPartNum();
        itemLayout.removeView(inquiryCreateBean.getInquiryView());
        inquiryCreateBeans.remove(inquiryCreateBean);
        updateIndex();
        editPriceShow();
    }

    /**
     * 展示对话框
     */
    private void showDialog() {
        // Asks whether the next photo for temporaryImageView comes from the camera or the album.
        // Without camera permission, only the permission request is made. With it,
        // Image.goToCamera starts capture and returns the file path, which is kept in
        // cameraedImagePath for the result.
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");
        //拍照
        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    if (ContextCompat.checkSelfPermission(InquiryCreateVTwoActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(InquiryCreateVTwoActivity.this, new String[]{android.Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                    } else {
                        cameraedImagePath = Image.goToCamera(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //相册
        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The album pick comes back as a content URI, which onActivityResult hands to
                // compress.
                Image.goToAlbum(context);
            }
        });
        builder.create().show();
    }


    /**
     * Rewrites each row's label and delete image tag to its 1-based place; after deleting row 2 of
     * 3, the old row 3 becomes row 2. When one row remains, its delete icon is hidden, so the last
     * row cannot be removed through it.
     */
    private void updateIndex() {
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
            inquiryCreateBean.getIndexText().setText(String.valueOf(i + 1));
            inquiryCreateBean.getDeleteImage().setTag(i + 1);
        }
        if (inquiryCreateBeans.size() == 1) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(0);
            inquiryCreateBean.getDeleteImage().setVisibility(View.GONE);
            inquiryCreateBean.getNoticeText().setVisibility(View.GONE);
        }

    }


    /**
     * Recomputes the totals bar from all rows, each weighted by its quantity. The 4S total sums
     * ssssPrice × count. The quote range sums each row's lowest and highest quoted price × count
     * and skips rows without quotes. Example: row A count 2, 4S 100, quotes 30–50; row B count 1,
     * 4S 20, no quotes. Result: 4S 220.00 and range (60.00~100.00).
     */
    private void editPriceShow() {
        double maxPrice;
        double minPrice;
        double total4SPrice = 0;
        double totalQuoteListPriceMax = 0;
        double totalQuoteListGoogsPriceMin = 0;
        for (int i = 0, l = inquiryCreateBeans.size(); i < l; i++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
            // The quantity is parsed from the row's text; a non-numeric value throws
            // NumberFormatException.
            int index = Integer.parseInt(inquiryCreateBean.getTextNum().getText().toString());
            // 4s店
            if (inquiryCreateBean.getTranslateResultListBean() != null && !TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getSsssPrice())) {
                total4SPrice += (Double.parseDouble(inquiryCreateBean.getTranslateResultListBean().getSsssPrice()) * index);
            }

            // 报价列表
            if (inquiryCreateBean.getQuoteList() != null && inquiryCreateBean.getQuoteList().size() != 0) {
                maxPrice = InquiryPriceUtil.getMax(inquiryCreateBean.getQuoteList());
                totalQuoteListPriceMax += (maxPrice * index);
                minPrice = InquiryPriceUtil.getMin(inquiryCreateBean.getQuoteList());
                totalQuoteListGoogsPriceMin += (minPrice * index);
            }
        }
        // Each total is formatted by df, then by priceStr, then placed into its template.
        tvTotalSub.setText(String.format(strSubSSSS, String.format(priceStr, df.format(total4SPrice))));
        tvTotalSubPrice.setText(String.format(strSubPrice, String.format(priceStr, "(" + df.format(totalQuoteListGoogsPriceMin) + "~" + df.format(totalQuoteListPriceMax) + ")")));
    }

    // 合计件数
    private void editPartNum() {
        // Shows parNum as kept, without recounting the rows.
        tvTotalSubItem.setText(String.valueOf("合计 " + parNum + "件"));
    }


    /**
     * Wires the quick mode's recorder, voice note and nine photo slots, the precise mode's
     * description watcher and both submit buttons. Each slot starts with its delete button as tag,
     * and deleting resets the image and the tag, which drops the photo from submitQuickData.
     */
    private void initQuickUI() {
        voiceLayoutquick.setOnTouchListener(new RecodingOnTouchListener());
        deleteAudioIVquick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both the path and the address removes the voice note from playback and
                // from submitQuickData.
                audioPathquick = null;
                audioUrlquick = "";
                showedAudioLLQuick.setVisibility(View.GONE);
                voiceLayoutquick.setVisibility(View.VISIBLE);
            }
        });

        audioRecordLLQuick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrStopAudio();
            }
        });

        // A slot's tag is its delete button until uploadImage replaces it with the photo address;
        // compress uses the button tag to reveal the delete button.
        imageOne.setTag(deleteImageBtnOne);
        imageTwo.setTag(deleteImageBtnTwo);
        imageThree.setTag(deleteImageBtnThree);
        image4.setTag(deleteImageBtn4);
        image5.setTag(deleteImageBtn5);
        image6.setTag(deleteImageBtn6);
        image7.setTag(deleteImageBtn7);
        image8.setTag(deleteImageBtn8);
        image9.setTag(deleteImageBtn9);

        imageOne.setOnClickListener(new ImageViewOnClickListener());
        imageTwo.setOnClickListener(new ImageViewOnClickListener());
        imageThree.setOnClickListener(new ImageViewOnClickListener());
        image4.setOnClickListener(new ImageViewOnClickListener());
        image5.setOnClickListener(new ImageViewOnClickListener());
        image6.setOnClickListener(new ImageViewOnClickListener());
        image7.setOnClickListener(new ImageViewOnClickListener());
        image8.setOnClickListener(new ImageViewOnClickListener());
        image9.setOnClickListener(new ImageViewOnClickListener());

        deleteImageBtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageOne.setImageResource(R.drawable.btn_add_photo);
                imageOne.setTag(deleteImageBtnOne);
                deleteImageBtnOne.setVisibility(View.GONE);
            }
        });

        deleteImageBtnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageTwo.setImageResource(R.drawable.btn_add_photo);
                imageTwo.setTag(deleteImageBtnTwo);
                deleteImageBtnTwo.setVisibility(View.GONE);
            }
        });

        deleteImageBtnThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageThree.setImageResource(R.drawable.btn_add_photo);
                imageThree.setTag(deleteImageBtnThree);
                deleteImageBtnThree.setVisibility(View.GONE);
            }
        });
        deleteImageBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image4.setImageResource(R.drawable.btn_add_photo);
                image4.setTag(deleteImageBtn4);
                deleteImageBtn4.setVisibility(View.GONE);
            }
        });

        deleteImageBtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image5.setImageResource(R.drawable.btn_add_photo);
                image5.setTag(deleteImageBtn5);
                deleteImageBtn5.setVisibility(View.GONE);
            }
        });

        deleteImageBtn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image6.setImageResource(R.drawable.btn_add_photo);
                image6.setTag(deleteImageBtn6);
                deleteImageBtn6.setVisibility(View.GONE);
            }
        });

        deleteImageBtn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image7.setImageResource(R.drawable.btn_add_photo);
                image7.setTag(deleteImageBtn7);
                deleteImageBtn7.setVisibility(View.GONE);
            }
        });

        deleteImageBtn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image8.setImageResource(R.drawable.btn_add_photo);
                image8.setTag(deleteImageBtn8);
                deleteImageBtn8.setVisibility(View.GONE);
            }
        });

        deleteImageBtn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image9.setImageResource(R.drawable.btn_add_photo);
                image9.setTag(deleteImageBtn9);
                deleteImageBtn9.setVisibility(View.GONE);
            }
        });

        // Precise description watcher. Both description watchers toggle the same penImg hint, and
        // each warns once the text reaches 255 characters or more.
        createDescriptionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                if (cs.length() != 0) {
                    penImg.setVisibility(View.GONE);
                } else {
                    penImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() >= 255) {
                    showToast("最多输入255个字");
                }
            }
        });


        // With enquiry rights, both submit buttons publish, each dispatching on the current mode
        // once isCanInquiry confirms a locked vehicle. Without them, both buttons are shown in
        // cor11 with no click handler.
        if (UserAuthUtil.getUserAuthEnquiry()) {
            submitPartText.setVisibility(View.VISIBLE);
            submitPartText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isCanInquiry()) {
                        if (isNormalInquiry) {
                            submitData();
                        } else {
                            submitQuickData();
                        }
                    }
                }
            });

            submitPartQuickText.setVisibility(View.VISIBLE);
            submitPartQuickText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isCanInquiry()) {
                        if (isNormalInquiry) {
                            submitData();
                        } else {
                            submitQuickData();
                        }
                    }
                }
            });
        } else {
            submitPartText.setVisibility(View.VISIBLE);
            submitPartText.setBackgroundColor(getResources().getColor(R.color.cor11));

            submitPartQuickText.setVisibility(View.VISIBLE);
            submitPartQuickText.setBackgroundColor(getResources().getColor(R.color.cor11));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the leave confirmation instead of closing. The method returns false for every
        // key without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            canFinish();
        }
        return false;
    }

    /**
     * Leave confirmation. The give-up button posts InquiryCreateEvent and finishes; the other
     * button only closes the dialog.
     */
    private void canFinish() {
        CustomDialog.Builder builder = new CustomDialog.Builder(InquiryCreateVTwoActivity.this);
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
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Switches to the quick mode: tab colours and underline move, the panels swap, and the totals
     * bar shows zero prices and one item, matching the single item submitQuickData sends. Precise
     * rows stay in place, so switching back restores their totals.
     */
    private void qiehuanKuaisuxun() {
        tvInquiryNormal.setTextColor(getResources().getColor(R.color.color333));
        tvInquiryQuick.setTextColor(getResources().getColor(R.color.colorPrimary));
        viewInquiryNormal.setVisibility(View.GONE);
        viewInquiryQuick.setVisibility(View.VISIBLE);

        isNormalInquiry = false;
        llNormalInquiry.setVisibility(View.GONE);
        llQuickInquiry.setVisibility(View.VISIBLE);

        tvTotalSub.setText(String.format(strSubSSSS, String.format(priceStr, df.format(0))));
        tvTotalSubPrice.setText(String.format(strSubPrice, String.format(priceStr, "(" + df.format(0) + "~" + df.format(0) + ")")));
        tvTotalSubItem.setText("合计 1件");
        showBottomBtns();

    }

    /**
     * Switches back to the precise mode and recomputes the totals and the count from the existing
     * rows.
     */
    private void qiehuanPutongxun() {
        tvInquiryNormal.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvInquiryQuick.setTextColor(getResources().getColor(R.color.color333));
        viewInquiryNormal.setVisibility(View.VISIBLE);
        viewInquiryQuick.setVisibility(View.GONE);

        isNormalInquiry = true;
        llNormalInquiry.setVisibility(View.VISIBLE);
        llQuickInquiry.setVisibility(View.GONE);

        editPriceShow();
        editPartNum();
        showBottomBtns();
    }

    /**
     * Sets up the quick description watcher, the VIN and plate inputs, the dialogs, tabs, recorder
     * and wheels. It also assigns context, priceStr, dialog, pd and userId, which many later
     * callbacks use. At the end it starts a VIN search when the screen was opened with a vinStr
     * extra.
     */
    private void initUI() {
        createDescriptionTextQuick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    penImg.setVisibility(View.GONE);
                } else {
                    penImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 255) {
                    showToast("最多输入255个字");
                }
            }
        });
        // Cursors stay hidden until a field is touched, so the inputs do not look active when the
        // screen opens.
        etSearchPalte.clearFocus();
        etSearchPalte.setCursorVisible(false);
        etSearchPalte.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    etSearchPalte.setCursorVisible(true);
                }
                return false;
            }
        });
        etSearchVin.setCursorVisible(false);
        etSearchVin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    etSearchVin.setCursorVisible(true);
                }
                return false;
            }
        });

        etSearchVin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Normalises the VIN while typing: spaces are removed and letters upper-cased, so "lsv
            // ab 12" becomes "LSVAB12". The listener removes itself around setText so its own
            // change does not re-enter, and the cursor goes back to its old place, clamped to the
            // new length.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int selectEnd = etSearchVin.getSelectionStart();
                etSearchVin.removeTextChangedListener(this);
                String string = charSequence.toString().replace(" ", "").toUpperCase();
                etSearchVin.setText(string);
                if (string.length() != 0) {
                    if (selectEnd >= string.length()) {
                        etSearchVin.setSelection(string.length());
                    } else {
                        etSearchVin.setSelection(selectEnd);
                    }
                }
                etSearchVin.addTextChangedListener(this);
                // Vin码改动后，清除上次解析的结果
                if (isAnalysis) {
                    // Any edit after a lock drops the vehicle. Rows, parNum, vehicle fields,
                    // suppliers and both photos return to their initial state, so the next search
                    // starts clean.
                    isAnalysis = false;
                    vinSource = "";
                    isNoSupplier = false;
                    // 隐藏回显车型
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
                    parNum = 0;
                    supplierLayout.setVisibility(View.GONE);
                    llVinImg.setVisibility(View.GONE);
                    ivMingpaiClose.setVisibility(View.GONE); // 隐藏名牌图片的关闭按钮
                    ivMingpai.setImageResource(R.drawable.icon_upload_mingpai);
                    ivMingpai.setTag(null); // 清除名牌图片的标记
                    ivVin.setImageResource(R.drawable.icon_vin_select_img); // 重置Vin图片
                    ivVin.setTag(null); // 清除Vin图片的标记
                }
                // Vin码有效时，更换Vin码搜索图标
                if (checkVin(string)) {
                    ivVinSearch.setImageResource(R.drawable.icon_xunhuo_sousuo_press);
                } else {
                    ivVinSearch.setImageResource(R.drawable.icon_xunhuo_sousuo);
                }
                // The totals show zero after every VIN edit, even when no vehicle was locked.
                tvTotalSub.setText(String.format(strSubSSSS, String.format(priceStr, df.format(0))));
                tvTotalSubPrice.setText(String.format(strSubPrice, String.format(priceStr, "(" + df.format(0) + "~" + df.format(0) + ")")));
                tvTotalSubItem.setText("合计 0件");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ivVinSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchVin();
            }
        });
        // context and priceStr are assigned after the watchers above are created but before any of
        // them can run.
        this.context = this;
        priceStr = getResources().getString(R.string.price);
        // 初始化加载数据的dialog
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.setMessage("上传中");
        pd.setMax(100);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // Logged-in user id from preferences. When it is missing the default 0 gives "0".
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        inquiryTab.addTab(inquiryTab.newTab().setText(titleList.get(0)));
        inquiryTab.addTab(inquiryTab.newTab().setText(titleList.get(1)));
        // Switching through the headers asks first. The positive button is labelled cancel and
        // only dismisses; the negative one is labelled confirm and switches.
        rlInquiryNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNormalInquiry) {
                    CustomMyDialog.Builder builder = new CustomMyDialog.Builder(InquiryCreateVTwoActivity.this);
                    builder.setMessage("确定要切换成普通询吗？");
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            qiehuanPutongxun();
                        }
                    });
                    builder.create().show();
                }
            }
        });
        rlInquiryQuick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNormalInquiry) {
                    CustomMyDialog.Builder builder = new CustomMyDialog.Builder(InquiryCreateVTwoActivity.this);
                    builder.setMessage("确定要切换成快速询吗？");
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            qiehuanKuaisuxun();
                        }
                    });
                    builder.create().show();
                }
            }
        });
        // Selecting a tab switches mode directly, with no confirmation. Tab 0 recomputes the
        // precise totals; tab 1 shows the quick-mode zeros.
        inquiryTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    isNormalInquiry = true;
                    llNormalInquiry.setVisibility(View.VISIBLE);
                    llQuickInquiry.setVisibility(View.GONE);
                    editPriceShow();
                    editPartNum();
                } else if (tab.getPosition() == 1) {
                    isNormalInquiry = false;
                    llNormalInquiry.setVisibility(View.GONE);
                    llQuickInquiry.setVisibility(View.VISIBLE);
                    tvTotalSub.setText(String.format(strSubSSSS, String.format(priceStr, df.format(0))));
                    tvTotalSubPrice.setText(String.format(strSubPrice, String.format(priceStr, "(" + df.format(0) + "~" + df.format(0) + ")")));
                    tvTotalSubItem.setText("合计 1件");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        audioPlayAnimationIV = (ImageView) findViewById(R.id.audioPlayAnimationIV);
        mShowedAudioLL = (LinearLayout) findViewById(R.id.showedAudioLL);

        audioRecordLL = (RelativeLayout) findViewById(R.id.audioRecordLL);
        audioRecordLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrStopAudio();
            }
        });
        // Holding voiceLayout records a precise-mode note; see RecodingOnTouchListener.
        voiceLayout.setOnTouchListener(new RecodingOnTouchListener());
        deleteAudioIV = (ImageView) findViewById(R.id.deleteAudioIV);
        deleteAudioIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both the path and the address removes the precise note from playback
                // and from submitData.
                audioPath = null;
                audioUrl = "";
                mShowedAudioLL.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
            }
        });

        // The view tag is an index into both plateData and vehicleInfoListBeans. The plate is
        // split into province character, letter and the rest; "XA12345" gives "X", "A" and
        // "12345". It is written with isNotRequestPlate set so no new lookup starts. If that
        // vehicle has a VIN, the VIN is entered and searched.
        inquiryCreatePlateAdapter = new InquiryCreatePlateAdapter(InquiryCreateVTwoActivity.this, plateData, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                tvPlateProvinceCn.setText(String.valueOf(plateData.get(tag).charAt(0)));
                tvPlateProvinceEn.setText(String.valueOf(plateData.get(tag).charAt(1)));
                isNotRequestPlate = true;
                etSearchPalte.setText(plateData.get(tag).substring(2, plateData.get(tag).length()));
                isNotRequestPlate = false;
                etSearchPalte.dismissDropDown();
                etSearchPalte.clearFocus();
                etSearchPalte.setCursorVisible(false);
                imm.hideSoftInputFromWindow(etSearchPalte.getWindowToken(), 0);
                if (!TextUtils.isEmpty(vehicleInfoListBeans.get(tag).getVin())) {
                    etSearchVin.setText(vehicleInfoListBeans.get(tag).getVin());
                    searchVin();
                }
            }
        });
        etSearchPalte.setAdapter(inquiryCreatePlateAdapter);
        // Suggestions start after one typed character.
        etSearchPalte.setThreshold(1);
        // The province and letter saved in preferences preset the plate; the letter is used only
        // together with a saved province.
        String vehicleAbbrFirst = PreferenceUtil.getInstance(InquiryCreateVTwoActivity.this).get().getString("vehicleAbbr", "");
        String vehiclePrefix = PreferenceUtil.getInstance(InquiryCreateVTwoActivity.this).get().getString("vehiclePrefix", "");
        if (!TextUtils.isEmpty(vehicleAbbrFirst)) {
            tvPlateProvinceCn.setText(vehicleAbbrFirst);
            if (!TextUtils.isEmpty(vehiclePrefix)) {
                tvPlateProvinceEn.setText(vehiclePrefix);
            }
        }
        //车牌号呼出联动
        etSearchPalte.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Same normalisation as the VIN field; then, unless code is setting the text, it asks
            // for matching plates.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int selectEnd = etSearchPalte.getSelectionStart();
                etSearchPalte.removeTextChangedListener(this);
                String string = s.toString().replace(" ", "").toUpperCase();
                etSearchPalte.setText(string);
                if (string.length() != 0) {
                    if (selectEnd >= string.length()) {
                        etSearchPalte.setSelection(string.length());
                    } else {
                        etSearchPalte.setSelection(selectEnd);
                    }
                }
                etSearchPalte.addTextChangedListener(this);
                if (!isNotRequestPlate) {
                    initPlateData(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both plate prefix fields open the same two-wheel picker.
        tvPlateProvinceCn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogWheel();
            }
        });
        tvPlateProvinceEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogWheel();
            }
        });

        String[] car = getResources().getStringArray(R.array.car_prefix);
        carPrefixList = new ArrayList<>(Arrays.asList(car));

        String[] number = getResources().getStringArray(R.array.number_prefix);
        numPrefixList = new ArrayList<>(Arrays.asList(number));
        ivMingpaiClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivMingpaiClose.setVisibility(View.GONE);
                ivMingpai.setImageResource(R.drawable.icon_upload_mingpai);
                ivMingpai.setTag(null);
            }
        });

        // A VIN passed by the caller is searched right away, after everything it needs is set up.
        vinStr = getIntent().getStringExtra("vinStr");
        if (!TextUtils.isEmpty(vinStr)) {
            etSearchVin.setText(vinStr);
            searchVin();
        }

        // The nameplate image uses the shared photo listener, so it becomes temporaryImageView
        // when tapped.
        ivMingpai.setOnClickListener(new ImageViewOnClickListener());
    }

    /**
     * Bottom sheet with a province wheel and a letter wheel, five rows each, opening at the last
     * choice. OK stores both positions and writes the two plate parts; cancel only closes. No new
     * sheet is created while one is showing.
     */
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
                // Positions are saved before the texts are set, so the next opening starts from
                // this choice.
                carCurrentPosition = vWheelProvince.getCurrentPosition();
                numberCurrentPosition = vWheelNumber.getCurrentPosition();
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
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

    /**
     * Clears the suggestions at once so old plates vanish, then queries vehicles by the given
     * plate text. Only a successful, non-empty response refills plateData and vehicleInfoListBeans
     * at the same indexes; failures leave the list empty.
     */
    private void initPlateData(String plateNumber) {

        plateData.clear();
        inquiryCreatePlateAdapter.notifyDataSetChanged();
        String url = String.format("https://shop.example/api/members/queryVehicleInfo.jhtml?vehicleSearch=%1$s&pageNumber=0", plateNumber);
        RestRequest request = new RestRequest.Builder<InquiryCreatePlateSelectVO>().url(url).method(1).clazz(InquiryCreatePlateSelectVO.class).flag(TAG).setContext(this).build();
        request.request(new RestCallback<InquiryCreatePlateSelectVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(InquiryCreatePlateSelectVO data) {
                // Both lists are refilled together so an adapter position keeps pointing at
                // matching entries.
                if (data.isSuccess() && data.getData().getVehicleInfoList() != null && data.getData().getVehicleInfoList().size() != 0) {
                    plateData.clear();
                    for (int i = 0; i < data.getData().getVehicleInfoList().size(); i++) {
                        plateData.add(data.getData().getVehicleInfoList().get(i).getPlateNumber());
                    }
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

    /**
     * Header actions. History (request 100) and manual vehicle choice (request 99) return through
     * onActivityResult. Repair items, diagram search and name input need a locked vehicle. The
     * name search gets position -1 so its result is appended as a new row.
     */
    @OnClick({R.id.iv_scan_vin, R.id.rl_sousuo, R.id.rl_input, R.id.rl_weixiuxiangmu, R.id.tv_vin_history, R.id.iv_select_vehicle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_vin_history:
                startActivityForResult(new Intent(this, InquiryProductSearchVehicleHistoryActivity.class), 100);
                break;
            case R.id.rl_weixiuxiangmu:
                if (isCanInquiry()) {
                    Intent intent = new Intent(this, InquiryRepairItemActivity.class);
                    // A previously applied repair item is passed back so its screen opens with it
                    // selected.
                    if (selectRepairItemId != 0) {
                        intent.putExtra("repairItemId", selectRepairItemId);
                    }
                    startActivity(intent);
                }
                break;
            case R.id.rl_sousuo:
                if (isCanInquiry()) {
                    // The vehicle fields go under two key styles, as in setYimaData.
                    Intent intent = new Intent(context, InquiryPartByDrawActivity.class);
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

    /**
     * Bottom sheet for the VIN picture. The camera entry captures into a fresh file path, and the
     * result comes back under VIN_CAMERE. No second sheet opens while one is showing.
     */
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
                // Without camera permission, only the request is made.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(InquiryCreateVTwoActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                } else {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    filePathVinCamera = Image.getFilePath();
                    // From Android 7 a file: address handed to the camera throws, so it goes
                    // through the app's FileProvider there, as Image.goToCamera does.
                    File file = new File(filePathVinCamera);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", file) : Uri.fromFile(file));
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, VIN_CAMERE);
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
        // The new view's listeners are set above, but an already showing sheet is kept.
        if (dialogImg != null && dialogImg.isShowing()) {
            return;
        }
        dialogImg = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        dialogImg.setContentView(view);
        dialogImg.show();
    }

    /**
     * Returns isAnalysis and warns when no vehicle is locked.
     */
    private boolean isCanInquiry() {
        if (!isAnalysis) {
            showToast("请先锁定车辆信息");
        }
        return isAnalysis;
    }

    /**
     * A non-null item applies a repair item: rows with empty names are removed, each checked part
     * not already listed becomes a decoded row, and its name goes into repairItemStr. The item id
     * and name are kept for the request. A null item clears it: rows whose names it added are
     * deleted, and its name is no longer sent.
     */
    @Subscribe
    public void onInquiryRepairItem(InquiryRepairItemEvent inquiryRepairItemEvent) {
        if (inquiryRepairItemEvent.itemListBean != null) {
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())) {
                    deleteItem(i);
                }
            }
            repairItemStr.clear();
            for (int i = 0; i < inquiryRepairItemEvent.itemListBean.getPartInfoList().size(); i++) {
                boolean isHave = false;
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(), inquiryRepairItemEvent.itemListBean.getPartInfoList().get(i).getName())) {
                        isHave = true;
                    }
                }
                // Only checked parts are added, and a name already present as a row is skipped.
                if (!isHave && inquiryRepairItemEvent.itemListBean.getPartInfoList().get(i).isChecked()) {
                    repairItemStr.add(inquiryRepairItemEvent.itemListBean.getPartInfoList().get(i).getName());
                    addInquiryItem(false, inquiryRepairItemEvent.itemListBean.getPartInfoList().get(i).getName(), 1, -1);
                    translateCode("", inquiryRepairItemEvent.itemListBean.getPartInfoList().get(i).getName(), inquiryCreateBeans.size() - 1);
                }
            }
            // partItemStr is sent by submitData as repairItem.
            selectRepairItemId = inquiryRepairItemEvent.itemListBean.getItemId();
            partItemStr = inquiryRepairItemEvent.itemListBean.getItemName();
        } else {
            if (selectRepairItemId != 0) {
                selectRepairItemId = 0;
            }
            // Matching is by exact row name, so a row renamed since it was added stays.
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

    /**
     * Routes results by request code. Inside RESULT_OK: 1005 and 101 bring a recognised VIN with
     * its photo, 100 a VIN from history, VIN_CAMERE a VIN photo, 1000 and 1001 a part photo, 99 a
     * manually chosen vehicle. The plate result (300 with code 200) and the red envelope codes are
     * handled whatever the result code.
     */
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
                            // Only a 17-character result is taken. The vehicle state is reset, the
                            // VIN set, and the photo shown and uploaded as the VIN image; the VIN
                            // itself is not searched here.
                            if (result.length() == 17) {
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
                                parNum = 0;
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
                                // The recognised photo is sent as the VIN image, so the upload's
                                // address lands on ivVin's tag.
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
                        parNum = 0;
                        supplierLayout.setVisibility(View.GONE);
                        llVinImg.setVisibility(View.GONE);
                        ivMingpaiClose.setVisibility(View.GONE);
                        ivMingpai.setImageResource(R.drawable.icon_upload_mingpai);
                        ivMingpai.setTag(null);
                        ivVin.setImageResource(R.drawable.icon_vin_select_img);
                        ivVin.setTag(null);

                        // Setting the text runs the VIN watcher before searchVin reads the field.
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
                        // Each result entry has the form "label:VIN". The second colon-separated
                        // field must have 17 characters and becomes the VIN.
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
                            parNum = 0;
                            supplierLayout.setVisibility(View.GONE);
                            llVinImg.setVisibility(View.GONE);
                            ivMingpaiClose.setVisibility(View.GONE);
                            ivMingpai.setImageResource(R.drawable.icon_upload_mingpai);
                            ivMingpai.setTag(null);
                            ivVin.setImageResource(R.drawable.icon_vin_select_img);
                            ivVin.setTag(null);
                            etSearchVin.setText(result.get(0).split(":")[1]);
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
            } else if (requestCode == VIN_CAMERE) {
                // The camera wrote the VIN photo to filePathVinCamera. Like the 1000 camera photos
                // it is shrunk, shown and uploaded, here as the VIN picture; no VIN is read from it.
                llVinImg.setVisibility(View.VISIBLE);
                temporaryImageView = ivVin;
                compress(null, filePathVinCamera);
            } else if (requestCode == 1000) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // An album pick returns a content URI, which is compressed through it; a
                        // camera result has no URI, so the stored cameraedImagePath is used.
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            String picturePath = selectedImage.toString();
                            compress(picturePath, null);
                        } else {
                            compress(null, cameraedImagePath);
                        }
                    } else {
                        compress(null, cameraedImagePath);
                    }
                }
            } else if (requestCode == 1001) {
                // An album pick under this code is compressed through its URI; without a URI
                // nothing happens.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri selectedImage = data.getData();
                    String picturePath = selectedImage.toString();
                    compress(picturePath, null);
                }
            } else if (requestCode == 99) {
                // A manual choice needs make id, model id and name. All VIN-derived fields, rows
                // and suppliers are cleared, then the chosen vehicle is stored and
                // getVehicleSupplier decides whether it locks.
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
                    parNum = 0;
                    supplierLayout.setVisibility(View.GONE);
                    vin = "";
                    vehicleName = data.getStringExtra("vehicleName");
                    vehicleMakeId = data.getStringExtra("vehicleMakeId");
                    vehicleModelId = data.getStringExtra("vehicleModelId");
                    vehicleMakeName = data.getStringExtra("vehicleMakeName");
                    vehicleModelName = data.getStringExtra("vehicleModelName");
                    vinSource = "";
                    getVehicleSupplier(vehicleMakeId, vehicleModelId);
                }
            }
        }

        if (requestCode == 300 && resultCode == 200) {
            String num = data.getStringExtra("number");
            // A plate of 7 or 8 characters is split as in a suggestion pick and then looked up for
            // its VIN.
            if (!TextUtils.isEmpty(num) && (num.length() == 7 || num.length() == 8)) {
                tvPlateProvinceCn.setText(String.valueOf(num.charAt(0)));
                tvPlateProvinceEn.setText(String.valueOf(num.charAt(1)));
                isNotRequestPlate = true;
                etSearchPalte.setText(num.substring(2, num.length()));
                isNotRequestPlate = false;
                getVinByPlate(num);
            }
        }

        // Returning from the red envelope screen, whatever its result, continues to the matching
        // detail screen.
        if (requestCode == RED_ENVELOPES_CODE) {
            onInquiryToDetail();
        } else if (requestCode == RED_ENVELOPES_CODE_QUICK) {
            onInquiryToQuickDetail();
        }
    }


    /**
     * The plate is URL-encoded as UTF-8 so non-ASCII characters, such as the province character,
     * reach the query intact. When a VIN comes back, the vehicle state is reset and the VIN
     * searched; a success without a VIN changes nothing.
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
                        parNum = 0;
                        supplierLayout.setVisibility(View.GONE);
                        llVinImg.setVisibility(View.GONE);
                        ivMingpaiClose.setVisibility(View.GONE);
                        ivMingpai.setImageResource(R.drawable.icon_upload_mingpai);
                        ivMingpai.setTag(null);
                        ivVin.setImageResource(R.drawable.icon_vin_select_img);
                        ivVin.setTag(null);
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

    /**
     * Locks a manually chosen vehicle. On success isAnalysis becomes true and the name is shown.
     * showSupplierInfo("model") then processes the suppliers without the nameplate prompt, and it
     * unlocks again if none matched.
     */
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
                    isAnalysis = true;
                    tvVehicleShow.setVisibility(View.VISIBLE);
                    tvVehicleShow.setText(vehicleName);
                    // Same lock icon rule as onVehicleSelect; setBounds gives the drawable the
                    // size setCompoundDrawables needs.
                    if (TextUtils.equals(vinSource, "tenCar")) {
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_suoding);
                        // 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvVehicleShow.setCompoundDrawables(null, null, drawable, null);
                        tvVehicleShow.setCompoundDrawablePadding(20);
                    } else {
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
     * Shrinks a picked photo off the main thread through Image.compressImage with 1530 and 2040,
     * then, back on the main thread, shows it in temporaryImageView and uploads it. uriStr (album)
     * wins over path (camera); with both empty nothing happens. A slot whose tag is still its
     * delete button gets that button shown. A failed compression only shows a toast.
     */
    private void compress(final String uriStr, final String path) {
        if (!TextUtils.isEmpty(uriStr)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // An empty result is turned into an error so the failure toast appears instead
                    // of an upload.
                    String picturePath = Image.compressImage(context, uriStr, 1530, 2040);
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
                                // The compressed file is announced to the media scanner so it
                                // appears in the gallery.
                                Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(file);
                                it.setData(uri);
                                InquiryCreateVTwoActivity.this.sendBroadcast(it);
                                PhotoUploadBean photoBean = new PhotoUploadBean();
                                photoBean.setPhotoPath(path);
                                photoBean.setImg(BitmapFactory.decodeFile(path));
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
        // Uploads a recording as a multipart file under the key "image", with pd showing progress.
        // The returned address goes to audioUrl or audioUrlquick, depending on the mode when the
        // response arrives.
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

    /**
     * Toggles playback of the current mode's recording (audioPath or audioPathquick). A tap while
     * it is playing stops it and puts back the still icon. Does nothing when no path is set.
     */
    private void playOrStopAudio() {
        // The path and the icon of the current mode are picked together so the animation plays on
        // the matching note.
        final String path = isNormalInquiry ? audioPath : audioPathquick;
        final ImageView playIV = isNormalInquiry ? audioPlayAnimationIV : audioPlayAnimationIVquick;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            ((AnimationDrawable) playIV.getDrawable()).stop();
            playIV.setImageResource(R.drawable.icon_shengyin_c);
        } else {
            try {
                playIV.setImageResource(R.drawable.btn_play_audio_animation_new);
                ((AnimationDrawable) playIV.getDrawable()).start();

                // reset returns the reused player to its idle state, the only state in which
                // setDataSource is allowed.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                // prepare runs synchronously, which suits a local file.
                mediaPlayer.prepare();
                mediaPlayer.start();
                // Completion and error both restore the still icon; the error listener returns
                // false, leaving the default handling in place.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ((AnimationDrawable) playIV.getDrawable()).stop();
                        playIV.setImageResource(R.drawable.icon_shengyin_c);
                        Logger.i("录音播放完毕");
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        ((AnimationDrawable) playIV.getDrawable()).stop();
                        playIV.setImageResource(R.drawable.icon_shengyin_c);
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
        // Uploads a photo while pd shows progress. On success the address becomes
        // temporaryImageView's tag, read when the response arrives, which is how submissions find
        // uploaded photos. In quick mode more slots may be revealed, and a nameplate upload shows
        // its close button.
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
                                        temporaryImageView.setTag(data.getData().get(0).getUrl());
                                        if (!isNormalInquiry) {
                                            setDuogeshangchuan();
                                        }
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
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                }
                            },
                        progressListener);
    }

    /**
     * Reveals the quick mode's photo rows in turn. The second row appears once slots 1–3 all hold
     * an uploaded address, the third once slots 4–6 do. Each call takes one step at most, so one
     * upload opens at most one more row.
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

    /**
     * Clears the lock first, then starts the manufacturer lookup only if checkVin accepts the
     * text.
     */
    private void searchVin() {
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
        // Empty text fails. A VIN starting with L must have 17 characters. Any I, O or Q fails,
        // and anything else passes: a 16-character value starting with L fails, "WAUZZZ" passes.
        // The check is case-sensitive, and the field upper-cases its text.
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

    /**
     * First step of the VIN lookup: lists the manufacturers matching the VIN. onFinish does
     * nothing, so both outcomes dismiss the dialog themselves. Success stores vin and passes the
     * list to updateFacData; a failed response clears vin.
     */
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
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (data.isSuccess()) {    //请求成功，才是正确的车架号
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
        // One manufacturer goes straight to searchVinData, while a blank id gives an error toast.
        // Several are offered in a picker, and a pick with an id continues. An empty list ends the
        // lookup silently.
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
        // Second step: asks for the vehicles matching the VIN at the chosen manufacturer, sent as
        // form parameters with the user id.
        Map<String, Object> paramsVin = new HashMap<String, Object>();
        paramsVin.put("vin", vinStr);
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
        // One vehicle is locked at once with source "one". Several are offered by showDialog,
        // whose pick passes "vin", so showSupplierInfo also prompts for the nameplate photo.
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
        // Its button routes the next photo to the nameplate image and opens the camera/album
        // choice.
        InquiryShowMingpaiDialog mingpaiDialog = new InquiryShowMingpaiDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Camera/album sheet for the nameplate. The camera branch targets ivMingpai and keeps the
        // capture path in cameraedImagePath.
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
            showMingpaiTipDialog();
            llVinImg.setVisibility(View.VISIBLE);
        }
        // No matched supplier unlocks the vehicle and sets isNoSupplier, so showBottomBtns shows
        // the no-supplier notice.
        if (matchSupplierList == null || matchSupplierList.size() == 0) {
            supplierLayout.setVisibility(View.GONE);
            isAnalysis = false;
            isNoSupplier = true;
        } else {
            tvNoSupplier.setVisibility(View.GONE);
            // The first supplier's details are shown. The picker lists all suppliers, with the
            // fixed line as a second line when there is one.
            if (matchSupplierList.get(0).getSupplierId() != -1) {
                supplierLayout.setVisibility(View.VISIBLE);
                final String[] names = new String[matchSupplierList.size()];
                for (int i = 0; i < matchSupplierList.size(); i++) {
                    //有固话时一并显示
                    if (!TextUtils.isEmpty(matchSupplierList.get(i).getFixPhone())) {
                        names[i] = matchSupplierList.get(i).getUserName() + "   " + matchSupplierList.get(i).getMobile() + "\n固话 " + matchSupplierList.get(i).getFixPhone();
                    } else {
                        names[i] = matchSupplierList.get(i).getUserName() + "   " + matchSupplierList.get(i).getMobile();
                    }
                }
                // The first supplier is shown by default, and whichSupplier is reset to 0 to
                // match.
                whichSupplier = 0;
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
                                        whichSupplier = which;
                                    }
                                })
                                .show();
                    }
                });

                // The chat and complaint actions read whichSupplier when tapped, so they follow
                // the latest pick.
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
                            callToSuplier(matchSupplierList.get(whichSupplier).getComplainTel());
                        }
                    }
                });
            } else {   //-1表示无供应商
                supplierLayout.setVisibility(View.GONE);
            }
        }
        // Runs on every path so the bottom bar matches the new lock state.
        showBottomBtns();
    }

    /**
     * 打开拨号界面
     */
    private void callToSuplier(String phone) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }


    private void showDialog(String[] items, final List<VinSearchResultVTwoVO.DataBean> data) {

        // Vehicle picker; a choice locks that vehicle with source "vin".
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
     * Locks the vehicle by copying its source, ids, names and translate parameters into the fields
     * used by decoding, quotes and submission. All translate fields are blanked when the vehicle
     * has none. It shows the name (with the lock icon for "tenCar"), processes the suppliers,
     * syncs the plate, records the VIN/plate pair and closes the suggestion list.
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

        if (data.getTranslateParams() != null) {
            facNumber = data.getTranslateParams().getFacNumber();
            seriesNumber = data.getTranslateParams().getSeriesNumber();
            models = data.getTranslateParams().getModels();
            modelYear = data.getTranslateParams().getModelYear();
            brandNumber = data.getTranslateParams().getBrandNumber();
            grpId = data.getTranslateParams().getGrpId();
        } else {
            facType = facNumber = seriesNumber = models = modelYear = brandNumber = grpId = "";
        }
        String source = data.getSource();

        tvVehicleShow.setVisibility(View.VISIBLE);
        tvVehicleShow.setText(data.getVehicleFullName());
        vehicleName = data.getVehicleFullName();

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

        // Without a usable 7- or 8-character plate, the saved province and letter come back and
        // the typed part is cleared. Otherwise the plate is written only when it differs from what
        // is shown. Both cases run under isNotRequestPlate, so no lookup starts.
        if (TextUtils.isEmpty(data.getPlateNumber()) || (data.getPlateNumber().length() != 7 && data.getPlateNumber().length() != 8)) {
            String vehicleAbbr = PreferenceUtil.getInstance(this).get().getString("vehicleAbbr", "");
            String vehiclePrefix = PreferenceUtil.getInstance(this).get().getString("vehiclePrefix", "");
            if (!TextUtils.isEmpty(vehicleAbbr)) {
                tvPlateProvinceCn.setText(vehicleAbbr);
                if (!TextUtils.isEmpty(vehiclePrefix)) {
                    tvPlateProvinceEn.setText(vehiclePrefix);
                }
            }
            isNotRequestPlate = true;
            etSearchPalte.setText("");
            isNotRequestPlate = false;
        } else {
            //识别到的车牌与显示的不一样时，再设置
            if (!(TextUtils.equals(tvPlateProvinceCn.getText().toString(), String.valueOf(data.getPlateNumber().charAt(0)))
                    && TextUtils.equals(tvPlateProvinceEn.getText().toString(), String.valueOf(data.getPlateNumber().charAt(1)))
                    && TextUtils.equals(etSearchPalte.getText().toString(), String.valueOf(data.getPlateNumber().substring(2, data.getPlateNumber().length()))))) {
                tvPlateProvinceCn.setText(String.valueOf(data.getPlateNumber().charAt(0)));
                tvPlateProvinceEn.setText(String.valueOf(data.getPlateNumber().charAt(1)));
                isNotRequestPlate = true;
                etSearchPalte.setText(data.getPlateNumber().substring(2, data.getPlateNumber().length()));
                isNotRequestPlate = false;
            }
        }

        // facNumber is passed as the facId of the record.
        parseRecord(facNumber, data.getVin(), data.getVehicleFullName());
        etSearchPalte.dismissDropDown();
    }

    /**
     * Sends the VIN, the vehicle name and the full plate (empty when no plate is typed) to be
     * recorded. Only a failure is reported, as a toast.
     */
    private void parseRecord(String facId, String vin, String vehicleName) {

        String plateNumber = "";
        if (!TextUtils.isEmpty(etSearchPalte.getText().toString())) {
            plateNumber = tvPlateProvinceCn.getText().toString() + tvPlateProvinceEn.getText().toString() + etSearchPalte.getText().toString();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("facId", facId);
        map.put("vin", vin);
        map.put("vehicleName", vehicleName);
        map.put("plateNumber", plateNumber);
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
     * Needs at least one row and a non-blank name in every row. The first failing row is named by
     * its 1-based number.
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
     * Rejects a row whose count is 0. A parse error is printed and the check then passes.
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
     * Publishes a precise inquiry once both checks pass. Make and model ids are parsed as
     * integers, so they must be numeric. The contact falls back to the user, and optional vehicle
     * fields and photos are added only when present. Each row becomes an item with name, quantity,
     * uploaded photos, OEM text, qualities, the decoded part's fields and the quoted product ids.
     */
    private void submitData() {

        if (!checkData()) {
            return;
        }
        if (!checkPartNum()) {
            return;
        }
        Map<String, Object> inquiryMap = new HashMap<>();

        inquiryMap.put("makeId", Integer.parseInt(vehicleMakeId));
        inquiryMap.put("modelId", Integer.parseInt(vehicleModelId));
        inquiryMap.put("makeName", vehicleMakeName);
        inquiryMap.put("modelName", vehicleModelName);
        inquiryMap.put("vehicleFullName", vehicleName);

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

        // The contact label is "realName | username", and the phone sent is the username from
        // preferences.
        inquiryMap.put("contactUser", niceName + " | " + username);
        inquiryMap.put("contactUserPhone", username);

        // Only a String tag means the VIN photo was uploaded; a bitmap still awaiting its upload
        // is not sent.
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

        if (createDescriptionText.length() != 0) {
            inquiryMap.put("description", createDescriptionText.getText().toString());
        }

        if (ivMingpai.getTag() != null && ivMingpai.getTag() instanceof String) {
            String namePlateImgUrl = (String) ivMingpai.getTag();
            if (!TextUtils.isEmpty(namePlateImgUrl)) {
                inquiryMap.put("namePlateImage", namePlateImgUrl);
            }
        }

        List<Object> items = new ArrayList<>();
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
            Map<String, Object> item = new HashMap<>();
            item.put("name", inquiryCreateBean.getPartNameEditText().getText().toString());
            item.put("quantity", Integer.parseInt(inquiryCreateBean.getTextNum().getText().toString()));
            List<String> attachments = new ArrayList<>();
            // Each photo slot counts only if its tag has become an uploaded address.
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

                // Quoted product ids are sent only for rows holding a decoded part, since this
                // block sits inside that check.
                if (inquiryCreateBean.getQuoteList() != null && inquiryCreateBean.getQuoteList().size() != 0) {
                    List<Object> immediatelyQuoteProducts = new ArrayList<>();
                    for (int j = 0; j < inquiryCreateBean.getQuoteList().size(); j++) {
                        immediatelyQuoteProducts.add(Integer.valueOf(inquiryCreateBean.getQuoteList().get(j).getProductId()));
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
                // A response that is not a success changes nothing and leaves the screen open.
                if (inquiryCreateSuccessVO.isSuccess()) {
                    inquiryId = String.valueOf(inquiryCreateSuccessVO.getData().getId());

                    // When a red packet comes with the new inquiry, the envelopes screen opens
                    // with request code RED_ENVELOPES_CODE instead of the detail page.
                    if (inquiryCreateSuccessVO.getData().getRedPacketInfo() != null && inquiryCreateSuccessVO.getData().getRedPacketInfo().isIsHasRedPacket()) {
                        Intent redServiceIntent = new Intent(context, MyRedEnvelopesActivity.class);
                        redServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        redServiceIntent.putExtra("type", "inquiry");
                        redServiceIntent.putExtra("follow", inquiryCreateSuccessVO.getData().getRedPacketInfo().isIsWxBind());
                        redServiceIntent.putExtra("amount", inquiryCreateSuccessVO.getData().getRedPacketInfo().getAmount());
                        startActivityForResult(redServiceIntent, RED_ENVELOPES_CODE);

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
     * Opens the precise inquiry's detail, closes this screen and posts InquiryCreateEvent, plus
     * InquiryProductReCreateEvent when isFromDetail is set.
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
     * Same for a quick inquiry, without the re-create event.
     */
    public void onInquiryToQuickDetail() {
        //跳快速询价单详情页 InquiryProductDetailFastActivity
        Intent intent = new Intent(context, InquiryProductDetailFastActivity.class);
        intent.putExtra("inquiryId", String.valueOf(inquiryId));
        startActivity(intent);
        finish();
        BusProvider.getInstance().post(new InquiryCreateEvent());
    }

    /**
     * Press-to-record handler for a voice layout. Pressing starts the shared AudioRecorder and its
     * animation. Releasing or cancelling stops them and, depending on the mode, shows and uploads
     * the note. isTouch marks a recording in progress, so a release is handled once.
     */
    private class RecodingOnTouchListener implements View.OnTouchListener {
        private AudioRecorder mAudioRecorder;
        boolean isTouch = false;

        public RecodingOnTouchListener() {
            mAudioRecorder = AudioRecorder.getInstance(InquiryCreateVTwoActivity.this);
            // A release over the scroll view also ends the recording, for when the finger leaves
            // the voice button. The scroll view holds one touch listener, so the instance built
            // last is the one it calls.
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
            // Without microphone permission, only the request is made and nothing is recorded.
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
            // Returning true consumes the press, so the up and cancel events reach this listener.
            return true;
        }

        /**
         * Stops the animation and the recorder, measures the file and rounds its length to whole
         * seconds for the label: 2499 ms gives 2", 2500 ms gives 3", anything under 1000 ms gives
         * 1". The two branches differ only in the path, label and layouts they use. An error while
         * measuring is printed, and the note is then not uploaded.
         */
        private void actionUp() {
            if (isNormalInquiry) {
                isTouch = false;
                ImageView animationImageView = (ImageView) InquiryCreateVTwoActivity.this.findViewById(R.id.audio_animation_iv);
                AnimationDrawable drawable = (AnimationDrawable) animationImageView.getBackground();
                drawable.stop();
                animationImageView.setBackgroundResource(R.drawable.img_yuyin_5);
                animationImageView.setVisibility(View.GONE);
                mAudioRecorder.stop();
                String timeText = "";
                try {
                    audioPath = mAudioRecorder.getFilePath();
                    MediaPlayer mp = MediaPlayer.create(InquiryCreateVTwoActivity.this,
                            Uri.parse(audioPath));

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
                    recordedAudioTimeTV.setText(timeText);
                    mShowedAudioLL.setVisibility(View.VISIBLE);
                    voiceLayout.setVisibility(View.GONE);
                    Logger.i("录制语音路径:" + audioPath);
                    // The upload target follows isNormalInquiry at response time, matching this
                    // branch unless the mode changes meanwhile.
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

    /**
     * Publishes a quick inquiry. The uploaded addresses of the nine slots are collected in order,
     * and at least one of voice, text or photo is required. The request carries the vehicle, the
     * type quickEnquiry and a single item of quantity 1 that holds the photos.
     */
    private void submitQuickData() {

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

        if (TextUtils.isEmpty(audioUrlquick) && createDescriptionTextQuick.getText().toString().trim().length() <= 0 && images.size() <= 0) {
            showToast("图片、文字、语音请最少输入一种！");
            return;
        }

        Map params = new HashMap();
        // As in submitData, make and model ids must be numeric strings.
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
            params.put("plateNumber", tvPlateProvinceCn.getText().toString() + tvPlateProvinceEn.getText().toString() + etSearchPalte.getText().toString());
        }
        if (createDescriptionTextQuick.length() != 0) {
            params.put("description", createDescriptionTextQuick.getText().toString());
        }

        if (ivMingpai.getTag() != null && ivMingpai.getTag() instanceof String && !TextUtils.isEmpty((String) ivMingpai.getTag())) {
            params.put("namePlateImage", (String) ivMingpai.getTag());
        }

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
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryCreateSuccessVO suc) {
                if (suc.isSuccess()) {
                    // A response that is not a success changes nothing and leaves the screen open.
                    inquiryId = String.valueOf(suc.getData().getId());
                    if (suc.getData().getRedPacketInfo() != null && suc.getData().getRedPacketInfo().isIsHasRedPacket()) {
                        Intent intent = new Intent(context, MyRedEnvelopesActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("type", "inquiry");
                        intent.putExtra("follow", suc.getData().getRedPacketInfo().isIsWxBind());
                        intent.putExtra("amount", suc.getData().getRedPacketInfo().getAmount());
                        // The red envelope screen is opened for a result with request code
                        // RED_ENVELOPES_CODE_QUICK, so the follow-up arrives through
                        // onActivityResult. Without a red packet, the detail screen opens directly.
                        startActivityForResult(intent, RED_ENVELOPES_CODE_QUICK);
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
        // With a locked vehicle, the current mode's bottom bar shows and both notices hide.
        // Without one, both bars hide and either the no-supplier or the no-vehicle notice shows.
        if (isAnalysis) {
            tvNoSupplier.setVisibility(View.GONE);
            tvNoVehicle.setVisibility(View.GONE);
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
