/*
 * Lets a user fix the vehicle for a parts inquiry from a typed or recognized VIN, a plate lookup,
 * search history or a manual model pick, then opens an inquiry screen with the result in intent
 * extras. A typed VIN goes through searchVin, checkVin, searchFacInfo, updateFacData and
 * searchData to updateData or the model picker. Those fill the shared vehicle fields and call
 * showSupplierInfo, getInquiryInsurance and parseRecord. Every edit of the VIN field clears that
 * vehicle, image and insurance state through textWatcher. Uploaded image URLs live in view tags.
 * The VINAPI kernel is set up in onStart and released in onDestroy.
 */
package net.velrotia.xmall.ui.inquiry;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.etop.activity.CameraVinActivity;
import com.etop.activity.ScanVinActivity;
import com.etop.activity.VinRecogActivity;
import com.etop.utils.ConstantConfig;
import com.etop.utils.StreamUtil;
import com.etop.vin.VINAPI;
import com.squareup.otto.Subscribe;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PermissionDataCheckUtil;
import net.velrotia.http.ProgressListener;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilderProgress;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryCreatePlateAdapter;
import net.velrotia.xmall.adapter.InquiryProductSearchVinHistoryAdapter;
import net.velrotia.xmall.adapter.InquirySelectInsuranceAdapter;
import net.velrotia.xmall.adapter.commonadapter.CommonPositionAdapter;
import net.velrotia.xmall.adapter.commonadapter.Viewholder;
import net.velrotia.xmall.callback.DialogCallBack;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryCreateEvent;
import net.velrotia.xmall.receiver.MyAutoCompleteTextViewHelperListener;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.mycenter.MyInvoiceServiceActivity;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.view.BottomDialog;
import net.velrotia.xmall.view.CommonListView;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.view.InquiryShowMingpaiDialog;
import net.velrotia.xmall.view.LetterSideBarMin;
import net.velrotia.xmall.view.MySubmitInDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.DataSet;
import net.velrotia.xmall.vo.InquiryCreatePlateSelectVO;
import net.velrotia.xmall.vo.InquiryInsuranceInfosVO;
import net.velrotia.xmall.vo.InquiryInvoiceTypeCheckVO;
import net.velrotia.xmall.vo.InquiryMemoryInvoiceVO;
import net.velrotia.xmall.vo.InquiryPlateSearchVinVO;
import net.velrotia.xmall.vo.InquiryQualityVO;
import net.velrotia.xmall.vo.InquirySupplierByVehicleVO;
import net.velrotia.xmall.vo.InquirymatchSupplierListVO;
import net.velrotia.xmall.vo.UploadImageVO;
import net.velrotia.xmall.vo.VinSearchFacinfoVO;
import net.velrotia.xmall.vo.VinSearchHistoryVO;
import net.velrotia.xmall.vo.VinSearchResultVTwoVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Registered on the Otto bus from onCreate to onDestroy so that onInquiryCreate can close it.
 * Vehicle fields are null before the first search and "" once cleared. The submit branches add vin
 * and vinSource only when TextUtils.isEmpty, which treats both alike, is false.
 */
public class InquiryProductSearchVehicleActivity extends BaseActivity {
    /**
     * Request code for the CAMERA and WRITE_EXTERNAL_STORAGE requests made by the nameplate photo
     * flows in showMingpaiDialog and showDialog. Its branch in onRequestPermissionsResult only
     * records a denial and opens nothing, so after granting, the user taps the option again.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    @Bind(R.id.backBtn)
    ImageButton backBtn;

    /**
     * Holds the plate characters after the first two. The first character sits in
     * tvPlateProvinceCn and the second in tvPlateProvinceEn, and the full plate is built as Cn +
     * En + this text.
     */
    @Bind(R.id.et_search_palte)
    AutoCompleteTextView etSearchPalte;

    /**
     * Shows the first plate character, charAt(0) of a full plate. It is set from the wheel, from
     * saved preferences or from a split plate.
     */
    @Bind(R.id.tv_plate_province_cn)
    TextView tvPlateProvinceCn;
    @Bind(R.id.iv_scan_plate)
    ImageView ivScanPlate;
    /**
     * Shows the second plate character, charAt(1) of a full plate. The wheel writes numPrefixList
     * entries into it.
     */
    @Bind(R.id.tv_plate_province_en)
    TextView tvPlateProvinceEn;

    @Bind(R.id.sv_root_view)
    ScrollView svRootView;

    @Bind(R.id.vechicleShowLayout)
    LinearLayout vechicleShowLayout; //选择好的车型显示区域

    @Bind(R.id.iv_item_chat)
    ImageView ivItemChat;
    @Bind(R.id.iv_item_call)
    ImageView ivItemCall;
    @Bind(R.id.iv_item_call_complain)
    ImageView ivItemCallComplain;
    @Bind(R.id.iv_scan_vin)
    ImageView ivScanVin;
    @Bind(R.id.iv_select_vehicle)
    ImageView ivSelectVehicle;
    @Bind(R.id.ll_vin_img)
    LinearLayout llVinImg;
    /**
     * Insurance picker row. It is hidden whenever the VIN or the chosen model changes, and shown
     * again only when getInquiryInsurance returns data.
     */
    @Bind(R.id.rl_baoxian_select)
    RelativeLayout rlBaoxianSelect;

    //搜索记录
    @Bind(R.id.clv_vin_history)
    CommonListView clvVinHistory; //历史搜索
    private CommonListView clv_vin_history;
    @Bind(R.id.rl_history_all)
    RelativeLayout rlHistoryAll; //历史搜索记录全部（箭头）
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    /**
     * VIN input. textWatcher rewrites every change to upper case without spaces, so checkVin only
     * sees capital letters.
     */
    @Bind(R.id.et_search_vin)
    EditText etSearchVin;

    @Bind(R.id.img_arrow)
    ImageView imgArrow;
    @Bind(R.id.iv_upload_img)
    ImageView ivUploadImg;
    @Bind(R.id.iv_close_mingpai)
    ImageView ivCloseMingpai;
    @Bind(R.id.view_baoxian)
    View viewBaoxian;
    @Bind(R.id.view_vin_img)
    View viewVinImg;
    @Bind(R.id.tv_insurance_select)
    TextView tvInsuranceSelect;  //选择保险
    @Bind(R.id.ll_search)
    LinearLayout llSearch;


    private static final String TAG = InquiryProductSearchVehicleActivity.class.getSimpleName();

    private ArrayAdapter<String> arrayAdapter;
    private ListPopupWindow listPopupWindow;
    TextView historyShowText;
    LinearLayout vehicleNextLayout;
    Button nextBtn,fastInquiryBtn,speechInquiryBtn;
    ArrayList<String> carPrefixList; //底部弹出框车牌选择省份
    ArrayList<String> numPrefixList; //底部弹出框车牌选择号码字母
    private LinearLayout llCarPrefix;
    LinearLayout llNumberPrefix;
    EditText plateNumberEt;
    private DataSet mDataSet = null;
    private DataSet mMyAutoCompleteTextViewDataSet = null;
    private int num = -1;
    private ImageView vinImg,iv_item_chat,iv_item_call,iv_item_call_complain,iv_upload_img;
    private ScrollView sv_root_view;
    private InputMethodManager imm;
    private TextView vehicleNameText,supplierNameText,supplierMemberNameText,complainPhoneText,vehicleTipText;
    private LinearLayout supplierLayout,inquiryBtnLayout,skipVehicleLayout;
    private ImageButton deleteImageBtnOne;
    /**
     * Source tag of the resolved vehicle, taken from the search result; "tenCar" puts the lock
     * icon next to the vehicle name. It is cleared to "" for hand-picked models and whenever the
     * vehicle is reset, and is then left out of the extras.
     */
    private String vinSource = "";
    /**
     * Set true only around programmatic setText calls on etSearchPalte. TextWatcher callbacks run
     * inside setText, so the plate watcher sees true. It still uppercases the text but skips
     * initPlateData, and suggestions are not refetched for a plate the code filled in.
     */
    private boolean isNotRequestPlate = false;
    /**
     * Kept index-aligned with plateData. The suggestion click reads position i from both lists, so
     * the two must be refilled together from one response.
     */
    private List<InquiryCreatePlateSelectVO.DataBean.VehicleInfoListBean> vehicleInfoListBeans = new ArrayList<>();
    /**
     * Extra model parameters of the chosen vehicle. When it is null, the submit branches add none
     * of the models, modelYear, brandNumber, seriesNumber, facNumber, facType or grpId extras.
     */
    VinSearchResultVTwoVO.DataBean.TranslateParamsBean translateParamsBean;
    /**
     * Full plate strings behind the suggestion adapter. A pick is split as charAt(0), charAt(1)
     * and substring(2).
     */
    private List<String> plateData = new ArrayList<>();
    private InquiryCreatePlateAdapter inquiryCreatePlateAdapter;
    private ProgressDialog  dialog;
    private String inquiryName,inquiryType,inquiryTypeName,productCategoryIds;
    /**
     * Suppliers for the current vehicle, from a VIN search result or from getVehicleSupplier.
     * whichSupplier indexes into it, and each submit branch wraps it in an
     * InquirymatchSupplierListVO extra.
     */
    private List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> matchSupplierList;
    /**
     * vin is set only when a fac or car lookup succeeds for the typed code. It is cleared to ""
     * when either lookup fails or a model is picked by hand. The other fields describe the vehicle
     * now shown.
     */
    private String vehicleMakeId,vehicleMakeName,vehicleModelId,vehicleModelName,vehicleSubmodelId,vehicleName,plateNumber,vin;
    /**
     * Passed through unchanged from the launching intent, 0 when missing, to each screen the
     * submit and skip branches open.
     */
    private int itemMax;
    /**
     * true makes the skip branch open InquiryCurrencyActivity; false makes it open
     * InquiryProductCreateActivity.
     */
    private boolean itemDynamicParam;

    private String filePathVinCamera;
    private RelativeLayout rl_history_all;  //箭头
    private LinearLayout ll_vin_img;
    private View view_vin_img;
    private String vinImagePath;
    private TextView tv_quality_select,tv_invoice_select;  //质量选择,发票选择
    /**
     * Invoice type sent with fast and next inquiries. It is one of: "none"; the member's stored
     * type from initMemoryInvoice; the type showDialogInvoice was opened with; or "particular"
     * when the user continues without invoice details.
     */
    private String invoiceType = "none";
    //发票
    private BottomDialog bottomDialogInvoice;

    private String vinStr;


