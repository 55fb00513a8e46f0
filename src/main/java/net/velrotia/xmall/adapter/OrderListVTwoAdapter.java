/*
 * Binds a list of order beans into RecyclerView cards: each card shows the order date, an optional
 * chain-shop and supplier header, group header rows with supplier contacts, product rows, a totals
 * line and pay/cancel buttons. onCreateViewHolder inflates the card once and caches its fixed
 * views in ViewHolder. onBindViewHolder then sets every one of those views and rebuilds the
 * dynamic group and item rows from scratch, because a holder may be reused for another order.
 * Clicks either start activities directly (detail, payment, logistics, inquiry, lottery page,
 * dialer) or post OrderListCancelEvent and OrderListChatEvent on the shared bus, tagged with the
 * adapter's type. Expansion state and the chosen supplier contact are written back onto the beans,
 * so they survive recycling and rebinds.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.http.util.PrefsUtil;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.OrderListCancelEvent;
import net.velrotia.xmall.otto.event.OrderListChatEvent;
import net.velrotia.xmall.ui.HtmlLuckDrawActivity;
import net.velrotia.xmall.ui.inquiry.InquiryProductDetailVThreeActivity;
import net.velrotia.xmall.ui.mall.PayOnlineActivity;
import net.velrotia.xmall.ui.order.OrderDetailVTwoActivity;
import net.velrotia.xmall.ui.order.OrderLogisticsInfoActivity;
import net.velrotia.xmall.util.DateUtil;
import net.velrotia.xmall.util.UserAuthUtil;
import net.velrotia.xmall.vo.OrderVTwoVO;

public class OrderListVTwoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Orders in display order. Bind positions index straight into this list, and the cancel event
     * and supplier picker carry those positions, so its order must not change without notifying
     * the adapter.
     */
    private List<OrderVTwoVO.DataBean.OrderListBean> data;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * At least one integer digit and exactly two decimals: 5 formats as "5.00" and 0.5 as "0.50".
     * Used for order totals and unit prices alike.
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Format pattern read from resources once; its first argument receives the amount already
     * formatted by df.
     */
    private String price;
    /**
     * Opaque tag passed unchanged into every posted cancel and chat event, so subscribers can tell
     * which list raised it.
     */
    private String type;

    public OrderListVTwoAdapter(Context context, List<OrderVTwoVO.DataBean.OrderListBean> data, String type) {
        this.context = context;
        // The list is kept by reference, so the caller and the adapter share the same beans, and
        // the open and select flags the adapter sets are visible to the caller.
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
        // Resolved once here so binding does not look up the resource for every row.
        this.price = context.getResources().getString(R.string.price);
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // while leaving attachment to RecyclerView.
        View view = mInflater.inflate(R.layout.item_order_list_v_two, parent, false);
        ViewHolder vh = new ViewHolder(view);
        // All fixed views are looked up once per holder; binding only reads these fields and never
        // calls findViewById on the card.
        vh.orderSnText = (TextView) view.findViewById(R.id.orderSnText);
        vh.orderItemLayout = (LinearLayout) view.findViewById(R.id.orderItemLayout);
        vh.supplierNameText = (TextView) view.findViewById(R.id.supplierNameText);
        vh.iv_item_call_complain = (ImageView) view.findViewById(R.id.iv_item_call_complain);
        vh.lineView = view.findViewById(R.id.lineView);
        vh.btnLayout = (LinearLayout) view.findViewById(R.id.btnLayout);
        vh.cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        vh.payBtn = (Button) view.findViewById(R.id.payBtn);
        vh.rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
        vh.productItemPriceText = (TextView) view.findViewById(R.id.productItemPriceText);
        vh.productNumText = (TextView) view.findViewById(R.id.productNumText);
        vh.productPriceShowText = (TextView) view.findViewById(R.id.productPriceShowText);
        vh.iv_draw_lottery = (ImageView) view.findViewById(R.id.iv_draw_lottery);
        vh.shopNameView = view.findViewById(R.id.shopNameView);
        vh.shopNameLayout = (LinearLayout) view.findViewById(R.id.shopNameLayout);
        vh.shopNameText = (TextView) view.findViewById(R.id.shopNameText);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position is the bind-time index; the listeners below capture it, so they refer to the
        // slot the card had when it was last bound.
        final OrderVTwoVO.DataBean.OrderListBean orderInfo = data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        // Tapping the card opens the order detail with the order type and the id as a string;
        // child views with their own listeners take their clicks first.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailVTwoActivity.class);
                intent.putExtra("type", orderInfo.getOrderType());
                intent.putExtra("orderId", String.valueOf(orderInfo.getOrderId()));
                context.startActivity(intent);
            }
        });

        // Each branch here sets visibility both ways, because a recycled holder may still carry
        // the previous order's state.
        if (!TextUtils.isEmpty(orderInfo.getChainShopName())) {
            viewHolder.shopNameView.setVisibility(View.VISIBLE);
            viewHolder.shopNameLayout.setVisibility(View.VISIBLE);
            viewHolder.shopNameText.setText(orderInfo.getChainShopName());
        } else {
            viewHolder.shopNameView.setVisibility(View.GONE);
            viewHolder.shopNameLayout.setVisibility(View.GONE);
        }
        if (orderInfo.isCanDrawLottery()) {
            viewHolder.iv_draw_lottery.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_draw_lottery.setVisibility(View.GONE);
        }
        // The listener is attached even when the icon is hidden; a GONE view receives no clicks.
        // On click the stored user token (empty when absent) is embedded with the order id in the
        // lottery page address, opened without sharing.
        viewHolder.iv_draw_lottery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences shared = context.getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE);
                String usertoken = PrefsUtil.getString(shared, "userToken", "");
                String url = String.format("https://www.shop.example/icar/share/DrawLottery.html?OrderId=%1$s&UK=%2$s", orderInfo.getOrderId(), usertoken);
                Intent intent = new Intent(context, HtmlLuckDrawActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("isShare", false);
                intent.putExtra("orderId", orderInfo.getOrderId());
                context.startActivity(intent);
            }
        });
        // Despite the view's name, this shows the order date: getOrderDate is read as epoch
        // milliseconds and formatted with DateUtil's shared pattern.
        viewHolder.orderSnText.setText(DateUtil.ALL_SIMPLE_DATE_FORMAT.format(new Date(orderInfo.getOrderDate())));
        // Only "GO" and "SO" are handled. For "GO" the card-level supplier name and complaint icon
        // show; for "SO" both hide because supplier details move into the group and item rows.
        if (TextUtils.equals(orderInfo.getOrderType(), "GO")) {
            viewHolder.supplierNameText.setVisibility(View.VISIBLE);
            viewHolder.iv_item_call_complain.setVisibility(View.VISIBLE);
            // With no supplier info, the name is cleared and the complaint icon has no listener,
            // while both views are still made visible.
            if (orderInfo.getSupplierInfo() != null) {
                viewHolder.supplierNameText.setText(orderInfo.getSupplierInfo().getSupplierName());
                viewHolder.iv_item_call_complain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty complaint number is skipped so the dialer never opens with a
                        // bare "tel:".
                        if (!TextUtils.isEmpty(orderInfo.getSupplierInfo().getComplainTel())) {
                            callToSuplier(orderInfo.getSupplierInfo().getComplainTel());
                        }
                    }
                });
            } else {
                viewHolder.supplierNameText.setText("");
                viewHolder.iv_item_call_complain.setOnClickListener(null);
            }
        } else if (TextUtils.equals(orderInfo.getOrderType(), "SO")) {
            viewHolder.supplierNameText.setVisibility(View.GONE);
            viewHolder.iv_item_call_complain.setVisibility(View.GONE);
            viewHolder.iv_item_call_complain.setOnClickListener(null);
        }

        // The button row and its divider appear only when at least one button is wanted; inside,
        // each button is shown or hidden on its own flag.
        if (orderInfo.isIsShowPayBtn() || orderInfo.isIsShowCancelAllBtn()) {
            viewHolder.lineView.setVisibility(View.VISIBLE);
            viewHolder.btnLayout.setVisibility(View.VISIBLE);
            if (orderInfo.isIsShowPayBtn()) {
                viewHolder.payBtn.setVisibility(View.VISIBLE);
                viewHolder.payBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PayOnlineActivity.class);
                        intent.putExtra("orderId", String.valueOf(orderInfo.getOrderId()));
                        context.startActivity(intent);
                    }
                });
            } else {
                viewHolder.payBtn.setVisibility(View.GONE);
            }
            if (orderInfo.isIsShowCancelAllBtn()) {
                viewHolder.cancelBtn.setVisibility(View.VISIBLE);
                viewHolder.cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling is delegated: the event carries the bind-time position and
                        // the list type, and the subscriber performs the request.
                        BusProvider.getInstance().post(new OrderListCancelEvent(position, type));
                    }
                });
            } else {
                viewHolder.cancelBtn.setVisibility(View.GONE);
            }
            // This check runs after the flag branch, so a user without order-management rights
            // never sees cancel, whatever the order allows.
            if(!UserAuthUtil.getUserAuthOrderManage()){
                viewHolder.cancelBtn.setVisibility(View.GONE);
            }
        } else {
            viewHolder.lineView.setVisibility(View.GONE);
            viewHolder.btnLayout.setVisibility(View.GONE);
        }
        // Both branches show the same actual pay amount; only the label changes, reading payable
        // while payment is still open and paid otherwise. E.g. 128 becomes "128.00" inside the
        // price pattern.
        if (orderInfo.isIsShowPayBtn()) {
            viewHolder.productItemPriceText.setText(String.format(price, df.format(orderInfo.getActualPayAmount())));
            viewHolder.productPriceShowText.setText("应付金额：");
        } else {
            viewHolder.productItemPriceText.setText(String.format(price, df.format(orderInfo.getActualPayAmount())));
            viewHolder.productPriceShowText.setText("实付金额：");
        }
        // productCount counts item lines and summary adds their quantities: groups with quantities
        // [2, 3] and [1] give 3 kinds and 6 pieces. Both cover every item, including those the
        // collapsed view hides.
        int productCount = 0;
        int summary = 0;
        for (int i = 0; i < orderInfo.getGroupList().size(); i++) {
            for (int j = 0; j < orderInfo.getGroupList().get(i).getOrderItemList().size(); j++) {
                productCount++;
                summary = summary + orderInfo.getGroupList().get(i).getOrderItemList().get(j).getQuantity();
            }
        }
        viewHolder.productNumText.setText("共" + productCount + "种" + summary + "件");

        // Rows from the previous bind are removed first; without this a recycled card would keep
        // another order's rows beneath the new ones.
        viewHolder.orderItemLayout.removeAllViews();
        // Collapsed orders show only the first two items
        int count = 0;
        // count runs across all groups. Example: group A with 1 item and group B with 3: A adds
        // its header and item (count 1), B adds its header and first item (count 2), then both
        // loops break, so a later group C gets no header at all. productCount is 4, so the
        // show-all row follows.
        for (int i = 0; i < orderInfo.getGroupList().size(); i++) {
            final OrderVTwoVO.DataBean.OrderListBean.GroupListBean groupListBean = orderInfo.getGroupList().get(i);
            // Inflated with a null parent, so the XML root's layout params are dropped and
            // orderItemLayout supplies default ones.
            final View itemParent = LayoutInflater.from(context).inflate(R.layout.item_orderlist_order_parent, null);
            TextView nameTV = (TextView) itemParent.findViewById(R.id.nameTV);
            LinearLayout supplierLayout = (LinearLayout) itemParent.findViewById(R.id.supplierLayout);
            LinearLayout supplierItemLayout = (LinearLayout) itemParent.findViewById(R.id.supplierItemLayout);
            TextView supplierNameText = (TextView) itemParent.findViewById(R.id.supplierNameText);
            ImageView iv_item_call_complain = (ImageView) itemParent.findViewById(R.id.iv_item_call_complain);
            View supplierLineView = itemParent.findViewById(R.id.supplierLineView);
            LinearLayout supplierManLayout = (LinearLayout) itemParent.findViewById(R.id.supplierManLayout);
            TextView supplierMemberNameText = (TextView) itemParent.findViewById(R.id.supplierMemberNameText);
            ImageView iv_item_chat = (ImageView) itemParent.findViewById(R.id.iv_item_chat);
            ImageView iv_item_call = (ImageView) itemParent.findViewById(R.id.iv_item_call);
            ImageView iv_item_chat_top = (ImageView) itemParent.findViewById(R.id.iv_item_chat_top);

            nameTV.getPaint().setFakeBoldText(true);
            // An SO group with id 0 hides the group-level supplier and chat; its items then show
            // their own supplier name and chat icon through the matching check on the item rows.
            if ((groupListBean.getGroupId() == 0) && TextUtils.equals(orderInfo.getOrderType(), "SO")) {
                supplierLayout.setVisibility(View.GONE);
                iv_item_chat_top.setVisibility(View.GONE);
            } else {
                iv_item_chat_top.setVisibility(View.VISIBLE);
                iv_item_chat_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Chat posts the group's order item id as a string with the list type; the
                        // subscriber opens the conversation.
                        BusProvider.getInstance().post(new OrderListChatEvent(String.valueOf(groupListBean.getOrderItemId()), type));
                    }
                });
                if (TextUtils.equals(orderInfo.getOrderType(), "SO")) {
                    supplierLayout.setVisibility(View.VISIBLE);
                    supplierItemLayout.setVisibility(View.VISIBLE);
                    supplierLineView.setVisibility(View.VISIBLE);
                    supplierLineView.setVisibility(View.GONE);
                    supplierManLayout.setVisibility(View.GONE);
                    // An SO group header names the first supplier user, and its complaint icon
                    // dials that same first user's complaint number.
                    if (groupListBean.getSupplierUserList() != null && groupListBean.getSupplierUserList().size() != 0) {
                        supplierNameText.setText(groupListBean.getSupplierUserList().get(0).getSupplierName());
                    }
                    iv_item_call_complain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (groupListBean.getSupplierUserList() != null && groupListBean.getSupplierUserList().size() != 0) {
                                callToSuplier(groupListBean.getSupplierUserList().get(0).getComplainTel());
                            }
                        }
                    });
                } else if (TextUtils.equals(orderInfo.getOrderType(), "GO")) {
                    supplierItemLayout.setVisibility(View.GONE);
                    supplierLineView.setVisibility(View.GONE);
                    supplierLayout.setVisibility(View.GONE);
                }
                // The member label ends up with the last selected user's name; with none selected
                // it keeps the inflated layout's text, since the header is freshly inflated on
                // every bind.
                for (int j = 0; groupListBean.getSupplierUserList() != null && j < groupListBean.getSupplierUserList().size(); j++) {
                    if (groupListBean.getSupplierUserList().get(j).isSelect()) {
                        supplierMemberNameText.setText(groupListBean.getSupplierUserList().get(j).getUserName());
                    }
                }
                // The bind-time order position and group index are put on the view's tag; the
                // click handler reads them back and reaches the group through data rather than
                // through the captured bean.
                Map<String, Integer> map = new HashMap<>();
                map.put("position", position);
                map.put("groupId", i);
                supplierMemberNameText.setTag(map);
                supplierMemberNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Integer> map = (Map<String, Integer>) v.getTag();
                        final int position = map.get("position");
                        final int groupId = map.get("groupId");
                        // Each supplier user becomes one dialog line, name plus mobile, with a
                        // landline line added when a fixed phone exists. Index k matches the list
                        // index, so the dialog's which refers to the same user.
                        if ((data.get((position)).getGroupList().get(groupId).getSupplierUserList() != null) && ((data.get((position)).getGroupList().get(groupId).getSupplierUserList()).size() != 0)) {
                            String[] iitems = new String[data.get((position)).getGroupList().get(groupId).getSupplierUserList().size()];
                            for (int k = 0; k < data.get((position)).getGroupList().get(groupId).getSupplierUserList().size(); k++) {
                                if (!TextUtils.isEmpty(data.get((position)).getGroupList().get(groupId).getSupplierUserList().get(k).getFixPhone())) {
                                    iitems[k] = data.get((position)).getGroupList().get(groupId).getSupplierUserList().get(k).getUserName() + "   " + data.get((position)).getGroupList().get(groupId).getSupplierUserList().get(k).getMobile() + "\n固话 " + groupListBean.getSupplierUserList().get(k).getFixPhone();
                                } else {
                                    iitems[k] = data.get((position)).getGroupList().get(groupId).getSupplierUserList().get(k).getUserName() + "   " + data.get((position)).getGroupList().get(groupId).getSupplierUserList().get(k).getMobile();
                                }
                            }
                            new MaterialDialog.Builder(context).title("请选择").items(iitems).itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    // All select flags are cleared and only the chosen user is
                                    // set, which keeps at most one selected user per group. The
                                    // tapped label is updated directly, without notifying the
                                    // adapter.
                                    for (int k = 0; k < data.get((position)).getGroupList().get(groupId).getSupplierUserList().size(); k++) {
                                        if (data.get((position)).getGroupList().get(groupId).getSupplierUserList().get(k).isSelect()) {
                                            data.get((position)).getGroupList().get(groupId).getSupplierUserList().get(k).setSelect(false);
                                        }
                                    }
                                    data.get((position)).getGroupList().get(groupId).getSupplierUserList().get(which).setSelect(true);
                                    ((TextView) v).setText(data.get((position)).getGroupList().get(groupId).getSupplierUserList().get(which).getUserName());
                                }
                            }).show();
                        }
                    }
                });

                // Dials the mobile of the first selected user, read at click time so it follows
                // any choice made in the picker; it does nothing when no user is selected or the
                // list is null.
                iv_item_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int j = 0; groupListBean.getSupplierUserList() != null && j < groupListBean.getSupplierUserList().size(); j++) {
                            if (groupListBean.getSupplierUserList().get(j).isSelect()) {
                                callToSuplier(groupListBean.getSupplierUserList().get(j).getMobile());
                                break;
                            }
                        }
                    }
                });
                // Opens chat with the first selected user's IM account, with the same no-op cases
                // as the call icon.
                iv_item_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int j = 0; groupListBean.getSupplierUserList() != null && j < groupListBean.getSupplierUserList().size(); j++) {
                            if (groupListBean.getSupplierUserList().get(j).isSelect()) {
                                MyChatActivity.navToChat(context, groupListBean.getSupplierUserList().get(j).getImUserName());
                                break;
                            }
                        }
                    }
                });
            }

            // The header is added before its items so each group's items appear beneath it.
            nameTV.setText(groupListBean.getDisplayName());
            viewHolder.orderItemLayout.addView(itemParent);
            for (int j = 0; j < orderInfo.getGroupList().get(i).getOrderItemList().size(); j++) {
                final OrderVTwoVO.DataBean.OrderListBean.GroupListBean.OrderItemListBean orderItemListBean = orderInfo.getGroupList().get(i).getOrderItemList().get(j);
                final View itemchild = LayoutInflater.from(context).inflate(R.layout.item_orderlist_order_child, null);
                ImageView productImage = (ImageView) itemchild.findViewById(R.id.productImage);
                TextView productNameText = (TextView) itemchild.findViewById(R.id.productNameText);
                TextView productPriceText = (TextView) itemchild.findViewById(R.id.productPriceText);
                TextView textNum = (TextView) itemchild.findViewById(R.id.textNum);
                TextView productSnText = (TextView) itemchild.findViewById(R.id.productSnText);
                TextView childSupplierNameText = (TextView) itemchild.findViewById(R.id.supplierNameText);
                TextView orderStatusText = (TextView) itemchild.findViewById(R.id.orderStatusText);
                ImageView childCallComplain = (ImageView) itemchild.findViewById(R.id.iv_item_call_complain);
                LinearLayout childSupplierLayout = (LinearLayout) itemchild.findViewById(R.id.supplierLayout);
                LinearLayout ll_supplier_person_layout = (LinearLayout) itemchild.findViewById(R.id.ll_supplier_person_layout);
                TextView childSupplierMemberNameText = (TextView) itemchild.findViewById(R.id.supplierMemberNameText);
                TextView orderStatusDeliveryText = (TextView) itemchild.findViewById(R.id.orderStatusDeliveryText);
                TextView orderShowLogistcisText = (TextView) itemchild.findViewById(R.id.orderShowLogistcisText);
                ImageView childChat = (ImageView) itemchild.findViewById(R.id.iv_item_chat);
                ImageView childCall = (ImageView) itemchild.findViewById(R.id.iv_item_call);
                ImageView childChatTop = (ImageView) itemchild.findViewById(R.id.iv_item_chat_top);
                TextView tvShowInquiry = (TextView) itemchild.findViewById(R.id.tv_show_inquiry);
                // A nonzero enquiry id links the item to an inquiry; the link opens that inquiry's
                // detail with the id passed as a string.
                if (orderItemListBean.getEnquiryId() != 0) {
                    tvShowInquiry.setVisibility(View.VISIBLE);
                    tvShowInquiry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, InquiryProductDetailVThreeActivity.class);
                            intent.putExtra("inquiryId", String.valueOf(orderItemListBean.getEnquiryId()));
                            context.startActivity(intent);
                        }
                    });
                } else {
                    tvShowInquiry.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(orderItemListBean.getDeliveryStatusName())) {
                    orderStatusDeliveryText.setText(orderItemListBean.getDeliveryStatusName());
                } else {
                    orderStatusDeliveryText.setText("");
                }
                // setFlags replaces every paint flag with the underline flag alone, so
                // anti-aliasing is switched back on right after.
                if (orderItemListBean.isShowLogisticsInfoBtn()) {
                    orderShowLogistcisText.setVisibility(View.VISIBLE);
                    orderShowLogistcisText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    orderShowLogistcisText.getPaint().setAntiAlias(true);
                    orderShowLogistcisText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, OrderLogisticsInfoActivity.class);
                            intent.putExtra("orderItemId", String.valueOf(orderItemListBean.getOrderItemId()));
                            context.startActivity(intent);
                        }
                    });
                    orderStatusDeliveryText.setText(orderItemListBean.getDeliveryStatusName());
                } else {
                    orderShowLogistcisText.setVisibility(View.GONE);
                    // The listener is cleared along with hiding, so no stale handler remains on
                    // the view.
                    orderShowLogistcisText.setOnClickListener(null);
                }
                // In an SO group with id 0 each item carries its own supplier, so the supplier
                // name and chat icon appear per item. The chat event carries the item's own order
                // item id.
                if (TextUtils.equals(orderInfo.getOrderType(), "SO") && (groupListBean.getGroupId() == 0)) {
                    childChatTop.setVisibility(View.VISIBLE);
                    childChatTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BusProvider.getInstance().post(new OrderListChatEvent(String.valueOf(orderItemListBean.getOrderItemId()), type));
                        }
                    });
                    childSupplierLayout.setVisibility(View.VISIBLE);
                    childSupplierNameText.setText(orderItemListBean.getSupplierInfo().getSupplierName());
                } else {
                    childSupplierLayout.setVisibility(View.GONE);
                    childChatTop.setVisibility(View.GONE);
                }
                ((TextView) itemchild.findViewById(R.id.brandAndQualityText)).setText(orderItemListBean.getBrand() + " / " + orderItemListBean.getQuality() + "  " + orderItemListBean.getWarrantyInfo());
                // Loading runs through the shared ImageLoader with the app-wide display options
                // and no progress listener.
                imageLoader.displayImage(orderItemListBean.getImageUrl(), productImage, XmallApplication.options, null);
                TextView productStatusText = (TextView) itemchild.findViewById(R.id.productStatusText);
                productStatusText.setText(orderItemListBean.getProdState());
                // Reserve items get one badge background and in-stock items another; the badge
                // text comes from getProdState.
                if (orderItemListBean.isReserve()) {
                    productStatusText.setBackgroundResource(R.drawable.shape_product_yuding);
                } else {
                    productStatusText.setBackgroundResource(R.drawable.shape_product_xianhuo);
                }
                productNameText.setText(orderItemListBean.getProductName());
                productPriceText.setText(String.format(price, df.format(orderItemListBean.getPrice())));
                textNum.setText("x" + String.valueOf(orderItemListBean.getQuantity()));
                orderStatusText.setText(orderItemListBean.getOrderItemStatusName());
                if (!TextUtils.isEmpty(orderItemListBean.getProductSn())) {
                    productSnText.setText(orderItemListBean.getProductSn());
                } else {
                    productSnText.setText("");
                }
                viewHolder.orderItemLayout.addView(itemchild);
                // Set on every item row: it dials only when the item has supplier info with a
                // nonempty complaint number.
                childCallComplain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((orderItemListBean.getSupplierInfo() != null) && (!TextUtils.isEmpty(orderItemListBean.getSupplierInfo().getComplainTel()))) {
                            callToSuplier(orderItemListBean.getSupplierInfo().getComplainTel());
                        }
                    }
                });
                // The limit of two applies only while the order is collapsed; once open is true
                // every item is rendered.
                count++;
                if (count == 2 && !orderInfo.isOpen()) {
                    break;
                }
            }
            if (count == 2 && !orderInfo.isOpen()) {
                break;
            }
        }
        // The show-all row is added only for a collapsed order with more than two item lines.
        // Tapping it sets open on the bean and rebinds the whole list, so the next bind draws
        // every item.
        if (productCount > 2 && !orderInfo.isOpen()) {
            View itemchildMore = LayoutInflater.from(context).inflate(R.layout.item_orderlist_order_child_more, null);
            RelativeLayout rl_show_all_item = (RelativeLayout) itemchildMore.findViewById(R.id.rl_show_all_item);
            rl_show_all_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderInfo.setOpen(true);
                    notifyDataSetChanged();
                }
            });
            viewHolder.orderItemLayout.addView(itemchildMore);
        }

    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and needs no call permission; the
     * user still places the call.
     */
    private void callToSuplier(String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list directly, so callers must notify the adapter after
        // changing it.
        return data.size();
    }

    /**
     * The fields are filled in onCreateViewHolder rather than in this constructor, so any view
     * added to the card layout must also be looked up there.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView productItemPriceText, orderSnText, supplierNameText, productPriceShowText, productNumText, shopNameText;
        private ImageView iv_item_call_complain, iv_draw_lottery;
        private View lineView, shopNameView;
        private LinearLayout orderItemLayout, btnLayout, rootLayout, shopNameLayout;
        private Button cancelBtn, payBtn;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
