package net.velrotia.xmall.ui.order;

import android.os.Bundle;

import net.velrotia.xmall.R;
import net.velrotia.xmall.fragment.OrderListFragment;
import net.velrotia.xmall.ui.BaseActivity;

/**
 * Orders to review (待评价): the completed orders, each with its review button when it can still be
 * reviewed. The list reloads after a review.
 */
public class WaitPingjiaOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_pingjia_order);
        initBackBtn();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.orderContainer, OrderListFragment.newInstance("", "completed", ""))
                    .commit();
        }
    }
}
