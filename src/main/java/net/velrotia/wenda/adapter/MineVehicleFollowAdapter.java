/*
 * Binds the vehicles a user follows to rows that show the vehicle name and either its logo or a
 * coloured text badge with a short display name. The badge is used when no logo URL is present.
 * Rows are inflated once and their views cached in a ViewHolder tag. Each bind resets the
 * visibility of both the logo and the badge so recycled rows never show the two together.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.util.ImageLoadUtil;
import net.velrotia.wenda.vo.MineVehicleFollowVO;

public class MineVehicleFollowAdapter extends BaseAdapter {
    private List<MineVehicleFollowVO.MineVehicleData> data;
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public MineVehicleFollowAdapter(Context context, List<MineVehicleFollowVO.MineVehicleData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MineVehicleFollowVO.MineVehicleData getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_mine_vehicle_follow, parent, false);

            vh.topicImg = (ImageView) convertView.findViewById(R.id.topicImg);
            vh.topicTitleText = (TextView) convertView.findViewById(R.id.topicTitleText);
            vh.vehicleNameText = (TextView) convertView.findViewById(R.id.vehicleNameText);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        MineVehicleFollowVO.MineVehicleData topic = data.get(position);

        vh.topicTitleText.setText(topic.getVehicleName());
        // TextUtils.isEmpty treats both null and a zero-length string as no logo. Example: a null
        // logo shows the badge with getShowName() on the colour from getColor(), while a logo URL
        // hides the badge and loads the image.
        if (!TextUtils.isEmpty(topic.getLogo())) {
            vh.topicImg.setVisibility(View.VISIBLE);
            vh.vehicleNameText.setVisibility(View.GONE);
            imageLoader.displayImage(topic.getLogo(), vh.topicImg, ImageLoadUtil.options, null);
        } else {
            vh.topicImg.setVisibility(View.GONE);
            vh.vehicleNameText.setVisibility(View.VISIBLE);
            vh.vehicleNameText.setText(topic.getShowName());
            // getColor() is used as a colour resource id and resolved through the context's
            // resources, so it must name a defined colour resource or Resources throws
            // NotFoundException.
            vh.vehicleNameText.setBackgroundColor(context.getResources().getColor(topic.getColor()));
        }

        return convertView;
    }


    private static class ViewHolder {
        private ImageView topicImg;
        private TextView topicTitleText;
        private TextView vehicleNameText;
    }
}
