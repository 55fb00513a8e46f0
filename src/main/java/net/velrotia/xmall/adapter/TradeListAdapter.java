/*
 * Binds trade detail records to RecyclerView rows that together form a vertical timeline.
 * onBindViewHolder colours the connector above a row by the previous record's inout type and the
 * connector below by the row's own type, so neighbouring segments match in colour. The row's own
 * type also picks the sign, which amount field to show, the colour and the icon. A refund link
 * opens MyApplyRefundActivity with the record id. A status line appears only when a return status
 * name is present.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.mycenter.MyApplyRefundActivity;
import net.velrotia.xmall.vo.TradeListVO;

public class TradeListAdapter extends RecyclerView.Adapter<TradeListAdapter.ViewHolder> {

    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Context context;
    private List<TradeListVO.TradeDetail> data;
    private LayoutInflater layoutInflater;
    private String priceStr;

    /**
     * The list is held by reference and read on each bind. The price string is resolved once here
     * rather than per row.
     */
    public TradeListAdapter(Context context, List<TradeListVO.TradeDetail> data) {
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        priceStr = context.getResources().getString(R.string.price);
    }

    @Override
    public TradeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.item_trade_list, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final TradeListVO.TradeDetail tradedetail = data.get(position);

        // The first row has no predecessor, so its top connector is hidden. INVISIBLE, unlike
        // GONE, keeps the connector's space in the layout.
        if (position == 0) {
            holder.viewTop.setVisibility(View.INVISIBLE);
        } else {
            holder.viewTop.setVisibility(View.VISIBLE);
            // Reading position-1 ties each row's look to list order. For records of type 1 then
            // -1, row 1's top connector takes colorff37 to match row 0's bottom, while its own
            // bottom uses color3bda.
            TradeListVO.TradeDetail _tradedetail = data.get(position-1);
            if (_tradedetail.getInoutType()==1){
                holder.viewTop.setBackgroundColor(context.getResources().getColor(R.color.colorff37));
            }else if (_tradedetail.getInoutType()==-1){
                holder.viewTop.setBackgroundColor(context.getResources().getColor(R.color.color3bda));
            }
        }

        // Only 1 and -1 are handled. A type 1 record with cin amount 50 shows +50, and a type -1
        // record with cout amount 20 shows -20. Any other value sets none of these four
        // properties, so the recycled holder keeps its earlier ones.
        if (tradedetail.getInoutType()==1){
            holder.tradeNum.setText("+"+tradedetail.getCinAmount());
            holder.tradeNum.setTextColor(context.getResources().getColor(R.color.colorff37));
            holder.viewBottom.setBackgroundColor(context.getResources().getColor(R.color.colorff37));
            holder.typeImg.setImageResource(R.drawable.icon_account_chong);
        } else if (tradedetail.getInoutType()==-1){
            holder.tradeNum.setText("-"+tradedetail.getCoutAmount());
            holder.tradeNum.setTextColor(context.getResources().getColor(R.color.color3bda));
            holder.viewBottom.setBackgroundColor(context.getResources().getColor(R.color.color3bda));
            holder.typeImg.setImageResource(R.drawable.icon_account_zhi);
        }

        holder.tradeType.setText(tradedetail.getSubjectName());
        holder.tradeInfo.setText(tradedetail.getSummary());
        // createDate is read as epoch milliseconds and formatted in the device's default time
        // zone.
        holder.tradeDate.setText(format.format(new Date(tradedetail.getCreateDate())));

        if(tradedetail.isCanApplyReturn()){
            holder.tv_apply_return_money.setVisibility(View.VISIBLE);
            holder.tv_apply_return_money.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // tradedetail is final so this listener captures the record of the current bind. The
            // else branch removes the listener, so a recycled holder cannot start a refund for a
            // record it showed earlier.
            holder.tv_apply_return_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyApplyRefundActivity.class);
                    // The record id is passed under the extra key orderid.
                    intent.putExtra("orderid",tradedetail.getId());
                    context.startActivity(intent);
                }
            });
        }else {
            holder.tv_apply_return_money.setVisibility(View.GONE);
            holder.tv_apply_return_money.setOnClickListener(null);
        }

        // TextUtils.isEmpty treats null and "" alike, so either one hides the status line.
        if(!TextUtils.isEmpty(tradedetail.getFcReturnStatusName())){
            holder.tv_apply_return_result.setVisibility(View.VISIBLE);
            holder.tv_apply_return_result.setText(tradedetail.getFcReturnStatusName());
        }else {
            holder.tv_apply_return_result.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Ids equal positions, so an id follows the row slot rather than the record in it.
     */
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.viewTop)
        View viewTop;
        @Bind(R.id.typeImg)
        ImageView typeImg;
        @Bind(R.id.tradeType)
        TextView tradeType;
        @Bind(R.id.tradeDate)
        TextView tradeDate;
        @Bind(R.id.tradeInfo)
        TextView tradeInfo;
        @Bind(R.id.tradeNum)
        TextView tradeNum;
        @Bind(R.id.viewBottom)
        View viewBottom;
        @Bind(R.id.tv_apply_return_money)
        TextView tv_apply_return_money;
        @Bind(R.id.tv_apply_return_result)
        TextView tv_apply_return_result;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
