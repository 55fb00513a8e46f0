/*
 * Lists past VIN searches, each row showing the VIN with an optional plate number, the creation
 * time and a car description. Rows sit inside a swipe menu layout. The caller supplies two click
 * listeners, one for the row body and one for the swiped-out delete button. Both views carry the
 * row position as their tag, so the shared listeners can tell which entry was tapped.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.view.swipemenulib.SwipeMenuLayout;
import net.velrotia.xmall.vo.VinSearchHistoryVO;

public class InquiryProductSearchVinHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<VinSearchHistoryVO.DataBean> data;
    /**
     * One listener shared by every row body; it can find the entry from the Integer position tag.
     */
    private View.OnClickListener vinonClickListener;

    /**
     * One listener shared by every delete button, which carries the position tag in the same way.
     */
    private View.OnClickListener rootonClickListener;

    public InquiryProductSearchVinHistoryAdapter(Context context, List<VinSearchHistoryVO.DataBean> data, View.OnClickListener vinonClickListener, View.OnClickListener rootonClickListener) {
        this.context = context;
        this.data = data;
        this.vinonClickListener = vinonClickListener;
        this.rootonClickListener = rootonClickListener;

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public VinSearchHistoryVO.DataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_inquiry_product_search_vin_history, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still be swiped open from its earlier entry, so it is closed before
        // the new data is bound.
        viewHolder.rootView.smoothClose();
        VinSearchHistoryVO.DataBean dataBean = data.get(position);
        String vinStringName = dataBean.getVin_code();
        if (!TextUtils.isEmpty(dataBean.getPlateNumber())) {
            // With a plate such as AB123, the row reads as the VIN code followed by " | AB123";
            // without a plate only the VIN shows.
            vinStringName = vinStringName + " | " + dataBean.getPlateNumber();
        }
        viewHolder.tvVinNum.setText(vinStringName);
        viewHolder.tvVinDate.setText(dataBean.getCreateTime());
        if (!TextUtils.isEmpty(dataBean.getCarInfo())) {
            viewHolder.tvCarName.setText(dataBean.getCarInfo());
        } else {
            // Placeholder used when no car description exists; setting it also replaces the
            // previous entry's text on a recycled row.
            viewHolder.tvCarName.setText("车辆品牌暂无");
        }

        // Tags are rewritten on each bind, because a recycled row may now stand for a different
        // position.
        viewHolder.rl_vin_view.setTag(position);
        viewHolder.rl_vin_view.setOnClickListener(vinonClickListener);

        viewHolder.btnDelete.setTag(position);
        viewHolder.btnDelete.setOnClickListener(rootonClickListener);


        return convertView;
    }


    static class ViewHolder {
        @Bind(R.id.tv_vin_num)
        TextView tvVinNum;
        @Bind(R.id.tv_vin_date)
        TextView tvVinDate;
        @Bind(R.id.tv_car_name)
        TextView tvCarName;
        @Bind(R.id.img_arrow)
        ImageView imgArrow;
        @Bind(R.id.rl_vin_view)
        RelativeLayout rl_vin_view;
        @Bind(R.id.btnDelete)
        Button btnDelete;
        @Bind(R.id.rootView)
        SwipeMenuLayout rootView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
