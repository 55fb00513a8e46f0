/*
 * Checks the server for a newer app version, asks the user to update, downloads the APK with a
 * progress dialog and opens the system installer. checkUpdate posts the package name and version
 * code, and its callback turns the reply into a message for the shared handler. The handler stores
 * the AppVersion, calls the IUpdate listener and shows the dialog. Accepting first probes the
 * download URL for a positive length; downLoadApk then streams the file on a worker thread and
 * calls installApk. Errors and cancels reach the caller through IUpdate, using the same message
 * codes.
 */
package net.velrotia.xmall.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.AppVersion;
import net.velrotia.xmall.bean.MapBean;
import net.velrotia.xmall.util.VersionUtil;
import net.velrotia.xmall.vo.AppVersionVO;

/**
 * 更新app类
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";

    private Dialog noticeDialog;

    private ProgressDialog pd;

    private DownloadManager downLoadManager = null;

    /**
     * The name is fixed, so each download overwrites the previous APK in the same directory.
     */
    private String save_file_name = "xmall.apk";


    /**
     * Set from each server reply. The dialog offers the postpone button only when this is non-null
     * and not exactly "true", so null is handled like a forced update. It is also passed on to
     * updateCancel.
     */
    private String forcedUpdate;

    // 存放最新的版本信息
    private AppVersion updateInfo = null;
    /**
     * Installed version code, read once in the constructor. The server's versionNum must be
     * strictly greater than it before an update is offered.
     */
    private int appVersion;

    /**
     * All codes are positive. downLoadApk relies on this, since a freshly obtained message has
     * what 0 and only what > 0 is dispatched there.
     */
    private static final int msg_what_update = 1;
    private static final int msg_what_check_update_error = 2;
    private static final int msg_what_check_no_update = 3;
    private static final int msg_what_down_error = 4;
    private static final int msg_what_cancel_update = 5;

    /**
     * The no-argument constructor binds this handler to the Looper of the thread that builds the
     * manager. Every sender uses dispatchMessage, which runs handleMessage at once on the sender's
     * own thread. As a result, listener calls and showUpdateDialog can run on network or worker
     * threads.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case msg_what_update:
                    // 弹出更新消息
                    updateInfo = (AppVersion) msg.obj;
                    if (update != null)
                        update.beforeDownload();
                    showUpdateDialog();
                    break;
                case msg_what_check_update_error:
                    String msgString = (String) msg.obj;
                    if (update != null)
                        update.updateError(msgString);

                    break;
                case msg_what_check_no_update:
                    if (update != null)
                        update.noUpdate();
                    break;
                case msg_what_down_error:
                    String errorMsg = (String) msg.obj;
                    if (update != null)
                        update.updateError(errorMsg);
                    break;
                case msg_what_cancel_update:
                    if (update != null)
                        update.updateCancel(forcedUpdate);
                    break;
            }
        }
    };


    /**
     * May be null; every handler branch checks it before calling.
     */
    private IUpdate update;

    /**
     * <br>功能简述: 接口，更新过程中
     * <br>功能详述:1 无更新 2 更新错误 3. 下载前  4. 取消更新 5.完成更新
     */
    public interface IUpdate {
        void noUpdate();

        void updateError(String errMsg);

        void beforeDownload();
        
        void updateCancel(String forcedUpdate);

        void updateFinish();
    }


    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;

    /**
     * Taken from the application's current activity when the object is built. It supplies the
     * package name, the storage directories, the FileProvider context and the toast. Other calls
     * query the current activity again each time.
     */
    private Activity context = XmallApplication.xmallApplication.getCurrActivity();

    /**
     * The download service and the version code come from the application's current activity,
     * which must be non-null when this runs.
     */
    public UpdateManager(Activity ctx, IUpdate update) {
        this.update = update;
        downLoadManager = (DownloadManager) (XmallApplication.xmallApplication.getCurrActivity())
                .getSystemService(Context.DOWNLOAD_SERVICE);
        appVersion = VersionUtil.getVersionCode(XmallApplication.xmallApplication.getCurrActivity());
    }

    /**
     * Kept after the first build, so later offers show the same dialog. Its buttons are fixed by
     * the forcedUpdate value seen the first time.
     */
    private MaterialDialog.Builder builder;

    // 显示更新程序对话框，供主程序调用
    private void showUpdateDialog() {
        try {
            if (builder != null) {
                builder.show();
            } else {
                builder = new MaterialDialog.Builder(XmallApplication.xmallApplication.getCurrActivity())
                        .title("提示").theme(Theme.LIGHT)
                        .content("您有新版本啦，立即更新，享受更佳体验！")
                        .positiveText("更新")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(final MaterialDialog dialog) {
                                // Prefixes "v" to the version name, so 2.3.1 becomes v2.3.1.
                                final String versionCode = "v" + updateInfo.getVersionName();
                                final String url = updateInfo.getDownUrl();

                                if (url != null) {
                                    // The URL probe does network I/O, so it runs on a new thread.
                                    // Looper.prepare gives this thread a Looper for code that
                                    // needs one, and Looper.loop then keeps the thread processing
                                    // its queue until it is quit.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            Looper.prepare();
                                            // A content length of zero or less, or an IOException,
                                            // counts as a missing file and goes down the
                                            // check-error path.
                                            boolean download = checkUploadFileIsExists(url);
                                            if (download) {
                                                // 下载apk
                                                download(url, versionCode);
                                            } else {
                                                Message msg = handler.obtainMessage();
                                                msg.obj = "更新文件不存在，请稍后再试！";
                                                msg.what = msg_what_check_update_error;
                                                handler.dispatchMessage(msg);
                                            }
                                            Looper.loop();
                                        }
                                    }.start();

                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.obj = "信息不足，无法下载";
                                    msg.what = msg_what_check_update_error;
                                    handler.dispatchMessage(msg);
                                }

                                // The dialog closes at once while the probe and download continue
                                // on the thread started above.
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                                //隐藏当前窗口
                                Message msg = handler.obtainMessage();
                                msg.obj = "信息不足，无法下载";
                                msg.what = msg_what_cancel_update;
                                handler.dispatchMessage(msg);
                            }
                        }).cancelable(false);
                // With null or "true", only the update button remains, and cancelable(false)
                // leaves no other way to close the dialog.
                if (forcedUpdate != null && !forcedUpdate.equals("true")) {
                    builder.negativeText("以后再说");
                }
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private boolean download(String fileurl, String versionCode) {
        if (fileurl == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {//apilevel为9时才可以使用下载管理器。
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileurl));
            request.setTitle("示例商城");
            request.setDescription("维修厂App" + versionCode + "版");

            try {
                downLoadApk(fileurl);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                downLoadApk(fileurl);
                return true;
            }
        } else {
            downLoadApk(fileurl);
            return true;
        }
    }

    /**
     * 检查服务器上的版本号，如果server版本高，提示更新
     */
    public void checkUpdate() {
        // Uses the context field's package name, so the request names the package of the activity
        // that was current when this manager was built.
        String packName = context.getPackageName();
        new RestRequest.Builder<AppVersionVO>().url("https://www.shop.example/api/app/version/getLastedByPackName.jhtml")
                .method(2)
                .params(new MapBean("packName", packName, "version", VersionUtil.getVersionCode(XmallApplication.xmallApplication.getCurrActivity())))
                .clazz(AppVersionVO.class)
                .setContext(XmallApplication.xmallApplication.getCurrActivity())
                .flag(TAG)
                .build().request(new RestCallback<AppVersionVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AppVersionVO appVersionVO) {

                Message msg = handler.obtainMessage();
                if (appVersionVO.getData() != null) {
                    // Recorded before the success check, so even a failed or no-update reply
                    // replaces the stored flag.
                    forcedUpdate = appVersionVO.getData().getForcedUpdate();
                    if (appVersionVO.isSuccess()) {
                        if (appVersionVO.getData().getVersionNum() > appVersion) {

                            msg.obj = appVersionVO.getData();
                            msg.what = msg_what_update;
                        }
                        else {
                            msg.what = msg_what_check_no_update;
                        }
                    } else {
                        msg.obj = appVersionVO.getMsg() != null ? appVersionVO.getMsg() : "更新数据有误，请检查！";
                        msg.what = msg_what_check_update_error;
                    }
                    handler.dispatchMessage(msg);
                } else {
                    msg.what = msg_what_check_no_update;
                    handler.dispatchMessage(msg);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // The error text is the exception's message, which can be null.
                Message msg = handler.obtainMessage();
                msg.obj = e.getMessage();
                msg.what = msg_what_check_update_error;
                handler.dispatchMessage(msg);
            }

            @Override
            public void onFinish(Object... params) {
            }
        });
    }

    /**
     * The progress dialog is built once and reused across downloads. The user cannot cancel it,
     * and it shows kilobytes to match the units that getFileFromServer reports.
     */
    protected void downLoadApk(final String url) {
        if (pd == null) {
            pd = new ProgressDialog(XmallApplication.xmallApplication.getCurrActivity());
            //设置样式
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setCancelable(false);
            pd.setMessage("正在下载更新");
            pd.setProgressNumberFormat("%1d KB/%2d KB");
        }
        pd.show();
        new Thread() {
            public void run() {

                // This message is dispatched only if one of the error cases below sets what; a
                // successful install leaves it at 0.
                Message msg = handler.obtainMessage();
                boolean isSdCardExit;

                // 判断sd卡是否存在
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    isSdCardExit = true;
                } else {
                    isSdCardExit = false;
                    msg.what = msg_what_down_error;
                    msg.obj = "没有内存卡，无法更新！";
                }
                Logger.i("下载完成installApk");
                if (isSdCardExit) {
                    try {
                        // Blocks this worker thread for the whole transfer while updating the
                        // dialog's progress. Failures inside it land in the catch below as a
                        // generic download error.
                        File file = getFileFromServer(url, pd);
                        if (file != null) {

                            // 下载完成，点击安装

                            installApk(file);
                        } else {
                            msg.what = msg_what_down_error;
                            msg.obj = "找不到更新文件，请稍后再试！";
                        }

                    } catch (Exception e) {
                        msg.what = msg_what_down_error;
                        msg.obj = "下载更新出错，请稍后再试！";
                        e.printStackTrace();
                    }
                }
                // The current activity must still exist here, because the dismiss is posted
                // through its runOnUiThread.
                XmallApplication.xmallApplication.getCurrActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                    }
                });

                // 出错时发送消息
                if (msg.what > 0) {

                    handler.dispatchMessage(msg);
                }
            }

        }.start();
    }

    /**
     * Opens a connection and reads only the Content-Length header. A server that omits the header
     * gives -1, which counts as missing, the same as a zero length.
     */
    public boolean checkUploadFileIsExists(String urlstr) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlstr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            long length = conn.getContentLength();
            if (length > 0) {
                return true;
            } else
                return false;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (conn != null)
                    conn.disconnect();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null when the server reports no positive length. Otherwise it copies the body into
     * the fixed file name and returns that file, letting any I/O exception propagate to
     * downLoadApk.
     */
    public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(5000);

        //获取到文件的大小
        if (conn.getContentLength() < 1) {
            return null;
        }
        int length = conn.getContentLength();
        // Max is whole kilobytes rounded down. For 2,500,000 bytes, the remainder 416 is dropped
        // and 2,499,584 / 1024 gives 2441.
        pd.setMax((length - (length % 1024)) / 1024);
        InputStream is = conn.getInputStream();
        // Android 7 and later write into the cache directory, which installApk passes to
        // FileProvider. Older versions use the app's external files directory and a plain file
        // URI.
        File file = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getCacheDir() : context.getExternalFilesDir(null), save_file_name);
        FileOutputStream fos = new FileOutputStream(file);
        BufferedInputStream bis = new BufferedInputStream(is);
        byte[] buffer = new byte[1024];
        int len;
        int total = 0;
        // Reads up to 1 KB per pass. total counts bytes written, and the progress value drops the
        // partial kilobyte, the same way as max.
        while ((len = bis.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
            total += len;
            //获取当前下载量

            pd.setProgress((total - total % 1024) / 1024);
        }
        // The streams are closed only after a complete read.
        fos.close();
        bis.close();
        is.close();
        return file;
    }

    private int getPercent(int total, int length) {
        DecimalFormat df = new DecimalFormat("0");
        Double d = new Double(total / length);
        String sStr = df.format(d);
        return Integer.parseInt(sStr);
    }

    /**
     * Does nothing but show a toast when the file is null or missing, and makes no IUpdate call in
     * that case.
     */
    protected void installApk(File file) {
        Logger.i("进入安装方法installApk");
        if (file != null && file.exists()) {
            Logger.i("文件存在installApk");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 执行动作
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Android 7 and later reject file URIs sent to other apps. They need a FileProvider
            // content URI with the authority packageName + ".fileprovider" and a read grant, while
            // older versions take the file URI directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //判读版本是否在7.0以上

                Uri apkUri =
                        FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

            } else {

                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

            }

            // Launched from whichever activity is current at this moment, not from the context
            // field.
            XmallApplication.xmallApplication.getCurrActivity().startActivity(intent);

        } else {
            Logger.i("文件不存在installApk");
            Toast.makeText(context,"文件不存在",Toast.LENGTH_LONG).show();
        }
    }
}
