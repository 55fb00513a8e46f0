/*
 * A modal dialog that shows a balance and a service phone number from a BussinessChangeShowVO, and
 * passes taps on its three underlined links to a DialogCallBack. The balance is formatted to two
 * decimals, put into an HTML template and rendered with Html.fromHtml. Back and outside touches
 * are disabled, and nothing in this class dismisses the dialog.
 */
package net.velrotia.xmall.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.DecimalFormat;

import net.velrotia.xmall.R;
import net.velrotia.xmall.callback.DialogCallBack;
import net.velrotia.xmall.vo.BussinessChangeShowVO;

public class BussinessChangeShowDialog extends Dialog {

    private Context mContext;
    private ViewHolder viewHolder;
    /**
     * Always two decimals and at least one integer digit, for example 0.5 becomes "0.50" and 12
     * becomes "12.00".
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * The %1$s placeholder takes the formatted balance, and the font tag colours it once the
     * string is rendered as HTML.
     */
    private String showStr = "您在修车人平台当前余额为：<font color=\"#fe2741\">%1$s</font>元，我们将全额转移到快准E站。";

    public BussinessChangeShowDialog(Context context, BussinessChangeShowVO bussinessChangeShowVO, DialogCallBack callback) {
        super(context, R.style.VinResultDialogStyle);
        init(context, bussinessChangeShowVO, callback, "", "", "", false, null);
    }

    private void init(Context context, BussinessChangeShowVO bussinessChangeShowVO, DialogCallBack callback,
                      String title, String left, String right, boolean hideRight, DialogCallBack dialogCallBack) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bussiness_change_show_dialog, null);
        viewHolder = new ViewHolder(view);
        // Requires getData() to be non-null. Its balance goes through df and then String.format
        // before it reaches Html.fromHtml.
        viewHolder.tvContent.setText(Html.fromHtml(String.format(showStr, df.format(bussinessChangeShowVO.getData().getBalance()))));
        viewHolder.tvPhone.setText(bussinessChangeShowVO.getData().getServicePhone());
        viewHolder.tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each link passes its own code as both arguments: 0 for the phone number, 1 for
                // tvGotoKuaizhun and 2 for tvGotoWithdrawal.
                callback.onitemclick(0, 0);
            }
        });
        // setFlags replaces all paint flags with the underline flag alone, so anti-aliasing has to
        // be switched back on afterwards.
        viewHolder.tvPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        viewHolder.tvPhone.getPaint().setAntiAlias(true);
        viewHolder.tvGotoKuaizhun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onitemclick(1, 1);
            }
        });
        viewHolder.tvGotoKuaizhun.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        viewHolder.tvGotoKuaizhun.getPaint().setAntiAlias(true);

        viewHolder.tvGotoWithdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onitemclick(2,2);
            }
        });
        viewHolder.tvGotoWithdrawal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        viewHolder.tvGotoWithdrawal.getPaint().setAntiAlias(true);


        // Back presses and outside touches both leave the dialog open, so one of the link handlers
        // has to close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    @Override
    public void show() {
        super.show();
    }


    /**
     * ButterKnife fills these fields from the inflated layout by view id.
     */
    static class ViewHolder {
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.tv_content)
        TextView tvContent;
        @Bind(R.id.tv_phone)
        TextView tvPhone;
        @Bind(R.id.tv_goto_kuaizhun)
        TextView tvGotoKuaizhun;
        @Bind(R.id.tv_goto_withdrawal)
        TextView tvGotoWithdrawal;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
