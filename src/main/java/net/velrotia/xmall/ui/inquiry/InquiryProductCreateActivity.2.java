package net.velrotia.xmall.ui.inquiry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.adapter.InquriyProductCreateSupplierListAdapter;
import net.velrotia.xmall.callback.RecycleViewCallBack;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.ImagePagerActivity;
import net.velrotia.xmall.ui.mall.CarVTwoActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.UserAuthUtil;
import net.velrotia.xmall.vo.InquiryProductDetailVTwoVO;

/**
 * Screen for creating a product inquiry. Reads the intent extras, binds the views,
 * and wires up the click, touch, text and supplier list handling.
 */
public class InquiryProductCreateActivity extends BaseNetActivity {
    private TextView backBtnText;
    private ImageButton backBtn;
    private LinearLayout itemLayout;
    private TextView addText;
    private LinearLayout addLayout;
    private EditText createDescriptionText;
    private TextView totalPartText;
    //底部部件的数量
    private TextView carNumText;
    //底部提交数据
    private TextView submitPartText;
    private LinearLayout voiceLayout;
    private TextView descriptionText;
    private LinearLayout vehicleLayout;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private TextView vehicleNameText;
    private String vehicleNameTextStr = "%1$s<font color='red' size='5'>(%2$s)</font>";
    private LinearLayout vinLayout;
    private TextView vinText;
    private ImageView mingpaiImg;
    private ImageView baoxianImg;
    private RelativeLayout audioRecordLL;
    private TextView typeNameText;
    private ImageView gotoCarBtn;
    private ImageView audioPlayAnimationIV;
    private ImageView deleteAudioIV;
    private TextView supplierNameText;
    private TextView supplierMemberNameText;
    private ImageView iv_item_chat;
    private ImageView iv_item_call;
    private TextView complainPhoneText;
    private ImageView iv_item_call_complain;
    private TextView mRecordedAudioTimeTV;
    private LinearLayout mShowedAudioLL;
    @Bind(R.id.rl_part_by_item)
    RelativeLayout rlPartByItem;
    @Bind(R.id.rl_part_by_category)
    RelativeLayout rlPartByCategory;
    @Bind(R.id.rl_edit_part)
    RelativeLayout rlEditPart;
    @Bind(R.id.rl_weixiuxiangmu)
    RelativeLayout rlWeixiuxiangmu;
    @Bind(R.id.ll_show_select_part)
    LinearLayout llShowSelectPart;
    @Bind(R.id.ll_quote_filter)
    LinearLayout llQuoteFilter;
    @Bind(R.id.tv_quote_filter_select)
    TextView tvQuoteFilterSelect;
    @Bind(R.id.rg_invoce_type)
    RadioGroup rgInvoceType;
    @Bind(R.id.et_inquiry_contacts_name)
    TextView etInquiryContactsName;
    @Bind(R.id.et_inquiry_contacts_phone)
    EditText etInquiryContactsPhone;
    private LinearLayout supplierLayout;
    private String supplierIds;
    private RelativeLayout enquirySelectMemberRL;
    private TextView enquirySelectMemberTv;
    private int itemMax;
    private String inquiryName;
    private String inquiryTypeName;
    private ScrollView inquiryScrollView;
    private String productCategoryIds;
    private String vehicleMakeId;
    private String vehicleModelId;
    private String vehicleSubmodelId;
    private String vehicleName;
    private String vin = "";
    private String speechStrModel;
    private String vinImagePath;
    private String audioPath;
    private String audioUrl;
    private String inquiryType;
    private String inquiryId;
    private String userId;
    private String garageId;
    private String grpId;
    private Context context;
    private ProgressDialog dialog;
    private ProgressDialog pd;
    private String makeName;
    private String modelName;
    private String plateNumber;
    private String models;
    private String modelYear;
    private String brandNumber;
    private String seriesNumber;
    private String facNumber;
    private String facType;
    private List<String> partNameList;
    private List<String> partBrandList;
    private String priceStr;
    private int selectRepairItemId;
    private String namePlateImage;
    private long filterSelectSupplierId;
    private int filterType;
    private String insuranceIds;
    private String insuranceNames;
    private String vinSource;
    private boolean isFromDetail;
    private List<InquiryProductDetailVTwoVO.DataBean.SupplierInfo> supplierInfos;
    private int defaultChainShopId;
    @Bind(R.id.rl_supplier_list)
    RecyclerView rlSupplierList;
    private InquriyProductCreateSupplierListAdapter inquriyProductCreateSupplierListAdapter;

