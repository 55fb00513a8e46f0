/*
 * Fills rows of a finished inquiry list. Each row shows an entry's title, its part count, the
 * notified and quoted supplier counts, and its expiry day. getView inflates a row only when no
 * recycled view is given; otherwise it reuses the ViewHolder kept in the view's tag. It then binds
 * the entry at that position into the holder's text views.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.InquiryListVO;

public class InquiryListEndAdapter extends BaseAdapter {

    private Context context;
    private List<InquiryListVO.InquiryListDataVO> data;
    private LayoutInflater inflater;
    /**
     * One formatter serves every row. The pattern gives a four-digit year with a two-digit month
     * and day and no time part, and it formats in the device's default time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    public InquiryListEndAdapter(Context context, List<InquiryListVO.InquiryListDataVO> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(this.context);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquiryListVO.InquiryListDataVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means nothing can be recycled, so the layout is inflated once and its
        // views are cached in a holder. Later binds of that view only read the holder from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_inquiry_list_end, parent, false);

            holder.vehicleNameText = (TextView) convertView.findViewById(R.id.vehicleNameText);
            holder.partNumText = (TextView) convertView.findViewById(R.id.partNumText);
            holder.splitText = (TextView) convertView.findViewById(R.id.splitText);
            holder.biddedShowText = (TextView) convertView.findViewById(R.id.biddedShowText);
            holder.biddedText = (TextView) convertView.findViewById(R.id.biddedText);
            holder.inquiryDateText = (TextView) convertView.findViewById(R.id.inquiryDateText);
            holder.notifyText = (TextView) convertView.findViewById(R.id.notifyText);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InquiryListVO.InquiryListDataVO vo = data.get(position);
        holder.vehicleNameText.setText(vo.getTitle());
        // Counts are joined to fixed suffixes, so an item count of 3 shows as the number followed
        // by the part-count suffix.
        holder.partNumText.setText(vo.getItemCount() + "项配件");
        // Date(long) reads the expiry value as milliseconds since the epoch. Only the calendar day
        // in the default time zone is shown, so two expiries on the same day look identical.
        holder.inquiryDateText.setText(format.format(new Date(vo.getExpireDate())));

        holder.notifyText.setText("通知" + vo.getNotifyCount() + "家");          //已通知
        holder.biddedText.setText(String.valueOf(vo.getQuotedCount() + "家"));     //已竞价

        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter. Each holder lives as long as the row
     * view whose tag stores it.
     */
    private static class ViewHolder {
        TextView vehicleNameText;           //车型名称
        TextView partNumText;               //配件数量
        TextView splitText;                 //分隔符

        TextView biddedShowText;            //已竞价文字
        TextView biddedText;                //已竞价数量
        TextView inquiryDateText;           //询价单日期

        TextView notifyText;                //已通知数量

    }
}
