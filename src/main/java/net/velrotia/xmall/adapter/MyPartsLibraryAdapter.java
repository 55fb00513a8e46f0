/*
 * Binds a user's parts library list: each row shows a product's name, number, image and a price
 * label chosen from its sale and permission flags, and in batch mode also a checkbox and quantity
 * controls. Caller-supplied listeners handle the checkbox and the plus/minus controls. Both read
 * the row position from the view tag that getView sets, so their abstract callbacks receive an int
 * position. setIsBatch flips the shared mode flag and rebinds the visible rows. The list given to
 * the constructor is read on every bind, so a caller that changes it must call
 * notifyDataSetChanged.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.vo.PartsLibraryVO;

/**
 * 个人中心配件库适配器
 */
public class MyPartsLibraryAdapter extends BaseAdapter {
    private List<PartsLibraryVO.Product> data;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private MyPartsChangeListener myPartsChangeListener;
    private MyPartsClickListener myPartsClickListener;
    /**
     * Read by getView on every bind; change it through setIsBatch so visible rows are redrawn.
     */
    private boolean isBatch=false;
    /**
     * Loaded once in the constructor; getView fills its placeholder with String.valueOf of the
     * price, so a price of 12.5 is inserted as "12.5".
     */
    private String price;
    public MyPartsLibraryAdapter(Context context, List<PartsLibraryVO.Product> data,
                                 MyPartsChangeListener listener,MyPartsClickListener clickListener) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(this.context);
        this.myPartsChangeListener = listener;
        this.myPartsClickListener=clickListener;
        price=context.getResources().getString(R.string.price);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PartsLibraryVO.Product getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Calling notifyDataSetChanged rebinds every visible row, so the checkbox and quantity
     * controls appear or disappear at once.
     */
    public void setIsBatch(boolean isBatch){
        this.isBatch=isBatch;
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_parts_library, parent, false);
            holder.productImg = (ImageView) convertView.findViewById(R.id.productImg);
            holder.productNameText = (TextView) convertView.findViewById(R.id.productNameText);
            holder.xxSnText = (TextView) convertView.findViewById(R.id.xxSnText);
            holder.productPriceText = (TextView) convertView.findViewById(R.id.productPriceText);
            holder.addCarImg = (ImageView) convertView
                    .findViewById(R.id.addCarImg);
            holder.selectNumLayout=(LinearLayout) convertView.findViewById(R.id.selectNumLayout);
            holder.minusLayout=(LinearLayout) convertView.findViewById(R.id.minusLayout);
            holder.addLayout=(LinearLayout) convertView.findViewById(R.id.addLayout);

            holder.checkLayout=(LinearLayout) convertView.findViewById(R.id.checkLayout);
            holder.textNum=(TextView)convertView.findViewById(R.id.textNum);
            holder.batchCheckBox=(CheckBox) convertView.findViewById(R.id.batchCheckBox);
            holder.batchCheckBox.setOnCheckedChangeListener(myPartsChangeListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PartsLibraryVO.Product product = data.get(position);
        // Any exception while binding is printed and swallowed, and the row is returned with
        // whatever fields were set before the failure.
        try {
            //设置配件名称
            holder.productNameText.setText(product.getProductName());
            //设置产品编号
            holder.xxSnText.setText(product.getProductSn());
            //设置产品价格
            if (product.getIsOnSale()) {
                if (data.get(position).getPricePermission()) {
                    holder.productPriceText
                            .setText(String.format(price, String.valueOf(product.getPrice())));
                    holder.productPriceText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                } else {
                    if (data.get(position).getIsAllowInquiry()) {
                        holder.productPriceText.setText("可询价");
                        holder.productPriceText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    } else {
                        holder.productPriceText.setText("暂无购买权");
                        holder.productPriceText.setTextColor(context.getResources().getColor(R.color.cor11));
                    }
                }
            } else {
                holder.productPriceText.setText("暂时无货");
                holder.productPriceText.setTextColor(context.getResources().getColor(R.color.cor11));
            }
            //设置产品图片
            imageLoader.displayImage(product.getImage(), holder.productImg,
                    XmallApplication.options, null);


            // Tags are rewritten on every bind because rows are recycled; a stale tag would hand
            // the listeners the position this view showed before.
            holder.minusLayout.setTag(position);
            holder.addLayout.setTag(position);
            // Set before setChecked below: setChecked fires the checkbox listener when the state
            // changes, and that listener unboxes this tag, so a missing tag would throw and an old
            // one would report the wrong row.
            holder.batchCheckBox.setTag(position);
            holder.minusLayout.setOnClickListener(myPartsClickListener);
            holder.addLayout.setOnClickListener(myPartsClickListener);

            if(isBatch){
                holder.selectNumLayout.setVisibility(View.VISIBLE);
                holder.batchCheckBox.setVisibility(View.VISIBLE);
                holder.addCarImg.setVisibility(View.GONE);
                holder.batchCheckBox.setChecked(product.isSelect());
                holder.textNum.setText(String.valueOf(product.getNum()));
            }else {
                holder.selectNumLayout.setVisibility(View.GONE);
                holder.batchCheckBox.setVisibility(View.GONE);
                holder.addCarImg.setVisibility(View.GONE);
                // Captures this bind's product, so a recycled row gets a new listener for its new
                // product; the id is sent as a string extra under "goodsID".
                holder.addCarImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(context,ProductDetailActivity.class);
                        intent.putExtra("goodsID",String.valueOf(product.getProductId()));
                        context.startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    private static class ViewHolder {
        ImageView productImg;
        TextView productNameText;
        TextView xxSnText;
        TextView productPriceText;
        ImageView addCarImg;
        LinearLayout selectNumLayout;
        LinearLayout minusLayout;
        LinearLayout addLayout;
        LinearLayout checkLayout;
        TextView textNum;
        CheckBox batchCheckBox;

    }

    /**
     * Turns the platform checked-change callback into one that also receives the row position,
     * taken from the checkbox tag set in getView.
     */
    public static abstract class MyPartsChangeListener implements
            CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            myOnCheckedChanged(buttonView, isChecked, (int) buttonView.getTag());
        }

        public abstract void myOnCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);
    }
    public static abstract class MyPartsClickListener implements
            View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is unboxed to int, so a view without an Integer tag throws here; getView
            // tags the plus and minus layouts before attaching this listener.
            myOnClick((int) v.getTag(),v);
        }

        public abstract void myOnClick(int position,View v);
    }
}
