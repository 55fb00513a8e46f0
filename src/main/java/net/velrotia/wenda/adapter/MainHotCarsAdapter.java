/*
 * Binds a list of hot vehicles to rows that show a logo and a name. It uses an ImageLoader handed
 * in by the caller and display options shared through ImageLoadUtil. Each new row is inflated
 * without a parent, its logo view is given a fixed height, and its views are cached in a
 * ViewHolder tag for reuse.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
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
import net.velrotia.wenda.vo.MainVehicleVO;

public class MainHotCarsAdapter extends BaseAdapter {

    private List<MainVehicleVO.HotVehicle> data;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;

    public MainHotCarsAdapter(Context context, List<MainVehicleVO.HotVehicle> data, ImageLoader imageLoader) {
        this.data = data;
        this.imageLoader = imageLoader;
        this.mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MainVehicleVO.HotVehicle getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        try {
            if (convertView == null) {
                vh = new ViewHolder();

                // Inflating with a null parent means the root's layout attributes are not resolved
                // against any parent.
                convertView = mInflater
                        .inflate(R.layout.item_main_hot_vehicle, null);
                vh.recommendImg = (ImageView) convertView.findViewById(R.id.recommendImg);
                ViewGroup.LayoutParams params = vh.recommendImg.getLayoutParams();
                // LayoutParams height is in pixels, so the logo height is fixed at 70 pixels
                // regardless of screen density.
                params.height = 70;
                vh.recommendImg.setLayoutParams(params);
                vh.vehicleName = (TextView) convertView.findViewById(R.id.vehicleName);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.vehicleName.setText(data.get(position).getVehicleName());
            imageLoader.displayImage(data.get(position).getLogo(), vh.recommendImg, ImageLoadUtil.options);
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    static class ViewHolder {
        private ImageView recommendImg;
        private TextView vehicleName;
    }
}
