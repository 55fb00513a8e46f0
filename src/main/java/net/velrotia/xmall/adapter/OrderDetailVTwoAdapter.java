/*
 * Binds order detail data into a two-level expandable list: each group is a GroupListBean whose
 * children come from its getOrderItemList(), and each child row shows one order item. Group rows
 * and child rows show supplier controls depending on the order type ("SO" or "GO") and on whether
 * the group's getGroupId() is zero. Buttons either post an OrderDetailOperationEvent or
 * OrderDetailOperationChatEvent on the shared Otto bus from BusProvider, with list positions and
 * an operation code for a subscriber to handle, or start activities directly. Some of those
 * activities are started for a result, so the host Activity receives request codes 2 or 4. The
 * chosen supplier contact is kept as the isSelect flag on the beans themselves. The selection
 * dialog writes that flag, and the call and chat icons read it.
 */
package net.velrotia.xmall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.OrderDetailOperationChatEvent;
import net.velrotia.xmall.otto.event.OrderDetailOperationEvent;
import net.velrotia.xmall.ui.inquiry.InquiryProductDetailVThreeActivity;
import net.velrotia.xmall.ui.order.OrderAfterSelectActivity;
import net.velrotia.xmall.ui.order.OrderRejectedActivity;
import net.velrotia.xmall.ui.order.OrderReturnActivity;
import net.velrotia.xmall.ui.order.OrderReturnResultActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.UserAuthUtil;
import net.velrotia.xmall.vo.OrderDetailVTwoVO;

public class OrderDetailVTwoAdapter extends BaseExpandableListAdapter {

  /**
   * Backing list for every count and lookup below; the adapter reads it through positions on each
   * call, so the caller must call notifyDataSetChanged after changing it.
   */
  private List<OrderDetailVTwoVO.DataBean.GroupListBean> data;
  private LayoutInflater inflater;
  /**
   * Held as an Activity rather than a plain Context because the return and result buttons need
   * startActivityForResult, which delivers results to this Activity.
   */
  private Activity context;
  private ImageLoader imageLoader = ImageLoader.getInstance();
  /**
   * Order type given by the caller; only the exact strings "SO" and "GO" change supplier
   * visibility, and any other value leaves those views as inflated or recycled.
   */
  private String type;
  /**
   * Format string from R.string.price, read once in the constructor and filled with the formatted
   * amount in getChildView.
   */
  private String priceStr;
  /**
   * Always two decimal places with at least one integer digit and no grouping, e.g. 3.5 becomes
   * "3.50", 0.25 becomes "0.25" and 1234.5 becomes "1234.50".
   */
  DecimalFormat df = new DecimalFormat("#0.00");

  public OrderDetailVTwoAdapter(Activity context, List<OrderDetailVTwoVO.DataBean.GroupListBean> data, String orderType) {
    this.data = data;
    this.context = context;
    this.type = orderType;
    this.inflater = LayoutInflater.from(this.context);
    priceStr = context.getResources().getString(R.string.price);
  }

  @Override
  public int getGroupCount() {
    return data.size();
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // Assumes every group's order item list is non-null; an empty list gives a group with no
    // children.
    return (data.get(groupPosition).getOrderItemList().size());
  }

  @Override
  public OrderDetailVTwoVO.DataBean.GroupListBean getGroup(int groupPosition) {
    return data.get(groupPosition);
  }

  @Override
  public OrderDetailVTwoVO.DataBean.GroupListBean.OrderItemListBean getChild(int groupPosition, int childPosition) {
    return (data.get(groupPosition).getOrderItemList().get(childPosition));
  }

  @Override
  public long getGroupId(int groupPosition) {
    // Ids are plain positions, so they change when the list is reordered, which is why
    // hasStableIds returns false.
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

  @Override
  public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    final GroupViewHolder holder;
    // Standard holder reuse: a new view is inflated only when the list has none to recycle, and
    // the holder stored in the tag saves repeated view lookups.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_orderdetail_order_parent, parent, false);
      holder = new GroupViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (GroupViewHolder) convertView.getTag();
    }

