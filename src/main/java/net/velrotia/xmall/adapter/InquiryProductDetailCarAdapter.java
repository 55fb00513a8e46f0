/*
 * Lists product entries with their supply label, name, brand and quality, warranty, price and
 * quantity. Each row's plus and minus areas post an InquiryCarNumEditEvent to the shared bus with
 * an action code and the row position. The adapter never changes the quantity itself, so the
 * event's handler must update the list and refresh the adapter before a new count appears. Rows
 * are recycled through a ViewHolder stored in each view's tag.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.InquiryCarTemBean;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryCarNumEditEvent;

public class InquiryProductDetailCarAdapter extends BaseAdapter {
    private Context context;
    private List<InquiryCarTemBean> data;
    private String priceStr;

    public InquiryProductDetailCarAdapter(Context context, List<InquiryCarTemBean> data) {
        this.context = context;
        this.data = data;
        priceStr = context.getResources().getString(R.string.price);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquiryCarTemBean getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_inquiry_product_detail_car, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InquiryCarTemBean bean = data.get(position);
        // Reserved entries put a fixed label before the supply text and use the yuding background,
        // while others show the bare text on the xianhuo background. Both branches set the text
        // and background so a recycled row drops its previous style.
        if (bean.isReserve()){
            holder.tvReserve.setText("预定"+bean.getSupplyInfo());
        }else {
            holder.tvReserve.setText(bean.getSupplyInfo());
        }

        if (bean.isReserve()){
            holder.tvReserve.setBackgroundResource(R.drawable.shape_product_yuding);
        }else {
            holder.tvReserve.setBackgroundResource(R.drawable.shape_product_xianhuo);
        }
        holder.tvProName.setText(bean.getProductName());
        // Brand and quality are joined with "/"; brand "A" and quality "B" give "A/B".
        holder.tvProBrand.setText(bean.getBrandName()+"/"+bean.getQualityText());
        holder.tvWarranty.setText(bean.getWarrantyName());
        // priceStr is a resource format pattern filled with the entry's price.
        holder.tvPrice.setText(String.format(priceStr,bean.getPrice()));
        // String.valueOf keeps the count from reaching setText as a resource id.
        holder.textNum.setText(String.valueOf(bean.getNum()));
        // Code 2 stands for the add area and code 1 for the minus area. Both capture this bind's
        // position, so the listeners are replaced on each rebind.
        holder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new InquiryCarNumEditEvent(2,position));
            }
        });
        holder.minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusProvider.getInstance().post(new InquiryCarNumEditEvent(1,position));
            }
        });
        return convertView;
    }

    /**
     * Resolves the row's views once per inflation so rebinds only set values.
     */
    static class ViewHolder {
        @Bind(R.id.tv_price)
        TextView tvPrice;
        @Bind(R.id.textNum)
        TextView textNum;
        @Bind(R.id.tv_reserve)
        TextView tvReserve;
        @Bind(R.id.tv_pro_name)
        TextView tvProName;
        @Bind(R.id.tv_pro_brand)
        TextView tvProBrand;
        @Bind(R.id.tv_warranty)
        TextView tvWarranty;
        @Bind(R.id.minusLayout)
        LinearLayout minusLayout;
        @Bind(R.id.addLayout)
        LinearLayout addLayout;
        @Bind(R.id.select_num)
        LinearLayout selectNum;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
