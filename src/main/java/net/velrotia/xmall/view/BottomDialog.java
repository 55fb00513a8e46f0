/*
 * Removes the title and, when a content view is set, moves the window to the bottom at full width
 * and its content's height.
 */
package net.velrotia.xmall.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog that shows the content set by the caller across the bottom of the screen.
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context, int theme) {
        super(context, theme);
        // Must run before any content is set, since a window feature cannot be requested
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Only this View overload sets the bottom layout; setContentView with a layout id keeps the
     * theme's window placement.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        Window window = getWindow();
        // The layout is changed after super.setContentView, on the attributes the window already
        // holds, which are written back with setAttributes.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
