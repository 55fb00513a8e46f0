/*
 * Sets up the process when the application is created: static handles to itself and its context,
 * the image loader with two sets of display options, and lifecycle callbacks that record which
 * activity is current. UI reads that record to act on the visible screen. The push services start
 * only when init is called separately. Preference getters return the saved garage and service shop
 * ids.
 */
package net.velrotia.xmall;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.meizu.cloud.pushsdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.ref.WeakReference;

import net.velrotia.xmall.util.PreferenceUtil;

public class XmallApplication extends Application {
    /**
     * Credentials that init passes to the two push services.
     */
    private static final String MI_PUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String MI_PUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";
    private static final String MZ_PUSH_APP_ID = "YOUR_MZPUSH_APP_ID";
    private static final String MZ_PUSH_APP_KEY = "YOUR_MZPUSH_APP_KEY";

    /**
     * Set in onCreate; null before the application is created.
     */
    public static XmallApplication xmallApplication;
    public static Context applicationContext;

    /**
     * Display options of list and detail images, and of images shown full size.
     */
    public static DisplayImageOptions options;
    public static DisplayImageOptions largeImageOptions;

    /**
     * A weak reference, so recording the current screen does not keep a finished activity in
     * memory.
     */
    private WeakReference<Activity> currActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        xmallApplication = this;
        applicationContext = getApplicationContext();

        // The loader must be initialised here, before any screen loads an image through it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Shows the default image while loading, for an empty address and on failure. Images are
        // cached in memory and on disk, subsampled by whole-number factors and decoded as RGB_565
        // (2 bytes per pixel instead of 4) to save memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.global_default_img)
                .showImageForEmptyUri(R.drawable.global_default_img)
                .showImageOnFail(R.drawable.global_default_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // No memory cache and no loading image. Pictures keep full size, scaled down only when too
        // large to draw.
        largeImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.global_default_img)
                .showImageOnFail(R.drawable.global_default_img)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Recording on creation makes the new screen current before it has resumed.
                UI.enter(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resuming re-records the activity, so returning to an earlier screen makes it
                // current again. Pausing or destroying never clears the record.
                UI.enter(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Starts what needs the user's consent to the privacy terms: the push services, which hand
     * their registration ids to the push receivers.
     */
    public void init() {
        // Both services register in turn with their own id and key.
        MiPushClient.registerPush(this, MI_PUSH_APP_ID, MI_PUSH_APP_KEY);
        PushManager.register(this, MZ_PUSH_APP_ID, MZ_PUSH_APP_KEY);
    }

    void setCurrActivity(Activity activity) {
        currActivity = new WeakReference<>(activity);
    }

    /**
     * The screen the user last entered.
     */
    public Activity getCurrActivity() {
        // Null before any activity has entered, or once the last one has been garbage-collected.
        return currActivity == null ? null : currActivity.get();
    }

    /**
     * Signs out of the chat service; the callback, if any, hears the result.
     */
    public void logout(TIMCallBack callback) {
        TIMManager.getInstance().logout(callback);
    }

    public String getGarageId() {
        // The id is stored as a long and returned as text, so "0" when none is saved.
        return String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0L));
    }

    public int getServiceShopId() {
        // 0 when no shop id is saved.
        return PreferenceUtil.getInstance(this).get().getInt("serviceShopId", 0);
    }
}
