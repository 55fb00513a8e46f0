/*
 * Shows one customer through two tabs, customer info and service items, each a fragment in the
 * same container. A userId extra is required; without it the screen closes at once. The info
 * fragment is added at creation, while the service fragment is created on the first switch to its
 * tab. After that, switching shows one and hides the other. Both are found again by tag, so
 * fragments restored after recreation are reused rather than added twice.
 */
package net.velrotia.xmall.ui.cloud.customermanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseNetActivity;

public class CustomerDetailActivity extends BaseNetActivity {

    @Bind(R.id.contentContainer)
    FrameLayout contentContainer;
    @Bind(R.id.btn_service_items)
    RadioButton btnServiceItems;
    @Bind(R.id.btn_customer_info)
    RadioButton btnCustomerInfo;

    Fragment customerFragment;
    Fragment serviceFragment;

    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);
        ButterKnife.bind(this);
        // -1 marks a missing extra and closes the screen before any fragment is added.
        userId = getIntent().getLongExtra("userId", -1);
        if (userId == -1) {
            finish();
            return;
        }
        initialize();
    }

    private void initialize() {
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores tagged fragments, so finding the info
        // fragment means nothing needs adding.
        customerFragment = fm.findFragmentByTag("customer");
        serviceFragment = fm.findFragmentByTag("service");
        if (customerFragment != null) {
            return;
        }
        customerFragment = new CustomerInfoFragment();
        Bundle bundle = new Bundle();
        // The info fragment reads "userId", while the service fragment is given the same id as
        // "ownerId".
        bundle.putLong("userId", userId);
        customerFragment.setArguments(bundle);
        fm.beginTransaction().add(R.id.contentContainer, customerFragment, "customer").commit();
    }

    @OnClick({R.id.btn_customer_info, R.id.btn_service_items})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_customer_info:
            case R.id.btn_service_items:
                switchTab();
                break;
        }
    }

    private void switchTab() {
        // The radio button's checked state after the tap decides which tab to show.
        boolean isCustomerRadio = btnCustomerInfo.isChecked();
        // Tapping the tab already on screen is a no-op.
        if (isCustomerRadio && customerFragment != null && customerFragment.isVisible()) {
            return;
        }
        if (!isCustomerRadio && serviceFragment != null && serviceFragment.isVisible()) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (isCustomerRadio) {
            ft.show(customerFragment);
            if (serviceFragment != null) {
                ft.hide(serviceFragment);
            }
        } else {
            // The service fragment is added on its first showing and only shown and hidden
            // afterwards.
            if (serviceFragment == null) {
                serviceFragment = new CustomerServiceFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("ownerId", userId);
                serviceFragment.setArguments(bundle);
                ft.add(R.id.contentContainer, serviceFragment, "service");
            } else {
                ft.show(serviceFragment);
            }
            ft.hide(customerFragment);
        }
        // This commit is still allowed after the activity's state has been saved, but then the
        // change can be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

}
