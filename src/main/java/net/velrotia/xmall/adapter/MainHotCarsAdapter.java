/*
 * Fills an AdapterView with hot vehicle models, each row showing a title and a logo image. getView
 * reuses rows through a holder kept in the view's tag. It passes the logo address to the shared
 * Universal Image Loader instance using XmallApplication.options.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.vo.HotVehicleModeVO;

/**
 * 热门车型
 */
public class MainHotCarsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<HotVehicleModeVO> data;
    private ImageLoader imageLoader;



    public MainHotCarsAdapter(Context context, List<HotVehicleModeVO> data, ImageLoader imageLoader) {
        this.data = data;
        this.imageLoader=imageLoader;
        this.mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the record itself, while getItemId uses the position as the id.
     */
    @Override
    public HotVehicleModeVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // The two child views are looked up only when a row is first inflated; recycled rows take
        // them from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_main_hot_vehicle, null);
            holder.recommendImg = (ImageView) convertView.findViewById(R.id.recommendImg);
            holder.vehicleName = (TextView) convertView.findViewById(R.id.vehicleName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.vehicleName.setText(data.get(position).getTitle());

        // Called on every bind, not just for new rows, so a reused ImageView is pointed at this
        // record's logo.
        imageLoader.displayImage(data.get(position).getLogo(),holder.recommendImg, XmallApplication.options);

        return convertView;
    }

    private class ViewHolder {
        private ImageView recommendImg;
        private TextView vehicleName;
    }
}
