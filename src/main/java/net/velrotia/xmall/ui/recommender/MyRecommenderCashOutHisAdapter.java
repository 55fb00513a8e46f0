/*
 * RecyclerView adapter that turns each withdrawal record into one row. The row shows the amount
 * with two decimals inside a price string resource, the status text coloured by status code, the
 * applicant and auditor names and dates, and an optional memo line. It reads directly from the
 * list the history activity passes in, so rows show whatever that list holds when the adapter is
 * notified.
 */
package net.velrotia.xmall.ui.recommender;

import android.content.Context;
import android.content.res.Resources;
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
import net.velrotia.xmall.view.MyRoundLayout;
import net.velrotia.xmall.vo.MyRecommenderCashOutHisVO;

/**
 * 提现历史列表适配器
 */
public class MyRecommenderCashOutHisAdapter extends RecyclerView.Adapter<MyRecommenderCashOutHisAdapter.ViewHolder>{
    private Context context;
    /**
     * The caller's list itself; getItemCount and binding read it directly.
     */
    private List<MyRecommenderCashOutHisVO.DataBean.RetListBean> data;
    private LayoutInflater mInflater;
    private String type;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private String price;
    DecimalFormat df = new DecimalFormat("#0.00");
    DecimalFormat df6 = new DecimalFormat("#0.000000");

    public MyRecommenderCashOutHisAdapter(Context context,  List<MyRecommenderCashOutHisVO.DataBean.RetListBean> data) {
        this.context=context;
        this.data=data;
        mInflater = LayoutInflater.from(context);
        Resources resources= context.getResources();
        // A format pattern from resources; onBindViewHolder fills its placeholder with the
        // formatted amount.
        this.price = resources.getString(R.string.price);
    }

    @Override
    public MyRecommenderCashOutHisAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_my_recommender_cashout_his, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyRecommenderCashOutHisVO.DataBean.RetListBean bean = data.get(position);
        // Two-decimal formatting, e.g. 1234.5 becomes 1234.50 before it is placed into the price
        // pattern.
        holder.tvCashOutPrice.setText(String.format(price, df.format(bean.getDrawAmount())));
        holder.tvCashOutStatus.setText(bean.getStatusName());

        holder.tvApplyName.setText(bean.getApplyMan());
        holder.tvApplyDate.setText(bean.getApplyDate());
        holder.tvApproveName.setText(bean.getAuditMan());
        holder.tvApproveDate.setText(bean.getAuditDate());
        // The memo row is set to GONE explicitly when empty or null, because a recycled holder may
        // still show a memo from an earlier row.
        if (!TextUtils.isEmpty(bean.getMemo())) {
            holder.tvCashOutReson.setVisibility(View.VISIBLE);
            holder.tvCashOutReson.setText(bean.getMemo());
        }else {
            holder.tvCashOutReson.setVisibility(View.GONE);
        }
        // Only status codes 0, 1 and 2 get a colour; any other value keeps whatever colour the
        // recycled view last had.
        if (bean.getStatusX() == 0) {
            holder.tvCashOutStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }else if (bean.getStatusX() == 1) {
            holder.tvCashOutStatus.setTextColor(context.getResources().getColor(R.color.cor2));
        }else if (bean.getStatusX() == 2) {
            holder.tvCashOutStatus.setTextColor(context.getResources().getColor(R.color.shipstatus));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Binds all row views once with ButterKnife when the holder is created; onBindViewHolder
     * writes only some of them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_cash_out_status)
        TextView tvCashOutStatus;
        @Bind(R.id.tv_cash_out_reson)
        TextView tvCashOutReson;
        @Bind(R.id.my_round_layout)
        MyRoundLayout myRoundLayout ;
        @Bind(R.id.tv_cash_out_price_show)
        TextView tvCashOutPriceShow;
        @Bind(R.id.tv_cash_out_price)
        TextView tvCashOutPrice;
        @Bind(R.id.tv_apply_name_show)
        TextView tvApplyNameShow;
        @Bind(R.id.tv_apply_name)
        TextView tvApplyName;
        @Bind(R.id.tv_apply_date)
        TextView tvApplyDate;
        @Bind(R.id.tv_approve_name_show)
        TextView tvApproveNameShow;
        @Bind(R.id.tv_approve_name)
        TextView tvApproveName;
        @Bind(R.id.tv_approve_date)
        TextView tvApproveDate;
        @Bind(R.id.ll_root_view)
        LinearLayout llRootView;


        public ViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * 获取条目的id
     * @param i
     * @return
     */
    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids are not tied to records and shift when rows are
        // inserted or removed.
        return i;
    }
}
