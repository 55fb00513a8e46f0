package net.velrotia.xmall.ui.inquiry;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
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

public class InquiryCreateVTwoActivity extends BaseNetActivity {
    private static final String TAG = "InquiryCreateVTwoActivity";
    private static String cameraedImagePath;
    static final String[] PERMISSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA",
            "android.permission.READ_PHONE_STATE", "android.permission.VIBRATE", "android.permission.INTERNET"};
    private boolean isAnalysis = false;
    private List<String> titleList = Arrays.asList("精准询", "快速询");
    private String audioPathquick;

    private String qualitiesStr = "";//特殊说明
    private ArrayList<String> qualitiesList = new ArrayList<>();
    private String audioPath;
    private ArrayAdapter<String> arr_adapter;
    private Context context;
    private ProgressDialog dialog;
    private ProgressDialog pd;
    private BottomDialog bottomDialog;
    private BottomDialog dialogImg;
    private InputMethodManager imm;
    private MediaPlayer mediaPlayer;
    private boolean isFromDetail;

    private String audioUrlquick;
    private String audioUrl;
    private String inquiryId;
    private String userId;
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
    private String vinSource;
    private String vinStr;
    ArrayList<String> carPrefixList;
    ArrayList<String> numPrefixList;
    private ImageView temporaryImageView;
    private WheelView vWheelNumber;
    private WheelView vWheelProvince;
    private InquiryCreatePlateAdapter inquiryCreatePlateAdapter;
    private List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> matchSupplierList;

    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<InquiryCreateBean>();

    /**
     * This starts as an empty bean rather than null, so code that reads it before any VIN search
     * does not throw a NullPointerException.
     */
    VinSearchResultVTwoVO.DataBean searchVinResultDetailData = new VinSearchResultVTwoVO.DataBean();
    private String partItemStr = "";
    /**
     * The leading spaces are part of the displayed text and indent this label. The %1$s slot takes
     * the already formatted price.
     */
    private String strSubSSSS = "      4S店价 %1$s";
    private String strSubPrice = "参考价格 %1$s";
    private String jiemapeijianBlackStr = "解码配件(%1$s)";
    /**
     * The <font> markup only colours the count when the string is rendered as HTML.
     * jiemapeijianBlackStr is the same label without the red colour.
     */
    private String jiemapeijianStr = "解码配件(<font color='#EA2929'>%1$s</font>)";
    private String sssspriceStr = "%1$s<font color='#EA2929'>(4S)</font>";
    /**
     * This always gives two decimals and at least one integer digit, so 3.5 becomes "3.50" and
     * .456 becomes "0.46".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    private String yiMaStr = "解析结果<font color='#EA2929'>(%1$s)</font>";
    public static final int VIN_CAMERE = 1002;
    public static final int VIN_PHOTO = 1003;
    private String filePathVinCamera;
    private List<String> plateData = new ArrayList<>();
    private int parNum = 0;

    private boolean isNormalInquiry = true;
    private int carCurrentPosition = 0;
    private int numberCurrentPosition = 0;
    private boolean isNotRequestPlate = false;
    private List<InquiryCreatePlateSelectVO.DataBean.VehicleInfoListBean> vehicleInfoListBeans = new ArrayList<>();


    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    private int selectRepairItemId = 0;

    private List<String> repairItemStr = new ArrayList<>();

    // Updates the progress dialog with the percentage transferred so far
    final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long bytesWritten, long contentLength, boolean done) {
            // The multiplication by 100L is done in long arithmetic before the division, so small
            // fractions don't truncate to 0 and large byte counts don't overflow an int. For
            // example, 512 of 2048 bytes gives 51200 / 2048 = 25. `pd` must already exist when an
            // upload reports progress.
            pd.setProgress((int) (bytesWritten * 100L / contentLength));
        }
    };
    private int whichSupplier = 0;
    private boolean isNoSupplier = false;
    /**
     * These request codes must stay distinct from VIN_CAMERE and VIN_PHOTO, so each returned
     * result can be matched to its request.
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


    private List<InquriySpecialDescVO.DataBean> dataBeans;

    @Bind(R.id.supplierLayout)
    LinearLayout supplierLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_create_vtwo);
        // The bus is registered here and unregistered in onDestroy. Keep the two calls paired.
        BusProvider.getInstance().register(this);
        ButterKnife.bind(this);
        // initUI runs after ButterKnife.bind because the @Bind fields are null until binding.
        initUI();
        initQuickUI();
        // This call comes last because its callbacks use `dialog` and `context`, which must be set
        // by then.
        getSpecialDesc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the bus keeps a reference to the destroyed activity and may still deliver
        // events to it.
        BusProvider.getInstance().unregister(this);

    }

    /**
     * This loads the special-description options. The contact list is loaded only from its success
     * path. If this request fails or returns an unsuccessful response, loadUsers never runs and
     * the contact row gets no click listener.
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
                    // getData() must not be null. An empty list gives an adapter with no items.
                    for (int i = 0; i < vo.getData().size(); i++) {
                        qualities.add(vo.getData().get(i).getName());
                    }
                    // Only the first entry's qualities are used. The isEmpty check guards the
                    // get(0). If there is nothing to use, qualitiesStr keeps its "" default.
                    if (!dataBeans.isEmpty() && !TextUtils.isEmpty(dataBeans.get(0).getQualities())) {
                        qualitiesStr = dataBeans.get(0).getQualities();
                    }
                    // qualitiesList is replaced only by a non-empty list, so it is never null and
                    // keeps the previous list otherwise.
                    if (!dataBeans.isEmpty() && dataBeans.get(0).getQualityNames() != null && dataBeans.get(0).getQualityNames().size() != 0) {
                        qualitiesList = dataBeans.get(0).getQualityNames();
                    }
                    // The adapter is built here but is not attached to any view in this method.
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
                // The isShowing check means dismiss is called only on a dialog that is actually
                // visible.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * This loads the enquiry contacts into a picker. Each label is "name|mobile". `userId` must be
     * set before the response arrives, or the equals calls throw a NullPointerException. The
     * contact that matches the current user is shown in cor10, and any other contact in
     * colorPrimary.
     */
    private void loadUsers() {
        request(RequestUtil.buildUrl("https://www.shop.example/api/member/user/enquiry/contacts.jhtml"), null,
                1, InquiryUsersVO.class, new DefaultRestCallback<InquiryUsersVO>() {
                    @Override
                    public void onSuccess(final InquiryUsersVO o) {
                        if (o.isSuccess()) {
                            // names[i] always corresponds to o.getData().get(i). The picker relies
                            // on this, so the selected index `which` can index o.getData()
                            // directly.
                            final String[] names = new String[o.getData().size()];
                            for (int i = 0; i < o.getData().size(); i++) {
                                names[i] = o.getData().get(i).getName() + "|" + o.getData().get(i).getMobile();
                                // If several contacts are marked default, the last one wins. If
                                // none is marked, the label and contactUserId keep their previous
                                // values.
                                if (o.getData().get(i).isIsDefault()) {
                                    contactUserId = String.valueOf(o.getData().get(i).getId());
                                    enquirySelectMemberTv.setText(o.getData().get(i).getName() + "|" + o.getData().get(i).getMobile());
                                    // The ids are compared as strings, so the server id is
                                    // converted with String.valueOf before the check.
                                    if (userId.equals(String.valueOf(o.getData().get(i).getId()))) {
                                        enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.cor10));
                                    } else {
                                        enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    }
                                }
                            }
                            // The listener is installed only after a successful load. A later
                            // successful load replaces it, together with the captured `o` and
                            // `names`.
                            enquirySelectMemberRL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new MaterialDialog.Builder(context)
                                            .title("请选择")
                                            .items(names)
                                            .itemsCallback(new MaterialDialog.ListCallback() {
                                                @Override
                                                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                                    enquirySelectMemberTv.setText(o.getData().get(which).getName() + "|" + o.getData().get(which).getMobile());
                                                    if (userId.equals(String.valueOf(o.getData().get(which).getId()))) {
                                                        enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.cor10));
                                                    } else {
                                                        enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                                                    }
                                                    // contactUserId is updated together with the label,
                                                    // so the displayed contact and the stored id always
                                                    // match.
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

}
