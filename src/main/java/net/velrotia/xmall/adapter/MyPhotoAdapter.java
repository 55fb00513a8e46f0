/*
 * Fills a photo grid whose first cell is a camera tile; the remaining cells show photos from the
 * data list, each with a checkbox that is visible only in edit mode. Selection state lives in a
 * static list shared by every instance and indexed by photo, which is grid position minus one. The
 * caller must supply it through setIsSelected, with at least one entry per photo, before the grid
 * binds photo cells. The checkbox listener keeps that list in step with the boxes and then hands
 * the photo index to the caller's callback.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.vo.PhotoVO;

/**
 * 图集GridView的Adapter
 */
public class MyPhotoAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<PhotoVO.PhotoData> data;
    private Context context;
    private PhotoOnCheckedChangeListener mCheckListener;
    private DisplayImageOptions displayImageOptions;
    private View layoutDialog;
    /**
     * Static, so all adapters share one selection list; its index k matches data.get(k), not the
     * grid position.
     */
    private static List<Boolean> isSelected;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private boolean isEdit=false;
    public MyPhotoAdapter(Context context, List<PhotoVO.PhotoData> data, PhotoOnCheckedChangeListener listener) {
        this.data = data;
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
        this.mCheckListener = listener;
        displayImageOptions = new DisplayImageOptions
                .Builder()
                .showImageOnFail(R.drawable.img_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // One extra cell for the camera tile at position 0; four photos give five cells, and cell
        // i shows data.get(i - 1).
        return data.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Position 0 is the camera tile and has no photo, so it returns the Integer 0 instead.
        if (i > 0) {
            return data.get(i - 1);
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup h) {
        ViewHolder holderImage = null;
        if (convertView == null) {
            holderImage = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_photo_factory, null);
            holderImage.itemImage=(ImageView) convertView.findViewById(R.id.itemImage);
            holderImage.itemCamera=(ImageView) convertView.findViewById(R.id.itemCamera);
            holderImage.checkBoxPhoto=(CheckBox) convertView.findViewById(R.id.checkBoxPhoto);
            convertView.setTag(holderImage);
        } else {
            holderImage = (ViewHolder) convertView.getTag();
        }

        if (i == 0) {
            holderImage.itemCamera.setVisibility(View.VISIBLE);
            holderImage.itemImage.setVisibility(View.GONE);
            holderImage.checkBoxPhoto.setVisibility(View.GONE);
        } else {
            holderImage.itemCamera.setVisibility(View.GONE);
            holderImage.itemImage.setVisibility(View.VISIBLE);
            if(isEdit) {
                holderImage.checkBoxPhoto.setVisibility(View.VISIBLE);
            }else{
                holderImage.checkBoxPhoto.setVisibility(View.GONE);
            }
            holderImage.checkBoxPhoto.setChecked(isSelected.get(i-1));
            // The tag holds the grid position, not the photo index; the listener subtracts one to
            // get back to the selection list.
            holderImage.checkBoxPhoto.setTag(i);

            holderImage.checkBoxPhoto.setOnCheckedChangeListener(mCheckListener);
            String url = data.get(i - 1).getUrl();
            // A null url skips loading, so the view keeps whatever image it showed last.
            if(url != null){
                imageLoader.displayImage(url, holderImage.itemImage, XmallApplication.options, null);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        private ImageView itemImage;
        private ImageView itemCamera;
        private CheckBox checkBoxPhoto;

    }

    public static List<Boolean> getIsSelected()
    {
        return isSelected;
    }

    public static void setIsSelected(List isSelected)
    {
        MyPhotoAdapter.isSelected = isSelected;
    }

    public void setData(List<PhotoVO.PhotoData> data){
        this.data=data;
    }

    public List<PhotoVO.PhotoData> getData(){
        return data;
    }
    /**
     * Does not call notifyDataSetChanged; the caller must refresh the grid for checkbox visibility
     * to change.
     */
    public void setIsEdit(boolean isEdit){
        this.isEdit=isEdit;
    }

    public static abstract class PhotoOnCheckedChangeListener implements
            CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            // Replaces the entry in place: for tag 3 it removes index 2 and inserts the new value
            // at index 2, keeping the list length, so the list must support remove and add.
            getIsSelected().remove((int) arg0.getTag() - 1);
            getIsSelected().add((int) arg0.getTag() - 1, arg1);
            myOnCheckedChanged(arg0, arg1, (int) arg0.getTag() - 1);
        }
        public abstract void myOnCheckedChanged(CompoundButton arg0, boolean arg1, int position);
    }
}
