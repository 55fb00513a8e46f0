/*
 * Fills a grid or list with inquiry types, each row having an optional name and an optional icon.
 * Icons load through the shared Universal Image Loader instance with the display options held in
 * XmallApplication.options. A row hides its name or its icon when the matching value is empty, and
 * it sets visibility both ways because row views are recycled.
 */
package net.velrotia.xmall.adapter;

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

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.vo.InquiryTypeVO;

/**
 * <p/>
 * Description：询价类型的适配器
 */
public class InquiryTypeAdapter extends BaseAdapter {

    private Context context;
    private List<InquiryTypeVO.InquiryTypeItem> data;
    /**
     * Process-wide loader instance; Universal Image Loader needs it initialised before
     * displayImage is called.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public InquiryTypeAdapter(Context context, List<InquiryTypeVO.InquiryTypeItem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The data list must be non-null.
        return data.size();
    }

    @Override
    public InquiryTypeVO.InquiryTypeItem getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_inquiry_type, viewGroup, false);
            viewHolder.typeNameText = ((TextView) view.findViewById(R.id.typeNameText));
            viewHolder.typeImg = ((ImageView) view.findViewById(R.id.typeImg));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        InquiryTypeVO.InquiryTypeItem item = data.get(i);
        // TextUtils.isEmpty treats null and an empty name alike, so either one hides the text
        // view.
        if (!TextUtils.isEmpty(item.getTypeName())) {
            viewHolder.typeNameText.setVisibility(View.VISIBLE);
            viewHolder.typeNameText.setText(item.getTypeName());
        } else {
            viewHolder.typeNameText.setVisibility(View.GONE);
        }
        // The icon is shown and loaded only for a non-empty URL; the load runs asynchronously and
        // no listener is passed.
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            viewHolder.typeImg.setVisibility(View.VISIBLE);
            imageLoader.displayImage(item.getIconUrl(), viewHolder.typeImg, XmallApplication.options, null);
        } else {
            viewHolder.typeImg.setVisibility(View.GONE);
        }
        return view;
    }

    private static class ViewHolder {
        TextView typeNameText;
        ImageView typeImg;
    }

}
