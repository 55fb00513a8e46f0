/*
 * Binds payment methods to rows that show an icon chosen by the method's plugin id, the method
 * name, an optional tip, a description, an optional free-days line and a check mark. The check
 * mark is a disabled RadioButton driven only by isCheck, and isCanCheck picks the name's text
 * color, so both states come from the data item alone.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class PayOnlineAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<PaymentVO.Pament> data;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public PayOnlineAdapter(Context ctx, List<PaymentVO.Pament> list) {
        context = ctx;
        data = list;
        mInflater = LayoutInflater.from(ctx);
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_pay_online_v_two, null);
            viewHolder.iconImg = (ImageView) view.findViewById(R.id.iconImg);
            viewHolder.depositTypeText = (TextView) view.findViewById(R.id.depositTypeText);
            viewHolder.poundageText = (TextView) view.findViewById(R.id.poundageText);
            viewHolder.tipText = (TextView) view.findViewById(R.id.tipText);
            viewHolder.freeDayText = (TextView) view.findViewById(R.id.freeDayText);
            viewHolder.typeCheckBox = (RadioButton) view.findViewById(R.id.typeCheckBox);
            viewHolder.iconSubImg = (ImageView) view.findViewById(R.id.iconSubImg);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        PaymentVO.Pament pament = data.get(position);
        // The corner sub-icon is hidden on every bind and shown again only by the branch below
        // that asks for it, so a recycled row does not carry it over to another method.
        viewHolder.iconSubImg.setVisibility(View.GONE);
        // Plugin ids are compared with equals on getPluginId, and this chain runs before the try
        // block, so the id must not be null.
        if (pament.getPluginId().equals("pay99billPlugin")) {
            //快钱  pay99billPlugin
            viewHolder.iconImg.setImageResource(R.drawable.icon_kuaiqian);
        } else if (pament.getPluginId().equals("alipayMobilePlugin")) {
            //支付宝alipayMobilePlugin
            viewHolder.iconImg.setImageResource(R.drawable.icon_zhifubao_v2);
        } else if (pament.getPluginId().equals("weixinpayMobilePlugin")) {
            //微信weixinpayMobilePlugin
            viewHolder.iconImg.setImageResource(R.drawable.icon_weixin_v2);
        } else if (pament.getPluginId().equals("ccbMobilePlugin")) {
            //建设银行ccb
            viewHolder.iconImg.setImageResource(R.drawable.icon_ccb);
        } else if (pament.getPluginId().equals("loanLjlpayMobilePlugin")) {
            //蓝金领loanLjlpayMobilePlugin
            viewHolder.iconImg.setImageResource(R.drawable.icon_lanjinling);
        } else if (pament.getPluginId().equals("balancePlugin")) {
            //账户充值
            viewHolder.iconImg.setImageResource(R.drawable.icon_zhanghuchongzhi);
        } else if (pament.getPluginId().equals("chinaUnionPayPlugin")) {
            //云闪付
            viewHolder.iconImg.setImageResource(R.drawable.icon_yunshanfu);
            // This plugin id is the only one that shows the corner sub-icon.
            viewHolder.iconSubImg.setVisibility(View.VISIBLE);
        } else if (pament.getPluginId().equals("WECHAT_BEHALF")) {
            //代付
            viewHolder.iconImg.setImageResource(R.drawable.icon_weixin_v2);
        }

        viewHolder.depositTypeText.setText(pament.getPaymentName());
        // Any exception while filling the remaining fields is printed and swallowed, so the row is
        // still returned, with the fields after the failing step left as the recycled view had
        // them.
        try {
            if (!TextUtils.isEmpty(pament.getNameSuffix())) {
                viewHolder.tipText.setVisibility(View.VISIBLE);
                viewHolder.tipText.setText(pament.getNameSuffix());
            } else {
                viewHolder.tipText.setVisibility(View.GONE);
                // Clearing the text as well as hiding it keeps a recycled row from holding the
                // previous suffix.
                viewHolder.tipText.setText("");
            }
            viewHolder.poundageText.setText(pament.getDescription());
            viewHolder.typeCheckBox.setChecked(pament.isCheck());
            // Disabled so taps cannot toggle it; the check follows isCheck, so a new choice shows
            // only after the item changes and the list is rebound.
            viewHolder.typeCheckBox.setEnabled(false);
            if (pament.isCanCheck()) {
                viewHolder.depositTypeText.setTextColor(context.getResources().getColor(R.color.cor6));
            } else {
                viewHolder.depositTypeText.setTextColor(context.getResources().getColor(R.color.cor11));
            }

            // An empty free-days value hides the line; the old text stays in the hidden view until
            // a later bind sets it.
            if (!TextUtils.isEmpty(pament.getFreeDays())) {
                viewHolder.freeDayText.setVisibility(View.VISIBLE);
                viewHolder.freeDayText.setText(pament.getFreeDays());
            } else {
                viewHolder.freeDayText.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Holds the row's child views on the row tag so rebinding skips findViewById.
     */
    private class ViewHolder {
        private ImageView iconImg;
        private TextView depositTypeText;
        private TextView poundageText;
        private TextView tipText;
        private RadioButton typeCheckBox;
        //免息天数
        private TextView freeDayText;
        //图标右下角子图标
        private ImageView iconSubImg;
    }
}
