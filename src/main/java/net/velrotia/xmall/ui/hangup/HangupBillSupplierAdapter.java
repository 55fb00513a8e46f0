/*
 * Binds a supplier group's order rows into the same item layout the detail list uses, always in
 * order form: SN, amount, date, orderer and a colour-coded invoice type, with row numbers counted
 * from 1. Tapping a row opens OrderDetailVTwoActivity for that row's supplier order. The adapter
 * works on the list passed in by HangupBillSupplierActivity, which edits that list and calls
 * notifyDataSetChanged.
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
import net.velrotia.xmall.vo.HnagupBillSupplierVO;

/**
 * 明细
 */
public class HangupBillSupplierAdapter extends RecyclerView.Adapter<HangupBillSupplierAdapter.ViewHolder> {

    private ImageLoader imageLoader;
    private Context context;
    private List<HnagupBillSupplierVO.DataBean.RetListBean> data;
    private LayoutInflater mInflater;
    /**
     * Amounts get two decimals and at least one integer digit, so 1234.5 becomes "1234.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    private String price;
    private String type;  //类型，未用到
    public HangupBillSupplierAdapter(Context context, List<HnagupBillSupplierVO.DataBean.RetListBean> data) {
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        this.data = data;
        mInflater = LayoutInflater.from(context);
        price = context.getResources().getString(R.string.price);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The layout is shared with HangupBillDetailAdapter. tvNum exists in it but is never set
        // here, so it keeps the visibility the layout gives it.
        View view = mInflater.inflate(R.layout.item_hangup_bill_detail_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final HnagupBillSupplierVO.DataBean.RetListBean orderInfo = data.get(position);
        holder.tvPosition.setText(String.valueOf(position+1));
        holder.tvSupplierName.setText(orderInfo.getSN());
        // The price resource is used as a format pattern around the formatted amount.
        holder.tvPrice.setText(String.format(price,df.format(orderInfo.getAmount())));
        holder.tvDate.setText (DateUtil.ALL_SIMPLE_DATE_FORMAT.format(orderInfo.getOrderDate()));
        holder.tvOrderMan.setText(orderInfo.getOrderUser());
        holder.tvInvoiceType.setVisibility(View.VISIBLE);
        holder.tvInvoiceType.setText(orderInfo.getInvoiceType());
        // The getInvoiceType2 values "none", "simple" and "particular" pick the text colour. Any
        // other value leaves the colour a recycled holder already had.
        if(TextUtils.equals("none",orderInfo.getInvoiceType2()))
            holder.tvInvoiceType.setTextColor(context.getResources().getColor(R.color.color999));
        else if(TextUtils.equals("simple",orderInfo.getInvoiceType2()))
            holder.tvInvoiceType.setTextColor(context.getResources().getColor(R.color.shipstatus));
        else if(TextUtils.equals("particular",orderInfo.getInvoiceType2()))
            holder.tvInvoiceType.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        // A new listener is set on every bind so a tap opens the order now bound to this holder.
        // It passes type "GO" and the supplier order id as a string.
        holder.llRootView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( context,OrderDetailVTwoActivity.class);
                intent.putExtra("type", "GO");
                intent.putExtra("orderId", String.valueOf(orderInfo.getSupplierOrderId()));
                context.startActivity(intent);
            }
        } );
    }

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
     * ButterKnife injects these views from the item_hangup_bill_detail_list ids when the holder is
     * created.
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
