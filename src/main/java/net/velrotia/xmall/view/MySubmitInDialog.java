/*
 * Shows a prompt whose message is HTML text and whose two button labels come from the caller. The
 * confirm and cancel buttons each dismiss the dialog and then call their own callback, while the
 * close icon dismisses and calls an optional third callback only when one was given. The two
 * constructors differ only in that third callback, which the shorter one passes as null.
 */
package net.velrotia.xmall.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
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

public class MySubmitInDialog extends Dialog {

    private Context mContext;

    private List<CheckBox> checkBoxes = new ArrayList<>();

    private ViewHolder viewHolder;

    /**
     * Same as the longer constructor with no close callback, so tapping the close icon only
     * dismisses.
     */
    public MySubmitInDialog(Context context, String content, String btn1, DialogCallBack dialogCallBack, String btn2, DialogCallBack dialogCallBackCancel, int color) {
        super(context, R.style.VinResultDialogStyle);
        init(context, content, btn1, dialogCallBack, btn2, dialogCallBackCancel, color, null);
    }

    public MySubmitInDialog(Context context, String content, String btn1, DialogCallBack dialogCallBack, String btn2, DialogCallBack dialogCallBackCancel, int color, DialogCallBack dialogCallBackClose) {
        super(context, R.style.VinResultDialogStyle);
        init(context, content, btn1, dialogCallBack, btn2, dialogCallBackCancel, color, dialogCallBackClose);
    }



    /**
     * Listeners are set first, then the texts, then the confirm color, and the inflated layout
     * becomes the content last.
     */
    private void init(Context context, String content, String btn1, final DialogCallBack dialogCallBack, String btn2, final DialogCallBack dialogCallBackCancel, int color, final DialogCallBack dialogCallBackClose) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_my_in_submit_dialog, null);
        viewHolder = new ViewHolder(view);
        viewHolder.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // This callback is called without a null check, so a cancel callback must be
                // passed whenever the cancel button can be tapped.
                dialogCallBackCancel.onitemclick(0, 0);
            }
        });

        viewHolder.tvConfire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dialogCallBack.onitemclick(0, 0);
            }
        });

        viewHolder.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The close callback is the only optional one, since the short constructor passes
                // null for it.
                if (dialogCallBackClose != null) {
                    dialogCallBackClose.onitemclick(0, 0);
                }
            }
        });

        // The message goes through Html.fromHtml, so tags in it are rendered and plain text with
        // angle brackets or ampersands is read as markup.
        viewHolder.tvContent.setText(Html.fromHtml(content));
        viewHolder.tvConfire.setText(btn1);
        viewHolder.tvCancel.setText(btn2);
        // A color of 0 sets the confirm text to colorPrimary; any other value leaves the layout's
        // own color and is not applied.
        if (color == 0) {
            viewHolder.tvConfire.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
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
        @Bind(R.id.tv_cancel)
        TextView tvCancel;
        @Bind(R.id.tv_confire)
        TextView tvConfire;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
