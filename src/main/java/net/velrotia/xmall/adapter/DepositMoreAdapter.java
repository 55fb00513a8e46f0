/*
 * Shows the available payment methods as rows. Each row has an icon picked from its plugin id, the
 * method's name, a description, and a radio button reflecting the item's check flag. Rows reuse a
 * ViewHolder stored in the view tag. The radio button is disabled, so the item data drives which
 * one looks selected, not taps on the button itself.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.PaymentVO;

public class DepositMoreAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    /**
     * Payment items read directly; each item's isCheck flag decides which radio appears selected.
     */
    private List<PaymentVO.Pament> data;

    public DepositMoreAdapter(Context context, List<PaymentVO.Pament> list) {
        this.context = context;
        this.data = list;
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

        ViewHolder holder;
        // Views are looked up once per inflated row and kept in the holder, so recycled rows skip
        // the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_deposit_more, null);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.iconImg);
            holder.depositTypeText = (TextView) convertView.findViewById(R.id.depositTypeText);
            holder.poundageText = (TextView) convertView.findViewById(R.id.poundageText);
            holder.typeCheckBox = (RadioButton) convertView.findViewById(R.id.typeCheckBox);
            holder.iconSubImg = (ImageView) convertView.findViewById(R.id.iconSubImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PaymentVO.Pament item_data = data.get(position);
        // The sub-icon is hidden first on every bind and only the union pay plugin turns it back
        // on, so a recycled row never keeps it from an earlier item.
        holder.iconSubImg.setVisibility(View.GONE);
        // The icon is chosen by exact, case-sensitive match on the plugin id, tested in this
        // order.
        if (item_data.getPluginId().equals("pay99billPlugin")){
            holder.iconImg.setImageResource(R.drawable.icon_kuaiqian);
        }else if (item_data.getPluginId().equals("alipayMobilePlugin")){
            holder.iconImg.setImageResource(R.drawable.icon_zhifubao_v2);
        }else if (item_data.getPluginId().equals("weixinpayMobilePlugin")){
            holder.iconImg.setImageResource(R.drawable.icon_weixin_v2);
        }else if (item_data.getPluginId().equals("ccbMobilePlugin")){
            holder.iconImg.setImageResource(R.drawable.icon_ccb);
        }else if (item_data.getPluginId().equals("loanLjlpayMobilePlugin")){
            holder.iconImg.setImageResource(R.drawable.icon_lanjinling);
        }else if (item_data.getPluginId().equals("balancePlugin")){
            holder.iconImg.setImageResource(R.drawable.icon_zhanghuchongzhi);
        }else if (item_data.getPluginId().equals("chinaUnionPayPlugin")){
            holder.iconImg.setImageResource(R.drawable.icon_yunshanfu);
            holder.iconSubImg.setVisibility(View.VISIBLE);
        }

        holder.depositTypeText.setText(item_data.getPaymentName());
        holder.poundageText.setText(item_data.getDescription());

        holder.typeCheckBox.setChecked(item_data.isCheck());
        // Disabled so a tap cannot flip the radio on its own. Its state only mirrors isCheck, so
        // moving the selection means changing the items and refreshing the list.
        holder.typeCheckBox.setEnabled(false);

        return convertView;
    }

    private class ViewHolder {
        private ImageView iconImg;
        private TextView depositTypeText;
        private TextView poundageText;
        private RadioButton typeCheckBox;
        private ImageView iconSubImg;
    }
}
