/*
 * Shows a ledger of coin bills as a vertical timeline, each row showing the signed amount, an
 * action title, a remark, the bill time, the resulting balance and an incoming or outgoing icon.
 * Each row has connector views above and below it: the bottom one is coloured by the row's own
 * amount and the top one by the previous row's amount, so the line between two rows has the same
 * colour on both sides. The first row hides its top connector. Row views are cached in a Holder
 * tag, and any exception during binding is printed and the row view returned as it stands.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.XxIconVO;

public class XxIconListAdapter extends BaseAdapter{

    /**
     * Full date plus 24-hour time to the second.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private List<XxIconVO.CoinBill> data;
    private Context context;
    private LayoutInflater layoutInflater;

    public XxIconListAdapter(Context context, List<XxIconVO.CoinBill> data){
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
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
        Holder holder;
        // Wraps inflation and binding together, so any failure is only printed and the row may be
        // left partly bound.
        try {
            if (convertView == null) {
                holder = new Holder();
                convertView = layoutInflater.inflate(R.layout.item_xxcoin, null);
                holder.dataText = (TextView) convertView.findViewById(R.id.dataText);
                holder.infoText = (TextView) convertView.findViewById(R.id.infoText);
                holder.surplusText = (TextView) convertView.findViewById(R.id.surplusText);
                holder.numText = (TextView) convertView.findViewById(R.id.numText);
                holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
                holder.viewTop = convertView.findViewById(R.id.viewTop);
                holder.viewBottom = convertView.findViewById(R.id.viewBottom);
                holder.typeImg = (ImageView) convertView.findViewById(R.id.typeImg);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            XxIconVO.CoinBill item = data.get(position);
            //设置背景颜色和线的样式
            if(position==0){
                holder.viewTop.setVisibility(View.INVISIBLE);
            }else {
                holder.viewTop.setVisibility(View.VISIBLE);
                // Reads the bill just above this one so the top connector continues the colour of
                // that row's bottom connector.
                XxIconVO.CoinBill preItem = data.get(position - 1);
                // Only a strictly positive amount gets the success colour: a previous amount of 10
                // gives success, while 0 or -5 gives the wait colour.
                if (preItem.getCoinAmount()>0) {
                    holder.viewTop.setBackgroundColor(context.getResources().getColor(R.color.successStatus));
                } else {
                    holder.viewTop.setBackgroundColor(context.getResources().getColor(R.color.waitStatus));
                }
            }

            // Zero falls into the else branch, so it shows as "0" with the outgoing icon and wait
            // colour.
            if (item.getCoinAmount()> 0) {
                holder.numText.setText("+" + String.valueOf(item.getCoinAmount()));
                holder.numText.setTextColor(context.getResources().getColor(R.color.successStatus));
                holder.viewBottom.setBackgroundColor(context.getResources().getColor(R.color.successStatus));
                holder.typeImg.setImageResource(R.drawable.icon_account_in);
            } else {
                // No sign is added here because String.valueOf keeps the minus of a negative
                // amount, so -5 shows "-5".
                holder.numText.setText(String.valueOf(item.getCoinAmount()));
                holder.numText.setTextColor(context.getResources().getColor(R.color.waitStatus));
                holder.viewBottom.setBackgroundColor(context.getResources().getColor(R.color.waitStatus));
                holder.typeImg.setImageResource(R.drawable.icon_account_out);
            }

            holder.titleText.setText(item.getActionText());
            holder.infoText.setText(item.getRemark());
            // The bill date goes through format, so the row shows the date with time to the
            // second.
            holder.dataText.setText(format.format(new Date(item.getBillDate())));
            // The balance is placed between two fixed texts, so a balance of 120 shows "余额120修车币".
            holder.surplusText.setText("余额"+item.getBalance()+"修车币");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private static class Holder{
        private TextView dataText;
        private TextView infoText;
        private TextView surplusText;
        private TextView numText;
        private TextView titleText;
        private View viewTop;
        private View viewBottom;
        private ImageView typeImg;
    }
}
