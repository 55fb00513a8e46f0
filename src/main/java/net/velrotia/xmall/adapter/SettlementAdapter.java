/*
 * Shows the items of an order (OrderSubVO.OrderItems) as settlement rows with price, quantity,
 * product name, package text and a product image loaded through Universal Image Loader. Rows are
 * recycled through a ViewHolder stored in the view tag, so getView binds data onto existing child
 * views instead of looking them up again.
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
import net.velrotia.xmall.vo.OrderSubVO;

public class SettlementAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<OrderSubVO.OrderItems> list;
	/**
	 * The shared Universal Image Loader singleton; it has to be initialised before displayImage is
	 * first called.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DecimalFormat df = new DecimalFormat("#0.00");

	public SettlementAdapter(Context context, List<OrderSubVO.OrderItems> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();	
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row and ViewHolder are made only when there is no view to recycle; otherwise the
		// tag gives back the cached views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_settlement, null);
			holder.settlementItemPrice = (TextView) convertView.findViewById(R.id.settlementItemPrice);
			holder.settlementItemQuantity = (TextView) convertView.findViewById(R.id.settlementItemQuantity);
			holder.settlementProductName = (TextView) convertView.findViewById(R.id.settlementProductName);
			holder.settlementProductType = (TextView) convertView.findViewById(R.id.settlementProductType);
			holder.orderImage = (ImageView) convertView.findViewById(R.id.orderImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Price and quantity go through String.valueOf, so they appear in their default Java text
		// form rather than a fixed pattern.
		holder.settlementItemPrice.setText(String.valueOf(list.get(position).getPrice()));
		holder.settlementItemQuantity.setText(String.valueOf(list.get(position).getQuantity()));
		holder.settlementProductName.setText(list.get(position).getProdName());
		holder.settlementProductType.setText(list.get(position).getPkg());

		String imagePath = list.get(position).getImage();
		// The load is requested only when a path exists; with a null path no displayImage call is
		// made for this row.
		if (imagePath != null) imageLoader.displayImage(imagePath, holder.orderImage, XmallApplication.options, null);

		return convertView;
	}

	/**
	 * Holds the five child views of one settlement row; kept as the row's tag.
	 */
	private class ViewHolder {
		TextView settlementItemPrice;
		TextView settlementItemQuantity;
		TextView settlementProductName;
		TextView settlementProductType;
		ImageView orderImage;
	}

}
