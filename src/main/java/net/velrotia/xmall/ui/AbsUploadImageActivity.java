/*
 * Lets a subclass pick a photo from the camera or the album, compress it off the main thread,
 * upload it with a percentage progress dialog, and receive the resulting URL and a decoded bitmap
 * through two abstract callbacks. showUploadImageDialog records the caller's tag and starts
 * capture or album selection; onActivityResult routes the returned Uri, or the capture path
 * remembered at launch, into compress, which passes the compressed file to uploadImage. Voice and
 * video uploads go through the same request builder, but report to a FileUploadCallback instead of
 * the abstract methods. All three uploads share the pd field and progressListener: each onStart
 * creates a new dialog, and progress updates go to the most recently created one. tag and the
 * capture path are written to and read back from the instance state bundle.
 */
package net.velrotia.xmall.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.squareup.okhttp.MediaType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.ProgressListener;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequestBuilderProgress;
import net.velrotia.http.RestRequestUploadProgressImpl;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.UploadImageVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Subclasses implement onUploadSuccess and onUploadFail, and receive back the tag given to
 * showUploadImageDialog.
 */
public abstract class AbsUploadImageActivity extends BaseNetActivity {

    /**
     * Progress dialog of the current upload. It is created in onStart of each upload callback and
     * dismissed in onFailure or onFinish; progressListener writes into it.
     */
    private ProgressDialog pd;

    /**
     * Request code passed to requestPermissions when the camera permission has not been granted
     * yet.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    /**
     * Static, so it is shared by every instance of every subclass, and it is also put into the
     * saved instance state so it can be read back if the activity is recreated.
     */
    private static String cameraedImagePath;//拍照后的路径
    /**
     * Starts at -1 and is set by showUploadImageDialog; it is passed unchanged to onUploadSuccess
     * and onUploadFail.
     */
    int tag = -1;//标志，区分哪个地方发起的请求

    /**
     * Decoded from the compressed file just before the upload starts, then handed to
     * onUploadSuccess along with the URL.
     */
    private Bitmap bmp;

