/*
 * Drives a form that either creates a vehicle service order or, when started with the order status
 * "等待到店", loads and edits an existing one. onCreate reads the intent extras, starts the detail
 * load in edit mode, then wires every view; the loaded detail later fills the form and photo grid.
 * Picked customers, contacts, car models, services, parts and photos come back through
 * onActivityResult and are merged into the lists behind three adapters. Both submit buttons
 * validate the form, flatten fields, photos and line items into one parameter map and post it,
 * then open the order detail screen and close this one on success.
 */
package net.velrotia.xmall.ui.cloud.serviceorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilder;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.adapter.VehicleNumPrefixAdapter;
import net.velrotia.xmall.bean.ImageBean;
import net.velrotia.xmall.bean.MapBean;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.cloud.customermanager.CustomerListActivity;
import net.velrotia.xmall.ui.cloud.partdepot.PartUsedSelectByOrderActivity;
import net.velrotia.xmall.ui.cloud.serveritems.ServiceItemsActivity;
import net.velrotia.xmall.ui.inquiry.InquiryVehicleActivity;
import net.velrotia.xmall.util.AllCapTransformationMethod;
import net.velrotia.xmall.util.DialogHelper;
import net.velrotia.xmall.util.IPermissionHelper;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.util.PermissionHelper;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CommonAdapter;
import net.velrotia.xmall.view.CommonGridView;
import net.velrotia.xmall.view.CommonListView;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.view.ExpandableHeightGridView;
import net.velrotia.xmall.view.ScrollViewTool;
import net.velrotia.xmall.view.ViewHolder;
import net.velrotia.xmall.view.observalescrollview.ObservableScrollView;
import net.velrotia.xmall.vo.CloudNewOrderVO;
import net.velrotia.xmall.vo.CloudOrderDetailVO;
import net.velrotia.xmall.vo.CloudQueryOwnerByPhone;
import net.velrotia.xmall.vo.PartDepotVO;
import net.velrotia.xmall.vo.ServiceItemVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Registers with the shared event bus from onCreate to onDestroy. The list fields below feed both
 * the adapters and the submitted parameters, so any change to them must be followed by
 * notifyDataSetChanged on the matching adapter.
 */
