/*
 * Feeds an ExpandableListView with flash-sale data. Each ProductRush in the list is a group row
 * showing its main and sub title, and each entry of its product list is a child row. A child row
 * combines the product's own fields with the parent group's status string. That status and the
 * product's out-of-stock flag choose the button's style and text, and whether the price or the
 * ivRubHidden image is shown. One ViewHolder class serves both row kinds, and each row kind fills
 * only its own fields.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.vo.ProductRush;

public class ProductRushAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<ProductRush> data;
    private LayoutInflater inflater;
    /**
     * Price pattern read once from resources in the constructor; getChildView passes it to
     * String.format with the product price as its only argument.
     */
    private String priceStr;
    /**
     * Process-wide ImageLoader singleton used to load the child product images asynchronously.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();


    public ProductRushAdapter(Context context, List<ProductRush> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(this.context);
        priceStr = context.getResources().getString(R.string.price);
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes straight from the group's product list, so a group whose list is
        // empty shows no children when expanded.
        return data.get(groupPosition).getProductList().size();
    }

    @Override
    public ProductRush getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public ProductRush.Product getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getProductList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, so child ids repeat across groups; hasStableIds returning false
        // tells the list not to rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated with attachToRoot false so the list, not the inflater, adds the row to the
            // parent; the holder is then stored as the tag so recycled rows skip findViewById.
            convertView = inflater.inflate(R.layout.item_product_rush_group, parent, false);
            holder.rushMainTitleText = (TextView) convertView.findViewById(R.id.rushMainTitleText);
            holder.rushSubTitleText = (TextView) convertView.findViewById(R.id.rushSubTitleText);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductRush group = getGroup(groupPosition);
        holder.rushMainTitleText.setText(group.getMainTitle());
        holder.rushSubTitleText.setText(group.getSubTitle());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_product_rush, parent, false);
            holder.productNameText = (TextView) convertView.findViewById(R.id.productNameText);
            holder.productPriceText = (TextView) convertView.findViewById(R.id.productPriceText);
            holder.productSaleText = (TextView) convertView.findViewById(R.id.productSaleText);
            holder.productImg = (ImageView) convertView.findViewById(R.id.productImg);
            holder.rushBtn = (TextView) convertView.findViewById(R.id.rushBtn);
            holder.tvProductSn = (TextView) convertView.findViewById(R.id.tv_product_sn);
            holder.ivRubHidden = (ImageView) convertView.findViewById(R.id.iv_rub_hidden);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductRush.Product product = getChild(groupPosition, childPosition);
        holder.productNameText.setText(product.getName());
        holder.productPriceText.setText(String.format(priceStr, product.getPrice()));
        // The stock label wraps the remaining quantity, e.g. a left quantity of 3 gives 剩余3件.
        holder.productSaleText.setText("剩余" + product.getLeftQuantity() + "件");
        holder.tvProductSn.setText(product.getProductSn());
        // The group status is read once here for the visibility step below; the button branch
        // looks it up again through getGroup.
        String Status = getGroup(groupPosition).getStatus();
        // Loads the product image asynchronously into this row's ImageView using the shared
        // display options from XmallApplication.
        imageLoader.displayImage(product.getImage(), holder.productImg, XmallApplication.options);

        // Out of stock wins over the group status for the button: a sold-out product in a begun
        // group still gets the hidden style and sold-out text, while its price stays visible,
        // because the visibility step below checks only the status.
        if (product.isOutStock()) {
            holder.rushBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_product_rush_hide));
            holder.rushBtn.setText("已抢完");

        } else {
            // Only the two known statuses restyle the button; each branch sets both background and
            // text because a recycled row still carries the previous product's look.
            if ("begined".equals(getGroup(groupPosition).getStatus())) {
                holder.rushBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_product_rush_show));
                holder.rushBtn.setText("立即抢购 >");

            } else if ("notBegin".equals(getGroup(groupPosition).getStatus())) {
                holder.rushBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_product_rush_hide));
                holder.rushBtn.setText("未开始");

            }
        }
        // Before the sale starts the price is set to GONE, so it takes no space, and the
        // ivRubHidden image is shown in its place; once the status is begined they swap back.
        if (Status.equals("begined")) {
            holder.productPriceText.setVisibility(View.VISIBLE);
            holder.ivRubHidden.setVisibility(View.GONE);
        } else if (Status.equals("notBegin")) {
            holder.productPriceText.setVisibility(View.GONE);
            holder.ivRubHidden.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, so the list delivers child click events for all
        // products.
        return true;
    }

    /**
     * Holds views for both row layouts; group rows fill only the two title fields and child rows
     * only the product fields.
     */
    private static class ViewHolder {

        TextView rushMainTitleText;
        TextView rushSubTitleText;

        TextView tvProductSn;
        TextView productNameText;
        TextView productPriceText;
        TextView productSaleText;
        ImageView productImg;
        TextView rushBtn;

        ImageView ivRubHidden;
    }

}
