/*
 * Shows parts in stock as list rows. Each row has a source label, name, part number, price, stock
 * amount and unit, spec/OEM code, optional quality and brand tags, and the first product image.
 * Rows are reused through a holder in the view tag. The image view's own tag keeps the address of
 * the picture it shows, so a reused row starts a load only when the address changes.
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
import net.velrotia.xmall.vo.PartDepotVO;

public class PartDepotListAdapter extends BaseAdapter {

    private Context context;
    private List<PartDepotVO.PartDepot> data;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private String price;

    public PartDepotListAdapter(Context context, List<PartDepotVO.PartDepot> data) {
        this.context = context;
        this.data = data;
        // The price format text is read once, and each row fills it with the client price, or with
        // 0 when the part has none.
        price = context.getResources().getString(R.string.price);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PartDepotVO.PartDepot getItem(int i) {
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
            // Inflated against the parent without attaching, so the list's layout parameters apply
            // to the row.
            view = LayoutInflater.from(context).inflate(R.layout.item_part_depot_list, viewGroup, false);
            viewHolder.productNameImg = (ImageView) view.findViewById(R.id.productNameImg);
            viewHolder.partTypeText = (TextView) view.findViewById(R.id.partTypeText);
            viewHolder.partNameText = (TextView) view.findViewById(R.id.partNameText);
            viewHolder.partSnText = (TextView) view.findViewById(R.id.partSnText);
            viewHolder.partPriceText = (TextView) view.findViewById(R.id.partPriceText);
            viewHolder.partStoreNumText = (TextView) view.findViewById(R.id.partStoreNumText);
            viewHolder.partOemText = (TextView) view.findViewById(R.id.partOemText);
            viewHolder.partQualityText = (TextView) view.findViewById(R.id.partQualityText);
            viewHolder.partBrandText = (TextView) view.findViewById(R.id.partBrandText);
            viewHolder.partUnitText = (TextView) view.findViewById(R.id.partUnitText);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        PartDepotVO.PartDepot partDepot = data.get(i);
        // Parts under serial-number control get one fixed source label, and all other parts get
        // the other label.
        if (partDepot.isSnControl()) {
            viewHolder.partTypeText.setText("修车人");
        } else {
            viewHolder.partTypeText.setText("自采");
        }
        viewHolder.partNameText.setText(partDepot.getName());

        // A null part number falls back to a fixed "none" text after the field label, while an
        // empty string is shown as it is. The OEM line below follows the same rule.
        viewHolder.partSnText.setText("配件编号：" + (partDepot.getXxCode() == null ? "无" : partDepot.getXxCode()));
        viewHolder.partPriceText.setText(partDepot.getClientPrice() == null ? String.format(price, 0) : String.format(price, partDepot.getClientPrice()));
        viewHolder.partStoreNumText.setText(String.valueOf(partDepot.getAmount()));
        viewHolder.partUnitText.setText(String.valueOf(partDepot.getMeasureUnitName()));
        viewHolder.partOemText.setText("规格型号/OEM：" + (partDepot.getCode() != null ? partDepot.getCode() : "无"));
        // Quality and brand tags are hidden when empty or null and made visible again when
        // present, because a reused row may carry either state.
        if (TextUtils.isEmpty(partDepot.getMaterialTypeName())) {
            viewHolder.partQualityText.setVisibility(View.GONE);
        } else {
            viewHolder.partQualityText.setVisibility(View.VISIBLE);
            viewHolder.partQualityText.setText(String.valueOf(partDepot.getMaterialTypeName()));
        }
        if (TextUtils.isEmpty(partDepot.getBrand())) {
            viewHolder.partBrandText.setVisibility(View.GONE);
        } else {
            viewHolder.partBrandText.setVisibility(View.VISIBLE);
            viewHolder.partBrandText.setText(String.valueOf(partDepot.getBrand()));
        }

        partDepot.getImage();
        if (!TextUtils.isEmpty(partDepot.getImage())) {
            // The image field may hold several comma-separated addresses, and only the first is
            // shown, e.g. "a.jpg,b.jpg" shows "a.jpg".
            String[] images = partDepot.getImage().split(",");
            // Skipping the load when the tag already equals this address keeps a reused row from
            // starting the same load again on each bind.
            if (!TextUtils.equals(images[0], (String) viewHolder.productNameImg.getTag())) {
                imageLoader.displayImage(images[0],
                        viewHolder.productNameImg, XmallApplication.options, null);
            }

            viewHolder.productNameImg.setTag(images[0]);
        } else {
            // With no image, any pending load for this view is cancelled so a late result cannot
            // fill it. The picture and tag are then cleared, so the next address is always loaded.
            imageLoader.cancelDisplayTask(viewHolder.productNameImg);
            viewHolder.productNameImg.setImageDrawable(null);
            viewHolder.productNameImg.setTag(null);
        }

        return view;
    }

    private static class ViewHolder {
        ImageView productNameImg;
        TextView partTypeText, partNameText, partSnText, partPriceText, partStoreNumText, partOemText, partQualityText, partBrandText;
        TextView partUnitText;
    }
}
