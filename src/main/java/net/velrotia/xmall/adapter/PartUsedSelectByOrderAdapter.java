/*
 * Binds PartDepotVO.PartDepot items to selectable part rows and keeps two paths in step. Taps on
 * the row layout and on the minus and add layouts all go to one shared
 * PartUsedSelectByOrderClickListener, which finds the row from an Integer position tag set in
 * getView. Edits to the price field flow back the other way: a TextWatcher parses the text and
 * stores it as the used price on the item at the field's tagged position.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.wenda.widget.QuestionCreateLayout;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.vo.PartDepotVO;

public class PartUsedSelectByOrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public and shared with the caller; the price watcher in getView writes usedPrice into these
     * same item objects, so edits land in the caller's list.
     */
    public List<PartDepotVO.PartDepot> data;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private int index = -1;
    private String price;

    private PartUsedSelectByOrderAdapter.PartUsedSelectByOrderClickListener partUsedSelectByOrderClickListener;

    public PartUsedSelectByOrderAdapter(Context context,List<PartDepotVO.PartDepot> data,PartUsedSelectByOrderAdapter.PartUsedSelectByOrderClickListener partUsedSelectByOrderClickListener) {
        this.context = context;
        this.data = data;
        // Format string from resources, filled by String.format with the client price; a null
        // price is formatted with 0 instead.
        price = context.getResources().getString(R.string.price);
        this.partUsedSelectByOrderClickListener=partUsedSelectByOrderClickListener;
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        final View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_part_used_select_by_order, viewGroup, false);
            viewHolder.productNameImg=(ImageView)view.findViewById(R.id.productNameImg);
            viewHolder.partTypeText=(TextView)view.findViewById(R.id.partTypeText);
            viewHolder.partNameText=(TextView)view.findViewById(R.id.partNameText);
            viewHolder.partSnText=(TextView)view.findViewById(R.id.partSnText);
            viewHolder.partPriceText=(TextView)view.findViewById(R.id.partPriceText);
            viewHolder.partStoreNumText=(TextView)view.findViewById(R.id.partStoreNumText);
            viewHolder.partOemText=(TextView)view.findViewById(R.id.partOemText);
            viewHolder.partQualityText=(TextView)view.findViewById(R.id.partQualityText);
            viewHolder.partBrandText=(TextView)view.findViewById(R.id.partBrandText);
            viewHolder.partUnitText=(TextView)view.findViewById(R.id.partUnitText);

            viewHolder.minusLayout=(LinearLayout)view.findViewById(R.id.minusLayout);
            viewHolder.addLayout=(LinearLayout)view.findViewById(R.id.addLayout);
            viewHolder.textNum= (TextView) view.findViewById(R.id.textNum);
            viewHolder.partUsedSelectByOrderLayout=(QuestionCreateLayout)view.findViewById(R.id.partUsedSelectByOrderLayout);

            viewHolder.checkBox=(CheckBox)view.findViewById(R.id.checkBox);
            viewHolder.intentionPriceText=(EditText)view.findViewById(R.id.intentionPriceText);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        PartDepotVO.PartDepot partDepot=data.get(position);
        if (partDepot.isSnControl()) {
            viewHolder.partTypeText.setText("修车人");
        } else {
            viewHolder.partTypeText.setText("自采");
        }
        viewHolder.partNameText.setText(partDepot.getName());
        viewHolder.partSnText.setText("配件编号："+((partDepot.getXxCode() == null) ? "无" : partDepot.getXxCode()));
        viewHolder.partPriceText.setText(partDepot.getClientPrice() == null ? String.format(price, 0) : String.format(price, partDepot.getClientPrice()));
        viewHolder.partStoreNumText.setText(String.valueOf(partDepot.getAmount()));
        viewHolder.partUnitText.setText(String.valueOf(partDepot.getMeasureUnitName()));
        viewHolder.partOemText.setText("规格型号/OEM："+((partDepot.getCode() != null) ? partDepot.getCode() : "无"));
        // Quality and brand tags are hidden when empty and made visible again otherwise, because a
        // recycled row can arrive in either state.
        if (TextUtils.isEmpty(partDepot.getMaterialTypeName())) {
            viewHolder.partQualityText.setVisibility(View.GONE);
        }else{
            viewHolder.partQualityText.setVisibility(View.VISIBLE);
            viewHolder.partQualityText.setText(String.valueOf(partDepot.getMaterialTypeName()));
        }
        if (TextUtils.isEmpty(partDepot.getBrand())) {
            viewHolder.partBrandText.setVisibility(View.GONE);
        }else{
            viewHolder.partBrandText.setVisibility(View.VISIBLE);
            viewHolder.partBrandText.setText(String.valueOf(partDepot.getBrand()));
        }
        if (!TextUtils.isEmpty(partDepot.getImage())) {
            // The image field may hold several comma-separated URLs and only the first is shown;
            // "a.jpg,b.jpg" loads "a.jpg". That URL is kept as the view's tag so a rebind with the
            // same URL skips reloading.
            String[] imageUrl = partDepot.getImage().split(",");
            if (!TextUtils.equals(imageUrl[0], (String) viewHolder.productNameImg.getTag())) {
                imageLoader.displayImage(imageUrl[0], viewHolder.productNameImg, XmallApplication.options, null);
                viewHolder.productNameImg.setTag(imageUrl[0]);
            }
            viewHolder.productNameImg.setTag(imageUrl[0]);
        } else {
            // With no image a null URI is passed, so the loader applies the empty-URI setting from
            // XmallApplication.options in place of the recycled row's picture.
            imageLoader.displayImage(null, viewHolder.productNameImg, XmallApplication.options, null);
        }

        // Each clickable view gets its row position as an Integer tag on every bind;
        // PartUsedSelectByOrderClickListener.onClick casts that tag back to find the row.
        viewHolder.partUsedSelectByOrderLayout.setTag(position);
        viewHolder.partUsedSelectByOrderLayout.setOnClickListener(partUsedSelectByOrderClickListener);
        viewHolder.minusLayout.setTag(position);
        viewHolder.minusLayout.setOnClickListener(partUsedSelectByOrderClickListener);
        viewHolder.addLayout.setTag(position);
        viewHolder.addLayout.setOnClickListener(partUsedSelectByOrderClickListener);

        // The check box and count are read from the item on each bind, so they change on screen
        // only after the item changes and the list is redrawn.
        viewHolder.checkBox.setChecked(partDepot.getSelect());

        viewHolder.textNum.setText(String.valueOf(partDepot.getUsedNum()));

        // The tag must be set before the setText below, because setText fires afterTextChanged,
        // which reads this tag to pick the item to update.
        viewHolder.intentionPriceText.setTag(position);

        viewHolder.intentionPriceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Position comes from the tag at the moment of the change, not from the getView
                // argument, so it follows the row the recycled field is bound to now.
                int position = (int) viewHolder.intentionPriceText.getTag();
                try {
                    // Text that is not a number, such as an empty field, throws and is caught, and
                    // the item keeps its previous used price; "12.5" stores 12.5.
                    double d = Double.parseDouble(s.toString());
                    data.get(position).setUsedPrice(d);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Filling the field with the stored price runs the watcher, which parses it and writes the
        // same value back to the item.
        viewHolder.intentionPriceText.setText(String.valueOf(partDepot.getUsedPrice()));
        viewHolder.intentionPriceText.clearFocus();
        return view;
    }

    private static class ViewHolder {
        ImageView productNameImg;
        TextView partTypeText,partNameText,partSnText;
        TextView partPriceText,partStoreNumText,partOemText,partQualityText,partBrandText,partUnitText;

        QuestionCreateLayout partUsedSelectByOrderLayout ;
        CheckBox checkBox;

        EditText intentionPriceText;

        TextView textNum;
        LinearLayout minusLayout,addLayout;
        int ref;
    }

    /**
     * 列表项内部控件点击事件抽象类
     */
    public static abstract class PartUsedSelectByOrderClickListener implements View.OnClickListener {
        /**
         * Receives the position read from the clicked view's tag together with the view, so one
         * listener can tell rows and buttons apart.
         */
        public abstract void myOnClick(int position, View v);

        @Override
        public void onClick(View v) {
            // The tag is cast to Integer and unboxed, so a view without an Integer tag throws here
            // before myOnClick is reached.
            myOnClick((Integer) v.getTag(), v);
        }
    }


}
