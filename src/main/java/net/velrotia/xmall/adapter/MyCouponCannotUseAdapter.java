/*
 * Shows settlement coupons as simple rows: condition text, validity period, introduction, and face
 * value or discount. getView reuses rows through the ViewHolder kept in the view tag. Amounts use
 * the currency sign read once from resources in the constructor.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.SettlementCouponListVO;

public class MyCouponCannotUseAdapter extends BaseAdapter {

    private Context context;
    private List<SettlementCouponListVO.SettlementCouponVO> data;
    private LayoutInflater mInflater;

    /**
     * Day-level pattern applied to both ends of the validity period.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");

    private String priceStr;

    public MyCouponCannotUseAdapter(Context context, List<SettlementCouponListVO.SettlementCouponVO> data) {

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
    public Object getItem(int position) {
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
            convertView = mInflater.inflate(R.layout.item_my_coupon_cannot_use, null);
            holder.couponDenominationText = (TextView) convertView.findViewById(R.id.couponDenominationText);/*面额／折扣*/
            holder.couponNameText = (TextView) convertView.findViewById(R.id.couponNameText);/*描述*/
            holder.couponDateText = (TextView) convertView.findViewById(R.id.couponDateText);/*优惠券使用期限*/
            holder.couponNameShowText = (TextView) convertView.findViewById(R.id.couponNameShowText);/*优惠券描述*/
            convertView.setTag(holder);

        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The begin and expire dates of this row are epoch milliseconds. They are joined into one
        // "start to end" range string.
        SettlementCouponListVO.SettlementCouponVO model=data.get(position);

        // Uses a fixed no-threshold label when the condition text is null or empty, so the view
        // always receives text.
        if(!TextUtils.isEmpty(model.getConditionText())){
            holder.couponNameText.setText(model.getConditionText());
        }else {
            holder.couponNameText.setText("无金额门槛");
        }

        //获取年-月-日
        holder.couponDateText.setText(format.format(new Date(model.getBeginDate())) + "至" + format.format(new Date(model.getExpireDate())));
        holder.couponNameShowText.setText(model.getIntroduction());

        // fixedAmount puts the currency sign before the par (the sign, then 10), while discount
        // adds the discount suffix after it (9.5, then the suffix).
        if(TextUtils.equals(model.getBenefitMethod(), "fixedAmount")){/*优惠方式 （满几减几）／（打几折）*/
            holder.couponDenominationText.setText(priceStr + model.getPar());
        }else if(TextUtils.equals(model.getBenefitMethod(), "discount")){
            holder.couponDenominationText.setText(model.getPar() + "折");
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView couponDenominationText;/*面额／折扣*/
        private TextView couponNameText;/*描述*/
        private TextView couponDateText;/*优惠券使用期限*/
        private TextView couponNameShowText;/*优惠券描述*/

    }
}
