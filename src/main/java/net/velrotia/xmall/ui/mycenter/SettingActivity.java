/*
 * Settings screen for a signed-in member, covering version checks, cache clearing, sign-out,
 * account cancellation, two web pages and changing the avatar. initView finds the rows and
 * attaches the click handlers. MyOnClickListener routes each row to a helper method or another
 * activity. The avatar path goes picker result → onActivityResult → compress (off the main thread)
 * → uploadImage → editImg, which saves the returned URL under the "imAvatar" preference. initView
 * and the large-image viewer read that same preference. The shared wait dialog, the upload
 * progress dialog and the update-check dialog are fields reused across these steps.
 */
package net.velrotia.xmall.ui.mycenter;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.velrotia.chaim.util.PermissionDataCheckUtil;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.ProgressListener;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilderProgress;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.service.UpdateManager;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.HtmlActivity;
import net.velrotia.xmall.ui.ImagePagerActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.util.ImageUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.util.VersionUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.UploadImageVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Activity behind the settings page. It owns the shared wait, upload and update-check dialogs and
 * reaches the server through RestRequest with TAG as the request flag.
 */
public class SettingActivity extends BaseActivity {

    public static final int RESULT_LOGOUT = 101;

    /**
     * Update-check spinner, created lazily on the first check. Every UpdateManager callback
     * dismisses it, and so does onDestroy.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Cache-clearing spinner, created on the first clear-cache click and dismissed by that same
     * click's work.
     */
    private ProgressDialog progressDialogClear = null;
    private UpdateManager updateManager = null;
    private Dialog logoutDialog = null;
    private Dialog callServicePhoneDialog = null;
    private RelativeLayout noticeLayout, checkLayout, aboutUsLayout, clearCache, exitLayout, editPasswordLayout, orderSettingLayout, feedbackLayout,headLayout,logoffAccount;
    private ImageButton backBtn;
    private ImageView noticeImg;
    private CircleImageView masterImg;
    private TextView versionText;
    private TextView tv_xieyi;
    private TextView tv_zhengce;
    /**
     * Indeterminate "please wait" dialog shared by logout and editImg. Each shows it in onStart
     * and dismisses it in onFinish.
     */
    private ProgressDialog dialog;

    private static final String FRAG_TAG =  "SettingActivity";

    /**
     * Taken from the launching intent; it only decides whether the new-version marker is shown.
     */
    private boolean hasNewVersion;
    private static final String TAG = "SettingActivity";

    /**
     * Optional listener told to hide a tip label. It is null-checked at every use, so a missing
     * listener only skips the call.
     */
    private MyFragmentInteface inteface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before the next lines, because versionText and noticeImg are only
        // looked up there.
        setContentView(R.layout.activity_setting);

        initView();

        versionText.setText("当前版本：" + VersionUtil.getVersionName(this));
        // A missing extra defaults to false. INVISIBLE rather than GONE keeps the marker's space
        // in the layout, so the row does not shift.
        hasNewVersion = getIntent().getBooleanExtra("hasNewVersion", false);
        if (hasNewVersion) {
            noticeImg.setVisibility(View.VISIBLE);
        } else {
            noticeImg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Builds the dialogs up front so the request callbacks can show them without null checks.
        // Then it binds views, attaches listeners and loads the saved avatar.
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // pd is the upload dialog. The range 0–100 matches the percentage that progressListener
        // computes from the bytes sent.
        pd = new ProgressDialog(this);
        // 设置进度条风格，风格为长形
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置ProgressDialog 是否可以按退回按键取消
        pd.setCancelable(false);
        pd.setMessage("上传中");
        pd.setMax(100);

        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        noticeLayout = findViewById(R.id.noticeLayout);
        checkLayout = findViewById(R.id.checkLayout);
        clearCache = findViewById(R.id.clearCache);
        aboutUsLayout = findViewById(R.id.aboutUsLayout);
        exitLayout = findViewById(R.id.exitLayout);
        editPasswordLayout = findViewById(R.id.editPasswordLayout);
        headLayout = findViewById(R.id.headLayout);
        orderSettingLayout = findViewById(R.id.orderSettingLayout);
        feedbackLayout = findViewById(R.id.feedbackLayout);
        logoffAccount = findViewById(R.id.logoffAccount);

        // One listener object per row. Each dispatches on the clicked view's id, so a row left out
        // here gets no click handling from this class.
        noticeLayout.setOnClickListener(new MyOnClickListener());
        checkLayout.setOnClickListener(new MyOnClickListener());
        clearCache.setOnClickListener(new MyOnClickListener());
        aboutUsLayout.setOnClickListener(new MyOnClickListener());
        exitLayout.setOnClickListener(new MyOnClickListener());
        editPasswordLayout.setOnClickListener(new MyOnClickListener());
        headLayout.setOnClickListener(new MyOnClickListener());
        orderSettingLayout.setOnClickListener(new MyOnClickListener());
        feedbackLayout.setOnClickListener(new MyOnClickListener());

        noticeImg = findViewById(R.id.noticeImg);

        masterImg = findViewById(R.id.masterImg);
        versionText = findViewById(R.id.versionText);
        // The avatar URL saved by editImg after a successful change. An empty value leaves the
        // layout's default image in masterImg.
        String imgUrl = ((String) PreferenceUtils.getParam(this, "imAvatar", ""));
        // iUpdate is already set here because instance field initializers run in the constructor,
        // before onCreate.
        updateManager = new UpdateManager(this, iUpdate);
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.getInstance().displayImage(imgUrl, masterImg, XmallApplication.options);
        }

