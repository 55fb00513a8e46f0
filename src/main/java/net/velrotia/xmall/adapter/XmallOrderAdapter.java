/*
 * Renders a list of shop orders, each row showing the order number, the paid total, a count of
 * product kinds and pieces, an optional interest-free note, and one child row per order item. Row
 * views are cached in a ViewHolder tag, while the item rows are removed and re-inflated on every
 * bind because orders differ in item count. The logistics button opens OrderDetailActivity with
 * the order id and a "logistics" type and records a Umeng event. The review button is shown only
 * when the order allows review and starts OrderPingjiaActivity with the order passed as an extra.
 * Prices are built from the R.string.price format pattern filled with the amount at two decimals.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.order.OrderDetailActivity;
import net.velrotia.xmall.ui.order.OrderPingjiaActivity;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.vo.OrderVO;

/**
 * 微商城订单列表
 * 
 */
public class XmallOrderAdapter extends BaseAdapter {

	private Context context;
	private List<OrderVO.OrderInfo> data;
	/**
	 * Always gives two decimals and at least one integer digit: 3.5 becomes "3.50", 12 becomes
	 * "12.00".
	 */
	DecimalFormat df = new DecimalFormat("#0.00");
	
	private ImageLoader imageLoader = ImageLoader.getInstance(); 

	public XmallOrderAdapter(Context cxt, List<OrderVO.OrderInfo> data) {
		this.context = cxt;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the root layout params from the XML are not applied.
			view = LayoutInflater.from(this.context).inflate(
					R.layout.item_xmall_order_list, null);
			holder.bookImg = (ImageView) view.findViewById(R.id.bookImg);
			holder.orderSNText = (TextView) view.findViewById(R.id.orderSNText);
			holder.orderStatusText = (TextView) view.findViewById(R.id.orderStatusText);
			holder.totalPriceText = (TextView) view.findViewById(R.id.totalPriceText);
			holder.orderProductsLayout = (LinearLayout) view.findViewById(R.id.orderProductsLayout);
			holder.logisticsBtn = (Button) view.findViewById(R.id.logisticsBtn);
			holder.arrowImg = (ImageView) view.findViewById(R.id.arrowImg);
			holder.orderSNShowText = (TextView) view.findViewById(R.id.orderSNShowText);
			holder.productNumText = (TextView) view.findViewById(R.id.productNumText);
			holder.freeDayText = (TextView)view.findViewById(R.id.freeDayText);
			holder.shopLayout = (RelativeLayout) view.findViewById(R.id.shopLayout);
			holder.btnPingjia=(Button) view.findViewById(R.id.btn_pingjia);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Final so the click listeners below capture this order; the listeners are set again on
		// every bind, so a recycled row always acts on its current order.
		final OrderVO.OrderInfo orderInfo = data.get(position);
		
		// Loaded on every bind into the shared field before the total and each item price use it
		// below.
		priceStr = context.getResources().getString(R.string.price);

		holder.orderSNShowText.setText(orderInfo.getOrderSn());
		holder.totalPriceText.setText(String.format(priceStr, df.format(orderInfo.getActualPayAmount())));

		holder.logisticsBtn.setOnClickListener(new View.OnClickListener() {//快递信息
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, OrderDetailActivity.class);
						intent.putExtra("orderId", orderInfo.getOrderId());
						intent.putExtra("type", "logistics");
						context.startActivity(intent);
						UmengUtil.umengMobclick(context, "查看物流", "order_list_logistics");
					}
				});

		// Both branches set the visibility, so a recycled row never keeps the previous order's
		// button state.
		holder.btnPingjia.setVisibility(orderInfo.isCanReview()? View.VISIBLE:View.GONE);
		holder.btnPingjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UI.startActivity(OrderPingjiaActivity.class,"orderInfo",orderInfo);
			}
		});

		/* 订单明细 */
		List<OrderVO.OrderItem> orderItemList = orderInfo.getOrderItemList();
		// Kinds are the size of the item list (0 when it is null) and pieces come from the total
		// quantity: two items totalling 5 pieces give "共2种5件".
		holder.productNumText.setText("共" + (orderItemList == null ? 0 : orderItemList.size())
				+ "种" + orderInfo.getTotalQuantity() + "件");
		
		// A recycled row still holds the previous order's item views, so without clearing them the
		// items would pile up.
		holder.orderProductsLayout.removeAllViews();
		if (orderItemList != null && !orderItemList.isEmpty()) {
			for (int i = 0; i < orderItemList.size(); i++) {
				OrderVO.OrderItem item = orderItemList.get(i);
				View childView = LayoutInflater.from(context).inflate(
						R.layout.item_xmall_order_son, null);
				ImageView orderImage = (ImageView)childView.findViewById(R.id.orderImage);
				TextView settlementProductName = (TextView) childView
						.findViewById(R.id.settlementProductName);
				TextView settlementItemQuantity = (TextView) childView
						.findViewById(R.id.settlementItemQuantity);
				TextView settlementProductType = (TextView) childView
						.findViewById(R.id.settlementProductType);
				TextView settlementItemPrice = (TextView) childView
						.findViewById(R.id.settlementItemPrice);
				TextView settlementItemStatus = (TextView) childView
						.findViewById(R.id.settlementItemStatus);
				View orderLineView = childView
						.findViewById(R.id.orderLineView);

				// Hides the divider under the last item only, so a single-item order shows no
				// divider.
				if (i == orderItemList.size() - 1) {
					orderLineView.setVisibility(View.GONE);
				} else {
					orderLineView.setVisibility(View.VISIBLE);
				}

				settlementItemStatus.setText(item.getOrderItemStatusName());
				imageLoader.displayImage(item.getImageUrl(), orderImage, XmallApplication.options, null);
				settlementProductName.setText(item.getOrderItemName());
				// Prefixes the quantity with "x", so a quantity of 3 shows "x3".
				settlementItemQuantity.setText(String.valueOf("x" + item.getQuantity()));
				settlementProductType.setText(item.getPackageInfo());

				settlementItemPrice.setText(String.format(priceStr, df.format(item.getPrice())));

				holder.orderProductsLayout.addView(childView);
			}
		}

		// The arrow is hidden on every row.
		holder.arrowImg.setVisibility(View.GONE);
		
		// TextUtils.isEmpty is true for both null and an empty string, so either hides the note.
		if(!TextUtils.isEmpty(orderInfo.getInterestFreeInfo())){
			holder.freeDayText.setVisibility(View.VISIBLE);
			holder.freeDayText.setText(orderInfo.getInterestFreeInfo());
		} else{
			holder.freeDayText.setVisibility(View.GONE);
		}
		
		// Setting a listener makes the layout clickable, so taps on it are handled here and do
		// nothing.
		view.findViewById(R.id.bottomButtonLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return view;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public OrderVO.OrderInfo getItem(int position) {
		return data.get(position);
	}

	private class ViewHolder {
		private ImageView bookImg;// 订单Logo
		private ImageView arrowImg;// 箭头
		private TextView orderSNText;// 订单号
		private TextView orderStatusText;// 订单状态
		private TextView totalPriceText;// 订单总价
		private LinearLayout orderProductsLayout;// 产品列表父布局
		private Button logisticsBtn;// 查看物流
		private TextView orderSNShowText;// 订单号
		private TextView productNumText;// 产品个数
		private TextView freeDayText;// 免息
		private RelativeLayout shopLayout;//商家布局
		private Button btnPingjia;
	}
	
	/**
	 * Holds the price format pattern loaded in getView and is reused by every price on the row.
	 */
	private String priceStr;
}
