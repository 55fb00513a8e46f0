/*
 * Shows one shipping order taken whole from the serializable extra fhorder: its number, status,
 * logistics firm and collect amount. It also lists the order's items through
 * OrderUnpayShipDetailAdapter. Nothing is fetched here, so the screen shows exactly what the
 * caller passed in.
 */
package net.velrotia.xmall.ui.order;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.FhOrderListBean;

/**
 * One shipping order (extra fhorder): its number, status, logistics firm and amount, and its items.
 */
public class OrderUnpayShipDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_unpay_ship_detail);
        initBackBtn();

        // The caller has to put a FhOrderListBean under fhorder as a Serializable, because every
        // field below is read from it.
        FhOrderListBean order = (FhOrderListBean) getIntent().getSerializableExtra("fhorder");
        ((TextView) findViewById(R.id.tv_ship_sn)).setText(order.getSn());
        ((TextView) findViewById(R.id.tv_ship_status)).setText(order.getStatusName());
        ((TextView) findViewById(R.id.tv_ship_logic)).setText(order.getLogisticsFirmName());
        ((TextView) findViewById(R.id.tv_ship_part_price)).setText(String.format(
                getResources().getString(R.string.price), new DecimalFormat("#0.00").format(order.getCollectAmount())));
        ((ListView) findViewById(R.id.lv_items)).setAdapter(
                new OrderUnpayShipDetailAdapter(this, order.getOrderItemInfoList()));
    }
}
