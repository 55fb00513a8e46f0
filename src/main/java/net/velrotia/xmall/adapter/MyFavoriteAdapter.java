/*
 * Lists favourited products with an image, a name and a price line whose text depends on the
 * viewer's permissions. Later pages are added through addList, which appends to the same list
 * object the adapter was built with and redraws. getData hands that list back to callers. Product
 * images load through the shared Universal Image Loader instance with the application-wide display
 * options.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.vo.FavoriteListVO;

public class MyFavoriteAdapter extends BaseAdapter {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private List<FavoriteListVO.Favorite> data;
    private Context context;
    /**
     * #0.00 keeps at least one integer digit and exactly two decimals, so 5 gives 5.00 and 0.5
     * gives 0.50.
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    public MyFavoriteAdapter(Context context,List<FavoriteListVO.Favorite> data) {
        this.data=data;
        this.context=context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_favorite,null);
            holder.orderImage = (ImageView) convertView.findViewById(R.id.orderImage);
            holder.favoriteProductName = (TextView) convertView.findViewById(R.id.favoriteProductName);
            holder.favoriteItemPrice = (TextView) convertView.findViewById(R.id.favoriteItemPrice);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The price pattern is fetched on every bind and receives the already formatted
        // two-decimal price.
        String priceFormat =context.getResources().getString(R.string.price);
        FavoriteListVO.Favorite favorite=data.get(position);
        holder.favoriteProductName.setText(favorite.getProductName());
        // Checks run in order: price permission shows the formatted price; otherwise an
        // inquiry-allowed product shows 请先询价 (ask for a price first); otherwise 暂无购买权 (no purchase
        // right yet).
        if (data.get(position).isPricePermission()){
            holder.favoriteItemPrice.setText(String.format(priceFormat,df.format(data.get(position).getPrice())));
        }else if(data.get(position).isAllowInquiry()){
            holder.favoriteItemPrice.setText("请先询价");
        }else{
            holder.favoriteItemPrice.setText("暂无购买权");
        }
        // The image loads through the loader with no progress listener, so the row returns before
        // the image arrives.
        imageLoader.displayImage(favorite.getProductImg(), holder.orderImage, XmallApplication.options, null);
        return convertView;
    }

    public List<FavoriteListVO.Favorite> getData() {
        return data;
    }

    /**
     * Appends into the held list rather than replacing it, so the list first passed to the
     * constructor grows as well because it is the same object.
     */
    public void addList(List<FavoriteListVO.Favorite> data){
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public class ViewHolder{
        private ImageView orderImage;
        private TextView favoriteProductName;
        private TextView favoriteItemPrice;
    }
}
