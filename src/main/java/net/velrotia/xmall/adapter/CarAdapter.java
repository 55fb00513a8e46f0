/*
 * Shows shopping-cart rows in an Android list, binding each CarVO.CartItems into a recycled row
 * view through a ViewHolder. Rows have two modes chosen by the static isDelete flag: normal mode
 * takes each checkbox state from the static isSelected list, delete mode from the per-adapter
 * selectDel list. Clicks on the quantity, delete and product controls go to one CarClickListener,
 * which reads the row position from the view tag. Checkbox changes pass through
 * CarOnCheckedChangeListener, and the static isBindingCheckBox flag hides changes made while
 * binding. Before rows are drawn, setIsSelected must supply a list covering every position for
 * normal mode, and initSelectDel must be called for delete mode.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.view.CustomDialogOneBtn;
import net.velrotia.xmall.vo.CarVO;

public class CarAdapter extends BaseAdapter {
    private List<CarVO.CartItems> data;
    private LayoutInflater mInflater;
    private CarClickListener mListener;
    private CarOnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Static, so one flag is shared by every CarAdapter instance and by the listener class that
     * reads it.
     */
    private static boolean isBindingCheckBox;
    /**
     * Static and shared by all adapters; it is set only through setIsSelected and is indexed by
     * row position in getView.
     */
    private static List<Boolean> isSelected;
    private String priceStr;
    /**
     * Static mode switch; the constructor resets it, so creating any adapter puts every adapter
     * back in normal mode.
     */
    private static boolean isDelete;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Two fixed decimals with at least one integer digit, e.g. 12.5 becomes "12.50" and 0.5
     * becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    private Context context;
    private long userid;
    private long garageId;
    /**
     * Per-adapter delete-mode selection, empty until initSelectDel fills it with one entry per
     * row.
     */
    private List<Boolean> selectDel;

    public CarAdapter(Context context, List<CarVO.CartItems> data,
                      CarClickListener mListener,CarOnCheckedChangeListener
                              mOnCheckedChangeListener,long userid,long garageId) {
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
        this.mListener = mListener;
        this.mOnCheckedChangeListener = mOnCheckedChangeListener;
         isDelete = false;
        this.context = context;
        this.userid = userid;
        this.garageId = garageId;
        selectDel=new ArrayList<>();
    }

    /**
     * Appends one true per data item to the shared isSelected list and keeps its existing entries,
     * so isSelected must already be non-null.
     */
    private void initDate() {
        for (int i = 0; i < data.size(); i++) {
            isSelected.add(true);
        }
    }


    /**
     * data is held by reference, so items the caller adds or removes change the count at the next
     * layout.
     */
    public int getCount() {

        return data.size();
    }


    public Object getItem(int position) {

        return null;
    }


    public long getItemId(int position) {

        return 0;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only when there is no recycled view; its child views are looked up
        // once and cached in the holder tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_list_car, null);
            holder.packageType = (TextView) convertView
                    .findViewById(R.id.packageType);
            holder.price_freight_product_text = (TextView) convertView
                    .findViewById(R.id.price_freight_product_text);
            holder.producyStatus = (TextView) convertView
                    .findViewById(R.id.producyStatus);
            holder.text_size = (TextView) convertView
                    .findViewById(R.id.text_size);
            holder.product_detail_pi_name = (TextView) convertView
                    .findViewById(R.id.product_detail_pi_name);
            holder.price_freight_product = (TextView) convertView
                    .findViewById(R.id.price_freight_product);
            holder.price_product = (TextView) convertView
                    .findViewById(R.id.price_product);
            holder.price_all_product = (TextView) convertView
                    .findViewById(R.id.price_all_product);
            holder.num_minus = (TextView) convertView
                    .findViewById(R.id.num_minus);
            holder.num_add = (TextView) convertView
                    .findViewById(R.id.num_add);
            holder.check_box_car = (CheckBox) convertView
                    .findViewById(R.id.check_box_car);
            holder.btn_delete = (Button) convertView
                    .findViewById(R.id.btn_delete);
            holder.product_image = (ImageView) convertView
                    .findViewById(R.id.product_image);
            holder.deleteShowText = (TextView) convertView
                    .findViewById(R.id.deleteShowText);
            holder.deleteImg = (ImageView) convertView
                    .findViewById(R.id.deleteImg);
            holder.noFreeFreightLayout = (LinearLayout) convertView
                    .findViewById(R.id.noFreeFreightLayout);
            holder.freeFreightText = (TextView) convertView
                    .findViewById(R.id.freeFreightText);
            // The checkbox listener is attached once per inflated row; it finds the current row
            // from the tag that each bind resets.
            holder.check_box_car
                    .setOnCheckedChangeListener(mOnCheckedChangeListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        priceStr = context.getResources().getString(R.string.price);
        final CarVO.CartItems cartItems = data.get(position);
        holder.packageType.setText(cartItems.getPkg());
        // getProdState must be non-null here. Only an exact match with this state label shows the
        // status text.
        if (cartItems.getProdState().equals("预订")){
            holder.producyStatus.setVisibility(View.VISIBLE);
            holder.producyStatus.setText(cartItems.getProdState());
        }else {
            holder.producyStatus.setVisibility(View.GONE);
        }
        // Rows with free freight hide the freight layout and show a tappable note that opens the
        // explanation dialog.
        if (cartItems.isFreightFree()){
            holder.noFreeFreightLayout.setVisibility(View.GONE);
            holder.freeFreightText.setVisibility(View.VISIBLE);
            holder.freeFreightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDesc();
                }
            });
        }else {
            holder.noFreeFreightLayout.setVisibility(View.VISIBLE);
            holder.freeFreightText.setVisibility(View.GONE);
        }
        // The total freight goes into the price resource format, e.g. 8 is shown as "8.00".
        holder.price_freight_product.setText(String.format(priceStr, df.format(cartItems
                        .getTotalFreight()))
        );
        holder.text_size.setText(String.valueOf(cartItems.getQuantity()));
        holder.text_size.setOnClickListener(mListener);
        // Every clickable control gets its position as an Integer tag, because
        // CarClickListener.onClick casts the tag back to find the row.
        holder.text_size.setTag(position);
        holder.product_detail_pi_name.setText(cartItems.getProdName());
        holder.product_detail_pi_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity.cartSource is set before the product detail page opens, and the
                // product id is passed as a string extra.
                MainActivity.cartSource = -1;
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("goodsID", String.valueOf(cartItems.getProdId()));
                context.startActivity(intent);
            }
        });
        holder.price_product.setText(String.format(priceStr, df.format(cartItems.getPrice()))
        );
        // Decrement is wired only when quantity is above 1, so a quantity of 1 cannot be clicked
        // down. A recycled row's old listener is cleared explicitly in the else branch.
        if (cartItems.getQuantity() > 1) {
            holder.num_minus.setOnClickListener(mListener);
            holder.num_minus.setTag(position);
            holder.num_minus
                    .setBackgroundResource(R.drawable.btn_minus_pressed);

        } else {
            holder.num_minus.setOnClickListener(null);
            holder.num_minus
                    .setBackgroundResource(R.drawable.btn_minus_normal);
        }
        // The subtotal comes from the item as given; it is not computed here from price and
        // quantity.
        holder.price_all_product.setText(String.format(priceStr, df.format(cartItems.getSubtotal())));
        holder.num_add.setOnClickListener(mListener);
        holder.num_add.setTag(position);

        // The listener needs this tag to report the right row when the user toggles the box.
        holder.check_box_car.setTag(position);
        holder.btn_delete.setTag(position);
        holder.btn_delete.setOnClickListener(mListener);

        holder.deleteShowText.setTag(position);
        holder.deleteShowText.setOnClickListener(mListener);
        holder.deleteImg.setTag(position);
        holder.deleteImg.setOnClickListener(mListener);
        // Delete mode hides the package type and shows the delete text and image. btn_delete stays
        // hidden in both branches.
        if (isDelete){
            holder.packageType.setVisibility(View.GONE);
            holder.btn_delete.setVisibility(View.GONE);
            holder.deleteShowText.setVisibility(View.VISIBLE);
            holder.deleteImg.setVisibility(View.VISIBLE);
            // isBindingCheckBox is raised around this programmatic setChecked so
            // CarOnCheckedChangeListener skips myOnCheckedChanged; otherwise rebinding a recycled
            // row would report a toggle the user never made.
            isBindingCheckBox = true;
            // selectDel must hold an entry for this position, which initSelectDel provides after
            // the data size changes.
            holder.check_box_car.setChecked(selectDel.get(position));
            isBindingCheckBox = false;
        }else {
            holder.packageType.setVisibility(View.VISIBLE);
            holder.btn_delete.setVisibility(View.GONE);
            holder.deleteShowText.setVisibility(View.GONE);
            holder.deleteImg.setVisibility(View.GONE);
            isBindingCheckBox = true;
            // The shared isSelected list must hold an entry for this position.
            holder.check_box_car.setChecked(getIsSelected().get(position));
            isBindingCheckBox = false;
        }
        String image = cartItems.getImage();
        // The image is requested on every bind, so a recycled row's old picture is replaced with
        // this row's image.
        imageLoader.displayImage(image, holder.product_image, XmallApplication.options, null);
        return convertView;
    }

    /**
     * Builds a one-button dialog whose button only dismisses it.
     */
    private void showDesc() {
        CustomDialogOneBtn.Builder builder=new CustomDialogOneBtn.Builder(context);
        builder.setMessage("当前商品为合并包装商品，并且体积及重量低于包装箱（40cm*40cm*40cm/15kg）25%，当前商品运费减免");
        // 设置确认按钮的点击事件
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 生成对话框，显示
        builder.create().show();
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView packageType;
        TextView producyStatus;
        TextView product_detail_pi_name;
        TextView text_size;
        TextView price_product;
        TextView price_all_product;
        TextView num_minus;
        TextView num_add;
        CheckBox check_box_car;
        TextView price_freight_product;
        TextView price_freight_product_text;
        Button btn_delete;
        ImageView product_image;
        TextView deleteShowText;
        ImageView deleteImg;
        LinearLayout noFreeFreightLayout;
        TextView freeFreightText;
    }


    /**
     * Returns the shared list itself, so a caller's edits change what the next getView shows.
     */
    public static List<Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Takes a raw List whose elements getView later reads as Boolean.
     */
    public static void setIsSelected(List isSelected) {
        CarAdapter.isSelected = isSelected;
    }

    /**
     * Wraps the platform listener so subclasses receive the row position, and only for changes the
     * binding code did not make.
     */
    public abstract static class CarOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // isBindingCheckBox is static, so one flag covers every adapter and checkbox; it is
            // true only while getView sets a checkbox's state.
            if (!isBindingCheckBox) {
                // The Integer cast relies on the position tag that getView sets on each checkbox.
                myOnCheckedChanged(buttonView, isChecked,
                        (Integer) buttonView.getTag());
            }
        }

        public abstract void myOnCheckedChanged(CompoundButton buttonView,
                                                boolean isChecked, int position);
    }

    public static boolean getIsDelete() {
        return CarAdapter.isDelete;
    }

    /**
     * The new mode shows only when rows are bound again through getView.
     */
    public static void setIsDelete(boolean isDelete) {
        CarAdapter.isDelete = isDelete;
    }

    /**
     * One instance serves the quantity text, minus, plus, delete button, delete text and delete
     * image, so myOnClick must tell them apart by the view it receives.
     */
    public abstract static class CarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View v);

    }

    /**
     * 初始化数组
     */
    public void initSelectDel(){
        // Builds one false per row, e.g. three items give [false, false, false].
        List<Boolean>list=new ArrayList<>();
        for(int i=0;i<data.size();i++){
            list.add(false);
        }
        // Clearing and refilling the same list keeps any reference returned by getDelSelect
        // pointing at the current selection.
        selectDel.clear();
        selectDel.addAll(list);
    }

    /**
     * Returns the live list that getView reads in delete mode, so changes made through it show at
     * the next bind.
     */
    public List<Boolean> getDelSelect() {
        return selectDel;
    }
}
