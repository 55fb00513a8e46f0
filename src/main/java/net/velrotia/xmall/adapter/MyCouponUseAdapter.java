/*
 * Binds settlement coupons to list rows, each showing a radio button for the coupon's checked
 * flag, its usage condition, validity range, introduction and face value. Rows are inflated once
 * and then reused through a ViewHolder kept in the view tag, so getView rewrites every field on
 * each bind. The list is held by reference rather than copied, so changes made to it appear on the
 * next redraw.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.SettlementCouponListVO;

/**
 * Description: 优惠券使用的适配器
 */
public class MyCouponUseAdapter extends BaseAdapter {
    private List<SettlementCouponListVO.SettlementCouponVO> data;
    private Context context;
    private LayoutInflater mInflater;
    private String priceStr;
    /**
     * One formatter is shared by all rows and renders both ends of the validity range as
     * year.month.day.
     */
    private SimpleDateFormat format=new SimpleDateFormat("yyyy.MM.dd");
    public MyCouponUseAdapter(Context context,List<SettlementCouponListVO.SettlementCouponVO> data) {
        this.data=data;
        this.context=context;
        mInflater = LayoutInflater.from(context);
        // The currency sign is read once here and put in front of fixed-amount face values.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag gives the existing child views without another findViewById.
        if (convertView==null){
            holder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.item_my_coupon_use,null);
            holder.typeCheckBox= (RadioButton)convertView.findViewById(R.id.typeCheckBox);
            holder.couponDenominationText= (TextView) convertView.findViewById(R.id.couponDenominationText);
            holder.couponNameText= (TextView) convertView.findViewById(R.id.couponNameText);
            holder.couponDateText= (TextView) convertView.findViewById(R.id.couponDateText);
            holder.couponNameShowText= (TextView) convertView.findViewById(R.id.couponNameShowText);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
       SettlementCouponListVO.SettlementCouponVO couponVO=data.get(position);
        // The radio button only mirrors the coupon's check flag; the adapter never changes that
        // flag itself.
        holder.typeCheckBox.setChecked(couponVO.isCheck());
        // An empty or null condition text falls back to 无门槛使用, meaning the coupon has no spending
        // threshold.
        if (!TextUtils.isEmpty(couponVO.getConditionText())){
            holder.couponNameText.setText(couponVO.getConditionText());
        }else {
            holder.couponNameText.setText("无门槛使用");
        }
        // Both dates go through the same formatter and are joined by 至 (to), giving text shaped
        // like yyyy.MM.dd至yyyy.MM.dd.
        holder.couponDateText.setText(format.format(new Date(couponVO.getBeginDate()))+"至" +format.format(new Date(couponVO.getExpireDate())));
        holder.couponNameShowText.setText(couponVO.getIntroduction());
        // fixedAmount puts the currency sign before par, so par 10 shows the sign followed by 10;
        // discount appends 折 instead, so par 8.5 shows 8.5折.
        if (TextUtils.equals(couponVO.getBenefitMethod(),"fixedAmount")){
            holder.couponDenominationText.setText(priceStr+couponVO.getPar());
        }else if (TextUtils.equals(couponVO.getBenefitMethod(),"discount")){
            holder.couponDenominationText.setText(couponVO.getPar()+"折");
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder{
        private TextView couponDenominationText;//面值
        private TextView couponNameText;//使用条件
        private TextView couponDateText;//有效期
        private TextView couponNameShowText;//简介
        private RadioButton typeCheckBox;
    }
}
