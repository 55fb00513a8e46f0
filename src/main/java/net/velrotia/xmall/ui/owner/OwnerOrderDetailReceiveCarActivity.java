/*
 * Runs the screen where staff record a car's reception for a service order. It reads
 * `ownerOrderId` from the launching intent and loads that order's details, which prefill the form.
 * Staff then enter the bringer, phone, mileage, expected return date (from a date-time picker) and
 * a receiver (picked in another activity). They also choose a fuel level, two yes/no options, and
 * up to four photos from the camera or album. The photos are compressed off the main thread and
 * added to the grid adapter. `submitData` validates the fields in a fixed order, uploads
 * everything as one parameter map, and on success closes the screen and posts an event on the bus.
 */
package net.velrotia.xmall.ui.owner;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilder;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.xmall.R;
import net.velrotia.wenda.adapter.UploadPhoneAdapter;
import net.velrotia.wenda.vo.PhotoUploadBean;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.OwnerOrderDetailReceiveCarEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.OwnerOrderDetailReceiveCarVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The form's state lives in fields shared by the click and result callbacks: `oilStr`, the
 * receiver's member id (stored as the receiver field's tag) and the loaded order record.
 */
public class OwnerOrderDetailReceiveCarActivity extends BaseActivity {


    /**
     * Used as the request flag for both the detail load and the submit request.
     */
    private static final String TAG = OwnerOrderDetailReceiveCarActivity.class.getSimpleName();

