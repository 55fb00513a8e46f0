/*
 * Binds reconciliation detail rows to a RecyclerView in one of two modes chosen by setType. In
 * "date" mode each row is an order showing its SN, date, orderer and a colour-coded invoice type,
 * and a tap opens OrderDetailVTwoActivity. In "supplier" mode each row is a supplier total showing
 * invoiced and non-invoiced amounts and an order count, and a tap opens HangupBillSupplierActivity
 * with those figures as extras. The adapter keeps the caller's list by reference, so the owner
 * edits that list and then calls notifyDataSetChanged.
 */
package net.velrotia.xmall.ui.hangup;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.order.OrderDetailVTwoActivity;
import net.velrotia.xmall.util.DateUtil;
import net.velrotia.xmall.vo.HangupBillDetailVO;

/**
 * 明细
 */
public class HangupBillDetailAdapter extends RecyclerView.Adapter<HangupBillDetailAdapter.ViewHolder> {

    private ImageLoader imageLoader;
    private Context context;
    private List<HangupBillDetailVO.DataBean.RetListBean> data;
    private LayoutInflater mInflater;
    /**
     * Amounts print with at least one integer digit and exactly two decimals, so 12.5 becomes
     * "12.50" and 0.3 becomes "0.30".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    private String price;
    private String type;  //类型 date / supplier
    public HangupBillDetailAdapter(Context context, List<HangupBillDetailVO.DataBean.RetListBean> data) {
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        this.data = data;
        mInflater = LayoutInflater.from(context);
        // The price resource is read once here and later used as a String.format pattern around
        // each formatted amount.
        price = context.getResources().getString(R.string.price);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = mInflater.inflate(R.layout.item_hangup_bill_detail_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final HangupBillDetailVO.DataBean.RetListBean orderInfo = data.get(position);
        // The row number is 1-based, so position 0 shows "1".
        holder.tvPosition.setText(String.valueOf(position+1));
        holder.tvPrice.setText(String.format(price,df.format(orderInfo.getAmount())));
        // The mode is read at bind time, so setType must be called before rows are bound. With a
        // null or unknown type, only the row number and price are filled in.
        if(TextUtils.equals(type,"date")) {
            holder.tvSupplierName.setText(orderInfo.getSN());
            holder.tvDate.setText (DateUtil.ALL_SIMPLE_DATE_FORMAT.format(orderInfo.getOrderDate()));
            holder.tvOrderMan.setText(orderInfo.getOrderUser());
            // tvInvoiceType and tvNum visibility is set on every bind so a recycled holder shows
            // the right view for this mode.
            holder.tvInvoiceType.setVisibility(View.VISIBLE);
            holder.tvNum.setVisibility(View.GONE);
            holder.tvInvoiceType.setText(orderInfo.getInvoiceType());
            // The getInvoiceType2 values "none", "simple" and "particular" each pick a text
            // colour. Any other value leaves the colour the holder already had.
            if(TextUtils.equals("none",orderInfo.getInvoiceType2()))
                holder.tvInvoiceType.setTextColor(context.getResources().getColor(R.color.color999));
            else if(TextUtils.equals("simple",orderInfo.getInvoiceType2()))
                holder.tvInvoiceType.setTextColor(context.getResources().getColor(R.color.shipstatus));
            else if(TextUtils.equals("particular",orderInfo.getInvoiceType2()))
                holder.tvInvoiceType.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            holder.llRootView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, OrderDetailVTwoActivity.class);
                    intent.putExtra("type", "GO");
                    intent.putExtra("orderId", String.valueOf(orderInfo.getSupplierOrderId()));
                    context.startActivity(intent);
                }
            } );
        }else if(TextUtils.equals(type,"supplier")){
            holder.tvSupplierName.setText(orderInfo.getSupplierName());
            holder.tvNum.setVisibility(View.VISIBLE);
            // The date and orderer views are reused for the invoiced and non-invoiced totals. Each
            // is prefixed with a Chinese label and formatted like the price.
            holder.tvDate.setText("开票："+ String.format(price,df.format(orderInfo.getInvoiceAmount())) );
            holder.tvOrderMan.setText("不开票："+String.format(price,df.format(orderInfo.getNoInvoiceAmount())));
            // The order count gets the suffix 单, so 5 shows as "5单".
            holder.tvNum.setText( orderInfo.getGoNum()+"单" );
            holder.tvInvoiceType.setVisibility(View.GONE);
            holder.llRootView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These keys are the ones HangupBillSupplierActivity.initUI reads back. It
                    // shows the texts as already formatted here and sends the sn with its
                    // requests.
                    Intent intent = new Intent(context, HangupBillSupplierActivity.class);
                    intent.putExtra("sn", orderInfo.getSn());
                    intent.putExtra("suppliername", orderInfo.getSupplierName());
                    intent.putExtra("price", String.format(price,df.format(orderInfo.getAmount())));
                    intent.putExtra("num", orderInfo.getGoNum()+"单" );
                    intent.putExtra("hasInvoice","开票："+String.format(price,df.format(orderInfo.getInvoiceAmount())));
                    intent.putExtra("noneInvoice","不开票："+String.format(price,df.format(orderInfo.getNoInvoiceAmount())));
                    context.startActivity(intent);
                }
            } );
        }
    }

    /**
     * This only stores the mode. Rows that are already bound change only after the adapter is
     * refreshed.
     */
    public void setType(String type) {
        this.type=type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * ButterKnife injects these fields from the ids in item_hangup_bill_detail_list when the
     * holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ll_root_view)
        LinearLayout llRootView;
        @Bind(R.id.tv_date)
        TextView tvDate;
        @Bind(R.id.tv_price)
        TextView tvPrice;
        @Bind(R.id.tv_supplier_name)
        TextView tvSupplierName;
        @Bind(R.id.tv_position)
        TextView tvPosition;
        @Bind(R.id.tv_order_man)
        TextView tvOrderMan;
        @Bind(R.id.tv_invoice_type)
        TextView tvInvoiceType;
        @Bind(R.id.tv_num)
        TextView tvNum;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
