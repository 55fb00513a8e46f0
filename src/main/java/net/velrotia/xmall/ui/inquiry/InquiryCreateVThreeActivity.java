/*
 * Builds and submits a parts inquiry for one vehicle inside a single Android activity. Vehicle
 * data arrives as Intent extras, or is reloaded from the inquiry detail request when isFromDetail
 * is set. Part rows are added through Otto @Subscribe handlers, and each new row triggers
 * translateCode; its single-result case calls setYimaData, which then calls editMiaobao to fetch
 * quotes. Every row lives in inquiryCreateBeans, which holds the left-column and right-column view
 * holders in the same order as the two column layouts, with index tags kept current by
 * updateIndex. initDataFilter narrows each row's quotes by the checked qualities, the filter tab
 * and the picked supplier before updateMiaobao renders them, and submitData posts every row as
 * JSON.
 */
package net.velrotia.xmall.ui.inquiry;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PermissionDataCheckUtil;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.ProgressListener;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilderProgress;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.adapter.InquiryProductDetailVTwoSupplierAdapter;
import net.velrotia.xmall.adapter.InquriyProductCreateSupplierListAdapter;
import net.velrotia.xmall.adapter.commonadapter.CommonPositionAdapter;
import net.velrotia.xmall.adapter.commonadapter.Viewholder;
import net.velrotia.xmall.bean.PhotoUploadBean;
import net.velrotia.xmall.callback.DialogCallBack;
import net.velrotia.xmall.fragment.InquiryCreateAddFragment;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryCreateEvent;
import net.velrotia.xmall.otto.event.InquiryNameInputVTwoEvent;
import net.velrotia.xmall.otto.event.InquiryPartByDrawEvent;
import net.velrotia.xmall.otto.event.InquiryPartInfoEvent;
import net.velrotia.xmall.otto.event.InquiryProductSelectYimaEvent;
import net.velrotia.xmall.otto.event.InquiryRepairItemEvent;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.ImagePagerActivity;
import net.velrotia.xmall.ui.cloud.customermanager.DefaultRestCallback;
import net.velrotia.xmall.ui.mall.CarVTwoActivity;
import net.velrotia.xmall.ui.mycenter.MyInvoiceServiceActivity;
import net.velrotia.xmall.ui.mycenter.MyRedEnvelopesActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.AudioRecorder;
import net.velrotia.xmall.util.BarHeightUtil;
import net.velrotia.xmall.util.FastClickUtil;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.util.InquiryPriceUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.util.UserAuthUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.view.MyHoveringScrollView;
import net.velrotia.xmall.view.MyScrollView;
import net.velrotia.xmall.view.MySubmitInDialog;
import net.velrotia.xmall.view.swipemenulib.SwipeMenuLayout;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.CarVO;
import net.velrotia.xmall.vo.InquiryCreateSuccessVO;
import net.velrotia.xmall.vo.InquiryInvoiceTypeCheckVO;
import net.velrotia.xmall.vo.InquiryProductDetailVTwoVO;
import net.velrotia.xmall.vo.InquiryQualityVO;
import net.velrotia.xmall.vo.InquiryQuoteVO;
import net.velrotia.xmall.vo.InquirySearchByNameVO;
import net.velrotia.xmall.vo.InquiryShopChainListVO;
import net.velrotia.xmall.vo.InquiryTranslateDataVO;
import net.velrotia.xmall.vo.InquiryTranslateVO;
import net.velrotia.xmall.vo.InquiryUsersVO;
import net.velrotia.xmall.vo.InquirymatchSupplierListVO;
import net.velrotia.xmall.vo.UploadImageVO;
import net.velrotia.xmall.vo.VinSearchResultVTwoVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InquiryCreateVThreeActivity extends BaseNetActivity {
    private static final String TAG = "InquiryCreateVThreeActivity";
    @Bind(R.id.submitPartText)
    TextView submitPartText;
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.backBtnText)
    TextView backBtnText;
    @Bind(R.id.baoxianImg)
    ImageView baoxianImg;
    @Bind(R.id.vehicleNameText)
    TextView vehicleNameText;
    @Bind(R.id.supplierLayout)
    LinearLayout supplierLayout;
    @Bind(R.id.supplierMemberNameText)
    TextView supplierMemberNameText;
    @Bind(R.id.iv_item_call)
    ImageView ivItemCall;
    @Bind(R.id.iv_item_call_complain)
    ImageView ivItemCallComplain;
    @Bind(R.id.iv_item_chat)
    ImageView ivItemChat;
    @Bind(R.id.voiceLayout)
    LinearLayout voiceLayout;
    @Bind(R.id.supplierNameText)
    TextView supplierNameText;
    @Bind(R.id.complainPhoneText)
    TextView complainPhoneText;
    @Bind(R.id.mingpaiImg)
    ImageView mingpaiImg;
    @Bind(R.id.imgLayout)
    LinearLayout imgLayout;
    @Bind(R.id.gotoCarBtn)
    ImageView gotoCarBtn;
    @Bind(R.id.carNumText)
    TextView carNumText;
    /**
     * Hovering scroll view configured in initUI with the top, left and bottom views. setBottomView
     * is applied again through post() after rows are added, decoded, filtered or deleted.
     */
    @Bind(R.id.scroll_root)
    MyHoveringScrollView scrollRoot;
    @Bind(R.id.top)
    FrameLayout top;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.showedAudioLL)
    LinearLayout showedAudioLL;
    @Bind(R.id.iv_inquiry_add_item)
    ImageView ivInquiryAddItem;
    /**
     * Left column: one row view per entry of inquiryCreateBeans, in the same order. addItem
     * inserts here at the same index it uses for the list.
     */
    @Bind(R.id.ll_left_inquiry_list)
    LinearLayout llLeftInquiryList;
    /**
     * Right column: one quote card per row. addItem inserts here at position + 1, one slot further
     * than in the left column, while appended cards go to the end.
     */
    @Bind(R.id.ll_right_quate_list)
    LinearLayout llRightQuateList;
    /**
     * Wrapper of the left column. Its layout height is set to the right column's measured height
     * after rows change, so the two columns keep the same length.
     */
    @Bind(R.id.left)
    FrameLayout left;
    @Bind(R.id.view_bottom)
    LinearLayout viewBottom;
    @Bind(R.id.deleteAudioIV)
    ImageView deleteAudioIV;
    /**
     * Checked becomes nickEnquiryFlag 1 in submitData, unchecked becomes 0.
     */
    @Bind(R.id.selectCheckBox)
    CheckBox selectCheckBox;
    @Bind(R.id.audioPlayAnimationIV)
    ImageView audioPlayAnimationIV;
    @Bind(R.id.recordedAudioTimeTV)
    TextView recordedAudioTimeTV;
    @Bind(R.id.audioRecordLL)
    RelativeLayout audioRecordLL;
    @Bind(R.id.audio_animation_iv)
    ImageView audioAnimationIv;
    @Bind(R.id.createDescriptionText)
    EditText createDescriptionText;
    /**
     * Empty-state placeholder; addItem hides it when the first row is added.
     */
    @Bind(R.id.ll_none_init_data)
    LinearLayout llNoneInitData;
    /**
     * Shows parNum, written through editPartNum.
     */
    @Bind(R.id.totalPartText)
    TextView totalPartText;
    @Bind(R.id.tv_quality_name)
    TextView tvQualityName;
    @Bind(R.id.tv_quality_select)
    TextView tvQualitySelect;
    @Bind(R.id.ll_filter_layout)
    LinearLayout llFilterLayout;
    @Bind(R.id.tv_all_baojia)
    TextView tvAllBaojia;
    @Bind(R.id.tv_optimal)
    TextView tvOptimal;
    @Bind(R.id.rl_by_supplier)
    RelativeLayout rlBySupplier;
    @Bind(R.id.tv_by_supplier)
    TextView tvBySupplier;
    @Bind(R.id.iv_by_supplier)
    ImageView ivBySupplier;
    @Bind(R.id.ll_head_layout)
    LinearLayout llHeadLayout;
    /**
     * Header counter: the plain label, or the added/total counts once rows exist. initDataFilter,
     * deleteItem and showCardNum all rewrite it.
     */
    @Bind(R.id.tv_inquiry_item_num)
    TextView tvInquiryItemNum;
    @Bind(R.id.tv_invoice_name)
    TextView tvInvoiceName;
    @Bind(R.id.iv_invoice_switch)
    ImageView ivInvoiceSwitch;
    @Bind(R.id.tv_invioce_type)
    TextView tvInvioceType;
    /**
     * Sum of the decoded ssssPrice values, written by editPriceShow.
     */
    @Bind(R.id.tv_ssss_price)
    TextView tvSsssPrice;
    /**
     * Summed minimum and maximum quote prices, written by editPriceShow as a min~max range.
     */
    @Bind(R.id.tv_cankao_price)
    TextView tvCankaoPrice;
    @Bind(R.id.createBottomLayout)
    LinearLayout createBottomLayout;
    /**
     * Opens supplier selection under request code 101; onActivityResult writes the chosen names
     * here and the ids into selectedSupplierIds.
     */
    @Bind(R.id.tvSupplierSelet)
    TextView tvSupplierSelet;
    @Bind(R.id.enquirySelectMemberArrow)
    ImageView enquirySelectMemberArrow;
    @Bind(R.id.enquirySelectMemberRL)
    RelativeLayout enquirySelectMemberRL;
    @Bind(R.id.enquirySelectMemberTv)
    TextView enquirySelectMemberTv;
    @Bind(R.id.enquirySelectShopArrow)
    ImageView enquirySelectShopArrow;
    @Bind(R.id.enquirySelectShopRL)
    RelativeLayout enquirySelectShopRL;
    @Bind(R.id.enquirySelectShopTv)
    TextView enquirySelectShopTv;
    /**
     * Vertical scroll view that the right-card click handler scrolls to bring the matching left
     * row into view.
     */
    @Bind(R.id.my_scrollview)
    MyScrollView myScrollview;
    /**
     * Set to this in initUI, and every callback and dialog here uses it. RecodingOnTouchListener
     * reads it in a field initializer, so initUI must assign it before that listener is
     * constructed.
     */
    private Context context;   //上下文
    /**
     * Indeterminate loading dialog shared by several requests. Some onStart callbacks show it only
     * when it is not already showing, and the onFinish callbacks dismiss it, so overlapping
     * requests reuse one dialog.
     */
    private ProgressDialog dialog; //加载提示框
    private String userId;
    /**
     * Read from the Intent only when isFromDetail is true, then replaced by the id returned from
     * publishing. onInquiryToDetail passes it to the detail screen.
     */
    private String inquiryId; //询价id
    /**
     * When non-empty, showSupplierInfo hides the supplier bar and editMiaobao sends supplierIds
     * instead of the first matched supplier's ids.
     */
    private String insuranceIds;
    private String insuranceNames;
    private String supplierIds;
    private List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> matchSupplierList = new ArrayList<>(); // 最佳供应商列表(如匹配最佳供应商列表为空时, 需要屏蔽此内容)
    /**
     * Inquiry contact chosen from the contacts list. loadUsers presets it to the entry flagged
     * default, and submitData falls back to userId while it is empty.
     */
    private String contactUserId;  //指派人id
    /**
     * Static, so onActivityResult reads it through the class name. Set from Image.goToCamera and
     * used when the camera result carries no URI.
     */
    private static String cameraedImagePath; //拍照获取的图片路径
    /**
     * Image slot the user tapped last. compress draws the compressed picture into it. uploadImage
     * replaces its tag, which starts as the row's delete button, with the uploaded URL string that
     * submitData collects.
     */
    private ImageView temporaryImageView;
    /**
     * Request code shared by the camera and storage permission requests.
     * onRequestPermissionsResult records a refusal under this code as a camera denial, whichever
     * of the two was asked.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    /**
     * Request code of the record-audio permission request.
     */
    private int MY_PERMISSIONS_REQUEST_AUDIO_CONTACTS = 2;
    /**
     * Request code for the envelope screen opened after publishing. Its result, whatever the
     * resultCode, leads to onInquiryToDetail.
     */
    public final int RED_ENVELOPES_CODE = 10000;
    /**
     * Set by uploadVoice once the recording is stored and cleared to empty by the delete button.
     * submitData sends it as voice only when non-empty.
     */
    private String audioUrl;//语音的URL
    /**
     * Local recording file; playOrStopAudio returns at once while it is empty.
     */
    private String audioPath;//录音的本地路径
    /**
     * Preferred chain shop from preferences, 0 when none is stored. loadShops preselects the shop
     * with this id.
     */
    private int defaultChainShopId;
    /**
     * Index into matchSupplierList of the member picked in the supplier dialog, starting at 0. The
     * chat, call and complaint buttons all read it.
     */
    private int whichSupplier = 0;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    //展示的信息
    private String vehicleName; // 车型
    private String makeName; // 车辆品牌(主子品牌)
    private String modelName; // 车辆车系(主子车型)
    private String vehicleMakeId; // 车辆品牌id(主子品牌)
    private String vehicleModelId; // 车辆车系id(主子车型)
    private String vehicleSubmodelId;

    // 车辆信息(传递属性)
    private String vin; // 车架号
    private String models; // 车辆型号
    private String modelYear; // 年款
    private String brandNumber; // 品牌号
    private String seriesNumber; // 车系号
    private String facType; // 发动机型号
    private String plateNumber; // 车牌号
    private String facNumber; // 厂商数字标

    private String productCategoryIds;     //提交参数
    private String productCategoryName;     //提交参数
    /**
     * Invoice type sent with the inquiry, taken from the Intent or the loaded detail. It is
     * separate from invoiceType, which only drives the price column and the switch icon.
     */
    private String invoiceTypeStr;
    private String vinImagePath; //车辆图片路径(可能为空)
    private String namePlateImage; //铭牌图片路径(可能为空)
    private String grpId; // 车组
    private String vinSource; //记录车辆是通过什么方式录入的
    private String shopChainId;
    /**
     * Ids returned by the supplier selection screen under request code 101 and sent as they are by
     * submitData. It stays null until a selection returns.
     */
    private String selectedSupplierIds;
    private boolean isFromDetail;
    /**
     * Current state of the invoice switch: none, simple or particular. updateMiaobao picks
     * getPrice, getPrice_simple or getPrice_particular from it.
     */
    private String invoiceType = "none";

    /**
     * Turns upload progress into a percentage for pd, whose max is 100. Example: 512 of 2048 bytes
     * gives 51200 / 2048 = 25. Multiplying in long before dividing keeps integer division from
     * flooring every partial upload to 0.
     */
    final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long bytesWritten, long contentLength, boolean done) {
            pd.setProgress((int) ((bytesWritten * 100) / contentLength));
        }
    };
    private ProgressDialog pd;
    /**
     * Row counter shown in totalPartText. addItem adds one and deleteItem subtracts one, so it
     * follows inquiryCreateBeans.size().
     */
    private int parNum = 0;
    private MediaPlayer mediaPlayer;
    /**
     * Two decimal places with at least one integer digit: 130 becomes 130.00 and 0.5 becomes 0.50.
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * Row state in display order: index i is the i-th left row and the i-th quote card. Every
     * handler that finds a row through a view tag relies on updateIndex having rewritten the tags
     * after each insert or delete.
     */
    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<>();

    private void initData() {

    }

    /**
     * Order matters here. Views are bound before the bus registration so event handlers find them.
     * initUI reads the extras that the later requests use, loadUsers chains loadShops,
     * initQualityData loads the quality filter and then the detail, and initCarNum fills the cart
     * badge.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_create_vthree);
        ButterKnife.bind(this);

        BusProvider.getInstance().register(this);

        initUI();
        initData();
        loadUsers();
        initQualityData();
        initCarNum();
        //返回按钮
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canFinish();
            }
        });

    }

    /**
     * Confirmation before leaving. Confirming posts InquiryCreateEvent on the bus and then
     * finishes. The negative button only closes the dialog and keeps all rows.
     */
    private void canFinish() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("确定放弃本次询货？");

        builder.setPositiveButton("放弃询货", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                BusProvider.getInstance().post(new InquiryCreateEvent());
                finish();
            }
        });

        builder.setNegativeButton("我点错了", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Every key press arrives here, and the back key opens the confirmation instead of closing the
     * screen directly. The method never calls the superclass and returns false for all keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            canFinish();
        }
        return false;
    }

    /**
     * Unregisters from the bus so part events no longer reach this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    //初始化控件
    private void initUI() {
        context = this;
        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loading_text));
        // Upload dialog: a horizontal bar out of 100 that cannot be cancelled, advanced by
        // progressListener during image and voice uploads.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.setMessage("上传中");
        pd.setMax(100);
        priceStr = getResources().getString(R.string.price);
        // The stored value is unboxed to int, so the preference has to hold an int; 0 is the
        // fallback.
        defaultChainShopId = (int) PreferenceUtils.getParam(InquiryCreateVThreeActivity.this, "defaultChainShopId", 0);
        // Both ids are stored as longs and turned into text; a missing value gives "0".
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));
        // The list keeps its empty default when the extra or its inner list is null, so
        // showSupplierInfo receives an empty list rather than null.
        InquirymatchSupplierListVO matchVO = (InquirymatchSupplierListVO) this.getIntent().getSerializableExtra("matchSupplierList");

        if (matchVO != null && matchVO.getMatchSupplierList() != null) {
            matchSupplierList = matchVO.getMatchSupplierList();
        }
        vinImagePath = getIntent().getStringExtra("vinImagePath");
        plateNumber = getIntent().getStringExtra("plateNumber");
        productCategoryIds = getIntent().getStringExtra("productCategoryIds");
        productCategoryName = getIntent().getStringExtra("productCategoryName");
        inquiryType = getIntent().getStringExtra("inquiryType");
        invoiceTypeStr = getIntent().getStringExtra("invoiceType");
        tvQualityName.setText(productCategoryName);
        // Maps the three invoice codes to labels; any other value leaves the label as laid out.
        if (TextUtils.equals("none", invoiceTypeStr)) {
            tvInvoiceName.setText("不要发票");
        } else if (TextUtils.equals("simple", invoiceTypeStr)) {
            tvInvoiceName.setText("普通发票");
        } else if (TextUtils.equals("particular", invoiceTypeStr)) {
            tvInvoiceName.setText("专用发票");
        }

        vin = getIntent().getStringExtra("vin");
        models = getIntent().getStringExtra("models"); // 车辆型号
        modelYear = getIntent().getStringExtra("modelYear"); // 年款
        brandNumber = getIntent().getStringExtra("brandNumber"); // 品牌号
        seriesNumber = getIntent().getStringExtra("seriesNumber"); // 车系号
        facNumber = getIntent().getStringExtra("facNumber"); // 厂商数字标
        facType = getIntent().getStringExtra("facType"); // 发动机型号

        grpId = getIntent().getStringExtra("grpId");
        vinSource = getIntent().getStringExtra("vinSource");
        vehicleMakeId = getIntent().getStringExtra("vehicleMakeId"); // 品牌ID
        vehicleModelId = getIntent().getStringExtra("vehicleModelId"); // 车系ID
        vehicleSubmodelId=getIntent().getStringExtra("vehicleSubmodelId");
        namePlateImage = getIntent().getStringExtra("namePlateImage"); // 铭牌图片地址
        insuranceIds = getIntent().getStringExtra("insuranceIds"); // 保险公司ID
        insuranceNames = getIntent().getStringExtra("insuranceNames"); // 保险公司名称
        supplierIds = getIntent().getStringExtra("supplierIds"); // 服务代表ID
        vehicleName = getIntent().getStringExtra("vehicleName"); // 车型名称
        modelName = getIntent().getStringExtra("modelName"); // 车系名称
        makeName = getIntent().getStringExtra("makeName"); // 品牌名称
        isFromDetail = getIntent().getBooleanExtra("isFromDetail", false);
        // The listener's constructor also installs a touch listener on scrollRoot, so a finger
        // lifted outside the record button still stops recording.
        voiceLayout.setOnTouchListener(new InquiryCreateVThreeActivity.RecodingOnTouchListener());

        audioRecordLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrStopAudio();
            }
        });

        // With a vin, vehicleNameTextStr appends the vin in red brackets: vehicle X and vin Y show
        // as X followed by a red (Y). Without a vin only the name is shown, and with no name the
        // label keeps its layout text.
        if (!TextUtils.isEmpty(vehicleName)) {
            if (!TextUtils.isEmpty(vin)) {
                vehicleNameText.setText(Html.fromHtml(String.format(vehicleNameTextStr, vehicleName, vin)));
            } else {
                vehicleNameText.setText(vehicleName);
            }
        }
        // setCompoundDrawables draws a drawable with the bounds it already has, so the bounds are
        // set to its minimum size first. Other vin sources clear any compound drawable.
        if (TextUtils.equals(vinSource, "tenCar")) {
            //右侧添加锁的图标
            Drawable drawable = getResources().getDrawable(R.drawable.icon_suoding);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            //只放右边
            vehicleNameText.setCompoundDrawables(null, null, drawable, null);
            vehicleNameText.setCompoundDrawablePadding(20);
        } else {
            vehicleNameText.setCompoundDrawables(null, null, null, null);
        }
        // The nameplate preview is loaded through the shared image loader only when an address
        // exists; otherwise the view is removed from the layout.
        if (!TextUtils.isEmpty(namePlateImage)) {
            //显示铭牌
            mingpaiImg.setVisibility(View.VISIBLE);
            imageLoader.displayImage(namePlateImage, mingpaiImg, XmallApplication.options, null);
        } else {
            //隐藏铭牌
            mingpaiImg.setVisibility(View.GONE);
        }
        // Opens the pager with a one-image list and the page indicator turned off.
        mingpaiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InquiryCreateVThreeActivity.this, ImagePagerActivity.class);
                ArrayList<CharSequence> imgList = new ArrayList<CharSequence>();
                imgList.add(namePlateImage);
                intent.putCharSequenceArrayListExtra("imgList", imgList);
                intent.putExtra("image_is_show_indicator", false);
                InquiryCreateVThreeActivity.this.startActivity(intent);
            }
        });

        // Tells the hovering scroll view which children are the hovering top bar, the left column
        // and the bottom area.
        scrollRoot.setTopView(R.id.top);
        scrollRoot.setLeftView(R.id.left);
        scrollRoot.setBottomView(R.id.view_bottom);

        // initMiaobaoFilter builds supplierpopupWindow, which the supplier filter tab uses on
        // click, so it has to run during setup before any tab can be tapped.
        showSupplierInfo();
        initMiaobaoFilter();
        gotoCarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CarVTwoActivity.class);
                startActivity(intent);
            }
        });
        deleteAudioIV = (ImageView) findViewById(R.id.deleteAudioIV);
        // Clears both the local file and the uploaded URL, so playback stops responding and
        // submitData sends no voice, then shows the record button again.
        deleteAudioIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPath = null;
                audioUrl = "";
                showedAudioLL.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
            }
        });
        // Shows the initial count of 0.
        editPartNum();
        // Without inquiry permission the submit text stays visible but is greyed with cor11 and
        // gets no click listener, so tapping it does nothing.
        if (UserAuthUtil.getUserAuthEnquiry()) {
            submitPartText.setVisibility(View.VISIBLE);
            submitPartText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitData();
                }
            });
        } else {
            submitPartText.setVisibility(View.VISIBLE);
            submitPartText.setBackgroundColor(getResources().getColor(R.color.cor11));
        }

        // Passes make, model and insurance ids to the supplier picker; its reply is handled under
        // request code 101.
        tvSupplierSelet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InquiryCreateVThreeActivity.this, InquiryCreateSelectSuppliersActivity.class);
                intent.putExtra("vehicleMakeId", vehicleMakeId);
                intent.putExtra("vehicleModelId", vehicleModelId);
                intent.putExtra("insuranceIds", insuranceIds);
                startActivityForResult(intent, 101);
            }
        });
    }

    //展示供应商信息
    private void showSupplierInfo() {
        if (matchSupplierList == null || matchSupplierList.size() == 0 || matchSupplierList.get(0).getSupplierId() == -1) {
            //供应商不存在时，屏蔽供应商栏
            supplierLayout.setVisibility(View.GONE);
        } else {
            supplierLayout.setVisibility(View.VISIBLE);
            // One dialog entry per member: name and mobile, plus a second line with the fixed
            // phone when there is one. Example: name U, mobile M and fixed phone F give "U   M" on
            // the first line and the fixed-phone label with F on the next.
            String[] names = new String[matchSupplierList.size()];
            for (int i = 0; i < matchSupplierList.size(); i++) {
                if (!TextUtils.isEmpty(matchSupplierList.get(i).getFixPhone())) {
                    names[i] = matchSupplierList.get(i).getUserName() + "   " + matchSupplierList.get(i).getMobile() + "\n固话 " + matchSupplierList.get(i).getFixPhone();
                } else {
                    names[i] = matchSupplierList.get(i).getUserName() + "  " + matchSupplierList.get(i).getMobile();
                }
            }

            //展示供应商信息
            VinSearchResultVTwoVO.DataBean.MatchSupplierListBean supplier = matchSupplierList.get(0);
            supplierNameText.setText(supplier.getSupplierName());
            complainPhoneText.setText(supplier.getComplainTel());

            if (!TextUtils.isEmpty(supplier.getFixPhone())) {
                supplierMemberNameText.setText(supplier.getUserName());
            } else {
                supplierMemberNameText.setText(supplier.getUserName());
            }
            supplierMemberNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MaterialDialog.Builder(context)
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
                                    // Only the index is kept; the call, chat and complaint
                                    // handlers look the member up again by this index.
                                    whichSupplier = which;
                                }
                            })
                            .show();
                }
            });

            // Opens a chat with the selected member's IM user name; the size check turns an empty
            // list into a no-op.
            ivItemChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (matchSupplierList != null && matchSupplierList.size() != 0) {
                        MyChatActivity.navToChat(context, matchSupplierList.get(whichSupplier).getImUserName());
                    }
                }
            });
            // With a fixed phone the user chooses between two numbers, fixed at index 0 and mobile
            // at index 1; without one the mobile number is dialled at once.
            ivItemCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(matchSupplierList.get(whichSupplier).getFixPhone())) {
                        String[] ss = {matchSupplierList.get(whichSupplier).getFixPhone(), matchSupplierList.get(whichSupplier).getMobile()};
                        new MaterialDialog.Builder(context)
                                .title("请选择")
                                .items(ss)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                        // Checks the fixed phone again so the index matches the
                                        // list that was shown: with a fixed phone 0 is fixed and 1
                                        // is mobile, otherwise 0 is mobile.
                                        if (!TextUtils.isEmpty(matchSupplierList.get(whichSupplier).getFixPhone())) {
                                            if (which == 0) {
                                                if (matchSupplierList != null && matchSupplierList.size() != 0) {
                                                    callToSuplier(matchSupplierList.get(whichSupplier).getFixPhone(), "");
                                                }
                                            } else if (which == 1) {
                                                if (matchSupplierList != null && matchSupplierList.size() != 0) {
                                                    callToSuplier(matchSupplierList.get(whichSupplier).getMobile(), "");
                                                }
                                            }
                                        } else {
                                            if (which == 0) {
                                                if (matchSupplierList != null && matchSupplierList.size() != 0) {
                                                    callToSuplier(matchSupplierList.get(whichSupplier).getMobile(), "");
                                                }
                                            }
                                        }

                                    }
                                })
                                .show();
                    } else {
                        if (matchSupplierList != null && matchSupplierList.size() != 0) {
                            callToSuplier(matchSupplierList.get(whichSupplier).getMobile(), "");
                        }
                    }

                }
            });
            // Dials the complaint number of the selected member's supplier.
            ivItemCallComplain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (matchSupplierList != null && matchSupplierList.size() != 0) {
                        callToSuplier(matchSupplierList.get(whichSupplier).getComplainTel(), "");
                    }
                }
            });
        }
        // Insurance inquiries never show the supplier bar, even when matches exist.
        if (!TextUtils.isEmpty(insuranceIds)) {
            supplierLayout.setVisibility(View.GONE);
        }
    }

    //加载常用联系人列表
    private void loadUsers() {
        String url = RequestUtil.buildUrl("https://www.58ccp.com/api/member/user/enquiry/contacts.jhtml");

        request(url, null, 1, InquiryUsersVO.class, new DefaultRestCallback<InquiryUsersVO>() {
            @Override
            public void onSuccess(final InquiryUsersVO inquiryUsersVO) {
                if (inquiryUsersVO.isSuccess()) {
                    String[] names = new String[inquiryUsersVO.getData().size()];
                    for (int i = 0; i < inquiryUsersVO.getData().size(); i++) {
                        names[i] = inquiryUsersVO.getData().get(i).getName() + "|" + inquiryUsersVO.getData().get(i).getMobile();
                        // When several entries are flagged default the last one wins, because the
                        // loop keeps overwriting contactUserId.
                        if (inquiryUsersVO.getData().get(i).isIsDefault()) {
                            contactUserId = String.valueOf(inquiryUsersVO.getData().get(i).getId());
                            enquirySelectMemberTv.setText(String.valueOf(inquiryUsersVO.getData().get(i).getName()));
                            // The logged-in user is shown in cor10 and anyone else in
                            // colorPrimary; the same rule applies after a manual pick.
                            if (userId.equals(String.valueOf(inquiryUsersVO.getData().get(i).getId()))) {
                                enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.cor10));
                            } else {
                                enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                            }

                        }
                    }
                    // The click listener exists only after a successful reply; until then tapping
                    // the contact row does nothing.
                    enquirySelectMemberRL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MaterialDialog.Builder(InquiryCreateVThreeActivity.this)
                                    .title("请选择")
                                    .items(names)
                                    .itemsCallback(new MaterialDialog.ListCallback() {
                                        @Override
                                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                            enquirySelectMemberTv.setText(String.valueOf(inquiryUsersVO.getData().get(which).getName()));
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
                    loadShops();
                } else {
                    showToast(inquiryUsersVO.getMsg());
                }
            }
        });
    }

    /**
     * Loads the chain shops. shopChainId is set to the default id before the loop, even if no
     * listed shop has that id, and the label changes only when an id matches. The picker is
     * enabled only when the isCanSelectChainList preference is true; otherwise the arrow is hidden
     * and the default stays.
     */
    private void loadShops() {
        String url = RequestUtil.buildUrl("https://www.58ccp.com/api/member/garageChain/getShop.jhtml?isContainAll=false");

        request(url, null, 1, InquiryShopChainListVO.class, new DefaultRestCallback<InquiryShopChainListVO>() {
            @Override
            public void onSuccess(final InquiryShopChainListVO inquiryShopChainListVO) {
                if (inquiryShopChainListVO.isSuccess()) {
                    if (inquiryShopChainListVO.getData() != null) {
                        // Example: a stored default of 0 gives "0", which submitData sends as
                        // chainShopId because only "-1" is left out. If this request never
                        // succeeds, shopChainId stays null and is put into the parameters as null.
                        shopChainId = String.valueOf(defaultChainShopId);
                        String[] names = new String[inquiryShopChainListVO.getData().size()];
                        for (int i = 0; i < inquiryShopChainListVO.getData().size(); i++) {
                            names[i] = inquiryShopChainListVO.getData().get(i).getName();
                            if (defaultChainShopId == inquiryShopChainListVO.getData().get(i).getId()) {
                                enquirySelectShopTv.setText(inquiryShopChainListVO.getData().get(i).getName());
                            }
                        }
                        //从PreferenceUtils里面获取数据
                        boolean isCanSelectChainList = (boolean) PreferenceUtils.getParam(InquiryCreateVThreeActivity.this, "isCanSelectChainList", false);
                        if (isCanSelectChainList) {
                            enquirySelectShopArrow.setVisibility(View.VISIBLE);
                            enquirySelectShopRL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new MaterialDialog.Builder(InquiryCreateVThreeActivity.this)
                                            .title("请选择")
                                            .items(names)
                                            .itemsCallback(new MaterialDialog.ListCallback() {
                                                @Override
                                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                                    enquirySelectShopTv.setText(String.valueOf(inquiryShopChainListVO.getData().get(which).getName()));
                                                    shopChainId = String.valueOf(inquiryShopChainListVO.getData().get(which).getId());
                                                    // Picking the default shop again restores cor10; any
                                                    // other shop uses colorPrimary.
                                                    if (TextUtils.equals(shopChainId, String.valueOf(defaultChainShopId))) {
                                                        enquirySelectShopTv.setTextColor(getResources().getColor(R.color.cor10));
                                                    } else {
                                                        enquirySelectShopTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                                                    }
                                                }
                                            })
                                            .show();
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
     * Price format resource read in initUI and used with String.format and a single argument.
     */
    private String priceStr;
    /**
     * Quality options with their checked flags. initDataFilter keeps only quotes whose quality
     * info equals a checked option's name, so while this list is empty no quote is shown.
     */
    private List<InquiryQualityVO.DataBean> qualityData = new ArrayList<>();

    /**
     * Loads the quality options and checks them all. On success the label lists every short name
     * joined by "/", the popup is built, and a screen opened from a detail loads that inquiry, so
     * restored rows are added only after the quality list exists. A failure or unsuccessful reply
     * leaves the label without a click listener and skips the detail load.
     */
    private void initQualityData() {
        new RestRequest.Builder<InquiryQualityVO>().url("https://www.58ccp.com/api/enquiry/qualities.jhtml")//
                .method(1)//
                .flag(TAG)//
                .clazz(InquiryQualityVO.class)//
                .setContext(this)//
                .build().request(new RestCallback<InquiryQualityVO>() {
            @Override
            public void onSuccess(InquiryQualityVO vo) {
                if (vo.isSuccess()) {
                    qualityData.addAll(vo.getData());
                    String text = "";
                    // Example: short names A and B build "A/" and then "A/B/", and the trailing
                    // slash is cut below to give "A/B".
                    for (int i = 0; i < qualityData.size(); i++) {
                        qualityData.get(i).setChecked(true);
                        text += qualityData.get(i).getShortName() + "/";
                        selectQualityIds += qualityData.get(i).getName() + ",";
                    }
                    // The emptiness check keeps substring from being called with an end of -1 when
                    // no quality arrived.
                    if (!TextUtils.isEmpty(text)) {
                        text = text.substring(0, text.length() - 1);
                    }
                    tvQualitySelect.setText(text);
                    tvQualitySelect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The same label toggles the popup; an empty quality list never opens
                            // it.
                            if (qualitypopupWindow.isShowing()) {
                                qualitypopupWindow.dismiss();
                            } else {
                                if (qualityData.size() != 0) {
                                    qualitypopupWindow.showAsDropDown(tvQualitySelect, 0, 0);
                                }
                            }
                        }
                    });
                    initQualityDataShow();
                    if (isFromDetail) {
                        inquiryId = getIntent().getStringExtra("inquiryId");
                        getInquiryOrderDetail();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(Object... params) {
            }

        });
    }

    /**
     * Reloads an earlier inquiry. It copies each vehicle field from the response over the Intent
     * value, rewrites the name label, resets the quality and invoice fields, and re-adds each item
     * by name. Restored rows get no translateCode call, so they have no decoded part or quotes.
     */
    private void getInquiryOrderDetail() {
        String url = String.format("https://www.58ccp.com/api/enquiry/detail/%1$s.jhtml", inquiryId);
        new RestRequest.Builder<InquiryProductDetailVTwoVO>().url(url)//
                .method(1)//
                .flag(TAG)//
                .clazz(InquiryProductDetailVTwoVO.class)//
                .setContext(this)//
                .build().request(new RestCallback<InquiryProductDetailVTwoVO>() {
            @Override
            public void onSuccess(InquiryProductDetailVTwoVO o) {
                if (o.isSuccess()) {
                    InquiryProductDetailVTwoVO.DataBean dataBean = o.getData();
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getVehicleMakeId()))) {
                        vehicleMakeId = String.valueOf(dataBean.getVehicleMakeId()); // 品牌ID
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getVehicleMakeName()))) {
                        makeName = String.valueOf(dataBean.getVehicleMakeName()); // 品牌名称
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getVehicleModelId()))) {
                        vehicleModelId = String.valueOf(dataBean.getVehicleModelId()); // 车系ID
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getVehicleModelName()))) {
                        modelName = String.valueOf(dataBean.getVehicleModelName());
                    }
                    if (!TextUtils.isEmpty(dataBean.getVin())) {
                        vin = dataBean.getVin();
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getVehicleName()))) {
                        vehicleName = String.valueOf(dataBean.getVehicleName());
                        if (!TextUtils.isEmpty(vin)) {
                            vehicleNameText.setText(Html.fromHtml(String.format(vehicleNameTextStr, vehicleName, vin)));
                        } else {
                            vehicleNameText.setText(vehicleName);
                        }
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getVinImage()))) {
                        vinImagePath = String.valueOf(dataBean.getVinImage());
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getModels()))) {
                        models = String.valueOf(dataBean.getModels()); // 车辆型号
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getModelYear()))) {
                        modelYear = String.valueOf(dataBean.getModelYear());
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getBrandNumber()))) {
                        brandNumber = String.valueOf(dataBean.getBrandNumber());
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getSeriesNumber()))) {
                        seriesNumber = String.valueOf(dataBean.getSeriesNumber());
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getFacNumber()))) {
                        facNumber = String.valueOf(dataBean.getFacNumber());
                    }
                    if (!TextUtils.isEmpty(String.valueOf(dataBean.getFacType()))) {
                        facType = String.valueOf(dataBean.getFacType());
                    }
                    if (!TextUtils.isEmpty(dataBean.getPlateNumber())) {
                        plateNumber = dataBean.getPlateNumber();
                    }
                    // Quality and invoice values are taken as returned, without the emptiness
                    // checks applied to the vehicle fields.
                    productCategoryIds = dataBean.getExtra().getQualityIds();
                    productCategoryName = dataBean.getExtra().getQualityNames();
                    invoiceTypeStr = dataBean.getInvoiceType();

                    tvQualityName.setText(productCategoryName);
                    if (invoiceTypeStr.equals("none")) {
                        tvInvoiceName.setText("不要发票");
                    } else if (invoiceTypeStr.equals("simple")) {
                        tvInvoiceName.setText("普通发票");
                    } else if (invoiceTypeStr.equals("particular")) {
                        tvInvoiceName.setText("专用发票");
                    }

                    // Each item is appended with addItem(name, -1), keeping the server order and
                    // numbering the rows 1, 2, 3.
                    if (dataBean.getItems() != null && dataBean.getItems().size() != 0) {
                        for (int i = 0; i < dataBean.getItems().size(); i++) {
                            InquiryProductDetailVTwoVO.DataBean.ItemsBean item = dataBean.getItems().get(i);
                            addItem(item.getName(), -1);
                        }
                    }
                    if (!TextUtils.isEmpty(dataBean.getDescription())) {
                        createDescriptionText.setText(dataBean.getDescription());
                    }
                } else {

                    Toast.makeText(context, o.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            // Shows the shared dialog only when no other request already shows it.
            @Override
            public void onStart() {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private String selectQualityIds;
    private CommonPositionAdapter<InquiryQualityVO.DataBean> dataBeanCommonPositionAdapter;
    private PopupWindow qualitypopupWindow;

    /**
     * Builds the quality popup: a list bound to qualityData where tapping a row flips its checked
     * flag and redraws the radio buttons. It also rebuilds the "/"-joined label and reruns
     * initDataFilter, so every row's quotes are filtered again.
     */
    private void initQualityDataShow() {
        View inflate = getLayoutInflater().inflate(R.layout.layout_inquiry_detail_quality_list_pop, null);
        ListView listView = (ListView) inflate.findViewById(R.id.lv_supplier);
        dataBeanCommonPositionAdapter = new CommonPositionAdapter<InquiryQualityVO.DataBean>(this, qualityData, R.layout.item_inquiry_repair_item_part_create) {
            @Override
            public void convert(Viewholder holder, InquiryQualityVO.DataBean item, int position) {
                holder.setText(R.id.tv_part_name, item.getText());
                RadioButton rb = (RadioButton) holder.getView(R.id.rb_part_check);
                rb.setChecked(item.isChecked());
            }
        };
        listView.setAdapter(dataBeanCommonPositionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                qualityData.get(position).setChecked(!qualityData.get(position).isChecked());
                dataBeanCommonPositionAdapter.notifyDataSetChanged();
                String text = "";
                for (int i = 0; i < qualityData.size(); i++) {
                    if (qualityData.get(i).isChecked()) {
                        text += qualityData.get(i).getShortName() + "/";
                        selectQualityIds += qualityData.get(i).getName() + ",";
                    }
                }
                if (!TextUtils.isEmpty(text)) {
                    text = text.substring(0, text.length() - 1);
                }
                tvQualitySelect.setText(text);
                initDataFilter();
            }
        });
        // Outside-touchable and focusable, so a touch outside the popup closes it.
        qualitypopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        qualitypopupWindow.setOutsideTouchable(true);
        qualitypopupWindow.setFocusable(true);
        qualitypopupWindow.update();
    }

    /**
     * Quote filter mode: 0 shows all quotes, 1 only those marked isMinPrice, and 2 only those from
     * filterSelectSupplierId. Every mode also requires a checked quality.
     */
    private int filterType = 0;
    /**
     * Supplier id picked in the supplier popup; read only while filterType is 2.
     */
    private long filterSelectSupplierId;

    /**
     * ButterKnife click dispatch for the invoice switch, the item counter, the add button, the
     * three filter tabs and the back text.
     */
    @OnClick({R.id.iv_invoice_switch, R.id.tv_inquiry_item_num, R.id.iv_inquiry_add_item, R.id.tv_all_baojia, R.id.tv_optimal, R.id.rl_by_supplier, R.id.backBtnText})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_invoice_switch:
                // Turning the switch on first asks the server for the member's invoice info and
                // sets the type from the reply. Turning it off needs no request and simply
                // refilters with none.
                if (invoiceType.equals("none")) {
                    getMyVoiceData();
                } else {
                    ivInvoiceSwitch.setImageResource(R.drawable.kj_guan);
                    invoiceType = "none";
                    initDataFilter();
                }
                break;
            // Closes without the confirmation that backBtn and the back key show, and without
            // posting InquiryCreateEvent.
            case R.id.backBtnText:
                finish();
                break;
            case R.id.tv_all_baojia:
                // Reselecting the active tab does nothing. Switching to it resets the supplier
                // tab's label and icon, then refilters.
                if (!tvAllBaojia.isSelected()) {
                    tvAllBaojia.setSelected(true);
                    tvOptimal.setSelected(false);
                    tvBySupplier.setSelected(false);
                    ivBySupplier.setImageResource(R.drawable.icon_baojia_icon_xialajiao);
                    tvBySupplier.setText("供应商筛选");
                    filterType = 0;
                    initDataFilter();
                }
                break;
            case R.id.tv_optimal:
                if (!tvOptimal.isSelected()) {
                    tvAllBaojia.setSelected(false);
                    tvOptimal.setSelected(true);
                    tvBySupplier.setSelected(false);
                    ivBySupplier.setImageResource(R.drawable.icon_baojia_icon_xialajiao);
                    tvBySupplier.setText("供应商筛选");
                    filterType = 1;
                    initDataFilter();
                }
                break;
            case R.id.rl_by_supplier:
                // The supplier tab is marked selected at once, but filterType only changes when a
                // supplier is picked in the popup. With no suppliers collected the popup is not
                // shown.
                tvAllBaojia.setSelected(false);
                tvOptimal.setSelected(false);
                tvBySupplier.setSelected(true);
                ivBySupplier.setImageResource(R.drawable.icon_baojia_icon_xialajiao_bai);

                if (supplierpopupWindow.isShowing()) {
                    supplierpopupWindow.dismiss();
                } else {
                    if (supplierInfos.size() != 0) {
                        supplierpopupWindow.showAsDropDown(rlBySupplier, 0, 0);
                    }
                }
                break;
            case R.id.iv_inquiry_add_item:
                // Opens the add-part sheet anchored under the add button. param1 is the button's
                // screen y minus the status bar height: a button at y 800 with a 60 px bar gives
                // 740. The vehicle fields go along as arguments, and any exception is only logged.
                try {
                    int[] location = new int[2];
                    ivInquiryAddItem.getLocationOnScreen(location);
                    InquiryCreateAddFragment dialog = new InquiryCreateAddFragment();
                    Bundle arguments0 = new Bundle();
                    arguments0.putInt("param1", location[1] - BarHeightUtil.getStatusBarHeight(this));
                    arguments0.putString("facNumber", facNumber);
                    arguments0.putString("seriesNumber", seriesNumber);
                    arguments0.putString("facType", facType);
                    arguments0.putString("models", models);
                    arguments0.putString("modelYear", modelYear);
                    arguments0.putString("grpId", grpId);
                    arguments0.putString("brandNumber", brandNumber);
                    arguments0.putString("vin", vin);
                    dialog.setArguments(arguments0);
                    dialog.show(getSupportFragmentManager(), "station");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_inquiry_item_num:
                // Opens the same sheet as the add button, still measured from ivInquiryAddItem
                // rather than from the counter that was tapped.
                try {
                    int[] location = new int[2];
                    ivInquiryAddItem.getLocationOnScreen(location);
                    InquiryCreateAddFragment dialog = new InquiryCreateAddFragment();
                    Bundle arguments0 = new Bundle();
                    arguments0.putInt("param1", location[1] - BarHeightUtil.getStatusBarHeight(this));
                    arguments0.putString("facNumber", facNumber);
                    arguments0.putString("seriesNumber", seriesNumber);
                    arguments0.putString("facType", facType);
                    arguments0.putString("models", models);
                    arguments0.putString("modelYear", modelYear);
                    arguments0.putString("grpId", grpId);
                    arguments0.putString("brandNumber", brandNumber);
                    arguments0.putString("vin", vin);
                    dialog.setArguments(arguments0);
                    dialog.show(getSupportFragmentManager(), "station");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Stores the chosen type, shows the on icon and refilters, so updateMiaobao redraws prices
     * from the matching column.
     */
    private void setVoiceType(String type) {
        invoiceType = type;
        ivInvoiceSwitch.setImageResource(R.drawable.kj_kai);
        initDataFilter();
    }

    /**
     * Fetches the member's invoice info. Without stored info, a dialog offers to open invoice
     * settings, which leaves the switch off, or to continue with particular. With stored info the
     * server's type is used directly.
     */
    private void getMyVoiceData() {

        new RestRequest.Builder<InquiryInvoiceTypeCheckVO>().method(1).url("https://www.58ccp.com/api/members/invoice/info.jhtml")//
                .flag(TAG)//
                .clazz(InquiryInvoiceTypeCheckVO.class)//
                .setContext(this)//
                .build()//
                .request(new RestCallback<InquiryInvoiceTypeCheckVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(InquiryInvoiceTypeCheckVO inquiryBaoyanResultVO) {
                        if (inquiryBaoyanResultVO.isSuccess()) {
                            if (!inquiryBaoyanResultVO.getData().isIsHasInvoiceInfo()) {
                                new MySubmitInDialog(context, "您还未维护发票信息, 请先维护发票信息, 否则默认为专用发票", "去维护", new DialogCallBack() {
                                    @Override
                                    public void onitemclick(int position, int type) {
                                        Intent intent = new Intent(context, MyInvoiceServiceActivity.class);
                                        startActivity(intent);
                                    }
                                }, "继续切换", new DialogCallBack() {
                                    @Override
                                    public void onitemclick(int position, int type) {
                                        setVoiceType("particular");
                                    }
                                }, 0).show();
                            } else {
                                setVoiceType(inquiryBaoyanResultVO.getData().getInvoiceType());
                            }
                        } else {
                            Toast.makeText(context, inquiryBaoyanResultVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... params) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

    }

    //添加维修项目中选中的配件
    @Subscribe
    public void onInquiryRepairItem(InquiryRepairItemEvent event) {
        if (event.itemListBean != null) {
            for (int i = 0; i < event.itemListBean.getPartInfoList().size(); i++) {
                boolean has = false;
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getViewHolderLeft().tvInquiryName.getText(), event.itemListBean.getPartInfoList().get(i).getName())) {
                        has = true;
                    }
                }
                //如果询货单当中没有，添加
                if (!has) {
                    if (event.itemListBean.getPartInfoList().get(i).isChecked()) {
                        addItem(event.itemListBean.getPartInfoList().get(i).getName(), -1);
                        //发送解码请求
                        translateCode("", event.itemListBean.getPartInfoList().get(i).getName(), inquiryCreateBeans.size() - 1);
                    }
                }
            }
        }
    }

    //点击输入配件时触发的事件
    @Subscribe
    public void onInquiryNameInput(InquiryNameInputVTwoEvent event) {
        // No duplicate check here, unlike the other part events. The row label uses the trimmed
        // name while translateCode gets the group id and the untrimmed name; blank names are
        // skipped.
        for (int i = 0; i < event.selectList.size(); i++) {
            InquirySearchByNameVO.DataBean dataBean = event.selectList.get(i);
            if (!TextUtils.isEmpty(dataBean.getName().trim())) {
                addItem(dataBean.getName().trim(), -1);
                //发送解码请求
                translateCode(dataBean.getPartGroupId(), dataBean.getName(), inquiryCreateBeans.size() - 1);
            }
        }
    }

    //点击图示添加配件的时候触发的事件
    @Subscribe
    public void onInquiryPartByDraw(InquiryPartByDrawEvent event) {
        // Adds parts picked from a drawing. The name is the group name, or the neighbor name when
        // that is empty, cut at the first space and then at the first tab, so "Front bumper"
        // becomes "Front". Names already present are skipped, and translation prefers the OEM
        // number over the name.
        if (event.selectedPartList != null) {
            for (int i = 0; i < event.selectedPartList.size(); i++) {
                //名称取第一个空格或制表符之前的部分
                String name = "";
                if (!TextUtils.isEmpty(event.selectedPartList.get(i).getPartGroupName())) {
                    name = event.selectedPartList.get(i).getPartGroupName().split(" ")[0].split("\t")[0];
                } else if (!TextUtils.isEmpty(event.selectedPartList.get(i).getNeighbor_name())) {
                    name = event.selectedPartList.get(i).getNeighbor_name().split(" ")[0].split("\t")[0];
                }
                if (!TextUtils.isEmpty(name)) {
                    boolean has = false;
                    for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                        if (TextUtils.equals(inquiryCreateBeans.get(j).getViewHolderLeft().tvInquiryName.getText().toString(), name)) {
                            has = true;
                        }
                    }
                    //如果询货单当中没有，添加
                    if (!has) {
                        addItem(name, -1);
                        if (!TextUtils.isEmpty(event.selectedPartList.get(i).getOem())) {
                            translateCode("", event.selectedPartList.get(i).getOem(), inquiryCreateBeans.size() - 1);
                        } else {
                            translateCode("", name, inquiryCreateBeans.size() - 1);
                        }
                    }
                }


            }
        }
    }

    //选择配件信息时触发的事件
    @Subscribe
    public void onInquiryPartInfo(InquiryPartInfoEvent event) {
        // Adds parts picked on the part info screen. The row label uses the group name and falls
        // back to the part number; translation always uses the part number, and duplicate labels
        // are skipped.
        if (event.selectedPartList != null) {
            for (int i = 0; i < event.selectedPartList.size(); i++) {
                String name = "";
                if (!TextUtils.isEmpty(event.selectedPartList.get(i).getPartgroup_name())) {
                    name = event.selectedPartList.get(i).getPartgroup_name();
                } else {
                    name = event.selectedPartList.get(i).getPart_number();
                }
                boolean has = false;
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getViewHolderLeft().tvInquiryName.getText(), name)) {
                        has = true;
                    }
                }
                //如果询货单当中没有，添加
                if (!has) {
                    addItem(name, -1);
                    //发送解码请求
                    translateCode("", event.selectedPartList.get(i).getPart_number(), inquiryCreateBeans.size() - 1);
                }

            }
        }
    }

    //yima选中的订单
    @Subscribe
    public void onInquiryProductSelectYima(InquiryProductSelectYimaEvent event) {
        // The event's position is the row whose decode choice was made; an empty bean list is
        // ignored.
        if (event.beanList.size() != 0) {
            // setYimaData fills the row and starts its quote request. The label written right
            // after it replaces its "N.name" form with "N. name".
            setYimaData(event.position, event.beanList.get(0));
            if (!TextUtils.isEmpty(event.beanList.get(0).getPartGroupName())) {
                inquiryCreateBeans.get(event.position).getViewHolderYima().tvPartName.setText(
                        String.valueOf(event.position + 1) + ". " + event.beanList.get(0).getPartGroupName());
            }
            // Only the first bean fills the row that was tapped. Each further bean gets a new row
            // placed after the previous extra one, so beans A, B, C picked for row 2 end up in
            // rows 2, 3, 4 as A, B, C.
            for (int i = 1; i < event.beanList.size(); i++) {
                int position_ = -1;
                // When no row follows the previous extra one, the bean is appended (-1), which
                // also lands at event.position + i.
                if (event.position + i < inquiryCreateBeans.size()) {
                    position_ = event.position + i;
                }
                addItem(event.beanList.get(i).getPartGroupName(), position_);
                // Always event.position + i: that is the row addItem has just created, whether it
                // was inserted or appended.
                setYimaData(event.position + i, event.beanList.get(i));
            }
        }
    }

    /**
     * Creates one row: a quote card for the right column and a swipe row for the left, both held
     * by a new InquiryCreateBean, with photo, delete and selection handlers wired. A position of
     * -1 appends; any other value inserts at that index and renumbers every row. parNum and the
     * count label are updated last.
     */
    private void addItem(final String name, int position) {
        // Hides the placeholder only when the first row arrives.
        if (inquiryCreateBeans.size() == 0) {
            llNoneInitData.setVisibility(View.GONE);
        }
        final InquiryCreateBean inquiryCreateBean = new InquiryCreateBean();
        View viewYima = getLayoutInflater().inflate(R.layout.layout_inquiry_create_item_vthree, null);
        final ViewHolderYima viewHolderYima = new ViewHolderYima(viewYima);
        viewHolderYima.view_dash_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Appended rows take the next number: with three rows, a new one becomes "4. name".
        // Inserted rows take position + 1.
        if (position == -1) {
            viewHolderYima.tvPartName.setText(String.valueOf(inquiryCreateBeans.size() + 1) + ". " + name);
        } else {
            viewHolderYima.tvPartName.setText(String.valueOf(position + 1) + ". " + name);
        }

        // The slot's tag starts as its delete button. compress uses that tag to reveal the button,
        // and a successful upload replaces it with the image URL that submitData collects.
        viewHolderYima.imageOne.setTag(viewHolderYima.deleteImageBtnOne);
        viewHolderYima.imageOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temporaryImageView = (ImageView) v;
                showDialog();
            }
        });

        // Resets the slot to the add-photo image and puts the button back as its tag, so any
        // uploaded URL is no longer sent.
        viewHolderYima.deleteImageBtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolderYima.imageOne.setImageResource(R.drawable.btn_add_photo);
                viewHolderYima.imageOne.setTag(viewHolderYima.deleteImageBtnOne);
                viewHolderYima.deleteImageBtnOne.setVisibility(View.GONE);
            }
        });
        inquiryCreateBean.setViewHolderYima(viewHolderYima);

        View viewLeft = getLayoutInflater().inflate(R.layout.layout_inquiry_create_item_left_vthree, null);
        final ViewHolderLeft viewHolderLeft = new ViewHolderLeft(viewLeft);
        viewHolderLeft.tvInquiryName.setText(name);
        if (position == -1) {
            viewHolderLeft.tvPosition.setText(String.valueOf(inquiryCreateBeans.size() + 1) + ".");
        } else {
            viewHolderLeft.tvPosition.setText(String.valueOf(position + 1) + ".");
        }
        viewHolderLeft.ivClose.setVisibility(View.GONE);
        // Both tags hold the index this row has when appended. updateIndex rewrites them after any
        // insert or delete, so handlers that read them find the current row.
        viewHolderLeft.ivClose.setTag(inquiryCreateBeans.size());
        viewHolderLeft.btnDelete.setTag(inquiryCreateBeans.size());
        // Deletion asks first. Both dialog callbacks read the tag at click time, so they act on
        // the row's current index; cancel only slides the swipe menu shut.
        viewHolderLeft.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MySubmitInDialog(context, "确定要删除吗", "确定", new DialogCallBack() {
                    @Override
                    public void onitemclick(int position, int type) {
                        deleteItem((Integer) v.getTag());
                    }
                }, "取消", new DialogCallBack() {
                    @Override
                    public void onitemclick(int position, int type) {
                        inquiryCreateBeans.get((Integer) v.getTag()).viewHolderLeft.rootView.smoothClose();
                    }
                }, 0).show();
            }
        });
        // Selecting a left row clears the highlight of whichever row was selected, highlights this
        // row in both columns, and scrolls the hovering view to the top of its quote card.
        viewHolderLeft.llRootViewContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                    if (inquiryCreateBeans.get(i).isSelect) {
                        inquiryCreateBeans.get(i).setSelect(false);
                        inquiryCreateBeans.get(i).getViewHolderYima().llChildRootView.setBackground(getResources().getDrawable(R.drawable.bg_inquiry_yima_normal));
                        inquiryCreateBeans.get(i).getViewHolderLeft().viewShowLeft.setVisibility(View.INVISIBLE);
                        inquiryCreateBeans.get(i).getViewHolderLeft().tvInquiryName.setTextColor(getResources().getColor(R.color.color333));
                        inquiryCreateBeans.get(i).getViewHolderLeft().llRootView.setBackgroundColor(getResources().getColor(R.color.corf5));
                    }
                }
                inquiryCreateBean.setSelect(true);
                inquiryCreateBean.getViewHolderYima().llChildRootView.setBackground(getResources().getDrawable(R.drawable.bg_inquiry_yima));
                inquiryCreateBean.getViewHolderLeft().viewShowLeft.setVisibility(View.VISIBLE);
                inquiryCreateBean.getViewHolderLeft().tvInquiryName.setTextColor(getResources().getColor(R.color.accountText));
                inquiryCreateBean.getViewHolderLeft().llRootView.setBackgroundColor(getResources().getColor(R.color.inquiry_create_quote_bg));
                scrollRoot.scrollTo(inquiryCreateBean.getViewHolderYima().llRootView.getTop());
            }
        });
        // Same highlight as for the left row. The left column scrolls only when
        // getLocalVisibleRect reports the row as fully out of view.
        viewHolderYima.llRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                    if (inquiryCreateBeans.get(i).isSelect) {
                        inquiryCreateBeans.get(i).setSelect(false);
                        inquiryCreateBeans.get(i).getViewHolderYima().llChildRootView.setBackground(getResources().getDrawable(R.drawable.bg_inquiry_yima_normal));
                        inquiryCreateBeans.get(i).getViewHolderLeft().viewShowLeft.setVisibility(View.INVISIBLE);
                        inquiryCreateBeans.get(i).getViewHolderLeft().tvInquiryName.setTextColor(getResources().getColor(R.color.color333));
                        inquiryCreateBeans.get(i).getViewHolderLeft().llRootView.setBackgroundColor(getResources().getColor(R.color.corf5));
                    }
                }
                inquiryCreateBean.setSelect(true);
                inquiryCreateBean.getViewHolderYima().llChildRootView.setBackground(getResources().getDrawable(R.drawable.bg_inquiry_yima));
                inquiryCreateBean.getViewHolderLeft().viewShowLeft.setVisibility(View.VISIBLE);
                inquiryCreateBean.getViewHolderLeft().tvInquiryName.setTextColor(getResources().getColor(R.color.accountText));
                inquiryCreateBean.getViewHolderLeft().llRootView.setBackgroundColor(getResources().getColor(R.color.inquiry_create_quote_bg));
                // 获取显示区域
                final Rect rect = new Rect();
                myScrollview.getHitRect(rect);
                if (!inquiryCreateBean.getViewHolderLeft().llRootView.getLocalVisibleRect(rect)) {
                    myScrollview.scrollTo(0,inquiryCreateBean.getViewHolderLeft().llRootView.getTop());
                }
            }
        });
        inquiryCreateBean.setViewHolderLeft(viewHolderLeft);
        // Appends go to the end of both columns and the list. Inserts use the same index in the
        // left column and the list, and one more in the right column.
        if (position == -1) {
            llLeftInquiryList.addView(viewLeft);
            llRightQuateList.addView(viewYima);
            inquiryCreateBeans.add(inquiryCreateBean);
        } else {
            llLeftInquiryList.addView(viewLeft, position);
            llRightQuateList.addView(viewYima, position + 1);
            inquiryCreateBeans.add(position, inquiryCreateBean);
        }
        // Appended rows are already numbered correctly. An insert shifts the rows after it, so all
        // numbers and tags are rewritten.
        if (position != -1) {
            updateIndex();
        }
        parNum++;
        editPartNum();
    }

    /**
     * Offers camera or album for the tapped slot. Without camera permission, the request is sent
     * only when PermissionDataCheckUtil allows asking; otherwise a toast is shown. The album path
     * asks for storage permission. After a grant nothing is relaunched, so the user has to tap
     * again.
     */
    private void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");

        builder.setPositiveButton("拍照", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (PermissionDataCheckUtil.checkPermissionCamera(InquiryCreateVThreeActivity.this)) {
                            ActivityCompat.requestPermissions(InquiryCreateVThreeActivity.this,
                                    new String[]{Manifest.permission.CAMERA},
                                    MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                        } else {
                            showToast("无相机权限");
                        }
                    } else {
                        // The returned path is kept for a camera result that carries no URI.
                        cameraedImagePath = Image.goToCamera(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("相册", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                if (ContextCompat.checkSelfPermission(InquiryCreateVThreeActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(InquiryCreateVThreeActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                } else {
                    Image.goToAlbum(context);
                }
            }
        });

        builder.create().show();
    }

    /**
     * Only refusals are acted on. A refused request under code 1, camera or storage, is recorded
     * as a camera denial, and one under code 2 as an audio denial, both through
     * PermissionDataCheckUtil.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_CONTACTS) {
            if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionDataCheckUtil.savePermissionCheckCamera(InquiryCreateVThreeActivity.this);
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST_AUDIO_CONTACTS) {
            if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionDataCheckUtil.savePermissionCheckAudio(InquiryCreateVThreeActivity.this);
            }
        }
    }

    /**
     * Dispatches returned results. 101 stores the supplier selection; RED_ENVELOPES_CODE moves on
     * to the detail screen whatever the resultCode. 1000 compresses the returned URI, or the saved
     * camera path when there is none, and 1001 compresses the returned URI. Any exception is only
     * logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        try {
            switch (requestCode) {
                case 101:
                    if (resultCode == RESULT_OK) {
                        selectedSupplierIds = data.getStringExtra("selectedSupplierIds");
                        tvSupplierSelet.setText(data.getStringExtra("selectedSupplierNames"));
                    }
                    break;
                case RED_ENVELOPES_CODE:
                    onInquiryToDetail();
                    break;
                case 1000:
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            Uri imageUri = data.getData();
                            if (imageUri != null) {
                                //避免出现特殊图片崩溃的情况
                                compress(imageUri.toString(), null);
                            } else {
                                //避免出现特殊图片崩溃的情况
                                compress(null, InquiryCreateVThreeActivity.cameraedImagePath);
                            }
                        } else {
                            compress(null, InquiryCreateVThreeActivity.cameraedImagePath);
                        }
                    }
                    break;
                case 1001:
                    if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                        //选择图片后，获取图片的路径
                        compress(data.getData().toString(), null);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses a picture off the main thread, then shows and uploads the result on the main
     * thread. The URI branch raises an error when compression yields no path and broadcasts a
     * media scan of the new file. The path branch passes its result on without that check or the
     * scan. Both draw into temporaryImageView, so the slot tapped last receives the image.
     */
    private void compress(String uri, final String path) {
        if (!TextUtils.isEmpty(uri)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String imagePath = Image.compressImage(context, uri, 1530f, 2040f);
                    if (TextUtils.isEmpty(imagePath)) {
                        // An empty result becomes an error, which the error action shows as a
                        // toast.
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(imagePath);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (!TextUtils.isEmpty(s)) {
                                //更新图片数据
                                File f = new File(s);
                                // Tells the media scanner about the compressed file so other apps
                                // can find it.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri fileUri = Uri.fromFile(f);
                                intent.setData(fileUri);
                                sendBroadcast(intent);
                                PhotoUploadBean photoUploadBean = new PhotoUploadBean();
                                photoUploadBean.setPhotoPath(s);
                                photoUploadBean.setImg(BitmapFactory.decodeFile(s));
                                // Reveals the slot's delete button while the tag still holds it.
                                if (temporaryImageView.getTag() instanceof ImageButton) {
                                    ((ImageButton) temporaryImageView.getTag()).setVisibility(View.VISIBLE);
                                }
                                temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(s));
                                uploadImage(s);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if (!TextUtils.isEmpty(path)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String imagePath = Image.compressImage(path, 1530f, 2040f);
                    subscriber.onNext(imagePath);
                    subscriber.onCompleted();
                }
            })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (temporaryImageView.getTag() instanceof ImageButton) {
                                ((ImageButton) temporaryImageView.getTag()).setVisibility(View.VISIBLE);
                            }
                            temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(s));
                            uploadImage(s);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    //上传询价图片
    private void uploadImage(String path) {
        Map map = new HashMap<>();
        File file = new File(path);

        map.put("image", file);

        new RestRequestBuilderProgress<UploadImageVO>().method(2)//
                .url("https://www.58ccp.com/api/common/upload/uploadImage.jhtml")//
                .requestFlag(TAG)//
                .clazz(UploadImageVO.class)//
                .params(map)//
                .setContext(this)//
                .build()//
                .uploadFile(new RestCallback<UploadImageVO>() {
                    @Override
                    public void onStart() {
                        pd.show();
                    }

                    @Override
                    public void onSuccess(final UploadImageVO uploadVO) {
                        if (uploadVO.isSuccess()) {
                            // From here the tag is a String, which is what submitData checks for.
                            temporaryImageView.setTag(uploadVO.getData().get(0).getUrl());
                        } else {
                            Toast.makeText(context, uploadVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... params) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                }, progressListener);
    }

    /**
     * 跳询价详情页
     */
    public void onInquiryToDetail() {
        // With quotation view permission the detail screen opens for inquiryId. Either way this
        // screen closes and InquiryCreateEvent is posted.
        if (UserAuthUtil.getUserAuthQuotationView()) {
            Intent intent = new Intent(context, InquiryProductDetailVThreeActivity.class);
            intent.putExtra("inquiryId", String.valueOf(inquiryId));
            startActivity(intent);
            finish();
            BusProvider.getInstance().post(new InquiryCreateEvent());
        } else {
            finish();
            BusProvider.getInstance().post(new InquiryCreateEvent());
        }
    }

    /**
     * Removes a row and brings every derived view back in line: count, both column views, the
     * bean, numbering and tags, totals, supplier list, layout heights and the added-to-cart
     * counter. updateIndex must follow the list removal so later tag lookups point at the right
     * rows.
     */
    private void deleteItem(int position) {
        InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(position);
        parNum--;
        editPartNum();
        llRightQuateList.removeView(inquiryCreateBean.getViewHolderYima().llRootView);
        llLeftInquiryList.removeView(inquiryCreateBean.getViewHolderLeft().llRootView);
        inquiryCreateBeans.remove(inquiryCreateBean);
        updateIndex();
        editPriceShow();
        getallSupplier();//重新统计供应商
        try {
            // Posted so they run after the removal has been laid out, when the right column's
            // height already reflects it.
            findViewById(R.id.view_bottom).post(new Runnable() {
                @Override
                public void run() {
                    scrollRoot.setBottomView(R.id.view_bottom);
                }
            });
            left.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) left.getLayoutParams();
                    // The left wrapper takes the right column's height: a 1200 px right column
                    // gives a 1200 px left wrapper.
                    param.height = llRightQuateList.getHeight();
                    left.setLayoutParams(param);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        //修改选中的item数
        int num_ = 0;
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            if (inquiryCreateBeans.get(i).getQuoteList() != null && inquiryCreateBeans.get(i).getQuoteList().size() != 0) {
                for (int j = 0; j < inquiryCreateBeans.get(i).getQuoteList().size(); j++) {
                    if (inquiryCreateBeans.get(i).getQuoteList().get(j).isAddCar()) {
                        num_++;
                        break;
                    }
                }
            }
        }
        if (inquiryCreateBeans.size() != 0) {
            tvInquiryItemNum.setText("询货项（" + num_ + "/" + inquiryCreateBeans.size() + "）");
        } else {
            tvInquiryItemNum.setText("询货项");
        }
    }

    /**
     * Same count as at the end of deleteItem; called after a successful add to cart.
     */
    private void showCardNum() {
        //修改选中的item数
        int num_ = 0;
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            if (inquiryCreateBeans.get(i).getQuoteList() != null && inquiryCreateBeans.get(i).getQuoteList().size() != 0) {
                for (int j = 0; j < inquiryCreateBeans.get(i).getQuoteList().size(); j++) {
                    if (inquiryCreateBeans.get(i).getQuoteList().get(j).isAddCar()) {
                        num_++;
                        break;
                    }
                }
            }
        }
        if (inquiryCreateBeans.size() != 0) {
            tvInquiryItemNum.setText("询货项（" + num_ + "/" + inquiryCreateBeans.size() + "）");
        } else {
            tvInquiryItemNum.setText("询货项");
        }
    }


    private void editPriceShow() {
        // ssss sums the ssssPrice of every decoded row. yuanjiaMinSum and yuanjia_max sum each row's
        // getMin and getMax over its filtered quotes. Example: row 1 with ssssPrice "150" and
        // quotes min 80 / max 120, plus row 2 with no decode and quotes min 50 / max 60, gives
        // 150.00 and 130.00~180.00.
        double ssss = 0;
        double yuanjiaMinSum = 0;
        double yuanjia_max = 0;
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
            if (inquiryCreateBean.getTranslateResultListBean() != null) {
                if (!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getSsssPrice())) {
                    double ssssPrice = Double.parseDouble(inquiryCreateBean.getTranslateResultListBean().getSsssPrice());
                    ssss += (1 * ssssPrice);
                }
            }
            if (inquiryCreateBean.getQuoteList() != null && inquiryCreateBean.getQuoteList().size() != 0) {
                double yuanjia = 0;
                yuanjia = InquiryPriceUtil.getMax(inquiryCreateBean.getQuoteList());
                yuanjia_max += (1 * yuanjia);

                double yuanjia_min = 0;
                yuanjia_min = InquiryPriceUtil.getMin(inquiryCreateBean.getQuoteList());
                yuanjiaMinSum += (1 * yuanjia_min);
            }
        }
        // priceStr wraps each total after df has rounded it to two places, so a sum of 130 is
        // shown as 130.00 inside the format.
        tvSsssPrice.setText(String.format(priceStr, df.format(ssss)));
        tvCankaoPrice.setText(String.format(priceStr, df.format(yuanjiaMinSum)) + "~" + String.format(priceStr, df.format(yuanjia_max)));
    }

    /**
     * Appends a red bracketed label to a price; setYimaData nests this inside priceStr and renders
     * the result as HTML.
     */
    private String sssspriceStr = "%1$s<font color='#EA2929'>(4S)</font>";
    /**
     * Vehicle name followed by the vin in red brackets, rendered with Html.fromHtml.
     */
    private String vehicleNameTextStr = "%1$s<font color='red' size='5'>(%2$s)</font>";

    /**
     * Renumbers all rows from 1 and rewrites the index tags on ivClose and btnDelete. The right
     * label is rebuilt from the left name as "N.name".
     */
    private void updateIndex() {
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
            inquiryCreateBean.getViewHolderLeft().tvPosition.setText(String.valueOf(i + 1) + ".");
            inquiryCreateBean.getViewHolderLeft().ivClose.setTag(i);
            inquiryCreateBean.getViewHolderLeft().btnDelete.setTag(i);
            inquiryCreateBean.getViewHolderYima().tvPartName.setText(
                    String.valueOf(i + 1) + "." + inquiryCreateBean.getViewHolderLeft().tvInquiryName.getText().toString());
        }
    }

    private void editPartNum() {
        totalPartText.setText(String.valueOf(parNum));
    }

    /**
     * Suppliers found in the rows' filtered quotes. The supplier popup's adapter was built on this
     * list object, so the list is cleared and refilled in place rather than replaced.
     */
    private List<InquiryProductDetailVTwoVO.DataBean.SupplierInfo> supplierInfos = new ArrayList<>();
    private InquiryProductDetailVTwoSupplierAdapter inquiryProductDetailVTwoSupplierAdapter;
    private InquriyProductCreateSupplierListAdapter inquriyProductCreateSupplierListAdapter;

    /**
     * Collects each distinct supplier id across all rows' quoteList and names it after the first
     * IM user's supplier name. The HashMap drops duplicates, so a supplier quoting on two rows
     * appears once, and the popup order follows HashMap iteration rather than row order.
     */
    private void getallSupplier() {
        supplierInfos.clear();
        Map<Long, InquiryProductDetailVTwoVO.DataBean.SupplierInfo> map = new HashMap<>();
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
            if (inquiryCreateBean.getQuoteList() != null) {
                for (int j = 0; j < inquiryCreateBean.getQuoteList().size(); j++) {
                    if (map.get(inquiryCreateBean.getQuoteList().get(j).getSupplierId()) == null) {
                        InquiryProductDetailVTwoVO.DataBean.SupplierInfo supplierInfo = new InquiryProductDetailVTwoVO.DataBean.SupplierInfo();
                        supplierInfo.setId(inquiryCreateBean.getQuoteList().get(j).getSupplierId());
                        supplierInfo.setName(inquiryCreateBean.getQuoteList().get(j).getImUserList().get(0).getSupplierName());
                        map.put(inquiryCreateBean.getQuoteList().get(j).getSupplierId(), supplierInfo);
                    }
                }
            }
        }
        if (map.size() != 0) {
            for (Map.Entry<Long, InquiryProductDetailVTwoVO.DataBean.SupplierInfo> entry : map.entrySet()) {
                supplierInfos.add(entry.getValue());
            }
        }
        if (inquriyProductCreateSupplierListAdapter != null) {
            inquriyProductCreateSupplierListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests decoding of one part for the row at position, sending only the non-empty vehicle
     * fields plus the part group id and name. The reply picks one of three displays. No result
     * shows a zero count; one result fills the row through setYimaData, which then requests
     * quotes; several show a red count that opens a selection screen, and that choice returns
     * through onInquiryProductSelectYima. Failures are silent.
     */
    private void translateCode(final String partGroupId, final String partGroupName, final int position) {
        Map<String, Object> params = new HashMap<String, Object>();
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
        if (!TextUtils.isEmpty(partGroupId)) {
            params.put("partGroupId", partGroupId);
        }
        if (!TextUtils.isEmpty(partGroupName)) {
            params.put("partGroupName", partGroupName);
        }
        params.put("invoiceType", getInvoiceType());
        params.put("immediatelyQuote", false);
        Logger.i(params.toString());
        new RestRequest.Builder<InquiryTranslateVO>().url("https://www.58ccp.com/api/epc/oem/translate.jhtml")//
                .method(3)//
                .clazz(InquiryTranslateVO.class)//
                .flag(TAG)//
                .paramJSON(params)//
                .setContext(this)//
                .build()//
                .request(new RestCallback<InquiryTranslateVO>() {

                    @Override
                    public void onStart() {
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(InquiryTranslateVO inquiryTranslateVO) {
                        if (inquiryTranslateVO.isSuccess()) {
                            // Starts from a clean state: the quote list is shown and both decode
                            // layouts are hidden before one of them is chosen.
                            inquiryCreateBeans.get(position).getViewHolderYima().llMiaobaoList.setVisibility(View.VISIBLE);
                            inquiryCreateBeans.get(position).getViewHolderYima().moreItemLayout.setVisibility(View.GONE);
                            inquiryCreateBeans.get(position).getViewHolderYima().singleItemLayout.setVisibility(View.GONE);
                            //解码配件0条
                            if (inquiryTranslateVO.getData() == null || inquiryTranslateVO.getData().getTranslateResultList() == null || inquiryTranslateVO.getData().getTranslateResultList().size() == 0) {
                                // Zero results: the decode is cleared, the count is shown in black
                                // and tapping it does nothing.
                                inquiryCreateBeans.get(position).setTranslateResultListBean(null);
                                inquiryCreateBeans.get(position).getViewHolderYima().jiemapeijianText.setText(
                                        Html.fromHtml(String.format(jiemapeijianBlackStr, 0)));
                                inquiryCreateBeans.get(position).getViewHolderYima().moreItemLayout.setVisibility(View.VISIBLE);
                                inquiryCreateBeans.get(position).getViewHolderYima().moreItemLayout.setOnClickListener(null);
                                //跟新scrollview
                                try {
                                    left.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) left.getLayoutParams();
                                            param.height = llRightQuateList.getHeight();
                                            left.setLayoutParams(param);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else
                                //解码配件1条
                                if (inquiryTranslateVO.getData().getTranslateResultList().size() == 1) {
                                    inquiryCreateBeans.get(position).setInquiryTranslateDataVO(inquiryTranslateVO.getData());
                                    setYimaData(position, inquiryTranslateVO.getData().getTranslateResultList().get(0));
                                } else {
                                    //否则显示解码配件的数量
                                    inquiryCreateBeans.get(position).setTranslateResultListBean(null);
                                    inquiryCreateBeans.get(position).setInquiryTranslateDataVO(inquiryTranslateVO.getData());
                                    inquiryCreateBeans.get(position).getViewHolderYima().jiemapeijianText.setText(
                                            Html.fromHtml(String.format(jiemapeijianStr, inquiryTranslateVO.getData().getTranslateResultList().size())));
                                    inquiryCreateBeans.get(position).getViewHolderYima().moreItemLayout.setVisibility(View.VISIBLE);
                                    // Tagging with the left row's ivClose lets the click read the
                                    // row's current index. A captured position would not follow
                                    // the row after other rows are inserted or deleted.
                                    inquiryCreateBeans.get(position).getViewHolderYima().moreItemLayout.setTag(inquiryCreateBeans.get(position).getViewHolderLeft().ivClose);
                                    inquiryCreateBeans.get(position).getViewHolderYima().moreItemLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //tag是左侧ivClose，其tag为当前位置
                                            int index = (Integer) ((View) v.getTag()).getTag();
                                            Intent intent = new Intent(context, InquiryCreateSelectYimaActivity.class);
                                            intent.putExtra("inquiryTranslateDataVO", inquiryCreateBeans.get(index).getInquiryTranslateDataVO());
                                            intent.putExtra("position", index);
                                            intent.putExtra("vin", vin);
                                            intent.putExtra("vehicleName", vehicleName);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            // Totals refresh even before any quotes arrive, so a cleared decode
                            // drops its price at once.
                            editPriceShow();
                        }
                        // Runs after every reply that reaches onSuccess, successful or not, to
                        // keep the bottom view and the left height in step.
                        try {
                            findViewById(R.id.view_bottom).post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollRoot.setBottomView(R.id.view_bottom);
                                }
                            });
                            //重置竖直线
                            left.post(new Runnable() {
                                @Override
                                public void run() {
                                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) left.getLayoutParams();
                                    param.height = llRightQuateList.getHeight();
                                    left.setLayoutParams(param);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish(Object... params) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    /**
     * Decode count with the number in red, used when several parts match; jiemapeijianBlackStr is
     * the plain form used for zero.
     */
    private String jiemapeijianStr = "解码配件(<font color='#EA2929'>%1$s</font>)";
    private String jiemapeijianBlackStr = "解码配件(%1$s)";

    /**
     * Applies one decoded part to a row. It shows the single-part layout and its click target, the
     * part number and the price, stores the bean, and calls editMiaobao to fetch quotes for that
     * part number. The click reads the row's stored bean at click time, so a later choice for the
     * row is the one used.
     */
    public void setYimaData(final int position, final InquiryTranslateDataVO.TranslateResultListBean translateResultListBean) {
        inquiryCreateBeans.get(position).getViewHolderYima().singleItemLayout.setVisibility(View.VISIBLE);
        inquiryCreateBeans.get(position).getViewHolderYima().singleItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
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
                    if (!TextUtils.isEmpty(inquiryCreateBeans.get(position).getTranslateResultListBean().getPartGroupName())) {
                        intent.putExtra("partNumber", inquiryCreateBeans.get(position).getTranslateResultListBean().getPartGroupName());
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The row label changes only when the decode carries a group name; otherwise the name as
        // added stays.
        if (!TextUtils.isEmpty(translateResultListBean.getPartGroupName())) {
            inquiryCreateBeans.get(position).getViewHolderYima().tvPartName.setText(
                    String.valueOf(position + 1) + "." + translateResultListBean.getPartGroupName());
        }
        inquiryCreateBeans.get(position).getViewHolderYima().tvPartOem.setText(translateResultListBean.getPartNo());
        inquiryCreateBeans.get(position).getViewHolderYima().moreItemLayout.setVisibility(View.GONE);
        // Nested formats: the price first gets the red suffix, then priceStr wraps it, and the
        // result is parsed as HTML.
        inquiryCreateBeans.get(position).getViewHolderYima().ssssPriceText.setText(
                Html.fromHtml(String.format(priceStr, String.format(sssspriceStr, translateResultListBean.getSsssPrice()))));
        //赋值解码配件
        inquiryCreateBeans.get(position).setTranslateResultListBean(translateResultListBean);
        //发送秒报请求
        editMiaobao(position, translateResultListBean.getPartNo());

        //跟新scrollview
        scrollRoot.setBottomView(R.id.view_bottom);

    }


    /**
     * Requests instant quotes for one part number. The supplier filter comes from supplierIds for
     * insurance inquiries and otherwise from the first matched supplier; with neither, no
     * supplierId is sent. On success the full list is stored, suppliers are recounted and every
     * row is refiltered. A failure or unsuccessful reply leaves the row as it was.
     */
    private void editMiaobao(final int position, String partNo) {
        // Example: userId 5 and part number P give garageUserId=5&partNo=P&invoiceType=none as the
        // query, before the optional facNumber and supplierId parameters.
        String url = String.format("https://www.58ccp.com/api/enquiry/searchImmediatelyQuoteProduct.jhtml?garageUserId=%1$s&partNo=%2$s&invoiceType=%3$s", userId, partNo, getInvoiceType());
        if (!TextUtils.isEmpty(facNumber)) {
            url += ("&facNumber=" + facNumber);
        }
        if (!TextUtils.isEmpty(insuranceIds)) {
            url += ("&supplierId=" + supplierIds);
        } else {
            if (matchSupplierList != null && matchSupplierList.size() != 0) {
                url += ("&supplierId=" + matchSupplierList.get(0).getMatchSupplierIds());
            }
        }

        new RestRequest.Builder<InquiryQuoteVO>().url(url)//
                .method(1)//
                .flag(TAG)//
                .clazz(InquiryQuoteVO.class)//
                .setContext(this)//
                .build().request(new RestCallback<InquiryQuoteVO>() {
            @Override
            public void onStart() {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(final InquiryQuoteVO inquiryQuoteVO) {
                if (inquiryQuoteVO.isSuccess()) {
                    //保存queto list 的所有数据
                    inquiryCreateBeans.get(position).setQuoteListAll(inquiryQuoteVO.getData());
                    //统计供应商
                    getallSupplier();
                    //过滤并展示数据
                    initDataFilter();
                    try {
                        findViewById(R.id.view_bottom).post(new Runnable() {
                            @Override
                            public void run() {
                                scrollRoot.setBottomView(R.id.view_bottom);
                            }
                        });
                        left.post(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) left.getLayoutParams();
                                param.height = llRightQuateList.getHeight();
                                left.setLayoutParams(param);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish(Object... params) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    //过滤数据展现
    private void initDataFilter() {
        List<String> qualitySelects = new ArrayList<>();
        for (int i = 0; i < qualityData.size(); i++) {
            if (qualityData.get(i).isChecked()) {
                qualitySelects.add(qualityData.get(i).getName());
            }
        }
        int num_ = 0;
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
            List<InquiryQuoteVO.DataBean> quotes = new ArrayList<>();
            // Example: quotes q1 (quality X, isMinPrice), q2 (quality Y) and q3 (quality X,
            // supplier 7) with only X checked. Mode 0 keeps q1 and q3, mode 1 keeps q1, and mode 2
            // with supplier 7 keeps q3.
            if (filterType == 0) {
                if (inquiryCreateBean.getQuoteListAll() != null) {
                    for (int j = 0; j < inquiryCreateBean.getQuoteListAll().size(); j++) {
                        if (qualitySelects.contains(inquiryCreateBean.getQuoteListAll().get(j).getQualityInfo())) {
                            quotes.add(inquiryCreateBean.getQuoteListAll().get(j));
                        }
                    }
                }
            } else if (filterType == 1) {
                if (inquiryCreateBean.getQuoteListAll() != null) {
                    for (int j = 0; j < inquiryCreateBean.getQuoteListAll().size(); j++) {
                        if (inquiryCreateBean.getQuoteListAll().get(j).isMinPrice() && qualitySelects.contains(inquiryCreateBean.getQuoteListAll().get(j).getQualityInfo())) {
                            quotes.add(inquiryCreateBean.getQuoteListAll().get(j));
                        }
                    }
                }
            } else if (filterType == 2) {
                if (inquiryCreateBean.getQuoteListAll() != null) {
                    for (int j = 0; j < inquiryCreateBean.getQuoteListAll().size(); j++) {
                        if (inquiryCreateBean.getQuoteListAll().get(j).getSupplierId() == filterSelectSupplierId) {
                            if (qualitySelects.contains(inquiryCreateBean.getQuoteListAll().get(j).getQualityInfo())) {
                                quotes.add(inquiryCreateBean.getQuoteListAll().get(j));
                            }
                        }
                    }
                }
            }
            //有查看报价权限时展示报价
            if (inquiryCreateBean.getQuoteListAll() != null && UserAuthUtil.getUserAuthQuotationView()) {
                updateMiaobao(i, quotes);
            }
            //修改选中的item数
            if (inquiryCreateBean.getQuoteListAll() != null && inquiryCreateBean.getQuoteListAll().size() != 0) {
                for (int j = 0; j < inquiryCreateBean.getQuoteListAll().size(); j++) {
                    if (inquiryCreateBean.getQuoteListAll().get(j).isAddCar()) {
                        num_++;
                        break;
                    }
                }
            }
        }
        //修改选中的item数
        if (inquiryCreateBeans.size() != 0 && UserAuthUtil.getUserAuthQuotationView()) {
            tvInquiryItemNum.setText("询货项（" + num_ + "/" + inquiryCreateBeans.size() + "）");
        } else {
            tvInquiryItemNum.setText("询货项");
        }
        //防止右边高度不够
        try {
            findViewById(R.id.view_bottom).post(new Runnable() {
                @Override
                public void run() {
                    scrollRoot.setBottomView(R.id.view_bottom);
                }
            });
            //重置竖直线
            left.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) left.getLayoutParams();
                    param.height = llRightQuateList.getHeight();
                    left.setLayoutParams(param);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //零配件数量布局展现
    private void updateMiaobao(int position, List<InquiryQuoteVO.DataBean> quotes) {
        if (inquiryCreateBeans == null || inquiryCreateBeans.size() == 0) {
            return;
        }
        final LinearLayout llMiaobaoList = inquiryCreateBeans.get(position).getViewHolderYima().llMiaobaoList;
        // quoteList is replaced by the filtered list, even when it is empty.
        if (quotes != null && quotes.size() != 0) {
            inquiryCreateBeans.get(position).getViewHolderLeft().tvMiaobaoNum.setText(String.valueOf(quotes.size()) + "项");
            inquiryCreateBeans.get(position).setQuoteList(quotes);
            //加载零配件报价子节点
            final TextView positionView = inquiryCreateBeans.get(position).getViewHolderLeft().tvPosition;
            llMiaobaoList.removeAllViews();
            for (int i = 0; i < quotes.size(); i++) {
                final InquiryQuoteVO.DataBean imdQuoteListBean = quotes.get(i);
                View view = getLayoutInflater().inflate(R.layout.layout_inquiry_create_item_miaobao_vthree, null);
                ViewHolderMiaoBao viewHolderMiaoBao = new ViewHolderMiaoBao(view);
                //品质/品牌
                viewHolderMiaoBao.tvQualityName.setText(Html.fromHtml("<strong>" + imdQuoteListBean.getQuality() + "</strong>" + "/" + imdQuoteListBean.getBrand()));
                //货源信息
                if (imdQuoteListBean.isIsReserve()) {
                    viewHolderMiaoBao.tvYuding.setText("预定" + imdQuoteListBean.getSupplyInfo());
                } else {
                    viewHolderMiaoBao.tvYuding.setText(imdQuoteListBean.getSupplyInfo());
                }
                //货源背景色
                if (imdQuoteListBean.isIsReserve()) {
                    viewHolderMiaoBao.tvYuding.setBackgroundResource(R.drawable.shape_product_yuding);
                } else {
                    viewHolderMiaoBao.tvYuding.setBackgroundResource(R.drawable.shape_product_xianhuo);
                }
                //保修期时间
                viewHolderMiaoBao.tvWarrantyName.setText(imdQuoteListBean.getWarranty());
                //是否显示最优
                if (imdQuoteListBean.isMinPrice()) {
                    viewHolderMiaoBao.ivZuiyou.setVisibility(View.VISIBLE);
                } else {
                    viewHolderMiaoBao.ivZuiyou.setVisibility(View.GONE);
                }
                //根据发票类型进行展现
                if (invoiceType.equals("none")) {
                    viewHolderMiaoBao.tvProductPrice.setText(String.format(priceStr, imdQuoteListBean.getPrice()));
                } else if (invoiceType.equals("simple")) {
                    viewHolderMiaoBao.tvProductPrice.setText(String.format(priceStr, imdQuoteListBean.getPrice_simple()));
                } else if (invoiceType.equals("particular")) {
                    viewHolderMiaoBao.tvProductPrice.setText(String.format(priceStr, imdQuoteListBean.getPrice_particular()));
                }
                //供应商名称
                viewHolderMiaoBao.tvSupplierName.setText(imdQuoteListBean.getImUserList().get(0).getSupplierName());
                //加车购买
                viewHolderMiaoBao.ivAddCar.setTag(i);
                // Quotes already in the cart get the enabled icon and no listener, so they cannot
                // be added twice from this list.
                if (imdQuoteListBean.isAddCar()) {
                    viewHolderMiaoBao.ivAddCar.setImageResource(R.drawable.icon_inquiry_car_enable);
                } else {
                    viewHolderMiaoBao.ivAddCar.setImageResource(R.drawable.icon_inquiry_car_normal);
                    viewHolderMiaoBao.ivAddCar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // FastClickUtil gates rapid repeats. The quote is marked added and the
                            // row number turns colorPrimary right away, before the server replies;
                            // only the icon change waits for success.
                            if (FastClickUtil.isFastClick()) {
                                addCar("1", String.valueOf(imdQuoteListBean.getProductId()), (ImageView) v);
                                imdQuoteListBean.setAddCar(true);
                                positionView.setTextColor(getResources().getColor(R.color.colorPrimary));
                            }
                        }
                    });
                }
                //联系供应商
                viewHolderMiaoBao.ivCallSupplier.setTag(i);
                viewHolderMiaoBao.ivCallSupplier.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One phone number is dialled directly, several open a chooser, and none
                        // shows a toast.
                        if ((imdQuoteListBean.getPhoneList().size() != 0) && imdQuoteListBean.getPhoneList().size() == 1) {
                            callToSuplier(imdQuoteListBean.getPhoneList().get(0).getUserTel(), imdQuoteListBean.getPhoneList().get(0).getUsername());
                        } else {
                            if (imdQuoteListBean.getPhoneList().size() != 0) {
                                String[] ss = new String[imdQuoteListBean.getPhoneList().size()];
                                for (int i = 0; i < imdQuoteListBean.getPhoneList().size(); i++) {
                                    ss[i] = imdQuoteListBean.getPhoneList().get(i).getUsername() + "  " + imdQuoteListBean.getPhoneList().get(i).getUserTel();
                                }
                                new AlertDialog.Builder(context).setCancelable(true).setItems(ss, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (!TextUtils.isEmpty(imdQuoteListBean.getPhoneList().get(which).getUserTel())) {
                                            callToSuplier(imdQuoteListBean.getPhoneList().get(which).getUserTel(), imdQuoteListBean.getPhoneList().get(which).getUsername());
                                        }
                                    }
                                }).create().show();
                            } else {
                                Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                // Captured so the chat handler finds the row by its current index tag instead of
                // the position at inflation time.
                ImageView ivClose_ = inquiryCreateBeans.get(position).getViewHolderLeft().ivClose;
                viewHolderMiaoBao.ivChatSupplier.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chat text is the decoded group name, or else the part name, followed
                        // by the part number, read from the row's decode at click time. A single
                        // IM user opens the chat directly, and several open a chooser.
                        if ((imdQuoteListBean.getImUserList().size() != 0) && imdQuoteListBean.getImUserList().size() == 1) {
                            String text = "";
                            if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) ivClose_.getTag()).getTranslateResultListBean().getPartGroupName())) {
                                text += (inquiryCreateBeans.get((Integer) ivClose_.getTag()).getTranslateResultListBean().getPartGroupName() + " ");
                            } else if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) ivClose_.getTag()).getTranslateResultListBean().getPartName())) {
                                text += (inquiryCreateBeans.get((Integer) ivClose_.getTag()).getTranslateResultListBean().getPartName() + " ");
                            }
                            if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) ivClose_.getTag()).getTranslateResultListBean().getPartNo())) {
                                text += inquiryCreateBeans.get((Integer) ivClose_.getTag()).getTranslateResultListBean().getPartNo();
                            }
                            //发起聊天请求
                            getEaseAccount(imdQuoteListBean.getImUserList().get(0).getUsername(), true, imdQuoteListBean.getName(), String.valueOf(imdQuoteListBean.getProductId()), String.valueOf(imdQuoteListBean.getPrice()), imdQuoteListBean.getImage(), text, imdQuoteListBean.getProductUrl());
                        } else {
                            if (imdQuoteListBean.getImUserList().size() != 0) {
                                String[] chatsupplierList = new String[imdQuoteListBean.getImUserList().size()];
                                for (int i = 0; i < imdQuoteListBean.getImUserList().size(); i++) {
                                    chatsupplierList[i] = imdQuoteListBean.getImUserList().get(i).getSupplierUsername() + "  " + imdQuoteListBean.getImUserList().get(i).getSupplierUsername();
                                }
                                new AlertDialog.Builder(context).setCancelable(true).setItems(chatsupplierList, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        String text = "";
                                        if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) ivClose_.getTag()).getTranslateResultListBean().getPartGroupName())) {
                                            text += (inquiryCreateBeans.get((Integer) ivClose_.getTag()).getTranslateResultListBean().getPartGroupName() + " ");
                                        } else if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) ivClose_.getTag()).getTranslateResultListBean().getPartName())) {
                                            text += (inquiryCreateBeans.get((Integer) ivClose_.getTag()).getTranslateResultListBean().getPartName() + " ");
                                        }
                                        if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) ivClose_.getTag()).getTranslateResultListBean().getPartNo())) {
                                            text += inquiryCreateBeans.get((Integer) ivClose_.getTag()).getTranslateResultListBean().getPartNo();
                                        }
                                        //发起聊天请求
                                        getEaseAccount(imdQuoteListBean.getImUserList().get(which).getUsername(), true, imdQuoteListBean.getName(), String.valueOf(imdQuoteListBean.getProductId()), String.valueOf(imdQuoteListBean.getPrice()), imdQuoteListBean.getImage(), text, imdQuoteListBean.getProductUrl());
                                    }
                                }).create().show();
                            } else {
                                Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                //产品名称
                viewHolderMiaoBao.tvPartName.setText(imdQuoteListBean.getName());
                viewHolderMiaoBao.tvPartName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("goodsID", String.valueOf(imdQuoteListBean.getProductId()));
                        startActivity(intent);
                    }
                });
                //零配件备注
                viewHolderMiaoBao.tvPartNote.setText(imdQuoteListBean.getRemark());

                llMiaobaoList.addView(view);
            }

        } else {
            inquiryCreateBeans.get(position).setQuoteList(quotes);
            llMiaobaoList.removeAllViews();
        }
        editPriceShow();
    }

    /**
     * Adds one product to the cart. On success the icon is disabled for good, totalCarNum grows by
     * the parsed quantity and the badge and counter refresh; a failure shows the message.
     */
    private void addCar(String quantity, String productId, final ImageView addCarImg) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("garageUserId", userId);
        params.put("productId", productId);
        params.put("quantity", quantity);
        params.put("invoiceType", getInvoiceType());
        params.put("vehicleFullName", vehicleName);
        params.put("vin", vin);
        if (!TextUtils.isEmpty(vehicleMakeId)) {
            params.put("makeId", vehicleMakeId);
        }
        net.velrotia.library.logger.Logger.i(params.toString());

        new RestRequest.Builder<BaseVO>().url("https://www.58ccp.com/api/carts/enquiry/immediately/add.jhtml")//
                .method(3)//
                .clazz(BaseVO.class)//
                .flag(TAG)//
                .paramJSON(params)//
                .setContext(this)//
                .build()//
                .request(new RestCallback<BaseVO>() {

                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(final BaseVO baseVO) {
                        if (baseVO.isSuccess()) {
                            addCarImg.setOnClickListener(null);
                            addCarImg.setImageResource(R.drawable.icon_inquiry_car_enable);
                            // A quantity of "1" adds 1 to the badge, so a cart of 4 shows 5.
                            totalCarNum += Integer.parseInt(quantity);
                            if (totalCarNum > 0) {
                                carNumText.setVisibility(View.VISIBLE);
                                carNumText.setText(String.valueOf(totalCarNum));
                            }
                            showCardNum();
                        } else {
                            Toast.makeText(context, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinish(Object... params) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * translateCode, editMiaobao and addCar take their invoiceType parameter from here.
     */
    private String getInvoiceType() {
        return "none";
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and needs no call permission; the
     * user still places the call.
     */
    private void callToSuplier(String phone, String name) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    private void getEaseAccount(String username, boolean isSupplierShop, String productName, String productId, String price, String imgUrl, String text, String productLink) {
        MyChatActivity.navToChatWithProduct(context, username, productName, productId, price, imgUrl, text, productLink);
    }

    private PopupWindow supplierpopupWindow;

    /**
     * Builds the supplier popup over supplierInfos and puts the tabs into the all-quotes state.
     * Picking a supplier switches to mode 2, refilters, leaves exactly that entry selected, closes
     * the popup and shows the supplier's name on the tab.
     */
    private void initMiaobaoFilter() {
        View inflate = getLayoutInflater().inflate(R.layout.layout_inquiry_detail_supplier_list_pop, null);
        ListView listView = (ListView) inflate.findViewById(R.id.lv_supplier);
        inquiryProductDetailVTwoSupplierAdapter = new InquiryProductDetailVTwoSupplierAdapter(this, supplierInfos);
        listView.setAdapter(inquiryProductDetailVTwoSupplierAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The filter runs before the popup closes and reads the id stored just before it.
                filterType = 2;
                filterSelectSupplierId = supplierInfos.get(position).getId();
                initDataFilter();
                for (int i = 0; i < supplierInfos.size(); i++) {
                    if (supplierInfos.get(i).isSelect()) {
                        supplierInfos.get(i).setSelect(false);
                    }
                }
                supplierpopupWindow.dismiss();
                supplierInfos.get(position).setSelect(true);
                inquiryProductDetailVTwoSupplierAdapter.notifyDataSetChanged();
                tvBySupplier.setText(supplierInfos.get(position).getName());
            }
        });
        supplierpopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        supplierpopupWindow.setOutsideTouchable(true);
        supplierpopupWindow.setFocusable(true);
        supplierpopupWindow.update();
        tvAllBaojia.setSelected(true);
        tvOptimal.setSelected(false);
        tvBySupplier.setSelected(false);
        ivBySupplier.setImageResource(R.drawable.icon_baojia_icon_xialajiao);
    }

    private String garageId;

    /**
     * Loads the cart for this garage and shows its item count on the badge. A zero count leaves
     * the badge as laid out, and failures are ignored.
     */
    private void initCarNum() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberId", garageId);

        new RestRequest.Builder<CarVO>().url("https://www.58ccp.com/api/carts/list.jhtml")//
                .params(params)//
                .method(2)//
                .clazz(CarVO.class)//
                .flag(TAG)//
                .setContext(this)//
                .build()//
                .request(new RestCallback<CarVO>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(final CarVO carVO) {
                        if (carVO.isSuccess() && carVO.getData().getCart() != null && carVO.getData().getCart().getCartItems() != null) {
                            // Counts cart entries rather than quantities; addCar later adds
                            // quantities on top of this.
                            totalCarNum = carVO.getData().getCart().getCartItems().size();
                            if (totalCarNum > 0) {
                                carNumText.setVisibility(View.VISIBLE);
                                carNumText.setText(String.valueOf(totalCarNum));
                            }
                        }
                    }

                    @Override
                    public void onFinish(Object... params) {
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });
    }

    /**
     * Badge count, set from the cart list and then raised by each successful add.
     */
    private int totalCarNum;


    /**
     * Uploads the recording with progress in pd, under the same field name image as photos.
     * audioUrl is set only on success, so until the upload finishes submitData sends no voice.
     */
    private void uploadVoice(String path) {
        Map map = new HashMap<>();
        File file = new File(path);

        map.put("image", file);

        new RestRequestBuilderProgress<UploadImageVO>().method(2)//
                .url("https://www.58ccp.com/api/common/upload/uploadMedia.jhtml")//
                .requestFlag(TAG)//
                .clazz(UploadImageVO.class)//
                .params(map)//
                .setContext(this)//
                .build()//
                .uploadFile(new RestCallback<UploadImageVO>() {
                    @Override
                    public void onStart() {
                        pd.show();
                    }

                    @Override
                    public void onSuccess(final UploadImageVO uploadVO) {
                        if (uploadVO.isSuccess()) {
                            audioUrl = uploadVO.getData().get(0).getUrl();
                        } else {
                            Toast.makeText(context, uploadVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... params) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                }, progressListener);
    }

    /**
     * Read from the Intent in initUI.
     */
    private String inquiryType;

    /**
     * Press-and-hold recorder for voiceLayout. Down starts AudioRecorder and the pulsing
     * animation; up stops both, reads the duration, shows the playback panel and uploads the file.
     * isTouch lets the scrollRoot listener finish a recording whose up event lands outside the
     * button.
     */
    private class RecodingOnTouchListener implements View.OnTouchListener {
        /**
         * Field initializers run at construction, which happens after initUI has set context.
         */
        private AudioRecorder mAudioRecorder = AudioRecorder.getInstance(context);
        boolean isTouch = false;

        public RecodingOnTouchListener() {
            //防止当手指移动到了上面，会松开上不来的时候。会一直播放动画的现象.由于不确定跳出的View，所以在外层布局都加上了该功能
            scrollRoot.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_UP) {
                        if (isTouch) {
                            actionUp();
                        }
                    }
                    // Returns false so the scroll view still handles the touch normally.
                    return false;
                }
            });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Without record permission the touch only asks for it, and only when
            // PermissionDataCheckUtil allows asking; the event is still consumed.
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (PermissionDataCheckUtil.checkPermissionAudio(InquiryCreateVThreeActivity.this)) {
                    ActivityCompat.requestPermissions(InquiryCreateVThreeActivity.this,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            MY_PERMISSIONS_REQUEST_AUDIO_CONTACTS);
                }
            } else {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isTouch = true;
                        mAudioRecorder.start();
                        ImageView img = (ImageView) findViewById(R.id.audio_animation_iv);
                        img.setVisibility(View.VISIBLE);
                        img.setBackgroundResource(R.drawable.btn_audio_animation);
                        AnimationDrawable mAudioAnimation = (AnimationDrawable) img.getBackground();
                        mAudioAnimation.start();
                        break;
                    case MotionEvent.ACTION_UP:
                        actionUp();
                        break;
                }
            }
            // Returning true for the down event keeps the later move and up events coming to this
            // listener.
            return true;
        }

        //动作抬起
        private void actionUp() {
            isTouch = false;
            ImageView img = (ImageView) findViewById(R.id.audio_animation_iv);
            AnimationDrawable mAudioAnimation = (AnimationDrawable) img.getBackground();
            mAudioAnimation.stop();
            img.setBackgroundResource(R.drawable.img_yuyin_5);
            img.setVisibility(View.GONE);
            mAudioRecorder.stop();

            try {
                audioPath = mAudioRecorder.getFilePath();
                //获取录制时间
                Uri uri = Uri.parse(audioPath);
                MediaPlayer mp = MediaPlayer.create(context, uri);
                long duration_long = mp.getDuration();
                String time;
                if (duration_long < 1000) {
                    time = "1\"";
                } else {
                    long va = (duration_long % 1000);
                    if (va == 0) {
                        time = String.valueOf(duration_long / 1000) + "\"";
                    } else if (va >= 500) {
                        time = (duration_long / 1000) + 1 + "\"";
                    } else {
                        time = (duration_long / 1000) + "\"";
                    }
                }
                getResources().getString(R.string.record_time);
                recordedAudioTimeTV.setText(time);
                mp.release();

                showedAudioLL.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.GONE);
                Logger.i("录制语音路径:" + audioPath);
                uploadVoice(audioPath);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Toggles playback of the local recording. The player is created once and reset before each
     * start, which returns it to the idle state setDataSource needs. Completion and errors both
     * restore the still icon.
     */
    private void playOrStopAudio() {
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).stop();
            audioPlayAnimationIV.setImageResource(R.drawable.icon_shengyin_c);
        } else {
            try {
                audioPlayAnimationIV.setImageResource(R.drawable.btn_play_audio_animation_new);
                AnimationDrawable animationDrawable = (AnimationDrawable) audioPlayAnimationIV.getDrawable();
                animationDrawable.start();
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audioPath);
                mediaPlayer.prepare();
                mediaPlayer.start();

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).stop();
                        audioPlayAnimationIV.setImageResource(R.drawable.icon_shengyin_c);
                        Logger.i("录音播放完毕");

                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).stop();
                        audioPlayAnimationIV.setImageResource(R.drawable.icon_shengyin_c);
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
     * Builds the publish request from the vehicle fields and one map per row, then posts it; an
     * empty row list stops with a toast. After a success, the flow goes to the envelope screen
     * when the reply offers one and to onInquiryToDetail otherwise. An unsuccessful reply does
     * nothing, and a failed call shows a toast.
     */
    private void submitData() {
        if (inquiryCreateBeans.size() == 0) {
            showToast("请添加询货项");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (selectCheckBox.isChecked()) {
            params.put("nickEnquiryFlag", 1);
        } else {
            params.put("nickEnquiryFlag", 0);
        }
        params.put("selectedSupplierIds", selectedSupplierIds);
        // Both ids are parsed as ints, so they must hold numbers at submit time.
        params.put("makeId", Integer.parseInt(vehicleMakeId));
        params.put("modelId", Integer.parseInt(vehicleModelId));
        params.put("makeName", makeName);
        params.put("modelName", modelName);
        params.put("vehicleFullName", vehicleName);
        // 询价类型
        params.put("productCategoryIds", productCategoryIds);
        params.put("productCategoryName", productCategoryName);
        params.put("invoiceType", invoiceTypeStr);
        //询价人ID设置为指派人，未选择时为登录人
        if (!TextUtils.isEmpty(contactUserId)) {
            params.put("contactUserId", contactUserId);
        } else {
            params.put("contactUserId", userId);
        }

        //不为-1时才给chainShopId赋值
        if (!TextUtils.equals(shopChainId, "-1")) {
            params.put("chainShopId", shopChainId);
        }
        if (!TextUtils.isEmpty(vin))
            params.put("vin", vin);
        params.put("garageUserId", Long.parseLong(userId));
        params.put("insuranceIds", insuranceIds);
        params.put("insuranceNames", insuranceNames);
        if (!TextUtils.isEmpty(vinImagePath)) {
            params.put("vinImage", vinImagePath);
        }
        // 保存询价语音地址
        if (!TextUtils.isEmpty(audioUrl)) {
            params.put("voice", audioUrl);
        }
        // 车辆型号
        if (!TextUtils.isEmpty(models)) {
            params.put("models", models);
        }
        if (!TextUtils.isEmpty(vinSource)) {
            params.put("vinSource", vinSource);
        }
        // 年款
        if (!TextUtils.isEmpty(modelYear)) {
            params.put("modelYear", modelYear);
        }

        // 品牌号
        if (!TextUtils.isEmpty(brandNumber)) {
            params.put("brandNumber", brandNumber);
        }

        // 车系号
        if (!TextUtils.isEmpty(seriesNumber)) {
            params.put("seriesNumber", seriesNumber);
        }
        // 厂商数字标
        if (!TextUtils.isEmpty(facNumber)) {
            params.put("facNumber", facNumber);
        }
        // 发动机型号
        if (!TextUtils.isEmpty(facType)) {
            params.put("facType", facType);
        }

        // 车牌号
        if (!TextUtils.isEmpty(plateNumber)) {
            params.put("plateNumber", plateNumber);
        }

        // length() counts the field's characters, so an empty description is left out.
        if (createDescriptionText.length() != 0) {
            params.put("description", createDescriptionText.getText().toString());
        }

        // 车辆铭牌图片地址
        if (!TextUtils.isEmpty(namePlateImage)) {
            params.put("namePlateImage", namePlateImage);
        }

        List<Map<String, Object>> items = new ArrayList<>();

        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
            Map<String, Object> item = new HashMap<>();
            // The item name is the left row's label, which is the name as added rather than the
            // decoded group name.
            item.put("name", inquiryCreateBean.getViewHolderLeft().tvInquiryName.getText().toString());
            // partGroupId comes from the translate reply's getTranslateResult, which is separate
            // from the chosen list bean read below.
            if (inquiryCreateBean.getInquiryTranslateDataVO() != null &&
                    inquiryCreateBean.getInquiryTranslateDataVO().getTranslateResult() != null) {
                item.put("partGroupId", inquiryCreateBean.getInquiryTranslateDataVO().getTranslateResult().getPartGroupId());
            }
            // 标准配件组ID
            if (!TextUtils.isEmpty(grpId)) {
                item.put("grpId", grpId);
            }
            // Every item is sent with quantity 1.
            item.put("quantity", 1);
            // 图片地址
            List<String> urls = new ArrayList<>();
            // Only a String tag is an uploaded URL; the initial tag is the delete button and is
            // skipped.
            if (inquiryCreateBean.getViewHolderYima().imageOne.getTag() instanceof String) {
                if (!TextUtils.isEmpty((String) inquiryCreateBean.getViewHolderYima().imageOne.getTag())) {
                    urls.add((String) inquiryCreateBean.getViewHolderYima().imageOne.getTag());
                }
            }
            if (urls.size() > 0) {
                item.put("images", urls);
            }
            //解码结果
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

                //秒报产品ID列表
                if (inquiryCreateBean.getQuoteListAll() != null && inquiryCreateBean.getQuoteListAll().size() != 0) {
                    List<Integer> ids = new ArrayList<>();
                    for (int j = 0; j < inquiryCreateBean.getQuoteListAll().size(); j++) {
                        ids.add(inquiryCreateBean.getQuoteListAll().get(j).getProductId());
                    }
                    item.put("immediatelyQuoteProducts", ids);
                }
            }

            items.add(item);
        }

        params.put("items", items);
        Logger.i(params.toString());

        new RestRequest.Builder<InquiryCreateSuccessVO>().url("https://www.58ccp.com/api/enquiry/publish.jhtml")//
                .method(3)//
                .clazz(InquiryCreateSuccessVO.class)//
                .paramJSON(params)//
                .flag(TAG)//
                .setContext(this)//
                .build()//
                .request(new RestCallback<InquiryCreateSuccessVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(final InquiryCreateSuccessVO inquiryCreateSuccessVO) {
                        if (inquiryCreateSuccessVO.isSuccess()) {
                            // Stored before moving on so that onInquiryToDetail, reached directly
                            // or after the envelope screen, opens this inquiry.
                            inquiryId = String.valueOf(inquiryCreateSuccessVO.getData().getId());
                            if (inquiryCreateSuccessVO.getData().getRedPacketInfo() != null) {
                                if (inquiryCreateSuccessVO.getData().getRedPacketInfo().isIsHasRedPacket()) {
                                    Intent intentMyRedEnvelopes = new Intent(context, MyRedEnvelopesActivity.class);
                                    intentMyRedEnvelopes.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    intentMyRedEnvelopes.putExtra("type", "inquiry");
                                    intentMyRedEnvelopes.putExtra("follow", inquiryCreateSuccessVO.getData().getRedPacketInfo().isIsWxBind());
                                    intentMyRedEnvelopes.putExtra("amount", inquiryCreateSuccessVO.getData().getRedPacketInfo().getAmount());
                                    // The envelope screen's result returns under
                                    // RED_ENVELOPES_CODE, which then opens the detail.
                                    startActivityForResult(intentMyRedEnvelopes, RED_ENVELOPES_CODE);
                                } else {
                                    onInquiryToDetail();
                                }
                            } else {
                                onInquiryToDetail();
                            }
                        }
                    }

                    @Override
                    public void onFinish(Object... params) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(context, "询价失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Per-row state kept alongside the two view holders: the selection flag, the whole decode
     * reply, the chosen decoded part, and the unfiltered and filtered quote lists.
     */
    private class InquiryCreateBean {
        //选中的位置
        private boolean isSelect;
        /**
         * Whole decode reply, kept when one or more parts matched; the selection screen and
         * submitData's partGroupId read it.
         */
        private InquiryTranslateDataVO inquiryTranslateDataVO;
        //符合报价条件的报价(详细数据，筛选数据)
        private List<InquiryQuoteVO.DataBean> quoteListAll;

        /**
         * Last filtered list from updateMiaobao; quoteListAll holds everything the quote
         * request returned.
         */
        private List<InquiryQuoteVO.DataBean> quoteList;
        //解码的配件
        private InquiryTranslateDataVO.TranslateResultListBean translateResultListBean;
        //左边的视图
        private InquiryCreateVThreeActivity.ViewHolderLeft viewHolderLeft;
        //右边的视图
        private InquiryCreateVThreeActivity.ViewHolderYima viewHolderYima;

        public List<InquiryQuoteVO.DataBean> getQuoteListAll() {
            return quoteListAll;
        }

        public void setQuoteListAll(List<InquiryQuoteVO.DataBean> quoteListAll) {
            this.quoteListAll = quoteListAll;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public InquiryCreateVThreeActivity.ViewHolderLeft getViewHolderLeft() {
            return viewHolderLeft;
        }

        public void setViewHolderLeft(InquiryCreateVThreeActivity.ViewHolderLeft viewHolderLeft) {
            this.viewHolderLeft = viewHolderLeft;
        }

        public List<InquiryQuoteVO.DataBean> getQuoteList() {
            return quoteList;
        }

        public void setQuoteList(List<InquiryQuoteVO.DataBean> quoteList) {
            this.quoteList = quoteList;
        }

        public InquiryCreateVThreeActivity.ViewHolderYima getViewHolderYima() {
            return viewHolderYima;
        }

        public void setViewHolderYima(InquiryCreateVThreeActivity.ViewHolderYima viewHolderYima) {
            this.viewHolderYima = viewHolderYima;
        }

        public InquiryTranslateDataVO getInquiryTranslateDataVO() {
            return inquiryTranslateDataVO;
        }

        public void setInquiryTranslateDataVO(InquiryTranslateDataVO inquiryTranslateDataVO) {
            this.inquiryTranslateDataVO = inquiryTranslateDataVO;
        }

        public InquiryTranslateDataVO.TranslateResultListBean getTranslateResultListBean() {
            return translateResultListBean;
        }

        public void setTranslateResultListBean(InquiryTranslateDataVO.TranslateResultListBean translateResultListBean) {
            this.translateResultListBean = translateResultListBean;
        }
    }

    /**
     * Left-column row. ivClose is hidden, but its tag carries the row index, which updateIndex
     * keeps current; the cancel path of btnDelete closes rootView's swipe menu.
     */
    static class ViewHolderLeft {
        @Bind(R.id.tv_position)
        TextView tvPosition;
        @Bind(R.id.tv_inquiry_name)
        TextView tvInquiryName;
        @Bind(R.id.tv_miaobao_num)
        TextView tvMiaobaoNum;
        @Bind(R.id.rootView)
        SwipeMenuLayout rootView;
        @Bind(R.id.ll_root_view_content)
        LinearLayout llRootViewContent;
        @Bind(R.id.ll_root_view)
        LinearLayout llRootView;
        @Bind(R.id.iv_close)
        ImageView ivClose;
        @Bind(R.id.view_show_left)
        View viewShowLeft;
        @Bind(R.id.btnDelete)
        Button btnDelete;
        @Bind(R.id.rl_title_layout)
        RelativeLayout rlTitleLayout;

        ViewHolderLeft(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Right-column quote card: part label and OEM number, price, decode count, one photo slot, the
     * single and multiple decode layouts, and the container for quote children.
     */
    static class ViewHolderYima {
        @Bind(R.id.tv_part_name)
        TextView tvPartName;
        @Bind(R.id.tv_part_oem)
        TextView tvPartOem;
        @Bind(R.id.ssssPriceText)
        TextView ssssPriceText;
        @Bind(R.id.jiemapeijianText)
        TextView jiemapeijianText;
        @Bind(R.id.deleteImageBtnOne)
        ImageButton deleteImageBtnOne;
        @Bind(R.id.imageOne)
        ImageView imageOne;
        @Bind(R.id.imgLayout)
        RelativeLayout imgLayout;
        @Bind(R.id.moreItemLayout)
        LinearLayout moreItemLayout;
        @Bind(R.id.singleItemLayout)
        LinearLayout singleItemLayout;
        @Bind(R.id.ll_miaobao_list)
        LinearLayout llMiaobaoList;
        @Bind(R.id.ll_root_view)
        LinearLayout llRootView;
        @Bind(R.id.ll_child_root_view)
        LinearLayout llChildRootView;
        @Bind(R.id.view_dash_line)
        View view_dash_line;

        ViewHolderYima(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * One quote line inside a card, inflated by updateMiaobao for each filtered quote.
     */
    static class ViewHolderMiaoBao {
        @Bind(R.id.tv_yuding)
        TextView tvYuding;
        @Bind(R.id.tv_warranty_name)
        TextView tvWarrantyName;
        @Bind(R.id.tv_product_price)
        TextView tvProductPrice;
        @Bind(R.id.tv_supplier_name)
        TextView tvSupplierName;
        @Bind(R.id.iv_add_car)
        ImageView ivAddCar;
        @Bind(R.id.iv_call_supplier)
        ImageView ivCallSupplier;
        @Bind(R.id.iv_chat_supplier)
        ImageView ivChatSupplier;
        @Bind(R.id.tv_part_name)
        TextView tvPartName;
        @Bind(R.id.tv_quality_name)
        TextView tvQualityName;
        @Bind(R.id.tv_part_note)
        TextView tvPartNote;
        @Bind(R.id.iv_zuiyou)
        ImageView ivZuiyou;

        ViewHolderMiaoBao(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
