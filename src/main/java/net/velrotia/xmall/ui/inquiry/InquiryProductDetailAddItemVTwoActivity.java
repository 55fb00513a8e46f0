/*
 * Lets the user append parts to an existing enquiry: each part becomes a row drawn in two parallel
 * column layouts, and submitting posts the rows as new enquiry items. onCreate builds the dialogs
 * and reads the enquiry id, then loads the quality list and the enquiry's vehicle fields, which
 * later requests reuse. Parts arrive as Otto bus events from picker screens and go through
 * addItem, then translateCode; a single translation result goes on through setYimaData and
 * editMiaobao, whose quotes initDataFilter and updateMiaobao filter and render. The list
 * inquiryCreateBeans, the children of both column layouts and each row's index tags must stay in
 * the same order.
 */
package net.velrotia.xmall.ui.inquiry;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.http.ProgressListener;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilderProgress;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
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
import net.velrotia.xmall.otto.event.InquiryProductDetailItemAddEvent;
import net.velrotia.xmall.otto.event.InquiryProductSelectYimaEvent;
import net.velrotia.xmall.otto.event.InquiryRepairItemEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.mycenter.MyInvoiceServiceActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.BarHeightUtil;
import net.velrotia.xmall.util.FastClickUtil;
import net.velrotia.xmall.util.InquiryPriceUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.view.MyHoveringScrollView;
import net.velrotia.xmall.view.MyScrollView;
import net.velrotia.xmall.view.MySubmitInDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.InquiryInvoiceTypeCheckVO;
import net.velrotia.xmall.vo.InquiryProductDetailVTwoVO;
import net.velrotia.xmall.vo.InquiryQualityVO;
import net.velrotia.xmall.vo.InquiryQuoteVO;
import net.velrotia.xmall.vo.InquirySearchByNameVO;
import net.velrotia.xmall.vo.InquiryTranslateDataVO;
import net.velrotia.xmall.vo.InquiryTranslateVO;
import net.velrotia.xmall.vo.UploadImageVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InquiryProductDetailAddItemVTwoActivity extends BaseActivity {


    /**
     * Passed as the flag (requestFlag for the upload) on every request this screen builds, so all
     * of its requests share one tag.
     */
    private static final String TAG = InquiryProductDetailAddItemVTwoActivity.class.getSimpleName();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Assigned to this activity in initUI and used for toasts, dialogs and intents inside
     * callbacks; it is null until onCreate has reached initUI.
     */
    private Context context;
    private String inquiryId;
    /**
     * Progress dialog shared by the quality, detail, invoice, translate, quote, cart and submit
     * requests; the image upload uses pd instead. Each onFinish dismisses it only if it is
     * showing, so whichever shared request finishes first hides it.
     */
    private ProgressDialog dialog;
    private String userId;
    /**
     * Count label used when a translation returns several results; String.format puts the count
     * inside a red font tag, so 3 gives "解码配件(<font color='#EA2929'>3</font>)" before
     * Html.fromHtml renders it.
     */
    private String jiemapeijianStr = "解码配件(<font color='#EA2929'>%1$s</font>)";
    /**
     * Same label without colour; translateCode formats it with 0 when the translation has no data
     * or an empty result list.
     */
    private String jiemapeijianBlackStr = "解码配件(%1$s)";
    /**
     * Wraps a 4S price so the "(4S)" suffix renders red; setYimaData nests the result inside
     * priceStr, so "350" becomes priceStr applied to "350<font color='#EA2929'>(4S)</font>".
     */
    private String sssspriceStr = "%1$s<font color='#EA2929'>(4S)</font>";

    /**
     * Format resource read in initUI; every use passes it exactly one value (a formatted total, a
     * raw price or the 4S markup), and it is null before initUI runs.
     */
    private String priceStr;
    private String modelName;
    /**
     * Filled from the enquiry detail response; addCar sends it as makeId only when it is
     * non-empty.
     */
    private String vehicleMakeId;
    private String vehicleMakeName;
    private String makeName;
    private String vehicleModelId;
    private String vehicleModelName;

    @Bind(R.id.ll_left_inquiry_list)
    LinearLayout llLeftInquiryList;

    @Bind(R.id.totalPartText)
    TextView totalPartText;
    @Bind(R.id.submitPartText)
    TextView submitPartText;

    @Bind(R.id.ll_right_quate_list)
    LinearLayout llRightQuateList;

    @Bind(R.id.backBtn)
    ImageButton backBtn;

    @Bind(R.id.tv_quality_select)
    TextView tvQualitySelect;

    @Bind(R.id.baoxianImg)
    ImageView baoxianImg;
    @Bind(R.id.mingpaiImg)
    ImageView mingpaiImg;

    /**
     * Backing list for the quality popup adapter; each entry's checked flag decides which quote
     * qualities initDataFilter keeps. It starts empty and is filled once by initQualityData.
     */
    private List<InquiryQualityVO.DataBean> qualityData = new ArrayList<>();
    private CommonPositionAdapter<InquiryQualityVO.DataBean> dataBeanCommonPositionAdapter;
    /**
     * Created by initQualityDataShow inside the quality success callback, right after the click
     * listener that uses it is installed; both happen in the same main-thread callback, so no
     * click can reach the listener before the popup exists.
     */
    private PopupWindow qualitypopupWindow;
    private String selectQualityIds;

    /**
     * Vehicle title markup: the first value is the vehicle name and the second the VIN, shown red
     * in brackets, e.g. "Car<font color='red' size='5'>(VIN)</font>".
     */
    private String vehicleNameTextStr = "%1$s<font color='red' size='5'>(%2$s)</font>";

    @Bind(R.id.iv_inquiry_add_item)
    ImageView ivInquiryAddItem;

    @Bind(R.id.vehicleNameText)
    TextView vehicleNameText;

    @Bind(R.id.scroll_root)
    MyHoveringScrollView scrollRoot;
    @Bind(R.id.tv_ssss_price)
    TextView tvSsssPrice;
    @Bind(R.id.tv_cankao_price)
    TextView tvCankaoPrice;
    @Bind(R.id.tv_invioce_type)
    TextView tvInvioceType;
    @Bind(R.id.iv_invoice_switch)
    ImageView ivInvoiceSwitch;
    @Bind(R.id.tv_inquiry_item_num)
    TextView tvInquiryItemNum;

    @Bind(R.id.rl_by_supplier)
    RelativeLayout rlBySupplier;
    @Bind(R.id.tv_by_supplier)
    TextView tvBySupplier;
    @Bind(R.id.iv_by_supplier)
    ImageView ivBySupplier;
    @Bind(R.id.tv_all_baojia)
    TextView tvAllBaojia;
    @Bind(R.id.tv_optimal)
    TextView tvOptimal;

    /**
     * One entry per part row. Entry i matches child i of llLeftInquiryList and of
     * llRightQuateList, and rows store their index in view tags; addItem, deleteItem and
     * updateIndex keep the three in step.
     */
    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<>();
    /**
     * Distinct suppliers found in the rows' quote lists; getallSupplier clears and refills this
     * same list object so the supplier adapter that holds it sees the change.
     */
    private List<InquiryProductDetailVTwoVO.DataBean.SupplierInfo> supplierInfos = new ArrayList<>();
    private InquiryProductDetailVTwoSupplierAdapter inquiryProductDetailVTwoSupplierAdapter;
    private InquriyProductCreateSupplierListAdapter inquriyProductCreateSupplierListAdapter;


    /**
     * Left column container; after rows change, posted runnables set its height to
     * llRightQuateList's measured height so both columns scroll the same length.
     */
    @Bind(R.id.left)
    FrameLayout left;
    @Bind(R.id.top)
    FrameLayout top;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.ll_head_layout)
    LinearLayout llHeadLayout;

    @Bind(R.id.ll_filter_layout)
    LinearLayout llFilterLayout;
    @Bind(R.id.my_scrollview)
    MyScrollView myScrollview;
    @Bind(R.id.createBottomLayout)
    LinearLayout createBottomLayout;

    /**
     * Invoice mode that picks which price updateMiaobao shows: "none" uses getPrice, "simple"
     * getPrice_simple, "particular" getPrice_particular. Toggled by the invoice switch.
     */
    private String invoiceType = "none";

    /**
     * Request code sent with the camera permission request in showDialog.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    /**
     * Result code that onActivityResult answers by opening the enquiry detail screen through
     * onInquiryToDetail.
     */
    public final int RED_ENVELOPES_CODE = 10000;


    /**
     * Turns upload byte counts into a percentage for pd: the long product is taken before
     * dividing, so 512 of 2048 gives 51200 / 2048 = 25. A total of 0 would make the long division
     * throw ArithmeticException.
     */
    final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long l, long l1, boolean b) {
            pd.setProgress((int) (l * 100 / l1));
        }
    };
    /**
     * Horizontal 0 to 100 progress dialog for image uploads only, set up in initUI as not
     * cancelable.
     */
    private ProgressDialog pd;
    /**
     * Image slot the user tapped last. compress draws the picture into it and uploadImage stores
     * the returned URL as its tag; before that the tag is the slot's delete button, which is how
     * submitData tells uploaded images (String tags) from empty slots.
     */
    private ImageView temporaryImageView;
    /**
     * Row count shown in totalPartText; addItem adds one and deleteItem subtracts one, each
     * followed by editPartNum.
     */
    private int parNum = 0;

    private String vin;
    private String vehicleName;
    private String models;
    private String modelYear;
    private String facType;
    private String grpId;
    private String brandNumber;
    private String facNumber;
    private String seriesNumber;
    /**
     * Supplier ids copied from the enquiry's extra data; editMiaobao appends them as supplierId to
     * every quote search when non-empty.
     */
    private String insuranceIds;
    /**
     * Two-decimal money format for the totals: 12.5 prints as "12.50" and 0 as "0.00".
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    @Bind(R.id.imgLayout)
    LinearLayout imgLayout;
    /**
     * Supplier id chosen in the supplier popup; initDataFilter compares quotes against it only
     * while filterType is 2.
     */
    private long filterSelectSupplierId;


    /**
     * Order matters: initUI must run before any request because it creates dialog, pd and context
     * and reads inquiryId, which getInquiryOrderDetail puts into its URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_product_detail_add_item_vtwo);
        // Registers the @Subscribe handlers below so picker screens can add rows; onDestroy
        // unregisters.
        BusProvider.getInstance().register(this);
        ButterKnife.bind(this);

        initBackBtn();
        initUI();
        initData();
        initQualityData();
        // The vehicle fields stay null until this response arrives, so rows translated before it
        // carry no vehicle parameters.
        getInquiryOrderDetail();
    }

    /**
     * Unregisters from the bus so events posted after the screen is gone are not delivered to its
     * views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Loads the quality options, checks all of them, shows their short names joined by "/" (short
     * names A and B give "A/B"), wires the label to open the quality popup and builds that popup.
     * A failed or unsuccessful response leaves the list empty and the label unchanged.
     */
    private void initQualityData() {
        new RestRequest.Builder<InquiryQualityVO>()
                .url("https://www.partsshop.example/api/enquiry/qualities.jhtml")
                .method(1)
                .clazz(InquiryQualityVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<InquiryQualityVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(InquiryQualityVO inquiryQualityVO) {
                        if (inquiryQualityVO.isSuccess()) {
                            // Appends rather than replaces; it runs once per screen from onCreate.
                            qualityData.addAll(inquiryQualityVO.getData());
                            String selectQuality = "";
                            for (int i = 0; i < qualityData.size(); i++) {
                                qualityData.get(i).setChecked(true);
                                selectQuality += qualityData.get(i).getShortName() + "/";
                                selectQualityIds += qualityData.get(i).getName() + ",";
                            }

                            // Drops the trailing "/" only when at least one name was added, so an
                            // empty list leaves the label as "".
                            if (TextUtils.isEmpty(selectQuality)) {
                            } else {
                                selectQuality = selectQuality.substring(0, selectQuality.length() - 1);
                            }

                            tvQualitySelect.setText(selectQuality);

                            tvQualitySelect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Tapping the label toggles the popup; with no qualities
                                    // loaded nothing opens.
                                    if (qualitypopupWindow.isShowing()) {
                                        qualitypopupWindow.dismiss();
                                    } else {
                                        //设置PopupWindow显示的位置
                                        if (qualityData.size() == 0) {

                                        } else {
                                            qualitypopupWindow.showAsDropDown(tvQualitySelect, 0, 0);
                                        }
                                    }
                                }
                            });
                            // Builds the popup over the same qualityData object, so the adapter
                            // shows the entries just added.
                            initQualityDataShow();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onFinish(Object... objects) {

                    }
                });
    }

    /**
     * Builds the quality popup: a ListView whose rows show each quality's text and a radio button
     * mirroring its checked flag.
     */
    private void initQualityDataShow() {
        //引入PopupWindow的布局，布局文件中存放的是一个ListView
        View popuView = getLayoutInflater().inflate(R.layout.layout_inquiry_detail_quality_list_pop, null);
        //找到ListView并为其设置适配器
        ListView lv = (ListView) popuView.findViewById(R.id.lv_supplier);
        // Reuses the repair-item row layout; convert only sets the name text and the radio state.
        dataBeanCommonPositionAdapter = new CommonPositionAdapter<InquiryQualityVO.DataBean>(this, qualityData, R.layout.item_inquiry_repair_item_part_create) {
            @Override
            public void convert(Viewholder viewholder, InquiryQualityVO.DataBean dataBean, int i) {
                viewholder.setText(R.id.tv_part_name, dataBean.getText());
                RadioButton rb = viewholder.getView(R.id.rb_part_check);

                rb.setChecked(dataBean.isChecked());
            }
        };
        lv.setAdapter(dataBeanCommonPositionAdapter);
        //为ListView的条目设置事件监听器
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a row flips its checked flag and redraws the list; several qualities can
                // be checked at once.
                qualityData.get(i).setChecked(!qualityData.get(i).isChecked());
                dataBeanCommonPositionAdapter.notifyDataSetChanged();

                // Rebuilds the label from the checked entries only; with A and C checked out of A,
                // B, C it shows "A/C". Quote rows are re-filtered by these flags the next time
                // initDataFilter runs, not here.
                String selectQuality = "";
                for (int j = 0; j < qualityData.size(); j++) {
                    if (qualityData.get(j).isChecked()) {
                        selectQuality += qualityData.get(j).getShortName() + "/";
                        selectQualityIds += qualityData.get(j).getName() + ",";
                    }
                }

                if (TextUtils.isEmpty(selectQuality)) {
                } else {
                    // Strips the trailing "/"; when nothing is checked the label becomes empty.
                    selectQuality = selectQuality.substring(0, selectQuality.length() - 1);
                }
                tvQualitySelect.setText(selectQuality);


            }
        });

        // WRAP_CONTENT sizing; outside-touchable plus focusable lets a touch outside the popup
        // close it.
        qualitypopupWindow = new PopupWindow(popuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow外部区域是否可触摸
        qualitypopupWindow.setOutsideTouchable(true);
        qualitypopupWindow.setFocusable(true);

        qualitypopupWindow.update();
    }

    /**
     * Loads the enquiry by inquiryId and copies its vehicle fields into this activity for later
     * translate, quote, cart and picker calls; it also writes the vehicle title.
     */
    private void getInquiryOrderDetail() {
        String url = String.format("https://www.partsshop.example/api/enquiry/detail/%1$s.jhtml", inquiryId);
        new RestRequest.Builder<InquiryProductDetailVTwoVO>()
                .url(url)
                .method(1)
                .clazz(InquiryProductDetailVTwoVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<InquiryProductDetailVTwoVO>() {
                    @Override
                    public void onStart() {
                        // Guards against showing the shared dialog twice when another request
                        // already has it open.
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(InquiryProductDetailVTwoVO inquiryProductDetailVO) {
                        if (inquiryProductDetailVO.isSuccess()) {

                            InquiryProductDetailVTwoVO.DataBean mInquiryDataBean = inquiryProductDetailVO.getData();
                            // String.valueOf turns a null into the text "null", which
                            // TextUtils.isEmpty treats as non-empty, so these guards only skip
                            // values that are empty strings.
                            if (!TextUtils.isEmpty(String.valueOf(mInquiryDataBean.getVehicleMakeId()))) {
                                vehicleMakeId = String.valueOf(mInquiryDataBean.getVehicleMakeId());
                            }
                            if (!TextUtils.isEmpty(String.valueOf(mInquiryDataBean.getVehicleMakeName()))) {
                                makeName = String.valueOf(mInquiryDataBean.getVehicleMakeName());
                            }
                            if (!TextUtils.isEmpty(String.valueOf(mInquiryDataBean.getVehicleModelId()))) {
                                vehicleModelId = String.valueOf(mInquiryDataBean.getVehicleModelId());
                            }
                            if (!TextUtils.isEmpty(String.valueOf(mInquiryDataBean.getVehicleModelName()))) {
                                modelName = String.valueOf(mInquiryDataBean.getVehicleModelName());
                            }
                            // VIN is tested directly, so a null VIN leaves the field null and the
                            // title below falls back to the plain name.
                            if (!TextUtils.isEmpty(mInquiryDataBean.getVin())) {
                                vin = mInquiryDataBean.getVin();
                            }
                            if (!TextUtils.isEmpty(String.valueOf(mInquiryDataBean.getVehicleName()))) {
                                vehicleName = String.valueOf(mInquiryDataBean.getVehicleName());
                                // VIN is read after being assigned above, so a response with both
                                // gives the name followed by the red VIN in brackets.
                                if (!TextUtils.isEmpty(vin)) {
                                    vehicleNameText.setText(Html.fromHtml(String.format(vehicleNameTextStr, vehicleName, vin)));
                                } else {
                                    vehicleNameText.setText(vehicleName);
                                }

                            }
                            if (!TextUtils.isEmpty(String.valueOf(mInquiryDataBean.getModels()))) {
                                models = String.valueOf(mInquiryDataBean.getModels());
                            }
                            if (!TextUtils.isEmpty(String.valueOf(mInquiryDataBean.getModelYear()))) {
                                modelYear = String.valueOf(mInquiryDataBean.getModelYear());
                            }
                            if (!TextUtils.isEmpty(String.valueOf(mInquiryDataBean.getBrandNumber()))) {
                                brandNumber = String.valueOf(mInquiryDataBean.getBrandNumber());
                            }
                            if (!TextUtils.isEmpty(String.valueOf(mInquiryDataBean.getSeriesNumber()))) {
                                seriesNumber = String.valueOf(mInquiryDataBean.getSeriesNumber());
                            }
                            if (!TextUtils.isEmpty(String.valueOf(mInquiryDataBean.getFacNumber()))) {
                                facNumber = String.valueOf(mInquiryDataBean.getFacNumber());
                            }
                            if (!TextUtils.isEmpty(String.valueOf(mInquiryDataBean.getFacType()))) {
                                facType = String.valueOf(mInquiryDataBean.getFacType());
                            }
                            if (!TextUtils.isEmpty(mInquiryDataBean.getExtra().getNotifySupplierIds())) {
                                insuranceIds = mInquiryDataBean.getExtra().getNotifySupplierIds();
                            }
                        } else {
                            // Server-side refusal shows the server's message; the vehicle fields
                            // keep their previous values.
                            Toast.makeText(context, inquiryProductDetailVO.getMsg(), Toast.LENGTH_SHORT).show();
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
     * Routes clicks for the bound views; the add icon and the item count label open the same add
     * dialog.
     */
    @OnClick({R.id.iv_invoice_switch, R.id.rl_by_supplier, R.id.tv_all_baojia, R.id.tv_optimal, R.id.submitPartText, R.id.backBtn, R.id.iv_inquiry_add_item, R.id.tv_inquiry_item_num})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            // Opens the add-part dialog fragment with the vehicle fields and param1, the add
            // icon's screen y minus the status bar height; an icon at y 300 with a 60 pixel bar
            // gives 240.
            case R.id.iv_inquiry_add_item:
                try {
                    int[] location = new int[2];
                    //获取在整个屏幕内的绝对坐标
                    ivInquiryAddItem.getLocationOnScreen(location);
                    InquiryCreateAddFragment dialogFragment = new InquiryCreateAddFragment();
                    Bundle arg = new Bundle();
                    arg.putInt("param1", location[1] - BarHeightUtil.getStatusBarHeight(context));
                    arg.putString("facNumber", facNumber);
                    arg.putString("seriesNumber", seriesNumber);
                    arg.putString("facType", facType);
                    arg.putString("models", models);
                    arg.putString("modelYear", modelYear);
                    arg.putString("grpId", grpId);
                    arg.putString("brandNumber", brandNumber);
                    arg.putString("vin", vin);
                    dialogFragment.setArguments(arg);
                    // Any failure while measuring or showing is only printed, so the tap then does
                    // nothing visible.
                    dialogFragment.show(getSupportFragmentManager(), "station");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same dialog as the add icon, still positioned from the add icon's location rather
            // than from the tapped label.
            case R.id.tv_inquiry_item_num:
                try {
                    int[] location = new int[2];
                    //获取在整个屏幕内的绝对坐标
                    ivInquiryAddItem.getLocationOnScreen(location);
                    InquiryCreateAddFragment dialogFragment = new InquiryCreateAddFragment();
                    Bundle arg = new Bundle();
                    arg.putInt("param1", location[1] - BarHeightUtil.getStatusBarHeight(context));
                    arg.putString("facNumber", facNumber);
                    arg.putString("seriesNumber", seriesNumber);
                    arg.putString("facType", facType);
                    arg.putString("models", models);
                    arg.putString("modelYear", modelYear);
                    arg.putString("grpId", grpId);
                    arg.putString("brandNumber", brandNumber);
                    arg.putString("vin", vin);
                    dialogFragment.setArguments(arg);
                    dialogFragment.show(getSupportFragmentManager(), "station");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Off ("none") asks the server for the user's invoice settings, which turns the switch
            // on through setVoiceType; on resets to "none", shows the off icon and re-filters so
            // prices revert to getPrice.
            case R.id.iv_invoice_switch:
                if (invoiceType.equals("none")) {
                    getMyVoiceData();
                } else {
                    ivInvoiceSwitch.setImageResource(R.drawable.kj_guan);
                    invoiceType = "none";
                    initDataFilter();
                }
                break;
            // Marks the supplier tab selected before toggling the supplier popup; the popup opens
            // only when at least one supplier is known. supplierpopupWindow is created by
            // initMiaobaoFilter.
            case R.id.rl_by_supplier:
                tvAllBaojia.setSelected(false);
                tvOptimal.setSelected(false);
                tvBySupplier.setSelected(true);
                ivBySupplier.setImageResource(R.drawable.icon_baojia_icon_xialajiao_bai);
                if (supplierpopupWindow.isShowing()) {
                    supplierpopupWindow.dismiss();
                } else {
                    //设置PopupWindow显示的位置
                    if (supplierInfos.size() == 0) {

                    } else {
                        supplierpopupWindow.showAsDropDown(rlBySupplier, 0, 0);
                    }
                }
                break;
            // All-quotes tab: only acts when not already selected, resets the supplier tab label
            // and arrow, and re-filters with filterType 0 (every quote of a checked quality).
            case R.id.tv_all_baojia:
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
            // Best-price tab: same resets, then filterType 1 keeps only quotes flagged isMinPrice
            // that also match a checked quality.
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
            case R.id.submitPartText:
                submitData();
                break;
        }
    }


    /**
     * State for one part row: the two view holders (the InquiryCreateVThreeActivity holder types),
     * its quote list, its highlight flag, the full translation data used by the result picker, and
     * the single translation result chosen for the row (null until one is chosen).
     */
    private class InquiryCreateBean {

        private InquiryCreateVThreeActivity.ViewHolderLeft viewHolderLeft;
        private List<InquiryQuoteVO.DataBean> quoteList;
        private InquiryCreateVThreeActivity.ViewHolderYima viewHolderYima;
        /**
         * Highlight flag; both row click handlers clear it on every other row first, so at most
         * one row is highlighted.
         */
        private boolean isSelect;
        /**
         * Whole translation response, kept so the multi-result picker and submitData's partGroupId
         * can read it.
         */
        private InquiryTranslateDataVO inquiryTranslateDataVO;
        /**
         * Chosen translation result; submitData, editPriceShow and the chat button read their part
         * fields from it.
         */
        private InquiryTranslateDataVO.TranslateResultListBean translateResultListBean;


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
     * 提交数据
     */
    private void submitData() {
        //如果没有检测到item 需要提示用户添加
        if (inquiryCreateBeans.size() == 0) {
            // Nothing to append: the toast asks the user to add an item and no request is sent.
            showToast("请添加询货项");
            return;
        }

        // Payload shape is {enquiryId, items: [...]}, with one map per row in list order.
        Map<String, Object> submitMap = new HashMap<>();
        submitMap.put("enquiryId", inquiryId);

        List<Map<String, Object>> maps = new ArrayList<>();

        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean mInquiryCreateBean = inquiryCreateBeans.get(i);

            Map<String, Object> modelMap = new HashMap<>();
            // Item name comes from the row's visible left-column text, not from the translation
            // result.
            modelMap.put("name", mInquiryCreateBean.getViewHolderLeft().tvInquiryName.getText().toString());
            if (mInquiryCreateBean.getInquiryTranslateDataVO() != null) {
                if (mInquiryCreateBean.getInquiryTranslateDataVO().getTranslateResult() != null) {
                    // partGroupId is sent only when translation data with a non-null translate
                    // result exists.
                    modelMap.put("partGroupId", mInquiryCreateBean.getInquiryTranslateDataVO().getTranslateResult().getPartGroupId());
                }
            }
            if (!TextUtils.isEmpty(grpId)) {
                modelMap.put("grpId", grpId);
            }
            // Quantity is fixed at 1, the same multiplier editPriceShow uses for totals.
            modelMap.put("quantity", 1);

            List<String> images = new ArrayList<>();
            // The tag is a String only after a successful upload; before that it holds the delete
            // ImageButton, so the instanceof check skips rows without an uploaded image.
            if (mInquiryCreateBean.getViewHolderYima().imageOne.getTag() instanceof String) {
                if (!TextUtils.isEmpty((String) mInquiryCreateBean.getViewHolderYima().imageOne.getTag())) {
                    images.add((String) mInquiryCreateBean.getViewHolderYima().imageOne.getTag());
                }
            }
            if (images.size() > 0) {
                modelMap.put("images", images);
            }
            // Part details are copied only when a single translation result is attached; each
            // field is sent only when non-empty.
            if (mInquiryCreateBean.getTranslateResultListBean() != null) {
                if (!TextUtils.isEmpty(mInquiryCreateBean.getTranslateResultListBean().getPartNo())) {
                    modelMap.put("oem", mInquiryCreateBean.getTranslateResultListBean().getPartNo());
                }
                if (!TextUtils.isEmpty(mInquiryCreateBean.getTranslateResultListBean().getPartName())) {
                    modelMap.put("partName", mInquiryCreateBean.getTranslateResultListBean().getPartName());
                }
                if (!TextUtils.isEmpty(mInquiryCreateBean.getTranslateResultListBean().getPartGroupName())) {
                    modelMap.put("partGroupName", mInquiryCreateBean.getTranslateResultListBean().getPartGroupName());
                }
                if (!TextUtils.isEmpty(mInquiryCreateBean.getTranslateResultListBean().getSsssPrice())) {
                    modelMap.put("ssssPrice", mInquiryCreateBean.getTranslateResultListBean().getSsssPrice());
                }
                if (!TextUtils.isEmpty(mInquiryCreateBean.getTranslateResultListBean().getFacNumber())) {
                    modelMap.put("facNumber", mInquiryCreateBean.getTranslateResultListBean().getFacNumber());
                }
                if (!TextUtils.isEmpty(mInquiryCreateBean.getTranslateResultListBean().getSeriesNumber())) {
                    modelMap.put("seriesNumber", mInquiryCreateBean.getTranslateResultListBean().getSeriesNumber());
                }
                if (!TextUtils.isEmpty(mInquiryCreateBean.getTranslateResultListBean().getBrandNumber())) {
                    modelMap.put("brandNumber", mInquiryCreateBean.getTranslateResultListBean().getBrandNumber());
                }
                if (!TextUtils.isEmpty(mInquiryCreateBean.getTranslateResultListBean().getImageNumber())) {
                    modelMap.put("imageNumber", mInquiryCreateBean.getTranslateResultListBean().getImageNumber());
                }
                if (!TextUtils.isEmpty(mInquiryCreateBean.getTranslateResultListBean().getPageNumber())) {
                    modelMap.put("pageNumber", mInquiryCreateBean.getTranslateResultListBean().getPageNumber());
                }
                if (!TextUtils.isEmpty(mInquiryCreateBean.getTranslateResultListBean().getPotsNumber())) {
                    modelMap.put("potsNumber", mInquiryCreateBean.getTranslateResultListBean().getPotsNumber());
                }
                if (!TextUtils.isEmpty(mInquiryCreateBean.getTranslateResultListBean().getIsUsable())) {
                    modelMap.put("isUsable", mInquiryCreateBean.getTranslateResultListBean().getIsUsable());
                }
                if (!TextUtils.isEmpty(mInquiryCreateBean.getTranslateResultListBean().getRealFlag())) {
                    modelMap.put("realFlag", mInquiryCreateBean.getTranslateResultListBean().getRealFlag());
                }
                if (!TextUtils.isEmpty(mInquiryCreateBean.getTranslateResultListBean().getImageFlag())) {
                    modelMap.put("imageFlag", mInquiryCreateBean.getTranslateResultListBean().getImageFlag());
                }
                // Product ids come from the row's current quoteList, which updateMiaobao may
                // already have replaced with the filtered subset.
                if (mInquiryCreateBean.getQuoteList() != null) {
                    if (mInquiryCreateBean.getQuoteList().size() != 0) {
                        List<Integer> immediatelyQuoteProducts = new ArrayList<>();
                        for (int j = 0; j < mInquiryCreateBean.getQuoteList().size(); j++) {
                            immediatelyQuoteProducts.add(mInquiryCreateBean.getQuoteList().get(j).getProductId());
                        }
                        modelMap.put("immediatelyQuoteProducts", immediatelyQuoteProducts);
                    }
                }
            }
            maps.add(modelMap);

        }

        // All rows are collected before the single request below is sent.
        submitMap.put("items", maps);
        Logger.i(submitMap.toString());
        // On success this posts InquiryProductDetailItemAddEvent for listening screens and closes;
        // a response with isSuccess false closes nothing and shows no message.
        new RestRequest.Builder<BaseVO>()
                .url("https://www.partsshop.example/api/enquiry/appendEnquiryItem.jhtml")
                .method(3)
                .clazz(BaseVO.class)
                .paramJSON(submitMap)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        // Shown without the isShowing guard the other requests use.
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO baseVO) {
                        if (baseVO.isSuccess()) {
                            BusProvider.getInstance().post(new InquiryProductDetailItemAddEvent());
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Falls back to the fixed "追加询货项失败" text when the exception carries no
                        // message.
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "追加询货项失败", Toast.LENGTH_SHORT).show();
                        }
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
     * 获取我的发票信息
     */
    private void getMyVoiceData() {
        // Reads the user's invoice settings. Without saved settings a dialog offers to open
        // MyInvoiceServiceActivity (the switch stays off) or to continue, which selects
        // "particular"; with settings, the server's invoice type is applied.
        new RestRequest.Builder<InquiryInvoiceTypeCheckVO>()
                .method(1)
                .url("https://www.partsshop.example/api/members/invoice/info.jhtml")
                .flag(TAG)
                .clazz(InquiryInvoiceTypeCheckVO.class)
                .setContext(this)
                .build()
                .request(new RestCallback<InquiryInvoiceTypeCheckVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(final InquiryInvoiceTypeCheckVO modelInvoiceVO) {
                        if (modelInvoiceVO.isSuccess()) {
                            // isIsHasInvoiceInfo false means no invoice settings are stored for
                            // the user.
                            if (!modelInvoiceVO.getData().isIsHasInvoiceInfo()) {
                                MySubmitInDialog builder3 = new MySubmitInDialog(InquiryProductDetailAddItemVTwoActivity.this.context,
                                        "您还未维护发票信息, 请先维护发票信息, 否则默认为专用发票",

                                        "去维护", new DialogCallBack() {
                                    @Override
                                    public void onitemclick(int position, int type) {
                                        Intent intent = new Intent(context, MyInvoiceServiceActivity.class);
                                        startActivity(intent);

                                    }
                                }, "继续切换",
                                        new DialogCallBack() {
                                            @Override
                                            public void onitemclick(int position, int type) {
                                                // Continuing without settings uses "particular", the
                                                // type the dialog text names as the default.
                                                setVoiceType("particular");

                                            }
                                        },
                                        0);

                                builder3.show();
                            } else {
                                // Applies the server's type as is; updateMiaobao only sets a price
                                // for "none", "simple" and "particular", so any other value leaves
                                // each price text as inflated.
                                setVoiceType(modelInvoiceVO.getData().getInvoiceType());
                            }
                        } else {
                            Toast.makeText(context, modelInvoiceVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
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
     * Stores the invoice mode, shows the on icon and re-renders every row so each price switches
     * to the matching price field.
     */
    private void setVoiceType(String voiceType) {
        invoiceType = voiceType;
        ivInvoiceSwitch.setImageResource(R.drawable.kj_kai);
        initDataFilter();
    }

    /**
     * Adds each checked part from a repair-item event, skipping names already shown in the left
     * column; a name repeated inside one event is added once, because the first copy is already a
     * row when the second is checked.
     */
    @Subscribe
    public void onInquiryRepairItem(InquiryRepairItemEvent event) {
        if (event.itemListBean != null) {
            for (int i = 0; i < event.itemListBean.getPartInfoList().size(); i++) {
                boolean ifExists = false;
                //判断是否存在了  如果存在了 则跳过
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    //如果包含相同询货项则跳过
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getViewHolderLeft().tvInquiryName.getText(), event.itemListBean.getPartInfoList().get(i).getName())) {
                        ifExists = true;
                    }
                }

                if (ifExists) {
                    continue;
                }
                // Unchecked parts are skipped after the duplicate test; checked ones are appended
                // and translated at the new last index.
                if (event.itemListBean.getPartInfoList().get(i).isChecked()) {
                    addItem(event.itemListBean.getPartInfoList().get(i).getName(), -1);
                    // addItem with -1 appends, so the new row's index is size minus 1 when
                    // translateCode captures it.
                    translateCode("", event.itemListBean.getPartInfoList().get(i).getName(), inquiryCreateBeans.size() - 1);
                }
            }


        }
    }

    /**
     * Adds every non-blank name from the name search; unlike the other handlers it does not skip
     * names already present.
     */
    @Subscribe
    public void onInquiryNameInput(InquiryNameInputVTwoEvent event) {

        for (int j = 0; j < event.selectList.size(); j++) {
            InquirySearchByNameVO.DataBean dataBean = event.selectList.get(j);
            if (!TextUtils.isEmpty(dataBean.getName().trim())) {
                addItem(dataBean.getName().trim(), -1);
                // The row shows the trimmed name, while the untrimmed name and the search result's
                // partGroupId go to translation.
                translateCode(dataBean.getPartGroupId(), dataBean.getName(), inquiryCreateBeans.size() - 1);
            }

        }
    }

    /**
     * Adds parts picked from a drawing, named by the first space-separated word of the group name,
     * or of the neighbour name when the group name is empty: "Brake pad" becomes "Brake".
     */
    @Subscribe
    public void onInquiryPartByDraw(InquiryPartByDrawEvent event) {
        if (event.selectedPartList != null) {
            for (int i = 0; i < event.selectedPartList.size(); i++) {
                String partName;
                if (!TextUtils.isEmpty(event.selectedPartList.get(i).getPartGroupName())) {
                    partName = event.selectedPartList.get(i).getPartGroupName().split(" ")[0];
                } else {
                    partName = event.selectedPartList.get(i).getNeighbor_name().split(" ")[0];
                }
                boolean ifExists = false;
                //如果包含相同询货项则跳过
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getViewHolderLeft().tvInquiryName.getText().toString(), partName)) {
                        ifExists = true;
                    }
                }

                if (ifExists) {
                    continue;
                }
                // Rows whose short name already exists are skipped before this; translation uses
                // the part's OEM when present, otherwise the short name.
                addItem(partName, -1);
                if (!TextUtils.isEmpty(event.selectedPartList.get(i).getOem())) {
                    translateCode("", event.selectedPartList.get(i).getOem(), inquiryCreateBeans.size() - 1);
                } else {
                    translateCode("", partName, inquiryCreateBeans.size() - 1);
                }
            }
        }
    }

    /**
     * Adds parts from the part-info screen, named by the group name or, if that is empty, the part
     * number; translation always uses the part number.
     */
    @Subscribe
    public void onInquiryPartInfo(InquiryPartInfoEvent event) {
        if (event.selectedPartList != null) {
            for (int i = 0; i < event.selectedPartList.size(); i++) {
                String partgroupName;
                if (!TextUtils.isEmpty(event.selectedPartList.get(i).getPartgroup_name())) {
                    partgroupName = event.selectedPartList.get(i).getPartgroup_name();
                } else {
                    partgroupName = event.selectedPartList.get(i).getPart_number();
                }
                boolean ifExists = false;
                //如果包含相同询货项则跳过
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getViewHolderLeft().tvInquiryName.getText(), partgroupName)) {
                        ifExists = true;
                    }
                }

                if (ifExists) {
                    continue;
                }
                addItem(partgroupName, -1);
                translateCode("", event.selectedPartList.get(i).getPart_number(), inquiryCreateBeans.size() - 1);
            }
        }
    }

    /**
     * Applies the results picked in the translation picker: the first goes onto the row at
     * event.position and the others become new rows after it, each loading its own quotes through
     * setYimaData.
     */
    @Subscribe
    public void onInquiryProductSelectYima(InquiryProductSelectYimaEvent event) {
        if (event.beanList.size() != 0) {
            setYimaData(event.position, event.beanList.get(0));
            if (!TextUtils.isEmpty(event.beanList.get(0).getPartGroupName())) {
                inquiryCreateBeans.get(event.position).getViewHolderYima().tvPartName.setText(event.beanList.get(0).getPartGroupName());
            }
            //其余选中项插入到当前项之后
            for (int i = 1; i < event.beanList.size(); i++) {
                // When the picked row is last the extra row is appended; otherwise it is inserted
                // right after the picked row. With the picked row at index 1 of 4 and three
                // results, the second lands at 2, then the third also at 2, pushing the second to
                // 3.
                int toIndex = -1;
                if (event.position < inquiryCreateBeans.size() - 1) {
                    toIndex = event.position + 1;
                }
                addItem(event.beanList.get(i).getPartGroupName(), toIndex);
                setYimaData(event.position + 1, event.beanList.get(i));
            }
        }
    }


    /**
     * Creates one part row: inflates the right card and left list item, numbers both, wires image,
     * delete and highlight clicks, then appends (toIndex -1) or inserts at toIndex into both
     * layouts and the list.
     */
    private void addItem(String itemName, int toIndex) {

        if (inquiryCreateBeans.size() == 0) {
            // Hides the empty-state placeholder when the first row is added.
            llNoneInitData.setVisibility(View.GONE);
        }

        InquiryCreateBean inquiryCreateBean = new InquiryCreateBean();

        View rightView = getLayoutInflater().inflate(R.layout.layout_inquiry_create_item_vthree, null);
        InquiryCreateVThreeActivity.ViewHolderYima mViewHolderYima = new InquiryCreateVThreeActivity.ViewHolderYima(rightView);
        if (toIndex == -1) {
            // Numbering assumes the final position: with two rows an appended item reads "3.
            // name", an insert at index 1 reads "2. name".
            mViewHolderYima.tvPartName.setText(String.valueOf(inquiryCreateBeans.size() + 1) + ". " + itemName);

        } else {
            mViewHolderYima.tvPartName.setText(String.valueOf(toIndex + 1) + ". " + itemName);
        }
        // The image slot's tag starts as its delete button; compress checks for that button and
        // uploadImage replaces the tag with the uploaded URL.
        mViewHolderYima.imageOne.setTag(mViewHolderYima.deleteImageBtnOne);

        // Remembers which slot was tapped so the chosen photo and its upload URL land on it.
        mViewHolderYima.imageOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                temporaryImageView = (ImageView) view;
                showDialog();
            }
        });
        // Clearing restores the placeholder and the button tag, so submitData no longer sends that
        // image.
        mViewHolderYima.deleteImageBtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewHolderYima.imageOne.setImageResource(R.drawable.btn_add_photo);
                mViewHolderYima.imageOne.setTag(mViewHolderYima.deleteImageBtnOne);
                mViewHolderYima.deleteImageBtnOne.setVisibility(View.GONE);
            }
        });
        inquiryCreateBean.setViewHolderYima(mViewHolderYima);


        View leftView = getLayoutInflater().inflate(R.layout.layout_inquiry_create_item_left_vthree, null);
        InquiryCreateVThreeActivity.ViewHolderLeft mViewHolderLeft = new InquiryCreateVThreeActivity.ViewHolderLeft(leftView);
        mViewHolderLeft.tvInquiryName.setText(itemName);
        if (toIndex == -1) {
            mViewHolderLeft.tvPosition.setText(String.valueOf(inquiryCreateBeans.size() + 1) + ".");
        } else {
            mViewHolderLeft.tvPosition.setText(String.valueOf(toIndex + 1) + ".");
        }

        // Tags hold the row's index; size() is right for an append, and inserted rows are
        // renumbered by updateIndex below.
        mViewHolderLeft.ivClose.setVisibility(View.GONE);
        mViewHolderLeft.ivClose.setTag(Integer.valueOf(inquiryCreateBeans.size()));
        mViewHolderLeft.btnDelete.setTag(Integer.valueOf(inquiryCreateBeans.size()));

        // Asks for confirmation, then deletes using the tag read at click time, so renumbering
        // after earlier deletes or inserts is honoured.
        mViewHolderLeft.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new MySubmitInDialog(context,
                        "确定要删除吗",
                        "确定", new DialogCallBack() {
                    @Override
                    public void onitemclick(int position, int type) {
                        deleteItem((Integer) v.getTag());

                    }
                },
                        "取消",
                        new DialogCallBack() {
                            @Override
                            public void onitemclick(int position, int type) {

                            }
                        },
                        0)
                        .show();
            }
        });

        // Left item tap: un-highlights the previously selected row, highlights this one in both
        // columns and scrolls the right column to this card's top.
        mViewHolderLeft.llRootViewContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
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


        // Right card tap: same highlight switch, then brings the left item into view only if it is
        // off screen.
        mViewHolderYima.llRootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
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


                // getLocalVisibleRect overwrites the hit rect and returns false only when no part
                // of the left item is visible, so a partly visible item does not scroll.
                Rect rect = new Rect();
                myScrollview.getHitRect(rect);


                if (!inquiryCreateBean.getViewHolderLeft().llRootView.getLocalVisibleRect(rect)) {
                    //未完全显示的情况
                    myScrollview.scrollTo(0, inquiryCreateBean.getViewHolderLeft().llRootView.getTop());
                }
            }
        });


        inquiryCreateBean.setViewHolderLeft(mViewHolderLeft);

        // The same index is used for both layouts and the list so child i and entry i stay the
        // same row.
        if (toIndex == -1) {
            llLeftInquiryList.addView(leftView);
            llRightQuateList.addView(rightView);
            inquiryCreateBeans.add(inquiryCreateBean);
        } else {
            llLeftInquiryList.addView(leftView, toIndex);
            llRightQuateList.addView(rightView, toIndex);
            inquiryCreateBeans.add(toIndex, inquiryCreateBean);
        }

        // An insert shifts every later row, so all numbers and index tags are rewritten.
        if (toIndex != -1) {
            updateIndex();
        }
        parNum++;
        editPartNum();
    }

    /**
     * 图片选择
     */
    private void showDialog() {

        // Offers camera or album for the tapped image slot; the picture comes back through
        // onActivityResult, which calls compress.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");
        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //拍照
                try {
                    // When camera permission is missing this only requests it; the camera does not
                    // open on this tap.
                    int hasCameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                    if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(InquiryProductDetailAddItemVTwoActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);

                    } else {
                        // Stores the file path the camera will write to; onActivityResult falls
                        // back to it when the result carries no URI.
                        cameraedImagePath = net.velrotia.xmall.util.Image.goToCamera(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        builder.setNegativeButton("相册", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                net.velrotia.xmall.util.Image.goToAlbum(context);

            }
        });
        builder.create().show();

    }

    /**
     * Static, so the pending camera path survives a recreated instance of this activity within the
     * same process.
     */
    private static String cameraedImagePath;


    /**
     * Dispatches returning results: the two picture results go to compress, and RED_ENVELOPES_CODE
     * opens the enquiry detail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Prefers the URI in the returned intent and otherwise uses the stored camera path; a
            // cancelled result does nothing.
            case 1000:
                try {
                    if (resultCode == RESULT_OK) {//检测到正常返回
                        //检测到intent不为空时 再去获取其中的值
                        if (data != null) {
                            Uri uri = data.getData();
                            if (uri != null) {   //检测到的uri不为空时执行下面操作
                                compress(uri.toString(), null);
                            } else {  //如果没有uri值 则执行下面操作
                                compress(null, cameraedImagePath);
                            }

                        } else {
                            compress(null, cameraedImagePath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // This result is used only when it carries a URI.
            case 1001:
                try {
                    if (resultCode == RESULT_OK) {
                        if (data != null && data.getData() != null) {
                            String uri = data.getData().toString();

                            compress(uri, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case RED_ENVELOPES_CODE:
                try {
                    onInquiryToDetail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }


    }

    /**
     * Compresses the picture off the main thread, then on the main thread shows it in the tapped
     * slot, reveals its delete button and uploads it. A URI string takes the first branch, a plain
     * file path the second; with neither nothing happens.
     */
    private void compress(final String uriStr, final String path) {

        if (!TextUtils.isEmpty(uriStr)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // Runs on a new thread (subscribeOn), while results come back on the main
                    // thread (observeOn) because they touch views.
                    String picPath = net.velrotia.xmall.util.Image.compressImage(context, uriStr, 1530, 2040);
                    // An empty compressed path becomes an error, which the error action shows as a
                    // toast.
                    if (TextUtils.isEmpty(picPath)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(picPath);
                        subscriber.onCompleted();
                    }
                }
            })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (!TextUtils.isEmpty(s)) {
                                File file = new File(s);

                                // The media scan broadcast makes the compressed file visible to
                                // gallery apps.
                                Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(file);
                                intentBc.setData(uri);
                                sendBroadcast(intentBc);

                                PhotoUploadBean mPhotoUploadBean = new PhotoUploadBean();
                                mPhotoUploadBean.setPhotoPath(s);
                                Bitmap bitmap = BitmapFactory.decodeFile(s);
                                mPhotoUploadBean.setImg(bitmap);

                                // The delete button is shown only while the slot has no uploaded
                                // URL yet; its tag is still the button then.
                                if (temporaryImageView.getTag() instanceof ImageButton) {
                                    ImageButton deleteBtn = (ImageButton) temporaryImageView.getTag();
                                    deleteBtn.setVisibility(View.VISIBLE);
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
                    // The file-path overload is used here and its result is not checked for empty
                    // before decoding.
                    subscriber.onNext(net.velrotia.xmall.util.Image.compressImage(path, 1530, 2040));
                    subscriber.onCompleted();
                }
            })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (temporaryImageView.getTag() instanceof ImageButton) {
                                ImageButton deleteBtn = (ImageButton) temporaryImageView.getTag();
                                deleteBtn.setVisibility(View.VISIBLE);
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

    /**
     * Uploads one image file under the "image" field while pd shows percentage progress; on
     * success the first returned URL becomes the tag of the slot temporaryImageView points to when
     * the response arrives.
     */
    private void uploadImage(String path) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("image", new File(path));
        new RestRequestBuilderProgress<UploadImageVO>()
                .method(2)
                .url("https://www.partsshop.example/api/common/upload/uploadImage.jhtml")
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
                            // That String tag is what submitData sends in the row's images list.
                            temporaryImageView.setTag(uploadImageVO.getData().get(0).getUrl());
                        } else {
                            Toast.makeText(context, uploadImageVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Exception error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... obj) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                }, progressListener);
    }


    //跳转到询货单详情
    public void onInquiryToDetail() {
        // Opens the enquiry detail for the same id, closes this screen and posts
        // InquiryCreateEvent for any listening screens.
        Intent inquiryDetailIntent = new Intent(context, InquiryProductDetailVTwoActivity.class);
        inquiryDetailIntent.putExtra("inquiryId", String.valueOf(inquiryId));
        startActivity(inquiryDetailIntent);
        finish();
        BusProvider.getInstance().post(new InquiryCreateEvent());
    }

    /**
     * 删除item
     *
     * @param tag
     */
    private void deleteItem(int tag) {
        // The index comes from the delete button's tag. The count is updated first, then the row's
        // views leave both layouts and the list, and numbering, totals and suppliers are
        // recomputed from the remaining rows.
        InquiryCreateBean mInquiryCreateBean = inquiryCreateBeans.get(tag);
        parNum--;
        editPartNum();
        llRightQuateList.removeView(mInquiryCreateBean.getViewHolderYima().llRootView);
        llLeftInquiryList.removeView(mInquiryCreateBean.getViewHolderLeft().llRootView);
        inquiryCreateBeans.remove(mInquiryCreateBean);
        updateIndex();
        editPriceShow();
        getallSupplier();

        try {
            // Posted so the right column's height is read after the removal has been laid out.
            left.post(new Runnable() {
                @Override
                public void run() {
                    int height = llRightQuateList.getHeight();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) left.getLayoutParams();
                    layoutParams.height = height;

                    left.setLayoutParams(layoutParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Counts rows with at least one quote already added to the cart; with 3 rows where 2 have
        // such a quote the label reads "询货项（2/3）".
        int num = 0;
        for (int j = 0; j < inquiryCreateBeans.size(); j++) {
            if (inquiryCreateBeans.get(j).getQuoteList() != null) {
                if (inquiryCreateBeans.get(j).getQuoteList().size() != 0) {
                    for (int k = 0; k < inquiryCreateBeans.get(j).getQuoteList().size(); k++) {
                        if (inquiryCreateBeans.get(j).getQuoteList().get(k).isAddCar()) {
                            num++;
                            break;
                        }
                    }
                }
            }
        }
        if (inquiryCreateBeans.size() != 0) {
            tvInquiryItemNum.setText("询货项（" + (num) + "/" + inquiryCreateBeans.size() + "）");
        } else {
            tvInquiryItemNum.setText("询货项");
        }
    }


    /**
     * Recomputes the same carted-rows count and label; called after a successful add to cart.
     */
    private void showCardNum() {
        int num = 0;
        for (int j = 0; j < inquiryCreateBeans.size(); j++) {
            if (inquiryCreateBeans.get(j).getQuoteList() != null) {
                if (inquiryCreateBeans.get(j).getQuoteList().size() != 0) {
                    for (int k = 0; k < inquiryCreateBeans.get(j).getQuoteList().size(); k++) {
                        if (inquiryCreateBeans.get(j).getQuoteList().get(k).isAddCar()) {
                            num++;
                            break;
                        }
                    }
                }
            }
        }
        if (inquiryCreateBeans.size() != 0) {
            tvInquiryItemNum.setText("询货项（" + (num) + "/" + inquiryCreateBeans.size() + "）");
        } else {
            tvInquiryItemNum.setText("询货项");
        }
    }

    /**
     * Recomputes both summary prices from all rows: the 4S total sums each chosen result's
     * ssssPrice, and the reference range sums each row's cheapest and dearest quote via
     * InquiryPriceUtil.
     */
    private void editPriceShow() {
        double ssssTotal = 0;
        double cankaoMax = 0;
        double cankaoMin = 0;
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean mInquiryCreateBean = inquiryCreateBeans.get(i);
            if (mInquiryCreateBean.getTranslateResultListBean() != null) {
                if (!TextUtils.isEmpty(mInquiryCreateBean.getTranslateResultListBean().getSsssPrice())) {
                    // ssssPrice is a string; a value Double.parseDouble cannot read throws
                    // NumberFormatException out of this method. Rows "120.5" and "80" total
                    // 200.50.
                    double ssssPrice = Double.parseDouble(mInquiryCreateBean.getTranslateResultListBean().getSsssPrice());
                    ssssTotal += 1 * ssssPrice;
                }
            }
            if (mInquiryCreateBean.getQuoteList() != null) {
                // Rows with no quotes or a null list add nothing to either bound.
                if (mInquiryCreateBean.getQuoteList().size() == 0) {

                } else {
                    double maxPrice = InquiryPriceUtil.getMax(mInquiryCreateBean.getQuoteList());
                    cankaoMax += 1 * maxPrice;

                    double minPrice = InquiryPriceUtil.getMin(mInquiryCreateBean.getQuoteList());

                    cankaoMin += 1 * minPrice;
                }
            }

        }
        tvSsssPrice.setText(String.format(priceStr, df.format(ssssTotal)));
        // Shows "min~max" with each bound formatted through priceStr, e.g. totals 30 and 95 give
        // priceStr("30.00") + "~" + priceStr("95.00").
        tvCankaoPrice.setText(String.format(priceStr, df.format(cankaoMin)) + "~" + String.format(priceStr, df.format(cankaoMax)));
    }

    /**
     * Renumbers every row from its list position and resets both index tags; entry 2 gets position
     * "3" and right title "3." plus its left-column name, replacing any group name setYimaData had
     * shown there.
     */
    private void updateIndex() {
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean mInquiryCreateBean = inquiryCreateBeans.get(i);

            mInquiryCreateBean.getViewHolderLeft().tvPosition.setText(String.valueOf(i + 1));

            mInquiryCreateBean.getViewHolderLeft().ivClose.setTag(Integer.valueOf(i));
            mInquiryCreateBean.getViewHolderLeft().btnDelete.setTag(Integer.valueOf(i));


            mInquiryCreateBean.getViewHolderYima().tvPartName.setText(String.valueOf(i + 1) + "." + mInquiryCreateBean.getViewHolderLeft().tvInquiryName.getText().toString());
        }
    }

    /**
     * Empty-state view; addItem hides it when the first row is added.
     */
    @Bind(R.id.ll_none_init_data)
    LinearLayout llNoneInitData;

    /**
     * Supplier filter popup; the supplier tab toggles it and its item clicks switch the filter to
     * one supplier.
     */
    private PopupWindow supplierpopupWindow;

    /**
     * Shows parNum in the total label.
     */
    private void editPartNum() {
        totalPartText.setText(String.valueOf(parNum));
    }


    /**
     * Rebuilds supplierInfos with one entry per supplier id across all rows' quote lists, named
     * after the first IM user of that supplier's first quote found. Two rows quoted by suppliers 7
     * and 9 plus a third quoted by 7 give two entries, in HashMap order.
     */
    private void getallSupplier() {
        supplierInfos.clear();
        Map<Long, InquiryProductDetailVTwoVO.DataBean.SupplierInfo> supplier = new HashMap<>();
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean mInquiryCreateBean = inquiryCreateBeans.get(i);
            if (mInquiryCreateBean.getQuoteList() != null) {
                for (int j = 0; j < mInquiryCreateBean.getQuoteList().size(); j++) {
                    if (supplier.get(mInquiryCreateBean.getQuoteList().get(j).getSupplierId()) == null) {
                        InquiryProductDetailVTwoVO.DataBean.SupplierInfo mSupplierInfo = new InquiryProductDetailVTwoVO.DataBean.SupplierInfo();
                        mSupplierInfo.setId(mInquiryCreateBean.getQuoteList().get(j).getSupplierId());
                        mSupplierInfo.setName(mInquiryCreateBean.getQuoteList().get(j).getImUserList().get(0).getSupplierName());
                        supplier.put(mInquiryCreateBean.getQuoteList().get(j).getSupplierId(), mSupplierInfo);
                    }
                }
            }
        }
        if (supplier.size() != 0) {
            for (Map.Entry<Long, InquiryProductDetailVTwoVO.DataBean.SupplierInfo> longSupplierInfoEntry : supplier.entrySet()) {
                supplierInfos.add(longSupplierInfoEntry.getValue());
            }
        }
        // Only this adapter is notified here; the popup adapter from initMiaobaoFilter shares the
        // supplierInfos object.
        if (inquriyProductCreateSupplierListAdapter != null) {
            inquriyProductCreateSupplierListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Asks the translate service for the part at position, sending the vehicle fields that are
     * set. No data or an empty list shows a zero count; one result is applied via setYimaData;
     * several show a red count whose click opens the picker.
     */
    private void translateCode(final String partGroupId, final String partGroupName, final int position

    ) {

        final Map<String, Object> params = new HashMap<>();
        // userId becomes "0" when no user id is stored (see initUI).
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
        // Always "none" here, whatever the invoice switch shows.
        params.put("invoiceType", getInvoiceType());
        params.put("immediatelyQuote", false);

        Logger.i(params.toString());

        new RestRequest.Builder<InquiryTranslateVO>()
                .url("https://www.partsshop.example/api/epc/oem/translate.jhtml")
                .method(3)
                .clazz(InquiryTranslateVO.class)
                .flag(TAG)
                .paramJSON(params)
                .setContext(this)
                .build()
                .request(new RestCallback<InquiryTranslateVO>() {
                    @Override
                    public void onStart() {
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(final InquiryTranslateVO vo) {


                        if (vo.isSuccess()) {

                            // Shows the quote area and hides both result layouts first, so exactly
                            // one of them is made visible below.
                            inquiryCreateBeans.get(position).getViewHolderYima().llMiaobaoList.setVisibility(View.VISIBLE);
                            inquiryCreateBeans.get(position).getViewHolderYima().moreItemLayout.setVisibility(View.GONE);
                            inquiryCreateBeans.get(position).getViewHolderYima().singleItemLayout.setVisibility(View.GONE);

                            if (vo.getData() == null) {
                                inquiryCreateBeans.get(position).setTranslateResultListBean(null);

                                inquiryCreateBeans.get(position).getViewHolderYima().jiemapeijianText.setText(Html.fromHtml(String.format(jiemapeijianBlackStr, 0)));

                                inquiryCreateBeans.get(position).getViewHolderYima().moreItemLayout.setVisibility(View.VISIBLE);
                                // With nothing to pick, the count layout gets no click action.
                                inquiryCreateBeans.get(position).getViewHolderYima().moreItemLayout.setOnClickListener(null);
                                try {
                                    left.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            int height = llRightQuateList.getHeight();
                                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) left.getLayoutParams();
                                            layoutParams.height = height;
                                            left.setLayoutParams(layoutParams);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (vo.getData().getTranslateResultList() == null || vo.getData().getTranslateResultList().size() == 0) {
                                    inquiryCreateBeans.get(position).setTranslateResultListBean(null);

                                    inquiryCreateBeans.get(position).getViewHolderYima().jiemapeijianText.setText(Html.fromHtml(String.format(jiemapeijianBlackStr, 0)));

                                    inquiryCreateBeans.get(position).getViewHolderYima().moreItemLayout.setVisibility(View.VISIBLE);
                                    inquiryCreateBeans.get(position).getViewHolderYima().moreItemLayout.setOnClickListener(null);
                                    try {
                                        left.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                int height = llRightQuateList.getHeight();
                                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) left.getLayoutParams();
                                                layoutParams.height = height;
                                                left.setLayoutParams(layoutParams);
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A single result is applied directly: the row keeps the data
                                    // and the result, and its quotes are loaded.
                                    if (vo.getData().getTranslateResultList().size() == 1) {
                                        inquiryCreateBeans.get(position).setInquiryTranslateDataVO(vo.getData());
                                        setYimaData(position, vo.getData().getTranslateResultList().get(0));
                                    } else {
                                        // Several results: no result is chosen yet, so submit
                                        // sends no part fields for this row until the user picks
                                        // one.
                                        inquiryCreateBeans.get(position).setTranslateResultListBean(null);
                                        inquiryCreateBeans.get(position).setInquiryTranslateDataVO(vo.getData());


                                        inquiryCreateBeans.get(position).getViewHolderYima().jiemapeijianText.setText(Html.fromHtml(String.format(jiemapeijianStr, vo.getData().getTranslateResultList().size())));

                                        inquiryCreateBeans.get(position).getViewHolderYima().moreItemLayout.setVisibility(View.VISIBLE);
                                        // Tag chain: this layout's tag is the row's ivClose, whose
                                        // tag is the row's current index, so the click finds the
                                        // right row even after renumbering.
                                        inquiryCreateBeans.get(position).getViewHolderYima().moreItemLayout.setTag(inquiryCreateBeans.get(position).getViewHolderLeft().ivClose);
                                        inquiryCreateBeans.get(position).getViewHolderYima().moreItemLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(context, InquiryCreateSelectYimaActivity.class);
                                                intent.putExtra("inquiryTranslateDataVO", inquiryCreateBeans.get((Integer) ((View) v.getTag()).getTag()).getInquiryTranslateDataVO());
                                                intent.putExtra("position", ((Integer) ((View) v.getTag()).getTag()).intValue());
                                                intent.putExtra("vin", vin);
                                                intent.putExtra("vehicleName", vehicleName);
                                                startActivity(intent);
                                            }
                                        });


                                    }
                                }


                            }
                            // Totals are refreshed only for a successful response.
                            editPriceShow();
                        }

                        // The left height sync runs whether or not the response succeeded.
                        try {
                            left.post(new Runnable() {
                                @Override
                                public void run() {
                                    int height = llRightQuateList.getHeight();
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) left.getLayoutParams();
                                    layoutParams.height = height;
                                    left.setLayoutParams(layoutParams);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // A failed translation leaves the row as created, without a count or result
                    // layout.
                    @Override
                    public void onFailure(Exception e) {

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
     * Constant "none" sent by translate, quote search and add-to-cart requests; the invoiceType
     * field only selects the displayed price.
     */
    private String getInvoiceType() {
        return "none";
    }


    /**
     * Binds a chosen translation result to the row at position: shows the single-result layout
     * with group name, OEM and 4S price, stores the result, then loads its quotes.
     */
    public void setYimaData(final int position, final InquiryTranslateDataVO.TranslateResultListBean itemListBean) {
        inquiryCreateBeans.get(position).getViewHolderYima().singleItemLayout.setVisibility(View.VISIBLE);
        // The click opens the part info screen with the vehicle fields under both key spellings it
        // is given here; partNumber is read from the row's stored result at click time.
        inquiryCreateBeans.get(position).getViewHolderYima().singleItemLayout.setOnClickListener(new View.OnClickListener() {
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
                intent.putExtra("pn", itemListBean.getPartNo());
                intent.putExtra("partGroupId", itemListBean.getPartGroupId());
                intent.putExtra("partNumber", inquiryCreateBeans.get(position).getTranslateResultListBean().getPartGroupName().toString());
                startActivity(intent);
            }
        });
        if (!TextUtils.isEmpty(itemListBean.getPartGroupName())) {
            inquiryCreateBeans.get(position).getViewHolderYima().tvPartName.setText(itemListBean.getPartGroupName());
        }
        inquiryCreateBeans.get(position).getViewHolderYima().tvPartOem.setText(itemListBean.getPartNo());
        inquiryCreateBeans.get(position).getViewHolderYima().moreItemLayout.setVisibility(View.GONE);
        // Double format: sssspriceStr marks the price with a red "(4S)", then priceStr wraps that,
        // and Html.fromHtml renders the markup.
        inquiryCreateBeans.get(position).getViewHolderYima().ssssPriceText.setText(Html.fromHtml(String.format(priceStr, String.format(sssspriceStr, itemListBean.getSsssPrice()))));

        // Stored before editMiaobao runs so totals, submit and chat read this result.
        inquiryCreateBeans.get(position).setTranslateResultListBean(itemListBean);

        editMiaobao(position, itemListBean.getPartNo());
    }

    /**
     * 添加报价项
     */
    private void editMiaobao(final int position, final String pn) {

        // Quote search by part number with the user id and invoice type; facNumber and supplierId
        // are appended only when set.
        String quateUrl = String.format("https://www.partsshop.example/api/enquiry/searchImmediatelyQuoteProduct.jhtml?garageUserId=%1$s&partNo=%2$s&invoiceType=%3$s", userId, pn, getInvoiceType());

        if (!TextUtils.isEmpty(facNumber)) {
            quateUrl += "&facNumber=" + facNumber;
        }

        if (!TextUtils.isEmpty(insuranceIds)) {
            quateUrl += "&supplierId=" + insuranceIds;
        }

        // Success stores the row's full quote list, rebuilds the supplier list and re-filters
        // every row, not just this one.
        new RestRequest.Builder<InquiryQuoteVO>()
                .url(quateUrl)
                .method(1)
                .clazz(InquiryQuoteVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<InquiryQuoteVO>() {
                    @Override
                    public void onStart() {
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(InquiryQuoteVO vo) {

                        if (vo.isSuccess()) {
                            inquiryCreateBeans.get(position).setQuoteList(vo.getData());
                            getallSupplier();
                            initDataFilter();
                            try {
                                left.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int height = llRightQuateList.getHeight();
                                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) left.getLayoutParams();
                                        layoutParams.height = height;
                                        left.setLayoutParams(layoutParams);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    // A failed search leaves the row without quotes; initDataFilter then skips it.
                    @Override
                    public void onFailure(Exception e) {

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
     * Re-renders every row's quotes under the current filter: keeps quotes whose qualityInfo names
     * a checked quality, narrowed to isMinPrice quotes for filterType 1 or to
     * filterSelectSupplierId for filterType 2. It then refreshes the carted count and left column
     * height.
     */
    private void initDataFilter() {
        List<String> qualitys = new ArrayList<String>();
        for (int i = 0; i < qualityData.size(); i++) {
            if (qualityData.get(i).isChecked()) {
                qualitys.add(qualityData.get(i).getName());
            }
        }

        int num = 0;
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean mInquiryCreateBean = inquiryCreateBeans.get(i);

            List<InquiryQuoteVO.DataBean> imdQuoteListBeans = new ArrayList<>();
            switch (filterType) {
                case 0:
                    if (mInquiryCreateBean.getQuoteList() != null) {
                        for (int j = 0; j < mInquiryCreateBean.getQuoteList().size(); j++) {
                            // Matches a quote's qualityInfo against quality names (not short
                            // names); with nothing checked every row's filtered list is empty.
                            if (qualitys.contains(mInquiryCreateBean.getQuoteList().get(j).getQualityInfo())) {
                                imdQuoteListBeans.add(mInquiryCreateBean.getQuoteList().get(j));
                            }
                        }
                    }
                    break;
                case 1:
                    if (mInquiryCreateBean.getQuoteList() != null) {
                        for (int j = 0; j < mInquiryCreateBean.getQuoteList().size(); j++) {
                            if (mInquiryCreateBean.getQuoteList().get(j).isMinPrice()) {
                                if (qualitys.contains(mInquiryCreateBean.getQuoteList().get(j).getQualityInfo())) {
                                    imdQuoteListBeans.add(mInquiryCreateBean.getQuoteList().get(j));
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    if (mInquiryCreateBean.getQuoteList() != null) {
                        for (int j = 0; j < mInquiryCreateBean.getQuoteList().size(); j++) {
                            if (mInquiryCreateBean.getQuoteList().get(j).getSupplierId() == filterSelectSupplierId) {
                                if (qualitys.contains(mInquiryCreateBean.getQuoteList().get(j).getQualityInfo())) {
                                    imdQuoteListBeans.add(mInquiryCreateBean.getQuoteList().get(j));
                                }
                            }

                        }
                    }
                    break;
            }


            // Rows with a null quote list, whose search has not succeeded, are not re-rendered.
            if (mInquiryCreateBean.getQuoteList() != null) {
                updateMiaobao(i, imdQuoteListBeans);
            }

            // The carted count reads the row's stored quoteList, not the filtered list built
            // above.
            if (mInquiryCreateBean.getQuoteList() != null) {
                if (mInquiryCreateBean.getQuoteList().size() != 0) {
                    for (int k = 0; k < mInquiryCreateBean.getQuoteList().size(); k++) {
                        if (mInquiryCreateBean.getQuoteList().get(k).isAddCar()) {
                            num++;
                            break;
                        }
                    }
                }
            }


        }

        if (inquiryCreateBeans.size() != 0) {
            tvInquiryItemNum.setText("询货项（" + (num) + "/" + inquiryCreateBeans.size() + "）");
        } else {
            tvInquiryItemNum.setText("询货项");
        }

        try {
            left.post(new Runnable() {
                @Override
                public void run() {
                    int height = llRightQuateList.getHeight();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) left.getLayoutParams();
                    layoutParams.height = height;
                    left.setLayoutParams(layoutParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 keeps all quotes, 1 only best-price ones, 2 only the chosen supplier's; all three also
     * require a checked quality.
     */
    private int filterType = 0;

    /**
     * Draws the quote cards for one row. An empty filtered list only clears the cards; otherwise
     * the left item shows the quote count, the row's quoteList is replaced by the filtered list
     * and one card per quote is inflated and wired.
     */
    private void updateMiaobao(int position, final List<InquiryQuoteVO.DataBean> imdQuoteListBeans) {

        final List<InquiryCreateBean> mInquiryCreateBeans = inquiryCreateBeans;
        if (mInquiryCreateBeans == null || mInquiryCreateBeans.size() == 0) {
            return;
        }
        final LinearLayout llMiaobaoList = mInquiryCreateBeans.get(position).getViewHolderYima().llMiaobaoList;
        if (imdQuoteListBeans == null || imdQuoteListBeans.size() == 0) {
            // Leaves quoteList, the position colour and the count label as they were.
            llMiaobaoList.removeAllViews();
        } else {
            mInquiryCreateBeans.get(position).getViewHolderLeft().tvPosition.setTextColor(getResources().getColor(R.color.colorPrimary));
            mInquiryCreateBeans.get(position).getViewHolderLeft().tvMiaobaoNum.setText(String.valueOf(imdQuoteListBeans.size()) + "项");

            // Later filtering and submitData's product ids work from this narrowed list.
            mInquiryCreateBeans.get(position).setQuoteList(imdQuoteListBeans);
            llMiaobaoList.removeAllViews();
            for (int k = 0; k < imdQuoteListBeans.size(); k++) {
                final InquiryQuoteVO.DataBean imdQuoteListBean = imdQuoteListBeans.get(k);

                View miaobaoView = getLayoutInflater().inflate(R.layout.layout_inquiry_create_item_miaobao_vthree, null);

                InquiryCreateVThreeActivity.ViewHolderMiaoBao holderMiaoBao = new InquiryCreateVThreeActivity.ViewHolderMiaoBao(miaobaoView);

                holderMiaoBao.tvQualityName.setText(Html.fromHtml("<strong>" + imdQuoteListBean.getQuality() + "</strong>/" + imdQuoteListBean.getBrand()));

                // Reserve quotes get a prefix on the supply text and a different badge background.
                if (imdQuoteListBean.isIsReserve()) {
                    holderMiaoBao.tvYuding.setText("预定" + imdQuoteListBean.getSupplyInfo());
                } else {
                    holderMiaoBao.tvYuding.setText(imdQuoteListBean.getSupplyInfo());
                }

                if (imdQuoteListBean.isIsReserve()) {
                    holderMiaoBao.tvYuding.setBackgroundResource(R.drawable.shape_product_yuding);
                } else {
                    holderMiaoBao.tvYuding.setBackgroundResource(R.drawable.shape_product_xianhuo);
                }

                holderMiaoBao.tvWarrantyName.setText(imdQuoteListBean.getWarranty());
                if (imdQuoteListBean.isMinPrice()) {
                    holderMiaoBao.ivZuiyou.setVisibility(View.VISIBLE);
                } else {
                    holderMiaoBao.ivZuiyou.setVisibility(View.GONE);
                }

                // Price field follows the invoice mode; other modes leave the layout's text.
                if (invoiceType.equals("none")) {
                    holderMiaoBao.tvProductPrice.setText(String.format(priceStr, imdQuoteListBean.getPrice()));
                } else if (invoiceType.equals("simple")) {
                    holderMiaoBao.tvProductPrice.setText(String.format(priceStr, imdQuoteListBean.getPrice_simple()));
                } else if (invoiceType.equals("particular")) {
                    holderMiaoBao.tvProductPrice.setText(String.format(priceStr, imdQuoteListBean.getPrice_particular()));
                }

                holderMiaoBao.tvSupplierName.setText(imdQuoteListBean.getImUserList().get(0).getSupplierName());


                holderMiaoBao.ivAddCar.setTag(k);
                // Quotes already carted show the enabled icon and get no click action.
                if (imdQuoteListBean.isAddCar()) {
                    holderMiaoBao.ivAddCar.setImageResource(R.drawable.icon_inquiry_car_enable);
                } else {
                    holderMiaoBao.ivAddCar.setImageResource(R.drawable.icon_inquiry_car_normal);
                    holderMiaoBao.ivAddCar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Proceeds only when FastClickUtil.isFastClick returns true; the local
                            // carted flag is set at once, independent of the request's outcome.
                            if (FastClickUtil.isFastClick()) {
                                addCar("1", String.valueOf(imdQuoteListBean.getProductId()), (ImageView) v);

                                imdQuoteListBean.setAddCar(true);
                            }
                        }
                    });
                }


                holderMiaoBao.ivCallSupplier.setTag(k);
                holderMiaoBao.ivCallSupplier.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // One contact dials directly, several open a chooser of "name  tel" lines,
                        // none shows a toast.
                        if (imdQuoteListBean.getPhoneList().size() != 0 && imdQuoteListBean.getPhoneList().size() == 1) {
                            String userTel = imdQuoteListBean.getPhoneList().get(0).getUserTel();
                            String username = imdQuoteListBean.getPhoneList().get(0).getUsername();
                            callToSuplier(userTel, username);
                        } else if (imdQuoteListBean.getPhoneList().size() != 0) {
                            String[] mItems = new String[imdQuoteListBean.getPhoneList().size()];
                            for (int i = 0; i < imdQuoteListBean.getPhoneList().size(); i++) {
                                mItems[i] = imdQuoteListBean.getPhoneList().get(i).getUsername() + "  " + imdQuoteListBean.getPhoneList().get(i).getUserTel();
                            }
                            new AlertDialog.Builder(context)
                                    .setCancelable(true)
                                    .setItems(mItems, new DialogInterface.OnClickListener() {

                                        @Override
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
                });

                // The row's ivClose tag holds its current index, so the chat buttons read the
                // row's chosen result at click time.
                final ImageView deleteImage = mInquiryCreateBeans.get(position).getViewHolderLeft().ivClose;
                holderMiaoBao.ivChatSupplier.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One IM user opens chat directly; the product context text is the group
                        // name (or part name) plus a space and the part number, e.g. "Brake pad
                        // 12345".
                        if (imdQuoteListBean.getImUserList().size() != 0 && imdQuoteListBean.getImUserList().size() == 1) {
                            String spaceStr = "";
                            if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) deleteImage.getTag()).getTranslateResultListBean().getPartGroupName())) {
                                spaceStr = inquiryCreateBeans.get((Integer) deleteImage.getTag()).getTranslateResultListBean().getPartGroupName() + " ";
                            } else if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) deleteImage.getTag()).getTranslateResultListBean().getPartName())) {
                                spaceStr = inquiryCreateBeans.get((Integer) deleteImage.getTag()).getTranslateResultListBean().getPartName() + " ";
                            }

                            if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) deleteImage.getTag()).getTranslateResultListBean().getPartNo())) {
                                spaceStr = spaceStr + inquiryCreateBeans.get((Integer) deleteImage.getTag()).getTranslateResultListBean().getPartNo();
                            }

                            getEaseAccount(imdQuoteListBean.getImUserList().get(0).getUsername()
                                    , true
                                    , imdQuoteListBean.getName()
                                    , String.valueOf(imdQuoteListBean.getProductId())
                                    , String.valueOf(imdQuoteListBean.getPrice())
                                    , imdQuoteListBean.getImage()
                                    , spaceStr
                                    , imdQuoteListBean.getProductUrl()
                            );
                        } else if (imdQuoteListBean.getImUserList().size() != 0) {
                            // Several IM users open a chooser; the chosen index picks the username
                            // passed to chat.
                            String[] mItems = new String[imdQuoteListBean.getImUserList().size()];
                            for (int i = 0; i < imdQuoteListBean.getImUserList().size(); i++) {
                                mItems[i] = imdQuoteListBean.getImUserList().get(i).getSupplierUsername() + "  " + imdQuoteListBean.getImUserList().get(i).getSupplierUsername();
                            }
                            new AlertDialog.Builder(context)
                                    .setCancelable(true)
                                    .setItems(mItems, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String spaceStr = "";
                                            if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) deleteImage.getTag()).getTranslateResultListBean().getPartGroupName())) {
                                                spaceStr = inquiryCreateBeans.get((Integer) deleteImage.getTag()).getTranslateResultListBean().getPartGroupName() + " ";
                                            } else if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) deleteImage.getTag()).getTranslateResultListBean().getPartName())) {
                                                spaceStr = inquiryCreateBeans.get((Integer) deleteImage.getTag()).getTranslateResultListBean().getPartName() + " ";
                                            }

                                            if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) deleteImage.getTag()).getTranslateResultListBean().getPartNo())) {
                                                spaceStr = spaceStr + inquiryCreateBeans.get((Integer) deleteImage.getTag()).getTranslateResultListBean().getPartNo();
                                            }

                                            getEaseAccount(imdQuoteListBean.getImUserList().get(which).getUsername()
                                                    , true
                                                    , imdQuoteListBean.getName()
                                                    , String.valueOf(imdQuoteListBean.getProductId())
                                                    , String.valueOf(imdQuoteListBean.getPrice())
                                                    , imdQuoteListBean.getImage()
                                                    , spaceStr
                                                    , imdQuoteListBean.getProductUrl()
                                            );
                                        }
                                    }).create().show();
                        } else {
                            Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                holderMiaoBao.tvPartName.setText(imdQuoteListBean.getName());

                // Part name opens the product detail for the quote's product id.
                holderMiaoBao.tvPartName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("goodsID", String.valueOf(imdQuoteListBean.getProductId()));
                        startActivity(intent);
                    }
                });

                holderMiaoBao.tvPartNote.setText(imdQuoteListBean.getRemark());

                llMiaobaoList.addView(miaobaoView);


            }

        }


        // Totals are recomputed after each row render, including when its cards were cleared.
        editPriceShow();

    }

    /**
     * Adds one product to the enquiry cart with the vehicle data and user id. On success the icon
     * turns enabled, its click action is removed so it cannot be added twice, and the carted count
     * is recomputed; failure shows a toast.
     */
    private void addCar(final String addNumber, String productId, final ImageView addCarImg) {
        Map<String, Object> params = new HashMap<>();
        params.put("garageUserId", userId);
        params.put("productId", productId);
        params.put("quantity", addNumber);
        params.put("invoiceType", getInvoiceType());
        params.put("vehicleFullName", vehicleName);
        params.put("vin", vin);
        if (!TextUtils.isEmpty(vehicleMakeId)) {
            params.put("makeId", vehicleMakeId);
        }
        net.velrotia.library.logger.Logger.i(params.toString());
        new RestRequest.Builder<BaseVO>()
                .url("https://www.partsshop.example/api/carts/enquiry/immediately/add.jhtml")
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
                    public void onSuccess(BaseVO vo) {

                        if (vo.isSuccess()) {
                            addCarImg.setOnClickListener(null);
                            addCarImg.setImageResource(R.drawable.icon_inquiry_car_enable);
                            showCardNum();
                        } else {
                            Toast.makeText(context, vo.getMsg(), Toast.LENGTH_SHORT).show();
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
     * Binds the listed ids inside the view passed in; the constructor needs a view that contains
     * all of them.
     */
    static class ViewHolderYima {
        @Bind(R.id.tv_part_name)
        TextView tvPartName;
        @Bind(R.id.tv_part_oem)
        TextView tvPartOem;
        @Bind(R.id.ll_root_view)
        LinearLayout llRootView;
        @Bind(R.id.ll_child_root_view)
        LinearLayout llChildRootView;
        @Bind(R.id.ll_miaobao_list)
        LinearLayout llMiaobaoList;
        @Bind(R.id.singleItemLayout)
        LinearLayout singleItemLayout;
        @Bind(R.id.moreItemLayout)
        LinearLayout moreItemLayout;
        @Bind(R.id.jiemapeijianText)
        TextView jiemapeijianText;
        @Bind(R.id.ssssPriceText)
        TextView ssssPriceText;
        @Bind(R.id.imgLayout)
        RelativeLayout imgLayout;
        @Bind(R.id.deleteImageBtnOne)
        ImageButton deleteImageBtnOne;
        @Bind(R.id.imageOne)
        ImageView imageOne;

        ViewHolderYima(View view) {
            ButterKnife.bind(this, view);

        }
    }

    /**
     * Same binding pattern for a left-column item view.
     */
    static class ViewHolderLeft {
        @Bind(R.id.tv_position)
        TextView tvPosition;
        @Bind(R.id.tv_inquiry_name)
        TextView tvInquiryName;
        @Bind(R.id.tv_miaobao_num)
        TextView tvMiaobaoNum;
        @Bind(R.id.iv_close)
        ImageView ivClose;
        @Bind(R.id.rl_title_layout)
        RelativeLayout rlTitleLayout;
        @Bind(R.id.view_show_left)
        View viewShowLeft;
        @Bind(R.id.ll_root_view)
        LinearLayout llRootView;

        ViewHolderLeft(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Same binding pattern for one quote card view.
     */
    static class ViewHolderMiaoBao {
        @Bind(R.id.tv_quality_name)
        TextView tvQualityName;
        @Bind(R.id.tv_yuding)
        TextView tvYuding;
        @Bind(R.id.tv_warranty_name)
        TextView tvWarrantyName;
        @Bind(R.id.iv_zuiyou)
        ImageView ivZuiyou;
        @Bind(R.id.tv_product_price)
        TextView tvProductPrice;
        @Bind(R.id.tv_supplier_name)
        TextView tvSupplierName;
        @Bind(R.id.iv_add_car)
        ImageView ivAddCar;
        @Bind(R.id.iv_chat_supplier)
        ImageView ivChatSupplier;
        @Bind(R.id.iv_call_supplier)
        ImageView ivCallSupplier;

        ViewHolderMiaoBao(View view) {
            ButterKnife.bind(this, view);

        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the call is not placed.
     */
    private void callToSuplier(String tel, String suplierName) {

        Intent phoneIntent = new Intent(
                "android.intent.action.DIAL", Uri.parse("tel:" + tel));
        //启动
        startActivity(phoneIntent);
    }

    /**
     * Forwards to MyChatActivity.navToChatWithProduct with the product details; isRobot is not
     * forwarded.
     */
    private void getEaseAccount(String imusername, boolean isRobot, final String inquiryName, final String inquiryProudctId, final String price, final String imgUrl, final String partInfo, final String productDetailUrl) {
        MyChatActivity.navToChatWithProduct(context, imusername, inquiryName, inquiryProudctId, price, imgUrl, partInfo, productDetailUrl);

    }

    /**
     * Builds the supplier popup over supplierInfos. A pick switches to filterType 2 for that
     * supplier's id, re-filters, marks only that entry selected, closes the popup and shows its
     * name on the tab. The tabs are reset to all quotes.
     */
    private void initMiaobaoFilter() {
        //引入PopupWindow的布局，布局文件中存放的是一个ListView
        View popuView = getLayoutInflater().inflate(R.layout.layout_inquiry_detail_supplier_list_pop, null);
        //找到ListView并为其设置适配器
        ListView lv = (ListView) popuView.findViewById(R.id.lv_supplier);
        inquiryProductDetailVTwoSupplierAdapter = new InquiryProductDetailVTwoSupplierAdapter(this, supplierInfos);
        lv.setAdapter(inquiryProductDetailVTwoSupplierAdapter);

        //为ListView的条目设置事件监听器
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The filter reads only filterType and the supplier id, so it may run before the
                // selection flags change.
                filterType = 2;
                filterSelectSupplierId = supplierInfos.get(i).getId();

                initDataFilter();
                for (int j = 0; j < supplierInfos.size(); j++) {
                    if (supplierInfos.get(j).isSelect()) {
                        supplierInfos.get(j).setSelect(false);
                    }
                }
                supplierpopupWindow.dismiss();

                supplierInfos.get(i).setSelect(true);
                inquiryProductDetailVTwoSupplierAdapter.notifyDataSetChanged();

                tvBySupplier.setText(supplierInfos.get(i).getName());
            }
        });

        supplierpopupWindow = new PopupWindow(popuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow外部区域是否可触摸
        supplierpopupWindow.setOutsideTouchable(true);
        supplierpopupWindow.setFocusable(true);

        supplierpopupWindow.update();
        tvAllBaojia.setSelected(true);
        tvOptimal.setSelected(false);
        tvBySupplier.setSelected(false);
        ivBySupplier.setImageResource(R.drawable.icon_baojia_icon_xialajiao);
    }

    /**
     * One-time setup: context, enquiry id from the "inquiryId" extra, the shared and upload
     * dialogs, the price format and the user id. Everything after it in onCreate depends on these
     * values.
     */
    private void initUI() {
        context = this;

        inquiryId = getIntent().getStringExtra("inquiryId");
        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loading_text));

        //上传图片
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.setMessage("上传中");
        pd.setMax(100);

        priceStr = getResources().getString(R.string.price);
        // A missing stored id reads as 0L and is sent as "0".
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0L));
        // Tells the scroll container which child views are its top and left parts.
        scrollRoot.setTopView(R.id.top);
        scrollRoot.setLeftView(R.id.left);

        // Shows the starting count 0 before any rows exist.
        editPartNum();

    }

    private void initData() {

    }
}
