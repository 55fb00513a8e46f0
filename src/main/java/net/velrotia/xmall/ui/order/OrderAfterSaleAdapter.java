/*
 * Binds a list of after-sale order line items to the rows of a ListView hosted by a Fragment. Row
 * views are reused through a ButterKnife-bound ViewHolder kept in each row's tag. For every row,
 * getView fills the product, price, date, status and vehicle text, then picks which action icons
 * are visible from the item's flags and its after-sale type (reject, return or exchange).
 * Detail-style actions start activities from the fragment, two of them for a result, while cancel
 * and receive actions go back through the RecycleViewCall2Back callback with the row position and
 * a numeric action code. The type string given at construction decides which date is shown and
 * whether the apply-after-sale icon can appear.
 */
package net.velrotia.xmall.ui.order;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.callback.RecycleViewCall2Back;
import net.velrotia.xmall.util.DateUtil;
import net.velrotia.xmall.vo.OrderAfterSaleVO;

public class OrderAfterSaleAdapter extends BaseAdapter {
    /**
     * Host fragment, used for resources and for starting activities, so that results from
     * startActivityForResult return to this fragment.
     */
    private Fragment context;
    private LayoutInflater inflater;
    /**
     * Format string loaded once from resources; getView passes the computed price text into it.
     */
    private String priceStr;
    /**
     * Backing list that getCount, getItem and getView read directly; the adapter holds the
     * caller's list reference rather than its own copy.
     */
    private List<OrderAfterSaleVO.DataBean.OrderListBean> data;
    /**
     * Always shows two decimals and at least one integer digit, so 3.5 becomes 3.50 and 0.456
     * becomes 0.46.
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    private RecycleViewCall2Back recycleViewCallBack;
    /**
     * Compared with "applyAfterSale" to choose the date, and checked for emptiness to gate the
     * apply button; TextUtils treats null as empty.
     */
    private String type;

