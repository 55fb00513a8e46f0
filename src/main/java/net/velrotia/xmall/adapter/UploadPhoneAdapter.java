package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.PhotoUploadBean;

/**
 * Grid adapter for photos chosen for upload, plus one trailing add-photo cell. Photo cells show a
 * delete button.
 */
public class UploadPhoneAdapter extends BaseAdapter {

    private List<PhotoUploadBean> data;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public UploadPhoneAdapter(Context context, List<PhotoUploadBean> data) {
        this.data = data;
        mInflater = LayoutInflater.from(context);
    }

    // one extra cell at the end for the "add photo" button
    @Override
    public int getCount() {
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_upload_photo, null);
            holder.itemImage = (ImageView) view.findViewById(R.id.itemImage);
            holder.deleteImageBtn = (ImageButton) view.findViewById(R.id.deleteImageBtn);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The position equal to data.size() is the add-photo cell. For example, with 3 photos,
        // positions 0 to 2 are photos and position 3 is the add button.
        if (position == data.size()) {
            imageLoader.displayImage("drawable://" + R.drawable.btn_add_photo, holder.itemImage);
            // The delete button is hidden here because a recycled photo cell may still have it
            // visible.
            holder.deleteImageBtn.setVisibility(View.GONE);
        } else {
            holder.itemImage.setImageBitmap(data.get(position).getImg());
            holder.deleteImageBtn.setVisibility(View.VISIBLE);
            holder.deleteImageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The photo is removed from the shared list, and the add cell moves up one
                    // place on the redraw.
                    data.remove(position);
                    notifyDataSetChanged();
                }
            });
        }

        return view;
    }

    public void addItem(PhotoUploadBean bean) {
        this.data.add(bean);
        this.notifyDataSetChanged();
    }

    /**
     * This returns the live list rather than a copy.
     */
    public List<PhotoUploadBean> getData(){
        return this.data;
    }

    private static class ViewHolder {
        private ImageView itemImage;
        private ImageButton deleteImageBtn;
    }
}
