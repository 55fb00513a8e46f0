/*
 * Shows the items of a batch request as list rows. Each row has the product image, name, sn, list
 * price, expected price, quantity and bulk price. When an item has remarks, the row also has a
 * button that opens a dialog with them. Prices go through one format string read from
 * R.string.price. A null price is replaced by fixed fallback text, and the bulk price uses
 * different fallback text from the other prices. An out-of-stock item shows a fixed label in place
 * of the bulk price.
 */
package net.velrotia.xmall.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.vo.BatchDdetailVO;

public class BatchDetailPartAdapter extends BaseAdapter {

    private List<BatchDdetailVO.BatchItem> data;
    private Context context;
    /**
     * Format pattern loaded once in the constructor. String.format applies it to each price
     * string.
     */
    private String priceFormat;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public BatchDetailPartAdapter(Context context, List<BatchDdetailVO.BatchItem> data) {
        this.data = data;
        this.context = context;
        this.priceFormat = context.getResources().getString(R.string.price);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BatchDdetailVO.BatchItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_batch_detail_part, parent, false);
            holder.productImg = (ImageView) convertView.findViewById(R.id.productImg);
            holder.batchDescText = (ImageView) convertView.findViewById(R.id.batchDescText);
            holder.productNameText = (TextView) convertView.findViewById(R.id.productNameText);
            holder.xxSnText = (TextView) convertView.findViewById(R.id.xxSnText);
            holder.productPriceText = (TextView) convertView.findViewById(R.id.productPriceText);
            holder.intentionPriceText = (TextView) convertView.findViewById(R.id.intentionPriceText);
            holder.batchNumText = (TextView) convertView.findViewById(R.id.batchNumText);
            holder.batchPriceText = (TextView) convertView.findViewById(R.id.batchPriceText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BatchDdetailVO.BatchItem batchItem = data.get(position);

        holder.productNameText.setText(batchItem.getProductName());
        holder.xxSnText.setText(batchItem.getProductSn());
        holder.productPriceText.setText(getPrice(batchItem.getProductPrice()));
        holder.intentionPriceText.setText(getPrice(batchItem.getExpectPrice()));
        holder.batchNumText.setText(String.valueOf(batchItem.getQuantity()));
        // The out-of-stock flag takes precedence, so such items never show a bulk price, even one
        // that is present.
        if(batchItem.getOutStock()){
            holder.batchPriceText.setText("缺货");
        }else {
            holder.batchPriceText.setText(getPriceBatch(batchItem.getBulkPrice()));
        }
        // Loads the image with the app-wide options and no loading callbacks, since the listener
        // argument is null.
        imageLoader.displayImage(batchItem.getProductImage(), holder.productImg, XmallApplication.options, null);

        if(!TextUtils.isEmpty(batchItem.getRemarks())){
            holder.batchDescText.setVisibility(View.VISIBLE);
            // The listener is replaced on each bind, so it captures this row's batchItem through
            // the final local rather than the item the row showed before.
            holder.batchDescText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View dlgView = LayoutInflater.from(context).inflate(R.layout.layout_batch_part_dialog, null);
                    TextView descText = (TextView) dlgView.findViewById(R.id.descText);
                    descText.setText(batchItem.getRemarks());
                    final Dialog dlg = new AlertDialog.Builder(context).create();
                    dlg.show();
                    // The custom view is set on the dialog's window after show(), replacing the
                    // content the AlertDialog displays.
                    dlg.getWindow().setContentView(dlgView);
                    // Clearing these flags lets the dialog window take focus and work with the
                    // soft keyboard. The soft input mode that follows then asks for the keyboard
                    // to be visible.
                    dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                    // The context must be an Activity here, because the cast is what reaches its
                    // WindowManager.
                    Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
                    WindowManager.LayoutParams p = dlg.getWindow().getAttributes();  //获取对话框当前的参值
                    // On a 1080-pixel-wide screen this gives a dialog 864 pixels wide. The int
                    // cast drops any fractional pixels.
                    p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
                    dlg.getWindow().setAttributes(p);     //设置生效
                }
            });
        }else{
            holder.batchDescText.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView productImg;
        ImageView batchDescText;
        TextView productNameText;
        TextView xxSnText;
        TextView productPriceText;
        TextView intentionPriceText;
        TextView batchNumText;
        TextView batchPriceText;
    }

    /**
     * A null price becomes a fixed fallback label. Otherwise the price string is passed as the
     * first argument of priceFormat.
     */
    private String getPrice(String price) {
        return price == null ? "无" : String.format(priceFormat, price);
    }

    /**
     * Works like getPrice but with its own fallback label, and it is used only for the bulk price.
     */
    private String getPriceBatch(String price) {
        return price == null ? "报价后可见" : String.format(priceFormat, price);
    }
}
