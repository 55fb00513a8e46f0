/*
 * Binds a list of coupon beans to list rows, reusing each inflated row through a ViewHolder kept
 * in the view's tag. For every row, the benefit method picks the badge and how the face value is
 * written. The issued flag and issued percent pick one of three states for the action button. A
 * tap on that button does no work here: it posts a CouponOnClickEvent with the row position and a
 * state code on the shared bus, so a subscriber must look the coupon up by that position.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CouponOnClickEvent;
import net.velrotia.xmall.vo.CouponListVO;

public class CouponListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Backing list held as passed in; count, items and rows all read it directly, so the position
     * in an event indexes this same list.
     */
    private List<CouponListVO.DataBean.CouponsBean> data;

    /**
     * Currency sign resolved once in the constructor and shown as the unit beside fixed-amount
     * values.
     */
    private String priceStr;

    public CouponListAdapter(Context context, List<CouponListVO.DataBean.CouponsBean> list) {
        this.data = list;
        this.context = context;
        priceStr = context.getResources().getString(R.string.price_sign);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CouponListVO.DataBean.CouponsBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than identifying a
        // coupon.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and bound once; a recycled row brings its holder back from the tag, so
        // every view it shows has to be set again below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_coupon_list, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CouponListVO.DataBean.CouponsBean item_data = data.get(position);

        // Fixed-amount and discount coupons get different badge backgrounds; TextUtils.equals also
        // accepts a null benefit method without throwing.
        if (TextUtils.equals(item_data.getBenefitMethod(),"fixedAmount")){
            viewHolder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_normal);
        }else if (TextUtils.equals(item_data.getBenefitMethod(),"discount")){
            viewHolder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_zhe_normal);
        }

        // A fixed amount shows the par value with the currency unit beside it. A discount appends
        // the 折 suffix to the par and clears the unit, so a par of 8.5 shows as 8.5折.
        if (TextUtils.equals(item_data.getBenefitMethod(),"fixedAmount")){
            viewHolder.couponDenominationText.setText(item_data.getPar());
            viewHolder.couponUnitText.setText(priceStr);
        }else if (TextUtils.equals(item_data.getBenefitMethod(),"discount")){
            viewHolder.couponDenominationText.setText(item_data.getPar() + "折");
            viewHolder.couponUnitText.setText("");
        }
        viewHolder.couponTitleText.setText(item_data.getIntroduction());
        viewHolder.descriptionShowText.setText(item_data.getConditionText());
        viewHolder.tvCouponDate.setText(item_data.getUseDateText());

        // Issued coupons hide the progress text, show the collected badge and turn the button into
        // a use button that posts state code 2.
        if (item_data.isIssued()){
            viewHolder.tvCollectNum.setVisibility(View.GONE);
            viewHolder.ivCollectOverImg.setVisibility(View.VISIBLE);
            viewHolder.couponEffectiveText.setText("去使用");
            viewHolder.couponEffectiveText.setBackgroundResource(R.drawable.bg_coupon_tip_normal);
            viewHolder.couponEffectiveText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            // A new listener on every bind replaces the one a recycled row carried, so the posted
            // position always matches the row now shown.
            viewHolder.couponEffectiveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusProvider.getInstance().post(new CouponOnClickEvent(position, 2));
                }
            });
        }else {
            // Below 100 percent the coupon is still collectable: 45 shows as 已抢 and 45% on two
            // lines, and the button posts code 1.
            if (item_data.getIssuedPercent() < 100){
                viewHolder.tvCollectNum.setVisibility(View.VISIBLE);
                viewHolder.ivCollectOverImg.setVisibility(View.GONE);
                viewHolder.tvCollectNum.setText("已抢\n" + item_data.getIssuedPercent() + "%");
                viewHolder.couponEffectiveText.setText("点击领取");
                viewHolder.couponEffectiveText.setBackgroundResource(R.drawable.bg_coupon_tip_normal);
                viewHolder.couponEffectiveText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                viewHolder.couponEffectiveText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BusProvider.getInstance().post(new CouponOnClickEvent(position, 1));
                    }
                });
            }else {
                // At 100 percent or more, both texts read 已抢完 and the button takes the over
                // background and cor11 color. It still posts code 3, leaving the response to the
                // subscriber.
                viewHolder.tvCollectNum.setVisibility(View.VISIBLE);
                viewHolder.ivCollectOverImg.setVisibility(View.GONE);
                viewHolder.tvCollectNum.setText("已抢完");
                viewHolder.couponEffectiveText.setText("已抢完");
                viewHolder.couponEffectiveText.setTextColor(context.getResources().getColor(R.color.cor11));
                viewHolder.couponEffectiveText.setBackgroundResource(R.drawable.bg_coupon_tip_over);
                viewHolder.couponEffectiveText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BusProvider.getInstance().post(new CouponOnClickEvent(position,  3));
                    }
                });
            }
        }



        return view;
    }

    /**
     * Fields are filled by ButterKnife from the row's view ids when the holder is created.
     */
    static class ViewHolder {
        @Bind(R.id.couponDenominationText)
        TextView couponDenominationText;

        @Bind(R.id.couponUnitText)
        TextView couponUnitText;

        @Bind(R.id.couponTitleText)
        TextView couponTitleText;

        @Bind(R.id.couponEffectiveText)
        TextView couponEffectiveText;

        @Bind(R.id.couponTypeImg)
        ImageView couponTypeImg;

        @Bind(R.id.descriptionShowText)
        TextView descriptionShowText;

        @Bind(R.id.couponDescriptionLayout)
        RelativeLayout couponDescriptionLayout;

        @Bind(R.id.tv_coupon_date)
        TextView tvCouponDate;

        @Bind(R.id.iv_collect_over_img)
        ImageView ivCollectOverImg;

        @Bind(R.id.tv_collect_num)
        TextView tvCollectNum;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
