/*
 * Shows a product's spec values as a list of buttons and keeps at most one of them checked. A
 * checked value is drawn highlighted and disabled, an unchecked enabled value is normal, and a
 * value marked not enabled is greyed and disabled. A tap clears the isChecked flag on every
 * SpecsVal, checks the tapped one, reports it through ProductDetailSpecsCallback.onChecked and
 * logs an analytics event with UmengUtil. The adapter changes the caller's SpecsVal objects in
 * place and never refreshes itself, so redrawing depends on the caller.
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
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.UmengUtil;

public class ProductDetailAdapter extends BaseAdapter {
    private Context context;
    private List<ProductDetailActivity.SpecsVal> data;
    ProductDetailActivity.ProductDetailSpecsCallback specsCallback;

    public ProductDetailAdapter(Context context, List<ProductDetailActivity.SpecsVal> data, ProductDetailActivity.ProductDetailSpecsCallback specsCallback) {
        this.context = context;
        this.data = data;
        this.specsCallback = specsCallback;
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
        View view;

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflating with the parent and false applies the row's layout params without
            // attaching the row yet. The list view attaches it.
            view = LayoutInflater.from(context).inflate(R.layout.item_filtrate, parent, false);

            holder.filtrateBtn = (Button) view.findViewById(R.id.filtrateBtn);
            view.setTag(holder);
        } else {

            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final ProductDetailActivity.SpecsVal Specsval = data.get(position);
        holder.filtrateBtn.setText(Specsval.name);
        // Disabling the checked button keeps it from being tapped again, so a checked value never
        // fires the callback twice.
        if (Specsval.isEnabled) {
            if (Specsval.isChecked) {
                holder.filtrateBtn.setEnabled(false);
                holder.filtrateBtn.setBackgroundResource(R.drawable.btn_filtrate_pressed);
                holder.filtrateBtn.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.filtrateBtn.setEnabled(true);
                holder.filtrateBtn.setBackgroundResource(R.drawable.btn_filtrate_normal);
                holder.filtrateBtn.setTextColor(context.getResources().getColor(R.color.cor6));
            }
        } else {
            // The isEnabled flag takes priority: a disabled value is greyed even if its isChecked
            // flag is set.
            holder.filtrateBtn.setEnabled(false);
            holder.filtrateBtn.setBackgroundResource(R.drawable.btn_filtrate_normal);
            holder.filtrateBtn.setTextColor(context.getResources().getColor(R.color.grayLineColor));
        }

        holder.filtrateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all flags before checking the tapped value, which keeps selection single.
                // For example, tapping position 2 while 0 is checked leaves only 2 checked.
                for (ProductDetailActivity.SpecsVal item : data)
                    if (item.isChecked)
                        item.isChecked = false;
                ProductDetailActivity.SpecsVal specsVal = data.get(position);
                specsVal.isChecked = true;
                // The callback runs after the flags are updated, so it already sees the new
                // selection in the shared list.
                specsCallback.onChecked(position, data.get(position));
                UmengUtil.umengMobclick(context, specsVal.name, "product_detail_standard");
            }
        });
        return view;
    }


    private class ViewHolder {
        private Button filtrateBtn;
    }
}