    /**
     * Reads all intent extras and the stored user data, then binds views and attaches listeners.
     * The edit-from-detail branch loads an existing inquiry by its id.
     */
    private void initUI() {
        context = this;
        priceStr = getResources().getString(R.string.price);
        // Only an Integer may be stored under this key, because the cast would throw on any other
        // type. When nothing is stored, 0 is used.
        defaultChainShopId = (Integer) PreferenceUtils.getParam(this, "defaultChainShopId", 0);

        speechStrModel = getIntent().getStringExtra("speechStrModel");
        vehicleMakeId = getIntent().getStringExtra("vehicleMakeId");
        vehicleModelId = getIntent().getStringExtra("vehicleModelId");
        vehicleSubmodelId = getIntent().getStringExtra("vehicleSubmodelId");
        vinImagePath = getIntent().getStringExtra("vinImagePath");
        // This replaces the empty default and may be null. The TextUtils checks below treat null
        // the same as empty.
        vin = getIntent().getStringExtra("vin");
        inquiryType = getIntent().getStringExtra("inquiryType");
        inquiryTypeName = getIntent().getStringExtra("inquiryTypeName");
        // When no item limit was passed, it is -1.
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
        // The nameplate picture appears only when a URL was passed. Otherwise the view is GONE, so
        // the click listener set below cannot fire.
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
                // The pager gets a one-image list, so its page indicator is turned off.
                pictures.add(namePlateImage);
                intent.putCharSequenceArrayListExtra("imgList", pictures);
                intent.putExtra("image_is_show_indicator", false);
                startActivity(intent);
            }
        });
        vinLayout = (LinearLayout) findViewById(R.id.vinLayout);
        vinText = (TextView) findViewById(R.id.vinText);
        // Without a VIN the whole VIN row is hidden, not just left blank.
        if (!TextUtils.isEmpty(vin))
            vinText.setText(vin);
        else
            vinLayout.setVisibility(View.GONE);
        typeNameText = (TextView) findViewById(R.id.typeNameText);
        typeNameText.setText(inquiryTypeName);
        // If no user or garage is stored, both ids become "0".
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));

        dialog = new ProgressDialog(this);
        dialog.setMessage(this.getResources().getString(R.string.loading_text));

        // This is the upload dialog, shown as a 0–100 horizontal bar. The user cannot dismiss it.
        // The plain dialog above is the general loading indicator.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.setMessage("上传中");
        pd.setMax(100);

        vehicleNameText = (TextView) findViewById(R.id.vehicleNameText);

        // When no vehicle name is passed, the text view keeps its layout default.
        if (!TextUtils.isEmpty(vehicleName)) {
            if (!TextUtils.isEmpty(vin)) {
                // The VIN is added in red brackets. For vehicleName "A" and vin "B" the markup is
                // "A<font color='red' size='5'>(B)</font>".
                vehicleNameText.setText(Html.fromHtml(String.format(vehicleNameTextStr, vehicleName, vin)));
            } else {
                vehicleNameText.setText(vehicleName);
            }
        }

        if (TextUtils.equals(vinSource, "tenCar")) {
            Drawable drawable_suoding = getResources().getDrawable(R.drawable.icon_suoding);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its natural size.
            drawable_suoding.setBounds(0, 0, drawable_suoding.getMinimumWidth(), drawable_suoding.getMinimumHeight());
            vehicleNameText.setCompoundDrawables(null, null, drawable_suoding, null);
            vehicleNameText.setCompoundDrawablePadding(20);
        } else {
            // Any icon left from an earlier state is cleared when the source is not "tenCar".
            vehicleNameText.setCompoundDrawables(null, null, null, null);
        }

        itemLayout = (LinearLayout) findViewById(R.id.itemLayout);
        addText = (TextView) findViewById(R.id.addText);
        addLayout = (LinearLayout) findViewById(R.id.addLayout);
        addLayout.setOnClickListener(new InquiryProductOnClickListener());

        createDescriptionText = ((EditText) findViewById(R.id.createDescriptionText));
        totalPartText = (TextView) findViewById(R.id.totalPartText);
        carNumText = (TextView) findViewById(R.id.carNumText);
        submitPartText = (TextView) findViewById(R.id.submitPartText);
        voiceLayout = (LinearLayout) findViewById(R.id.voiceLayout);
        inquiryScrollView = (ScrollView) findViewById(R.id.inquiryScrollView);
        // Audio is recorded through the touch listener on the voice area, not through a click.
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
                // Deleting the recording clears both the local path and the uploaded URL. The
                // record button then shows again in place of the playback row.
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
                // 0 means no repair item has been chosen. In that case the extra is left out, so
                // the next screen starts with nothing selected.
                if(selectRepairItemId != 0) {
                    intent.putExtra("repairItemId", selectRepairItemId);
                }
                startActivity(intent);
            }
        });

        String nickName = PreferenceUtil.getInstance(this).get().getString("realName", "");
        String phoneNumber = PreferenceUtil.getInstance(this).get().getString("username", "");
        // The name and phone are joined with " | ". If neither is stored, the text is just " | ".
        etInquiryContactsName.setText(nickName + " | " + phoneNumber);
        etInquiryContactsPhone.setText(phoneNumber);

        // Coming from the detail screen means editing an existing inquiry. The inquiry id is read
        // only here, and its details are fetched at once.
        if(isFromDetail){
            rlPartByItem.setVisibility(View.GONE);
            llShowSelectPart.setVisibility(View.GONE);
            rlPartByCategory.setVisibility(View.GONE);
            rlEditPart.setVisibility(View.VISIBLE);

            inquiryId = getIntent().getStringExtra("inquiryId");
            getInquiryOrderDetail();
        }else {
            rlPartByItem.setVisibility(View.GONE);
            llShowSelectPart.setVisibility(View.VISIBLE);
            rlPartByCategory.setVisibility(View.GONE);
            rlEditPart.setVisibility(View.GONE);
        }


        // Any change of invoice type asks for the prices again.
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
        showSupplierInfo();
        enquirySelectMemberRL = (RelativeLayout) findViewById(R.id.enquirySelectMemberRL);
        enquirySelectMemberTv = (TextView) findViewById(R.id.enquirySelectMemberTv);

        // Users without enquiry rights still see the submit button, greyed out, but no click
        // listener is attached to it. Submitting therefore only works for users with enquiry
        // rights.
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
                // Reaching 255 characters only shows a warning; the text is not cut. The toast
                // repeats on every edit while the length stays at 255 or more.
                if (s.length() >= 255) {
                    showToast("最多输入255个字");
                }
            }
        });

        baoxianImg = (ImageView) findViewById(R.id.baoxianImg);
        if (!TextUtils.isEmpty(insuranceIds)) {
            baoxianImg.setVisibility(View.VISIBLE);
            baoxianImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the icon shows the insurance names. If ids were passed but no names,
                    // the icon shows and a tap does nothing.
                    if (!TextUtils.isEmpty(insuranceNames))
                        showToast(insuranceNames);
                }
            });
        } else {
            baoxianImg.setVisibility(View.GONE);
        }


        // Suppliers are laid out in a two-column grid.
        rlSupplierList.setLayoutManager(new GridLayoutManager(this, 2));
        // The click handler reads supplierInfos, so the list must be filled and match the
        // adapter's items before a tap can happen.
        inquriyProductCreateSupplierListAdapter = new InquriyProductCreateSupplierListAdapter(this, supplierInfos, new RecycleViewCallBack() {
            @Override
            public void onitemclick(int position) {
                // The filter type and the chosen supplier id are set before initDataFilter runs,
                // so the filter sees the new choice. The selection flags are changed after it
                // runs.
                filterType = 2;
                filterSelectSupplierId = supplierInfos.get(position).getId();
                initDataFilter();
                // This is single selection: every flag is cleared, then only the tapped entry is
                // set. Afterwards exactly one supplier is marked.
                for (int i = 0; i < supplierInfos.size(); i++) {
                    if (supplierInfos.get(i).isSelect()) {
                        supplierInfos.get(i).setSelect(false);
                    }
                }
                supplierInfos.get(position).setSelect(true);
                // The adapter is redrawn so the old and new selection states both show.
                inquriyProductCreateSupplierListAdapter.notifyDataSetChanged();
                tvQuoteFilterSelect.setText(supplierInfos.get(position).getName());
                tvQuoteFilterSelect.setTextColor(getResources().getColor(R.color.colorPrimary));
                // The filter panel closes once a supplier is picked. Its title then shows that
                // supplier's name in the primary colour.
                llQuoteFilter.setVisibility(View.GONE);
            }
        });
        rlSupplierList.setAdapter(inquriyProductCreateSupplierListAdapter);
    }

    /**
     * One listener class serves several views and routes by view id. Each view gets its own
     * instance.
     */
    class InquiryProductOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backBtn:
                    // The back arrow goes through canFinish, but the back text closes the screen
                    // directly.
                    canFinish();
                    break;
                case R.id.backBtnText:
                    finish();
                    break;
                case R.id.addLayout:
                    // The first argument is true only when no inquiry item exists yet.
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

}
