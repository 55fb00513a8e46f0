/*
 * Shows ongoing inquiries with a countdown of hours and minutes until each entry expires. Message
 * 1 on the handler fires every 60 seconds, subtracts 60 from each positive expireSeconds and calls
 * notifyDataSetChanged, so attached lists call getView again. getView then splits the remaining
 * seconds through getTime. Overriding observer registration counts the lists watching the adapter,
 * so the tick chain can pause when the last list detaches and resume when one attaches.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.TimeBean;
import net.velrotia.xmall.vo.InquiryListVO;

public class InquiryListInAdapter extends BaseAdapter {
    private Context context;
    private List<InquiryListVO.InquiryListDataVO> data;
    private LayoutInflater inflater;
    private TimeBean timeBean = new TimeBean();             //封装时间
    private int observerCount;
    /**
     * Created with no looper argument, so the handler binds to the looper of the thread that
     * constructs the adapter. Ticks and the changes they make to the data run on that thread.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    for (int i = 0; i < data.size(); i++) {
                        //修改时间
                        int time = data.get(i).getExpireSeconds();
                        // Only positive values are reduced. A value of 30 becomes -30 and is then
                        // left alone; getTime maps it to 0 hours and 0 minutes, so the row shows
                        // 00 and 00.
                        if (time > 0) {
                            data.get(i).setExpireSeconds(time - 60);
                        }
                    }
                    //刷新列表
                    notifyDataSetChanged();
                    // Each tick queues the next one 60 s later while a list observes the
                    // adapter; the loop stops when none does and restarts on registration.
                    if (observerCount > 0) {
                        Message m = handler.obtainMessage(1);
                        handler.sendMessageDelayed(m, 60000);
                    }
            }
            super.handleMessage(msg);
        }
    };

    public InquiryListInAdapter(Context context, List<InquiryListVO.InquiryListDataVO> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(this.context);
        // The first tick is queued here, 60 seconds out, even before any list registers as an
        // observer.
        handler.sendMessageDelayed(handler.obtainMessage(1), 60000);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        observerCount++;
        // The hasMessages check stops a second registration from starting another tick chain while
        // one is already pending.
        if (!handler.hasMessages(1)) {
            handler.sendMessageDelayed(handler.obtainMessage(1), 60000);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        observerCount--;
        // Clamping at 0 keeps the count from going negative when unregister runs more often than
        // register. removeMessages drops the pending tick, so expireSeconds stops decreasing until
        // a list registers again.
        if (observerCount <= 0) {
            observerCount = 0;
            handler.removeMessages(1);
        }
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

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_inquiry_list_in, parent, false);

            holder.vehicleNameText = (TextView) convertView.findViewById(R.id.vehicleNameText);
            holder.partNumText = (TextView) convertView.findViewById(R.id.partNumText);
            holder.splitText = (TextView) convertView.findViewById(R.id.splitText);
            holder.biddedShowText = (TextView) convertView.findViewById(R.id.biddedShowText);
            holder.biddedText = (TextView) convertView.findViewById(R.id.biddedText);
            holder.hourText = (TextView) convertView.findViewById(R.id.hourText);
            holder.minuteText = (TextView) convertView.findViewById(R.id.minuteText);

            holder.notifyText = (TextView) convertView.findViewById(R.id.notifyText);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InquiryListVO.InquiryListDataVO vo = data.get(position);
        holder.vehicleNameText.setText(vo.getTitle());
        holder.partNumText.setText(vo.getItemCount() + "项配件");
        holder.notifyText.setText("通知" + vo.getNotifyCount() + "家");          //已通知
        holder.biddedText.setText(String.valueOf(vo.getQuotedCount() + "家"));     //已竞价


        // The single timeBean field is overwritten on each bind and read at once, so rows do not
        // keep their own copies.
        timeBean = getTime(vo.getExpireSeconds(), timeBean);
        // Values below 10 get a leading zero, so 5 shows as 05. Values of 100 hours or more print
        // in full.
        holder.hourText.setText(timeBean.getHourDecade() > 9 ? String.valueOf(timeBean.getHourDecade()) : "0" + timeBean.getHourDecade());
        holder.minuteText.setText(timeBean.getMinDecade() > 9 ? String.valueOf(timeBean.getMinDecade()) : "0" + timeBean.getMinDecade());
        return convertView;
    }

    /**
     * Splits a second count into whole hours, leftover minutes and seconds, writes them into the
     * given bean and returns that same bean. For 3725: sec = 5, hour = (3725 − 125) / 3600 = 1,
     * min = (3725 − 5 − 3600) / 60 = 2.
     */
    public TimeBean getTime(int seconds, TimeBean timeBean) {

        int sec = seconds % 60;
        int hour = (seconds - seconds % 3600) / 3600;
        int min = (seconds - sec - hour * 3600) / 60;
        timeBean.setMinDecade(min);
        timeBean.setSecDecade(sec);
        timeBean.setHourDecade(hour);

        return timeBean;
    }

    private static class ViewHolder {

        TextView vehicleNameText;           //车型名称
        TextView partNumText;               //配件数量
        TextView splitText;                 //分隔符

        TextView biddedShowText;            //已竞价文字

        TextView biddedText;                //已竞价
        TextView hourText;                //小时
        TextView minuteText;                //分钟

        TextView notifyText;                //已通知数量

    }

}
