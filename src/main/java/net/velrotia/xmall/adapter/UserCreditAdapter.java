/*
 * Shows credit records in a ListView as a vertical timeline. The top connector of a row takes the
 * previous record's colour and the bottom connector takes the current record's. The inout type
 * picks the sign, the amount field, the colour and the in/out icon. Each row also shows the name,
 * summary, creation time and remaining balance. The whole bind runs inside one try block whose
 * exceptions are only printed.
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
import net.velrotia.xmall.vo.UserCreditVO;

public class UserCreditAdapter extends BaseAdapter {

    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Context context;
    private List<UserCreditVO.UserCredit> data;
    private LayoutInflater layoutInflater;
    private String priceStr;

    /**
     * The list is held by reference and read on each call. The price string is resolved once here.
     */
    public UserCreditAdapter(Context context, List<UserCreditVO.UserCredit> data) {
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        priceStr = context.getResources().getString(R.string.price);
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
        try {
            Holder holder;
            // A new row is inflated with no parent and its holder is stored in the tag. A reused
            // row reads its holder back from the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = layoutInflater.inflate(R.layout.item_user_credit_list, null);
                holder.creditNum = (TextView) convertView.findViewById(R.id.creditNum);
                holder.creditType = (TextView) convertView.findViewById(R.id.creditType);
                holder.creditInfo = (TextView) convertView.findViewById(R.id.creditInfo);
                holder.creditDate = (TextView) convertView.findViewById(R.id.creditDate);
                holder.creditTotal = (TextView) convertView.findViewById(R.id.creditTotal);
                holder.viewTop = convertView.findViewById(R.id.viewTop);
                holder.viewBottom = convertView.findViewById(R.id.viewBottom);
                holder.typeImg = (ImageView) convertView.findViewById(R.id.typeImg);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final UserCreditVO.UserCredit usercredit = data.get(position);


            // The first row has nothing above it, so its top connector is set INVISIBLE, which
            // keeps its space, unlike GONE.
            if (position == 0) {
                holder.viewTop.setVisibility(View.INVISIBLE);
            } else {
                holder.viewTop.setVisibility(View.VISIBLE);
                // The colour above row n comes from record n-1. For types 1 then -1, row 1's top
                // takes successStatus to match row 0's bottom, while row 1's own bottom uses
                // waitStatus.
                UserCreditVO.UserCredit _usercredit = data.get(position-1);
                if (_usercredit.getInoutType()==1){
                    holder.viewTop.setBackgroundColor(context.getResources().getColor(R.color.successStatus));
                }else if (_usercredit.getInoutType()==-1){
                    holder.viewTop.setBackgroundColor(context.getResources().getColor(R.color.waitStatus));
                }
            }

            // Types other than 1 and -1 set no sign, amount, colour or icon, so a reused row keeps
            // the values it had before.
            if (usercredit.getInoutType()==1){
                holder.creditNum.setText("+"+String.valueOf(usercredit.getCinAmount()));
                holder.creditNum.setTextColor(context.getResources().getColor(R.color.successStatus));
                holder.viewBottom.setBackgroundColor(context.getResources().getColor(R.color.successStatus));
                holder.typeImg.setImageResource(R.drawable.icon_account_in);
            } else if (usercredit.getInoutType()==-1){
                holder.creditNum.setText("-"+String.valueOf(usercredit.getCoutAmount()));
                holder.creditNum.setTextColor(context.getResources().getColor(R.color.waitStatus));
                holder.viewBottom.setBackgroundColor(context.getResources().getColor(R.color.waitStatus));
                holder.typeImg.setImageResource(R.drawable.icon_account_out);
            }

            holder.creditType.setText(usercredit.getGoodwillName());
            holder.creditInfo.setText(usercredit.getSummary());
            // createDate is read as epoch milliseconds and shown in the default time zone.
            holder.creditDate.setText(format.format(new Date(usercredit.getCreateDate())));
            // The balance is appended after a fixed label prefix.
            holder.creditTotal.setText("剩余："+usercredit.getBalance());
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * One instance exists per inflated row, kept in that row's tag.
     */
    private static class Holder {
        private View viewTop;
        private ImageView typeImg;
        private TextView creditType;
        private TextView creditDate;
        private TextView creditInfo;
        private TextView creditNum;
        private View viewBottom;
        private TextView creditTotal;
    }
}
