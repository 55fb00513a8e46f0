package net.velrotia.xmall.ui.inquiry;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.velrotia.http.ProgressListener;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquriyProductCreateSupplierListAdapter;
import net.velrotia.xmall.bean.InquiryCreateBean;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.vo.InquiryCategoryItemVO;
import net.velrotia.xmall.vo.InquiryEditPartVO;
import net.velrotia.xmall.vo.InquiryProductDetailVTwoVO;
import net.velrotia.xmall.vo.InquirymatchSupplierListVO;
import net.velrotia.xmall.vo.InquriySpecialDescVO;
import net.velrotia.xmall.vo.VinSearchResultVTwoVO;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.callback.RecycleViewCallBack;
import net.velrotia.xmall.ui.ImagePagerActivity;
import net.velrotia.xmall.ui.mall.CarVTwoActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.UserAuthUtil;
import com.afollestad.materialdialogs.MaterialDialog;
import net.velrotia.chaim.MyChatActivity;
import net.velrotia.xmall.util.InquiryPriceUtil;
import net.velrotia.xmall.vo.InquiryGetPrice;
import android.content.DialogInterface;
import android.view.KeyEvent;
import java.util.HashMap;
import java.util.Map;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.otto.event.InquiryCreateEvent;
import net.velrotia.xmall.otto.event.InquiryProductReCreateEvent;
import net.velrotia.xmall.ui.mycenter.MyRedEnvelopesActivity;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.InquiryCreateSuccessVO;
import net.velrotia.xmall.vo.InquiryQuoteVO;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import net.velrotia.xmall.bean.PhotoUploadBean;
import net.velrotia.xmall.model.InquirySpeechPartModel;
import net.velrotia.xmall.model.InquirySpeechStringModel;
import net.velrotia.xmall.util.Image;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import android.graphics.drawable.AnimationDrawable;
import com.squareup.otto.Subscribe;
import java.io.IOException;
import net.velrotia.http.RestRequestBuilderProgress;
import net.velrotia.xmall.otto.event.InquiryNameInputEvent;
import net.velrotia.xmall.otto.event.InquiryProductSelectYimaEvent;
import net.velrotia.xmall.otto.event.InquiryRepairItemEvent;
import net.velrotia.xmall.vo.InquiryRepairItemVO;
import net.velrotia.xmall.vo.InquiryTranslateDataVO;
import net.velrotia.xmall.vo.InquiryTranslateVO;
import net.velrotia.xmall.vo.UploadImageVO;
import android.app.AlertDialog;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.EaseAccountCallBack;
import net.velrotia.xmall.util.EaseAccountCheckUtil;
import net.velrotia.xmall.util.FastClickUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.EaseAccountVO;
import net.velrotia.xmall.otto.event.InquiryByCategorySelectedFinishEvent;
import net.velrotia.xmall.otto.event.InquiryByDrawSelectedFinishEvent;
import net.velrotia.xmall.otto.event.InquiryEditPartFinishEvent;
import net.velrotia.xmall.otto.event.InquiryPartByDrawEvent;
import net.velrotia.xmall.otto.event.InquiryProductAddCarEvent;
import net.velrotia.xmall.otto.event.InquiryQualitySelectEvent;
import net.velrotia.xmall.ui.cloud.customermanager.DefaultRestCallback;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.vo.InquiryShiwuVO;
import net.velrotia.xmall.vo.InquiryUsersVO;
import net.velrotia.xmall.vo.InquiryZhuangpeiVO;
import android.view.MotionEvent;
import butterknife.OnClick;
import net.velrotia.xmall.otto.event.InquiryPartInfoEvent;
import net.velrotia.xmall.util.AudioRecorder;
import net.velrotia.xmall.vo.CarVO;
import net.velrotia.xmall.vo.InquiryShopChainListVO;

public class InquiryProductCreateActivity extends BaseNetActivity {

    /**
     * Tag passed as flag or requestFlag to the requests built in this class; loadUsers and
     * loadShops go through the inherited request method instead.
     */
    private static final String TAG = InquiryProductCreateActivity.class.getSimpleName();
    /**
     * Request code for the red-packet screen started after a successful publish; onActivityResult
     * answers it by opening the inquiry detail, whatever result code comes back.
     */
    public final int RED_ENVELOPES_CODE = 10000;
    /**
     * Set to this in initUI and used by callbacks and inner listeners as the Context for toasts,
     * adapters and intents, so it is null until initUI has run.
     */
    private Context context;
    private String brandNumber;
    private List<String> partBrandList;
    private String facNumber;
    private String seriesNumber;
    private String plateNumber;
    private String vehicleName;

    /**
     * Path returned by Image.goToCamera before the camera opens; onActivityResult compresses this
     * file when the camera result carries no data URI. Being static, it belongs to the class
     * rather than to one instance of the screen.
     */
    private static String cameraedImagePath;//拍照的图片保存的地址
    /**
     * Horizontal, non-cancelable progress dialog shown during photo and voice uploads;
     * progressListener feeds it a percentage on a 0 to 100 scale.
     */
    private ProgressDialog pd;

    private TextView backBtnText;
    private ImageButton backBtn;

    private LinearLayout vinLayout;
    private LinearLayout supplierLayout;
    private LinearLayout vehicleLayout;
    private LinearLayout itemLayout;
    private LinearLayout voiceLayout;
    private LinearLayout addLayout;

    private ImageView gotoCarBtn;
    private TextView vinText;
    private TextView vehicleNameText;
    private TextView carNumText;
    private TextView complainPhoneText;
    private ImageView iv_item_call;

    private TextView supplierNameText;
    private TextView supplierMemberNameText;
    private ImageView iv_item_chat;
    private ImageView iv_item_call_complain;
    private TextView descriptionText;

    private TextView typeNameText;
    private EditText createDescriptionText;

    private TextView submitPartText;
    private TextView totalPartText;
    private TextView addText;
    private TextView mRecordedAudioTimeTV;

    /**
     * Shared loading dialog for most network calls. Some onStart handlers show it unconditionally
     * and others only when hidden, and each onFinish dismisses it, so when calls overlap the first
     * one to finish hides it for the rest.
     */
    private ProgressDialog dialog;

    private String modelName;
    private String modelYear;
    private String makeName;
    private List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> matchSupplierList;
    /**
     * One entry per inquiry row, holding both the row's data and its views. Index i is displayed
     * as row i + 1, and entries are added and removed together with their views in itemLayout so
     * both keep the same order.
     */
    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<>();
    /**
     * Contact chosen for the inquiry: loadUsers sets it to the default contact and the contact
     * picker overwrites it; submitData falls back to userId while it is still empty.
     */
    private String contactUserId;
    private String inquiryType;
    private String inquiryName;
    private String vin = "";
    /**
     * Sum of the quantities of all rows. It is adjusted step by step rather than recomputed:
     * addInquiryItem adds the starting quantity, the plus and minus buttons and the selection
     * handlers add or subtract one, and deleteItem subtracts the row's displayed quantity;
     * editPartNum shows it.
     */
    private int parNum = 0;
    private String namePlateImage;
    private String vinImagePath;
    private ImageView mingpaiImg;
    private ImageView baoxianImg;
    /**
     * Photo slot last tapped in any row. compress shows the picked image in it and uploadImage
     * reads it again when the upload returns, replacing its tag (the slot's delete button until
     * then) with the uploaded URL string that checkImageNum and submitData look for.
     */
    private ImageView temporaryImageView;
    private RelativeLayout audioRecordLL;
    /**
     * Local file of the last recording, set when the record button is released and cleared by the
     * delete icon; playOrStopAudio does nothing while it is empty.
     */
    private String audioPath;
    private LinearLayout mShowedAudioLL;//只有header的语音信息条
    private ImageView deleteAudioIV;
    private MediaPlayer mediaPlayer;
    private ImageView audioPlayAnimationIV; //包含动画的播放按钮
    private String vinSource;
    private String speechStrModel;
    private String inquiryId;
    private boolean isFromDetail;

    /**
     * Format strings with %1$s placeholders and HTML font tags; after String.format the text goes
     * through Html.fromHtml so the inserted value appears in the tagged colour, for example the
     * result count in a row header.
     */
    private String yiMaStr = "\u89e3\u6790\u7ed3\u679c<font color='#EA2929'>(%1$s)</font>";
    private String jiemapeijianStr = "\u89e3\u7801\u914d\u4ef6(<font color='#EA2929'>%1$s</font>)";
    private String jiemapeijianBlackStr = "\u89e3\u7801\u914d\u4ef6(%1$s)";
    /**
     * Wraps a price with a coloured suffix; setYimaData formats it first and then passes the
     * result into priceStr.
     */
    private String sssspriceStr = "%1$s<font color='#EA2929'>(4S)</font>";
    private String yiMaMiaobaoStr = "\u89e3\u6790\u7ed3\u679c<font color='#EA2929'>(%1$s)</font>\u4e0e\u79d2\u62a5\u7ed3\u679c<font color='#EA2929'>(%2$s)</font>";
    /**
     * Vehicle name followed by the VIN in parentheses in a red font, used when both are known.
     */
    private String vehicleNameTextStr = "%1$s<font color='red' size='5'>(%2$s)</font>";
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Formats price totals with exactly two decimals, so 12.5 becomes 12.50 and 0 becomes 0.00.
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    private ArrayAdapter<String> arr_adapter;
    /**
     * Default quality text from the first special-description entry; every row created after that
     * response arrives shows it in its quality label.
     */
    private String qualitiesStr = "";
    /**
     * Default quality codes from the same entry, handed to each new row created after the response
     * as its starting quality selection.
     */
    private ArrayList<String> qualitiesList;
    private List<InquriySpecialDescVO.DataBean> dataBeans;
    private String inquiryTypeName;
    private String audioUrl;
    private String insuranceIds;
    private String insuranceNames;
    private ScrollView inquiryScrollView;
    private int defaultChainShopId;
    private String shopChainId;
    private String garageId;
    private String supplierIds;
    private String productCategoryIds;

    /**
     * Count shown on the cart badge: initCarNum sets it to the number of cart items, and addCar
     * adds the quantity ordered, so 3 cart items plus an add of quantity 2 shows 5.
     */
    private int totalCarNum;

    private int itemMax;

    /**
     * Index in matchSupplierList of the member picked in the supplier dialog; chat, call and
     * complaint buttons read it at click time, and it starts at 0, the entry shown first.
     */
    private int whichSupplier = 0;

    /**
     * Request code passed with both the camera and the record-audio permission requests.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    private String userId;
    /**
     * Group id from the intent, copied into every submitted item and into the extras of the
     * part-info and drawing screens.
     */
    private String grpId;


    @Bind(R.id.et_inquiry_contacts_name)
    TextView etInquiryContactsName;
    @Bind(R.id.et_inquiry_contacts_phone)
    EditText etInquiryContactsPhone;
    @Bind(R.id.rg_invoce_type)
    RadioGroup rgInvoceType;
    @Bind(R.id.rb_none_invoce)
    RadioButton rbNoneInvoce;
    @Bind(R.id.rb_normal_invoce)
    RadioButton rbNormalInvoce;
    @Bind(R.id.rb_special_invoce)
    RadioButton rbSpecialInvoce;
    @Bind(R.id.tv_part_by_category)
    TextView tvPartByCategory;
    @Bind(R.id.tv_part_by_category_show)
    TextView tvPartByCategoryShow;
    @Bind(R.id.iv_part_by_category_arrow)
    ImageView ivPartByCategoryArrow;
    @Bind(R.id.rl_part_by_category)
    RelativeLayout rlPartByCategory;
    @Bind(R.id.tv_by_supplier)
    TextView tvBySupplier;
    @Bind(R.id.iv_by_supplier)
    ImageView ivBySupplier;
    @Bind(R.id.rl_by_supplier)
    RelativeLayout rlBySupplier;
    @Bind(R.id.tv_part_by_item)
    TextView tvPartByItem;
    @Bind(R.id.iv_weixiuxiangmu_img)
    ImageView ivWeixiuxiangmuImg;
    @Bind(R.id.tv_weixiuxiangmu_text)
    TextView tvWeixiuxiangmuText;
    @Bind(R.id.rl_weixiuxiangmu)
    RelativeLayout rlWeixiuxiangmu;
    @Bind(R.id.tv_part_by_item_show)
    TextView tvPartByItemShow;
    @Bind(R.id.rl_part_by_item)
    RelativeLayout rlPartByItem;
    @Bind(R.id.iv_part_by_category_img)
    ImageView ivPartByCategoryImg;

    /**
     * Names of the rows added for the current repair item, so that clearing the repair item can
     * delete exactly those rows.
     */
    private List<String> repairItemStr = new ArrayList<>();
    private ArrayAdapter<String> arrayAdapter;
    /**
     * Price format string from resources, filled with String.format wherever a price is shown.
     */
    private String priceStr;

