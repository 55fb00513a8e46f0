/*
 * Binds a shopping cart to an expandable list. Each group is one ShopCar, and each child is one of
 * its cart items. An item with a null cart item id is drawn as a footer row that shows the group's
 * total count and price instead of a product. Checkbox, quantity and delete controls all report to
 * the injected CarOnClickListener, which reads a parent/child position map from the clicked view's
 * tag. Supplier, chat and call controls instead post a CarBtnPressedEvent on the shared bus. Edit
 * mode and invoice type change how every row is drawn, so their setters call notifyDataSetChanged
 * to rebind all visible rows.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.wenda.widget.QuestionCreateLayout;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CarBtnPressedEvent;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.vo.CarVO;

public class CarExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Child view type indexes. They must stay 0 and 1, because getChildTypeCount returns 2 and the
     * list keeps one recycle pool per type index.
     */
    private final int ITEM_TYPE = 0;
    private final int FOOTER_TYPE = 1;
    private Context context;
    private LayoutInflater inflater;
    private List<CarVO.ShopCar> data;
    private CarOnClickListener carOnClickListener;
    /**
     * Edit mode flag. When true, checkboxes show the delete selection (isCheckedDelete) instead of
     * the purchase selection, and delete icons appear. Only eidtModel changes it.
     */
    private boolean isManage;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Formats prices with two decimals and at least one integer digit, so 0.5 becomes "0.50" and
     * 12 becomes "12.00". The result is then placed into priceStr through String.format.
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    private String priceStr;
    /**
     * Only these three values select a price field; with any other value the price text is left as
     * it was last set.
     */
    private String invoiceType = "none"; //发票类型 none simple particular


    /**
     * Keeps the caller's list itself, not a copy, so later changes to it need notifyDataSetChanged
     * to show. Starts outside edit mode.
     */
    public CarExpandableAdapter(Context context, List<CarVO.ShopCar> data, CarOnClickListener carOnClickListener) {
        this.data = data;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.isManage = false;
        this.priceStr = context.getResources().getString(R.string.price);
        this.carOnClickListener = carOnClickListener;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose item list is null counts as having no children, so only its header is
        // drawn and getChild is never asked for its items.
        if (null != data.get(groupPosition).getCartItems()) {
            return data.get(groupPosition).getCartItems().size();
        } else {
            return 0;
        }
    }

    @Override
    public CarVO.ShopCar getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public CarVO.CartItems getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getCartItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list does not use ids to
        // track rows across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    /**
     * Binds a shop header. Because a recycled header may have shown another shop, every text,
     * visibility, check state, tag and listener is set again from the current ShopCar.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;

        // Inflates and looks up the views only when no recycled header is passed in; otherwise it
        // reuses the holder stored in the view's tag.
        if (null == convertView) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_car_parent, parent, false);
            holder.nameText = (TextView) view.findViewById(R.id.nameTV);
            holder.menuImg = (ImageView) view.findViewById(R.id.menuImg);
            holder.selectCheckBox = (CheckBox) view.findViewById(R.id.selectCheckBox);
            holder.checkLayout = (QuestionCreateLayout) view.findViewById(R.id.checkLayout);
            holder.supplierLayout = (LinearLayout) view.findViewById(R.id.supplierLayout);
            holder.iv_item_call_complain = (ImageView) view.findViewById(R.id.iv_item_call_complain);
            holder.supplierMemberNameText = (TextView) view.findViewById(R.id.supplierMemberNameText);
            holder.supplierNameText = (TextView) view.findViewById(R.id.supplierNameText);
            holder.iv_item_chat = (ImageView) view.findViewById(R.id.iv_item_chat);
            holder.iv_item_call = (ImageView) view.findViewById(R.id.iv_item_call);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        CarVO.ShopCar shopCar = getGroup(groupPosition);
        holder.nameText.getPaint().setFakeBoldText(true);

        // A nonzero supplier shop id shows the supplier row and reads the name from the first
        // entry of the supplier list, so that list must hold at least one entry in this case. With
        // id 0 the header hides the row, and getChildView shows supplier info per item instead.
        if (shopCar.getSupplierShopId() != 0) {
            holder.nameText.setText(shopCar.getSupplierShopName());
            holder.supplierLayout.setVisibility(View.VISIBLE);
            holder.supplierNameText.setText(shopCar.getSupplierInfoList().get(0).getSupplierName());
        } else {
            holder.nameText.setText(shopCar.getSupplierShopName());
            holder.supplierLayout.setVisibility(View.GONE);
        }


        // The shop name travels in the tag so the listener reads it from the clicked view. A
        // non-empty name opens a dialog that shows the full name.
        holder.nameText.setTag(shopCar.getSupplierShopName());
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty((String) v.getTag())) {
                    new MaterialDialog.Builder(context)
                            .content((String) v.getTag())
                            .positiveText("确定")
                            .show();
                }

            }
        });


        // 隐藏菜单图标
        holder.menuImg.setVisibility(View.GONE);
        view.setOnClickListener(null);
        // 设置多选按钮选中状态
        if (isManage) {
            // Edit mode shows the group's delete selection and normal mode its purchase selection;
            // ShopCar holds these as two separate flags.
            holder.selectCheckBox.setChecked(shopCar.isCheckedDelete());
        } else {
            holder.selectCheckBox.setChecked(shopCar.getCheck());
        }

        // 设置多选按钮监听事件
        Map map = new HashMap();
        // Header rows set parent to -1 and put the group position under "child", so group 3 gives
        // {parent: -1, child: 3}. A CarOnClickListener can then tell a header (parent == -1) from
        // an item. The bus buttons below read only "child".
        map.put("parent", -1);
        map.put("child", groupPosition);
        // When the shop is flagged as not shown, its check layout is hidden and gets no listener.
        if (shopCar.isNotShow()) {
            holder.checkLayout.setVisibility(View.GONE);
        } else {
            holder.checkLayout.setVisibility(View.VISIBLE);
            holder.checkLayout.setTag(map);
            holder.checkLayout.setOnClickListener(carOnClickListener);
        }

        holder.iv_item_call_complain.setTag(map);
        holder.iv_item_call_complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map map = (Map) v.getTag();
                // Posts the group position, child 0 and code 2. The member name, chat and call
                // buttons post codes 3, 4 and 5 the same way, while item rows post code 1.
                BusProvider.getInstance().post(new CarBtnPressedEvent((int) map.get("child"), 0, 2));
            }
        });


        // Shows the user name of the first supplier entry marked selected. A null or empty list
        // skips the search.
        if (shopCar.getSupplierInfoList() != null && shopCar.getSupplierInfoList().size() != 0) {
            for (int i = 0; i < shopCar.getSupplierInfoList().size(); i++) {
                if (shopCar.getSupplierInfoList().get(i).isSelect()) {
                    holder.supplierMemberNameText.setText(shopCar.getSupplierInfoList().get(i).getUserName());
                    break;
                }
            }
        }

        holder.supplierMemberNameText.setTag(map);
        holder.supplierMemberNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map map = (Map) view.getTag();
                BusProvider.getInstance().post(new CarBtnPressedEvent((int) map.get("child"), 0, 3));
            }
        });

        holder.iv_item_chat.setTag(map);
        holder.iv_item_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map map = (Map) v.getTag();
                BusProvider.getInstance().post(new CarBtnPressedEvent((Integer) map.get("child"), 0, 4));
            }
        });

        holder.iv_item_call.setTag(map);
        holder.iv_item_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map map = (Map) v.getTag();
                BusProvider.getInstance().post(new CarBtnPressedEvent((Integer) map.get("child"), 0, 5));
            }
        });

        return view;
    }

    /**
     * Picks the row type first so the recycled view's tag is cast to the matching holder. The list
     * only hands back a recycled view of the same type, which keeps these casts valid.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolderNormal holderNormal = null;
        ViewHolderFooter holderFooter = null;
        int type = getChildType(groupPosition, childPosition);

        // With no recycled view, inflates the layout for the row type and stores a new holder of
        // that type in the view's tag.
        if (null == convertView) {
            if (type == ITEM_TYPE) {
                view = inflater.inflate(R.layout.item_car_child, null);
                holderNormal = new ViewHolderNormal(view);
                view.setTag(holderNormal);
            } else if (type == FOOTER_TYPE) {
                view = inflater.inflate(R.layout.item_car_footer, null);
                holderFooter = new ViewHolderFooter(view);
                view.setTag(holderFooter);
            }
        } else {
            view = convertView;
            if (type == ITEM_TYPE) {
                holderNormal = (ViewHolderNormal) view.getTag();
            } else if (type == FOOTER_TYPE) {
                holderFooter = (ViewHolderFooter) view.getTag();
            }
        }

        switch (type) {
            case ITEM_TYPE:
                final CarVO.CartItems cartItems = getChild(groupPosition, childPosition);

                //图片
                if (holderNormal.productImage.getTag() == null ||
                        (holderNormal.productImage.getTag() != null && !TextUtils.equals(cartItems.getImage(), (String) holderNormal.productImage.getTag()))) {
                    // Starts an image load only when the URL differs from the one stored in the
                    // view's tag, so rebinding the same item does not reload it. The tag is
                    // updated right after.
                    imageLoader.displayImage(cartItems.getImage(), holderNormal.productImage, XmallApplication.options, null);
                }
                holderNormal.productImage.setTag(cartItems.getImage());
                //名字
                holderNormal.productNameText.setText(cartItems.getProdName());
                holderNormal.productNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the product detail screen and passes the product id as a string
                        // extra under "goodsID".
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("goodsID", String.valueOf(cartItems.getProdId()));
                        context.startActivity(intent);
                    }
                });
                // 品类
                holderNormal.tv_product_type.setText(cartItems.getProductType());
                //价格

                if (invoiceType.equals("none")) {

                    // Each invoice type reads its own price field. For example, "simple" with a
                    // simple price of 8.5 puts "8.50" into priceStr.
                    holderNormal.productPriceText.setText(String.format(priceStr, df.format(cartItems.getPrice())));
                } else if (invoiceType.equals("simple")) {

                    holderNormal.productPriceText.setText(String.format(priceStr, df.format(cartItems.getPrice_simple())));
                } else if (invoiceType.equals("particular")) {

                    holderNormal.productPriceText.setText(String.format(priceStr, df.format(cartItems.getPrice_particular())));
                }

                //数量
                holderNormal.textNum.setText(String.valueOf(cartItems.getQuantity()));
                // 品牌品质
                holderNormal.brandAndQualityText.setText(cartItems.getBrand() + " / " + cartItems.getQuality());
                //保修期
                holderNormal.warrayText.setText(cartItems.getWarrantyInfo());

                //设置数量加減按钮参数
                Map map = new HashMap();
                // Item rows carry their real positions, so the first item of the third shop gives
                // {parent: 2, child: 0}. The check, plus, minus, count and delete controls share
                // this map and one listener, and the listener tells them apart by the view it
                // receives.
                map.put("parent", groupPosition);
                map.put("child", childPosition);
                holderNormal.checkLayout.setTag(map);
                holderNormal.addLayout.setTag(map);
                holderNormal.minusLayout.setTag(map);
                holderNormal.textNum.setTag(map);
                holderNormal.checkLayout.setOnClickListener(carOnClickListener);
                holderNormal.addLayout.setOnClickListener(carOnClickListener);
                holderNormal.minusLayout.setOnClickListener(carOnClickListener);
                holderNormal.textNum.setOnClickListener(carOnClickListener);
                //商品编号
                if (!TextUtils.isEmpty(cartItems.getProductSn())) {
                    // The empty-serial branch clears the text so a recycled row does not keep the
                    // previous item's serial.
                    holderNormal.productSnText.setText(cartItems.getProductSn());
                } else {
                    holderNormal.productSnText.setText("");
                }
                //现货预定
                holderNormal.productStatusText.setText(cartItems.getProdState());
                // isReserve chooses which of the two status badge backgrounds is used.
                if (cartItems.isReserve()) {
                    holderNormal.productStatusText.setBackgroundResource(R.drawable.shape_product_yuding);
                } else {
                    holderNormal.productStatusText.setBackgroundResource(R.drawable.shape_product_xianhuo);
                }

                //如果已失效
                if (cartItems.isExpired()) {
                    // Expired items hide their check control in either mode and show the expired
                    // label. In edit mode they still show the delete icon wired to the shared
                    // listener.
                    if (isManage) {
                        holderNormal.productDeleteImg.setVisibility(View.VISIBLE);
                        holderNormal.productDeleteImg.setTag(map);
                        holderNormal.productDeleteImg.setOnClickListener(carOnClickListener);
                    } else {
                        holderNormal.productDeleteImg.setVisibility(View.GONE);
                    }
                    holderNormal.expiredText.setVisibility(View.VISIBLE);
                    holderNormal.checkLayout.setVisibility(View.GONE);
                } else {
                    //如果是商品编辑模式
                    if (isManage) {
                        // A live item in edit mode shows the delete icon and binds the delete
                        // selection. In normal mode it binds the purchase selection instead.
                        holderNormal.productDeleteImg.setVisibility(View.VISIBLE);
                        holderNormal.productDeleteImg.setTag(map);
                        holderNormal.productDeleteImg.setOnClickListener(carOnClickListener);
                        holderNormal.selectCheckBox.setChecked(cartItems.isCheckedDelete());
                    } else {
                        holderNormal.productDeleteImg.setVisibility(View.GONE);
                        holderNormal.selectCheckBox.setChecked(cartItems.isChecked());
                    }
                    holderNormal.expiredText.setVisibility(View.GONE);
                    holderNormal.checkLayout.setVisibility(View.VISIBLE);
                }


                // Per-item supplier info appears only when the shop has supplier shop id 0, the
                // reverse of the header's rule.
                if (getGroup(groupPosition).getSupplierShopId() == 0) {
                    // 商品供销商信息
                    holderNormal.supplierLayout.setVisibility(View.VISIBLE);
                    Map map1 = new HashMap();
                    // This map uses its own keys, groupId and childId, because only the listener
                    // below reads it, not CarOnClickListener. That listener posts code 1 with both
                    // positions, and it is attached only when the item has supplier info.
                    map1.put("groupId", groupPosition);

                    map1.put("childId", childPosition);
                    holderNormal.iv_item_call_complain.setTag(map1);
                    if (cartItems.getSupplierInfo() != null) {
                        holderNormal.supplierNameText.setText(cartItems.getSupplierInfo().getSupplierName());
                        holderNormal.iv_item_call_complain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map map = (Map) v.getTag();
                                BusProvider.getInstance().post(new CarBtnPressedEvent((int) map.get("groupId"), (int) map.get("childId"), 1));
                            }
                        });
                    }
                } else {
                    // 不显示供销商
                    holderNormal.supplierLayout.setVisibility(View.GONE);

                    // The balance texts are hidden only when the shop has a supplier shop id; the
                    // other branch leaves their visibility unchanged.
                    holderNormal.guazhangBalanceText.setVisibility(View.GONE);
                    holderNormal.guazhangShowText.setVisibility(View.GONE);

                }


                break;
            case FOOTER_TYPE:
                // The footer reads totals from the group, not from the child. It shows the
                // quantity followed by the unit 件, and the group price that matches the invoice
                // type.
                CarVO.ShopCar shopCar = getGroup(groupPosition);
                holderFooter.productNumText.setText(shopCar.getQuantity() + "件");
                if (invoiceType.equals("none")) {
                    holderFooter.productItemPriceText.setText(String.format(priceStr, df.format(shopCar.getPrice())));
                } else if (invoiceType.equals("simple")) {
                    holderFooter.productItemPriceText.setText(String.format(priceStr, df.format(shopCar.getPrice_simple())));
                } else if (invoiceType.equals("particular")) {
                    holderFooter.productItemPriceText.setText(String.format(priceStr, df.format(shopCar.getPrice_particular())));
                }
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public int getChildTypeCount() {
        // Must equal the number of distinct values getChildType can return.
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        CarVO.CartItems cartItems = getChild(groupPosition, childPosition);
        // A cart item with no id marks the footer row; every item that has an id is a product row.
        if (cartItems.getCartItemId() == null) {
            return FOOTER_TYPE;
        } else {
            return ITEM_TYPE;
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 编辑模式
    public void eidtModel(boolean isManage) {
        // Rebinds all visible rows so checkboxes and delete icons follow the new mode.
        this.isManage = isManage;
        notifyDataSetChanged();
    }

    // 设置发票类型。
    public void setInvoiceType(String type) {
        // Rebinds all visible rows so every item and footer price switches to the chosen field.
        this.invoiceType = type;
        notifyDataSetChanged();
    }

    public boolean getModel() {
        return this.isManage;
    }


    // 组合控件
    private static class ViewHolder {
        /**
         * Header views are looked up once per inflated header and then reused through the view's
         * tag.
         */
        TextView nameText;
        ImageView menuImg;
        CheckBox selectCheckBox;
        QuestionCreateLayout checkLayout;
        LinearLayout supplierLayout;
        TextView supplierNameText;
        TextView supplierMemberNameText;
        ImageView iv_item_call_complain;
        ImageView iv_item_chat;
        ImageView iv_item_call;
    }


    /**
     * Caches the product row's views. It is built once per inflated row and kept in that row's
     * tag.
     */
    private class ViewHolderNormal {
        QuestionCreateLayout checkLayout;
        ImageView productImage;
        TextView productNameText;
        TextView productPriceText;
        LinearLayout deleteLayout;
        ImageView productDeleteImg;
        LinearLayout select_num;
        LinearLayout minusLayout;
        TextView textNum;
        LinearLayout addLayout;
        CheckBox selectCheckBox;
        TextView productSnText;
        LinearLayout supplierLayout;
        TextView supplierNameText;
        ImageView iv_item_call_complain;
        TextView productStatus;
        TextView productStatusText;
        TextView brandAndQualityText;
        TextView warrayText;
        TextView tv_product_type;
        TextView expiredText;
        TextView guazhangBalanceText;
        TextView guazhangShowText;


        public ViewHolderNormal(View view) {
            checkLayout = (QuestionCreateLayout) view.findViewById(R.id.checkLayout);
            productImage = (ImageView) view.findViewById(R.id.productImage);
            productNameText = (TextView) view.findViewById(R.id.productNameText);
            productPriceText = (TextView) view.findViewById(R.id.productPriceText);
            deleteLayout = (LinearLayout) view.findViewById(R.id.deleteLayout);
            productDeleteImg = (ImageView) view.findViewById(R.id.productDeleteImg);
            select_num = (LinearLayout) view.findViewById(R.id.select_num);
            minusLayout = (LinearLayout) view.findViewById(R.id.minusLayout);
            textNum = (TextView) view.findViewById(R.id.textNum);
            addLayout = (LinearLayout) view.findViewById(R.id.addLayout);
            selectCheckBox = (CheckBox) view.findViewById(R.id.selectCheckBox);
            productSnText = (TextView) view.findViewById(R.id.productSnText);
            supplierLayout = (LinearLayout) view.findViewById(R.id.supplierLayout);
            supplierNameText = (TextView) view.findViewById(R.id.supplierNameText);
            iv_item_call_complain = (ImageView) view.findViewById(R.id.iv_item_call_complain);
            guazhangBalanceText = (TextView) view.findViewById(R.id.guazhangBalanceText);
            guazhangShowText = (TextView) view.findViewById(R.id.guazhangShowText);
            productStatus = (TextView) view.findViewById(R.id.productStatus);
            productStatusText = (TextView) view.findViewById(R.id.productStatusText);
            brandAndQualityText = (TextView) view.findViewById(R.id.brandAndQualityText);
            warrayText = (TextView) view.findViewById(R.id.warrayText);
            expiredText = (TextView) view.findViewById(R.id.expiredText);
            tv_product_type = (TextView) view.findViewById(R.id.tv_product_type);
        }

    }

    /**
     * Caches the footer row's views in the same way.
     */
    private class ViewHolderFooter {
        TextView productNumText;
        TextView productItemPriceText;
        TextView guazhangShowText;
        TextView guazhangBalanceText;

        public ViewHolderFooter(View view) {
            productItemPriceText = (TextView) view.findViewById(R.id.productItemPriceText);
            productNumText = (TextView) view.findViewById(R.id.productNumText);
            guazhangShowText = (TextView) view.findViewById(R.id.guazhangShowText);
            guazhangBalanceText = (TextView) view.findViewById(R.id.guazhangBalanceText);
        }
    }


    /**
     * Base for the host's click handling. Every view it is attached to must carry a tag map with
     * Integer "parent" and "child" entries, or the cast or unboxing fails. Subclasses implement
     * myClick, where parent -1 means a shop header, and child then holds the group position.
     */
    public static abstract class CarOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Map map = (Map) v.getTag();
            myClick(v, (int) map.get("parent"), (int) map.get("child"));
        }

        public abstract void myClick(View v, int parent, int child);
    }
}
