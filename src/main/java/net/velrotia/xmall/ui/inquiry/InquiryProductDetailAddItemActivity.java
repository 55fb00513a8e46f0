/*
 * Lets a user append part rows to an existing inquiry. It loads the inquiry's vehicle data and
 * then the special-description list, and adds rows from name search, repair-item, diagram and
 * part-info events posted on the Otto bus. Each row's widgets live in an InquiryCreateBean in
 * inquiryCreateBeans, kept in the same order as itemLayout's children. Each row's delete image
 * carries the row's 1-based index as a tag, which other handlers read at click time. Named rows go
 * through translateCode, setYimaData and editMiaobao to get decoded parts and immediate quotes,
 * which initDataFilter filters into updateMiaobao. submitData validates and posts every row, then
 * posts a bus event and finishes.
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
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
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
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.ProgressListener;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilderProgress;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquriyProductCreateSupplierListAdapter;
import net.velrotia.xmall.bean.InquiryCreateBean;
import net.velrotia.xmall.bean.PhotoUploadBean;
import net.velrotia.xmall.callback.RecycleViewCallBack;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryNameInputEvent;
import net.velrotia.xmall.otto.event.InquiryPartByDrawEvent;
import net.velrotia.xmall.otto.event.InquiryPartInfoEvent;
import net.velrotia.xmall.otto.event.InquiryProductAddCarEvent;
import net.velrotia.xmall.otto.event.InquiryProductDetailItemAddEvent;
import net.velrotia.xmall.otto.event.InquiryProductSelectYimaEvent;
import net.velrotia.xmall.otto.event.InquiryQualitySelectEvent;
import net.velrotia.xmall.otto.event.InquiryRepairItemEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.EaseAccountCallBack;
import net.velrotia.xmall.util.EaseAccountCheckUtil;
import net.velrotia.xmall.util.FastClickUtil;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.util.InquiryPriceUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.EaseAccountVO;
import net.velrotia.xmall.vo.InquiryCategoryItemVO;
import net.velrotia.xmall.vo.InquiryProductDetailVTwoVO;
import net.velrotia.xmall.vo.InquiryQuoteVO;
import net.velrotia.xmall.vo.InquiryTranslateDataVO;
import net.velrotia.xmall.vo.InquiryTranslateVO;
import net.velrotia.xmall.vo.InquriySpecialDescVO;
import net.velrotia.xmall.vo.UploadImageVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 新增询价项页面
 */
