/*
 * Lists open demands to grab, each row showing a project icon, a title built from the project
 * name, the vehicle name and a minutes-and-seconds countdown. A Handler bound to the thread that
 * builds the adapter ticks once a second. Each tick lowers every positive endDate by one,
 * refreshes the list and schedules the next tick, so endDate holds the seconds left. The tick
 * starts in the constructor, restarts when the first observer registers and stops when the last
 * one is removed.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.TimeBean;
import net.velrotia.xmall.util.GrabUtil;
import net.velrotia.xmall.vo.OwnerRobVO;

/**
 * 抢单列表
 */
public class OwnerRobOrderAdapter extends BaseAdapter {

    private Context context;
    private List<OwnerRobVO.Demand> demandList;
    /**
     * One TimeBean is shared by all rows. getView overwrites it and reads it straight back, so it
     * only ever holds the last bound row's time.
     */
    private TimeBean timeBean = new TimeBean();
    private LayoutInflater mInflater;
    private String carCard;
    /**
     * Counts registered observers, so the countdown can be restarted with the first one and
     * stopped after the last one leaves.
     */
    private int observerCount;

    public OwnerRobOrderAdapter(Context context, List<OwnerRobVO.Demand> demandList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.demandList = demandList;
        carCard = context.getResources().getString(R.string.carCard);
        //开启倒计时
        handler.sendMessageDelayed(handler.obtainMessage(1), 1 * 1000);
    }

    @Override
    public int getCount() {
        return demandList.size();
    }

    @Override
    public Object getItem(int i) {
        return demandList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // The post-increment tests the count before adding, so only the change from zero to one
        // observer clears any pending tick and schedules a fresh one.
        if (observerCount++ == 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(handler.obtainMessage(1), 1 * 1000);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        if (--observerCount == 0) {
            handler.removeMessages(1);
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_owner_rob_order, null);

            viewHolder.typeCodeImg = (ImageView) view.findViewById(R.id.typeCodeImg);
            viewHolder.typeNameText = (TextView) view.findViewById(R.id.typeNameText);
            viewHolder.carNameText = (TextView) view.findViewById(R.id.carNameText);
            viewHolder.tv_min_decade = (TextView) view.findViewById(R.id.tv_min_decade);
            viewHolder.tv_sec_decade = (TextView) view.findViewById(R.id.tv_sec_decade);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        OwnerRobVO.Demand demand = demandList.get(i);
        // The project code is looked up in GrabUtil.circleRes to get the drawable resource id for
        // the icon.
        viewHolder.typeCodeImg.setImageDrawable(context.getResources().getDrawable(GrabUtil.circleRes.get(demand.getProjectCode())));
        viewHolder.typeNameText.setText(String.format(carCard, demand.getProjectName()));
        viewHolder.carNameText.setText(demand.getVehicleName());

        timeBean = getTime(demand.getEndDate(), timeBean);
        // Values below ten get a leading zero, so 125 seconds left show as "02" and "05".
        viewHolder.tv_min_decade.setText(timeBean.getMinDecade() > 9 ? String.valueOf(timeBean.getMinDecade()) : "0" + timeBean.getMinDecade());
        viewHolder.tv_sec_decade.setText(timeBean.getSecDecade() > 9 ? String.valueOf(timeBean.getSecDecade()) : "0" + timeBean.getSecDecade());

        return view;
    }

    /**
     * 倒计时
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                for (int i = 0; i < demandList.size(); i++) {
                    int endDate = demandList.get(i).getEndDate();
                    // Demands already at zero stay at zero, so finished rows keep showing 00 and
                    // 00 while the ticks go on.
                    if (endDate > 0) {
                        endDate--;
                        demandList.get(i).setEndDate(endDate);
                    }
                }
                notifyDataSetChanged();
                Message message = handler.obtainMessage(1);
                handler.sendMessageDelayed(message, 1 * 1000);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 分、秒的时间转换
     */
    public TimeBean getTime(int time, TimeBean timeBean) {
        // Splits a count of seconds into whole minutes and remaining seconds, e.g. 125 gives 2 and
        // 5. Minutes are not capped at 59, so 3600 gives 60 and 0.
        int second;
        second = time % 60;
        int minutes = (time - second) / 60;
        timeBean.setMinDecade(minutes);
        timeBean.setSecDecade(second);
        return timeBean;
    }

    public class ViewHolder {
        public ImageView typeCodeImg;
        public TextView typeNameText;
        public TextView carNameText;
        public TextView tv_min_decade;
        public TextView tv_sec_decade;
    }
}
