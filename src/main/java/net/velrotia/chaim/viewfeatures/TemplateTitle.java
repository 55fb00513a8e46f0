/*
 * Builds the bar in code as one row of three text views. The setters write straight into them. The
 * status stays blank until setStatus is called, and the report label does nothing until a listener
 * is set.
 */
package net.velrotia.chaim.viewfeatures;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.velrotia.chaim.R;

/**
 * Title bar of the chat screen: the peer's name, its online state and a report button.
 */
public class TemplateTitle extends LinearLayout {

    private final TextView titleText;
    private final TextView statusText;
    private final TextView reportText;

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        titleText = new TextView(context);
        titleText.setId(R.id.titleText);
        // Width 0 with weight 1 gives the title all the spare width, which pushes the status and
        // report labels to the right end.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        statusText = new TextView(context);
        addView(statusText);
        reportText = new TextView(context);
        reportText.setText("举报");
        addView(reportText);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setStatus(boolean online) {
        statusText.setText(online ? "在线" : "离线");
    }

    public void setImgReportClick(OnClickListener listener) {
        reportText.setOnClickListener(listener);
    }
}