public class CloudNewOrderActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult. onActivityResult also switches on the literal
     * codes 1, 1000 and 1001, so new codes must not collide with them. REQUEST_CODE_FROM_PHONE is
     * reused as the contacts permission request code in pickContact.
     */
    public static final int REQUEST_CODE_ADD_EMPLOYEE = 2004;
    public static final int REQUEST_CODE_ADD_PART_ITEM = 2003;
    public static final int REQUEST_CODE_ADD_SERVICE_ITEM = 2002;
    public static final int REQUEST_CODE_CONTACT = 2000;
    public static final int REQUEST_CODE_FROM_PHONE = 2001;
    private static final String TAG = CloudNewOrderActivity.class.getSimpleName();
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.moreBtn)
    ImageButton moreBtn;
    @Bind(R.id.msgRL)
    RelativeLayout msgRL;
    @Bind(R.id.titleTV)
    TextView tvTitle;
    @Bind(R.id.msgImg)
    ImageView msgImg;
    @Bind(R.id.tv_province)
    TextView tvProvince;
    @Bind(R.id.iv_province)
    ImageView ivProvince;
    @Bind(R.id.et_car_number)
    EditText etCarNumber;
    @Bind(R.id.et_vin)
    EditText etVin;
    @Bind(R.id.tv_vin_text)
    TextView tvVinText;
    @Bind(R.id.tv_car_model_text)
    TextView tvCarModelText;
    @Bind(R.id.tv_car_model)
    TextView tvCarModel;
    @Bind(R.id.tv_owner_phone_text)
    TextView tvOwnerPhoneText;
    @Bind(R.id.et_customer_name)
    EditText etCustomerName;
    @Bind(R.id.iv_contact)
    ImageView ivContact;
    @Bind(R.id.et_customer_phone)
    EditText etCustomerPhone;
    @Bind(R.id.et_sender_name)
    EditText etSenderName;
    @Bind(R.id.et_sender_phone)
    EditText etSenderPhone;
    @Bind(R.id.tv_hand_up_time)
    TextView tvHandUpTime;
    @Bind(R.id.tv_hand_up_text)
    TextView tvHandUpText;
    @Bind(R.id.et_miles)
    EditText etMiles;
    @Bind(R.id.et_remark)
    EditText etRemark;
    @Bind(R.id.iv_pen)
    ImageView ivPen;
    @Bind(R.id.lv_service)
    CommonListView lvService;
    @Bind(R.id.tv_add_service_item)
    TextView tvAddServiceItem;
    @Bind(R.id.ll_service)
    LinearLayout llService;
    @Bind(R.id.tv_add_part_item)
    TextView tvAddPartItem;
    @Bind(R.id.lv_part)
    CommonListView lvPart;
    @Bind(R.id.ll_part)
    LinearLayout llPart;
    @Bind(R.id.gv_photo)
    CommonGridView gvPhoto;
    @Bind(R.id.btn_send)
    Button btnSend;
    @Bind(R.id.btn_create_new_order)
    Button btnCreateNewOrder;
    @Bind(R.id.ll_bottome)
    LinearLayout llBottome;
    @Bind(R.id.iv_call)
    ImageView ivCall;
    @Bind(R.id.sv_top)
    ObservableScrollView svTop;
    @Bind(R.id.gridView)
    ExpandableHeightGridView gridView;
    @Bind(R.id.svt)
    ScrollViewTool svt;
    @Bind(R.id.sv_bottom)
    ObservableScrollView svBottom;
    @Bind(R.id.rl_scroll_to_top)
    RelativeLayout rlSrollToTop;
    @Bind(R.id.tv_scroll_to_bottom)
    TextView tvScrollToBottom;
    @Bind(R.id.rl_scroll_to_bottom)
    RelativeLayout rlScrollToBottom;
    @Bind(R.id.activity_cloud_new_order)
    RelativeLayout activityCloudNewOrder;
    @Bind(R.id.ll_owner)
    LinearLayout llOwner;
    @Bind(R.id.snTV)
    TextView snTV;
    @Bind(R.id.titleLayout)
    LinearLayout titleLayout;
    /**
     * Service lines shown in lvService and posted as items[0] to items[S-1], where S is this
     * list's size; removing an entry here takes it out of the next submission.
     */
    private List<CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.服务Entity> servcieList = new ArrayList<>();
    /**
     * Receives service entries removed with the delete icon, each already marked with action
     * "delete"; the service adapter's delete handler is what fills it.
     */
    private List<CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.服务Entity> editServiceList = new ArrayList<>();
    /**
     * Part lines shown in lvPart and posted after the services, starting at items[S] where S is
     * servcieList.size().
     */
    private List<CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity> partList = new ArrayList<>();
    /**
     * Receives part entries removed with the delete icon, each marked with action "delete" before
     * being added.
     */
    private List<CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity> editPartList = new ArrayList<>();
    /**
     * Snapshot copy of partList taken in onActivityResult right before doAddPartItem runs, so its
     * indices line up with partList during the merge.
     */
    private List<CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity> tempPartList = new ArrayList<>();
    /**
     * Photo grid contents. The add-photo placeholder (showDelete false) is kept as the last entry:
     * initViews seeds it, setData2Views and setImage2List re-append it, and the submit code drops
     * the last entry before uploading.
     */
    private List<ImageBean> photoList = new ArrayList<>();
    /**
     * Reused buffer for the upload; cleared and rebuilt from photoList on each submit.
     */
    private List<File> fileList = new ArrayList<>();
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    /**
     * Only the value "等待到店" switches the screen into edit mode; null or any other value means a
     * new order.
     */
    private String orderStatus = "";
    /**
     * Bottom sheet built once in initViews from contactView, offering the customer list, the phone
     * contacts or cancel.
     */
    BottomSheetDialog contactDialog;
    /**
     * Filled from the customer list result and copied straight into the owner name and phone
     * fields.
     */
    private String contactName = "";
    private String contactPhone = "";
    private CommonAdapter<ImageBean> photoAdapter;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private CommonAdapter<CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.服务Entity> serviceAdapter;
    private CommonAdapter<CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity> partAdapter;
    private VehicleNumPrefixAdapter mVehicleNumPrefixAdapter;
    /**
     * Set by the car-model picker for new orders or from the loaded order detail in edit mode;
     * posted only for new orders.
     */
    private String vehicleId = "";
    /**
     * Only the car-model picker sets this, so a new order cannot pass isDataChecked until a model
     * has been picked.
     */
    private String vehicleName = "";

    /**
     * Taken from the intent; used in the detail URL, in the edit submit URL, and passed to the
     * detail screen after an edit.
     */
    private String orderId = "";

    /**
     * Path returned when the camera is launched from showDialog; onActivityResult case 1000
     * compresses this path when the result carries no uri. Being static, it is shared by all
     * instances of this activity.
     */
    private static String cameraedImagePath;
    private String sn;
    View contactView = null;
    /**
     * Must be decided by getParams_2 before initViews runs, because initViews sets the new-order
     * title only when this is false.
     */
    private boolean isEditOrder = false;
    private SlideDateTimePicker mSlideDateTimePicker;
    private String mTime;



    /**
     * Views are bound before getParams_2 because it toggles their visibility, and getParams_2 runs
     * before initViews so the edit flag is known when the title is chosen. The bus registration is
     * undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_new_order);
        ButterKnife.bind(this);

        BusProvider.getInstance().register(this);

        getParams_2();
        initViews();
    }


    /**
     * Edit mode starts the asynchronous detail load, shows the call icon instead of the contact
     * picker icon and shows the owner section; new-order mode does the opposite. TextUtils.isEmpty
     * keeps a missing extra from throwing and sends it to the new-order branch.
     */
    private void getParams_2() {
        orderStatus = getIntent().getStringExtra("orderstatus");
        orderId = getIntent().getStringExtra("orderId");
        if (!TextUtils.isEmpty(orderStatus) && orderStatus.equals("等待到店")) {
            loadData();
            ivCall.setVisibility(View.VISIBLE);
            ivContact.setVisibility(View.GONE);
            isEditOrder = true;
            if(!TextUtils.isEmpty(sn)){
                sn = getIntent().getStringExtra("sn");
            }
            llOwner.setVisibility(View.VISIBLE);

        } else {
            llOwner.setVisibility(View.GONE);
            ivCall.setVisibility(View.GONE);
            ivContact.setVisibility(View.VISIBLE);
            isEditOrder = false;
        }
    }


    /**
     * Builds the detail URL from orderId and sends it with method code 1 and TAG as the request
     * flag. A loading dialog covers the call from onStart to onFinish. A success flag hands the
     * response to setData2Views; otherwise the server message is toasted, and a failure toasts the
     * exception message.
     */
    private void loadData() {
        String url = String.format("https://www.partsmall.example/api/member/serviceOrder/%1$s.jhtml", orderId);

        RestRequest.Builder<CloudOrderDetailVO> builder = new RestRequest.Builder<CloudOrderDetailVO>();

        RestRequest restRequest = builder.url(url)
                .method(1)
                .clazz(CloudOrderDetailVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<CloudOrderDetailVO>() {
            @Override
            public void onStart() {
                DialogHelper.showDialog(CloudNewOrderActivity.this, "加载中...");
            }

            @Override
            public void onSuccess(CloudOrderDetailVO cloudOrderDetailVO) {
                if (cloudOrderDetailVO.isSuccess()) {
                    setData2Views(cloudOrderDetailVO);
                } else {
                    Toast.makeText(CloudNewOrderActivity.this, cloudOrderDetailVO.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(CloudNewOrderActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... arg0) {
                DialogHelper.dissmissDialog();
            }
        });
    }

    /**
     * Copies the loaded order into the form and locks the fields that identify the vehicle and
     * owner, leaving bringer, mileage, remark, VIN (when blank), items and photos editable. The
     * vehicle number is split after its first character: a seven-character plate gives a
     * one-character province prefix for tvProvince and a six-character remainder that fits the
     * car-number limit.
     */
    private void setData2Views(CloudOrderDetailVO cloudOrderDetailVO) {
        CloudOrderDetailVO.DataEntity.OrderDetailEntity orderDetail = cloudOrderDetailVO.getData().getOrderDetail();
        String province = orderDetail.getVehicleNumber().substring(0, 1);
        String subNumber = orderDetail.getVehicleNumber().substring(1);
        tvProvince.setText(province);
        tvProvince.setEnabled(false);
        etCarNumber.setText(subNumber);
        etCarNumber.setTransformationMethod(new AllCapTransformationMethod());
        etCarNumber.setEnabled(false);
        tvCarModel.setText(orderDetail.getVehicleName());
        tvCarModel.setEnabled(false);
        etVin.setText(orderDetail.getVin());

        // The VIN stays editable only when the order has none, so it can still be filled in during
        // the edit.
        if(!TextUtils.isEmpty(etVin.getText().toString())){
            etVin.setEnabled(false);
        }
        etCustomerName.setText(orderDetail.getOwnerName());
        etCustomerName.setEnabled(false);
        etCustomerPhone.setText(orderDetail.getOwnerMobile());
        etCustomerPhone.setEnabled(false);
        etSenderName.setText(orderDetail.getBringer());
        etSenderPhone.setText(orderDetail.getBringerPhone());

        // An empty or "0" mileage is shown as a blank field rather than the digit 0.
        if(TextUtils.isEmpty(orderDetail.getVehicleMileage()) || orderDetail.getVehicleMileage().equals("0")){
            etMiles.setText("");
        }else{
            etMiles.setText(orderDetail.getVehicleMileage());
        }
        etRemark.setText(orderDetail.getDescription());

        // A null image list leaves the grid as initViews built it. Otherwise the list is cleared
        // first so the placeholder initViews added is not doubled, each server URL becomes a
        // deletable entry, and the placeholder goes back at the end: two URLs give three entries,
        // an empty list gives just the placeholder.
        if(orderDetail.getReceptionImagesJson() != null){
            if(orderDetail.getReceptionImagesJson().size() >0){
                photoList.clear();
                for (String url : orderDetail.getReceptionImagesJson()){
                    photoList.add(new ImageBean(url,true));
                }
                photoList.add(new ImageBean(String.valueOf(R.drawable.btn_add_photo), false));
            }else{
                photoList.clear();
                photoList.add(new ImageBean(String.valueOf(R.drawable.btn_add_photo), false));
            }
            photoAdapter.notifyDataSetChanged();
        }

        // vehicleName stays empty in edit mode, which is why isDataChecked skips the car-model
        // check for edits.
        vehicleId = orderDetail.getVehicleId();

        // The edit title carries the order's sn; initViews leaves the title alone in edit mode so
        // this is the only place it is set.
        if(!TextUtils.isEmpty(orderDetail.getSn())) tvTitle.setText("订单"+orderDetail.getSn());
    }


    /**
     * Wires the province grid, photo grid, time picker, text watchers, contact sheet and both
     * line-item adapters. The adapters are given the live list fields, so later list changes
     * appear after notifyDataSetChanged.
     */
    private void initViews() {

        initBackBtn();

        // The edit title is set later by setData2Views once the order detail arrives.
        if (!isEditOrder) {tvTitle.setText("新建订单");}

        setScrollEvent();
        // The prefix grid fills its full height; tapping a prefix writes it to tvProvince and
        // hides the grid again until doSelectProvince reopens it.
        gridView.setExpanded(true);
        String[] stringArray = getResources().getStringArray(R.array.car_prefix);
        mVehicleNumPrefixAdapter = new VehicleNumPrefixAdapter(this, stringArray);
        gridView.setAdapter(mVehicleNumPrefixAdapter);
        mVehicleNumPrefixAdapter.setOnClickListener(new VehicleNumPrefixAdapter.OnClickListener() {
            @Override
            public void onClick(String result) {

                tvProvince.setText(result);
                gridView.setVisibility(View.GONE);
            }
        });

        // Seeds the placeholder so the grid starts with one cell at position 0, which is the last
        // position and therefore opens the photo dialog.
        photoList.add(new ImageBean(String.valueOf(R.drawable.btn_add_photo), false));
        photoAdapter = new CommonAdapter<ImageBean>(this, photoList, R.layout.item_cloud_photo) {
            @Override
            public void convert(final ViewHolder holder, ImageBean item) {
                imageLoader.displayImage(item.getImage(), (ImageView) holder.getView(R.id.iv), XmallApplication.options, null);
                if (item.isShowDelete()) {
                    holder.setVisible(R.id.iv_delete, true);
                } else {
                    holder.setVisible(R.id.iv_delete, false);
                }
                // The delete icon removes the entry at the row's position at click time; the
                // placeholder never shows this icon, so it stays in place.
                holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        photoList.remove(holder.getPosition());
                        photoAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        gvPhoto.setAdapter(photoAdapter);
        gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the last cell, the placeholder, opens the photo dialog: with two photos,
                // positions 0 and 1 are photos and position 2 opens it, while taps on photos do
                // nothing.
                if (i == photoList.size() - 1) {
                    showDialog();
                }
            }
        });



        //选时器

        //最大时间 一年后 同一个时间
        Calendar             maxDateCalendar = Calendar.getInstance();
        // The picker range runs from now to the same moment one year later. The initial date is
        // rebuilt with the Date(year, month, day, hour, minute) constructor, which takes getYear's
        // 1900-based value directly; the hour comes from the max calendar, which keeps the current
        // time of day, so now at 14:37:52 yields an initial 14:37 with seconds dropped.
        Date                 myDate          = new Date();
        maxDateCalendar.add(Calendar.YEAR,1);

        int   hour2=maxDateCalendar.get(Calendar.HOUR_OF_DAY);

        // mSlideDateTimeListener is a field initializer, so it is already assigned when this
        // builder runs in onCreate.
        mSlideDateTimePicker = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(mSlideDateTimeListener)
                .setInitialDate(new Date(myDate.getYear(),myDate.getMonth(),myDate.getDate(),hour2,myDate.getMinutes()))
                .setIs24HourTime(true)
                .setMinDate(myDate)
                .setMaxDate(maxDateCalendar.getTime())
                .setIndicatorColor(getResources().getColor(R.color.base_color))
                .build();

        //验证手机号
        etCustomerPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The owner lookup fires each time the text reaches exactly 11 characters,
                // including when a contact or customer result fills the field; 10 or 12 characters
                // never trigger it.
                if (s.toString().length() == 11) {
                    doVerifyMobilePhone(s.toString());

                }
            }
        });

        //备注有内容时隐藏笔图标
        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    ivPen.setVisibility(View.GONE);
                } else {
                    ivPen.setVisibility(View.VISIBLE);
                }
            }
        });

        // The sheet is inflated once and reused; picking from the customer list dismisses it at
        // once, while the phone-contact path dismisses it only after reading the chosen contact in
        // onActivityResult.
        contactView = getLayoutInflater().inflate(R.layout.item_contact, null);
        contactDialog = new BottomSheetDialog(this);
        contactDialog.setContentView(contactView);
        contactView.findViewById(R.id.tv_select_from_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // choiceMode true asks the customer list for a selection; its name and phone come
                // back under REQUEST_CODE_CONTACT.
                Intent intent = new Intent(CloudNewOrderActivity.this, CustomerListActivity.class);
                intent.putExtra("choiceMode", true);
                startActivityForResult(intent, REQUEST_CODE_CONTACT);
                contactDialog.dismiss();
            }
        });

        contactView.findViewById(R.id.tv_select_from_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickContact();
            }
        });
        contactView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactDialog.dismiss();
            }
        });

        // Each service row shows the name and "￥ " plus total price, always shows the delete icon
        // and hides the technician label.
        serviceAdapter = new CommonAdapter<CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.服务Entity>(this, servcieList, R.layout.item_cloud_service) {
            @Override
            public void convert(final ViewHolder holder, final CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.服务Entity item) {
                holder.setText(R.id.tv_service_name, item.getName());
                holder.setText(R.id.tv_price, "￥ " + item.getTotalPrice());
                holder.setVisible(R.id.iv_delete, true);
                holder.setVisible(R.id.tv_technician, false);
                holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The entry is marked "delete" and recorded in editServiceList before
                        // being removed from servcieList by the row's position; the service
                        // section hides when the list becomes empty.
                        item.setAction("delete");
                        editServiceList.add(item);
                        servcieList.remove(holder.getPosition());
                        notifyDataSetChanged();

                        if (serviceAdapter.getDataList().size() == 0) {
                            llService.setVisibility(View.GONE);
                        } else {
                            llService.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };

        lvService.setAdapter(serviceAdapter);

        // Each part row shows the first image, name, "￥ " total, "X" plus quantity and unit, with
        // the delete icon and quantity controls visible.
        partAdapter = new CommonAdapter<CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity>(this, partList, R.layout.item_cloud_part) {
            @Override
            public void convert(final ViewHolder holder, final CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity item) {

                // A comma-separated image value shows only its first URL: "a.jpg,b.jpg" displays
                // "a.jpg".
                if (item.getImage().contains(",")) {
                    imageLoader.displayImage(item.getImage().split(",")[0], (ImageView) holder.getView(R.id.iv), XmallApplication.options, null);
                } else {
                    imageLoader.displayImage(item.getImage(), (ImageView) holder.getView(R.id.iv), XmallApplication.options, null);
                }
                holder.setText(R.id.tv_product_name, item.getName());
                holder.setText(R.id.tv_price, "￥ " + item.getTotalPrice());
                holder.setText(R.id.tv_quantity, "X" + item.getQuantity());
                holder.setText(R.id.tv_unit, item.getMeasureUnit());
                holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same removal order as for services: mark "delete", record in
                        // editPartList, remove by row position, then hide the section when no
                        // parts remain.
                        item.setAction("delete");
                        editPartList.add(item);
                        partList.remove(holder.getPosition());
                        notifyDataSetChanged();

                        if (partAdapter.getDataList().size() == 0) {
                            llPart.setVisibility(View.GONE);
                        } else {
                            llPart.setVisibility(View.VISIBLE);
                        }
                    }
                });
                holder.setVisible(R.id.iv_delete, true);
                holder.setVisible(R.id.ll_plus_and_reduce, true);
            }
        };

        lvPart.setAdapter(partAdapter);

        etCarNumber.addTextChangedListener(new TextWatcher() {
            // Holds the cursor position across the uppercase rewrite below.
            int index = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // More than six characters drops the last one and puts the cursor at 6. The
                // listener stays attached here, so setText re-enters this method: typing "abc1234"
                // trims to "abc123", and the nested call then takes the else branch and uppercases
                // it to "ABC123". A longer paste trims one character per nested call and shows one
                // toast for each.
                if (s.toString().length() > 6) {
                    Toast.makeText(CloudNewOrderActivity.this, "车牌号最多为6位", Toast.LENGTH_SHORT).show();
                    etCarNumber.setText(s.toString().substring(0, s.length() - 1));
                    etCarNumber.setSelection(6);
                }else{
                    // The listener is detached while rewriting in upper case, since setText would
                    // otherwise call this method again without end; the saved cursor is then
                    // restored, so "ab12" with the cursor at 2 becomes "AB12" with the cursor
                    // still at 2.
                    etCarNumber.removeTextChangedListener(this);
                    index = etCarNumber.getSelectionStart();
                    etCarNumber.setText(s.toString().toUpperCase());
                    etCarNumber.setSelection(index);
                    etCarNumber.addTextChangedListener(this);
                }
            }
        });

        // Only characters listed in the login_only_can_input string resource can be typed; the key
        // listener filters keys before the watcher above sees the text. The reported input type is
        // the password variation constant.
        etCarNumber.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return getStringData(R.string.login_only_can_input).toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
    }

    /**
     * Reads a string resource by id; used by the car-number key listener for its accepted
     * characters.
     */
    public String getStringData(int resourced) {
        return getResources().getString(resourced);
    }

    /**
     * Looks up the owner by the entered phone, URL-encoding it into the query. A returned real
     * name fills and locks the name field; no name, a false success flag or a failure unlocks it
     * for manual entry. No loading dialog is shown, as onStart and onFinish are empty.
     */
    private void doVerifyMobilePhone(String phone) {
        String url = "https://www.partsmall.example/api/member/owner/queryByMobile.jhtml?mobile=" + Uri.encode(phone);
        RestRequest.Builder<CloudQueryOwnerByPhone> builder = new RestRequest.Builder<CloudQueryOwnerByPhone>();
        RestRequest restRequest = builder.url(url)
                .method(1)
                .clazz(CloudQueryOwnerByPhone.class)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<CloudQueryOwnerByPhone>() {
            @Override
            public void onSuccess(CloudQueryOwnerByPhone customerVO) {

                if (customerVO.isSuccess()) {
                    if (customerVO == null || customerVO.getData() == null || TextUtils.isEmpty(customerVO.getData().getRealName())) {
                        etCustomerName.setEnabled(true);
                    } else {
                        etCustomerName.setText(customerVO.getData().getRealName());
                        etCustomerName.setEnabled(false);
                    }
                } else {
                    Toast.makeText(CloudNewOrderActivity.this, customerVO.getMsg(), Toast.LENGTH_SHORT).show();
                    etCustomerName.setEnabled(true);
                }

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(CloudNewOrderActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                etCustomerName.setEnabled(true);
            }

            @Override
            public void onFinish(Object... arg0) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Offers camera or album. The camera needs the CAMERA permission first; the album goes
     * straight to Image.goToAlbum. Any exception while launching the camera is printed and the
     * dialog stays dismissed.
     */
    private void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");
        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    if (ContextCompat.checkSelfPermission(CloudNewOrderActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // The camera permission is requested with code 1.
                        // onRequestPermissionsResult handles only REQUEST_CODE_FROM_PHONE, so after
                        // granting, the user taps again to open the camera.
                        ActivityCompat.requestPermissions(CloudNewOrderActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                    } else {
                        // The returned path is kept for onActivityResult, which falls back to it
                        // when the camera result carries no uri.
                        cameraedImagePath = Image.goToCamera(CloudNewOrderActivity.this);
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
                Image.goToAlbum(CloudNewOrderActivity.this);
            }
        });

        builder.create().show();
    }

    /**
     * Two scroll views sit inside svt: each one's floating button shows while its view is idle
     * (state 0) and hides while it is dragged, flung or scrolled. Touching svt hides both buttons,
     * and a page change shows both again.
     */
    private void setScrollEvent() {

        svTop.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(ObservableScrollView view, int scrollState) {
                switch (scrollState) {
                    case 0:
                        // 该状态代表不滚动
                        rlSrollToTop.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        // 该状态表示正在用手指滚动
                        rlSrollToTop.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        // 该状态代表正在飞速滚动
                        rlSrollToTop.setVisibility(View.INVISIBLE);
                        break;
                }

            }

            @Override
            public void onScroll(ObservableScrollView view, boolean isUserScroll, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                rlSrollToTop.setVisibility(View.INVISIBLE);
            }
        });

        svBottom.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(ObservableScrollView view, int scrollState) {
                switch (scrollState) {
                    case 0:
                        // 该状态代表不滚动
                        rlScrollToBottom.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        // 该状态表示正在用手指滚动
                        rlScrollToBottom.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        // 该状态代表正在飞速滚动
                        rlScrollToBottom.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onScroll(ObservableScrollView view, boolean isUserScroll, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                rlScrollToBottom.setVisibility(View.INVISIBLE);
            }
        });

        svt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                rlSrollToTop.setVisibility(View.INVISIBLE);
                rlScrollToBottom.setVisibility(View.INVISIBLE);
                // Returning false leaves the touch unconsumed so svt and its children still
                // scroll.
                return false;
            }
        });

        svt.setCurrentViewListener(new ScrollViewTool.CurrentView() {
            @Override
            public void getCurrentIndex(int page) {
                if (page == 1) {
                    rlSrollToTop.setVisibility(View.VISIBLE);
                    rlScrollToBottom.setVisibility(View.VISIBLE);

                } else {
                    rlSrollToTop.setVisibility(View.VISIBLE);
                    rlScrollToBottom.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and the first failure toasts its message and returns false;
     * values are trimmed, so whitespace-only input fails. Province, VIN, mileage and remark are
     * not checked here.
     */
    private boolean isDataChecked() {
        if (TextUtils.isEmpty(etCarNumber.getText().toString().trim())) {
            Toast.makeText(this, "车牌号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The car-model check applies only to new orders; an edit reuses the vehicle loaded from
        // the server.
        if(!isEditOrder){
            if (TextUtils.isEmpty(vehicleId) || TextUtils.isEmpty(vehicleName)) {
                Toast.makeText(this, "车型不能为空", Toast.LENGTH_SHORT).show();
                return false;
            }
        }


        if (TextUtils.isEmpty(etCustomerName.getText().toString().trim())) {
            Toast.makeText(this, "客户姓名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(etCustomerPhone.getText().toString().trim())) {
            Toast.makeText(this, "客户电话不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(etSenderName.getText().toString().trim())) {
            Toast.makeText(this, "送修人不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(etSenderPhone.getText().toString().trim())) {
            Toast.makeText(this, "送修人电话不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(tvHandUpTime.getText().toString().trim())) {
            Toast.makeText(this, "预计交车时间不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Validates, builds the parameter map from the form, photos and line items, and posts it to
     * the new-order or edit URL; on success it opens the detail screen for the order.
     */
    @OnClick(R.id.btn_create_new_order)
    public void doCreateNewOrder() {

        if (!isDataChecked()) return;

        // Falls back to user id 1 when no userId is stored in preferences.
        Long userId = PreferenceUtil.getInstance(this).get().getLong("userId", 1);
        MapBean params = new MapBean();
        params.put("memberUserId", String.valueOf(userId));
        params.put("ownerName", etCustomerName.getText().toString());
        params.put("ownerMobile", etCustomerPhone.getText().toString());
        // The plate is sent as prefix plus number: prefix "X" and "AB1234" give "XAB1234".
        params.put("vehicleNumber", tvProvince.getText().toString().trim() + etCarNumber.getText().toString().trim());
        // vehicleId is sent only for new orders; an edit keeps the vehicle already on the order.
        if(!isEditOrder) params.put("vehicleId", vehicleId);
        params.put("bringer", etSenderName.getText().toString().trim());
        params.put("bringerPhone", etSenderPhone.getText().toString().trim());
        params.put("expectReturnDate", tvHandUpTime.getText().toString().trim());

        // A "公里" unit is stripped so only the figure is sent: "12000公里" becomes "12000".
        String tempString = etMiles.getText().toString().trim();
        if (tempString.contains("公里")) {
            tempString = tempString.replace("公里", "");
        }
        params.put("vehicleMileage", tempString);

        // Description is sent only when non-blank. bringer and bringerPhone are put again
        // untrimmed; since isDataChecked already required them non-blank, these untrimmed values
        // replace the trimmed ones above.
        if (!TextUtils.isEmpty(etRemark.getText().toString().trim()))
            params.put("description", etRemark.getText().toString());
        if (!TextUtils.isEmpty(etSenderName.getText().toString().trim()))
            params.put("bringer", etSenderName.getText().toString());
        if (!TextUtils.isEmpty(etSenderPhone.getText().toString().trim()))
            params.put("bringerPhone", etSenderPhone.getText().toString());

        // The VIN goes under key "VIN" only when one was entered.
        if(!TextUtils.isEmpty(etVin.getText().toString().trim())){
            params.put("VIN",etVin.getText().toString());
        }

        //照片
        if (photoList.size() != 0) {
            // Every grid entry is turned into a File from its image string, then the last one, the
            // placeholder, is removed: two photos plus the placeholder give three files and two
            // are uploaded, while a grid holding only the placeholder uploads an empty list.
            fileList.clear();
            for (int i = 0; i < photoList.size(); i++) {
                File file = new File(photoList.get(i).getImage());
                fileList.add(file);
            }
            fileList.remove(fileList.size() - 1);

            params.put("images", fileList);
        }

        // Services take items[0] to items[S-1] and parts follow from items[S]: with two services
        // and three parts, services use items[0] and items[1] and parts use items[2] to items[4].
        for (int i = 0; i < partList.size(); i++) {
            CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity item = partList.get(i);
            params.put("items[" + (servcieList.size() + i) + "].type", "part");
            params.put("items[" + (servcieList.size() + i) + "].price", item.getPrice());
            params.put("items[" + (servcieList.size() + i) + "].quantity", String.valueOf(item.getQuantity()));
            params.put("items[" + (servcieList.size() + i) + "].materialId", String.valueOf(item.getMaterialId()));
            params.put("items[" + (servcieList.size() + i) + "].action", item.getAction());
            // New lines (action "create") carry no id; any other action sends the entry's id so
            // the server can match the existing line.
            if (!item.getAction().equals("create"))
                params.put("items[" + (servcieList.size() + i) + "].id", String.valueOf(item.getId()));
        }
        for (int i = 0; i < servcieList.size(); i++) {
            CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.服务Entity item = servcieList.get(i);

            params.put("items[" + i + "].type", "service");
            params.put("items[" + i + "].categoryCode", item.getCategoryCode());
            params.put("items[" + i + "].price", item.getPrice());
            params.put("items[" + i + "].quantity", "1");
            params.put("items[" + i + "].action", item.getAction());
            if (!item.getAction().equals("create"))
                params.put("items[" + i + "].id", String.valueOf(item.getId()));
            // serviceItemId is omitted for lines marked "delete".
            if(!item.getAction().equals("delete"))
                params.put("items[" + i + "].serviceItemId", String.valueOf(item.getServiceItemId()));
        }

        // An edit posts to the order's own URL built from orderId; a new order posts to the
        // collection URL.
        String url = "";
        if(isEditOrder){
            url = String.format("https://www.partsmall.example/api/member/serviceOrder/%s.jhtml",orderId);
        }else{
            url = "https://www.partsmall.example/api/member/serviceOrder.jhtml";
        }
        // Posted with method code 2 through uploadFile, with the images file list inside the same
        // parameter map.
        new RestRequestBuilder<CloudNewOrderVO>().method(2)
                .url(url)
                .requestFlag(TAG)
                .clazz(CloudNewOrderVO.class)
                .params((Map) params)
                .setContext(this)
                .build()
                .uploadFile(new RestCallback<CloudNewOrderVO>() {

            @Override
            public void onStart() {
                // The create button stays disabled from onStart until onFinish, so a second tap
                // cannot resend while the request is running.
                btnCreateNewOrder.setEnabled(false);
                DialogHelper.showDialog(CloudNewOrderActivity.this, "加载中...");
            }

            @Override
            public void onSuccess(CloudNewOrderVO cloudNewOrderVO) {
                // Success opens the detail screen with orderId for edits or the id returned by the
                // server for new orders, then finishes so back does not return to the form. A
                // false success flag leaves the form open with no message.
                if (cloudNewOrderVO.isSuccess()) {
                    Intent intent = new Intent(CloudNewOrderActivity.this, CloudOrderDetailActivity.class);
                   if(isEditOrder ){
                       intent.putExtra("orderId", orderId);
                   }else{
                       intent.putExtra("orderId", String.valueOf(cloudNewOrderVO.getData().getId()));
                   }
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(CloudNewOrderActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... arg0) {
                btnCreateNewOrder.setEnabled(true);
                DialogHelper.dissmissDialog();
            }
        });
    }


    //发送车主确认----------------------------------------------------------------------
    @OnClick(R.id.btn_send)
    public void doSendOwnerConfirm() {
        // Builds the same payload as doCreateNewOrder, but first requires at least one service or
        // part, and in edit mode sends isSendMsg "true" in place of vehicleId.
        if (!isDataChecked()) return;

        // Both lists empty stops here with a toast; one service or one part is enough.
        if (servcieList.size() == 0 && partList.size() == 0) {
            Toast.makeText(this, "请先添加服务或配件才能发送车主确认", Toast.LENGTH_SHORT).show();
            return;
        }

        Long userId = PreferenceUtil.getInstance(this).get().getLong("userId", 1);
        MapBean params = new MapBean();
        params.put("memberUserId", String.valueOf(userId));
        params.put("ownerName", etCustomerName.getText().toString());
        params.put("ownerMobile", etCustomerPhone.getText().toString());
        params.put("vehicleNumber", tvProvince.getText().toString().trim() + etCarNumber.getText().toString().trim());
        // New orders send vehicleId as in doCreateNewOrder; edits send isSendMsg instead.
        if(!isEditOrder){
            params.put("vehicleId", vehicleId);
        }else{
            params.put("isSendMsg","true");
        }
        params.put("bringer", etSenderName.getText().toString().trim());
        params.put("bringerPhone", etSenderPhone.getText().toString().trim());
        params.put("expectReturnDate", tvHandUpTime.getText().toString().trim());

        String tempString = etMiles.getText().toString().trim();
        if (tempString.contains("公里")) {
            tempString = tempString.replace("公里", "");
        }
        params.put("vehicleMileage", tempString);

        // As in doCreateNewOrder, the untrimmed bringer values replace the trimmed ones put above.
        if (!TextUtils.isEmpty(etRemark.getText().toString().trim()))
            params.put("description", etRemark.getText().toString());
        if (!TextUtils.isEmpty(etSenderName.getText().toString().trim()))
            params.put("bringer", etSenderName.getText().toString());
        if (!TextUtils.isEmpty(etSenderPhone.getText().toString().trim()))
            params.put("bringerPhone", etSenderPhone.getText().toString());
        if(!TextUtils.isEmpty(etVin.getText().toString().trim())){
            params.put("VIN",etVin.getText().toString());
        }

        //照片
        if (photoList.size() != 0) {
            // Same placeholder trimming as in doCreateNewOrder: the last file, built from the
            // placeholder, is dropped.
            fileList.clear();
            for (int i = 0; i < photoList.size(); i++) {
                File file = new File(photoList.get(i).getImage());
                fileList.add(file);
            }
            fileList.remove(fileList.size() - 1);

            params.put("images", fileList);
        }

        // Same index layout as in doCreateNewOrder: services first from items[0], parts from
        // items[S].
        for (int i = 0; i < partList.size(); i++) {
            CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity item = partList.get(i);
            params.put("items[" + (servcieList.size() + i) + "].type", "part");
            params.put("items[" + (servcieList.size() + i) + "].price", item.getPrice());
            params.put("items[" + (servcieList.size() + i) + "].quantity", String.valueOf(item.getQuantity()));
            params.put("items[" + (servcieList.size() + i) + "].materialId", String.valueOf(item.getMaterialId()));
            params.put("items[" + (servcieList.size() + i) + "].action", item.getAction());
            if (!item.getAction().equals("create"))
                params.put("items[" + (servcieList.size() + i) + "].id", String.valueOf(item.getId()));


        }
        for (int i = 0; i < servcieList.size(); i++) {
            CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.服务Entity item = servcieList.get(i);
            params.put("items[" + i + "].type", "service");
            params.put("items[" + i + "].categoryCode", item.getCategoryCode());
            params.put("items[" + i + "].price", item.getPrice());
            params.put("items[" + i + "].quantity", "1");

            params.put("items[" + i + "].action", item.getAction());
            if (!item.getAction().equals("create"))
                params.put("items[" + i + "].id", String.valueOf(item.getId()));
            if(!item.getAction().equals("delete"))
            params.put("items[" + i + "].serviceItemId", String.valueOf(item.getServiceItemId()));
        }
        // Same URL choice as doCreateNewOrder: the order URL for edits, the collection URL for new
        // orders.
        String url = "";
        if(isEditOrder){
            url = String.format("https://www.partsmall.example/api/member/serviceOrder/%s.jhtml",orderId);
        }else{
            url = "https://www.partsmall.example/api/member/serviceOrder.jhtml";
        }
        new RestRequestBuilder<CloudNewOrderVO>().method(2)
                .url(url)
                .requestFlag(TAG)
                .clazz(CloudNewOrderVO.class)
                .params((Map) params)
                .setContext(this)
                .build()
                .uploadFile(new RestCallback<CloudNewOrderVO>() {

            @Override
            public void onStart() {
                btnCreateNewOrder.setEnabled(false);
                DialogHelper.showDialog(CloudNewOrderActivity.this, "加载中...");
            }

            @Override
            public void onSuccess(CloudNewOrderVO cloudNewOrderVO) {
                // Same navigation as doCreateNewOrder: the detail screen opens with the edited or
                // returned id and this screen finishes.
                if (cloudNewOrderVO.isSuccess()) {
                    Intent intent = new Intent(CloudNewOrderActivity.this, CloudOrderDetailActivity.class);
                    if(isEditOrder ){
                        intent.putExtra("orderId", orderId);
                    }else{
                        intent.putExtra("orderId", String.valueOf(cloudNewOrderVO.getData().getId()));
                    }
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(CloudNewOrderActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... arg0) {
                btnCreateNewOrder.setEnabled(true);
                DialogHelper.dissmissDialog();
            }
        });
    }

    @OnClick({R.id.iv_province, R.id.tv_province})
    public void doSelectProvince() {
        // Shows the prefix grid; choosing a prefix hides it again through the adapter listener.
        gridView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_hand_up_time)
    public void doHandUpTime() {
    	// The chosen date and time arrive in mSlideDateTimeListener, which writes them to
    	// tvHandUpTime.
    	mSlideDateTimePicker.show();

    }

    //选车型
    @OnClick(R.id.tv_car_model)
    public void doSelectCarModel() {
        // Request code 1 here is matched by case 1 in onActivityResult, which reads the model id
        // and name.
        Intent intent = new Intent(this, InquiryVehicleActivity.class);
        startActivityForResult(intent, 1);
    }

    //选联系人
    @OnClick(R.id.iv_contact)
    public void toContact() {
        contactDialog.show();
    }

    //打电话
    @OnClick(R.id.iv_call)
    public void doCall() {
        // Does nothing when the phone field is empty. After PermissionHelper reports success,
        // ACTION_DIAL opens the dialer with the number filled in; a denial toasts the helper's
        // message.
        final String number = etCustomerPhone.getText().toString();
        if (!TextUtils.isEmpty(number)) {
            PermissionHelper.getInstance().doCall(this, new IPermissionHelper() {
                @Override
                public void onPermissionSuccess() {
                    Intent itnet = new Intent(Intent.ACTION_DIAL);
                    itnet.setData(Uri.parse("tel:" + number));
                    startActivity(itnet);
                }

                @Override
                public void onPermissionDenied(String msg) {
                    Toast.makeText(CloudNewOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //加服务
    @OnClick(R.id.tv_add_service_item)
    public void doAddServiceItem() {
        // choiceMode true asks the service list for a selection returned under
        // REQUEST_CODE_ADD_SERVICE_ITEM as "itemList".
        Intent intent = new Intent(CloudNewOrderActivity.this, ServiceItemsActivity.class);
        intent.putExtra("choiceMode", true);
        startActivityForResult(intent, REQUEST_CODE_ADD_SERVICE_ITEM);
    }

    //加配件
    @OnClick(R.id.tv_add_part_item)
    public void doAddPart() {
        // The picked parts come back under REQUEST_CODE_ADD_PART_ITEM as "partDepots".
        Intent intent = new Intent(this, PartUsedSelectByOrderActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ADD_PART_ITEM);
    }

    /**
     * Merges the picked parts into the partList field; the parameter of the same name shadows it,
     * so the field is reached through this.partList or CloudNewOrderActivity.this.partList. Picked
     * parts that match a part in the snapshot add to its quantity, and the rest are appended as
     * new lines.
     */
    public void doAddPartItem(List<PartDepotVO.PartDepot> partList) {

        // An empty snapshot means the order had no parts before this pick, so each picked part is
        // appended as a new "create" line.
        if (tempPartList.size() == 0) {
            for (int i = 0; i < partList.size(); i++) {
                CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity newPart = new CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity();
                newPart.setType("part");
                newPart.setPrice(String.valueOf(partList.get(i).getUsedPrice()));
                newPart.setQuantity(partList.get(i).getUsedNum());
                if (partList.get(i).getImage().contains(","))
                    newPart.setImage(partList.get(i).getImage().split(",")[0]);
                else
                    newPart.setImage(partList.get(i).getImage());
                newPart.setAction("create");  //创建
                // The part id goes through a String round trip into an Integer for materialId.
                newPart.setMaterialId(Integer.valueOf(String.valueOf(partList.get(i).getId())));
                // totalPrice holds the used unit price as given, not price times quantity.
                newPart.setTotalPrice(String.valueOf(partList.get(i).getUsedPrice()));
                newPart.setName(partList.get(i).getName());
                newPart.setMeasureUnit(partList.get(i).getMeasureUnitName());
                CloudNewOrderActivity.this.partList.add(newPart);
            }
        } else {
            for (int i = 0; i < partList.size(); i++) {
                CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity newPart = null;
                boolean isExist = false;
                int index = 0;
                // Searches only the snapshot, so two picks of the same material in one result that
                // are both absent from it become two separate lines.
                for (int j = 0; j < tempPartList.size(); j++) {
                    if (partList.get(i).getId() == tempPartList.get(j).getMaterialId()) {
                        isExist = true;
                        index = j;
                        break;
                    }
                }


                if (isExist) {
                    // The snapshot was copied from partList just before this call and new parts
                    // are only appended after it, so index j in the snapshot points at the same
                    // entry in partList.
                    newPart = this.partList.get(index);
                    newPart.setType("part");
                    newPart.setPrice(String.valueOf(partList.get(i).getUsedPrice()));
                    if (partList.get(i).getImage().contains(",")){
                        newPart.setImage(partList.get(i).getImage().split(",")[0]);
                    }else
                        newPart.setImage(partList.get(i).getImage());
                    // Quantities add up: an existing 2 plus a picked 3 gives 5; price, image, name
                    // and unit are overwritten with the newly picked values and the action is
                    // reset to "create".
                    int newQuantity = newPart.getQuantity() + partList.get(i).getUsedNum();
                    newPart.setQuantity(newQuantity);
                    newPart.setAction("create");
                    newPart.setMaterialId(Integer.valueOf(String.valueOf(partList.get(i).getId())));
                    newPart.setTotalPrice(String.valueOf(partList.get(i).getUsedPrice()));
                    newPart.setName(partList.get(i).getName());
                    newPart.setMeasureUnit(partList.get(i).getMeasureUnitName());

                } else {
                    newPart = new CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.配件Entity();
                    newPart.setType("part");
                    newPart.setPrice(String.valueOf(partList.get(i).getUsedPrice()));
                    newPart.setQuantity(partList.get(i).getUsedNum());
                    if (partList.get(i).getImage().contains(","))
                        newPart.setImage(partList.get(i).getImage().split(",")[0]);
                    else
                        newPart.setImage(partList.get(i).getImage());
                    newPart.setAction("create");  //创建
                    newPart.setMaterialId(Integer.valueOf(String.valueOf(partList.get(i).getId())));
                    newPart.setTotalPrice(String.valueOf(partList.get(i).getUsedPrice()));
                    newPart.setName(partList.get(i).getName());
                    newPart.setMeasureUnit(partList.get(i).getMeasureUnitName());
                    CloudNewOrderActivity.this.partList.add(newPart);
                }
            }
        }


        partAdapter.notifyDataSetChanged();

        // The part section is shown whenever at least one part line remains.
        if (partAdapter.getDataList().size() > 0) {
            llPart.setVisibility(View.VISIBLE);
        } else {
            llPart.setVisibility(View.GONE);
        }
    }

    /**
     * The whole dispatch sits in one try block, so any exception, such as a null data intent in a
     * branch that reads it, is printed and the result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            switch (requestCode) {
                case REQUEST_CODE_CONTACT:
                    if (resultCode == RESULT_OK) {
                        // Filling the phone field with an 11-character number also triggers the
                        // owner lookup through its text watcher.
                        contactName = data.getStringExtra("name");
                        contactPhone = data.getStringExtra("phone");
                        etCustomerName.setText(contactName);
                        etCustomerPhone.setText(contactPhone);
                    }
                    break;
                case REQUEST_CODE_FROM_PHONE:
                    // Reads the picked contact's id and display name, then queries its phone rows
                    // by CONTACT_ID.
                    if (resultCode == RESULT_OK && null != data) {
                        Uri uri = data.getData();
                        if (null != uri) {
                            Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);

                            if (null != cursor && cursor.moveToFirst()) {
                                //取出联系人id
                                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                                //取出联系人名字
                                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                //取出phone number
                                String number = null;
                                //query the phome number of contact_id

                                Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
                                // Only the first phone row is used; a contact without a phone
                                // fills just the name.
                                if (null != phoneCursor && phoneCursor.moveToFirst()) {
                                    number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                }
                                if (null != name) {
                                    etCustomerName.setText(name);
                                }
                                if (null != number) {
                                    // Dashes and spaces are removed, so "123-4567 8901" becomes
                                    // "12345678901", whose 11 characters trigger the owner lookup.
                                    number = number.replaceAll("-", "");
                                    number = number.replaceAll(" ", "");
                                    etCustomerPhone.setText(number);
                                }
                                // The contact sheet is dismissed and the contact cursor closed
                                // only when the contact row was read.
                                contactDialog.dismiss();
                                cursor.close();
                            }

                        }
                    }
                    break;
                // Handles the car-model picker started with request code 1, accepting only result
                // code 0 and reading "vehicleSubmodelId" and "vehicleName".
                case 1:
                    if (resultCode == 0) {
                        vehicleId = data.getStringExtra("vehicleSubmodelId");
                        vehicleName = data.getStringExtra("vehicleName");
                        tvCarModel.setText(vehicleName);
                    }
                    break;
                case REQUEST_CODE_ADD_SERVICE_ITEM: {
                    if (resultCode == RESULT_OK) {
                        // The picked services arrive as a serializable list under "itemList" and
                        // are appended by doSetServiceData.
                        List<ServiceItemVO.DataBean.ItemsBean> itemsBeanList = (List<ServiceItemVO.DataBean.ItemsBean>) data.getSerializableExtra("itemList");
                        doSetServiceData(itemsBeanList);
                    }
                }
                break;
                case REQUEST_CODE_ADD_PART_ITEM: {
                    if (resultCode == RESULT_OK) {
                        List<PartDepotVO.PartDepot> partList = (List<PartDepotVO.PartDepot>) data.getSerializableExtra("partDepots");
                        // The snapshot must be taken before doAddPartItem, which both reads it for
                        // matches and appends to partList.
                        tempPartList.clear();
                        tempPartList.addAll(this.partList);
                        doAddPartItem(partList);
                    }
                }
                break;
                // A uri in the result is compressed as a uri string; with no uri or no data, the
                // path stored when the camera was launched is compressed instead.
                case 1000: {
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
                break;
                // Accepts only results carrying a uri, which is compressed as a uri string.
                case 1001: {
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            Uri uri = data.getData();
                            if (uri != null) {
                                compress(uri.toString(), null);
                            }
                        }
                    }
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Appends each picked service as a new "create" line with quantity 1 and total price equal to
     * its price; nothing is deduplicated, so picking the same service twice adds two lines. The
     * service section is then made visible.
     */
    private void doSetServiceData(List<ServiceItemVO.DataBean.ItemsBean> itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.服务Entity service = new CloudOrderDetailVO.DataEntity.OrderDetailEntity.MapEntity.服务Entity();
            ServiceItemVO.DataBean.ItemsBean serviceItem = itemList.get(i);
            service.setServiceItemId(serviceItem.getId());
            service.setDelete(false);
            service.setType("service");
            service.setCategoryCode(serviceItem.getCategoryCode());
            service.setPrice(String.valueOf(serviceItem.getPrice()));
            service.setQuantity(1);
            // The line id is set to the service item id as well as serviceItemId.
            service.setId(serviceItem.getId());
            service.setAction("create");  //创建
            service.setTotalPrice(String.valueOf(serviceItem.getPrice()));
            service.setName(serviceItem.getName());
            servcieList.add(service);
        }

        serviceAdapter.notifyDataSetChanged();

        if (serviceAdapter.getDataList().size() > 0) {
            llService.setVisibility(View.VISIBLE);
        } else {
            llService.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the placeholder last: [a, +] becomes [a, b, +] by removing the placeholder, appending
     * the new image and re-appending the placeholder.
     */
    private void setImage2List(final String uri) {
        photoList.remove(photoList.size() - 1);
        photoList.add(new ImageBean(uri, true));
        photoList.add(new ImageBean(String.valueOf(R.drawable.btn_add_photo), false));
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Balances the bus registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }


    /**
     * Compresses an image off the main thread and adds the result to the grid on the main thread.
     * A uri string takes priority over a file path; when both are empty nothing happens. An empty
     * result path becomes an error whose message is toasted.
     */
    private void compress(final String uriStr, final String path) {

        if(!TextUtils.isEmpty(uriStr)){
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // The uri branch passes this context to Image.compressImage along with the
                    // bounds 1530 and 2040.
                    String imagePath = Image.compressImage(CloudNewOrderActivity.this, uriStr, 1530, 2040);
                    if (TextUtils.isEmpty(imagePath)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(imagePath);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String path) {
                    if (!TextUtils.isEmpty(path)) {
                        setImage2List(path);

                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Toast.makeText(CloudNewOrderActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }else if(!TextUtils.isEmpty(path)){
            // The path branch calls the overload without a context, with the same 1530 and 2040
            // bounds.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String imagePath = Image.compressImage(path, 1530, 2040);
                    if (TextUtils.isEmpty(imagePath)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(imagePath);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String path) {
                    // No empty check is needed here since an empty path was already turned into an
                    // error above.
                    setImage2List(path);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Toast.makeText(CloudNewOrderActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void pickContact() {
        // Without READ_CONTACTS this only asks for it. The picker then opens from
        // onRequestPermissionsResult when REQUEST_CODE_FROM_PHONE is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_FROM_PHONE);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, REQUEST_CODE_FROM_PHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // REQUEST_CODE_FROM_PHONE is the permission code used by pickContact. A grant goes straight
        // on to the contact picker.
        if (requestCode == REQUEST_CODE_FROM_PHONE) {
            // The grant counts only when exactly one permission was requested and its result is
            // granted.
            if (permissions.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_FROM_PHONE);
            }
        }
    }

    //选时器
    private SlideDateTimeListener mSlideDateTimeListener = new SlideDateTimeListener() {

        // Formats the chosen moment as "yyyy-MM-dd HH:mm" in 24-hour time, such as a time part of
        // "09:05", and shows it in tvHandUpTime, which isDataChecked requires and the submit code
        // sends as expectReturnDate.
        @Override
        public void onDateTimeSet(Date date) {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm");
            String newDate = formatter.format(date);
            tvHandUpTime.setText(newDate);
            mTime = newDate;
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {
        }

    };


}
