/*
 * Shows a fixed settlement prompt inflated from a layout, with a close icon that only dismisses
 * and a pay button that dismisses and then reports to the given callback. Its views are bound once
 * through the ViewHolder while the dialog is built.
 */
package net.velrotia.xmall.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.callback.DialogCallBack;

public class MySettlementDialog extends Dialog {

    private Context mContext;

    private List<CheckBox> checkBoxes = new ArrayList<>();

    private ViewHolder viewHolder;

    public MySettlementDialog(Context context, DialogCallBack dialogCallBack) {
        super(context, R.style.VinResultDialogStyle);
        init(context, dialogCallBack);
    }


    /**
     * The view holder binds the views before any listener is set, and the layout becomes the
     * content only at the end.
     */
    private void init(Context context, final DialogCallBack dialogCallBack) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_settlement_dialog, null);
        viewHolder = new ViewHolder(view);

        viewHolder.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        viewHolder.tvGotoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The callback runs after dismiss with the fixed arguments 0 and 0, and must not
                // be null when the pay button is tapped.
                dialogCallBack.onitemclick(0, 0);
            }
        });

        setContentView(view);
    }

    @Override
    public void show() {
        super.show();
    }


    /**
     * Holds the dialog's views; ButterKnife fills each field from the id in its annotation when
     * the holder is built.
     */
    static class ViewHolder {
        @Bind(R.id.iv_close)
        ImageView ivClose;
        @Bind(R.id.tv_content)
        TextView tvContent;
        @Bind(R.id.tv_goto_pay)
        TextView tvGotoPay;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
