/*
 * Binds each refund application record from the list it was given into one row view, formatting
 * the amount, payment channel and creation time and coloring the status label by the record's
 * status code. The activity owns the list and changes it, so this adapter only reads it and
 * reports its size.
 */
package net.velrotia.xmall.ui.mycenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.util.DateUtil;
import net.velrotia.xmall.vo.MyApplyRefundHistoryVO;

public class MyApplyRefundHistoryAdapter extends RecyclerView.Adapter<MyApplyRefundHistoryAdapter.ViewHolder> {

    private List<MyApplyRefundHistoryVO.DataBean.RetListBean> data;
    private Context context;
    /**
     * Always two decimals with at least one integer digit: 0.5 becomes 0.50 and 12 becomes 12.00.
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    private LayoutInflater layoutInflater;
    /**
     * Format pattern read once from the price string resource; the formatted amount is put into it
     * each time a row is bound.
     */
    private String priceStr;

    public MyApplyRefundHistoryAdapter(Context ctx, List<MyApplyRefundHistoryVO.DataBean.RetListBean> data) {
        this.data = data;
        this.context = ctx;
        layoutInflater = LayoutInflater.from(ctx);
        priceStr = ctx.getResources().getString(R.string.price);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_my_apply_refund_history, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyApplyRefundHistoryVO.DataBean.RetListBean item = data.get(position);
        holder.tvOrderSn.setText(item.getOrderSn());
        holder.tvOrderMan.setText(item.getOrderUserName());
        holder.tvApplyMoney.setText(String.format(priceStr, df.format(item.getApplyAmount())));
        holder.tvPayType.setText("(" + item.getPaymentChannel() + ")");
        // The creation date is converted to a Long and formatted as a full date-time string with
        // the shared DateUtil formatter.
        holder.tvOrderDate.setText(DateUtil.ALL_SIMPLE_DATE_FORMAT.format(Long.valueOf(item.getCreateDate())));
        holder.tvApplyMan.setText(item.getApplyName());
        holder.tvOrderNote.setText(item.getMemo());
        // The label text comes from the record's extend object, while the color below is chosen
        // from the separate status code.
        holder.tvApplyStatus.setText(item.getExtend().getStatusName());
        // waitAudit and audited share one color. A status code not listed here sets no color, so a
        // recycled row keeps the color from its previous bind.
        if (TextUtils.equals(item.getStatusX(), "waitAudit")) {
            holder.tvApplyStatus.setTextColor(context.getResources().getColor(R.color.col14));
        } else if (TextUtils.equals(item.getStatusX(), "rejected")) {
            holder.tvApplyStatus.setTextColor(context.getResources().getColor(R.color.color333));
        } else if (TextUtils.equals(item.getStatusX(), "audited")) {
            holder.tvApplyStatus.setTextColor(context.getResources().getColor(R.color.col14));
        } else if (TextUtils.equals(item.getStatusX(), "failure")) {
            holder.tvApplyStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }else if (TextUtils.equals(item.getStatusX(), "completed")) {
            holder.tvApplyStatus.setTextColor(context.getResources().getColor(R.color.color999));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself.
        return i;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_order_sn)
        TextView tvOrderSn;
        @Bind(R.id.tv_order_man)
        TextView tvOrderMan;
        @Bind(R.id.tv_apply_money)
        TextView tvApplyMoney;
        @Bind(R.id.tv_pay_type)
        TextView tvPayType;
        @Bind(R.id.tv_order_date)
        TextView tvOrderDate;
        @Bind(R.id.tv_apply_man)
        TextView tvApplyMan;
        @Bind(R.id.tv_order_note)
        TextView tvOrderNote;
        @Bind(R.id.tv_apply_status)
        TextView tvApplyStatus;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
