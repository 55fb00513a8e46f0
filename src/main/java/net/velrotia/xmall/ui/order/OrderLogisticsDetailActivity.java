/*
 * Builds a screen listing an order's shipments, reading them from the "logistics" serializable
 * extra of the starting intent. Each shipment becomes one inflated card appended to
 * logisticsLayout, showing carrier name and tracking number, a product-count summary and a
 * collapsible product list. A long press on the tracking number copies it to the clipboard. initUI
 * must run after setContentView, because it looks up the container view that addView appends to.
 */
package net.velrotia.xmall.ui.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.OrderLogisticsDetailAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.view.NoScrollListView;
import net.velrotia.xmall.vo.LogisticsVO;

public class OrderLogisticsDetailActivity extends BaseActivity {

    private LinearLayout logisticsLayout;
    private LogisticsVO.OrderLogisticsInfo orderLogisticsInfo;
    /**
     * Set in initUI and used later by the long-click listener to reach the clipboard service and
     * show the toast.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_logistics_detail);
        initBackBtn();

        initUI();
    }

    private void initUI() {
        context = this;
        orderLogisticsInfo = (LogisticsVO.OrderLogisticsInfo) getIntent().getSerializableExtra("logistics");
        logisticsLayout = (LinearLayout) findViewById(R.id.logisticsLayout);

        // A null shipment list leaves the container empty.
        if (orderLogisticsInfo.getLogisticsList() != null && orderLogisticsInfo.getLogisticsList().size() > 1) {
            for (int i = 0; i < orderLogisticsInfo.getLogisticsList().size(); i++) {
                addView(orderLogisticsInfo.getLogisticsList().get(i));
            }
        }
    }

    private void addView(LogisticsVO.Logistics logistics) {
        // Inflated with no parent, so it is attached only by the addView call at the end of this
        // method.
        View view = getLayoutInflater().inflate(R.layout.layout_logistics_item, null);
        final NoScrollListView productItemsList = (NoScrollListView) view.findViewById(R.id.productItemsList);
        final TextView logisticsCompanyNameText = (TextView) view.findViewById(R.id.logisticsCompanyNameText);
        final TextView logisticsNumText = (TextView) view.findViewById(R.id.logisticsNumText);
        final TextView productNumText = (TextView) view.findViewById(R.id.productNumText);
        RelativeLayout logisticsReLayout = (RelativeLayout) view.findViewById(R.id.logisticsReLayout);
        final ImageView nextImg = (ImageView) view.findViewById(R.id.nextImg);

        logisticsCompanyNameText.setText(logistics.getLogisticsName());
        logisticsNumText.setText(logistics.getLogisticsSn());

        logisticsNumText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Trims whitespace so the copied text is just the tracking number.
                clipboardManager.setText(logisticsNumText.getText().toString().trim());
                Toast.makeText(context, "物流单号已复制", Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed, so the view's other touch
                // handling may still run.
                return false;
            }
        });

        // The first number counts order lines and the second sums their quantities. For example,
        // lines with quantities 2 and 3 give "商品2  数量5".
        String productQuantityText = "商品" + logistics.getOrderItemList().size();
        int productNum = 0;
        for (int i = 0; i < logistics.getOrderItemList().size(); i++) {
            productNum += logistics.getOrderItemList().get(i).getProductNum();
        }
        productQuantityText += "  数量" + productNum;

        productNumText.setText(productQuantityText);
        OrderLogisticsDetailAdapter appInfoAdapter = new OrderLogisticsDetailAdapter(this, logistics.getOrderItemList());
        productItemsList.setAdapter(appInfoAdapter);

        logisticsReLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the header flips the list between shown and hidden and swaps the
                // arrow to match, so the list's starting visibility in the layout sets which state
                // the first tap opens.
                if (productItemsList.getVisibility() == View.GONE) {
                    productItemsList.setVisibility(View.VISIBLE);
                    nextImg.setImageResource(R.drawable.bg_arrow_top);
                } else {
                    productItemsList.setVisibility(View.GONE);
                    nextImg.setImageResource(R.drawable.bg_arrow_bottom);
                }
            }
        });
        logisticsLayout.addView(view);
    }

}
