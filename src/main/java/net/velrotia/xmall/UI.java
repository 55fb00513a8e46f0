/*
 * Static helpers that act through the activity most recently recorded by enter: opening screens
 * with extras built from key, value pairs, opening the full-screen image pager, and hiding the
 * keyboard. The keyboard-showing and unit helpers work from the view or context they are given
 * instead.
 */
package net.velrotia.xmall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.Serializable;
import java.util.ArrayList;

import net.velrotia.xmall.ui.ImagePagerActivity;

/**
 * Screen helpers that act on the screen the user is on (set through enter).
 */
public class UI {

    /**
     * Marks the activity as the current screen; every activity enters when created and resumed.
     */
    public static void enter(Activity activity) {
        XmallApplication.xmallApplication.setCurrActivity(activity);
    }

    /**
     * Opens cls from the current screen. extras are key, value pairs.
     */
    public static void startActivity(Class<?> cls, Object... extras) {
        // Needs an entered activity that is still alive, since getCurrActivity returns null before
        // the first enter or after the activity is collected.
        Activity activity = XmallApplication.xmallApplication.getCurrActivity();
        activity.startActivity(intent(activity, cls, extras));
    }

    public static void startActivityForResult(Class<?> cls, int requestCode, Object... extras) {
        Activity activity = XmallApplication.xmallApplication.getCurrActivity();
        activity.startActivityForResult(intent(activity, cls, extras), requestCode);
    }

    private static Intent intent(Context context, Class<?> cls, Object... extras) {
        Intent intent = new Intent(context, cls);
        // Reads the extras two at a time as key then value. A trailing key with no value is
        // ignored: ("id", 5, "name") puts only id=5.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            // Each key must be a String, or the cast throws.
            String key = (String) extras[i];
            Object value = extras[i + 1];
            if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Integer) {
                // Boxed numbers and booleans are unboxed, so the receiver reads them with the
                // primitive getters, such as getIntExtra. A null value, or one of any other type,
                // adds no extra.
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (Double) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            }
        }
        return intent;
    }

    /**
     * Shows the pictures full screen, starting at index.
     */
    public static void showImages(ArrayList<? extends CharSequence> images, int index) {
        Activity activity = XmallApplication.xmallApplication.getCurrActivity();
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        // The list is copied into an ArrayList of CharSequence, the only type this extra accepts.
        intent.putCharSequenceArrayListExtra("imgList", new ArrayList<CharSequence>(images));
        intent.putExtra("position", index);
        intent.putExtra("image_is_show_indicator", true);
        activity.startActivity(intent);
    }

    public static void hideKeyboard() {
        Activity activity = XmallApplication.xmallApplication.getCurrActivity();
        // Does nothing when there is no current activity or no view has focus.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(EditText editText) {
        // Focus comes first because the input method is shown for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dip at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
