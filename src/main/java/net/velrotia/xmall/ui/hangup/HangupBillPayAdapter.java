/*
 * Supplies payment-method rows from a list of PaymentVO.Pament to a list widget using the
 * item_deposit_more layout. getView inflates a row only when no recycled view is passed in, and
 * caches the row's child views in a ViewHolder stored as the view's tag. It then fills the icon,
 * name, description and check state from the item at that position. The radio button only mirrors
 * each item's isCheck, so moving the selection means changing those flags in the list and
 * refreshing the adapter.
 */
package net.velrotia.xmall.ui.hangup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.PaymentVO;

public class HangupBillPayAdapter extends BaseAdapter {

    private ImageLoader imageLoader;
    private Context context;
    private List<PaymentVO.Pament> data;
    private LayoutInflater mInflater;

    public HangupBillPayAdapter(Context context, List<PaymentVO.Pament> data) {
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        this.data = data;
        mInflater = LayoutInflater.from(context);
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
        HangupBillPayAdapter.ViewHolder holder;
        // A recycled row already carries its holder in its tag, so findViewById runs once per
        // inflated row rather than on every bind.
        if (convertView == null) {
            holder = new HangupBillPayAdapter.ViewHolder();
            //获取组件布局
            convertView = mInflater.inflate(R.layout.item_deposit_more, null);
            //获取布局里的ImageView
            holder.iconImg = (ImageView) convertView.findViewById(R.id.iconImg);
            //加载的字体显示信息
            holder.depositTypeText = (TextView) convertView.findViewById(R.id.depositTypeText);
            //加载的费率信息
            holder.poundageText = (TextView) convertView.findViewById(R.id.poundageText);
            //加载选择框
            holder.typeCheckBox = (RadioButton) convertView.findViewById(R.id.typeCheckBox);
            holder.iconSubImg = (ImageView) convertView.findViewById(R.id.iconSubImg);
            convertView.setTag(holder);
        } else {
            holder = (HangupBillPayAdapter.ViewHolder) convertView.getTag();
        }

        PaymentVO.Pament type = data.get(position);
        // The extra image is hidden on every bind so a recycled union-pay row does not leave it
        // showing on another method. Only chinaUnionPayPlugin turns it back on.
        holder.iconSubImg.setVisibility(View.GONE);
        //判断图标设置图标
        if (type.getPluginId().equals("pay99billPlugin")) {
            //匹配快钱逻辑
            holder.iconImg.setImageResource(R.drawable.icon_kuaiqian);
        } else if (type.getPluginId().equals("alipayMobilePlugin")) {
            //匹配支付宝逻辑
            holder.iconImg.setImageResource(R.drawable.icon_zhifubao_v2);
        } else if (type.getPluginId().equals("weixinpayMobilePlugin")) {
            //匹配微信支付逻辑
            holder.iconImg.setImageResource(R.drawable.icon_weixin_v2);
        } else if (type.getPluginId().equals("ccbMobilePlugin")) {
            holder.iconImg.setImageResource(R.drawable.icon_ccb);
        } else if (type.getPluginId().equals("loanLjlpayMobilePlugin")) {
            holder.iconImg.setImageResource(R.drawable.icon_lanjinling);
        } else if (type.getPluginId().equals("balancePlugin")) {
            holder.iconImg.setImageResource(R.drawable.icon_zhanghuchongzhi);
        } else if (type.getPluginId().equals("chinaUnionPayPlugin")) {
            holder.iconImg.setImageResource(R.drawable.icon_yunshanfu);
            holder.iconSubImg.setVisibility(View.VISIBLE);
        }

        //设置加载中的支付类型名称和支付手续费
        holder.depositTypeText.setText(type.getPaymentName());
        holder.poundageText.setText(type.getDescription());
        //设置支付方式的选中状态
        holder.typeCheckBox.setChecked(type.isCheck());
        // The button is disabled so a tap on it cannot change its state apart from the item's
        // isCheck value.
        holder.typeCheckBox.setEnabled(false);
        return convertView;
    }

    /**
     * Holds one row's child views and is stored as that row's tag.
     */
    private class ViewHolder {
        //图片
        private ImageView iconImg;
        //支付方式名称
        private TextView depositTypeText;
        //支付手续费
        private TextView poundageText;
        //支付单选框
        private RadioButton typeCheckBox;
        private ImageView iconSubImg;
    }
}