    static final String[] PERMISSION = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, //存储
            Manifest.permission.READ_EXTERNAL_STORAGE,  //读取
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,  //访问电话
            Manifest.permission.VIBRATE,
            Manifest.permission.INTERNET
    };
    /**
     * Shared request code for CameraVinActivity, VinRecogActivity and ScanVinActivity. All three
     * results go to one branch in onActivityResult, which needs recogCode 0 and a 17-character
     * vinResult.
     */
    private static final int VIN_RECOG_CODE = 101;
    /**
     * Request code for asking CAMERA plus WRITE_EXTERNAL_STORAGE before opening a camera VIN
     * screen.
     */
    private static final int SCAN_PERMISSION_CODE = 102;
    /**
     * Request code for asking WRITE_EXTERNAL_STORAGE before opening VinRecogActivity from the
     * photo option.
     */
    private static final int IMPORT_PERMISSION_CODE = 103;
    /**
     * Horizontal progress dialog with a maximum of 100. progressListener writes upload percentages
     * into it.
     */
    private ProgressDialog pd;
    /**
     * Stored user id as text. A missing preference gives the long 0, so the string "0".
     */
    private String userId;  //用户ID
    private String cameraedImagePath; //拍照图片存储地址

    //保险公司选择
    private BottomDialog bottomDialogInsurance;
    /**
     * Insurance choices for the current make and model. getInquiryInsurance fills it, and it is
     * emptied whenever the vehicle or VIN changes. showDialogPart builds its rows from it.
     */
    private List<InquiryInsuranceInfosVO.DataBean> insuranceInfoLists = new ArrayList<>();
    /**
     * The single selected insurance id and name, both stored as text. They stay empty until a row
     * is picked in showDialogPart.
     */
    private String insuranceIds,insuranceNames;  //保险分类ID,保险的名称
    /**
     * Supplier ids of the picked insurance row. The fast and next branches send it only when
     * insuranceIds is non-empty.
     */
    private String supplierIds;  //保险包括的商家ID
    private InquirySelectInsuranceAdapter inquiryRepairItemPartAdapter;
    /**
     * Index into matchSupplierList used by the chat and call buttons. It is reset to 0 on each
     * showSupplierInfo and moved by the member picker.
     */
    private int whichSupplier = 0;
    private boolean isinput = false; //vin输入框是否正在被格式化


    private String ocrVersion; //Ocr版本
    /**
     * Recognition kernel handle. It is fetched and initialized in onStart and released in
     * onDestroy.
     */
    private VINAPI vinApi;  //VIN码识别
    private static final int VIN_CAMERE = 1002;
    private static final int VIN_PHOTO = 1003;

    //选择质量
    private ImageView iv_close_mingpai;
    private BottomDialog bottomDialogQuality;  //选择质量
    /**
     * Quality options. Each DataBean carries its own checked flag, which both initQualityData and
     * the quality dialog change in place.
     */
    private List<InquiryQualityVO.DataBean> qualityData = new ArrayList<>();
    private CommonPositionAdapter<InquiryQualityVO.DataBean> dataBeanCommonPositionAdapter;
    private BottomDialog dialogImg;
    /**
     * Comma-joined getName values of the checked qualities. The fast and next branches send it as
     * productCategoryIds.
     */
    private String selectQualityIds = "";  //已选择的质量
    private int selectInvoiceType = 0;  //选择的发票type 0代表不要发票， 1代表要发票



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_product_search_vehicle);
        // Binding must come before initUI, which uses @Bind fields such as etSearchPalte and
        // etSearchVin right away.
        ButterKnife.bind(this);

        // Pairs with unregister in onDestroy. While registered, onInquiryCreate receives
        // InquiryCreateEvent posts.
        BusProvider.getInstance().register(this);

        initBackBtn();

        // initUI runs before initMemoryInvoice because it sets userId and tv_invoice_select, which
        // the invoice request and its callback use. Any exception is printed and swallowed. A
        // failure part-way therefore leaves later widgets unwired, and the screen stays open.
        try {
            initUI();
            //调用接口查询发票信息
            initMemoryInvoice();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //导入vin码识别所需的license与模型文件
        StreamUtil.initLicenseFile(this, "3095BAB8E2A58EB49DFA.lic");
        // These files are prepared here in onCreate, which the framework finishes before onStart
        // calls initVinKernal.
        StreamUtil.initLicenseFile(this, "nc_vin.bin");
        StreamUtil.initLicenseFile(this, "nc_vin.dic");
        StreamUtil.initLicenseFile(this, "nc_vin.param");
        StreamUtil.initLicenseFile(this, "nc_vin_detect.bin");
        StreamUtil.initLicenseFile(this, "nc_vin_detect.param");

    }

    /**
     * Butter Knife routes both ids here. The scan icon opens the VIN source picker. The select
     * icon opens the model picker with request code 99, whose result needs vehicleMakeId,
     * vehicleModelId and vehicleName extras.
     */
    @OnClick({R.id.iv_scan_vin, R.id.iv_select_vehicle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_scan_vin:
                showPhotoDialog();
                break;
            case R.id.iv_select_vehicle:
                startActivityForResult(new Intent(InquiryProductSearchVehicleActivity.this, InquiryVehicleVTwoActivity.class), 99);
                break;
            default:
                break;
        }
    }

    /**
     * 调用接口查询用户选择发票的type
     * */
    private void initMemoryInvoice() {
        // userId is read from preferences in initUI, so this request must run after it. Called
        // earlier, String.format would put the text null into the query.
        String format = String.format("https://www.parts-mall.example/api/members/brief.jhtml?garageUserId=%1$s", userId);
        new RestRequest.Builder()
                .url(format)
                .method(1)
                .clazz(InquiryMemoryInvoiceVO.class)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<InquiryMemoryInvoiceVO>() {
            @Override
            public void onFinish(Object... object) {
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(InquiryMemoryInvoiceVO result) {
                // Only a non-empty type changes state. "none" gives selectInvoiceType 0 and the
                // no-invoice label; any other value, say "particular", gives 1 and the invoice
                // label. An empty type, an error response or a failed request keep the defaults
                // "none" and 0.
                if (result.isSuccess()) {
                    if (!TextUtils.isEmpty(result.getData().getEnquiryInvoiceType())){
                        invoiceType = result.getData().getEnquiryInvoiceType();
                        if (TextUtils.equals(result.getData().getEnquiryInvoiceType(), "none")) {
                            selectInvoiceType = 0;
                            tv_invoice_select.setText("不要发票");
                        } else {
                            selectInvoiceType = 1;
                            tv_invoice_select.setText("需要发票");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {

            }
        });
    }

    private void initUI() {

        userId = PreferenceUtil.getInstance(InquiryProductSearchVehicleActivity.this).get().getLong("userId", 0) + "";

        // Launch extras. An inquiryType of "part", or a missing one, hides the skip option further
        // down; the other extras are only forwarded.
        inquiryType = getIntent().getStringExtra("inquiryType");

        inquiryName = getIntent().getStringExtra("inquiryName");
        inquiryTypeName = getIntent().getStringExtra("inquiryTypeName");

        itemDynamicParam = getIntent().getBooleanExtra("itemDynamicParam",false);  //是否有动态参数
        itemMax = getIntent().getIntExtra("itemMax",0);

        productCategoryIds = getIntent().getStringExtra("productCategoryIds");

        pd = new ProgressDialog(InquiryProductSearchVehicleActivity.this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.setMessage("上传中");
        pd.setMax(100);

        // Used to hide the keyboard after a plate pick and after a successful VIN lookup.
        imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        //初始化进程对话框
        dialog = new ProgressDialog(InquiryProductSearchVehicleActivity.this);
        dialog.setMessage("请稍后..");



        etSearchPalte.clearFocus();
        etSearchPalte.setCursorVisible(false);
        // The cursor stays hidden until the first touch. The listener returns false, so the field
        // still takes focus and opens the keyboard as usual.
        etSearchPalte.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    etSearchPalte.setCursorVisible(true);
                }
                return false;
            }
        });

        etSearchVin.setCursorVisible(false);
        // Same touch-to-show-cursor handling for the VIN field.
        etSearchVin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    etSearchVin.setCursorVisible(true);
                }
                return false;
            }
        });

        // Attached before any programmatic setText later in this method, such as the vinStr launch
        // extra, so those writes are normalized and reset state too.
        etSearchVin.addTextChangedListener(textWatcher);
        // The keyboard's search key starts searchVin. Returning false leaves the default editor
        // action handling in place.
        etSearchVin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchVin();
                }
                return false;
            }
        });
        // Tapping the search bar also starts searchVin with whatever text is in the field.
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchVin();
            }
        });


        // Suggestion click, where the row view's tag is its position. The plate is split across
        // the three widgets: "京A12345" gives "京", "A" and "12345". isNotRequestPlate is set so
        // this write does not fetch suggestions again.
        inquiryCreatePlateAdapter = new InquiryCreatePlateAdapter(InquiryProductSearchVehicleActivity.this, plateData, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = (int) v.getTag();
                tvPlateProvinceCn.setText(String.valueOf(plateData.get(i).charAt(0)));
                tvPlateProvinceEn.setText(String.valueOf(plateData.get(i).charAt(1)));
                isNotRequestPlate = true;
                etSearchPalte.setText(plateData.get(i).substring(2,plateData.get(i).length()));
                isNotRequestPlate = false;
                etSearchPalte.dismissDropDown();

                // Focus, cursor and keyboard are dropped, returning the field to its state before
                // it was touched.
                etSearchPalte.clearFocus();
                etSearchPalte.setCursorVisible(false);
                imm.hideSoftInputFromWindow(etSearchPalte.getWindowToken(), 0);


                // vehicleInfoListBeans shares its index with plateData. When that vehicle has a
                // stored VIN, the VIN is filled in and searched at once; otherwise only the plate
                // changes.
                if (!TextUtils.isEmpty(vehicleInfoListBeans.get(i).getVin())) {
                    etSearchVin.setText(vehicleInfoListBeans.get(i).getVin());
                    searchVin();
                }
            }
        });
        etSearchPalte.setAdapter(inquiryCreatePlateAdapter);
        // One typed character is enough to show the dropdown.
        etSearchPalte.setThreshold(1);

        // Restores the last saved first two plate characters. The second is applied only when the
        // first is present.
        String vehicleAbbr = PreferenceUtil.getInstance(InquiryProductSearchVehicleActivity.this).get().getString("vehicleAbbr", "");
        String vehiclePrefix = PreferenceUtil.getInstance(InquiryProductSearchVehicleActivity.this).get().getString("vehiclePrefix", "");
        if (!TextUtils.isEmpty(vehicleAbbr)) {
            tvPlateProvinceCn.setText(vehicleAbbr);
            if (!TextUtils.isEmpty(vehiclePrefix)) {
                tvPlateProvinceEn.setText(vehiclePrefix);
            }
        }
        // Normalizes the plate suffix by removing spaces and uppercasing it. The watcher detaches
        // itself around s.replace so its own edit does not re-enter it.
        etSearchPalte.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = etSearchPalte.getSelectionStart();
                etSearchPalte.removeTextChangedListener(this);
                String valUpper = etSearchPalte.getText().toString().replace(" ", "").toUpperCase();
                s.replace(0, s.length(), valUpper);
                // Restores the cursor, clamped to the new length. Typing "a b1" with the cursor at
                // 4 becomes "AB1", length 3, so the cursor goes to 3.
                if (valUpper.length() != 0) {
                    if (selectionStart >= valUpper.length()) {
                        etSearchPalte.setSelection(valUpper.length());
                    } else {
                        etSearchPalte.setSelection(selectionStart);
                    }
                }
                etSearchPalte.addTextChangedListener(this);

                // Programmatic fills return here. Any other non-empty text queries suggestions,
                // one request per change.
                if (isNotRequestPlate) {
                    return;
                }
                if (!TextUtils.isEmpty(etSearchPalte.getText().toString())) {
                    initPlateData(etSearchPalte.getText().toString());
                }
            }
        });


        // Either plate character opens the same wheel dialog.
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


        //填充省份选择弹窗资源
        String[] carPrefixArrays = getResources().getStringArray(R.array.car_prefix);
        // carCurrentPosition indexes into this list and numberCurrentPosition into the next one,
        // so the resource order fixes what each saved position means.
        carPrefixList = new ArrayList<>(Arrays.asList(carPrefixArrays));
        //填充数字与字母选择弹出窗资源
        String[] numPrefixArrays = getResources().getStringArray(R.array.number_prefix);
        numPrefixList = new ArrayList<>(Arrays.asList(numPrefixArrays));

        plateNumberEt = (EditText) findViewById(R.id.plateNumberEt);

        sv_root_view = (ScrollView) findViewById(R.id.sv_root_view);
        vehicleNameText = (TextView) findViewById(R.id.vehicleNameText);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        fastInquiryBtn = (Button) findViewById(R.id.fastInquiryBtn);
        speechInquiryBtn = (Button) findViewById(R.id.speechInquiryBtn);

        // Each button gets its own listener instance. InquiryProductOnClickListener switches on
        // the view id.
        nextBtn.setOnClickListener(new InquiryProductOnClickListener());
        fastInquiryBtn.setOnClickListener(new InquiryProductOnClickListener());
        speechInquiryBtn.setOnClickListener(new InquiryProductOnClickListener());

        vehicleNextLayout = (LinearLayout) findViewById(R.id.vehicleNextLayout);

        vinImg = (ImageView) findViewById(R.id.vinImg);

        deleteImageBtnOne = (ImageButton) findViewById(R.id.deleteImageBtnOne);
        // Clears the VIN image. The tag goes back to "", so the submit branches, which need a
        // non-empty String tag, no longer send vinImagePath.
        deleteImageBtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_vin_img.setVisibility(View.GONE);
                ll_vin_img.setVisibility(View.GONE);

                vinImg.setImageResource(R.drawable.icon_inquiry_search_vin);
                vinImg.setTag("");
                deleteImageBtnOne.setVisibility(View.GONE);
            }
        });

        historyShowText = (TextView)findViewById(R.id.historyShowText);
        historyShowText.setOnClickListener(new InquiryProductOnClickListener());

        skipVehicleLayout = (LinearLayout) findViewById(R.id.skipVehicleLayout);
        // Skipping the vehicle is offered only when inquiryType is present and is not "part".
        if (TextUtils.equals("part", inquiryType) || TextUtils.isEmpty(inquiryType)) {
            skipVehicleLayout.setVisibility(View.GONE);
        } else {
            skipVehicleLayout.setVisibility(View.VISIBLE);
            skipVehicleLayout.setOnClickListener(new InquiryProductOnClickListener());
        }

        supplierNameText = (TextView) findViewById(R.id.supplierNameText);
        supplierMemberNameText = (TextView) findViewById(R.id.supplierMemberNameText);
        iv_item_chat = (ImageView) findViewById(R.id.iv_item_chat);
        iv_item_call = (ImageView) findViewById(R.id.iv_item_call);
        iv_item_call_complain = (ImageView) findViewById(R.id.iv_item_call_complain);

        supplierLayout = (LinearLayout) findViewById(R.id.supplierLayout);
        complainPhoneText = (TextView) findViewById(R.id.complainPhoneText);
        vehicleTipText = (TextView) findViewById(R.id.vehicleTipText);

        inquiryBtnLayout = (LinearLayout)findViewById(R.id.inquiryBtnLayout);

        //铭牌图片
        iv_upload_img = (ImageView) findViewById(R.id.iv_upload_img);
        //关闭铭牌按钮
        iv_close_mingpai = (ImageView) findViewById(R.id.iv_close_mingpai);
        // Resets the nameplate image. The tag becomes null, so no namePlateImage extra is sent.
        // The click listener is re-attached because compress removes it once an image is loaded.
        iv_close_mingpai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_upload_img.setImageDrawable(getResources().getDrawable(R.drawable.icon_upload_mingpai));
                iv_upload_img.setTag(null);
                iv_upload_img.setOnClickListener(new ImageLoadMingpai());
                iv_close_mingpai.setVisibility(View.GONE);
            }
        });
        iv_upload_img.setOnClickListener(new ImageLoadMingpai());

        //查看更多的历史记录
        clv_vin_history = (CommonListView) findViewById(R.id.clv_vin_history);
        rl_history_all = (RelativeLayout) findViewById(R.id.rl_history_all);
        // The history screen returns through request code 1011, where onActivityResult reads a vin
        // extra and searches it.
        rl_history_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InquiryProductSearchVehicleActivity.this, InquiryProductSearchVehicleHistoryActivity.class);
                startActivityForResult(intent, 1011);
            }
        });

        view_vin_img = findViewById(R.id.view_vin_img);
        ll_vin_img = (LinearLayout) findViewById(R.id.ll_vin_img);

        // The image row stays hidden until a VIN image or nameplate image arrives.
        view_vin_img.setVisibility(View.GONE);
        ll_vin_img.setVisibility(View.GONE);

        // Loads page 1 of VIN history into clv_vin_history.
        getHistory();

        vinStr = getIntent().getStringExtra("vinStr");
        // A vinStr launch extra is searched at once, the same way as a typed VIN.
        if (!TextUtils.isEmpty(vinStr)) {
            etSearchVin.setText(vinStr);
            searchVin();
        }

        // Opens the insurance picker on the current list. The row is only visible once
        // getInquiryInsurance has filled it.
        rlBaoxianSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogPart(insuranceInfoLists);
            }
        });

        tv_quality_select = (TextView)findViewById(R.id.tv_quality_select);
        tv_invoice_select = (TextView)findViewById(R.id.tv_invoice_select);
        tv_quality_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogQuality();
            }
        });
        // With no invoice wanted, the server is checked for invoice info first. Otherwise the
        // picker opens right away, with the current invoiceType as the type to store.
        tv_invoice_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectInvoiceType == 0) {
                    getMyVoiceData();
                } else {
                    showDialogInvoice(invoiceType);
                }
            }
        });

        // Loads the quality list and preselects all of it.
        initQualityData();
    }

    private void initPlateData(String target) {
        // Fetches plate suggestions for the typed suffix. If URL encoding throws, the raw text is
        // sent instead.
        plateData.clear();
        String format;
        try {
            format = String.format("https://www.parts-mall.example/api/members/queryVehicleInfo.jhtml?vehicleSearch=%1$s&pageNumber=0", URLEncoder.encode(target, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            format = String.format("https://www.parts-mall.example/api/members/queryVehicleInfo.jhtml?vehicleSearch=%1$s&pageNumber=0", target);
        }
        new RestRequest.Builder()
                .url(format)
                .method(1)
                .clazz(InquiryCreatePlateSelectVO.class)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<InquiryCreatePlateSelectVO>() {
            @Override
            public void onFinish(Object... object) {
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(InquiryCreatePlateSelectVO result) {
                // The list is cleared and redrawn before the empty check, so a response with no
                // vehicles also removes stale suggestions. vehicleInfoListBeans is replaced only
                // when there are results, so both lists change together whenever there is
                // something to show.
                if (result.isSuccess()) {
                    plateData.clear();
                    inquiryCreatePlateAdapter.notifyDataSetChanged();
                    if (result.getData().getVehicleInfoList() == null || result.getData().getVehicleInfoList().size() == 0) {
                        return;
                    }
                    for (int i = 0; i < result.getData().getVehicleInfoList().size(); i ++) {
                        plateData.add(result.getData().getVehicleInfoList().get(i).getPlateNumber());
                    }
                    vehicleInfoListBeans.clear();
                    vehicleInfoListBeans.addAll(result.getData().getVehicleInfoList());
                    inquiryCreatePlateAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Exception exception) {

            }
        });

    }

    private void showMingpaiTipDialog() {
        // Shows the nameplate tip; its button opens the photo source picker.
        new InquiryShowMingpaiDialog(InquiryProductSearchVehicleActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMingpaiDialog();
            }
        }).show();
    }

    private void showMingpaiDialog() {
        //相机相册拍摄界面
        View dialogPhotoView = LayoutInflater.from(InquiryProductSearchVehicleActivity.this).inflate(R.layout.layout_inquiry_product_search_vehicle_photo_dialog, null);

        ImageView iv_close = (ImageView) dialogPhotoView.findViewById(R.id.iv_close);
        LinearLayout ll_from_camera = (LinearLayout) dialogPhotoView.findViewById(R.id.ll_from_camera);
        LinearLayout ll_from_photo = (LinearLayout) dialogPhotoView.findViewById(R.id.ll_from_photo);
        LinearLayout ll_from_scan = (LinearLayout) dialogPhotoView.findViewById(R.id.ll_from_scan);  //隐藏VIN码扫码功能
        ll_from_scan.setVisibility(View.GONE);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImg.dismiss();
            }
        });
        // Camera option. When permission is missing, it asks only if
        // PermissionDataCheckUtil.checkPermissionCamera returns true, and shows a toast otherwise.
        // With permission, the path returned by Image.goToCamera is kept in cameraedImagePath. The
        // 1000 result branch uses that path when no data URI comes back.
        ll_from_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImg.dismiss();
                try {
                    if (ContextCompat.checkSelfPermission(InquiryProductSearchVehicleActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (PermissionDataCheckUtil.checkPermissionCamera(InquiryProductSearchVehicleActivity.this)) {
                            ActivityCompat.requestPermissions(InquiryProductSearchVehicleActivity.this,
                                    new String[]{Manifest.permission.CAMERA},
                                    MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                        } else {
                            showToast("无相机权限");
                        }

                    } else {
                        cameraedImagePath = Image.goToCamera(InquiryProductSearchVehicleActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Album option. It asks for storage permission if missing, and otherwise opens the album
        // through Image.goToAlbum.
        ll_from_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImg.dismiss();
                if (ContextCompat.checkSelfPermission(InquiryProductSearchVehicleActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(InquiryProductSearchVehicleActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);

                } else {
                    Image.goToAlbum(InquiryProductSearchVehicleActivity.this);
                }

            }
        });

        // If a picker is already showing, the new view is dropped and the open dialog stays. The
        // listeners above dismiss whatever dialogImg holds when tapped.
        if (dialogImg != null && dialogImg.isShowing()) {
            return;
        }
        dialogImg = new BottomDialog(InquiryProductSearchVehicleActivity.this, R.style.ActionSheetDialogStyle);
        dialogImg.setContentView(dialogPhotoView);
        dialogImg.show();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from the VIN and photo screens, so
        // initVinKernal is called each time. A non-zero return code is only logged, and no
        // recognition parameter is set.
        vinApi = VINAPI.getVinInstance();
        int iRet = vinApi.initVinKernal(InquiryProductSearchVehicleActivity.this);
        Logger.i("initKernalCode"+iRet);
        if (iRet == 0)
        {
            vinApi.VinSetRecogParam(0);
        }
        else
        {
            Logger.i("初始化核心失败,错误码:"+iRet+ConstantConfig.getErrorInfo(iRet));
        }
        ocrVersion = vinApi.VinGetVersionInfo();  //Ocr版本
        Logger.i(vinApi.VinGetEndTime());
        Logger.i("SDK识别(当前版本:" + ocrVersion + VINAPI.getVinInstance().VERSION_CODE + ")");

    }

    //识别vin码
    private void showPhotoDialog() {
        //相机相册拍摄界面
        View dialogPhotoView = LayoutInflater.from(InquiryProductSearchVehicleActivity.this).inflate(R.layout.layout_inquiry_product_search_vehicle_photo_dialog, null);

        // VIN source picker with three options: camera opens CameraVinActivity, photo opens
        // VinRecogActivity and scan opens ScanVinActivity. All three are started with
        // VIN_RECOG_CODE.
        ImageView iv_close = (ImageView) dialogPhotoView.findViewById(R.id.iv_close);
        LinearLayout ll_from_camera_vin = (LinearLayout) dialogPhotoView.findViewById(R.id.ll_from_camera);
        LinearLayout ll_from_photo_vin = (LinearLayout) dialogPhotoView.findViewById(R.id.ll_from_photo);
        LinearLayout ll_from_scan_vin = (LinearLayout) dialogPhotoView.findViewById(R.id.ll_from_scan);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImg.dismiss();
            }
        });
        //打开相机进入扫码之前需要检查权限
        ll_from_camera_vin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImg.dismiss();
                // Runtime permission checks apply from API 23. Below that, permissions are granted
                // at install, so the screen opens directly. The camera option needs both storage
                // and camera.
                if (Build.VERSION.SDK_INT >= 23) {  //检查权限
                    if (ContextCompat.checkSelfPermission(InquiryProductSearchVehicleActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(InquiryProductSearchVehicleActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(InquiryProductSearchVehicleActivity.this, CameraVinActivity.class);
                        startActivityForResult(intent, VIN_RECOG_CODE);
                    } else if (PermissionDataCheckUtil.checkPermissionCamera(InquiryProductSearchVehicleActivity.this)) {
                        ActivityCompat.requestPermissions(InquiryProductSearchVehicleActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, SCAN_PERMISSION_CODE);
                    } else {
                        showToast("无相机权限");
                    }
                } else {
                    Intent intent = new Intent(InquiryProductSearchVehicleActivity.this, CameraVinActivity.class);
                    startActivityForResult(intent, VIN_RECOG_CODE);
                }

            }
        });

        ll_from_photo_vin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImg.dismiss();
                // The photo option needs only storage. A missing permission is asked under
                // IMPORT_PERMISSION_CODE, or a toast is shown when
                // PermissionDataCheckUtil.checkPermissionWrite returns false.
                if (Build.VERSION.SDK_INT >= 23) {  //检查权限
                    if (ContextCompat.checkSelfPermission(InquiryProductSearchVehicleActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(InquiryProductSearchVehicleActivity.this, VinRecogActivity.class);
                        startActivityForResult(intent, VIN_RECOG_CODE);
                    } else {
                        if (PermissionDataCheckUtil.checkPermissionWrite(InquiryProductSearchVehicleActivity.this)) {
                            ActivityCompat.requestPermissions(InquiryProductSearchVehicleActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, IMPORT_PERMISSION_CODE);
                        } else {
                            showToast("无相册权限");
                        }
                    }
                } else {
                    Intent intent = new Intent(InquiryProductSearchVehicleActivity.this, VinRecogActivity.class);
                    startActivityForResult(intent, VIN_RECOG_CODE);
                }
            }
        });

        ll_from_scan_vin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImg.dismiss();
                // The scan option follows the camera option's two-permission rule and shares
                // SCAN_PERMISSION_CODE.
                if (Build.VERSION.SDK_INT >= 23) {  //检查权限
                    if (ContextCompat.checkSelfPermission(InquiryProductSearchVehicleActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(InquiryProductSearchVehicleActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(InquiryProductSearchVehicleActivity.this, ScanVinActivity.class);
                        startActivityForResult(intent, VIN_RECOG_CODE);
                    } else if (PermissionDataCheckUtil.checkPermissionCamera(InquiryProductSearchVehicleActivity.this)) {
                        ActivityCompat.requestPermissions(InquiryProductSearchVehicleActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, SCAN_PERMISSION_CODE);
                    } else {
                        showToast("无相机权限");
                    }
                } else {
                    Intent intent = new Intent(InquiryProductSearchVehicleActivity.this, ScanVinActivity.class);
                    startActivityForResult(intent, VIN_RECOG_CODE);
                }
            }
        });

        if (dialogImg != null && dialogImg.isShowing()) {
            return;
        }
        dialogImg = new BottomDialog(InquiryProductSearchVehicleActivity.this, R.style.ActionSheetDialogStyle);
        dialogImg.setContentView(dialogPhotoView);
        dialogImg.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0] is read. In the two-permission scan request that is the CAMERA
        // entry, the first permission asked.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (permissions.length != 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        // A denial is recorded through savePermissionCheckCamera. Nothing is
                        // opened, so the user repeats the option.
                        PermissionDataCheckUtil.savePermissionCheckCamera(this);
                    }
                }
                return;
            }
            case SCAN_PERMISSION_CODE: {
                if (permissions.length != 0) {
                    //Permission Granted
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(InquiryProductSearchVehicleActivity.this, ScanVinActivity.class);
                        // This result goes through the VIN_RECOG_CODE branch in onActivityResult.
                        startActivityForResult(intent, VIN_RECOG_CODE);
                    }else{
                        Toast.makeText(this, "请允许权限在识别", Toast.LENGTH_SHORT).show();
                        PermissionDataCheckUtil.savePermissionCheckCamera(this);
                    }
                } else {
                    Intent intent = new Intent(InquiryProductSearchVehicleActivity.this, ScanVinActivity.class);
                    startActivityForResult(intent, VIN_RECOG_CODE);
                }
                break;
            }
            // An interrupted request still opens the photo recognition screen, which also returns
            // with VIN_RECOG_CODE.
            case IMPORT_PERMISSION_CODE: {
                if (permissions.length != 0){
                    //Permission Granted
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(InquiryProductSearchVehicleActivity.this, VinRecogActivity.class);
                        startActivityForResult(intent, VIN_RECOG_CODE);
                    }else{
                        Toast.makeText(this, "请允许权限在识别", Toast.LENGTH_SHORT).show();
                        PermissionDataCheckUtil.savePermissionCheckWrite(this);
                    }
                } else {
                    Intent intent = new Intent(InquiryProductSearchVehicleActivity.this, VinRecogActivity.class);
                    startActivityForResult(intent, VIN_RECOG_CODE);
                }
                break;
            }
        }
    }

    /**
     * Loads the first history page and builds a new adapter each time, so after a search or a
     * delete the list is replaced rather than appended.
     */
    private void getHistory() {
        String format = String.format("https://www.parts-mall.example/api/epc/vin/query/history/page.jhtml?pageNo=%1$s", 1);
        new RestRequest.Builder()
                .url(format)
                .method(1)
                .clazz(VinSearchHistoryVO.class)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<VinSearchHistoryVO>() {
            @Override
            public void onFinish(Object... object) {
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(VinSearchHistoryVO result) {
                if (result.isSuccess()) {
                    // A null data list leaves the previous adapter in place.
                    if (result.getData() == null) {
                        return;
                    }
                    // Row tap, where the tag is the row index into this response's list. The VIN
                    // is filled in and searched. The scroll to the top is posted so it runs after
                    // the layout settles.
                    InquiryProductSearchVinHistoryAdapter vinHistoryAdapter = new InquiryProductSearchVinHistoryAdapter(InquiryProductSearchVehicleActivity.this, result.getData(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int i = (int) v.getTag();
                            //直接查询
                            etSearchVin.setText(result.getData().get(i).getVin_code());
                            searchVin();
                            sv_root_view.post(new Runnable() {
                                @Override
                                public void run() {
                                    sv_root_view.fullScroll(ScrollView.FOCUS_UP);
                                }
                            });
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int i = (int) v.getTag();
                            final VinSearchHistoryVO.DataBean dataBean = result.getData().get(i);
                            // Deletion is offered only for rows with a non-zero id, after a
                            // confirm dialog.
                            if (dataBean.getId() != 0) {
                                new AlertDialog.Builder(InquiryProductSearchVehicleActivity.this)
                                        .setMessage("确定要删除吗？")
                                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                deleteVinHistory(String.valueOf(dataBean.getId()), dataBean.getVin_code());
                                            }
                                        }).setNegativeButton("取消", null)
                                        .create().show();
                            }
                        }
                    });

                    clv_vin_history.setAdapter(vinHistoryAdapter);
                    // A long press offers the same confirm-and-delete. Returning false leaves the
                    // long press unconsumed.
                    clv_vin_history.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            final VinSearchHistoryVO.DataBean dataBean = result.getData().get(position);
                            if (dataBean.getId() != 0) {
                                new AlertDialog.Builder(InquiryProductSearchVehicleActivity.this)
                                        .setMessage("确定要删除吗？")
                                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                deleteVinHistory(String.valueOf(dataBean.getId()), dataBean.getVin_code());
                                            }
                                        }).setNegativeButton("取消", null)
                                        .create().show();
                            }
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception exception) {

            }
        });

    }

    private void deleteVinHistory(String id,String vin) {
        // Deletes a history entry by VIN, with the wait dialog shown during the request.
        String format = "https://www.parts-mall.example/api/epc/vin/query/history/delete.jhtml?vin="+vin;
        Map<String,Object> map = new HashMap<>();
        Logger.i(map.toString());
        new RestRequest.Builder()
                .url(format)
                .method(1)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<BaseVO>() {
            @Override
            public void onFinish(Object... object) {
                if(dialog.isShowing())
                    dialog.dismiss();
            }

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO result) {
                // Success reloads page 1 so the deleted row disappears. An error response shows
                // nothing.
                if (result.isSuccess()) {
                    getHistory();
                    Toast.makeText(InquiryProductSearchVehicleActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(InquiryProductSearchVehicleActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void searchVin() {
        // Drops the vehicle now shown before a new lookup, so a failed search leaves no old model
        // for the submit buttons to send.
        if (vehicleNextLayout.getVisibility() == View.VISIBLE) {
            vehicleNextLayout.setVisibility(View.GONE);
            vechicleShowLayout.setVisibility(View.GONE);
            vinSource = "";
            vehicleNameText.setText("");
            vehicleMakeId = "";
            vehicleMakeName = "";
            vehicleModelId = "";
            vehicleModelName = "";
            vehicleName = "";

            translateParamsBean = null;
        }
        final String vinCode = etSearchVin.getText().toString();
        // Valid codes go to searchFacInfo. Anything else only shows a toast and keeps the cleared
        // state.
        if (checkVin(vinCode)) {
            searchFacInfo(vinCode);
        } else {
            Toast.makeText(InquiryProductSearchVehicleActivity.this, "请输入正确车架号", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Checks basic rules only: empty fails; a code starting with L must have exactly 17
     * characters; I, O or Q anywhere fails. So "L1234" fails on length, "ABC123" passes and
     * "ABCQ12" fails.
     */
    private boolean checkVin(String vin) {

        if (TextUtils.isEmpty(vin)) {
            return false;
        }

        //检查VIN是否均符合规则
        if (vin.startsWith("L") && vin.length() != 17) {
            return false;
        }
        if ((vin.contains("I")) || (vin.contains("O")) || (vin.contains("Q"))) {
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Each branch is a separate if, so one result can match several. The whole body sits in a
        // try, so an exception such as a null data Intent in a branch that reads it is printed and
        // ignored.
        try
        {
            // resultCode 200 is accepted for any request code. A "number" extra of 7 or 8
            // characters is split like a suggestion pick: "京A12345" gives "京", "A" and "12345".
            // The whole string is then sent to getVinByPlate.
            if (resultCode == 200) {
                String numberStr = data.getStringExtra("number");
                if (!TextUtils.isEmpty(numberStr) && (numberStr.length() == 7 || numberStr.length() == 8)) {
                    tvPlateProvinceCn.setText(String.valueOf(numberStr.charAt(0)));
                    tvPlateProvinceEn.setText(String.valueOf(numberStr.charAt(1)));
                    isNotRequestPlate = true;
                    etSearchPalte.setText(numberStr.substring(2));
                    isNotRequestPlate = false;

                    getVinByPlate(numberStr);
                }
            }
            // Request 1000 with RESULT_OK compresses the returned data URI. It falls back to
            // cameraedImagePath when the Intent or its URI is missing.
            if (requestCode == 1000) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            compress(uri.toString(), null);
                        } else {
                            compress(null, cameraedImagePath);
                        }
                    } else {
                        compress(null, cameraedImagePath);
                    }
                }
            }
            // Request 1001 needs a data URI; without one, nothing happens.
            if (requestCode == 1001) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        compress(data.getData().toString(), null);
                    }
                }
            }

            if (requestCode == VIN_RECOG_CODE && resultCode == Activity.RESULT_OK) {
                ArrayList<String> recogResult = data.getStringArrayListExtra("recogResult");
                ArrayList<String> savePath = data.getStringArrayListExtra("savePath");
                String vinResult = data.getStringExtra("vinResult");
                int code = data.getIntExtra("recogCode",-1);
                String vinThumbPath = data.getStringExtra("vinThumbPath");
                String vinAreaPath = data.getStringExtra("vinAreaPath");

                Logger.i("vinThumbPath---"+vinThumbPath);
                Logger.i("vinAreaPath---"+vinAreaPath);
                // recogCode 0 with a 17-character vinResult is accepted. The VIN is written first
                // because textWatcher hides vinImg and the image row; showing the image afterwards
                // keeps it visible. The VIN is not searched here, so the user starts the search.
                if (code == 0) {
                    if (!TextUtils.isEmpty(vinResult) && vinResult.length() == 17) {
                        etSearchVin.setText(vinResult);
                        vinImg.setVisibility(View.VISIBLE);
                        Bitmap vinBit = BitmapFactory.decodeFile(vinAreaPath);
                        vinImg.setImageBitmap(vinBit);

                        view_vin_img.setVisibility(View.VISIBLE);
                        ll_vin_img.setVisibility(View.VISIBLE);
                        // The upload stores the returned URL in vinImg's tag, which the submit
                        // branches send as vinImagePath.
                        uploadImage(vinAreaPath, vinImg);
                        //重新识别vin码后清空已选择的保险
                        insuranceInfoLists.clear();
                        tvInsuranceSelect.setText("");
                        insuranceIds = "";
                        insuranceNames = "";
                        viewBaoxian.setVisibility(View.VISIBLE);
                        rlBaoxianSelect.setVisibility(View.GONE);
                        insuranceInfoLists.clear();
                    } else {
                        showToast("VIN不合法");
                    }
                } else {
                    showToast("解析失败");
                }


            }

            // Request 1005 returns a recognized VIN and its photo. A missing VIN or path, or a VIN
            // that is not 17 characters long, opens InquiryProductSearchFailActivity when a photo
            // path exists. That screen's result comes back under 1011.
            if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
                String photoPath = data.getStringExtra("PicRecogPath");
                String vin = data.getStringExtra("PicResult");
                if (TextUtils.isEmpty(vin) || TextUtils.isEmpty(photoPath)) {
                    showToast("识别失败");

                    if (!TextUtils.isEmpty(photoPath)) {
                        Intent intent = new Intent(InquiryProductSearchVehicleActivity.this, InquiryProductSearchFailActivity.class);
                        intent.putExtra("PicRecogPath", photoPath);
                        startActivityForResult(intent, 1011);
                    }
                } else {
                    if (!TextUtils.isEmpty(vin) && vin.length() == 17) {
                        etSearchVin.setText(vin);
                        vinImg.setVisibility(View.VISIBLE);
                        Bitmap vinBit = BitmapFactory.decodeFile(photoPath);
                        vinImg.setImageBitmap(vinBit);

                        view_vin_img.setVisibility(View.VISIBLE);
                        ll_vin_img.setVisibility(View.VISIBLE);
                        uploadImage(photoPath, vinImg);
                        //重新识别vin码后清空已选择的保险
                        insuranceInfoLists.clear();
                        tvInsuranceSelect.setText("");
                        insuranceIds = "";
                        insuranceNames = "";
                        viewBaoxian.setVisibility(View.VISIBLE);
                        rlBaoxianSelect.setVisibility(View.GONE);
                        insuranceInfoLists.clear();
                    } else {
                        //识别失败时进入失败页面
                        showToast("识别失败");
                        if (!TextUtils.isEmpty(photoPath)) {
                            Intent intent = new Intent(InquiryProductSearchVehicleActivity.this, InquiryProductSearchFailActivity.class);
                            intent.putExtra("PicRecogPath", photoPath);
                            startActivityForResult(intent, 1011);
                        }
                    }
                }

            }

            //从历史记录查询
            if (requestCode == 1011) {
                // Request 1011 comes from the history screen or the failure screen and ignores
                // resultCode. A non-empty vin extra is searched, and the page scrolls to the top.
                if (data != null) {
                    String vin = data.getStringExtra("vin");
                    if (!TextUtils.isEmpty(vin)) {
                        //重新搜索vin码后清空已选择的保险
                        insuranceInfoLists.clear();
                        tvInsuranceSelect.setText("");
                        insuranceIds = "";
                        insuranceNames = "";
                        viewBaoxian.setVisibility(View.VISIBLE);
                        rlBaoxianSelect.setVisibility(View.GONE);
                        insuranceInfoLists.clear();

                        etSearchVin.setText(vin);
                        searchVin();
                        sv_root_view.post(new Runnable() {
                            @Override
                            public void run() {
                                //滚动到头部
                                sv_root_view.fullScroll(ScrollView.FOCUS_UP);
                            }
                        });
                    }
                }
            }


            if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
                // Model picked by hand, with all three required extras present. The VIN text is
                // cleared first, because textWatcher wipes the vehicle fields when the vehicle
                // area is visible, and only then are the new values assigned.
                if (TextUtils.isEmpty(data.getStringExtra("vehicleMakeId")) ||
                        TextUtils.isEmpty(data.getStringExtra("vehicleModelId")) ||
                        TextUtils.isEmpty(data.getStringExtra("vehicleName"))) {
                    return;
                }
                etSearchVin.setText("");
                view_vin_img.setVisibility(View.GONE);
                ll_vin_img.setVisibility(View.GONE);
                vinImg.setVisibility(View.GONE);
                vinImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_vin_select_img));
                vinImg.setTag("");
                // Hand-picked models carry no VIN, so no vin extra is sent later.
                vin = "";

                vehicleName = data.getStringExtra("vehicleName");
                vehicleMakeId = data.getStringExtra("vehicleMakeId");
                vehicleModelId = data.getStringExtra("vehicleModelId");
                vehicleSubmodelId = data.getStringExtra("vehicleSubmodelId");
                vehicleMakeName = data.getStringExtra("vehicleMakeName");
                vehicleModelName = data.getStringExtra("vehicleModelName");
                //手动选择的车型不锁定
                vinSource = "";
                // vinSource was just set to "", so getVehicleSupplier shows no lock icon for this
                // vehicle.
                getVehicleSupplier(vehicleMakeId, vehicleModelId);
                //选择车型后清空已选择的保险
                insuranceInfoLists.clear();
                tvInsuranceSelect.setText("");
                insuranceIds = "";
                insuranceNames = "";
                viewBaoxian.setVisibility(View.VISIBLE);
                rlBaoxianSelect.setVisibility(View.GONE);
                insuranceInfoLists.clear();

                getInquiryInsurance(vehicleMakeId, vehicleModelId); //调用保险企业选择，放在调用符合商家之后
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getVinByPlate(String plateNumber) {
        String format = "";
        // Looks up the VIN stored for a full plate. If URL encoding throws, the URL stays empty.
        try {
            format = String.format("https://www.parts-mall.example/api/vehicle/vinByPlateNumber.jhtml?plateNumber=%1$s", URLEncoder.encode(plateNumber,"UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        new RestRequest.Builder()
                .url(format)
                .method(1)
                .clazz(InquiryPlateSearchVinVO.class)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<InquiryPlateSearchVinVO>() {
            @Override
            public void onFinish(Object... object) {
                if(dialog.isShowing())
                    dialog.dismiss();
            }

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryPlateSearchVinVO result) {
                if (result.isSuccess()) {
                    // A missing VIN ends quietly. Otherwise the shown vehicle and VIN image are
                    // reset and the VIN is searched as if it had been typed. An error response
                    // shows the server message.
                    if (result.getData() == null || TextUtils.isEmpty(result.getData().getVin())) {
                        return;
                    }
                    if (vehicleNextLayout.getVisibility() == View.VISIBLE) {
                        vehicleNextLayout.setVisibility(View.GONE);
                        vechicleShowLayout.setVisibility(View.GONE);
                        vinSource = "";
                        vehicleNameText.setText("");
                        vehicleMakeId = "";
                        vehicleMakeName = "";
                        vehicleModelId = "";
                        vehicleModelName = "";
                        vehicleName = "";

                        translateParamsBean = null;
                    }
                    view_vin_img.setVisibility(View.GONE);
                    ll_vin_img.setVisibility(View.GONE);
                    vinImg.setVisibility(View.GONE);
                    vinImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_vin_select_img));
                    vinImg.setTag("");
                    etSearchVin.setText(result.getData().getVin());
                    searchVin();
                }else {
                    Toast.makeText(InquiryProductSearchVehicleActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(InquiryProductSearchVehicleActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });

    }

    private void showDialog() {
        // Simpler camera-or-album chooser that logs a click event through UmengUtil first. A
        // missing camera permission is requested only when checkPermissionCamera returns true;
        // otherwise the tap does nothing.
        UmengUtil.umengMobclick(InquiryProductSearchVehicleActivity.this, "询货-选择车型-上传VIN图片", "inquire_vinimage");
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");
        builder.setPositiveButton("拍照",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            if (ContextCompat.checkSelfPermission(InquiryProductSearchVehicleActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                if (PermissionDataCheckUtil.checkPermissionCamera(InquiryProductSearchVehicleActivity.this)) {
                                    ActivityCompat.requestPermissions(InquiryProductSearchVehicleActivity.this,
                                            new String[]{Manifest.permission.CAMERA},
                                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                                }
                            } else {
                                cameraedImagePath = Image.goToCamera(InquiryProductSearchVehicleActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        builder.setNegativeButton("相册",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Image.goToAlbum(InquiryProductSearchVehicleActivity.this);
                    }
                });
        builder.create().show();
    }

    /**
     * 压缩图片并上传
     *
     * @param uriStr
     * @param path
     */
    private void compress(final String uriStr, final String path) {
        // A URI wins over a file path when both are given. Compression to the 1530 by 2040 bounds
        // runs on a new thread, and the result is handled on the main thread.
        if (!TextUtils.isEmpty(uriStr)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String filePath = Image.compressImage(InquiryProductSearchVehicleActivity.this, uriStr, 1530, 2040);
                    // An empty output path becomes an error, shown as a toast by the second
                    // Action1.
                    if (TextUtils.isEmpty(filePath)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(filePath);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String filePath) {
                            if (!TextUtils.isEmpty(filePath)) {
                                File file = new File(filePath);
                                // Announces the compressed file to the media scanner before
                                // showing it.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(file);
                                intent.setData(uri);
                                sendBroadcast(intent);
                                iv_close_mingpai.setVisibility(View.VISIBLE);
                                iv_upload_img.setImageBitmap(BitmapFactory.decodeFile(filePath));
                                iv_upload_img.setAdjustViewBounds(true);
                                // The click listener is removed while an image is shown, so
                                // tapping does not reopen the picker. The close button restores
                                // it.
                                iv_upload_img.setOnClickListener(null);
                                view_vin_img.setVisibility(View.VISIBLE);
                                ll_vin_img.setVisibility(View.VISIBLE);
                                // The upload stores the URL in iv_upload_img's tag, which is sent
                                // as namePlateImage.
                                uploadImage(filePath, iv_upload_img);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(InquiryProductSearchVehicleActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if (!TextUtils.isEmpty(path)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String compressImage = Image.compressImage(path, 1530, 2040);
                    subscriber.onNext(compressImage);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String filePath) {
                            iv_close_mingpai.setVisibility(View.VISIBLE);
                            iv_upload_img.setImageBitmap(BitmapFactory.decodeFile(filePath));
                            iv_upload_img.setAdjustViewBounds(true);
                            iv_upload_img.setOnClickListener(null);
                            view_vin_img.setVisibility(View.VISIBLE);
                            ll_vin_img.setVisibility(View.VISIBLE);
                            uploadImage(filePath, iv_upload_img);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(InquiryProductSearchVehicleActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }


    }

    private void getVehicleSupplier(String vehicleMakeId, String vehicleModelId) {
        // Supplier lookup for a hand-picked make and model. On success the vehicle area shows
        // vehicleName, and showSupplierInfo runs with "model", which shows no nameplate tip.
        String format = String.format("https://www.parts-mall.example/api/enquiry/vehicle/supplier/matcher.jhtml?makeId=%1$s&modelId=%2$s", vehicleMakeId, vehicleModelId);
        new RestRequest.Builder()
                .url(format)
                .method(1)
                .clazz(InquirySupplierByVehicleVO.class)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<InquirySupplierByVehicleVO>() {
            @Override
            public void onFinish(Object... object) {
                if(dialog.isShowing())
                    dialog.dismiss();
            }

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquirySupplierByVehicleVO result) {
                if (result.isSuccess()) {
                    vehicleNextLayout.setVisibility(View.VISIBLE);
                    vechicleShowLayout.setVisibility(View.VISIBLE);
                    vehicleNameText.setText(vehicleName);

                    if (TextUtils.equals(vinSource, "tenCar")) {
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_suoding);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        vehicleNameText.setCompoundDrawables(null, null, drawable, null);
                        vehicleNameText.setCompoundDrawablePadding(20);
                    } else {
                        vehicleNameText.setCompoundDrawables(null, null, null, null);
                    }
                    matchSupplierList = result.getData();
                    showSupplierInfo("model");


                } else {
                    if (!TextUtils.isEmpty(result.getMsg())) {
                        Toast.makeText(InquiryProductSearchVehicleActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(InquiryProductSearchVehicleActivity.this, "该车架号无法解析，请仔细检查", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (!TextUtils.isEmpty(exception.getMessage())) {
                    Toast.makeText(InquiryProductSearchVehicleActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(InquiryProductSearchVehicleActivity.this, "该车架号无法解析，请仔细检查", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void searchFacInfo(final String vinCode) {
        String format;
        try {
            // First lookup step: asks which factories match the VIN. The wait dialog is dismissed
            // in onSuccess and onFailure, and only while the activity is not destroyed.
            format = String.format("https://www.parts-mall.example/api/vehicle/facInfosByVin.jhtml?vin=%1$s", URLEncoder.encode(vinCode, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            format = String.format("https://www.parts-mall.example/api/vehicle/facInfosByVin.jhtml?vin=%1$s", vinCode);
        }
        new RestRequest.Builder()
                .url(format)
                .method(1)
                .clazz(VinSearchFacinfoVO.class)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<VinSearchFacinfoVO>() {
            @Override
            public void onFinish(Object... object) {
            }

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(VinSearchFacinfoVO result) {
                if(!isDestroyed()) {
                    if(dialog.isShowing())
                        dialog.dismiss();
                }
                if (result.isSuccess()) {
                    // vin is set here, before a factory is chosen. updateFacData then goes on to
                    // searchData.
                    vin = vinCode;
                    imm.hideSoftInputFromWindow(etSearchVin.getWindowToken() ,0);
                    updateFacData(result.getData(),vin);
                } else {
                    vin = "";
                    if (!TextUtils.isEmpty(result.getMsg())) {
                        Toast.makeText(InquiryProductSearchVehicleActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(InquiryProductSearchVehicleActivity.this, "该车架号无法解析，请仔细检查", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if(!isDestroyed()) {
                    if(dialog.isShowing())
                        dialog.dismiss();
                }
                if (!TextUtils.isEmpty(exception.getMessage())) {
                    Toast.makeText(InquiryProductSearchVehicleActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(InquiryProductSearchVehicleActivity.this, "该车架号无法解析，请仔细检查", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void updateFacData(final List<VinSearchFacinfoVO.DataBean> data, final String vinCode) {
        // A single factory goes straight to searchData, or shows a toast when it has no facId.
        // Several factories open a picker by factory name, where an entry without facId is
        // ignored. An empty or null list does nothing.
        if (data != null && data.size() > 0) {
            if (data.size() == 1) {
                VinSearchFacinfoVO.DataBean dataBean = data.get(0);
                if (!TextUtils.isEmpty(dataBean.getFacId())) {
                    searchData(dataBean.getFacId(),vinCode);
                } else {
                    Toast.makeText(InquiryProductSearchVehicleActivity.this, "该车架号无法解析，请仔细检查！", Toast.LENGTH_SHORT).show();
                }
            } else {
                String[] facNames = new String[data.size()];
                for (int i = 0; i < data.size(); i ++) {
                    facNames[i] = data.get(i).getFacName();
                }
                new MaterialDialog.Builder(InquiryProductSearchVehicleActivity.this)
                        .title("请选择车厂")
                        .items(facNames)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                VinSearchFacinfoVO.DataBean dataBean = data.get(which);
                                if (!TextUtils.isEmpty(dataBean.getFacId())) {
                                    searchData(dataBean.getFacId(),vinCode);
                                }
                            }
                        }).show();
            }

            //铭牌已设置过时恢复原样
            if (iv_upload_img.getTag() != null) {
                iv_upload_img.setImageDrawable(getResources().getDrawable(R.drawable.icon_upload_mingpai));
                iv_upload_img.setTag(null);
                iv_upload_img.setOnClickListener(new ImageLoadMingpai());
                iv_close_mingpai.setVisibility(View.GONE);
            }

        }
    }

    private void searchData(String facId,String vinCode) {
        // Second lookup step: sends the VIN, userId and factory id, and receives the matching
        // vehicles.
        Map<String,Object> map = new HashMap<>();
        map.put("vin",vinCode);
        map.put("garageUserId",userId);
        map.put("facId",facId);
        new RestRequest.Builder()
                .url("https://www.parts-mall.example/api/vehicle/carInfosByVin.jhtml")
                .method(2)
                .clazz(VinSearchResultVTwoVO.class)
                .params(map)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<VinSearchResultVTwoVO>() {
            @Override
            public void onFinish(Object... object) {
                if(!isDestroyed()) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            }

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(VinSearchResultVTwoVO result) {
                if (result.isSuccess()) {
                    vin = vinCode;
                    imm.hideSoftInputFromWindow(etSearchVin.getWindowToken() ,0);
                    updateData(result.getData());
                    // Success also refreshes the history list after updateData.
                    getHistory();
                } else {
                    // Failure clears vin so no earlier VIN goes out with the inquiry.
                    vin = "";
                    if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                        Toast.makeText(InquiryProductSearchVehicleActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(InquiryProductSearchVehicleActivity.this, "该车架号无法解析，请仔细检查", Toast.LENGTH_SHORT).show();
                    }

                }

            }

            @Override
            public void onFailure(Exception exception) {
                if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
                    Toast.makeText(InquiryProductSearchVehicleActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(InquiryProductSearchVehicleActivity.this, "该车架号无法解析，请仔细检查", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void updateData(final List<VinSearchResultVTwoVO.DataBean> data) {
        // A single vehicle is applied at once and shows suppliers with "one", which has no
        // nameplate tip. Several vehicles go to showDialog, which uses "vin".
        if (data != null && data.size() > 0) {
            if (data.size() == 1) {
                VinSearchResultVTwoVO.DataBean dataBean = data.get(0);
                vinSource = dataBean.getSource();

                vehicleNextLayout.setVisibility(View.VISIBLE);
                vechicleShowLayout.setVisibility(View.VISIBLE);
                vehicleNameText.setText(dataBean.getVehicleFullName());
                vehicleMakeId = String.valueOf(dataBean.getMakeId());
                vehicleMakeName = String.valueOf(dataBean.getMakeName());
                vehicleModelId = String.valueOf(dataBean.getModelId());
                vehicleModelName = String.valueOf(dataBean.getModelName());
                vehicleName = dataBean.getVehicleFullName();
                // translateParamsBean is replaced only when the result carries params.
                if (dataBean.getTranslateParams() != null) {
                    translateParamsBean = dataBean.getTranslateParams();
                }

                //如果vinSource == tenCar 则表示车型锁定
                if (TextUtils.equals(vinSource, "tenCar")) {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_suoding);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    vehicleNameText.setCompoundDrawables(null, null, drawable, null);
                    vehicleNameText.setCompoundDrawablePadding(20);
                } else {
                    vehicleNameText.setCompoundDrawables(null, null, null, null);
                }

                matchSupplierList = dataBean.getMatchSupplierList();
                showSupplierInfo("one");

                getInquiryInsurance(vehicleMakeId, vehicleModelId); //调用保险企业选择，放在调用符合商家之后


                //返回的车牌与当前车牌不同时回填车牌
                if (!TextUtils.isEmpty(dataBean.getPlateNumber()) && (dataBean.getPlateNumber().length() == 7 || dataBean.getPlateNumber().length() == 8)){
                    // The plate is rewritten only when one of the three parts differs. A server
                    // plate "京A12345" against a shown "京", "B", "12345" rewrites all three.
                    // isNotRequestPlate keeps this write from fetching suggestions.
                    if (!(TextUtils.equals(tvPlateProvinceCn.getText().toString(), String.valueOf(dataBean.getPlateNumber().charAt(0))) && TextUtils.equals(tvPlateProvinceEn.getText().toString(), String.valueOf(dataBean.getPlateNumber().charAt(1))) && (TextUtils.equals(etSearchPalte.getText().toString(), String.valueOf(dataBean.getPlateNumber().substring(2,dataBean.getPlateNumber().length())))))) {
                        tvPlateProvinceCn.setText(String.valueOf(dataBean.getPlateNumber().charAt(0)));
                        tvPlateProvinceEn.setText(String.valueOf(dataBean.getPlateNumber().charAt(1)));
                        isNotRequestPlate = true;
                        etSearchPalte.setText(dataBean.getPlateNumber().substring(2,dataBean.getPlateNumber().length()));
                        isNotRequestPlate = false;
                    }
                }

                // parseRecord reads the plate widgets after the backfill above, so the server's
                // plate is what gets recorded.
                if (dataBean.getTranslateParams() != null) {
                    parseRecord(dataBean.getTranslateParams().getFacNumber(),dataBean.getVin(),dataBean.getVehicleFullName());
                }

            } else {
                String[] names = new String[data.size()];
                for (int i = 0; i < data.size(); i ++) {
                    names[i] = data.get(i).getVehicleName();
                }
                showDialog(names,data);
            }
        }
    }



    private void getInquiryInsurance(String makeId, String modelId) {
        // Clears the previous selection before asking, so an earlier insurance choice does not
        // carry over to a new vehicle.
        insuranceInfoLists.clear();
        tvInsuranceSelect.setText("");
        supplierIds = "";
        insuranceIds = "";
        insuranceNames = "";
        String fromat = String.format("https://www.parts-mall.example/api/enquiry/insuranceInfos.jhtml?makeId=%1$s&modelId=%2$s", makeId, modelId);

        new RestRequest.Builder()
                .url(fromat)
                .method(1)
                .clazz(InquiryInsuranceInfosVO.class)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<InquiryInsuranceInfosVO>() {
            @Override
            public void onFinish(Object... object) {
                dialog.dismiss();
            }

            @Override
            public void onStart() {
                // The dialog may already be up from getVehicleSupplier, so it is shown only when
                // hidden. onFinish dismisses it either way.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(InquiryInsuranceInfosVO result) {
                if (result.isSuccess()) {
                    if (result.getData() == null) {
                        return;
                    }
                    // The row appears only on success with data. Items are appended to the list
                    // emptied above.
                    viewBaoxian.setVisibility(View.VISIBLE);
                    rlBaoxianSelect.setVisibility(View.VISIBLE);
                    insuranceInfoLists.addAll(result.getData());
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(InquiryProductSearchVehicleActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showDialogPart(List<InquiryInsuranceInfosVO.DataBean> partChecks) {
        //选择分类
        View dialogView3 = LayoutInflater.from(InquiryProductSearchVehicleActivity.this).inflate(R.layout.layout_inquiry_insurance_list_search, null);
        TextView tv_cancel = (TextView) dialogView3.findViewById(R.id.tv_cancel);
        ListView listView = (ListView) dialogView3.findViewById(R.id.lv_inquiry_repair_item_part);
        TextView tv_tip_show = (TextView) dialogView3.findViewById(R.id.tv_tip_show);
        TextView tv_tip_show_no_s = (TextView) dialogView3.findViewById(R.id.tv_tip_show_no_s);
        EditText et_search = (EditText) dialogView3.findViewById(R.id.et_search);
        LetterSideBarMin letter_view = (LetterSideBarMin) dialogView3.findViewById(R.id.letterView);
        tv_tip_show.setVisibility(View.GONE);


        // Searching by name replaces the adapter rows through getInquiryInsuranceByName;
        // insuranceInfoLists stays unchanged.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getInquiryInsuranceByName(et_search.getText().toString(), letter_view);
                }
                return false;
            }
        });


        //根据name的sub值去查找所有的sub
        List<String> list = new ArrayList<>();
        // Side-bar letters are the distinct getSub values in first-seen order: subs A, B, A, C
        // give A, B, C.
        for (int i = 0; i < partChecks.size(); i ++) {
            if (!list.contains(partChecks.get(i).getSub())) {
                list.add(partChecks.get(i).getSub());
            }

        }

        final String[] names = new String[list.size()];
        for (int i = 0; i < list.size(); i ++) {
            names[i] = list.get(i);
        }
        letter_view.drawLetter(names);

        // The adapter gets the current insuranceIds so the chosen row can be marked.
        inquiryRepairItemPartAdapter = new InquirySelectInsuranceAdapter(InquiryProductSearchVehicleActivity.this, partChecks, insuranceIds);
        listView.setAdapter(inquiryRepairItemPartAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Values come from the adapter's current rows, which may be a filtered search
                // result, so the position matches what the user sees.
                insuranceIds = String.valueOf(inquiryRepairItemPartAdapter.getData().get(position).getId());
                insuranceNames = String.valueOf(inquiryRepairItemPartAdapter.getData().get(position).getName());
                bottomDialogInsurance.dismiss();

                supplierIds = String.valueOf(inquiryRepairItemPartAdapter.getData().get(position).getSupplierIds());

                // A picked insurance with a name shows the inquiry buttons and hides the supplier
                // panel, even when no supplier matched the vehicle.
                if (!TextUtils.isEmpty(insuranceNames)) {
                    vehicleTipText.setVisibility(View.GONE);
                    inquiryBtnLayout.setVisibility(View.VISIBLE);
                }
                tvInsuranceSelect.setText(insuranceNames);
                supplierLayout.setVisibility(View.GONE);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialogInsurance.dismiss();
            }
        });

        if (bottomDialogInsurance != null && bottomDialogInsurance.isShowing()) {
            return;
        }
        bottomDialogInsurance = new BottomDialog(InquiryProductSearchVehicleActivity.this, R.style.ActionSheetDialogStyle);
        bottomDialogInsurance.setContentView(dialogView3);
        bottomDialogInsurance.show();
    }

    //按名称搜索保险类型
    private void getInquiryInsuranceByName(String name, final LetterSideBarMin letterView) {
        try {
            // Uses the current make and model plus the encoded name. An encoding error is caught
            // below, and nothing is sent.
            String fromat = String.format("https://www.parts-mall.example/api/enquiry/insuranceInfos.jhtml?makeId=%1$s&modelId=%2$s", vehicleMakeId, vehicleModelId) + "&name=" + URLEncoder.encode(name,"UTF-8");

            new RestRequest.Builder()
                    .url(fromat)
                    .method(1)
                    .clazz(InquiryInsuranceInfosVO.class)
                    .flag(TAG)
                    .setContext(this)
                    .build().request(new RestCallback<InquiryInsuranceInfosVO>() {
                @Override
                public void onFinish(Object... object) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(InquiryInsuranceInfosVO result) {
                    if (result.isSuccess()) {
                        if (result.getData() == null) {
                            return;
                        }

                        // Only the adapter data and the side-bar letters change.
                        inquiryRepairItemPartAdapter.setData(result.getData());

                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < result.getData().size(); i ++) {
                            if (!list.contains(result.getData().get(i).getSub())) {
                                list.add(result.getData().get(i).getSub());
                            }

                        }
                        final String[] names = new String[list.size()];
                        for (int i = 0; i < list.size(); i ++) {
                            names[i] = list.get(i);
                        }
                        letterView.drawLetter(names);
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    Toast.makeText(InquiryProductSearchVehicleActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void parseRecord(String facId, String vin, String vehicleName) {
        // The plate is sent only when the suffix field has text; otherwise it goes as "".
        String plateNumber = "";
        if (!TextUtils.isEmpty(etSearchPalte.getText().toString())) {
            plateNumber = tvPlateProvinceCn.getText().toString() + tvPlateProvinceEn.getText().toString() + etSearchPalte.getText().toString();
        }
        Map<String,Object> map = new HashMap<>();
        map.put("facId",facId);
        map.put("vin",vin);
        map.put("vehicleName",vehicleName);
        map.put("plateNumber",plateNumber);
        map.put("isRecordVinPlateNumber",true);
        Logger.i(map.toString());

        // Sent as a JSON body. Success needs no handling; a failure shows its message.
        new RestRequest.Builder()
                .url("https://www.parts-mall.example/api/vehicle/vin/parse/record.jhtml")
                .method(3)
                .clazz(BaseVO.class)
                .paramJSON(map)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<BaseVO>() {
            @Override
            public void onFinish(Object... object) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseVO result) {

            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(InquiryProductSearchVehicleActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showSupplierInfo(String from) {
        // A from value of "vin" adds the nameplate tip; "one" and "model" do not.
        whichSupplier = 0;

        //从vin选择车型时弹出铭牌提示
        if (TextUtils.equals(from,"vin")) {
            showMingpaiTipDialog();
        }

        //展示提示商家信息
        if (matchSupplierList == null || matchSupplierList.size() == 0) {
            // With no supplier, the hint text replaces the supplier panel and inquiryBtnLayout.
            // The buttons stay hidden until an insurance is picked in showDialogPart.
            supplierLayout.setVisibility(View.GONE);
            vehicleTipText.setVisibility(View.VISIBLE);
            inquiryBtnLayout.setVisibility(View.GONE);
            return;
        }

        vehicleTipText.setVisibility(View.GONE);
        inquiryBtnLayout.setVisibility(View.VISIBLE);

        //第一个商家的id不为-1时才显示商家信息
        if (matchSupplierList.get(0).getSupplierId() != -1) {
            supplierLayout.setVisibility(View.VISIBLE);
            // Picker labels are the user name and mobile, with the fixed line added on a second
            // line when present.
            final String[] names = new String[matchSupplierList.size()];
            for (int i = 0; i < matchSupplierList.size(); i ++) {
                //固话不为空时一并显示
                if (!TextUtils.isEmpty(matchSupplierList.get(i).getFixPhone())) {
                    names[i] = matchSupplierList.get(i).getUserName() + "   " + matchSupplierList.get(i).getMobile() + "\n固话 " + matchSupplierList.get(i).getFixPhone();
                } else {
                    names[i] = matchSupplierList.get(i).getUserName() + "   " + matchSupplierList.get(i).getMobile();
                }
            }

            VinSearchResultVTwoVO.DataBean.MatchSupplierListBean matchSupplierListBean = matchSupplierList.get(0);
            supplierNameText.setText(matchSupplierListBean.getSupplierName());
            complainPhoneText.setText(matchSupplierListBean.getComplainTel());
            if (!TextUtils.isEmpty(matchSupplierListBean.getFixPhone())) {
                supplierMemberNameText.setText(matchSupplierListBean.getUserName());
            } else {
                supplierMemberNameText.setText(matchSupplierListBean.getUserName());
            }

            // Listeners are set again on every call and read matchSupplierList when tapped, so
            // they follow the latest list.
            supplierMemberNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new MaterialDialog.Builder(InquiryProductSearchVehicleActivity.this)
                            .title("请选择")
                            .items(names)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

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


            iv_item_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (matchSupplierList == null || matchSupplierList.size() == 0) {
                        return;
                    }
                    MyChatActivity.navToChat(InquiryProductSearchVehicleActivity.this, matchSupplierList.get(whichSupplier).getImUserName());
                }
            });

            iv_item_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //固话不为空时可选择固话或手机，否则直接拨打手机
                    if (!TextUtils.isEmpty(matchSupplierList.get(whichSupplier).getFixPhone())) {
                        final String[] phones = {matchSupplierList.get(whichSupplier).getFixPhone(),matchSupplierList.get(whichSupplier).getMobile()};
                        new MaterialDialog.Builder(InquiryProductSearchVehicleActivity.this)
                                .title("请选择")
                                .items(phones)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                        if (!TextUtils.isEmpty(matchSupplierList.get(whichSupplier).getFixPhone())) {
                                            if (which == 0) {
                                                if (matchSupplierList == null || matchSupplierList.size() == 0) {
                                                    return;
                                                }
                                                callToSuplier(matchSupplierList.get(whichSupplier).getFixPhone());
                                            } else if (which == 1){
                                                if (matchSupplierList == null || matchSupplierList.size() == 0) {
                                                    return;
                                                }
                                                callToSuplier(matchSupplierList.get(whichSupplier).getMobile());
                                            }
                                        } else {
                                            if (which == 0) {
                                                if (matchSupplierList == null || matchSupplierList.size() == 0) {
                                                    return;
                                                }
                                                callToSuplier(matchSupplierList.get(whichSupplier).getMobile());
                                            }
                                        }
                                    }
                                })
                                .show();
                    } else {
                        if (matchSupplierList == null || matchSupplierList.size() == 0) {
                            return;
                        }
                        callToSuplier(matchSupplierList.get(whichSupplier).getMobile());
                    }
                }
            });

            iv_item_call_complain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The complaint button dials the chosen supplier's complaint number.
                    if (matchSupplierList == null || matchSupplierList.size() == 0) {
                        return;
                    }
                    callToSuplier(matchSupplierList.get(whichSupplier).getComplainTel());
                }
            });
        } else {

            supplierLayout.setVisibility(View.GONE);
        }
    }

    private void callToSuplier(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Model picker for several matches. The picked entry goes through the same steps as a single
     * match in updateData, but with "vin", so the nameplate tip appears, and getInquiryInsurance
     * runs last.
     */
    private void showDialog(final String[] names, final List<VinSearchResultVTwoVO.DataBean> data) {
        new MaterialDialog.Builder(InquiryProductSearchVehicleActivity.this)
                .title("请选择车型")
                .items(names)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        VinSearchResultVTwoVO.DataBean dataBean = data.get(which);
                        vinSource = dataBean.getSource();
                        vehicleNextLayout.setVisibility(View.VISIBLE);
                        vechicleShowLayout.setVisibility(View.VISIBLE);
                        vehicleNameText.setText(dataBean.getVehicleFullName());
                        vehicleMakeId = String.valueOf(dataBean.getMakeId());
                        vehicleMakeName = String.valueOf(dataBean.getMakeName());
                        vehicleModelId = String.valueOf(dataBean.getModelId());
                        vehicleModelName = String.valueOf(dataBean.getModelName());
                        vehicleName = dataBean.getVehicleFullName();
                        if (dataBean.getTranslateParams() != null) {
                            translateParamsBean = dataBean.getTranslateParams();
                        }

                        //车型锁定时显示锁定图标
                        if (TextUtils.equals(vinSource, "tenCar")) {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_suoding);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            vehicleNameText.setCompoundDrawables(null, null, drawable, null);
                            vehicleNameText.setCompoundDrawablePadding(20);
                        } else {
                            vehicleNameText.setCompoundDrawables(null, null, null, null);
                        }

                        matchSupplierList = dataBean.getMatchSupplierList();
                        showSupplierInfo("vin");

                        //返回的车牌与当前车牌不同时回填车牌
                        if (!TextUtils.isEmpty(dataBean.getPlateNumber()) && (dataBean.getPlateNumber().length() == 7 || dataBean.getPlateNumber().length() == 8)) {
                            if (!(TextUtils.equals(tvPlateProvinceCn.getText().toString(), String.valueOf(dataBean.getPlateNumber().charAt(0))) && TextUtils.equals(tvPlateProvinceEn.getText().toString(), String.valueOf(dataBean.getPlateNumber().charAt(1))) && (TextUtils.equals(etSearchPalte.getText().toString(), String.valueOf(dataBean.getPlateNumber().substring(2,dataBean.getPlateNumber().length())))))) {
                                tvPlateProvinceCn.setText(String.valueOf(dataBean.getPlateNumber().charAt(0)));
                                tvPlateProvinceEn.setText(String.valueOf(dataBean.getPlateNumber().charAt(1)));
                                isNotRequestPlate = true;
                                etSearchPalte.setText(dataBean.getPlateNumber().substring(2,dataBean.getPlateNumber().length()));
                                isNotRequestPlate = false;
                            }
                        }

                        if (dataBean.getTranslateParams() != null) {
                            parseRecord(dataBean.getTranslateParams().getFacNumber(),dataBean.getVin(),dataBean.getVehicleFullName());
                        }

                        getInquiryInsurance(vehicleMakeId, vehicleModelId); //调用保险企业选择，放在调用符合商家之后
                    }
                })
                .show();
    }

    /**
     * 询价单创建完成后,关闭当前页面
     *
     * @param event
     */
    @Subscribe
    public void onInquiryCreate(final InquiryCreateEvent event) {
        // Any InquiryCreateEvent posted while registered closes this screen.
        finish();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate. Without it, the bus would keep a reference to this
        // finished activity.
        BusProvider.getInstance().unregister(this);
        vinApi.releaseKernal();
    }



    final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
            // The percentage is computed in long before the int cast, so large files do not
            // overflow: 512 of 2048 bytes gives 51200 / 2048 = 25.
            int progress = (int) (bytesRead * 100 / contentLength);
            pd.setProgress(progress);
        }
    };

    private void uploadImage(String path, final ImageView imageView) {
        // Uploads the file as the "image" part. On success the first returned URL becomes the
        // given view's tag. Until then the tag keeps whatever value it had, and an inquiry started
        // meanwhile sends that value.
        Map<String,Object> map = new HashMap<>();
        map.put("image",new File(path));
        new RestRequestBuilderProgress()
                .method(2)
                .url("https://www.parts-mall.example/api/common/upload/uploadImage.jhtml")
                .requestFlag(TAG)
                .clazz(UploadImageVO.class)
                .params(map)
                .setContext(InquiryProductSearchVehicleActivity.this)
                .build()
                .uploadFile(new RestCallback<UploadImageVO>() {
                    @Override
                    public void onFinish(Object... object) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(UploadImageVO result) {
                        if (result.isSuccess()) {
                            imageView.setTag(result.getData().get(0).getUrl());
                        } else {
                            Toast.makeText(InquiryProductSearchVehicleActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(InquiryProductSearchVehicleActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                        exception.printStackTrace();
                    }
                }, progressListener);
    }

    /**
     * Wheel dialog for the first two plate characters. The wheels are rebuilt on each open.
     */
    private BottomDialog bottomDialog;

    private WheelView vWheelProvince;
    private WheelView vWheelNumber;
    /**
     * 底部弹出弹窗，用于车牌选择
     */
    private void showDialogWheel() {
        View view = LayoutInflater.from(InquiryProductSearchVehicleActivity.this).inflate(R.layout.layout_inquiry_vin_car_number_select, null);
        vWheelProvince = (WheelView) view.findViewById(R.id.v_wheel_province);
        vWheelNumber = (WheelView) view.findViewById(R.id.v_wheel_number);
        vWheelProvince.setWheelAdapter(new ArrayWheelAdapter(this));
        vWheelProvince.setSkin(WheelView.Skin.Holo);
        vWheelProvince.setWheelData(carPrefixList);
        vWheelProvince.setWheelSize(5);
        // Each open starts at the last confirmed positions, both 0 at first.
        vWheelProvince.setSelection(carCurrentPosition);

        vWheelNumber.setWheelAdapter(new ArrayWheelAdapter(this));
        vWheelNumber.setSkin(WheelView.Skin.Holo);
        vWheelNumber.setWheelData(numPrefixList);
        vWheelNumber.setWheelSize(5);
        vWheelNumber.setSelection(numberCurrentPosition);


        TextView ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                // Positions are saved only on OK, so Cancel leaves both the labels and the next
                // starting point unchanged.
                carCurrentPosition = vWheelProvince.getCurrentPosition();
                numberCurrentPosition = vWheelNumber.getCurrentPosition();

                tvPlateProvinceCn.setText(carPrefixList.get(carCurrentPosition));
                tvPlateProvinceEn.setText(numPrefixList.get(numberCurrentPosition));

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog(InquiryProductSearchVehicleActivity.this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

    /**
     * Indexes into carPrefixList and numPrefixList, set only by the wheel dialog's OK button.
     */
    private int carCurrentPosition = 0;
    private int numberCurrentPosition = 0;

    /**
     * 初始化质量选择
     * */
    private void initQualityData() {
        new RestRequest.Builder()
                .url("https://www.parts-mall.example/api/enquiry/qualities.jhtml")
                .method(1)
                .clazz(InquiryQualityVO.class)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<InquiryQualityVO>() {
            @Override
            public void onFinish(Object... object) {
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(InquiryQualityVO result) {
                if (result.isSuccess()) {
                    // Every quality starts checked. The label joins the short names with "/" and
                    // drops the last slash, so A, B and C give "A/B/C".
                    selectQualityIds = "";
                    qualityData.addAll(result.getData());
                    String textShow = "";
                    for (int i = 0; i < qualityData.size(); i ++) {
                        InquiryQualityVO.DataBean dataBean = qualityData.get(i);
                        dataBean.setChecked(true);
                        textShow += qualityData.get(i).getShortName() + "/";
                        selectQualityIds += qualityData.get(i).getName() + ",";
                    }
                    if (!TextUtils.isEmpty(textShow)) {
                        textShow = textShow.substring(0, textShow.length() - 1);
                    }

                    tv_quality_select.setText(textShow);
                }
            }

            @Override
            public void onFailure(Exception exception) {

            }
        });
    }

    private void showDialogQuality() {
        //选择分类
        View dialogView3 = LayoutInflater.from(InquiryProductSearchVehicleActivity.this).inflate(R.layout.layout_inquiry_repair_item_part_select, null);
        TextView ok = (TextView) dialogView3.findViewById(R.id.tv_ok);
        TextView cancel = (TextView) dialogView3.findViewById(R.id.tv_cancel);
        ListView listView = (ListView) dialogView3.findViewById(R.id.lv_inquiry_repair_item_part);
        TextView tv_tip_show = (TextView) dialogView3.findViewById(R.id.tv_tip_show);
        TextView tv_tip_show_no_s = (TextView) dialogView3.findViewById(R.id.tv_tip_show_no_s);
        tv_tip_show.setVisibility(View.GONE);


        final CheckBox rb_part_check = (CheckBox) dialogView3.findViewById(R.id.rb_part_check);  //全部选择
        // The all box starts checked only when every quality is checked; an empty list counts as
        // all checked.
        boolean checkedAll = true;
        for (int i = 0; i < qualityData.size(); i ++) {
            if (!qualityData.get(i).isChecked()) {
                checkedAll = false;
            }
        }
        rb_part_check.setChecked(checkedAll);

        // Rows draw from each DataBean's checked flag, so toggles show after notifyDataSetChanged.
        dataBeanCommonPositionAdapter = new CommonPositionAdapter<InquiryQualityVO.DataBean>(InquiryProductSearchVehicleActivity.this,qualityData,R.layout.item_inquiry_repair_item_part) {
            @Override
            public void convert(Viewholder viewholder, InquiryQualityVO.DataBean item, int position) {
                viewholder.setText(R.id.tv_part_name, item.getText());
                RadioButton rb_part_check = (RadioButton) viewholder.getView(R.id.rb_part_check);
                rb_part_check.setChecked(item.isChecked());
            }
        };

        listView.setAdapter(dataBeanCommonPositionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //当前项的选中状态取反
                InquiryQualityVO.DataBean dataBean = qualityData.get(position);
                // Toggles write straight into qualityData, so a change followed by Cancel still
                // shows the next time the dialog opens. selectQualityIds and the label change only
                // on OK.
                boolean checked = qualityData.get(position).isChecked();
                dataBean.setChecked(!checked);
                dataBeanCommonPositionAdapter.notifyDataSetChanged();

                //全部被选中时全选按钮被选中
                boolean checkedAllIn = true;
                // The all box follows the rows and is checked again once the last unchecked row is
                // ticked.
                for (int i = 0; i < qualityData.size(); i ++) {
                    if (!qualityData.get(i).isChecked()) {
                        checkedAllIn = false;
                    }
                }
                rb_part_check.setChecked(checkedAllIn);
            }
        });


        //确定
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the ids and the label from the checked rows and trims the trailing
                // separators. Checked A and C out of A, B, C give "A/C" and their names joined by
                // a comma. With none checked, both are empty.
                selectQualityIds = "";
                bottomDialogQuality.dismiss();
                String textShow = "";
                for (int i = 0; i < qualityData.size(); i ++) {
                    InquiryQualityVO.DataBean dataBean = qualityData.get(i);
                    if (dataBean.isChecked()) {
                        textShow += qualityData.get(i).getShortName() + "/";
                        selectQualityIds += qualityData.get(i).getName() + ",";
                    }
                }
                if (!TextUtils.isEmpty(textShow)) {
                    textShow = textShow.substring(0, textShow.length() - 1);
                }
                if (!TextUtils.isEmpty(selectQualityIds)) {
                    selectQualityIds = selectQualityIds.substring(0,selectQualityIds.length() - 1);
                }

                tv_quality_select.setText(textShow);

            }
        });

        //全部选择
        rb_part_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the all box has already flipped it, so every row is set to the box's
                // new state.
                if (rb_part_check.isChecked()) {
                    for (int i = 0; i < qualityData.size(); i ++) {
                        InquiryQualityVO.DataBean dataBean = qualityData.get(i);
                        dataBean.setChecked(true);
                    }
                } else {
                    for (int i = 0; i < qualityData.size(); i ++) {
                        InquiryQualityVO.DataBean dataBean = qualityData.get(i);
                        dataBean.setChecked(false);
                    }
                }

                dataBeanCommonPositionAdapter.notifyDataSetChanged();
            }
        });

        //取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialogQuality.dismiss();
            }
        });

        if (bottomDialogQuality != null && bottomDialogQuality.isShowing()) {
            return;
        }
        bottomDialogQuality = new BottomDialog(InquiryProductSearchVehicleActivity.this, R.style.ActionSheetDialogStyle);
        bottomDialogQuality.setContentView(dialogView3);
        bottomDialogQuality.show();
    }

    /**
     *      选择 是否需要发票
     * */
    private void showDialogInvoice(final String type) {
        //选择分类
        View dialogView3 = LayoutInflater.from(InquiryProductSearchVehicleActivity.this).inflate(R.layout.layout_inquiry_invoice_select, null);
        TextView tv_not_need_invoice = (TextView) dialogView3.findViewById(R.id.tv_not_need_invoice);
        TextView tv_need_invoice = (TextView) dialogView3.findViewById(R.id.tv_need_invoice);
        TextView tv_cancel_invoice = (TextView) dialogView3.findViewById(R.id.tv_cancel_invoice);

        // Highlights the current choice, since selectInvoiceType is only set to 0 or 1.
        if (selectInvoiceType == 0) {
            tv_not_need_invoice.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (selectInvoiceType == 1) {
            tv_need_invoice.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        // The no-invoice option stores "none"; the invoice option stores the type this dialog was
        // opened with.
        tv_not_need_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoiceType = "none";
                selectInvoiceType = 0;
                tv_invoice_select.setText("不要发票");
                // This dialog is held in bottomDialogQuality, the quality picker's field. The
                // guard below and these dismiss calls act on whichever of the two dialogs was
                // created last.
                bottomDialogQuality.dismiss();
            }
        });
        tv_need_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoiceType = type;
                selectInvoiceType = 1;
                tv_invoice_select.setText("需要发票");
                bottomDialogQuality.dismiss();
            }
        });

        tv_cancel_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialogQuality.dismiss();

            }
        });
        if (bottomDialogQuality != null && bottomDialogQuality.isShowing()) {
            return;
        }
        bottomDialogQuality = new BottomDialog(InquiryProductSearchVehicleActivity.this, R.style.ActionSheetDialogStyle);
        bottomDialogQuality.setContentView(dialogView3);
        bottomDialogQuality.show();
    }

    //查询是否已维护发票信息
    private void getMyVoiceData() {

        // Asks whether the member has invoice details on file before offering the invoice choice.
        new RestRequest.Builder()
                .method(1)
                .url("https://www.parts-mall.example/api/members/invoice/info.jhtml")
                .flag(TAG)
                .clazz(InquiryInvoiceTypeCheckVO.class)
                .setContext(InquiryProductSearchVehicleActivity.this)
                .build().request(new RestCallback<InquiryInvoiceTypeCheckVO>() {
            @Override
            public void onFinish(Object... object) {


            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(InquiryInvoiceTypeCheckVO result) {
                if (result.isSuccess()) {
                    //没有发票信息时弹窗提示去添加发票
                    if (!result.getData().isIsHasInvoiceInfo()) {
                        // The first button opens MyInvoiceServiceActivity and leaves the choice as
                        // it was. The second sets the invoice choice with type "particular".
                        new MySubmitInDialog(InquiryProductSearchVehicleActivity.this, "您还未维护发票信息, 请先维护发票信息, 否则默认为专用发票", "去维护", new DialogCallBack() {
                            @Override
                            public void onitemclick(int id, int position) {
                                Intent intent = new Intent(InquiryProductSearchVehicleActivity.this, MyInvoiceServiceActivity.class);
                                startActivity(intent);
                            }
                        }, "继续选择", new DialogCallBack() {
                            @Override
                            public void onitemclick(int id, int position) {
                                selectInvoiceType = 1;
                                tv_invoice_select.setText("需要发票");
                                invoiceType = "particular";
                            }
                        }, 0)
                                .show();
                    } else {
                        // With details on file, the picker opens with the member's stored invoice
                        // type.
                        showDialogInvoice(result.getData().getInvoiceType());
                    }
                } else {
                    Toast.makeText(InquiryProductSearchVehicleActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(InquiryProductSearchVehicleActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                exception.printStackTrace();
            }
        });

    }


    class InquiryScanOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int selectionStart = etSearchVin.getSelectionStart();
            // Detaches itself around the replace so the uppercase rewrite does not re-enter this
            // watcher.
            etSearchVin.removeTextChangedListener(this);
            isinput = true;
            String valUpper = etSearchVin.getText().toString().replace(" ", "").toUpperCase();
            s.replace(0, s.length(), valUpper);
            isinput = false;
            etSearchVin.addTextChangedListener(this);
            //修改vin码时清除已选择的车型
            if(vehicleNextLayout.getVisibility() == View.VISIBLE) {
                vehicleNextLayout.setVisibility(View.GONE);
                vechicleShowLayout.setVisibility(View.GONE);

                vinSource = "";
                vehicleNameText.setText("");
                vehicleMakeId = "";
                vehicleMakeName = "";
                vehicleModelId = "";
                vehicleModelName = "";
                vehicleName = "";

                translateParamsBean = null;
            }
            //修改vin码时隐藏vin码图片
            view_vin_img.setVisibility(View.GONE);
            ll_vin_img.setVisibility(View.GONE);

            vinImg.setVisibility(View.GONE);
            vinImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_vin_select_img));
            vinImg.setTag("");

            // Insurance is reset on every VIN change, including programmatic ones. That is why
            // callers write the VIN text before restoring images or vehicle fields.
            insuranceInfoLists.clear();
            tvInsuranceSelect.setText("");
            insuranceIds = "";
            insuranceNames = "";
            viewBaoxian.setVisibility(View.VISIBLE);
            rlBaoxianSelect.setVisibility(View.GONE);
            insuranceInfoLists.clear();
        }
    };

    /**
     * Click handler for the empty nameplate slot. A fresh one is attached each time the slot is
     * reset.
     */
    public class ImageLoadMingpai implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showMingpaiDialog();
        }
    }

    /**
     * Opens the camera-or-album chooser in showDialog.
     */
    class ImageViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showDialog();
        }
    }

    /**
     * Builds the launch Intent for the pressed button from the shared state. Fast and next
     * validate the plate; speech and skip do not.
     */
    class InquiryProductOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.fastInquiryBtn:
                    //快速询价
                    if (!TextUtils.isEmpty(etSearchPalte.getText().toString()) && etSearchPalte.getText().toString().length() < 5) {
                        Toast.makeText(InquiryProductSearchVehicleActivity.this, "请输入正确的车牌号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent = new Intent(InquiryProductSearchVehicleActivity.this, InquiryProductCreateFastActivity.class);
                    if (!TextUtils.isEmpty(inquiryName)) {
                        intent.putExtra("inquiryName", inquiryName);
                    }
                    intent.putExtra("inquiryType", inquiryType);
                    // Fast and next send the chosen qualities; speech and skip forward the launch
                    // productCategoryIds instead.
                    intent.putExtra("productCategoryIds", selectQualityIds);
                    intent.putExtra("productCategoryName", tv_quality_select.getText().toString());
                    intent.putExtra("invoiceType", invoiceType);

                    intent.putExtra("inquiryTypeName", inquiryTypeName);
                    intent.putExtra("itemMax",itemMax);
                    intent.putExtra("vehicleMakeId", vehicleMakeId);
                    intent.putExtra("vehicleModelId", vehicleModelId);
                    intent.putExtra("vehicleSubmodelId", vehicleSubmodelId);
                    InquirymatchSupplierListVO matchSupplierListVO = new InquirymatchSupplierListVO();
                    matchSupplierListVO.setMatchSupplierList(matchSupplierList);
                    intent.putExtra("matchSupplierList", matchSupplierListVO);
                    // Image URLs are sent only when the tag is a non-empty String, which happens
                    // after an upload has finished.
                    if (vinImg.getTag() instanceof String && !TextUtils.isEmpty((String) vinImg.getTag())) {
                        intent.putExtra("vinImagePath",(String) vinImg.getTag());
                    }
                    if (iv_upload_img.getTag() instanceof String && !TextUtils.isEmpty((String) iv_upload_img.getTag())) {
                        intent.putExtra("namePlateImage",(String) iv_upload_img.getTag());
                    }
                    //保险
                    intent.putExtra("insuranceIds", insuranceIds);
                    intent.putExtra("insuranceNames", insuranceNames);
                    // supplierIds is sent only with a picked insurance.
                    if (!TextUtils.isEmpty(insuranceIds)) {
                        intent.putExtra("supplierIds", supplierIds);
                    }
                    if (!TextUtils.isEmpty(vin)) {
                        intent.putExtra("vin", vin);
                    }
                    if (!TextUtils.isEmpty(vinSource)) {
                        intent.putExtra("vinSource", vinSource);
                    }
                    intent.putExtra("vehicleName", vehicleName);
                    intent.putExtra("makeId", vehicleMakeId);
                    intent.putExtra("makeName", vehicleMakeName);
                    intent.putExtra("modelId", vehicleModelId);
                    intent.putExtra("modelName", vehicleModelName);
                    // The plate is rebuilt as Cn + En + suffix, for example "京" + "A" + "12345".
                    if (!TextUtils.isEmpty(etSearchPalte.getText().toString())) {
                        intent.putExtra("plateNumber", tvPlateProvinceCn.getText().toString() + tvPlateProvinceEn.getText().toString() + etSearchPalte.getText().toString());
                    }
                    if (translateParamsBean != null) {
                        intent.putExtra("models",translateParamsBean.getModels());
                        intent.putExtra("modelYear",translateParamsBean.getModelYear());
                        intent.putExtra("brandNumber",translateParamsBean.getBrandNumber());
                        intent.putExtra("seriesNumber",translateParamsBean.getSeriesNumber());
                        intent.putExtra("facNumber",translateParamsBean.getFacNumber());
                        intent.putExtra("facType",translateParamsBean.getFacType());
                        intent.putExtra("grpId",translateParamsBean.getGrpId());
                    }
                    startActivity(intent);
                    break;
                // Speech inquiry sends no insurance, quality or invoice extras and has no plate
                // check.
                case R.id.speechInquiryBtn: //语音询价
                    intent = new Intent(InquiryProductSearchVehicleActivity.this, InquiryCreateSpeechActivity.class);

                    if (!TextUtils.isEmpty(inquiryName)) {
                        intent.putExtra("inquiryName", inquiryName);
                    }
                    intent.putExtra("inquiryType", inquiryType);
                    intent.putExtra("inquiryTypeName", inquiryTypeName);
                    intent.putExtra("itemMax",itemMax);
                    intent.putExtra("vehicleMakeId", vehicleMakeId);
                    intent.putExtra("vehicleModelId", vehicleModelId);
                    intent.putExtra("vehicleSubmodelId", vehicleSubmodelId);
                    InquirymatchSupplierListVO matchSupplierListVO2 = new InquirymatchSupplierListVO();
                    matchSupplierListVO2.setMatchSupplierList(matchSupplierList);
                    intent.putExtra("matchSupplierList", matchSupplierListVO2);
                    if (vinImg.getTag() instanceof String && !TextUtils.isEmpty((String) vinImg.getTag())) {
                        intent.putExtra("vinImagePath",(String) vinImg.getTag());
                    }
                    if (iv_upload_img.getTag() instanceof String && !TextUtils.isEmpty((String) iv_upload_img.getTag())) {
                        intent.putExtra("namePlateImage",(String) iv_upload_img.getTag());
                    }
                    if (!TextUtils.isEmpty(vin)) {
                        intent.putExtra("vin", vin);
                    }
                    if (!TextUtils.isEmpty(vinSource)) {
                        intent.putExtra("vinSource", vinSource);
                    }
                    intent.putExtra("vehicleName", vehicleName);
                    intent.putExtra("productCategoryIds", productCategoryIds);
                    intent.putExtra("makeId", vehicleMakeId);
                    intent.putExtra("makeName", vehicleMakeName);
                    intent.putExtra("modelId", vehicleModelId);
                    intent.putExtra("modelName", vehicleModelName);
                    if (!TextUtils.isEmpty(etSearchPalte.getText().toString())) {
                        intent.putExtra("plateNumber", tvPlateProvinceCn.getText().toString() + tvPlateProvinceEn.getText().toString() + etSearchPalte.getText().toString());
                    }
                    if (translateParamsBean != null) {
                        intent.putExtra("models",translateParamsBean.getModels());
                        intent.putExtra("modelYear",translateParamsBean.getModelYear());
                        intent.putExtra("brandNumber",translateParamsBean.getBrandNumber());
                        intent.putExtra("seriesNumber",translateParamsBean.getSeriesNumber());
                        intent.putExtra("facNumber",translateParamsBean.getFacNumber());
                        intent.putExtra("facType",translateParamsBean.getFacType());
                        intent.putExtra("grpId",translateParamsBean.getGrpId());
                    }
                    startActivity(intent);
                    break;
                case R.id.nextBtn: //询价单
                    // Same plate check and extras as fast inquiry, sent to
                    // InquiryCreateVThreeActivity.
                    if (!TextUtils.isEmpty(etSearchPalte.getText().toString()) && etSearchPalte.getText().toString().length() < 5) {
                        Toast.makeText(InquiryProductSearchVehicleActivity.this, "请输入正确的车牌号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent = new Intent(InquiryProductSearchVehicleActivity.this, InquiryCreateVThreeActivity.class);

                    if (!TextUtils.isEmpty(inquiryName)) {
                        intent.putExtra("inquiryName", inquiryName);
                    }
                    intent.putExtra("productCategoryIds", selectQualityIds);
                    intent.putExtra("productCategoryName", tv_quality_select.getText().toString());
                    intent.putExtra("invoiceType", invoiceType);

                    intent.putExtra("inquiryType", inquiryType);
                    intent.putExtra("inquiryTypeName", inquiryTypeName);
                    intent.putExtra("itemMax",itemMax);
                    intent.putExtra("vehicleMakeId", vehicleMakeId);
                    intent.putExtra("vehicleModelId", vehicleModelId);
                    intent.putExtra("vehicleSubmodelId", vehicleSubmodelId);
                    //保险
                    intent.putExtra("insuranceIds", insuranceIds);
                    intent.putExtra("insuranceNames", insuranceNames);
                    if (!TextUtils.isEmpty(insuranceIds)) {
                        intent.putExtra("supplierIds", supplierIds);
                    }
                    InquirymatchSupplierListVO matchSupplierListVO3 = new InquirymatchSupplierListVO();
                    matchSupplierListVO3.setMatchSupplierList(matchSupplierList);
                    intent.putExtra("matchSupplierList", matchSupplierListVO3);
                    if (vinImg.getTag() instanceof String && !TextUtils.isEmpty((String) vinImg.getTag())) {
                        intent.putExtra("vinImagePath",(String) vinImg.getTag());
                    }
                    if (iv_upload_img.getTag() instanceof String && !TextUtils.isEmpty((String) iv_upload_img.getTag())) {
                        intent.putExtra("namePlateImage",(String) iv_upload_img.getTag());
                    }
                    if (!TextUtils.isEmpty(vin)) {
                        intent.putExtra("vin", vin);
                    }
                    if (!TextUtils.isEmpty(vinSource)) {
                        intent.putExtra("vinSource", vinSource);
                    }
                    intent.putExtra("vehicleName", vehicleName);
                    intent.putExtra("makeId", vehicleMakeId);
                    intent.putExtra("makeName", vehicleMakeName);
                    intent.putExtra("modelId", vehicleModelId);
                    intent.putExtra("modelName", vehicleModelName);
                    if (!TextUtils.isEmpty(etSearchPalte.getText().toString())) {
                        intent.putExtra("plateNumber", tvPlateProvinceCn.getText().toString() + tvPlateProvinceEn.getText().toString() + etSearchPalte.getText().toString());
                    }
                    if (translateParamsBean != null) {
                        intent.putExtra("models",translateParamsBean.getModels());
                        intent.putExtra("modelYear",translateParamsBean.getModelYear());
                        intent.putExtra("brandNumber",translateParamsBean.getBrandNumber());
                        intent.putExtra("seriesNumber",translateParamsBean.getSeriesNumber());
                        intent.putExtra("facNumber",translateParamsBean.getFacNumber());
                        intent.putExtra("facType",translateParamsBean.getFacType());
                        intent.putExtra("grpId",translateParamsBean.getGrpId());
                    }
                    startActivity(intent);
                    break;
                case R.id.skipVehicleLayout: //跳过车型
                    // Skipping sends a fixed placeholder vehicle name together with whatever make
                    // and model fields are set, which are null or "" when no vehicle was resolved.
                    if (itemDynamicParam) {
                        intent = new Intent(InquiryProductSearchVehicleActivity.this, InquiryCurrencyActivity.class);
                    } else {
                        intent = new Intent(InquiryProductSearchVehicleActivity.this, InquiryProductCreateActivity.class);
                    }
                    if (!TextUtils.isEmpty(inquiryName)) {
                        intent.putExtra("inquiryName", inquiryName);
                    }
                    intent.putExtra("inquiryType", inquiryType);
                    intent.putExtra("inquiryTypeName", inquiryTypeName);
                    intent.putExtra("itemMax",itemMax);
                    intent.putExtra("vehicleName", "无");
                    intent.putExtra("productCategoryIds", productCategoryIds);
                    intent.putExtra("makeId", vehicleMakeId);
                    intent.putExtra("makeName", vehicleMakeName);
                    intent.putExtra("modelId", vehicleModelId);
                    intent.putExtra("modelName", vehicleModelName);
                    intent.putExtra("modelName", vehicleModelName);
                    startActivity(intent);
                    break;
                case R.id.historyShowText:  //之前查询的询价单
                    // Opens the list of earlier inquiries.
                    intent = new Intent(InquiryProductSearchVehicleActivity.this, InquiryListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_car_prefix:
                    showDialogWheel();
                    break;
                case R.id.ll_number_prefix:
                    showDialogWheel();
                    break;
                default:
                    break;
            }
        }
    }


    private class InputOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            UmengUtil.umengMobclick(InquiryProductSearchVehicleActivity.this, "询货-选择车型-vin历史记录", "inquire_vinhistory");
            num = pos;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private class InputMyAutoCompleteTextViewHelperListener implements MyAutoCompleteTextViewHelperListener {


        @Override
        public DataSet refreshPostData(String text) {

            return mDataSet;
        }

        @Override
        public void resetMarkNum() {
            num = -1;
        }
    }


}
