/*
 * Lists orders, each row showing date, status, an amount line, a reserve icon and a nested list of
 * the order's items. On every bind getView creates a new ItemAdapter over the order's items and
 * sets it on the nested list. It then fixes that list's height to the sum of its rows, so all
 * items show inside the outer row without scrolling. Tapping a row opens the order detail screen
 * for that order. The inner ItemAdapter is non-static and loads its images through the outer
 * adapter's image loader and the loading listener given to the outer constructor.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.order.OrderDetailActivity;
import net.velrotia.xmall.util.DateUtil;
import net.velrotia.xmall.vo.OrderVO;

/**
 * 订单适配器
 */
public class OrderListAdapter extends BaseAdapter {
    private Context context = null;
    private List<OrderVO.OrderInfo> data = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = null;
    private LayoutInflater mInflater;

    public OrderListAdapter(Context context, List<OrderVO.OrderInfo> data, ImageLoadingListener animateFirstListener) {
        this.context = context;
        this.data = data;
        // Handed to every ItemAdapter so item images report loading progress to the caller's
        // listener.
        this.animateFirstListener = animateFirstListener;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return data.size();
    }


    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Formats amounts with two decimals and at least one integer digit, e.g. 12.5 becomes "12.50"
     * and 0.3 becomes "0.30".
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_order, null);
            viewHolder.list_order_data = (OrderSonListView) view.findViewById(R.id.list_order_data);
            viewHolder.text_date_time = (TextView) view.findViewById(R.id.text_date_time);
            viewHolder.text_status = (TextView) view.findViewById(R.id.text_status);
            viewHolder.order_money_totalAmount = (TextView) view.findViewById(R.id.order_money_totalAmount);
            viewHolder.icon_book = (ImageView) view.findViewById(R.id.icon_book);
            viewHolder.linear_order = (LinearLayout) view.findViewById(R.id.linear_order);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The format resource takes two arguments in order: the actual paid amount, then the total
        // freight, both already formatted by df.
        String totalAmountFormat = context.getResources().getString(R.string.order_total_amont_string);
        viewHolder.text_date_time.setText(DateUtil.toDateStrNoSecond(data.get(position).getOrderDate()));
        viewHolder.text_status.setText(data.get(position).getOrderStatus());
        viewHolder.order_money_totalAmount.setText(String.format(totalAmountFormat, df.format(data.get(position).getActualPayAmount()), df.format(data.get(position).getTotalFreight())));
        if (data.get(position).isReserve()) {
            viewHolder.icon_book.setVisibility(View.VISIBLE);
        } else {
            viewHolder.icon_book.setVisibility(View.GONE);
        }

        final List<OrderVO.OrderItem> orderItemList = data.get(position).getOrderItemList();
        // Only orders with at least one item get a new adapter and a height, which keeps the
        // divider count in the height calculation at zero or more.
        if (orderItemList != null && orderItemList.size() != 0) {
            ItemAdapter adapter = new ItemAdapter(context, orderItemList, animateFirstListener);
            viewHolder.list_order_data.setAdapter(adapter);
            // Must run after setAdapter, because the height is computed from the adapter just set.
            setListViewHeightBasedOnChildren(viewHolder.list_order_data);
            viewHolder.list_order_data.setScrollbarFadingEnabled(false);
        }
        // A new listener is set on every bind so the captured position matches the order this
        // recycled row now shows.
        viewHolder.linear_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderId", data.get(position).getOrderId());
                context.startActivity(intent);
            }
        });
        return view;
    }


    /**
     * 把listview所有元素的高度相加得到总高度，控制ListView的显示
     *
     * @param listView
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // With no adapter set there is nothing to measure, so the list keeps its current height.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs with size 0, so each row reports its natural
            // height whatever the list width.
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one: three rows of 80 px with a 2 px
        // divider give 240 + 2 * 2 = 244.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public OrderVO.OrderInfo getItem(int i) {
        return data.get(i);
    }

    /**
     * Binds one order's items: name, price as plain String.valueOf without df formatting, quantity
     * and image. getItem returns null and getItemId 0, so callers must read items from the list
     * rather than through these methods.
     */
    class ItemAdapter extends BaseAdapter {

        private Context context;
        private List<OrderVO.OrderItem> data;
        private ImageLoadingListener animateFirstListener;

        public ItemAdapter(Context context, List<OrderVO.OrderItem> data, ImageLoadingListener animateFirstListener) {
            this.animateFirstListener = animateFirstListener;
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(this.context).inflate(R.layout.item_order_son, null);
                holder.order_detail_pi_name = (TextView) view.findViewById(R.id.order_detail_pi_name);
                holder.order_detail_pi_price = (TextView) view.findViewById(R.id.order_detail_pi_price);
                holder.order_detail_pi_num = (TextView) view.findViewById(R.id.order_detail_pi_num);
                holder.imageView = (ImageView) view.findViewById(R.id.product_image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.order_detail_pi_name.setText(data.get(position).getOrderItemName());
            holder.order_detail_pi_price.setText(String.valueOf(data.get(position).getPrice()));
            holder.order_detail_pi_num.setText(String.valueOf(data.get(position).getQuantity()));

            String url = data.get(position).getImageUrl();
            // A null url leaves whatever image a recycled view showed last.
            if (url != null) {
                imageLoader.displayImage(url, holder.imageView, XmallApplication.options, animateFirstListener);
            }

            return view;
        }

        private class ViewHolder {
            TextView order_detail_pi_name;
            TextView order_detail_pi_price;
            TextView order_detail_pi_num;
            ImageView imageView;
        }
    }

    private class ViewHolder {
        private TextView text_date_time;
        private TextView text_status;
        private TextView order_money_totalAmount;
        private OrderSonListView list_order_data;
        private LinearLayout sonOrderList;
        private ImageView icon_book;

        private LinearLayout linear_order;
    }
}