public class InquiryProductDetailAddItemActivity extends BaseActivity {
    /**
     * Passed as the flag, or as requestFlag for the upload, on every request this activity builds.
     */
    private static final String TAG = InquiryProductCreateActivity.class.getSimpleName();
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.totalPartText)
    TextView totalPartText;
    @Bind(R.id.itemLayout)
    LinearLayout itemLayout;
    @Bind(R.id.submitPartText)
    TextView submitPartText;
    @Bind(R.id.inquiryScrollView)
    ScrollView inquiryScrollView;
    @Bind(R.id.baoxianImg)
    ImageView baoxianImg;
    @Bind(R.id.mingpaiImg)
    ImageView mingpaiImg;
    @Bind(R.id.imgLayout)
    LinearLayout imgLayout;
    @Bind(R.id.vehicleNameText)
    TextView vehicleNameText;
    @Bind(R.id.typeNameText)
    TextView typeNameText;
    @Bind(R.id.vehicleLayout)
    LinearLayout vehicleLayout;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.carNumText)
    TextView carNumText;
    @Bind(R.id.createBottomLayout)
    LinearLayout createBottomLayout;
    @Bind(R.id.tv_sousuo_text)
    TextView tvSousuoText;
    @Bind(R.id.tv_weixiuxiangmu_text)
    TextView tvWeixiuxiangmuText;
    /**
     * 输入内容
     */
    @Bind(R.id.tv_input_text)
    TextView tvInputText;
    @Bind(R.id.rl_input)
    LinearLayout rlInput;
    @Bind(R.id.iv_sousuo_img)
    ImageView ivSousuoImg;
    @Bind(R.id.rl_sousuo)
    LinearLayout rlSousuo;
    @Bind(R.id.iv_input_img)
    ImageView ivInputImg;
    @Bind(R.id.iv_weixiuxiangmu_img)
    ImageView ivWeixiuxiangmuImg;
    @Bind(R.id.rl_weixiuxiangmu)
    RelativeLayout rlWeixiuxiangmu;
    @Bind(R.id.tv_cankao_price)
    TextView tvCankaoPrice;
    @Bind(R.id.tv_ssss_price)
    TextView tvSsssPrice;
    //逻辑处理
    private ArrayAdapter<String> arr_adapter;
    /**
     * Set to this activity in initUI and used for toasts, intents and adapters, including inside
     * the request callbacks.
     */
    private Context context;
    /**
     * Special-description entries from getSpecialDesc. Only the first entry supplies the default
     * quality text and codes given to new rows.
     */
    private List<InquriySpecialDescVO.DataBean> dataBeans;
    /**
     * One loading dialog shared by every request except the image upload. Callbacks show it in
     * onStart and dismiss it in onFinish if it is still showing, so when requests overlap, the
     * first one to finish hides it for all of them.
     */
    private ProgressDialog dialog;
    /**
     * Row models in on-screen order. Index i here matches child i of itemLayout, and the delete
     * image of row i is tagged i + 1. Every handler that adds, removes or looks up a row depends
     * on this pairing.
     */
    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<>();
    private String makeName;
    private String modelName;
    /**
     * Filled from the inquiry detail. It is sent with cart adds and forwarded to the decode-result
     * picker, and it forms the vehicle title together with vin.
     */
    private String vehicleName;
    /**
     * Price format string loaded from resources in initUI. editPriceShow, setYimaData and
     * updateMiaobao all pass amounts through it with String.format.
     */
    private String priceStr;
    /**
     * Default quality label for new rows. It stays empty until getSpecialDesc returns, so rows
     * added before then keep the label from their layout.
     */
    private String qualitiesStr = "";
    /**
     * Default quality codes for new rows, taken from the first special-description entry. It is
     * null until that response arrives, and rows then start with no codes.
     */
    private ArrayList<String> qualitiesList;
    /**
     * Running sum of all row quantities, shown in totalPartText. addInquiryItem adds the starting
     * quantity, the plus and minus buttons move it by one, and deleteItem subtracts the removed
     * row's quantity.
     */
    private int parNum = 0;
    /**
     * Read from the launching intent in initUI. It fills the detail URL and the enquiryId sent on
     * submit, so initUI must run before getInquiryOrderDetail.
     */
    private String inquiryId;
    /**
     * Filled from the inquiry detail. When present it is added to decode requests, cart adds and
     * the part-info and diagram screens, and it is shown in red after the vehicle name.
     */
    private String vin;
    /**
     * HTML template filled by String.format and rendered with Html.fromHtml. %1$s is the decode
     * count, so a single result shows the count 1 in red.
     */
    private String yiMaStr = "解析结果<font color='#EA2929'>(%1$s)</font>";
    /**
     * Used when several decode results exist, with the count in red. For example, three results
     * put 3 into the template.
     */
    private String jiemapeijianStr = "解码配件(<font color='#EA2929'>%1$s</font>)";
    /**
     * Same text without colour, used when decoding returns no results, with the count 0.
     */
    private String jiemapeijianBlackStr = "解码配件(%1$s)";
    /**
     * Wraps a 4S price so that a red (4S) marker follows the number. setYimaData then places the
     * result inside priceStr.
     */
    private String sssspriceStr = "%1$s<font color='#EA2929'>(4S)</font>";
    /**
     * Vehicle title template: %1$s is the vehicle name and %2$s is the VIN, drawn red in brackets.
     */
    private String vehicleNameTextStr = "%1$s<font color='red' size='5'>(%2$s)</font>";

    /**
     * Upload progress dialog on a 0 to 100 scale, driven by progressListener. The user cannot
     * dismiss it; only the upload's onFinish does.
     */
    private ProgressDialog pd;
    /**
     * The photo slot tapped last. compress and uploadImage write the preview bitmap and then the
     * uploaded URL into this view, so results land on whichever slot was tapped most recently.
     */
    private ImageView temporaryImageView;

    /**
     * Keeps two decimals and at least one integer digit: 12.5 becomes "12.50" and 0 becomes
     * "0.00".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Supplier ids taken from the inquiry's extra data. When set, editMiaobao adds them as
     * supplierId to every quote query.
     */
    private String insuranceIds;
    //启动相机权限
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    //拍照的照片路径
    private static String cameraedImagePath;
    public final int RED_ENVELOPES_CODE = 10000;
    /**
     * Stored user id as text; a missing preference gives "0". It is sent as garageUserId with
     * decode, quote and cart requests.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Bus registration comes first and is undone in onDestroy. ButterKnife must bind before
        // initUI touches rlSupplierList and other bound views, and initUI must set inquiryId and
        // the dialog before getInquiryOrderDetail uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_product_detail_add_item);
        initBackBtn();
        BusProvider.getInstance().register(this);
        ButterKnife.bind(this);
        initUI();
        getInquiryOrderDetail();
    }

    /**
     * Fetches the special-description list. It is called only from getInquiryOrderDetail's
     * onSuccess, so it always runs after the detail response and never on a network failure.
     */
    private void getSpecialDesc(){
        RestRequest request = new RestRequest.Builder<InquriySpecialDescVO>().url("https://www.partsmall.example/api/enquiry/specialDesc.jhtml")
                .method(1)
                .clazz(InquriySpecialDescVO.class)
                .flag(TAG)
                .setContext(InquiryProductDetailAddItemActivity.this)
                .build();
        request.request(new RestCallback<InquriySpecialDescVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquriySpecialDescVO vo) {
                // On success, builds a list of names for the adapter. The defaults for new rows
                // come only from the first entry, and only when that entry has them.
                if(vo.isSuccess()){
                    dataBeans = vo.getData();
                    List<String> xiyouList = new ArrayList<>();
                    for (int i = 0; i < vo.getData().size(); i++) {
                        xiyouList.add(vo.getData().get(i).getName());
                    }

                    // Rows created after this point start with this quality label. Rows created
                    // earlier are not updated.
                    if(!TextUtils.isEmpty(dataBeans.get(0).getQualities())){
                        qualitiesStr = dataBeans.get(0).getQualities();
                    }
                    if(dataBeans.get(0).getQualityNames()!=null&&dataBeans.get(0).getQualityNames().size()!=0){

                        qualitiesList = dataBeans.get(0).getQualityNames();
                    }
                    // The adapter shows entry names through the custom text layout and uses the
                    // plain spinner item layout for its drop-down.
                    arr_adapter = new ArrayAdapter<>(context, R.layout.layout_special_desc_text, xiyouList);
                    arr_adapter.setDropDownViewResource(
                            android.R.layout.simple_spinner_item);
                }else{
                    Toast.makeText(context, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... result) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Loads the inquiry by id and copies its vehicle fields into this activity's fields, which
     * later decode, quote, search and cart requests send. Any response, successful or not, chains
     * into getSpecialDesc. A network failure only shows a toast.
     */
    private void getInquiryOrderDetail() {
        String url = String.format("https://www.partsmall.example/api/enquiry/detail/%1$s.jhtml", inquiryId);
        RestRequest request = new RestRequest.Builder<InquiryProductDetailVTwoVO>().url(url)
                .method(1)
                .clazz(InquiryProductDetailVTwoVO.class)
                .flag(TAG)
                .setContext(InquiryProductDetailAddItemActivity.this)
                .build();
        request.request(new RestCallback<InquiryProductDetailVTwoVO>() {
            @Override
            public void onStart() {
                if(!dialog.isShowing()){
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(InquiryProductDetailVTwoVO vo) {
                if (vo.isSuccess()) {
                    // Each field below is copied only when its text form is non-empty. A field
                    // that is skipped keeps its earlier value, which for these fields is null
                    // until now.
                    InquiryProductDetailVTwoVO.DataBean temp = vo.getData();

                    if(!TextUtils.isEmpty(String.valueOf(temp.getVehicleMakeId()))){
                        vehicleMakeId = String.valueOf(temp.getVehicleMakeId());
                    }
                    if(!TextUtils.isEmpty(String.valueOf(temp.getVehicleMakeName()))){
                        makeName = String.valueOf(temp.getVehicleMakeName());
                    }
                    if(!TextUtils.isEmpty(String.valueOf(temp.getVehicleModelId()))){
                        vehicleModelId = String.valueOf(temp.getVehicleModelId());
                    }
                    if(!TextUtils.isEmpty(String.valueOf(temp.getVehicleModelName()))){
                        modelName = String.valueOf(temp.getVehicleModelName());
                    }
                    if(!TextUtils.isEmpty(temp.getVin())){
                        vin = temp.getVin();
                    }
                    if(!TextUtils.isEmpty(String.valueOf(temp.getVehicleName()))){
                        vehicleName = String.valueOf(temp.getVehicleName());

                        // With a known VIN, the title uses vehicleNameTextStr so the VIN appears
                        // in red after the name; otherwise only the name is shown.
                        if(!TextUtils.isEmpty(vin)){
                            vehicleNameText.setText(Html.fromHtml(String.format(vehicleNameTextStr, vehicleName, vin)));
                        }else{
                            vehicleNameText.setText(vehicleName);
                        }
                    }
                    if(!TextUtils.isEmpty(String.valueOf(temp.getModels()))){
                        models = String.valueOf(temp.getModels());
                    }

                    if(!TextUtils.isEmpty(String.valueOf(temp.getModelYear()))){
                        modelYear = String.valueOf(temp.getModelYear());
                    }

                    if(!TextUtils.isEmpty(String.valueOf(temp.getBrandNumber()))){
                        brandNumber = String.valueOf(temp.getBrandNumber());
                    }
                    if(!TextUtils.isEmpty(String.valueOf(temp.getSeriesNumber()))){
                        seriesNumber = String.valueOf(temp.getSeriesNumber());
                    }
                    if(!TextUtils.isEmpty(String.valueOf(temp.getFacNumber()))){
                        facNumber = String.valueOf(temp.getFacNumber());
                    }
                    if(!TextUtils.isEmpty(String.valueOf(temp.getFacType()))){
                        facType = String.valueOf(temp.getFacType());
                    }
                    // These notify-supplier ids later narrow every immediate-quote query in
                    // editMiaobao.
                    if(!TextUtils.isEmpty(temp.getExtra().getNotifySupplierIds())){
                        insuranceIds = temp.getExtra().getNotifySupplierIds();
                    }



                } else {
                    Toast.makeText(context, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
                // Runs after both branches, so the special descriptions load even when the detail
                // response reports failure.
                getSpecialDesc();
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... result) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Must run after ButterKnife.bind and before any request, because it creates both dialogs,
     * reads userId and inquiryId, and wires the supplier grid and buttons.
     */
    private void initUI() {
        this.context = this;
        priceStr = getResources().getString(R.string.price);
        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loading_text));


        // 上传的提示框
        pd = new ProgressDialog(this);
        // Progress is a percentage, matching the 100 set as max and the value computed in
        // progressListener.
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.setMessage("上传中");
        pd.setMax(100);

        // Reads the stored long user id; when it is absent the default 0 becomes "0".
        this.userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        // 获取询价单ID
        this.inquiryId = getIntent().getStringExtra("inquiryId");

        // Two-column grid of suppliers drawn from the loaded quotes. getallSupplier refills
        // supplierInfos and notifies this adapter.
        rlSupplierList.setLayoutManager(new GridLayoutManager(this, 2));
        inquriyProductCreateSupplierListAdapter = new InquriyProductCreateSupplierListAdapter(this, supplierInfos, new RecycleViewCallBack(){
            @Override
            public void onitemclick(int pos) {
                // Tapping a supplier switches the quote filter to supplier mode, stores that
                // supplier's id and filters every row again before updating the grid and the
                // label.
                filterType = 2;
                filterSelectSupplierId = supplierInfos.get(pos).getId();
                initDataFilter();
                // Clears every other selection so that only the tapped supplier stays marked.
                for (int i = 0; i < supplierInfos.size(); i++) {
                    if(supplierInfos.get(i).isSelect()){
                        supplierInfos.get(i).setSelect(false);
                    }
                }
                supplierInfos.get(pos).setSelect(true);
                inquriyProductCreateSupplierListAdapter.notifyDataSetChanged();

                // The filter label now shows the supplier's name in the primary colour, and the
                // filter panel closes.
                tvQuoteFilterSelect.setText(supplierInfos.get(pos).getName());
                tvQuoteFilterSelect.setTextColor(getResources().getColor(R.color.colorPrimary));
                llQuoteFilter.setVisibility(View.GONE);
            }
        });
        rlSupplierList.setAdapter(inquriyProductCreateSupplierListAdapter);

        rlWeixiuxiangmu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至维修项目界面
                Intent intent = new Intent(context, InquiryRepairItemActivity.class);
                // Passes the current repair item id only when one is selected; 0 means none.
                if (selectRepairItemId != 0) {
                    intent.putExtra("repairItemId", selectRepairItemId);
                }
                startActivity(intent);
            }
        });

        submitPartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation and the request itself both happen in submitData.
                submitData();
            }
        });
    }

    /**
     * 修改底部的价格显示
     */
    private void editPriceShow() {
        // Recomputes all three footer totals from scratch on each call by walking every row. Rows
        // without a decode result add nothing to the 4S total, and rows without quotes add nothing
        // to the range.
        double minPrice = 0;
        double maxPrice = 0;
        double ssssTotal = 0;
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
            //当前配件的数量
            int num = Integer.parseInt(inquiryCreateBean.getTextNum().getText().toString());

            // Example: quantity 2 with a 4S price of "150" adds 300 to ssssTotal.
            if (inquiryCreateBean.getTranslateResultListBean() != null && !TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getSsssPrice())) {
                //当前配件 4S 的单价
                ssssTotal += Double.valueOf(inquiryCreateBean.getTranslateResultListBean().getSsssPrice()) * num;
            }
            // Uses each row's full quote list, not the filtered list shown on screen. For example,
            // quotes from 80 to 120 at quantity 2 add 160 to the minimum and 240 to the maximum.
            if (inquiryCreateBean.getQuoteList() != null && inquiryCreateBean.getQuoteList().size() != 0) {

                //当前配件的最高价
                maxPrice += InquiryPriceUtil.getMax(inquiryCreateBean.getQuoteList()) * num;
                //当前配件的最低价
                minPrice += InquiryPriceUtil.getMin(inquiryCreateBean.getQuoteList()) * num;
            }
        }
        // Both totals go through df first, so 300 becomes "300.00" before it is placed into
        // priceStr.
        tvSsssPrice.setText(String.format(priceStr, df.format(ssssTotal)));
        // The range is written as the minimum price, a tilde and the maximum price, each formatted
        // the same way.
        tvCankaoPrice.setText(String.format(priceStr, df.format(minPrice)) + "~" + String.format(priceStr, df.format(maxPrice)));

    }

    /**
     * Only redraws the total; callers must update parNum first.
     */
    private void editPartNum() {
        totalPartText.setText(String.valueOf(parNum));
    }

    /**
     * 添加新的询价项
     */
    private void addInquiryItem(boolean hideDeleteImage, String defaultName,
                                int defaultNum, final int position) {
        //询价项对应的数据bean
        final InquiryCreateBean inquiryCreateBean = new InquiryCreateBean();
        // Creates one row. A position of -1 appends; any other value inserts at that 0-based
        // index. The row's widgets are stored in its bean, and the bean is added to
        // inquiryCreateBeans at the same index as the view in itemLayout.
        final View inquiryView = getLayoutInflater().inflate(R.layout.layout_inquiry_product_create_item,
                null);

        LinearLayout viewHeadLayout = (LinearLayout) inquiryView.findViewById(R.id.viewHeadLayout);
        RelativeLayout rlQuoteResult = (RelativeLayout) inquiryView.findViewById(R.id.quoteResultLayout);
        RelativeLayout rlPartNum = (RelativeLayout) inquiryView.findViewById(R.id.partNumLayout);

        final TextView tvNoticeText = (TextView) inquiryView.findViewById(R.id.noticeText);
        TextView tvYimaShow = (TextView) inquiryView.findViewById(R.id.tv_yima_head_show);
        // The header starts with a decode count of 0 until translateCode or setYimaData fills it
        // in.
        tvYimaShow.setText(Html.fromHtml(String.format(yiMaStr, 0)));

        //解析结果
        inquiryCreateBean.setTv_yima_head_show(tvYimaShow);

        RelativeLayout partNumHeadLayout = (RelativeLayout) inquiryView.findViewById(R.id.partNumHeadLayout);
        TextView tvPartIndex = (TextView) inquiryView.findViewById(R.id.tv_part_num);
        // Appending to two existing rows labels the new row 3. Inserting at position 1 labels it
        // 2, and updateIndex later renumbers the rows after it.
        if(position == -1){
            tvPartIndex.setText(String.valueOf(inquiryCreateBeans.size() + 1));
            tvPartIndex.setVisibility(View.VISIBLE);
            partNumHeadLayout.setVisibility(View.GONE);
        }else{
            tvPartIndex.setText(String.valueOf(position + 1));
            tvPartIndex.setVisibility(View.VISIBLE);
            partNumHeadLayout.setVisibility(View.GONE);
        }

        final TextView partNameEditText = (TextView) inquiryView.findViewById(R.id.partNameEditText);

        if (!TextUtils.isEmpty(defaultName)) {
            partNameEditText.setText(defaultName);
        }

        // 询价项和详细描述
        final EditText partOemEditText = (EditText) inquiryView.findViewById(R.id.partOemEditText);

        final TextView textNum = (TextView) inquiryView.findViewById(R.id.textNum);
        // The starting quantity goes both into the row and into the running total, so deleteItem
        // must later subtract the value the row shows then.
        textNum.setText(String.valueOf(defaultNum));
        parNum += defaultNum;
        LinearLayout minusLayout = (LinearLayout) inquiryView.findViewById(R.id.minusLayout);
        LinearLayout addLayout = (LinearLayout) inquiryView.findViewById(R.id.addLayout);

        // The minus button decrements only while the value is above 1, so it never takes a
        // quantity below 1. Parse errors are caught and ignored.
        minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = textNum.getText().toString();
                try {
                    Integer num = Integer.parseInt(str);
                    if (num > 1) {
                        TextView textNum = (TextView) inquiryView.findViewById(R.id.textNum);
                        textNum.setText(String.valueOf(num - 1));
                        parNum--;
                        editPartNum();
                        editPriceShow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // The plus button has no upper bound. Each tap updates the row, the running total and the
        // footer prices.
        addLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String str = textNum.getText().toString();
                try {
                    Integer num = Integer.parseInt(str);
                    TextView textNum = (TextView) inquiryView.findViewById(R.id.textNum);
                    textNum.setText(String.valueOf(num + 1));
                    parNum++;
                    editPartNum();
                    editPriceShow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final ImageView ivDelete = (ImageView) inquiryView.findViewById(R.id.iv_delete_img);
        // Callers pass true for the first row they add when it is the only one, so that the last
        // remaining row cannot be deleted.
        if (hideDeleteImage) {
            ivDelete.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
        }
        // The tag is the row's 1-based index. For an insert, the value set here is replaced by
        // updateIndex at the end of this method.
        if(position == -1){
            ivDelete.setTag(inquiryCreateBeans.size() + 1);
        }else{
            ivDelete.setTag(position+1+1);
        }

        // Reads the tag at click time rather than capturing an index, so the button still targets
        // the right row after other rows are inserted or removed.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) (view.getTag());
                deleteItem(index - 1);
            }
        });

        // Points at the delete image so that code holding this layout can reach the row's current
        // index.
        rlQuoteResult.setTag(ivDelete);
        inquiryCreateBean.setQuoteResultLayout(rlQuoteResult);

        LinearLayout quoteDetailLayout = (LinearLayout) inquiryView.findViewById(R.id.ll_quote_detail);
        ImageView ivYimaDuoge = (ImageView) inquiryView.findViewById(R.id.iv_yima_duoge);
        ImageView ivYimaWu = (ImageView) inquiryView.findViewById(R.id.iv_yima_wu);
        inquiryCreateBean.setLl_quote_detail(quoteDetailLayout);
        inquiryCreateBean.setIv_yima_duoge(ivYimaDuoge);
        inquiryCreateBean.setIv_yima_wu(ivYimaWu);

        // The name field's tag is the delete image, whose own tag is the current 1-based index.
        // The search screen receives that index and sends it back in InquiryNameInputEvent.
        partNameEditText.setTag(ivDelete);
        partNameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) (((View)(v.getTag())).getTag());
                Intent intent = new Intent(context, InquirySearchByNameActivity.class);
                intent.putExtra("position", position);
                // Prefills the search with the row's current name, and adds the factory and series
                // numbers when they are known.
                if(!TextUtils.isEmpty(inquiryCreateBeans.get(position-1).getPartNameEditText().getText().toString())){
                    intent.putExtra("searchName", inquiryCreateBeans.get(position-1).getPartNameEditText().getText().toString());
                }
                if(!TextUtils.isEmpty(facNumber)){
                    intent.putExtra("facNumber", facNumber);
                }
                if(!TextUtils.isEmpty(seriesNumber)){
                    intent.putExtra("seriesNumber", seriesNumber);
                }
                startActivity(intent);
            }
        });


        TextView tvQualityName = (TextView) inquiryView.findViewById(R.id.tv_quality_name);
        tvQualityName.getPaint().setFakeBoldText(true);

        // Same indirection as the name field. The quality screen returns the index in
        // InquiryQualitySelectEvent, and onInquiryQualitySelect subtracts 1 from it.
        tvQualityName.setTag(ivDelete);
        inquiryCreateBean.setTv_quality_name(tvQualityName);
        tvQualityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) (((View)(v.getTag())).getTag());
                Intent intent = new Intent(context, InquiryQualitySelectActivity.class);
                intent.putExtra("position", position);
                // Passes the row's current codes so that the quality screen receives them; the
                // extra is omitted when there are none.
                if(inquiryCreateBeans.get(position-1).getQualityCodeList() != null && inquiryCreateBeans.get(position-1).getQualityCodeList().size() != 0){
                    intent.putStringArrayListExtra("selected", inquiryCreateBeans.get(position-1).getQualityCodeList());
                }
                startActivity(intent);
            }
        });

        // Applies the defaults loaded by getSpecialDesc, when they have arrived.
        if(!TextUtils.isEmpty(qualitiesStr)){
            tvQualityName.setText(qualitiesStr);
        }
        if(qualitiesList != null && qualitiesList.size() != 0){
            inquiryCreateBean.setQualityCodeList(qualitiesList);
        }

        // Runs before the new bean is added, so it fires when this row becomes the second one. The
        // first row's delete image becomes visible and its notice text is hidden.
        if(inquiryCreateBeans.size() == 1){
            InquiryCreateBean inquiryCreateBean1 = inquiryCreateBeans.get(0);
            inquiryCreateBean1.getDeleteImage().setVisibility(View.VISIBLE);
            inquiryCreateBean1.getNoticeText().setVisibility(View.GONE);
        }

        final ImageButton deleteImageBtnOne = (ImageButton) inquiryView.findViewById(R.id.deleteImageBtnOne);
        final ImageButton deleteImageBtnTwo = (ImageButton) inquiryView.findViewById(R.id.deleteImageBtnTwo);
        final ImageButton deleteImageBtnThree = (ImageButton) inquiryView.findViewById(R.id.deleteImageBtnThree);

        //解码结果布局
        LinearLayout llYimaDetail = (LinearLayout) inquiryView.findViewById(R.id.ll_yima_detail);
        inquiryCreateBean.setLl_yima_detail(llYimaDetail);

        final ImageView image1 = (ImageView) inquiryView.findViewById(R.id.imageOne);//配件上传图片
        final ImageView image2 = (ImageView) inquiryView.findViewById(R.id.imageTwo);
        final ImageView image3 = (ImageView) inquiryView.findViewById(R.id.imageThree);
        LinearLayout singleItemLayout = (LinearLayout) inquiryView.findViewById(R.id.singleItemLayout);
        LinearLayout moreItemLayout = (LinearLayout) inquiryView.findViewById(R.id.moreItemLayout);
        TextView ssssPriceText = (TextView) inquiryView.findViewById(R.id.ssssPriceText);
        final TextView jiemapeijianText = (TextView) inquiryView.findViewById(R.id.jiemapeijianText);

        // A slot's tag records its state: an ImageButton tag means nothing has been uploaded, and
        // a String tag is the uploaded URL. submitData sends only String tags, and every tap goes
        // through ImageViewOnClickListener.
        image1.setTag(deleteImageBtnOne);
        image2.setTag(deleteImageBtnTwo);
        image3.setTag(deleteImageBtnThree);
        image1.setOnClickListener(new ImageViewOnClickListener());
        image2.setOnClickListener(new ImageViewOnClickListener());
        image3.setOnClickListener(new ImageViewOnClickListener());

        // Removing a photo restores the placeholder and puts the button back as the tag, so the
        // earlier URL is no longer submitted.
        deleteImageBtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        inquiryCreateBean.setSingleItemLayout(singleItemLayout);
        inquiryCreateBean.setMoreItemLayout(moreItemLayout);
        inquiryCreateBean.setSsssPriceText(ssssPriceText);
        inquiryCreateBean.setJiemapeijianText(jiemapeijianText);
        inquiryCreateBean.setTextNum(textNum);
        inquiryCreateBean.setIndexText(tvPartIndex);
        inquiryCreateBean.setPartNameEditText(partNameEditText);
        inquiryCreateBean.setPartOemEditText(partOemEditText);
        inquiryCreateBean.setImage1(image1);
        inquiryCreateBean.setImage2(image2);
        inquiryCreateBean.setImage3(image3);
        inquiryCreateBean.setDeleteImage(ivDelete);
        inquiryCreateBean.setInquiryView(inquiryView);
        inquiryCreateBean.setNoticeText(tvNoticeText);
        // The bean goes to the same index the view gets below, which keeps the list and the layout
        // aligned.
        if(position == -1){
            inquiryCreateBeans.add(inquiryCreateBean);
        }else{
            inquiryCreateBeans.add(position, inquiryCreateBean);
        }

        // ViewGroup.addView treats an index of -1 as the end, so an append adds the view last,
        // just as the bean was appended.
        itemLayout.addView(inquiryView, position);

        // An insert moves the rows after it down, so their labels and delete tags must be
        // renumbered; an append needs no renumbering.
        if(position != -1){
            updateIndex();
        }
        editPartNum();
    }


    /**
     * 删除某一个询价项
     *
     * @param index
     */
    private void deleteItem(int index) {
        // The index is 0-based, and callers usually derive it from a delete tag minus 1.
        InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(index);
        //删除后的询价项的数量
        int num = Integer.parseInt(inquiryCreateBean.getTextNum().getText().toString());
        // Subtracts the quantity shown now, which may differ from the starting quantity after plus
        // and minus taps.
        parNum -= num;
        editPartNum();
        // The view and the bean are removed together, then the remaining rows are renumbered, the
        // prices are recomputed and the supplier grid is rebuilt from the quotes that remain.
        itemLayout.removeView(inquiryCreateBean.getInquiryView());
        inquiryCreateBeans.remove(inquiryCreateBean);
        updateIndex();
        editPriceShow();

        getallSupplier();
    }

    /**
     * 在删除后更新顺序位置
     */
    private void updateIndex() {
        // Rewrites each row's visible number and delete tag to i + 1. Every click handler that
        // reads a delete tag depends on this staying current after inserts and deletes.
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
            TextView indexText = inquiryCreateBean.getIndexText();
            indexText.setText(String.valueOf(i + 1));
            inquiryCreateBean.getDeleteImage().setTag(i + 1);
        }
        // With a single row left, its delete image is hidden so that the last row cannot be
        // removed.
        if (inquiryCreateBeans.size() == 1) {
            InquiryCreateBean inquiryCreateBean1 = inquiryCreateBeans.get(0);
            inquiryCreateBean1.getDeleteImage().setVisibility(View.GONE);
            inquiryCreateBean1.getNoticeText().setVisibility(View.GONE);
        }
    }

    /**
     * Records the tapped slot before opening the chooser, so that the later activity result and
     * upload know which image view to fill.
     */
    class ImageViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            temporaryImageView = (ImageView) v;
            showDialog();
        }
    }

    /**
     * 上传图片前的对话框
     */
    private void showDialog() {
        // Offers the camera as the positive button and the album as the negative button. Both
        // close the dialog before acting.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");
        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // 检查相机权限
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        // When permission is missing, this tap only asks for it and does not open
                        // the camera. The camera opens on a later tap once permission is granted.
                        ActivityCompat.requestPermissions(InquiryProductDetailAddItemActivity.this,
                                new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                    } else {
                        //有相机权限
                        cameraedImagePath = Image.goToCamera(context);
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
                // The album result comes back through onActivityResult.
                Image.goToAlbum(context);
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // Camera results prefer a URI in the returned intent. Without one, the saved
            // cameraedImagePath is used, which covers camera apps that return no data.
            if (requestCode == 1000) {//相机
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
            } else if (requestCode == 1001) {//相册
                // A cancelled pick or an empty result from the album is ignored.
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        String imagePath = data.getData().toString();
                        compress(imagePath, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩图片
     *
     * @param uri 图片URI
     */
    private void compress(final String uri, final String filePath) {
        // Takes either a URI string or a file path; the URI wins when both are given, and nothing
        // happens when both are empty. Compression runs on a new thread and the result is handled
        // on the main thread.
        if (!TextUtils.isEmpty(uri)) {
            Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {

                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String imagePath = Image.compressImage(InquiryProductDetailAddItemActivity.this,
                            uri, 1530.0f, 2040.0f);
                    // An empty result turns into an error, which the error action below shows as a
                    // toast.
                    if (TextUtils.isEmpty(imagePath)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    }else{
                        subscriber.onNext(imagePath);
                        subscriber.onCompleted();
                    }
                }
            });
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            // After a successful compression, a media-scan broadcast is sent for
                            // the new file, the slot's delete button is shown, the preview is set
                            // and the upload starts.
                            if(!TextUtils.isEmpty(s)) {
                                //照片直接在本地做了压缩处理，需要发送广播刷新图片库
                                File file = new File(s);
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(file);
                                intent.setData(uri);
                                sendBroadcast(intent);

                                PhotoUploadBean photo = new PhotoUploadBean();
                                photo.setPhotoPath(s);
                                photo.setImg(BitmapFactory.decodeFile(s));

                                // If the slot already holds an uploaded URL, its tag is a String
                                // and this step is skipped.
                                if(temporaryImageView.getTag() instanceof ImageButton){
                                    ((ImageButton)temporaryImageView.getTag()).setVisibility(View.VISIBLE);
                                }

                                temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(s));

                                //上传图片
                                uploadImage(s);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if (!TextUtils.isEmpty(filePath)) {
            // The file-path branch does not check for an empty result and sends no media-scan
            // broadcast; otherwise it mirrors the URI branch.
            Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {

                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String imagePath = Image.compressImage(filePath, 1530.0f, 2040.0f);
                    subscriber.onNext(imagePath);
                    subscriber.onCompleted();
                }
            });

            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {

                            if(temporaryImageView.getTag() instanceof ImageButton){
                                ((ImageButton)temporaryImageView.getTag()).setVisibility(View.VISIBLE);
                            }

                            temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(s));
                            //上传图片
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

    /**
     * 上传图片
     */
    private void uploadImage(String path) {
        // The compressed file is sent in the multipart field "image", with progress reported
        // through progressListener.
        Map<String, File> params = new HashMap<String, File>();
        File file = new File(path);
        params.put("image", file);

        RestRequest request = new RestRequestBuilderProgress<UploadImageVO>()
                .method(2)
                .url("https://www.partsmall.example/api/common/upload/uploadImage.jhtml")
                .requestFlag(TAG)
                .clazz(UploadImageVO.class)
                .params(params)
                .setContext(InquiryProductDetailAddItemActivity.this)
                .build();
        request.uploadFile(new RestCallback<UploadImageVO>() {
            @Override
            public void onStart() {
                pd.show();
            }

            @Override
            public void onSuccess(UploadImageVO vo) {
                // The first returned URL replaces the slot's tag, which is what submitData later
                // collects.
                if (vo.isSuccess()) {
                    String information_img = vo.getData().get(0).getUrl();
                    temporaryImageView.setTag(information_img);
                } else {
                    Toast.makeText(context, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                // On failure the tag keeps its ImageButton value, so the photo is shown but not
                // submitted.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }

            @Override
            public void onFinish(Object... result) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        }, progressListener);
    }

    final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
            // The product is computed in long before the cast. For example, 512 of 2048 bytes
            // gives 100 * 512 / 2048 = 25.
            pd.setProgress((int) (100 * bytesRead / contentLength));
        }
    };


    @Subscribe
    public void onInquiryRepairItem(InquiryRepairItemEvent event) {
        // A non-null item means a repair item was chosen; null means the current choice was
        // cancelled.
        if (event.itemListBean != null) {
            //先删除一个为空的配件名称
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                // Rows with empty names are removed before the repair item's parts are added.
                if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())) {
                    deleteItem(i);
                }
            }
            // The list now tracks only the names added by this choice, so that a later cancel
            // removes just those rows.
            repairItemStr.clear();

            //先判断，被选中的维修项目在询价项中是否存在，若存在，则不添加，若不存在，则添加到询价项中
            for (int j = 0; j < event.itemListBean.getPartInfoList().size(); j++) {
                // A part is skipped when any row already has the same name, so choosing an item
                // twice adds no duplicates.
                boolean flag = false;
                for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(i).getPartNameEditText().getText(), event.itemListBean.getPartInfoList().get(j).getName())) {
                        flag = true;
                    }
                }
                //不存在且被选中，则添加进询价项中
                if (!flag && event.itemListBean.getPartInfoList().get(j).isChecked()) {
                    repairItemStr.add(event.itemListBean.getPartInfoList().get(j).getName());
                    //添加进询价项中
                    addInquiryItem(false, event.itemListBean.getPartInfoList().get(j).getName(), 1, -1);
                    //直接获取编码
                    translateCode("", event.itemListBean.getPartInfoList().get(j).getName(), inquiryCreateBeans.size() - 1);
                }
            }
            // Kept so that the repair-item screen can be opened with this id next time.
            selectRepairItemId = event.itemListBean.getItemId();
        } else {
            //取消维修项目时删除相关询价项
            if (selectRepairItemId != 0) {
                selectRepairItemId = 0;
            }
            for (int i = 0; i < repairItemStr.size(); i++) {
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(), repairItemStr.get(i))) {
                        deleteItem(j);
                    }
                }
            }
            repairItemStr.clear();
        }
    }

    /**
     * 被选等维修项
     */
    private int selectRepairItemId;
    /**
     * Names of rows added by the current repair item. The cancel branch of onInquiryRepairItem
     * deletes the rows whose names are listed here and then clears it.
     */
    private List<String> repairItemStr = new ArrayList<>();

    @Subscribe
    public void onInquiryNameInput(InquiryNameInputEvent event) {
        // Whitespace-only keywords are ignored.
        if (!TextUtils.isEmpty(event.keyword.trim())) {
            // A position other than -1 is the 1-based row that opened the search. That row is
            // renamed and decoded again with the returned group id, and no row is added.
            if(event.position != -1){
                //跳转至配件名称查询的数据，直接填充数据和获取易码，且不添加一条数据
                inquiryCreateBeans.get(event.position-1).getPartNameEditText().setText(event.keyword);
                //解析码和价格
                translateCode(event.partGroupId, event.keyword, event.position -1);
            }else{
                //跳转至配件名称查询的数据，直接填充数据和获取易码，并添加一条数据
                addInquiryItem(inquiryCreateBeans.size() == 0, event.keyword, 1, -1);
                //直接获取编码
                translateCode("", event.keyword, inquiryCreateBeans.size() - 1);
            }
        }

    }

    /**
     * Vehicle fields filled by getInquiryOrderDetail. Those that are set are forwarded to decode,
     * quote and cart requests and to the search, diagram and part-info screens.
     */
    private String facType;
    private String facNumber;
    private String seriesNumber;
    private String models;
    private String modelYear;
    private String grpId;
    private String brandNumber;
    private String vehicleMakeId;
    private String vehicleMakeName;
    private String vehicleModelId;
    private String vehicleModelName;

    /**
     * Supplier picked in the grid; rows are filtered on it only while filterType is 2.
     */
    private long filterSelectSupplierId;


    /**
     * 解码 and 价格过滤条件 api
     */
    private void translateCode(String partGroupId, String partGroupName, final int position) {
        // Asks the server for decode results for one part, given as a group id and name. Only
        // non-empty vehicle fields are sent. The position is a 0-based row index fixed when the
        // request is sent, and the response updates whichever row is at that index when it
        // returns.
        Map<String, Object> params = new HashMap<>();
        params.put("garageUserId", userId);
        if(!TextUtils.isEmpty(vin)){
            params.put("vin", vin);
        }
        if(!TextUtils.isEmpty(facNumber)){
            params.put("facNumber", facNumber);
        }
        if(!TextUtils.isEmpty(seriesNumber)){
            params.put("seriesNumber", seriesNumber);
        }
        if(!TextUtils.isEmpty(models)){
            params.put("models", models);
        }
        if(!TextUtils.isEmpty(modelYear)){
            params.put("modelYear", modelYear);
        }
        if(!TextUtils.isEmpty(brandNumber)){
            params.put("brandNumber", brandNumber);
        }
        if(!TextUtils.isEmpty(partGroupId)){
            params.put("partGroupId", partGroupId);
        }
        if(!TextUtils.isEmpty(partGroupName)){
            params.put("partGroupName", partGroupName);
        }

        // Every decode request also carries invoiceType none and immediatelyQuote false.
        params.put("invoiceType", "none");
        params.put("immediatelyQuote", false);
        Logger.i(params.toString());
        RestRequest request = new RestRequest.Builder<InquiryTranslateVO>()
                .url("https://www.partsmall.example/api/epc/oem/translate.jhtml")
                .method(3)
                .clazz(InquiryTranslateVO.class)
                .flag(TAG)
                .paramJSON(params)
                .setContext(this)
                .build();
        request.request(new RestCallback<InquiryTranslateVO>() {

            @Override
            public void onStart() {
                if(!dialog.isShowing()){
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(InquiryTranslateVO vo) {
                // A response whose success flag is false leaves the row untouched. Otherwise the
                // decode area is shown and both result layouts are hidden, so that the branches
                // below can pick one.
                if (vo.isSuccess()) {
                    //易码配件
                    inquiryCreateBeans.get(position).getLl_yima_detail().setVisibility(View.VISIBLE);
                    //显示多个配件
                    inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.GONE);
                    inquiryCreateBeans.get(position).getSingleItemLayout().setVisibility(View.GONE);

                    // With at least one result, the quote area is shown and the no-match marker is
                    // hidden.
                    if(vo.getData() != null && vo.getData().getTranslateResultList() != null && vo.getData().getTranslateResultList().size() != 0){

                        inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.VISIBLE);
                        //编码无符
                        inquiryCreateBeans.get(position).getIv_yima_wu().setVisibility(View.GONE);

                        //如果编码结果多个，则显示多个
                        if(vo.getData().getTranslateResultList().size() == 1){
                            //只显示一行解码结果
                            inquiryCreateBeans.get(position).getTv_yima_head_show().setText(Html.fromHtml(String.format(yiMaStr, 1)));
                            // With exactly one result the data is stored and the old quotes are
                            // cleared. setYimaData then fills the row and fetches fresh quotes.
                            inquiryCreateBeans.get(position).setInquiryTranslateDataVO(vo.getData());
                            inquiryCreateBeans.get(position).setQuoteList(null);
                            setYimaData(position, vo.getData().getTranslateResultList().get(0));
                        }else{
                            // With several results the row has no chosen part, so its quotes and
                            // quote area are cleared until the user picks in the chooser.
                            inquiryCreateBeans.get(position).setTranslateResultListBean(null);
                            inquiryCreateBeans.get(position).setQuoteList(null);
                            inquiryCreateBeans.get(position).setInquiryTranslateDataVO(vo.getData());
                            inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.GONE);
                            // For example, three results show the count 3 in red.
                            inquiryCreateBeans.get(position).getJiemapeijianText().setText(Html.fromHtml(String.format(jiemapeijianStr, vo.getData().getTranslateResultList().size())));
                            inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.VISIBLE);
                            inquiryCreateBeans.get(position).getMoreItemLayout().setTag(inquiryCreateBeans.get(position).getDeleteImage());
                            inquiryCreateBeans.get(position).getMoreItemLayout().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The tag chain is read at click time, so the chooser gets
                                    // this row's current 0-based index and stored data. It answers
                                    // with InquiryProductSelectYimaEvent.
                                    Intent intent = new Intent(context, InquiryCreateSelectYimaActivity.class);
                                    intent.putExtra("inquiryTranslateDataVO",
                                            inquiryCreateBeans.get((int)((View)(v.getTag())).getTag()-1).getInquiryTranslateDataVO());
                                    intent.putExtra("position", (int)((View)(v.getTag())).getTag() - 1);
                                    intent.putExtra("vin", vin);
                                    intent.putExtra("vehicleName", vehicleName);
                                    startActivity(intent);
                                }
                            });
                        }
                    }else{
                        //无符解析结果
                        inquiryCreateBeans.get(position).setTranslateResultListBean(null);
                        // With no results, the row's chosen part and quotes are cleared. The black
                        // zero-count text is shown and the more-results layout loses its click
                        // handler.
                        inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.GONE);
                        inquiryCreateBeans.get(position).setQuoteList(null);
                        inquiryCreateBeans.get(position).getJiemapeijianText().setText(Html.fromHtml(String.format(jiemapeijianBlackStr, 0)));
                        inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.VISIBLE);
                        inquiryCreateBeans.get(position).getMoreItemLayout().setOnClickListener(null);
                    }
                    // Recomputed after every successful response, because the row's 4S price and
                    // quotes may have changed.
                    editPriceShow();
                }
            }

            // A network failure leaves the row as it was, with no message.
            @Override
            public void onFailure(Exception error) {

            }

            @Override
            public void onFinish(Object... result) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 选择易码后的结果
     */
    @Subscribe
    public void onInquiryProductSelectYima(InquiryProductSelectYimaEvent event){
        // The first chosen result replaces the row that opened the chooser, and its group name,
        // when present, becomes the row's name. Here event.position is 0-based.
        if(event.beanList.size() != 0){
            setYimaData(event.position, event.beanList.get(0));
            if(!TextUtils.isEmpty(event.beanList.get(0).getPartGroupName())){
                inquiryCreateBeans.get(event.position).getPartNameEditText().setText(event.beanList.get(0).getPartGroupName());
            }

            // Each extra result is inserted after the rows already added for this choice. When
            // that index is past the end, -1 appends, which lands at the same index. Earlier
            // results are never pushed down. Choosing A, B and C for the row at index 2 gives A
            // at 2, B at 3 and C at 4.
            for (int i = 1; i < event.beanList.size(); i++) {
                int postiton = -1;
                if((event.position + i) < inquiryCreateBeans.size()){
                    postiton = event.position + i;
                }
                //添加item
                addInquiryItem(false, event.beanList.get(i).getPartGroupName(), 1, postiton);

                // event.position + i is the row just added by the call above, whether it was
                // inserted or appended.
                setYimaData(event.position + i, event.beanList.get(i));
            }
        }
    }

    /**
     * 赋值
     */
    public void setYimaData(final int position, final InquiryTranslateDataVO.TranslateResultListBean bean){
        //显示单个配件
        inquiryCreateBeans.get(position).getSingleItemLayout().setVisibility(View.VISIBLE);
        // Tapping the single-result area opens part details with the vehicle fields and this
        // result's part number and group id. The row's name is read at tap time.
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
                intent.putExtra("pn", bean.getPartNo());
                intent.putExtra("partGroupId", bean.getPartGroupId());
                intent.putExtra("partNumber", inquiryCreateBeans.get(position).getPartNameEditText().getText().toString());
                startActivity(intent);
            }
        });
        //隐藏多个配件
        inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.GONE);
        // sssspriceStr is filled first and the result is placed into priceStr. A price of "150"
        // becomes "150" with a red (4S) marker, inside the resource price format.
        inquiryCreateBeans.get(position).getSsssPriceText().setText(Html.fromHtml(String.format(priceStr, String.format(sssspriceStr, bean.getSsssPrice()))));
        inquiryCreateBeans.get(position).getLl_yima_detail().setVisibility(View.VISIBLE);
        inquiryCreateBeans.get(position).getTv_yima_head_show().setText(Html.fromHtml(String.format(yiMaStr, 1)));
        inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.VISIBLE);
        inquiryCreateBeans.get(position).setTranslateResultListBean(bean);
        // Clearing first means that choosing a result again replaces the quote panel instead of
        // adding a second one.
        inquiryCreateBeans.get(position).getLl_quote_detail().removeAllViews();

        //创建秒报布局
        View incomingOrderView = getLayoutInflater().inflate(R.layout.layout_inquiry_create_miaobao, null);
        // The panel's widgets are stored in the row's bean so that updateMiaobao can refill the
        // list and its count later.
        TextView miaobaoNumText = (TextView) incomingOrderView.findViewById(R.id.miaobaoNumText);
        inquiryCreateBeans.get(position).setMiaobaoNumText(miaobaoNumText);
        LinearLayout llQuoteList = (LinearLayout) incomingOrderView.findViewById(R.id.ll_quote_list);
        inquiryCreateBeans.get(position).setLlQuoteList(llQuoteList);
        ImageView ivArry = (ImageView) incomingOrderView.findViewById(R.id.iv_array_img);
        inquiryCreateBeans.get(position).setIv_array_img(ivArry);
        LinearLayout llQuoteHead = (LinearLayout) incomingOrderView.findViewById(R.id.ll_quote_head);
        // The head and the list are both tagged with the row's delete image, so their click
        // handlers find the row's current index at click time.
        llQuoteHead.setTag(inquiryCreateBeans.get(position).getDeleteImage());
        inquiryCreateBeans.get(position).setLl_quote_head(llQuoteHead);
        // This looks up the same view as above and stores it again, now carrying the delete-image
        // tag that the cart handler reads.
        LinearLayout llQuoteList2 = (LinearLayout) incomingOrderView.findViewById(R.id.ll_quote_list);
        llQuoteList2.setTag(inquiryCreateBeans.get(position).getDeleteImage());
        inquiryCreateBeans.get(position).setLlQuoteList(llQuoteList2);
        inquiryCreateBeans.get(position).getLl_quote_detail().addView(incomingOrderView);

        //秒报布局
        editMiaobao(position, bean.getPartNo());
    }

    /**
     * 获取秒报报价
     */
    private void editMiaobao(final int position, String partNo) {
        // Queries immediate quotes for one part number with invoiceType none. The factory number
        // and the notify-supplier ids are appended only when they are set.
        String url = String.format("https://www.partsmall.example/api/enquiry/searchImmediatelyQuoteProduct.jhtml?garageUserId=%1$s&partNo=%2$s&invoiceType=%3$s",
                userId, partNo, "none");
        if (!TextUtils.isEmpty(facNumber))
            url = url + "&facNumber=" + facNumber;
        if (!TextUtils.isEmpty(insuranceIds))
            url = url + "&supplierId=" + insuranceIds;
        RestRequest request = new RestRequest.Builder<InquiryQuoteVO>()
                .url(url)
                .method(1)
                .clazz(InquiryQuoteVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<InquiryQuoteVO>() {
            @Override
            public void onStart() {
                if(!dialog.isShowing()){
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(InquiryQuoteVO vo) {
                // Stores the full quote list on the row, rebuilds the supplier grid from all rows,
                // then re-filters every row, which redraws its quote panel through updateMiaobao.
                if (vo.isSuccess()) {
                    inquiryCreateBeans.get(position).setQuoteList(vo.getData());
                    getallSupplier();
                    initDataFilter();
                }
            }

            // A network failure leaves the row's earlier quotes in place, with no message.
            @Override
            public void onFailure(Exception error) {

            }

            @Override
            public void onFinish(Object... result) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 设置秒报
     */
    private void updateMiaobao(final int position, final List<InquiryQuoteVO.DataBean> imdQuoteListBeanList) {
        // Redraws one row's quote panel from an already filtered list. An empty or null list hides
        // the panel and disables its header toggle, and the footer is recomputed in both cases.
        if (inquiryCreateBeans == null || inquiryCreateBeans.size() == 0) return;
        final LinearLayout llQuoteList = inquiryCreateBeans.get(position).getLlQuoteList();
        if (imdQuoteListBeanList == null || imdQuoteListBeanList.size() == 0) {
            inquiryCreateBeans.get(position).getLlQuoteList().setVisibility(View.GONE);
            inquiryCreateBeans.get(position).getLl_quote_head().setOnClickListener(null);
        } else {
            // The count shows the filtered number. With 5 quotes of which 2 are best-price, the
            // optimal filter shows 2.
            inquiryCreateBeans.get(position).getMiaobaoNumText().setText(String.valueOf(imdQuoteListBeanList.size()));
            inquiryCreateBeans.get(position).getLlQuoteList().setVisibility(View.VISIBLE);
            if (inquiryCreateBeans.get(position).getPriceTextViews() != null) {
                inquiryCreateBeans.get(position).getPriceTextViews().clear();
            }
            // The header toggles the list and flips the arrow. The row is found through the head's
            // delete-image tag at click time.
            inquiryCreateBeans.get(position).getLl_quote_head().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    InquiryCreateBean bean = inquiryCreateBeans.get((int)((View)(v.getTag())).getTag() -1);
                    LinearLayout beanQuoteList = bean.getLlQuoteList();
                    if (beanQuoteList.getVisibility() == View.VISIBLE) {
                        bean.getIv_array_img().setImageResource(R.drawable.bg_arrow_bottom);
                        beanQuoteList.setVisibility(View.GONE);
                    } else {
                        bean.getIv_array_img().setImageResource(R.drawable.bg_arrow_top);
                        beanQuoteList.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Quote rows are rebuilt from scratch each time, so changing the filter never leaves
            // stale rows behind.
            llQuoteList.removeAllViews();

            List<TextView> tvPriceList = new ArrayList<TextView>();
            if (imdQuoteListBeanList != null && imdQuoteListBeanList.size() != 0) {
                for (int i = 0; i < imdQuoteListBeanList.size(); i++) {
                    final InquiryQuoteVO.DataBean imdQuoteListBean = imdQuoteListBeanList.get(i);
                    View quoteView = getLayoutInflater().inflate(R.layout.layout_inquiry_create_quote_item, null);
                    // 品牌
                    TextView tvPrdBrand = (TextView) quoteView.findViewById(R.id.tv_part_name);
                    // 质保
                    TextView tvQuality = (TextView) quoteView.findViewById(R.id.tv_logic);
                    // 库存
                    TextView tvSupply = (TextView) quoteView.findViewById(R.id.tv_num);
                    // 价格
                    TextView tvPrice = (TextView) quoteView.findViewById(R.id.tv_price);
                    //备注
                    TextView tvBeizhu = (TextView) quoteView.findViewById(R.id.tv_beizhu);
                    //商品描述
                    TextView tvBeizhuShow = (TextView) quoteView.findViewById(R.id.tv_beizhu_show);
                    // OEM
                    TextView tvPrdOEM = (TextView) quoteView.findViewById(R.id.tv_product_oem);
                    // 负责人名
                    TextView tvSupplierName = (TextView) quoteView.findViewById(R.id.tv_fuzeren);
                    //商品名字
                    TextView tvName = (TextView) quoteView.findViewById(R.id.partNameText);
                    ImageView ivPhone = (ImageView) quoteView.findViewById(R.id.iv_item_call);
                    ImageView ivChat = (ImageView) quoteView.findViewById(R.id.iv_item_chat);
                    ImageView ivCart = (ImageView) quoteView.findViewById(R.id.iv_item_car);
                    ImageView zuiyouImage = (ImageView) quoteView.findViewById(R.id.zuiyouImg);

                    // The brand is followed by a slash and the quality in bold.
                    tvPrdBrand.setText(Html.fromHtml(imdQuoteListBean.getBrand() + "/<strong>" + imdQuoteListBean.getQuality() + "</strong>"));

                    tvQuality.setText(imdQuoteListBean.getWarranty());
                    tvPrdOEM.setText(imdQuoteListBean.getOriginalPartNo());

                    // The best-price badge follows each quote's own flag, and the optimal filter
                    // uses the same flag.
                    if (imdQuoteListBean.isMinPrice()) {
                        zuiyouImage.setVisibility(View.VISIBLE);
                    } else {
                        zuiyouImage.setVisibility(View.GONE);
                    }

                    // An empty remark is cleared and hidden, so that the field does not take up
                    // space.
                    if (!TextUtils.isEmpty(imdQuoteListBean.getRemark())) {
                        tvBeizhu.setVisibility(View.VISIBLE);
                        tvBeizhu.setText(imdQuoteListBean.getRemark());
                    } else {
                        tvBeizhu.setText("");
                        tvBeizhu.setVisibility(View.GONE);
                    }
                    tvName.setText(imdQuoteListBean.getName());
                    // Tapping the product name opens its detail page by product id.
                    tvName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ProductDetailActivity.class);
                            intent.putExtra("goodsID", String.valueOf(imdQuoteListBean.getProductId()));
                            startActivity(intent);
                        }
                    });

                    // Reserved stock gets the reserve prefix and a different background from stock
                    // on hand.
                    if (imdQuoteListBean.isIsReserve()) {
                        tvSupply.setText("预定" + imdQuoteListBean.getSupplyInfo());
                    } else {
                        tvSupply.setText(imdQuoteListBean.getSupplyInfo());
                    }

                    if (imdQuoteListBean.isIsReserve()) {
                        tvSupply.setBackgroundResource(R.drawable.shape_product_yuding);
                    } else {
                        tvSupply.setBackgroundResource(R.drawable.shape_product_xianhuo);
                    }
                    // The price view is tagged with the product id, and its view is added to the
                    // list stored on the row.
                    tvPrice.setTag(String.valueOf(imdQuoteListBean.getProductId()));
                    tvPrice.setText(String.format(priceStr, imdQuoteListBean.getPrice()));

                    tvPriceList.add(tvPrice);

                    // The supplier name shown is that of the first IM user; a quote without IM
                    // users leaves it as laid out.
                    if (imdQuoteListBean.getImUserList().size() != 0) {
                        tvSupplierName.setText(imdQuoteListBean.getImUserList().get(0).getSupplierName());
                    }

                    ivCart.setTag(i);
                    ivCart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // FastClickUtil guards the cart request against rapid repeat taps. The
                            // quantity comes from the row found through the list's tag at click
                            // time, so plus and minus changes made later still apply.
                            if(FastClickUtil.isFastClick()){
                                int position = (int) (((View)(llQuoteList.getTag())).getTag());
                                addCar(
                                        inquiryCreateBeans.get(position -1).getTextNum().getText().toString(),
                                        String.valueOf(imdQuoteListBean.getProductId()),
                                        (ImageView) v);
                            }
                        }
                    });

                    ivPhone.setTag(i);
                    ivPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With one contact, the dialer opens directly; with several, a chooser
                            // lists each name and number; with none, a toast appears.
                            if (imdQuoteListBean.getPhoneList().size() != 0 && imdQuoteListBean.getPhoneList().size() == 1) {
                                String phoneNum = imdQuoteListBean.getPhoneList().get(0).getUserTel();
                                String phoneName = imdQuoteListBean.getPhoneList().get(0).getUsername();
                                callToSuplier(phoneNum, phoneName);
                            } else if (imdQuoteListBean.getPhoneList().size() != 0) {
                                String[] strings = new String[imdQuoteListBean.getPhoneList().size()];
                                for (int i = 0; i < imdQuoteListBean.getPhoneList().size(); i++) {
                                    strings[i] = imdQuoteListBean.getPhoneList().get(i).getUsername() + "  " + imdQuoteListBean.getPhoneList().get(i).getUserTel();
                                }
                                new AlertDialog.Builder(context)
                                        .setCancelable(true)
                                        .setItems(strings, new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                // Picking an entry without a phone number does
                                                // nothing.
                                                if (!TextUtils.isEmpty(imdQuoteListBean.getPhoneList().get(which).getUserTel())) {
                                                    callToSuplier(imdQuoteListBean.getPhoneList().get(which).getUserTel(),
                                                            imdQuoteListBean.getPhoneList().get(which).getUsername());
                                                }
                                            }
                                        })
                                        .create()
                                        .show();


                            } else {
                                Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    // The row's delete image is captured here, and its tag is read when chat is
                    // tapped, so chat always resolves the row's current index.
                    final ImageView finalIvDelete = inquiryCreateBeans.get(position).getDeleteImage();
                    ivChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The part text prefers the group name over the part name, each
                            // followed by a space, and the part number is appended. Group "Oil
                            // filter" with number "X1" gives "Oil filter X1".
                            if (imdQuoteListBean.getImUserList().size() != 0 && imdQuoteListBean.getImUserList().size() == 1) {
                                String partInfo = "";
                                if (!TextUtils.isEmpty(inquiryCreateBeans.get(((Integer) finalIvDelete.getTag()) - 1).getTranslateResultListBean().getPartGroupName())) {
                                    partInfo = inquiryCreateBeans.get(((Integer) finalIvDelete.getTag()) - 1).getTranslateResultListBean().getPartGroupName() + " ";
                                } else if (!TextUtils.isEmpty(inquiryCreateBeans.get(((Integer) finalIvDelete.getTag()) - 1).getTranslateResultListBean().getPartName())) {
                                    partInfo =  inquiryCreateBeans.get(((Integer) finalIvDelete.getTag()) - 1).getTranslateResultListBean().getPartName() + " ";
                                }

                                if (!TextUtils.isEmpty(inquiryCreateBeans.get(((Integer) finalIvDelete.getTag()) - 1).getTranslateResultListBean().getPartNo())) {
                                    partInfo = partInfo + inquiryCreateBeans.get(((Integer) finalIvDelete.getTag()) - 1).getTranslateResultListBean().getPartNo();
                                }
                                getEaseAccount(imdQuoteListBean.getImUserList().get(0).getSupplierUserIM(), true,
                                        imdQuoteListBean.getName(),
                                        String.valueOf(imdQuoteListBean.getProductId()),
                                        String.valueOf(imdQuoteListBean.getPrice()),
                                        imdQuoteListBean.getImage(),
                                        partInfo,
                                        imdQuoteListBean.getProductUrl());
                            } else if (imdQuoteListBean.getImUserList().size() != 0) {
                                // With several IM users, a chooser shows each entry; the chosen
                                // index selects whose IM account opens the chat.
                                String[] strings = new String[imdQuoteListBean.getImUserList().size()];
                                for (int i = 0; i < imdQuoteListBean.getImUserList().size(); i++) {
                                    strings[i] = imdQuoteListBean.getImUserList().get(i).getUsername() + "  " + imdQuoteListBean.getImUserList().get(i).getSupplierUsername();
                                }
                                new AlertDialog.Builder(context)
                                        .setCancelable(true)
                                        .setItems(strings, new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {

                                                String partInfo = "";
                                                if (!TextUtils.isEmpty(inquiryCreateBeans.get(((Integer) finalIvDelete.getTag()) - 1).getTranslateResultListBean().getPartGroupName())) {
                                                    partInfo = inquiryCreateBeans.get(((Integer) finalIvDelete.getTag()) - 1).getTranslateResultListBean().getPartGroupName() + " ";
                                                } else if (!TextUtils.isEmpty(inquiryCreateBeans.get(((Integer) finalIvDelete.getTag()) - 1).getTranslateResultListBean().getPartName())) {
                                                    partInfo = inquiryCreateBeans.get(((Integer) finalIvDelete.getTag()) - 1).getTranslateResultListBean().getPartName() + " ";
                                                }

                                                if (!TextUtils.isEmpty(inquiryCreateBeans.get(((Integer) finalIvDelete.getTag()) - 1).getTranslateResultListBean().getPartNo())) {
                                                    partInfo = partInfo + inquiryCreateBeans.get(((Integer) finalIvDelete.getTag()) - 1).getTranslateResultListBean().getPartNo();
                                                }

                                                getEaseAccount(imdQuoteListBean.getImUserList().get(which).getSupplierUserIM(), true,
                                                        imdQuoteListBean.getName(),
                                                        String.valueOf(imdQuoteListBean.getProductId()),
                                                        String.valueOf(imdQuoteListBean.getPrice()),
                                                        imdQuoteListBean.getImage(),
                                                        partInfo,
                                                        imdQuoteListBean.getProductUrl());
                                            }
                                        })
                                        .create()
                                        .show();
                            } else {
                                Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    llQuoteList.addView(quoteView);
                }

            }
            // Replaces the row's stored price views with those built in this pass.
            inquiryCreateBeans.get(position).setPriceTextViews(tvPriceList);
        }
        // Runs whether or not quotes were shown, so the footer stays in step with every redraw.
        editPriceShow();
    }

    /**
     * 把商品添加到购物车
     */
    private void addCar(String quantity, final String productID, final ImageView ivCar) {
        // Adds one quoted product to the cart with the row's current quantity as text, the vehicle
        // name and VIN, and the make id when it is known.
        Map<String, Object> params = new HashMap<>();
        params.put("garageUserId", userId);
        params.put("productId", productID);
        params.put("quantity", quantity);
        params.put("invoiceType", "none");

        params.put("vehicleFullName", vehicleName);
        params.put("vin", vin);
        if(!TextUtils.isEmpty(vehicleMakeId)){
            params.put("makeId", vehicleMakeId);
        }
        net.velrotia.library.logger.Logger.i(params.toString());
        RestRequest request = new RestRequest.Builder<BaseVO>()
                .url("https://www.partsmall.example/api/carts/enquiry/immediately/add.jhtml")
                .method(3)
                .clazz(BaseVO.class)
                .flag(TAG)
                .paramJSON(params)
                .setContext(this)
                .build();
        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO vo) {
                // On success the icon switches and its click handler is removed, so the same
                // product cannot be added twice from this row.
                if (vo.isSuccess()) {
                    ivCar.setOnClickListener(null);
                    ivCar.setImageResource(R.drawable.icon_inquiry_car_enable);
                } else {
                    Toast.makeText(context, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... result) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }



    /**
     * 电话
     *
     * @param phoneNum
     */
    private void callToSuplier(String phoneNum, final String phoneName) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }

    /**
     * 获取聊天账号并进入聊天
     */

    private void getEaseAccount(final String accounts, boolean isSupplierShop, final String productName, final String productId, final String productPrice, final String prIMG, final String prName, final String producLink) {

        // Looks up the supplier's chat account with the shared loading dialog. When it matches,
        // the nickname and avatar are cached under the username, joined by a comma, before the
        // chat opens with the product card.
        EaseAccountCheckUtil.getEaseAccount(this, new EaseAccountCallBack<EaseAccountVO>(dialog) {
            @Override
            public void finishHttp(EaseAccountVO easeAccountVO,boolean matches) {
                if (matches) {
                    PreferenceUtils.setParam(context,
                            easeAccountVO.getData().getUsername(),
                            easeAccountVO.getData().getNickname() + "," + easeAccountVO.getData().getAvatar());
                    MyChatActivity.navToChatWithProduct(context, easeAccountVO.getData().getUsername(), productName, productId, productPrice, prIMG, prName, producLink);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.ease_account_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, accounts, "Supplier", "Garage", isSupplierShop);
    }

    /**
     * 获取质量返回结果
     * @param event
     */
    @Subscribe
    public void onInquiryQualitySelect(InquiryQualitySelectEvent event){
        // The position here is 1-based, as sent by the quality screen, hence the subtraction.
        inquiryCreateBeans.get(event.position-1).setQualityCodeList(event.selectQualitys);
        inquiryCreateBeans.get(event.position-1).getTv_quality_name().setText(event.selectNames);
    }

    @Subscribe
    public void onInquiryProductAddCar(InquiryProductAddCarEvent event){
        // Here event.position is used directly as a 0-based row index, and index selects the quote
        // inside the row's stored decode data.
        inquiryCreateBeans.get(event.position).getInquiryTranslateDataVO().getImdQuoteList().get(event.index).setCarted(true);
    }

    @Subscribe
    public void onInquiryPartByDraw(InquiryPartByDrawEvent event){
        // Empty-name rows are removed first. Each selected part is then added by name unless a row
        // with the same name exists, and it is decoded by OEM when one is present, or else by that
        // name.
        if(event.selectedPartList != null){
            //先删除一个为空的配件名称
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())) {
                    deleteItem(i);
                }
            }
            for (int i = 0; i < event.selectedPartList.size(); i++) {
                String partName = "";
                if(!TextUtils.isEmpty(event.selectedPartList.get(i).getPartGroupName())){
                    // Only the text before the first space is kept, so "Oil filter" becomes "Oil".
                    partName = event.selectedPartList.get(i).getPartGroupName().split(" ")[0];
                }else{
                    partName = event.selectedPartList.get(i).getNeighbor_name().split(" ")[0];
                }
                boolean flag = false;
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(), partName)) {
                        flag = true;
                    }
                }
                if(!flag){
                    addInquiryItem(false, partName, 1, -1);
                    if(!TextUtils.isEmpty(event.selectedPartList.get(i).getOem())){
                        translateCode("", event.selectedPartList.get(i).getOem(), inquiryCreateBeans.size() - 1);
                    }else{
                        translateCode("", partName, inquiryCreateBeans.size() - 1);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops bus events from reaching this activity after it is destroyed.
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    private List<InquiryCategoryItemVO.DataBean> categorySelectList = new ArrayList<>();


    @OnClick({R.id.tv_optimal_filter,R.id.tv_all_baojia_filter,R.id.tv_by_supplier_filter,
            R.id.tv_quote_filter_select, R.id.rl_input, R.id.rl_sousuo, R.id.ll_quote_empty_layout})
    public void onViewClicked(View view) {
        // Handles the add-by-name and diagram entries and the quote filter panel. The filter
        // buttons keep exactly one of the three selected, and the label text reflects filterType.
        switch (view.getId()) {
            case R.id.rl_input:
                Intent intent = new Intent(context, InquirySearchByNameActivity.class);
                // A position of -1 tells the search screen to return a keyword that adds a new
                // row.
                intent.putExtra("position", -1);
                if(!TextUtils.isEmpty(facNumber)){
                    intent.putExtra("facNumber", facNumber);
                }
                if(!TextUtils.isEmpty(seriesNumber)){
                    intent.putExtra("seriesNumber", seriesNumber);
                }
                startActivity(intent);
                break;
            case R.id.rl_sousuo:
                // The diagram screen gets every vehicle field under both naming styles; the part
                // names chosen there come back through InquiryPartByDrawEvent.
                Intent intent1 = new Intent(context, InquiryPartByDrawActivity.class);
                intent1.putExtra("facNumber", facNumber);
                intent1.putExtra("seriesNumber", seriesNumber);
                intent1.putExtra("vin", vin);
                intent1.putExtra("fac_type", facType);
                intent1.putExtra("fac_number", facNumber);
                intent1.putExtra("series_number", seriesNumber);
                intent1.putExtra("models", models);
                intent1.putExtra("modelyear", modelYear);
                intent1.putExtra("grp_id", grpId);
                intent1.putExtra("brand_number", brandNumber);
                startActivity(intent1);
                break;
            case R.id.tv_all_baojia_filter:
                // Only a change of mode re-filters the rows. Choosing "all" shows every quote and
                // hides the supplier grid.
                if(!tvAllBaojiaFilter.isSelected()){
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
                // "Optimal" keeps only quotes flagged as best price.
                if(!tvOptimalFilter.isSelected()){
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

                // This only reveals the supplier grid. filterType changes to 2 when a supplier is
                // tapped in the grid.
                if(!tvBySupplierFilter.isSelected()){
                    tvAllBaojiaFilter.setSelected(false);
                    tvOptimalFilter.setSelected(false);
                    tvBySupplierFilter.setSelected(true);
                    rlSupplierList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_quote_empty_layout:
                // Tapping the empty area closes the filter panel.
                if(llQuoteFilter.getVisibility() == View.VISIBLE){
                    llQuoteFilter.setVisibility(View.GONE);
                }
                break;

            case R.id.tv_quote_filter_select:


                // Opening the panel syncs the three buttons and the grid with the current
                // filterType, since the user may have closed the panel without choosing anything.
                if(llQuoteFilter.getVisibility() == View.GONE){
                    llQuoteFilter.setVisibility(View.VISIBLE);
                    inquriyProductCreateSupplierListAdapter.notifyDataSetChanged();
                    if(filterType == 0){
                        tvAllBaojiaFilter.setSelected(true);
                        tvOptimalFilter.setSelected(false);
                        tvBySupplierFilter.setSelected(false);
                        rlSupplierList.setVisibility(View.GONE);
                    }else if(filterType == 1){
                        tvAllBaojiaFilter.setSelected(false);
                        tvOptimalFilter.setSelected(true);
                        tvBySupplierFilter.setSelected(false);
                        rlSupplierList.setVisibility(View.GONE);
                    }else if(filterType == 2){
                        tvAllBaojiaFilter.setSelected(false);
                        tvOptimalFilter.setSelected(false);
                        tvBySupplierFilter.setSelected(true);
                        rlSupplierList.setVisibility(View.VISIBLE);
                    }
                }

                break;
        }
    }

    @Bind(R.id.tv_optimal_filter)
    TextView tvOptimalFilter;
    @Bind(R.id.tv_all_baojia_filter)
    TextView tvAllBaojiaFilter;
    @Bind(R.id.tv_by_supplier_filter)
    TextView tvBySupplierFilter;
    @Bind(R.id.tv_quote_filter_select)
    TextView tvQuoteFilterSelect;
    @Bind(R.id.rl_supplier_list)
    RecyclerView rlSupplierList;

    @Bind(R.id.ll_quote_filter)
    LinearLayout llQuoteFilter;
    @Bind(R.id.ll_show_select_part)
    LinearLayout llShowSelectPart;
    @Bind(R.id.ll_quote_empty_layout)
    LinearLayout llQuoteEmptyLayout;

    /**
     * Set by the filter buttons and the supplier grid, and read by initDataFilter and by the panel
     * when it opens.
     */
    private int filterType = 0;
    // 0  全部
    // 1  最优
    // 2  供应商

    /**
     * 每个配件的报价是否筛选
     */
    private void initDataFilter(){
        // Builds a fresh filtered list for every row from its full quote list and redraws the row.
        // Rows never given a quote panel by setYimaData are skipped.
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
            List<InquiryQuoteVO.DataBean> dataBeans = new ArrayList<>();
            if(filterType == 0){
                if(inquiryCreateBean.getQuoteList() != null){
                    dataBeans.addAll(inquiryCreateBean.getQuoteList());
                }
            }else if(filterType == 1){
                //最优
                if(inquiryCreateBean.getQuoteList() != null){
                    for (int j = 0; j < inquiryCreateBean.getQuoteList().size(); j++) {
                        // Keeps only quotes flagged as best price: one flagged quote out of four
                        // leaves one.
                        if(inquiryCreateBean.getQuoteList().get(j).isMinPrice()){
                            dataBeans.add(inquiryCreateBean.getQuoteList().get(j));
                        }
                    }
                }
            }else if(filterType == 2){
                //供应商
                if(inquiryCreateBean.getQuoteList() != null){
                    for (int j = 0; j < inquiryCreateBean.getQuoteList().size(); j++) {
                        // Keeps quotes whose supplier id equals the supplier picked in the grid.
                        if(inquiryCreateBean.getQuoteList().get(j).getSupplierId() == filterSelectSupplierId){
                            dataBeans.add(inquiryCreateBean.getQuoteList().get(j));
                        }
                    }
                }
            }

            if(inquiryCreateBean.getLlQuoteList() != null){
                updateMiaobao(i, dataBeans);
            }
        }
    }


    /**
     * 供应商列表
     */
    private InquriyProductCreateSupplierListAdapter inquriyProductCreateSupplierListAdapter;
    /**
     * Distinct suppliers across all rows' quotes, shown in the grid and rebuilt by getallSupplier.
     */
    private List<InquiryProductDetailVTwoVO.DataBean.SupplierInfo> supplierInfos = new ArrayList<>();

    /**
     * 获取所有的供应商
     */
    private void getallSupplier(){
        // Rebuilt from scratch on each call, so suppliers from deleted rows or replaced quotes
        // disappear.
        supplierInfos.clear();
        Map<Long, InquiryProductDetailVTwoVO.DataBean.SupplierInfo> result = new HashMap<>();

        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
            if(inquiryCreateBean.getQuoteList() != null){

                for (int j = 0; j < inquiryCreateBean.getQuoteList().size(); j++) {
                    // A map keyed by supplier id keeps one entry per supplier; the name comes from
                    // the first IM user of the first quote seen.
                    if(result.get(inquiryCreateBean.getQuoteList().get(j).getSupplierId()) == null){
                        InquiryProductDetailVTwoVO.DataBean.SupplierInfo supplierInfo = new InquiryProductDetailVTwoVO.DataBean.SupplierInfo();
                        supplierInfo.setId(inquiryCreateBean.getQuoteList().get(j).getSupplierId());
                        if(inquiryCreateBean.getQuoteList().get(j).getImUserList().size() != 0){
                            supplierInfo.setName(inquiryCreateBean.getQuoteList().get(j).getImUserList().get(0).getSupplierName());
                        }
                        result.put(inquiryCreateBean.getQuoteList().get(j).getSupplierId(), supplierInfo);
                    }
                }
            }
        }

        if(result.size() != 0){

            // HashMap iteration order is unspecified, so the grid order does not follow the order
            // of the quotes.
            for (Map.Entry<Long, InquiryProductDetailVTwoVO.DataBean.SupplierInfo> entry : result.entrySet()) {
                supplierInfos.add(entry.getValue());
            }
        }

        inquriyProductCreateSupplierListAdapter.notifyDataSetChanged();
    }


    @Subscribe
    public void onInquiryPartInfo(InquiryPartInfoEvent event){
        // Works like the diagram handler, but the name is the group name, or the part number when
        // there is none, and decoding always uses the part number.
        if(event.selectedPartList != null){
            //先删除一个为空的配件名称
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())) {
                    deleteItem(i);
                }
            }
            for (int i = 0; i < event.selectedPartList.size(); i++) {
                String partName = "";
                if(!TextUtils.isEmpty(event.selectedPartList.get(i).getPartgroup_name())){
                    partName = event.selectedPartList.get(i).getPartgroup_name();
                }else{
                    partName = event.selectedPartList.get(i).getPart_number();
                }
                boolean flag = false;
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(), partName)) {
                        flag = true;
                    }
                }
                if(!flag){
                    addInquiryItem(false, partName, 1, -1);
                    translateCode("", event.selectedPartList.get(i).getPart_number(), inquiryCreateBeans.size() - 1);
                }
            }
        }
    }


    /**
     * 检查数据
     *
     * @return
     */
    private boolean checkData() {
        // Returns false and shows a toast when there are no rows or when any row's trimmed name is
        // empty. The toast names the first such row, counting from 1.
        if (inquiryCreateBeans.size() > 0) {
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                String name = inquiryCreateBeans.get(i).getPartNameEditText().getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(context, "第" + (i + 1) + "项配件信息没有输入",
                            Toast.LENGTH_SHORT).show();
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
     * Rejects any row whose quantity is 0. If a quantity cannot be parsed, the exception is
     * caught, the loop stops and true is returned.
     */
    private boolean checkPartNum(){
        try {
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                int partNum = Integer.parseInt(inquiryCreateBeans.get(i).getTextNum().getText().toString());
                if (partNum == 0) {
                    Toast.makeText(context, "第" + (i + 1) + "项数量不能为0", Toast.LENGTH_SHORT)
                            .show();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 提交询价
     */
    private void submitData() {
        // Sends every row in on-screen order as one item under enquiryId. Decode fields are added
        // only for rows with a chosen result, and images only when at least one upload finished.
        if (!checkData()) return;
        if (!checkPartNum()) return;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("enquiryId", inquiryId);

        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
            Map<String, Object> objectMap = new HashMap<>();
            //配件名称
            objectMap.put("name", inquiryCreateBean.getPartNameEditText().getText().toString());
            // The group id is taken from the stored decode data, which exists after any decode
            // that returned results.
            if(inquiryCreateBean.getInquiryTranslateDataVO() != null
                && inquiryCreateBean.getInquiryTranslateDataVO().getTranslateResult() != null){
                objectMap.put("partGroupId", inquiryCreateBean.getInquiryTranslateDataVO().getTranslateResult().getPartGroupId());
            }
            if(!TextUtils.isEmpty(grpId)){
                objectMap.put("grpId", grpId);
            }


            //配件数量
            objectMap.put("quantity", Integer.parseInt(inquiryCreateBean.getTextNum().getText().toString()));
            //配件图片
            List<String> images = new ArrayList<>();
            // Only slots whose tag became a non-empty URL string are included, so at most three
            // images are sent per row.
            if (inquiryCreateBean.getImage1().getTag() instanceof String && !TextUtils.isEmpty((String) inquiryCreateBean.getImage1().getTag()))
                images.add((String) inquiryCreateBean.getImage1().getTag());
            if (inquiryCreateBean.getImage2().getTag() instanceof String && !TextUtils.isEmpty((String) inquiryCreateBean.getImage2().getTag()))
                images.add((String) inquiryCreateBean.getImage2().getTag());
            if (inquiryCreateBean.getImage3().getTag() instanceof String && !TextUtils.isEmpty((String) inquiryCreateBean.getImage3().getTag()))
                images.add((String) inquiryCreateBean.getImage3().getTag());
            if(images.size() > 0)
                objectMap.put("images", images);

            //配件描述描述
            objectMap.put("partDesc", inquiryCreateBean.getPartOemEditText().getText().toString());
            //品质要求代码
            objectMap.put("qualities", inquiryCreateBean.getQualityCodeList());
            //车况
            if (inquiryCreateBean.getQualitySpinner() != null) {
                // The text of the spinner's selected view is sent as specialDesc when the row has
                // a spinner.
                objectMap.put("specialDesc",
                        ((TextView) inquiryCreateBean.getQualitySpinner().getSelectedView()).getText().toString());
            }

            //易码参数
            if(inquiryCreateBean.getTranslateResultListBean() != null){
                // Each decode field is sent only when it is non-empty, so the server never
                // receives blank keys for them.
                if(!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPartNo())){
                    objectMap.put("oem", inquiryCreateBean.getTranslateResultListBean().getPartNo());
                }
                if(!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPartName())){
                    objectMap.put("partName", inquiryCreateBean.getTranslateResultListBean().getPartName());
                }
                if(!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPartGroupName())){
                    objectMap.put("partGroupName", inquiryCreateBean.getTranslateResultListBean().getPartGroupName());
                }
                if(!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getSsssPrice())){
                    objectMap.put("ssssPrice", inquiryCreateBean.getTranslateResultListBean().getSsssPrice());
                }
                if(!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getFacNumber())){
                    objectMap.put("facNumber", inquiryCreateBean.getTranslateResultListBean().getFacNumber());
                }
                if(!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getSeriesNumber())){
                    objectMap.put("seriesNumber", inquiryCreateBean.getTranslateResultListBean().getSeriesNumber());
                }
                if(!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getBrandNumber())){
                    objectMap.put("brandNumber", inquiryCreateBean.getTranslateResultListBean().getBrandNumber());
                }
                if(!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getImageNumber())){
                    objectMap.put("imageNumber", inquiryCreateBean.getTranslateResultListBean().getImageNumber());
                }
                if(!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPageNumber())){
                    objectMap.put("pageNumber", inquiryCreateBean.getTranslateResultListBean().getPageNumber());
                }
                if(!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getPotsNumber())){
                    objectMap.put("potsNumber", inquiryCreateBean.getTranslateResultListBean().getPotsNumber());
                }
                if(!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getIsUsable())){
                    objectMap.put("isUsable", inquiryCreateBean.getTranslateResultListBean().getIsUsable());
                }
                if(!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getRealFlag())){
                    objectMap.put("realFlag", inquiryCreateBean.getTranslateResultListBean().getRealFlag());
                }
                if(!TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getImageFlag())){
                    objectMap.put("imageFlag", inquiryCreateBean.getTranslateResultListBean().getImageFlag());
                }

                //秒报产品id列表
                if(inquiryCreateBean.getQuoteList() != null && inquiryCreateBean.getQuoteList().size() != 0){
                    // The product ids come from the full quote list, not the filtered list on
                    // screen.
                    List<Integer> integers = new ArrayList<>();
                    for (int j = 0; j < inquiryCreateBean.getQuoteList().size(); j++) {
                        integers.add(inquiryCreateBean.getQuoteList().get(j).getProductId());
                    }
                    objectMap.put("immediatelyQuoteProducts", integers);
                }
            }


            items.add(objectMap);
        }

        params.put("items", items);
        Logger.i(params.toString());
        RestRequest request = new RestRequest.Builder<BaseVO>().url("https://www.partsmall.example/api/enquiry/appendEnquiryItem.jhtml")
                .method(3)
                .clazz(BaseVO.class)
                .paramJSON(params)
                .flag(TAG)
                .setContext(InquiryProductDetailAddItemActivity.this)
                .build();
        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO vo) {
                // On success, a bus event is posted before the screen closes, so a subscriber can
                // refresh the inquiry. A response whose success flag is false only closes the
                // loading dialog.
                if (vo.isSuccess()) {
                    BusProvider.getInstance().post(new InquiryProductDetailItemAddEvent());

                    finish();
                }
            }

            @Override
            public void onFailure(Exception error) {
                // Shows the exception message, or a fixed failure text when the exception has no
                // message.
                if(!TextUtils.isEmpty(error.getMessage())){
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "追加询货项失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... result) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
