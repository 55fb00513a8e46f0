/*
 * Binds parts from a depot list into selectable rows showing type, name, code, price, stock
 * amount, unit, spec, material type, brand, thumbnail and a selection checkbox. getView recycles
 * rows through a ViewHolder stored in the row's tag and rewrites every field from the model each
 * time. The checkbox is display-only: it is disabled and mirrors the model's select flag, so
 * selection state lives in the PartDepot items. The nested click listener maps an Integer view tag
 * back to a row position for myOnClick.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.vo.PartDepotVO;

public class PartUsedSelectByInStorageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Public and shared by reference with the caller; after items or their select flags change,
     * notifyDataSetChanged must be called so rows redraw.
     */
    public List<PartDepotVO.PartDepot> data;
    /**
     * Resource format string applied to each client price; a null price is formatted with 0.
     */
    private String price;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private int index = -1;

    public PartUsedSelectByInStorageAdapter(Context context, List<PartDepotVO.PartDepot> data) {
        this.context = context;
        this.data = data;
        this.price = context.getResources().getString(R.string.price);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PartDepotVO.PartDepot getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_part_used_select_by_in_storage, parent, false);
            holder.productNameImg = (ImageView) convertView.findViewById(R.id.productNameImg);
            holder.partTypeText = (TextView) convertView.findViewById(R.id.partTypeText);
            holder.partNameText = (TextView) convertView.findViewById(R.id.partNameText);
            holder.partSnText = (TextView) convertView.findViewById(R.id.partSnText);
            holder.partPriceText = (TextView) convertView.findViewById(R.id.partPriceText);
            holder.partQualityText = (TextView) convertView.findViewById(R.id.partQualityText);
            holder.partBrandText = (TextView) convertView.findViewById(R.id.partBrandText);
            holder.partStoreNumText = (TextView) convertView.findViewById(R.id.partStoreNumText);
            holder.partOemText = (TextView) convertView.findViewById(R.id.partOemText);
            holder.partUnitText = (TextView) convertView.findViewById(R.id.partUnitText);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PartDepotVO.PartDepot partDepot = data.get(position);
        if (partDepot.isSnControl()) {
            holder.partTypeText.setText("修车人");
        } else {
            holder.partTypeText.setText("自采");
        }
        holder.partNameText.setText(partDepot.getName());
        holder.partSnText.setText("配件编号：" + (partDepot.getXxCode() == null ? "无" : partDepot.getXxCode()));
        holder.partPriceText.setText(partDepot.getClientPrice() == null ? String.format(price, 0) : String.format(price, partDepot.getClientPrice()));
        // The amount and unit go through String.valueOf, so a null unit name shows the text "null"
        // instead of throwing.
        holder.partStoreNumText.setText(String.valueOf(partDepot.getAmount()));
        holder.partUnitText.setText(String.valueOf(partDepot.getMeasureUnitName()));
        // A missing spec code shows fixed text instead of null.
        holder.partOemText.setText("规格型号/OEM：" + (partDepot.getCode() != null ? partDepot.getCode() : "无"));

        // The material type and brand views are hidden when empty and shown again otherwise. The
        // explicit VISIBLE is needed because a recycled row may have hidden them for a previous
        // part.
        if (TextUtils.isEmpty(partDepot.getMaterialTypeName())) {
            holder.partQualityText.setVisibility(View.GONE);
        } else {
            holder.partQualityText.setVisibility(View.VISIBLE);
            holder.partQualityText.setText(String.valueOf(partDepot.getMaterialTypeName()));
        }
        if (TextUtils.isEmpty(partDepot.getBrand())) {
            holder.partBrandText.setVisibility(View.GONE);
        } else {
            holder.partBrandText.setVisibility(View.VISIBLE);
            holder.partBrandText.setText(String.valueOf(partDepot.getBrand()));
        }

        partDepot.getImage();
        if (!TextUtils.isEmpty(partDepot.getImage())) {
            String[] imgs = partDepot.getImage().split(",");
            // Only the first comma-separated URL is shown, so for "a.jpg,b.jpg" only "a.jpg" is
            // loaded. The image view's tag holds the last URL loaded, so rebinding the same part
            // skips a reload.
            if (!TextUtils.equals(imgs[0], (String) holder.productNameImg.getTag())) {
                imageLoader.displayImage(imgs[0], holder.productNameImg, XmallApplication.options, null);
                holder.productNameImg.setTag(imgs[0]);
            }
            holder.productNameImg.setTag(imgs[0]);
        } else {
            // A null URI makes the loader replace a recycled row's image with the shared options'
            // empty-URI image.
            imageLoader.displayImage(null, holder.productNameImg, XmallApplication.options, null);
        }

        holder.checkBox.setChecked(partDepot.getSelect());
        // Disabled so taps cannot toggle it out of step with the model; its state comes only from
        // getSelect on each bind.
        holder.checkBox.setEnabled(false);
        return convertView;
    }

    private static class ViewHolder {
        CheckBox checkBox;
        ImageView productNameImg;
        TextView partTypeText;
        TextView partNameText;
        TextView partSnText;
        TextView partOemText;
        TextView partPriceText;
        TextView partQualityText;
        TextView partBrandText;
        TextView partStoreNumText;
        TextView partUnitText;
    }

    public static abstract class PartUsedSelectByOrderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The clicked view must carry an Integer tag holding the row position; a missing or
            // non-Integer tag fails on the cast or on unboxing.
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View v);
    }

}
