/*
 * Base activity that adds network requests and shared UI helpers. request builds a RestRequest as
 * a GET with the params folded into the URL, or as a POST with the params sent separately, and
 * flags it with the subclass's simple name. The toast and progress helpers check whether they are
 * running on the main looper and otherwise post the work to the UI thread, so they can be called
 * from background callbacks. setContentView also wires the back button after the layout is
 * inflated.
 */
package net.velrotia.xmall.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.util.RequestUtil;

/**
 * 封装了网络模块的一个Activity
 */
public abstract class BaseNetActivity extends BaseActivity {
    /**
     * Simple name of the concrete subclass, passed as the flag of each request this activity
     * sends.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Has no members and is retained only in source, so it marks method parameters but does
     * nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestMethod {
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super.setContentView, so the layout's views are already attached when
        // initBackBtn is called.
        initBackBtn();
    }

    protected void setTitle(String title){
        // Layouts without R.id.title, or whose title view is not a TextView, are skipped without
        // an error.
        View titleView = findViewById(R.id.title);
        if (titleView!=null && titleView instanceof TextView){
            ((TextView)titleView).setText(title);
        }
    }

    /**
     * With method 1 and null params, the URL is used unchanged. A method other than 1 or 2 sets
     * neither the URL nor the params on the builder.
     */
    protected void request(String url, @Nullable Map<String, Object> params, @RequestMethod int method, Class clazz,
                           final RestCallback callback) {
        Logger.i("request: url = [" + url + "], params = [" + params + "], method = [" + method + "]");
        RestRequest.Builder request = new RestRequest.Builder();
        request.method(method);

        // 1: GET, 2: POST
        if (method== 1){
            url = params!=null?RequestUtil.buildUrl(url, params):url;
            request.url(url);
        }else if (method==2){
            request.url(url).params(params);
        }

        request.clazz(clazz)
                .setContext(this)
                .flag(TAG)
                .build()
                .request(callback);
    }

    @Override
    public void showToast(String msg) {
        // A null message is dropped instead of showing an empty toast.
        if (msg == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper())  // 运行在主线程
            Toast.makeText(BaseNetActivity.this, msg, Toast.LENGTH_SHORT).show();
        else  // 运行在子线程
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseNetActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
    }

    public void showDialogMessage(String title, String message, final Runnable onOkBtnClick) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(message).setTitle(title)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onOkBtnClick != null) {
                            onOkBtnClick.run();
                        }
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    ProgressDialog progressDialog;

    /**
     * Returns early while a dialog is already showing, so repeated calls do not stack dialogs; the
     * dialog is indeterminate.
     */
    public void showProgress(final String msg) {
        if (progressDialog != null && progressDialog.isShowing())
            return;
        if (Looper.myLooper() == Looper.getMainLooper())
            progressDialog = ProgressDialog.show(BaseNetActivity.this, null, msg, true);
        else
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = ProgressDialog.show(BaseNetActivity.this, null, msg, true);
                }
            });
    }

    /**
     * Does nothing if no dialog was created or the one that exists is already hidden.
     */
    public void stopProgress() {
        if (progressDialog == null || !progressDialog.isShowing())
            return;
        if (Looper.myLooper() == Looper.getMainLooper())
            progressDialog.dismiss();
        else
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uses the application-wide display options and no loading listener.
     */
    protected void displayImage(ImageView imageView, String url){
        ImageLoader.getInstance().displayImage(url, imageView, XmallApplication.options, null);
    }


}
