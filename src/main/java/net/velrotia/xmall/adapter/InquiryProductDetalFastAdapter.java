/*
 * Binds each bid on an inquired product to one list row: part name, OEM number, brand and quality,
 * warranty, price, stock status, expiry date, remark, contact name and action icons. Rows are
 * recycled through a ViewHolder kept in the view tag, so every bind resets each field whose
 * content depends on the bid. Tapping the name opens the product detail screen. Tapping the cart,
 * chat or call icon posts an InquiryProductDetailCallAndChatEvent on the shared bus, with codes 3,
 * 1 and 2 and the row position; the adapter leaves the reaction to the bus subscribers.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import java.util.Date;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryProductDetailCallAndChatEvent;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.vo.InquiryProductDetailVTwoVO;

public class InquiryProductDetalFastAdapter extends BaseAdapter {
    private Context context;
    private List<InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean> data;
    private String priceStr;
    /**
     * Date-only pattern for the expiry line, applied in the device's default time zone; one
     * instance is reused for every row.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public InquiryProductDetalFastAdapter(Context context, List<InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean> data) {
        this.context = context;
        this.data = data;
        // Price format string read once from resources; getView passes each bid's price into it
        // through String.format.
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with no parent, so layout parameters on the layout's root are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_inquiry_product_detail_fast, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean bidListBean = getItem(position);
        viewHolder.partNameText.setText(bidListBean.getName());
        // A new listener is attached on every bind, so a recycled row opens the product of the bid
        // it shows now and not the one it showed before.
        viewHolder.partNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ProductDetailActivity.class);
                // The product id travels as a String extra under the key goodsID.
                intent.putExtra("goodsID", String.valueOf(bidListBean.getProductId()));
                context.startActivity(intent);
            }
        });
        //配件oem编号
        viewHolder.partOemText.setText(bidListBean.getOriginalPartNo());

        //配件序号
        viewHolder.tvPartIndex.setText(String.valueOf(position + 1));
        //品牌/品质
        viewHolder.tvInquiryName.setText(bidListBean.getBrandName()+"/"+bidListBean.getQualityText());
        //质保
        viewHolder.tvInquiryNum.setText(bidListBean.getWarrantyName());
        //配件价格
        viewHolder.partPriceText.setText(String.format(priceStr, bidListBean.getPrice()));

        //是否预订
        if (bidListBean.isReserve()) {
            // Reserved bids prefix the supply text with the reservation label; the background
            // chosen below follows the same flag.
            viewHolder.partStatusText.setText("预定" + bidListBean.getSupplyInfo());
        } else {
            viewHolder.partStatusText.setText(bidListBean.getSupplyInfo());
        }
        if (bidListBean.isReserve()) {//预定
            viewHolder.partStatusText.setBackgroundResource(R.drawable.shape_product_yuding);
        } else {//现货
            viewHolder.partStatusText.setBackgroundResource(R.drawable.shape_product_xianhuo);
        }
        //有效期
        viewHolder.tvDataEnd.setText("有效期：" + simpleDateFormat.format(new Date(bidListBean.getExpireDate())));
        //备注
        if (!TextUtils.isEmpty(bidListBean.getRemark())) {
            viewHolder.tvBeizhu.setText(bidListBean.getRemark());

            viewHolder.tvBeizhu.setVisibility(View.VISIBLE);
        } else {
            // Hidden rather than cleared, so a recycled row never shows the previous bid's remark.
            viewHolder.tvBeizhu.setVisibility(View.GONE);
        }
        //负责人
        viewHolder.tvFuzeren.setText(bidListBean.getPhoneList().get(0).getUsername());

        //是否过期
        if (bidListBean.isExpired()) {
            // Expired bids hide the cart icon, so no cart event can be posted for them.
            viewHolder.ivItemCar.setVisibility(View.GONE);
        } else {
            viewHolder.ivItemCar.setVisibility(View.VISIBLE);

            // The position stored as the tag is read back in the click handler as the event's
            // third argument, while the captured position is passed as the second.
            viewHolder.ivItemCar.setTag(position);
            //是否加购物车
            if(bidListBean.isAddCar()){
                // The filled icon marks a bid already in the cart; both branches set an image, so
                // a recycled row drops the old state.
                viewHolder.ivItemCar.setImageResource(R.drawable.icon_inquiry_car_enable);
            }else{
                viewHolder.ivItemCar.setImageResource(R.drawable.icon_inquiry_car_normal);
            }
            viewHolder.ivItemCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 3 marks the cart action, beside 1 for chat and 2 for call below.
                    BusProvider.getInstance().post(new InquiryProductDetailCallAndChatEvent(3, position, (Integer) v.getTag()));
                }
            });
        }

        // Chat and call icons show for every bid, expired or not, and are tagged the same way as
        // the cart icon.
        viewHolder.ivItemChat.setTag(position);
        viewHolder.ivItemChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new InquiryProductDetailCallAndChatEvent(1, position, (Integer) v.getTag()));
            }
        });
        viewHolder.ivItemCall.setTag(position);
        viewHolder.ivItemCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new InquiryProductDetailCallAndChatEvent(2, position, (Integer) v.getTag()));
            }
        });

        return convertView;
    }


    /**
     * Child views of one row, looked up once by ButterKnife in the constructor so later binds skip
     * the lookups.
     */
    static class ViewHolder {
        @Bind(R.id.partNameText)
        TextView partNameText;
        @Bind(R.id.partOemText)
        TextView partOemText;
        @Bind(R.id.partPriceText)
        TextView partPriceText;
        @Bind(R.id.partStatusText)
        TextView partStatusText;
        @Bind(R.id.tv_part_index)
        TextView tvPartIndex;
        @Bind(R.id.tv_inquiry_name)
        TextView tvInquiryName;
        @Bind(R.id.tv_inquiry_num)
        TextView tvInquiryNum;
        @Bind(R.id.tv_beizhu)
        TextView tvBeizhu;
        @Bind(R.id.tv_fuzeren)
        TextView tvFuzeren;
        @Bind(R.id.ll_yewuyuan)
        LinearLayout llYewuyuan;
        @Bind(R.id.iv_item_car)
        ImageView ivItemCar;
        @Bind(R.id.tv_data_end)
        TextView tvDataEnd;
        @Bind(R.id.iv_item_chat)
        ImageView ivItemChat;
        @Bind(R.id.iv_item_call)
        ImageView ivItemCall;
        @Bind(R.id.iv_img_1)
        ImageView ivImg1;
        @Bind(R.id.iv_img_2)
        ImageView ivImg2;
        @Bind(R.id.iv_img_3)
        ImageView ivImg3;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
