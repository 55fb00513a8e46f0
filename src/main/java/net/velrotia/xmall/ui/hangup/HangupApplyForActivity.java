/*
 * Runs an application form: a garage name, a legal person's name and phone, an SMS code, two
 * single-image slots, up to five extra photos and an agreement checkbox. Member info from the
 * server prefills the form when it opens. Every text watcher, the checkbox and each finished
 * upload call checkCanSubmit to enable the submit button. Each photo goes from showDialog to the
 * camera or album, then onActivityResult, compress on a background thread, and uploadImage; the
 * returned URL is stored as the slot's view tag or as the grid bean's imgUrl. Submitting first
 * verifies the SMS code through checkCode, and only a passed check calls submitData.
 */
package net.velrotia.xmall.ui.hangup;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.velrotia.http.ProgressListener;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilderProgress;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.wenda.adapter.UploadPhoneAdapter;
import net.velrotia.wenda.vo.PhotoUploadBean;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.HtmlRebackActivity;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.view.RoundImageView;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.LoginVerifyCodeVO;
import net.velrotia.xmall.vo.MemberVO;
import net.velrotia.xmall.vo.UploadImageVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HangupApplyForActivity extends BaseActivity {

    /**
     * Used as the request flag for every REST call made here.
     */
    private static final String TAG = HangupApplyForActivity.class.getSimpleName();
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.et_garage_name)
    EditText etGarageName;
    @Bind(R.id.et_legal_name)
    EditText etLegalName;
    @Bind(R.id.et_legal_phone)
    EditText etLegalPhone;
    @Bind(R.id.et_garage_code_show)
    TextView etGarageCodeShow;
    @Bind(R.id.et_garage_code_show_tip)
    TextView etGarageCodeShowTip;
    /**
     * Holds the SMS code the user types; checkCode sends it as VerifyCode and checkCanSubmit
     * requires it to be non-empty.
     */
    @Bind(R.id.et_garage_code)
    EditText etGarageCode;
    @Bind(R.id.tv_get_code)
    TextView tvGetCode;
    @Bind(R.id.tv_get_show_code)
    TextView tvGetShowCode;
    @Bind(R.id.rl_phone_code)
    RelativeLayout rlPhoneCode;
    @Bind(R.id.ll_sfz)
    LinearLayout llSfz;
    @Bind(R.id.ll_yyzz)
    LinearLayout llYyzz;
    @Bind(R.id.ll_code)
    LinearLayout llCode;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    /**
     * The view tag holds the uploaded image URL as a String; a null tag means the slot has no
     * image, and submitData sends the tag as legalIdPositive.
     */
    @Bind(R.id.iv_card_face)
    RoundImageView ivCardFace;
    @Bind(R.id.iv_card_face_del)
    ImageView ivCardFaceDel;
    /**
     * Same tag convention as ivCardFace; submitData sends its tag as businessLicenseFile.
     */
    @Bind(R.id.iv_card_back)
    RoundImageView ivCardBack;
    @Bind(R.id.iv_card_back_del)
    ImageView ivCardBackDel;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    @Bind(R.id.check_box_car_all)
    CheckBox checkBoxCarAll;
    @Bind(R.id.tv_hangup_xieyi)
    TextView tvHangupXieyi;
    /**
     * Set in initUI; toasts and request callbacks use it, so it is null until initUI has run.
     */
    private Context context;

    /**
     * Plain wait dialog shown around the member-info, SMS and submit requests; image uploads use
     * pd instead.
     */
    private ProgressDialog dialog;

    /**
     * Horizontal progress dialog for image uploads; its max of 100 matches the percentage that
     * progressListener computes.
     */
    private ProgressDialog pd;

    private String phoneNum;

    /**
     * The image slot that should receive the next picked image; a slot click sets it before
     * showDialog and compress reads it when the image comes back.
     */
    private ImageView temporaryImageView;
    /**
     * Delete icon paired with temporaryImageView; it becomes visible once an image is placed in
     * that slot.
     */
    private ImageView selectImageViewDel;
    private UploadPhoneAdapter uploadPhoneAdapter;

    private GridView uploadPhotoGridView;
    /**
     * List backing the photo grid, handed to the adapter; a click on the grid at index
     * fileList.size() is treated as the add tile.
     */
    private List<PhotoUploadBean> fileList;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    // 照相机拍照得到的图片的路径;
    private static String cameraedImagePath;

    /**
     * Routes the next picked image: true sends it to the grid, false sends it to
     * temporaryImageView. It is set at click time and read again when compress finishes and when
     * the upload succeeds.
     */
    private boolean isAdapterClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hangup_apply_for);
        initBackBtn();

        // Views are bound before initUI because initUI attaches listeners to the bound fields.
        ButterKnife.bind(this);
        initUI();
        // initData runs after initUI because its callbacks use dialog, the adapter and the
        // listeners set up there.
        initData();
    }

    private void initUI() {
        context = this;
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        //实例化进度对话框
        pd = new ProgressDialog(this);
        //设置进度条风格，风格为长形
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        //是否能够取消
        pd.setCancelable(false);
        pd.setMessage("上传中");
        pd.setMax(100);

        // Each of the four text fields re-evaluates submit enablement after every edit, including
        // the setText calls made when member info is prefilled.
        etGarageName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkCanSubmitBtn();
            }
        });

        etLegalPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkCanSubmitBtn();
            }
        });

        etLegalName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkCanSubmitBtn();
            }
        });

        etGarageCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkCanSubmitBtn();
            }
        });

        // Ticking or clearing the agreement box also re-evaluates submit enablement.
        checkBoxCarAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkCanSubmitBtn();
            }
        });


        // The grid is looked up by hand rather than through ButterKnife, after bind has already
        // run.
        uploadPhotoGridView = (GridView) findViewById(R.id.uploadPhotoGridView);
        fileList = new ArrayList<PhotoUploadBean>();
        uploadPhoneAdapter = new UploadPhoneAdapter(this, fileList);
        uploadPhotoGridView.setAdapter(uploadPhoneAdapter);
        // Clicks on photos already in the grid do nothing here; only the tile past the last photo
        // opens the picker.
        uploadPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 判断当前点击的位置是不是添加图片的图标（Icon +）
                if (position == fileList.size()) {
                    // 最多只能选择5张图片
                    if (fileList.size() >= 5) {
                        Toast.makeText(HangupApplyForActivity.this, "最多只能上传5张", Toast.LENGTH_SHORT).show();
                    } else {
                        // Marked before the picker opens so the returned image goes into the grid
                        // and not into a slot.
                        isAdapterClick = true;
                        showDialog();
                    }
                }
            }
        });
    }


    private void initData() {
        // The stored user id and the app package name identify whose member info is fetched.
        Long userId = PreferenceUtil.getInstance(context).getUserId();
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("userId", String.valueOf(userId));
        paramsMap.put("packName", context.getPackageName());
        new RestRequest.Builder<MemberVO>()
                .url("https://www.shop.example/api/members/myinfo.jhtml")
                .method(2)
                .params(paramsMap)
                .clazz(MemberVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<MemberVO>() {

                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(final MemberVO userVO) {
                        // Fills the form only when the response reports success; otherwise the
                        // server message is shown and the fields stay empty.
                        if (userVO.isSuccess()) {
                            etGarageName.setText(userVO.getData().getGarageName());
                            etLegalName.setText(userVO.getData().getLegalName());
                            etLegalPhone.setText(userVO.getData().getLegalPhone());

                            if (!TextUtils.isEmpty(userVO.getData().getLegalIdPositive())) {
                                imageLoader.displayImage(userVO.getData().getLegalIdPositive(), ivCardFace, XmallApplication.options);
                                // The existing URL is stored as the tag so a prefilled image
                                // counts as uploaded in checkCanSubmit and is resent unchanged by
                                // submitData.
                                ivCardFace.setTag(userVO.getData().getLegalIdPositive());
                                ivCardFaceDel.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(userVO.getData().getBusinessLicenseImg())) {
                                imageLoader.displayImage(userVO.getData().getBusinessLicenseImg(), ivCardBack, XmallApplication.options);
                                ivCardBack.setTag(userVO.getData().getBusinessLicenseImg());
                                ivCardBackDel.setVisibility(View.VISIBLE);
                            }
                            // The agreement text gets its click handler only after a successful
                            // load; a click while the protocol URL is empty does nothing.
                            tvHangupXieyi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(userVO.getData().getHangupApplyProtocol())) {
                                        Intent intent = new Intent(HangupApplyForActivity.this, HtmlRebackActivity.class);
                                        intent.putExtra("url", userVO.getData().getHangupApplyProtocol());
                                        startActivity(intent);
                                    }
                                }
                            });

                            // Previously supplied photos are rebuilt as beans that carry only
                            // imgUrl, with no local path or bitmap; they count toward the
                            // five-photo cap and go into supplyComments on submit.
                            if (userVO.getData().getHangupInfo() != null && userVO.getData().getHangupInfo().getSupplyComments() != null && userVO.getData().getHangupInfo().getSupplyComments().size() != 0) {
                                for (int i = 0; i < userVO.getData().getHangupInfo().getSupplyComments().size(); i++) {
                                    PhotoUploadBean photoUploadBean = new PhotoUploadBean();
                                    photoUploadBean.setImgUrl(userVO.getData().getHangupInfo().getSupplyComments().get(i));
                                    uploadPhoneAdapter.getData().add(photoUploadBean);
                                }
                                // The adapter is notified once, after all restored photos have
                                // been added.
                                uploadPhoneAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(context, userVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... result) {
                        // Guarded because the dialog may already be closed when onFinish runs.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                });
    }


    /**
     * Builds an envelope with the target SMS path under "url" and the Mobile and description
     * fields under "params", and posts it as JSON to the no-token endpoint. When the response
     * reports success it starts the resend countdown; on failure the countdown never starts and
     * the get-code button stays available.
     */
    private void getCheckCode(String phone) {
        this.phoneNum = phone;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("url", "/api/sms/v1/sendMessagesNew");
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("Mobile", phone);
        paramMap.put("description", "挂账开通申请");
        map.put("params", paramMap);
        Logger.i(map.toString());

        new RestRequest.Builder<BaseVO>()
                .url("https://www.shop.example/api/tenCar/common/noToken.jhtml")
                .method(3)
                .clazz(BaseVO.class)
                .paramJSON(map)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {

                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(final BaseVO userVO) {
                        if (userVO.isSuccess()) {
                            Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
                            updataData();
                        } else {
                            Toast.makeText(context, userVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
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
     * Verifies the typed SMS code against the phone number and calls submitData only when the
     * envelope and the inner verification result both report success. The submit rule is checked
     * again first, so nothing is sent while the form is incomplete.
     */
    private void checkCode(String verifyCode, String phone) {
        if (!checkCanSubmit()) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("url", "/api/sms/v1/CheckVerifyCode");
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("Mobile", phone);
        paramMap.put("VerifyCode", verifyCode);
        map.put("params", paramMap);
        Logger.i(map.toString());

        new RestRequest.Builder<LoginVerifyCodeVO>()
                .url("https://www.shop.example/api/tenCar/common/noToken.jhtml")
                .method(3)
                .clazz(LoginVerifyCodeVO.class)
                .paramJSON(map)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<LoginVerifyCodeVO>() {

                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(final LoginVerifyCodeVO userVO) {
                        if (userVO.isSuccess()) {
                            // Two levels of success: isSuccess covers the request itself, and
                            // isSuccessX is the verification result inside data, which carries its
                            // own message on rejection.
                            if (userVO.getData().isSuccessX()) {
                                submitData();
                            } else {
                                Toast.makeText(context, userVO.getData().getResultMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, userVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();

                        ex.printStackTrace();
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
     * Single place that syncs the submit button's enabled state with checkCanSubmit.
     */
    private void checkCanSubmitBtn() {

        tvSubmit.setEnabled(checkCanSubmit());
    }

    /**
     * Returns true only when all four text fields are non-empty, the ivCardBack tag is a non-empty
     * String, the agreement box is ticked and the grid holds at least one photo. Each check
     * returns early at the first gap.
     */
    private boolean checkCanSubmit() {
        if (TextUtils.isEmpty(etGarageName.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(etLegalName.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(etLegalPhone.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(etGarageCode.getText().toString())) {
            return false;
        }
        // Tags are cast to String, so anything stored as a slot tag must be a String or this line
        // throws.
        if (ivCardBack.getTag() == null || TextUtils.isEmpty((String) ivCardBack.getTag())) {
            return false;
        }
        if (ivCardFace.getTag() == null && TextUtils.isEmpty((String) ivCardFace.getTag())) {
            return false;
        }
        if (!checkBoxCarAll.isChecked()) {
            return false;
        }
        if (uploadPhoneAdapter.getData().size() == 0) {
            return false;
        }
        return true;
    }


    /**
     * Countdown driven by what==1 messages. Each message decrements time and reschedules itself
     * one second later; when time is already 0, the get-code button comes back. With time=59 the
     * label shows 58, 57, … 0, and the following tick restores the buttons, about 60 seconds after
     * the start.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                boolean whether = false;
                if (time > 0) {
                    time--;
                    updataTime(time);
                    whether = true;
                } else {
                    initBtn();
                }

                if (whether) {
                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, 1000);        //send message
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Seconds left in the resend countdown; updataData sets it and handler counts it down.
     */
    private int time;

    /**
     * Swaps the get-code button for the countdown label, so no new code can be requested during
     * the countdown, then sends the first tick at once without a delay.
     */
    private void updataData() {
        tvGetCode.setVisibility(View.GONE);
        tvGetShowCode.setVisibility(View.VISIBLE);
        time = 59;
        Message message = handler.obtainMessage(1);
        handler.sendMessage(message);
    }

    /**
     * %1$s is replaced by the remaining seconds and only the number plus its unit is colored; for
     * example 42 gives a colored "42秒" followed by the rest of the text.
     */
    private String miaoStr = "<font color='#EA2929'>%1$s秒</font>后重新获取";

    private void updataTime(int second) {

        // Html.fromHtml turns the font tag into styled text for the label.
        tvGetShowCode.setText(Html.fromHtml(String.format(miaoStr, second)));


    }

    /**
     * Ends the countdown by showing the get-code button again and hiding the label.
     */
    private void initBtn() {
        tvGetCode.setVisibility(View.VISIBLE);
        tvGetShowCode.setVisibility(View.GONE);
    }

    /**
     * Accepts exactly 11 digits starting with 1: "13800000000" matches, while "1380000000" (10
     * digits) and "23800000000" do not.
     */
    private boolean isPhoneNum(String phone) {
        Pattern pattern = Pattern.compile("^(1[0-9][0-9])\\d{8}$");
        return pattern.matcher(phone).matches();
    }

    @OnClick({R.id.tv_get_code, R.id.tv_submit, R.id.iv_card_face, R.id.iv_card_back, R.id.iv_card_face_del, R.id.iv_card_back_del})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                // The phone pattern is checked only before requesting a code; submit sends
                // whatever the phone field holds.
                String phone = etLegalPhone.getText().toString();
                if (isPhoneNum(phone)) {
                    getCheckCode(phone);
                } else {
                    Toast.makeText(context, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_submit:
                // Submit never posts the form directly; it goes through code verification, which
                // then calls submitData.
                checkCode(etGarageCode.getText().toString(), etLegalPhone.getText().toString());
                break;

            case R.id.iv_card_face:
                // A slot click records the target view and its delete icon and clears the grid
                // flag before opening the picker, so the returned image lands in this slot.
                this.isAdapterClick = false;
                temporaryImageView = (ImageView) view;
                this.selectImageViewDel = ivCardFaceDel;
                showDialog();
                break;
            case R.id.iv_card_back:
                this.isAdapterClick = false;
                temporaryImageView = (ImageView) view;
                this.selectImageViewDel = ivCardBackDel;
                showDialog();
                break;
            case R.id.iv_card_face_del:
                // Clearing the tag makes checkCanSubmit treat the slot as empty, and the
                // placeholder drawable is put back in place of the old image.
                ivCardFaceDel.setVisibility(View.GONE);
                ivCardFace.setTag(null);
                ivCardFace.setImageResource(R.drawable.pic_fsz_zheng);
                break;
            case R.id.iv_card_back_del:
                ivCardBackDel.setVisibility(View.GONE);
                ivCardBack.setTag(null);
                ivCardBack.setImageResource(R.drawable.pic_yingyezhizhao);
                break;
            default:
                break;
        }
    }


    /**
     * Collects the form into a JSON body. memberId comes from the stored garageId and falls back
     * to 1 when that preference is absent. supplyComments lists each grid bean's imgUrl in grid
     * order.
     */
    private void submitData() {
        long garageId = PreferenceUtil.getInstance(this).get().getLong("garageId", 1);
        Map<String, Object> submitData = new HashMap<>();
        submitData.put("memberName", etGarageName.getText().toString());
        submitData.put("memberId", garageId);
        submitData.put("legalName", etLegalName.getText().toString());
        submitData.put("legalPhone", etLegalPhone.getText().toString());
        submitData.put("legalIdPositive", (String) ivCardFace.getTag());
        submitData.put("businessLicenseFile", (String) ivCardBack.getTag());
        List<String> list = new ArrayList<>();
        for (int i = 0; i < uploadPhoneAdapter.getData().size(); i++) {
            list.add(uploadPhoneAdapter.getData().get(i).getImgUrl());
        }
        submitData.put("supplyComments", list);

        Logger.i(submitData.toString());
        new RestRequest.Builder<BaseVO>()
                .url("https://www.shop.example/api/member/hangUpInfo/applyHangUpInfo.jhtml")
                .method(3)
                .clazz(BaseVO.class)
                .flag(TAG)
                .paramJSON(submitData)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {

                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(final BaseVO baseVO) {
                        if (baseVO.isSuccess()) {
                            // The screen closes on success without setting a result; a rejected
                            // submit keeps the form and shows the server message.
                            finish();
                        } else {
                            Toast.makeText(context, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Request code passed with the camera permission request.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1; //app权限请求回调标志位

    /**
     * Offers camera or album. Both paths return through onActivityResult, which hands the image to
     * compress.
     */
    private void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");

        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // When the camera permission is not yet granted, only the permission request
                    // is made; the camera is not opened in this tap.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(HangupApplyForActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                    } else {
                        // The output path is kept because the camera result may come back with no
                        // URI, and onActivityResult then reads this path.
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
                Image.goToAlbum(context);
            }
        });

        builder.create().show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            switch (requestCode) {
                // 相册
                case 1001:
                    if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                        // Album results always arrive as a URI, which is passed as a string with
                        // no file path.
                        compress(data.getData().toString(), null);
                    }
                    break;

                // 拍照
                case 1000:
                    if (resultCode == RESULT_OK) {
                        // A camera result with no data, or with no URI, uses the path saved when
                        // the camera was opened; a URI is preferred when one is returned.
                        if (data == null) {
                            compress(null, cameraedImagePath);
                        } else {
                            Uri uri = data.getData();
                            if (uri != null) {
                                compress(uri.toString(), null);
                            } else {
                                compress(null, cameraedImagePath);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩图片，并显示
     *
     * @param uriStr
     * @param path
     */
    private void compress(final String uriStr, final String path) {

        // The URI and path branches match except for the compress overload used and the media-scan
        // broadcast, which only the URI branch sends. Compression runs on a new thread and the
        // result is delivered on the main thread. An empty compressed path becomes an error shown
        // as a toast, and when both inputs are empty nothing happens.
        if (!TextUtils.isEmpty(uriStr)) {
            Observable.create(new Observable.OnSubscribe<String>() {

                @Override
                public void call(Subscriber<? super String> subscriber) {

                    // The URI form of compressImage needs the context to resolve the URI.
                    String imagePath = Image.compressImage(context, uriStr, 1530f, 2040.0f);
                    if (TextUtils.isEmpty(imagePath)) {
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

                                File file = new File(s);
                                // Broadcasts a media scan for the compressed file so the system
                                // media index picks it up.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent.setData(Uri.fromFile(file));
                                sendBroadcast(intent);

                                PhotoUploadBean photoUploadBean = new PhotoUploadBean();
                                photoUploadBean.setPhotoPath(s);
                                photoUploadBean.setImg(BitmapFactory.decodeFile(s));
                                // The flag is read when compression finishes, so it reflects the
                                // most recent picker click rather than the state at request time.
                                if (isAdapterClick) {
                                    // The bean shows its local bitmap now; imgUrl stays unset
                                    // until uploadImage succeeds and writes the server URL into
                                    // it.
                                    uploadPhoneAdapter.addItem(photoUploadBean);
                                    uploadImage(s);
                                } else {
                                    // The slot shows the local image and its delete icon right
                                    // away, but its tag stays null until the upload succeeds, so
                                    // it does not count for submit before then.
                                    selectImageViewDel.setVisibility(View.VISIBLE);
                                    temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(s));
                                    uploadImage(s);
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            if (!TextUtils.isEmpty(path)) {
                Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // The file-path form of compressImage is used for camera images kept in
                        // cameraedImagePath.
                        String imagePath = Image.compressImage(path, 1530f, 2040.0f);
                        if (TextUtils.isEmpty(imagePath)) {
                            subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                        } else {
                            subscriber.onNext(imagePath);
                            subscriber.onCompleted();
                        }
                    }
                }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {  //观察者
                            @Override
                            public void call(String s) {
                                if (isAdapterClick) {
                                    PhotoUploadBean photoUploadBean = new PhotoUploadBean();
                                    photoUploadBean.setPhotoPath(s);
                                    photoUploadBean.setImg(BitmapFactory.decodeFile(s));
                                    uploadPhoneAdapter.addItem(photoUploadBean);
                                    uploadImage(s);
                                } else {
                                    selectImageViewDel.setVisibility(View.VISIBLE);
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
            }
        }
    }

    /**
     * Uploads one compressed file as the "image" part and reports progress to pd through
     * progressListener. On success it takes the first URL from the response data and stores it
     * where isAdapterClick points at that moment.
     */
    private void uploadImage(String imagePath) {
        Map<String, Object> params = new HashMap<>();
        File file = new File(imagePath);
        params.put("image", file);
        new RestRequestBuilderProgress<UploadImageVO>()
                .method(2)
                .url("https://www.shop.example/api/common/upload/uploadImage.jhtml")
                .requestFlag(TAG)
                .clazz(UploadImageVO.class)
                .params(params)
                .setContext(this)
                .build()
                .uploadFile(new RestCallback<UploadImageVO>() {

                    public void onStart() {
                        pd.show();
                    }

                    @Override
                    public void onSuccess(final UploadImageVO uploadImage) {

                        if (uploadImage.isSuccess()) {
                            if (isAdapterClick) {
                                // The URL goes to the last item of the adapter data, the place
                                // where the grid branch of compress put the new bean.
                                uploadPhoneAdapter.getData().get(uploadPhoneAdapter.getData().size() - 1).setImgUrl(uploadImage.getData().get(0).getUrl());
                            } else {
                                // The URL is stored as the slot's tag; checkCanSubmit and
                                // submitData read this tag.
                                temporaryImageView.setTag(uploadImage.getData().get(0).getUrl());
                            }
                            // Re-checked here because a stored URL can be the last missing part of
                            // the form.
                            checkCanSubmitBtn();
                        } else {
                            // On a rejected upload the local image stays on screen but no URL is
                            // stored.
                            Toast.makeText(context, uploadImage.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... result) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                }, progressListener);
    }

    // 监听上传图片的监听器
    final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
            pd.setProgress((int) (bytesRead * 100 / contentLength));
        }
    };
}