        tv_xieyi = findViewById(R.id.tv_xieyi);
        tv_zhengce = findViewById(R.id.tv_zhengce);
        // Both text links open a fixed page in HtmlActivity with sharing turned off.
        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, HtmlActivity.class);
                intent.putExtra("url", "https://www.shop.example/article/content/m/202106/509/1.html");
                intent.putExtra("isShare", false);
                startActivity(intent);
            }
        });
        tv_zhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, HtmlActivity.class);
                intent.putExtra("url", "https://www.shop.example/article/content/m/202106/508/1.html");
                intent.putExtra("isShare", false);
                startActivity(intent);
            }
        });

        // Account cancellation asks for confirmation first, and logout() runs only on the positive
        // button.
        logoffAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.Builder builder = new CustomDialog.Builder(SettingActivity.this);
                builder.setMessage("确定要注销账号吗？");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                logout();
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });


    }

    /**
     * Sends the cancellation request with a one-entry JSON body. On a success flag it returns to
     * MainActivity with action "logout", the same route the plain sign-out uses.
     */
    private void logout() {
        String url = String.format("https://www.shop.example/api/member/login/app/logOut.jhtml");
        Map<String, Object> params = new HashMap<>();
        params.put("map", "map");
        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(3)
                .paramJSON(params)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                // finish() drops this screen from the back stack, so Back from MainActivity does
                // not come back here. A failed result only shows the server's message.
                if (baseVO.isSuccess()) {
                    Intent intentLogout = new Intent(SettingActivity.this, MainActivity.class);
                    intentLogout.putExtra("action", "logout");
                    startActivity(intentLogout);
                    SettingActivity.this.finish();
                    Toast.makeText(SettingActivity.this, "注销申请已提交", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SettingActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(SettingActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... loadType) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 判断是否有写入外部存储卡的权限
     */
    private static boolean hasExternalStoragePermission(Context context) {
        // checkCallingOrSelfPermission also counts the app's own grant, so this is true whenever
        // the app holds the write permission.
        int perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }



    /**
     * 根据路径删除文件夹下的所有文件
     */
    private static void deleteFilesByDirectory(File directory) {
        // Returns silently for a null, missing or non-directory argument. Only direct entries are
        // deleted; File.delete leaves a non-empty subfolder in place, and each delete result is
        // ignored.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * 检查更新
     **/
    private UpdateManager.IUpdate iUpdate = new UpdateManager.IUpdate() {

        @Override
        public void updateError(String msg) {
            progressDialog.dismiss();
            Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
            if (inteface != null) {
                inteface.updateMyTipLabel(false);
            }
        }

        @Override
        public void noUpdate() {
            progressDialog.dismiss();
            Toast.makeText(SettingActivity.this, "已经是最新版本！", Toast.LENGTH_SHORT).show();
            if (inteface != null) {
                inteface.updateMyTipLabel(false);
            }
        }

        @Override
        public void updateFinish() {
            progressDialog.dismiss();
            if (inteface != null) {
                inteface.updateMyTipLabel(false);
            }
        }

        @Override
        public void beforeDownload() {
            // Only closes the spinner here; the listener is not told and no toast is shown, which
            // leaves the download step to UpdateManager.
            progressDialog.dismiss();
        }

        @Override
        public void updateCancel(String msg) {
            progressDialog.dismiss();
            if (inteface != null) {
                inteface.updateMyTipLabel(false);
            }
        }
    };

    /**
     * Local sign-out with no server call. After confirmation it opens MainActivity with action
     * "logout" and closes this screen, just as a successful cancellation does.
     */
    public void logoutBtnClick(View view) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("确定要退出吗？");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        Intent intentLogout = new Intent(SettingActivity.this, MainActivity.class);
                        intentLogout.putExtra("action", "logout");
                        startActivity(intentLogout);
                        SettingActivity.this.finish();
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    public void aboutClick(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    public void noticeSetClick(View view) {
        startActivity(new Intent(this, NoticeSetActivity.class));
    }

    /**
     * Only ties the permission request below to its result in onRequestPermissionsResult; any
     * other request code falls through to super.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    public void checkUpdateClick(View view) {
        // Ignores repeat taps while a check is already showing its spinner.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "请稍等", "检查更新中...", true, false);
        }

        // Without the write permission the check stops here. It either asks for the permission,
        // and the check resumes in onRequestPermissionsResult, or closes the spinner when
        // PermissionDataCheckUtil says not to ask again.
        int hasWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {//拒绝
            if (PermissionDataCheckUtil.checkPermissionWrite(this)){//询问
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }else {//不再询问
             progressDialog.dismiss();
            }
            return;
        }else {
            updateManager.checkUpdate();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_CONTACTS) {
            // An empty grantResults (request interrupted) counts as denied. A denial is recorded
            // through savePermissionCheckWrite, which the next click consults before asking again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updateManager.checkUpdate();
            } else {
                PermissionDataCheckUtil.savePermissionCheckWrite(this);
                Toast.makeText(this, "获取权限失败",Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Routes row clicks by view id. Most rows open another activity; check-update, clear-cache,
     * sign-out and avatar call the helper methods.
     */
    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // 修改密码
                case R.id.editPasswordLayout:
                    Intent intent = new Intent(SettingActivity.this, PasswordEditActivity.class);
                    startActivity(intent);
                    UmengUtil.umengMobclick(SettingActivity.this, "修改密码", "my_editpassword");
                    break;
                case R.id.noticeLayout:

                    SettingActivity.this.noticeSetClick(view);
                    break;
                case R.id.checkLayout:
                    SettingActivity.this.checkUpdateClick(view);
                    break;
                case R.id.clearCache:
                    // The spinner is created only once, on the first clear-cache click.
                    if (progressDialogClear == null) {
                        progressDialogClear = ProgressDialog.show(SettingActivity.this, "请稍等", "清除中...", true, false);
                    }
                    try {
                        // Deletes the app's cache folder under the external storage root, but only
                        // when storage is mounted and the write permission is held. Otherwise the
                        // spinner is closed right away.
                        if (Environment.MEDIA_MOUNTED.equals(Environment
                                .getExternalStorageState())
                                && hasExternalStoragePermission(SettingActivity.this)) {
                            File extDir = Environment.getExternalStorageDirectory();
                            final File cacheDir = new File(extDir, "velrotia/cache");

                            // Deletion runs on a plain background thread so file I/O stays off the
                            // UI thread. Any exception is only printed.
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        deleteFilesByDirectory(cacheDir);
                                        progressDialogClear.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        } else {
                            progressDialogClear.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.aboutUsLayout:
                    SettingActivity.this.aboutClick(view);
                    break;
                case R.id.exitLayout:
                    SettingActivity.this.logoutBtnClick(view);
                    break;
                case R.id.orderSettingLayout:
                    // 订单设置
                    Intent orderIntent = new Intent(SettingActivity.this, SettingOrderActivity.class);
                    startActivity(orderIntent);
                    break;
                case R.id.feedbackLayout:
                    // 意见反馈
                    Intent feedbackIntent = new Intent(SettingActivity.this, BugReportActivity.class);
                    startActivity(feedbackIntent);
                    break;
                case R.id.headLayout:
                    // 修改头像
                    showDialog();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Asks the listener, if any, to hide its tip label each time the screen returns to the
        // foreground.
        if (inteface != null) {
            inteface.updateMyTipLabel(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-showing update spinner so its window is not left attached to a destroyed
        // activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // region change head image

    private void showDialog() {
        // Two-button choice. The positive button opens the album picker, whose result arrives in
        // onActivityResult. The negative button shows the current avatar full-screen.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("头像");
        builder.setPositiveButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Image.goToAlbum(SettingActivity.this);
            }
        });
        builder.setNegativeButton("查看大图", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Reads the saved avatar again, so an avatar changed during this visit is shown. A
                // one-item list opened at position 0 shows just that image.
                String imgUrl = ((String) PreferenceUtils.getParam(SettingActivity.this, "imAvatar", ""));
                Logger.i(imgUrl);
                if (!TextUtils.isEmpty(imgUrl)) {
                    ArrayList<CharSequence> list = new ArrayList<>();
                    list.add(imgUrl);
                    Intent intent = new Intent(SettingActivity.this, ImagePagerActivity.class);
                    intent.putCharSequenceArrayListExtra("imgList", list);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }else {
                    Toast.makeText(SettingActivity.this, "暂无头像", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Fallback file path used when request 1000 returns without a data URI.
     */
    private static String cameraedImagePath;
    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Both request codes feed compress. A data URI is passed as uriStr when present; under
            // 1000 the stored cameraedImagePath is used otherwise. Any other code, or a canceled
            // result, does nothing, and exceptions are only printed.
            if (requestCode == 1001 && resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    compress(data.getData().toString() , null);
                }
            } else if (requestCode == 1000) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        if (data.getData() != null) {
                            compress(data.getData().toString() , null);
                        } else {
                            compress(null , cameraedImagePath);
                        }
                    } else {
                        compress(null , cameraedImagePath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static final int REQUESTCODE_CUTTING = 1003;
    /**
     * 收到图片地址后进入裁剪
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startPhotoZoom((Uri) msg.obj);
        }

    };

    private void startPhotoZoom(Uri uri) {
        Logger.i(uri.toString());

        // Resolves the URI to a file path, then wraps that path back into a Uri for ImageUtil's
        // crop screen.
        ImageUtil.goToCutPicktrue(this, Uri.parse(Image.getRealFilePath(this, Uri.parse(uri.toString()))));

    }

    private ProgressDialog pd;

    /**
     * Compresses the picked image on a new thread, then on the main thread shows it in masterImg
     * and uploads it. A URI string takes priority over a file path, and if both are empty nothing
     * happens.
     */
    private void compress(final String uriStr, final String path) {
        if (!TextUtils.isEmpty(uriStr)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // Scales within a 1530 × 2040 bound. An empty result becomes an error, so the
                    // error action shows a toast instead of uploading.
                    String path = Image.compressImage(SettingActivity.this, uriStr, 1530f, 2040f);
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
                        public void call(String path) {
                            if (!TextUtils.isEmpty(path)) {
                                File file = new File(path);
                                // Asks the media scanner to index the compressed file so it
                                // appears in galleries.
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(file);
                                mediaScanIntent.setData(contentUri);
                                SettingActivity.this.sendBroadcast(mediaScanIntent);
                                // 显示图片
                                Bitmap bitmap = BitmapFactory.decodeFile(path);
                                masterImg.setImageBitmap(bitmap);
                                uploadImage(path);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(SettingActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if(!TextUtils.isEmpty(path)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // Unlike the URI branch, this result is passed on without an emptiness check.
                    String p = Image.compressImage(path, 1530f, 2040f);
                    subscriber.onNext(p);
                    subscriber.onCompleted();
                }
            })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            // 显示图片
                            Bitmap bitmap = BitmapFactory.decodeFile(s);
                            masterImg.setImageBitmap(bitmap);
                            uploadImage(s);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(SettingActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

        }

    }

    /**
     * Uploads the compressed file as multipart field "image" and reports progress to pd. On
     * success it passes the first returned URL to editImg; a failure flag shows the server
     * message.
     */
    private void uploadImage(String originalImgUrl) {

        Map<String,Object> params = new HashMap<String, Object>();
        params.put("image",new File(originalImgUrl));

        RestRequest request1 = new RestRequestBuilderProgress<>()
                .method(2)
                .url("https://www.shop.example/api/common/upload/uploadImage.jhtml")
                .requestFlag(TAG)
                .clazz(UploadImageVO.class)
                .params(params)
                .setContext(this)
                .build();

        request1.uploadFile(new RestCallback<UploadImageVO>() {

            @Override
            public void onStart() {
                pd.show();
            }

            @Override
            public void onSuccess(UploadImageVO uploadImageVO) {
                if (uploadImageVO.isSuccess()) {
                    // Only the first entry of the returned list is used, since a single file was
                    // sent.
                    UploadImageVO.UploadImage image = uploadImageVO.getData().get(0);
                    String imgUrl = image.getUrl();
                    editImg(imgUrl);
                } else {
                    Toast.makeText(SettingActivity.this, uploadImageVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(SettingActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... loadType) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        }, progressListener);
    }

    /**
     * Converts bytes sent into a percentage for pd. Multiplying by 100 before dividing keeps
     * integer precision: 512 of 2048 bytes gives 51200 / 2048 = 25. Long arithmetic keeps the
     * product from overflowing before the cast to int.
     */
    final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
            pd.setProgress((int) (bytesRead * 100 / contentLength));
        }
    };

    /**
     * Sends the user id and new image URL to the server. Only a success flag saves the URL under
     * "imAvatar", which initView and the large-image viewer read later.
     */
    private void editImg(final String img) {
        Long userId = PreferenceUtil.getInstance(this).getUserId();
        String url = String.format("https://www.shop.example/api/members/modifyUserIcon.jhtml");
        Map<String, Object> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("img", img);
        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(2)
                .params(params)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                if (baseVO.isSuccess()) {

                    PreferenceUtils.setParam(SettingActivity.this, "imAvatar", img);

                } else {
                    Toast.makeText(SettingActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(SettingActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... loadType) {
                dialog.dismiss();
            }
        });
    }
    // endregion change head image

    public interface MyFragmentInteface {
        /**
         * Callback for hiding or showing a tip label. Every call in this activity passes false.
         */
        void updateMyTipLabel(boolean show);
    }
}
