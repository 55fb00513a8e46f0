/*
 * Lets the user submit a text correction for a product along with up to five photos, sent as one
 * multipart upload. Photos come from the camera or the album through onActivityResult; compress
 * shrinks each image on a new thread and then, on the main thread, wraps it in a PhotoUploadBean
 * and appends it to the adapter behind the photo grid. uploadData reads the adapter's list, adds
 * each photo as a File parameter and posts everything, with a progress dialog shown while the
 * request runs. The camera file path is kept in a static field between launching the camera and
 * receiving its result.
 */
package net.velrotia.xmall.ui.product;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequestBuilder;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.wenda.adapter.UploadPhoneAdapter;
import net.velrotia.wenda.vo.PhotoUploadBean;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.UploadVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ProductCorrectionErrorActivity extends BaseActivity {

    private static final String TAG = ProductCorrectionErrorActivity.class.getSimpleName();
    private Button submitBtn;
    private ProgressDialog dialog;
    private EditText correctionContextText;
    private GridView uploadPhotoGridView;
    private UploadPhoneAdapter uploadPhoneAdapter;
    private List<PhotoUploadBean> fileList;

    private String userId;
    private String productId;

    /**
     * Set when the camera is launched and read back for request code 1000 when the result Intent
     * carries no Uri. Because it is static, every instance of this activity shares the same value.
     */
    private static String cameraedImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_correction_error);
        initBackBtn();
        initUI();

    }

    private void initUI() {
        // A missing preference gives 0, so userId is the string "0" rather than empty or null.
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        productId = getIntent().getStringExtra("productId");

        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadData();
            }
        });
        correctionContextText = (EditText) findViewById(R.id.correctionContextText);

        uploadPhotoGridView = (GridView) findViewById(R.id.uploadPhotoGridView);
        fileList = new ArrayList<PhotoUploadBean>();
        uploadPhoneAdapter = new UploadPhoneAdapter(ProductCorrectionErrorActivity.this, fileList);
        uploadPhotoGridView.setAdapter(uploadPhoneAdapter);
        uploadPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Only a click on the position equal to the list size opens the photo chooser;
                // clicks on existing photo cells do nothing. With five photos already in fileList,
                // the toast is shown and no chooser opens.
                if (position == fileList.size()) {
                    if (fileList.size() >= 5) {
                        Toast.makeText(ProductCorrectionErrorActivity.this, "最多只能上传5张", Toast.LENGTH_SHORT).show();
                    } else {
                        showDialog();
                    }
                }
            }
        });
    }

    /**
     * Validates the text, then builds a parameter map from the text, the user and product ids, the
     * fixed type "garage", and one File per photo, and posts it through
     * RestRequestBuilder.uploadFile. Photos are optional: an empty adapter list sends only the
     * text fields.
     */
    public void uploadData() {
        // This check runs before the progress dialog is shown, so empty input never leaves a
        // dialog open.
        if (TextUtils.isEmpty(correctionContextText.getText().toString())) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        List<PhotoUploadBean> list = uploadPhoneAdapter.getData();
        // Dismissed in onFinish, which runs after both success and failure.
        if (dialog != null && !dialog.isShowing()) dialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("content", correctionContextText.getText().toString());
        params.put("operatorId", userId);
        params.put("productId", productId);

        params.put("type", "garage");
        // Keys are numbered from 1, so three photos are sent as picture1, picture2 and picture3 in
        // adapter order.
        for (int i = 0; i < list.size(); i++) {
            params.put("picture" + (i + 1), new File(list.get(i).getPhotoPath()));
        }

        Logger.i(params.toString());

        new RestRequestBuilder<>()
                .method(2)
                .url("https://www.58ccp.com/api/products/correction/save.jhtml")
                .requestFlag(TAG)
                .clazz(UploadVO.class)
                .params(params)
                .setContext(this)
                .build()
                .uploadFile(new RestCallback<UploadVO>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(UploadVO object) {
                // Only a successful response closes the screen. Otherwise the server message is
                // shown and the user's text and photos stay in place for another try.
                if (object.isSuccess()) {
                    Toast.makeText(ProductCorrectionErrorActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ProductCorrectionErrorActivity.this, object.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failure is only logged. The dialog is still dismissed in onFinish, and the
                // user stays on the form with no message.
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... parms) {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
            }
        });
    }

    private void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");
        builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The returned path is stored before the camera opens, so it is available when
                // onActivityResult runs for code 1000.
                cameraedImagePath = Image.goToCamera(ProductCorrectionErrorActivity.this);
            }
        });

        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Image.goToAlbum(ProductCorrectionErrorActivity.this);
            }
        });

        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Results other than RESULT_OK are ignored for both request codes, so a cancelled camera
        // or album adds no photo.
        switch (requestCode) {
            // camera
            case 1000:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Some camera results return a content Uri and others return no data. The
                        // Uri is preferred, and the stored camera path is the fallback in both the
                        // null-Uri and null-Intent cases.
                        android.net.Uri localUri = data.getData();
                        if (localUri != null)
                            compress(localUri.toString(), null);
                        else
                            compress(null, cameraedImagePath);
                    } else compress(null, cameraedImagePath);
                }
                break;
            // album
            case 1001:
                if (resultCode == RESULT_OK) {
                    // The album has no fallback path, so a result without a Uri adds nothing.
                    if (data != null && data.getData() != null) {
                        android.net.Uri uri = data.getData();
                        compress(uri.toString(), null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Exactly one branch runs: a non-empty uriStr goes through Image.compressImage with the
     * Context, otherwise path is compressed directly. Both branches compress on
     * Schedulers.newThread, deliver on the main thread, and add one PhotoUploadBean to the
     * adapter. An empty compressed path becomes an error, and its message is shown as a toast.
     */
    private void compress(final String uriStr, final String path) {
        if (!TextUtils.isEmpty(uriStr)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // The two size arguments work out to 1530 and 2040.
                    String new_path = Image.compressImage(ProductCorrectionErrorActivity.this, uriStr, 102 * 15.0f, 136 * 15.0f);
                    if (TextUtils.isEmpty(new_path)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(new_path);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                                   @Override
                                   public void call(String path) {
                                       if (!TextUtils.isEmpty(path)) {
                                           File imageFile = new File(path);
                                           // The broadcast asks the media scanner to index the
                                           // compressed file, so it appears in the gallery.
                                           Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                           Uri uri = Uri.fromFile(imageFile);
                                           intent.setData(uri);
                                           sendBroadcast(intent);
                                           PhotoUploadBean bean = new PhotoUploadBean();
                                           bean.setPhotoPath(path);
                                           // Decoding the full compressed file gives the adapter a
                                           // Bitmap to show in the grid cell.
                                           bean.setImg(BitmapFactory.decodeFile(path));
                                           uploadPhoneAdapter.addItem(bean);
                                       }
                                   }
                               }, new Action1<Throwable>() {
                                   @Override
                                   public void call(Throwable throwable) {
                                       Toast.makeText(ProductCorrectionErrorActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                   }
                               }
                    );
        } else {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // In this branch the result is passed on without a media scan broadcast. An
                    // empty result goes to the error handler.
                    String new_path = Image.compressImage(path, 102 * 15.0f, 136 * 15.0f);
                    if (TextUtils.isEmpty(new_path)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(new_path);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                                   @Override
                                   public void call(String path) {
                                       PhotoUploadBean bean = new PhotoUploadBean();
                                       bean.setPhotoPath(path);
                                       bean.setImg(BitmapFactory.decodeFile(path));
                                       uploadPhoneAdapter.addItem(bean);
                                   }
                               }, new Action1<Throwable>() {
                                   @Override
                                   public void call(Throwable throwable) {
                                       Toast.makeText(ProductCorrectionErrorActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                   }
                               }
                    );
        }
    }
}
