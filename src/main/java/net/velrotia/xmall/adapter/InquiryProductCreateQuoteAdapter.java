/*
 * Shows a list of quote entries, one row per entry, with quality, brand, price, stock, warranty
 * and logistics text. Rows are recycled through a ViewHolder stored in each view's tag. The chat
 * icon, call icon and add button do not call back into a listener. Each one posts an
 * InquiryProductCreateQuoteEvent to the shared bus with an action code and the row position, and a
 * subscriber decides what happens. The add button responds only for entries not yet carted.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.List;

import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryProductCreateQuoteEvent;
import net.velrotia.xmall.vo.InquiryTranslateDataVO;

public class InquiryProductCreateQuoteAdapter extends BaseAdapter {
    private Context context;
    private String priceStr;

    private List<InquiryTranslateDataVO.ImdQuoteListBean> data;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public InquiryProductCreateQuoteAdapter(Context context, List<InquiryTranslateDataVO.ImdQuoteListBean> data) {
        this.context = context;
        this.data = data;
        priceStr = context.getResources().getString(R.string.price);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquiryTranslateDataVO.ImdQuoteListBean getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when entries are inserted or removed
        // earlier in the list.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_inquiry_product_detail_v_two_product, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InquiryTranslateDataVO.ImdQuoteListBean bean = data.get(position);
        holder.tvItemQuality.setText(bean.getQuality());
        holder.tvItemBrand.setText(bean.getBrand());
        // priceStr is a format pattern from resources, filled with the entry's price.
        holder.tvItemPrice.setText(String.format(priceStr, bean.getPrice()));
        // String.valueOf turns these values into text; an int passed straight to setText would be
        // read as a string resource id.
        holder.tvItemStock.setText(String.valueOf(bean.getStock()));
        holder.tvItemWarranty.setText(String.valueOf(bean.getWarranty()));
        holder.tvItemLogic.setText(String.valueOf(bean.getLogisticsInfo()));
        // The remark is always "-" and the date row is always hidden, whatever the entry holds.
        holder.tvItemRemark.setText("-");
        holder.llDate.setVisibility(View.GONE);

        // Listeners are set again on every bind because a recycled row must report its new
        // position; code 1 stands for the chat icon.
        holder.ivItemChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new InquiryProductCreateQuoteEvent(1,position));
            }
        });
        holder.ivItemCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2 stands for the call icon.
                BusProvider.getInstance().post(new InquiryProductCreateQuoteEvent(2,position));
            }
        });
        // A carted entry gets no listener and a grey background, so taps do nothing; otherwise the
        // button posts code 3 and shows red. The listener has to be cleared because a recycled row
        // may still hold one from an uncarted entry.
        if (bean.getCarted()){
            holder.tvItemAddcar.setOnClickListener(null);
            holder.tvItemAddcar.setBackgroundResource(R.drawable.shape_circle_grey_solid_r);
        }else {
            holder.tvItemAddcar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.i("InquiryProductDetailCallAndChatEvent");
                    BusProvider.getInstance().post(new InquiryProductCreateQuoteEvent(3,position));
                }
            });
            holder.tvItemAddcar.setBackgroundResource(R.drawable.shape_circle_red_solid_r);

        }
        return convertView;
    }

    /**
     * Resolves each annotated view once per inflated row, so recycled rows reuse the references.
     */
    static class ViewHolder {
        @Bind(R.id.tv_item_quality)
        TextView tvItemQuality;
        @Bind(R.id.tv_item_brand)
        TextView tvItemBrand;
        @Bind(R.id.tv_item_price)
        TextView tvItemPrice;
        @Bind(R.id.tv_item_stock)
        TextView tvItemStock;
        @Bind(R.id.tv_item_warranty)
        TextView tvItemWarranty;
        @Bind(R.id.tv_item_logic)
        TextView tvItemLogic;
        @Bind(R.id.tv_item_remark)
        TextView tvItemRemark;
        @Bind(R.id.tv_item_end_date)
        TextView tvItemEndDate;
        @Bind(R.id.tv_item_addcar)
        TextView tvItemAddcar;
        @Bind(R.id.iv_item_chat)
        ImageView ivItemChat;
        @Bind(R.id.iv_item_call)
        ImageView ivItemCall;
        @Bind(R.id.ll_date)
        LinearLayout llDate;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