    /**
     * Converts upload progress into the percentage for pd. Multiplying before dividing keeps
     * integer precision: 512 of 2048 bytes gives 51200 / 2048 = 25, where dividing first would
     * give 0.
     */
    final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long bytesDone, long bytesTotal, boolean isDone) {
            pd.setProgress((int) (bytesDone * 100L / bytesTotal));
        }
    };
    private String facType;
    private String models;
    private TextView enquirySelectMemberTv;
    private RelativeLayout enquirySelectMemberRL;
    private String vehicleMakeId;
    private String vehicleModelId;
    private String vehicleSubmodelId;
    private InquiryEditPartVO inquiryEditPartVO;
    private List<String> partNameList;
    /**
     * Names selected on the edit-part screen; its size is shown as the selected part count, and
     * deleteItem removes a deleted row's name from it.
     */
    Set<String> partNameSet = new HashSet<>();
    /**
     * Last category selection, replaced whole each time the category screen finishes.
     */
    private List<InquiryCategoryItemVO.DataBean> categorySelectList = new ArrayList<>();

    @Bind(R.id.enquirySelectShopArrow)
    ImageView enquirySelectShopArrow;
    @Bind(R.id.enquirySelectShopRL)
    RelativeLayout enquirySelectShopRL;
    @Bind(R.id.enquirySelectShopTv)
    TextView enquirySelectShopTv;
    @Bind(R.id.rl_edit_part)
    RelativeLayout rlEditPart;
    @Bind(R.id.tv_part_by_edit_show)
    TextView tvPartByEditShow;
    @Bind(R.id.tv_part_by_find)
    TextView tvPartByFind;
    @Bind(R.id.tv_part_by_edit_find)
    TextView tvPartByEditFind;
    @Bind(R.id.tv_part_num_item)
    TextView tvPartNumItem;
    @Bind(R.id.rl_input)
    LinearLayout rlInput;
    @Bind(R.id.rl_sousuo)
    LinearLayout rlSousuo;
    @Bind(R.id.tv_part_by_find_category)
    TextView tvPartByFindCategory;

    private ArrayAdapter<String> arrayBrandAdapter;
    /**
     * Repair item currently applied, 0 when none; it is passed to the repair item screen so the
     * chosen item can be shown there again.
     */
    private int selectRepairItemId = 0;

    /**
     * Distinct suppliers found in all rows' quotes, rebuilt by getallSupplier and shown in the
     * two-column supplier filter grid.
     */
    private List<InquiryProductDetailVTwoVO.DataBean.SupplierInfo> supplierInfos = new ArrayList<>();
    private InquriyProductCreateSupplierListAdapter inquriyProductCreateSupplierListAdapter;
    @Bind(R.id.rl_supplier_list)
    RecyclerView rlSupplierList;
    @Bind(R.id.ll_quote_empty_layout)
    LinearLayout llQuoteEmptyLayout;
    /**
     * Supplier id kept for use when filterType is 2.
     */
    private long filterSelectSupplierId;
    /**
     * Quote filter applied by initDataFilter: 0 shows all quotes, 1 only quotes flagged as minimum
     * price, 2 only quotes from filterSelectSupplierId; any other value would show none.
     */
    private int filterType = 0;
    @Bind(R.id.tv_ssss_price)
    TextView tvSsssPrice;
    @Bind(R.id.tv_cankao_price)
    TextView tvCankaoPrice;
    @Bind(R.id.ll_quote_filter)
    LinearLayout llQuoteFilter;
    @Bind(R.id.tv_optimal)
    TextView tvOptimal;
    @Bind(R.id.tv_optimal_filter)
    TextView tvOptimalFilter;
    @Bind(R.id.tv_by_supplier_filter)
    TextView tvBySupplierFilter;
    @Bind(R.id.tv_all_baojia)
    TextView tvAllBaojia;
    @Bind(R.id.tv_all_baojia_filter)
    TextView tvAllBaojiaFilter;
    @Bind(R.id.tv_quote_filter_select)
    TextView tvQuoteFilterSelect;
    @Bind(R.id.ll_show_select_part)
    LinearLayout llShowSelectPart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_product_create);
        ButterKnife.bind(this);
        BusProvider.getInstance().register(this);
        // The caller must pass a matchSupplierList extra of type InquirymatchSupplierListVO; its
        // list is kept only when non-null, otherwise matchSupplierList stays null and
        // showSupplierInfo hides the supplier panel.
        if (((InquirymatchSupplierListVO) getIntent().getSerializableExtra("matchSupplierList")).getMatchSupplierList() != null) {
            matchSupplierList = ((InquirymatchSupplierListVO) getIntent().getSerializableExtra("matchSupplierList")).getMatchSupplierList();
        }
        // initUI has to run before the requests below, because it assigns context, creates the
        // loading dialog and reads the speech and vehicle extras that they and their callbacks
        // use.
        initUI();
        // Starts a chain: on success getSpecialDesc calls loadUsers, which in turn calls
        // loadShops, so contacts and shops load only after the special descriptions succeed.
        getSpecialDesc();
        initCarNum();
        // Parts recognised on the speech screen that opened this form become rows, as when that
        // screen returns them to request 2000.
        if (!TextUtils.isEmpty(speechStrModel)) {
            onActivityResult(2000, RESULT_OK, new Intent().putExtra("speechStrModel", speechStrModel));
        }
    }

    /**
     * Loads the special-description list. On success it starts loadUsers, takes the default
     * quality text and codes from the first entry, and builds arr_adapter from the entry names; a
     * failed response only shows the server message.
     */
    private void getSpecialDesc() {
        new RestRequest.Builder<>()
                .url("https://www.shop.example/api/enquiry/specialDesc.jhtml")
                .method(1)
                .clazz(InquriySpecialDescVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<InquriySpecialDescVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(InquriySpecialDescVO vo) {
                        if (vo.isSuccess()) {
                            // loadUsers is started before the data is read, so the contacts
                            // request runs even if reading the entries below throws.
                            loadUsers();
                            dataBeans = vo.getData();
                            List<String> names = new ArrayList<String>();
                            for (int i = 0; i < vo.getData().size(); i++) {
                                names.add(vo.getData().get(i).getName());
                            }
                            // Only the first entry supplies defaults, and the code expects the
                            // list to have at least one entry. Rows created before this response
                            // arrives, such as those from a speech result in onCreate, keep an
                            // empty quality label.
                            if (!TextUtils.isEmpty(dataBeans.get(0).getQualities())) {
                                qualitiesStr = dataBeans.get(0).getQualities();
                            }
                            if (dataBeans.get(0).getQualityNames() != null && dataBeans.get(0).getQualityNames().size() != 0) {
                                qualitiesList = dataBeans.get(0).getQualityNames();
                            }
                            // Uses context, which initUI set before this request started.
                            arr_adapter = new ArrayAdapter<String>(context, R.layout.layout_special_desc_text, names);
                            arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
                        } else {
                            Toast.makeText(context, vo.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... args) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    private void initUI() {
        // Callbacks and listeners elsewhere use context, so it is assigned before anything else.
        context = this;
        priceStr = getResources().getString(R.string.price);
        // Default chain shop id from preferences, 0 when absent; loadShops later seeds shopChainId
        // from it.
        defaultChainShopId = (Integer) PreferenceUtils.getParam(this, "defaultChainShopId", 0);

        // Vehicle data and options are read once from the intent here; in re-inquiry mode
        // getInquiryOrderDetail later overwrites many of these fields with server values.
        speechStrModel = getIntent().getStringExtra("speechStrModel");
        vehicleMakeId = getIntent().getStringExtra("vehicleMakeId");
        vehicleModelId = getIntent().getStringExtra("vehicleModelId");
        vehicleSubmodelId = getIntent().getStringExtra("vehicleSubmodelId");
        vinImagePath = getIntent().getStringExtra("vinImagePath");
        vin = getIntent().getStringExtra("vin");
        inquiryType = getIntent().getStringExtra("inquiryType");
        inquiryTypeName = getIntent().getStringExtra("inquiryTypeName");
        // -1 when the extra is absent.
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
        grpId = getIntent().getStringExtra("grpId");
        vinSource = getIntent().getStringExtra("vinSource");
        namePlateImage = getIntent().getStringExtra("namePlateImage");
        insuranceIds = getIntent().getStringExtra("insuranceIds");
        insuranceNames = getIntent().getStringExtra("insuranceNames");
        supplierIds = getIntent().getStringExtra("supplierIds");
        isFromDetail = getIntent().getBooleanExtra("isFromDetail", false);

        vehicleName = getIntent().getStringExtra("vehicleName");
        mingpaiImg = (ImageView) findViewById(R.id.mingpaiImg);
        // The nameplate thumbnail is shown only when a URL was passed; tapping it opens the pager
        // with that single image and no indicator.
        if (!TextUtils.isEmpty(namePlateImage)) {
            mingpaiImg.setVisibility(View.VISIBLE);
            imageLoader.displayImage(namePlateImage, mingpaiImg, XmallApplication.options, null);
        }else{
            mingpaiImg.setVisibility(View.GONE);
        }
        mingpaiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InquiryProductCreateActivity.this, ImagePagerActivity.class);
                ArrayList<CharSequence> pictures = new ArrayList<>();
                pictures.add(namePlateImage);
                intent.putCharSequenceArrayListExtra("imgList", pictures);
                intent.putExtra("image_is_show_indicator", false);
                startActivity(intent);
            }
        });
        vinLayout = (LinearLayout) findViewById(R.id.vinLayout);
        vinText = (TextView) findViewById(R.id.vinText);
        // The VIN row is hidden when no VIN was passed.
        if (!TextUtils.isEmpty(vin))
            vinText.setText(vin);
        else
            vinLayout.setVisibility(View.GONE);
        typeNameText = (TextView) findViewById(R.id.typeNameText);
        typeNameText.setText(inquiryTypeName);
        // userId and garageId are stored as longs; String.valueOf turns a missing value into "0",
        // which is non-empty, so checks on empty text treat it as present, and submitData parses
        // userId back with Long.parseLong.
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));

        dialog = new ProgressDialog(this);
        dialog.setMessage(this.getResources().getString(R.string.loading_text));

        // Its maximum of 100 matches the percentage computed by progressListener, and being
        // non-cancelable keeps it on screen until the upload callback dismisses it.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.setMessage("上传中");
        pd.setMax(100);

        vehicleNameText = (TextView) findViewById(R.id.vehicleNameText);

        // With both values set, the label reads name(VIN) with the VIN in red; with no VIN it
        // shows the plain name, and with no name the label is left unchanged.
        if (!TextUtils.isEmpty(vehicleName)) {
            if (!TextUtils.isEmpty(vin)) {
                vehicleNameText.setText(Html.fromHtml(String.format(vehicleNameTextStr, vehicleName, vin)));
            } else {
                vehicleNameText.setText(vehicleName);
            }
        }

        // Vehicles whose VIN source is tenCar get a lock icon to the right of the name.
        // setCompoundDrawables draws a drawable with its existing bounds, so the bounds are set to
        // the drawable's minimum size first; without that the icon would not show.
        if (TextUtils.equals(vinSource, "tenCar")) {
            Drawable drawable_suoding = getResources().getDrawable(R.drawable.icon_suoding);
            drawable_suoding.setBounds(0, 0, drawable_suoding.getMinimumWidth(), drawable_suoding.getMinimumHeight());
            vehicleNameText.setCompoundDrawables(null, null, drawable_suoding, null);
            vehicleNameText.setCompoundDrawablePadding(20);
        } else {
            vehicleNameText.setCompoundDrawables(null, null, null, null);
        }

        itemLayout = (LinearLayout) findViewById(R.id.itemLayout);
        addText = (TextView) findViewById(R.id.addText);
        addLayout = (LinearLayout) findViewById(R.id.addLayout);
        // The screen-level add, back and submit views share InquiryProductOnClickListener, which
        // switches on the view id.
        addLayout.setOnClickListener(new InquiryProductOnClickListener());

        createDescriptionText = ((EditText) findViewById(R.id.createDescriptionText));
        totalPartText = (TextView) findViewById(R.id.totalPartText);
        carNumText = (TextView) findViewById(R.id.carNumText);
        submitPartText = (TextView) findViewById(R.id.submitPartText);
        voiceLayout = (LinearLayout) findViewById(R.id.voiceLayout);
        inquiryScrollView = (ScrollView) findViewById(R.id.inquiryScrollView);
        // The listener's constructor installs a touch listener on inquiryScrollView, so the scroll
        // view must be found before this line.
        voiceLayout.setOnTouchListener(new RecodingOnTouchListener());
        mRecordedAudioTimeTV = (TextView) findViewById(R.id.recordedAudioTimeTV);
        mShowedAudioLL = (LinearLayout) findViewById(R.id.showedAudioLL);
        descriptionText = (TextView) findViewById(R.id.descriptionText);
        if (TextUtils.equals(inquiryType, "part")) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setVisibility(View.GONE);
        }

        audioPlayAnimationIV = (ImageView) findViewById(R.id.audioPlayAnimationIV);
        audioRecordLL = (RelativeLayout) findViewById(R.id.audioRecordLL);
        // Tapping the recorded-audio bar starts playback, or stops it if it is playing.
        audioRecordLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrStopAudio();
            }
        });
        deleteAudioIV = (ImageView) findViewById(R.id.deleteAudioIV);
        deleteAudioIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the local file and the uploaded URL are cleared, so playback does nothing
                // and submitData leaves out the voice field; the record button comes back.
                audioPath = null;
                audioUrl = "";
                mShowedAudioLL.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
            }
        });
        partNameList = new ArrayList<>();
        partBrandList = new ArrayList<>();
        vehicleLayout = (LinearLayout) findViewById(R.id.vehicleLayout);
        backBtnText = (TextView) findViewById(R.id.backBtnText);
        backBtnText.setOnClickListener(new InquiryProductOnClickListener());
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new InquiryProductOnClickListener());

        rlWeixiuxiangmu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InquiryProductCreateActivity.this, InquiryRepairItemActivity.class);
                // The current repair item id is passed only when one is set. The chosen item comes
                // back as an InquiryRepairItemEvent on the bus, not as an activity result.
                if(selectRepairItemId != 0) {
                    intent.putExtra("repairItemId", selectRepairItemId);
                }
                startActivity(intent);
            }
        });

        String nickName = PreferenceUtil.getInstance(this).get().getString("realName", "");
        String phoneNumber = PreferenceUtil.getInstance(this).get().getString("username", "");
        // The contact label combines the stored real name and user name as name | phone; with no
        // stored name it starts with the separator.
        etInquiryContactsName.setText(nickName + " | " + phoneNumber);
        etInquiryContactsPhone.setText(phoneNumber);

        // Opened from an existing inquiry's detail for a re-inquiry: the edit-part entry replaces
        // the selected-parts strip and the old inquiry is loaded; otherwise the strip is shown.
        // The repair item and category rows are hidden in both modes.
        if(isFromDetail){
            rlPartByItem.setVisibility(View.GONE);
            llShowSelectPart.setVisibility(View.GONE);
            rlPartByCategory.setVisibility(View.GONE);
            rlEditPart.setVisibility(View.VISIBLE);

            // inquiryId is read only in re-inquiry mode; otherwise it stays null until a publish
            // succeeds.
            inquiryId = getIntent().getStringExtra("inquiryId");
            getInquiryOrderDetail();
        }else {
            rlPartByItem.setVisibility(View.GONE);
            llShowSelectPart.setVisibility(View.VISIBLE);
            rlPartByCategory.setVisibility(View.GONE);
            rlEditPart.setVisibility(View.GONE);
        }


        // Each change of invoice type re-prices the quoted products. Checking a radio in code, as
        // getInquiryOrderDetail does, also triggers this listener.
        rgInvoceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                getPriceByInvoice();
            }
        });

        gotoCarBtn = (ImageView) findViewById(R.id.gotoCarBtn);
        gotoCarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InquiryProductCreateActivity.this, CarVTwoActivity.class);
                startActivity(intent);
            }
        });

        supplierNameText = (TextView) findViewById(R.id.supplierNameText);
        supplierMemberNameText = (TextView) findViewById(R.id.supplierMemberNameText);
        iv_item_chat = (ImageView) findViewById(R.id.iv_item_chat);
        iv_item_call = (ImageView) findViewById(R.id.iv_item_call);
        supplierLayout = (LinearLayout) findViewById(R.id.supplierLayout);
        iv_item_call_complain = (ImageView) findViewById(R.id.iv_item_call_complain);
        complainPhoneText = (TextView) findViewById(R.id.complainPhoneText);
        // Needs the supplier views found above and matchSupplierList set in onCreate.
        showSupplierInfo();
        enquirySelectMemberRL = (RelativeLayout) findViewById(R.id.enquirySelectMemberRL);
        enquirySelectMemberTv = (TextView) findViewById(R.id.enquirySelectMemberTv);

        // Without inquiry permission the submit button stays visible but is greyed and gets no
        // click listener, so tapping it does nothing.
        if (UserAuthUtil.getUserAuthEnquiry()) {
            submitPartText.setVisibility(View.VISIBLE);
            submitPartText.setOnClickListener(new InquiryProductOnClickListener());
        } else {
            submitPartText.setVisibility(View.VISIBLE);
            submitPartText.setBackgroundColor(getResources().getColor(R.color.cor11));
        }


        createDescriptionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only warns: it neither blocks nor trims the text here, and the toast
                // repeats on every edit while the length stays at 255 or more.
                if (s.length() >= 255) {
                    showToast("最多输入255个字");
                }
            }
        });

        baoxianImg = (ImageView) findViewById(R.id.baoxianImg);
        // The insurance icon appears only when insurance ids were passed; tapping it shows the
        // insurance names as a toast when there are any.
        if (!TextUtils.isEmpty(insuranceIds)) {
            baoxianImg.setVisibility(View.VISIBLE);
            baoxianImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(insuranceNames))
                        showToast(insuranceNames);
                }
            });
        } else {
            baoxianImg.setVisibility(View.GONE);
        }


        rlSupplierList.setLayoutManager(new GridLayoutManager(this, 2));
        // Tapping a supplier in the grid switches to the supplier filter and applies it at once.
        // Exactly one supplier ends up marked selected, its name becomes the filter label, and the
        // filter panel closes.
        inquriyProductCreateSupplierListAdapter = new InquriyProductCreateSupplierListAdapter(this, supplierInfos, new RecycleViewCallBack() {
            @Override
            public void onitemclick(int position) {
                filterType = 2;
                // The id is set before initDataFilter, which reads it while filtering.
                filterSelectSupplierId = supplierInfos.get(position).getId();
                initDataFilter();
                for (int i = 0; i < supplierInfos.size(); i++) {
                    if (supplierInfos.get(i).isSelect()) {
                        supplierInfos.get(i).setSelect(false);
                    }
                }
                supplierInfos.get(position).setSelect(true);
                inquriyProductCreateSupplierListAdapter.notifyDataSetChanged();
                tvQuoteFilterSelect.setText(supplierInfos.get(position).getName());
                tvQuoteFilterSelect.setTextColor(getResources().getColor(R.color.colorPrimary));
                llQuoteFilter.setVisibility(View.GONE);
            }
        });
        rlSupplierList.setAdapter(inquriyProductCreateSupplierListAdapter);
    }

    /**
     * Shared click handler for the back image, back text, screen-level add button and submit
     * button.
     */
    class InquiryProductOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backBtn:
                    // The back image asks for confirmation, while the back text closes the screen
                    // directly without posting InquiryCreateEvent.
                    canFinish();
                    break;
                case R.id.backBtnText:
                    finish();
                    break;
                // Rows also contain a plus button with the id addLayout, but those get their own
                // listeners in addInquiryItem, so only the screen-level button reaches this case.
                // The first row is created with isFirst set, which hides its delete icon.
                case R.id.addLayout:
                    if (inquiryCreateBeans.size() == 0) {
                        addInquiryItem(true, null, 1, -1);
                    } else {
                        addInquiryItem(false, null, 1, -1);
                    }
                    break;
                case R.id.submitPartText:
                    submitData();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills the matched-supplier panel from matchSupplierList and wires its picker, chat, call and
     * complaint buttons, all of which act on the entry at whichSupplier. The panel is hidden when
     * the list is null, empty, or its first entry has supplier id -1, and also whenever insurance
     * ids are present.
     */
    private void showSupplierInfo() {
        if (matchSupplierList != null && matchSupplierList.size() != 0&& matchSupplierList.get(0).getSupplierId()!=-1L) {
            supplierLayout.setVisibility(View.VISIBLE);
            // Picker labels: user name and mobile, plus the fixed phone on a second line when the
            // entry has one.
            String[] names = new String[matchSupplierList.size()];
            for (int i = 0; i < matchSupplierList.size(); i++) {
                if (!TextUtils.isEmpty(matchSupplierList.get(i).getFixPhone())){
                    names[i] = matchSupplierList.get(i).getUserName() + "   " + matchSupplierList.get(i).getMobile() + "\n固话 " + matchSupplierList.get(i).getFixPhone();
                }else{
                    names[i] = matchSupplierList.get(i).getUserName() + "  " + matchSupplierList.get(i).getMobile();
                }
            }
            // The first entry fills the panel until another member is picked.
            VinSearchResultVTwoVO.DataBean.MatchSupplierListBean matchSupplierBean =matchSupplierList.get(0);
            supplierNameText.setText(matchSupplierBean.getSupplierName());
            complainPhoneText.setText(matchSupplierBean.getComplainTel());
            if (!TextUtils.isEmpty(matchSupplierBean.getFixPhone())){
                supplierMemberNameText.setText(matchSupplierBean.getUserName() );
            }else{
                supplierMemberNameText.setText(matchSupplierBean.getUserName() );
            }
            supplierMemberNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MaterialDialog.Builder(InquiryProductCreateActivity.this)
                            .title("请选择")
                            .items(names)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                    if (!TextUtils.isEmpty(matchSupplierList.get(position).getFixPhone())) {
                                        supplierMemberNameText.setText(matchSupplierList.get(position).getUserName() );
                                    } else {
                                        supplierMemberNameText.setText(matchSupplierList.get(position).getUserName() );
                                    }
                                    // Only the stored index changes; the supplier name and
                                    // complaint phone still show the first entry.
                                    whichSupplier = position;
                                }
                            }).show();
                }
            });

            iv_item_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(matchSupplierList!=null&&  matchSupplierList.size()!=0) {

                        // Opens a chat with the IM user of the member picked in the dialog.
                        MyChatActivity.navToChat(InquiryProductCreateActivity.this, matchSupplierList.get(whichSupplier).getImUserName());
                    }
                }
            });
            iv_item_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a fixed phone the user picks from a list where position 0 is the fixed
                    // phone and position 1 the mobile; with none the mobile is dialled at once.
                    if (!TextUtils.isEmpty(matchSupplierList.get(whichSupplier).getFixPhone())){
                        String[] phone={matchSupplierList.get(whichSupplier).getFixPhone(),matchSupplierList.get(whichSupplier).getMobile()};
                        new MaterialDialog.Builder(InquiryProductCreateActivity.this)
                                .title("请选择")
                                .items(phone)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                        if (!TextUtils.isEmpty(matchSupplierList.get(whichSupplier).getFixPhone())) {
                                            if (position == 0) {
                                                if (matchSupplierList != null && matchSupplierList.size() != 0) {
                                                    callToSuplier(matchSupplierList.get(whichSupplier).getFixPhone(), "");
                                                }
                                            } else if (position == 1) {
                                                if (matchSupplierList != null && matchSupplierList.size() != 0) {
                                                    callToSuplier(matchSupplierList.get(whichSupplier).getMobile(), "");
                                                }
                                            }
                                        } else {
                                            if (position == 0) {
                                                if (matchSupplierList != null && matchSupplierList.size() != 0) {
                                                    callToSuplier(matchSupplierList.get(whichSupplier).getMobile(), "");
                                                }
                                            }
                                        }
                                    }
                                }).show();
                    }else{
                        if(matchSupplierList!=null&&  matchSupplierList.size()!=0) {

                            callToSuplier(matchSupplierList.get(whichSupplier).getMobile(), "");
                        }
                    }

                }
            });

           iv_item_call_complain.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if(matchSupplierList!=null&&  matchSupplierList.size()!=0) {

                       // Dials the complaint number of the picked member, which can differ from
                       // the first entry's number shown in complainPhoneText.
                       callToSuplier(matchSupplierList.get(whichSupplier).getComplainTel(), "");
                   }
               }
           });

        } else {
            supplierLayout.setVisibility(View.GONE);
        }
        // Applied after the branch above so insurance ids hide the panel even when suppliers
        // matched; the listeners set above stay attached.
        if(!TextUtils.isEmpty(insuranceIds)){
            supplierLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Asks the server for the prices of every quoted product under the chosen invoice type and
     * writes them back into the rows' price labels and quote lists, then recomputes the totals.
     */
    private void getPriceByInvoice() {
        String product = "";
        // Product ids of all rows' quotes are joined with commas; two rows quoting products 11, 12
        // and 13 give 11,12,13 once the trailing comma is cut.
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            if (inquiryCreateBeans.get(i).getQuoteList() != null && inquiryCreateBeans.get(i).getQuoteList().size() != 0) {
                for (int j = 0; j < inquiryCreateBeans.get(i).getQuoteList().size(); j++) {
                    product += inquiryCreateBeans.get(i).getQuoteList().get(j).getProductId() + ",";
                }
            }
        }
        // Nothing is requested while no row has quotes, so an invoice change before any quote
        // arrives costs no request.
        if(TextUtils.isEmpty(product)){
            return;
        }
        product = product.substring(0, product.length() - 1);
        String url = "https://shop.example/api/enquiry/immediately/quote/invoice/change.jhtml?garageUserId=" + userId + "&invoiceType=" + getInvoiceType() + "&productIds=" + product;
        new RestRequest.Builder<>().url(url).method(1).clazz(InquiryGetPrice.class).flag(TAG).setContext(this).build().request(new RestCallback<InquiryGetPrice>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryGetPrice inquiryGetPrice) {
                if (inquiryGetPrice.isSuccess()) {
                    //刷新界面
                    for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                        if (inquiryCreateBeans.get(i).getPriceTextViews() != null && inquiryCreateBeans.get(i).getPriceTextViews().size() != 0) {
                            for (int j = 0; j < inquiryCreateBeans.get(i).getPriceTextViews().size(); j++) {
                                // Each price label carries its product id as tag (set in
                                // updateMiaobao), and the response map uses the key price_ plus
                                // that id, so tag 13 reads price_13; labels without a matching key
                                // keep their text.
                                Double price = inquiryGetPrice.getData().get("price_" + (String) inquiryCreateBeans.get(i).getPriceTextViews().get(j).getTag());
                                if(price!=null) {
                                    inquiryCreateBeans.get(i).getPriceTextViews().get(j).setText(String.format(priceStr, price));
                                }
                            }
                            // Quote prices are replaced only when the response holds a non-zero
                            // value, so a zero changes the label but not the stored price used by
                            // the totals.
                            if(inquiryCreateBeans.get(i).getQuoteList()!=null){
                                for (int k = 0; k < inquiryCreateBeans.get(i).getQuoteList().size(); k++) {
                                    Double data = inquiryGetPrice.getData().get("price_" + inquiryCreateBeans.get(i).getQuoteList().get(k).getProductId());
                                    if(data!=null&&data!=0) {
                                        inquiryCreateBeans.get(i).getQuoteList().get(k).setPrice(data);
                                    }
                                }
                            }
                        }
                    }
                    // Totals are recomputed after all rows are updated.
                    editPriceShow();
                } else {
                    Toast.makeText(context, inquiryGetPrice.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... obj) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }


    /**
     * Recomputes the three totals from every row, each line weighted by its displayed quantity:
     * the 4S total from the decoded ssssPrice, and the quoted range from InquiryPriceUtil.getMin
     * and getMax of the row's quotes. With a row of quantity 2 whose min and max are 30 and 50 and
     * a row of quantity 1 at 20 and 20, the range reads 80~120.
     */
    private void editPriceShow(){
        double sumReference=0;
        double sumSsssPrice=0;
        double sumPartPrice=0;
        for (int i = 0; i < this.inquiryCreateBeans.size(); i++) {
            InquiryCreateBean listBean =inquiryCreateBeans.get(i);
            // Quantity comes from the row's label, which is only ever set from integers.
            int num = Integer.parseInt(listBean.getTextNum().getText().toString());

            //累加 ssss 价格
            if(listBean.getTranslateResultListBean()!=null&&!TextUtils.isEmpty(listBean.getTranslateResultListBean().getSsssPrice())){
                // Rows without a decoded result or without a 4S price add nothing to the 4S total.
                double ssssPrice = Double.parseDouble(listBean.getTranslateResultListBean().getSsssPrice());
                sumSsssPrice=sumSsssPrice+ssssPrice*num;
            }
            //拿到配件的价格
            if(listBean.getQuoteList()!=null&&listBean.getQuoteList().size()!=0){
                // Rows with no quotes add nothing to the range.
                double  price= InquiryPriceUtil.getMax(listBean.getQuoteList());
                sumReference=sumReference+price*num;


                double  partPrice= InquiryPriceUtil.getMin(listBean.getQuoteList());
                sumPartPrice=sumPartPrice+partPrice*num;
            }
        }

        tvSsssPrice.setText(String.format(priceStr,df.format(sumSsssPrice)));
        // Low end first, then the high end, each formatted to two decimals before being placed
        // into priceStr.
        tvCankaoPrice.setText(String.format(priceStr,df.format(sumPartPrice))+"~"+String.format(priceStr,df.format(sumReference)));
    }

    /**
     * In re-inquiry mode, loads the previous inquiry, replaces vehicle fields and the invoice
     * choice with the server's values where they are non-empty, and prepares inquiryEditPartVO
     * from its items. Rows are not created here; they appear when the edit-part screen posts
     * InquiryEditPartFinishEvent.
     */
    private void getInquiryOrderDetail() {
        String url = String.format("https://www.shop.example/api/enquiry/detail/%1$s.jhtml", inquiryId);
        RestRequest<InquiryProductDetailVTwoVO> request = new RestRequest.Builder<InquiryProductDetailVTwoVO>()
                .url(url)
                .method(1)
                .clazz(InquiryProductDetailVTwoVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<InquiryProductDetailVTwoVO>() {
            @Override
            public void onStart() {
                // Shown only when not already visible, because getSpecialDesc may have shown it
                // already.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(InquiryProductDetailVTwoVO result) {
                if (result.isSuccess()) {
                    InquiryProductDetailVTwoVO.DataBean dataBean = result.getData();
                    // textOf keeps null as null so TextUtils.isEmpty can skip the field; any other
                    // value is turned into text, so a number 12 becomes 12.
                    if (!TextUtils.isEmpty(textOf(dataBean.getVehicleMakeId()))) {
                        vehicleMakeId = String.valueOf(dataBean.getVehicleMakeId());
                    }
                    if (!TextUtils.isEmpty(textOf(dataBean.getVehicleMakeName()))) {
                        makeName = String.valueOf(dataBean.getVehicleMakeName());
                    }
                    if (!TextUtils.isEmpty(textOf(dataBean.getVehicleModelId()))) {
                        vehicleModelId = String.valueOf(dataBean.getVehicleModelId());
                    }
                    if (!TextUtils.isEmpty(textOf(dataBean.getVehicleModelName()))) {
                        modelName = String.valueOf(dataBean.getVehicleModelName());
                    }
                    if (!TextUtils.isEmpty(dataBean.getVin())) {
                        vin = dataBean.getVin();
                    }
                    // vin has already been updated above, so the label uses the server's VIN when
                    // it sent one.
                    if (!TextUtils.isEmpty(textOf(dataBean.getVehicleName()))) {
                        vehicleName = String.valueOf(dataBean.getVehicleName());
                        if(!TextUtils.isEmpty(vin)){
                            vehicleNameText.setText(Html.fromHtml(String.format(vehicleNameTextStr,vehicleName,vin)));
                        }else{
                        vehicleNameText.setText(vehicleName);
                    }
                        }
                    if (!TextUtils.isEmpty(textOf(dataBean.getVinImage()))) {
                        vinImagePath = String.valueOf(dataBean.getVinImage());
                    }
                    if (!TextUtils.isEmpty(textOf(dataBean.getModels()))) {
                        models = String.valueOf(dataBean.getModels());
                    }
                    if (!TextUtils.isEmpty(textOf(dataBean.getModelYear()))) {
                        modelYear = String.valueOf(dataBean.getModelYear());
                    }
                    if (!TextUtils.isEmpty(textOf(dataBean.getBrandNumber()))) {
                        brandNumber = String.valueOf(dataBean.getBrandNumber());
                    }
                    if (!TextUtils.isEmpty(textOf(dataBean.getSeriesNumber()))) {
                        seriesNumber = String.valueOf(dataBean.getSeriesNumber());
                    }
                    if (!TextUtils.isEmpty(textOf(dataBean.getFacNumber()))) {
                        facNumber = String.valueOf(dataBean.getFacNumber());
                    }
                    if (!TextUtils.isEmpty(textOf(dataBean.getFacType()))) {
                        facType = String.valueOf(dataBean.getFacType());
                    }
                    if (!TextUtils.isEmpty(dataBean.getPlateNumber())) {
                        plateNumber = dataBean.getPlateNumber();
                    }
                    // The valueOf wrapper makes this test pass even for a null value; the equals
                    // chain below then leaves every radio unchanged when the value matches none of
                    // the three codes. Checking a radio triggers getPriceByInvoice.
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getInvoiceType()))) {
                        if(TextUtils.equals("none",dataBean.getInvoiceType())){
                            rbNoneInvoce.setChecked(true);
                        }else if(TextUtils.equals("simple",dataBean.getInvoiceType())){
                            rbNormalInvoce.setChecked(true);
                        }else if(TextUtils.equals("particular",dataBean.getInvoiceType())){
                            rbSpecialInvoce.setChecked(true);
                        }
                    }
                    // A new object is built on each load, holding the id, name, OEM and amount of
                    // each old item; the edit-part screen receives it.
                    inquiryEditPartVO = new InquiryEditPartVO();
                    if (dataBean.getItems() != null && dataBean.getItems().size() != 0) {
                        List<InquiryEditPartVO.Items> items = new ArrayList<>();
                        for (int i = 0; i < dataBean.getItems().size(); i++) {
                            InquiryProductDetailVTwoVO.DataBean.ItemsBean itemsBean = dataBean.getItems().get(i);
                            InquiryEditPartVO.Items items1 = new InquiryEditPartVO.Items();
                            items1.setAmount(itemsBean.getAmount());
                            items1.setId(itemsBean.getId());
                            items1.setName(itemsBean.getName());
                            items1.setOem(itemsBean.getOem());
                            items.add(items1);
                        }
                        inquiryEditPartVO.setItems(items);
                    }
                    // The edit-part entry opens its screen with the prepared items; the listener
                    // exists only after this response succeeds.
                    rlEditPart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, InquiryEditPartActivity.class);
                            intent.putExtra("inquiryEditPartVO", inquiryEditPartVO);
                            startActivity(intent);
                        }
                    });
                    if (!TextUtils.isEmpty(dataBean.getDescription())) {
                        createDescriptionText.setText(dataBean.getDescription());
                    }
                } else {
                    Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... os) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Converts a value to text while keeping null as null, so callers can test it with
     * TextUtils.isEmpty; String.valueOf alone would give the text null.
     */
    private String textOf(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    private void editPartNum() {
        // Shows the running total kept in parNum; it does not recount the rows.
        totalPartText.setText(String.valueOf(parNum));
    }

    //点击返回键
    private void canFinish() {

        // Confirms before leaving. Leaving posts InquiryCreateEvent before finishing, the same
        // event a successful publish posts.
        CustomDialog.Builder builder = new CustomDialog.Builder(InquiryProductCreateActivity.this);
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
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create().show();
    }

    /**
     * super.onKeyDown is never called, so every key is handled here; back opens the confirmation
     * dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                canFinish();
                break;
        }
        return false;
    }

    //检验配件名称不能空
    private boolean checkData() {
        // Each row needs a non-blank part name; the first blank row is reported with its 1-based
        // number, and an empty list fails with its own message.
        if (inquiryCreateBeans.size() > 0) {
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
                if (TextUtils.isEmpty(inquiryCreateBean.getPartNameEditText().getText().toString().trim())) {
                    Toast.makeText(this, "第" + (i + 1) + "项配件信息没有输入", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } else {
            Toast.makeText(this, "请添加询货项", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    //检验数量
    private boolean checkPartNum() {
        // A row with quantity 0 fails and is reported with its 1-based number. A parse error is
        // only printed and the check then passes.
        try {
            for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                if (Integer.parseInt(inquiryCreateBeans.get(j).getTextNum().getText().toString()) == 0) {
                    Toast.makeText(this, "第" + (j + 1) + "项数量不能为0", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    //若有图片上传，至少需上传一张图
    private boolean checkImageNum() {
        // A row counts as having a photo when any of its three slots has a non-empty String tag,
        // which only a finished upload sets; slots still tagged with their delete button do not
        // count. The check fails at the first row without one.
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
            boolean isUpload1 = false;
            boolean isUpload2 = false;
            boolean isUpload3 = false;
            if (inquiryCreateBean.getImage1().getTag() instanceof String) {
                isUpload1 = !TextUtils.isEmpty((String) inquiryCreateBean.getImage1().getTag());
            }
            if (inquiryCreateBean.getImage2().getTag() instanceof String) {
                isUpload2 = !TextUtils.isEmpty((String) inquiryCreateBean.getImage2().getTag());
            }
            if (inquiryCreateBean.getImage3().getTag() instanceof String) {
                isUpload3 = !TextUtils.isEmpty((String) inquiryCreateBean.getImage3().getTag());
            }
            if (!isUpload1 && !isUpload2 && !isUpload3) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps the checked invoice radio to the code the server expects; null when none is checked.
     */
    private String getInvoiceType(){
        if(rbNoneInvoce.isChecked()){
            return "none";
        }else if(rbNormalInvoce.isChecked()){
            return "simple";
        }else if(rbSpecialInvoce.isChecked()){
            return "particular";
        }else{
            return null;
        }
    }

    //提交数据
    private void submitData() {
        // Both checks show their own toast, so a failed check just stops here.
        if (!checkData()) {
            return;
        }
        if (!checkPartNum()) {
            return;
        }
        Map<String, Object> parmas = new HashMap<>();
        // vehicleMakeId and vehicleModelId must hold decimal integers by now; Integer.parseInt
        // throws on null or other text.
        parmas.put("makeId", Integer.parseInt(vehicleMakeId));
        parmas.put("modelId", Integer.parseInt(vehicleModelId));
        parmas.put("makeName", makeName);
        parmas.put("modelName", modelName);
        parmas.put("vehicleFullName", vehicleName);
        // The chosen contact when loadUsers or the picker set one, otherwise the current user.
        if (!TextUtils.isEmpty(contactUserId)) {
            parmas.put("contactUserId", contactUserId);
        } else {
            parmas.put("contactUserId", userId);
        }
        // The chain shop id is left out only when it is -1. Before loadShops succeeds shopChainId
        // is null, which also differs from -1 and is put as it is.
        if(!TextUtils.equals(shopChainId,"-1")){
            parmas.put("chainShopId", shopChainId);
        }
        if (!TextUtils.isEmpty(vin)) {
            parmas.put("vin", vin);
        }
        // userId is the text stored in initUI, 0 when preferences had none.
        parmas.put("garageUserId", Long.parseLong(userId));
        // The repair item name is sent only when one is shown.
        if (!TextUtils.isEmpty(tvPartByItem.getText().toString())) {
            parmas.put("repairItem", tvPartByItem.getText().toString());
        }
        // Insurance ids and names are put even when null.
        parmas.put("insuranceIds", insuranceIds);
        parmas.put("insuranceNames",insuranceNames);
        parmas.put("invoiceType", getInvoiceType());
        // The contact is sent as the combined label text, not just the name.
        parmas.put("contactUser", etInquiryContactsName.getText().toString());
        parmas.put("contactUserPhone", etInquiryContactsPhone.getText().toString());
        if (!TextUtils.isEmpty(vinImagePath)) {
            parmas.put("vinImage", vinImagePath);
        }
        if (!TextUtils.isEmpty(audioUrl)) {
            parmas.put("voice", audioUrl);
        }
        if (!TextUtils.isEmpty(models)) {
            parmas.put("models", models);
        }
        if (!TextUtils.isEmpty(vinSource)) {
            parmas.put("vinSource", vinSource);
        }
        if (!TextUtils.isEmpty(modelYear)) {
            parmas.put("modelYear", modelYear);
        }
        if (!TextUtils.isEmpty(brandNumber)) {
            parmas.put("brandNumber", brandNumber);
        }

        if (!TextUtils.isEmpty(seriesNumber)) {
            parmas.put("seriesNumber", seriesNumber);
        }

        if (!TextUtils.isEmpty(facNumber)) {
            parmas.put("facNumber", facNumber);
        }

        if (!TextUtils.isEmpty(facType)) {
            parmas.put("facType", facType);
        }

        if (!TextUtils.isEmpty(plateNumber)) {
            parmas.put("plateNumber", plateNumber);
        }

        // Length of the editable text; the description is sent only when something was typed.
        if (createDescriptionText.length() != 0) {
            parmas.put("description", createDescriptionText.getText().toString());
        }
        if(!TextUtils.isEmpty(namePlateImage)){
            parmas.put("namePlateImage", namePlateImage);
        }
        // One map per row, in the order shown on screen.
        List<Map<String, Object>> items = new ArrayList<>();
        for (int j = 0; j < inquiryCreateBeans.size(); j++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(j);
            Map<String, Object> map = new HashMap<>();
            map.put("name", inquiryCreateBean.getPartNameEditText().getText().toString());
            // partGroupId is sent only for rows whose decoding request returned results, since
            // only those store the translate data.
            if (inquiryCreateBean.getInquiryTranslateDataVO() != null
                    && inquiryCreateBean.getInquiryTranslateDataVO().getTranslateResult() != null) {
                map.put("partGroupId", inquiryCreateBean.getInquiryTranslateDataVO().getTranslateResult().getPartGroupId());
            }
            if (!TextUtils.isEmpty(grpId)) {
                map.put("grpId", grpId);
            }
            // Quantity is parsed again from the row's label; checkPartNum has already rejected 0.
            map.put("quantity", Integer.parseInt(inquiryCreateBean.getTextNum().getText().toString()));
            List<String> images = new ArrayList<>();

            // Only String tags are uploaded URLs; a slot whose tag is still its delete button is
            // skipped, so a row sends between zero and three images and omits the key when it has
            // none.
            if (inquiryCreateBean.getImage1().getTag() instanceof String) {
                if (!TextUtils.isEmpty((String) inquiryCreateBean.getImage1().getTag())) {
                    images.add((String) inquiryCreateBean.getImage1().getTag());
                }
            }

            if (inquiryCreateBean.getImage2().getTag() instanceof String) {
                if (!TextUtils.isEmpty((String) inquiryCreateBean.getImage2().getTag())) {
                    images.add((String) inquiryCreateBean.getImage2().getTag());
                }
            }

            if (inquiryCreateBean.getImage3().getTag() instanceof String) {
                if (!TextUtils.isEmpty((String) inquiryCreateBean.getImage3().getTag())) {
                    images.add((String) inquiryCreateBean.getImage3().getTag());
                }
            }
            if (images.size() > 0) {
                map.put("images", images);
            }
            // The OEM field's text is sent as the part description.
            map.put("partDesc", inquiryCreateBean.getPartOemEditText().getText().toString());
            map.put("qualities", inquiryCreateBean.getQualityCodeList());
            if(inquiryCreateBean.getQualitySpinner()!=null) {
                map.put("specialDesc", ((TextView) inquiryCreateBean.getQualitySpinner().getSelectedView()).getText().toString());
            }
            // Decoded fields are sent only when the row has one chosen decoding result, and each
            // only when non-empty.
            if (inquiryCreateBean.getTranslateResultListBean() != null) {
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPartNo())) {
                    map.put("oem", inquiryCreateBean.getTranslateResultListBean().getPartNo());
                }
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPartName())) {
                    map.put("partName", inquiryCreateBean.getTranslateResultListBean().getPartName());
                }
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPartGroupName())) {
                    map.put("partGroupName", inquiryCreateBean.getTranslateResultListBean().getPartGroupName());
                }
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getSsssPrice())) {
                    map.put("ssssPrice", inquiryCreateBean.getTranslateResultListBean().getSsssPrice());
                }
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getFacNumber())) {
                    map.put("facNumber", inquiryCreateBean.getTranslateResultListBean().getFacNumber());
                }
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getSeriesNumber())) {
                    map.put("seriesNumber", inquiryCreateBean.getTranslateResultListBean().getSeriesNumber());
                }
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getBrandNumber())) {
                    map.put("brandNumber", inquiryCreateBean.getTranslateResultListBean().getBrandNumber());
                }
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getImageNumber())) {
                    map.put("imageNumber", inquiryCreateBean.getTranslateResultListBean().getImageNumber());
                }
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPageNumber())) {
                    map.put("pageNumber", inquiryCreateBean.getTranslateResultListBean().getPageNumber());
                }
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPotsNumber())) {
                    map.put("potsNumber", inquiryCreateBean.getTranslateResultListBean().getPotsNumber());
                }
                if(!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getIsUsable())){
                    map.put("isUsable", inquiryCreateBean.getTranslateResultListBean().getIsUsable());
                }
                if(!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getRealFlag())){
                    map.put("realFlag",inquiryCreateBean.getTranslateResultListBean().getRealFlag());
                }
                if(!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getImageFlag())){
                    map.put("imageFlag",inquiryCreateBean.getTranslateResultListBean().getImageFlag());
                }

                // Every quote loaded for the row is listed, whatever quote filter is currently
                // showing.
                if(inquiryCreateBean.getQuoteList()!=null && inquiryCreateBean.getQuoteList().size()!=0){
                    List<Integer> quoteList = new ArrayList<>();
                    for(int i = 0;i<inquiryCreateBean.getQuoteList().size();i++){
                        quoteList.add(inquiryCreateBean.getQuoteList().get(i).getProductId());
                    }
                    map.put("immediatelyQuoteProducts",quoteList);
                }
            }
            items.add(map);
        }
        // Rows go under items next to the inquiry-level fields.
        parmas.put("items", items);
        Logger.i(parmas.toString());

        RestRequest<InquiryCreateSuccessVO> request = new RestRequest.Builder<InquiryCreateSuccessVO>()
                .url("https://www.shop.example/api/enquiry/publish.jhtml")
                .method(3)
                .clazz(InquiryCreateSuccessVO.class)
                .paramJSON(parmas)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<InquiryCreateSuccessVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryCreateSuccessVO result) {
                if (result.isSuccess()) {
                    // Kept for onInquiryToDetail, which runs either now or when the red-packet
                    // screen returns.
                    inquiryId = String.valueOf(result.getData().getId());

                    // With a red packet, the red-packet screen is started for result with request
                    // code RED_ENVELOPES_CODE instead of going straight to the detail screen.
                    if(result.getData().getRedPacketInfo() != null && result.getData().getRedPacketInfo().isIsHasRedPacket()){
                        Intent intent = new Intent(InquiryProductCreateActivity.this, MyRedEnvelopesActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("type","inquiry");
                        intent.putExtra("follow",result.getData().getRedPacketInfo().isIsWxBind());
                        intent.putExtra("amount",result.getData().getRedPacketInfo().getAmount());
                        startActivityForResult(intent,RED_ENVELOPES_CODE);
                    }else{
                        onInquiryToDetail();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Any failure shows the same generic message; the server's error text is not
                // shown.
                Toast.makeText( InquiryProductCreateActivity.this, "询价失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... os) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    //询价完成-进入询价单详情页
    public void onInquiryToDetail(){
        // Opens the new inquiry's detail and closes this screen; the bus events are posted after
        // finish so listening screens can refresh.
        Intent intent = new Intent(InquiryProductCreateActivity.this, InquiryProductDetailVTwoActivity.class);
        intent.putExtra("inquiryId", String.valueOf(inquiryId));
        startActivity(intent);
        finish();
        BusProvider.getInstance().post(new InquiryCreateEvent());
        // A re-inquiry also tells the detail screen it came from.
        if(isFromDetail){ //从-详情页-点击了"重新询价"
            BusProvider.getInstance().post(new InquiryProductReCreateEvent());
        }
    }

    /**
     * Remembers which photo slot was tapped before offering camera or album, so the later result
     * lands in that slot; tapping another slot first makes the new slot the target.
     */
    class ImageViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            temporaryImageView = (ImageView) v;
            showDialog();
        }
    }


    /**
     * Builds one part row and wires its controls. isFirst hides the delete icon, defaultName
     * overrides the inquiryName from the intent, num is the starting quantity added to parNum, and
     * index -1 appends while any other value inserts before that 0-based position. Every handler
     * resolves its row through the delete icon's tag at click time, so rows stay correct after
     * renumbering.
     */
    private void addInquiryItem(boolean isFirst, String defaultName, int num, int index) {
        final InquiryCreateBean inquiryCreateBean = new InquiryCreateBean();

        //1=index 2=partName 3=OEM 4=Image 5=clear
        final View view = getLayoutInflater().inflate(R.layout.layout_inquiry_product_create_item, null);
        LinearLayout viewHeadLayout = (LinearLayout)view.findViewById(R.id.viewHeadLayout);
        //整块配件解析信息
        final RelativeLayout partNameLayout = (RelativeLayout) view.findViewById(R.id.partNameLayout);
        final RelativeLayout quoteResultLayout = (RelativeLayout) view.findViewById(R.id.quoteResultLayout);
        final RelativeLayout partNumLayout=(RelativeLayout)view.findViewById(R.id.partNumLayout);
        final TextView noticeText = (TextView) view.findViewById(R.id.noticeText);
        TextView tv_yima_head_show = (TextView) view.findViewById(R.id.tv_yima_head_show);
        // The header starts with a result count of 0 until translateCode answers.
        tv_yima_head_show.setText(Html.fromHtml(String.format(yiMaStr, 0)));
        inquiryCreateBean.setTv_yima_head_show(tv_yima_head_show);
        final RelativeLayout partNumHeadLayout=(RelativeLayout)view.findViewById(R.id.partNumHeadLayout);
        final TextView tv_part_num=(TextView)view.findViewById(R.id.tv_part_num);
        // The number shown is size + 1 when appending, so a fourth row gets 4, and index + 1 when
        // inserting; updateIndex renumbers all rows after an insert.
        if(index==-1){
            tv_part_num.setText(String.valueOf(inquiryCreateBeans.size() + 1));
            tv_part_num.setVisibility(View.VISIBLE);
            partNumHeadLayout.setVisibility(View.GONE);
        }
        else {
            tv_part_num.setText(String.valueOf(index + 1));
            tv_part_num.setVisibility(View.VISIBLE);
            partNumHeadLayout.setVisibility(View.GONE);
        }
        //左指示部分
        final TextView indexText = (TextView) view.findViewById(R.id.tv_part_num);
        //部件名
        final TextView partNameEditText = (TextView) view.findViewById(R.id.partNameEditText);
        // The intent's inquiry name is the default, and a non-empty defaultName replaces it.
        if (!TextUtils.isEmpty(inquiryName)) {
            partNameEditText.setText(inquiryName);
        }

        if (!TextUtils.isEmpty(defaultName)) {
            partNameEditText.setText(defaultName);
        }
        //OEM
        final EditText partOemEditText = (EditText) view.findViewById(R.id.partOemEditText);
        final TextView textNum = (TextView) view.findViewById(R.id.textNum);
        textNum.setText(String.valueOf(num));
        // The starting quantity joins the total before the row is stored; deleteItem later
        // subtracts whatever quantity the row then shows.
        parNum += num;

        LinearLayout minusLayout = (LinearLayout) view.findViewById(R.id.minusLayout);
        LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.addLayout);
        // Minus stops at 1, so a row quantity never drops to 0 from this button; each step adjusts
        // parNum and redraws the count and the price totals.
        minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String t = textNum.getText().toString();
                try {
                    Integer i = Integer.parseInt(t);
                    if (i > 1) {
                        TextView textNum = (TextView) view.findViewById(R.id.textNum);
                        textNum.setText(String.valueOf(i - 1));
                        parNum--;
                        editPartNum();
                        editPriceShow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Plus has no upper bound.
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String t = textNum.getText().toString();
                try {
                    Integer i = Integer.parseInt(t);
                    TextView textNum = (TextView) view.findViewById(R.id.textNum);
                    textNum.setText(String.valueOf(i + 1));
                    parNum++;
                    editPartNum();
                    editPriceShow();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final ImageView clearText = (ImageView) view.findViewById(R.id.iv_delete_img);

        // A single row cannot be deleted: the first row has no delete icon until a second row
        // arrives.
        if (isFirst) {
            clearText.setVisibility(View.GONE);

            noticeText.setVisibility(View.GONE);
            if (TextUtils.equals(inquiryType, "part")) {
                descriptionText.setVisibility(View.GONE);
            } else {
                descriptionText.setVisibility(View.GONE);
            }
        } else {
            clearText.setVisibility(View.VISIBLE);
            noticeText.setVisibility(View.GONE);
            descriptionText.setVisibility(View.GONE);
        }
        // The delete icon's tag is the row's 1-based position: appending to 2 rows gives 3. For an
        // insert, index + 2 is one more than the final position; updateIndex runs after the insert
        // and rewrites it, so index 1 briefly holds 3 and then 2.
        if (index == -1) {
            clearText.setTag(inquiryCreateBeans.size() + 1);
        } else {
            clearText.setTag(index + 1 + 1);
        }

        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag is read when tapped, so the 0-based index is right even after other rows
                // were removed or inserted.
                deleteItem(Integer.parseInt(v.getTag().toString()) - 1);
            }
        });
        // Views inside the row point to the delete icon by tag, and handlers follow view tag to
        // icon tag to find the row's current position.
        quoteResultLayout.setTag(clearText);
        inquiryCreateBean.setQuoteResultLayout(quoteResultLayout);
        //解码信息传值
        final LinearLayout ll_quote_detail = (LinearLayout) view.findViewById(R.id.ll_quote_detail);
        final ImageView iv_yima_duoge = (ImageView) view.findViewById(R.id.iv_yima_duoge);
        final ImageView iv_yima_wu = (ImageView) view.findViewById(R.id.iv_yima_wu);

        inquiryCreateBean.setLl_quote_detail(ll_quote_detail);
        inquiryCreateBean.setIv_yima_duoge(iv_yima_duoge);
        inquiryCreateBean.setIv_yima_wu(iv_yima_wu);

        // Same tag chain as the quote layout; the name search screen gets the row's 1-based
        // position.
        partNameEditText.setTag(clearText);
        //点击查询部件
        partNameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position from the tag is 1-based, hence position - 1 for the list. The
                // chosen name comes back as an InquiryNameInputEvent carrying this position.
                int position = Integer.parseInt(((View) v.getTag()).getTag().toString());

                Intent intent = new Intent(InquiryProductCreateActivity.this, InquirySearchByNameActivity.class);
                intent.putExtra("position", position);
                if (!TextUtils.isEmpty(inquiryCreateBeans.get(position - 1).getPartNameEditText().getText().toString())) {
                    intent.putExtra("searchName", inquiryCreateBeans.get(position - 1).getPartNameEditText().getText().toString());
                }
                if (!TextUtils.isEmpty(facNumber)) {
                    intent.putExtra("facNumber", facNumber);
                }
                if (!TextUtils.isEmpty(seriesNumber)) {
                    intent.putExtra("seriesNumber", seriesNumber);
                }
                startActivity(intent);
            }
        });

        final TextView tv_quality_name = (TextView) view.findViewById(R.id.tv_quality_name);
        tv_quality_name.getPaint().setFakeBoldText(true);
        tv_quality_name.setTag(clearText);
        inquiryCreateBean.setTv_quality_name(tv_quality_name);
        //点击质量等级
        tv_quality_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the 1-based position and the row's current codes; the answer comes back
                // as an InquiryQualitySelectEvent.
                int position = Integer.parseInt(((View) v.getTag()).getTag().toString());
                Intent intent = new Intent(InquiryProductCreateActivity.this, InquiryQualitySelectActivity.class);
                intent.putExtra("position", position);

                if (inquiryCreateBeans.get(position - 1).getQualityCodeList() != null && inquiryCreateBeans.get(position - 1).getQualityCodeList().size() != 0) {
                    intent.putStringArrayListExtra("selected", inquiryCreateBeans.get(position - 1).getQualityCodeList());
                }
                startActivity(intent);
            }
        });
        // Defaults exist only after getSpecialDesc succeeded.
        if (!TextUtils.isEmpty(qualitiesStr)) {
            tv_quality_name.setText(qualitiesStr);
        }

        if (qualitiesList != null && qualitiesList.size() != 0) {
            inquiryCreateBean.setQualityCodeList(qualitiesList);
        }

        //删除按钮
        if (inquiryCreateBeans.size() == 1) {
            // Runs when exactly one row existed before this one is stored: with two rows, the
            // first row can now be deleted, so its icon is shown.
            InquiryCreateBean inquiryCreateBean12 = inquiryCreateBeans.get(0);
            inquiryCreateBean12.getDeleteImage().setVisibility(View.VISIBLE);
            inquiryCreateBean12.getNoticeText().setVisibility(View.GONE);
        }
        final ImageButton deleteImageBtnOne = (ImageButton) view.findViewById(R.id.deleteImageBtnOne);
        final ImageButton deleteImageBtnTwo = (ImageButton) view.findViewById(R.id.deleteImageBtnTwo);
        final ImageButton deleteImageBtnThree = (ImageButton) view.findViewById(R.id.deleteImageBtnThree);

        final LinearLayout ll_yima_detail=(LinearLayout)view.findViewById(R.id.ll_yima_detail);
        inquiryCreateBean.setLl_yima_detail(ll_yima_detail);
        //Image
        final ImageView imageOne = (ImageView) view.findViewById(R.id.imageOne);
        // Three photo slots per row.
        final ImageView imageTwo = (ImageView) view.findViewById(R.id.imageTwo);
        final ImageView imageThree = (ImageView) view.findViewById(R.id.imageThree);

        //价格信息
        final LinearLayout singleItemLayout = (LinearLayout) view.findViewById(R.id.singleItemLayout);
        final LinearLayout moreItemLayout = (LinearLayout) view.findViewById(R.id.moreItemLayout);
        final TextView ssssPriceText = (TextView) view.findViewById(R.id.ssssPriceText);
        final TextView jiemapeijianText = (TextView) view.findViewById(R.id.jiemapeijianText);

        // Each slot's tag starts as its own delete button. compress reveals the button through
        // this tag, and a finished upload replaces the tag with the image URL that submitData
        // collects.
        imageOne.setTag(deleteImageBtnOne);
        imageTwo.setTag(deleteImageBtnTwo);
        imageThree.setTag(deleteImageBtnThree);

        //Image的点击事件
        imageOne.setOnClickListener(new ImageViewOnClickListener());
        // All three slots share one listener type that stores the tapped slot in
        // temporaryImageView.
        imageTwo.setOnClickListener(new ImageViewOnClickListener());
        imageThree.setOnClickListener(new ImageViewOnClickListener());
        deleteImageBtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the slot to the add-photo image and puts the delete button back as its
                // tag, which drops the uploaded URL from the next submit.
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

        // The bean keeps references to the row's views so later callbacks can update the row
        // without searching the layout.
        inquiryCreateBean.setSingleItemLayout(singleItemLayout);
        inquiryCreateBean.setMoreItemLayout(moreItemLayout);
        inquiryCreateBean.setSsssPriceText(ssssPriceText);
        inquiryCreateBean.setJiemapeijianText(jiemapeijianText);
        inquiryCreateBean.setTextNum(textNum);
        inquiryCreateBean.setIndexText(indexText);
        inquiryCreateBean.setPartNameEditText(partNameEditText);
        inquiryCreateBean.setPartOemEditText(partOemEditText);
        inquiryCreateBean.setImage1(imageOne);
        inquiryCreateBean.setImage2(imageTwo);
        inquiryCreateBean.setImage3(imageThree);
        inquiryCreateBean.setDeleteImage(clearText);
        inquiryCreateBean.setInquiryView(view);
        inquiryCreateBean.setNoticeText(noticeText);


        // The list and itemLayout get the same position: with index -1 addView appends, matching
        // add at the end of the list.
        if (index == -1) {
            inquiryCreateBeans.add(inquiryCreateBean);
        } else {
            inquiryCreateBeans.add(index, inquiryCreateBean);
        }
        itemLayout.addView(view, index);
        editBottom();
        // Appended rows are already numbered correctly; only inserts shift the rows after them.
        if (index != -1) {
            updateIndex();
        }
        editPartNum();
    }

    /**
     * Removes the row at the 0-based position with its view, subtracts its quantity from parNum,
     * renumbers the remaining rows and recomputes prices and the supplier grid. Callers iterating
     * over the list must allow for the rows after it shifting down by one.
     */
    private void deleteItem(int position) {
        InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(position);
        //删除改变总数量
        parNum = parNum - Integer.parseInt(inquiryCreateBean.getTextNum().getText().toString());
        editPartNum();
        itemLayout.removeView(inquiryCreateBean.getInquiryView());
        inquiryCreateBeans.remove(inquiryCreateBean);
        updateIndex();
        editBottom();
        editPriceShow();
        if (inquiryCreateBean.getPartNameEditText() != null) {
            // The row's name leaves partNameSet even if another row has the same name, because the
            // set holds each name once.
            partNameSet.remove(inquiryCreateBean.getPartNameEditText().getText().toString());
            if (partNameSet.size() != 0) {
                tvPartNumItem.setText(String.valueOf(partNameSet.size()));
                tvPartByEditFind.setVisibility(View.GONE);
            } else {
                tvPartNumItem.setText("");
                tvPartByEditFind.setVisibility(View.VISIBLE);
            }
        }

            // Suppliers are recollected because the deleted row's quotes may have been the only
            // ones from a supplier.
            getallSupplier();

    }

    /**
     * Rewrites each row's number and delete tag from the list order; after deleting row 2 of 4,
     * the old rows 3 and 4 become 2 and 3 with tags 2 and 3. A lone remaining row loses its delete
     * icon.
     */
    private void updateIndex() {
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean r = inquiryCreateBeans.get(i);
            r.getIndexText().setText(String.valueOf(i + 1));
            r.getDeleteImage().setTag(i + 1);
        }
        if (inquiryCreateBeans.size() == 1) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(0);
            inquiryCreateBean.getDeleteImage().setVisibility(View.GONE);
            inquiryCreateBean.getNoticeText().setVisibility(View.GONE);
            if (TextUtils.equals(inquiryType, "part")) {
                descriptionText.setVisibility(View.GONE);
            } else {
                descriptionText.setVisibility(View.GONE);
            }
        }
    }

    /*
    图片加载
     */

    private void showDialog() {
        // Offers camera or album for the slot in temporaryImageView; onActivityResult handles
        // request code 1000 for the camera and 1001 for the album.
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");

        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // Without camera permission the request is made and nothing else happens, so
                    // the user taps again after granting it.
                    if (ContextCompat.checkSelfPermission(InquiryProductCreateActivity.this,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(InquiryProductCreateActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                    } else {
                        // The returned path is kept because some camera results carry no data URI.
                        cameraedImagePath = Image.goToCamera(InquiryProductCreateActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Image.goToAlbum(InquiryProductCreateActivity.this);
            }
        });

        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception in the cases below is printed and otherwise ignored.
        try {
            switch (requestCode) {
                //拍照
                case 1000:
                    // A camera result with a URI is compressed from that URI; without one, the
                    // file saved at cameraedImagePath is used.
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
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
                    break;
                //相册
                case 1001:
                    if (resultCode == RESULT_OK) {
                        // An album result without a URI does nothing.
                        if (data != null && data.getData() != null) {
                            compress(data.getData().toString(), null);
                        }
                    }
                    break;

                //语音识别结果
                case 2000:
                    // Needs RESULT_OK and data; the extra holds a JSON list of recognised models,
                    // each with parts that carry a selected flag.
                    if (resultCode == RESULT_OK && data != null) {
                        String speechStrModel = data.getStringExtra("speechStrModel");
                        if (!TextUtils.isEmpty(speechStrModel)) {
                            Gson gson = new Gson();
                            List<InquirySpeechStringModel> models = gson.fromJson(speechStrModel, new TypeToken<List<InquirySpeechStringModel>>() {
                            }.getType());

                            // A set collects selected part names across all recognised models, so
                            // a name picked twice yields one row. A HashSet does not keep order,
                            // so new rows may appear in a different order than the selection.
                            Set<String> partNameSets=new HashSet<>();
                            for (int i = 0; i < models.size(); i++) {

                                InquirySpeechStringModel inquirySpeechStringModel=models.get(i);
                                if(models.get(i).getParts()==null||models.get(i).getParts().size()==0){
                                    continue;
                                }
                                for(int j=0;j<models.get(i).getParts().size();j++){
                                  if(inquirySpeechStringModel.getParts().get(j).isSelect()){
                                      partNameSets.add(inquirySpeechStringModel.getParts().get(j).getPartName());
                                  }
                                }
                            }

                            //删掉空项目
                            for(int i=0;i<inquiryCreateBeans.size();i++){
                                // Blank rows are removed first; i is stepped back because
                                // deleteItem shifts the following rows down.
                                if(TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())){
                                    deleteItem(i);
                                    i--;
                                }
                            }

                            for(String s:partNameSets){
                                boolean isFind=false;
                                for(int i=0;i<inquiryCreateBeans.size();i++){
                                    // A name that already has a row is not added again, so
                                    // recognising A, A and B with a B row present adds only A.
                                    if(TextUtils.equals(inquiryCreateBeans.get(i).getPartNameEditText().getText(),s)){
                                        isFind=true;
                                    }
                                }
                                if(!isFind){
                                    addInquiryItem(false,s,1,-1);
                                    // The new row is last, so its index is size - 1, which
                                    // translateCode uses when the answer arrives.
                                    translateCode("",s,inquiryCreateBeans.size()-1);
                                }
                            }
                        }
                    }
                    break;

                case RED_ENVELOPES_CODE:
                    try {
                        // Opens the detail after the red-packet screen returns, whatever its
                        // result code.
                        onInquiryToDetail();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Compresses a picked or captured photo off the main thread, shows it in temporaryImageView
     * and starts its upload. A URI string is used when present, otherwise the file path; with
     * neither nothing happens.
     */
    private void compress(String uriStr, String path) {
        if (!TextUtils.isEmpty(uriStr)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // Runs on a new thread; an empty result becomes an error, reported as a toast
                    // on the main thread.
                    String compressImage = Image.compressImage(InquiryProductCreateActivity.this, uriStr, 1530.0f, 2040.0f);
                    if (TextUtils.isEmpty(compressImage)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(compressImage);
                        subscriber.onCompleted();

                    }
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String path) {
                    // Back on the main thread, the media scanner is told about the compressed file
                    // so galleries can list it.
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        sendBroadcast(intent);

                        PhotoUploadBean photoUploadBean = new PhotoUploadBean();
                        photoUploadBean.setPhotoPath(path);
                        photoUploadBean.setImg(BitmapFactory.decodeFile(path));
                        // The slot's tag is still its delete button unless an earlier upload
                        // already replaced it with a URL, in which case the button is already
                        // showing.
                        if (temporaryImageView.getTag() instanceof ImageButton) {
                            ((ImageButton) temporaryImageView.getTag()).setVisibility(View.VISIBLE);
                        }
                        temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(path));
                        // The upload updates whichever slot temporaryImageView holds when the
                        // response arrives.
                        uploadImage(path);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Toast.makeText(InquiryProductCreateActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (!TextUtils.isEmpty(path)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // The path branch passes the compressed path on without an empty check.
                    subscriber.onNext(Image.compressImage(path, 1530.0f, 2040.0f));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String compressImage) {
                    if (temporaryImageView.getTag() instanceof ImageButton) {
                        ((ImageButton) temporaryImageView.getTag()).setVisibility(View.VISIBLE);
                    }
                    temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(compressImage));
                    uploadImage(compressImage);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Toast.makeText(InquiryProductCreateActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Uploads the recording with progress shown in pd; on success the first returned URL goes into
     * audioUrl, which submitData sends as voice. On failure audioUrl keeps its previous value.
     */
    private void uploadVoice(String path) {
        Map<String,File> map=new HashMap<>();
        // The file is sent under the form field image, the same name the photo upload uses.
        map.put("image",new File(path));
        new RestRequestBuilderProgress<UploadImageVO>()
                .method(2)
                .url("https://www.mall.example/api/common/upload/uploadMedia.jhtml")
                .requestFlag(TAG)
                .clazz(UploadImageVO.class)
                .params(map)
                .setContext(this)
                .build()
                .uploadFile(new RestCallback<UploadImageVO>() {
                    @Override
                    public void onSuccess(UploadImageVO vo) {
                        if( vo.isSuccess()) {
                            audioUrl=vo.getData().get(0).getUrl();
                        }else{
                            Toast.makeText(InquiryProductCreateActivity.this, vo.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(InquiryProductCreateActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onStart() {
                        pd.show();

                    }

                    @Override
                    public void onFinish(Object... obj) {
                        if (pd.isShowing()){
                            pd.dismiss();
                        }
                    }
                },progressListener);
    }
    /**
     * Toggles playback of the local recording and swaps the play icon for an animation while it
     * plays. The player is created on first use and reused afterwards.
     */
    private void playOrStopAudio() {
        if(TextUtils.isEmpty(audioPath)){
            return ;
        }
        if (mediaPlayer==null){
            mediaPlayer=new MediaPlayer();
        }
        if (mediaPlayer.isPlaying()) {
            // stop leaves the player stopped; the next play calls reset first, which returns it to
            // the idle state that setDataSource requires.
            mediaPlayer.stop();
            AnimationDrawable animationDrawable = (AnimationDrawable) audioPlayAnimationIV.getDrawable();
            animationDrawable.stop();
            audioPlayAnimationIV.setImageResource(R.drawable.icon_shengyin_c);
        } else {
            try {
                audioPlayAnimationIV.setImageResource(R.drawable.btn_play_audio_animation_new);
                AnimationDrawable animationDrawable = (AnimationDrawable) audioPlayAnimationIV.getDrawable();
                animationDrawable.start();
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audioPath);
                // prepare runs synchronously, so a long file delays the click handler until it is
                // ready.
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) audioPlayAnimationIV.getDrawable();
                        animationDrawable.stop();
                        audioPlayAnimationIV.setImageResource(R.drawable.icon_shengyin_c);
                        Logger.i("录音播放完毕");
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) audioPlayAnimationIV.getDrawable();
                        animationDrawable.stop();
                        audioPlayAnimationIV.setImageResource(R.drawable.icon_shengyin_c);
                        Logger.i("录音播放错误");
                        // Returning false means the player also calls the completion listener
                        // after an error.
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
     * Uploads a compressed photo with progress in pd; on success the returned URL becomes the tag
     * of temporaryImageView, marking that slot as uploaded for submitData.
     */
    private void uploadImage(String photo_url) {
        Map<String,File> map=new HashMap<>();
        map.put("image",new File(photo_url));
        new RestRequestBuilderProgress<UploadImageVO>()
                .method(2)
                .url("https://www.mall.example/api/common/upload/uploadImage.jhtml")
                .requestFlag(TAG)
                .clazz(UploadImageVO.class)
                .params(map)
                .setContext(this)
                .build()
                .uploadFile(new RestCallback<UploadImageVO>() {
                    @Override
                    public void onSuccess(UploadImageVO vo) {
                        if( vo.isSuccess()) {
                            // temporaryImageView is read when the response arrives, so the URL
                            // goes to the slot tapped last.
                            temporaryImageView.setTag(vo.getData().get(0).getUrl());
                        }else{
                            Toast.makeText(InquiryProductCreateActivity.this, vo.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(InquiryProductCreateActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onStart() {
                        pd.show();

                    }

                    @Override
                    public void onFinish(Object... obj) {
                        if (pd.isShowing()){
                            pd.dismiss();
                        }
                    }
                },progressListener);
    }
    /**
     * Applies a repair item chosen on the repair item screen. With an item, blank rows are removed
     * and each checked part without a row is added, remembered in repairItemStr and decoded; a
     * null item means the selection was cleared, so the rows it added are deleted.
     */
    @Subscribe
    public void onInquiryRepairItem(InquiryRepairItemEvent event){
        if(event.itemListBean!=null){
            for(int i=0;i<inquiryCreateBeans.size();i++){
                if(TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())){
                    deleteItem(i);
                }
            }
            // Only the latest item's added names are remembered, and names that already had a row
            // are not, so clearing the item later leaves those rows.
            repairItemStr.clear();
            for(int i=0;i<event.itemListBean.getPartInfoList().size();i++){
                boolean boo=false;
                for(int j=0;j<inquiryCreateBeans.size();j++){
                    // Names are compared as the rows show them, so a row renamed by decoding
                    // counts under its new name.
                    if(TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(),event.itemListBean.getPartInfoList().get(i).getName())){
                        boo=true;
                    }
                }
                // Parts that are unchecked, or whose name already has a row, are skipped.
                if(!boo&&event.itemListBean.getPartInfoList().get(i).isChecked()) {
                    repairItemStr.add(event.itemListBean.getPartInfoList().get(i).getName());
                    addInquiryItem(false, event.itemListBean.getPartInfoList().get(i).getName(), 1,-1);
                    // The row just appended is last, hence size - 1.
                    translateCode("", event.itemListBean.getPartInfoList().get(i).getName(), inquiryCreateBeans.size() - 1);
                }
            }
            tvPartByItem.setText(event.itemListBean.getItemName());
            selectRepairItemId=event.itemListBean.getItemId();
            tvPartByFind.setVisibility(View.GONE);
        }else{
            // Clearing resets the id so the repair item screen opens with nothing chosen.
            if(selectRepairItemId!=0){
                selectRepairItemId=0;
            }
            for(int i=0;i<repairItemStr.size();i++){
                for(int j=0;j<inquiryCreateBeans.size();j++){
                    if(TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(),repairItemStr.get(i))){
                        deleteItem(j);
                    }
                }
            }
            repairItemStr.clear();
            tvPartByItem.setText("");
            tvPartByFind.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies a name chosen on the name search screen. A blank keyword is ignored; position -1
     * adds a new row, otherwise it is the 1-based row to rename. Either way the row is decoded
     * again.
     */
    @Subscribe
    public void onInquiryNameInput(InquiryNameInputEvent event){
        if (TextUtils.isEmpty(event.keyword.trim())) {
            return;
        }
        // The 1-based position is reduced by one both for the lookup and for translateCode.
        if(event.position!=-1){
            inquiryCreateBeans.get(event.position-1).getPartNameEditText().setText(event.keyword);
            translateCode(event.partGroupId, event.keyword, event.position - 1);
        }else{
            // A new row is created as first when the list is empty, so it has no delete icon.
            addInquiryItem(inquiryCreateBeans.size()==0,event.keyword,1,-1);
            translateCode("",event.keyword, inquiryCreateBeans.size()-1);
        }
    }
    /**
     * Asks the server to decode a part for this vehicle and redraws the row at the 0-based
     * position from the answer: none, one, or several results. position is fixed when the call is
     * made and used as is when the answer arrives, so rows must not be inserted or removed in
     * between for the answer to land on the same row. Callers pass either a name or an OEM number
     * as partGroupName.
     */
    private void translateCode(String partGroupId, String partGroupName, final int position) {
        Map<String,Object> map=new HashMap<>();
        // Only vehicle fields with a value are sent; a null invoice type is put as null.
        map.put("garageUserId",userId);
        if(!TextUtils.isEmpty(vin)){
            map.put("vin",vin);
        }
        if(!TextUtils.isEmpty(facNumber)){
            map.put("facNumber",facNumber);
        }
        if(!TextUtils.isEmpty(seriesNumber)){
            map.put("seriesNumber",seriesNumber);
        }
        if(!TextUtils.isEmpty(models)){
            map.put("models",models);
        }
        if(!TextUtils.isEmpty(modelYear)){
            map.put("modelYear",modelYear);
        }
        if(!TextUtils.isEmpty(brandNumber)){
            map.put("brandNumber",brandNumber);
        }
        if(!TextUtils.isEmpty(partGroupId)){
            map.put("partGroupId",partGroupId);
        }
        if(!TextUtils.isEmpty(partGroupName)){
            map.put("partGroupName",partGroupName);
        }
        map.put("invoiceType",getInvoiceType());
        // Quotes are not requested with the decoding; setYimaData fetches them separately.
        map.put("immediatelyQuote",false);
        Logger.i(map.toString());
        new RestRequest.Builder<InquiryTranslateVO>()
                .url("https://www.mall.example/api/epc/oem/translate.jhtml")
                .method(3)
                .clazz(InquiryTranslateVO.class)
                .flag(TAG)
                .paramJSON(map)
                .setContext(this)
                .build()
                .request(new RestCallback<InquiryTranslateVO>() {
                    @Override
                    public void onSuccess(InquiryTranslateVO vo) {
                        if(vo.isSuccess()){
                            // Whatever the count, the detail area is shown and both price layouts
                            // are hidden before the branch picks one.
                            inquiryCreateBeans.get(position).getLl_yima_detail().setVisibility(View.VISIBLE);
                            inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.GONE);
                            inquiryCreateBeans.get(position).getSingleItemLayout().setVisibility(View.GONE);
                            // No results: the row drops any earlier decoding and quotes, and shows
                            // a count of 0 in black with no click action.
                            if(vo.getData()==null||vo.getData().getTranslateResultList()==null||vo.getData().getTranslateResultList().size()==0){
                                inquiryCreateBeans.get(position).setTranslateResultListBean(null);
                                inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.GONE);
                                inquiryCreateBeans.get(position).setQuoteList(null);
                                inquiryCreateBeans.get(position).getJiemapeijianText().setText(Html.fromHtml(String.format(jiemapeijianBlackStr,0)));
                                inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.VISIBLE);
                                inquiryCreateBeans.get(position).getMoreItemLayout().setOnClickListener(null);
                            }else{
                                inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.VISIBLE);
                                inquiryCreateBeans.get(position).getIv_yima_wu().setVisibility(View.GONE);
                                // One result: the header shows 1 and setYimaData shows the result
                                // and requests its quotes.
                                if(vo.getData().getTranslateResultList().size()==1){
                                    inquiryCreateBeans.get(position).getTv_yima_head_show().setText(Html.fromHtml(String.format(yiMaStr,1)));
                                    inquiryCreateBeans.get(position).setInquiryTranslateDataVO(vo.getData());
                                    inquiryCreateBeans.get(position).setQuoteList(null);
                                    setYimaData(position,vo.getData().getTranslateResultList().get(0));
                                }else{
                                    // Several results: nothing is chosen yet; the count is shown
                                    // in red and tapping it opens the picker with all results. The
                                    // choice returns as an InquiryProductSelectYimaEvent.
                                    inquiryCreateBeans.get(position).setTranslateResultListBean(null);
                                    inquiryCreateBeans.get(position).setQuoteList(null);
                                    inquiryCreateBeans.get(position).setInquiryTranslateDataVO(vo.getData());
                                    inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.GONE);
                                    inquiryCreateBeans.get(position).getJiemapeijianText().setText(Html.fromHtml(String.format(jiemapeijianStr,vo.getData().getTranslateResultList().size())));
                                    inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.VISIBLE);
                                    // The picker's position comes from the delete icon's tag at
                                    // tap time, minus one for the 0-based index.
                                    inquiryCreateBeans.get(position).getMoreItemLayout().setTag(inquiryCreateBeans.get(position).getDeleteImage());
                                    inquiryCreateBeans.get(position).getMoreItemLayout().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, InquiryCreateSelectYimaActivity.class);
                                            intent.putExtra("inquiryTranslateDataVO",inquiryCreateBeans.get(((Integer)((View)v.getTag()).getTag())-1).getInquiryTranslateDataVO());
                                            intent.putExtra("position",(Integer)((View)v.getTag()).getTag()-1);
                                            intent.putExtra("vin", vin);
                                            intent.putExtra("vehicleName", vehicleName);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                            // Totals change because the row's decoding or quotes were replaced.
                            editPriceShow();
                        }
                    }

                    // Failures are ignored; onFinish still dismisses the dialog.
                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onStart() {
                        if(!dialog.isShowing()){
                            dialog.show();
                        }

                    }

                    @Override
                    public void onFinish(Object... obj) {
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Applies results chosen in the picker to the row at the 0-based event.position. The first
     * result goes to that row and renames it; each further result gets a new row right after it.
     * Since every extra goes to event.position + 1, later picks push earlier ones down: picks A, B
     * and C on the row at index 2 end as A, C, B.
     */
    @Subscribe
    public void onInquiryProductSelectYima(InquiryProductSelectYimaEvent event){
        // An empty selection changes nothing.
        if(event.beanList.size()!=0){
            setYimaData(event.position,event.beanList.get(0));
            // The row's name is replaced only when the first result has a group name.
            if(!TextUtils.isEmpty(event.beanList.get(0).getPartGroupName())){
                inquiryCreateBeans.get(event.position).getPartNameEditText().setText(event.beanList.get(0).getPartGroupName());
            }
            for(int i=1;i<event.beanList.size();i++){
                int position=-1;
                // When the row is last it appends instead of inserting, which still puts the new
                // row at event.position + 1.
                if(event.position<inquiryCreateBeans.size()-1){
                    position=event.position+1;
                }
                addInquiryItem(false, event.beanList.get(i).getPartGroupName(), 1,position);
                // The extra rows get setYimaData but no translateCode call, so they have no stored
                // translate data and submit no partGroupId.
                setYimaData(event.position+1, event.beanList.get(i));
            }
        }

    }

    /**
     * Shows one decoding result on the row at the 0-based position: the 4S price, a tap action to
     * the part-info screen, and a fresh quote block whose views the bean keeps; it ends by
     * requesting quotes for the part number. Any earlier quote block in the row is removed first.
     */
    public void setYimaData(final int position, InquiryTranslateDataVO.TranslateResultListBean translateResultListBean){
        inquiryCreateBeans.get(position).getSingleItemLayout().setVisibility(View.VISIBLE);
        // The part-info screen receives the position captured here, not one read from a tag.
        inquiryCreateBeans.get(position).getSingleItemLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
        inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.GONE);
        // The 4S price is put into sssspriceStr first and the result into priceStr.
        inquiryCreateBeans.get(position).getSsssPriceText().setText(Html.fromHtml(String.format(priceStr,String.format(sssspriceStr,translateResultListBean.getSsssPrice()))));
        inquiryCreateBeans.get(position).getLl_yima_detail().setVisibility(View.VISIBLE);
        inquiryCreateBeans.get(position).getTv_yima_head_show().setText(Html.fromHtml(String.format(yiMaStr,1)));
        inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.VISIBLE);
        inquiryCreateBeans.get(position).setTranslateResultListBean(translateResultListBean);
        // Old quote views go before the new block is added, so the row never shows two blocks.
        inquiryCreateBeans.get(position).getLl_quote_detail().removeAllViews();
        final View view=getLayoutInflater().inflate(R.layout.layout_inquiry_create_miaobao,null);
        final TextView numText= (TextView) view.findViewById(R.id.miaobaoNumText);
        inquiryCreateBeans.get(position).setMiaobaoNumText(numText);
        final LinearLayout ll_quote_list= (LinearLayout)view.findViewById(R.id.ll_quote_list);
        inquiryCreateBeans.get(position).setLlQuoteList(ll_quote_list);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_array_img);
        inquiryCreateBeans.get(position).setIv_array_img(imageView);
        LinearLayout llQuoteHead= (LinearLayout) view.findViewById(R.id.ll_quote_head);
        // Head and list point to the delete icon so their handlers find the row's current
        // position.
        llQuoteHead.setTag(inquiryCreateBeans.get(position).getDeleteImage());
        inquiryCreateBeans.get(position).setLl_quote_head(llQuoteHead);
        LinearLayout llQuoteList= (LinearLayout) view.findViewById(R.id.ll_quote_list);
        llQuoteList.setTag(inquiryCreateBeans.get(position).getDeleteImage());
        inquiryCreateBeans.get(position).setLlQuoteList(llQuoteList);
        inquiryCreateBeans.get(position).getLl_quote_detail().addView(view);
        // Quote views are drawn once the quotes arrive.
        editMiaobao(position,translateResultListBean.getPartNo());
    }

    /**
     * Loads instant quotes for a part number into the row at the 0-based index item. On success
     * the full list is stored on the row, the supplier grid is rebuilt and the current filter is
     * applied to every row, which redraws quotes and totals. Failures are ignored.
     */
    private void editMiaobao(final int item, String searchKey) {
        // partNo and the invoice code go into the query as they are; facNumber is added only when
        // known.
        String url = String.format("https://www.parts-mall.example/api/enquiry/searchImmediatelyQuoteProduct.jhtml?garageUserId=%1$s&partNo=%2$s&invoiceType=%3$s", userId, searchKey, getInvoiceType());
        if (!TextUtils.isEmpty(facNumber)) {
            url += "&facNumber=" + facNumber;
        }
        // With insurance ids the supplier filter comes from supplierIds; otherwise from the first
        // matched supplier's ids when there are any, and without both no supplier is sent.
        if (!TextUtils.isEmpty(insuranceIds)) {
            url += "&supplierId=" + supplierIds;
        } else {
            if (matchSupplierList != null && matchSupplierList.size() != 0) {
                url += "&supplierId=" + matchSupplierList.get(0).getMatchSupplierIds();
            }
        }
        new RestRequest.Builder<InquiryQuoteVO>()
                .url(url)
                .method(1)
                .clazz(InquiryQuoteVO.class)
                .flag(TAG)
                .setContext(InquiryProductCreateActivity.this)
                .build()
                .request(new RestCallback<InquiryQuoteVO>() {
                    @Override
                    public void onStart() {
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(InquiryQuoteVO inquiryQuoteVO) {
                        if (inquiryQuoteVO.isSuccess()) {
                            // item is the index captured when the request started.
                            inquiryCreateBeans.get(item).setQuoteList(inquiryQuoteVO.getData());
                            // The grid is rebuilt before filtering so a supplier filter can list
                            // the new suppliers.
                            getallSupplier();//获取所有的供应商
                            //根据供应商过滤数据
                            initDataFilter();

                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {

                    }

                    @Override
                    public void onFinish(Object... params) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

    }

    /**
     * Redraws the quote list of the row at the 0-based index i from an already filtered list,
     * keeping the price labels for invoice changes and wiring each quote's product link,
     * add-to-cart, call and chat buttons. An empty list hides the quote list and disables the
     * header toggle, leaving the count as it was.
     */
    private void updateMiaobao(int i, final List<InquiryQuoteVO.DataBean> imdQuoteList) {
        if (inquiryCreateBeans == null || inquiryCreateBeans.size() == 0) {
            return;
        }
        LinearLayout quoteListLayout = inquiryCreateBeans.get(i).getLlQuoteList();
        if (imdQuoteList == null || imdQuoteList.size() == 0) {
            inquiryCreateBeans.get(i).getLlQuoteList().setVisibility(View.GONE);
            inquiryCreateBeans.get(i).getLl_quote_head().setOnClickListener(null);
        } else {
            // The count shows how many quotes pass the current filter, not how many were loaded.
            inquiryCreateBeans.get(i).getMiaobaoNumText().setText(String.valueOf(imdQuoteList.size()));
            inquiryCreateBeans.get(i).getLlQuoteList().setVisibility(View.VISIBLE);
            if (inquiryCreateBeans.get(i).getPriceTextViews() != null) {
                inquiryCreateBeans.get(i).getPriceTextViews().clear();
            }

            // The header toggles the list and flips the arrow, resolving the row through its tag.
            inquiryCreateBeans.get(i).getLl_quote_head().setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    // The tag is the 1-based position, so the list index
                                                                                    // is one less.
                                                                                    int position = (int) ((View) v.getTag()).getTag();
                                                                                    final InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(position-1);
                                                                                    LinearLayout quoteListLayout = inquiryCreateBean.getLlQuoteList();
                                                                                    if(quoteListLayout.getVisibility()==View.VISIBLE){
                                                                                        inquiryCreateBean.getIv_array_img().setImageResource(R.drawable.bg_arrow_bottom);//展开
                                                                                        inquiryCreateBean.getLlQuoteList().setVisibility(View.GONE);
                                                                                    }else{
                                                                                        inquiryCreateBean.getIv_array_img().setImageResource(R.drawable.bg_arrow_top);//收起
                                                                                        inquiryCreateBean.getLlQuoteList().setVisibility(View.VISIBLE);
                                                                                    }

                                                                                }
                                                                            });

            // Cleared so repeated filtering does not stack copies of the quote views.
            quoteListLayout.removeAllViews();

            List<TextView> priceTextViews = new ArrayList<>();

            if (imdQuoteList == null || imdQuoteList.size() == 0) {
                return;
            }

            // One inflated view per quote, in server order.
            for (int j = 0; j < imdQuoteList.size(); j++) {
                final InquiryQuoteVO.DataBean imdQuoteListBean = imdQuoteList.get(j);

                View view = getLayoutInflater().inflate(R.layout.layout_inquiry_create_quote_item, null);
                //品牌
                TextView tv_part_name = (TextView) view.findViewById(R.id.tv_part_name);
                //质量保证
                TextView tv_logic = (TextView) view.findViewById(R.id.tv_logic);
                //数量
                TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
                //价格
                TextView priceText = (TextView) view.findViewById(R.id.tv_price);
                //供应商备注
                TextView tv_beizhu = (TextView) view.findViewById(R.id.tv_beizhu);
                //前面备注显示
                TextView tvBeizhuShow = (TextView) view.findViewById(R.id.tv_beizhu_show);
                //OEM编号
                TextView tv_product_oem = (TextView) view.findViewById(R.id.tv_product_oem);
                //负责人
                TextView respText = (TextView) view.findViewById(R.id.tv_fuzeren);

                TextView partNameText = (TextView) view.findViewById(R.id.partNameText);

                //电话
                ImageView iv_item_call = (ImageView) view.findViewById(R.id.iv_item_call);
                ImageView iv_item_chat = (ImageView) view.findViewById(R.id.iv_item_chat);
                ImageView addCarImg = (ImageView) view.findViewById(R.id.iv_item_car);

                ImageView zuiyouImg = (ImageView) view.findViewById(R.id.zuiyouImg);

                //赋值
                tv_part_name.setText(Html.fromHtml(imdQuoteListBean.getBrand() + "/<strong>" + imdQuoteListBean.getQuality() + "</strong>"));
                // Shown next to brand and quality, the quality set in bold just above.
                tv_logic.setText(imdQuoteListBean.getWarranty());

                tv_product_oem.setText(imdQuoteListBean.getOriginalPartNo());
                // The badge shows on quotes the server flags as minimum price, the same flag
                // filterType 1 keeps.
                if (imdQuoteListBean.isMinPrice()) {
                    zuiyouImg.setVisibility(View.VISIBLE);
                } else {
                    zuiyouImg.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(imdQuoteListBean.getRemark())) {
                    tv_beizhu.setVisibility(View.VISIBLE);
                    tv_beizhu.setText(imdQuoteListBean.getRemark());
                } else {
                    tv_beizhu.setText("");
                    tv_beizhu.setVisibility(View.GONE);
                }
                partNameText.setText(imdQuoteListBean.getName());

                partNameText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("goodsID", String.valueOf(imdQuoteListBean.getProductId()));
                        startActivity(intent);
                    }
                });
                // Reserved stock gets a prefix and its own background; other stock gets the
                // in-stock background.
                if (imdQuoteListBean.isIsReserve()) {
                    tv_num.setText("预定" + imdQuoteListBean.getSupplyInfo());
                } else {
                    tv_num.setText(imdQuoteListBean.getSupplyInfo());
                }

                if (imdQuoteListBean.isIsReserve()) {
                    tv_num.setBackgroundResource(R.drawable.shape_product_yuding);
                } else {
                    tv_num.setBackgroundResource(R.drawable.shape_product_xianhuo);
                }

                // The product id as tag lets getPriceByInvoice match this label to the key price_
                // plus the id.
                priceText.setTag(String.valueOf(imdQuoteListBean.getProductId()));
                priceText.setText(String.format(priceStr, imdQuoteListBean.getPrice()));
                priceTextViews.add(priceText);
                // The responsible supplier shown is the first IM user's supplier name; with no IM
                // users the label stays as inflated.
                if (imdQuoteListBean.getImUserList().size() != 0) {
                    respText.setText(imdQuoteListBean.getImUserList().get(0).getSupplierName());
                }

                final int finalJ = j;
                addCarImg.setTag(finalJ);
                addCarImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The quantity comes from the row's label at tap time, found through the
                        // quote list's tag; FastClickUtil.isFastClick must return true for the add
                        // to go ahead.
                        if (FastClickUtil.isFastClick()) {
                            addCar(inquiryCreateBeans.get((int) ((View) quoteListLayout.getTag()).getTag()-1).getTextNum().getText().toString(), String.valueOf(imdQuoteListBean.getProductId()), (ImageView) v);
                        }

                    }

                });

                iv_item_call.setTag(finalJ);
                iv_item_call.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        // One phone entry dials at once, several open a
                                                        // picker of name and number, none shows a toast.
                                                        if (imdQuoteListBean.getPhoneList().size() != 0) {

                                                            if (imdQuoteListBean.getPhoneList().size() == 1) {
                                                                String userTel = imdQuoteListBean.getPhoneList().get(0).getUserTel();
                                                                String username = imdQuoteListBean.getPhoneList().get(0).getUsername();
                                                                callToSuplier(userTel, username);
                                                            } else {
                                                                if (imdQuoteListBean.getPhoneList().size() != 0) {
                                                                    String[] items = new String[imdQuoteListBean.getPhoneList().size()];
                                                                    for (int k = 0; k < imdQuoteListBean.getPhoneList().size(); k++) {
                                                                        items[k] = imdQuoteListBean.getPhoneList().get(k).getUsername() + "  " + imdQuoteListBean.getPhoneList().get(k).getUserTel();
                                                                    }

                                                                    new AlertDialog.Builder(context).setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                            if (!TextUtils.isEmpty(imdQuoteListBean.getPhoneList().get(which).getUserTel())) {
                                                                                callToSuplier(imdQuoteListBean.getPhoneList().get(which).getUserTel(), imdQuoteListBean.getPhoneList().get(which).getUsername());
                                                                            }

                                                                        }
                                                                    }).create().show();

                                                                }
                                                            }
                                                        } else {
                                                            Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }

                );

                // Captured so the chat handlers can find the row's current position when tapped.
                final ImageView deleteImage = inquiryCreateBeans.get(i).getDeleteImage();
                iv_item_chat.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        if (imdQuoteListBean.getImUserList().size() != 0) {
                                                            if (imdQuoteListBean.getImUserList().size() == 1) {
                                                                // The message text is the part group name, or the
                                                                // part name when that is empty, followed by a space
                                                                // and the part number, e.g. Filter P1. The row's
                                                                // translate result is present because quote lists
                                                                // exist only on rows set up by setYimaData.
                                                                String String = "";

                                                                if (!TextUtils.isEmpty(inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartGroupName())) {
                                                                    String = inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartGroupName() + " ";

                                                                } else if (!TextUtils.isEmpty(inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartName())) {
                                                                    String = inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartName() + " ";
                                                                }

                                                                if (!TextUtils.isEmpty(inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartNo())) {
                                                                    String += inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartNo();
                                                                }

                                                                // Opens a chat with the first IM user, carrying the
                                                                // product's name, id, price, image, text and link.
                                                                getEaseAccount(imdQuoteListBean.getImUserList().get(0).getSupplierUserIM(), true, imdQuoteListBean.getName(), String.valueOf(imdQuoteListBean.getProductId()), String.valueOf(imdQuoteListBean.getPrice()), imdQuoteListBean.getImage(), String, imdQuoteListBean.getProductUrl());

                                                            } else {

                                                                if (imdQuoteListBean.getImUserList().size() != 0) {

                                                                    String[] items = new String[imdQuoteListBean.getImUserList().size()];
                                                                    for (int k = 0; k < imdQuoteListBean.getImUserList().size(); k++) {
                                                                        items[k] = imdQuoteListBean.getImUserList().get(k).getUsername() + "  " + imdQuoteListBean.getImUserList().get(k).getSupplierUsername();
                                                                    }

                                                                    new AlertDialog.Builder(context).setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            String String = "";

                                                                            if (!TextUtils.isEmpty(inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartGroupName())) {
                                                                                String = inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartGroupName() + " ";

                                                                            } else if (!TextUtils.isEmpty(inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartName())) {
                                                                                String = inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartName() + " ";
                                                                            }

                                                                            if (!TextUtils.isEmpty(inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartNo())) {
                                                                                String += inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartNo();
                                                                            }

                                                                            getEaseAccount(imdQuoteListBean.getImUserList().get(which).getSupplierUserIM(), true, imdQuoteListBean.getName(), String.valueOf(imdQuoteListBean.getProductId()), String.valueOf(imdQuoteListBean.getPrice()), imdQuoteListBean.getImage(), String, imdQuoteListBean.getProductUrl());
                                                                        }
                                                                    }).create().show();
                                                                }

                                                            }

                                                        } else {
                                                            Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }

                );


                // Each quote view is added inside the loop, after its handlers are set.
                quoteListLayout.addView(view);
            }


            // Kept for getPriceByInvoice, which updates these labels in place.
            inquiryCreateBeans.get(i).setPriceTextViews(priceTextViews);

        }

        //过滤后，根据具体情况，显示价格的展示类型

        editPriceShow();

    }

    /**
     * 添加到购物车按钮
     *
     * @param text
     * @param productId
     */
    private void addCar(final String text, String productId, final ImageView addCarImg) {
        //点击添加购物车
        Map<String, String> params = new HashMap<>();
        // Adds one quote's product to the cart with the row's quantity. On success the button is
        // disabled and its icon changed, so a product can be added once until the quote list is
        // redrawn, and the badge count grows by the quantity. carNumText is updated but not made
        // visible here.
        params.put("garageUserId", userId);
        params.put("productId", productId);
        params.put("quantity", text);
        params.put("invoiceType", getInvoiceType());
        params.put("vehicleFullName", vehicleName);
        params.put("vin", vin);
        if (!TextUtils.isEmpty(vehicleMakeId)) {
            params.put("makeId", vehicleMakeId);
        }
        net.velrotia.library.logger.Logger.i(params.toString());
        new RestRequest.Builder<BaseVO>()
                .url("https://www.parts-mall.example/api/carts/enquiry/immediately/add.jhtml")
                .method(3)
                .clazz(BaseVO.class)
                .flag(TAG)
                .paramJSON(params)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO baseVO) {
                        if (baseVO.isSuccess()) {
                            addCarImg.setOnClickListener(null);
                            addCarImg.setImageResource(R.drawable.icon_inquiry_car_enable);
                            totalCarNum += Integer.parseInt(text);
                            carNumText.setText(String.valueOf(totalCarNum));
                        } else {
                            Toast.makeText(context, baseVO.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... params) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

    }

    private void callToSuplier(String userTel, String username) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed; the user name is not used.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userTel)));
    }

    /**
     * Looks up the chat account for a supplier's IM id, caches the nickname and avatar in
     * preferences under the account's user name, and opens a chat that shows the product. On
     * failure only a toast appears.
     */
    private void getEaseAccount(String easeAccount, boolean isSupplierShop, String name, String id, String price, String image, String partNameS, String partUrl) {
        EaseAccountCheckUtil.getEaseAccount(InquiryProductCreateActivity.this, new EaseAccountCallBack<EaseAccountVO>(dialog) {

            @Override
            public void finishHttp(EaseAccountVO easeAccountVO, boolean success) {
                if (success) {
                    PreferenceUtils.setParam(context, easeAccountVO.getData().getUsername(), easeAccountVO.getData().getNickname() + "," + easeAccountVO.getData().getAvatar());
                    MyChatActivity.navToChatWithProduct(context, easeAccountVO.getData().getUsername(), name, id, price, image, partNameS, partUrl);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.ease_account_error), Toast.LENGTH_SHORT).show();
                }

            }
        }, easeAccount, "Supplier", "Garage", isSupplierShop);

    }

    /*查看实物*/
    private void getShiwuImg(InquiryTranslateDataVO.TranslateResultListBean translateResultBean) {
        // Requests real-part photos for a decoded result and opens the pager with every URL of the
        // first entry; an empty answer opens nothing.
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("garageUserId", userId);
        jsonParams.put("facNumber", translateResultBean.getFacNumber());
        jsonParams.put("brandNumber", translateResultBean.getBrandNumber());
        jsonParams.put("partNumber", translateResultBean.getPartNo());
        Logger.i(jsonParams.toString());
        new RestRequest.Builder<InquiryShiwuVO>().url("https://www.partsmall.example/api/epc/part/realImage.jhtml")
                .method(3).clazz(InquiryShiwuVO.class)
                .flag(TAG).paramJSON(jsonParams).setContext(this).build().request(new RestCallback<InquiryShiwuVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryShiwuVO inquiryShiwuVO) {
                if (inquiryShiwuVO.isSuccess()) {
                    if (inquiryShiwuVO.getData() == null || inquiryShiwuVO.getData().size() == 0) return;
                    if (inquiryShiwuVO.getData().get(0).getImageUrl().size() == 0) {
                        return;
                    } else {
                        ArrayList<CharSequence> imgList = new ArrayList<>();
                        for (int i = 0; i < inquiryShiwuVO.getData().get(0).getImageUrl().size(); i++) {
                            imgList.add(inquiryShiwuVO.getData().get(0).getImageUrl().get(i));
                        }
                        Intent startImgIntent = new Intent(context, ImagePagerActivity.class);
                        startImgIntent.putCharSequenceArrayListExtra("imgList", imgList);
                        startImgIntent.putExtra("image_is_show_indicator", true);
                        startActivity(startImgIntent);
                    }
                } else {
                    Toast.makeText(context, inquiryShiwuVO.getMsg(), Toast.LENGTH_SHORT).show();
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

    /*查看装配*/
    private void getZhuangpeiImg(InquiryTranslateDataVO.TranslateResultListBean translateResultBean) {
        // Requests the assembly drawing for a decoded result; the screen opens only when the image
        // URL and all four coordinates are non-empty, and the coordinates are parsed as doubles
        // for it.
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("garageUserId", userId);
        jsonParams.put("facNumber", translateResultBean.getFacNumber());
        jsonParams.put("seriesNumber", translateResultBean.getSeriesNumber());
        jsonParams.put("imageNumber", translateResultBean.getImageNumber());
        jsonParams.put("pageNumber", translateResultBean.getPageNumber());
        jsonParams.put("potsNumber", translateResultBean.getPotsNumber());
        net.velrotia.library.logger.Logger.i(jsonParams.toString());
        new RestRequest.Builder<InquiryZhuangpeiVO>().url("https://www.partsmall.example/api/epc/part/assemblyImage.jhtml")
                .method(3).clazz(InquiryZhuangpeiVO.class).flag(TAG)
                .paramJSON(jsonParams).setContext(this).build().request(new RestCallback<InquiryZhuangpeiVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryZhuangpeiVO inquiryZhuangpeiVO) {
                if (inquiryZhuangpeiVO.isSuccess()) {
                    if (TextUtils.isEmpty(inquiryZhuangpeiVO.getData().getImageUrl()) ||
                            TextUtils.isEmpty(inquiryZhuangpeiVO.getData().getPotsX1())
                            || TextUtils.isEmpty(inquiryZhuangpeiVO.getData().getPotsX2()) ||
                            TextUtils.isEmpty(inquiryZhuangpeiVO.getData().getPotsY1())
                            || TextUtils.isEmpty(inquiryZhuangpeiVO.getData().getPotsY2())) {
                        return;
                    }
                    Intent intent = new Intent(context, InquiryAssemblyImageActivity.class);
                    intent.putExtra("x1", Double.parseDouble(inquiryZhuangpeiVO.getData().getPotsX1()));
                    intent.putExtra("x2", Double.parseDouble(inquiryZhuangpeiVO.getData().getPotsX2()));
                    intent.putExtra("y1", Double.parseDouble(inquiryZhuangpeiVO.getData().getPotsY1()));
                    intent.putExtra("y2", Double.parseDouble(inquiryZhuangpeiVO.getData().getPotsY2()));
                    intent.putExtra("img", inquiryZhuangpeiVO.getData().getImageUrl());
                    intent.putExtra("potsNumber", inquiryZhuangpeiVO.getData().getPotsNumber());
                    intent.putExtra("oem", translateResultBean.getPartNo());
                    intent.putExtra("vin", vin);
                    intent.putExtra("carModel", vehicleName);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, inquiryZhuangpeiVO.getMsg(), Toast.LENGTH_SHORT).show();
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

    /*品质选择结束*/
    @Subscribe
    public void onInquiryQualitySelect(InquiryQualitySelectEvent inquiryQualitySelectEvent) {
        // event.position is 1-based here, matching what the quality screen was given.
        inquiryCreateBeans.get(inquiryQualitySelectEvent.position - 1).setQualityCodeList(inquiryQualitySelectEvent
                .selectQualitys);
        inquiryCreateBeans.get(inquiryQualitySelectEvent.position - 1).getTv_quality_name()
                .setText(inquiryQualitySelectEvent.selectNames);
    }
    /*加购物车*/
    @Subscribe
    public void onInquiryProductAddCar(InquiryProductAddCarEvent inquiryProductAddCarEvent) {
        // event.position is used as a 0-based row index here; the row's stored translate data must
        // exist.
        inquiryCreateBeans.get(inquiryProductAddCarEvent.position).getInquiryTranslateDataVO().getImdQuoteList().get
                (inquiryProductAddCarEvent.index).setCarted(true);
    }

    /*根据编辑找配件结束后*/
    @Subscribe
    public void onInquiryEditPartFinish(InquiryEditPartFinishEvent inquiryEditPartFinishEvent) {
        // Applies the edit-part selection. Blank rows are removed, each checked item's name joins
        // partNameSet, an existing row with that name gains one unit, and a new name gets a row
        // with the item's amount that is decoded by OEM number when present, otherwise by name.
        // The selected-part count is updated at the end.
        this.inquiryEditPartVO = inquiryEditPartFinishEvent.inquiryEditPartVO;
        //剔除一次空数据
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())) {
                deleteItem(i);
            }
        }
        //开始添加数据
        for (int i = 0; i < inquiryEditPartVO.getItems().size(); i++) {
            // An existing row gains exactly one whatever the item's amount: Filter with amount 2
            // raises a Filter row from 1 to 2, while a new Filter row starts at 2.
            if (inquiryEditPartVO.getItems().get(i).isCheck()) {
                partNameSet.add(inquiryEditPartVO.getItems().get(i).getName());
                boolean isContain = false;
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(),
                            inquiryEditPartVO.getItems().get(i).getName())) {
                        inquiryCreateBeans.get(j).getTextNum().setText(
                                String.valueOf(Integer.parseInt(
                                        inquiryCreateBeans.get(j).getTextNum().getText().toString()) + 1)
                        );
                        parNum++;
                        editPartNum();
                        editPriceShow();
                        isContain = true;
                    }
                }
                if (!isContain) {
                    if (inquiryCreateBeans.size() != 0) {
                        addInquiryItem(false, inquiryEditPartVO.getItems().get(i).getName(),
                                inquiryEditPartVO.getItems().get(i).getAmount(), -1);
                    } else {
                        addInquiryItem(true, inquiryEditPartVO.getItems().get(i).getName(),
                                inquiryEditPartVO.getItems().get(i).getAmount(), -1);
                    }
                    //有OEM号时按OEM号翻译 否则按名称翻译
                    if (!TextUtils.isEmpty(inquiryEditPartVO.getItems().get(i).getOem())) {
                        translateCode("", inquiryEditPartVO.getItems().get(i).getOem(), inquiryCreateBeans.size() - 1);
                    } else {
                        translateCode("", inquiryEditPartVO.getItems().get(i).getName(), inquiryCreateBeans.size() - 1);
                    }
                } else {
                    editPriceShow();
                }
            }
        }
        if (partNameSet.size() != 0) {
            tvPartNumItem.setText(String.valueOf(partNameSet.size()));
            tvPartByEditFind.setVisibility(View.GONE);
        } else {
            tvPartNumItem.setText("");
            tvPartByEditFind.setVisibility(View.VISIBLE);
        }
    }

    /*品类选择结束*/
    @Subscribe
    public void onInquiryByCategorySelectedFinish(InquiryByCategorySelectedFinishEvent inquiryByCategorySelectedFinishEvent) {
        // Applies a category selection: same-name rows gain one unit, new names get a decoded row,
        // and the names are joined for the label. An empty selection changes nothing.
        if (inquiryByCategorySelectedFinishEvent.getItemListBean().size() != 0) {
            //剔除一次空数据
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())) {
                    deleteItem(i);
                }
            }
            //开始添加数据
            String showNames = "";
            for (int i = 0; i < inquiryByCategorySelectedFinishEvent.getItemListBean().size(); i++) {
                boolean isContain = false;
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(), inquiryByCategorySelectedFinishEvent
                            .getItemListBean().get(i).getPartgroup_name())) {
                        inquiryCreateBeans.get(j).getTextNum().setText(
                                String.valueOf(Integer.parseInt(
                                        inquiryCreateBeans.get(j).getTextNum().getText().toString()) + 1)
                        );
                        parNum++;
                        editPartNum();
                        editPriceShow();
                        isContain = true;
                    }
                }
                if (!isContain) {
                    addInquiryItem(false, inquiryByCategorySelectedFinishEvent
                            .getItemListBean().get(i).getPartgroup_name(), 1, -1);
                    translateCode("", inquiryByCategorySelectedFinishEvent
                            .getItemListBean().get(i).getPartgroup_name(), inquiryCreateBeans.size() - 1);
                }
                // Names are joined with two spaces, leaving two trailing spaces.
                showNames = showNames + inquiryByCategorySelectedFinishEvent
                        .getItemListBean().get(i).getPartgroup_name() + "  ";
            }
            // The selection replaces the previous one in categorySelectList.
            tvPartByCategory.setText(showNames);
            categorySelectList.clear();
            categorySelectList.addAll(inquiryByCategorySelectedFinishEvent.getItemListBean());
        }
    }

    /*根据导购选择部件结束后*/
    @Subscribe
    public void onInquiryByCategorySelectedFinish(InquiryByDrawSelectedFinishEvent inquiryByDrawSelectedFinishEvent) {
        // Applies a selection from the drawing screen: the selected strings are part names, with
        // the same one-unit increment for existing rows and a decoded new row for the others.
        if (inquiryByDrawSelectedFinishEvent.getDataList().size() != 0) {
            //剔除一次空数据
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())) {
                    deleteItem(i);
                }
            }
            //开始添加数据
            for (int i = 0; i < inquiryByDrawSelectedFinishEvent.getDataList().size(); i++) {
                boolean isContain = false;
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText()
                            .getText(), inquiryByDrawSelectedFinishEvent.getDataList().get(i))) {
                        inquiryCreateBeans.get(j).getTextNum().setText(
                                String.valueOf(Integer.parseInt(
                                        inquiryCreateBeans.get(j).getTextNum().getText().toString()) + 1)
                        );
                        parNum++;
                        editPartNum();
                        editPriceShow();
                        isContain = true;
                    }
                }
                if (!isContain) {
                    addInquiryItem(false, inquiryByDrawSelectedFinishEvent
                            .getDataList().get(i), 1, -1);
                    translateCode("", inquiryByDrawSelectedFinishEvent
                            .getDataList().get(i), inquiryCreateBeans.size() - 1);
                }
            }
        }
    }
    /*选择部件*/
    @Subscribe
    public void onInquiryPartByDraw(InquiryPartByDrawEvent inquiryPartByDrawEvent) {
        // Applies parts picked on a drawing page. The row name is the first space-separated word
        // of the group name, or of the neighbour name when the group name is empty, so Front
        // bumper left becomes Front. Existing names are left alone.
        if (inquiryPartByDrawEvent.selectedPartList != null) {
            //剔除一次空数据
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())) {
                    deleteItem(i);
                }
            }
            for (int i = 0; i < inquiryPartByDrawEvent.selectedPartList.size(); i++) {
                String groupName;
                if (!TextUtils.isEmpty(inquiryPartByDrawEvent.selectedPartList.get(i).getPartGroupName())) {
                    groupName = inquiryPartByDrawEvent.selectedPartList.get(i).getPartGroupName().split(" ")[0];
                } else {
                    groupName = inquiryPartByDrawEvent.selectedPartList.get(i).getNeighbor_name().split(" ")[0];
                }
                //开始添加数据 如果已存在 则不管
                boolean isContain = false;
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText()
                            .getText(), groupName)) {
                        isContain = true;
                    }
                }
                if (!isContain) {
                    addInquiryItem(false, groupName, 1, -1);
                    // Decoding uses the OEM number when the part has one, else the shortened name.
                    if (!TextUtils.isEmpty(inquiryPartByDrawEvent.selectedPartList.get(i).getOem())) {
                        translateCode("", inquiryPartByDrawEvent.selectedPartList.get(i).getOem(),
                                inquiryCreateBeans.size() - 1);
                    } else {
                        translateCode("", groupName,
                                inquiryCreateBeans.size() - 1);
                    }

                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate; the bus otherwise keeps this finished screen
        // registered and keeps calling its handlers.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Loads the contact list, preselects the default contact, wires the contact picker, then
     * starts loadShops; a failed response only shows its message.
     */
    private void loadUsers() {
        request(RequestUtil.buildUrl("https://www.partsmall.example/api/member/user/enquiry/contacts.jhtml")
                , null, 1, InquiryUsersVO.class, new DefaultRestCallback<InquiryUsersVO>() {
                    @Override
                    public void onSuccess(final InquiryUsersVO inquiryUsersVO) {
                        if (inquiryUsersVO.isSuccess()) {
                            final String[] names = new String[inquiryUsersVO.getData().size()];
                            for (int i = 0; i < inquiryUsersVO.getData().size(); i++) {
                                names[i] = inquiryUsersVO.getData().get(i).getName() + "|" + inquiryUsersVO.getData().get(i).getMobile();
                                // The default contact becomes contactUserId and the label; if
                                // several are flagged default, the last one wins.
                                if (inquiryUsersVO.getData().get(i).isIsDefault()) {
                                    contactUserId = String.valueOf(inquiryUsersVO.getData().get(i).getId());
                                    enquirySelectMemberTv.setText(inquiryUsersVO.getData().get(i).getName() + "|" +
                                            inquiryUsersVO.getData().get(i).getMobile());
                                    // The label uses one colour when the contact is the current
                                    // user and the primary colour otherwise.
                                    if (userId.equals(String.valueOf(inquiryUsersVO.getData().get(i).getId()))) {
                                        enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.cor10));
                                    } else {
                                        enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    }
                                }
                            }
                            enquirySelectMemberRL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new MaterialDialog.Builder(InquiryProductCreateActivity.this)
                                            .title("请选择")
                                            .items(names)
                                            .itemsCallback(new MaterialDialog.ListCallback() {
                                                @Override
                                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                                    enquirySelectMemberTv.setText(inquiryUsersVO.getData().get(which).getName() + "|" +
                                                            inquiryUsersVO.getData().get(which).getMobile());
                                                    if (userId.equals(String.valueOf(inquiryUsersVO.getData().get(which).getId()))) {
                                                        enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.cor10));
                                                    } else {
                                                        enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                                                    }
                                                    contactUserId = String.valueOf(inquiryUsersVO.getData().get(which).getId());
                                                }
                                            })
                                            .show();
                                }
                            });
                            // Shops are loaded only after contacts succeed.
                            loadShops();
                        } else {
                            showToast(inquiryUsersVO.getMsg());
                        }
                    }
                }
        );
    }

    /**
     * Loads the chain shops, shows the default shop and, when preferences allow, wires a shop
     * picker that sets shopChainId.
     */
    private void loadShops() {
        request(RequestUtil.buildUrl("https://www.parts.example/api/member/garageChain/getShop.jhtml?isContainAll=false"),
                null, 1, InquiryShopChainListVO.class, new DefaultRestCallback<InquiryShopChainListVO>() {
            @Override
            public void onSuccess(final InquiryShopChainListVO response) {
                if (response.isSuccess()) {
                    if (response != null && response.getData() != null) {
                        // shopChainId starts as the default shop id, 0 when preferences had none.
                        shopChainId = String.valueOf(defaultChainShopId);
                        final String[] shops = new String[response.getData().size()];
                        for (int i = 0; i < response.getData().size(); i++) {
                            shops[i] = response.getData().get(i).getName();
                            if (defaultChainShopId == response.getData().get(i).getId()) {
                                enquirySelectShopTv.setText(response.getData().get(i).getName());
                            }
                        }
                        // Without this preference the arrow is hidden and the label has no picker.
                        boolean isCanSelectChainList = (boolean) PreferenceUtils.getParam(InquiryProductCreateActivity.this, "isCanSelectChainList", false);
                        if (isCanSelectChainList) {
                            enquirySelectShopArrow.setVisibility(View.VISIBLE);
                            enquirySelectShopRL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new MaterialDialog.Builder(InquiryProductCreateActivity.this)
                                            .title("请选择")
                                            .items(shops)
                                            .itemsCallback(new MaterialDialog.ListCallback() {
                                                @Override
                                                public void onSelection(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
                                                    enquirySelectShopTv.setText(String.valueOf(response.getData().get(which).getName()));
                                                    // The chosen shop's id replaces the default for
                                                    // submitData, and the colour shows whether it
                                                    // differs from the default.
                                                    shopChainId = String.valueOf(response.getData().get(which).getId());
                                                    if (TextUtils.equals(shopChainId, String.valueOf(defaultChainShopId))) {
                                                        enquirySelectShopTv.setTextColor(getResources().getColor(R.color.cor10));
                                                    } else {
                                                        enquirySelectShopTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                                                    }
                                                }
                                            }).show();
                                }
                            });
                        } else {
                            enquirySelectShopArrow.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the cart for garageId and shows its item count on the badge when above zero; failures
     * are ignored.
     */
    private void initCarNum() {
        Map<String, Object> searchMap = new HashMap<String, Object>();
        searchMap.put("memberId", garageId);
        new RestRequest.Builder()
                .url("https://www.parts.example/api/carts/list.jhtml")
                .params(searchMap)
                .method(2)
                .clazz(CarVO.class)
                .flag(TAG)
                .setContext(InquiryProductCreateActivity.this)
                .build()
                .request(new RestCallback<CarVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(CarVO vo) {
                        if (vo.isSuccess()) {
                            if (vo.getData().getCart() != null && vo.getData().getCart().getCartItems() != null) {
                                // The badge counts cart items, not quantities; addCar later adds
                                // quantities to it.
                                totalCarNum = vo.getData().getCart().getCartItems().size();
                                if (totalCarNum > 0) {
                                    carNumText.setVisibility(View.VISIBLE);
                                    carNumText.setText(String.valueOf(totalCarNum));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish(Object... out) {

                    }

                    @Override
                    public void onFailure(Exception ex) {

                    }
                });
    }

    //点击事件
    @OnClick({R.id.ll_quote_empty_layout, R.id.rl_sousuo, R.id.rl_input, R.id.tv_optimal_filter, R.id.tv_all_baojia_filter, R.id.tv_quote_filter_select, R.id.tv_by_supplier_filter})
    public void onViewClicked(View view) {
        // Click handler bound by ButterKnife for the search entries and the quote filter panel.
        switch (view.getId()) {
            case R.id.ll_quote_empty_layout:
                // Tapping outside the filter options closes the panel.
                if (llQuoteFilter.getVisibility() == View.VISIBLE) {
                    llQuoteFilter.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_input:
                // Position -1 tells the search screen to create a new row; the name returns as an
                // InquiryNameInputEvent.
                int position1 = -1;
                Intent intent = new Intent(context, InquirySearchByNameActivity.class);
                intent.putExtra("position", position1);
                if (!TextUtils.isEmpty(facNumber)) {
                    intent.putExtra("facNumber", facNumber);
                }
                if (!TextUtils.isEmpty(seriesNumber)) {
                    intent.putExtra("seriesNumber", seriesNumber);
                }
                startActivity(intent);
                break;
            case R.id.rl_sousuo:

                // The drawing screen gets the vehicle identifiers under both naming styles it
                // reads.
                Intent intentDraw = new Intent(context, InquiryPartByDrawActivity.class);
                intentDraw.putExtra("facNumber",facNumber);
                intentDraw.putExtra("seriesNumber",seriesNumber);
                intentDraw.putExtra("vin", vin);

                intentDraw.putExtra("fac_type",facType);
                intentDraw.putExtra("fac_number",facNumber);
                intentDraw.putExtra("series_number",seriesNumber);
                intentDraw.putExtra("models",models);
                intentDraw.putExtra("modelyear",modelYear);
                intentDraw.putExtra("grp_id",grpId);
                intentDraw.putExtra("brand_number",brandNumber);
                startActivity(intentDraw);
                break;
            case R.id.tv_all_baojia_filter:
                // Choosing an option already selected does nothing; otherwise all quotes are shown
                // again and the panel closes.
                if (!tvAllBaojiaFilter.isSelected()) {
                    tvAllBaojiaFilter.setSelected(true);
                    tvOptimalFilter.setSelected(false);
                    tvBySupplierFilter.setSelected(false);
                    filterType = 0;
                    rlSupplierList.setVisibility(View.GONE);
                    initDataFilter();
                    tvQuoteFilterSelect.setText("全部秒报");
                    tvQuoteFilterSelect.setTextColor(getResources().getColor(R.color.color333));
                    llQuoteFilter.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_optimal_filter:
                // Keeps only quotes flagged as minimum price.
                if (!tvOptimalFilter.isSelected()) {
                    tvAllBaojiaFilter.setSelected(false);
                    tvOptimalFilter.setSelected(true);
                    tvBySupplierFilter.setSelected(false);
                    filterType = 1;
                    rlSupplierList.setVisibility(View.GONE);
                    initDataFilter();
                    tvQuoteFilterSelect.setText("最优秒报");
                    tvQuoteFilterSelect.setTextColor(getResources().getColor(R.color.colorPrimary));
                    llQuoteFilter.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_by_supplier_filter:
                // Only reveals the supplier grid; filterType becomes 2 when a supplier is tapped.
                if (!tvBySupplierFilter.isSelected()) {
                    tvAllBaojiaFilter.setSelected(false);
                    tvOptimalFilter.setSelected(false);
                    tvBySupplierFilter.setSelected(true);
                    rlSupplierList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_quote_filter_select:
                // Opening the panel syncs the selected option and grid visibility with filterType.
                if (llQuoteFilter.getVisibility() == View.GONE) {
                    llQuoteFilter.setVisibility(View.VISIBLE);
                    inquriyProductCreateSupplierListAdapter.notifyDataSetChanged();
                    if (filterType == 0) {
                        tvAllBaojiaFilter.setSelected(true);
                        tvOptimalFilter.setSelected(false);
                        tvBySupplierFilter.setSelected(false);
                        rlSupplierList.setVisibility(View.GONE);
                    } else if (filterType == 1) {
                        tvAllBaojiaFilter.setSelected(false);
                        tvOptimalFilter.setSelected(true);
                        tvBySupplierFilter.setSelected(false);
                        rlSupplierList.setVisibility(View.GONE);
                    } else if (filterType == 2) {
                        tvAllBaojiaFilter.setSelected(false);
                        tvOptimalFilter.setSelected(false);
                        tvBySupplierFilter.setSelected(true);
                        rlSupplierList.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Builds each row's filtered quote list from its stored quotes according to filterType and
     * redraws it with updateMiaobao. With quotes from suppliers 7, 7 and 9 and the supplier filter
     * set to 9, one quote remains.
     */
    private void initDataFilter() {
        for (int i1 = 0; i1 < inquiryCreateBeans.size(); i1++) {
            InquiryCreateBean inquiryProductDetailVTwoVO = inquiryCreateBeans.get(i1);
            List<InquiryQuoteVO.DataBean> llQuoteBeans = new ArrayList<>();
            // A new list is built per row, so the stored quote lists themselves are never
            // filtered.
            if (filterType == 0) {
                if (inquiryProductDetailVTwoVO.getQuoteList() != null)
                    llQuoteBeans.addAll(inquiryProductDetailVTwoVO.getQuoteList());
            } else if (filterType == 1) {
                if (inquiryProductDetailVTwoVO.getQuoteList() != null) {
                    for (int j = 0; j < inquiryProductDetailVTwoVO.getQuoteList().size(); j++) {
                        if (inquiryProductDetailVTwoVO.getQuoteList().get(j).isMinPrice()) {
                            llQuoteBeans.add(inquiryProductDetailVTwoVO.getQuoteList().get(j));
                        }
                    }
                }
            } else if (filterType == 2) {
                if (inquiryProductDetailVTwoVO.getQuoteList() != null) {
                    for (int j = 0; j < inquiryProductDetailVTwoVO.getQuoteList().size(); j++) {
                        if (inquiryProductDetailVTwoVO.getQuoteList().get(j).getSupplierId() == filterSelectSupplierId) {
                            llQuoteBeans.add(inquiryProductDetailVTwoVO.getQuoteList().get(j));
                        }
                    }
                }
            }
            // Only rows with a quote block from setYimaData are redrawn.
            if (inquiryProductDetailVTwoVO.getLlQuoteList() != null) {
                updateMiaobao(i1, llQuoteBeans);
            }
        }
    }

    /**
     * Rebuilds supplierInfos from the quotes of all rows and refreshes the grid.
     */
    private void getallSupplier() {
        supplierInfos.clear();
        // The map keeps one entry per supplier id; the name comes from the first quote seen for
        // that supplier.
        Map<Long, InquiryProductDetailVTwoVO.DataBean.SupplierInfo> supplierInfoMap = new HashMap<>();
        for (int i1 = 0; i1 < inquiryCreateBeans.size(); i1++) {
            InquiryCreateBean inquiryProductDetailVTwoVO = inquiryCreateBeans.get(i1);
            if (inquiryProductDetailVTwoVO.getQuoteList() != null) {
                for (int j = 0; j < inquiryProductDetailVTwoVO.getQuoteList().size(); j++) {
                    if (supplierInfoMap.get(inquiryProductDetailVTwoVO.getQuoteList().get(j).getSupplierId()) == null) {
                        InquiryProductDetailVTwoVO.DataBean.SupplierInfo supplierInfo = new InquiryProductDetailVTwoVO.DataBean.SupplierInfo();
                        supplierInfo.setId(inquiryProductDetailVTwoVO.getQuoteList().get(j).getSupplierId());
                        // Expects each quote to have at least one IM user.
                        supplierInfo.setName(inquiryProductDetailVTwoVO.getQuoteList().get(j).getImUserList().get(0).getSupplierName());
                        supplierInfoMap.put(inquiryProductDetailVTwoVO.getQuoteList().get(j).getSupplierId(), supplierInfo);
                    }
                }
            }
        }
        if (supplierInfoMap.size() != 0) {
            // Order follows the HashMap, not the quotes, and the new entries start unselected, so
            // an earlier selection mark is not kept.
            for (Map.Entry<Long, InquiryProductDetailVTwoVO.DataBean.SupplierInfo> entry : supplierInfoMap.entrySet()) {
                supplierInfos.add(entry.getValue());
            }
        }
        // The adapter is notified even when nothing changed.
        inquriyProductCreateSupplierListAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onInquiryPartInfo(InquiryPartInfoEvent event) {
        // Applies parts picked on the part-info screen: blank rows are removed, each part is named
        // by its group name or else its part number, and a part whose name has no row gets one.
        if (event.selectedPartList != null) {
            //先删除名称为空的零件
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())) {
                    deleteItem(i);
                }
            }
            for (int i = 0; i < event.selectedPartList.size(); i++) {
                String partName;
                if (!TextUtils.isEmpty(event.selectedPartList.get(i).getPartgroup_name())) {
                    partName = event.selectedPartList.get(i).getPartgroup_name();
                } else {
                    partName = event.selectedPartList.get(i).getPart_number();
                }
                //已存在同名零件时不再添加
                boolean alreadyAdded = false;
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(), partName)) {
                        alreadyAdded = true;
                    }
                }
                if (!alreadyAdded) {
                    addInquiryItem(false, partName, 1, -1);
                    // Decoding always uses the part number, even when the row is named by group.
                    translateCode("", event.selectedPartList.get(i).getPart_number(), inquiryCreateBeans.size() - 1);
                }
            }
        }
    }

    private void editBottom() {

    }

    /**
     * Press-and-hold recording on the record button: pressing starts the recorder and an
     * animation, releasing stops it, shows the rounded length and uploads the file.
     */
    private class RecodingOnTouchListener implements View.OnTouchListener {

        /**
         * 录音机
         */
        private AudioRecorder mAudioRecorder = AudioRecorder
                .getInstance(InquiryProductCreateActivity.this);
        /**
         * True between a press on the record button and its release, so the scroll view's listener
         * ends a recording only when one is running.
         */
        boolean isTouch = false;

        /**
         * If the finger moves far enough for the scroll view to take over, the button receives a
         * cancel instead of an up; the scroll view's listener then sees the up and ends the
         * recording.
         */
        public RecodingOnTouchListener() {
            inquiryScrollView.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP && isTouch) {
                                actionUp();
                            }
                            // Returning false leaves the event to the scroll view, so scrolling
                            // still works.
                            return false;
                        }
                    }
            );
        }

        /**
         * Returns true for every event so the button keeps receiving the rest of the gesture after
         * the press.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //没有录音权限时申请权限
            if (ContextCompat.checkSelfPermission(InquiryProductCreateActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Without microphone permission the request is made and the press does nothing
                // else.
                ActivityCompat.requestPermissions(InquiryProductCreateActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                //具有录音权限的情况下操作
                //分别对手指按下和抬起处理
                switch (event.getAction()) {
                    //手指按下
                    case MotionEvent.ACTION_DOWN:
                        // Set before recording starts so a release over the scroll view can end
                        // it.
                        isTouch = true;
                        mAudioRecorder.start();
                        ImageView yuyinImg = (ImageView) InquiryProductCreateActivity.this.findViewById(R.id.audio_animation_iv);
                        yuyinImg.setVisibility(View.VISIBLE);
                        yuyinImg.setBackgroundResource(R.drawable.btn_audio_animation);
                        AnimationDrawable animationDrawable = (AnimationDrawable) yuyinImg.getBackground();
                        animationDrawable.start();
                        break;
                    // A release over the button itself ends the recording here.
                    case MotionEvent.ACTION_UP:
                        actionUp();
                        break;
                }
            }

            //消耗事件为true
            return true;
        }

        /**
         * Ends a recording: stops the animation and the recorder, reads the file path, measures
         * its length with a temporary player, shows it in seconds and starts the upload. Any
         * failure in these steps is only printed.
         */
        private void actionUp() {
            //在抬起的状态处理
            isTouch = false;
            final ImageView yuyinImg = (ImageView) InquiryProductCreateActivity.this.findViewById(R.id.audio_animation_iv);
            AnimationDrawable animationDrawable = (AnimationDrawable) yuyinImg.getBackground();
            animationDrawable.stop();//停止动画
            yuyinImg.setBackgroundResource(R.drawable.img_yuyin_5);
            yuyinImg.setVisibility(View.GONE);
            // The recorder stops before its file is read, so the file is complete when measured.
            mAudioRecorder.stop();
            try {
                audioPath = mAudioRecorder.getFilePath();
                // A temporary player only measures the duration, which it reports in milliseconds.
                MediaPlayer player = MediaPlayer.create(InquiryProductCreateActivity.this, Uri.parse(audioPath));
                //声明定义录音时间
                String audioTimeStr = "";
                //获取录音的时间
                long audioTime = player.getDuration();
                //判读时间是否小于1秒，如果小于，则给默认1"
                if (audioTime < 1000) {
                    // Recordings under a second are shown as 1 second.
                    audioTimeStr = "1\"";
                } else {
                    //判断是否是整数秒，如果不是整数，就四舍五入加整数
                    long audioTime_yushu = audioTime % 1000;
                    if (audioTime_yushu == 0) {
                        //说明是整秒钟
                        audioTimeStr = String.valueOf(audioTime / 1000) + "\"";
                    } else if (audioTime_yushu >= 500) {
                        audioTimeStr = String.valueOf((audioTime / 1000) + 1) + "\"";
                    } else {
                        audioTimeStr = String.valueOf((audioTime / 1000)) + "\"";
                    }
                }
                String recordTime = InquiryProductCreateActivity.this.getResources().getString(R.string.record_time);
                mRecordedAudioTimeTV.setText(audioTimeStr);
                // The measuring player is released at once; playback uses its own player.
                player.release();

                // The recorded-audio bar replaces the record button until the recording is
                // deleted.
                mShowedAudioLL.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.GONE);

                Logger.i("录制语音路径:" + audioPath);

                // The local path stays for playback while the uploaded URL is stored by
                // uploadVoice.
                uploadVoice(audioPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initMiaobaoSuppleirList() {

    }
}
