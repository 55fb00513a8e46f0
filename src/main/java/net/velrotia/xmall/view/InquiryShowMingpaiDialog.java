/*
 * Shows a two-button dialog in the VinResultDialogStyle theme, using the vehicle nameplate layout.
 * The refuse button only closes it. The agree button closes it and then passes its click to the
 * constructor's listener, which must not be null.
 */
package net.velrotia.xmall.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.velrotia.xmall.R;

public class InquiryShowMingpaiDialog extends Dialog {
    private Context mContext;
    private boolean mCancelable = true;
    private View.OnClickListener onClickListener;


    public interface OnItemClickListener {
        void onItemClick(int position);//事件
    }

    public InquiryShowMingpaiDialog(Context context, View.OnClickListener onClickListener) {
        super(context, R.style.VinResultDialogStyle);
        this.onClickListener = onClickListener;
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_product_search_vehicle_mingpai_dialog, null);
        TextView tv_resufe =  view.findViewById(R.id.tv_resufe);
        TextView tv_agree =  view.findViewById(R.id.tv_agree);
        tv_resufe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Runs after dismiss, the reverse of the refuse order in
                // InquiryOwerFenxiangDialog; the listener receives the agree button view as its
                // argument.
                onClickListener.onClick(v);
            }
        });

        setContentView(view);
    }

}
