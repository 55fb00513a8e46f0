/*
 * Shows each SpecsVal from the product rush detail screen as a button labeled with its name and
 * styled by two flags, isEnabled and isChecked. The adapter only draws state and attaches no click
 * listener, so changing a selection means updating the flags and redrawing.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.product.ProductRushDetailActivity;

public class ProductRushDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so flag changes made to these objects appear on the next getView for that
     * position.
     */
    private List<ProductRushDetailActivity.SpecsVal> data;

    public ProductRushDetailAdapter(Context context, List<ProductRushDetailActivity.SpecsVal> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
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

            convertView = LayoutInflater.from(context).inflate(R.layout.item_filtrate, parent, false);
            holder.filtrateBtn = (Button) convertView.findViewById(R.id.filtrateBtn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductRushDetailActivity.SpecsVal specsVal = data.get(position);
        holder.filtrateBtn.setText(specsVal.name);
        // Three states: enabled and checked is drawn pressed in the primary color and disabled so
        // it can't be tapped again; enabled and unchecked is tappable with the normal look; not
        // enabled is disabled with the normal background and gray text. Each branch sets enabled,
        // background and color because a recycled button keeps the previous row's values.
        if (specsVal.isEnabled){
            if (specsVal.isChecked) {
                holder.filtrateBtn.setEnabled(false);
                holder.filtrateBtn.setBackgroundResource(R.drawable.btn_filtrate_pressed);
                holder.filtrateBtn.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.filtrateBtn.setEnabled(true);
                holder.filtrateBtn.setBackgroundResource(R.drawable.btn_filtrate_normal);
                holder.filtrateBtn.setTextColor(context.getResources().getColor(R.color.cor6));
            }
        } else {
            holder.filtrateBtn.setEnabled(false);
            holder.filtrateBtn.setBackgroundResource(R.drawable.btn_filtrate_normal);
            holder.filtrateBtn.setTextColor(context.getResources().getColor(R.color.grayLineColor));
        }

        return convertView;
    }

    private class ViewHolder {
        private Button filtrateBtn;
    }
}
