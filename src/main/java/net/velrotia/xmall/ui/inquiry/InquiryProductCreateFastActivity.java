/*
 * Lets the logged-in user build and publish a quick parts enquiry for a vehicle that the launching
 * screen has already identified. The vehicle, category, invoice and insurance data come from the
 * Intent, and the user adds up to nine photos, a voice note recorded while holding a button, and a
 * text description. Each photo or voice clip is uploaded as soon as it is captured. Its returned
 * URL is kept in the photo slot's tag or in audioUrl, and submitData gathers those URLs with the
 * Intent data into one JSON publish request. On create the contact list loads first, and only its
 * success starts the shop load, which sets contactUserId and shopChainId. After a successful
 * publish the user goes to a red-envelope screen or straight to the enquiry detail, and an
 * InquiryCreateEvent is posted on the bus.
 */
package net.velrotia.xmall.ui.inquiry;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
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
import net.velrotia.xmall.bean.PhotoUploadBean;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryCreateEvent;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.ImagePagerActivity;
import net.velrotia.xmall.ui.cloud.customermanager.DefaultRestCallback;
import net.velrotia.xmall.ui.mycenter.MyRedEnvelopesActivity;
import net.velrotia.xmall.util.AudioRecorder;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.util.UserAuthUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.InquiryCreateSuccessVO;
import net.velrotia.xmall.vo.InquiryShopChainListVO;
import net.velrotia.xmall.vo.InquiryUsersVO;
import net.velrotia.xmall.vo.InquirymatchSupplierListVO;
import net.velrotia.xmall.vo.UploadImageVO;
import net.velrotia.xmall.vo.VinSearchResultVTwoVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Uses BaseNetActivity's request and showToast helpers for the contact and shop lookups.
 * onActivityResult tells launched screens apart by request code: 101 for supplier selection, 1000
 * for the camera, 1001 for the album and RED_ENVELOPES_CODE for the red-envelope screen.
 */
public class InquiryProductCreateFastActivity extends BaseNetActivity {