    final OrderDetailVTwoVO.DataBean.GroupListBean groupListBean = getGroup(groupPosition);
    // Fake bold is set on the paint on every bind, so recycled rows stay bold too.
    holder.nameTV.getPaint().setFakeBoldText(true);
    holder.nameTV.setText(groupListBean.getDisplayName());
    // For "SO" orders a non-zero group id shows one supplier header for the whole group. A zero
    // group id hides it here, and getChildView then shows a supplier block on each child instead.
    if (TextUtils.equals("SO", type)) {
      if (groupListBean.getGroupId() != 0) {
        holder.supplierLayout.setVisibility(View.VISIBLE);
        // Only the first supplier in the list gives the header name; an empty or null list leaves
        // the text as it was.
        if (groupListBean.getSupplierUserList() != null && groupListBean.getSupplierUserList().size() != 0) {
          holder.supplierNameText.setText(groupListBean.getSupplierUserList().get(0).getSupplierName());
        }

        // The member row and divider are hidden, so for these groups only the top chat icon and
        // the complain icon are offered.
        holder.supplierLineView.setVisibility(View.GONE);
        holder.supplierUserLayout.setVisibility(View.GONE);
        holder.iv_item_chat_top.setVisibility(View.VISIBLE);
      } else {
        holder.supplierLayout.setVisibility(View.GONE);
        holder.iv_item_chat_top.setVisibility(View.GONE);
      }
    } else if (TextUtils.equals("GO", type)) {
      holder.iv_item_chat_top.setVisibility(View.VISIBLE);
      holder.supplierLayout.setVisibility(View.VISIBLE);
      if (groupListBean.getSupplierUserList() != null && groupListBean.getSupplierUserList().size() != 0) {
        holder.supplierNameText.setText(groupListBean.getSupplierUserList().get(0).getSupplierName());
        if (groupListBean.getGroupId() != 0) {
          holder.supplierLineView.setVisibility(View.GONE);
          holder.supplierUserLayout.setVisibility(View.GONE);
        } else {
          holder.supplierLineView.setVisibility(View.GONE);
          holder.supplierUserLayout.setVisibility(View.GONE);
        }
      }
    }