    /**
     * The tag is stored before the dialog is shown, so the later upload result can be reported
     * against it.
     */
    public void showUploadImageDialog(int tag) {
        this.tag = tag;
        CustomDialog.Builder builder = new CustomDialog.Builder
                (this);
        builder.setMessage("照片选择");
        builder.setPositiveButton("拍照", new
                android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // If the permission is missing, this tap only asks for it and the
                            // camera is not opened; once it is granted, the user has to choose the
                            // camera again.
                            if (ContextCompat.checkSelfPermission(AbsUploadImageActivity.this,
                                    Manifest.permission.CAMERA) !=
                                    PackageManager.PERMISSION_GRANTED) {

                                ActivityCompat.requestPermissions(AbsUploadImageActivity.this,
                                        new String[]{Manifest.permission.CAMERA},
                                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                            } else {
                                // Keeps the path returned for the capture, because the camera
                                // result may come back without a data Uri and onActivityResult
                                // then falls back to this path.
                                cameraedImagePath = Image.goToCamera
                                        (AbsUploadImageActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
        builder.setNegativeButton("相册",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Image.goToAlbum(AbsUploadImageActivity.this);
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // A result that carries a Uri is compressed from that Uri; otherwise the path saved
            // when the camera was launched is used. Cancelled results are ignored.
            if (requestCode == 1000) {//拍照回调
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        if (!TextUtils.isEmpty(uri.toString())) {
                            compress(uri.toString(), null);
                        }
                    } else {
                        // No Uri came back, so compress the file at the path recorded when the
                        // camera was launched.
                        compress(null, cameraedImagePath);
                    }
                }
            } else if (requestCode == 1001) {//相册回调
                // Album results need both RESULT_OK and a data Uri; anything else is dropped
                // silently.
                if (resultCode == RESULT_OK && data != null && data.getData() !=
                        null) {
                    compress(data.getData().toString(), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses uriStr when it is non-empty, falls back to path, and does nothing when both are empty.
     * Both branches compress on a new thread and deliver the file path on the main thread, where
     * the bitmap is decoded and the upload started. Errors become a toast of the exception
     * message.
     */
    private void compress(final String uriStr, final String path) {
        if (!TextUtils.isEmpty(uriStr)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // Compresses from a Uri string, which needs a Context, using the bounds 1530
                    // and 2040. An empty result becomes onError with a NullPointerException, so
                    // the error action shows its message as a toast.
                    String filePath = Image.compressImage(AbsUploadImageActivity.this, uriStr,
                            1530, 2040);
                    if (TextUtils.isEmpty(filePath)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(filePath);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                                   @Override
                                   public void call(String filePath) {
                                       if (!TextUtils.isEmpty(filePath)) {
                                           // Asks the media scanner to index the newly written
                                           // compressed file so it shows up in the gallery.
                                           File file = new File(filePath);
                                           Intent intent = new Intent(Intent
                                                   .ACTION_MEDIA_SCANNER_SCAN_FILE);
                                           Uri uri = Uri.fromFile
                                                   (file);
                                           intent.setData(uri);
                                           sendBroadcast(intent);

                                           // Decoded on the main thread before the upload, so it
                                           // is ready when onUploadSuccess receives it.
                                           bmp = BitmapFactory.decodeFile(filePath);
                                           uploadImage(filePath);
                                       }

                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Toast.makeText(AbsUploadImageActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });

        } else if (!TextUtils.isEmpty(path)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // The captured file is compressed with the same bounds through the overload
                    // that takes a plain path and no Context.
                    subscriber.onNext(Image.compressImage(path, 1530, 2040));
                    subscriber.onCompleted();
                }
            })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(final String filePath) {
                            bmp = BitmapFactory.decodeFile(filePath);
                            uploadImage(filePath);

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                            Toast.makeText(AbsUploadImageActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        }
    }

    /**
     * Sends the file as the multipart field "image" with method 2, which BaseNetActivity's request
     * comments mark as POST. A reply that reports success passes the first returned URL to
     * onUploadSuccess; a failed request or a reply that reports an error ends in onUploadFail or a
     * toast.
     */
    private void uploadImage(String path) {
        Map<String, Object> map = new HashMap<>();
        map.put("image", new File(path));


        new RestRequestBuilderProgress<UploadImageVO>()
                .clazz(UploadImageVO.class)
                .method(2)
                .url("https://upload.example/api/common/upload/uploadImage.jhtml")
                .params(map)
                .setContext(this)
                .build()
                .uploadFile(new RestCallback<UploadImageVO>() {
                    @Override
                    public void onStart() {
                        // A new dialog is built for each upload. It cannot be cancelled, and its
                        // 0–100 range matches the percentage that progressListener computes.
                        pd = new ProgressDialog(AbsUploadImageActivity.this);
                        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pd.setCancelable(false);
                        pd.setMessage("上传中");
                        pd.setProgress(0);
                        pd.setMax(100);
                        pd.show();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // Network or request errors go to the subclass together with the tag that
                        // started this flow.
                        onUploadFail(error.getMessage(), tag);
                        pd.dismiss();
                    }

                    @Override
                    public void onSuccess(UploadImageVO response) {

                        if (response.isSuccess()) {
                            // Only the first element of the returned data list is used.
                            UploadImageVO.UploadImage uploadImage = response.getData().get(0);
                            String url = uploadImage.getUrl();
                            // The dialog is not dismissed here; that is left to onFinish.
                            onUploadSuccess(url, bmp, tag);
                        } else {
                            // A server-side error is only shown as a toast; onUploadFail is not
                            // called in this case.
                            Toast.makeText(AbsUploadImageActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        pd.dismiss();
                    }
                }, progressListener);
    }

    /**
     * Turns the byte counts into a whole percentage. For example, 512000 written of 2048000 gives
     * 51200000 / 2048000 = 25. The multiplication is done in long before the cast, so large files
     * do not overflow int. The listener is shared by the image, voice and video uploads.
     */
    final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long bytesWritten, long contentLength, boolean isDone) {
            pd.setProgress((int) (bytesWritten * 100 / contentLength));
        }
    };

    /**
     * Uploads an audio file as the field "audio" to the media endpoint and reports the first
     * returned URL, or the server message, through callback. Unlike the image and video uploads,
     * the user can cancel this dialog.
     */
    public void uploadVoiceFile(String filePath, final FileUploadCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("audio", new File(filePath));
        RestRequestUploadProgressImpl uploadRequest = new RestRequestBuilderProgress<UploadImageVO>()
                .clazz(UploadImageVO.class)
                .method(2)
                .url("https://upload.example/api/common/upload/uploadMedia.jhtml")
                .params(params)
                .setContext(this)
                .build();
        // The media type is set on the built request before uploadFile is called, so the file part
        // is sent with this audio type.
        uploadRequest.setMediaType(MediaType.parse("audio/vnd.dlna.adts; charset=utf-8"));
        uploadRequest.uploadFile(
                new RestCallback<UploadImageVO>() {
                    @Override
                    public void onStart() {
                        pd = new ProgressDialog(AbsUploadImageActivity.this);
                        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pd.setCancelable(true);
                        pd.setMessage("正在上传语音文件...");
                        pd.setMax(100);
                        pd.setProgress(0);
                        pd.show();
                    }

                    @Override
                    public void onSuccess(UploadImageVO response) {
                        if (response.isSuccess()) {
                            UploadImageVO.UploadImage uploadImage = response.getData().get(0);
                            String url = uploadImage.getUrl();
                            // The dialog stays open here and is closed in onFinish.
                            callback.onSuccess(url);
                        } else {
                            callback.onFail(response.getMsg());
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // A transport failure is only shown as a toast; callback.onFail is reached
                        // only when the server replies with an unsuccessful result.
                        showToast(error.getMessage());
                        pd.dismiss();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        pd.dismiss();
                    }
                }, progressListener);
    }

    /**
     * onSuccess receives the first URL from the upload reply, and onFail receives the server's
     * message when the reply is not successful.
     */
    public interface FileUploadCallback {
        void onSuccess(String url);

        void onFail(String msg);
    }

    /**
     * Same flow as uploadVoiceFile, but the file goes in the field "video", is sent as mp4, and
     * the dialog cannot be cancelled.
     */
    public void uploadVideoFile(String filePath, final FileUploadCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("video", new File(filePath));
        RestRequestUploadProgressImpl uploadRequest = new RestRequestBuilderProgress<UploadImageVO>()
                .clazz(UploadImageVO.class)
                .method(2)
                .url("https://upload.example/api/common/upload/uploadMedia.jhtml")
                .params(params)
                .setContext(this)
                .build();
        // Must be set before uploadFile, as in the voice upload.
        uploadRequest.setMediaType(MediaType.parse("video/mp4; charset=utf-8"));
        uploadRequest.uploadFile(
                new RestCallback<UploadImageVO>() {
                    @Override
                    public void onStart() {
                        pd = new ProgressDialog(AbsUploadImageActivity.this);
                        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pd.setCancelable(false);
                        pd.setMessage("正在上传视频文件...");
                        pd.setMax(100);
                        pd.setProgress(0);
                        pd.show();
                    }

                    @Override
                    public void onSuccess(UploadImageVO response) {
                        if (response.isSuccess()) {
                            UploadImageVO.UploadImage uploadImage = response.getData().get(0);
                            String url = uploadImage.getUrl();
                            callback.onSuccess(url);
                        } else {
                            callback.onFail(response.getMsg());
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        showToast(error.getMessage());
                        pd.dismiss();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        pd.dismiss();
                    }
                }, progressListener);
    }


    /**
     * 上传照片成功
     */
    public abstract void onUploadSuccess(String url, Bitmap bitmap, Object tag);

    /**
     * 上传照片失败
     */
    public abstract void onUploadFail(String errorMsg, Object tag);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both values that the camera round trip depends on are saved before super stores the rest
        // of the state.
        outState.putInt("tag", tag);
        outState.putString("cameraedImagePath", cameraedImagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the pair written in onSaveInstanceState; the static path is overwritten with
        // the saved value.
        tag = savedInstanceState.getInt("tag");
        cameraedImagePath = savedInstanceState.getString("cameraedImagePath");
        super.onRestoreInstanceState(savedInstanceState);
    }
}
