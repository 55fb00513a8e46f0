/*
 * Shows a user's coupons, styling each row by its state and listing value, validity period,
 * product scope, payment methods and conditions. getView reuses rows through the ViewHolder kept
 * in the view tag. It first picks one of three states: available, used or expired. All three
 * branches set the same backgrounds, text colours and status label, so nothing carries over from a
 * recycled row. It then fills the fields common to every state, formatting dates to the day and
 * choosing the amount and unit by benefit method.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.MyCouponListVO;

public class MyCouponAdapter extends BaseAdapter {

    private List<MyCouponListVO.MyCoupon> data;
    private Context context;
    private LayoutInflater mInflater;

    /**
     * Day-level pattern, used both for the displayed dates and for the same-day expiry check.
     */
    private SimpleDateFormat formatYear = new SimpleDateFormat("yyyy.MM.dd");
    private SimpleDateFormat formatMinit = new SimpleDateFormat("HH:mm之前");

    /**
     * Currency sign read once from resources in the constructor and used as the unit for
     * fixed-amount coupons.
     */
    private String priceStr;

    public MyCouponAdapter(Context context, List<MyCouponListVO.MyCoupon> data) {

        this.data = data;
        this.context=context;
        this.mInflater = LayoutInflater.from(this.context);

        priceStr=context.getResources().getString(R.string.price_sign);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MyCouponListVO.MyCoupon getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_my_coupon, null);
            holder.couponTypeImg=(ImageView)convertView.findViewById(R.id.couponTypeImg);
            holder.couponTitleText=(TextView)convertView.findViewById(R.id.couponTitleText);
            holder.couponUnitText=(TextView)convertView.findViewById(R.id.couponUnitText);
            holder.couponDenominationText=(TextView)convertView.findViewById(R.id.couponDenominationText);
            holder.couponExpiryDateText=(TextView)convertView.findViewById(R.id.couponExpiryDateText);
            holder.couponExpiryMinitText=(TextView)convertView.findViewById(R.id.couponExpiryMinitText);
            holder.couponEffectiveText=(TextView)convertView.findViewById(R.id.couponEffectiveText);
            holder.couponTypeText=(TextView)convertView.findViewById(R.id.couponTypeText);
            holder.descriptionShowText=(TextView)convertView.findViewById(R.id.descriptionShowText);
            holder.couponDescriptionLayout=(RelativeLayout)convertView.findViewById(R.id.couponDescriptionLayout);
            holder.fitPaymentMethodNamesText=(TextView)convertView.findViewById(R.id.fitPaymentMethodNamesText);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyCouponListVO.MyCoupon model=data.get(position);

        // The order of tests matters. A coupon that is both used and expired falls into the used
        // branch. The first test fails only when at least one flag is true, so the expired branch
        // takes every remaining case.
        if(!model.getUsed()&&!model.getExpired()){//可用状态
            holder.couponDescriptionLayout.setBackgroundResource(R.drawable.bg_coupon_right_normal);
            holder.couponEffectiveText.setBackgroundResource(R.drawable.bg_coupon_tip_normal);

            holder.couponTitleText.setTextColor(context.getResources().getColor(R.color.cor6));
            holder.couponUnitText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.couponDenominationText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.couponEffectiveText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            // The label text is set for every available coupon; the visibility set below decides
            // whether it shows.
            holder.couponEffectiveText.setText("即将过期");

            if(TextUtils.equals(model.getBenefitMethod(), "fixedAmount")){//满减
                holder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_normal);
            }else if(TextUtils.equals(model.getBenefitMethod(), "discount")){//折扣

                holder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_zhe_normal);
            }

            // Compares calendar days as formatted strings in the device time zone. For example, an
            // end time of 23:59 today shows the tip and 00:01 tomorrow does not.
            if (TextUtils.equals(formatYear.format(new Date()), formatYear.format(new Date(model.getUseEndDate())))){//即将过期
                holder.couponEffectiveText.setVisibility(View.VISIBLE);
            }else {//非即将过期
                holder.couponEffectiveText.setVisibility(View.INVISIBLE);
            }

        }else if(model.getUsed()){//已使用
            // Used and expired rows always show the status label, which undoes an INVISIBLE left
            // on a recycled available row.
            holder.couponEffectiveText.setVisibility(View.VISIBLE);
            holder.couponDescriptionLayout.setBackgroundResource(R.drawable.bg_coupon_right_over);
            holder.couponEffectiveText.setBackgroundResource(R.drawable.bg_coupon_tip_over);
            holder.couponTitleText.setTextColor(context.getResources().getColor(R.color.cor11));
            holder.couponUnitText.setTextColor(context.getResources().getColor(R.color.cor11));
            holder.couponDenominationText.setTextColor(context.getResources().getColor(R.color.cor11));
            holder.couponEffectiveText.setTextColor(context.getResources().getColor(R.color.cor11));

            holder.couponEffectiveText.setText("已使用");
            if(TextUtils.equals(model.getBenefitMethod(), "fixedAmount")){//满减
                holder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_over);
            }else if(TextUtils.equals(model.getBenefitMethod(), "discount")){//折扣
                holder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_zhe_over);
            }

        }else if(model.getExpired()){//已过期
            holder.couponEffectiveText.setVisibility(View.VISIBLE);
            holder.couponDescriptionLayout.setBackgroundResource(R.drawable.bg_coupon_right_over);
            holder.couponEffectiveText.setBackgroundResource(R.drawable.bg_coupon_tip_over);
            holder.couponTitleText.setTextColor(context.getResources().getColor(R.color.cor11));
            holder.couponUnitText.setTextColor(context.getResources().getColor(R.color.cor11));
            holder.couponDenominationText.setTextColor(context.getResources().getColor(R.color.cor11));
            holder.couponEffectiveText.setTextColor(context.getResources().getColor(R.color.cor11));

            holder.couponEffectiveText.setText("已过期");
            if(TextUtils.equals(model.getBenefitMethod(), "fixedAmount")){
                holder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_over);
            }else if(TextUtils.equals(model.getBenefitMethod(), "discount")){

                holder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_zhe_over);
            }
        }

        holder.fitPaymentMethodNamesText.setText("(适用支付方式:"+model.getFitPaymentMethodNames()+")");

        // The period is split over two views: the start date followed by a "to" marker, then the
        // end date. Both dates come as epoch milliseconds through new Date(long).
        holder.couponExpiryDateText.setText(formatYear.format(new Date(model.getUseBeginDate()))+"至");
        holder.couponExpiryMinitText.setText(formatYear.format(new Date(model.getUseEndDate())));

        // Only the exact value "all" gives the all-products label. Any other value, including
        // null, gives the specified-products label.
        if(TextUtils.equals(model.getConditions().getProducts(), "all")){/*可使用商品范围：指定商品／全部商品*/

            holder.couponTypeText.setText("全部商品");
        }else {
            holder.couponTypeText.setText("指定商品");
        }
        holder.couponTitleText.setText(model.getIntroduction());
        holder.couponDenominationText.setText(model.getPar());

        // These are the fixed-amount defaults. They are set before the benefit-method check, so
        // rows with another method still get an amount and a unit.
        holder.couponUnitText.setText(priceStr);
        if(TextUtils.equals(model.getBenefitMethod(), "fixedAmount")){/*优惠方式 （满几减几）／（打几折）*/

            //满减
            holder.couponDenominationText.setText(model.getPar());
            holder.couponUnitText.setText(priceStr);
        }else if(TextUtils.equals(model.getBenefitMethod(), "discount")){

            //折扣
            holder.couponDenominationText.setText(model.getPar()+"折");
            holder.couponUnitText.setText("");
        }

        // Set to an empty string when there are no conditions, so a recycled row does not keep the
        // previous coupon's text.
        if(!TextUtils.isEmpty(model.getConditionText())){
            holder.descriptionShowText.setText(model.getConditionText());
        }else {
            holder.descriptionShowText.setText("");
        }

        return convertView;
    }

    /**
     * Holds the views looked up once when a row is inflated; it is stored as that row's tag.
     */
    private class ViewHolder {

        private ImageView couponTypeImg;//优惠券类型
        private TextView couponTitleText;//描述
        private TextView couponUnitText;//单位
        private TextView couponDenominationText;//面额
        private TextView couponExpiryDateText;//有效期
        private TextView couponExpiryMinitText;//有效结束时间
        private TextView couponEffectiveText;//优惠券状态
        private TextView couponTypeText;//商品类型
        private TextView descriptionShowText;//条件
        private RelativeLayout couponDescriptionLayout;//右侧优惠券背景
        private TextView fitPaymentMethodNamesText;//适用哪种支付
    }
}
