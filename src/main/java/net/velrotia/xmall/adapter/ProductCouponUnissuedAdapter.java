/*
 * Renders a product's coupons as list rows, styling each row by its state: used or expired coupons
 * are greyed out, and usable ones are drawn in normal colours. A usable coupon the user has not
 * yet claimed gets a tappable claim label. A tap on that label reaches the
 * ProductCouponUnissuedClickListener given at construction. The row position travels in the
 * label's view tag, which the listener's onClick unboxes before calling myOnClick. Rows are
 * recycled through ViewHolder, so each branch of getView resets every property it styles, and
 * stale looks from an earlier coupon don't carry over.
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

public class ProductCouponUnissuedAdapter extends BaseAdapter {
    private Context context;
    private List<MyCouponListVO.MyCoupon> data;

    private LayoutInflater mInflater;
    private String priceStr;
    private ProductCouponUnissuedClickListener productCouponUnissuedClickListener;
    /**
     * Formats both the begin and the end date as yyyy.MM.dd. It is an instance field, reused by
     * every getView call of this adapter.
     */
    private SimpleDateFormat formatYear = new SimpleDateFormat("yyyy.MM.dd");
    private SimpleDateFormat formatMinit = new SimpleDateFormat("HH:mm之前");
    public ProductCouponUnissuedAdapter(Context context, List<MyCouponListVO.MyCoupon> data, ProductCouponUnissuedClickListener productCouponUnissuedClickListener) {
        this.data = data;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // Read once here, then shown as the unit text for fixed-amount coupons and for any benefit
        // method not handled below.
        priceStr = context.getResources().getString(R.string.price_sign);
        this.productCouponUnissuedClickListener=productCouponUnissuedClickListener;
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so the caller's additions or removals show up here once
        // the list view is refreshed.
        return data.size();
    }

    @Override
    public MyCouponListVO.MyCoupon getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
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
            // The holder is stored in the tag so that a recycled view, in the else branch, can
            // skip the findViewById lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        MyCouponListVO.MyCoupon myCoupon = data.get(position);
        //改变样式
        if (myCoupon.getUsed() || myCoupon.getExpired()) {
            // Drops any claim listener left on a recycled row, so a used or expired coupon can't
            // trigger a claim.
            viewHolder.couponEffectiveText.setOnClickListener(null);
            // When a coupon is both used and expired, this check runs first, so the row shows the
            // used label.
            if (myCoupon.getUsed()) {//已使用
                viewHolder.couponEffectiveText.setText("已使用");
                viewHolder.couponDescriptionLayout.setBackgroundResource(R.drawable.bg_coupon_right_over);
                viewHolder.couponTitleText.setTextColor(context.getResources().getColor(R.color.cor11));
                viewHolder.couponUnitText.setTextColor(context.getResources().getColor(R.color.cor11));
                viewHolder.couponDenominationText.setTextColor(context.getResources().getColor(R.color.cor11));
                viewHolder.descriptionShowText.setTextColor(context.getResources().getColor(R.color.cor11));
                viewHolder.couponEffectiveText.setBackgroundResource(R.drawable.bg_coupon_tip_over);
                viewHolder.couponEffectiveText.setTextColor(context.getResources().getColor(R.color.cor11));

                // If the benefit method is neither value, couponTypeImg keeps whatever background
                // the recycled row had.
                if (TextUtils.equals(myCoupon.getBenefitMethod(), "fixedAmount")) {
                    viewHolder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_over);
                } else if (TextUtils.equals(myCoupon.getBenefitMethod(), "discount")) {
                    viewHolder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_zhe_over);
                }
            } else if (myCoupon.getExpired()) {//已过期

                viewHolder.couponEffectiveText.setText("已过期");
                viewHolder.couponDescriptionLayout.setBackgroundResource(R.drawable.bg_coupon_right_over);
                viewHolder.couponTitleText.setTextColor(context.getResources().getColor(R.color.cor11));
                viewHolder.couponUnitText.setTextColor(context.getResources().getColor(R.color.cor11));
                viewHolder.couponDenominationText.setTextColor(context.getResources().getColor(R.color.cor11));
                viewHolder.descriptionShowText.setTextColor(context.getResources().getColor(R.color.cor11));
                viewHolder.couponEffectiveText.setBackgroundResource(R.drawable.bg_coupon_tip_over);
                viewHolder.couponEffectiveText.setTextColor(context.getResources().getColor(R.color.cor11));

                if (TextUtils.equals(myCoupon.getBenefitMethod(), "fixedAmount")) {
                    viewHolder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_over);
                } else if (TextUtils.equals(myCoupon.getBenefitMethod(), "discount")) {
                    viewHolder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_zhe_over);
                }
            }
        } else {

            // The normal-state branch must reset every colour and background that the greyed
            // branch may have set on this recycled row.
            viewHolder.couponDescriptionLayout.setBackgroundResource(R.drawable.bg_coupon_right_normal);

            viewHolder.couponTitleText.setTextColor(context.getResources().getColor(R.color.cor6));
            viewHolder.couponUnitText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.couponDenominationText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.couponEffectiveText.setBackgroundResource(R.drawable.bg_coupon_tip_normal);
            viewHolder.couponEffectiveText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.descriptionShowText.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            if (TextUtils.equals(myCoupon.getBenefitMethod(), "fixedAmount")) {
                viewHolder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_normal);
            } else if (TextUtils.equals(myCoupon.getBenefitMethod(), "discount")) {
                viewHolder.couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_zhe_normal);
            }

            // A claimed coupon still gets its position tag, but its listener is removed so a
            // second tap does nothing.
            if(myCoupon.issued()){
                viewHolder.couponEffectiveText.setText("已领取");
                viewHolder.couponEffectiveText.setTag(Integer.valueOf(position));
                viewHolder.couponEffectiveText.setOnClickListener(null);
            }else {
                viewHolder.couponEffectiveText.setText("点击领取");
                // Boxed position that ProductCouponUnissuedClickListener.onClick casts back to an
                // int. For example, the fourth row stores Integer 3, and myOnClick receives 3.
                viewHolder.couponEffectiveText.setTag(Integer.valueOf(position));
                // A new anonymous listener is bound on every call, so the one on a recycled row
                // always forwards to the adapter's listener with the current tag.
                viewHolder.couponEffectiveText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        productCouponUnissuedClickListener.onClick(view);
                    }
                });
            }

        }

        //时间设置
        if (myCoupon.getUseBeginDate() != null) {
            // The begin date gets the suffix 至, so begin and end read as a range across the two
            // text views. The null check keeps a missing date from reaching the Date constructor.
            viewHolder.couponExpiryDateText.setText(formatYear.format(new Date(myCoupon.getUseBeginDate())) + "至");
        } else {
            // Blanked rather than skipped, so a recycled row doesn't keep the previous coupon's
            // date.
            viewHolder.couponExpiryDateText.setText("");
        }
        if (myCoupon.getUseEndDate() != null) {
            // The end date also uses the yyyy.MM.dd pattern, even though it lands in
            // couponExpiryMinitText.
            viewHolder.couponExpiryMinitText.setText(formatYear.format(new Date(myCoupon.getUseEndDate())));
        } else {
            viewHolder.couponExpiryMinitText.setText("");
        }

        //优惠券名称
        viewHolder.couponTitleText.setText(myCoupon.getIntroduction());


        // Defaults that cover any benefit method other than the two checked below: the par value
        // with the price sign as unit.
        viewHolder.couponDenominationText.setText(myCoupon.getPar());
        viewHolder.couponUnitText.setText(priceStr);
        if (TextUtils.equals(myCoupon.getBenefitMethod(), "fixedAmount")) {
            viewHolder.couponDenominationText.setText(myCoupon.getPar());
            viewHolder.couponUnitText.setText(priceStr);
        } else if (TextUtils.equals(myCoupon.getBenefitMethod(), "discount")) {
            // Discount coupons show the par with 折 appended and no unit. For example, par "8.5" is
            // displayed as "8.5折".
            viewHolder.couponDenominationText.setText(myCoupon.getPar() + "折");
            viewHolder.couponUnitText.setText("");
        }
        // An empty condition text clears the field instead of leaving the text from a recycled row.
        if(!TextUtils.isEmpty(myCoupon.getConditionText())) {
            viewHolder.descriptionShowText.setText(myCoupon.getConditionText());
        } else {
            viewHolder.descriptionShowText.setText("");
        }

        return view;
    }


    /**
     * Caches the row's child views. It is created only when a row is inflated and is read back
     * from the view tag afterwards.
     */
    private class ViewHolder {
        private ImageView couponTypeImg;
        private TextView couponTitleText;
        private TextView couponUnitText;
        private TextView couponDenominationText;
        private TextView couponExpiryDateText;
        private TextView couponExpiryMinitText;
        private TextView couponEffectiveText;
        private TextView descriptionShowText;

        private RelativeLayout couponDescriptionLayout;
    }

    /**
     * Subclasses get the row position instead of raw view tags. The clicked view must carry an
     * Integer tag: a null tag fails on unboxing and any other type fails the cast.
     */
    public static abstract class ProductCouponUnissuedClickListener implements View.OnClickListener {
        public void onClick(View view) {
            myOnClick((Integer) view.getTag(), view);
        }
        public abstract void myOnClick(int position, View v);
    }
}