    private static final String TAG = InquiryProductCreateFastActivity.class.getSimpleName();
    /**
     * Holds the output path that Image.goToCamera returns, so onActivityResult can compress the
     * captured photo when the camera result carries no Uri. Because the field is static, its value
     * is shared by every instance of this activity.
     */
    private static String cameraedImagePath;
    /**
     * Request code for the red-envelope screen; any result with this code, whatever its
     * resultCode, leads on to the enquiry detail.
     */
    public final int RED_ENVELOPES_CODE = 10000;
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.backBtnText)
    TextView backBtnText;

    /**
     * The nine photo slots sit three per row; the first row is always shown, and layout2 and
     * layout3 are revealed by setDuogeshangchuan as earlier rows fill with uploaded photos.
     */
    @Bind(R.id.imageOne)
    ImageView imageOne;
    @Bind(R.id.deleteImageBtnOne)
    ImageButton deleteImageBtnOne;
    @Bind(R.id.imageTwo)
    ImageView imageTwo;
    @Bind(R.id.deleteImageBtnTwo)
    ImageButton deleteImageBtnTwo;
    @Bind(R.id.imageThree)
    ImageView imageThree;
    @Bind(R.id.deleteImageBtnThree)
    ImageButton deleteImageBtnThree;
    /**
     * Second row of slots (image4 to image6), shown once slots one to three all hold uploaded
     * URLs.
     */
    @Bind(R.id.layout2)
    LinearLayout layout2;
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
    /**
     * Third row of slots (image7 to image9), shown once the second row is visible and its three
     * slots hold uploaded URLs.
     */
    @Bind(R.id.layout3)
    LinearLayout layout3;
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


    @Bind(R.id.vehicleNameText)
    TextView vehicleNameText;
    /**
     * Free-text description; typing hides the pen hint icon, and the text is sent as description
     * only when it is non-empty.
     */
    @Bind(R.id.createDescriptionText)
    EditText createDescriptionText;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.createBottomLayout)
    LinearLayout createBottomLayout;
    @Bind(R.id.submitPartText)
    TextView submitPartText;
    @Bind(R.id.inquiryScrollView)
    ScrollView inquiryScrollView;
    @Bind(R.id.audio_animation_iv)
    ImageView audioAnimationIv;
    /**
     * Area the user presses and holds to record; it is hidden once a clip is accepted and shown
     * again when the clip is deleted.
     */
    @Bind(R.id.voiceLayout)
    LinearLayout voiceLayout;
    @Bind(R.id.recordedAudioTimeTV)
    TextView recordedAudioTimeTV;
    @Bind(R.id.deleteAudioIV)
    ImageView deleteAudioIV;
    @Bind(R.id.audioPlayAnimationIV)
    ImageView audioPlayAnimationIV;
    @Bind(R.id.audioRecordLL)
    RelativeLayout audioRecordLL;
    /**
     * Shows the accepted clip's rounded duration together with its play and delete controls.
     */
    @Bind(R.id.showedAudioLL)
    LinearLayout showedAudioLL;
    @Bind(R.id.supplierNameText)
    TextView supplierNameText;
    @Bind(R.id.supplierMemberNameText)
    TextView supplierMemberNameText;
    @Bind(R.id.complainPhoneText)
    TextView complainPhoneText;
    @Bind(R.id.iv_item_chat)
    ImageView iv_item_chat;
    @Bind(R.id.iv_item_call)
    ImageView iv_item_call;
    @Bind(R.id.iv_item_call_complain)
    ImageView iv_item_call_complain;
    /**
     * Shows the first matched supplier with chat, call and complaint-call buttons; it is hidden
     * when no supplier is matched or when insurance IDs are present.
     */
    @Bind(R.id.supplierLayout)
    LinearLayout supplierLayout;
    @Bind(R.id.penImg)
    ImageView penImg;
    @Bind(R.id.imgLayout)
    LinearLayout imgLayout;
    @Bind(R.id.tv_invoice_name)
    TextView tvInvoiceName;
    @Bind(R.id.tv_quality_name)
    TextView tvQualityName;
    @Bind(R.id.tvSupplierSelet)
    TextView tvSupplierSelet;
    /**
     * When checked, the enquiry is published with nickEnquiryFlag 1, otherwise with 0.
     */
    @Bind(R.id.selectCheckBox)
    CheckBox selectCheckBox;
    @Bind(R.id.vehicleLayout)
    LinearLayout vehicleLayout;
    /**
     * Opens the contact picker once loadUsers has attached its listener; until then a tap does
     * nothing.
     */
    @Bind(R.id.enquirySelectMemberRL)
    RelativeLayout enquirySelectMemberRL;
    @Bind(R.id.enquirySelectMemberTv)
    TextView enquirySelectMemberTv;
    /**
     * Gets a click listener only when the isCanSelectChainList preference is true.
     */
    @Bind(R.id.enquirySelectShopRL)
    RelativeLayout enquirySelectShopRL;
    @Bind(R.id.enquirySelectShopTv)
    TextView enquirySelectShopTv;
    @Bind(R.id.enquirySelectShopArrow)
    ImageView enquirySelectShopArrow;
    private String vinImagePath;
    /**
     * The empty default is overwritten in initUI by the Intent extra, which is null when the extra
     * is missing.
     */
    private String vin = "";
    private String vinSource;
    /**
     * Read from the Intent, with -1 when the extra is absent.
     */
    private int itemMax;
    /**
     * The logged-in user's ID as text, read from preferences with 0 as the default. It sets the
     * contact label colour and serves as the fallback contactUserId and as garageUserId.
     */
    private String userId;
    private String vehicleName;
    private String vehicleModelId;
    private String vehicleMakeId;
    private String vehicleSubmodelId;
    private String inquiryType;
    private String inquiryTypeName;
    private String inquiryName;
    private String garageId;
    private String productCategoryIds;
    private String insuranceIds;
    private String insuranceNames;
    private String makeName;
    private String modelName;
    private String plateNumber; //车牌号
    /**
     * Title format: %1$s is the vehicle name and %2$s the VIN, shown in red inside parentheses
     * after Html.fromHtml. For example, name N and VIN V render as N(V), with (V) in red.
     */
    private String vehicleNameTextStr = "%1$s<font color='red' size='5'>(%2$s)</font>";
    /**
     * The photo slot the user last tapped. The compress and upload callbacks read this field when
     * they run, and write the preview, the delete-button state and the uploaded URL into whatever
     * view it holds at that moment.
     */
    private ImageView temporaryImageView;
    /**
     * One request code shared by the camera, storage and record-audio permission requests;
     * onRequestPermissionsResult does not distinguish between them.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    /**
     * Horizontal, non-cancellable dialog for photo and voice uploads, driven by progressListener
     * as a percentage from 0 to 100.
     */
    private ProgressDialog pd;
    private String inquiryId;
    /**
     * Local file of the accepted recording; playOrStopAudio plays it and does nothing when it is
     * empty.
     */
    private String audioPath; //语音地址
    /**
     * Set by uploadVoice on success. submitData sends it as voice, and counts voice as content,
     * only when it is non-empty.
     */
    private String audioUrl; //语音云url
    /**
     * Player created lazily by playOrStopAudio and reused for each play.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Indeterminate loading dialog shown while the publish request runs.
     */
    private ProgressDialog dialog;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    //车辆信息
    private String models;
    private String modelYear;
    private String brandNumber;
    private String seriesNumber;
    private String facNumber;
    private String facType;
    private String namePlateImage;
    private String grpId;
    private String productCategoryName;
    private String invoiceTypeStr;
    /**
     * Default shop ID from preferences, 0 when absent; loadShops preselects this shop and compares
     * later picks against it.
     */
    private int defaultChainShopId;

    /**
     * Suppliers from the launching screen's matchSupplierList extra; showSupplierInfo displays the
     * first one by default.
     */
    private List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> matchSupplierList;

    private String contactUserId;//询价选定的联系人ID
    private String shopChainId;//选定的门店ID
    /**
     * Set from the supplier-selection result and sent as selectedSupplierIds; it stays null if the
     * user never picks suppliers.
     */
    private String selectedSupplierIds;
    private ImageView baoxianImg;
    private ImageView mingpaiImg;
    /**
     * Index into matchSupplierList that the chat, call and complaint buttons use; it starts at 0,
     * which is the supplier displayed first.
     */
    private int whichSupplier = 0;//当前选中的供应商人员下标

    /**
     * 上传进度
     */
    final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long currentBytes, long contentLength, boolean done) {
            // Converts bytes sent into a whole percentage. For example, 300 of 1200 bytes gives
            // 300*100/1200 = 25. Multiplying before dividing keeps an integer percentage from
            // dropping to 0 before the end of the upload.
            pd.setProgress((int) (currentBytes * 100 / contentLength));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_product_create_fast);
        // Binding must come before initUI, which reads and configures the @Bind views.
        ButterKnife.bind(this);
        // initUI fills userId, defaultChainShopId, matchSupplierList and insuranceIds, which
        // loadUsers, loadShops and showSupplierInfo then read.
        initUI();
        loadUsers();//初始化用户ID和门店ID，不能为空
        // Runs right after the contact request is issued and does not wait for it, because it
        // depends only on Intent data.
        showSupplierInfo();
    }

    /**
     * 加载询价联系人列表
     */
    private void loadUsers() {
        // Fetches the enquiry contacts through BaseNetActivity.request. On success it builds
        // picker labels, preselects the default contact and then chains loadShops; on failure it
        // only shows the message.
        String url = RequestUtil.buildUrl("https://www.partsmall.example/api/member/user/enquiry/contacts.jhtml");
        request(url, null, 1, InquiryUsersVO.class, new DefaultRestCallback<InquiryUsersVO>() {

            @Override
            public void onSuccess(final InquiryUsersVO response) {
                if (response.isSuccess()) {

                    // One name|mobile label per contact, in response order, so a picker position
                    // maps directly back to response.getData().
                    final String[] names = new String[response.getData().size()];
                    for (int i = 0; i < response.getData().size(); i++) {
                        names[i] = response.getData().get(i).getName() + "|" + response.getData().get(i).getMobile();
                        // Every contact flagged default overwrites contactUserId and the label, so
                        // when several are flagged the last one in the list wins.
                        if (response.getData().get(i).isIsDefault()) {
                            contactUserId = String.valueOf(response.getData().get(i).getId());
                            enquirySelectMemberTv.setText(response.getData().get(i).getName() + "|" + response.getData().get(i).getMobile());
                            // The label is coloured cor10 when the chosen contact is the logged-in
                            // user and colorPrimary otherwise; the picker below applies the same
                            // rule.
                            if (userId.equals(String.valueOf(response.getData().get(i).getId()))) {
                                //选择的是当前用户
                                enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.cor10));
                            } else {
                                //选择的不是当前用户
                                enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                            }
                        }
                    }
                    // The listener captures this response and its labels, so the picker always
                    // offers the list from this load.
                    enquirySelectMemberRL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MaterialDialog.Builder(InquiryProductCreateFastActivity.this)
                                    .title("请选择")
                                    .items(names)
                                    .itemsCallback(new MaterialDialog.ListCallback() {
                                        @Override
                                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                            enquirySelectMemberTv.setText(response.getData().get(position).getName() + "|" + response.getData().get(position).getMobile());
                                            if (userId.equals(String.valueOf(response.getData().get(position).getId()))) {
                                                //选择的是当前用户
                                                enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.cor10));
                                            } else {
                                                //选择的不是当前用户
                                                enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                                            }
                                            contactUserId = String.valueOf(response.getData().get(position).getId());
                                        }
                                    })
                                    .show();
                        }
                    });
                    // Shops are requested only after a successful contact response; if the contact
                    // response fails, shopChainId stays null.
                    loadShops();
                } else {
                    showToast(response.getMsg());
                }
            }
        });
    }

    private void loadShops() {
        // Requests the shop list with isContainAll set to false; the response is handled the same
        // way as the contacts, one label per shop in response order.
        String url = RequestUtil.buildUrl("https://www.partsmall.example/api/member/garageChain/getShop.jhtml?isContainAll=false");
        request(url, null, 1, InquiryShopChainListVO.class, new DefaultRestCallback<InquiryShopChainListVO>() {

            @Override
            public void onSuccess(final InquiryShopChainListVO response) {
                // On a failed response or null data nothing is set, which leaves shopChainId null
                // and the shop row without a listener.
                if (!response.isSuccess() || response.getData() == null) {
                    return;
                } else {
                    // The preference default is what gets submitted unless the user picks another
                    // shop, even if no returned shop matches it; with no stored default this is
                    // "0".
                    shopChainId = String.valueOf(defaultChainShopId);
                    final String[] names = new String[response.getData().size()];
                    for (int i = 0; i < response.getData().size(); i++) {
                        names[i] = response.getData().get(i).getName();
                        // Only a shop whose ID equals the default fills the label; if none
                        // matches, the label keeps its layout text.
                        if (defaultChainShopId == response.getData().get(i).getId()) {
                            //表示默认门店为当前门店
                            enquirySelectShopTv.setText(response.getData().get(i).getName());
                        }
                    }
                    // The arrow and the picker are offered only when the isCanSelectChainList
                    // preference is true; otherwise the default shop cannot be changed.
                    if ((boolean) PreferenceUtils.getParam(InquiryProductCreateFastActivity.this, "isCanSelectChainList", false)) {
                        enquirySelectShopArrow.setVisibility(View.VISIBLE);
                        enquirySelectShopRL.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new MaterialDialog.Builder(InquiryProductCreateFastActivity.this)
                                        .title("请选择")
                                        .items(names)
                                        .itemsCallback(new MaterialDialog.ListCallback() {
                                            @Override
                                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                                enquirySelectShopTv.setText(String.valueOf(response.getData().get(position).getName()));
                                                shopChainId = String.valueOf(response.getData().get(position).getId());

                                                // The label is coloured cor10 when the pick is the
                                                // default shop and colorPrimary otherwise.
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
        });
    }


    private void initUI() {
        // The Intent must carry a matchSupplierList extra of type InquirymatchSupplierListVO; it
        // is read before any other setup.
        matchSupplierList = ((InquirymatchSupplierListVO) getIntent().getSerializableExtra("matchSupplierList")).getMatchSupplierList();
        // Stored as an int preference; a missing value yields 0.
        defaultChainShopId = (int) PreferenceUtils.getParam(this, "defaultChainShopId", 0);
        //获取车辆信息，并显示车辆信息
        vehicleMakeId = getIntent().getStringExtra("vehicleMakeId");
        vehicleModelId = getIntent().getStringExtra("vehicleModelId");
        vehicleSubmodelId = getIntent().getStringExtra("vehicleSubmodelId");
        vinImagePath = getIntent().getStringExtra("vinImagePath");
        vin = getIntent().getStringExtra("vin");
        inquiryType = getIntent().getStringExtra("inquiryType");
        inquiryTypeName = getIntent().getStringExtra("inquiryTypeName");
        itemMax = getIntent().getIntExtra("itemMax", -1);
        inquiryName = getIntent().getStringExtra("inquiryName");
        productCategoryIds = getIntent().getStringExtra("productCategoryIds");//快速询价产品类型
        makeName = getIntent().getStringExtra("makeName");//快速询价汽车品牌名称
        modelName = getIntent().getStringExtra("modelName");//快速询价汽车款式名称
        plateNumber = getIntent().getStringExtra("plateNumber"); //车牌号
        //车辆信息
        models = getIntent().getStringExtra("models");//车型
        modelYear = getIntent().getStringExtra("modelYear");//车辆年款
        brandNumber = getIntent().getStringExtra("brandNumber");//品牌代码
        seriesNumber = getIntent().getStringExtra("seriesNumber");//车系代码
        facNumber = getIntent().getStringExtra("facNumber");//制造商代码
        facType = getIntent().getStringExtra("facType");//生产方中文名
        vinSource = getIntent().getStringExtra("vinSource");
        grpId = getIntent().getStringExtra("grpId");
        insuranceIds = getIntent().getStringExtra("insuranceIds");
        insuranceNames = getIntent().getStringExtra("insuranceNames");
        productCategoryIds = getIntent().getStringExtra("productCategoryIds");
        productCategoryName = getIntent().getStringExtra("productCategoryName");
        // Precondition: the invoiceType extra must be present, because equals is called on it
        // directly.
        invoiceTypeStr = getIntent().getStringExtra("invoiceType");
        tvQualityName.setText(productCategoryName);
        // Maps none, simple and particular to the labels for no invoice, ordinary invoice and
        // special invoice; any other value leaves the label unchanged.
        if (invoiceTypeStr.equals("none")) {
            tvInvoiceName.setText("不要发票");
        } else if (invoiceTypeStr.equals("simple")) {
            tvInvoiceName.setText("普通发票");
        } else if (invoiceTypeStr.equals("particular")) {
            tvInvoiceName.setText("专用发票");
        }
        vehicleName = getIntent().getStringExtra("vehicleName");
        // Both IDs are stored as longs in preferences, so a missing value becomes "0".
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));
        namePlateImage = getIntent().getStringExtra("namePlateImage");

        mingpaiImg = (ImageView) findViewById(R.id.mingpaiImg);
        // The nameplate thumbnail appears only when its URL is non-empty; the click listener below
        // is attached either way.
        if (!TextUtils.isEmpty(namePlateImage)) {
            mingpaiImg.setVisibility(View.VISIBLE);
            imageLoader.displayImage(namePlateImage, mingpaiImg, XmallApplication.options, null);
        } else {
            mingpaiImg.setVisibility(View.GONE);
        }
        mingpaiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the pager with a one-item list holding the nameplate URL and with the
                // indicator turned off.
                Intent intent = new Intent(InquiryProductCreateFastActivity.this, ImagePagerActivity.class);
                ArrayList<CharSequence> images = new ArrayList<>();
                images.add(namePlateImage);
                intent.putCharSequenceArrayListExtra("imgList", images);
                intent.putExtra("image_is_show_indicator", false);
                startActivity(intent);
            }
        });

        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loading_text));
        // Upload dialog: its max of 100 matches the percentage that progressListener produces.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.setMessage("上传中");
        pd.setMax(100);

        vehicleNameText = (TextView) findViewById(R.id.vehicleNameText);
        // Shows name(VIN) with the VIN in red when both exist, only the name when there is no VIN,
        // and leaves the layout text when there is no name.
        if (!TextUtils.isEmpty(vehicleName)) {
            if (!TextUtils.isEmpty(vin)) {
                vehicleNameText.setText(Html.fromHtml(String.format(vehicleNameTextStr, vehicleName, vin)));
            } else {
                vehicleNameText.setText(vehicleName);
            }
        }
        // A vinSource of tenCar puts the lock icon on the right of the title. setBounds is needed
        // because setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the
        // drawable's bounds as given.
        if (TextUtils.equals(vinSource, "tenCar")) {
            Drawable nav_up = getResources().getDrawable(R.drawable.icon_suoding);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            vehicleNameText.setCompoundDrawables(null, null, nav_up, null);
            vehicleNameText.setCompoundDrawablePadding(20);
        } else {
            vehicleNameText.setCompoundDrawables(null, null, null, null);
        }
        // Recording is driven by touches on voiceLayout; the listener's constructor also hooks the
        // scroll view so that releases outside the area still end the recording.
        voiceLayout.setOnTouchListener(new RecodingOnTouchListener());
        deleteAudioIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both fields removes the clip from playback and from submission;
                // emptying audioUrl makes submitData's isEmpty check skip the voice.
                audioPath = null;
                audioUrl = "";
                showedAudioLL.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
            }
        });
        audioRecordLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrStopAudio();
            }
        });
        // Each slot starts tagged with its own delete button. An ImageButton tag means the slot
        // has no uploaded URL yet, while a String tag, set by uploadImage, is the uploaded URL
        // that submitData and setDuogeshangchuan look for. compress reads the ImageButton tag to
        // reveal the right delete button.
        imageOne.setTag(deleteImageBtnOne);
        imageTwo.setTag(deleteImageBtnTwo);
        imageThree.setTag(deleteImageBtnThree);
        image4.setTag(deleteImageBtn4);
        image5.setTag(deleteImageBtn5);
        image6.setTag(deleteImageBtn6);
        image7.setTag(deleteImageBtn7);
        image8.setTag(deleteImageBtn8);
        image9.setTag(deleteImageBtn9);
        // Every slot gets a listener that records which slot was tapped and then opens the
        // camera-or-album dialog.
        imageOne.setOnClickListener(new ImageViewOnClickListener());
        imageTwo.setOnClickListener(new ImageViewOnClickListener());
        imageThree.setOnClickListener(new ImageViewOnClickListener());
        image4.setOnClickListener(new ImageViewOnClickListener());
        image5.setOnClickListener(new ImageViewOnClickListener());
        image6.setOnClickListener(new ImageViewOnClickListener());
        image7.setOnClickListener(new ImageViewOnClickListener());
        image8.setOnClickListener(new ImageViewOnClickListener());
        image9.setOnClickListener(new ImageViewOnClickListener());
        // Each delete button restores its slot's add-photo image and re-tags the slot with the
        // button, which drops the URL from the next submission; row visibility is left unchanged.
        deleteImageBtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        deleteImageBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image4.setImageResource(R.drawable.btn_add_photo);
                image4.setTag(deleteImageBtn4);
                deleteImageBtn4.setVisibility(View.GONE);
            }
        });
        deleteImageBtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image5.setImageResource(R.drawable.btn_add_photo);
                image5.setTag(deleteImageBtn5);
                deleteImageBtn5.setVisibility(View.GONE);
            }
        });
        deleteImageBtn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image6.setImageResource(R.drawable.btn_add_photo);
                image6.setTag(deleteImageBtn6);
                deleteImageBtn6.setVisibility(View.GONE);
            }
        });

        deleteImageBtn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image7.setImageResource(R.drawable.btn_add_photo);
                image7.setTag(deleteImageBtn7);
                deleteImageBtn7.setVisibility(View.GONE);
            }
        });
        deleteImageBtn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image8.setImageResource(R.drawable.btn_add_photo);
                image8.setTag(deleteImageBtn8);
                deleteImageBtn8.setVisibility(View.GONE);
            }
        });
        deleteImageBtn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image9.setImageResource(R.drawable.btn_add_photo);
                image9.setTag(deleteImageBtn9);
                deleteImageBtn9.setVisibility(View.GONE);
            }
        });

        // The text back button finishes immediately, while the icon button asks for confirmation
        // through canFinish.
        backBtnText.setOnClickListener(new BtnOnClickListener());
        backBtn.setOnClickListener(new BtnOnClickListener());
        createDescriptionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The pen hint shows only while the description is empty.
                if (s.length() != 0) {
                    penImg.setVisibility(View.GONE);
                } else {
                    penImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns once the text reaches 255 characters; nothing is cut here.
                if (s.length() >= 255) {
                    showToast("最多输入255个字");
                }

            }
        });

        // Both branches show the submit button, but only a user with enquiry permission gets the
        // click listener. Without that permission the button is tinted cor11 and a tap does
        // nothing.
        if (UserAuthUtil.getUserAuthEnquiry()) {
            submitPartText.setVisibility(View.VISIBLE);
            submitPartText.setOnClickListener(new BtnOnClickListener());
        } else {
            submitPartText.setVisibility(View.VISIBLE);
            submitPartText.setBackgroundColor(getResources().getColor(R.color.cor11));
        }
        baoxianImg = (ImageView) findViewById(R.id.baoxianImg);
        // The insurance icon appears only when insuranceIds is non-empty; a tap toasts the
        // insurance names if there are any.
        if (!TextUtils.isEmpty(insuranceIds)) {
            baoxianImg.setVisibility(View.VISIBLE);
            baoxianImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(insuranceNames)) {
                        showToast(insuranceNames);
                    }
                }
            });
        } else {
            baoxianImg.setVisibility(View.GONE);
        }
        tvSupplierSelet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens supplier selection with request code 101, passing the make, model and
                // insurance IDs; onActivityResult stores the chosen IDs and shows their names.
                Intent intent = new Intent(InquiryProductCreateFastActivity.this, InquiryCreateSelectSuppliersActivity.class);
                intent.putExtra("vehicleMakeId", vehicleMakeId);
                intent.putExtra("vehicleModelId", vehicleModelId);
                intent.putExtra("insuranceIds", insuranceIds);
                startActivityForResult(intent, 101);
            }
        });
    }


    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Back opens the abandon dialog instead of leaving directly; super.onKeyDown is not called
        // for any key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            canFinish();
        }
        return false;
    }

    private void canFinish() {
        // Confirming posts InquiryCreateEvent and then finishes, the same event that is sent after
        // a successful publish; choosing the other button only closes the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("确定放弃本次询货？");
        builder.setPositiveButton("放弃询货", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        BusProvider.getInstance().post(new InquiryCreateEvent());
                        finish();
                    }
                });
        builder.setNegativeButton("我点错了", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Shared by both back controls and the submit button; it dispatches on the view ID.
     */
    class BtnOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backBtnText:
                    finish();
                    break;
                case R.id.backBtn:
                    canFinish();
                    break;
                case R.id.submitPartText:
                    submitData();
                    break;
            }
        }
    }

    private void submitData() {
        // Collects uploaded URLs from the nine slots in display order, skipping any slot whose tag
        // is still its delete button or an empty string.
        List<String> urls = new ArrayList<String>();
        if (imageOne.getTag() instanceof String && !TextUtils.isEmpty((String) imageOne.getTag())) {
            urls.add((String) imageOne.getTag());
        }
        if (imageTwo.getTag() instanceof String && !TextUtils.isEmpty((String) imageTwo.getTag())) {
            urls.add((String) imageTwo.getTag());
        }
        if (imageThree.getTag() instanceof String && !TextUtils.isEmpty((String) imageThree.getTag())) {
            urls.add((String) imageThree.getTag());
        }
        if (image4.getTag() instanceof String && !TextUtils.isEmpty((String) image4.getTag())) {
            urls.add((String) image4.getTag());
        }
        if (image5.getTag() instanceof String && !TextUtils.isEmpty((String) image5.getTag())) {
            urls.add((String) image5.getTag());
        }
        if (image6.getTag() instanceof String && !TextUtils.isEmpty((String) image6.getTag())) {
            urls.add((String) image6.getTag());
        }
        if (image7.getTag() instanceof String && !TextUtils.isEmpty((String) image7.getTag())) {
            urls.add((String) image7.getTag());
        }
        if (image8.getTag() instanceof String && !TextUtils.isEmpty((String) image8.getTag())) {
            urls.add((String) image8.getTag());
        }
        if (image9.getTag() instanceof String && !TextUtils.isEmpty((String) image9.getTag())) {
            urls.add((String) image9.getTag());
        }
        // At least one of a voice URL, a trimmed description or an uploaded photo is required. For
        // example, a description made only of spaces, with no photo or voice, is rejected here.
        if (TextUtils.isEmpty(audioUrl) && createDescriptionText.getText().toString().trim().length() <= 0 && urls.size() <= 0) {
            showToast("图片、文字、语音请最少输入一种！");
        } else {
            // Field names below are sent as the JSON body through paramJSON; optional vehicle
            // fields are added only when non-empty, so the server never receives empty strings for
            // them.
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            if (selectCheckBox.isChecked()) {
                paramsMap.put("nickEnquiryFlag", 1);
            } else {
                paramsMap.put("nickEnquiryFlag", 0);
            }
            paramsMap.put("selectedSupplierIds", selectedSupplierIds);
            paramsMap.put("insuranceIds", insuranceIds);
            paramsMap.put("insuranceNames", insuranceNames);
            paramsMap.put("productCategoryIds", productCategoryIds);//快速询价产品类型
            paramsMap.put("productCategoryName", productCategoryName);
            paramsMap.put("invoiceType", invoiceTypeStr);
            // Precondition: vehicleMakeId and vehicleModelId must be decimal integer strings,
            // since they are sent as numbers while the names go as text.
            paramsMap.put("makeId", Integer.parseInt(vehicleMakeId));
            paramsMap.put("modelId", Integer.parseInt(vehicleModelId));
            paramsMap.put("makeName", makeName);//快速询价汽车品牌名称
            paramsMap.put("modelName", modelName);//快速询价汽车款式名称
            paramsMap.put("vehicleFullName", vehicleName);
            paramsMap.put("type", "quickEnquiry");
            // The picked or default contact is used when loadUsers set one; otherwise the
            // logged-in user is the contact.
            if (!TextUtils.isEmpty(contactUserId)) {
                paramsMap.put("contactUserId", contactUserId);//添加询价联系人用户ID
            } else {
                paramsMap.put("contactUserId", userId);//添加询价联系人门店用户ID
            }
            //如果ShopChainId为-1，不上传
            if (!TextUtils.equals(shopChainId, "-1")) {
                // shopChainId holds either the preference default or the shop picked in loadShops.
                paramsMap.put("chainShopId", shopChainId);//门店ID
            }
            if (!TextUtils.isEmpty(vin)) {
                paramsMap.put("vin", vin);
            }
            // userId was built with String.valueOf of a long, so it parses back to the same value.
            paramsMap.put("garageUserId", Long.parseLong(userId));
            if (!TextUtils.isEmpty(vinImagePath)) {
                paramsMap.put("vinImage", vinImagePath);
            }
            if (!TextUtils.isEmpty(audioUrl)) {
                paramsMap.put("voice", audioUrl);
            }
            //这些param是数据库后台字段车辆信息
            if (!TextUtils.isEmpty(models)) {
                paramsMap.put("models", models);
            }
            if (!TextUtils.isEmpty(vinSource)) {
                paramsMap.put("vinSource", vinSource);
            }
            if (!TextUtils.isEmpty(modelYear)) {
                paramsMap.put("modelYear", modelYear);
            }
            if (!TextUtils.isEmpty(brandNumber)) {
                paramsMap.put("brandNumber", brandNumber);
            }
            if (!TextUtils.isEmpty(seriesNumber)) {
                paramsMap.put("seriesNumber", seriesNumber);
            }
            if (!TextUtils.isEmpty(facNumber)) {
                paramsMap.put("facNumber", facNumber);
            }
            if (!TextUtils.isEmpty(facType)) {
                paramsMap.put("facType", facType);
            }
            if (!TextUtils.isEmpty(plateNumber)) {
                paramsMap.put("plateNumber", plateNumber);
            }
            // length() counts raw characters, so text with only spaces still gets here when a
            // photo or voice is present; the description is sent untrimmed.
            if (createDescriptionText.length() != 0) {
                paramsMap.put("description", createDescriptionText.getText().toString());
            }
            if (!TextUtils.isEmpty(namePlateImage)) {
                paramsMap.put("namePlateImage", namePlateImage);
            }
            //添加items
            List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
            // The enquiry carries one item with a fixed name and quantity 1. All photo URLs go
            // into its images list, and that key is left out when there are none.
            Map<String, Object> items = new HashMap<String, Object>();
            items.put("name", "快速询货");
            items.put("quantity", 1);
            if (urls.size() > 0) {
                items.put("images", urls);
            }
            if (!TextUtils.isEmpty(grpId)) {
                items.put("grpId", grpId);
            }
            listItem.add(items);
            paramsMap.put("items", listItem);
            Logger.i(paramsMap.toString());
            // Publishes the enquiry; the response data carries the new enquiry's ID and its
            // red-packet info.
            new RestRequest.Builder<>().url("https://www.partsmall.example/api/enquiry/publish.jhtml")
                    .method(3)
                    .clazz(InquiryCreateSuccessVO.class)
                    .paramJSON(paramsMap)
                    .flag(TAG)
                    .setContext(this)
                    .build()
                    .request(new RestCallback<InquiryCreateSuccessVO>() {
                        @Override
                        public void onStart() {
                            dialog.show();
                        }

                        @Override
                        public void onSuccess(InquiryCreateSuccessVO response) {
                            if (response.isSuccess()) {
                                // inquiryId must be set before either branch, because
                                // onInquiryToDetail reads it whether it is called now or after the
                                // red-envelope screen returns.
                                inquiryId = String.valueOf(response.getData().getId());
                                //判断是否有红包
                                if (response.getData().getRedPacketInfo() != null && response.getData().getRedPacketInfo().isIsHasRedPacket()) {
                                    Intent intent = new Intent(InquiryProductCreateFastActivity.this, MyRedEnvelopesActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    intent.putExtra("type", "inquiry");
                                    intent.putExtra("follow", response.getData().getRedPacketInfo().isIsWxBind());  //是否绑定微信
                                    intent.putExtra("amount", response.getData().getRedPacketInfo().getAmount());  //红包的金额
                                    startActivityForResult(intent, RED_ENVELOPES_CODE);
                                } else {
                                    onInquiryToDetail();
                                }
                            } else {
                                // A failed response shows the server message, or a generic
                                // enquiry-failed text when the message is empty.
                                if (!TextUtils.isEmpty(response.getMsg())) {
                                    Toast.makeText(InquiryProductCreateFastActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(InquiryProductCreateFastActivity.this, "询价失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception error) {
                            Toast.makeText(InquiryProductCreateFastActivity.this, "询价失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish(Object... response) {
                            // Closes the loading dialog after both success and failure.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
        }
    }

    public void onInquiryToDetail() {
        // Opens the detail for inquiryId, finishes this screen and posts InquiryCreateEvent; it
        // runs either right after publishing or when the red-envelope screen returns.
        Intent intent = new Intent(InquiryProductCreateFastActivity.this, InquiryProductDetailVThreeActivity.class);
        intent.putExtra("inquiryId", String.valueOf(inquiryId));
        startActivity(intent);
        finish();
        BusProvider.getInstance().post(new InquiryCreateEvent());
    }

    class ImageViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Records the tapped slot before the dialog opens, so the later compress and upload
            // steps know which view to fill.
            temporaryImageView = (ImageView) v;
            showDialog();
        }
    }

    private void showDialog() {
        // The positive button opens the camera and the negative button opens the album.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");
        builder.setPositiveButton("拍照", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //判断是否有相机权限 6.0
                        try {
                            // Without CAMERA permission,
                            // PermissionDataCheckUtil.checkPermissionCamera decides whether to
                            // request it or only show a toast. After a grant, the user has to pick
                            // the camera option again.
                            if (ContextCompat.checkSelfPermission(InquiryProductCreateFastActivity.this,
                                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                // 判断是否有拒绝去获取相机权限的
                                if (PermissionDataCheckUtil.checkPermissionCamera(InquiryProductCreateFastActivity.this)) {
                                    ActivityCompat.requestPermissions(InquiryProductCreateFastActivity.this,
                                            new String[]{Manifest.permission.CAMERA},
                                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                                } else {
                                    showToast("无相机权限");
                                }
                            } else {
                                // Image.goToCamera returns the output path, which is kept so the
                                // result handler can compress the photo when no Uri comes back.
                                cameraedImagePath = Image.goToCamera(InquiryProductCreateFastActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
        builder.setNegativeButton("相册", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //这里是相册
                        dialog.dismiss();//取消提示框
                        //判断是否拥有存储权限
                        if (ContextCompat.checkSelfPermission(InquiryProductCreateFastActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The album needs storage permission first; after a grant, the user
                            // has to pick the album option again.
                            ActivityCompat.requestPermissions(InquiryProductCreateFastActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                        } else {
                            Image.goToAlbum(InquiryProductCreateFastActivity.this);
                        }
                    }
                });
        builder.create().show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any first-result denial, whether for camera, storage or audio, is saved through
        // savePermissionCheckCamera, because every request shares one code.
        if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            //拒绝授权
            PermissionDataCheckUtil.savePermissionCheckCamera(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception thrown while handling a result is printed and dropped.
        try {
            // A confirmed supplier selection stores the chosen IDs for submission and shows the
            // chosen names.
            if (requestCode == 101 && resultCode == RESULT_OK) {
                selectedSupplierIds = data.getStringExtra("selectedSupplierIds");
                tvSupplierSelet.setText(data.getStringExtra("selectedSupplierNames"));
            }
            // Any return from the red-envelope screen, whatever its resultCode, moves on to the
            // detail.
            if (requestCode == RED_ENVELOPES_CODE) {
                //红包页面返回
                onInquiryToDetail();
            }
            // Camera result: a returned content Uri is preferred; otherwise the path saved from
            // goToCamera is compressed.
            if (requestCode == 1000) {
                //拍照的返回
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
            }
            // Album result: only a returned Uri is handled, so a cancelled pick changes nothing.
            if (requestCode == 1001) {
                //相册的返回
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        compress(uri.toString(), null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void compress(final String uriStr, final String path) {
        // A Uri string is compressed by the context overload of Image.compressImage and a file
        // path by the overload without one, both to 1530 by 2040. Work runs on a new thread and
        // results arrive on the main thread. When both arguments are empty, nothing happens.
        if (!TextUtils.isEmpty(uriStr)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String filepath = Image.compressImage(InquiryProductCreateFastActivity.this,
                            uriStr, 1530.0F, 2040.0F);
                    // Only this branch turns an empty result into an error, which the error action
                    // shows as a toast.
                    if (!TextUtils.isEmpty(filepath)) {
                        subscriber.onNext(filepath);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    }

                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    // 出现异常时提示
                    .subscribe(new Action1<String>() {
                                   @Override
                                   public void call(String s) {
                                       if (!TextUtils.isEmpty(s)) {
                                           File file = new File(s);
                                           // Broadcasts a media-scan request so the compressed
                                           // file is indexed by the media store.
                                           Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                           intent.setData(Uri.fromFile(file));
                                           sendBroadcast(intent);

                                           PhotoUploadBean imgBean = new PhotoUploadBean();
                                           imgBean.setPhotoPath(s);
                                           imgBean.setImg(BitmapFactory.decodeFile(s));
                                           // The delete button is revealed only while the slot is
                                           // still tagged with it, that is, before a URL has
                                           // replaced the tag.
                                           if (temporaryImageView.getTag() instanceof ImageButton) {
                                               ((ImageButton) temporaryImageView.getTag()).setVisibility(View.VISIBLE);
                                           }
                                           // The preview is shown before the upload, so a failed
                                           // upload leaves a visible photo whose slot still
                                           // carries no URL.
                                           temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(s));
                                           uploadImage(s);
                                       }
                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Toast.makeText(InquiryProductCreateFastActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                    );
        } else if (!TextUtils.isEmpty(path)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // Unlike the Uri branch, whatever compressImage returns is passed on without
                    // an emptiness check.
                    subscriber.onNext(Image.compressImage(path, 1530.0F, 2040.0F));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.newThread())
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
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Toast.makeText(InquiryProductCreateFastActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
        }
    }


    private void uploadImage(String photoPath) {
        // Sends the file as the multipart field image; upload progress reaches pd through
        // progressListener.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("image", new File(photoPath));
        new RestRequestBuilderProgress<>().method(2)
                .url("https://www.partsmall.example/api/common/upload/uploadImage.jhtml")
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
                    public void onSuccess(UploadImageVO response) {
                        if (response.isSuccess()) {
                            // The first returned URL replaces the slot's delete-button tag, which
                            // marks the slot as uploaded for submitData and setDuogeshangchuan.
                            temporaryImageView.setTag(response.getData().get(0).getUrl());
                            // Checked after every successful upload, so a row appears as soon as
                            // the last photo of the row above has been uploaded.
                            setDuogeshangchuan();
                        } else {
                            // On a failed response the tag keeps the delete button, so this photo
                            // is not submitted.
                            Toast.makeText(InquiryProductCreateFastActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        Toast.makeText(InquiryProductCreateFastActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... response) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                }, progressListener);
    }

    private void setDuogeshangchuan() {
        // Reveals at most one new row per call. For example, the third upload in row one shows
        // layout2, and the upload that completes slots four to six shows layout3. Rows are never
        // hidden again, even after photos are deleted.
        if (layout2.getVisibility() == View.GONE) {
            if (imageOne.getTag() instanceof String && !TextUtils.isEmpty((String) imageOne.getTag())
                    && imageTwo.getTag() instanceof String && !TextUtils.isEmpty((String) imageTwo.getTag())
                    && imageThree.getTag() instanceof String && !TextUtils.isEmpty((String) imageThree.getTag())) {
                layout2.setVisibility(View.VISIBLE);
            }
        } else {
            if (layout2.getVisibility() == View.VISIBLE && layout3.getVisibility() == View.GONE) {
                if (image4.getTag() instanceof String && !TextUtils.isEmpty((String) image4.getTag())
                        && image5.getTag() instanceof String && !TextUtils.isEmpty((String) image5.getTag())
                        && image6.getTag() instanceof String && !TextUtils.isEmpty((String) image6.getTag())) {
                    layout3.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showSupplierInfo() {

        // Hidden when there are no matched suppliers or when the first supplier's ID is -1.
        if (matchSupplierList == null || matchSupplierList.size() == 0 || matchSupplierList.get(0).getSupplierId() == -1) {
            supplierLayout.setVisibility(View.GONE);
        } else {
            supplierLayout.setVisibility(View.VISIBLE);
            // Picker labels are name, three spaces, mobile and a new line with the fixed line when
            // one exists; otherwise name, two spaces and mobile. Positions follow
            // matchSupplierList.
            final String[] names = new String[matchSupplierList.size()];
            for (int i = 0; i < matchSupplierList.size(); i++) {
                if (!TextUtils.isEmpty(matchSupplierList.get(i).getFixPhone())) {
                    names[i] = matchSupplierList.get(i).getUserName() + "   " + matchSupplierList.get(i).getMobile() + "\n固话 " + matchSupplierList.get(i).getFixPhone();
                } else {
                    names[i] = matchSupplierList.get(i).getUserName() + "  " + matchSupplierList.get(i).getMobile();
                }
            }
            // The first supplier is shown initially, which matches the starting whichSupplier of
            // 0.
            final VinSearchResultVTwoVO.DataBean.MatchSupplierListBean supplierListBean = matchSupplierList.get(0);
            supplierNameText.setText(supplierListBean.getSupplierName());
            complainPhoneText.setText(supplierListBean.getComplainTel());
            // Both branches show only the user name; the phone numbers appear only in the picker
            // labels.
            if (!TextUtils.isEmpty(supplierListBean.getFixPhone())) {
                supplierMemberNameText.setText(supplierListBean.getUserName());
            } else {
                supplierMemberNameText.setText(supplierListBean.getUserName());
            }

            supplierMemberNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MaterialDialog.Builder(InquiryProductCreateFastActivity.this)
                            .title("请选择")
                            .items(names)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                    if (!TextUtils.isEmpty(matchSupplierList.get(position).getFixPhone())) {
                                        supplierMemberNameText.setText(matchSupplierList.get(position).getUserName());
                                    } else {
                                        supplierMemberNameText.setText(matchSupplierList.get(position).getUserName());
                                    }
                                    // Later chat and call taps use the picked supplier; the
                                    // supplier name and complaint number shown stay those of the
                                    // first entry.
                                    whichSupplier = position;
                                }
                            })
                            .show();
                }
            });

            // Opens chat with the selected supplier's IM user name.
            iv_item_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (matchSupplierList != null && matchSupplierList.size() != 0) {
                        //聊天
                        MyChatActivity.navToChat(InquiryProductCreateFastActivity.this, matchSupplierList.get(whichSupplier).getImUserName());
                    }
                }
            });
            iv_item_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a fixed line, a picker offers the fixed line at position 0 and the
                    // mobile at position 1; without one, the mobile is dialled directly.
                    if (!TextUtils.isEmpty(matchSupplierList.get(whichSupplier).getFixPhone())) {
                        final String[] callnames = {matchSupplierList.get(whichSupplier).getFixPhone(), matchSupplierList.get(whichSupplier).getMobile()};
                        new MaterialDialog.Builder(InquiryProductCreateFastActivity.this)
                                .title("请选择")
                                .items(callnames)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                        if (!TextUtils.isEmpty(matchSupplierList.get(whichSupplier).getFixPhone())) {
                                            if (position == 0) {
                                                if (matchSupplierList != null && matchSupplierList.size() != 0) {
                                                    callToSuplier(matchSupplierList.get(whichSupplier).getFixPhone());
                                                }
                                            } else if (position == 1) {
                                                if (matchSupplierList != null && matchSupplierList.size() != 0) {
                                                    callToSuplier(matchSupplierList.get(whichSupplier).getMobile());
                                                }
                                            }
                                        } else {
                                            if (position == 0) {
                                                if (matchSupplierList != null && matchSupplierList.size() != 0) {
                                                    //打电话
                                                    callToSuplier(matchSupplierList.get(whichSupplier).getMobile());
                                                }
                                            }
                                        }
                                    }
                                })
                                .show();

                    } else {
                        if (matchSupplierList != null && matchSupplierList.size() != 0) {
                            //打电话
                            callToSuplier(matchSupplierList.get(whichSupplier).getMobile());
                        }
                    }
                }
            });
            iv_item_call_complain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (matchSupplierList != null && matchSupplierList.size() != 0) {
                        //打电话
                        callToSuplier(matchSupplierList.get(whichSupplier).getComplainTel());
                    }
                }
            });
        }

        //有保险ID时不显示供应商信息
        if (!TextUtils.isEmpty(insuranceIds)) {
            // Insurance IDs hide the supplier block even after it was filled and its listeners
            // attached.
            supplierLayout.setVisibility(View.GONE);
        }

    }

    private void callToSuplier(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call; for
        // example, 12345 becomes tel:12345.
        startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + number)));
    }

    private void uploadVoice(String filepath) {
        // Uploads the recording through the media endpoint, using the same field name and response
        // type as photos, and keeps only the first returned URL. Until the upload succeeds,
        // audioUrl keeps its previous value.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("image", new File(filepath));
        new RestRequestBuilderProgress<>().method(2)
                .url("https://www.partsmall.example/api/common/upload/uploadMedia.jhtml")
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
                    public void onSuccess(UploadImageVO response) {
                        if (response.isSuccess()) {
                            audioUrl = response.getData().get(0).getUrl();
                        } else {
                            Toast.makeText(InquiryProductCreateFastActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        Toast.makeText(InquiryProductCreateFastActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... response) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                }, progressListener);
    }

    private void playOrStopAudio() {
        // With no accepted recording, taps on the audio row do nothing.
        if (TextUtils.isEmpty(audioPath))
            return;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // A tap while playing stops playback and restores the static icon; otherwise playback
        // starts from the beginning.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).stop();
            audioPlayAnimationIV.setImageResource(R.drawable.icon_shengyin_c);
        } else {
            try {
                audioPlayAnimationIV.setImageResource(R.drawable.btn_play_audio_animation_new);
                ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).start();
                // reset returns the reused player to its idle state, so setDataSource can be
                // called again after an earlier play or stop.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audioPath);
                // prepare runs synchronously on the main thread before playback starts.
                mediaPlayer.prepare();
                mediaPlayer.start();
                // When playback ends, the animation stops and the static speaker icon returns.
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
                        // Returning false makes MediaPlayer also call the completion listener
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
     * 按压录音监听器
     */
    private class RecodingOnTouchListener implements View.OnTouchListener {
        /**
         * True from a press on voiceLayout until its release, so the scroll view's handler ends
         * only a recording that is in progress.
         */
        boolean isTouch = false;
        private AudioRecorder mAudioRecorder = AudioRecorder.getInstance(InquiryProductCreateFastActivity.this);

        /**
         * Once the finger leaves voiceLayout, the release may reach the scroll view instead. Its
         * ACTION_UP handler ends the recording while isTouch is set, and it returns false so that
         * scrolling still works.
         */
        public RecodingOnTouchListener() {
            //给ScrollView设置触摸监听，间接监听抬起事件
            inquiryScrollView.setOnTouchListener(new View.OnTouchListener() {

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
            // Without RECORD_AUDIO permission, a touch only requests the permission, and the user
            // must press again after granting it.
            if (ContextCompat.checkSelfPermission(InquiryProductCreateFastActivity.this,
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(InquiryProductCreateFastActivity.this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press starts the recorder and the looping record animation drawn from
                        // the view's background.
                        isTouch = true;
                        mAudioRecorder.start();
                        ImageView audio_animation_iv = (ImageView) findViewById(R.id.audio_animation_iv);
                        audio_animation_iv.setVisibility(View.VISIBLE);
                        audio_animation_iv.setBackgroundResource(R.drawable.btn_audio_animation);
                        AnimationDrawable animationDrawable = (AnimationDrawable) audio_animation_iv
                                .getBackground();
                        animationDrawable.start();
                        break;
                    case MotionEvent.ACTION_UP:
                        actionUp();
                        break;
                }
            }
            // Returning true consumes the gesture, so voiceLayout keeps receiving the following
            // move and up events.
            return true;
        }

        private void actionUp() {
            // Clearing the flag first stops the scroll view's handler from running actionUp a
            // second time for the same gesture.
            isTouch = false;
            ImageView audio_animation_iv = (ImageView) findViewById(R.id.audio_animation_iv);
            AnimationDrawable animationDrawable = (AnimationDrawable) audio_animation_iv
                    .getBackground();
            animationDrawable.stop();
            audio_animation_iv
                    .setBackgroundResource(R.drawable.img_yuyin_5);
            audio_animation_iv.setVisibility(View.GONE);
            mAudioRecorder.stop();
            try {
                audioPath = mAudioRecorder.getFilePath();
                // MediaPlayer.create loads the recorded file so its length in milliseconds can be
                // read.
                MediaPlayer mediaPlayer = MediaPlayer.create(InquiryProductCreateFastActivity.this, Uri.parse(audioPath));
                long duration = mediaPlayer.getDuration();  //毫秒
                // Clips of 1000 ms or less are rejected with a toast. audioPath is already set,
                // but the playback row is not shown and nothing is uploaded.
                if (duration <= 1000) {
                    showToast("录音时间太短!");
                    return;
                }
                String audioTimeStr = "";
                if (duration < 1000) {
                    audioTimeStr = "1\"";
                } else {
                    // Rounds to whole seconds, with halves rounded up. For example, 2500 ms has
                    // remainder 500 and shows 3", 2400 ms shows 2", and 3000 ms shows 3".
                    long c = duration % 1000;
                    if (c == 0) {
                        audioTimeStr = String.valueOf(duration / 1000) + "\"";
                    } else if (c >= 500) {
                        audioTimeStr = (duration / 1000 + 1) + "\"";
                    } else {
                        audioTimeStr = (duration / 1000) + "\"";
                    }
                }
                getResources().getString(R.string.record_time);
                recordedAudioTimeTV.setText(audioTimeStr);
                mediaPlayer.release();
                // Swaps the record area for the playback row, which the delete button reverses.
                showedAudioLL.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.GONE);
                Logger.i("录制语音路径:" + audioPath);
                // The clip is uploaded right after recording; audioUrl is set only when that
                // upload succeeds.
                uploadVoice(audioPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
