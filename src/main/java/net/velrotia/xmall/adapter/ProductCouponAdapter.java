/*
 * Binds the user's coupons to rows in one of two looks. Used or expired coupons get grey cor11
 * colors, "over" backgrounds, a status label and no click handler. Usable ones get primary colors
 * and a label that opens MyCouponProductsActivity for that coupon. The benefit method, fixedAmount
 * or discount, chooses the type background and how the amount is written, and the validity range
 * is formatted from millisecond timestamps.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.mycenter.coupon.MyCouponProductsActivity;
import net.velrotia.xmall.vo.MyCouponListVO;

public class ProductCouponAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Formats timestamps as year.month.day in the device's default time zone; one instance is
     * reused for every row.
     */
    private SimpleDateFormat formatYear = new SimpleDateFormat("yyyy.MM.dd");
    private SimpleDateFormat formatMinit = new SimpleDateFormat("HH:mm之前");

    private List<MyCouponListVO.MyCoupon> data;
    /**
     * Currency sign from resources, placed in the unit field beside the amount and cleared for
     * discount coupons.
     */
    private String priceStr;

    public ProductCouponAdapter(Context cxt, List<MyCouponListVO.MyCoupon> list) {
        data = list;
        context = cxt;
        mInflater = LayoutInflater.from(cxt);
        priceStr = cxt.getResources().getString(R.string.price_sign);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the typed coupon so callers need no cast.
     */
    @Override
    public MyCouponListVO.MyCoupon getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up or creates the holder and applies the state look, then fills dates, title, amount
     * and condition text, which are set on every bind whatever the state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_product_coupon, null);
            viewHolder.couponTypeImg = (ImageView) view.findViewById(R.id.couponTypeImg);
            viewHolder.couponTitleText = (TextView) view.findViewById(R.id.couponTitleText);
            viewHolder.couponUnitText = (TextView) view.findViewById(R.id.couponUnitText);
            viewHolder.couponDenominationText = (TextView) view.findViewById(R.id.couponDenominationText);
            viewHolder.couponExpiryDateText = (TextView) view.findViewById(R.id.couponExpiryDateText);
            viewHolder.couponExpiryMinitText = (TextView) view.findViewById(R.id.couponExpiryMinitText);
            viewHolder.couponEffectiveText = (TextView) view.findViewById(R.id.couponEffectiveText);
            viewHolder.descriptionShowText = (TextView) view.findViewById(R.id.descriptionShowText);
            viewHolder.couponDescriptionLayout = (RelativeLayout) view.findViewById(R.id.couponDescriptionLayout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Final so the click listener below can capture this row's coupon; each usable bind
        // creates a new listener for the current item.
        final MyCouponListVO.MyCoupon myCoupon = data.get(position);
        // A coupon that is both used and expired is shown as used, because the inner check tests
        // getUsed first.
        if (myCoupon.getUsed() || myCoupon.getExpired()) {
            // Removing the listener matters for recycled rows: a view last bound to a usable
            // coupon would otherwise still open the products screen.
            viewHolder.couponEffectiveText.setOnClickListener(null);
            if (myCoupon.getUsed()) {
                viewHolder.couponEffectiveText.setText("已使用");
                viewHolder.couponDescriptionLayout.setBackgroundResource(R.drawable.bg_coupon_right_over);
                viewHolder.couponTitleText.setTextColor(context.getResources().getColor(R.color.cor11));
                viewHolder.couponUnitText.setTextColor(context.getResources().getColor(R.color.cor11));
                viewHolder.couponDenominationText.setTextColor(context.getResources().getColor(R.color.cor11));
                viewHolder.descriptionShowText.setTextColor(context.getResources().getColor(R.color.cor11));
                viewHolder.couponEffectiveText.setBackgroundResource(R.drawable.bg_coupon_tip_over);
                viewHolder.couponEffectiveText.setTextColor(context.getResources().getColor(R.color.cor11));

                // Only the two known benefit methods set a type background, choosing the greyed
                // fixed-amount or discount image.
                if (TextUtils.equals(myCoupon.getBenefitMethod(),"fixedAmount")) {
                    viewHolder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_over);
                } else if (TextUtils.equals(myCoupon.getBenefitMethod(),"discount")) {
                    viewHolder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_zhe_over);
                }
            } else if (myCoupon.getExpired()) {
                // The expired look matches the used one except for the status label.
                viewHolder.couponEffectiveText.setText("已过期");
                viewHolder.couponDescriptionLayout.setBackgroundResource(R.drawable.bg_coupon_right_over);
                viewHolder.couponTitleText.setTextColor(context.getResources().getColor(R.color.cor11));
                viewHolder.couponUnitText.setTextColor(context.getResources().getColor(R.color.cor11));
                viewHolder.couponDenominationText.setTextColor(context.getResources().getColor(R.color.cor11));
                viewHolder.descriptionShowText.setTextColor(context.getResources().getColor(R.color.cor11));
                viewHolder.couponEffectiveText.setBackgroundResource(R.drawable.bg_coupon_tip_over);
                viewHolder.couponEffectiveText.setTextColor(context.getResources().getColor(R.color.cor11));

                if (TextUtils.equals(myCoupon.getBenefitMethod(),"fixedAmount")) {
                    viewHolder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_over);
                } else if (TextUtils.equals(myCoupon.getBenefitMethod(),"discount")) {
                    viewHolder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_zhe_over);
                }
            }
        } else {
            // Usable coupons reset the colors and backgrounds that the greyed branches change, so
            // a recycled grey row gets its normal look back.
            viewHolder.couponDescriptionLayout.setBackgroundResource(R.drawable.bg_coupon_right_normal);
            viewHolder.couponTitleText.setTextColor(context.getResources().getColor(R.color.cor6));
            viewHolder.couponUnitText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.couponDenominationText.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            viewHolder.couponEffectiveText.setBackgroundResource(R.drawable.bg_coupon_tip_normal);
            viewHolder.couponEffectiveText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.descriptionShowText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            if (TextUtils.equals(myCoupon.getBenefitMethod(),"fixedAmount")) {
                viewHolder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_normal);
            } else if (TextUtils.equals(myCoupon.getBenefitMethod(),"discount")) {
                viewHolder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_zhe_normal);
            }

            viewHolder.couponEffectiveText.setText("可用商品");
            //跳转到商品可用
            viewHolder.couponEffectiveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter's own context starts the activity without
                    // FLAG_ACTIVITY_NEW_TASK, so it needs to be an Activity context; the coupon id
                    // is passed as a String extra named couponId.
                    Intent intent=new Intent(context, MyCouponProductsActivity.class);
                    intent.putExtra("couponId",String.valueOf(myCoupon.getId()));
                    context.startActivity(intent);
                }
            });

        }

        if (myCoupon.getUseBeginDate() != null) {
            // Begin and end dates are epoch milliseconds; the begin date gets a trailing 至 to read
            // as a range with the end date in the next field, and a missing date clears its field
            // so recycled rows show nothing stale.
            viewHolder.couponExpiryDateText.setText(formatYear.format(new Date(myCoupon.getUseBeginDate())) + "至");
        } else {
            viewHolder.couponExpiryDateText.setText("");
        }

        if (myCoupon.getUseEndDate() != null) {
            viewHolder.couponExpiryMinitText.setText(formatYear.format(new Date(myCoupon.getUseEndDate())));
        } else {
            viewHolder.couponExpiryMinitText.setText("");
        }

        viewHolder.couponTitleText.setText(myCoupon.getIntroduction());
        // 优惠方式 fixedAmount or discount
        viewHolder.couponDenominationText.setText(myCoupon.getPar());
        viewHolder.couponUnitText.setText(priceStr);
        if (TextUtils.equals(myCoupon.getBenefitMethod(),"fixedAmount")) {
            viewHolder.couponDenominationText.setText(myCoupon.getPar());
            viewHolder.couponUnitText.setText(priceStr);
        } else if (TextUtils.equals(myCoupon.getBenefitMethod(),"discount")) {
            viewHolder.couponDenominationText.setText((myCoupon.getPar()) + "折");
            viewHolder.couponUnitText.setText("");
        }
        // An empty condition text clears the description field.
        if (!TextUtils.isEmpty(myCoupon.getConditionText())) {
            viewHolder.descriptionShowText.setText(myCoupon.getConditionText());
        } else {
            viewHolder.descriptionShowText.setText("");
        }

        return view;
    }

    /**
     * Caches the row's child views on the row tag so rebinds skip findViewById.
     */
    private class ViewHolder {
        //可使用条件
        private TextView descriptionShowText;
        //优惠券类型
        private ImageView couponTypeImg;
        //优惠券名称
        private TextView couponTitleText;
        //优惠券金额单位
        private TextView couponUnitText;
        //优惠券金额
        private TextView couponDenominationText;
        //优惠券有效期
        private TextView couponExpiryDateText;
        //优惠券有效期结束日期
        private TextView couponExpiryMinitText;
        //可用商品查看
        private TextView couponEffectiveText;
        //优惠券背景图
        private RelativeLayout couponDescriptionLayout;
    }
}
