/*
 * Collects five photos for a shop registration and then uploads them with the text fields passed
 * in by the previous screen. The five photos are the identity card front, the door head, the
 * business license and two workstation photos. Tapping a slot sets selectNum to that slot's index
 * and opens a camera-or-album chooser. onActivityResult hands the picked image to compress, which
 * shrinks it on a background thread, then shows it and stores its path in files at the same index
 * on the main thread. The submit button runs checkSubmitData, which requires all five slots before
 * submitData posts everything, and a successful reply moves on to the finish screen.
 */
package net.velrotia.xmall.ui.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequestBuilder;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.BaseVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserRegisterPhotoActivity extends BaseActivity {
    private static final String TAG = UserRegisterPhotoActivity.class.getSimpleName();

    private Button submitBtn;//提交按钮

    /**
     * Holds the compressed image path per slot, indexed like imageViews and linearLayouts (0
     * identity card, 1 door head, 2 business license, 3 and 4 workstation); a null entry means the
     * slot is still empty and blocks submission.
     */
    private String[] files;

    private LinearLayout idCardFrontLayout;//身份证正面布局
    private LinearLayout doorHeadLayout;//门头照布局
    private LinearLayout businessLicenseLayout;//营业执照布局

    /**
     * Placeholder layouts for slots 3 and 4, the two workstation photos.
     */
    private LinearLayout idStationOneLayout;
    private LinearLayout idStationTwoLayout;

    private ImageView idCardFrontImg;
    private ImageView doorHeadImg;
    private ImageView businessLicenseImg;

    private ImageView idStationOneImg;
    private ImageView idStationTwoImg;

    private Button cardDemoBtn;
    private Button businessDemoBtn;
    private Button doorDemoBtn;


    /**
     * Shown by the upload callback's onStart and dismissed in onFinish.
     */
    private ProgressDialog dialog;
    //本界面拿到的数据
    private String shopName;
    /**
     * Read once from the launching Intent in initUI; any extra that was not passed stays null and
     * is put into the request map as null.
     */
    private String userName;
    private String cardNum;
    private String areaId;
    private String location;
    private String businessScope;
    private String sex;
    private String phone;
    private String note;
    private String recommend;
    private String invitation;

    /**
     * Stays -1 until a slot is tapped; compress uses it directly as the index into files,
     * imageViews and linearLayouts, so an image result is expected only after a tap has set it. It
     * is saved in onSaveInstanceState so the chosen slot survives recreation while the camera or
     * album is in front.
     */
    private int selectNum = -1;//判断点击的是哪个图片

    /**
     * Static, so it belongs to the class rather than one activity instance and outlives a
     * recreated instance in the same process; set when the camera is launched and read in
     * onActivityResult when the result carries no Uri.
     */
    private static String cameraedImagePath;//相机拍照后保存图片的路径

    /**
     * Both lists are filled in slot order 0 to 4, the same order files uses, so one index reaches
     * the image, its placeholder and its path.
     */
    private List<ImageView> imageViews;
    private List<LinearLayout> linearLayouts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register_photo);

        initBackBtn();

        initUI();

        // Restores only the selected slot; the other fields are rebuilt by initUI.
        if (savedInstanceState != null) {
            selectNum = savedInstanceState.getInt("selectNum", -1);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectNum", selectNum);
    }


    private void initUI() {
        // Five entries, one per photo slot, all null until a picture is compressed.
        files = new String[5];
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        //拿到上一个界面的所有数据
        shopName = getIntent().getStringExtra("shopName");
        userName = getIntent().getStringExtra("userName");
        cardNum = getIntent().getStringExtra("cardNum");
        areaId = getIntent().getStringExtra("areaId");
        location = getIntent().getStringExtra("location");
        businessScope = getIntent().getStringExtra("businessScope");
        sex = getIntent().getStringExtra("sex");
        phone = getIntent().getStringExtra("phone");
        note = getIntent().getStringExtra("note");
        recommend = getIntent().getStringExtra("recommend");
        invitation = getIntent().getStringExtra("invitation");


        submitBtn = (Button) findViewById(R.id.submitBtn);
        // Every clickable view gets its own instance of the same listener class, which dispatches
        // on the view id.
        submitBtn.setOnClickListener(new UserRegisterPhotoOnClickListener());

        idCardFrontLayout = (LinearLayout) findViewById(R.id.idCardFrontLayout);
        doorHeadLayout = (LinearLayout) findViewById(R.id.doorHeadLayout);
        businessLicenseLayout = (LinearLayout) findViewById(R.id.businessLicenseLayout);
        idStationOneLayout = (LinearLayout) findViewById(R.id.idStationOneLayout);
        idStationTwoLayout = (LinearLayout) findViewById(R.id.idStationTwoLayout);

        idCardFrontLayout.setOnClickListener(new UserRegisterPhotoOnClickListener());
        doorHeadLayout.setOnClickListener(new UserRegisterPhotoOnClickListener());
        businessLicenseLayout.setOnClickListener(new UserRegisterPhotoOnClickListener());
        idStationOneLayout.setOnClickListener(new UserRegisterPhotoOnClickListener());
        idStationTwoLayout.setOnClickListener(new UserRegisterPhotoOnClickListener());

        // Order here defines the slot index and must match files and imageViews.
        linearLayouts = new ArrayList<>();
        linearLayouts.add(idCardFrontLayout);
        linearLayouts.add(doorHeadLayout);
        linearLayouts.add(businessLicenseLayout);
        linearLayouts.add(idStationOneLayout);
        linearLayouts.add(idStationTwoLayout);


        idCardFrontImg = (ImageView) findViewById(R.id.idCardFrontImg);
        doorHeadImg = (ImageView) findViewById(R.id.doorHeadImg);
        businessLicenseImg = (ImageView) findViewById(R.id.businessLicenseImg);
        idStationOneImg = (ImageView) findViewById(R.id.idStationOneImg);
        idStationTwoImg = (ImageView) findViewById(R.id.idStationTwoImg);

        idCardFrontImg.setOnClickListener(new UserRegisterPhotoOnClickListener());
        doorHeadImg.setOnClickListener(new UserRegisterPhotoOnClickListener());
        businessLicenseImg.setOnClickListener(new UserRegisterPhotoOnClickListener());
        idStationOneImg.setOnClickListener(new UserRegisterPhotoOnClickListener());
        idStationTwoImg.setOnClickListener(new UserRegisterPhotoOnClickListener());

        // Same slot order as linearLayouts; a mismatch would show a picture in the wrong slot.
        imageViews = new ArrayList<>();
        imageViews.add(idCardFrontImg);
        imageViews.add(doorHeadImg);
        imageViews.add(businessLicenseImg);
        imageViews.add(idStationOneImg);
        imageViews.add(idStationTwoImg);


        // The three demo buttons open example screens and never change selectNum.
        cardDemoBtn = (Button) findViewById(R.id.cardDemoBtn);
        businessDemoBtn = (Button) findViewById(R.id.businessDemoBtn);
        doorDemoBtn = (Button) findViewById(R.id.doorDemoBtn);

        cardDemoBtn.setOnClickListener(new UserRegisterPhotoOnClickListener());
        businessDemoBtn.setOnClickListener(new UserRegisterPhotoOnClickListener());
        doorDemoBtn.setOnClickListener(new UserRegisterPhotoOnClickListener());


    }

    /**
     * Checks the slots in index order and stops at the first empty one, so only one message shows.
     * Example: slots 0 and 1 filled, slot 2 null gives the business license message and nothing is
     * sent; with all five filled it calls submitData.
     */
    private void checkSubmitData() {

        if (files[0] == null) {
            Toast.makeText(this, "请上传身份证照片", Toast.LENGTH_SHORT).show();
            return;
        } else if (files[1] == null) {
            Toast.makeText(this, "请上传门头合影照片", Toast.LENGTH_SHORT).show();
            return;
        } else if (files[2] == null) {
            Toast.makeText(this, "请上传营业执照照片", Toast.LENGTH_SHORT).show();
            return;
        } else if (files[3] == null) {
            Toast.makeText(this, "请上传第一张工位照片", Toast.LENGTH_SHORT).show();
            return;
        } else if (files[4] == null) {
            Toast.makeText(this, "请上传第二张工位照片", Toast.LENGTH_SHORT).show();
            return;
        }

        //提交注册信息

        submitData();
    }

    /**
     * 提交注册信息
     */
    private void submitData() {
        // Disabled so a second tap cannot start another upload while this one runs; onFinish
        // enables it again.
        submitBtn.setEnabled(false);
        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("sex", sex);
        paraMap.put("inNO", cardNum);
        paraMap.put("userName", userName);
        paraMap.put("mobileNo", phone);
        paraMap.put("note", note);
        paraMap.put("shopName", shopName);
        paraMap.put("areaId", areaId);
        paraMap.put("businessScope", businessScope);
        paraMap.put("address", location);
        paraMap.put("shareCode", invitation);

        // The slot-to-key mapping is not in slot order: files[2] goes to businessLicense and
        // files[1] to doorHead, so changing slot indices means updating these keys too.
        paraMap.put("idCardFront", new File(this.files[0]));
        paraMap.put("businessLicense", new File(this.files[2]));
        paraMap.put("doorHead", new File(this.files[1]));
        paraMap.put("workBusiness1", new File(this.files[3]));
        paraMap.put("workBusiness2", new File(this.files[4]));
        // The referee phone is optional and is added only when non-empty, so an absent or blank
        // value sends no key at all.
        if (!TextUtils.isEmpty(recommend)) {
            paraMap.put("refereeMobile", recommend);//推荐人手机号
        }


        // Builds the request with TAG as its request flag and BaseVO as the reply type, passing
        // the map with its File values to uploadFile.
        new RestRequestBuilder<BaseVO>()
                .method(2)
                .url("https://shop.example/api/member/register/saveInfo.jhtml")
                .requestFlag(TAG)
                .clazz(BaseVO.class)
                .params(paraMap)
                .setContext(this)
                .build()
                .uploadFile(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO data) {
                        // On success, the finish screen is started and the action
                        // velrotia.xmall.userRegisterInfo is broadcast before this screen closes.
                        // On a failed result, the server message is shown and the user stays here.
                        if (data.isSuccess()) {
                            Intent intent = new Intent(UserRegisterPhotoActivity.this, UserRegisterFinishActivity.class);
                            startActivity(intent);
                            // Sent after the finish screen is started; it carries only the action
                            // and no extras.
                            Intent intent2 = new Intent();
                            intent2.setAction("velrotia.xmall.userRegisterInfo");
                            sendBroadcast(intent2);
                            finish();
                        } else {
                            Toast.makeText(UserRegisterPhotoActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Shows the exception text only when there is some; the trace is printed
                        // afterwards.
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            Toast.makeText(UserRegisterPhotoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... args) {
                        // Restores the submit button and hides the progress dialog if it is still
                        // visible.
                        submitBtn.setEnabled(true);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }
                });
    }

    /**
     * Offers two sources for the currently selected slot: the positive button takes a photo, the
     * negative one opens the album; each dismisses the chooser first.
     */
    private void showDialog() {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");
        builder.setPositiveButton("拍照",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // Without camera permission this tap only asks for it with request
                            // code MY_PERMISSIONS_REQUEST_READ_CONTACTS and does not open the
                            // camera.
                            if (ContextCompat.checkSelfPermission(UserRegisterPhotoActivity.this, Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(UserRegisterPhotoActivity.this,
                                        new String[]{Manifest.permission.CAMERA},
                                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                            } else {
                                // Keeps the path returned by goToCamera so onActivityResult can
                                // fall back to it when the camera result has no Uri.
                                cameraedImagePath = Image.goToCamera(UserRegisterPhotoActivity.this);
                            }
                        } catch (Exception e) {
                            // Any exception from the permission check or camera launch is only
                            // printed, leaving the slot unchanged.
                            e.printStackTrace();
                        }
                    }
                });

        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The album result comes back through onActivityResult.
                Image.goToAlbum(UserRegisterPhotoActivity.this);
            }
        });

        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that is not RESULT_OK, such as a cancel, leaves the slot as it was.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                // For code 1000, a result whose Intent carries a Uri is compressed from that Uri;
                // a null Intent or null Uri falls back to cameraedImagePath.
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

        } else if (requestCode == 1001) {
            // Code 1001 is handled only when a Uri is present; without one nothing happens.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        compress(uri.toString(), null);
                    }
                }
            }
        }
    }

    /**
     * 压缩图片并显示到当前选中的位置；有 uri 时按 uri 压缩，否则按文件路径压缩
     */
    private void compress(final String uri, final String path) {
        // A non-empty uri wins and path is ignored; otherwise path is used, so callers pass
        // exactly one of them.
        if (!TextUtils.isEmpty(uri)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // Runs on a new thread from Schedulers.newThread, with the arguments 1530 and
                    // 2040, the same values used in the path branch.
                    String imagePath = Image.compressImage(UserRegisterPhotoActivity.this, uri, 1530, 2040);

                    if (TextUtils.isEmpty(imagePath)) {
                        // An empty result becomes an error, and its message is shown as a toast by
                        // the error action on the main thread.
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(imagePath);
                        subscriber.onCompleted();
                    }
                }
            })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String imagePath) {
                            if (!TextUtils.isEmpty(imagePath)) {
                                // Decodes the compressed file on the main thread and records its
                                // path in the slot picked by selectNum at the moment the result
                                // arrives.
                                imageViews.get(selectNum).setImageBitmap(BitmapFactory.decodeFile(imagePath));
                                files[selectNum] = imagePath;

                                // Only the first image for a slot swaps the placeholder layout for
                                // the image view; later picks just replace the bitmap and the
                                // stored path.
                                if (imageViews.get(selectNum).getVisibility() == View.GONE) {
                                    linearLayouts.get(selectNum).setVisibility(View.GONE);
                                    imageViews.get(selectNum).setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(UserRegisterPhotoActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    });
        } else {
            // Unlike the uri branch, the result is not checked for emptiness before it reaches the
            // display action.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String imagePath = Image.compressImage(path, 1530, 2040);
                    subscriber.onNext(imagePath);
                    subscriber.onCompleted();
                }
            })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String path) {
                            imageViews.get(selectNum).setImageBitmap(BitmapFactory.decodeFile(path));
                            files[selectNum] = path;

                            if (imageViews.get(selectNum).getVisibility() == View.GONE) {
                                linearLayouts.get(selectNum).setVisibility(View.GONE);
                                imageViews.get(selectNum).setVisibility(View.VISIBLE);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(UserRegisterPhotoActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    });
        }
    }

    /**
     * Request code for the camera permission request; as an instance field it is set before
     * onCreate runs, so showDialog always sees 1.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;


    /**
     * Maps each view id to a slot index before opening the chooser, routes the submit button to
     * checkSubmitData, and opens a demo screen for each demo button.
     */
    class UserRegisterPhotoOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // A layout and its image view set the same index, so the image view lets the user
                // replace a photo after its placeholder is hidden.
                case R.id.idCardFrontLayout:
                    selectNum = 0;
                    showDialog();
                    break;
                case R.id.doorHeadLayout:
                    selectNum = 1;
                    showDialog();
                    break;
                case R.id.businessLicenseLayout:
                    selectNum = 2;
                    showDialog();
                    break;
                // Submission goes through validation first and is never sent directly from here.
                case R.id.submitBtn:
                    checkSubmitData();
                    break;
                case R.id.idCardFrontImg:
                    selectNum = 0;
                    showDialog();
                    break;
                case R.id.doorHeadImg:
                    selectNum = 1;
                    showDialog();
                    break;
                case R.id.businessLicenseImg:
                    selectNum = 2;
                    showDialog();
                    break;
                case R.id.idStationOneLayout:
                    selectNum = 3;
                    showDialog();
                    break;
                case R.id.idStationTwoLayout:
                    selectNum = 4;
                    showDialog();
                    break;
                case R.id.idStationOneImg:
                    selectNum = 3;
                    showDialog();
                    break;
                case R.id.idStationTwoImg:
                    selectNum = 4;
                    showDialog();
                    break;
                // Opens the example screens; these do not touch any slot or stored path.
                case R.id.cardDemoBtn:
                    Intent cardIdIntent = new Intent(UserRegisterPhotoActivity.this, UserRegisteridDemoCardActivity.class);
                    startActivity(cardIdIntent);
                    break;
                case R.id.businessDemoBtn:
                    Intent businessIntent = new Intent(UserRegisterPhotoActivity.this, UserRegisterDemoBusinessActivity.class);
                    startActivity(businessIntent);
                    break;
                case R.id.doorDemoBtn:
                    Intent doorIntent = new Intent(UserRegisterPhotoActivity.this, UserRegisterDemoDoorActivity.class);
                    startActivity(doorIntent);
                    break;

            }
        }
    }

}
