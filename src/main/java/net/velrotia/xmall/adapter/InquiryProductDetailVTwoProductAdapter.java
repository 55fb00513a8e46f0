/*
 * Renders the bids of one inquiry item as list rows, with that item's index fixed at construction
 * in the position field. Each row shows a bid's quality, brand, price, stock, warranty, logistics,
 * remark and expiry date. Chat, call and add-to-cart taps post an
 * InquiryProductDetailCallAndChatEvent carrying a numeric code, the stored item index and the
 * row's bid index, and a bus subscriber handles them. Rows are recycled through a ViewHolder kept
 * in the view's tag.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryProductDetailCallAndChatEvent;
import net.velrotia.xmall.vo.InquiryProductDetailVTwoVO;

public class InquiryProductDetailVTwoProductAdapter extends BaseAdapter {


    /**
     * Held by reference; changes to the list need notifyDataSetChanged before they show.
     */
    private List<InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean> data;
    private Context context;
    private String priceStr;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Index of the parent item. getView's parameter of the same name hides it, so the listeners
     * read it through the outer instance.
     */
    private int position;

    public InquiryProductDetailVTwoProductAdapter(Context context, List<InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean> data, int position) {
        super();
        this.context = context;
        this.data = data;
        this.position = position;
        // Loaded from the price string resource and used as a one-argument format pattern.
        priceStr = context.getResources().getString(R.string.price);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_inquiry_product_detail_v_two_product, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Here position is the bid index within this item's bid list, not the item index.
        final InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean bean = data.get(position);

        viewHolder.tvItemQuality.setText(bean.getQualityText());
        viewHolder.tvItemBrand.setText(bean.getBrandName());
        viewHolder.tvItemPrice.setText(String.format(priceStr, bean.getPrice()));
        viewHolder.tvItemStock.setText(String.valueOf(bean.getStock()));
        viewHolder.tvItemWarranty.setText(String.valueOf(bean.getWarrantyName()));
        viewHolder.tvItemLogic.setText(String.valueOf(bean.getLogisticsInfo()));
        // A null or empty remark shows a fixed placeholder instead.
        if (!TextUtils.isEmpty(bean.getRemark())) {
            viewHolder.tvItemRemark.setText(String.valueOf(bean.getRemark()));
        } else {
            viewHolder.tvItemRemark.setText("无");
        }
        // getExpireDate is read as epoch milliseconds and shown as year-month-day.
        viewHolder.tvItemEndDate.setText(simpleDateFormat.format(new Date(bean.getExpireDate())));

        viewHolder.ivItemChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat posts code 1 and call posts code 2, each with the stored item index first
                // and this row's bid index second.
                BusProvider.getInstance().post(new InquiryProductDetailCallAndChatEvent(1, InquiryProductDetailVTwoProductAdapter.this.position, position));
            }
        });
        viewHolder.ivItemCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new InquiryProductDetailCallAndChatEvent(2, InquiryProductDetailVTwoProductAdapter.this.position, position));
            }
        });
        // Expired bids hide the add button. A bid already in the cart gets a grey button, and its
        // listener is removed so a recycled view cannot keep one from an earlier row; otherwise a
        // red button posts code 3.
        if (bean.isExpired()) {
            viewHolder.tvItemAddcar.setVisibility(View.GONE);
        } else {
            viewHolder.tvItemAddcar.setVisibility(View.VISIBLE);
            if (bean.isCarted()) {
                viewHolder.tvItemAddcar.setOnClickListener(null);
                viewHolder.tvItemAddcar.setBackgroundResource(R.drawable.shape_circle_grey_solid_r);
            } else {
                viewHolder.tvItemAddcar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BusProvider.getInstance().post(new InquiryProductDetailCallAndChatEvent(3, InquiryProductDetailVTwoProductAdapter.this.position, position));
                    }
                });
                viewHolder.tvItemAddcar.setBackgroundResource(R.drawable.shape_circle_red_solid_r);
            }
        }

        return convertView;
    }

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
        @Bind(R.id.iv_item_chat)
        ImageView ivItemChat;
        @Bind(R.id.iv_item_call)
        ImageView ivItemCall;
        @Bind(R.id.tv_item_addcar)
        TextView tvItemAddcar;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