    public OrderAfterSaleAdapter(Fragment context, List<OrderAfterSaleVO.DataBean.OrderListBean> data, RecycleViewCall2Back recycleViewCallBack, String orderType) {
        this.context = context;
        this.data = data;
        // The fragment must be attached here, because its activity supplies the inflater's
        // context.
        this.inflater = LayoutInflater.from(context.getActivity());
        this.priceStr = context.getResources().getString(R.string.price);
        this.recycleViewCallBack = recycleViewCallBack;
        this.type = orderType;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public OrderAfterSaleVO.DataBean.OrderListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise the stored holder is
        // reused, which is why every child view below is set again on each call.
        if (view == null) {
            view = inflater.inflate(R.layout.item_order_after_sale, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final OrderAfterSaleVO.DataBean.OrderListBean orderListBean = data.get(position);
        ImageLoader.getInstance().displayImage(orderListBean.getThumbnail(), holder.ivProductImg, XmallApplication.options);
        holder.tvProductName.setText(orderListBean.getProductName());
        // A brand of "A" and a quality of "B" show as "A/B".
        holder.tvProductBrand.setText(orderListBean.getBrand() + "/" + orderListBean.getQuality());
        // In apply mode the row shows the order date; in any other mode it shows the after-sale
        // apply date.
        if (TextUtils.equals("applyAfterSale", type)) {
            holder.tvProductOrderDate.setText(DateUtil.ALL_SIMPLE_DATE_FORMAT.format(orderListBean.getOrderDate()));
        } else {
            // An apply date of 0 means there is none, and the text is cleared so a recycled row
            // does not keep another item's date.
            if (orderListBean.getApplyDate() != 0)
                holder.tvProductOrderDate.setText(DateUtil.ALL_SIMPLE_DATE_FORMAT.format(orderListBean.getApplyDate()));
            else
                holder.tvProductOrderDate.setText("");
        }
        holder.tvProductNum.setText("x" + orderListBean.getQuantity());
        // Discount is subtracted before formatting, so a subtotal of 20 and a discount of 4.5 give
        // "15.50", which is then placed into priceStr.
        holder.tvProductPrice.setText(String.format(priceStr, df.format(orderListBean.getSubTotal() - orderListBean.getTotalDiscount())));

        holder.tvProductLogisticsStatus.setText(orderListBean.getOrderItemStatusName());
        // A non-empty display message replaces the status name and gets its own color. Otherwise
        // the status name stays, and its color comes from matching two fixed status names, with
        // color666 as the fallback.
        if (!TextUtils.isEmpty(orderListBean.getDisplayMsg())) {
            holder.tvProductLogisticsStatus.setText(orderListBean.getDisplayMsg());
            holder.tvProductLogisticsStatus.setTextColor(context.getResources().getColor(R.color.shipstatus));
        } else {
            holder.tvProductLogisticsStatus.setTextColor(context.getResources().getColor(R.color.color666));
            if (TextUtils.equals("未确认", orderListBean.getOrderItemStatusName())) {
                holder.tvProductLogisticsStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else if (TextUtils.equals("已完成", orderListBean.getOrderItemStatusName())) {
                holder.tvProductLogisticsStatus.setTextColor(context.getResources().getColor(R.color.cor2));
            } else {
                holder.tvProductLogisticsStatus.setTextColor(context.getResources().getColor(R.color.color666));
            }
        }
        if (orderListBean.isIsShowCancelBtn()) {
            holder.ivBtnShowCancel.setVisibility(View.VISIBLE);
        } else {
            holder.ivBtnShowCancel.setVisibility(View.GONE);
        }
        if (orderListBean.isIsShowAfterSaleBtn()) {
            // The apply-after-sale icon needs both the item's flag and a non-empty adapter type.
            if (TextUtils.isEmpty(type)) {
                holder.ivBtnShowAfterSale.setVisibility(View.GONE);
            } else {
                holder.ivBtnShowAfterSale.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ivBtnShowAfterSale.setVisibility(View.GONE);
        }
        // All five type-specific buttons are hidden first so that a recycled row loses the buttons
        // of its previous item. The branches below only turn on what applies, and any other
        // after-sale type leaves all five hidden.
        holder.ivBtnShowRejectReson.setVisibility(View.GONE);
        holder.ivBtnShowReturnReson.setVisibility(View.GONE);
        holder.ivBtnShowChangeCancel.setVisibility(View.GONE);
        holder.ivBtnShowChangeReceiving.setVisibility(View.GONE);
        holder.ivBtnShowReturnCancel.setVisibility(View.GONE);
        //处理操作按钮
        if (TextUtils.equals(orderListBean.getAfterSaleType(), "reject")) {
            // For the reject, return and exchange types, getAfterSaleInfo() is dereferenced
            // without a check, so items of these types must carry that info.
            if (orderListBean.getAfterSaleInfo().isShowRejectReply()) {
                holder.ivBtnShowRejectReson.setVisibility(View.VISIBLE);
            } else {
                holder.ivBtnShowRejectReson.setVisibility(View.GONE);
            }

        } else if (TextUtils.equals(orderListBean.getAfterSaleType(), "return")) {
            if (orderListBean.getAfterSaleInfo().isShowReturnReply()) {
                holder.ivBtnShowReturnReson.setVisibility(View.VISIBLE);
            } else {
                holder.ivBtnShowReturnReson.setVisibility(View.GONE);
            }
            if (orderListBean.getAfterSaleInfo().isShowCancelBtn()) {
                holder.ivBtnShowReturnCancel.setVisibility(View.VISIBLE);
            } else {
                holder.ivBtnShowReturnCancel.setVisibility(View.GONE);
            }

        } else if (TextUtils.equals(orderListBean.getAfterSaleType(), "exchange")) {
            if (orderListBean.getAfterSaleInfo().isShowCancelBtn()) {
                holder.ivBtnShowChangeCancel.setVisibility(View.VISIBLE);
            } else {
                holder.ivBtnShowChangeCancel.setVisibility(View.GONE);
            }
            if (orderListBean.getAfterSaleInfo().isShowReceiveBtn()) {
                holder.ivBtnShowChangeReceiving.setVisibility(View.VISIBLE);
            } else {
                holder.ivBtnShowChangeReceiving.setVisibility(View.GONE);
            }
        }
        // The view-details icon depends only on the item's own flag, whatever the after-sale type.
        if (orderListBean.isShowViewBtn()) {
            holder.ivBtnShowAfterInfo.setVisibility(View.VISIBLE);
        } else {
            holder.ivBtnShowAfterInfo.setVisibility(View.GONE);
        }
        //拒绝确认
        holder.ivBtnShowRejectReson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context.getActivity(), OrderRejectedActivity.class);
                intent.putExtra("orderItemId", orderListBean.getOrderItemId());
                // Started through the fragment with request code 4, so the result arrives in the
                // fragment's onActivityResult.
                context.startActivityForResult(intent, 4);
            }
        });
        //退货理由
        holder.ivBtnShowReturnReson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context.getActivity(), OrderReturnResultVTwoActivity.class);
                // The return screen gets both ids as strings, while the reject screen gets
                // getOrderItemId() unconverted.
                intent.putExtra("orderItemId", String.valueOf(orderListBean.getOrderItemId()));
                intent.putExtra("returnOrderItemId", String.valueOf(orderListBean.getAfterSaleInfo().getReturnOrderId()));
                // Request code 2 tells this result apart from the reject screen's code 4 in the
                // fragment.
                context.startActivityForResult(intent, 2);
            }
        });
        //申请售后
        holder.ivBtnShowAfterSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context.getActivity(), OrderAfterSelectActivity.class);
                intent.putExtra("orderItemId", String.valueOf(orderListBean.getOrderItemId()));
                context.startActivity(intent);
            }
        });
        //查看售后详情
        holder.ivBtnShowAfterInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context.getActivity(), OrderAfterSaleDetailActivity.class);
                intent.putExtra("orderItemId", String.valueOf(orderListBean.getOrderItemId()));
                context.startActivity(intent);
            }
        });
        //取消申请
        holder.ivBtnShowCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel, exchange cancel, exchange receive and return cancel report codes 1, 2, 3
                // and 4 in that order, with the row position as an index into data.
                recycleViewCallBack.onitemclick(position, 1);
            }
        });
        //换货取消
        holder.ivBtnShowChangeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                recycleViewCallBack.onitemclick(position, 2);
            }
        });
        //换货确认收货
        holder.ivBtnShowChangeReceiving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                recycleViewCallBack.onitemclick(position, 3);
            }
        });
        //取消退货申请
        holder.ivBtnShowReturnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                recycleViewCallBack.onitemclick(position, 4);
            }
        });
        //处理图片标示
        if (!TextUtils.isEmpty(orderListBean.getAfterSaleType())) {
            holder.ivAfterType.setVisibility(View.VISIBLE);
            if (TextUtils.equals(orderListBean.getAfterSaleType(), "return")) {
                holder.ivAfterType.setImageResource(R.drawable.icon_label_tuihuo);
            } else if (TextUtils.equals(orderListBean.getAfterSaleType(), "exchange")) {
                holder.ivAfterType.setImageResource(R.drawable.icon_label_huanhuo);
            } else {
                holder.ivAfterType.setVisibility(View.GONE);
            }
        } else {
            holder.ivAfterType.setVisibility(View.GONE);
        }
        //订单编号
        holder.tvOrderSn.setText(orderListBean.getSn());
        holder.tvOrderSn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the parent order by its goId, marked with the type extra "GO".
                Intent intent = new Intent(context.getContext(), OrderDetailVTwoActivity.class);
                intent.putExtra("type", "GO");
                intent.putExtra("orderId", String.valueOf(orderListBean.getGoId()));
                context.startActivity(intent);
            }
        });
        //订单时间
        holder.tvOrderDate.setText(DateUtil.ALL_SIMPLE_DATE_FORMAT.format(orderListBean.getOrderDate()));
        //车型信息
        String car = "";
        // The vehicle line is built as name, then "| " plus VIN, then plate. For example, name
        // "Sedan", VIN "V1" and plate "P2" give "Sedan | V1 P2", while a plate alone gives just
        // "P2".
        String vin = "";
        String vin_plate = "";
        if (!TextUtils.isEmpty(orderListBean.getVin())) {
            vin = "| " + orderListBean.getVin();
        }
        if (!TextUtils.isEmpty(orderListBean.getVehicleName())) {
            car = orderListBean.getVehicleName() + " ";
        }
        if (!TextUtils.isEmpty(vin)) {
            vin_plate += vin + " ";
        }
        if (!TextUtils.isEmpty(orderListBean.getPlateNumber())) {
            vin_plate += orderListBean.getPlateNumber();
        }
        car = car + vin_plate;
        // The vehicle line is hidden when none of the three fields is present, so no empty row
        // space remains.
        if (!TextUtils.isEmpty(car)) {
            holder.tvOrderVehicle.setVisibility(View.VISIBLE);
            holder.tvOrderVehicle.setText(car);
        } else {
            holder.tvOrderVehicle.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Holds the row's child views, which ButterKnife looks up once in the constructor; they then
     * travel with the row through its view tag.
     */
    static class ViewHolder {
        @Bind(R.id.iv_product_img)
        ImageView ivProductImg;
        @Bind(R.id.tv_product_name)
        TextView tvProductName;
        @Bind(R.id.tv_product_brand)
        TextView tvProductBrand;
        @Bind(R.id.tv_product_order_date)
        TextView tvProductOrderDate;
        @Bind(R.id.tv_product_price)
        TextView tvProductPrice;
        @Bind(R.id.tv_product_num)
        TextView tvProductNum;
        @Bind(R.id.tv_product_logistics_status)
        TextView tvProductLogisticsStatus;
        @Bind(R.id.iv_btn_show_after_sale)
        ImageView ivBtnShowAfterSale;
        @Bind(R.id.iv_btn_show_after_info)
        ImageView ivBtnShowAfterInfo;
        @Bind(R.id.iv_btn_show_cancel)
        ImageView ivBtnShowCancel;
        @Bind(R.id.tv_show_msg)
        TextView tvShowMsg;
        @Bind(R.id.iv_btn_show_change_cancel)
        ImageView ivBtnShowChangeCancel;
        @Bind(R.id.iv_btn_show_change_receiving)
        ImageView ivBtnShowChangeReceiving;
        @Bind(R.id.iv_btn_show_reject_reson)
        ImageView ivBtnShowRejectReson;
        @Bind(R.id.iv_btn_show_return_reson)
        ImageView ivBtnShowReturnReson;
        @Bind(R.id.iv_after_type)
        ImageView ivAfterType;
        @Bind(R.id.tv_order_sn)
        TextView tvOrderSn;
        @Bind(R.id.tv_order_date)
        TextView tvOrderDate;
        @Bind(R.id.tv_order_vehicle)
        TextView tvOrderVehicle;
        @Bind(R.id.iv_btn_show_return_cancel)
        ImageView ivBtnShowReturnCancel;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