    //保存已添加的图片 String:图片路径 Bitmap:缩略图
    private List<PhotoUploadBean> fileList;
    private ScrollView dataDetailView;
    private RelativeLayout loadingLayout;
    private UploadPhoneAdapter uploadPhoneAdapter;
    private GridView uploadPhotoGridView;
    private ProgressDialog dialog;
    /**
     * Set in `initUI` from the intent extra. It becomes the `orderId` query parameter of the load
     * and the `id` parameter of the submit.
     */
    private String ownerOrderId;
    private Button submitBtn;
    private LinearLayout emptyLayout, quarterLayout, halfLayout, threeQuarterLayout, fullLayout;
    private EditText etSendPersonEditText, etPhoneEditText, etVinEditText, etMilesEditText, etRemarkEditText, finishDateEditText, receiverEditText;
    private TextView etVehicleTextView, etSendPersonShowText, etPhoneShowText, etMilesShowText, finishDateShowText, receiverShowText;
    private ImageView emptyImage, quarterImage, halfImage, threeQuarterImage, fullImage;
    private RadioButton hasGoodsCheckBox, noGoodsCheckBox, hasTookCheckBox, noTookCheckBox;
    private RelativeLayout finishDateLayout, receiverLayout;
    /**
     * Null until the detail request succeeds and `updateData` stores the record. While it is null,
     * tapping the receiver row does nothing.
     */
    private OwnerOrderDetailReceiveCarVO.OwnerOrderDetailReceiveCar ownerOrderDetailReceiveCar;
    /**
     * These labels go through `Html.fromHtml` in `initUI`, so the trailing asterisk is drawn in
     * red beside each required field's name.
     */
    private String etSendPersonShowStr = "送修人<font color='#EA2929'>*</font>";
    private String etPhoneShowStr = "电话<font color='#EA2929'>*</font>";
    private String etMilesShowStr = "行驶里程<font color='#EA2929'>*</font>";
    private String finishDateShowStr = "预计交车<font color='#EA2929'>*</font>";
    private String receiverShowStr = "接车人<font color='#EA2929'>*</font>";
    /**
     * Holds the fuel-level text sent as `vehiclePetrol`. It starts at the first of the five values
     * the click listener can set, so a value is sent even if no fuel row is tapped.
     */
    private String oilStr = "空";
    private String mTime;
    /**
     * Captured once in `initUI`. It is the picker's minimum date and the lower bound checked in
     * `submitData`, so "now" means the moment the screen opened.
     */
    private Date date;
    private SlideDateTimePicker mSlideDateTimePicker;
    /**
     * Moved one year ahead in `initUI` and then used as the picker's maximum date.
     */
    private Calendar c = Calendar.getInstance();
    /**
     * `formatF` parses the expected-return-date text during submission.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss"), formatF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Fills the return-date field with the chosen moment, cut to minutes with the pattern below.
     * Cancelling leaves the field unchanged.
     */
    private SlideDateTimeListener mSlideDateTimeListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String time = simpleDateFormat.format(date);
            finishDateEditText.setText(time);
            mTime = time;
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_order_detail_receive_car);
        initBackBtn();
        initUI();
        initData();
    }

    /**
     * Finds and wires every view, builds the date picker and the photo grid, and reads the order
     * id. It does not touch the network.
     */
    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // This timestamp and the calendar below set the picker's allowed range, from now to one
        // year ahead.
        date = new Date();
        c.add(Calendar.YEAR, 1);
        // Adding a year leaves the hour unchanged, so this is the current hour. It is used to open
        // the picker one hour ahead.
        int hours = c.get(Calendar.HOUR_OF_DAY);
        // The initial date keeps today's day and minutes with the hour plus one. For example, at
        // 14:30 the picker opens at 15:30. At 23:10 the hour becomes 24, which the lenient `Date`
        // constructor rolls to 00:10 the next day.
        mSlideDateTimePicker = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(mSlideDateTimeListener)
                .setInitialDate(new Date(date.getYear(), date.getMonth(), date.getDate(), hours + 1, date.getMinutes()))
                .setIs24HourTime(true)
                .setMinDate(date)
                .setMaxDate(c.getTime())
                .setIndicatorColor(getResources().getColor(R.color.base_color))
                .build();

        ownerOrderId = getIntent().getStringExtra("ownerOrderId");
        uploadPhotoGridView = (GridView) findViewById(R.id.uploadPhotoGridView);
        fileList = new ArrayList<>();
        uploadPhoneAdapter = new UploadPhoneAdapter(this, fileList);
        uploadPhotoGridView.setAdapter(uploadPhoneAdapter);
        uploadPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap at index `fileList.size()` lands past the last photo entry, which is taken
                // as the add cell. Taps on existing photos are ignored here.
                if (position == fileList.size()) {

                    // Caps photos at four. With four entries a toast is shown; with zero to three
                    // the camera/album chooser opens.
                    if (fileList.size() >= 4) {
                        Toast.makeText(OwnerOrderDetailReceiveCarActivity.this, "最多只能上传4张", Toast.LENGTH_SHORT).show();
                    } else {
                        showDialog();

                    }
                }
            }
        });


        etSendPersonEditText = (EditText) findViewById(R.id.etSendPersonEditText);
        etPhoneEditText = (EditText) findViewById(R.id.etPhoneEditText);
        etVehicleTextView = (TextView) findViewById(R.id.etVehicleTextView);
        etVinEditText = (EditText) findViewById(R.id.etVinEditText);
        etMilesEditText = (EditText) findViewById(R.id.etMilesEditText);
        etRemarkEditText = (EditText) findViewById(R.id.etRemarkEditText);
        finishDateEditText = (EditText) findViewById(R.id.finishDateEditText);
        receiverEditText = (EditText) findViewById(R.id.receiverEditText);

        hasGoodsCheckBox = (RadioButton) findViewById(R.id.hasGoodsCheckBox);
        noGoodsCheckBox = (RadioButton) findViewById(R.id.noGoodsCheckBox);
        hasTookCheckBox = (RadioButton) findViewById(R.id.hasTookCheckBox);
        noTookCheckBox = (RadioButton) findViewById(R.id.noTookCheckBox);

        // Each option gets its own listener instance, which clears the other option of the same
        // pair when one is checked.
        hasGoodsCheckBox.setOnCheckedChangeListener(new OwnerOrderDetailCarOnCheckedChangeListener());
        noGoodsCheckBox.setOnCheckedChangeListener(new OwnerOrderDetailCarOnCheckedChangeListener());
        hasTookCheckBox.setOnCheckedChangeListener(new OwnerOrderDetailCarOnCheckedChangeListener());
        noTookCheckBox.setOnCheckedChangeListener(new OwnerOrderDetailCarOnCheckedChangeListener());

        finishDateLayout = (RelativeLayout) findViewById(R.id.finishDateLayout);
        finishDateLayout.setOnClickListener(new OwnerOrderDetailCarOnClickListener());
        receiverLayout = (RelativeLayout) findViewById(R.id.receiverLayout);
        receiverLayout.setOnClickListener(new OwnerOrderDetailCarOnClickListener());

        emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
        quarterLayout = (LinearLayout) findViewById(R.id.quarterLayout);
        halfLayout = (LinearLayout) findViewById(R.id.halfLayout);
        threeQuarterLayout = (LinearLayout) findViewById(R.id.threeQuarterLayout);
        fullLayout = (LinearLayout) findViewById(R.id.fullLayout);

        emptyImage = (ImageView) findViewById(R.id.emptyImage);
        quarterImage = (ImageView) findViewById(R.id.quarterImage);
        halfImage = (ImageView) findViewById(R.id.halfImage);
        threeQuarterImage = (ImageView) findViewById(R.id.threeQuarterImage);
        fullImage = (ImageView) findViewById(R.id.fullImage);

        // All five fuel rows share one listener type, which dispatches on the view id.
        emptyLayout.setOnClickListener(new OwnerOrderDetailCarOnClickListener());
        quarterLayout.setOnClickListener(new OwnerOrderDetailCarOnClickListener());
        halfLayout.setOnClickListener(new OwnerOrderDetailCarOnClickListener());
        threeQuarterLayout.setOnClickListener(new OwnerOrderDetailCarOnClickListener());
        fullLayout.setOnClickListener(new OwnerOrderDetailCarOnClickListener());


        etSendPersonShowText = (TextView) findViewById(R.id.etSendPersonShowText);
        etPhoneShowText = (TextView) findViewById(R.id.etPhoneShowText);
        etMilesShowText = (TextView) findViewById(R.id.etMilesShowText);
        finishDateShowText = (TextView) findViewById(R.id.finishDateShowText);
        receiverShowText = (TextView) findViewById(R.id.receiverShowText);

        // Shows the required-field labels with their red asterisks.
        etSendPersonShowText.setText(Html.fromHtml(etSendPersonShowStr));
        etPhoneShowText.setText(Html.fromHtml(etPhoneShowStr));
        etMilesShowText.setText(Html.fromHtml(etMilesShowStr));
        finishDateShowText.setText(Html.fromHtml(finishDateShowStr));
        receiverShowText.setText(Html.fromHtml(receiverShowStr));


        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new OwnerOrderDetailCarOnClickListener());


        dataDetailView = (ScrollView) findViewById(R.id.dataDetailView);

        // Overlay shown in place of the scroll view while the detail request runs.
        loadingLayout = (RelativeLayout) findViewById(R.id.acLoding);


    }

    /**
     * Fetches the order record with request method code 1 and `orderId` in the query string.
     * `onStart` hides the form behind the loading overlay and `onFinish` reverses that. A
     * successful response that is not marked a success shows its message instead of prefilling.
     */
    private void initData() {
        String url = "https://shop.example/api/member/serviceOrder/findByOrderId.jhtml?orderId=" + ownerOrderId;

        RestRequest restRequest = new RestRequest.Builder<OwnerOrderDetailReceiveCarVO>()
                .url(url).method(1)
                .clazz(OwnerOrderDetailReceiveCarVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        restRequest.request(new RestCallback<OwnerOrderDetailReceiveCarVO>() {
            @Override
            public void onStart() {
                dataDetailView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(OwnerOrderDetailReceiveCarVO result) {
                // Only a success-flagged result prefills the form. Otherwise the server message is
                // toasted and the fields stay as they are.
                if (result.isSuccess()) {
                    updateData(result.getData());
                } else {
                    Toast.makeText(OwnerOrderDetailReceiveCarActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(OwnerOrderDetailReceiveCarActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                // Runs after both success and failure, so after an error the form is still shown,
                // just without prefilled values.
                dataDetailView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stores the record for the receiver picker and copies owner name, phone and vehicle into the
     * form. Mileage is offered only as a hint, so the user must still type it.
     */
    private void updateData(OwnerOrderDetailReceiveCarVO.OwnerOrderDetailReceiveCar ownerOrderDetailReceiveCar) {

        this.ownerOrderDetailReceiveCar = ownerOrderDetailReceiveCar;

        etSendPersonEditText.setText(ownerOrderDetailReceiveCar.getOwnerName());
        etPhoneEditText.setText(ownerOrderDetailReceiveCar.getMobile());
        // The vehicle text is the number in brackets followed by the name. For example, number
        // `A1` and name `X` give `[A1]X`.
        etVehicleTextView.setText("[" + ownerOrderDetailReceiveCar.getVehicleNumber() + "]" + ownerOrderDetailReceiveCar.getVehicleName());
        // A VIN supplied by the server is shown and locked. With no VIN the field stays editable
        // for the user to fill.
        if (!TextUtils.isEmpty(ownerOrderDetailReceiveCar.getVin())) {
            etVinEditText.setText(ownerOrderDetailReceiveCar.getVin());
            etVinEditText.setEnabled(false);
        }
        // The hint appears only for a non-null, non-zero previous mileage. For example, 12000
        // gives the hint text with 12000 in kilometres, while 0 or null leaves the layout's hint.
        if (ownerOrderDetailReceiveCar.getVehicleMileage() != null && ownerOrderDetailReceiveCar.getVehicleMileage().intValue() != 0) {
            etMilesEditText.setHint("上次里程" + ownerOrderDetailReceiveCar.getVehicleMileage() + "公里");
        }
    }


    /**
     * Checks run in a fixed order and the first failure toasts and returns, so at most one message
     * appears per tap. Only when all pass is the request map built and uploaded.
     */
    private void submitData() {

        if (TextUtils.isEmpty(etSendPersonEditText.getText().toString())) {
            Toast.makeText(this, "请输入送修人姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(etPhoneEditText.getText().toString())) {
            Toast.makeText(this, "请输入送修人电话", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(etMilesEditText.getText().toString())) {
            Toast.makeText(this, "请输入行驶里程", Toast.LENGTH_SHORT).show();
            return;
        }


        // The mileage text is parsed only to validate it; the raw text is what gets sent. "12a"
        // fails parsing and gets the integer message, while "0" or "-5" parse but get the
        // greater-than-zero message.
        try {
            Long miles = Long.valueOf(Long.parseLong(etMilesEditText.getText().toString()));
            if (miles <= 0) {
                Toast.makeText(this, "行驶里程必须大于0", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(this, "请输入正确的整数形式的行驶里程", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return;
        }

        if (TextUtils.isEmpty(finishDateEditText.getText().toString())) {
            Toast.makeText(this, "请选择交车时间", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Rejects a return date earlier than `date`, the screen's opening time. If parsing
            // throws, the exception is only printed and validation continues to the receiver
            // check.
            if (formatF.parse(finishDateEditText.getText().toString()).getTime() < date.getTime()) {
                Toast.makeText(this, "交车时间必须大于当前时间", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The shown name is checked here, but the value sent is the member id kept in the field's
        // tag.
        if (TextUtils.isEmpty(receiverEditText.getText().toString())) {
            Toast.makeText(this, "请选择接车人", Toast.LENGTH_SHORT).show();
            return;
        }


        if (TextUtils.isEmpty(oilStr)) {
            Toast.makeText(this, "请选择当前油位", Toast.LENGTH_SHORT).show();
            return;
        }


        // Filled with the required keys first, then optional ones only when they have a value. The
        // map becomes the body of the upload request.
        Map<String, Object> params = new HashMap<>();

        //****必填*****//
        params.put("id", ownerOrderId);
        params.put("bringer", etSendPersonEditText.getText().toString());
        params.put("bringerPhone", etPhoneEditText.getText().toString());
        params.put("vehicleMileage", etMilesEditText.getText().toString());
        params.put("expectReturnDate", finishDateEditText.getText().toString());
        // The tag is set only in the result handler for request code 600, alongside the shown
        // receiver name.
        params.put("memberUserId", (String) receiverEditText.getTag());


        //****选填*****//
        if (!TextUtils.isEmpty(etVinEditText.getText().toString())) {
            // When the server supplied a VIN, the locked field still holds it, so it is sent back
            // unchanged.
            String vinStr = etVinEditText.getText().toString();
            params.put("VIN", vinStr);
        }

        if (!TextUtils.isEmpty(etRemarkEditText.getText().toString())) {
            String detailStr = etRemarkEditText.getText().toString();
            params.put("description", detailStr);
        }

        if (!TextUtils.isEmpty(oilStr)) {
            params.put("vehiclePetrol", oilStr);
        }

        // `valuableLeaved` is sent as the string `"true"` or `"false"` only when one of its pair
        // is checked. With neither checked, the key is left out.
        if (hasGoodsCheckBox.isChecked() || noGoodsCheckBox.isChecked()) {
            if (hasGoodsCheckBox.isChecked()) {
                params.put("valuableLeaved", "true");
            } else if (noGoodsCheckBox.isChecked()) {
                params.put("valuableLeaved", "false");
            }

        }

        // `doorToDoor` follows the same rule: it is omitted unless one of its two options is
        // checked.
        if (hasTookCheckBox.isChecked() || noTookCheckBox.isChecked()) {
            if (hasTookCheckBox.isChecked()) {
                params.put("doorToDoor", "true");
            } else if (noTookCheckBox.isChecked()) {
                params.put("doorToDoor", "false");
            }
        }


        // Photo keys are numbered by position: two photos give `images0` and `images1`, each
        // holding a `File` for the stored path. The list comes from the adapter rather than
        // `fileList`.
        List<PhotoUploadBean> list = uploadPhoneAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            File file = new File(list.get(i).getPhotoPath());
            params.put("images" + i, file);
        }

        Logger.i(params.toString());

        RestRequestBuilder restRequestBuilder = new RestRequestBuilder<>();

        // Uses request method code 2 and `BaseVO`, so only the success flag and message are read
        // back.
        RestRequest restRequest = restRequestBuilder.method(2)
                .url("https://shop.example/api/member/serviceOrder/saveReception.jhtml")
                .requestFlag(TAG)
                .clazz(BaseVO.class)
                .params(params)
                .setContext(this)
                .build();

        // Sent through `uploadFile` because the map carries `File` values. The progress dialog is
        // shown at start and dismissed in `onFinish` whether the request succeeded or failed.
        restRequest.uploadFile(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO result) {
                // A success-flagged result closes the screen. A result not flagged as success
                // shows nothing beyond the dialog being dismissed.
                if (result.isSuccess()) {
                    finish();
                    // Posted after `finish()`, which only schedules the close, so the event still
                    // goes out from this callback for subscribers to react to the saved reception.
                    BusProvider.getInstance().post(new OwnerOrderDetailReceiveCarEvent());
                }

            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(OwnerOrderDetailReceiveCarActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Hides all five fuel check marks, so the click handler can then show exactly the one for the
     * tapped row.
     */
    private void initOilImage() {
        emptyImage.setVisibility(View.INVISIBLE);
        quarterImage.setVisibility(View.INVISIBLE);
        halfImage.setVisibility(View.INVISIBLE);
        threeQuarterImage.setVisibility(View.INVISIBLE);
        fullImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Offers camera or album. The camera button stores the path returned by `Image.goToCamera` for
     * use when the camera result comes back without a data URI. Both results arrive in
     * `onActivityResult`.
     */
    private void showDialog() {

        CustomDialog.Builder builder = new CustomDialog.Builder(OwnerOrderDetailReceiveCarActivity.this);
        builder.setMessage("照片选择");
        builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cameraedImagePath = Image.goToCamera(OwnerOrderDetailReceiveCarActivity.this);
            }
        });

        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Image.goToAlbum(OwnerOrderDetailReceiveCarActivity.this);
            }
        });
        builder.create().show();
    }


    /**
     * Makes each pair act as a single choice: checking one option unchecks its partner. Unchecking
     * never forces the partner on, so a pair can end up with neither option set.
     */
    class OwnerOrderDetailCarOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            switch (buttonView.getId()) {
                case R.id.hasGoodsCheckBox:
                    if (isChecked) {
                        noGoodsCheckBox.setChecked(false);
                    }

                    break;
                case R.id.noGoodsCheckBox:
                    if (isChecked) {
                        hasGoodsCheckBox.setChecked(false);
                    }
                    break;
                case R.id.hasTookCheckBox:
                    if (isChecked) {
                        noTookCheckBox.setChecked(false);
                    }
                    break;
                case R.id.noTookCheckBox:
                    if (isChecked) {
                        hasTookCheckBox.setChecked(false);
                    }
                    break;
            }

        }
    }


    /**
     * Handles the fuel rows, receiver row, date row and submit button. Each fuel case records its
     * value in `oilStr` and moves the check mark.
     */
    class OwnerOrderDetailCarOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {


                case R.id.emptyLayout:
                    initOilImage();
                    emptyImage.setVisibility(View.VISIBLE);
                    // The five fuel cases set `oilStr` to the label sent as `vehiclePetrol`, from
                    // empty through the three fractions to full.
                    oilStr = "空";
                    break;
                case R.id.quarterLayout:
                    initOilImage();
                    quarterImage.setVisibility(View.VISIBLE);
                    oilStr = "1/4";
                    break;
                case R.id.halfLayout:
                    initOilImage();
                    halfImage.setVisibility(View.VISIBLE);
                    oilStr = "1/2";
                    break;
                case R.id.threeQuarterLayout:
                    initOilImage();
                    threeQuarterImage.setVisibility(View.VISIBLE);
                    oilStr = "3/4";
                    break;
                case R.id.fullLayout:
                    initOilImage();
                    fullImage.setVisibility(View.VISIBLE);
                    oilStr = "满";
                    break;
                case R.id.receiverLayout:
                    try {
                        // The whole loaded record is passed as the `memberList` extra. Request
                        // code 600 routes the picked member back to `onActivityResult`.
                        if (ownerOrderDetailReceiveCar != null) {
                            Intent intent = new Intent(OwnerOrderDetailReceiveCarActivity.this, OwnerOrderMemberActivity.class);
                            intent.putExtra("memberList", ownerOrderDetailReceiveCar);
                            startActivityForResult(intent, 600);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.submitBtn:
                    //提交接车完成
                    submitData();
                    break;
                case R.id.finishDateLayout:
                    // The chosen time comes back through `mSlideDateTimeListener`, which writes it
                    // into the return-date field.
                    mSlideDateTimePicker.show();
                    break;


            }

        }
    }


    /**
     * Static, so it is not tied to one activity instance. It holds the path from the latest camera
     * launch until the next one replaces it.
     */
    private static String cameraedImagePath;

    /**
     * Every branch runs inside one try block, and any exception is printed and otherwise ignored.
     * Codes 1000 and 1001 carry photos, and 600 carries the picked receiver.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                // camera
                case 1000:
                    // Only an OK result adds a photo. A data URI from the camera is preferred;
                    // without one, the path stored when the camera was launched is compressed
                    // instead.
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

                // album
                case 1001:
                    // An album result needs both an intent and a URI. Otherwise nothing is added.
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            if (data.getData() != null) {
                                compress(data.getData().toString(), null);
                            }
                        }
                    }
                    break;
                case 600:

                    // Only a non-empty id changes the receiver: the name is shown and the id is
                    // stored as the tag that `submitData` sends as `memberUserId`.
                    String memberId = data.getStringExtra("id");
                    String memberName = data.getStringExtra("name");
                    if (!TextUtils.isEmpty(memberId)) {
                        receiverEditText.setText(memberName);
                        receiverEditText.setTag(memberId);
                    }


                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Exactly one of the two arguments is used. A non-empty `uri` goes through the context-based
     * compressor; otherwise `filepath` goes through the path-based one. Both branches compress on
     * a new thread, deliver on the main thread, and toast the error message if compression yields
     * no path.
     */
    private void compress(final String uri, final String filepath) {
        if (!TextUtils.isEmpty(uri)) {
            // The URI branch also asks the media scanner to index the compressed file before
            // adding it to the grid.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String path = Image.compressImage(
                            OwnerOrderDetailReceiveCarActivity.this,
                            uri,
                            1530f,
                            2040f
                    );
                    // An empty path becomes an error, so the error action below shows its message
                    // as a toast and no photo is added.
                    if (TextUtils.isEmpty(path)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(path);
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
                                // Broadcasting the scan request lets the media scanner index the
                                // new compressed file.
                                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                scanIntent.setData(Uri.fromFile(file));
                                sendBroadcast(scanIntent);

                                PhotoUploadBean photoUploadBean = new PhotoUploadBean();
                                photoUploadBean.setPhotoPath(s);
                                // The thumbnail bitmap is decoded from the compressed file on the
                                // main thread, then the entry is appended through the adapter.
                                photoUploadBean.setImg(BitmapFactory.decodeFile(s));
                                uploadPhoneAdapter.addItem(photoUploadBean);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(OwnerOrderDetailReceiveCarActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            // Used for camera results that arrive without a URI. The compressor reads the stored
            // file path directly, and no media scan is requested.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // As in the URI branch, an empty result is turned into an error.
                    String path = Image.compressImage(
                            filepath,
                            1530f,
                            2040f
                    );
                    if (TextUtils.isEmpty(path)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(path);
                        subscriber.onCompleted();
                    }
                }
            })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            // The path is non-empty here, since empty results were turned into
                            // errors before reaching this action.
                            PhotoUploadBean photoUploadBean = new PhotoUploadBean();
                            photoUploadBean.setPhotoPath(s);
                            photoUploadBean.setImg(BitmapFactory.decodeFile(s));
                            uploadPhoneAdapter.addItem(photoUploadBean);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(OwnerOrderDetailReceiveCarActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }


}
