package net.velrotia.xmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Code entry field; getShowText gives the code as typed.
 */
public class PwdEditText extends EditText {

    public PwdEditText(Context context) {
        super(context);
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getShowText() {
        return getText().toString();
    }
}
