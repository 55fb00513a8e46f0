/*
 * Binds each credit bill in the given list to a row of item_hangup_bill_detail_list, showing its
 * number, its period, its amount, what is still unpaid and a paid or unpaid label. Both amounts
 * are formatted to two decimals and then placed into the app's price template. The adapter keeps
 * the caller's list itself rather than a copy. A tap on a row starts
 * HangupBillDetailSingleActivity with the bill's id.
 */
package net.velrotia.xmall.ui.hangup;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.HangupBillListVO;

/**
 * All credit bills, one row each: number, period, amount, what is left to repay and whether it
 * is paid. A row opens that bill.
 */
public class HangupBillListAdapter extends RecyclerView.Adapter<HangupBillListAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<HangupBillListVO.DataBean.TradeListBean> data;
    /**
     * The money template is read from resources once; each amount is first turned into a
     * two-decimal string and then put into it.
     */
    private String price;
    /**
     * "#0.00" keeps at least one integer digit and exactly two decimals, so 0.5 shows as 0.50 and
     * 12 shows as 12.00.
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    public HangupBillListAdapter(Context context, List<HangupBillListVO.DataBean.TradeListBean> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.price = context.getResources().getString(R.string.price);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_hangup_bill_detail_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HangupBillListVO.DataBean.TradeListBean bill = data.get(position);
        holder.tvSupplierName.setText(bill.getSn());
        holder.tvDate.setText(bill.getPeriod());
        holder.tvPrice.setText(String.format(price, df.format(bill.getAmount())));
        // The unpaid remainder goes through the same template, behind the 待还 label.
        holder.tvOrderMan.setText("待还：" + String.format(price, df.format(bill.getLeftUnPayAmount())));
        // The label comes only from the paid flag, not from whether the remaining amount is zero.
        holder.tvInvoiceType.setText(bill.isIsPaid() ? "已还清" : "未还清");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HangupBillDetailSingleActivity.class);
                // The id is cast to int, so the detail screen has to read billId as an int extra.
                intent.putExtra("billId", (int) bill.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the five text views once per inflated row, so binding a recycled row does not search
     * the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSupplierName;
        TextView tvDate;
        TextView tvPrice;
        TextView tvOrderMan;
        TextView tvInvoiceType;

        ViewHolder(View view) {
            super(view);
            tvSupplierName = (TextView) view.findViewById(R.id.tv_supplier_name);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvOrderMan = (TextView) view.findViewById(R.id.tv_order_man);
            tvInvoiceType = (TextView) view.findViewById(R.id.tv_invoice_type);
        }
    }
}