    // Group rows carry parent -1 and child set to the group position. The listeners below send the
    // group position as the event's first argument and 0 as the second.
    Map<String, Integer> map = new HashMap<>();
    map.put("parent", -1);
    map.put("child", groupPosition);
    holder.ivItemCallComplain.setTag(map);
    // Each group icon sends the same group position with its own operation code (7, 8, 4 or 5).
    // The code only tells the bus subscriber which action was tapped.
    holder.ivItemCallComplain.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Map<String, Integer> map = (Map<String, Integer>) view.getTag();
        BusProvider.getInstance().post(new OrderDetailOperationEvent(map.get("child"), 0, 7));
      }
    });

    // Shows the first supplier user flagged isSelect; if none is flagged, the member name text
    // keeps its earlier value.
    if (groupListBean.getSupplierUserList() != null && groupListBean.getSupplierUserList().size() != 0) {
      for (int i = 0; i < groupListBean.getSupplierUserList().size(); i++) {
        if (groupListBean.getSupplierUserList().get(i).isSelect()) {
          holder.supplierMemberNameText.setText(groupListBean.getSupplierUserList().get(i).getUserName());
          break;
        }
      }
    }
    holder.supplierMemberNameText.setTag(map);
    holder.supplierMemberNameText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Map<String, Integer> map = (Map<String, Integer>) view.getTag();
        BusProvider.getInstance().post(new OrderDetailOperationEvent(map.get("child"), 0, 8));
      }
    });

    holder.ivItemChat.setTag(map);
    holder.ivItemChat.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Map<String, Integer> map = (Map<String, Integer>) view.getTag();
        BusProvider.getInstance().post(new OrderDetailOperationEvent(map.get("child"), 0, 4));
      }
    });
    holder.ivItemCall.setTag(map);
    holder.ivItemCall.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Map<String, Integer> map = (Map<String, Integer>) view.getTag();
        BusProvider.getInstance().post(new OrderDetailOperationEvent(map.get("child"), 0, 5));
      }
    });
    holder.iv_item_chat_top.setTag(map);
    // Unlike the other group icons, this one does not read the tag. It uses the bean captured at
    // bind time and sends its getOrderItemId() as a string with code 7 on the chat event.
    holder.iv_item_chat_top.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        BusProvider.getInstance().post(new OrderDetailOperationChatEvent(String.valueOf(groupListBean.getOrderItemId()), 7));
      }
    });
    return convertView;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    final ChildViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_orderdetail_order_child, parent, false);
      holder = new ChildViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ChildViewHolder) convertView.getTag();
    }
    final OrderDetailVTwoVO.DataBean.GroupListBean.OrderItemListBean orderItemListBean = getChild(groupPosition, childPosition);
    // Loads asynchronously with the app-wide display options, so a recycled ImageView is rebound
    // to the new URL.
    imageLoader.displayImage(orderItemListBean.getImageUrl(), holder.productImage, XmallApplication.options, null);
    holder.productNameText.setText(orderItemListBean.getProductName());
    // Opens the product page, passing the product id as a String extra "goodsID".
    holder.productNameText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("goodsID", String.valueOf(orderItemListBean.getProductId()));
        context.startActivity(intent);
      }
    });
    // E.g. a price of 12.5 is first formatted to "12.50" by df and then put into the price format
    // string.
    holder.productPriceText.setText(String.format(priceStr, df.format(orderItemListBean.getPrice())));
    // A quantity of 3 is shown as "x3".
    holder.textNum.setText("x" + String.valueOf(orderItemListBean.getQuantity()));
    holder.orderStatusText.setText(orderItemListBean.getOrderItemStatusName());
    // Builds "brand / quality" followed by three spaces and the warranty text, e.g. "A / B   W".
    holder.brandAndQualityText.setText(orderItemListBean.getBrand() + " / " + orderItemListBean.getQuality() + "   " + orderItemListBean.getWarrantyInfo());

    // A non-zero enquiry id means the item came from an inquiry, so a link to that inquiry's
    // detail page is shown; zero hides the link.
    if (orderItemListBean.getEnquiryId() != 0L) {
      holder.tv_show_inquiry.setVisibility(View.VISIBLE);
      holder.tv_show_inquiry.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(context, InquiryProductDetailVThreeActivity.class);
          intent.putExtra("inquiryId", String.valueOf(orderItemListBean.getEnquiryId()));
          context.startActivity(intent);
        }
      });
    } else {
      holder.tv_show_inquiry.setVisibility(View.GONE);
    }
    holder.productStatusText.setText(orderItemListBean.getProdState());
    // Reserved items and in-stock items get different badge backgrounds behind the same state
    // text.
    if (orderItemListBean.isReserve()) {
      holder.productStatusText.setBackgroundResource(R.drawable.shape_product_yuding);
    } else {
      holder.productStatusText.setBackgroundResource(R.drawable.shape_product_xianhuo);
    }
    // Child tags hold the real group and child positions. The complain, cancel, confirm and reject
    // handlers send both positions on the bus.
    final Map<String, Integer> map = new HashMap<>();
    map.put("parent", groupPosition);
    map.put("child", childPosition);
    // Empty values are cleared explicitly so a recycled row does not show the previous item's
    // serial or delivery status.
    if (!TextUtils.isEmpty(orderItemListBean.getProductSn())) {
      holder.productSnText.setText(orderItemListBean.getProductSn());
    } else {
      holder.productSnText.setText("");
    }
    if (!TextUtils.isEmpty(orderItemListBean.getDeliveryStatusName())) {
      holder.orderStatusDeliveryText.setText(orderItemListBean.getDeliveryStatusName());
    } else {
      holder.orderStatusDeliveryText.setText("");
    }
    final OrderDetailVTwoVO.DataBean.GroupListBean groupItem = getGroup(groupPosition);
    // Only "SO" orders with a zero group id show the supplier per item, matching the group header
    // being hidden for those groups in getGroupView.
    if (TextUtils.equals("SO", type) && groupItem.getGroupId() == 0) {
      holder.supplierLayout.setVisibility(View.VISIBLE);
      holder.ivItemCallComplain.setTag(map);
      holder.iv_item_chat_top.setVisibility(View.VISIBLE);
      // Posts the chat event with this item's own order item id and code 7, the same code the
      // group-level top chat icon uses.
      holder.iv_item_chat_top.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BusProvider.getInstance().post(new OrderDetailOperationChatEvent(String.valueOf(orderItemListBean.getOrderItemId()), 7));
        }
      });
      if (orderItemListBean.getSupplierInfo() != null) {
        holder.supplierNameText.setText(orderItemListBean.getSupplierInfo().getSupplierName());
        // Code 6 is sent with the child's group and child positions, unlike the group's complain
        // icon, which sends code 7 with only the group position.
        holder.ivItemCallComplain.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Map<String, Integer> map = (Map<String, Integer>) view.getTag();
            BusProvider.getInstance().post(new OrderDetailOperationEvent(map.get("parent"), map.get("child"), 6));
          }
        });

        if (orderItemListBean.getSupplierInfo().getManagerList() != null && orderItemListBean.getSupplierInfo().getManagerList().size() != 0) {
          holder.ll_supplier_person_layout.setVisibility(View.GONE);
          // Without a break, the last flagged manager decides the shown name; if none is flagged,
          // the text keeps whatever a previous bind left.
          for (int i = 0; i < orderItemListBean.getSupplierInfo().getManagerList().size(); i++) {
            if (orderItemListBean.getSupplierInfo().getManagerList().get(i).isSelect()) {
              holder.supplierMemberNameTextChild.setText(orderItemListBean.getSupplierInfo().getManagerList().get(i).getUserName());
            }
          }
          Map<String, Integer> map2 = new HashMap<>();
          holder.supplierMemberNameTextChild.setTag(map2);
          holder.supplierMemberNameTextChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Builds one dialog entry per manager in list order, so the index the dialog returns
              // maps straight back to the manager list. A manager with a fixed phone gets a second
              // line with that number after the name and mobile.
              if (orderItemListBean.getSupplierInfo().getManagerList() != null && orderItemListBean.getSupplierInfo().getManagerList().size() != 0) {
                String[] ss = new String[orderItemListBean.getSupplierInfo().getManagerList().size()];
                for (int j = 0; j < orderItemListBean.getSupplierInfo().getManagerList().size(); j++) {
                  if (!TextUtils.isEmpty(orderItemListBean.getSupplierInfo().getManagerList().get(j).getFixPhone())) {
                    ss[j] = orderItemListBean.getSupplierInfo().getManagerList().get(j).getUserName() + "   "
                        + orderItemListBean.getSupplierInfo().getManagerList().get(j).getMobile() + '\n' + "固话 "
                        + orderItemListBean.getSupplierInfo().getManagerList().get(j).getFixPhone();
                  } else {
                    ss[j] = orderItemListBean.getSupplierInfo().getManagerList().get(j).getUserName() + "   "
                        + orderItemListBean.getSupplierInfo().getManagerList().get(j).getMobile();
                  }
                }
                new MaterialDialog.Builder(context)
                    .title("请选择")
                    .items(ss)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                      @Override
                      public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Clears every flag and then sets only the chosen one, so at most one
                        // manager is selected. The call and chat icons below depend on this. The
                        // selection lives on the bean, so it survives rebinding and recycling.
                        for (int i = 0; i < orderItemListBean.getSupplierInfo().getManagerList().size(); i++) {
                          if (orderItemListBean.getSupplierInfo().getManagerList().get(i).isSelect()) {
                            orderItemListBean.getSupplierInfo().getManagerList().get(i).setSelect(false);
                          }
                        }
                        orderItemListBean.getSupplierInfo().getManagerList().get(which).setSelect(true);
                        ((TextView) v).setText(orderItemListBean.getSupplierInfo().getManagerList().get(which).getUserName());
                      }
                    })
                    .show();
              }
            }
          });
          // Dials the first selected manager's mobile; with no manager selected the tap does
          // nothing.
          holder.iv_item_call_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              for (int i = 0; i < orderItemListBean.getSupplierInfo().getManagerList().size(); i++) {
                if (orderItemListBean.getSupplierInfo().getManagerList().get(i).isSelect()) {
                  callToSuplier(orderItemListBean.getSupplierInfo().getManagerList().get(i).getMobile());
                  break;
                }
              }
            }
          });
          // Opens the in-app chat with the first selected manager's IM user name; with no
          // selection nothing happens.
          holder.iv_item_chat_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              for (int i = 0; i < orderItemListBean.getSupplierInfo().getManagerList().size(); i++) {
                if (orderItemListBean.getSupplierInfo().getManagerList().get(i).isSelect()) {
                  MyChatActivity.navToChat(context, orderItemListBean.getSupplierInfo().getManagerList().get(i).getImUserName());
                  break;
                }
              }
            }
          });
        } else {
          holder.ll_supplier_person_layout.setVisibility(View.GONE);
        }
      }
    } else {
      // Hidden in every other case so recycled child views do not keep a supplier block from an
      // "SO" row.
      holder.supplierLayout.setVisibility(View.GONE);
    }

    // Each action button follows its own server-provided flag. These settings can be overridden by
    // the permission check below.
    if (orderItemListBean.isIsCanCancel())
      holder.cancelBtn.setVisibility(View.VISIBLE);
    else
      holder.cancelBtn.setVisibility(View.GONE);

    if (orderItemListBean.isIsCanConfirmReceived())
      holder.confirmBtn.setVisibility(View.VISIBLE);
    else
      holder.confirmBtn.setVisibility(View.GONE);

    if (orderItemListBean.isIsCanReject())
      holder.rejectBtn.setVisibility(View.VISIBLE);
    else
      holder.rejectBtn.setVisibility(View.GONE);

    if (orderItemListBean.isCanReturnApply())
      holder.returnBtn.setVisibility(View.VISIBLE);
    else
      holder.returnBtn.setVisibility(View.GONE);

    if (orderItemListBean.isShowRejectReply())
      holder.rejectResonBtn.setVisibility(View.VISIBLE);
    else
      holder.rejectResonBtn.setVisibility(View.GONE);

    if (orderItemListBean.isShowReturnReply())
      holder.returnResonBtn.setVisibility(View.VISIBLE);
    else
      holder.returnResonBtn.setVisibility(View.GONE);

    if (orderItemListBean.isShowReturnComplete())
      holder.returnFinishBtn.setVisibility(View.VISIBLE);
    else
      holder.returnFinishBtn.setVisibility(View.GONE);

    if (orderItemListBean.isShowAfterSaleBtn())
      holder.applyAfterSaleBtn.setVisibility(View.VISIBLE);
    else
      holder.applyAfterSaleBtn.setVisibility(View.GONE);

    // 判断员工权限
    if (!UserAuthUtil.getUserAuthOrderManage()) {
      holder.cancelBtn.setVisibility(View.GONE);
      holder.confirmBtn.setVisibility(View.GONE);
      holder.rejectBtn.setVisibility(View.GONE);
      holder.returnBtn.setVisibility(View.GONE);
      holder.rejectResonBtn.setVisibility(View.GONE);
      holder.returnResonBtn.setVisibility(View.GONE);
      holder.returnFinishBtn.setVisibility(View.GONE);
      holder.applyAfterSaleBtn.setVisibility(View.GONE);
    }

    // Cancel, confirm and reject send the row's positions with codes 1, 2 and 3. The subscriber
    // then looks the item up again through the positions.
    holder.cancelBtn.setTag(map);
    holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Map<String, Integer> map = (Map<String, Integer>) view.getTag();
        BusProvider.getInstance().post(new OrderDetailOperationEvent(map.get("parent"), map.get("child"), 1));
      }
    });
    holder.confirmBtn.setTag(map);
    holder.confirmBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Map<String, Integer> map = (Map<String, Integer>) view.getTag();
        BusProvider.getInstance().post(new OrderDetailOperationEvent(map.get("parent"), map.get("child"), 2));
      }
    });
    holder.rejectBtn.setTag(map);
    holder.rejectBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Map<String, Integer> map = (Map<String, Integer>) view.getTag();
        BusProvider.getInstance().post(new OrderDetailOperationEvent(map.get("parent"), map.get("child"), 3));
      }
    });
    // Passes name, quantity, price, paid price and item id to the return form and uses request
    // code 2, so the result arrives in the host Activity's onActivityResult.
    holder.returnBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(context, OrderReturnActivity.class);
        intent.putExtra("orderItemName", orderItemListBean.getProductName());
        intent.putExtra("quantity", orderItemListBean.getQuantity());
        intent.putExtra("price", orderItemListBean.getPrice());
        intent.putExtra("actualPayPrice", orderItemListBean.getActualPayPrice());
        intent.putExtra("orderItemId", orderItemListBean.getOrderItemId());
        context.startActivityForResult(intent, 2);
      }
    });

    // The rejection reply screen uses request code 4, unlike the return screens, so the host can
    // tell these results apart.
    holder.rejectResonBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(context, OrderRejectedActivity.class);
        intent.putExtra("orderItemId", orderItemListBean.getOrderItemId());
        context.startActivityForResult(intent, 4);
      }
    });

    // The same result screen serves both outcomes: "fail" also passes the return order id, while
    // "success" below passes only the item id.
    holder.returnResonBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(context, OrderReturnResultActivity.class);
        intent.putExtra("orderItemId", orderItemListBean.getOrderItemId());
        intent.putExtra("status", "fail");
        intent.putExtra("returnOrderItemId", orderItemListBean.getReturnOrderId());
        context.startActivityForResult(intent, 2);
      }
    });

    holder.returnFinishBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(context, OrderReturnResultActivity.class);
        intent.putExtra("orderItemId", orderItemListBean.getOrderItemId());
        intent.putExtra("status", "success");
        context.startActivityForResult(intent, 2);
      }
    });

    // Started without a result, and the item id is sent as a String here, whereas the return
    // screens receive it in its original type, so receivers must read it with the matching getter.
    holder.applyAfterSaleBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(context, OrderAfterSelectActivity.class);
        intent.putExtra("orderItemId", String.valueOf(orderItemListBean.getOrderItemId()));
        context.startActivity(intent);
      }
    });

    // After-sale and logistics texts are hidden when empty, so rows without that information take
    // no space.
    if (!TextUtils.isEmpty(orderItemListBean.getAfterSaleInfo())) {
      holder.statusShowText.setVisibility(View.VISIBLE);
      holder.statusShowText.setText(orderItemListBean.getAfterSaleInfo());
    } else {
      holder.statusShowText.setVisibility(View.GONE);
    }

    // 物流信息
    if (!TextUtils.isEmpty(orderItemListBean.getLogisticsInfo())) {
      holder.logicNumText.setVisibility(View.VISIBLE);
      holder.logicNumText.setText(orderItemListBean.getLogisticsInfo());
    } else {
      holder.logicNumText.setVisibility(View.GONE);
    }

    return convertView;
  }

  /**
   * ACTION_DIAL only opens the dialer with the number filled in. The user must still place the
   * call, so no call permission is needed.
   */
  private void callToSuplier(String phoneNum) {
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
    context.startActivity(intent);
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    // Children report themselves selectable; tap handling here is done by the individual views'
    // listeners.
    return true;
  }

  /**
   * Binds the child layout's views through ButterKnife. Several ids are shared with the group
   * layout but held under different field names here, e.g. iv_item_chat as iv_item_chat_child.
   */
  static class ChildViewHolder {
    @Bind(R.id.productImage)
    ImageView productImage;
    @Bind(R.id.productImageLayout)
    RelativeLayout productImageLayout;
    @Bind(R.id.productNameText)
    TextView productNameText;
    @Bind(R.id.productPriceText)
    TextView productPriceText;
    @Bind(R.id.textNum)
    TextView textNum;
    @Bind(R.id.productStatusText)
    TextView productStatusText;
    @Bind(R.id.statusShowText)
    TextView statusShowText;
    @Bind(R.id.productSnText)
    TextView productSnText;
    @Bind(R.id.orderStatusText)
    TextView orderStatusText;
    @Bind(R.id.orderStatusDeliveryText)
    TextView orderStatusDeliveryText;
    @Bind(R.id.brandAndQualityText)
    TextView brandAndQualityText;
    @Bind(R.id.cancelBtn)
    Button cancelBtn;
    @Bind(R.id.confirmBtn)
    Button confirmBtn;
    @Bind(R.id.rejectBtn)
    Button rejectBtn;
    @Bind(R.id.applyAfterSaleBtn)
    Button applyAfterSaleBtn;
    @Bind(R.id.returnBtn)
    Button returnBtn;
    @Bind(R.id.rejectResonBtn)
    Button rejectResonBtn;
    @Bind(R.id.returnResonBtn)
    Button returnResonBtn;
    @Bind(R.id.returnFinishBtn)
    Button returnFinishBtn;
    @Bind(R.id.supplierNameText)
    TextView supplierNameText;
    /**
     * Bound to the same supplierMemberNameText id as the group holder, but named separately
     * because only child rows open the manager dialog from it.
     */
    @Bind(R.id.supplierMemberNameText)
    TextView supplierMemberNameTextChild;
    @Bind(R.id.supplierLayout)
    LinearLayout supplierLayout;
    @Bind(R.id.iv_item_call_complain)
    ImageView ivItemCallComplain;
    @Bind(R.id.iv_item_chat)
    ImageView iv_item_chat_child;
    @Bind(R.id.iv_item_call)
    ImageView iv_item_call_child;
    @Bind(R.id.ll_supplier_person_layout)
    LinearLayout ll_supplier_person_layout;
    @Bind(R.id.iv_item_chat_top)
    ImageView iv_item_chat_top;
    @Bind(R.id.logicNumText)
    TextView logicNumText;
    @Bind(R.id.tv_show_inquiry)
    TextView tv_show_inquiry;

    ChildViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }

  /**
   * Binds the group header layout's views through ButterKnife. The supplier views are shown,
   * hidden and given listeners in getGroupView.
   */
  static class GroupViewHolder {
    @Bind(R.id.nameTV)
    TextView nameTV;
    @Bind(R.id.supplierNameText)
    TextView supplierNameText;
    @Bind(R.id.supplierLayout)
    LinearLayout supplierLayout;
    @Bind(R.id.iv_item_call_complain)
    ImageView ivItemCallComplain;
    @Bind(R.id.supplierMemberNameText)
    TextView supplierMemberNameText;
    @Bind(R.id.supplierItemLayout)
    LinearLayout supplierItemLayout;
    @Bind(R.id.iv_item_chat)
    ImageView ivItemChat;
    @Bind(R.id.iv_item_call)
    ImageView ivItemCall;
    @Bind(R.id.supplierUserLayout)
    LinearLayout supplierUserLayout;
    @Bind(R.id.supplierLineView)
    View supplierLineView;
    @Bind(R.id.iv_item_chat_top)
    ImageView iv_item_chat_top;

    GroupViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }
}
