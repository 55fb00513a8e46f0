package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;

/**
 * Photos taken at vehicle reception, shown from their URLs.
 */
public class PhotoShowAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> data;

    public PhotoShowAdapter(Context context, List<String> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_need_info_image, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        ImageLoader.getInstance().displayImage(data.get(position), imageView, XmallApplication.options);
        return convertView;
    }
}
