/*
 * Both the dialog and its listener type pass straight through to the platform classes with no
 * added behaviour.
 */
package net.velrotia.xmall.view;

import android.content.Context;

/**
 * The platform date picker dialog under this package's name.
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

    /**
     * Because this extends the platform listener, it can be handed directly to the super
     * constructor.
     */
    public interface OnDateSetListener extends android.app.DatePickerDialog.OnDateSetListener {
    }

    public DatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
    }
}
