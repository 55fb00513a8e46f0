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

/**
 * This screen is for creating an inquiry. It binds its views with ButterKnife and takes the
 * matched supplier list from the launching intent. On creation it fetches the special description
 * options from the server.
 */
public class InquiryProductCreateActivity extends BaseNetActivity {

    private static final String TAG = InquiryProductCreateActivity.class.getSimpleName();
    public final int RED_ENVELOPES_CODE = 10000;
    private Context context;
    private String brandNumber;
    private List<String> partBrandList;
    private String facNumber;
    private String seriesNumber;
    private String plateNumber;
    private String vehicleName;

    /**
     * Because the field is static, the saved photo path is shared by every instance of this
     * activity and outlives any single one.
     */
    private static String cameraedImagePath;//拍照的图片保存的地址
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

    private ProgressDialog dialog;

    private String modelName;
    private String modelYear;
    private String makeName;
    private List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> matchSupplierList;
    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<>();
    private String contactUserId;
    private String inquiryType;
    private String inquiryName;
    /**
     * vin starts as an empty string rather than null.
     */
    private String vin = "";
    private int parNum = 0;
    private String namePlateImage;
    private String vinImagePath;
    private ImageView mingpaiImg;
    private ImageView baoxianImg;
    private ImageView temporaryImageView;
    private RelativeLayout audioRecordLL;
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
     * These are format strings for String.format with positional placeholders. The color tags mark
     * the inserted value as HTML text.
     */
    private String yiMaStr = "\u89e3\u6790\u7ed3\u679c<font color='#EA2929'>(%1$s)</font>";
    private String jiemapeijianStr = "\u89e3\u7801\u914d\u4ef6(<font color='#EA2929'>%1$s</font>)";
    private String jiemapeijianBlackStr = "\u89e3\u7801\u914d\u4ef6(%1$s)";
    private String sssspriceStr = "%1$s<font color='#EA2929'>(4S)</font>";
    /**
     * This string takes two arguments, and %1$s and %2$s each get their own color span.
     */
    private String yiMaMiaobaoStr = "\u89e3\u6790\u7ed3\u679c<font color='#EA2929'>(%1$s)</font>\u4e0e\u79d2\u62a5\u7ed3\u679c<font color='#EA2929'>(%2$s)</font>";
    /**
     * The second argument is wrapped in red font markup with a size attribute.
     */
    private String vehicleNameTextStr = "%1$s<font color='red' size='5'>(%2$s)</font>";
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * This always prints at least one integer digit and exactly two decimals. For example, 3.5
     * becomes "3.50" and .5 becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    private ArrayAdapter<String> arr_adapter;
    private String qualitiesStr = "";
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

    private int totalCarNum;

    private int itemMax;

    /**
     * The selection index starts at the first supplier.
     */
    private int whichSupplier = 0;

    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    private String userId;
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

    private List<String> repairItemStr = new ArrayList<>();
    private ArrayAdapter<String> arrayAdapter;
    private String priceStr;

    final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long bytesDone, long bytesTotal, boolean isDone) {
            // The 100L keeps the multiplication in long, so large byte counts do not overflow int
            // before dividing. For example, 512 of 2048 bytes gives 51200 / 2048 = 25 percent. pd
            // must already exist when the first progress call arrives.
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
     * Being a set, this collapses duplicate part names.
     */
    Set<String> partNameSet = new HashSet<>();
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
    private int selectRepairItemId = 0;

    private List<InquiryProductDetailVTwoVO.DataBean.SupplierInfo> supplierInfos = new ArrayList<>();
    private InquriyProductCreateSupplierListAdapter inquriyProductCreateSupplierListAdapter;
    @Bind(R.id.rl_supplier_list)
    RecyclerView rlSupplierList;
    @Bind(R.id.ll_quote_empty_layout)
    LinearLayout llQuoteEmptyLayout;
    private long filterSelectSupplierId;
    /**
     * The filter type starts at 0.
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
        // This registers the activity on the shared bus, so it can receive posted events for as
        // long as it stays registered.
        BusProvider.getInstance().register(this);
        // The extra is read and cast twice, and matchSupplierList is assigned only when the inner
        // list is non-null. Otherwise the field stays null.
        if (((InquirymatchSupplierListVO) getIntent().getSerializableExtra("matchSupplierList")).getMatchSupplierList() != null) {
            matchSupplierList = ((InquirymatchSupplierListVO) getIntent().getSerializableExtra("matchSupplierList")).getMatchSupplierList();
        }
        // getSpecialDesc shows dialog in onStart and passes context to the adapter and toasts, so
        // both must be set before it runs. That is why initUI comes first.
        initUI();
        getSpecialDesc();
        initCarNum();
    }

    private void getSpecialDesc() {
        // The request is tagged with TAG, so it is flagged under this activity's name.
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
                            // loadUsers is called before the data is read, so it runs on every
                            // successful response whatever the list holds.
                            loadUsers();
                            dataBeans = vo.getData();
                            // The names are collected in the same order as the response data.
                            List<String> names = new ArrayList<String>();
                            for (int i = 0; i < vo.getData().size(); i++) {
                                names.add(vo.getData().get(i).getName());
                            }
                            // Only the first entry supplies qualities. When that value is empty,
                            // qualitiesStr keeps its previous value, which starts as "".
                            if (!TextUtils.isEmpty(dataBeans.get(0).getQualities())) {
                                qualitiesStr = dataBeans.get(0).getQualities();
                            }
                            // An empty or null name list leaves qualitiesList unchanged, so it can
                            // stay null.
                            if (dataBeans.get(0).getQualityNames() != null && dataBeans.get(0).getQualityNames().size() != 0) {
                                qualitiesList = dataBeans.get(0).getQualityNames();
                            }
                            // The adapter holds one display name per entry, in the same order as
                            // dataBeans. This lets a position in the list map back to its
                            // DataBean.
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
                        // This only dismisses a dialog that is still showing, because onFinish
                        // runs after both success and failure.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }
}
