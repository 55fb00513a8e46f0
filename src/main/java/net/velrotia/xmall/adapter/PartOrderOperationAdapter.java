/*
 * Binds each part of an order into a list row, in one of two modes fixed at construction: pending
 * picking (isOutStock true) or already picked. getView recycles rows through a ViewHolder kept in
 * the row's tag, then fills the text, thumbnail and checkbox from the model at that position. The
 * select, minus, plus and in-store controls share one caller-supplied listener. Each control
 * carries its row position as its view tag, which PartOrderOperationClickListener turns back into
 * an int before calling myOnClick. Every bind rewrites the state a row shows, because a recycled
 * row may still hold another part's values.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.wenda.widget.QuestionCreateLayout;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.vo.PartOrderOperationVO;

public class PartOrderOperationAdapter extends BaseAdapter {

    private Context context;
    /**
     * Public so the owning screen can change items in place; after any change,
     * notifyDataSetChanged must be called so rows are rebound.
     */
    public List<PartOrderOperationVO.PartOrderOperation> data;
    /**
     * Format string read once from resources and applied to each row's price; a null price is
     * formatted with 0 instead.
     */
    private String price;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PartOrderOperationClickListener partOrderOperationClickListener;
    /**
     * Selects the pending-picking layout (true) or the picked layout (false) for every row, and
     * cannot change after construction.
     */
    private boolean isOutStock;

    public PartOrderOperationAdapter(Context context, List<PartOrderOperationVO.PartOrderOperation> data, PartOrderOperationClickListener partOrderOperationClickListener, boolean isOutStock) {
        this.context = context;
        this.data = data;
        this.price = context.getResources().getString(R.string.price);
        this.partOrderOperationClickListener = partOrderOperationClickListener;
        this.isOutStock = isOutStock;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PartOrderOperationVO.PartOrderOperation getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its views looked up once; a recycled row reuses the holder
        // saved in its tag and skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_part_order_operation, parent, false);
            holder.productNameImg = (ImageView) convertView.findViewById(R.id.productNameImg);
            holder.partTypeText = (TextView) convertView.findViewById(R.id.partTypeText);
            holder.partNameText = (TextView) convertView.findViewById(R.id.partNameText);
            holder.partSnText = (TextView) convertView.findViewById(R.id.partSnText);
            holder.partPriceText = (TextView) convertView.findViewById(R.id.partPriceText);
            holder.partStoreNumText = (TextView) convertView.findViewById(R.id.partStoreNumText);
            holder.partUnitText = (TextView) convertView.findViewById(R.id.partUnitText);
            holder.inPartNumLayout = (LinearLayout) convertView.findViewById(R.id.inPartNumLayout);
            holder.minusLayout = (LinearLayout) convertView.findViewById(R.id.minusLayout);
            holder.addLayout = (LinearLayout) convertView.findViewById(R.id.addLayout);
            holder.textNum = (TextView) convertView.findViewById(R.id.textNum);
            holder.partUsedSelectByOrderLayout = (QuestionCreateLayout) convertView.findViewById(R.id.partUsedSelectByOrderLayout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.operationTypeText = (TextView) convertView.findViewById(R.id.operationTypeText);
            holder.packageNumText = (TextView) convertView.findViewById(R.id.packageNumText);
            holder.scanNumText = (TextView) convertView.findViewById(R.id.scanNumText);
            holder.buyBtn = (Button) convertView.findViewById(R.id.buyBtn);
            holder.inStoreBtn = (Button) convertView.findViewById(R.id.inStoreBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PartOrderOperationVO.PartOrderOperation partOrderOperation = data.get(position);
        // The label depends only on whether the part is serial-number controlled.
        if (partOrderOperation.getSnControl()) {
            holder.partTypeText.setText("修车人");
        } else {
            holder.partTypeText.setText("自采");
        }
        holder.partNameText.setText(partOrderOperation.getName());
        // A missing code shows fixed text instead of "null".
        holder.partSnText.setText("配件编号：" + (partOrderOperation.getXxCode() == null ? "无" : partOrderOperation.getXxCode()));
        holder.partPriceText.setText(partOrderOperation.getPrice() == null ? String.format(price, 0) : String.format(price, partOrderOperation.getPrice()));

        partOrderOperation.getImages();
        if (!TextUtils.isEmpty(partOrderOperation.getImages())) {
            String[] imgs = partOrderOperation.getImages().split(",");
            // The image view's tag remembers the URL it last loaded, so rebinding a row to the
            // same part does not restart the load; a recycled row showing another part starts a
            // new load.
            if (!TextUtils.equals(imgs[0], (String) holder.productNameImg.getTag())) {
                imageLoader.displayImage(imgs[0], holder.productNameImg, XmallApplication.options, null);
                holder.productNameImg.setTag(imgs[0]);
            }
            holder.productNameImg.setTag(imgs[0]);
        } else {
            // With no image, a null URI makes the loader replace whatever a recycled row still
            // shows with the empty-URI image from the shared options.
            imageLoader.displayImage(null, holder.productNameImg, XmallApplication.options, null);
        }

        // Tags are reset on every bind because a recycled row's controls still carry the position
        // of the row they showed before.
        holder.partUsedSelectByOrderLayout.setTag(position);
        holder.partUsedSelectByOrderLayout.setOnClickListener(partOrderOperationClickListener);
        holder.minusLayout.setTag(position);
        holder.minusLayout.setOnClickListener(partOrderOperationClickListener);
        holder.addLayout.setTag(position);
        holder.addLayout.setOnClickListener(partOrderOperationClickListener);

        // Set from the model each time, or a recycled checkbox would keep the previous row's
        // state.
        holder.checkBox.setChecked(partOrderOperation.isSelect());

        holder.textNum.setText(String.valueOf(partOrderOperation.getUsedNum()));
        if (isOutStock) {
            // The pending amount is quantity minus picking amount, e.g. quantity 5 with 2 already
            // picked shows 3.
            holder.packageNumText.setText(String.valueOf(partOrderOperation.getQuantity() - partOrderOperation.getPickingAmount()));
            holder.inPartNumLayout.setVisibility(View.GONE);
            holder.operationTypeText.setText("待领料");
            if (!partOrderOperation.getSnControl()) {
                holder.scanNumText.setVisibility(View.GONE);
                // Null stock counts as 0. The in-store button appears only when stock cannot cover
                // the pending amount: with 3 pending, stock 4 hides it and stock 2 shows it.
                if ((partOrderOperation.getStockAmount() != null ? partOrderOperation.getStockAmount() : 0) >= (partOrderOperation.getQuantity() - partOrderOperation.getPickingAmount())) {
                    holder.inStoreBtn.setVisibility(View.GONE);
                } else {
                    holder.inStoreBtn.setTag(position);
                    holder.inStoreBtn.setVisibility(View.VISIBLE);
                    holder.inStoreBtn.setOnClickListener(partOrderOperationClickListener);
                }
            } else {
                holder.scanNumText.setVisibility(View.VISIBLE);
                // Serial-controlled parts show the size of getBhs instead of the button, so getBhs
                // must not return null for them.
                holder.scanNumText.setText("已扫描" + partOrderOperation.getBhs().size() + "件");
                holder.inStoreBtn.setVisibility(View.GONE);
            }
            // Null stock prints "0"; otherwise the number's own text.
            holder.partStoreNumText.setText(String.valueOf(partOrderOperation.getStockAmount() != null ? partOrderOperation.getStockAmount() : "0"));
        } else {
            // Picked mode shows the picked amount and hides the scan count.
            holder.packageNumText.setText(String.valueOf(partOrderOperation.getPickingAmount()));
            holder.operationTypeText.setText("已领料");
            holder.scanNumText.setVisibility(View.GONE);
            if (partOrderOperation.getSnControl()) {
                holder.inPartNumLayout.setVisibility(View.GONE);
            } else {
                holder.inPartNumLayout.setVisibility(View.GONE);
            }
            holder.partStoreNumText.setText(String.valueOf(partOrderOperation.getStockAmount() != null ? partOrderOperation.getStockAmount() : "0"));
        }
        return convertView;
    }

    private static class ViewHolder {
        CheckBox checkBox;
        ImageView productNameImg;
        TextView partTypeText;
        TextView partNameText;
        TextView partSnText;
        TextView partPriceText;
        TextView partStoreNumText;
        TextView partUnitText;
        LinearLayout inPartNumLayout;
        LinearLayout minusLayout;
        LinearLayout addLayout;
        TextView textNum;
        QuestionCreateLayout partUsedSelectByOrderLayout;
        TextView operationTypeText;
        TextView packageNumText;
        Button inStoreBtn;
        Button buyBtn;
        TextView scanNumText;
    }

    /**
     * Any view given this listener must hold an Integer tag, since onClick casts and unboxes it,
     * and a missing tag throws. Subclasses receive the row position and the clicked view, so one
     * instance serves every row and control.
     */
    public static abstract class PartOrderOperationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View v);
    }

}
